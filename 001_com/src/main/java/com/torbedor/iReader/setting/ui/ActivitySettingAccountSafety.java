/*
 * Hosts FragmentSettingAccountSafe under the account-and-safety title and passes activity results
 * to it.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

public class ActivitySettingAccountSafety extends ActivityBase {

	public FragmentSettingAccountSafe accountSafeFragment;

	@Override
	public void finish() {
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (accountSafeFragment != null) {
			// The fragment receives each result first, with the request code as delivered to the
			// activity, and only then does the base activity handle it; before onCreate the field
			// is null and this step is skipped.
			accountSafeFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		accountSafeFragment = new FragmentSettingAccountSafe();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace installs a new fragment on every onCreate, so the field always refers to the
		// fragment on screen.
		fragmentTransaction.replace(R.id.activity_setting, accountSafeFragment);
		fragmentTransaction.commit();

	}

	@Override
	public void assembleToolbar() {
		mToolbar.setTitle(R.string.setting_account_and_safe);
	}
}
