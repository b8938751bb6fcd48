/*
 * Receives Firebase Cloud Messaging traffic for the app. Data payloads are routed by their
 * isLongJob flag, and regular ones are parsed into a PushMessage. Each message is then filtered by
 * notification permission and per-category user switches, and shown as a system notification with
 * either the bundled icon or a downloaded one. Token handling stores each new token, registers it
 * with the server when a user is logged in, subscribes to the global topic and passes the token to
 * AppsFlyer. fetchFcmToken pulls the current token on demand through the same sendTokenToServer
 * path. The static notify helpers give outside callers access to the two private display methods.
 */
package com.torbedor.iReader.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.mmkv.MMKV;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.receiver.PushActionActivity;
import com.torbedor.read.kt.receiver.PushActionReceiver;

import app.push.FcmImageListener;

import app.util2.StringUtil;

import hd.PushManager;

import java.util.HashMap;
import java.util.Map;

import kf.KeyValueStore;

import push.PushMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FCM推送 收取消息
 */
public class FcmMessagingService extends FirebaseMessagingService {

    public static final String TAG = "FcmMessagingService";
    public static final String TOPIC_GLOBAL = "global";
    public static final String APP_NAME = "iReader";

    /**
     * Equals the exclusive upper bound of the ids produced by randomId.
     */
    public static final int NOTIFICATION_ID_BOUND = 1000000;

    /**
     * Takes a raw HashMap and forwards it unchecked to showDefaultIconNotification, which expects
     * String keys and values.
     */
    public static void notifyFromService(FcmMessagingService fcmMessagingService, PushMessage pushMessage, HashMap hashMap) {
        fcmMessagingService.showDefaultIconNotification(pushMessage, hashMap);
    }

