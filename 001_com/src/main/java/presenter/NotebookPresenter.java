/*
 * Presents a handwritten notebook by turning NoteEngine events into app messages and handling
 * those messages to open the book, build its page list and restore the reading position. onCreate
 * reads the path, creates the engine and image loader and looks up the shelf record, and
 * onViewCreated asks the engine to open the book. Event 1048579 becomes message 110001, which runs
 * ensureBookItem. That inserts a record if none exists and lists the pages, and the listing event
 * 1048832 fills pages and sends 110200, which hands the pages to the view and jumps to the saved
 * page. A missing path or event 1048580 leads to message 110002, which shows a toast and closes
 * the view. Page navigation treats the view's first visible position as an index into pages, and
 * page numbers are that index plus one.
 */
package presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.handwrite.engine.NoteEngine;
import com.torbedor.iReader.handwrite.engine.NotePage;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.ActivityRalvoLiaNotebook;
import com.torbedor.iReader.read.ui.NotebookBrowserFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import app.bitmap.EventCallback;
import app.bitmap.TaskInfo;
import app.note.NoteImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NotebookPresenter extends FragmentPresenter<NotebookBrowserFragment> {

    public NoteEngine noteEngine;
    public NoteImageLoader noteManager;
    public String bookId;
    public BookItem book;
    public List<NotePage> pages = new ArrayList<>();
    public NotePage currentPage;

    /**
     * Takes the event's data from param[0] and sends the matching app message. Message codes that
     * handleMessage below does not handle go to the superclass.
     */
    public EventCallback engineListener = new EventCallback() {
        @Override
        public void handleEvent(int event, Object... param) {
            NotePage page = null;
            switch (event) {
                case 1048579:// 初始化完成
                    APP.sendEmptyMessage(110001);
                    break;
                case 1048580:// 初始化失败
                    APP.sendEmptyMessage(110002);
                    break;
                case 1048832: // 加载页码列表完成
                    if (param != null && param.length > 0) {
                        List<NotePage> list = (List<NotePage>) param[0];
                        // New pages are appended, so pages grows with every listing event and is
                        // never cleared.
                        pages.addAll(list);
                        APP.sendEmptyMessage(110200);
                    } else {
                        APP.sendEmptyMessage(110201);
                    }
                    break;
                case 1048833:// 加载笔记内容完成
                    if (param != null && param.length > 0) {
                        NotePage notePage = (NotePage) param[0];
                        APP.sendMessage(APP.getCurrHandler().obtainMessage(110202, notePage));
                    } else {
                        APP.sendMessage(APP.getCurrHandler().obtainMessage(110203, null));
                    }
                    break;
                case 1048834: // 加载笔记内容失败
                    if (param != null && param.length > 0) {
                        page = (NotePage) param[0];
                    }
                    // A load failure sends the same 110203 code as an empty load result, with the
                    // failed page attached when there is one.
                    APP.sendMessage(APP.getCurrHandler().obtainMessage(110203, page));
                    break;
            }
        }
    };

    public NotebookPresenter(NotebookBrowserFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle arguments = mView.getArguments();
        if (arguments != null) {
            // The "" default sends a missing path down the same failure path as missing arguments.
            bookId = arguments.getString(ActivityRalvoLiaNotebook.FILE_PATH_EXTRA, "");
            if (!TextUtils.isEmpty(bookId)) {
                // setNoteEngine also attaches engineListener, which must happen before openBook so
                // the engine's events reach this presenter.
                setNoteEngine(new NoteEngine());
                noteManager = new NoteImageLoader(getNoteEngine());
                // book stays null when the path has no shelf record, and ensureBookItem creates
                // one later.
                book = DBAdapter.getInstance().queryBook(bookId);
            } else {
                APP.sendEmptyMessage(110002);
            }
        } else {
            APP.sendEmptyMessage(110002);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (!TextUtils.isEmpty(bookId)) {
            openBook(bookId);
        } else {
            APP.sendEmptyMessage(110002);
        }
    }

    @Override
    public void onDestroy() {
        releaseEngine();
        // noteManager is null when onCreate found no path, so the release is skipped then.
        if (getNoteManager() != null) {
            getNoteManager().release();
        }
        super.onDestroy();
    }

    /**
     * Uses the page kept by saveCurrentPage when there is one, and otherwise the first visible
     * page.
     */
    public int getPageNumber() {
        if (currentPage != null) {
            return currentPage.mPageNum;
        }
        return getCurrentPageNum();
    }

    public int getCurrentPageNum() {
        NotePage notePage = findCurrentPage();
        if (findCurrentPage() != null) {
            return notePage.mPageNum;
        }
        // Falls back to page 1 when no page is visible or the index is outside the list.
        return 1;
    }

    public String getBookName() {
        if (getBook() != null) {
            return getBook().mName;
        }
        return "";
    }

    /**
     * Returns null when the view is null or the first visible index is outside pages; for example,
     * index 5 with 3 pages gives null.
     */
    public NotePage findCurrentPage() {
        NotePage l = null;
        if (mView == null) {
            return l;
        }
        int firstindex = mView.getFirstVisiblePosition();
        if (pages != null && firstindex >= 0 && firstindex < pages.size()) {
            l = pages.get(firstindex);
        }
        return l;
    }

    public void openRelatedBooks() {
        try {
            // The book name is URL-encoded as UTF-8 and appended after "0&bn=". book must be
            // non-null at this point.
            String url = URL.URL_MORE_BOOK + "0&bn=" + URLEncoder.encode(book.mName, "UTF-8");
            url = URL.appendURLParam(url);
            Online.startURL(url, "");
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }

    /**
     * Pages are compared by mPageNum rather than by identity, so a different object with the same
     * number also matches; isLastPage works the same way.
     */
    public boolean isFirstPage(NotePage notePage) {
        if (pages.size() > 0) {
            NotePage page = pages.get(0);
            if (page != null && notePage != null && page.mPageNum == notePage.mPageNum) {
                return true;
            }
        }
        return false;
    }

    public boolean isLastPage(NotePage notePage) {
        int size = pages.size();
        if (size > 0) {
            NotePage page = pages.get(size - 1);
            if (page != null && notePage != null && page.mPageNum == notePage.mPageNum) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case 110001:
                ensureBookItem();
                handled = true;
                break;
            case 110002:
                APP.showToast(R.string.tip_openbook_fail);
                mView.finishWithAnimation();
                handled = true;
                break;
            // A listing that came back empty is consumed here without any action.
            case 110201:
                handled = true;
                break;
            case 110200:
                mView.setNotes(pages);
                // mReadPosition holds the page number that updateBookRecord stored as text. A
                // value that is not a number makes Integer.valueOf throw, and the exception is
                // logged.
                if (this.book != null && !TextUtils.isEmpty(book.mReadPosition)) {
                    try {
                        goToPage(Integer.valueOf(book.mReadPosition));
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                handled = true;
                break;
            default:
                break;
        }
        return handled || super.handleMessage(msg);
    }

    public NoteEngine getNoteEngine() {
        return noteEngine;
    }

    public NoteImageLoader getNoteManager() {
        return noteManager;
    }

    /**
     * The old engine is quit only when a different instance replaces it. Passing null clears the
     * field and attaches no callback.
     */
    public void setNoteEngine(NoteEngine noteEngine) {
        if (this.noteEngine != null && this.noteEngine != noteEngine) {
            this.noteEngine.quit();
        }
        this.noteEngine = noteEngine;
        if (noteEngine != null) {
            noteEngine.setCallback(engineListener);
        }
    }

    public int getEngineStatus() {
        return noteEngine.getPageCount();
    }

    public List<NotePage> getPages() {
        return pages;
    }

    public void saveNote(NotePage page, NoteImageLoader.NoteLoadListener l) {
        getNoteManager().loadImage(page, l);
    }

    public void openBook(String path) {
        getNoteEngine().requestOpenBook(path);
    }

    /**
     * At or past the last index the view shows a toast instead of scrolling; a negative first
     * position is treated as 0 before the step. For example, with 4 pages, first 3 shows the toast
     * and first -1 scrolls to index 1.
     */
    public void nextPage() {
        int first = mView.getFirstVisiblePosition();
        if (first >= pages.size() - 1) {
            mView.showLastPageToast();
            return;
        }
        if (first < 0) {
            first = 0;
        }
        first++;
        mView.smoothScrollToPage(first);
    }

    /**
     * Turns a 1-based page number into a clamped 0-based index: page 0 gives 0, and page 10 with 4
     * pages gives 3. With an empty list the clamp yields -1.
     */
    public void goToPage(int page) {
        int index = page - 1;
        if (index < 0) {
            index = 0;
        }
        if (index >= pages.size()) {
            index = pages.size() - 1;
        }
        mView.scrollToPage(index);
    }

    /**
     * At index 0 or below the view shows a toast; a position past the end is clamped to the last
     * index before the step back.
     */
    public void prevPage() {
        int first = mView.getFirstVisiblePosition();
        if (first <= 0) {
            mView.showFirstPageToast();
            return;
        }
        if (first > pages.size() - 1) {
            first = pages.size() - 1;
        }
        first--;
        mView.smoothScrollToPage(first);
    }

    public void saveCurrentPage() {
        currentPage = findCurrentPage();
    }

    public void deleteNote(NotePage notePage) {
        getNoteManager().delete(notePage);
    }

    public BookItem getBook() {
        return book;
    }

    public void releaseEngine() {
        if (noteEngine != null) {
            noteEngine.quit();
        }
    }

    /**
     * Writes the name's pinyin forms, the read and update times, and the current page number into
     * the record, then moves the record to the front when the shelf sorts by time.
     */
    public void updateBookRecord() {
        if (book == null) {
            return;
        }
        String name = book.mName;
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        book.mPinYin = core.getPinYinStr(name);
        book.mPinYinAll = SearchLocalBookUtil.getPinYin(name);
        book.mReadTime = System.currentTimeMillis();
        book.mLastUpdateDate = System.currentTimeMillis();
        book.mReadPosition = String.valueOf(getCurrentPageNum());
        DBAdapter.getInstance().updateBook(book);
        if (BookSHUtil.isTimeSort()) {
            DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
        }
    }

    /**
     * Runs each time message 110001 arrives. It creates and inserts a shelf record only when none
     * was found, filling two fields from the loaded summary's path and url.
     */
    public final void ensureBookItem() {
        if (book == null) {
            book = new BookItem(bookId);
            TaskInfo taskJson = NoteEngine.loadSummary(bookId);
            if (taskJson != null) {
                book.mISBN = taskJson.path;
                book.mAuthor = taskJson.url;
            }
            book.mBookID = 0;
            book.mType = 29;
            book.mBookSrc = 4;
            book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            // mID comes from the insert, and updateBookRecord relies on it for updateBook and
            // pushBookToFirstOrder.
            book.mID = DBAdapter.getInstance().insertBook(book);
        }
        // Listing the pages is asynchronous; the result returns through engineListener as event
        // 1048832.
        noteEngine.listPagesAsync(engineListener);
        mView.reportReadEvent();
    }
}
