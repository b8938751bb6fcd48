/*
 * Declares one hook for registering activity lifecycle callbacks.
 */
package app.lifecycle;

import android.app.Application;

public interface ActivityLifecycleRegistrar {
    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);
}
