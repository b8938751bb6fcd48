package app.log;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;

import upload.Topics;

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

    public static long getUploadInterval() {
        return uploadInterval;
    }

    public static boolean isUploadEnabled() {
        return uploadSwitch;
    }

    /**
     * The uploader of the HttpChannel error logs for these settings, or null while the server has
     * given no upload url.
     */
    public static ReturnConfig getReturnConfig() {
        if (TextUtils.isEmpty(uploadUrl)) {
            return null;
        }
        ReturnConfig config = new ReturnConfig();
        config.setup(Topics.NETWORKING_EXCEPTION, uploadUrl, 0, 0, PATH.getLogDir() + "channel_err.zip", 0);
        config.size = maxSize;
        return config;
    }
}
