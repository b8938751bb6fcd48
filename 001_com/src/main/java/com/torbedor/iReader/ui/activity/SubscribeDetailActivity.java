/*
 * Shows one page built from the "url" extra. PageRouter turns the url and the intent extras into a
 * BaseFragment, which is pushed onto the cover fragment manager inside a LoginContainerView. When
 * no fragment can be built, the activity finishes. onNewIntent repeats this on relaunch but skips
 * the push when the same page is already on top.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import widget.LoginContainerView;

import app.util2.StringUtil;

import app.navigation.PageRouter;

public class SubscribeDetailActivity extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new LoginContainerView(this));
		displayFragment();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			String url = getIntent().getStringExtra("url");
			BaseFragment fragment = PageRouter.createPluginFragment(url, getIntent().getExtras());

			if (fragment != null) {
				//解决同一个书籍Url进行重复请求的问题
				Uri uri = Uri.parse(url);
				String id = uri.getQueryParameter("id");
				// The push is skipped only when the url has a non-empty id, the top fragment has a
				// non-empty key equal to that id, and both fragments are the same class. Example:
				// a url ending in ?id=42 with a same-class top fragment keyed "42" returns early.
				// A key of "41", or a different class, pushes a new fragment.
				if(!StringUtil.isEmpty(id)
					&& getCoverFragmentManager() != null){
					BaseFragment topFragment = getCoverFragmentManager().getTopFragment();
					if(topFragment != null) {
						String key = topFragment.getFragmentKey();
						if (!StringUtil.isEmpty(key)){
							if(topFragment.getClass().getName().equals(fragment.getClass().getName())){
								if(id.equals(key)){
									return;
								}
							}
						}
					}
				}

				getCoverFragmentManager().startFragment(fragment, this);
			} else
				finish();
		} catch (Exception e) {
		}
	}

	private void displayFragment() {
		String url = getIntent().getStringExtra("url");
		BaseFragment fragment = PageRouter.createPluginFragment(url, getIntent().getExtras());
		if (fragment != null) {
			// displayFragment runs once from onCreate. It has no duplicate check, because there is
			// nothing on the stack yet.
			getCoverFragmentManager().startFragment(fragment, this);
		} else
			finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Closing slides this screen out to the right with no entering animation, matching the
		// push-left-in used by startActivity below.
		Util.overridePendingTransition(this, R.anim.anim_none, R.anim.push_right_out);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		Util.overridePendingTransition(this, R.anim.push_left_in, 0);
	}
	
}
