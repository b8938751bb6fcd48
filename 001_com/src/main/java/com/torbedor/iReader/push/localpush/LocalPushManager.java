/*
 * Collects local push notifications and sends them on a timer. getUnReadPushs and getCpsPush fetch
 * push items through LocalPushFetch and store them in LocalPushDAO. fetchLocalPushStrategy saves
 * the server's strategy JSON in NotifyPrefs and starts LocalPushService, and startAlarm schedules
 * that service again after the configured interval. pushLogic matches the stored pushes against
 * the strategy, shows them through PushManager2, deletes them, and keeps a count per day. Static
 * fields cache the limits, which initConfig loads lazily from NotifyPrefs and parsePushConfig
 * overwrites.
 */
package com.torbedor.iReader.push.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.push.localpush.bean.LocalPushBean;
import com.torbedor.iReader.push.localpush.bean.LocalPushStrategyBean;
import com.torbedor.iReader.push.localpush.db.LocalPushDAO;
import com.torbedor.iReader.service.LocalPushService;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.thirdplatform.push.PushStyle;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.core.ActivityLifecycleManager;

import app.bookshelf.data.NotifyPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.permission.PermissionUtils;

import app.util2.StringUtil;

public class LocalPushManager {

    /**
     * Daily send cap; zero means not loaded yet, and the prefs default is 10.
     */
    private static int MAX_PISH_NUM_ONE_DAY;
    /**
     * Cap per pushLogic run; the prefs default is 3.
     */
    private static int MAX_PUSH_NUM_ONCE;
    /**
     * Alarm interval in minutes; the prefs default is 60. parsePushConfig resets it to zero to
     * force a reload.
     */
    private static int PUSH_INTERVAL_MINUTES;
    /**
     * Alarm delay in milliseconds; the initial 300000 is 5 minutes, and every startAlarm call
     * replaces it with the configured interval.
     */
    private static long TIMEOUT_MILLS = 300000;
    /**
     * 最早push时间
     */
    public static final int EARLIEST_HOUR = 8;
    /**
     * Inclusive bound that isSuitTime compares against HOUR_OF_DAY, so the whole 23:xx hour still
     * counts as suitable.
     */
    public static final int LAST_HOUR = 23;
    /**
     * 有效天数
     */
    public static final int EFFECTIVE_DAY = 3;
    /**
     * int最大值
     */
    public static final int MAX_INT = 2147483647;
    public static final String TYPE_BOOK = "recommend_book";
    public static final String JUMP_READING_PAGE = "reading_page";
    public static final String JUMP_BOOK_DETAIL_PAGE = "book_detail_page";
    /**
     * Pushes of this type are skipped in pushLogic while APP.isInformationTab is set.
     */
    public static final String TYPE_TAB = "user_benefit";
    /**
     * Cached on first startAlarm; the pending intent is kept so cancel can remove the last
     * scheduled alarm.
     */
    private AlarmManager mAlarmManager;
    private PendingIntent sTimeoutPendingIntent;
    private static LocalPushManager mInstance;

    private LocalPushManager() {
    }

    /**
     * Creation happens under the class lock, which is the same lock the static synchronized
     * isInited uses.
     */
    public static LocalPushManager getInstance() {
        synchronized (LocalPushManager.class) {
            if (mInstance == null) {
                mInstance = new LocalPushManager();
            }
        }
        return mInstance;
    }


    /**
     * Runs only when pushing is allowed and the user is logged in; each fetched item is stored
     * with local type 2, while a null bean or empty list stores nothing.
     */
    public void getUnReadPushs() {
        if (!isCouldPush()) {
            return;
        }
        if (!PluginRely.isLoginSuccess()) {
            return;
        }
        new LocalPushFetch().getUnreadNum(new LocalPushFetch.OnGetPushCallBack() {
            @Override
            public void callBack(LocalPushBean bean) {
                if(bean == null){
                    return;
                }
                List<LocalPushBean.DataDTO> data = bean.getData();
                if(!Util.isEmpty(data)){
                    for (LocalPushBean.DataDTO dataDTO : data) {
                        dataDTO.setLocalType(2);
                        LocalPushDAO.getInstance().insert(dataDTO);
                    }
                }
            }
        });
    }

