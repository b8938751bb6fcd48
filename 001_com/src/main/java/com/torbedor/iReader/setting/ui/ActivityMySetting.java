/*
 * Hosts FragmentSetting as the main settings screen. On finish it reports whether push is enabled
 * through the result code. getHandler sends messages to the fragment's handler. A night-mode
 * change resets the status bar mode and redraws the night shadow view.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import ui.statusbar.StatusBarUtil;

public class ActivityMySetting extends ActivityBase {

	public final static String GOTO_ACCOUNT_SAFETY = "gotoAccountSafety";

	public FragmentSetting settingFragment;

	@Override
	public void finish() {
		// The result is RESULT_OK when mEnablePush is true and RESULT_CANCELED otherwise; it has
		// to be set before super.finish for the caller to receive it.
		setResult(ConfigMgr.getInstance().getGeneralConfig().mEnablePush ? RESULT_OK : RESULT_CANCELED);
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		settingFragment = new FragmentSetting();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace puts a new FragmentSetting into the container on every onCreate, displacing any
		// restored one.
		fragmentTransaction.replace(R.id.activity_setting, settingFragment);
		fragmentTransaction.commit();

	}

	@Override
	public void onNavigationClick(View v) {
		super.onNavigationClick(v);

	}

	@Override
	public void onNightChanged() {
		super.onNightChanged();
		StatusBarUtil.setStatusBarMode(this, true);
		try {
			// The cast and redraw sit in a try that swallows any Throwable, so a failure here does
			// not interrupt the night-mode change.
			View view = (View) getNightShadowView();
			if (view != null) {
				view.invalidate();
			}
		} catch (Throwable e) {}
	}

	@Override
	public void assembleToolbar() {
		mToolbar.setTitle(R.string.dialog_menu_setting);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public Handler getHandler() {
		// Once the fragment exists its helper's handler is returned, which is still null before
		// the fragment attaches; the base handler is used only when there is no fragment.
		if (null != settingFragment) {
			return settingFragment.getMessageHandler();
		} else {
			return super.getHandler();
		}
	}
}
