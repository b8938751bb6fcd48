// Stand-in for the ironSource SDK's IronLog: log channels that write to the Android log.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public enum IronLog {
    API, INTERNAL, CALLBACK, ADAPTER_API, ADAPTER_CALLBACK;

    public void warning(String message) {
        Log.w("ironSource " + name(), message);
    }

    public void error(String message) {
        Log.e("ironSource " + name(), message);
    }
}
