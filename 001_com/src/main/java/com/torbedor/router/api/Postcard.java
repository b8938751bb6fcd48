package com.torbedor.router.api;

import android.net.Uri;

/**
 * What Router.build found for a path: the class bound to it (type 1 an Activity, 2 a Fragment),
 * or, when none is bound, the plugin that should bring it.
 */
public class Postcard {

    public final Uri uri;
    public final String className;
    public final RouterCallback callback;
    public final int type;
    public final RouterInitCallback initCallback;
    public final String pluginId;

    public Postcard(Uri uri, String className, RouterCallback callback, int type) {
        this.uri = uri;
        this.className = className;
        this.callback = callback;
        this.type = type;
        this.initCallback = null;
        this.pluginId = null;
    }

    public Postcard(Uri uri, String className, RouterCallback callback, RouterInitCallback initCallback, String pluginId) {
        this.uri = uri;
        this.className = className;
        this.callback = callback;
        this.type = 0;
        this.initCallback = initCallback;
        this.pluginId = pluginId;
    }
}
