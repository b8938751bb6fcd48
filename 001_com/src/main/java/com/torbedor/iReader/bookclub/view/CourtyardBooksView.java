/*
 * Row of three book tiles placed at the left, center and right of a FrameLayout; each
 * CourtyBookView sizes itself to a third of the width. bindBooks fills the tiles in order from a
 * list and makes leftover tiles invisible. It can also attach click handlers that open the book's
 * detail page and log an analytics event. setDatas binds with click handlers enabled.
 */
package com.torbedor.iReader.bookclub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;

import courtyard.BookItem;

import java.util.List;

public class CourtyardBooksView extends FrameLayout {

	public CourtyardBooksView(@NonNull Context context) {
		super(context);
		initChildViews();
	}

	private void initChildViews() {

		// The children are wrap-content; each tile fixes its own size in onMeasure, and gravity
		// alone places it in the row.
		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		leftParams.gravity = Gravity.LEFT;
		centerParams.gravity = Gravity.CENTER_HORIZONTAL;
		rightParams.gravity = Gravity.RIGHT;

		CourtyBookView courtyBookView = new CourtyBookView(getContext());
		addView(courtyBookView, leftParams);

		CourtyBookView courtyBookView1 = new CourtyBookView(getContext());
		addView(courtyBookView1, centerParams);

		CourtyBookView courtyBookView2 = new CourtyBookView(getContext());
		addView(courtyBookView2, rightParams);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The frame's measuring is used unchanged, so with wrap-content height the row is as tall
		// as its tallest tile.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public CourtyardBooksView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initChildViews();
	}

	public void setDatas(List<BookItem> broadcastBooks) {
		bindBooks(broadcastBooks, true);
	}

	/**
	 * books must not be null. Example: a list of two books binds tiles 0 and 1 and leaves tile 2
	 * invisible; entries past the third are never shown. Click handlers are attached only when
	 * intent is true.
	 */
	public void bindBooks(final List<BookItem> books, boolean intent) {
		for (int i = 0; i < getChildCount(); i++) {
			if (i < books.size()) {
				CourtyBookView companyBookView = (CourtyBookView) getChildAt(i);
				companyBookView.setVisibility(VISIBLE);
				final BookItem book = books.get(i);
				companyBookView.bind(book.coverUrl, book.bookName);
				if (intent) {
					getChildAt(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The numeric bookId is passed as a string, together with the cover
							// and name already shown on the tile.
							BookStoreFragmentManager.getInstance().openBookDetail(String.valueOf(book.bookId), book.coverUrl, book.bookName, null, false,
									null);
							BEvent.gaEvent("postdetail", "bookdetail", String.valueOf(book.bookId), null);
						}
					});

				}
			} else {
				// INVISIBLE keeps the unused tile measured, so the row height stays the same as
				// with a full row.
				getChildAt(i).setVisibility(INVISIBLE);
			}
		}

	}
}
