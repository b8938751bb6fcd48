/*
 * Caches, per book id, the end time of a limited-time free offer, persists the whole table as a
 * JSON array in an internal cache file, and refreshes it from the server. The single instance
 * loads the file in its constructor. setFreeEndTime, removeFreeLimit and a successful refresh
 * write it back through saveAll. isFreeLimited and showRemainingTime compare a cached end time
 * against Util.getServerTimeOrPhoneTime(). requestFreeLimitData limits automatic refreshes to one
 * per day by storing today's date in SPHelperTemp under "request_free_limit_date", which
 * needRequestToday reads back.
 */
package app.bookshelf;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.sign.SignUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限免图书过期期限缓存<br/>
 */
public class BookRecordStore
{
    /**
     * Maps a book id to its offer end time. End times are multiplied by 1000 before being compared
     * with the current time, so they are kept in seconds. A change that must survive a restart has
     * to be followed by saveAll.
     */
    public ConcurrentHashMap<String, Long> expireTimes = new ConcurrentHashMap<String, Long>();

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built store.
     */
    public static volatile BookRecordStore instance;
    /**
     * saveAll rewrites this whole file and the constructor reads it back.
     */
    public static final String CACHE_FILE_PATH = PATH.getCacheDirInternal() + "1476779416";

    /**
     * JSON key names used in the cache file, together with KEY_END_TIME. Renaming either makes
     * existing files load with default values.
     */
    public static final String KEY_ID = "a";

    public static final String KEY_END_TIME = "b";

    /**
     * The first call builds the store, which reads the cache file synchronously, so the file I/O
     * is paid once.
     */
    public static BookRecordStore getInstance()
    {
        if (instance == null)
        {
            synchronized (BookRecordStore.class)
            {
                if (instance == null)
                {
                    instance = new BookRecordStore();
                }
            }
        }

        return instance;
    }

    // 供单本免流更新
    public void setFreeEndTime(String bid, long limitedFreeTime)
    {
        // put returns the previous value, so the file is rewritten only for a new book or a
        // changed time. Setting the same time again causes no write.
        Long oldTime = expireTimes.put(bid, limitedFreeTime);
        if (oldTime == null || limitedFreeTime != oldTime.longValue())
        {
            saveAll();
        }
    }

    public boolean showRemainingTime(String bid)
    {
        Long limitedFreeTime = expireTimes.get(bid);
        if (limitedFreeTime != null && limitedFreeTime * 1000 > Util.getServerTimeOrPhoneTime())
        { // 还在有效期内
            // 毫秒
            long time = limitedFreeTime * 1000 - Util.getServerTimeOrPhoneTime();
            // Each unit holds only the remainder left after the larger units. Example: time =
            // 90,061,000 ms gives day 1, hour 25 - 24 = 1, min 1501 - 1440 - 60 = 1 and sec 90061
            // - 86400 - 3600 - 60 = 1.
            long day = time / (1000 * 60 * 60 * 24);
            long hour = time / (1000 * 60 * 60) - day * 24;
            long min = time / (1000 * 60) - day * 24 * 60 - hour * 60;
            long sec = time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
            StringBuilder builder = new StringBuilder("限免剩余时间：");
            // The text shows the two units starting at the largest non-zero one: days and hours,
            // else hours and minutes, else minutes and seconds. The example above prints one day
            // and one hour.
            if (day >= 1)
            {
                builder.append(day);
                builder.append("天");
                builder.append(hour);
                builder.append("小时");
            }
            else if (hour >= 1)
            {
                builder.append(hour);
                builder.append("小时");
                builder.append(min);
                builder.append("分钟");
            }
            else
            {
                builder.append(min);
                builder.append("分");
                builder.append(sec);
                builder.append("秒");
            }
            // Posts the text through APP.sendMessageDelay with a 250 ms delay. The true result
            // only tells the caller that a message was queued.
            APP.sendMessageDelay(2, builder.toString(), 250);
            return true;
        }
        return false;
    }

    public boolean isFreeLimited(String bid)
    {
        Long limitedFreeTime = expireTimes.get(bid);
        // Uses the same test as showRemainingTime but posts no message. A book absent from the map
        // is never free-limited.
        return limitedFreeTime != null && Util.getServerTimeOrPhoneTime() < limitedFreeTime * 1000;
    }

    public void removeFreeLimit(String bid)
    {
        Long oldValue = expireTimes.remove(bid);
        // Only an actual removal triggers a write; removing an unknown id does nothing.
        if (oldValue != null)
        {
            saveAll();
        }
    }

    /**
     * 获取所有书籍的限免信息
     * 
     * @param canShow 为 true 时不管当天是否已请求过都发起请求
     */
    public void requestFreeLimitData(boolean canShow)
    {
        // With canShow false, the request is skipped when today's date is already recorded. With
        // canShow true it always proceeds.
        if (!canShow && !needRequestToday())
        {
            return;
        }

        // Joins every cached id with commas. For example, ids x and y become "x,y" once the
        // trailing comma is removed below.
        Iterator<Map.Entry<String, Long>> iterator = expireTimes.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext())
        {
            Map.Entry<String, Long> next = iterator.next();
            builder.append(next.getKey());
            builder.append(",");
        }

