package com.torbedor.iReader.ChatStory.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A thin line under each story row of the reading list. */
public class ChatStoryReadingItemDecor extends RecyclerView.ItemDecoration {
    public final Paint paint = new Paint();

    public ChatStoryReadingItemDecor() {
        paint.setColor(0xFFEEEEEE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom() - 1, child.getRight(), child.getBottom(), paint);
        }
    }
}
