package com.vellelor.iReader.ui.preference;

import android.os.Bundle;
import android.view.Window;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.ImageSettings;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.preference.CheckPrefView;
import com.vellelor.iReader.ui.extension.preference.ColorPrefView;
import com.vellelor.iReader.ui.extension.preference.ListPrefView;
import com.vellelor.iReader.ui.extension.preference.SelectPrefView;
import com.vellelor.iReader.utility.Utility;

/**
 * The picture viewer's settings: background colour, placement, the page hint and which keys turn
 * pages.
 */
public class ImagePreferenceA extends AbsActivity {
    ColorPrefView mBgColor;
    SelectPrefView mPosition;
    CheckPrefView mHintWinEnable;
    ListPrefView mHintWinPos;
    CheckPrefView mVolumeKey;
    CheckPrefView mCameraKey;
    CheckPrefView mSpaceKey;
    CheckPrefView mTrackballKey;

    public ImagePreferenceA() {
        super.mIsSupportFullScreen = true;
    }

    @Override
    public void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.imagepreference);
        mData.loadData(this, false);

        mBgColor = (ColorPrefView) findViewById(R.id.bg_color);
        mBgColor.setTitle(R.string.txt_bg_color_pref);
        mBgColor.setButtonText(R.string.change_pref_btn);

        mPosition = (SelectPrefView) findViewById(R.id.position);
        mPosition.setTitle(R.string.position_menu);
        mPosition.setSelector(R.array.position_menu);
        mPosition.setKey("ImagePosition");

        mHintWinEnable = check(R.id.hint_win, R.string.html_hint_win_enable_pref, "ImageHintWinEnable");
        mHintWinPos = (ListPrefView) findViewById(R.id.hint_win_pos);
        mHintWinPos.setTitle(R.string.html_hint_win_pos_pref);
        mHintWinPos.setButtonText(R.string.html_hint_win_pos_pref_btn);
        mHintWinPos.setKey("ImageHintWinPos");
        mHintWinPos.setEntries(R.array.hint_win_pos);
        mHintWinPos.createEntryValuesByOrder();
        mHintWinEnable.addDependence(mHintWinPos);

        mVolumeKey = check(R.id.volume_key, R.string.image_volume_key_pref, "ImageEnableVolumeKey");
        mCameraKey = check(R.id.camera_key, R.string.image_camera_key_pref, "ImageEnableCameraKey");
        mSpaceKey = check(R.id.space_key, R.string.html_space_key_pref, "ImageEnableSpaceKey");
        mTrackballKey = check(R.id.trackball_key, R.string.image_trackball_key_pref, "ImageEnableTrackBallKey");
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
        ImageSettings s = mData.mImgSettings;
        mBgColor.setValue(s.mBGColor);
        mPosition.setValue(s.mPosition);
        mHintWinEnable.setValue(s.mHintWinEnable);
        mHintWinPos.setValue(s.mHintWinPos);
        mVolumeKey.setValue(s.mVolumeKeyEnable);
        mCameraKey.setValue(s.mCameraKeyEnable);
        mSpaceKey.setValue(s.mSpaceKeyEnable);
        mTrackballKey.setValue(s.mTrackballKeyEnable);
    }

    /** The background colour is kept as a colour name; the other rows saved their own keys. */
    @Override
    protected void onPause() {
        super.onPause();
        ImageSettings s = mData.mImgSettings;
        if (mBgColor.getValue() != s.mBGColor) {
            s.setBGColor(mData, Utility.colorToString(mBgColor.getValue()));
        }
        s.load(mData);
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
