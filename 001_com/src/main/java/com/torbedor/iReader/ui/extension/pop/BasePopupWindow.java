/*
 * Wraps PopupWindow so that a show request is dropped when the anchor is missing or its Activity
 * is finishing, and the real show is posted to the anchor's message queue. Both show paths
 * register the content view with NightThemeManager after the show, and showAtLocation also
 * swallows exceptions thrown while showing.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbedor.iReader.theme.NightThemeManager;

public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super();
    }

    public BasePopupWindow(View view, int width, int height, boolean focus) {
        super(view, width, height, focus);
    }

    public BasePopupWindow(View view) {
        super(view);
    }

    public BasePopupWindow(View view, int width, int height) {
        super(view, width, height);
    }

    /**
     * A null anchor is refused. A context that is not an Activity, such as an application context,
     * is allowed.
     */
    private boolean checkIsShowAble(View anchor) {
        if (anchor != null) {
            if (anchor.getContext() instanceof Activity) {
                return !((Activity) anchor.getContext()).isFinishing();
            }
            return true;
        }
        return false;
    }

    private void showAtLocationWithCatch(View parent, int gravity, int x, int y) {
        try {
            // While the window is hidden, a content view still attached to an old parent is
            // detached first so it can be added to the popup. Any exception from showing is
            // printed and dropped.
            if (!isShowing() && getContentView().getParent() instanceof ViewGroup) {
                ((ViewGroup) getContentView().getParent()).removeView(getContentView());
            }
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(final View anchor, final int xoff, final int yoff, final int gravity) {
        if (!checkIsShowAble(anchor)) return;
        // The show runs after the anchor's pending work on its thread. The isShowing check drops a
        // second request that was queued before the first one ran.
        anchor.post(() -> {
            if (isShowing()) {
                return;
            }
            // The gravity overload of PopupWindow.showAsDropDown exists from KitKat on; older
            // releases drop the gravity argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                BasePopupWindow.super.showAsDropDown(anchor, xoff, yoff, gravity);
            } else {
                BasePopupWindow.super.showAsDropDown(anchor, xoff, yoff);
            }
            NightThemeManager.addNightView(BasePopupWindow.this.getContentView());

        });
    }

    @Override
    public void showAtLocation(final View parent, final int gravity, final int x, final int y) {
        if (!checkIsShowAble(parent)) return;
        parent.post(() -> {
            // The finishing check runs again inside the posted task, because the Activity can
            // start finishing between the post and the run. This check uses the content view's
            // context, not the parent's.
            if (getContentView() != null && getContentView().getContext() instanceof Activity) {
                Activity activity = (Activity) getContentView().getContext();
                if (!activity.isFinishing()) {
                    showAtLocationWithCatch(parent, gravity, x, y);
                }
            } else {
                showAtLocationWithCatch(parent, gravity, x, y);
            }
            // Runs even when the finishing check skipped the show.
            NightThemeManager.addNightView(getContentView());

        });
    }
}
