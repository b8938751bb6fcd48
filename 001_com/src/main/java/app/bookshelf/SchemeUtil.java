/*
 * Turns an app-scheme uri into static fields and sends it to a handler chosen by its path. Each
 * handler opens a web page, book detail, book, home tab or search, and most also send a stat
 * event. resolveAndHandle is the entry point: it records whether the jump came from another app,
 * resolveParams fills the shared static fields from the query, and handleCurrentPath dispatches.
 * After dispatching, handleCurrentPath reports the launch, shows or hides the floating return
 * button, stores the tab to return to and applies night mode. Handlers read most parameters from
 * the static fields rather than the uri, so resolveParams must run before any handler.
 */
package app.bookshelf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.navigation.PageRouter;
import app.stat.EventTracker;
import app.stat.SensorsAnalytics;
import app.stats.upload.TrackingHelper;
import app.util5.PackageUtil;
import app.util2.StringUtil;
import app.bookshelf.listener.PushJumpHandler;
import floatwindow.FloatManager2;

/**
 * <p>描述：scheme跳转中转站</p>
 */
public class SchemeUtil {

    public static final String TAG = "SchemeUtil";

    /**
     * Only this one scheme is accepted; isSchemeUri and isSupportedScheme both compare against
     * this array.
     */
    public static final String[] SCHEMES = new String[]{"ireader"};

    public static final String PATH_OPEN_URL = "/openurl";        // 打开url
    public static final String PATH_SHOW_DETAIL = "/showdetail";    // 展示图书详情
    public static final String PATH_DOWNLOAD_BOOK = "/downloadbook"; // 下载图书
    public static final String PATH_READ_BOOK = "/readbook";        // 阅读图书

    public static final String PATH_MAIN_TAB = "/maintab";
    public static final String PATH_BOOK_TAB = "/booktab";

    public static final String PATH_SEARCH = "/search";   //搜索
    public static final String PATH_CH_VIP = "/ch_vip";

    // 标准scheme参数
    public static final String PARAM_URL = "url";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_BOOK_ID = "bookid";
    public static final String PARAM_BOOK_ID_ALT = "bookId";
    public static final String PARAM_FROM = "from";
    public static final String PARAM_WIDGET = "widget";   // 区分来自Widget的Scheme
    public static final String PARAM_PVER = "pver";
    public static final String PARAM_TRACE_ID = "traceid";

    public static final String PARAM_CH_ID = "ch_id";   //频道ID
    public static String PARAM_AD_BLOCK_FIRST_ID = "adBlockFrist_id";
    /**
     * The value of this parameter is what resolveParams stores in chId.
     */
    public static String PARAM_CODE_ID = "code_id";

    public static final String PARAM_PAGE_ID = "pageid";
    public static final String PARAM_BTN_NAME = "btn_name";   // 按钮名称，用于展示在返回按钮中
    public static final String PARAM_FROM_NAME = "fromname";  // 来源名，用于展示在返回按钮中，为空时取来源APP名
    public static final String PARAM_CLOSE_BACK = "closeback"; // 兼容旧版本
    public static final String PARAM_BACK_FROM = "backfrom"; // 兼容旧版本
    public static final String PARAM_BACK_URL = "backurl"; // 兼容旧版本
    public static final String PARAM_FLAGS = "flags";   //新版flags取代closeback、backfrom
    public static final String PARAM_GO_BACK = "goBack";   //是否返回上一层
    public static final String PARAM_GO_BACK_TAB_NAME = "goBackTabName";   //返回上一层的tab
    public static final String PARAM_GO_BACK_SHELF = "goBackShelf";   //返回上一层的tab 旧参数
    public static final String PARAM_TAB_INDEX = "tabindex";
    public static final String PARAM_TAB_KEY = "tabkey";
    public static final String PARAM_CHANNEL_KEY = "channelkey";
    public static final String PARAM_KEYWORDS = "keywords";
    public static final String PARAM_NOTIFICATION_BLOCK_NAME = "notification_read_continue_block_name";
    /**
     * Bits of flags, tested with a bitwise AND; for example flags=5 sets FLAG_CLOSE_BACK and
     * FLAG_SHOW_TIP, and flags=3 both closes and supports going back.
     */
    public static final int FLAG_CLOSE_BACK = 1;   // 禁止返回上一层
    public static final int FLAG_BACK_FROM = 1<<1; // 支持触发回退事件返回上一层
    public static final int FLAG_SHOW_TIP = 1<<2;  // 展示返回提示按钮
    public static final int FLAG_NIGHT_MODE_DAY = 1<<3;  // 强制关闭夜间模式
    public static final int FLAG_NIGHT_MODE = 1<<4;  // 强制打开夜间模式

