package app.stat;

import android.os.SystemClock;

/** Adds up how long the app stays in the foreground: from each resetStart to the next accumulateStay. */
public class StayDurationTracker {
    private static final StayDurationTracker INSTANCE = new StayDurationTracker();

    private long startMs;
    private long totalMs;

    public static StayDurationTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void resetStart() {
        startMs = SystemClock.elapsedRealtime();
    }

    public synchronized void accumulateStay() {
        if (startMs > 0) {
            totalMs += SystemClock.elapsedRealtime() - startMs;
            startMs = 0;
        }
    }

    public synchronized long getTotalStayMs() {
        return totalMs;
    }
}
