package common;

import android.content.Context;

import java.io.File;

/**
 * The context of the ad module (set by AdService and the ad screens) and its cache folder.
 */
public class ActivityHelper {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Same as init, for the ad screens. */
    public static void setup(Context context) {
        init(context);
    }

    public static Context getContext() {
        if (sContext == null) {
            init(com.torbedor.iReader.app.APP.getAppContext());
        }
        return sContext;
    }

    /** The ad cache folder in the app's cache; null without a context. */
    public static String getCacheDir() {
        Context context = getContext();
        return context == null ? null : new File(context.getCacheDir(), "ad").getAbsolutePath();
    }
}
