/*
 * Builds an Alipay payment order from a server JSON reply and hands the signed parameter string to
 * the app's message loop. initFormJson must run first: it fills in the amount, callback URL,
 * optional token and trade number, which sendSms then reads through signOrder and
 * buildOrderParams. Before signing, sendSms checks which Alipay packages are installed. It picks
 * one of two message codes from the installed version code.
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
import app.util5.PackageUtil;

import org.json.JSONObject;

public class AlipayOrder extends FeeBase implements Serializable {

    public static final long serialVersionUID = 5053967986088364765L;
    public String money = "";
    public String callbackUrl = "";
    public String signedParams = "";
    public String authToken;
    public String tradeNo = "";

    @Override
    public boolean initFormJson(JSONObject json) {
        try {
            money = json.getString("Money");
            callbackUrl = json.getString("CallbackUrl");
            authToken = json.has("AuthToken") ? json.getString("AuthToken") : null;
            // A missing AlipayOrderId key yields a generated number, and the check below also
            // replaces a present but empty value.
            tradeNo = json.has("AlipayOrderId") ? json.getString("AlipayOrderId") : generateTradeNo();
            if (tradeNo == null || tradeNo.equals(""))
                tradeNo = generateTradeNo();
            // Logs only whether a token arrived and masks its value.
            LOG.E("LOG", "Token:" + (authToken == null ? "null" : "***"));
            return true;
        } catch (Exception e) {
            LOG.E("ireader2", "FeeZhiFuBao initFormJson error");
            return false;
        }
    }

    @Override
    public void sendSms() {
        // Stays -1 when the first package is absent, so the version test below treats that case
        // like an old version.
        int alipyPayVer = -1;
        boolean hasAlipyPayApk = false;
        boolean hasAlipyWallet = false;
        hasAlipyPayApk = PackageUtil.isInstalled(APP.getAppContext(), "com.eg.android.AlipayGphone");
        hasAlipyWallet = PackageUtil.isInstalled(APP.getAppContext(), "com.alipay.android.app");
        if (hasAlipyPayApk) {
            alipyPayVer = PackageUtil.getVersionCodeOf(APP.getAppContext(), "com.eg.android.AlipayGphone");
        }
        // Stops with message 612 only when the version is below 37 and the wallet package is
        // missing. For example, version 36 without the wallet stops here, while version 36 with it
        // goes on and posts 611.
        if (alipyPayVer < 37 && !hasAlipyWallet) {
            APP.sendEmptyMessage(612);
            return;
        }
        signOrder();
        APP.postMessage(alipyPayVer >= 37 ? 616 : 611, signedParams);
    }

    private void signOrder() {
        String params = buildOrderParams();
        String sign = RsaSigner.signWithPrivateKey(params, "");
        // Encodes the signature so reserved characters in it survive inside the query-style
        // string.
        sign = URLEncoder.encode(sign);
        // Gives params&sign="..."&sign_type="RSA", with each value wrapped in double quotes like
        // the fields built below.
        signedParams = params + "&sign=" + "\"" + sign + "\"" + "&" + "sign_type=" + "\"RSA\"";
    }

    private String buildOrderParams() {
        StringBuffer sb = new StringBuffer();
        sb.append("partner=\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"");
        sb.append("&seller=\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"");
        sb.append("&out_trade_no=\"" + tradeNo + "\"");
        sb.append("&subject=\"" + APP.getResources().getString(R.string.zhifubao_subject) + "\"");
        sb.append("&body=\"" + APP.getResources().getString(R.string.zhifubao_body) + "\"");
        sb.append("&total_fee=\"" + money + "\"");
        // extern_token is added only when the JSON carried AuthToken.
        if (authToken != null)
            sb.append("&extern_token=\"" + authToken + "\"");
        sb.append("&notify_url=\"" + callbackUrl + "\"");
        return sb.toString();
    }

    private String generateTradeNo() {
        // The remainder is normally 0 to 9999, and adding 10000 lifts it, so 42 becomes 10042
        // appended to the user name.
        int x = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % 10000;
        return Account.getInstance().getUserName() + (x + 10000);
    }
}
