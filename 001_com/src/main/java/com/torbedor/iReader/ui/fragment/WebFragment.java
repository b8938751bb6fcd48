/*
 * Hosts one web page inside a cover view. onCreateView builds an OnlineCoverView with its
 * ProgressWebView and CustomWebView from the fragment arguments and from marker strings in the
 * URL. It then loads the URL by GET or POST at once, after a network-consent dialog, or on the
 * first resume when loading is deferred. Link loads come back through handleLoadUrl. That method
 * sends book-detail and purchase URLs through an HTTP lookup in openBookDetail and other URLs
 * through PageRouter, and otherwise chooses between loading in place and pushing a new
 * WebFragment. Activity results, Handler messages and background page downloads are turned into
 * javascript: calls into the page, and they share mutable state such as url, currentUrl,
 * historyPending and urlLoaded.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorTabPosition;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.chapserialbook.AddShelfCallBackBean;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;
import com.torbedor.iReader.online.ui.OnlineCoverView;
import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.ui.view.NestedScrollWebView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TextMenu;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.avatarupload.UploadIconHelper;
import app.jalmefen.AccountInfo;
import j9.FeeDownloadTask;
import app.core.UrlHelper;
import app.navigation.PageRouter;
import app.permission.PermissionUtils;
import app.promo.RechargeStayManager;
import app.reader.launch.WeixinHelper;
import app.stat.SensorsAnalytics;
import app.util2.StringUtil;
import audioplay.PlayEntryUtils;
import net.jalvovia.HttpEventListener;
import thirdauthor.AutoPayHelper;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the ProgressWebView's UrlProcessor in onCreateView, so navigations inside
 * the page reach handleLoadUrl, and also acts as the JavascriptAction callback for this fragment.
 */
public class WebFragment extends BaseFragment implements ProgressWebView.UrlProcessor, JavascriptAction.WebFragmentCallback {

    public static final int MODE_NONE = 0, MODE_ONE = 1, MODE_TWO = 2, MODE_THREE = 3;// WebView控制模式
    public static final int MODE_FLAG = 1;
    public OnlineCoverView coverView; // Fragment 封面
    public ProgressWebView progressWebView;
    public CustomWebView webView;
    /**
     * Argument keys read from the fragment Bundle in onAttach and onCreateView; KEY_IS_LOAD is
     * also written to the saved state so that a recreated fragment loads its URL again.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_COOKIE = "cookie";//同步cookie
    public static final String KEY_POST_DATA = "postData";
    public static final String KEY_IS_SHOW_TITLE = "isShowTitle";
    public static final String KEY_LOCAL_CHAPTER_TAIL = "localChapterTail";
    public static final String KEY_IS_ENABLE_PULL = "isEnablePull";
    public static final String KEY_RIGHT_STR = "rightStr";//右侧文案
    public static final String KEY_HIDE_RIGHT_ICON = "hideRightIcon";//是否隐藏右侧图标
    public static final String KEY_IS_NEED_START_BOOKSHELF = "isNeedStartBookshelf";
    public static final String KEY_IS_LOAD = "isload";//是否加载url
    public static final String KEY_IS_LOAD_ON_RESUME = "isloadOnResume";//在onResume时加载url
    public static final String KEY_NEED_HANDLE_NVI_AGAIN_MSG = "needHandleNviAgainMsg";//是否需要处理重复消息，为true时，重复点击底部导航，加载首页
    public static final String KEY_HANDLE_NVI_AGAIN_INTERVAL = "handleNviAgainInterval";//重复底部导航时的处理间隔，不大于0时不限制
    public static final String KEY_NEED_HANDLE_IMMERSIVE = "needHandleImmersive";//是否需要启用Toolbar的沉浸功能
    public static final String KEY_LOAD_DATA_ON_VISIBLE = "loadDataOnVisible";
    public static final String KEY_IS_FROM_KNOWLEDGE = "isFromKnowledge";
    /**
     * Compared against the "Refresh" extra in handleFragmentResult: "1" reloads the page, and "2"
     * runs the JavaScript passed in the "callback" extra.
     */
    public final String valueOne = "1", valueTwo = "2";
    /**
     * Filled from arguments and URL markers in onCreate and onCreateView. gestureBlocked is
     * recomputed from tScreen on each resume and read by enableGesture. pendingOnlineShopLogin
     * stays set between openOnlineShopLogin and the login result for request 28672.
     */
    public boolean showTitle = true, localChapterTail, gestureBlocked, isClosable,
            fromKnowledge, fullScreen=true, pendingOnlineShopLogin, toolbarAutoHide = true, loadDataOnVisible;
    public boolean pageEnabled = true;

