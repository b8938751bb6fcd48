/*
 * Runs fee (order) queries for audio chapters one at a time. enqueueFee places a DownloadTask2 in
 * the insertion-ordered tasks map, and startNext wraps one queued task in FeeQueryTask and posts
 * it to a background HandlerThread. Results come back through succeedTask, failTask, cancelTask
 * and the order and login jump methods. Each of these posts to the main thread, takes the task out
 * by key and starts the next one, and delivers only when shouldBlock accepts the task against
 * currentKey and the player state set by restoreState. A jump that can't be shown yet is kept in
 * pendingBundle for restoreState to replay.
 */
package app.fee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import account.LoginLauncher;
import app.audio.AlbumDownloadManager;
import audioplay.PlayConstants;
import app.callback.ActionCancelListener;
import app.util2.StringUtil;

/**
 * 付费请求队列的管理类，按顺序发起订单请求并分发结果
 */
public class ClubFeeHelper {
    public static final String TAG = "ClubFeeHelper";
    /**
     * Created eagerly when the class loads, so the worker thread is already running before any
     * caller reaches getInstance.
     */
    public static ClubFeeHelper instance = new ClubFeeHelper();
    //独立的线程去请求订单
    public HandlerThread workerThread;
    public Handler workerHandler;
    //主线程中的handler，用于回调
    public Handler mainHandler;
    /**
     * Guards only isSameChapter and isCurrentKey; the tasks map and the state fields are not
     * protected by it.
     */
    public Object lock = new Object();

    /**
     * Observers that hear every success, failure and cancel passed through notifySuccess,
     * notifyFail and notifyCancel; adding, removing and the notify loops all synchronize on this
     * helper, and adding the same listener twice keeps one entry.
     */
    public Set<ActionCancelListener<DownloadTaskState>> listeners = new HashSet<>();

    //注册通知
    public synchronized void addListener(ActionCancelListener<DownloadTaskState> listener) {
        listeners.add(listener);
    }

    //移除通知
    public synchronized void removeListener(ActionCancelListener<DownloadTaskState> listener) {
        listeners.remove(listener);
    }

