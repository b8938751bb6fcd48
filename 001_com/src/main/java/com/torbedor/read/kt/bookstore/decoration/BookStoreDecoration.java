package com.torbedor.read.kt.bookstore.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * Side margins of the store channel list: 15dp at the start and the end of every row, except
 * where the row's view is tagged book_store_view_tag_not_need_start/end_offset (full-width
 * banners and blocks).
 */
public class BookStoreDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int margin = Util.dipToPixel2(view.getContext(), 15);
        boolean noStart = Boolean.TRUE.equals(view.getTag(R.id.book_store_view_tag_not_need_start_offset));
        boolean noEnd = Boolean.TRUE.equals(view.getTag(R.id.book_store_view_tag_not_need_end_offset));
        outRect.set(noStart ? 0 : margin, 0, noEnd ? 0 : margin, 0);
    }
}
