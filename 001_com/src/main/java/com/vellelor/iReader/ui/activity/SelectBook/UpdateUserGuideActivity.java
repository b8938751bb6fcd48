/*
 * Hosts an empty FrameLayout as its whole content view, with gesture handling and the start-up ad
 * turned off through the base-class hooks. finish adds a slide-out-to-the-right exit animation.
 * onBackPressed is overridden without calling super, so the back key does not close the screen by
 * itself, and click handling and setCurrAcvitity do nothing.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

public class UpdateUserGuideActivity extends ActivityBase implements View.OnClickListener {
    public FrameLayout contentLayout;

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public boolean isSupportStartShowAd() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, 0, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentLayout is created here as a plain frame layout.
        contentLayout = new FrameLayout(this);
        setContentView(contentLayout);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setCurrAcvitity() {

    }

    @Override
    public void onBackPressed() {

    }

}
