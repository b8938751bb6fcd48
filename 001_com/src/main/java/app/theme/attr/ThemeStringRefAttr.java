/*
 * Reads a theme string and treats it as a pointer. A "drawable:" or "color:" prefix names a
 * resource, which is looked up by name and becomes the view's background.
 */
package app.theme.attr;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * 字符串引用属性，支持中间字符串跳转
 * 支持 @string/xxx
 */
public class ThemeStringRefAttr extends ThemeAttr {

    @Override
    public void apply(View view, boolean refresh) {
        if (STRING_TYPE.equals(attrType)) {
            ThemeManager manager = ThemeManager.getInstance();
            String refValue = manager.getString(resId);
            if (!TextUtils.isEmpty(refValue)) {
                if (refValue.startsWith("drawable:")) {
                    // E.g. "color:bg_main" yields the name bg_main, which is looked up as a color
                    // and set through setBackgroundColor. A string with neither prefix, or an
                    // empty one, changes nothing.
                    String drawableName = refValue.substring("drawable:".length());
                    int drawableId = manager.getIdentifier(drawableName, "drawable");
                    Drawable drawable = manager.getDrawable(drawableId, false);
                    view.setBackgroundDrawable(drawable);
                } else if (refValue.startsWith("color:")) {
                    String colorName = refValue.substring("color:".length());
                    int colorId = manager.getIdentifier(colorName, "color");
                    view.setBackgroundColor(manager.getColor(colorId));
                }
            }
        }
    }
}
