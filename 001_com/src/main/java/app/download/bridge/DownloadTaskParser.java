/*
 * Builds app download tasks (DownloadTask) from four inputs: a JSON string, two JSONObject layouts
 * and an Android Bundle. A deep link URI is handled as a fifth input, and that task is passed
 * straight to PluginUpdater instead of being returned. Before a local path is built, each path
 * rejects file names that carry a directory part, then resolves the target through
 * FileDownloadConfig. Each path attaches an AppExtraInfo, usually with a callback URL from
 * JSBridgeDispatcher.buildGiveUrl. Tasks are created with type 6, the only type that
 * JSBridgeDispatcher.sendDownloadStateBroadcast will broadcast. Parse failures end in a null
 * result or a silent return rather than an exception.
 */
package app.download.bridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;

import download.AppExtraInfo;
import download.DownloadTask;
import plugin.update.PluginUpdater;
import app.util2.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 下载任务解析：从 JSON、Bundle 与 deep link 构建应用下载任务
 */
public class DownloadTaskParser {

    /**
     * 文件名不得包含目录部分
     */
    private static boolean isPlainFileName(String name) {
        // Rejects null, "." and "..", and any name that File.getName() would shorten. For example
        // "apps/x.apk" yields "x.apk", which differs, so it is refused, while "x.apk" passes
        // unchanged.
        return name != null && !".".equals(name) && !"..".equals(name)
                && new File(name).getName().equals(name);
    }

    /**
     * Falls back to defaultValue for any unparsable text, including null, because
     * Integer.parseInt(null) also throws NumberFormatException. For example "305" gives 305 and
     * "v3" gives the default.
     */
    private static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 拼接下载目标文件的本地路径
     */
    public static String getLocalPath(String fileName) {
        // Callers pass only names that have already passed isPlainFileName, so the result stays a
        // file directly under the configured download location.
        return FileDownloadConfig.getDownloadFilePath(fileName);
    }

    /**
     * 从 JSON 字符串直接解析下载任务对象
     */
    public static DownloadTask parseDownloadTask(String json) {
        // Empty input returns null before any JSON parsing is attempted.
        if(StringUtil.isEmpty(json)) return null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            // optString yields "" for missing keys, so the fields below are strings, and absent
            // required fields show up as empty in the check that follows.
            String downloadUrl = jsonObj.optString("url");
            String fileName = jsonObj.optString("file");
            String packageName = jsonObj.optString("pk");
            String showName = jsonObj.optString("name");
            String iconUrl = jsonObj.optString("icon");
            String apkSize = jsonObj.optString("size");
            String appId = jsonObj.optString("appid");

            if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(fileName)){
                return null;
            }

            if (StringUtil.isBlank(downloadUrl) || StringUtil.isBlank(fileName)) {
                return null;
            }

            // Refusing names with separators keeps getLocalPath from receiving a relative path
            // such as "../x.apk".
            if (!isPlainFileName(fileName)) {
                return null;
            }

            String localPath = getLocalPath(fileName);
            // An absent appid gives "", so the callback URL ends in "&appid=&isgive=1".
            String callbackUrl = JSBridgeDispatcher.buildGiveUrl(appId);

            AppExtraInfo extraInfo = new AppExtraInfo();
            // Read by the argument order used in parseApkJson, this sets an empty version name and
            // version code 0, and turns on both automatic install and the hand-off to the download
            // manager.
            extraInfo.setInfo(callbackUrl, packageName, "", 0, false, true, true);

            // Type 6 marks the task as an app download, which sendDownloadStateBroadcast requires
            // before it sends anything.
            DownloadTask document = new DownloadTask(6, localPath, downloadUrl, iconUrl, fileName, apkSize, 0.0, showName, true);
            document.extra = extraInfo;

