package com.torbedor.iReader.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout; when a refreshable view is set, a pull starts only once that view is
 * scrolled to its top, wherever it sits inside the layout.
 */
public class ZYSwipeRefreshLayout extends SwipeRefreshLayout {

    private View refreshableView;

    public ZYSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ZYSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshableView(View view) {
        refreshableView = view;
    }

    @Override
    public boolean canChildScrollUp() {
        if (refreshableView != null) {
            return refreshableView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    /** Shows the spinner without a pull; the refresh listener is not called. */
    public void startRefreshing() {
        setRefreshing(true);
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    public void beginRefresh() {
        startRefreshing();
    }

    public void finishRefresh() {
        stopRefreshing();
    }
}
