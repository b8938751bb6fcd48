package abtest.font;

import com.torbedor.iReader.app.APP;

/**
 * A/B switch: new readers get "Times New Roman" as the default Latin font. The group is the one
 * stored for this install (key "english_font" of the "ab_test" preferences); no group, no change.
 */
public class EnglishFontTest {
    public static boolean isEnabled() {
        return APP.getAppContext().getSharedPreferences("ab_test", APP.getPreferenceMode())
                .getBoolean("english_font", false);
    }
}
