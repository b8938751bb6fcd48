package app.model;

/** A store book (data_type 0) of a mixed search result. */
public class BookModel extends NamedModel {
    /** The book's file name. */
    public String link;
    public String[] tags = new String[0];
}
