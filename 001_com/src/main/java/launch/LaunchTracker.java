package launch;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorStartResource;
import com.torbedor.iReader.tools.LOG;

import java.lang.ref.WeakReference;

/**
 * Times the welcome screen of a launch (created, first shown, left) and holds where the install
 * came from (launchHelper).
 */
public class LaunchTracker {
    public static final LaunchHelper launchHelper = new LaunchHelper();
    /** The home screen's tracker, kept for the whole process. */
    public static final LaunchTracker INSTANCE = new LaunchTracker();

    public final long createdAt = SystemClock.elapsedRealtime();
    public long startedAt;
    public long visibleMillis;
    private WeakReference<Activity> activityRef;

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** Reports where this launch came from (desktop, push, shortcut, deep link, file). */
    public void trackIntent(Activity activity, Intent intent) {
        SensorStartResource.eventStartResource(intent);
    }

    public void trackActivity(Activity activity) {
        attach(activity);
    }

    public void onStart() {
        startedAt = SystemClock.elapsedRealtime();
        LOG.I("LaunchTracker", "welcome shown after " + (startedAt - createdAt) + " ms");
    }

    public void onStop() {
        if (startedAt > 0) {
            visibleMillis += SystemClock.elapsedRealtime() - startedAt;
            startedAt = 0;
        }
        Activity activity = activityRef == null ? null : activityRef.get();
        LOG.I("LaunchTracker", (activity == null ? "welcome" : activity.getClass().getSimpleName()) + " visible " + visibleMillis + " ms");
    }

    /** The install's media source as the install referrer gave it; "organic" until one is known. */
    public static class LaunchHelper {
        private volatile String mediaSource = "organic";

        public String getMediaSource() {
            return mediaSource;
        }

        public String getSource() {
            return mediaSource;
        }

        public void setMediaSource(String source) {
            if (source != null && !source.isEmpty()) {
                mediaSource = source;
            }
        }
    }
}
