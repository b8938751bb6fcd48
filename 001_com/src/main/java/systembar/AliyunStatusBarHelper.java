/*
 * Switches status bar icons between dark and light on systems that provide the aliyun system bar
 * classes. One method goes through the colour manager that AliyunBarCompat returns for an
 * activity's window, and the other sets system UI visibility flags on a view. Each returns false
 * when the vendor support is missing or an error occurs, so callers can try another method.
 */
package systembar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

import aliyun.statusbar.AliyunBarCompat;
import aliyun.statusbar.AliyunBarFlags;

/**
 * 阿里云系统状态栏设置帮助
 */
public class AliyunStatusBarHelper {
    public static boolean setActivityDarkBar(Activity activity, boolean isDark) {
        Window window = activity.getWindow();
        try {
            // A null manager means the system offers no colour manager for this window, so false
            // is returned without changing anything.
            Object object = AliyunBarCompat.getColorManager(window);
            if (object != null) {
                AliyunBarCompat.setDarkMode(object, window, isDark);
                return true;
            }
        }catch (Throwable e){
            LOG.e(e);
        }
        return false;
    }
    public static boolean setAliyunDarkBar(View view,boolean isDark){
        try {
            // loadClass throws ClassNotFoundException when the vendor class is absent, which leads
            // to false.
            Class aliyunClass = IreaderApplication.getInstance().getClassLoader().loadClass("com.aliyun.ams.systembar.SystemBarColorManager");
            if(aliyunClass == null){
                return false;
            }

            if(isDark){
                // Below API 23 a dark request changes no flags but still returns true.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    view.setSystemUiVisibility(AliyunBarFlags.DARK_ICON_FLAG | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                // Setting only the fullscreen layout flag replaces the previous visibility flags,
                // so any light or dark icon flag is cleared.
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            return true;
        } catch (ClassNotFoundException e) {
            LOG.e(e);
        }

        return false;
    }
}
