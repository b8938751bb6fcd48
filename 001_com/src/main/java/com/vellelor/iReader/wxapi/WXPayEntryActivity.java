/*
 * Turns WeChat payment responses into app-wide broadcasts: success sends the OK action, and any
 * other error code sends the FAIL action with a pay-result JSON from OnlineHelper. Intents reach
 * onResp through a newly registered API in onCreate and onNewIntent. Requests are ignored. The
 * activity finishes after every response, including responses that are not payments.
 */
package com.vellelor.iReader.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.online.ui.ActivityOnlineBase;

import thirdauthor.WeixinApiHelper;

public class WXPayEntryActivity extends ActivityOnlineBase implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WeixinApiHelper.createRegisteredApi(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent first means handleIntent sees the new payment result.
        setIntent(intent);

        WeixinApiHelper.createRegisteredApi(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Code 0 is ERR_OK. A user cancel passes -9000 to getPayResultJson, and every other
            // failure passes -8000.
            if (resp.errCode != 0) {
                Intent intent = new Intent("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
                int versionCode = -8000;
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        versionCode = -9000;
                        break;
                }
                intent.putExtra("KEY_PAY_RESULT_JSON", OnlineHelper.getPayResultJson(versionCode));
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK"));
            }
        }
        finish();
    }

}
