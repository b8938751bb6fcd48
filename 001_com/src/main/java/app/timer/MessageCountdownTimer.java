/*
 * Counts down on the Android CountDownTimer and reports progress as app messages tagged with
 * timerId and sendType. Each tick stores the remaining time and sends message 90071. When the
 * count ends, the optional FinishCallback runs first and then message 90072 is sent. A
 * NumberFormatException from either step is swallowed, so it never escapes the timer callbacks.
 * The getters expose the settings given at construction and the last remaining time.
 */
package app.timer;

import android.os.CountDownTimer;

import com.torbedor.iReader.app.APP;

import org.jetbrains.annotations.Nullable;

import callbacks.FinishCallback;

public final class MessageCountdownTimer extends CountDownTimer {
    @Nullable
    public FinishCallback finishListener;
    public final int timerId;
    /**
     * Zero until the first tick, then the last remaining time the timer passed in;
     * setMillisUntilFinished changes only this field, not the running countdown.
     */
    public long millisUntilFinished;
    public final long totalMillis;
    public final long intervalMillis;
    public final int sendType;

    public MessageCountdownTimer(long millisInFuture, long countDownInterval, int timerId, int sendType) {
        super(millisInFuture, countDownInterval);
        this.timerId = timerId;
        totalMillis = millisInFuture;
        intervalMillis = countDownInterval;
        this.sendType = sendType;
    }

    public final int getTimerId() {
        return timerId;
    }

    public final long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    public final long getTotalMillis() {
        return totalMillis;
    }

    public final long getIntervalMillis() {
        return intervalMillis;
    }

    public final int getSendType() {
        return sendType;
    }

    @Nullable
    public final FinishCallback getFinishListener() {
        return finishListener;
    }

    public final void setMillisUntilFinished(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
    }

    public final void setFinishListener(@Nullable FinishCallback finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * With 60000 ms total and a 1000 ms interval this runs about once per second, storing a value
     * that falls from near 60000 toward 0.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
        try {
            APP.sendMessage(90071, timerId, sendType);
        } catch (NumberFormatException e) {
        }
    }

    @Override
    public void onFinish() {
        try {
            // Read through the getter at finish time, so a listener set while the timer runs is
            // still used.
            FinishCallback listener = this.getFinishListener();
            if (listener != null) {
                listener.onFinish(timerId, sendType);
            }
            APP.sendMessage(90072, timerId, sendType);
        } catch (NumberFormatException e) {}
    }
}
