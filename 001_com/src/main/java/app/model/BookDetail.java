package app.model;

/** A book known by its ISBN (data_type 2) of a mixed search result. */
public class BookDetail extends NamedModel {
    public String isbn;
    public String publisher;
    public String score;
}
