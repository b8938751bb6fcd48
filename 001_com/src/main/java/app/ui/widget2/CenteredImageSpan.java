/*
 * Draws an inline image vertically centred on the surrounding text line, with an extra horizontal
 * shift and trailing width set through setPosition. getSize reshapes the line's font metrics
 * around the drawable's height and caches the paint's metrics in fontMetrics, and draw then reuses
 * them to place the image.
 */
package app.ui.widget2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

/**
 * 居中对齐的图片SPAN
 */
public class CenteredImageSpan extends ImageSpan {

    public int padding = 0;
    /**
     * Shared between getSize and draw; draw only fills it if getSize has not already done so.
     */
    public Paint.FontMetricsInt fontMetrics;

    public int x;
    public int y;

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public CenteredImageSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Context context, @DrawableRes int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    public CenteredImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public CenteredImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public CenteredImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public CenteredImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public CenteredImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    /**
     * 设置偏移量
     * @param x 图片右移
     * @param y 右侧额外宽度
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        if (fontMetrics == null) {
            fontMetrics = paint.getFontMetricsInt();
        }
        // This is the line centre minus half the drawable's bottom bound. Example: baseline y=100,
        // ascent=-30 and descent=10 give a centre of 90, so a drawable with bottom 40 starts at 70
        // and its middle sits at 90.
        int transY = y + fontMetrics.descent - ((fontMetrics.descent - fontMetrics.ascent) / 2) - b.getBounds().bottom / 2; // 偏移
        // The image is never drawn above the line's top edge.
        if (transY < top) {
            transY = top;
        }

        // 先把父类的ALIGIN_BASELINE属性去除
        int drawableBottom = transY;
        // With ALIGN_BASELINE the descent is subtracted again, so with the numbers above 70
        // becomes 60 and the image sits higher by the descent.
        if (mVerticalAlignment == ImageSpan.ALIGN_BASELINE) {
            drawableBottom -= paint.getFontMetricsInt().descent;
        }
        canvas.save();

        // this.x is the extra rightward shift from setPosition, added to the span's own x.
        canvas.translate(this.x + x, drawableBottom);
        b.draw(canvas);
        canvas.restore();
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = null;
        if (d != null) {
            rect = d.getBounds();
        }
        // Only when the drawable exists; otherwise rect stays null and the width below counts no
        // drawable.
        if (fm != null && rect != null) {
            fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.bottom - fontMetrics.top;
            int drHeight = rect.bottom - rect.top;
            // Ascent and descent are set so that together they span the drawable's height rounded
            // down to even, with the baseline a quarter of the font height below the drawable's
            // centre. Example: a drawable 40 high and a font 48 high give top 8 and bottom 32, so
            // ascent is -32 and descent is 8.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // Width is the drawable's right bound plus both offsets, e.g. 40 + x 4 + y 6 = 50.
        return (rect != null ? rect.right : 0) + x + y;
    }
}
