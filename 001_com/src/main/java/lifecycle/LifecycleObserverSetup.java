/*
 * Offers six static methods, one per lifecycle callback name, each taking an observer and an
 * owner. Every body is empty, so calls have no effect and neither argument is read or forwarded to
 * the observer.
 */
package lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleObserverSetup {
    public static void create(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void destroy(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void pause(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void resume(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void start(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void stop(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }
}
