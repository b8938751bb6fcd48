/*
 * Serializable holder pairing a book id with its download task and head info; the fixed
 * serialVersionUID keeps stored copies readable.
 */
package x8;

import w8.BookInfo2;
import w8.DownloadQueue.DownloadTask;

import java.io.Serializable;

public class HeadEvent implements Serializable {


    public static final long serialVersionUID = 5627825459028917809L;


    public int bookId;
    public BookInfo2 head;
    public DownloadTask task;

    public HeadEvent(int bookId, DownloadTask task, BookInfo2 head) {
        this.bookId = bookId;
        this.head = head;
        this.task = task;
    }
}
