/*
 * Shows the plugin-loading screen by inflating pluginactivity_layout and swapping a
 * LoadPluginFragment, built from the intent extras, into the viewroot container in one committed
 * transaction.
 */
package com.torbedor.iReader.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;

@SuppressLint("Registered")
public class LoadPluginActivity extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pluginactivity_layout);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in viewroot instead of stacking a second one.
        fTransaction.replace(R.id.viewroot, LoadPluginFragment.newInstance(getIntent().getExtras()));
        fTransaction.commit();
    }

}
