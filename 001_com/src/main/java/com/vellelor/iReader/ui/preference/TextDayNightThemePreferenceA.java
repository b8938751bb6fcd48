package com.vellelor.iReader.ui.preference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.TextDayNightTheme;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.preference.CheckPrefView;
import com.vellelor.iReader.ui.extension.preference.ClickPrefView;
import com.vellelor.iReader.ui.extension.preference.ColorPrefView;

/**
 * The colours of the text reader's day theme, or of its night theme when the IsDayTheme extra is
 * false: text, background, found text and its background, information bar text, and a background
 * picture chosen in BgImageSettingA.
 */
public class TextDayNightThemePreferenceA extends AbsActivity {
    boolean mIsDay;
    String mPrefix;
    ColorPrefView mFontColor;
    ColorPrefView mBgColor;
    ColorPrefView mSearchFontColor;
    ColorPrefView mSearchBgColor;
    ColorPrefView mInforBarColor;
    CheckPrefView mBgImageEnable;
    TextDayNightTheme mTheme = new TextDayNightTheme();

    public TextDayNightThemePreferenceA() {
        super.mIsSupportFullScreen = true;
    }

    @Override
    public void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.textthemepref);
        mData.loadData(this, false);
        mIsDay = getIntent().getBooleanExtra("IsDayTheme", true);
        mPrefix = mIsDay ? "TextDay" : "TextNight";

        mFontColor = color(R.id.font_color, R.string.txt_font_color_pref, mPrefix + "FontColor");
        mBgColor = color(R.id.bg_color, R.string.txt_bg_color_pref, mPrefix + "BGColor");
        mSearchFontColor = color(R.id.search_font_color, R.string.txt_search_font_color_pref, mPrefix + "SearchTextFontColor");
        mSearchBgColor = color(R.id.search_bg_color, R.string.txt_search_bg_color_pref, mPrefix + "SearchTextBgColor");
        mInforBarColor = color(R.id.inforbar_color, R.string.txt_inforbar_color_pref, mIsDay ? "InforBarDayFgColor" : "InforBarNightFgColor");

        mBgImageEnable = (CheckPrefView) findViewById(R.id.bg_image_enable);
        mBgImageEnable.setTitle(R.string.txt_bg_image_enable_pref);
        mBgImageEnable.setKey(mPrefix + "EnableBgImg");

        ClickPrefView bgImage = (ClickPrefView) findViewById(R.id.bg_image);
        bgImage.setTitle(R.string.txt_bg_image_pref);
        bgImage.setButtonText(R.string.change_pref_btn);
        bgImage.setClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(TextDayNightThemePreferenceA.this, BgImageSettingA.class);
                intent.putExtra("ImagePath", mTheme.mBGImagePath);
                startActivityForResult(intent, 0);
            }
        });
        mBgImageEnable.addDependence(bgImage);
    }

    private ColorPrefView color(int id, int title, String key) {
        ColorPrefView pref = (ColorPrefView) findViewById(id);
        pref.setTitle(title);
        pref.setButtonText(R.string.change_pref_btn);
        pref.setKey(key);
        return pref;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsDay) {
            mTheme.loadDayTheme(mData);
        } else {
            mTheme.loadNightTheme(mData);
        }
        mFontColor.setValue(mTheme.mTextColors.mFontColor);
        mBgColor.setValue(mTheme.mTextColors.mBgColor);
        mSearchFontColor.setValue(mTheme.mTextColors.mSearchTextFontColor);
        mSearchBgColor.setValue(mTheme.mTextColors.mSearchTextBgColor);
        mInforBarColor.setValue(mTheme.mInforBarTextColor);
        mBgImageEnable.setValue(mTheme.mBGImageEnable);
    }

    /** The rows saved their colours; the reader's active theme is loaded again from them. */
    @Override
    protected void onPause() {
        super.onPause();
        mData.mTextSettings.load(mData, false, this);
    }

    /** BgImageSettingA answers 10 with the chosen picture, which also turns the picture on. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 10 && data != null && data.getStringExtra("ImagePath") != null) {
            mData.setSetting(mPrefix + "BgImgPath", data.getStringExtra("ImagePath"));
            mData.setSetting(mPrefix + "EnableBgImg", true);
        }
        super.onActivityResult(requestCode, resultCode, data);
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
