/*
 * Builds a welfare screen from a title bar, a tab strip and a ViewPager whose pages come from a
 * WelfarePresenter. onViewCreated finds the views, attaches the adapter, creates the presenter
 * with this fragment as its listener and asks it to load tabs. The presenter answers through
 * onDataLoaded, onLoadFailed or onDismiss, and each of these runs its view work through handler.
 * onDataLoaded fills the tab titles and adapter items, hides the loading view, picks a starting
 * page from targetTab, then attaches a page listener that logs a "welfare_click" event whose kind
 * comes from the selected tab's valueB.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.mission.callback.ShelfListener;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.promo2.WelfareTab;
import app.ui.NetErrorView;
import app.welfare.WelfarePresenter;

import java.util.ArrayList;
import java.util.List;

import jd.TabLayoutUtil;

/**
 * @description 福利页面
 */
public class WelfareHomeFragment extends BookStoreFragmentBase implements ShelfListener {

    /**
     * Created in onViewCreated with no items, so it reports zero pages until onDataLoaded calls
     * setItems.
     */
    public WelfarePagerAdapter pagerAdapter;
    /** 标题 */
    public ZYTitleBar          titleBar;
    /** tab */
    public TabLayout           tabLayout;
    /** viewpagers */
    public ViewPager           viewPager;
    /** loading */
    public View                loadingView;
    /** errorview */
    public NetErrorView        errorView;
    /** targetTab */
    public int                 targetTab;

    /**
     * Created in onViewCreated; the error view's retry click reads this field when clicked, so it
     * is set by then even though the error view is built first.
     */
    public WelfarePresenter dataPresenter;

    @Override
    public void onLoadFailed() {
        // Posting through handler keeps the view changes off the calling thread of the presenter
        // callback.
        handler.post(() -> {
            if (errorView != null) {
                errorView.show();
            }
            // hideLoading posts again, so the loading view hides in a later handler turn than the
            // error view appears.
            hideLoading();
        });
    }

