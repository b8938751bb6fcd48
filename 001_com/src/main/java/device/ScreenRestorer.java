package device;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Puts the screen back after a reader that turned it (landscape comics) has gone.
 */
public class ScreenRestorer {

    /** The activity under the reader gets its own orientation back: portrait, or unspecified. */
    public static void restore(Activity activity, boolean portrait) {
        if (activity != null) {
            activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
