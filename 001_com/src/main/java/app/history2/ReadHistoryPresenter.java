package app.history2;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

import app.bookshelf.BookOpener;
import app.history.ReadHistoryDao;
import app.reader.launch.BookLauncher;

/** Loads the reading records for the history list and opens the book of a record. */
public class ReadHistoryPresenter extends FragmentPresenter<ReadHistoryFragment> {

    public ReadHistoryPresenter(ReadHistoryFragment view) {
        super(view);
    }

    /** Reads the recent records off the main thread, then shows them. */
    public void loadHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ReadHistoryInfo> list = ReadHistoryDao.getInstance().getRecentHistories();
                APP.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().showList(list);
                        }
                    }
                });
            }
        }, "ReadHistoryLoad").start();
    }

    /**
     * A book still on the device opens where it was left; an online book that is not is fetched
     * for the shelf first; a local file that is gone can't be opened.
     */
    public void openBook(ReadHistoryInfo info) {
        BookItem book = TextUtils.isEmpty(info.mFilePath) ? null : DBAdapter.getInstance().queryBook(info.mFilePath);
        if (book == null && info.mBookId > 0) {
            book = DBAdapter.getInstance().queryBookID(info.mBookId);
        }
        if (book != null) {
            BookLauncher.openBookAtPosition(book, false);
        } else if (info.mBookId > 0) {
            BookOpener.openBookResolvingType(info.mBookId, info.mResType,
                    URL.URL_BOOKSHELF_DOWNLOAD_BOOK + info.mBookId, false, "history");
        } else {
            APP.showToast(R.string.tip_book_not_exist);
        }
    }
}
