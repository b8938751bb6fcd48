/*
 * A view pager that animates a book cover between its on-screen rect and a pager-width position
 * over a darkening black mask. startOpen records the source rect and runs SlideAnimation with
 * alpha going from 0 to 1; startSlide runs it back from 1 to 0 toward the target page's rect.
 * dispatchDraw lazily derives the end position and scale, then draws the mask at alpha. It draws
 * the pages only when alpha is exactly 1, and otherwise draws the interpolated cover bitmap.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.Util;

public class AnimViewPager extends ViewPager {
    /** 起始页位置 */
    public int startIndex;
    /** 当前页位置 */
    public int pageIndex;
    public int offsetX, offsetY;
    public float alpha, startX, startY, scaleRatio;
    public float imageWidth, imageHeight;// 图片真实大小
    public float viewWidth;
    public int slideOffset;
    public boolean isOpening;
    public SlideAnimation slideAnimation;
    public Bitmap coverBitmap;
    public Paint maskPaint;

    public AnimViewPager(Context context) {
        super(context);
        initView();
    }

    public AnimViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        slideAnimation = new SlideAnimation();
        maskPaint = new Paint();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        maskPaint.setARGB((int) (alpha * 255), 0, 0, 0);
        // viewWidth, startY and scaleRatio use 0 to mean "not yet computed" and are filled on the
        // next draw.
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        canvas.drawRect(-Integer.MAX_VALUE, -Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
                maskPaint);
        if (startY == 0) {
            // Centres the image vertically once it is scaled to the pager width. A pager 1000 px
            // high and 500 px wide with a 100 x 150 image gives a scaled height of 750 and startY
            // 125; scaleRatio is then 500 / 100 = 5.
            startY = (getHeight() - imageHeight * getWidth() / imageWidth) / 2;
        }
        if (scaleRatio == 0) {
            scaleRatio = viewWidth / imageWidth;
        }
        if (alpha == 1) {
            super.dispatchDraw(canvas);
        } else if (coverBitmap != null) {
            if (!isOpening) {
                // On the way back the drawing shifts by one pager width for each page between the
                // start and target pages.
                canvas.translate(slideOffset, 0);
            }
            // The translation is applied outside the scale about (offsetX, offsetY). At alpha 0
            // the bitmap sits on its source rect; at alpha 1 its top-left lands on (startX,
            // startY) with width imageWidth * scaleRatio = viewWidth.
            canvas.translate((startX - offsetX) * alpha, (startY - offsetY) * alpha);
            float scale = 1 + (scaleRatio - 1) * alpha;
            canvas.scale(scale, scale, offsetX, offsetY);
            canvas.drawBitmap(coverBitmap, null, new RectF(offsetX, offsetY, offsetX + imageWidth, offsetY + imageHeight), null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        try {
            // An exception from ViewPager's interception is caught and printed, and the touch is
            // then not intercepted.
            intercept = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intercept;
    }

    public void setBitmap(String url) {
        String bitmapPath = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
        coverBitmap = VolleyLoader.getInstance().getCachedBitmap(bitmapPath);
    }

    public void startSlide(RectF coverRect, String coverUrl, final int targetIndex, Animation.AnimationListener startLooperListener) {
        if (coverRect != null) {
            // A given rect becomes the target of the closing slide, and scaleRatio is cleared so
            // dispatchDraw recomputes it from the new viewWidth.
            scaleRatio = 0;
            startX = coverRect.left;
            startY = coverRect.top;
            viewWidth = coverRect.width();
        }
        setBitmap(coverUrl);
        pageIndex = targetIndex;
        // The cover's rect moves by one image width plus a Util.dipToPixel(…, 7) gap per page.
        // From startIndex 2 to target 4 with imageWidth 100, offsetX grows by 2 * (100 + gap).
        offsetX += (pageIndex - startIndex) * (imageWidth + Util.dipToPixel(getContext(), 7));
        isOpening = false;
        slideOffset = (pageIndex - startIndex) * getWidth();
        slideAnimation.setAnimationListener(startLooperListener);
        startAnimation(slideAnimation);
    }

    public void startOpen(String coverUrl, final int startIndex, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        setBitmap(coverUrl);
        scaleRatio = 0;
        // Clearing these makes dispatchDraw aim for the left edge, the full pager width and a
        // vertically centred position.
        viewWidth = 0;
        startX = 0;
        startY = 0;
        pageIndex = 0;
        slideOffset = 0;
        alpha = 0;

        this.startIndex = startIndex;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        isOpening = true;
        slideAnimation.setAnimationListener(null);
        startAnimation(slideAnimation);
    }

    public class SlideAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (isOpening) {
                alpha = interpolatedTime;
            } else {
                alpha = 1 - interpolatedTime;
            }
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(200);
        }
    }
}
