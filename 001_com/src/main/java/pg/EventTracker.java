/*
 * Sends analytics events to the Sensors Data SDK and links each event to the page the user came
 * from. Two volatile statics hold the latest page-show event and the one before it, and they fill
 * from_page, from_page_type and from_page_key on later events. Model events go through trackEvent
 * and raw JSON events through trackEventJson; both update page state on the caller's thread and
 * defer the log and SDK track call through APP.post. trackQuitApp clears the page state, and init
 * registers the public properties with the SDK.
 */
package pg;

import android.util.Log;

import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.kt.statistic.model.ClickSearchResultEventModel;
import com.torbedor.read.kt.statistic.model.ContentParam;
import com.torbedor.read.kt.statistic.model.DebugEventMode;
import com.torbedor.read.kt.statistic.model.EnterBookMallEventModel;
import com.torbedor.read.kt.statistic.model.EnterSignEventModel;
import com.torbedor.read.kt.statistic.model.EventModel;
import com.torbedor.read.kt.statistic.model.PublicEventModel;
import com.torbedor.read.kt.statistic.model.QuitAppEventModel;
import com.torbedor.read.kt.statistic.model.SearchEventModel;
import com.torbedor.read.kt.statistic.model.SearchResultEventModel;
import com.torbedor.read.kt.statistic.model.WelfareHomeEventModel;

import app.util.ActivityChecker;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

import kotlin.text.StringsKt;

import com.google.gson.Gson;

public final class EventTracker {

    @NotNull
    public static final String CRASH_EVENT = "crash";

    @NotNull
    public static final String BACK_PROCESS_EVENT = "back_process";

    @NotNull
    public static final String LOGOUT_EVENT = "logout";

    @NotNull
    public static final String IS_PAGE_SHOW_EVENT_KEY = "is_page_show_event";

    @NotNull
    public static final EventTracker INSTANCE = new EventTracker();

    public static boolean enabled = true;

    /**
     * The page-show event that was current just before the latest page-show event; non-pop-window
     * events copy their empty from_ fields from it.
     */
    @Nullable
    public static volatile EventModel lastPageShowEvent = null;

    /**
     * The latest page-show event; pop-window events take their from_ fields from it.
     */
    @Nullable
    public static volatile EventModel currentPageShowEvent = null;

    /**
     * Time in milliseconds of the last search-result event that isDuplicateEvent let through.
     */
    public static long lastTrackTime = 0L;

    @JvmStatic
    public static final void init() {
        // Registered as a dynamic super-property source, so the SDK asks getPublicProperties for a
        // fresh set of public properties when it tracks an event.
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(EventTracker::getPublicProperties);
    }

    @JvmStatic
    public static final void flush2() {
        SensorsDataAPI.sharedInstance().flush();
    }

    @JvmStatic
    public static final void login(@NotNull String userName) {
        Intrinsics.checkNotNullParameter(userName, "userName");

        // Logs in only when the SDK has no login id or a blank one, so an existing id is kept;
        // login2 replaces it unconditionally.
        String currentUserId = SensorsDataAPI.sharedInstance().getLoginId();
        if (currentUserId == null || StringsKt.isBlank(currentUserId)) {
            SensorsDataAPI.sharedInstance().login(userName);
        }
    }

    @JvmStatic
    public static final void login2(@NotNull String userName) {
        Intrinsics.checkNotNullParameter(userName, "userName");

        SensorsDataAPI.sharedInstance().login(userName);
    }

