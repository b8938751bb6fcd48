/*
 * Keep-annotated holder for a list of chapters and its PageInfoBean paging data.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BookDetailChapterBean {

    public PageInfoBean page;
    public List<ChapterBean> data;
}
