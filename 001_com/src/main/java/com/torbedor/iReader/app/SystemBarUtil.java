/*
 * Static helpers that control an activity's status bar and navigation bar: translucency and tint,
 * system UI visibility flags for immersive or menu states, and the navigation bar colour for day
 * or night. The reader config's immersive setting and the general config's night mode decide which
 * flags and colours apply, and reader activities get their own branches. defaultNavigationBarColor
 * is shared state: setDefaultNavigationBarColor changes it, and
 * adjustNavigationBarColorForDayOrNightMode derives the night colour from it. The
 * closeNavigationBar variants hide the bars, while openNavigationBar and
 * openNavigationBarForShowMenu bring them back.
 */
package com.torbedor.iReader.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.View.box.NightShadowRelativeLayout;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.ActivityRalvoLiaNotebook;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivityBase;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;

import app.reader.detainment.ThemeColors;

/**
 * 收拢系统状态栏的相关定制的工具类
 * <p>
 */
public class SystemBarUtil {


    // 初始化navigationBar的颜色为白色
    public static int defaultNavigationBarColor = Color.WHITE;
    public static final String nightModeViewTag = "night_mode_view_tag";

    /**
     * do not use this method directly
     *
     * @param on        {@code true} 沉浸式，{@code false} 非沉浸式
     * @param activity .
     */
    @TargetApi(19)
    public static void setWindowTranslucentFlag(boolean on, Activity activity) {
        // Sets or clears FLAG_TRANSLUCENT_STATUS on the window's LayoutParams and writes them
        // back; other flags keep their values.
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static void adjustNavigationBarColorForDayOrNightMode(ViewGroup rootView) {
        // Acts only on a root that is attached and is one of the three night-shadow layouts;
        // anything else returns at once.
        boolean canDo = false;
        if (rootView != null && rootView.isAttachedToWindow()) {
            boolean isNeedDo = rootView instanceof NightShadowFrameLayout ||
                    rootView instanceof NightShadowLinearLayout ||
                    rootView instanceof NightShadowRelativeLayout;
            if (isNeedDo) {
                canDo = true;
            }
        }
        if (!canDo) {
            return;
        }
        Activity activity;
        // The target activity comes from the view's context, falling back to the current activity
        // when that context is not an Activity.
        if (rootView.getContext() instanceof Activity) { //获取当前实际想要调整的activity
            activity = (Activity) rootView.getContext();
        } else {
            activity = APP.getCurrActivity();
        }
        if (activity == null) {
            return;
        }

        View fatherView = rootView.getRootView();
        if (fatherView == null || !fatherView.isAttachedToWindow()) {
            return;
        }
        // The Window is read by reflection from the root view's mWindow field, because the view's
        // window can differ from the activity's own.
        Object oWindow = Util.getField(fatherView, "mWindow");
        if (!(oWindow instanceof Window)) {
            return;
        }
        Window windowOfFather = (Window) oWindow;
        // A reader activity's own window is left alone here, with the PDF reader matched by class
        // name; a different window shown above it still gets coloured.
        boolean isSameWindow = windowOfFather == activity.getWindow();
        //阅读器内 根据配置确定该不该做处理
        if ((activity instanceof Activity_RalvoLia_TXT
                || activity instanceof ActivityCartoon
                || activity instanceof Activity_RalvoLia_HTML
                || activity.getClass().getName().equals("com.torbedor.iReader.PDF2.ui.ActivityPDF2")
                || activity instanceof ActivityRalvoLiaNotebook) && isSameWindow) {
            return;
        }
        // At night the default colour is blended 60% toward black; example: white gives each
        // channel 255 × 0.4 = 102, that is 0xFF666666. Lock-screen and icon-edit activities are
        // never recoloured.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            //底色叠加黑色
            int resultBgOneColor = ColorUtils.blendARGB(defaultNavigationBarColor, Color.BLACK, 0.6f);
            if (!(activity instanceof AppLockActivityBase) && !(activity instanceof ActivityUploadIconEdit)) {
                SystemBarUtil.setNavigationBarColor(windowOfFather, resultBgOneColor);
            }
        } else {
            if (!(activity instanceof AppLockActivityBase) && !(activity instanceof ActivityUploadIconEdit)) {
                SystemBarUtil.setNavigationBarColor(windowOfFather, defaultNavigationBarColor);
            }
        }
    }

