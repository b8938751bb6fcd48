package com.torbedor.iReader.ChatStory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReader.ChatStory.R;

import java.util.ArrayList;
import java.util.List;

import bean.ChatRoleBean;

/** The chapter's roles besides the main one, after an entry that adds a role; the selected role is highlighted. */
public class ChatRoleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRoleClickListener {
        boolean onRoleLongClick(View view, ChatRoleBean role);

        void onRoleClick(View view, ChatRoleBean role);
    }

    public final Context context;
    public final List<ChatRoleBean> roles = new ArrayList<>();
    public final ChatRoleBean addItem = new ChatRoleBean();
    public OnRoleClickListener listener;

    public ChatRoleListAdapter(Context context) {
        this.context = context;
        addItem.isAddItem = true;
        addItem.name = context.getString(R.string.chat_story_add_role);
    }

    public void setOnRoleClickListener(OnRoleClickListener listener) {
        this.listener = listener;
    }

    public List<ChatRoleBean> getRoles() {
        return roles;
    }

    public void addRole(ChatRoleBean role) {
        roles.add(role);
        notifyItemInserted(roles.size());
    }

    public void addRoles(List<ChatRoleBean> list) {
        roles.addAll(list);
        notifyDataSetChanged();
    }

    public void removeRole(ChatRoleBean role) {
        roles.remove(role);
        notifyDataSetChanged();
    }

    /** The role's position in the list (the add entry is first), -1 when it is not listed. */
    public int indexOf(ChatRoleBean role) {
        int i = roles.indexOf(role);
        return i < 0 ? -1 : i + 1;
    }

    public ChatRoleBean getLastItem() {
        return roles.isEmpty() ? addItem : roles.get(roles.size() - 1);
    }

    @Override
    public int getItemCount() {
        return roles.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int pad = Util.dipToPixel(context, 10);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(15);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatRoleBean role = position == 0 ? addItem : roles.get(position - 1);
        TextView view = (TextView) holder.itemView;
        view.setText(role.name);
        view.setTextColor(role.isSelected ? Color.WHITE : Color.DKGRAY);
        view.setBackgroundColor(role.isSelected ? 0xFF4A90E2 : 0xFFEEEEEE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRoleClick(v, role);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.onRoleLongClick(v, role);
            }
        });
    }
}
