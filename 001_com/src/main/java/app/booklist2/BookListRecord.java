package app.booklist2;

/**
 * Plain data holder for one book list entry; every field is public and mutable.
 */
public class BookListRecord {
    /** The list's id. */
    public String bookId;
    /** The list's name, its creator and its words on it. */
    public String bookName;
    public String userNick;
    public String description;
    public String coverUrl;
    public String bookType;
    /** The list's tags joined with "、"; starts empty. */
    public String tags = "";
    public int commentNum;
    public int likeCount;
    /** On a section's first record: "yes" when the section has more lists than it shows. */
    public String hasMore;
    public int    bookCount;
    public String bookTitle;
    public String bookAuthor;
    public String bookDescription;
    public String bookSummary;
    public String bookCategory;
    public String bookPublisher;
    public String bookEdition;
    public String bookIsbn;
    public String bookUrl;
    public int    bookVersion;
    public int    bookRating;
    public int    bookPages;
    public String bookTags;
    public String bookTranslator;
    public String bookCoverUrl;
    public String bookKeywords;
    public  String bookLanguage;
    public int readCount;
    public int itemCount;

    public String bookPath;

    /**
     * Starts empty rather than null, so it can be read without a null check.
     */
    public String bookNote = "";
}
