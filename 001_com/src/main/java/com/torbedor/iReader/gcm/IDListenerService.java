/*
 * On a GCM token refresh, starts RegistrationIntentService to upload the token and resubscribe to
 * topics. It also fetches the token directly and passes it to AppsFlyer for uninstall tracking.
 * Any failure in that fetch is swallowed, and only the AppsFlyer update is skipped.
 */
package com.torbedor.iReader.gcm;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.vellelor.iReader.R;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;

public class IDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);

        try {
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            String tok = instanceID.getToken(getString(R.string.ga_gcm_defaultSenderId),
                    "GCM", null);

            // A null token is not passed on to AppsFlyer.
            if (tok != null) {
                AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), tok);
            }
        } catch (Throwable e) {
        }
    }
}
