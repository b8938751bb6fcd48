package monitor;

/**
 * Switch for the client log monitor, set by the server through a custom push (monitor_flag).
 */
public class LogMonitor {
    private static volatile boolean sEnabled;

    public static void setMonitorEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isMonitorEnabled() {
        return sEnabled;
    }
}
