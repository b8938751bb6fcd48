/*
 * Sets a view's background from a theme color or drawable resource chosen by attrType, and leaves
 * it unchanged for any other type.
 */
package app.theme.attr;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * 通用 View 背景属性
 * 支持 @color/xxx 和 @drawable/xxx
 */
public class ThemeBackgroundAttr extends ThemeAttr {

    @Override
    public void apply(View view, boolean refresh) {
        ThemeManager manager = ThemeManager.getInstance();
        if (COLOR_TYPE.equals(attrType)) {
            int color = manager.getColor(resId);
            // A color is wrapped in a new ColorDrawable, and drawables are fetched with false as
            // the second argument whatever themeModeMask holds.
            view.setBackgroundDrawable(new ColorDrawable(color));
        } else if (DRAWABLE_TYPE.equals(attrType)) {
            Drawable drawable = manager.getDrawable(resId, false);
            view.setBackgroundDrawable(drawable);
        }
    }
}
