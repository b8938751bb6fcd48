/*
 * Draws one download-state icon centered in the view and, while downloading, animates an arrow
 * sliding down into a tray bitmap. setStatus picks the icon and the downloading flag, then
 * invalidates. onDraw calls drawStatus, which starts the repeating animator the first time it
 * draws the downloading state. Each animator tick recomputes offsetY in the update listener and
 * invalidates again, so drawing and animation drive each other until setStatus picks another state
 * or stopAnimation cancels the animator.
 */
package com.torbedor.iReader.batch.ui.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;

public class DownloadingStatusView extends View {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_WAITING = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_DOWNLOADED = 5;

    public int status;
    public final static int ANIMATION_DURATION = 1200;
    public ValueAnimator animator;
    public boolean downloading;
    /**
     * Vertical position of the arrow's top edge, written by the update listener and read in
     * drawStatus.
     */
    public int offsetY;

    public Bitmap arrowBitmap;
    public Bitmap bottomBitmap;
    public Bitmap statusIcon;
    public Bitmap downloadIcon;
    public Bitmap cachedBitmap;

    public boolean reverse;
    public boolean pressed;

    public DownloadingStatusView(Context context) {
        super(context);
        initResources();
    }

    public DownloadingStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public DownloadingStatusView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void drawStatus(Canvas canvas) {
        if (downloading) {
            if (!animator.isRunning()) {
                animator.start();
            }
            // Every draw in the downloading state reloads the pause icon into statusIcon,
            // replacing what setStatus loaded; its height sets both the clip and the tray
            // position.
            statusIcon = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_pause);
            canvas.save();
            // The clip runs from y 15 to a little above the bottom of the centered icon, hiding
            // the arrow once it slides past. With height 100 and a 30px icon the bottom is 50 + 15
            // - 3 = 62.
            canvas.clipRect(0, 15, this.getWidth(), this.getHeight()/2 + statusIcon.getHeight() / 2 - statusIcon.getHeight() / 8);
            canvas.drawBitmap(arrowBitmap, this.getWidth() / 2 - arrowBitmap.getWidth() / 2, offsetY, null);
            canvas.restore();
            // The tray's bottom edge lines up with the bottom of the centered pause icon.
            canvas.drawBitmap(bottomBitmap, this.getWidth() / 2 - bottomBitmap.getWidth() / 2, this.getHeight() / 2 + statusIcon.getHeight() / 2 - bottomBitmap.getHeight(), null);

        } else if (statusIcon != null) {
            // Draws nothing until setStatus has loaded statusIcon.
            canvas.drawBitmap(statusIcon, this.getWidth() / 2 - statusIcon.getWidth() / 2, this.getHeight() / 2 - statusIcon.getHeight() / 2, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void initResources() {

        arrowBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_downloading_arrow);
        bottomBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_downloading_bottom);


        // Runs from 0 to 1 over 1200 ms, restarting forever on a decelerating curve, so the arrow
        // slows as it reaches the tray on each pass.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(ANIMATION_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(updateListener);

        status = STATE_IDLE;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        if (reverse) {
            // The old animator is cancelled and a new one built; clearing reverse does not
            // put a forward animator back.
            animator.cancel();
            animator = ValueAnimator.ofFloat(1, 0).setDuration(ANIMATION_DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(updateListener);
            invalidate();
        }
    }


    public void startAnimation() {
        if (animator != null) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Clearing downloading makes the next draw show the static statusIcon instead of
            // restarting the animator.
            downloading = false;
        }
    }


    public void setStatus(int status) {
        this.status = status;
        int icon = R.drawable.icon_wait;
        downloading = false;
        // stopAnimation also clears downloading, so every state but downloading ends with a
        // cancelled animator; the downloading case restarts it lazily from drawStatus.
        if (status != STATE_DOWNLOADING) {
            stopAnimation();
        }
        switch (status) {
            case STATE_IDLE:
                icon = R.drawable.icon_wait;
                break;
            case STATE_DOWNLOADING:
                downloading = true;
                break;
            case STATE_PAUSED:
                icon = R.drawable.icon_pause_light;
                break;
            case STATE_WAITING:
                icon = R.drawable.icon_wait;
                break;
            case STATE_ERROR:
                icon = R.drawable.icon_download_error;
                break;
            case STATE_DOWNLOADED:
                icon = R.drawable.icon_downloaded;
                break;
        }
        // For STATE_DOWNLOADING this still loads the default wait icon, which drawStatus replaces
        // with the pause icon.
        statusIcon = VolleyLoader.getInstance().get(PluginRely.getAppContext(), icon);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStatus(canvas);
    }


    public ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        public void onAnimationUpdate(ValueAnimator animation) {
            // statusIcon stays null until setStatus or a downloading draw loads it, and the
            // arrow's path depends on its height.
            if (arrowBitmap == null || statusIcon == null) {
                return;
            }
            // With height 100, a 20px arrow and a 30px icon, offsetY = -20 + value * 85, moving
            // from -20 at value 0 to 65 at value 1, past the clip bottom of 62.
            float value = (Float) animation.getAnimatedValue();
            // Slides the arrow from just above the top down past the middle of the view
            offsetY = (int) (-arrowBitmap.getHeight() + (value * (getHeight() / 2 + arrowBitmap.getHeight() + statusIcon.getHeight() / 2)));
            invalidate();
        }
    };

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        postInvalidate();
    }

    public void setArrowBitmap(Bitmap arrowBitmap) {
        this.arrowBitmap = arrowBitmap;
    }

    public void setBottomBitmap(Bitmap bottomBitmap) {
        this.bottomBitmap = bottomBitmap;
    }

    public void setStatusIcon(Bitmap statusIcon) {
        this.statusIcon = statusIcon;
    }
}
