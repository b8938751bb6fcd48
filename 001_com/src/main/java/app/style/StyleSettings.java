/*
 * Loads and saves text style settings: a name, thumbnail, line spacing, paragraph spacing and
 * first-line indent. Static defaults are taken from ScaleConfig when this class initializes. load
 * reads the preferences named by tag and falls back to those defaults, and save writes the same
 * five keys to a stream.
 */
package app.style;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import java.io.IOException;
import java.io.OutputStream;

public class StyleSettings {

    // 预定义的比例常量
    public final static float SPACE_ONE = 1.0f;
    public final static float SPACE_UNIT = 1.0f;
    public final static float SPACE_FULL = 1.0f;
    public final static float SPACE_LOW = 0.3f;
    public final static float SPACE_SLIGHT = 0.3f;
    public final static float SPACE_LIGHT = 0.3f;
    public final static float SPACE_HALF = 0.5f;
    public final static float SPACE_MEDIUM = 0.5f;
    public final static float SPACE_MID = 0.22f;
    public final static float SPACE_MODERATE = 0.22f;
    public final static float SPACE_HIGH = 0.8f;
    public final static float SPACE_WIDE = 1.2f;
    public final static float SPACE_LARGE = 1.2f;
    public final static float SPACE_BROAD = 1.2f;
    public final static float SPACE_TINY = 0.1f;
    public final static float SPACE_MINIMAL = 0.1f;
    public final static float SPACE_SMALL = 0.1f;
    public final static float SPACE_FORTY = 0.4f;

    // 默认的行间距和段间距值
    public static float lineSpaceDefault = ScaleConfig.MEDIUM_SCALE;
    /**
     * Like lineSpaceDefault, which is MEDIUM_SCALE (a fixed 0.55), this is read from ScaleConfig
     * once: XLARGE_SCALE is 0.99 in compact mode and 1.7 otherwise.
     */
    public static float sectSpaceDefault = ScaleConfig.XLARGE_SCALE;

    // 默认的缩放比例
    public static float smallScaleDefault = ScaleConfig.SMALL_SCALE;
    public static float tinyScaleDefault = ScaleConfig.TINY_SCALE;
    public static float largeScaleDefault = ScaleConfig.LARGE_SCALE;
    public static float hugeScaleDefault = ScaleConfig.HUGE_SCALE;

    public String styleName;   // 排版样式名称
    public String styleThumb;  // 排版样式缩略图
    public float lineSpace;    // 行间距
    public float sectSpace;    // 段间距
    public float indentChar;   // 首行缩进

    // 静态方法，用于从SharedPreferences加载排版设置
    public static StyleSettings load(String tag) {
        StyleSettings ss = new StyleSettings();

        SharedPreferences pref = APP.getAppContext().getSharedPreferences(tag, APP.getPreferenceMode());
        String name = pref.getString("StyleName", "@string/custom");
        ss.styleName = APP.resolveString(name, name);
        ss.styleThumb = pref.getString("StyleThumb", null);
        // The fallbacks are the mutable static fields, so assigning lineSpaceDefault or
        // sectSpaceDefault before load changes what a missing key yields.
        ss.lineSpace = pref.getFloat("LineSpace", lineSpaceDefault);
        ss.sectSpace = pref.getFloat("SectSpace", sectSpaceDefault);
        ss.indentChar = pref.getFloat("IndentChar", 0.0f);

        return ss;
    }

    // 方法，将当前的排版设置保存到OutputStream
    public void save(OutputStream os) throws IOException {
        // Writes every key load reads; styleName is written as load resolved it, so a default name
        // is saved as its resolved text, not as the @string reference.
        Util.saveSetting(os, "StyleName", styleName);
        Util.saveSetting(os, "StyleThumb", styleThumb);
        Util.saveSetting(os, "LineSpace", lineSpace);
        Util.saveSetting(os, "SectSpace", sectSpace);
        Util.saveSetting(os, "IndentChar", indentChar);
    }
}
