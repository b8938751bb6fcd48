/*
 * Binds a reading message: title, time, unread dot, and an optional bottom row holding a cover
 * image and a book name. The bottom row and card padding are chosen after both parts are decided.
 * Clicks and long presses go to the presenter with the saved position.
 */
package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgReadMsgView;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import presenter.MessageBasePresenter;

/**
 * @Description class 描述 阅读消息视图
 */
public class MsgReadMsgHolder extends BaseViewHolder<MsgReadMsgView, MessageBasePresenter, MsgItemData> implements View.OnClickListener, View.OnLongClickListener {
    public int position;

    public MsgReadMsgHolder(Context context, FragmentPresenter p) {
        super(new MsgReadMsgView(context), (MessageBasePresenter) p);
    }

    @Override
    public void bindData(MsgItemData baseHolder, int position) {
        super.bindData(baseHolder, position);
        this.position = position;
        // Stays true unless ext has a non-empty picture URL or book name.
        boolean hideBottom = true;
        if (baseHolder.getExt() != null) {
            if (!TextUtils.isEmpty(baseHolder.getExt().picUrl)) {
                hideBottom = false;
                view.coverContainer.setVisibility(View.VISIBLE);
                view.loadCover(baseHolder.getExt().picUrl);
            } else {
                view.coverContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(baseHolder.getExt().bookName)) {
                hideBottom = false;
                view.contentText.setVisibility(View.VISIBLE);
                view.contentText.setText(baseHolder.getExt().bookName);
            } else {
                view.contentText.setVisibility(View.GONE);
            }
        }
        // With ext null, neither child's visibility is set here, but the whole bottom row is
        // hidden anyway.
        if (hideBottom) {
            view.bottomRow.setVisibility(View.GONE);
            view.setCardPadding(false);
        } else {
            view.bottomRow.setVisibility(View.VISIBLE);
            // The padding flag is true only when the cover is showing; a book name alone uses
            // false.
            if (view.coverContainer.getVisibility() == View.VISIBLE) {
                view.setCardPadding(true);
            } else {
                view.setCardPadding(false);
            }
        }
        view.titleText.setText(baseHolder.getTitle());
        view.timeText.setText(baseHolder.getPublishTime());
        // An isRead of 0 shows the dot; INVISIBLE keeps its space.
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
        presenter.onItemClick(view, position);
    }

    @Override
    public boolean onLongClick(View view) {
        if (presenter != null) {
            // Passes the touch point recorded by the item view so the presenter can place the menu
            // at it.
            presenter.showItemMenu(view, position, this.view.getTouchX(), this.view.getTouchY());
            return true;
        }
        return false;
    }
}