            return document;
        } catch (NullPointerException e) {
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 从结构化 JS 返回字符串中提取 url 字段（失败返回空串）
     */
    public static String extractUrlFromJson(String json) {
        // Empty or unparsable input and a missing url key all give "", so callers never receive
        // null.
        if(TextUtils.isEmpty(json)) return "";
        try {
            JSONObject object = new JSONObject(json);
            return object.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 执行 deep link 下载流程
     */
    public static void handleDeepLink(Activity activity, String uri) {
        if (StringUtil.isEmpty(uri)) return;

        try {

            // Uri.getQueryParameter returns null for absent keys, so any of these strings may be
            // null.
            Uri url = Uri.parse(uri);

            String appId = url.getQueryParameter("id");                     //app编号
            String fallingTypeParam = url.getQueryParameter("type");        //类型
            String downloadUrl = url.getQueryParameter("appurl");             //下载地址
            String showName = url.getQueryParameter("appname");               //应用名称
            String fileName = url.getQueryParameter("filename");               //包名.apk
            String packageName = url.getQueryParameter("packagename");          //包名
            String iconUrl = url.getQueryParameter("softicon");               //下载后的图标
            String versionCode = url.getQueryParameter("versionCode");          //版本code

            // A missing or non-numeric type throws NumberFormatException, which the catch at the
            // end swallows, so the link is silently ignored.
            int fallingType = Integer.parseInt(fallingTypeParam);
            // Type 1 opens the store page and returns without checking the download fields at all.
            if(fallingType == 1){
                // 类型 1 直接打开应用页，不下载
                Online.startOnlineURL(activity, "https://abs.books.example/store/u/p/api.php?Act=sideApp",true);
                return;
            }
            if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(fileName)){
                return;
            }
            if (!isPlainFileName(fileName)) {
                return;
            }

            String localPath = getLocalPath(fileName);
            // Unlike the JSON and Bundle parsers, this task carries an empty size and -1.0 in
            // place of 0.0.
            DownloadTask task = new DownloadTask(6, localPath, downloadUrl, iconUrl, fileName, "", -1.0, showName, true);
            String callbackUrl = JSBridgeDispatcher.buildGiveUrl(appId);
            AppExtraInfo MyVenderBusiness = new AppExtraInfo();
            // The version code becomes -1 when it is missing or unparsable. The last flag is on
            // only for type 2; for example type=2 sets it true and type=3 sets it false.
            MyVenderBusiness.setInfo(
                    callbackUrl,
                    packageName,
                    "",
                    StringUtil.isEmpty(versionCode) ? -1 : parseIntOrDefault(versionCode, -1),
                    false,
                    true,
                    fallingType == 2);
            task.extra = MyVenderBusiness;

            // The task is passed on rather than returned, so the caller gets no indication of
            // whether the link was accepted.
            PluginUpdater.handleDownloadRequest(activity, task);

        } catch (NullPointerException | NumberFormatException e) {
            //Error
        }
    }

    /**
     * 约定格式 JSON 解析下载任务
     */
    public static DownloadTask parseDownloadJson(JSONObject jsonObj) {
        try {
            // getString throws when downloadurl or filename_apk is missing, and the catch below
            // turns that into null; the other fields are optional.
            String downloadUrl = jsonObj.getString("downloadurl");
            String fileName = jsonObj.getString("filename_apk");
            String showName = jsonObj.optString("softname");
            String packageName = jsonObj.optString("packagename");
            // optInt gives 0 when versioncode is absent or not numeric.
            int versionCode = jsonObj.optInt("versioncode");
            String iconUrl = jsonObj.optString("softicon");
            String apkSize = jsonObj.optString("size");
            String desc = jsonObj.optString("introduce");
            // This parser takes the callback URL directly from the JSON instead of building it
            // with buildGiveUrl.
            String callbackUrl = jsonObj.optString("callback_url");
            String versionName = jsonObj.optString("version");

            AppExtraInfo extraInfo = new AppExtraInfo();
            // The extra info is built before the file name is validated and is discarded if the
            // name is rejected.
            extraInfo.setInfo(callbackUrl, packageName, versionName, versionCode, false, true, true);

            if (!isPlainFileName(fileName)) {
                return null;
            }
            String localPath = getLocalPath(fileName);
            // The long constructor also carries version code, description and extra info, which
            // the short constructor used elsewhere sets afterwards through the extra field.
            return new DownloadTask(6, localPath, 0, downloadUrl, iconUrl, fileName, apkSize, "", "", desc, versionCode, showName, true, extraInfo);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 逐字段读取 ApkJson 解析下载任务
     */
    public static DownloadTask parseApkJson(JSONObject jsonObj, String dPathTemp) {
        try {
            String fileName = jsonObj.optString("ApkName", ""); // 文件名
            String showName = jsonObj.optString("ShowName", ""); // 显示名称
            String iconUrl = jsonObj.optString("IconUrl", ""); // 图标链接
            String apkSize = jsonObj.optString("ApkSize", ""); // 文件大小
            int versionCode = jsonObj.optInt("versioncode"); // 版本号
            String packageName = jsonObj.optString("ApkPackageName", ""); // 包名
            // A missing IsInstall defaults to "1", which means install automatically. A missing
            // Is2Manager defaults to "", which leaves that flag off.
            String isInstall = jsonObj.optString("IsInstall", "1"); // 1自动安装 其他是不安装
            String is2Manager = jsonObj.optString("Is2Manager", ""); // 1转入下载管理器
            String appId = jsonObj.optString("id", ""); // 应用id
            String versionName = jsonObj.optString("version");

            if (!isPlainFileName(fileName)) {
                return null;
            }
            String localPath = getLocalPath(fileName);

            String callbackUrl = JSBridgeDispatcher.buildGiveUrl(appId);
            AppExtraInfo MyVenderBusiness = new AppExtraInfo();
            MyVenderBusiness.setInfo(callbackUrl, packageName, versionName, versionCode, false,
                    isInstall.equals("1"), is2Manager.equals("1"));

            // The download URL comes from the dPathTemp argument, not from the JSON object.
            return new DownloadTask(6, localPath, 0, dPathTemp, iconUrl,
                    fileName, apkSize, "", "", "", versionCode, showName, true, MyVenderBusiness);
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * 从原生侧 Bundle 解析下载任务
     */
    public static DownloadTask parseBundle(Bundle bundle) {
        if (bundle == null) return null;
        try {
            // Bundle.getString returns null for absent keys, so each of these may be null.
            String downloadUrl = bundle.getString("URL");
            String fileName = bundle.getString("FileName");
            String packageName = bundle.getString("PackageName");
            String showName = bundle.getString("ShowName");
            String iconUrl = bundle.getString("IconURL");
            String apkSize = bundle.getString("ApkSize");
            // A null appId is concatenated as the text "null" in the callback URL built below.
            String appId = bundle.getString("Id");

            // Both URL and file name are mandatory; either one null or blank returns null.
            if (StringUtil.isBlank(downloadUrl) || StringUtil.isBlank(fileName)) {
                return null;
            }

            if (!isPlainFileName(fileName)) {
                return null;
            }

            String localPath = getLocalPath(fileName);
            String callbackUrl = JSBridgeDispatcher.buildGiveUrl(appId);

            AppExtraInfo extraInfo = new AppExtraInfo();
            extraInfo.setInfo(callbackUrl, packageName, "", 0, false, true, true);

            DownloadTask task = new DownloadTask(6, localPath, downloadUrl, iconUrl,
                    fileName, apkSize, 0.0, showName, true);
            task.extra = extraInfo;

            return task;
        } catch (NullPointerException e) {
            return null;
        }
    }

}
