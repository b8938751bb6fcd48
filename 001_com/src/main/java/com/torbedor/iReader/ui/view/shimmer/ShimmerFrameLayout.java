package com.torbedor.iReader.ui.view.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame whose children shimmer: a ShimmerDrawable is drawn over them while it runs. */
public class ShimmerFrameLayout extends FrameLayout {
    public final ShimmerDrawable shimmerDrawable = new ShimmerDrawable();

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        shimmerDrawable.setCallback(this);
        Shimmer shimmer = new Shimmer();
        // The alpha mask needs the children drawn into their own layer first.
        if (shimmer.alphaShimmer) {
            setLayerType(LAYER_TYPE_HARDWARE, new Paint());
        }
        shimmerDrawable.setShimmer(shimmer);
    }

    public void startShimmer() {
        shimmerDrawable.start();
    }

    public void stopShimmer() {
        shimmerDrawable.stop();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        shimmerDrawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        shimmerDrawable.draw(canvas);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == shimmerDrawable;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        shimmerDrawable.startIfReady();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShimmer();
    }
}
