/*
 * Re-registers the app's WeChat API when WeChat's refresh action arrives; any other action, or a
 * null or empty one, is ignored.
 */
package com.torbedor.read.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import thirdauthor.WeixinApiHelper;

import app.util2.StringUtil;

public class WxRegisterReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!StringUtil.isEmpty(action) && action.equals("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")) {
            WeixinApiHelper.createRegisteredApi(context);
        }
    }
}
