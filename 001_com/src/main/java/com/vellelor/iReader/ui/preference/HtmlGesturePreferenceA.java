/*
 * An activity screen for editing the HTML reader's gesture settings. It has two list preferences
 * for the X and Y scale, and eighteen list preferences that map single and long taps in nine
 * screen regions to actions. onCreate binds each ListPrefView to its layout id, title, key and
 * entry arrays. onResume copies the values from the shared GestureSettings object into the views,
 * and onPause writes the views' integer values back into that same object. The illustration button
 * shows a region dialog built from the current scale values, and the custom option menu can reset
 * the HTML gestures to their defaults or close the screen with a result code.
 */
package com.vellelor.iReader.ui.preference;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.GestureSettings;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.ui.dialog.GestureRegionD;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.preference.ListPrefView;

/**
 * Settings-Gesture List
 * 
 *
 */
public class HtmlGesturePreferenceA extends AbsActivity {

	/**
	 * The X and Y scale lists share the value array gesture_scale_value. Their integer values are
	 * stored in the settings and also passed to the region dialog, so both the dialog and the tap
	 * regions follow the same scale.
	 */
	ListPrefView mXScale;
	ListPrefView mYScale;

	/**
	 * Single-tap lists for the nine regions: left, right, top, bottom, center and the four
	 * corners. All of them use the same html_gst_setting entries and values, so any region can be
	 * given any action.
	 */
	ListPrefView mSingleTapLScreen;
	ListPrefView mSingleTapRScreen;
	ListPrefView mSingleTapTScreen;
	ListPrefView mSingleTapBScreen;
	ListPrefView mSingleTapCScreen;
	ListPrefView mSingleTapLTScreen;
	ListPrefView mSingleTapLBScreen;
	ListPrefView mSingleTapRTScreen;
	ListPrefView mSingleTapRBScreen;

	/**
	 * Long-tap lists for the same nine regions. Their keys end in "LTap" rather than "Tap", which
	 * keeps them apart from the single-tap keys.
	 */
	ListPrefView mLongTapLScreen;
	ListPrefView mLongTapRScreen;
	ListPrefView mLongTapTScreen;
	ListPrefView mLongTapBScreen;
	ListPrefView mLongTapCScreen;
	ListPrefView mLongTapLTScreen;
	ListPrefView mLongTapLBScreen;
	ListPrefView mLongTapRTScreen;
	ListPrefView mLongTapRBScreen;

	/**
	 * This is the GestureSettings object held inside mData.mHtmlSettings, taken after loadData.
	 * Because it is a reference, writes made in onPause and the reset in onOptionMenuSelected
	 * change the shared settings directly.
	 */
	GestureSettings mGestureSettings;
	/**
	 * The region dialog is created on the first click and reused afterwards.
	 */
	GestureRegionD mGestureRegionD;

	/**
	 * Constructor
	 */
	public HtmlGesturePreferenceA() {
		super();
		// This is set in the constructor, so the flag inherited from AbsActivity is already in
		// place before any lifecycle method runs.
		mIsSupportFullScreen = true;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before any content is set, which is why this call
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmlgesturespref);

		// Data is loaded before mHtmlSettings is read, so the gesture settings reference comes
		// from the loaded data.
		mData.loadData(this, false);
		mGestureSettings = mData.mHtmlSettings.mGestureSettings;

		// Each preference view gets a title, button text, storage key, display labels and the
		// values behind them. The scale lists use their own label arrays but share one value
		// array.
		mXScale = (ListPrefView) findViewById(R.id.x_scale);
		mXScale.setTitle(R.string.gesture_x_scale_pref);
		mXScale.setButtonText(R.string.gesture_x_scale_pref_btn);
		mXScale.setKey("HtmlXScale");
		mXScale.setEntries(R.array.gesture_x_scale);
		mXScale.setEntryValues(R.array.gesture_scale_value);
		mYScale = (ListPrefView) findViewById(R.id.y_scale);
		mYScale.setTitle(R.string.gesture_y_scale_pref);
		mYScale.setButtonText(R.string.gesture_y_scale_pref_btn);
		mYScale.setKey("HtmlYScale");
		mYScale.setEntries(R.array.gesture_y_scale);
		mYScale.setEntryValues(R.array.gesture_scale_value);

