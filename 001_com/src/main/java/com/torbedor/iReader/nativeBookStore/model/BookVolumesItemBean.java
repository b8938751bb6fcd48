package com.torbedor.iReader.nativeBookStore.model;

import org.json.JSONObject;

/** One volume in the volume list of a book. */
public class BookVolumesItemBean extends LoadMoreBean {
    public String bookId;
    public String bookName;
    public String author;
    public boolean isKrForbid;

    public static BookVolumesItemBean parse(JSONObject json) {
        BookVolumesItemBean bean = new BookVolumesItemBean();
        bean.bookId = json.optString("id");
        bean.bookName = json.optString("name");
        bean.author = json.optString("author");
        bean.isKrForbid = json.optBoolean("is_kr_forbid");
        return bean;
    }
}
