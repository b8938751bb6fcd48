/*
 * Exposes pay and replyBizProceedAfterPay to page JavaScript and turns those calls into native
 * payments and follow-up work. pay parses {"type","params"}, and recharge accepts only the alipay,
 * signalipay and weixin types, ignoring case. do_sms then builds the matching FeeBase, keeps the
 * page's callback as payHandler for the host to answer later, and runs the payment. Zhifubao SDK
 * outcomes go out through ZhiFuBaoCallback, while replyBizProceedAfterPay signals confirmed orders
 * through H5PayCallback on the dispatcher. The three callbacks are plain fields that the host sets
 * and clears, and each is null-checked before use.
 */
package com.torbedor.web.business.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torbedor.eva.web.dsbridge.DWebView;
import com.torbedor.tripartite.alipay.ZhiFuBao;
import com.torbedor.tripartite.alipay.bean.FeeZhiFuBao3;
import app.jalmefen.FeeBase;
import app.jalmefen.FeeWeixin;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.web.business.AppJavascriptAction;
import com.torbedor.web.business.IAppJavascriptAction;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.MessageDispatcher;
import app.common.ToastUtils;

import callback.LoadCallback;

import web.WebProviderLocator;

import jsbridge.JsResult2;

import app.config2.PrefsStore;

public class PayJavascriptAction extends AppJavascriptAction implements IAppJavascriptAction {
    private static final String TAG = "ZYPayUtil";
    public static final String CHARGE = "Charge";
    public static final String ALIPAY = "alipay";
    public static final String WEIXIN = "weixin";
    //调用支付宝支付的加签方式
    public static final String ALIPAY_SIGN = "signalipay";

    /**
     * VIP,会员系统支付
     */
    public static final String VIP = "VIP";
    /**
     * Weak, so the bridge does not keep the host alive. It stays null when the bridge is built
     * with null, and do_sms then does nothing.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * Callback of the latest accepted pay call; each new payment replaces it, and the host reads
     * it to send the final result.
     */
    private LoadCallback<Object> payHandler;
    //H5支付成功回调 适用于支付宝支付和会员系统支付
    private H5PayCallback h5PayCallback;
    //H5登录或绑定手机号后回调
    private LoginCallback loginCallback;
    private ZhiFuBaoCallback payZhiFuBaoCallback;
    private String feeType;

    public interface ZhiFuBaoCallback {

        void onPaySucceed();

        void onPayFailure(String code, String msg);
    }

    public interface H5PayCallback {

        void onPaySucceed(String platform, String chargeType);

        void onPayFailure(String platform, String code, String msg);
    }

    public interface LoginCallback {

        void onLoginSucceed();

        void onLoginFailure(String code, String msg);

    }

    /**
     * A non-null object must be an Activity, since it is cast directly.
     */
    public PayJavascriptAction(Object weakObject, DWebView webView) {
        super(weakObject, webView);
        if (weakObject == null) {
            return;
        }
        weakActivity = new WeakReference<>((Activity) weakObject);
    }

