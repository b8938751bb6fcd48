// Stand-in for the Tapjoy SDK's Tapjoy entry (not served here): the user's consent value.
package com.tapjoy;

public class Tapjoy {
    private static volatile String userConsent;

    public static void setUserConsent(String value) {
        userConsent = value;
    }

    public static String getUserConsent() {
        return userConsent;
    }
}
