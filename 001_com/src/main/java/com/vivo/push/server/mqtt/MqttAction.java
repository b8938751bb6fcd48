/*
 * A process-wide singleton that drives the MQTT connection: it throttles connect attempts, runs
 * connection work on a shared cached thread pool, and builds subscribe and unsubscribe requests.
 * connect checks the connection manager's state and a persisted last-connect timestamp. If the
 * server interval TMTI has not yet passed, connect sets an alarm; the alarm's broadcast reaches
 * the static AlarmReceiver, which runs ConnectTask on the singleton. register must run before a
 * deferred connect, because it creates the AlarmManager and PendingIntent that connect uses.
 * Subscribe and unsubscribe encode per-topic metadata into a protobuf payload, send it with the
 * client call, and report any thrown exception to a ClientAction listener as a failure.
 */
package com.vivo.push.server.mqtt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.push.core.android.service.ActionListener;
import com.vivo.push.core.client.mqttv3.MqttException;
import com.vivo.push.core.client.mqttv3.MqttMessage;
import com.vivo.push.core.client.mqttv3.MqttSecurityException;
import com.vivo.push.core.client.mqttv3.MqttToken;
import com.vivo.push.core.proto.MqttPayload.SubscribePayload;
import com.vivo.push.core.proto.MqttPayload.SubscribeTopic;
import com.vivo.push.core.proto.MqttPayload.UnSubscribePayload;
import com.vivo.push.core.proto.MqttPayload.UnSubscribeTopic;
import com.vivo.push.data.app.model.AppInfo;
import com.vivo.push.server.cache.ServerConfigManager;
import com.vivo.push.util.PreferenceHelper;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.TimeFormatter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MqttAction {

    /**
     * Set on the first getInstance call; the static AlarmReceiver reads it and does nothing while
     * it is null.
     */
    private static MqttAction instance;
    /**
     * Holds the application context taken in the constructor, so the long-lived singleton keeps no
     * reference to a shorter-lived component context.
     */
    Context context;
    /**
     * Created by register; unregister removes this same object.
     */
    private AlarmReceiver connectReceiver;
    /**
     * An unbounded cached pool shared by the whole class; each connect task runs on an idle thread
     * or a new one.
     */
    private static ExecutorService executor;
    private PendingIntent alarmIntent;// 闹钟意图
    private AlarmManager alarmManager; // 连接定时闹钟

    // 作线程池，在方法中使用线程池执行任务
    static {
        executor = Executors.newCachedThreadPool();
    }

    private MqttAction(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context argument.
     */
    public static synchronized MqttAction getInstance(Context context) {
        if (instance == null) {
            instance = new MqttAction(context);
        }
        return instance;
    }

    /**
     * Request code 0 and the Connect action identify this alarm. Calling register again reuses the
     * same PendingIntent through FLAG_UPDATE_CURRENT but registers a new receiver object;
     * registration errors are ignored.
     */
    public final void register() {
        Intent intent = new Intent("com.vivo.push.AlarmAciton.Connect");
        intent.setPackage(context.getPackageName());
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
        );
        this.connectReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter("com.vivo.push.AlarmAciton.Connect");
        try {
            context.registerReceiver(this.connectReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * The exception thrown when the receiver was never registered is swallowed; a pending connect
     * alarm is not cancelled here.
     */
    public final void unregister() {
        try {
            context.unregisterReceiver(this.connectReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Storing 0 makes the next non-immediate connect see a very large elapsed time, so it connects
     * at once.
     */
    public final void resetReconnectTime() {
        PreferenceHelper.getInstance(this.context).putLong("com.vivo.push.recon_timestamp", 0L);
    }

    /**
     * With isImmedate true, the interval check is skipped and a connect task starts. With false,
     * it connects now only if the stored timestamp is not in the past, or more than gap or 30
     * minutes have passed; otherwise it schedules an alarm for the end of the gap.
     */
    public final void connect(boolean isImmedate) {
        // Returns without touching the alarm while the manager reports connected or connecting, so
        // an alarm already pending will still fire later.
        boolean isConnectingOrConnected = MqttConnectionManager.getInstance(context).isConnectedOrConnecting();
        if (isConnectingOrConnected) {
            PushLogger.logToDevice(context, "连接已连上或者正在连接，不需要重复连接。");
            return;
        }
        // doConnectNextTime starts true and is cleared only on the non-immediate path when a
        // connect-now condition holds; lastConTime and curTime stay -1 on the immediate path.
        boolean doConnectNextTime = true;
        // 300000 ms is five minutes, used when TMTI is absent or not a number.
        long gap = 300000; // 默认间隔
        long lastConTime = -1; // 上次连接时间
        long curTime = -1; // 当前时间
        String tmtiStr = ServerConfigManager.getInstance(context).getValueByKey("TMTI");
        if (tmtiStr != null) {
            try {
                // TMTI is in seconds; for example "600" gives a gap of 600000 ms.
                gap = Long.parseLong(tmtiStr) * 1000; // 转成毫秒
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!isImmedate) {
            curTime = System.currentTimeMillis();
            lastConTime = PreferenceHelper.getInstance(
                    this.context).getLong("com.vivo.push.recon_timestamp", 0);
            PushLogger.debug("MqttAction","isImmedate = " + isImmedate + ", lastConTime = " + TimeFormatter.formatTime(lastConTime) + ",curTime = " + TimeFormatter.formatTime(curTime) + ", gap = " + gap);
            // 上次连接时间不早于当前时间，不应该出现，兼容处理尝试重连
            if (lastConTime >= curTime || (curTime - lastConTime) > gap || (curTime - lastConTime) > (30 * 60 * 1000)) {
                doConnectNextTime = false;
            }
        }else {
            PushLogger.debug("MqttAction","isImmedate = " + isImmedate);
        }
        // 未达到连接间隔，定时到下次连接时间
        if (!isImmedate && doConnectNextTime) {
            // Example: with a gap of 300000, the last connect at T and now at T+120 s, no
            // condition holds, so the alarm is set for T+300 s.
            long nextConnectTime = lastConTime + gap;
            PushLogger.logToDevice(context, "连接时间间隔未到。(上次连接在" + TimeFormatter.formatTime(lastConTime)
                    + " ；下次连接在" + TimeFormatter.formatTime(nextConnectTime) + "；"
                    + " 当前间隔为：" + (tmtiStr ==null? String.valueOf(gap / 1000) : tmtiStr ) +"秒)");
            PushLogger.debug("MqttAction", "connect, next connect time = " + TimeFormatter.formatTime(nextConnectTime));
            int savePowerMode = ServerConfigManager.getInstance(this.context).getSavePowerMode(); // 记录省电方式
            // Cancels the previous connect alarm so that repeated calls leave only the latest time
            // pending; alarmManager is null unless register ran first.
            alarmManager.cancel(alarmIntent);
            // Power-save bit 8 uses the inexact set, below KitKat set is used, and otherwise
            // setExact is used; all three use RTC, which does not wake the device.
            if ((savePowerMode & 8) != 0) {
                alarmManager.set(AlarmManager.RTC, nextConnectTime, alarmIntent);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC, nextConnectTime, alarmIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC, nextConnectTime, alarmIntent);
            }
        } else {
            // Calls runConnectTask on the singleton, which is this object whenever getInstance
            // created it.
            getInstance(context).runConnectTask();
            PushLogger.debug("MqttAction", " >> connectImmediately >> ");
        }
    }

    /**
     * Runs ConnectTask off the caller's thread; it does not repeat the connected-or-connecting
     * check that connect performs.
     */
    private void runConnectTask() {
        executor.execute(new ConnectTask(this));
        PushLogger.debug("MqttAction", "connect ...");
    }

    /**
     * Returns null when not connected or when the client throws. On success, the state is set to
     * DISCONNECTED right after the request is issued, without waiting on the returned token; the
     * new Throwable only records the caller's stack in the log.
     */
    public final MqttToken disconnect() {
        MqttToken token = null;
        MqttConnectionManager instance = MqttConnectionManager.getInstance(context);
        boolean connected = MqttConnectionManager.getInstance(context).isConnected();
        if (connected) {
            try {
                PushLogger.warn("MqttAction", context.getPackageName() + "--disconnect--", new Throwable());
                token = instance.getClient().execute(new ClientAction(context, ClientAction.Type.DISCONNECT));
                instance.setState(MqttConnectionManager.ConnectionState.DISCONNECTED);
            } catch (MqttException e) {
                PushLogger.error("MqttAction", "Failed to disconnect the client with the handle ", e);
                // A failed disconnect is reported to the connection manager, and the state is left
                // unchanged.
                instance.onDisconnectFailed("Client failed to disconnect");
            }
        }
        return token;
    }

    // 订阅接口
    public final void subscribe(String clientHandle, String[] topics, Object appKeyOrStateListener) {
        // Every topic is requested at QoS 1.
        int[] qos = new int[topics.length];
        for (int i = 0; i < qos.length; i++) {
            qos[i] = 1;
        }
        SubscribePayload.Builder subBuilder = SubscribePayload.newBuilder();
        // When the third argument is an AppInfo, every topic carries the same app key, package,
        // app version and SDK version; any other object gives name-only entries. The object is
        // also handed to ClientAction.
        for (String topic : topics) {
            if (appKeyOrStateListener instanceof AppInfo) {
                AppInfo info = (AppInfo) appKeyOrStateListener;
                SubscribeTopic.Builder subTopicBuilder = SubscribeTopic.newBuilder();
                subTopicBuilder.setTopicName(topic);
                subTopicBuilder.setAppKey(info.getAppKey());
                subTopicBuilder.setAppPkgname(info.getAppPkgname());
                subTopicBuilder.setAppVersion(info.getAppVersion());
                subTopicBuilder.setSdkVersion(String.valueOf(info.getSdkVersion()));
                subBuilder.addTopics(subTopicBuilder.build());
            } else {
                SubscribeTopic.Builder subTopicBuilder = SubscribeTopic.newBuilder();
                subTopicBuilder.setTopicName(topic);
                subBuilder.addTopics(subTopicBuilder.build());
            }
        }
        // The serialized payload is sent with the subscribe call, next to the topic and QoS
        // arrays.
        MqttMessage message = new MqttMessage(subBuilder.build().toByteArray());

        ClientAction listener = new ClientAction(context, ClientAction.Type.SUBSCRIBE,
                        appKeyOrStateListener);
        try {
            // Security and MQTT exceptions are logged and reported to the listener as a failure.
            // Any other exception is reported to the listener as a failure.
            MqttConnectionManager.getInstance(context).getClient().subscribe(topics, qos, clientHandle, listener, message);
        } catch (MqttSecurityException e) {
            PushLogger.error("MqttAction", "Failed to subscribe to" + topics[0] + ":size = " + topics.length + " the client with the handle ", e);
            listener.onFailure(new ActionListener(MqttConnectionManager.getInstance(context).getClient(), clientHandle, listener, topics), e);
        } catch (MqttException e) {
            PushLogger.error("MqttAction", "Failed to subscribe to" + topics[0] + ":size = " + topics.length + " the client with the handle ", e);
            listener.onFailure(new ActionListener(MqttConnectionManager.getInstance(context).getClient(), clientHandle, listener, topics), e);
        } catch (Exception e) {
            ActionListener resultListener = new ActionListener(
                    MqttConnectionManager.getInstance(context).getClient(),
                    clientHandle, listener, topics);
            listener.onFailure(resultListener, new MqttException(e));
            // Throwing and catching at once only prints the wrapped exception's stack trace;
            // nothing reaches the caller.
            try {
                throw new MqttException(e);
            } catch (MqttException e1) {
                e1.printStackTrace();
            }
        }
    }
    // 订阅接口
    public final void subscribe(String clientHandle, String[] topics, Object[] appKeysOrStateListeners) {
        // Every topic is requested at QoS 1.
        int[] qos = new int[topics.length];
        for (int i = 0; i < qos.length; i++) {
            qos[i] = 1;
        }
        SubscribePayload.Builder subBuilder = SubscribePayload.newBuilder();
        // Pairs topics[i] with appKeysOrStateListeners[i], with the loop bounded by the listener
        // array, so topics must be at least as long. For example, two topics with one AppInfo put
        // only the first topic into the payload, while both names still go to the client call.
        for (int i = 0; i < appKeysOrStateListeners.length; i++) {
            if (appKeysOrStateListeners[i] instanceof AppInfo) {
                AppInfo info = (AppInfo) appKeysOrStateListeners[i];
                SubscribeTopic.Builder subTopicBuilder = SubscribeTopic.newBuilder();
                subTopicBuilder.setTopicName(topics[i]);
                subTopicBuilder.setAppKey(info.getAppKey());
                subTopicBuilder.setAppPkgname(info.getAppPkgname());
                subTopicBuilder.setAppVersion(info.getAppVersion());
                subTopicBuilder.setSdkVersion(String.valueOf(info.getSdkVersion()));
                subBuilder.addTopics(subTopicBuilder.build());
            } else {
                SubscribeTopic.Builder subTopicBuilder = SubscribeTopic.newBuilder();
                subTopicBuilder.setTopicName(topics[i]);
                subBuilder.addTopics(subTopicBuilder.build());
            }
        }
        MqttMessage message = new MqttMessage(subBuilder.build().toByteArray());

        // The whole array, not one element, goes to ClientAction.
        ClientAction listener = new ClientAction(context, ClientAction.Type.SUBSCRIBE, appKeysOrStateListeners);
        try {
            MqttConnectionManager.getInstance(context).getClient().subscribe(topics, qos, clientHandle,listener, message);
        } catch (MqttSecurityException e) {
            PushLogger.error("MqttAction", "Failed to subscribe to" + topics[0] + ":size = " + topics.length + " the client with the handle ", e);
            listener.onFailure(new ActionListener(MqttConnectionManager.getInstance(context).getClient(), clientHandle, listener, topics), e);
        } catch (MqttException e) {
            PushLogger.error("MqttAction", "Failed to subscribe to" + topics[0] + ":size = " + topics.length + " the client with the handle ", e);
            listener.onFailure(new ActionListener(MqttConnectionManager.getInstance(context).getClient(), clientHandle, listener, topics), e);
        } catch (Exception e) {
            ActionListener resultListener = new ActionListener(MqttConnectionManager.getInstance(context).getClient(),
                    clientHandle, listener, topics);
            // Any other exception is wrapped in MqttException so the listener always receives the
            // same failure type.
            listener.onFailure(resultListener, new MqttException(e));
            try {
                throw new MqttException(e);
            } catch (MqttException e1) {
                e1.printStackTrace();
            }
        }
    }

    // 取消订阅接口
    public final void unsubscribe(String clientHandle, String[] topics, Object appKeyOrStateListener) {
        // Unsubscribe entries carry only the topic name and, for an AppInfo, its app key; the
        // package and version fields are not set.
        UnSubscribePayload.Builder unSubBuilder = UnSubscribePayload.newBuilder();
        for (String topic : topics) {
            if (appKeyOrStateListener instanceof AppInfo) {
                AppInfo info = (AppInfo) appKeyOrStateListener;
                UnSubscribeTopic.Builder unSubTopicBuilder = UnSubscribeTopic.newBuilder();
                unSubTopicBuilder.setTopicName(topic);
                unSubTopicBuilder.setAppKey(info.getAppKey());
                unSubBuilder.addTopics(unSubTopicBuilder.build());
            } else {
                UnSubscribeTopic.Builder unSubTopicBuilder = UnSubscribeTopic.newBuilder();
                unSubTopicBuilder.setTopicName(topic);
                unSubBuilder.addTopics(unSubTopicBuilder.build());
            }
        }
        // The payload bytes are sent with the unsubscribe call; unlike subscribe, no QoS array is
        // passed.
        MqttMessage message = new MqttMessage(unSubBuilder.build().toByteArray());
        ClientAction listener = new ClientAction(context, ClientAction.Type.UNSUBSCRIBE,
                        appKeyOrStateListener);
        // Failures are reported the same way as for subscribe, but to a listener of type
        // UNSUBSCRIBE.
        try {
            MqttConnectionManager.getInstance(context).getClient().unsubscribe(topics, clientHandle,listener, message);
        } catch (MqttSecurityException e) {
            PushLogger.error("MqttAction", "Failed to subscribe to" + topics[0] + ":size = " + topics.length + " the client with the handle ", e);
            listener.onFailure(new ActionListener(MqttConnectionManager.getInstance(context).getClient(), clientHandle, listener, topics), e);
        } catch (MqttException e) {
            PushLogger.error("MqttAction", "Failed to subscribe to" + topics[0] + ":size = " + topics.length + " the client with the handle ", e);
            listener.onFailure(new ActionListener(MqttConnectionManager.getInstance(context).getClient(), clientHandle, listener, topics), e);
        } catch (Exception e) {
            ActionListener resultListener = new ActionListener(
                    MqttConnectionManager.getInstance(context).getClient(),
                    clientHandle, listener, topics);
            listener.onFailure(resultListener, new MqttException(e));
            try {
                throw new MqttException(e);
            } catch (MqttException e1) {
                e1.printStackTrace();
            }
        }
    }

    // 取消订阅接口
    public final void unsubscribe(String clientHandle, String[] topics, Object[] appKeysOrStateListeners) {
        UnSubscribePayload.Builder unSubBuilder = UnSubscribePayload.newBuilder();
        // Index-paired like the array form of subscribe: the listener array sets the loop bound,
        // and topics[i] supplies each name.
        for (int i = 0; i < appKeysOrStateListeners.length; i++) {
            if (appKeysOrStateListeners[i] instanceof AppInfo) {
                AppInfo info = (AppInfo) appKeysOrStateListeners[i];
                UnSubscribeTopic.Builder unSubTopicBuilder = UnSubscribeTopic.newBuilder();
                unSubTopicBuilder.setTopicName(topics[i]);
                unSubTopicBuilder.setAppKey(info.getAppKey());
                unSubBuilder.addTopics(unSubTopicBuilder.build());
            } else {
                UnSubscribeTopic.Builder unSubTopicBuilder = UnSubscribeTopic.newBuilder();
                unSubTopicBuilder.setTopicName(topics[i]);
                unSubBuilder.addTopics(unSubTopicBuilder.build());
            }
        }
        MqttMessage message = new MqttMessage(unSubBuilder.build().toByteArray());
        ClientAction listener = new ClientAction(context, ClientAction.Type.UNSUBSCRIBE,
                        appKeysOrStateListeners);
        try {
            MqttConnectionManager.getInstance(context).getClient().unsubscribe(topics, clientHandle,listener, message);
        } catch (MqttSecurityException e) {
            PushLogger.error("MqttAction",
                    "Failed to subscribe to" + topics[0] + ":size = " + topics.length
                            + " the client with the handle ", e);
            listener.onFailure(new ActionListener(MqttConnectionManager.getInstance(context).getClient(), clientHandle, listener, topics), e);
        } catch (MqttException e) {
            PushLogger.error("MqttAction",
                    "Failed to subscribe to" + topics[0] + ":size = " + topics.length
                            + " the client with the handle ", e);
            listener.onFailure(new ActionListener(MqttConnectionManager.getInstance(context).getClient(), clientHandle, listener, topics), e);
        } catch (Exception e) {
            ActionListener resultListener = new ActionListener(
                    MqttConnectionManager.getInstance(context).getClient(),
                    clientHandle, listener, topics);
            // Any other exception reaches the listener wrapped in MqttException and is then only
            // printed.
            listener.onFailure(resultListener, new MqttException(e));
            try {
                throw new MqttException(e);
            } catch (MqttException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Static, so it holds no outer reference and reaches the singleton through the static field;
     * an alarm that fires before getInstance was ever called in this process is ignored.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        public AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The application context is used only for logging; the connect itself runs with the
            // singleton's own context.
            Context applicationContext = context.getApplicationContext();
            PushLogger.logToDevice(applicationContext, "连接定时器时间到达..");
            PushLogger.debug("MqttAction", "Connect alarm time out, sMqttAction = " + String.valueOf(instance));
            // Goes straight to runConnectTask, skipping connect's state check and interval test,
            // because the alarm was set for the moment the interval ends.
            if (instance != null) {
                instance.runConnectTask();
            }
        }

    }

}