    /**
     * Parameters of the last resolved uri, shared between resolveParams and the handlers;
     * resolveParams only overwrites the fields for the current path plus the common ones, so the
     * others keep earlier values until reset.
     */
    public static String url;
    public static int bookType;
    public static String bookId;
    public static String fromSource;
    public static String widgetName;
    public static String traceId;
    public static String pageId;
    public static String tabName;
    public static String tabIndexName;
    public static String tabKey;
    public static String channelKey;
    public static String keywords;
    public static String chId;
    public static String adBlockFirstId;
    public static String notificationBlockName;

    /**
     * Combined FLAG_ bits, read either from the flags parameter or built from the legacy closeback
     * and backfrom booleans.
     */
    public static int flags;
    public static String backUrl; // 兼容旧版本
    /**
     * Holds the isFromOtherApp argument of resolveAndHandle; handleCurrentPath passes it on to
     * handlers as their isFromOtherApp.
     */
    public static boolean closeBack;
    public static String currentPath;
    /**
     * The floating return button currently attached, or null once it has been detached or cleared.
     */
    public static FloatingReturnButton popupTip;

    public static String extraInfo = "";
    public static String extraTag = "";

    /**
     * -1 means no tab to return to; handleCurrentPath sets it from goBackTabName or goBackShelf.
     */
    public static int goBackTabIndex=-1;//从上往下跳转传递到需要返回的tab参数

    /** True when the uri's scheme is one of SCHEMES (the app's own links). */
    public static boolean isSchemeUri(Uri uri) {
        // The contains check uses String.equals, so the scheme match is case-sensitive.
        return uri != null && uri.getScheme() != null && java.util.Arrays.asList(SCHEMES).contains(uri.getScheme());
    }

    /**
     * Adds the cold/warm start marker to a stat map; a null map is left alone.
     */
    public static void addLaunchStartType(Map<String, String> statEventMap) {
        if (statEventMap == null) {
            return;
        }
        statEventMap.put("launch_cold_warm", APP.isAppColdStart() ? "ColdStart" : "WarmStart");
    }

    /**
     * Reads channelKey from the static fields, not from the uri; nothing is sent when the key is
     * empty or there is no current handler.
     */
    public static void handleBookStoreTab(Uri uri) {
        if (uri == null) return;

        String key = channelKey;
        if (!TextUtils.isEmpty(key) && APP.getCurrHandler()!=null) {
            Bundle bundle = new Bundle();
            bundle.putString("navBookStoreTabKey", key);
            bundle.putBoolean("key_is_from_scheme", true);
            Message msg = Message.obtain();
            msg.what = 91004332;
            // The tab is identified by the title resource of the book store tab, and the bundle
            // marks the switch as coming from a scheme.
            msg.arg1 = MainTabConfig.getTabTitleRes("bookstore");
            msg.obj = bundle;
            APP.getCurrHandler().sendMessage(msg);
        }
    }

