/*
 * Loads the reading colour theme from a named SharedPreferences file and writes single changes
 * back to it. Every key this code reads or writes starts with Day, except NightMode, which is
 * loaded but has no setter here. load fills the public fields, and each setter updates one field
 * and stores it under the same key that load reads.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class Config_Read_Theme {

    /**
     * Attached by load or setSharedPreference; every setter writes through it.
     */
    private SharedPreferences sp;
    public int fontColor;
    public int bgColor;
    public String fontFamily;
    public int info_fontColor;
    public int info_bgColor;
    public String info_fontFamily;
    public String bgImgPath;
    public String bgMp3;
    public String mThemeName;
    public String mThemeThumb;
    public int mThemeType;
    public boolean usBgImg;
    public boolean nightMode;


    private Config_Read_Theme() {
    }

    public static final Config_Read_Theme load(String fileName) {
        Config_Read_Theme theme = new Config_Read_Theme();
        SharedPreferences sp = APP.getAppContext().getSharedPreferences(fileName, APP.getPreferenceMode());
        theme.setSharedPreference(sp);
        String themeName = sp.getString("DayThemeName", "@string/custom");
        // The stored name, or "@string/custom" if none is stored, is passed to APP.getString
        // together with itself as the second argument.
        theme.mThemeName = APP.getString(themeName, themeName);
        theme.mThemeThumb = sp.getString("DayThumb", null);
        // Colours are Android ARGB ints: the text defaults to opaque black and the info-bar
        // background to 0, which is fully transparent.
        theme.fontColor = sp.getInt("DayFontColor", 0xFF000000);
        theme.bgColor = sp.getInt("DayBgColor", 0xFFFFFAFA);
        theme.usBgImg = sp.getBoolean("DayUseBgImg", false);
        theme.nightMode = sp.getBoolean("NightMode", false);
        theme.bgImgPath = sp.getString("DayBgImgPath", null);
        theme.fontFamily = sp.getString("DayFontFamily", null);
        theme.info_fontColor = sp.getInt("DayInfoFontColor", 0xFF000000);
        theme.info_bgColor = sp.getInt("DayInfoBgColor", 0);
        theme.info_fontFamily = sp.getString("DayInfoFontFamily", null);

        return theme;
    }

    public void setBgColor(int color) {
        bgColor = color;
        Util.setSetting(sp, "DayBgColor", bgColor);
    }

    public void setFontColor(int color) {
        fontColor = color;
        Util.setSetting(sp, "DayFontColor", fontColor);
    }

    public void setFontFAmily(String fontfamily) {
        fontFamily = fontfamily;
        Util.setSetting(sp, "DayFontFamily", fontFamily);
    }

    public void setImgPath(String path) {
        bgImgPath = path;
        Util.setSetting(sp, "DayBgImgPath", bgImgPath);
    }

    public void setInfoBgColor(int color) {
        info_bgColor = color;
        Util.setSetting(sp, "DayInfoBgColor", info_bgColor);
    }

    public void setInfoFontColor(int color) {
        info_fontColor = color;
        Util.setSetting(sp, "DayInfoFontColor", info_fontColor);
    }

    public void setInfoFontFamily(String infoFont) {
        info_fontFamily = infoFont;
        Util.setSetting(sp, "DayInfoFontFamily", info_fontFamily);
    }

    /**
     * Stores the name exactly as given. On the next read, load passes the stored text through
     * APP.getString again.
     */
    public void setThemeName(String name) {
        mThemeName = name;
        Util.setSetting(sp, "DayThemeName", mThemeName);
    }

    public void setThemeThumb(String thumb) {
        mThemeThumb = thumb;
        Util.setSetting(sp, "DayThumb", mThemeThumb);
    }

    public void setUseBgImg(boolean use) {
        usBgImg = use;
        Util.setSetting(sp, "DayUseBgImg", usBgImg);
    }

    /**
     * Public, so the backing file can be replaced after load. Setters called afterwards write to
     * the new file, while the fields keep the values that were loaded.
     */
    public void setSharedPreference(SharedPreferences sp) {
        this.sp = sp;
    }
}
