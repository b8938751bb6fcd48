/*
 * Pairs a cover bitmap with its shelf book record. Both fields are public and settable, and the
 * no-argument constructor leaves each null until it is set.
 */
package app.bookshelf2;

import android.graphics.Bitmap;

import shelfholder.BookHolder;

public class BookCoverHolder {

	public Bitmap mCover;
	public BookHolder mBook;

	public Bitmap getCover() {
		return mCover;
	}

	public BookHolder getBook() {
		return mBook;
	}
	
	public BookCoverHolder(Bitmap cover, BookHolder book) {
		super();
		mCover = cover;
		mBook = book;
	}
	
	public BookCoverHolder() {
		super();
	}

	public void setCover(Bitmap cover) {
		mCover = cover;
	}

	public void setBook(BookHolder book) {
		mBook = book;
	}
	
}