    /**
     * 处理展示详情相关事件
     *
     * @param uri 外部跳转到iReader时的uri
     * @param isFromOtherApp 是否来自第三方应用
     *
     */
    public static void handleShowDetail(final Uri uri,final boolean isFromOtherApp) {
        boolean shouldCloseBack = (flags & FLAG_CLOSE_BACK) != 0;   // 是否close上一层
        boolean shouldBackFrom = (flags & FLAG_BACK_FROM) != 0;     // 是否支持回退上一层事件

        // Scheduled before the target page opens, so a book shelf on top finishes two seconds
        // later, leaving only the new page.
        delayFinishShelf(shouldCloseBack);

        if (!TextUtils.isEmpty(bookId)) {
            // Types 26 and 27 open a plugin fragment with id and reqType in the query and an empty
            // name; trace parameters are not added for them.
            if ((bookType == 27 || bookType == 26)) {
                // 专栏跳转目前不用traceId,pageId
                try {
                    // 专栏类型
                    StringBuffer buffer = new StringBuffer(PageRouter.buildPluginUrl("pluginwebdiff_bookstore"));
                    buffer.append("/ClubDetailFragment");//跳转到专栏的详情
                    buffer.append("?id=" + bookId).append("&name=").append("&reqType=" + bookType);

                    PluginRely.startActivityOrFragmentForResult(APP.getCurrActivity(), buffer.toString(), null, 0, true);
                } catch (Exception e) {
                    LOG.E(TAG, "start ClubDetailFragment error.", e);
                }
            } else {
                // For any other type the online detail url gets the book id and then trace params;
                // for example bookId 123 and from "x" give URL_BOOK_ONLINE_DETAIL3 +
                // "123&appkey=x".
                String onlineUrl = URL.URL_BOOK_ONLINE_DETAIL3 + bookId;
                onlineUrl = appendTraceParams(traceId, fromSource, pageId, onlineUrl);
                Online.startUrl(onlineUrl, shouldCloseBack, shouldBackFrom, fromSource, false, isFromOtherApp);
            }
            // The detail event is sent only when bookId is non-empty; resolveParams defaults it to
            // "-1", so a missing id still passes this check.
            HashMap<String, String> statEventMap = new HashMap<String, String>();
            statEventMap.put("bookid", bookId);
            statEventMap.put("traceId", traceId);
            statEventMap.put("from", fromSource);
            statEventMap.put("pageid", pageId);
            statEventMap.put("schemeVersion", getSchemeVersion());
            addLaunchStartType(statEventMap);
            BEvent.event("scm_detail", statEventMap);
            // The landing time is only reported when a page start time has been recorded.
            if (TrackingHelper.pageStartTime > 0) {
                SensorsAnalytics.trackLandingPage("scheme", "bookdetail", System.currentTimeMillis() - TrackingHelper.pageStartTime);
            }
        }
    }

    /**
     * 处理外链中url的跳转，主要实现了三方跳转uri中url的逻辑
     *
     * @param uri 外部跳转到iReader时的uri
     * @param isFromOtherApp 是否来自第三方应用
     *
     */
    public static void handleOpenUrl(Uri uri, final boolean isFromOtherApp) {
        // url was filled by resolveParams; it is decoded first and then gets appkey, traceid and
        // pageid appended with '&'.
        url = Uri.decode(url);
        url = appendTraceParams(traceId, fromSource, pageId, url);

        boolean shouldCloseBack = (flags & FLAG_CLOSE_BACK) != 0;   // 是否close上一层
        boolean shouldBackFrom = (flags & FLAG_BACK_FROM) != 0;     // 是否支持回退上一层事件

        // An empty url or either back flag goes through startUrl, which carries the flags;
        // otherwise the url opens in the current activity.
        if (TextUtils.isEmpty(url) || shouldCloseBack || shouldBackFrom) {
            Online.startUrl(url, shouldCloseBack, shouldBackFrom, fromSource, false, isFromOtherApp);
        } else {
            Online.startOnlineURLWith(APP.getCurrActivity(), url, isFromOtherApp);
        }
        // Unlike handleShowDetail, the shelf finish is scheduled after the page is started.
        delayFinishShelf(shouldCloseBack);
        HashMap<String, String> statEventMap = new HashMap<String, String>();
        statEventMap.put("traceId", traceId);
        statEventMap.put("from", fromSource);
        statEventMap.put("pageid", pageId);
        statEventMap.put("schemeVersion", getSchemeVersion());
        addLaunchStartType(statEventMap);
        BEvent.event("scm_bkstore", statEventMap);
        if (TrackingHelper.pageStartTime > 0) {
            SensorsAnalytics.trackLandingPage("scheme", "bookstore", System.currentTimeMillis() - TrackingHelper.pageStartTime);
        }
    }

