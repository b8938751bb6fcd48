/*
 * Keep-annotated holder for a list of comments and its PageInfoBean paging data.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BookDetailCommentDataBean {

    public PageInfoBean page;
    public List<CommentBean> data;
}
