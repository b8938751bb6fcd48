package com.vivo.adsdk.ads.unified.patch.view.popupwindow;

import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * Holds the dismiss listener only weakly, so the popup window does not keep the listener (and
 * anything it references) reachable after its owner goes away.
 */
public class WeakOnDismissListener<T extends PopupWindow.OnDismissListener> implements PopupWindow.OnDismissListener {

    /**
     * Creates a weak reference to the target listener
     * @param target The listener that should be called
     */
    public WeakOnDismissListener(T target) {
        reference = new WeakReference<T>(target);
    }

    protected WeakReference<T> reference;

    @Override
    public void onDismiss() {
        T t = reference.get();
        // A collected target is skipped silently, and any exception from the target is swallowed
        // so dismissal never fails.
        try {
            if (t != null) {
                t.onDismiss();
            }
        } catch (Exception e) {
        }
    }
}
