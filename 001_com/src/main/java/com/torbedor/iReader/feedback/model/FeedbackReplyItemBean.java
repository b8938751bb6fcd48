/*
 * One reply inside a feedback entry's reply_list, carrying an id, a type code, a creation time,
 * text and a picture list.
 */
package com.torbedor.iReader.feedback.model;

import java.io.Serializable;
import java.util.List;

public class FeedbackReplyItemBean implements Serializable {
    public static final long serialVersionUID = -2260802593877592228L;

    public int reply_id;
    public int type;
    public String create_time;
    public String content;
    public List<String> pic_list;
}
