/*
 * Shows a once-per-second countdown on the skip label, reports elapsed progress as a percentage,
 * and closes the ad when the count runs out or when the close label is tapped. Each tick is one
 * Handler message with what 1 that reschedules itself, so starting means sending that message and
 * stopping means removing it. setData must run before the view is attached, or the default of 15
 * is counted instead of the ad's time. Attaching starts the countdown, detaching or losing window
 * focus pauses it, and regaining focus resumes it unless feedback mode is set.
 */
package com.vivo.adsdk.ads.unified.patch.view.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.PlayProgressListener;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataReportUtil;
import com.vivo.adsdk.common.model.ADModel;

public class CountdownView extends FrameLayout {
    private ADModel mADModel;
    private PlayProgressListener mPlayProgressListener;
    private TextView mSkipTextView;
    //倒计时
    private int mCountDown = 15;
    /**
     * Total seconds of the run, used as the base for progress; setData sets it together with the
     * remaining count.
     */
    private int mCountDownDefault = 15;
    private CountdownListener mCountdownListener;
    /**
     * While true, focus changes neither pause nor resume the countdown.
     */
    private boolean mIsFeedback = false;
    //暂停的标志
    private boolean mIsStop = false;
    private boolean mCreated = false;

    /**
     * Added to the configured time because the first tick decrements before it shows anything:
     * with a configured 5 the count starts at 6, and the first label shows 5.
     */
    private static final int DRIFT_VALUE = 1;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_patch_countdown_layout, this);
        mSkipTextView = view.findViewById(R.id.tv_skip);
        TextView closeTextView = view.findViewById(R.id.tv_close);
        // The close label ends the ad with status 1001 and reports closeAd with 1, but only once a
        // listener is set.
        closeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCountdownListener != null) {
                    mCountdownListener.close(1001);
                    PatchDataReportUtil.closeAd(mADModel, 1);
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first tick is sent without delay, so it decrements at once. A detach keeps the
        // remaining count, so re-attaching resumes from it and again drops one second immediately.
        if (mHandler != null && mCountDown > 0) {
            //开启倒计时
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            //恢复时，如果之前已暂停，则继续倒计时
            if (!mIsFeedback && mIsStop) {
                // Any pending tick is removed first so that only one self-rescheduling chain runs;
                // when the count is already zero, mIsStop stays true.
                if (mHandler != null && mCountDown > 0) {
                    //先停止倒计时
                    stopCountDown();
                    //再开启倒计时
                    mHandler.sendEmptyMessage(1);
                    mIsStop = false;
                }
            }
        } else {
            if (!mIsFeedback) {
                //停止计时
                stopCountDown();
                mIsStop = true;
            }
        }
    }


    public void setData(ADModel adModel) {
        mADModel = adModel;
        // Overwrites both the remaining and the total count, so progress starts again from 0.
        mCountDown = mCountDownDefault = PatchDataProcessUtil.getCountDownTime(adModel) + DRIFT_VALUE;
    }

    public void stopCountDown() {
        if (mHandler != null) {
            //停止倒计时
            mHandler.removeMessages(1);
        }
    }

    /**
     * Handler(Callback) binds to the looper of the thread that builds the view, so ticks run on
     * that thread and may touch the label.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                //处理倒计时的数据
                case 1:
                    //倒计时
                    mCountDown--;
                    mSkipTextView.setText(PatchDataProcessUtil.getCountDownTime(mCountDown));
                    //通知进度条变化
                    if (mPlayProgressListener != null && mCountDown >= 0 && mCountDownDefault != 0) {
                        int progress = (int) ((mCountDownDefault - mCountDown) * 100f / mCountDownDefault);
                        if (mPlayProgressListener != null) {
                            mPlayProgressListener.setProgress(progress);
                        }
                    }
                    //继续倒计时，然后延迟1000毫秒
                    if (mCountDown > 0) {
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // At zero no further tick is scheduled; the ad closes with status 1000 and
                        // reports closeAd with 0, but only when a listener is set.
                        if (mCountdownListener != null) {
                            mCountdownListener.close(1000);
                            PatchDataReportUtil.closeAd(mADModel, 0);
                        }
                    }
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which this
            // anonymous Handler does not override.
            return false;
        }
    });

    public void setCountdownListener(CountdownListener countdownListener) {
        this.mCountdownListener = countdownListener;
    }

    public void setIsFeedback(boolean isFeedback) {
        mIsFeedback = isFeedback;
    }

    public void setPlayProgressListener(PlayProgressListener playProgressListener) {
        this.mPlayProgressListener = playProgressListener;
    }

    public interface CountdownListener {
        void close(int status);
    }

}
