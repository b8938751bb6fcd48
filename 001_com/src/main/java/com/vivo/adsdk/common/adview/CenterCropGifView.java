/*
 * Measures a GIF view so that the animation covers the whole space offered by the parent: it
 * scales the animation by the larger of the width and height ratios, so at least one side fits
 * exactly and the other may overflow. It writes the inherited fields mScale, mMeasuredMovieWidth
 * and mMeasuredMovieHeight and reports the full spec size as its own dimensions. With no movie, or
 * a movie of zero size, it uses the parent class's measurement instead.
 */
package com.vivo.adsdk.common.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.adsdk.common.util.VADLog;

/**
 * 按centerCrop的方式缩放显示gif
 */
public class CenterCropGifView extends GifView {
    public CenterCropGifView(Context context) {
        super(context);
    }

    public CenterCropGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterCropGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
            VADLog.i("GifView", "onMeasure");
            float movieWidth = mMovie.width();
            float movieHeight = mMovie.height();

            int maximumWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int maximumHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            float scaleW = maximumWidth / movieWidth;
            float scaleH = maximumHeight / movieHeight;

            // For example, a 200x100 movie in a 1080x1920 spec gives scaleW 5.4 and scaleH 19.2;
            // choosing 19.2 yields 3840x1920, which fills the height and overflows the width.
            mScale = Math.max(scaleW, scaleH);

            mMeasuredMovieWidth = (int) (movieWidth * mScale);
            mMeasuredMovieHeight = (int) (movieHeight * mScale);
            setMeasuredDimension(maximumWidth, maximumHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
