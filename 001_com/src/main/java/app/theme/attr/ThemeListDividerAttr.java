/*
 * Sets a ListView divider from a theme color or drawable; other views and attribute types are
 * ignored.
 */
package app.theme.attr;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * ListView 分割线属性
 * 支持 @color/xxx 和 @drawable/xxx
 */
public class ThemeListDividerAttr extends ThemeAttr {

    /** dividerHeight，默认 1px */
    public int dividerHeight = 1;

    @Override
    public void apply(View view, boolean refresh) {
        if (!(view instanceof ListView)) return;
        ListView listView = (ListView) view;

        if (COLOR_TYPE.equals(attrType)) {
            int color = ThemeManager.getInstance().getColor(resId);
            listView.setDivider(new ColorDrawable(color));
            // setDivider resets the height from the drawable's intrinsic height, which a
            // ColorDrawable lacks, so dividerHeight is applied after it. The drawable branch keeps
            // that intrinsic height.
            listView.setDividerHeight(dividerHeight);
        } else if (DRAWABLE_TYPE.equals(attrType)) {
            Drawable drawable = ThemeManager.getInstance().getDrawable(resId);
            listView.setDivider(drawable);
        }
    }
}
