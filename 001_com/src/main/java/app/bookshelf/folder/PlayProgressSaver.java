/*
 * Saves listening progress and measures listening time for audio chapters. Progress is written as
 * JSON to a per-album file and recorded in read history. The write runs directly when a play load
 * finishes, and on the background HandlerThread on stop or pause and, at most once per 30 s, on
 * position changes. A ReadDurationTracker times each playing stretch, and a per-book
 * ChapterReadTracker session is opened on play and marked off on pause. The session is uploaded on
 * a book or account change or when main-handler timeouts fire.
 */
package app.bookshelf.folder;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.exception.MediaException;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import app.readstats.ChapterReadTracker;
import app.read.stats.ReadDurationTracker;
import app.history.ReadHistoryDao;
import app.audio.AlbumDownloadManager;
import app.util5.ResponseParser;
import app.fee.ClubFeeHelper;

public class PlayProgressSaver implements PlayTaskListener {
    public HandlerThread saveThread;
    public Handler saveHandler;
    public long lastSaveTime;
    public ChapterReadTracker playSession;
    /**
     * True between a play event and the next stop or pause, so only the first stop or pause after
     * playing schedules the stop timeout.
     */
    public boolean sessionStarted;
    public Handler mainHandler;

    /**
     * Posted 2 minutes after a stop or pause; a later play event removes it, so it only fires when
     * playback stays stopped that long, and it then uploads without forcing.
     */
    @VersionCode(7210900)
    public Runnable stopTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (playSession != null) {
                playSession.logReadEvent("停止之后一定时间未播放，触发上传");
                uploadSession(false);
            }
        }
    };

    /**
     * Posted 5 minutes after a play event and removed by the first stop or pause.
     */
    @VersionCode(7210900)
    public Runnable idleUploadRunnable = new Runnable() {
        @Override
        public void run() {
            if (playSession != null) playSession.onSave();
        }
    };

    public ReadDurationTracker listenTimer;

    public PlayProgressSaver() {
        mainHandler = new Handler(Looper.getMainLooper());
        saveThread = new HandlerThread("进度保存线程");
        saveThread.start();
        saveHandler = new Handler(saveThread.getLooper());
        listenTimer = ReadDurationTracker.create();
    }

    /**
     * A null chapter is ignored. An empty JSON string skips only the file write, and history is
     * still updated.
     */
    public static void saveChapterProgress(ChapterBean chapterBean) {
        if (chapterBean != null) {
            String content = ResponseParser.toJsonString(chapterBean);
            if (!TextUtils.isEmpty(content)) {
                String filePath = AlbumDownloadManager.getInstance().getPathProvider(chapterBean.mType).getPlayTaskerInfoPath(String.valueOf(chapterBean.mBookId));
                FILE.writeFile(content.getBytes(), filePath);
            }
            addToBookShelf(chapterBean);
        }
    }

    public static void addToBookShelf(ChapterBean chapterBean) {
        BookItem bookItem = new BookItem();
        bookItem.mBookID = chapterBean.mBookId;
        bookItem.mName = chapterBean.mBookName;
        bookItem.mAuthor = "";
        bookItem.mType = chapterBean.mType;
        ReadHistoryDao.getInstance().saveHistoryDefault(bookItem, chapterBean.mChapterId, chapterBean.mChapterName);
    }

    /**
     * computeReadTime is divided by 1000 with integer division, so 90500 becomes 90.
     */
    public long getListenSeconds() {
        if (listenTimer != null) return listenTimer.computeReadTime() / 1000;
        return 0;
    }

    /** Reports the completed session when the account changes. */
    @VersionCode(7210900)
    public void uploadIfAccountChanged(String oldAccount, String newAccount) {
        // All four conditions must hold; a non-null old account compared with a null new one
        // counts as changed, while a null old account never does.
        boolean accountChanged = playSession != null && PluginRely.isLoginSuccess() && oldAccount != null && !oldAccount.equals(newAccount);
        if (accountChanged) {
            uploadSession(true);
            playSession = null;
        }
    }

    /** Finishes the listen timer and restarts it with the same info if it was running. */
    public void flushListenTimer() {
        // The timer's fields are copied before finish(false) clears or ends it, so a running timer
        // restarts with the same read type, book and play info; a stopped timer is only finished.
        if (listenTimer != null) {
            boolean wasRunning = listenTimer.isRunning();
            String readType = listenTimer.readType;
            String bookId = listenTimer.bookId;
            String playType = listenTimer.playType;
            String programId = listenTimer.programId;
            listenTimer.finish(false);
            if (wasRunning) {
                listenTimer.setReadType(readType).setBookId(bookId).setBookType("abk").setPlayInfo(playType, programId);
                listenTimer.start();
            }
        }
    }

    /**
     * Book id 0 becomes "", type 27 reads as "club" and any other type as "listen", and an
     * existing local file gives "local" rather than "online". For example, book 12, type 27 and no
     * file give "club", "12", "online", with the chapter id as program id.
     */
    public final void startTimerFor(ChapterBean chapterBean) {
        boolean noBookId = chapterBean.mBookId == 0;
        String bookId = noBookId ? "" : String.valueOf(chapterBean.mBookId);
        String chapterId = String.valueOf(chapterBean.mChapterId);
        boolean isClub = chapterBean.mType == 27;
        String readType = "listen";
        if (isClub) {
            readType = "club";
        }
        boolean isLocal = FILE.isExist(chapterBean.mFilePath);
        String playType = "online";
        if (isLocal) {
            playType = "local";
        }
        listenTimer.setReadType(readType).setBookId(bookId).setBookType("abk").setPlayInfo(playType, chapterId);
        listenTimer.start();
    }

    @VersionCode(7210900)
    public final void uploadSession(boolean force) {
        if (playSession != null) {
            playSession.onScreenOn();
            playSession.uploadAll(force, false);
        }
    }

    @Override
    public void loadPlayTasker(final int albumId, final int chapterId) {
        //删除不同章节进度文件
        ChapterBean chapterBean = ClubPlayerController.getInstance().getLastPlayTasker(albumId);
        // The album's saved progress file is deleted only when the last played chapter differs
        // from the one now loading, so reloading the same chapter keeps its progress.
        if (chapterBean != null && chapterBean.mChapterId != chapterId) {
            String filePath = AlbumDownloadManager.getInstance().getPathProvider(chapterBean.mType).getPlayTaskerInfoPath(String.valueOf(albumId));
            FILE.delete(filePath);
        }
    }

    @Override
    public void loadPlayTaskerFinish(ChapterBean chapterBean, String bookName) {
        ClubFeeHelper.getInstance().setPlayingKey(chapterBean.mBookId, chapterBean.mChapterId);
        saveChapterProgress(chapterBean);
    }

    @Override
    public void loadFeeTasker(ChapterBean chapterBean) {

    }

    @Override
    public void onCompletion(ChapterBean chapterBean) {

    }

    @Override
    public void onMediaParepared(ChapterBean chapterBean, int duration) {

    }

    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public void setWeight(int weight) {

    }

    @Override
    public void onMediaError(int errorState, int playState, Exception reason) {
        // Only a MediaException produces a toast, showing its own message.
        boolean isMediaError = reason instanceof MediaException;
        String message = isMediaError ? reason.getMessage() : reason instanceof NetworkErrorException ?
                APP.getString(R.string.reminder_update_fail)
                : reason.getMessage();
        if (isMediaError) {
            APP.showToast(message);
        }
    }

    @Override
    public void onBufferingProgressChanged(ChapterBean chapterBean, int progress) {

    }

    @Override
    public void loadFeeTaskerFinish(ChapterBean chapterBean) {

    }

    @Override
    public void onPlayPositionChanged(final ChapterBean chapterBean, int position) {
        // This throttles saves. lastSaveTime starts at 0, so the first tick always saves; after a
        // save queued at 10,000 ms the next comes on the first tick after 40,000 ms.
        if ((System.currentTimeMillis() - lastSaveTime) > 30 * 1000) {
            saveHandler.post(new Runnable() {
                @Override
                public void run() {
                    saveChapterProgress(chapterBean);
                }
            });
            lastSaveTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPlayerStateChanged(final ChapterBean chapterBean, String bookName, int state) {
        if (chapterBean == null) return;
        // 3: 播放中；0、4: 停止或暂停
        if (state == 3) {
            startTimerFor(chapterBean);
            mainHandler.removeCallbacks(stopTimeoutRunnable);
            mainHandler.postDelayed(idleUploadRunnable, 5 * 60 * 1000L);
            if (playSession == null) {
                playSession = new ChapterReadTracker(chapterBean.mType, chapterBean.mBookId, chapterBean.mChapterId);
            } else if (!playSession.matchesBook(chapterBean.mType, chapterBean.mBookId)) {
                uploadSession(true);
                playSession = new ChapterReadTracker(chapterBean.mType, chapterBean.mBookId, chapterBean.mChapterId);
            } else if (!sessionStarted) {
                playSession.onScreenOn();
            }
            sessionStarted = true;
        } else if (state == 0 || state == 4) {
            listenTimer.finish(false);
            //进度立即保存
            saveHandler.post(new Runnable() {
                @Override
                public void run() {
                    saveChapterProgress(chapterBean);
                }
            });
            //暂停播放的时候，如果听书时长大于1分钟，且超过30秒没有调用播放动作则立刻上传任务统计数据
            saveHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int playState = ClubPlayerController.getInstance().getPlayState();
                    if (playState == 4 || playState == 0) {
                        long time = PluginRely.getLocalAllListenTime();
                        if (time > 60) {
                            TaskMgr.getInstance().uploadTaskReport();
                        }
                    }
                }
            }, 30 * 1000);
            if (playSession != null) {
                playSession.logReadEvent(state == 0 ? "停止" : "暂停");
                // Only the first stop or pause after playing swaps the idle save for the stop
                // timeout and marks the session off; repeats only log.
                if (sessionStarted) {
                    sessionStarted = false;
                    mainHandler.removeCallbacks(idleUploadRunnable);
                    mainHandler.removeCallbacks(stopTimeoutRunnable);
                    mainHandler.postDelayed(stopTimeoutRunnable, 2 * 60 * 1000L);
                    playSession.onScreenOff();
                }
            }
        }
    }

    @Override
    public void cancel(int reqType, int albumId) {

    }
}
