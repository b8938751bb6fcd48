/*
 * Static bodies for the six DefaultLifecycleObserver callbacks, each taking the observer and its
 * owner and doing nothing, so an implementation can delegate to them for events it does not
 * handle.
 */
package lifecycle.defaults;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Default no-op bodies for {@link DefaultLifecycleObserver} callbacks.
 */
public final class LifecycleObserverDefaults {
    public static void onCreate(DefaultLifecycleObserver observer, LifecycleOwner owner) {}

    public static void onStart(DefaultLifecycleObserver observer, LifecycleOwner owner) {}

    public static void onResume(DefaultLifecycleObserver observer, LifecycleOwner owner) {}

    public static void onPause(DefaultLifecycleObserver observer, LifecycleOwner owner) {}

    public static void onStop(DefaultLifecycleObserver observer, LifecycleOwner owner) {}

    public static void onDestroy(DefaultLifecycleObserver observer, LifecycleOwner owner) {}
}
