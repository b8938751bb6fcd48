/*
 * Base for books parsed on a background thread and served through ResourceProvider. startParse
 * records the handler and runs openBook on a new thread, and subclasses report progress through
 * sendParseMessage and sendMessage. Saving writes the record only while isOpen holds, and close
 * clears the handler so later messages are dropped. Most capability queries return false, null or
 * 0 unless overridden.
 */
package dc;

import android.os.Handler;
import android.os.Message;

import c7.ResourceProvider;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 用于解析的书籍
 * 
 */
public abstract class ParserBook extends BookBase implements ResourceProvider {

	/**
	 * Set to 1 by startParse and 0 by close; subclasses decide which value means open.
	 */
	public int parseState;
	public Handler parseHandler;
	public Thread parseThread;

	public ParserBook(String localPath) {
		super(localPath);
	}

	@Override
	public ResourceProvider getDelegate() {
		return null;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public boolean isHighLightable() {
		return false;
	}

	@Override
	public boolean isPositionChanged() {
		return false;
	}

	@Override
	public boolean isRightToLeft() {
		return false;
	}

	@Override
	public boolean isHorizontal() {
		return false;
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

	@Override
	public boolean isReflowable() {
		return false;
	}

	@Override
	public boolean handleLink(String url, float xInDoc, float yInDoc) {
		return false;
	}

	@Override
	public boolean handleTouch(String url, float xInDoc, float yInDoc) {
		return false;
	}

	@Override
	public ArrayList<BookHighLight> getHighLights() {
		return null;
	}

	/**
	 * 添加书签
	 */
	public boolean addBookMark(Object t, final String desc) {
		return false;
	}

	public boolean removeBookMark(Object t) {

		return false;
	}

	/**
	 * Deletes by the bookmark's own id (bookMarkId, set through setId).
	 */
	@Override
	public boolean deleteBookMark(BookMark b) {
		return DBAdapter.getInstance().deleteBookMark(b.bookMarkId);
	}

	@Override
	public ArrayList<BookMark> getBookMarks() {
		return DBAdapter.getInstance().queryBookMarksA(book.mID);
	}

	/**
	 * Drops pending 401 messages so a finished parse is not delivered after closing. Without a
	 * prior startParse the handler is null, and the resulting exception is caught and printed.
	 */
	@Override
	public void close() {
		try {
			parseState = 0;
			parseHandler.removeMessages(401);
			parseHandler = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only updates the in-memory record; it reaches the database on the next save.
	 */
	@Override
	public String setCharset(String charset) {
		book.mCharset = charset;
		return charset;
	}

	@Override
	public String getCharset() {
		return book.mCharset;
	}

	/**
	 * Copies the handler to a local first so a concurrent close that nulls parseHandler cannot
	 * cause a null dereference between the check and the send; with no handler the message is
	 * dropped.
	 */
	public final void sendParseMessage(int what) {
		Handler handler = parseHandler;
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * Skipped until the subclass reports open. A record without a row (mID -1) is inserted.
	 * Otherwise it is updated and, when the shelf sorts by time, moved to the front of the order.
	 */
	@Override
	public void saveReadPosition(Object t, float progress, float percent) {
		if (!isOpen()) {
			return;
		}

		book.mReadTime = System.currentTimeMillis();
		if (book.mID == -1) {
			DBAdapter.getInstance().insertBook(book);
		} else {
			DBAdapter.getInstance().updateBook(book);
			if (BookSHUtil.isTimeSort()) {
				DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
			}
		}
	}

	/**
	 * Same persistence as saveReadPosition, but never reorders the shelf.
	 */
	@Override
	public void saveBook(float progress, float percent) {
		if (!isOpen()) {
			return;
		}
		book.mReadTime = System.currentTimeMillis();
		if (book.mID == -1) {
			DBAdapter.getInstance().insertBook(book);
		} else {
			DBAdapter.getInstance().updateBook(book);
		}
	}

	public final void sendMessage(Message msg) {
		Handler handler = parseHandler;
		if (handler != null) {
			handler.sendMessage(msg);
		}

	}

	public abstract String resolveUrl(String url);

	public abstract ChapterItem findChapter(Object webview);

	public abstract void parseContent() throws IOException;

	public abstract String extractPath(String fullUrl);

	/**
	 * Must be called with the handler that should receive progress; openBook then runs on the new
	 * named thread, not on the caller's.
	 */
	public void startParse(Handler handler) {
		parseState = 1;
		parseHandler = handler;
		parseThread = new Thread(new Runnable() {
			@Override
			public void run() {
				openBook();
			}
		});
		parseThread.setName("Thread_OpenParser");
		parseThread.start();

	}

	@Override
	public ArrayList<ChapterItem> getChapters(boolean needRefresh) {
		return null;
	}

	@Override
	public int getChapterCount() {
		return 0;
	}

	@Override
	public boolean isOnlineBook() {
		return false;
	}

	public boolean isBookMarked(Object t) {
		return false;
	}

	@Override
	public Positon getPositionByPath(String anchor) {
		return null;
	}

	@Override
	public int getPageIndex() {
		return 0;
	}
}
