package app.theme.attr;

import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题属性绑定信息
 * <p>
 * 将一个 View 与其关联的 ThemeAttr 列表绑定，用于统一应用。
 */
public class ThemeBinding {

    /** View 的弱引用，避免阻止 View 被回收 */
    public WeakReference<View> viewRef;
    /** 该 View 下需要应用的 ThemeAttr 列表 */
    public List<ThemeAttr> attrs = new ArrayList<>();

    /** 生效的主题模式掩码 */
    public int themeMask;

    /**
     * 立即应用所有属性到对应 View
     *
     * @param forceApply true=强制应用，
     *                   false=仅在当前主题模式与 themeMask 相交时应用
     */
    public void applyAll(boolean forceApply) {
        // A null or empty list returns before the theme mode is read.
        if (attrs == null || attrs.size() <= 0) return;
        // 非强制应用且当前主题模式不在 themeMask 中时不执行
        if (!forceApply && (themeMask & ThemeManager.getInstance().getThemeMode()) == 0) return;
        // Example: themeMask 2 with mode 1 gives 0, so nothing is applied unless forceApply is
        // true.
        for (ThemeAttr attr : attrs) {
            // The weak reference is checked for every attribute. Once the view is collected, the
            // remaining attributes are skipped without error.
            if (viewRef != null && viewRef.get() != null) {
                // Here refresh equals forceApply, while applyDeferred and applyNonDeferred always
                // pass true.
                attr.apply(viewRef.get(), forceApply);
            }
        }
    }

    /**
     * 立即应用所有延迟属性到对应 View
     * <p>
     * 用于应用 {@link ThemeLayoutHeightAttr}、{@link ThemeTopPaddingAttr}、{@link ThemeBottomPaddingAttr} 等延迟属性。
     *
     * @param forceApply true=强制应用，
     *                   false=仅在当前主题模式与 themeMask 相交时应用
     */
    public void applyDeferred(boolean forceApply) {
        if (attrs == null || attrs.size() <= 0) return;
        // 非强制应用且当前主题模式不在 themeMask 中时不执行
        if (!forceApply && (themeMask & ThemeManager.getInstance().getThemeMode()) == 0) return;
        for (ThemeAttr attr : attrs) {
            // Null entries are skipped. applyDeferred and applyNonDeferred together apply each
            // non-null attribute exactly once.
            if (attr != null && attr.isDeferred()) {
                if (viewRef == null || viewRef.get() == null) continue;
                attr.apply(viewRef.get(), true);
            }
        }
    }

    /**
     * 立即应用所有非延迟属性到对应 View
     *
     * @param forceApply true=强制应用，false=仅在当前主题模式与 themeMask 相交时应用
     */
    public void applyNonDeferred(boolean forceApply) {
        if (attrs == null || attrs.size() <= 0) return;
        // 非强制应用且当前主题模式不在 themeMask 中时不执行
        if (!forceApply && (themeMask & ThemeManager.getInstance().getThemeMode()) == 0) return;
        for (ThemeAttr attr : attrs) {
            if (attr != null && !attr.isDeferred()) {
                if (viewRef == null || viewRef.get() == null) continue;
                attr.apply(viewRef.get(), true);
            }
        }
    }

    /** 清除所有属性 */
    public void clearAttrs() {
        // The list is emptied in place, so the same instance stays in use.
        if (attrs != null) {
            attrs.clear();
        }
    }

    /** 是否包含延迟属性 */
    public boolean hasDeferredAttrs() {
        if (attrs == null) return false;
        for (ThemeAttr attr : attrs) {
            if (attr != null && attr.isDeferred()) {
                return true;
            }
        }
        return false;
    }
}
