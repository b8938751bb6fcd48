package com.vivo.adsdk.common.adview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF (android.graphics.Movie) in a loop: measured at the GIF's size times mScale, each
 * frame drawn centred for the time since playing began, redrawn while the view is shown.
 */
public class GifView extends View {
    protected Movie mMovie;
    protected float mScale = 1f;
    protected int mMeasuredMovieWidth;
    protected int mMeasuredMovieHeight;
    private long mMovieStart;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** The GIF to play; false when the bytes are no GIF. */
    public boolean setGifBytes(byte[] bytes) {
        mMovie = bytes == null ? null : Movie.decodeByteArray(bytes, 0, bytes.length);
        mMovieStart = 0;
        requestLayout();
        invalidate();
        return mMovie != null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mMeasuredMovieWidth = (int) (mMovie.width() * mScale);
        mMeasuredMovieHeight = (int) (mMovie.height() * mScale);
        setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        canvas.save();
        canvas.translate((getWidth() - mMeasuredMovieWidth) / 2f, (getHeight() - mMeasuredMovieHeight) / 2f);
        canvas.scale(mScale, mScale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
