package thirdparty;

import android.app.Application;
import android.content.Context;

/**
 * The outside services the app starts (none are bundled in this build): it records that the
 * start ran and when the app was last left.
 */
public class SdkManager {
    private static volatile boolean sInitialized;

    public static void initSdk(Application application) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** Keeps the time the app was left, in the "sdk" preferences. */
    public static void recordExitTime() {
        Context c = com.torbedor.iReader.app.APP.getAppContext();
        if (c != null) {
            c.getSharedPreferences("sdk", Context.MODE_PRIVATE).edit().putLong("exit_time", System.currentTimeMillis()).apply();
        }
    }
}
