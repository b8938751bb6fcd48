/*
 * Turns the server's reading-time reply into a plain result holding the current and total reading
 * time, optional daily and weekly read and listen minutes, and the reward activity id and jump
 * address. parse is the only code here that fills the fields. It returns null instead of a partial
 * object whenever the reply cannot be used.
 */
package app.bookshelf.view;

import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/** 阅读时长返回结果 */
public class ReadTimeInfo2 {
    /**
     * 阅读时长
     */
    public int readingTime = 0;

    /**
     * 总阅读时长，缺省为-1
     */
    public int totalTime = -1;

    // 每日阅读、听书时长 geek返回，单位：分钟
    public DayTime dayTime;
    public static class DayTime {
        public int readTime;
        public int listenTime;
    }
    // 每周阅读、听书时长 geek返回，单位：分钟
    public WeekTime weekTime;
    public static class WeekTime {
        public int readTime;
        public int listenTime;
    }

    /**
     * 如果ready激励时间给出对应的活动Id
     */
    public String activityId;
    /**
     * 如果ready激励时给出对应的领取激励的地址
     */
    public String jumpUrl;

    public static ReadTimeInfo2 parse(String data) {
        if (TextUtils.isEmpty(data)) return null;
        try {
            ReadTimeInfo2 info = new ReadTimeInfo2();
            JSONObject json = new JSONObject(data);
            int code = json.getInt("code");
            JSONObject result = json.optJSONObject("body");
            // A non-zero code, a missing body, or an absent or null activityId each reject the
            // whole reply, even when time data is present.
            if(code != 0 || result == null || result.isNull("activityId"))
                return null;

            // 每周阅读、听书时间
            JSONObject weekJSON = result.optJSONObject("weekTimelong");
            // A missing week or day object leaves weekTime or dayTime null, so readers must check
            // them. Missing keys inside either object default to 0.
            if (weekJSON != null) {
                info.weekTime = new WeekTime();
                info.weekTime.readTime = weekJSON.optInt("read", 0);
                info.weekTime.listenTime = weekJSON.optInt("listen", 0);
            }

            // 每日阅读、听书时间
            JSONObject dayJSON = result.optJSONObject("todayTimelong");
            if (dayJSON != null) {
                info.dayTime = new DayTime();
                info.dayTime.readTime = dayJSON.optInt("read", 0);
                info.dayTime.listenTime = dayJSON.optInt("listen", 0);
            }

            info.activityId = result.optString("activityId");
            info.jumpUrl = result.optString("jumpUrl");
            info.readingTime = result.optInt("readingTime", 0);
            // An absent totalTime keeps -1, the same as the field default.
            info.totalTime = result.optInt("totalTime", -1);
            return info;
        } catch (Exception e) {
            LOG.e(e);
        }

        return null;
    }
}
