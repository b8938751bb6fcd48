/*
 * Fetches welfare task hints from the server, caches the latest one as fastjson-written JSON in
 * SPHelperTemp, and announces it with a local broadcast. fetchBootConfig reads whether notices are
 * on and at what interval, stores both in static fields and starts a poll on a main-thread
 * handler. Each poll tick clears the cached hint and fetches a "message" hint; only a successful
 * parse schedules the next tick, so the loop lasts only while responses keep arriving. A separate
 * "boot" fetch is attempted at most once per process. sIsLoading keeps at most one hint request in
 * flight.
 */
package com.torbedor.iReader.utils;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.BaseHttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import account.AccountAuthBase;

/**
 * desc : 福利提示信息管理类
 */
public class WelfareMsgManager {

    private static final String TAG = "WelfareMsgManager";
    private static final String TYPE_NEW_MSG = "message";
    public static final String TYPE_BOOT = "boot";
    /**
     * 福利任务提示信息
     */
    public static class WelfareMsgBean {

        /**
         * text : 任务提示
         * isRedPoint : true
         * groupType : moon|month|danmei_daily
         * moduleType : 2
         * messageId : 1409:ddfff
         * isHasNewGift : true
         */
        @JSONField(name = "text")
        public String text;
        @JSONField(name = "isRedPoint")
        public boolean isRedPoint;
        @JSONField(name = "groupType")
        public String groupType ;
        @JSONField(name = "moduleType")
        public String moduleType;
        @JSONField(name = "messageId")
        public String messageId;
        @JSONField(name = "isHasNewGift")
        public boolean isHasNewGift;
        @JSONField(name = "readTaskAmount")
        public int readTaskAmount;
        /**
         * Not taken from the response: it is filled with the request type ("boot" or "message")
         * before caching, and equals and hashCode leave it out.
         */
        @JSONField(name = "type")
        public String type;

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public int hashCode() {
            // Covers the same seven fields as equals; Objects.hash needs API 19, hence the
            // annotation.
            return Objects.hash(this.isRedPoint,
                                this.isHasNewGift,
                                this.messageId,
                                this.moduleType,
                                this.groupType,
                                this.text,
                                this.readTaskAmount);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (null == o || getClass() != o.getClass()) return false;
            WelfareMsgBean that = (WelfareMsgBean) o;
            // Compares the fields in order and returns false at the first difference; type is not
            // compared.
            return this.isRedPoint != that.isRedPoint ? false
                        : this.isHasNewGift != that.isHasNewGift ? false
                                    : !isEquals(this.messageId, that.messageId) ? false
                                                : !isEquals(this.moduleType, that.moduleType) ? false
                                                            : !isEquals(this.groupType, that.groupType) ? false
                                                                        : !isEquals(this.text,
                                                                                       that.text) ? false :
                                                                                    this.readTaskAmount
                                                                                                == that.readTaskAmount;
        }

        public boolean isEquals(Object a, Object b) {
            return Objects.equals(a, b);
        }
    }

