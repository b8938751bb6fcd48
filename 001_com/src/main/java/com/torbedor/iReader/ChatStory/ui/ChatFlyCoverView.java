/*
 * Animates a cover bitmap between a small on-screen rectangle and a full-screen, center-cropped
 * layout. Two rectangles are interpolated with animationProgress: clipRect grows from startRect to
 * the whole screen, and bitmapRect moves from originRect to fitRect, with a shade drawn over the
 * bitmap. startFly sets isPending and runs FlyAnimation forward from 0 to 1. A later
 * startFlyAnimation clears isPending, so a new FlyAnimation runs the same path backward from 1 to
 * 0. showBitmap and setBitmapNoAnimation show a bitmap statically without any animation.
 */
package com.torbedor.iReader.ChatStory.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.ChatStory.fragment.ChatStoryDetailFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

/**
 * @Description：书籍飞动动效
 */
public class ChatFlyCoverView extends View {

    public static final int DEFAULT_WIDTH  = Util.dipToPixel(APP.getAppContext(), 100);
    /**
     * Together with DEFAULT_WIDTH, this gives a fallback start width of 100dp - 2*4dp = 92dp (in
     * pixels) when the caller passes no width.
     */
    public static final int DEFAULT_INSET  = Util.dipToPixel2(APP.getAppContext(), 4);
    public final        long             duration = 400;
    public Drawable shadeDrawable;
    public      RectF      bitmapRect ;
    public      RectF      startRect ;
    public      RectF      fitRect;
    public RectF originRect;
    public      RectF      clipRect ;
    public      boolean    hasBitmap;
    public      Paint      paint;
    public      Bitmap     bitmap;
    /**
     * 0 is the small start position and 1 is full screen. isAnimating treats exactly these two
     * values as idle.
     */
    public      float      animationProgress = 0;
    public FlyAnimation flyAnimation;
    public      float      bitmapScale;
    /**
     * True from startFly until startFlyAnimation. FlyAnimation reads it on every frame to pick the
     * direction.
     */
    public      boolean    isPending;
    public      int        screenWidth;
    public      int        screenHeight;


    public ChatFlyCoverView(Context context) {
        super(context);
        init();
    }

