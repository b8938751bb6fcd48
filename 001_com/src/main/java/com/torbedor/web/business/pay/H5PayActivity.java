/*
 * Hosts a web page that runs payments and passes payment outcomes from the native callbacks and
 * from page JavaScript back into the page and to the buffered pay listener. A caller starts it
 * with a URL and a listener token. onCreate reads the token, publishes it on WXPayResultHelper and
 * registers a weixin result listener under it. setPayResultListener also hooks callbacks onto the
 * PayJavascriptAction made in addJavascriptInterface, but only if that action already exists when
 * onCreate reaches it. Results go through onPayResult2H5, which answers the page's pending pay
 * handler and, on failure, tells the listener found by token; onDestroy removes the token's
 * listener, clears the buffer and detaches the bridge callbacks.
 */
package com.torbedor.web.business.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torbedor.eva.web.ui.H5Activity;
import com.torbedor.eva.web.ui.base.BaseWebView;
import com.torbedor.tripartite.base.bean.ZYPlatformMedia;
import com.torbedor.tripartite.base.utils.ZYQueuedWork;
import com.torbedor.tripartite.pay.listener.ZYPayListener;
import com.torbedor.tripartite.pay.listener.ZYPayListenerBuffer;
import com.torbedor.tripartite.weixin.WXPayResultHelper;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.ActivityStack;

import jsbridge.JsResult2;

public class H5PayActivity extends H5Activity {
    private static final String TAG = "ZYPayUtil";

    /**
     * Platform names, compared ignoring case with the names that the page and the callbacks pass
     * in.
     */
    public static final String WEIXIN = "weixin";
    public static final String ZHIFUBAO = "zhifubao";

    /**
     * Created in addJavascriptInterface and stays null when there is no web view, which turns off
     * all of the callback wiring and page replies below.
     */
    private PayJavascriptAction javascriptAction;
    /**
     * 支付监听器的缓存唯一键
     */
    private String listenerToken;
    /**
     * Last outcome recorded by the callbacks. platform, payCode and payMsg are written by
     * onPayResult2H5, while paySucceed and chargeType are set only on server confirmation;
     * notifyPayResult reads all of them.
     */
    private String chargeType;
    private boolean paySucceed;
    private String platform;
    private String payCode;
    private String payMsg;
    private boolean showStatusBar;
    private final String PAGE_VIP = "会员页";
    private final String PAGE_TYPE_VIP = "vip";

