/*
 * Sets status bar icon darkness on systems whose WindowManager.LayoutParams has the meizuFlags
 * field and the MEIZU_FLAG_DARK_STATUS_BAR_ICON constant, reached through reflection. The window
 * method changes the window's own attributes; the view method updates the layout of a view already
 * added to a WindowManager. Both also apply the standard light status bar flags on API 23 and
 * later, and return false when the fields are missing.
 */
package systembar;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Field;

public class MeizuStatusBarHelper {
    /**
     * Returns false only for a null window; otherwise the translucent status flag is set.
     */
    public static boolean setTranslucentStatus(Window window, boolean isEnable) {
        if (window != null) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            // The flag is ORed in, so other flags already in the window attributes stay as they
            // are.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // getAttributes is followed by setAttributes so the window picks up the change.
            window.setAttributes(winParams);
            return true;
        }
        return false;
    }

    public static boolean setMeizuDarkIcon(Window window, boolean isEnable) {

        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The constant is static, so it is read with a null object, while meizuFlags is
                // read from this window's own params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isEnable) {
                    // Only the dark icon bit is changed: with the bit at 0x200 and meizuFlags at
                    // 0x1, enabling gives 0x201 and disabling gives 0x1 again.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the params back is required; changing the field alone would not update
                // the window.
                window.setAttributes(lp);
                //同时设置flyMe特性状态栏变色
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemUiHelper.setWindowDarkMode(window,isEnable);
                }
                return true;
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
        return false;
    }

    /**
     * For views added directly to a WindowManager, so the caller must supply the same params and
     * root view it used for that window.
     */
    public static boolean setMeizuDarkIconForView(WindowManager winManager, WindowManager.LayoutParams lp, View root, boolean isEnable) {
        try {
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isEnable) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // updateViewLayout applies the changed params to a view already added through
            // winManager.
            winManager.updateViewLayout(root, lp);
            //同时设置flyMe特性状态栏变色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Unlike the window method, this applies the standard flags to root itself rather
                // than to a decor view.
                SystemUiHelper.setViewDarkMode(root,isEnable);
            }
            return true;
        } catch (Throwable e) {
            LOG.e(e);
            return false;
        }
    }
}
