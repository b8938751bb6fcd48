// Stand-in for the Firebase JobDispatcher's Google Play driver (not served here): it needs the
// Play services scheduler, which is not on this device, so it is not available.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver implements Driver {
    public static final int SCHEDULE_RESULT_NO_DRIVER_AVAILABLE = 2;

    public GooglePlayDriver(Context context) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public int schedule(Job job) {
        return SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
    }
}
