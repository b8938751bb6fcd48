package kf;

import shelfholder.BookHolder;

/**
 * A shelf test: one recommended book shown in the shelf grid at a test position until the user
 * adds that book to the shelf (insertBook) or the test is stopped.
 */
public class ShelfRecommender {
    /** the book shown, null when no test runs */
    public BookHolder pendingBook;
    /** the grid cell the book takes */
    public int testPositionIndex = -1;
    public int shelfTestId;

    public int getCount() {
        return pendingBook == null ? 0 : 1;
    }

    public BookHolder getPendingBook() {
        return pendingBook;
    }

    public int getTestPositionIndex() {
        return testPositionIndex;
    }

    public int getShelfTestId() {
        return shelfTestId;
    }

    public boolean containsPosition(int position) {
        return pendingBook != null && position == testPositionIndex;
    }

    /** A book was added to the shelf; true (and the test ends) when it is the recommended one. */
    public boolean insertBook(int bookId, String bookName) {
        if (pendingBook != null && pendingBook.bookId == bookId) {
            stop();
            return true;
        }
        return false;
    }

    public void stop() {
        pendingBook = null;
        testPositionIndex = -1;
    }
}
