/*
 * Holds one book cell: it inflates the book item layout, keeps its cover view and stores the grid
 * column and row index that callers assign. The cover setters pass a bitmap or drawable to that
 * cover view.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbedor.read.R;

public class BookItemView extends RelativeLayout {
    public BookCoverImageView bookCoverView;
    /**
     * Only stored and returned here; callers give them their meaning.
     */
    public int gridColumn;
    public int gridRowIndex;

    public BookItemView(Context context) {
        super(context);
        // Every constructor inflates the layout, so bookCoverView is set before the
        // setters run.
        initView();
    }
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_bookitem, this, true);
        // The layout must hold a BookCoverImageView with this id. If the id is missing,
        // bookCoverView is null and the cover setters fail.
        bookCoverView = findViewById(R.id.book_cover_id);
    }

    /**
     * The cover is returned typed as a plain ImageView.
     */
    public ImageView getBookCoverImage() {
        return bookCoverView;
    }

    public int getGridColumn() {
        return gridColumn;
    }

    public int getGridRowIndex() {
        return gridRowIndex;
    }

    public void setBookCoverImage(Bitmap bitmap) {
        bookCoverView.setImageBitmap(bitmap);
    }

    public void setGridColumn(int column) {
        this.gridColumn = column;
    }

    public void setGridRowIndex(int index) {
        this.gridRowIndex = index;
    }

    public void setBookCoverImage(Drawable drawable) {
        bookCoverView.setImageDrawable(drawable);
    }

    public BookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
