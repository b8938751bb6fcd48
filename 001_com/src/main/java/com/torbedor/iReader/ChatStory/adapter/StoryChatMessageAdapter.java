package com.torbedor.iReader.ChatStory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

import model.StoryMessage;

/**
 * The messages of a chapter revealed so far, as chat bubbles: the other roles on the left, the
 * main role on the right, narration in the middle.
 */
public class StoryChatMessageAdapter extends RecyclerView.Adapter<StoryChatMessageAdapter.Holder> {
    public final Context context;
    public final List<StoryMessage> messages = new ArrayList<>();

    public StoryChatMessageAdapter(Context context) {
        this.context = context;
    }

    public void addMessage(StoryMessage message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    public void addMessages(List<StoryMessage> list) {
        int start = messages.size();
        messages.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    public int getLastPosition() {
        return messages.size() - 1;
    }

    public StoryMessage getLastMessage() {
        return messages.get(messages.size() - 1);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        int pad = Util.dipToPixel(context, 16);
        item.setPadding(pad, 0, pad, 0);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView role = new TextView(context);
        role.setTextSize(12);
        role.setTextColor(Color.GRAY);
        TextView content = new TextView(context);
        content.setTextSize(16);
        content.setTextColor(Color.BLACK);
        content.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        item.addView(role);
        item.addView(content);
        return new Holder(item, role, content);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        StoryMessage message = messages.get(position);
        holder.content.setText(Html.fromHtml(message.getContent()));
        LinearLayout item = (LinearLayout) holder.itemView;
        if (message.side == 0) {
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.role.setVisibility(View.GONE);
            holder.content.setBackgroundColor(Color.TRANSPARENT);
            holder.content.setTextColor(Color.DKGRAY);
        } else {
            item.setGravity(message.side == 2 ? Gravity.END : Gravity.START);
            holder.role.setVisibility(View.VISIBLE);
            holder.role.setText(message.role);
            holder.content.setBackgroundColor(message.side == 2 ? 0xFFB3E5FC : 0xFFFFFFFF);
            holder.content.setTextColor(Color.BLACK);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView role;
        public final TextView content;

        public Holder(View itemView, TextView role, TextView content) {
            super(itemView);
            this.role = role;
            this.content = content;
        }
    }
}
