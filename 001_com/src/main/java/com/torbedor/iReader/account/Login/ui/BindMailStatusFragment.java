/*
 * Shows the result screen after a mail account is bound. The bound address, passed as the
 * "mailAccount" argument, is formatted into a tip. The confirm button and the back key both close
 * the hosting mail activity with RESULT_OK.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class BindMailStatusFragment extends LoginMailBaseFragment {
    public static final String TAG = "BindMailStatusFragment";
    /**
     * Stays empty when the fragment has no arguments bundle.
     */
    public String mailAccount = "";
    public TextView tipView;
    public Button confirmButton;

    public static BindMailStatusFragment newInstance() {
        return new BindMailStatusFragment();
    }

    @Override
    public void finishActivity() {
        // mailActivity is held by the base fragment; if it is null nothing is finished.
        if (mailActivity != null){
            mailActivity.setResult(Activity.RESULT_OK);
            mailActivity.finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back also sets RESULT_OK, so leaving this screen by either route reports the same
        // result.
        finishActivity();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mailAccount = args.getString("mailAccount");
        }
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        titleBar.setTitleRes(R.string.account_mail_bind_title);

        tipView = rootView.findViewById(R.id.bind_status_tip1);
        confirmButton = rootView.findViewById(R.id.bind_status_confirm);

        // The tip resource is a format string whose first argument is the mail address.
        tipView.setText(String.format(APP.getString(R.string.bind_mail_status_tip1),mailAccount));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_mail_status_layout;
    }

    @Override
    public String getStatPageId() {
        return TAG;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
