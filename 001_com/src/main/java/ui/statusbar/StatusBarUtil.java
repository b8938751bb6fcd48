/*
 * Works out once which mechanism can switch the status bar icons between dark and light, stores
 * the result in the static currentMode, and reuses it for the rest of the process.
 * setStatusBarMode and setStatusBarModeForWindow try the vendor helpers in a fixed order, and the
 * first one that succeeds decides the mode. Trying a helper also applies the icon setting as a
 * side effect. Later calls go straight to the remembered helper. The padding, flag and color
 * methods, as well as getStatusBarColor, isLegacyMode and isModeAboveThree, all branch on
 * currentMode, so their results depend on whether a probe has already run.
 */
package ui.statusbar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;

import systembar.AliyunStatusBarHelper;
import systembar.ColorOsStatusBarHelper;
import systembar.MeizuStatusBarHelper;
import systembar.MiuiStatusBarHelper;
import systembar.SystemUiHelper;
import systembar.VivoOsVersion;

public class StatusBarUtil {
    /**
     * The numeric order matters: getStatusBarColor and isModeAboveThree compare modes with < and
     * <=, so renumbering changes which modes count as below or above MODE_ANDROID_M (4).
     */
    public static final int MODE_RESERVED = 1;
    public static final int MODE_LEGACY = 2;//Android M以下，无可用的状态栏图标适配
    public static final int MODE_NUBIA = 3;//Nubia，Android M+
    public static final int MODE_ANDROID_M = 4;//Android M+
    public static final int MODE_MIUI_LEGACY = 5;//MIUI，Android M以下
    public static final int MODE_MIUI = 6;//MIUI，Android M+
    public static final int MODE_MEIZU = 7;//Meizu
    public static final int MODE_ALIYUN = 8;//Aliyun
    public static final int MODE_VIVO = 9;//Vivo
    public static final int MODE_COLOR_OS = 10;//OPPO,ColorOS

    public static final int STATUS_UNSET = 0;
    /**
     * Shared by every caller and both probe methods, and not synchronized. It is set by the first
     * probe, and nothing here sets it back to STATUS_UNSET.
     */
    public static int currentMode = STATUS_UNSET;

