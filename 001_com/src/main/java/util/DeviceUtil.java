package util;

import android.app.ActivityManager;
import android.content.Context;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.search.R;

/** What the search screens may use on this device: covers loaded into their view, the comic channel. */
public class DeviceUtil {

    /** Covers are loaded in the background into their view, except on low-memory devices. */
    public static boolean supportsAsyncCover() {
        Context context = APP.getAppContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && !am.isLowRamDevice();
    }

    /** Whether the search page offers the comic channel (bool search_manhua_enabled). */
    public static boolean isManhuaEnabled() {
        Context context = APP.getAppContext();
        return context != null && context.getResources().getBoolean(R.bool.search_manhua_enabled);
    }
}
