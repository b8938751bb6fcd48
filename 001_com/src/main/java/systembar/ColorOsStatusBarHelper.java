/*
 * Turns dark status bar text on or off for a view or a window on systems where
 * com.color.os.ColorBuild can be loaded. Each method first checks for that class and returns false
 * without changes if it is missing. It then applies darkFlag or plain fullscreen layout, and on
 * API 23 and later also applies the standard light status bar flags through SystemUiHelper.
 */
package systembar;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class ColorOsStatusBarHelper {
    public static final int darkFlag = 0x00000010; //oppo专用黑色状态栏字体设置

    public static boolean setColorOsDarkIcon(View view,boolean isDarkModeEnable){
        try {
            // Only tests whether the class exists; when it is missing nothing is changed.
            Class.forName("com.color.os.ColorBuild");
        } catch (ClassNotFoundException e) {
            return false;
        }

        if (isDarkModeEnable) {
            // setSystemUiVisibility replaces all visibility flags, so the light status bar flag is
            // absent after this call.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | darkFlag);//设置黑色字体
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later this overwrites the flags set just above with the standard ones
            // from SystemUiHelper.
            SystemUiHelper.setViewDarkMode(view,isDarkModeEnable);
        }
        return true;
    }

    public static boolean setColorOsDarkIconForWindow(Window window,boolean isDarkModeEnable){
        try {
            Class.forName("com.color.os.ColorBuild");
        } catch (ClassNotFoundException e) {
            return false;
        }

        if (isDarkModeEnable) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | darkFlag);//设置黑色字体
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The window method does the same through its decor view, so the API 23 step again
            // overwrites the earlier flags.
            SystemUiHelper.setWindowDarkMode(window,isDarkModeEnable);
        }
        return true;
    }
}
