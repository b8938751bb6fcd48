package com.torbedor.iReader.ChatStory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReader.ChatStory.R;

import java.util.ArrayList;
import java.util.List;

import bean.ChatMessageItem;
import callback.ChatWriteCallback;
import repository.ChatStoryDataManager;

/**
 * The messages of the chapter being written, each an input under its speaker's name, the last one the
 * message being typed. Sending (the keyboard's action) a message that has text opens the next one with
 * the same speaker; an empty one is refused. The current message is the one last focused.
 */
public class ChatWriteMessageAdapter extends RecyclerView.Adapter<ChatWriteMessageAdapter.Holder> {
    public final ChatWriteCallback callback;
    public final List<ChatMessageItem> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public int currentPosition;
    public boolean modified;

    public ChatWriteMessageAdapter(ChatWriteCallback callback, List<ChatMessageItem> messages) {
        this.callback = callback;
        if (messages != null) {
            items.addAll(messages);
        }
        items.add(new ChatMessageItem());
        currentPosition = items.size() - 1;
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public boolean isModified() {
        return modified;
    }

    /** The messages that have text, in order. */
    public List<ChatMessageItem> getData() {
        List<ChatMessageItem> list = new ArrayList<>();
        for (ChatMessageItem item : items) {
            if (!TextUtils.isEmpty(item.content == null ? null : item.content.trim())) {
                list.add(item);
            }
        }
        return list;
    }

    public boolean isContentEmpty() {
        return getData().isEmpty();
    }

    /** Stores the written messages, the story and chapter with them if they were not yet; nothing when nothing changed. */
    public void saveMessages() {
        if (modified) {
            ChatStoryDataManager.getInstance().saveMessages(callback.getChapter(), getData());
        }
    }

    public ChatMessageItem getCurrentItem() {
        return currentPosition >= 0 && currentPosition < items.size() ? items.get(currentPosition) : null;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void refreshCurrentItem() {
        modified = true;
        notifyItemChanged(currentPosition);
    }

    /** Removes the current message; the one being typed is only emptied. */
    public void deleteCurrentItem() {
        if (getCurrentItem() == null) {
            return;
        }
        modified = true;
        if (currentPosition == items.size() - 1) {
            items.get(currentPosition).content = "";
            notifyItemChanged(currentPosition);
        } else {
            items.remove(currentPosition);
            notifyItemRemoved(currentPosition);
        }
        currentPosition = items.size() - 1;
        callback.setDeleteIconVisible(false);
    }

    /** Sends the message at position: refused when empty, else the message after it is opened if it was the last. */
    public void send(int position) {
        ChatMessageItem item = items.get(position);
        if (item.content == null || item.content.trim().isEmpty()) {
            APP.showToast(R.string.chat_story_message_not_null);
            return;
        }
        modified = true;
        if (position == items.size() - 1) {
            ChatMessageItem next = new ChatMessageItem();
            next.side = item.side;
            next.roleName = item.roleName;
            items.add(next);
            notifyItemInserted(items.size() - 1);
            recyclerView.scrollToPosition(items.size() - 1);
        }
        currentPosition = items.size() - 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = Util.dipToPixel(context, 12);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView role = new TextView(context);
        role.setTextSize(12);
        role.setTextColor(Color.GRAY);
        EditText content = new EditText(context);
        content.setId(R.id.chat_write_item_content);
        content.setSingleLine(true);
        content.setImeOptions(EditorInfo.IME_ACTION_SEND);
        row.addView(role);
        row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final Holder holder = new Holder(row, role, content);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int position = holder.getAdapterPosition();
                if (!holder.binding && position >= 0) {
                    items.get(position).content = s.toString();
                    modified = true;
                }
            }
        });
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && holder.getAdapterPosition() >= 0) {
                    currentPosition = holder.getAdapterPosition();
                    callback.setDeleteIconVisible(true);
                }
            }
        });
        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (holder.getAdapterPosition() >= 0) {
                    send(holder.getAdapterPosition());
                }
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChatMessageItem item = items.get(position);
        holder.binding = true;
        holder.content.setText(item.content);
        holder.binding = false;
        holder.role.setText(item.roleName);
        holder.role.setVisibility(item.side == 0 ? View.GONE : View.VISIBLE);
        int gravity = item.side == 2 ? Gravity.END : item.side == 1 ? Gravity.START : Gravity.CENTER_HORIZONTAL;
        ((LinearLayout) holder.itemView).setGravity(gravity);
        holder.content.setGravity(gravity);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView role;
        public final EditText content;
        public boolean binding;

        public Holder(View itemView, TextView role, EditText content) {
            super(itemView);
            this.role = role;
            this.content = content;
        }
    }
}
