/*
 * Decides whether and what to show in a "continue reading" notification, keeping all state in one
 * process-wide instance. A call to showNotification runs checkCanShow, which checks notification
 * permission, a settings switch, a stored close count and a stored forbidden day, and then a
 * server config that is fetched once per day and sets a daily time window and a strategy string.
 * When the checks pass, goToShowPush tries today's read history, then a shelf book read within 14
 * days, then a server-recommended book, and stops at the first hit. Each hit schedules a delayed
 * runnable that cancels the notification and forbids showing for the rest of that day. Closing the
 * notification also forbids it for the day and raises the close count.
 */
package com.torbedor.iReader.push.localpush;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.push.localpush.bean.PushReadContinueBean;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import app.stat.EventTracker;

import org.json.JSONObject;

import app.bookshelf.BookshelfSyncManager;

import app.history.ReadHistoryDao;

public final class PushReadContinueManager {
    /**
     * Strategy text from the config body. The show methods test it by substring ("read_history",
     * "bookshelf", "recommend_book"), so one value can enable several sources. It is empty until a
     * config arrives, and goToShowPush returns early while it is empty.
     */
    private String mStrategy;
    private boolean mIsSplash;
    /**
     * Most recently chosen notification data; countClose reads it for click tracking.
     */
    private PushReadContinueBean mCurPushData;
    /**
     * Read once from preferences when the instance is built, then raised and written back by
     * countClose, so it survives restarts; nothing in this class lowers it.
     */
    private int closeCount = SPHelper.getInstance().getInt(SP_KEY_PUSH_READ_CONTINUE_CLOSE_COUNT, 0);
    private static final  String SP_KEY_PUSH_READ_CONTINUE_CLOSE_COUNT = "SP_KEY_PUSH_READ_CONTINUE_CLOSE_COUNT";
    private static final  String SP_KEY_PUSH_READ_CONTINUE_LAST_CAN_SHOW_TIME = "sp_key_push_read_continue_last_can_show_time";
    /**
     * Set only when a recommendation request returns at least one book; it blocks further requests
     * until resetTarget clears it on a day change.
     */
    private boolean hasReqRecommend = false;

    private static final long hourMillis = 3600 * 1000;
    private static final long dayMillis = 24 * hourMillis;

    /**
     * How long a shown notification stays before dismissRunnable removes it: 5 * 3,600,000 =
     * 18,000,000 ms.
     */
    private static final long DELAY_MILLIS = 5 * hourMillis;
    /**
     * Fixed notification id, so the cancel in dismissRunnable targets the notification that was
     * shown.
     */
    public static final int PUSH_ID = -12345;

    /**
     * Read-recency limit for shelf books: 14 * 86,400,000 = 1,209,600,000 ms.
     */
    private static final int DAY_SCOPE = 14;

    // 配置策略显示的开始时间
    private long pushStartTime;

    /**
     * Refreshed in checkCanShow; forbidShowPushToday stores this value rather than reading the
     * clock again, so the forbidden day is the day of the latest check.
     */
    private long curTime;

    // 持续时长
    private long duration;

    private long forbidTime;

    // 展示持续的时间段的结束时间
    private long pushEndTime;

    /**
     * True only when the config body reports status 1.
     */
    private boolean status;
    /**
     * Set as soon as a config response has code 0, before its body is examined; while it is true
     * no new config request is sent.
     */
    private boolean hasInit = false;

    private PushReadContinueManager() {
    }

    /**
     * The holder class is initialised on first use, and class initialisation creates exactly one
     * instance.
     */
    public static PushReadContinueManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {

        private static final PushReadContinueManager instance = new PushReadContinueManager();

        private InstanceHolder() {
        }

        public static PushReadContinueManager getInstance() {
            return instance;
        }
    }

    /**
     * Entry point. If the config has not been loaded yet, checkCanShow starts the fetch and
     * returns false; the fetch callback then repeats the check and the show itself.
     */
    public void showNotification(Context context) {
        log("触发通知栏-继续阅读模块");
        if (checkCanShow(context)) {
            goToShowPush(context);
        }
    }

    /**
     * Tries the sources in a fixed order and returns at the first one that produces data, so one
     * pass posts at most one notification.
     */
    private void goToShowPush(final Context context) {
        if (TextUtils.isEmpty(mStrategy)) return;
        // 展示当天的阅读历史
        if (showReadHistoryBook(context)) {
            log("命中当天阅读历史");
            afterShow();
            return;
        } else {
            log("未命中当天阅读历史");
        }

        // 展示书架中14天内的阅读书籍
        if (showLastReadInShelf(context)) {
            log("命中书架中14天内的阅读书籍");
            afterShow();
            return;
        } else {
            log("未命中书架中14天内的阅读书籍");
        }

        // 展示推荐书籍
        log("尝试展示推荐书籍");
        showRecommendBook(context);
    }

