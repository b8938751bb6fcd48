package com.torbedor.iReader.cloud3.vo;

import java.util.List;

import sync.BookEntry;

/**
 * The user's reserved (pre-ordered) books on the cloud shelf, as AlreBexLoader.parseReserves reads
 * them from the reserve list reply.
 */
public class CloudReserveBean {
    public String mTipMessage;
    public List<ReserveBookItem> mBookList;

    public static class ReserveBookItem extends BookEntry {
        public String id;
        public int bookType;
        public String name;
        public String author;
        public String picUrl;
        public String createTime;
        public String isbn;
        /** the book's detail page */
        public String bookUrl;
        /** where the action button leads, labelled by bottom */
        public String buyUrl;
        public String bottom;
        public boolean isShelf;

        @Override
        public String getBookId() {
            return id;
        }

        @Override
        public String getBookName() {
            return name;
        }
    }
}
