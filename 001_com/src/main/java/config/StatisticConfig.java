package config;

import app.privacy.PrivacyPolicyHelper;

/**
 * Whether statistics may be recorded and sent: only after the user accepted the privacy policy.
 */
public class StatisticConfig {
    public static boolean isEnabled() {
        return PrivacyPolicyHelper.hasAcceptedPrivacy();
    }
}
