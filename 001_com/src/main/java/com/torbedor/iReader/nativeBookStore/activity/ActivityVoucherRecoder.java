/*
 * Lists the user's vouchers in two tabs, available and unavailable, each a ViewPager page that
 * loads its records ten at a time. Pages are built lazily by createPage, which registers the page
 * view, adapter and empty-state view in SparseArrays keyed by tab index, and loadVouchers and its
 * callbacks look them up there. Each page view's tag holds the next page number to request: it
 * starts at 1, rises after every non-empty load and is reset by pull-to-refresh. sortTypes maps a
 * tab to the sort_type sent with the request and also picks the empty-state text.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cb.VoucherRecordAdapter;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.model.VoucherItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.ViewLoadMorePinned;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.view.NoDataView;

import java.util.ArrayList;
import java.util.List;

import jd.TabLayoutUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书客券，使用记录
 */
public class ActivityVoucherRecoder extends ActivityBase {

    /**
     * Tab indices double as ViewPager positions and as keys of every SparseArray below; getCount
     * returns TAB_COUNT.
     */
    public static final int TAB_AVAILABLE = 0;

    public static final int TAB_UNAVAILABLE = 1;

    public static final int TAB_COUNT = 2;

    public ViewPager viewPager;

    /**
     * Maps a tab index to its sort_type query value, filled in onCreate: 1 for available, 2 for
     * unavailable.
     */
    public SparseIntArray sortTypes = new SparseIntArray();

    public SparseArray<View> pageViews = new SparseArray<>();

    public SparseArray<VoucherRecordAdapter> adapters = new SparseArray<>();
    public SparseArray<NoDataView> noDataViews = new SparseArray<>();

