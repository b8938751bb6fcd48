/*
 * Holds constants for a payment app's package, its success broadcast action and a "9000" success
 * code. parseResultField takes the text after "key={" up to the first "}" found anywhere in the
 * result.
 */
package app.listener;

import android.app.Activity;

public class PayResult {
    public static final String PAY_PACKAGE = "com.alipay.android.app.pay";
    public static final String PAY_SUCCESS_ACTION = PAY_PACKAGE + ".ACTION_PAY_SUCCESS";
    public static final String RESULT_SUCCESS_CODE = "9000";
    public int resultFlag;
    public int payStatus;
    public static final String MOBILE_PAY_PACKAGE = "com.alipay.mobilepay.android";
    private String parseResultField(String result, String key) {
        int start = result.indexOf(key + "={") + key.length() + 2;
        int end = result.indexOf("}");
        return result.substring(start, end);
    }

    public void startPay(Activity ctx, String payInfo, int resultType, int payType) {
    }
}
