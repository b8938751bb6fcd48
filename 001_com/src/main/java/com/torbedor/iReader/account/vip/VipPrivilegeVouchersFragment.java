/*
 * Voucher privilege page. It inflates its layout, sets up the shared title bar, and wires a button
 * that opens the voucher task page in the online web view. The button lookup sits inside
 * initTitleBar, so it runs only after the base title bar setup.
 */
package com.torbedor.iReader.account.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.URL;
import com.torbedor.read.R;

public class VipPrivilegeVouchersFragment extends VipPrivilegeCommonFragment{
    public static final String TAG = "VipPrivilegeVouchers";

    public TextView getVouchersButton;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        getVouchersButton = (TextView) findView(R.id.vip_get_vouchers_btn);
        getVouchersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task URL first goes through URL.appendURLParam, and the result is what
                // Online opens from this fragment's activity.
                Online.startOnlineURL(getActivity(), URL.appendURLParam("https://api.example/app/app.php?ca=Task.TaskInfo&taskid=146"), false);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vip_vouchers_page_layout, null);
        attachGesture(root);
        initTitleBar();
        return rootView;
    }
}
