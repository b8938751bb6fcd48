/*
 * Holds one table-of-contents entry: a display name, a path, whether it has a nested list, and an
 * index. HHCParser sets that index to the nested list's position, or, for back entries, to the
 * enclosing list's position.
 */
package vellelor.book.chm;

public final class HHCItem {
    /**
     * Shared back entry. isBackItem() recognises it, and any other item whose path is "..", by the
     * path alone.
     */
    public static final HHCItem Back = new HHCItem("..", "..", false);

    protected int       mIndex;
    protected String    mPath;
    protected String    mName;
    protected boolean   mHasChild;

    public HHCItem() {
        ;
    }

    public HHCItem(String name, String path, int index) {
        this.mName = name;
        this.mPath = path;
        this.mIndex = index;
    }

    public HHCItem(String name, String path, boolean hasChild) {
        this.mName = name;
        this.mPath = path;
        this.mHasChild = hasChild;
    }

    public final boolean isBackItem() {
        return (this.mPath != null && this.mPath.equals(".."));
    }

    @Override
    public final String toString() {
        // Returns the name, which stays null when no Name parameter was parsed for the item.
        return mName;
    }

    public final String getPath() {
        return mPath;
    }

    public final String getName() {
        return mName;
    }

    public final boolean hasChild() {
        return mHasChild;
    }

    public final int getIndex() {
        return mIndex;
    }
}
