/*
 * Loads and saves reading layout settings: page padding and margins kept per layout mode, plus a
 * shared name, thumbnail and bar options. The constructor first sets class-wide default fractions
 * by device screen size. load creates an instance, so those defaults are current when it reads the
 * preferences named by tag, and it fills the mode-specific fields from keys ending in One, Two or
 * Scroll. save writes only those mode-specific fields to a stream, under the same keys load reads.
 */
package app.style;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import java.io.IOException;
import java.io.OutputStream;

public class LayoutSettings {

    public static final int LAYOUT_COUNT = 3;    // 布局常量
    public static final int LAYOUT_ZERO = 0;    // 布局常量
    public static final int LAYOUT_ONE = 1;    // 布局常量

    /**
     * The constructor assigns the same numbers as literals rather than reading these constants, so
     * changing a constant here does not change what the constructor sets.
     */
    public static final float SEVEN_PADDING_SIDE = 0.15f;
    public static final float PHONE_MARGIN_SIDE = 0.04f;
    public static final float TEN_PADDING_SIDE = 0.2f;
    public static final float SEVEN_PADDING_VERTICAL = 0.15f;
    public static final float SEVEN_MARGIN_VERTICAL = 0.03f;
    public static final float PHONE_SECTION_SPACE = 0.15f;
    public static final float TEN_PADDING_VERTICAL = 0.2f;
    public static final float PHONE_PADDING_SIDE = 0.1f;
    public static final float SEVEN_SECTION_SPACE = 0.2f;
    public static final float SEVEN_LINE_SPACE = 0.2f;
    public static final float PHONE_PADDING_VERTICAL = 0.1f;
    public static final float PHONE_LINE_SPACE = 0.15f;
    public static final float PHONE_MARGIN_VERTICAL = 0.04f;
    public static final float TEN_SECTION_SPACE = 0.2f;
    public static final float TEN_LINE_SPACE = 0.2f;
    public static final float TEN_MARGIN_VERTICAL = 0.03f;
    public static final float SEVEN_MARGIN_SIDE = 0.04f;
    public static final float TEN_MARGIN_SIDE = 0.04f;

    /**
     * Class-wide defaults shared by every instance; each constructor call overwrites them for the
     * current screen size, and load reads paddingSide and paddingTopBottom as the mode-zero
     * defaults.
     */
    public static float paddingSide = 0.1f;
    public static float paddingTopBottom = 0.1f;
    public static float marginSide = 0.04f;
    public static float sectionSpaceDefault = 0.15f;
    public static float marginTopBottom = 0.04f;
    public static float lineSpaceDefault = 0.15f;

    public String layoutName;           // 布局名称
    public String layoutThumb;          // 布局缩略图
    public boolean showSysBar;          // 是否显示系统状态栏
    public boolean showInfoBar;         // 是否显示信息栏
    public float infoBarHeight;         // 信息栏高度
    public int layoutMode;
    public boolean realBook;            // 是否模拟实际书籍的布局

    public float paddingLeft;           // 左内边距
    public float paddingRight;          // 右内边距
    public float paddingTop;            // 上内边距
    public float paddingBottom;         // 下内边距

    public float marginLeft;            // 左外边距
    public float marginRight;           // 右外边距
    public float marginTop;             // 上外边距
    public float marginBottom;          // 下外边距

    /**
     * Only refreshes the static defaults; instance fields keep Java defaults (null, false, 0)
     * until load fills them.
     */
    public LayoutSettings() {
        // 根据不同设备屏幕尺寸调整布局参数
        switch (DeviceInfor.getScreenSize()) {
            // Largest size class: padding 0.2 on every side and 0.2 spacing, with a tighter 0.03
            // vertical margin.
            case TEN:
                paddingSide = 0.2f;
                paddingTopBottom = 0.2f;
                marginSide = 0.04f;
                sectionSpaceDefault = 0.2f;
                marginTopBottom = 0.03f;
                lineSpaceDefault = 0.2f;
                break;

            case SEVEN:
                paddingSide = 0.15f;
                paddingTopBottom = 0.15f;
                marginSide = 0.04f;
                sectionSpaceDefault = 0.2f;
                marginTopBottom = 0.03f;
                lineSpaceDefault = 0.2f;
                break;

            // THREE, FOUR, FIVE and any other size get the same phone values, equal to the static
            // initial values, so an unknown size keeps 0.1 padding.
            case THREE:
            case FOUR:
                paddingSide = 0.1f;
                paddingTopBottom = 0.1f;
                marginSide = 0.04f;
                sectionSpaceDefault = 0.15f;
                marginTopBottom = 0.04f;
                lineSpaceDefault = 0.15f;
                break;
            case FIVE:
                paddingSide = 0.1f;
                paddingTopBottom = 0.1f;
                marginSide = 0.04f;
                sectionSpaceDefault = 0.15f;
                marginTopBottom = 0.04f;
                lineSpaceDefault = 0.15f;
                break;
            default:
                paddingSide = 0.1f;
                paddingTopBottom = 0.1f;
                marginSide = 0.04f;
                sectionSpaceDefault = 0.15f;
                marginTopBottom = 0.04f;
                lineSpaceDefault = 0.15f;
                break;
        }
    }


