/*
 * Schedules and fires alarms that retry the push connection. A caller restores the saved attempt
 * count and fixed delay with loadState, then calls registerReceiver to create the broadcast
 * PendingIntent and its receiver, and then calls scheduleRetry. scheduleRetry replaces any pending
 * alarm with one whose delay comes from computeDelay, which counts attempts, picks an interval
 * from server-supplied rules or the fixed delay, and scales it when the screen is off. When the
 * alarm fires, AlarmReceiver holds a partial wake lock, dispatches a reconnect or a connect
 * command, and clears the alarm. reset zeroes the persisted counters and cancels the alarm.
 */
package com.vivo.push.server.mqtt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.vivo.push.core.android.service.ReconnectRule;
import com.vivo.push.dispatch.Dispatcher;
import com.vivo.push.server.cache.ServerConfigManager;
import com.vivo.push.server.command.ConnectCommand;
import com.vivo.push.server.command.ReconnectCommand;
import com.vivo.push.util.DeviceUtils;
import com.vivo.push.util.PreferenceHelper;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AlarmRetrySender {
    private PendingIntent alarmIntent;// 闹钟意图
    private AlarmReceiver alarmReceiver;
    private Context context;
    // 固定间隔重连策略的延迟时间
    private volatile int fixedDelay = defaultFixedDelay;
    // 固定间隔的默认值
    private static int defaultFixedDelay = 15;
    // 重连策略
    private volatile int reconnectPolicy = defaultPolicy;
    // 默认的重连策略
    private static int defaultPolicy = 1;
    // 尝试重试次数
    private int attempts;
    /**
     * Last value passed to scheduleRetry, which AlarmReceiver forwards in a ReconnectCommand; it
     * is -1 until the first schedule.
     */
    private int retryCount;

    public AlarmRetrySender(Context context) {
        this.attempts = 0;
        this.retryCount = -1;
        this.context = context.getApplicationContext();
    }

    /**
     * Restores fixedDelay and attempts from preferences so the attempt-based interval carries on
     * across process restarts; missing keys give 15 and 0.
     */
    public final void loadState() {
        this.fixedDelay = PreferenceHelper.getInstance(
                this.context).getInt("com.vivo.push.fixed_delay", defaultFixedDelay);
        this.attempts = PreferenceHelper.getInstance(
                this.context).getInt("com.vivo.push.attempts", 0);
    }

    /**
     * Builds the PendingIntent (request code 1, limited to this package) that scheduleRetry and
     * cancelAlarm use, so this must run before them; a failure to register the receiver is
     * swallowed.
     */
    public final void registerReceiver() {
        this.alarmReceiver = new AlarmReceiver();
        Intent intent = new Intent("com.vivo.push.AlarmAciton.Retry");
        intent.setPackage(context.getPackageName());
        this.alarmIntent = PendingIntent.getBroadcast(this.context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        IntentFilter filter = new IntentFilter("com.vivo.push.AlarmAciton.Retry");
        try {
            this.context.registerReceiver(this.alarmReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions, such as the one for a receiver that was never registered, are ignored.
     */
    public final void unregisterReceiver() {
        try {
            this.context.unregisterReceiver(this.alarmReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * Cancels any pending retry alarm before setting the new one, so only one retry alarm is
     * outstanding. Alarm type 1 is RTC, a wall-clock time that does not wake the device.
     */
    public final void scheduleRetry(int retryCount) {
        this.retryCount = retryCount;
        this.cancelAlarm();
        long delay = this.computeDelay();
        long nextAlarmInMilliseconds = System.currentTimeMillis() + delay;
        PushLogger.info("AlarmRetrySender", "Schedule next alarm at " + nextAlarmInMilliseconds + "; delay " + TimeFormatter.formatDuration(delay));
        PushLogger.logToDevice(this.context, " 重试次数 : " + this.attempts + " ; 下次重试时间将在 " + TimeFormatter.formatDuration(delay) + " 后触发 ; 即 :" + TimeFormatter.formatTime(nextAlarmInMilliseconds));
        int savePowerMode = ServerConfigManager.getInstance(this.context).getSavePowerMode();
        AlarmManager am = (AlarmManager) this.context.getSystemService("alarm");
        // Power-save bit 8 selects the inexact set, which the system may defer. Below KitKat, set
        // is already exact; from KitKat on, setExact keeps the precise time.
        if ((savePowerMode & 8) != 0) {
            am.set(1, nextAlarmInMilliseconds, this.alarmIntent);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            am.set(1, nextAlarmInMilliseconds, this.alarmIntent);
        } else {
            am.setExact(1, nextAlarmInMilliseconds, this.alarmIntent);
        }

    }

    /**
     * Clears both attempt counters and restores the default policy, so the next computeDelay
     * starts again at attempt 1; it also stops any scheduled retry.
     */
    public final void reset() {
        PreferenceHelper.getInstance(this.context).putInt("com.vivo.push.ips_attempts", 0);
        this.attempts = 0;
        this.reconnectPolicy = defaultPolicy;
        PreferenceHelper.getInstance(this.context).putInt("com.vivo.push.attempts", this.attempts);
        PreferenceHelper.getInstance(this.context).putInt("com.vivo.push.fixed_delay", this.reconnectPolicy);
        this.cancelAlarm();
    }

    /**
     * Does nothing until registerReceiver has created alarmIntent.
     */
    public final void cancelAlarm() {
        if (this.alarmIntent != null) {
            AlarmManager alarmManager = (AlarmManager) this.context.getSystemService("alarm");
            alarmManager.cancel(this.alarmIntent);
        }

    }

    /**
     * Returns the next delay in milliseconds. With the screen off and power-save bit 16 or 32 set,
     * it returns a flat five minutes without counting an attempt; otherwise attempts is
     * incremented and persisted before the interval is chosen.
     */
    private int computeDelay() {
        int savePowerMode = ServerConfigManager.getInstance(this.context).getSavePowerMode();
        int onScreenOffModulus = 1;
        String pcst;

        // With the screen off and neither power-save bit set, the server value PCST multiplies the
        // delay; a value that cannot be parsed, or is zero or negative, falls back to 1.
        if (!DeviceUtils.isScreenOn(context)) {
            if ((savePowerMode & 16) == 0 && (savePowerMode & 32) == 0) {
                pcst = ServerConfigManager.getInstance(this.context).getValueByKey("PCST");
                if (!TextUtils.isEmpty(pcst)) {
                    try {
                        onScreenOffModulus = Integer.parseInt(pcst);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (onScreenOffModulus <= 0) {

                    onScreenOffModulus = 1;
                }
                PushLogger.logToDevice(context, "当前处于灭屏状态 重试的请求间隔倍数为：" + onScreenOffModulus);

            } else {
                // 省电模式下固定 5 分钟
                return (int) TimeUnit.MINUTES.toMillis(5);
            }
        }

        this.attempts++;
        PreferenceHelper.getInstance(this.context).putInt("com.vivo.push.attempts", this.attempts);
        // 时间默认是60分钟
        int delayInSeconds = 3600;
        String rtiValue;
        // Policy 1 scans the semicolon-separated RTI rules in order and takes the first one that
        // matches the attempt count; if none matches, the interval stays 3600 seconds. Policy 2
        // uses fixedDelay.
        switch (this.reconnectPolicy) {
        case 1:
            rtiValue = ServerConfigManager.getInstance(this.context).getValueByKey("RTI");
            // Without a server value, the built-in rule set is used.
            if (rtiValue == null) {
                rtiValue = "1~4-120~300;5~8-600~1200;9~12-3600~21600;13~-64800~86400";
            }

            List<ReconnectRule> reconnectionRules = new ArrayList<ReconnectRule>();
            String[] rulesStrings = rtiValue.split(";");
            for (String ruleString : rulesStrings) {
                reconnectionRules.add(ReconnectRule.parse(ruleString));
            }
            try {
                for (ReconnectRule rule : reconnectionRules) {
                    if (rule.matches(this.attempts)) {
                        delayInSeconds = rule.getInterval();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case 2:
            // 固定间隔重试
            delayInSeconds = this.fixedDelay;
            break;
        default:
            throw new AssertionError("Unknown reconnection policy " + this.reconnectPolicy);
        }
        PushLogger.debug("AlarmRetrySender", "retry times : " + onScreenOffModulus);
        // Converts seconds to milliseconds and applies the screen-off multiplier. For example, the
        // 3600-second fallback with PCST 2 gives 3600 * 2000 = 7,200,000 ms.
        delayInSeconds = delayInSeconds * (onScreenOffModulus * 1000);
        // The millisecond result is stored under the fixed-delay key, which loadState later reads
        // back into fixedDelay.
        PreferenceHelper.getInstance(this.context).putInt("com.vivo.push.fixed_delay", delayInSeconds);
        return delayInSeconds;
    }

    /**
     * Non-static, so it can read retryCount and call cancelAlarm on the sender that owns it.
     */
    public class AlarmReceiver extends BroadcastReceiver {
        // 处理期间保持 CPU 唤醒
        private PowerManager.WakeLock wakeLock;

        public AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            context = context.getApplicationContext();
            PushLogger.debug("AlarmRetrySender", "Retry alarm time out!");
            PushLogger.logToDevice(AlarmRetrySender.this.context, "重试定时器时间到达..");
            // Created lazily once and then reused; type 1 is a partial wake lock that keeps the
            // CPU on while the command is dispatched.
            if (this.wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService("power");
                this.wakeLock = pm.newWakeLock(1, "AlarmRetrySender.retryclient");
            }
            this.wakeLock.acquire();
            int savePowerMode = ServerConfigManager.getInstance(AlarmRetrySender.this.context).getSavePowerMode();

            try {
                // In power-save mode 16 or 32 with the screen off, the dispatched command carries
                // retryCount; otherwise a plain connect is dispatched.
                if (((savePowerMode & 16) != 0 || (savePowerMode & 32) != 0) && !DeviceUtils.isScreenOn(context)) {
                    ReconnectCommand reconnectCommand = new ReconnectCommand(retryCount);
                    Dispatcher.dispatch(AlarmRetrySender.this.context, reconnectCommand);
                } else {
                    ConnectCommand connectCommand = new ConnectCommand();
                    Dispatcher.dispatch(AlarmRetrySender.this.context, connectCommand);
                }
            } finally {
                // Runs even if dispatch throws, so the alarm is cleared and the wake lock is
                // released whether or not dispatch succeeds.
                cancelAlarm();
                if (this.wakeLock.isHeld()) {
                    this.wakeLock.release();
                }
            }
        }
    }

}
