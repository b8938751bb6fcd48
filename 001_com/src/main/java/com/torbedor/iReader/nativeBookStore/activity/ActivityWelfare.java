/*
 * Hosts HomeNewWelfareFragment full screen, with its back button enabled through the showBack
 * argument, and adds it only once into welfare_fragment.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.home.fragment.HomeNewWelfareFragment;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * @Description: 福利界面
 */
public class ActivityWelfare extends FragmentActivityBase {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The close transition is set after super.onBackPressed so it applies to the finishing
        // activity.
        Util.overridePendingTransitionFinish(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);
        mIsInitBaseStatusBar = false;
        FragmentManager fgm = getSupportFragmentManager();
        Fragment fragment = new HomeNewWelfareFragment();
        Bundle extras = new Bundle();
        extras.putBoolean("showBack", true);
        fragment.setArguments(extras);
        final String tag = "tag";
        // If a fragment with this tag already exists, as when the FragmentManager restores one on
        // recreation, no second copy is added.
        if (fgm.findFragmentByTag(tag) != null) {
            return;
        }
        FragmentTransaction ft = fgm.beginTransaction();
        ft.add(R.id.welfare_fragment, fragment, tag);
        ft.show(fragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, though
        // the add may then be missing on restore.
        ft.commitAllowingStateLoss();
    }
}
