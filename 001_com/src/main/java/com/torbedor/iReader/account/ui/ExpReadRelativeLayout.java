/*
 * Repositions every visible ExperienceRetcView child after the normal RelativeLayout pass. The
 * children become a row of vertical bars that step by twice itemWidth. Each bar spans from
 * circleTop down to bottomMargin above the layout's bottom. Other children keep their
 * RelativeLayout positions.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbedor.iReader.tools.Util;

/**
 * 阅读 赠送 体验金信息展示的底布局
 */
public class ExpReadRelativeLayout extends RelativeLayout {
    /**
     * Set by setWidth; it is 0 until then, and every bar then shares the same left and right
     * edges.
     */
    public float itemWidth;
    //绘制尺寸
    public int startX;
    public int circleTop;
    public int endX;
    public int bottomMargin;


    public ExpReadRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public ExpReadRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpReadRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        startX = Util.dipToPixel(context, 25.0f);
        circleTop = Util.dipToPixel(context, 35.0f);
        //圆形宽度+圆距
        endX = startX + Util.dipToPixel(context, 30.0f);

        bottomMargin = Util.dipToPixel(context, 45.0f);
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        int index = 0;

        for (int i = 0; i < count; i++) {
            View content = getChildAt(i);
            if (content.getVisibility() == View.GONE) continue;
            if (!(content instanceof ExperienceRetcView)) continue;

            // For a density of 1 and an itemWidth of 100: index 0 spans 25 to 155 and index 1
            // spans 225 to 355. GONE children do not advance the index.
            content.layout((int) (startX + index * itemWidth * 2), circleTop,
                    (int) (endX + (index * 2 + 1) * itemWidth), getHeight() - bottomMargin);
            index++;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 每个与点之间的宽度
     */
    public void setWidth(float width) {
        // The value is only read in onLayout, so it applies from the next layout pass.
        itemWidth = width;
    }
}
