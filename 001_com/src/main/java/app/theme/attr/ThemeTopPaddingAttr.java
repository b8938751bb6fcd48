/*
 * Replaces only the top padding with a theme dimension in pixels, keeping the other sides. It is
 * deferred, so ThemeBinding handles it in applyDeferred rather than applyNonDeferred.
 */
package app.theme.attr;

import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * View padding-top 属性
 * 支持 @dimen/xxx
 * <p>
 * 该属性为延迟处理：{@link #isDeferred()} 返回 true。
 */
public class ThemeTopPaddingAttr extends ThemeAttr {

    @Override
    public boolean isDeferred() {
        return true;
    }

    @Override
    public void apply(View view, boolean refresh) {
        if (DIMEN_TYPE.equals(attrType)) {
            int padding = ThemeManager.getInstance().getDimensionPixelSize(resId);
            view.setPadding(view.getPaddingLeft(), padding,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
