/*
 * Base class for foreground playback services that keep an ongoing notification with play/pause
 * and exit buttons; subclasses supply the service id, target activity and action names.
 * onStartCommand dispatches on the intent action. A start action stops whichever other service is
 * recorded as current, records this one in the static currentId/currentAction, and builds the
 * notification through showNotification, which posts it through updateState. Status, stop, release
 * and resume actions update the button icon, stop the service, drop the foreground state and
 * locks, or reacquire locks and re-post. Because currentId is static and shared by all subclasses,
 * only the service whose id matches it calls startForeground. Wake and Wi-Fi locks are acquired
 * only in resumeForeground and are released on stop, release and destroy.
 */
package com.torbedor.iReader.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.applock.ScreenFitlerReceiver;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.misc.NotificationChannels;

import app.util5.BitmapUtils;
import app.util2.StringUtil;

@VersionCode(750)
public abstract class AudioNotificationServiceBase extends Service {

    public NotificationManager notificationManager;
    /**
     * notification, remoteViews and contentIntent are built by showNotification; updateState does
     * nothing until the notification manager, contentIntent and notification are all set.
     */
    public Notification notification;
    public RemoteViews remoteViews;
    public PendingIntent contentIntent;
    /**
     * Last state posted: true after a state of 3, false after any other state. It lets updateState
     * skip repeats and lets the cover callback re-post the same state.
     */
    public boolean paused;
    /**
     * Cleared by the stop action; while false, updateState ignores every request.
     */
    public boolean running = true;
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    public ScreenFitlerReceiver screenReceiver;
    /**
     * Guards against registering or unregistering screenReceiver twice.
     */
    public boolean receiverRegistered;
    public AlarmManager alarmManager;

    /**
     * Set by applyTheme from isSpecialModel; when true, text and icon tint are forced to white.
     */
    public static boolean specialModel;
    public static int titleTextColor;
    public static int msgTextColor;

    /**
     * Marks that no service currently owns the playback notification.
     */
    public final static int NO_ID = -1;
    public final static int NOTIFICATION_ID = 7001001;
    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_MESSAGE = "message";
    public final static String EXTRA_COVER_PATH = "coverpath";
    public final static String EXTRA_COVER_URL = "coverurl";
    public final static String EXTRA_STATUS = "status";
    /**
     * Shared by every subclass: the id of the service that owns the foreground notification.
     * currentAction holds that service's stop action, so the next service to start can stop it.
     */
    public static int currentId = NO_ID;
    public static String currentAction;

    public Notification.Action playAction;
    public Notification.Action pauseAction;
    public Notification.Action closeAction;
    /**
     * Filled by the first loadTintedIcon call and reused for every later icon.
     */
    public static ColorStateList tintList;

    /**
     * Returns true, so showNotification and updateState take the RemoteViews layout branch rather
     * than the MediaStyle action branch.
     */
    public static boolean isCompatMode() {
        return true;
    }

    public static ColorStateList getNotifyTint() {
        if (specialModel) {
            return ColorStateList.valueOf(Color.WHITE);
        } else {
            return getTextColorList(true);
        }
    }

    /**
     * The drawable is wrapped and mutated before tinting so the tint applies to this copy and not
     * to the drawable state shared with other users of the same resource. The result is then
     * rendered to a Bitmap for RemoteViews.
     */
    public static Bitmap loadTintedIcon(int resId) {
        if (tintList == null) {
            tintList = getNotifyTint();
        }

        Drawable drawable = ContextCompat.getDrawable(APP.getAppContext(), resId);
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(drawable, tintList);
        return BitmapUtils.drawableToBitmap(drawable);
    }


    /**
     * Reads android:textColor from NotificationTitle, or from NotificationInfo when titleStyle is
     * false. Index 0 is the only attribute requested, and the TypedArray is recycled before
     * returning.
     */
    public static ColorStateList getTextColorList(boolean titleStyle) {
        ColorStateList list = null;
        int attrs[] = new int[]{android.R.attr.textColor};
        int styleId = R.style.NotificationTitle;
        if (!titleStyle) {
            styleId = R.style.NotificationInfo;
        }
        TypedArray ta = APP.getAppContext().getTheme().obtainStyledAttributes(styleId, attrs);
        list = ta.getColorStateList(0);
        ta.recycle();
        return list;

    }