    @Override
    public void onDataLoaded(List<WelfareTab> tabs) {
        handler.post(() -> {
            List<String> tabTitles = new ArrayList<>();
            for (WelfareTab tab : tabs) {
                tabTitles.add(tab.text);
            }
            // Titles are taken in list order, so tab i always labels pager page i set by setItems
            // on the next line.
            TabLayoutUtil.setTabTitles(tabLayout, tabTitles, true);
            pagerAdapter.setItems(tabs);
            hideLoading();
            // 设置默认选中的tab
            if (targetTab > 0 && !tabs.isEmpty()) {
                // The tab positions are inferred from layout, not searched: pre-sale is checked
                // only at the last index and the new-user tab only at index 0. An empty list
                // skips this.
                if (targetTab == 4) {
                    // 预售
                    if (tabs.get(tabs.size() - 1).valueB == 4) {
                        viewPager.setCurrentItem(tabs.size() - 1);
                    }
                } else if (targetTab == 1) {
                    // 新手
                    if (tabs.get(0).valueB == 1) {
                        viewPager.setCurrentItem(0);
                    }
                } else if (targetTab == 2) {
                    // 任务奖励
                    if (tabs.get(0).valueB == 1) {
                        // With a new-user tab first (valueB 1 at index 0), task reward is taken to
                        // be page 1; otherwise it is taken to be page 0.
                        viewPager.setCurrentItem(1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                } else if (targetTab == 3) {
                    // 活动
                    if (tabs.get(0).valueB == 1) {
                        // Same shift as above: for tabs with valueB [1, 2, 3] this picks page 2,
                        // for [2, 3, 4] page 1.
                        viewPager.setCurrentItem(2);
                    } else {
                        viewPager.setCurrentItem(1);
                    }
                }
            }
            if (viewPager != null) {
                // Removing before adding keeps a single registration when tabs load again, for
                // example after a retry from the error view; adding it after setCurrentItem keeps
                // the starting selection from being logged.
                viewPager.removeOnPageChangeListener(pageChangeListener);
                viewPager.addOnPageChangeListener(pageChangeListener);
            }
        });
    }

    @Override
    public void onDismiss() {
        handler.post(() -> {
            // Shows the loading view again; only hideLoading or a later load result hides it.
            loadingView.setVisibility(View.VISIBLE);
        });
    }

    /** 任务奖励Fragment */
    public           MissionRewardFragment missionRewardFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle) {
        // The inflated layout is kept in rootView and returned again if the view is recreated, so
        // onViewCreated can run more than once on the same views.
        if (rootView == null) {
            rootView = paramLayoutInflater.inflate(R.layout.welfare_home_layout, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) findView(R.id.home_viewpager);
        pagerAdapter = new WelfarePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        titleBar = (ZYTitleBar) findView(R.id.home_title);
        titleBar.adjustForStatusBar();
        titleBar.setTitleRes(R.string.welfare_title);
        tabLayout = (TabLayout) findView(R.id.home_tab);
        loadingView = findView(R.id.home_loading_progress);
        titleBar.getLeftIconView().setOnClickListener(v -> exitPage());
        // findViewById returns null once the stub is no longer in the tree, and errorView then
        // keeps its earlier value.
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.loading_error_view_stub);
        if (viewStub != null) {
            errorView = NetErrorView.create(viewStub, v -> {
                dataPresenter.loadTabs();
            });
        }

        dataPresenter = new WelfarePresenter(this);
        dataPresenter.loadTabs();
        // Tabs follow the adapter's pages; their titles are replaced by setTabTitles when data
        // arrives.
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutUtil.initTabs(tabLayout, viewPager);
        TabLayoutUtil.applyLightTheme(tabLayout);
        BEvent.firebaseScreenEvent("welfare");
    }

    @Override
    public String getPageName() {
        return "discover_welfare_page";
    }

    @Override
    public void hideLoading() {
        handler.post(() -> {
            loadingView.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Guards against selection events before items are set or beyond the current list.
            if (pagerAdapter != null && pagerAdapter.items != null && pagerAdapter.items.size() > position) {
                int value = pagerAdapter.items.get(position).valueB;
                // valueB 4 (pre-sale) and any other value leave kind empty, and the event is still
                // sent.
                String kind = "";
                switch (value) {
                    case 1:
                        kind = "newuser";
                        break;
                    case 2:
                        kind = "taskreward";
                        break;
                    case 3:
                        kind = "activity";
                        break;
                    default:
                        break;
                }
                BEvent.firebaseEvent("welfare_click", kind);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Maps each WelfareTab to a page fragment; the page count follows items and is zero while
     * items is null.
     */
    public class WelfarePagerAdapter extends FragmentPagerAdapter {

        public List<WelfareTab> items;

        public WelfarePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as changed makes ViewPager re-check all pages when setItems
            // calls notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * valueB 3 gives a MissionRewardFragment, also kept in missionRewardFragment; 4 gives
         * PreSaleListFragment; any other value gives WelfareCommonFragment with LABEL set to
         * valueB as text (valueB 2 gives "2") and TITLE false.
         */
        private Fragment createFragment(int position) {
            Fragment f;
            if (items.get(position).valueB == 3) {
                f = missionRewardFragment = new MissionRewardFragment();
            } else if (items.get(position).valueB == 4) {
                f = new PreSaleListFragment();
            } else {
                f = new WelfareCommonFragment();
                Bundle bundle = new Bundle();
                bundle.putString("LABEL", String.valueOf(items.get(position).valueB));
                bundle.putBoolean("TITLE", false);
                f.setArguments(bundle);
            }
            return f;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes items is set; getCount returns zero until then.
            return items.get(position).text;
        }

        public void setItems(List<WelfareTab> items) {
            // Stores the caller's list itself, so later changes to that list also change what the
            // adapter returns.
            this.items = items;
            notifyDataSetChanged();
        }
    }
}
