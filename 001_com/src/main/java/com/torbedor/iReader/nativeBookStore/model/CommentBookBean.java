package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

/** A store row of books shown with a reader's comment on each. */
public class CommentBookBean extends BaseStoreItemBean {
    public List<CommentBookItemBean> mItems;

    /** One book with the comment a reader wrote on it. */
    public static class CommentBookItemBean extends BasePageInfoBean {
        public String mBookId;
        public String mBookName;
        public String mAuthor;
        public String mCover;
        public float mScore;
        public String mUserName;
        public String mUserPortrait;
        public String mUserComment;

        public String getBookId() {
            return mBookId;
        }

        public String getBookName() {
            return mBookName;
        }

        public String getAuthor() {
            return mAuthor;
        }

        public String getCover() {
            return mCover;
        }

        public float getScore() {
            return mScore;
        }

        public String getUserName() {
            return mUserName;
        }

        public String getUserPortrait() {
            return mUserPortrait;
        }

        public String getUserComment() {
            return mUserComment;
        }
    }
}
