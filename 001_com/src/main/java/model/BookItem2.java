package model;

import java.io.Serializable;

/**
 * A book handed to the courtyard (book club) screens in an intent: its id, name and cover.
 */
public class BookItem2 implements Serializable {
    public int mBookId;
    public String mBookName;
    public String mCoverPath;
}
