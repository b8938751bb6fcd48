/*
 * Serves app download and install requests from web pages and reports package status back to them
 * through JavaScript callbacks. handleWebAction routes "addSoft" and "UseApp"; handleAppAction
 * then branches on "AppAction" to start downloads, open pages or apps, register a progress
 * callback on the web view, or check status. handleDownloadAction is a separate entry that
 * dispatches on the action names held in the public fields. DownloadStatus turns a package or APK
 * name into a status object by consulting the download manager and installed packages.
 * checkAppStatus, sendApkStatus and onDownloadBroadcast send that object to the page through
 * JsCallbackHelper.callJs.
 */
package app.download.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.webkit.WebView;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.ui.view.AbsDownloadWebView.RegisteredCallback;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.tools.FILE;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import download.FileDownloadManager;
import download.DownloadTask;
import download.InstallInfo;
import plugin.update.PluginUpdater;
import app.util5.PackageUtil;
import app.util2.StringUtil;

public class AppDownloadBridge
{
	/**
	 * Action names are compared case-insensitively in handleDownloadAction; the fields are public
	 * and not final, so callers can reassign them.
	 */
	public String downloadAction="download";
	public String openAction="open";
	public String installAction="install";
	public String pauseAction="pause";
	public String uninstallAction="uninstall";


	/**
	 * Builds the task without a separate URL argument, unlike startDownload.
	 */
	private void addSoft(Activity activity,JSONObject obj){
		DownloadTask info= DownloadParser.fromJson(obj);
		PluginUpdater.handleDownloadRequest(activity,info);
	}

