/*
 * Holds the HTML view's font size, zoom, page layout, auto-scroll, hint-window and hardware-key
 * options, and owns a GestureSettings used with its "Html" keys. load reads every option from
 * UserData, then calls loadKeySettings and loadHtmlGesture. Each setter updates one field and
 * writes it to UserData at once, and saveSettings writes all options plus the HTML gesture keys to
 * a stream.
 */
package com.vellelor.iReader.data;

import java.io.IOException;
import java.io.OutputStream;

public final class HtmlSettings {

    public int mFontSize;
    public int mAutoScrollSize;
    public int mAutoScrollInterval;
    public int mHintWinPos;

    public boolean mHintWinEnable;
    public boolean mPageLayoutEnable;
    public boolean mZoomEnable;

    public boolean mVolumeKeyEnable;
    public boolean mCameraKeyEnable;
    public boolean mSpaceKeyEnable;
    public boolean mTrackballKeyEnable;
    public boolean mBackKeyEnable;

    /**
     * Created in the constructor so load and saveSettings can use it without a null check; only
     * its HTML methods are called from this class.
     */
    public GestureSettings mGestureSettings;

    public HtmlSettings() {
        mGestureSettings = new GestureSettings();
    }

    /**
     * Numeric options are parsed with Integer.parseInt, so a stored non-numeric string throws
     * NumberFormatException. With no stored keys, font size is 16, both auto-scroll values are 10
     * and the hint window is enabled at position 7.
     */
    final public void load(UserData ud) {
        mFontSize = Integer.parseInt(ud.getStrSetting("HtmlFontSize", "16"));
        mZoomEnable = ud.getBooleanSetting("HtmlZoomEnable", false);
        mPageLayoutEnable = ud.getBooleanSetting("HtmlPageLayoutEnable", false);
        mAutoScrollSize = Integer.parseInt(ud.getStrSetting("HtmlAutoScrollSize", "10"));
        mAutoScrollInterval = Integer.parseInt(ud.getStrSetting("HtmlAutoScrollInterval", "10"));

        mHintWinEnable = ud.getBooleanSetting("HtmlHintWinEnable", true);
        mHintWinPos = Integer.parseInt(ud.getStrSetting("HtmlHintWinPos", "7"));

        loadKeySettings(ud);
        mGestureSettings.loadHtmlGesture(ud);
    }

    /**
     * Public, so key flags can be reloaded on their own. Every key defaults to enabled except the
     * back key, which defaults to false.
     */
    final public void loadKeySettings(UserData ud) {
        mVolumeKeyEnable = ud.getBooleanSetting("HtmlEnableVolumeKeys", true);
        mCameraKeyEnable = ud.getBooleanSetting("HtmlEnableCameraKey", true);
        mSpaceKeyEnable = ud.getBooleanSetting("HtmlEnableSpaceKey", true);
        mTrackballKeyEnable = ud.getBooleanSetting("HtmlEnableTrackBallKey", true);
        mBackKeyEnable = ud.getBooleanSetting("HtmlEnableBackKey", false);
    }

    /**
     * Parsing happens first, so a non-numeric fontSize throws before either the field or the
     * stored setting changes.
     */
    final public void setFontSize(UserData ud, String fontSize) {
        mFontSize = Integer.parseInt(fontSize);
        ud.setSetting("HtmlFontSize", fontSize);
    }

    final public void setZoomEnable(UserData ud, boolean zoomEnable) {
        mZoomEnable = zoomEnable;
        ud.setSetting("HtmlZoomEnable", zoomEnable);
    }

    final public void setPageLayoutEnable(UserData ud, boolean pageLayoutEnable) {
        mPageLayoutEnable = pageLayoutEnable;
        ud.setSetting("HtmlPageLayoutEnable", pageLayoutEnable);
    }

    /**
     * The position is stored as a decimal string, the form load parses back with Integer.parseInt.
     */
    final public void setHintWin(UserData ud, boolean hintWinEnable, int hintWinPos)
    {
        mHintWinEnable = hintWinEnable;
        mHintWinPos = hintWinPos;

        ud.setSetting("HtmlHintWinEnable", hintWinEnable);
        ud.setSetting("HtmlHintWinPos", "" + hintWinPos);
    }

    /**
     * Both strings are parsed before anything is stored. If the interval fails to parse,
     * mAutoScrollSize has already changed, but neither value reaches UserData.
     */
    final public void setAutoScroll(UserData ud, String autoScrollSize, String autoScrollInterval) {
        mAutoScrollSize = Integer.parseInt(autoScrollSize);
        mAutoScrollInterval = Integer.parseInt(autoScrollInterval);

        ud.setSetting("HtmlAutoScrollSize", autoScrollSize);
        ud.setSetting("HtmlAutoScrollInterval", autoScrollInterval);
    }


    /**
     * Boolean fields go straight to saveSetting, while ints are formatted with "%d" so load can
     * parse them. The HTML gesture keys are written last.
     */
    final public void saveSettings(OutputStream os) throws IOException {
        UserData.saveSetting(os, "HtmlZoomEnable", mZoomEnable);
        UserData.saveSetting(os, "HtmlFontSize", String.format("%d", mFontSize));

        UserData.saveSetting(os, "HtmlHintWinEnable", mHintWinEnable);
        UserData.saveSetting(os, "HtmlHintWinPos", String.format("%d", mHintWinPos));

        UserData.saveSetting(os, "HtmlPageLayoutEnable", mPageLayoutEnable);
        UserData.saveSetting(os, "HtmlAutoScrollSize", String.format("%d", mAutoScrollSize));
        UserData.saveSetting(os, "HtmlAutoScrollInterval", String.format("%d", mAutoScrollInterval));

        UserData.saveSetting(os, "HtmlEnableVolumeKeys", mVolumeKeyEnable);
        UserData.saveSetting(os, "HtmlEnableCameraKey", mCameraKeyEnable);
        UserData.saveSetting(os, "HtmlEnableSpaceKey", mSpaceKeyEnable);
        UserData.saveSetting(os, "HtmlEnableTrackBallKey", mTrackballKeyEnable);
        UserData.saveSetting(os, "HtmlEnableBackKey", mBackKeyEnable);

        mGestureSettings.saveHtmlGesture(os);
    }
}
