/*
 * Handles incoming GCM messages by parsing the "data", "notification" and "action" extras into a
 * PushMessage and logging each outcome as an analytics event under "gcm_push". Only message type
 * "2" is shown, and each known sub-action can be switched off by a flag in the general config.
 * showNotification picks a notification id, builds an intent from the message id, and posts the
 * notification. Message id 1 opens its URL, ids 2 and 3 open WelcomeActivity with a JSON payload,
 * and any other id posts nothing. The static notificationIds map ties push ids to notification
 * ids, so a repeated push id replaces its earlier notification; other code can edit the map
 * through saveNotificationId and removeNotificationId.
 */
package com.torbedor.iReader.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.vellelor.iReader.R;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.google.android.gms.gcm.GcmListenerService;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

import push.PushMessage;

public class GCMListenerService extends GcmListenerService {

    private static final String TAG = "GCMListenerService";
    /**
     * Push id to notification id, filled after each posted notification that has a non-empty push
     * id; static, so it lasts only as long as the process.
     */
    public static  Map<String,Integer> notificationIds = new HashMap<String, Integer>();
    /**
     * Incremented for every PendingIntent so each notification gets its own request code; with
     * FLAG_UPDATE_CURRENT a shared code would overwrite the extras of an earlier notification's
     * intent.
     */
    public static  int requestCode=10185;
    private static final String PACKAGE_NAME = "com.vellelor.iReader";
    /**
     * Equals 2^30 - 1, so masking a hash with it clears the sign bit and the top bit; for example
     * a hashCode of -5 becomes 1073741819.
     */
    private static final int MAX_NOTIFICATION_ID = 1073741823;
    @Override
    public void onMessageReceived(String from, Bundle bundle) {

        String data = bundle.getString("data");
        String  action = bundle.getString("action");
        String notification = bundle.getString("notification");
        LOG.I("onMessageReceived", data);
        PushMessage pushMsg = PushMessage.parse(data, notification, action);
        String pidEventLable = null ;
        // A message that fails to parse has no push id yet, so the event uses the fixed label
        // "recenotice".
        if (pushMsg==null) {
           BEvent.gaEvent("gcm_push", "recenotice", "parse_error", null);
           return;
        }
        // The label is "pid_" plus the push id, or "pid_unknow" when the message has none.
        pidEventLable = "pid_" + (pushMsg.getPushId() == null ? "unknow" : pushMsg.getPushId());
        if ("2".equals(pushMsg.getMsgType())) {
            // Each listed sub-action is dropped when its config flag is off. "activity" checks the
            // same noticeUpdate flag as "update", and any sub-action not listed here is always
            // shown.
            if("update".equals(pushMsg.getSubAction())&&!ConfigMgr.getInstance().getGeneralConfig().noticeUpdate){
                BEvent.gaEvent("gcm_push", pidEventLable, "update_off", null);
                return;
            } else if("recommend".equals(pushMsg.getSubAction())&&!ConfigMgr.getInstance().getGeneralConfig().mRecommendPushEnabled){
                BEvent.gaEvent("gcm_push", pidEventLable, "recommend_off", null);
                return;
            } else if("activity".equals(pushMsg.getSubAction())&&!ConfigMgr.getInstance().getGeneralConfig().noticeUpdate){
                BEvent.gaEvent("gcm_push", pidEventLable, "activity_off", null);
                return;
            } else if("ticket".equals(pushMsg.getSubAction())&&!ConfigMgr.getInstance().getGeneralConfig().noticeTicket){
                BEvent.gaEvent("gcm_push", pidEventLable, "TICKET_off", null);
                return;
            } else if("sign".equals(pushMsg.getSubAction())&&!ConfigMgr.getInstance().getGeneralConfig().mSignPushEnabled){
                BEvent.gaEvent("gcm_push", pidEventLable, "sign_off", null);
                return;
            } else {
                showNotification(pushMsg);
                // Logged after every call, even when showNotification returns without posting (an
                // unhandled message id or no NotificationManager).
                BEvent.gaEvent("gcm_push", pidEventLable, "show_succ", null);
            }
        } else {
            BEvent.gaEvent("gcm_push", pidEventLable, "type_error", null);
        }
    }


