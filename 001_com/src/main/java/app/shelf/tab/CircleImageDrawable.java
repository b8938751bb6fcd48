/*
 * Draws a background bitmap and a foreground bitmap as filled circles, each through a BitmapShader
 * whose matrix scales and centers it to cover the drawable's bounds. The foreground is painted
 * over the background. startFade cross-fades the two over one second by raising the foreground
 * alpha while lowering the background alpha. The bitmap setters store the bitmap, then rebuild the
 * bounds, shader, radius and both matrices. draw reads fadeProgress and animating, which the
 * animator listeners keep current.
 */
package app.shelf.tab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * 支持基本的透明度、颜色滤镜和渐显效果
 */
public class CircleImageDrawable extends Drawable {
    /**
     * 30 dp in pixels, used as the size when no bitmap is set and as a cap on each side; at
     * density 3.0 it is 90 px.
     */
    public static final int DEFAULT_SIZE = Util.dipToPixel(APP.getAppContext(), 30);

    public Paint foregroundPaint;
    public Paint backgroundPaint;
    public Bitmap foregroundBitmap;
    public Bitmap backgroundBitmap;
    public RectF rect;
    public float radius;
    public Shader foregroundShader;
    public Shader backgroundShader;
    public Matrix foregroundMatrix;
    public Matrix backgroundMatrix;

    //渐显动画相关
    public ValueAnimator fadeAnimator;
    public float fadeProgress = 0f;
    public boolean animating = false;

    public CircleImageDrawable() {
        this(null);
    }

    public CircleImageDrawable(Bitmap bitmap) {
        this.foregroundBitmap = bitmap;
        initPaints();
        updateForeground();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    /**
     * The foreground size is used before the background size, and the result is capped at
     * DEFAULT_SIZE. With a 90 px cap, a 200x300 bitmap gives 90x90 and a 40x60 bitmap gives 40x60.
     */
    public int getDrawableHeight() {
        return Math.min(foregroundBitmap == null && backgroundBitmap == null ? DEFAULT_SIZE : foregroundBitmap == null ? backgroundBitmap.getHeight() : foregroundBitmap.getHeight(), DEFAULT_SIZE);
    }

    public int getDrawableWidth() {
        return Math.min(foregroundBitmap == null && backgroundBitmap == null ? DEFAULT_SIZE : foregroundBitmap == null ? backgroundBitmap.getWidth() : foregroundBitmap.getWidth(), DEFAULT_SIZE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // 1.绘制背景
        if (backgroundBitmap != null) {
            // The background fades out only while a foreground is fading in. At fadeProgress 0.25
            // the background alpha is 191 and the foreground alpha is 63.
            if (foregroundBitmap != null && animating) {
                //渐显时根据进度降低背景透明度
                int bgAlpha = (int) (255 * (1 - fadeProgress));
                backgroundPaint.setAlpha(bgAlpha);
            } else {
                backgroundPaint.setAlpha(255);
            }

            // 绘制背景
            canvas.drawCircle(getDrawableWidth() / 2, getDrawableHeight() / 2, radius, backgroundPaint);
        }

        // 2.绘制前景并处理渐显效果
        if (foregroundBitmap != null) {
            if (animating) {
                //渐显时根据进度逐渐增加前景透明度
                int fgAlpha = (int) (255 * fadeProgress);
                foregroundPaint.setAlpha(fgAlpha);
            } else {
                foregroundPaint.setAlpha(255);
            }

            // 绘制前景
            canvas.drawCircle(getDrawableWidth() / 2, getDrawableHeight() / 2, radius, foregroundPaint);
        }
    }

    /**
     * Must run before updateForeground or updateBackground, which set shaders on these paints and
     * write into rect and the matrices; the constructor calls it first.
     */
    public final void initPaints() {
        // 初始化前景画笔
        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 初始化背景画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        rect = new RectF();
        foregroundMatrix = new Matrix();
        backgroundMatrix = new Matrix();
    }

    /**
     * Returns early for a null foreground. Bounds and rect are set before updateMatrix because the
     * matrices are computed from rect.
     */
    public final void updateForeground() {
        if (foregroundBitmap == null) {
            return;
        }

        setBounds(0, 0, getDrawableWidth(), getDrawableHeight());

        foregroundShader = new BitmapShader(foregroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        foregroundPaint.setShader(foregroundShader);

        rect.set(0, 0, getDrawableWidth(), getDrawableHeight());
        // Half the shorter side: 40x60 bounds give a radius of 20.
        radius = Math.min(getDrawableHeight() / 2, getDrawableWidth() / 2);

        updateMatrix();
        invalidateSelf();
    }

    /**
     * Same steps as updateForeground. The size still comes from the foreground when one is set, so
     * rect and radius keep the same values.
     */
    public final void updateBackground() {
        if (backgroundBitmap == null) {
            return;
        }

        setBounds(0, 0, getDrawableWidth(), getDrawableHeight());

        backgroundShader = new BitmapShader(backgroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(backgroundShader);

        rect.set(0, 0, getDrawableWidth(), getDrawableHeight());
        radius = Math.min(getDrawableWidth() / 2, getDrawableHeight() / 2);

        updateMatrix();
        invalidateSelf();
    }

    /**
     * Canceling fires the old animator's onAnimationCancel, which clears animating. fadeProgress
     * returns to 0 so that a new fade starts with the foreground hidden.
     */
    public void cancelFade() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        fadeProgress = 0f;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        updateBackground();
    }

    public void setForegroundBitmap(Bitmap bitmap) {
        //直接设置前景图
        setForegroundBitmapWithFade(bitmap, false);
    }

    /**
     * 设置前景图，并指定是否启用渐显效果
     */
    public void setForegroundBitmapWithFade(Bitmap bitmap, boolean enableFade) {
        foregroundBitmap = bitmap;
        updateForeground();

        //如果需要渐显效果且不在动画中
        if (enableFade && !animating) {
            startFade();
        } else {
            //直接显示前景
            fadeProgress = 1f;
        }
    }

    public void startFade() {
        //取消现有动画
        cancelFade();

        //创建新的渐显动画
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(1000);

        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With the linear interpolator the fraction rises evenly from 0 to 1 over 1000 ms,
                // and invalidateSelf asks the host for a redraw on each frame.
                fadeProgress = animation.getAnimatedFraction();
                invalidateSelf();
            }
        });

        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // draw checks this flag. Because it is cleared on end or cancel, both layers
                // return to full alpha once the fade stops.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 设置插值器
        fadeAnimator.setInterpolator(new LinearInterpolator());

        if (!fadeAnimator.isRunning()) {
            fadeAnimator.start();
        }
    }

