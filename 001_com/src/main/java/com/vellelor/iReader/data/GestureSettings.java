/*
 * Holds one set of integer values for each screen tap, long tap, slide and center double-click
 * position, plus two scale values, for one of three content modes: text, HTML and image. Each mode
 * has a load method, a reset method and a save method. The load method reads that mode's prefixed
 * keys ("Text", "Html" or "Image") from UserData. The reset method puts the same defaults straight
 * into the fields, and the save method writes the fields to an OutputStream under the same keys.
 * The fields are shared by all three modes, so an instance holds whatever load or reset ran last,
 * and calling another mode's save method writes those values under that other mode's keys.
 */
package com.vellelor.iReader.data;

import java.io.IOException;
import java.io.OutputStream;

public class GestureSettings {

    /**
     * Short-tap values for the five regions named T, B, L, R and C; every load and reset method
     * assigns them.
     */
    public int mTScreenTap;
    public int mBScreenTap;
    public int mLScreenTap;
    public int mRScreenTap;
    public int mCScreenTap;

    /**
     * Short-tap values for the four regions named LT, LB, RT and RB, which each mode loads, resets
     * and saves alongside the first five.
     */
    public int mLTScreenTap;
    public int mLBScreenTap;
    public int mRTScreenTap;
    public int mRBScreenTap;

    /**
     * Long-tap values for the same nine regions; in storage their keys end in "LTap", not
     * "LongTap".
     */
    public int mTScreenLongTap;
    public int mBScreenLongTap;
    public int mLScreenLongTap;
    public int mRScreenLongTap;
    public int mCScreenLongTap;

    public int mLTScreenLongTap;
    public int mLBScreenLongTap;
    public int mRTScreenLongTap;
    public int mRBScreenLongTap;

    /**
     * Edge-slide values are read, reset and saved only by the text methods; the HTML and image
     * load methods leave them holding whatever an earlier call assigned.
     */
    public int mSlideLeftVScreenEdgeUD;
    public int mSlideLeftVScreenEdgeDU;
    public int mSlideRightVScreenEdgeUD;
    public int mSlideRightVScreenEdgeDU;

    /**
     * saveTextGesture writes these six slide values under keys such as "TextSlideCVScreenUD", but
     * loadTextGesture sets them to 0 instead of reading those keys, and no reset method assigns
     * them.
     */
    public int mSlideCenterVScreenUD;
    public int mSlideCenterVScreenDU;

    public int mSlideTopHScreenRL;
    public int mSlideTopHScreenLR;
    public int mSlideBottomHScreenRL;
    public int mSlideBottomHScreenLR;

    public int mDBClickCenterScreen;

    /**
     * Scale values. Each load method replaces a stored value below 3 with that mode's default, so
     * a stored "2" for "TextXScale" becomes 6, while a stored 3 is kept.
     */
    public int mXScale;
    public int mYScale;

    /**
     * All fields start at 0 until one of the load or reset methods runs.
     */
    public GestureSettings() {

    }

