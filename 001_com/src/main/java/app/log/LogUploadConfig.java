package app.log;

/** The client log upload settings last handed out by the server. */
public class LogUploadConfig {
    public static boolean uploadSwitch;
    /** milliseconds between two uploads */
    public static int uploadInterval;
    public static String uploadUrl;
    /** bytes one upload may carry */
    public static int maxSize;

    public static void setUploadSwitch(boolean on) {
        uploadSwitch = on;
    }

    public static void setUploadInterval(int intervalMs) {
        uploadInterval = intervalMs;
    }

    public static void setUploadUrl(String url) {
        uploadUrl = url;
    }

    public static void setMaxSize(int bytes) {
        maxSize = bytes;
    }
}
