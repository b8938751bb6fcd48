/*
 * Keeps one CountdownTimer per string key in a single shared map, reached through a singleton held
 * by a nested class. Starting a countdown on a key that already has a timer cancels and replaces
 * it, and the return value says whether that happened. Callers then read the remaining time, swap
 * listeners, cancel one key or clear all keys through the same map. Each timer's ticks run on the
 * looper of the thread that called the start method.
 */
package com.torbedor.iReader.globalDialog;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class CountdownManager {


    /**
     * Finished timers are not removed from this map; they stay until cancel, clear or a restart on
     * the same key.
     */
    private final Map<String, CountdownTimer> timers;
    private CountdownManager() {
        timers = new HashMap<>();
    }

    public static class InstanceHolder {
        /**
         * The JVM initializes this holder class once, so every caller gets the same manager.
         */
        public static final CountdownManager INSTANCE = new CountdownManager();

        public static CountdownManager getInstance() {
            return INSTANCE;
        }
    }

    public static CountdownManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns true only when a timer for the key was already present and got replaced. For
     * example, the first call with "box" returns false and a second call returns true after
     * cancelling the first timer. An empty key returns false and starts nothing.
     */
    public boolean startCountdownWithListener(@NonNull String key, long durationMs, @Nullable CountdownTimer.CountdownListener listener) {
        if (TextUtils.isEmpty(key)) return false;

        boolean result = true;

        if (timers.containsKey(key)) {
            CountdownTimer remove = timers.get(key);
            if (remove != null) {
                remove.cancel();
            }
            timers.remove(key);
        } else {
            result = false;
        }

        // A negative duration becomes 0, and start then reports finish at once instead of
        // scheduling ticks.
        if (durationMs < 0) {
            durationMs = 0;
        }

        // The listener is attached before the timer starts, so for a zero duration its immediate
        // finish still reaches the listener.
        CountdownTimer timer = new CountdownTimer(durationMs);
        timer.setListener(listener);
        timer.start();

        // Even a zero-length timer that has already finished is stored, so contains reports true
        // for it.
        timers.put(key, timer);

        return result;
    }

    public boolean startCountdown(@NonNull String key, long durationMs) {
        return startCountdownWithListener(key, durationMs, null);
    }

    /**
     * @return 距离结束的毫秒数，不存在时返回 -1
     */
    public long getRemaining(@NonNull String key) {
        // An empty or unknown key gives -1; a finished timer gives the last value it recorded,
        // which can be zero or below.
        if (!TextUtils.isEmpty(key)) {
            CountdownTimer countdownTimer = timers.get(key);
            if (countdownTimer != null) {
                return countdownTimer.getRemaining();
            }
        }
        return -1;
    }

    public void cancel(@NonNull String key) {
        if (!TextUtils.isEmpty(key)) {
            CountdownTimer countdownTimer = timers.get(key);
            if (countdownTimer != null) {
                // The listener is dropped before cancelling, so no tick or finish reaches it
                // afterwards.
                countdownTimer.removeListener();
                countdownTimer.cancel();
                timers.remove(key);
            }
        }
    }

    public boolean contains(@NonNull String key) {
        return timers.containsKey(key);
    }

    /**
     * This detaches and cancels every timer before dropping the map entries, so no handler
     * messages keep running.
     */
    public void clear() {
        for (CountdownTimer countdownTimer : timers.values()) {
            if (countdownTimer != null) {
                countdownTimer.removeListener();
                countdownTimer.cancel();
            }
        }
        timers.clear();
    }

    public void setListener(@NonNull String key, CountdownTimer.CountdownListener listener) {
        if (!TextUtils.isEmpty(key)) {
            CountdownTimer timer = timers.get(key);
            if (timer != null) {
                timer.setListener(listener);
            }
        }
    }
}
