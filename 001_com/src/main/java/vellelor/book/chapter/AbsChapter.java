/*
 * Base type for one chapter entry: it stores a numeric ID and a display name, and subclasses
 * report where the entry lives through an index, offset, length, path and child flag.
 */
package vellelor.book.chapter;

public abstract class AbsChapter {
    public static final int INVALID_ID = -1;
    public static final int ROOT_ID = 0;
    public long mID;
    public String mName;

    /**
     * Both constructors start mID at -1, equal to INVALID_ID, until setID assigns one.
     */
    public AbsChapter() {
        mID = -1L;
    }

    public AbsChapter(String name) {
        mName = name;
        mID = -1L;
    }

    public final void setID(long id) {
        mID = id;
    }

    public final long getID() {
        return mID;
    }

    public final void setName(String name) {
        mName = name;
    }

    public final String getName() {
        return mName;
    }

    public abstract int getIndex();

    public abstract long getOffset();

    public abstract long getLength();

    public abstract String getName(String encoding);

    public abstract String getPath();

    public abstract boolean hasChild();
}
