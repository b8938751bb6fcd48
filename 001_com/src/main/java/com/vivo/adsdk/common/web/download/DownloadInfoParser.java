/*
 * Turns JSON strings handed over by a web page into download data. parseDownloadInfo reads an
 * object shaped like {"info":{"appInfo":{...},"stat":{...}}}. It copies app fields into a
 * PackageData and statistics fields into that object's third-party parameter map, then wraps the
 * result in a PendingInstall. getSilentDownloadState and getJsCallback each read one field from
 * other payloads. The private helpers return null or -1 for an absent key, so a missing field read
 * through them does not abort parsing, while a present but mistyped field throws and the public
 * method's catch takes over.
 */
package com.vivo.adsdk.common.web.download;

import android.text.TextUtils;

import com.bbk.appstore.openinterface.PackageData;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.VOpenLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadInfoParser {
    /**
     * Every failure path returns a freshly constructed PendingInstall, discarding any fields
     * already filled into the one being built.
     */
    public static AppDownloadManager.PendingInstall parseDownloadInfo(String install, ADModel addModel) {
        VOpenLog.d("AppDownLoadManager", "dl info=" + install);
        if (TextUtils.isEmpty(install)) {
            return new AppDownloadManager.PendingInstall();
        }
        AppDownloadManager.PendingInstall pending = new AppDownloadManager.PendingInstall();
        try {
            PackageData data = new PackageData();
            pending.packageData = data;

            // slice data from info
            JSONObject infoObj = (JSONObject) new JSONTokener(install).nextValue();
            // getJSONObject throws when "info", "appInfo" or "stat" is missing, so these three
            // objects are mandatory, unlike the fields read through the helpers.
            JSONObject packageData = infoObj.getJSONObject("info");

            // app info
            JSONObject appInfo = packageData.getJSONObject("appInfo");
            // The numeric helpers give -1 for an absent key, so a payload without "size" leaves
            // mTotalSize at -1. A present but non-numeric value throws and aborts the whole parse.
            data.mId = getLongIfPresent(appInfo, "id");
            data.mPackageName = getStringIfPresent(appInfo, "package_name");
            data.mDownloadUrl = getStringIfPresent(appInfo, "download_url");
            data.mIconUrl = getStringIfPresent(appInfo, "icon_url");
            data.mTotalSize = getLongIfPresent(appInfo,"size");
            try {
                // With no version_code the helper returns null and parseInt throws
                // NumberFormatException. Catching it here leaves only mVersionCode unset and lets
                // the remaining fields still be read; a value such as "12a" takes the same path.
                data.mVersionCode = Integer.parseInt(getStringIfPresent(appInfo, "version_code"));
            } catch (NumberFormatException e) {
                VOpenLog.w("AppDownLoadManager", "stringToPackageData parseInt  " + e.getMessage());
            }
            data.mVersionName = getStringIfPresent(appInfo, "version_name");
            data.mOffical = getIntIfPresent(appInfo, "offical");
            data.mTitleZh = getStringIfPresent(appInfo, "title_zh");
            data.mTitleEn = getStringIfPresent(appInfo, "title_en");
            data.mScore = getIntIfPresent(appInfo, "score");
            data.mRatersCount = getIntIfPresent(appInfo, "raters_count");

            // stat info
            JSONObject stat = packageData.getJSONObject("stat");
            data.mModuleId = getStringIfPresent(stat, "module_id");

            // Absent stat keys put null values into mThirdParams. Several keys are renamed on the
            // way, e.g. stat "cfrom" becomes "th_cfrom_page" and "channel_ticket" becomes
            // "th_channel".
            data.mThirdParams.put("cp", getStringIfPresent(stat, "cp"));
            data.mThirdParams.put("cpdps", getStringIfPresent(stat, "cpdps"));
            data.mThirdParams.put("th_cfrom_page", getStringIfPresent(stat, "cfrom"));
            data.mThirdParams.put("th_pn", getStringIfPresent(stat, "th_pn"));
            data.mThirdParams.put("th_ver", getStringIfPresent(stat, "th_ver"));
            data.mThirdParams.put("th_trace", getStringIfPresent(stat, "th_trace"));
            data.mThirdParams.put("th_channel", getStringIfPresent(stat, "channel_ticket"));
            data.mThirdParams.put("aidl_param", getStringIfPresent(stat, "encryptParam"));
            // thirdParams add install_referrer, falling back to the model's referrer
            String installReferrer = getStringIfPresent(stat, "install_referrer");
            // The page's referrer wins, and only an empty or missing one falls back to the ad
            // model's. Example: a stat without install_referrer and a model referrer "r1" stores
            // "r1". If both are empty, neither the referrer nor the click timestamp is added.
            if (TextUtils.isEmpty(installReferrer)) {
                installReferrer = addModel.getInstallReferrer();
            }
            if (!TextUtils.isEmpty(installReferrer)) {
                data.mThirdParams.put("install_referrer", installReferrer);
                data.mThirdParams.put("referrer_click_timestamp_seconds", addModel.getReferrerClickTimestampSeconds());
            }
            pending.name = getStringIfPresent(stat, "app_state");
        } catch (Exception e) {
            // Any exception, including a ClassCastException or one thrown while reading the model,
            // discards the partly filled result and returns a new PendingInstall.
            VOpenLog.w("AppDownLoadManager", "stringToPackageData failed " + e.getMessage());
            return new AppDownloadManager.PendingInstall();
        }
        return pending;
    }

    /**
     * Expects a JSON array whose first element is an object. Example:
     * [{"isSupportSilentDownload":1}] gives 1, and [{}] gives -1 from the helper. Empty input,
     * "[]" or invalid JSON gives 0, because the exception is logged and result keeps its initial
     * value.
     */
    public static int getSilentDownloadState(String info) {
        int result = 0;
        if(TextUtils.isEmpty(info)){
            VOpenLog.w("AppDownLoadManager", "js info is null");
            return result;
        }
        try {
            JSONObject info0 = new JSONArray(info).getJSONObject(0);
            result = DownloadInfoParser.getIntIfPresent(info0, "isSupportSilentDownload");
        } catch (Exception e) {
            VOpenLog.w("AppDownLoadManager", "getSilentDownState failed "+e);
        }
        return result;
    }

    /**
     * A null json or absent key yields null rather than throwing, which lets parseDownloadInfo
     * treat every appInfo and stat field as optional.
     */
    private static String getStringIfPresent(JSONObject json, String key) throws JSONException {
        if (json != null && json.has(key)) {
            return json.getString(key);
        }
        return null;
    }

    /**
     * -1 marks an absent key, so a stored value of -1 cannot be told apart from a missing one.
     */
    private static long getLongIfPresent(JSONObject json, String key) throws JSONException {
        if (json != null && json.has(key)) {
            return json.getLong(key);
        }
        return -1;
    }

    /**
     * Reads the top-level "callback" string. It returns null for empty input, a missing key, or
     * input that is not a JSON object; the last case comes through the caught ClassCastException
     * or JSONException.
     */
    public static String getJsCallback(String info) {
        if (TextUtils.isEmpty(info)) {
            VOpenLog.w("AppDownLoadManager", "callBack js info is null");
            return null;
        }
        String callback = null;
        try {
            // get callback from info
            JSONObject infoObj = (JSONObject) new JSONTokener(info).nextValue();
            callback = getStringIfPresent(infoObj, "callback");
        } catch (Exception e) {
            VOpenLog.w("AppDownLoadManager", "getJsCallBack failed  " + e);
        }
        return callback;
    }

    /**
     * Uses the same -1 sentinel as getLongIfPresent; getSilentDownloadState passes this -1
     * straight through to its caller.
     */
    private static int getIntIfPresent(JSONObject json, String key) throws JSONException {
        if (json != null && json.has(key)) {
            return json.getInt(key);
        }
        return -1;
    }
}
