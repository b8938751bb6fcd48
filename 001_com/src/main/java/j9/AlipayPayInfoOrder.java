/*
 * Prepares an Alipay pay-info string and posts it under message 617. The server may send a ready
 * Payinfo, which initFormJson stores and sendSms forwards as is. Otherwise initFormJson stores
 * order fields, and sendSms signs a parameter string built from them into payInfo before posting.
 * Unlike the order class with the same fields, it adds fixed service fields and an optional
 * payment method, and it checks no installed packages.
 */
package j9;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Random;

import crypto.RsaSigner;
import app.util2.StringUtil;

import org.json.JSONObject;

public class AlipayPayInfoOrder extends FeeBase implements Serializable {

    public static final long serialVersionUID = 5053967986088364765L;
    public String money = "";
    public String callbackUrl = "";
    public String payInfo = "";
    public String authToken;
    public String tradeNo = "";
    public String payMethod;

    @Override
    public boolean initFormJson(JSONObject json) {
        try {
            // A ready Payinfo ends parsing early, so money, callback URL and trade number keep
            // their initial values.
            if (json.has("Payinfo")) {
                payInfo = json.getString("Payinfo");
                return true;
            }
            money = json.getString("Money");
            callbackUrl = json.getString("CallbackUrl");
            authToken = json.has("AuthToken") ? json.getString("AuthToken") : null;
            // Falls back to a generated number when AlipayOrderId is absent, and the check below
            // also covers an empty value.
            tradeNo = json.has("AlipayOrderId") ? json.getString("AlipayOrderId") : generateTradeNo();
            if (tradeNo == null || tradeNo.equals(""))
                tradeNo = generateTradeNo();
            // optString gives an empty string when paymethod is absent, and buildParams then
            // leaves that field out.
            payMethod = json.optString("paymethod", "");
            LOG.E("LOG", "Token:" + (authToken == null ? "null" : "***"));
            return true;
        } catch (Exception e) {
            LOG.E("ireader2", "FeeZhiFuBao initFormJson error");
            return false;
        }
    }

    @Override
    public void sendSms() {

        // Signing happens only when no ready string was stored. Otherwise the server's string is
        // posted unchanged.
        if (StringUtil.isEmpty(payInfo))
            signOrder();
        APP.postMessage(617, payInfo);
    }

    private void signOrder() {
        String params = buildParams();
        String sign = RsaSigner.signWithPrivateKey(params, "");
        sign = URLEncoder.encode(sign);
        // Overwrites payInfo, so sendSms posts this signed string.
        payInfo = params + "&sign=" + "\"" + sign + "\"" + "&" + "sign_type=" + "\"RSA\"";
    }

    private String buildParams() {
        StringBuffer sb = new StringBuffer();
        sb.append("partner=\"YOUR_ALIPAY_PARTNER_ID\"");
        sb.append("&seller=\"YOUR_ALIPAY_PARTNER_ID\"");
        sb.append("&out_trade_no=\"" + tradeNo + "\"");
        sb.append("&subject=\"" + APP.getResources().getString(R.string.zhifubao_subject) + "\"");
        sb.append("&body=\"" + APP.getResources().getString(R.string.zhifubao_body) + "\"");
        sb.append("&total_fee=\"" + money + "\"");
        // The token field is added only when StringUtil.isBlank reports the token as not blank.
        if (!StringUtil.isBlank(authToken)) {
            sb.append("&extern_token=\"" + authToken + "\"");
        }
        sb.append("&notify_url=\"" + callbackUrl + "\"");

        // Fixed values for service, payment_type, _input_charset and it_b_pay follow the order
        // fields.
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        sb.append("&it_b_pay=\"30m\"");
        sb.append("&notify_url=\"" + callbackUrl + "\"");
        if (!StringUtil.isEmpty(payMethod)) {
            sb.append("&paymethod=\"" + payMethod + "\"");
        }
        return sb.toString();
    }

    private String generateTradeNo() {
        // Appends the remainder plus 10000 to the user name, so 7 gives a suffix of 10007.
        int x = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % 10000;
        return Account.getInstance().getUserName() + (x + 10000);
    }
}