    /**
     * 决定展示后
     */
    private void afterShow() {
        log( "成功展示");
        log( "================定时任务已开启，本次定时任务时长为：" + DELAY_MILLIS/1000 + " 秒" + " =================");
        IreaderApplication.getInstance().getMainHandler().removeCallbacks(dismissRunnable);
        IreaderApplication.getInstance().getMainHandler().postDelayed(dismissRunnable, DELAY_MILLIS);
    }

    /**
     * 从网络请求阅读继续的配置
     */
    private void getConfig(final Context context) {
        if (!hasInit) {
            String url = URL.URL_PUSH_READ_CONTINUE_CONFIG;

            HttpChannel channel = new HttpChannel();
            Map<String, String> map = new HashMap<String, String>();
            map.put("usr", Account.getInstance().getUserName());
            PluginRely.addSignParam(map);

            channel.setListener(new HttpEventListener() {

                @Override
                public void onHttpEvent(BaseHttpRequest thisRequest, int action, Object param) {
                    // Every event other than action 5 is ignored here.
                    if (action != 5) {
                        return;
                    }
                    try {

                        if (param == null) {
                            log("配置策略没有命中");
                            return;
                        }

                        JSONObject json = new JSONObject((String)param);
                        int code = json.optInt("code");

                        if (code != 0) {
                            log("配置策略没有命中");
                            return;
                        }

                        // Set before the body and status checks, so a code-0 response ends
                        // fetching for the day even when the feature is switched off.
                        hasInit = true;
                        JSONObject body = json.optJSONObject("body");
                        if (body == null) {
                            log("配置策略没有命中");
                            return;
                        }

                        status = body.optInt("status") == 1;
                        if (!status) return;

                        int startHour = body.optInt("start_hour");
                        int startMinute = body.optInt("start_minute");
                        duration = body.optLong("duration_ms");
                        mIsSplash = body.optBoolean("is_splash");
                        mStrategy = body.optString("strategy");

                        // Out-of-range hours fall back to 18 and out-of-range minutes to 0.
                        if (startHour < 0 || startHour > 24) {
                            startHour = 18;
                        }


                        if (startMinute < 0 || startMinute > 59) {
                            startMinute = 0;
                        }

                        // 这里加个默认值：默认是7个小时
                        if (duration <= 0) {
                            duration =  7 * 60 * 60 * 1000;
                        }

                        // 根据当前的日期， 算出今天展示的开始时间
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, startHour);
                        calendar.set(Calendar.MINUTE, startMinute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        pushStartTime = calendar.getTimeInMillis();
                        pushEndTime = pushStartTime + duration;

                        // Repeats the check on the main thread now that the window and strategy
                        // are known, because the first check returned false while waiting for this
                        // response.
                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {

                                log( "策略成功返回，校验是否可以展示");
                                if (checkCanShow(context)) {
                                    goToShowPush(context);
                                }

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            String url2 = Util.getUrledParamStr(map);
            url = url + url2;
            url = URL.appendURLParam(url);
            channel.getString(url);
        }
    }



    /**
     * 展示最新的继续阅读的书籍， 策略要支持这个选项
     */
    private boolean showReadHistoryBook(Context context) {
        // Substring test, so a strategy can enable this source together with others.
        if (!mStrategy.contains("read_history")) {
            return false;
        }
        // Uses today's most recent history entry; its chapter display name becomes the
        // notification text.
        ReadHistoryInfo info = ReadHistoryDao.getInstance().getTodayLatest();
        if (info != null) {
            String coverUrl = BookshelfSyncManager.getCoverUrl(info.mResType, info.mBookId);
            PushReadContinueBean bean = new PushReadContinueBean();
            bean.setRecommend(false);
            bean.setBookCover(coverUrl);
            bean.setBookDesc("阅读至" + info.getChapterDisplayName());
            bean.setBookId(info.mBookId + "");
            bean.setBookName(info.mBookName);
            bean.setBlockName("readhistory_continuereading");

            mCurPushData = bean;
            goToNotifyPush(context, bean);
            return true;
        }
        return false;
    }

    /**
     * mCurPushData is overwritten even when no shelf book qualifies, leaving it null.
     */
    private boolean showLastReadInShelf(Context context) {
        if (!mStrategy.contains("bookshelf")) {
            return false;
        }
        PushReadContinueBean bean = queryLastBookInShelf();
        mCurPushData = bean;
        if (bean != null) {
            goToNotifyPush(context, bean);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs asynchronously and returns before any result, so afterShow is called from the callback,
     * only after a book has been parsed.
     */
    private void showRecommendBook(final Context context) {
        if (!mStrategy.contains("recommend_book")) return;

        if (hasReqRecommend) {
            log( "推荐书籍在本冷启生命周期内已展示过，不展示");
          return;
        }

        log("请求推荐书籍");

        String url = URL.URL_RECOMMEND_SHELF;

        HttpChannel httpChannel = new HttpChannel();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("usr", Account.getInstance().getUserName());
        PluginRely.addSignParam(paramMap);
        // Asks for a single book, and only the first element of the returned list is used.
        paramMap.put("size", 1 + "");
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest thisRequest, int action,
                                    Object param) {
                switch (action) {
                    case 5:
                        if (param != null) {
                            try {
                                JSONObject json = new JSONObject((String) param);
                                int code = json.optInt("code");

                                if (code == 0) {
                                    JSONObject body = json.optJSONObject("body");

                                    if (body != null) {
                                        String lists = body.optString("lists");
                                        // Parses the "lists" string into recommendation objects
                                        // with fastjson.
                                        List<LocalRecommendBook> resultList = JSON.parseArray(lists, LocalRecommendBook.class);

                                        if (resultList != null && resultList.size() > 0) {
                                            // Set only on a non-empty result, so an error, a
                                            // non-zero code or an empty list allows another
                                            // request on the next showNotification.
                                            hasReqRecommend = true;
                                            final LocalRecommendBook book = resultList.get(0);

                                            final PushReadContinueBean pushData = new PushReadContinueBean();
                                            pushData.setRecommend(true);
                                            pushData.setBookCover(book.getPic());
                                            pushData.setBookDesc(book.getDesc());
                                            pushData.setBookId(book.getId() + "");
                                            pushData.setBookName(book.getName());
                                            pushData.setBlockName("recommendbook_reading");

                                            mCurPushData = pushData;
                                            // Schedules the dismissal before posting the
                                            // notification, both on the main thread.
                                            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    log( "成功获取到推荐书籍");
                                                    afterShow();
                                                    goToNotifyPush(context, pushData);
                                                }
                                            });
                                            return;
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 0:
                        LOG.D("doFetchLocalRecommendBooks", "EVENT_ON_ERROR");
                        break;
                }
            }
        });
        String url2 = Util.getUrledParamStr(paramMap);
        url = url + url2;
        url = URL.appendURLParam(url);
        httpChannel.getString(url);
    }

    /**
     * Forbids today's display on every click. Clicks within 3000 ms of the previous click only
     * move the timestamp and are not counted. Example: clicks at 0 s, 1 s and 5 s count at 0 s,
     * skip at 1 s (the timestamp becomes 1 s) and count at 5 s, since 4 s have passed.
     */
    public void countClose() {
        forbidShowPushToday();
        long cur = System.currentTimeMillis();
        if (cur - lastCloseT < 3000) {
            // 防止重复点击多次
            lastCloseT = cur;
            return;
        }
        lastCloseT = cur;

        closeCount++;
        log( "点击了关闭按钮，当前关闭次数：" + closeCount);
        SPHelper.getInstance().setInt(SP_KEY_PUSH_READ_CONTINUE_CLOSE_COUNT, closeCount);
        if (mCurPushData != null) {
            EventTracker.trackReadBlockClick(mCurPushData.getBlockName(), mCurPushData.getBookId(), true);
        }
    }
    private long lastCloseT = 0;


    /**
     * 离结束时间的倒计时
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // 通知栏模块触发 今日不再展示
            log( "到达展示时间，自动关闭，今日不再展示");
            forbidShowPushToday();
            PushManager2.getInstance().cancelNotification(PUSH_ID);
        }
    };

    /**
     * Stores curTime; checkCanShow refuses to show whenever this stored time falls on the same
     * calendar day as the current time.
     */
    private void forbidShowPushToday() {
        log( "XXXXXXXX 触发今日禁止 通知栏模块，禁止时间是 ： " + DATE.getDateYMDHMS(curTime));
        SPHelper.getInstance().setLong(SP_KEY_PUSH_READ_CONTINUE_LAST_CAN_SHOW_TIME, curTime);
    }


    /**
     * Checks run in order: permission and settings switch, then close count, then forbidden day,
     * then the config window, and finally the status flag. The count is allowed up to 5, so the
     * sixth counted close blocks further shows. Example with a window from 20:30 to 03:30 fetched
     * on day D: at 19:00 on D the check fails as too early, and at 01:00 on D+1 it passes. At
     * 04:00 on D+1 the time is past the end and on a different day from the start, so resetTarget
     * runs, a new fetch starts and the check returns false.
     */
    private boolean checkCanShow(Context context) {
        // push 权限
        boolean enable = NotificationSwitch.isEnable(APP.getAppContext());
        // 设置中的开关
        boolean showSwitch = SPHelper.getInstance().getBoolean("sp_setting_notification_show_read", true);
        if (!enable || !showSwitch) {
            log("push权限 或 设置中的开关未打开，不展示。");
            return false;
        }

        log("当前关闭次数: " + closeCount);
        if (closeCount > 5) {
            log("关闭次数超过5次，不展示。");
            return false;
        } else {
            curTime = System.currentTimeMillis();
            forbidTime = SPHelper.getInstance().getLong(SP_KEY_PUSH_READ_CONTINUE_LAST_CAN_SHOW_TIME, 0);
            if (DATE.isSameDayOfMillis(curTime, forbidTime)) {
                log( "今日已无法展示，原因为：1.今日点击过关闭，2.今日的push已展示了" + DELAY_MILLIS / 1000 + " 秒，自动消失");
                return false;
            } else {

                if (hasInit) {
                    timeLog();

                    if (this.curTime < this.pushStartTime) {
                        log( "未到展示开始时间，不展示");
                        return false;
                    }

                    if (curTime > this.pushEndTime) {
                        if (DATE.isSameDayOfMillis(this.pushStartTime, curTime)) {
                            log("超出展示时间段，不展示");
                            return false;
                        } else {
                            log("跨天了，重新请求策略");
                            resetTarget();
                        }
                    }
                }

                // Also reached right after resetTarget, which starts a fresh request for the new
                // day.
                if (!hasInit) {
                    log( "获取配置策略");
                    getConfig(context);
                    return false;
                }

                if (!status) {
                    log("策略返回的配置没有命中，不展示");
                    return false;
                }
            }
        }
        log("校验通过");
        return true;
    }

    /**
     * 重制属性
     */
    private void resetTarget() {
        log( "上一次获取的配置时间已经跨天，重新请求策略。");
        hasInit = false;
        hasReqRecommend = false;
        status = false;
    }


    private void timeLog() {
        String start = DATE.getDateYMDHMS(pushStartTime);
        // Whole hours, truncated: 5,400,000 ms prints as "1".
        String durationStr = duration/1000/60/60 + "";
        String end = DATE.getDateYMDHMS(pushEndTime);
        log( "===配置开始时间： " + start);
        log( "===配置持续时间： " + durationStr + "小时");
        log( "===配置结束时间： " + end);
        log( "===当前时间： " + DATE.getDateYMDHMS(curTime));
    }

    /**
     *  Query last book in bookshelf and has read in 14 days
     */
    private PushReadContinueBean queryLastBookInShelf() {
        new HashMap<Integer, Integer>();
        try {
            Cursor cursor = DBAdapter.getInstance().queryBooks("", "readlasttime desc", null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                // id
                int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                if (!PluginRely.isExistInBookshelf(bookId)) { // if is deleted, skip
                    continue;
                }
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                if (bookId > 0 && 26 != type) {
                    long lastReadTime = cursor.getLong(cursor.getColumnIndex("readlasttime"));
                    // Example: a book read 13 days ago differs by 1,123,200,000 ms, which is
                    // within 1,209,600,000, so it qualifies.
                    if (System.currentTimeMillis() - lastReadTime <= DAY_SCOPE * dayMillis) { // within scope
                        String bookCover = null;
                        String bookName = null;
                        // Default text used when the progress lookup returns empty.
                        String bookDesc = "阅读至第1章";

                        // name
                        bookName = cursor.getString(cursor.getColumnIndex("name"));

                        bookCover = BookshelfSyncManager.getCoverUrl(type, bookId);

                        String path = cursor.getString(cursor.getColumnIndex("path"));
                        // read progress
                        String readProgress = BookshelfSyncManager.getInstance().getReadProgressText(path, false);
                        if ("未读".equals(readProgress)) {
                            continue;
                        } else {
                            if (!TextUtils.isEmpty(readProgress)) {
                                bookDesc = readProgress;
                            }
                        }
                        cursor.close();
                        PushReadContinueBean bean = new PushReadContinueBean();
                        bean.setRecommend(false);
                        bean.setBookCover(bookCover);
                        bean.setBookDesc(bookDesc);
                        bean.setBookId(bookId + "");
                        bean.setBookName(bookName);
                        bean.setBlockName("bookshelf_continuereading");

                        mCurPushData = bean;
                        return bean;
                    } else {
                        cursor.close();
                        return null;
                    }
                }
            }
            cursor.close();
        } catch (Throwable e) {
            LOG.E("", e.toString());
        }

        return null;
    }

    /**
     * Hands the data and the splash flag to the push manager, which builds and posts the
     * notification.
     */
    private void goToNotifyPush(Context context, PushReadContinueBean bean) {
        PushManager2.getInstance().showReadContinueNotification(context, bean, mIsSplash);
    }

    private void log(String msg) {
    }
}
