/*
 * Builds a vertical cover for online pages in one of three layouts: a toolbar over one
 * ProgressWebView, a title bar over one web view, or a title bar, tab strip and ViewPager holding
 * one ProgressWebView per channel. Which layout is live shows only in which fields are set, so
 * many methods test webView first and otherwise act on webViews at the pager's current item, while
 * reload, login handling and title setting test viewPager. Each channel carries a needRefresh flag
 * that page selection, reloads and login changes read and write, so a tab that was hidden reloads
 * its channel URL when it is next shown. Clicks and page title events go out as EVENT_* codes to
 * the operation or action listener.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import channels.ChannelManager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.view.NestedScrollWebView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.listener.OnlineViewOperationListener;

import jd.TabLayoutUtil;

import channel.ChannelItem;
import channel.TabChannelItem;

public class OnlineCoverView extends LinearLayout implements OnlineViewOperationListener {
    /**
     * The codes are distinct powers of two; the shown code sends BACK, HOME, SEARCH and WRITE to
     * listeners and compares incoming web events against TITLE_CHANGED.
     */
    public static final int EVENT_BACK_CLICK = 1;
    public static final int EVENT_HOME_CLICK = 2;
    public static final int EVENT_TITLE_CHANGED = 4;
    public static final int EVENT_SEARCH_CLICK = 8;
    public static final int EVENT_FLAG_16 = 16;
    public static final int EVENT_FLAG_32 = 32;
    public static final int EVENT_FLAG_64 = 64;
    public static final int EVENT_WRITE_CLICK = 128;
    /**
     * Made only by createTitleBar, so it stays null for the toolbar constructor and the
     * Context-only constructor, and the title setters then have nothing to act on.
     */
    public OnlineTitleBar titleBar;
    /**
     * One entry per tab: index i here matches webViews index i and pager page i, and every tab
     * lookup relies on that.
     */
    public List<ChannelItem> channels;
    /**
     * Null in pager mode, and its nullness is what stopLoading, loadUrl, reloadIfNeeded and the
     * other mode-switching methods test.
     */
    public ProgressWebView webView;
    public TabLayout topTab;
    public ZYViewPager viewPager;
    /**
     * Built by createViewPager, one per channel, and handed to the pager adapter in the same
     * order.
     */
    public List<ProgressWebView> webViews;
    /**
     * Receives title-bar icon clicks; the toolbar's navigation click goes to actionListener
     * instead.
     */
    public CoverOperationListener operationListener;
    public View searchIcon, bookshelfIcon, writeIcon;
    public Context context;
    /** The page cover of a WebFragment: a toolbar over one web view. */
    public ZYToolbar toolbar;
    /**
     * Created lazily by getTrendsView and cleared by removeTrendsView.
     */
    public PlayTrendsView trendsView;
    public OnCoverActionListener actionListener;

    /** Told of the toolbar's navigation click (EVENT_BACK_CLICK). */
    public interface OnCoverActionListener {
        void onAction(OnlineCoverView view, int action, Object data);
    }

    /**
     * The cover of a WebFragment: a toolbar (shown when showTitle) whose navigation icon is a
     * close icon when closable, a back arrow otherwise, over one web view; javascriptInterface
     * gives the page the app's JS interface.
     */
    public OnlineCoverView(Context context, boolean showTitle, boolean closable, boolean javascriptInterface) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        toolbar = new ZYToolbar(context);
        // The close icon suits a cover that dismisses the page, the back arrow one that steps
        // back; both send the same EVENT_BACK_CLICK.
        toolbar.setNavigationIcon(closable ? R.drawable.booklibrary_channel_manager_close_icon_selector : R.drawable.titlebar_navi_icon_white);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onAction(OnlineCoverView.this, EVENT_BACK_CLICK, null);
            }
        });
        // The toolbar is added even when hidden, so getToolbar, setMenuState and getTrendsView
        // still find it.
        toolbar.setVisibility(showTitle ? VISIBLE : GONE);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.general_titlebar_height)));
        webView = new ProgressWebView(context);
        webView.getWebView().setJavascriptInterfaceEnable(javascriptInterface);
        // Zero height with weight 1 makes the web view fill whatever height the toolbar leaves.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        addView(webView, params);
    }

    /**
     * The XML-inflation constructors build the title bar with its back, bookshelf, search and
     * write icons over a single web view.
     */
    public OnlineCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout(false);
    }

    public OnlineCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout(false);
    }

    /**
     * With bPlugin true the title bar gets no icon listeners and no right-hand icons, so
     * searchIcon, bookshelfIcon and writeIcon stay null.
     */
    public OnlineCoverView(Context context, boolean bPlugin) {
        super(context);
        this.context = context;
        initLayout(bPlugin);
    }

    /**
     * Adds no children; fields stay null until a caller builds the layout, and getProgressWebView
     * then creates a web view that is never added as a child.
     */
    public OnlineCoverView(Context context) {
        super(context);
        this.context = context;
    }

    public OnlineCoverView(Context context, String title) {
        super(context);
        this.context = context;
        loadChannels(title);
    }

    private void loadChannels(String title) {
        setOrientation(LinearLayout.VERTICAL);
        // The title bar is added first so it sits on top, and it must exist before createViewPager
        // sets its text.
        createTitleBar(false);
        channels = ChannelManager.getInstance().getChannels(title);
        // With no channels for this title, the cover falls back to a single web view with this as
        // its web listener, so page title events reach the title bar.
        if (channels == null || channels.size() == 0) {
            webView = new ProgressWebView(context);
            webView.setBackgroundColor(Color.WHITE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            webView.setWebListener(this);
            addView(webView, params);
            return;
        }
        // The tab layout must come before the pager: createViewPager links the pager to topTab,
        // and setTabTitles fills topTab from channels.
        createTabLayout();
        createViewPager();
        int current = 0;
        // Picks the first TabChannelItem whose type is 1; for example, with channels [plain, Tab
        // type 0, Tab type 1], current becomes 2.
        for (int i = 0; i < channels.size(); i++) {//find current , can not find then set 0
            if (channels.get(i) instanceof TabChannelItem && ((TabChannelItem) channels.get(i)).getType() == 1) {
                current = i;
                break;
            }
        }
        // Index 0 needs no call, because a new pager starts on its first page and createViewPager
        // has already set that page's title.
        if (current != 0) {
            viewPager.setCurrentItem(current);
            TabLayoutUtil.selectTab(topTab, current);
        }
        titleBar.setTitleText(channels.get(current).getTitle());
    }

    public void createTabLayout() {
        // The inflated wrapper is added as one child, and topTab is the TabLayout inside it.
        LinearLayout tabLayout = (LinearLayout) View.inflate(context, R.layout.public_tab_layout, null);
        topTab = tabLayout.findViewById(R.id.public_tablayout);
        TabLayoutUtil.applyLightTheme(topTab);
        int tabHeight = (int) getResources().getDimension(R.dimen.bookcity_bottom_bar_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
        addView(tabLayout, lp);
        // Needs channels already loaded; with null or empty channels setTabTitles leaves the tabs
        // untouched.
        setTabTitles(channels);
    }

    public void createViewPager() {
        viewPager = new ZYViewPager(context);
        viewPager.setBackgroundColor(Color.WHITE);
        // WRAP_CONTENT with weight 1 still lets the pager take the height left under the title bar
        // and tabs.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        addView(viewPager, params);
        // The list is created even when channels is null, so later code sees an empty list rather
        // than null in that case.
        webViews = new ArrayList<>();
        if (channels == null) {
            return;
        }

        // One web view per channel; pages load through onPageSelected, reload and loadUrl, not
        // here.
        for (int i = 0; i < channels.size(); i++) {
            webViews.add(new ProgressWebView(context));
        }
        AdapterOnlineViewPager adapter = new AdapterOnlineViewPager(webViews);
        viewPager.setAdapter(adapter);
        TabLayoutUtil.setupWithViewPager(topTab, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Guards a selection that lies beyond the channel list, so the lookups below stay
                // in range.
                if (channels == null || position >= channels.size()) {
                    return;
                }
                // A tab flagged stale, for example by refreshOnLoginChange, reloads its channel
                // URL with fresh params; clearing the flag stops it reloading on every visit, and
                // clearing history stops back navigation from returning to the stale page.
                if (channels.get(position).isNeedRefresh()) {
                    webViews.get(position).loadUrl(URL.appendParams(channels.get(position).getUrl()));
                    channels.get(position).setNeedRefresh(false);
                    webViews.get(position).getWebView().clearHistory();
                }

                // Lets the hosting ActivityOnline track which web view is now current.
                if (getContext() instanceof ActivityOnline) {
                    ((ActivityOnline) getContext()).onWebViewChanged(webViews.get(position).getWebView());
                }

                // The title update is posted to the application handler and runs after this
                // callback; position is final so the runnable reads the title of the channel for
                // this selection.
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getTitleBarOf(OnlineCoverView.this).setTitleText(channels.get(position).getTitle());
                    }
                });

                // Each selection updates the host's swipe lock, because the lock depends on which
                // tab is showing.
                setLayoutMode(OnlineCoverView.this, position);
                viewPager.setEnable(true);
                if (webViews.get(position).getWebView().needsReload()) {
                    webViews.get(position).getWebView().reload();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The title starts at the first channel's; loadChannels then switches it if another tab is
        // selected first.
        titleBar.setTitleText(channels.get(0).getTitle());
    }

    /**
     * Static entry point used from the page-change listener; it defers to updateLayoutMode on the
     * given cover.
     */
    public static void setLayoutMode(OnlineCoverView onlineCoverView, int position) {
        onlineCoverView.updateLayoutMode(position);
    }

    private void updateLayoutMode(int position) {
        // Outside ActivityOnline there is no lock to manage, so nothing happens.
        if (!(getContext() instanceof ActivityOnline)) return;

        if (((ActivityOnline) getContext()).shouldLockScroll()) {
            updateScrollLock(position);
        } else {
            applyDefaultLayout(position);
        }
    }

    private void applyDefaultLayout(int position) {
    }

    /**
     * Only the first tab may let the host container scroll right, and no tab lets it scroll left;
     * for example, tab 2 sets both to false.
     */
    private void updateScrollLock(int position) {
        if (!(getContext() instanceof ActivityOnline)) return;

        if (((ActivityOnline) (getContext())).getCoverContainer() != null) {
            if (position == 0) {
                ((ActivityOnline) (getContext())).getCoverContainer().setCanScrollRight(true);
            } else {
                ((ActivityOnline) (getContext())).getCoverContainer().setCanScrollRight(false);
            }
            ((ActivityOnline) (getContext())).getCoverContainer().setCanScrollLeft(false);
        }
    }

    @Override
    public void onWebEvent(CustomWebView target, int event, Object data) {
        // Only title changes are handled; the data is cast to String, so a non-String payload with
        // this event would throw.
        if (event == EVENT_TITLE_CHANGED) {
            String title = (String) data;
            // Empty titles and titles containing the site's domain text are ignored, and
            // setTitleBarText itself does nothing in pager mode.
            if (!TextUtils.isEmpty(title) && !title.contains("torbedor.com"))
                setTitleBarText(title);
        }
    }

    /**
     * Titles are collected in channel order so tab i shows channel i's title.
     */
    private void setTabTitles(List<ChannelItem> channels2) {
        if (channels2 == null || channels2.size() == 0) {
            return;
        }
        List<String> titles = new ArrayList<>();
        for (ChannelItem item : channels2) {
            titles.add(item.getTitle());
        }
        TabLayoutUtil.setTabTitles(topTab, titles);
    }

    /**
     * Returns the text after the first occurrence of key plus one character, up to the next '&';
     * for example, "a?usr=bob&zysid=x" with key "usr" gives "bob". The match is a plain substring
     * search, so a key inside a longer name can match first.
     */
    public String getUrlParam(String url, String key) {
        if (url == null || key == null) {
            return null;
        }

        if (!url.contains(key)) {
            return null;
        }

        url = url.substring(url.indexOf(key) + key.length() + 1);
        int endIndex = url.indexOf("&");
        endIndex = (endIndex == -1) ? url.length() : endIndex;
        url = url.substring(0, endIndex);
        return url;
    }

    /**
     * get the whole key=value segment of a param
     */
    public String getRawUrlParam(String url, String key) {
        if (url == null || key == null) {
            return null;
        }

        if (!url.contains(key)) {
            return null;
        }

        url = url.substring(url.indexOf(key));
        int endIndex = url.indexOf("&");
        endIndex = (endIndex == -1) ? url.length() : endIndex;
        url = url.substring(0, endIndex);
        return url;
    }

    /**
     * 清除当前标签的刷新标记
     */
    public void refreshCurrent() {
        // Acts only when the pager exists and its current index lies inside the channel list.
        if (channels != null && viewPager != null && channels.size() > viewPager.getCurrentItem()) {
            channels.get(viewPager.getCurrentItem()).setNeedRefresh(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 仅在位于最上层且未横向滚动时分发触摸事件
        ViewGroup onlineCover = (ViewGroup) this.getParent();

        // The parent's last child is drawn on top, so covers stacked below it do not take touches;
        // a cover with no parent skips this test.
        if (this.getParent() != null && onlineCover.getChildAt(onlineCover.getChildCount() - 1) != this) {
            return false;
        }

        // Returning false means neither this view nor its children handle the gesture while the
        // cover is scrolled sideways.
        if (this.getScrollX() == 0) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void reload() {
        // Pager mode loads the current channel's configured URL with fresh params rather than the
        // page's own URL; single mode reloads the original URL of the current page. Any exception
        // is printed and swallowed.
        try {
            if (viewPager != null) {
                int index = viewPager.getCurrentItem();
                String url = URL.appendParams(channels.get(index).getUrl());
                webViews.get(index).getWebView().loadUrl(url);
            } else {
                if (webView == null) {
                    return;
                }
                if (webView.getWebView() == null) {
                    return;
                }
                webView.getWebView().loadUrl(webView.getWebView().getOriginalUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In pager mode this returns the current tab's web view; with neither layout built it creates
     * and keeps one that is not in the layout, after which the cover counts as single-view mode.
     */
    public ProgressWebView getProgressWebView() {
        if (webView == null) {
            if (webViews != null && webViews.size() != 0) {
                return webViews.get(viewPager.getCurrentItem());
            }
            webView = new ProgressWebView(getContext());
        }
        return webView;
    }

    public OnlineTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * TabLayout is a HorizontalScrollView, so the tab strip is returned under that type.
     */
    public HorizontalScrollView getTopTab() {
        return topTab;
    }

    public ZYViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Reloads when the URL's usr differs from the account's user name, or a session exists whose
     * ID differs from the URL's zysid; for example, "...?usr=old&zysid=s1" with account user "new"
     * reloads. A missing usr counts as different. Exceptions are printed and swallowed.
     */
    public void refreshOnLoginChange() {
        try {
            if (null != viewPager) {
                String url = webViews.get(viewPager.getCurrentItem()).getWebView().getOriginalUrl();

                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Only online-site URLs carry these params, so other pages are left alone.
                if (!URL.isOnlineUrl(url)) {
                    return;
                }

                String usr = getUrlParam(url, "usr");
                String zysid = getUrlParam(url, "zysid");

                if (!Account.getInstance().getUserName().equals(usr) || (Account.getInstance().hasSession() && !Account.getInstance().getSessionId().equals(zysid))) {
                    // Only the visible tab reloads now; the loop flags every other tab, so
                    // onPageSelected reloads each one when it is next shown.
                    webViews.get(viewPager.getCurrentItem()).getWebView().loadUrl(URL.appendParams(channels.get(viewPager.getCurrentItem()).getUrl()));

                    //设置其他tab刷新
                    for (int i = 0; i < channels.size(); i++) {
                        if (i != viewPager.getCurrentItem()) {
                            channels.get(i).setNeedRefresh(true);
                        }
                    }
                }
            } else {
                if (webView == null) {
                    return;
                }
                if (webView.getWebView() == null) {
                    return;
                }
                String url = webView.getWebView().getOriginalUrl();

                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (!URL.isOnlineUrl(url)) {
                    return;
                }

                String usr = getUrlParam(url, "usr");
                String zysid = getUrlParam(url, "zysid");

                if (!Account.getInstance().getUserName().equals(usr) || (Account.getInstance().hasSession() && !Account.getInstance().getSessionId().equals(zysid))) {
                    // The single web view keeps its current page but swaps its auth params through
                    // buildUrl, then drops history so back navigation cannot reach the old login.
                    url = buildUrl(url);
                    webView.getWebView().loadUrl(url);
                    webView.getWebView().clearHistory();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Re-applies the swipe lock for the tab now showing, or as tab 0 when there is no pager.
     */
    public void resetLayoutMode() {
        if (viewPager == null) {
            updateLayoutMode(0);
        } else {
            updateLayoutMode(viewPager.getCurrentItem());
        }
    }

    public void createTitleBar(boolean bPlugin) {
        titleBar = new OnlineTitleBar(context);
        // White background; the bar is sized from default_public_top_hei.
        titleBar.setBackgroundColor(getResources().getColor(R.color.public_white));
        int titleHeight = (int) getResources().getDimension(R.dimen.default_public_top_hei);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
        addView(titleBar, lp);
        if (!bPlugin) {
            // The left icon sends EVENT_BACK_CLICK unless setLeftIconListener later replaces this
            // listener.
            titleBar.setIconOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (operationListener != null) operationListener.onOperation(OnlineCoverView.this, EVENT_BACK_CLICK, null);
                }
            });

            // Icons are added in the order bookshelf, search, write; the write icon starts hidden
            // and only setEditIconVisiable shows it.
            bookshelfIcon = titleBar.addRedPointIcon(0, 0, R.drawable.online_bookshelf);//书架跳转按钮图标
            searchIcon = titleBar.addRedPointIcon(0, 0, R.drawable.icon_search_black);//搜索
            writeIcon = titleBar.addRedPointIcon(0, 0, R.drawable.my_icon_write);//编辑
            writeIcon.setVisibility(GONE);
            bookshelfIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operationListener != null) operationListener.onOperation(OnlineCoverView.this, EVENT_HOME_CLICK, null);
                }
            });

            // An ActivityOnline host can turn off the right-hand icons; they are then hidden but
            // keep their listeners.
            if (getContext() instanceof ActivityOnline && !((ActivityOnline) (getContext())).isShowRightIcon()) {
                bookshelfIcon.setVisibility(GONE);
                searchIcon.setVisibility(GONE);
            }

            searchIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operationListener != null) operationListener.onOperation(OnlineCoverView.this, EVENT_SEARCH_CLICK, null);
                }
            });

            writeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operationListener != null) operationListener.onOperation(OnlineCoverView.this, EVENT_WRITE_CLICK, null);
                }
            });
        }

    }

    /**
     * Static accessor used by the runnable posted in onPageSelected.
     */
    public static OnlineTitleBar getTitleBarOf(OnlineCoverView onlineCoverView) {
        return onlineCoverView.titleBar;
    }

    public void initLayout(boolean bPlugin) {//bPlugin == true -> titleBar 不显示任何功能, false -> titleBar显示左右功能
        setOrientation(LinearLayout.VERTICAL);

        createTitleBar(bPlugin);

        // Same single-view setup as the empty-channel branch of loadChannels: white, filling the
        // rest, with this as web listener.
        webView = new ProgressWebView(context);
        webView.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        webView.setWebListener(this);
        addView(webView, params);
    }

    /**
     * 当前页面需要重新加载时重新加载
     */
    public void reloadIfNeeded() {
        // Pager mode answers a needed reload by loading the channel URL afresh and clearing its
        // stale flag; single mode reloads the current page. Exceptions are printed and swallowed.
        try {
            if (webView == null) {
                if (webViews == null || webViews.size() == 0) {
                    return;
                }
                if (webViews.get(viewPager.getCurrentItem()).getWebView().needsReload()) {
                    webViews.get(viewPager.getCurrentItem()).loadUrl(URL.appendParams(channels.get(viewPager.getCurrentItem()).getUrl()));
                    channels.get(viewPager.getCurrentItem()).setNeedRefresh(false);
                }
            } else {
                if (webView.getWebView().needsReload()) webView.getWebView().reload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        reloadIfNeeded();
    }

    /** Shown again on top of the stack: the swipe lock follows its current tab. */
    public void onShown() {
        resetLayoutMode();
    }

    /** A page load was started from outside: the spinner shows until it ends. */
    public void onLoadStart() {
        setShouldShowProgressBar(true);
    }

    /**
     * Stops only the current tab in pager mode; other tabs keep loading.
     */
    public void stopLoading() {
        if (webView == null) {
            if (webViews == null || webViews.size() == 0) {
                return;
            }
            webViews.get(viewPager.getCurrentItem()).stopLoading();
        } else {
            webView.stopLoading();
        }
    }

    /**
     * In pager mode the argument is only checked for emptiness; the current tab loads its own
     * channel URL and its stale flag is cleared.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (webView == null) {
            if (webViews == null || webViews.size() == 0) {
                return;
            }
            webViews.get(viewPager.getCurrentItem()).loadUrl(URL.appendParams(channels.get(viewPager.getCurrentItem()).getUrl()));
            channels.get(viewPager.getCurrentItem()).setNeedRefresh(false);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Single mode sets the processor on its one view; otherwise every tab gets it, which needs
     * webViews to exist.
     */
    public void setLoadUrlProcesser(ProgressWebView.UrlLoadProcessor processer) {
        if (webView == null) {
            for (ProgressWebView bw : webViews) {
                bw.setLoadUrlProcesser(processer);
            }
        } else {
            webView.setLoadUrlProcesser(processer);
        }

    }

    /**
     * Applied to the single view, or else to every tab in order.
     */
    public void setWebViewCacheMode(int mode) {
        if (webView != null) {
            webView.setCacheMode(mode);
        } else {
            for (int i = 0; i < webViews.size(); i++) {
                webViews.get(i).setCacheMode(mode);
            }
        }

    }

    /**
     * Replaces the title bar's left icon listener, including the default one that sends
     * EVENT_BACK_CLICK.
     */
    public void setLeftIconListener(OnClickListener listener) {
        if (titleBar != null) titleBar.setIconOnClickListener(listener);
    }

    /**
     * In pager mode only the current tab's spinner setting changes.
     */
    public void setShouldShowProgressBar(boolean flag) {
        if (webView == null) {
            if (webViews == null || webViews.size() == 0) {
                return;
            }
            webViews.get(viewPager.getCurrentItem()).setShouldShowProgressBar(flag);
        } else {
            webView.setShouldShowProgressBar(flag);
        }
    }

    public void setTitleBarText(String text) {
        // In pager mode the title follows the selected tab, so text from elsewhere is ignored.
        if (viewPager != null) return;
        titleBar.setTitleText(text);
    }

    public void setTitleTextVisiable(int visiable) {
        titleBar.setTitleTextVisiable(visiable);
    }

    public void setBackIconVisiable(int visiable) {
        titleBar.setIconVisiable(visiable);
    }

    public void setSearchIconVisiable(int visiable) {
        if (searchIcon != null) searchIcon.setVisibility(visiable);
    }

    public void setHomeIconVisiable(int visiable) {
        if (bookshelfIcon != null) bookshelfIcon.setVisibility(visiable);
    }

    /**
     * Showing the write icon hides search and bookshelf; hiding it does not bring them back.
     */
    public void setEditIconVisiable(int visiable) {
        if (visiable == VISIBLE) {
            setSearchIconVisiable(GONE);
            setHomeIconVisiable(GONE);
            if (writeIcon != null) writeIcon.setVisibility(VISIBLE);
        } else {
            if (writeIcon != null) writeIcon.setVisibility(GONE);
        }

    }

    public ZYToolbar getToolbar() {
        return toolbar;
    }

    public ProgressWebView getWebView() {
        return webView;
    }

    public void setActionListener(OnCoverActionListener listener) {
        actionListener = listener;
    }

    /** The screen that the page's requests (upload, toolbar menu, state changes) go to. */
    public void setProgressListener(JavascriptAction.WebFragmentCallback screen) {
        webView.getWebView().setFragment(screen);
    }

    /** How the page's links load: CustomWebView's url load type (-1: the screen decides). */
    public void setWebViewMode(int mode) {
        webView.getWebView().setUrlLoadType(mode);
    }

    /** Whether loads show the pull-to-refresh spinner. */
    public void setWebViewFlag(boolean showProgress) {
        webView.setShouldShowProgressBar(showProgress);
    }

    /** Shows or hides the toolbar's menu items. */
    public void setMenuState(int visibility) {
        if (toolbar == null) return;
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            // Each item is visible only for VISIBLE; INVISIBLE and GONE both hide it.
            toolbar.getMenu().getItem(i).setVisible(visibility == VISIBLE);
        }
    }

    public void setNavigationIconVisible(int visibility) {
        if (toolbar != null && toolbar.getNavigationView() != null) toolbar.getNavigationView().setVisibility(visibility);
    }

    public void setShadowVisible(boolean visible) {
        // Two dp is converted to pixels for the elevation; zero removes the shadow.
        if (toolbar != null) toolbar.setElevation(visible ? Util.dipToPixel(context, 2) : 0);
    }

    /** The audio entry at the toolbar's right, made on first use. */
    public PlayTrendsView getTrendsView() {
        // Made once and only when a toolbar exists, so without one this returns null.
        if (trendsView == null && toolbar != null) {
            trendsView = new PlayTrendsView(context);
            trendsView.setDefaultPadding();
            toolbar.addCustomView(trendsView);
        }
        return trendsView;
    }

    public void removeTrendsView() {
        if (trendsView != null) {
            toolbar.removeView(trendsView);
            // Clearing the field lets the next getTrendsView build and add a fresh view.
            trendsView = null;
        }
    }

    /** Puts a nested-scrolling web view in place of the plain one (once) and returns it. */
    public NestedScrollWebView getOrCreateNestedWebView() {
        if (!(webView instanceof NestedScrollWebView)) {
            NestedScrollWebView nested = new NestedScrollWebView(context);
            // The new view takes the old one's index and layout params, so it keeps its place and
            // its fill-the-rest weight. This method passes nothing else from the old view to the
            // new one.
            int index = indexOfChild(webView);
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            removeView(webView);
            addView(nested, index, params);
            webView = nested;
        }
        return (NestedScrollWebView) webView;
    }

    /** The back icon follows the page: hidden when the page asks for it. */
    public void refreshState() {
        setNavigationIconVisible(webView.getWebView().needHideBackIcon() ? GONE : VISIBLE);
    }

    public interface CoverOperationListener {
        /**
         * 操作回调, 回调类型见 EVENT_* 常量
         */
        public void onOperation(OnlineCoverView view, int type, Object data);
    }

    public void setCoverViewOperationListener(CoverOperationListener l) {
        this.operationListener = l;
    }

    /**
     * Strips the session, device, user, phone and p1 segments, tidies separators and appends the
     * account's current auth query.
     */
    public String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String sessionId = getRawUrlParam(url, "zysid");
        String deviceId = getRawUrlParam(url, "zyeid");
        String userName = getRawUrlParam(url, "usr");
        String phone = getRawUrlParam(url, "rgt");
        String verifyCode = getRawUrlParam(url, "p1");

        if (sessionId != null) {
            // String.replace removes every occurrence of the segment text, not only the first.
            url = url.replace(sessionId, "");
        }
        if (deviceId != null) {
            url = url.replace(deviceId, "");
        }
        if (userName != null) {
            url = url.replace(userName, "");
        }
        if (phone != null) {
            url = url.replace(phone, "");
        }
        if (verifyCode != null) {
            url = url.replace(verifyCode, "");
        }

        // One pass can leave doubles: "&&&".replace("&&", "&") gives "&&", so the loop repeats
        // until none remain.
        while (url.contains("&&")) {
            url = url.replace("&&", "&");
        }

        if (url.contains("?&")) {
            url = url.replace("?&", "?");
        }

        // For example, "h?usr=a&zysid=b&x=1" becomes "h?&&x=1", then "h?&x=1", then "h?x=1", and
        // the result is "h?x=1&" followed by the auth query.
        return (url + "&" + Account.getInstance().getAuthQuery());
    }
}
