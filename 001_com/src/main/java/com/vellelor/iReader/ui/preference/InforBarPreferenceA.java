package com.vellelor.iReader.ui.preference;

import android.os.Bundle;
import android.view.Window;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.InformationBarSettings;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.preference.CheckPrefView;
import com.vellelor.iReader.ui.extension.preference.FontPrefView;
import com.vellelor.iReader.ui.extension.preference.SeekBarPrefView;
import com.vellelor.iReader.ui.extension.preference.SelectPrefView;

/**
 * The text reader's information bar: shown or not, only in full screen, at the top (0) or the
 * bottom (1), and its font.
 */
public class InforBarPreferenceA extends AbsActivity {
    CheckPrefView mShowPref;
    CheckPrefView mFullScreenOnlyPref;
    SelectPrefView mPositionPref;
    FontPrefView mFontPref;
    SeekBarPrefView mFontSizePref;
    CheckPrefView mBoldPref;

    public InforBarPreferenceA() {
        super.mIsSupportFullScreen = true;
    }

    @Override
    public void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.inforbarpref);
        mData.loadData(this, false);

        mShowPref = check(R.id.inforbar_show, R.string.inforbar_show_pref, "InforBarShow");
        mFullScreenOnlyPref = check(R.id.inforbar_fullscreen, R.string.inforbar_fullscreen_pref, "InforBarOnlyShowInFS");
        mBoldPref = check(R.id.inforbar_bold, R.string.inforbar_bold_pref, "InforBarIsFontBold");

        mPositionPref = (SelectPrefView) findViewById(R.id.inforbar_position);
        mPositionPref.setTitle(R.string.inforbar_position_pref);
        mPositionPref.setSelector(R.array.inforbar_position);
        mPositionPref.setKey("InforBarPosition");

        mFontPref = (FontPrefView) findViewById(R.id.inforbar_font);
        mFontPref.setTitle(R.string.txt_font_family_pref);
        mFontPref.setButtonText(R.string.txt_font_family_pref_btn);
        mFontPref.setKey("InforBarFontPath");

        mFontSizePref = (SeekBarPrefView) findViewById(R.id.inforbar_font_size);
        mFontSizePref.setTitle(R.string.txt_font_size_pref);
        mFontSizePref.setButtonText(R.string.change_pref_btn);
        mFontSizePref.setDialogTitle(R.string.txt_font_size_pref);
        mFontSizePref.setKey("InforBarFontSize");
        mFontSizePref.setMin(8);
        mFontSizePref.setMax(40);

        mShowPref.addDependence(mFullScreenOnlyPref);
        mShowPref.addDependence(mPositionPref);
        mShowPref.addDependence(mFontPref);
        mShowPref.addDependence(mFontSizePref);
        mShowPref.addDependence(mBoldPref);
    }

    private CheckPrefView check(int id, int title, String key) {
        CheckPrefView pref = (CheckPrefView) findViewById(id);
        pref.setTitle(title);
        pref.setKey(key);
        return pref;
    }

    @Override
    protected void onResume() {
        super.onResume();
        InformationBarSettings s = mData.mTextSettings.mInforBarSetting;
        mShowPref.setValue(s.mShowInforBar);
        mFullScreenOnlyPref.setValue(s.mOnlyShowInFullScreen);
        mPositionPref.setValue(s.mPosition);
        mFontPref.setValue(s.mFontName, s.mFontPath);
        mFontSizePref.setValue(s.mFontSize);
        mBoldPref.setValue(s.mIsFontBold);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CharSequence name = mFontPref.getValueName();
        if (name != null) {
            mData.setSetting("InforBarFontName", name.toString());
        }
        mFontPref.releaseFontMemory();
        mData.mTextSettings.mInforBarSetting.loadSettings(mData);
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
