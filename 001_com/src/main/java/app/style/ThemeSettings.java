/*
 * Loads and saves day theme settings: name, thumbnail, text and background colors, an optional
 * background image, fonts, and info bar colors and font. load reads them from the preferences
 * named by tag. It then drops the image choice for a custom theme whose file is missing or empty.
 * save writes the Day* keys to a stream.
 */
package app.style;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ThemeSettings {

    public String themeName;    // 白天主题名称
    public String bgThumb;      // 白天主题缩略图
    public int fontColor;       // 白天模式字体颜色
    public int bgColor;         // 白天模式背景颜色
    public boolean useBgImg;     // 是否使用白天主题背景图
    public boolean nightMode;    // 是否开启夜间模式
    public String bgImgPath;    // 白天主题背景图路径
    public String fontFamily;   // 白天主题字体
    public int infoFontColor;   // 白天模式信息字体颜色
    public int infoBgColor;     // 白天模式信息背景颜色
    public String infoFontFamily;// 白天模式信息字体
    public int themeIndex;
    public String themeLabel;

    public static ThemeSettings load(String tag) {
        ThemeSettings ts = new ThemeSettings();

        SharedPreferences pref = APP.getAppContext()
                .getSharedPreferences(tag, APP.getPreferenceMode());

        String name = pref.getString("DayThemeName", "@string/custom");
        ts.themeName = APP.resolveString(name, name);
        ts.bgThumb = pref.getString("DayThumb", null);
        // Colors are stored as signed ints, so the fallbacks appear as negative numbers.
        ts.fontColor = pref.getInt("DayFontColor", -13421773);
        ts.bgColor = pref.getInt("DayBgColor", -1286);
        ts.useBgImg = pref.getBoolean("DayUseBgImg", false);
        // NightMode is read here, but save does not write it; themeIndex and themeLabel are
        // neither read nor written.
        ts.nightMode = pref.getBoolean("NightMode", false);
        ts.bgImgPath = pref.getString("DayBgImgPath", null);
        ts.fontFamily = pref.getString("DayFontFamily", null);
        ts.infoFontColor = pref.getInt("DayInfoFontColor", -16777216);
        ts.infoBgColor = pref.getInt("DayInfoBgColor", 0);
        ts.infoFontFamily = pref.getString("DayInfoFontFamily", null);

        // Only a theme whose resolved name equals the custom string is checked: if its image file
        // is absent or has length 0, useBgImg becomes false and the path is cleared.
        if (ts.useBgImg && ts.themeName.equals(APP.getString(R.string.custom))) {
            File file = new File(ts.bgImgPath);
            if (!file.exists() || file.length() <= 0) {
                ts.useBgImg = false;
                ts.bgImgPath = null;
            }
        }
        return ts;
    }

    public void save(OutputStream os) throws IOException {
        Util.saveSetting(os, "DayThemeName", themeName);
        Util.saveSetting(os, "DayThumb", bgThumb);
        Util.saveSetting(os, "DayFontColor", fontColor);
        Util.saveSetting(os, "DayBgColor", bgColor);
        Util.saveSetting(os, "DayUseBgImg", useBgImg);
        Util.saveSetting(os, "DayBgImgPath", bgImgPath);
        Util.saveSetting(os, "DayFontFamily", fontFamily);
        Util.saveSetting(os, "DayInfoFontColor", infoFontColor);
        Util.saveSetting(os, "DayInfoBgColor", infoBgColor);
        Util.saveSetting(os, "DayInfoFontFamily", infoFontFamily);
    }
}
