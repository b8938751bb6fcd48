package book;

/**
 * A book the reading-preference answer recommends: its id and type, where to download it and
 * under which file name, and the catalog resource it belongs to.
 */
public class BookItem2 {
    /** What the choice screen got it as: a book (SelectBookActivity.TYPE_BOOK) or an album. */
    public int type;
    public int bookId;
    /** 1 = delivered as a chapter pack. */
    public int bookType;
    public String downloadUrl;
    public String fileName;
    public boolean isEpubSerial;
    /** 2 = a cartoon. */
    public int resourceType;
    public String resourceName;
    public int resourceId;
    public int resourceVersion;
}
