package account;

import java.io.Serializable;

/** One reading session of a book, as ReadRecord keeps and uploads it. */
public class ReadAction implements Serializable {
    public long startTime;
    public long endTime;
}