    public static void setNavigationBarColor(Window window, int color) {
        window.setNavigationBarColor(color);
    }

    public static void closeNavigationBar(Activity activity) {
        Context context = activity.getApplicationContext();

        // Full immersion applies when the setting is on and the device supports it; otherwise only
        // devices with a soft navigation bar are changed.
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(context)) {
            SystemBarUtil.setNavVisibility(false, activity, true);
        } else {
            //不可以全屏但是可以关闭导航栏
            if (DeviceInfor.hasSoftNavBar(context)) {
                // A reader in landscape with immersion on hides the bar, unless gesture navigation
                // is on, in which case nothing changes.
                if (activity instanceof Activity_RalvoLia_TXT
                        || activity instanceof Activity_RalvoLia_HTML
                        || activity instanceof ActivityCartoon) {
                    ActivityBase ab = (ActivityBase) activity;
                    ab.isScreenPortrait();
                    // 横屏且开启沉浸式时，无手势导航则隐藏导航栏
                    if (!ab.isScreenPortrait() && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
                        if (DeviceInfor.isGestureNavEnabled(activity)) {
                            return;
                        }
                        SystemBarUtil.setNavVisibility(false, activity, true);
                        return;

                    }

                }
                // Newer systems clear every flag so the bar stays shown; older ones are given the
                // low-profile flag.
                if (DeviceInfor.isNavBarShown()) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            }
        }
    }

    /**
     * 只是一个超简化版的closeNavigationBar，不带任何逻辑
     *
     * @param activity
     */
    public static void closeNavigationBarImmersive(Activity activity) {
        Context context = activity.getApplicationContext();

        if (DeviceInfor.isCanImmersive(context)) {
            SystemBarUtil.setNavVisibility(false, activity, true);
        } else {
            //不可以全屏但是可以关闭导航栏
            if (DeviceInfor.hasSoftNavBar(context)) {
                // The fallback only dims the system bars with low profile; the navigation bar
                // stays visible.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

            }
        }
    }

    public static void closeNavigationBar(Activity activity, boolean isFullScreen) {
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(activity.getApplicationContext())) {
            SystemBarUtil.setNavVisibility(false, activity, true);
        } else {
            if (DeviceInfor.hasSoftNavBar(activity.getApplicationContext())) {
                // Without immersion the bar is only dimmed; with isFullScreen the status bar is
                // also hidden, sticky immersive lets a swipe reveal it briefly, and layout stays
                // stable.
                int nvFlag = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                if (isFullScreen) {
                    nvFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                activity.getWindow().getDecorView().setSystemUiVisibility(nvFlag);
            }
        }
    }

    public static void setNavVisibility(boolean visible, Activity activity, boolean isHeightApi) {
        int newVis;
        // Hiding lays content out under both bars and hides both bars with sticky immersion.
        // Showing keeps only the layout flags, so the content keeps its full-screen layout while
        // the bars return, without a resize.
        if (!visible) {
            newVis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            // FLAG_FORCE_NOT_FULLSCREEN is added only when showing the bars with isHeightApi set.
            if (isHeightApi) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            newVis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(newVis);
    }

    public static void openNavigationBar(Activity activity) {
        // 阅读器内恢复默认的导航栏颜色
        if (activity instanceof Activity_RalvoLia_TXT
                || activity instanceof Activity_RalvoLia_HTML
                || activity instanceof ActivityCartoon) {
            // Reader activities first get the default navigation colour back, and only when the
            // current colour differs.
            if (activity.getWindow().getNavigationBarColor() != SystemBarUtil.getDefaultNavigationBarColor()) {
                SystemBarUtil.setNavigationBarColor(activity.getWindow(), SystemBarUtil.getDefaultNavigationBarColor());
            }
        }
        openNavigationBarForShowMenu(activity);
    }

    public static void openNavigationBarForShowMenu(Activity activity) {
        // Shows the bars through setNavVisibility without forcing non-fullscreen; with immersion
        // off, soft-nav devices have all visibility flags cleared instead.
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(activity.getApplicationContext())) {

            SystemBarUtil.setNavVisibility(true, activity, false);
        } else {
            if (DeviceInfor.hasSoftNavBar(activity.getApplicationContext())) {

                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

    }

    public static SystemBarTintManager getSystemBar(Activity activity) {
        try {
            // Same as getSystemBar(activity, false), returning null if it throws.
            return getSystemBar(activity, false);
        } catch (Throwable e) {
            return null;
        }
    }

    public static SystemBarTintManager getSystemBar(Activity activity, boolean isColor) {
        try {
            // Makes the status bar translucent, then tints it with the theme background when
            // isColor is set and that colour is non-zero, and with read_menu_bg otherwise. The
            // status tint is switched off again before returning, so setSystemBarEnabled has to
            // turn it on; any failure returns null.
            setWindowTranslucentFlag(true, activity);
            SystemBarTintManager mTintManager = new SystemBarTintManager(activity);
            // 使能状态栏
            mTintManager.setStatusBarTintEnabled(true);

            mTintManager.setNavigationBarTintEnabled(true);
            if (isColor && ThemeColors.backgroundColor != 0)
                mTintManager.setStatusBarTintColor(ThemeColors.backgroundColor);
            else mTintManager.setStatusBarTintResource(R.color.read_menu_bg);
            mTintManager.setStatusBarTintEnabled(false);
            return mTintManager;
        } catch (Throwable e) {
        }
        return null;
    }

    public static void setDefaultNavigationBarColor(int color) {
        SystemBarUtil.defaultNavigationBarColor = color;
    }

    public static int getNightNavigationBarColor() {
        // -1 marks the value as not yet computed; the result is white blended 60% toward black,
        // 0xFF666666, whatever defaultNavigationBarColor holds.
        if (nightNavigationBarColor == -1) {
            nightNavigationBarColor = ColorUtils.blendARGB(Color.WHITE, Color.BLACK, 0.6f);
        }
        return nightNavigationBarColor;
    }

    public static void setSystemBarEnabled(SystemBarTintManager tintManager, boolean b) {
        // Null managers are ignored, and errors from the tint manager are swallowed.
        if (tintManager == null) {
            return;
        }
        try {
            tintManager.setStatusBarTintEnabled(b);
        } catch (Throwable e) {
        }
    }

    public static int getDefaultNavigationBarColor() {
        return defaultNavigationBarColor;
    }

    public static void setSystemBarNoFull(Activity activity) {
        setWindowTranslucentFlag(false, activity);
    }

    public static void setSystemBarTheme(SystemBarTintManager tintManager) {
        if (tintManager == null) {
            return;
        }
        // A zero ThemeColors.backgroundColor falls back to read_menu_bg.
        if (ThemeColors.backgroundColor != 0) {
            tintManager.setStatusBarTintColor(ThemeColors.backgroundColor);
        } else {
            tintManager.setStatusBarTintResource(R.color.read_menu_bg);
        }
    }

    /** Main screens: the content draws under a transparent status bar, icons dark by day. */
    public static void initMainStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        ui.statusbar.StatusBarUtil.makeStatusBarTransparent(activity);
        // Passes true in day mode and false at night.
        ui.statusbar.StatusBarUtil.setStatusBarMode(activity, !ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
    }

    /** Like initMainStatusBar, and the window lays out under the status bar. */
    public static void setMainStatusBarTransparent(Activity activity) {
        initMainStatusBar(activity);
        View decor = activity.getWindow().getDecorView();
        // Adds the layout flags to the existing ones instead of replacing them.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Plain pages: the status bar takes the theme's status bar colour. */
    public static void initBaseStatusBar(Activity activity) {
        initBaseStatusBar(activity, ui.statusbar.StatusBarUtil.getStatusBarColor());
    }

    /** The status bar takes the colour given; icons are dark on a light colour. */
    public static void initBaseStatusBar(Activity activity, int color) {
        // lightIcons is true when luminance is below 0.5; for example, black (0.0) gives light
        // icons and white (1.0) gives dark icons.
        initBaseStatusBar(activity, color, ColorUtils.calculateLuminance(color) < 0.5);
    }

    public static void initBaseStatusBar(Activity activity, int color, boolean lightIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds, and translucency must be cleared, for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
        ui.statusbar.StatusBarUtil.setStatusBarMode(activity, !lightIcons);
    }

    /**
     * Cache for getNightNavigationBarColor; -1 means not computed yet.
     */
    public static int nightNavigationBarColor = -1;
}
