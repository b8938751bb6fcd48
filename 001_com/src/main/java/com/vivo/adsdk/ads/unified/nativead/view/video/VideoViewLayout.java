/*
 * Container that derives a 16:9 height from the width its parent offers, and can clip its children
 * to a rounded rectangle sized from the last measured dimensions.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * 播放器的容器
 */
public class VideoViewLayout extends RelativeLayout {
    /**
     * mWidth and mHeight are written only by onMeasure and stay 0 until the first measure pass, so
     * an outline computed earlier is empty.
     */
    public int mWidth;
    public int mHeight;

    public VideoViewLayout(Context context) {
        super(context);
    }

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //按照16:9来计算高度
        int height = (int) (width * 1.0f / 16 * 9);
        // The height is forced as EXACTLY, whatever height spec the parent passed.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mWidth = width;
        mHeight = height;
    }

    public void setRoundRadius(final float radius){
        // The provider reads mWidth and mHeight when the outline is computed, not when this method
        // is called.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, mWidth, mHeight, radius);
            }
        });
        setClipToOutline(true);
    }
}
