/*
 * Static helpers for push messages. They turn incoming payloads (a Bundle, plain JSON, or Base64
 * text of DES-encrypted JSON) into PushItem objects, and handlePush sends each parsed item to
 * PushManager2 according to its action code. The device id is stored twice, in SPHelper under
 * YUNBA_CID_KEY and in a hidden file in the backup directory, and the read and write methods keep
 * the two in step. Subscribed and unsubscribed tag lists are stored as JSON strings in SPHelper,
 * and each load method reads the layout its save method writes. checkDailyPushLimit keeps a
 * per-day counter in SPHelperTemp, and isPushTimeAllowed blocks night hours.
 */
package app.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, and timeFormat is the only static field that is not final.
 */
public class PushHelper {

    public static final String APP_TAG = "iReader";

    public static final String CID_KEY_NAME = "PUSH_CID_KEY";
    public static final String USER_KEY_NAME = "PUSH_USER_KEY";
    public static final String P2_KEY_NAME = "PUSH_P2";
    public static final String P3_KEY_NAME = "PUSH_P3";
    // 主动请求时间的时间key
    public static final String TIME_REQ_KEY = "PUSH_TIME_REQ";
    // 免打扰模式key
    public static final String SILENT_TIME_KEY = "PUSH_SILENT_TIME";
    // 拉取刷新的key
    public static final String REFRESH_PULL_KEY = "push_refresh_pull";
    public static final String REFRESH_VALUE = "refresh";
    /**
     * SPHelperTemp key whose value has the form day-count, for example "D-3" for three pushes
     * counted on day D. checkDailyPushLimit reads and rewrites it.
     */
    public static final String NUM_MAX_DAY_KEY = "push_num_max_day";
    /**
     * Cap used by checkDailyPushLimit. The counter starts at 1 and grows while it is below this,
     * so exactly 20 calls per day return true.
     */
    public static final int MAX_DAILY_PUSH = 20;

    /**
     * SPHelper key for the device id. readYunbaDeviceId falls back to it, and saveYunbaCid and
     * clearYunbaCid keep it in step with the backup file.
     */
    public static final String YUNBA_CID_KEY = "PUSH_YUNBA_CID_KEY";
    public static final String YUNBA_USER_KEY = "PUSH_YUNBA_USER_KEY";
    public static final String YUNBA_P2_KEY = "PUSH_YUNBA_P2";
    public static final String YUNBA_P3_KEY = "PUSH_YUNBA_P3";
    public static final String YUNBA_CID_NAME = "yunba_cid";
    public static final String YUNBA_GET_CID_ACTION = "io.yunba.android.GETCID";

    public static final int DEFAULT_FLAG = 1;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_THREE = 3;
    /**
     * handlePush compares these as strings against PushItem.mPushAction, so "7" and "8" match but
     * "07" does not.
     */
    public static final int ACTION_TYPE_SEVEN = 7;
    public static final int ACTION_TYPE_EIGHT = 8;
    public static final int ACTION_TYPE_SIX = 6;
    public static final String PUSH_REMOVE_ACTION = "com.torbedor.iReader.push.remove";
    public static final int NO_VALUE = -1000;
    public static final String BU_REMOVE_PF_KEY = "PUSH_BU_REMOVE_PF";
    public static final String BU_NUM_PF_KEY = "PUSH_BU_NUM_PF";

    /**
     * formatTime creates this on first use, and every later call then shares it.
     */
    public static SimpleDateFormat timeFormat;

    /**
     * Both the backup file and the preference must be cleared. readYunbaDeviceId rewrites the file
     * from the preference when the file is missing or empty, and it returns the file's content
     * when the file is present, so clearing only one of them brings the id back.
     */
    public static void clearYunbaCid() {
        String backupDir = PATH.getBackupDir();
        String fileName = backupDir + ".yunba_device_id";
        File file = new File(fileName);
        if (file.exists()) {
            FILE.delete(fileName);
        }
        SPHelper.getInstance().setString(YUNBA_CID_KEY, "");
    }

