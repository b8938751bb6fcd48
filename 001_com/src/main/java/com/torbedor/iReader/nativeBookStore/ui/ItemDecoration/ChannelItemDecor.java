/*
 * Applies the parent decoration's tag-driven spacing to each item, then adds 10dp above the first
 * adapter item when that view carries the hide-head-offset tag.
 */
package com.torbedor.iReader.nativeBookStore.ui.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class ChannelItemDecor extends ItemSpaceDecor {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition gives -1 for a view no longer bound to the adapter, so such a
        // view never gets the extra top space.
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0 && view.getTag(R.id.store_item_hide_head_offset) != null) {
            outRect.set(outRect.left, outRect.top + Util.dipToPixel(APP.getAppContext(), 10), outRect.right, outRect.bottom);
        }
    }
}
