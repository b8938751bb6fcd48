/*
 * Sets a view's visibility from a theme integer resource.
 */
package app.theme.attr;

import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * View visibility 属性
 * 支持 @integer/xxx -> visibility 值 (0=VISIBLE, 4=INVISIBLE, 8=GONE)
 */
public class ThemeVisibilityAttr extends ThemeAttr {

    @Override
    public void apply(View view, boolean refresh) {
        if (INTEGER_TYPE.equals(attrType)) {
            int visibility = ThemeManager.getInstance().getInteger(resId);
            // Values other than 0, 4 and 8 are ignored; e.g. a resource value of 1 leaves the
            // view's visibility unchanged.
            if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
                view.setVisibility(visibility);
            }
        }
    }
}
