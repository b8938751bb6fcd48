/*
 * A TextView that can paint a small red dot just past the end of its first text line, after the
 * left compound drawable and its padding. The dot sits near the top when dotInTop is set, which is
 * the default, and otherwise at the view's vertical middle, shifted right by offsetX. setEnableDot
 * turns the dot on or off and redraws.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.tools.Util;

public class DotLabelTextView extends AppCompatTextView {

    public Paint dotPaint;
    public float dotRadius;
    public int dotY;
    public int offsetX;
    public boolean enableDot;
    public boolean dotInTop = true;//红点是否在正上方，否则在右侧中间

    public DotLabelTextView(Context context) {
        super(context);
        initPaint(context);
    }

    public DotLabelTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public DotLabelTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#FFFF5050"));
        dotRadius = Util.dipToPixel(context, 3);
        offsetX = 0;
        dotY = Util.dipToPixel(context, 18);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(enableDot) {
            float drawableWidth = 0;
            // Index 0 of getCompoundDrawables is the left drawable; its intrinsic width is counted
            // when one is set.
            if (getCompoundDrawables()[0] != null) {
                drawableWidth = getCompoundDrawables()[0].getIntrinsicWidth();
            }
            float textWidth = 0;
            if (getLayout() != null) {
                // Only the first line's width counts, so with wrapped text the dot follows line
                // one.
                textWidth = getLayout().getLineWidth(0);
            }
            // Adding dotRadius makes the dot's left edge touch the text end. For example, padding
            // 10, drawable 24, drawable padding 4, text 50 and radius 3 give x 91.
            float x = getPaddingStart() + drawableWidth + getCompoundDrawablePadding() + textWidth + dotRadius + offsetX;
            //画红点
            canvas.drawCircle(x, dotInTop ? dotY : getHeight() / 2f, dotRadius, dotPaint);
        }
    }

    public void setDotInTop(boolean dotInTop) {
        this.dotInTop = dotInTop;
        // With dotInTop true, dotY becomes dotRadius so the dot touches the top; until this is
        // called, dotY is the 18dp default. No redraw is requested here.
        dotY = dotInTop ? (int) dotRadius : getPaddingTop() + Util.dipToPixel(getContext(), 12);
        offsetX = dotInTop ? 0 : Util.dipToPixel(getContext(), 10);
    }

    public void setEnableDot(boolean closeVipDialogDotRecord) {
        enableDot = closeVipDialogDotRecord;
        // Redraws so the change shows at once.
        invalidate();
    }
}
