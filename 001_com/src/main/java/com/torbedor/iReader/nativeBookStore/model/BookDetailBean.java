package com.torbedor.iReader.nativeBookStore.model;

/**
 * A book's detail page as the detail reply gives it (BookDetailPresenter fills it); related and
 * boxed-set books use only id, name, author, cover and corner.
 */
public class BookDetailBean {
    public String mId;
    public String mName;
    public String mFullName;
    public String mAuthor;
    public Authors[] mAuthors;
    public String mCover;
    public int corner;
    public String mDescription;
    public String[] mTags;
    public String[] mArea;
    public String mPublisher;
    public String mIsbn;
    public String mCopyrightCode;
    public String mPutAwayDate;
    public String mLastChapterTime;
    public int mChapterBegin;
    public int mChapterCount;
    public int mWordCount;
    public long mFileSize;
    public int mType;
    public int mPorn;
    public int lang;
    public boolean originalFlag;
    public boolean mIsComplete;
    public boolean mIsKrForbid;
    public float mScore;

    public double mPrice;
    public int mBasePrice;
    public double mPubPrice;
    public String mPubPriceUnit;
    public int mVipPrice = -1;
    public double mChapterPriceUnit;
    public int mFeeUnit;
    public int mPricePerUnit;
    public int mIsVouchers;
    public boolean mIsFree;
    public int mPromoType;
    public String mPromoStartTime;
    public String mPromoEndTime;
    public String mFreeStartTime;
    public String mFreeEndTime;

    public int mRelBookType;
    public String mRelBookId;

    public Preview[] mPreviews;

    public CommentBean[] mComments;
    public int mCommentsPageRecordCount;
    public int mCommentsPageCurrentSize;
    public int mCommentsPageCurrentPage;
    public int mCommentsPageCount;

    /** A preview picture of a cartoon: small and normal size. */
    public class Preview {
        public String mSmall;
        public String mNormal;
    }

    /** One of the book's authors. */
    public class Authors {
        public String mId;
        public String mName;
    }
}
