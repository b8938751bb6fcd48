package com.vellelor.iReader.ui.preference;

import android.os.Bundle;
import android.view.Window;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.TextAttributes;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.preference.CheckPrefView;
import com.vellelor.iReader.ui.extension.preference.FontPrefView;
import com.vellelor.iReader.ui.extension.preference.SeekBarPrefView;

/**
 * The text reader's font and page layout: font, size, line space and margins. Each row saves its
 * own setting; leaving the screen reloads the text settings from them.
 */
public class TextFontPreferenceA extends AbsActivity {
    FontPrefView mFontPref;
    SeekBarPrefView mFontSizePref;
    SeekBarPrefView mLineSpacePref;
    SeekBarPrefView mSideMarginPref;
    SeekBarPrefView mTopMarginPref;
    CheckPrefView mCJKJustifyPref;

    public TextFontPreferenceA() {
        super.mIsSupportFullScreen = true;
    }

    @Override
    public void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.textfontpref);
        mData.loadData(this, false);

        mFontPref = (FontPrefView) findViewById(R.id.font_style);
        mFontPref.setTitle(R.string.txt_font_family_pref);
        mFontPref.setButtonText(R.string.txt_font_family_pref_btn);
        mFontPref.setKey("TextFontPath");

        mFontSizePref = seekBar(R.id.font_size, R.string.txt_font_size_pref, "TextFontSize", 10, 60);
        mLineSpacePref = seekBar(R.id.line_space, R.string.txt_line_space_pref, "TextLineSpace", 0, 30);
        mSideMarginPref = seekBar(R.id.side_margin, R.string.txt_side_margin_pref, "TextLeftPadding", 0, 60);
        mTopMarginPref = seekBar(R.id.top_margin, R.string.txt_top_margin_pref, "TextTopPadding", 0, 60);

        mCJKJustifyPref = (CheckPrefView) findViewById(R.id.cjk_justify);
        mCJKJustifyPref.setTitle(R.string.txt_cjk_justify_pref);
        mCJKJustifyPref.setKey("TextIsCJKJustify");
    }

    private SeekBarPrefView seekBar(int id, int title, String key, int min, int max) {
        SeekBarPrefView pref = (SeekBarPrefView) findViewById(id);
        pref.setTitle(title);
        pref.setButtonText(R.string.change_pref_btn);
        pref.setDialogTitle(title);
        pref.setKey(key);
        pref.setMin(min);
        pref.setMax(max);
        return pref;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextAttributes.Font font = mData.mTextSettings.mTextFont;
        mFontPref.setValue(font.mName, font.mPath);
        mFontSizePref.setValue(font.mSize);
        mLineSpacePref.setValue(mData.mTextSettings.mTextLayout.mLineSpace);
        mSideMarginPref.setValue(mData.mTextSettings.mTextLayout.mLeftMargin);
        mTopMarginPref.setValue(mData.mTextSettings.mTextLayout.mTopMargin);
        mCJKJustifyPref.setValue(mData.mTextSettings.mTextLayout.mIsCJKJustify);
    }

    /**
     * The rows have saved their settings; the font's name and the margins of the other two sides
     * follow them before the text settings are loaded again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CharSequence name = mFontPref.getValueName();
        if (name != null) {
            mData.setSetting("TextFontFamily", name.toString());
        }
        mData.setSetting("TextRightPadding", mSideMarginPref.getValue());
        mData.setSetting("TextBottomPadding", mTopMarginPref.getValue());
        mFontPref.releaseFontMemory();
        mData.mTextSettings.load(mData, false, this);
    }

    @Override
    protected boolean showOptionMenu() {
        if (mOptionMenuD == null) {
            mOptionMenuD = new OptionMenuD(this, this);
            mOptionMenuD.addMenu(10, mData.mCloseWinId, getString(R.string.close_menu));
        }
        mOptionMenuD.show();
        return true;
    }

    @Override
    public boolean onOptionMenuSelected(int menuID) {
        if (menuID == 10) {
            finish();
            return true;
        }
        return false;
    }
}
