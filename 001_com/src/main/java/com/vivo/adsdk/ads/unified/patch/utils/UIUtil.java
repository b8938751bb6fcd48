/*
 * Reports whether the context's current configuration orientation is landscape or portrait,
 * reading it fresh on each call, so any other orientation value gives false from both.
 */
package com.vivo.adsdk.ads.unified.patch.utils;

import android.content.Context;
import android.content.res.Configuration;

public class UIUtil {

    public static boolean isLandscapeScreen(Context context) {
        int ori = context.getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_LANDSCAPE;   // 横屏
    }

    public static boolean isPortraitScreen(Context context) {
        int ori = context.getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_PORTRAIT;    // 竖屏
    }
}
