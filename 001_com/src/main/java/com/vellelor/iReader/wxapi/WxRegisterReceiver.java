/*
 * Calls WeixinApiHelper.createRegisteredApi on the application context when WeChat's refresh-app
 * broadcast arrives, and discards the returned API. A null, empty or different action is ignored.
 */
package com.vellelor.iReader.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;

import thirdauthor.WeixinApiHelper;

import app.util2.StringUtil;

public class WxRegisterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!StringUtil.isEmpty(action)) {
            if (action.equals("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")) {

                WeixinApiHelper.createRegisteredApi(APP.getAppContext());
            }
        }
    }

}
