package launch;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether this is the first start of the app's installed version (remembered after the first ask). */
public class LaunchState {
    private static final String PREFS = "launch_state";
    private static final String KEY_VERSION = "launched_version";
    private static Boolean sFirstLaunch;

    public static synchronized boolean isFirstLaunch(Context context) {
        if (sFirstLaunch == null) {
            long version;
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            } catch (Exception e) {
                version = 0;
            }
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            sFirstLaunch = sp.getLong(KEY_VERSION, -1) != version;
            sp.edit().putLong(KEY_VERSION, version).apply();
        }
        return sFirstLaunch;
    }
}