    /**
     * <pre>
     * 默认的tags：t1 ~ t6，值均为空
     *
     * t1 {"ireader", ""}
     * t2 {"android", ""}
     * t4 {版本号, ""}
     * t5 {userName, ""}
     * t6 {Umeng appkey, ""}
     * </pre>
     */
    public static ArrayList<TextPair> createDefaultTags() {
        // Builds the six names t1 through t6 in that order, each with an empty value.
        // createTagByName gives the filled-in value for any one of them.
        ArrayList<TextPair> tagsList = new ArrayList<TextPair>();

        // t1
        TextPair tag1 = new TextPair();
        tag1.first = "t1";
        tag1.second = "";
        tagsList.add(tag1);

        // t2
        TextPair tag2 = new TextPair();
        tag2.first = "t2";
        tag2.second = "";
        tagsList.add(tag2);

        // t3
        TextPair tag3 = new TextPair();
        tag3.first = "t3";
        tag3.second = "";
        tagsList.add(tag3);


        // t4,  版本号
        TextPair tag4 = new TextPair();
        tag4.first = "t4";
        tag4.second = "";
        tagsList.add(tag4);

        // t5,  用户名称，userName
        TextPair tag5 = new TextPair();
        tag5.first = "t5";
        tag5.second = "";
        tagsList.add(tag5);

        // t6  umeng manual AppKey
        TextPair tag6 = new TextPair();
        tag6.first = "t6";
        tag6.second = "";
        tagsList.add(tag6);

        return tagsList;
    }

    /**
     * Copies only pushId, title and content, and other PushItem fields keep their defaults. A null
     * bundle gives null, and any exception while reading is logged and also gives null.
     */
    public static PushItem parsePushFromBundle(Bundle bundle) {
        PushItem pushItem = null;
        try {
            if (bundle != null) {
                pushItem = new PushItem();
                pushItem.mPushID = bundle.getString("pushId");
                pushItem.mPushTitle = bundle.getString("title");
                pushItem.mPushContent = bundle.getString("content");
            }
        } catch (Exception e) {
            LOG.e(e);
            pushItem = null;
        }

        return pushItem;
    }

