/*
 * Runs audio chapter playback through one shared controller. play() matches a ChapterBean against
 * the playlist, restores saved progress, then either seeks the loaded source, asks ClubFeeHelper
 * for play info, or plays a local file or URL through MediaPlayerController. Player events arrive
 * through mMediaPlayerCallback and are passed to a weighted TreeSet of PlayTaskListener objects,
 * while mPlayState and mPlayTasker hold the state these paths share. DRM failures go through
 * handlePlayError and requestTokenOrReportError, which either requests a new token, resyncs time
 * on code 406, or reports a repeated failure. The constructor throws unless it runs on the main
 * looper thread, and the static instance is built at class initialization, so the class must first
 * be touched on the main thread.
 */
package com.torbedor.iReader.voice.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.module.proxy.BookStoreProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.OldPlayTask;
import com.torbedor.iReader.voice.exception.DrmException;
import com.torbedor.net.HttpChannel;
import com.torbedor.report.report.ReportField;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import app.audio.AlbumDownloadManager;
import audioplay.PlayConstants;
import app.bookshelf.BookshelfSyncManager;
import app.jalmefen.AccountInfo;
import drm.DrmCallback;
import app.fee.ClubFeeHelper;
import app.fee.UrlParamBuilder;
import mine.MineUrls;
import app.bookshelf.folder.BaseTaskListener;
import app.bookshelf.folder.MediaPlayerController;
import app.bookshelf.folder.NotificationTaskListener;
import app.bookshelf.folder.PlayProgressSaver;
import app.bookshelf.folder.PlayTaskListener;
import app.bookshelf.folder.PlayerCallback;
import app.bookshelf.folder.WeightComparator;
import app.report.ReportHelper;
import app.util2.StringUtil;

import org.json.JSONObject;

/**
 * 控制播放器加载，切换，暂停操作
 */
public class ClubPlayerController implements IPlayerController {
    /**
     * Guide type codes accepted by playGuideVoice. Each one maps there to a single bundled asset
     * URL; any other value plays nothing.
     */
    public static final int TYPE_GUIDE_AUDITION_END = 1;
    public static final int TYPE_GUIDE_PLAY_LIST_END = 2;
    public static final int TYPE_GUIDE_CLUB_END = 3;
    public static final int TYPE_GUIDE_FREE_END = 4;

    /**
     * Sentinel values for ChapterBean.percent. PLAY_LAST_PERCENT makes play() derive the start
     * point from saved progress; PLAY_START_PERCENT is the default it falls back to when no
     * matching progress exists.
     */
    public static final int PLAY_LAST_PERCENT = -1;
    public static final int PLAY_START_PERCENT = 0;

    /**
     * Last state value published to listeners. notifyPlayState writes it, cancelPlayback sets 0,
     * cancelAndPause sets 4 and onLoadFeeTasker sets 5; getPlayState returns it without asking the
     * player.
     */
    public int mPlayState;
    /**
     * Holds a key of the form bookId_chapterId_play. play() resets it to null, and
     * requestTokenOrReportError compares it with the current chapter's key to tell a repeated
     * failure from a first one.
     */
    public String mLastRequestKey;
    /**
     * Main-looper handler whose PlayHandlerCallback reacts to message 412. It is also used to post
     * reloadMediaSource and the account-change stop back onto the main thread.
     */
    public Handler mHandler;
    public MediaPlayerController mMediaPlayer;
    /**
     * The chapter currently loaded, and null until the first play(). play() assigns it either the
     * entry matched by findChapterInPlaylist or the tasker it just appended to mPlaylist, so
     * progress written to it is shared with that entry.
     */
    public ChapterBean mPlayTasker;
    /**
     * Ordered chapters used for next and previous lookup. setPlaylist replaces the reference with
     * an unchecked cast, play() creates the list lazily and appends any chapter it does not
     * already contain.
     */
    public List<ChapterBean> mPlaylist;
    /**
     * Set by the DRM dialog for status 3, so that its positive button logs a click and cancels
     * instead of retrying.
     */
    public boolean mFeeLoading;
    /**
     * Ids of the last chapter play() loaded. They persist after cancelPlayback and feed the token
     * request, error report and DRM dialog.
     */
    public int mChapterId, mBookId;
    /**
     * Stops play() from opening a second no-Wi-Fi dialog while one is open. The dialog callback
     * clears it.
     */
    public boolean mDialogIsShowing;
    /**
     * True after pause, stop or stopAudioLocal, and cleared by play(). toogle reads it to choose
     * between resuming mPlayTasker and pausing.
     */
    public boolean mPaused;
    /**
     * Chapter type of the latest play request. resolveQuality varies quality only for type 26, and
     * the DRM dialog reports type 27 under a different business tag.
     */
    public int mPlayType;
    public WifiManager.WifiLock mWifiLock;
    public String mMediaSource;
    /**
     * Album name passed to listeners. play() copies it onto a chapter that has no name, or takes
     * the chapter's name when it has one.
     */
    public String mBookName;
    /**
     * Listeners are ordered by WeightComparator. A TreeSet keeps only one of any elements its
     * comparator rates equal, so distinct weights matter for registration.
     */
    public TreeSet<PlayTaskListener> mPlayStateListeners = new TreeSet<>(new WeightComparator());
    public PowerManager.WakeLock mWakeLock;
    /**
     * While true, streaming on a network type other than 3 asks for confirmation first. Choosing
     * event 11 in either no-Wi-Fi dialog turns it off, and nothing in this class sets it back to
     * true.
     */
    public boolean mWifiCheckEnabled = true;
    /**
     * The constructor also registers this recorder as a listener, so it receives the same state
     * and progress events as the others.
     */
    public PlayProgressSaver mListenTimeRecorder;
    /**
     * While true, notifyPlayState updates mPlayState but informs no listener. play() sets it when
     * switching chapters and clears it once a load path is chosen; on the seek path it is already
     * false because the chapter did not change.
     */
    public boolean mSuppressStateNotify;
    /**
     * Sent as the type parameter of token requests. playLocalOrRemote refreshes it from the stored
     * asset, and requestTokenOrReportError resets it to "3" when it is empty.
     */
    public String mTokenType = "3";
    /**
     * Added to token requests only when it is not blank.
     */
    public String mVipCode = "";
    /**
     * Quality of the stored asset. resolveQuality returns it as its fallback.
     */
    public int mQuality;
    /**
     * Qualities already tried in the current play attempt. play() clears it, and resolveQuality
     * returns -1 when it holds more than two entries.
     */
    public Set<Integer> mErrorCodes;
    /**
     * Playback speed. The constructor loads it from SP_KEY_LISTEN_SPEED with a default of 1, and
     * setSpeed persists every change.
     */
    public float mSpeed = 0f;

    /**
     * Created eagerly at class initialization, so the constructor's main-thread check applies to
     * whichever thread first initializes this class.
     */
    public static ClubPlayerController sInstance = new ClubPlayerController();

    /**
     * Cap for mRecordedChapters. Once an add pushes the size past 2000, recordPlayedChapter
     * removes the oldest entry, so the list is back at 2000 after the call.
     */
    public final int mMaxRecordCount = 2000;
    /**
     * Keys of recorded chapters, stored either as user_book_chapter (type 1) or as book_chapter;
     * isChapterNotRecorded checks both forms. A copy-on-write list lets contains and iteration run
     * without locking while entries are added.
     */
    public CopyOnWriteArrayList<String> mRecordedChapters = new CopyOnWriteArrayList<>();

    public static ClubPlayerController getInstance() {
        return sInstance;
    }