    /**
     * 订阅全局主题
     */
    private void subscribeGlobalTopic() {
        // Called from onNewToken, so the device joins the "global" topic whenever a token is
        // issued.
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_GLOBAL);
    }

    /**
     * 处理 isLongJob 消息，只把 data 放入 Bundle
     */
    private void handleLongJobMessage(Map<String, String> data) {
        // Only the "data" entry is read, and it is copied into a local Bundle only when non-empty.
        String data1 = data.get("data");
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(data1)) {
            bundle.putString("data", data1);
        }

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * 分发消息
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LOG.I(TAG, "FCM From: " + remoteMessage.getFrom());

        // An empty data map skips all routing, so a notification-only message is just logged
        // below.
        Map<String, String> data = remoteMessage.getData();
        // Check if message contains a data payload.
        if (data.size() > 0) {
            LOG.I(TAG, "Message data payload: " + remoteMessage.getData());
            String isLongJob = data.get("isLongJob");
            // Only the exact string "1" selects the long-job path; a missing flag or any other
            // value, such as "true", goes to handleMessage.
            if ("1".equals(isLongJob)) {
                handleLongJobMessage(data);
            } else {
                handleMessage(data);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LOG.I(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * 获取最新的TOKEN 并提交给服务端
     */
    @Override
    public void onNewToken(String token) {
        // One try block covers the whole token flow, so an exception in the server upload, topic
        // subscription or AppsFlyer update is printed instead of escaping the callback. An
        // exception in an earlier step skips the steps after it.
        super.onNewToken(token);
        try{
            LOG.I(TAG, "FCM Registration Token received");
            sendTokenToServer(token);
            subscribeGlobalTopic();
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static bridge for callers that already hold a bitmap; the raw HashMap is forwarded unchecked
     * to showNotification.
     */
    public static void notifyWithIconFromService(FcmMessagingService fcmMessagingService, PushMessage pushMessage, HashMap hashMap, Bitmap bitmap) {
        fcmMessagingService.showNotification(pushMessage, hashMap, bitmap);
    }

    private void handleMessage(@NonNull Map<String, String> data) {
        // onMessageReceived already skips empty maps; this check also covers direct calls with an
        // empty map.
        if (data.isEmpty()) {
            return;
        }
        String dataJson = data.get("data");//字符串
        String action = data.get("action");
        String notification = data.get("notification");
        // The payload arrives as three separate string fields that PushMessage.parse combines. A
        // null result drops the message before any event is reported.
        PushMessage pushMessage = PushMessage.parse(dataJson, notification, action);
        if (pushMessage == null) {
            return;
        }
        // The receive event is reported for every parsed message before any filter runs, so it
        // also counts pushes that are later suppressed or are not type "2".
        PushActionReceiver.Companion.reportPushEvent("receive", data, pushMessage);
        // Only type "2" messages can produce a notification; all others stop after the receive
        // report.
        if ("2".equals(pushMessage.getType())) {
            if (!Util.isNotificationEnabled(this)) {
                return;
            }
            // Each sub-action is gated by its own switch in the general config. "update" and
            // "activity" share noticeUpdate, and sub-actions not listed here pass through
            // unchecked.
            if ("update".equals(pushMessage.getSubAction()) && !ConfigMgr.getInstance().getGeneralConfig().noticeUpdate) {
                return;
            }
            if ("recommend".equals(pushMessage.getSubAction()) && !ConfigMgr.getInstance().getGeneralConfig().mRecommendPushEnabled) {
                return;
            }
            if ("activity".equals(pushMessage.getSubAction()) && !ConfigMgr.getInstance().getGeneralConfig().noticeUpdate) {
                return;
            }
            if ("ticket".equals(pushMessage.getSubAction()) && !ConfigMgr.getInstance().getGeneralConfig().noticeTicket) {
                return;
            }
            if ("sign".equals(pushMessage.getSubAction()) && !ConfigMgr.getInstance().getGeneralConfig().mSignPushEnabled) {
                return;
            }
            // Two more switches are read from the "push" MMKV store. Only a stored 0 blocks a
            // message, so a key that was never written reads as the default -1 and lets it
            // through. These comparisons ignore case, unlike the config checks above.
            MMKV mmkv = MMKV.mmkvWithID("push");
            if (mmkv != null) {
                if ("icoin_bundle".equalsIgnoreCase(pushMessage.getSubAction()) && mmkv.decodeInt("KEY_PUSH_SWITCH_BIG_BUNDLE", -1) == 0) {
                    return;
                }
                if ("guessYouLike".equalsIgnoreCase(pushMessage.getSubAction()) && mmkv.decodeInt("KEY_PUSH_SWITCH_AI_RECOMMEND", -1) == 0) {
                    return;
                }
            }
            // With no icon URL the bundled icon is shown at once; otherwise display waits for the
            // icon load. The data map is copied into a HashMap because the notification intents
            // carry it as a Serializable extra.
            if (StringUtil.isEmpty(pushMessage.getIcon())) {
                showDefaultIconNotification(pushMessage, new HashMap<>(data));
            } else {
                loadIconAndNotify(pushMessage.getIcon(), pushMessage, new HashMap<>(data));
            }
        }
    }

    /**
     * 下载icon并显示消息
     */
    private void loadIconAndNotify(@NonNull String iconUrl, PushMessage pushMessage, HashMap<String, String> data) {
        // Runs on a background thread and holds the VolleyLoader class lock, so the init and cache
        // lookup of concurrent pushes cannot interleave. The cache key is a path derived from the
        // icon URL. A cached bitmap is shown immediately. Otherwise the network request is posted
        // to the UI thread at the system large-icon size, the lock is released as soon as the
        // request is posted, and FcmImageListener receives the result.
        APP.runOnBackground(() -> {
            synchronized (VolleyLoader.class) {
                VolleyLoader.getInstance().init(PATH.getCacheDir(), "lru");
                String cachePath = FileDownloadConfig.getDownloadFullIconPathHashCode(iconUrl);
                Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cachePath);
                if (bitmap != null) {
                    showNotification(pushMessage, data, bitmap);
                } else {
                    int imageHeight = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
                    int imageWidth = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
                    APP.runOnUiThread(() -> VolleyLoader.getInstance().get(iconUrl, cachePath, new FcmImageListener(FcmMessagingService.this, pushMessage, data), imageWidth, imageHeight));
                }
            }

        });
    }

    /**
     * 获取 FCM token 并发送到服务端
     */
    public static void fetchFcmToken() {
        // Asynchronous: the listener runs when the token task completes. A failed task is only
        // logged and a null result is ignored, so nothing is stored in either case.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {

            if (!task.isSuccessful()) {
                LOG.E(TAG, "getInstanceId failed: " + task.getException());
                return;
            }
            if (task.getResult() != null) {
                String token = task.getResult();
                FcmMessagingService.sendTokenToServer(token);
            }
        });
    }

    private int randomId() {
        // Math.random() lies in [0, 1), so the id ranges from 0 to 999999; for example, 0.4213
        // gives 421300.
        return (int) (Math.random() * 1e6);
    }

    private void showDefaultIconNotification(PushMessage pushMessage, HashMap<String, String> data) {
        // Decodes the bundled icon resource again on every call and uses it as the large icon.
        Bitmap selectedLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        showNotification(pushMessage, data, selectedLargeIcon);
    }

    private void showNotification(PushMessage pushMessage, HashMap<String, String> dataMap, Bitmap icon) {
        String push_id;
        // A missing push id becomes an empty string, so the push_msg_id extra is never null.
        if (pushMessage.getPushId() == null) {
            push_id = "";
        } else {
            push_id = pushMessage.getPushId();
        }

        // This id serves as the notification id, as both PendingIntent request codes and as the
        // push_id extra.
        int notifyId = randomId();
        LOG.I(TAG, "int " + notifyId);

        // 点击PendingIntent
        Intent clickIntent = createPushIntent("com.torbedor.read.push.click", dataMap, push_id, notifyId);
        clickIntent.putExtra("message", pushMessage);

        // From Android 12 (API 31, S) a tap opens PushActionActivity through getActivity, and the
        // PendingIntent must declare its mutability, here FLAG_MUTABLE. Earlier versions broadcast
        // to PushActionReceiver instead. FLAG_ONE_SHOT lets each PendingIntent fire only once.
        PendingIntent actionPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            actionPendingIntent = PendingIntent.getActivity(this, notifyId, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
        } else {
            actionPendingIntent = PendingIntent.getBroadcast(this, notifyId, clickIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        // 关闭PendingIntent
        Intent removeIntent = createPushIntent("com.torbedor.read.push.remove", dataMap, push_id, notifyId);
        // The delete intent shares the click intent's request code but has a different action, so
        // the two PendingIntents stay distinct.
        PendingIntent removePendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            removePendingIntent = PendingIntent.getActivity(this, notifyId, removeIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
        } else {
            removePendingIntent = PendingIntent.getBroadcast(this, notifyId, removeIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(pushMessage.getTitle());
        style.bigText(pushMessage.getBody());

        // The same channel id is used by the builder and by the channel registered below.
        String channelId = APP.getString(R.string.default_notification_channel_id);

        Notification notification = new NotificationCompat.Builder(this, channelId)//
                .setSmallIcon(R.drawable.icon)//
                .setLargeIcon(icon)//Bitmap
                .setContentTitle(pushMessage.getTitle())//
                .setContentText(pushMessage.getBody())//
                .setAutoCancel(true)
                .setContentIntent(actionPendingIntent)//
                .setDeleteIntent(removePendingIntent)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                .setStyle(style)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Without a NotificationManager nothing is shown and no show event is reported.
        if (notificationManager == null) return;
        // Notification channels exist from Android 8 (API 26, O); the channel named APP_NAME with
        // low importance is registered on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = FcmMessagingService.APP_NAME;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The show event is reported only when notifications are enabled for the application
        // context, but notify is called either way.
        if (Util.isNotificationEnabled(APP.getAppContext())) {
            PushActionReceiver.Companion.reportPushEvent("show", dataMap, pushMessage);
        }
        notificationManager.notify(notifyId /* ID of notification */, notification);
        try {
            // Badge refresh exceptions are swallowed, so they cannot escape after the notification
            // has been posted.
            APP.refreshBadge(FcmMessagingService.this, false);
        } catch (Exception ignored) {}
    }

    /**
     * Targets PushActionActivity as a new task on Android 12+ and PushActionReceiver before that,
     * matching the getActivity or getBroadcast choice in showNotification. push_id carries the
     * notification id as text, while push_msg_id carries the message's own push id.
     */
    private Intent createPushIntent(String action, HashMap<String, String> dataMap, String push_id, int notifyId) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent = new Intent(this, PushActionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(this, PushActionReceiver.class);
        }
        intent.putExtra("data_map", dataMap);
        intent.putExtra("push_id", notifyId + "");
        intent.putExtra("push_msg_id", push_id);
        intent.setAction(action);
        return intent;
    }

    /**
     * Builds a JSON string with type, url, an optional nativeUrl and a one-element books array.
     * nativeUrl is embedded as a nested object when it parses as JSON and as a plain string
     * otherwise; for example, "{\"a\":1}" becomes an object while "abc" stays a string. Any other
     * JSON failure is printed and yields an empty string.
     */
    private String buildBookJson(PushMessage pushMessage) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", pushMessage.getMsgType());
            json.put("url", pushMessage.getUrl());
            if (!TextUtils.isEmpty(pushMessage.getNativeUrl())) {
                try {
                    JSONObject jsonObject = new JSONObject(pushMessage.getNativeUrl());
                    json.put("nativeUrl", jsonObject);
                } catch (Exception e) {
                    json.put("nativeUrl", pushMessage.getNativeUrl());
                }
            }
            JSONArray arr = new JSONArray();
            JSONObject book = new JSONObject();
            book.put("id", pushMessage.getBookId());
            book.put("name", pushMessage.getBookName());
            book.put("fileName", pushMessage.getFileName());
            book.put("url", pushMessage.getUrl());
            arr.put(0, book);
            json.put("books", arr);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 保存 token，已登录时注册到服务端
     */
    public static void sendTokenToServer(String token) {
        // The token is stored under FCM_TOKEN before the login check, so a token that arrives
        // while logged out is still kept. It is registered with PushManager only when both the
        // token and the user name are non-empty, and only a successful registration is logged.
        KeyValueStore.INSTANCE.putString("FCM_TOKEN", token);
        String userName = Account.getInstance().getUserName();
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userName)) {
            boolean isOk = PushManager.getInstance().registerPushToken(token);
            if (isOk)
                LOG.I("FCM Token send", "userName=" + userName);
        }
    }
}
