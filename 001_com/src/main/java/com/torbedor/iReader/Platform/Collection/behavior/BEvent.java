/*
 * Collects analytics and behaviour events for the app through static methods. Older deprecated
 * calls append entries to LogBuffer or pack a Bundle for Firebase Analytics. The firebaseEvent
 * overloads funnel down to one map, which becomes a Bundle with uid and lang added. Behaviour
 * events either go out at once through a RealtimeEventUploader or are written as EventRecords into
 * an EventQueue. There is one queue per EventConfig plus a default queue, and all of this work
 * runs in order on a single worker thread. init must run first: it sets the log folder that
 * uploads for the default queue depend on, opens a session and plans the first EventUploader run.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.tools.LOG;

import g7.LogBuffer;
import g7.LogEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jd.LanguageUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.stat.RealtimeRepairLogger;
import app.stats.upload.Config;
import app.stats.upload.EventQueue;
import app.stats.upload.EventRecord;
import app.stats.upload.EventUploader;
import app.stats.upload.KafkaEvent;
import app.stats.upload.RealtimeEventUploader;
import app.stats.upload.SessionEvent;
import app.util2.StringUtil;
import upload.Topics;

public class BEvent {
    public static final String FICTION_CLICK = "fiction_click";
    public static final String COMIC_CLICK = "comic_click";
    public static final String BOOKLIST_CLICK = "booklist_click";
    public static final String TOPIC_CLICK = "topic_click";
    public static final String CATEGORY_CLICK = "category_click";
    public static final String COMMENT_CLICK = "comment_click";
    public static final String GIFT_CLICK = "gift_click";
    public static final String CHANNEL_CLICK = "channel_click";
    public static final String LAST_PAGE_CLICK = "last_page_click";
    public static final String BULK_ORDER_CLICK = "bulk_order_click";
    public static final String ORDER_CLICK = "order_click";
    public static final String CHECKIN_CLICK = "checkin_click";
    public static final String POP_UP_CLICK = "pop_up_click";
    public static final String BOOK_DETAIL_CLICK = "book_detail_click";
    public static final String TAB_CLICK = "tab_click";
    public static final String MINE_CLICK = "mine_click";
    public static final String WELFARE_CLICK = "welfare_click";
    public static final String SHARE_CLICK = "share_click";
    public static final String RECHARGE_CLICK = "recharge_click";
    public static final String MYACCOUNT_CLICK = "myaccount_click";
    public static final String OPERATING_CLICK = "operating_click";
    public static final String DEEP_LINK = "deeplink";
    public static final String DISCOVER_CLICK = "discover_click";
    public static final String BOOKSHELF_CLICK = "bookshelf_click";
    public static final String BOOK_READ_CLICK = "book_read_click";
    public static final String COMIC_READ_CLICK = "comic_read_click";
    public static final String BOOKSHELF_BOOK_CLICK = "bookshelf_book_click";
    public static final String USER_PROPERTY_READ = "user_read";
    public static final String USER_PROPERTY_CHARGE = "user_charge";
    public static final String USER_PROPERTY_VOUCHERS = "user_vouchers";
    public static final String USER_PROPERTY_AD = "user_ad";
    public static final String USER_PROPERTY_UNINSTALL = "user_uninstall";
    public static final String USER_PROPERTY_TYPE = "user_type";
    public static final String USER_PROPERTY_ORIGIN = "user_origin";
    /**
     * An empty array used only as a lock object.
     */
    public static final Object mLock = new Object[0];
    /**
     * Holds the page last passed to umOnPageStart. umOnPageEnd clears it only when the same page
     * ends.
     */
    public static String mOnPageStartPage;
    public static final String IR_EVENT = "ir_event";
    public static final String IR_PAY_ERROR = "ir_pay_error";

    @Deprecated
    public static void umOnPageResume(Context context) {
    }

    @Deprecated
    public static void umOnPagePause(Context context) {
    }

    @Deprecated
    public static void umOnPageStart(@NonNull String page) {
        // Repeating the same page leaves the stored value as it is.
        if (!page.equals(mOnPageStartPage)) {
            mOnPageStartPage = page;
        }

    }

    @Deprecated
    public static void umOnPageEnd(@NonNull String page) {
        // Ending a page other than the stored one does nothing. For example, after start("a"),
        // end("b") keeps "a" and end("a") clears it.
        if (!TextUtils.isEmpty(mOnPageStartPage) && page.equals(mOnPageStartPage)) {
            mOnPageStartPage = null;
        }

    }

    @Deprecated
    public static void umEvent(String eventId, Map<String, String> kv) {
        LOG.I("iReaderUMeng", "event:" + eventId + " map:" + kv.toString());
    }

    @Deprecated
    public static void event(String eventId, String eventValue) {
        // Each event becomes one LogEntry in the shared LogBuffer. The int and no-value overloads
        // below do the same with the value as text or empty.
        LogBuffer.getInstance().append(new LogEntry(eventId, eventValue));
    }

    @Deprecated
    public static void event(String eventId, int value) {
        LogEntry entry = new LogEntry(eventId, String.valueOf(value));
        LogBuffer.getInstance().append(entry);
    }

    @Deprecated
    public static void event(String eventId, Map<String, String> kv) {
        // A null or empty map logs nothing. Otherwise the pairs are packed into one JSON object,
        // which is passed on as the event value.
        if (kv != null && !kv.isEmpty()) {
            try {
                JSONObject obj = new JSONObject();
                Iterator iterator = kv.entrySet().iterator();

                while(iterator.hasNext()) {
                    Entry<String, String> entry = (Entry)iterator.next();
                    obj.put(entry.getKey(), entry.getValue());
                }

                event(eventId, obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Deprecated
    public static void eventClose() {
        LogEntry entry = new LogEntry("close", "");
        // The close entry is the only one here appended with the extra true flag.
        LogBuffer.getInstance().append(entry, true);
    }

    @Deprecated
    public static void event(String eventId) {
        LogEntry entry = new LogEntry(eventId, "");
        LogBuffer.getInstance().append(entry);
    }

    @Deprecated
    public static void gaEvent(String category, String action, String label, Long timeSpend) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", Account.getInstance().getUserName());
            bundle.putString("item_category", category);
            bundle.putString("item_name", action);
            bundle.putString("content", label);
            // "value" is put only when timeSpend is not null. Any exception in building or sending
            // is swallowed.
            if (timeSpend != null) {
                bundle.putLong("value", timeSpend);
            }

            bundle.putString("content_type", "common_log");
            logFBAEvent(bundle);
        } catch (Exception e) {
        }

    }

    @Deprecated
    public static void facebookEvent(String eventName, String productId, String description, String type, long quantity) {
        facebookEvent(eventName, productId, description, type, quantity, (Double)null);
    }

    @Deprecated
    public static void facebookEvent(String eventName, String productId, String description, String type, long quantity, Double value) {
    }

    @Deprecated
    public static void facebookPurchaseEvent(String eventName, String productId, double price, String currency, String contentType, boolean isAuto) {
    }

    @Deprecated
    public static void logFBAEvent(Bundle bundle) {
        logFBAEvent(bundle, "ir_event");
    }

    public static void logFBAEvent(Bundle bundle, String eventName) {
        FirebaseAnalytics firebaseAnalytics = IreaderApplication.getInstance().getAnalytics();
        // Nothing is sent while the application holds no FirebaseAnalytics instance. The same
        // holds for firebaseUserProperty.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }

    }

    @Deprecated
    public static void gaSendScreen(String screenName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", Account.getInstance().getUserName());
            bundle.putString("item_name", screenName);
            bundle.putString("content_type", "send_screen");
            logFBAEvent(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Deprecated
    public static void onUserSignIn(String method) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", method);
        bundle.putString("content_type", "user_sign_in");
        logFBAEvent(bundle);
    }

    public static void firebaseUserProperty(String name, String value) {
        FirebaseAnalytics firebaseAnalytics = IreaderApplication.getInstance().getAnalytics();
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty(name, value);
        }

    }

    public static void firebaseEvent(String eventName, String type) {
        firebaseEvent(eventName, type, "");
    }

    public static void firebaseEvent(String eventName, String type, String id) {
        firebaseEvent(eventName, type, id, "");
    }

    public static void firebaseEvent(String eventName, String type, String id, String name) {
        firebaseEvent(eventName, type, id, name, "");
    }

    public static void firebaseEvent(String eventName, @NonNull Map<String, String> paramMap) {
        // This overload sends a value of 1.
        firebaseEvent(eventName, paramMap, 1L);
    }

    public static void firebaseEvent(String eventName, @NonNull Map<String, String> paramMap, long value) {
        try {
            Bundle bundle = new Bundle();
            // uid and lang are written into the caller's own map before it is copied. Entries with
            // empty keys never reach the Bundle, and any exception drops the whole event without a
            // trace.
            paramMap.put("uid", Account.getInstance().getUserName());
            paramMap.put("lang", LanguageUtil.getCurrentLanguage());
            bundle.putLong("value", value);
            Iterator iterator = paramMap.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<String, String> entry = (Entry)iterator.next();
                if (StringUtil.isNotEmpty(entry.getKey())) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }

            logFBAEvent(bundle, eventName);
        } catch (Exception e) {
        }

    }

    public static void logPayFailedInfoByFba(String type) {
        logPayFailedInfoByFba(type, "");
    }

    public static void logPayFailedInfoByFba(String type, String failDetails) {
        Bundle bundle = new Bundle();
        String uid = Account.getInstance().getUserName();
        bundle.putString("item_id", uid);
        // item_name is the type joined to the user name. For example, type "gp" with user "u1"
        // gives "gp_u1". An empty type leaves item_name out. The failure is then also passed to
        // iEventPay.
        if (StringUtil.isNotEmpty(type)) {
            bundle.putString("item_name", type + "_" + uid);
        }

        bundle.putString("content_type", "pay_fail");
        BEvent.logFBAEvent(bundle, "ir_pay_error");
        iEventPay(type, failDetails);
    }

    public static void firebaseDeeplink(String id, String name, String fail) {
        if (APP.firebaseEnabled) {
            // Sent only when APP.firebaseEnabled is set. The three arguments arrive as type, id
            // and name, and fail is empty.
            firebaseEvent("deeplink", id, name, fail);
        }
    }

    public static void firebaseEventBook(String name, String type, String id, String bookName) {
        Map<String, String> param = new HashMap();
        param.put("type", type);
        param.put("id", id);
        param.put("bookname", bookName);
        firebaseEvent(name, param);
    }

    public static void firebaseEvent(String eventName, String type, String id, String name, String fail) {
        int c = -1;
        Map<String, String> paramMap = new HashMap();
        paramMap.put("type", type);
        // For welfare_click the id is stored as activity_id. Every other event stores it as id.
        if ("welfare_click".equals(eventName)) {
            paramMap.put("activity_id", id);
        } else {
            paramMap.put("id", id);
        }

        // The first switch turns the event name into a case index. It first matches the string's
        // hash, then confirms with equals, and leaves -1 when nothing matches.
        switch(eventName.hashCode()) {
            case 76043285:
                if (eventName.equals("welfare_click")) {
                    c = 1;
                }
                break;
            case 227462640:
                if (eventName.equals("recharge_click")) {
                    c = 0;
                }
                break;
            case 392025384:
                if (eventName.equals("share_click")) {
                    c = 2;
                }
        }

        // recharge_click stores the name as rechargetype, and welfare_click as activity_name.
        // share_click runs on from case 2 into default and stores the name as both share_type and
        // name. Any other event stores it only as name.
        switch(c) {
            case 0:
                paramMap.put("rechargetype", name);
                break;
            case 1:
                paramMap.put("activity_name", name);
                break;
            case 2:
                paramMap.put("share_type", name);
            default:
                paramMap.put("name", name);
        }

        paramMap.put("fail", fail);
        firebaseEvent(eventName, paramMap);
    }

    public static void firebaseEvent(String eventName, String type, String id, String name, Map<String, String> params) {
        Map<String, String> paramMap = new HashMap();
        paramMap.put("type", type);
        paramMap.put("id", id);
        paramMap.put("name", name);
        // Extra params are added after type, id and name, so a key such as "id" replaces the value
        // set above. Empty keys are skipped.
        if (params != null && !params.isEmpty()) {
            Iterator iterator = params.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<String, String> entry = (Entry)iterator.next();
                if (StringUtil.isNotEmpty(entry.getKey())) {
                    paramMap.put(entry.getKey(), entry.getValue());
                }
            }
        }

        firebaseEvent(eventName, paramMap);
    }

    public static void firebaseScreenEvent(String eventPage) {
        // The bundle is built 500 ms later. screen_class is therefore the activity current at that
        // moment, not when this was called.
        APP.postDelayed(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", eventPage);
            bundle.putString("screen_class", APP.getCurrentActivity().getClass().getSimpleName());
            logFBAEvent(bundle, "screen_view");
        }, 500L);
    }

    public static void iEvent(String type, String id, String name) {
        // The iEvent overloads all finish in the four-argument form with a JSONObject. Missing
        // times default to now, and a plain name is stored under "extra".
        iEvent(type, id, System.currentTimeMillis(), name);
    }

    public static void iEvent(String type, String id, long occurTime, String name) {
        JSONObject property = new JSONObject();

        try {
            property.put("extra", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        iEvent(type, id, occurTime, property);
    }

    public static void iEvent(String type, String id, Map<String, String> property) {
        JSONObject propertyJson = new JSONObject();
        // A null or empty map gives an empty JSON object. A JSONException stops copying but still
        // passes on the pairs copied so far.
        if (property != null && property.size() > 0) {
            try {
                Iterator iterator = property.entrySet().iterator();

                while(iterator.hasNext()) {
                    Entry<String, String> entry = (Entry)iterator.next();
                    propertyJson.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        iEvent(type, id, System.currentTimeMillis(), propertyJson);
    }

    public static void iEvent(String type, String id, long occurTime, JSONObject property) {
    }

    public static void iEvent(String type, String id, JSONObject property) {
        iEvent(type, id, System.currentTimeMillis(), property);
    }

    public static void iEvent(String type, Map<String, String> property) {
        iEvent(type, "", property);
    }

    public static void iEventClick(String id, String type, String fromType, String fromId) {
        Map<String, String> property = new HashMap();
        property.put("type", type);
        property.put("fromType", fromType);
        property.put("fromId", fromId);
        iEvent("click", id, property);
    }

    public static void iEventPay(String id, String name) {
        // The payment id is passed as the id, and the failure details go under "extra".
        iEvent("payEvent", id, System.currentTimeMillis(), name);
    }

    /*---------------- behaviour log and upload (queues and uploaders of app.stats.upload) ----------------*/

    /**
     * Folder of the default behaviour log (mob_analysis.sjbd and its rotated copies); set by init.
     */
    public static String sLogPath;
    /**
     * Created lazily by postDelayed on a single HandlerThread, so tasks run one at a time in
     * posted order.
     */
    private static Handler sWorker;
    /**
     * Used when no EventConfig is given. init posts its session event to this queue.
     */
    private static final EventQueue sDefaultQueue = new EventQueue();
    /**
     * Maps each EventConfig to its own queue, looked up by the config's equals and hashCode. Every
     * access holds the map's lock.
     */
    private static final Map<EventConfig, EventQueue> sQueues = new HashMap<>();
    private static final List<EventConfig> sConfigs = new ArrayList<>();
    private static RealtimeRepairLogger sRepairLogger;

    /**
     * Opens the behaviour log folder, starts a session in it and plans the first upload.
     */
    public static void init(Context context) {
        sLogPath = PATH.getLogDir() + "mob_analysis";
        new File(sLogPath).mkdirs();
        // The session event is posted to the worker before the first upload is planned.
        post(() -> sDefaultQueue.addEvent(new SessionEvent(), true));
        // Plans the first upload of the default folder after Config.DEFAULT_UPLOAD_TIME ms.
        trigUploadTimer(Config.DEFAULT_UPLOAD_TIME, 1, null);
    }

    public static Context getAppContext() {
        return APP.getAppContext();
    }

    /**
     * Runs the task on the behaviour worker thread, in the order posted.
     */
    public static void post(Runnable task) {
        postDelayed(task, 0L);
    }

    private static synchronized void postDelayed(Runnable task, long delay) {
        // The method is synchronized, so two first calls from different threads still create only
        // one worker.
        if (sWorker == null) {
            HandlerThread thread = new HandlerThread("BEvent");
            thread.start();
            sWorker = new Handler(thread.getLooper());
        }
        sWorker.postDelayed(task, delay);
    }

    public static void addEventQueue(EventConfig config, EventQueue queue) {
        synchronized (sQueues) {
            sQueues.put(config, queue);
        }
    }

    public static void addConfigs(EventConfig config) {
        synchronized (sConfigs) {
            if (!sConfigs.contains(config)) {
                sConfigs.add(config);
            }
        }
    }

    /**
     * Uploads the log folder of the config (the default folder when null) after delay ms; what
     * tells a planned upload (1) from one asked for after a write (2).
     */
    public static void trigUploadTimer(long delay, int what, EventConfig config) {
        // Without a config, an upload needs the folder set by init. Calls made before init are
        // therefore dropped.
        if (config == null && sLogPath == null) {
            return;
        }
        postDelayed(new EventUploader(config), delay);
    }

    /**
     * A click: sent at once when isReal, else written to the log of the config (the default log
     * when null) for the next upload.
     */
    public static void clickEvent(Map<String, String> map, boolean isReal, EventConfig config) {
        behaviourEvent(isReal ? Topics.USER_CLICK : Topics.USER_CLICK_NRT, "click", map, isReal, config);
    }

    /**
     * A block shown to the user, sent or logged like clickEvent.
     */
    public static void showEvent(Map<String, String> map, boolean isReal, EventConfig config) {
        behaviourEvent(isReal ? Topics.USER_SHOWN_RT : Topics.USER_SHOWN, "show", map, isReal, config);
    }

    private static void behaviourEvent(String topic, String name, Map<String, String> map, boolean isReal,
                                       final EventConfig config) {
        // A null map drops the event.
        if (map == null) {
            return;
        }
        if (isReal) {
            // Realtime events skip the queues and are posted as an uploader task on the worker.
            RealtimeEventUploader uploader = new RealtimeEventUploader(topic, name, new JSONObject(map));
            uploader.eventConfig = config;
            post(uploader);
            return;
        }
        // Logged events keep a copy of the map, so later changes by the caller do not touch the
        // record.
        logRecord(new EventRecord(topic, name, new HashMap<>(map)), config);
    }

    /**
     * A behaviour event: sent at once when isRealTime, else written to the log of the config (the
     * default log when null); the event id goes into the record under "event".
     */
    public static void event(String page, boolean fromPlugin, String eventId, Map<String, String> map, boolean isRealTime,
                             EventConfig config) {
        // The caller's map is copied. An "event" key of its own is replaced by eventId.
        Map<String, String> data = map == null ? new HashMap<>() : new HashMap<>(map);
        data.put("event", eventId);
        if (page != null) {
            data.put("page", page);
        }
        // A config with a non-empty topic wins. Otherwise the topic follows isRealTime. For
        // example, with config null and isRealTime false, the topic is Topics.USER_BEHAVIOR.
        String topic = config != null && !TextUtils.isEmpty(config.getTopic()) ? config.getTopic()
                : (isRealTime ? Topics.REALTIME_EVENT : Topics.USER_BEHAVIOR);
        behaviourEvent(topic, eventId, data, isRealTime, config);
    }

    /**
     * An event whose parameters are already JSON, written to the log of the config.
     */
    public static void event(String eventId, String value, EventConfig config) {
        String topic = config != null && !TextUtils.isEmpty(config.getTopic()) ? config.getTopic() : Topics.USER_BEHAVIOR;
        logRecord(new EventRecord(topic, eventId, value), config);
    }

    /**
     * A click (isButton) or an exposure written to the default log.
     */
    public static void event(String eventId, Map<String, String> map, boolean isButton) {
        behaviourEvent(isButton ? Topics.USER_CLICK_NRT : Topics.USER_SHOWN, eventId, map, false, null);
    }

    public static void eventObject(String eventId, Map<String, Object> map) {
        eventObjectNew(Topics.USER_BEHAVIOR, eventId, map);
    }

    public static void eventObjectNew(String topic, Map<String, Object> map) {
        eventObjectNew(topic, topic, map);
    }

    private static void eventObjectNew(String topic, String eventId, Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // The map is stored as a JSON string, and a null map drops the event.
        logRecord(new EventRecord(topic, eventId, new JSONObject(map).toString()), null);
    }

    /**
     * A user-centre event, sent at once.
     */
    public static void eventUc(Map<String, String> map) {
        behaviourEvent(Topics.USER_BEHAVIOR_V2, "uc", map, true, null);
    }

    public static void eventReal(String topic, String json, EventConfig config) {
        try {
            // Text that is not valid JSON is logged and the event is dropped.
            RealtimeEventUploader uploader = new RealtimeEventUploader(topic, topic, new JSONObject(json));
            uploader.eventConfig = config;
            post(uploader);
        } catch (JSONException e) {
            LOG.e(e);
        }
    }

    public static void launchkEvent(Map<String, String> map, boolean isReal, EventConfig config) {
        behaviourEvent(Topics.LAUNCH, "launch", map, isReal, config);
    }

    public static void pushEvent(Map<String, String> map, boolean isReal, EventConfig config) {
        behaviourEvent(Topics.RASH_PUSH, "push", map, isReal, config);
    }

    public static void pushEventNoRealTime(Map<String, String> map, EventConfig config) {
        pushEvent(map, false, config);
    }

    /**
     * Upload settings from the server; values of 0 or less keep the current ones.
     */
    public static void updateConfig(int maxSizeKb, int reserveDays, int uploadIntervalSec, String networkTypes, long uploadLogInterval) {
        // The multiplications use long values, so large inputs do not overflow int. For example,
        // 512 KB gives 524288 bytes, and 60 seconds gives 60000 ms. Every other setting follows
        // the same rule of keeping the old value.
        if (maxSizeKb > 0) {
            Config.DEFAULT_MESSAGE_SIZE = maxSizeKb * 1024L;
        }
        if (reserveDays > 0) {
            Config.DEFAULT_RESERVE_DAYS = reserveDays;
        }
        if (uploadIntervalSec > 0) {
            Config.DEFAULT_UPLOAD_TIME = uploadIntervalSec * 1000L;
        }
        if (!TextUtils.isEmpty(networkTypes)) {
            Config.DEFAULT_NETWORK_TYPE = networkTypes;
        }
        if (uploadLogInterval > 0) {
            Config.DEFAULT_UPLOAD_LOG_INTERVAL = uploadLogInterval;
        }
    }

    /**
     * The app went to the background: what is buffered goes to the log files and is uploaded.
     */
    public static void onApplicationBackgroud() {
        // The flush and then the upload are both posted with no delay on the same worker. The
        // files are therefore written before the upload reads them.
        post(() -> flushAll());
        trigUploadTimer(0L, 2, null);
    }

    /**
     * The process is about to end: what is buffered goes to the log files at once, on this thread.
     */
    public static void exit(int code) {
        LOG.I("BEvent", "exit " + code);
        // Runs on the calling thread rather than the worker, so the buffers are written before the
        // call returns.
        flushAll();
    }

    private static void flushAll() {
        // Locks are taken in a fixed order: the default queue first, then the map, then each queue
        // in turn.
        synchronized (sDefaultQueue) {
            sDefaultQueue.flushToFile(true, null);
        }
        synchronized (sQueues) {
            for (Map.Entry<EventConfig, EventQueue> e : sQueues.entrySet()) {
                synchronized (e.getValue()) {
                    e.getValue().flushToFile(true, e.getKey());
                }
            }
        }
    }

    private static void logRecord(final EventRecord record, final EventConfig config) {
        // The queue is chosen on the calling thread. The record is added to it on the worker.
        final EventQueue queue = queueOf(config);
        post(() -> queue.addEventWithConfig(record, false, config));
    }

    private static EventQueue queueOf(EventConfig config) {
        if (config == null) {
            return sDefaultQueue;
        }
        synchronized (sQueues) {
            EventQueue q = sQueues.get(config);
            // The first record for a config creates and stores its queue, so the queue is then
            // also flushed by flushAll.
            if (q == null) {
                q = new EventQueue(config);
                sQueues.put(config, q);
            }
            return q;
        }
    }

    /**
     * A realtime event that could not be sent goes to the repair log, which is sent again later.
     */
    public static void addRealtimeFailedEvent(String eventId, Map<String, String> params) {
        repairLogger().postEventWithParams(eventId, params);
    }

    public static void addRealtimeFailedEvent(String eventId, String paramsJson) {
        repairLogger().postEvent(eventId, paramsJson);
    }

    /**
     * A user-centre event that could not be sent goes to the behaviour log, uploaded with the
     * next batch.
     */
    public static void postUcEvent(final KafkaEvent event) {
        // The event joins the default queue on the worker and is uploaded with the next default
        // batch.
        post(() -> sDefaultQueue.add(event));
    }

    private static synchronized RealtimeRepairLogger repairLogger() {
        // Created on first use. The method shares the class lock with postDelayed.
        if (sRepairLogger == null) {
            sRepairLogger = new RealtimeRepairLogger();
        }
        return sRepairLogger;
    }
}
