/*
 * An activity screen that switches five hardware-key options of the HTML reader settings on and
 * off: the volume, camera, space, trackball and back keys. onCreate binds each CheckPrefView to
 * its layout id, title and key. onResume loads the flags from mData.mHtmlSettings into the views,
 * and onPause writes them back into the same object. Menu and result handling follow the gesture
 * settings screen, but the custom menu offers only the close item.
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

/**
 * Settings
 * 
 *
 */
public class HtmlKeysPreferenceA extends AbsActivity {

	/**
	 * Each check view holds one flag in mData.mHtmlSettings. The pairing is fixed only by the code
	 * in onResume and onPause.
	 */
	CheckPrefView mVolumeKey;
	CheckPrefView mCameraKey;
	CheckPrefView mSpaceKey;
	CheckPrefView mPadKey;
	CheckPrefView mBackKey;


	/**
	 * Constructor
	 */
	public HtmlKeysPreferenceA() {
		super();
		mIsSupportFullScreen = true;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature is requested before super.onCreate and setContentView, because window
		// features must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmlkeyspref);

		// Settings are loaded here, before onResume reads them into the check views.
		mData.loadData(this, false);

		mVolumeKey = (CheckPrefView) findViewById(R.id.check0);
		mVolumeKey.setTitle(R.string.html_volume_key_pref);
		mVolumeKey.setKey("HtmlEnableVolumeKeys");

		mCameraKey = (CheckPrefView) findViewById(R.id.check1);
		mCameraKey.setTitle(R.string.html_camera_key_pref);
		mCameraKey.setKey("HtmlEnableCameraKey");

		mSpaceKey = (CheckPrefView) findViewById(R.id.check2);
		mSpaceKey.setTitle(R.string.html_space_key_pref);
		mSpaceKey.setKey("HtmlEnableSpaceKey");

		mPadKey = (CheckPrefView) findViewById(R.id.check3);
		mPadKey.setTitle(R.string.html_trackball_pref);
		mPadKey.setKey("HtmlEnableTrackBallKey");

		mBackKey = (CheckPrefView) findViewById(R.id.check6);
		mBackKey.setTitle(R.string.html_back_key_enable_pref);
		mBackKey.setKey("HtmlEnableBackKey");
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The views are refreshed on every resume, so they show the current flags even after
		// changes made while this screen was paused.
		mVolumeKey.setValue(mData.mHtmlSettings.mVolumeKeyEnable);
		mCameraKey.setValue(mData.mHtmlSettings.mCameraKeyEnable);
		mSpaceKey.setValue(mData.mHtmlSettings.mSpaceKeyEnable);
		mPadKey.setValue(mData.mHtmlSettings.mTrackballKeyEnable);
		mBackKey.setValue(mData.mHtmlSettings.mBackKeyEnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each flag is written back to the shared settings object on pause. The object is only
		// changed in memory; nothing in this class saves it to storage.
		mData.mHtmlSettings.mVolumeKeyEnable = mVolumeKey.getValue();
		mData.mHtmlSettings.mCameraKeyEnable = mCameraKey.getValue();
		mData.mHtmlSettings.mSpaceKeyEnable = mSpaceKey.getValue();
		mData.mHtmlSettings.mTrackballKeyEnable = mPadKey.getValue();
		mData.mHtmlSettings.mBackKeyEnable = mBackKey.getValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 1 and 2 from a child activity are passed up and this screen finishes. Any
		// other code leaves the screen open.
		switch (resultCode) {
		case 1:
			setResult(resultCode);
			finish();
			break;
		case 2:
			setResult(resultCode);
			finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 10, 0, R.string.close_menu);

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		UserData userData = UserData.getInstance();
		MenuItem item;

		item = menu.findItem(10);
		if (item != null) {
			item.setIcon(userData.mCloseWinId);
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		// Id 10 finishes without a result, and id 11 sets result 1 before finishing. Any other
		// item is handled by the base class.
		switch (item.getItemId()) {
		case 10:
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
		// The dialog is built once, holding only the close item (id 10). There is no
		// restore-defaults entry on this screen.
		if (mOptionMenuD == null) {
			mOptionMenuD = new OptionMenuD(this, this);
			mOptionMenuD.addMenu(10, mData.mCloseWinId, getString(R.string.close_menu));
		}

		mOptionMenuD.show();

		return true;
	}

	@Override
	public boolean onOptionMenuSelected(int MenuID) {
		boolean ret = true;

		// Close (10) finishes with result 6, and id 50 finishes with result 2. For any other id
		// the method returns false.
		switch (MenuID) {
		case 10:
			setResult(6);
			finish();
			break;
		case 50:
			setResult(2);
			finish();
			break;
		default:
			ret = false;
			break;
		}

		return ret;
	}
}
