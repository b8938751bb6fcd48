package com.torbedor.iReader.JNI.parser;

/**
 * What the layout engine reads from a book file's header: title, author, type, ids of the book
 * and its magazine, the property flags and layout direction.
 */
public class BookInfo {
    public String mTitle;
    public String mAuthor;
    public int mBookType;
    public int mBookID;
    public int mMagaID;
    public String mMagaName;
    public int mCartChapID;
    public int mBookProperty;
    public int mProhibitFlag;
    public int mLayoutType;
    public boolean mIsTrail;
    public boolean mIsTorbeDorEpub;
    /** the book came as an EBK3 package, whose chapters follow the catalog's numbering */
    public boolean mIsFromEBK3Book;
    /** the copyright notice of the book's header; null when the header has none */
    public String mCopyright;
}
