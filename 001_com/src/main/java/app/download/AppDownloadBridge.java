/*
 * Bridges an H5 page and the native download and package layer: commands from page scripts start
 * downloads, launch apps, register callbacks and ask for status, and native events are pushed back
 * to the page as JSON. Incoming calls arrive through handleBridgeCommand, handleAppAction or
 * handleDownloadAction and are routed by a case-insensitive action name. Outgoing notices
 * (onDownloadBroadcast, notifyPackageChanged, dispatchAppCall) only reach the page after
 * handleAppAction has registered a matching callback on the web view. AppStatusQuery merges a
 * download task record with installed-package info, and InstalledAppQuery reports install state
 * alone. Both feed WebActionHandler.callJsWithString.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PlatForm;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;

import app.autodownload.AppReportClient;
import app.autodownload.AppReportCache;
import app.autodownload.VivoAppDispatch;
import app.autodownload.AutoDownloadManager;
import app.autodownload.VivoInstallHelper;
import app.util5.PackageUtil;
import app.util2.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 JavaScript 桥接接口
 */
public class AppDownloadBridge {

    // 添加下载
    public String ACTION_DOWNLOAD = "download";
    // 暂停下载
    public String ACTION_PAUSE = "pause";
    // 打开APP
    public String ACTION_OPEN_APP = "";
    // 打开文件
    public String ACTION_OPEN_FILE = "";
    // 卸载APP
    public String ACTION_UNINSTALL_APP = "uninstall";


    /**
     * 当前文件的下载进度和状态
     */
    public void onDownloadBroadcast(final CustomWebView webView, String action, Bundle bundle) {
        // Both the view and the extras are required, and a broadcast with no file name is dropped
        // because the download task is found by that name.
        if (webView == null || bundle == null) return;
        String fileName = bundle.getString("FileName");
        if (StringUtil.isEmpty(fileName)) return;

        // Uptime is used for throttling because it only moves forward and ignores wall-clock
        // changes.
        long current = SystemClock.uptimeMillis();

        // The do/while(false) block lets every check below jump to the end with break, so each
        // guard can give up without nested ifs.
        do {
            // A missing action sends nothing to the page.
            if (StringUtil.isEmpty(action)) break;

            if (action.equals("com.torbedor.iReader.download.Change")) {
                // 进度变化广播按 500ms 节流，未被节流的继续通知页面
                if (current <= WebActionHandler.lastActionTime + 500) break;
                // The shared timestamp is updated before the task lookup below. For example, with
                // the last send at 1000 ms, a change at 1400 is dropped, while one at 1501 passes
                // and becomes the new mark even if no task is found later.
                WebActionHandler.lastActionTime = current;
            } else if (action.equals("com.torbedor.iReader.download.Cancel")) {
                // For a cancel, the package comes from the broadcast extras rather than a task
                // record, and the status is sent at once without the lookup that follows.
                String packageName = bundle.getString("PackageName");
                if (StringUtil.isEmpty(packageName)) {
                    // Normalised to empty so that the package comparison below and the JSON never
                    // see null.
                    packageName = "";
                }
                // toStatusJson will look the task up again by this file name when it builds the
                // page's status.
                final AppStatusQuery query = new AppStatusQuery(packageName, "", fileName, "");
                AbsDownloadWebView.RegisteredCallback callback = webView.getRegisterApkMethod();
                if (callback == null || !callback.isValid()) break;
                // A callback registered for one package hears only about that package. A callback
                // with an empty package name accepts every package.
                if (!StringUtil.isEmpty(callback.packageName) && !callback.packageName.equals(packageName)) {
                    break;
                }
                String jsonString = query.toStatusJson(webView.getContext()).toString();
                String methodName = callback.callbackName;
                WebActionHandler.callJsWithString(webView, methodName, jsonString);
                // Ends the cancel case here, so the task-record path below is skipped.
                break;


            }

            // For progress changes and any other action, the task record is found through the
            // file's download path. Records without extension info carry no package name, so they
            // send nothing.
            String path = FileDownloadConfig.getDownloadFilePath(fileName);
            FileDownloadInfor fileInfor = FileDownloadManager.getInstance().getProperty(path);
            if (fileInfor == null) break;
            if (fileInfor.mFileInforExt == null) break;

            // The package name stored on the task decides which registered callback may receive
            // this status.
            final AppStatusQuery query = new AppStatusQuery(fileInfor.mFileInforExt.getPackageName(), "", fileName, "");

            AbsDownloadWebView.RegisteredCallback callback = webView.getRegisterApkMethod();
            if (callback == null || !callback.isValid()) break;
            // The same per-package filter as in the cancel case, applied to the package stored on
            // the task.
            if (!StringUtil.isEmpty(callback.packageName) && !callback.packageName.equals(fileInfor.mFileInforExt.getPackageName())) {
                break;
            }
            String jsonString = query.toStatusJson(webView.getContext()).toString();
            String methodName = callback.callbackName;
            // The page function named at registration gets the status object as a JSON string.
            WebActionHandler.callJsWithString(webView, methodName, jsonString);

        } while (false);
    }

