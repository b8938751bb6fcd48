package app.core;

import android.app.Activity;
import android.content.Intent;

public class ActionRecorder {
    /** The last entry action recorded (1 = launch by scheme or push, tabs 3..8). */
    public static int lastAction;

    public static void record(int action) {
        lastAction = action;
    }

    /** Opens the launch target the welcome screen built. */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
