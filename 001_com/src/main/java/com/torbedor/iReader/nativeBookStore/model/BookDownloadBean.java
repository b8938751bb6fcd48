package com.torbedor.iReader.nativeBookStore.model;

/**
 * What a store row's download button asks the host to fetch (message 1000001): the book, the
 * chapter to start at, its type, file name and fee unit.
 */
public class BookDownloadBean {
    public String mBookId;
    public boolean mWholeBook;
    public int mChapterId;
    public int mBookType;
    public String mFullName;
    public int mFeeUnit;
    public boolean mDownloadEnabled;

    public BookDownloadBean(String bookId, boolean wholeBook, int chapterId, int bookType, String fullName, int feeUnit,
                            boolean downloadEnabled) {
        mBookId = bookId;
        mWholeBook = wholeBook;
        mChapterId = chapterId;
        mBookType = bookType;
        mFullName = fullName;
        mFeeUnit = feeUnit;
        mDownloadEnabled = downloadEnabled;
    }
}
