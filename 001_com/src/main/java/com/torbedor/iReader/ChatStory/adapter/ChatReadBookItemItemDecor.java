package com.torbedor.iReader.ChatStory.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.Util;

/** The gap between the covers of a horizontal story row. */
public class ChatReadBookItemItemDecor extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = Util.dipToPixel(view.getContext(), 12);
    }
}