    /**
     * H5发起购买
     * {
     * "type":"alipay",		// alipay、signalipay、weixin
     * "params":{...}		// 支付参数
     * }
     *
     * @param payParameters
     */
    @JavascriptInterface
    @SuppressWarnings({"unused", "unchecked"})
    @Override
    public void pay(Object payParameters, LoadCallback<Object> loadCallback) {
        // A parse failure is logged and reported with code "-1", and the page callback is not
        // answered in that case.
        LOG.E(TAG, "H5发起购买 pay param " + payParameters.toString());
        try {
            final JSONObject jsonRoot = new JSONObject(payParameters.toString());
            //支付渠道
            String type = jsonRoot.optString("type");
            JSONObject jsonParam = jsonRoot.optJSONObject("params");
            recharge(type, jsonParam, loadCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            LOG.E(TAG, "H5发起购买 pay error " + e.getMessage());
            report("-1", "prase JSONException error");
        }
    }

    /**
     * 支付的初始化参数
     * web ->client
     */
    public void recharge(String type, JSONObject jsonObject, LoadCallback<Object> loadCallback) {
        // Any other type only shows a toast and leaves the page callback unanswered. Any exception
        // during setup is logged and swallowed.
        try {
            if (ALIPAY.equalsIgnoreCase(type) || ALIPAY_SIGN.equalsIgnoreCase(type) || WEIXIN.equalsIgnoreCase(type)) {
                feeType = type;
                do_sms(type, jsonObject, 2, loadCallback);
            } else {
                ToastUtils.showToast("不支持的支付类型");
            }
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
    }

    /**
     * With no live activity it returns before payHandler is replaced. The payment runs only if the
     * fee object initialises from the JSON; otherwise a toast is shown. recharge always passes a
     * purpose of 2.
     */
    private void do_sms(String payType, JSONObject jsonParams, int mFeePurpose, LoadCallback<Object> loadCallback) {
        if (weakActivity == null || weakActivity.get() == null) {
            return;
        }
        this.payHandler = loadCallback;
        FeeBase mFeeSMS = null;
        if (ALIPAY.equalsIgnoreCase(payType) || ALIPAY_SIGN.equalsIgnoreCase(payType)) {
            FeeZhiFuBao3 feeZhiFuBao = new FeeZhiFuBao3(weakActivity.get());
            feeZhiFuBao.setCallback(new ZhiFuBao.Callback() {
                @Override
                public void onSucceed() {
                    if (payZhiFuBaoCallback != null) {
                        payZhiFuBaoCallback.onPaySucceed();
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    if (payZhiFuBaoCallback != null) {
                        payZhiFuBaoCallback.onPayFailure(code, msg);
                    }
                    // Every failure goes to the host callback, but code "-9000" is left out of the
                    // error report.
                    if (!TextUtils.equals(code, "-9000")) {
                        report(code, msg);
                    }
                }
            });
            if (ALIPAY_SIGN.equalsIgnoreCase(payType)) {
                // For signalipay the real parameters sit one level down, so {"result":{...}}
                // yields the inner object.
                jsonParams = jsonParams.optJSONObject("result");
            }
            mFeeSMS = feeZhiFuBao;
        } else if (WEIXIN.equalsIgnoreCase(payType)) {
            mFeeSMS = new FeeWeixin();
        }
        if (mFeeSMS != null && mFeeSMS.initFormJson(jsonParams)) {
            mFeeSMS.mFeePurpose = mFeePurpose;
            mFeeSMS.exec();
        } else {
            ToastUtils.showToast("信息错误");
        }
    }

    /**
     * 异步交易通知已经收到，通知客户端刷新会员，通知客户端刷新书城数
     */
    @Override
    @JavascriptInterface
    @SuppressWarnings({"unused", "unchecked"})
    public void replyBizProceedAfterPay(Object object, LoadCallback<Object> jsCallback) {
        // Acts only when type is exactly weixin, alipay or signalipay (case-sensitive here, unlike
        // recharge) and payType is vip or virtualCurrency; any other combination does nothing. The
        // page always gets a code 0 reply, even after a parse error.
        LOG.E(TAG, "H5回调订单 pay param " + object.toString());
        try {
            final JSONObject vJsonParam = new JSONObject(object.toString());
            String platform = vJsonParam.optString("type");
            String chargeType = vJsonParam.optString("payType");
            if (TextUtils.equals(platform, WEIXIN) || TextUtils.equals(platform, ALIPAY) || TextUtils.equals(platform, ALIPAY_SIGN)) {
                if (TextUtils.equals(chargeType, "vip")) {
                    // Sets the finish flag only when it is not yet set and a positive count-down
                    // time is stored.
                    if (!PrefsStore.getConfigBoolean("vip_count_down_finish_flag", false) && PrefsStore.getConfigLong("vip_count_down_time", 0L) > 0L) {
                        PrefsStore.setConfigBoolean("vip_count_down_finish_flag", true);
                    }
                    // 更新会员信息
                    MessageDispatcher.post(()->{
                        // The user info update is requested before the host's success callback
                        // inside the same posted task. updateOrderVerification below is called
                        // directly rather than through the dispatcher.
                        WebProviderLocator.getWebProvider().updateUserInfo("replyBizProceedAfterPay", null);
                        if (h5PayCallback != null) {
                            h5PayCallback.onPaySucceed(platform, chargeType);
                        }
                    });
                    //更新受否验证中的本地标志位
                    WebProviderLocator.getWebProvider().updateOrderVerification();
                } else if (TextUtils.equals(chargeType, "virtualCurrency")) {
                    // 回调支付成功
                    MessageDispatcher.post(()-> {
                        if (h5PayCallback != null) {
                            h5PayCallback.onPaySucceed(platform, chargeType);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LOG.E(TAG, "H5回调订单 pay error " + e.getMessage());
        }
        jsCallback.onSuccess(new JsResult2(0, "", "").toJson());
    }

    /**
     * Null until an accepted pay call reaches do_sms with a live activity.
     */
    public LoadCallback<Object> getPayHandler() {
        return payHandler;
    }

    public void setH5PayCallback(H5PayCallback h5PayCallback) {
        this.h5PayCallback = h5PayCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setPayZhiFuBaoCallback(ZhiFuBaoCallback payZhiFuBaoCallback) {
        this.payZhiFuBaoCallback = payZhiFuBaoCallback;
    }

    /**
     * Sends the code and message as a pay_vip_failed custom error through the web provider.
     */
    private static void report(String code, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("message ", msg);
        params.put("code ", code);
        WebProviderLocator.getWebProvider().reportCustomErr("pay_vip_failed", "pay_vip_info", params);
    }
}
