/*
 * Builds the URL and options for an H5 payment page and opens it through H5PayActivity. Each of
 * the three public entry points, payBuy, payOnly and payVIP, fills a parameter map with its own
 * entries and hands it to pay with mode 1, 0 or 2. pay picks an activity, stores the listener in
 * ZYPayListenerBuffer under a fresh id, and appends the map to a fixed page address as a query
 * string. It then adds showHeader and showStatusBar to the map and launches the page, passing the
 * same id that keys the stored listener.
 */
package com.torbedor.web.business.pay;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.tripartite.pay.listener.ZYPayListener;
import com.torbedor.tripartite.pay.listener.ZYPayListenerBuffer;
import com.torbedor.tripartite.pay.utils.ZYAuxiliaryUtils;
import com.torbedor.iReader.tools.LOG;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import app.common.ActivityStack;
import app.common.AppInfo;

public class ZYPayUtil {
    private static String HOST;
    private static final String TAG = "ZYPayUtil";
    //书籍id
    private static final String BOOK_ID = "bookId";
    //书籍name
    private static final String BOOK_Name = "bookName";
    private static final String COLLECTION_ID = "collectionId";
    private static final String SOURCE = "source";
    //0：不自动购买，1:自动购买
    private static final String AUTO_BUY = "autoBuy";
    private static final String IS_SHOW_TITLE = "isShowTitle";
    //showContentInStatusBar 1 显示内容在状态栏里面
    private static final String SHOW_CONTENT_IN_STATUS_BAR = "showContentInStatusBar";


    /**
     * Appends the encoded map to url, using & when url already contains a ? and ? otherwise. An
     * empty url or a null or empty map returns url unchanged. Example: "a?x=1" with {k: v} gives
     * "a?x=1&k=v", and "a" gives "a?k=v".
     */
    private static String addParams(String url, Map<String, String> params) {
        if (!TextUtils.isEmpty(url) && params != null && params.size() != 0) {
            int indexOf = url.indexOf('?');
            if (indexOf >= 0) {
                url = url + "&" + createUrlParams(params);
            } else {
                url = url + "?" + createUrlParams(params);
            }
        }
        return url;
    }

    /**
     * Joins entries in the map's iteration order, which a LinkedHashMap keeps as insertion order.
     * Each pair gets a leading &, and the first & is then removed, so {a: "b c", d: e} gives
     * "a=b%20c&d=e". A null or empty map gives "".
     */
    private static String createUrlParams(Map<String, String> params) {
        if (params != null && params.size() != 0) {
            StringBuilder builder = new StringBuilder();
            Set<Entry<String, String>> entrySet = params.entrySet();
            for (Iterator<Entry<String, String>> it = entrySet.iterator(); it.hasNext(); ) {
                Entry<String, String> entry = it.next();
                // Null entries and empty keys are skipped; values are URL encoded, and a null
                // value becomes "null".
                if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                    builder.append("&");
                    builder.append(entry.getKey());
                    builder.append("=");
                    builder.append(Uri.encode(entry.getValue()));
                }
            }
            String temp = builder.toString();
            return temp.startsWith("&") ? temp.replaceFirst("&", "") : temp;
        }
        return "";
    }

    private static void pay(Activity activity, int from, Map<String, String> params, ZYPayListener listener) {
        // A null activity falls back to the top of the app's activity stack. If none is available
        // or it is finishing, nothing is launched and the listener is never stored in the buffer.
        if (activity == null) {
            activity = ActivityStack.getInstance().getTopActivity();
        }
        if (activity == null || activity.isFinishing()) {
            LOG.E(TAG, "ZYPayUtil # pay()  (activity == null || activity.isFinishing())");
            return;
        }

        // 订阅监听（回调）唯一标识
        String authorID = ZYAuxiliaryUtils.createAuthorListenerUUID();

        // 监听（回调）存入缓冲区
        ZYPayListenerBuffer.add(authorID, listener);

        // The query string holds only the entries present at this point. showHeader and
        // showStatusBar are put into the map later, so they reach the page only through the params
        // argument of startToPayH5.
        String url = addParams("https://pay.example/fe-app/yimi/vip.html", params) + "&app_version=" + AppInfo.deviceModel;
        LOG.E(TAG, "ZYPayUtil # pay() url: " + url);

        boolean showTitle = false;
        boolean statusBar = true;
        // 0: payOnly, 1: payBuy, 2: payVIP
        switch (from) {
            case 0:
            case 1:
                showTitle = true;
                break;
            case 2:
                showTitle = false;
                statusBar = false;
                break;
        }
        // 是否显示标题栏
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put("showHeader", String.valueOf(showTitle));
        params.put("showStatusBar", String.valueOf(statusBar));

        LOG.E(TAG, "支付URL：" + url);

        // 启动支付
        H5PayActivity.startToPayH5(activity, authorID, url, params);
    }

    public static void payBuy(Activity activity, String collectionId, String bookId,
                              String bookName, Map<String, String> params, ZYPayListener listener) {
        // The caller's map is filled in place, so entries under these keys, such as an earlier
        // source or autoBuy, are overwritten and stay changed after the call.
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        if (!TextUtils.isEmpty(collectionId)) {
            params.put(COLLECTION_ID, collectionId);
        }
        if (!TextUtils.isEmpty(bookId)) {
            // bookName is added only alongside a non-empty bookId, whatever its own value.
            params.put(BOOK_ID, bookId);
            params.put(BOOK_Name, bookName);
        }
        params.put(SOURCE, "reading");
        params.put(AUTO_BUY, "1");
        pay(activity, 1, params, listener);
    }


    public static void payOnly(Activity activity,
                               Map<String, String> params, ZYPayListener listener) {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        // Any source the caller supplied is replaced with "mine".
        params.put(SOURCE, "mine");
        pay(activity, 0, params, listener);
    }

    public static void payVIP(Activity activity, String source, Map<String, String> params, ZYPayListener listener) {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        // An empty source leaves any caller-supplied source in place.
        if (!TextUtils.isEmpty(source)) {
            params.put(SOURCE, source);
        }
        // These two flags go into the query string, unlike showHeader and showStatusBar, which pay
        // adds after building the URL and sets to false for mode 2.
        params.put(IS_SHOW_TITLE, "0");
        params.put(SHOW_CONTENT_IN_STATUS_BAR, "1");
        pay(activity, 2, params, listener);
    }

    public static void setHost(String payHost) {
        HOST = payHost;
    }
}
