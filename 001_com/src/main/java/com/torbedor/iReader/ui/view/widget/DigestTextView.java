package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

import app.core.DrawableLoader;

/**
 * Draws its text line by line itself so a drawable arrow can sit after the last line; falls back
 * to normal TextView drawing when no per-line data was prepared.
 */
public class DigestTextView extends AppCompatTextView {

    public int arrowY;
    public int arrowMargin;
    public Paint.FontMetricsInt fontMetrics;
    public String[] lineTexts;
    public int[] lineBaselines;
    public int maxLineWidth;
    public Drawable nextArrow;
    public Rect lineBounds;
    public boolean showArrow;

    public DigestTextView(Context context) {
        this(context, null);
    }

    public DigestTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigestTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The arrow loads asynchronously; until onSuccess runs, nextArrow is null and onLayout skips
     * the per-line preparation.
     */
    public final void init(Context context) {
        arrowMargin = Util.dipToPixel2(context, 6);
        lineBounds = new Rect();
        showArrow = false;
        DrawableLoader.getInstance().load(context, R.drawable.digest_next_arrow_icon, false, true, new DrawableLoader.DrawableCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                nextArrow = drawable;
                // Bounds are set to the intrinsic size because onLayout and onDraw read the
                // arrow's width and height from getBounds().
                nextArrow.setBounds(0, 0, nextArrow.getIntrinsicWidth(), nextArrow.getIntrinsicHeight());
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both arrays are cleared together when onLayout fails or the text changes, so either both
        // are set for the current text or the default drawing is used.
        if (lineTexts != null && lineBaselines != null) {
            int lines = getLineCount();
            for (int i = 0; i < lines; i++) {
                canvas.drawText(lineTexts[i], 0, lineBaselines[i], getPaint());
                if (i == lines - 1 && nextArrow != null && showArrow) {
                    canvas.save();
                    canvas.translate(getWidth() - nextArrow.getBounds().width(), arrowY);
                    nextArrow.draw(canvas);
                    canvas.restore();
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The per-line arrays belong to the old text; the next layout builds them for the new one,
        // also in a fixed-size view, where TextView itself asks for none.
        lineTexts = null;
        lineBaselines = null;
        requestLayout();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getLayout() == null || getPaint() == null || nextArrow == null) {
            return;
        }
        if (TextUtils.isEmpty(getText())) {
            return;
        }
        // Space left for the last line once the arrow and its gap are reserved, e.g. 300 - 24 - 6
        // = 270 px.
        maxLineWidth = getMeasuredWidth() - nextArrow.getBounds().width() - arrowMargin;
        int lines = getLineCount();
        if (lines == 0) {
            return;
        }
        if (lineTexts == null || lineTexts.length != lines) {
            lineTexts = new String[lines];
        }
        if (lineBaselines == null || lineBaselines.length != lines) {
            lineBaselines = new int[lines];
        }
        int totalHeight = 0;
        try {
            int lastEnd = 0;
            for (int i = 0; i < lines; i++) {
                lineBaselines[i] = getLayout().getLineBounds(i, lineBounds);
                int lineEnd = getLayout().getLineEnd(i);
                // Each line is cut from the previous line's end to this line's end, so the lines
                // cover the text without gaps or overlap.
                lineTexts[i] = getText().toString().substring(lastEnd, lineEnd);
                totalHeight += lineBounds.height();
                lastEnd = lineEnd;
            }
            // Only the last line is shortened, so it won't run under the arrow; the others keep
            // their full layout width.
            if ((int) getPaint().measureText(lineTexts[lines - 1]) > maxLineWidth) {
                int last = getPaint().breakText(lineTexts[lines - 1], true, maxLineWidth, null);
                // One more character is dropped from the fitted count to make room for the
                // ellipsis.
                lineTexts[lines - 1] = lineTexts[lines - 1].substring(0, last - 1) + "...";
            }
            if (fontMetrics == null) {
                fontMetrics = getPaint().getFontMetricsInt();
            }
            // Half of the unused height is added to every baseline so the block of lines is
            // centred vertically.
            int fixSpace = (getHeight() - totalHeight) / 2;
            for (int i = 0; i < lines; i++) {
                lineBaselines[i] += fixSpace;
            }
            // Centres the arrow on the middle of the last line: the midpoint of baseline+ascent
            // and baseline+descent, minus half the arrow height.
            arrowY = (lineBaselines[lines - 1] + lineBaselines[lines - 1] + fontMetrics.descent + fontMetrics.ascent) / 2 - nextArrow.getBounds().bottom / 2;
        } catch (Exception ignore) {
            lineTexts = null;
            lineBaselines = null;
        }
    }

    public void setShowArrow(boolean show) {
        showArrow = show;
    }
}
