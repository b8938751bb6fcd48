/*
 * Pairs an attribute name with its theme resource ID; both fields stay publicly writable.
 */
package app.theme.attr;

/**
 * 主题属性条目
 */
public class ThemeAttrItem {

    /** 属性名 */
    public String name;
    /** 主题资源 ID */
    public int resId;

    public ThemeAttrItem(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
