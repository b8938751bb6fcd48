/*
 * A FrameLayout that sets its height to 9/16 of its measured width. It can clip its children to a
 * rounded rectangle whose size comes from the last measure pass.
 */
package com.vivo.adsdk.ads.unified.list.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * 视频视图视图按16 ： 9 显示
 */
public class WHFrameLayout extends FrameLayout {
    private int mWidth;
    private int mHeight;

    public WHFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // A width of 320 px gives 320 / 16 * 9 = 180 px; 1080 px gives 607.5, cut to 607.
        int height = (int) (1.0f * widthSize/16 * 9);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);//再调用一次标准测量，最后得到宽高就是测量的值
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored for the outline provider; they stay 0 before the first measure, so the outline is
        // empty until then.
        mWidth = widthSize;
        mHeight = height;
    }

    /**
     * The outline reads mWidth and mHeight when it is computed, so the rounding follows the size
     * from the last measure pass.
     */
    public void setRoundRadius(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0,0, mWidth, mHeight, radius);
            }
        });
        setClipToOutline(true);
    }

    public WHFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WHFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
