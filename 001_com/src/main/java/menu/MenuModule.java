package menu;

/**
 * One item of a bottom menu row (AliquotLinearLayout_EX): its id, the text it shows and the width
 * in pixels it asks for (0: the items share the row equally).
 */
public class MenuModule {
    public int id;
    public String title;
    public int width;

    public MenuModule(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
