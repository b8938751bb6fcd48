/*
 * Loads one related book for a given book id and delivers it through a RelatedBooksCallback,
 * choosing the cache mode from how recently that id last succeeded over the network. Each call
 * cancels the channel kept in requestChannel, builds a signed URL, and installs two hooks on a new
 * channel. An event listener parses network responses and posts callbacks to the main thread, and
 * a cache validator accepts cached data only when it describes a usable book. lastRequestTimes is
 * shared across calls and written only on network success.
 */
package app.promotion;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

import account.AccountAuthBase;
import app.util2.StringUtil;
import net.jalvovia.CacheChecker;
import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联书籍加载器
 * 功能：
 * 1. 拼接URL并发送HTTP请求获取数据
 * 2. 解析返回的 body 数据
 * 3. 记录各 bookId 的最后成功请求时间，用于选择缓存策略
 */
public class RelatedBooksLoader {

    // 关联书籍接口地址
    public static final String RELATED_URL = URL.URL_BASE_PHP + "/zybk/api/book/relateting";

    // 单例实例
    public static RelatedBooksLoader instance;

    // 网络请求通道
    public HttpChannel requestChannel;

    public HttpChannel pendingChannel;

    // 主线程Handler，用于切换到主线程执行回调
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    // 各bookId的最后请求时间缓存（30分钟内优先使用缓存）
    public ArrayMap<String, Long> lastRequestTimes;

    /**
     * 加载关联书籍
     * 30分钟内请求过的 bookId 优先使用缓存
     */
    public void loadRelatedBooks(final String bookId, final RelatedBooksCallback callback) {
        // Blank or "0" ids return without any callback, so the caller hears neither onError nor
        // onSuccess.
        if (TextUtils.isEmpty(bookId) || "0".equals(bookId)) {
            return;
        }

        // 取消旧请求
        if (requestChannel != null) {
            // requestChannel holds only the latest request, so the previous channel is cancelled
            // before the field is replaced.
            requestChannel.cancel();
        }

        // 判断是否使用缓存策略
        int cacheType = HttpChannel.CacheMode.CACHE_THEN_NET.getRequstType();
        // The map is created on first use; an id with no recorded time keeps CACHE_THEN_NET.
        if (lastRequestTimes == null) {
            lastRequestTimes = new ArrayMap<>();
        } else if (lastRequestTimes.containsKey(bookId)) {
            long lastTime = lastRequestTimes.get(bookId);
            // 30分钟内使用缓存
            if (System.currentTimeMillis() - lastTime < 30 * 60 * 1000) {
                cacheType = HttpChannel.CacheMode.CACHE_ELSE_NET.getRequstType();
            }
        }

        // 拼接URL
        Map<String, String> params = new HashMap<>();
        params.put("act", "ting");
        params.put("usr", Account.getInstance().getUserName());
        // The timestamp goes into the map before signParams runs, so the signing step sees it.
        params.put("timestamp", System.currentTimeMillis() + "");
        AccountAuthBase.signParams(params);

        // bookId is inserted as given, ahead of the encoded params.
        String url = RELATED_URL + "?bookId=" + bookId + "&"
                + Util.getUrledParamStr(params, "usr");
        url = URL.appendURLParam(url);

        // 创建HttpChannel
        requestChannel = new HttpChannel();
        requestChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventType, Object obj) {
                // With a null callback every event is dropped, including the timestamp update on
                // success.
                if (callback == null) {
                    return;
                }
                switch (eventType) {
                    case 0: // 请求失败
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError();
                            }
                        });
                        break;
                    case 5: // 成功
                        String response = (String) obj;
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code", -1);
                            // A missing code yields -1, so only an explicit 0 is treated as
                            // success.
                            if (code == 0) {
                                // 解析 body 数据
                                final RelatedBookBean bookBean = JSON.parseObject(json.optString("body"), RelatedBookBean.class);
                                // A null bean sends no callback at all and records no time.
                                if (bookBean != null) {
                                    // Only a network success with a parsed bean refreshes the time
                                    // that drives the 30-minute mode choice on the next call.
                                    lastRequestTimes.put(bookId, System.currentTimeMillis());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(bookBean);
                                        }
                                    });
                                }
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError();
                                }
                            });
                        }
                        break;
                }
            }
        });


        // 设置缓存验证器
        requestChannel.setCacheValidator(new CacheChecker() {
            @Override
            public boolean isCacheAvailable(String cacheData) {
                // When this returns true, the cached bean has already been delivered by this
                // method directly, not through mainHandler.
                try {
                    JSONObject json = new JSONObject(cacheData);
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        RelatedBookBean bookBean = JSON.parseObject(json.optString("body"), RelatedBookBean.class);
                        // A cached book needs a positive numeric id and a non-empty name. bookId
                        // "0" or a missing name rejects it, and "abc" throws
                        // NumberFormatException, which is caught below.
                        if (bookBean != null && !TextUtils.isEmpty(bookBean.bookId)
                                && Integer.valueOf(bookBean.bookId) > 0
                                && !StringUtil.isEmpty(bookBean.bookName)) {
                            if (callback != null) {
                                callback.onSuccess(bookBean);
                            }
                            return true;
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    // 缓存数据非法，返回false让HttpChannel走网络
                }
                // Every rejected or unparsable cache entry ends here, so the request goes on to
                // the network.
                return false;
            }
        });

        requestChannel.requestWithCache(url, cacheType, 1);
    }

    /**
     * 回调接口
     */
    public interface RelatedBooksCallback {
        /**
         * 加载失败
         */
        void onError();

        /**
         * 加载成功
         *
         * @param books 书籍信息
         */
        void onSuccess(RelatedBookBean books);
    }
}
