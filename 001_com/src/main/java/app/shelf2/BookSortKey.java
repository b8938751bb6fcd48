/*
 * Pairs a shelf book with its sort time. That time is the file's last-modified time if the file
 * exists, else a non-zero read time, else Long.MAX_VALUE. compareTo never returns 0, so a TreeSet
 * keeps every key, even with equal times.
 */
package app.shelf2;

import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;

public class BookSortKey implements Comparable<BookSortKey> {
    public BookItem book;
    public Long sortTime = Long.MAX_VALUE;
    public File file;

    public BookSortKey(BookItem book) {
        this.book = book;
        file = new File(this.book.mFile);
        if (!file.exists()) {
            if (this.book.mReadTime != 0) {
                sortTime = this.book.mReadTime;
            }
        } else {
            long lastModified = file.lastModified();
            sortTime = lastModified;
        }
    }

    @Override
    public int compareTo(BookSortKey o) {
        if (this.sortTime > o.sortTime) {
            return 1;
        }
        return -1;
    }

}
