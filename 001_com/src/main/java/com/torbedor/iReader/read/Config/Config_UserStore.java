/*
 * Keeps the user's last custom reading settings in the fixed SharedPreferences file
 * "theme_user_last". Fields start at -1 (false for the image flag, null for the path) to mark
 * values never stored. load replaces them with any stored values, and the has methods compare
 * against those markers to tell whether a style or theme was saved. Each setter updates one field
 * and writes it to the same file.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class Config_UserStore {
    private SharedPreferences mSpCustom;

    public float mPaddingTop;
    public float mPaddingBottom;
    public float mPaddingLeft;

    public float mLineSpace;
    public float mSectSpace;
    public int mFontColor;

    public String mBgImagePath;
    public int mBgColor;
    public boolean mUseBgImg;

    /**
     * Sentinels that hasStoreStyle and hasStoreTheme compare against.
     */
    private final static float FLOAT_INIT = -1F;
    private final static int INTEGER_INIT = -1;

    private Config_UserStore() {
        mPaddingTop = FLOAT_INIT;
        mPaddingBottom = FLOAT_INIT;
        mPaddingLeft = FLOAT_INIT;
        mLineSpace = FLOAT_INIT;
        mSectSpace = FLOAT_INIT;
        mFontColor = INTEGER_INIT;
        mUseBgImg = false;
        mBgColor = INTEGER_INIT;

        // Setters write through this handle, while load opens the same file again for reading.
        mSpCustom = APP.getAppContext().getSharedPreferences("theme_user_last", APP.getPreferenceMode());
    }

    /**
     * Any key not stored keeps the constructor's sentinel. With an empty file, load returns -1 for
     * every number, false for the image flag and null for the path.
     */
    public static Config_UserStore load() {
        Config_UserStore config_UserStore = new Config_UserStore();
        SharedPreferences sp = APP.getAppContext().getSharedPreferences("theme_user_last", APP.getPreferenceMode());

        // Bottom falls back to the top value when no bottom padding has been stored yet.
        config_UserStore.mPaddingTop = sp.getFloat("PaddingTop", config_UserStore.mPaddingTop);
        config_UserStore.mPaddingBottom = sp.getFloat("PaddingBottom", config_UserStore.mPaddingTop);
        config_UserStore.mPaddingLeft = sp.getFloat("PaddingLeft", config_UserStore.mPaddingLeft);

        config_UserStore.mLineSpace = sp.getFloat("LineSpace", config_UserStore.mLineSpace);
        config_UserStore.mSectSpace = sp.getFloat("SectSpace", config_UserStore.mSectSpace);
        // The font colour key has no Day prefix while the background keys have it; both match what
        // the setters write.
        config_UserStore.mFontColor = sp.getInt("FontColor", config_UserStore.mFontColor);
        config_UserStore.mBgColor = sp.getInt("DayBgColor", config_UserStore.mBgColor);
        config_UserStore.mUseBgImg = sp.getBoolean("DayUseBgImg", config_UserStore.mUseBgImg);
        config_UserStore.mBgImagePath = sp.getString("DayBgImgPath", config_UserStore.mBgImagePath);

        return config_UserStore;
    }

    public void setBgColor(int color) {
        mBgColor = color;
        Util.setSetting(mSpCustom, "DayBgColor", mBgColor);
    }

    public void setBgImgPath(String path) {
        mBgImagePath = path;
        Util.setSetting(mSpCustom, "DayBgImgPath", mBgImagePath);
    }

    public void setFontColor(int color) {
        mFontColor = color;
        Util.setSetting(mSpCustom, "FontColor", mFontColor);
    }

    public void setLineSpace(float lineSpace) {
        mLineSpace = lineSpace;
        Util.setSetting(mSpCustom, "LineSpace", mLineSpace);
    }


    /**
     * Bottom padding is persisted under "PaddingBottom".
     */
    public void setPaddingBottom(float paddingBottom) {
        mPaddingBottom = paddingBottom;
        Util.setSetting(mSpCustom, "PaddingBottom", mPaddingBottom);
    }

    public void setPaddingLeft(float paddingLeft) {
        mPaddingLeft = paddingLeft;
        Util.setSetting(mSpCustom, "PaddingLeft", mPaddingLeft);
    }

    public void setPaddingTop(float paddingTop) {
        mPaddingTop = paddingTop;
        Util.setSetting(mSpCustom, "PaddingTop", mPaddingTop);
    }

    public void setSectSapce(float sectSpace) {
        mSectSpace = sectSpace;
        Util.setSetting(mSpCustom, "SectSpace", mSectSpace);
    }

    public void setUseBgImg(boolean use) {
        mUseBgImg = use;
        Util.setSetting(mSpCustom, "DayUseBgImg", mUseBgImg);
    }

    /**
     * Only the top padding decides. A stored line spacing without a stored top padding still
     * reports no stored style.
     */
    public boolean hasStoreStyle() {
        return mPaddingTop != FLOAT_INIT;
    }

    /**
     * True if any theme part was stored. Example: DayUseBgImg stored as true is enough, even when
     * both colours are still -1.
     */
    public boolean hasStoreTheme() {
        return mFontColor != INTEGER_INIT
                || mBgColor != INTEGER_INIT
                || mUseBgImg == true;
    }
}
