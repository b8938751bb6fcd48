package com.torbedor.iReader.bookshelf.ui;

/**
 * Result of an update check of the shelf's books, shown in the empty shelf view: how many books
 * have new chapters.
 */
public class BookShelfUpdateCheck {
    public final BookShelfFragment fragment;
    public final int count;

    public BookShelfUpdateCheck(BookShelfFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }
}
