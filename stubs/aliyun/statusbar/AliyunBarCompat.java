// Stand-in for the YunOS (Aliyun OS) status-bar compat calls: it reaches the system's
// com.aliyun.ams.systembar.SystemBarColorManager by reflection, which only that OS ships.
package aliyun.statusbar;

import android.view.Window;

import java.lang.reflect.Method;

public final class AliyunBarCompat {
    private static final String MANAGER = "com.aliyun.ams.systembar.SystemBarColorManager";

    /** The window's system bar colour manager, or null where the OS has none. */
    public static Object getColorManager(Window window) throws Exception {
        Class<?> cls;
        try {
            cls = Class.forName(MANAGER);
        } catch (ClassNotFoundException e) {
            return null;
        }
        return cls.getConstructor(Window.class).newInstance(window);
    }

    /** Asks the manager for dark (true) or light status bar icons. */
    public static void setDarkMode(Object manager, Window window, boolean dark) throws Exception {
        Method method = manager.getClass().getMethod("setStatusBarDarkMode", Window.class, boolean.class);
        method.invoke(manager, window, dark);
    }
}
