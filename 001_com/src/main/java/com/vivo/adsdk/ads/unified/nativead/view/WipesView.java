/*
 * Draws a shine bitmap that slides left to right across a rounded-rectangle area. The constructor
 * loads the bitmap from a styleable attribute. onSizeChanged builds the clip path, the scale
 * factors and the start and end positions. start() posts a runnable that builds or restarts a
 * ValueAnimator, whose updates move the bitmap and redraw. stop() and detaching cancel the sweep,
 * and stop() also hides the view and puts the bitmap back at its start.
 */
package com.vivo.adsdk.ads.unified.nativead.view;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.Nullable;

import com.vivo.adsdk.R;
import com.vivo.adsdk.common.util.DensityUtils;

public class WipesView extends View {

    private static final long ANIMATOR_DURATION = 540;
    private Bitmap wipesBitmap;
    private PorterDuffXfermode porterDuffXfermode;
    private Paint wipesPaint;
    private Path path;
    /**
     * Current bitmap x in scaled canvas units. The animator writes it and onDraw reads it.
     */
    private float left;
    private float start;
    private float end;
    private float scaleX;
    private float scaleY;
    private int wipesResourceId;
    private ValueAnimator wipesAnimator;

    public WipesView(Context context) {
        this(context, null);
    }

    public WipesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WipesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScanningRoundView);
        // Falls back to the default wipe drawable when the attribute is not set.
        wipesResourceId = typedArray.getResourceId(R.styleable.ScanningRoundView_roundLightImage, R.drawable.vivo_ad_small_button_wipes);
        typedArray.recycle();

        init();
    }

    private  void init(){
        wipesBitmap = BitmapFactory.decodeResource(getResources(), wipesResourceId);
        wipesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wipesPaint.setDither(true);
        wipesPaint.setFilterBitmap(true);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    private void initAnimator() {
        Keyframe kf0 = Keyframe.ofFloat(0f, start);
        Keyframe kf1 = Keyframe.ofFloat(1f, end);
        // The animator has no target, so TRANSLATION_X only labels the values. The update listener
        // copies each value into left; the view itself does not move.
        PropertyValuesHolder animatorValues = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1);
        wipesAnimator = ValueAnimator.ofPropertyValuesHolder(animatorValues);
        wipesAnimator.setInterpolator(new PathInterpolator(0.33f,0f,0.67f,1f));
        wipesAnimator.setDuration(ANIMATOR_DURATION);
        wipesAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                left = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
    }


    /**
     * The animator is built lazily on the first run because start and end come from onSizeChanged.
     * Its keyframes capture those values at that moment. If it is already running, it is cancelled
     * and started again from the beginning.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (wipesAnimator == null) {
                initAnimator();
            } else if (wipesAnimator.isRunning()) {
                wipesAnimator.cancel();
            }
            wipesAnimator.start();
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wipesAnimator != null) {
            if (wipesAnimator.isRunning()) {
                wipesAnimator.cancel();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer is bounded to the view size. The clip then keeps the bitmap inside
        // the rounded rectangle.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), wipesPaint, Canvas.ALL_SAVE_FLAG);
        canvas.clipPath(path);
        // Scaling is applied after clipping, so the path stays in pixels while the bitmap position
        // and size are in scaled units.
        canvas.scale(scaleX,scaleY);
        canvas.drawBitmap(wipesBitmap, left, 0, wipesPaint);
        wipesPaint.setXfermode(porterDuffXfermode);
        wipesPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The path, scales and start are computed once, on the first size. Later size changes only
        // update end. Example: view height 40px and bitmap height 20px give scaleY = 2 × 1.3 =
        // 2.6.
        if (path == null) {
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            path = new Path();
            path.addRoundRect(rectF, DensityUtils.dp2px(getContext(), 16f), DensityUtils.dp2px(getContext(), 16f), Path.Direction.CW);
            scaleY = (float) (getHeight() * 1.0 / wipesBitmap.getHeight()) * 1.3f;
            scaleX = 0.7f;
            // In scaled canvas units, a 100px wide bitmap starts at -100, just off the left edge.
            start = -wipesBitmap.getWidth();
            left = start;
        }
        // end is in scaled units. A 210px-wide view with scaleX 0.7 gives end 300, so the bitmap's
        // left edge finishes at the view's right edge.
        end = w / scaleX;
    }

    // Starts the wipe animation after a 500 ms delay
    public void start(){
        postDelayed(runnable, 500L);
    }

    /**
     * Drops any pending delayed start before cancelling. start() never changes visibility, so
     * after this the view stays GONE until it is made visible again.
     */
    public void stop(){
        removeCallbacks(runnable);
        if (wipesAnimator != null && wipesAnimator.isRunning()) {
            wipesAnimator.cancel();
        }
        setVisibility(View.GONE);
        // Moving the bitmap back off the left edge means the next draw shows no shine.
        left = start;
        postInvalidate();
    }
}
