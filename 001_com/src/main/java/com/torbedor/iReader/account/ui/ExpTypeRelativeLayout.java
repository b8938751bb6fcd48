/*
 * Re-centres each visible ExperienceCircularView child after the normal RelativeLayout pass. The
 * child becomes a square around the centre and radius that the view reports, padded by 3dp on
 * every side. Other children keep their positions.
 */
package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbedor.iReader.tools.Util;

/**
 * 体验金 和 赠送 体验金 圆心展示区的底布局
 */
public class ExpTypeRelativeLayout extends RelativeLayout {
    public int circlePadding;

    public ExpTypeRelativeLayout(Context context) {
        super(context);

        circlePadding = Util.dipToPixel(context, 3.0f);
    }

    public ExpTypeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        circlePadding = Util.dipToPixel(context, 3.0f);
    }

    public ExpTypeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        circlePadding = Util.dipToPixel(context, 3.0f);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //圆心矫正
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            if (!(child instanceof ExperienceCircularView)) continue;
            ExperienceCircularView reader = (ExperienceCircularView) child;
            int x = reader.getCx();
            int y = reader.getCy();
            int radius = reader.getCr();
            // For a density of 1, cx 100, cy 80 and radius 40, the bounds are 57, 37, 143, 123.
            // Each side is 2 × (radius + padding).
            child.layout(x - radius - circlePadding, y - radius - circlePadding, x + radius + circlePadding, y + radius + circlePadding);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
