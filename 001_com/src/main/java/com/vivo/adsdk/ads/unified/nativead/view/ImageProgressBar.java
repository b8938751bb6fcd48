/*
 * Counts down an image ad's display time in one-second ticks on a Handler, reporting percent
 * progress and completion through listeners. setProgressListener should come before setData, which
 * pushes a full secondary progress. startCountDown posts an immediate first tick, and each tick
 * reschedules itself until the count reaches zero. stopCountDown and detaching remove pending
 * ticks but keep the remaining count, while destroy also drops the handler.
 */
package com.vivo.adsdk.ads.unified.nativead.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.vivo.adsdk.ads.unified.nativead.ImagePlayListener;
import com.vivo.adsdk.ads.unified.nativead.PlayProgressListener;

public class ImageProgressBar extends ProgressBar {

    private static final int MSG_WHAT = 1;
    private static final int DELAY_TIME = 1000;
    private static final int END = 0;
    private int mCountDown;
    private int mCountDownDefault;
    private ImagePlayListener imagePlayListener;

    public ImageProgressBar(Context context) {
        super(context);
    }

    public ImageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The handler is dropped, so later startCountDown calls no longer tick.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT);
            mHandler = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending ticks but keeps the count and the handler, so startCountDown can resume.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT);
        }
    }

    private PlayProgressListener progressListener;

    public void setData(int countDown) {
        mCountDown = countDown;
        mCountDownDefault = countDown;
        if (progressListener != null) {
            progressListener.setSecondaryProgress(100);
        }
    }

    /**
     * 启动倒计时
     */
    public void startCountDown() {
        // A finished countdown restarts from the full length; a paused one resumes from the
        // remaining count.
        if (mCountDown == 0) {
            mCountDown = mCountDownDefault;
        }
        if (progressListener != null) {
            progressListener.setVisibility(View.VISIBLE);
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_WHAT);
        }
    }

    public void stopCountDown() {
        if (progressListener != null) {
            progressListener.setVisibility(View.GONE);
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT);
        }
    }

    /**
     * Built with the current thread's Looper, so ticks run on the thread that created the view.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_WHAT) {
                // Example with a count of 5: the immediate first tick leaves 4 and reports
                // (5-4)*100/5 = 20. Later ticks each second report 40, 60, 80 and 100, and the
                // tick that reaches 0 fires completion instead of rescheduling.
                mCountDown--;
                if (progressListener != null) {
                    // Skipped for a zero default count, which would divide by zero; such a count
                    // falls to -1 on the first tick and completes at once.
                    if (mCountDown >= 0 && mCountDownDefault != 0) {
                        int process = (int) ((mCountDownDefault - mCountDown) * 100F / mCountDownDefault);
                        progressListener.setProgress(process);
                    }
                }
                if (mCountDown > 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT, DELAY_TIME);
                } else {
                    if (imagePlayListener != null) {
                        imagePlayListener.onImageCompletion();
                    }
                }
            }
            return false;
        }
    });

    public void setImagePlayListener(ImagePlayListener listener) {
        imagePlayListener = listener;
    }

    public void setProgressListener(PlayProgressListener progressListener) {
        this.progressListener = progressListener;
    }

}
