/*
 * Records reading sessions and uploads a signed reading history. recordReadSession saves each
 * session to the experience database and adds it to a per-day total kept in shared preferences as
 * "millis,seconds". It also raises the in-memory todayReadTime counter. Once that counter reaches
 * READ_REPORT_THRESHOLD and no upload is running, an upload is scheduled on the thread pool after
 * a random delay. The upload sends every stored row, then resetReadState deletes the rows on
 * success and zeroes the counter either way. The counter and the uploading flag are changed under
 * the tracker's own lock.
 */
package app.readstats;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.read.stats.ReadTask;
import app.read.stats.UploadUtils;

import com.torbedor.iReader.DB.ExperienceDatabase;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.Date;
import java.util.Map;
import java.util.Random;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

import upload.Topics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTimeTracker {
    public static final String TODAY_READ_TIME_KEY = "today_read_time_tag";
    public static final int READ_REPORT_THRESHOLD = 10;

    /**
     * Created when the class loads, so the constructor's database query runs on whichever thread
     * first touches the class.
     */
    public static ReadTimeTracker INSTANCE = new ReadTimeTracker();
    /**
     * volatile, so the unlocked checks in uploadReadExperience and recordReadSession see a value
     * set on another thread.
     */
    public volatile boolean uploading;
    /**
     * Counts from the last resetReadState and is seeded from queryTotalReadTime. The per-day total
     * is separate and lives under TODAY_READ_TIME_KEY.
     */
    public int todayReadTime;

    public ReadTimeTracker() {
        initReadTime();
    }

    /** Minutes since local midnight of the given time, 0..1439. */
    public static int minuteOfDay(long timeMillis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        // For 13:05 this gives 13 * 60 + 5 = 785, with the default time zone of
        // Calendar.getInstance deciding where midnight falls.
        return c.get(java.util.Calendar.HOUR_OF_DAY) * 60 + c.get(java.util.Calendar.MINUTE);
    }

    /**
     * Marks the minutes from (included) to end (excluded) in the one-bit-per-minute buckets and
     * returns the seconds they add: 60 for each minute not marked before.
     */
    public static int countBitsInRange(byte[] buckets, int from, int end) {
        int added = 0;
        // Minute m lives in byte m >> 3 at bit m & 7. A negative start is clamped to 0, and the
        // loop stops at end or at the last byte, so 1440 minutes need 180 bytes. Example: empty
        // buckets with from 10 and end 13 set bits 2, 3 and 4 of byte 1 and return 180, and
        // repeating the call returns 0.
        for (int m = Math.max(0, from); m < end && (m >> 3) < buckets.length; m++) {
            int bit = 1 << (m & 7);
            if ((buckets[m >> 3] & bit) == 0) {
                buckets[m >> 3] |= bit;
                added += 60;
            }
        }
        return added;
    }

    public static int getTodayReadTime(ReadTimeTracker tracker) {
        return tracker.todayReadTime;
    }

    public static void setTodayReadTime(ReadTimeTracker tracker, int readTime) {
        tracker.todayReadTime = readTime;
    }

    public static void setUploading(ReadTimeTracker tracker, boolean isUploading) {
        tracker.uploading = isUploading;
    }

    public static Map buildUploadParamsSafe(ReadTimeTracker tracker) throws JSONException {
        return tracker.buildReadHistoryParams();
    }

    public static void finishUpload(ReadTimeTracker tracker, boolean isUploadSuccess) {
        tracker.resetReadState(isUploadSuccess);
    }

    public static ReadTimeTracker getInstance() {
        return INSTANCE;
    }

    public static boolean checkUploading(ReadTimeTracker tracker) {
        return tracker.isUploading();
    }

    /**
     * The old seconds are kept only when the stored timestamp is under 24 hours away and has the
     * same day of month, which together mean the same calendar day. Example: a stored "T,120" from
     * this morning plus secs 30 gives "now,150", while a value from yesterday gives "now,30". The
     * stored text must be "millis,seconds", or parseLong or parseInt throws.
     */
    public void addTodayReadTime(int secs) {
        String savedTime = SPHelper.getInstance().getString(TODAY_READ_TIME_KEY, null);
        if (!TextUtils.isEmpty(savedTime)) {
            String[] arrayTime = savedTime.split(",");
            long lastReadTimestamp = Long.parseLong(arrayTime[0]);
            long currentTimestamp = System.currentTimeMillis();
            Date nowDate = new Date();
            Date lastReadDate = new Date(lastReadTimestamp);
            if (Math.abs(lastReadTimestamp - currentTimestamp) < 24 * 60 * 60 * 1000 && nowDate.getDate() == lastReadDate.getDate()) {
                secs += Integer.parseInt(arrayTime[1]);
            }
        }
        SPHelper.getInstance().setString(TODAY_READ_TIME_KEY, System.currentTimeMillis() + "," + secs);
    }

    /**
     * Read errors are rethrown as JSONException, so a failed query fails the upload rather than
     * sending an empty history.
     */
    public final Map<String, String> buildReadHistoryParams() throws JSONException {
        // Each row becomes an object with book_id, book_name (taken from the bookpath column) and
        // read_time. An empty table still produces an upload with an empty read_history array.
        ArrayMap<String, String> readHistoryList = new ArrayMap<String, String>();
        JSONObject result = new JSONObject();
        JSONArray readBooks = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = ExperienceDatabase.getInstance().queryAllBookReads();
            while (cursor.moveToNext()) {
                JSONObject bookJson = new JSONObject();
                String bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                String bookPath = cursor.getString(cursor.getColumnIndex("bookpath"));
                String bookReadTime = cursor.getString(cursor.getColumnIndex("readtime"));
                bookJson.put("book_id", bookId);
                bookJson.put("book_name", bookPath);
                bookJson.put("read_time", bookReadTime);
                readBooks.put(bookJson);
            }
        } catch (Exception e) {
            throw new JSONException(String.valueOf(e.getMessage()));
        } finally {
            Util.close(cursor);
        }
        result.put("read_history", readBooks);
        readHistoryList.put("data", Util.urlEncode(result.toString()));
        // The signature covers the same URL-encoded JSON text sent as data, so both must come from
        // identical serialisation.
        readHistoryList.put("sign", Security.hash(Util.urlEncode(result.toString())));
        readHistoryList.put("topic", Topics.USER_EXPERIENCE);
        readHistoryList.put("sign_type", "RSA");
        return readHistoryList;

    }

    /**
     * Shares the lock with the check-and-set in uploadReadExperience. Rows are deleted only on
     * success, but the counter and flag reset on failure too. After a failure, the rows wait until
     * new sessions push the counter past the threshold again.
     */
    public final synchronized void resetReadState(boolean isUploadSuccess) {
        if (isUploadSuccess) ExperienceDatabase.getInstance().clearBookReads();
        todayReadTime = 0;
        uploading = false;
    }

    /**
     * Uses the same same-day test as addTodayReadTime, returning "0" when nothing is stored or the
     * value dates from another day.
     */
    public String getTodayReadTimeText() {
        String savedTime = SPHelper.getInstance().getString(TODAY_READ_TIME_KEY, null);
        if (!TextUtils.isEmpty(savedTime)) {
            String[] array = savedTime.split(",");
            long lastReadTimeStamp = Long.parseLong(array[0]);
            long currentTimeStamp = System.currentTimeMillis();
            Date nowDate = new Date();
            Date lastReadDate = new Date(lastReadTimeStamp);
            if (Math.abs(lastReadTimeStamp - currentTimeStamp) < 24 * 60 * 60 * 1000 && nowDate.getDate() == lastReadDate.getDate()) {
                return array[1];
            }
        }
        return "0";
    }

    /**
     * This unlocked check is only a shortcut. The real guard repeats under the lock on the pool
     * thread, so two racing calls still start one upload.
     */
    public void uploadReadExperience() {
        if (isUploading()) {
            return;
        }

        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Locks the tracker, the same lock that resetReadState holds.
                    synchronized (ReadTimeTracker.this) {
                        if (checkUploading(ReadTimeTracker.this)) {
                            return;
                        }
                        ReadTimeTracker.setUploading(ReadTimeTracker.this, true);
                    }
                    Map request = buildUploadParamsSafe(ReadTimeTracker.this);
                    CachedHttpRequest cachedHttpRequest = new CachedHttpRequest(new HttpEventListener2() {
                        @Override
                        public void onHttpEvent(int type, Object o) {
                            // Type 0 counts as failure, and type 5 carries the response text
                            // judged by UploadUtils.isUploadSuccess. Any other type is ignored and
                            // leaves uploading set.
                            if (type != 0) {
                                if (type == 5) {
                                    ReadTimeTracker.finishUpload(ReadTimeTracker.this, UploadUtils.isUploadSuccess((String) o));
                                }
                            } else {
                                ReadTimeTracker.finishUpload(ReadTimeTracker.this, false);
                            }
                        }
                    });
                    cachedHttpRequest.get2(URL.appendURLParamNoSign(URL.URL_UPLOAD_EXPERIENCE_READ), request);
                } catch (JSONException e1) {
                    ReadTimeTracker.finishUpload(ReadTimeTracker.this, false);
                    LOG.E("log", e1.getMessage());
                } catch (IllegalArgumentException e2) {
                    ReadTimeTracker.finishUpload(ReadTimeTracker.this, false);
                    LOG.E("log", e2.getMessage());
                } catch (IndexOutOfBoundsException e3) {
                    ReadTimeTracker.finishUpload(ReadTimeTracker.this, false);
                    LOG.E("log", e3.getMessage());
                }
            }
        });
    }

    public void recordReadSession(final String account, final String bookPath, final int bookId, final int readTimeSeconds) {
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Date readDate = new Date(DATE.getFixedTimeStamp());
                ReadTask readTask = new ReadTask(readDate, account, bookPath);
                readTask.setBookId(String.valueOf(bookId));
                readTask.setReadTime(readTimeSeconds);
                addTodayReadTime(readTimeSeconds);
                ExperienceDatabase.getInstance().saveReadTime(readTask);
                synchronized (ReadTimeTracker.this) {
                    ReadTimeTracker.setTodayReadTime(ReadTimeTracker.this, ReadTimeTracker.getTodayReadTime(ReadTimeTracker.this) + readTimeSeconds);
                }
                if (!ReadTimeTracker.checkUploading(ReadTimeTracker.this) && ReadTimeTracker.getTodayReadTime(ReadTimeTracker.this) >= ReadTimeTracker.READ_REPORT_THRESHOLD) {
                    // Gives a whole number of seconds from 0 to 59, that is 0 to 59000 ms. The
                    // flag may change before the delayed run, which is why uploadReadExperience
                    // checks again.
                    int delay = new Random().nextInt(60) * 1000;
                    IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadReadExperience();
                        }
                    }, delay);
                }
            }
        });
    }

    public void initReadTime() {
        todayReadTime = ExperienceDatabase.getInstance().queryTotalReadTime();
    }

    public final boolean isUploading() {
        return uploading;
    }
}
