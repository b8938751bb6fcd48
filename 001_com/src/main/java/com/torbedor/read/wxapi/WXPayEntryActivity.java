/*
 * Receives WeChat pay results: onCreate and onNewIntent pass the intent to a registered API, which
 * calls back onResp. For a pay response, errCode selects a toast, one of three broadcast actions
 * and an analytics event. Other response types are dropped. Every onResp call finishes the
 * activity.
 */
package com.torbedor.read.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.read.R;

import thirdauthor.WeixinApiHelper;

/**
 * 微信支付
 */
public class WXPayEntryActivity extends ActivityBase implements IWXAPIEventHandler {

    public static final String TAG = "WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinApiHelper.createRegisteredApi(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so the new intent is the one dispatched.
        setIntent(intent);
        WeixinApiHelper.createRegisteredApi(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // A null response only closes the screen.
        if (resp == null) {
            finish();
            return;
        }

        // Non-pay response types skip the toast, broadcast and event, and are only finished.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case -2:
                    APP.showToast(R.string.wx_pay_result_cancle);
                    sendResultBroadcast("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_CANCEL");
                    BEvent.gaEvent("wx_pay", "pay_cancel", null, null);
                    break;
                case 0:
                    APP.showToast(R.string.wx_pay_result_success);
                    sendResultBroadcast("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
                    BEvent.gaEvent("wx_pay", "pay_success", null, null);
                    break;
                // Codes other than -2 and 0 land here; the code is appended to the toast and to
                // the event label, so -1 gives "errCode_-1".
                default:
                    APP.showToast(APP.getString(R.string.wx_pay_result_failure) + " " + resp.errCode);
                    sendResultBroadcast("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
                    BEvent.gaEvent("wx_pay", "pay_failure", "errCode_" + resp.errCode, null);
                    break;
            }
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    private void sendResultBroadcast(String result) {
        // Sends an action-only broadcast with no extras through the application context; receivers
        // tell the outcome apart by action alone.
        Intent intent = new Intent(result);
        APP.getAppContext().sendBroadcast(intent);
    }
}
