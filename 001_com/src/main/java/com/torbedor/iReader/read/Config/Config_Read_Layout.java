/*
 * Loads the reading-page layout for one display mode from a named SharedPreferences file and
 * writes edits back to it. The factory load builds an instance, and its initializer first resets
 * the shared static default, minimum and maximum paddings from the screen-size class; those
 * defaults then fill any missing one-page padding keys. Each mode reads its own key set (suffix
 * One, Two or Scroll), while the padding setters write a value under the keys of every mode, so
 * all modes load an edit made in one. Setters write through the SharedPreferences kept by load, so
 * they only work on objects made by load.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import app.util5.TabletDisplay;

public class Config_Read_Layout {

    /**
     * Mode values accepted by load. A value outside these three matches no case, so every padding,
     * margin and enableRealBook keeps its Java default of 0 or false.
     */
    public static final int MODE_NORMAL_ONEPAGE = 0;
    public static final int MODE_NORMAL_TWOPAGE = 1;
    public static final int MODE_SCROLL = 3;

    private SharedPreferences mSp;
    /**
     * True only after load scaled the one-page top padding of the "theme_layout_phone35_chuban"
     * file on a tablet.
     */
    private boolean mTopScaled;

    /**
     * These are static and shared by every instance. They start at the phone-size values and keep
     * them until the first instance is built; after that they follow the current screen size.
     */
    private static float mDefaultPaddingLR = 0.1f;
    private static float mDefaultPaddingTB = 0.1f;
    public static float mMinPaddingLR = 0.04F;
    public static float mMaxPaddingLR = 0.15F;
    public static float mMinPaddingTB = 0.04F;
    public static float mMaxPaddingTB = 0.15F;

    public String mLayoutName;
    public String mLayoutThumb;

    public boolean mShowSysBar;
    public boolean mShowInfoBar;
    public float infobar_Height;

    public int mReadMode;
    public boolean enableRealBook;
    public float padding_Left;
    public float padding_Top;
    public float padding_Right;
    public float padding_Bottom;

    public float margin_Left;
    public float margin_Right;
    public float margin_Top;
    public float margin_Bottom;

    /**
     * Left/right padding limits and defaults per screen-size class; for PAD_100 the default of 0.2
     * equals the maximum.
     */
    public static final float PDLR_MIN_PHONE_35 = 0.04F;
    public static final float PDLR_MIN_PAD_70 = 0.04F;
    public static final float PDLR_MIN_PAD_100 = 0.04F;
    public static final float PDLR_DEF_PHONE_35 = 0.1f;
    public static final float PDLR_DEF_PAD_70 = 0.15f;
    public static final float PDLR_DEF_PAD_100 = 0.2f;
    public static final float PDLR_MAX_PHONE_35 = 0.15F;
    public static final float PDLR_MAX_PAD_70 = 0.2F;
    public static final float PDLR_MAX_PAD_100 = 0.2F;

    /**
     * Top/bottom counterparts; the tablet minimums of 0.03 sit below the phone minimum of 0.04.
     */
    public static final float PDTB_MIN_PHONE_35 = 0.04F;
    public static final float PDTB_MIN_PAD_70 = 0.03F;
    public static final float PDTB_MIN_PAD_100 = 0.03F;
    public static final float PDTB_DEF_PHONE_35 = 0.1f;
    public static final float PDTB_DEF_PAD_70 = 0.15f;
    public static final float PDTB_DEF_PAD_100 = 0.2f;
    public static final float PDTB_MAX_PHONE_35 = 0.15F;
    public static final float PDTB_MAX_PAD_70 = 0.2F;
    public static final float PDTB_MAX_PAD_100 = 0.2F;

    {
        // Runs on every construction, before the constructor body, and overwrites the static
        // fields. SIX, THREE, FOUR, FIVE and any unlisted size take the phone values, while SEVEN
        // and TEN take larger ones. Example: on TEN the default left/right padding becomes 0.2,
        // with limits of 0.04 to 0.2.
        switch (DeviceInfor.getScreenSize()) {
            case SIX:
            case THREE:
            case FOUR:
            case FIVE:
            default:
                mDefaultPaddingLR = PDLR_DEF_PHONE_35;
                mDefaultPaddingTB = PDTB_DEF_PHONE_35;
                mMinPaddingLR = PDLR_MIN_PHONE_35;
                mMaxPaddingLR = PDLR_MAX_PHONE_35;
                mMinPaddingTB = PDTB_MIN_PHONE_35;
                mMaxPaddingTB = PDTB_MAX_PHONE_35;
                break;
            case SEVEN:
                mDefaultPaddingLR = PDLR_DEF_PAD_70;
                mDefaultPaddingTB = PDTB_DEF_PAD_70;
                mMinPaddingLR = PDLR_MIN_PAD_70;
                mMaxPaddingLR = PDLR_MAX_PAD_70;
                mMinPaddingTB = PDTB_MIN_PAD_70;
                mMaxPaddingTB = PDTB_MAX_PAD_70;
                break;
            case TEN:
                mDefaultPaddingLR = PDLR_DEF_PAD_100;
                mDefaultPaddingTB = PDTB_DEF_PAD_100;
                mMinPaddingLR = PDLR_MIN_PAD_100;
                mMaxPaddingLR = PDLR_MAX_PAD_100;
                mMinPaddingTB = PDTB_MIN_PAD_100;
                mMaxPaddingTB = PDTB_MAX_PAD_100;
                break;
        }
    }


    /**
     * Private, so instances come only from load, which also attaches the SharedPreferences that
     * the setters need.
     */
    private Config_Read_Layout() {
        super();
    }

    /**
     * fileName names the SharedPreferences file, and mode picks the key set that fills the
     * paddings, margins and enableRealBook. Name, thumbnail, bar flags and info-bar height are
     * read the same way in every mode.
     */
    public static Config_Read_Layout load(String fileName, int mode) {
        Config_Read_Layout layout = new Config_Read_Layout();
        SharedPreferences sp = APP.getAppContext().getSharedPreferences(fileName, APP.getPreferenceMode());

        layout.setSharedPreference(sp);
        String layoutName = sp.getString("LayoutName", "@string/custom");
        layout.mLayoutName = APP.getString(layoutName, layoutName);
        layout.mLayoutThumb = sp.getString("LayoutThumb", null);

        layout.mShowSysBar = sp.getBoolean("ShowSysBar", false);
        layout.mShowInfoBar = sp.getBoolean("ShowInfoBar", true);
        layout.infobar_Height = sp.getFloat("InfoBarHEIGHT", 0.2f);

        switch (mode) {
            case MODE_NORMAL_ONEPAGE:
                layout.enableRealBook = sp.getBoolean("RealBookOne", true);
                // On a curved screen both sides are read from the single curved-surface key, so
                // they load as the same value.
                if (DeviceInfor.isCurvedSurface()) {//曲面屏
                    layout.padding_Left = sp.getFloat("PaddingLOneCurvedSurface", mDefaultPaddingLR);
                    layout.padding_Right = sp.getFloat("PaddingLOneCurvedSurface", mDefaultPaddingLR);
                } else {
                    layout.padding_Left = sp.getFloat("PaddingLOne", mDefaultPaddingLR);
                    layout.padding_Right = sp.getFloat("PaddingROne", mDefaultPaddingLR);
                }

                // Only this file name gets tablet scaling. Example: a stored top of 0.12 loads as
                // 0.12 * 4 / 3 = 0.16 and sets mTopScaled.
                if("theme_layout_phone35_chuban".equals(fileName)){
                    float top = sp.getFloat("PaddingTOne", mDefaultPaddingTB);

                    if(TabletDisplay.isTablet){
                        top = top * 4/3;
                        layout.mTopScaled = true;
                    }

                    layout.padding_Top = top;
                }else{
                    layout.padding_Top = sp.getFloat("PaddingTOne", mDefaultPaddingTB);
                }

                layout.padding_Bottom = sp.getFloat("PaddingBOne", mDefaultPaddingTB);
                // In every mode, side margins default to 0.1 and top and bottom margins to 0.
                layout.margin_Left = sp.getFloat("MarginLOne", 0.1f);
                layout.margin_Right = sp.getFloat("MarginROne", 0.1f);
                layout.margin_Top = sp.getFloat("MarginTOne", 0.0f);
                layout.margin_Bottom = sp.getFloat("MarginBOne", 0.0f);
                break;
            case MODE_NORMAL_TWOPAGE:
                layout.enableRealBook = sp.getBoolean("RealBookTwo", true);
                // Only one-page mode uses the screen-size defaults. Two-page and scroll paddings
                // fall back to a fixed 0.1 whatever the screen size.
                layout.padding_Left = sp.getFloat("PaddingLTwo", 0.1f);
                layout.padding_Right = sp.getFloat("PaddingRTwo", 0.1f);
                layout.padding_Top = sp.getFloat("PaddingTTwo", 0.1f);
                layout.padding_Bottom = sp.getFloat("PaddingBTwo", 0.1f);
                layout.margin_Left = sp.getFloat("MarginLTwo", 0.1f);
                layout.margin_Right = sp.getFloat("MarginRTwo", 0.1f);
                layout.margin_Top = sp.getFloat("MarginTTwo", 0.0f);
                layout.margin_Bottom = sp.getFloat("MarginBTwo", 0.0f);
                break;
            case MODE_SCROLL:
                // Scroll mode defaults the page-turn flag to false, unlike the other two modes.
                layout.enableRealBook = sp.getBoolean("RealBookScroll", false);
                layout.padding_Left = sp.getFloat("PaddingLScroll", 0.1f);
                layout.padding_Right = sp.getFloat("PaddingRScroll", 0.1f);
                layout.padding_Top = sp.getFloat("PaddingTScroll", 0.1f);
                layout.padding_Bottom = sp.getFloat("PaddingBScroll", 0.1f);
                layout.margin_Left = sp.getFloat("MarginLScroll", 0.1f);
                layout.margin_Right = sp.getFloat("MarginRScroll", 0.1f);
                layout.margin_Top = sp.getFloat("MarginTScroll", 0.0f);
                layout.margin_Bottom = sp.getFloat("MarginBScroll", 0.0f);
                break;
        }
        return layout;
    }

    /**
     * Writes one bottom value under the One, Two and Scroll keys, so each mode loads it next time.
     * In memory, only this instance's padding_Bottom changes.
     */
    public void setPaddingBottom(float paddingBottom) {
        padding_Bottom = paddingBottom;

        Util.setSetting(mSp, "PaddingBOne", padding_Bottom);
        Util.setSetting(mSp, "PaddingBTwo", padding_Bottom);
        Util.setSetting(mSp, "PaddingBScroll", padding_Bottom);
    }

    /**
     * Sets both sides to one value. PaddingLOne and PaddingROne are written whether or not the
     * screen is curved, and a curved screen also gets the curved-surface key that load reads
     * there.
     */
    public void setPaddingLeftRight(float padding) {
        padding_Left = padding;
        padding_Right = padding;
        if (DeviceInfor.isCurvedSurface()) {//曲面屏
            Util.setSetting(mSp, "PaddingLOneCurvedSurface", padding);
            Util.setSetting(mSp, "PaddingLOneCurvedSurface", padding);
        } else {
            Util.setSetting(mSp, "PaddingLOne", padding);
            Util.setSetting(mSp, "PaddingROne", padding);

        }
        Util.setSetting(mSp, "PaddingLOne", padding);
        Util.setSetting(mSp, "PaddingROne", padding);

        // Two-page and scroll keys get the same value, so after this call all modes share one
        // left/right padding.
        Util.setSetting(mSp, "PaddingLTwo", padding);
        Util.setSetting(mSp, "PaddingRTwo", padding);

        Util.setSetting(mSp, "PaddingLScroll", padding);
        Util.setSetting(mSp, "PaddingRScroll", padding);
    }

    /**
     * Stores the top value. When load applied the 4/3 tablet scaling, the one-page value is
     * scaled back by 3/4 so the next load gives the same padding.
     */
    public void setPaddingTop(float paddingTop) {
        padding_Top = paddingTop;
        Util.setSetting(mSp, "PaddingTOne", mTopScaled ? paddingTop * 3 / 4 : paddingTop);
        // Two-page and scroll keys take the unscaled value, since load never scales them.
        Util.setSetting(mSp, "PaddingTTwo", padding_Top);
        Util.setSetting(mSp, "PaddingTScroll", padding_Top);
    }

    private void setSharedPreference(SharedPreferences sp) {
        mSp = sp;
    }
}