    /**
     * Computes a center-crop for each bitmap. Comparing w*rect.height with rect.width*h tells
     * which is relatively wider without dividing. A wider bitmap is scaled to the rect height and
     * shifted left by half its overflow; a taller one is scaled to the width and shifted up.
     * Example: a 200x100 bitmap in a 90x90 rect scales by 0.9 to 180 wide, so
     * translateX=0.5*(90-180)=-45. A matrix is applied only once its shader exists.
     */
    public final void updateMatrix() {
        float initScale ;
        float translateX ;
        float translateY;

        // 前景
        foregroundMatrix.set(null);
        backgroundMatrix.set(null);

        foregroundMatrix.reset();
        backgroundMatrix.reset();

        initScale = 1f;
        translateX = 0f;
        translateY = 0f;
        if (foregroundBitmap != null) {
            if (foregroundBitmap.getWidth() * rect.height() > rect.width() * foregroundBitmap.getHeight()) {
                initScale = rect.height() / foregroundBitmap.getHeight();
                translateX = 0.5f * (rect.width() - foregroundBitmap.getWidth() * initScale);
            } else {
                initScale = rect.width() / foregroundBitmap.getWidth();
                translateY = 0.5f * (rect.height() - foregroundBitmap.getHeight() * initScale);
            }

            if (foregroundShader != null) {
                foregroundMatrix.setScale(initScale, initScale);
                foregroundMatrix.postTranslate(
                        Math.round(translateX),
                        Math.round(translateY));
                foregroundShader.setLocalMatrix(foregroundMatrix);
            }
        }

        // 背景
        initScale = 1f;
        translateX = 0f;
        translateY = 0f;
        if (backgroundBitmap != null) {
            if (backgroundBitmap.getWidth() * rect.height() > rect.width() * backgroundBitmap.getHeight()) {
                initScale = rect.height() / backgroundBitmap.getHeight();
                translateX = 0.5f * (rect.width() - backgroundBitmap.getWidth() * initScale);
            } else {
                initScale = rect.width() / backgroundBitmap.getWidth();
                translateY = 0.5f * (rect.height() - backgroundBitmap.getHeight() * initScale);
            }

            if (backgroundShader != null) {
                backgroundMatrix.setScale(initScale, initScale);
                backgroundMatrix.postTranslate(
                        Math.round(translateX),
                        Math.round(translateY));
                backgroundShader.setLocalMatrix(backgroundMatrix);
            }
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Only the foreground paint takes this alpha.
        foregroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Only the foreground paint gets the filter; the background is drawn without it.
        foregroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the area outside the circle stays transparent and the alphas change
        // during a fade.
        return PixelFormat.TRANSLUCENT;
    }
}
