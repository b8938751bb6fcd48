/*
 * Chapter entry located by a byte offset: it has index -1, no path, no children and zero length,
 * and getName ignores the requested encoding.
 */
package vellelor.book.chapter;

public class ChapterItem extends AbsChapter {
    public long mOffset;

    public ChapterItem(String name) {
        super(name);
    }

    /**
     * The offset-only constructor leaves mName null and mID at -1.
     */
    public ChapterItem(long offset) {
        mOffset = offset;
    }

    public ChapterItem(String name, long offset) {
        super(name);
        mOffset = offset;
    }

    public final void setOffset(long offset) {
        mOffset = offset;
    }

    public final long offset() {
        return mOffset;
    }

    public long getOffset() {
        return mOffset;
    }

    public String getName(String encoding) {
        return mName;
    }

    public int getIndex() {
        return -1;
    }

    public String getPath() {
        return null;
    }

    public boolean hasChild() {
        return false;
    }

    @Override
    public long getLength() {
        return 0;
    }
}