    // 根据指定的标签和布局模式加载布局设置
    public static LayoutSettings load(String tag, int mode) {
        // Constructing first is what updates paddingSide and paddingTopBottom, which mode zero
        // uses as its defaults below.
        LayoutSettings ls = new LayoutSettings();

        SharedPreferences pref = APP.getAppContext()
                .getSharedPreferences(tag, APP.getPreferenceMode());

        // A missing name falls back to the @string/custom reference, which is passed to
        // APP.resolveString with the raw text as its own fallback.
        String name = pref.getString("LayoutName", "@string/custom");
        ls.layoutName = APP.resolveString(name, name);
        ls.layoutThumb = pref.getString("LayoutThumb", null);
        ls.showSysBar = pref.getBoolean("ShowSysBar", false);
        ls.showInfoBar = pref.getBoolean("ShowInfoBar", true);
        // These five fields are read for every mode, from keys with no mode suffix.
        ls.infoBarHeight = pref.getFloat("InfoBarHEIGHT", 0.15f);

        // mode picks the key suffix: LAYOUT_ZERO (0) uses One, LAYOUT_ONE (1) uses Two,
        // LAYOUT_COUNT (3) uses Scroll; any other value, such as 2, leaves realBook false and
        // every padding and margin at 0.
        if (mode == LAYOUT_ZERO) {
            ls.realBook = pref.getBoolean("RealBookOne", true);
            // Only this mode's padding defaults follow screen size: on a TEN device a missing
            // PaddingLOne gives 0.2, while a missing PaddingLTwo gives 0.1 on any device.
            ls.paddingLeft = pref.getFloat("PaddingLOne", paddingSide);
            ls.paddingRight = pref.getFloat("PaddingROne", paddingSide);
            ls.paddingTop = pref.getFloat("PaddingTOne", paddingTopBottom);
            ls.paddingBottom = pref.getFloat("PaddingBOne", paddingTopBottom);
            ls.marginLeft = pref.getFloat("MarginLOne", 0.1f);
            ls.marginRight = pref.getFloat("MarginROne", 0.1f);
            ls.marginTop = pref.getFloat("MarginTOne", 0.0f);
            ls.marginBottom = pref.getFloat("MarginBOne", 0.0f);
        } else if (mode == LAYOUT_ONE) {
            ls.realBook = pref.getBoolean("RealBookTwo", true);
            ls.paddingLeft = pref.getFloat("PaddingLTwo", 0.1f);
            ls.paddingRight = pref.getFloat("PaddingRTwo", 0.1f);
            ls.paddingTop = pref.getFloat("PaddingTTwo", 0.1f);
            ls.paddingBottom = pref.getFloat("PaddingBTwo", 0.1f);
            ls.marginLeft = pref.getFloat("MarginLTwo", 0.1f);
            ls.marginRight = pref.getFloat("MarginRTwo", 0.1f);
            ls.marginTop = pref.getFloat("MarginTTwo", 0.0f);
            ls.marginBottom = pref.getFloat("MarginBTwo", 0.0f);
        } else if (mode == LAYOUT_COUNT) {
            // Unlike the two page modes, Scroll defaults realBook to false.
            ls.realBook = pref.getBoolean("RealBookScroll", false);
            ls.paddingLeft = pref.getFloat("PaddingLScroll", 0.1f);
            ls.paddingRight = pref.getFloat("PaddingRScroll", 0.1f);
            ls.paddingTop = pref.getFloat("PaddingTScroll", 0.1f);
            ls.paddingBottom = pref.getFloat("PaddingBScroll", 0.1f);
            ls.marginLeft = pref.getFloat("MarginLScroll", 0.1f);
            ls.marginRight = pref.getFloat("MarginRScroll", 0.1f);
            ls.marginTop = pref.getFloat("MarginTScroll", 0.0f);
            ls.marginBottom = pref.getFloat("MarginBScroll", 0.0f);
        }

        return ls;
    }

    // 将布局设置保存到指定的输出流
    public final void save(OutputStream os, int mode) throws IOException {
        // Writes the nine keys of the chosen mode with the names load reads; layoutName,
        // layoutThumb, showSysBar, showInfoBar and infoBarHeight are not written, and a mode other
        // than 0, 1 or 3 writes nothing.
        if (mode == LAYOUT_ZERO) {
            Util.saveSetting(os, "RealBookOne", realBook);
            Util.saveSetting(os, "PaddingLOne", paddingLeft);
            Util.saveSetting(os, "PaddingROne", paddingRight);
            Util.saveSetting(os, "PaddingTOne", paddingTop);
            Util.saveSetting(os, "PaddingBOne", paddingBottom);
            Util.saveSetting(os, "MarginLOne", marginLeft);
            Util.saveSetting(os, "MarginROne", marginRight);
            Util.saveSetting(os, "MarginTOne", marginTop);
            Util.saveSetting(os, "MarginBOne", marginBottom);
        } else if (mode == LAYOUT_ONE) {
            Util.saveSetting(os, "RealBookTwo", realBook);
            Util.saveSetting(os, "PaddingLTwo", paddingLeft);
            Util.saveSetting(os, "PaddingRTwo", paddingRight);
            Util.saveSetting(os, "PaddingTTwo", paddingTop);
            Util.saveSetting(os, "PaddingBTwo", paddingBottom);
            Util.saveSetting(os, "MarginLTwo", marginLeft);
            Util.saveSetting(os, "MarginRTwo", marginRight);
            Util.saveSetting(os, "MarginTTwo", marginTop);
            Util.saveSetting(os, "MarginBTwo", marginBottom);
        } else if (mode == LAYOUT_COUNT) {
            Util.saveSetting(os, "RealBookScroll", realBook);
            Util.saveSetting(os, "PaddingLScroll", paddingLeft);
            Util.saveSetting(os, "PaddingRScroll", paddingRight);
            Util.saveSetting(os, "PaddingTScroll", paddingTop);
            Util.saveSetting(os, "PaddingBScroll", paddingBottom);
            Util.saveSetting(os, "MarginLScroll", marginLeft);
            Util.saveSetting(os, "MarginRScroll", marginRight);
            Util.saveSetting(os, "MarginTScroll", marginTop);
            Util.saveSetting(os, "MarginBScroll", marginBottom);
        }
    }


}
