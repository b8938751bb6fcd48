/*
 * Base activity that applies shared reading settings from the UserData singleton to its window on
 * each resume and undoes part of them on pause. Subclasses opt in through the mIsSupport flags,
 * which must be set before onResume: orientation is always applied, while full screen,
 * keep-screen-on, window brightness and a once-a-minute time-tick receiver depend on their flags.
 * The menu key goes to the subclass's showOptionMenu, and the brightness helpers map a 0 to 100
 * setting onto the window's 0.0 to 1.0 brightness, with 0 meaning the system default.
 */
package com.vellelor.iReader.ui.extension.activity;

import android.app.Activity;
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

public abstract class AbsActivity extends Activity implements NotifyTimeTick, OptionMenuD.OnOptionMenuListener {
	protected UserData mData;
	
	/**
	 * Feature switches read in onResume and onPause; each must keep one value between the two, or
	 * the receiver and window flags fall out of step.
	 */
	protected boolean mIsSupportTimeTick;
	protected boolean mIsSupportScreenAlwaysOn;
	protected boolean mIsSupportScreenBrightness;
	protected boolean mIsSupportFullScreen;
	protected OptionMenuD mOptionMenuD;
	float mButtonBrightness;
	
	private BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver () {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); 
              
			if(Intent.ACTION_TIME_TICK.equals(action)) {
				// The tick arrives once a minute; subclasses override notifyTimeTick to act on it.
				notifyTimeTick();
			}
		}
	};
	
	public AbsActivity() {
		mData = UserData.getInstance();
	}
	
	protected abstract boolean showOptionMenu();
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		mData.mGeneralSettings.setScreenOrientation(this);
		
		Window win = getWindow();
		
		WindowManager.LayoutParams lp = win.getAttributes();
		
		if(mIsSupportFullScreen) {
			if(mData.mGeneralSettings.mEnableFullScreen) {
				win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			} else {
				win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		
		if(mIsSupportScreenAlwaysOn) {
			if(mData.mGeneralSettings.mEnableScreenOn) {
				win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}		
		if(mIsSupportScreenBrightness) {
			if(mData.mGeneralSettings.mScreenBrightness != 0) {
				// For example, a stored 40 becomes 0.4f; 0 maps to -1, which leaves brightness to
				// the system.
				lp.screenBrightness = ((float)mData.mGeneralSettings.mScreenBrightness)/100;
			} else {
				lp.screenBrightness = -1;
			}
			win.setAttributes(lp);
		}
		
		if(mIsSupportTimeTick) {
			registerReceiver(mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		if(mIsSupportScreenBrightness) {
			// Saves the stored brightness, including changes made through setBrightness(int step).
			mData.mGeneralSettings.saveScreenBrightness(mData);
		}
		
		if(mIsSupportScreenAlwaysOn) {
			// Keep-screen-on is dropped while paused and set again by onResume if the setting is
			// still enabled.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}	
		
		if(mIsSupportTimeTick) {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// so this depends on the flag having the same value as in onResume.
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
		
		switch(keyCode) {		
		case KeyEvent.KEYCODE_MENU:
			ret = showOptionMenu();
			// If the subclass shows no menu, the key falls back to the default Activity handling.
			if(!ret) {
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
	 * Compares hour and minute only, so it matches during one whole minute and a per-minute tick
	 * hits it once; it turns off keep-screen-on for the window but leaves the stored setting
	 * unchanged.
	 */
	protected final void notifyScreenOffTimer() {
		Calendar c = Calendar.getInstance();
		if(c.get(Calendar.HOUR_OF_DAY) == mData.mGeneralSettings.mScreenOffHour
		&& c.get(Calendar.MINUTE) == mData.mGeneralSettings.mScreenOffMin) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	protected final void adjustBrightness(int offset) {
		// Skips the window update when the value equals the system brightness reading; only the
		// window changes and nothing is stored.
		if(offset != mData.mGeneralSettings.getSystemScreenBrightness(AbsActivity.this)) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if(offset == 0) {
				lp.screenBrightness = -1;
			} else {
				lp.screenBrightness = ((float)offset)/100;
			}
			getWindow().setAttributes(lp);
		}
	}
	
	protected int setBrightness(int start, int step) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// For example, start 95 with step 10 gives 100 and 1.0f; start 5 with step -10 clamps to 0
		// and sets -1. The clamped value is returned for the caller to keep, since nothing is
		// stored here.
		int end = start + step;
		if(end < 0) {
			end = 0;
		} else if(end > 100) {
			end = 100;
		}
		if(end == 0) {
			lp.screenBrightness = -1;
		} else {
			lp.screenBrightness = ((float)end)/100;
		}

		getWindow().setAttributes(lp);
		
		return end;
	}
	
	protected void setBrightness(int step) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		
		// Changes the shared setting itself, so onPause saves it when brightness support is on.
		mData.mGeneralSettings.mScreenBrightness += step;
		
		if(mData.mGeneralSettings.mScreenBrightness < 0) {
			mData.mGeneralSettings.mScreenBrightness = 0;
		} else if(mData.mGeneralSettings.mScreenBrightness > 100) {
			mData.mGeneralSettings.mScreenBrightness = 100;
		}
		
		if(mData.mGeneralSettings.mScreenBrightness == 0) {
			lp.screenBrightness = -1;
		} else {
			lp.screenBrightness = ((float)mData.mGeneralSettings.mScreenBrightness)/100;
		}

		getWindow().setAttributes(lp);
	}
}
