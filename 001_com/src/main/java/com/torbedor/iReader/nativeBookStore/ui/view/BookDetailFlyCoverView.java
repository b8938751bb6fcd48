/*
 * Draws a book cover bitmap that flies between its spot in a list and a fixed target near the
 * top-left, scaling from the source size up to a full 123x164dp cover. setCover records the origin
 * and the start scale, then plays FlyAnimation forward. startFly later plays the same animation
 * backward; applyTransformation picks the direction from the ready flag. dispatchDraw turns
 * progress into a translation and a scale on each frame.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class BookDetailFlyCoverView extends View {

    /**
     * 封面原宽高
     */
    public final int coverWidth = Util.dipToPixel(getContext(), 123);
    public final int coverHeight = Util.dipToPixel(getContext(), 164);

    /**
     * 动画进度
     */
    public float progress;

    /**
     * 封面bitmap
     */
    public Bitmap coverBitmap;

    /**
     * 起始坐标 和 目标坐标
     */
    public int originX, originY;
    public int targetX, targetY;

    public Rect bounds;
    public Paint paint;
    public FlyAnimation flyAnimation;
    public float startScale;

    /**
     * 飞封面准备就绪
     */
    public boolean ready;

    public final long duration = 300;

    public BookDetailFlyCoverView(Context context) {
        super(context);
        initView();
    }

    public BookDetailFlyCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookDetailFlyCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        flyAnimation = new FlyAnimation();
        targetX = Util.dipToPixel(getContext(), 15);

        targetY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                Util.dipToPixel(getContext(), 5 + 52.5f) + IMenu.MENU_HEAD_HEI :
                Util.dipToPixel(getContext(), 5 + 52.5f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    /**
     * @param bitmap              封面bitmap
     * @param coverX              封面原始坐标 x
     * @param coverY              封面原始坐标 y
     * @param coverWidth          封面原始宽度
     * @param animationEndListener 动画结束监听
     */
    public void setCover(Bitmap bitmap, int coverX, int coverY, float coverWidth, Animation.AnimationListener animationEndListener) {
        if (coverWidth <= 0) {
            // A width of zero or less falls back to the store item width minus two default gaps.
            coverWidth = getResources().getDimension(R.dimen.width_store_item) - StoreItemView.defaultGap * 2;
        }
        // startScale is the source width divided by the full cover width; with a 246px full width
        // and a 164px source it is about 0.667.
        startScale = coverWidth / this.coverWidth;

        ready = true;

        // With no usable bitmap, the view is marked ready at the end state and no animation runs,
        // so the listener passed in is not called; the origin is left unchanged.
        if (bitmap == null || bitmap.isRecycled()) {
            progress = 1;
            invalidate();
            return;
        }

        progress = 0;

        coverBitmap = bitmap;
        originX = coverX;
        originY = coverY;

        bounds = new Rect(originX, originY, originX + this.coverWidth, originY + coverHeight);

        flyAnimation.setAnimationListener(animationEndListener);
        startAnimation(flyAnimation);
    }

    public void startFly(Animation.AnimationListener animationEndListener) {

        if (!ready) {
            return;
        }
        // An origin of (0,0) is treated as never set, so no return flight starts.
        if(originX == 0 && originY == 0) return;

        if (flyAnimation == null) {
            return;
        }
        // Clearing ready before starting makes applyTransformation run progress from 1 back to 0,
        // which reverses the flight. It also blocks a second startFly until setCover runs again.
        ready = false;
        flyAnimation.setAnimationListener(animationEndListener);
        startAnimation(flyAnimation);

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (coverBitmap == null || coverBitmap.isRecycled())
            return;

        // Translating by the progress share of the distance and scaling around the origin keeps
        // the bitmap's top-left on the path. At progress 0 it sits at the origin at startScale; at
        // progress 1 it sits at the target at full size.
        canvas.translate((targetX - originX) * progress, (targetY - originY) * progress);
        float scale = startScale + (1 - startScale) * progress;
        canvas.scale(scale, scale, originX, originY);

        canvas.drawBitmap(coverBitmap, null, bounds, null);
    }

    public class FlyAnimation extends Animation {
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new DecelerateInterpolator());
            setDuration(duration);

        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (ready) {
                progress = interpolatedTime;
            } else {
                progress = 1 - interpolatedTime;
            }
            invalidate();
        }
    }
}
