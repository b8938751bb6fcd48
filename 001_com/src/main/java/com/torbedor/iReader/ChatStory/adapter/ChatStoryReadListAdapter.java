package com.torbedor.iReader.ChatStory.adapter;

import android.content.Context;

/** The stories the user has read, as the published ones; a story read again is redrawn. */
public class ChatStoryReadListAdapter extends ChatStoryPublishedAdapter {

    public ChatStoryReadListAdapter(Context context) {
        super(context);
    }

    public void updateItem(int storyId) {
        for (int i = 0; i < stories.size(); i++) {
            if (String.valueOf(storyId).equals(stories.get(i).id)) {
                notifyItemChanged(i);
            }
        }
    }
}
