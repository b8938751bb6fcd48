package audioplay;

import com.torbedor.iReader.tools.LOG;

/**
 * Logs how long each step of starting an audio chapter took since the step before.
 */
public class PlayConstants {
    public static final String TAG = "AudioPlayTime";
    private static long lastMark;

    public static synchronized void parseTime(String step) {
        long now = System.currentTimeMillis();
        LOG.D(TAG, step + (lastMark == 0 ? "" : " +" + (now - lastMark) + "ms"));
        lastMark = now;
    }
}