    public PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches the page but keeps it in pageViews, so instantiateItem can re-add the same
            // view with its list and page counter.
            container.removeView(pageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Reuses a cached page or builds one, then starts a refresh load every time the page
            // is attached. createPage must run first because loadVouchers reads the page from
            // pageViews.
            View view = pageViews.get(position);
            if (view == null) {
                view = createPage(position);
            }
            container.addView(view);
            loadVouchers(true, position);
            return view;
        }
    };

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_layout);
        initViews();
        viewPager.setAdapter(pagerAdapter);
        sortTypes.put(TAB_AVAILABLE, 1);
        sortTypes.put(TAB_UNAVAILABLE, 2);
        BEvent.firebaseScreenEvent("my_ivouchers");
    }

    public void initViews() {
        ZYTitleBar titleBar = findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.account_detail_voucher_record);
        viewPager = findViewById(R.id.vouncher_viewpager);

        // 顶部Tabs
        TabLayout tabLayout = findViewById(R.id.public_tablayout);
        List<String> titles = new ArrayList<>();
        titles.add(APP.getString(R.string.tab_avaliable));
        titles.add(APP.getString(R.string.tab_unavailable));
        TabLayoutUtil.setTabTitles(tabLayout, titles);
        TabLayoutUtil.bindPager(tabLayout, viewPager);

    }

    public void loadVouchers(boolean isRefresh, int type) {
        // The page must already be in pageViews; instantiateItem and the listeners set up in
        // createPage only call this after registration.
        View view = pageViews.get(type);
        if (isRefresh) {
            ((ZYSwipeRefreshLayout) view.findViewById(R.id.refresh)).setRefreshing(isRefresh);
        }
        // Requests page view.getTag() of ten records with this tab's sort type. For example, the
        // second load-more on the unavailable tab asks for current_page=3 and sort_type=2.
        RequestUtil.onGetData(true,
                false,
                "https://api.bookapp.example/account/coupon/info?" +
                "current_page=" + view.getTag() + "&" +
                "page_size=10&" +
                "sort_type=" + sortTypes.get(type), (isSuccess, tag, obj) -> {
                    try {
                        // Callback tag 0 is a failure and 5 is a delivered body; any other tag is
                        // ignored.
                        switch (tag) {
                            case 0:
                                // 加载失败
                                onLoadError(type);
                                break;
                            case 5:
                                // 显示内容
                                if (obj != null) {
                                    JSONObject json = new JSONObject((String) obj);
                                    int code = json.getInt("code");
                                    // Only code 0 is parsed; any other code, a null body or a
                                    // JSONException goes to onLoadError.
                                    if (code == 0) {
                                        ArrayList<VoucherItemBean> items = new ArrayList<>();
                                        JSONObject bodyJson = json.getJSONObject("body");
                                        JSONArray array = bodyJson.getJSONArray("data");
                                        // Each entry of body.data may hold a coupon_details array.
                                        // All of these details are flattened into one list, and an
                                        // entry without the array adds nothing.
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject js = array.getJSONObject(i);
                                            JSONArray couponDetails = js.optJSONArray("coupon_details");
                                            if (couponDetails != null) {
                                                for (int j = 0; j < couponDetails.length(); j++) {
                                                    items.add(VoucherItemBean.parse(couponDetails.getJSONObject(j)));
                                                }
                                            }
                                        }
                                        onPageLoaded(items, type, isRefresh);
                                    } else {
                                        onLoadError(type);
                                    }
                                } else {
                                    onLoadError(type);
                                }
                                break;
                        }

                    } catch (JSONException e) {
                        onLoadError(type);
                    }
                });
    }

    private void onPageLoaded(List<VoucherItemBean> items, int type, boolean isRefresh) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }

            View page = pageViews.get(type);
            SwipeRefreshLayout swipeRefreshLayout = page.findViewById(R.id.refresh);
            ViewLoadMorePinned list = page.findViewById(R.id.listview_pinned);

            swipeRefreshLayout.setRefreshing(false);

            // Fewer than ten items means the last page was reached, so the load-more footer is
            // removed.
            if (items.size() < 10) {
                list.removeFooter();
            }

            // An empty result shows the empty state only if the adapter has no rows yet. An empty
            // load-more leaves the list as it is and does not advance the page counter.
            if (items.isEmpty()) {
                VoucherRecordAdapter adapter = adapters.get(type);
                if (adapter.getCount() <= 0) {
                    // Sort type 1 (the available tab) gets voucher_empty; the other tab gets the
                    // generic no_data text.
                    String content = APP.getString(sortTypes.get(type) == 1 ? R.string.voucher_empty : R.string.no_data);
                    noDataViews.get(type).setVisibility(View.VISIBLE);
                    noDataViews.get(type).showState(getDrawable(R.drawable.default_icon_no_coin), content, 0.66f, null, false, null);
                }
                return;
            }

            // The list starts INVISIBLE in createPage and is revealed on the first non-empty page.
            if (!list.isShown()) {
                list.setVisibility(View.VISIBLE);
            }

            // Advances the counter: after page 1 loads the tag becomes 2, which the next load-more
            // requests.
            page.setTag((int) page.getTag() + 1);

            VoucherRecordAdapter adapter = adapters.get(type);
            // A refresh replaces the list; a load-more adds its page after the rows already shown.
            if (!isRefresh) {
                items.addAll(0, adapter.items);
            }
            adapter.setItems(items);

        });
    }

    public void onLoadError(int type) {
        runOnUiThread(() -> {
            // Stops the spinner and shows a failure state over the page; its retry hides that
            // state and starts a refresh load for the same tab.
            View page = pageViews.get(type);
            ZYSwipeRefreshLayout swipeRefreshLayout = page.findViewById(R.id.refresh);
            swipeRefreshLayout.setRefreshing(false);

            noDataViews.get(type).setVisibility(View.VISIBLE);
            noDataViews.get(type).showLoadFailed(view -> {
                noDataViews.get(type).setVisibility(View.GONE);
                loadVouchers(true, type);
            });
        });
    }

    private View createPage(int type) {
        View pageView = getLayoutInflater().inflate(R.layout.voucher_page_layout, null);
        VoucherRecordAdapter adapter = new VoucherRecordAdapter(ActivityVoucherRecoder.this);
        // The tag is the page counter read by loadVouchers, starting at page 1.
        pageView.setTag(1);
        ViewLoadMorePinned list = pageView.findViewById(R.id.listview_pinned);
        list.initLoadMore();
        // Scrolling to the footer loads the next page and appends it, because isRefresh is false.
        list.setILoadMoreListener(() -> loadVouchers(false, type));

        NoDataView noDataView = pageView.findViewById(R.id.no_data_view);
        SwipeRefreshLayout swipeRefreshLayout = pageView.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh resets only this tab's page counter back to 1.
            pageView.setTag(1);
            loadVouchers(true, type);
        });
        list.setVisibility(View.INVISIBLE);
        // The page is registered before it is returned, so loadVouchers, which instantiateItem
        // calls right afterwards, can find it.
        noDataViews.put(type, noDataView);
        adapters.put(type, adapter);
        pageViews.put(type, pageView);
        list.setAdapter(adapter);
        return pageView;
    }

    /**
     * Starts the screen from any context; the transition is applied to APP's current activity, not
     * to the given context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ActivityVoucherRecoder.class);
        context.startActivity(intent);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }
}
