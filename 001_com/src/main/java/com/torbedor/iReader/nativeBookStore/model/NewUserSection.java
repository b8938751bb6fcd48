package com.torbedor.iReader.nativeBookStore.model;

/** One book of the store's new-user section. */
public class NewUserSection extends BaseStoreItemBean {
    public int bookId;
    public String price;
    public String picUrl;
    public String bookName;
    public String bookDescription;
    public String tag;
    public String recommendation;
    public double score;
    public String bookLabel;
    public String iconUrl;
    public int bookType = -1;
}
