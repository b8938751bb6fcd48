/*
 * One page of feedback records: the entries in data, plus page info whose current_page and
 * page_count decide whether the fragment keeps paging.
 */
package com.torbedor.iReader.feedback.model;

import com.torbedor.iReader.nativeBookStore.model.PageInfoBean;

import java.io.Serializable;
import java.util.List;

public class FeedbackRecordsBean implements Serializable {
    public static final long serialVersionUID = 4355482985167278226L;

    public List<FeedbackItemBean> data;
    public PageInfoBean page;
}
