/*
 * Shows a circular placeholder bitmap and fades the loaded image in over it, with an optional
 * tint. setDefBitmap or createCircularBitmap builds the placeholder by masking a source bitmap to
 * a centred circle. setImageBitmap and setImageResource call startAnimation before handing the
 * image to the parent. startAnimation zeroes animProgress and, if asked, starts a 300 ms
 * FadeAnimator whose onProgress writes animProgress and schedules a redraw. drawImage reads
 * animProgress on each draw: it draws the placeholder while the value is below 1, then the image
 * on top with alpha animProgress*255.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import animation.CodecUtil;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.uploadicon.AvatartFrameView;

/**
 * 圆形带动画的图片
 */


public class AnimateCircleImageView extends AvatartFrameView {
    /**
     * Placeholder drawn beneath the fading image; createCircularBitmap recycles the previous one
     * before replacing it.
     */
    public Bitmap circularBitmap;
    public Paint paint;
    /**
     * Once true, requestLayout never reaches the parent again for the life of this view.
     */
    public boolean layoutRequested = false;
    /**
     * Example: 0.5 gives an image alpha of 127 over the placeholder, which is still drawn.
     */
    public float animProgress;//图片动画效果变更中间值
    public FadeAnimator animator;
    /**
     * 0 means no tint; any other colour is applied with SRC_ATOP, which keeps the source's alpha,
     * so transparent corners stay clear.
     */
    public int maskColor = 0;

    public AnimateCircleImageView(Context context) {
        super(context);
    }

    public AnimateCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void drawFrame(Canvas canvas) {
        // Sets the filter on the inherited mPaint before the parent draws the frame, so the frame
        // takes the same tint as the image.
        if (maskColor != 0) {
            mPaint.setColorFilter(new PorterDuffColorFilter(maskColor, PorterDuff.Mode.SRC_ATOP));
        } else {
            mPaint.setColorFilter(null);
        }
        super.drawFrame(canvas);
    }

    @Override
    public boolean drawImage(Canvas canvas) {
        if (mBitmap == null && circularBitmap == null) {
            return false;//假如图片为空就不画了
        }
        boolean r = false;
        if (animator != null) {
            animator.setTarget(this);
        }
        if (!isRecycled(mBitmap)) {
            // With no animator, or one reporting isFinished(), the loaded image is shown at full opacity
            // straight away.
            if (animator == null || animator.isFinished()) {
                animProgress = 1;//本次动画完成
            }
        }
        if (animProgress < 1 && !isRecycled(circularBitmap)) {
            canvas.drawBitmap(circularBitmap, null, mRect, null);//先画默认图
            r = true;
        }
        // The cast truncates, so progress 0.999 yields alpha 254 and only exactly 1 gives 255.
        if (animProgress >= 0 && !isRecycled(mBitmap)) {//画变换中的图
            if (maskColor != 0) {
                paint.setColorFilter(new PorterDuffColorFilter(maskColor, PorterDuff.Mode.SRC_ATOP));
            } else {
                paint.setColorFilter(null);
            }
            paint.setAlpha((int) (animProgress * 255));//设置透明度
            canvas.drawBitmap(mBitmap, null, mRect, paint);//画变换后的图
            r = true;
        }
        return r;
    }

    /**
     * Resetting first discards any running fade. With isShowAnimation false, animator stays null,
     * so once the image is usable the next drawImage sets animProgress to 1 and shows it at once.
     */
    public final void startAnimation(boolean isShowAnimation) {
        resetAnimation();
        if (isShowAnimation) {
            animator = new FadeAnimator();
            animator.setDuration(300L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Example: a 101 by 61 source gives a circle centred at (50, 30) with radius 30 through
     * integer division. SRC_IN then keeps source pixels only where the circle was painted. If any
     * step throws, the uncut source is used instead.
     */
    public void createCircularBitmap(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return;
        }
        if (circularBitmap != null && !circularBitmap.isRecycled()) {
            circularBitmap.recycle();//回收旧图
            circularBitmap = null;
        }
        try {
            circularBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint p = new Paint();
            p.setAntiAlias(true);
            Canvas canvas = new Canvas(circularBitmap);
            canvas.drawCircle(srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2, Math.min(srcBitmap.getWidth(), srcBitmap.getHeight()) / 2, p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The tint is baked in here, because drawImage paints the placeholder with no paint; a
            // later setMaskColor does not retint it.
            if (maskColor != 0) {
                p.setColorFilter(new PorterDuffColorFilter(maskColor, PorterDuff.Mode.SRC_ATOP));
            }
            canvas.drawBitmap(srcBitmap, null, new RectF(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), p);
        } catch (Throwable e) {//创建失败时直接使用原图
            circularBitmap = srcBitmap;
        }
    }

    @Override
    public void init() {
        super.init();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void requestLayout() {
        if (!layoutRequested) {//设置只能布局一次
            super.requestLayout();
            layoutRequested = true;
        }
    }

    public void resetAnimation() {
        if (animator != null) {
            // FadeAnimator.stop also resets animProgress to 0.
            animator.stop();
            animator = null;
        }
        animProgress = 0;
    }

    public void setDefBitmap(int resId) {
        Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), resId);
        createCircularBitmap(bitmap);
    }

    public void setImageBitmap(Bitmap bitmap, boolean isShowAnimation) {
        startAnimation(isShowAnimation);
        super.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId, boolean isShowAnimation) {
        startAnimation(isShowAnimation);
        super.setImageResource(resId);
    }

    /**
     * 设置上蒙板颜色(默认不加蒙层)
     */
    public void setMaskColor(int maskColor) {
        // Nothing is invalidated here; the colour applies from the next draw.
        this.maskColor = maskColor;
    }


    public class FadeAnimator extends CodecUtil {
        @Override
        public void onProgress(float progress) {
            super.onProgress(progress);
            animProgress = progress;
            postInvalidate();//每次动画发生变化时通知视图更新
        }

        @Override
        public void prepare() {
            super.prepare();
        }

        @Override
        public void stop() {
            super.stop();
            animProgress = 0;
        }
    }

}
