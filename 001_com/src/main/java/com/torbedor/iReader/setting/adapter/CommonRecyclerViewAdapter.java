/*
 * Lists items by their style name: getItemViewType looks the name up in a map built once in the
 * constructor, and onCreateViewHolder turns every view type into a NotifyViewHolder. Binding
 * passes the item and its position to the holder's bindData, or to bindPayload when a partial
 * update carries payloads. The presenter must be a BookUpdatePresenter, because each holder
 * creation casts it to that type. A null items list counts as zero rows.
 */
package com.torbedor.iReader.setting.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.message.data.BaseHolderBean;
import com.torbedor.iReader.message.holder.BaseViewHolder;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.HashMap;
import java.util.List;

import notify.BookUpdatePresenter;

public class CommonRecyclerViewAdapter<E extends BaseHolderBean> extends RecyclerView.Adapter<BaseViewHolder> {

    public Context mContext;
    public List<E> items;
    public FragmentPresenter presenter;

    /**
     * Maps an item's style name to its view type and is filled once by createViewTypeMap in the
     * constructor.
     */
    public HashMap<String, Integer> viewTypes;
    public final static String NOTIFY_TYPE_NAME = "TYPE_NOTIFY";
    public final static int NOTIFY_VIEW_TYPE = 1005;


    public CommonRecyclerViewAdapter(Context context, FragmentPresenter basePresenter, List<E> data) {
        this.mContext = context;
        this.items = data;
        this.presenter = basePresenter;
        this.viewTypes = createViewTypeMap();
    }

    @Override
    public int getItemViewType(int position) {
        // An item whose style name is "TYPE_NOTIFY" gets 1005; any other name gets -1.
        if (viewTypes.containsKey(items.get(position).getStyleName())) {
            return viewTypes.get(items.get(position).getStyleName());
        }
        return -1;
    }

    /**
     * 创建被各个需要展示的holder对应的视图层级
     */
    public final HashMap<String, Integer> createViewTypeMap() {
        // Only the notify style is registered, so getItemViewType returns 1005 for it and -1 for
        // every other style.
        HashMap<String, Integer> typeMap = new HashMap<>();
       typeMap.put(NOTIFY_TYPE_NAME,NOTIFY_VIEW_TYPE);
        return typeMap;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Without payloads the holder gets a full rebind through the two-argument overload; with
        // payloads only bindPayload runs, with the same item.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bindPayload(items.get(position), position, payloads);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches build the same holder, so 1005, -1 and any other view type all get a
        // NotifyViewHolder.
        if (viewType == NOTIFY_VIEW_TYPE) {
            return new NotifyViewHolder(mContext, (BookUpdatePresenter) presenter);
        }

        return new NotifyViewHolder(mContext, (BookUpdatePresenter) presenter);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // A null holder is skipped, so no item is bound for that position.
        if (holder != null) {
            holder.bindData(items.get(position), position);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

}
