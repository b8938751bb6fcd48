/*
 * Chapter entry located by a path and an integer index rather than a byte offset; getOffset always
 * returns -1 and getLength 0.
 */
package vellelor.book.chm;

import vellelor.book.chapter.AbsChapter;

public final class ChmChapter extends AbsChapter {
    /**
     * Shared back entry; any instance whose path is ".." counts as a back item, not only this one.
     */
    public static final ChmChapter Back = new ChmChapter("..", "..", false);
    String mPath;
    int mIndex;
    boolean mHasChild;

    public ChmChapter() {
    }

    /**
     * Chosen over the boolean overload whenever the third argument is an int, as for back entries
     * whose index records a parent position.
     */
    public ChmChapter(String n, String path, int index) {
        mName = n;
        mPath = path;
        mIndex = index;
    }

    public ChmChapter(String n, String path, boolean bchild) {
        mName = n;
        mPath = path;
        mHasChild = bchild;
    }

    public final boolean isBackItem() {
        return mPath != null && mPath.equals("..");
    }

    public final String toString() {
        return mName;
    }

    public final String getPath() {
        return mPath;
    }

    public final String getName(String encoding) {
        return mName;
    }

    public final boolean hasChild() {
        return mHasChild;
    }

    public final int getIndex() {
        return mIndex;
    }

    @Override
    public long getOffset() {
        return -1;
    }

    @Override
    public long getLength() {
        return 0;
    }
}
