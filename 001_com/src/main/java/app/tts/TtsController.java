/*
 * Drives text-to-speech reading of a book through a player object built from an installed plugin
 * class, and connects it to the layout engine, audio focus, media-button and network broadcasts, a
 * service notification, a sleep timer and listening statistics. loadPlugin installs or attaches
 * the plugin, and initPlayer creates the player and its progress listener; playContent then pulls
 * sentences from the layout and pushes them to the player. Progress callbacks count the sleep
 * timer at most once a minute and post onTimerTick to the main handler, which can stop playback or
 * ask the user to continue after two hours. Voice ids, names and the capability mask arrive
 * through the static accessors at the end, and resolveVoice, getVoiceId and getVoiceName turn the
 * ##_##_## marker into a concrete voice. stopAndRelease tears down the player and resets all timer
 * state.
 */
package app.tts;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.IPlug;
import com.torbedor.iReader.Plug.Tts.ITtsPlay;
import com.torbedor.iReader.Plug.Tts.ITtsPlayProgressListener;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PlatForm;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Tts.TTSPosition;
import com.torbedor.iReader.read.Tts.TTSService;
import com.torbedor.iReader.read.ui.MediaButtonReceiver;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.book.BaseBook;
import app.plugin.PluginBase;
import app.plugin.PluginInstaller;
import app.plugin.PluginLifecycle;
import app.read.stats.ReadDurationTracker;
import app.stat.SensorsAnalytics;
import app.util2.StringUtil;

import org.json.JSONObject;

public class TtsController implements AudioManager.OnAudioFocusChangeListener {

    public static final String ttsLabel = "字节tts";
    public static final int millisPerMinute = 60000;
    /**
     * 7,200,000 ms; onTimerTick pauses playing audio and asks the user once playback has run
     * longer than this since sessionStart.
     */
    public static final int maxPlayMillis = 120 * millisPerMinute; // 最大2小时
    /**
     * Number of sentences requested from the layout per playContent call; only 1 is requested when
     * index equals the pre direction ordinal.
     */
    public static final int contentCount = 100; // 每次读取sentence数目

    public BaseBook host;
    public Context context;
    public LayoutCore layout;
    /**
     * Null whenever no plugin player is live; most methods check it first and do nothing
     * otherwise, and stopAndRelease nulls it under the object's monitor.
     */
    public ITtsPlay player;              // 目标tts
    public boolean notifyEnabled = true; // 是否启用通知
    /**
     * Only changed while a player exists; the mode, speed, voice and volume setters set it to true
     * before changing the player.
     */
    public boolean userPaused = false;
    /**
     * Set when a transient focus loss paused playing audio, so AUDIOFOCUS_GAIN resumes only pauses
     * made by focus and never a user pause.
     */
    public boolean pausedByFocus = false;
    /**
     * Start of the current continuous listening span for the two-hour check; reset by
     * resetSessionStart and when the user chooses to continue.
     */
    public long sessionStart = SystemClock.uptimeMillis();          // 启动时间

    public AudioManager audioManager;                   // 播放控制器
    /**
     * Unregistered from audioManager in stopAndRelease.
     */
    public ComponentName mediaButtonComponent;            // 媒体组件
    public TtsStatusListener callback;                // tts插件使用的回调
    public BroadcastReceiver mediaReceiver;            // 接收器

    /**
     * Sleep-timer length in minutes; 0 or less means no timer, so remainingTime is not recounted
     * by progress callbacks.
     */
    public int timerMinutes;                       // 定时分钟
    /**
     * Sum of progress intervals, each at least one minute long, counted while the timer is on;
     * remainingTime is timerMinutes minus its whole minutes.
     */
    public long listenDuration;                      // 播放时长
    /**
     * uptimeMillis of the last counted progress callback; 0 makes the next callback only stamp the
     * time, so the gap after a pause or timer reset is not counted.
     */
    public long lastProgressTime;                     // 上次收听时间
    /**
     * -1 until a timer is set; passed to callback.onProgress on each tick.
     */
    public int remainingTime = -1;                      // 通知的剩余时间

    public ReadDurationTracker listenStats;                    // 统计

    public PlatForm platform;                    // 平台
    public TTSContent currentContent;            // 当前

    public String[] localVoiceIds;              // 本地
    public String[] localVoiceNames;
    public String[] onlineVoiceIds;              // 在线
    public String[] onlineVoiceNames;
    public String toneColorId = null;
    public String onlineToneColorId = null;
    public String toneColorName = null;
    /**
     * -1 means no fallback is recorded; resolveVoice sets 0 together with toneColorId and
     * toneColorName when it falls back to a local voice, and reportListenStats prefers these
     * fields over the current config.
     */
    public int toneColorMode = -1;     // 0 本地 1 网络
    /**
     * Holds ids concatenated as [id][id] by loadPluginVoices through joinVoiceIds; null until
     * loaded.
     */
    public String maleVoice;                         // 男声id
    public String femaleVoice;                        // 女声id
    /**
     * Bit mask tested before player calls: 1 for setVolume, 2 for setVoice, 4 for setSpeed, 8 for
     * setTtsMode and 0x10 for getSupplier; a missing bit makes that call a no-op.
     */
    public int capabilities;                      // 用于判断平台处理能力

