/*
 * Maps notification types to channel ID strings. On Android 8.0 and later it also builds and
 * registers the matching NotificationChannel the first time that ID is requested. getChannelId is
 * the entry point: each branch calls the create method for its type before returning the ID. The
 * three create methods share one pattern: return below API 26, skip if the static field is already
 * set, otherwise call ChannelSetup.setup, build the channel through NotificationChannelFactory,
 * store it in the field and register it with the system NotificationManager.
 */
package app.misc;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.torbedor.iReader.app.APP;

import notification.ChannelSetup;
import notification.NotificationChannelFactory;

/**
 * 通知渠道管理类
 * 管理应用中各种类型的通知渠道
 */
public class NotificationChannels {
    
    // 通知渠道ID
    public static final String CHANNEL_ID_ACTIVITY = "1";
    public static final String CHANNEL_ID_AUDIO = "2";
    public static final String CHANNEL_ID_PROGRESS = "3";
    
    // 通知渠道类型常量
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_PROGRESS = 3;
    
    // 通知渠道名称
    public static final String CHANNEL_NAME_ACTIVITY = "活动通知";
    public static final String CHANNEL_NAME_AUDIO = "音频通知";
    public static final String CHANNEL_NAME_PROGRESS = "进度通知";
    

    
    // 懒加载实例
    public volatile static NotificationChannel activityChannel;
    public volatile static NotificationChannel audioChannel;
    public volatile static NotificationChannel progressChannel;
    
    /**
     * 根据类型获取对应的通知渠道ID
     *
     */
    public static String getChannelId(int type) {
        switch (type) {
            case TYPE_ACTIVITY:
                createActivityChannel();
                return CHANNEL_ID_ACTIVITY;
            case TYPE_AUDIO:
                createAudioChannel();
                return CHANNEL_ID_AUDIO;
            case TYPE_PROGRESS:
                createProgressChannel();
                return CHANNEL_ID_PROGRESS;
            // Any unrecognised type, for example 0 or 7, falls back to the activity channel and
            // returns "1".
            default:
                createActivityChannel(); // 默认使用活动通知渠道
                return CHANNEL_ID_ACTIVITY;
        }
    }
    
    /**
     * 懒加载方式创建音频通知渠道
     */
    @SuppressLint("WrongConstant")
    public static void createAudioChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Android 8.0以下版本不支持NotificationChannel
            return;
        }
        
        // The field is the only guard and nothing here clears it, so after the first build later
        // calls skip both building and registration.
        if (audioChannel == null) {
            ChannelSetup.setup();

            // Audio and progress channels use low importance, and only the activity channel uses
            // default importance.
            audioChannel = NotificationChannelFactory.create(
                    CHANNEL_ID_AUDIO,
                    CHANNEL_NAME_AUDIO,
                    NotificationManager.IMPORTANCE_LOW);

            NotificationManager manager = (NotificationManager) APP.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The field was assigned before this check, so if the manager is null the channel is
            // cached but never registered, and no later call tries again.
            if (manager != null) {
                manager.createNotificationChannel(audioChannel);
            }
        }
    }
    
    /**
     * 懒加载方式创建进度通知渠道
     */
    @SuppressLint("WrongConstant")
    public static void createProgressChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Android 8.0以下版本不支持NotificationChannel
            return;
        }
        
        if (progressChannel == null) {
            ChannelSetup.setup();

            progressChannel = NotificationChannelFactory.create(
                    CHANNEL_ID_PROGRESS,
                    CHANNEL_NAME_PROGRESS,
                    NotificationManager.IMPORTANCE_LOW);

            NotificationManager manager = (NotificationManager) APP.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(progressChannel);
            }
        }
    }
    
    /**
     * 懒加载方式创建活动通知渠道
     */
    @SuppressLint("WrongConstant")
    public static void createActivityChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Android 8.0以下版本不支持NotificationChannel
            return;
        }
        
        if (activityChannel == null) {
            ChannelSetup.setup();

            activityChannel = NotificationChannelFactory.create(
                     CHANNEL_ID_ACTIVITY,
                     CHANNEL_NAME_ACTIVITY,
                     NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = (NotificationManager) APP.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(activityChannel);
            }
        }
    }
    
}
