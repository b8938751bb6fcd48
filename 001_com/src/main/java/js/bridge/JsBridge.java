/*
 * Declares the methods a web page can call on the native side through a WebView JavaScript
 * interface: login, payment, calendar and storage access, navigation, and device and signing info.
 * Operations that take a LoadCallback deliver their result through it, and the rest return a value
 * directly. Android exposes only methods marked @JavascriptInterface to JavaScript.
 */
package js.bridge;

import android.webkit.JavascriptInterface;

import callback.LoadCallback;

import org.json.JSONObject;

/**
 * 前端接口
 */
public interface JsBridge {

    /**
     * 登录接口
     */
    @JavascriptInterface
    void login(Object param, LoadCallback<Object> loadCallbac);

    /**
     * 支付接口
     */
    @JavascriptInterface
    void pay(Object param, LoadCallback<Object> loadCallbac);

    /**
     * 提现方式绑定
     */
    @JavascriptInterface
    void bindWithdrawalMethod(Object param, LoadCallback<Object> loadCallbac);

    /**
     * Returns its result immediately as a JSON object instead of through a callback.
     */
    @JavascriptInterface
    JSONObject navigateTo(Object param);

    @JavascriptInterface
    String getOriginPageInfo(Object param);

    /**
     * 日历接口
     */
    @JavascriptInterface
    void getCalendar(Object param, LoadCallback<Object> loadCallbac);

    /**
     * 日历接口
     */
    @JavascriptInterface
    void setCalendar(Object param, LoadCallback<Object> loadCallbac);

    /**
     * 日历接口
     */
    @JavascriptInterface
    void removeCalendar(Object param, LoadCallback<Object> loadCallbac);

    @JavascriptInterface
    void getStorage(Object param, LoadCallback<Object> loadCallbac);

    @JavascriptInterface
    void setStorage(Object param, LoadCallback<Object> loadCallbac);

    @JavascriptInterface
    void setOriginPageInfo(Object param);

    /**
     * 神策接口
     */

    @JavascriptInterface
    String getSensorsData(Object param);

    @JavascriptInterface
    void registerLifeCycle(Object param, LoadCallback<Object> loadCallbac);

    /**
     * Returns its value directly, typed as Object.
     */
    @JavascriptInterface
    Object getSignHeader(Object param);

    /**
     * 设备信息接口
     */
    @JavascriptInterface
    JSONObject getDeviceInfo(Object param);

    /**
     * 回退页面
     */
    @JavascriptInterface
    void goBack(Object param, LoadCallback<Object> loadCallbac);

}
