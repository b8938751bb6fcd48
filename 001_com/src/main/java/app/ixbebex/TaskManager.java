/*
 * Keeps one front task and a queue of background tasks keyed by getKey(), and runs background
 * tasks at most maxConcurrency at a time (1 by default, at most 5). Most public methods check
 * their input and hand the work to IreaderApplication.runOnMainThread, where private methods
 * change frontTask and the two maps. Starting the front task pauses running background tasks, and
 * the front task's result clears the slot and resumes the queue. Every background task started
 * through startBackgroundTaskInternal gets an observer that removes it from both maps and starts
 * the next queued task. States are read as the logs label them: 0 idle, 1 running, 2 paused, 3
 * canceled.
 */
package app.ixbebex;

import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

import app.task2.Notifier;
import app.task2.StateObserver;

import app.util2.StringUtil;

import app.drm.DrmStore;

/** 序列化epub任务管理器*/
public final class TaskManager {

    /**
     * Lazy holder: INSTANCE is built when Holder is first used, and the JVM runs class
     * initialisation once, so every caller gets the same manager.
     */
    public static class Holder {
        public static final TaskManager INSTANCE = new TaskManager();

        public static TaskManager getInstance() {
            return INSTANCE;
        }
    }

    public static TaskManager getShared() {
        return Holder.getInstance();
    }

    /*后台任务数量限制*/
    private int maxConcurrency = 1;
    /**
     * Upper bound that setMaxConcurrency clamps to.
     */
    private static final int MAX_TASKS = 5;
    /** 后台任务*/
    private ArrayMap<String, LoggedTask> backgroundTasks = new ArrayMap<>();
    /** 正在执行的后台任务*/
    private ArrayMap<String,LoggedTask> executingTasks = new ArrayMap<>();
    /** 前台任务*/
    private LoggedTask frontTask;

    public int getMaxConcurrency() {
        return maxConcurrency;
    }

    /**
     * Only the front slot and backgroundTasks are checked. executingTasks is filled only with
     * tasks taken from backgroundTasks, so running background tasks are found too.
     */
    public boolean containsTask(String taskKey) {
        if (StringUtil.isEmpty(taskKey)) {
            return false;
        }
        if (frontTask!=null&&frontTask.getKey().equals(taskKey)) {
            return true;
        }
        if (backgroundTasks != null && backgroundTasks.containsKey(taskKey)) {
            return true;
        }
        return false;
    }

    /**
     * Adding and starting are requested one after the other. If the key is already queued, the add
     * is skipped but the start is still requested, so the queued task with that key may start.
     */
    public void addAndStartBackgroundTask(LoggedTask task) {
        if (task == null || StringUtil.isEmpty(task.getKey())) {
            return;
        }
        addBackgroundTask(task);
        postStartBackgroundTask(task.getKey());
    }



    /**
     * When the key matches the front task, the incoming task gets markFinished and the front slot
     * is emptied. The task is queued only if neither map holds its key, so a duplicate keeps the
     * earlier entry.
     */
    private void addBackgroundTaskInternal(LoggedTask task) {
        if(task==null||task.getKey()==null){
            return;
        }
        if(frontTask!=null&&frontTask.getKey().equals(task.getKey())){
            LOG.E("SERIALIZEDEPUB","addBackgroundTaskInternal equals frontReadOrderTask");
            task.markFinished();
            frontTask = null;
        }
        if (!backgroundTasks.containsKey(task.getKey())&&!executingTasks.containsKey(task.getKey())) {
            LOG.D("SERIALIZEDEPUB","addBackgroundTaskInternal");
            backgroundTasks.put(task.getKey(),task);
        }
    }

