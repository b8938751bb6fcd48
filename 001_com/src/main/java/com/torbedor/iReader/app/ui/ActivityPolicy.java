/*
 * Shows the privacy policy in the legal-provision layout, using only its first text view and the
 * privacy title. Closing plays the right-push animation, and each resume logs a screen view.
 */
package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public class ActivityPolicy extends ActivityBase {
    public TextView policyText;

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(ActivityPolicy.this,
                R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_legalprovision);
        ZYTitleBar titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        policyText = (TextView) findViewById(R.id.legalprovision);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        titleBar.setTitleRes(R.string.login_bottom_text_third);
        // The policy text is set 300 ms after onCreate on mHandler, the same delay
        // ActivityLegalProvision uses.
        mHandler.postDelayed(() -> {
            policyText.setText(APP.getString(R.string.policy_content));
        }, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivityPolicy");
    }
}
