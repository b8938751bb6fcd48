/*
 * Looks up strings, colors and drawables by resource id, returning "", -1 or null instead of
 * throwing when no context or activity is available. Both string lookups fall back to
 * AppContext.getApplication().
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class ResourceUtil {


    /**
     * A null context is first replaced by the application, and only if that is also null is the
     * empty string returned.
     */
    public static String getStringOf(Context context, int resId) {
        if (context == null) {
            context = AppContext.getApplication();
        }
        if (context == null) {
            return "";
        }
        return context.getResources().getString(resId);
    }

    public static String getStringFromApp(int resId) {
        if (AppContext.getApplication() == null) {
            return "";
        }
        return AppContext.getApplication().getResources().getString(resId);
    }


    public static int getColorOf(Activity mActivity, int resId) {
        if (mActivity == null) {
            return -1;
        }
        // From API 23 (M) the color is resolved against the activity's theme; older releases use
        // the overload without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mActivity.getResources().getColor(resId, mActivity.getTheme());
        } else {
            return mActivity.getResources().getColor(resId);
        }
    }

    public static Drawable getDrawableOf(Activity mActivity, int resId) {
        if (mActivity == null) {
            return null;
        }
        return mActivity.getTheme().getDrawable(resId);
    }


}
