/*
 * Reports whether a view is attached to a window, treating null as not attached.
 */
package com.vivo.adsdk.common.popup;

import android.view.View;

public class ViewAttachUtils {
    public static boolean isViewAttached(View currentView) {
        if (currentView == null) {
            return false;
        }

        return currentView.isAttachedToWindow();

    }
}
