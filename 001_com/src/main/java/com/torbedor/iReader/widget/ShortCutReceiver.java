package com.torbedor.iReader.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util4.ShortcutHelper;

/** Told by the launcher that a pinned shortcut was added: tells the user so. */
public class ShortCutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ShortcutHelper.showCreateShortcutTip();
    }
}
