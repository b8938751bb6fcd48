package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.view.View;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgSubscribeView;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import presenter.MessageBasePresenter;

import app.util2.StringUtil;

/**
 * @Description class 描述 订阅消息视图
 */
public class MsgSubscribeHolder extends BaseViewHolder<MsgSubscribeView, MessageBasePresenter, MsgItemData> implements View.OnClickListener, View.OnLongClickListener {

    public int position;

    public MsgSubscribeHolder(Context context, FragmentPresenter p) {
        super(new MsgSubscribeView(context), (MessageBasePresenter) p);
    }

    @Override
    public void bindData(MsgItemData baseHolder, int position) {
        super.bindData(baseHolder, position);
        this.position = position;
        MsgItemData.MsgExt ext = baseHolder.getExt();
        view.setAvatar(ext != null ? ext.avatar : null);
        view.titleView.setText(baseHolder.getTitle());
        view.subtitleView.setText(baseHolder.getTitleFormat());
        String tag = ext != null ? ext.source : null;
        view.tagView.setVisibility(StringUtil.isEmpty(tag) ? View.GONE : View.VISIBLE);
        view.tagView.setText(tag);
        view.contentView.setText(StringUtil.isEmpty(baseHolder.getContentFormat()) ? baseHolder.getContent() : baseHolder.getContentFormat());
        view.footerLeftView.setText(ext != null ? ext.bookName : null);
        view.footerRightView.setText(baseHolder.getPublishTime());
        view.avatarView.setPointVisible(baseHolder.getIsRead() == 0);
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
            presenter.showItemMenu(view, position, this.view.getTouchX(), this.view.getTouchRawY());
            return true;
        }
        return false;
    }
}
