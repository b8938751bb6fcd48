package aa;

/**
 * Plain holder; the constructor stores its arguments as given, without validation.
 */
public class ViewItem {
    public int id;
    public int start;
    public int end;
    public Class viewClass;
    public String tag;

    public ViewItem(int index, int mStart, int mEnd, Class viewClass, String tag) {
        id = index;
        start = mStart;
        end = mEnd;
        this.viewClass = viewClass;
        this.tag = tag;
    }
}
