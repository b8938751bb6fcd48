package sync;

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
}
