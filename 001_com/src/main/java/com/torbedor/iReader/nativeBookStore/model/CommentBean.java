/*
 * Represents one comment with its author, its vote, agree and reply counts, and its status. It is
 * built either from a BookModelItemComment model or from a JSON object with matching keys.
 * getShowTime derives a short display time from mCreateTime once and caches it in mShowTime.
 * isDeleted compares mStatus with DELETED_TAG. Neither parse fills the reply list, the replied
 * users, the agree flag or the book-detail-deleted flag.
 */
package com.torbedor.iReader.nativeBookStore.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.kt.bookdetail.model.BookModelItemComment;
import com.torbedor.read.kt.model.User;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class CommentBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized comments readable; changing it breaks
     * deserialization of comments serialized earlier.
     */
    public static final long serialVersionUID = -7269706151486772095L;
    public static final String DELETED_TAG = "delete";

    public boolean mIsVip;
    public String mUserAvatar;
    public String mUserNick;
    public String mUserName;

    public String mStatus;

    public int mVote;

    public String mId;
    public int mReplyAll;


    /**
     * Takes the part before the first space and drops everything up to and including its first
     * "-". For example, "YYYY-MM-DD hh:mm" gives "MM-DD". With no "-", indexOf gives -1 and the
     * whole first part is kept. A null mCreateTime throws in split, and Util.getMD supplies the
     * value instead. Once mShowTime is non-empty it is returned as is, even if mCreateTime changes
     * later.
     */
    public String getShowTime() {
        if (TextUtils.isEmpty(mShowTime)) {
            try {
                String[] split = mCreateTime.split(" ");
                String temp = split[0];
                mShowTime = temp.substring(temp.indexOf("-") + 1);
            } catch (Exception e) {
                mShowTime = Util.getMD(mCreateTime);
            }
        }
        return mShowTime;
    }

    public String mShowTime;
    @SerializedName("")
    public String mContent;
    public int mAgree;
    public String mCreateTime;
    public int mParentId;
    public int mReply;

    /**
     * 是否可认可 初始为true
     */
    public boolean mIsCanAgree = true;

    public List<CommentReplyBean> mReplyBeanList;

    public String[] mRepliedUser;

    //针对主题详情显示
    public boolean mIsBookDetailDeleted;

    {
        mIsBookDetailDeleted = false;
    }

    /**
     * Copies the model field by field with no try block, so a null comment throws. A null user
     * leaves the user fields null and mIsVip false.
     */
    public static CommentBean parse(BookModelItemComment comment) {
        CommentBean commentBean = new CommentBean();
        commentBean.mCreateTime = comment.getCreate_time();
        commentBean.mParentId = comment.getParent_id();
        commentBean.mAgree = comment.getAgree();
        commentBean.mId = comment.getId();
        commentBean.mReply = comment.getReply();
        commentBean.mReplyAll = comment.getReply_all();
        commentBean.mContent = comment.getContent();
        User user = comment.getUser();
        if (user != null) {
            commentBean.mUserName = user.getName();
            commentBean.mUserNick = user.getNick();
            commentBean.mUserAvatar = user.getAvatar();
            commentBean.mIsVip = user.is_vip();
        }
        commentBean.mVote = comment.getVote();
        commentBean.mStatus = comment.getStatus();
        return commentBean;
    }

    /**
     * Missing string keys become "" through optString, and missing ints become 0. Any exception,
     * such as a null jsonObject, is printed and gives null.
     */
    public static CommentBean parse(JSONObject jsonObject) {
        try {
            CommentBean commentBean = new CommentBean();
            commentBean.mCreateTime = jsonObject.optString("create_time");
            commentBean.mParentId = jsonObject.optInt("parent_id");
            commentBean.mAgree = jsonObject.optInt("agree");
            commentBean.mId = jsonObject.optString("id");
            commentBean.mReply = jsonObject.optInt("reply");
            commentBean.mReplyAll = jsonObject.optInt("reply_all");
            commentBean.mContent = jsonObject.optString("content");
            // Without a "user" object, the name, nick and avatar stay null rather than "", and
            // mIsVip stays false.
            JSONObject mUserObj = jsonObject.optJSONObject("user");
            if (mUserObj != null) {
                commentBean.mUserName = mUserObj.optString("name");
                commentBean.mUserNick = mUserObj.optString("nick");
                commentBean.mUserAvatar = mUserObj.optString("avatar");
                commentBean.mIsVip = mUserObj.optBoolean("is_vip");
            }
            commentBean.mVote = jsonObject.optInt("vote");
            commentBean.mStatus = jsonObject.optString("status");
            return commentBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isDeleted() {
        // Calling equals on the constant makes a null mStatus return false instead of throwing.
        return DELETED_TAG.equals(mStatus);
    }
}
