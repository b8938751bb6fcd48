/*
 * Local broadcast receiver for FreeControl's mode messages. Both the mode-changed and
 * mode-not-changed actions reset GlobalDialogMgr and fetch dialog data again; only a mode change
 * also refreshes ad and reward state on the thread pool. A single static instance is registered
 * and unregistered through PluginRely.
 */
package com.torbedor.iReader.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.iReader.globalDialog.GlobalDialogMgr;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;

import app.reward.RewardProxy;

public class FreeModelReceiver extends BroadcastReceiver {
    /**
     * Set by register and cleared by unregister; while it is non-null, register does nothing,
     * which prevents a second registration.
     */
    public static FreeModelReceiver instance;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        if (FreeConstant.FREE_MODE_BROADCAST_ACTION.equals(intent.getAction())) {
            GlobalDialogMgr.getInstance().reset();
            GlobalDialogMgr.getInstance().fetchDialogData();
            // Runs off the receiver's thread, after the dialog reset and fetch calls.
            ThreadPool.submit(() -> updateFreeModeState());
        } else {
            if (FreeConstant.APP_MODE_NOT_CHANGE_BROADCAST.equals(intent.getAction())) {
                GlobalDialogMgr.getInstance().reset();
                GlobalDialogMgr.getInstance().fetchDialogData();
            }
        }
    }

    /**
     * 更新免流量
     */
    public static void updateFreeModeState() {
        AdUtil.updateAdSchedule();
        // 免流量权限状态变化时调用
        if (PluginRely.isCurrentFreeMode()) {
            LOG.I("clear_task", "66666");
            // Reward entrance info is requested again only when the app is in free mode after the
            // change.
            RewardProxy.requestEntranceInfo(false);
        }
    }

    public static void register() {
        if (instance == null) {
            instance = new FreeModelReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(FreeConstant.FREE_MODE_BROADCAST_ACTION);
            intentFilter.addAction(FreeConstant.APP_MODE_NOT_CHANGE_BROADCAST);
            PluginRely.registerReceiverLocalBroadCast(instance, intentFilter);
        }
    }

    public static void unregister() {
        if (instance != null) {
            PluginRely.unregisterReceiverLocalBroadCast(instance);
            // Cleared so that a later register() creates and registers a new receiver.
            instance = null;
        }
    }
}
