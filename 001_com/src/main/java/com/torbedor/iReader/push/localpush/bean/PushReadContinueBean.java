package com.torbedor.iReader.push.localpush.bean;

/**
 * The book a "continue reading" notification offers: the last one read, or a recommended one.
 */
public class PushReadContinueBean {
    private String bookId;
    private String bookName;
    private String bookDesc;
    private String bookCover;
    private String blockName;
    private boolean recommend;

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public String getBookDesc() { return bookDesc; }
    public void setBookDesc(String bookDesc) { this.bookDesc = bookDesc; }
    public String getBookCover() { return bookCover; }
    public void setBookCover(String bookCover) { this.bookCover = bookCover; }
    public String getBlockName() { return blockName; }
    public void setBlockName(String blockName) { this.blockName = blockName; }
    public boolean isRecommend() { return recommend; }
    public void setRecommend(boolean recommend) { this.recommend = recommend; }
}
