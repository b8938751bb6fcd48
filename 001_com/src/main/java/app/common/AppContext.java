/*
 * Holds the process-wide Application in a static field; getApplication returns null until
 * setApplication has been called.
 */
package app.common;

import android.app.Application;

public class AppContext {
    public static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }
}
