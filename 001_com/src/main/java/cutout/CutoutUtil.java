package cutout;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.torbedor.iReader.app.APP;

/**
 * Height of the display cutout (notch) of the activity in front; 0 without one.
 */
public final class CutoutUtil {

    private CutoutUtil() {
    }

    public static int getCutoutHeight() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        Activity activity = APP.getCurrActivity();
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
