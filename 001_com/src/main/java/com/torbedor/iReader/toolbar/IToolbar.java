package com.torbedor.iReader.toolbar;

import android.view.MenuItem;
import android.view.View;

/**
 * A page that owns a ZYToolbar: it fills the toolbar once bound and takes its clicks.
 */
public interface IToolbar {

    void assembleToolbar();

    void onNavigationClick(View view);

    boolean onToolMenuItemClick(MenuItem item);
}
