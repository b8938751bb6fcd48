/*
 * Draws a fixed-size content box inside a full-width text span, with a close icon in its top-right
 * corner and an optional highlight tint. getSize reserves a whole line, sized so the box fits
 * between ascent and descent. draw positions the box, records its on-screen rectangle in bounds,
 * and delegates the inner drawing to drawContent. handleTouchDown and handleTap hit-test the close
 * icon against that rectangle, so the tap results depend on the most recent draw. The close tap
 * and highlight changes are reported through SpanListener.
 */
package dm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import com.torbedor.iReader.app.DeviceInfor;

public abstract class CloseableSpan extends ReplacementSpan {
    public static final int marginTop = Util.dipToPixel2(6);
    public static final int descentPadding = Util.dipToPixel2(4);
    public static final int sidePadding = Util.dipToPixel2(20);
    public static final int closeIconMargin = Util.dipToPixel2(3);
    public static final int horizontalMargin = Util.dipToPixel2(5);
    public boolean highlighted;
    public Paint.FontMetricsInt fontMetrics;
    public int offsetX;
    public SpanListener listener;
    /**
     * getSize always returns this value, so each span claims the full line width less both side
     * paddings and one pixel; the narrower content box is centred inside it by offsetX.
     */
    public int spanWidth = DeviceInfor.DisplayWidth() - sidePadding * 2 - 1;
    public Rect bounds;
    public Paint highlightPaint;
    public Bitmap closeIcon;

    public CloseableSpan() {
        // This runs before subclass fields are set, so a subclass getWidth() can still return 0
        // here; EditorImageSpan calls centerContent again after measuring its box.
        centerContent();
        bounds = new Rect();
        highlightPaint = new Paint();
        highlightPaint.setColor(APP.getResources().getColor(R.color.color_264a90e2));
        closeIcon = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.zyeditor_span_close);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // getSize normally fills fontMetrics first; this fallback covers a draw without a prior
        // measure.
        if (fontMetrics == null) {
            fontMetrics = paint.getFontMetricsInt();
        }
        // Places the box bottom at the text descent but never above the line top, then adds
        // marginTop; e.g. y=100, descent=10, height=80 gives 30, clamped to top=40, then
        // 40+marginTop.
        int offsetY = y + fontMetrics.descent - getHeight();
        offsetY = offsetY < top ? top : offsetY;
        offsetY += marginTop;
        canvas.save();
        // From here the canvas origin is the box's top-left corner, while bounds keeps the same
        // rectangle in view coordinates for the later touch tests.
        canvas.translate(offsetX + x, offsetY);
        bounds.left = (int) (offsetX + x);
        bounds.top = offsetY;
        bounds.right = bounds.left + getWidth();
        bounds.bottom = bounds.top + getHeight();
        drawContent(canvas, text, start, end, x, top, y, bottom, paint);
        if (closeIcon != null && !closeIcon.isRecycled()) {
            // The icon sits getCloseMarginX() in from the right edge and getCloseMarginY() down
            // from the top; isInCloseArea pads its hit box by that same margin on both sides.
            canvas.drawBitmap(closeIcon, getWidth() - getCloseMarginX() - closeIcon.getWidth(), getCloseMarginY(), paint);
        }
        if (highlighted) {
            // Drawn last so the tint covers both the content and the close icon.
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
        }
        canvas.restore();
    }

    /**
     * Fires onClick only when a listener is set and the point lies in the close area; a true
     * result tells the caller that the tap was consumed.
     */
    public boolean handleTap(int x, int y) {
        if (listener != null) {
            if (isInCloseArea(x, y)) {
                listener.onClick(this);
                return true;
            }
        }
        return false;
    }

    public void centerContent() {
        if (spanWidth > getWidth()) {
            offsetX = (spanWidth - getWidth()) / 2;
        } else {
            offsetX = 0;
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        fontMetrics = paint.getFontMetricsInt();
        if (fm != null) {
            // 让行高容纳整个内容区域
            int paddingTop = getHeight() / 2 + marginTop;
            int paddingBottom = getHeight() / 2 + marginTop - descentPadding;
            fm.ascent = -paddingTop;
            fm.descent = paddingBottom;
            fm.top = fm.ascent;
            fm.bottom = paddingBottom;
        }
        return spanWidth;
    }

    /**
     * Uses the same test as handleTap but notifies no one, so the caller can claim the touch
     * sequence early.
     */
    public boolean handleTouchDown(int x, int y) {
        if (listener != null) {
            return isInCloseArea(x, y);
        }
        return false;
    }

    public final boolean isInCloseArea(int x, int y) {
        if (closeIcon != null) {
            // The hit box spans the icon width plus twice the horizontal margin, measured back
            // from bounds.right, and the icon height plus twice the vertical margin, measured down
            // from bounds.top; all edges are exclusive.
            if (x > bounds.right - getCloseMarginX() * 2 - closeIcon.getWidth() && x < bounds.right) {
                if (y > bounds.top && y < bounds.top + getCloseMarginY() * 2 + closeIcon.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setHighlighted(boolean value) {
        // The listener is notified only on an actual change, so setting the same value twice
        // causes no redraw request.
        if (highlighted != value) {
            highlighted = value;
            if (listener != null) {
                listener.onStateChanged(this);
            }
        }
    }

    public abstract void drawContent(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint);

    public abstract int getCloseMarginX();

    public abstract int getCloseMarginY();

    public abstract int getHeight();

    public abstract int getWidth();

    public void setListener(SpanListener listener) {
        this.listener = listener;
    }

    public interface SpanListener {
        void onClick(CloseableSpan span);

        void onStateChanged(CloseableSpan span);
    }
}
