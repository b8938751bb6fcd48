/*
 * Turns incoming push messages into system notifications, launcher badges and in-app actions for a
 * book-reading app, all through one lazily created shared instance. A message usually enters
 * through showPush or one of the doAction/handle methods. These filter by user switch, network
 * rule, action code and repeat key, build the launch Intent, and pass it to
 * showNotificationByStyle. That method applies the daily limit and picks a layout, downloading
 * images first when needed and falling back from big picture to small picture to single image when
 * a step cannot be built. It also sets the shared bookUpdateType and pushBookInfos, which the
 * default and single-image builders then read to merge book-update pushes into one running
 * notification backed by stored preferences.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.BroadcastReceiver.PushBroadcastReceiver;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.push.localpush.PushReadContinueManager;
import com.torbedor.iReader.push.localpush.bean.PushReadContinueBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import badge.AppBadge;
import monitor.LogMonitor;
import app.bookshelf.data.TmpBookPrefs;
import app.bookshelf.SchemeUtil;
import app.bookshelf.listener.PushJumpHandler;
import app.pdf.PredRecordCache;
import app.stat.EventReporter;
import app.stat.EventTracker;
import app.misc.BookInfo2;
import app.misc.NotificationChannels;
import app.misc.PushHelper;
import app.misc.ReaderCallback;
import app.misc.TextPair;
import app.misc.MsgCenterManager;
import app.util5.BitmapUtils;
import app.util5.NetworkUtils;
import network.NetworkErrorUploader;
import net.jalvovia.HttpEventListener;
import push.PushMessageFilter;
import push2.BreakPayDialog;
import push3.VivoPushChannel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance state such as bookUpdateType and pushBookInfos is written by one call and read by the
 * builder it triggers, with no locking in any method here.
 */
public class PushManager2 {
    /**
     * Volatile so the unlocked read in getInstance sees a fully constructed object from any
     * thread.
     */
    public static volatile PushManager2 instance;
    /**
     * Taken from the application context when the singleton is built, so every builder below posts
     * and cancels through this one manager.
     */
    public NotificationManager notificationManager = (NotificationManager) APP.getAppContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Starts at a random non-negative value and is incremented after each activity PendingIntent.
     * Distinct request codes stop FLAG_UPDATE_CURRENT from overwriting the extras of an earlier
     * notification's intent aimed at the same component. Past Integer.MAX_VALUE the increment
     * wraps to a negative number, which is still a valid request code.
     */
    public static int requestCode = new Random().nextInt(Integer.MAX_VALUE);
    /**
     * Filled together with pushIds by loadCachedPushKeys from stored subscription data.
     */
    public ArrayList<TextPair> pushItems;
    public ArrayList<String> pushIds;
    /**
     * Books per push ID that passed the on-shelf check in showNotificationByStyle. A builder
     * removes the entry when it shows the notification, so each list is consumed once.
     */
    public Map<String, ArrayList<BookInfo2>> pushBookInfos;
    /**
     * Reset to -1 at the start of every showNotificationByStyle call and set to the shelf info's
     * type for action-3 pushes. The value 3 switches the default and single-image builders into
     * merged book-update mode.
     */
    public int bookUpdateType = -1;
    public HttpChannel httpChannel;
    /**
     * Created only by init2, so stop does nothing before init2 has run.
     */
    public ReaderCallback scheduler;
    public boolean pushEnabled = false;
    /**
     * Replaced on each reward or withdraw notification after the previous one is unregistered, so
     * only one dismissal counter listens at a time.
     */
    private BroadcastReceiver rewardOrWithdrawCloseReceiver;
    /**
     * Created and registered once, on the first continue-reading close intent, and kept for the
     * life of the singleton.
     */
    private BroadcastReceiver readContinueCloseReceiver;

    /**
     * Sends a red-dot click event at once through the real-time event path. A null item or an
     * empty action type sends nothing.
     */
    public static void reportRedDotClick(String actionType, PushItem item) {
        LOG.d("badge2", "reportPushRedDotClick data: " + item + " pushType: " + actionType);
        if (item == null || TextUtils.isEmpty(actionType)) return;
        ArrayMap<String, String> messageInfo = new ArrayMap<>();
        messageInfo.put("action", "click");
        messageInfo.put("push_type", actionType);
        messageInfo.put("push_id", item.mPushID);
        messageInfo.put("title", item.mPushTitle);
        messageInfo.put("subtitle", item.mPushContent);
        BEvent.pushEvent(messageInfo, true, null);
    }

    //push的上报
    public static void reportPushReach(String pushType, PushItem item) {
        // Sends the same fields as the click report but with action reach, queued through the
        // non-real-time event path. It needs both a type and an item.
        if (TextUtils.isEmpty(pushType) || item == null) {
            return;
        }
        ArrayMap<String, String> messageInfo = new ArrayMap<>();
        messageInfo.put("action", "reach");
        messageInfo.put("push_type", pushType);
        messageInfo.put("push_id", item.mPushID);
        messageInfo.put("title", item.mPushTitle);
        messageInfo.put("subtitle", item.mPushContent);
        BEvent.pushEventNoRealTime(messageInfo, null);
    }

    /**
     * Double-checked locking: the unlocked read serves the common case, and the second null check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static PushManager2 getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PushManager2.class) {
            if (instance == null) {
                instance = new PushManager2();
            }
        }
        return instance;
    }

    /**
     * Parses the style, notification ID and action as integers; any parse failure or null field
     * ends the call silently. For action 3 with shelf type 3, it keeps only books already in the
     * local database and drops the push when none remain. Then, if the daily limit allows, style 4
     * and unknown styles go to the default builder, and style 5 goes through
     * showStyleNotification, after the icon is downloaded when one is given.
     */
    public final void showNotificationByStyle(final Context context,
                                         final PushItem item, final Intent intent) {
        final int notifyId;
        final int pushStyle;
        // Cleared first so a book-update mode set by an earlier push never applies to this one.
        bookUpdateType = -1;
        try {
            pushStyle = Integer.valueOf(item.mPushStyleData.mPushStyle);
            // The push ID doubles as the notification ID, so a non-numeric ID means no
            // notification at all.
            notifyId = Integer.valueOf(item.mPushID);
            String actionStr = item.mPushAction;
            int action = Integer.valueOf(actionStr);
            if (action == 3) {
                PushStartShelfInfo startShelfInfo = PushJumpHandler.parsePushStartShelfInfo(item.mPushData);
                if (startShelfInfo != null) {
                    bookUpdateType = Integer.valueOf(startShelfInfo.mType);
                    if (bookUpdateType == 3) {
                        ArrayList<BookInfo2> books = startShelfInfo.mPushBookInfos;
                        if (pushBookInfos == null) {
                            pushBookInfos = new HashMap<String, ArrayList<BookInfo2>>();
                        }
                        // When the push lists no books, nothing is stored; the builders later find
                        // no entry and show nothing.
                        if (books != null && books.size() > 0) {
                            final ArrayList<BookInfo2> books2Update = new ArrayList<BookInfo2>();
                            for (BookInfo2 bi : books) {
                                // Only books found by ID in the local database count as updated
                                // shelf books. For example, three pushed books of which only one
                                // is on the shelf leave a one-book list.
                                if (DBAdapter.getInstance().queryBookID(bi.bookId) != null) {
                                    books2Update.add(bi);
                                }
                            }
                            // No shelf book was updated, so nothing is shown. bookUpdateType stays
                            // 3 only until the next call resets it.
                            if (books2Update.size() == 0) {
                                return;
                            }
                            // Stored under the push ID so the builder picks up exactly this push's
                            // list.
                            pushBookInfos.put(item.mPushID, books2Update);
                        }
                    }
                }
            }
        } catch (Exception e) {
            return;
        }
        // The limit check gates every style; when it fails, the push is only logged and dropped.
        if (PushHelper.checkDailyPushLimit()) {
            switch (pushStyle) {
                case 4:
                    LOG.E("mingTest", "PushItem.STYLE_ONE");
                    showDefaultNotification(context, item, intent, notifyId);
                    return;
                case 5:
                    LOG.E("mingTest", "PushItem.STYLE_TWO");
                    // Without an icon URL, the styled builder runs at once with a null fallback
                    // icon, which later means the app icon.
                    if (TextUtils.isEmpty(item.mPushIconURL)) {
                        showStyleNotification(context, item, intent, null);
                        break;
                    } else {
                        HashSet<String> downloadUrls = new HashSet<>();
                        downloadUrls.add(item.mPushIconURL);
                        // The download completes asynchronously. A null path map still shows the
                        // notification without the icon. An exception while decoding or building
                        // is logged, and that push is not shown.
                        PushResourceDownloader.downloadResources(context,
                                new PushResourceDownloader.DownloadCallback() {
                                    @Override
                                    public void onDownloaded(Map<String, String> filePaths) {
                                        try {
                                            if (filePaths == null) {
                                                showStyleNotification(context, item, intent, null);
                                            } else {
                                                final Bitmap bm = BitmapUtils.decodeFileSafe(
                                                        filePaths.get(item.mPushIconURL), new BitmapFactory.Options());
                                                showStyleNotification(context, item, intent, bm);
                                            }
                                        } catch (Exception e) {
                                            LOG.e(e);
                                        }
                                    }
                                }, downloadUrls);
                    }
                    break;
                default:
                    LOG.E("mingTest", "default");
                    showDefaultNotification(context, item, intent, notifyId);
            }
        } else {
            LOG.E("mingTest", "isShowPushNumMax");
            LOG.d("badge2", "isShowPushNumMax, so return");
        }
    }