	/**
	 * JSON parsing and task building happen before the empty check. Empty data makes the
	 * JSONObject constructor throw JSONException, which is caught below.
	 */
	public void handleDownloadAction(Activity act,String action,String data){
		try
		{
			JSONObject obj = new JSONObject(data);
			String url = obj.optString("ApkUrl", "");
			DownloadTask info=DownloadParser.fromJson(obj,url);
			if(StringUtil.isEmpty(action) || StringUtil.isEmpty(data)){
				return;
			}
			if (action.equalsIgnoreCase(downloadAction))
			{
				//下载
				PluginUpdater.handleDownloadRequest(act,info);
			}
			else if (action.equalsIgnoreCase(openAction))
			{
				//打开
				InstallInfo extra = info.extra;
				// Opens the app only when the task carries install info and that package is
				// installed; otherwise the request is treated as a download.
				if (extra != null && PackageUtil.isInstalled(act, extra.getApkPackageName()))
				{
					PackageUtil.openApp(act, extra.getApkPackageName());
				}
				else
				{
					PluginUpdater.handleDownloadRequest(act,info);
				}
			}
			else if (action.equalsIgnoreCase(installAction))
			{
				//安装
				String path = info.getFilePath();
				// When the downloaded file exists, its path is handed to launchApp; otherwise the
				// download is requested again.
				if (FILE.isExist(path))
				{
					PackageUtil.launchApp(act, path);
				}
				else
				{
					PluginUpdater.handleDownloadRequest(act, info);
				}
			}else if (action.equalsIgnoreCase(pauseAction))
			{
				//暂停
				PluginUpdater.pauseDownload(act,info);
			}else if (action.equalsIgnoreCase(uninstallAction))
			{
				//卸载

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Reads "Data" and opens it with Online.openUrl. A null object or an empty value does nothing.
	 */
	public void openOnlineData(Activity act, JSONObject obj) {
        String data = "";
        if (obj != null) {
            data = obj.optString("Data", "");
        }
        if (!StringUtil.isEmpty(data))
            Online.openUrl(act, data);
    }

    /**
     * Same input handling as openOnlineData, but it goes through Online.startOnlineURL with the
     * flag true.
     */
    public void openOnlineUrl(Activity act, JSONObject obj) {
        String data = "";
        if (obj != null) {
            data = obj.optString("Data", "");
        }
        if (!StringUtil.isEmpty(data))
            Online.startOnlineURL(act, data, true);
    }

    /**
     * Synchronized on this bridge, so concurrent calls dispatch one at a time. Null JSON, an empty
     * command and unknown commands are ignored.
     */
    public synchronized void handleWebAction(Activity act, AbsDownloadWebView webview, String cmd, JSONObject json) {
        if (StringUtil.isEmpty(cmd))
            return;
        if (json == null)
            return;
        if (cmd.equalsIgnoreCase("addSoft"))
            addSoft(act, json);
        else if (cmd.equalsIgnoreCase("UseApp"))
            handleAppAction(act, webview, json);
    }


    /**
     * 客户端处理下载请求 { "AppAction":"apkDown/apkPage/CheckAppStatus/RegisterProgressCallbackSingle/RegisterProgressCallbackBatch/RegisterDownloadedCallback/BeginHtmlGame/OpenApp",
     * "Url":"", "AppData":"电子书包中的数据", }
     */
    private void handleAppAction(Activity act, AbsDownloadWebView webview, JSONObject json) {
        try {
            String originUrl = json.optString("Url", "");
            String appAction = json.optString("AppAction", "");
            // optJSONObject yields null when AppData is absent or not an object, and that null is
            // passed to startDownload.
            if (appAction.equalsIgnoreCase("apkDown")) {
                JSONObject obj = json.optJSONObject("AppData");
                startDownload(act, originUrl, obj);
            } else if (appAction.equalsIgnoreCase("apkPage")) {
                Online.openUrl(act, originUrl);
            } else if (appAction.equalsIgnoreCase("CheckAppStatus")) {
                checkAppStatus(act, webview, json);
            } else if (appAction.equalsIgnoreCase("RegisterDownloadedCallback")) {

            } else if (appAction.equalsIgnoreCase("BeginHtmlGame")) {
                Online.openUrl(act, originUrl);
            } else if (appAction.equalsIgnoreCase("OpenApp")) {
                PackageUtil.openApp(act, json.optString("packName"));
            } else if (appAction.equalsIgnoreCase("RegisterProgressCallbackSingle")) {
                // The Single and Batch variants are handled identically. The parsed callback is
                // stored on the web view, where sendApkStatus and onDownloadBroadcast read it.
                RegisteredCallback listen = new RegisteredCallback();
                listen.parse(json);
                webview.setRegisterApkMethod(listen);
            } else if (appAction.equalsIgnoreCase("RegisterProgressCallbackBatch")) {
                RegisteredCallback listen = new RegisteredCallback();
                listen.parse(json);
                webview.setRegisterApkMethod(listen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报下载包状态：未下载/下载中/下载暂停/安装包下载完成/安装完成/下载失败
     */
    public void checkAppStatus(Activity activity, final WebView call, JSONObject json) {
        try {
            // Entries without a PackageName are skipped. For example, an AppList of three with one
            // missing package produces {"result":[two statuses]}. A non-object element throws
            // JSONException, which is swallowed, so no callback is made.
            final String callback = json.optString("Callback", "");
            JSONArray appList = json.optJSONArray("AppList");
            int count = appList == null ? 0 : appList.length();
            JSONObject callbackObj = new JSONObject();
            JSONArray status = new JSONArray();
            for (int i = 0; i < count; i++) {
                JSONObject obj = appList.getJSONObject(i);
                String pkg = obj.optString(DownloadStatus.KEY_PACKAGE_NAME, "");
                String id = obj.optString(DownloadStatus.KEY_ID, "");
                String fileName = obj.optString(DownloadStatus.KEY_APK_NAME, "");
                if (!StringUtil.isEmpty(pkg)) {
                    DownloadStatus item = new DownloadStatus(pkg, id, fileName);
                    JSONObject buildObj = item.buildStatus(activity);
                    if (buildObj != null)
                        status.put(buildObj);
                }
            }
            callbackObj.put("result", status);
            final String m = callbackObj.toString();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsCallbackHelper.callJs(call, callback, m);
                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Passes an empty APK name, so buildStatus looks the task up by package among type-6
     * downloads. Nothing is sent unless a callback is registered on the view.
     */
    public void sendApkStatus(CustomWebView webview, String packageName) {
        if (StringUtil.isEmpty(packageName)) {
            return;
        }
        DownloadStatus listen = new DownloadStatus(packageName, "", "");
        RegisteredCallback register = webview.getRegisterApkMethod();
        if (register == null)
            return;
        JsCallbackHelper.callJs(webview, register.callbackName, listen.buildStatus(webview.getContext())
                .toString());
    }

    /**
     * 监听下载相关广播
     */
    public void onDownloadBroadcast(CustomWebView call, String status, Bundle b) {
        // 后台通知下载任务状态，上报给控件状态
        if (call == null || b == null)
            return;
        String fileName = b.getString("FileName");
        if (StringUtil.isEmpty(fileName))
            return;
        // Time is measured with uptimeMillis, which is unaffected by wall-clock changes.
        long cur = SystemClock.uptimeMillis();
        if (StringUtil.isEmpty(status))
            return;
        // Change events only refresh lastClickTime once more than 500 ms have passed, and they
        // call no script. With a last time of 1000, a cur of 1400 leaves it unchanged while 1600
        // sets it.
        if (status.equals("com.torbedor.iReader.download.Change")) {
            if (cur > JsCallbackHelper.lastClickTime + 500L) {
                JsCallbackHelper.lastClickTime = cur;
            }
        } else if (status.equals("com.torbedor.iReader.download.Cancel")) {
            // Cancel events take the package from the bundle. When the registered callback names a
            // package, a status for any other package is dropped.
            String pkg = b.getString(DownloadStatus.KEY_PACKAGE_NAME);
            if (StringUtil.isEmpty(pkg))
                pkg = "";
            DownloadStatus listen = new DownloadStatus(pkg, "", fileName);
            RegisteredCallback register = call.getRegisterApkMethod();
            if (register == null || !register.isRegistered())
                return;
            if (!StringUtil.isEmpty(register.packageName) && !register.packageName.equals(pkg))
                return;
            JsCallbackHelper.callJs(call, register.callbackName, listen.buildStatus(call.getContext())
                    .toString());
        } else {
            // Other events find the task by its download path and need its install info to get the
            // package, applying the same package filter.
            String apkFilePath = FileDownloadConfig.getDownloadFilePath(fileName);
            DownloadTask downloadItem = FileDownloadManager.getInstance().getInfo(apkFilePath);
            if (downloadItem == null)
                return;
            InstallInfo extra = downloadItem.extra;
            if (extra == null)
                return;
            DownloadStatus listen = new DownloadStatus(extra.getApkPackageName(), "", fileName);
            RegisteredCallback register = call.getRegisterApkMethod();
            if (register == null || !register.isRegistered())
                return;
            if (!StringUtil.isEmpty(register.packageName)
                    && !register.packageName.equals(downloadItem.extra.getApkPackageName()))
                return;
            JsCallbackHelper.callJs(call, register.callbackName, listen.buildStatus(call.getContext())
                    .toString());
        }
    }

    public static final class DownloadStatus
    {
        public static final String KEY_PACKAGE_NAME = "PackageName";
        public static final String KEY_ID = "Id";
        public static final String KEY_STATUS = "Status";
        public static final String KEY_PROGRESS = "Progress";
        public static final String KEY_VERSION = "Version";
        public static final String KEY_APK_NAME = "ApkName";
        /**
         * Status codes sent to the page under KEY_STATUS.
         */
        public static final int STATUS_NOT_DOWNLOADED = 100;
        public static final int STATUS_DOWNLOADING = 200;
        public static final int STATUS_INSTALLED = 300;
        public static final int STATUS_DOWNLOADED = 400;
        public static final int STATUS_PAUSED = 500;
        public static final int STATUS_FAILED = 600;

        public String packageName;
        public String id;
        public String apkName;

        public DownloadStatus(String packageName, String id, String apkName)
        {
            this.packageName = packageName;
            this.id = id;
            this.apkName = apkName;
        }

        /**
         * With an empty apkName, it scans type-6 tasks for the first whose package equals
         * packageName; otherwise it looks up the task by download path. Fields with no match are
         * reported as not downloaded, with progress 0.
         */
        public JSONObject buildStatus(Context activity)
        {
            JSONObject obj = new JSONObject();
            try
            {
                DownloadTask info = null;
                String key = FileDownloadConfig.getDownloadFilePath(apkName);
                if (StringUtil.isEmpty(apkName)){
                    List<DownloadTask> list=FileDownloadManager.getInstance().getInfosByType(6);
                    int count=list==null ? 0 : list.size();
                    for(int i=0;i<count;i++){
                        DownloadTask temp=list.get(i);
                        if(temp.extra!=null && !StringUtil.isEmpty(packageName) && !StringUtil.isEmpty(temp.extra.getApkPackageName()) && temp.extra.getApkPackageName().equals(packageName)){
                            info=temp;
                            break;
                        }
                    }
                }else{
                    info =FileDownloadManager.getInstance().getInfo(key);
                }
                int status = STATUS_NOT_DOWNLOADED;
                double progress = 0;
                if (info != null)
                {
                    progress = info.task.progress;

                    // States 1 and 2 map to downloading and paused, but silent-mode tasks report
                    // not downloaded. State 4 counts as downloaded only if the file still exists,
                    // and any other state is not downloaded.
                    switch (info.task.state)
                    {
                        case 2:
                        	if(info.silentMode)
                        		status=STATUS_NOT_DOWNLOADED;
                        	else
                        		status = STATUS_PAUSED;
                            break;
                        case 1:
                            if(info.silentMode)
                            	status=STATUS_NOT_DOWNLOADED;
                            else
                            	status=STATUS_DOWNLOADING;
                            break;
                        case 4:
                            // 这个状态有多种不同状态，需要文件真实存在通过安装状态以检测确定实际状态
                            if(FILE.isExist(info.getFilePath())){
                                status=STATUS_DOWNLOADED;
                            }else{
                                status=STATUS_NOT_DOWNLOADED;
                            }
                            break;
                        default:
                            status = STATUS_NOT_DOWNLOADED;
                            break;
                    }
                }
                // Version stays -1 unless the package is installed and the status is not
                // downloaded or downloaded. Installed wins when there is no task or the task's
                // version code matches. For example, task 5 with installed 5 gives 300, while
                // installed 4 keeps 400 with Version 4.
                int local = -1;
                if (status == STATUS_NOT_DOWNLOADED || status == STATUS_DOWNLOADED)
                {
                    // 以应用安装绝对优先
                    PackageInfo packageInfo = PackageUtil.getInstalledPackageInfo(activity, packageName);
                    if (packageInfo != null)
                    {
                        local = packageInfo.versionCode;
                        if (info == null || (info.extra != null && info.extra.getVersionCode() == packageInfo.versionCode))
                            status = STATUS_INSTALLED;
                    }
                }
                obj.put(KEY_PACKAGE_NAME, packageName);
                obj.put(KEY_ID, id);
                obj.put(KEY_STATUS, status);
                obj.put(KEY_VERSION, local);
                obj.put(KEY_PROGRESS, progress);

            } catch (JSONException e)
            {

            }
            // A JSONException leaves the object partly filled, and that partial object is still
            // returned.
            return obj;

        }

    }

    /**
     * Builds the task from AppData together with the page URL and hands it to the plugin updater.
     */
    private void startDownload(Activity act, String url, JSONObject obj) {
		DownloadTask info= DownloadParser.fromJson(obj,url);
		PluginUpdater.handleDownloadRequest(act,info);
    }

}