    @JvmStatic
    public static final void registerSuperProperties(@NotNull Object... params) {
        Intrinsics.checkNotNullParameter(params, "params");

        // Arguments must be name/value pairs: zero arguments, or an odd count such as ("vip",
        // true, "level"), throws before anything is registered.
        if (params.length == 0 || params.length %2 == 1) {
            throw new IllegalArgumentException("参数不能为空，且参数个数必须是偶数！");
        }

        JSONObject properties = new JSONObject();
        try {
            int index = 0;
            for (Object param : params) {
                // Names sit at even indices and values follow them, so ("vip", true, "level", 3)
                // becomes {"vip":true,"level":3}; a null name throws.
                if (index%2 == 0 && (index+1) < params.length) {
                    if (param == null) {
                        throw new IllegalArgumentException("参数名不能为空，且必须是String类型！");
                    }
                    properties.put(param.toString(), params[index+1]);
                }
                index++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
    }

    @Nullable
    public static final EventModel getLastEventModel() {
        return lastPageShowEvent;
    }

    @Nullable
    public static final EventModel getLastPageShowEvent() {
        return lastPageShowEvent;
    }

    public static final void setLastPageShowEvent(@Nullable EventModel eventModel) {
        lastPageShowEvent = eventModel;
    }

    @Nullable
    public static final EventModel getCurrentPageShowEvent() {
        return currentPageShowEvent;
    }

    public static final void setCurrentPageShowEvent(@Nullable EventModel eventModel) {
        currentPageShowEvent = eventModel;
    }

    @JvmStatic
    public static final void trackEvent(@Nullable EventModel eventModel) {
        // A null model is ignored.
        EventModel it = eventModel;
        if (it != null) {
            boolean isPageShowEvent = it.isPageShowEvent();
            if (isPageShowEvent) {
                // The arrive key is set first. Then the old current page becomes the last page, so
                // this event's from_ fields come from the page before it, not from itself.
                it.setPageArriveKey();

                EventTracker.setLastPageShowEvent(EventTracker.getCurrentPageShowEvent());
            }

            // A pop-window event overwrites its from_ fields with the current page. Other events
            // fill only the fields that are empty from the last page, so values set earlier, for
            // example from an Intent, are kept.
            if (it.isPopWindowEvent()) {
                EventModel currentPageShowEventModel = EventTracker.getCurrentPageShowEvent();
                if (currentPageShowEventModel != null) {
                    it.setFrom_page(currentPageShowEventModel.getPage());
                    it.setFrom_page_type(currentPageShowEventModel.getPage_type());
                    it.setFrom_page_key(currentPageShowEventModel.getPage_key());
                }
            } else {
                EventModel lastForName = EventTracker.getLastPageShowEvent();
                EventModel lastForType = getLastPageShowEvent();
                LOG.log("lastPageShowEventModel = " + (lastForName == null ? null : lastForName.getClass().getSimpleName()) + ": [page_type = " + (lastForType == null ? null : lastForType.getPage_type()) + "]");

                EventModel lastPageShowEventModel = EventTracker.getLastPageShowEvent();
                if (lastPageShowEventModel != null) {
                    if (StringUtil.isEmpty(it.getFrom_page_type())) {
                        it.setFrom_page_type(lastPageShowEventModel.getPage_type());
                    }
                    if (StringUtil.isEmpty(it.getFrom_page())) {
                        it.setFrom_page(lastPageShowEventModel.getPage());
                    }
                    if (StringUtil.isEmpty(it.getFrom_page_key())) {
                        it.setFrom_page_key(lastPageShowEventModel.getPage_key());
                    }
                }

                LOG.log("currentPageShowEventModel = " + it.getClass().getSimpleName() + ": [from_page_type = " + (it.getFrom_page_type()) + "]");
            }

            // 在这里填充其他整体统一的一些埋点属性
            try {
                if (StringsKt.isBlank(it.getFrom_page())) {
                    it.setFrom_page("none");
                }
                if (StringsKt.isBlank(it.getFrom_page_type())) {
                    it.setFrom_page_type("none");
                }
                if (StringsKt.isBlank(it.getFrom_page_key())) {
                    it.setFrom_page_key("none");
                }
            } catch (Throwable e) {
                // 填充失败时忽略，继续上报
            }

            // Only the reporting is deferred; the page state below changes at once, so a following
            // call already sees this event as current.
            APP.post(()-> {
                reportEvent(it);
            });

            // Current is replaced only after this event is filled and posted, so a page-show event
            // never uses itself as its source page.
            if (isPageShowEvent) {
                EventTracker.setCurrentPageShowEvent(it);
            }
        }
    }

    /**
     * Serializes the model with Gson and parses it twice into JSONObject: once for the log line
     * "name#time#arriveKey#json" and once for the SDK. Any throwable, checked or not, is rethrown
     * unchanged.
     */
    public static final void reportEvent(EventModel it) {
        try {
            String eventName = it.getEventName();
            String value = new Gson().toJson(it);
            EventLogger.INSTANCE.logEvent(eventName, it.getEventName() + "#" + it.getEvent_time() + "#"+ it.getPage_arrive_key() + "#" + new JSONObject(value));
            SensorsDataAPI.sharedInstance().track(it.getEventName(), new JSONObject(value));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @JvmStatic
    public static final void trackEventJson(@Nullable String eventName, @Nullable JSONObject eventPropertyJson)
            throws JSONException {
        if (null == eventName) {
            return;
        }

        // Only a value that optString renders as "1" counts, so a string "1" or a number 1 marks a
        // page show, while true or a missing key does not.
        boolean isPageShowEvent = Intrinsics.areEqual("1", (eventPropertyJson == null) ? null : eventPropertyJson.optString("is_page_show_event"));
        if (isPageShowEvent) {
            setLastPageShowEvent(getCurrentPageShowEvent());
        }

        EventModel lastPageShowEventModel = getLastPageShowEvent();
        // optString returns an empty string for a missing key, so each from_ field is filled from
        // the last page only when it is absent or blank.
        if (lastPageShowEventModel != null && eventPropertyJson != null) {
            // 补充上一页面信息
            String fromPage = eventPropertyJson.optString("from_page");
            if (fromPage == null || StringsKt.isBlank(fromPage)) {
                eventPropertyJson.put("from_page", lastPageShowEventModel.getPage());
            }
            String fromPageType = eventPropertyJson.optString("from_page_type");
            if (fromPageType == null || StringsKt.isBlank(fromPageType)) {
                eventPropertyJson.put("from_page_type", lastPageShowEventModel.getPage_type());
            }
            String fromPageKey = eventPropertyJson.optString("from_page_key");
            if (fromPageKey == null || StringsKt.isBlank(fromPageKey)) {
                eventPropertyJson.put("from_page_key", lastPageShowEventModel.getPage_key());
            }
        }

        // Single-element holders let the posted lambda read values set below. Both default to "0",
        // so the log line shows "0" for time when the JSON already had event_time, and for the
        // arrive key when no alias matched.
        Ref.ObjectRef<String> eventTime = new Ref.ObjectRef<>();
        eventTime.element = "0";
        Ref.ObjectRef<String> arriveKey = new Ref.ObjectRef<>();
        arriveKey.element = "0";
        if (eventPropertyJson != null) {
            String eventTime2  = eventPropertyJson.optString("event_time");
            if (eventTime2 == null || StringsKt.isBlank(eventTime2)) {
                eventTime.element = String.valueOf(ActivityChecker.INSTANCE.getCurrentTime());
                eventPropertyJson.put("event_time", eventTime.element);
            }

            String arriveKey2 = eventPropertyJson.optString("page_arrive_key");
            if (!(arriveKey2 == null || StringsKt.isBlank(arriveKey2))) {
                Object o2 = eventPropertyJson.get("page_arrive_key");

                // The aliases "freq", "welfare" and "sign" are replaced by the arrive key held on
                // the matching model's companion. Any other non-blank value stays in the JSON
                // untouched.
                if (Intrinsics.areEqual(o2, "freq")) {
                    arriveKey.element = EnterBookMallEventModel.Companion.getS_page_arrive_key();
                    eventPropertyJson.put("page_arrive_key", arriveKey.element);
                } else if (Intrinsics.areEqual(o2, "welfare")) {
                    arriveKey.element = WelfareHomeEventModel.Companion.getS_page_arrive_key();
                    eventPropertyJson.put("page_arrive_key", arriveKey.element);
                } else if (Intrinsics.areEqual(o2, "sign")) {
                    arriveKey.element = EnterSignEventModel.Companion.getS_page_arrive_key();
                    eventPropertyJson.put("page_arrive_key", arriveKey.element);
                }
            }
        }

        // The lambda captures the JSON object mutated above, so it sends the filled properties; a
        // null JSON is passed to the SDK as null.
        APP.post(()-> {
            EventLogger.INSTANCE.logEvent(eventName, eventName + "#" + eventTime.element + "#"+ arriveKey.element + "#"+eventPropertyJson);
            SensorsDataAPI.sharedInstance().track(eventName, eventPropertyJson);
        });

        // A page-show event needs a non-null JSON object to get here, and it becomes a new
        // current-page model holding page, page_type and page_key read from that JSON, with
        // missing keys read as empty strings.
        if (isPageShowEvent) {
            setCurrentPageShowEvent(new EventModel(null));
            EventModel current = getCurrentPageShowEvent();
            if (current != null) {
                if (null != eventPropertyJson) {
                    String page = eventPropertyJson.optString("page");
                    Intrinsics.checkNotNullExpressionValue(page, "it.optString(\"page\")");
                    current.setPage(page);
                    String pageType = eventPropertyJson.optString("page_type");
                    Intrinsics.checkNotNullExpressionValue(pageType, "it.optString(\"page_type\")");
                    current.setPage_type(pageType);
                    String pageKey = eventPropertyJson.optString("page_key");
                    Intrinsics.checkNotNullExpressionValue(pageKey, "it.optString(\"page_key\")");
                    current.setPage_key(pageKey);
                    current.setEventName(eventName);
                }
            }
        }
    }

    @JvmStatic
    public static final void trackSearchEvent(@NotNull String eventName, @Nullable JSONObject eventPropertyJson) {
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        // Search-result events are debounced: one arriving within 300 ms of the last accepted one
        // is dropped. A model is built only when properties are given; missing keys default to
        // "none" and a missing has-result flag to false.
        if (Intrinsics.areEqual(eventName, "key_event_search_result")) {
            if (INSTANCE.isDuplicateEvent()) {
                return;
            }
            if (eventPropertyJson != null) {
                SearchResultEventModel searchResultEventModel = new SearchResultEventModel();
                searchResultEventModel.setSearch_word(eventPropertyJson.optString("key_property_search_key", "none"));
                searchResultEventModel.setSearch_word_type(eventPropertyJson.optString("key_property_search_key_type", "none"));
                searchResultEventModel.set_result(eventPropertyJson.optBoolean("key_property_search_is_has_result"));
                trackEvent(searchResultEventModel);
            }
        } else if (Intrinsics.areEqual(eventName, "key_event_search")) {
            // Plain search events carry no properties, and any other event name is ignored.
            trackEvent(new SearchEventModel());
        }
    }

    @JvmStatic
    public static final void trackClickSearchResult(@NotNull String bookName, @NotNull String content_id, int _result_index) {
        Intrinsics.checkNotNullParameter(bookName, "bookName");
        Intrinsics.checkNotNullParameter(content_id, "content_id");

        ClickSearchResultEventModel clickSearchResultEventModel = new ClickSearchResultEventModel();
        // The content parameter records the book name, its index in the result list and its id,
        // with the type fixed to "book".
        String contentParams = ContentParam.Companion.toJsonStr(new ContentParam(bookName, _result_index, content_id,"book"));
        clickSearchResultEventModel.setContent(contentParams);

        trackEvent(clickSearchResultEventModel);
    }

    @JvmStatic
    public static final void trackQuitApp(@NotNull String quitType) {
        Intrinsics.checkNotNullParameter(quitType, "quitType");

        QuitAppEventModel quitAppEventModel = new QuitAppEventModel();
        quitAppEventModel.setQuit_type(quitType);

        // The quit event is tracked while the page state is still set, so it gets its from_
        // fields. Clearing both states afterwards makes the next event fall back to "none" unless
        // its caller sets them.
        trackEvent(quitAppEventModel);

        lastPageShowEvent = null;
        currentPageShowEvent = null;
    }

    @JvmStatic
    public static void reserved1() {
    }

    @JvmStatic
    public static void reserved2() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        EventTracker.enabled = enabled;
    }

    /**
     * A suppressed call does not update lastTrackTime, so the 300 ms window counts from the last
     * accepted event: accepted at 1000, a call at 1200 is dropped, one at 1350 passes. The debug
     * event goes through trackEvent, not the search path, so it cannot recurse here.
     */
    private boolean isDuplicateEvent() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTrackTime < 300) {
            trackEvent(new DebugEventMode(Log.getStackTraceString(new Throwable())));
            return true;
        }

        lastTrackTime = currentTime;
        return false;
    }

    /**
     * Converts a new PublicEventModel via Gson into a JSONObject. If parsing fails, it returns an
     * empty object so the SDK still gets a value.
     */
    public static final JSONObject getPublicProperties() {
        JSONObject json = null;
        try {
            json = new JSONObject(new Gson().toJson(new PublicEventModel()));
        } catch (JSONException e){
            json = new JSONObject();
        }
        return json;
    }

    // 以非受检方式重新抛出原异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast does nothing and the throwable leaves as is, even a
        // checked one. The return type lets callers write "throw rethrow(e)" to satisfy the
        // compiler.
        throw (T) thrown;
    }

}