    /**
     * 收到广播，通知JS,某个包名的软件状态变更
     */
    public void notifyPackageChanged(final CustomWebView webView, String Pkg) {
        // Called when the system reports a package change. Without a package name or a view there
        // is nothing to report.
        if (StringUtil.isEmpty(Pkg) || webView == null) {
            return;
        }

        // The file name is left empty so that toStatusJson searches the task list for a task with
        // this package instead of using a file path.
        final AppStatusQuery query = new AppStatusQuery(Pkg, "", "", "");

        AbsDownloadWebView.RegisteredCallback callback = webView.getRegisterApkMethod();
        // Unlike the download broadcast, the callback is not checked for validity or for package
        // here, so any registered progress callback gets every package change.
        if (callback == null) {
            return;
        }

        String jsonString = query.toStatusJson(webView.getContext()).toString();
        String methodName = callback.callbackName;

        // Sent on the calling thread. Nothing is posted to the UI thread here.
        WebActionHandler.callJsWithString(webView, methodName, jsonString);
    }

    /**
     * Describes the installed state of one package as JSON with its package name, installed
     * version code and an installed flag.
     */
    public static final class InstalledAppQuery {

        public static final String KEY_NAME = "";
        public static final String KEY_RESERVED = "";
        public static final String KEY_VERSION = "Version";
        public static final String KEY_IS_INSTALL = "IsInstall";

        public String packageName;
        /**
         * Replaced on every toInstallJson call, so the value given to the constructor never
         * reaches the JSON.
         */
        public int versionCode;

        public InstalledAppQuery(String packageName, int version) {
            this.packageName = packageName;
            versionCode = version;
        }

        /**
         * Reads the installed package info once and takes its version code, or -1 when the package
         * is not installed. It then checks installation a second time through isInstalled for the
         * flag.
         */
        public JSONObject toInstallJson(Context context) {
            JSONObject json = new JSONObject();
            PackageInfo packageInfo = PackageUtil.getInstalledPackageInfo(context, packageName);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            } else {
                versionCode = -1;
            }

            try {
                json.put("PackageName", packageName);
                json.put(KEY_VERSION, versionCode);
                json.put(KEY_IS_INSTALL, PackageUtil.isInstalled(context, packageName));
            } catch (JSONException e) {
                // A put failure is logged and the partly filled object is still returned.
                LOG.E("LOG", e.getMessage(), e.getCause());
            }

