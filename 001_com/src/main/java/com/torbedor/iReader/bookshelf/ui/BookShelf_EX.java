package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root frame of the home bookshelf page (home_shelf_layout): the head bar, the pull layout with
 * the book grid and the empty-shelf stub are stacked in it.
 */
public class BookShelf_EX extends FrameLayout {

    public BookShelf_EX(Context context) {
        super(context);
    }

    public BookShelf_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
