package com.torbedor.iReader.ui.view.shimmer;

import android.animation.ValueAnimator;

/**
 * How a ShimmerDrawable sweeps: a bright band (colors at positions) tilted by tilt degrees moves
 * across the view in direction (0 left to right, 1 down, 2 right to left, 3 up) over
 * animationDuration ms, then waits repeatDelay ms. An alpha shimmer masks the content; otherwise
 * the colours are painted over it.
 */
public class Shimmer {
    public boolean alphaShimmer = true;
    public boolean autoStart = true;
    public boolean translucent;
    public int direction;
    /** 0 a linear band, 1 a radial one. */
    public int shape;
    public float tilt = 20f;
    public float animationDuration = 1000f;
    public float repeatDelay;
    public int repeatCount = ValueAnimator.INFINITE;
    public int repeatMode = ValueAnimator.RESTART;
    /** The band's size as a share of the view's. */
    public float widthRatio = 1f;
    public float heightRatio = 1f;
    /** Dimmed content, the bright band, the band again, dimmed content. */
    public int[] colors = {0x4CFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0x4CFFFFFF};
    /** Where each colour sits along the band: a narrow highlight fading out over half the band. */
    public float[] positions = {0.25f, 0.4995f, 0.5005f, 0.75f};

    public int width(int viewWidth) {
        return Math.round(widthRatio * viewWidth);
    }

    public int height(int viewHeight) {
        return Math.round(heightRatio * viewHeight);
    }
}
