package pay;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

import j9.WxPayFee;

/**
 * Hands an order to its payment client. A WeChat order (JSON holding "prepayid", alone or under
 * "body") goes to WeChat; any other order string is a signed Alipay order and goes to Alipay.
 * An order that cannot be read is reported as a failed payment (615).
 */
public class WxPayHelper {

    private static final WxPayHelper sInstance = new WxPayHelper();

    public static WxPayHelper getInstance() {
        return sInstance;
    }

    public void pay(String orderInfo) {
        payDirect(orderInfo);
    }

    public void payDirect(String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            APP.sendEmptyMessage(615);
            return;
        }
        JSONObject order = readWxOrder(orderInfo);
        if (order == null) {
            new AlipayPayHelper().pay(APP.getCurrActivity(), orderInfo, 2, 0);
            return;
        }
        WxPayFee fee = new WxPayFee();
        if (fee.initFormJson(order)) {
            fee.exec();
        } else {
            APP.sendEmptyMessage(615);
        }
    }

    private static JSONObject readWxOrder(String orderInfo) {
        try {
            JSONObject json = new JSONObject(orderInfo);
            if (json.has("prepayid")) {
                return json;
            }
            JSONObject body = json.optJSONObject("body");
            return body != null && body.has("prepayid") ? body : null;
        } catch (Exception e) {
            return null;
        }
    }
}