		// The nine single-tap regions are configured in the same way; only the layout id, the
		// strings and the key change.
		mSingleTapLScreen = (ListPrefView) findViewById(R.id.left_tap);
		mSingleTapLScreen.setTitle(R.string.left_tap_screen_pref);
		mSingleTapLScreen.setButtonText(R.string.left_tap_screen_pref_btn);
		mSingleTapLScreen.setKey("HtmlLScreenTap");
		mSingleTapLScreen.setEntries(R.array.html_gst_setting);
		mSingleTapLScreen.setEntryValues(R.array.html_gst_setting_value);
		mSingleTapRScreen = (ListPrefView) findViewById(R.id.right_tap);
		mSingleTapRScreen.setTitle(R.string.right_tap_screen_pref);
		mSingleTapRScreen.setButtonText(R.string.right_tap_screen_pref_btn);
		mSingleTapRScreen.setKey("HtmlRScreenTap");
		mSingleTapRScreen.setEntries(R.array.html_gst_setting);
		mSingleTapRScreen.setEntryValues(R.array.html_gst_setting_value);
		mSingleTapTScreen = (ListPrefView) findViewById(R.id.top_tap);
		mSingleTapTScreen.setTitle(R.string.top_tap_screen_pref);
		mSingleTapTScreen.setButtonText(R.string.top_tap_screen_pref_btn);
		mSingleTapTScreen.setKey("HtmlTScreenTap");
		mSingleTapTScreen.setEntries(R.array.html_gst_setting);
		mSingleTapTScreen.setEntryValues(R.array.html_gst_setting_value);
		mSingleTapBScreen = (ListPrefView) findViewById(R.id.bottom_tap);
		mSingleTapBScreen.setTitle(R.string.bottom_tap_screen_pref);
		mSingleTapBScreen.setButtonText(R.string.bottom_tap_screen_pref_btn);
		mSingleTapBScreen.setKey("HtmlBScreenTap");
		mSingleTapBScreen.setEntries(R.array.html_gst_setting);
		mSingleTapBScreen.setEntryValues(R.array.html_gst_setting_value);
		mSingleTapCScreen = (ListPrefView) findViewById(R.id.center_tap);
		mSingleTapCScreen.setTitle(R.string.center_tap_screen_pref);
		mSingleTapCScreen.setButtonText(R.string.center_tap_screen_pref_btn);
		mSingleTapCScreen.setKey("HtmlCScreenTap");
		mSingleTapCScreen.setEntries(R.array.html_gst_setting);
		mSingleTapCScreen.setEntryValues(R.array.html_gst_setting_value);
		mSingleTapLTScreen = (ListPrefView) findViewById(R.id.left_top_tap);
		mSingleTapLTScreen.setTitle(R.string.left_top_tap_screen_pref);
		mSingleTapLTScreen.setButtonText(R.string.left_top_tap_screen_pref_btn);
		mSingleTapLTScreen.setKey("HtmlLTScreenTap");
		mSingleTapLTScreen.setEntries(R.array.html_gst_setting);
		mSingleTapLTScreen.setEntryValues(R.array.html_gst_setting_value);
		mSingleTapLBScreen = (ListPrefView) findViewById(R.id.left_bottom_tap);
		mSingleTapLBScreen.setTitle(R.string.left_bottom_tap_screen_pref);
		mSingleTapLBScreen.setButtonText(R.string.left_bottom_tap_screen_pref_btn);
		mSingleTapLBScreen.setKey("HtmlLBScreenTap");
		mSingleTapLBScreen.setEntries(R.array.html_gst_setting);
		mSingleTapLBScreen.setEntryValues(R.array.html_gst_setting_value);
		mSingleTapRTScreen = (ListPrefView) findViewById(R.id.right_top_tap);
		mSingleTapRTScreen.setTitle(R.string.right_top_tap_screen_pref);
		mSingleTapRTScreen.setButtonText(R.string.right_top_tap_screen_pref_btn);
		mSingleTapRTScreen.setKey("HtmlRTScreenTap");
		mSingleTapRTScreen.setEntries(R.array.html_gst_setting);
		mSingleTapRTScreen.setEntryValues(R.array.html_gst_setting_value);
		mSingleTapRBScreen = (ListPrefView) findViewById(R.id.right_bottom_tap);
		mSingleTapRBScreen.setTitle(R.string.right_bottom_tap_screen_pref);
		mSingleTapRBScreen.setButtonText(R.string.right_bottom_tap_screen_pref_btn);
		mSingleTapRBScreen.setKey("HtmlRBScreenTap");
		mSingleTapRBScreen.setEntries(R.array.html_gst_setting);
		mSingleTapRBScreen.setEntryValues(R.array.html_gst_setting_value);

