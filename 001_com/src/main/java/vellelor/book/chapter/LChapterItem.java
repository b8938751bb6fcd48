/*
 * Offset-based chapter entry that also carries a length, which getLength reports in place of the
 * base class's fixed zero.
 */
package vellelor.book.chapter;

/**
 * add mLength
 */
public class LChapterItem extends ChapterItem {
    long mLength;

    public LChapterItem(String name) {
        super(name, 0);
        mLength = 0;
    }

    /**
     * The single long argument becomes the offset, with an empty name and length 0.
     */
    public LChapterItem(long _index) {
        super("", _index);
        mLength = 0;
    }

    public LChapterItem(String name, long off) {
        super(name, off);
        mLength = 0;
    }

    public LChapterItem(String name, long off, long length) {
        super(name, off);
        mLength = length;
    }

    @Override
    public long getLength() {
        return mLength;
    }

    public final long length() {
        return mLength;
    }

    public final void setLength(long length) {
        mLength = length;
    }
}
