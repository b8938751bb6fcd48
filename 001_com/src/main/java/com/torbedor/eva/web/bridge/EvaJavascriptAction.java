/*
 * Exposes JavaScript-callable bridge methods to a page in a DWebView and forwards them to login,
 * third-party authorization, navigation, MMKV storage, calendar and request-signing services.
 * Asynchronous methods reply through a LoadCallback and synchronous ones return JSON, both built
 * with JsResult2, where code 0 means success and non-zero codes mean failure. The host page
 * (mPage, an activity or fragment) and the web view are fixed at construction, and several methods
 * act differently depending on mPage's runtime type. The calendar methods share state through MMKV
 * long values under the key "calendar_" + type. The object also serves as a tracking node linked
 * to its host's tracker.
 */
package com.torbedor.eva.web.bridge;

import auth.RequestSigner;
import auth.ThirdPartyAuth;
import callback.LoadCallback;
import app.common.ActivityStack;
import app.common.AppContext;
import calendar.util.CalendarConstants;
import calendar.util.CalendarEvent;
import calendar.util.CalendarEventHelper;
import permissions.PermissionCallback;
import permissions.PermissionRequest;
import js.bridge.JsBridge;
import track.H5EventDispatcher;
import track.TrackEventListener;
import track.TrackInfo;
import track.TrackParentNode;
import web.WebProviderLocator;
import result.AliAuthResult;
import jsbridge.JsResult2;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mmkv.MMKV;
import com.torbedor.eva.web.api.IWebProvider;
import com.torbedor.eva.web.bean.NewUserTaskInfo;
import com.torbedor.eva.web.dsbridge.DWebView;
import com.torbedor.eva.web.ui.base.BaseWebActivity;
import com.torbedor.eva.web.ui.base.BaseWebFragment;
import com.torbedor.eva.web.ui.base.EvaActivity;
import com.torbedor.eva.web.ui.base.EvaFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the JsBridge methods the page calls, plus TrackParentNode so that events dispatched
 * with this object as the source can reach the host page's tracker.
 */
public class EvaJavascriptAction implements JsBridge, TrackParentNode {
    public static final String TAG = "BaseJavascriptAction";
    /**
     * Event names passed to H5EventDispatcher with this bridge as the node; the methods then
     * return whatever the dispatch wrote into the supplied JSON object.
     */
    public static final String JS_EVENT_GET_SENSORS_DATA = "__js_event_get_sensors_data";
    public static final String JS_EVENT_GET_PAGE_INFO = "__js_event_get_page_info";
    /**
     * Consulted by goBack only when the top activity is not a BaseWebActivity; while it is null,
     * that path does nothing.
     */
    OnGoBackListener onGoBackListener;
    /**
     * Held as Object so one bridge can serve either an activity or a fragment; callers test it
     * with instanceof before use.
     */
    private Object mPage;

