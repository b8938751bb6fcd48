/*
 * Static-only helper that keeps tracking state in shared static fields and builds report data from
 * it. initSession resets the per-launch flags and fills timeTag, isFirst and the launch source
 * (launchKey, bookId, traceId) from the launching Intent. getBaseParams later reads those same
 * fields, so its values depend on initSession having run. The other methods gather app and device
 * details into the clientData map and compute MD5 signatures over parameters. They also build
 * reading-page JSON events sent through PluginRely.trackSensorEvent. isEnabledForDevice gates
 * reporting on privacy consent and a configured list of network types.
 */
package app.stats.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.collection.ArrayMap;

import app.raldero.RaldeRoResponse;
import app.privacy.PrivacyPolicyHelper;
import app.bookshelf.SchemeUtil;
import app.util2.StringUtil;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import upload.Topics;

/**
 * 埋点tag助手，用与获取各种静态标签参数
 */
public final class TrackingHelper {

    public static final int TYPE_NONE = 0x0;
    public static final int TYPE_ONE = 0x1;
    public static final int TYPE_TWO = 0x2;
    public static final int TYPE_THREE = 0x3;

    /**
     * Set by initIsFirst to "1" when the stored version preference is empty and "0" otherwise; it
     * stays null until then, and getBaseParams sends it as is_first.
     */
    public static String isFirst;

    // 启动来源：表格/push/网页/其他app
    public static String launchKey = "";
    // book id
    public static String bookId;
    // trace id
    public static String traceId;
    /**
     * getSimNumber sets this to an empty string when no serial is available or lookup fails; it is
     * not written anywhere else shown here.
     */
    public static String simNumber;
    /**
     * Random per-session tag created by initTimeTag and sent as time_tag by getBaseParams.
     */
    public static String timeTag;

    /**
     * resetState sets these start times to 0; readDuration and pageDuration are not reset there or
     * in initSession.
     */
    public static long sessionStartTime;
    public static long pageStartTime;
    public static long readStartTime;
    public static long readDuration;
    public static long pageDuration;

    /**
     * Changed only by setSource when both values are valid, and cleared by resetState and
     * initSession.
     */
    public static long sourceId;
    public static String sourceName;

    /**
     * -1 is the value that resetState restores.
     */
    public static int pendingState = -1;
    /**
     * initialized, keepBackShown and popupShown are all set to false at the start of initSession.
     */
    public static boolean initialized;
    public static boolean keepBackShown;
    public static boolean popupShown;

    /**
     * Although public, the constructor always throws, so the class can only be used through its
     * static members.
     */
    public TrackingHelper() {
        throw new AssertionError();
    }

