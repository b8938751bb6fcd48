/*
 * Applies a theme ColorStateList as a TextView's text color, with the same checks and effect as
 * ThemeTextColorAttr: only TextViews, and only the color type.
 */
package app.theme.attr;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * 文字颜色属性
 * 支持 @color/xxx，通过 {@link ColorStateList} 设置颜色
 */
public class ThemeTextColorStateAttr extends ThemeAttr {

    @Override
    public void apply(View view, boolean refresh) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (COLOR_TYPE.equals(attrType)) {
                ColorStateList colors = ThemeManager.getInstance().getColorStateList(resId);
                textView.setTextColor(colors);
            }
        }
    }
}
