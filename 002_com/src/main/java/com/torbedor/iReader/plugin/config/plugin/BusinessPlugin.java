package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

/**
 * The business plugin (the business module of the app).
 * It brings code rather than pages, so no web or page link matches it; plugin:// links find it
 * by name.
 */
public class BusinessPlugin extends Plugin {

    public static final String PLUGIN_NAME = "pluginwebdiff_business";

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        return 0;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int patternCode) {
        return "";
    }

    @Override
    protected String getExtra(String url, Uri uri, int patternCode) {
        return null;
    }

    @Override
    public String getName() {
        return PLUGIN_NAME;
    }
}
