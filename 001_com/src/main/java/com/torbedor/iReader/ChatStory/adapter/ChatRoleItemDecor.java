package com.torbedor.iReader.ChatStory.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.Util;

/** Spaces the roles of the writer's role bar. */
public class ChatRoleItemDecor extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = Util.dipToPixel(view.getContext(), 8);
    }
}
