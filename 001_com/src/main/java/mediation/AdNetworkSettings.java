package mediation;

import android.os.Bundle;

/**
 * Extras handed to the mediated video network with a rewarded-video request: whether it shows its
 * own notice before and after the video.
 */
public class AdNetworkSettings {
    public static final String KEY_SHOW_PRE_POPUP = "show_pre_popup";
    public static final String KEY_SHOW_POST_POPUP = "show_post_popup";

    private static boolean showPrePopup;
    private static boolean showPostPopup;

    public static void setShowPrePopup(boolean show) {
        showPrePopup = show;
    }

    public static void setShowPostPopup(boolean show) {
        showPostPopup = show;
    }

    public static Bundle build() {
        Bundle extras = new Bundle();
        extras.putBoolean(KEY_SHOW_PRE_POPUP, showPrePopup);
        extras.putBoolean(KEY_SHOW_POST_POPUP, showPostPopup);
        return extras;
    }
}
