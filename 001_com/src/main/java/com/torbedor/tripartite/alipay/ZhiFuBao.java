/*
 * Runs one Alipay payment on a background thread through the SDK's PayTask and turns the raw
 * result string into a PayResult. A resultStatus of "9000" counts as success; anything else,
 * including a result that fails to parse, counts as failure, with a message chosen from the
 * status. The outcome is passed to the Callback on the activity's UI thread. The callback field is
 * read only when the result arrives, so setCallback must be called before the payment finishes,
 * normally before enablePay.
 */
package com.torbedor.tripartite.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.torbedor.tripartite.alipay.bean.PayResult;
import com.torbedor.iReader.tools.LOG;

public class ZhiFuBao {
    public static final String ZHIFUBAO_ACTION = "com.alipay.mobilepay.android";

    public static final String ZHIFUBAO_ACTION_RESULT = "com.alipay.android.app.pay.ACTION_PAY_SUCCESS";

    public static final String ZHIFUBAO_ACTION_RESULT_INDEX = "com.alipay.android.app.pay";

    public static final int MSG_ONLINE_FEE_ZHIFUBAO_RESULT = 613;

    public static final int MSG_ONLINE_FEE_ZHIFUBAO_SUCCESS = 614;

    public static final int MSG_ONLINE_FEE_ZHIFUBAO_FAIL = 615;

    public static final int MSG_ONLINE_FEE_SHOW_ZHIFUBAO_CLIENT = 616;

    public static final int PAY_RESULT_CODE_USER_CANCEL = -9000;

    public static final int PAY_RESULT_CODE_NET_ERROR = -9001;

    public static final int PAY_RESULT_CODE_UNHANDLE = -8000;

    /**
     * Only this exact resultStatus leads to onSucceed; every other value, including null, takes
     * the failure branch.
     */
    public static final String CODE_ZHIFUBAO_PAY_RESULT = "9000";

    private int mIsFullOrder;

    private Callback callback;
    
    public interface Callback{
        void onSucceed();
        void onFailure(String code,String message);
    }
    
    /**
     * Returns at once, because PayTask.pay blocks until the payment flow ends and so must not run
     * on the calling thread; the outcome is delivered only through the callback.
     */
    public void enablePay(final Activity activity, final String payInfo, int feePurpose, int isFullOrder) {
        this.mFeePurpose = feePurpose;
        this.mIsFullOrder = isFullOrder;
        Thread payThread = new Thread(() -> {
            String result = new PayTask(activity)
                    .pay(payInfo, true);
            LOG.debug("ZYPayUtil", "支付宝-result: " + result);
            // Stays null when the PayResult constructor throws; msgWhat then keeps its failure
            // default and the generic failure message is used.
            PayResult payResult = null;
            try {
                payResult = new PayResult(result);
                LOG.debug("ZYPayUtil", "支付宝-payResult: " + payResult.toString());

            } catch (Exception ex) {
                LOG.debug("ZYPayUtil", ex.getMessage());
            }
            int msgWhat = MSG_ONLINE_FEE_ZHIFUBAO_FAIL;
            if (payResult != null) {
                String resultStatus = payResult.getResultStatus();      // 结果状态码
                String resultInfo = payResult.getResult();
                if (TextUtils.equals(payResult.getResultStatus(), CODE_ZHIFUBAO_PAY_RESULT)) {
                    msgWhat = MSG_ONLINE_FEE_ZHIFUBAO_SUCCESS;
                }
            }
            switch (msgWhat) {
                case MSG_ONLINE_FEE_ZHIFUBAO_FAIL:
                    String message;
                    // A null payResult reaches this switch when PayResult threw, and resultStatus
                    // may be null; both fall through to the default failure message.
                    String status = payResult == null ? null : payResult.getResultStatus();
                    // A null status is mapped to "" so the string switch cannot throw. For example
                    // "6001" gives the cancelled message, "6002" the network-timeout message, and
                    // "4000" or "" the generic retry message; the original status, possibly null,
                    // is still passed on as the code.
                    switch (status == null ? "" : status) {
                        case "6001":
                            message = "支付已取消";
                            break;
                        case "6002":
                            message = "网络超时请重试";
                            break;
                        default:
                            message = "订单支付失败，请重试";
                            break;
                    }
                    onFailure(activity,status,message);
                    break;
                case MSG_ONLINE_FEE_ZHIFUBAO_SUCCESS:
                    onSucceed(activity);
                    break;
            }

        });
        payThread.start();
    }

    private int mFeePurpose;

    /**
     * Called from the pay thread; it drops the result silently when there is no activity or no
     * callback, and otherwise posts onto the activity's UI thread so the callback may touch views.
     */
    private void onFailure(Activity activity,String code,String message){
        if(activity == null){
            return;
        }
        if(callback == null){
            return;
        }
        activity.runOnUiThread(() -> {
            callback.onFailure(code,message);
        });

    }

    /**
     * Same rules as onFailure: nothing happens without an activity and a callback, and the call is
     * posted to the UI thread.
     */
    private void onSucceed(Activity activity){
        if(activity == null){
            return;
        }
        if(callback == null){
            return;
        }
        activity.runOnUiThread(() -> {
            callback.onSucceed();
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
