/*
 * Drives the media-playback notification and reacts to its buttons. A single eagerly created
 * instance registers a receiver for package-prefixed play and exit actions on the application
 * context. It shows, updates or clears the notification by passing bundles and action strings to
 * PluginRely.startService. albumId and reqType remember which album is shown so that isCurrent can
 * match events to it. isStopped, set by stopAndClear and cleared by showNotification, suppresses
 * status updates in between.
 */
package app.bookshelf.folder;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;
import com.torbedor.iReader.voice.media.IPlayerController;

import audioplay.PlayEntryUtils;

public class VoiceNotificationManager {
    public Context appContext;
    @SuppressLint("StaticFieldLeak")
    public static VoiceNotificationManager instance = new VoiceNotificationManager();
    public BroadcastReceiver receiver;
    /**
     * It is volatile so that writes from one thread are seen by readers on others; while it is
     * true, updateNotificationStatus returns early.
     */
    public volatile boolean isStopped;
    /**
     * Together with reqType, this is reset to -1 by stopAndClear, so isCurrent fails for any other
     * id until showNotification runs.
     */
    public int albumId;
    public int reqType;

    public static VoiceNotificationManager getInstance() {
        return instance;
    }

    public VoiceNotificationManager() {
        appContext = APP.getAppContext();
        receiver = new NotificationReceiver();
        //注册通知栏控制广播
        IntentFilter filter = new IntentFilter();
        // Each action is the package name with a fixed suffix; onReceive builds the same
        // concatenation to compare, so both sides must build the string identically.
        filter.addAction(APP.getPackageName()
                + "com.torbedor.iReader.voice.media.play");
        filter.addAction(APP.getPackageName()
                + "com.torbedor.iReader.voice.media.exit");
        appContext.registerReceiver(receiver, filter);
    }

    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clicks are resolved against the controller's current chapter, and with no current
            // chapter they are ignored.
            IPlayerController iPlayerController = ClubPlayerController
                    .getInstance();
            final ChapterBean chapterBean = iPlayerController.getCurPlayTasker();
            if (chapterBean == null) {
                return;
            }
            int playeState = iPlayerController.getPlayState();
            String action = intent.getAction();
            if ((APP.getPackageName() + "com.torbedor.iReader.voice.media.play")
                    .equals(action)) {
                // In states 0 and 4 the button restarts play by sending VoiceService a new task
                // that copies only the book id, chapter id and type and sets percent -1, and
                // reports a play click. State 5 opens the player, state 3 pauses and reports a
                // stop click, and state 1 stops.
                if (playeState == 0
                        || playeState == 4) {
                    ChapterBean lastTasker = new ChapterBean();
                    lastTasker.mBookId = chapterBean.mBookId;
                    lastTasker.mChapterId = chapterBean.mChapterId;
                    lastTasker.mType = chapterBean.mType;
                    lastTasker.percent = -1;
                    Intent i = new Intent(context, VoiceService.class);
                    i.putExtra("task", lastTasker);
                    i.setAction("com.torbedor.ireader.voice.play");
                    context.startService(i);
                    // 点击播放 埋点统计
                    reportPlayClick(chapterBean.mType,
                            String.valueOf(chapterBean.mBookId), 1,
                            chapterBean.mChapterId, chapterBean.mChapterName);

                } else if (playeState == 5) {
                    openPlayerActivity(chapterBean);
                } else if (playeState == 3) {
                    iPlayerController.pause();
                    // 点击暂停 埋点统计
                    reportPlayClick(chapterBean.mType,
                            String.valueOf(chapterBean.mBookId), 0,
                            chapterBean.mChapterId, chapterBean.mChapterName);
                } else if (playeState == 5
                        || playeState == 1) {
                    iPlayerController.stop();
                    reportPlayClick(chapterBean.mType,
                            String.valueOf(chapterBean.mBookId), 0,
                            chapterBean.mChapterId, chapterBean.mChapterName);
                }
            } else if ((APP.getPackageName() + "com.torbedor.iReader.voice.media.exit")
                    .equals(action)) {
                stopAndClear();
            }
        }

        public final void openPlayerActivity(final ChapterBean chapterBean) {
            // Acts only when APP has a current activity, and first broadcasts CLOSE_SYSTEM_DIALOGS
            // to close the system dialogs. The enter animation depends on the manager's stored
            // reqType: 0 slides in from the left and any other value from the bottom.
            if (APP.getCurrActivity() != null) {
                // 先关闭系统对话框
                APP.getAppContext().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                Intent openintent = new Intent(appContext,
                        ClubPlayerActivity.class);
                openintent.putExtra(
                        "albumId",
                        chapterBean.mBookId);
                openintent.putExtra(
                        "reqType",
                        chapterBean.mType);
                openintent.putExtra("plugin_version", 0);
                APP.getCurrActivity().startActivity(openintent);
                int translateAnim = reqType == 0 ? R.anim.push_left_in
                        : R.anim.push_bottom_in;
                Util.overridePendingTransition(APP.getCurrActivity(),
                        translateAnim, R.anim.anim_none);
            }
        }
    }

    public void stopAndClear() {
        // isStopped is set first, so status updates arriving during the stop are dropped.
        // Exceptions from stopping or from the clear service call are swallowed, and the stored
        // album is reset to -1 either way.
        isStopped = true;
        try {
            ClubPlayerController.getInstance().stop();
            PluginRely.startService(2, appContext, null, "com.torbedor.ireader.voice.clearnotification");
        } catch (Exception e) {
        }
        albumId = -1;
        reqType = -1;
    }

    /**
     * 通知栏点击播放 埋点统计
     */
    public final void reportPlayClick(int reqType, String albumId, int btnType, int chapterId, String chapterName) {
        // albumId must be numeric because Integer.parseInt throws NumberFormatException otherwise.
        // Type 27 maps to "knowledge_pay" and other types to "treader", btnType 0 maps to "stop"
        // and other values to "play", and play mode is "local" only when the download status is
        // FINISH.
        ArrayMap<String, String> map = new ArrayMap<>();
        DownloadStatus downloadStatus = PluginRely.getDownloadStatus(Integer.parseInt(albumId), chapterId, reqType);

        String bizType = reqType == 27 ? "knowledge_pay" : "treader";
        String clickType = btnType != 0 ? "play" : "stop";
        String playType = downloadStatus == DownloadStatus.FINISH ? "local" : "online";

        map.put("biz_type", bizType);
        map.put("page_type", "notice_bar");
        map.put("album_id", albumId);

        map.put("cli_res_type", "play");
        map.put("cli_res_id", String.valueOf(chapterId));
        map.put("cli_res_name", chapterName);
        map.put("type", clickType);
        map.put("play_mode", playType);
        PluginRely.clickEvent(map, true, null);
    }


    /**
     * 显示通知栏
     */
    public void showNotification(int albumId, String coverUrl, String bookName, String message, int state, int reqType) {
        // The album is recorded before the service call, so isCurrent matches it at once, and
        // isStopped is cleared so later status updates go through again.
        this.albumId = albumId;
        this.reqType = reqType;
        isStopped = false;
        Bundle args = new Bundle();
        args.putInt("albumId", albumId);
        args.putInt("reqType", reqType);
        args.putInt("plugin_version", 0);
        args.putString("title", bookName);
        args.putString("message", message);
        // The cover is sent both as the local path derived by PATH.getCover and as the original
        // URL.
        args.putString("coverpath",
                PATH.getCover(coverUrl));
        args.putString("coverurl", coverUrl);
        args.putInt("status", state);
        PluginRely.startService(2, appContext, args, "com.torbedor.ireader.voice.shownotification");
    }

    /**
     * 更新通知栏状态
     */
    public void updateNotificationStatus(int playeState) {
        // The player entry is refreshed on every call, even while stopped; only the service update
        // is skipped.
        PlayEntryUtils.refreshPlayer();
            if (isStopped) return;
            Bundle args = new Bundle();
            args.putInt("status", playeState);
            PluginRely.startService(2, appContext, args, "com.torbedor.ireader.voice.updatenotification");
    }

    public boolean isCurrent(int albumId, int type) {
        // True only when both the id and the type equal those stored by the last showNotification.
        return this.albumId == albumId && this.reqType == type;
    }
}