    /**
     * True from the end of onResume until onPause; isPageResumed exposes it.
     */
    public boolean resumed = false;
    /**
     * Start of the current throttling window for repeated bottom-navigation taps;
     * isWithinRefreshInterval reads it and moves it forward.
     */
    public long lastRefreshTime;
    /**
     * Receives events from the ProgressWebView. Types 0 and 3 set loadFinished false and true, and
     * each clears the pending history once. Type 4 carries the page title as a String. Any other
     * type is ignored.
     */
    public OnWebViewEventListener webViewEventListener = new OnWebViewEventListener() {
        @Override
        public void onWebViewEvent(CustomWebView view, int type, Object data) {
            switch (type) {
                case 0:
                    loadFinished = false;
                    // historyPending is set by loadRequestUrl and loadPostOrUrl, so the history is
                    // wiped once for each new request, whichever of the two events arrives first.
                    // The requested page then becomes the first entry and Back cannot return to
                    // earlier pages. Any Throwable from clearHistory is swallowed.
                    if (historyPending) {
                        historyPending = false;
                        try {
                            webView.clearHistory();
                        } catch (Throwable e) {
                        }
                    }
                    break;

                case 3:
                    loadFinished = true;
                    if (historyPending) {
                        historyPending = false;
                        try {
                            webView.clearHistory();
                        } catch (Throwable e) {
                        }
                    }
                    // The recharge check uses the fragment's own url field, through getUrl, and
                    // not the address the web view is showing now.
                    if (RechargeStayManager.getInstance().isRechargePage(getUrl())) {
                        RechargeStayManager.getInstance().requestAdInfo();
                    }
                    break;

                case 4:
                    // Titles are applied only when the title bar is in use and the title is
                    // non-empty. Titles containing the shown marker are dropped, so the toolbar
                    // keeps its previous text.
                    pageName = (String) data;
                    if (showTitle && !TextUtils.isEmpty(pageName)) {
                        // 在小米中会出现这个title 这里屏蔽一下
                        if (!pageName.contains(".reader.example")) {
                            toolbar.setTitle(pageName);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set from the "cookie" argument, which newInstance(String) may have split off the URL. It is
     * pushed into the web view for url at the end of onCreateView.
     */
    public String cookie;
    /**
     * Defaults to true when the argument is absent, and a saved instance state overrides it.
     */
    public boolean isLoad;
    /**
     * When non-empty, every load and pull-to-refresh of the page is sent as a POST whose body is
     * this string's bytes in the platform default charset, instead of a GET.
     */
    public String postData;
    public boolean hideRightIcon;

    /**
     * Runs for both activity and fragment results, but acts only on result code 910027 with extras
     * and actionName "op_finish". Refresh "1" reloads the current page. Refresh "2" evaluates the
     * callback extra as a javascript: URL, and an empty callback is skipped.
     */
    public final void handleFragmentResult(int resultCode, Intent data) {
        if (resultCode == 910027 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            String action = bundle.getString("actionName");
            String refreshValue = bundle.getString("Refresh");
            if ("op_finish".equals(action) && valueOne.equals(refreshValue)) {
                if (getWebView() != null) {
                    getWebView().reload();
                }

            }
            if ("op_finish".equals(action) && valueTwo.equals(refreshValue)) {
                String callbackJs = bundle.getString("callback");
                if (getWebView() != null && !StringUtil.isNullOrEmpty(callbackJs)) {
                    getWebView().loadUrl("javascript:" + callbackJs);
                }
            }

        }
    }

    /**
     * Reloads only when the web view's parent holds more than two children, so a parent with two
     * or fewer children leaves the page as it is. onResume calls it when loading is deferred to
     * visibility.
     */
    public void reloadIfChildren() {
        ViewGroup view = (ViewGroup) webView.getParent();
        if (view != null && view.getChildCount() > 2) {
            webView.reload();
        }
    }

    /**
     * Called before each page load. The navigation icon becomes visible only when a title bar is
     * used and the cover fragment manager reports that no cover view is showing.
     */
    public final void showNavigationIconIfNeeded() {
        if (showTitle && getCoverFragmentManager() != null && !getCoverFragmentManager().isCoverViewShow()) {
            if (toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setVisible(true, true);
            }
        }
    }

    /**
     * Empty URLs are ignored. Otherwise the url field, which also serves as the fragment key, is
     * replaced before loading, so later refreshes and resumes use the new address.
     */
    public void setUrlAndLoad(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            webView.loadUrl(this.url);
        }
    }

    /**
     * Shown from onCreateView while the "access_net_dialog_show" preference is still true. Button
     * event 11 loads url and stores false, so the dialog is not shown again. Event 12, or the Back
     * key while the dialog is up, finishes the fragment without loading anything.
     */
    public final void showNetworkAccessDialog() {
        AlertDialogController alert = new AlertDialogController();
        IDefaultFooterListener listener = new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object msg) {
                if (which == 12) {
                    finish();
                }
                boolean positive = which == 11;
                if (positive) {
                    loadPageUrl(url);
                    SPHelperTemp.getInstance().setBoolean("access_net_dialog_show", false);
                }
            }
        };
        alert.setListenerResult(listener);
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        alert.showDialog(getActivity(), "查看该内容需要访问网络，您是否同意？", "声明", "拒绝", "同意", false, false);
    }

    /**
     * The last check in onBackPress. Back is consumed only when the page's "ca" query value is the
     * shown wheel-page value and welfareLotteryCount is above zero. The dialog text is formatted
     * with that count, and an exposure event is reported each time the dialog is shown.
     */
    public final boolean showWelfareLotteryIfNeeded() {
        if (webView != null) {
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String ca = null;
                // Uri.getQueryParameter throws on non-hierarchical URIs, so the catch logs the
                // error and leaves ca null, which makes the method return false.
                try {
                    ca = uri.getQueryParameter("ca");
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());
                }
                if ("Activity_ApkWheel.Index".equals(ca) && welfareLotteryCount > 0) {//下载应用,转盘页
                    //显示Dialog
                    APP.showDialog("提示",
                            String.format(APP.getString(R.string.welfare_lottery_dialog_content), welfareLotteryCount),
                            R.array.welfare_lottery_dialog_btn, new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int event, Object obj) {
                            // Event 12 closes the fragment; any other button event only records
                            // the "try" click.
                            if (event == 12) {
                                finish();
                            } else {
                                reportLotteryTryClick();
                            }
                        }
                    }, null);
                    reportLotteryExpose();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pushes the new fragment onto the cover stack first and then closes this one if its page is
     * blank, so an empty placeholder does not stay underneath the new page.
     */
    public void startFragmentInCover(BaseFragment fragment) {
        getCoverFragmentManager().startFragment(fragment);
        closeIfBlankPage();
    }

    /**
     * With isCommend set, url is a JSON command string, such as the cmd object built in
     * openBookDetail, and goes to the JavaScript command handler. Otherwise it is routed by
     * PageRouter with the app's URL parameters added. The blank-page check is posted through
     * runOnUiThread so that it runs on the UI thread whichever thread calls openPage.
     */
    public final void openPage(boolean blank, String url, boolean isCommend) {
        if (isCommend) {
            PluginRely.invokeJavascriptActionDoCommend(url);
        } else {
            PageRouter.navigateWithWebFlag(blank, getActivity(), PluginRely.appendURLParam(url), null, false);
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeIfBlankPage();
                }
            });

        }
    }

    /**
     * Called from onDestroy and only for URLs that contain both shown markers. begintime is the
     * fixed timestamp taken in onCreate, and staytime is the elapsedRealtime difference in
     * milliseconds. For example, creation at elapsed 10000 and destruction at 25500 give "15500".
     */
    public final void reportPageStayEvent() {
        if (!TextUtils.isEmpty(url) && url.contains("mall.reader.example") && url.contains("pca=discovery")) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "e_reader");
            map.put("cli_res_type", "stay");
            map.put("begintime", String.valueOf(startTimeStamp));
            map.put("staytime", String.valueOf(SystemClock.elapsedRealtime() - startElapsedTime));
            BEvent.showEvent(map, true, null);
        }
    }

    /**
     * Click analytics for the lottery dialog's try button, sent through Util.clickEvent under the
     * shown station id.
     */
    public final void reportLotteryTryClick() {
        EventMapData data = new EventMapData();
        data.page_type = "app_draw";
        data.page_name = "下载应用抽大奖";
        data.cli_res_type = "try";
        data.cli_res_name = "试试手气";
        data.station_uid = "S15966068784377";
        Util.clickEvent(data, false);
    }

    /**
     * Exposure analytics for the lottery dialog: one block named for the try button, with empty id
     * and position and an empty resource list.
     */
    public final void reportLotteryExpose() {
        EventMapData data = new EventMapData();
        data.page_type = "app_draw";
        data.page_name = "下载应用抽大奖";
        data.cli_res_type = "expose";
        ArrayList<ExposeBlock> blocks = new ArrayList<>();
        data.blocks = blocks;
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "试试手气";
        block.type = "try";
        block.pos = "";
        block.res = new ArrayList<>();
        blocks.add(block);
        data.station_uid = "S159660629233346";
        Util.showEvent(data, false);
    }


    public void closeIfBlankPage() {
        if (webView != null) {
            String title = webView.getTitle();
            if (StringUtil.isNullOrEmpty(title) || TextUtils.equals("about:blank", title)
                    || webView.getOriginalUrl().indexOf("//") > 0 &&
                    title.equals(webView.getOriginalUrl().substring(webView.getOriginalUrl().indexOf("//") + 2))) {//拒绝某些页面重定向，微信登录页时标题为域名。
                //重置微信从另一个webview启动的标志位
                WeixinHelper.setFromAuthorLogin(false);
                // The 300 ms delay on the application main handler runs the close after the
                // current navigation or result handling has returned.
                IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!onBackPress()) {
                            finishWithoutAnimation();
                        }
                    }
                }, 300);

            }
        }
    }

    /**
     * 在后台线程逐个下载页面，结果通过javascript:setIntroCurrent回传给网页
     *
     * @param urls 逗号分隔的url列表
     */
    public void downloadHtmlPages(String urls) {
        // Splits the list on commas, so "a,b,c" queues three messages whose isEnd values are "0",
        // "0" and "1", letting the page see which answer is last. An empty string queues nothing.
        if (TextUtils.isEmpty(urls)) {
            return;
        }
        String[] urlarray = urls.split(",");

        // A previous download thread is quit first, so its queued requests are dropped and its
        // handler is replaced by the new one.
        if (downloadThread != null) {
            downloadThread.quit();
        }
        downloadThread = new HandlerThread("downloadHtml", Process.THREAD_PRIORITY_BACKGROUND);
        downloadThread.start();
        downloadHandler = new Handler(downloadThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Only what 1 triggers a fetch. The what 2 marker sent by pull-to-refresh is
                // deliberately ignored here; IntroListener checks for its presence instead.
                if (msg.what != 1) {
                    return;
                }
                Bundle bundle = msg.getData();

                HttpChannel httpRequest = new HttpChannel();
                String isend = bundle.getString("isEnd");
                String requestUrl = bundle.getString("url");
                httpRequest.setListener(new IntroListener(WebFragment.this, isend));
                // getStringSync blocks this handler thread, so the pages are fetched one at a time
                // in list order, and each result goes through a new IntroListener holding that
                // page's isEnd flag.
                httpRequest.getStringSync(requestUrl);
            }
        };
        for (int i = 0; i < urlarray.length; i++) {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("url", urlarray[i]);
            bundle.putString("isEnd", ((i == urlarray.length - 1) ? "1" : "0"));
            msg.setData(bundle);
            downloadHandler.sendMessage(msg);
        }
    }

    /**
     * Looks up a book through the detail API before opening url. It stops with a toast when there
     * is no network (net type -1). The request carries the bid, plugin version 124 and style 1,
     * with the app's URL parameters appended.
     */
    public void openBookDetail(final String bid, final String url, final boolean blank) {
        if (PluginRely.getNetType() == -1) {
            PluginRely.showToast("网络异常，稍后重试");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(PluginRely.URL_BASE_PHP).append("/zybk/api/detail/index?")
                .append("bid=").append(bid)
                .append("&pluginVersion=").append("124")
                .append("&style=1");
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int eventId, Object exDataCache, Object... params) {
                // Events -1 and 0 fall back to opening the original url as a plain page; event 5
                // carries the response body as a string. Any other event does nothing.
                switch (eventId) {
                    case -1:
                    case 0:
                        openPage(blank, url, false);
                        break;
                    case 5:
                        try {
                            String res = String.valueOf(exDataCache);
                            JSONObject resJo = new JSONObject(res);
                            int code = resJo.getInt("code");
                            String msg = resJo.optString("msg");
                            boolean isBid = isBidButtonUrl(url);
                            boolean isNewDetail = isNewBookDetailStyle(url);
                            // Code 0 means the body holds bookInfo and buttonInfo. Any other code
                            // sends the user to the body's url, or shows the server's msg.
                            if (code == 0) {
                                JSONObject bodyJo = resJo.optJSONObject("body");
                                JSONArray btns = bodyJo.optJSONArray("buttonInfo");
                                JSONObject bookInfo = bodyJo.optJSONObject("bookInfo");
                                if (bookInfo != null) {
                                    int feeUnit = bookInfo.optInt("feeUnit");
                                    int inLib = bookInfo.optInt("bookType");
                                    boolean ting = false;
                                    JSONArray bookDisplayCat = bookInfo.optJSONArray("bookDisplayCat");
                                    // ting becomes true when any category value equals 78. The
                                    // loop breaks at the first match, so a later non-78 value
                                    // cannot reset it back to false.
                                    if (bookDisplayCat != null) {//包含听书tag
                                        for (int i = 0; i < bookDisplayCat.length(); i++) {
                                            int cat = bookDisplayCat.optInt(i, -1);
                                            ting = cat == 78;
                                            if (ting) {
                                                break;
                                            }
                                        }
                                    }
                                    // Purchase-button URLs for bookType 2 open url directly.
                                    // New-style detail URLs open as plain pages when feeUnit is
                                    // 10, bookType is 2 or the category flag is set. All other
                                    // cases go on to the button list.
                                    if (isBid) {
                                        if (inLib == 2) {
                                            PluginRely.startActivityOrFragment(getActivity(), PluginRely.appendURLParam(url), null);
                                            return;
                                        }
                                    } else {
                                        if (isNewDetail) {
                                            if (feeUnit == 10 || inLib == 2 || ting) {
                                                openPage(blank, url, false);
                                                return;
                                            }
                                        }
                                    }
                                }

                                // The first button that has a cmd wins. Its Data gets a
                                // bookCatalog object if it lacks one, the whole response is
                                // attached as twsInfo.ext_json, and isDirectOpen is added for
                                // purchase URLs. The command is then run through openPage. When no
                                // button has a cmd, url opens normally.
                                for (int i = 0; i < btns.length(); i++) {
                                    JSONObject btn = btns.optJSONObject(i);
                                    JSONObject cmd = btn.optJSONObject("cmd");
                                    if (cmd != null) {
                                        JSONObject data = cmd.optJSONObject("Data");
                                        JSONObject bookCatalog = data.optJSONObject("bookCatalog");
                                        if (bookCatalog == null) {
                                            bookCatalog = new JSONObject();
                                            data.put("bookCatalog", bookCatalog);
                                        }
                                        JSONObject twsInfo = new JSONObject();
                                        twsInfo.put("ext_json", res);
                                        if (isBid) {
                                            twsInfo.put("isDirectOpen", isBid);
                                        }
                                        bookCatalog.put("twsInfo", twsInfo);
                                        openPage(blank, cmd.toString(), true);
                                        return;
                                    }
                                }
                                openPage(blank, url, false);
                            } else {//错误跳转中台提供的url地址
                                JSONObject body = resJo.optJSONObject("body");
                                if (body != null) {
                                    String newUrl = body.optString("url");
                                    if (!TextUtils.isEmpty(newUrl) && getActivity() != null) {
                                        openPage(blank, newUrl, false);
                                        return;
                                    }
                                }
                                PluginRely.showToast(msg);
                            }
                        } catch (Exception e) {
                            openPage(blank, url, false);
                        }
                        break;
                }
            }
        };

        // NET_ONLY asks HttpChannel for a network-only request mode, passed as a request type to
        // PluginRely.getUrlString.
        HttpChannel.CacheMode cacheMode = HttpChannel.CacheMode.NET_ONLY;
        PluginRely.getUrlString(cacheMode.getRequstType(), PluginRely.appendURLParam(sb.toString()), listener, null);
    }

    /**
     * Handles the cover view's actions. Action 1 finishes this fragment when it is closable and
     * otherwise passes Back to the activity. Action 4 opens the shopping cart. Action 2 clears the
     * cover stack inside the bookshelf activity and finishes any other activity.
     */
    public class WebCoverActionListener implements OnlineCoverView.OnCoverActionListener {

        @Override
        public void onAction(OnlineCoverView view, int action, Object data) {
            switch (action) {
                case 1:
                    if (isClosable) {
                        finish();
                    } else {
                        getActivity().onBackPressed();
                    }
                    break;

                case 4://购物车
                    onShoppingCartClick();
                    break;
                case 2:
                    if (getActivity() instanceof ActivityBookShelf) {
                        getCoverFragmentManager().clearTop();
                    } else {
                        getActivity().finish();
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 解析url的 tScreen字段值
     *
     * @return
     */
    public final int parseTScreen() {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("tScreen=")) {
                int start = url.indexOf("tScreen=") + "tScreen=".length();
                String t = url.substring(start, start + 1);
                if (Util.isInteger(t)) {
                    return Integer.parseInt(t);
                }
            }
        }
        return 0;
    }

    /**
     * Returns the "key" query value, which is null when absent or when parsing throws, and returns
     * "" when url itself is empty. Pull-to-refresh analytics send it as page_key.
     */
    public String getKeyFromUrl() {
        if (!TextUtils.isEmpty(url)) {
            String key = null;
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    key = uri.getQueryParameter("key");
                }
            } catch (Throwable e) {
                // 可能有异常
            }
            return key;
        }
        return "";
    }

    /**
     * Assigned in onCreateView when a title bar is used or when the URL asked to hide the title;
     * in every other case it stays null, which is why several callers check it.
     */
    public ZYToolbar toolbar;

    @Override
    public void initToolbarMenu() {
        coverView.setMenuState(View.GONE);
        coverView.removeTrendsView();
        if (coverView.getToolbar().getMenu() != null && !coverView.getToolbar().getMenu().hasVisibleItems()) {
            coverView.getToolbar().inflateMenu(R.menu.menu_webfragment);
            toolbar.getMenu().findItem(R.id.menu_webfragment_top_id).setTitle(APP.getString(R.string.feedback_response));
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (((OnlineHelper) mHelper).mIsPause) {
                        return true;
                    }
                    BEvent.event("myFeedback");
                    startFragmentInCover(WebFragment.newInstance(URL.appendURLParam(URL.URL_MY_FEEDBACK)));
                    return true;
                }
            });
            coverView.getToolbar().onThemeChanged(true);
        }
    }

    /**
     * Created lazily by the cover view on the first getNestedWebView call and cached afterwards.
     */
    public NestedScrollWebView nestedWebView;

    public NestedScrollWebView getNestedWebView() {
        if (nestedWebView == null) {
            nestedWebView = coverView.getOrCreateNestedWebView();
        }
        return nestedWebView;
    }

    /**
     * url is the argument address and also the fragment key; currentUrl is the last address this
     * fragment asked the web view to load. payCode and payExtra travel with payment result
     * messages. quickResumeTime starts the window used by isQuickResume.
     */
    public boolean foreground = false;
    public String url, currentUrl;
    public int payCode, payExtra;
    public long quickResumeTime;
    public int state = WebFragment.MODE_NONE;
    public String pageName;

    @Override
    public void onUploadStart(String uploadUrl, int position) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("uploadUrl", uploadUrl);
        bundle.putInt("position", position);
        msg.what = 910028;
        msg.setData(bundle);
        getHandler().sendMessage(msg);
    }

    /**
     * After a 2000 ms delay on the host activity's handler, calls the page's registered upload
     * callback with the state in single quotes. For example, callback "f" and state "ok" load
     * "javascript:f('ok')". Without a callback, currentUrl is reloaded instead. The host activity
     * must be an ActivityBase for the cast to hold.
     */
    public void onUploadStateChanged(String state) {
        final String jsParams = "('" + state + "')";
        ((ActivityBase) getActivity()).getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(UploadIconHelper.uploadCallback)) {
                    loadUrlDirectly("javascript:" + UploadIconHelper.uploadCallback + jsParams);
                } else {
                    loadUrlDirectly(currentUrl);
                }
            }
        }, 2000);
    }

    /**
     * 直接webview访问url
     *
     * @param url
     */
    public final void loadUrlDirectly(String url) {
        // currentUrl is recorded even when the web view is gone, so later reloads of currentUrl
        // still see the requested address.
        currentUrl = url;
        if (webView != null) {
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * The two start values are taken in onCreate and read by reportPageStayEvent. The knowledge
     * offsets feed getLocation.
     */
    public TextMenu textMenu;
    public long startTimeStamp = 0;
    public long startElapsedTime = 0;
    public int knowledgeOffsetX;
    public int knowledgeOffsetY;
    public boolean aliSign;
    public boolean needHandleImmersive;

    @Override
    public int[] getLocation() {
        if (knowledgeOffsetX > 0 && knowledgeOffsetY > 0) {
            return new int[]{knowledgeOffsetX, knowledgeOffsetY};
        }
        return super.getLocation();
    }

    /**
     * accessNetState comes from the "access_net_state" argument and makes onCreateView ask for
     * network consent before the first load.
     */
    public boolean historyPending, loadFinished, accessNetState;
    public HandlerThread downloadThread;
    public Handler downloadHandler;
    /**
     * Registered for local "updateDebtsPayResult" broadcasts in onCreate and unregistered in
     * onDestroy; any such broadcast closes the fragment.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Extension hook that receives the container, refresh, pause, resume and destroy events of
     * this fragment.
     */
    public BusinessProxy businessProxy = ProxyFactory.createProxy(BusinessProxy.class);

    /**
     * Splits a trailing "&cookie=" part off the URL. "p?a=1&cookie=x%3Dy" gives url "p?a=1" and
     * the decoded cookie "x=y". Only the first part after the split is kept as the cookie, so text
     * after a second marker is dropped.
     */
    public static WebFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        if (url != null && url.contains("&cookie=")) {
            String[] arr = url.split("&cookie=");
            if (arr != null && arr.length > 1) {
                url = arr[0];
                String cookie = arr[1];
                bundle.putString("cookie", URLDecoder.decode(cookie));
            }
        }
        bundle.putString("url", url);
        return newInstance(bundle);
    }

    public static WebFragment newInstance(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An empty title falls back to the bookshelf label. Clicks do nothing while the OnlineHelper
     * is paused or inside the bookshelf activity. The feedback title opens the feedback page, and
     * elsewhere an ActivityOnline host finishes with result 4098.
     */
    public final TextMenu createTextMenu(final String title) {
        return new TextMenu.Builder().setText(TextUtils.isEmpty(title) ? getString(R.string.top_bookshelf) : title)
                .setTextColor(getResources().getColorStateList(R.color.bookshelf_icon_selector))
                .setOnMenuClickListener(new Menu.OnMenuClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (((OnlineHelper) mHelper).mIsPause) {
                            return;
                        }
                        if (!(getActivity() instanceof ActivityBookShelf)) {
                            if (TextUtils.equals(title, APP.getString(R.string.feedback_response))) {
                                BEvent.event("myFeedback");
                                startFragmentInCover(WebFragment.newInstance(URL.appendURLParam(URL.URL_MY_FEEDBACK)));
                            } else if (getActivity() instanceof ActivityOnline) {
                                getActivity().setResult(4098);
                                getActivity().finish();
                            }
                        }
                    }
                }).build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null && data.getExtras() != null) {
                String action = data.getAction();
                // Any action containing the payment prefix is sent as message 614 on the exact
                // success action and as 615 for every other action, together with payCode and
                // payExtra.
                if (!StringUtil.isEmpty(action) && action.indexOf("com.alipay.android.app.pay") > -1) {
                    APP.sendMessage(action.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS") ? 614 : 615, payCode, payExtra);
                } else if (!TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
                    String payResult = data.getExtras().getString("pay_result");
                    payCode = 2;
                    payResult.equalsIgnoreCase("success");
                }
            }
            handleFragmentResult(resultCode, data);
            // Request 186 is a camera capture and continues only on RESULT_OK (-1). Without
            // filePathMode the image is passed to the icon editor under request 187; with it, the
            // file path is uploaded at once.
            if (requestCode == 186) {
                if (resultCode != -1) {
                    return;
                }
                if (!UploadIconHelper.filePathMode) {
                    Intent intent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
                    intent.putExtra("Album", UploadIconHelper.getCameraImageUri());
                    startActivityForResult(intent, 187);
                    return;
                }
                String path = UploadIconHelper.getCameraImageUri().getPath();
                UploadIconHelper.uploadIcon((ActivityBase) getActivity(), path, true);
                return;
            }
            // Request 187 is the icon editor. RESULT_OK sends its upload_state to
            // onUploadStateChanged. Result 156 asks for camera permission and then starts a new
            // capture under 186, which returns to this same chain.
            if (requestCode == 187) {
                if (resultCode == -1) {
                    try {
                        onUploadStateChanged(data.getExtras().getString("upload_state"));
                    } catch (Throwable e) {
                        LOG.E("log", e.getMessage());
                    }
                } else if (resultCode == 156) {
                    PermissionUtils.requestCameraPermissionDefault(new Runnable() {
                        @Override
                        public void run() {
                            startActivityForResult(UploadIconHelper.createCaptureIntent(), 186);
                        }
                    });
                }
                return;
            }
            switch (requestCode) {
                // Request 8451 is the login used during purchase flows. Without data or RESULT_OK,
                // result 2 cancels the current session's download, result 0 closes a blank page,
                // and anything else is ignored.
                case 8451:
                    if (data == null || resultCode != -1) {
                        if (resultCode == 2) {
                            FeeDownloadTask task = AccountInfo.getInstance().getCurrentSession();
                            EBK3DownloadManager.getInstance().cancel(task.getSavePath());
                            return;
                        }
                        if (resultCode == 0) {
                            closeIfBlankPage();
                        }
                        return;
                    }
                    try {
                        WeixinHelper.setFromAuthorLogin(false);
                        // The "data" extra is a URI whose url parameter is the page to return to.
                        // It is wrapped by UrlHelper.getCallbackUrl after the unsigned app
                        // parameters are appended.
                        Uri uri = Uri.parse(data.getStringExtra("data"));
                        String targetUrl = uri.getQueryParameter("url");
                        if (!StringUtil.isNullOrEmpty(targetUrl)) {
                            String loadUrl = UrlHelper.getCallbackUrl(URL.appendURLParamNoSign(targetUrl));
                            String ref = uri.getQueryParameter("ref");
                            // For ref=order, an ActivityFee host returns RESULT_OK with from_login
                            // and closes. Otherwise the current fee session restarts with the new
                            // URL, or, when there is no session, the web view loads it unless its
                            // own shouldOverrideUrlLoading takes it.
                            if (!StringUtil.isNullOrEmpty(ref) && TextUtils.equals(ref, "order")) {
                                if (getActivity() instanceof ActivityFee) {
                                    getActivity().setResult(-1, new Intent().putExtra("from_login", true));
                                    WeixinHelper.setFromAuthorLogin(true);
                                    closeIfBlankPage();
                                    return;
                                }
                                FeeDownloadTask task = AccountInfo.getInstance().getCurrentSession();
                                if (task != null) {
                                    task.start(loadUrl, task.getSavePath(), task.getType());
                                } else if (!webView.shouldOverrideUrlLoading(webView, loadUrl)) {
                                    webView.loadUrl(loadUrl);
                                }
                            } else if (!webView.shouldOverrideUrlLoading(webView, loadUrl)) {
                                webView.loadUrl(loadUrl);
                            }
                        }
                    } catch (Exception e) {
                        LOG.E("log", e.getMessage());
                    }
                    return;
                // Request 8454 passes the fee id from the result, or -1 when it is missing, to the
                // page's emojiOrderFinishToWeb function.
                case 8454:
                    if (data != null && resultCode == -1) {
                        int feeId = data.getIntExtra("INTENT_KEY_EMOT_FEE_ID", -1);
                        webView.loadUrl("javascript:emojiOrderFinishToWeb(" + feeId + ")");
                    }
                    return;
                // Request 8457 calls the page function named in the callback extra with no
                // arguments, for example "javascript:done()" for callback "done".
                case 8457:
                    if (resultCode == -1 && data != null && data.getExtras() != null) {
                        String callback = data.getExtras().getString("callback");
                        if (webView != null && !StringUtil.isNullOrEmpty(callback)) {
                            webView.loadUrl("javascript:" + callback + "()");
                        }
                    }
                    return;
                // Request 28672 is the online-shop login. On RESULT_OK with a pending shop login,
                // the shop entrance opens for the logged-in user. Otherwise handleJsAction runs on
                // the data extra after 300 ms. A non-OK result just clears the pending flag.
                case 28672:
                    Bundle extras = null;
                    if (data != null) {
                        extras = data.getExtras();
                    }
                    if (resultCode == -1) {
                        if (pendingOnlineShopLogin) {
                            pendingOnlineShopLogin = false;
                            if (Account.getInstance().hasSession() && getFragmentManager() != null) {
                                startFragmentInCover(WebFragment.newInstance(URL.URL_ONLINE_SHOP_ENTRANCE + Account.getInstance().getUserName()));
                            }
                            return;
                        }
                        final String jsData = extras == null ? "" : extras.getString("data");
                        if (extras != null) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handleJsAction(jsData);
                                }
                            }, 300);
                        }
                        return;
                    }
                    pendingOnlineShopLogin = false;
                    return;
                case 36864:
                    if (webView != null) {
                        webView.reload();
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            loadDataOnVisible = arguments.getBoolean(KEY_LOAD_DATA_ON_VISIBLE, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof ActivityBase) {
            fullScreen=((ActivityBase) getActivity()).isFullScreenStyle();
            if (SensorsAnalytics.sPageInfo != null) {
                SensorsAnalytics.sPageInfo.putString("style", fullScreen ? "全屏" : "半屏");
            }
        }
        startTimeStamp = DATE.getFixedTimeStamp();
        startElapsedTime = SystemClock.elapsedRealtime();
        Bundle arguments = getArguments();
        if (arguments != null) {
            knowledgeOffsetX = arguments.getInt("key_knowledge_offset_x", 0);
            knowledgeOffsetY = arguments.getInt("key_knowledge_offset_y", 0);
            fromKnowledge = arguments.getBoolean(KEY_IS_FROM_KNOWLEDGE, false);
            aliSign = arguments.getBoolean("aliSign", false);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("updateDebtsPayResult");
        PluginRely.registerReceiverLocalBroadCast(finishReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        boolean useTitle = true;
        boolean enablePull = true;
        String rightStr = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            localChapterTail = arguments.getBoolean(KEY_LOCAL_CHAPTER_TAIL, false);
            showTitle = arguments.getBoolean(KEY_IS_SHOW_TITLE, true);
            needHandleNviAgainMsg = arguments.getBoolean(KEY_NEED_HANDLE_NVI_AGAIN_MSG, false);
            needHandleImmersive = arguments.getBoolean(KEY_NEED_HANDLE_IMMERSIVE, true);
            handleNviAgainInterval = arguments.getInt(KEY_HANDLE_NVI_AGAIN_INTERVAL);
            enablePull = arguments.getBoolean(KEY_IS_ENABLE_PULL, true);
            isLoad = arguments.getBoolean(KEY_IS_LOAD, true);
            url = arguments.getString(KEY_URL);
            cookie = arguments.getString(KEY_COOKIE);
            accessNetState = arguments.getBoolean("access_net_state");
            if (!TextUtils.isEmpty(url)) {
                // Removes every occurrence of the matched marker form. "p?a=1&isShowTitle=0&b=2"
                // becomes "p?a=1&b=2", and the title is hidden later through the useTitle branch.
                if (url.contains("&isShowTitle=0")) {
                    useTitle = false;
                    url = url.replace("&isShowTitle=0", "");
                } else if (url.contains("isShowTitle=0&")) {
                    useTitle = false;
                    url = url.replace("isShowTitle=0&", "");
                }
                // A page drawn under the status bar turns off both the title bar and immersive
                // padding for the rest of this setup.
                if (url.contains("showContentInStatusBar=1")) {
                    needHandleImmersive = false;
                    showTitle = false;
                }
                if (url.contains("&isClose=1")) {
                    isClosable = true;
                }
                // The "&isClose=1" URL marker wins; the isClose argument is consulted only when
                // the marker is absent, and only when url is non-empty.
                if (!isClosable) {
                    isClosable = arguments.getBoolean("isClose", false);
                }
            }

            rightStr = arguments.getString(KEY_RIGHT_STR);
            hideRightIcon = arguments.getBoolean(KEY_HIDE_RIGHT_ICON);
            postData = arguments.getString(KEY_POST_DATA);
            // On the bookshelf activity, the first fragment in the cover stack never shows the
            // right icon.
            if (!hideRightIcon && getActivity() instanceof ActivityBookShelf &&
                    getCoverFragmentManager().getFragmentCount() == 1) {
                hideRightIcon = true;
            }
        }

        // onSaveInstanceState always stores true, so a recreated fragment loads even if its
        // arguments said not to.
        if (savedInstanceState != null) {
            isLoad = savedInstanceState.getBoolean(KEY_IS_LOAD, isLoad);
        }

        // The user-agent override is decided from the argument URL before the cover view is built,
        // because the constructor takes it.
        boolean overrideUA = CustomWebView.needEnableJavascriptInterface(url);
        coverView = new OnlineCoverView(getActivity(), showTitle, isClosable, overrideUA);
        coverView.setProgressListener(this);
        coverView.setActionListener(new WebCoverActionListener());
        coverView.getWebView().getWebView().resetEmptySkip();
        coverView.setWebViewMode(-1);
        coverView.setWebViewFlag(true);

        progressWebView = coverView.getWebView();
        progressWebView.setWebViewEventListener(webViewEventListener);
        progressWebView.setBackgroundColor(Color.WHITE);
        progressWebView.setUrlProcessor(this);
        // A pull loads the page again: it flags the pending refresh, logs analytics and stops the
        // current load. A chromewebdata data URL is reloaded; any other URL is posted again with
        // postData or loaded again. Queued intro downloads are cancelled.
        progressWebView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                progressWebView.pendingRefresh = true;
                EventMapData data = new EventMapData();
                BEvent.event("pulldown_refresh");
                data.biz_type = "";
                data.page_type = "freq";
                data.page_name = getPageName();
                data.page_key = getKeyFromUrl();
                data.cli_res_type = "pull";
                Util.clickEvent(data);
                String url = webView.getOriginalUrl();
                if (!TextUtils.isEmpty(url)) {
                    webView.stopLoading();
                    if (url.contains("data:text/html,chromewebdata")) {
                        webView.reload();
                    } else {
                        if (!TextUtils.isEmpty(postData)) {
                            webView.postUrl(url, postData.getBytes());
                        } else {
                            webView.loadUrl(url);
                        }
                        // Removing the queued what 1 messages stops further page downloads. The
                        // what 2 marker makes IntroListener drop the answer of a request already
                        // in flight while the marker is still queued.
                        if (downloadHandler != null) {
                            downloadHandler.removeMessages(1);
                            downloadHandler.sendEmptyMessage(2);
                        }
                    }
                }

                // The proxy is told about every pull, even when the original URL was empty. The
                // url passed is the local original URL, not the field.
                if (businessProxy != null) {

                    businessProxy.onFragmentRefresh(WebFragment.this, url);
                }
            }

        });
        if (!enablePull) {
            progressWebView.disablePullRefresh();
        }

        // The inner CustomWebView is cached here and used directly by the load, result and back
        // handling below.
        webView = progressWebView.getWebView();
        webView.setIsKnowledgePage(fromKnowledge);
        webView.setmIsNeedShowProgress(false);
        webView.setFragment(this);
        webView.aliSign = aliSign;

        if (showTitle) {
            toolbar = coverView.getToolbar();
            // showTitle is always true inside this branch, so the title bar is made visible. It
            // becomes immersive only when the host is immersive and immersive handling was not
            // turned off.
            toolbar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            toolbar.setImmersive(getIsImmersive() && needHandleImmersive);
            refreshCoverDelayed();
            coverView.setMenuState((hideRightIcon ? View.GONE : View.VISIBLE));
            // A right-side label replaces the default menu item. Its click goes to the feedback
            // page or finishes an ActivityOnline host with 4098, and returns false.
            if (!TextUtils.isEmpty(rightStr)) {
                //有设置标题取标题
                toolbar.inflateMenu(R.menu.menu_webfragment);
                toolbar.getMenu().findItem(R.id.menu_webfragment_top_id)
                        .setTitle(!TextUtils.isEmpty(rightStr) ? rightStr : getString(R.string.top_bookshelf));
                final String title = rightStr;
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (((OnlineHelper) mHelper).mIsPause) {
                            return true;
                        }
                        if (TextUtils.equals(title, APP.getString(R.string.feedback_response))) {
                            BEvent.event("myFeedback");
                            startFragmentInCover(WebFragment.newInstance(URL.appendURLParam(URL.URL_MY_FEEDBACK)));
                        } else if (getActivity() instanceof ActivityOnline) {
                            getActivity().setResult(4098);
                            getActivity().finish();
                        }
                        return false;
                    }
                });

            } else {
                // Without a label, the trends view is registered with PlayEntryUtils; onDestroy
                // removes it again whenever showTitle is set.
                PlayEntryUtils.addView(coverView.getTrendsView());
            }

            // Knowledge pages add a cancel menu whose listener replaces any listener set above.
            // Tapping it finishes the activity with RESULT_OK.
            if (fromKnowledge) {
                toolbar.inflateMenu(R.menu.menu_web_right_cancle);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                        return false;
                    }
                });
            }
        } else {
            // Without a title bar, the cover's top padding grows by the status bar height so that
            // content starts below it in immersive hosts.
            if (getIsImmersive() && needHandleImmersive) {
                coverView.setPadding(coverView.getPaddingLeft(),
                        coverView.getPaddingTop() + Util.getStatusBarHeight(), coverView.getPaddingRight(),
                        coverView.getPaddingBottom());
            }
        }

        // When the URL asked to hide the title, the toolbar stays in place for immersive styling
        // but its title is hidden, even if showTitle is false.
        if (useTitle == false) {
            toolbar = coverView.getToolbar();
            if (toolbar != null) {
                toolbar.setImmersive(getIsImmersive()); // 总是不显示标题栏时也有沉浸效果
                toolbar.setShowTitle(false);
            }

        }

        // While the consent dialog has not been accepted, loading is left to the dialog. Otherwise
        // the page loads now, unless loading is disabled or deferred to onResume. postData chooses
        // POST or GET.
        if (accessNetState) {
            boolean show = SPHelperTemp.getInstance().getBoolean("access_net_dialog_show", true);
            if (show) {
                showNetworkAccessDialog();
            } else {
                if (isLoad && !loadDataOnVisible) {
                    if (!TextUtils.isEmpty(postData)) {
                        loadPostOrUrl(url, postData);
                    } else {
                        loadPageUrl(url);
                    }
                }
            }
        } else {
            if (isLoad && !loadDataOnVisible) {
                if (!TextUtils.isEmpty(postData)) {
                    loadPostOrUrl(url, postData);
                } else {
                    loadPageUrl(url);
                }
            }
        }
        // The argument URL is passed to AutoPayHelper along with the web view.
        if (!TextUtils.isEmpty(url)) {
            AutoPayHelper.checkAlipayReturnUrl(Uri.parse(url), webView);
        }
        addThemeView(coverView.getWebView());
        if (toolbar != null) {
            addThemeView(toolbar);
            toolbar.onThemeChanged(true);
        }

        if (businessProxy != null) {
            businessProxy.setWebViewContainer(coverView, arguments);
        }
        // The cookie for url is synced after the load call has been issued.
        if (!TextUtils.isEmpty(cookie)) {
            webView.syncCookie(url, cookie);
        }
        return coverView;
    }

    @Override
    public void onDestroy() {
        welfareLotteryCount = 0;
        PluginRely.unregisterReceiverLocalBroadCast(finishReceiver);
        try {
            super.onDestroy();
        } catch (Exception ignored) {

        }
        if (showTitle) {
            PlayEntryUtils.removeView(coverView.getTrendsView());
        }

        if (progressWebView != null) {
            progressWebView.stopLoadingAndRefresh();
        }
        try {
            ViewParent parent = webView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
        if (downloadThread != null) {
            downloadThread.quit();
        }
        reportPageStayEvent();
        if (businessProxy != null) {
            businessProxy.onFragmentDestroy(this);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        handleFragmentResult(resultCode, data);
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPress() {
        if (RechargeStayManager.getInstance().isRechargePage(getUrl()) && RechargeStayManager.getInstance()
                .needShowDialog()) {
            // The dialog's button triggers the activity's Back again, and the dialog's own setup
            // decides whether it is shown a second time.
            RechargeStayManager.getInstance().showDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof ActivityBase) {
                        getActivity().onBackPressed();
                    }
                }
            });
            return true;
        }

        if (webView.isNeedListenGoBack() && !StringUtil.isNullOrEmpty(webView.getListenUrl()) &&
                webView.getListenUrl().equals(webView.getUrl()) && !StringUtil.isNullOrEmpty(webView.getJsFuncNameWhenListen())) {

            webView.loadUrl("javascript:" + webView.getJsFuncNameWhenListen() + "()");
            return true;
        }
        // 此处SP存的是章节内页处理返回键的标志
        String backFun = SPHelper.getInstance().getString("backFun", "");
        if (!StringUtil.isNullOrEmpty(backFun)) {
            webView.loadUrl("javascript:" + backFun);
        }

        // progressWebView.onBackPressed is only reached when the CustomWebView reports it can go
        // back; the lottery dialog is tried only when neither handled Back.
        return  (((OnlineHelper) mHelper).onBackPress()||(webView.isCanGoBack()&&progressWebView.onBackPressed())
                || showWelfareLotteryIfNeeded());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (APP.isInMultiWindowMode) {
            ((OnlineHelper) mHelper).onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (businessProxy != null) {
            businessProxy.onFragmentPause(this);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onResume() {
        super.onResume();
        //关于福利页面 满足webview不为空,接口可用,url为关于福利webview
        if (isWelfareReportPage()) {
            if (webView != null && webView.getJavascriptAction() != null) {
                // On welfare and activity-center pages, usage stats for the last 10 seconds (now
                // minus 10000 ms to now) are queried. The request_native_ad command with the
                // welfare_onresume app action is then sent to the page's JavascriptAction.
                UsageStatsManager manager = (UsageStatsManager) APP.getAppContext().getSystemService(Context.USAGE_STATS_SERVICE);
                //请求10秒内的前台应用
                long cur = System.currentTimeMillis();
                manager.queryAndAggregateUsageStats(cur - 10 * 1000, cur);
                webView.getJavascriptAction().do_command("{\"Action\":\"request_native_ad\",\"Data\":{\"AppAction\":\"welfare_onresume\"}}");
            }
        }
        // The sign-in page sets the welfare page info and tab position. Outside free mode it tints
        // the status bar with the night or day theme colour.
        if(!StringUtil.isEmpty(url)&&url.contains("zycl/sign/index")){
            setPageInfo("福利","welfare","none",fullScreen?"全屏":"半屏");
            SensorTabPosition.enterWelfarePage();
            if(!FreeControl.getInstance().isCurrentFreeMode()){
                if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
                    getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.color_0D222222));
                else
                    getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.color_common_theme_background));
            }

        }
        resumed = true;
        // Deferred pages load on their first resume. urlLoaded, set by loadPageUrl, keeps later
        // resumes from loading again.
        if (loadDataOnVisible) {
            reloadIfChildren();
            if (!urlLoaded) {
                loadPageUrl(url);
            }
        }
        // When the loaded page registered a callback URL, that URL replaces url and currentUrl and
        // is loaded with history clearing. The registration is cleared only when the callback
        // differs from the original URL, and the onResume JavaScript call is skipped.
        boolean loadRecharge = false;
        if (webView != null) {
            String originalUrl = webView.getOriginalUrl();
            if (!TextUtils.isEmpty(originalUrl) && !TextUtils.equals("about:blank", webView.getTitle())) {
                boolean isSupport = UrlHelper.hasCallback(originalUrl);
                if (isSupport) {
                    String callUrl = UrlHelper.getCallbackUrl(originalUrl);
                    if (!TextUtils.equals(callUrl, originalUrl)) {
                        UrlHelper.clearCallback(originalUrl);
                    }
                    if (!TextUtils.isEmpty(callUrl)) {
                        url = callUrl;
                        currentUrl = url;
                        webView.enableChlearHistory();
                        webView.loadUrlNoFroce(url);
                        loadRecharge = true;
                    }

                }
            }
            if (!loadRecharge) {
                // Pages that registered for resume get "javascript:onResume()" posted to the main
                // handler, unless isQuickResume reports that the previous call was inside the
                // page's interval.
                if (webView != null && webView.isRegistOnResume() && !isQuickResume(webView.getCallJSResumeInterval())) {
                    Handler handler = IreaderApplication.getInstance().getMainHandler();
                    if(handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:onResume()");
                            }
                        });
                    }
                }
            }
        }

        // The static navigation URL is a one-shot: the first non-chapter-tail fragment to resume
        // loads it and empties it, and chapter-tail fragments leave it for others.
        if (!TextUtils.isEmpty(URL.URL_NAVI_RALVOLIA_2_ONLINE) && !localChapterTail) {
            loadPageUrl(URL.URL_NAVI_RALVOLIA_2_ONLINE);
            URL.URL_NAVI_RALVOLIA_2_ONLINE = "";
        }
        // 微信与充值挂账
        switch (AccountInfo.getInstance().getSessionType()) {
            case 11:
            case 9:
            case 10:
                break;
            default:
                AccountInfo.getInstance().clearPayKeys();
        }

        // The download receiver is pointed at this fragment's web view on each resume.
        DownloadReceiver.getInstance().setWebView(webView);

        // Bit 0 of tScreen blocks gestures and disables pull-to-refresh: 3 blocks, while 2 or a
        // missing value unblocks. Pull-to-refresh is not turned back on in this method.
        if ((parseTScreen() & 1) == 1) {
            progressWebView.disablePullRefresh();
            gestureBlocked = true;
        } else {
            gestureBlocked = false;
        }
        AutoPayHelper.doAutopaySignResult(webView);
        if (businessProxy != null) {
            businessProxy.onFragmentResume(this);
        }

        if (APP.isBackFromOpenpush) {
            NotificationSwitch.handlePushPermissionResult(getActivity());
        }
    }

    /**
     * A maxInterval of zero or less never throttles. A call is throttled when the time since the
     * window start is between 0 and maxInterval, exclusive. With 5000, a call 1000 ms after the
     * start returns true and keeps the window; a call 6000 ms after returns false and starts a new
     * window.
     */
    public final boolean isQuickResume(long maxInterval) {
        LOG.D("webview", "inQuickJSResume  duration = " + maxInterval);
        if (maxInterval <= 0) {
            return false;
        }
        final long elapsed = System.currentTimeMillis() - quickResumeTime;
        boolean inQuickRefresh = elapsed > 0 && elapsed < maxInterval;
        if (!inQuickRefresh) {
            quickResumeTime = System.currentTimeMillis();
        }
        LOG.D("webview", "inQuickJSResume = " + inQuickRefresh);
        return inQuickRefresh;
    }

    /**
     * 判断是否为关于福利的页面
     *
     * @return
     */
    public final boolean isWelfareReportPage() {
        if (StringUtil.isEmpty(url)) {
            return false;
        }

        //- 福利
        if (url.contains("zycl/sign/index")) {
            return true;
        }
        //- 活动
        if (url.contains("activity/appCenter")) {
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_LOAD, true);
    }

    @Override
    public void onThemeChanged(boolean isDay) {
        super.onThemeChanged(isDay);
        if (null != webView) {
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && url.contains("ca=Order.CreateBatch")) {
                //购物车页面-切换皮肤，刷新数据
                setUrlAndLoad(url);
            } else {
                String state = "off";
                if (ThemeManager.getInstance().isDarkTheme()) {
                    state = "on";
                }
                webView.loadUrl("javascript:clientCallbackOppoSwitchNight('" + state + "')");
            }
        }
    }

    /**
     * Shared by all instances and reset to 0 when any instance is destroyed;
     * showWelfareLotteryIfNeeded reads it.
     */
    public static int welfareLotteryCount;

    /**
     * 打开在线商城登录界面
     */
    public void openOnlineShopLogin() {
        pendingOnlineShopLogin = true;
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LauncherByType.OnlineShop);
        startActivityForResult(intent, 28672);
        Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * Set only by loadPageUrl and loadPostOrUrl once a non-empty URL has been requested;
     * loadRequestUrl on its own leaves it unchanged.
     */
    public boolean urlLoaded = false;
    public boolean needHandleNviAgainMsg = false;
    public int handleNviAgainInterval;

    /**
     * Records the request as currentUrl, arms the one-time history clear and resets the web view's
     * empty-skip flag. It then posts postData when present, so even plain URL loads become POSTs
     * while postData is set.
     */
    public void loadRequestUrl(String currentUrl) {
        this.currentUrl = currentUrl;
        historyPending = true;
        webView.resetEmptySkip();// 重置跳过标记
        if (!TextUtils.isEmpty(postData)) {
            webView.postUrl(currentUrl, postData.getBytes());
        } else {
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * Ignores empty URLs; otherwise shows the navigation icon, loads the URL and marks the
     * fragment as loaded.
     */
    public void loadPageUrl(String currentUrl) {
        if (!TextUtils.isEmpty(currentUrl)) {
            showNavigationIconIfNeeded();
            loadRequestUrl(currentUrl);
            urlLoaded = true;
        }
    }

    /**
     * 打开带导航序号的URL
     *
     * @param url
     * @param nav 导航序号
     */
    public void openUrlWithNavIndex(String url, int nav) {
        showNavigationIconIfNeeded();
        loadRequestUrl(url);
    }

    /**
     * 处理WebView中的跳转
     *
     * @param webView
     * @param url
     * @return true:已处理该Url;false: 未处理该Url
     */
    @Override
    public boolean handleLoadUrl(ProgressWebView webView, String url) {
        boolean newTab = true;
        if (this.webView == null
                || !(StringUtil.isNullOrEmpty(this.webView.getTitle()) || TextUtils.equals("about:blank", this.webView.getTitle())
                ||
                // 拒绝某些页面重定向，微信登录页时标题为域名。
                this.webView.getOriginalUrl().indexOf("//") > 0 &&
                        this.webView.getTitle()
                                .equals(this.webView.getOriginalUrl().substring(this.webView.getOriginalUrl().indexOf("//") + 2)))) {
            newTab = true;
        } else {
            newTab = false;
        }

        // Purchase-button URLs go through the detail lookup with their bid parameter, and the web
        // view never loads them.
        if (isBidButtonUrl(url)) {//判断是否为立即购买按钮点击事件
            String bid = Uri.parse(url).getQueryParameter("bid");
            openBookDetail(bid, url, newTab);
            return true;
        }

        if (isNewBookDetailStyle(url)) {
            String bid = Uri.parse(url).getQueryParameter("key");
            if (bid != null) {
                // The book id is the part of key after "17B", so key "17B123" gives "123". A
                // detail URL without a key is still reported as handled.
                openBookDetail(bid.substring(bid.indexOf("17B") + 3), url, newTab);
            }
            return true;
        }

        Bundle extras = null;
        // Anything the router accepts is opened outside this web view, and a blank page left
        // behind is closed.
        if (PageRouter.navigateWithWebFlag(newTab, getActivity(), url, extras, false)) {
            closeIfBlankPage();
            return true;
        }
        // 在线本地化改用CustomWebView
        CustomWebView customWebView = null;
        if (null == (customWebView = webView.getWebView())) {
            return false;
        }

        try {
            // 企业用户切换时重置JAVASCRIPT。
            boolean enable = CustomWebView.needEnableJavascriptInterface(url);
            if (customWebView.ismEnableJavascriptInterface() != enable) {
                customWebView.setJavascriptInterfaceEnable(enable);
            }
        } catch (Exception e) {
            CrashHandler.throwCustomCrash(e);
        }

        // clearhistory=1 hides the back icon and enables history clearing for the next load;
        // without it the icon is shown again.
        boolean clearHistory = url.contains("clearhistory=1");
        customWebView.needHideBackIcon(clearHistory);
        if (clearHistory) {
            customWebView.enableChlearHistory();
        }

        final CustomWebView cb = customWebView;
        WebView.HitTestResult hitTestResult = null;
        // getHitTestResult can throw for javascript: driven posts, and such loads are left to the
        // web view.
        try {
            hitTestResult = cb.getHitTestResult();
        } catch (Throwable e) {
            // javascript:posturl无法获取hitTestResult
        }
        if (hitTestResult == null) {
            return false;
        }
        // Only link, image and unknown hit types are routed below; any other type returns false
        // and the web view loads the URL.
        if (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            String nowUrl;
            if (TextUtils.isEmpty(url)) {
                nowUrl = cb.getHitTestResult().getExtra();
            } else {
                nowUrl = url;
            }
            if (!TextUtils.isEmpty(nowUrl)) {
                if (cb.isEmptyLoad()) {// 空页面不处理
                    return false;
                }
                boolean gotoShelf = nowUrl.contains("tab=gobackbookshelf");

                if (nowUrl.contains("tab=gobacktopretab")) {
                    cb.setIsCanGoBack(false);
                }

                // Same URL as shown: load again and report it handled. launch=inpage or the
                // bookshelf tab: load in place, the latter after clearing history. launch=newpage:
                // always push a new fragment. Otherwise the web view's page mode decides, and
                // new-page mode pushes only while the cover manager allows another layer.
                if (nowUrl.equals(cb.getUrl())) {
                    cb.loadUrl(url);
                    return true;
                } else if (nowUrl.contains("launch=inpage") || gotoShelf) {
                    if (gotoShelf) {
                        cb.clearHistory();
                    }
                    cb.resetEmptySkip();
                    return false;
                } else if (nowUrl.contains("launch=newpage")) {
                    startFragmentInCover(WebFragment.newInstance(nowUrl));
                    return true;
                } else if (cb.isInPageMode()) {// 本页面打开
                    cb.resetEmptySkip();
                    return false;
                } else if (cb.isNewPageMode()) {
                    if (getCoverFragmentManager().isEnableAddLayer()) {// 可增加层
                        startFragmentInCover(WebFragment.newInstance(nowUrl));
                        return true;
                    }
                }
                cb.resetEmptySkip();
            }
        }
        return false;
    }

    /**
     * An empty postData defers to loadPageUrl. Otherwise a non-empty URL is posted with the same
     * state updates as loadRequestUrl, and an empty URL does nothing.
     */
    public void loadPostOrUrl(String url, String postData) {
        if (TextUtils.isEmpty(postData)) {
            loadPageUrl(url);
        } else if (!TextUtils.isEmpty(url)) {
            showNavigationIconIfNeeded();
            currentUrl = url;
            historyPending = true;
            webView.resetEmptySkip();
            webView.postUrl(currentUrl, postData.getBytes());
            urlLoaded = true;
        }
    }

    /**
     * Expects JSON with ActionType, Url and NavIndex. goUrl with NavIndex "-1" opens Url in the
     * current activity through Online, and any other index loads it here. Any other action loads
     * the page's registered callback URL. Bad JSON or a non-numeric NavIndex is caught and
     * printed.
     */
    public final void handleJsAction(String data) {
        if (data != null) {
            try {
                JSONObject jObj = new JSONObject(data);
                String actionType = jObj.optString("ActionType", "");
                String url = jObj.optString("Url", "");
                String navIndex = jObj.optString("NavIndex", "0");
                if (actionType.equalsIgnoreCase("goUrl") && !TextUtils.isEmpty(url)) {
                    if (navIndex.equalsIgnoreCase("-1")) {
                        Activity activity = APP.getCurrActivity();
                        if (activity != null) {
                            Online.startOnlineURL(activity, url, false);
                        }
                    }
                    else {
                        openUrlWithNavIndex(url, Integer.parseInt(navIndex));
                    }
                } else {
                    String originalUrl = webView == null ? "" : webView.getOriginalUrl();
                    if (!TextUtils.isEmpty(originalUrl)) {
                        boolean isSupport = UrlHelper.hasCallback(originalUrl);
                        if (isSupport) {
                            String callUrl = UrlHelper.getCallbackUrl(originalUrl);
                            UrlHelper.clearCallback(originalUrl);
                            if (!TextUtils.isEmpty(callUrl)) {
                                webView.enableChlearHistory();
                                webView.loadUrl(callUrl);
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }

        }
    }

    /**
     * Logs the cart event at position "online#0". With no network it shows a toast; a logged-in
     * user with a session gets the shop entrance; everyone else goes to the login screen.
     */
    public void onShoppingCartClick() {
        ArrayMap<String, String> map = new ArrayMap<>();
        int idx = 0;
        map.put("pos", "online#" + idx);
        BEvent.event("shopping_cart", map);
        String currentAccount = Account.getInstance().getUserName();
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.online_net_error_tip);
        } else if (!TextUtils.isEmpty(currentAccount) && Account.getInstance().hasSession()) {
            startFragmentInCover(
                    WebFragment.newInstance(URL.URL_ONLINE_SHOP_ENTRANCE + currentAccount));
        } else {
            openOnlineShopLogin();
        }
    }

    /**
     * True for book.php or detail-index URLs whose key after "17B" is non-empty and not "NULL".
     * "…?key=17B55" passes, while "…?key=17BNULL" and "…?key=17B" fail.
     */
    public boolean isBookDetailUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean isBook = (url.contains("book.php") || url.contains("/zybk/detail/index")) && url.contains("key=17B");
        if (isBook) {
            String fromWebviewBid = null;
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String extra = null;
                if (uri != null) {
                    extra = uri.getQueryParameter("key");
                }
                if (extra == null) {
                    return false;
                }
                fromWebviewBid = extra.substring(extra.indexOf("17B") + 3);
            }
            if (!TextUtils.isEmpty(fromWebviewBid) && !"NULL".equalsIgnoreCase(fromWebviewBid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置项中控制新老版式开关
     */
    public final boolean isNewBookDetailStyle(String url) {
        //设置项控制
        String bookDetailStyle = PluginRely.getSPString("sp_key_book_detail_style", "");
        if (!"1".equals(bookDetailStyle)) {
            return false;
        }
        //Url判断
        if (!isBookDetailUrl(url)) {
            return false;
        }
        //阅读设置
        int readConfigBookEffectMode = PluginRely.getReadConfigBookEffectMode();
        if (readConfigBookEffectMode == 3) {
            return false;
        }
        int readConfigScreenDirection = PluginRely.getReadConfigScreenDirection();
        if (readConfigScreenDirection != 0) {
            return false;
        }
        return true;
    }

    /**
     * 传入的url所对应的是不是立即购买按钮加载的书籍详情页
     *
     * @param url
     * @return
     */
    public static boolean isBidButtonUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean isBookDetail = (url.contains("webintf/api/button") && url.contains("bid="));
        if (isBookDetail) {
            String bid = null;
            Uri uri = Uri.parse(url);
            if (uri != null) {
                bid = uri.getQueryParameter("bid");
            }
            if (!TextUtils.isEmpty(bid) && !"NULL".equalsIgnoreCase(bid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cover state refresh runs 20 ms later, after the toolbar and menu state set in
     * onCreateView have been applied, and is skipped if coverView is gone by then.
     */
    public final void refreshCoverDelayed() {
        coverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (coverView != null) {
                    coverView.refreshState();
                }
            }
        }, 20);
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        if (progressWebView != null) {
            return progressWebView.getRefreshLayout();
        }
        return null;
    }

    public OnlineCoverView getCoverView() {
        return coverView;
    }

    public boolean isPageResumed() {
        return resumed;
    }

    public ProgressWebView getProgressWebView() {
        return progressWebView;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public ZYToolbar getToolbar() {
        return toolbar;
    }

    public void setShadowVisible(boolean visible) {
        coverView.setShadowVisible(visible);
    }

    public void setToolbarAutoHide(boolean autoHide) {
        this.toolbarAutoHide = autoHide;
    }

    @Override
    public void onWebViewStateChanged(final AbsDownloadWebView v, final int what, final int extra) {
        if (v != this.webView) {
            return;
        }
        coverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((what & 1) != 0) {
                    coverView.setNavigationIconVisible(extra);
                }

                if ((what & 2) != 0) {
                    coverView.setMenuState(extra);
                }
            }
        }, 20);
    }

    @Override
    public int getInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    /**
     * Receives one background page download and hands it to the page's setIntroCurrent function on
     * the main looper. The fragment is held weakly, so a pending download does not keep it
     * reachable.
     */
    public static class IntroListener implements HttpEventListener {
        public final Handler mainHandler = new Handler(Looper.getMainLooper());

        public WeakReference<WebFragment> fragmentRef;
        public String isEnd;

        public IntroListener(WebFragment webFragment, String isEnd) {
            fragmentRef = new WeakReference<WebFragment>(webFragment);
            this.isEnd = isEnd;
        }

        private static String escapeJsString(String value) {
            StringBuilder sb = new StringBuilder(value.length());
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '%'
                        || c == '&' || c == 0x2028 || c == 0x2029) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        @Override
        public void onHttpEvent(BaseHttpRequest request, int what, final Object data) {
            // Answers are dropped when the fragment or its download handler is gone, or while a
            // pull-to-refresh marker is queued.
            if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().downloadHandler == null || fragmentRef.get().downloadHandler.hasMessages(2)) {
                return;
            }
            switch (what) {
                // An I/O error reports an empty string with status '0'; a string answer reports
                // the escaped body with status '1'. Both carry isEnd, for example
                // setIntroCurrent('','0','1') for a failed last page.
                case 0: {// io error
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().webView != null)
                                fragmentRef.get().webView.loadUrl("javascript:setIntroCurrent('','0','" + isEnd + "')");
                        }
                    });

                }
                break;

                case 5: {// string
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().webView != null)
                                fragmentRef.get().webView.loadUrl("javascript:setIntroCurrent('" + escapeJsString(String.valueOf(data)) + "','1','" + isEnd + "')");
                        }
                    });
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean pass = true;
        switch (msg.what) {
            case 8100: {
                APP.hideProgressDialog();
                // The success toast shows only for manual icon changes, where the page registered
                // no upload callback; either way the page is notified through
                // onUploadStateChanged.
                if (TextUtils.isEmpty(UploadIconHelper.uploadCallback)) {//需要调用js方法通知正在上传的话是手动更换图标
                    APP.showToast(APP.getString(R.string.upload_icon_msg_succ));
                }
                String uploadUrl = "";
                if (msg.obj != null) {
                    uploadUrl = ((String) msg.obj);
                }
                onUploadStateChanged(uploadUrl);
                break;
            }
            case 910030: {
                // A repeated tap on the bottom navigation scrolls a scrolled page to the top and
                // reloads one that is already at the top. Throttled or disabled taps go to the
                // base class.
                if (needHandleNviAgainMsg && !isWithinRefreshInterval()) {
                    if (webView.getScrollY() != 0) {
                        webView.smoothScrollToTop();
                    } else {
                        loadPageUrl(url);
                    }
                } else {
                    pass = false;
                }
                break;
            }
            case 920040:
                if (toolbarAutoHide) {
                    // arg1 of 1 hides a visible toolbar and any other value shows a hidden one,
                    // but only while auto-hide is enabled.
                    if (msg.arg1 == 1) {
                        if (toolbar != null && toolbar.isShown()) {
                            toolbar.setVisibility(View.GONE);
                        }
                    } else {
                        if (toolbar != null && toolbar.isShown() == false) {
                            toolbar.setVisibility(View.VISIBLE);
                        }
                    }
                }
                pass = false;
                break;
            case 920006:
                // Reports 0 when the book is already on the bookshelf and 1 otherwise. A bean for
                // bid 42 on the shelf gives addBookshelfCallback with its fastjson text;
                // non-positive ids are skipped.
                int bid = msg.arg1;
                if (bid > 0) {
                    int result = PluginRely.isExistInBookshelf(bid) ? 0 : 1;
                    AddShelfCallBackBean callBackBean = new AddShelfCallBackBean();
                    callBackBean.setBookId(bid);
                    callBackBean.setResult(result);
                    loadUrlDirectly("javascript:addBookshelfCallback('" + JSON.toJSONString(callBackBean) + "')");
                }
                pass = false;
                break;
            default:
                pass = false;
                break;
        }
        if (pass)
            return pass;
        return super.handleMessage(msg);
    }

    /**
     * 判断是否在刷新周期内
     *
     * @return
     */
    public final boolean isWithinRefreshInterval() {
        if (handleNviAgainInterval <= 0) {
            return false;
        }
        final long cur = System.currentTimeMillis();
        boolean inQuickRefresh = lastRefreshTime + handleNviAgainInterval > cur && lastRefreshTime < cur;
        if (!inQuickRefresh) {
            lastRefreshTime = System.currentTimeMillis();
        }
        return inQuickRefresh;
    }

    @Override
    public HandlerMessageHelper onCreateHandlerMessager() {
        //适用于处理webView中的业务
        return new OnlineHelper(getActivity(), webView, this,(BaseFragment) this);
    }

    public boolean isProgressLoading() {
        return progressWebView != null && progressWebView.isLoading();
    }

    public String getUrl() {
        return url;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Both the page key and the fragment key are the argument url, so setUrlAndLoad and callback
     * loads on resume also change the key.
     */
    @Override
    public String getPageKey() {
        return url;
    }


    @Override
    public boolean enableGesture() {
        return !gestureBlocked;
    }

    @Override
    public boolean hasWebView() {
        return true;
    }

    @Override
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public String getKey() {
        return url;
    }

    public CustomWebView getWebView() {
    	return webView;
    }
}
