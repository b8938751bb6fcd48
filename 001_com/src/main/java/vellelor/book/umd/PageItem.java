/*
 * Holds the offset and length of one page, set once at construction.
 */
package vellelor.book.umd;

public final class PageItem {
	int mOffset;
	int mLength;

	public PageItem(int offset, int length) {
		mOffset = offset;
		mLength = length;
	}

	public final int getOffset() {
		return mOffset;
	}

	public final int getLength() {
		return mLength;
	}
}
