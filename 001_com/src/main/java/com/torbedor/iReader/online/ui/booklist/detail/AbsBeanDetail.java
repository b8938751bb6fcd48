package com.torbedor.iReader.online.ui.booklist.detail;

/** A book shown on a book list's detail page: its id, name and author. */
public abstract class AbsBeanDetail {
    public String mBookId;
    public String mBookName;
    public String mAuthor;
}
