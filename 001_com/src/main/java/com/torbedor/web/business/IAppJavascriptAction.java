/*
 * Declares the methods the web page can call on the bridge, each marked @JavascriptInterface.
 * Methods taking a LoadCallback answer later through its onSuccess with JsResult2 JSON, while
 * methods returning a JSONObject answer at once. AppJavascriptAction implements every one of them
 * and routes the calls to the web provider, sensors, calendar and permission helpers.
 */
package com.torbedor.web.business;

import android.webkit.JavascriptInterface;

import callback.LoadCallback;

import org.json.JSONObject;

public interface IAppJavascriptAction {
    @JavascriptInterface
    void adAction(Object p, LoadCallback<Object> adActionHandler);

    @JavascriptInterface
    JSONObject hasPermission(Object p);

    @JavascriptInterface
    JSONObject getTodayStep(Object p);

    @JavascriptInterface
    void requestPermission(Object p, LoadCallback<Object> callback);

    @JavascriptInterface
    void replyBizProceedAfterPay(Object p, LoadCallback<Object> adActionHandler);

    @JavascriptInterface
    void getRecommendBooks(Object p, LoadCallback<Object> adActionHandler);



    @JavascriptInterface
    void getSignRemindCalendarStatus(Object p , LoadCallback<Object> adActionHandler);

    @JavascriptInterface
    void setSignRemindCalendarStatus(Object p, LoadCallback<Object> adActionHandler);

    @JavascriptInterface
    void isOpenDarkMode(Object p, LoadCallback<Object> adActionHandler);

    @JavascriptInterface
    void openDrama(Object p  );

    @JavascriptInterface
    void goTab(Object p   );

    @JavascriptInterface
    void welfareRenderResult(Object p);

    @JavascriptInterface
    void showToast(Object p,  LoadCallback<Object> adActionHandler);

    @JavascriptInterface
    void getAdPrice(Object p, LoadCallback<Object> adActionHandler);

    @JavascriptInterface
    void downLoadApp(Object p );

    @JavascriptInterface
    JSONObject hasCollectBook(Object p);
}