        // An empty map sends no request, so the day is not marked as requested and the next call
        // tries again.
        if (builder.length() > 0)
        {
            builder.deleteCharAt(builder.length() - 1);
            String ids = builder.toString();
            fetchFreeLimitData(ids, new FreeLimitListener()
            {
                @Override
                public void onSuccess()
                {
                    // Today's date is recorded only on success, so a failed refresh is tried again
                    // on the next call that day.
                    SPHelperTemp.getInstance().setString("request_free_limit_date", SignUtil.getTodayDate());
                    saveAll();
                }

                @Override
                public void onBeforeUpdate()
                {
                    // Runs before the response list is applied. The refreshed map therefore holds
                    // only books the server still reports as free-limited, and cached books
                    // missing from the response are dropped.
                    getExpireTimes(BookRecordStore.this).clear();
                }

                @Override
                public void onError()
                {
                }
            });
        }
    }

    /**
     * Posts the given id, or a comma-joined list of ids, as bids and writes each qualifying book
     * from a successful response into expireTimes. The listener may be null; entries are then
     * added or overwritten, but nothing is cleared or saved.
     */
    public void fetchFreeLimitData(final String bid, final FreeLimitListener listener)
    {
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener()
        {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int resultCode, Object msg)
            {
                // 0 is a failed request and 5 a response body. 10 carries the data from which the
                // server time is set. Other codes are ignored.
                switch (resultCode)
                {
                case 0:
                    LOG.e("requestLimitFreeData EVENT_ON_ERROR data:" + msg);
                    if (listener != null)
                    {
                        listener.onError();
                    }
                    break;
                case 5:
                    LOG.e("requestLimitFreeData data:" + msg);
                    try
                    {
                        JSONObject root = new JSONObject((String) msg);
                        int code = root.optInt("code", -1);

                        // A code other than 0, including a missing code read as -1, reports
                        // onError. An exception anywhere in parsing is only logged, and no
                        // listener method runs.
                        if (code == 0)
                        {
                            if (listener != null)
                            {
                                listener.onBeforeUpdate();
                            }

                            JSONObject body = root.optJSONObject("body");
                            JSONObject userInfo = body.optJSONObject("userInfo");
                            // The user counts as VIP only when body.userInfo.is_vip_user is 1.
                            boolean vip = userInfo != null && userInfo.optInt("is_vip_user") == 1;

                            JSONArray list = body.optJSONArray("list");
                            int length = list == null ? 0 : list.length();
                            for (int i = 0; i < length; i++)
                            {
                                JSONObject opt = list.optJSONObject(i);
                                if (opt == null)
                                {
                                    continue;
                                }
                                // A book is free-limited when is_free is 1 and discount_end_time
                                // is positive, unless the user is VIP and is_vip_book is non-zero.
                                // Example: a VIP user with is_free 1, end 1000 and is_vip_book 1
                                // gives false, so the book is not cached.
                                boolean discount = opt.optInt("is_free") == 1 && opt.optLong("discount_end_time") > 0;
                                boolean freeLimit = discount && !(vip && opt.optInt("is_vip_book") != 0);
                                if (freeLimit)
                                {
                                    getExpireTimes(BookRecordStore.this).put(opt.optString("bid"), opt.optLong("discount_end_time"));
                                }
                            }

                            if (listener != null)
                            {
                                listener.onSuccess();
                            }
                        }
                        else
                        {
                            if (listener != null)
                            {
                                listener.onError();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LOG.E("log", e.getMessage());
                    }

                    break;

                case 10:
                    Util.setServerTimeFromHeader(msg);
                    break;
                }
            }
        });

        try
        {
            String url = URL.appendURLParam(URL.URL_BOOK_FREETIME);
            String params = "bids=" + bid;
            // The body is sent as raw UTF-8 form text. A failure while building or sending the
            // request is logged, and no listener method is called.
            httpChannel.postRaw(url,params.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Writes the full map as an array of objects, with the id under KEY_ID and the end time under
     * KEY_END_TIME, replacing the file. An empty map writes an empty array.
     */
    public void saveAll()
    {
        JSONArray array = new JSONArray();

        for (Map.Entry<String, Long> entry : expireTimes.entrySet())
        {
            String key = entry.getKey();
            Long value = entry.getValue();

            JSONObject o = new JSONObject();
            try
            {
                o.put(KEY_ID, key);
                o.put(KEY_END_TIME, value);
            }
            catch (JSONException e)
            {
                LOG.E("log", e.getMessage());
            }

            array.put(o);
        }

        FILE.writePathContent(CACHE_FILE_PATH, array.toString());

        LOG.I("FreeLimitManager", "saveAll array.toString():" + array.toString());
    }

    public BookRecordStore()
    {
        String array = FILE.readPathContent(CACHE_FILE_PATH);

        LOG.I("FreeLimitManager", "readPathContent array.toString():" + array);

        // A missing, empty or blank file leaves the map empty.
        if (array == null || TextUtils.isEmpty(array.trim()))
        {
            return;
        }

        try
        {
            // Entries are added in file order. A malformed entry stops the loop, keeping the
            // entries already read.
            JSONArray root = new JSONArray(array);
            int length = root.length();
            for (int i = 0; i < length; i++)
            {
                JSONObject opt = root.getJSONObject(i);
                String bid = opt.optString(KEY_ID);
                long limitedFreeTime = opt.optLong(KEY_END_TIME);
                expireTimes.put(bid, limitedFreeTime);
            }
        }
        catch (JSONException e)
        {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Returns the live map itself, which the anonymous listeners use to clear and fill it.
     */
    public static ConcurrentHashMap getExpireTimes(BookRecordStore store)
    {
        return store.expireTimes;
    }

    // 当天尚未请求过时返回 true
    public final boolean needRequestToday()
    {
        // True when the recorded date differs from today's, including when no date has been
        // recorded yet.
        return !SignUtil.getTodayDate().equalsIgnoreCase(SPHelperTemp.getInstance().getString("request_free_limit_date", ""));
    }

    /**
     * Callbacks for fetchFreeLimitData: onBeforeUpdate runs just before a successful list is
     * applied and onSuccess after it. onError runs for a failed request or a non-zero code.
     */
    public interface FreeLimitListener
    {
        void onSuccess();

        void onBeforeUpdate();

        void onError();
    }
}