    /**
     * Recomputes specialModel on each call. On listed models both text colors become white. Both
     * buttons get tinted icons, and the play button starts out showing the pause icon.
     */
    public static void applyTheme(RemoteViews v) {
        specialModel = isSpecialModel();
        if (v != null) {
            if (specialModel) {
                titleTextColor = Color.WHITE;
                msgTextColor = Color.WHITE;
                v.setTextColor(R.id.tex_notification_titile, titleTextColor);
                v.setTextColor(R.id.tex_notification_msg, msgTextColor);
            }

            v.setImageViewBitmap(R.id.btn_notification_play, loadTintedIcon(R.drawable.img_tts_notification_pause));
            v.setImageViewBitmap(R.id.btn_notification_exit, loadTintedIcon(R.drawable.img_tts_notification_exit));
        }
    }
    /**
     * Compares the upper-cased device model exactly against the list. For example "Mi Note 2"
     * becomes "MI NOTE 2" and matches, while "MI NOTE 2 PRO" does not. An empty or null model
     * gives false.
     */
    public static final boolean isSpecialModel() {
        String[] models = { "OPPO A33", "MI NOTE 2" };
        String model = DeviceInfor.getModelName();
        if (!TextUtils.isEmpty(model)) {
            model = model.toUpperCase();
            for (int i = 0; i < models.length; i++) {
                if (TextUtils.equals(model, models[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Subclass hooks. The action strings are compared with the intent action in onStartCommand;
     * getPlayPauseAction and getCloseActionName are appended to the package name to form the
     * broadcast actions of the notification buttons.
     */
    public abstract int getServiceId();

    public abstract Class getActivityClass();

    public abstract String getPlayPauseAction();

    public abstract String getCloseActionName();

    public abstract String getStartAction();

    public abstract String getStatusAction();

    public abstract String getStopAction();

    public abstract String getReleaseAction();

    public abstract String getResumeAction();

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // service.
        registerScreenReceiver();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        releaseLocks();
        unregisterScreenReceiver();
    }

    /**
     * Releases the locks before leaving the foreground. Any exception from stopForeground is
     * caught and discarded, so the service keeps running.
     */
    public final void stopForegroundAndRelease() {
        releaseLocks();
        try {
            super.stopForeground(true);
        } catch (Exception e) {
        }
    }

    public final void stopPlayService() {
        stopForegroundAndRelease();
        stopSelf();
    }

    /**
     * Locks are acquired even when this service is not current. The notification is re-posted only
     * if this service owns currentId and a notification has been built.
     */
    public final void resumeForeground() {
        acquireLocks(APP.getAppContext());
        if (getServiceId() == currentId && notification != null) {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Nothing is registered when Util.isGreaterAndroidP() is true. The receiver instance is reused
     * across calls. If registerReceiver throws, the error is printed and receiverRegistered stays
     * false.
     */
    public final void registerScreenReceiver() {
        if (Util.isGreaterAndroidP()) {
            return;
        }
        if (screenReceiver == null) {
            screenReceiver = new ScreenFitlerReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        try {
            if (!receiverRegistered) {
                registerReceiver(screenReceiver, filter);
                receiverRegistered = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors registerScreenReceiver: it does nothing when the version check is true or no
     * receiver exists, and it clears the flag only after a successful unregister.
     */
    public final void unregisterScreenReceiver() {
        if (Util.isGreaterAndroidP()) {
            return;
        }
        if (screenReceiver == null) {
            return;
        }

        try {
            if (receiverRegistered) {
                unregisterReceiver(screenReceiver);
                receiverRegistered = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Each action is created lazily on API 24 (N) and above and then cached; below N the getter
     * returns null. The pause and play actions send the same play/pause broadcast and differ only
     * in icon and label.
     */
    public final Notification.Action getPauseAction() {
        if (pauseAction == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Intent intent = new Intent(APP.getPackageName() + getPlayPauseAction());
            final PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            pauseAction = new Notification.Action(R.drawable.pause, "Pause", pIntent);
        }
        return pauseAction;
    }

    public final Notification.Action getPlayAction() {
        if (playAction == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Intent intent = new Intent(APP.getPackageName() + getPlayPauseAction());
            final PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            playAction = new Notification.Action(R.drawable.play, "Play", pIntent);
        }
        return playAction;
    }

    public final Notification.Action getCloseAction() {
        if (closeAction == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Intent intent = new Intent(APP.getPackageName() + getCloseActionName());
            final PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            closeAction = new Notification.Action(R.drawable.notification_close, "Close", pIntent);
        }
        return closeAction;
    }

    /**
     * Example: paused is false and state 3 arrives, so the pause icon is set, paused becomes true
     * and the notification is re-posted. A second state 3 without coverReceive returns at the
     * check below.
     */
    public final void updateState(int state, boolean coverReceive) {
        if (notificationManager == null || contentIntent == null || notification == null || !running)
            return;
        boolean dis = state == 3;
        // Skips redundant updates unless a new notification or cover must be reposted.
        if (paused == dis && !coverReceive) {
            return;
        }
        paused = dis;
        if (!isCompatMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (notification.actions != null) {
                // Slot 0 is the first action passed to setActions in showNotification.
                notification.actions[0] = (state == 3 ? getPauseAction() : getPlayAction());
            }
        } else {
            if (state == 3) {
                remoteViews.setImageViewBitmap(R.id.btn_notification_play, loadTintedIcon(R.drawable.img_tts_notification_pause));
            } else {
                remoteViews.setImageViewBitmap(R.id.btn_notification_play, loadTintedIcon(R.drawable.img_tts_notification_play));
            }
        }
        // Posting is synchronized on the service instance. startForeground runs only while this
        // service owns currentId, so a service displaced by another one does not post over it.
        // Posting errors are logged.
        synchronized (AudioNotificationServiceBase.this) {
            try {
                if(getServiceId() == currentId)
                    startForeground(NOTIFICATION_ID, notification);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    /**
     * 显示通知
     */
    public final void showNotification(String message, String title, String coverPath, String cover,
                                  final int status, Bundle extras) {
        // The cover is requested as a 48 dp square.
        final int width = Util.dipToPixel2(this, 48);
        final int height = Util.dipToPixel2(this, 48);
        Intent intent = new Intent();
        intent.setClass(this, getActivityClass());
        intent.putExtras(extras);
        // Tapping the notification opens the subclass activity with all extras of the start
        // intent.
        contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (!isCompatMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setActions(getPauseAction(), getCloseAction())
                    .setContentIntent(contentIntent)
                    .setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0, 1))
                    .setColor(getResources().getColor(R.color.theme_color_tab_select));
            final Bundle b = Util.getNotificationIconBundle(builder.getExtras());
            builder.setExtras(b);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(NotificationChannels.getChannelId(2));
            }
            notification = builder.build();
        } else {
            // The buttons broadcast the package name plus the subclass action name. Both use
            // request code 0 with FLAG_UPDATE_CURRENT.
            remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_bar);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + getPlayPauseAction()),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.btn_notification_play, pendingIntent);
            pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + getCloseActionName()),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.btn_notification_exit, pendingIntent);
            remoteViews.setTextViewText(R.id.tex_notification_titile, title);
            remoteViews.setTextViewText(R.id.tex_notification_msg, message);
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
            // The built notification holds this remoteViews, so the theme, cover and later icon
            // changes take effect when updateState re-posts it.
            applyTheme(remoteViews);
            // The default cover is shown until the requested cover arrives.
            remoteViews.setImageViewBitmap(R.id.img_notification_cover, VolleyLoader.getInstance().get(this, R.drawable.book_cover_default));
            VolleyLoader.getInstance().get(cover, coverPath, new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // An invalid bitmap leaves the default cover in place.
                    if (BitmapUtils.isBitmapInvalid(response.mBitmap)) return;
                    if (remoteViews != null) {
                        remoteViews.setImageViewBitmap(R.id.img_notification_cover, response.mBitmap);
                        // Re-posts with coverReceive true so the unchanged-state check does not
                        // drop the new cover; paused is mapped back to state 3 or 0.
                        updateState(paused ? 3 : 0, true);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {

                }
            }, width, height);
        }

        // The manager must be set before this updateState call, which returns early while it is
        // null. Passing coverReceive as true forces the first post even when the state matches
        // paused.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        updateState(status, true);
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        if (intent != null) {
            final String action = intent.getAction();
            if (getStartAction().equals(action)) {
                running = true;
                paused = false;
                // If a different service owns the notification, a call to PluginRely.startService
                // with that service's id and recorded stop action is posted to the app handler. c
                // and d are copied because the static fields are overwritten just below, before
                // the Runnable runs.
                if (currentId != NO_ID && !StringUtil.isEmpty(currentAction)
                        && currentId != getServiceId() && APP.getCurrHandler() != null) {
                    final int c = currentId;
                    final String d = currentAction;
                    APP.getCurrHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            PluginRely.startService(c, null, null, d);
                        }
                    });
                }
                currentId = getServiceId();
                currentAction = getStopAction();
                String title = intent.getStringExtra(EXTRA_TITLE);
                showNotification(intent.getStringExtra(EXTRA_MESSAGE), title,
                        intent.getStringExtra(EXTRA_COVER_PATH), intent.getStringExtra(EXTRA_COVER_URL),
                        intent.getIntExtra(EXTRA_STATUS, 0), intent.getExtras());

            } else if (getStatusAction().equals(action)) {
                updateState(intent.getIntExtra(EXTRA_STATUS, 0), false);
            } else if (getStopAction().equals(action)) {
                stopPlayService();
                // Set after stopping so that status intents arriving later are ignored by
                // updateState.
                running = false;
            } else if (getReleaseAction().equals(action)) {
                stopForegroundAndRelease();
            } else if (getResumeAction().equals(action)) {
                resumeForeground();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each lock is created once and acquired only when not already held, so repeated calls do not
     * stack acquisitions.
     */
    public synchronized void acquireLocks(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zyWakeLock");
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "zyTrPlayWifiLock");
        }
        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    /**
     * Released locks are set to null, so the next acquireLocks creates new ones; a lock that
     * exists but is not held is kept.
     */
    public synchronized void releaseLocks() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
