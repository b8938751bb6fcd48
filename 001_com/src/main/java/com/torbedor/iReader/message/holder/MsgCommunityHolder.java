/*
 * Binds a community message into avatars, up to two name labels, an optional title, a tag, the
 * publish time, a divider and an unread dot. Each bind sets every one of these views to shown or
 * hidden, so recycled rows do not keep old state. Clicks and long presses go to the presenter with
 * the saved position.
 */
package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.view.View;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgCommunityView;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import presenter.MessageBasePresenter;

import app.util2.StringUtil;

/**
 * @Description class 描述 社区消息视图
 */
public class MsgCommunityHolder extends BaseViewHolder<MsgCommunityView, MessageBasePresenter, MsgItemData> implements View.OnClickListener, View.OnLongClickListener {

    public int position;

    public MsgCommunityHolder(Context context, FragmentPresenter p) {
        super(new MsgCommunityView(context), (MessageBasePresenter) p);
    }

    @Override
    public void bindData(MsgItemData baseHolder, int position) {
        super.bindData(baseHolder, position);
        this.position = position;
        // Avatar choice: a list supplies its first two entries, and any missing entry becomes
        // null. With no list only the single avatar is used, and with no ext both stay null.
        String avatarLeft = null;
        String avatarSecond = null;
        if (baseHolder.getExt() != null) {
            if (baseHolder.getExt().avatarList != null) {
                avatarLeft = baseHolder.getExt().avatarList.size() > 0 ? baseHolder.getExt().avatarList.get(0) : null;
                avatarSecond = baseHolder.getExt().avatarList.size() > 1 ? baseHolder.getExt().avatarList.get(1) : null;
            } else {
                avatarLeft = baseHolder.getExt().avatar;
            }
        }
        view.bindData(avatarLeft, avatarSecond);
        // The name row is shown if either prefix or suffix is non-empty. For example, a suffix
        // alone hides nameText but keeps the row.
        boolean hasName = false;
        if (baseHolder.getExt() != null && !StringUtil.isEmpty(baseHolder.getExt().prefix)) {
            hasName = true;
            view.nameText.setVisibility(View.VISIBLE);
            view.nameText.setText(baseHolder.getExt().prefix);
        } else {
            view.nameText.setVisibility(View.GONE);
        }
        if (baseHolder.getExt() != null && !StringUtil.isEmpty(baseHolder.getExt().suffix)){
            hasName = true;
            view.secondNameText.setVisibility(View.VISIBLE);
            view.secondNameText.setText(baseHolder.getExt().suffix);
        }else {
            view.secondNameText.setVisibility(View.GONE);
        }
        if (!hasName){
            view.nameRow.setVisibility(View.GONE);
        }else {
            view.nameRow.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isEmpty(baseHolder.getTitleFormat())) {
            view.titleText.setVisibility(View.VISIBLE);
            view.titleText.setText(baseHolder.getTitleFormat());
        } else {
            view.titleText.setVisibility(View.GONE);
        }
        // Style "general" never shows a tag. Other styles prefer the formatted content, then the
        // ext source, and hide the tag when both are empty.
        if ("general".equals(baseHolder.getStyle())){
            view.tagText.setVisibility(View.GONE);
        }else {
            if (!StringUtil.isEmpty(baseHolder.getContentFormat())) {
                view.tagText.setVisibility(View.VISIBLE);
                view.tagText.setText(baseHolder.getContentFormat());
            } else if (baseHolder.getExt() != null && !StringUtil.isEmpty(baseHolder.getExt().source)) {
                view.tagText.setVisibility(View.VISIBLE);
                view.tagText.setText(baseHolder.getExt().source);
            } else {
                view.tagText.setVisibility(View.GONE);
            }
        }
        if (!StringUtil.isEmpty(baseHolder.getPublishTime())) {
            // contentText carries the publish time here, not the message body.
            view.contentText.setText(baseHolder.getPublishTime());
        } else {
            view.contentText.setText("");
        }
        // Rows at or after the presenter's list position drop their divider; earlier rows keep it.
        if (position >= presenter.getListPosition()) {
            view.divider.setVisibility(View.GONE);
        } else {
            view.divider.setVisibility(View.VISIBLE);
        }
        if (baseHolder.getIsRead() == 0) {
            // An isRead of 0 turns the unread point on.
            view.setPointVisible(true);
        } else {
            view.setPointVisible(false);
        }
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (presenter != null) {
            presenter.onItemClick(view, position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (presenter != null) {
            // The touch point comes from the item view, so the presenter gets where the finger
            // was.
            presenter.showItemMenu(view, position, this.view.getTouchX(), this.view.getTouchY());
            return true;
        }
        return false;
    }
}
