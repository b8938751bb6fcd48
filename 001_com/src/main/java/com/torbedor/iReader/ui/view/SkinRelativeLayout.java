/*
 * Measures a RelativeLayout with a height that depends on whether the smart bar is shown. When the
 * incoming height equals the full display height, children are measured with exactly that height
 * minus Util.getMZSmartBarHeight(). Any other height spec is passed through unchanged.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

/**
 * 主题特殊处理 针对魅族手机 在不同的魅族手机上 onMeasure 传进来的heightMeasureSpec值不同，
 * 可能带有智能条高度或不带
 */
public class SkinRelativeLayout extends RelativeLayout {

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkinRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Only exact equality triggers the cut; e.g. display height 1920 and bar height 96 give
        // children an exact 1824.
        if (heightSize == DeviceInfor.DisplayHeight())// 这种情况 智能条未显示
        {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(heightSize - Util.getMZSmartBarHeight(), View.MeasureSpec.EXACTLY));
        } else// 这种情况 智能条显示 heightSize = 屏幕高度 - 智能条高度
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
