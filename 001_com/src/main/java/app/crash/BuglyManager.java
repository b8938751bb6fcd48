/*
 * Stores an on/off switch for Bugly crash reporting in a private SharedPreferences file and starts
 * the reporter from it. The shared instance opens that file in its constructor, so the application
 * context from APP must exist before getInstance is first called. setEnabled, enable and disable
 * only write the flag and init only reads it, so a change takes effect at the next init call.
 */
package app.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.crashreport.CrashReport;
import com.torbedor.iReader.app.APP;

import app.privacy.PrivacyPolicyHelper;

// bugly 管理器
public class BuglyManager {
    public BuglyManager() {
        initPrefs();
    }

    public static BuglyManager instance;
    public static BuglyManager getInstance() {
        if (instance == null) {
            synchronized (BuglyManager.class) {
                if (instance == null) {
                    instance = new BuglyManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        // Both conditions must hold, and the flag defaults to false, so nothing is reported until
        // enable has been stored.
        if (isEnabled() && PrivacyPolicyHelper.hasAcceptedPrivacy()) {
            CrashReport.initCrashReport(APP.getAppContext(), "YOUR_BUGLY_APP_ID", false);
        }
    }

    public void setEnabled(String value) {
        // Only the last character decides: "10" enables and "01" disables, while a null value
        // throws a NullPointerException.
        if (value.endsWith("0")) {
            enable();
        } else {
            disable();
        }
    }

    public final String prefsName = "zy.bugly";
    public final String enableKey = "bugly_enable";
    public SharedPreferences prefs;

    public final void initPrefs() {
        prefs = APP.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public final boolean isEnabled() {
        return prefs.getBoolean(enableKey, false);
    }

    public final void disable() {
        // apply writes to disk in the background but updates the in-memory value at once, so
        // isEnabled sees the change immediately.
        prefs.edit().putBoolean(enableKey, false).apply();
    }

    public final void enable() {
        prefs.edit().putBoolean(enableKey, true).apply();
    }
}
