/*
 * Fetches, caches and hands out a single recommended video for the bookshelf, keeping all state in
 * static fields. requestRecVideo asks the server at most once per half-day period, which
 * updateRequestCache records in preferences. parseResponse turns the reply into a VideoRecInfo
 * and, on the main thread, makes it currentData, or pendingData when current data already exists,
 * and stores it as JSON. resumeFromCache restores stored data, bindPendingData promotes pending
 * data, and startVideo hands currentData to an IVideoView. The clear methods wipe memory and
 * preferences when the switch is off or the account changes.
 */
package app.bookshelf.listener;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.video.IVideoView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import net.jalvovia.HttpEventListener;
import dorrinex.UrlParams;
import app.stat.EventTracker;
import android.text.TextUtils;

public class BookshelfVideoRec {

    public static final int recMaxCount = 210;

    public static final String headerLayoutClassName = "com.torbedor.iReader.bookshelf.ui.BookShelfFragment.HeaderLayout";

    /**
     * Zero means not computed yet; getTotalHeight fills it once and reuses it afterwards.
     */
    public static int cachedTotalHeight;

    /**
     * Holds the 16:9 video area height from measureVideoHeight; zero means not measured yet.
     */
    public static int cachedHeaderHeight;

    // 当前已有的数据
    public static VideoRecInfo currentData;

    // 新获取的数据（当前数据不为空的情况下）
    public static VideoRecInfo pendingData;

    // 缓存的用户
    public static String cachedUserName;

    /**
     * One recommendation, as parsed from the server and as stored in preferences with fastjson.
     * The method annotations keep isExpired and isValid, which fastjson would otherwise treat as
     * boolean getters, out of the stored JSON.
     */
    public static class VideoRecInfo {

        // 字段名参与 fastjson 序列化缓存，保持不变
        /** 视频ID */
        public int a;
        /** 视频标题 */
        public String b;
        /** 视频封面 */
        public String c;
        /** 视频播放地址 */
        public String d;
        /** 视频时长 */
        public int e;
        /** 视频大小 */
        public int f;
        /** 头像 */
        public String g;
        /** 书籍ID */
        public int h;
        /** 书籍地址 */
        public String i;

        /** 过期时间 */
        public long j;

        /** 刷新过期时间 */
        @JSONField(serialize = false)
        public void refreshExpireTime() {
            // Takes DATE.getDayBegin of the moment 259200000 ms (72 hours) from now and subtracts
            // 1 ms. isExpired turns true once the clock passes this value.
            j = DATE.getDayBegin(System.currentTimeMillis() + 259200000L) - 1L;
        }

        /** 是否过期 */
        @JSONField(serialize = false)
        public boolean isExpired() {
            return System.currentTimeMillis() > j;
        }

        /** 是否有效 */
        @JSONField(serialize = false)
        public boolean isValid() {
            // A record is usable only with a positive video id and a non-empty play URL. optString
            // yields an empty string for a missing onlineUrl, so such replies fail here.
            return a > 0 && !TextUtils.isEmpty(d);
        }
    }

