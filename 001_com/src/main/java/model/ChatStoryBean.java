package model;

import org.json.JSONObject;

/** A chat story as the server describes it. */
public class ChatStoryBean {
    public String id;
    public String bookName;
    public String desc;
    public String authorName;
    public int chapterCount;
    public int uv;
    public String coverSmall;
    public String coverNormal;

    public static ChatStoryBean parse(JSONObject o) {
        ChatStoryBean bean = new ChatStoryBean();
        bean.id = o.optString("id");
        bean.bookName = o.optString("name");
        bean.desc = o.optString("des");
        bean.authorName = o.optString("author");
        bean.chapterCount = o.optInt("chapter_count");
        bean.uv = o.optInt("read_uv");
        bean.coverSmall = o.optString("small_image");
        bean.coverNormal = o.optString("normal_image");
        return bean;
    }
}