    /**
     * Set by fetchWelfareMsg and cleared only on a finished or failed response, so any other
     * outcome keeps later fetches blocked.
     */
    private static boolean sIsLoading;
    private static boolean sIsWelfareNotice;
    /**
     * The poll delay in seconds; it stays -1 until fetchBootConfig stores the server value.
     */
    private static int sWelfareNoticeInterval = -1;
    /**
     * Set when the boot fetch starts rather than when it succeeds, so fetchWelfareMsgWhenoot does
     * not retry a failed boot fetch.
     */
    private static boolean sHasLoadWelfareMsgBoot;
    public static final String ACTION_RECEIVE_WELFARE_NEW_MSG = "receive_welfare_new_msg";
    /**
     * postDelayed on this handler runs pollFetchRunnable on the main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static Runnable pollFetchRunnable = new Runnable() {
        @Override
        public void run() {
            onPollTick();
        }
    };

    public static void fetchBootConfig() {
        // Skips the request when Device.d() is -1, or when notices are already on with a positive
        // interval.
        if (Device.d() == -1 || (sIsWelfareNotice && sWelfareNoticeInterval > 0)) {
            return;
        }
        HttpEventListener listener = new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object object) {
                // 5: 请求完成，返回字符串
                if (eventType == 5 && object != null
                            && object instanceof String) {
                    try {
                        JSONObject json = new JSONObject((String) object);
                        JSONObject body = json.optJSONObject("body");
                        // If body is missing, this line throws a NullPointerException, which the
                        // catch logs.
                        JSONObject data = body.optJSONObject("goldCoin");
                        if (data != null) {
                            boolean isNotice = data.optBoolean("isNotice");
                            setWelfareNotice(isNotice);
                            int interval = data.optInt("noticeInterval");
                            setWelfareNoticeInterval(interval);
                            // Example: a noticeInterval of 30 schedules the first poll after 30000
                            // ms.
                            startPolling();
                        }
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
            }
        };
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(listener);
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        AccountAuthBase.signParams(params);
        // "from" is added after signParams has run.
        params.put("from", "vivo");
        String content = URL.appendURLParam(URL.URL_BOOT_CONFIG + Util.getUrledParamStr(params, ""));
        httpChannel.requestWithCache(content,2,1);
    }

    private static void fetchWelfareMsg(String type) {

        // Only one request runs at a time: a tick that arrives while loading returns without
        // scheduling another, and that ends the poll loop.
        if (sIsLoading || Device.d() == -1) {
            return;
        }
        sIsLoading = true;
        if ("boot".equals(type)) {
            sHasLoadWelfareMsgBoot = true;
        }
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object object) {
                switch (eventType) {
                    case 5: // 请求完成，返回字符串

                        setLoading(false);
                        if ((object != null && object instanceof String)) {
                            try {
                                LOG.D(getTag(), "fetchWelfareMsg : " +
                                          object);
                                JSONObject json = new JSONObject((String) object);
                                String body = json.optString("body");
                                if (!TextUtils.isEmpty(body)) {
                                    WelfareMsgBean bean = JSON.parseObject(body,WelfareMsgBean.class);
                                    // A null bean returns before rescheduling, so polling stops.
                                    if (bean == null) {
                                        return;
                                    }
                                    bean.type = type;
                                    // Only the message type keeps polling going; a boot result is
                                    // cached and broadcast but schedules nothing.
                                    if (TYPE_NEW_MSG.equals(type)) {
                                        startPolling();
                                    }
                                    saveWelfareMsgToSp(JSON.toJSONString(bean));
                                    sendWelfareBroadcast();
                                }
                            } catch (Exception e) {
                                LOG.e(e);
                            }
                        }
                        break;
                    case 0: // 请求失败
                        setLoading(false);
                        break;
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("usr", PluginRely.getUserName());
        AccountAuthBase.signParams(params);
        // usr is passed to signParams and then removed, so it is not sent in the URL.
        params.remove("usr");
        String content = URL.appendURLParam(URL.URL_WELFARE_MSG + Util.getUrledParamStr(params, ""));
        httpChannel.requestWithCache(content,2,1);
    }

    private static void fetchWelfareMsgWhenNewMsg() {
        // The interval must be known (not -1). The old hint is cleared first, so a response with
        // an empty body leaves no stale hint in the cache.
        if (sIsWelfareNotice && sWelfareNoticeInterval >= 0) {
            clearWelfareMsg();
            fetchWelfareMsg(TYPE_NEW_MSG);
        }
    }

    public static void fetchWelfareMsgWhenoot() {
        if (!sHasLoadWelfareMsgBoot) {
            fetchWelfareMsg(TYPE_BOOT);
        }
    }

    public static WelfareMsgBean getWelfareMsgFromSp() {
        String str = SPHelperTemp.getInstance().getString("SP_KEY_WELFARE_MSG", "");
        if (!TextUtils.isEmpty(str)) {
            try {
                return JSON.parseObject(str, WelfareMsgBean.class);
            } catch (Throwable e) {
            }
        }
        // Returns null both for an empty entry and for JSON that cannot be parsed; the parse error
        // is ignored.
        return null;
    }

    private static void pollFetchWelfareMsg() {

        if (mHandler != null && pollFetchRunnable != null) {
            // Converts the interval from seconds to milliseconds.
            mHandler.postDelayed(pollFetchRunnable, sWelfareNoticeInterval * 1000);
        }
    }

    /**
     * 移除定时拉取消息
     */
    public static void removePollFetchWelfareMsg() {
        if (mHandler != null) {
            if (pollFetchRunnable != null) {
                mHandler.removeCallbacks(pollFetchRunnable);
                // Both the handler and the runnable become null, and pollFetchWelfareMsg checks
                // for null, so later startPolling calls do nothing for the rest of the process.
                pollFetchRunnable = null;
            }
            mHandler = null;
        }

    }

    /**
     * 阅读任务上报接口
     */
    public static void reportHasReadMsg(WelfareMsgBean  data) {

        if (data == null) {
            return;
        }
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object object) {
                if (eventType != 5) {
                    return;
                }
                if (!(object instanceof String) || object == null) {
                    return;
                }
                LOG.D(getTag(), "reportHasReadMsg : " + (String) object);
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("msgIds", data.messageId);
        params.put("moduleType", data.moduleType);
        params.put("groupType", data.groupType);
        AccountAuthBase.signParams(params);
        String content = URL.appendURLParam(URL.URL_WELFARE_MSG_READ);
        try {
            // The params are url-encoded and posted as a UTF-8 body; encoding or send errors are
            // dropped.
            httpChannel.postRaw(content, Util.getUrledParamStr(params, "").getBytes("UTF-8"));
        } catch (Throwable e) {
        }
    }

    public static void saveWelfareMsgToSp(String json) {
        LOG.D(TAG, "saveWelfareBubbleInfoToSp : " + json);
        SPHelperTemp.getInstance().setString("SP_KEY_WELFARE_MSG", json);
    }

    private static void sendBroadcast() {
        Intent intent = new Intent(ACTION_RECEIVE_WELFARE_NEW_MSG);
        // The intent carries no extras; receivers registered with LocalBroadcastManager for this
        // action find the hint in SPHelperTemp under SP_KEY_WELFARE_MSG.
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
    }

    public static String getTag(){
        return TAG;
    }

    public static void setLoading(boolean flag ){
        sIsLoading =  flag ;
    }

    public static void setWelfareNotice(boolean flag){
        sIsWelfareNotice =  flag ;
    }

    public static void clearWelfareMsg(){
        SPHelperTemp.getInstance().remove("SP_KEY_WELFARE_MSG");
    }
    public static void setWelfareNoticeInterval(int interval){
        sWelfareNoticeInterval = interval;
    }
    public static void onPollTick() {
        fetchWelfareMsgWhenNewMsg();
    }
    public static void startPolling(){
        pollFetchWelfareMsg();
    }
    public static void sendWelfareBroadcast(){
        sendBroadcast();
    }
}