    /**
     * Reads a flat object where msg is the content and the book fields sit at the top level, the
     * layout parseAnisPush builds into mPushData. Missing keys become "" or 0 through the opt
     * getters, and a nested data object comes back as its JSON text. Empty input gives null
     * without a log, and malformed JSON is logged and gives null.
     */
    public static PushItem parsePushItemFromJson(String jsonStr) {
        PushItem item = null;
        JSONObject parserObj = null;
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                item = new PushItem();
                parserObj = new JSONObject(jsonStr);
                item.mPushID = parserObj.optString("id");
                item.mPushTitle = parserObj.optString("title");
                item.mPushContent = parserObj.optString("msg");
                item.mPushData = parserObj.optString("data");
                item.mStartTime = parserObj.optLong("starttime");
                item.mEndTime = parserObj.optLong("endtime");
                item.mBookName = parserObj.optString("book_name");
                item.mBookId = parserObj.optString("book_id");
                item.mType = parserObj.optInt("type");
            }

        } catch (Exception e) {
            LOG.e(e);
            item = null;
        }

        return item;
    }

    /**
     * Reads the UMENG_APPKEY entry from this package's manifest meta-data. Returns null when the
     * meta-data block or the key is absent, or when the lookup throws, after logging the error.
     */
    public static String getUmengAppKey() {
        String packageName = APP.getAppContext().getPackageName();
        String appKey = null;

        try {
            ApplicationInfo appInfo = APP.getAppContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    appKey = metaData.getString("UMENG_APPKEY");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(e);
        } catch (Exception e) {
            LOG.e(e);
        }
        return appKey;
    }

    /**
     * Joins the file's lines with no separator, so an id written across lines comes back as one
     * string. When the file is absent, unreadable or empty, it uses the value under YUNBA_CID_KEY
     * and writes it back to the file. writeYunbaDeviceId ignores "", so no empty file is made when
     * both sources are empty, and the result is then "".
     */
    public static String readYunbaDeviceId() {
        String backupDir = PATH.getBackupDir();
        String fileName = backupDir + ".yunba_device_id";
        File file = new File(fileName);
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String yunbaCidStr = "";
        if (file.exists()) {
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                String lineStr = "";
                while (null != (lineStr = bufferedReader.readLine())) {
                    yunbaCidStr += lineStr;
                }

            } catch (FileNotFoundException ex) {
                LOG.e(ex);
            } catch (Exception e) {
                LOG.e(e);
            } finally {
                // Closing in finally releases the reader even when readLine throws partway
                // through.
                FILE.close(fileReader);
                FILE.close(bufferedReader);
            }
        }

        if (TextUtils.isEmpty(yunbaCidStr)) {
            yunbaCidStr = SPHelper.getInstance().getString(YUNBA_CID_KEY, "");
            writeYunbaDeviceId(yunbaCidStr);
        }

        return yunbaCidStr;
    }

    /**
     * create tag by name
     */
    public static TextPair createTagByName(String tagName) {
        // Any other name, including null, returns null. t1 and t2 get fixed words, t3 the channel
        // id, t4 the update version, t5 the current account's user name and t6 the manifest app
        // key, which itself may be null.
        TextPair tempPair = null;
        if ("t1".equals(tagName)) {
            tempPair = new TextPair();
            tempPair.first = tagName;
            tempPair.second = "ireader";
        } else if ("t2".equals(tagName)) {
            tempPair = new TextPair();
            tempPair.first = tagName;
            tempPair.second = "android";
        } else if ("t3".equals(tagName)) {
            tempPair = new TextPair();
            tempPair.first = tagName;
            tempPair.second = Device.CHANNEL_ID;
        } else if ("t4".equals(tagName)) {
            tempPair = new TextPair();
            tempPair.first = tagName;
            tempPair.second = Device.APP_UPDATE_VERSION;
        } else if ("t5".equals(tagName)) {
            tempPair = new TextPair();
            tempPair.first = tagName;
            tempPair.second = Account.getInstance().getUserName();
        } else if ("t6".equals(tagName)) {
            tempPair = new TextPair();
            tempPair.first = tagName;
            tempPair.second = getUmengAppKey();
        }
        return tempPair;
    }

    /**
     * load tag subscribed
     */
    public static ArrayList<TextPair> loadSubscribedTags() {
        // Reads the layout written by saveSubscribedTags. For example,
        // {"data":[{"key":"t1","yunvalue":"ireader"}]} yields one pair t1/ireader, and a missing
        // or empty preference yields an empty list.
        ArrayList<TextPair> subscribedList = new ArrayList<TextPair>();
        String subInfoJson = SPHelper.getInstance().getString("yunba_Subinfo", "");
        if (TextUtils.isEmpty(subInfoJson)) {
            return subscribedList;
        }

        try {
            JSONObject jsonObject = new JSONObject(subInfoJson);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) {
                return subscribedList;
            }

            int tagCount = jsonArray.length();

            JSONObject tagItem = null;
            for (int i = 0; i < tagCount; i++) {
                // Entries that are not JSON objects are skipped. A missing key or yunvalue becomes
                // "" rather than dropping the entry.
                tagItem = jsonArray.optJSONObject(i);
                if (tagItem != null) {
                    TextPair tag = new TextPair();
                    tag.first = tagItem.optString("key", "");
                    tag.second = tagItem.optString("yunvalue", "");

                    subscribedList.add(tag);
                    tag = null;
                    tagItem = null;
                }
            }

            return subscribedList;
        } catch (JSONException e) {
            LOG.e(e);
        }


        return subscribedList;
    }

    public static ArrayList<String> loadUnsubscribedList() {
        // Reads the {"data":[{"value":...}]} layout written by saveUnsubscribedList and returns
        // the value strings in stored order. Entries whose value is empty or missing are dropped,
        // and absent or malformed text gives an empty list.
        ArrayList<String> unsubscribedList = new ArrayList<String>();
        String unsubInfoJson = SPHelper.getInstance().getString("yunba_unSubinfo", "");
        if (TextUtils.isEmpty(unsubInfoJson)) {
            return unsubscribedList;
        }

        try {
            JSONObject jsonObject = new JSONObject(unsubInfoJson);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) {
                return unsubscribedList;
            }

            int tagCount = jsonArray.length();

            JSONObject tagItem = null;
            for (int i = 0; i < tagCount; i++) {
                tagItem = jsonArray.optJSONObject(i);
                if (tagItem != null) {
                    String tagValue = tagItem.optString("value", "");
                    if (!TextUtils.isEmpty(tagValue)) {
                        unsubscribedList.add(tagValue);
                        tagValue = null;
                    }

                    tagItem = null;
                }
            }

            return unsubscribedList;
        } catch (JSONException e) {
            LOG.e(e);
        }

        return unsubscribedList;
    }

    // ANIS 自定义推送
    public static void handlePush(String content, String deviceID) {
        // Treats content as Base64 text of DES-encrypted JSON. deviceID is passed on as the
        // manufacturer string and ends up in mPushExtralStr. When parsing fails, nothing is
        // recorded or shown.
        PushItem pushItem = parsePushMessage(content, deviceID, true);
        Context appContext = APP.getAppContext();

        try {
            if (pushItem != null) {
                String pushId = pushItem.mPushID;
                // The event carries the id from the backup file or preference, not the deviceID
                // argument.
                String deviceId = readYunbaDeviceId();
                HashMap<String, String> tempMap = new HashMap<String, String>();
                tempMap.put("pushid", pushId);
                tempMap.put("type", "anis");
                tempMap.put("deviceId", deviceId);
                // The event is sent for every parsed push before the action is checked, so a push
                // is counted even when its action only stores data.
                BEvent.event("push", tempMap);
                // Dispatch by action text: "7" stores data, "2", "8" and "9" go to their
                // PushManager2 handlers, and anything else is shown as a notification.
                if (pushItem.mPushAction.equals(String.valueOf(ACTION_TYPE_SEVEN))) {
                    // Nothing is shown for this action. The data string is only kept in
                    // SPHelperTemp under REFRESH_PULL_KEY, where a later pull can read it.
                    SPHelperTemp.getInstance().setString(PushHelper.REFRESH_PULL_KEY, pushItem.mPushData);
                }else if (pushItem.mPushAction.equals(String.valueOf(2))){
                    PushManager2.getInstance().doAction2Push(appContext, pushItem);
                }else if (pushItem.mPushAction.equals(String.valueOf(ACTION_TYPE_EIGHT))){
                    PushManager2.getInstance().doAction8Push2(appContext, pushItem);
                }else if (pushItem.mPushAction.equals(String.valueOf(9))){
                    PushManager2.getInstance().handlePushData(appContext , pushItem);
                }else{
                    // Any other action, including "" when the payload has no action, falls through
                    // to showPush.
                    PushManager2.getInstance().showPush(appContext, pushItem);
                }
            }
        } catch (Exception e) {
            // Failures in the event call or any handler are only logged, and handlePush returns
            // normally.
            LOG.e(e);
        }

    }

    /**
     * Each true result counts one push, so call it once per push. Worked example on day D: the
     * stored value "D-19" becomes "D-20" and the call returns true, then the next call sees 20,
     * returns false and leaves the value unchanged. A value from another day resets it to "D-1".
     */
    public static boolean checkDailyPushLimit() {
        boolean result = true;
        try {
            String lastPushText = SPHelperTemp.getInstance().getString(NUM_MAX_DAY_KEY, "");
            int dayValue = Util.getCurrDate();
            if (TextUtils.isEmpty(lastPushText)) {
                // The first call ever counts as today's first push.
                lastPushText = dayValue + "-" + "1";
                SPHelperTemp.getInstance().setString(NUM_MAX_DAY_KEY, lastPushText);
            } else {
                // Text without a dash, or with parts that are not numbers, throws here. The catch
                // logs it and the method returns true, leaving the stored text unchanged.
                String[] textArray = lastPushText.split("-");
                int dailyDay = Integer.valueOf(textArray[0]).intValue();
                int dailyCount = Integer.valueOf(textArray[1]).intValue();
                if (dayValue == dailyDay) {
                    if (dailyCount < MAX_DAILY_PUSH) {
                        lastPushText = dayValue + "-" + (dailyCount + 1);
                        SPHelperTemp.getInstance().setString(NUM_MAX_DAY_KEY, lastPushText);
                    } else {
                        result = false;
                    }

                } else {
                    // Any different day, earlier or later, restarts the count at 1.
                    lastPushText = dayValue + "-" + "1";
                    SPHelperTemp.getInstance().setString(NUM_MAX_DAY_KEY, lastPushText);
                }
            }

        } catch (Exception e) {
            LOG.e(e);
        }
        return result;
    }

    // ANIS 自定义推送
    public static PushItem parseAnisPush(String content) {
        // Parses unencrypted JSON. Empty input or a JSON error gives null, and missing keys become
        // "" or 0.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        JSONObject parserObj = null;
        PushItem pushItem = null;

        try {
            parserObj = new JSONObject(content);
            pushItem = new PushItem();
            pushItem.mPushID = parserObj.optString("id", "");
            pushItem.mPushTitle = parserObj.optString("title", "");
            pushItem.mPushContent = parserObj.optString("msg", "");
            pushItem.mPushAction = parserObj.optString("action", "");
            pushItem.mScenePushId = parserObj.optString("scenePushId", "");
            pushItem.mStrategyId = parserObj.optString("strategyId", "");
            pushItem.mGoBackType = parserObj.optString("goBack", "");
            pushItem.mGoBackBookId = parserObj.optString("bookId", "");
            pushItem.mPushSign = parserObj.optInt("sign");
            pushItem.mPushNotify = parserObj.optInt("notify");
            pushItem.mStartTime = parserObj.optLong("starttime");
            pushItem.mEndTime = parserObj.optLong("endtime");
            // Fixed at 3, the same value parsePushMessage uses when show is absent.
            pushItem.mPushNet = 3;
            pushItem.mShowRed = parserObj.optInt("show_red" , 0);
            JSONObject dataObj = parserObj.optJSONObject("data");
            if (dataObj != null) {
                pushItem.mBookId = dataObj.optString("book_id");
                pushItem.mBookName = dataObj.optString("book_name");
                pushItem.mType = dataObj.optInt("type");
                // Top-level fields are copied into the data object and overwrite any keys of the
                // same name. mPushData thus becomes one flat JSON string in the layout
                // parsePushItemFromJson reads.
                dataObj.put("id", pushItem.mPushID);
                dataObj.put("title", pushItem.mPushTitle);
                dataObj.put("msg", pushItem.mPushContent);
                dataObj.put("starttime", pushItem.mStartTime);
                dataObj.put("endtime", pushItem.mEndTime);
                dataObj.put("book_id", pushItem.mBookId);
                dataObj.put("book_name", pushItem.mBookName);
                dataObj.put("type", pushItem.mType);
                // Without a data object, mPushData and the book fields keep their defaults.
                pushItem.mPushData = dataObj.toString();
            }
        } catch (JSONException e) {
            LOG.E("log", e.getMessage(), e.getCause());
            pushItem = null;
        } catch (Exception e) {
            LOG.e(e);
            pushItem = null;
        }
        return pushItem;
    }

    /**
     * With isEncry false, content is parsed as plain JSON. Empty content, or any failure in
     * decoding, decrypting or parsing, gives null.
     */
    public static PushItem parsePushMessage(String content, String manufacturerType, boolean isEncry) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        JSONObject parserObj = null;
        PushItem pushItem = null;

        try {
            if (isEncry) {
                // Base64 decode, then DES decrypt, then build a string with the default charset. A
                // bad input at any step lands in the generic catch below.
                byte[] decryText = BASE64.decode(content);
                byte[] decryByte = Util.desDecrypt(decryText, "YOUR_DES_KEY");
                String decryptStr = new String(decryByte);
                LOG.E("pushDebug", "解密后数据:" + decryptStr);
                LOG.E("pushDebug", "call stack : " + Log.getStackTraceString(new Throwable()));
                LOG.E("pushDebug", "processName "+ APP.getProcessName());
                parserObj = new JSONObject(decryptStr);
            } else {
                LOG.E("pushDebug", "原始的数据:" + content);
                parserObj = new JSONObject(content);
            }
            pushItem = new PushItem();
            pushItem.mPushID = parserObj.optString("id", "");
            pushItem.mPushTitle = parserObj.optString("title", "");
            pushItem.mPushContent = parserObj.optString("msg", "");
            pushItem.mPushIconURL = parserObj.optString("url", "");
            pushItem.mPushAction = parserObj.optString("action", "");
            pushItem.mScenePushId = parserObj.optString("scenePushId", "");
            pushItem.mStrategyId = parserObj.optString("strategyId", "");
            pushItem.mGoBackType = parserObj.optString("goBack", "");
            pushItem.mGoBackBookId = parserObj.optString("bookId", "");
            pushItem.mPushInvaidTime = parserObj.optString("time" , "");
            pushItem.mShowRed = parserObj.optInt("show_red", 0);

            // show defaults to "3", and a numeric JSON value such as 2 is read as "2".
            // Integer.valueOf throws on text that is not a number, such as "x", and the generic
            // catch then returns null.
            String strShow = parserObj.optString("show", "3");
            String templateType = parserObj.optString("type", "");
            boolean iconType = TextUtils.isEmpty(templateType);
            pushItem.mPushNet = Integer.valueOf(strShow);
            JSONObject jsonObject = parserObj.optJSONObject("style");
            JSONObject dataObj = parserObj.optJSONObject("data");

            // setStyle receives the raw type string, which may be "", and the style object, which
            // may be null.
            pushItem.setStyle(templateType, jsonObject);

            // mPushData keeps the whole data object as JSON text. mPushCustomData keeps its
            // businessJson field, which is "" when missing.
            if (dataObj != null) {
                pushItem.mPushData = dataObj.toString();
                pushItem.mPushCustomData = dataObj.optString("businessJson");
            }
            // A null manufacturerType leaves mPushExtralStr at its default.
            if (manufacturerType != null) {
                pushItem.mPushExtralStr = manufacturerType;
            }

        } catch (JSONException e) {
            LOG.E("log", e.getMessage(), e.getCause());
            pushItem = null;
        } catch (Exception e) {
            LOG.E("log", e.getMessage(), e.getCause());
            pushItem = null;
        }
        return pushItem;
    }

    /**
     * Returns the top-level url value. Empty input, a missing key or malformed JSON give "", and
     * only JSONException is logged.
     */
    public static String getPushUrlFromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }

        String resultUrl = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            resultUrl = jsonObject.optString("url", "");
        } catch (JSONException e) {
            LOG.e(e);
        } catch (Exception e) {
        }
        return resultUrl;
    }

    /**
     * Gives the same result as getPushUrlFromJson, but it also logs exceptions that are not
     * JSONException.
     */
    public static String getUrlFromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }

        String resultUrl = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            resultUrl = jsonObject.optString("url", "");
        } catch (JSONException e) {
            LOG.e(e);
        } catch (Exception e) {
            LOG.e(e);
        }
        return resultUrl;
    }

    /**
     * True only when status reads as "0". optString turns a numeric 0 into "0", so {"status":0}
     * and {"status":"0"} both pass. A missing status, "00" or bad JSON give false.
     */
    public static boolean isStatusOk(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        boolean isOk = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String statusString = jsonObject.optString("status", "");
            if (!TextUtils.isEmpty(statusString) && statusString.equalsIgnoreCase("0")) {
                isOk = true;
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        return isOk;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long stamp) {
        String timeStr = "";
        try {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("HH:mm");
            }
            timeStr = timeFormat.format(stamp);
        } catch (Exception e) {
            LOG.e(e);
        }

        return timeStr;
    }

    /**
     * Writes the id to the preference and to the backup file, so readYunbaDeviceId finds it in
     * either. An empty or null id is ignored and leaves both unchanged.
     */
    public static void saveYunbaCid(String yunbaCid) {
        if (!TextUtils.isEmpty(yunbaCid)) {
            SPHelper.getInstance().setString(PushHelper.YUNBA_CID_KEY, yunbaCid);
            writeYunbaDeviceId(yunbaCid);
        }
    }

    /**
     * Replaces the file's content with the id and no trailing newline. Write errors are logged,
     * not passed to the caller. An empty id returns early, so an existing file is never blanked
     * here.
     */
    public static void writeYunbaDeviceId(String yunbaCid) {
        if (TextUtils.isEmpty(yunbaCid)) {
            return;
        }

        String backupDir = PATH.getBackupDir();
        String fileName = backupDir + ".yunba_device_id";
        File file = new File(fileName);
        BufferedWriter bufferWriter = null;
        try {
            bufferWriter = new BufferedWriter(new FileWriter(file));
            bufferWriter.write(yunbaCid);
            bufferWriter.flush();
        } catch (IOException e) {
            LOG.e(e);
        } finally {
            if (bufferWriter != null) {
                try {
                    bufferWriter.close();
                } catch (IOException e) {
                    LOG.e(e);
                }
            }
        }
    }

    /**
     * Stores the pairs under yunba_Subinfo as {"data":[{"key":first,"yunvalue":second},...]},
     * replacing the previous list. A null or empty list returns early and keeps the previously
     * stored list.
     */
    public static void saveSubscribedTags(ArrayList<TextPair> subscribeTags) {
        if (subscribeTags == null || subscribeTags.size() == 0) {
            return;
        }

        JSONObject jsonDataObject = null;
        try {
            jsonDataObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject tempObject = null;
            int i = 0;

            for (TextPair tag : subscribeTags) {
                tempObject = new JSONObject();
                // Putting a null second removes the key, so a tag whose value was null, such as t6
                // without an app key, loads back with "".
                tempObject.put("key", tag.first);
                tempObject.put("yunvalue", tag.second);
                // The explicit index keeps entries in list order, and loadSubscribedTags returns
                // them in that order.
                jsonArray.put(i, tempObject);
                tempObject = null;
                i += 1;
            }

            jsonDataObject.put("data", jsonArray);
            jsonArray = null;
        } catch (JSONException e) {
            LOG.e(e);
            jsonDataObject = null;
        } catch (Exception e) {
            LOG.e(e);
            jsonDataObject = null;
        }

        if (jsonDataObject != null && !TextUtils.isEmpty(jsonDataObject.toString())) {
            SPHelper.getInstance().setString("yunba_Subinfo", jsonDataObject.toString());
        }
    }

    /**
     * Unlike saveSubscribedTags, a null or empty list clears the stored text to "", which
     * loadUnsubscribedList reads as an empty list.
     */
    public static void saveUnsubscribedList(ArrayList<String> unsubscribedList) {
        if (unsubscribedList == null || unsubscribedList.size() == 0) {
            SPHelper.getInstance().setString("yunba_unSubinfo", "");
            return;
        }

        JSONObject jsonDataObject = null;
        try {
            jsonDataObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject tempObject = null;
            int i = 0;

            for (String tag : unsubscribedList) {
                tempObject = new JSONObject();
                // A null string removes the key and leaves an empty entry, which
                // loadUnsubscribedList then skips.
                tempObject.put("value", tag);
                jsonArray.put(i, tempObject);
                tempObject = null;
                i += 1;
            }

            jsonDataObject.put("data", jsonArray);
            jsonArray = null;
        } catch (JSONException e) {
            LOG.e(e);
            jsonDataObject = null;
        } catch (Exception e) {
            LOG.e(e);
            jsonDataObject = null;
        }

        if (jsonDataObject != null) {
            LOG.E("pushDebug", "jsonDataObject.toString():"+jsonDataObject.toString());
            SPHelper.getInstance().setString("yunba_unSubinfo", jsonDataObject.toString());
        }
    }

    /**
     * Blocks from 22:00 through 07:59 on the device's local clock: hour 21 gives true, 22 or 3
     * give false, and 8 gives true. If reading the calendar throws, the result stays true.
     */
    public static boolean isPushTimeAllowed() {
        boolean isAllow = true;
        try {
            Calendar calendar = Calendar.getInstance();
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            if (hours >= 22 && hours <= 24) {
                isAllow = false;
            }

            if (hours >= 0 && hours < 8) {
                isAllow = false;
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        return isAllow;
    }

    /**
     * Appends the three values as given. For example, aid "a", cid "c" and pf 2 give
     * PUSH_CID_BIND_URL + "?aid=a&cid=c&pf=2", so the base URL must not carry its own query
     * string.
     */
    public static String buildCidBindUrl(String aid, String cid, int pf) {
        String retUrl = URL.PUSH_CID_BIND_URL;
        retUrl += "?aid=" + aid + "&cid=" + cid + "&pf=" + pf;

        return retUrl;
    }

    /**
     * Reads mEnablePush from the general config held by ConfigMgr on every call.
     */
    public static boolean isGeneralPushEnabled() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnablePush;
    }

    /**
     * Returns the same flag as isGeneralPushEnabled.
     */
    public static boolean isPushSwitchOn() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnablePush;
    }

}