    /**
     * Each value is fetched as a string with its default and parsed by Integer.parseInt. A stored
     * value that is not a decimal integer throws NumberFormatException, leaving earlier fields
     * updated and later ones unchanged.
     */
    public void loadTextGesture(UserData ud) {
        mTScreenTap = Integer.parseInt(ud.getStrSetting("TextTScreenTap",
                "0"));
        mBScreenTap = Integer.parseInt(ud.getStrSetting("TextBScreenTap",
                "2"));
        mLScreenTap = Integer.parseInt(ud.getStrSetting("TextLScreenTap",
                "1"));
        mRScreenTap = Integer.parseInt(ud.getStrSetting("TextRScreenTap",
                "2"));
        mCScreenTap = Integer.parseInt(ud.getStrSetting("TextCScreenTap",
                "0"));
        mLTScreenTap = Integer.parseInt(ud.getStrSetting("TextLTScreenTap",
                "0"));
        mLBScreenTap = Integer.parseInt(ud.getStrSetting("TextLBScreenTap",
                "0"));
        mRTScreenTap = Integer.parseInt(ud.getStrSetting("TextRTScreenTap",
                "0"));
        mRBScreenTap = Integer.parseInt(ud.getStrSetting("TextRBScreenTap",
                "0"));

        // Text-mode long-tap defaults are 10, 11, 9, 22 and 24 for T, B, L, R and C, and 23 for
        // LB, with 0 elsewhere.
        mTScreenLongTap = Integer.parseInt(ud.getStrSetting("TextTScreenLTap",
                "10"));
        mBScreenLongTap = Integer.parseInt(ud.getStrSetting("TextBScreenLTap",
                "11"));
        mLScreenLongTap = Integer.parseInt(ud.getStrSetting("TextLScreenLTap",
                "9"));
        mRScreenLongTap = Integer.parseInt(ud.getStrSetting("TextRScreenLTap",
                "22"));
        mCScreenLongTap = Integer.parseInt(ud.getStrSetting("TextCScreenLTap",
                "24"));
        mLTScreenLongTap = Integer.parseInt(ud.getStrSetting("TextLTScreenLTap",
                "0"));
        mLBScreenLongTap = Integer.parseInt(ud.getStrSetting("TextLBScreenLTap",
                "23"));
        mRTScreenLongTap = Integer.parseInt(ud.getStrSetting("TextRTScreenLTap",
                "0"));
        mRBScreenLongTap = Integer.parseInt(ud.getStrSetting("TextRBScreenLTap",
                "0"));

        // Only text mode reads edge-slide settings; the four keys here must match those in
        // saveTextGesture exactly, or the defaults 21, 20, 8 and 7 are used every time.
        mSlideLeftVScreenEdgeUD = Integer.parseInt(ud.getStrSetting("TextSlideLVScreenEUD", "21"));
        mSlideLeftVScreenEdgeDU = Integer.parseInt(ud.getStrSetting("TextSlideLVScreenEDU", "20"));
        mSlideRightVScreenEdgeUD = Integer.parseInt(ud.getStrSetting("TextSlideRVScreenEUD", "8"));
        mSlideRightVScreenEdgeDU = Integer.parseInt(ud.getStrSetting("TextSlideRVScreenEDU", "7"));

        // These are assigned directly rather than read, so any values earlier saved under the
        // matching Text keys are ignored on load.
        mSlideCenterVScreenUD = 0;
        mSlideCenterVScreenDU = 0;

        mSlideTopHScreenRL = 0;
        mSlideTopHScreenLR = 0;

        mSlideBottomHScreenRL = 0;
        mSlideBottomHScreenLR = 0;

        // The key "TextDBClickeCenter" must stay spelled exactly as saveTextGesture writes it, or
        // the saved value is never found and the default 18 applies.
        mDBClickCenterScreen = Integer.parseInt(ud.getStrSetting("TextDBClickeCenter", "18"));

        mXScale = Integer.parseInt(ud.getStrSetting("TextXScale", "6"));
        mYScale = Integer.parseInt(ud.getStrSetting("TextYScale", "5"));
        // The check runs after parsing, so a stored "0" or a negative number for the X scale
        // becomes 6, and likewise becomes 5 for the Y scale.
        if (mXScale < 3) {
            mXScale = 6;
        }
        if (mYScale < 3) {
            mYScale = 5;
        }
    }

    /**
     * Restores the same defaults loadTextGesture uses when keys are absent, but only in memory; a
     * save method must be called to persist them. The six center, top and bottom slide fields are
     * not touched.
     */
    public void resetTextGesture()
    {
        mTScreenTap = 0;
        mBScreenTap = 2;
        mLScreenTap = 1;
        mRScreenTap = 2;
        mCScreenTap = 0;
        mLTScreenTap = 0;
        mLBScreenTap = 0;
        mRTScreenTap = 0;
        mRBScreenTap = 0;

        mTScreenLongTap = 10;
        mBScreenLongTap = 11;
        mLScreenLongTap = 9;
        mRScreenLongTap = 22;
        mCScreenLongTap = 24;
        mLTScreenLongTap = 0;
        mLBScreenLongTap = 23;
        mRTScreenLongTap = 0;
        mRBScreenLongTap = 0;

        mSlideLeftVScreenEdgeUD = 21;
        mSlideLeftVScreenEdgeDU = 20;
        mSlideRightVScreenEdgeUD = 8;
        mSlideRightVScreenEdgeDU = 7;

        mDBClickCenterScreen = 18;

        mXScale = 6;
        mYScale = 5;
    }

