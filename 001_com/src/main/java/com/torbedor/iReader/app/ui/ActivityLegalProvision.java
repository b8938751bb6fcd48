/*
 * Shows the legal terms in two text views under a titled bar and logs a screen view on each
 * resume. The text is filled shortly after creation, and closing plays the right-push animation
 * that answers the left-push used by ActivityAbout to open it.
 */
package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public class ActivityLegalProvision extends ActivityBase {
    public TextView termsText, termsText2;

    @Override
    public void finish() {
        super.finish();
        // The right-push pair runs after each finish, reversing the left-push entry.
        Util.overridePendingTransition(ActivityLegalProvision.this,
                R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_legalprovision);
        termsText = (TextView) findViewById(R.id.legalprovision);
        termsText2 = (TextView) findViewById(R.id.legalprovision2);
        ZYTitleBar titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        titleBar.setTitleRes(R.string.about_legal_provision);
        // Both term strings are set 300 ms after onCreate, posted on mHandler. Until the post
        // runs, the views hold only what the layout gives them.
        mHandler.postDelayed(() -> {
            termsText.setText(APP.getString(R.string.LegalTerms_Content));
            termsText2.setText(APP.getString(R.string.LegalTerms_Content2));
        }, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivityLegalProvision");
    }
}
