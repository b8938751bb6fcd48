package com.vivo.adsdk.ads.unified.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.adsdk.ads.view.BaseRoundImageView;

/**
 * Image view whose height follows the given width:height ratio applied to the measured width.
 */
public class WHBaseRoundImageView extends BaseRoundImageView {
    private int mWidth;
    private int mHeight;

    public WHBaseRoundImageView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // With mWidth 16, mHeight 9 and a width of 320 px, the height is 180 px. The attribute-set
        // constructors leave mWidth at 0, in which case the standard measurement is used.
        if (mWidth == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float height = (mHeight * 1.0f * widthSize / mWidth);//高度计算
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) height, View.MeasureSpec.EXACTLY);//再调用一次标准测量，最后得到宽高就是测量的值
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public WHBaseRoundImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WHBaseRoundImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
