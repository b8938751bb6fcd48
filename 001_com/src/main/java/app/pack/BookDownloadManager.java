package app.pack;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.ebk3.ChapCacheDownload;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;

import download.BaseDownloadManager;

/**
 * Caches the chapters ahead of the reader of an online book: up to capacity chapter downloads run
 * side by side for the book being read; starting another book drops the previous book's ones.
 */
public class BookDownloadManager extends BaseDownloadManager {
    private static final BookDownloadManager INSTANCE = new BookDownloadManager();

    public int capacity = 3;
    public int bookId;
    /** paths of this round's downloads that have not finished or failed yet */
    public final ArrayList<String> pending = new ArrayList<>();

    public static BookDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Drops the unfinished downloads of the last round. */
    public synchronized void reset() {
        for (String path : new ArrayList<>(pending)) {
            removeDownload(path);
        }
        pending.clear();
    }

    public synchronized void startBook(int bookId) {
        if (this.bookId != bookId) {
            reset();
        }
        this.bookId = bookId;
    }

    public synchronized boolean hasCapacity() {
        return pending.size() < capacity;
    }

    public synchronized void addTask(int bookId, int chapIndex) {
        String path = PATH.getChapPathName(bookId, chapIndex);
        if (pending.contains(path) || FILE.isExist(path) || !hasCapacity()) {
            return;
        }
        ChapCacheDownload download = new ChapCacheDownload();
        download.init(bookId, chapIndex, URL.URL_CHAP_FEE + bookId + "&cp=" + chapIndex, path);
        addDownload(download);
        pending.add(path);
        download.start();
    }

    /** The fee answer refused the chapter: its download is dropped and its slot freed. */
    public synchronized void removeTask(String path) {
        pending.remove(path);
        removeDownload(path);
    }

    public synchronized void markError(String path) {
        pending.remove(path);
        finishDownload(path);
    }

    public synchronized void markFinished(String path) {
        pending.remove(path);
        finishDownload(path);
    }

    /** A chapter failed: the freed slot is left for the reader's next caching round. */
    public void notifyChanged() {
        startNextDownload();
    }

    public void notifyFinished() {
        startNextDownload();
    }
}
