/*
 * Plain holder for one book shown in the widget; fastjson serialises it through these getters, so
 * renaming a getter changes the JSON key the widget reads.
 */
package com.torbedor.iReader.originWidget;

public class VivoWidgetBookBean {
    private String bookCoverPath;
    /**
     * Positive whenever the service fills it, because entries with a non-positive id are filtered
     * out first.
     */
    private int bookId;
    private String bookName;
    private String bookPath;

    public String getBookCoverPath() {
        return bookCoverPath;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookCoverPath(String bookCoverPath) {
        this.bookCoverPath = bookCoverPath;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }
}
