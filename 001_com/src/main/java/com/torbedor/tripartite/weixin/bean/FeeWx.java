/*
 * Sends a WeChat payment request built from fields parsed out of a JSON payment result.
 * initFormJson must run before exec, because it fills the fields and decides which request exec
 * sends. If a pre_entrustweb_id is present, exec opens a business webview request that carries
 * only that id. Otherwise it sends a PayReq built from the parsed payment fields.
 */
package com.torbedor.tripartite.weixin.bean;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.tripartite.base.fee.FeeSMSBase;
import com.torbedor.tripartite.weixin.author.AuthorHelper;
import com.torbedor.tripartite.weixin.author.WXHelper;

import java.util.HashMap;

import org.json.JSONObject;

import app.common.AppContext;
import app.common.ToastUtils;

public class FeeWx extends FeeSMSBase {
    private String mAPPId;
    private String mPartnerId;
    private String mPrepayId;
    private String mNonce;
    private String mTimeStamp;
    private String mPackageValue;
    private String mSign;
    private String mAppKey;
    private String mPreEntrustWebId;

    @Override
    public void exec() {
        IWXAPI api = WXHelper.registerWx(AppContext.getApplication());
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("请先安装微信");
            return;
        }
        // The installed WeChat app must report an API level at least this constant; otherwise a
        // toast is shown and nothing is sent.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;

        if (!isPaySupported) {
            ToastUtils.showToast("微信版本过低，请先升级");
            return;
        }

        // A non-empty pre-entrust id takes priority, and the PayReq fields are not read here;
        // initFormJson leaves them unset in this case.
        if (!TextUtils.isEmpty(mPreEntrustWebId)) {
            WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
            req.businessType = 12;
            HashMap<String, String> queryInfo = new HashMap<String, String>();
            queryInfo.put("pre_entrustweb_id", mPreEntrustWebId);
            req.queryInfo = queryInfo;
            api.sendReq(req);
        } else {
            PayReq req = new PayReq();
            req.appId = mAPPId;
            req.partnerId = mPartnerId;
            req.prepayId = mPrepayId;
            req.nonceStr = mNonce;
            req.timeStamp = mTimeStamp;
            req.packageValue = mPackageValue;
            req.sign = mSign;
            api.sendReq(req);
        }
    }

    @Override
    public boolean initFormJson(JSONObject result) {
        try {
            String appid = result.optString("payappid");
            // Falls back to the app's configured weixin platform key when payappid is absent or
            // empty.
            if (TextUtils.isEmpty(appid)) {
                mAPPId = AuthorHelper.platformKey(AppContext.getApplication(), "weixin");
            } else {
                mAPPId = appid;
            }
            // optString yields an empty string for an absent key, so the early return fires only
            // for a real id and the payment keys below are not required.
            mPreEntrustWebId = result.optString("pre_entrustweb_id");
            if (!TextUtils.isEmpty(mPreEntrustWebId)) {
                return true;
            }
            // getString throws on any missing key, which lands in the catch and returns false;
            // fields assigned before the failure keep their values.
            mAppKey = result.getString("appkey");
            mNonce = result.getString("noncestr");
            mPackageValue = result.getString("packageStr");
            mPartnerId = result.getString("partnerid");
            mPrepayId = result.getString("prepayid");
            mTimeStamp = result.getString("timestamp");
            mSign = result.getString("sign");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
