package app.bookopen;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.read.kt.model.OpenBookModel;
import com.torbedor.read.kt.statistic.model.FromPageParam;

import app.bookshelf.SchemeUtil;
import app.reader.launch.BookLauncher;
import app.search.stat.SearchStatHelper;
import com.torbedor.iReader.online.ui.ActivityFee;

/**
 * Opens a store book (id, name, type, chapter) for reading, from the shelf when it is there and
 * through the server's open command when not, and puts store books on the shelf.
 */
public class BookOpener {

    private static final BookOpener INSTANCE = new BookOpener();

    public static BookOpener getInstance() {
        return INSTANCE;
    }

    public void openBook(String bookId, String bookName, int bookType, int chapterId, String source) {
        openBook(bookId, bookName, bookType, chapterId, source, null);
    }

    public void openBook(String bookId, String bookName, int bookType, int chapterId, FromPageParam from) {
        openBook(bookId, bookName, bookType, chapterId, from == null ? "" : from.getFromPageType(), from);
    }

    /** The source names the screen the book was opened from, for the landing-page statistics. */
    public void openBook(String bookId, String bookName, int bookType, int chapterId, String source, FromPageParam from) {
        int id = Integer.parseInt(bookId);
        String url = SchemeUtil.appendTraceParams("", "", "", URL.URL_BUTTONINFO + "?bid=" + id);
        app.bookshelf.BookOpener.openBookResolvingType(id, bookType, url, false, source);
    }

    /** Gift books of a popup (giftType 1 or 4); the flag and the gift type carry nothing for the open itself. */
    public void openBook(String bookId, String bookName, int bookType, int chapterId, boolean flag, int giftType, String source) {
        openBook(bookId, bookName, bookType, chapterId, source, null);
    }

    /**
     * The model's book; one that names its chapter (the wait-to-read list's rows) opens at that chapter, as openChapter does,
     * the reader started from the current screen for a result with the model's request code.
     */
    public void openBookByModel(OpenBookModel model) {
        if (model.getChapId() > 0) {
            BookLauncher.resultActivity = new java.lang.ref.WeakReference<>(com.torbedor.iReader.app.APP.getCurrActivity());
            BookLauncher.resultRequestCode = model.getRequestCode();
            app.bookshelf.BookOpener.loadChapterDetail(Integer.parseInt(model.getBookId()), model.getChapId());
            return;
        }
        openBook(model.getBookId(), model.getFullName(), model.getBookType(), model.getChapId(), "", null);
    }

    /**
     * A chapter of a store book (detail page, its chapter list, a paid chapter after the order):
     * the chapter's open command is fetched from the server and run, which downloads what is
     * missing and opens the reader at that chapter.
     */
    public void openChapter(Activity activity, int feeUnit, String bookId, String filePath, int readType, String chapterId, int bookType) {
        app.bookshelf.BookOpener.loadChapterDetail(Integer.parseInt(bookId), Util.parseInt(chapterId));
    }

    /**
     * Orders a store book from its detail page: status 3 the whole book, 2 chapters in a batch. The
     * pack order page opens in the fee screen from chapter one; once paid, the order's download
     * command fetches the chapters. extra is not read (callers pass null).
     */
    public void purchaseBook(Activity activity, int feeUnit, String bookId, String filePath, int status, Object extra, int bookType, String track) {
        String pk = status == 3 ? "client_bkOrder" : "client_downchapter";
        String url = URL.URL_PACKORDER + "&bid=" + bookId + "&cid=1&pk=" + pk + "&pca=BookDetail";
        Intent intent = new Intent(activity, ActivityFee.class);
        intent.putExtra("feeUrl", SearchStatHelper.appendTrack(url, track));
        activity.startActivity(intent);
    }

    /** The opener shows no waiting view of its own, so a back press is never taken here. */
    public boolean onBackPressed() {
        return false;
    }

    public void addToBookshelf(String bookId, String bookName, int bookType, int chapterId, String source) {
        PluginRely.addToBookShelf(Integer.parseInt(bookId));
    }
}
