/*
 * RecyclerView adapter that keeps a load-more footer, the loadMoreBean sentinel, as the last
 * element of items. Binding a footer with mLoadStatus 0 marks it 1 and posts onLoadMore. The
 * listener answers with addItems: a batch is inserted before the footer and the status goes back
 * to 0, while an empty batch sets 2. With hasMore true, an ended list keeps its footer and shows
 * the no-more text instead of removing it. setLoading sets -1, whose footer shows a retry text
 * that calls onRetry, and restoreLoadMore puts the footer back at the end with status 0.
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

public abstract class BaseRVLoadMoreAdapter<T extends LoadMoreBean> extends RecyclerView.Adapter<BaseRVHolder> {
    public final int VIEW_TYPE_LOAD_MORE = -8;
    @Nullable
    public List<T> items;
    public Activity activity;
    // 底部状态: -1 加载失败, 0 待加载, 1 加载中, 2 没有更多
    public T loadMoreBean;
    /**
     * When true, a footer whose status is 2 stays in the list and on screen with getNoMoreText.
     * When false, it is removed or hidden.
     */
    public boolean hasMore = false;

    public LoadMoreListener loadMoreListener;

    public BaseRVLoadMoreAdapter(Activity activity) {
        items = new ArrayList<>();
        this.activity = activity;
        loadMoreBean = createLoadMoreBean();
    }

    public abstract T createLoadMoreBean();

    public View createFooterView(Context context) {
        return View.inflate(context, R.layout.book_detail_list_footer, null);
    }

    public String getNoMoreText() {
        return APP.getString(R.string.tips_no_more_books);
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
        // The last position is the footer while loading can continue, or after the end when
        // hasMore is true. For example, with status 2 and hasMore false, the last position goes to
        // getItemType. With hasMore true, it is bound as the footer and shows the no-more text.
        if (position == getItemCount() - 1 && (loadMoreBean.mLoadStatus != 2 || hasMore)) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return getItemType(position);
    }

    public abstract int getItemType(int position);

    public boolean isListEmpty() {
        return items == null || items.isEmpty();
    }

    public List<T> getItems() {
        return items;
    }

    public Activity getActivity2() {
        return activity;
    }

    @Override
    public final void onBindViewHolder(final BaseRVHolder holder, int position) {
        if (getItemViewType(position) != VIEW_TYPE_LOAD_MORE) {
            onBindItemViewHolder(holder, position);
        } else {
            if(items == null){
                return;
            }
            // The status is read from the element at this position, so the footer sentinel has to
            // be the element there.
            final LoadMoreBean loadMoreBean = items.get(position);
            if (loadMoreBean.mLoadStatus == -1) {
                holder.getView(R.id.loading_progress).setVisibility(View.GONE);
                holder.getView(R.id.loading_net_error).setVisibility(View.VISIBLE);
                holder.getView(R.id.loading_net_error).setOnClickListener(view -> {
                    // The retry is handed to the listener, and the footer switches straight to the
                    // spinner while it runs.
                    loadMoreListener.onRetry();
                    holder.getView(R.id.loading_progress).setVisibility(View.VISIBLE);
                    holder.getView(R.id.loading_net_error).setVisibility(View.GONE);
                });
            } else if (loadMoreBean.mLoadStatus == 0) {
                holder.getView(R.id.loading_progress).setVisibility(View.VISIBLE);
                holder.getView(R.id.loading_net_error).setVisibility(View.GONE);
                // Setting status 1 before posting keeps a rebind from requesting the page twice.
                // Posting defers onLoadMore until the bind pass ends, so the listener's adapter
                // changes are not made mid-bind.
                loadMoreBean.mLoadStatus = 1;
                if(loadMoreListener != null){
                    holder.itemView.post(() -> loadMoreListener.onLoadMore());
                }
            } else if (loadMoreBean.mLoadStatus == 2) {
                // The spinner is hidden in both cases; hasMore only chooses between the no-more
                // text and a hidden footer.
                holder.getView(R.id.loading_progress).setVisibility(View.GONE);
                if(hasMore){
                    holder.itemView.setVisibility(View.VISIBLE);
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

    public abstract BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(BaseRVHolder holder, int position);

    public void addItems(List<T> beans) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // A non-empty batch that arrives after status 2 also lands here and is dropped. It takes
        // replaceItems or restoreLoadMore to set the status back to 0.
        if (beans == null || beans.isEmpty() || loadMoreBean.mLoadStatus == 2) {
            loadMoreBean.mLoadStatus = 2;
            if(hasMore){
                // With hasMore true the footer stays in the last slot, and redrawing it switches
                // it to the no-more text.
                notifyItemChanged(items.size() - 1);
            }else {
                if (items.remove(loadMoreBean)) {
                    // After removal, items.size() is the footer's old index. For example, 10 rows
                    // plus the footer leaves 10, and the removal is reported at 10.
                    notifyItemRemoved(items.size());
                }
            }
        } else {
            boolean hadFooter = items.remove(loadMoreBean);
            int start = items.size();
            items.addAll(beans);
            items.add(loadMoreBean);
            // For example, 10 items plus the footer, with 5 added, gives a size of 16 and an
            // insert of 5 reported at 10.
            notifyItemRangeInserted(start, hadFooter ? beans.size() : beans.size() + 1);
            // Status 0 makes the next bind of the footer request the following page.
            loadMoreBean.mLoadStatus = 0;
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
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void clearActivity() {
        this.activity = null;
    }

    /**
     * The footer is appended after the new list with status 0, so paging starts again from the
     * next footer bind.
     */
    public void replaceItems(List<T> items) {
        notifyItemRangeRemoved(0,items.size());
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        this.items.add(loadMoreBean);
        notifyDataSetChanged();
        loadMoreBean.mLoadStatus = 0;
    }

    /**
     * The footer stays when hasMore is true, so the full redraw shows the no-more text in its
     * place.
     */
    public void markLoadEnd() {
        if (items != null && !hasMore){
            items.remove(loadMoreBean);
        }
        loadMoreBean.mLoadStatus = 2;
        notifyDataSetChanged();
    }

    /**
     * This also drops the footer and keeps its status. A later non-empty addItems then finds no
     * footer and reports the batch plus one new footer as inserted.
     */
    public void clearItems() {
        if(items != null){
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Status -1 makes the footer show the error text with a retry click. Only the last position is
     * redrawn, and that is the footer when it is present.
     */
    public void setLoading(){
        loadMoreBean.mLoadStatus = -1;
        if(items != null){
            notifyItemChanged(items.size() - 1);
        }
    }

    /**
     * Callbacks from the footer. Only onLoadMore and onRetry must be implemented; the others
     * default to doing nothing.
     */
    public interface LoadMoreListener {
        void onLoadMore();

        default void onFooterBound(View view) {
        }

        /** A data row was clicked (adapters that forward row clicks). */
        default void onItemClick(View view) {
        }

        /**
         * 点击错误文字进行重新获取
         */
        void onRetry();
    }

    /**
     * The footer moves to the end with status 0 even after the list has ended. Nothing happens
     * while items is null.
     */
    public void restoreLoadMore() {
        if (items != null) {
            items.remove(loadMoreBean);
            loadMoreBean.mLoadStatus = 0;
            items.add(loadMoreBean);
            notifyDataSetChanged();
        }
    }
}
