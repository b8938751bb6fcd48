package com.torbedor.iReader.ChatStory.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.Util;

/** Spaces the chat messages and fades each newly revealed one in; reset() for a new chapter. */
public class ItemSpace extends RecyclerView.ItemDecoration {
    public int lastShown = -1;

    public void reset() {
        lastShown = -1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = Util.dipToPixel(view.getContext(), 10);
        if (position > lastShown) {
            lastShown = position;
            AlphaAnimation fadeIn = new AlphaAnimation(0F, 1F);
            fadeIn.setDuration(200);
            view.startAnimation(fadeIn);
        }
    }
}
