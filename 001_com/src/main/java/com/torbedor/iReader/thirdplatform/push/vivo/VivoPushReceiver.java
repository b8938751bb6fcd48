package com.torbedor.iReader.thirdplatform.push.vivo;

import android.content.Context;

import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.thirdplatform.push.PushManager2;

import app.misc.PushHelper;

/**
 * Takes a push message of the vivo channel (its JSON text, as the debug screen sends it) and
 * carries out its action like any other push.
 */
public class VivoPushReceiver {

    public void onReceiveRegId(Context context, String message) {
        PushItem item = PushHelper.parsePushMessage(message, null, false);
        if (item != null) {
            PushManager2.getInstance().startPushAction(context, item);
        }
    }
}
