/*
 * Draws a zoom transition for one bitmap over a black backdrop. The image grows from the screen
 * rectangle where it was shown until it fits the whole view, then shrinks back. setupBitmap
 * records that target rectangle and a start rectangle that covers it at the bitmap's aspect ratio,
 * and onMeasure computes the end rectangle that fits the bitmap inside the view. zoomIn and
 * zoomOut start the animation. On each frame, dispatchDraw calls onCallDraw, applyTransformation
 * stores the progress in mInterpolatedTime, and both the clip rectangle and the bitmap rectangle
 * are interpolated between their start and end. The listener is notified when progress reaches its
 * limit.
 */
package com.torbedor.iReader.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.util2.BitmapUtil;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.animation.IreaderAnimation;

public class AnimateImageFrameLayout extends FrameLayout {

    /**
     * Zooming in takes twice as long as zooming out, 400 against 200, as passed to setDuration.
     */
    public final long zoomInDuration = 400;    // 动画放大的时长
    public final long zoomOutDuration = 200;   // 动画收回的时长

    public Paint paint;          // 绘制图片的画笔
    public Bitmap bitmap;        // 需要绘制的Bitmap对象

    public IreaderAnimation mAnimation;   // 中间绘制过程的动画对象
    /**
     * At 1 every rectangle sits at its full-view end and at 0 at its on-screen start;
     * applyTransformation inverts the raw time when zooming out, so both directions share one
     * interpolation.
     */
    public float mInterpolatedTime;     // 动画过程实时回调的时间

    public int bitmapWidth;     // 原始图片的宽高
    public int bitmapHeight;

    public int targetWidth;     // 外部传入的实际图片的宽高
    public int targetHeight;

    public int endWidth;        // 图片全屏放大后的宽高
    public int endHeight;
    public int endLeft;         // 图片全屏放大后所在的坐标
    public int endTop;

    public int startWidth;      // 动画开始时Bitmap的宽高
    public int startHeight;
    public int startLeft;       // 动画开始所在的坐标
    public int startTop;

    public int targetLeft;      // 原始图片在屏幕中显示区域的坐标
    public int targetTop;

    public Rect destRect = new Rect();  // 每次绘制时bitmap所在的矩形
    public Rect clipRect = new Rect();  // 每次通过计算后绘制出的动画边框截断效果的矩形

    public OnImageAnimateListener imageAnimateListener; // 动画结束监听

    public boolean animationFinished = false;  // 图片缩放动画是否结束
    public boolean zoomIn = true;             // 是否是放大动画

    public AnimateImageFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AnimateImageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateImageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Without a usable bitmap only an opaque black background and the children are drawn.
        if (BitmapUtil.isBitmapInvalid(bitmap)) {
            canvas.drawColor(Color.BLACK);
            super.dispatchDraw(canvas);
            return;
        }

        // Background color with transparency animation
        int alpha = (int) (255 * mInterpolatedTime);
        // Example: progress 0.5 gives alpha (int)(255*0.5) = 127, a half-transparent black; fully
        // zoomed in gives 255, fully zoomed out gives 0.
        canvas.drawColor(Color.argb(alpha, 0, 0, 0));

        // Once a run has ended only the backdrop and children are drawn, and the bitmap is no
        // longer painted by this view.
        if (animationFinished) {
            super.dispatchDraw(canvas);
            return;
        }

        // Once animation is finished, it will not go here anymore.
        if (mAnimation != null) {
            mAnimation.onCallDraw(this);
        }

        LOG.I("ZoomImage", "mInterpolatedTime:" + mInterpolatedTime);

        // The end is detected by progress reaching exactly 1 while zooming in or exactly 0 while
        // zooming out; animationFinished makes later frames return early above, so the listener
        // hears once per run, and this last frame still draws the bitmap.
        if (zoomIn && mInterpolatedTime == 1.0f) {
            animationFinished = true;
            if (imageAnimateListener != null) {
                imageAnimateListener.onZoomInEnd();
            }
        } else if (!zoomIn && mInterpolatedTime == 0.0f) {
            animationFinished = true;
            if (imageAnimateListener != null) {
                imageAnimateListener.onZoomOutEnd();
            }
        }

        // The left and top position of ClipRect
        int currentClipRectLeft = (int) interpolate(endLeft, targetLeft);
        int currentClipRectTop = (int) interpolate(endTop, targetTop);
        // The width and height of ClipRect
        int currentClipRectWidth = (int) interpolate(endWidth, targetWidth);
        int currentClipRectHeight = (int) interpolate(endHeight, targetHeight);

        // The left and top position of destRect
        int currentBitmapLeft = (int) interpolate(endLeft, startLeft);
        int currentBitmapTop = (int) interpolate(endTop, startTop);
        // The width and height of destRect
        int currentBitmapWidth = (int) interpolate(endWidth, startWidth);
        int currentBitmapHeight = (int) interpolate(endHeight, startHeight);

        clipRect.set(
                currentClipRectLeft,
                currentClipRectTop,
                currentClipRectLeft + currentClipRectWidth,
                currentClipRectTop + currentClipRectHeight);

        destRect.set(
                currentBitmapLeft,
                currentBitmapTop,
                currentBitmapLeft + currentBitmapWidth,
                currentBitmapTop + currentBitmapHeight);

        // At full zoom both rectangles equal the end rectangle, so no clip is needed.
        if (!clipRect.equals(destRect)) {
            canvas.clipRect(clipRect);
        }

