/*
 * Abstract base for file-backed book streams that fills most of the Stream contract with fixed
 * answers: no text or HTML view, no bookmarking, no chapter navigation and a seek range of 0 to
 * 100. The real state lives in mBookItem, whose bookmark list the index-based methods read and
 * change in place, and in mChapters, which getChapterList fills lazily from mData.mDBAdapter. open
 * starts this object as a new reader thread, and close signals it through mStop and an interrupt.
 * The reformatHtml overloads rewrite HTML either into a temporary file that replaces the source or
 * into a caller's stream, and all of them funnel into the BufferedReader version.
 */
package com.vellelor.iReader.stream;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.Chapters;

import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.listener.OnChapterClickListener;
import com.vellelor.iReader.utility.RegExprMatcher;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import com.torbedor.iReader.tools.FILE;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public abstract class FileStream extends Stream {
	public FileStream(String path, Context context) {
		super(path, context);

	}

	@Override
	public String getPageHintInfo(Context ctx, int percent) {
		return null;
	}

	@Override
	public int getType() {

		return mBookItem.getType();
	}

	@Override
	public String getPath(String path) {
		return path;
	}

	public String geStream(String path) {
		return path;
	}

	@Override
	public String setCharset(Handler handler, String charset) {
		return charset;
	}

	/**
	 * If it has opened
	 */
	@Override
	public boolean isOpen(String path) {
		return false;
	}

	/**
	 * open the stream
	 * 
	 * @param handler
	 */
	@Override
	public void open(Handler handler) {
		// Raising the stop flag before interrupting the old thread lets a reader that checks it wind
		// down; the flag is cleared again only after the new thread is created.
		mStop = true;
		if (mThread != null) {
			if (mThread.isAlive()) {
				// Thread.stop throws on Android, so the old thread is interrupted and ends only
				// where it checks for that.
				mThread.interrupt();
			}
		}
		// The handler is assigned before start(), so the new thread sees it from its first
		// instruction.
		mHandler = handler;
		mThread = new Thread(this);
		mStop = false;
		mThread.start();

	}

	/**
	 * @return if the stream has been opened before
	 */
	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public int getOpenProgress() {
		return mOpenState;
	}

	/**
	 * Close the stream
	 */
	@Override
	public void close() {
		// Only a running thread is signalled; mThread is kept, so a later open() still finds it
		// and can interrupt it if it is still alive.
		if (mThread != null) {
			if (mThread.isAlive()) {
				mStop = true;
				mThread.interrupt();
			}

		}
	}

	/**
	 * @return the seek maximum , the minimum is zero
	 */
	@Override
	public int getSeekMax() {
		return 100;
	}

	@Override
	public int getCurrentSeek(int size) {
		return 0;
	}

	/**
	 * @return the charset to decode the byte to string
	 */
	@Override
	public String getCharset() {
		// The charset comes from the book item and is not changed by setCharset, which only echoes
		// its argument back.
		return mBookItem.mCharset;
	}

	@Override
	public boolean canViewAsText() {
		return false;
	}

	@Override
	public boolean canViewAsHtml() {
		return false;
	}

	/**
	 * @return if can add the bookmark
	 */
	@Override
	public boolean canBookmark() {
		return false;
	}

	@Override
	public String getBookmarkName(String oldName, float posTotal) {
		return oldName;
	}

	@Override
	public boolean addBookmark(String charsetString, float widthRatio,
			float heightRatio) {
		return false;
	}

	@Override
	public void removeBookmark(long bookmarkID) {
	}

	@Override
	public void removeAllBookmarks() {
	}

	@Override
	public Intent openBookmark(Context context, BookmarkItem item) {

		return null;
	}

	@Override
	public ArrayList<BookmarkItem> getBookmarkList() {
		// Returns the book item's own list rather than a copy, and it may be null, so callers that
		// change it change the book's bookmarks.
		return mBookItem.mBookmarks;
	}

	@Override
	public BookmarkItem getBookmark(int index) {
		// Gives null rather than throwing when the list is null or the index is out of range; with
		// three bookmarks, index 3 yields null.
		if (mBookItem.mBookmarks != null && index >= 0
				&& index < mBookItem.mBookmarks.size()) {
			return mBookItem.mBookmarks.get(index);
		}
		return null;
	}

	@Override
	public BookmarkItem deleteBookmark(int index) {
		if (mBookItem.mBookmarks != null && index >= 0
				&& index < mBookItem.mBookmarks.size()) {
			// ArrayList.remove shifts later bookmarks down by one, so indices held by callers past
			// this one become stale.
			return mBookItem.mBookmarks.remove(index);
		}
		return null;
	}

	@Override
	public void clearBookmarkList() {
		if (mBookItem.mBookmarks != null) {
			mBookItem.mBookmarks.clear();
		}

	}

	@Override
	public boolean writeStream(OutputStream output, String des)
			throws IOException {
		return false;
	}

	@Override
	public String getStream(String des) throws UnsupportedEncodingException {
		return null;
	}

	@Override
	public int myRun() {
		return 0;
	}

	@Override
	public boolean loadCache(DataInput in) {
		return false;
	}

	@Override
	public boolean saveCache(DataOutput out) {

		// Nothing is written, yet success is reported, while loadCache always reports failure.
		return true;
	}

	@Override
	public Object getData() {

		return mBookItem;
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
	public boolean openChapter(AbsChapter chapter, View v) {

		return false;
	}

	@Override
	public ArrayList<AbsChapter> getChapterList() {
		// The database is queried on each call until it returns at least one chapter; an empty
		// result is not cached and yields null.
		if (mChapters == null) {
			ArrayList<AbsChapter> chapters = new ArrayList<AbsChapter>();
			// The adapter is opened and closed around each query rather than kept open.
			mData.mDBAdapter.open();
			mData.mDBAdapter.queryChapters(chapters, mBookItem.mID);
			mData.mDBAdapter.close();
			if (chapters.size() > 0) {
				mChapters = new Chapters(chapters, true);
			}
		}
		return mChapters == null ? null : mChapters.mChapterList;
	}

	@Override
	public int locateChapter(View v) {
		return -1;
	}

	@Override
	public int getChapterCount() {
		int count;
		// Before the list is loaded, the count is asked from the database without building the
		// chapter list.
		if (mChapters == null) {
			mData.mDBAdapter.open();
			count = mData.mDBAdapter.getChapterCount(mBookItem.mID);
			mData.mDBAdapter.close();
		} else {
			count = mChapters.mChapterList.size();
		}
		return count;
	}

	@Override
	public int getChapterNavigation(View v) {

		return -1;
	}

	@Override
	public int openNextChapter(View v) {
		return -1;
	}

	@Override
	public int openPreChapter(View v) {
		return -1;
	}

	@Override
	public void showChapterDialog(Context context, View view,
			OnChapterClickListener l) {

	}

	@Override
	public void closeChapterDialog() {

	}

	// reformats the html file in place through a temporary file
	public void reformatHtml(String path) throws IOException {
		InputStreamReader input = null;
		BufferedReader reader = null;
		// The rewritten copy goes next to the source under the same name with "__" appended.
		String tempPath = path + "__";
		BufferedOutputStream bos = null;
		// ISO-8859-1 maps each byte to exactly one char and back, so the bytes of any encoding
		// pass through to the output unchanged except where a matcher rewrites them.
		input = new InputStreamReader(new FileInputStream(path), "iso-8859-1");
		reader = new BufferedReader(input);
		bos = new BufferedOutputStream(new FileOutputStream(tempPath));
		try {
			reformatHtml(reader, bos);
		} catch (IOException e) {
			FILE.close(reader);
			FILE.close(bos);
			new File(tempPath).delete();
			throw e;
		}
		reader.close();
		bos.close();
		// The source is deleted first, then the copy is renamed onto its path.
		File oldFile = new File(path);
		oldFile.delete();
		File newFile = new File(tempPath);
		newFile.renameTo(oldFile);
	}

	// writes the reformatted html file to the given stream
	public void reformatHtml(OutputStream output, String path)
			throws IOException {
		InputStreamReader input = null;
		BufferedReader reader = null;
		input = new InputStreamReader((new FileInputStream(path)), "iso-8859-1");
		reader = new BufferedReader(input);
		try {
			reformatHtml(reader, output);
		} finally {
			// Only the reader opened here is closed; the output stream stays open for the caller.
			reader.close();
		}

	}

	// strips table widths and pre tags, turning lines inside pre blocks into line breaks
	public void reformatHtml(BufferedReader reader, OutputStream os)
			throws IOException {
		// Counts open pre blocks: it goes up on a line where the pre-start matcher removes text
		// and down where the pre-end matcher does.
		int preIndex = 0;
		String line;
		String[] contents;
		StringBuffer sb = new StringBuffer();
		// Set when the previous rewritten line ended with '>', so the first piece of this line is
		// run through the width matcher even if it does not match the table matcher.
		boolean needLeft = false;
		while ((line = reader.readLine()) != null) {
			RegExprMatcher.mTableMatcher.reset(line);
			// Table rewriting is skipped inside pre blocks.
			if (preIndex < 1 && RegExprMatcher.mTableMatcher.find()) {
				// replace the string
				contents = line.split(">");
				for (int i = 0; i < contents.length; i++) {

					RegExprMatcher.mTableMatcher.reset(contents[i]);
					// Parsed as (i == 0 && needLeft) || find(), so the width matcher runs on the
					// carried-over first piece and on every piece the table matcher finds.
					if ((i == 0 && needLeft || RegExprMatcher.mTableMatcher
							.find())) {
						RegExprMatcher.mWidthMatcher.reset(contents[i]);
						contents[i] = RegExprMatcher.mWidthMatcher.replaceAll(" ");
					}
				}
				// Any line that reaches this point had a table-matcher hit, so it is not empty.
				char lastChar = line.charAt(line.length() - 1);
				sb.setLength(0);
				sb.append(contents[0]);
				for (int i = 1; i < contents.length; i++) {
					sb.append('>');
					sb.append(contents[i]);
				}
				if ('>' == lastChar) {
					needLeft = true;
					sb.append('>');
				} else {
					needLeft = false;
				}

				line = sb.toString();

			}
			// Despite its name, this marks a line from which the pre-start matcher removed text;
			// such a line skips the line-break handling below.
			boolean isHtmlTable = false;

			RegExprMatcher.mPreStartMatcher.reset(line);
			String line2 = RegExprMatcher.mPreStartMatcher.replaceAll("");
			// A change in length is the only sign that replaceAll removed something.
			if (line2.length() != line.length()) {
				isHtmlTable = true;
				preIndex++;
			}
			line = line2;
			// Pre-end tags are stripped only while inside a pre block.
			if (preIndex > 0) {
				RegExprMatcher.mPreEndMatcher.reset(line);
				line2 = RegExprMatcher.mPreEndMatcher.replaceAll("");
				if (line2.length() != line.length()) {
					preIndex--;
				}
				line = line2;
			}

			if (!isHtmlTable && line != null) {
				if (preIndex > 0) {
					// Inside a pre block an empty line becomes "<br>", and a non-empty one has
					// each span found by the space matcher replaced by a break plus four
					// non-breaking spaces.
					if (line.length() < 1) {
						os.write("<br>".getBytes());
					} else {
						RegExprMatcher.mSpaceMatcher.reset(line);
						line = RegExprMatcher.mSpaceMatcher
								.replaceAll("<br>&nbsp;&nbsp;&nbsp;&nbsp;");
					}
				}
			}
			// Encoding back with ISO-8859-1 restores the original bytes of every char the matchers
			// left alone.
			os.write(line.getBytes("iso-8859-1"));
			os.write("\r\n".getBytes());
		}
		// The matchers are static and shared, so they are reset to an empty string to drop their
		// reference to the last line.
		RegExprMatcher.mTableMatcher.reset("");
		RegExprMatcher.mWidthMatcher.reset("");
		RegExprMatcher.mPreStartMatcher.reset("");
		RegExprMatcher.mPreEndMatcher.reset("");
		RegExprMatcher.mSpaceMatcher.reset("");
	}

}
