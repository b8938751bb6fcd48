/*
 * Holds reading-time figures for the current day and in total, plus two running counters that
 * recordRange adds to, and fetches the day and total figures from a server. requestReadTime first
 * calls reset, which sets both figures to -1 and clears readSeconds. It then posts an HTTP request
 * on a thread pool, and a response with code 0 and a body fills the figures through setTimes. The
 * synchronized methods guard the plain fields and the bucket array, and one shared instance is
 * reached through getInstance.
 */
package app.readstat;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.readstats.ReadTimeTracker;

import java.util.concurrent.atomic.AtomicInteger;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadTimeDataSource {
    public static final String TAG = "ReadTimeDataSource";

    // 今日累计阅读时间
    public int todayReadTime;
    // 累计阅读时间
    public int totalReadTime;
    // 记录24小时的阅读时间，每分钟占一个bit，只记录当天的，第二天开始归零
    public byte[] timeBuckets;
    // 自上次 reset 以来累计的阅读时长
    public final AtomicInteger readSeconds = new AtomicInteger();
    // 自上次 resetSession 以来累计的阅读时长
    public final AtomicInteger sessionReadSeconds = new AtomicInteger();

    /**
     * Converts both timestamps to minutes of the day and adds the result of
     * ReadTimeTracker.countBitsInRange over minStart up to minEnd + 1 to both counters. It reads
     * timeBuckets but never sets a bit. With changeDay the array is replaced only after counting,
     * so this range is still counted against the old day's buckets.
     */
    public synchronized void recordRange(long start, long end, boolean changeDay) {
        int minStart = ReadTimeTracker.minuteOfDay(start);
        int minEnd = ReadTimeTracker.minuteOfDay(end);

        int add = ReadTimeTracker.countBitsInRange(timeBuckets, minStart, minEnd + 1);
        readSeconds.addAndGet(add);
        sessionReadSeconds.addAndGet(add);
        if (changeDay) {
            // 180 bytes of 8 bits give 1440 bits, one per minute of a day. Besides reset, this is
            // the only place the array is allocated.
            timeBuckets = new byte[180];
        }
    }

    public synchronized void reset() {
        // -1 marks both figures as unknown until setTimes runs. sessionReadSeconds is left alone
        // here, because only resetSession clears it.
        todayReadTime = -1;
        totalReadTime = -1;
        readSeconds.set(0);
        timeBuckets = new byte[180];
    }

    /**
     * Synchronized so the four values are read together, not interleaved with setTimes or reset.
     */
    public synchronized ReadTimeBean snapshot() {
        return new ReadTimeBean(todayReadTime, totalReadTime, readSeconds.get(), sessionReadSeconds.get());
    }

    public void requestReadTime() {
        // Clearing happens on the caller's thread before the request is queued, so readers see -1
        // until a valid response arrives.
        reset();
        LOG.I(TAG,"请求接口");
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpChannel httpChannel = new HttpChannel();

                httpChannel.setListener(new HttpEventListener() {
                    @Override
                    public void onHttpEvent(BaseHttpRequest task, int eventId, Object data) {
                        // 事件 5 携带响应内容
                        if (eventId == 5) {
                            if (!(data instanceof String)) {
                                return;
                            }
                            try {
                                LOG.I(TAG, "data = " + data);
                                JSONObject json = new JSONObject((String) data);
                                int code = json.getInt("code");
                                JSONObject bodyJson = json.optJSONObject("body");


                                // A non-zero code or a missing body returns early and leaves the
                                // -1 values from reset in place.
                                if (code != 0 || bodyJson == null) {
                                    return;
                                }
                                int totalReadTime = bodyJson.optInt("totalReadTime", -1);
                                JSONObject todayTimeLong = bodyJson.optJSONObject("todayTimelong");
                                // If todayTimelong is absent, today's time becomes 0. If it is
                                // present without read, today's time becomes -1, the same default
                                // a missing totalReadTime gets.
                                int todayTimeLongRead = 0;
                                if (todayTimeLong != null) {
                                    todayTimeLongRead = todayTimeLong.optInt("read", -1);
                                }
                                // The first argument is stored in todayReadTime and the second in
                                // totalReadTime, whatever setTimes calls its parameters.
                                setTimes(todayTimeLongRead, totalReadTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                httpChannel.requestWithCache(URL.appendURLParam(URL.URL_BOOKSHELF_DIGEST_READTIME + "&source=other"), 2, 2);
            }
        });
    }

    public synchronized void resetSession() {
        sessionReadSeconds.set(0);
    }

    public synchronized void setTimes(int totalReadSeconds, int accumulateReadTime) {
        todayReadTime = totalReadSeconds;
        totalReadTime = accumulateReadTime;
    }

    public static ReadTimeDataSource getInstance() {
        // The JVM initialises InstanceHolder on first access, so the single instance is created
        // lazily on the first call.
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final ReadTimeDataSource INSTANCE = new ReadTimeDataSource();
    }
}
