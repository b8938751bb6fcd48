package app.cloud;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.cloud3.vo.AlreBex;

import java.util.ArrayList;
import java.util.List;

import app.aldaRel.CloudSyncManager;
import app.aldaRel.CloudTask;
import d9.ListLoadListener;
import d9.LocalBook;
import sync.LoadCallback;

/**
 * Fetches the user's cloud books changed since a time (CloudSyncManager's list request) and hands
 * them on as LocalBook rows for the cloud book table.
 */
public class CloudManager {
    private static CloudManager instance;
    private CloudTask task;

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    public void loadBookList(final ListLoadListener<LocalBook> listener, long updateTime) {
        release();
        // Without a user name the list task ends without a word (CloudTask reports that only to
        // its note listener), so a guest's load fails here.
        if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
            listener.onError("");
            return;
        }
        task = CloudSyncManager.getInstance().fetchAllBooks(new LoadCallback<AlreBex>() {
            @Override
            public void onLoaded(int start, List<AlreBex> books, int totalCount, int loadedBooks) {
                List<LocalBook> list = new ArrayList<>();
                for (int i = 0; books != null && i < books.size(); i++) {
                    AlreBex b = books.get(i);
                    LocalBook book = new LocalBook();
                    book.bookId = b.mBookId;
                    book.fileId = b.mLastestCid;
                    book.fileName = b.mFileName;
                    book.author = b.mAuthor;
                    book.type = b.mResType;
                    book.status = b.mStatus;
                    book.lastModified = b.mUpdateTime;
                    book.setFilePath(b.getFilePath());
                    list.add(book);
                }
                listener.onLoaded(start, list, totalCount, loadedBooks);
            }

            @Override
            public void onError(String errMsg) {
                listener.onError(errMsg);
            }
        }, updateTime);
    }

    /** Drops the request in flight, if any. */
    public void release() {
        if (task != null) {
            task.cancel2();
            task = null;
        }
    }
}
