/*
 * Maps string theme keys to style resource ids, both AppCompat library styles and this module's
 * own styles, through a static HashMap filled once when the class loads. A singleton kept in a
 * holder class answers lookups by key and can wrap a context in a ContextThemeWrapper for the
 * chosen style. Any key that is not in the map resolves to the AppCompat theme.
 */
package com.torbedor.incentive.redpackage.base.theme;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.torbedor.incentive.redpackage.R;

import java.util.HashMap;

/**
 * 该类是用于提供 theme 主题以及theme 配置内容
 */
public class ThemeProvider {
    public static final String Theme_MaterialComponents = "Theme_MaterialComponents";
    public static final String Theme_AppCompat = "Theme_Appcompat";
    public static final String Theme_AppCompat_Light = "Theme_AppCompat_Light";
    /**
     * Unlike the other keys, this value uses dots, so callers should pass the constant rather than
     * build the string.
     */
    public static final String Theme_AppCompat_Light_NoActionBar = "Theme.AppCompat.Light.NoActionBar";
    public static final String Theme_AppCompat_NoActionBar = "Theme_AppCompat_NoActionBar";
    public static final String Theme_AppCompat_DayNight = "Theme_AppCompat_DayNight";
    public static final String Theme_AppCompat_DayNight_DarkActionBar
            = "Theme_AppCompat_DayNight_DarkActionBar";

    /**
     * This key has no entry in the map, so looking it up returns the AppCompat fallback.
     */
    public static final String Theme_VIDEO_ACTIVITY = "Theme_VideoActivity";
    public static final String Theme_Base_Dialog = "Theme_Base_Dialog";
    public static final String Theme_TransparentDialog = "Theme_TransparentDialog";
    public static final String Theme_BottomSheetDialogBg = "Theme_BottomSheetDialogBg";


    /**
     * Written only in the static initializer; after class initialization it is only read, so
     * lookups take no lock.
     */
    private final static HashMap<String, Integer> themeMaps = new HashMap<>();

    /**
     * 需要建立theme name 与主题的关系
     */
    static {
        themeMaps.put(Theme_MaterialComponents, R.style.MaterialTheme);
        themeMaps.put(Theme_AppCompat, androidx.appcompat.R.style.Theme_AppCompat);
        themeMaps.put(Theme_AppCompat_Light, androidx.appcompat.R.style.Theme_AppCompat_Light);
        themeMaps.put(Theme_AppCompat_DayNight, androidx.appcompat.R.style.Theme_AppCompat_DayNight);
        themeMaps.put(Theme_AppCompat_DayNight_DarkActionBar, androidx.appcompat.R.style.Theme_AppCompat_DayNight_DarkActionBar);
        themeMaps.put(Theme_AppCompat_Light_NoActionBar, androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        themeMaps.put(Theme_AppCompat_NoActionBar, androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);



        themeMaps.put(Theme_Base_Dialog, R.style.BaseDialog);
        themeMaps.put(Theme_TransparentDialog, R.style.TransparentDialog);
        themeMaps.put(Theme_BottomSheetDialogBg, R.style.BottomSheetDialogBg);
    }

    private ThemeProvider() {
    }

    public static ThemeProvider getInstance() {
        return ThemeProviderHolder.getInstance();
    }

    /**
     * The JVM initializes INSTANCE once, when this holder class is first used, which gives lazy,
     * thread-safe creation without synchronization.
     */
    public static class ThemeProviderHolder {
        private static final ThemeProvider INSTANCE = new ThemeProvider();

        private ThemeProviderHolder() {
        }

        public static ThemeProvider getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取主题对应的 context
     */
    public Context getThemeContextByName(Context context, String themeName) {
        // The theme wraps the given context without changing it, and an unknown name falls back to
        // AppCompat.
        int themeId = getThemeIdByName(themeName);
        return new ContextThemeWrapper(context, themeId);
    }

    public int getThemeIdByName(String themeName) {
        // A missing or null key fails containsKey and drops to the fallback; for example,
        // "Theme_VideoActivity" yields the AppCompat id.
        if (themeMaps.containsKey(themeName)) {
            return themeMaps.get(themeName);
        }

        return themeMaps.get(Theme_AppCompat);
    }
}
