package common;

import com.torbedor.iReader.tools.LOG;

/**
 * Log output of the ad module.
 */
public class ReserveAdapter {
    public static void log(String tag, String msg) {
        LOG.I(tag, msg);
    }

    /** Logs data payloads (schedules, responses). */
    public static void logData(String tag, String msg) {
        LOG.D(tag, msg);
    }

    /** Logs traffic (requests sent). */
    public static void trace(String tag, String msg) {
        LOG.D(tag, msg);
    }
}