    private void startBackgroundTaskInternal(String taskKey) {
        // 状态 1 为运行中
        if ((frontTask!=null&&frontTask.getState() == 1)||StringUtil.isEmpty(taskKey)) {
            LOG.E("SERIALIZEDEPUB","startBackgroundTaskInternal fail");
            return;
        }
        if(executingTasks.containsKey(taskKey)){
            return;
        }
        // With the default limit of 1 and one task executing, a second key stays queued until
        // startNextBackgroundTask picks it up.
        if(executingTasks.size()>=maxConcurrency){
            return;
        }
        final LoggedTask task =backgroundTasks.get(taskKey);
        if (task == null) {
            LOG.E("SERIALIZEDEPUB","startBackgroundTaskInternal fail");
            return;
        }
        if(task.getState()==1){
            LOG.E("SERIALIZEDEPUB","startBackgroundTaskInternal fail");
            return;
        }
        // The entry and observer are set before markRunning. A task that reports at once, such as
        // a FeeTask with no network, is then still removed from both maps.
        executingTasks.put(taskKey,task);
        task.addLastObserver(new StateObserver() {
            @Override
            public void onResult(Notifier notifier, boolean success, Object object) {
                // Results from any other notifier are ignored.
                if(task==null||task!=notifier){
                    return;
                }
                // Observers are cleared first, so nothing attached to the finished task hears of
                // it again. Freeing the slot then lets the next queued task start.
                task.clearObservers();
                executingTasks.remove(taskKey);
                backgroundTasks.remove(taskKey);
                startNextBackgroundTask();
            }
        });
        LOG.D("SERIALIZEDEPUB","startBackgroundTaskInternal");
        task.markRunning();
    }

    /** Starts the first queued task that the concurrency limit held back. */
    private void startNextBackgroundTask() {
        // Takes the first key in ArrayMap iteration order, which follows hash order, not insertion
        // order. It posts one start per call, and that start can still be refused by
        // startBackgroundTaskInternal.
        for (String nextKey : backgroundTasks.keySet()) {
            if (!executingTasks.containsKey(nextKey)) {
                postStartBackgroundTask(nextKey);
                break;
            }
        }
    }

    private void startFrontTaskInternal(StateObserver observer) {
        if (frontTask == null) {
            LOG.E("SERIALIZEDEPUB","startFrontTaskInternal mfrontReadOrderTask == null ");
            return;
        }
        // Paused and idle tasks both pause the background queue and attach the caller's observer
        // before they continue. A running front task is only logged, and the observer is not
        // attached.
        if (frontTask.getState()==2){
            LOG.E("SERIALIZEDEPUB","startFrontTaskInternal PAUSED ");
            postPauseBackgroundTasks();
            if (observer != null) {
                frontTask.addObserver(observer);
            }
            frontTask.resume();
        } else if (frontTask.getState()== 0) {
            LOG.D("SERIALIZEDEPUB","startFrontTaskInternal IDLE ");
            postPauseBackgroundTasks();
            if (observer != null) {
                frontTask.addObserver(observer);
            }
            frontTask.markRunning();
        } else if(frontTask.getState()==3){
            LOG.E("SERIALIZEDEPUB","startFrontTaskInternal CANCELED ");
            // A canceled front task is dropped with its observers, and the progress dialog is
            // hidden.
            APP.hideProgressDialog();
            frontTask.clearObservers();
            frontTask = null;
        } else if(frontTask.getState()==1){
            LOG.E("SERIALIZEDEPUB","startFrontTaskInternal RUNNING:: "+frontTask.getKey());
        }
    }

