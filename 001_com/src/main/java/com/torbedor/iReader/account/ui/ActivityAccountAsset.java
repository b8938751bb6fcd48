/*
 * Hosts the purchase-record screen. It adds AssetDetailFragment into account_asset_main_container,
 * logs a screen event on create, pairs page start and end analytics with resume and pause, and
 * plays a push-right animation when it finishes.
 */
package com.torbedor.iReader.account.ui;

import android.os.Bundle;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.fragment.AssetDetailFragment;
import com.torbedor.iReader.app.ui.CommonFragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * account-asset消费记录页面
 */
public class ActivityAccountAsset extends CommonFragmentActivityBase {

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied right after finish so that it replaces the default
        // transition.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set when the base onCreate runs.
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_asset_main_layout);

        // The same container id is where AssetDetailFragment later pushes AssetBookDetailFragment.
        BookStoreFragmentManager.getInstance().addFragment(R.id.account_asset_main_container
                , new AssetDetailFragment());

        BEvent.firebaseScreenEvent("consumption_history");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started under the same page name.
        BEvent.umOnPageEnd("me_account_payrecord_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_account_payrecord_page");
        BEvent.umOnPageResume(this);
    }
}
