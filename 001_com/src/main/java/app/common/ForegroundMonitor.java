/*
 * Tracks whether the app is in the foreground by counting started activities through one
 * Application lifecycle callback. It notifies listeners when the count drops to zero, or when it
 * returns to one after a background period. The same callback feeds ActivityStack's list on create
 * and destroy, and keeps the static currentActivity set to the last resumed activity, which
 * ActivityStack.getTopActivity reads. register must be called with the Application before any of
 * this state changes.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;

public class ForegroundMonitor {
    /**
     * isForeground starts true, so the state reads as foreground before any callback;
     * wasBackground stays false until the first background dispatch.
     */
    public boolean isForeground = true, wasBackground;

    public static Activity currentActivity;

    public volatile boolean registered;

    public static volatile ForegroundMonitor instance;

    public int startedCount = 0;

    public LinkedList<ForegroundListener> listeners = new LinkedList<>();

    public synchronized static ForegroundMonitor getInstance() {
        if (instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundMonitor();
                }
            }
        }
        return instance;
    }

    public void register(Application application) {
        // Guards against registering twice, which would count every start and stop twice.
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                ActivityStack.getInstance().addActivity(activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity,
                                                    @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ActivityStack.getInstance().removeActivity(activity);
                // Cleared only if the destroyed activity is still the current one, so a newer
                // resumed activity is kept.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                startedCount++;

                // Example: launch starts A (count 1, no dispatch because wasBackground is false).
                // Opening B starts B (2) before A stops (1). Home stops B (0) and dispatches
                // background. Returning starts B (1) and dispatches foreground.
                if (startedCount == 1) { // app is foreground
                    if (wasBackground) {
                        dispatchForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                startedCount--;
                if (startedCount == 0) { // app is background
                    dispatchBackground();
                }
            }
        });
    }

    public final void dispatchBackground() {
        isForeground = false;
        wasBackground = true;
        // The flags are updated before the empty-listener return, so isForegroundState stays
        // accurate even with no listeners.
        if (listeners == null || listeners.size() < 1) {
            return;
        }

        for (ForegroundListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onBackground();
        }
    }

    public final void dispatchForeground() {
        isForeground = true;
        if (listeners == null || listeners.size() < 1) {
            return;
        }
        for (ForegroundListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onForeground();
        }
    }

    public boolean isForegroundState() {
        return isForeground;
    }

    public void addListener(ForegroundListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(ForegroundListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public interface ForegroundListener {
        /**
         * 回调到前台
         */
        void onForeground();

        /**
         * 回调到后台
         */
        void onBackground();
    }
}
