/*
 * Holds one reading-history record: which book, whose record (the account user name or the TOURIST
 * marker), its resource type, last chapter, read position and read time, plus two list flags. The
 * BookItem constructor fills a record at reading time. The Parcel constructor and writeToParcel
 * carry a record between components in one fixed field order. getChapterDisplayName shows the
 * stored chapter name and falls back to a numbered label from getChapterNumber when no name is
 * stored.
 */
package com.torbedor.iReader.history.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.Book.BookItem;

import app.util2.StringUtil;

public class ReadHistoryInfo implements Parcelable {

    /**
     * The constructor stores this value as mUserId whenever no account session exists, so records
     * from readers who are not logged in all share one owner value.
     */
    public static final String TOURIST = "tourist"; // 游客ID标识

    /**
     * 记录ID
     */
    public long mId = -1;
    /**
     * 书籍id
     */
    public int mBookId;

    /**
     * 书籍/听书名字
     */
    public String mBookName;

    /**
     * 用户ID
     */
    public String mUserId;

    /**
     * 本地书籍路径
     */
    public String mFilePath;

    /**
     * 本地书籍封面路径
     */
    public String mCoverPath;

    /**
     * 作者
     */
    public String mAuthor;

    /**
     * 书籍类型
     */
    public int mResType;

    /**
     * 最近章节ID
     */
    public int mLastestCid;

    /**
     * 阅读时间戳
     */
    public long mDate;

    /**
     * 书籍封面地址
     */
    public String mPicUrl;

    /**
     * 阅读位置
     */
    public String mPosition;

    /**
     * 书籍是否在书架
     */
    public boolean mIsInBookShelf;

    /**
     * This field is not written to the parcel, so a record rebuilt from a Parcel always has 0
     * here.
     */
    public int mDownStatus = 0;

    /**
     * 最近章节名称
     **/
    public String mChapterName;

    /**
     * The history list's edit mode uses this flag: the adapter toggles it on tap, and the fragment
     * deletes the records that have it set. It is not parceled.
     */
    public boolean mSelect;

    /**
     * 获取章节名称
     */
    public String getChapterDisplayName() {
        // Example: with no stored name, type 28 and chapter id 5 give "第5话", while type 1 and
        // chapter id 5 give "第6章", because getChapterNumber adds one only for types other than 26,
        // 27 and 28.
        String value = "";
        if (TextUtils.isEmpty(mChapterName)) {
            if (mResType == 28) {
                // 漫画
                value = "第" + getChapterNumber() + "话";
            } else {
                // 其他书籍
                value = "第" + getChapterNumber() + "章";
            }
        } else {
            value = mChapterName;
        }
        return value;
    }

    /**
     * Types 26, 27 and 28 return the id unchanged, even if it is 0 or negative. Every other type
     * adds one and clamps the result to at least 1: id 4 gives 5, and id -5 gives -4, which is
     * raised to 1.
     */
    public int getChapterNumber() {
        // 这些类型直接使用章节ID
        if (mResType == 27 || mResType == 26 || mResType == 28) {
            return mLastestCid;
        } else {
            // 显示序号为章节ID加1，且不小于1
            int chapter = mLastestCid + 1;
            return chapter < 1 ? 1 : chapter;
        }
    }

    public ReadHistoryInfo() {
    }

    /**
     * 从BookItem获取 注意 coverpath可能为空
     */
    public ReadHistoryInfo(BookItem book, int chapterId, String position, int type, String chapterName) {
        // With a null book, every field keeps its default, including mId -1, mDate 0 and a null
        // mUserId.
        if (book != null) {
            this.mBookId = book.mBookID;
            this.mBookName = book.mName;
            // 获取用户id
            if (Account.getInstance().hasSession()) {
                this.mUserId = Account.getInstance().getUserName();
            } else {
                this.mUserId = TOURIST;
            }
            this.mFilePath = book.mFile;
            this.mAuthor = book.mAuthor;
            // A type of -1 means the book's own mType is used. Any other value overrides it.
            if (type != -1) {
                mResType = type;
            } else {
                mResType = book.mType;
            }
            // The cover path is copied only when StringUtil reports it non-empty; otherwise
            // mCoverPath stays null.
            if (!StringUtil.isEmpty(book.mCoverPath)) {
                this.mCoverPath = book.mCoverPath;
            }
            this.mPicUrl = book.mPicUrl;
            this.mLastestCid = chapterId;
            this.mChapterName = chapterName;
            this.mPosition = position;
            // The read time is taken when the record is built. The adapter compares it with the
            // current time to produce the relative read-time text.
            this.mDate = System.currentTimeMillis();
        }
    }

    /***************************** parcelable start *******************************/

    public ReadHistoryInfo(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them.
        // mDownStatus and mSelect are not carried, so they come back as 0 and false.
        mId = in.readLong();
        mBookId = in.readInt();
        mBookName = in.readString();
        mUserId = in.readString();
        mFilePath = in.readString();
        mCoverPath = in.readString();
        mAuthor = in.readString();
        mResType = in.readInt();
        mLastestCid = in.readInt();
        mDate = in.readLong();
        mPicUrl = in.readString();
        mPosition = in.readString();
        // A nonzero byte becomes true, matching the 1 or 0 that writeToParcel writes.
        mIsInBookShelf = in.readByte() != 0;
        mChapterName = in.readString();
    }

    /**
     * Parcelable readers use CREATOR to rebuild records. Both single records and arrays are
     * supported, and single records go through the Parcel constructor.
     */
    public static final Parcelable.Creator<ReadHistoryInfo> CREATOR = new Parcelable.Creator<ReadHistoryInfo>() {
        public ReadHistoryInfo createFromParcel(Parcel in) {
            return new ReadHistoryInfo(in);
        }

        public ReadHistoryInfo[] newArray(int size) {
            return new ReadHistoryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor, or
        // every later field will be read from the wrong bytes.
        dest.writeLong(mId);
        dest.writeInt(mBookId);
        dest.writeString(mBookName);
        dest.writeString(mUserId);
        dest.writeString(mFilePath);
        dest.writeString(mCoverPath);
        dest.writeString(mAuthor);
        dest.writeInt(mResType);
        dest.writeInt(mLastestCid);
        dest.writeLong(mDate);
        dest.writeString(mPicUrl);
        dest.writeString(mPosition);
        dest.writeByte((byte) (mIsInBookShelf ? 1 : 0));
        dest.writeString(mChapterName);
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String path) {
        mFilePath = path;
    }
}
