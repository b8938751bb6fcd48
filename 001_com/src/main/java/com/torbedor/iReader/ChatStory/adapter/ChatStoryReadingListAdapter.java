package com.torbedor.iReader.ChatStory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.Util;

import java.util.List;

import model.ChatStoryBean;
import router.ChatStoryRouter;

/** The user's read (or published) stories, a row each with name and description; a tap opens the story. */
public class ChatStoryReadingListAdapter extends BaseRVLoadMoreAdapter<ChatStoryBean> {
    public final boolean isReadingStory;

    public ChatStoryReadingListAdapter(Context context, boolean isReadingStory) {
        super(context);
        this.isReadingStory = isReadingStory;
    }

    /** A page came and it is the last, unless loadComplete() follows. */
    @Override
    public void addData(List<ChatStoryBean> items) {
        super.addData(items);
        state = STATE_NO_MORE;
    }

    public void loadComplete() {
        state = STATE_MORE;
        notifyItemChanged(data.size());
    }

    public void loadFailed() {
        setLoadFailed();
    }

    /** Redraws the story read again; false when it is not in the list. */
    public boolean updateReadItem(int storyId) {
        for (int i = 0; i < data.size(); i++) {
            if (String.valueOf(storyId).equals(data.get(i).id)) {
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        int pad = Util.dipToPixel(context, 16);
        item.setPadding(pad, pad / 2, pad, pad / 2);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setTextColor(Color.BLACK);
        name.setTextSize(16);
        TextView desc = new TextView(context);
        desc.setTextColor(Color.GRAY);
        desc.setMaxLines(2);
        item.addView(name);
        item.addView(desc);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, final ChatStoryBean story) {
        LinearLayout item = (LinearLayout) holder.itemView;
        ((TextView) item.getChildAt(0)).setText(story.bookName);
        ((TextView) item.getChildAt(1)).setText(story.desc);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", story.id);
                bundle.putBoolean("hasFlyAnimation", false);
                ChatStoryRouter.getInstance().openPage(ChatStoryRouter.PAGE_DETAIL, bundle);
            }
        });
    }
}
