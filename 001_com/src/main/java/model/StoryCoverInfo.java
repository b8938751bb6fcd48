package model;

/** What the read-finish page shows: the store book related to the story, if any. */
public class StoryCoverInfo {
    public int bookId;
    public String bookName;
    public String imageUrl;

    public boolean hasRelatedBook() {
        return bookId > 0;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
