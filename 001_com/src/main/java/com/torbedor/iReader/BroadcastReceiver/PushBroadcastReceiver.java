package com.torbedor.iReader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;

import app.misc.MsgCenterManager;

/**
 * Carries message-center news from a push to the app: a new unread count, or a source whose
 * count is to be fetched again.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_MSG_COUNT = "com.torbedor.iReader.push.msg_count";
    public static final String ACTION_MSG_SOURCE = "com.torbedor.iReader.push.msg_source";

    public static void sendCountBroadcast(Context context, int count) {
        Intent intent = new Intent(ACTION_MSG_COUNT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("count", count);
        context.sendBroadcast(intent);
    }

    public static void sendSourceBroadcast(Context context, String notifyUrl, String moduleType) {
        Intent intent = new Intent(ACTION_MSG_SOURCE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("notify_url", notifyUrl);
        intent.putExtra("module_type", moduleType);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MSG_COUNT.equals(intent.getAction())) {
            MsgCenterManager.getInstance().notifyMsgCenterChanged();
        } else if (ACTION_MSG_SOURCE.equals(intent.getAction())) {
            String url = intent.getStringExtra("notify_url");
            MsgCenterManager.getInstance().requestMsgNum(TextUtils.isEmpty(url) ? URL.URL_GET_MSG_NUM_NEW : url);
        }
    }
}
