/*
 * Static helpers that tie app reporting to one fixed platform name and key. addParamsToUrls
 * rewrites tracking URLs with device data and hands them to CacheMonitor. openMarket launches a
 * market details screen for a package, with book and ad extras. reportApp and queryApp delegate to
 * AppReportClient.report with the current user as uid, and saveApp posts app info with no feedback
 * to the caller.
 */
package app.autodownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.monitor2.CacheMonitor;
import app.util5.NetworkUtils;
import app.util2.StringUtil;

public class VivoAppDispatch extends AppReportClient {

    public static final String LOG_TAG = "VivoAppDispath";
    public static final String PLATFORM = "vivo";
    public static final String PLATFORM_KEY = "vivo_1";

    /**
     * Built lazily on the first addParamsToUrls call and reused afterwards; only the timestamp
     * entry is rewritten on later calls.
     */
    public static ArrayMap<String, String> commonParams;
    /**
     * 上报url接口
     */
    public static void addParamsToUrls(String[] urls) {
        // Null or empty arrays return before commonParams is built.
        if (urls == null || urls.length <= 0) {
            return;
        }
        String value;
        if (commonParams == null) {
            commonParams = new ArrayMap<>();
            commonParams.put("", "0");
            // Identifiers are sent as uppercase MD5 hashes, or as empty strings when unavailable.
            value = TextUtils.isEmpty(DeviceInfor.getIMEI()) ? "" : MD5.getMD5(DeviceInfor.getIMEI()).toUpperCase();
            commonParams.put("IMEI", value);
            value = TextUtils.isEmpty(DeviceInfor.getOAID()) ? "" : MD5.getMD5(DeviceInfor.getOAID()).toUpperCase();
            commonParams.put("OAID", value);
            commonParams.put("", "UNKNOWN");
            commonParams.put("", Build.VERSION.RELEASE);
            // Network type 3 selects the Wi-Fi address; every other type uses the local address.
            if (Device.getNetType() == 3) {
                commonParams.put("", NetworkUtils.getWifiIpAddress(APP.getAppContext()));
            } else {
                commonParams.put("", NetworkUtils.getLocalIpAddress());
            }
            commonParams.put("LANG", "");
            commonParams.put("WIDTH", String.valueOf(DeviceInfor.DisplayWidth()));
            commonParams.put("HEIGHT", String.valueOf(DeviceInfor.DisplayHeight()));
            value = JavascriptAction.USER_AGENT;
            // The user agent is stored with the device model text removed.
            commonParams.put("", value.replace(Build.MODEL, ""));
        }

        // 时间戳是每次都需要更新的
        commonParams.put("", String.valueOf(System.currentTimeMillis()));

        // Empty entries are skipped; each other URL is reported separately.
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                String param;
                Uri uri = Uri.parse(url);
                Set<String> keys = uri.getQueryParameterNames();
                Map<String, String> params = new ArrayMap<>();
                // Only the URL's query keys are kept. Every value is replaced from commonParams,
                // and a missing or empty one becomes UNKNOWN. Example: ?IMEI=x&LANG=y gives IMEI
                // the hashed value (or UNKNOWN when that is empty) and gives LANG UNKNOWN, since
                // LANG is stored as an empty string.
                if (keys != null && keys.size() > 0) {
                    for (String key : keys) {
                        param = commonParams.get(key);
                        if (TextUtils.isEmpty(param)) {
                            param = "UNKNOWN";
                        }
                        params.put(key, param);
                    }
                }

                // The new URL keeps everything up to and including the first '?' and appends the
                // re-encoded parameters.
                String urlNew = url.substring(0, url.indexOf("?") + 1) + Util.getUrledParamStr(params);
                CacheMonitor.getInstance().reportUrl(urlNew);
            }
        }
    }

    /**
     * Opens a market-scheme details URI for pkgName and passes the book id, the auto-download flag
     * and the third-party ad values as one extra.
     */
    public static void openMarket(Context context, String bookId, String pkgName, boolean IsAutoDown,
                                  String adThirdPartyType, String adThirdPartyAdType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = new Uri.Builder()
                .scheme("market")
                .authority("details")
                .appendQueryParameter("", pkgName)
                .build();
        intent.setPackage("");
        intent.setData(uri);

        Map<String, String> map = new HashMap<>();
        map.put("", bookId);
        map.put("is_auto_down", String.valueOf(IsAutoDown));
        map.put("th_name", "");
        map.put("th_version", Integer.toString(7215510));
        map.put("third_param", adThirdPartyType);
        map.put("third_st_param", adThirdPartyAdType);
        // The cast holds because map is created as a HashMap, which putExtra accepts as a
        // Serializable.
        intent.putExtra("param", (HashMap<String, String>) map);
        context.startActivity(intent);
    }

    /**
     * Fills in the fixed platform name and key, with the current user name as uid.
     */
    public static void reportApp(String appId, String appName, String action, String encstr, final ReportCallback callback) {
        AppReportClient.report(appId, appName, action, PLATFORM, PLATFORM_KEY, Account.getInstance().getUserName(), encstr, callback);
    }

    /**
     * Posts app info to URL_APK_SAVE; a null or empty appId sends nothing. There is no callback:
     * the reply is parsed only so that a non-JSON body is logged, and both code outcomes are
     * ignored.
     */
    public static void saveApp(String appId, String appInfo, String platform) {
        if (StringUtil.isNullOrEmpty(appId)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("appInfo", appInfo);
        params.put("platform", platform);
        params.put("", Account.getInstance().getUserName());


        HttpChannel channel = new HttpChannel();
        HttpEventListener listener = new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int event, Object msg) {
                switch (event) {
                    case 0: {

                        // 不做处理
                    }
                    break;
                    case 5: {
                        String result = (String) msg;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                // 不做处理
                            } else {
                                // 不做处理
                            }
                        } catch (JSONException e) {
                            LOG.E("log", e.getMessage(), e.getCause());
                        }
                    }
                    break;
                }
            }
        };
        channel.setListener(listener);
        String url = URL.appendURLParam(URL.URL_APK_SAVE);
        channel.postForm(url, params);
    }

    /**
     * Same as reportApp but with an empty encstr, so report leaves that field out.
     */
    public static void queryApp(String appId, String appName, String action, final ReportCallback callback) {
        AppReportClient.report(appId, appName, action, PLATFORM, PLATFORM_KEY, Account.getInstance().getUserName(), "", callback);
    }

}
