/*
 * Keeps per-day markers for the timed reading task in the SPHelperTemp key-value store. It decides
 * "today" by comparing MM-dd-yyyy strings of a stored millis value and the current time. Three
 * keys hold a bare timestamp written at most once a day: first sign-page entry, reading-page
 * entry, and retain dialog shown. The sign-to-read key holds a "millis#status" string instead.
 * compareReadDays reads the two entry timestamps to tell which page came first today, and
 * getSignInDayCode turns that into a string code; every method reads and writes the store
 * directly, so the singleton holds no state.
 */
package readtime;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.torbedor.iReader.DB.SPHelperTemp;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import nb.DateHelper;

/**
 * 按天记录限时阅读任务相关的状态
 */
public final class ReadTimeTaskRecorder {

    /**
     * Holds the millis of the day the retain dialog was first shown; markRetainShown writes it and
     * isRetainShownToday reads it.
     */
    @NotNull
    public static final String retainShownKey = "key_show_read_time_task_retain_today";
    
    /**
     * Holds "millis#status", where recordSignIn writes status "1" or "2" and getSignStatus parses
     * it back.
     */
    @NotNull
    public static final String readFromSignKey = "key_enter_read_from_sign_today";
    // 记录当天首次进入签到页的时间
    @NotNull
    public static final String firstSignTimeKey = "key_first_enter_sign_time_today";
    // 记录当天进入阅读页的时间
    @NotNull
    public static final String readPageTimeKey = "key_enter_read_page_time";
    
    /**
     * Singleton access point; all state lives in the store under the keys above.
     */
    @NotNull
    public static final ReadTimeTaskRecorder INSTANCE = new ReadTimeTaskRecorder();


    /**
     * Returns 0 when there is no usable record for today, 1 when today's record has status "1",
     * and 2 for any other status; e.g. "millis#2" dated today gives 2, while a record dated
     * yesterday gives 0.
     */
    public final int getSignStatus() {
        String value = SPHelperTemp.getInstance().getString(readFromSignKey, "");
        if (value == null || StringsKt.isBlank(value)) {
            return 0; // 无记录
        }
        // The value is split on every "#", so a value such as "1#1#x" yields three parts and is
        // treated as no record.
        List<String> parts = StringsKt.split(value, new String[]{"#"}, false, 0);
        if (parts.size() != 2) {
            return 0; // 格式错误，视为无记录
        }
        String dateStr = parts.get(0);
        String status = parts.get(1);
        try {
            // A non-numeric timestamp throws NumberFormatException, which the catch below turns
            // into 0.
            long timestamp = Long.parseLong(dateStr);
            // Only the calendar day is compared; the date-only pattern drops the time of day.
            String todayDate = DateHelper.formatMillis(System.currentTimeMillis(), "MM-dd-yyyy");
            String recordDate = DateHelper.formatMillis(timestamp, "MM-dd-yyyy");
            if (!Intrinsics.areEqual(todayDate, recordDate)) {
                return 0; // 不是今天的记录，视为无记录
            }
            return Intrinsics.areEqual(status, "1") ? 1 : 2; // 标记为 "1" 返回 1，否则返回 2
        } catch (Exception e) {
            // 解析失败视为无记录
            return 0;
        }
    }

    /**
     * 标记首次进入签到页的时间（每天只记录一次）
     */
    public final void markFirstSignTime() {
        // Defaults to 0 when the key is unset; if the day comparison throws, isToday stays false
        // and the current time is written.
        long currentTime = SPHelperTemp.getInstance().getLong(firstSignTimeKey, 0L);
        boolean isToday = false;
        try {
            String todayDate = DateHelper.formatMillis(System.currentTimeMillis(), "MM-dd-yyyy");
            String recordDate = DateHelper.formatMillis(currentTime, "MM-dd-yyyy");
            isToday = Intrinsics.areEqual(todayDate, recordDate);
        } catch (Exception ignore) {}
        // 今天尚无记录则写入当前时间
        if (!isToday) {
            // Only the earliest entry of the day is kept, which compareReadDays relies on to order
            // sign and reading entries.
            SPHelperTemp.getInstance().setLong(firstSignTimeKey, System.currentTimeMillis());
        }
    }

    /**
     * 标记进入阅读页（每天只记录一次）
     */
    public final void markReadPageToday() {
        // Uses the same once-per-day pattern as markFirstSignTime, so the stored value is the
        // first reading-page entry of the day, not the latest.
        long lastTime = SPHelperTemp.getInstance().getLong(readPageTimeKey, 0L);
        boolean isToday = false;
        try {
            String todayDate = DateHelper.formatMillis(System.currentTimeMillis(), "MM-dd-yyyy");
            String recordDate = DateHelper.formatMillis(lastTime, "MM-dd-yyyy");
            isToday = Intrinsics.areEqual(todayDate, recordDate);
        } catch (Exception ignore) {}

        // 记录阅读页进入时间
        if (!isToday) {
            SPHelperTemp.getInstance().setLong(readPageTimeKey, System.currentTimeMillis());
        }

    }