    /**
     * Sends at most one request per half-day period, and only when a user name is known; the reply
     * arrives on the channel listener.
     */
    public static void requestRecVideo() {
        // 当前时段已请求过，不再请求
        if (!canRequestToday()) {
            return;
        }
        // Without a user name no period is recorded, so a later call may still send the request.
        if (TextUtils.isEmpty(PluginRely.getUserName())) {
            log("请求书架视频推书接口, 跳过（未拿到i号）");
            return;
        }
        log("请求书架视频推书接口, start");
        HttpChannel mHttpChannel = new HttpChannel();
        mHttpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
                // Type 0 is only logged as a failure; type 5 carries the reply.
                switch (type) {
                    case 0:
                        log("请求书架视频推书接口，失败，data=" + data);
                        break;
                    // The period is marked as used before parsing, so a reply with a non-zero code
                    // or bad JSON still uses up the current half-day.
                    case 5:
                        // 刷新请求缓存
                        refreshRequestCache();
                        handleResponse(data);
                        break;
                }
            }
        });
        StringBuilder url = new StringBuilder(URL.URL_BOOKSHELF_REC_VIDEO);
        HashMap<String, String> p = new HashMap<>();
        p.put("usr", PluginRely.getUserName());
        p.put("from", "bookshelf");
        PluginRely.addSignParam(p);
        url.append(UrlParams.buildQueryString(p, "usr"));
        mHttpChannel.requestWithCache(URL.appendURLParam(url.toString()), 2, 1);
    }

    public static void handleResponse(Object data) {
        parseResponse(data);
    }

    public static void refreshRequestCache() {
        updateRequestCache();
    }

    /**
     * 判断当前时段(0:00–12:00 或 12:00-24:00)是否还可以请求
     */
    public static boolean canRequestToday() {
        // The stored value is the 8-digit day followed by two flags, one for before noon and one
        // for after. For example, a value of the form yyyyMMdd10 means that only the morning
        // request of that day was made.
        String str = SPHelperTemp.getInstance().getString("SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST", "");
        log("读取请求次数缓存，str=" + str);
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        try {
            // The 10-character string splits into an 8-character day and a zero-padded hour, so
            // comparing the hour with "12" puts "09" before noon and "12" to "23" after it.
            String currentHourStr = getCurrentHourStr();
            String dayStr = currentHourStr.substring(0, 8);
            String periodStr = currentHourStr.substring(8);
            // 是否 0点-12点 时间段
            boolean isFullNoon = periodStr.compareTo("12") < 0;
            // A stored value from another day blocks nothing and falls through to return true. On
            // the same day, a value ending in 10 returns false at hour 09 and true at hour 15.
            if (str.startsWith(dayStr)) {
                if (isFullNoon) {
                    // 中午十二点之前
                    return !str.substring(8, 9).equals("1");
                } else {
                    // 中午十二点之后
                    return !str.substring(9, 10).equals("1");
                }
            }
        } catch (Exception e) {
            // A stored value shorter than 10 characters makes substring throw. The value is wiped
            // so the next check starts fresh, and this call still allows the request.
            log("读取请求次数缓存, e=" + e.getMessage());
            // 发生异常，则清空缓存
            SPHelperTemp.getInstance().setString("SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST", "");
        }
        return true;
    }

    /**
     * 记录当前时段（0:00–12:00 或 12:00-24:00）已请求
     */
    public static void updateRequestCache() {
        String str = SPHelperTemp.getInstance().getString("SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST", "");
        try {
            String currentHourStr = getCurrentHourStr();
            String dayStr = currentHourStr.substring(0, 8);
            String periodStr = currentHourStr.substring(8);
            // 是否 0点-12点 时间段
            boolean isFullNoon = periodStr.compareTo("12") < 0;
            // Only the current half starts out marked, and on the same day the other half's flag
            // is copied from the stored value. For example, a stored ...10 at hour 15 gives
            // hasNoon true and hasFullNoon true, so ...11 is written. On a new day only the
            // current half is set.
            boolean hasFullNoon = isFullNoon;
            boolean hasNoon = !isFullNoon;
            if (!TextUtils.isEmpty(str) && str.startsWith(dayStr)) {
                if (isFullNoon) {
                    // 十二点之前，保留十二点之后的记录
                    hasNoon = str.substring(9, 10).equals("1");
                } else {
                    // 十二点之后，保留十二点之前的记录
                    hasFullNoon = str.substring(8, 9).equals("1");
                }
            }
            str = dayStr + (hasFullNoon ? "1" : "0") + (hasNoon ? "1" : "0");
            log("设置请求次数缓存, str=" + str);
            SPHelperTemp.getInstance().setString("SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST", str);
        } catch (Exception e) {
            // Failures are only logged, so the period stays unmarked and canRequestToday will
            // allow another request.
            log("设置请求次数缓存, e=" + e.getMessage());
        }
    }

    public static int getTotalHeight() {
        if (cachedTotalHeight == 0) {
            // Adds the video height, the bottom shadow dimension and the 30 dp bottom spacing,
            // computed on the first call only.
            cachedTotalHeight = measureVideoHeight() + APP.getResources().getDimensionPixelSize(R.dimen.shelf_rec_bottom_shadow_height) + getBottomSpacing();
        }
        return cachedTotalHeight;
    }

    public static int measureVideoHeight() {
        if (cachedHeaderHeight == 0) {
            Context context = APP.getAppContext();
            // Builds a detached copy of the header layout just to learn how wide the video area
            // is. The group carries the side margins and the background, and the placeholder fills
            // the group.
            final FrameLayout container = new FrameLayout(context);
            FrameLayout fl_group = new FrameLayout(context);
            fl_group.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.bookshelf_digest_bg_top));
            FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
            rlp.leftMargin = rlp.rightMargin = APP.getResources().getDimensionPixelSize(R.dimen.shelf_rec_margin_hor);
            container.addView(fl_group, rlp);
            View v_placeholder = new View(context);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
            fl_group.addView(v_placeholder, flp);
            // Width is forced to the display width; the height of 1 does not matter because only
            // the placeholder's measured width is read.
            container.measure(View.MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            // Derives a 16:9 height from the inner width with integer division; for example, a
            // width of 1000 px gives 9000 / 16 = 562 px.
            cachedHeaderHeight = v_placeholder.getMeasuredWidth() * 9 / 16;
        }
        return cachedHeaderHeight;
    }

    /**
     * Restores stored data when the switch is on. The preference read runs on the calling thread,
     * but the shared fields are written only on the main thread, as in parseResponse.
     */
    public static void resumeFromCache() {
        boolean switchOn = isSwitchOn();
        log("9号任务开关，" + switchOn);
        if (!switchOn) {
            return;
        }
        final VideoRecInfo info = loadCachedData();
        if (info != null) {
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    currentData = info;
                    // Records the current user as the owner so that onAccountChanged can later
                    // detect a different account.
                    cachedUserName = PluginRely.getUserName();
                    log("解析已有数据成功，用户:" + cachedUserName);
                }
            });
        }
    }

    /**
     * Expects the raw reply as a JSON string. A non-string value, malformed JSON, or a missing
     * body or video object throws, and the catch only logs it.
     */
    public static void parseResponse(Object data) {
        try {
            JSONObject jsonObj = new JSONObject((String) data);
            int code = jsonObj.optInt("code");
            if (code == 0) {
                JSONObject body = jsonObj.optJSONObject("body");
                final VideoRecInfo info = new VideoRecInfo();
                JSONObject video = body.optJSONObject("video");
                info.a = video.optInt("id");
                info.b = video.optString("title");
                info.c = video.optString("coverUrl");
                info.d = video.optString("onlineUrl");
                info.e = video.optInt("time");
                info.f = video.optInt("size");
                info.g = video.optString("headPic");

                // The book part is optional; without it h stays 0 and i stays null.
                JSONObject book = body.optJSONObject("book");
                if (book != null) {
                    info.h = book.optInt("bookId");
                    info.i = book.optString("url");
                }
                // The expiry is set before caching so that loadCachedData can reject the stored
                // copy once it has passed.
                info.refreshExpireTime();
                if (info.isValid()) {
                    // The shared fields are touched only on the main thread, which bindPendingData
                    // also requires.
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the video has the same id as currentData, nothing changes and
                            // nothing is cached. pendingData is not compared here.
                            if (currentData != null && currentData.a == info.a) {
                                log("parseData, 新获取数据与当前已有数据一致，忽略");
                                return;
                            }
                            log("parseData, 新获取数据 videoId=" + info.a + ", 过期时间=" + DATE.getDateYMDHMS(info.j) + ", 用户:" + PluginRely.getUserName());
                            // When nothing is current, the new video becomes current at once.
                            // Otherwise it waits in pendingData, so the shown data changes only
                            // through bindPendingData.
                            if (currentData == null) {
                                currentData = info;
                                cachedUserName = PluginRely.getUserName();
                            } else {
                                pendingData = info;
                            }
                            // The newest video is stored in either case, so a later
                            // resumeFromCache makes it current.
                            cacheData(info);
                        }
                    });
                    return;
                }
            }
            // Reached for a non-zero code or a record that fails isValid.
            log("parseData, 失败, data=" + data);
        } catch (Exception e) {
            log("parseData, e=" + e.getMessage() + "，data=" + data);
        }
    }

    public static void cacheData(VideoRecInfo info) {
        saveCachedData(info);
    }

    /**
     * Returns the stored video only if it parses, is not expired and is valid, checked in that
     * order. Any other stored value is logged and then removed, so a bad entry is read only once.
     * An empty preference returns null without touching storage.
     */
    public static VideoRecInfo loadCachedData() {
        String str = SPHelperTemp.getInstance().getString("SP_KEY_BOOKSHELF_REC_VIDEO_DATA", "");
        log("读取数据缓存, str=" + str);
        if (!TextUtils.isEmpty(str)) {
            try {
                VideoRecInfo info = JSON.parseObject(str, VideoRecInfo.class);
                if (info == null) {
                    str = "读取数据缓存" + "，转换后对象为空";
                } else if (info.isExpired()) {
                    str = "读取数据缓存, 数据过期，过期时间=" + DATE.getDateYMDHMS(info.j);
                } else if (info.isValid()) {
                    log("读取数据缓存, 成功, videoId=" + info.a);
                    return info;
                } else {
                    str = "读取数据缓存" + ", 数据无效";
                }
            } catch (Exception e) {
                str = "读取数据缓存，e=" + e.getMessage();
            }
            log(str);
            // 解析有异常，或数据不可用，清空缓存
            saveCachedData(null);
        }
        return null;
    }

    /**
     * Null removes the preference key; otherwise the info is written as fastjson JSON.
     */
    public static void saveCachedData(VideoRecInfo info) {
        String str = null;
        if (info == null) {
            SPHelperTemp.getInstance().remove("SP_KEY_BOOKSHELF_REC_VIDEO_DATA");
            log("清除数据缓存");
        } else {
            str = JSON.toJSONString(info);
            SPHelperTemp.getInstance().setString("SP_KEY_BOOKSHELF_REC_VIDEO_DATA", str);
            log("设置数据缓存, str=" + str);
        }
    }

    /**
     * Must run on the main thread because the shared fields are written there; on any other thread
     * it only logs. With no pending data it does nothing, and the view is left as it is.
     */
    public static void bindPendingData(IVideoView videoView) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            log("更新数据源失败：非UI线程调用");
            return;
        }
        if (pendingData != null) {
            currentData = pendingData;
            pendingData = null;
            startVideo(videoView);
        }
    }

    /**
     * Hands currentData to the view, with the play URL as the first argument and the other fields
     * as a JSON string shaped {"videoRecBook":{...}}. Returns the started video id, or 0 when the
     * view is null, the data is missing or invalid, or building the JSON fails. The show event is
     * tracked only on success.
     */
    public static int startVideo(IVideoView videoView) {
        if (videoView != null && hasValidCurrentData()) {
            try {
                JSONObject rootJo = new JSONObject();
                JSONObject videoRecJo = new JSONObject();
                videoRecJo.putOpt("videoId", currentData.a);
                videoRecJo.putOpt("videoName", currentData.b);
                videoRecJo.putOpt("bookId", currentData.h);
                videoRecJo.putOpt("detailUrl", currentData.i);
                videoRecJo.putOpt("videoCoverUrl", currentData.c);
                videoRecJo.putOpt("videoTime", currentData.e);
                videoRecJo.putOpt("videoSize", currentData.f);
                videoRecJo.putOpt("videoHeadPic", currentData.g);
                rootJo.putOpt("videoRecBook", videoRecJo);
                videoView.start(currentData.d, null, rootJo.toString());
                log("绑定数据源，成功， videoId=" + currentData.a);
                EventTracker.show_bookshelf_video(currentData.a);
                return currentData.a;
            } catch (JSONException e) {
                log("绑定数据源，异常， e=" + e.getMessage());
            }
        }
        return 0;
    }

    public static boolean hasValidCurrentData() {
        return currentData != null && currentData.isValid();
    }

    /**
     * Drops only the stored copy, and only when it belongs to the given video; currentData and
     * pendingData in memory are untouched. loadCachedData may already have removed an expired or
     * broken entry on its own.
     */
    public static void clearDataForVideo(int videoId) {
        VideoRecInfo info = loadCachedData();
        if (info != null && info.a == videoId) {
            saveCachedData(null);
        }
    }

    /**
     * 开关关闭时清空数据
     */
    public static void clearIfSwitchOff() {
        if (!isSwitchOn()) {
            clearAllData();
        }
    }

    /**
     * 帐号变动时清空数据
     */
    public static void onAccountChanged() {
        String curUserName = PluginRely.getUserName();
        log("帐号变动，cur=" + curUserName + "，old=" + cachedUserName);
        // TextUtils.equals treats two nulls as equal, so when no user name is known and no owner
        // was recorded, nothing is cleared.
        if (!TextUtils.equals(curUserName, cachedUserName)) {
            clearAllData();
        }
    }

    /**
     * Runs on the main thread like the other writers. It also removes the request record, so
     * canRequestToday allows a new request right away.
     */
    public static void clearAllData() {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                log("清空所有数据");
                currentData = null;
                cachedUserName = null;
                pendingData = null;
                cacheData(null);
                SPHelperTemp.getInstance().remove("SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST");
            }
        });
    }

    public static int getBottomSpacing() {
        return Util.dipToPixel2(30);
    }

    public static void log(String s) {
        LOG.E("书架视频推荐", s);
    }

    /**
     * 获取当前时间，精确到小时，格式为：yyyyMMddHH
     */
    public static String getCurrentHourStr() {
        return Util.getTimeFormatStr(new Date(), "yyyyMMddHH");
    }

    /**
     * A key that was never set counts as on.
     */
    public static boolean isSwitchOn() {
        return SPHelperTemp.getInstance().getBoolean("SP_KEY_BOOKSHELF_REC_VIDEO_SWITCH", true);
    }
}
