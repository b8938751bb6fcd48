package app.launch;

import android.view.View;

/** Small layout helpers for popups and lists. */
public class ViewHelper {
    /** Keeps the view's content above the navigation bar: its bottom padding grows by the bar's height. */
    public static void applyNavBarPadding(View view, int navBarHeight) {
        if (view != null && navBarHeight > 0) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + navBarHeight);
        }
    }

    /** Puts the given space (in pixels) above the view's content. */
    public static void applySpacing(View view, int spacing) {
        view.setPadding(view.getPaddingLeft(), spacing, view.getPaddingRight(), view.getPaddingBottom());
    }
}
