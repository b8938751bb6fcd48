package com.torbedor.iReader.Plug.Fragment;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * The main class of a fragment plugin, run inside ProxyFragmentActivity: attached to the host
 * activity with its package, and asked first about back and key presses (true = consumed).
 */
public interface FragmentPlugin {
    void attach(Activity hostActivity, PluginPackage pluginPackage);

    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