		// The long-tap regions repeat the single-tap setup, using the same action arrays.
		mLongTapLScreen = (ListPrefView) findViewById(R.id.left_long_tap);
		mLongTapLScreen.setTitle(R.string.left_long_tap_screen_pref);
		mLongTapLScreen.setButtonText(R.string.left_long_tap_screen_pref_btn);
		mLongTapLScreen.setKey("HtmlLScreenLTap");
		mLongTapLScreen.setEntries(R.array.html_gst_setting);
		mLongTapLScreen.setEntryValues(R.array.html_gst_setting_value);
		mLongTapRScreen = (ListPrefView) findViewById(R.id.right_long_tap);
		mLongTapRScreen.setTitle(R.string.right_long_tap_screen_pref);
		mLongTapRScreen.setButtonText(R.string.right_long_tap_screen_pref_btn);
		mLongTapRScreen.setKey("HtmlRScreenLTap");
		mLongTapRScreen.setEntries(R.array.html_gst_setting);
		mLongTapRScreen.setEntryValues(R.array.html_gst_setting_value);
		mLongTapTScreen = (ListPrefView) findViewById(R.id.top_long_tap);
		mLongTapTScreen.setTitle(R.string.top_long_tap_screen_pref);
		mLongTapTScreen.setButtonText(R.string.top_long_tap_screen_pref_btn);
		mLongTapTScreen.setKey("HtmlTScreenLTap");
		mLongTapTScreen.setEntries(R.array.html_gst_setting);
		mLongTapTScreen.setEntryValues(R.array.html_gst_setting_value);
		mLongTapBScreen = (ListPrefView) findViewById(R.id.bottom_long_tap);
		mLongTapBScreen.setTitle(R.string.bottom_long_tap_screen_pref);
		mLongTapBScreen.setButtonText(R.string.bottom_long_tap_screen_pref_btn);
		mLongTapBScreen.setKey("HtmlBScreenLTap");
		mLongTapBScreen.setEntries(R.array.html_gst_setting);
		mLongTapBScreen.setEntryValues(R.array.html_gst_setting_value);
		mLongTapCScreen = (ListPrefView) findViewById(R.id.center_long_tap);
		mLongTapCScreen.setTitle(R.string.center_long_tap_screen_pref);
		mLongTapCScreen.setButtonText(R.string.center_long_tap_screen_pref_btn);
		mLongTapCScreen.setKey("HtmlCScreenLTap");
		mLongTapCScreen.setEntries(R.array.html_gst_setting);
		mLongTapCScreen.setEntryValues(R.array.html_gst_setting_value);
		mLongTapLTScreen = (ListPrefView) findViewById(R.id.left_top_long_tap);
		mLongTapLTScreen.setTitle(R.string.left_top_long_tap_screen_pref);
		mLongTapLTScreen.setButtonText(R.string.left_top_long_tap_screen_pref_btn);
		mLongTapLTScreen.setKey("HtmlLTScreenLTap");
		mLongTapLTScreen.setEntries(R.array.html_gst_setting);
		mLongTapLTScreen.setEntryValues(R.array.html_gst_setting_value);
		mLongTapLBScreen = (ListPrefView) findViewById(R.id.left_bottom_long_tap);
		mLongTapLBScreen.setTitle(R.string.left_bottom_long_tap_screen_pref);
		mLongTapLBScreen.setButtonText(R.string.left_bottom_long_tap_screen_pref_btn);
		mLongTapLBScreen.setKey("HtmlLBScreenLTap");
		mLongTapLBScreen.setEntries(R.array.html_gst_setting);
		mLongTapLBScreen.setEntryValues(R.array.html_gst_setting_value);
		mLongTapRTScreen = (ListPrefView) findViewById(R.id.right_top_long_tap);
		mLongTapRTScreen.setTitle(R.string.right_top_long_tap_screen_pref);
		mLongTapRTScreen.setButtonText(R.string.right_top_long_tap_screen_pref_btn);
		mLongTapRTScreen.setKey("HtmlRTScreenLTap");
		mLongTapRTScreen.setEntries(R.array.html_gst_setting);
		mLongTapRTScreen.setEntryValues(R.array.html_gst_setting_value);
		mLongTapRBScreen = (ListPrefView) findViewById(R.id.right_bottom_long_tap);
		mLongTapRBScreen.setTitle(R.string.right_bottom_long_tap_screen_pref);
		mLongTapRBScreen.setButtonText(R.string.right_bottom_long_tap_screen_pref_btn);
		mLongTapRBScreen.setKey("HtmlRBScreenLTap");
		mLongTapRBScreen.setEntries(R.array.html_gst_setting);
		mLongTapRBScreen.setEntryValues(R.array.html_gst_setting_value);

