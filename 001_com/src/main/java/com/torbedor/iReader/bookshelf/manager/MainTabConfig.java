/*
 * Builds the bottom tab bar of the main screen in two layouts and creates the fragment behind each
 * tab. createMainTabs and getInformationTabs fill static lists of BookStoreBottomTab descriptors.
 * Both end by calling reportTabExposure, which clears TabIndexResolver and registers each tab's
 * key under its list position, so the is...Selected checks and getTabTitleRes can look tabs up by
 * key. createTabFragment and createInformationTabFragment turn a tab into a fragment, mostly by
 * asking PageRouter for a plugin page and falling back to a WebFragment built from one of the
 * bundle builders. createInformationTabFragment reads APP.isInformationTab, which only
 * getInformationTabs sets, so that list must be built first.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.eva.evaWelfare.ui.EvaWebFragment;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.web.business.business.WelfareFragment;

import app.core.UrlHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.bookshelf.TabIndexResolver;

import app.util2.StringUtil;

import app.navigation.PageRouter;

public class MainTabConfig {

    /**
     * Positions of the tabs in the default five-tab main layout, in the order createMainTabs adds
     * them.
     */
    public static final int INDEX_SHELF = 0;
    public static final int INDEX_STORE = 1;
    public static final int INDEX_VIP = 2;
    public static final int INDEX_LISTEN = 3;
    public static final int INDEX_MINE = 4;

    /**
     * VIP and welfare share position 2 because the main layout puts VIP in the third slot, while
     * the information layout puts welfare or information there.
     */
    public static final int POSITION_VIP = 2;
    public static final int POSITION_WELFARE = 2;
    public static final int POSITION_LISTEN = 3;
    public static final int POSITION_MINE = 4;

    /**
     * Values stored in BookStoreBottomTab.type. Values 0 to 4 equal the positions of the default
     * main layout, while 5 to 7 mark tabs that appear only when configuration picks them.
     */
    public static final int TYPE_SHELF = 0;
    public static final int TYPE_STORE = 1;
    public static final int TYPE_VIP = 2;
    public static final int TYPE_LISTEN = 3;
    public static final int TYPE_MINE = 4;

    public static final int TYPE_WELFARE = 5;
    public static final int TYPE_CATEGORY = 6;
    public static final int TYPE_INFORMATION = 7;

    public static final int DEFAULT_TAB_TYPE = TYPE_SHELF;

    /**
     * Mutable static count, initialised to the five tabs of the default layout; nothing in this
     * class changes it.
     */
    public static int tabCount = 5;

    /**
     * Sentinel meaning no tab has been chosen yet; both selection fields start from it, and this
     * class only reads selectedTabType.
     */
    public static final int INVALID_TAB = -1;
    public static int selectedTabType = INVALID_TAB;
    public static int previousTabType = INVALID_TAB;

    /**
     * Compares the stored selection with what TabIndexResolver holds for the shelf key, which
     * reportTabExposure set to the shelf's list position, so a tab list must have been built first
     * for the key to be registered.
     */
    public static boolean isBookShelfTabSelected() {
        return selectedTabType == TabIndexResolver.getTabId("tab_book_shelf");
    }

    /**
     * Same check against the store key, which both layouts register at position 1.
     */
    public static boolean isBookStoreTabSelected() {
        return selectedTabType == TabIndexResolver.getTabId("tab_book_store");
    }

    /**
     * The mine key sits at position 4 in both layouts, or at 3 when createMainTabs adds nothing to
     * the fourth slot for an unrecognised fourth-tab value.
     */
    public static boolean isMineTabSelected() {
        return selectedTabType == TabIndexResolver.getTabId("tab_mine");
    }

    /**
     * 主Tab列表
     */
    public static List<BookStoreBottomTab> mainTabs;

    /**
     * 信息Tab列表
     */
    public static List<BookStoreBottomTab> informationTabs;

    /**
     * Rebuilds the main layout on every call. An existing list is cleared and refilled rather than
     * replaced, so callers holding the old reference see the new tabs. Shelf, store and VIP always
     * come first, the fourth slot depends on FreeControl's fourth-tab setting, and mine comes
     * last.
     */
    public static List<BookStoreBottomTab> createMainTabs() {
        if (mainTabs != null) {
            mainTabs.clear();
        } else {
            mainTabs = new ArrayList<>();
        }

        BookStoreBottomTab tabShelf = new BookStoreBottomTab();
        tabShelf.tabIconNormal = R.drawable.main_tab_icon_shelf_n_new;
        tabShelf.tabIconSelected = R.drawable.main_tab_icon_shelf_p_new;
        tabShelf.tabName = R.string.tab_bookshelf;
        tabShelf.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tabShelf.type = TYPE_SHELF;
        tabShelf.desc = "bookshelf_button";
        mainTabs.add(tabShelf);

        BookStoreBottomTab tabBookStore = new BookStoreBottomTab();
        tabBookStore.tabIconNormal = R.drawable.main_tab_icon_store_n_new;
        tabBookStore.tabIconSelected = R.drawable.main_tab_icon_store_p_new;
        tabBookStore.tabName = R.string.tab_bookstore;
        // The store tab reuses the shelf's homepage URL; VIP and the later tabs leave tabUrl null.
        tabBookStore.tabUrl = tabShelf.tabUrl;
        tabBookStore.type = TYPE_STORE;
        tabBookStore.desc = "bookstore_button";
        mainTabs.add(tabBookStore);

        BookStoreBottomTab tabVip = new BookStoreBottomTab();
        // The SVIP icons need both the default skin and the new VIP mode; any themed skin falls
        // back to the regular VIP icons, even in new mode.
        if (ThemeManager.getInstance().isDefaultSkin() && FreeControl.getInstance().isNewModeVipTab()) {
            tabVip.tabIconNormal = R.drawable.main_tab_icon_svip_n;
            tabVip.tabIconSelected = R.drawable.main_tab_icon_svip_p;
        } else {
            tabVip.tabIconNormal = R.drawable.main_tab_icon_vip_n_new;
            tabVip.tabIconSelected = R.drawable.main_tab_icon_vip_p_new;
        }
        tabVip.tabName = R.string.tab_vip;
        tabVip.type = TYPE_VIP;
        tabVip.desc = "vip_button";
        mainTabs.add(tabVip);

        // 第4个tab
        if (!StringUtil.isEmpty(FreeControl.getInstance().getFourthTab())) {
            String fourthTab = FreeControl.getInstance().getFourthTab();
            switch (fourthTab) {
                case "listen":
                    BookStoreBottomTab tabChreki = new BookStoreBottomTab();
                    tabChreki.tabIconNormal = R.drawable.main_tab_icon_voice_n_new;
                    tabChreki.tabIconSelected = R.drawable.main_tab_icon_voice_p_new;
                    tabChreki.tabName = R.string.tab_listenbook;
                    tabChreki.type = TYPE_LISTEN;
                    tabChreki.desc = "listenbook_button";
                    mainTabs.add(tabChreki);
                    break;
                case "category":
                    BookStoreBottomTab tabCategory = new BookStoreBottomTab();
                    tabCategory.tabIconNormal = R.drawable.main_tab_icon_classify_n_new;
                    tabCategory.tabIconSelected = R.drawable.main_tab_icon_classify_p_new;
                    tabCategory.tabName = R.string.category;
                    tabCategory.type = TYPE_CATEGORY;
                    tabCategory.desc = "categary_button";
                    mainTabs.add(tabCategory);
                    break;
                case "welfare":
                    BookStoreBottomTab tabWelfare = new BookStoreBottomTab();
                    // Welfare uses one drawable for both states, so selection doesn't change its
                    // icon.
                    tabWelfare.tabIconNormal = tabWelfare.tabIconSelected = R.drawable.main_tab_icon_welfare;
                    tabWelfare.tabName = R.string.tab_welfare;
                    tabWelfare.type = TYPE_WELFARE;
                    tabWelfare.desc = "welfare_button";
                    mainTabs.add(tabWelfare);
                    break;
            }
        } else {
            BookStoreBottomTab tabChreki = new BookStoreBottomTab();
            tabChreki.tabIconNormal = R.drawable.main_tab_icon_voice_n_new;
            tabChreki.tabIconSelected = R.drawable.main_tab_icon_voice_p_new;
            tabChreki.tabName = R.string.tab_listenbook;
            tabChreki.type = TYPE_LISTEN;
            tabChreki.desc = "listenbook_button";
            mainTabs.add(tabChreki);
        }

        BookStoreBottomTab tabMineFeed = new BookStoreBottomTab();
        tabMineFeed.tabIconNormal = R.drawable.main_tab_icon_mine_n_new;
        tabMineFeed.tabIconSelected = R.drawable.main_tab_icon_mine_p_new;
        tabMineFeed.tabName = R.string.tab_me;
        tabMineFeed.type = TYPE_MINE;
        tabMineFeed.desc = "mine_button";
        mainTabs.add(tabMineFeed);

        // Registration runs after every tab is added, so each key maps to its final index.
        reportTabExposure(mainTabs);
        return mainTabs;
    }

    /**
     * Builds the information layout once and caches it. Later calls return the same list unchanged
     * even if APP.needInformationTab changes, and APP.isInformationTab is only set during that
     * first build. The order is shelf, store, information or welfare, category, mine.
     */
    public static List<BookStoreBottomTab> getInformationTabs() {
        if (informationTabs != null) {
            return informationTabs;
        } else {
            informationTabs = new ArrayList<>();
        }

        BookStoreBottomTab tabShelf = new BookStoreBottomTab();
        tabShelf.tabIconNormal = R.drawable.main_tab_icon_shelf_n_new;
        tabShelf.tabIconSelected = R.drawable.main_tab_icon_shelf_p_new;
        tabShelf.tabName = R.string.tab_bookshelf;
        tabShelf.tabUrl = URL.URL_ONLINE_HOMEPAGE;
        tabShelf.type = TYPE_SHELF;
        tabShelf.desc = "bookshelf_button";
        informationTabs.add(tabShelf);

        BookStoreBottomTab tabBookStore = new BookStoreBottomTab();
        tabBookStore.tabIconNormal = R.drawable.main_tab_icon_store_n_new;
        tabBookStore.tabIconSelected = R.drawable.main_tab_icon_store_p_new;
        tabBookStore.tabName = R.string.tab_bookstore;
        tabBookStore.tabUrl = tabShelf.tabUrl;
        tabBookStore.type = TYPE_STORE;
        tabBookStore.desc = "bookstore_button";
        informationTabs.add(tabBookStore);

        // 福利tab 或 资讯 tab
        if (APP.needInformationTab) {
            APP.isInformationTab = true;
            BookStoreBottomTab tabInformation = new BookStoreBottomTab();
            tabInformation.tabIconNormal = R.drawable.main_tab_icon_information_n_new;
            tabInformation.tabIconSelected = R.drawable.main_tab_icon_information_p_new;
            tabInformation.tabName = R.string.tab_information;
            tabInformation.type = TYPE_INFORMATION;
            tabInformation.desc = "information_button";
            informationTabs.add(tabInformation);
        } else {
            APP.isInformationTab = false;
            BookStoreBottomTab tabWelfare = new BookStoreBottomTab();
            tabWelfare.tabIconNormal = tabWelfare.tabIconSelected = R.drawable.main_tab_icon_welfare;
            tabWelfare.tabName = R.string.tab_welfare;
            tabWelfare.type = TYPE_WELFARE;
            tabWelfare.desc = "welfare_button";
            informationTabs.add(tabWelfare);
        }

        BookStoreBottomTab tabCategory = new BookStoreBottomTab();
        tabCategory.tabIconNormal = R.drawable.main_tab_icon_classify_n_new;
        tabCategory.tabIconSelected = R.drawable.main_tab_icon_classify_p_new;
        tabCategory.tabName = R.string.category;
        tabCategory.type = TYPE_CATEGORY;
        tabCategory.desc = "categary_button";
        informationTabs.add(tabCategory);

        BookStoreBottomTab tabMine = new BookStoreBottomTab();
        tabMine.tabIconNormal = R.drawable.main_tab_icon_mine_n_new;
        tabMine.tabIconSelected = R.drawable.main_tab_icon_mine_p_new;
        tabMine.tabName = R.string.tab_me;
        tabMine.type = TYPE_MINE;
        tabMine.desc = "mine_button";
        informationTabs.add(tabMine);

        // Re-registers positions for this layout, replacing those from createMainTabs; this
        // happens only on the first call, because the cached return skips it.
        reportTabExposure(informationTabs);
        return informationTabs;
    }

    /**
     * Bundle for a web channel page shown as a home tab. The isShowBack argument is stored under
     * isMultiTab, and isBookStore under isBookLibrary.
     */
    public static Bundle buildChannelBundle(String url, String name, boolean isShowBack, boolean isBookStore) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", true);
        bundle.putBoolean("isShow", true);
        bundle.putBoolean("isShowTitlebar", true);
        bundle.putBoolean("isShowBackground", true);
        bundle.putBoolean("isHomePage", true);
        // 区分是否书城首页
        bundle.putBoolean("isBookLibrary", isBookStore);

        bundle.putBoolean("isMultiTab", isShowBack);
        bundle.putString("channelName", name);

        bundle.putBoolean("loadDataOnVisible", true);
        // The separator test runs after appendURLParam, so it sees any query that call added. If
        // the result is a?x=1, the final URL is a?x=1&pca=channel-visit, while a plain a becomes
        // a?pca=channel-visit.
        url = URL.appendURLParam(url);
        bundle.putString("url", url + (url.contains("?") ? "&pca=channel-visit"
                                                         : "?pca=channel-visit"));
        return bundle;
    }

    /**
     * Welfare page arguments. Unlike the channel bundles, the address goes under open_url and the
     * title comes from the tab label, while the title bar text is hidden.
     */
    public static Bundle buildWelfareBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShow", true);
        bundle.putBoolean("isShowTitle", false);
        bundle.putBoolean("isShowBackground", true);
        bundle.putBoolean("isHomePage", true);
        bundle.putBoolean("isFromMainTab", true);
        // The welfare address comes from WelfareFragment's companion and is tagged with
        // position=tab.
        bundle.putString("open_url", WelfareFragment.Companion.getWelfareUrl() + "?position=tab");
        bundle.putString("title", APP.getResources().getString(R.string.tab_welfare));
        bundle.putInt("needHandleImmersiveShowTitle", 1);
        return bundle;
    }

    /**
     * Same shape as buildChannelBundle, with isMultiTab fixed to true, isBookLibrary false and the
     * channel name taken from the information tab label.
     */
    public static Bundle buildInformationBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", true);
        bundle.putBoolean("isShow", true);
        bundle.putBoolean("isShowTitlebar", true);
        bundle.putBoolean("isShowBackground", true);
        bundle.putBoolean("isHomePage", true);
        bundle.putBoolean("isBookLibrary", false);
        bundle.putBoolean("isMultiTab", true);
        bundle.putString("channelName", APP.getResources().getString(R.string.tab_information));
        bundle.putBoolean("loadDataOnVisible", true);
        url = URL.appendURLParam(url);
        bundle.putString("url", url + (url.contains("?") ? "&pca=channel-visit"
                                                         : "?pca=channel-visit"));
        return bundle;
    }

    /**
     * Maps a tab name to what TabIndexResolver holds for its key; an empty name, or any name other
     * than bookshelf or bookstore, returns 0.
     */
    public static int getTabTitleRes(String tabName) {
        int titleRes = 0;
        if (TextUtils.isEmpty(tabName)) return titleRes;
        switch (tabName) {
            case "bookshelf":
                titleRes = TabIndexResolver.getTabId("tab_book_shelf");
                break;
            case "bookstore":
                titleRes = TabIndexResolver.getTabId("tab_book_store");
                break;
        }
        return titleRes;
    }

    /**
     * VIP page arguments for the new VIP mode. The bundle shares every flag with
     * buildFreeModeBundle and differs only in channelName and url; data is not loaded on
     * visibility, and immersive handling is turned off.
     */
    public static Bundle buildVipBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", false);
        bundle.putBoolean("isShow", true);
        bundle.putBoolean("isShowTitlebar", false);
        bundle.putBoolean("isShowBackground", true);
        bundle.putBoolean("isHomePage", true);
        bundle.putString("channelName", APP.getResources().getString(R.string.tab_vip));
        bundle.putBoolean("needHandleImmersive", false);
        bundle.putBoolean("loadDataOnVisible", false);
        bundle.putBoolean("needHandleNviAgainMsg", true);
        bundle.putInt("handleNviAgainInterval", 1000);
        bundle.putString("url", getVipUrl());
        return bundle;
    }

    /**
     * The URL is built in two passes, appendURLParam and then UrlHelper.appendExtraParams;
     * getFreeModeUrl follows the same order.
     */
    public static String getVipUrl() {
        String url = URL.appendURLParam(URL.URL_VIP_TAB);
        return UrlHelper.appendExtraParams(url);
    }

    /**
     * Used for the welfare choice of the fourth tab in the main layout, where the page is the
     * free-mode sign URL rather than the welfare URL that buildWelfareBundle uses.
     */
    public static Bundle buildFreeModeBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", false);
        bundle.putBoolean("isShow", true);
        bundle.putBoolean("isShowTitlebar", false);
        bundle.putBoolean("isShowBackground", true);
        bundle.putBoolean("isHomePage", true);
        bundle.putString("channelName", APP.getResources().getString(R.string.tab_welfare));
        bundle.putBoolean("needHandleImmersive", false);
        bundle.putBoolean("loadDataOnVisible", false);
        bundle.putBoolean("needHandleNviAgainMsg", true);
        bundle.putInt("handleNviAgainInterval", 1000);
        bundle.putString("url", getFreeModeUrl());
        return bundle;
    }

    public static String getFreeModeUrl() {
        String url = URL.appendURLParam(URL.URL_FREE_MODE_SIGN_JUMP_DEFAULT);
        return UrlHelper.appendExtraParams(url);
    }

    /**
     * Plain descriptor of one bottom tab. The icons and name are Android resource ids, type is one
     * of the TYPE_ constants and desc is a string key per tab; being Serializable lets it be
     * stored in a Bundle or Intent.
     */
    public static class BookStoreBottomTab implements Serializable {
        public int tabIconNormal;
        public int tabIconSelected;
        public int tabName;
        public int type;
        /**
         * Set only for the shelf and store tabs; null for the rest.
         */
        public String tabUrl;
        public String desc;
    }

    /**
     * 配置好tab列表之后记录各tab的位置
     *
     * @param list List<BookStoreBottomTab>
     */
    public static void reportTabExposure(List<BookStoreBottomTab> list) {
        // A null or empty list returns before clearTabs, so the previous registrations stay in
        // place.
        if (list == null || list.isEmpty()) return;
        // Clearing first stops keys from an earlier layout from keeping a stale position, such as
        // tab_vip after switching to the information layout.
        TabIndexResolver.clearTabs();
        for (int i = 0; i < list.size(); i++) {
            String tabKey;
            int type = list.get(i).type;

            if (type == TYPE_SHELF) {
                tabKey = "tab_book_shelf";
            } else if (type == TYPE_STORE) {
                tabKey = "tab_book_store";
            } else if (type == TYPE_VIP) {
                tabKey = "tab_vip";
            } else if (type == TYPE_LISTEN) {
                tabKey = "tab_listen_book";
            } else if (type == TYPE_MINE) {
                tabKey = "tab_mine";
            } else if (type == TYPE_WELFARE) {
                tabKey = "tab_welfare";
            } else if (type == TYPE_CATEGORY) {
                tabKey = "tab_category";
            } else if (type == TYPE_INFORMATION) {
                tabKey = "tab_information";
            } else {
                // Types outside 0 to 7 are registered under unknown, so all such tabs share that
                // one key.
                tabKey = "unknown";
            }

            TabIndexResolver.registerTab(tabKey, i);
        }
    }

    /**
     * Creates the page for a main-layout tab. The store and channel branches ask PageRouter for a
     * plugin fragment and fall back to a WebFragment with the same bundle when it returns null.
     */
    public static BaseFragment createTabFragment(int tabType) {
        BaseFragment fragment = null;
        if (tabType == TYPE_SHELF) {
            fragment = new BookShelfFragment();

        } else if (tabType == TYPE_STORE) {
            // The store page is looked up by plugin URL; that same URL, with channel params added,
            // is what the WebFragment fallback loads.
            String url = PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/BookStoreFragment";
            Bundle bundle = buildChannelBundle(url, APP.getResources().getString(R.string.tab_bookstore), true, true);
            fragment = PageRouter.createFragment(url, bundle);
            if (fragment == null) {
                fragment = WebFragment.newInstance(bundle);
            }
        } else if (tabType == TYPE_VIP) {
            // Mirrors the new-mode flag that createMainTabs checked when picking the VIP icons.
            if (FreeControl.getInstance().isNewModeVipTab()) {
                fragment = WebFragment.newInstance(buildVipBundle());
            } else {
                // Legacy VIP mode loads a channel page with style=1, and with isMultiTab and
                // isBookLibrary both false.
                String url = URL.URL_CHANNEL_VIP + "&style=1";
                Bundle bundle = buildChannelBundle(url, APP.getResources().getString(R.string.tab_vip), false, false);
                fragment = PageRouter.createFragment(url, bundle);
                if (fragment == null) {
                    fragment = WebFragment.newInstance(bundle);
                }
            }
        } else if (tabType == TYPE_LISTEN) {
            // The fourth-slot page is picked from the same FreeControl setting createMainTabs
            // used, so this type stands for whatever tab sits there. An empty setting gives
            // listening, and a value matching no case leaves the result null.
            if (!StringUtil.isEmpty(FreeControl.getInstance().getFourthTab())) {
                String fourthTab = FreeControl.getInstance().getFourthTab();
                switch (fourthTab) {
                    case "listen": {
                        String url = URL.URL_CHANNEL_LISTEN_BOOK + "&style=1";
                        Bundle bundle = buildChannelBundle(url, APP.getResources().getString(R.string.tab_listenbook), true, false);
                        fragment = PageRouter.createFragment(url, bundle);
                        if (fragment == null) {
                            fragment = WebFragment.newInstance(bundle);
                        }
                        break;
                    }
                    case "category": {
                        String url = URL.URL_ONLINE_CATEGORY + "&style=1";
                        Bundle bundle = buildChannelBundle(url, APP.getResources().getString(R.string.category), false, false);
                        fragment = PageRouter.createFragment(url, bundle);
                        if (fragment == null) {
                            fragment = WebFragment.newInstance(bundle);
                        }
                        break;
                    }
                    case "welfare": {
                        // Welfare in the main layout loads the free-mode page, not the
                        // EvaWebFragment that the information layout uses.
                        fragment = WebFragment.newInstance(buildFreeModeBundle());
                        break;
                    }
                }
            } else {
                String url = URL.URL_CHANNEL_LISTEN_BOOK + "&style=1";
                Bundle bundle = buildChannelBundle(url, APP.getResources().getString(R.string.tab_listenbook), true, false);
                fragment = PageRouter.createFragment(url, bundle);
                if (fragment == null) {
                    fragment = WebFragment.newInstance(bundle);
                }
            }
        } else {
            // Order of attempts: the fee mine plugin first, then a local MineFragment, which is
            // replaced by a plugin registered under MineFragment's class name if one exists (a
            // plugin that is not installed routes to its loading page: none exists).
            fragment = PageRouter.createFragment(PageRouter.buildPluginUrl("pluginwebdiff_mine") + "/MineFragmentFee", null);
            if (fragment == null || fragment instanceof LoadPluginFragment) {
                fragment = new MineFragment();
                // The new MineFragment's arguments are forwarded, so a plugin replacement receives
                // the same ones.
                BaseFragment pluginFragment = PageRouter.createFragment(PageRouter.buildPageUrl(MineFragment.class.getName()), fragment.getArguments());
                if (pluginFragment != null && !(pluginFragment instanceof LoadPluginFragment)) {
                    fragment = pluginFragment;
                }
            }
        }
        return fragment;
    }

    /**
     * Creates the page for an information-layout tab. Here tabType is the list position from
     * getInformationTabs, not a TYPE_ constant: 2 is the information or welfare slot and 3 is
     * category, whose TYPE_CATEGORY is 6. Any other value yields the mine page.
     */
    public static BaseFragment createInformationTabFragment(int tabType) {
        BaseFragment fragment;
        if (tabType == 0) {
            fragment = new BookShelfFragment();
        } else if (tabType == 1) {
            String url = PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/BookStoreFragment";
            Bundle bundle = buildChannelBundle(url, APP.getResources().getString(R.string.tab_bookstore), true, true);
            fragment = PageRouter.createFragment(url, bundle);
            if (fragment == null) {
                fragment = WebFragment.newInstance(bundle);
            }
        } else if (tabType == 2) {
            // Relies on getInformationTabs having run, since that is where this flag is set.
            if (APP.isInformationTab) {
                String url = URL.URL_CHANNEL_INFORMATION + "&style=1";
                Bundle bundle = buildInformationBundle(url);
                fragment = PageRouter.createFragment(url, bundle);
                if (fragment == null) {
                    fragment = WebFragment.newInstance(bundle);
                }
            } else {
                // Registers the welfare key at position 2 again, matching what reportTabExposure
                // recorded for this layout.
                TabIndexResolver.registerTab("tab_welfare", 2);
                fragment = EvaWebFragment.newInstance(buildWelfareBundle());
            }
        } else if (tabType == 3) {
            String url = URL.URL_ONLINE_CATEGORY + "&style=1";
            Bundle bundle = buildChannelBundle(url, APP.getResources().getString(R.string.category), false, false);
            fragment = PageRouter.createFragment(url, bundle);
            if (fragment == null) {
                fragment = WebFragment.newInstance(bundle);
            }
        } else {
            // Unlike createTabFragment, there is no fee plugin attempt, and any non-null plugin
            // fragment replaces the local MineFragment, including a LoadPluginFragment.
            fragment = new MineFragment();
            BaseFragment pluginFragment = PageRouter.createFragment(PageRouter.buildPageUrl(MineFragment.class.getName()), fragment.getArguments());
            if (pluginFragment != null) {
                fragment = pluginFragment;
            }
        }

        return fragment;
    }
}
