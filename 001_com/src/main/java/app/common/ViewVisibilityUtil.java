package app.common;

import android.view.View;

/** Shows or hides a view; a null view is left alone. */
public final class ViewVisibilityUtil {
    private ViewVisibilityUtil() {
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
