/*
 * Static helpers that an ad click uses to leave the host app. They read installed package versions
 * and labels through PackageManager, and they build and start intents for the app store, a
 * browser, the SDK's own web view activity, an app's launcher or Wi-Fi settings. They also rewrite
 * back-URL placeholders in links. Version codes and names for the store and game-center packages
 * are kept in static fields, so a lookup that succeeds is reused for the rest of the process.
 * Every opener reads its task flags from the shared intentClearTaskFlag, which only
 * openUrlInWebView refreshes, so the other openers use the value that call last stored (false
 * before any call).
 */
package com.vivo.adsdk.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.vivo.adsdk.ads.ClickableBaseADListener;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IActionSwitch;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.common.absInterfaces.IStartActivityListener;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.BackUrlInfo;
import com.vivo.adsdk.common.web.VivoADSDKWebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class CommonHelper {
    private static final String TAG = "CommonHelper";
    private static final String APP_STORE_SCHEMA = "vivomarket";
    private static final String APP_STORE_PACKAGE = "com.bbk.appstore";
    private static final String GAME_CENTER_PACKAGE = "com.vivo.game";
    private static final String COM_VIVO_BROWSER = "com.vivo.browser";
    private static final String COM_ANDROID_BROWSER = "com.android.browser";
    public static final String PARAM = "param";
    public static final String ID = "id";
    public static final String IS_AUTO_DOWN = "is_auto_down";
    public static final String TH_NAME = "th_name";
    public static final String TH_VERSION_CODE = "th_version";
    public static final String THIRD_PARAM = "third_param";
    public static final String THIRD_ST_PARAM = "third_st_param";
    public static final String REFERRER_CLICK_TIMESTAMP_SECONDS = "referrer_click_timestamp_seconds";
    public static final String APPSTORE_PACK_NAME = "com.bbk.appstore";
    public static final String APPSTORE_DOWNLAOD_SERVICE = "com.bbk.appstore.openinterface.IServiceInterfaceV2";
    /**
     * When true, intents started from a non-Activity context get FLAG_ACTIVITY_CLEAR_TASK as well
     * as NEW_TASK. Only the start of openUrlInWebView writes this field.
     */
    private static boolean intentClearTaskFlag = false;

    /**
     * An empty value means not looked up yet. A failed lookup also leaves it empty, so the lookup
     * is tried again on the next call.
     */
    private static String appStoreVersionName = "";
    /**
     * -1 means not fetched. getVersionCode also returns -1 for a missing package, so an absent
     * store is queried again on every call, while a found version is kept until the process ends.
     */
    private static int appStoreVersionCode = -1;
    /**
     * Process-wide error flag. setSDKError is the only writer, and nothing in this class clears
     * it.
     */
    private static boolean mSDKError;
    /**
     * Same -1 caching rule as appStoreVersionCode, applied to the game-center package.
     */
    private static int gameCenterVersionCode = -1;

    public static int getAppStoreVersionCode(Context context) {
        if (appStoreVersionCode == -1) {
            appStoreVersionCode = CommonHelper.getVersionCode(context, APP_STORE_PACKAGE);

        }
        return appStoreVersionCode;
    }

    public static int getGameCenterVersionCode(Context context) {
        if (gameCenterVersionCode == -1) {
            gameCenterVersionCode = CommonHelper.getVersionCode(context, GAME_CENTER_PACKAGE);

        }
        return gameCenterVersionCode;
    }

    /**
     * Returns the installed package's versionCode. It returns -1 when the context or
     * PackageManager is null, when the package is not installed (this case is logged) or when any
     * other exception occurs (this case is silent).
     */
    public static int getVersionCode(Context context, String packageName) {
        if (context == null) {
            return -1;
        }
        PackageManager packageManager = context.getPackageManager();
        int versionCode = -1;
        if (packageManager == null) {
            return versionCode;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            VADLog.e("PackageUtil", e.getMessage());
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getAppStoreVersionName(Context context) {
        if (TextUtils.isEmpty(appStoreVersionName)) {
            appStoreVersionName = getVersionName(context, APP_STORE_PACKAGE);
        }
        return appStoreVersionName;
    }

    /**
     * Same lookup as getVersionCode but for versionName, with "" as the fallback value. Because
     * getAppStoreVersionName checks with TextUtils.isEmpty, a null or empty name causes the lookup
     * to run again.
     */
    public static String getVersionName(Context context, String packageName) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        if (packageManager == null) {
            return versionName;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            VADLog.e("PackageUtil", e.getMessage());
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 校验是否安装该App
     *
     * @param context
     * @param packageName
     */
    public static boolean isAppInstalled(Context context, String packageName) {

        // A null context or any lookup error is caught and leaves packageInfo null, which gives
        // false. Only a successful getPackageInfo counts as installed.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            VOpenLog.d(TAG, e.getMessage() + "");
        } catch (Exception e) {
            VOpenLog.d(TAG, e.getMessage() + "");
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Visible means that isShown holds (the view and all its ancestors are VISIBLE and attached)
     * and that the screen is on. With no PowerManager, a shown view counts as visible. The context
     * is used only once the view is shown, so it must be non-null in that case.
     */
    public static boolean isViewVisible(Context context, View view) {
        if (view != null && view.isShown()) {
            PowerManager pw = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pw != null) {
                VADLog.d(TAG, "The Screen is open:" + pw.isScreenOn());
                if (pw.isScreenOn()) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the package's launcher activity. A missing launch intent is logged. Any exception,
     * such as a null PackageManager or a failed start, is swallowed, so the caller cannot tell
     * whether anything opened.
     */
    public static void openApp(Context context, String packageName) {
        if (context == null) {
            return;
        }
        try {
            PackageManager localPackageManager = context.getPackageManager();
            Intent localIntent = localPackageManager.getLaunchIntentForPackage(packageName);
            if (localIntent != null) {
                context.startActivity(localIntent);
            } else {
                VADLog.e(TAG, "can not open: " + packageName + "");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns false for a null context, for a package with no launch intent (startActivitySafely
     * rejects the null intent) or when the start throws.
     */
    public static boolean openAppSafely(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        PackageManager localPackageManager = context.getPackageManager();
        Intent localIntent = localPackageManager.getLaunchIntentForPackage(packageName);
        return startActivitySafely(context, localIntent);
    }

    /**
     * Opens the store's detail page for the ad's package. The intent is restricted to
     * APP_STORE_PACKAGE and carries ad data as a String HashMap extra under PARAM.
     */
    public static void openAppStore(Context context, ADModel adModel, boolean autoDown) {
        if (context == null) {
            return;
        }
        if (adModel == null) {
            VADLog.d(TAG, "openAppStore adModel is null");
            return;
        }
        if (adModel.getAppInfo() == null || TextUtils.isEmpty(adModel.getAppInfo().getAppPackage())) {
            VADLog.d(TAG, "openAppStore appInfo is null or appPackage is null");
            return;
        }
        Intent intent = new Intent();

        // The listener edits the bare intent first. The package, data, PARAM extra and, for
        // non-Activity contexts, the flags set below replace any values it chose for those.
        IStartActivityListener iStartActivityListener = adModel.getIStartActivityListener();
        if (iStartActivityListener != null) {
            iStartActivityListener.onProcessIntent(intent);
        }

        ADAppInfo appInfo = adModel.getAppInfo();
        String id = appInfo.getAppPackage();

        Uri siteUri = new Uri.Builder().scheme(APP_STORE_SCHEMA).authority("details").
                appendQueryParameter("id", id).build();

        intent.setPackage(APP_STORE_PACKAGE);
        intent.setData(siteUri);
        // The whole map travels as one Serializable extra, so the receiver reads PARAM back as a
        // map rather than as separate extras.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(ID, String.valueOf(appInfo.getId()));  //应用id
        map.put(IS_AUTO_DOWN, autoDown ? "true" : "false");   //应用列表是否自动下载应用
        map.put(TH_NAME, "ads_self"); //第三方包名
        map.put(TH_VERSION_CODE, String.valueOf(49414)); //第三方版本号
        // The value is "" when the ad has no encrypted param. Otherwise it is the JSON built by
        // buildAppStoreThirdParam, with the install referrer merged in.
        map.put(THIRD_PARAM, buildAppStoreThirdParam(appInfo.getEncryptParam(), adModel.getInstallReferrer())); //应用商店第三方相关json数据加密
        map.put(THIRD_ST_PARAM, appInfo.getThirdStParam()); //应用商店第三方相关json数据不加密
        map.put(REFERRER_CLICK_TIMESTAMP_SECONDS, adModel.getReferrerClickTimestampSeconds());
        intent.putExtra(PARAM, map);

        // A non-Activity context has no task to start into, so NEW_TASK is needed there. Activity
        // contexts keep the intent's default flags.
        if (!(context instanceof Activity)) {
            if (intentClearTaskFlag) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            VADLog.e(TAG, "openAppStore error : " + ex.getMessage());
            return;
        }
        // The package is recorded as pending install only when the start above succeeded.
        VivoADSDKImp.getInstance().getLocalNeedInstalledAppNameList().add(id);
    }

    /**
     * 通用方式直接跳转应用商店
     *
     * @param context
     * @param packageName     包名
     * @param encryptParam    加密第三方参数
     * @param thirdStParam    不加密第三方参数
     * @param appId           id
     * @param autoDown
     * @param listener
     * @param installReferrer
     * @return
     */
    public static boolean openAppStore(Context context, String packageName, String encryptParam, String thirdStParam,
                                       String appId, boolean autoDown, IStartActivityListener listener, String installReferrer) {
        // Builds the same intent as the ADModel overload from fields the caller passes in, without
        // the referrer timestamp entry. A null context makes startActivity throw inside the try,
        // so the method returns false and records nothing.
        Intent intent = new Intent();
        if (listener != null) {
            listener.onProcessIntent(intent);
        }

        String id = packageName;

        Uri siteUri = new Uri.Builder().scheme(APP_STORE_SCHEMA).authority("details").
                appendQueryParameter("id", id).build();

        intent.setPackage(APP_STORE_PACKAGE);
        intent.setData(siteUri);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(ID, appId);
        map.put(IS_AUTO_DOWN, autoDown ? "true" : "false");
        map.put(TH_NAME, "ads_self");
        map.put(TH_VERSION_CODE, String.valueOf(49414));
        map.put(THIRD_PARAM, buildAppStoreThirdParam(encryptParam, installReferrer));
        map.put(THIRD_ST_PARAM, thirdStParam);
        intent.putExtra(PARAM, map);

        if (!(context instanceof Activity)) {
            if (intentClearTaskFlag) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

        }

        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            VADLog.e(TAG, "openAppStore error : " + ex.getMessage());
            return false;
        }
        VivoADSDKImp.getInstance().getLocalNeedInstalledAppNameList().add(packageName);
        return true;
    }

    /**
     * @param encryptParam encrypt_param对应的加密键值对字符串
     */
    private static String buildAppStoreThirdParam(String encryptParam, String installReferrer) {
        // With no encrypted params the result is "", and the install referrer is dropped as well.
        if (TextUtils.isEmpty(encryptParam)) {
            return "";
        }
        // Result shape: encryptParam {"a":"1"} with referrer r gives
        // {"encrypt_param":{"a":"1","install_referrer":"r"}}.
        JSONObject root = new JSONObject();
        try {
            String referrerKey = "install_referrer";
            // If encryptParam is not valid JSON, the outer catch runs before root is filled, so
            // the method returns "{}" rather than "".
            JSONObject encryptJsonParam = new JSONObject(encryptParam);
            try {
                // A referrer already inside encryptParam is kept. The caller's value is added only
                // when the key is absent and the value is non-empty.
                if (!encryptJsonParam.has(referrerKey) && !TextUtils.isEmpty(installReferrer)) {
                    encryptJsonParam.put(referrerKey, installReferrer);
                }
            } catch (Exception e) {
                VADLog.e(TAG, "buildAppStoreThirdParam installReferrer error", e);
            }
            root.put("encrypt_param", encryptJsonParam);
        } catch (Exception e) {
            VADLog.e(TAG, "buildAppStoreThirdParam error", e);
        }
        String thirdParam = root.toString();
        VADLog.d(TAG, "buildAppStoreThirdParam:" + thirdParam);
        return thirdParam;
    }

    /**
     * The listener is told about an H5 browser jump before any start. If both preferred browsers
     * fail, startVIVOBrowser throws and this falls back to an implicit ACTION_VIEW that any
     * handler may take. A null context makes startVIVOBrowser return quietly, so no fallback runs.
     */
    public static void openUrlInBrowser(Context context, String url, ADModel adModel, ClickableBaseADListener listener) {
        DeepLinkUtil.safelyPreJump(VivoADConstants.AdJumpType.H5_BORWSER, listener);

        try {
            startVIVOBrowser(context, url);
        } catch (Exception ex) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                if (!(context instanceof Activity)) {
                    if (intentClearTaskFlag) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }

                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfEx) {
                VADLog.w(TAG, "ActivityNotFoundException");
            } catch (Exception anfEx) {
                anfEx.printStackTrace();
            }
        }
    }

    /**
     * Tries COM_VIVO_BROWSER first, then COM_ANDROID_BROWSER when the first raises
     * ActivityNotFoundException. A failure of the second start, or any other exception from the
     * first, reaches openUrlInBrowser, which then falls back.
     */
    private static void startVIVOBrowser(Context context, String url) throws Exception {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!(context instanceof Activity)) {
            if (intentClearTaskFlag) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

        }

        try {
            intent.setData(Uri.parse(url));
            intent.setPackage(COM_VIVO_BROWSER);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setPackage(COM_ANDROID_BROWSER);
            context.startActivity(intent);
        }
    }

    /**
     * Passes no dismiss or switch action, so the web view activity starts at once.
     */
    public static void openUrlInWebView(Context context, ADModel adModel, String materialId, ClickableBaseADListener listener, boolean allowTopVideo, FeedAdParams params, String reqId) {
        openUrlInWebView(context, adModel, materialId, listener, allowTopVideo, params, reqId, null, null);
    }

    public static boolean isAndroidOAndHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static void openUrlInWebView(Context context, ADModel adModel, String materialId, ClickableBaseADListener listener, boolean allowTopVideo, FeedAdParams params, String reqId,
                                        IActionDismiss dismiss, IActionSwitch switchAction) {
        try {
            // The do/while(false) lets a null adModel break out and skip the start. By that point
            // the clear-task flag has already been refreshed and the pre-jump callback has already
            // fired.
            do {
                // Refreshes the shared flag that every opener in this class reads.
                intentClearTaskFlag = VivoADSDKImp.getInstance().isIntentClearTaskFlag();

                DeepLinkUtil.safelyPreJump(VivoADConstants.AdJumpType.H5_SDK, listener);
                if (adModel == null) break;
                // The listener, dismiss and switch actions reach the web view through static
                // fields rather than extras, so they must be set before the activity starts. The
                // listener is held weakly, so it can be collected.
                VivoADSDKWebView.startActivityListenerRef = new WeakReference<IStartActivityListener>(adModel.getIStartActivityListener());
                VivoADSDKWebView.setDismissAction(dismiss);
                VivoADSDKWebView.setSwitchAction(switchAction);
                // An explicit materialId is used as given. Otherwise top-view ads use the screen
                // material id and all other ads use the material UUID.
                if (TextUtils.isEmpty(materialId)) {
                    if (ADModel.isTopView(adModel.getFileTag())) {
                        materialId = adModel.getMaterialIdOfScreen();
                    } else {
                        materialId = adModel.getMaterialUUID();
                    }
                }

                final Intent intent = new Intent(context, VivoADSDKWebView.class);
                // The + "" turns a null reqId into the string "null" rather than leaving the extra
                // null.
                intent.putExtra("com.vivo.adsdk.ikey.REQ_ID", reqId + "");
                intent.putExtra("isVideoBox", adModel.getIsVideoBox());
                intent.putExtra("com.vivo.adsdk.ikey.ALLOW_SHOW_TOP_VIDEO", allowTopVideo);
                // The module id comes from the feed params when they are given, and from the SDK
                // instance otherwise. The packageName extra is sent only when params are given.
                if (params != null) {
                    intent.putExtra("com.vivo.adsdk.ikey.MODULE_ID", params.getModuleId() + "");
                    intent.putExtra("packageName", params.getPackageName());
                } else {
                    intent.putExtra("com.vivo.adsdk.ikey.MODULE_ID", VivoADSDKImp.getInstance().getModuleId() + "");
                }
                intent.putExtra("com.vivo.adsdk.ikey.WEB_URL", adModel.getLinkUrl());
                intent.putExtra("AD_ID", adModel.getAdUUID());
                intent.putExtra("AD_TOKEN", adModel.getToken());
                intent.putExtra("AD_POSTION_ID", adModel.getPositionID());
                intent.putExtra("AD_MATERIAL_ID", materialId);
                if (!(context instanceof Activity)) {
                    if (intentClearTaskFlag) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                intent.putExtra("ad_model", adModel);
                // With a dismiss action, the start is wrapped in a Runnable and handed, along with
                // 5, to doActionDismiss, which decides when the start runs. Without one, the
                // activity starts immediately.
                if (dismiss != null) {
                    dismiss.doActionDismiss(new Runnable() {
                        @Override
                        public void run() {
                            context.startActivity(intent);
                        }
                    }, 5);
                } else {
                    context.startActivity(intent);
                }
            } while (false);
        } catch (Exception ex) {
            // Failures are only logged, and the caller gets no signal.
            VADLog.e(TAG, "openUrlInWebView error", ex);
        }
    }

    /**
     * Every Throwable is swallowed, including the NullPointerException from a null context.
     */
    public static void openWifiSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(intent);
        } catch (Throwable th) {
        }
    }

    public static String replaceBackUrl(String urlStr, BackUrlInfo backUrlInfo) {
        if (urlStr != null && urlStr.contains("__BACKURL__") && backUrlInfo != null && !TextUtils.isEmpty(backUrlInfo.getBackUrl())) {
            try {
                urlStr = urlStr.replace("__BACKURL__", backUrlInfo.getBackUrl().contains("?") ? URLEncoder.encode(backUrlInfo.getBackUrl(), "UTF-8") : URLEncoder.encode(backUrlInfo.getBackUrl() + "?i=100", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                VADLog.e(TAG, "backUrl replace fail!", e);
            }
            // The button name goes through SubString.getSubString with 10 and is then encoded.
            // This step runs only inside the back-URL branch, never on its own.
            if (urlStr.contains("__BTN_NAME__") && !TextUtils.isEmpty(backUrlInfo.getBtnName())) {
                try {
                    String encodeBtnName = URLEncoder.encode(SubString.getSubString(backUrlInfo.getBtnName(), 10), "UTF-8");
                    urlStr = urlStr.replace("__BTN_NAME__", encodeBtnName);
                } catch (Exception e2) {
                    VADLog.e(TAG, "backUrlName replace fail!", e2);
                }
            }
            return urlStr;
        }
        return urlStr;
    }

    /**
     * Compares this thread's Looper with the main Looper. A thread with no Looper gets null and
     * therefore false.
     */
    public static boolean runOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Returns true once startActivity returns normally. Null arguments or any exception give
     * false, with a log entry.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            VOpenLog.e(TAG, "startActivitySafely, context or intent is null.");
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            VOpenLog.e(TAG, "startActivitySafely " + ex);
            return false;
        }
    }

    public static boolean isSDKError() {
        return mSDKError;
    }

    public static void setSDKError() {
        mSDKError = true;
    }

    /**
     * 获取应用名称
     *
     * @param context     上下文环境
     * @param packageName 应用包名如com.vivo.browser
     */
    public static String getAppName(Context context, String packageName) {
        // Returns the app's label from PackageManager. It returns "" for a null context, for a
        // package that is not installed or for any other error.
        if (context == null) {
            return "";
        }
        String name = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
            VOpenLog.e(TAG, "getAppName, " + e.getMessage());
        }
        return name;
    }
}
