package shelfholder;

/**
 * One book on the shelf, as read from the booklist and shelfitem tables (see
 * DBAdapter.creatHolder and the shelf cursors).
 */
public class BookHolder {
    /** Row id in the booklist table. */
    public long id;
    /** Online book id, 0 for a local book. */
    public int bookId;
    public String name;
    public String author;
    /** Book format type, as stored in the booklist table. */
    public int type;
    public String path;
    public String coverPath;
    /** True when the stored coverusedef flag is 0. */
    public boolean isDefaultCover;
    public String language;
    public int color;
    public int fromType;
    public int readProgress;
    public boolean hasNewChapter;
    public String readSummary;
    public String readPosition;
    public String readPercent;
    /** Name of the folder (class) the book is in. */
    public String bookClass;
    public long shelfOrder;
    public long shelfOrderInFolder;
    public long downTotalSize;
    public String pinyin = "";
    public String pinyinAll = "";
    public int extInt2;
    /** Kind of shelf cell (shelfitem type): 1 and 3 books, 2 folder, 5 the add slot. */
    public int shelfType;
    public DownloadState downloadState;
    /** Kind of resource (book, cartoon, audio album), as stored in the booklist table. */
    public int resourceType;
    public int resourceId;
    public String resourceName;
    public int resourceVersion;

    // Shelf display state, filled by the shelf from cloud and local data.
    /** Where the book came from (a source code of the shelf events). */
    public int source;
    /** Cover drawn faded (book not downloaded yet). */
    public boolean coverFlag;
    /** Still being written (serial). */
    public boolean isSerial;
    /** Shows the listen (voice) mark on the cover. */
    public boolean extraCoverFlag;
    public boolean remind;
    public boolean isSelected;
    public String desc;
    public String listDesc;
    public String latestChapter;
    /** Cartoon reading position, "chapter,page". */
    public String cartoonInfo;
    /** Read progress as text, e.g. "0.35". */
    public String progressValue;
    /** Address of the cover image on the server, when it differs from the local cover path. */
    public String coverUrl;
    public String labelIcon;
    /** Address of a recommended book's page and its popularity text (store recommendations on the shelf). */
    public String url;
    public String popularity;
    /** 1 when the book came from a cloud book list; alreBexId is then its list id. */
    public int bookSource;
    public int alreBexId;
    /** 1 when the shelf entry stands for another (linked) book, linkedId. */
    public int linkType;
    public int linkedId;
    public boolean showRecommend;
    public String tagText;
    public boolean voiceEnabled;
    public boolean isDiscount;
    /** Whether the shelf shows a recommendation on this book. */
    public boolean hasRecommend;
    public int progressCurrent;
    public int progressTotal;
    public String progressText;
    public int downloadStatus;

    /** No download running or waiting: none started (0) or done (4). */
    public boolean isFinished() {
        return downloadState == null || downloadState.status == 0 || downloadState.status == 4;
    }

    /** A book with no online id is a local file. */
    public boolean isLocalBook() {
        return bookId == 0;
    }
}
