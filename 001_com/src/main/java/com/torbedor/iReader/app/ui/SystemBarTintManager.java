package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the area behind a translucent status bar (and navigation bar) by laying a coloured view
 * over that strip of the window's decor view.
 */
public class SystemBarTintManager {
    public final View statusBarTintView;
    public final View navBarTintView;
    public boolean statusBarTintEnabled;
    public boolean navBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        navBarTintView = new View(activity);
        decor.addView(statusBarTintView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dimen(activity, "status_bar_height"), Gravity.TOP));
        decor.addView(navBarTintView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dimen(activity, "navigation_bar_height"), Gravity.BOTTOM));
        statusBarTintView.setVisibility(View.GONE);
        navBarTintView.setVisibility(View.GONE);
    }

    private static int dimen(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navBarTintEnabled = enabled;
        navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }

    public void setNavigationBarTintColor(int color) {
        navBarTintView.setBackgroundColor(color);
    }
}
