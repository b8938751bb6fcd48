/*
 * Helps TaskMgr turn locally stored reading and feature data into the report the server expects.
 * buildUploadParams walks the last seven days by server date. For each day it takes per-book times
 * from getDailyReadRecords and feature bitmasks from getDailyFeatureBits, then adds today's totals
 * from buildTodayCounts, where applyFeatureBits sets bits for enabled reading settings, and signs
 * the form. validateFeatureId and checkFeatureId limit feature ids to 1..28, and isUploadSuccess
 * reads the code in the server's reply.
 */
package com.torbedor.iReader.task;

import a7.TaskDao;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import account.AccountAuthBase;

import kf.KeyValueStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskUtil {

    /**
     * Four-digit year, two-digit month and day; the same string is the day passed to database
     * queries and the key of each day entry in the report.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static final String KEY_PRODUCT_ID = "p4";

    public static final String KEY_USER_NAME = "user_name";

    public static final String KEY_DATA = "data";

    public static final String KEY_BOOK_ID = "bid";



    /**
     * JSON keys for feature slots by index; buildUploadParams and buildTodayCounts report no more
     * slots than there are keys here, which is three.
     */
    public static final String[] SLOT_KEYS = new String[] {"e1","e2","e3"};
    /**
     * Key holding each day's book list, or today's time object.
     */
    public static final String KEY_DAY_DATA = "d1";

    public static final String KEY_TYPE = "type";
    public static final String KEY_TIME = "time";
    public static final String KEY_CODE = "code";
    public static final String KEY_ALIAS = "alias";

    public static final int FEATURE_ID_CUTPAPER = 22;
    public static final int FEATURE_ID_NIGHT_MODE = 9;
    public static final int FEATURE_ID_OPEN_PDF = 20;
    public static final int FEATURE_ID_PTD_EYE = 4;
    public static final int FEATURE_ID_REFLOW = 23;
    public static final int FEATURE_ID_SLIDE_P = 21;

    public static final int FEATURE_ID_1 = 1;
    public static final int FEATURE_ID_2 = 2;
    public static final int FEATURE_ID_3 = 3;
    public static final int FEATURE_ID_4 = 4;
    public static final int FEATURE_ID_5 = 5;
    public static final int FEATURE_ID_6 = 6;
    public static final int FEATURE_ID_7 = 7;
    public static final int FEATURE_ID_8 = 8;
    public static final int FEATURE_ID_9 = 9;
    public static final int FEATURE_ID_10 = 10;
    public static final int FEATURE_ID_11 = 11;
    public static final int FEATURE_ID_12 = 12;
    public static final int FEATURE_ID_13 = 13;
    public static final int FEATURE_ID_14 = 14;
    public static final int FEATURE_ID_15 = 15;
    public static final int FEATURE_ID_16 = 16;
    public static final int FEATURE_ID_17 = 17;
    public static final int FEATURE_ID_18 = 18;
    public static final int FEATURE_ID_19 = 19;
    public static final int FEATURE_ID_24 = 24;

    public static final int FEATURE_ID_27 = 27;
    // 特征ID上限
    public static final int FEATURE_ID_28 = 28;

    public static final int FEATURE_ID_1_ALT = 1;
    public static final int FEATURE_ID_1_EXTRA = 1;
    public static final int FEATURE_ID_2_ALT = 2;
    public static final int FEATURE_ID_2_EXTRA = 2;
    public static final int FEATURE_ID_3_ALT = 3;
    public static final int FEATURE_ID_5_ALT = 5;
    public static final int FEATURE_ID_6_ALT = 6;
    public static final int FEATURE_ID_7_ALT = 7;
    public static final int FEATURE_ID_7_EXTRA = 7;
    public static final int FEATURE_ID_8_ALT = 8;
    public static final int FEATURE_ID_10_ALT = 10;
    public static final int FEATURE_ID_11_ALT = 11;
    public static final int FEATURE_ID_12_ALT = 12;
    public static final int FEATURE_ID_13_ALT = 13;
    public static final int FEATURE_ID_14_ALT = 14;
    public static final int FEATURE_ID_15_ALT = 15;
    public static final int FEATURE_ID_16_ALT = 16;
    public static final int FEATURE_ID_17_ALT = 17;
    public static final int FEATURE_ID_18_ALT = 18;
    public static final int FEATURE_ID_19_ALT = 19;

    /**
     * 特征ID校验
     */
    public static int validateFeatureId(int id) throws IllegalArgumentException {
        // 数据校验
        if (id <= 0 || id > FEATURE_ID_28) {
            // Ids 1 to 28 are returned unchanged; 0, negatives and anything above 28 throw.
            throw new IllegalArgumentException("Feature ID Error");
        }
        return id;
    }

    /**
     * 特征ID校验，返回特征所在的位置
     */
    public static int checkFeatureId(int id) throws IllegalArgumentException {
        // 数据校验
        if (id <= 0 || id > FEATURE_ID_28) {
            throw new IllegalArgumentException("Feature ID Error");
        }
        // Every id in range maps to slot 0, so all feature bits live in the first element of a
        // feature array; bit 27, the highest, fits in a long.
        return 0;
    }

    public static long getServerTime() {
        long ts = core.getTimeStamp();

        // A native timestamp of 0 falls back to the device clock.
        if (ts == 0) {
            ts = System.currentTimeMillis();
        }

        return ts;
    }

    public static String formatDate(Date date) {
        // A null date gives null.
        return date == null ? null : Util.getTimeFormatStr(date, DATE_FORMAT);
    }

    public static JSONArray getDailyReadRecords(String day) throws JSONException {
        if (TextUtils.isEmpty(day)) {
            // A null or empty day gives null, which buildUploadParams treats as having no records.
            return null;
        }

        JSONArray array = new JSONArray();

        JSONObject book;

        boolean hasData = false;

        Cursor cursor = null;

        try {
            cursor = TaskDao.getInstance().queryReadTask(day);

            int bidCol = -1;

            int timeCol = -1;

            if (cursor != null && cursor.getCount() > 0) {
                bidCol = cursor.getColumnIndex("bookid");
                timeCol = cursor.getColumnIndex("readtime");

                // Both columns must exist; otherwise the loop below never runs and an empty array
                // is returned.
                hasData = (bidCol != -1) && (timeCol != -1);
            }

            // The cursor starts before the first row, so the first moveToNext lands on row one;
            // each row becomes {"bid": id, "time": seconds}.
            while (hasData && cursor.moveToNext()) {
                int bookID = cursor.getInt(bidCol);
                int seconds = cursor.getInt(timeCol);

                book = new JSONObject();
                {
                    book.put(KEY_BOOK_ID, bookID);
                    book.put(KEY_TIME, seconds);
                }
                array.put(book);
            }
        } finally {
            Util.close(cursor);
        }

        return array;
    }

    public static Map<String, String> buildUploadParams()
            throws JSONException, IllegalArgumentException, IndexOutOfBoundsException {
        // 要上报的数据
        JSONArray bookArray = new JSONArray();

        // 当前时间
        Date now = new Date();

        // ServerTime
        now = new Date(TaskUtil.getServerTime());

        // 日历
        Calendar calendar = new GregorianCalendar();


        JSONObject dayreadinfomation = new JSONObject();

        // 近一周每日的阅读数据
        for (int i = 0; i < 7; ++i) {
            // The calendar is reset to now on each pass so the offset stays i days from today;
            // without the reset the subtractions would add up to 0, 1, 3, 6 … days back. For
            // example, i = 2 gives the date two days before the server date.
            calendar.setTime(now);
            calendar.add(Calendar.DATE, -(i));

            final String day = formatDate(calendar.getTime());

            JSONArray newbookArray = TaskUtil.getDailyReadRecords(day);

            JSONObject bookArray0 = new JSONObject();

            bookArray0.put(KEY_DAY_DATA,newbookArray);

            final long features[] = getDailyFeatureBits(day);

            int featureCount = 0;
            boolean hasDayFeature = false;

            if (features != null) {
                // At most the first three slots are reported, even if the database has more
                // feature columns.
                featureCount = Math.min(features.length, SLOT_KEYS.length);
            }

            if (features != null && featureCount > 0) {
                for (int j = 0; j < featureCount; j++) {
                    // Zero slots are left out of the day entry.
                    if (features[j] != 0) {
                        bookArray0.put(SLOT_KEYS[j], features[j]);
                        hasDayFeature = true;
                    }
                }
            }

            // A day with neither book records nor a set feature bit is left out, so the data
            // object can be empty.
            if ((newbookArray != null &&newbookArray.length() > 0) || hasDayFeature) {
                dayreadinfomation.put(day,bookArray0);
            }
        }
        JSONObject dayreadinformation_report = new JSONObject();

        dayreadinformation_report.put(KEY_TYPE,2);
        dayreadinformation_report.put(KEY_DATA,dayreadinfomation);

        JSONObject dailyInfo = buildTodayCounts();
        JSONObject dailyInfoReport = new JSONObject();
        dailyInfoReport.put(KEY_TYPE,1);
        dailyInfoReport.put(KEY_DATA,dailyInfo);
        // The final array holds two objects in this order: type 1 with today's counts, then type 2
        // with the per-day map keyed by date.
        bookArray.put(dailyInfoReport);


        bookArray.put(dayreadinformation_report);


        String json = bookArray.toString();

        LOG.I("LOG", json);

        Map<String, String> params = new HashMap<>();
        params.put(KEY_DATA, json);
        params.put(KEY_USER_NAME, Account.getInstance().getUserName());
        params.put(KEY_PRODUCT_ID, "501644");


        // A missing token is sent as the empty default.
        params.put(KEY_ALIAS,KeyValueStore.INSTANCE.getString("FCM_TOKEN", ""));
        AccountAuthBase.signParams(params);
        return params;
    }

    /**
     * 判断任务是否成功
     */
    public static boolean isUploadSuccess(String response) {
        // A null or empty reply counts as failure.
        if (TextUtils.isEmpty(response)) {
            return false;
        }

        // Starting at -1 means a reply that fails to parse or has no code field is treated as a
        // failure.
        int code = -1;
        try {
            code = new JSONObject(response).getInt(KEY_CODE);
        } catch (JSONException e) {
            LOG.E("LOG", "Task Upload Response JSON Error");
        }

        boolean isSuccess = (code == 0);
        if (!isSuccess) {
            LOG.I("LOG", "Task Upload Response Code:" + code);
        }

        return isSuccess;
    }


    /**
     * 构建当天的特征数据和阅读时长
     */
    public static JSONObject buildTodayCounts() throws JSONException {
        JSONObject today = new JSONObject();
        // 今日阅读数据
        JSONObject data = new JSONObject();

        // The database totals are ORed with bits for the settings currently enabled before they
        // are reported.
        final long features[] = TaskDao.getInstance().getFeatureTotals();
        applyFeatureBits(features);
        data.put(TaskUtil.KEY_TIME, TaskDao.getInstance().getTodayReadTime());
        // Slots are written as e1 to e3, and today's reading time sits under d1 as {"time":
        // seconds}.
        for (int i = 0; i < features.length && i < SLOT_KEYS.length; ++i) {
            today.put(SLOT_KEYS[i], features[i]);
        }

        today.put(KEY_DAY_DATA, data);
        return today;
    }

    public static long[] getDailyFeatureBits(String day) {

        if (TextUtils.isEmpty(day)) {
            return null;
        }

        // One element per feature column; each starts at 0 and stays 0 when the day has no row.
        final int cc = TaskDao.FEATURE_COLUMNS.length;
        int[] indexList = new int[cc];

        long[] v = new long[cc];

        Cursor cursor = null;

        try {

            cursor = TaskDao.getInstance().queryFeatureTask(day);

            // hasData also requires every feature column to be present; a single missing column
            // leaves the whole result at zero.
            boolean hasData = cursor != null && cursor.getCount() > 0;

            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cc; ++i) {
                    indexList[i] = cursor.getColumnIndex(TaskDao.FEATURE_COLUMNS[i]);
                    hasData = hasData && (indexList[i] != -1);
                }
            }

            // 只读取第一行
            int idx = 0;
            // Only the first row is read, and later rows for the same day are ignored; ORing into
            // zeros yields the stored masks as they are.
            if (hasData && cursor.moveToNext()) {
                for (int i = 0; i < cc; ++i) {
                    idx = indexList[i];
                    long mask = cursor.getLong(idx);
                    v[i] |= mask;
                }
            }

        } finally {
            Util.close(cursor);
        }

        return v;
    }


    public static void applyFeatureBits(long[] v) {
        // 根据当前阅读设置补充特征位

        if (v == null || v.length == 0) {
            // A null or empty array is left unchanged.
            return;
        }

        boolean bf4 = false;
        boolean bf15 = false;
        boolean bf9 = false;
        boolean bf14 = false;

        // 护眼模式
        bf4 = ConfigMgr.getInstance().getReadConfig().mProtectEyes;

        // 全屏翻页
        bf15 = ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;

        // 夜间模式
        bf9 = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;

        bf14 = ConfigMgr.getInstance().getGeneralConfig().enableAppLock;

        // Each enabled setting sets bit (id − 1) in slot 0 of the caller's array, in place: eye
        // protection 1L << 3 = 8, full-screen paging 1L << 14 = 16384, night mode 1L << 8 = 256,
        // app lock 1L << 13 = 8192. Masks are ORed in, so bits already set stay set.
        if (bf4) {
            final int fid;
            fid = TaskUtil.validateFeatureId(TaskUtil.FEATURE_ID_4);
            final int idx4 = TaskUtil.checkFeatureId(fid);
            final long mask = 1L << (fid - 1);
            // Skips the write when the slot index lies past the end of the array.
            if (idx4 < v.length) {
                v[idx4] |= mask;
            }
        }

        if (bf15) {
            final int fid;
            fid = TaskUtil.validateFeatureId(TaskUtil.FEATURE_ID_15);
            final int idx = TaskUtil.checkFeatureId(fid);
            final long mask = 1L << (fid - 1);
            if (idx < v.length) {
                v[idx] |= mask;
            }

        }

        if (bf9) {
            final int fid;
            fid = TaskUtil.validateFeatureId(TaskUtil.FEATURE_ID_9);
            final int idx = TaskUtil.checkFeatureId(fid);
            final long mask = 1L << (fid - 1);
            if (idx < v.length) {
                v[idx] |= mask;
            }
        }

        if (bf14) {
            final int fid;
            fid = TaskUtil.validateFeatureId(TaskUtil.FEATURE_ID_14);
            final int idx = TaskUtil.checkFeatureId(fid);
            final long mask = 1L << (fid - 1);
            if (idx < v.length) {
                v[idx] |= mask;
            }
        }
    }
}
