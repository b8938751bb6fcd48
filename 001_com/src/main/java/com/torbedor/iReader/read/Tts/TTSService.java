/*
 * Service that shows, refreshes and clears the text-to-speech playback notification, with the
 * intent action choosing which one. Show builds the content intent, the notification and its
 * RemoteViews, starts the cover fetch through VolleyLoader with a CoverLoadListener, and ends by
 * calling updateNotification. Update redraws the title, message and play/pause control and posts
 * the result through startForeground. Clear cancels the notification and stops the service. The
 * shared fields notificationManager, contentIntent and remoteViews must be filled by show before
 * update does anything. In compat mode or below Android N a custom RemoteViews layout is used;
 * otherwise a MediaStyle notification with one action is built.
 */
package com.torbedor.iReader.read.Tts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.service.AudioNotificationServiceBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.misc.NotificationChannels;

import app.util5.BitmapUtils;

public class TTSService extends Service {

    public static final int NOTIFICATION_ID = 7001001;

    public static final String ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.tts.shownotification";  // show notification
    public static final String ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.tts.updatenotification";  // update notification
    public static final String ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.tts.clearnotification";  // clear notification
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_COVER_PATH = "coverpath";
    public static final String EXTRA_COVER_URL = "coverurl";

    public static final String EXTRA_STATUS = "status";
    /**
     * Status values arrive in EXTRA_STATUS; an intent without that extra yields 0, which matches
     * neither constant.
     */
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_PLAYING = 2;

    /**
     * Set in showNotification and nulled in cancelNotification; while it is null,
     * updateNotification returns at once.
     */
    public NotificationManager notificationManager;
    public Notification notification;
    public RemoteViews remoteViews;
    public PendingIntent contentIntent;
    /**
     * Tinted button icons, loaded on first use, reloaded whenever they are invalid, and recycled
     * in onDestroy.
     */
    public Bitmap pauseBitmap;
    public Bitmap playBitmap;

    /**
     * Guards startForeground in updateNotification; the clear action turns it off and the show
     * action turns it back on.
     */
    public boolean foreground = true;


