package com.torbedor.iReader.chapserialbook;

/**
 * Answer to a page asking whether a book is on the shelf: the book id and 0 when it is there,
 * 1 when not. Sent to the page as JSON.
 */
public class AddShelfCallBackBean {

    private int bookId;
    private int result;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
