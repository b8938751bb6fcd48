package adutils;

import android.content.Context;

import com.torbedor.iReader.app.APP;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers of the overseas ad managers: their context, a background thread for starting the ad
 * SDKs, and the ad server address of the current request.
 */
public class AdUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static volatile String serverUrl = "";

    public static Context getContext() {
        return APP.getAppContext();
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void setServerUrl(String url) {
        serverUrl = url == null ? "" : url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }
}
