package hometab;

/** One tab of the home screen's bottom bar: its place, title, icon and the fragment it shows. */
public class TabInfo {
    public final int index;
    public final int titleRes;
    public final int iconRes;
    public final Class<?> fragmentClass;
    /** the name the tab is tracked and restored under */
    public final String name;

    public TabInfo(int index, int titleRes, int iconRes, Class<?> fragmentClass, String name) {
        this.index = index;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.fragmentClass = fragmentClass;
        this.name = name;
    }
}
