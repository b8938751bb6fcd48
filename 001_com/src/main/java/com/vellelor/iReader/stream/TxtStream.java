/*
 * Opens a plain text file for TextStream by memory-mapping the whole file read-only, detecting its
 * charset and building the TextReader. The constructor only loads or creates the book's database
 * record and bookmarks; the file itself is opened later, in myRun. Reading positions are stored as
 * paths of the form "/TXT_byte_<position>", which save and addBookmark write and getStream parses
 * back. Percentages come from the mapped buffer's position divided by the file size.
 */
package com.vellelor.iReader.stream;

import android.content.Context;
import android.os.Handler;

import com.vellelor.iReader.core.block.Page;
import com.vellelor.iReader.core.reader.TextReader;
import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.ui.extension.view.BookView;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;

public class TxtStream extends TextStream {
	/**
	 * The database adapter stays open across the lookup, bookmark query and trySaveToDB calls, and
	 * is closed once afterwards.
	 */
	public TxtStream(String path, Context app) throws IOException, StreamException {
		super(path, app);
		mBookItem.setType(2);

		mData.mDBAdapter.open();

		mData.mDBAdapter.getItem(path, mBookItem);
		mBookItem.mBookmarks = mData.mDBAdapter.queryAllBookmarks(mBookItem.mID);

		trySaveToDB();

		mData.mDBAdapter.close();

		mData.mRefreshRecentList = true;

		// A saved last page means the reader should return to that position once the file is open.
		if (mBookItem.mLastPage != null)
			mBookItem.mRestoreLastStatus = true;
	}

	@Override
	public void close() {
		super.close();
		try {
			if (mRandomStream != null)
				mRandomStream.close();
		} catch (IOException e) {

		}
	}

	/**
	 * Example: reading position 5120 is stored as "/TXT_byte_5120", which getStream later turns
	 * back into reader position 5120.
	 */
	@Override
	public void save(Object bv, float left, float top) {
		BookView bookView = (BookView) bv;
		Page page = bookView.getPage();

		mBookItem.mLastPage = "/TXT_byte_"
				+ page.getReadingPosition();
		mBookItem.setLastY(page.getReadingPercent());
		mBookItem.setLastDate();
		mBookItem.mLastPageTitle = page.getSummary(100);
		saveToDB();
	}

	/**
	 * "auto" resolves to the charset detected in myRun. The reader is only reconfigured when the
	 * resulting charset differs from the book's current one.
	 */
	@Override
	public String setCharset(Handler handler, String charset) {
		if (charset.equals("auto"))
			charset = mDetectedCharset;
		if (!mBookItem.mCharset.equals(charset)) {
			mBookItem.mCharset = charset;
			mReader.setCharset(charset);
		}
		return charset;
	}

	public String getBookTypeDesc() {
		return "Text";
	}

	@Override
	public int getCurrentSeek(int index) {
		return (int) (getCurrentPercent(index) * 10000);
	}

	@Override
	public String getPageHintInfo(Context cxt, int index) {
		float percent = getCurrentPercent(index) * 100;
		return String.format("%s%%", mDecimalFmt.format(percent));
	}

	/**
	 * The buffer position plus index is clamped to 0..mFileSize. Example: a 200000-byte file at
	 * position 50000 gives 0.25, which is seek 2500 and hint "25.00%".
	 */
	public float getCurrentPercent(int index) {
		long cur = mMapBuffer.position() + index;
		if (cur < 0) {
			cur = 0;
		}
		if (cur > mFileSize) {
			cur = mFileSize;
		}
		return cur / (float) mFileSize;
	}

	@Override
	public boolean addBookmark(String bookmarkName, float x, float y) {
		boolean result = false;

		if (mBookItem.mBookmarks == null)
			mBookItem.mBookmarks = new ArrayList<BookmarkItem>();

		// At most 100 bookmarks are kept, and at the limit the method returns false without
		// touching the database.
		if (mBookItem.mBookmarks.size() >= 100) {
			// bookmark limit reached
		} else {
			BookmarkItem item = new BookmarkItem();
			item.mName = bookmarkName;
			item.mLastX = x;
			// x is treated as a byte position here: it becomes both the fraction of the file
			// stored in mLastY and the position in the path.
			item.mLastY = x / mFileSize;
			item.mBookID = mBookItem.mID;
			item.mPath = "/TXT_byte_" + (int) x;

			Calendar now = Calendar.getInstance();
			item.mDate = now.getTimeInMillis();
			mData.mDBAdapter.open();
			item.mID = mData.mDBAdapter.insertBookmark(item);
			mData.mDBAdapter.close();

			// The bookmark joins the in-memory list only when the database returned a non-negative
			// ID.
			if (item.mID < 0) {

			} else {
				mBookItem.mBookmarks.add(item);
				result = true;
			}

		}
		return result;
	}

	/**
	 * Takes the number after the last underscore as a byte position and moves the reader there. It
	 * returns "" on success, and null for a null path, a path without an underscore or an
	 * unparsable number.
	 */
	@Override
	public String getStream(String path) {
		String result = null;

		if (path == null) {
			// error
		} else {
			int tag = path.lastIndexOf('_');
			if (-1 == tag) {

			} else {
				int position;
				try {
					position = Integer.parseInt(path.substring(tag + 1));
					mReader.position(position);
					result = "";
				} catch (NumberFormatException e) {
					UserData.getLogger().log(Level.SEVERE,
							"NumberFormatException: " + e + " path:" + path);
					result = null;
				}

			}
		}

		return result;
	}

	@Override
	public int myRun() {
		sendMessage(1);
		try {

			mRandomStream = new RandomAccessFile(mBookItem.mFile, "r");
			mFileSize = mRandomStream.length();

			// file memory map
			mMapBuffer = mRandomStream.getChannel().map(
					FileChannel.MapMode.READ_ONLY, 0, mFileSize);

			// The detector examines up to 1024 bytes of the file. An unset book charset, or one
			// set to "auto", takes the detected value before the reader is built.
			CharsetDetector detector = new CharsetDetector("GB2312");
			mDetectedCharset = detector.detect(mRandomStream, 1024);

			// charset
			if (null == mBookItem.mCharset || mBookItem.mCharset.equals("auto")) {
				mBookItem.mCharset = mDetectedCharset;
			}

			mReader = new TextReader(mMapBuffer, mBookItem.mCharset, mRandomStream.length());

		} catch (IOException e) {
			// Any failure while opening, mapping or detecting ends with a -20 message and a return
			// value of -1, and no success message is sent.
			UserData.getLogger().log(Level.WARNING, "IOException in run():" + e);
			sendMessage(-20);
			return -1;

		}

		// success
		sendMessage(0);
		return 0;
	}

	@Override
	public boolean canExtractChapter() {
		return true;
	}
}
