/*
 * A GridLayoutManager that lays out exactly as its parent does, but catches any Throwable from a
 * layout pass and logs it under the tag "BookShelfLayoutManager" instead of letting it propagate.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.LOG;

public class BookShelfLayoutManager  extends GridLayoutManager {
	public BookShelfLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	public BookShelfLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	public BookShelfLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Errors as well as exceptions are caught here. Only toString is logged, with no stack
		// trace, and the pass ends without rethrowing.
		try {
			super.onLayoutChildren(recycler, state);
		} catch (Throwable e) {
			LOG.E("BookShelfLayoutManager", e.toString());
		}
	}
}
