/*
 * One feedback entry as it arrives in a record page, with id, status, creation date, text, picture
 * list and replies; it extends LoadMoreBean so the paged adapter can hold it.
 */
package com.torbedor.iReader.feedback.model;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;

import java.io.Serializable;
import java.util.List;

public class FeedbackItemBean extends LoadMoreBean implements Serializable {
    public static final long serialVersionUID = -5515201702933062155L;

    public int fb_id;
    public int status;
    public String create_date;
    public String content;
    public List<String> pic_list;
    public List<FeedbackReplyItemBean> reply_list;
}