    /**
     * HTML mode reads no slide keys, so all ten slide fields keep their previous values. All nine
     * short-tap defaults are 0, and the L and R long-tap defaults are 22 and 9, the reverse of
     * text mode's 9 and 22.
     */
    public void loadHtmlGesture(UserData ud) {
        mTScreenTap = Integer.parseInt(ud.getStrSetting("HtmlTScreenTap", "0"));
        mBScreenTap = Integer.parseInt(ud.getStrSetting("HtmlBScreenTap", "0"));
        mLScreenTap = Integer.parseInt(ud.getStrSetting("HtmlLScreenTap", "0"));
        mRScreenTap = Integer.parseInt(ud.getStrSetting("HtmlRScreenTap", "0"));
        mCScreenTap = Integer.parseInt(ud.getStrSetting("HtmlCScreenTap", "0"));
        mLTScreenTap = Integer.parseInt(ud.getStrSetting("HtmlLTScreenTap", "0"));
        mLBScreenTap = Integer.parseInt(ud.getStrSetting("HtmlLBScreenTap", "0"));
        mRTScreenTap = Integer.parseInt(ud.getStrSetting("HtmlRTScreenTap", "0"));
        mRBScreenTap = Integer.parseInt(ud.getStrSetting("HtmlRBScreenTap", "0"));

        mTScreenLongTap = Integer.parseInt(ud.getStrSetting("HtmlTScreenLTap", "0"));
        mBScreenLongTap = Integer.parseInt(ud.getStrSetting("HtmlBScreenLTap", "11"));
        mLScreenLongTap = Integer.parseInt(ud.getStrSetting("HtmlLScreenLTap", "22"));
        mRScreenLongTap = Integer.parseInt(ud.getStrSetting("HtmlRScreenLTap", "9"));
        mCScreenLongTap = Integer.parseInt(ud.getStrSetting("HtmlCScreenLTap", "24"));
        mLTScreenLongTap = Integer.parseInt(ud.getStrSetting("HtmlLTScreenLTap", "0"));
        mLBScreenLongTap = Integer.parseInt(ud.getStrSetting("HtmlLBScreenLTap", "23"));
        mRTScreenLongTap = Integer.parseInt(ud.getStrSetting("HtmlRTScreenLTap", "0"));
        mRBScreenLongTap = Integer.parseInt(ud.getStrSetting("HtmlRBScreenLTap", "0"));

        mDBClickCenterScreen = Integer.parseInt(ud.getStrSetting("HtmlDBClickeCenter", "18"));
        // HTML scale defaults are 4 and 7, and the same below-3 check falls back to them: a stored
        // "1" for "HtmlYScale" becomes 7.
        mXScale = Integer.parseInt(ud.getStrSetting("HtmlXScale", "4"));
        mYScale = Integer.parseInt(ud.getStrSetting("HtmlYScale", "7"));
        if (mXScale < 3) {
            mXScale = 4;
        }
        if (mYScale < 3) {
            mYScale = 7;
        }
    }

    /**
     * Mirrors the key-absent defaults of loadHtmlGesture in memory only, and leaves every slide
     * field unchanged.
     */
    public void resetHtmlGesture()
    {
        mTScreenTap = 0;
        mBScreenTap = 0;
        mLScreenTap = 0;
        mRScreenTap = 0;
        mCScreenTap = 0;
        mLTScreenTap = 0;
        mLBScreenTap = 0;
        mRTScreenTap = 0;
        mRBScreenTap = 0;

        mTScreenLongTap = 0;
        mBScreenLongTap = 11;
        mLScreenLongTap = 22;
        mRScreenLongTap = 9;
        mCScreenLongTap = 24;
        mLTScreenLongTap = 0;
        mLBScreenLongTap = 23;
        mRTScreenLongTap = 0;
        mRBScreenLongTap = 0;

        mDBClickCenterScreen = 18;
        mXScale = 4;
        mYScale = 7;
    }

