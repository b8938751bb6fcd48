/*
 * Shows a progress bar while an online image loads. setProgress slides progressImg so that its
 * visible share follows a 0–100 value. A runnable on the application handler reposts itself to
 * sweep highlightImg across the filled part. The sweep starts 200 ms after the view is made
 * visible. It stops when the view is hidden, detached, or drawn while the highlight is not shown,
 * and each layout pass or restart puts the highlight back at its start position.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ViewId;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

/**
 * 网络获取图片时的进度条
 */
public class ProgressBarOnline extends RelativeLayout {
    /**
     * Static, so these timing values are shared by every instance; delays are in milliseconds and
     * steps in pixels.
     */
    public static int resetDelay = 1000;
    public static int scrollDelay = 10;
    public static int scrollSpeed = 20; // 每次滚动的基础距离
    public static int minScrollStep = 15;

    /**
     * Comes from the application resources, so every scroll sum below uses the screen width, not
     * this view's width.
     */
    public DisplayMetrics displayMetrics = null;
    public LayoutInflater inflater;
    public ImageView progressImg;
    public ImageView highlightImg;

    public int progress = 0;
    public Handler handler;
    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int delay = scrollDelay;
            // The step shrinks as the highlight moves right. On a 1080 px screen it is
            // 20*(1080+1080)/1080 = 40 at a start scrollX of 1080 and 20 at scrollX 0. At -540 it
            // would be 10, so minScrollStep raises it to 15.
            int step = scrollSpeed * (displayMetrics.widthPixels + highlightImg.getScrollX()) / displayMetrics.widthPixels;
            if (minScrollStep > step) {
                step = minScrollStep;
            }
            // Sweeping continues while the next scrollX stays above a limit set five percent short
            // of the progress. At progress 50 on a 1080 px screen the limit is -1080*45/100 =
            // -486; past it the highlight jumps back and waits resetDelay.
            if (highlightImg.getScrollX() - step > -displayMetrics.widthPixels * (progress - 5) / 100) {
                highlightImg.scrollBy(-step, 0);
            } else {
                highlightImg.scrollTo(highlightImg.getMeasuredWidth(), 0);// reset
                delay = resetDelay;
            }
            ProgressBarOnline.this.postInvalidate();
            // Reposts itself, so the loop only ends through removeCallbacks in
            // onDetachedFromWindow, setVisibility or dispatchDraw.
            handler.postDelayed(scrollRunnable, delay);
        }
    };

    public ProgressBarOnline(Context context) {
        super(context);
        initView();
    }

    public ProgressBarOnline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ProgressBarOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        Resources resources = APP.getAppContext().getResources();
        displayMetrics = resources.getDisplayMetrics();

        handler = IreaderApplication.getInstance().getMainHandler();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.online_progress_layout, this);
        progressImg = (ImageView) findViewById(ViewId.online_progress_img);
        highlightImg = (ImageView) findViewById(ViewId.online_progress_highlight);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        highlightImg.scrollTo(highlightImg.getMeasuredWidth(), 0);// reset
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            highlightImg.scrollTo(highlightImg.getMeasuredWidth(), 0);
            // Removing first leaves a single pending sweep, so repeated VISIBLE calls do not stack
            // extra loops and speed the highlight up.
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, 200);
        } else {
            handler.removeCallbacks(scrollRunnable);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Stops the sweep once the highlight is no longer shown; only a later
        // setVisibility(VISIBLE) starts it again.
        if (!highlightImg.isShown()) {
            handler.removeCallbacks(scrollRunnable);
        }
        super.dispatchDraw(canvas);
    }

    // 设置在线图片等待的进度
    public void setProgress(int process) {
        progress = process;
        // The progress is kept for the sweep limit. The bar scrolls left by the unfinished share
        // of the screen width: progress 30 on 1080 px gives scrollTo(756), leaving 324 px showing
        // if the image spans the screen.
        progressImg.scrollTo(displayMetrics.widthPixels * (100 - process) / 100, 0);
        postInvalidate();
    }
}
