/*
 * LinearLayout header that reveals a background bitmap before drawing its children: a colored
 * overlay rectangle fades out while the bitmap grows inside a circle around a fixed center. Over
 * 600ms, TopAnimation drives overlayAlpha from 0 to 1 and circleRadius from 0 to screenWidth.
 * setBackgroundBitmap starts the animation, setBackgroundBitmapNoAnim jumps to the end state, and
 * reset returns to the start with no bitmap. Before KitKat the circle clip is skipped and the
 * bitmap fades in by alpha instead.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.Util;

public class BookDetailTopContainer extends LinearLayout {

    /**
     * 背景画笔
     */
    public Paint overlayPaint;

    /**
     * 圆形的背景
     */
    public Bitmap backgroundBitmap;
    public float circleRadius;
    /**
     * 圆形背景透明度
     */
    public float overlayAlpha;

    public int screenWidth;

    /**
     * 圆心默认坐标
     */
    public int circleCenterX = Util.dipToPixel(getContext(), 77 + 7.5f);
    public int circleCenterY = Util.dipToPixel(getContext(), 142);

    public boolean roundedClip = true;
    public TopAnimation animation = new TopAnimation();

    public BookDetailTopContainer(Context context) {
        super(context);
        initView();
    }

    public BookDetailTopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookDetailTopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BookDetailTopContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the circle center moves down by IMenu.MENU_HEAD_HEI, the same
            // offset the fly cover view adds to its targetY.
            circleCenterY += IMenu.MENU_HEAD_HEI;
        }

        screenWidth = DeviceInfor.DisplayWidth();
        roundedClip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public class TopAnimation extends Animation {
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(600);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            overlayAlpha = interpolatedTime;
            // The radius grows linearly with interpolated time; at 0.5 on a 1080px-wide screen it
            // is 540px, and the overlay alpha is 127.
            circleRadius = screenWidth * interpolatedTime;
            invalidate();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // 矩形背景
        overlayPaint.setARGB(
                ((int) ((1 - overlayAlpha) * 255)),  182, 168, 153);

        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            // save and restore confine the circular clip to the bitmap, so the children drawn by
            // super.dispatchDraw are not clipped.
            canvas.save();

            if (roundedClip) {
                Path path = new Path();
                path.addOval(new RectF(circleCenterX - circleRadius, circleCenterY - circleRadius,
                        circleCenterX + circleRadius, circleCenterY + circleRadius), Path.Direction.CW);
                path.close();
                canvas.clipPath(path);
                // Inside the clip the bitmap is drawn fully opaque, because the growing circle
                // itself does the reveal; (int)(255 + .5f) is 255.
                overlayPaint.setARGB((int) (255 + .5f), 0, 0, 0);
            } else {
                // Without a clip, the bitmap fades in with overlayAlpha instead.
                overlayPaint.setARGB((int) (255 * overlayAlpha), 0, 0, 0);
            }

            canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, getWidth(), getHeight()), overlayPaint);

            canvas.restore();
        }

        super.dispatchDraw(canvas);
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        startAnimation(animation);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    public void setBackgroundBitmapNoAnim(Bitmap backgroundBitmap) {
        // Sets the final animation state directly; a circleRadius equal to screenWidth is the
        // value the animation reaches at time 1.
        overlayAlpha = 1;
        circleRadius = screenWidth * 1;
        this.backgroundBitmap = backgroundBitmap;
        invalidate();
    }

    public void reset() {
        overlayAlpha = 0f;
        circleRadius = 0;
        // With overlayAlpha at 0, the overlay rectangle is drawn fully opaque and no bitmap is
        // drawn.
        backgroundBitmap = null;
        invalidate();

    }
}
