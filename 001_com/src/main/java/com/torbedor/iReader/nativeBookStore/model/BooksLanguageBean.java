/*
 * Serializable record tying a language string to a numeric book id and chapter count.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.io.Serializable;

public class BooksLanguageBean implements Serializable {
    public static final long serialVersionUID = -5739653869501974345L;
    /**
     * 语言
     */
    public String lang;
    public int book_id;
    public int chapter_count;
}
