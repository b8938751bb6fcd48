/*
 * Wraps SensorsDataAPI: startup, common properties, flushing, login and named timing events. Every
 * SDK call except trackAppInstall and getIncrementId is gated by
 * PrivacyPolicyHelper.canUseBasicFunction; the timing helpers reach that gate through track. The
 * static Bundle sPageInfo holds the current page. setPageInfo replaces it when the page changes
 * and stamps the previous page as the from-page. track fills any missing or empty page and
 * from-page fields of an event from it. A lazily generated session id is shared through
 * getSessionId by the dynamic properties here and by ClientLogReporter.
 */
package app.stat;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.analytics.SAConfigOptions;
import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.analytics.SensorsDataDynamicSuperProperties;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.privacy.PrivacyPolicyHelper;
import app.stats.upload.TrackingHelper;
import app.common.HashUtil;

/**
 * 神策数据上报
 */
public class SensorsAnalytics {

    public static final String SENSOR_LOG_PATH = "/log-agent/sensorlog";
    /**
     * The URL is built once at class initialization from URL.URL_LOG_V2 plus the path.
     */
    public static final String SENSOR_LOG_URL = URL.URL_LOG_V2 + SENSOR_LOG_PATH;


    /**
     * 页面上一级来源参数
     */
    public static final String FROM_PAGE = LogParamKeys.FROM_PAGE;
    public static final String FROM_PAGE_TYPE = LogParamKeys.FROM_PAGE_TYPE;
    public static final String FROM_PAGE_KEY = LogParamKeys.FROM_PAGE_KEY;
    /**
     * 页面参数
     */
    public static final String PAGE = LogParamKeys.PAGE;
    public static final String PAGE_TYPE = LogParamKeys.PAGE_TYPE;
    public static final String PAGE_KEY = LogParamKeys.PAGE_KEY;
    public static final String CLASS_HASH = LogParamKeys.CLASS_HASH;
    /**
     * Every missing or blank page field resolves to this value.
     */
    public static final String NONE_VALUE = "none";

    /**
     * 页面数据
     */
    public static Bundle sPageInfo;

    /**
     * 参数缺失或为空时，用当前页面数据补全
     *
     * @param json 日志信息
     * @param key  kv
     * @throws Exception
     */
    public static void putDefaultParam(JSONObject json, String key) throws Exception {
        // A present, non-empty value is kept. An empty or absent one takes the sPageInfo value, so
        // {"page":""} with a current page of "shelf" becomes {"page":"shelf"}, and with no such
        // entry it becomes "none".
        if (json.has(key)) {
            String value = json.getString(key);
            if (TextUtils.isEmpty(value)) {
                json.put(key, getBundleString(sPageInfo, key));
            }
        } else {
            json.put(key, getBundleString(sPageInfo, key));
        }
    }

    /**
     * session id
     */
    public static volatile String sSessionId;
    /**
     * The lock serves only the double-checked generation in getSessionId. Because sSessionId is
     * volatile, the unlocked check sees an id written by another thread.
     */
    public final static Object sSessionLock = new Object();

    /**
     * 产生上报user session ID
     */
    public static void generateSessionId() {
        try {
            // The id is the MD5 hex of a random UUID plus the current millis. If hashing throws,
            // the unhashed concatenation is used, so the id is non-empty either way.
            sSessionId = HashUtil.md5Hex(UUID.randomUUID().toString() + System.currentTimeMillis());
        } catch (Exception e) {
            sSessionId = UUID.randomUUID().toString() + System.currentTimeMillis();
        }
    }

    public static String getBundleString(Bundle bundle, String key) {
        if (bundle != null && !TextUtils.isEmpty(key)) {
            // A missing key or a null value yields the "none" default. A whitespace-only value
            // also yields "none", while other values come back untrimmed, so " a " stays " a ".
            String value = bundle.getString(key, NONE_VALUE);
            if (!TextUtils.isEmpty(value.trim())) {
                return value;
            }
        }
        return NONE_VALUE;
    }

