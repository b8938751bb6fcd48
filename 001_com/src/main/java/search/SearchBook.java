package search;

/** An online book in a book search page (data_type 0). */
public class SearchBook extends MixedItem {
    public String bookAuthor;
    public String bookDescription;
    public String fileName;
    public String[] tags;
}