    /*清除消息栏*/
    public void cancelNotification() {
        try {
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
                notificationManager = null;
            }
            stopForeground(true);
        } catch (Exception e) {
        }
        // Runs even when cancel or stopForeground throws, because those exceptions are swallowed
        // above.
        TTSService.this.stopSelf();

    }

    private void showNotification(String message, String title, String coverPath, String coverUrl, int status) {
        // The cover is requested at 48 dp in each direction, converted to pixels.
        int w = Util.dipToPixel2(this, 48);
        int h = Util.dipToPixel2(this, 48);

        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClass(this, Activity_RalvoLia_TXT.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens the reader activity; contentIntent being non-null is also
        // one of the two checks that tell updateNotification that show has run.
        contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (AudioNotificationServiceBase.isCompatMode() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_bar);
            // The play and exit buttons send broadcasts whose action is the package name followed
            // by a fixed suffix; the same play broadcast backs the single action in the other
            // branch.
            remoteViews.setOnClickPendingIntent(R.ViewId.btn_notification_play, PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.ViewId.btn_notification_exit, PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.exit"), PendingIntent.FLAG_UPDATE_CURRENT));

            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setExtras(Util.getNotificationIconBundle(null))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContent(remoteViews)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setContentIntent(contentIntent)
                    .setChannelId(NotificationChannels.getChannelId(2))
                    .build();

            AudioNotificationServiceBase.applyTheme(remoteViews);
        } else {
            Notification.Builder builder = new Notification.Builder(this)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(false)
                    .setOngoing(true).setContentIntent(contentIntent)
                    .addAction(R.drawable.pause, "Pause", PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT))
                    .setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0))
                    .setColor(getResources().getColor(R.color.theme_color_tab_select));

            builder.setExtras(Util.getNotificationIconBundle(builder.getExtras()));
            // Notification channels exist only from Android O, so older builds skip setChannelId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(NotificationChannels.getChannelId(2));
            }

            notification = builder.build();
            remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_bar);
        }

        // Assigned before updateNotification is called at the end, because that method returns
        // early while the manager is null.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The listener keeps this same message, title and status, so its delayed refresh redraws
        // this state once the cover has been set.
        VolleyLoader.getInstance().get(coverUrl, coverPath, new CoverLoadListener(this, message, title, status), w, h);

        updateNotification(message, title, status);
    }

    public void updateNotification(String message, String title, int status) {
        // Does nothing until showNotification has filled both fields, and again after a clear has
        // nulled the manager.
        if (null == notificationManager || contentIntent == null) {
            return;
        }

        if (AudioNotificationServiceBase.isCompatMode() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            remoteViews.setTextViewText(R.ViewId.tex_notification_titile, title);
            remoteViews.setTextViewText(R.ViewId.tex_notification_msg, message);

            // The button shows the opposite of the current state: playing shows the pause icon and
            // paused shows the play icon. Any other status, such as 0, leaves the previous image
            // in place.
            if (status == STATUS_PLAYING) {
                if (BitmapUtils.isBitmapInvalid(pauseBitmap)) {
                    pauseBitmap = AudioNotificationServiceBase.loadTintedIcon(R.drawable.img_tts_notification_pause);
                }
                remoteViews.setImageViewBitmap(R.ViewId.btn_notification_play, pauseBitmap);
            } else if (status == STATUS_PAUSED) {
                if (BitmapUtils.isBitmapInvalid(playBitmap)) {
                    playBitmap = AudioNotificationServiceBase.loadTintedIcon(R.drawable.img_tts_notification_play);
                }
                remoteViews.setImageViewBitmap(R.ViewId.btn_notification_play, playBitmap);
            }
        } else {
            // Rebuilt on every update so the single action matches the status: STATUS_PLAYING
            // gives Pause, and every other value, including 0, gives Play.
            Notification.Builder builder = new Notification.Builder(this)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentIntent(contentIntent)
                    .addAction(status == STATUS_PLAYING ? R.drawable.pause : R.drawable.play,
                            status == STATUS_PLAYING ? "Pause" : "Play",
                            PendingIntent.getBroadcast(this, 0,
                                    new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT))
                    .setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0))
                    .setColor(getResources().getColor(R.color.theme_color_tab_select));

            builder.setExtras(Util.getNotificationIconBundle(builder.getExtras()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(NotificationChannels.getChannelId(2));
            }

            notification = builder.build();
        }

        // startForeground posts the notification under NOTIFICATION_ID and keeps the service in
        // the foreground; any exception is logged, not thrown.
        synchronized (this) {
            try {
                if (foreground) {
                    startForeground(NOTIFICATION_ID, notification);
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // Only bitmaps that are still valid are recycled, since the service is ending and will not
        // draw them again.
        if (!BitmapUtils.isBitmapInvalid(playBitmap) && playBitmap != null) {
            playBitmap.recycle();
        }

        if (!BitmapUtils.isBitmapInvalid(pauseBitmap) && pauseBitmap != null) {
            pauseBitmap.recycle();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or an unknown action does nothing; the return value comes from Service.
        if (null != intent) {
            String action = intent.getAction();

            if (ACTION_SHOW_NOTIFICATION.equals(action)) {
                // Re-enables foreground posting that an earlier clear turned off.
                foreground = true;

                String title = intent.getStringExtra(EXTRA_TITLE);
                String message = intent.getStringExtra(EXTRA_MESSAGE);
                String coverPath = intent.getStringExtra(EXTRA_COVER_PATH);
                String coverUrl = intent.getStringExtra(EXTRA_COVER_URL);
                int status = intent.getIntExtra(EXTRA_STATUS, 0);
                showNotification(message, title, coverPath, coverUrl, status);
            } else if (ACTION_UPDATE_NOTIFICATION.equals(action)) {
                String title = intent.getStringExtra(EXTRA_TITLE);
                String message = intent.getStringExtra(EXTRA_MESSAGE);
                int status = intent.getIntExtra(EXTRA_STATUS, 0);
                updateNotification(message, title, status);
            } else if (ACTION_CLEAR_NOTIFICATION.equals(action)) {
                cancelNotification();
                // Set after cancelNotification, which has already called stopSelf; together with
                // the nulled manager, it keeps later updates from reposting.
                foreground = false;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // Accessor used by the cover loading callback
    public static RemoteViews getRemoteViews(TTSService service) {
        // Returns null before the first show, which CoverLoadListener checks for.
        return service.remoteViews;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
