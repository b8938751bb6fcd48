/*
 * Represents one reply to a comment, parsed from JSON into public fields. These include the
 * author's name, nick and avatar, and the nick and name of the user being replied to. getShowTime
 * and isDeleted work like those in CommentBean: a short display time cached from createTime, and a
 * check of status against "delete".
 */
package com.torbedor.iReader.nativeBookStore.model;

import android.text.TextUtils;

import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class CommentReplyBean {
    public String id;
    public String parentId;
    public String parentCommentId;
    public String userName;
    public String userAvatar;
    public String nickName;
    public String repliedNickName;
    public String repliedUserName;
    public String content;
    public int replyAll;
    public int vote;
    public String createTime;
    public int agree;
    public int reply;
    public String status;

    public boolean mIsBookDetailDeleted;

    {
        mIsBookDetailDeleted = false;
    }

    /**
     * Reply counterpart of CommentBean.parse. parentCommentId is never set here; status is read
     * from the JSON so isDeleted reflects it. Any exception is swallowed and gives null.
     */
    public static CommentReplyBean parse(JSONObject jsonObject) {
        try {
            CommentReplyBean bean = new CommentReplyBean();
            bean.id = jsonObject.optString("id");
            bean.parentId = jsonObject.optString("parent_id");
            JSONObject userJson = jsonObject.optJSONObject("user");
            if (userJson != null) {
                bean.userName = userJson.optString("name");
                bean.nickName = userJson.optString("nick");
                bean.userAvatar = userJson.optString("avatar");
            }
            bean.content = jsonObject.optString("content");
            bean.replyAll = jsonObject.optInt("reply_all");
            bean.vote = jsonObject.optInt("vote");
            bean.createTime = jsonObject.optString("create_time");
            bean.reply = jsonObject.optInt("reply");
            // Without a "replied_user" object, repliedNickName and repliedUserName stay null.
            // Other string fields read with optString become "" when their key is missing.
            JSONObject repliedUserJson = jsonObject.optJSONObject("replied_user");
            if (repliedUserJson != null) {
                bean.repliedNickName = repliedUserJson.optString("nick");
                bean.repliedUserName = repliedUserJson.optString("name");
            }
            bean.agree = jsonObject.optInt("agree");
            bean.status = jsonObject.optString("status");
            return bean;
        } catch (Exception ignore) {
            return null;
        }
    }

    // ================================================== Common Method =================================================================

    public String mShowTime;

    /**
     * Uses the same steps as CommentBean.getShowTime: for example, "YYYY-MM-DD hh:mm" gives
     * "MM-DD". A null createTime, as on a bean not built by parse, throws in split, and Util.getMD
     * supplies the value instead. The first non-empty result is cached.
     */
    public String getShowTime() {
        if (TextUtils.isEmpty(mShowTime)) {
            try {
                String[] split = createTime.split(" ");
                String temp = split[0];
                mShowTime = temp.substring(temp.indexOf("-") + 1);
            } catch (Exception e) {
                mShowTime = Util.getMD(createTime);
            }
        }
        return mShowTime;
    }

    public boolean isDeleted() {
        // This literal is separate from CommentBean.DELETED_TAG, so changing one of them does not
        // change the other.
        return "delete".equals(status);
    }
}