    /**
     * Image mode uses the text-mode short-tap defaults (2, 1, 2 for B, L, R) with the HTML-mode
     * long-tap defaults, and its double-click default is 0 rather than 18. Slide fields are not
     * read.
     */
    public void loadImageGesture(UserData ud) {
        mTScreenTap = Integer.parseInt(ud.getStrSetting("ImageTScreenTap", "0"));
        mBScreenTap = Integer.parseInt(ud.getStrSetting("ImageBScreenTap", "2"));
        mLScreenTap = Integer.parseInt(ud.getStrSetting("ImageLScreenTap", "1"));
        mRScreenTap = Integer.parseInt(ud.getStrSetting("ImageRScreenTap", "2"));
        mCScreenTap = Integer.parseInt(ud.getStrSetting("ImageCScreenTap", "0"));
        mLTScreenTap = Integer.parseInt(ud.getStrSetting("ImageLTScreenTap", "0"));
        mLBScreenTap = Integer.parseInt(ud.getStrSetting("ImageLBScreenTap", "0"));
        mRTScreenTap = Integer.parseInt(ud.getStrSetting("ImageRTScreenTap", "0"));
        mRBScreenTap = Integer.parseInt(ud.getStrSetting("ImageRBScreenTap", "0"));

        mTScreenLongTap = Integer.parseInt(ud.getStrSetting("ImageTScreenLTap", "0"));
        mBScreenLongTap = Integer.parseInt(ud.getStrSetting("ImageBScreenLTap", "11"));
        mLScreenLongTap = Integer.parseInt(ud.getStrSetting("ImageLScreenLTap", "22"));
        mRScreenLongTap = Integer.parseInt(ud.getStrSetting("ImageRScreenLTap", "9"));
        mCScreenLongTap = Integer.parseInt(ud.getStrSetting("ImageCScreenLTap", "24"));
        mLTScreenLongTap = Integer.parseInt(ud.getStrSetting("ImageLTScreenLTap", "0"));
        mLBScreenLongTap = Integer.parseInt(ud.getStrSetting("ImageLBScreenLTap", "23"));
        mRTScreenLongTap = Integer.parseInt(ud.getStrSetting("ImageRTScreenLTap", "0"));
        mRBScreenLongTap = Integer.parseInt(ud.getStrSetting("ImageRBScreenLTap", "0"));

        // Key spelling, including "DBClickeCenter", must match saveImageGesture for the stored
        // value to be found.
        mDBClickCenterScreen = Integer.parseInt(ud.getStrSetting("ImageDBClickeCenter", "0"));
        mXScale = Integer.parseInt(ud.getStrSetting("ImageXScale", "4"));
        mYScale = Integer.parseInt(ud.getStrSetting("ImageYScale", "7"));
        if (mXScale < 3) {
            mXScale = 4;
        }
        if (mYScale < 3) {
            mYScale = 7;
        }
    }

    /**
     * Restores loadImageGesture's key-absent defaults in memory, including the double-click value
     * 0 and scales 4 and 7; slide fields are left as they are.
     */
    public void resetImageGesture() {
        mTScreenTap = 0;
        mBScreenTap = 2;
        mLScreenTap = 1;
        mRScreenTap = 2;
        mCScreenTap = 0;
        mLTScreenTap = 0;
        mLBScreenTap = 0;
        mRTScreenTap = 0;
        mRBScreenTap = 0;

        mTScreenLongTap = 0;
        mBScreenLongTap = 11;
        mLScreenLongTap = 22;
        mRScreenLongTap = 9;
        mCScreenLongTap = 24;
        mLTScreenLongTap = 0;
        mLBScreenLongTap = 23;
        mRTScreenLongTap = 0;
        mRBScreenLongTap = 0;

        mDBClickCenterScreen = 0;

        mXScale = 4;
        mYScale = 7;
    }

