/*
 * Hosts one HomeVipFragment inside an activity that opens with a left-push animation and plays a
 * closing transition on back. start launches it. onCreate inflates the container layout, clears
 * the base status-bar flag, and adds the fragment under a fixed tag with a "showBack" argument. If
 * a fragment with that tag already exists, as after recreation restores one, nothing is added, so
 * the page never stacks twice.
 */
package com.torbedor.iReader.account.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class VipHomeActivity extends FragmentActivityBase {
    /**
     * A null activity is ignored. The transition override comes after startActivity so it applies
     * to this launch.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, VipHomeActivity.class);
            activity.startActivity(intent);
            Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Util.overridePendingTransitionFinish(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_fragment_main);
        mIsInitBaseStatusBar = false;
        Fragment fragment = new HomeVipFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBack", true);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = "tag";
        // The fragment built above is simply dropped when the tagged one already exists.
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment, tag);
        transaction.show(fragment);
        // Allowing state loss keeps the commit from throwing if the activity's state was already
        // saved; the add is then not kept across restore.
        transaction.commitAllowingStateLoss();
    }
}