    /**
     * 获取自增id
     */
    public static long getIncrementId() {
        try {
            return com.torbedor.analytics.SensorsDataAPI.getIncrementId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 means the SDK call threw.
        return -1;
    }

    /**
     * 获取user session ID
     */
    public static String getSessionId() {
        // The first check skips locking once an id exists. The second check, under the lock, makes
        // two racing threads generate a single id. After clearSessionId, the next call makes a new
        // one.
        if (TextUtils.isEmpty(sSessionId)) {
            synchronized (sSessionLock) {
                if (TextUtils.isEmpty(sSessionId)) {
                    generateSessionId();
                }
            }
        }
        return sSessionId;
    }

    /**
     * 初始化
     *
     * @param app
     */
    public static void initSensorsData(Application app) {
        LOG.D("PrivateAggrement", "initSensorsData : " + PrivacyPolicyHelper.canUseBasicFunction());
        if (!PrivacyPolicyHelper.canUseBasicFunction()) {
            return;
        }

        SAConfigOptions saConfigOptions = new SAConfigOptions(SENSOR_LOG_URL);
        // The flush interval is 15 * 1000 = 15000 ms, and the cache cap is 32 * 1024 * 1024 =
        // 33,554,432 bytes.
        saConfigOptions.setAutoTrackEventType(3)
                .enableLog(false)
                .enableJavaScriptBridge(false)
                .setFlushBulkSize(100)
                .setFlushInterval(15 * 1000)
                .setMaxCacheSize(32 * 1024 * 1024L)
                .enableTrackScreenOrientation(false);
        com.torbedor.analytics.SensorsDataAPI.startWithConfigOptions(app, saConfigOptions);
        // The common properties are registered only after the SDK has started with these options.
        registerPublicParams();
    }

    /**
     * 真正是否开启网络诊断，默认关闭
     *
     * @return
     */
    public static boolean isNetWarnEnabled() {
        // Either store holding true enables it; both default to false.
        return SPHelper.getInstance().getBoolean("net_warn_key", false) || SPHelperTemp.getInstance().getBoolean("net_warn_key", false);
    }

    /**
     * 是否在同一个页面
     */
    public static boolean isSamePage(Bundle nextData) {
        // sPageInfo must be non-null here; setPageInfo ensures that before calling.
        if (nextData.containsKey(CLASS_HASH) && sPageInfo.containsKey(CLASS_HASH)) {
            String nextClassHash = nextData.getString(CLASS_HASH);
            String prevClassHash = sPageInfo.getString(CLASS_HASH);
            return nextClassHash.equals(prevClassHash);
        }

        // The three values are concatenated and compared. Missing keys default to "empty" on the
        // next side but "none" on the previous side. So a Bundle lacking all three
        // ("emptyemptyempty") never matches an empty sPageInfo ("nonenonenone").
        StringBuilder next = new StringBuilder();
        next.append(nextData.getString(PAGE_TYPE, "empty"));
        next.append(nextData.getString(PAGE, "empty"));
        next.append(nextData.getString(PAGE_KEY, "empty"));

        StringBuilder prev = new StringBuilder();
        prev.append(sPageInfo.getString(PAGE_TYPE, NONE_VALUE));
        prev.append(sPageInfo.getString(PAGE, NONE_VALUE));
        prev.append(sPageInfo.getString(PAGE_KEY, NONE_VALUE));
        return next.toString().equals(prev.toString());
    }

    /** ------------------------------------------------- 下面是SDK提供的接口 --------- */

    /**
     * 注册公共属性
     */
    public static void registerPublicParams() {
        LOG.D("PrivateAggrement", "registerPublicParams : " + PrivacyPolicyHelper.canUseBasicFunction());
        if (!PrivacyPolicyHelper.canUseBasicFunction()) {
            return;
        }

        try {
            // 静态公共参数
            JSONObject json = new JSONObject();
            // Only version_code is static here; everything else comes from the dynamic provider
            // below.
            json.put("version_code", String.valueOf(7215510));


            com.torbedor.analytics.SensorsDataAPI.sharedInstance().registerSuperProperties(json);
        } catch (JSONException e) {
            LOG.e(e);
        }
        // 动态公共参数
        com.torbedor.analytics.SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new com.torbedor.analytics.SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                // The SDK calls this provider, so login state, device ids, $time and session_id
                // are read when it asks. Any exception is logged and null is returned.
                try {
                    JSONObject json = new JSONObject();
                    json.put("channel_id", Device.CHANNEL_ID);
                    json.put("is_login", PluginRely.isLoginSuccess());
                    json.put("device_id", TrackingHelper.getDeviceId(BEvent.getAppContext()));
                    json.put("app_platform", Device.APP_PLATFORM);
                    json.put("inner_version", Device.APP_UPDATE_VERSION);
                    json.put("zy_login_id", Account.getInstance().getUserName());
                    json.put("oaid", DeviceInfor.getOAID());
                    json.put("vaid", DeviceInfor.VAID);
                    json.put("app_id", DeviceInfor.getPackageName());
                    json.put("brand", Build.BRAND);

                    // $time comes from DATE.getFixedTimeStamp rather than the device clock call
                    // used elsewhere.
                    json.put("$time", new Date(DATE.getFixedTimeStamp()));
                    json.put("session_id", getSessionId());
                    return json;
                } catch (Exception e) {
                    LOG.e(e);
                }
                return null;
            }
        });

    }

    /**
     * 立即发出一次数据
     */
    public static void flushSensorData() {
        LOG.D("PrivateAggrement", "sendSensorDataNow : " + PrivacyPolicyHelper.canUseBasicFunction());
        if (!PrivacyPolicyHelper.canUseBasicFunction()) {
            return;
        }
        com.torbedor.analytics.SensorsDataAPI.sharedInstance().flush();
    }

    /**
     * 同步发出数据
     */
    public static void flushSensorDataSync() {
        LOG.D("PrivateAggrement", "sendSensorDataNowSync : " + PrivacyPolicyHelper.canUseBasicFunction());
        if (!PrivacyPolicyHelper.canUseBasicFunction()) {
            return;
        }
        com.torbedor.analytics.SensorsDataAPI.sharedInstance().flushSync();
    }

    /**
     * 设置登录 ID，为空时忽略
     */
    public static void setLoginId(String loginId) {
        LOG.D("PrivateAggrement", "setLoginId , " + loginId + " : " + PrivacyPolicyHelper.canUseBasicFunction());
        if (!PrivacyPolicyHelper.canUseBasicFunction()) {
            return;
        }
        // An empty id leaves any current login untouched.
        if (TextUtils.isEmpty(loginId)) {
            return;
        }
        com.torbedor.analytics.SensorsDataAPI.sharedInstance().login(loginId);
    }

    /**
     * 更新页面信息
     *
     * @param nextData
     * @return false当 next == prev 为同页面，不需要进行跳转埋点操作
     */
    public static boolean setPageInfo(Bundle nextData) {
        // A null Bundle throws rather than being ignored.
        if (nextData == null) {
            throw new RuntimeException("setPageInfo params bundle is null,pls check!!!");
        }
        if (sPageInfo == null) {
            sPageInfo = new Bundle();
        }

        // On the same page, neither sPageInfo nor nextData is modified.
        if (isSamePage(nextData)) {
            return false;
        }
        // The outgoing page becomes the from-page of nextData; moving from page "shelf" to "store"
        // stores from_page "shelf". nextData itself then becomes sPageInfo, so later edits to that
        // Bundle by the caller change the current page.
        nextData.putString(FROM_PAGE_TYPE, sPageInfo.getString(PAGE_TYPE, NONE_VALUE));
        nextData.putString(FROM_PAGE, sPageInfo.getString(PAGE, NONE_VALUE));
        nextData.putString(FROM_PAGE_KEY, sPageInfo.getString(PAGE_KEY, NONE_VALUE));
        sPageInfo = nextData;
        return true;
    }

    public static void trackAppInstall() {
        try {
            // This call is not behind the privacy check; exceptions are only logged.
            com.torbedor.analytics.SensorsDataAPI.sharedInstance().trackAppInstall(null);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * dev_Download_Chapter
     */
    public static void trackDownloadChapter(int bookId, int chapterId, long duration) {
        // Zero or negative durations are dropped; the other timing helpers apply the same rule.
        if (duration <= 0) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("book_id", bookId);
            // book_type comes from TrackingHelper.pendingState, not from a parameter.
            json.put("book_type", TrackingHelper.pendingState);
            json.put("chapter_id", chapterId);

            json.put("duration", duration);
            track("dev_Download_Chapter", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /*dev_Download_Drm*/
    public static void trackDownloadDrm(String bookId, String chapterId, long diffTime, boolean isCartoon) {
        if (diffTime <= 0) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("book_id", bookId);
            json.put("chapter_id", chapterId);
            json.put("is_cartoon", isCartoon);
            json.put("duration", diffTime);

            track("dev_Download_Drm", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * dev_Jump_To_Landing_Page
     */
    public static void trackLandingPage(String launchType, String landingPageName, long duration) {
        if (TextUtils.isEmpty(launchType) || TextUtils.isEmpty(landingPageName)) {
            return;
        }

        if (duration <= 0) {
            return;
        }

        // pageStartTime is reset before the event is built. is_create_app is true when
        // TrackingHelper.pageDuration is non-zero.
        TrackingHelper.pageStartTime = 0;
        JSONObject json = new JSONObject();
        try {
            json.put("launch_type", launchType);
            json.put("landing_page_name", landingPageName);
            json.put("is_create_app", TrackingHelper.pageDuration != 0);

            json.put("duration", duration);

            track("dev_Jump_To_Landing_Page", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * dev_Jump_To_Readpage
     */
    public static void trackReadPage(String bookId, String bookType, long duration, String toReadSource, boolean isCartoon) {
        if (TextUtils.isEmpty(toReadSource) || duration <= 0) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("book_id", bookId);
            json.put("book_type", bookType);
            json.put("is_cartoon", isCartoon);
            // The tab text is added only when the source is exactly "bookstore".
            if ("bookstore".equals(toReadSource)) {
                json.put("tab", PluginRely.getCurrentTabText());
            }
            json.put("to_read_source", toReadSource);

            json.put("duration", duration);
            // is_try_listener is always false from this path.
            json.put("is_try_listener", false);

            track("dev_Jump_To_Readpage", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * dev_Jump_To_Bookshelf_When_Nonet
     */
    public static void trackBookshelfNoNet(long duration) {
        if (duration <= 0) {
            return;
        }

        // Like trackLandingPage, this resets pageStartTime and derives is_create_app from
        // pageDuration.
        TrackingHelper.pageStartTime = 0;
        JSONObject json = new JSONObject();
        try {
            json.put("is_create_app", TrackingHelper.pageDuration != 0);
            json.put("duration", duration);

            track("dev_Jump_To_Bookshelf_When_Nonet", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 发出埋点统一方法
     *
     * @param eventName 事件英文名
     * @param json      日志信息
     */
    public static void track(String eventName, JSONObject json) {
        if (!PrivacyPolicyHelper.canUseBasicFunction()) {
            return;
        }

        if (TextUtils.isEmpty(eventName) || json == null) {
            return;
        }
        // An empty Bundle makes putDefaultParam fill "none" when no page has been set yet.
        if (sPageInfo == null) {
            sPageInfo = new Bundle();
        }

        try {
            // 补全页面参数，已有的值优先
            putDefaultParam(json, FROM_PAGE_KEY);
            putDefaultParam(json, FROM_PAGE);
            putDefaultParam(json, FROM_PAGE_TYPE);

            putDefaultParam(json, PAGE);
            putDefaultParam(json, PAGE_TYPE);
            putDefaultParam(json, PAGE_KEY);

            // json.get cannot fail on PAGE or FROM_PAGE here, because putDefaultParam has just
            // ensured both keys.
            LOG.D("UpLoadEvent", eventName + " , " + json.get(SensorsAnalytics.PAGE) + " , " + json.get(SensorsAnalytics.FROM_PAGE) + " , " + json);

            com.torbedor.analytics.SensorsDataAPI.sharedInstance().track(eventName, json);
        } catch (Exception e) {
            // Any exception drops the event after printing the stack trace.
            e.printStackTrace();
        }
    }


    /**
     * 清空session id，下次获取时重新生成
     */
    public static void clearSessionId() {
        // The volatile write makes the next getSessionId call on any thread generate a fresh id.
        sSessionId = null;
    }
}
