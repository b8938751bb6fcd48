/*
 * Builds the community post square as a two-page ViewPager of comment lists. Each page has its own
 * list adapter, pull-to-refresh layout and network-error view, kept at the page's index in
 * parallel arrays. initViews reads the arguments, creates a CourtyardMainPresenter for either a
 * post type or a user, and decides whether the tab strip and write button are shown.
 * CourtyardPagerAdapter builds pages lazily, and building a page starts its first refresh through
 * the presenter. The presenter reports back by page index through the CourtyardMainView callbacks,
 * and each callback posts its UI work to handler.
 */
package com.torbedor.iReader.bookclub.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReader.R;
import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.bookclub.adapter.CourtyardCommentListAdapter;
import com.torbedor.iReader.bookclub.view.BasePublishWindow;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.window.WindowControl;

import app.search.stat.SearchParams;

import app.ui.NetErrorView;

import jd.TabLayoutUtil;

import model.BookItem2;
import courtyard.CommentListItem;

import java.util.ArrayList;
import java.util.List;

import views.CourtyardMainView;

import presenters.CourtyardMainPresenter;

/**
 * 书友圈的主页面，社区的发帖广场页面
 *
 */
public class CourtyardMainFragment extends BookStoreFragmentBase implements CourtyardMainView {

    /**
     * Argument key for the starting post type, read in initViews; a missing value means
     * POST_TYPE_NEW.
     */
    public static final String POST_TYPE_KEY = "post_type";
    /**
     * Argument key for a user string; a non-empty value builds the presenter for that user and
     * hides the tabs.
     */
    public static final String USER_KEY = "USER";
    /**
     * Created in initViews, so anything that uses it, including setInitialData, must run after
     * onViewCreated has called initViews.
     */
    public CourtyardMainPresenter presenter;
    //发贴类型，默认最新帖子
    public static final int POST_TYPE_NEW = 0;
    public static final int POST_TYPE_HOT = 1;
    /**
     * Stays 0, which is POST_TYPE_NEW, when there are no arguments, because Java zero-initializes
     * int fields.
     */
    public int postType;

    public ZYTitleBar titleBar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public View commentButton;

