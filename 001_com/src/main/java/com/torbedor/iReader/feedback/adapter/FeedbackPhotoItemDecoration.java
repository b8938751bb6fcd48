/*
 * Gives every photo item a fixed gap on its right except the one FeedbackPhotoAdapter tags as
 * last.
 */
package com.torbedor.iReader.feedback.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 图片选择列表间隔
 */
public class FeedbackPhotoItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 24dp converted to pixels once, when the decoration is created.
     */
    public int spacing = Util.dipToPixel(APP.getAppContext(), 24);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The tag is set in FeedbackPhotoAdapter.onBindViewHolder, and the int cast needs it to be
        // present.
        int type = (int) view.getTag(R.id.store_home_page_position);
        // 2 matches FeedbackPhotoAdapter.POSITION_LAST.
        if (type == 2) {//最后一个
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, spacing, 0);
        }
    }
}
