/*
 * Sets a TextView's text color from a theme ColorStateList, so state-specific colors such as
 * pressed or disabled follow the theme. Other views and non-color types are ignored.
 */
package app.theme.attr;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * 通用 View 文字颜色属性
 * 支持 @color/xxx
 */
public class ThemeTextColorAttr extends ThemeAttr {

    @Override
    public void apply(View view, boolean refresh) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (COLOR_TYPE.equals(attrType)) {
                ThemeManager manager = ThemeManager.getInstance();
                ColorStateList colors = manager.getColorStateList(resId);
                textView.setTextColor(colors);
            }
        }
    }
}
