package app.ixbebex;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.tools.FILE;

import app.task2.Notifier;
import app.task2.StateObserver;

/**
 * Fetches one chapter of a book bought by chapters, with its DRM token unless the download info
 * skips it (DrmTokenTask does both); knows the book file the chapter belongs to. A chapter read
 * online fetches that file (the book's header) first when it is not on the device yet, since the
 * reader opens the chapter inside it (a serialized download has it queued by
 * IxbeBexDownloadTask.prepareBookDownload).
 */
public class BookDownloadTask extends DrmTokenTask {
    public final BookCatalog bookCatalog;
    public final DownloadInfo downloadInfo;
    /** the chapter belongs to a serialized (still appearing) book */
    public final boolean serialized;
    public boolean onlineRead;

    public BookDownloadTask(BookCatalog bookCatalog, DownloadInfo downloadInfo) {
        this(false, bookCatalog, downloadInfo);
    }

    public BookDownloadTask(boolean serialized, BookCatalog bookCatalog, DownloadInfo downloadInfo) {
        super(downloadInfo, serialized);
        this.serialized = serialized;
        this.bookCatalog = bookCatalog;
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /** the book file, as IxbeBexDownloadTask.prepareBookDownload puts it on the shelf */
    public String getFilePath() {
        return PATH.getSerializedEpubBookDir(downloadInfo.bookId) + PATH.getRealSerializedepubBookName(downloadInfo.bookName);
    }

    private SerializedEpubDownloadTask headerTask;

    @Override
    public void markRunning() {
        if (!serialized && headerTask == null && !FILE.isExist(getFilePath())) {
            try {
                headerTask = new SerializedEpubDownloadTask(downloadInfo.bookId,
                        URL.URL_EPUB_HEADER_DOWNLOAD + downloadInfo.bookId, getFilePath());
            } catch (Exception e) {
                failWithReason(e.getMessage());
                return;
            }
            final SerializedEpubDownloadTask task = headerTask;
            headerTask.addObserver(new StateObserver() {
                @Override
                public void onResult(Notifier notifier, boolean success, Object result) {
                    if (success) {
                        BookDownloadTask.super.markRunning();
                    } else {
                        if (headerTask == task) {
                            headerTask = null;
                        }
                        failWithReason(result);
                    }
                }
            });
            headerTask.markRunning();
            return;
        }
        super.markRunning();
    }

    @Override
    public void cancelState() {
        super.cancelState();
        if (headerTask != null) {
            headerTask.cancelState();
            headerTask = null;
        }
    }

    public void setOnlineRead(boolean onlineRead) {
        this.onlineRead = onlineRead;
    }
}