    public ChatFlyCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatFlyCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        shadeDrawable = getContext().getResources().getDrawable(R.drawable.chat_story_shade_cover);
        bitmapRect = new RectF();
        startRect = new RectF();
        fitRect = new RectF();
        originRect = new RectF();
        clipRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        screenWidth = DeviceInfor.DisplayWidth();
        // The display cutout height is added, so the full-screen target also covers the cutout
        // area.
        screenHeight = DeviceInfor.DisplayHeight() + ChatStoryDetailFragment.getDisplayCutoutHeight();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // When hasBitmap is false, only the background (if any) is drawn; setBitmapNoAnimation
        // relies on this.
        if (!hasBitmap) {
            return;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            // Each edge moves linearly. For example, startRect.left 40 at progress 0.5 gives a
            // clip left of 20, and 0 at progress 1.
            clipRect.left = startRect.left + (0 - startRect.left) * animationProgress;
            clipRect.top = startRect.top + (0 - startRect.top) * animationProgress;

            clipRect.right = startRect.right + (screenWidth - startRect.right) * animationProgress;
            clipRect.bottom = startRect.bottom + (screenHeight - startRect.bottom) * animationProgress;

            bitmapRect.left = originRect.left + (fitRect.left - originRect.left) * animationProgress;
            bitmapRect.top = originRect.top + (fitRect.top - originRect.top) * animationProgress;

            bitmapRect.right = originRect.right + (fitRect.right - originRect.right) * animationProgress;
            bitmapRect.bottom = originRect.bottom + (fitRect.bottom - originRect.bottom) * animationProgress;
            LOG.I("ChatStoryFly",
                  "clipRect left=" + clipRect.left + " top=" + clipRect.top + " right="
                  + clipRect.right + " bottom=" + clipRect.bottom);
            LOG.I("ChatStoryFly",
                  "bitmapRect left=" + bitmapRect.left + " top=" + bitmapRect.top + " right="
                  + bitmapRect.right + " bottom=" + bitmapRect.bottom);
            // The clip crops the overflow from fitRect, because the center-cropped bitmap can
            // extend past the screen edges.
            canvas.clipRect(clipRect);
            shadeDrawable.setBounds(new Rect((int) bitmapRect.left, (int) bitmapRect.top,
                                             (int) bitmapRect.right, (int) bitmapRect.bottom));
            canvas.drawBitmap(bitmap,null, bitmapRect, paint);
            // The shade is drawn after the bitmap and with the same bounds, so it lies on top of
            // it.
            shadeDrawable.draw(canvas);
        }
    }


    /**
     * Scales the bitmap to cover the whole screen and centers it. For example, on a 1080x2340
     * screen, a 300x800 bitmap (taller ratio) is scaled by 3.6 to 1080x2880, giving top -270 and
     * bottom 2610; a 600x800 bitmap is scaled by 2.925 to fill the height, giving left -337 and
     * right 1417.
     */
    private void computeFitRect(Bitmap bitmap) {
        float ratio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
        if (ratio > screenHeight * 1.0f/ screenWidth) {
            bitmapScale = 1.0f * screenWidth / bitmap.getWidth();
            fitRect.left = 0;
            fitRect.right = screenWidth;
            fitRect.top = (int) ((screenHeight - bitmap.getHeight() * bitmapScale) / 2);
            fitRect.bottom = screenHeight - fitRect.top;
        } else {
            bitmapScale = 1.0f * screenHeight / bitmap.getHeight();
            fitRect.top = 0;
            fitRect.bottom = screenHeight;
            fitRect.left = (int) ((screenWidth - bitmap.getWidth() * bitmapScale) / 2);
            fitRect.right = screenWidth - fitRect.left;
        }
    }

    /**
     * The bitmap is shown as the view background. Because hasBitmap is false, dispatchDraw adds
     * nothing on top of it.
     */
    public void setBitmapNoAnimation(Bitmap bitmap) {
        this.bitmap = bitmap;
        hasBitmap = false;
        setBackgroundDrawable(new BitmapDrawable(bitmap));

    }

    /**
     * Jumps straight to the full-screen end state and removes any background set by
     * setBitmapNoAnimation.
     */
    public void showBitmap(Bitmap bitmap) {
        hasBitmap = true;
        animationProgress = 1;
        this.bitmap = bitmap;
        computeFitRect(bitmap);
        setBackgroundDrawable(null);
        invalidate();
    }

    public boolean hasBitmap() {
        return hasBitmap;
    }

    /**
     * The ori* values set the clip's start rectangle and the origin* values set the bitmap's start
     * rectangle; these two can differ. A width of 0 or less falls back to the default width, but
     * the height is used as given.
     */
    public void startFly(final Bitmap bitmap, int oriX, int oriY, float oriWidth, float oriHeight,
                         int originX, int originY, final float originWidth, final float originHeight
            , Animation.AnimationListener listener) {
        isPending = true;
        this.bitmap = bitmap;
        oriWidth = oriWidth <= 0 ? DEFAULT_WIDTH - DEFAULT_INSET * 2 : oriWidth;
        hasBitmap = true;
        startRect.left = oriX;
        startRect.top = oriY;
        startRect.right = startRect.left + oriWidth;
        startRect.bottom = startRect.top + oriHeight;
        originRect.left = originX;
        originRect.top = originY;
        originRect.right = originRect.left + originWidth;
        originRect.bottom = originRect.top + originHeight;
        if (bitmap != null) {
            computeFitRect(bitmap);
        }
        // Without a usable bitmap there is no animation: progress jumps to 1 and the listener is
        // never called. dispatchDraw then draws nothing for a null or recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            flyAnimation = new FlyAnimation();
            flyAnimation.setDuration(duration);
            flyAnimation.setAnimationListener(listener);
            startAnimation(flyAnimation);
        } else {
            animationProgress = 1;
            invalidate();
        }
    }

    /**
     * Returns true only once per startFly. The call fails if startFly was never called or if no
     * FlyAnimation was created yet, and a second call fails because isPending is already cleared.
     */
    public boolean startFlyAnimation(Animation.AnimationListener listener) {
        if (!isPending) {
            return false;
        }else if (flyAnimation == null || !hasBitmap) {
            return false;
        } else {
            // isPending is cleared before the new animation starts, so applyTransformation runs
            // progress from 1 down to 0.
            isPending = false;
            flyAnimation = new FlyAnimation();
            // Stops any forward animation that is still running, so the two animations don't both
            // drive animationProgress.
            clearAnimation();
            flyAnimation.setDuration(duration);
            flyAnimation.setAnimationListener(listener);
            startAnimation(flyAnimation);
            return true;
        }
    }

    public boolean isAnimating() {
        if (animationProgress == 0 || animationProgress == 1) {
            return false;
        }
        return true;
    }

    public class FlyAnimation extends Animation {

        public FlyAnimation() {
        }

        /**
         * interpolatedTime already includes the DecelerateInterpolator; for example, a raw time of
         * 0.5 gives 1-(1-0.5)^2 = 0.75.
         */
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (isPending) {
                animationProgress = interpolatedTime;
            } else {
                animationProgress = 1 - interpolatedTime;
            }
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Set in initialize, which replaces any interpolator set on the instance before the
            // animation starts.
            setInterpolator(new DecelerateInterpolator());
        }
    }
}