    private DWebView webView;
    public EvaJavascriptAction(Object mPage, DWebView webView) {
        this.mPage = mPage;
        this.webView = webView;
    }

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                default: // do nothing

            }
        }
    };

    public interface OnGoBackListener {
        boolean onGoBack();
    }

    @Override
    @JavascriptInterface
    public void pay(Object msg, LoadCallback<Object> handler) {
        LOG.info("test", "asyncPay");
        handler.onSuccess(new JsResult2(0, "", "success_finish").toJson());

    }

    @Override
    @JavascriptInterface
    public void bindWithdrawalMethod(Object msg, final LoadCallback<Object> handler) {
        String type = "";
        String authorInfo = "";
        try {
            // Unlike the other methods, this one casts msg directly to JSONObject instead of
            // parsing its string form.
            JSONObject jsonObject = (JSONObject) msg;
            //method类型，wechat/alipay
            type = (String) jsonObject.get("type");
            //params参数
            JSONObject paramsBody = (JSONObject) jsonObject.get("params");
            authorInfo = (String) paramsBody.get("authorInfo");

        } catch (JSONException e) {
        }

        // If "type" was missing or unreadable, it stays empty, neither branch matches, and the
        // handler is not called here. Only the Alipay branch passes authorInfo on; the WeChat
        // branch uses only the handler.
        if ("alipay".equals(type)) {
            //支付宝授权
            ThirdPartyAuth.startAliAuth(handler, authorInfo);
        } else if ("wechat".equals(type)) {
            //微信授权
            ThirdPartyAuth.loginWithWeChat(handler);
        }

    }

    @Override
    @JavascriptInterface
    public void login(Object msg, LoadCallback<Object> handler) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String loginSources = jsonObject.optString("loginSources");
            if (TextUtils.equals(loginSources, "2")) {
                JSONObject params = jsonObject.getJSONObject("params");
                bundle.putInt("loginSources", 2);
                bundle.putDouble("incomeAmount", params.optDouble("incomeAmount"));
                bundle.putDouble("receiveAmount", params.optDouble("receiveAmount"));
            } else {
                bundle.putInt("loginSources", 0);
            }
        } catch (Exception e) {
            LOG.error(TAG, "p >openDrama Exception " + e);
        }

        // Covers parse failures that happen before any putInt. For example, with loginSources "2"
        // but no "params" object, getJSONObject throws first, so this line stores 0.
        if (!bundle.containsKey("loginSources"))
            bundle.putInt("loginSources", 0);


        WebProviderLocator.getWebProvider().jumpToLogin(bundle, true, new IWebProvider.ProviderLoginCallback() {
            @Override
            public void onLoginResult(@Nullable JSONObject userinfo) {
                LOG.info(TAG, "user info : " + userinfo);
                JsResult2 result = new JsResult2(0, userinfo, "");
                // Only a BaseWebFragment host gets setCook called, before the reply is sent.
                if (mPage instanceof BaseWebFragment)
                    ((BaseWebFragment) mPage).setCook();
                Runnable runnable = () -> handler.onSuccess(new JsResult2(0, result, "null").toJson());
                // The success reply is delivered on a newly started thread, not on the thread that
                // runs the login callback.
                new Thread(runnable).start();
            }
        });
    }


    @Override
    @JavascriptInterface
    public JSONObject getDeviceInfo(Object msg) {
        JSONObject resultsObject = new JSONObject();
        try {
            String riskId = WebProviderLocator.getWebProvider().getRiskId();
            resultsObject.put("riskId", riskId);
        } catch (JSONException ex) {
            LOG.error(TAG, ex.getMessage());
        }
        JsResult2 resultBean = new JsResult2(0, resultsObject, "");
        return resultBean.toJson();
    }


    @Override
    @JavascriptInterface
    public JSONObject navigateTo(Object msg) {

        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String url = jsonObject.optString("url");
            IWebProvider webProvider = WebProviderLocator.getWebProvider();
            URL urlCls = null;
            Map<String, Object> stringObjectMap = null;
            try {
                urlCls = new URL(url);
                // A malformed URL leaves the query map null, so the hideNav and title defaults
                // below stay in force.
                stringObjectMap = AliAuthResult.parseQuery(urlCls.getQuery());
            } catch (MalformedURLException e) {
            }
            int h5Style = 0;
            // Only the exact string "true" hides the navigation bar. For example, the query
            // "hideNav=true&title=A" gives h5Style 1 and title "A", and startToH5 then receives
            // false as its third argument.
            if (stringObjectMap != null && "true".equals(stringObjectMap.get("hideNav"))) {
                h5Style = 1;
            }
            String title = "";
            if (stringObjectMap != null && stringObjectMap.get("title") != null) {
                title = stringObjectMap.get("title").toString();
            }
            // The "http" prefix already matches "https", so any URL starting with http goes to
            // startToH5.
            if (url.startsWith("https") || url.startsWith("http")) {
                webProvider.startToH5(url, title, h5Style == 0, null, ActivityStack.getInstance().getTopActivity());
            } else {
                webProvider.processUrl(url);
            }
        } catch (JSONException ignored) {

        }
        // The return value is code 0 whether or not parsing and navigation succeeded.
        JsResult2 result = new JsResult2(0, "", "");
        return result.toJson();
    }

    @Override
    @JavascriptInterface
    public void goBack(Object msg, LoadCallback<Object> handler) {
        // Calls within 500 ms of a previous click are rejected with code 1 and no navigation takes
        // place.
        if (Util.inQuickClick(500L)) {
            LOG.d(TAG, "BaseJavascriptAction#goBack() --500--  return");
            handler.onSuccess(new JsResult2(1, "", "快速点击").toJson());
            return;
        }

        LOG.d(TAG, "BaseJavascriptAction#goBack() ---- ");

        // Uses the top activity of ActivityStack, not mPage, so the back action applies to
        // whatever screen is in front.
        final Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof BaseWebActivity) {
            BaseWebActivity webActivity = (BaseWebActivity) activity;
            webActivity.goBackIfNeed();
        } else {
            if (onGoBackListener != null) {
                onGoBackListener.onGoBack();
            }
        }
        // The handler is null-checked only here; the rejection path above calls it without a
        // check.
        if (handler != null) {
            handler.onSuccess(new JsResult2(0, "", "success_finish").toJson());
        }


    }

    @Override
    @JavascriptInterface
    public String getSensorsData(Object obj) {
        JSONObject data = new JSONObject();
        H5EventDispatcher.dispatch(this, JS_EVENT_GET_SENSORS_DATA, data);
        return data.toString();
    }


    @Override
    @JavascriptInterface
    public String getOriginPageInfo(Object obj) {
        JSONObject result = new JSONObject();
        H5EventDispatcher.dispatch(this, JS_EVENT_GET_PAGE_INFO, result);

        return result.toString();
    }

    @Override
    @JavascriptInterface
    public void registerLifeCycle(Object msg, LoadCallback<Object> handler) {
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String params = jsonObject.optString("params");
            JSONObject jsonObjectParms = new JSONObject(params);
            JSONArray jsonArray = jsonObjectParms.getJSONArray("lifeCycles");

            // The first two entries are read only for logging; the page is always notified through
            // the fixed functions onPageShow() and onPageHide().
            String show = jsonArray.optString(0);
            String hide = jsonArray.optString(1);
            LOG.info(TAG, "p >registerLifeCycle show : " + show + ", hide : " + hide);
            if(mPage instanceof BaseWebFragment) {
                BaseWebFragment baseWebFragment = (BaseWebFragment) mPage;
                // Registers a visibility listener on the fragment host that calls the page's show
                // or hide function whenever visibility changes.
                baseWebFragment.setOnWebPageVisibleChangedListener(new BaseWebFragment.OnWebPageVisibleChangedListener() {
                    @Override
                    public void onVisibleChanged(boolean userVisible) {
                        LOG.info(TAG, "p >registerLifeCycle onHiddenChanged : " + userVisible);
                        if(userVisible) {
                            webView.loadUrl("javascript:onPageShow()");
                        } else {
                            webView.loadUrl("javascript:onPageHide()");
                        }
                    }
                });
                // Fires onPageShow right away when the page is already visible, because the
                // listener reports only later changes.
                if(baseWebFragment.getUserVisible()) {
                    webView.loadUrl("javascript:onPageShow()");
                }
            }
            // This check is separate from the fragment check above, so an activity host also gets
            // a listener.
            if(mPage instanceof BaseWebActivity) {
                BaseWebActivity baseWebActivity = (BaseWebActivity) mPage;
                baseWebActivity.setOnWebPageVisibleChangedListener(new BaseWebActivity.OnWebPageVisibleChangedListener() {
                    @Override
                    public void onVisibleChanged(boolean userVisible) {
                        LOG.info(TAG, "p >registerLifeCycle onHiddenChanged : " + userVisible);
                        if(userVisible) {
                            webView.loadUrl("javascript:onPageShow()");
                        } else {
                            webView.loadUrl("javascript:onPageHide()");
                        }
                    }
                });
                if(baseWebActivity.getUserVisible()) {
                    webView.loadUrl("javascript:onPageShow()");
                }
            }
        } catch (JSONException e) {
            // Any JSON failure, such as a missing "lifeCycles" array, replies with code 1 "fail"
            // and skips the success reply.
            handler.onSuccess(new JsResult2(1, "", "fail").toJson());
            return;
        }

        handler.onSuccess(new JsResult2(0, "", "success_finish").toJson());
    }

    @Override
    @JavascriptInterface
    public void setOriginPageInfo(Object msg) {
        JSONObject data;
        try {
            // Invalid JSON becomes an empty object, so the PageInfo built below takes its "h5"
            // defaults.
            data = new JSONObject(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            data = new JSONObject();
        }
        // Dispatches with a new PageInfo as the node, so listeners receive the page identity
        // parsed from this message, not this bridge.
        H5EventDispatcher.dispatch(new PageInfo(data), "__js_event_set_page_info", data);
    }

    /**
     * 设置：本地储存
     */
    @Override
    @JavascriptInterface
    public void setStorage(Object msg, LoadCallback<Object> handler) {
        // "config" names the MMKV instance, opened in mode 0. The data returned to the page is the
        // boolean result of encode.
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String config = jsonObject.optString("config");
            String key = jsonObject.optString("key");
            String value = jsonObject.optString("value");

            // The "new_user_task" key is stored as a NewUserTaskInfo object parsed by Gson, not as
            // a raw string; getStorage reads it back with decodeParcelable.
            if (TextUtils.equals(key, "new_user_task")) {
                Gson gson = new GsonBuilder().create();
                NewUserTaskInfo newUserTaskInfo = gson.fromJson(value, NewUserTaskInfo.class);
                handler.onSuccess(new JsResult2(0, MMKV.mmkvWithID(config, 0).encode(key, newUserTaskInfo), "success").toJson());
            } else {
                handler.onSuccess(new JsResult2(0, MMKV.mmkvWithID(config, 0).encode(key, value), "success").toJson());
            }
        } catch (Exception e) {
            // Any failure, including a Gson parse error, replies with code 1 and data false.
            handler.onSuccess(new JsResult2(1, false, "fail").toJson());
        }
    }

    /**
     * 获取：本地储存
     */
    @Override
    @JavascriptInterface
    public void getStorage(Object msg, LoadCallback<Object> handler) {
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String config = jsonObject.optString("config");
            String key = jsonObject.optString("key");
            // Reverses setStorage's special case: the stored NewUserTaskInfo is turned back into a
            // JSON string for the page.
            if (TextUtils.equals(key, "new_user_task")) {
                Gson gson = new GsonBuilder().create();
                String json = gson.toJson(MMKV.mmkvWithID(config, 0).decodeParcelable(key, NewUserTaskInfo.class));
                handler.onSuccess(new JsResult2(0, json, "success").toJson());
            } else {
                String value = MMKV.mmkvWithID(config, 0).decodeString(key);
                handler.onSuccess(new JsResult2(0, value, "success").toJson());

            }


        } catch (Exception e) {
            handler.onSuccess(new JsResult2(1, null, "fail").toJson());
        }
    }

    @Override
    @JavascriptInterface
    public void getCalendar(Object msg, LoadCallback<Object> handler) {
        Log.e(TAG, "writeCalendar_param : " + msg);
        String type = "";
        String errorMsg = "";
        try {
            type = new JSONObject(msg.toString()).optString("type");
        } catch (Exception ignored) {
        }
        // -2 is the default returned when the key is absent. It means setCalendar and
        // removeCalendar never stored a value for this type, so the separate "calendar_config"
        // flag decides the answer. If "type" cannot be read, the key becomes "calendar_".
        long value = MMKV.defaultMMKV().decodeLong("calendar_" + type, -2);
        if (value == -2) {
            boolean isHaveTask = MMKV.mmkvWithID("calendar_config", 0).getBoolean("calendar_config_type_" + type, false);
            LOG.error(TAG, "getCalendar : hasCalendarTask = " + isHaveTask);
            // errorMsg is still empty at this point, so a false answer carries an empty message.
            handler.onSuccess(new JsResult2(0, isHaveTask, isHaveTask ? "success" : errorMsg).toJson());
        } else if (value == -1) {
            handler.onSuccess(new JsResult2(0, false, "").toJson());
        } else {//已添加过日历日程
            handler.onSuccess(new JsResult2(0, true, "success").toJson());
        }
    }


    @Override
    @JavascriptInterface
    public void setCalendar(Object msg, LoadCallback<Object> handler) {
        Log.e(TAG, "writeCalendar_param : " + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String type = jsonObject.optString("type");
            JSONObject paramsObject = jsonObject.getJSONObject("params");
            String title = paramsObject.optString("title");
            String description = paramsObject.optString("description");
            long startTimeMs = paramsObject.optLong("startTimeMs");
            long endTimeMs = paramsObject.optLong("endTimeMs");
            int repeat = paramsObject.optInt("repeat");

            // Rejects an empty type, an empty title, or a start time that is zero or negative with
            // code 1 before any permission prompt.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(title) || startTimeMs <= 0) {
                handler.onSuccess(new JsResult2(1, false, "type为空或title为空或startTimeMs<0").toJson());
                return;
            }
            PermissionRequest.with(ActivityStack.getInstance().getTopActivity())
                    .permission(Manifest.permission.READ_CALENDAR)
                    .permission(Manifest.permission.WRITE_CALENDAR)
                    .request(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // An end before the start is replaced by start plus 5 minutes. For
                            // example, start 1000 and end 0 give an end of 301000. A repeat of
                            // zero or less becomes 1.
                            CalendarEvent calendarEvent = new CalendarEvent(type, title, description, startTimeMs, endTimeMs < startTimeMs ? startTimeMs + 5 * 60 * 1000 : endTimeMs, repeat > 0 ? repeat : 1);

                            //若日历日程已存在，则更新
                            CalendarEventHelper.removeEventsByTitle(AppContext.getApplication(), calendarEvent.getTitle());

                            long insertResult = CalendarEventHelper.insertEvent(AppContext.getApplication(), calendarEvent);
                            // An insert result of 0 counts as success here. The stored
                            // getTimeOfDayMillis(0, 0) value then reads as "added" in getCalendar
                            // unless it equals -1 or -2.
                            if (insertResult == 0) {
                                MMKV.defaultMMKV().encode("calendar_" + type, CalendarConstants.getTimeOfDayMillis(0, 0));
                                handler.onSuccess(new JsResult2(0, true, "success").toJson());
                            } else {
                                MMKV.defaultMMKV().encode("calendar_" + type, -1);
                                handler.onSuccess(new JsResult2(0, false, "创建失败").toJson());
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A denial is stored as -1, so getCalendar answers false without
                            // falling back to the config flag.
                            MMKV.defaultMMKV().encode("calendar_" + type, -1);
                            handler.onSuccess(new JsResult2(0, false, "").toJson());
                        }
                    });


        } catch (Exception e) {
            // Code 1 here covers parse errors such as a missing "params" object; those are thrown
            // before the permission request is made.
            handler.onSuccess(new JsResult2(1, false, "异常状态").toJson());
        }
    }

    @Override
    @JavascriptInterface
    public void removeCalendar(Object msg, LoadCallback<Object> handler) {
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String type = jsonObject.optString("type");
            JSONObject paramsObject = jsonObject.getJSONObject("params");
            String title = paramsObject.optString("title");

            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(title)) {
                handler.onSuccess(new JsResult2(1, false, "type为空或title为空").toJson());
                return;
            }
            // The -1 marker is stored and success is replied before the events are removed, so the
            // reply does not wait on the removal.
            MMKV.defaultMMKV().encode("calendar_" + type, -1);
            handler.onSuccess(new JsResult2(0, true, "").toJson());

            CalendarEventHelper.removeEventsByTitle(AppContext.getApplication(), title);
        } catch (Exception e) {
            handler.onSuccess(new JsResult2(1, false, "异常状态").toJson());
        }
    }



    /**
     * Replaces any earlier listener; passing null turns off the non-web-activity back path.
     */
    public void setGoBackListener(OnGoBackListener onGoBackListener) {
        this.onGoBackListener = onGoBackListener;
    }

    @Override
    @JavascriptInterface
    public Object getSignHeader(Object msg) {
        if (msg == null) {
            return new JsResult2(-1, "", "getSignHeader参数为空").toJson();
        }
        LOG.error("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#params:" + msg);
        String path = "";
        String body = "";
        String urlParams = "";
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            path = jsonObject.optString("path");
            body = jsonObject.optString("body");
            urlParams = jsonObject.optString("urlParams");
        } catch (Exception e) {
            LOG.error("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#Exception:" + e.getMessage());
        }
        LOG.error("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#path:" + path);
        LOG.error("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#body:" + body);
        LOG.error("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#urlParams:" + urlParams);

        Map<String, String> urlParamsMap = new HashMap<>();
        // urlParams is a JSON object string. Entries with an empty key or value are dropped; for
        // example, {"a":"1","b":""} yields the map {a=1}.
        if (!TextUtils.isEmpty(urlParams)) {
            // url携带的参数
            try {
                JSONObject urlParamsJson = new JSONObject(urlParams);

                Iterator<String> stringIterable = urlParamsJson.keys();
                while (stringIterable.hasNext()) {
                    String key = stringIterable.next();
                    String value = urlParamsJson.optString(key, "");
                    LOG.error("ZYPayUtil", "BaseJavascriptAction#getSignHeader(url参数解析):    " + key + "  :  " + value);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        urlParamsMap.put(key, value);
                    }
                }
            } catch (Exception e) {
                LOG.error("ZYPayUtil", "BaseJavascriptAction#getSignHeader(urlParams)#Exception:" + e.getMessage());
            }
        }
        // The resulting header map is serialized with RequestSigner.toJson and returned as a
        // string inside the data field.
        Map<String, String> signHeaders = WebProviderLocator.getWebProvider().getSignHeaders(path, urlParamsMap, body, false);
        String signHeadersJson = RequestSigner.toJson(signHeaders);
        LOG.error("ZYPayUtil", "BaseJavascriptAction#getSignHeader()#signHeaderStr:" + signHeadersJson);
        return new JsResult2(0, signHeadersJson, "").toJson();
    }

    @JavascriptInterface
    @Override
    public boolean onTrackEvent(@NonNull TrackEventListener listener, @NonNull String type, @Nullable JSONObject extraJsonData) {
        return false;
    }

    @Override
    @Nullable
    public TrackParentNode getParentNode() {
        if (mPage instanceof EvaActivity) {
            return (((EvaActivity) mPage).mViewTrack);
        } else if (mPage instanceof EvaFragment) {
            return (((EvaFragment) mPage).mViewTrack);
        }
        return null;
    }

    /**
     * Page identity built from a page-info message. "page" and "page_type" default to "h5", and
     * "page_hash" defaults to the page type; equality and hashCode use only the hash.
     */
    public class PageInfo implements TrackInfo, TrackEventListener {

        public final String pageKey = "page";

        public final String pageTypeKey = "page_type";
        public final String pageHash;

        public final String page;
        public final String pageType;

        public PageInfo(@NonNull JSONObject jsonObject) {
            page = jsonObject.optString(pageKey, "h5");
            pageType = jsonObject.optString(pageTypeKey, "h5");
            pageHash = jsonObject.optString("page_hash", pageType);
        }

        @NonNull
        @Override
        public Activity getActivity() {
            // A fragment host is resolved through requireActivity, which throws if the fragment is
            // not attached. Any other host type throws NullPointerException.
            if (mPage instanceof Activity) {
                return ((Activity) mPage);
            }
            if (mPage instanceof Fragment) {
                return (((Fragment) mPage).requireActivity());
            }
            throw new NullPointerException("无法找到h5协议对应的Activity");
        }

        @Override
        @Nullable
        public String getPageName() {
            // getPageName returns the page_type value and getPageId returns the page value.
            return pageType;
        }

        @Override
        @Nullable
        public String getPageId() {
            return page;
        }

        @Override
        public boolean onTrackEvent(@NonNull TrackEventListener listener, @NonNull String type, @Nullable JSONObject extraJsonData) {
            // Always reports the event as handled.
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PageInfo pageInfo = (PageInfo) o;
            // Two PageInfo objects with the same page_hash are equal even if page and page_type
            // differ, which keeps equals consistent with hashCode.
            return pageHash != null && pageHash.equals(pageInfo.pageHash);
        }

        @Override
        public int hashCode() {
            return pageHash == null ? super.hashCode() : pageHash.hashCode();
        }
    }


}