    /**
     * Writes 31 keys, each int turned into its decimal string by concatenation with "". An
     * IOException partway through leaves the earlier keys already written to the stream.
     */
    final public void saveTextGesture(OutputStream os) throws IOException {
        UserData.saveSetting(os, "TextTScreenTap", mTScreenTap + "");
        UserData.saveSetting(os, "TextBScreenTap", mBScreenTap + "");
        UserData.saveSetting(os, "TextLScreenTap", mLScreenTap + "");
        UserData.saveSetting(os, "TextRScreenTap", mRScreenTap + "");
        UserData.saveSetting(os, "TextCScreenTap", mCScreenTap + "");
        UserData.saveSetting(os, "TextLTScreenTap", mLTScreenTap + "");
        UserData.saveSetting(os, "TextLBScreenTap", mLBScreenTap + "");
        UserData.saveSetting(os, "TextRTScreenTap", mRTScreenTap + "");
        UserData.saveSetting(os, "TextRBScreenTap", mRBScreenTap + "");

        UserData.saveSetting(os, "TextTScreenLTap", mTScreenLongTap + "");
        UserData.saveSetting(os, "TextBScreenLTap", mBScreenLongTap + "");
        UserData.saveSetting(os, "TextLScreenLTap", mLScreenLongTap + "");
        UserData.saveSetting(os, "TextRScreenLTap", mRScreenLongTap + "");
        UserData.saveSetting(os, "TextCScreenLTap", mCScreenLongTap + "");
        UserData.saveSetting(os, "TextLTScreenLTap", mLTScreenLongTap + "");
        UserData.saveSetting(os, "TextLBScreenLTap", mLBScreenLongTap + "");
        UserData.saveSetting(os, "TextRTScreenLTap", mRTScreenLongTap + "");
        UserData.saveSetting(os, "TextRBScreenLTap", mRBScreenLongTap + "");

        UserData.saveSetting(os, "TextSlideLVScreenEUD", mSlideLeftVScreenEdgeUD + "");
        UserData.saveSetting(os, "TextSlideLVScreenEDU", mSlideLeftVScreenEdgeDU + "");
        UserData.saveSetting(os, "TextSlideRVScreenEUD", mSlideRightVScreenEdgeUD + "");
        UserData.saveSetting(os, "TextSlideRVScreenEDU", mSlideRightVScreenEdgeDU + "");

        // These six keys are written on every save, though loadTextGesture never reads them back.
        UserData.saveSetting(os, "TextSlideCVScreenUD", mSlideCenterVScreenUD + "");
        UserData.saveSetting(os, "TextSlideCVScreenDU", mSlideCenterVScreenDU + "");

        UserData.saveSetting(os, "TextSlideTHScreenRL", mSlideTopHScreenRL + "");
        UserData.saveSetting(os, "TextSlideTHScreenLR", mSlideTopHScreenLR + "");

        UserData.saveSetting(os, "TextSlideBHScreenRL", mSlideBottomHScreenRL + "");
        UserData.saveSetting(os, "TextSlideBHScreenLR", mSlideBottomHScreenLR + "");

        UserData.saveSetting(os, "TextDBClickeCenter", mDBClickCenterScreen + "");
        UserData.saveSetting(os, "TextXScale", mXScale + "");
        UserData.saveSetting(os, "TextYScale", mYScale + "");
    }

