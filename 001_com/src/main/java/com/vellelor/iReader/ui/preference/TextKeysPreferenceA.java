/*
 * Settings screen for the text reader's hardware keys: two selectors for the volume keys and five
 * on/off checks for the camera key, space key and directional pad. Each control is found and bound
 * to a preference key once in onCreate. Each onResume fills the controls from mData.mTextSettings,
 * and each onPause copies them back, so the settings object holds the edits whenever the screen
 * leaves the foreground. The screen closes from the system menu, from its own option menu dialog
 * or when a child activity returns, and some of these paths report a result code to the caller.
 */
package com.vellelor.iReader.ui.preference;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.preference.CheckPrefView;
import com.vellelor.iReader.ui.extension.preference.SelectPrefView;

public class TextKeysPreferenceA extends AbsActivity {
    CheckPrefView mCameraKey;
    CheckPrefView mSpaceKey;
    SelectPrefView mVolumeUpKey;
    SelectPrefView mVolumeDownKey;
    CheckPrefView mPadUDKey, mPadRLKey;
    CheckPrefView mPadCenterKey;
    
    public TextKeysPreferenceA() {
        super();
        // Set in the constructor, so the flag is in place before any lifecycle method of the base
        // class runs.
        mIsSupportFullScreen = true;
    }

    @Override
    public void onCreate(Bundle instance) {
        // Android requires window features to be requested before content is added, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // remove activity title bar
        super.onCreate(instance);
        setContentView(R.layout.textkeyspref);
        // Settings are loaded here because onResume, which always runs after onCreate, reads
        // mTextSettings to fill the controls.
        mData.loadData(this, false);
       
        mVolumeUpKey = (SelectPrefView)findViewById(R.id.volumeup);
        mVolumeUpKey.setTitle(R.string.txt_volume_up_key_pref);
        // Both volume selectors offer the same page_flip_action list, so up and down can be given
        // the same action.
        mVolumeUpKey.setSelector(R.array.page_flip_action);
        mVolumeUpKey.setKey("TextVolumeUpKey");

        mVolumeDownKey = (SelectPrefView)findViewById(R.id.volumedown);
        mVolumeDownKey.setTitle(R.string.txt_volume_down_key_pref);
        mVolumeDownKey.setSelector(R.array.page_flip_action);
        mVolumeDownKey.setKey("TextVolumeDownKey");
       
        mCameraKey = (CheckPrefView)findViewById(R.id.check1);
        mCameraKey.setTitle(R.string.txt_camera_key_pref);
        mCameraKey.setKey("TextEnableCameraKey");
       
        mSpaceKey = (CheckPrefView)findViewById(R.id.check2);
        mSpaceKey.setTitle(R.string.txt_space_key_pref);
        mSpaceKey.setKey("TextEnableSpaceKey");
        mPadUDKey = (CheckPrefView)findViewById(R.id.check5);
        mPadUDKey.setTitle(R.string.txt_pad_ud_pref);
        mPadUDKey.setKey("TextEnablePadUpDown");
        mPadRLKey = (CheckPrefView)findViewById(R.id.check6);
        mPadRLKey.setTitle(R.string.txt_pad_rl_pref);
        mPadRLKey.setKey("TextEnablePadLeftRight");
        mPadCenterKey = (CheckPrefView)findViewById(R.id.check7);
        mPadCenterKey.setTitle(R.string.txt_pad_center_pref);
        mPadCenterKey.setKey("TextEnablePadCenter");
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // onResume also runs when the user returns from another activity, so the controls are
        // refilled from the settings each time.
        mVolumeUpKey.setValue(mData.mTextSettings.mVolumeUpKey);
        mVolumeDownKey.setValue(mData.mTextSettings.mVolumeDownKey);
        mCameraKey.setValue(mData.mTextSettings.mCameraKeyEnable);
        mSpaceKey.setValue(mData.mTextSettings.mSpaceKeyEnable);
        mPadUDKey.setValue(mData.mTextSettings.mPadUpDownEnable);
        mPadRLKey.setValue(mData.mTextSettings.mPadLeftRightEnable);
        mPadCenterKey.setValue(mData.mTextSettings.mPadCenterEnable);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // This is the only place where edits reach mData. Every close path calls finish(), which
        // still passes through onPause, so edits are copied back however the screen closes.
        mData.mTextSettings.mVolumeUpKey = mVolumeUpKey.getValue();
        mData.mTextSettings.mVolumeDownKey = mVolumeDownKey.getValue();
        mData.mTextSettings.mCameraKeyEnable = mCameraKey.getValue();
        mData.mTextSettings.mSpaceKeyEnable = mSpaceKey.getValue();
        mData.mTextSettings.mPadUpDownEnable = mPadUDKey.getValue();
        mData.mTextSettings.mPadLeftRightEnable = mPadRLKey.getValue();
        mData.mTextSettings.mPadCenterEnable = mPadCenterKey.getValue();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // pass results 1 and 2 on to the caller and close
        switch (resultCode) {
        // Any other result code leaves this screen open.
        case 1:
            setResult(resultCode);
            finish();
            break;
            
        case 2:
            setResult(resultCode);
            finish();
            break;
        }
        
        // Runs for every result code, including the ones that were forwarded and finished.
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Id 10 is the id that onPrepareOptionsMenu and onOptionsItemSelected look up.
        menu.add(0, 10, 0, R.string.close_menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        // The icon is read from the UserData singleton each time the menu is prepared, not once
        // when it is created.
        UserData data = UserData.getInstance();
        MenuItem item = menu.findItem(10);
        if (item != null)
            item.setIcon(data.mCloseWinId);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
        case 10: // close
            // No setResult is called, so the caller receives the default result, unlike closing
            // from the option dialog, which reports 6.
            finish();
            break;

        case 11:
            setResult(1);
            finish();
            break;

        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }

        return ret;
    }

    @Override
    protected boolean showOptionMenu() {
        // The dialog is built on first use and reused afterwards, so its single close entry is
        // added only once.
        if (mOptionMenuD == null) {
            mOptionMenuD = new OptionMenuD(this, this);
            mOptionMenuD.addMenu(10, mData.mCloseWinId, getString(R.string.close_menu));
        }
        
        mOptionMenuD.show();
        return true;
    }
    
    @Override
    public boolean onOptionMenuSelected(int id) {
        boolean ret = true;
        
        switch (id) {
        case 10: // close
            setResult(6);
            finish();
            break;

        case 50:
            setResult(2);
            finish();
            break;

        default:
            // Returning false reports that the id was not handled here.
            ret = false;
            break;
        }
        
        return ret;
    }
    

}
