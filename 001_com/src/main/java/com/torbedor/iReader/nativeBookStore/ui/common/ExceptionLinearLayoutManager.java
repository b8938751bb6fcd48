package com.torbedor.iReader.nativeBookStore.ui.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.LOG;

/**
 * A LinearLayoutManager for lists whose data may change under a running layout: the
 * "Inconsistency detected" IndexOutOfBoundsException of RecyclerView is logged and the pass
 * skipped, the next layout shows the new data.
 */
public class ExceptionLinearLayoutManager extends LinearLayoutManager {

    public ExceptionLinearLayoutManager(Context context) {
        super(context);
    }

    public ExceptionLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LOG.e(e);
        }
    }
}