    /**
     * Writes 21 keys: the nine taps, nine long taps, double-click and two scales. No slide values
     * are written, matching what loadHtmlGesture reads.
     */
    final public void saveHtmlGesture(OutputStream os) throws IOException {
        UserData.saveSetting(os, "HtmlTScreenTap", mTScreenTap + "");
        UserData.saveSetting(os, "HtmlBScreenTap", mBScreenTap + "");
        UserData.saveSetting(os, "HtmlLScreenTap", mLScreenTap + "");
        UserData.saveSetting(os, "HtmlRScreenTap", mRScreenTap + "");
        UserData.saveSetting(os, "HtmlCScreenTap", mCScreenTap + "");
        UserData.saveSetting(os, "HtmlLTScreenTap", mLTScreenTap + "");
        UserData.saveSetting(os, "HtmlLBScreenTap", mLBScreenTap + "");
        UserData.saveSetting(os, "HtmlRTScreenTap", mRTScreenTap + "");
        UserData.saveSetting(os, "HtmlRBScreenTap", mRBScreenTap + "");

        UserData.saveSetting(os, "HtmlTScreenLTap", mTScreenLongTap + "");
        UserData.saveSetting(os, "HtmlBScreenLTap", mBScreenLongTap + "");
        UserData.saveSetting(os, "HtmlLScreenLTap", mLScreenLongTap + "");
        UserData.saveSetting(os, "HtmlRScreenLTap", mRScreenLongTap + "");
        UserData.saveSetting(os, "HtmlCScreenLTap", mCScreenLongTap + "");
        UserData.saveSetting(os, "HtmlLTScreenLTap", mLTScreenLongTap + "");
        UserData.saveSetting(os, "HtmlLBScreenLTap", mLBScreenLongTap + "");
        UserData.saveSetting(os, "HtmlRTScreenLTap", mRTScreenLongTap + "");
        UserData.saveSetting(os, "HtmlRBScreenLTap", mRBScreenLongTap + "");

        UserData.saveSetting(os, "HtmlDBClickeCenter", mDBClickCenterScreen + "");
        UserData.saveSetting(os, "HtmlXScale", mXScale + "");
        UserData.saveSetting(os, "HtmlYScale", mYScale + "");
    }

    /**
     * Writes the same 21 fields as saveHtmlGesture under "Image" keys, matching what
     * loadImageGesture reads.
     */
    final public void saveImageGesture(OutputStream os) throws IOException {
        UserData.saveSetting(os, "ImageTScreenTap", mTScreenTap + "");
        UserData.saveSetting(os, "ImageBScreenTap", mBScreenTap + "");
        UserData.saveSetting(os, "ImageLScreenTap", mLScreenTap + "");
        UserData.saveSetting(os, "ImageRScreenTap", mRScreenTap + "");
        UserData.saveSetting(os, "ImageCScreenTap", mCScreenTap + "");
        UserData.saveSetting(os, "ImageLTScreenTap", mLTScreenTap + "");
        UserData.saveSetting(os, "ImageLBScreenTap", mLBScreenTap + "");
        UserData.saveSetting(os, "ImageRTScreenTap", mRTScreenTap + "");
        UserData.saveSetting(os, "ImageRBScreenTap", mRBScreenTap + "");

        UserData.saveSetting(os, "ImageTScreenLTap", mTScreenLongTap + "");
        UserData.saveSetting(os, "ImageBScreenLTap", mBScreenLongTap + "");
        UserData.saveSetting(os, "ImageLScreenLTap", mLScreenLongTap + "");
        UserData.saveSetting(os, "ImageRScreenLTap", mRScreenLongTap + "");
        UserData.saveSetting(os, "ImageCScreenLTap", mCScreenLongTap + "");
        UserData.saveSetting(os, "ImageLTScreenLTap", mLTScreenLongTap + "");
        UserData.saveSetting(os, "ImageLBScreenLTap", mLBScreenLongTap + "");
        UserData.saveSetting(os, "ImageRTScreenLTap", mRTScreenLongTap + "");
        UserData.saveSetting(os, "ImageRBScreenLTap", mRBScreenLongTap + "");

        UserData.saveSetting(os, "ImageDBClickeCenter", mDBClickCenterScreen + "");
        UserData.saveSetting(os, "ImageXScale", mXScale + "");
        UserData.saveSetting(os, "ImageYScale", mYScale + "");
    }
}