    /**
     * Messages with no id all share this one id, so each replaces the previous such
     * notification.
     */
    public int getDefaultNotificationId(){
        return 13124;
    }

    private void showNotification(PushMessage byMsg) {

        // A missing push id becomes "", which selects the default id below and is never stored in
        // the map.
        String configId =byMsg.getPushId()==null?"":byMsg.getPushId();
        int notifyId;
        // Order matters: a stored id wins, so a second message with push id "abc" reuses the first
        // one's id and replaces it. Otherwise the id is "abc".hashCode() masked to 30 bits, and
        // messages without an id share 13124.
        if(notificationIds.get(configId)!=null){
            notifyId= notificationIds.get(configId);
        }else if(!TextUtils.isEmpty(configId)){
            notifyId=configId.hashCode() & MAX_NOTIFICATION_ID;
        }else{
            notifyId=getDefaultNotificationId();
        }
        Intent intent;
        switch (byMsg.getId()) {
            case 1:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(byMsg.getUrl()));
                break;
            case 2:
            case 3:
                // The message fields are pasted between quotes as they are, while nativeUrl is
                // pasted without quotes, so its text becomes a raw JSON value in the payload.
                String btData = "{"
                        + "\"type\":" + "\"" + byMsg.getType() + "\","
                        + "\"books\":"
                        + "[{" + "\"name\":" + "\"" + byMsg.getBookName() + "\","
                        + "\"id\":" + "\"" + byMsg.getBookId() + "\","
                        + "\"url\":" + "\"" + byMsg.getUrl() + "\","
                        + "\"fileName\":" + "\"" + byMsg.getFileName() + "\""
                        + "}],"
                        + "\"url\":" + "\"" + byMsg.getUrl() + "\","
                        + "\"nativeUrl\":" + byMsg.getNativeUrl()
                        + "}";
                intent = new Intent(this, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle=new Bundle();
                bundle.putString("action",byMsg.getId()+"");
                bundle.putString("data",btData);
                // "pushId" carries the numeric notification id as text, while "pushMsgId" carries
                // the push id from the message.
                bundle.putString("pushId",notifyId+"");
                bundle.putString("pushType","anis");
                bundle.putString("pushMsgId",configId);
                bundle.putBoolean("fromPush",true);
                intent.putExtras(bundle);
                intent.setData(Uri.parse("three://push/getui"));
                break;
            default:
                return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this,requestCode++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigstyle=new NotificationCompat.BigTextStyle();
        bigstyle.setBigContentTitle(byMsg.getTitle());
        bigstyle.bigText(byMsg.getBody());

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 版本判断。当手机系统不低于 android 8.0 的时候才需要添加渠道
        if (notificationManager != null) {
            Notification notification;
            // On Android 8.0 and later a notification must name a channel; the channel is created
            // here, before notify is called below, and it uses low importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //  id 是渠道 ID，name 是渠道名称。
                // 这个 name 必须填，在 设置 里能看到。
                NotificationChannel notificationChannel = new NotificationChannel(PACKAGE_NAME + "01", "iReader", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setShowBadge(true); // 设置显示角标
                notification = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                        .setContentTitle(byMsg.getTitle())
                        .setContentText(byMsg.getBody())
                        .setAutoCancel(byMsg.getId() == 1 ? true : false)
                        .setContentIntent(pendingIntent)
                        .setBadgeIconType(Notification.BADGE_ICON_NONE)
                        .setStyle(new Notification.BigTextStyle().bigText(byMsg.getBody()))
                        .setChannelId(PACKAGE_NAME + "01")
                        .build();
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                        .setContentTitle(byMsg.getTitle())
                        .setContentText(byMsg.getBody())
                        .setAutoCancel(byMsg.getId() == 1 ? true : false)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(byMsg.getBody()));
                notification = notificationBuilder.build();
            }
            notificationManager.notify(notifyId, notification);
            // Only non-empty push ids are stored, so the shared default id never enters the map.
            if(!TextUtils.isEmpty(configId)) {
                saveNotificationId(configId,notifyId);
            }
        }
    }

    public static void removeNotificationId(String configId){
        // After removal, the next message with this push id gets its id from the hash again.
        notificationIds.remove(configId);
    }

    public static void saveNotificationId(String configId,int notifyId){
        notificationIds.put(configId,notifyId);
    }
}
