/*
 * Sets layout_width to a theme dimension in pixels and is deferred, for
 * ThemeBinding.applyDeferred. Views without layout params are skipped, and passing the same params
 * object back to setLayoutParams requests a new layout.
 */
package app.theme.attr;

import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * View layout_width 属性
 * 支持 @dimen/xxx
 * <p>
 * 该属性为延迟处理：{@link #isDeferred()} 返回 true。
 */
public class ThemeLayoutWidthAttr extends ThemeAttr {

    @Override
    public boolean isDeferred() {
        return true;
    }

    @Override
    public void apply(View view, boolean refresh) {
        if (DIMEN_TYPE.equals(attrType) && view.getLayoutParams() != null) {
            int width = ThemeManager.getInstance().getDimensionPixelSize(resId);
            view.getLayoutParams().width = width;
            view.setLayoutParams(view.getLayoutParams());
        }
    }
}