    /**
     * Runs in one of two modes chosen by bookUpdateType. In book-update mode it merges this push's
     * books with the text and count saved from earlier ones and posts under the fixed ID -1000,
     * replacing the previous merged notification. Otherwise it posts a plain title-and-content
     * notification under the push's own numeric ID.
     */
    public void showDefaultNotification(Context context, PushItem item, Intent intent, final int notifyId) {
        if (bookUpdateType == 3) {
            // Removing the entry consumes it, so a second build for the same push ID finds nothing
            // and returns without posting.
            ArrayList<BookInfo2> books = pushBookInfos.remove(item.mPushID);
            if (books == null || books.size() == 0) {
                return;
            }
            // A fresh request code keeps this tap intent separate from those of other pending
            // notifications.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(Util.getNotificationIconId())
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true);
            builder.setExtras(Util.getNotificationIconBundle(builder.getExtras()));
            Intent remove = new Intent();
            remove.setAction("com.torbedor.iReader.push.remove");
            // Dismissing the merged notification sends this broadcast. Request code 0 with the
            // same action makes every call reuse one PendingIntent.
            builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, remove, 0));
            // The running text and book count left by earlier merged pushes, kept in temporary
            // preferences.
            String content = SPHelperTemp.getInstance().getString("PUSH_BU_REMOVE_PF", "");
            int oldNum = SPHelperTemp.getInstance().getInt("PUSH_BU_NUM_PF", 0);

            StringBuilder sb1 = new StringBuilder();

            // Builds one segment per book from its name, the updated-to marker and its updateInfo,
            // joined by commas; the trailing comma is dropped just below.
            for (BookInfo2 book : books) {
                sb1.append(book.name + "已更新至");
                sb1.append(book.updateInfo);
                sb1.append(",");
            }

            if (sb1.length() > 0) {
                sb1.deleteCharAt(sb1.length() - 1);
            }

            String tickerString;
            String contentString;
            // New books are placed in front of the saved text and their count is added to the
            // saved count. With saved text A已更新至10 and count 1, a push with book B at 5 gives
            // B已更新至5,A已更新至10 and count 2, so the ticker reads 2本书有更新.
            if (!TextUtils.isEmpty(content)) {
                contentString = sb1.toString() + "," + content;
                oldNum = oldNum + books.size();
                tickerString = oldNum + "本书有更新";
                LOG.E("mingTest", "content:" + contentString);
                LOG.E("mingTest", "oldNum:" + oldNum);
                SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", contentString);
                SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", oldNum);
            } else {
                contentString = sb1.toString();
                oldNum = books.size();
                tickerString = oldNum + "本书有更新";

                SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", contentString);
                SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", oldNum);
            }

            builder.setTicker(tickerString);
            // Sound is added only inside the allowed push time; otherwise the notification arrives
            // silently.
            if (PushHelper.isPushTimeAllowed()) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

            // The custom layout shows the count line as title and the merged book list as content,
            // with the current time and app icon.
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.push_style_one);
            view.setTextViewText(R.id.tvTitlePush, tickerString);
            view.setTextViewText(R.id.tvContentPush, contentString);
            view.setTextViewText(R.id.tvTimePush, PushHelper.formatTime(System.currentTimeMillis()));
            view.setImageViewResource(R.id.ivIcon, R.mipmap.icon);

            builder.setContent(view);
            builder.setContentIntent(pendingIntent);
            builder.setChannelId(NotificationChannels.getChannelId(1));
            notification = builder.build();
            // A fixed ID, so each merged update replaces the one before instead of stacking.
            notificationManager.notify(-1000, notification);
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            String title = item.mPushTitle;
            String content = item.mPushContent;
            // The default sound applies only inside the allowed push time; otherwise it is 0,
            // meaning no defaults.
            int defaults = PushHelper.isPushTimeAllowed() ? Notification.DEFAULT_SOUND : 0;
            Notification notification;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(Util.getNotificationIconId())
                    .setExtras(Util.getNotificationIconBundle(null))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setTicker(title)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(defaults)
                    .setChannelId(NotificationChannels.getChannelId(1));
            notification = builder.build();
            // Reusing a push ID replaces that push's earlier notification rather than adding a
            // second one.
            notificationManager.notify(notifyId, notification);
            LOG.d("badge2", "showNotificationDefault show done");
        }
    }


    /**
     * Entry point for one parsed push. It stops when the user's push switch is off or the item's
     * network rule fails, then builds a launch Intent by action code, filters repeats, and hands
     * off to showNotificationByStyle. Finally it may raise the launcher badge. Action 6 instead
     * schedules a delayed server fetch whose result comes back through showPush.
     */
    public void showPush(final Context context, final PushItem item) {
        if (!PushHelper.isPushSwitchOn()) {
            LOG.d("badge2", "showPush, push not allow");
            return;
        }

        // mPushNet 2 skips the push on network type 3, and 1 shows it only on type 3; any other
        // value sets no network limit.
        int netOpt = item.mPushNet;
        if (netOpt == 2
                && Device.getNetworkType(context) == 3) {
            return;
        }
        if (netOpt == 1
                && Device.getNetworkType(context) != 3) {
            return;
        }
        Intent intent = null;
        int action;
        try {
            // A missing or non-numeric action drops the push before anything is built.
            action = Integer.valueOf(item.mPushAction);
        } catch (Exception e) {
            return;
        }
        switch (action) {
            //打开url
            case 1:
                // Action 1 opens the URL from the push data with a generic VIEW intent. A
                // frompush=1 query parameter in that URL sets the fromPush extra to true.
                String url = PushHelper.getUrlFromJson(item.mPushData);
                Uri uri = Uri.parse(url);
                String pushNotify = "";
                // If query parsing throws, as it does for an opaque URI, pushNotify stays empty
                // and fromPush becomes false.
                try {
                    pushNotify = uri.getQueryParameter("frompush");
                } catch (Exception e) {
                }
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("id", item.mPushID);
                intent.putExtra("fromPush", "1".equals(pushNotify));
                intent.putExtra("action", String.valueOf(action));
                intent.putExtra("title", item.mPushTitle);
                intent.putExtra("scenePushId", item.mScenePushId);//场景楼层ID
                intent.putExtra("strategyId", item.mStrategyId);//推荐策略id
                intent.putExtra("goBack", item.mGoBackType);
                intent.putExtra("bookId", item.mGoBackBookId);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 20:
            case 21:
                // These actions all go through WelcomeActivity, carrying the raw action, data, ID
                // and extra string in a bundle for it to dispatch. CLEAR_TOP removes activities
                // above it when it is already in the task.
                intent = new Intent(context, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle b = new Bundle();
                intent.putExtra("id", item.mPushID);
                b.putString("action", item.mPushAction);
                b.putString("data", item.mPushData);
                b.putString("pushId", item.mPushID);
                b.putString("pushExtral", item.mPushExtralStr);
                b.putString("pushType", "anis");
                b.putBoolean("fromPush", true);
                if (!TextUtils.isEmpty(item.mPushTitle))
                    b.putString("title", item.mPushTitle);
                Uri uriSchema = Uri.parse("three://push/getui");
                // Action 20 swaps in a local scheme URI and also passes the content text.
                if (action == 20) {
                    uriSchema = Uri.parse("local://push");
                    b.putString("content", item.mPushContent);
                }
                intent.putExtra("scenePushId", item.mScenePushId);//场景楼层ID
                intent.putExtra("strategyId", item.mStrategyId);//推荐策略id
                intent.putExtra("goBack", item.mGoBackType);
                intent.putExtra("bookId", item.mGoBackBookId);
                intent.putExtras(b);
                intent.setData(uriSchema);
                break;
            case 6://安全检测
                // Action 6 runs the fetch after a random delay from 0 to just under 300000 ms,
                // five minutes. new Handler() binds to the calling thread's Looper, so this branch
                // needs a thread that has one.
                int milli = new Random().nextInt(300000);
                final Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        requestSafeDataAndShow(context, item);
                        handler.removeCallbacks(this);
                    }
                };
                handler.postDelayed(r, milli);
                return;
            default:
                break;
        }
        if (action == 6) {
            return;
        }
        if (intent == null) {
            return;
        }

        try {
            // The repeat key is the push ID, extended with book_id and chapter_id for type-6 data
            // so updates of different chapters under one ID are told apart. For ID 100, book 5 and
            // chapter 12, the key is 100512.
            String key = item.mPushID;
            if (!TextUtils.isEmpty(item.mPushData)) {
                JSONObject object = new JSONObject(item.mPushData);
                if (object.optInt("type") == 6) {
                    key += object.optString("book_id") + object.optString("chapter_id");
                }
            }

            // A false result from checkAndRecord marks a key as already seen, and the push is
            // dropped.
            boolean identical = !PushMessageFilter.checkAndRecord(key);

            if (identical) {
                LOG.E("mingTest", "push with id of " + key + " is identical to previous one, thus filtered");
                return;
            }
            LOG.E("mingTest", "to showNotificationByStyle");
            showNotificationByStyle(context, item, intent);
        } catch (Exception e) {
            LOG.e(e);
            return;
        }
        // Any error in the badge step, including a null process list, is caught and ignored; the
        // notification was already requested.
        try {
            boolean hasShown = false;
            // Scans running processes for any with the app's package name, and notes whether one
            // of them is this process.
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) IreaderApplication.getInstance().getSystemService(
                    Context.ACTIVITY_SERVICE);
            boolean isProcessAlive = false;
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                    if (processInfo.processName.equals(IreaderApplication.getInstance().getPackageName())) {
                        hasShown = true;
                        if (processInfo.pid == pid) {
                            isProcessAlive = true;
                            break;
                        }
                    }
                }
            }
            // The badge is set only when no package process is listed, or when this process runs
            // with no current activity. Data with show_badge 1 then sets the launcher badge to one
            // more than the stored app_badge_count.
            if (!hasShown || (isProcessAlive && APP.getCurrActivity() == null)) {
                String pushData = item.mPushData;
                if (!TextUtils.isEmpty(pushData)) {
                    JSONObject data = new JSONObject(pushData);
                    if (data.optInt("show_badge", 0) == 1) {
                        APP.hasRedDot = true;
                        int saveBadgecount = SPHelper.getInstance().getInt(
                                "app_badge_count", 0) + 1;
                        AppBadge.setBadgeCount(context, saveBadgecount);
                    }
                }
            }
        } catch (Throwable thr) {
        }
    }

    /**
     * Builds an expanded big-picture layout from the first style and a collapsed small layout from
     * the second, using files already downloaded. If the big image is unusable, or the expanded
     * view can't be attached, it falls back to showSmallPictureNotification, which may in turn
     * fall back to the single-image builder.
     */
    public final void showBigPictureNotification(final Context context, final PushItem item,
                                            final String imageUrl,
                                            final String secondUrl,
                                            final Intent intent,
                                            final Bitmap fallbackIcon) {
        if (context == null || item == null || intent == null) return;
        int notifyId;
        try {
            // A non-numeric push ID means no notification, since the ID is also the notification
            // ID.
            notifyId = Integer.valueOf(item.mPushID);
        } catch (NumberFormatException e) {
            return;
        }
        String contentTitle = item.mPushTitle;
        String contentText = item.mPushContent;

        PushStyle.StyleInfo bigPictureInfo = null;
        PushStyle.StyleInfo smallPictureInfo = null;
        // Style 0 describes the big picture; style 1, when present, describes the collapsed view
        // and is also passed to the small-picture fallback.
        if (item.mPushStyleData != null && item.mPushStyleData.mStyles != null && item.mPushStyleData.mStyles.size() > 0) {
            bigPictureInfo = item.mPushStyleData.mStyles.get(0);
        }
        if (item.mPushStyleData != null && item.mPushStyleData.mStyles != null && item.mPushStyleData.mStyles.size() > 1) {
            smallPictureInfo = item.mPushStyleData.mStyles.get(1);
        }
        if (bigPictureInfo != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Both files are decoded with one shared Options object. An undecodable result is
            // treated as absent by the validity checks below.
            final Bitmap bmp = BitmapUtils.decodeFileSafe(imageUrl, opts);
            Bitmap secBitmap = BitmapUtils.decodeFileSafe(secondUrl, opts);
            if (BitmapUtils.isBitmapInvalid(bmp)) {
                showSmallPictureNotification(context, item, smallPictureInfo, secondUrl, intent, fallbackIcon);
                return;
            }
            RemoteViews bigRemoteView = new RemoteViews(context.getPackageName(), R.layout.push_style_bigpic);
            bigRemoteView.setImageViewBitmap(R.id.iv_bigpic_bg, bmp);
            // Each button appears only when its text is set, which also reveals the shared button
            // row. The left button is tagged push_button_02 and the right one push_button_03 in
            // its own PendingIntent.
            if (!TextUtils.isEmpty(bigPictureInfo.leftButtonText)) {
                bigRemoteView.setInt(R.id.ll_bippic_btn, "setVisibility", View.VISIBLE);
                bigRemoteView.setInt(R.id.tv_action_left, "setVisibility", View.VISIBLE);
                PendingIntent btnIntent = buildPushButtonIntent(context, item, bigPictureInfo.leftButtonLink, "push_button_02");
                bigRemoteView.setTextViewText(R.id.tv_action_left, bigPictureInfo.leftButtonText);
                bigRemoteView.setOnClickPendingIntent(R.id.tv_action_left, btnIntent);
            }
            if (!TextUtils.isEmpty(bigPictureInfo.rightButtonText)) {
                bigRemoteView.setInt(R.id.ll_bippic_btn, "setVisibility", View.VISIBLE);
                bigRemoteView.setInt(R.id.tv_action_right, "setVisibility", View.VISIBLE);
                bigRemoteView.setTextViewText(R.id.tv_action_right, bigPictureInfo.rightButtonText);
                PendingIntent btnIntent = buildPushButtonIntent(context, item, bigPictureInfo.rightButtonLink, "push_button_03");
                bigRemoteView.setOnClickPendingIntent(R.id.tv_action_right, btnIntent);
            }
            RemoteViews smallView;
            if (smallPictureInfo != null) {
                // Type 3 with a usable second image gets the button layout, tagged push_button_01.
                // Type 3 without that image, type 1 and every other type get the plain small
                // layout with a time stamp.
                switch (smallPictureInfo.type) {
                    case 3:
                        if (!BitmapUtils.isBitmapInvalid(secBitmap)) {
                            smallView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic_with_btn);
                            smallView.setTextViewText(R.id.btn_action, smallPictureInfo.rightButtonText);
                            PendingIntent btnIntent = buildPushButtonIntent(context, item, smallPictureInfo.rightButtonLink, "push_button_01");
                            smallView.setOnClickPendingIntent(R.id.btn_action, btnIntent);
                        } else {
                            smallView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic);
                            smallView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
                        }
                        break;
                    case 1:
                        smallView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic);
                        smallView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
                    default:
                        smallView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic);
                        smallView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
                }

            } else {
                smallView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic);
                smallView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
            }
            //添加自定义颜色
            if (item.mPushStyleData.hasStyleColor()) {
                // Custom colors apply only to the collapsed view; its background color is used
                // only when no second image is available.
                try {
                    smallView.setTextColor(R.id.tv_title, item.mPushStyleData.getTitleColor());
                    smallView.setTextColor(R.id.tv_content, item.mPushStyleData.getContentColor());
                    if (BitmapUtils.isBitmapInvalid(secBitmap)) {
                        smallView.setInt(R.id.iv_smallpic_bg, "setBackgroundColor", item.mPushStyleData.getBackgroundColor());
                    }
                    smallView.setTextColor(R.id.tv_time, item.mPushStyleData.getContentColor());
                    smallView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
            //设置背景图
            if (!BitmapUtils.isBitmapInvalid(secBitmap)) {
                // A valid second image becomes the collapsed view's background picture.
                smallView.setImageViewBitmap(R.id.iv_smallpic_bg, secBitmap);
            }
            smallView.setTextViewText(R.id.tv_title, contentTitle);
            smallView.setTextViewText(R.id.tv_content, contentText);
            // Uses the icon downloaded by showNotificationByStyle when it is valid, otherwise the
            // app icon.
            if (!BitmapUtils.isBitmapInvalid(fallbackIcon)) {
                smallView.setImageViewBitmap(R.id.iv_icon, fallbackIcon);
            } else {
                smallView.setImageViewResource(R.id.iv_icon, R.mipmap.icon);
            }
            Notification notification;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .setChannelId(NotificationChannels.getChannelId(1));
            builder.setExtras(Util.getNotificationIconBundle(builder.getExtras()));
            notification = builder.build();
            // The custom collapsed view replaces the standard layout; the builder's title and text
            // remain as the notification's text fields.
            notification.contentView = smallView;
            try {
                // The expanded layout is set on the bigContentView field by reflection. If the
                // field can't be found or set, the small-picture path is used instead and nothing
                // is posted from here.
                Field big = Notification.class.getDeclaredField("bigContentView");
                big.setAccessible(true);
                big.set(notification, bigRemoteView);
            } catch (Exception e) {
                showSmallPictureNotification(context, item, smallPictureInfo, secondUrl, intent, fallbackIcon);
                return;
            }
            if (PushHelper.isPushTimeAllowed()) {
                // Sound is added after building, and only inside the allowed push time.
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            if (BitmapUtils.isBitmapInvalid(bmp)) {
                showSmallPictureNotification(context, item, smallPictureInfo, secondUrl, intent, fallbackIcon);
            } else {
                notificationManager.notify(notifyId, notification);
            }
        } else {
            showSmallPictureNotification(context, item, smallPictureInfo, secondUrl, intent, fallbackIcon);
        }
    }

    /**
     * Posts a persistent reward notification (any type other than 1) or withdraw notification
     * (type 1) that opens the shelf screen. It records the show time per user, reports it, and
     * counts the user's dismissals through a broadcast receiver.
     */
    public void showRewardOrWithdrawNotification(Context context, final int type, String title) {
        Intent activityIntent = new Intent(Intent.ACTION_VIEW);
        activityIntent.addCategory(Intent.CATEGORY_DEFAULT);
        activityIntent.setClass(context, ActivityBookShelf.class);
        activityIntent.putExtra("navPosition", 2);
        activityIntent.putExtra("is_from_retention_notify", true);
        // Type 1 also asks the shelf screen to open its withdraw page when it starts.
        if (type == 1) {
            activityIntent.putExtra("is_auto_start_withdraw_page", true);
        }
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent clickIntent;
        Intent intent = new Intent();
        intent.setAction("BROADCAST_REWARD_OR_WITHDRAW_CLOSE");
        PendingIntent closeIntent;
        // From Android 12 (API 31), PendingIntents must state their mutability, so FLAG_IMMUTABLE
        // is added there. Request code 0 means each call replaces the previous click and close
        // intents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            clickIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            closeIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            clickIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            closeIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification noti;
        String content;
        if (type == 1) {
            content = "可立即提现到微信/支付宝";
        } else {
            content = "领取后可立即提现到微信/支付宝";
        }

        // On API 26 and above, one custom layout serves the heads-up, collapsed and expanded
        // views. The channel is created only if it is missing, and taps are caught by the layout's
        // continue row rather than a content intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_eva_reward_or_withdraw);
            remoteView.setOnClickPendingIntent(R.id.ll_continue_read, clickIntent);
            remoteView.setTextViewText(R.id.tv_title, title);
            remoteView.setTextViewText(R.id.tv_des, content);
            if (notificationManager.getNotificationChannel("channel_reward_or_withdraw") == null) {
                NotificationChannel channel = new NotificationChannel("channel_reward_or_withdraw", "激励挽留", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("激励挽留");
                notificationManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setTicker(title)
                    .setChannelId("channel_reward_or_withdraw")
                    .setGroup("channel_reward_or_withdraw")
                    .setDeleteIntent(closeIntent)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setCustomHeadsUpContentView(remoteView)
                    .setCustomContentView(remoteView)
                    .setCustomBigContentView(remoteView)
                    .setContentText(content)
                    .setAutoCancel(false)
                    .setOngoing(false);
            noti = builder.build();
        } else {
            // Below API 26, a standard compat notification takes the tap on its whole body; the
            // channel ID has no effect on those versions.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(clickIntent)
                    .setDeleteIntent(closeIntent)
                    .setTicker(title)
                    .setAutoCancel(false)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setChannelId("channel_reward_or_withdraw");
            noti = builder.build();
        }

        // FLAG_NO_CLEAR keeps the notification through a clear-all action.
        noti.flags |= Notification.FLAG_NO_CLEAR;
        // A fixed resource ID, so reward and withdraw notifications replace each other instead of
        // stacking.
        notificationManager.notify(R.id.notification_reward_or_withdraw_id, noti);
        if (type == 0) {
            // The show time is stored per user name, under separate keys for reward and withdraw.
            SPHelperTemp.getInstance().setLong("sp_key_show_reawrd_push" + Account.getInstance().getUserName(), System.currentTimeMillis());
        } else {
            SPHelperTemp.getInstance().setLong("sp_key_show_withsraw_push" + Account.getInstance().getUserName(), System.currentTimeMillis());
        }
        EventReporter.reportNoticeGet(type);

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_REWARD_OR_WITHDRAW_CLOSE");
        // The previous receiver is unregistered first, so one dismissal is not counted twice and
        // old receivers don't accumulate.
        if (rewardOrWithdrawCloseReceiver != null) {
            IreaderApplication.getInstance().unregisterReceiver(rewardOrWithdrawCloseReceiver);
        }
        rewardOrWithdrawCloseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals("BROADCAST_REWARD_OR_WITHDRAW_CLOSE")) {
                    // The receiver captures this call's type, so it reports the type of the latest
                    // notification shown. The dismissal counter is one per-user key shared by both
                    // types.
                    EventReporter.reportNoticeClick(type, "关");
                    //关闭次数+1
                    int count = SPHelperTemp.getInstance().getInt("sp_key_delete_reawrd_or_withsraw_push" + Account.getInstance().getUserName(), 0);
                    SPHelperTemp.getInstance().setInt("sp_key_delete_reawrd_or_withsraw_push" + Account.getInstance().getUserName(), (count + 1));
                }
            }
        };
        IreaderApplication.getInstance().registerReceiver(rewardOrWithdrawCloseReceiver, filter);
    }

    /**
     * Posts a continue-reading or recommended-book notification once the cover image loads. If the
     * image fails, or comes back null or recycled, nothing is shown. Tapping opens WelcomeActivity
     * with a readbook deep link carrying the book ID and block name.
     */
    public void showReadContinueNotification(final Context context, final PushReadContinueBean bean, boolean fromSplash) {
        if (bean == null) {
            return;
        }

        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("is_splash", fromSplash);
        intent.setData(Uri.parse("ireader://com.torbedor.iReader/readbook?bookid=" + bean.getBookId()
                + "&notification_read_continue_block_name=" + bean.getBlockName()));

        // A fresh request code keeps this tap intent from being overwritten by other push intents.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final String bookName = bean.getBookName();
        final String bookDesc = bean.getBookDesc();
        String bookCover = bean.getBookCover();

        ZyImageLoader.getInstance().get(bookCover, new ZyImageLoaderListener() {

            @Override
            public void onResponse(Bitmap bitmap, String url, boolean bitmapIsCache) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The cover is scaled and clipped to 42 by 56 dp with 2 dp corners, all
                    // converted to pixels for the device density.
                    int imgWidth = Util.dipToPixel2(42);
                    int imgHeight = Util.dipToPixel2(56);
                    int cornerRadius = Util.dipToPixel2(2);
                    Bitmap resultBitmap = createRoundedBitmap(bitmap, imgWidth, imgHeight, cornerRadius);
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_recommend_book);
                    remoteViews.setTextViewText(R.id.tv_title, bookName);
                    remoteViews.setTextViewText(R.id.tv_content, bookDesc);
                    remoteViews.setImageViewBitmap(R.id.iv_cover, resultBitmap);
                    // Recommended books get a plain read label; books the user has started get a
                    // continue label.
                    String btnTxt = bean.isRecommend() ? "阅读" : "继续阅读";

                    remoteViews.setTextViewText(R.id.tv_btn, btnTxt);
                    // The close icon sends a broadcast whose receiver counts the close and cancels
                    // notification -12345.
                    PendingIntent closeIntent = buildReadContinueCloseIntent(context);
                    remoteViews.setOnClickPendingIntent(R.id.iv_close, closeIntent);

                    NotificationCompat.Builder builder;
                    Notification noti;
                    builder = new NotificationCompat.Builder(context)
                            .setSmallIcon(Util.getNotificationIconId())
                            .setExtras(Util.getNotificationIconBundle(null))
                            .setContentTitle(bookName)
                            .setContentText(bookDesc)
                            .setContentIntent(pendingIntent)
                            .setTicker(bookName)
                            .setAutoCancel(true)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setContent(remoteViews)
                            .setChannelId(NotificationChannels.getChannelId(1));
                    noti = builder.build();

                    // FLAG_NO_CLEAR keeps the notification through clear-all; autoCancel still
                    // removes it when tapped.
                    noti.flags |= Notification.FLAG_NO_CLEAR;
                    // A fixed ID shared with the close receiver's cancel call, so a new prompt
                    // replaces the old one.
                    notificationManager.notify(-12345, noti);
                    EventTracker.trackNotificationBlockGet(bean.getBlockName(), bean.getBookId());
                }
            }

            // Load errors are ignored, so a missing cover means no notification and no tracking
            // event.
            @Override
            public void onError(Exception e, String url, Drawable errorDrawable) {

            }
        }, 0, 0);
    }

    /**
     * Builds the single-line custom layout with title, content, time and icon. In book-update mode
     * it applies the same merge rules as showDefaultNotification and posts under -1000; otherwise
     * the push ID is the notification ID. Unlike the default builder, it always requests the
     * default sound.
     */
    public final void showSingleImageNotification(Context context, PushItem item, Intent intent, Bitmap fallbackIcon) {
        int notifyId;
        try {
            notifyId = Integer.valueOf(item.mPushID);
        } catch (Exception e) {
            return;
        }
        Notification notification;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        String content;
        String tickerString;

        tickerString = item.mPushTitle;
        content = item.mPushContent;

        if (bookUpdateType == 3) {
            // Consumes this push's stored book list; a missing or empty list means nothing is
            // shown.
            ArrayList<BookInfo2> books = pushBookInfos.remove(item.mPushID);
            if (books == null || books.size() == 0) {
                return;
            }
            Intent remove = new Intent();
            remove.setAction("com.torbedor.iReader.push.remove");
            builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, remove, 0));
            String contentInDB = SPHelperTemp.getInstance().getString("PUSH_BU_REMOVE_PF", "");
            int oldNum = SPHelperTemp.getInstance().getInt("PUSH_BU_NUM_PF", 0);

            StringBuilder sb1 = new StringBuilder();

            for (BookInfo2 book : books) {
                sb1.append(book.name + "已更新至");
                sb1.append(book.updateInfo);
                sb1.append(",");
            }
            if (sb1.length() > 0) {
                sb1.deleteCharAt(sb1.length() - 1);
            }
            // The same merge as the default builder: new books come first, and the count is added
            // to the saved count, with both written back.
            if (!TextUtils.isEmpty(contentInDB)) {
                String contentString = sb1.toString() + "," + contentInDB;
                int innerOldNum = oldNum + books.size();
                LOG.E("mingTest", "content:" + contentString);
                LOG.E("mingTest", "oldNum:" + innerOldNum);
                tickerString = innerOldNum + "本书有更新";
                SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", contentString);
                SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", innerOldNum);
                content = contentString;
            } else {
                content = sb1.toString();
                oldNum = books.size();
                tickerString = oldNum + "本书有更新";

                SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", content);
                SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", oldNum);
            }
            // Shared with the default builder, so either one replaces the current merged
            // notification.
            notifyId = -1000;
        }
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.push_style_one);
        view.setTextViewText(R.id.tvTitlePush, tickerString);
        view.setTextViewText(R.id.tvContentPush, content);
        view.setTextViewText(R.id.tvTimePush, PushHelper.formatTime(System.currentTimeMillis()));
        // A null icon means nothing was downloaded, so the app icon is shown instead.
        if (fallbackIcon != null) {
            view.setImageViewBitmap(R.id.ivIcon, fallbackIcon);
        } else {
            view.setImageViewResource(R.id.ivIcon, R.mipmap.icon);
        }

        builder.setSmallIcon(Util.getNotificationIconId())
                .setExtras(Util.getNotificationIconBundle(null))
                .setContentTitle(tickerString)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setTicker(tickerString)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContent(view)
                .setChannelId(NotificationChannels.getChannelId(1));
        notification = builder.build();
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Builds the collapsed small-picture notification from a downloaded image path. It needs style
     * info and a decodable image. Type 3 adds an action button tagged push_button_01 and type 1
     * shows the time; every other case, including a missing image, falls back to
     * showSingleImageNotification.
     */
    public final void showSmallPictureNotification(final Context context,
                                              final PushItem item, PushStyle.StyleInfo smallPictureInfo, final String smallImgUrl, Intent intent,
                                              final Bitmap fallbackIcon) {
        if (context == null || item == null || intent == null) return;
        int notifyId;
        try {
            notifyId = Integer.valueOf(item.mPushID);
        } catch (NumberFormatException e) {
            return;
        }
        RemoteViews smallView;
        String contentTitle = item.mPushTitle;
        String contentText = item.mPushContent;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A missing or unreadable path gives an invalid bitmap, which sends the call to the
        // single-image fallback.
        Bitmap secBitmap = BitmapUtils.decodeFileSafe(smallImgUrl, opts);
        if (smallPictureInfo != null && !BitmapUtils.isBitmapInvalid(secBitmap)) {
            switch (smallPictureInfo.type) {
                case 3:
                    smallView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic_with_btn);
                    smallView.setTextViewText(R.id.btn_action, smallPictureInfo.rightButtonText);
                    PendingIntent btnIntent = buildPushButtonIntent(context, item, smallPictureInfo.rightButtonLink, "push_button_01");
                    smallView.setOnClickPendingIntent(R.id.btn_action, btnIntent);
                    break;
                case 1:
                    smallView = new RemoteViews(context.getPackageName(), R.layout.push_style_smallpic);
                    smallView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
                    break;
                default:
                    showSingleImageNotification(context, item, intent, fallbackIcon);
                    return;
            }
            if (item.mPushStyleData.hasStyleColor()) {
                try {
                    smallView.setTextColor(R.id.tv_title, item.mPushStyleData.getTitleColor());
                    smallView.setTextColor(R.id.tv_content, item.mPushStyleData.getContentColor());
                    if (BitmapUtils.isBitmapInvalid(secBitmap)) {
                        smallView.setInt(R.id.iv_smallpic_bg, "setBackgroundColor", item.mPushStyleData.getBackgroundColor());
                    }
                    smallView.setTextColor(R.id.tv_time, item.mPushStyleData.getContentColor());
                    smallView.setTextViewText(R.id.tv_time, PushHelper.formatTime(System.currentTimeMillis()));
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
            // Reached only with a valid image, which becomes the background picture.
            smallView.setImageViewBitmap(R.id.iv_smallpic_bg, secBitmap);
            smallView.setTextViewText(R.id.tv_title, contentTitle);
            smallView.setTextViewText(R.id.tv_content, contentText);
            if (!BitmapUtils.isBitmapInvalid(fallbackIcon)) {
                smallView.setImageViewBitmap(R.id.iv_icon, fallbackIcon);
            } else {
                smallView.setImageViewResource(R.id.iv_icon, R.mipmap.icon);
            }

            // A fresh request code keeps this tap intent separate from the button intent built
            // above.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContent(smallView)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(Util.getNotificationIconId())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setChannelId(NotificationChannels.getChannelId(1))
            ;
            builder.setExtras(Util.getNotificationIconBundle(builder.getExtras()));

            Notification notify = builder.build();
            // Sound is added after building, only inside the allowed push time.
            if (PushHelper.isPushTimeAllowed()) {
                notify.defaults |= Notification.DEFAULT_SOUND;
            }
            notificationManager.notify(notifyId, notify);
        } else {
            showSingleImageNotification(context, item, intent, fallbackIcon);
        }
    }


    /**
     * Dispatches on the first style's type. Type 0 shows the single-image layout at once; 1 and 3
     * download the style image and build a small picture; 2 and 4 download the first image plus
     * the second style's image and build a big picture. Other types show nothing, and an empty or
     * missing style list falls back to the single-image layout.
     */
    public final void showStyleNotification(final Context context, final PushItem item, final Intent intent,
                                       final Bitmap fallbackIcon) {
        if (item.mPushStyleData != null && item.mPushStyleData.mStyles != null && item.mPushStyleData.mStyles.size() > 0) {
            final PushStyle.StyleInfo style = item.mPushStyleData.mStyles.get(0);
            switch (style.type) {
                case 0:
                    showSingleImageNotification(context, item, intent, fallbackIcon);
                    return;
                case 3:
                case 1: {
                    final String smallPictureUrl = style.imgUrl;
                    HashSet<String> urlSet = new HashSet<String>();
                    urlSet.add(smallPictureUrl);

                    PushResourceDownloader.downloadResources(context, new PushResourceDownloader.DownloadCallback() {
                        @Override
                        public void onDownloaded(Map<String, String> filePaths) {
                            // A null path map means the download failed, and nothing is shown for
                            // this push; exceptions while building are swallowed.
                            if (filePaths == null) return;
                            String imgPath = filePaths.get(smallPictureUrl);
                            try {
                                showSmallPictureNotification(context, item, style, imgPath, intent, fallbackIcon);
                            } catch (Exception e) {

                            }
                        }
                    }, urlSet);
                    break;
                }
                case 4:
                case 2: {
                    PushStyle.StyleInfo smallPictureInfo = null;
                    // The second style, when present, supplies the collapsed-view image. Without
                    // it, a null URL goes into the set and its path lookup gives null, which the
                    // big-picture builder treats as no second image.
                    if (item.mPushStyleData.mStyles.size() > 1) {
                        smallPictureInfo = item.mPushStyleData.mStyles.get(1);
                    }
                    final String bigPictureUrl = style.imgUrl;
                    final String secondPictureUrl = smallPictureInfo == null ? null : smallPictureInfo.imgUrl;
                    HashSet<String> resources = new HashSet<String>();
                    resources.add(bigPictureUrl);
                    resources.add(secondPictureUrl);
                    PushResourceDownloader.downloadResources(context, new PushResourceDownloader.DownloadCallback() {
                        @Override
                        public void onDownloaded(Map<String, String> filePaths) {
                            if (filePaths == null) return;
                            String imgPath = filePaths.get(bigPictureUrl);
                            String secPath = filePaths.get(secondPictureUrl);
                            try {
                                showBigPictureNotification(context, item, imgPath, secPath, intent, fallbackIcon);
                            } catch (Exception e) {
                            }
                        }
                    }, resources);
                    break;
                }
                default:
                    return;
            }
        } else {
            showSingleImageNotification(context, item, intent, fallbackIcon);
        }
    }

    /**
     * Resets the channel created by init2; it does nothing if init2 never ran.
     */
    public void stop() {
        if (scheduler != null)
            scheduler.reset();

    }

    /**
     * Collects timing and error fields from a finished HttpChannel into one JSON record, adds
     * local DNS info, and optionally adds one ping to the resolved IP. It then uploads the record
     * under a fixed log type. A JSON error is logged, and the partial record is still uploaded.
     */
    public final void reportHttpLatency(String id, boolean withPing, HttpChannel channel, boolean batchUpload, String
            batchUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("protocol", channel.requestInfo.protocol);
            json.put("host", channel.host);
            json.put("path", channel.path);
            json.put("connect_latency", channel.requestInfo.connectTime);
            json.put("tls_latency", channel.requestInfo.tlsTime);
            json.put("request_latency", channel.requestInfo.callTime);
            json.put("response_latency", channel.requestInfo.firstByteTime);
            json.put("total_latency", channel.requestInfo.totalTime);
            json.put("err_name", channel.requestInfo.errorName);
            json.put("err_detail", channel.requestInfo.errorDetail);
            // A connect time of 0 is recorded as a reused socket, since no new connection was
            // timed.
            json.put("socket_reused", channel.requestInfo.connectTime == 0);

            NetworkErrorUploader.getInstance().recordLocalDnsInfo(json);

            if (withPing) {
                StringBuffer buffer = new StringBuffer();
                // Pings the request's IP once and stores the collected output text.
                NetworkUtils.ping(channel.requestInfo.ip, 1, buffer);
                json.put("ping", buffer.toString());
            }
            if (batchUpload) {
                // Records where the body was sent, only when batch upload is on.
                json.put("uploaded_to", batchUrl);
            }
        } catch (JSONException e) {
            LOG.e(e);
        }

        NetworkErrorUploader.getInstance().uploadLog(json, "ireader.client.force_test");
    }

    /**
     * 加入书架
     */
    public void addBooksToShelf(PushStartShelfInfo startShelfInfo) {
        // Adds pushed books that are not yet in the database: a file already on disk is inserted
        // directly, otherwise a download is queued. isDownOnWifi is true when mAuto is 1, or when
        // mAuto is 0 and the network type is 3; any other mAuto gives false. Message 3004 is sent
        // afterwards even when no book was added.
        if (startShelfInfo != null && startShelfInfo.mPushBookInfos != null) {
            boolean isDownOnWifi = (startShelfInfo.mAuto == 1 || (startShelfInfo.mAuto == 0 && Device.getNetType() == 3));
            for (BookInfo2 book : startShelfInfo.mPushBookInfos) {
                BookItem item = DBAdapter.getInstance().queryBook(book.getBookPath());
                if (item == null) {
                    if (FILE.isExist(book.getBookPath())) {
                        insertBookToShelf(book);
                    } else {
                        // The download metadata carries genre and resource fields, with DRM auth
                        // off and book version 0.
                        HashMap<String, Object> internalInfo = new HashMap<String, Object>();
                        internalInfo.put("getDRMAuth", false);
                        internalInfo.put("bookVersion", 0);
                        internalInfo.put("resourceName", book.genreName);
                        internalInfo.put("resourceId", book.genreId);
                        internalInfo.put("resourceType", book.resourceType);
                        internalInfo.put("resourceVersion", book.orderId);
                        EBK3DownloadManager.getInstance().addDownload(book.bookId, book.getBookPath(), 0, book.url, isDownOnWifi, internalInfo);
                    }
                }
            }
            Message msg = new Message();
            msg.what = 3004;
            APP.sendMessage(msg);
        }
    }

    /**
     * Creates a shelf record for a book file already on disk. The name comes from the file name
     * and the cover path is derived from the file path; it uses the current shelf class, download
     * status and size 0, and type 9. Any database error is swallowed.
     */
    public void insertBookToShelf(BookInfo2 book) {
        if (book == null) return;
        try {
            BookItem bookItem = new BookItem();
            bookItem.mFile = book.getBookPath();
            bookItem.mName = FILE.getNameNoPostfix(bookItem.mFile);
            bookItem.mCoverPath = PATH.getCoverPathName(bookItem.mFile);
            bookItem.mBookID = book.bookId;
            bookItem.mDownStatus = 0;
            bookItem.mDownTotalSize = 0;
            bookItem.mReadTime = System.currentTimeMillis();
            bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            bookItem.mType = 9;
            DBAdapter.getInstance().insertBook(bookItem);
        } catch (Exception e) {
        }
    }


    /**
     * Errors from the manager are logged, not thrown, so callers can cancel IDs that may not
     * exist.
     */
    public void cancelNotification(int notificationId) {
        try {
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage(), e.getCause());
        }
    }

    /**
     * Parses the string ID; a non-numeric ID is logged and skipped. The literal -1 is skipped too,
     * because it doubles as the not-parsed marker.
     */
    public void cancelNotificationById(String notificationId) {
        int notifyId = -1;
        try {
            notifyId = Integer.valueOf(notificationId);
        } catch (NumberFormatException e) {
            LOG.E("log", e.getMessage(), e.getCause());
        }
        if (notifyId != -1) {
            cancelNotification(notifyId);
        }
    }

    /**
     * Shows the push only when its data parses as JSON with type 0; a missing type also reads as 0
     * through optInt. Empty data does nothing.
     */
    public void doAction2Push(Context context, PushItem item) {
        if (item == null) return;
        String data = item.mPushData;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int type = json.optInt("type");
                if (type == 0) {
                    showPush(context, item);
                }
            } catch (JSONException e) {
                LOG.E("PushManager", "PushManager:doAction2Push exception");
            }
        }
    }

    /**
     * Handles silent in-app commands by the data's type, reading parameters from its nested data
     * object. A missing data object throws, and the whole command is logged and skipped.
     */
    public void doAction8Push2(Context context, PushItem item) {

        if (item == null) return;
        String pushData = item.mPushData;
        if (TextUtils.isEmpty(pushData)) return;
        try {
            JSONObject jsonData = new JSONObject(pushData);
            int mType = jsonData.optInt("type");
            final JSONObject child = jsonData.getJSONObject("data");
            if (mType == 1) {
                String desc = child.optString("desc");
                // Type 1 shows the desc toast only when an activity is current and not stopped;
                // activities of other classes count as not stopped.
                Activity activityList = APP.getCurrActivity();
                boolean isActivityStop = false;
                if (activityList != null) {
                    if (activityList instanceof ActivityBase) {
                        isActivityStop = ((ActivityBase) activityList).isStoped();
                    } else if (activityList instanceof WelcomeActivity) {
                        isActivityStop = ((WelcomeActivity) activityList).isStopped();
                    }
                    if (!isActivityStop) {
                        APP.showToast(desc);
                    }
                }
            } else if (mType == 2) {
                // Type 2 adds num to the message-center count, for example 3 pending plus num 2
                // gives 5. It broadcasts the new total only when that total is positive.
                int num = child.optInt("num");
                int currNum = MsgCenterManager.getInstance().getMsgNum();
                currNum += num;
                MsgCenterManager.getInstance().setMsgNum(currNum);
                if (currNum > 0) {
                    PushBroadcastReceiver.sendCountBroadcast(context, currNum);
                }
            } else if (mType == 3) {
                // Type 3 requires source_type, since getInt throws when it is absent. Source type
                // 0 works like type 2. Source type 1 records a non-empty sub_type in
                // PredRecordCache and broadcasts the notify URL and module type, which stay null
                // with no source object.
                int sourceType = child.getInt("source_type");
                if (sourceType == 0) {
                    int num = child.optInt("num");
                    int currNum = MsgCenterManager.getInstance().getMsgNum();
                    currNum += num;
                    MsgCenterManager.getInstance().setMsgNum(currNum);
                    if (currNum > 0) {
                        PushBroadcastReceiver.sendCountBroadcast(context, currNum);
                    }
                } else if (sourceType == 1) {
                    JSONObject source = child.optJSONObject("source");
                    String notifyUrl = null;
                    String moduleType = null;
                    String subType = null;
                    if (source != null) {
                        notifyUrl = source.optString("notify_url");
                        moduleType = source.optString("module_type");
                    }
                    if (source != null) {
                        subType = source.optString("sub_type");
                        if (!TextUtils.isEmpty(subType)) {
                            PredRecordCache.getInstance().addItem(subType);
                            PredRecordCache.getInstance().save();
                        }
                    }
                    PushBroadcastReceiver.sendSourceBroadcast(context, notifyUrl, moduleType);
                }
            } else if (mType == 4) {
                String desc = child.optString("desc");
                String url = child.optString("url");
                String popTitle = child.optString("popTitle");
                // Type 4 shows the push when BreakPayDialog's notification flag exists; otherwise
                // it only stores the dialog text, URL and title.
                if (BreakPayDialog.isNotificationFlagExist()) {
                    showPush(context, item);
                } else {
                    BreakPayDialog.saveDialogInfo(desc, url, popTitle);
                }
            } else if (mType == 6) {//更新书籍
                // Type 6 keeps the highest chapter count seen per book, so an older push can't
                // lower it; for example, a stored 40 and a pushed 38 keep 40. A notification is
                // shown only for books in the local database.
                int bookId = child.optInt("book_id");
                int currChpCount = child.optInt("chapterCount");

                BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
                int oldChpCount = TmpBookPrefs.getInstance().getInt("bookKey" + bookId, 0);

                TmpBookPrefs.getInstance().putInt("bookKey" + bookId, Math.max(currChpCount, oldChpCount));

                if (bookItem != null) {
                    showPush(context, item);
                }
            }
        } catch (JSONException e) {
            LOG.E("PushManager", "PushManager:doAction8Push() exception");
        }
    }

    /**
     * Runs two independent steps, a launcher red dot and a system notification, so one item may
     * trigger both, either or neither.
     */
    public void doActionBadgePush(Context context, PushItem item, String actionData) {
        if (item == null) return;
        // By Java precedence, this reads as (sign is 1 and action is 8) or mShowRed is 1. The
        // badge data and push ID are then stored and a red-dot reach is reported.
        if (item.mPushSign == 1 && TextUtils.equals(item.mPushAction, String.valueOf(8))
                || item.mShowRed == 1) {
            LOG.d("badge2", "doActionBadgePush mPushID" + item.mPushID + " mPushData: " + item.mPushData);
            LauncherBadge.getInstance().addBadgeWithData(actionData);
            LauncherBadge.getInstance().setPushId(item.mPushID);

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("page_type", "desktop");
            params.put("cli_res_type", "push");
            PushManager2.reportPushReach("reddot", item);
        }
        // mPushNotify 1 with non-empty data also posts the notification, subject to all of
        // showPush's checks.
        if (item.mPushNotify == 1) {
            if (!TextUtils.isEmpty(item.mPushData)) {
                LOG.d("badge2", "doActionBadgePush showPush");
                showPush(context, item);
            }
        }
    }

    /**
     * Runs diagnostic commands from push data; a JSON error, including a missing nested object or
     * upload_url, ends the command silently.
     */
    public void handleCustomPush(final Context context, PushItem item, int customType) {
        if (item == null) return;
        String data = item.mPushData;
        if (TextUtils.isEmpty(data)) return;
        try {
            JSONObject jsonData = new JSONObject(data);
            JSONObject child = jsonData;
            // customType -1 means the type and parameters come from the data's type field and
            // nested data object; any other value uses the top-level object itself as the
            // parameters.
            if (customType == -1) {
                customType = jsonData.optInt("type");
                child = jsonData.getJSONObject("data");
            }

            if (customType == 1) {
                int monitorFlag = child.optInt("monitor_flag", 0);
                // Only bit 0 of monitor_flag matters: 3 enables log monitoring and 2 disables it.
                int upload = monitorFlag & 0x0001;
                LogMonitor.setMonitorEnabled(upload == 1);

            } else if (customType == 2) {//下载某个资源
                // Type 2 downloads each listed path from the server into the cache directory,
                // reports latency, and can upload the downloaded file to upload_url.
                final String id = child.optString("id");
                final boolean uploadBody = child.optBoolean("upload_body");
                final String uploadUrl = child.getString("upload_url");
                final boolean withPing = child.optBoolean("with_ping");
                final JSONArray urls = child.optJSONArray("urls");
                if (urls != null)
                    for (int i = 0; i < urls.length(); ++i) {
                        String path = urls.optString(i);
                        if (!TextUtils.isEmpty(path)) {
                            // The path is appended to the cache directory and skipped unless its
                            // canonical form stays inside it; for example, ../x resolves outside
                            // and is not downloaded.
                            final String localPath = PATH.getCacheDir() + path;
                            if (!isInsideDir(PATH.getCacheDir(), localPath)) {
                                continue;
                            }
                            final HttpChannel channel = new HttpChannel();
                            // The path goes into the URL as given, and with 0 retries each path is
                            // fetched at most once.
                            channel.setSkipUrlEncode(true);
                            channel.setMaxRetries(0);
                            channel.setListener(new HttpEventListener() {
                                @Override
                                public void onHttpEvent(BaseHttpRequest req, int what, Object arg) {
                                    // Event 0 reports latency alone. Event 7 reports it with the
                                    // upload target and, when upload_body is set, uploads the
                                    // downloaded file.
                                    switch (what) {
                                        case 0:
                                            reportHttpLatency(id, withPing, channel, false, null);
                                            break;
                                        case 7:
                                            reportHttpLatency(id, withPing, channel, uploadBody, uploadUrl);
                                            if (uploadBody) {
                                                // Uses a new channel for the upload, leaving the
                                                // download channel and its listener untouched.
                                                HttpChannel httpChannel = new HttpChannel();
                                                httpChannel.uploadFile(uploadUrl, null, localPath, true);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            channel.downloadFile(URL.appendURLParam(path), localPath);
                        }
                    }
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Wraps the button's URL as a {"url": url} JSON string with action 2, so WelcomeActivity
     * handles a button tap like a URL push, and bid carries the given button tag. Each call takes
     * a new request code, so buttons on one notification keep their own extras.
     */
    public final PendingIntent buildPushButtonIntent(Context context, PushItem item, String url, String bid) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putString("action", String.valueOf(2));
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("url", url);
        } catch (JSONException e1) {
            LOG.e(e1);
        }
        b.putString("data", jsObj.toString());
        b.putString("pushId", item.mPushID);
        b.putString("pushExtral", item.mPushExtralStr);
        b.putString("pushType", "anis");
        b.putBoolean("fromPush", true);
        b.putString("bid", bid);
        intent.putExtras(b);
        intent.setData(Uri.parse("three://push/getui"));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode++,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Returns a broadcast intent for the close icon and registers its receiver on first use only;
     * the receiver counts a close and cancels notification -12345. Request code 0 with the same
     * action makes every call return an equivalent PendingIntent.
     */
    public final PendingIntent buildReadContinueCloseIntent(Context context) {

        Intent intent = new Intent();
        intent.setAction("BROADCAST_PUSH_READ_CONTINUE_CLOSE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_PUSH_READ_CONTINUE_CLOSE");
        if (readContinueCloseReceiver == null) {
            readContinueCloseReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PushReadContinueManager.getInstance().countClose();
                    cancelNotification(-12345);
                }
            };
            IreaderApplication.getInstance().registerReceiver(readContinueCloseReceiver, filter);
        }

        return pendingIntent;
    }

    /**
     * Draws a filled rounded rectangle as a mask, then draws the source scaled to fill aWidth by
     * aHeight so only pixels inside the mask remain, then strokes a 1 px translucent border. The
     * aspect ratio is not kept: a 300 by 400 source drawn into 126 by 168 scales by 0.42 on both
     * axes, but a square source would be stretched.
     */
    public final Bitmap createRoundedBitmap(Bitmap aBitmap, int aWidth, int aHeight, int aRound) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap resultBitmap = Bitmap.createBitmap(aWidth, aHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        RectF rectF = new RectF(0f, 0f, aWidth, aHeight);
        canvas.drawRoundRect(rectF, aRound, aRound, paint);
        Matrix matrix = new Matrix();
        int width = aBitmap.getWidth();
        int height = aBitmap.getHeight();
        canvas.save();
        float scaleW = aWidth / (float) width;
        float scaleH = aHeight / (float) height;
        matrix.setScale(scaleW, scaleH);
        canvas.setMatrix(matrix);
        // SRC_IN keeps source pixels only where the rounded mask already drew opaque pixels, which
        // gives the rounded corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(aBitmap, 0, 0, paint);
        // restore undoes the scale matrix, so the border is stroked at the output size, not the
        // source size.
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#26222222"));
        paint.setStrokeWidth(1);
        canvas.drawRoundRect(rectF, aRound, aRound, paint);

        return resultBitmap;
    }

    /**
     * Fetches a push message from the URL in the item's data. When event 5 delivers a response
     * string that parses, the message goes back through showPush and all its checks. With no URL
     * there is no request, and event 0 is only logged.
     */
    public final void requestSafeDataAndShow(final Context context, final PushItem item) {
        String url = PushHelper.getPushUrlFromJson(item.mPushData);
        if (TextUtils.isEmpty(url)) return;
        HttpChannel channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest req, int what, Object arg) {
                switch (what) {
                    case 0:
                        LOG.E("mingTest", "error: getSafeData2Server");
                        break;
                    case 5:
                        PushItem pushData = PushHelper.parsePushMessage((String) arg, null, false);
                        if (pushData != null) {
                            showPush(context, pushData);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        channel.getString(URL.appendURLParam(url));
    }

    /**
     * Must run before stop has any effect, since stop resets only the channel created here.
     */
    public void init2() {
        scheduler = new VivoPushChannel();
        scheduler.init();
    }

    /**
     * Reloads subscribed tags and unsubscribed IDs from storage, replacing the current lists.
     */
    public final void loadCachedPushKeys() {
        pushItems = PushHelper.loadSubscribedTags();
        pushIds = PushHelper.loadUnsubscribedList();
    }

    /**
     * Builds the launch Intent for a push without posting anything. Null means nothing should
     * launch: the network rule failed, the action is invalid, or the action is 6, which schedules
     * the delayed fetch instead. A null item gives a plain WelcomeActivity launch. Unlike
     * showPush, unknown actions still get a WelcomeActivity intent, and every returned intent
     * carries NEW_TASK so it can start from a non-activity context.
     */
    public Intent buildPushIntent(final Context context, final PushItem item) {
        if (item == null) {
            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        int netOpt = item.mPushNet;
        if (netOpt == 2
                && Device.getNetworkType(context) == 3) {
            return null;
        }
        if (netOpt == 1
                && Device.getNetworkType(context) != 3) {
            return null;
        }
        Intent intent = null;
        int action;
        try {
            action = Integer.valueOf(item.mPushAction);
        } catch (Exception e) {
            return null;
        }
        switch (action) {
            //打开url
            case 1:
                String url = PushHelper.getUrlFromJson(item.mPushData);
                Uri uri = Uri.parse(url);
                // App-scheme URIs go through WelcomeActivity so the app routes them itself; other
                // URIs open through whatever app resolves the VIEW intent.
                if (SchemeUtil.isSchemeUri(uri)) {
                    intent = new Intent(context, WelcomeActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                intent.putExtra("id", item.mPushID);
                intent.putExtra("title", item.mPushTitle);
                intent.putExtra("scenePushId", item.mScenePushId);//场景楼层ID
                intent.putExtra("strategyId", item.mStrategyId);//推荐策略id
                intent.putExtra("fromPush", true);
                intent.putExtra("goBack", item.mGoBackType);
                intent.putExtra("bookId", item.mGoBackBookId);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 20:
            case 21:
                intent = new Intent(context, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle b = new Bundle();
                b.putString("action", item.mPushAction);
                b.putString("data", item.mPushData);
                b.putString("pushId", item.mPushID);
                b.putString("pushType", "anis");
                b.putBoolean("fromPush", true);
                intent.putExtra("id", item.mPushID);
                intent.putExtra("title", item.mPushTitle);
                intent.putExtra("scenePushId", item.mScenePushId);//场景楼层ID
                intent.putExtra("strategyId", item.mStrategyId);//推荐策略id
                intent.putExtra("goBack", item.mGoBackType);
                intent.putExtra("bookId", item.mGoBackBookId);
                intent.putExtras(b);
                intent.setData(Uri.parse("three://push/getui"));
                break;
            case 6://安全检测
                int milli = new Random().nextInt(300000);
                final Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        requestSafeDataAndShow(context, item);
                        handler.removeCallbacks(this);
                    }
                };
                handler.postDelayed(r, milli);
                return null;
            default:
                // Unknown actions open WelcomeActivity with the push ID, title and return extras
                // and the push data URI.
                intent = new Intent(context, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bb = new Bundle();
                bb.putString("action", String.valueOf(2));
                bb.putString("data", item.mPushData);
                bb.putString("pushId", item.mPushID);
                bb.putBoolean("fromPush", true);
                intent.putExtra("id", item.mPushID);
                intent.putExtra("title", item.mPushTitle);
                intent.putExtra("scenePushId", item.mScenePushId);//场景楼层ID
                intent.putExtra("strategyId", item.mStrategyId);//推荐策略id
                intent.putExtra("goBack", item.mGoBackType);
                intent.putExtra("bookId", item.mGoBackBookId);
                intent.setData(Uri.parse("three://push/getui"));
                break;
        }
        if (action == 6) {
            return null;
        }
        if (intent == null) {
            return null;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (Exception e) {
            LOG.E("log", e.getMessage(), e.getCause());
        }
        return null;
    }

    /**
     * Starts the push target directly instead of posting a notification. It follows the same
     * routing as buildPushIntent but with fewer extras and no network check, and unknown actions
     * just open WelcomeActivity. A start failure, such as no app resolving a URL, is logged.
     */
    public void startPushAction(final Context context, final PushItem item) {
        if (item == null) {
            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        Intent intent = null;
        int action;
        try {
            action = Integer.valueOf(item.mPushAction);
        } catch (Exception e) {
            return;
        }
        switch (action) {
            //打开url
            case 1:
                String url = PushHelper.getUrlFromJson(item.mPushData);
                Uri uri = Uri.parse(url);
                if (SchemeUtil.isSchemeUri(uri)) {
                    intent = new Intent(context, WelcomeActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 20:
            case 21:
                intent = new Intent(context, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle b = new Bundle();
                b.putString("action", item.mPushAction);
                b.putString("data", item.mPushData);
                b.putString("pushId", item.mPushID);
                b.putString("pushType", "anis");
                b.putBoolean("fromPush", true);
                intent.putExtras(b);
                intent.setData(Uri.parse("three://push/getui"));
                break;
            case 6://安全检测
                int milli = new Random().nextInt(300000);
                final Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        requestSafeDataAndShow(context, item);
                        handler.removeCallbacks(this);
                    }
                };
                handler.postDelayed(r, milli);
                return;
            default:
                intent = new Intent(context, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
        }
        if (action == 6) {
            return;
        }
        if (intent == null) {
            return;
        }
        try {

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LOG.E("log", e.getMessage(), e.getCause());
        }
    }


    /**
     * Binds or unbinds the push client ID for a user on the server; it is skipped when there is no
     * network, type -1. For tag 1 it also skips when the ID, user name and two device values match
     * what the last successful tag-1 bind saved. They are saved only after isStatusOk accepts the
     * response, so a failed bind is sent again on the next call.
     */
    public void reportAliasToServer(String operation, final String cid, final int tag, final String userName) {
        int netType = Device.getNetworkType(APP.getAppContext());
        if (netType == -1) return;
        if (tag == 1) {
            String savedCID = SPHelper.getInstance().getString("PUSH_CID_KEY", "");
            String savedUserName = SPHelper.getInstance().getString("PUSH_USER_KEY", "");
            String savedCP2 = SPHelper.getInstance().getString("PUSH_P2", "");
            String savedCP3 = SPHelper.getInstance().getString("PUSH_P3", "");
            // All four values must match to skip; a change in any one, such as a new app version,
            // sends the bind again.
            if (cid.equals(savedCID) && userName.equals(savedUserName) &&
                    Device.deviceP2.equals(savedCP2) && Device.APP_UPDATE_VERSION.equals(savedCP3)) {
                return;
            }
        }
        String url = PushHelper.buildCidBindUrl(operation, cid, tag);
        HttpChannel channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest req, int what, Object arg) {
                switch (what) {
                    case 0:
                        LOG.E("ALIAS", "error pushRequest2S");
                        break;
                    case 5:
                        String result = (String) arg;
                        LOG.E("ALIAS", "pushRequest2S:" + result);
                        if (PushHelper.isStatusOk(result)) {
                            if (tag == 1) {
                                SPHelper.getInstance().setString("PUSH_CID_KEY", cid);
                                SPHelper.getInstance().setString("PUSH_USER_KEY", userName);
                                SPHelper.getInstance().setString("PUSH_P2", Device.deviceP2);
                                SPHelper.getInstance().setString("PUSH_P3", Device.APP_UPDATE_VERSION);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        channel.getString(URL.appendURLParam(url));
    }

    /**
     * Passes -1 so the command type is read from the push data itself.
     */
    public void handlePushData(Context context, PushItem item) {
        handleCustomPush(context, item, -1);
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and requires the target to
     * start with the base plus a separator. That stops a sibling such as /cacheX from passing for
     * base /cache, and the base directory itself does not count as inside. Any IO error counts as
     * outside.
     */
    private static boolean isInsideDir(String dir, String filePath) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