    /**
     * 当前设备是否是支持上报的设备
     *
     * @return
     */
    public static boolean isEnabledForDevice() {
        // Both consent checks must pass before the network type is looked at; failing either one
        // returns false whatever the network is.
        if (!SPHelperTemp.getInstance().getBoolean("KEY_PRIVACY_ACTION", false)) {
            return false;
        }
        if (!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
            return false;
        }

        // The setting "-1" allows every network type.
        if (Config.DEFAULT_NETWORK_TYPE.equals("-1")) {
            return true;
        }

        // Example: with a setting of "1,3", a net type of 3 gives "3", which matches the second
        // entry, so the result is true; a net type of 2 matches nothing and gives false.
        String deviceCode = String.valueOf(Device.getNetType());
        String[] types = Config.DEFAULT_NETWORK_TYPE.split(",");
        // split drops trailing empty strings, so the length is 0 only when the setting contains
        // nothing but commas; in that case the whole setting is compared with deviceCode.
        int length = types == null ? 0 : types.length;

        if (length == 0) {
            return Config.DEFAULT_NETWORK_TYPE.equalsIgnoreCase(deviceCode);
        }

        for (int i = 0; i < length; i++) {
            if (types[i].equalsIgnoreCase(deviceCode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 重置阅读相关的计时与来源状态
     */
    public static void resetState() {
        // Clears only the timing and source fields; launch data, timeTag and isFirst stay as they
        // are.
        sessionStartTime = 0;
        pageStartTime = 0;
        sourceId = 0;
        sourceName = null;
        pendingState = -1;
        readStartTime = 0;
    }

    public static void initTimeTag() {
        try {
            // MD5 of a random UUID joined with the current millis, giving a new tag each call; if
            // hashing throws, the previous timeTag is kept.
            TrackingHelper.timeTag = MD5.getMD5(UUID.randomUUID().toString() + System.currentTimeMillis());
        } catch (Exception e) {
            LOG.e(e);
        }
    }


    /**
     * 阅读页 - 书籍加持-弹出
     *
     * @param activity
     * @param book
     */
    public static void trackKeepBackPopup(Activity_RalvoLia_TXT activity, RaldeRoResponse.DetainmentBook book) {
        try {
            // A null result means there is no reader fragment or current book, and then no event
            // is sent. The empty position makes the builder add book_id instead of button.
            JSONObject object = TrackingHelper.buildBookReadingEvent(activity, "586", book, "");
            if (object == null) {
                return;
            }
            PluginRely.trackSensorEvent("popup_Readpage_KeepBack_Window", object);
        } catch (Exception ignored) {
        }
    }

    /**
     * 阅读页 - 书籍加持-点击
     *
     * @param activity
     * @param book
     * @param button
     */
    public static void trackKeepBackClick(Activity_RalvoLia_TXT activity, RaldeRoResponse.DetainmentBook book, String button) {
        try {
            // The button text is passed as position, so the builder first writes button as the
            // book name; the next line then replaces it with the real button text.
            JSONObject object = TrackingHelper.buildBookReadingEvent(activity, "587", book, button);
            object.put("button", button);
            PluginRely.trackSensorEvent("click_Readpage_KeepBack_Window", object);
        } catch (Exception ignored) {
        }
    }


    /**
     * 参数签名
     *
     * @param p
     * @param retImei
     * @return
     */
    public static String signParams(Map<String, String> p, String retImei) {
        // Keys are sorted in natural String order, and pairs with an empty key or null value are
        // left out. The value whose key equals retImei is reversed. Example: {b="2", a="xy"} with
        // retImei "a" gives "a=yx&b=2", which is then MD5-hashed.
        List<String> keyArray = new ArrayList<String>(p.keySet());
        Collections.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (String key : keyArray) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            String val = p.get(key);

            if (val == null)
                continue;

            // The '&' is added only once a pair has been written, so skipped entries leave no
            // empty separators.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=");

            if (key.equals(retImei)) {
                sb.append(new StringBuffer(val).reverse());
            } else {
                sb.append(val);
            }
        }
        return MD5.getMD5(sb.toString());
    }

    /**
     * 生成当前session id
     *
     * @param context
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String generateSessionId(Context context) {
        String sessionId = "unknown";
        try {
            sessionId = "";
            // Builds twelve digits of two-digit year, month, day, hour, minute and second,
            // followed by the random number zero-padded to six digits. The result is then hashed
            // together with the user name.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so 1 is added to get 1 to 12.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            Random r = new Random(System.currentTimeMillis());
            int number = Math.abs(r.nextInt());
            // Keeps only the last six digits so %06d produces a fixed-width tail.
            number = number % 1000000;
            sessionId = String.format("%02d%02d%02d%02d%02d%02d%06d", year % 100, month, day, hour, minute, second, number);
            sessionId = MD5.getMD5(Account.getInstance().getUserName() + "_" + sessionId);
            LOG.d("sessionId::" + sessionId);
        } catch (Exception e) {
            sessionId = "unknown";
            LOG.e("generateSession::" + e);
        } finally {
            // Runs even after a failure, so the stored session_id is either the new hash or
            // "unknown".
            SPHelperTemp.getInstance().setString("session_id", sessionId);
        }
        return sessionId;
    }

    /**
     * get App package name
     *
     * @param pContext
     * @return package name
     */
    public static String getAppPackage(Context pContext) {
        return pContext.getPackageName();
    }

    /**
     * get App name
     *
     * @param context
     * @return app name
     */
    public static String getAppName(Context context) {
        String applicationName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // Returns an empty string when the package lookup fails.
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (final PackageManager.NameNotFoundException e) {
            LOG.e("Could not get app name");
        }
        return applicationName;
    }

    /**
     * 获取客户端静态信息
     *
     * @return 静态参数列表
     */
    public static ArrayMap<String, String> getClientData() {
        String package_name = TrackingHelper.getAppPackage(BEvent.getAppContext());
        int version_code = TrackingHelper.getVersionCode(BEvent.getAppContext());
        String version_name = TrackingHelper.getVersionName(BEvent.getAppContext());
        String dis_resolution = TrackingHelper.getResolution(BEvent.getAppContext());
        // getImei and getDeviceId below both read DeviceInfor.getDeviceId, so imei and device_id
        // carry the same value unless one of the calls fails.
        String device_id = TrackingHelper.getImei(BEvent.getAppContext());
        if (TextUtils.isEmpty(device_id)) {
            // Each call with no id adds one to the persistent imei_count_key counter and sets
            // imei_key to false; a non-empty id sets imei_key to true but leaves the counter
            // alone.
            int count = SPHelperTemp.getInstance().getInt("imei_count_key", 0);
            SPHelperTemp.getInstance().setInt("imei_count_key", ++count);
            SPHelperTemp.getInstance().setBoolean("imei_key", false);
        } else {
            SPHelperTemp.getInstance().setBoolean("imei_key", true);
        }
        String utdid = TrackingHelper.getDeviceId(BEvent.getAppContext());
        String sim_type = getSimType(BEvent.getAppContext());
        String sim_num = TrackingHelper.getSimNumber(BEvent.getAppContext());
        int netType = DeviceInfor.getNetworkCodeFull(BEvent.getAppContext());

        // Every call reads all values fresh; the topic entry names where the map is routed.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", "clientData");
        map.put("package_name", package_name);
        map.put("app_version", Device.APP_UPDATE_VERSION);
        map.put("device_id", utdid);
        map.put("user_id", Account.getInstance().getUserName());
        map.put("rgt", "7");
        map.put("channel_id", Device.CHANNEL_ID);
        map.put("channel_id2", "");
        map.put("channel_inner", "");
        map.put("os_version", android.os.Build.VERSION.RELEASE);
        map.put("app_platform", Device.APP_PLATFORM);
        map.put("resolution", dis_resolution);
        map.put("network", netType + "");
        map.put("version_code", version_code + "");
        map.put("version_name", version_name);
        map.put("device_manufacturer", android.os.Build.MANUFACTURER);
        map.put("device_brand", android.os.Build.BRAND);
        map.put("device_model", android.os.Build.MODEL);
        map.put("imei", device_id);
        map.put("phone_apn", sim_type);
        // A null serial is sent as an empty string rather than left out.
        map.put("sim_num", sim_num == null ? "" : sim_num);
        map.put("phone_num", "");
        map.put("topic", Topics.USER_CLIENT_DATA);
        return map;
    }

    public static String getClientDataSign(Context context) {
        try {
            String version_name = Device.APP_UPDATE_VERSION;
            String channel_id = Device.CHANNEL_ID;
            int version_code = TrackingHelper.getVersionCode(context);
            String userName = Account.getInstance().getUserName();
            // Concatenates with no separators; for example, version "A", channel "B", code 5 and
            // user "u" hash "AB5u". An empty account name falls back to the stored UserName
            // preference, and any exception gives "".
            return MD5.getMD5(version_name + channel_id + version_code + (TextUtils.isEmpty(userName) ? SPHelper.getInstance().getString("UserName", "") : userName));
        } catch (Exception e) {
            LOG.e("Could not get clientdata sign");
            return "";
        }
    }

    /**
     * 构建阅读页书籍加持埋点数据
     *
     * @param activity
     * @param id
     * @param book
     * @return
     * @throws Exception
     */
    public static JSONObject buildBookReadingEvent(Activity_RalvoLia_TXT activity, String id, RaldeRoResponse.DetainmentBook book, String position) throws Exception {
        JSONObject jo = new JSONObject();
        // Returns null without throwing when the activity, its fragment or the current book item
        // is missing.
        if (activity == null || activity.getRalvoLiaFragment() == null) {
            return null;
        }
        RalvoLiaFragment fragment = activity.getRalvoLiaFragment();
        BookItem item = fragment.currentBookItem();
        if (item == null) {
            return null;
        }
        jo.put("pointId", id);
        jo.put("page", "阅读器");
        jo.put("block", "none");
        jo.put("position", "none");
        // A status of 0 maps to the ongoing label, and any other value maps to the completed
        // label.
        jo.put("book_type", item.mBookOverStatus == 0 ? "连载中" : "已完结");

        JSONArray jsonArray = new JSONArray();

        JSONObject object = new JSONObject();
        // The inner try catches errors in the book fields, so a failure here still adds an empty
        // object to bookInfo instead of aborting the event.
        try {
            object.put("book_id", book.bookId);
            object.put("book_name", book.name);
            object.put("grade", book.tagRating); // 评分
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonArray.put(object);
        jo.put("bookInfo", jsonArray);

        jo.put("chapter", fragment.getChapterName());
        jo.put("page_type", "reading");
        jo.put("page_key", fragment.getBookId2());
        jo.put("book_name", fragment.getBookName());
        jo.put("tg", fragment.bookType);
        jo.put("progress", item.mReadPercent);
        jo.put("cid", fragment.getChapterId());
        jo.put("from_page_key", "");
        jo.put("from_page", "");
        jo.put("from_page_type", "");
        // An empty position adds book_id from the fragment; otherwise it adds button set to the
        // book name, which callers may replace.
        if (TextUtils.isEmpty(position)) {
            jo.put("book_id", fragment.getBookId2());
        } else {
            jo.put("button", fragment.getBookName());
        }

        return jo;
    }

    /**
     * get device id
     *
     * @param pContext
     * @return device id
     */
    public static String getDeviceId(Context pContext) {
        String deviceId = "";
        try {
            // Any exception leaves the empty string as the result.
            deviceId = DeviceInfor.getDeviceId();
        } catch (Exception e) {
            LOG.e("Could not get device id");
        }
        return deviceId;
    }

    /**
     * 默认参数
     *
     * @return
     */
    public static Map<String, Object> getBaseParams() {
        // is_first and time_tag are always put, even when null, so initSession should run first.
        // launch_key, bookid and traceid are added only when they are non-empty, and operate_time
        // is the current millis as a string.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("is_first", isFirst);
        params.put("time_tag", timeTag);
        params.put("operate_time", System.currentTimeMillis() + "");
        if (!TextUtils.isEmpty(launchKey)) {
            params.put("launch_key", launchKey);
        }
        if (!TextUtils.isEmpty(bookId)) {
            params.put("bookid", bookId);
        }
        if (!TextUtils.isEmpty(traceId)) {
            params.put("traceid", traceId);
        }
        return params;
    }

    /**
     * get device imei
     *
     * @param pContext
     * @return imei
     */
    public static String getImei(Context pContext) {
        String imei = "";
        try {
            imei = DeviceInfor.getDeviceId();
        } catch (Exception e) {
            LOG.e("Could not get IMEI:", e);
        }
        return imei;
    }

    /**
     * * get app version code
     *
     * @param context
     * @return app version code
     */
    public static Integer getVersionCode(Context context) {
        // Returns -1 when the lookup fails; callers that store it in an int unbox it.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            LOG.e("Could not get versionCode:", e);
        }
        return versionCode;
    }

    /**
     * get app version name
     *
     * @param context
     * @return app version name
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            LOG.e("Could not get versionName:", e);
        }
        return versionName;
    }

    /**
     * resolution
     *
     * @param context
     * @return resolution
     */
    public static String getResolution(Context context) {
        // Reports the full physical size through getRealMetrics, called by reflection. Any
        // exception, including a missing window service, falls back to getMetrics, which gives
        // "0x0" when nothing was filled in.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Display defaultDisplay = wm.getDefaultDisplay();
            defaultDisplay.getMetrics(dm);

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            Method mGetRawH = Class.forName("android.view.Display")
                    .getMethod("getRealMetrics", DisplayMetrics.class);
            mGetRawH.invoke(defaultDisplay, realDisplayMetrics);

            // The larger side always comes first, so orientation does not matter: a display 1080
            // wide and 2340 tall gives "2340x1080".
            return String.format(Locale.US, "%dx%d",
                    Math.max(realDisplayMetrics.widthPixels,
                            realDisplayMetrics.heightPixels),
                    Math.min(realDisplayMetrics.widthPixels,
                            realDisplayMetrics.heightPixels));
        } catch (Exception e) {
            return String.format(Locale.US, "%dx%d",
                    Math.max(dm.widthPixels, dm.heightPixels),
                    Math.min(dm.widthPixels, dm.heightPixels));
        }

    }

    /**
     * 获取 sim 卡的信息
     *
     * @param context
     * @return
     */
    public static String getSimNumber(Context context) {
        try {
            // Returns the cached serial directly.
            if (!StringUtil.isEmpty(DeviceInfor.simSerial)) {
                return DeviceInfor.simSerial;
            } else {
                simNumber = "";
                return "";
            }
        } catch (Exception e) {
            LOG.e("Could not get Sim netCode:", e);
            simNumber = "";
            return "";
        }
    }

    /**
     * get phone sim type
     */
    public static String getSimType(Context context) {
        try {
            // Any exception gives "2".
            return DeviceInfor.getOperatorCode();
        } catch (Exception e) {
            LOG.e("Could not get Sim netCode:", e);
            return "2";
        }
    }

    /**
     * get date int
     *
     * @param time
     * @return date int
     */
    public static int toDateInt(long time) {
        CharSequence dateFormat = "yyyyMMdd";
        // -1 means "now". The result is an eight-digit int formed from the year, month and day
        // digits, in that order.
        if (time == -1L) {
            return Integer.parseInt(DateFormat.format(dateFormat, new Date())
                    .toString());
        }
        return Integer.parseInt(DateFormat.format(dateFormat, new Date(time))
                .toString());

    }

    /**
     * @param params
     * @return 拼接的url
     */
    public static String buildQueryString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder(10);

        // 先清空
        builder.setLength(0);

        // Null entries, empty keys and null values are skipped. Only values are URL-encoded, so
        // for example {a="x y"} gives "a=x+y".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            builder.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
        }
        String query = builder.toString();
        // With no pairs written, the result is "" instead of a lone separator.
        if (query.length() < 1) {
            return "";
        }

        // Strips the trailing '&' that follows the last pair.
        return query.substring(0, query.length() - 1);
    }

