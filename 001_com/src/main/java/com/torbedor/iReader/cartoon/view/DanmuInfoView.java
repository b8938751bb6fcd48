/*
 * Draws a small button with a one-character label centred in the view and a capped comment count
 * near its top, over one of two background drawables. setDanmuMode switches between a display
 * state, in which onDraw paints both texts, and another state that shows only the background.
 * setCount stores its text whichever state is active, and the text appears whenever the display
 * state is on.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * 弹幕按钮
 */
public class DanmuInfoView extends View {

    /**
     * Empty for zero or negative counts, which onDraw then skips.
     */
    public String countText;
    public String danmuLabel;
    public Paint countPaint;
    public Paint danmuPaint;
    public int labelY;
    public int countY;
    public boolean danmuMode;
    /**
     * Gap above the count text, computed once at class load from the application context.
     */
    public static final int PADDING_PX = Util.dipToPixel(APP.getAppContext(), 1);

    public DanmuInfoView(Context context) {
        this(context, null);
    }

    public DanmuInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        danmuPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        countPaint.setTextAlign(Paint.Align.CENTER);
        danmuPaint.setTextAlign(Paint.Align.CENTER);

        countPaint.setTextSize(Util.dipToPixel(context, 9));
        danmuPaint.setTextSize(Util.dipToPixel(context, 13));


        countPaint.setColor(Color.WHITE);
        danmuPaint.setColor(Color.WHITE);
        countPaint.setShadowLayer(1f, 1.5f, 1.5f, context.getResources().getColor(R.color.color_D39B9B9B));
        danmuLabel = "\u5f39";
        setDanmuMode(true);
    }

    public void setDanmuMode(boolean danmuMode) {
        this.danmuMode = danmuMode;

        if (danmuMode) {
            setBackgroundResource(R.drawable.icon_danmu_bg);
        } else {
            setBackgroundResource(R.drawable.icon_publish_danmu);
        }
        invalidate();
    }

    /**
     * 0 or -3 give empty text, 42 gives "42", 150 gives "99+". The text is always stored but only
     * redrawn in display state; setDanmuMode(true) invalidates later, so a stored count still
     * shows.
     */
    public void setCount(int danmuCount) {
        if (danmuCount <= 0) {
            countText = "";
        } else if (danmuCount > 99) {
            countText = "99+";
        } else {
            countText = String.valueOf(danmuCount);
        }
        if (!danmuMode) {
            return;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!danmuMode) {
            return;
        }
        //弹 对齐点为 x:宽度1/2，y:高度一半
        labelY = (int) ( getHeight() / 2 - (danmuPaint.getFontMetrics().bottom + danmuPaint.getFontMetrics().top) / 2);
        // Puts the count baseline one font height plus the padding below the top edge; the count
        // is drawn at two thirds of the width, to the right of the centred label.
        countY = PADDING_PX + (int) (countPaint.getFontMetrics().bottom - countPaint.getFontMetrics().top);

        //弹幕数量
        if (!TextUtils.isEmpty(countText))
            canvas.drawText(countText, getWidth() * 2 / 3, countY, countPaint);
        if (!TextUtils.isEmpty(danmuLabel)) {
            // 弹 字
            canvas.drawText(danmuLabel, getWidth() / 2, labelY, danmuPaint);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressed state dims both texts and the background to alpha 240 of 255; releasing restores
        // 255.
        countPaint.setAlpha(pressed?240:255);
        danmuPaint.setAlpha(pressed?240:255);
        if (getBackground() != null) getBackground().setAlpha(pressed?240:255);
    }
}
