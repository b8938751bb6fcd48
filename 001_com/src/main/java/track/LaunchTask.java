package track;

import com.torbedor.iReader.DB.SPHelper;

/** Counts the app's launches and keeps the time of the first one. */
public class LaunchTask {
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";

    public void execute() {
        SPHelper sp = SPHelper.getInstance();
        sp.setInt(KEY_LAUNCH_COUNT, sp.getInt(KEY_LAUNCH_COUNT, 0) + 1);
        if (sp.getLong(KEY_FIRST_LAUNCH_TIME, 0L) == 0L) {
            sp.setLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
    }
}