    /**
     * Requires a non-empty account user name.
     */
    public void getCpsPush() {
        if (!isCouldPush()) {
            return;
        }
        if (StringUtil.isEmpty(Account.getInstance().getUserName())) {
            return;
        }

        String strategy = NotifyPrefs.getInstance().getString("KEY_PUSH_STRATEGY", "");
        if (StringUtil.isEmpty(strategy)) {
            fetchLocalPushStrategy(false);
        }
        // The strategy is re-read after the fetch request; a strategy fetched by that request also
        // starts the service from its own callback.
        if (!StringUtil.isEmpty(NotifyPrefs.getInstance().getString("KEY_PUSH_STRATEGY", ""))
                && !ActivityLifecycleManager.isServiceRunning(APP.getAppContext(), LocalPushService.class.getName())) {
            Intent intent = new Intent(APP.getAppContext(), LocalPushService.class);
            APP.getAppContext().startService(intent);
        }
        // The server request is deferred by 1500 ms on the app handler.
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long curTime = System.currentTimeMillis();
                // The default equals curTime, so a first run with no stored time passes the
                // equality check. Example: last request 2h59m ago is under 10800000 ms (3h) and is
                // skipped. The time is stored before the request, so a failed request still waits
                // the full 3 hours.
                final long jtime = NotifyPrefs.getInstance().getLong("KEY_LAST_REQUEST_PUSH_TIME", curTime);
                // request at most once every 3 hours
                if (curTime == jtime || curTime - jtime >= 10800000L) {
                    NotifyPrefs.getInstance().putLong("KEY_LAST_REQUEST_PUSH_TIME", curTime);
                    new LocalPushFetch().getPush(new LocalPushFetch.OnGetPushCallBack() {
                        @Override
                        public void callBack(LocalPushBean bean) {
                            if (bean == null) {
                                return;
                            }
                            List<LocalPushBean.DataDTO> data = bean.getData();
                            if (!Util.isEmpty(data)) {
                                for (LocalPushBean.DataDTO dto : data) {
                                    // Items from this request are tagged local type 1, unlike the
                                    // unread items tagged 2.
                                    dto.setLocalType(1);
                                    LocalPushDAO.getInstance().insert(dto);
                                }
                            }
                        }
                    });
                }
            }
        }, 1500);
    }

    /**
     * Expects "interval,once,perDay" in that order; for example "30,2,5" stores a 30-minute
     * interval, 2 per run and 5 per day. Strings with a part count other than three are ignored. A
     * non-numeric part makes parseInt throw after any earlier parts were already saved.
     */
    public void parsePushConfig(String parms) {
        if (!TextUtils.isEmpty(parms)) {
            if (parms.contains(",")) {
                new StringBuilder().append("vivoLocalPush：").append(parms);
                String[] split = parms.split(",");
                if (split != null && split.length == 3) {
                    NotifyPrefs.getInstance().putInt("KEY_PUSH_INTERVAL", Integer.parseInt(split[0]));
                    NotifyPrefs.getInstance().putInt("KEY_MAX_PUSH_NUM_ONCE", Integer.parseInt(split[1]));
                    NotifyPrefs.getInstance().putInt("KEY_MAX_PUSH_NUM_ONE_DAY", Integer.parseInt(split[2]));
                    // Zeroing one cached limit makes initConfig reload all three values from
                    // prefs.
                    PUSH_INTERVAL_MINUTES = 0;
                }
            }
        }
        initConfig();
    }

    public void initConfig() {
        // The limits are cached in statics and read from prefs only while one of them is still
        // zero. Once all three are set, only parsePushConfig clears the cache to refresh them.
        if (MAX_PUSH_NUM_ONCE == 0 || MAX_PISH_NUM_ONE_DAY == 0 || PUSH_INTERVAL_MINUTES == 0) {
            MAX_PUSH_NUM_ONCE = NotifyPrefs.getInstance().getInt("KEY_MAX_PUSH_NUM_ONCE", 3);
            MAX_PISH_NUM_ONE_DAY = NotifyPrefs.getInstance().getInt("KEY_MAX_PUSH_NUM_ONE_DAY", 10);
            PUSH_INTERVAL_MINUTES = NotifyPrefs.getInstance().getInt("KEY_PUSH_INTERVAL", 60);
        }
    }

    /**
     * Each getter calls initConfig first, so the limits load on first use.
     */
    public int getPushIntervalMinutes() {
        initConfig();
        return PUSH_INTERVAL_MINUTES;
    }

    public int getMaxPushNumOnce() {
        initConfig();
        return MAX_PUSH_NUM_ONCE;
    }

    public int getMaxPushNumOneDay() {
        initConfig();
        return MAX_PISH_NUM_ONE_DAY;
    }

    /**
     * Both the push switch pref (on by default) and the OS notification permission must allow
     * posting.
     */
    public boolean isCouldPush() {
        return NotifyPrefs.getInstance().getBoolean("KEY_PUSH_SWITCH", true) && PermissionUtils.isPostNotificationAllowed(APP.getAppContext());
    }

    public void pushLogic() {
        if (!isCouldPush()) {
            return;
        }
        if (!isSuitTime()) {
            return;
        }
        new StringBuilder().append("当日发送总数:").append(getPushTotalOnday());
        if (LocalPushDAO.getInstance().Pushs() != null) {
            new StringBuilder().append("总push数:").append(LocalPushDAO.getInstance().Pushs().size());
        }
        // Stops once today's recorded send count has reached the daily cap.
        if (getPushTotalOnday() >= getMaxPushNumOneDay()) {
            return;
        }
        List<LocalPushBean.DataDTO> pushList = LocalPushDAO.getInstance().getEffectivePushs();
        if (Util.isEmpty(pushList)) {
            return;
        }
        new StringBuilder().append("未过期的push数:").append(pushList.size());
        String pushDOS = "";
        for (LocalPushBean.DataDTO dataDTO : pushList) {
            pushDOS = pushDOS + dataDTO.getType() + ";";
        }
        new StringBuilder().append("待发送push的type:").append(pushDOS);
        LocalPushStrategyBean localPushStrategyBean = getLocalPushStrategy();
        if (localPushStrategyBean == null) {
            return;
        }
        if (Util.isEmpty(localPushStrategyBean.getData())) {
            return;
        }

        List<LocalPushStrategyBean.DataDTO> strategyList = localPushStrategyBean.getData();
        // Sorting uses the strategy DTO's natural order, which sets the priority of push types in
        // the matching loop below.
        Collections.sort(strategyList);
        List<LocalPushBean.DataDTO> send = new ArrayList<>();
        String strategyDTOS = "";
        for (LocalPushStrategyBean.DataDTO dataDTO : strategyList) {
            strategyDTOS = strategyDTOS + dataDTO.getType() + ";";
            for (LocalPushBean.DataDTO pushDTO : pushList) {
                if (pushDTO.getType().equals(dataDTO.getType())) {
                    // Once the per-run cap is reached, each later strategy type breaks out at its
                    // first matching push. With a cap of 3, only the first three matches in
                    // strategy order are sent.
                    if (send.size() >= getMaxPushNumOnce()) {
                        break;
                    }
                    // For recommend_book strategies, a non-empty jump type from the strategy
                    // overrides the push's own jump type.
                    if (dataDTO.getType().equals(TYPE_BOOK) && !StringUtil.isEmpty(dataDTO.getJumpType())) {
                        pushDTO.setJumpType(dataDTO.getJumpType());
                    }
                    send.add(pushDTO);
                }
            }
        }
        new StringBuilder().append("策略的type:").append(strategyDTOS);
        new StringBuilder().append("匹配策略的push数:").append(send.size());
        if (Util.isEmpty(send)) {
            return;
        }
        for (LocalPushBean.DataDTO dataDTO : send) {
            if (dataDTO.getType().equals(TYPE_TAB) && APP.isInformationTab) {
                // Skipped items are neither shown nor deleted, yet they are included in the
                // send.size() count saved below.
                continue;
            }
            PushItem item = new PushItem();
            // The id must parse as a long; a non-numeric id throws NumberFormatException and ends
            // the loop.
            long pushID = Long.parseLong(dataDTO.getId());
            // notification id has to fit into an int
            while (pushID > MAX_INT) {
                pushID = pushID / 2;
            }
            item.mPushID = String.valueOf(pushID);
            item.mPushTitle = dataDTO.getTitle();
            item.mPushContent = dataDTO.getContent();
            item.mPushAction = String.valueOf(20);
            if (!StringUtil.isEmpty(dataDTO.getIcon())) {
                item.mPushIconURL = dataDTO.getIcon();
            }
            HashMap<String, String> paraMap = new HashMap<>();
            paraMap.put("id", String.valueOf(20));
            paraMap.put("type", dataDTO.getType());
            if (!StringUtil.isEmpty(dataDTO.getJumpType())) {
                paraMap.put("jumptype", dataDTO.getJumpType());
            }
            if (!StringUtil.isEmpty(dataDTO.getBookId())) {
                paraMap.put("bookid", dataDTO.getBookId());
            }
            item.mPushData = JSON.toJSONString(paraMap);
            PushStyle pushStyle = new PushStyle();
            pushStyle.mPushStyle = String.valueOf(5);
            item.mPushStyleData = pushStyle;
            item.mPushIconURL = dataDTO.getIcon();
            // While APP.isRead is set, the item is not shown or logged, but it is still deleted
            // and counted below.
            if (!APP.isRead) {
                PushManager2.getInstance().showPush(APP.getAppContext(), item);
                localPushEvent(String.valueOf(pushID), dataDTO.getTitle(), dataDTO.getContent(), dataDTO.getType());
                new StringBuilder().append("pushcontent:").append(dataDTO.getContent()).append(",pushid :")
                        .append(dataDTO.getId());
            }
            LocalPushDAO.getInstance().delete(dataDTO);
        }
        savePushNumOneday(send.size());
    }

    /**
     * Reports an exposure event for a shown notification, using the type, id and title as block
     * fields and the content as the resource name.
     */
    private void localPushEvent(String pushID, String pushTitle, String pushContent, String pushType) {
        EventMapData data = new EventMapData();
        data.page_type = "local_push_notification";
        data.page_name = "本地化push通知栏";
        data.cli_res_type = "expose";
        data.cli_res_name = pushContent;
        data.block_type = pushType;
        data.block_id = pushID;
        data.block_name = pushTitle;
        Util.showEvent(data, true);
    }

    /**
     * Stores the value as the current date in yyyy-MM-dd form, an underscore and the new running
     * total for the day.
     */
    private void savePushNumOneday(int number) {
        int total = getPushTotalOnday() + number;
        String value = Util.getTimeFormatStr(new Date(), "yyyy-MM-dd") + "_" + total;
        NotifyPrefs.getInstance().putString("KEY_PUSH_NUM_TOTAL_ONDEY", value);
    }

    /**
     * Returns the stored total only when its date part equals today, so the count starts again at
     * zero on a new day. A missing value, or one without both "_" and "-", also counts as zero.
     */
    private int getPushTotalOnday() {
        String value = NotifyPrefs.getInstance().getString("KEY_PUSH_NUM_TOTAL_ONDEY", "");
        if (StringUtil.isEmpty(value)) {
            return 0;
        }
        if (value.contains("_") && value.contains("-")) {
            String[] split = value.split("_");
            String date = Util.getTimeFormatStr(new Date(), "yyyy-MM-dd");
            return split[0].equals(date) ? Integer.parseInt(split[1]) : 0;
        } else {
            return 0;
        }
    }

    /**
     * True from 08:00 through 23:59 in local time.
     */
    private boolean isSuitTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= EARLIEST_HOUR && hour <= LAST_HOUR;
    }

    /**
     * On success, the raw strategy JSON string is saved and the service is started; a null bean or
     * empty string leaves any stored strategy untouched.
     */
    public void fetchLocalPushStrategy(boolean showPush) {
        if (!isCouldPush()){
            return;
        }
        new LocalPushFetch().getLocalPushStrategy(new LocalPushFetch.OnPushStrategyCallBack() {
            @Override
            public void callBack(LocalPushStrategyBean bean, String strategy) {
                if (bean == null) {
                    return;
                }
                if (StringUtil.isEmpty(strategy)) {
                    return;
                }
                NotifyPrefs.getInstance().putString("KEY_PUSH_STRATEGY", strategy);
                Intent intent = new Intent(APP.getAppContext(), LocalPushService.class);
                APP.getAppContext().startService(intent);
            }
        });
    }

    /**
     * Returns null when no strategy is stored or when the JSON fails to parse.
     */
    public LocalPushStrategyBean getLocalPushStrategy() {
        String strategy = NotifyPrefs.getInstance().getString("KEY_PUSH_STRATEGY", "");
        if (StringUtil.isEmpty(strategy)) {
            return null;
        }
        try {
            return JSON.parseObject(strategy, LocalPushStrategyBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void startAlarm(Context context) {
        // Converts the interval from minutes to milliseconds; 60 minutes gives 3600000.
        TIMEOUT_MILLS = getPushIntervalMinutes() * 60 * 1000;
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        Intent it = new Intent("com.action.localpush");
        it.setClass(context, LocalPushService.class);
        // The fixed action, target class and request code 0 yield a matching PendingIntent on
        // every call, so setting the alarm again replaces the earlier one.
        sTimeoutPendingIntent = PendingIntent.getService(context, 0, it, 0);
        try {
            // A wake-up alarm fires once at now plus the interval; any exception from scheduling
            // is only logged.
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TIMEOUT_MILLS, sTimeoutPendingIntent);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Does nothing unless startAlarm has run on this instance.
     */
    public void cancel() {
        if (mAlarmManager != null && sTimeoutPendingIntent != null) {
            mAlarmManager.cancel(sTimeoutPendingIntent);
        }

    }

    public static synchronized boolean isInited() {
        return mInstance != null;
    }
}
