/*
 * Holds a WeChat Pay request. initFormJson copies the signed payment fields from the server JSON,
 * and exec turns them into an SDK PayReq sent through an API set up by WeixinApiHelper. The wait
 * URL is kept in a static field shared by all instances, so the latest parsed order replaces it.
 * When the installed client's support level is below a fixed threshold, exec broadcasts a cancel
 * intent and shows a toast instead of paying.
 */
package j9;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import org.json.JSONObject;

import thirdauthor.WeixinApiHelper;

import app.jalmefen.FeeBase;

public class WxPayFee extends FeeBase {

    /**
     * Static, so each successful parse replaces it for every instance.
     */
    public static String waitUrl;
    public String appId;
    public String nonceStr;
    public String packageValue;
    public String partnerId;
    public String prepayId;
    public String sign;
    public String timestamp;
    public String extraData;


    @Override
    public boolean initFormJson(JSONObject json){
        // Posted before parsing, so message 626 goes out even when parsing fails.
        APP.sendEmptyMessage(626);
        try{
            String payAppId = json.optString("payappid");
            // A missing or empty payappid leaves appId empty.
            if(TextUtils.isEmpty(payAppId)){
                appId = "";
            }else{
                appId = payAppId;
            }
            nonceStr = json.getString("noncestr");
            packageValue = json.getString("packageStr");
            partnerId = json.getString("partnerid");
            prepayId = json.getString("prepayid");
            timestamp = json.getString("timestamp");
            sign = json.getString("sign");
            // A missing required key jumps to the catch and returns false, possibly after some
            // fields were already set.
            waitUrl = json.getString("waitUrl");
        }catch(Exception e){
            return false;
        }
        return true;
    }

    @Override
    public void exec() {
        IWXAPI msgApi = WeixinApiHelper.createRegisteredApi(APP.getAppContext());

        // When the client's reported API level is below this threshold, no pay request is sent.
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported){
            Intent intent = new Intent("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_CANCEL");
            APP.getAppContext().sendBroadcast(intent);
            APP.showToast(R.string.weixin_not_install_or_support);
            return;
        }

        // Every request field is copied unchanged from what initFormJson parsed, so that call must
        // have succeeded first.
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.packageValue = packageValue;
        req.sign = sign;
        msgApi.sendReq(req);
    }
}