    /**
     * tts播放器
     *
     * @param context 应用上下文
     * @param layout  排版控制器
     * @param book    书
     */
    @SuppressWarnings("deprecation")
    public TtsController(Context context, LayoutCore layout, BaseBook book) {
        this.layout = layout;
        this.host = book;
        this.context = context;
        // Without a context the audio manager and media-button component stay null and no
        // broadcast receiver is registered.
        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mediaButtonComponent = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());
            registerMediaReceiver(context);
        }

    }

    /**
     * Starts or clears the sleep timer: remainingTime begins at the full minutes and the
     * accumulated time and progress stamp are zeroed, so the first progress callback afterwards
     * only records a timestamp. Passing 0 turns the countdown off.
     */
    public void setSleepTimer(int minutes) {
        timerMinutes = minutes;
        remainingTime = timerMinutes;
        listenDuration = 0;
        lastProgressTime = 0;
    }

    /**
     * Mode 0 sends false to the player and any other value sends true; the tone state is cleared
     * so reportListenStats falls back to the configured voice.
     */
    public void setTtsMode(int mode) {
        if (player == null || (capabilities & 8) != 8)
            return;
        setUserPaused(true);
        resetToneState();
        player.setTTSMode(mode == 0 ? false : true);
    }

    public void setSpeed(int speed) {
        if (player == null || (capabilities & 4) != 4)
            return;
        setUserPaused(true);
        player.setSpeed(speed);
    }

    /**
     * Maps the marker, or a v_ id that cannot be used, to a concrete id through resolveVoice,
     * which may itself switch the player to local mode, before passing it on; any exception is
     * logged.
     */
    public void setVoice(String tid) {
        if (player == null || (capabilities & 2) != 2)
            return;
        setUserPaused(true);
        try {
            // Cleared before resolveVoice so that only a fallback chosen during this call is left
            // in the tone fields.
            resetToneState();
            String tmp = resolveVoice(tid);
            player.setVoice(tmp);
        } catch (Throwable ex) {
            LOG.e(ex);
        }
    }

    public void setVolume(int volume) {
        if (player == null || (capabilities & 1) != 1)
            return;
        setUserPaused(true);
        player.setVolume(volume);
    }

    /**
     * Ties the tracker's finish event to reportListenStats; the tracker must be non-null because
     * its listener is set at once.
     */
    public void setListenStats(ReadDurationTracker tracker) {
        listenStats = tracker;
        listenStats.setListener(new ReadDurationTracker.ReadListener() {
            @Override
            public void onFinish(boolean isCrash) {
                reportListenStats(isCrash);
            }
        });
    }

    /**
     * Replaces a stored local or online voice id that is missing from the matching id list with
     * the marker, so later resolution picks the first available voice. Empty ids are left as they
     * are, and the id lists must already be set because isKnownVoice walks them.
     */
    public final void validateVoices(Config_Read config) {
        if (config == null)
            return;
        String tmp = config.mTTSVoiceL;
        if (!StringUtil.isEmpty(tmp) && !isKnownVoice(0, tmp))
            config.changeTTSVoiceLocalTo("##_##_##");
        tmp = config.mTTSVoiceO;
        if (!StringUtil.isEmpty(tmp) && !isKnownVoice(1, tmp))
            config.changeTTSVoiceOnlineTo("##_##_##");
    }

    /**
     * tts插件更新弹窗
     */
    public void showUpdateDialog() {
        // Button tag 11 starts the plugin install; tag 1 and any other tag only close the dialog.
        APP.showDialog_custom(getString(R.string.update_tip), getString(R.string.tts_dlg_force_update_message), R.array.alert_btn_tip_update_tts,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int tag, Object obj) {
                        if (tag == 1) {
                            return;
                        } else if (tag == 11) {
                            launchPluginInstall();
                        }
                    }
                }, true, null);
    }

    /**
     * 显示听书通知
     */
    public final void showNotification() {
        // 通知标题
        String chapterName = layout.getChapterNameCur();
        String bookName = host.getBookItem().mName;

        String bookCoverPath = host.getBookItem().mCoverPath;
        String bookCoverUrl = "";
        // Uninit is sent when no player exists; the service receives the enum ordinal.
        TTSStatus status = TTSStatus.Uninit;
        // The cover URL is built only for a book with a non-zero id; otherwise an empty string is
        // sent alongside the local cover path.
        if (host != null && host.getBookItem() != null && host.getBookItem().mBookID != 0) {
            BookItem bookItem = host.getBookItem();
            String coverUrl = URL.URL_COVER_DOWNLOAD + bookItem.mBookID;
            bookCoverUrl = URL.appendURLParam(coverUrl);
        }

        if (player != null) {
            status = player.getStatus();
        }

        Intent intent = new Intent(context, TTSService.class);
        intent.setAction("com.torbedor.ireader.tts.shownotification");
        intent.putExtra("title", bookName);
        intent.putExtra("message", chapterName);
        intent.putExtra("coverpath", bookCoverPath);
        intent.putExtra("coverurl", bookCoverUrl);
        intent.putExtra("status", status.ordinal());

        context.startService(intent);
    }

    /**
     * tts插件安装提示
     */
    public void showInstallDialog() {
        APP.showDialog_custom(getString(R.string.install_tts_plugin), getString(R.string.tts_dlg_notinstall_message), R.array.alert_btn_tip_install_tts,new IDefaultFooterListener() {
            @Override
            public void onEvent(int tag, Object obj) {
                if (tag == 1) {
                    return;
                } else if (tag == 11) {
                    // Records the install choice with the book id before starting the install, the
                    // same event the plugin lifecycle paths send.
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("pos", String.valueOf(1));
                    params.put("bid", String.valueOf(host.getBookItem().mBookID));
                    BEvent.event("bkmu1301", params);
                    launchPluginInstall();
                }
            }
        },true,null);
    }

    /**
     * tts插件安装入口
     */
    public void launchPluginInstall() {
        // Hands the expected download path of the plugin package to the plugin entry, which starts
        // from the current activity.
        String downPath = FileDownloadConfig.getDownloadFilePath("plugin_tts");
        String[] paths = {downPath};
        Plugin.startPlugin(APP.getCurrActivity(), paths);
    }

    /**
     * 是否更新插件
     */
    public void showUpdateReminder() {
        // Tag 11 installs the update, tag 1 does nothing, and any other tag loads the installed
        // plugin as it is.
        APP.showDialog_custom(getString(R.string.tts_dlg_restmind_title), getString(R.string.tts_dlg_has_update_message), R.array.alert_btn_tip_update_tts, new IDefaultFooterListener() {
            @Override
            public void onEvent(int tag, Object obj) {
                if (tag == 1) {
                    return;
                } else if (tag == 11) {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("pos", String.valueOf(1));
                    params.put("bid", String.valueOf(host.getBookItem().mBookID));
                    BEvent.event("bkmu1301", params);
                    launchPluginInstall();
                } else {
                    loadPlugin();
                }
            }
        },true,null);
    }

    /**
     * 加载cp服务
     */
    public void loadPlugin() {
        // Does nothing while a player exists, so a plugin is attached at most once per player; the
        // PlatForm is created once and reused by later calls.
        if (player == null) {
            resetToneState();
            PluginInstaller pluginCP = new PluginInstaller(
                    "plugin_tts");

            if (platform == null) {
                platform = new PlatForm("plugin_tts");
            }

            // The lifecycle callbacks split the outcomes: onLoad and onRelease show and hide a
            // progress dialog, onAttach builds the player, and onPrepare, onDetach and onDestroy
            // lead to installing the plugin package.
            pluginCP.installAsync(platform, new PluginLifecycle() {
                @Override
                public void onLoad() {
                    APP.showProgressDialog(getString(R.string.tts_plg_init_progress));
                }

                @Override
                public void onPrepare() {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("pos", String.valueOf(1));
                    params.put("bid", String.valueOf(host.getBookItem().mBookID));
                    BEvent.event("bkmu1301", params);
                    launchPluginInstall();
                }

                @Override
                public void onAttach(Class<?> pluginClass) {
                    // A failed preference read leaves version at 0.0.
                    double version = 0.0f;
                    try {
                        version = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // After a reinstall flagged on APP, a stored plugin version below 29 is not
                    // initialised and the user is asked to restart; for example 28.5 returns here,
                    // while 29.0 goes on to initPlayer.
                    if (APP.isTTSReInstall && (version < 29.0f)) {
                        APP.showToast(getString(R.string.tts_tip_init_tts_fail) + "请重新启动应用后再次尝试");
                        return;
                    }
                    boolean res = initPlayer(platform, pluginClass);
                    if (!res) {
                        APP.showToast(R.string.tts_tip_init_tts_fail);
                    }
                }

                @Override
                public void onDetach() {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("pos", String.valueOf(1));
                    params.put("bid", String.valueOf(host.getBookItem().mBookID));
                    BEvent.event("bkmu1301", params);
                    launchPluginInstall();
                }

                @Override
                public void onDestroy() {
                    // If a download task exists for the package path the install starts directly;
                    // otherwise the user is first asked whether to install.
                    String key = FileDownloadConfig.getDownloadFilePath("plugin_tts");
                    if (FileDownloadManager.getInstance().getTask(key) != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("pos", String.valueOf(1));
                        params.put("bid", String.valueOf(host.getBookItem().mBookID));
                        BEvent.event("bkmu1301", params);
                        launchPluginInstall();
                    } else {
                        showInstallDialog();
                    }
                }

                @Override
                public void onRelease() {
                    APP.hideProgressDialog();
                }

            });
        }
    }

    /**
     * 停止并释放tts播放器
     *
     * @param type 停止tts播放的途径
     */
    public void stopPlayback(BID.TTSStopBy type, boolean cancel) {
        if (player != null) {
            // The passed type is forwarded, so stops made through here are recorded under
            // bkmu1306 unless the type is notRecord.
            stopAndRelease(type);
        }

        // With cancel true the layout's TTS state is stopped even when no player exists.
        if (layout != null && cancel) {
            layout.stopTTS();
        }
    }

    /**
     * Clears the fallback voice recorded by resolveVoice; called before voice, mode or plugin
     * changes and on teardown.
     */
    public void resetToneState() {
        toneColorMode = -1;
        toneColorId = null;
        onlineToneColorId = null;
        toneColorName = null;
    }

    /**
     * Teardown order: the callback's onStart is notified, the player is stopped and then nulled,
     * the timer fields are zeroed so a new session starts without leftovers, the callback's
     * onResume is notified, and the notification and media-button registration are removed.
     * Returns at once when there is no player, so repeated calls do nothing.
     */
    public final void stopAndRelease(BID.TTSStopBy type) {
        if (player == null)
            return;

        if (callback != null) {
            callback.onStart();
        }
        resetToneState();
        player.stop();

        // The write happens under this instance's monitor, so code synchronizing on the controller
        // sees it.
        synchronized (this) {
            player = null;
        }

        remainingTime = 0;
        timerMinutes = 0;
        listenDuration = 0;
        lastProgressTime = 0;
        notifyCallbackStop();

        APP.showToast(R.string.tts_tip_exit);

        clearNotification();
        MediaButtonReceiver.abortEnabled = false;

        // The deprecated unregister call is wrapped so a thrown error is logged and teardown still
        // finishes.
        if (audioManager != null)
            try {
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
            } catch (Throwable ex) {
                LOG.e(ex);
            }

        // The event's set value is the ordinal of the stop type.
        if (type != BID.TTSStopBy.notRecord) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("set", String.valueOf(type.ordinal()));
            BEvent.event("bkmu1306", params);
        }
    }

    public void clearNotification() {
        Intent intent = new Intent(context, TTSService.class);
        intent.setAction("com.torbedor.ireader.tts.clearnotification");
        context.startService(intent);
    }

    /**
     * 上报听书时长
     * pointId: 661 listen_type: tts stay_time（毫秒） book_id cid begin_time is_crash
     */
    public void reportListenStats(boolean isCrash) {
        // Reports nothing without a tracker, when the tracker never recorded a start time, or when
        // the computed time is under 2000 ms; for example 1500 ms of listening is dropped and 2500
        // ms is sent.
        if (listenStats == null) {
            return;
        }
        if (listenStats.openBeginTime == 0) {
            return;
        }
        long readTime = listenStats.computeReadTime();
        if (readTime < 2000) {
            return;
        }
        try {
            JSONObject packageJson = new JSONObject();
            packageJson.put("pointId", "661");
            packageJson.put("book_id", listenStats.bookId);
            packageJson.put("stay_time", String.valueOf(readTime));
            packageJson.put("listen_type", "tts");
            packageJson.put("cid", listenStats.joinChapterIds());
            packageJson.put("begin_time", String.valueOf(listenStats.openBeginTime));
            packageJson.put("is_crash", isCrash);
            // && binds tighter than ||, so the recorded fallback is used when toneColorMode is set
            // with a local id, or when an online id and a name are both present; otherwise the
            // current configured voice and mode are sent.
            if (toneColorMode >= 0 && toneColorId != null
                    || (onlineToneColorId != null && toneColorName != null)) {
                // Mode 1 reports the online id and any other mode the local one.
                packageJson.put("tonecolor_id", toneColorMode == 1 ? onlineToneColorId : toneColorId);
                packageJson.put("tonecolor_name", toneColorName);
                packageJson.put("tonecolor_type", toneColorMode == 1 ? "在线语音" : "离线语音");
            } else {
                packageJson.put("tonecolor_id", getVoiceId());
                packageJson.put("tonecolor_name", getVoiceName());
                packageJson.put("tonecolor_type", PluginRely.getTTSMode() == 1 ? "在线语音" : "离线语音");
            }
            SensorsAnalytics.track("listen_time", packageJson);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 指定自动的声音时，修改其实际id
     *
     * @param voiceId
     * @return
     */
    public final String resolveVoice(String voiceId) {
        // For the marker, the first id of the list for the current config mode is substituted. In
        // online mode, when no online id starts with v_, the choice falls back to the configured
        // local voice, or to the first local id when that is empty or the marker, and the player
        // is switched to local mode.
        if (voiceId != null && voiceId.equals("##_##_##")) {
            // Fixed at 0, so the first entry of each list is chosen.
            int substIndex = 0;
            ConfigMgr configMgr = ConfigMgr.getInstance();
            Config_Read config = configMgr.getReadConfig();
            if (config.mTTSMode == 1) {
                if (onlineVoiceIds != null && onlineVoiceIds.length > 0)
                    voiceId = onlineVoiceIds[substIndex];

                if (!hasPremiumVoice() && !isPremiumVoice(voiceId)) {
                    if (localVoiceIds != null && localVoiceIds.length > 0) {
                        voiceId = configMgr.getReadConfig().mTTSVoiceL;
                        if (StringUtil.isEmpty(voiceId) || voiceId.equals("##_##_##")) {
                            voiceId = localVoiceIds[0];
                        }
                        // setTtsMode clears the tone fields, so they are filled only after it;
                        // reversing these steps would lose the recorded fallback.
                        setTtsMode(0);
                        // The fallback is recorded only when a callback is attached, and
                        // onlineToneColorId keeps the first online id only when more than one
                        // online id exists.
                        if (callback != null) {
                            toneColorMode = 0;
                            toneColorId = voiceId;
                            toneColorName = findVoiceName(0, voiceId);
                            if (onlineVoiceIds != null && onlineVoiceIds.length > 1) {
                                onlineToneColorId = onlineVoiceIds[0];
                            }
                        }
                    }
                }
            } else if (config.mTTSMode == 0) {
                if (localVoiceIds != null && localVoiceIds.length > 0)
                    voiceId = localVoiceIds[substIndex];
            }
        }
        // An explicit id starting with v_ in online mode, while no online id starts with v_, gets
        // the same local fallback as above. localVoiceIds is indexed here without a length check,
        // so it must hold an entry whenever the configured local voice is empty or the marker.
        if (ConfigMgr.getInstance().getReadConfig().mTTSMode == 1
                && voiceId != null && isPremiumVoice(voiceId) && !hasPremiumVoice()) {
            ConfigMgr configMgr = ConfigMgr.getInstance();
            voiceId = configMgr.getReadConfig().mTTSVoiceL;
            if (StringUtil.isEmpty(voiceId) || voiceId.equals("##_##_##")) {
                voiceId = localVoiceIds[0];
            }
            setTtsMode(0);
            if (callback != null) {
                toneColorMode = 0;
                toneColorId = voiceId;
                toneColorName = findVoiceName(0, voiceId);
                if (onlineVoiceIds != null && onlineVoiceIds.length > 1) {
                    onlineToneColorId = onlineVoiceIds[0];
                }
            }
        }
        return voiceId;
    }

    /**
     * An exception from unregistering, such as when nothing is registered, is swallowed, and
     * mediaReceiver keeps its value in that case.
     */
    public void unregisterMediaReceiver() {
        try {
            context.unregisterReceiver(mediaReceiver);
            mediaReceiver = null;
        } catch (Exception e) {
        }
    }

    public String getVoiceId() {
        // In automatic mode the first id of the current mode's list is used when that list is
        // non-empty.
        String voiceId;
        // Mode 1 reads the current online voice from PluginRely and every other mode the offline
        // one.
        if (PluginRely.getTTSMode() == 1) {
            voiceId = PluginRely.getCurOnlineVoice();
            if ("##_##_##".equals(voiceId) && !Util.isEmpty(getOnlineVoiceIds()))
                voiceId = getOnlineVoiceIds()[0];
        } else {
            voiceId = PluginRely.getCurOfflineVoice();
            if ("##_##_##".equals(voiceId) && !Util.isEmpty(getLocalVoiceIds())) {
                voiceId = getLocalVoiceIds()[0];
            }
        }
        return voiceId;
    }

    /**
     * Sends the same intent as showNotification under another action and without cover fields; a
     * failure to start the service is logged.
     */
    public void updateNotification() {
        String chapterName = layout.getChapterNameCur();
        String bookName = host.getBookItem().mName;
        TTSStatus status = TTSStatus.Uninit;
        if (player != null)
            status = player.getStatus();

        Intent intent = new Intent(context, TTSService.class);
        intent.setAction("com.torbedor.ireader.tts.updatenotification");
        intent.putExtra("title", bookName);
        intent.putExtra("message", chapterName);
        intent.putExtra("status", status.ordinal());
        try {
            context.startService(intent);
        } catch (Throwable ex) {
            LOG.e(ex);
        }
    }

    /**
     * Returns the name stored in the read config for the current mode, or the first name of that
     * mode's list when the stored id is the marker and the list is not empty; with the marker and
     * an empty list the stored name is returned.
     */
    public String getVoiceName() {
        String voiceName;
        if (PluginRely.getTTSMode() == 1) {
            voiceName = ConfigMgr.getInstance().getReadConfig().mTTSNameO;
            if ("##_##_##".equals(ConfigMgr.getInstance().getReadConfig().mTTSVoiceO)) {
                if (!Util.isEmpty(getOnlineVoiceNames()))
                    voiceName = getOnlineVoiceNames()[0];
            }
        } else {
            voiceName = ConfigMgr.getInstance().getReadConfig().mTTSNameL;
            if ("##_##_##".equals(ConfigMgr.getInstance().getReadConfig().mTTSVoiceL)) {
                if (!Util.isEmpty(getLocalVoiceNames()))
                    voiceName = getLocalVoiceNames()[0];
            }
        }
        return voiceName;
    }

    /**
     * 根据voice id获取其具体名字
     *
     * @param mode    0本地 1网络
     * @param voiceId
     * @return
     */
    public final String findVoiceName(int mode, String voiceId) {
        // The id and name arrays are parallel: the name at the index of the first matching id is
        // returned, or null when no id matches. Mode 0 selects the local pair and any other value
        // the online pair.
        String[] voiceIds = onlineVoiceIds, voiceNames = onlineVoiceNames;
        if (mode == 0) {
            voiceIds = localVoiceIds;
            voiceNames = localVoiceNames;
        }
        for (int i = 0; i < voiceIds.length; i++) {
            if (voiceIds[i].equals(voiceId))
                return voiceNames[i];
        }
        return null;
    }

    /**
     * Returns 0 without a player or without capability bit 0x10.
     */
    public int getSupplier() {
        if (player == null || (capabilities & 0x10) != 0x10)
            return 0;
        return player.getSupplier();
    }

    public TTSStatus getStatus() {
        if (player == null)
            return null;
        return player.getStatus();
    }

    /**
     * Fills maleVoice and femaleVoice once: returns at once when both are already set, and does
     * nothing when the plugin is not installed.
     */
    public final void loadPluginVoices() {
        // 获取男声 女声
        if (!StringUtil.isEmpty(maleVoice) && !StringUtil.isEmpty(femaleVoice)) {
            return;
        }
        PluginInstaller pluginCP = (PluginInstaller) PluginFactory.createPlugin("plugin_tts");
        boolean res = pluginCP.isInstall(0, false);
        if (res == false) {
            return;
        }
        try {
            PluginBase plugin = pluginCP;
            PlatForm pf = new PlatForm("plugin_tts");
            Context cxt = pf.getAPPContext();
            // The plugin's main class is loaded through the class loader of the plugin platform's
            // context, and a local instance is created only to read its voice lists by field name.
            Class<?> clazz = cxt.getClassLoader().loadClass(plugin.loadManifest().mainClass);
            IPlug instance = (IPlug) clazz.newInstance();
            instance.setPlatform(pf);
            List<String> maleVoices = (List<String>) Util.getField(instance, "VOICES_ID_MALE");
            List<String> femaleVoices = (List<String>) Util.getField(instance, "VOICES_ID_FEMALE");
            // An exception before these assignments is swallowed and leaves both fields as they
            // were; a null or empty list gives null.
            maleVoice = joinVoiceIds(maleVoices);
            femaleVoice = joinVoiceIds(femaleVoices);
        } catch (Exception e) {
        }
    }

    // 监听媒体键广播
    public final void registerMediaReceiver(final Context context) {
        // Unregistering first keeps one receiver per controller when this is called again.
        unregisterMediaReceiver();
        mediaReceiver = new BroadcastReceiver() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceive(final Context context, Intent intent) {
                String action = intent.getAction();
                // isRecord, from and to collect the values logged at the end; ignored actions log
                // nothing.
                boolean isRecord = false;
                int from = 0;
                int to = 0;

                // The play action toggles: playing audio pauses and finishes the listening
                // tracker, paused audio resumes, and any other status does nothing. from is 1 for
                // the media-button action and 0 for the app action.
                if (player != null && ((APP.getPackageName() + "com.torbedor.iReader.tts.play").equals(action) || "com.torbedor.iReader.mediabutton.playmedia".equals(action))) {
                    TTSStatus status = player.getStatus();
                    if (status == TTSStatus.Play) {
                        player.pause();
                        from = "com.torbedor.iReader.mediabutton.playmedia".equals(action) ? 1 : 0;
                        if (listenStats != null) {
                            listenStats.finish(false);
                        }
                        isRecord = true;
                    } else if (status == TTSStatus.Pause) {
                        player.resume();
                        isRecord = true;
                        to = 1;
                        from = "com.torbedor.iReader.mediabutton.playmedia".equals(action) ? 1 : 0;
                    }
                } else if (player != null && ((APP.getPackageName() + "com.torbedor.iReader.tts.exit").equals(action))) {
                    isRecord = true;
                    stopPlayback(BID.TTSStopBy.statusbar, true);
                    to = 4;
                } else if (player != null && ("com.torbedor.iReader.mediabutton.unpluged".equals(action))) {
                    if (player.getStatus() == TTSStatus.Play) {
                        player.pause();
                        from = 2;
                        isRecord = true;
                    }
                } else if (player != null && ("com.torbedor.iReader.mediabutton.nextmedia".equals(action))) {
                    player.nextSentence();
                    from = 1;
                    to = 2;
                    isRecord = true;
                } else if (player != null && ("com.torbedor.iReader.mediabutton.prevmedia".equals(action))) {
                    player.preSentence();
                    from = 1;
                    to = 3;
                    isRecord = true;
                } else if (player != null && ("com.torbedor.iReader.net.change".equals(action))) {
                    final Config_Read config = ConfigMgr.getInstance().getReadConfig();
                    // Both extras default to -2, and -2 passes the check below, so a change
                    // broadcast without newType also pauses online playback; only newType values
                    // -1 and 3 leave it running.
                    int lastType = intent.getIntExtra("lastType", -2);
                    int netType = intent.getIntExtra("newType", -2);
                    // 在线模式下网络切换为非wifi时暂停并提示
                    if (config.mTTSMode == 1 && netType != -1 && netType != 3) {
                        LOG.E("LOG", "NETTYPE WIFI TO 2G/3G");
                        isRecord = true;
                        from = 3;
                        player.pause();
                        // Button tag 11 reports error 0 to the callback, switches to local mode
                        // and the configured local voice and sends the stop notification; any
                        // other tag resumes playback.
                        APP.showDialog_custom(getString(R.string.play_tts), getString(R.string.tts_dlg_offline_message), R.array.alert_btn_tip_offline_tts, new IDefaultFooterListener() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onEvent(int tag, Object obj) {
                                if (tag == 11) {
                                    if (callback != null) {
                                        callback.onError(0);
                                    }
                                    setTtsMode(0);
                                    setVoice(config.mTTSVoiceL);
                                    notifyCallbackStop();
                                } else {
                                    resumePlayback();
                                }
                            }
                        }, false, null);
                    }
                }
                // tg carries the source code and set the action code, for example 1 and 2 for the
                // next-media button.
                if (isRecord) {
                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    params.put("tg", String.valueOf(from));
                    params.put("set", String.valueOf(to));
                    BEvent.event("bkmu130401", params);
                }
            }
        };

        // The play and exit actions are prefixed with the package name; the media-button and
        // network actions are not.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torbedor.iReader.net.change");
        intentFilter.addAction(APP.getPackageName() + "com.torbedor.iReader.tts.play");
        intentFilter.addAction(APP.getPackageName() + "com.torbedor.iReader.tts.exit");
        intentFilter.addAction("com.torbedor.iReader.mediabutton.unpluged");
        intentFilter.addAction("com.torbedor.iReader.mediabutton.nextmedia");
        intentFilter.addAction("com.torbedor.iReader.mediabutton.prevmedia");
        intentFilter.addAction("com.torbedor.iReader.mediabutton.playmedia");

        // A registration failure is logged, leaving mediaReceiver assigned but not registered.
        try {
            context.registerReceiver(mediaReceiver, intentFilter);
        } catch (Throwable ex) {
            LOG.e(ex);
        }
    }

    @SuppressWarnings("deprecation")
    public final boolean initPlayer(PlatForm pf, Class<?> clazz) {
        // A null class returns false at once.
        if (clazz == null) {
            return false;
        }

        {
            // 初始化plugin
            try {
                // If newInstance throws, the assignment never happens and player keeps its earlier
                // value.
                player = (ITtsPlay) clazz.newInstance();
            } catch (InstantiationException e) {
                LOG.e(e);
                return false;
            } catch (IllegalAccessException e) {
                LOG.e(e);
                return false;
            }

            IPlug plugin = (IPlug) player;
            // When the platform has no app context, player is cleared and false is returned.
            if (pf.getAPPContext() == null) {
                // Needed because player was assigned above; leaving it set would make hasPlayer
                // and the playback methods treat an uninitialised plugin as live.
                player = null;
                return false;
            }

            //听书中关闭订阅更新提醒
            if (APP.mIsSubscribeNotifyRunning) {
                Util.clearSubscribeNotification(APP.getAppContext());
            }
            plugin.setPlatform(pf);

            // Layout marking is posted to the main handler, while the timing bookkeeping below
            // runs directly on the thread that calls the listener.
            player.setPlayProgressListener(new ITtsPlayProgressListener() {

                @Override
                public void onSpeakProgress(final TTSContent content, final float progress) {
                    if (content == null)
                        return;
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            TTSPosition pos = (TTSPosition) content.mPos;
                            if (pos != null && pos.acrossPage) {
                                LOG.E("LOG", "SpeakProgress:" + progress + "," + pos.acrossProgressS + "," + pos.acrossProgressE + ",hasAcrossPage"
                                        + pos.hasAcrossPage);
                                // The highlight moves to the sentence's span when progress lies in
                                // [acrossProgressS, acrossProgressE), and once when progress has
                                // passed acrossProgressE without a move. For S 0.4 and E 0.6,
                                // progress 0.5 moves it on every call, while 0.7 moves it only if
                                // no earlier call did.
                                if ((progress >= pos.acrossProgressS && progress < pos.acrossProgressE)
                                        || (progress >= pos.acrossProgressE && pos.hasAcrossPage == false)) {
                                    LOG.E("LOG", "goto--------");
                                    pos.hasAcrossPage = true;
                                    layout.clrTTSMark();
                                    layout.addTTSMark(pos.positionStart, pos.positionEnd, false);
                                }
                            }
                        }
                    });

                    // The first callback after a reset only stamps the time; later callbacks act
                    // only after at least 60000 ms, so at most one tick per minute is posted.
                    if (lastProgressTime <= 0) {
                        lastProgressTime = SystemClock.uptimeMillis();
                        return;
                    }
                    long tm = SystemClock.uptimeMillis() - lastProgressTime;
                    if (tm < millisPerMinute)
                        return;
                    lastProgressTime = SystemClock.uptimeMillis();
                    // Example: timerMinutes 30 and counted intervals of 61000 and 62000 ms give
                    // listenDuration 123000, and 123000 / 60000 = 2 whole minutes, so
                    // remainingTime becomes 28. Without a timer remainingTime is left as is.
                    if (timerMinutes > 0) {
                        listenDuration += tm;
                        remainingTime = timerMinutes - (int) (listenDuration / millisPerMinute);
                    }
                    // onTimerTick is posted even without a timer, so the two-hour check still
                    // runs.
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onTimerTick();
                        }
                    });
                }
            });

            // Called after setPlatform and the progress listener are in place; TtsPlayListener
            // receives this controller.
            player.init(new TtsPlayListener(this));
        }
        return true;
    }

    /**
     * True only for the marker; null gives false.
     */
    public boolean isAutoVoice(String voiceId) {
        return voiceId != null && voiceId.equals("##_##_##");
    }

    /**
     * The marker always counts as known. Mode 0 checks the local ids and any other value the
     * online ids.
     */
    public final boolean isKnownVoice(int m, String voice) {
        if (voice != null && voice.equals("##_##_##"))
            return true;
        String[] voices = onlineVoiceIds;
        if (m == 0)
            voices = localVoiceIds;
        for (int i = 0; i < voices.length; i++) {
            if (voices[i].equals(voice))
                return true;
        }
        return false;
    }

    /**
     * True when any online id starts with v_; false when the online list is null or empty.
     */
    public boolean hasPremiumVoice() {
        String[] voiceIds = onlineVoiceIds;
        if (voiceIds == null || voiceIds.length <= 0)
            return false;
        for (String voiceId : voiceIds) {
            if (voiceId.startsWith("v_"))
                return true;
        }
        return false;
    }

    public boolean isPremiumVoice(String voiceId) {
        return voiceId != null && voiceId.startsWith("v_");
    }

    /**
     * 将声音id拼接为 [id][id] 形式（男声 女声）
     *
     * @param voices
     * @return
     */
    public final String joinVoiceIds(List<String> voices) {
        // Example: a list of a and b gives [a][b]; a null or empty list gives null rather than an
        // empty string.
        if (voices == null || voices.size() <= 0)
            return null;

        StringBuilder stringBuilder = new StringBuilder();
        for (String voice : voices) {
            stringBuilder.append("[" + voice + "]");
        }
        return stringBuilder.toString();
    }

    /**
     * Forwards to the callback's onResume; used after teardown and after switching to local mode.
     */
    public final void notifyCallbackStop() {
        if (callback == null)
            return;
        callback.onResume();
    }

    /**
     * A permanent loss stops and releases the player; transient losses, including ones that allow
     * ducking, pause only playing audio and mark it as paused by focus; a regain resumes only such
     * a pause, so a pause made by the user stays.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (player != null) {
                    stopPlayback(BID.TTSStopBy.audioFoucs, true);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isInStatus(TTSStatus.Play)) {
                    pausedByFocus = true;
                    player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resume playback
                if (isInStatus(TTSStatus.Pause) && pausedByFocus) {
                    pausedByFocus = false;
                    player.resume();
                }
                break;
        }
    }

    // 每60秒回调onTimerTick
    public final void onTimerTick() {
        // With a timer running and no minutes left, playing audio is stopped and recorded as
        // timeout; paused audio is not stopped here.
        if (isInStatus(TTSStatus.Play) && timerMinutes > 0 && remainingTime <= 0) {
            stopPlayback(BID.TTSStopBy.timeout, true);
            return;
        }

        // The callback sees remainingTime on every tick, including -1 when no timer was ever set.
        if (callback != null) {
            callback.onProgress(remainingTime);
        }

        if (!isInStatus(TTSStatus.Play))
            return;

        // Only playing audio that has run more than 7,200,000 ms since sessionStart is paused, and
        // the user is then asked whether to continue.
        if (SystemClock.uptimeMillis() - sessionStart <= maxPlayMillis)
            return;

        player.pause();

        APP.showDialog_custom(getString(R.string.tanks_tip), getString(R.string.tts_dlg_restmind_message), R.array.alert_btn_tip_exit_tts, new IDefaultFooterListener() {
            @Override
            public void onEvent(int tag, Object obj) {
                if (tag == 1) {
                    return;
                }

                // Tag 1 leaves playback paused; tag 11 resets sessionStart and resumes for another
                // two hours; any other tag, or a player released meanwhile, stops with the dialog
                // type.
                boolean resume = (tag == 11);

                if (resume && player != null) {
                    sessionStart = SystemClock.uptimeMillis();
                    player.resume();
                } else {
                    stopPlayback(BID.TTSStopBy.dlg, true);
                }
            }
        },false,null);
    }

    public void pausePlayback() {
        // Zeroing lastProgressTime keeps the paused time out of the sleep timer once progress
        // resumes.
        lastProgressTime = 0;
        if (player != null)
            player.pause();
    }

    public void resetSessionStart() {
        // Only resets while a player exists.
        if (player != null)
            sessionStart = SystemClock.uptimeMillis();
    }

    public void resumePlayback() {
        if (player != null)
            player.resume();
    }

    public void setLayout(LayoutCore layout) {
        this.layout = layout;
    }

    public void setUserPaused(boolean pause) {
        // Ignored without a player.
        if (player == null)
            return;
        this.userPaused = pause;
    }

    public void setNotifyEnabled(boolean enable) {
        if (player == null)
            return;
        this.notifyEnabled = enable;
    }

    public void setCallback(TtsStatusListener cb) {
        this.callback = cb;
    }

    /**
     * Forwards to the callback's onPause.
     */
    public final void notifyCallbackDone() {
        if (callback == null)
            return;
        callback.onPause();
    }

    public void cancelPlayback(boolean cancel) {
        if (player != null)
            player.cancel(cancel);
    }

    public final String getString(int resId) {
        return APP.getString(resId);
    }

    public String getFemaleVoice() {
        return femaleVoice;
    }

    public String[] getLocalVoiceIds() {
        return localVoiceIds;
    }

    public String[] getLocalVoiceNames() {
        return localVoiceNames;
    }

    public String getMaleVoice() {
        return maleVoice;
    }

    public String[] getOnlineVoiceIds() {
        return onlineVoiceIds;
    }

    public String[] getOnlineVoiceNames() {
        return onlineVoiceNames;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    /**
     * Builds a fresh installer on each call instead of reusing platform.
     */
    public boolean isPluginInstalled() {
        PluginInstaller pluginCP = new PluginInstaller("plugin_tts");
        return pluginCP.isInstall(0, false);
    }

    /**
     * Active means a player in Play or Pause status; any other status, or no player, is inactive.
     */
    public boolean isActive() {
        return (player != null) && (player.getStatus() == TTSStatus.Play || player.getStatus() == TTSStatus.Pause);
    }

    /**
     * False without a player, even when asked about a status such as Uninit.
     */
    public boolean isInStatus(TTSStatus status) {
        return (player != null && status == player.getStatus());
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public void nextSentence() {
        if (player != null) {
            player.nextSentence();
        }
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void previousSentence() {
        if (player != null) {
            player.preSentence();
        }
    }

    /**
     * Replaces whatever the player holds: it is cancelled first, then sentences from the layout
     * starting at index are pushed and playback starts. Null entries and entries with empty text
     * are dropped; if nothing remains, the player stays cancelled and nothing plays.
     */
    public void playContent(JNIMessageStrs content, int index, int type) {
        if (player == null) {
            return;
        }
        if (layout == null) {
            return;
        }

        player.cancel(true);

        ZLError error = new ZLError();
        // content.str1 and index go to the layout; one sentence is requested when index equals the
        // pre direction ordinal, otherwise contentCount.
        JNIPositionContent[] content1 = layout.getTTSContent(content.str1, index,
                index == LoadDirction.pre.ordinal() ? 1 : contentCount);
        if (content1 == null)
            return;
        List<TTSContent> ttsContents = new ArrayList<TTSContent>();
        for (int i = 0; i < content1.length; i++) {
            JNIPositionContent jniPosition = content1[i];
            if (null == jniPosition) {
                continue;
            }
            if (!TextUtils.isEmpty(jniPosition.content)) {
                // Each sentence keeps its start and end positions, which the progress listener
                // uses to mark it in the layout.
                TTSPosition pos = new TTSPosition(content1[i].posStart, content1[i].posEnd);
                ttsContents.add(new TTSContent(pos, content1[i].content));
            }
        }
        if (ttsContents.isEmpty()) {
            return;
        }
        // 处理内容
        player.pushContent(ttsContents);
        player.play();
    }

    // Accessors for the tasks and the listener of this package.
    static LayoutCore getLayout(TtsController c) { return c.layout; }
    static ITtsPlay getPlayer(TtsController c) { return c.player; }
    static TtsStatusListener getCallback(TtsController c) { return c.callback; }
    static Context getContext(TtsController c) { return c.context; }
    static BaseBook getHost(TtsController c) { return c.host; }
    static AudioManager getAudioManager(TtsController c) { return c.audioManager; }
    static ComponentName getMediaButtonComponent(TtsController c) { return c.mediaButtonComponent; }
    /**
     * Lets package code start a new two-hour span.
     */
    static void setSessionStart(TtsController c, long time) { c.sessionStart = time; }
    static void showNotificationOf(TtsController c) { c.showNotification(); }
    static String[] getLocalVoiceIds(TtsController c) { return c.localVoiceIds; }
    static String[] getOnlineVoiceIds(TtsController c) { return c.onlineVoiceIds; }
    static String[] getLocalVoiceNames(TtsController c) { return c.localVoiceNames; }
    static String[] getOnlineVoiceNames(TtsController c) { return c.onlineVoiceNames; }
    /**
     * Sets the bit mask that gates the player setters; until set it is 0 and those calls do
     * nothing.
     */
    static void setCapabilities(TtsController c, int capabilities) { c.capabilities = capabilities; }
    /**
     * Each id array must stay index-aligned with its name array for findVoiceName and
     * getVoiceName.
     */
    static void setLocalVoiceIds(TtsController c, String[] ids) { c.localVoiceIds = ids; }
    static void setOnlineVoiceIds(TtsController c, String[] ids) { c.onlineVoiceIds = ids; }
    static void setLocalVoiceNames(TtsController c, String[] names) { c.localVoiceNames = names; }
    static void setOnlineVoiceNames(TtsController c, String[] names) { c.onlineVoiceNames = names; }
    static void loadVoicesOf(TtsController c) { c.loadPluginVoices(); }
    static void applyConfig(TtsController c, Config_Read config) { c.validateVoices(config); }
    static void stopAndReleaseOf(TtsController c, BID.TTSStopBy type) { c.stopAndRelease(type); }
    static boolean isNotifyEnabled(TtsController c) { return c.notifyEnabled; }
    static boolean isUserPaused(TtsController c) { return c.userPaused; }
    static void notifyCallbackDoneOf(TtsController c) { c.notifyCallbackDone(); }
    static void notifyCallbackStopOf(TtsController c) { c.notifyCallbackStop(); }
    /**
     * Only these accessors read or write currentContent in this class.
     */
    static TTSContent getCurrentContent(TtsController c) { return c.currentContent; }
    static void setCurrentContent(TtsController c, TTSContent content) { c.currentContent = content; }

}
