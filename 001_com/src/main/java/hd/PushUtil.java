/*
 * Static helpers for push messages. They read the enable switch from config and parse a payload,
 * Base64-decoded and run through Util.desDecrypt when asked, into PushInfo. They also check the
 * allowed hours, pull a url field out of JSON and format HH:mm times. tryConsumePushQuota enforces
 * a daily limit of MAX_PUSH_PER_DAY, kept as a "date-count" string in SPHelperTemp.
 */
package hd;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.common.Base64Codec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推拉工具类
 */
public class PushUtil {
    public static final int INVALID_VALUE = -1000;
    public static final int MAX_PUSH_PER_DAY = 8;//每日最大拉起次数
    public static final String PREF_NUM_KEY = "PUSH_BU_NUM_PF";
    public static final String PREF_REMOVE_KEY = "PUSH_BU_REMOVE_PF";
    public static final String ACTION_REMOVE = "com.torbedor.iReader.push.remove";

    //拉取次数key
    public static final String PREF_MAX_DAY_KEY = "push_num_max_day";

    ////----------用于区分消息是否是刷新消息---------/////
    public static final String PREF_REFRESH_PULL_KEY = "push_refresh_pull"; //刷新消息key
    public static final String REFRESH_TYPE = "refresh";//刷新消息类型id

    /**
     * Built once with the default locale and time zone, and shared by every formatTime call.
     */
    public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * 判断推送功能的开关
     */
    public static boolean isPushEnabled(){
        return ConfigMgr.getInstance().getGeneralConfig().mEnablePush;
    }

    /**
     * 解析消息实体
     */
    public static PushInfo parsePush(String s, boolean decrypt) {
        // Returns null for empty input and for any decode or parse failure, because both catch
        // blocks only print.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        PushInfo info = null;
        try {
            JSONObject jsonObject;
            if (decrypt) {
                byte[] bytes = Util.desDecrypt(Base64Codec.decode(s), "DES_KEY_PLACEHOLDER");
                // new String(bytes) decodes with the platform default charset.
                String pushJson = new String(bytes);
                LOG.E("pushDebug", "解密后数据:" + pushJson);
                jsonObject = new JSONObject(pushJson);
            } else {
                LOG.E("pushDebug", "原始的数据:" + s);
                jsonObject = new JSONObject(s);
            }
            PushInfo parsed = new PushInfo();
            parsed.id = jsonObject.optString("id", "");
            parsed.title = jsonObject.optString("title", "");
            parsed.msg = jsonObject.optString("msg", "");
            parsed.url = jsonObject.optString("url", "");
            parsed.action = jsonObject.optString("action", "");
            parsed.time = jsonObject.optString("time", "");
            // show defaults to "3" and goes through Integer.valueOf, so a non-numeric value throws
            // and the whole parse returns null.
            String show = jsonObject.optString("show", "3");
            String type = jsonObject.optString("type", "");
            TextUtils.isEmpty(type);
            parsed.show = Integer.valueOf(show);
            JSONObject style = jsonObject.optJSONObject("style");
            JSONObject data = jsonObject.optJSONObject("data");
            parsed.parseStyle(type,style);
            // data is kept as its JSON text, or left at PushInfo's default when absent.
            if (data != null) {
                parsed.data = data.toString();
            }
            info = parsed;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * 判断是否处于允许主动拉起时段,22:00~24:00,0:00~8:00 不允许主动拉起
     */
    public static boolean isPushTime() {
        // HOUR_OF_DAY runs 0..23, so this returns false for hours 22, 23 and 0 through 7, and true
        // for 8 through 21. For example, 21:59 is allowed and 22:00 is not.
        boolean result = true;
        try {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 22 && hour <= 24) {
                result = false;
            }
            if (hour >= 0 && hour < 8) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取跳转url值
     */
    public static String extractUrl(String s) {
        // Returns "" for empty input, invalid JSON or a missing url key.
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            result = jsonObject.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取跳转url值，其他异常不打印
     */
    public static String extractUrlQuietly(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            result = jsonObject.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return result;
    }

    public static String formatTime(long time) {
        try {
            // The long is boxed and read as a millisecond timestamp, so a time at 9:05 local gives
            // "09:05". A failure returns "".
            return TIME_FORMAT.format(time);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 尝试消除拉取额度
     *
     * @return true，未超过最大次数。false超过最大次数
     */
    public static boolean tryConsumePushQuota() {
        // Defaults to true, so a stored value that fails to parse, such as one with no "-", lets
        // the pull go ahead without updating the record.
        boolean result = true;
        try {
            String pushNum = SPHelperTemp.getInstance().getString(PREF_MAX_DAY_KEY, "");
            int currDate = Util.getCurrDate();

            if (TextUtils.isEmpty(pushNum)) {//从未进行拉取,拉取时间和拉取次数-1
                SPHelperTemp.getInstance().setString(PREF_MAX_DAY_KEY, currDate + "-1");
                return true;
            }

            String[] strings = pushNum.split("-");
            // On day D, a stored D-7 becomes D-8 and returns true, while a stored D-8 returns
            // false with no write. Any other stored date resets to currDate-1, so 8 pulls per day
            // are allowed.
            int tmpDate = Integer.valueOf(strings[0]);
            int tmpCount = Integer.valueOf(strings[1]);

            if (currDate == tmpDate) {//当天拉取,判断是否达到上限
                if (tmpCount < MAX_PUSH_PER_DAY) {
                    //未达到上限,更新拉取次数
                    SPHelperTemp.getInstance().setString(PREF_MAX_DAY_KEY,
                            currDate + "-" + (tmpCount + 1));
                    return true;
                } else {
                    return false;
                }
            } else {
                //不是当天,拉取时间和拉取次数-1
                SPHelperTemp.getInstance().setString(PREF_MAX_DAY_KEY,
                        currDate + "-1");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
