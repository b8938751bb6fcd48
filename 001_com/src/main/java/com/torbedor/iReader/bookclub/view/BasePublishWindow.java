/*
 * Base for the publish windows; it owns a book-selection adapter, the host fragment, a
 * send/dismiss listener and the content view that subclasses inflate. When the adapter's add-book
 * item is clicked, the book-shelf picker starts with the current selection. Picked books come back
 * by calling setSelectedBooks, which passes them to the same adapter.
 */
package com.torbedor.iReader.bookclub.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookclub.ActivityBookShelfSelectBook;
import com.torbedor.iReader.ui.window.WindowBase;

import bookselect.BookSelectAdapter;

import courtyard.BookItem;

import java.io.Serializable;
import java.util.List;

public class BasePublishWindow extends WindowBase {

	public BookSelectAdapter bookSelectAdapter;

	public Fragment fragment;

	public SendCommentListener commentListener;

	public View contentView;

	public BasePublishWindow(Context context, Fragment fragment) {
		super(context);
		this.fragment = fragment;
		bookSelectAdapter = new BookSelectAdapter(context);
		bookSelectAdapter.setOnAddBookClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBookSelect();
			}
		});
	}

	/**
	 * The current selection goes out as the "selected" extra so the picker can start with it. The
	 * request is started from the fragment with code 5, so the result is delivered to that
	 * fragment's onActivityResult and not to this window.
	 */
	public void openBookSelect() {
		BEvent.gaEvent("publish_page", "addbook", "click", null);
		Intent it = new Intent(APP.getCurrActivity(), ActivityBookShelfSelectBook.class);
		it.putExtra("selected", (Serializable) bookSelectAdapter.getSelectedBooks());
		fragment.startActivityForResult(it, 5);
	}

	/**
	 * onSend receives the typed text, the adapter's selected books and a type code chosen by the
	 * subclass; dismiss asks the host to close the window.
	 */
	public interface SendCommentListener {
		void onSend(String comment, List<BookItem> bookList, int type);

		void dismiss();
	}

	public void setBookContentPadding(int padding) {
		bookSelectAdapter.setContentPadding(padding);
	}

	public void setSendCommentListener(SendCommentListener listener) {
		commentListener = listener;
	}

	/**
	 * A null list is ignored, so the existing selection stays unchanged.
	 */
	public void setSelectedBooks(List<BookItem> selectedBooks) {
		if (bookSelectAdapter != null && selectedBooks != null) {
			bookSelectAdapter.setSelectedBooks(selectedBooks);
		}
	}

}
