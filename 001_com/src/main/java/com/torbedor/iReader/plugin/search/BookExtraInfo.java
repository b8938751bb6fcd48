package com.torbedor.iReader.plugin.search;

/**
 * Server information kept for a shelf book (the extra table): its name, author, class and tags.
 */
public class BookExtraInfo {

    public int bookId;
    public String bookName;
    public String author;
    public String bookClass;
    public String tags;
}
