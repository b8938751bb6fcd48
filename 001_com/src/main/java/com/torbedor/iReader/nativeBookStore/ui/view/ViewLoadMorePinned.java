/*
 * A pinned-section list that adds a footer row and listens to its own scrolling to ask for more
 * data. After initLoadMore, onScroll records the last visible position and forwards to
 * scrollCallback. When scrolling comes to rest with the last adapter position visible and a footer
 * attached, loadMore notifies the OnLoadMoreListener. Hiding the footer leaves it attached, so
 * only removeFooter stops that check from passing.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.read.R;

public class ViewLoadMorePinned extends PinnedSectionListView implements AbsListView.OnScrollListener{
    public View footerView;

    public OnLoadMoreListener loadMoreListener;

    public OnScrollIdleListener scrollIdleListener;

    public int lastVisibleIndex;

    public ScrollCallback scrollCallback;

    public boolean hasAddBooksFootView;


    public ViewLoadMorePinned(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewLoadMorePinned(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void addFooter() {
        footerView = View.inflate(getContext(), R.layout.book_detail_list_footer, null);
        addFooterView(footerView);
    }

    /**
     * Add loading more view to listview
     */
    public void initLoadMore() {
        addFooter();
        // Without this call the list is not its own scroll listener, so lastVisibleIndex is never
        // updated and loadMore is never triggered by scrolling.
        setOnScrollListener(this);
    }

    public void setHasAddBooksFootView(boolean hasAddbooks) {
        this.hasAddBooksFootView = hasAddbooks;
    }

    /**
     * Hide loading more view
     */
    public void hideLoadingView() {
        //隐藏加载更多尾布局
        if (footerView != null)
            footerView.setVisibility(View.GONE);
    }

    public void removeFooter() {
        removeFooterView(footerView);
    }

    public void hideFooterIndicator() {
        //隐藏加载更多
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first item 15 with 6 visible gives 20, the position compared with the
        // adapter count once scrolling stops.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        if (scrollCallback != null) {
            scrollCallback.onScroll();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The idle listener is called when touch scrolling or a fling starts, not when scrolling
        // stops.
        if(scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING){
            if(scrollIdleListener != null){
                scrollIdleListener.onScrollIdle();
            }
        }

        // 停止滑动。
        if(scrollState == SCROLL_STATE_IDLE){
            // For example, an adapter count of 21 needs lastVisibleIndex 20. A footer set to GONE
            // still counts in getFooterViewsCount.
            if (getAdapter() != null && lastVisibleIndex == getAdapter().getCount() - 1
                    && getFooterViewsCount() > 0) {
                loadMore();
            }
        }
    }

    /**
     * Does nothing when no OnLoadMoreListener is set, and it can also be called directly.
     */
    public void loadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }

    }

    public void hideLoadingFooter() {
        //隐藏加载更多尾布局
        if (footerView != null)
            footerView.setVisibility(View.GONE);
    }

    /**
     * Load More Listener
     */
    public interface OnLoadMoreListener {
        /**
         * Called when the list is scrolled to the bottom
         */
        void onLoadMore();

    }

    public void setILoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setIOnScrollIdleListener(OnScrollIdleListener listener){
        scrollIdleListener = listener;
    }



    public interface OnScrollIdleListener{
        void onScrollIdle();
    }

    public void setIOnScrollListener(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public interface ScrollCallback {
        void onScroll();

    }
}
