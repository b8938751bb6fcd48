package adutil;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Drawable helpers of the ad views.
 */
public class DrawableUtils {
    /** True when the view's background already shows the same image as the drawable. */
    public static boolean containsDrawable(View view, Drawable drawable) {
        Drawable bg = view.getBackground();
        if (bg == drawable) {
            return true;
        }
        return bg instanceof BitmapDrawable && drawable instanceof BitmapDrawable
                && ((BitmapDrawable) bg).getBitmap() != null
                && ((BitmapDrawable) bg).getBitmap().sameAs(((BitmapDrawable) drawable).getBitmap());
    }
}
