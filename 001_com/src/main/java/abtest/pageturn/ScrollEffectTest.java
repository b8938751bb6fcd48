package abtest.pageturn;

import com.torbedor.iReader.app.APP;

/**
 * A/B switch: the default page-turn effect becomes the scroll effect. The group is the one stored
 * for this install (key "scroll_effect" of the "ab_test" preferences); no group, no change.
 */
public class ScrollEffectTest {
    public static boolean isEnabled() {
        return APP.getAppContext().getSharedPreferences("ab_test", APP.getPreferenceMode())
                .getBoolean("scroll_effect", false);
    }
}
