/*
 * Shows two paged tabs of book lists inside a ViewPager, one for lists the user created and one
 * for lists the user collected, and lets the user open, create or delete them. initViews builds
 * each tab with createMyView or createCollectView, which wire a SwipeRefreshLayout, a ListView
 * with a load-more footer and a BookListAdapter, then send a first requestBooklists. Responses
 * pass through HttpEventListener into parseBooklistResponse, which fills myList or collectList and
 * posts the view, paging and footer updates to the handler. The per-tab start, total, pending and
 * requesting fields are shared by the scroll, refresh, resume, result and delete paths, so a
 * change to one path has to be checked against the others. Opens, deletions and tab changes also
 * send analytics events through trackBooklistEvent and BEvent.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailEdit;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetail;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;

import java.util.ArrayList;
import java.util.List;

import app.navigation.BookListLauncher;
import app.util5.BitmapUtils;
import audioplay.PlayEntryUtils;

import account.AccountAuthBase;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;
import net.jalvovia.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import booklists.BookListItem;

/**
 * Acts as its own page, tab-click and swipe-refresh listener; throughout, pager position 0 is the
 * TYPE_MY_LIST tab and position 1 the TYPE_COLLECT_LIST tab.
 */
public class ActivityMyBookList extends ActivityBase implements ViewPager.OnPageChangeListener, SlidingCenterTabStrip.TabClickListener, SwipeRefreshLayout.OnRefreshListener {

    public SlidingCenterTabStrip tabStrip;
    public ZYViewPager viewPager;
    public PlayTrendsView playTrendsView;
    public View headerView;
    public ListView collectListView;
    public View collectFooterView;
    public ListView myListView;
    public View myFooterView;
    public SwipeRefreshLayout myRefreshLayout;
    public BookListAdapter collectAdapter;
    public BookListAdapter myAdapter;
    public BookListPagerAdapter pagerAdapter;
    /**
     * Tab type codes; they double as currentTab values, and currentTab - 1 gives the pager
     * position (1 to 0, 2 to 1).
     */
    public static final int TYPE_MY_LIST = 1;
    public static final int TYPE_COLLECT_LIST = 2;

    public ArrayList<BookListItem> collectList = new ArrayList<BookListItem>();
    public View collectLoadProgress;
    public TextView collectLoadText;
    /**
     * 1-based offset sent as start for the next collected page; parseBooklistResponse adds
     * collectPageSize after each page received (1, 11, 21 with size 10), onRefresh and onResume
     * reset it to 1, and each deletion lowers it by one.
     */
    public int collectStart = 1;
    public int collectPageSize = 10;
    /**
     * Total reported by the server for the collected tab; compared with collectStart to decide
     * whether another page remains.
     */
    public int collectTotal = 0;
    /**
     * Set when another page may be fetched; loadMoreIfPending clears it before requesting, so
     * repeated end-of-list scroll callbacks send only one request.
     */
    public boolean collectLoadMorePending = false;
    public View collectNoNetView;
    public View collectEmptyView;
    public SwipeRefreshLayout collectRefreshLayout;


    public ArrayList<BookListItem> myList = new ArrayList<BookListItem>();
    public View myLoadProgress;
    public TextView myLoadText;
    public int myStart = 1;
    public int myPageSize = 10;
    /**
     * Set before opening the create screen and by onResume when a detail screen flagged changes;
     * onResume consumes it and reloads both tabs from the first page.
     */
    public boolean needReload = false;
    /**
     * Set when a collect count returned in onActivityResult differs from the item's stored favNum.
     */
    public boolean dataChanged = false;
    public int myTotal = 0;
    public boolean myLoadMorePending = false;
    public View myNoNetView;
    public View myEmptyView;
    /**
     * Request gates: requestBooklists returns early while the tab's flag is false and clears it
     * when it sends; HttpEventListener sets both back to true after any response.
     */
    public boolean myRequesting = true;
    public boolean collectRequesting = true;
    public static boolean sRefreshOnStart = false;
    /**
     * Sent as the tg parameter when the collected tab is selected, then set back to 2 by
     * updateCurrentTab.
     */
    public int lastEntrySource = 2;
    public int currentTab = TYPE_MY_LIST;
    /**
     * Adapter position of the last opened list, stored just before opening it; onActivityResult
     * uses it to find the item whose counts to update.
     */
    public int clickedPosition;
    /**
     * True while the pager is being dragged, so onPageSelected reports the tab change as a slide
     * rather than a click.
     */
    public boolean pageDragging = false;


