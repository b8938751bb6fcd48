/*
 * Plain data holder for a book entry with a reply item; most strings start empty, and mBeanComment
 * is never null when created.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import app.booklist.comment.ReplyItem;

public class BeanReplenishBook2 extends AbsBeanDetail {

    public String mNickName;

    public String mCoverUrl = "";

    public String mFrom = "";

    public String mId = "";

    public int mLikeNumber;
    public ReplyItem mBeanComment = new ReplyItem();
    public String mCommentId;
}
