package overlay;

import com.torbedor.iReader.ui.window.AbsWindow;

/**
 * Ad strip laid over a menu window. Window ads come from the ad service, which here answers that
 * there is no ad, so no strip is shown.
 */
public class WindowOverlay {
    public static boolean shouldShowOverlay() {
        return false;
    }

    public static void showOverlay(AbsWindow window) {
    }
}
