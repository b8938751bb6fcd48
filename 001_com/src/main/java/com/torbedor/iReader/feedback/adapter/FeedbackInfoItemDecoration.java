/*
 * Adds 15dp of vertical spacing between feedback rows, based on the position tag
 * FeedbackInfoAdapter sets when it binds each row. Every tagged row gets spacing above it, and the
 * last row also gets spacing below it; rows without a tag get no offset.
 */
package com.torbedor.iReader.feedback.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class FeedbackInfoItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The dp value is converted to pixels once, when the decoration is created.
     */
    public final int itemSpacing = Util.dipToPixel(APP.getAppContext(), 15);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Integer position = (Integer) view.getTag(R.id.store_home_page_position);
        // Untagged views keep RecyclerView's default zero offsets.
        if (position == null)
            return;
        // The last item also gets spacing below it
        if (position.intValue() == 2) {
            outRect.set(0, itemSpacing, 0, itemSpacing);
        } else {
            outRect.set(0, itemSpacing, 0, 0);
        }
    }
}
