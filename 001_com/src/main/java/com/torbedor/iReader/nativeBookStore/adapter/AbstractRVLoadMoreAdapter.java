/*
 * RecyclerView adapter that keeps a load-more footer as an ordinary element of items, normally the
 * last one. The footer is the loadMoreBean sentinel, and its status drives both the view type and
 * the binding. Binding a footer whose status is 0 marks it 1 and posts onLoadMore. The listener is
 * expected to answer with addItems, which puts the footer back at the end with status 0, or ends
 * the list with status 2 and removes the footer. showLoadError and retryLoadMore switch the footer
 * between the error state and the pending state.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreStatusBean;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRVLoadMoreAdapter<T extends LoadMoreStatusBean> extends RecyclerView.Adapter<BaseRVHolder> {
    public Activity activity;
    public List<T> items;
    // 底部状态: -1 加载失败, 0 待加载, 1 加载中, 2 没有更多
    public T loadMoreBean;

    /**
     * Reserved view type for the footer. Rows must not use -8 as their getItemType, or they would
     * be created and bound as footers.
     */
    public final int VIEW_TYPE_LOAD_MORE = -8;
    /**
     * Holds the listener interface nested in BaseRVLoadMoreAdapter, not the LoadMoreListener
     * declared at the bottom of this class.
     */
    public BaseRVLoadMoreAdapter.LoadMoreListener loadMoreListener;

    public AbstractRVLoadMoreAdapter(Activity activity) {
        items = new ArrayList<>();
        this.activity = activity;
        loadMoreBean = createLoadMoreBean();
    }

    public abstract T createLoadMoreBean();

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
        // Only the last position can be the footer, and only while the status is not 2. For
        // example, 10 rows plus the footer gives 11 items, so position 10 is the footer. Once the
        // status is 2, the last position goes to getItemType.
        if (position == getItemCount() - 1 && loadMoreBean.getLoadStatus() != 2) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return getItemType(position);
    }

    public abstract int getItemType(int position);

    public List<T> getItems() {
        return items;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public final void onBindViewHolder(final BaseRVHolder holder, int position) {
        if (getItemViewType(position) != VIEW_TYPE_LOAD_MORE) {
            bindItemViewHolder(holder, position);
        } else {
            // The status is read from the element at this position, so the footer sentinel has to
            // be the element there.
            final LoadMoreStatusBean loadMoreBean = items.get(position);
            if (loadMoreBean.getLoadStatus() == -1) {
                holder.getView(R.id.loading_progress).setVisibility(View.GONE);
                holder.getView(R.id.loading_net_error).setVisibility(View.VISIBLE);
                holder.getView(R.id.loading_net_error).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A retry click hands the reload to the listener and switches the footer
                        // straight back to the spinner.
                        loadMoreListener.onRetry();
                        holder.getView(R.id.loading_progress).setVisibility(View.VISIBLE);
                        holder.getView(R.id.loading_net_error).setVisibility(View.GONE);
                    }
                });
            } else if (loadMoreBean.getLoadStatus() == 0) {
                holder.getView(R.id.loading_progress).setVisibility(View.VISIBLE);
                holder.getView(R.id.loading_net_error).setVisibility(View.GONE);
                // Setting status 1 before posting means a rebind of the same footer does not
                // request the page a second time. Posting delays onLoadMore until the current bind
                // pass is over, so the listener can change the adapter without notifying it
                // mid-bind.
                loadMoreBean.setLoadStatus(1);
                if(loadMoreListener != null){
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreListener.onLoadMore();
                        }
                    });
                }
            } else if (loadMoreBean.getLoadStatus() == 2) {
                holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    public abstract BaseRVHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(BaseRVHolder holder, int position);

    public void addItems(List<T> beans) {
        // This branch also catches a non-empty batch that arrives after the list has ended, so
        // that batch is dropped. After the footer is removed, items.size() equals its old index.
        // For example, 10 rows plus the footer leaves 10 rows, and the removal is reported at 10.
        if (beans == null || beans.isEmpty() || loadMoreBean.getLoadStatus() == 2) {
            loadMoreBean.setLoadStatus(2);
            if (items.remove(loadMoreBean)) {
                notifyItemRemoved(items.size());
            }
        } else {
            // The footer is taken out and re-added so it stays after the new items. For example,
            // 10 items plus the footer, with 5 added, gives a size of 16 and a notified insert of
            // 5 at index 10.
            boolean hadFooter = items.remove(loadMoreBean);
            int start = items.size();
            items.addAll(beans);
            items.add(loadMoreBean);
            notifyItemRangeInserted(start, hadFooter ? beans.size() : beans.size() + 1);
            // Putting the status back to 0 makes the next bind of the footer request the following
            // page.
            loadMoreBean.setLoadStatus(0);

        }
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            // The footer is inflated with the application context and no parent, so it has no
            // layout params until these are set. MATCH_PARENT makes it span the full width of the
            // list.
            View view = createFooterView(APP.getAppContext());
            RecyclerView.LayoutParams paras = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(paras);
            return BaseRVHolder.create(activity, view);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    public View createFooterView(Context context) {
        return View.inflate(context, R.layout.book_detail_list_footer, null);
    }


    public void setLoadMoreListener(BaseRVLoadMoreAdapter.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void clearActivity() {
        this.activity = null;
    }

    /**
     * The footer goes back at the end with status 0, so the next bind of the footer starts paging
     * again. The full data-set change then redraws every row.
     */
    public void replaceItems(List<T> items) {
        notifyItemRangeRemoved(0, items.size());
        this.items.clear();
        this.items.addAll(items);
        this.items.add(loadMoreBean);
        notifyDataSetChanged();
        loadMoreBean.setLoadStatus(0);
    }

    /**
     * This removes the footer and marks the end. Any later addItems call is then ignored by the
     * status-2 branch.
     */
    public void markLoadEnd() {
        items.remove(loadMoreBean);
        loadMoreBean.setLoadStatus(2);
        notifyDataSetChanged();
    }

    /**
     * This also drops the footer without changing its status. If addItems then receives a batch,
     * hadFooter is false, so the batch plus a new footer is reported as inserted.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * This redraws the last position, which shows the retry view when that position is the footer.
     */
    public void showLoadError() {
        loadMoreBean.setLoadStatus(-1);
        notifyItemChanged(items.size() - 1);
    }

    /**
     * The footer moves to the end with status 0, so its next bind calls onLoadMore again.
     */
    public void retryLoadMore() {
        items.remove(loadMoreBean);
        loadMoreBean.setLoadStatus(0);
        items.add(loadMoreBean);
        notifyDataSetChanged();
    }

    /**
     * Callbacks an owner of the list implements. In this class, onLoadMore is posted from the
     * footer bind and onRetry is called from the error view's click.
     */
    public interface LoadMoreListener {
        void onLoadMore();

        void onFooterBound(View view);

        void onRetry();
    }
}
