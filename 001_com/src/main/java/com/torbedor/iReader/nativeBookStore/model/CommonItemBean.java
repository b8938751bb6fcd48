/*
 * Holds precomputed display data for a list item: ellipsized book name, author and user name
 * strings, a prepared StaticLayout, and an integer x position for text. This class computes none
 * of these values; it only stores them through plain getters and setters so the values can be
 * prepared once and then read back.
 */
package com.torbedor.iReader.nativeBookStore.model;

import android.text.StaticLayout;

public class CommonItemBean {
    public String bookNameEllipsize;
    public String authorEllipsize;
    public StaticLayout layout;
    public String userNameEllipsize;
    public int textX;

    public String getBookNameEllipsize() {
        return bookNameEllipsize;
    }

    public void setBookNameEllipsize(String bookNameEllipsize) {
        this.bookNameEllipsize = bookNameEllipsize;
    }

    public String getAuthorEllipsize() {
        return authorEllipsize;
    }

    public void setAuthorEllipsize(String authorEllipsize) {
        this.authorEllipsize = authorEllipsize;
    }


    public StaticLayout getLayout() {
        return layout;
    }

    public void setLayout(StaticLayout layout) {
        this.layout = layout;
    }

    public String getUserNameEllipsize() {
        return userNameEllipsize;
    }

    public void setUserNameEllipsize(String userNameEllipsize) {
        this.userNameEllipsize = userNameEllipsize;
    }

    public int getTextX() {
        return textX;
    }

    public void setTextX(int textX) {
        this.textX = textX;
    }
}
