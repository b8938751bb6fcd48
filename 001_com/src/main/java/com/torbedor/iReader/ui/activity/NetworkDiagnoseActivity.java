/*
 * Hosts the network diagnosis screen: onCreate sets a layout that has a fragment container and, on
 * a fresh start, adds a NetworkDiagnoseFragment to it. The toolbar shows the diagnose button's
 * title, and finish plays a push-right transition.
 */
package com.torbedor.iReader.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;

/**
 * 网络诊断
 */

public class NetworkDiagnoseActivity extends ActivityBase {

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.diagnose_network_button);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition override comes after super.finish() so that this close uses the
        // push-right animation in place of the default one.
        Util.overridePendingTransition(this,R.anim.push_right_in,R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose);
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment is added only on first creation; after a configuration change the
            // fragment manager restores it.
            transaction.add(R.ViewId.fragment_container,NetworkDiagnoseFragment.newInstance());
            transaction.commit();
        }
    }
}
