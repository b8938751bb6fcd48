/*
 * Base for paged store list pages driven by an ItemListPresenter. It builds the title bar, list
 * and refresh layout, then asks the presenter for pages and merges the results into the adapter.
 * The page field holds the last accepted page: load-more requests page + 1, swipe refresh resets
 * it to 1, and onPageLoaded accepts only a page above it. Results arrive through onPageLoaded and
 * onListLoaded, which post to handler and drop the result if the fragment is unavailable.
 * Subclasses supply the presenter through createPresenter, which is called again each time the
 * view is created.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.ui.view.widget.PauseOnScrollListener;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.SubjectListAdapter;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.ZYShadowBottomLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import fb.ListDataListener;

import java.util.List;

import mvp.ItemListPresenter;

public abstract class BaseListItemFragment<T extends ItemListPresenter, V> extends BaseListFragment implements ListDataListener<V>, View.OnClickListener {
    public static final String LABEL_KEY = "LABEL";
    public static final String TITLE_KEY2 = "TITLE";
    
    public BaseRVLoadMoreAdapter adapter;
    public int page = 0;
    public T presenter2;
    public String label;
    public boolean showTitle;
    
    public abstract T createPresenter();
    
    @Override
    public BaseRVLoadMoreAdapter createAdapter(){
        return new SubjectListAdapter(getActivity());
    }
    
    
    
    @Override
    public void onPageLoaded(int page, boolean hasMore, List<V> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) return;
                if (hasMore) {
                    // A page is accepted only if it is newer than the last accepted one. With page
                    // at 1, a result for page 2 moves page to 2 and is appended; a repeated result
                    // for page 2 is then dropped.
                    if (page > BaseListItemFragment.this.page) {
                        BaseListItemFragment.this.page = BaseListItemFragment.this.page + 1;
                    } else {
                        return;
                    }
                } else {
                    // When there are no more pages, the spinner is stopped and page resets to 1,
                    // but the list is still appended.
                    onHide();
                    BaseListItemFragment.this.page = 1;
                }
                adapter.addItems(list);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_iv_back) {
            BookStoreFragmentManager.getInstance().popFragment();
        }
    }

    @Override
    public void onListLoaded(List<V> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) return;
                onHide();
                // A whole-list result replaces the adapter's items instead of appending to them.
                adapter.replaceItems(list);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For the label, a saved state takes precedence over the arguments. The label is read
        // before any reuse of rootView, so it stays current even when the old view is returned.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if(bundle != null) {
            label = bundle.getString(LABEL_KEY);
        }
        // An existing root view is returned as is, so the views, adapter and listeners are not
        // built again while rootView is kept.
        if (rootView != null) {
            return rootView;
        }
        View view = inflater.inflate(R.layout.store_homepage_page_layout, null);
        rootView = attachGesture(view);
        initViews();
        presenter2 = createPresenter();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter2 != null) {
            presenter2.release();
        }
    }
    
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(LABEL_KEY, label);
        outState.putBoolean(TITLE_KEY2, showTitle);
        super.onSaveInstanceState(outState);
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any earlier presenter, including the one created in onCreateView, is released before a
        // new one is started with the label.
        if (presenter2 != null) {
            presenter2.release();
        }
        presenter2 = createPresenter();
        presenter2.start(label);
        if (rootView != null) {
            // With a root view, the first page is requested only while the adapter is empty;
            // without one, only while the adapter reports more data.
            if (adapter.getItemCount() == 0) {
                presenter2.load(false);
            }
        } else {
            if (adapter.hasMore) {
                presenter2.load(false);
            }
        }
    }

    @Override
    public void onRetry() {
        presenter2.load(false);
    }

    
    public void initViews() {
        shadowLayout = (ZYShadowBottomLinearLayout) findView(R.id.store_homepage_root);
        titleBar = (ZYTitleBar) findView(R.id.home_title);
        recyclerView = (RecyclerView) findView(R.id.home_page_recycleview);
        refreshLayout = (SwipeRefreshLayout) findView(com.vellelor.iReader.R.id.home_pull_loading);
        refreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.app_theme_color));
        Bundle arguments = getArguments();
        String title = null;
        if(arguments != null) {
            title = arguments.getString("TITLE_NAME", "");
            // The title shows unless the TITLE argument is false and no TITLE_NAME is given. With
            // no arguments at all, showTitle keeps its current value.
            showTitle = arguments.getBoolean(TITLE_KEY2, true) || !TextUtils.isEmpty(title);
        }
        if(showTitle){
            titleBar.setVisibility(View.VISIBLE);
            titleBar.findViewById(R.id.title_iv_back).setOnClickListener(this);
            if(!TextUtils.isEmpty(title)) {
                titleBar.setTitleText(title);
            }else{
                titleBar.setTitleRes(R.string.subject);
            }
            titleBar.adjustForStatusBar();
        } else {
            // Without a title, the root background and the bottom shadow are also removed.
            rootView.setBackgroundDrawable(null);
            titleBar.setVisibility(View.GONE);
            shadowLayout.hideShadow();
        }
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        PauseOnScrollListener pauseOnScroll = new PauseOnScrollListener(true, true);
        recyclerView.addOnScrollListener(pauseOnScroll);
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
        adapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more asks for the page after the last accepted one, while retry repeats the
                // current page.
                presenter2.load(page + 1, true,false);
                LOG.I("jdoe", "" + page);
            }

            @Override
            public void onRetry() {
                presenter2.load(page, true,true);
            }

            @Override
            public void onItemClick(View item) {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the page counter before reloading from the start.
                page = 1;
                presenter2.load(true);
            }
        });
    }
}
