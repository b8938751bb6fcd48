/*
 * Medal privilege page that inflates its own layout and uses only the shared title bar and back
 * handling from its base.
 */
package com.torbedor.iReader.account.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torbedor.read.R;

public class VipPrivilegeMedalFragment extends VipPrivilegeCommonFragment{
    public static final String TAG = "VipPrivilegeMedal";

    @Override
    public void initTitleBar() {
        super.initTitleBar();
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vip_medal_page_layout, null);
        attachGesture(root);
        initTitleBar();
        return rootView;
    }
}
