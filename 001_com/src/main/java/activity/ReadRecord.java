/*
 * Dated record of one book, keyed by book id and name. Its read type and read count start at 0 and
 * are set afterwards through the setters.
 */
package activity;

import java.util.Date;

public class ReadRecord extends DatedItem {
    public String bookId;
    public String bookName;
    public int readType;
    public int readCount;

    public ReadRecord(Date date, String bookName, String bookId) {
        super(date);
        this.bookName = bookName;
        this.bookId = bookId;
    }

    public int getReadType() {
        return readType;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }
}
