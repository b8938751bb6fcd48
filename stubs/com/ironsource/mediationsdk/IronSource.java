// Stand-in for the ironSource mediation SDK's IronSource entry (not served here): the ad unit
// kinds and the user's consent; no ad network stands behind it, so no ad is ever available.
package com.ironsource.mediationsdk;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    private static volatile boolean consent;

    public static void setConsent(boolean given) {
        consent = given;
    }

    public static boolean hasConsent() {
        return consent;
    }
}
