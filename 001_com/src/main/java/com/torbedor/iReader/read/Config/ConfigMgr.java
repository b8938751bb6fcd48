/*
 * Holds the reader's settings in one shared instance. getInstance builds it on first use, and init
 * then copies the bundled theme files into the shared-preferences folder. init also posts a scan
 * of that folder, which fills three ordered theme maps (day, style, layout), and loads the read
 * and general configs right away. Because the theme maps are filled later than the configs, they
 * can still be empty just after construction. getReadConfig and getGeneralConfig reload their
 * config whenever the field is null, and getBackgroundColor combines the two.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import app.style.EntryItem;
import app.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigMgr {
    /**
     * Set by the first getInstance call; the constructor runs init, so that first caller pays for
     * copying the theme files and reading both configs.
     */
    public static ConfigMgr instance;
    public Config_Read readConfig;
    public boolean flag;
    public Config_General generalConfig;
    /** Set while a book is opened from a restored backup database; reader prompts wait until it clears. */
    public boolean mBakDBBookOpening;

    /**
     * Keyed by theme file name without extension, in insertion order. loadThemes never clears
     * these maps, so a repeated scan replaces values for existing names but keeps each key's first
     * position.
     */
    public final Map<String, EntryItem> dayThemes = new LinkedHashMap<>();
    public final Map<String, EntryItem> styleThemes = new LinkedHashMap<>();
    public final Map<String, EntryItem> layoutThemes = new LinkedHashMap<>();

    public ConfigMgr() {
        init();
    }

    private void initGeneral() {
        generalConfig = Config_General.load();
    }

    public static ConfigMgr getInstance() {
        if (instance == null) {
            instance = new ConfigMgr();
        }
        return instance;
    }

    /**
     * Builds one list per map from a single directory scan, then copies each list into its map;
     * being synchronized on this instance keeps two scans from interleaving their puts.
     */
    private synchronized void loadThemes() {
        ArrayList<EntryItem> dayItems = new ArrayList<>();
        ArrayList<EntryItem> styleItems = new ArrayList<>();
        ArrayList<EntryItem> layoutItems = new ArrayList<>();
        // The filter is used only for its side effect: it always returns false, so list returns no
        // names and every theme is gathered inside the lambda.
        new File(PATH.getSharedPrefsDir()).list((File file, String name) -> {
            if (name.startsWith("theme")) {
                if ("theme_user".equals(FILE.getNameNoPostfix(name))) {
                    // The custom theme has no keys to read, so it gets a fixed placeholder in all
                    // three lists and skips the preference lookup below.
                    EntryItem themeItem = new EntryItem();
                    themeItem.entryName = FILE.getNameNoPostfix(name);
                    themeItem.entryThumb = "@string/custom";
                    themeItem.entryPath = "";
                    themeItem.sortOrder = -1000;

                    dayItems.add(themeItem);
                    styleItems.add(themeItem);
                    layoutItems.add(themeItem);
                    return false;
                }

                SharedPreferences sp = null;
                try {
                    sp = APP.getAppContext().getSharedPreferences(FILE.getNameNoPostfix(name), APP
                            .getPreferenceMode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (sp == null) {
                    return false;
                }

                // One file can add entries to any of the three lists, one for each name key it
                // holds. Example: a theme file with DayThemeName and StyleName but no LayoutName
                // shows up only in dayThemes and styleThemes.
                if (sp.contains("DayThemeName")) {
                    EntryItem themeItem = new EntryItem();
                    themeItem.entryName = FILE.getNameNoPostfix(name);
                    themeItem.entryThumb = sp.getString("DayThemeName", "@string/custom");
                    themeItem.entryPath = sp.getString("DayThumb", "");
                    themeItem.sortOrder = sp.getInt("ThemeWeight", 0);

                    dayItems.add(themeItem);
                }

                if (sp.contains("StyleName")) {
                    EntryItem themeItem = new EntryItem();
                    themeItem.entryName = FILE.getNameNoPostfix(name);
                    themeItem.entryThumb = sp.getString("StyleName", "@string/custom");
                    themeItem.entryPath = sp.getString("StyleThumb", "");
                    themeItem.sortOrder = sp.getInt("StyleWeight", 0);

                    styleItems.add(themeItem);
                }

                if (sp.contains("LayoutName")) {
                    EntryItem themeItem = new EntryItem();
                    themeItem.entryName = FILE.getNameNoPostfix(name);
                    themeItem.entryThumb = sp.getString("LayoutName", "@string/custom");
                    // Layout entries get no entryPath; only the day and style entries read a
                    // thumbnail key.
                    themeItem.sortOrder = sp.getInt("LayoutWeight", 0);

                    layoutItems.add(themeItem);
                }
            }

            return false;
        });

        // The day list is not sorted, so dayThemes follows the order in which the directory
        // listing returned the files.
        for (int i = 0, count = dayItems.size(); i < count; ++i) {
            EntryItem themeItem = dayItems.get(i);
            if (themeItem != null) {
                dayThemes.put(themeItem.entryName, themeItem);
            }
        }

        // Sorting uses EntryItem's own ordering and must happen before insertion for the map order
        // to reflect it.
        Collections.sort(styleItems);

        for (int i = 0, count = styleItems.size(); i < count; ++i) {
            EntryItem themeItem = styleItems.get(i);
            if (themeItem != null) {
                styleThemes.put(themeItem.entryName, themeItem);
            }
        }

        Collections.sort(layoutItems);

        for (int i = 0, count = layoutItems.size(); i < count; ++i) {
            EntryItem themeItem = layoutItems.get(i);
            if (themeItem != null) {
                layoutThemes.put(themeItem.entryName, themeItem);
            }
        }
    }

    /**
     * The shipped theme files (assets/theme) go into the preferences folder, where loadThemes and
     * the read config look for them; a file already there is kept, so user changes stay.
     */
    private static void installThemes() {
        try {
            // The catch sits outside the loop, so an exception on one asset stops the copying of
            // every asset listed after it.
            for (String name : APP.getAppContext().getAssets().list("theme")) {
                // The folder string is joined to the name with no separator added.
                String path = PATH.getSharedPrefsDir() + name;
                if (!FILE.isExist(path)) {
                    try (java.io.InputStream in = APP.getAppContext().getAssets().open("theme/" + name)) {
                        FILE.copy(in, path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadReadConfig() {
        readConfig = Config_Read.load();
    }

    /**
     * Zips three fixed files from the preferences folder into path. Returns true once zipFiles
     * returns, and false if it throws.
     */
    public boolean exportSettings(String path) {
        List<String> srcFileNames = new ArrayList<>();
        srcFileNames.add(PATH.getSharedPrefsDir() + "ReadSetting.xml");
        srcFileNames.add(PATH.getSharedPrefsDir() + "theme_user.xml");
        srcFileNames.add(PATH.getSharedPrefsDir() + "GeneralSetting.xml");
        try {
            ZipUtils.zipFiles(path, srcFileNames.toArray(new String[0]));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void init() {
        // Copying runs synchronously before the scan is posted, so the scan sees every file
        // installThemes copied.
        installThemes();
        APP.post(() -> {
            loadThemes();
            // 任一主题列表为空时清空后重新加载一次
            if (dayThemes.size() == 0 || styleThemes.size() == 0 || layoutThemes.size() == 0) {
                dayThemes.clear();
                styleThemes.clear();
                layoutThemes.clear();
                loadThemes();
            }
        });

        // Loaded here rather than in the posted task, so both configs are usable before the theme
        // maps are filled.
        loadReadConfig();
        initGeneral();
    }

    public Config_General getGeneralConfig() {
        if (generalConfig == null) {
            initGeneral();
        }
        return generalConfig;
    }

    public Config_Read getReadConfig() {
        if (readConfig == null) {
            loadReadConfig();
        }
        return readConfig;
    }

    /**
     * 取得阅读界面窗口背景色
     */
    public int getBackgroundColor() {
        // Night mode takes precedence: it gives the fixed night color; otherwise the read config
        // picks the window background for its current theme.
        return getGeneralConfig().mEnableNight ? APP.getColor(R.color.color_setting_theme_night)
                : getReadConfig().getWindowBackByThemeName();
    }

    /**
     * This getter and the two below return the live map rather than a copy, so callers see later
     * loads, and any change they make is shared.
     */
    public Map<String, EntryItem> getDayThemes() {
        return dayThemes;
    }

    public Map<String, EntryItem> getStyleThemes() {
        return styleThemes;
    }

    public Map<String, EntryItem> getLayoutThemes() {
        return layoutThemes;
    }

    public void reset() {
    }
}