    /**
     * In night mode the input color is ignored and 60% black is returned: round(255 * 0.6) = 153,
     * so the result is alpha 153 with RGB 0, 0, 0.
     */
    public static int getNightColor(int color) {
        int nightColor = color;
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            nightColor = Color.argb(Math.round(255 * 0.6f), 0, 0, 0);
        }
        return nightColor;
    }

    /**
     * Adds statusBarHeight to the content view's current top padding and sets left, right and
     * bottom padding to 0. Each call adds again: with a height of 60, an initial padding of 0
     * becomes 60, and a second call makes it 120. A null activity returns immediately.
     */
    public static void applyStatusBarPadding(final Activity activity, final int statusBarHeight, int windowBackgroundStyle) {
        int api = android.os.Build.VERSION.SDK_INT;
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View contentView = window.getDecorView().findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.setPadding(0, contentView.getPaddingTop() + statusBarHeight, 0, 0);
        }

        // In these modes the status bar is made translucent instead of colored.
        if (currentMode == MODE_MIUI_LEGACY || currentMode == MODE_MEIZU || currentMode == MODE_ALIYUN) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (api >= Build.VERSION_CODES.M) {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(0);
        } else {
            // Below API 23, only Vivo with a non-zero background style stays translucent. Every
            // other case lays content out under a transparent status bar.
            if (currentMode == MODE_VIVO && windowBackgroundStyle != 0) {
                window.addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(0);
        }
    }

    /**
     * Only direct children of android.R.id.content that are ViewGroups are changed. The activity
     * must be non-null and must have a content view.
     */
    public static void fitChildrenToSystemWindows(Activity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View childAt = container.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                childAt.setFitsSystemWindows(true);
                ((ViewGroup) childAt).setClipToPadding(true);
            }
        }
    }

    /**
     * On the first call, whichever helper succeeds first both decides the mode and applies the
     * icon setting. The Vivo branch only checks for support, so on the first call it records the
     * mode without changing the icons; icons are set through SystemUiHelper from the second call
     * on. Returns the mode that is now cached.
     */
    public static int setStatusBarMode(Activity activity, boolean isLightMode) {
        Window window = activity.getWindow();
        if (currentMode == STATUS_UNSET) {
            int api = android.os.Build.VERSION.SDK_INT;
            if (VivoOsVersion.isVivoDarkIconSupported()) {
                currentMode = MODE_VIVO;
            } else if (MeizuStatusBarHelper.setMeizuDarkIcon(window, isLightMode)) {
                currentMode = MODE_MEIZU;
            } else if (MiuiStatusBarHelper.setMiuiDarkIcon(window, isLightMode)) {
                if (api >= Build.VERSION_CODES.M) {
                    currentMode = MODE_MIUI;
                } else {
                    currentMode = MODE_MIUI_LEGACY;
                }
            } else if (AliyunStatusBarHelper.setActivityDarkBar(activity, isLightMode)) {
                currentMode = MODE_ALIYUN;
            } else if (ColorOsStatusBarHelper.setColorOsDarkIconForWindow(window, isLightMode)) {//OPPO,ColorOS
                currentMode = MODE_COLOR_OS;
            } else if (api >= Build.VERSION_CODES.M) {
                SystemUiHelper.setWindowDarkMode(window, isLightMode);
                // Nubia gets the same icon handling as plain Android M+. The separate mode only
                // affects isLegacyMode and getStatusBarColor.
                if ("nubia".equalsIgnoreCase(Build.BRAND)) {
                    currentMode = MODE_NUBIA;
                } else {
                    currentMode = MODE_ANDROID_M;
                }
            } else {
                currentMode = MODE_LEGACY;
            }
        } else {
            // A cached MODE_LEGACY (or MODE_RESERVED) matches none of these branches, so nothing
            // is changed.
            if (currentMode == MODE_MEIZU) {
                MeizuStatusBarHelper.setMeizuDarkIcon(window, isLightMode);
            } else if (currentMode == MODE_MIUI_LEGACY || currentMode == MODE_MIUI) {
                MiuiStatusBarHelper.setMiuiDarkIcon(window, isLightMode);
            } else if (currentMode == MODE_ALIYUN) {
                AliyunStatusBarHelper.setActivityDarkBar(activity, isLightMode);
            } else if (currentMode == MODE_COLOR_OS) {
                ColorOsStatusBarHelper.setColorOsDarkIconForWindow(window, isLightMode);
            } else if (currentMode == MODE_VIVO || currentMode == MODE_NUBIA || currentMode == MODE_ANDROID_M) {
                SystemUiHelper.setWindowDarkMode(window, isLightMode);
            }
        }
        return currentMode;
    }

    /**
     * Variant for a view added through WindowManager. It shares currentMode with setStatusBarMode,
     * so whichever runs first fixes the mode for both. Here Vivo is checked after Meizu, MIUI and
     * Aliyun, not first as in the activity path.
     */
    public static int setStatusBarModeForWindow(WindowManager wm, WindowManager.LayoutParams params, View view, boolean isLightMode) {
        if (currentMode == STATUS_UNSET) {
            int api = android.os.Build.VERSION.SDK_INT;
            if (MeizuStatusBarHelper.setMeizuDarkIconForView(wm, params, view, isLightMode)) {
                currentMode = MODE_MEIZU;
            } else if (MiuiStatusBarHelper.setMiuiDarkIconForView(wm, params, view, isLightMode)) {
                if (api >= Build.VERSION_CODES.M) {
                    currentMode = MODE_MIUI;
                } else {
                    currentMode = MODE_MIUI_LEGACY;
                }
            } else if (AliyunStatusBarHelper.setAliyunDarkBar(view, isLightMode)) {
                currentMode = MODE_ALIYUN;
            } else if (VivoOsVersion.isVivoDarkIconSupported()) {
                currentMode = MODE_VIVO;
            } else if (ColorOsStatusBarHelper.setColorOsDarkIcon(view, isLightMode)) {
                currentMode = MODE_COLOR_OS;
            } else if (api >= Build.VERSION_CODES.M) {
                SystemUiHelper.setViewDarkMode(view, isLightMode);
                if ("nubia".equalsIgnoreCase(Build.BRAND)) {
                    currentMode = MODE_NUBIA;
                } else {
                    currentMode = MODE_ANDROID_M;
                }
            } else {
                currentMode = MODE_LEGACY;
            }
        } else {
            if (currentMode == MODE_MEIZU) {
                MeizuStatusBarHelper.setMeizuDarkIconForView(wm, params, view, isLightMode);
            } else if (currentMode == MODE_MIUI_LEGACY || currentMode == MODE_MIUI) {
                MiuiStatusBarHelper.setMiuiDarkIconForView(wm, params, view, isLightMode);
            } else if (currentMode == MODE_ALIYUN) {
                AliyunStatusBarHelper.setAliyunDarkBar(view, isLightMode);
            } else if (currentMode == MODE_COLOR_OS) {
                ColorOsStatusBarHelper.setColorOsDarkIcon(view, isLightMode);
            } else if (currentMode == MODE_VIVO || currentMode == MODE_NUBIA || currentMode == MODE_ANDROID_M) {
                SystemUiHelper.setViewDarkMode(view, isLightMode);
            }
        }
        return currentMode;
    }

    /**
     * Returns true only when setting the layout flags and the color raised no exception. A dialog
     * without a window leads to a caught exception and a return of false.
     */
    public static boolean setDialogStatusBarColor(Dialog dialog, int steamColor) {
        boolean _steamColorSet = false;
        try {
            Window window = dialog.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(steamColor);
            _steamColorSet = true;

        } catch (Exception e) {
            LOG.e(e);
        }
        return _steamColorSet;
    }

    public static void makeStatusBarTransparent(Activity activity) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect, and
        // translucent status is cleared so it does not override the transparent color. Translucent
        // navigation is added.
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 根据当前的状态栏模式和主题返回状态栏颜色
     */
    public static int getStatusBarColor() {
        // Any mode below 4 counts, including STATUS_UNSET (0) and MODE_NUBIA (3). For example,
        // with mode 2 and a theme that needs a cover, the cover color is returned; with mode 6 the
        // bookshelf color is always returned.
        return (currentMode < MODE_ANDROID_M && ThemeUtil.needAddStatusCover()) ?
                ThemeManager.getInstance().getColor(R.color.theme_statusbar_cover_color) : ThemeManager.getInstance().getColor(R.color.theme_bookshelf_statusbar_color);
    }

    public static boolean isLegacyMode() {
        // Nubia counts as legacy here, even though its icons are switched through SystemUiHelper.
        return MODE_LEGACY == currentMode || MODE_NUBIA == currentMode;
    }

    public static boolean isModeAboveThree() {
        // True for modes 4 through 10. MODE_MIUI_LEGACY (5) is included even though it is chosen
        // below API 23.
        return MODE_ANDROID_M <= currentMode;
    }

    public static void applyTransparentStatusBar(Activity activity) {
        // Delegates directly; the result does not depend on currentMode.
        makeStatusBarTransparent(activity);
    }
}
