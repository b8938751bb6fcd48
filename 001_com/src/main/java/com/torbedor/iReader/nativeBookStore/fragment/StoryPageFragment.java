/*
 * Lists story covers in a pull-to-refresh, paged RecyclerView with a sort selector, driven by a
 * ChatStoryController that reports back through StoryListener. onCreateView inflates the layout
 * once and calls initViews, which wires the views, adapter, load-more and refresh listeners.
 * onViewCreated starts the first load when the adapter is empty. pageIndex2 tracks the last page
 * shown: load-more asks for the next one, and onPageLoaded advances the index only when a newer
 * page arrives. showSorts fills the sort row from the controller's list and animates the extra
 * options in and out.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.ui.view.widget.PauseOnScrollListener;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.StoryCoverAdapter;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.model.StorySortBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYShadowBottomLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import fb.StoryListener;

import app.search.stat.SearchParams;

import presenter.ChatStoryController;

import java.util.List;

public class StoryPageFragment extends BaseListFragment implements StoryListener, View.OnClickListener {

    /**
     * Boolean argument that decides whether the title bar is shown; it defaults to true when
     * arguments exist.
     */
    public static final String TITLE_ARG = "TITLE";
    public static final String ID_ARG = "ID";

    public StoryCoverAdapter coverAdapter;
    public boolean showTitleBar;
    /**
     * Handed to the adapter in initViews, so a value set in onCreate takes effect.
     */
    public String fromPage = "bookStore";
    /**
     * Highest page number shown in the adapter; set to 1 by a first-page load or a refresh.
     */
    public int pageIndex2 = 0;
    public ChatStoryController presenter4;
    public ViewGroup sortContainer;
    public View sortButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = attachGesture(inflater.inflate(getLayoutId(), null));
        initViews();
        // Created after initViews; the listeners set up there read presenter4 only when they fire.
        presenter4 = new ChatStoryController(this);
        return rootView;
    }

    @Override
    public BaseRVLoadMoreAdapter createAdapter() {
        // Returns null until initViews has built coverAdapter.
        return coverAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showTitleBar && isCurrentNavPage()) {
            BEvent.gaSendScreen("StoryPageFragment");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 说明已新建该Fragment,不用调逻辑
        if (refreshLayout == null) {
            return;
        }
        // In either branch, the first page is requested only when the adapter holds no items.
        if (rootView != null) { // 已经请求过
            if (coverAdapter.getItemCount() == 0) {//table没数据
                presenter4.loadFirstPage(false);
            }
        } else { //根据adapter数据
            if (coverAdapter.isListEmpty()) {
                presenter4.loadFirstPage(false);
            }
        }
        // Runs whether or not a load was started.
        presenter4.moveSelectedToTop();
    }

    @Override
    public void onRetry() {
        presenter4.loadFirstPage(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void showSorts(final List<StorySortBean> sortList) {
        // Single-sort mode applies when the first entry's value is "default": only the sort button
        // toggles the options, and the first text item is hidden. The list needs at least as many
        // entries as sortContainer has children, because each child reads sortList.get(i).
        final boolean isSingleSort = sortList.get(0).mValue.equals("default");
        View.OnClickListener sortListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter4.isLoading()) {
                    return;
                }
                ViewGroup viewGroup = sortContainer;
                // The last child's visibility shows whether the options are open, and each tap
                // flips that state.
                View view = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                boolean noShow = !view.isShown();
                animateSortItems(noShow, isSingleSort);
            }
        };
        for (int i = 0; i < sortContainer.getChildCount(); i++) {
            TextView tv = (TextView) sortContainer.getChildAt(i);
            final StorySortBean sort = sortList.get(i);
            tv.setBackgroundResource(sort.mBgRes);
            tv.setText(sort.mTextRes);
            // In multi-sort mode, the first item stays visible as the toggle. Every other item
            // starts invisible and, when tapped, saves its sort, moves the selection to the top
            // and reloads page 1.
            if (i == 0 && !isSingleSort) {
                tv.setVisibility(View.VISIBLE);
                tv.setOnClickListener(sortListener);
                continue;
            }
            final int position = i;
            tv.setVisibility(View.INVISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while a load is running.
                    if (presenter4.isLoading()) {
                        return;
                    }
                    presenter4.saveSortAndTrack(sortList.get(position).mValue);
                    presenter4.moveSelectedToTop();
                    presenter4.loadFirstPage(true);
                }
            });
        }

        // Any touch on the list closes the open options. Returning false lets the list still
        // scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup viewGroup = sortContainer;
                View view = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                if (view.isShown()) {
                    animateSortItems(false, isSingleSort);
                }
                return false;
            }
        });

        // Single sort shows the button, removes the first item from layout and drops the top
        // padding to 0. Otherwise the button is hidden and the top padding is 8dp.
        if (isSingleSort) {
            sortButton.setVisibility(View.VISIBLE);
            sortContainer.getChildAt(0).setVisibility(View.GONE);
            sortContainer.setPadding(sortContainer.getPaddingLeft(), 0,
                    sortContainer.getPaddingRight(), sortContainer.getPaddingBottom());
        } else {
            sortButton.setVisibility(View.GONE);
            sortContainer.setPadding(sortContainer.getPaddingLeft(), Util.dipToPixel(APP.getAppContext(), 8),
                    sortContainer.getPaddingRight(), sortContainer.getPaddingBottom());
        }
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BEvent.gaEvent("ChatStory", "rank_button", null, null);
                // Logs the button event, then reuses the same toggle as the first item.
                sortListener.onClick(v);
            }
        });
    }

    public int getLayoutId() {
        return R.layout.store_story_page_layout;
    }

    public void initViews() {
        // The page-show event is sent each time initViews runs.
        BEvent.umEvent("page_show", SearchParams.buildParams("page_name",
                "store_chatnovel_list_page"));
        shadowLayout = (ZYShadowBottomLinearLayout) findView(R.id.store_homepage_root);
        titleBar = (ZYTitleBar) findView(R.id.home_title);
        recyclerView = (RecyclerView) findView(R.id.home_page_recycleview);
        refreshLayout = (SwipeRefreshLayout) findView(com.vellelor.iReader.R.id.home_pull_loading);
        // The refresh spinner starts 60dp above the top and settles 85dp down.
        refreshLayout.setProgressViewOffset(false, -Util.dipToPixel(APP.getAppContext(), 60), Util.dipToPixel(APP.getAppContext(), 85));
        refreshLayout.setColorSchemeColors(APP.getResources().getColor(R.color.app_theme_color));

        if (getArguments() != null) {

            // Without arguments, showTitleBar keeps its default of false.
            showTitleBar = getArguments().getBoolean(TITLE_ARG, true);
        }
        if (showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.findViewById(R.id.title_iv_back).setOnClickListener(this);
            // This branch runs only when arguments exist, since showTitleBar can become true only
            // from them.
            titleBar.setTitleText(getArguments().getString("TITLE_NAME", ""));
            titleBar.adjustForStatusBar();
        } else {
            // Without a title bar, the root background is removed and the bottom shadow is shown
            // instead.
            rootView.setBackground(null);
            titleBar.setVisibility(View.GONE);
            shadowLayout.showShadow();
        }
        coverAdapter = new StoryCoverAdapter(getActivity());
        coverAdapter.setFromPage(fromPage);
        recyclerView.setAdapter(coverAdapter);
        recyclerView.addOnScrollListener(new PauseOnScrollListener(true, true));
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
        coverAdapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after the last one appended. onRetry asks for that same next
                // index again.
                presenter4.loadPage(pageIndex2 + 1, true, false);
                LOG.I("storylog", "" + pageIndex2);
            }

            @Override
            public void onItemClick(View view) {

            }

            @Override
            public void onRetry() {
                presenter4.loadPage(pageIndex2 + 1, true, true);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets to page 1 before reloading, so later load-more calls continue
                // from page 2.
                pageIndex2 = 1;
                presenter4.loadFirstPage(true);
            }
        });
        ViewGroup sortLayout = (ViewGroup) findView(R.id.story_sort_content);
        // showSorts and the touch listener depend on these two views being found here.
        sortContainer = sortLayout.findViewById(R.id.story_sort_tv_content);
        sortButton = sortLayout.findViewById(R.id.sort_btn);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_search_icon) {
            PluginFactory.openSearch(getActivity());
        } else if (v.getId() == R.id.title_iv_back) {
            // Back returns through the store fragment stack.
            BookStoreFragmentManager.getInstance().goBack();
        }
    }

    @Override
    public void onListLoaded(List<StoryCoverItemBean> items) {

    }

    @Override
    public void onPageLoaded(final int page, final boolean loadMore, final List<StoryCoverItemBean> items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (loadMore) {
                    // Example: with pageIndex2 = 1, load-more asks for page 2. When page 2
                    // arrives, 2 > 1, so the index becomes 2 and the items are appended. A second
                    // copy of page 2 arriving later is ignored. The index grows by one step, not
                    // to page.
                    if (page > pageIndex2) {
                        pageIndex2++;
                        coverAdapter.addStoryItems(items);
                    }
                } else {
                    // A first-page result marks the page shown, resets the index to 1 and replaces
                    // all items.
                    onShow();
                    pageIndex2 = 1;
                    coverAdapter.setItems(items);
                }
            }
        });
    }

    /**
     * Animates children from index 1 onward, leaving the first in place, with a horizontal scale
     * anchored at the left edge. Each child starts 150 ms after the previous one, so three options
     * start at 0, 150 and 300 ms, each running 150 ms.
     */
    private void animateSortItems(final boolean noShow, final boolean isSingleSort) {
        int startOffset = 0;
        for (int i = 1; i < sortContainer.getChildCount(); i++) {
            final View view = sortContainer.getChildAt(i);
            view.setVisibility(noShow ? View.VISIBLE : View.INVISIBLE);
            view.clearAnimation();
            if (view.getAnimation() != null) {
                view.getAnimation().cancel();
            }
            ScaleAnimation animation;
            if (noShow) {
                animation = new ScaleAnimation(0, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                animation = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After a hiding animation finishes, the view is set invisible.
                    if (!noShow) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
            animation.setStartOffset(startOffset);
            startOffset += 150;
            animation.setDuration(150);
            view.startAnimation(animation);
        }
    }

    @Override
    public String getFragmentName() {
        return "StoryPageFragment";
    }

    @Override
    public String getPageName() {
        return null;
    }
}