		// The illustration button shows a picture of the tap regions for the scale values chosen
		// so far.
		Button btn = (Button) findViewById(R.id.illustration);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mGestureRegionD == null)
					mGestureRegionD = new GestureRegionD(HtmlGesturePreferenceA.this);
				// The scale is read from the views, not from mGestureSettings, so edits not yet
				// saved by onPause show up in the dialog at once.
				mGestureRegionD.setXY(mXScale.getIntValue(), mYScale.getIntValue());
				mGestureRegionD.show();
			}
		});
	}

	/**
	 * Copies every stored gesture value into its view. It runs on each resume and after a reset,
	 * so the views always start from the current settings.
	 */
	private void init() {
		mXScale.setValue(mGestureSettings.mXScale);
		mYScale.setValue(mGestureSettings.mYScale);

		mSingleTapLScreen.setValue(mGestureSettings.mLScreenTap);
		mSingleTapRScreen.setValue(mGestureSettings.mRScreenTap);
		mSingleTapTScreen.setValue(mGestureSettings.mTScreenTap);
		mSingleTapBScreen.setValue(mGestureSettings.mBScreenTap);
		mSingleTapCScreen.setValue(mGestureSettings.mCScreenTap);
		mSingleTapLTScreen.setValue(mGestureSettings.mLTScreenTap);
		mSingleTapLBScreen.setValue(mGestureSettings.mLBScreenTap);
		mSingleTapRTScreen.setValue(mGestureSettings.mRTScreenTap);
		mSingleTapRBScreen.setValue(mGestureSettings.mRBScreenTap);

		mLongTapLScreen.setValue(mGestureSettings.mLScreenLongTap);
		mLongTapRScreen.setValue(mGestureSettings.mRScreenLongTap);
		mLongTapTScreen.setValue(mGestureSettings.mTScreenLongTap);
		mLongTapBScreen.setValue(mGestureSettings.mBScreenLongTap);
		mLongTapCScreen.setValue(mGestureSettings.mCScreenLongTap);
		mLongTapLTScreen.setValue(mGestureSettings.mLTScreenLongTap);
		mLongTapLBScreen.setValue(mGestureSettings.mLBScreenLongTap);
		mLongTapRTScreen.setValue(mGestureSettings.mRTScreenLongTap);
		mLongTapRBScreen.setValue(mGestureSettings.mRBScreenLongTap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs after super.onResume, so the views are refreshed every time the screen comes
		// back to the foreground.
		init();
	}

	@Override
	protected void onPause() {
		// Every view value is written back on pause, changed or not. Because of this, the views
		// must always match the settings; otherwise a stale view would overwrite a stored value.
		// Only the in-memory object is updated here, and nothing in this class saves it to
		// storage.
		super.onPause();

		mGestureSettings.mXScale = mXScale.getIntValue();
		mGestureSettings.mYScale = mYScale.getIntValue();

		mGestureSettings.mLScreenTap = mSingleTapLScreen.getIntValue();
		mGestureSettings.mRScreenTap = mSingleTapRScreen.getIntValue();
		mGestureSettings.mTScreenTap = mSingleTapTScreen.getIntValue();
		mGestureSettings.mBScreenTap = mSingleTapBScreen.getIntValue();
		mGestureSettings.mCScreenTap = mSingleTapCScreen.getIntValue();
		mGestureSettings.mLTScreenTap = mSingleTapLTScreen.getIntValue();
		mGestureSettings.mLBScreenTap = mSingleTapLBScreen.getIntValue();
		mGestureSettings.mRTScreenTap = mSingleTapRTScreen.getIntValue();
		mGestureSettings.mRBScreenTap = mSingleTapRBScreen.getIntValue();

		mGestureSettings.mLScreenLongTap = mLongTapLScreen.getIntValue();
		mGestureSettings.mRScreenLongTap = mLongTapRScreen.getIntValue();
		mGestureSettings.mTScreenLongTap = mLongTapTScreen.getIntValue();
		mGestureSettings.mBScreenLongTap = mLongTapBScreen.getIntValue();
		mGestureSettings.mCScreenLongTap = mLongTapCScreen.getIntValue();
		mGestureSettings.mLTScreenLongTap = mLongTapLTScreen.getIntValue();
		mGestureSettings.mLBScreenLongTap = mLongTapLBScreen.getIntValue();
		mGestureSettings.mRTScreenLongTap = mLongTapRTScreen.getIntValue();
		mGestureSettings.mRBScreenLongTap = mLongTapRBScreen.getIntValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 1 and 2 from a child activity are passed on to this screen's caller, and
		// this screen finishes too, so the codes travel up through screens that handle them the
		// same way. Any other code is ignored and the screen stays open.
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

		// This adds a system menu item with id 10 (close). Its icon is set later in
		// onPrepareOptionsMenu.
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

		// The icon comes from the UserData instance and is looked up again every time the menu is
		// prepared. The null check skips the icon when no item with id 10 is in the menu.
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

		// Id 10 finishes without setting a result. Id 11 sets result 1 first, which a caller's
		// onActivityResult written like the one above would pass further up. Any other id goes to
		// the base class.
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
		// The custom menu dialog is built once, holding a restore-defaults item (id 80) and a
		// close item (id 10), and is reused on later calls.
		if (mOptionMenuD == null) {
			mOptionMenuD = new OptionMenuD(this, this);
			mOptionMenuD.addMenu(80, mData.mResetId, getString(R.string.restore_default_menu));
			mOptionMenuD.addMenu(10, mData.mCloseWinId, getString(R.string.close_menu));
		}

		mOptionMenuD.show();

		return true;
	}

	@Override
	public boolean onOptionMenuSelected(int MenuID) {
		boolean ret = true;

		// Close (10) finishes with result 6, and id 50 finishes with result 2. Reset (80) keeps
		// the screen open. For any other id the method returns false, telling the caller the
		// selection was not handled.
		switch (MenuID) {
		case 10:
			setResult(6);
			finish();
			break;
		case 50:
			setResult(2);
			finish();
			break;
		case 80:
			mGestureSettings.resetHtmlGesture();
			// init is needed after the reset. Without it the views would keep their old values,
			// and the next onPause would write them back and undo the reset.
			init();
			break;
		default:
			ret = false;
			break;
		}

		return ret;
	}
}
