/*
 * Static holder for a Context, null until appContext is assigned.
 */
package app.core;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }
}
