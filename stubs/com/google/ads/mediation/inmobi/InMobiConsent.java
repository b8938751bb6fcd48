// Stand-in for the AdMob InMobi mediation adapter's InMobiConsent (not served here): the GDPR
// consent object handed to InMobi.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {
    private static JSONObject consentObj = new JSONObject();

    public static void updateGDPRConsent(JSONObject consent) {
        consentObj = consent;
    }

    public static JSONObject getConsentObj() {
        return consentObj;
    }
}
