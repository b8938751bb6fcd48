/*
 * Binds a message group row: icon, title, content, an unread dot and a divider. Unread state is
 * recomputed on each bind by comparing the group's publish time with the time stored for its type,
 * and the result is written back into the item. Only clicks are handled.
 */
package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgGroupView;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import presenter.MessageBasePresenter;

import app.misc.MsgCenterManager;

/**
 * @Description class 描述 消息分组视图
 */
public class MsgGroupHolder extends BaseViewHolder<MsgGroupView, MessageBasePresenter, MsgItemData> implements View.OnClickListener {

    public int position;

    public MsgGroupHolder(Context context, FragmentPresenter p) {
        super(new MsgGroupView(context), (MessageBasePresenter) p);
    }

    @Override
    public void bindData(MsgItemData baseHolder, int position) {
        super.bindData(baseHolder, position);
        this.position = position;
        view.setAvatarUrl(baseHolder.getIcon());
        view.titleText.setText(baseHolder.getTitle());
        // Treats the literal string "null" the same as empty content.
        if (TextUtils.isEmpty(baseHolder.getContent()) || "null".equals(baseHolder.getContent())){
            view.contentText.setText("");
        }else {
            view.contentText.setText(baseHolder.getContent());
        }
        if (isUnread(baseHolder)){
            // Writing isRead back keeps the data in step with the dot that was just drawn.
            baseHolder.setIsRead(0);
            view.avatar.setPointVisible(true);
        }else {
            baseHolder.setIsRead(1);
            view.avatar.setPointVisible(false);
        }
        // Hides the divider on the row whose position equals the count the presenter returns.
        if (presenter != null && presenter.countLeadingGroups() == position){
            view.divider.setVisibility(View.INVISIBLE);
        }else {
            view.divider.setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (presenter != null) {
            presenter.onItemClick(view, position);
        }
    }

    public final boolean isUnread(MsgItemData msgItemData) {
        // The publish time must be a decimal number string; otherwise Long.parseLong throws
        // NumberFormatException.
        return Long.parseLong(msgItemData.getPublishTime()) > MsgCenterManager.getInstance().getMsgNumTime(msgItemData.getType());
    }
}
