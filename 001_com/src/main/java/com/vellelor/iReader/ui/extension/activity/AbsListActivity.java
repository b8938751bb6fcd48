/*
 * List-based base activity with the same resume, pause and menu-key handling as AbsActivity,
 * limited to full screen and time ticks. It applies the stored orientation on each resume, sets or
 * clears full screen when mIsSupportFullScreen is true, and registers a once-a-minute time-tick
 * receiver between onResume and onPause when mIsSupportTimeTick is true.
 */
package com.vellelor.iReader.ui.extension.activity;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.ui.dialog.OptionMenuD;

import java.util.Calendar;

public abstract class AbsListActivity extends ListActivity implements NotifyTimeTick,
		OptionMenuD.OnOptionMenuListener {
	protected UserData mData;

	/**
	 * Both flags must be set before onResume; the time-tick flag must also keep its value until
	 * onPause, which unregisters the receiver registered there.
	 */
	protected boolean mIsSupportTimeTick;
	protected boolean mIsSupportFullScreen;
	protected OptionMenuD mOptionMenuD;

	private BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_TIME_TICK.equals(action)) {
				notifyTimeTick();
			}
		}
	};

	public AbsListActivity() {
		mData = UserData.getInstance();
	}

	protected abstract boolean showOptionMenu();

	@Override
	protected void onResume() {
		super.onResume();
		mData.mGeneralSettings.setScreenOrientation(this);
		if (mIsSupportFullScreen) {
			Window win = getWindow();
			if (mData.mGeneralSettings.mEnableFullScreen) {
				win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}

		if (mIsSupportTimeTick) {
			registerReceiver(mTimeTickReceiver,
					new IntentFilter(Intent.ACTION_TIME_TICK));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mIsSupportTimeTick) {
			unregisterReceiver(mTimeTickReceiver);
		}
	}

	@Override
	public boolean onOptionMenuSelected(int menuID) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			ret = showOptionMenu();
			// When the subclass shows no menu, the key goes to the default ListActivity handling.
			if (!ret) {
				ret = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	public void notifyTimeTick() {
	}

	/**
	 * Clears keep-screen-on only at the stored hour and minute; this class never sets that flag
	 * itself.
	 */
	protected final void notifyScreenOffTimer() {
		Calendar c = Calendar.getInstance();
		if (c.get(Calendar.HOUR_OF_DAY) == mData.mGeneralSettings.mScreenOffHour
				&& c.get(Calendar.MINUTE) == mData.mGeneralSettings.mScreenOffMin) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
