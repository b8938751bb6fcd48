package app.bookshelf.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

/**
 * Popup over the shelf with the books recommended to the reader. It is shown the first time with
 * fresh content, later from the content kept from the last showing, and at most once a day.
 */
public class BookshelfRecommendWindow {
    public final Fragment fragment;
    public PopupWindow window;
    public View content;
    public DismissCallback dismissCallback;
    public boolean pending;

    public BookshelfRecommendWindow(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void setContent(View view) {
        this.content = view;
    }

    public void showFirstTime() {
        show();
    }

    public void showFromCache() {
        if (content == null) {
            return;
        }
        show();
    }

    /** Shows a popup that could not be shown before (the shelf was not on screen). */
    public void showPending() {
        if (pending) {
            show();
        }
    }

    public boolean isContentShown() {
        return window != null && window.isShowing();
    }

    /** Dismisses the popup; returns whether it was on screen. */
    public boolean dismissIfShowing() {
        if (!isContentShown()) {
            return false;
        }
        window.dismiss();
        return true;
    }

    public void show() {
        Activity activity = fragment.getActivity();
        View anchor = fragment.getView();
        if (content == null || activity == null || activity.isFinishing() || anchor == null
                || anchor.getWindowToken() == null) {
            pending = content != null;
            return;
        }
        pending = false;
        if (window == null) {
            window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowUtils.setShowing(false);
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                }
            });
        }
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        WindowUtils.setShowing(true);
        WindowUtils.markShownToday();
    }
}