    /**
     * Falls back to the top of the activity stack when the given activity is null or finishing; if
     * that one is also null or finishing, nothing is started. The token travels as the
     * zy_pay_listener_token extra, which onCreate reads back.
     */
    public static void startToPayH5(Activity activity, String zy_pay_listener_token, String url, Map<String, String> params) {
        if (activity == null || activity.isFinishing()) {
            //使用栈顶页面做为上一个页面
            activity = ActivityStack.getInstance().getTopActivity();
        }
        if (activity == null || activity.isFinishing()) {
            LOG.info("startToPayH5 activity = null return");
            return;
        }
        Intent intent = new Intent(activity, H5PayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("zy_pay_listener_token", zy_pay_listener_token);
        setExtra(params, intent);
        activity.startActivity(intent);
    }

    /**
     * Copies each non-null map entry into the intent as a string extra. The one exception is
     * showHeader, which becomes a boolean that is true only for "true" ignoring case: "TRUE" gives
     * true and "yes" gives false. A null or empty map adds nothing.
     */
    private static void setExtra(Map<String, String> params, Intent intent) {
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                String value = entry.getValue();
                //showHeader是标题栏是否显示
                if ("showHeader".equals(key)) {
                    intent.putExtra(key, "true".equalsIgnoreCase(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
    }

    /**
     * Registers the payment bridge after the base interfaces. With no web view nothing is added
     * here.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface() {
        super.addJavascriptInterface();
        if (webView != null) {
            javascriptAction = new PayJavascriptAction(this, webView);
            webView.addJavascriptInterface(javascriptAction, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            listenerToken = intent.getStringExtra("zy_pay_listener_token");
            // This extra is read as a string, so only the text "true" in any case turns it on. The
            // value is applied again on each navigation in shouldOverrideUrlLoading.
            showStatusBar = "true".equalsIgnoreCase(intent.getStringExtra("showStatusBar"));
        }
        showStatusBar(showStatusBar);
        //记录当前的支付监听器标识
        WXPayResultHelper.mCurrentListenerToken = listenerToken;
        setPayResultListener();
    }

    /**
     * 设置支付结果的监听器
     */
    private void setPayResultListener() {
        LOG.E(TAG, "H5PayActivity # setPayResultListener() listenerToken " + listenerToken);
        // Weixin results are routed to onPayResult2H5 with the weixin platform. On failure the int
        // code becomes text, so -2 becomes "-2".
        WXPayResultHelper.addOnPayResultListener(listenerToken, new WXPayResultHelper.OnPayResultListener() {
            @Override
            public void onPaySucceed() {
                LOG.E(TAG, "H5PayActivity # onPaySucceed() ");
                onPayResult2H5(H5PayActivity.WEIXIN, true, "", "");
            }

            @Override
            public void onPayFailure(int code, String msg) {
                LOG.E(TAG, "H5PayActivity # onPayFailure()   code:" + code + "   msg:" + msg);
                onPayResult2H5(H5PayActivity.WEIXIN, false, "" + code, msg);
            }
        });

        //JS调用了支付宝支付的接口，支付完成后通知H5 处理
        if (javascriptAction != null) {
            // Zhifubao results keep their string code and go down the same onPayResult2H5 path.
            javascriptAction.setPayZhiFuBaoCallback(new PayJavascriptAction.ZhiFuBaoCallback() {
                @Override
                public void onPaySucceed() {
                    LOG.D(TAG, "H5PayActivity # 支付宝成功的回调  onPaySucceed()");
                    onPayResult2H5(H5PayActivity.ZHIFUBAO, true, "", "");
                }

                @Override
                public void onPayFailure(String code, String msg) {
                    LOG.E(TAG, "H5PayActivity # 支付宝失败的回调 onPayFailure()   code:" + code + "   msg:" + msg);
                    onPayResult2H5(H5PayActivity.ZHIFUBAO, false, code, msg);
                }
            });

            //服务端对账成功后，
            javascriptAction.setH5PayCallback(new PayJavascriptAction.H5PayCallback() {
                // Fired after the page reports a confirmed order. It records the outcome and tells
                // the buffered listener on the main thread. The listener is fetched with get, so
                // it stays in the buffer.
                @Override
                public void onPaySucceed(String platform, String chargeType) {
                    LOG.D(TAG, "H5PayActivity # 服务端对账成功后 onPaySucceed  platform " + platform + " chargeType " + chargeType);
                    H5PayActivity.this.paySucceed = true;
                    H5PayActivity.this.platform = platform;
                    H5PayActivity.this.chargeType = chargeType;
                    ZYPayListener listener = ZYPayListenerBuffer.get(H5PayActivity.this.listenerToken);
                    // "weixin" in any case maps to WECHAT; every other platform string, including
                    // empty, maps to ZHIFUBAO.
                    ZYPlatformMedia platformMedia = H5PayActivity.WEIXIN.equalsIgnoreCase(platform) ? ZYPlatformMedia.WECHAT : ZYPlatformMedia.ZHIFUBAO;
                    ZYQueuedWork.runInMain(() -> {
                        if (listener != null) {
                            listener.onSucceed(platformMedia, chargeType);
                        }
                    });
                }

                @Override
                public void onPayFailure(String platform, String code, String msg) {
                    // A failed confirmation only records the platform; neither the page nor the
                    // listener is told here.
                    LOG.E(TAG, "H5PayActivity # 服务端对账成功后 onPayFailure  platform " + platform + " code " + code + " msg " + msg);
                    H5PayActivity.this.platform = platform;
                }
            });

            //H5登录录或绑定手机号后回调
            javascriptAction.setLoginCallback(new PayJavascriptAction.LoginCallback() {

                @Override
                public void onLoginSucceed() {
                    LOG.D(TAG, "H5PayActivity # onLoginSucceed");
                    syncCookie();
                }

                @Override
                public void onLoginFailure(String code, String msg) {
                    LOG.D(TAG, "H5PayActivity # onLoginFailure");
                }
            });
        }
    }

    /**
     * @param wx_pay_success 支付是否成功
     * @param code           支付失败时返回的状态码
     * @param msg            支付失败时返回的信息
     */
    private void onPayResult2H5(String platform, boolean wx_pay_success, String code, String msg) {
        // Stores the platform, code and message, then answers the page's pending pay handler with
        // a JsResult2: code 0 with "success" on success, otherwise the parsed code with the
        // message. Failures also reach the buffered listener on the main thread, while success
        // reaches it only through H5PayCallback. With no web view nothing is recorded or sent, and
        // a platform matching neither name is recorded but gets no reply.
        if (webView == null) {
            return;
        }
        this.platform = platform;
        this.payCode = code;
        this.payMsg = msg;
        if (H5PayActivity.WEIXIN.equalsIgnoreCase(platform)) {
            if (wx_pay_success) {
                LOG.E(TAG, "H5PayActivity # onPayResult2H5( weixin )code " + code);
                if (javascriptAction != null && javascriptAction.getPayHandler() != null) {
                    javascriptAction.getPayHandler().onSuccess(new JsResult2(0, "", "success").toJson());
                }
            } else {
                // The JSON built here only goes into this log line.
                LOG.E(TAG, "H5PayActivity # onPayResult2H5( weixin )    javascript:wx_status(false," + createPayFailureJson(code, msg) + ")");
                if (javascriptAction != null && javascriptAction.getPayHandler() != null) {
                    // The failure code has to be decimal text because it is parsed to an int for
                    // the result, so "-1" gives -1.
                    int _code = Integer.parseInt(code);
                    javascriptAction.getPayHandler().onSuccess(new JsResult2(_code, "", msg).toJson());
                }
                // The listener is looked up on the calling thread and captured; only the onError
                // call is posted to the main thread.
                ZYPayListener listener = ZYPayListenerBuffer.get(listenerToken);
                ZYQueuedWork.runInMain(() -> {
                    if (listener != null) {
                        listener.onError(ZYPlatformMedia.WECHAT, code, msg);
                    }
                });
            }
        } else if (H5PayActivity.ZHIFUBAO.equalsIgnoreCase(platform)) {
            // Replies the same way as the weixin branch, but errors are tagged ZHIFUBAO.
            if (wx_pay_success) {
                if (javascriptAction != null && javascriptAction.getPayHandler() != null) {
                    javascriptAction.getPayHandler().onSuccess(new JsResult2(0, "", "success").toJson());
                }
            } else {
                if (javascriptAction != null && javascriptAction.getPayHandler() != null) {
                    int _code = Integer.parseInt(code);
                    javascriptAction.getPayHandler().onSuccess(new JsResult2(_code, "", msg).toJson());
                }
                ZYPayListener listener = ZYPayListenerBuffer.get(listenerToken);
                ZYQueuedWork.runInMain(()->{
                    if (listener != null) {
                        //支付宝支付失败了
                        listener.onError(ZYPlatformMedia.ZHIFUBAO, code, msg);
                    }
                });
            }
        }
    }

    /**
     * Builds text of the form {"code":..,"msg":..}. A JSONException is logged and whatever was put
     * so far is returned.
     */
    private String createPayFailureJson(String code, String msg) {
        JSONObject jsonOuter = new JSONObject();
        try {
            jsonOuter.put("code", code);
            jsonOuter.put("msg", msg);
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }
        return jsonOuter.toString();
    }

    /**
     * Removes this token's weixin listener, clears the pay listener buffer and unhooks the bridge
     * callbacks, so later bridge results find no callbacks into this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.E(TAG, "H5PayActivity #  onDestroy()  ------------");
        WXPayResultHelper.clear(listenerToken);
        ZYPayListenerBuffer.clear();
        if (javascriptAction != null) {
            javascriptAction.setH5PayCallback(null);
            javascriptAction.setLoginCallback(null);
            javascriptAction.setPayZhiFuBaoCallback(null);
        }
    }

    /**
     * The pay-result page (a URL containing /order-pro/sd/pay-result.html) forces the header and
     * status bar on. Any other URL restores the page's own showHeader and showStatusBar settings.
     */
    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        if (!TextUtils.isEmpty(url) && url.contains("/order-pro/sd/pay-result.html")) {
            showHeader(true);
            showStatusBar(true);
        } else {
            showHeader(showHeader);
            showStatusBar(showStatusBar);
        }
    }

    private void showStatusBar(boolean booleQrrExtra) {
    }

    /**
     * Runs on the main thread after a 100 ms delay. It removes the token's listener, so that
     * listener fires at most once, and maps the stored platform to WECHAT, ZHIFUBAO or UNKNOWN. It
     * then reports success with chargeType, or an error with the stored code and message.
     */
    private void notifyPayResult() {
        ZYQueuedWork.runInMain(() -> {
            ZYPayListener listener = ZYPayListenerBuffer.remove(listenerToken);
            if (listener == null) {
                return;
            }
            ZYPlatformMedia platformMedia = ZYPlatformMedia.UNKNOWN;
            if (H5PayActivity.WEIXIN.equalsIgnoreCase(platform)) {
                platformMedia = ZYPlatformMedia.WECHAT;
            } else if (H5PayActivity.ZHIFUBAO.equalsIgnoreCase(platform)) {
                platformMedia = ZYPlatformMedia.ZHIFUBAO;
            }
            if (paySucceed) {
                listener.onSucceed(platformMedia, chargeType);
            } else {
                listener.onError(platformMedia, payCode, payMsg);
            }
        }, 100L);
    }
}
