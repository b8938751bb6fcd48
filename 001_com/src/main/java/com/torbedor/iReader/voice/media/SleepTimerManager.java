/*
 * Keeps a single process-wide sleep timer that counts down in one-second ticks through an Android
 * CountDownTimer and passes each tick and the finish to registered ClockListeners.
 * startWithDuration sets a new length, pauseTimer cancels but keeps remainingMillis, and
 * startCountdown resumes from that value. reset clears the remaining time. boundId ties the timer
 * to a book id, which isBoundTo checks.
 */
package com.torbedor.iReader.voice.media;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠定时管理
 */
public class SleepTimerManager {
    /**
     * 当前剩余时间
     */
    public long remainingMillis;
    /**
     * 当前睡眠定时任务的绑定ID
     */
    public long boundId;
    /**
     * 睡眠定时任务是否处于倒计时状态
     */
    public boolean timing;
    /**
     * 当前睡眠计时为可用状态
     */
    public boolean enabled;

    /**
     * Only one timer is live, because each start method cancels the previous one before creating
     * another.
     */
    public CountDownTimer timer;

    public static SleepTimerManager INSTANCE = new SleepTimerManager();

    /**
     * Duplicates are allowed, so a listener added twice is called twice per tick, and a remove
     * drops one occurrence.
     */
    public List<ClockListener> listeners = new ArrayList<>();

    public static SleepTimerManager getInstance() {
        return INSTANCE;
    }


    /**
     * Listeners are not told about a reset, and enabled and boundId are left unchanged.
     */
    public void reset() {

        timing = false;
        remainingMillis = 0;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Reads only remainingMillis, so a paused timer with time left still reports true.
     */
    public boolean isCounting() {
        return remainingMillis > 0;
    }


    /**
     * 暂停
     */
    public void pauseTimer() {
        timing = false;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 播放后根据既有数据开始计时
     */
    public void startCountdown() {
        // Resumes from remainingMillis. If that is 0, timing becomes true but no timer runs.
        if (timer != null) {
            timer.cancel();
        }

        timing = true;
        if (remainingMillis > 0) {
            timer = new CountDownTimer(remainingMillis, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick stores the value. A pause 600 ms after the 89 000 tick therefore
                    // resumes from 89 000, not 88 400.
                    remainingMillis = millisUntilFinished;
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).clockTimer(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    // State is cleared before listeners are told, so isCounting is already false
                    // inside clockTimerFinish.
                    timing = false;
                    remainingMillis = 0;
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).clockTimerFinish();
                    }
                }
            };
            timer.start();
        }
    }


    public interface ClockListener {
        void clockTimer(long millis);

        void clockTimerFinish();
    }

    public void addListener(ClockListener clockListener) {
        if (clockListener != null) {
            listeners.add(clockListener);
        }
    }

    public void removeListener(ClockListener clockListener) {
        if (clockListener != null) {
            listeners.remove(clockListener);
        }
    }

    public long getRemaining() {
        return remainingMillis;
    }

    public void setRemainingMillis(long remainingMillis) {
        this.remainingMillis = remainingMillis;
    }

    public void setBoundId(long boundId) {
        this.boundId = boundId;
    }

    public boolean isBoundTo(long bookId) {
        // A boundId of 0 means unbound: no book id matches it, not even 0.
        return boundId != 0 && boundId == bookId;
    }

    /**
     * 读秒
     */
    public void startWithDuration(long countdown) {
        if (timer != null) {
            timer.cancel();
        }
        timing = true;
        // For example, 1 800 000 gives a 30-minute countdown. A value of 0 or less is stored as
        // given and sets timing true without starting a timer.
        remainingMillis = countdown;
        if (remainingMillis > 0) {
            timer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    remainingMillis = millisUntilFinished;
                    remainingMillis = millisUntilFinished;
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).clockTimer(millisUntilFinished);
                    }

                }

                @Override
                public void onFinish() {
                    timing = false;
                    remainingMillis = 0;
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).clockTimerFinish();
                    }
                }
            }.start();
        }
    }
}