    public ClubFeeHelper() {
        // The looper exists only after start(), so the thread must be started before the worker
        // Handler is built on it.
        workerThread = new HandlerThread("请求订单线程");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ClubFeeHelper getInstance() {
        return instance;
    }

    //存储的任务，注意线程安全
    public Map<String, DownloadTask2> tasks = new LinkedHashMap<>();
    //播放器是否已同步过状态
    public boolean feeReady;
    //当前正在播放的书，章节
    public int bookId;
    /**
     * Compared with a task's source field, not with a chapter id, in shouldBlock and
     * isFeeRequired.
     */
    public int chapterIndex;
    //当前是否在播放
    public boolean playing;
    //最后一次请求的key值
    public volatile String currentKey;
    //正在请求的任务
    public FeeQueryTask currentTask;

    /**
     * Until restoreState runs again, isFeeRequired is true for every task and type 8 tasks fail
     * shouldBlock, so order and login jumps are stored for later or dropped.
     */
    public void reset() {
        feeReady = false;
        playing = false;
    }

    /**
     * 同步播放状态，并执行之前保存的跳转
     */
    public void restoreState(int bookId, int chapterId, int chapterIndex, boolean playing) {
        // Player state is recorded before any replay, so the posted jump runnable sees it when it
        // runs shouldBlock and isFeeRequired.
        feeReady = true;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.playing = playing;
        if (pendingBundle == null) {
            return;
        }
        String function = pendingBundle.getString("function");
        String key = pendingBundle.getString("key");
        boolean needPlayerReusme = pendingBundle.getBoolean("needPlayerReusme", false);
        int fmChapterId = pendingBundle.getInt("chapterId");
        // The stored jump is replayed only if the key's first underscore part equals bookId, the
        // player is playing when needPlayerReusme was set (type 8 tasks), and the stored chapter
        // id equals chapterId; otherwise it stays stored. For example key 12_34_play passes the
        // first check with bookId 12.
        if (isSameChapter(key, bookId)) {
            if (!needPlayerReusme || (needPlayerReusme && playing)) {
                if (chapterId == fmChapterId) {
                    currentKey = key;
                    // When the jump was stored the task was also cancelled, which takes it out of
                    // the map, so the saved pendingTask is the fallback.
                    DownloadTask2 task = tasks.containsKey(key) ? tasks.get(key) : pendingTask;
                    if (task != null) {
                        if ("jumpOrder".equals(function)) {
                            String orderURL = pendingBundle.getString("orderURL");
                            String feeInfo = pendingBundle.getString("feeInfo");
                            jumpToOrderPage(task, orderURL, feeInfo, true);
                        } else if ("jumpLogin".equals(function)) {
                            postLogin(task, true);
                        }
                    }
                    // Cleared even when no task was found, so this stored jump is not replayed
                    // again.
                    pendingBundle = null;
                    pendingTask = null;
                }
            }
        }
    }

    /**
     * Public entry points pass immediate=false so the page slides in; only restoreState passes
     * true when it replays a stored jump.
     */
    public void jumpToLogin(DownloadTask2 task) {
        postLogin(task, false);
    }

    public void jumpToOrder(DownloadTask2 task, String orderPageUrl, String feeInfoJson) {
        jumpToOrderPage(task, orderPageUrl, feeInfoJson, false);
    }

    /**
     * On the main thread, a task rejected by shouldBlock is dropped with no listener told, unless
     * LoginActivity is in front. An accepted task is handled in one of three ways. If the player
     * state doesn't match, it is stored in pendingBundle and cancelled. A type 3 task gets the DRM
     * dialog. Any other task opens ActivityFee with its key, fee info and order URL.
     */
    public void jumpToOrderPage(DownloadTask2 task, String orderURL, String feeInfoStr, boolean immediate) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shouldBlock(task) || APP.getCurrActivity() instanceof LoginActivity) {
                    if(task.taskType == 7){
                        PluginRely.showToast(R.string.str_voice_need_pay);
                        if (task.finished) {
                            ClubPlayerController.getInstance().playGuideVoice(4, true);
                        }
                    }
                    PlayConstants.parseTime("jumpOrder");
                    if (isFeeRequired(task) && !(APP.getCurrActivity() instanceof LoginActivity)) {
                        //不在订阅页且被抑制时，不保存跳转信息
                        if (!(APP.getCurrActivity() instanceof ActivityFee) && suppressed) {
                            ClubFeeHelper.getInstance().cancelTask(task.taskKey);
                            return;
                        }
                        // The stored keys are exactly what restoreState reads back:
                        // needPlayerReusme is true only for type 8, and chapterId is the task's
                        // first chapter; the cancel that follows lets listeners hear
                        // onActionCancel and moves the queue on.
                        pendingBundle = new Bundle();
                        pendingTask = task;
                        pendingBundle.putString("function", "jumpOrder");
                        pendingBundle.putString("key", task.taskKey);
                        pendingBundle.putString("orderURL", orderURL);
                        pendingBundle.putString("feeInfo", feeInfoStr);
                        pendingBundle.putBoolean("needPlayerReusme", task.taskType == 8);
                        pendingBundle.putInt("chapterId", task.firstChapterId());
                        ClubFeeHelper.getInstance().cancelTask(task.taskKey);
                        return;
                    }

                    if (task.taskType == 3) {//show dialog
                        showDrmDialog(task, orderURL, feeInfoStr);
                        return;
                    }
                    Activity act = APP.getCurrActivity();
                    Intent intent = new Intent(act, ActivityFee.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("feeKey", task.taskKey);
                    bundle.putString("feeInfo", feeInfoStr);
                    bundle.putString("feeUrl", orderURL);
                    intent.putExtras(bundle);
                    act.startActivity(intent);
                    if (immediate) {
                        Util.overridePendingTransition(act, 0, 0);
                    } else {
                        Util.overridePendingTransition(act, R.anim.slide_in_bottom_500, 0);
                    }
                } else {
                    // A rejected result is discarded without telling any listener; a dropped
                    // preload also clears every other queued preload.
                    removeTaskByKey(task.taskKey);
                    if(task.taskType == 4){//预加载请求被打断
                        removePreloadTasks();
                    }
                    APP.hideProgressDialog();
                }
            }
        });
    }

    /**
     * Holds one stored jump, "jumpOrder" or "jumpLogin", until restoreState replays it; each newly
     * stored jump replaces the previous one, and clearBundle empties it.
     */
    public Bundle pendingBundle;
    private DownloadTask2 pendingTask;
    /**
     * When true, an order jump that would be stored is cancelled instead, unless ActivityFee is
     * the current activity.
     */
    public boolean suppressed;

    /**
     * Default path with cacheAssetFlag false and cache 0, so the delivered state's status field is
     * 0.
     */
    public void succeedTaskDefault(String taskKey, String url, String token, String cacheName,
                                   boolean buyFlag, Runnable runnable, int status) {
        succeedTask(taskKey, url, token, cacheName, buyFlag, runnable, false, 0, status);
    }

    /**
     * Fields are filled by position: cache goes to state.status, while status goes to both
     * progress and feeStatus; e.g. cache 2 and status 1 give status 2, progress 1, feeStatus 1.
     */
    public void succeedTask(final String taskKey, final String url, final String token, final String cacheName,
                            final boolean buyFlag, final Runnable runnable, final boolean cacheAssetFlag, final int cache, final int status) {
        LOG.D(TAG, "onSuccess:" + taskKey);
        PlayConstants.parseTime("onFeeSuccess");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The queue advances before the result is checked, so the next task starts even
                // when this result is discarded.
                DownloadTask2 task = removeTaskByKey(taskKey);
                //去处理下一个请求
                startNext();
                // A null task, meaning the key was already removed, stops here because shouldBlock
                // returns false for null.
                if (shouldBlock(task)) {
                    if (task != null && task.listener != null) {
                        DownloadTaskState state = new DownloadTaskState();
                        state.bookId = task.albumId;
                        state.chapterIds = task.chapterIds;
                        state.priority = task.source;
                        state.mediaUrl = url;
                        state.token = token;
                        state.type = cacheName;
                        state.buyFlag = buyFlag;
                        state.cacheAssetFlag = cacheAssetFlag;
                        state.status = cache;
                        state.progress = status;
                        state.feeStatus = status;
                        task.listener.onActionSuccess(state);
                        // BaseFeeListener subclasses don't trigger the player's onFeeSuccess, but
                        // the registered listeners are still notified.
                        if (!(task.listener instanceof BaseFeeListener)) {
                            ClubPlayerController.getInstance().onFeeSuccess(state.bookId);
                        }
                        notifySuccess(state);
                        if (runnable != null) {
                            runnable.run();
                        }
                        // Stores true under the book id as a string key, e.g. "12" for bookId 12;
                        // commit writes synchronously before returning.
                        SharedPreferences mIreaderSharedPreferences = IreaderApplication.getInstance()
                                .getSharedPreferences("com.torbedor.iReader.bookstore.SP",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mIreaderSharedPreferences.edit();
                        editor.putBoolean(String.valueOf(state.bookId), true);
                        editor.commit();
                    }
                }
            }
        });
    }

    /**
     * The listener set is iterated directly, so a callback must not add or remove listeners while
     * it runs.
     */
    public synchronized void notifySuccess(DownloadTaskState state) {
        Iterator<ActionCancelListener<DownloadTaskState>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ActionCancelListener<DownloadTaskState> next = iterator.next();
            next.onActionSuccess(state);
        }
    }

    /**
     * Builds a state with buyFlag true without queuing anything and hands it, on the main thread,
     * to PluginRely.mClubFeeCallback rather than to the registered listeners; priority comes from
     * the task queued under cachePath, or 0 when that key is empty or not queued.
     */
    public synchronized void notifySuccessDirect(int bookId, String cachePath, String url, String token, String permission, boolean is, final Runnable runnable) {
        DownloadTaskState state = new DownloadTaskState();
        state.bookId = bookId;
        state.chapterIds = new ArrayList<>();
        DownloadTask2 task = !StringUtil.isEmpty(cachePath) ? tasks.containsKey(cachePath) ? tasks.get(cachePath) : null : null;
        state.priority = task == null ? 0 : task.source;
        state.mediaUrl = url;
        state.token = token;
        state.buyFlag = true;
        state.type = permission;
        state.cacheAssetFlag = false;
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PluginRely.mClubFeeCallback.onActionSuccess(state);
            }
        });
    }

    /**
     * Drops any stored jump so restoreState has nothing to replay.
     */
    public void clearBundle() {
        pendingBundle = null;
        pendingTask = null;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * Makes the play key current, e.g. bookId 12 and chapterId 34 give "12_34_play", which
     * isCurrentKey then matches.
     */
    public void setPlayingKey(int bookId, int chapterId) {
        currentKey = bookId + "_" + chapterId + "_play";
    }

    public final synchronized void notifyCancel(DownloadTaskState state) {
        Iterator<ActionCancelListener<DownloadTaskState>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ActionCancelListener<DownloadTaskState> next = iterator.next();
            next.onActionCancel(state);
        }
    }

    /**
     * On the main thread, drops the task and the other queued tasks of its type. It starts the
     * next task, then tells the listeners only if shouldBlock accepts the task.
     */
    public void cancelTask(String cachePath) {
        LOG.D(TAG, "onCancel:" + cachePath);
        String key = cachePath;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadTask2 task = removeTaskByKey(key);
                try {
                    // The task is already out of the map; this call removes the other queued tasks
                    // of the same type.
                    removeTask(task);
                } catch (Exception e) {

                }
                startNext();
                if (shouldBlock(task)) {
                    if (task != null && task.listener != null) {

                        DownloadTaskState state = new DownloadTaskState();
                        try {
                            // The third underscore part flags a download, e.g. "12_34_down" sets
                            // downloadFlag. A key with fewer than three parts throws and is
                            // logged, but the listener still gets a state with bookId, priority
                            // and chapterIds set and downloadFlag false.
                            String keys[] = key.split("_");
                            state.bookId = task.albumId;
                            state.priority = task.source;
                            state.chapterIds = task.chapterIds;
                            state.downloadFlag = "down".equals(keys[2]);
                        } catch (Exception e) {
                            LOG.e(e);
                        }
                        task.listener.onActionCancel(state);
                        notifyCancel(state);
                    }
                }
            }
        });
    }

    /**
     * Drops the queued tasks of an album from one source, all chapters when chapterId is negative;
     * their listeners hear onActionCancel only when notify is set.
     */
    public synchronized void cancelTasks(int albumId, int chapterId, int source, boolean notify) {
        // With albumId 12, chapterId -1 and source 3, every queued task of album 12 from source 3
        // goes; with chapterId 34, only those whose chapterIds contain 34. startNext is not called
        // here.
        Iterator<DownloadTask2> iterator = tasks.values().iterator();
        while (iterator.hasNext()) {
            DownloadTask2 next = iterator.next();
            if (next.albumId == albumId && next.source == source
                    && (chapterId < 0 || (next.chapterIds != null && next.chapterIds.contains(chapterId)))) {
                iterator.remove();
                next.cancelled = true;
                if (notify && next.listener != null) {
                    DownloadTaskState state = new DownloadTaskState();
                    state.bookId = next.albumId;
                    state.chapterIds = next.chapterIds;
                    next.listener.onActionCancel(state);
                }
            }
        }
    }

    public final synchronized void notifyFail(DownloadTaskState state) {
        Iterator<ActionCancelListener<DownloadTaskState>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ActionCancelListener<DownloadTaskState> next = iterator.next();
            next.onActionFailed(state);
        }
    }

    /**
     * The exception reaches the listeners as state.error; as in succeedTask, the queue moves on
     * even when the failure is discarded.
     */
    public void failTask(String key, final Exception e) {
        LOG.D(TAG, "onFail:" + key);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadTask2 task = removeTaskByKey(key);
                startNext();
                if (shouldBlock(task)) {
                    if (task != null && task.listener != null) {
                        DownloadTaskState state = new DownloadTaskState();
                        state.bookId = task.albumId;
                        state.chapterIds = task.chapterIds;
                        state.priority = task.source;
                        state.error = e;
                        if (task.listener != null) {
                            task.listener.onActionFailed(state);
                            notifyFail(state);
                        }
                    }
                }
            }
        });
    }

    /**
     * 去处理队列中的请求，每次只会处理一个
     */
    public final void startNext() {

        // Works on a sorted copy, so DownloadTaskComparator, not the map's insertion order,
        // decides which task goes next.
        List<DownloadTask2> values = new ArrayList<>(tasks.values());
        Collections.sort(values, new DownloadTaskComparator());
        Iterator<DownloadTask2> iterator = values.iterator();
        while (iterator.hasNext()) {
            DownloadTask2 next = iterator.next();
            if (next == null) {
                break;
            }
            //已在请求中的非批量任务不重复发起
            if (next.retryCount == 1 && !next.batch) {
                break;
            }
            LOG.D(TAG, "start:" + next.taskKey);
            // Only the first task in sorted order is handled per call; currentTask keeps the most
            // recently posted request.
            next.retryCount = 1;
            currentTask = new FeeQueryTask(next);
            workerHandler.post(currentTask);
            break;
        }
    }

    /**
     * Also removes each other queued task of the same taskType; for type 5 only those of the same
     * album go and their listeners get onActionCancel, while other types go silently.
     */
    public final void removeTask(DownloadTask2 task) {
        if (task == null) {
            return;
        }
        tasks.remove(task.taskKey);

        Iterator<DownloadTask2> iterator = tasks.values().iterator();
        while (iterator.hasNext()) {
            DownloadTask2 next = iterator.next();
            if (task.taskType == next.taskType) {
                if (task.taskType != 5 ||
                        task.albumId == next.albumId) {
                    iterator.remove();
                    if (next.listener != null) {
                        DownloadTaskState state = new DownloadTaskState();
                        state.bookId = next.albumId;
                        state.chapterIds = next.chapterIds;
                        if (next.taskType == 5) {
                            next.listener.onActionCancel(state);
                        }
                    }
                }
            }
        }
    }

    /**
     * Single chapter, not batch; nextId travels as enqueueFeeNoPlayer's block argument and becomes
     * enqueueFee's nextId.
     */
    public void requestFee(int bookId, int albumId, int chapterId, String key, int taskType, int nextId,
                           ActionCancelListener<DownloadTaskState> listener) {
        ArrayList<Integer> chapterIds = new ArrayList<Integer>();
        chapterIds.add(chapterId);
        enqueueFeeNoPlayer(bookId, albumId, chapterIds, key, taskType, false, nextId, listener);
    }

    /**
     * Quality is -1; finished is read later for type 7 to decide whether the guide voice plays.
     */
    public void requestFeeWithPlayer(int bookId, int albumId, int chapterId, String key, int taskType, int nextId,
                                     ActionCancelListener<DownloadTaskState> listener, boolean finished) {
        ArrayList<Integer> chapterIds = new ArrayList<Integer>();
        chapterIds.add(chapterId);
        enqueueFee(bookId, albumId, chapterIds, key, taskType, false, -1, nextId, listener, finished);
    }

    public void enqueueFee(int bookId, int albumId, ArrayList<Integer> chapterIds, String key, int taskType, boolean batch,
                           int block, int nextId, ActionCancelListener<DownloadTaskState> listener, boolean finished) {
        DownloadTask2 task = new DownloadTask2(bookId, batch, albumId, chapterIds, key, taskType, listener);
        removeTasksOfType(taskType);
        task.batch = batch;
        task.quality = block;
        task.finished = finished;
        // Becomes current before anything starts, so results of earlier tasks fail isCurrentKey
        // and are dropped unless shouldBlock accepts them by another rule.
        currentKey = task.taskKey;

        // LinkedHashMap.put on an existing key keeps its old position, so the entry is removed
        // first to move a re-enqueued key to the end.
        tasks.remove(currentKey);
        tasks.put(task.taskKey, task);

        //进行预加载
        if (taskType == 1 && nextId > 0) {
            // Only type 1 with a positive nextId queues a preload of chapter nextId; it then runs
            // through the normal queue.
            addPreloadTask(bookId, albumId, nextId, key);
        }
        startNext();
    }

    public void enqueueFeeNoPlayer(int bookId, int albumId, ArrayList<Integer> chapterIds, String key, int taskType, boolean batch,
                                   int block, ActionCancelListener<DownloadTaskState> listener) {

        // block is passed as enqueueFee's nextId and quality is fixed at -1, so a positive block
        // with taskType 1 queues a preload.
        enqueueFee(bookId, albumId, chapterIds, key, taskType, batch, -1, block, listener, false);
    }

    /**
     * 新任务为播放类时，从队列中移除其他播放类任务
     */
    public final void removeTasksOfType(int taskType) {
        if (DownloadTask2.isPlayType(taskType)) {
            Iterator<String> iterator = tasks.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                DownloadTask2 value = tasks.get(next);
                if (DownloadTask2.isPlayType(value.taskType)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 通过Key取出并移除任务
     */
    public final DownloadTask2 removeTaskByKey(String key) {
        // An empty key returns null without touching the map; a key that isn't queued also returns
        // null.
        DownloadTask2 downloadTask2 = StringUtil.isEmpty(key) ? null : tasks.remove(key);
        return downloadTask2;
    }

    /**
     * 判断key是否属于该书
     */
    public final boolean isSameChapter(String cachePath, int bookId) {
        synchronized (lock) {
            try {
                // Compares only the first underscore part: "12_34_play" gives true for 12 and
                // false for 1; a null key throws, is logged and gives false.
                String keys[] = cachePath.split("_");
                return keys[0].equals("" + bookId);
            } catch (Exception e) {
                LOG.e(e);
            }
            return false;
        }
    }

    /**
     * 判断是否是当前需要处理的key
     */
    public final boolean isCurrentKey(String key) {
        synchronized (lock) {
            // key must be non-null; a null currentKey simply gives false.
            return key.equals(currentKey);
        }
    }

    /**
     * Decides whether a result is still wanted. A null task is never wanted. Type 5 is always
     * wanted, and so is any task while currentKey contains "_down" or "batch". Type 8 is wanted
     * only while the player plays album bookId at index chapterIndex. Other tasks except type 4
     * are wanted only when their key is current. currentKey must be set first, because contains is
     * called on it.
     */
    public final boolean shouldBlock(DownloadTask2 task) {
        if (task == null) {
            return false;
        }
        if (task.taskType == 5 || currentKey.contains("_down")
                || currentKey.contains("batch")) {
            return true;
        }
        if (task.taskType == 8) {
            return task.albumId == bookId && task.source == chapterIndex && playing;
        }
        return (task.taskType != 4) && isCurrentKey(task.taskKey);
    }

    public final boolean isFeeRequired(DownloadTask2 task) {
        // False only when the player state is known and matches the task. Types 1, 7 and 8 also
        // need playing. E.g. feeReady true, bookId 12, chapterIndex 3, playing false: a type 1
        // task with album 12 and source 3 still gives true.
        return !(feeReady && task.albumId == bookId && task.source == chapterIndex
                && ((task.taskType != 1 && task.taskType != 8 && task.taskType != 7) || playing));
    }

    public boolean isPlayingChapter(int albumId) {
        // True only after restoreState reported playing for this album.
        return feeReady && playing && albumId == bookId;
    }

    public final void removePreloadTasks() {
        Iterator<DownloadTask2> iterator = tasks.values().iterator();
        while (iterator.hasNext()) {
            DownloadTask2 next = iterator.next();
            if (next.taskType == 4) {
                iterator.remove();
            }
        }
    }

    /**
     * The currentKey parameter is the caller's key, not the field. The preload is added only when
     * chapterId > 0, the chapter's asset is missing or invalid, and its key isn't queued yet; it
     * has no listener.
     */
    public void addPreloadTask(int bookId, int albumId, int chapterId, String currentKey) {
        //删除以前的预下载任务
        removePreloadTasks();
        if (chapterId > 0) {
            AlbumAssetBean albumBean = AlbumDownloadManager.getInstance().getFileManager(bookId).getAlbumAsset(albumId, chapterId);
            if (albumBean == null || !albumBean.isValid()) {
                ArrayList<Integer> chapterIds = new ArrayList<Integer>();
                chapterIds.add(chapterId);
                DownloadTask2 preload = new DownloadTask2(bookId, false, albumId, chapterIds, currentKey, 4, null);
                if (!tasks.containsKey(preload.taskKey)) {
                    tasks.put(preload.taskKey, preload);
                }
            }
        }
    }


    /**
     * Button 1 and every button other than 11 cancel the task; 11 opens ActivityFee with the same
     * extras as jumpToOrderPage.
     */
    public void showDrmDialog(final DownloadTask2 task, final String orderPageUrl, final String feeInfoJson) {
        APP.showDialog(
                "",
                "本期内容需要购买才可以查看哦",
                R.array.alert_drm_fail_btn,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object msg) {
                        if (which == 1) {
                            cancelTask(task.taskKey);
                        } else {
                            boolean confirm = (which == 11);
                            if (confirm) {
                                Activity act = APP.getCurrActivity();
                                Intent intent = new Intent(act, ActivityFee.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("feeKey", task.taskKey);
                                bundle.putString("feeInfo", feeInfoJson);
                                bundle.putString("feeUrl", orderPageUrl);
                                intent.putExtras(bundle);
                                act.startActivity(intent);
                                Util.overridePendingTransition(act, R.anim.slide_in_bottom_500, 0);
                            } else {
                                cancelTask(task.taskKey);
                            }
                        }
                    }
                },
                null
        );
    }

    /**
     * Mirrors jumpToOrderPage for login. A jump is stored only outside LoginActivity and
     * ActivityFee; on those pages it returns without cancelling, so the task stays queued.
     * Otherwise login is launched, and its result re-enqueues the task or cancels it.
     */
    public void postLogin(final DownloadTask2 task, final boolean immediate) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (shouldBlock(task)) {
                    if(task.taskType == 7){
                        PluginRely.showToast(R.string.str_voice_need_pay);
                        if (task.finished) {
                            ClubPlayerController.getInstance().playGuideVoice(4, true);
                        }
                    }
                    if (isFeeRequired(task)) {
                        if (!(APP.getCurrActivity() instanceof LoginActivity)
                                && !(APP.getCurrActivity() instanceof ActivityFee)) {
                            pendingBundle = new Bundle();
                            pendingTask = task;
                            pendingBundle.putString("function", "jumpLogin");
                            pendingBundle.putString("key", task.taskKey);
                            pendingBundle.putBoolean("needPlayerReusme", task.taskType == 8);
                            pendingBundle.putInt("chapterId", task.firstChapterId());
                            ClubFeeHelper.getInstance().cancelTask(task.taskKey);
                        }
                        return;
                    }
                    final Activity act = APP.getCurrActivity();
                    LoginLauncher.launchLoginForResult(act, 0, new LoginLauncher.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean isLoginSuccess) {
                            if (isLoginSuccess) {//登录成功后重新请求
                                if (!task.batch) {
                                    // Re-enqueues with block 0, so no preload is added;
                                    // task.source goes in as bookId and fromType as the key.
                                    ClubFeeHelper.this.enqueueFeeNoPlayer(task.source, task.albumId, task.chapterIds, task.fromType, task.taskType, task.batch, 0, task.listener);
                                }else{
                                    ClubFeeHelper.getInstance().cancelTask(task.taskKey);
                                }
                            } else {
                                ClubFeeHelper.getInstance().cancelTask(task.taskKey);
                            }
                        }
                    });
                    if (immediate) {
                        Util.overridePendingTransition(act, 0, 0);
                    }
                } else {
                    // Rejected: the task is dropped without notifying any listener.
                    removeTaskByKey(task.taskKey);
                    if(task.taskType == 4){//预加载请求被打断
                        removePreloadTasks();
                    }
                }
            }
        });
    }

}
