/*
 * Base screen for a paged list with pull-to-refresh and a failure view. onCreate sets the layout
 * and calls initViews, which looks up the refresh layout, the pinned list and the title bar, then
 * runs the afterInitViews hook before checking isListEmpty. Subclasses supply loadData and
 * isListEmpty. A swipe resets pageIndex to 1 before reloading, and the failure view's retry hides
 * itself and calls loadData again.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.ui.view.ViewLoadMorePinned;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

public abstract class ZYBaseListActivity extends ActivityBase implements View.OnClickListener {
    public ZYSwipeRefreshLayout refreshLayout;
    public NoDataView noDataView;
    public ViewLoadMorePinned pinnedListView;
    /**
     * Page counter for loadData; it starts at 1, and the refresh listener sets it back to 1 before
     * each reload.
     */
    public int pageIndex = 1;
    public ZYTitleBar titleBar;

    public abstract void loadData();

    public abstract boolean isListEmpty();

    public void showNoData() {
        // Posting to the UI thread lets this be called from a loading callback on another thread;
        // the spinner is stopped first so it does not keep running over the failure view.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                // The retry handler hides the failure view before reloading, so a second failure
                // can show it again through this same method.
                noDataView.showLoadFailed(v -> {
                    noDataView.setVisibility(View.GONE);
                    loadData();
                });
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }


    public void afterInitViews() {
        //subclass overwrite
    }


    public void initViews() {
        refreshLayout = findViewById(R.id.refresh);
        pinnedListView = findViewById(R.id.listview_pinned);
        pinnedListView.setShadowVisible(false);
        // The list starts invisible; nothing in this class makes it visible again.
        pinnedListView.setVisibility(View.INVISIBLE);
        titleBar = findViewById(R.id.public_top);
        // The hook runs before noDataView is looked up, so a subclass override must not rely on
        // that field here. It also runs before isListEmpty, so data it prepares counts in that
        // check.
        afterInitViews();
        if (isListEmpty()) {
            pinnedListView.initLoadMore();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadData();
            }
        });
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
    }

    @Override
    public void onClick(View view) {
        // Only the retry button id triggers a reload; other clicks routed here are ignored.
        if (view.getId() == R.id.online_error_btn_retry) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_record_layout);
        initViews();
    }
}
