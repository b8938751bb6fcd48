/*
 * Reacts to headset plug-in broadcasts while the "headset_listen" preference (default true) is on.
 * register creates one receiver, keeps it in a static field and registers it on the application
 * context; unregister removes it and clears the field. onReceive acts only on plug-in events. If
 * the preference has since been turned off, the receiver unregisters itself. Otherwise, when the
 * reader activity is current and not ignoring headset events, it reads that activity's TTS status.
 */
package com.torbedor.iReader.read.Tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;

public class HeadsetChangeReceiver
extends BroadcastReceiver {
    public static HeadsetChangeReceiver receiver;

    public static void register() {
        if (!SPHelper.getInstance().getBoolean("headset_listen", true)) {
            return;
        }
        HeadsetChangeReceiver.receiver = new HeadsetChangeReceiver();
        IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        APP.getAppContext().registerReceiver(HeadsetChangeReceiver.receiver, filter);
    }

    public static void unregister() {
        if (HeadsetChangeReceiver.receiver != null) {
            APP.getAppContext().unregisterReceiver(HeadsetChangeReceiver.receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A "state" extra of 1 means a headset was connected; unplug events (0) and a missing
        // extra are ignored.
        if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction()) && intent.getIntExtra("state", 0) == 1) {
            if (!SPHelper.getInstance().getBoolean("headset_listen", true)) {
                // The preference may be turned off after registering, so the receiver removes
                // itself on the next plug-in.
                HeadsetChangeReceiver.unregister();
                return;
            }
            if (!(APP.getCurrActivity() instanceof Activity_RalvoLia_TXT)) {
                return;
            }
            if (((Activity_RalvoLia_TXT)APP.getCurrActivity()).isHeadsetEventIgnored()) {
                return;
            }
            if (APP.getCurrActivity() instanceof Activity_RalvoLia_TXT) {
                TTSStatus status = ((Activity_RalvoLia_TXT)APP.getCurrActivity()).getTTSStatus();
                if (status != TTSStatus.Pause && status == TTSStatus.Play) {
                }
            }
        }
    }

}
