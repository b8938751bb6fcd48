/*
 * Maps each item's style string to a numeric view type and builds the matching holder for that
 * type. getItemViewType looks up the item's getStyleName in mTypeMap, which the constructor builds
 * once. onCreateViewHolder turns the view type into a holder subclass, built with the shared
 * context and presenter. The bind methods hand the item and its position to the holder's bindData,
 * or to bindPayload for partial updates. The data list is held by reference, so the owner's
 * changes to it show up at the next count or bind after a notify call.
 */
package com.torbedor.iReader.message.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.message.data.BaseHolderBean;
import com.torbedor.iReader.message.holder.BaseViewHolder;
import com.torbedor.iReader.message.holder.BookUpdateMessageHolder;
import com.torbedor.iReader.message.holder.MsgActivityHolder;
import com.torbedor.iReader.message.holder.MsgAuthorMsgHolder;
import com.torbedor.iReader.message.holder.MsgCircleHolder;
import com.torbedor.iReader.message.holder.MsgCommunityHolder;
import com.torbedor.iReader.message.holder.MsgDivisionHolder;
import com.torbedor.iReader.message.holder.MsgGroupHolder;
import com.torbedor.iReader.message.holder.MsgNotificationHolder;
import com.torbedor.iReader.message.holder.MsgReadMsgHolder;
import com.torbedor.iReader.message.holder.MsgSubscribeHolder;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.HashMap;
import java.util.List;

/**
 * E must extend BaseHolderBean so that getStyleName can be called on every item.
 */
public class BaseRecyclerViewAdapter<E extends BaseHolderBean> extends RecyclerView.Adapter<BaseViewHolder> {

    //消息汇总
    public static final int TYPE_MSG_GROUP = 1000;
    //分割线
    public static final int TYPE_DIVISION = 1001;
    //订阅列表
    public static final int TYPE_SUBSCRIBE = 1002;
    //活动列表
    public static final int TYPE_ACTIVITY = 1003;
    //内容消息
    public static final int TYPE_BOOK = 1004;
    //书友圈消息
    public static final int TYPE_CIRCLE = 1005;
    //站内信消息
    public static final int TYPE_AUTHOR = 1006;
    //系统消息
    public static final int TYPE_NOTIFICATION = 1007;
    //社区消息
    public static final int TYPE_INTERACTION = 1008;
    //通用消息
    public static final int TYPE_GENERAL = 1009;
    //阅读器书架 章节更新
    public static final int TYPE_BOOK_UPDATE = 1010;
    /**
     * May be null; getItemCount treats null as an empty list.
     */
    public List<E> mMsgItemDatas;

    public Context mContext;
    /**
     * Style name to view type, filled from the STYLE_ and TYPE_ constant pairs.
     */
    public HashMap<String, Integer> mTypeMap;

    /**
     * These strings are compared with getStyleName; MsgResponseParser sets STYLE_MSG_GROUP on
     * every group entry it parses.
     */
    public static final String STYLE_MSG_GROUP = "msg_group";
    public static final String STYLE_DIVISION = "division";
    public static final String STYLE_SUBSCRIBE = "subscribe";
    public static final String STYLE_ACTIVITY = "activity";
    public static final String STYLE_BOOK = "book";
    public static final String STYLE_CIRCLE = "circle";
    public static final String STYLE_AUTHOR = "author";
    public static final String STYLE_NOTIFICATION = "notification";
    public static final String STYLE_INTERACTION = "interaction";
    public static final String STYLE_GENERAL = "general";
    public static final String STYLE_BOOK_UPDATE = "bookUpdate";

    public FragmentPresenter presenter;


    public BaseRecyclerViewAdapter(Context context, FragmentPresenter presenter, List<E> datas) {
        mContext = context;
        mMsgItemDatas = datas;
        this.presenter = presenter;
        mTypeMap = createTypeMap();
    }

    @Override
    public int getItemViewType(int position) {
        // A style that is not in the map, such as the "TYPE_NOTIFY" of NotifyHolderBean, or a null
        // style, gives -1, which onCreateViewHolder sends to its default branch.
        if (mTypeMap.containsKey(mMsgItemDatas.get(position).getStyleName())) {
            return mTypeMap.get(mMsgItemDatas.get(position).getStyleName());
        }

        return -1;
    }

    /**
     * Returns a new map on each call; it is final, so the constructor cannot call an overridden
     * version.
     */
    public final HashMap<String, Integer> createTypeMap() {

        HashMap<String, Integer> map = new HashMap<>();
        map.put(STYLE_MSG_GROUP, TYPE_MSG_GROUP);
        map.put(STYLE_DIVISION, TYPE_DIVISION);
        map.put(STYLE_SUBSCRIBE, TYPE_SUBSCRIBE);
        map.put(STYLE_ACTIVITY, TYPE_ACTIVITY);
        map.put(STYLE_BOOK, TYPE_BOOK);
        map.put(STYLE_CIRCLE, TYPE_CIRCLE);
        map.put(STYLE_AUTHOR, TYPE_AUTHOR);
        map.put(STYLE_NOTIFICATION, TYPE_NOTIFICATION);
        map.put(STYLE_INTERACTION, TYPE_INTERACTION);
        map.put(STYLE_GENERAL, TYPE_GENERAL);
        map.put(STYLE_BOOK_UPDATE, TYPE_BOOK_UPDATE);


        return map;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {

        // Payloads come from notifyItemChanged with a payload argument; an empty list means a full
        // rebind through the two-argument overload.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bindPayload(mMsgItemDatas.get(position), position, payloads);
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        if (holder != null)
            holder.bindData(mMsgItemDatas.get(position), position);

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // The parent is not passed to the holders; TYPE_INTERACTION and TYPE_GENERAL share
        // MsgCommunityHolder, and -1 or any unmapped type gets MsgNotificationHolder.
        switch (viewType) {
            case TYPE_MSG_GROUP:
                viewHolder = new MsgGroupHolder(mContext, presenter);
                break;
            case TYPE_DIVISION:
                viewHolder = new MsgDivisionHolder(mContext, presenter);
                break;
            case TYPE_SUBSCRIBE:
                viewHolder = new MsgSubscribeHolder(mContext, presenter);
                break;
            case TYPE_ACTIVITY:
                viewHolder = new MsgActivityHolder(mContext, presenter);
                break;
            case TYPE_CIRCLE:
                viewHolder = new MsgCircleHolder(mContext, presenter);
                break;
            case TYPE_NOTIFICATION:
                viewHolder = new MsgNotificationHolder(mContext, presenter);
                break;
            case TYPE_INTERACTION:
            case TYPE_GENERAL:
                viewHolder = new MsgCommunityHolder(mContext, presenter);
                break;
            case TYPE_BOOK:
                viewHolder = new MsgReadMsgHolder(mContext, presenter);
                break;
            case TYPE_BOOK_UPDATE:
                viewHolder = new BookUpdateMessageHolder(mContext, presenter);
                break;
            case TYPE_AUTHOR:
                viewHolder = new MsgAuthorMsgHolder(mContext, presenter);
                break;
            default:
                viewHolder = new MsgNotificationHolder(mContext, presenter);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mMsgItemDatas == null ? 0 : mMsgItemDatas.size();
    }

    /**
     * description:判断列表是否为空
     */
    public boolean isEmpty() {
        // True both for an empty list and for a null list.
        return getItemCount() == 0;
    }


    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

    }


}
