/*
 * Extends TextView with an optional dashed underline under each laid-out text line, drawn by
 * onDraw after the text with its own stroke paint. Stroke width, dash lengths and the offset below
 * the baseline come from dp values converted by Util.dipToPixel. When the underline is enabled,
 * setText raises the minimum height so it fits.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.torbedor.iReader.tools.Util;

public class DashTextView extends TextView {
    public Paint paint;
    public Path path;
    public boolean underlineEnabled; // draw a dashed underline
    public int underlineOffset; // underline distance below the baseline

    public DashTextView(Context context) {
        this(context, null);
    }

    public DashTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void initPaint(Context context) {
        // Defaults are a black stroke 1.3 dp wide, dashes 3.3 dp on and 1.3 dp off, and an
        // underline 6.6 dp below the baseline.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);  // path effects need a software layer
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Util.dipToPixel(getContext(), 1.3f));
        paint.setPathEffect(new DashPathEffect(new float[]{Util.dipToPixel(context, 3.3f), Util.dipToPixel(context, 1.3f)}, 0));
        path = new Path();
        setUnderlineOffset(Util.dipToPixel(context, 6.6f));
    }

    /**
     * No redraw is requested; the flag is read at the next onDraw and setText.
     */
    public void setUnderlineEnabled(boolean enabled) {
        underlineEnabled = enabled;
    }

    public void setLineColor(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDashEffect(int strokeWidth, float[] intervals, float phase) {
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(new DashPathEffect(intervals, phase));
        invalidate();
    }

    public void setUnderlineOffset(int offset) {
        underlineOffset = offset;

        // Layout is requested because the minimum height set in setText depends on this offset.
        requestLayout();
    }

    /**
     * Draws a dashed underline under every text line.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (underlineEnabled) {
            // Each line gets its own segment from its left to its right edge in layout
            // coordinates, at baseline plus underlineOffset, so wrapped text gets several
            // underlines.
            int lineCount = getLineCount();
            for (int line = 0; line < lineCount; line++) {
                canvas.save();
                path.reset();
                float x1 = getLayout().getLineLeft(line);
                float y = getLayout().getLineBaseline(line) + underlineOffset;
                float x2 = getLayout().getLineRight(line);
                path.moveTo(x1, y);
                path.lineTo(x2, y);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The check looks at the text being replaced, not the new one, and also needs the
        // underline enabled. The minimum height is the font bottom minus top plus the offset; for
        // example top -30, bottom 8 and offset 20 give 58.
        if (!TextUtils.isEmpty(getText())) {
            if (underlineEnabled) {
                int height = (int) (getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top + underlineOffset);
                setMinHeight(height);
            }
        }
        super.setText(text, type);
    }
}
