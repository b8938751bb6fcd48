package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.graphics.Rect;

import com.torbedor.iReader.tools.Util;

import java.util.Locale;

/**
 * Sizes the menus and bars lay themselves out by: the status bar above (MENU_HEAD_HEI) and the
 * navigation bar below (MENU_FOOT_HEI), in pixels, set once the first screen has measured them.
 */
public class IMenu {
    public static int MENU_HEAD_HEI = 0;
    public static int MENU_FOOT_HEI = 0;

    /** Measures the status and navigation bars of the activity's window. */
    public static void initSysStatusBar(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        MENU_HEAD_HEI = frame.top > 0 ? frame.top : Util.getStatusBarHeight();
        MENU_FOOT_HEI = Util.getBottomStatusHeight(activity);
    }

    public static int getIMenuHeadHei() {
        if (MENU_HEAD_HEI == 0) {
            MENU_HEAD_HEI = Util.getStatusBarHeight();
        }
        return MENU_HEAD_HEI;
    }

    /** How far the content starts below the top of the screen: the status bar. */
    public static int getDetaStatusBar() {
        return getIMenuHeadHei();
    }

    /** The text with the count put in (its %d or %s), or after it when it has no place for one. */
    public static String file2ShelfHTML(String text, int count) {
        if (text == null) {
            return String.valueOf(count);
        }
        if (text.contains("%")) {
            try {
                return String.format(Locale.getDefault(), text, count);
            } catch (java.util.IllegalFormatException e) {
                // not a format for a number
            }
        }
        return text + count;
    }
}
