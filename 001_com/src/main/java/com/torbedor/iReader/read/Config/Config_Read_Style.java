/*
 * Loads the text-spacing style (line spacing, section spacing and indent) from a named
 * SharedPreferences file, and each setter writes its change back. Before load reads anything, the
 * instance initializer rewrites shared static defaults and min/max limits from the screen-size
 * class, so the fallback spacings depend on the device. Every setter writes through the
 * SharedPreferences kept by load.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

public class Config_Read_Style {

    /**
     * Per screen-size constants. Only TEN changes the defaults (0.4 line, 1.0 section), and SEVEN
     * lowers the line maximum to 0.8.
     */
    private static final float LINESPACE_DEF_PHONE_35 = 0.22F;
    private static final float LINESPACE_DEF_PAD_70 = 0.22F;
    private static final float LINESPACE_DEF_PAD_100 = 0.4F;
    private static final float SECTSPACE_DEF_PHONE_35 = 0.5f;
    private static final float SECTSPACE_DEF_PAD_70 = 0.5f;
    private static final float SECTSPACE_DEF_PAD_100 = 1.0f;

    private static final float LINESPACE_MAX_PHONE_35 = 1.0F;
    private static final float LINESPACE_MAX_PAD_70 = 0.8F;
    private static final float LINESPACE_MAX_PAD_100 = 1.0F;
    private static final float SECTSPACE_MAX_PHONE_35 = 1.2F;
    private static final float SECTSPACE_MAX_PAD_70 = 1.2F;
    private static final float SECTSPACE_MAX_PAD_100 = 1.2F;
    private static final float LINESPACE_MIN_PHONE_35 = 0.1F;
    private static final float LINESPACE_MIN_PAD_70 = 0.1F;
    private static final float LINESPACE_MIN_PAD_100 = 0.1F;
    private static final float SECTSPACE_MIN_PHONE_35 = 0.3F;
    private static final float SECTSPACE_MIN_PAD_70 = 0.3F;
    private static final float SECTSPACE_MIN_PAD_100 = 0.3F;



    /**
     * Static and shared by every instance. They start at the phone values and are replaced
     * whenever an instance is constructed.
     */
    private static float mDefaultLineSpace = 0.22F;
    private static float mDefaultSectSpace = 0.5F;

    public static float mMinLineSpace = 0.1F;
    public static float mMaxLineSpace = 1.0F;
    public static float mMinSectSpace = 0.3F;
    public static float mMaxSectSpace = 1.2F;

    private SharedPreferences mSp;

    public String mStyleName;
    public String mStyleThumb;
    public float mLineSpace;
    public float mSectSpace;
    public float mIndentChar;

    {
        // SIX, THREE, FOUR, FIVE and any unlisted size use the phone values. Example: on SEVEN,
        // line spacing ranges from 0.1 to 0.8 with a default of 0.22.
        switch (DeviceInfor.getScreenSize()) {
            case SIX:
            case THREE:
            case FOUR:
            case FIVE:
            default:
                mDefaultLineSpace = LINESPACE_DEF_PHONE_35;
                mDefaultSectSpace = SECTSPACE_DEF_PHONE_35;
                mMinLineSpace = LINESPACE_MIN_PHONE_35;
                mMaxLineSpace = LINESPACE_MAX_PHONE_35;
                mMinSectSpace = SECTSPACE_MIN_PHONE_35;
                mMaxSectSpace = SECTSPACE_MAX_PHONE_35;
                break;
            case SEVEN:
                mDefaultLineSpace = LINESPACE_DEF_PAD_70;
                mDefaultSectSpace = SECTSPACE_DEF_PAD_70;
                mMinLineSpace = LINESPACE_MIN_PAD_70;
                mMaxLineSpace = LINESPACE_MAX_PAD_70;
                mMinSectSpace = SECTSPACE_MIN_PAD_70;
                mMaxSectSpace = SECTSPACE_MAX_PAD_70;
                break;
            case TEN:
                mDefaultLineSpace = LINESPACE_DEF_PAD_100;
                mDefaultSectSpace = SECTSPACE_DEF_PAD_100;
                mMinLineSpace = LINESPACE_MIN_PAD_100;
                mMaxLineSpace = LINESPACE_MAX_PAD_100;
                mMinSectSpace = SECTSPACE_MIN_PAD_100;
                mMaxSectSpace = SECTSPACE_MAX_PAD_100;
                break;
        }
    }

    private Config_Read_Style() {
        super();
    }

    /**
     * Missing keys fall back to the defaults the initializer has just set, and indent falls back
     * to 2.0. The setters store values as given and do not check them against the min/max fields.
     */
    public static Config_Read_Style load(String fileName) {
        Config_Read_Style style = new Config_Read_Style();
        SharedPreferences sp = APP.getAppContext().getSharedPreferences(fileName, APP.getPreferenceMode());
        style.setSharedPreference(sp);
        String styleName = sp.getString("StyleName", "@string/custom");

        style.mStyleName = APP.getString(styleName, styleName);
        style.mStyleThumb = sp.getString("StyleThumb", null);
        style.mLineSpace = sp.getFloat("LineSpace", mDefaultLineSpace);
        style.mSectSpace = sp.getFloat("SectSpace", mDefaultSectSpace);
        style.mIndentChar = sp.getFloat("IndentChar", 2.0f);

        return style;
    }

    public void setIndentChar(float indentChar) {
        mIndentChar = indentChar;
        Util.setSetting(mSp, "IndentChar", mIndentChar);
    }

    public void setLineSpace(float lineSpace) {
        mLineSpace = lineSpace;
        Util.setSetting(mSp, "LineSpace", mLineSpace);
    }

    public void setSectSpace(float sectSpace) {
        mSectSpace = sectSpace;
        Util.setSetting(mSp, "SectSpace", mSectSpace);
    }

    private void setSharedPreference(SharedPreferences sp) {
        mSp = sp;
    }
}
