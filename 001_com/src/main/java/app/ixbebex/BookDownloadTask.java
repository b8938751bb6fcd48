package app.ixbebex;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;

/**
 * Fetches one chapter of a book bought by chapters, with its DRM token unless the download info
 * skips it (DrmTokenTask does both); knows the book file the chapter belongs to.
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

    public void setOnlineRead(boolean onlineRead) {
        this.onlineRead = onlineRead;
    }
}
