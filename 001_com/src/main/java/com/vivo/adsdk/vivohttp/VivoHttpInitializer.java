package com.vivo.adsdk.vivohttp;

import android.content.Context;

/**
 * Keeps the application context the HTTP layer needs (network checks before each request).
 */
public class VivoHttpInitializer {
    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
