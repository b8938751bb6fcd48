package ebkdrmmodel;

/**
 * What an EBK book or chapter token says, as DRMHelper reads it: bit 0 of msgType marks a usable
 * token (otherwise errorCode tells why not); the user, book, chapter and expiry it was issued for;
 * tokenType (1 bought, 2 free for a time, 3 covers the chapters before chapterIndex, 6 delayed
 * unlock, 7 free for watching an ad); drmType 10 for a book bought whole.
 */
public class EbkDrmResult {
    public int msgType;
    public int errorCode;
    public int bookId;
    public int chapterId;
    public int chapterIndex;
    public int tokenType;
    public int drmType;
    public boolean invalid;
    public String userName;
    public String expireTime;

    /** A token of a book bought whole (drm type 10, the full-book pay mode). */
    public boolean isFullBook() {
        return drmType == 10;
    }
}