    /**
     * Throws IllegalMonitorStateException unless called on the main thread. It registers the
     * progress saver and the notification listener, then the sleep-timer and account callbacks;
     * instance field initializers run before this body, so those callbacks are already non-null
     * here.
     */
    public ClubPlayerController() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalMonitorStateException("must invoke methods in main thread");
        }
        // mSpeed starts at 0, so the saved speed (default 1) is always loaded at this point.
        if (0 == mSpeed) {
            mSpeed = SPHelperTemp.getInstance().getFloat("SP_KEY_LISTEN_SPEED", 1f);
        }
        // The handler and the player are both created before any listener is added, and the
        // handler is bound to the main looper.
        mHandler = new Handler(Looper.getMainLooper(), new PlayHandlerCallback());
        mMediaPlayer = new MediaPlayerController(mMediaPlayerCallback);

        mListenTimeRecorder = new PlayProgressSaver();
        // 收听时长和进度由 PlayProgressSaver 类接管
        mPlayStateListeners.add(mListenTimeRecorder);
        // 通知栏由 NotificationTaskListener 类接管
        mPlayStateListeners.add(new NotificationTaskListener());

        // 添加定时退出监听
        SleepTimerManager.getInstance().addListener(mClockTimerCallback);
        Account.getInstance().addAccountChangeListener(mAccountChangeCallback);
    }

    /**
     * A listener whose weight is 1 gets a fresh id from WeightComparator.nextId before insertion.
     * The block holds the same monitor as the synchronized dispatch methods, so adding cannot
     * interleave with their iteration.
     */
    public void addPlayStateCallback(BaseTaskListener cb) {
        synchronized (ClubPlayerController.this) {
            if (cb.getWeight() == 1) {
                cb.setWeight(WeightComparator.nextId());
            }
            mPlayStateListeners.add(cb);
        }
    }

    /**
     * TreeSet.remove locates the listener through the comparator, so it finds it by weight under
     * the same lock.
     */
    public void removePlayStateCallback(BaseTaskListener cb) {
        synchronized (ClubPlayerController.this) {
            mPlayStateListeners.remove(cb);
        }

    }

    public int getmPlayStatus() {
        return mPlayState;
    }

    /**
     * Writes mPlayState directly; no listener is notified.
     */
    public void setmPlayStatus(int mPlayStatus) {
        this.mPlayState = mPlayStatus;
    }

    public List<ChapterBean> getPlaylist() {
        return mPlaylist;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes made by either side
     * are shared. mPlayTasker is not touched.
     */
    public void setPlaylist(List<? extends ChapterBean> playlist, String albumName) {
        mPlaylist = (List<ChapterBean>) playlist;
        mBookName = albumName;
    }

    @Override
    public void play(int bookId, int chapterId, int type) {
        // Same as the four-argument form, with no fee guide requested.
        play(bookId, chapterId, type, false);
    }

    /**
     * Builds a fresh ChapterBean marked PLAY_LAST_PERCENT. play(ChapterBean) then resumes from the
     * chapter's saved position or starts at 0, and it does nothing when this chapter is already
     * loaded and the player state is 3.
     */
    public void play(int bookId, int chapterId, int type, boolean isNeedFee) {
        ChapterBean curChapterBean = new ChapterBean();
        curChapterBean.mBookId = bookId;
        curChapterBean.mChapterId = chapterId;
        curChapterBean.mType = type;
        curChapterBean.percent = PLAY_LAST_PERCENT;
        curChapterBean.needPlayFeeGuide = isNeedFee;

        play(curChapterBean);
    }

    /**
     * Central entry point. It tells the book store to stop, refuses to start while a login or fee
     * page is in front, starts VoiceService in the foreground and resolves the start fraction. It
     * then merges the request into the playlist and picks one of three paths: seek in the loaded
     * source, fetch play info, or play the stored asset. When a playlist entry matches, the
     * request's flags are copied onto that entry, and the entry, not the passed object, becomes
     * mPlayTasker.
     */
    public void play(ChapterBean tasker) {
        notifyBookStoreStop();
        Activity activity = APP.getCurrActivity();
        if (activity != null) {
            Class cla = activity.getClass();
            // The check compares exact classes, so subclasses of these activities do not block
            // playback.
            if (cla == LoginActivity.class || cla == ActivityFee.class) {
                // 登录、付费页面时不主动播放
                return;
            }
        }

        // The start-foreground action goes out before any check below, including the early return
        // for an already playing chapter.
        aquirePlayerWifiLocker(APP.getAppContext());
        if (mPlaylist == null) {
            mPlaylist = new ArrayList<>();
        }

        if (mErrorCodes == null) {
            mErrorCodes = new HashSet<>();
        }
        // Each new play request starts with an empty set of tried qualities for resolveQuality.
        mErrorCodes.clear();

        this.mPlayType = tasker.mType;
        if (tasker.percent == PLAY_LAST_PERCENT) {
            // A resume request for the chapter already loaded is ignored while the player reports
            // state 3.
            if (isCurrentChapterOf(tasker.mBookId, tasker.mChapterId) && mMediaPlayer.getState() == 3) {
                return;
            }
            tasker.percent = PLAY_START_PERCENT;
            // getLastPlayTasker returns mPlayTasker for the same book, or otherwise progress read
            // from the database or the progress files.
            ChapterBean preC = getLastPlayTasker(tasker.mBookId);
            if (preC != null && preC.mChapterId == tasker.mChapterId) {
                // Resume from the saved position, shifted by seekBy, as a 0..1 fraction. The *100
                // and *0.01 cancel out. Example: position 30000, seekBy 5000, duration 100000
                // gives 35000 * 100 / 100000 * 0.01 = 0.35. A zero duration makes this Infinity or
                // NaN; NaN restarts at 0 and the clamp below catches the Infinity case.
                tasker.percent = (preC.mPosition + tasker.seekBy) * 100.0F / preC.mDuration * 0.01f;
                if (Float.isNaN(tasker.percent)) {
                    tasker.percent = 0;
                }
            }

            // A fraction of 1 or more means the saved point is at or past the end. It restarts at
            // 0 unless a seek offset was given, in which case it is held at 1. Example: position
            // 95000 plus seekBy 10000 over 100000 gives 1.05, which becomes 1.
            if (tasker.percent >= 1) {
                tasker.percent = tasker.seekBy != 0 ? 1 : 0;
            }
        }
        // exchanged is true when the request targets a different chapter. While it holds,
        // notifyPlayState stores state changes without passing them to listeners.
        boolean exchanged = !isCurrentChapterOf(tasker.mBookId, tasker.mChapterId);
        this.mSuppressStateNotify = exchanged;

        boolean notifyState = true;
        // When switching chapters from player state 4, 3 or 1, the old source is stopped and the
        // later pause is skipped; play mode 2 skips that pause as well.
        if (mMediaPlayer.getState() == 4 || mMediaPlayer.getState() == 3 || mMediaPlayer.getState() == 1) {
            if (exchanged) {
                mMediaPlayer.stop();
                notifyState = false;
            }
        }
        if (mMediaPlayer.getPlayMode() == 2) {
            notifyState = false;
        }
        // An existing entry is reused so its token, URL and duration survive, and only the request
        // flags are copied onto it. A chapter not yet in the list is appended at its end.
        ChapterBean oldTask = findChapterInPlaylist(tasker.mBookId, tasker.mChapterId);
        if (oldTask == null) {
            mPlaylist.add(tasker);
            oldTask = tasker;
        } else {
            oldTask.percent = tasker.percent;
            oldTask.checkNet = tasker.checkNet;
            oldTask.playFree = tasker.playFree;
            oldTask.needPlayFeeGuide = tasker.needPlayFeeGuide;
        }

        // 章节切换处理，弹出提示语
        if (mPlayTasker != null && mPlayTasker.mBookId == tasker.mBookId && mPlayTasker.mChapterId != tasker.mChapterId && mPlayTasker.isBuy == 1) {
            // When the previous chapter of the same book has isBuy 1, the move sets the guide
            // flag, which requestPlayInfo passes to requestFeeWithPlayer.
            oldTask.needPlayFeeGuide = true;
        }
        // The local path is recomputed every time from type, book and chapter; whether a file
        // exists there decides the branch below.
        oldTask.mFilePath = AlbumDownloadManager.getInstance().getPathProvider(oldTask.mType).getChapterFilePath(oldTask.mBookId + "", oldTask.mChapterId);

        // The book name flows both ways: a named chapter renames the controller, otherwise the
        // controller's name is copied onto the chapter.
        if (!TextUtils.isEmpty(oldTask.mBookName)) {
            mBookName = oldTask.mBookName;
        } else if (!TextUtils.isEmpty(mBookName)) {
            oldTask.mBookName = mBookName;
        }
        mPaused = false;
        mBookId = oldTask.mBookId;
        mChapterId = oldTask.mChapterId;
        mPlayTasker = oldTask;
        // Converts the fraction into a position in the unit of mDuration. Example: duration 200000
        // and percent 0.25 give 50000; a duration that is still 0 gives 0.
        mPlayTasker.mPosition = (int) (mPlayTasker.mDuration * mPlayTasker.percent);
        // Listeners learn of the chapter before any loading starts. mLastRequestKey is then
        // cleared, so the next token failure counts as a first attempt.
        onPlayTaskerLoaded(oldTask);
        mLastRequestKey = null;
        // Progress is saved together with the whole playlist right away, before playback is
        // confirmed.
        BookshelfSyncManager.getInstance().saveChapterProgress(mBookId, mPlayTasker.mType, mPlayTasker.mChapterId, mPlaylist);

        int playerState = mMediaPlayer.getState();
        float percent = oldTask.percent;
        // In play mode 1 with a preview length, the fraction of the full chapter is rescaled to a
        // fraction of the preview. Example: percent 0.1, duration 600000 and preAudioDuration
        // 120000 give 0.5.
        if (mMediaPlayer.getPlayMode() == 1 && oldTask.preAudioDuration != 0) {
            percent = oldTask.percent * oldTask.mDuration / oldTask.preAudioDuration;
        }
        // 如果传进来的章ID与当前播放器ID相同，只改变了播放的进度，那么就不重新加载播放器的数据源
        if (isCurrentChapterOf(oldTask.mBookId, oldTask.mChapterId)
                && percent <= 1 && (playerState == 3 || playerState == 4)
                && !mMediaPlayer.isPreparing()) {
            // A rescaled fraction above 1 fails the condition above, so such a request falls
            // through to the branches below instead of seeking.
            mMediaPlayer.seekTo(percent);
        } else if (!FILE.isExist(oldTask.mFilePath) && isChapterNotRecorded(oldTask.mBookId, oldTask.mChapterId)) {
            // With a network (type other than -1), the player is stopped only when a preview would
            // start at or past its preview length and play mode is not 2. With no network it is
            // stopped unconditionally.
            if (Device.getNetType() != -1) {
                if (mPlayTasker.isPreview && mPlayTasker.preAudioDuration > 0 && mPlayTasker.percent * mPlayTasker.mDuration >= mPlayTasker.preAudioDuration) {
                    if (mMediaPlayer.getPlayMode() != 2) {
                        mMediaPlayer.stop();
                    }
                }
            } else {
                mMediaPlayer.stop();
            }
            // The source is reset whichever way the branch above went, and notifications resume
            // before the fee request or dialog starts.
            mMediaPlayer.resetSource();
            this.mSuppressStateNotify = false;
            // Network type 3 skips the confirmation. Any other connected type asks first, unless
            // the check was turned off or a dialog is already showing.
            if (mWifiCheckEnabled && Device.getNetType() != -1 && Device.getNetType() != 3) {
                if (!mDialogIsShowing) {
                    APP.showDialog(APP.getString(R.string.play_tip),
                            APP.getString(R.string.no_wifi_tip),
                            new IDefaultFooterListener() {
                                @Override
                                public void onEvent(int eventCode, Object msg) {
                                    mDialogIsShowing = false;
                                    // Event 11 disables the check and requests play info with type
                                    // 7, using mPlayTasker as it stands when the button is
                                    // pressed. Event 1 and every other event cancel playback.
                                    if (eventCode == 1) {
                                        cancelPlayback(mPlayTasker.mBookId, mPlayTasker.mChapterId);
                                    } else if (eventCode == 11) {
                                        mWifiCheckEnabled = false;
                                        requestPlayInfo(mPlayTasker, mPlayTasker.percent, 7);

                                    } else {
                                        cancelPlayback(mPlayTasker.mBookId, mPlayTasker.mChapterId);
                                    }
                                }
                            }, null);
                    mDialogIsShowing = true;
                }
            } else {
                // Same request as the confirmed path: fee-helper type 7 at the chapter's fraction.
                requestPlayInfo(oldTask, oldTask.percent, 7);
            }
        } else {
            // Stored-asset path, taken when the file exists or the chapter was recorded. The
            // current source is paused unless the earlier stop or play mode 2 cleared notifyState.
            if (notifyState) {
                mMediaPlayer.pause();
            }
            this.mSuppressStateNotify = false;
            // Request type 1 is used for normal play and 2 when the chapter is marked playFree.
            // The type reaches the fee helper only if no token or source is found.
            int type = 1;
            if (oldTask.playFree) {
                type = 2;
            }
            // checkNet routes through the Wi-Fi confirmation, which only asks when no local file
            // exists.
            if (oldTask.checkNet) {
                playWithNetworkCheck(mPlayTasker, oldTask.percent, type);
            } else {
                playLocalOrRemote(mPlayTasker, oldTask.percent, type);
            }
        }

    }

    /**
     * 需要从服务器获取播放信息
     */
    public final void requestPlayInfo(final ChapterBean tasker, final float percent, final int type) {
        // onLoadFeeTasker runs through runOnMainThread; it sets state 5 and tells each listener
        // that a fee load started.
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onLoadFeeTasker(tasker);
            }
        });

        PlayCallback playCallback = new PlayCallback(this, tasker, type, percent);
        // The request carries mNextId, which findChapterInPlaylist fills from the following
        // playlist entry, and the needPlayFeeGuide flag. PlayCallback is built with the
        // controller, tasker, type and fraction.
        ClubFeeHelper.getInstance().requestFeeWithPlayer(tasker.mType, tasker.mBookId, tasker.mChapterId, "play", type, tasker.mNextId, playCallback, tasker.needPlayFeeGuide);
    }

    /**
     * Makes the recorder write out its pending listening time.
     */
    public void saveListenTime() {
        if (mListenTimeRecorder != null) {
            mListenTimeRecorder.flushListenTimer();
        }
    }

    public void setPlayerPauseDelay(int timeOut) {
        mMediaPlayer.setPauseDelay(timeOut);
    }

    /**
     * Fills a missing token and URL from the downloaded asset record and takes the asset's token
     * type, VIP code and quality for later token requests; when no asset exists those fields keep
     * their earlier values. Without a token it requests play info. With one it plays the local
     * file first, then the URL, and falls back to a request if neither exists.
     */
    public final void playLocalOrRemote(final ChapterBean chapterBean, float percent, int type) {
        AlbumAssetBean assetBean = AlbumDownloadManager.getInstance().getFileManager(chapterBean.mType).getAlbumAsset(chapterBean.mBookId, chapterBean.mChapterId);
        // Listeners get state 5 before any outcome, even when a local file then plays immediately.
        onLoadFeeTasker(chapterBean);
        if (assetBean != null) {
            mTokenType = assetBean.mTokenType;
            mVipCode = assetBean.mVipCode;
            mQuality = assetBean.mQuality;
            if (StringUtil.isBlank(chapterBean.mToken)) {
                chapterBean.mToken = assetBean.mToken;
            }

            if (StringUtil.isEmpty(chapterBean.mMediaUrl)) {
                chapterBean.mMediaUrl = assetBean.mUrl;
            }
        }
        if (StringUtil.isBlank(chapterBean.mToken)) {
            requestPlayInfo(chapterBean, percent, type);
            return;
        }

        if (FILE.isExist(chapterBean.mFilePath)) {
            // isBuy 1 on the chapter is what play() later checks to set the fee guide when moving
            // to another chapter of the same book.
            chapterBean.isBuy = 1;
            mMediaPlayer.playSource(chapterBean.mFilePath, chapterBean.mToken, percent);
        } else if (!StringUtil.isEmpty(chapterBean.mMediaUrl)) {
            chapterBean.isBuy = 1;
            mMediaPlayer.playSource(chapterBean.mMediaUrl, chapterBean.mToken, percent);
        } else {
            requestPlayInfo(chapterBean, percent, type);
        }
    }

    /**
     * Shows the no-Wi-Fi confirmation only when the chapter file is missing, the check is on, a
     * network exists and its type is not 3; otherwise it plays directly. The ids are captured
     * before the dialog, so a cancel targets the chapter requested here.
     */
    public final void playWithNetworkCheck(final ChapterBean tasker, final float percent, final int type) {
        final int bookId = tasker.mBookId;
        final int chapterId = tasker.mChapterId;
        final String path = AlbumDownloadManager.getInstance().getPathProvider(tasker.mType).getChapterFilePath(bookId + "", chapterId);
        if (!FILE.isExist(path) && mWifiCheckEnabled && (Device.getNetType() != -1) && (Device.getNetType() != 3)) {
            APP.showDialog(APP.getString(R.string.play_tip),
                    APP.getString(R.string.no_wifi_tip),
                    new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int eventCode, Object msg) {
                            if (eventCode == 1) {
                                cancelPlayback(bookId, chapterId);
                            } else if (eventCode == 11) {
                                mWifiCheckEnabled = false;
                                playLocalOrRemote(tasker, percent, type);
                            } else {
                                cancelPlayback(bookId, chapterId);
                            }
                        }
                    }, null);
        } else {
            playLocalOrRemote(tasker, percent, type);
        }
    }

    /**
     * 在播放列表中查找章节，找到时记录其下一章ID
     */
    public final ChapterBean findChapterInPlaylist(int bookId, int chapterId) {
        // Without a playlist nothing matches, not even mPlayTasker.
        if (mPlaylist == null) {
            return null;
        }
        // The current chapter short-circuits the scan, so its mNextId is not refreshed here.
        if (mPlayTasker != null && bookId == mPlayTasker.mBookId && chapterId == mPlayTasker.mChapterId) {
            return mPlayTasker;
        }
        ChapterBean playInfo = null;
        for (int i = 0; i < mPlaylist.size(); i++) {
            ChapterBean tmp = mPlaylist.get(i);
            if (bookId == tmp.mBookId && chapterId == tmp.mChapterId) {
                playInfo = tmp;
                // As a side effect, the match's mNextId becomes the id of the following entry; the
                // last entry keeps whatever mNextId it had. Only the first match by book and
                // chapter is used.
                if (i + 1 < mPlaylist.size()) {
                    tmp.mNextId = mPlaylist.get(i + 1).mChapterId;
                }
                break;
            }
        }
        return playInfo;
    }

    /**
     * 计算重新请求播放凭证时使用的音质，返回负数表示不再请求
     */
    public final int resolveQuality(ZLError error) {
        int quality = 0;
        // Only play type 26 varies quality; every other type requests quality 0.
        if (26 != mPlayType) {
            return 0;
        }
        // Without an error it returns -1 once more than two qualities are recorded. Otherwise it
        // asks for 1 when the stored quality is 0 and for 0 in any other case, and records the
        // choice. Example: mQuality 0 yields 1; mQuality 1 yields 0.
        if (error == null) {
            if (mErrorCodes.size() > 2) {
                return -1;
            }
            if (mQuality == 0) {
                quality = 1;
            }
            mErrorCodes.add(quality);
            return quality;
        }
        // With an error but no local file, the stored quality is reused.
        if (!FILE.isExist(mPlayTasker.mFilePath)) {
            return mQuality;
        }
        // Reads up to 10240 bytes of info from the local file through the native aac helper,
        // parses them as JSON and returns the quality field, which is 0 when absent. Any
        // exception, including one from a negative length, falls back to mQuality.
        byte[] buffer = new byte[10240];
        try {
            int length = aac.getAacInfo(mPlayTasker.mFilePath, buffer, 10240);
            byte[] info = new byte[length];
            System.arraycopy(buffer, 0, info, 0, length);
            return new JSONObject(new String(info)).optInt("quality");
        } catch (Exception e) {
            LOG.e(e);
            return mQuality;
        }
    }

    /**
     * Marks the controller paused. With no loaded chapter it cancels playback; otherwise it pauses
     * the player. Only the VoiceService locks are released, and the service is not taken out of
     * the foreground.
     */
    @Override
    public void pause() {
        mPaused = true;
        if (mPlayTasker == null) {
            cancelPlayback(mBookId, mChapterId);
        } else {
            mMediaPlayer.pause();
        }
        releasePlayerWakeLockerOnly();
    }

    /**
     * Sets mPaused even when it returns early. Only when the published state is 3 does it stop the
     * player and take VoiceService out of the foreground; any Throwable from those calls is logged
     * and swallowed.
     */
    public void stopAudioLocal() {
        mPaused = true;
        if (getPlayState() != 3) {
            return;
        }
        try {
            mMediaPlayer.stop();
            releasePlayerWakeLocker();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LOG.e(throwable);
        }

    }

    /**
     * Unlike pause, this always sends the stop-foreground action. It cancels instead of stopping
     * when nothing is loaded or the book's state is 0.
     */
    @Override
    public void stop() {
        mPaused = true;
        int playState = getPlayState(mBookId);
        if (mPlayTasker == null || playState == 0) {
            cancelPlayback(mBookId, mChapterId);
        } else {
            mMediaPlayer.stop();
        }
        releasePlayerWakeLocker();
    }

    /**
     * Returns 0 unless the given chapter is the loaded one, and otherwise the last published
     * state.
     */
    public int getPlayState(int bookId, int chapterId) {
        if (mPlayTasker == null || mPlayTasker.mBookId != bookId || mPlayTasker.mChapterId != chapterId) {
            return 0;
        }

        return getPlayState();
    }

    @Override
    public int getPlayState() {
        return mPlayState;
    }

    /**
     * Returns -2 when the playlist is missing or empty, -1 when no chapter is loaded and 0 after
     * starting the next entry. At the end of the list it returns 2 when the last entry has isEnd
     * 1, and 1 otherwise.
     */
    public int playNext() {
        if (mPlaylist == null || mPlaylist.isEmpty()) {
            return -2;
        }
        if (mPlayTasker == null) {
            return -1;
        }

        int nextChapter = mPlayTasker.mChapterId;
        int noError = 0;
        ChapterBean nextChapterBean = getNextTasker(nextChapter);
        if (nextChapterBean != null) {
            // The three-argument play resumes the next chapter from its saved position, and the
            // entry is then passed to PlayProgressSaver.
            play(nextChapterBean.mBookId, nextChapterBean.mChapterId, nextChapterBean.mType);
            PlayProgressSaver.saveChapterProgress(nextChapterBean);
        } else {
            releasePlayerWakeLocker();
            ChapterBean chapterBean = mPlaylist.get(mPlaylist.size() - 1);
            if (chapterBean != null && chapterBean.isEnd == 1) {
                // type 2最后一章 1阶段性的没更新
                noError = 2;
            } else {
                noError = 1;
            }
        }
        return noError;
    }

    /**
     * Returns -2 and -1 under the same conditions as playNext, 0 after starting the previous
     * entry, and 1 when getPreTasker finds none, which happens when the current chapter is the
     * first entry.
     */
    public int playPre() {
        if (mPlaylist == null || mPlaylist.isEmpty()) {
            return -2;
        }
        if (mPlayTasker == null) {
            return -1;
        }

        ChapterBean preChapterBean = getPreTasker();

        int noError = 0;
        if (preChapterBean != null) {
            play(preChapterBean.mBookId, preChapterBean.mChapterId, preChapterBean.mType);
            PlayProgressSaver.saveChapterProgress(preChapterBean);
        } else {
            releasePlayerWakeLocker();
            noError = 1;
        }
        return noError;
    }

    /**
     * With nothing loaded it plays the tasker, where seekBy only counts if the tasker's percent is
     * PLAY_LAST_PERCENT. Otherwise the offset goes straight to the player.
     */
    public void seekBy(ChapterBean tasker) {
        if (mPlayTasker == null) {
            play(tasker);
        } else {
            mMediaPlayer.seekBy(tasker.seekBy);
        }
    }

    /**
     * Empties the playlist only when the loaded chapter belongs to this book and type; mPlayTasker
     * itself stays loaded.
     */
    public void clear(int type, int bookId) {
        if (mPlayTasker != null && mPlayTasker.mBookId == bookId && mPlayTasker.mType == type) {
            mPlaylist.clear();
        }
    }

    /**
     * Does nothing when no chapter is loaded. Resuming hands mPlayTasker back to play(), where,
     * being the current chapter, it may take the seek path instead of a reload.
     */
    public void toogle() {
        if (mPlayTasker == null) {
            return;
        }
        if (mPaused) {
            play(mPlayTasker);
        } else {
            pause();
        }
    }

    /**
     * True only for the loaded chapter while the published state is 3.
     */
    public boolean isPlaying(int bookId, int chapterId) {
        if (mPlayTasker == null) {
            return false;
        }
        if (mPlayTasker.mBookId == bookId && mPlayTasker.mChapterId == chapterId && getPlayState() == 3) {
            return true;
        }
        return false;
    }

    /**
     * Compares against the loaded chapter's book and chapter ids, and returns false when nothing
     * is loaded.
     */
    public final boolean isCurrentChapterOf(int tasker, int chapterId) {
        return mPlayTasker != null && mPlayTasker.mBookId == tasker && mPlayTasker.mChapterId == chapterId;
    }

    /**
     * Applies the speed to the player and persists it under SP_KEY_LISTEN_SPEED, the key the
     * constructor reads.
     */
    public void setSpeed(float speed) {
        this.mSpeed = speed;
        mMediaPlayer.setSpeed(speed);
        SPHelperTemp.getInstance().seFloat("SP_KEY_LISTEN_SPEED", mSpeed);
    }

    public float getSpeed() {
        return mSpeed;
    }

    @Override
    public ChapterBean getCurPlayTasker() {
        return mPlayTasker;
    }

    public int getDataSourceType() {
        return mMediaPlayer.getDataSourceType();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 播放队列内操作
    ///////////////////////////////////////////////////////////////////////////
    public ChapterBean getNextTasker(int currentId) {
        // Returns the entry after the first one whose chapter id matches, or null when there is no
        // match or the match is last. Book ids are not compared.
        if (mPlaylist == null) {
            return null;
        }
        boolean isGet = false;
        for (ChapterBean nextChapterBean : mPlaylist) {
            if (isGet) {
                return nextChapterBean;
            }
            if (nextChapterBean.mChapterId == currentId) {
                isGet = true;
            }
        }
        return null;
    }

    public ChapterBean getPreTasker() {
        // Walks the list until the current chapter id and returns the entry seen just before it.
        // It returns null when the current chapter is first, and the last entry when the id is
        // absent, since the loop then runs to the end.
        if (mPlaylist != null && mPlayTasker != null) {
            ChapterBean currentTasker = null;
            int currentPosition = mPlayTasker.mChapterId;
            for (ChapterBean chapterBean : mPlaylist) {
                if (chapterBean.mChapterId == currentPosition) {
                    break;
                }
                currentTasker = chapterBean;
            }
            return currentTasker;
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 播放状态回调分发
    ///////////////////////////////////////////////////////////////////////////
    public final synchronized void onPlayTaskerLoaded(ChapterBean info) {
        // The fee helper learns which chapter is playing before any listener is told.
        ClubFeeHelper.getInstance().setPlayingKey(info.mBookId, info.mChapterId);
        // When info equals the loaded chapter, its position and duration are copied from it; from
        // play(), info is mPlayTasker itself.
        if (mPlayTasker != null && mPlayTasker.equals(info)) {
            info.mPosition = mPlayTasker.mPosition;
            info.mDuration = mPlayTasker.mDuration;
        }
        Iterator iterator = mPlayStateListeners.iterator();
        while (iterator.hasNext()) {
            ((PlayTaskListener) iterator.next()).loadPlayTaskerFinish(info, mBookName);
        }
    }

    /**
     * 直接停止播放
     */
    public final synchronized void cancelPlayback(int bookId, int chapterId) {
        // Sets state 0 without touching the player. Every listener then cancels the chapter and,
        // when a chapter is loaded, receives state 0 for it.
        mPlayState = 0;
        Iterator iterator = mPlayStateListeners.iterator();
        while (iterator.hasNext()) {
            PlayTaskListener playTaskListener = (PlayTaskListener) iterator.next();
            playTaskListener.cancel(bookId, chapterId);
            if (mPlayTasker != null) {
                playTaskListener.onPlayerStateChanged(mPlayTasker, mBookName, mPlayState);
            }
        }
    }

    /**
     * 取消播放并置为暂停状态
     */
    public final synchronized void cancelAndPause(int bookId, int chapterId) {
        // Same dispatch as cancelPlayback but publishes state 4; onCompletion uses it after a
        // preview ends.
        mPlayState = 4;
        Iterator iterator = mPlayStateListeners.iterator();
        while (iterator.hasNext()) {
            PlayTaskListener playTaskListener = (PlayTaskListener) iterator.next();
            playTaskListener.cancel(bookId, chapterId);
            if (mPlayTasker != null) {
                playTaskListener.onPlayerStateChanged(mPlayTasker, mBookName, mPlayState);
            }
        }
    }

    public synchronized void onLoadFeeTasker(ChapterBean info) {
        PlayConstants.parseTime("onLoadFeeTasker");
        // State 5 is published during the fee load. The state callback carries mPlayTasker rather
        // than info, and is sent only while mMediaPlayer is non-null.
        mPlayState = 5;
        Iterator iterator = mPlayStateListeners.iterator();
        while (iterator.hasNext()) {
            PlayTaskListener listener = (PlayTaskListener) iterator.next();
            listener.loadFeeTasker(info);
            if (mMediaPlayer != null) {
                listener.onPlayerStateChanged(mPlayTasker, mBookName, mPlayState);
            }
        }
    }

    public synchronized void onLoadFeeTaskerFinish(ChapterBean info) {
        // Only forwards the finished fee load; mPlayState is left as it was.
        PlayConstants.parseTime("onLoadFeeTaskerFinish");
        Iterator iterator = mPlayStateListeners.iterator();
        while (iterator.hasNext()) {
            PlayTaskListener playTaskListener = (PlayTaskListener) iterator.next();
            playTaskListener.loadFeeTaskerFinish(info);
        }
    }

    public final synchronized void handlePlayError(int bookId, int chapterId, Exception e) {
        // State 0 is set first. A DRM error carrying a ZLError goes to requestTokenOrReportError;
        // when that returns true, listeners are not told of the error and the service stays in the
        // foreground.
        mPlayState = 0;
        if (e instanceof DrmException && ((DrmException) e).getError() != null) {
            ZLError error = ((DrmException) e).getError().mZLError;
            if (requestTokenOrReportError(error)) {
                return;
            }
        }
        Iterator iterator = mPlayStateListeners.iterator();
        while (iterator.hasNext()) {
            ((PlayTaskListener) iterator.next()).onMediaError(bookId, chapterId, e);
        }
        releasePlayerWakeLocker();
    }

    /**
     * 更新播放状态，未切换章节时通知监听者
     */
    public final synchronized void notifyPlayState(int state) {

        // In play mode 2 the stored state is forced to 4, yet listeners still receive the raw
        // state. While suppressed, only the stored state changes.
        if (mMediaPlayer.getPlayMode() == 2) {
            mPlayState = 4;
        } else {
            mPlayState = state;
        }
        if (mSuppressStateNotify) {
            return;
        }
        Iterator iterator = mPlayStateListeners.iterator();
        while (iterator.hasNext()) {
            PlayTaskListener playTaskListener = (PlayTaskListener) iterator.next();
            playTaskListener.onPlayerStateChanged(mPlayTasker, mBookName, state);
        }
    }

    /**
     * 让 VoiceService 进入前台
     */
    public synchronized void aquirePlayerWifiLocker(Context context) {
        // Sends the start-foreground action to VoiceService through startService, using the
        // application context.
        Intent intent = new Intent(APP.getAppContext(), VoiceService.class);
        intent.setAction("com.torbedor.ireader.voice.startforground");
        APP.getAppContext().startService(intent);
    }

    /**
     * 让 VoiceService 退出前台
     */
    public synchronized void releasePlayerWakeLocker() {
        // Sends the stop-foreground action the same way; the service does the work.
        Intent intent = new Intent(APP.getAppContext(), VoiceService.class);
        intent.setAction("com.torbedor.ireader.voice.stopforground");
        APP.getAppContext().startService(intent);
    }

    /**
     * 只释放 VoiceService 持有的锁
     */
    public synchronized void releasePlayerWakeLockerOnly() {
        // Sends the releaselock action, which unlike releasePlayerWakeLocker leaves the foreground
        // state alone.
        Intent intent = new Intent(APP.getAppContext(), VoiceService.class);
        intent.setAction("com.torbedor.ireader.voice.releaselock");
        APP.getAppContext().startService(intent);

    }

    /**
     * Listening seconds taken from the recorder, or 0 when there is no recorder.
     */
    public long getUnsavedListenTime() {
        if (mListenTimeRecorder != null) {
            return mListenTimeRecorder.getListenSeconds();
        }
        return 0;
    }

    /**
     * 同一章节再次失败时上报错误；时间校验失败(406)时同步时间后重新加载；否则重新请求播放凭证
     */
    public boolean requestTokenOrReportError(ZLError error) {
        // A failure counts as a retry when mLastRequestKey already equals this key, for example
        // 12_34_play. A retry reports OPEN_BOOK with scene_reason 3 under a daily limit, adds the
        // error code and text when present, and deletes the stored token file.
        String key = mBookId + "_" + mChapterId + "_play";
        boolean retry = mLastRequestKey != null && mLastRequestKey.equals(key);
        if (retry) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("book_id", String.valueOf(mBookId));
            params.put("chapter_id", String.valueOf(mChapterId));
            params.put("res_type", "bookClub");
            if (error != null) {
                params.put("scene_reason_code", String.valueOf(error.code));
                params.put("error_msg", error.toString());
            }
            params.put("scene_reason", String.valueOf(3));

            ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, params);
            FILE.delete(AlbumDownloadManager.getInstance().getPathProvider(mPlayType).getTokenPath(mBookId + "", mChapterId));
        } else if (error != null && error.code == 406) {
            final DRMHelper validator = new DRMHelper();
            validator.setCallback(new DrmCallback() {

                @Override
                public void onComplete(String timestamp) {
                    core.setMemTime(timestamp);
                    aac.setMemTime(timestamp);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            reloadMediaSource();
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    aac.setPhoneCurtTime(System.currentTimeMillis() / 1000);
                }
            });
            validator.requestTimeStamp();
        } else {
            // Otherwise it posts a token request at the quality from resolveQuality, with
            // TokenCallback given the key and quality; a negative quality returns false with no
            // request.
            int quality = resolveQuality(error);
            if (quality < 0) {
                return false;
            }
            final int reqQuality = quality;
            HttpChannel channel = new HttpChannel();
            channel.setListener(new TokenCallback(this, key, reqQuality));

            if (StringUtil.isEmpty(mTokenType)) {
                mTokenType = "3";
            }
            // The query names the single chapter, onlyToken=1 and the token type, adds vipCode
            // only when set, and ends with the book store plug-in version. UrlParamBuilder builds
            // the body separately with the requested quality.
            StringBuilder sb = new StringBuilder();
            sb.append(URL.appendURLParam(URL.getVoiceBatchFeeUrl(mPlayTasker.mType)));
            sb.append("&reqType=");
            sb.append(mPlayTasker.mType);
            sb.append("&id=");
            sb.append(mBookId);
            sb.append("&programId=");
            sb.append(mChapterId);
            sb.append("&fromType=");
            sb.append("single");
            sb.append("&onlyToken=");
            sb.append(1);
            sb.append("&type=");
            sb.append(mTokenType);
            if (!StringUtil.isBlank(mVipCode)) {
                sb.append("&vipCode=");
                sb.append(mVipCode);
            }

            sb.append("&plug=").append(PluginManager.getBookStoreVersion());

            byte[] bytes = UrlParamBuilder.buildSingleParamUrl(mPlayTasker.mType, mBookId, mChapterId, reqQuality).getBytes();
            channel.postRaw(sb.toString(), bytes);
        }

        // True means the failure was handled here by a token request or a time resync. A retry
        // returns false, so handlePlayError goes on to notify listeners.
        return !retry;
    }

    /**
     * Acts only on message 412; every other message returns false.
     */
    public class PlayHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 412) {
                // Current fraction of the chapter, computed the same way as in play(); it is final
                // so the dialog callbacks can use it.
                final float percent = mPlayTasker.mPosition * 100.0F / mPlayTasker.mDuration * 0.01f;
                // With auto-buy on for the book, play info is requested again with type 1 and no
                // dialog is shown.
                if (!AccountInfo.isAutoBuy(mBookId)) {
                    Resources res = APP.getAppContext().getResources();
                    String msgInvalid = res.getString(R.string.tip_openbook_fail_drm_usr_invalid);
                    // Bundle extras: KEY_DRM_STATUS picks the buttons, KEY_TOKEN_INVALID_MSG
                    // replaces the text, and KEY_TOKEN_UN_LOGIN switches the positive label to
                    // login.
                    int drmStatus = msg.getData() == null ? 0 : msg.getData().getInt("KEY_DRM_STATUS");
                    boolean isLoginInvalid = false;
                    if (msg.getData() != null) {
                        // When a bundle is present, its message replaces the default text. The
                        // default text is kept if the key is missing.
                        msgInvalid = msg.getData().getString("KEY_TOKEN_INVALID_MSG", msgInvalid);
                        isLoginInvalid = msg.getData().getBoolean("KEY_TOKEN_UN_LOGIN");
                    }
                    final ActivityBase activity = (ActivityBase) APP.getCurrActivity();
                    // With no activity in front, the message is consumed without a dialog.
                    if (null == activity) {
                        return true;
                    }
                    String msgCancel = res.getString(R.string.btn_cancel);
                    String msgOk = res.getString(R.string.drm_error_dialog_positive);
                    String msgNeutral = "";
                    if (isLoginInvalid) {
                        msgOk = res.getString(R.string.btn_login);
                    }
                    mFeeLoading = false;
                    // 根据 DRM 状态设置对话框按钮
                    if (1 == drmStatus) {
                        // Status 1 adds a neutral button. Status 3 leaves a single button, sets
                        // mFeeLoading and logs an exposure event for the DRM dialog.
                        msgNeutral = res.getString(R.string.drm_error_dialog_neutral);
                    } else if (3 == drmStatus) {
                        msgOk = res.getString(R.string.drm_error_dialog_single_btn);
                        mFeeLoading = true;
                        msgCancel = "";
                        msgNeutral = "";
                        // Type 27 is reported as knowledge_pay and any other type as treader.
                        String resType = mPlayType == 27 ? "knowledge_pay" : "treader";
                        Map<String, String> map = new ArrayMap<>();
                        map.put("page_type", "detail");
                        map.put("biz_type", resType);
                        map.put("page_key", String.valueOf(mBookId));
                        map.put("page_name", mBookName);
                        map.put("cli_res_type", "expose");
                        map.put("cli_res_id", mTokenType);
                        map.put("cli_res_name", "drm弹窗");
                        BEvent.showEvent(map, true, null);
                    }
                    activity.getAlertDialogController().setListenerResult(
                            new IDefaultFooterListener() {

                                @Override
                                public void onEvent(int type, Object msg) {
                                    // Event 13 opens the VIP page and leaves playback as it is.
                                    if (13 == type) {
                                        String url = URL.appendURLParamNoSign(MineUrls.VIP_URL);
                                        String options = "pk=CLI_my_vip&pca=reading";
                                        url = Util.pinUrlParam(url, options);
                                        Online.startOnlineURL(activity, url, false, false);
                                        return;
                                    }

                                    // Event 11 is the positive button. It deletes the stored token
                                    // and requests play info again with type 1, unless
                                    // mFeeLoading, in which case it logs a click and cancels like
                                    // any other button.
                                    Boolean ok = (type == 11);
                                    // 点击重试
                                    if (ok && !mFeeLoading) {
                                        FILE.delete(AlbumDownloadManager.getInstance().getPathProvider(mPlayType).getTokenPath(mBookId + "", mChapterId));
                                        requestPlayInfo(mPlayTasker, percent, 1);
                                    } else {
                                        if (ok && mFeeLoading) {
                                            String resType = mPlayType == 27 ? "knowledge_pay" : "treader";

                                            Map<String, String> map = new ArrayMap<>();
                                            map.put("page_type", "detail");
                                            map.put("biz_type", resType);
                                            map.put("page_key", String.valueOf(mBookId));
                                            map.put("page_name", mBookName);
                                            map.put("cli_res_type", "know");
                                            map.put("cli_res_id", mTokenType);
                                            map.put("cli_res_name", "drm弹窗");
                                            BEvent.clickEvent(map, true, null);
                                        }
                                        // 取消播放
                                        cancelPlayback(mBookId, mChapterId);
                                    }
                                }
                            });
                    // Shows the dialog over the current activity; returning true marks message 412
                    // as handled.
                    activity.getAlertDialogController().showDialog(APP.getCurrActivity(), msgInvalid,
                            res.getString(R.string.tts_dlg_restmind_title), msgCancel, msgNeutral, msgOk, true,
                            false);
                    return true;
                } else {
                    requestPlayInfo(mPlayTasker, percent, 1);
                }

            }
            return false;
        }
    }

    /**
     * Replays the loaded chapter from its last position with its existing token, preferring the
     * local file over the URL; with no token, or with neither source, it does nothing. Example:
     * position 45000 of 90000 restarts at 0.5.
     */
    public final void reloadMediaSource() {
        final float percent = mPlayTasker.mPosition * 100.0F / mPlayTasker.mDuration * 0.01f;
        if (!StringUtil.isBlank(mPlayTasker.mToken)) {
            if (FILE.isExist(mPlayTasker.mFilePath)) {
                mMediaPlayer.playSource(mPlayTasker.mFilePath, mPlayTasker.mToken, percent);
            } else if (!StringUtil.isEmpty(mPlayTasker.mMediaUrl)) {
                mMediaPlayer.playSource(mPlayTasker.mMediaUrl, mPlayTasker.mToken, percent);
            }
        }
    }

    /**
     * Book-level variant: returns the published state when any chapter of the book is loaded, and
     * 0 otherwise.
     */
    public int getPlayState(int bookId) {
        if (mPlayTasker == null || mPlayTasker.mBookId != bookId) {
            return 0;
        }

        return getPlayState();
    }

    /**
     * Returns mPlayTasker when it is from the same book. Otherwise it reads the book's record:
     * type 26 keeps progress in mReadPosition, which is parsed and rewritten so it no longer
     * contains underscores, while other types read an older JSON file. Once a record exists, the
     * older file is deleted in the finally block either way.
     */
    public ChapterBean getLastPlayTasker(int bookId) {
        ChapterBean info = null;
        if (mPlayTasker != null && mPlayTasker.mBookId == bookId) {
            return mPlayTasker;
        }
        BookItem item = DBAdapter.getInstance().queryBookID(bookId);
        if (item != null) {
            try {
                if (item.mType == 26) {
                    String line = item.mReadPosition;
                    if (!StringUtil.isEmpty(line) && line.contains("_")) {
                        // Example: 101_30000_120000 gives chapter 101, position 30000 and duration
                        // 120000, and is stored back as 101#30000#120000. Fewer than three parts
                        // throw before the rewrite, and the exception is logged.
                        String vals[] = line.split("_");
                        info = new ChapterBean();
                        info.mBookId = item.mBookID;
                        info.mBookName = item.mName;
                        info.mChapterId = Integer.parseInt(vals[0]);
                        info.mPosition = Integer.parseInt(vals[1]);
                        info.mDuration = Integer.parseInt(vals[2]);
                        info.mType = item.mType;

                        // 改写旧格式进度的分隔符后回存
                        item.mReadPosition = line.replace("_", "#");
                        DBAdapter.getInstance().updateBook(item);
                    }
                } else {
                    String configPath = AlbumDownloadManager.getInstance().getPathProvider(item.mType).getPlayTaskerInfoPathById(bookId);
                    String json = FILE.read(configPath);
                    OldPlayTask task = JSON.parseObject(json, OldPlayTask.class);
                    if (task != null) {
                        info = new ChapterBean();
                        info.mBookId = task.bookId;
                        info.mChapterId = task.chapterId;
                        info.mDuration = task.duration;
                        info.mPosition = task.position;
                        info.mBookName = task.bookName;
                        info.mChapterName = task.chapterName;
                        info.mType = item.mType;
                    }
                }
            } catch (Exception e) {
                LOG.e(e);
            } finally {
                try {
                    FILE.delete(AlbumDownloadManager.getInstance().getPathProvider(item.mType).getPlayTaskerInfoPathById(bookId));
                } catch (Throwable e) {
                }
            }
        }
        try {
            // A migrated record that has a chapter name is saved through PlayProgressSaver.
            // Otherwise, for a known book, the newer per-book JSON file is read and its result
            // replaces info.
            if (info != null && !StringUtil.isEmpty(info.mChapterName)) {
                // 老数据迁移
                PlayProgressSaver.saveChapterProgress(info);
            } else if (item != null) {
                String configPath = AlbumDownloadManager.getInstance().getPathProvider(item.mType).getPlayTaskerInfoPath(bookId + "");
                String json = FILE.read(configPath);
                info = JSON.parseObject(json, ChapterBean.class);
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        return info;
    }

    /**
     * Type 1 keys include the user name, so a chapter recorded for one account does not match for
     * another; other types use only book_chapter.
     */
    public final void recordPlayedChapter(int bookId, int chapterId, int type) {
        if (type == 1) {
            mRecordedChapters.add(Account.getInstance().getUserName() + "_" + bookId + "_" + chapterId);
        } else {
            mRecordedChapters.add(bookId + "_" + chapterId);
        }
        if (mRecordedChapters.size() > mMaxRecordCount) {
            mRecordedChapters.remove(0);
        }
    }

    /**
     * True only when neither key form is present. play() combines this with a missing file to
     * decide whether play info must be fetched.
     */
    public final boolean isChapterNotRecorded(int bookId, int chapterId) {
        boolean hasNotRecord = !mRecordedChapters.contains(Account.getInstance().getUserName() + "_" + bookId + "_" + chapterId);
        hasNotRecord = hasNotRecord && !mRecordedChapters.contains(bookId + "_" + chapterId);
        return hasNotRecord;
    }

    public void addChangeChapterAutoListener(PluginRely.OnChangeChapterAudoListener listener) {
        mChangeChapterListeners.add(listener);
    }

    public void removeChangeChapterAutoListener(PluginRely.OnChangeChapterAudoListener listener) {
        mChangeChapterListeners.remove(listener);
    }

    /**
     * onCompletion calls this after advancing on its own to the next chapter.
     */
    public void notifyChangeChapterAuto(ChapterBean info) {
        Iterator iterator = mChangeChapterListeners.iterator();
        while (iterator.hasNext()) {
            PluginRely.OnChangeChapterAudoListener changeChapterAudoListener = (PluginRely.OnChangeChapterAudoListener) iterator.next();
            changeChapterAudoListener.changeAuto(info);
        }
    }

    /**
     * A plain HashSet, so add and remove must not run while notifyChangeChapterAuto iterates.
     */
    public Set<PluginRely.OnChangeChapterAudoListener> mChangeChapterListeners = new HashSet<>();

    ///////////////////////////////////////////////////////////////////////////
    // 服务回调该方法
    ///////////////////////////////////////////////////////////////////////////
    public boolean onFeeSuccess(int bookId) {
        // After a successful fee for the loaded book, play info is requested again with type 9 at
        // the current fraction, unless play mode is 0; the result says whether it did.
        if (mPlayTasker != null && bookId == mPlayTasker.mBookId && mMediaPlayer.getPlayMode() != 0) {
            requestPlayInfo(mPlayTasker, mPlayTasker.percent, 9);
            return true;
        }

        return false;
    }

    /**
     * Bridges MediaPlayerController events to the listeners; unlike the dispatch methods above,
     * these methods are not synchronized.
     */
    public PlayerCallback mMediaPlayerCallback = new PlayerCallback() {

        @Override
        public void onProgressChanged(int percent, int currentPosition, int durtaion) {
            // In play mode 1, the reported percent and duration are replaced by values based on
            // the full chapter duration. Example: position 30000 in a 600000 chapter gives percent
            // 5, even if the source is shorter.
            if (mMediaPlayer.getPlayMode() == 1 && mPlayTasker != null && mPlayTasker.mDuration != 0) {
                percent = currentPosition * 100 / mPlayTasker.mDuration;
                durtaion = mPlayTasker.mDuration;
            }
            mPlayTasker.mPosition = currentPosition;
            mPlayTasker.mDuration = durtaion;
            // The stored fraction runs from 0 to 1, while listeners receive an integer percent
            // from 0 to 100.
            mPlayTasker.percent = currentPosition * 1.0f / durtaion;
            Iterator iterator = mPlayStateListeners.iterator();
            while (iterator.hasNext()) {
                PlayTaskListener playTaskListener = (PlayTaskListener) iterator.next();
                playTaskListener.onPlayPositionChanged(mPlayTasker, percent);
            }
        }

        @Override
        public void onBufferingChanged(int percent) {
            // The buffering percent is stored on the chapter before it is sent to listeners.
            mPlayTasker.mBufferingProgress = percent;
            Iterator iterator = mPlayStateListeners.iterator();
            while (iterator.hasNext()) {
                PlayTaskListener playTaskListener = (PlayTaskListener) iterator.next();
                playTaskListener.onBufferingProgressChanged(mPlayTasker, percent);
            }
        }

        @Override
        public void onSpeedChanged(int duration) {
            // Dispatches onMediaParepared. Play mode 0 takes the source duration onto the chapter,
            // while mode 1 keeps the full chapter duration.
            PlayConstants.parseTime("onParepared");
            if (mMediaPlayer.getPlayMode() == 0) {
                mPlayTasker.mDuration = duration;
            } else if (mMediaPlayer.getPlayMode() == 1) {
                duration = mPlayTasker.mDuration;
            }
            Iterator iterator = mPlayStateListeners.iterator();
            while (iterator.hasNext()) {
                PlayTaskListener playTaskListener = (PlayTaskListener) iterator.next();
                playTaskListener.onMediaParepared(mPlayTasker, duration);
            }

        }

        @Override
        public void onCompletion() {

            // Computed before any listener runs: true only when the position is within 1 of the
            // duration, so a stop short of the end does not advance.
            boolean playToEnd = mPlayTasker != null && mPlayTasker.mDuration - mPlayTasker.mPosition < 1;
            Iterator iterator = mPlayStateListeners.iterator();
            while (iterator.hasNext()) {
                PlayTaskListener playTaskListener = (PlayTaskListener) iterator.next();
                playTaskListener.onCompletion(mPlayTasker);
            }
            // State 0 is published through notifyPlayState before the play mode is examined.
            onPlayerStateChanged(0);
            if (mMediaPlayer.getPlayMode() == 1) {
                // Play mode 1: loads the audition-end guide, requests play info with type 8 from
                // the preview end, reports that point as progress and marks the chapter paused.
                // Example: preAudioDuration 120000 of 600000 sets percent 0.2 and reports 20.
                playGuideVoice(TYPE_GUIDE_AUDITION_END, false);

                if (mPlayTasker != null) {
                    requestPlayInfo(mPlayTasker, mPlayTasker.percent = mPlayTasker.preAudioDuration * 1.0F / mPlayTasker.mDuration, 8);
                    onProgressChanged((int) (mPlayTasker.percent * 100.0F), mPlayTasker.preAudioDuration, mPlayTasker.mDuration);
                    ChapterBean preChapter = mPlayTasker;
                    cancelAndPause(preChapter.mBookId, preChapter.mChapterId);
                }
            } else if (mMediaPlayer.getPlayMode() == 0) {
                // Play mode 0 advances only after a full play-through with a next entry.
                // Otherwise, if this was the last entry, a guide starts right away: club-end when
                // isEnd is 1, list-end when it is not.
                ChapterBean tasker = getNextTasker(mPlayTasker.mChapterId);
                //只有正常播放完成才会继续下一章
                if (tasker != null && playToEnd) {
                    play(tasker.mBookId, tasker.mChapterId, tasker.mType);
                    PlayProgressSaver.saveChapterProgress(tasker);
                    notifyChangeChapterAuto(tasker);
                } else {
                    if (tasker == null && mPlaylist != null && !mPlaylist.isEmpty()) {
                        ChapterBean chapterBean = mPlaylist.get(mPlaylist.size() - 1);
                        if (chapterBean != null && chapterBean.mChapterId == mPlayTasker.mChapterId) {
                            if (chapterBean.isEnd == 1) {
                                playGuideVoice(TYPE_GUIDE_CLUB_END, true);
                            } else {
                                playGuideVoice(TYPE_GUIDE_PLAY_LIST_END, true);
                            }
                        }
                    }
                    releasePlayerWakeLocker();
                }
            } else {
                // Any other play mode only leaves the foreground.
                releasePlayerWakeLocker();
            }
        }

        @Override
        public void onError(Exception e) {
            // The error is reported against the loaded chapter.
            handlePlayError(mPlayTasker.mBookId, mPlayTasker.mChapterId, e);
        }

        @Override
        public void onPlayerStateChanged(int state) {
            notifyPlayState(state);
        }
    };

    /**
     * Pauses the current source and plays a bundled asset, passing playWhenReady through; an
     * unknown type leaves url null and nothing happens.
     */
    public void playGuideVoice(int type, boolean playWhenReady) {
        if (mMediaPlayer == null) {
            return;
        }
        String url = null;

        switch (type) {
            case TYPE_GUIDE_CLUB_END:
                url = "asset://guide_club_end";
                break;
            case TYPE_GUIDE_PLAY_LIST_END:
                url = "asset://guide_list_end";
                break;
            case TYPE_GUIDE_AUDITION_END:
                url = "asset://voice_guide";
                break;
            case TYPE_GUIDE_FREE_END:
                url = "asset://guide_need_fee";
                break;
        }

        if (!StringUtil.isEmpty(url)) {
            mMediaPlayer.pause();
            mMediaPlayer.playAsset(url, playWhenReady);
        }
    }

    /**
     * Only the finish event acts: a playing chapter is paused and a toast is shown, while ticks
     * are ignored.
     */
    public SleepTimerManager.ClockListener mClockTimerCallback = new SleepTimerManager.ClockListener() {

        @Override
        public void clockTimer(long time) {

        }

        @Override
        public void clockTimerFinish() {
            if (mMediaPlayer.isPlaying()) {
                pause();
                APP.showToast("定时结束，关闭语音朗读");
            }
        }

    };

    /**
     * The before-change callback returns false. After a change the recorder may upload; then, on
     * the main thread, playback stops and every playlist entry drops its URL and token so they are
     * resolved again on the next play.
     */
    public final IAccountChangeCallback mAccountChangeCallback = new IAccountChangeCallback() {
        @Override
        public boolean onBeforeAccountChange(String beforeUser, String afterUser) {
            return false;
        }

        @Override
        public boolean onAfterAccountChange(String beforeUser, String afterUser) {
            if (mListenTimeRecorder != null) {
                mListenTimeRecorder.uploadIfAccountChanged(beforeUser, afterUser);
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stop();
                    if (mPlaylist != null) {
                        for (ChapterBean tasker : mPlaylist) {
                            tasker.mMediaUrl = null;
                            tasker.mToken = null;
                        }
                    }
                }
            });
            return false;
        }
    };

    /**
     * Sends a Bundle with action=stop to the book store proxy when one can be created; any
     * exception is printed and ignored.
     */
    public final void notifyBookStoreStop() {
        try {
            BookStoreProxy proxy = ProxyFactory.createProxy(BookStoreProxy.class);
            if (proxy != null) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "stop");
                proxy.transact(bundle, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
