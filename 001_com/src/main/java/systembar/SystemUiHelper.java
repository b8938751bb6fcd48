/*
 * Sets the standard status bar flags on a view or on a window's decor view, adding the light
 * status bar flag for dark text. The vendor helpers call it on API 23 and later after their own
 * flags. Both methods always return true.
 */
package systembar;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;

/**
 * InlinedApi is suppressed because the light status bar flag is API 23; callers check the SDK
 * level before calling.
 */
@SuppressLint("InlinedApi")
public class SystemUiHelper {
    public static boolean setViewDarkMode(View root, boolean isDarkMode){
        if (isDarkMode) {
            // setSystemUiVisibility replaces every visibility flag, so fullscreen layout is always
            // set and any flag not listed here is cleared.
            root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return true;
    }

    public static boolean setWindowDarkMode(Window window,boolean isDarkMode){
        if (isDarkMode) {
            // Same flags as setViewDarkMode, applied to the window's decor view.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return true;
    }

}
