/*
 * Subclasses ActivityBase with the translucent bar and themed toolbar turned off, a dimmed white
 * navigation icon, and a transparent toolbar with grey title text reapplied on every resume.
 */
package com.torbedor.iReader.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.vellelor.iReader.R;
import com.torbedor.iReader.app.ui.ActivityBase;

@SuppressLint("Registered")
public class AppLockActivityBase extends ActivityBase {

    @Override
    public boolean isSupportTranslucentBar() {
        return false;
    }

    @Override
    public boolean isThemeToolbar() {
        return false;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setNavigationIcon(R.drawable.titlebar_navi_icon_white);
        // Drawable alpha runs 0–255, so 120 leaves the icon just under half opaque.
        mToolbar.getNavigationIcon().setAlpha(120);

    }

    @Override
    public void setCurrAcvitity() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume() so these colours are applied again each time the activity
        // resumes.
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        mToolbar.setTitleTextColor(Color.parseColor("#ff999999"));
    }
}