    /**
     * Indexed by page position 0 and 1. This length is also the page count that
     * CourtyardPagerAdapter reports, and the three arrays below use the same indexing.
     */
    public View[] pageViews = new View[2];
    public CourtyardCommentListAdapter[] commentAdapters = new CourtyardCommentListAdapter[2];
    /**
     * Each slot stays null until its page is built in createPageView, which is why the load
     * callbacks null-check it.
     */
    public NetErrorView[] loadingViews = new NetErrorView[2];
    public SwipeRefreshLayout[] refreshLayouts = new SwipeRefreshLayout[2];

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is returned only while it is detached; if it still has a parent, a fresh
        // layout is inflated, because a view cannot be added to a second parent.
        if (rootView != null && rootView.getParent() == null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.courtyard_main_layout, null);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before setInitialData below, because it is what creates presenter.
        initViews();
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name", getPageName()));
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable("DATA") != null) {
            // Unchecked cast: the DATA argument must hold a serialized List<BookItem2>.
            setInitialData((List<BookItem2>)bundle.getSerializable("DATA"));
        }
    }

    private void initViews() {
        titleBar = (ZYTitleBar) findView(R.id.public_top);
        titleBar.adjustForStatusBar();
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookStoreFragmentManager.getInstance().popFragment();
            }
        });
        viewPager = (ViewPager) findView(R.id.courtyard_viewpager);
        tabLayout = (TabLayout) findView(R.id.courtyard_tab);
        commentButton = findView(R.id.courtyard_comment);

        viewPager.setAdapter(new CourtyardPagerAdapter());
        TabLayoutUtil.bindViewPager(tabLayout, viewPager);
        TabLayoutUtil.applyLightTheme(tabLayout);

        titleBar.setTitleRes(R.string.courtyard);

        String user = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, postType keeps its current value and user stays null, so the
            // presenter is built for the post type.
            postType = bundle.getInt(POST_TYPE_KEY, POST_TYPE_NEW);
            user = bundle.getString(USER_KEY, "");
        }

        List<String> titles = new ArrayList<>();
        // A null or empty user selects the post-type constructor; any other value builds the
        // presenter for that user.
        if (TextUtils.isEmpty(user)) {
            presenter = new CourtyardMainPresenter(this, postType);
        } else {
            presenter = new CourtyardMainPresenter(this, user);
        }


        // Tabs appear only when postType is NEW and there is no user. For example, postType 1
        // (HOT), or any non-empty user, hides the tab strip, its underline and the write button,
        // although the pager still holds two pages.
        if (postType == POST_TYPE_NEW && TextUtils.isEmpty(user)) {
            titles.add(getActivity().getResources().getString(R.string.new_word));
            titles.add(getActivity().getResources().getString(R.string.hot_word));
            TabLayoutUtil.setTabTitles(tabLayout, titles, true);
        } else {
            commentButton.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            //导航线
            View courtyard_titile_line = findView(R.id.courtyard_titile_line);
            courtyard_titile_line.setVisibility(View.GONE);
        }

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish window is opened through the presenter; onKeyDown and
                // onActivityResult later find it in windowControl.
                presenter.showPublishWindow();
                BEvent.umEvent("community_operation", SearchParams.buildParams("operation", "click_write"));
            }
        });

        BEvent.gaEvent("bookgroup", "new", null, null);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i != 0) {
                    BEvent.umEvent("community_operation", SearchParams.buildParams("operation", "click_new"));
                    BEvent.gaEvent("bookgroup", "hot", null, null);
                } else {
                    BEvent.umEvent("community_operation", SearchParams.buildParams("operation", "click_hot"));
                    BEvent.gaEvent("bookgroup", "new", null, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 创建相应的viewpager的页面栏
     */
    private View createPageView(final int position) {
        // Inflated without a parent; instantiateItem attaches it to the pager.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.courtyard_comment_page_layout, null);
        pageViews[position] = view;
        // Each page gets its own adapter, and the presenter receives like events from both
        // adapters.
        commentAdapters[position] = new CourtyardCommentListAdapter(getActivity());
        commentAdapters[position].setLikeListener(presenter);
        commentAdapters[position].setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                // Retry and load-more both ask the presenter for this page's data with the flag
                // set to true.
                presenter.loadData(position,true);
            }

            @Override
            public void onLoadMore() {
               presenter.loadData(position,true);

            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.courtyard_recyclerView);
        recyclerView.setAdapter(commentAdapters[position]);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        final View loadingErrorView = view.findViewById(R.id.loading_error_view_stub);
        // The stub becomes an error view whose click shows the spinner and reloads this page from
        // the start.
        loadingViews[position] = NetErrorView.create((ViewStub)loadingErrorView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setRefreshing(true);
                presenter.refresh(position);
            }
        });
        refreshLayouts[position] = refreshLayout;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh(position);
            }
        });
        // The first load starts as soon as the page is built, before the page is attached to the
        // pager.
        presenter.refresh(position);
        // 页面创建后主动转一下圈
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        return view;
    }

    /**
     * viewpage的内部适配器
     */
    public class CourtyardPagerAdapter extends PagerAdapter {

        /**
         * Only detaches the view. The cached view, its adapter and its loaded data stay in the
         * arrays, so paging back reattaches the page without another request.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews[position]);
        }

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A page is built once, on first demand; later calls reuse the cached view.
            if (pageViews[position] == null) {
                pageViews[position] = createPageView(position);
            }
            container.addView(pageViews[position]);
            return pageViews[position];
        }
    }

    @Override
    public void showRefreshing(final int position) {
        // The null check covers a page that the pager has not built yet.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayouts[position] != null) {
                    refreshLayouts[position].setRefreshing(true);
                }
            }
        });
    }

    /**
     * 请求完成后停止转圈并且隐藏错误
     */
    @Override
    public void onLoadFinished(final int position) {
        // Stops the spinner and hides the error view together, for either page, skipping any part
        // that has not been built.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayouts[position] != null) {
                    refreshLayouts[position].setRefreshing(false);
                }
                if (loadingViews[position] != null) {
                    loadingViews[position].hide();
                }
            }
        });
    }

    /** An empty tab whose load failed shows the error view; tapping it retries. */
    @Override
    public void onLoadFailed(final int position) {
        handler.post(() -> {
            // loadingViews and commentAdapters are filled together in createPageView, so a
            // non-null error view means the adapter exists. A failure while items are already
            // shown leaves the list as it is.
            if (loadingViews[position] != null && commentAdapters[position].isListEmpty()) {
                loadingViews[position].show();
            }
        });
    }

    @Override
    public void onCommentsLoaded(final List<CommentListItem> data, final int position, final boolean isCombine) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // isCombine appends the data, as for load-more; otherwise the list is replaced and
                // the spinner stops. The adapter and page view are used without a null check, so
                // the page at position must already be built.
                if (isCombine) {
                    commentAdapters[position].addData(data);
                } else {
                    commentAdapters[position].setData(data);
                    ((ZYSwipeRefreshLayout)pageViews[position].findViewById(R.id.refresh)).setRefreshing(false);
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "discover_community_page";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back first closes the window with id 900000016 if it is open, consuming the key;
            // otherwise the base class handles the key.
            if (windowControl != null && windowControl.isShowing(900000016)) {
                windowControl.dissmiss(900000016);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 5 with RESULT_OK, the selected extra is handed to the publish window
        // held under the same window id that onKeyDown uses.
        if(requestCode == 5){
            if(windowControl != null && resultCode == Activity.RESULT_OK){
                BasePublishWindow popupWindow = (BasePublishWindow) windowControl.getWindow(900000016);
                popupWindow.setSelectedBooks((List) data.getSerializableExtra("selected"));
            }
        }
    }

    public void setInitialData(List<BookItem2> data) {
        // Requires presenter, so it may be called only after initViews has run.
        presenter.setInitialData(data);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 12000004 reloads only the page currently shown.
        if (msg.what == 12000004) {
            presenter.refresh(viewPager.getCurrentItem());
        }
    }
}
