/*
 * Base for book store list pages. It reacts to presenter callbacks by switching between a
 * pull-to-refresh spinner, the list, and an error view that is inflated only when first needed.
 * Every callback posts its view changes to handler, so it can be called from any thread.
 * Subclasses supply the adapter and the retry action.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.ui.extension.view.ZYShadowBottomLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import fb.BaseListener;

import ib.SubjectListPresenter;

public abstract class BaseListFragment extends BookStoreFragmentBase implements BaseListener {
    public static final String TITLE_KEY = "TITLE";
    public int pageIndex = 0;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ZYShadowBottomLinearLayout shadowLayout;
    public View errorView;
    public SubjectListPresenter presenter;
    public boolean isInitialized;
    public ZYTitleBar titleBar;

    public abstract void onRetry();
    
    public abstract BaseRVLoadMoreAdapter createAdapter();
    
    @Override
    public void onShowChanged(boolean append) {
        // Only a non-append change shows the spinner; an append leaves the spinner as it is.
        handler.post(() -> {
            if(!append)
                refreshLayout.setRefreshing(true);
        });
    }

    @Override
    public void onShow() {
        handler.post(() -> {
            refreshLayout.setRefreshing(false);
            recyclerView.setVisibility(View.VISIBLE);
            // The error view is hidden in a second posted message, which runs after the list has
            // been made visible.
            handler.post(() -> {
                if(errorView != null){
                    errorView.setVisibility(View.GONE);
                }
            });
        });
    }

    @Override
    public void onHide() {
        handler.post(() -> refreshLayout.setRefreshing(false));
    }
    
    @Override
    public void onToggle(boolean empty) {
        onHide();
        handler.post(() -> {
            refreshLayout.setRefreshing(false);
            // When empty is true, the list stays visible and the load-more adapter is put into its
            // loading state; the error view is not shown.
            if (empty) {
                recyclerView.setVisibility(View.VISIBLE);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if(adapter instanceof BaseRVLoadMoreAdapter){
                    ((BaseRVLoadMoreAdapter) adapter).setLoading();
                }
            } else {
                // The error stub is inflated once and its retry button is wired to onRetry. Later
                // calls reuse the same view.
                if (errorView == null) {
                    ViewStub stub = (ViewStub) findView(R.id.store_loading_error);
                    errorView = stub.inflate();
                    TextView errorText = errorView.findViewById(R.id.online_error_btn_retry);
                    errorText.setOnClickListener(view -> onRetry());
                }
                errorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
        });
    }
}
