package com.torbedor.iReader.ui.view.widget.editor.bean;

import dm.BookSpan;
import dm.EditorImageSpan;

import java.util.ArrayList;

/**
 * An edited text in its stored form: the markup with {$书籍N$}/{$图片N$} tags, and the books and
 * images those tags number (1-based).
 */
public class ParserResultInfo {
    public String content;
    public String draftExt;
    public ArrayList<BookInsertInfo> bookList;
    public ArrayList<ImgInsertInfo> picList;
    public transient StringBuilder contentBuilder = new StringBuilder();

    /** Adds the span's book and answers its tag number; 0 when the span has none. */
    public int addBook(BookSpan span) {
        if (span == null || span.getBookInfo() == null) {
            return 0;
        }
        if (bookList == null) {
            bookList = new ArrayList<>();
        }
        bookList.add(span.getBookInfo());
        return bookList.size();
    }

    public int addImg(EditorImageSpan span) {
        if (span == null || span.getInsertInfo() == null) {
            return 0;
        }
        if (picList == null) {
            picList = new ArrayList<>();
        }
        picList.add(span.getInsertInfo());
        return picList.size();
    }
}
