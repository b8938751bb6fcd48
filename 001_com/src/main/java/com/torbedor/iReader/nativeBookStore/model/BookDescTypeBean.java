package com.torbedor.iReader.nativeBookStore.model;

/**
 * A row of the book detail's description list: type picks the row's view (description, tags,
 * comments, related books, info lines...) and data is what that row shows.
 */
public class BookDescTypeBean {
    public int type;
    public Object data;
}
