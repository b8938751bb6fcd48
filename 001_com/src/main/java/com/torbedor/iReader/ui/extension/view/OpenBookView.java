/*
 * Draws the book-open and book-close animation: a cover bitmap moves from the tapped position
 * toward the view origin, scales from the shelf cover size up to the view size, and turns about
 * its vertical axis. startAnim and endAnim store the bitmap, starting size and translation, then
 * post setupBitmap so the view's measured size is available for the end scale. startAnimator
 * animates the shared progress field from 0 to 1, or from 1 to 0 when closing, and onDraw derives
 * translation, scale and rotation from it. endAnim reuses the bitmap from startAnim unless it gets
 * a cover with a different key. clearCache hides the view.
 */
package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

import shelf.BookShelfData;
import shelfholder.DownloadState;
import app.util5.BitmapUtils;

/**
 * 打开书籍时的翻转缩放动画视图<br>
 */
public class OpenBookView extends View {

    public Context context;

    /**
     * Reused on every frame to build the 3D rotation matrix.
     */
    public Camera camera;
    public Matrix matrix;
    /**
     * 进度，取值0-1
     */
    public float progress = 0;
    /**
     * Direction of startAnimator: true sets progress to the animated value, false to 1 minus it.
     */
    public boolean opening = true;

    /**
     * Animation length in milliseconds.
     */
    public static final int DURATION = 800;

    /**
     * 设置目标bitmap的起始scalex和scaleY，起始缩放view是bookview的大小属性 <br>
     * 终点大小就是view大小的属性
     */
    public float startScaleX, startScaleY;
    public float endScaleX, endScaleY;

    //渲染宽高
    public float startWidth, startHeight;
    //轴线中点
    public float pivotY;
    //平移大小
    public float originX, originY;

    public Paint bitmapPaint;

    public Paint backgroundPaint;

    public Bitmap bitmap;

    public Rect bitmapRect;

    /**
     * Tap position that endAnim uses as the translation the closing animation returns to; (0,0)
     * counts as unset.
     */
    public Point firstPoint = new Point();

    /**
     * Key passed to startAnim. endAnim swaps the bitmap only for a different key and clears the
     * key afterwards.
     */
    public String imageKey;

    /**
     * Set by setupBitmap and cleared by clearCache; onDraw draws nothing while it is false.
     */
    public boolean ready = false;

    public OpenBookView(Context context) {
        super(context);
        this.init(context);
    }

    public OpenBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public final void init(Context context) {
        this.context = context;
        camera = new Camera();
        bitmapPaint = new Paint();
        matrix = new Matrix();
        backgroundPaint = new Paint();
    }

    /**
     * Example at progress 0.5: the translation is half of (originX, originY), the scale is midway
     * between start and end, and the Y rotation is -90 degrees, so the cover is seen edge-on.
     */
    public void onDraw(Canvas canvas) {

        if (!ready || bitmap == null) return;

        //终点缩放尚未计算时补算
        if (endScaleX == 0 || endScaleY == 0) computeScale();

        canvas.save();
        //平移*放大
        canvas.translate(originX - originX * progress, originY - originY * progress);
        canvas.scale(startScaleX + (endScaleX - startScaleX) * progress, startScaleY + (endScaleY - startScaleY) * progress);

        camera.save();
        // Moves the camera farther away along z so the rotated bitmap is viewed from a greater
        // distance.
        camera.setLocation(0, 0, -15);
        camera.rotateY(progress * -180);

        camera.getMatrix(matrix);
        //将bitmap的坐标系，从左上角移动至中心，保证旋转是以中线旋转
        matrix.preTranslate(0, -pivotY);
        //而后从中心平移回来，旋转是位移的预乘
        matrix.postTranslate(0, pivotY);

        // The background rect sits under the bitmap in the same scaled space, so it grows with the
        // cover and shows behind it once it has turned.
        canvas.drawRect(bitmapRect, backgroundPaint);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        // Pairs with camera.save so rotations do not build up across frames.
        camera.restore();

        canvas.restore();
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch, so views beneath get none while this view is shown.
        return true;
    }

    /**
     * 设置第一次点击的点
     *
     * @param point
     */
    /** True once a start point has been recorded with setFirstPoint. */
    public boolean hasFirstPoint() {
        return firstPoint.x != 0 || firstPoint.y != 0;
    }

    /**
     * A null point keeps the previous value; the coordinates are copied into firstPoint.
     */
    public void setFirstPoint(Point point) {
        if (point != null) {
            this.firstPoint.x = point.x;
            this.firstPoint.y = point.y;
        }
    }

