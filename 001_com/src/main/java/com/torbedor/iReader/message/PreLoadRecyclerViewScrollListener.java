/*
 * Calls a load-more callback when a downward scroll brings the last visible row within
 * PRELOAD_COUNT rows of the end of the list. onScrolled passes only positive dy on to
 * loadMoreIfNeeded, which sets loading before it calls the listener. The loading flag stays true
 * until the caller calls setLoading(false), so only one request runs at a time.
 */
package com.torbedor.iReader.message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * description:上啦加载Listener
 */
public class PreLoadRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    public static final int PRELOAD_COUNT = 5;

    public boolean loading;//是否正在加载
    public boolean disabled;//是否停止做加载更多判断
    public int lastPosition;
    public OnLoadMoreListener listener;

    public PreLoadRecyclerViewScrollListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public final void loadMoreIfNeeded(RecyclerView recyclerView, int dy) {
        // The cast needs the RecyclerView to use a LinearLayoutManager or a subclass of it; any
        // other layout manager throws ClassCastException here.
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pastVisiblesItems = mLayoutManager.findLastVisibleItemPosition();
        if (listener != null) {
            if (!loading && !disabled
                    && dy > 0
                    && pastVisiblesItems >= (recyclerView.getAdapter().getItemCount() - 1) - PRELOAD_COUNT) {
                setLoading(true);
                // The row position that started this load is kept for the caller to read.
                lastPosition = pastVisiblesItems;
                listener.onLoadMore();
            }

        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        if (dy > 0) { //向上滑
            loadMoreIfNeeded(recyclerView, dy);
        }

        super.onScrolled(recyclerView, dx, dy);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
