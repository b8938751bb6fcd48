package search;

/** One entry of a mixed book search page: an online book or a paper book found by ISBN. */
public class MixedItem {
    public int bookId;
    public String picUrl;
    public String name;
}
