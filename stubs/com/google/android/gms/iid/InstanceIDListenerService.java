// Stand-in for the GCM Instance ID listener service of Google Play services (not served here):
// told when the token must be fetched again; without Play services that never happens.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
