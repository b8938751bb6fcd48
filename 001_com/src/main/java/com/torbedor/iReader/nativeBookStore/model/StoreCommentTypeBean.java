/*
 * Wraps one comment, reply or more-replies entry as a store list item. Each payload constructor
 * sets mType and a matching mStyle and fills only its own payload field, leaving the other two
 * null. The no-argument constructor leaves mType as TYPE_COMMENT with no payload and no style.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class StoreCommentTypeBean extends BaseStoreItemBean {
    public final static int TYPE_COMMENT = 0;
    public final static int TYPE_COMMENT_REPLY = 1;
    public final static int TYPE_COMMENT_MORE_REPLY = 2;

    public int mType = TYPE_COMMENT;

    public CommentBean mCommentBean;
    public CommentReplyBean mCommentReplyBean;
    public CommentMoreReplyBean mCommentMoreReplyBean;

    public StoreCommentTypeBean() {
    }

    public StoreCommentTypeBean(CommentBean commentBean) {
        mType = TYPE_COMMENT;
        this.mStyle = "comment_item";
        mCommentBean = commentBean;
    }

    public StoreCommentTypeBean(CommentReplyBean commentReplyBean) {
        mType = TYPE_COMMENT_REPLY;
        this.mStyle = "comment_item_reply";
        mCommentReplyBean = commentReplyBean;
    }

    public StoreCommentTypeBean(CommentMoreReplyBean commentMoreReplyBean) {
        mType = TYPE_COMMENT_MORE_REPLY;
        this.mStyle = "comment_item_more_reply";
        mCommentMoreReplyBean = commentMoreReplyBean;
    }
}
