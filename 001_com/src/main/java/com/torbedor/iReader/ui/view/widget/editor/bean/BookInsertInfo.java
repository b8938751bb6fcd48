package com.torbedor.iReader.ui.view.widget.editor.bean;

/** A book placed in an edited text (a {$书籍N$} tag): what its card shows. */
public class BookInsertInfo {
    public String bookId;
    public String bookName;
    public String author;
    public String pic;
}
