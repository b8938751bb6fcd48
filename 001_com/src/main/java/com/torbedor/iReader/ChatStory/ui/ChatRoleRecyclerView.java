package com.torbedor.iReader.ChatStory.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The writer's bar of roles. */
public class ChatRoleRecyclerView extends RecyclerView {
    public ChatRoleRecyclerView(Context context) {
        super(context);
    }

    public ChatRoleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
