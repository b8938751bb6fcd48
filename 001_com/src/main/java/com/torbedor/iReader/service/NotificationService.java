/*
 * Maintains the app's notification queue and triggers its delivery. onCreate registers a
 * non-exported NotificationReceiver, sets up crash handling, Device and the NotificationScheduler,
 * then runs the scheduler's next task. The receiver adds, removes or clears NotificationQueue
 * entries by the "Action" integer. On ACTION_NOTIFY_START it queues a delayed handler message, and
 * the handler then calls onExecuteNotice. onDestroy unregisters the receiver and drops any pending
 * start message.
 */
package com.torbedor.iReader.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.LOG;

import java.util.Random;

import app.notice.NotificationQueue;
import app.notice.NotificationScheduler;

public class NotificationService extends Service {
    public NotificationScheduler noticeController;
    public static final String ACTION_NOTIFY_START = "action_notify_start";
    public final int startWhat = 1;
    public NotificationReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    /**
     * Also called from the handler if noticeController is still null when a start message arrives.
     */
    public final void initNotice() {
        CrashHandler.getInstance().init(this, true);
        Device.init();
        noticeController = new NotificationScheduler(getApplicationContext());
        noticeController.setNotificationManager((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
    }

    public final IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.service.notice.add");
        filter.addAction("com.torbedor.iReader.service.notice.remove");
        filter.addAction("com.torbedor.iReader.service.notice.clear");
        filter.addAction("INTENT_NOTICE_ITEM");
        filter.addAction(ACTION_NOTIFY_START);
        return filter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new NotificationReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, receiver, createIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initNotice();
        noticeController.runNextTask();
    }

    public class NotificationReceiver extends BroadcastReceiver {
        public Random random;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            final String action = intent.getAction();
            if (action.equals("com.torbedor.iReader.service.notice.add")) {
                final Bundle b = intent.getExtras();
                int content = b.getInt("Action");
                NotificationItem item = (NotificationItem) b.getSerializable("Serializable");
                NotificationQueue.getInstance().add(content, item);
            } else if (action.equals("com.torbedor.iReader.service.notice.clear")) {
                NotificationQueue.getInstance().clear();
            } else if (action.equals("com.torbedor.iReader.service.notice.remove")) {
                final Bundle b = intent.getExtras();
                int action_ = b.getInt("Action");
                NotificationQueue.getInstance().remove(action_);
            } else if (action.equals(ACTION_NOTIFY_START)) {
                // The delay is random.nextInt(58) + 1 seconds, from 1 to 58: nextInt returning 0
                // gives 1000 ms and 57 gives 58000 ms.
                if (random == null) {
                    random = new Random();
                }
                handler.sendEmptyMessageDelayed(startWhat,
                        (random.nextInt(58) + 1) * 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        this.unregisterReceiver(receiver);
        // Removing pending startWhat messages stops onExecuteNotice from running after the service
        // is destroyed.
        handler.removeMessages(startWhat);
        super.onDestroy();
        LOG.I("LOG", "---------onDestroy----------");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Created with the no-argument constructor, so messages run on the Looper of the thread that
     * constructs the service.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case startWhat:
                if (null == noticeController) {
                    initNotice();
                }
                noticeController.onExecuteNotice();
                break;
            }
        }
    };
}
