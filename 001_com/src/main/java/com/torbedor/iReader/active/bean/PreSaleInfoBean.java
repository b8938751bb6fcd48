package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One pre-sale campaign: the book on sale, the campaign's header and time, and whether the user
 * already ordered. Field names are the JSON keys.
 */
@Keep
public class PreSaleInfoBean implements Serializable {
    public static final long serialVersionUID = 1L;

    private int code;
    private int id;
    private int book_id;
    private String book_name;
    private String book_author;
    private String bookdescription;
    private String pic;
    private String title;
    private String title_pic;
    private String desc;
    private String start_time;
    private String end_time;
    private String voucher;
    private boolean status;

    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public int getBook_id() {
        return book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getBook_author() {
        return book_author;
    }

    public String getBookdescription() {
        return bookdescription;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_pic() {
        return title_pic;
    }

    public String getDesc() {
        return desc;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getVoucher() {
        return voucher;
    }

    public boolean isStatus() {
        return status;
    }
}