    /**
     * Paused and idle queued tasks are restarted, and canceled ones are removed from both maps.
     */
    private void resumeBackgroundTasks() {
        ArrayList<LoggedTask> removedList = null;
        for (final LoggedTask task : this.backgroundTasks.values()) {
            LOG.D("SERIALIZEDEPUB","resumeAllBackgroundTaskInternal");
            if (task == null) {
                continue;
            }
            if(task.getState()==2){
                LOG.E("SERIALIZEDEPUB","resumeAllBackgroundTaskInternal PAUSED::"+task.getKey());
                // Starting is posted to the main looper, so a result delivered during resume or
                // markRunning cannot remove entries from backgroundTasks while this loop iterates.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.addLastObserver(new StateObserver() {
                            @Override
                            public void onResult(Notifier notifier, boolean success, Object object) {
                                LoggedTask task = (LoggedTask) notifier;
                                task.clearObservers();
                                executingTasks.remove(task.getKey());
                                backgroundTasks.remove(task.getKey());
                            }
                        });
                        task.resume();
                    }
                });

            } else if(task.getState() == 0) {
                LOG.D("SERIALIZEDEPUB","resumeAllBackgroundTaskInternal IDLE::"+task.getKey());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.addLastObserver(new StateObserver() {
                            @Override
                            public void onResult(Notifier notifier, boolean success, Object object) {
                                LoggedTask task = (LoggedTask) notifier;
                                task.clearObservers();
                                executingTasks.remove(task.getKey());
                                backgroundTasks.remove(task.getKey());
                            }
                        });
                        task.markRunning();
                    }
                });

            } else if (task.getState() == 3) {
                // Removal waits until after the loop so that backgroundTasks is not changed while
                // its values are iterated.
                if (removedList == null)
                    removedList = new ArrayList<LoggedTask>();
                removedList.add(task);
            }
        }
        if (removedList != null) {
            for (LoggedTask task : removedList) {
                LOG.E("SERIALIZEDEPUB","resumeAllBackgroundTaskInternal CANCELED::"+task.getKey());
                task.clearObservers();
                executingTasks.remove(task.getKey());
                backgroundTasks.remove(task.getKey());
            }
        }
    }

    private void pauseBackgroundTasks() {
        if (backgroundTasks != null) {
            LOG.D("SERIALIZEDEPUB","pauseAllBackgroundTaskInternal");
            ArrayList<LoggedTask> listNeedPause = null;
            // Running tasks are collected first and paused after the loop. Pausing can report a
            // result whose observer removes the task from the maps; a FeeTask with an open request
            // does this.
            for (LoggedTask task : this.backgroundTasks.values()) {
                if (task != null && task.getState() == 1) {
                    if (listNeedPause == null) {
                        listNeedPause = new ArrayList<LoggedTask>();
                    }
                    listNeedPause.add(task);
                }
            }
            if (listNeedPause != null) {
                for (LoggedTask t : listNeedPause) {
                    t.markFinished();
                }
            }
        }
    }

    private void cancelFrontTaskInternal() {
        // A missing or already canceled front task is left alone.
        if (frontTask==null||frontTask.getState() == 3) {
            LOG.E("SERIALIZEDEPUB","cancelFrontTaskInternal  fail");
            return;
        }
        LOG.D("SERIALIZEDEPUB","cancelFrontTaskInternal");
        frontTask.cancelState();
        // Checked again because cancelState can report a result whose observer, from
        // setFrontTaskInner, has already set frontTask to null.
        if (frontTask != null) {
            frontTask.lock();
            frontTask.notifyFailure();
        }
        APP.sendEmptyMessage(920004);
    }

    private void cancelTaskInternal(String taskKey) {
        if (StringUtil.isEmpty(taskKey)) {
            return;
        }
        // A front task is cancelled through a second posted step, not here.
        if (frontTask != null && frontTask.getKey().equals(taskKey)) {
            LOG.D("SERIALIZEDEPUB","cancelTaskInternal cancelFrontTask");
            postCancelFrontTask();
            return;
        }
        if (backgroundTasks == null || !backgroundTasks.containsKey(taskKey)) {
            return;
        }
        LoggedTask targetTask = backgroundTasks.get(taskKey);
        if (targetTask == null || targetTask.getState() == 3) {
            return;
        }
        LOG.D("SERIALIZEDEPUB","cancelTaskInternal cancelBackgroundTask");
        // Observers are cleared before cancelling, so the start observer does not also react to
        // this cancel. The removals and next start below then happen once.
        targetTask.clearObservers();
        targetTask.cancelState();
        backgroundTasks.remove(taskKey);
        executingTasks.remove(taskKey);
        startNextBackgroundTask();
    }

    /**
     * Moves a task to the front: an executing task with the same key is cancelled at once, a
     * queued one is removed, and any earlier front task is cancelled without notifying its
     * observers.
     */
    private void setFrontTaskInner(LoggedTask task) {
        // An executing task with this key is cancelled through cancelTaskInternal, which also
        // frees its slot and starts the next queued task.
        if(executingTasks.containsKey(task.getKey())){
            LOG.E("SERIALIZEDEPUB","setFrontTaskInner mHasExcuteBackgroundReadOrderTasks containsKey::"+task.getKey());
            cancelTaskInternal(task.getKey());
        } else if(backgroundTasks.containsKey(task.getKey())){
            LOG.E("SERIALIZEDEPUB","setFrontTaskInner mBackgroundReadOrderTasks containsKey::"+task.getKey());
            backgroundTasks.remove(task.getKey());
        }
        if(frontTask!=null){
            LOG.E("SERIALIZEDEPUB","setFrontTaskInner mfrontReadOrderTask != null ");

            // Observers are cleared before cancelState, so the old task's cancel result cannot
            // reach the observer that would empty the front slot and resume background work.
            frontTask.clearObservers();
            frontTask.cancelState();
            frontTask=null;
        }
        frontTask=task;
        frontTask.addLastObserver(new StateObserver() {
            @Override
            public void onResult(Notifier notifier, boolean success, Object object) {
                // The identity check ignores late results from a front task that has already been
                // replaced.
                if(frontTask!=null&&frontTask==notifier){
                    frontTask.clearObservers();
                    frontTask=null;
                    postResumeBackgroundTasks();
                }

            }
        });

    }

    private boolean hasFrontTask(LoggedTask task) {
        // Throws rather than returning false for a null task or key.
        if (task == null||task.getKey()==null) {
            throw new RuntimeException("ReadOrderTask or key can not be null");
        }
        String key = task.getKey();
        if (frontTask != null && key.equals(frontTask.getKey())) {
            return true;
        }

        return false;
    }

    /** 设置后台的任务执行并限制数量*/
    public void setMaxConcurrency(int maxConcurrency) {
        // Zero and negative values are ignored, and larger values are clamped: 8 becomes 5.
        // Nothing starts here; the new limit applies at the next start attempt.
        if (maxConcurrency <= 0) {
            return;
        }
        this.maxConcurrency = maxConcurrency;
        if (maxConcurrency > MAX_TASKS) {
            this.maxConcurrency = MAX_TASKS;
        }
    }

    public LoggedTask getTask(String key){
        if (StringUtil.isEmpty(key)) {
            return null;
        }
        // The front task wins when its key also exists in the queue.
        if(frontTask!=null&&frontTask.getKey().equals(key)){
            return frontTask;
        } else if(backgroundTasks!=null){
            return backgroundTasks.get(key);
        }
        return null;
    }

    public int getTaskState(String key){
        LoggedTask task=getTask(key);
        if(task!=null){
            return task.getState();
        } else {
            // Returns -1 when no task has this key.
            return -1;
        }
    }

    public void enqueueFrontTask(final LoggedTask task) {
        if (task == null || StringUtil.isEmpty(task.getKey())) {
            return;
        }
        // The duplicate check runs on the calling thread. The replacement itself runs later in
        // setFrontTaskInner, and this call does not start the task.
        if (hasFrontTask(task)) {
            LOG.D("SERIALIZEDEPUB","setFrontTask  hasFrontTask::"+task.getKey());
            return;
        }
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                setFrontTaskInner(task);
            }
        });
    }

    public void postStartFrontTask(final StateObserver observer) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                startFrontTaskInternal(observer);
            }
        });
    }

    /**
     * The posted helpers below run only their matching private method; the checks happen inside
     * those methods when they run.
     */
    private void postStartBackgroundTask(final String key) {
        if (StringUtil.isEmpty(key)) {
            return;
        }
        IreaderApplication.getInstance().runOnMainThread( new Runnable() {
            @Override
            public void run() {
                startBackgroundTaskInternal(key);
            }
        });
    }

    private void postPauseBackgroundTasks() {
        IreaderApplication.getInstance().runOnMainThread( new Runnable() {
            @Override
            public void run() {
                pauseBackgroundTasks();
            }
        });
    }

    public void postCancelFrontTask() {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cancelFrontTaskInternal();
            }
        });
    }

    private void postResumeBackgroundTasks() {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                resumeBackgroundTasks();
            }
        });
    }

    //取消任务
    public void cancelTask(final String key) {
        if (StringUtil.isEmpty(key)) {
            return;
        }
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cancelTaskInternal(key);
            }
        });
    }

    /**
     * The front task is set before its start is requested. If the key is already in front, only
     * the start is requested, and it acts on the existing front task.
     */
    public void replaceFrontTask(LoggedTask task) {
        if (task == null || StringUtil.isEmpty(task.getKey())) {
            return;
        }
        enqueueFrontTask(task);
        postStartFrontTask(null);
    }

    public void replaceFrontTaskWithCallback(final LoggedTask task, final StateObserver observer) {
        if (task == null || StringUtil.isEmpty(task.getKey())) {
            return;
        }
        // The observer is attached only if the front task is idle or paused when the start runs.
        enqueueFrontTask(task);
        postStartFrontTask(observer);
    }

    public void addBackgroundTask(final LoggedTask task){
        if(task==null||StringUtil.isEmpty(task.getKey())){
            return;
        }
       // Only the queue is checked here; addBackgroundTaskInternal checks both maps again when it
       // runs.
       if(containsBackgroundTask(task)){
           return;
       }
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                addBackgroundTaskInternal(task);
            }
        });
    }

    /** 取消指定类型的所有后台任务*/
    public void cancelBackgroundTasksByType(final int type) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (backgroundTasks == null || backgroundTasks.size() <= 0) {
                    return;
                }
                ArrayList<LoggedTask> listNeedPause = null;
                // With FeeTask, the type is the bid number from its URL, so this cancels every
                // queued task for one bid.
                for (LoggedTask task : backgroundTasks.values()) {
                    if (task.getType() == type) {
                        if (listNeedPause == null) {
                            listNeedPause = new ArrayList<LoggedTask>();
                        }
                        listNeedPause.add(task);
                    }
                }
                if (listNeedPause != null) {

                    // Cancellation waits until after the loop so the map is not changed while it
                    // is iterated. One next start is requested after all removals.
                    for (LoggedTask task : listNeedPause) {
                        LOG.D("SERIALIZEDEPUB","cancelAllBackgroundTask CANCELED::"+task.getKey());
                        task.clearObservers();
                        task.cancelState();
                        executingTasks.remove(task.getKey());
                        backgroundTasks.remove(task.getKey());
                    }
                    startNextBackgroundTask();
                }
            }
        });
    }

    private boolean containsBackgroundTask(LoggedTask task) {
        if (task == null||task.getKey()==null) {
            // Throws rather than returning false for a null task or key.
            throw new RuntimeException("ReadOrderTask or key can not be null");
        }
        String key = task.getKey();
        if (backgroundTasks.containsKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * Runs directly on the calling thread, not posted. Clearing observers first means the task's
     * later result does not trigger the start observer.
     */
    public void removeTask(LoggedTask task){
        if(task==null||StringUtil.isEmpty(task.getKey())){
            return;
        }
        task.clearObservers();
        executingTasks.remove(task.getKey());
        backgroundTasks.remove(task.getKey());
        startNextBackgroundTask();
    }

    private DrmStore helper;
    public DrmStore getHelper() {
        // Created on the first call and kept for the life of the shared manager.
        if(helper==null){
            helper=new DrmStore();
        }
        return helper;
    }

    /**
     * Private, so Holder.INSTANCE is the only instance.
     */
    private TaskManager() {
    }
}
