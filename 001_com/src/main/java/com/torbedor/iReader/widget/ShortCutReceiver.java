package com.torbedor.iReader.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Told by the launcher that a pinned shortcut was added: passes it on as the local
 * "com.torbedor.iReader.shortcut" broadcast the reader listens for (the tip was already shown
 * when the pin was requested).
 */
public class ShortCutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PluginRely.sendLocalBroadCast(new Intent("com.torbedor.iReader.shortcut"));
    }
}
