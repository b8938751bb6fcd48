/*
 * Loads a theme drawable, choosing the variant flag from themeModeMask and the current mode, and
 * sets it only on ImageViews.
 */
package app.theme.attr;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * ImageView drawable 属性
 * 支持 @drawable/xxx
 */
public class ThemeImageDrawableAttr extends ThemeAttr {

    @Override
    public void apply(View view, boolean refresh) {
        if (DRAWABLE_TYPE.equals(attrType)) {
            ThemeManager manager = ThemeManager.getInstance();
            // themeModeMask 与当前主题模式同时含有位 1 时为 true
            boolean useNight = (themeModeMask & manager.getThemeMode() & 1) != 0;
            // E.g. mask 3 with mode 1 gives true, while mask 2 with mode 3 gives false. Other
            // views still trigger the lookup.
            Drawable drawable = manager.getDrawable(resId, useNight);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }
}