    /**
     * 参数存储：
     * （目标bitmap，界面渲染的起始bitmap缩放大小，PositionX和PositionY为渲染中心轴线的方向平移距离）
     *
     * @param listener
     * @param bitmap
     * @param scaleX
     * @param pivot
     * @param x
     * @param y
     * @param imageKey
     */
    public void startAnim(final Animator.AnimatorListener listener, Bitmap bitmap, final float scaleX, final float pivot, final float x, final float y, String imageKey) {
        // Despite their names, scaleX is the starting on-screen width, pivot the starting height,
        // and x, y the starting translation. Setup is posted so it runs after layout, when
        // getWidth and getHeight are known.
        this.imageKey = imageKey;
        this.bitmap = bitmap;
        this.startWidth = scaleX;
        this.startHeight = pivot;
        this.originX = x;
        this.originY = y;
        progress = 0;

        opening = true;
        post(new Runnable() {
            @Override
            public void run() {
                setupBitmap();
                // When mDisableAnimation is set the animator runs; otherwise the listener gets
                // onAnimationEnd(null) straight away and nothing animates.
                if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation) {
                    startAnimator(listener);
                } else {
                    listener.onAnimationEnd(null);
                }
            }
        });
    }

    public void endAnim(final Animator.AnimatorListener listener, Bitmap newBitmap, float scaleX, float pivot, String name) {

        // The bitmap and start size change only for a non-empty name different from the stored
        // key; otherwise those from startAnim are reused.
        if (!TextUtils.isEmpty(name) && !name.equals(imageKey)) {
            if (newBitmap != null) bitmap = newBitmap;
            startWidth = scaleX;
            startHeight = pivot;
        }
        // Starts fully open at progress 1 and heads back to the tapped point, so with opening
        // false the animator takes progress from 1 to 0.
        progress = 1;
        originX = firstPoint.x;
        originY = firstPoint.y;
        opening = false;
        post(new Runnable() {
            @Override
            public void run() {
                setupBitmap();
                if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation) {
                    startAnimator(listener);
                } else {
                    listener.onAnimationEnd(null);
                }
                // With the key cleared, the next endAnim with any non-empty name swaps the bitmap.
                imageKey = null;
            }
        });

    }

    public void endAnim(final Animator.AnimatorListener listener, BookShelfData shuJiaData) {

        if (shuJiaData != null && !TextUtils.isEmpty(shuJiaData.coverPath) && !shuJiaData.coverPath.equals(imageKey)) {
            // Loads the cover at the shelf cover size. If the result is invalid, a cover drawn
            // from the book's name, subtitle and type is rendered instead.
            bitmap = VolleyLoader.getInstance().get(shuJiaData.coverPath, BookImageView.coverWidth, BookImageView.coverHeight);
            if (BitmapUtils.isBitmapInvalid(bitmap)) {
                BookCoverDrawable drawable = new BookCoverDrawable(APP.getAppContext(), shuJiaData.name, shuJiaData.subtitle,
                        BitmapUtils.getDefaultCover(shuJiaData.type), new DownloadState(0), false, false, (byte) 3,
                        shuJiaData.type, shuJiaData.freeFlag == 0 ? true : false);

                drawable.setCompact(false);
                bitmap = drawable.renderToBitmap();
            }
            // Closing then shrinks back to exactly the shelf cover size.
            startWidth = BookImageView.coverWidth;
            startHeight = BookImageView.coverHeight;
        }
        progress = 1;
        originX = firstPoint.x;
        originY = firstPoint.y;
        opening = false;
        post(new Runnable() {
            @Override
            public void run() {
                setupBitmap();

                if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation) {
                    startAnimator(listener);
                } else {
                    listener.onAnimationEnd(null);
                }

                imageKey = null;
            }
        });

    }

    public final void setupBitmap() {
        if (bitmap == null) return;

        // Example: startWidth 200 and startHeight 280 with a 400x560 bitmap give a start scale of
        // 0.5 on both axes and pivotY 140.
        startScaleX = startWidth / bitmap.getWidth();
        startScaleY = startHeight / bitmap.getHeight();
        pivotY = startHeight / 2f;

        bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // ready is set before computeScale; if the view has not been measured, the end scales come
        // out 0 and onDraw computes them again.
        ready = true;
        computeScale();
        setVisibility(View.VISIBLE);
    }

    public final void computeScale() {
        if (bitmap != null) {
            // Width is fitted to the view's shorter side and height to its longer side. Example: a
            // 1080x1920 view and a 200x280 bitmap give endScaleX 5.4 and endScaleY about 6.86.
            endScaleX = (float) (getWidth() > getHeight() ? getHeight() : getWidth()) / bitmap.getWidth();
            endScaleY = (float) (getWidth() > getHeight() ? getWidth() : getHeight()) / bitmap.getHeight();
        }
    }

    public final void startAnimator(Animator.AnimatorListener listener) {
        // Uses the reading theme's background color in day mode and a fixed color in night mode.
        backgroundPaint.setColor(!ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? ConfigMgr.getInstance().getReadConfig().mRead_Theme.bgColor : 0xff06344d);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(DURATION);
        valueAnimator.addListener(listener);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (opening) {
                    // Example: an animated value of 0.25 gives progress 0.25 when opening and 0.75
                    // when closing.
                    progress = (Float) animation.getAnimatedValue();
                } else {
                    progress = 1 - (Float) animation.getAnimatedValue();
                }

                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    public void clearCache() {
        // Posted to the main handler so it can be called from any thread. The bitmap reference is
        // dropped, not recycled, and the view is hidden.
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ready = false;
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap = null;
                    }
                }
                setVisibility(View.GONE);
            }
        });

    }

    /**
     * Same test as hasFirstPoint: any non-zero coordinate counts as set.
     */
    public boolean isFirstPointSetted() {
        return firstPoint.x != 0 || firstPoint.y != 0;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
