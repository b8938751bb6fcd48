/*
 * Fetches book store home-page and channel data. Each request builds a request URL and a separate
 * cache key, signs a timestamp plus the query parameters with Security.hash, and sends them as
 * X-ZY headers through HttpRequestSender. The response lambda parses the JSON with
 * StorePageParser, writes bodies that came from the network into ResponseCache under the cache
 * key, and reports to the StoreRequestCallback. onStart is called before the request is created,
 * and onSuccess receives the local flag so callers can tell cached data from fresh data.
 */
package nb;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import request.HttpRequestSender;
import http.ResponseCache;

/**
 * 书城导航页与频道页的数据请求，请求头带签名，成功的网络结果写入缓存
 */
public class StoreDataRequest {
    /**
     * Home page requests made through this entry always pass cache as false to
     * HttpRequestSender.create.
     */
    public static void requestHomePage(int category, StoreRequestCallback<HomePageBean> mHandle) {
        requestHomePageCached(category, mHandle, false);
    }

    public static void requestHomePageCached(int category, StoreRequestCallback<HomePageBean> mHandle, boolean cache) {
        String urlPath = "https://api.bookstore.example/store/nav?nav_type=";
        urlPath += category;

        final String url = urlPath;
        final String clientVersion = URL.getClientHeader();
        final String emToken = URL.getCommonParams(false);

        // The cache key is the URL plus "&" and the common params, while the request itself goes
        // to url without them. For example, category 3 gives a key beginning "...nav?nav_type=3&".
        String url2 = urlPath + "&" + emToken;
        final String cacheUrl = url2;
        mHandle.onStart();

        // 5 表示请求成功，0 表示请求失败
        HttpRequestSender request = HttpRequestSender.create(cache, (local, requestID, object) -> {
            switch (requestID) {
                case 5:
                    // A null body returns without calling onSuccess or onFailure, so the callback
                    // sees only onStart.
                    if (object == null) {
                        return;
                    }
                    final String jsonString = (String) object;
                    LOG.I("HOME_PAGE_DATA", jsonString);
                    final HomePageBean model = StorePageParser.parseHomePage(jsonString);
                    // Only network results are written back; a body already read from the cache
                    // (local true) is not stored again. The write happens before the code check,
                    // so a response with a non-zero code is cached as well.
                    if (!local) {
                        try {
                            ResponseCache.getInstance().put(cacheUrl, jsonString.getBytes("UTF-8"));
                        } catch (Exception e) {
                            // A "cache is closed" failure is ignored silently. Other cache errors
                            // only print a stack trace and do not stop delivery to the callback.
                            if (!"cache is closed".equals(e.getMessage()))
                                e.printStackTrace();
                        }
                    }
                    if (model.code == 0)
                        mHandle.onSuccess(model, local);
                    else
                        mHandle.onFailure("code error");
                    break;
                case 0:
                    if (object == null) {
                        return;
                    }
                    mHandle.onFailure(((String) object));
                    break;
            }

        });
        // The same timestamp goes into the signed map and into the X-ZY-Timestamp header. nav_type
        // is signed as the string form of category, e.g. "3".
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> mapStr = new HashMap<String, String>();
        mapStr.put("timestamp", timestamp);
        mapStr.put("nav_type", String.valueOf(category));
        String xsign = Security.hash(Util.getSortedParamStr(mapStr));

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("X-ZY-Sign", xsign);
        maps.put("X-ZY-Client", clientVersion);
        maps.put("X-ZY-Timestamp", timestamp);
        request.send(url, cacheUrl, maps);
    }

    public static void requestChannel(String channelId, String lastPageid, StoreRequestCallback<List<BaseStoreItemBean>> mHandle, boolean cache) {
        String urlPath = "https://api.bookstore.example/store/channel?channel_id=";
        urlPath += channelId;
        urlPath = PageTrack.appendTrack(urlPath, lastPageid);

        final String url = urlPath;
        final String clientVersion = URL.getClientHeader();
        final String emToken = URL.getCommonParams(false);
        //频道离线缓存功能
        final String cacheUrl = url + emToken;
        mHandle.onStart();

        // 5 表示请求成功，0 表示请求失败
        HttpRequestSender request = HttpRequestSender.create(cache, (local, requestID, object) -> {
            switch (requestID) {
                case 5:
                    if (object == null) {
                        return;
                    }
                    final String jsonString = (String) object;
                    List<BaseStoreItemBean> channels;
                    try {
                        // Parsing comes first. If it throws, onFailure gets the exception message,
                        // the cache is not written and onSuccess is skipped.
                        channels = StorePageParser.parseStorePage(jsonString);
                        if (!local) {
                            try {
                                ResponseCache.getInstance().put(cacheUrl, jsonString.getBytes("UTF-8"));
                            } catch (Exception e) {
                                if (!"cache is closed".equals(e.getMessage()))
                                    e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        mHandle.onFailure(e.getMessage());
                        break;
                    }
                    mHandle.onSuccess(channels, local);
                    break;
                case 0:
                    if (object == null) {
                        return;
                    }
                    mHandle.onFailure(((String) object));
                    break;
            }

        });
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> mapStr = new HashMap<String, String>();
        mapStr.put("timestamp", timestamp);
        mapStr.put("channel_id", channelId);
        // track joins the signed map only when lastPageid is non-empty; otherwise the signature
        // covers only timestamp and channel_id.
        if (!TextUtils.isEmpty(lastPageid)) {
            mapStr.put("track", lastPageid);
        }
        String xsign = Security.hash(Util.getSortedParamStr(mapStr));
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("X-ZY-Sign", xsign);
        maps.put("X-ZY-Client", clientVersion);
        maps.put("X-ZY-Timestamp", timestamp);
        request.send(url, cacheUrl, maps);
    }
}
