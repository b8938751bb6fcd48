package com.torbedor.iReader.plugin.dync;

import android.os.Bundle;

/**
 * Where a route leads: the plugin (or "main" for the app itself), the plugin version it needs, the
 * page (fragment) inside it, an extra string for that page and the page's arguments; the router
 * notes whether that plugin version is installed.
 */
public class PluginHolder {
    public String mPluginId;
    public double mPluginVersion;
    public String mPageName;
    public String mExtra;
    public Bundle bundle;
    public boolean mIsInstalled;
}
