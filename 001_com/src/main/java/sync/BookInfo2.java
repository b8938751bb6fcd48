package sync;

import com.torbedor.iReader.app.PATH;

import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;

/**
 * An e-book as the book detail reply describes it (AlreBexUtil.parseBookInfo).
 */
public class BookInfo2 {
    public String bookId;
    public String name;
    public int type;
    public String downloadUrl;
    public String suffix;
    public int version;
    public boolean drmAuth;
    public int noteCount;
    public String author;
    public int chapterId;
    public int sid;
    public boolean isSerialized;
    public BookCatalog catalog;
    public long updateTime;
    /** Download state shown in lists: 4 when the file is on disk, 1 while its task runs. */
    public int downloadStatus;

    /** The book's file once downloaded: the book dir plus its cloud file name. */
    public String getFilePath() {
        return PATH.getBookDir() + name;
    }
}
