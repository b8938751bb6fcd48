/*
 * An Android settings screen that binds preference views to the shared settings in mData. It opens
 * helper activities for backup, restore, PID entry and font folder choice, and clears the cache on
 * a worker thread. Values go into the views in onCreate and are written back to
 * mData.mGeneralSettings in onPause. They are reloaded into the views when a child activity
 * returns result code 9. The Handler made in the constructor is handed to CleanCacheThread, and a
 * message whose what is 0 dismisses the progress dialog that startCleanCache shows.
 */
package com.vellelor.iReader.ui.preference;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.thread.CleanCacheThread;
import com.vellelor.iReader.ui.activity.BackupRestoreA;
import com.vellelor.iReader.ui.activity.EReaderDecryptPIDA;
import com.vellelor.iReader.ui.activity.FolderSelectA;
import com.vellelor.iReader.ui.activity.MobiDecryptPIDA;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.preference.CheckPrefView;
import com.vellelor.iReader.ui.extension.preference.ClickPrefView;
import com.vellelor.iReader.ui.extension.preference.IntentPrefView;
import com.vellelor.iReader.ui.extension.preference.SelectPrefView;

public class GeneralPreferenceA extends AbsActivity {
	/**
	 * Bound to the looper of the thread that runs the constructor; it receives the completion
	 * message from CleanCacheThread.
	 */
	Handler mHandler;
	/**
	 * Set only by startCleanCache; the handler nulls it after dismissing, so a repeated message
	 * does nothing.
	 */
	ProgressDialog mProgressDlg;
	SelectPrefView mIconPref;
	CheckPrefView mShowOptionMenuPref;
	IntentPrefView mFontPathPref;

