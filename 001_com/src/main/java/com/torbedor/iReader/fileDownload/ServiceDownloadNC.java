/*
 * Keeps one ongoing download notification in step with the downloads in progress. On creation the
 * service registers DownloadActionReceiver. Add broadcasts look up the download by their filePath
 * extra and pass it through updateDownload to DownloadNotifier.putDownloadInfo. Cancel broadcasts
 * pass the path through removeDownload to removeDownloadInfo. DownloadNotifier keeps the active
 * tasks in an insertion-ordered map keyed by file path, rebuilds the notification after each
 * change and cancels it when the map is empty; onCreate sets up the notification manager before
 * the notifier and receiver that use it.
 */
package com.torbedor.iReader.fileDownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.tools.LOG;

import app.misc.NotificationChannels;
import app.util2.StringUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ServiceDownloadNC extends Service {
    /**
     * Handed to same-process clients by onBind so they can call the service object directly;
     * onBind builds a new one on each call.
     */
    public class LocalBinder extends Binder {
        public ServiceDownloadNC getService() {
            return ServiceDownloadNC.this;
        }
    }

    /**
     * Handles only the two actions added in registerActionReceiver, and each branch catches its
     * own exceptions so a bad broadcast does not reach the service.
     */
    private class DownloadActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_ADD)) {
                try {
                    String filePath = intent.getStringExtra("filePath");
                    // The download state comes from FileDownloadManager, not from the intent; a
                    // null result is dropped by updateDownload.
                    FileDownloadInfor info = FileDownloadManager.getInstance().getProperty(filePath);
                    updateDownload(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals(ACTION_CANCEL)) {
                try {
                    String filePath = intent.getStringExtra("filePath");
                    removeDownload(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Owns the single notification and the map of tasks being shown; every change to the map ends
     * in refreshNotification.
     */
    class DownloadNotifier {
        /**
         * Elapsed-realtime stamp of the last posted update; it starts at 0, so the first refresh
         * always passes the throttle.
         */
        private long lastUpdateTime;
        private PendingIntent contentIntent;
        private Notification notification;
        private final static int NOTIFICATION_ID = 7500003;
        /**
         * Keyed by the download's filePathName; LinkedHashMap keeps insertion order, so the
         * single-task case shows the first entry.
         */
        private LinkedHashMap<String, FileDownloadInfor> downloadInfos = new LinkedHashMap<String, FileDownloadInfor>();

        public DownloadNotifier() {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String notificationUri = "local://download/notification";
            intent.setData(Uri.parse(notificationUri));
            notification = new Notification();
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent, 0);
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.contentIntent = contentIntent;
            notification.icon = R.drawable.ic_dlg;
        }

        /**
         * Removing and re-adding moves an updated task to the end of the map, and only status 1 is
         * kept. Example: a task put with status 1 and then again with status 4 ends up absent; if
         * it was the last entry, the notification is cancelled.
         */
        private void putDownloadInfo(FileDownloadInfor info) {
            if (info != null && info.mFileInforExt != null) {
                if (info.mFileInforExt == null) return;
                DOWNLOAD_INFO download_INFO = info.mDownload_INFO;
                int state = download_INFO.downloadStatus;
                String downloadUrl = download_INFO.filePathName;

                if (downloadInfos.containsKey(downloadUrl))
                    downloadInfos.remove(downloadUrl);

                if (state == 1)
                    downloadInfos.put(downloadUrl, info);

                refreshNotification();
            }
        }

        /**
         * Unknown paths still trigger the refresh, which cancels the notification once the map is
         * empty.
         */
        private void removeDownloadInfo(String filePathName) {
            if (downloadInfos.containsKey(filePathName))
                downloadInfos.remove(filePathName);
            refreshNotification();
        }

        private void refreshNotification() {
            // Emptiness is checked before the throttle, so the last removal always cancels the
            // notification at once.
            if (downloadInfos == null || downloadInfos.isEmpty()) {
                cancelNotification();
                return;
            }
            // update the notification at most once every 500 ms
            if (SystemClock.elapsedRealtime() - lastUpdateTime < 500)
                return;
            String titleText = "";
            String messageText = "点击进入查看下载详情";
            // Two or more tasks give a count title. One task gives its name plus the
            // download_progress string and mPercentage, so 42 shows that string followed by 42%.
            if (downloadInfos.size() > 1) {
                titleText = "共有 " + downloadInfos.size() + " 个任务正在下载";
            } else if (downloadInfos.size() == 1) {
                Set<Map.Entry<String, FileDownloadInfor>> s = downloadInfos
                        .entrySet();
                // Only the first entry is read before the break.
                for (Iterator<Map.Entry<String, FileDownloadInfor>> it = s
                        .iterator(); it.hasNext(); ) {
                    FileDownloadInfor downloadInfo = it.next().getValue();
                    int downloadStatus = downloadInfo.mDownload_INFO.downloadStatus;
                    if (downloadStatus == 4) {
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.flags &= ~Notification.FLAG_NO_CLEAR;
                        titleText = "下载完成";
                    } else {
                        titleText = downloadInfo.mShowName + " 正在下载";
                        messageText = APP.getString(R.string.download_progress)
                                + downloadInfo.mDownload_INFO.mPercentage + "%";
                    }
                    break;
                }
            }
            // Stamped before posting, so refreshes in the next 500 ms are dropped rather than
            // queued, and a change made in that window shows only when a later refresh passes the
            // check.
            lastUpdateTime = SystemClock.elapsedRealtime();
            // A fresh notification is built each time on the channel returned for 3; posting with
            // the same tag and id replaces the previous one.
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.ic_dlg)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(false)
                    .setContentTitle(titleText)
                    .setContentText(messageText)
                    .setWhen(System.currentTimeMillis())
                    .setChannelId(NotificationChannels.getChannelId(3))
                    .build();
            mNotificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, notification);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the notifier and receiver are created, since both end up calling
        // mNotificationManager.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifier = new DownloadNotifier();
        registerActionReceiver();
        // Clears any notification left under the same tag and id.
        cancelNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Caught so a receiver that failed to register does not stop destroy from cancelling
            // the notification.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            LOG.e(e);
        }
        cancelNotification();
    }

    private void updateDownload(FileDownloadInfor info) {
        if (info == null) return;
        mNotifier.putDownloadInfo(info);
    }

    private void removeDownload(String filePathName) {
        // Null or empty paths are ignored.
        if (StringUtil.isEmpty(filePathName)) return;
        mNotifier.removeDownloadInfo(filePathName);
    }

    private void cancelNotification() {
        // Catches Throwable, so a failing cancel is only logged and never reaches the lifecycle
        // callbacks.
        try {
            mNotificationManager.cancel(NOTIFICATION_TAG, DownloadNotifier.NOTIFICATION_ID);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    private void registerActionReceiver() {
        mReceiver = new DownloadActionReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ACTION_ADD);
        localIntentFilter.addAction(ACTION_CANCEL);
        try {
            // A failed registration is logged, and the service keeps running without receiving
            // actions.
            registerReceiver(mReceiver, localIntentFilter);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    private NotificationManager mNotificationManager;
    private DownloadActionReceiver mReceiver;
    private DownloadNotifier mNotifier;
    public static final String ACTION_ADD = "com.torbedor.iReader.download.add";
    public static final String ACTION_CANCEL = "com.torbedor.iReader.download.cancel";
    public static final String NOTIFICATION_TAG = "downloadNFC";

}