    public static void handleDownloadBook(Uri uri) {
        // A net type of -1 shows the network error toast and returns before any stat or shelf
        // change.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }

        // The page id for this event comes straight from the uri rather than from the pageId
        // field.
        String downpageid = uri.getQueryParameter(PARAM_PAGE_ID);
        HashMap<String, String> statEventMap = new HashMap<String, String>();
        statEventMap.put("traceId", traceId);
        statEventMap.put("from", fromSource);
        statEventMap.put("bookid", bookId);
        statEventMap.put("pageid", downpageid);
        statEventMap.put("schemeVersion", getSchemeVersion());
        addLaunchStartType(statEventMap);
        BEvent.event("scm_dlbook", statEventMap);
        if (TrackingHelper.pageStartTime > 0) {
            SensorsAnalytics.trackLandingPage("scheme", "dlBook", System.currentTimeMillis() - TrackingHelper.pageStartTime);
        }
        // TODO:是否要根据不同类型的书籍需要，进行相关准备工作

        if (!TextUtils.isEmpty(bookId)) {
            try {
                // The id must parse as an int; a non-numeric id is logged and ignored, while the
                // default "-1" parses and is passed on as -1.
                PluginRely.addToBookShelf(Integer.parseInt(bookId));
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    public static void handleMainTab(Uri uri) {
        if (uri == null) return;

        // arg1 stays 0 when neither a tab index nor a tab key is usable, including when the index
        // fails to parse.
        Message msg = Message.obtain();
        msg.what = R.id.msg_tab_cur;

        // tabIndexName may already hold an id resolved from tabname in resolveParams, so a tab
        // name or index takes priority over tabKey.
        if (!TextUtils.isEmpty(tabIndexName)) {
            try {
                msg.arg1 = Integer.valueOf(tabIndexName);
            } catch (NumberFormatException e) {
            }
        } else if (!TextUtils.isEmpty(tabKey)) {
            msg.arg1 = TabIndexResolver.getTabId(tabKey);
        }

        if (APP.getCurrHandler() != null) {
            APP.getCurrHandler().sendMessage(msg);
        }
    }

    public static void handleReadBook(Uri uri,final boolean isFromOtherApp) {
        try {
            // Throws on a null or non-numeric bookId, and the catch below then skips opening, the
            // push flag and the event.
            int bookid = Integer.valueOf(bookId);

            // The "?bid=" query lets appendTraceParams add its parameters with '&'; for example
            // bookId 42 and traceid t give URL_BUTTONINFO + "?bid=42&traceid=t".
            String buttonInfoUrl = URL.URL_BUTTONINFO + "?bid=" + bookId;
            buttonInfoUrl = appendTraceParams(traceId, fromSource, pageId, buttonInfoUrl);
            BookOpener.openBookResolvingType(bookid, bookType, buttonInfoUrl, isFromOtherApp, "scheme");
            // Set only after the open call has returned without throwing.
            PushJumpHandler.isPushJumping = true;

            HashMap<String, String> statEventMap = new HashMap<String, String>();
            statEventMap.put("traceId", traceId);
            statEventMap.put("from", fromSource);
            statEventMap.put("bookid", bookId);
            statEventMap.put("pageid", pageId);
            statEventMap.put("schemeVersion", getSchemeVersion());
            BEvent.event("scm_rdbook", statEventMap);
        } catch (Exception e) {
            LOG.e(e);
        }


    }

    public static void resolveAndHandle(Uri uri, boolean isFromOtherApp) {
        // The order matters: closeBack must be set and the fields resolved before
        // handleCurrentPath, because the handlers read both.
        closeBack = isFromOtherApp;
        resolveParams(uri);
        handleCurrentPath(uri);

    }

    /**
     * 打开搜索页
     *
     * @param uri
     */
    public static void handleSearch(Uri uri) {
        if(uri==null)return;
        Bundle _data = new Bundle();
        // The keywords field from resolveParams is passed as the search key, and the current
        // activity is cast to ActivityBase to open the plugin page.
        _data.putInt("jumpSource",6);
        _data.putString("search_key" ,keywords);
        PageRouter.open((ActivityBase) APP.getCurrActivity(), PageRouter.buildPluginUrl("pluginweb_search"),_data);
    }

    /**
     * 根据解析出的path分发处理，并处理返回按钮、返回的tab和夜间模式
     *
     * @param uri 传递进来的scheme打开的url
     */
    public static void handleCurrentPath(Uri uri) {
        // An empty or null path skips everything below, including the launch report, the return
        // button and night mode.
        if (TextUtils.isEmpty(currentPath))
            return;
        if (currentPath.equals(PATH_OPEN_URL)) {
            handleOpenUrl(uri, closeBack);
        } else if (currentPath.equals(PATH_SHOW_DETAIL)) {
            handleShowDetail(uri, closeBack);
        } else if (currentPath.equals(PATH_DOWNLOAD_BOOK)) {
            handleDownloadBook(uri);
        } else if (currentPath.equalsIgnoreCase(PATH_READ_BOOK)) {
            handleReadBook(uri, closeBack);
        } else if (currentPath.equals(PATH_MAIN_TAB)) {
            handleMainTab(uri);
        } else if (currentPath.equals(PATH_BOOK_TAB)) {
            handleBookStoreTab(uri);
        } else if (currentPath.equals(PATH_SEARCH)) {
            handleSearch(uri);
        }
        // These reports run after dispatch for any non-empty path, including paths that match no
        // handler.
        if (!StringUtil.isEmpty(notificationBlockName)) {
            EventTracker.trackReadBlockClick(notificationBlockName, bookId, false);
        }
        PushJumpHandler.reportLaunchEvent(traceId,fromSource,null);

        // The desktop widget click is reported only when widget name, book id and source are all
        // present; traceId, when set, becomes the clicked position.
        if (!StringUtil.isEmpty(widgetName) && !StringUtil.isEmpty(bookId) && !StringUtil.isEmpty(fromSource)) {
            // 上报桌面点击事件
            EventMapData data = new EventMapData();
            data.page_type = "table";
            data.page_name = "桌面";
            data.station_uid = "S162693421046628";
            data.cli_res_type = "bk";
            data.cli_res_id = bookId;
            data.cli_res_name = widgetName;
            data.block_type = "vivo_originOS_widget";
            data.block_name = "widget";
            if (!StringUtil.isEmpty(traceId)) {
                data.cli_res_pos = traceId;
            }
            HashMap<String, String> ext = new HashMap<>();
            ext.put("source", fromSource);
            data.ext = ext;
            Util.clickEvent(data, true);
        }

        //处理返回悬浮按钮
        if ((flags & FLAG_SHOW_TIP) != 0 && !TextUtils.isEmpty(fromSource)) {
            String btnName;
            if (!TextUtils.isEmpty(backUrl)) {// 兼容旧版本
                btnName = uri.getQueryParameter(PARAM_BTN_NAME);
            } else {
                btnName = uri.getQueryParameter(PARAM_FROM_NAME);
            }
            showFloatingReturnButton(TextUtils.isEmpty(btnName) ?
                    PackageUtil.getAppLabel(APP.getAppContext(), fromSource) : btnName);
            TipManager.getInstance().fetchImage();
        } else {
            // 隐藏返回悬浮按钮
            if (popupTip != null) {
                FloatManager2.detach(popupTip);
                popupTip = null;
            }
        }
        try {
            /*
             * 拿到跳转需要返回的tab
             **/
            String needBackTabName = uri.getQueryParameter(PARAM_GO_BACK_TAB_NAME);
            // goBackTabName is tried first; when it does not resolve to a tab (negative id),
            // goBackShelf is parsed as an index. When neither is given, goBackTabIndex keeps its
            // previous value.
            int i = TabIndexResolver.getTabId(needBackTabName);
            if (i >= 0) {
                goBackTabIndex = i;
            } else {
                String needBackTabIndex = uri.getQueryParameter(PARAM_GO_BACK_SHELF);
                if (!TextUtils.isEmpty(needBackTabIndex)) {
                    goBackTabIndex = Integer.parseInt(needBackTabIndex);
                }
            }
        } catch (Exception e) {
            // A non-numeric goBackShelf lands here, leaving goBackTabIndex unchanged and showing a
            // debug toast.
            LOG.E(TAG, "resolveParams error.", e);
            APP.showDebugToast("goBackShelf字段格式错误");
        }

        //处理夜间模式
        if ((flags & FLAG_NIGHT_MODE_DAY) != 0 || (flags & FLAG_NIGHT_MODE) != 0) {
            new ConfigChanger().enableNightMode((flags & FLAG_NIGHT_MODE) != 0, false);
        }

    }

    public static void resolveParams(Uri uri) {

        // getPath may return null; TextUtils.isEmpty treats that as empty and returns before any
        // other field is touched.
        currentPath = uri.getPath();
        LOG.D("PushGoBack", "resolveParams : " + currentPath);

        if (TextUtils.isEmpty(currentPath))
            return;
        if (currentPath.equals(PATH_SHOW_DETAIL) || currentPath.equals(PATH_DOWNLOAD_BOOK) || currentPath.equals(PATH_READ_BOOK)) {
            // Book paths default the id to "-1" and the type to "0"; a non-numeric type leaves
            // bookType at its previous value and only shows a debug toast.
            bookId = Util.getQueryParameter(uri, PARAM_BOOK_ID, "-1");
            String type = Util.getQueryParameter(uri, PARAM_TYPE, "0");
            notificationBlockName = Util.getQueryParameter(uri, PARAM_NOTIFICATION_BLOCK_NAME, "");

            try {
                bookType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                APP.showDebugToast("parameter {type} format error.");
            }
        } else if (currentPath.equals(PATH_OPEN_URL)) {
            url = Util.getQueryParameter(uri, PARAM_URL, "");
        } else if (currentPath.equals(PATH_MAIN_TAB)) {
            tabName = Util.getQueryParameter(uri, "tabname", "");

            // A tabname that resolves to a non-negative id is stored as its decimal string in
            // tabIndexName; otherwise the raw tabindex query is used.
            int mainName = TabIndexResolver.getTabId(tabName);
            if (mainName >= 0) {
                tabIndexName = "" + mainName;
            } else {
                tabIndexName = Util.getQueryParameter(uri, PARAM_TAB_INDEX, "");
            }
            tabKey = Util.getQueryParameter(uri, PARAM_TAB_KEY, "");
        } else if (currentPath.equals(PATH_BOOK_TAB)) {
            channelKey = Util.getQueryParameter(uri, PARAM_CHANNEL_KEY, "");
        } else if (currentPath.equals(PATH_SEARCH)) {
            keywords = Util.getQueryParameter(uri, PARAM_KEYWORDS, "");
        }

        // The parameters from here down are read for every path.
        widgetName = Util.getQueryParameter(uri, PARAM_WIDGET, "");
        fromSource = Util.getQueryParameter(uri, PARAM_FROM, "");
        // With no from parameter, a backurl containing "://" becomes both backUrl and fromSource;
        // otherwise backUrl keeps whatever value it had before.
        if (TextUtils.isEmpty(fromSource)) {// 解析从backurl传递的参数
            String from = Util.getQueryParameter(uri, PARAM_BACK_URL, "");
            if (!TextUtils.isEmpty(from) && from.contains("://")) {// 简单校验backurl
                backUrl = fromSource = Util.getQueryParameter(uri, PARAM_BACK_URL, "");
            }
        }
        traceId = Util.getQueryParameter(uri, PARAM_TRACE_ID, "");
        pageId = Util.getQueryParameter(uri, PARAM_PAGE_ID, "");
        chId = Util.getQueryParameter(uri, PARAM_CODE_ID, "");
        adBlockFirstId = Util.getQueryParameter(uri, PARAM_AD_BLOCK_FIRST_ID, "");
        String flagsValueStr = Util.getQueryParameter(uri, PARAM_FLAGS, "");

        // A non-numeric flags value is logged and leaves flags unchanged from the previous jump.
        if (!TextUtils.isEmpty(flagsValueStr)) {
            try {
                flags = Integer.valueOf(flagsValueStr);
            } catch (NumberFormatException e) {
                LOG.E(TAG, "resolveParams error.", e);
                APP.showDebugToast(APP.getString(R.string.scheme_url_flags_error));
            }
        } else {
            // Without a flags value, flags is rebuilt from the legacy booleans;
            // getBooleanQueryParameter treats any value except "false" or "0" as true, so
            // closeback=1&backfrom=true gives flags 3.
            flags = 0;
            if (uri.getBooleanQueryParameter(PARAM_CLOSE_BACK, false)) {
                flags |= FLAG_CLOSE_BACK;
            }
            if (uri.getBooleanQueryParameter(PARAM_BACK_FROM, false)) {
                flags |= FLAG_BACK_FROM;
            }
        }
    }

    public static String appendTraceParams(String traceId, String fromSource,String pageId, String onlineUrl) {
        String newUrl = onlineUrl;
        if (!TextUtils.isEmpty(fromSource)) {
            newUrl += ("&appkey=" + fromSource);
        }
        if (!TextUtils.isEmpty(traceId)) {
            newUrl += "&traceid=" + traceId;
        }
        if (!TextUtils.isEmpty(pageId)) {
            newUrl += "&pageid=" + pageId;
        }
        return newUrl;
    }

    public static void showFloatingReturnButton(String title) {
        // Titles longer than five characters keep their first five plus "...": for example
        // "abcdefg" becomes "abcde...".
        if (!TextUtils.isEmpty(title) && title.length() > 5) {
            title = title.substring(0, 5) + "...";
        }

        //如果未显示新建，如果正在显示则转移到新的Action 保证只有最上层出现返回按钮
        if (popupTip == null || !popupTip.isShowing()) {
            popupTip = new FloatingReturnButton(title);
        }
        // The target is always the current fromSource; the url is set only for legacy backurl
        // jumps.
        popupTip.setTarget(fromSource);
        if (!TextUtils.isEmpty(backUrl)) {
            popupTip.setUrl(backUrl);
        }
        popupTip.show();
        // Attach failures are swallowed; when attach throws, setText is also skipped.
        try {
            FloatManager2.attach(popupTip, APP.getCurrActivity());
            popupTip.setText(title);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Only drops the reference; it does not detach the button.
     */
    public static void clearPopupTip() {
        popupTip = null;
    }

    /**
     * 需要关闭上一层且当前在书架页面时，延迟finish书架页
     */
    public static void delayFinishShelf(boolean shouldCloseBack) {
        // Acts only when closing is requested and the current activity is the book shelf, which
        // finishes after 2000 ms.
        if (shouldCloseBack && APP.getCurrActivity() instanceof ActivityBookShelf) {
            ((ActivityBookShelf) APP.getCurrActivity()).delayfinish(2000);
        }
    }

    /**
     * Case-sensitive exact match against SCHEMES; null or empty is rejected.
     */
    public static boolean isSupportedScheme(String scheme) {
        if (TextUtils.isEmpty(scheme))
            return false;
        for (int i = 0; i < SCHEMES.length; i++) {
            if (SCHEMES[i].equals(scheme))
                return true;
        }
        return false;
    }

    /**
     * Only the open-url, show-detail, read-book and download-book paths count as supported;
     * main-tab, book-tab and search do not.
     */
    public static boolean isSupportedUri(Uri originUri) {
        return originUri != null
                && !TextUtils.isEmpty(originUri.getScheme())
                && !TextUtils.isEmpty(originUri.getPath())
                && isSupportedScheme(originUri.getScheme())
                && (PATH_OPEN_URL.equals(originUri.getPath()) || PATH_SHOW_DETAIL.equals(originUri.getPath()) || PATH_READ_BOOK.equals(originUri.getPath()) || PATH_DOWNLOAD_BOOK.equals(originUri.getPath()));
    }

    public static boolean isDownloadUri(Uri originUri) {
        return originUri != null
                && !TextUtils.isEmpty(originUri.getScheme())
                && !TextUtils.isEmpty(originUri.getPath())
                && isSupportedScheme(originUri.getScheme())
                && PATH_DOWNLOAD_BOOK.equals(originUri.getPath());
    }

    /**
     * True when at least one activity can handle an ACTION_VIEW intent for the parsed uri.
     */
    public static boolean hasIntentHandler(String uriStr) {
        final PackageManager packageManager = APP.getAppContext().getPackageManager();
        final List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr)), 0);
        return (resolveInfo != null && resolveInfo.size() > 0);
    }

    /**
     * Returns the int metadata value of the package, or -1 when the package is not found or the
     * key is absent.
     */
    public static int getMetaDataInt(String packageName, String emtaKey) {
        try {
            ApplicationInfo appInfo = APP.getAppContext().getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (null != metaData && metaData.containsKey(emtaKey)) {
                return metaData.getInt(emtaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.E("getMetaDataBundle", e.getMessage(), e);
        }
        return -1;
    }

    public static String getSchemeVersion() {
        // The metadata of a fixed package is read on every call and returned as a string, so "-1"
        // is reported when it is unavailable.
        int scheme = getMetaDataInt("com.vellelor.iReader", "schemeVersion");

        return "" + scheme;
    }

    /**
     * The main-tab and book-tab jumps switch a tab of the home screen, so the home screen must be
     * open for them.
     */
    public static boolean needOpenShelf(Uri uri) {
        // A null uri or path means no shelf is needed.
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        String path = uri.getPath();
        return PATH_MAIN_TAB.equals(path) || PATH_BOOK_TAB.equals(path);
    }

    /** Forgets the parameters of the last handled scheme. */
    public static void reset() {
        // Restores every parsed field to its initial value; popupTip, extraInfo and extraTag are
        // not touched here.
        url = null;
        bookId = null;
        bookType = 0;
        fromSource = null;
        widgetName = null;
        traceId = null;
        pageId = null;
        tabName = null;
        tabIndexName = null;
        tabKey = null;
        channelKey = null;
        keywords = null;
        chId = null;
        adBlockFirstId = null;
        notificationBlockName = null;
        flags = 0;
        backUrl = null;
        closeBack = false;
        currentPath = null;
        goBackTabIndex = -1;
    }
}
