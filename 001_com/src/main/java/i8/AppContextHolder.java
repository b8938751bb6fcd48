/*
 * Keeps one Context in a public static field; getContext returns it, or null until something
 * assigns it.
 */
package i8;

import android.content.Context;

public class AppContextHolder {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
