/*
 * Sets dark status bar text on systems that provide the
 * android.view.MiuiWindowManager$LayoutParams class, reading its EXTRA_FLAG_STATUS_BAR_DARK_MODE
 * constant through reflection. The window method calls the window's setExtraFlags method; the view
 * method writes extraFlags into layout params and updates a view already added to a WindowManager.
 * On API 23 and later both also set the standard light status bar flags, and both return false
 * when the vendor class or members are missing.
 */
package systembar;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiuiStatusBarHelper {
    public static boolean setMiuiDarkIcon(Window window, boolean isEnable) {
        // Stays false for a null window or any reflection failure, and becomes true only after
        // every step succeeds.
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object argument does not select which value is read.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isEnable) {
                    // setExtraFlags takes a value and a mask, so passing the flag as both sets
                    // just that bit.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    // Value 0 with the flag as mask clears only the dark mode bit and leaves other
                    // extra flags alone.
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                //同时设置系统状态栏字体颜色
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isEnable) {
                        // The decor view gets the light status bar flag only when dark text is
                        // requested, matching the vendor flag set above.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
                result = true;
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
        return result;
    }

    public static boolean setMiuiDarkIconForView(WindowManager winManager, WindowManager.LayoutParams lp, View view, boolean isEnable) {
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            if (isEnable) {
                // Unlike the mask form above, this writes the whole extraFlags value: exactly the
                // dark mode flag, or 0 when disabling.
                Util.setField(lp,"extraFlags",darkModeFlag);
            } else {
                Util.setField(lp,"extraFlags",0);//清除黑色字体
            }
            // Applies the changed params to a view already added through winManager; lp must be
            // that view's current params.
            winManager.updateViewLayout(view,lp);
            //同时设置系统状态栏字体颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isEnable) {
                    // Visibility flags are set on the given view directly, with no decor view
                    // involved.
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
            return true;
        } catch (Throwable e) {
            LOG.e(e);
            return false;
        }
    }
}
