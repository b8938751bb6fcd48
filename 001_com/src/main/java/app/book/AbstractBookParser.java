/*
 * Supplies default behaviour for a book parser: most capability queries answer false or null,
 * while bookmarks, chapter counts, titles, charset and saved progress go through the bookItem
 * record and the DBAdapter singleton. startParsing stores the handler, sets parseState to 1 and
 * runs openBook on a new thread named "Thread_OpenParser". Messages posted through
 * postEmptyMessage and postMessage reach that handler until onRelease clears it and resets
 * parseState to 0. Subclasses supply decodeText, resolveFilePath, parseBook and getChapterItem.
 * getChapterTitle relies on getChapterItem, and getChapterCount relies on getChapterItems, which
 * returns null here.
 */
package app.book;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.LOG;

import java.io.IOException;
import java.util.ArrayList;

import localserver.ResponseHandler;

public abstract class AbstractBookParser extends BaseBook implements ResponseHandler {

    /**
     * Target for parser messages; it is null before startParsing and after onRelease, and posting
     * does nothing while it is null.
     */
    public Handler handler;

    public Thread parserThread;

    /**
     * Set to 1 by startParsing and back to 0 by onRelease; these are the only values this class
     * assigns.
     */
    public int parseState;

    /**
     * Returns at once, and openBook runs on the new thread, so its results come back as handler
     * messages rather than a return value. A second call starts another thread and replaces the
     * handler.
     */
    public void startParsing(Handler handler) {
        parseState = 1;
        this.handler = handler;
        parserThread = new Thread(new Runnable() {

            @Override
            public void run() {
                openBook();
            }
        });
        parserThread.setName("Thread_OpenParser");
        parserThread.start();
    }

    @Override
    public ArrayList<BookHighLight> getHighlights() {
        return null;
    }

    public boolean canOpenChapter(Object key, String bookType) {
        return false;
    }

    @Override
    public Positon findPosition(String searchWord) {
        return null;
    }

    @Override
    public ArrayList<BookMark> getBookMarks() {
        return BookMark.fromDbMarks(DBAdapter.getInstance().queryBookMarksA(bookItem.mID));
    }

    @Override
    public ResponseHandler getResponseHandler() {
        return null;
    }

    @Override
    public boolean handleLongPress(String link, float x, float y) {
        return false;
    }

    @Override
    public boolean handleTap(String link, float x, float y) {
        return false;
    }

    @Override
    public boolean isFineBook() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    public boolean isPositionValid(Object position) {
        return false;
    }

    @Override
    public boolean isReflowable() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isZoomable() {
        return false;
    }

    @Override
    public boolean isAnnotatable() {
        return false;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public boolean isRotatable() {
        return false;
    }

    /**
     * Drops the message when no handler is attached, for example after onRelease.
     */
    public final void postEmptyMessage(int msg) {
        if (handler != null) {
            handler.sendEmptyMessage(msg);
        }
    }

    public final void postMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public int getChapterCount() {
        // Because the base getChapterItems returns null, the count is 0 until a subclass overrides
        // it.
        ArrayList<ChapterItem> items = getChapterItems(false);
        return items == null ? 0 : items.size();
    }

    @Override
    public String getChapterTitle(String position) {
        ChapterItem item = getChapterItem(position);
        // A position with no matching chapter gives a null title rather than an exception.
        return item == null ? null : item.mName;
    }

    @Override
    public boolean isPagingDisabled() {
        return false;
    }

    @Override
    public void saveReadProgress(float progress, float fPercent) {
        // Passes a null chapter position; saveBookProgress, as written here, only refreshes the
        // read time and saves bookItem.
        saveBookProgress(null, progress, fPercent);
    }

    @Override
    public boolean deleteBookMark(BookMark mark) {
        return DBAdapter.getInstance().deleteBookMark(mark.mID);
    }

    @Override
    public boolean deleteBookMarks(ArrayList<BookMark> list) {
        return DBAdapter.getInstance().deleteBookMarks(BookMark.toDbMarks(list));
    }

    @Override
    public void onRelease() {
        // If onRelease runs before startParsing, the handler is null and removeMessages throws;
        // the exception is logged, but parseState has already been reset to 0.
        try {
            parseState = 0;
            // Removes pending messages with code 401 so none of them is delivered after release.
            handler.removeMessages(401);
            handler = null;
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    public String getCharset() {
        return bookItem.mCharset;
    }

    @Override
    public String setCharset(String charset) {
        bookItem.mCharset = charset;
        return charset;
    }

    public abstract String decodeText(String url);

    public abstract String resolveFilePath(String filePath);

    public abstract void parseBook() throws IOException;

    public abstract ChapterItem getChapterItem(Object position);

    /**
     * Ignores both times, stamps bookItem with the current clock and does nothing unless the book
     * is open. An mID of -1 inserts a new row and any other mID updates the existing one.
     */
    public void saveReadTime(float startTime, float endTime) {
        if (!isOpen()) return;
        bookItem.mReadTime = System.currentTimeMillis();
        if (bookItem.mID == -1) {
            DBAdapter.getInstance().insertBook(bookItem);
        } else {
            DBAdapter.getInstance().updateBook(bookItem);
        }
    }

    @Override
    public void saveBookProgress(Object chapterPos, float startTime, float endTime) {
        if (!isOpen()) return;
        bookItem.mReadTime = System.currentTimeMillis();
        if (bookItem.mID == -1) {
            DBAdapter.getInstance().insertBook(bookItem);
        } else {
            DBAdapter.getInstance().updateBook(bookItem);
            // Only a book that was already stored is moved to the front of the shelf order when
            // the shelf sorts by time; a book inserted just now skips this step.
            if (BookSHUtil.isTimeSort()) {
                DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
            }
        }
    }

    @Override
    public ArrayList<ChapterItem> getChapterItems(boolean isOrder) {
        return null;
    }

    @Override
    public ArrayList<LocalIdeaBean> getIdeaList() {
        return null;
    }

    public AbstractBookParser(String filePath) {
        super(filePath);
    }

}
