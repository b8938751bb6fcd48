/*
 * Wraps one row of a comment list as a view type code plus the payload for that type. Each factory
 * picks the type from its argument: CommentBean gives TYPE_COMMENT, CommentReplyBean gives
 * TYPE_COMMENT_REPLY (or TYPE_COMMENT_TOPIC_REPLY through createTopicReply), CommentTopicBean
 * gives TYPE_COMMENT_TOPIC, and CommentMoreReplyBean gives TYPE_COMMENT_MORE_REPLY. Each of these
 * sets exactly one payload field. create(int) gives a row with no payload, as used for header or
 * loading rows.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class CommentTypeBean {
    /**
     * The eight type codes, 0 to 7, are all distinct, so each row kind maps to its own value.
     */
    public static final int TYPE_COMMENT_ALL_HEADER = 4;
    public static final int TYPE_COMMENT_HOT_HEADER = 3;

    /**
     * Loading state for rows that show progress. The constructor starts every row at
     * STATUS_LOADING.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADING_ERROR = 2; //加载失败

    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_COMMENT_REPLY = 1;
    public static final int TYPE_COMMENT_MORE_REPLY = 2;

    public static final int TYPE_COMMENT_LOADING = 5;

    public static final int TYPE_COMMENT_TOPIC = 6;

    public static final int TYPE_COMMENT_TOPIC_REPLY = 7;

    public int mType; //类项

    public int mLoadingStatus; //状态

    public CommentBean mCommentBean;

    public CommentReplyBean mCommentReplyBean;

    public CommentMoreReplyBean mCommentMoreReplyBean;

    public CommentTopicBean mCommentTopicBean;

    /**
     * Defaults to TYPE_COMMENT with no payload. Each factory then overwrites mType.
     */
    public CommentTypeBean() {
        this.mType = TYPE_COMMENT;
        this.mLoadingStatus = STATUS_LOADING;
    }

    /**
     * Because create is overloaded, the overload is chosen from the argument's static type, not
     * its runtime type.
     */
    public static CommentTypeBean create(CommentBean commentBean) {
        CommentTypeBean commentTypeBean = new CommentTypeBean();
        commentTypeBean.mType = TYPE_COMMENT;
        commentTypeBean.mCommentBean = commentBean;
        return commentTypeBean;
    }

    public static CommentTypeBean create(CommentReplyBean replyBean) {
        CommentTypeBean commentTypeBean = new CommentTypeBean();
        commentTypeBean.mType = TYPE_COMMENT_REPLY;
        commentTypeBean.mCommentReplyBean = replyBean;
        return commentTypeBean;
    }


    public static CommentTypeBean create(CommentTopicBean commentTopicBean) {
        CommentTypeBean commentTypeBean = new CommentTypeBean();
        commentTypeBean.mType = TYPE_COMMENT_TOPIC;
        commentTypeBean.mCommentTopicBean = commentTopicBean;
        return commentTypeBean;
    }

    public static CommentTypeBean create(CommentMoreReplyBean replyBean) {
        CommentTypeBean commentTypeBean = new CommentTypeBean();
        commentTypeBean.mType = TYPE_COMMENT_MORE_REPLY;
        commentTypeBean.mCommentMoreReplyBean = replyBean;
        return commentTypeBean;
    }

    /**
     * Any int is accepted without a check. All payload fields stay null, so this suits only row
     * types that need no data.
     */
    public static CommentTypeBean create(int type) {
        CommentTypeBean commentTypeBean = new CommentTypeBean();
        commentTypeBean.mType = type;
        return commentTypeBean;
    }

    /**
     * Wraps the same reply class as create(CommentReplyBean) but tags it as a topic reply, so the
     * caller chooses the row kind by choosing the method.
     */
    public static CommentTypeBean createTopicReply(CommentReplyBean commentBean) {
        CommentTypeBean commentTypeBean = new CommentTypeBean();
        commentTypeBean.mType = TYPE_COMMENT_TOPIC_REPLY;
        commentTypeBean.mCommentReplyBean = commentBean;
        return commentTypeBean;
    }

}
