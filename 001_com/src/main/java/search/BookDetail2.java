package search;

/** A paper book in a book search page (data_type 2), known by its ISBN. */
public class BookDetail2 extends MixedItem {
    public String author;
    public String description;
    public String isbn;
    public String publisher;
    public String score;
}
