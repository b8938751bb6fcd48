/*
 * Calls registered listeners at a fixed interval by chaining one-shot exact AlarmManager alarms.
 * getInstance builds the singleton, gets the AlarmManager, makes a broadcast PendingIntent for
 * ACTION and registers the receiver; start then arms the first alarm. Each broadcast arms the next
 * alarm before notifying, so a listener that throws does not end the chain.
 */
package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过AlarmManager设定闹钟，达到定时执行task的作用.
 */
public class AlarmLooper {
    public static final String ACTION = "com.torbedor.iReader.AlarmLooper";
    public static volatile AlarmLooper instance;
    public AlarmManager alarmManager;
    public PendingIntent pendingIntent;
    public long intervalMillis = 15 * 60 * 1000;//默认间隔15分钟
    public Object lock = new Object();
    public List<OnAlarmLoopListener> listeners = new ArrayList<>();
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.I("LOG", "----onReceive-----");
            //设置下一次闹钟
            scheduleAlarm();
            notifyListeners();
        }
    };

    /**
     * Checks for the singleton without creating it.
     */
    public static synchronized boolean isCreated() {
        return instance != null;
    }

    /**
     * init runs before the volatile write, so other threads never get a looper without its
     * AlarmManager, PendingIntent and receiver.
     */
    public static AlarmLooper getInstance() {
        if (instance == null) {
            synchronized (AlarmLooper.class) {
                if (instance == null) {
                    AlarmLooper looper = new AlarmLooper();
                    looper.init();
                    instance = looper;
                }
            }
        }
        return instance;
    }

    /**
     * A listener already in the list (by equals) is not added again, so it runs at most once per
     * alarm.
     */
    public void addListener(OnAlarmLoopListener listener) {
        if (listener == null) {
            throw new NullPointerException("OnAlarmLoopListener 不能为 null");
        }
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clearListeners() {
        synchronized (lock) {
            if (listeners != null) {
                listeners.clear();
            }
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent, so each scheduleAlarm
     * replaces the pending alarm instead of adding another.
     */
    public final void init() {
        alarmManager = (AlarmManager) APP.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION);
        pendingIntent = PendingIntent.getBroadcast(APP.getAppContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        registerReceiver2();
    }

    /**
     * Iterates over a copy taken under lock, so adding or removing a listener during a
     * notification is safe.
     */
    public void notifyListeners() {
        List<OnAlarmLoopListener> snapshot;
        synchronized (lock) {
            if (listeners.size() == 0) {
                return;
            }
            snapshot = new ArrayList<>(listeners);
        }
        for (OnAlarmLoopListener listener : snapshot) {
            if (listener != null) {
                listener.onAlarm();
            }
        }
    }

    /**
     * Errors, such as a receiver that is not registered, are swallowed without logging.
     */
    public synchronized void stop() {
        try {
            APP.getAppContext().unregisterReceiver(receiver);
            if (alarmManager != null && pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Throwable e) {
        }
    }

    public final void registerReceiver2() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION);
            APP.getAppContext().registerReceiver(receiver, filter);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void removeListener(OnAlarmLoopListener listener) {
        if (listener == null) {
            throw new NullPointerException("OnAlarmLoopListener 不能为 null");
        }
        synchronized (lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Relies on init from getInstance, since scheduleAlarm needs alarmManager and pendingIntent.
     */
    public synchronized void start() {
        registerReceiver2();
        scheduleAlarm();
    }

    /**
     * The new interval takes effect at the next scheduleAlarm call.
     */
    public AlarmLooper setInterval(long millis) {
        this.intervalMillis = millis;
        return instance;
    }

    /**
     * ELAPSED_REALTIME counts from boot and does not wake the device, so an alarm due during sleep
     * is delivered on wake; errors are logged, not thrown.
     */
    public void scheduleAlarm() {
        try {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervalMillis, pendingIntent);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Unlike stop, this leaves any pending alarm in place.
     */
    public synchronized void unregister() {
        try {
            APP.getAppContext().unregisterReceiver(receiver);
        } catch (Throwable e) {
            LOG.e(e);
        }
        receiver = null;
    }



    /**
     * Called from onReceive, on the thread that runs the receiver.
     */
    public interface OnAlarmLoopListener {
        void onAlarm();
    }
}
