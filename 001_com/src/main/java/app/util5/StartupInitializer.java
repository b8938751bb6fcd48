package app.util5;

import android.content.Context;

import com.torbedor.iReader.tools.LOG;

/**
 * First work of the process, from Application.attachBaseContext: a hotfix that was loaded and
 * crashed again within two minutes of its last start is removed before anything loads it.
 */
public final class StartupInitializer {

    private StartupInitializer() {
    }

    public static void init(Context base) {
        if (base == null) {
            return;
        }
        try {
            HotfixManager.cleanupCrashedHotfix(base);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }
}
