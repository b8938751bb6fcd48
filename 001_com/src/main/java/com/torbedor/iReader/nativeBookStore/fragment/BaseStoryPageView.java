/*
 * Abstract base for story list pages. BaseListener callbacks switch the page between the refresh
 * spinner, the RecyclerView and a lazily inflated error view. Every change is posted to rootView,
 * so it runs on the UI thread's queue whatever thread calls in. Subclasses supply the load-more
 * adapter and the retry action, and the error view's retry button calls retryLoad.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellelor.iReader.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.ui.extension.view.ZYShadowBottomLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

import fb.BaseListener;

import presenter.ChatStoryController;

public abstract class BaseStoryPageView extends BookStoreFragmentBase implements BaseListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public View errorView;
    public ZYTitleBar titleBar;
    public ZYShadowBottomLinearLayout bottomBar;
    public static final String TITLE_KEY = "TITLE";

    public ChatStoryController presenter;

    public int loadState = 0;

    public boolean isLoading;

    @Override
    public void onShowChanged(final boolean isLaunch) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (!isLaunch) {
                    refreshLayout.setRefreshing(true);
                }
            }
        });
    }

    @Override
    public void onShow() {  //展示内容页
        rootView.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.VISIBLE);
                // The error view is hidden in a second post, so it runs after the list becomes
                // visible. errorView stays null until the first non-launch failure inflates it.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorView != null) {
                            errorView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onToggle(final boolean isLaunch) { //展示错误页
        // onHide queues its own spinner stop ahead of this runnable.
        onHide();
        rootView.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                if (!isLaunch){
                    // The ViewStub is inflated only once. Later failures reuse the stored
                    // errorView and its retry listener.
                    if (errorView == null){
                        ViewStub errorViewStub = (ViewStub) findView(R.id.store_loading_error);
                        errorView = errorViewStub.inflate();
                        TextView retry = errorView.findViewById(R.id.online_error_btn_retry);
                        String text = APP.getString(R.string.cartoon_chapter_load_error);
                        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
                        ForegroundColorSpan colorSpanRed = new ForegroundColorSpan(APP.getAppContext().getResources().getColor(R.color.md_text_color));
                        // The text after the first full-width comma gets md_text_color, and the
                        // part before it keeps the button colour. With no comma, indexOf gives -1,
                        // so the span starts at 0 and colours the whole text.
                        int index = text.indexOf('，');
                        retry.setTextColor(APP.getAppContext().getResources().getColor(R.color.cartoon_bookmark_page));
                        spannable.setSpan(colorSpanRed, index + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        retry.setText(spannable);
                        retry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retryLoad();
                            }
                        });
                    }
                    errorView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                }else{
                    // On launch, no error view is shown; the list stays visible and the load-more
                    // footer is set to loading.
                    recyclerView.setVisibility(View.VISIBLE);
                    getLoadMoreAdapter().setLoading();
                }
            }
        });

    }


    @Override
    public void onHide() { //停止刷新动画
        rootView.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * onToggle calls setLoading on this adapter after a launch-time failure.
     */
    public abstract BaseRVLoadMoreAdapter getLoadMoreAdapter();

    /**
     * Called from the error view's retry button.
     */
    public abstract void retryLoad();

}