            return json;
        }

    }

    /**
     * Works out one app's download and install status for the page. The task record is checked
     * first and the installed package second, so a finished download can become installed or
     * updatable.
     */
    public static final class AppStatusQuery {

        public static final String KEY_PACKAGE_NAME = "PackageName";
        public static final String KEY_STATUS = "Status";
        public static final String KEY_VERSION = "Version";
        public static final String KEY_BLANK = "";
        public static final String KEY_RESERVED = "";
        public static final String KEY_APK_NAME = "ApkName";
        public static final String KEY_INSTALL_SOURCE = "InstallSource";

        /**
         * Status codes sent to the page. 301 means installed but also marked as updatable by the
         * install-source check.
         */
        public static final int STATUS_NONE = 100;
        public static final int STATUS_DOWNLOADING = 200;
        public static final int STATUS_INSTALLED = 300;
        public static final int STATUS_UPDATABLE = 301;
        public static final int STATUS_DOWNLOADED = 400;
        public static final int STATUS_PAUSED = 500;
        public static final int STATUS_FAILED = 600;

        public String packageName;
        public String appName;
        public String fileName;
        /**
         * Matched as a suffix of the installed versionName to mark an installed app as updatable.
         */
        public String installSource;

        public AppStatusQuery(String packageName, String appName, String fileName, String installSource) {
            this.packageName = packageName;
            this.appName = appName;
            this.fileName = fileName;
            this.installSource = installSource;
        }

        /**
         * Finds the task, by file path or else by package, and turns its downloadStatus into a
         * page status. If the result is NONE or DOWNLOADED, it then checks the installed package
         * to move it to INSTALLED or UPDATABLE. Progress and the installed version code go into
         * the JSON next to the status.
         */
        public JSONObject toStatusJson(Context context) {
            JSONObject json = new JSONObject();

            try {

                int status = STATUS_NONE;
                double progress = 0;

                int version = -1;

                // Worked out up front because it is used twice: for the direct task lookup and for
                // the file-exists fallback when the package is not installed.
                String path = FileDownloadConfig.getDownloadFilePath(fileName);

                FileDownloadInfor fileInfor = null;
                if (StringUtil.isEmpty(fileName)) {
                    // fileName 为空时，根据包名查找对应的下载任务
                    ArrayList<FileDownloadInfor> fileInforList = FileDownloadManager.getInstance().getFilePropertys(6);
                    // A null list counts as no tasks.
                    int downloadTaskCount = fileInforList == null ? 0 : fileInforList.size();
                    for (int index = 0; index < downloadTaskCount; index++) {
                        // The first task whose package matches wins, and later tasks for the same
                        // package are ignored.
                        FileDownloadInfor downloadInfor = fileInforList.get(index);
                        if (downloadInfor.mFileInforExt != null) {

                            // An empty query package never matches, so fileInfor stays null and
                            // the install check decides alone.
                            if (!StringUtil.isEmpty(packageName)
                                    && !StringUtil.isEmpty(downloadInfor.mFileInforExt.getPackageName())
                                    && downloadInfor.mFileInforExt.getPackageName().equals(packageName)) {

                                fileInfor = downloadInfor;
                                break;
                            }
                        }
                    }
                } else {

                    fileInfor = FileDownloadManager.getInstance().getProperty(path);
                }

                if (fileInfor != null) {
                    // Progress is copied whatever the status, so a paused task still shows its
                    // percentage.
                    progress = fileInfor.mDownload_INFO.mPercentage;
                    switch (fileInfor.mDownload_INFO.downloadStatus) {
                        // downloadStatus 1 maps to DOWNLOADING and 2 to PAUSED, but tasks flagged
                        // mAutoDownload show as NONE in both cases. The page therefore treats them
                        // as not downloaded.
                        case 1:
                            status = fileInfor.mAutoDownload ? STATUS_NONE : STATUS_DOWNLOADING;
                            break;
                        case 2:
                            status = fileInfor.mAutoDownload ? STATUS_NONE : STATUS_PAUSED;
                            break;
                        case 4:
                            // A finished record whose file is gone falls back to NONE, so the
                            // install check below still runs.
                            if (FILE.isExist(fileInfor.getFilePath())) {
                                status = STATUS_DOWNLOADED;
                            } else {
                                status = STATUS_NONE;
                            }
                            break;
                        default:
                            status = STATUS_NONE;
                            break;
                    }

                }

                // Only NONE and DOWNLOADED go on to the install check. Downloading, paused and any
                // other status keep their value.
                if (status == STATUS_NONE || status == STATUS_DOWNLOADED) {
                    PackageInfo packageInfo = PackageUtil.getInstalledPackageInfo(context, packageName);
                    if (packageInfo != null) {
                        // With a task record, INSTALLED needs the task's version to equal the
                        // installed one. For example, task version 12 and installed version 11
                        // keep DOWNLOADED, so the page can offer to install the newer file.
                        if (fileInfor != null && fileInfor.mFileInforExt != null
                                && fileInfor.mFileInforExt.getVersionCode() == packageInfo.versionCode) {
                            status = STATUS_INSTALLED;
                        } else if (fileInfor == null) {
                            // With no task record at all, any installed copy counts as installed.
                            status = STATUS_INSTALLED;
                        }
                        // The installed version is reported even when the status stays DOWNLOADED
                        // or NONE.
                        version = packageInfo.versionCode;

                        //检测是否可以更新
                        if (status == STATUS_INSTALLED && !StringUtil.isBlank(installSource)
                                && !StringUtil.isBlank(packageInfo.versionName)
                                && packageInfo.versionName.endsWith(installSource)) {

                            // For example, an installSource of "abc" with an installed versionName
                            // of "1.2abc" turns INSTALLED into UPDATABLE. A blank source or blank
                            // versionName never changes the status.
                            status = STATUS_UPDATABLE;
                        }
                    } else if (FILE.isExist(path)) {
                        // The package is not installed but the file is at the download path, which
                        // covers files that have no task record.
                        status = STATUS_DOWNLOADED;
                    }
                }

                // Progress is 0 and Version is -1 when no task and no installed package were
                // found.
                json.put(KEY_PACKAGE_NAME, packageName);
                json.put(KEY_BLANK, appName);
                json.put(KEY_STATUS, status);
                json.put(KEY_VERSION, version);
                json.put("Progress", progress);
            } catch (JSONException e) {
            }

            // A JSON error is ignored, so the caller may get an object with only some fields.
            return json;
        }

    }

    /**
     * Network type -1 means no connection. The state is read on the calling thread, and the page
     * call is posted to the view's thread as netWorkCheck(true) when connected.
     */
    public void checkNetWork(final AbsDownloadWebView webView) {

        final boolean noNet = Device.getNetType() == -1;

        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:netWorkCheck(" + !noNet + ")");
            }
        });

    }

    /**
     * Finds the first dispatch callback whose package matches, ignoring case, and starts a report
     * query for it. The listener answers the page and removes the callback after a successful
     * report.
     */
    public void dispatchAppCall(final CustomWebView webView, String packageName) {

        if (StringUtil.isEmpty(packageName)) {
            return;
        }
        final InstalledAppQuery query = new InstalledAppQuery(packageName, -1);
        final List<AbsDownloadWebView.RegisteredCallback> list = webView.getAppDispathMethodList();
        // With no registered dispatch callbacks, the install is reported directly and nothing is
        // sent to the page.
        if (list == null || list.size() == 0) {
            VivoInstallHelper.reportInstall(packageName);
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            AbsDownloadWebView.RegisteredCallback callback = list.get(i);
            if (!TextUtils.isEmpty(callback.packageName) && callback.packageName.equalsIgnoreCase(packageName)) {
                // break stops at the first match, so one app call reports through one callback
                // only.
                VivoAppDispatch.queryApp(callback.packageName, callback.appName, "", new AppDispatchListener(this, webView, callback, query, list));
                break;

            }
        }
    }

    /**
     * Receives the result of the dispatch report and holds the callback, the view and the query
     * needed to answer the page later.
     */
    private class AppDispatchListener implements AppReportClient.ReportCallback {

        private final AbsDownloadWebView.RegisteredCallback callback;
        private final CustomWebView webView;
        private final InstalledAppQuery query;
        private final List list;
        private final AppDownloadBridge bridge;

        public AppDispatchListener(AppDownloadBridge bridge, CustomWebView webView, AbsDownloadWebView.RegisteredCallback callback, InstalledAppQuery query, List list) {
            this.bridge = bridge;
            this.webView = webView;
            this.callback = callback;
            this.query = query;
            this.list = list;
        }

        @Override
        public void onResult(int code) {
            // Code 1 hands the page reply to the main handler so that the web view is used on the
            // main thread. Code 2 shows a toast. Any other code does nothing.
            switch (code) {

                case 1:
                    //数据上报成功
                    IreaderApplication.getInstance().getMainHandler().post(new DispatchResultRunnable(this));
                    break;
                case 2:
                    //数据上报异常

                    APP.showToast("应用数据上报异常");
                    break;
            }
        }

        private class DispatchResultRunnable implements Runnable {
            private final AppDispatchListener listener;

            public DispatchResultRunnable(AppDispatchListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // Install status is computed when this runs, not when the report was made.
                WebActionHandler.callJsWithString(listener.webView, listener.callback.callbackName
                        , listener.query.toInstallJson(listener.webView.getContext()).toString());
                // Removing the callback from the list taken from the view makes the registration
                // one-shot for that package.
                listener.list.remove(listener.callback);
            }
        }
    }


    /**
     * The method name is matched ignoring case. Unknown methods and missing data are ignored.
     */
    public void handleBridgeCommand(Activity activity, AbsDownloadWebView webView, String method, JSONObject dataJson) {
        if (StringUtil.isEmpty(method) || dataJson == null)
            return;
        if (method.equalsIgnoreCase("addSoft")) {
            addSoftware(activity, dataJson);
        } else if (method.equalsIgnoreCase("UseApp")) {
            handleAppAction(activity, webView, dataJson);
        }

    }

    /**
     * Turns the JSON into a download task first and then acts on it by method name, checked in
     * order: download, open app, open file, pause, uninstall.
     */
    public void handleDownloadAction(Activity activity, String method, String dataString) {

        try {
            // Malformed JSON is logged and no action runs.
            JSONObject json = new JSONObject(dataString);
            String loadUrl = json.optString("ApkUrl", "");
            FileDownloadInfor fileInfor = DownloadInfoParser.fromAppJson(json, loadUrl);
            do {
                if (StringUtil.isEmpty(method) || StringUtil.isEmpty(dataString)) break;

                if (method.equalsIgnoreCase(ACTION_DOWNLOAD)) {//下载
                    AutoDownloadManager.startDownload(activity, fileInfor);
                } else if (method.equalsIgnoreCase(ACTION_OPEN_APP)) {//打开 APP
                    // Not installed, or no package info, means the app is downloaded instead of
                    // launched.
                    if (fileInfor.mFileInforExt == null || !PackageUtil.isInstalled(activity, fileInfor.mFileInforExt.getPackageName())) {
                        AutoDownloadManager.startDownload(activity, fileInfor);
                    } else {
                        PackageUtil.launchApp(activity, fileInfor.mFileInforExt.getPackageName());
                    }
                } else if (method.equalsIgnoreCase(ACTION_OPEN_FILE)) {//打开文件
                    String fullPath = fileInfor.getFilePath();
                    // An existing file is handed to the APK installer helper, and a missing one is
                    // downloaded again.
                    if (FILE.isExist(fullPath)) {
                        PackageUtil.installApkIfApk(activity, fullPath);
                    } else {
                        AutoDownloadManager.startDownload(activity, fileInfor);
                    }
                } else if (method.equalsIgnoreCase(ACTION_PAUSE)) {//暂停
                    // Pause calls toggleDownload, so the same call switches between running and
                    // paused.
                    AutoDownloadManager.toggleDownload(activity, fileInfor);
                } else if (method.equalsIgnoreCase(ACTION_UNINSTALL_APP)) {//卸载
                }

            } while (false);
        } catch (JSONException e) {
            LOG.e(e);
        }

    }


    /**
     * Routes by the AppAction field, ignoring case. Url is the target for the download and page
     * actions, and any exception in a branch is logged and dropped.
     */
    public final void handleAppAction(Activity activity, AbsDownloadWebView webView, JSONObject dataJson) {
        try {
            String outflow = dataJson.optString("Url", "");
            String packName;
            String action = dataJson.optString("AppAction", "");
            do {

                if (action.equalsIgnoreCase("apkDown")) {
                    startApkDownload(activity, outflow, dataJson.optJSONObject("AppData"));
                } else if (action.equalsIgnoreCase("apkPage")) {
                    Online.startOnlineURLFull(activity, outflow);
                } else if (action.equalsIgnoreCase("CheckAppStatus")) {
                    // The status reply goes to the page function named in the Callback field.
                    queryAppStatus(activity, webView, dataJson);
                } else if (action.equalsIgnoreCase("RegisterDownloadedCallback")) {
                } else if (action.equalsIgnoreCase("BeginHtmlGame")) {
                    Online.startOnlineURLFull(activity, outflow);
                } else if (action.equalsIgnoreCase("OpenApp")) {
                    packName = dataJson.optString("packName");
                    PackageUtil.launchApp(activity, packName);
                } else if (action.equalsIgnoreCase("VivoOpenApp")) {
                    packName = dataJson.optString("packName");
                    String versionCode = dataJson.optString("");
                    boolean report = dataJson.optBoolean("report");
                    String encstr = dataJson.optString("encstr");
                    String appName = dataJson.optString("appName");
                    // A report is sent only when the page asked for one and the app actually
                    // opened.
                    boolean openResult = PackageUtil.openApp(activity, packName);
                    if (report && openResult)
                        VivoAppDispatch.reportApp(packName, appName, "2", encstr, null);
                } else if (action.equalsIgnoreCase("RegisterProgressCallbackSingle")) {
                    // The single and batch forms both go through registerApkMethod. This is the
                    // callback that onDownloadBroadcast and notifyPackageChanged read back from
                    // the view.
                    AbsDownloadWebView.RegisteredCallback callback = new AbsDownloadWebView.RegisteredCallback();
                    callback.parseFrom(dataJson);
                    webView.registerApkMethod(callback);
                } else if (action.equalsIgnoreCase("RegisterProgressCallbackBatch")) {
                    AbsDownloadWebView.RegisteredCallback callback = new AbsDownloadWebView.RegisteredCallback();
                    callback.parseFrom(dataJson);
                    webView.registerApkMethod(callback);
                } else if (action.equalsIgnoreCase("RegisterAppDispatchCallback")) {
                    // Registers the callback that dispatchAppCall looks for. The Info text is
                    // cached under the package name only when a package is given.
                    AbsDownloadWebView.RegisteredCallback callback = new AbsDownloadWebView.RegisteredCallback();
                    callback.parseFrom(dataJson);
                    webView.registerAppDispathMethod(callback);
                    String pkgName = dataJson.optString("PackageName", "");
                    String info = dataJson.optString("Info", "");
                    if (!TextUtils.isEmpty(pkgName))
                        AppReportCache.getInstance().put(pkgName, info);
                } else if (action.equalsIgnoreCase("checkAppInstallStatus")) {
                    // The reply lists install state only, without download status.
                    queryInstalledApps(activity, webView, dataJson);
                } else {
                    break;
                }

            } while (false);

        } catch (Exception e) {
            LOG.e(e);
        }

    }

    /**
     * Opens the URL in the Data field. A null object or an empty URL does nothing.
     */
    public void openOnlineUrl(Activity activity, JSONObject dataJson) {

        String url = "";
        if (dataJson != null) {
            url = dataJson.optString("Data", "");
        }
        if (!StringUtil.isEmpty(url)) {
            Online.startOnlineURL(activity, url, true);
        }

    }

    /**
     * Same as openOnlineUrl but opens through startOnlineURLFull.
     */
    public void openOnlineUrlFull(Activity activity, JSONObject dataJson) {
        String url = "";
        if (dataJson != null) {
            url = dataJson.optString("Data", "");
        }
        if (!StringUtil.isEmpty(url)) {
            Online.startOnlineURLFull(activity, url);
        }
    }

    /**
     * Every field except thirdStParam is read with a get call, so one missing field throws before
     * the market is opened and the error is only logged.
     */
    public void installApp(Activity activity, JSONObject dataJson) {
        try {
            int appId = dataJson.getInt("");
            String pkgName = dataJson.getString("packageName");
            boolean isAutoDown = dataJson.getBoolean("is_auto_down");
            String thridParam = dataJson.getString("third_param");
            String thirdStParam = dataJson.optString("thirdStParam");
            String appName = dataJson.getString("apkName");
            boolean isReport = dataJson.getBoolean("isReport");
            VivoAppDispatch.openMarket(activity, String.valueOf(appId), pkgName, isAutoDown, thridParam, thirdStParam);
            if (isReport) {
                // No listener is passed, so the report result goes nowhere.
                VivoAppDispatch.queryApp(String.valueOf(appId), appName, "", null);
            }
        } catch (JSONException e) {
            LOG.E("log", e.getMessage(), e.getCause());
        }

    }

    /**
     * Logs an event with pos set to 2, then starts the capture screen on the current activity.
     */
    public void startQrCapture(JSONObject dataJson) {

        IPlatform platform = new PlatForm();
        HashMap<String, String> parms = new HashMap<>();
        parms.put("pos", "2");
        String event = "";
        platform.event(event, parms);
        platform.startCaptureActivity(APP.getCurrActivity());

    }

    /**
     * Builds {"result":[...]} with one install object per entry in AppList, in order, and skips
     * entries without a package name. The named page function is called on the UI thread. A JSON
     * error means no call at all.
     */
    public void queryInstalledApps(final Activity activity, final WebView webView, JSONObject dataJson) {
        try {

            final String callback = dataJson.optString("Callback", "");

            JSONArray jsonArray = dataJson.optJSONArray("AppList");
            int arraySize = jsonArray == null ? 0 : jsonArray.length();
            JSONObject events = new JSONObject();
            JSONArray resultArray = new JSONArray();
            for (int index = 0; index < arraySize; index++) {
                JSONObject item = jsonArray.getJSONObject(index);

                String packageName = item.optString("PackageName", "");
                if (StringUtil.isEmpty(packageName)) {
                    continue;
                }
                InstalledAppQuery query = new InstalledAppQuery(packageName, -1);
                JSONObject result = query.toInstallJson(activity);
                if (result != null) {
                    resultArray.put(result);
                }
            }
            events.put("result", resultArray);
            final String jsonString = events.toString();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebActionHandler.callJsWithString(webView, callback, jsonString);
                }
            });

        } catch (JSONException e) {

        }
    }

    /**
     * Property and Callback are required, because a missing one throws and only logs. Unknown
     * property names are skipped, so ["HasNetWork","Foo"] yields just {"HasNetWork":true} or
     * false.
     */
    public void queryDeviceProperties(final Activity activity, final WebView webView, JSONObject dataJson) {

        try {
            JSONArray array = dataJson.getJSONArray("Property");
            final String callback = dataJson.getString("Callback");

            final JSONObject result = new JSONObject();
            int length = array.length();
            for (int index = 0; index < length; index++) {
                String item = array.getString(index);
                if (item.equalsIgnoreCase("ElapsedRealtime")) {
                    result.put("ElapsedRealtime", SystemClock.elapsedRealtime());
                } else if (item.equalsIgnoreCase("HasNetWork")) {
                    // Network type -1 means no connection, matching checkNetWork.
                    int netType = DeviceInfor.getNetType(APP.getAppContext());
                    boolean hasNetWork = netType != -1;
                    result.put("HasNetWork", hasNetWork);
                } else if (item.equalsIgnoreCase("VivoAppStoreVersion")) {
                    int vivoVersion = -1;
                    try {
                        PackageManager pm = IreaderApplication.getInstance().getPackageManager();
                        // Any failure in this lookup, such as the package being absent, reports
                        // -1.
                        PackageInfo pi = pm.getPackageInfo("", 0);
                        vivoVersion = pi.versionCode;
                    } catch (Exception e) {
                        vivoVersion = -1;
                    }
                    result.put("VivoAppStoreVersion", vivoVersion);
                } else if (item.equalsIgnoreCase("VivoBuildModel")) {
                    result.put("VivoBuildModel", Device.getModel());
                }
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebActionHandler.callJsWithString(webView, callback, result.toString());
                }
            });
        } catch (JSONException e) {
            LOG.E("log", e.getMessage(), e.getCause());
        }
    }


    /**
     * The url parameter is passed to the parser as the download URL for the task built from json.
     */
    public final void startApkDownload(Activity activity, String url, JSONObject json) {
        FileDownloadInfor fileInfor = DownloadInfoParser.fromAppJson(json, url);
        AutoDownloadManager.startDownload(activity, fileInfor);
    }


    /**
     * 查询应用程序安装状态
     */
    public void queryAppStatus(Activity activity, final WebView webView, JSONObject dataJson) {

        // Same reply shape as queryInstalledApps, but each entry is a full status from
        // AppStatusQuery, including download progress.
        try {
            final String callback = dataJson.optString("Callback", "");

            JSONArray jsonArray = dataJson.optJSONArray("AppList");
            int arraySize = jsonArray == null ? 0 : jsonArray.length();
            JSONObject events = new JSONObject();
            JSONArray resultArray = new JSONArray();
            for (int index = 0; index < arraySize; index++) {
                JSONObject item = jsonArray.getJSONObject(index);
                String packaeName = item.optString("PackageName", "");
                String appName = item.getString("");
                String fileName = item.optString(AppStatusQuery.KEY_APK_NAME, "");
                String installSource = item.optString(AppStatusQuery.KEY_INSTALL_SOURCE);
                // Entries without a package name are skipped. Every other entry becomes one status
                // object, in the order given.
                if (StringUtil.isEmpty(packaeName)) continue;
                AppStatusQuery query = new AppStatusQuery(packaeName, appName, fileName, installSource);
                JSONObject result = query.toStatusJson(activity);
                if (result != null) {
                    resultArray.put(result);
                }
            }
            events.put("result", resultArray);
            final String jsonString = events.toString();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebActionHandler.callJsWithString(webView, callback, jsonString);
                }
            });
        } catch (JSONException e) {

        }
    }

    /**
     * Uses the general fromJson parser rather than fromAppJson, so no separate URL is passed in.
     */
    public final void addSoftware(Activity activity, JSONObject dataJson) {

        FileDownloadInfor fileInfor = DownloadInfoParser.fromJson(dataJson);
        AutoDownloadManager.startDownload(activity, fileInfor);


    }

}
