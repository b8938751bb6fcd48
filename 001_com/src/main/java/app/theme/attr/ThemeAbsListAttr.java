/*
 * Theme attribute for AbsListView whose apply checks the view and attribute type but sets nothing,
 * whatever the attribute holds.
 */
package app.theme.attr;

import android.view.View;
import android.widget.AbsListView;

/**
 * AbsListView 属性（当前不对 View 做任何修改）
 */
public class ThemeAbsListAttr extends ThemeAttr {

    @Override
    public void apply(View view, boolean refresh) {
        if (!(view instanceof AbsListView)) return;
        AbsListView listView = (AbsListView) view;

        if (!COLOR_TYPE.equals(attrType)) {
            DRAWABLE_TYPE.equals(attrType);
        }
    }
}
