/*
 * Serves a WebView JavaScript bridge. It builds javascript: calls back into the page, maps an
 * "Enable" command in page JSON to native screens or actions, and sends book and app download
 * state as broadcast Intents. dispatchCallback sends download callbacks to one of two shared
 * handler instances, chosen by the Bundle's DownloadType. sendDownloadStateBroadcast tags its own
 * bundles with DownloadType 1, which is the value that selects fileDownloadHandler. All members
 * are static, so the handler instances and the click timestamp are shared across every caller in
 * the process.
 */
package app.download.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import avatar.AvatarCapture;
import app.customtabs.CustomTabsUtil;
import bookdialog.AddBookListListener;
import download.DownloadTask;
import navigation.BookListCommentLauncher;
import app.navigation.BookListLauncher;
import app.navigation.CloudLauncher;
import app.navigation.Launcher;
import update.UpdateChecker;
import app.util5.PackageUtil;
import app.util2.StringUtil;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannel;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannelMore;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListCreater;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSBridge 辅助：JS 回调、Enable 指令分发与下载状态广播
 */
public class JSBridgeDispatcher {

    public static final long CLICK_INTERVAL_MS = 500;
    /**
     * Public and mutable, so every caller in the process reads and overwrites this one timestamp.
     */
    public static long sLastClickTime = 0;
    /**
     * These single shared instances are used by every dispatch; dispatchCallback chooses between
     * appDownloadHandler and fileDownloadHandler.
     */
    public static final DownloadStateHandler appDownloadHandler = new DownloadStateHandler();
    public static final RechargeHandler ebookDownloadHandler = new RechargeHandler();
    public static final AppDownloadBridge fileDownloadHandler = new AppDownloadBridge();
    public static final AccountBridge accountBridge = new AccountBridge();

    public static String buildGiveUrl(String appId){
        // appId is appended as given, so "42" yields URL_APP_GIVE + "&appid=42&isgive=1", and a
        // null becomes "appid=null".
        return URL.URL_APP_GIVE + "&appid=" + appId + "&isgive=1";
    }