        // A null source rectangle draws the whole bitmap scaled into destRect.
        canvas.drawBitmap(bitmap, null, destRect, paint);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // End values keep their previous values, 0 at first, until a measure pass runs with a
        // valid bitmap set.
        if (BitmapUtil.isBitmapInvalid(bitmap)) {
            return;
        }

        // Compares height-over-width ratios; with a 1080x1920 view (1.78) and a 1000x500 bitmap
        // (0.5), the view is taller, so the end is 1080 wide, 1080*500/1000 = 540 high, with top
        // (1920-540)/2 = 690.
        if (getMeasuredHeight() * 1.0f / getMeasuredWidth() > bitmapHeight * 1.0f / bitmapWidth) {
            // The bitmap fills the view width.
            endWidth = getMeasuredWidth();
            endHeight = endWidth * bitmapHeight / bitmapWidth;
            endLeft = 0;
            endTop = (getMeasuredHeight() - endHeight) / 2;
        } else {
            // The bitmap fills the view height.
            endHeight = getMeasuredHeight();
            endWidth = endHeight * bitmapWidth / bitmapHeight;
            endLeft = (getMeasuredWidth() - endWidth) / 2;
            endTop = 0;
        }
    }

    public void setOnImageAnimateListener(OnImageAnimateListener imageAnimateListener) {
        this.imageAnimateListener = imageAnimateListener;
    }

    /**
     * 设置要缩放的图片及其在屏幕中的原始显示区域
     */
    public void setupBitmap(Bitmap bitmap, int left, int top, int width, int height) {
        // Bitmap filtering smooths the image while it is scaled into destRect on every frame.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        this.bitmap = bitmap;

        targetLeft = left;
        targetTop = top;
        targetWidth = width;
        targetHeight = height;

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();

        // The start rectangle covers the target like a center crop: a 500x1000 bitmap in a 200x200
        // target at (50,300) gives 200x400 at left 50, top 300-(400-200)/2 = 200, so 100 pixels
        // above and below are clipped.
        if (bitmapHeight * 1.0f / bitmapWidth > targetHeight * 1.0f / targetWidth) {
            // The bitmap fills the target width.
            startWidth = targetWidth;
            startHeight = startWidth * bitmapHeight / bitmapWidth;
            startLeft = targetLeft;
            startTop = targetTop - (startHeight - targetHeight) / 2;
        } else {
            // The bitmap fills the target height.
            startHeight = targetHeight;
            startWidth = startHeight * bitmapWidth / bitmapHeight;
            startLeft = targetLeft - (startWidth - targetWidth) / 2;
            startTop = targetTop;
        }

        // A new animation object is built on each call; its callback reads zoomIn at every step,
        // so the direction chosen by zoomIn or zoomOut applies to the same object.
        mAnimation = new IreaderAnimation() {

            @Override
            public void applyTransformation(float interpolatedTime) {
                // Calculate the animation interpolation
                if (zoomIn) {
                    mInterpolatedTime = interpolatedTime;
                } else {
                    mInterpolatedTime = 1.0f - interpolatedTime;
                }

                LOG.I("ZoomImage", "mInterpolatedTime Animate:" + mInterpolatedTime);
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        };
    }

    /**
     * 图片放大的具体实现
     */
    public void zoomIn() {
        // Returns early when there is no bitmap or animation, whether or not a listener exists.
        if (BitmapUtil.isBitmapInvalid(bitmap) || mAnimation == null) {
            // No bitmap to animate, report the end directly
            if (imageAnimateListener != null) {
                imageAnimateListener.onZoomInEnd();
            }
            return;
        }

        // Clearing animationFinished turns the bitmap drawing path in dispatchDraw back on for
        // this run.
        zoomIn = true;
        animationFinished = false;
        mAnimation.reset();
        mAnimation.setDuration(zoomInDuration);
        mAnimation.start();

        // Make the draw method execute repeatedly.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 图片朝定义的坐标缩小的具体实现
     */
    public void zoomOut() {
        if (BitmapUtil.isBitmapInvalid(bitmap) || mAnimation == null) {
            // No bitmap to animate, report the end directly
            if (imageAnimateListener != null) {
                imageAnimateListener.onZoomOutEnd();
            }
            return;
        }

        // Skipped only when a zoom-out has already finished; during a zoom-in or an unfinished
        // zoom-out the animation restarts, with progress set to 1 minus the raw time.
        if (zoomIn || !animationFinished) {
            zoomIn = false;
            animationFinished = false;
            mAnimation.reset();
            mAnimation.setDuration(zoomOutDuration);
            mAnimation.start();

            // Make the draw method execute repeatedly.
            ViewCompat.postInvalidateOnAnimation(this);

        }
    }

    /**
     * 计算插值的方法
     */
    private float interpolate(float zoomed, float original) {
        // Linear blend that returns original at progress 0 and zoomed at 1; zoomed 0, original
        // 100, progress 0.5 gives 50.
        return (zoomed - original) * mInterpolatedTime + original;
    }

    /**
     * 监听动画结束
     */
    public interface OnImageAnimateListener {
        /**
         * Both callbacks come from dispatchDraw when a run ends, or come straight from zoomIn and
         * zoomOut when there is nothing to animate.
         */
        void onZoomInEnd();

        void onZoomOutEnd();
    }
}
