/*
 * RecyclerView adapter that always treats the last element of items as the footer and reads its
 * state from that element's mLoadStatus. There is no separate sentinel field, so callers must keep
 * a LoadMoreBean in the last slot. Binding a pending footer only marks it as loading, and
 * setLoadMoreListener and onLoadError have empty bodies, so this class never calls back to load a
 * page. items may be null; each method either recreates the list or checks for null.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMoreAdapter<T extends LoadMoreBean> extends RecyclerView.Adapter<BaseRVHolder> {
    /**
     * Footer view type; rows must not return -8 from getItemType.
     */
    public final int VIEW_TYPE_LOAD_MORE = -8;
    @Nullable
    public List<T> items;
    public Activity activity;
    /**
     * Decides how a footer with status 2 is shown: true keeps it visible with the no-more text,
     * false hides its item view.
     */
    public boolean hasMore = false;

    public BaseLoadMoreAdapter(Activity activity) {
        items = new ArrayList<>();
        this.activity = activity;
    }

    public boolean isListEmpty() {
        return items == null || items.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (getItems() == null) {
            return 0;
        } else {
            return getItems().size();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The last position is always given the footer view type, whatever its status. For
        // example, with 5 elements, position 4 is bound as the footer and positions 0 to 3 go to
        // getItemType.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return getItemType(position);
    }

    public abstract int getItemType(int position);

    public List<T> getItems() {
        return items;
    }

    public Activity getActivity2() {
        return activity;
    }

    @Override
    public final void onBindViewHolder(final BaseRVHolder holder, int position) {
        if (getItemViewType(position) != VIEW_TYPE_LOAD_MORE) {
            bindItemViewHolder(holder, position);
        } else {
            if(items == null){
                return;
            }
            // 底部状态: -1 加载失败, 0 待加载, 1 加载中, 2 没有更多
            final LoadMoreBean loadMoreBean = items.get(position);
            if (loadMoreBean.mLoadStatus == -1) {
                holder.getView(R.id.loading_progress).setVisibility(View.GONE);
                holder.getView(R.id.loading_net_error).setVisibility(View.VISIBLE);
                // Clicking the error text only switches back to the spinner; this class makes no
                // reload request.
                holder.getView(R.id.loading_net_error).setOnClickListener(view -> {
                    holder.getView(R.id.loading_progress).setVisibility(View.VISIBLE);
                    holder.getView(R.id.loading_net_error).setVisibility(View.GONE);
                });
            } else if (loadMoreBean.mLoadStatus == 0) {
                holder.getView(R.id.loading_progress).setVisibility(View.VISIBLE);
                holder.getView(R.id.loading_net_error).setVisibility(View.GONE);
                // Status 1 keeps a later rebind out of the pending branch; no page is requested
                // here.
                loadMoreBean.mLoadStatus = 1;
            } else if (loadMoreBean.mLoadStatus == 2) {
                holder.getView(R.id.loading_progress).setVisibility(View.GONE);
                if(hasMore){
                    holder.itemView.setVisibility(View.VISIBLE);
                    // The error text view doubles as the no-more label. A layout without that id
                    // skips the text and shows only the visible footer.
                    TextView textView = (TextView) holder.getView(R.id.loading_net_error);
                    if(textView != null){
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(getNoMoreText());
                    }
                }else {
                    holder.itemView.setVisibility(View.GONE);
                }
            }
        }
    }

    public abstract BaseRVHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(BaseRVHolder holder, int position);

    /**
     * The listener argument is discarded, so no load-more callback is ever registered on this
     * adapter.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListsner) {
    }

    public void addItems(List<T> beans) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // An empty batch never removes anything from items. It only sends a change
        // notification for the last position.
        if (beans == null || beans.isEmpty()) {
            notifyItemChanged(items.size() - 1);
        } else {
            // A batch is appended after the current last element, so the element that was the
            // footer slot becomes an ordinary row position.
            items.addAll(beans);
            // The start index is the size before the batch. For example, with 10 items and 5 added,
            // size becomes 15 and the insert is reported at 10.
            notifyItemRangeInserted(items.size() - beans.size(), beans.size());
        }
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            View view = createFooterView(APP.getAppContext());
            RecyclerView.LayoutParams paras = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(paras);
            // The holder is created with the adapter's Activity, which is null after
            // clearActivity.
            return BaseRVHolder.create(activity, view);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    public View createFooterView(Context context) {
        return View.inflate(context, R.layout.book_detail_list_footer, null);
    }

    public void clearActivity() {
        this.activity = null;
    }

    /**
     * Unlike refreshData, this skips the redraw when items is null.
     */
    public void refreshIfNotNull() {
        if (items != null) {
            notifyDataSetChanged();
        }
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void onLoadError() {
    }

    /**
     * The new list is copied in as it is, with no footer added, so its own last element becomes
     * the footer position.
     */
    public void replaceItems(List<T> list) {
        notifyItemRangeRemoved(0,list.size());
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Text shown in the footer when the status is 2 and hasMore is true; subclasses can override
     * it.
     */
    public String getNoMoreText() {
        return APP.getString(R.string.tips_no_more_books);
    }

    /**
     * The redraw happens even when items is null, which leaves the count at 0.
     */
    public void clearItems() {
        if(items != null){
            items.clear();
        }
        notifyDataSetChanged();
    }

    public interface LoadMoreListener {
        void onLoadMore();

        void onFooterBound(View view);

        void onRetry();
    }
}
