package com.torbedor.iReader.globalDialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Handler-driven countdown that ticks every interval and finishes once elapsedRealtime passes
 * endTime; the handler binds to the looper of the constructing thread.
 */
public class CountdownTimer {

    public static final long DEFAULT_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    public static final int MSG_TICK = 1;
    private final long duration;
    private final long interval;
    private long remaining;
    private long endTime;
    private boolean cancelled = false;
    private CountdownListener listener;

    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Holds the same lock as start and cancel, so a cancel cannot interleave with a tick.
            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                // Remaining time is recomputed from the clock each tick, so late messages never
                // drift the end time.
                final long millisLeft = endTime - SystemClock.elapsedRealtime();
                setRemaining(millisLeft);

                if (millisLeft <= 0) {
                    notifyFinished();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    notifyTick(millisLeft);
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;
                    if (millisLeft < interval) {
                        // wait only until the end
                        delay = millisLeft - lastTickDuration;
                        if (delay < 0) delay = 0;
                    } else {
                        delay = interval - lastTickDuration;
                        // take into account user's onTick taking time to execute
                        while (delay < 0) delay += interval;
                    }
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    /**
     * @param duration The number of millis in the future from the call to {@link #start()}
     * until the countdown is done and {@link CountdownListener#onFinish()} is called
     */
    public CountdownTimer(long duration) {
        this(duration, DEFAULT_INTERVAL);
    }

    /**
     * @param duration         The number of millis in the future from the call to {@link #start()}
     * until the countdown is done and {@link CountdownListener#onFinish()} is called
     * @param countDownInterval The interval along the way to receive
     * {@link CountdownListener#onTick(long)} callbacks.
     */
    public CountdownTimer(long duration, long countDownInterval) {
        this.duration = duration;
        this.interval = countDownInterval;
        remaining = duration;
    }

    /**
     * @return the remaining millis
     */
    public long getRemaining() {
        return remaining;
    }

    public void removeListener() {
        this.listener = null;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * @param remaining the value to assign
     */
    private void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountdownTimer start() {
        cancelled = false;
        // A duration of zero or less finishes at once, without ticking.
        if (duration <= 0) {
            notifyFinished();
            return this;
        }
        endTime = SystemClock.elapsedRealtime() + duration;
        // The first tick runs right away through the handler, not after one interval.
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    private void notifyTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface CountdownListener {
        void onTick(long remainingInMillis);

        void onFinish();
    }
}
