package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/**
 * What a comment is about, shown above it on the comment's own page: a book (topicType 0) or a
 * chat story (1).
 */
public class CommentTopicBean {
    public String id;
    public String name;
    public String author;
    public String cover;
    public String desc;
    public boolean isKrForbid;
    public int topicType;
    public CommentBean mCommentBean;

    /** null for a missing topic object or one without an id. */
    public static CommentTopicBean parse(JSONObject json) {
        if (json == null || json.optString("id").isEmpty()) {
            return null;
        }
        CommentTopicBean topic = new CommentTopicBean();
        topic.id = json.optString("id");
        topic.name = json.optString("name");
        topic.author = json.optString("author");
        topic.cover = json.optString("cover");
        topic.desc = json.optString("desc");
        topic.isKrForbid = json.optBoolean("is_kr_forbid");
        return topic;
    }
}
