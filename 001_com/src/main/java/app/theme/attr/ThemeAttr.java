package app.theme.attr;

import android.view.View;

/**
 * 主题属性基类
 * <p>
 * 通过 attrType + resId 获取主题资源，
 * themeModeMask 为该属性生效的主题模式掩码。
 */
public abstract class ThemeAttr {

    /**
     * attrType is compared with these constants using equals, so an attribute whose type is any
     * other string is ignored by every subclass.
     */
    public static final String COLOR_TYPE = "color";
    public static final String DRAWABLE_TYPE = "drawable";
    public static final String DIMEN_TYPE = "dimen";
    public static final String INTEGER_TYPE = "integer";
    public static final String BOOL_TYPE = "bool";
    public static final String STRING_TYPE = "string";

    /** 属性名 */
    public String attrName;
    /** 原始属性值 */
    public String rawValue;
    /** 主题资源类型 */
    public String attrType;
    /** 主题资源 ID */
    public int resId;
    /** 生效的主题模式掩码 */
    public int themeModeMask;

    /**
     * 是否为延迟处理属性
     */
    public boolean isDeferred() {
        // Attributes apply immediately by default. Size and padding subclasses return true so that
        // ThemeBinding can run them in their own pass.
        return false;
    }

    /**
     * 将主题属性应用到指定 View
     *
     * @param view    目标 View
     * @param refresh 是否为刷新
     */
    public abstract void apply(View view, boolean refresh);
}
