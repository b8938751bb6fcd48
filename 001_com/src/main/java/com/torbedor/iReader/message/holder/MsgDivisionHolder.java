/*
 * Provides a spacer row between message categories: a full-width view 8dp tall filled with a light
 * gray. With no bindData override, binding changes nothing.
 */
package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import presenter.MessageBasePresenter;

/**
 * @Description class 描述 消息分类切割线view（间隔8dp）
 */
public class MsgDivisionHolder extends BaseViewHolder<View, MessageBasePresenter, MsgItemData> {

    public MsgDivisionHolder(Context context, FragmentPresenter p) {
        super(createView(context), (MessageBasePresenter) p);
    }

    public static View createView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xfff5f5f5);
        // Uses the list's own layout params type, with the 8dp height converted through
        // Util.dipToPixel2.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Util.dipToPixel2(8));
        view.setLayoutParams(layoutParams);
        return view;
    }
}