    /**
     * 向 WebView 回调 JS callback
     *
     * @param webView  WebView 实例
     * @param callback JS 回调函数名，为空时直接返回
     * @param json     传递给 callback 的 JSON 字符串参数
     */
    public static void callJs(WebView webView, String callback, String json) {
        // A blank callback returns before webView is touched, so a null WebView is tolerated only
        // in that case.
        if (StringUtil.isBlank(callback)) {
            return;
        }
        // JSONObject.quote turns the payload into an escaped JS string literal, so the page
        // receives text rather than an object. For example json {"a":1} becomes cb("{\"a\":1}").
        // The callback name itself is inserted verbatim.
        webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(json) + ")");
    }

    /**
     * 服务端反馈调用 callback 回传状态和 Json 数据
     *
     * @param webView  WebView 实例
     * @param callback JS 回调函数名，为空时直接返回
     * @param state    状态码
     * @param json     附加 JSON 数据
     */
    public static void callJsServer(WebView webView, String callback, String state, String json) {
        if (StringUtil.isBlank(callback)) {
            return;
        }
        // Both arguments are quoted as strings, so state "0" and json "{}" produce cb("0","{}").
        // The full script is logged before it is loaded.
        String url = "javascript:" + callback + "(" + JSONObject.quote(state) + "," + JSONObject.quote(json) + ")";
        LOG.I("LOG", "onJSCallBackServer:" + url);
        webView.loadUrl(url);
    }

    /**
     * 回调 callback 方法返回 int 和 String 数据
     *
     * @param webview   webview 拿去调用的 webview 对象
     * @param callback  需要回调的方法
     * @param intJson   整型参数
     * @param stringJon 字符串参数
     */
    public static void callJsWithIntAndString(WebView webview, String callback, int intJson, String stringJon) {
        if (StringUtil.isBlank(callback)) return;
        // The int goes in as a bare number and the string is quoted, for example cb(3,"ok").
        webview.loadUrl("javascript:" + callback + "(" + intJson + "," + JSONObject.quote(stringJon) + ")");
    }

    /**
     * 在 Activity UI 线程中启动目标 Activity
     *
     * @param activity    当前 Activity
     * @param url         目标页 url（会经 URL.appendURLParam 处理）
     * @param targetCls   目标 Activity class
     * @param requestCode startActivityForResult 的 requestCode
     */
    static public void startActivityWithUrl(Activity activity, String url, Class targetCls, int requestCode) {
        // A null activity makes this a no-op, because there is no UI thread to post to.
        if (activity == null) return;
        // Posting to the UI thread lets bridge code call this from a non-UI thread. The Intent is
        // built inside the Runnable, which captures the effectively final parameters.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent();
                i.setClass(activity, targetCls);
                i.putExtra("url", URL.appendURLParam(url));
                activity.startActivityForResult(i, requestCode);
            }
        });
    }


    /**
     * 调度 Enable 指令（启动 App、书单、升级、Facebook 等）
     *
     * @param activity 当前 Activity
     * @param webView  当前 WebView
     * @param json     含 Enable 字段的 JSON
     */
    public static void handleEnable(final Activity activity, WebView webView, JSONObject json) {
        // A null JSON object is ignored.
        if (json == null) return;

        final WebView webView1 = webView;
        final JSONObject jsonObject = json;
        // A missing Enable field gives "", which matches no branch, so nothing happens. All branch
        // comparisons ignore case.
        final String enableParam = json.optString("Enable", "");

        if (enableParam.equalsIgnoreCase("app")) {
            // 启动第三方应用，未安装时按 install 决定是否下载
            try {
                // Missing fields default to "". An empty package name stops the branch, and an
                // empty download URL stops the download path.
                final String packageName = jsonObject.optString("packageName", "");
                final String install = jsonObject.optString("install", "");
                final String downloadUrl = jsonObject.optString("Url", "");
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }

                // The app context is used both for the install check and for the launch, so this
                // branch does not need the activity.
                boolean installed = PackageUtil.isInstalled(APP.getAppContext(), packageName);
                if (installed) {
                    PackageUtil.launchApp(APP.getAppContext(), packageName);
                } else {
                    // 如果已安装 安装直接打开 未安装 判断是否下载   1:下载
                    if (install.equalsIgnoreCase("1")) {
                        if (TextUtils.isEmpty(downloadUrl)) {
                            return;
                        }
                        APP.openDownloadUrl(downloadUrl);
                    }
                }
            } catch (Exception e) {
            }
        } else if (enableParam.equalsIgnoreCase("soft")) {
            // Opens the same store page that a type 1 deep link opens in
            // DownloadTaskParser.handleDeepLink.
            Online.startOnlineURL(activity, "https://abs.books.example/store/u/p/api.php?Act=sideApp",true);
        } else if (enableParam.equalsIgnoreCase("plugin")) {
            Launcher.openPluginMain(activity, null);
        } else if (enableParam.equalsIgnoreCase("lbs") || enableParam.equalsIgnoreCase("barcode")) {
            // lbs 与 barcode 不做处理
        } else if (enableParam.equalsIgnoreCase("download")) {
            Launcher.openDownloadManager(activity, null);
        } else if (enableParam.equalsIgnoreCase("cloudshelf")) {
            CloudLauncher.openCloudNotes(activity);
        } else if (enableParam.equalsIgnoreCase("cloudnote")) {
            CloudLauncher.openNotesOrPromptLogin(activity);
        } else if (enableParam.equalsIgnoreCase("upfile")) {
            // optString without a default gives "" when uploadUrl is missing, and that "" is still
            // passed to AvatarCapture.start.
            AvatarCapture.start(activity,jsonObject.optString("uploadUrl"));
        } else if (enableParam.equalsIgnoreCase("booklist")) {
            try {
                // Each Action opens one booklist screen with the same slide-left transition. An
                // empty or unrecognised Action does nothing, and any exception in this branch is
                // swallowed.
                String Action = jsonObject.optString("Action", "");
                if (TextUtils.isEmpty(Action)) {
                    return;
                }
                if ("BookListChannel".equals(Action)) { //跳转到书单频道
                    Intent intent = new Intent(activity, ActivityBookListChannel.class);
                    activity.startActivity(intent);
                    Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                } else if ("BookListSearch".equals(Action)) { //跳到搜索
                    Intent intent = new Intent(activity, ActivityBookListChannel.class);
                    // Search reuses the channel screen, told apart only by the entry_type extra.
                    intent.putExtra("entry_type", 2);
                    activity.startActivity(intent);
                    Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                } else if ("BookListSearchFruit".equals(Action)) { //跳到搜索结果
                    // When Data is missing nothing happens. When Data is present but bookListTag
                    // is empty, a network-error toast is shown instead.
                    JSONObject jsonData = jsonObject.optJSONObject("Data");
                    if (jsonData != null) {
                        String bookListTag = jsonData.optString("bookListTag");
                        if (TextUtils.isEmpty(bookListTag)) {
                            APP.showToast(APP.getResources().getString(R.string.tip_online_internet_error));
                        } else {
                            Intent intent = new Intent(activity, ActivityBookListChannelMore.class);
                            intent.putExtra("booklist_tag_str", bookListTag);
                            intent.putExtra("booklist_type", 2);
                            activity.startActivity(intent);
                            Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                } else if ("MyBookList".equals(Action)) { //跳到我的书单
                    Intent intent = new Intent(activity, ActivityMyBookList.class);
                    // Started for a result with request code 36864, so the result reaches this
                    // activity's onActivityResult under that code.
                    activity.startActivityForResult(intent, 36864);
                    Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                } else if ("CreateBookList".equals(Action)) { //新建书单
                    Intent intent = new Intent(activity, ActivityBookListCreater.class);
                    intent.putExtra("CreateType", 0);
                    activity.startActivity(intent);
                    Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                } else if ("BookListDetail".equals(Action)) { //打开书单详情
                    JSONObject jsonData = jsonObject.optJSONObject("Data");
                    if (jsonData != null) {
                        String bookListId = jsonData.optString("bookListId");
                        // Only an exactly empty bookListId triggers the toast; any other string is
                        // passed on to the launcher.
                        if ("".equals(bookListId)) {
                            APP.showToast(APP.getResources().getString(R.string.tip_online_internet_error));
                        } else {
                            BookListLauncher.openBookListForResult(activity, bookListId);
                        }
                    }
                } else if ("Add2BookList".equals(Action)) { //添加到书单
                    JSONObject jsonData = jsonObject.optJSONObject("Data");
                    if (jsonData != null) {
                        // A missing bid defaults to 0. The bid <= 0 test below then shows the
                        // local-book toast and returns before the analytics event or the dialog.
                        int bid = jsonData.optInt("bid", 0);
                        final String callback = jsonData.optString("CallBack", "");
                        if (bid <= 0) {
                            APP.showToast(R.string.book_list__general__local_book_can_not_add_to_book_list);
                            return;
                        }
                        String[] books = new String[]{String.valueOf(bid)};
                        HashMap<String, String> map = new HashMap<>();
                        map.put("page", "3");
                        // Records the bklistPlus_click event with page "3" before the dialog
                        // opens, so the event is logged even if adding later fails.
                        BEvent.event("bklistPlus_click", map);
                        APP.showAdd2BookListDialog(books, new AddBookListListener() {
                            @Override
                            public void onSuccess(int id) {
                                if (!TextUtils.isEmpty(callback)) {
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("id", id);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Unlike callJs, the JSON is inserted unquoted, so the page
                                    // receives an object literal, for example cb({"id":7}).
                                    String url = "javascript:" + callback + "(" + json + ")";
                                    // Uses the final copy webView1 captured from the enclosing
                                    // call. An empty callback skips the call, and onError does
                                    // nothing.
                                    webView1.loadUrl(url);
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                } else if ("BookListCommentDetail".equals(Action)) { // 打开书单评论页
                    JSONObject jsonData = jsonObject.optJSONObject("Data");
                    if (jsonData != null) {
                        String bookListIdStr = jsonData.optString("bookListId");
                        String commentIdStr = jsonData.optString("commentId");
                        String topTitle = jsonData.optString("bookListName");
                        String isShowTitle = jsonData.optString("isShowTitle", "true");
                        // canAdd "true" in any case, or missing, maps to "yes"; any other value
                        // maps to "no". isShowTitle is passed as text and defaults to "true".
                        String isComment = jsonData.optString("canAdd", "true").equalsIgnoreCase("true") ? "yes" : "no";
                        BookListCommentLauncher.open(activity, bookListIdStr, commentIdStr, topTitle, isShowTitle, isComment);

                    }
                }
            } catch (Exception e) {
            }
        } else if (enableParam.equalsIgnoreCase("apkUpdate")) {
            //apk更新
            boolean isHasShowUpdate = jsonObject.optBoolean("ShowUpdateWindow", false);
            // The update check runs only when ShowUpdateWindow is false or absent.
            if (!isHasShowUpdate) {
                UpdateChecker.checkForUpdate();
            }
        } else if (enableParam.equalsIgnoreCase("facebook")) {
            //已安装 Facebook 客户端则用客户端打开，否则打开网页地址
            JSONObject params = jsonObject.optJSONObject("Data");
            if (params != null) {
                String clientUrl = params.optString("facebookClientUrl", "");
                String uriUrl = params.optString("facebookHttpUrl", "");
                String facebook = "com.facebook.katana";
                try {
                    // A non-null launch intent means the Facebook package is installed, so its
                    // client URL is opened. Otherwise, or if starting the activity throws, the web
                    // URL opens in a custom tab.
                    if (activity.getPackageManager().getLaunchIntentForPackage(facebook) != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clientUrl));
                        activity.startActivity(intent);
                    } else {
                        CustomTabsUtil.open(activity,uriUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomTabsUtil.open(activity,uriUrl);
                }
            }
        }
    }

    /**
     * 调用 clientUnClock JS 方法
     */
    public static void callUnClock(WebView webView) {
        // There is no null guard here, unlike the callback helpers, so webView must be non-null.
        webView.loadUrl("javascript:clientUnClock()");
    }

    /**
     * 发送图书下载状态广播
     *
     * @param bookId 图书 id
     * @param state  下载状态码（-2 启动 / -1 错误 / 1 进度变化 / 2 暂停 / 3 等待 / 4 完成）
     * @param number 下载进度（百分比）
     */
    public static void sendDownloadBroadcast(int bookId, int state, float number) {
        // Builds one broadcast per call: bookid is always included, and percent only for state 1.
        // For example state 1 with 42.5 sends a Change action carrying percent 42.5.
        String action;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("bookid", bookId);
        switch (state) {
            case -2:
                action = "com.torbedor.iReader.download.Start";
                break;
            case -1:
                action = "com.torbedor.iReader.download.Error";
                break;
            case 1:
                action = "com.torbedor.iReader.download.Change";
                bundle.putFloat("percent", number);
                break;
            case 2:
                action = "com.torbedor.iReader.download.Pause";
                break;
            case 3:
                action = "com.torbedor.iReader.download.Wait";
                break;
            case 4:
                action = "com.torbedor.iReader.download.Finish";
                break;
            // Any state not listed, such as 0 or 5, is sent as Cancel.
            default:
                action = "com.torbedor.iReader.download.Cancel";
                break;
        }
        intent.setAction(action);
        intent.putExtras(bundle);
        // The broadcast goes through the application context, so it does not depend on any
        // activity being alive.
        APP.getAppContext().sendBroadcast(intent);
    }

    /**
     * 发送应用下载状态广播（DownloadType 为 1）
     *
     * @param down              下载 task（包含扩展信息）
     * @param downloadTaskState 下载状态码（3 errorCode / 4 state / 5 应用信息）
     */
    public static void sendDownloadStateBroadcast(DownloadTask down, int downloadTaskState) {
        // Only tasks with extra info and type 6, as built by DownloadTaskParser, are broadcast;
        // anything else is dropped.
        if (down == null || down.extra == null || down.type != 6) {
            return;
        }

        if(APP.getAppContext() == null) return;

        Bundle bundle = new Bundle();
        // DownloadType 1 marks this bundle as an app download, which dispatchCallback routes to
        // fileDownloadHandler.
        bundle.putInt("DownloadType", 1);
        bundle.putString("FileName", down.fileName);

        // Cancel is the default and survives only for state 5, or for state 4 with task status 0.
        String action = "com.torbedor.iReader.download.Cancel";
        switch (downloadTaskState) {
            // State 5 keeps the Cancel action and adds the package name from the extra info.
            case 5:
                bundle.putString("PackageName", down.extra.getApkPackageName());
                break;
            case 3:
                // State 3 always reports Error and includes the current progress as the percent.
                bundle.putFloat("percent", (float) down.task.progress);
                action = "com.torbedor.iReader.download.Error";
                break;
            case 4:
                // State 4 maps task.status onto an action: 0 stays Cancel, 1 is Change with
                // percent, 2 Pause, 3 Wait, 4 Finish, and any other value is Error.
                switch (down.task.status) {
                    case 0:
                        break;
                    case 1:
                        action = "com.torbedor.iReader.download.Change";
                        bundle.putFloat("percent", (float) down.task.progress);
                        break;
                    case 2:
                        action = "com.torbedor.iReader.download.Pause";
                        break;
                    case 3:
                        action = "com.torbedor.iReader.download.Wait";
                        break;
                    case 4:
                        action = "com.torbedor.iReader.download.Finish";
                        break;
                    default:
                        action = "com.torbedor.iReader.download.Error";
                        break;
                }
                break;
            default:
                // Any other downloadTaskState is reported as Error without a percent.
                action = "com.torbedor.iReader.download.Error";
                break;
        }

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(action);
        broadcastIntent.putExtras(bundle);
        APP.getAppContext().sendBroadcast(broadcastIntent);
    }

    /**
     * 按 DownloadType 分发回调到对应 Handler
     *
     * @param callbackWebView 回调所在的 CustomWebView
     * @param javaScript      callback JS 函数名
     * @param extra           含 DownloadType 键的 Bundle
     */
    public static void dispatchCallback(CustomWebView callbackWebView, String javaScript,
                                        Bundle extra) {
        // Both arguments are required; a null WebView or a null Bundle skips dispatch entirely.
        if (callbackWebView == null || extra == null) return;

        // A missing key reads as 0 and goes to appDownloadHandler; only DownloadType 1 reaches
        // fileDownloadHandler.
        int downloadType = extra.getInt("DownloadType", 0);
        if (downloadType != 1) {
            appDownloadHandler.onDownloadEvent(callbackWebView, javaScript, extra);
        } else {
            fileDownloadHandler.onDownloadEvent(callbackWebView, javaScript, extra);
        }
    }

}
