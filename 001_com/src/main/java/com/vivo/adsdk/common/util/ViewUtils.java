/*
 * Hands out IDs for views created in code by delegating to View.generateViewId, so the platform,
 * not this class, keeps them unique.
 */
package com.vivo.adsdk.common.util;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    private static final String TAG = ViewUtils.class.getSimpleName();
    private static final AtomicInteger M_NEXT_GENERATE_ID = new AtomicInteger(1);

    public static int generateViewId() {
        return View.generateViewId();
    }
}
