/*
 * Reads a plain text book through a memory-mapped file, finds chapter headings by regular
 * expression and moves between chapters by comparing a page's byte reading position with each
 * chapter's byte offset. onParseChapter fills the chapter list, and openChapter, locateChapter,
 * getChapterNavigation, openNextChapter and openPreChapter all depend on those offsets being in
 * ascending order. mMapBuffer, mReader and mFileSize are only read here and must be set up by a
 * subclass before chapters are parsed or percentages computed. Bookmark removal opens the database
 * adapter around each delete and closes it afterwards.
 */
package com.vellelor.iReader.stream;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.ChapterItem;

import com.vellelor.iReader.core.block.Page;
import com.vellelor.iReader.core.reader.CharsetByteReader;
import com.vellelor.iReader.core.reader.TextReader;
import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.listener.OnChapterClickListener;
import com.vellelor.iReader.ui.dialog.ChapterD;
import com.vellelor.iReader.ui.extension.view.BookView;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextStream extends FileStream {

	/**
	 * Byte length of the mapped file; it bounds the chapter scan and is the denominator of every
	 * progress percentage.
	 */
	public long mFileSize;
	public TextReader mReader;
	RandomAccessFile mRandomStream;

	String mDetectedCharset;
	/**
	 * Its position is used as the current byte position; onParseChapter moves it to 0 for scanning
	 * and puts it back afterwards.
	 */
	MappedByteBuffer mMapBuffer;
	DecimalFormat mDecimalFmt = new DecimalFormat("0.00");

	/**
	 * Created on the first showChapterDialog call and reused after that, so it stays bound to the
	 * first activity and view it was given.
	 */
	ChapterD mChapterDialog;

	public TextStream(String path, Context app) {
		super(path, app);
	}

	/**
	 * True only when the path equals this book's file and the file has actually been opened.
	 */
	@Override
	public boolean isOpen(String path) {
		boolean result = false;
		if (mBookItem.mFile.equals(path)) {
			if (mRandomStream != null)
				result = true;
		}
		return result;
	}

	@Override
	public boolean isOpen() {
		return mRandomStream != null;
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public void save(Object data, float x, float y) {
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public Object getData() {
		return mBookItem;
	}

	@Override
	public String getPath(String currentPath) {
		return currentPath;
	}

	@Override
	public String getPageHintInfo(Context app, int i) {
		return null;
	}

	/**
	 * Seek values run from 0 to 10000, matching TxtStream.getCurrentSeek, which scales a 0..1
	 * fraction by 10000.
	 */
	@Override
	public int getSeekMax() {
		return 10000;
	}

	@Override
	public int getCurrentSeek(int i) {
		return 0;
	}

	@Override
	public String getCharset() {

		return mBookItem.mCharset;
	}

	@Override
	public String setCharset(Handler handler, String charset) {
		return charset;
	}

	@Override
	public String getStream(String path) throws UnsupportedEncodingException {
		return null;
	}

	@Override
	public boolean writeStream(OutputStream os, String charset)
			throws IOException {
		return false;
	}

	@Override
	public boolean canBookmark() {
		return true;
	}

	@Override
	public String getBookmarkName(String defaultTitle, float x) {
		return null;
	}

	@Override
	public boolean addBookmark(String name, float x, float y) {
		return false;
	}

	/**
	 * Negative IDs are ignored, so a bookmark that never got a database ID is never sent to the
	 * adapter.
	 */
	@Override
	public void removeBookmark(long bookmarkID) {
		if (bookmarkID >= 0) {
			mData.mDBAdapter.open();
			mData.mDBAdapter.deleteBookmark(bookmarkID);
			mData.mDBAdapter.close();
		}
	}

	@Override
	public void removeAllBookmarks() {
		mData.mDBAdapter.open();
		mData.mDBAdapter.deleteBookmarks(mBookItem.mID);
		mData.mDBAdapter.close();
	}

	@Override
	public Intent openBookmark(Context app, BookmarkItem bookmark) {
		return null;
	}

	@Override
	public boolean canBack() {
		return false;
	}

	@Override
	public boolean canForward() {
		return false;
	}

	@Override
	public boolean canViewAsHtml() {
		return false;
	}

	@Override
	public boolean canViewAsText() {
		return true;
	}

	/**
	 * Stores the book in the database only when it has no ID yet (mID below 0), between a status 1
	 * and a status 0 message.
	 */
	@Override
	public int myRun() {
		sendMessage(1);
		// add to db
		if (mBookItem.mID < 0)
			saveToDB();

		sendMessage(0);
		mThread = null;
		return 0;
	}

	/**
	 * Decodes the file in 2048-byte reads and appends each piece to strBuf, which carries over the
	 * unfinished tail of the previous piece. Every regex match becomes a ChapterItem whose offset
	 * is an absolute byte position in the file. One progress message goes to the handler for each
	 * read. It returns the list's total size, which includes any entries the caller passed in.
	 */
	@Override
	public int onParseChapter(ArrayList<AbsChapter> chapters, Handler handler,
			String matchPattern, int pb, int pbAdd) {
		String charset = mBookItem.mCharset;

		String strBuf = "";

		Pattern pattern = Pattern.compile(matchPattern,
				Pattern.CASE_INSENSITIVE);

		Matcher matcher = pattern.matcher("");
		CharsetByteReader reader = mReader.mByteReader;
		// Saved so that scanning from byte 0 does not lose the caller's reading position.
		int startPosBackup = mMapBuffer.position();
		mMapBuffer.position(0);

		int len = 0;
		int posInBuf = 0;
		int discardCount = 0; // 处理后废弃的字节数
		int chapterCount = 0;
		mStop = false;

		Message m = handler.obtainMessage();
		while (!mStop && mMapBuffer.position() < mFileSize) {
			len = reader.forwardRead(mMapBuffer, 2048, mFileSize);
			if (len < 1)
				break;
			try {
				strBuf += new String(reader.mBuffer, 0, len, charset);
				int strBufLen = strBuf.length();
				// Worked example: with 6144 bytes discarded and a 2048-byte read of a 81920-byte
				// file, arg1 is (8192 / 81920) * 100 = 10.
				posInBuf = discardCount + len;

				// show progress
				m.arg1 = (int) (posInBuf / (float) mFileSize * 100);
				m.what = 8;

				int extract_start = 0;
				matcher.reset(strBuf);
				while (!mStop && matcher.find(extract_start)) {
					int matchStart = matcher.start();

					// get chapter title, search the next '\n'
					// 寻找第一个非空格字符
					int titleStart = matchStart + 1;
					// The title starts one character after the match start and skips spaces,
					// newlines, tabs and the ideographic space U+3000.
					while (titleStart < strBufLen) {
						char c = strBuf.charAt(titleStart);
						if (c == ' ' || c == '\n' || c == '\t' || c == '\u3000') {
							titleStart++;
						} else {
							break;
						}
					}

					// 查找第一个换行符
					int titleEnd = strBuf.indexOf('\n', matcher.end() - 1);

					// The search for the newline starts at the last character of the match, so a
					// newline that closes the match itself still ends the title. With no newline
					// after the title start, the inner loop stops when fewer than 30 characters
					// are buffered, so the heading is looked for again once more text is appended.
					// Otherwise, and for lines longer than 50 characters, the title is cut to 30
					// characters.
					if (titleEnd < titleStart) {
						// 没有找到换行符
						// 缓冲区可以容纳30个字符
						if (strBufLen - titleStart < 30) {
							break;
						}
						titleEnd = titleStart + 30;
					} else if (titleEnd - titleStart > 50) {
						// 真正到行尾有太长
						titleEnd = titleStart + 30;
					}
					// 抓取定位符
					String title = strBuf.substring(titleStart, titleEnd)
							.trim();
					// The offset is the byte count that mReader reports for the text before the
					// match, plus discardCount. For example, with 4096 bytes discarded and a
					// prefix counted as 10 bytes, the offset is 4106.
					ChapterItem chapter = new ChapterItem(title,
							mReader.getBytesCount(strBuf, 0, matchStart)
									+ discardCount);
					chapters.add(chapter);
					// The next find starts after the title, so a match inside that title is not
					// counted twice.
					extract_start = titleEnd;
					chapterCount++;

					// send message
					m.arg2 = chapterCount;
					m.obj = title;
					// end send message

				} // end find

				// The new message keeps the running count and last title, so a read that finds no
				// chapter still reports them.
				Object lastTitle = m.obj;
				handler.sendMessage(m);

				m = handler.obtainMessage();
				m.arg2 = chapterCount;
				m.obj = lastTitle;

				// Only text from the last newline on is kept, and only when that newline lies
				// beyond the last consumed title. The bytes before it are added to discardCount,
				// which keeps the later offsets absolute.
				int line_end = strBuf.lastIndexOf('\n');

				if (line_end > extract_start) {
					discardCount += mReader.getBytesCount(strBuf, 0,
							line_end);
					strBuf = strBuf.substring(line_end, strBufLen);
				} else {
					discardCount += mReader.getBytesCount(strBuf, 0,
							strBufLen);
					strBuf = "";
				}
			} catch (UnsupportedEncodingException e1) {
				break;
			}
		} // end while

		// Restored even after a stop request or an encoding error, because both of those leave the
		// loop with break.
		mMapBuffer.position(startPosBackup);

		return chapters.size();

	}

	/**
	 * Moves the reader to the chapter's byte offset and redraws the view. The direction flag is 1
	 * when the target is at or before the current position, and 0 when it lies ahead.
	 */
	@Override
	public boolean openChapter(AbsChapter item, View bv) {
		ChapterItem chapter = (ChapterItem) item;
		BookView bookView = (BookView) bv;
		Page page = bookView.getPage();

		int currentPos = page.getReadingPosition();
		int targetPos = (int) chapter.offset();
		mReader.position(targetPos);

		boolean isUp = currentPos >= targetPos;
		bookView.reset(true);
		bookView.invalidate((short) 0, (short) (isUp ? 1 : 0));
		return true;
	}

	/**
	 * Returns the index of the chapter containing the reading position, found as the entry just
	 * before the first offset that exceeds it. Example: for offsets 0, 500 and 1200, position 700
	 * matches at i = 2 and returns 1. Position 1300 matches nothing and returns the last index, 2.
	 * A position before the first offset returns -1, and an empty list returns -1 as well.
	 */
	@Override
	public int locateChapter(View bv) {
		if (mChapters != null) {

			BookView bookView = (BookView) bv;

			ArrayList<AbsChapter> chapters = mChapters.mChapterList;

			int chapters_size = chapters.size();

			int pos = bookView.getPage().getReadingPosition();

			int preItemPos = 0;

			for (int i = 0; i < chapters_size; ++i) {
				ChapterItem item = (ChapterItem) chapters.get(i);
				int itemPos = (int) item.offset();
				if (pos >= preItemPos && pos < itemPos) {
					return i - 1;
				}
				preItemPos = itemPos;
			}
			return chapters_size - 1;
		} else {
			return -1;
		}
	}

	/**
	 * Reports 0 when the position is in the first chapter, 1 when a later chapter begins after the
	 * position, 2 when the position is past the last offset, and -1 when there is no chapter list.
	 */
	@Override
	public int getChapterNavigation(View bv) {
		ArrayList<AbsChapter> chapters = getChapterList();
		if (chapters != null) {

			BookView bookView = (BookView) bv;

			int chapters_size = chapters.size();

			int pos = bookView.getPage().getReadingPosition();

			int preItemPos = 0;

			for (int i = 0; i < chapters_size; ++i) {
				ChapterItem item = (ChapterItem) chapters.get(i);
				int itemPos = (int) item.offset();
				if (pos >= preItemPos && pos < itemPos) {
					i = i - 1;
					return i == 0 ? 0 : 1;
				}
				preItemPos = itemPos;
			}
			return 2;
		} else {
			return -1;
		}
	}

	/**
	 * Opens the first chapter whose offset lies after the reading position and returns its index.
	 * It returns -1 when the position is already past every offset.
	 */
	@Override
	public int openNextChapter(View bv) {
		ArrayList<AbsChapter> chapters = getChapterList();
		if (chapters != null) {

			BookView bookView = (BookView) bv;

			int chapters_size = chapters.size();

			int pos = bookView.getPage().getReadingPosition();

			int preItemPos = 0;

			for (int i = 0; i < chapters_size; ++i) {
				ChapterItem item = (ChapterItem) chapters.get(i);
				int itemPos = (int) item.offset();
				if (pos >= preItemPos && pos < itemPos) {
					openChapter(item, bv);
					return i;
				}
				preItemPos = itemPos;
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * Returns -1 when there is no previous chapter. Example: for offsets 0, 500 and 1200 and
	 * position 700, the match at i = 2 becomes current chapter 1, so chapter 0 is opened and 0 is
	 * returned.
	 */
	@Override
	public int openPreChapter(View bv) {
		ArrayList<AbsChapter> chapters = getChapterList();
		if (chapters != null) {

			BookView bookView = (BookView) bv;

			int chapters_size = chapters.size();

			int pos = bookView.getPage().getReadingPosition();

			int preItemPos = 0;
			ChapterItem item = null;
			for (int i = 0; i < chapters_size; ++i) {
				item = (ChapterItem) chapters.get(i);
				int itemPos = (int) item.offset();
				// The pre-decrement also changes the loop counter; nothing is opened unless the
				// current chapter index is above zero.
				if (pos >= preItemPos && pos < itemPos) {
					if (--i < 1)
						return -1;
					ChapterItem preItem = (ChapterItem) chapters.get(i - 1);
					openChapter(preItem, bv);
					return i - 1;
				}
				preItemPos = itemPos;
			}
			// No chapter starts after the position, so the reader is in the last chapter and the
			// second-to-last one is opened. With fewer than two chapters nothing is opened.
			if (item != null) {
				if (chapters_size - 2 >= 0) {
					openChapter(chapters.get(chapters_size - 2), bv);
					return chapters_size - 2;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	@Override
	public void showChapterDialog(Context activity, View bookView,
			OnChapterClickListener mChapterClickListener) {
		if (mChapterDialog == null) {
			mChapterDialog = new ChapterD(activity, bookView);
		}
		mChapterDialog.setItemClickListener(mChapterClickListener);
		mChapterDialog.show();
	}

	@Override
	public void closeChapterDialog() {
		if (mChapterDialog != null)
			mChapterDialog.dismiss();
	}

}
