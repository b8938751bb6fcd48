package com.torbedor.iReader.ChatStory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.ChatStory.fragment.ChatStoryDetailFragment;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.Util;

import model.ChapterBean;
import router.ChatStoryRouter;

/** The chapters of a story; a tap goes back to the reading page at that chapter. */
public class ChapterListRecyclerAdapter extends BaseRVLoadMoreAdapter<ChapterBean> {
    public String tid;

    public ChapterListRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        TextView item = new TextView(context);
        int pad = Util.dipToPixel(context, 16);
        item.setPadding(pad, pad, pad, pad);
        item.setTextSize(16);
        item.setTextColor(Color.BLACK);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, final ChapterBean chapter) {
        ((TextView) holder.itemView).setText(chapter.index + ". " + chapter.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(ChatStoryDetailFragment.CHAPTER_ID_KEY, chapter.index);
                ChatStoryRouter.getInstance().openPage(true, bundle);
                BEvent.gaEvent("ChatStory", "cover_content_chapter", "cover_" + tid + "_" + chapter.index, null);
            }
        });
    }
}