    /**
     * 初始化一些必要的参数
     *
     * @param intent
     */
    public static void initSession(Intent intent) {
        // Flags and source are cleared first, then timeTag, isFirst and the launch source are
        // filled in that order. The start times are not touched here.
        initialized = false;
        keepBackShown = false;
        popupShown = false;

        sourceName = null;
        sourceId = 0;
        TrackingHelper.initTimeTag();
        TrackingHelper.initIsFirst();
        TrackingHelper.parseIntentSource(intent);
    }

    /**
     * 初始化是否第一次打开
     */
    public static void initIsFirst() {
        try {
            // If reading the preference throws, isFirst keeps its previous value.
            isFirst = (TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", "")) ? "1" : "0");
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 解析启动Intent的来源
     */
    public static void parseIntentSource(Intent intent) {
        try {
            // Clearing first means a null intent or an exception leaves all three fields null, so
            // launchKey is null rather than "".
            launchKey = null;
            bookId = null;
            traceId = null;
            if (intent == null) {
                return;
            }
            // Checks run in priority order: the fromPush extra gives "push", no data URI gives
            // "table", and a URI with a supported scheme uses its "from" query or else "scheme".
            // Any other URI leaves launchKey null.
            if (intent.getBooleanExtra("fromPush", false)) {
                launchKey = "push";
            } else {
                Uri data = intent.getData();
                if (data == null) {
                    launchKey = "table";
                } else {
                    String scheme = data.getScheme();
                    String path = data.getPath();

                    if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(path)) {
                        if (SchemeUtil.isSupportedScheme(scheme)) {
                            launchKey = Util.getQueryParameter(data, "from", "");
                            if (TextUtils.isEmpty(launchKey)) {
                                launchKey = "scheme";
                            }
                            // bookid is read only for these three paths and defaults to "-1";
                            // traceid is read for any supported scheme and defaults to "".
                            if (path.equals("/showdetail") || path.equals("/downloadbook") || path.equals("/readbook")) {
                                bookId = Util.getQueryParameter(data, "bookid", "-1");
                            }
                            traceId = Util.getQueryParameter(data, "traceid", "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 设置当前阅读会话来源
     *
     * @param pId
     * @param pName
     */
    public static void setSource(long pId, String pName) {
        // Calls with a non-positive id or an empty name are ignored, so the previous source is
        // kept.
        if (pId > 0 && !TextUtils.isEmpty(pName)) {
            sourceId = pId;
            sourceName = pName;
        }
    }
}
