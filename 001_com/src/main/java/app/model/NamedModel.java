package app.model;

/** A book in a mixed search result: its name, author, cover and description. */
public class NamedModel {
    public int bookId;
    public String bookName;
    public String author;
    public String picUrl;
    public String description;
}
