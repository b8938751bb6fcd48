/*
 * Reader settings screen that picks its fragment from the setting_type extra: cartoon, chm or pdf
 * each get their own fragment, and anything else gets the default fragment, which also receives
 * the intent extras as arguments. The fragment is added only on first creation; after a restore
 * the framework brings the earlier one back. Each onCreate reports a settings-shown event, and
 * each onResume registers this activity as the current one.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

import app.stat.EventReporter;

public class ActivityReaderSetting extends ActivityBase {
	public static final String FREE_TYPE_KEY = "free_type";
	public static final String DEFAULT_TYPE = "default";
	public static final String CARTOON_TYPE = "cartoon";
	public static final String CHM_TYPE = "chm";
	public static final String PDF_TYPE = "pdf";
	public static final String SETTING_LOCAL_BOOK = "setting_local_book";
	public FragmentTransaction transaction;

	public static final String SETTING_TYPE_KEY = "setting_type";
	/**
	 * getStringExtra replaces this value and returns null when the extra is missing; null then
	 * takes the default branch.
	 */
	public String settingType = DEFAULT_TYPE;

	public void showSettingFragment(String type) {
		transaction = getFragmentManager().beginTransaction();
		// Calling equals on the constant keeps a null type from throwing.
		if (CARTOON_TYPE.equals(type)) {
			// Each fragment is tagged with its type string, for example "cartoon", so it can be
			// looked up by that tag.
			transaction.add(R.id.activity_setting, new FragmentSettingCartoon(), CARTOON_TYPE);
		} else if (CHM_TYPE.equals(type)) {
			transaction.add(R.id.activity_setting, new FragmentSettingCHM(), CHM_TYPE);
		} else if (PDF_TYPE.equals(type)) {
			transaction.add(R.id.activity_setting, new FragmentSettingPDF(), PDF_TYPE);
		} else {
			Fragment fragment = new FragmentSettingDefault();
			if (null  != getIntent() && null != getIntent().getExtras()) {
				// Only the default fragment receives the intent extras as arguments.
				fragment.setArguments(getIntent().getExtras());
			}
			transaction.add(R.id.activity_setting, fragment, DEFAULT_TYPE);
		}
		transaction.commit();
	}

	@Override
	public void finish() {
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		Intent it = getIntent();
		if (null != it) {
			settingType = it.getStringExtra(SETTING_TYPE_KEY);
		}
		// Skipping this on restore avoids stacking a second fragment on top of the one the
		// framework restored, since add, unlike replace, removes nothing.
		if (savedInstanceState == null) {
			showSettingFragment(settingType);
		}
		// The event is reported on every onCreate, including recreation after a restore.
		EventReporter.reportSettingShow();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void assembleToolbar() {
		mToolbar.setTitle(R.string.setting);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			// Home runs finish, with its slide animation, and is then still passed to super.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int ANGLE_45 = 45;
    /**
     * ANGLE_90 evaluates to 90, and DELAY_MS below to 12000.
     */
    public static final int ANGLE_90 =  ANGLE_45 + ANGLE_45 ;
    public static final int ANGLE_120 = 120;
    public static final int OFFSET_ZERO = 0;
	public static final int OFFSET_NONE = 0;
	public static final int COUNT_FIVE = 5;
	public static final int COUNT_FIFTEEN = 15;
	public static final int DELAY_MS = 120 * 100;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The action value is discarded, so the back key falls through to the default handling
			// in super.
			event.getAction();

		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onResume() {
		super.onResume();
		APP.setCurrActivity(this);
	}
}
