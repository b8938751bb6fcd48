/*
 * Binds a circle message into a title, time and formatted content with an unread dot. It forwards
 * clicks and long presses to the presenter with the position saved at bind time, and the long
 * press also passes the touch point the view recorded.
 */
package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.view.View;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgCircleView;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import presenter.MessageBasePresenter;

/**
 * @Description class 描述 圈子消息视图
 */
public class MsgCircleHolder extends BaseViewHolder<MsgCircleView, MessageBasePresenter, MsgItemData> implements View.OnClickListener, View.OnLongClickListener {
    public int position;

    public MsgCircleHolder(Context context, FragmentPresenter p) {
        super(new MsgCircleView(context), (MessageBasePresenter) p);
    }

    @Override
    public void bindData(MsgItemData baseHolder, int position) {
        super.bindData(baseHolder, position);
        this.position = position;
        view.titleText.setText(baseHolder.getTitle());
        view.timeText.setText(baseHolder.getPublishTime());
        view.contentText.setText(baseHolder.getContentFormat());
        // An isRead of 0 means unread; INVISIBLE keeps the dot's space so the row layout does not
        // shift.
        if (baseHolder.getIsRead() == 0) {
            view.redPoint.setVisibility(View.VISIBLE);
        } else {
            view.redPoint.setVisibility(View.INVISIBLE);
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
            presenter.showItemMenu(view, position, this.view.getTouchX(), this.view.getTouchY());
            // Returning true consumes the long press.
            return true;
        }
        return false;
    }
}