	private OnClickListener mClearCacheListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startCleanCache();
		}
	};

	public GeneralPreferenceA() {
		super();
		// The handler must exist before startCleanCache passes it to the worker thread.
		newHandler();
	}

	public void onCreate(Bundle savedInstanceState) {
		// -- UI -- //
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generationpref);

		// -- Data -- //
		mData.loadData(this, false);
		// Defaults to false when the extra is absent, and is forwarded to every helper activity
		// launched below so they use the same full screen mode.
		mIsSupportFullScreen = getIntent().getBooleanExtra("FullScreen", false);

		// -- Preferences -- //
		// Icon type //
		mIconPref = (SelectPrefView) findViewById(R.id.icon_style);
		mIconPref.setTitle(R.string.icon_pref);
		mIconPref.setSelector(R.array.icon_type);
		mIconPref.setKey("IconType");
		mIconPref.setSaveMode(1);
		mIconPref.setValue(mData.mGeneralSettings.mIconType);

		// backup
		IntentPrefView backupPref = (IntentPrefView) findViewById(R.id.backup);
		backupPref.setTitle(R.string.backup_pref);
		backupPref.setButtonText(R.string.backup_pref_btn);
		Intent intent = new Intent(this, BackupRestoreA.class);
		intent.putExtra("isBackup", true);
		intent.putExtra("FullScreen", mIsSupportFullScreen);
		backupPref.setActivity(this);
		backupPref.setIntent(intent);

		// restore
		IntentPrefView restorePref = (IntentPrefView) findViewById(R.id.restore);
		restorePref.setTitle(R.string.restore_pref);
		restorePref.setButtonText(R.string.restore_pref_btn);
		intent = new Intent(this, BackupRestoreA.class);
		intent.putExtra("isBackup", false);
		intent.putExtra("FullScreen", mIsSupportFullScreen);
		restorePref.setActivity(this);
		restorePref.setIntent(intent);

		// Mobi PID
		IntentPrefView mobiPIDPref = (IntentPrefView) findViewById(R.id.mobi_pid_pref);
		mobiPIDPref.setTitle(R.string.mobi_pid_pref);
		mobiPIDPref.setButtonText(R.string.mobi_pid_pref_btn);
		intent = new Intent(this, MobiDecryptPIDA.class);
		intent.putExtra("FullScreen", mIsSupportFullScreen);
		mobiPIDPref.setIntent(intent);

		// eReader PID
		IntentPrefView eReaderPIDPref = (IntentPrefView) findViewById(R.id.ereader_pid_pref);
		eReaderPIDPref.setTitle(R.string.ereader_pid_pref);
		eReaderPIDPref.setButtonText(R.string.ereader_pid_pref_btn);
		intent = new Intent(this, EReaderDecryptPIDA.class);
		intent.putExtra("FullScreen", mIsSupportFullScreen);
		eReaderPIDPref.setIntent(intent);

		// clear cache
		ClickPrefView cleanPref = (ClickPrefView) findViewById(R.id.clear_cache_pref);
		cleanPref.setTitle(R.string.clear_cache_pref);
		cleanPref.setButtonText(R.string.clear_cache_pref_btn);
		cleanPref.setClickListener(mClearCacheListener);
		// Callers can pass false to hide the whole cache section; both the row and its section
		// title are hidden, and a missing extra keeps them visible.
		boolean clearCache = getIntent().getBooleanExtra("CanClearCache", true);
		if (false == clearCache) {
			cleanPref.setVisibility(View.GONE);
			View view = findViewById(R.id.cache_preftitle);
			view.setVisibility(View.GONE);
		}
		
		// show option menu
		mShowOptionMenuPref = (CheckPrefView)findViewById(R.id.check1);
		mShowOptionMenuPref.setTitle(R.string.show_option_menu_pref);
		mShowOptionMenuPref.setKey("ShowOptionMenu");
		mShowOptionMenuPref.setValue(mData.mGeneralSettings.mEnableShowOptionMenu);
		
		// font path
		mFontPathPref = (IntentPrefView) findViewById(R.id.font_path_pref);
		// No title is set here because onResume builds it with the current font path.
		mFontPathPref.setButtonText(R.string.font_path_pref_btn);
		intent = new Intent(this, FolderSelectA.class);
		intent.putExtra("FullScreen", mIsSupportFullScreen);
		mFontPathPref.setIntent(intent);
	}

	public void startCleanCache() {
		// The dialog is cancelable, so the user can back out of it while the thread keeps running.
		mProgressDlg = ProgressDialog.show(this, null, getResources()
				.getString(R.string.clean_cache_status), false, true);
		// Each call starts a new thread and replaces mProgressDlg; the directory comes from the
		// UserData singleton.
		CleanCacheThread t = new CleanCacheThread(mHandler, UserData
				.getInstance().mCacheDir);
		t.start();
	}

	private void newHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what 0 is handled; other messages are ignored.
				switch (msg.what) {
				case 0:
					if (mProgressDlg != null) {
						mProgressDlg.dismiss();
						mProgressDlg = null;
					}
					break;
				}
			}
		};
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilt on every resume so a path chosen in FolderSelectA shows after returning;
		// mFontPath fills the format slot in the string.
		mFontPathPref.setTitle(String.format(getString(R.string.font_path_pref), mData.mGeneralSettings.mFontPath));
	}
	
	protected void onPause() {
		super.onPause();
		// Saving in onPause writes the values back whenever the screen is left, including through
		// finish.
		mData.mGeneralSettings.mIconType = mIconPref.getValue();
		mData.mGeneralSettings.mEnableShowOptionMenu = mShowOptionMenuPref.getValue();
		// Called after mIconType is updated so the icons follow the new type.
		mData.setIcons();
	}

	/**
	 * Pushes the stored settings back into the views, for when a child activity has changed mData.
	 */
	private void init() {
		mIconPref.setValue(mData.mGeneralSettings.mIconType);
		mShowOptionMenuPref.setValue(mData.mGeneralSettings.mEnableShowOptionMenu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode, so any child that returns 9 triggers a reload.
		switch (resultCode) {
		case 9:
			init();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Id 10 is the same id the custom option menu uses for close.
		menu.add(Menu.NONE, 10, Menu.NONE, R.string.close_menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(10);
		if (item != null) {
			// The icon is set on each prepare, so it follows the current mCloseWinId.
			item.setIcon(mData.mCloseWinId);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case 10:
			// This path finishes without setting a result, unlike the custom menu's close.
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	
	@Override
	protected boolean showOptionMenu() {
		// Built once on first use and reused on later calls.
		if (mOptionMenuD == null) {
			mOptionMenuD = new OptionMenuD(this, this);
			mOptionMenuD.addMenu(10, mData.mCloseWinId, getString(R.string.close_menu));
		}
		mOptionMenuD.show();
		return true;
	}

	@Override
	public boolean onOptionMenuSelected(int menuID) {
		boolean isOk = true;
		switch (menuID) {
		case 10:
			// Close returns result 6 and id 50 returns 2; any other id reports false.
			setResult(6);
			finish();
			break;
		case 50:
			setResult(2);
			finish();
			break;
		default:
			isOk = false;
			break;
		}
		return isOk;
	}
}