    /**
     * 标记限时阅读挽留弹窗今天已出现过
     */
    public final void markRetainShown() {
        // Only the first show of a day is stored; later calls that day leave the timestamp
        // unchanged.
        long currentTime = SPHelperTemp.getInstance().getLong(retainShownKey, 0L);

        // 格式化当前时间和存储的时间，仅比较 年月日
        boolean isToday = false;
        try {
            String todayDate = DateHelper.formatMillis(System.currentTimeMillis(), "MM-dd-yyyy");
            String recordDate = DateHelper.formatMillis(currentTime, "MM-dd-yyyy");
            
            isToday = Intrinsics.areEqual(todayDate, recordDate);
        } catch (Exception ignore) {}

        // 如果不是今天，则更新
        if (!isToday) {
            SPHelperTemp.getInstance().setLong(retainShownKey, System.currentTimeMillis());
        }
    }

    /**
     * 判断今天是否已经弹出过限时阅读挽留弹窗
     */
    public final boolean isRetainShownToday() {
        
        // An exception while formatting lands in the catch, so the method reports false and the
        // dialog counts as not shown today.
        long lastTime = SPHelperTemp.getInstance().getLong(retainShownKey, 0L);
        
        try {
            String todayDate = DateHelper.formatMillis(System.currentTimeMillis(), "MM-dd-yyyy");
            
            String recordDate = DateHelper.formatMillis(lastTime, "MM-dd-yyyy");
            
            return Intrinsics.areEqual(todayDate, recordDate);
            
        } catch (Exception ignore) {}

        return false;
    }

    /**
     * 比较今天进入阅读页和首次进入签到页的先后顺序
     *
     * @return 1：今天先进入签到页（或只有签到记录是今天）；-1：今天先进入阅读页（或只有阅读记录是今天）；0：今天均无记录
     */
    public final int compareReadDays() {
        // Both entry timestamps are compared against today by day only.
        String todayDate = DateHelper.formatMillis(System.currentTimeMillis(), "MM-dd-yyyy");

        long readTime = SPHelperTemp.getInstance().getLong(readPageTimeKey, 0L);
        long signTime = SPHelperTemp.getInstance().getLong(firstSignTimeKey, 0L);

        // When both keys are unset, formatting is skipped and the method reports no entry today.
        if (readTime == 0L && signTime == 0L) {
            return 0;
        }
        
        String readDate = DateHelper.formatMillis(readTime, "MM-dd-yyyy");
        String signDate = DateHelper.formatMillis(signTime, "MM-dd-yyyy");

        // 都是今天、且进入时间都记录了，判断先后
        if (Intrinsics.areEqual(todayDate, signDate) && Intrinsics.areEqual(todayDate, readDate)) {
            // With both entries today, a reading entry at or after the sign entry gives 1 (sign
            // first): sign at 09:00 and read at 09:05 gives 1, and read before sign gives -1.
            // Equal millis count as sign first.
            return readTime >= signTime ? 1 : -1;
        }

        // 只有一个记录为今天
        if (Intrinsics.areEqual(todayDate, signDate) || Intrinsics.areEqual(todayDate, readDate)) {
            
            // Exactly one entry can be today here, because the both-today case has already
            // returned.
            if (Intrinsics.areEqual(todayDate, signDate)) {
                return 1; // 只有签到是今天
            } else if (Intrinsics.areEqual(todayDate, readDate)) {
                return -1; // 只有阅读是今天
            }
        }

        // Neither timestamp falls on today.
        return 0;
    }

    /**
     * 根据今天的进入顺序返回标识：签到页在先返回 "2"，否则返回 "1"
     */
    @NotNull
    public final String getSignInDayCode() {
        // Maps 1 to "2", while both -1 and 0 map to "1", so "no entry today" and "reading first"
        // give the same code.
        return compareReadDays() == 1 ? "2" : "1";
    }

    /**
     * 记录从签到页进入阅读的状态
     *
     * @param success 为 true 时记为 "1"，否则记为 "2"
     */
    public final void recordSignIn(boolean success) {
        // Writes only when the key is empty or blank or holds a record from an earlier day; a
        // record already dated today keeps its status, so the first result of the day wins.
        String value = SPHelperTemp.getInstance().getString(readFromSignKey, "");
        if (value == null || StringsKt.isBlank(value)) {
            // 无记录，直接存储当前时间和状态
            SPHelperTemp.getInstance().setString(readFromSignKey, System.currentTimeMillis() + "#" + (success ? "1" : "2"));
            return;
        }
        // 解析原有记录
        try {
            List<String> parts = StringsKt.split(value, new String[]{"#"}, false, 0);
            if (parts.size() != 2) {
                // 格式错误，直接覆盖
                SPHelperTemp.getInstance().setString(readFromSignKey, System.currentTimeMillis() + "#" + (success ? "1" : "2"));
            }
            String dateStr = parts.get(0);
            // A non-numeric timestamp throws here, and the catch leaves the stored value as it
            // was.
            long timestamp = Long.parseLong(dateStr);
            String todayDate = DateHelper.formatMillis(System.currentTimeMillis(), "MM-dd-yyyy");
            String recordDate = DateHelper.formatMillis(timestamp, "MM-dd-yyyy");
            // A record from another day is replaced with the current millis plus the new status.
            if (!Intrinsics.areEqual(todayDate, recordDate)) {
                // 不是今天的记录，直接覆盖
                SPHelperTemp.getInstance().setString(readFromSignKey, System.currentTimeMillis() + "#" + (success ? "1" : "2"));
            }
            // 是今天的记录，不更新
        } catch (Exception ignore) {}
    }
}
