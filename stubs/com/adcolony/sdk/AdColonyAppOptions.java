// Stand-in for the AdColony SDK's AdColonyAppOptions (not served here): privacy settings per
// privacy framework.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {
    public static final String GDPR = "GDPR";

    private final Map<String, Boolean> frameworkRequired = new HashMap<>();
    private final Map<String, String> consentStrings = new HashMap<>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        frameworkRequired.put(framework, required);
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        consentStrings.put(framework, consent);
        return this;
    }

    public boolean getPrivacyFrameworkRequired(String framework) {
        Boolean b = frameworkRequired.get(framework);
        return b != null && b;
    }

    public String getPrivacyConsentString(String framework) {
        return consentStrings.get(framework);
    }
}