    /**
     * Sets the title, adds a menu action that opens ActivityBookListCreater with CreateType 0 for
     * request code 4360, and appends a PlayTrendsView, registered with PlayEntryUtils, to the
     * toolbar.
     */
    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(R.string.my_booklist_title);
        mToolbar.inflateMenu(R.menu.menu_booklist_create);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Marked before leaving so onResume reloads both tabs on return from the create
                // screen, whatever the user did there.
                needReload = true;
                Intent intent = new Intent(ActivityMyBookList.this, ActivityBookListCreater.class);
                intent.putExtra("CreateType", 0);
                startActivityForResult(intent, 4360);
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                ArrayMap<String,String> params = new ArrayMap<>();
                params.put("page_type", "booklist");
                params.put("cli_res_type", "add");
                BEvent.clickEvent(params, true, null);
                return true;
            }
        });
        playTrendsView = new PlayTrendsView(this);
        playTrendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long),
                getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad),
                getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));
        // Automatic theming of the trend view is turned off and its animation color and color
        // filter are set by hand instead.
        playTrendsView.setApplyTheme(false);
        playTrendsView.setAnimColor(getResources().getColor(R.color.color_dark_text_secondary));
        playTrendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        int padding = (int) getResources().getDimension(R.dimen.play_icon_padding);
        playTrendsView.setPadding(padding, padding, padding, padding);
        mToolbar.addCustomView(playTrendsView);
        PlayEntryUtils.addView(playTrendsView);
    }

    @Override
    public void finish() {
        // The push-right transition is applied right after super.finish() so it replaces the
        // default exit animation.
        super.finish();
        Util.overridePendingTransition(ActivityMyBookList.this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Copies the collect and like counts returned by the opened list screen into the item at
     * clickedPosition of the current tab, then redraws that tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 4353 with result data is handled; an absent extra reads as -1 and
        // leaves that count as it was.
        if (requestCode == 4353 && data != null) {
            int collectNum = data.getIntExtra("collect", -1);
            int like = data.getIntExtra("doLike", -1);

            // The size check skips the update when the list no longer has an item at
            // clickedPosition: with 3 items and clickedPosition 3 nothing changes.
            if (currentTab == TYPE_COLLECT_LIST && collectList != null && collectList.size() > clickedPosition) {
                BookListItem item = collectList.get(clickedPosition);
                if (item != null && collectAdapter != null) {
                    if (collectNum != -1 && item.favNum != collectNum) {
                        item.favNum = collectNum;
                        dataChanged = true;
                    }

                    if (like != -1) {
                        item.likeNum = like;
                    }
                    // The adapter's copy shares the same item objects, so this call mainly redraws
                    // the rows with the new counts.
                    collectAdapter.updateItems(collectList);
                }
            }

            if (currentTab == TYPE_MY_LIST && myList != null && myList.size() > clickedPosition) {
                BookListItem item = myList.get(clickedPosition);
                if (item != null && myAdapter != null) {
                    if (collectNum != -1 && item.favNum != collectNum) {
                        item.favNum = collectNum;
                        dataChanged = true;
                    }

                    if (like != -1) {
                        item.likeNum = like;
                    }
                    myAdapter.updateItems(myList);
                }
            }
        }
    }

    /**
     * initViews needs the inflated layout to find the pager, tab strip and header, and it also
     * fires the first request of each tab.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_booklist);
        initViews();
        BEvent.event("myBklist_entry");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onTabClick(int position) {

    }

    /**
     * State 0 is ViewPager's idle state and 1 its dragging state; the settling state leaves
     * pageDragging unchanged, so a drag that settles on a new page still counts as a slide.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case 0:
                pageDragging = false;
                break;
            case 1:
                pageDragging = true;
                break;
        }
    }

    /**
     * currentTab is updated first so events sent afterwards use the new tab; any Throwable from
     * building or sending the tab event is swallowed inside the listener.
     */
    @Override
    public void onPageSelected(int position) {
        updateCurrentTab(position);
        try {
            EventMapData data = new EventMapData();
            data.page_type = "booklist";
            data.cli_res_type = "tab";
            data.cli_res_name = getTabTitle(position);
            SimpleArrayMap<String, String> params = new ArrayMap<>();

            params.put("type", pageDragging ? "slide" : "click");

            data.ext = params;
            Util.clickEvent(data);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Pull-to-refresh restarts the visible tab at the first page. If that tab's request gate is
     * closed, requestBooklists returns and the spinner keeps turning until the outstanding
     * response stops it.
     */
    @Override
    public void onRefresh() {
        if (viewPager.getCurrentItem() == 0) {
            myStart = 1;
            myRefreshLayout.setRefreshing(true);
            requestBooklists(TYPE_MY_LIST);
        } else {
            collectStart = 1;
            collectRefreshLayout.setRefreshing(true);
            requestBooklists(TYPE_COLLECT_LIST);
        }
    }

    /**
     * Consumes the static change flags of the detail screens and resets them, so a later resume
     * does not reload again, then reloads both tabs from the first page when needed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ActivityDetailEdit.isDataChanged || ActivityDetail.booksChanged) {
            needReload = true;
            ActivityDetailEdit.isDataChanged = false;
            ActivityDetail.booksChanged = false;
        }

        if (needReload) {
            needReload = false;
            myStart = 1;
            collectStart = 1;
            requestBooklists(TYPE_MY_LIST);
            requestBooklists(TYPE_COLLECT_LIST);
        }
    }

    @Override
    public void onThemeChanged(boolean isChangeTheme) {
        super.onThemeChanged(isChangeTheme);
        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
    }

    /**
     * Sends a booklist click event; block_name is the current tab's title, found by turning
     * currentTab (1 or 2) into a pager position (0 or 1), and res_type_detail goes into ext as
     * type.
     */
    public final void trackBooklistEvent(String res_type, String res_id, String res_name, int res_pos, String res_type_detail) {
        EventMapData data = new EventMapData();
        data.page_type = "booklist";
        data.cli_res_type = res_type;
        data.cli_res_id = res_id;
        data.cli_res_name = res_name;
        data.cli_res_pos = String.valueOf(res_pos);

        data.block_type = "tab";
        data.block_name = getTabTitle((currentTab - 1));

        SimpleArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", res_type_detail);

        data.ext = params;
        Util.clickEvent(data);
    }

    /**
     * Builds the collected page: a no-net retry view, the empty-view text, a refresh layout shown
     * spinning, the list with a footer that loads more on scroll or tap, and then the first page
     * request.
     */
    public final View createCollectView() {
        View collectListViewRoot = View.inflate(this, R.layout.my_booklist_item, null);
        collectNoNetView = collectListViewRoot.findViewById(R.id.booklist_channel_no_net);
        collectNoNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Device.getNetType() returns -1 only a toast is shown and no request is
                // made.
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.booklist_nonet_toast);
                    return;
                }
                requestBooklists(TYPE_COLLECT_LIST);
            }
        });
        ImageView iv = (ImageView) collectListViewRoot.findViewById(R.id.my_booklist_item_no_iv);
        TextView tv = (TextView) collectListViewRoot.findViewById(R.id.my_booklist_item_no_tv);
        iv.setImageResource(R.drawable.tip_no_book);
        tv.setText(getResources().getString(R.string.my_booklist_find));

        collectRefreshLayout = (SwipeRefreshLayout) collectListViewRoot.findViewById(R.id.refreshLayout);
        collectRefreshLayout.setOnRefreshListener(this);
        collectRefreshLayout.setColorSchemeResources(R.color.color_common_text_accent);
        // Spins from the start; parseBooklistResponse or HttpEventListener stops it when the first
        // response arrives.
        collectRefreshLayout.setRefreshing(true);

        collectListView = (ListView) collectListViewRoot.findViewById(R.id.my_booklist_listview);
        collectListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, footer included, is on screen; this holds on every
                // scroll callback at the end, so loadMoreIfPending depends on the pending flag to
                // send one request per page.
                if (firstVisibleItem+visibleItemCount==totalItemCount){
                    loadMoreIfPending(TYPE_COLLECT_LIST);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }
        });
        collectAdapter = new BookListAdapter(TYPE_COLLECT_LIST);

        collectEmptyView = collectListViewRoot.findViewById(R.id.my_booklist_item_no_ll);
        collectEmptyView.setVisibility(View.GONE);
        collectFooterView = View.inflate(this, R.layout.booklist_channel_footerview, null);
        collectLoadProgress = collectFooterView.findViewById(R.id.load_more_progress);
        // The footer progress background is cast to AnimationDrawable and started once; later code
        // only toggles its visibility.
        AnimationDrawable animationDrawable = (AnimationDrawable) collectLoadProgress.getBackground();
        animationDrawable.start();
        collectLoadText = (TextView) collectFooterView.findViewById(R.id.load_more_text);
        // A tap disables the footer, shows progress and forces a load; the footer is enabled again
        // only by the parse-error branch, so this acts as a retry after a failed page.
        collectFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                collectFooterView.setEnabled(false);
                collectLoadProgress.setVisibility(View.VISIBLE);
                collectLoadText.setText(getResources().getString(R.string.dealing_tip));
                collectLoadMorePending = true;
                loadMoreIfPending(TYPE_COLLECT_LIST);
            }
        });
        // Kept disabled during normal loading so taps do nothing until an error enables it.
        collectFooterView.setEnabled(false);
        // The footer counts as a row in totalItemCount, so the end-of-list check sees it even when
        // the list is empty.
        collectListView.addFooterView(collectFooterView);
        collectListView.setAdapter(collectAdapter);

        requestBooklists(TYPE_COLLECT_LIST);
        return collectListViewRoot;
    }

    /**
     * Builds the created page like createCollectView, except that its scroll listener passes
     * through APP.setPauseOnScrollListener and its empty text differs.
     */
    public final View createMyView() {
        View myListViewRoot = View.inflate(this, R.layout.my_booklist_item, null);
        myNoNetView = myListViewRoot.findViewById(R.id.booklist_channel_no_net);
        myNoNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.booklist_nonet_toast);
                    return;
                }

                requestBooklists(TYPE_MY_LIST);
            }
        });
        myEmptyView = myListViewRoot.findViewById(R.id.my_booklist_item_no_ll);
        ImageView iv = (ImageView) myListViewRoot.findViewById(R.id.my_booklist_item_no_iv);
        TextView tv = (TextView) myListViewRoot.findViewById(R.id.my_booklist_item_no_tv);
        iv.setImageResource(R.drawable.tip_no_book);
        tv.setText(getResources().getString(R.string.my_booklist_no_book));

        myListView = (ListView) myListViewRoot.findViewById(R.id.my_booklist_listview);


        myRefreshLayout = (SwipeRefreshLayout) myListViewRoot.findViewById(R.id.refreshLayout);
        myRefreshLayout.setOnRefreshListener(this);
        myRefreshLayout.setColorSchemeResources(R.color.color_common_text_accent);
        myRefreshLayout.setRefreshing(true);

        APP.setPauseOnScrollListener(myListView, new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadMoreIfPending(TYPE_MY_LIST);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        myAdapter = new BookListAdapter(TYPE_MY_LIST);

        myEmptyView.setVisibility(View.GONE);
        myFooterView = View.inflate(this, R.layout.booklist_channel_footerview, null);
        myLoadProgress = myFooterView.findViewById(R.id.load_more_progress);
        AnimationDrawable animationDrawable = (AnimationDrawable) myLoadProgress.getBackground();
        animationDrawable.start();
        myLoadText = (TextView) myFooterView.findViewById(R.id.load_more_text);
        myFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myFooterView.setEnabled(false);
                myLoadProgress.setVisibility(View.VISIBLE);
                myLoadText.setText(getResources().getString(R.string.dealing_tip));
                myLoadMorePending = true;
                loadMoreIfPending(TYPE_MY_LIST);
            }
        });
        myFooterView.setEnabled(false);

        myListView.addFooterView(myFooterView);
        myListView.setAdapter(myAdapter);

        requestBooklists(TYPE_MY_LIST);

        return myListViewRoot;
    }

    /**
     * The order of the page list fixes the tab mapping: created tab at position 0, collected tab
     * at position 1, matching getTabTitle and updateCurrentTab. Both pages, and so both first
     * requests, are created before the adapter is attached.
     */
    public final void initViews() {
        tabStrip = (SlidingCenterTabStrip) findViewById(R.id.my_booklist_strip);
        viewPager = (ZYViewPager) findViewById(R.id.my_booklist_view_pager);
        headerView = findViewById(R.id.ll_header);

        List<View> list = new ArrayList<>();
        list.add(createMyView());
        list.add(createCollectView());
        pagerAdapter = new BookListPagerAdapter(list);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setPageListener(this);
        tabStrip.setTabClickListener(this);

        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
    }

    /**
     * Sends one signed GET for a page of the given tab with its start, page size and the user
     * name. The tab's requesting flag is a gate: when false the call returns, otherwise it is
     * cleared until HttpEventListener reopens it. An unknown type leaves url empty and nothing is
     * sent.
     */
    public final void requestBooklists(int type) {
        // A new listener per request remembers the type, so the response is parsed into the right
        // tab.
        HttpRequest httpRequest = new CachedHttpRequest(new HttpEventListener(type));
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        String url = "";
        if (type == TYPE_COLLECT_LIST) {
            if(!collectRequesting){
                return;
            }
            url = URL.URL_BOOKLIST_COLLECT_LIST;
            params.put("start", String.valueOf(collectStart));
            params.put("size", String.valueOf(collectPageSize));
            collectRequesting = false;
        } else if (type == TYPE_MY_LIST) {
            if(!myRequesting){
                return;
            }
            url = URL.URL_BOOKLIST_MY_LIST;
            params.put("start", String.valueOf(myStart));
            params.put("size", String.valueOf(myPageSize));
            myRequesting = false;
        }

        if (!TextUtils.isEmpty(url)) {
            AccountAuthBase.signParams(params);
            url = URL.appendURLParamNoSign(url);
            httpRequest.get2(url, params);
        }
    }

    /**
     * Requests the next page of a tab only when its pending flag is set, clearing it first so
     * later end-of-list scrolls do nothing until parseBooklistResponse sets it again.
     */
    public void loadMoreIfPending(int type) {
        if (type == TYPE_COLLECT_LIST) {
            if (!collectLoadMorePending) return;
            collectLoadMorePending = false;
            requestBooklists(type);
        } else if (type == TYPE_MY_LIST) {
            if (!myLoadMorePending) return;
            myLoadMorePending = false;
            requestBooklists(type);
        }
    }

    /**
     * Deletes a created list or cancels a collection on the server, showing a progress dialog
     * meanwhile. Event 0 calls onFailure; event 5 calls onSuccess only when the JSON msg equals OK
     * ignoring case, and onFailure otherwise. A null body or JSON that cannot be parsed only
     * closes the dialog.
     */
    public final void doDeleteBooklist(final int type, String id, final ActivityMyBookList.DeleteCallback callback) {

        // When Device.getNetType() returns -1 a toast is shown and neither the dialog nor the
        // request starts.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }

        HttpRequest httpRequest = new CachedHttpRequest(new HttpEventListener2() {
            @Override
            public void onHttpEvent(int event, Object param) {
                switch (event) {
                    case 0:
                        APP.hideProgressDialog();
                        callback.onFailure();
                        break;
                    case 5:
                        APP.hideProgressDialog();
                        if (param == null) {
                            return;
                        }
                        String jsonData = (String) param;
                        try {
                            JSONObject jsonObj;
                            jsonObj = new JSONObject(jsonData);
                            String body = jsonObj.optString("msg");
                            if (!TextUtils.isEmpty(body) && body.equalsIgnoreCase("OK")) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }

                        } catch (Exception e) {
                        }

                        break;
                }
            }
        });

        // Dialog text follows the tab: deleting for the created tab, cancelling a collection for
        // the other.
        String msg = APP.getString(type == TYPE_MY_LIST ? R.string.booklist_delete_ing : R.string.booklist_collect_cancel_ing);
        APP.showProgressDialog(msg, new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object obj) {

            }
        }, null);

        String url = "";
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("booklist_id", id);
        // Parameters carry the user name and the list id; the endpoint is chosen by type.
        if (type == TYPE_COLLECT_LIST) {
            url = URL.URL_BOOKLIST_DELETE_COLLECT;
        } else if (type == TYPE_MY_LIST) {
            url = URL.URL_BOOKLIST_DELETE_MY;
        }

        if (!TextUtils.isEmpty(url)) {
            AccountAuthBase.signParams(params);
            url = URL.appendURLParamNoSign(url);
            httpRequest.get2(url, params);
        }
    }

    /**
     * 确认删除对话框
     */
    public final void showDeleteConfirm(final int type, final String id, final String name, final int pos, final ActivityMyBookList.DeleteCallback callback) {
        // Title and message follow the tab. A callback with what == 1 is ignored; otherwise the
        // selection event is logged as 1 for what == 11 and 0 for other values, and only 11 starts
        // the delete and sends the delete event.
        APP.showDialog(APP.getString(type == TYPE_MY_LIST ? R.string.remove_book_list : R.string.booklist_collect_cancel), APP.getString(type == TYPE_MY_LIST ? R.string.booklist_channel_delete_toast : R.string.booklist_channel_collect_cancel_toast), new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object msg) {
                if (what == 1) {
                    return;
                }
                boolean selected = 11 == what;
                BEvent.event("ps_clouds_bk_select", selected ? 1 : 0);
                if (selected) {
                    doDeleteBooklist(type, id, callback);
                    trackBooklistEvent("delete", id, name, pos, "");
                }
            }
        }, null);
    }

    /**
     * Serves prebuilt page views, adding and removing the same View objects as the pager asks, so
     * each page keeps its list and scroll state.
     */
    public class BookListPagerAdapter extends PagerAdapter {

        public List<View> pages;

        public BookListPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        /**
         * POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged, so a
         * list passed to setPages takes effect.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return (pages==null) ? 0 : pages.size();
        }

        public void setPages(List<View> pages) {
            this.pages = pages;
        }
    }

    /**
     * Renders one tab's BookListItem rows; type decides the time label and the open and delete
     * rules. It keeps its own copy of the list, so myList or collectList must be pushed with
     * updateItems after they change.
     */
    public class BookListAdapter extends BaseAdapter {

        public ArrayList<BookListItem> items = new ArrayList<BookListItem>();
        public int type;

        public BookListAdapter(int type) {
            super();
            this.type = type;
        }

        /**
         * A null list is ignored; otherwise the adapter takes a shallow clone, so adding or
         * removing in the activity list shows only after the next call, while field edits on items
         * are shared at once.
         */
        public void updateItems(ArrayList<BookListItem> items) {
            if (items != null) {
                this.items = (ArrayList<BookListItem>) items.clone();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        /**
         * The id is just the position, so it does not follow an item across updates.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses convertView and its ViewHolder when given; a new row gets a DrawableCover holding
         * the notification_cover bitmap, which later binds only update. Then it binds the item,
         * loads the cover and installs click and long-click listeners capturing this position.
         */
        @SuppressLint("SetTextI18n") @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;

            final BookListItem item = items.get(position);

            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(ActivityMyBookList.this, R.layout.booklist_my_item, null);

                holder.qiuIconView = (ImageView) view.findViewById(R.id.booklist_qiu_icon);
                holder.nameView = (TextView) view.findViewById(R.id.booklist_name);
                holder.draftView = (TextView) view.findViewById(R.id.booklist_draft);
                holder.countView = (TextView) view.findViewById(R.id.booklist_count);
                holder.timeView = (TextView) view.findViewById(R.id.booklist_time);

                holder.favCountView = (TextView) view.findViewById(R.id.booklist_sc_count);
                holder.zanCountView = (TextView) view.findViewById(R.id.booklist_zan_count);
                holder.msgCountView = (TextView) view.findViewById(R.id.booklist_msg_count);

                holder.picView = (ImageView) view.findViewById(R.id.booklist_pic);
                Bitmap defaultCover = VolleyLoader.getInstance().get(ActivityMyBookList.this, R.drawable.notification_cover);
                final DrawableCover coverDrawable = new DrawableCover(ActivityMyBookList.this, null, defaultCover, null, -1);
                holder.picView.setImageDrawable(coverDrawable);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The holder records the bound item so listeners read the row's current item from the
            // view tag.
            holder.item = item;

            // qiuIconView is shown only when the item type is the string 2.
            if ("2".equals(item.type)) {
                holder.qiuIconView.setVisibility(View.VISIBLE);
            } else {
                holder.qiuIconView.setVisibility(View.GONE);
            }

            // 封面
            final ViewHolder capturedHolder = holder;
            // The cover key is stored in the holder before loading; the callbacks below compare
            // each result's key with it, so if a recycled row has since been bound to another
            // item, a late image or error for the old cover is dropped.
            holder.coverKey = FileDownloadConfig.getDownloadFullIconPathHashCode(item.cover);
            String cacheKey = holder.coverKey;
            final Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
            Drawable drawable = holder.picView.getDrawable();
            // Only a DrawableCover, as set when the row was inflated, is updated; any other
            // drawable leaves the picture as it is.
            if (drawable != null && drawable instanceof DrawableCover) {
                final DrawableCover coverDrawable = (DrawableCover) drawable;
                // A valid cached bitmap is set at once; otherwise the drawable is reset and the
                // cover is fetched by URL under the same key.
                if (BitmapUtils.isBitmapInvalid(bitmap)) {
                    coverDrawable.resetAnim(holder.picView);
                    VolleyLoader.getInstance().get(item.cover, cacheKey, new ImageListener() {

                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                            // On error the row switches to book_cover_default, but only if it
                            // still shows this cover.
                            if (error != null && error.mCacheKey.equals(capturedHolder.coverKey)) {
                                Bitmap defaultBmp = VolleyLoader.getInstance().get(ActivityMyBookList.this, R.drawable.book_cover_default);
                                coverDrawable.resetDefaultBitmap(defaultBmp);
                                coverDrawable.invalidateSelf();
                            }
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            // Only a valid bitmap for the row's current key is shown, through
                            // setCoverAnim.
                            if (!BitmapUtils.isBitmapInvalid(response.mBitmap) && response.mCacheKey.equals(capturedHolder.coverKey)) {
                                coverDrawable.setCoverAnim(response.mBitmap, capturedHolder.picView);
                                coverDrawable.invalidateSelf();
                            }
                        }
                    });
                } else {
                    coverDrawable.setCover(bitmap);
                    coverDrawable.invalidateSelf();
                }
            }

            // 时间
            if (type == TYPE_COLLECT_LIST) {
                // Collected rows show when the list was collected, created rows when it was
                // edited, each behind a fixed Chinese label.
                holder.timeView.setText("收藏于：" + item.favoriteTime);
            } else if (type == TYPE_MY_LIST) {
                holder.timeView.setText("编辑于：" + item.createTime);
            }

            holder.nameView.setText(item.name);
            holder.countView.setText(item.count + "本");
            holder.favCountView.setText(String.valueOf(item.favNum));
            holder.zanCountView.setText(String.valueOf(item.likeNum));
            holder.msgCountView.setText(String.valueOf(item.commentNum));

            // A long press asks to delete this row; the item comes from the view tag, while type
            // and position were captured at bind time.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final ViewHolder holder = (ViewHolder) view.getTag();
                    if (type == TYPE_COLLECT_LIST) {
                        BEvent.event("bklist_bkDel");
                    }

                    showDeleteConfirm(type, holder.item.id, holder.item.name, position, new DeleteCallback() {
                        @Override
                        public void onSuccess() {
                            // The removal is posted to the handler so the lists, views and adapter
                            // change there rather than in the HTTP callback.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The item leaves both the adapter copy and the activity list,
                                    // and the tab's start drops by one: after a first page of 10,
                                    // start is 11; after one delete it is 10.
                                    items.remove(holder.item);

                                    if (type == TYPE_COLLECT_LIST) {
                                        collectStart--;
                                        collectList.remove(holder.item);
                                    } else if (type == TYPE_MY_LIST) {
                                        myStart--;
                                        myList.remove(holder.item);
                                    }
                                    final String msg = type == TYPE_MY_LIST ? APP.getString(R.string.booklist_delete_success) : APP.getString(R.string.booklist_collect_cancel_success);
                                    APP.showToast(msg);

                                    // When the last row goes, that tab's empty view is shown; the
                                    // stored total is left as it was.
                                    if (items.size() <= 0) {
                                        if (type == TYPE_COLLECT_LIST && collectEmptyView != null) {
                                            collectEmptyView.setVisibility(View.VISIBLE);
                                        } else if (type == TYPE_MY_LIST && myEmptyView != null) {
                                            myEmptyView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            String msg = APP.getString(R.string.booklist_delete_error);
                            APP.showToast(msg);
                        }
                    });

                    // Sent when the dialog opens, before the user answers it.
                    trackBooklistEvent("bl", item.id, item.name, position, "press");
                    return true;
                }
            });

            // On the collected tab a private list or one with count 0 only shows a toast.
            // Otherwise clickedPosition is saved for onActivityResult and the list is opened for
            // result; an exception there is swallowed and the click event is still sent.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (type == TYPE_COLLECT_LIST) {
                        if ("private".equals(holder.item.isPublic)) {
                            APP.showToast(R.string.booklist_private_toast);
                            return;
                        }
                        if (holder.item.count == 0) {
                            APP.showToast(R.string.booklist_delete_all_toast);
                            return;
                        }
                    }

                    try {
                        clickedPosition = position;
                        BookListLauncher.openBookListForResult(ActivityMyBookList.this, holder.item.id);
                    } catch (Exception e) {

                    }

                    trackBooklistEvent("bl", item.id, item.name, position, "click");
                }
            });


            return view;
        }
    }

    /**
     * Outcome of doDeleteBooklist; it is called from the HTTP listener, so callers post UI work to
     * the handler as BookListAdapter does.
     */
    public interface DeleteCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Holds a row's views with the bound item and cover key; stored as the row view's tag.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView qiuIconView;
        public TextView nameView;
        public TextView draftView;
        public TextView countView;
        public TextView timeView;

        public TextView favCountView;
        public TextView zanCountView;
        public TextView msgCountView;

        public String coverKey;
        public ImageView picView;

        public BookListItem item;
    }

    /**
     * 书单列表请求回调
     */
    class HttpEventListener implements HttpEventListener2 {

        /**
         * Tab the request belonged to; it picks which tab's views an event 0 updates and which
         * list parseBooklistResponse fills.
         */
        private int type;

        public HttpEventListener(int type) {
            this.type = type;
        }

        /**
         * Event 0 shows the tab's no-net view and hides and stops its refresh layout; event 5
         * parses a non-null body or just stops the spinner. Other events change no views. Whatever
         * the event, the method ends by setting both gates true.
         */
        @Override
        public void onHttpEvent(int event, Object param) {
            // On failure this tab's no-net view takes the place of its refresh layout.
            if (event == 0) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == TYPE_MY_LIST) {
                            myNoNetView.setVisibility(View.VISIBLE);
                            myRefreshLayout.setVisibility(View.GONE);
                            myRefreshLayout.setRefreshing(false);
                        } else {
                            collectNoNetView.setVisibility(View.VISIBLE);
                            collectRefreshLayout.setVisibility(View.GONE);
                            collectRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            } else if (event == 5) {
                // A null body only stops the spinner, and the gates below are still reopened.
                if (param == null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (type == TYPE_MY_LIST) {
                                myRefreshLayout.setRefreshing(false);
                            } else {
                                collectRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                } else {
                    String jsonData = (String) param;
                    parseBooklistResponse(jsonData, type);
                }
            }

            // Both flags are set regardless of type, so a response for one tab also lets the other
            // tab request again.
            myRequesting = true;
            collectRequesting = true;
        }
    }

    /**
     * Index 0 selects TYPE_MY_LIST and any other index TYPE_COLLECT_LIST. Entering index 1 logs
     * enterMybklist with lastEntrySource as tg; the source is then set to 2 for later selections.
     */
    public void updateCurrentTab(int index) {
        currentTab = (index == 0 ? TYPE_MY_LIST : TYPE_COLLECT_LIST);

        if (index == 1) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("tg", String.valueOf(lastEntrySource));
            BEvent.event("enterMybklist", params);
        }
        lastEntrySource = 2;
    }

    /**
     * Fixed Chinese titles for position 0 (created) and 1 (collected); any other position gives an
     * empty string.
     */
    public String getTabTitle(int pos) {
        String res;
        switch(pos) {
            case 0:
                res = "已创建";
                break;
            case 1:
                res = "已收藏";
                break;
            default:
                res = "";
                break;
        }
        return res;
    }

    /**
     * 处理请求回来的书单数据
     */
    public final void parseBooklistResponse(String jsonData, final int type) {
        // Parses a page into the tab's list: a start of 1 marks a first page or refresh and clears
        // the list first, later pages are appended. An absent body or book_lists array throws
        // inside the try and goes to the catch branch. View changes, the start advance and the
        // footer state are then posted to the handler.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonData);
            JSONObject body = jsonObj.optJSONObject("body");

            JSONArray list = body.optJSONArray("book_lists");
            if (type == TYPE_COLLECT_LIST) {
                collectTotal = body.optInt("total");
                // A positive total with an empty first page is treated as zero so the empty view
                // shows: total 5, start 1, no items gives total 0. Only the collected tab does
                // this.
                if (collectTotal>0 && collectStart==1 && list.length()==0){
                    collectTotal = 0;
                }
                if (collectStart == 1) {
                    collectList.clear();
                }
            } else if (type == TYPE_MY_LIST) {
                myTotal = body.optInt("total");
                if (myStart == 1) {
                    myList.clear();
                }
            }



            // Absent fields fall back to the opt defaults, an empty string or 0; an element that
            // is not an object makes optJSONObject return null, and the next line throws into the
            // catch.
            for (int i = 0; i < list.length(); ++i) {
                JSONObject item = list.optJSONObject(i);
                BookListItem bookListItem = new BookListItem();
                bookListItem.cover = item.optString("cover");
                bookListItem.count = item.optInt("count");
                bookListItem.name = item.optString("name");
                bookListItem.id = item.optString("id");
                bookListItem.type = item.optString("type");
                bookListItem.createTime = item.optString("create_time");
                bookListItem.createBy = item.optString("create_by");
                bookListItem.description = item.optString("description");
                bookListItem.favNum = item.optInt("fav_num");
                bookListItem.updateTime = item.optString("update_time");
                bookListItem.isPublic = item.optString("is_public");
                bookListItem.favoriteTime = item.optString("favorite_time");
                bookListItem.commentNum = item.optInt("comment_num");
                bookListItem.likeNum = item.optInt("like");
                if (type == TYPE_COLLECT_LIST) {
                    collectList.add(bookListItem);
                } else if (type == TYPE_MY_LIST) {
                    myList.add(bookListItem);
                }

            }
            // The lists already hold the new rows; the adapters see them only through the
            // updateItems calls inside this post.
            getHandler().post(new Runnable() {
                @SuppressLint("SetTextI18n") @Override
                public void run() {
                    if (type == TYPE_COLLECT_LIST) {
                        collectRefreshLayout.setRefreshing(false);
                        // start advances here, after a page has been parsed: with size 10 and
                        // total 25 it goes 1, 11, 21, 31, and 31 > 25 ends paging.
                        collectStart += collectPageSize;
                        if (collectTotal <= 0) {
                            collectEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            collectEmptyView.setVisibility(View.GONE);
                        }

                        // Once start passes the total, the footer shows END and loses its click,
                        // and it is removed entirely when everything fit on one page (total at
                        // most 10).
                        if (collectStart > collectTotal) {
                            collectLoadMorePending = false;
                            collectLoadText.setText("END");
                            collectLoadProgress.setVisibility(View.GONE);
                            collectFooterView.setOnClickListener(null);
                            if (collectTotal <= collectPageSize) {
                                // 去掉footer
                                collectListView.removeFooterView(collectFooterView);
                            }
                        } else {
                            // More pages remain; the flag lets the next end-of-list scroll fetch
                            // the next page.
                            collectLoadMorePending = true;
                            collectLoadText.setText(getResources().getString(R.string.dealing_tip));
                            collectLoadProgress.setVisibility(View.VISIBLE);
                        }

                        // A successful parse replaces a no-net view left by an earlier event 0
                        // with the list.
                        collectNoNetView.setVisibility(View.INVISIBLE);
                        collectRefreshLayout.setVisibility(View.VISIBLE);

                        if (collectAdapter != null) {
                            collectAdapter.updateItems(collectList);
                        }
                    } else if (type == TYPE_MY_LIST) {
                        myRefreshLayout.setRefreshing(false);
                        myStart += myPageSize;
                        if (myTotal <= 0) {
                            myEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            myEmptyView.setVisibility(View.GONE);
                        }
                        myNoNetView.setVisibility(View.INVISIBLE);
                        myRefreshLayout.setVisibility(View.VISIBLE);

                        if (myStart > myTotal) {
                            myLoadMorePending = false;
                            myLoadText.setText("END");
                            myLoadProgress.setVisibility(View.GONE);
                            myFooterView.setOnClickListener(null);
                            if (myTotal <= myPageSize) {
                                // 去掉footer
                                myListView.removeFooterView(myFooterView);
                            }
                        } else {
                            myLoadMorePending = true;
                            myLoadText.setText(getResources().getString(R.string.dealing_tip));
                            myLoadProgress.setVisibility(View.VISIBLE);
                        }

                        if (myAdapter != null) {
                            myAdapter.updateItems(myList);
                            // myStart - myPageSize equals 1 only after a first page (11 - 10), so
                            // a refresh or reload scrolls the created list back to the top; the
                            // collected tab has no such step.
                            if (myStart - myPageSize == 1) {
                                myListView.setSelection(0);
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            // On a parse error the spinner stops, automatic loading stops, and the footer is
            // enabled with an error text, so a tap retries the same start, which was not advanced.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (type == TYPE_MY_LIST) {
                        myRefreshLayout.setRefreshing(false);
                        myFooterView.setEnabled(true);
                        myLoadMorePending = false;
                        myLoadProgress.setVisibility(View.GONE);
                        myLoadText.setText(getResources().getString(R.string.cloud_note_error));
                    } else if (type == TYPE_COLLECT_LIST) {
                        collectRefreshLayout.setRefreshing(false);
                        collectFooterView.setEnabled(true);
                        collectLoadMorePending = false;
                        collectLoadProgress.setVisibility(View.GONE);
                        collectLoadText.setText(getResources().getString(R.string.cloud_note_error));
                    }
                }
            });
            LOG.e(e);
        }
    }
}
