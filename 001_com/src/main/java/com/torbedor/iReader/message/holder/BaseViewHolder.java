/*
 * Base item holder for the message lists: it keeps the item view and presenter it is given, and
 * subclasses override bindData, bindPayload and recycle as needed; every hook here does nothing.
 */
package com.torbedor.iReader.message.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.message.data.BaseHolderBean;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.List;

/**
 * @Description class 描述 所有ViewHold基类
 */
public class BaseViewHolder<V extends View, P extends FragmentPresenter, T extends BaseHolderBean> extends RecyclerView.ViewHolder{
    public V view;
    public P presenter;

    public BaseViewHolder(V v, P p) {
        super(v);
        view = v;
        this.presenter = p;
        // Runs during construction, so a subclass override executes before that subclass's own
        // fields are initialized.
        initView(v);
    }

    public void initView(V v) {

    }

    /**
     * 加载item数据
     */
    public void bindData(T baseHolder, int position) {

    }

    /**
     * 添加细微改变时触发的方法
     */
    public void bindPayload(T baseHolder, int position, List<Object> payload) {

    }

    public void recycle() {

    }
}
