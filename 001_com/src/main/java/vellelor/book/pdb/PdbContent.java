package vellelor.book.pdb;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.ChapterItem;
import vellelor.book.chapter.LChapterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The chapters of a PDB book, twice: offsets into the plain text (mTxtChapters) and into the
 * rewritten HTML (mHtmlChapters, with lengths). Both are first filled with offsets into the
 * original HTML, then moved one by one (fixOffset) while the HTML is rewritten.
 */
public final class PdbContent {
	public boolean mIsChapter;
	public ArrayList<AbsChapter> mTxtChapters = new ArrayList<AbsChapter>();
	public ArrayList<AbsChapter> mHtmlChapters = new ArrayList<AbsChapter>();
	int mFixIndex;

	static final Comparator<AbsChapter> BY_OFFSET = new Comparator<AbsChapter>() {
		public int compare(AbsChapter a, AbsChapter b) {
			return Long.compare(a.getOffset(), b.getOffset());
		}
	};

	public void reset() {
		mTxtChapters.clear();
		mHtmlChapters.clear();
		mIsChapter = false;
		mFixIndex = 0;
	}

	/** Both lists in offset order; the sort is stable, so the pairs stay lined up. */
	public void sort() {
		Collections.sort(mTxtChapters, BY_OFFSET);
		Collections.sort(mHtmlChapters, BY_OFFSET);
	}

	/** The first text chapter whose offset is still an offset into the original HTML. */
	public ChapterItem beginFixOffset() {
		mFixIndex = 0;
		return mTxtChapters.isEmpty() ? null : (ChapterItem) mTxtChapters.get(0);
	}

	/**
	 * Moves every chapter that starts at the original offset of page to the new text and HTML
	 * offsets; returns the next chapter to move, or null when all are done.
	 */
	public ChapterItem fixOffset(ChapterItem page, long txtOffset, long htmlOffset) {
		long original = page.offset();
		while (mFixIndex < mTxtChapters.size()
				&& ((ChapterItem) mTxtChapters.get(mFixIndex)).offset() == original) {
			((ChapterItem) mTxtChapters.get(mFixIndex)).setOffset(txtOffset);
			if (mFixIndex < mHtmlChapters.size())
				((ChapterItem) mHtmlChapters.get(mFixIndex)).setOffset(htmlOffset);
			mFixIndex++;
		}
		return mFixIndex < mTxtChapters.size() ? (ChapterItem) mTxtChapters.get(mFixIndex) : null;
	}

	/** Each HTML chapter runs to the next one's start; the last one to total. */
	public void fixHtmlLength(long total) {
		for (int i = 0; i < mHtmlChapters.size(); i++) {
			AbsChapter c = mHtmlChapters.get(i);
			if (!(c instanceof LChapterItem))
				continue;
			long end = i + 1 < mHtmlChapters.size() ? mHtmlChapters.get(i + 1).getOffset() : total;
			((LChapterItem) c).setLength(Math.max(0, end - c.getOffset()));
		}
	}
}
