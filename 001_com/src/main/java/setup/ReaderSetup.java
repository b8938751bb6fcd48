package setup;

import android.app.Activity;
import android.view.WindowManager;

/** Window set-up of the reading screen for special content. */
public class ReaderSetup {

    /** Before a video plays: the screen stays on while the reader shows it. */
    public static void prepareForVideo(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
