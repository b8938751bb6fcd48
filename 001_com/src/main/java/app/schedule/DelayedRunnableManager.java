/*
 * Holds runnables in per-group lists until runGroup is called with their group id, then runs each
 * entry that still matches, either on the calling thread or on a shared five-thread scheduled pool
 * after its delay. One lazily created singleton owns the group map and creates the pool, so
 * getInstance must have run before any async entry executes. While disabled, schedule runs the
 * runnable at once on the caller's thread and runGroup does nothing. Each entry counts its runs;
 * an entry that has reached maxRuns stops matching and is dropped from its list on a later
 * runGroup pass.
 */
package app.schedule;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 延迟任务执行管理类:
 * <ul>
 * <li>任务按组缓存, 调用 {@link #runGroup(String)} 时执行对应分组的任务</li>
 * <li>默认先将所有任务缓存, 通过 {@link #setEnabled(boolean)} 关闭后, 新加入的任务直接执行</li>
 * </ul>
 */
public class DelayedRunnableManager {

    /**
     * Log tag shared by the manager and by DelayedRunnable's messages.
     */
    public static final String TAG                      = "DelayedRunnableManager";

    /**
     * 维护一个内部线程池用于执行任务
     */
    private static ScheduledExecutorService executor;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static DelayedRunnableManager  instance;

    /**
     * 延迟任务分组
     */
    public static final String GROUP_BOOKSHELF_FOCUS    = "group_id_activitybookshelf_onwindowfocuschanged";
    public static final String GROUP_BUSINESS_PROXY     = "group_id_before_using_businessproxy";
    public static final String GROUP_WEIBO_INIT         = "group_id_weibo_sdk_init";
    public static final String GROUP_TTAD_INIT          = "group_id_ttad_sdk_init";

    /**
     * Starts true, so by default schedule queues entries instead of running them.
     */
    private boolean enabled = true;

    /**
     * Maps group id to its entries in insertion order; runGroup runs them in that order.
     */
    private HashMap<String, ArrayList<DelayedRunnable>> groupTasks;

    private DelayedRunnableManager() {
        groupTasks = new HashMap<String, ArrayList<DelayedRunnable>>();
        executor = Executors.newScheduledThreadPool(5);
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two managers and two pools.
     */
    public static DelayedRunnableManager getInstance() {
        if (null == instance) {
            synchronized (DelayedRunnableManager.class) {
                if (null == instance) {
                    instance = new DelayedRunnableManager();
                }
            }
        }
        return instance;
    }

    /**
     * 分组执行延迟任务
     * @param groupId 需要执行的组ID
     */
    public void runGroup(String groupId) {
        // Entries queued before setEnabled(false) stay in their lists and are not run here while
        // disabled.
        if (!enabled) {
            return;
        }

        // An empty id or a group with no entries is a no-op.
        if (TextUtils.isEmpty(groupId) || !groupTasks.containsKey(groupId)) {
            return;
        }

        ArrayList<DelayedRunnable> tasks = groupTasks.get(groupId);
        // The explicit iterator is needed so exhausted entries can be removed while walking the
        // list.
        Iterator<DelayedRunnable> it = tasks.iterator();

        while(it.hasNext()) {
            DelayedRunnable task = it.next();
            // matches also rejects entries outside the main process when mainProcessOnly is set,
            // and entries whose runCount has reached maxRuns.
            if (task.matches(groupId)) { // 当前要执行的任务
                // Example: postGroup sets maxRuns to 1, so the first runGroup runs the entry and
                // raises runCount to 1; on the next runGroup it no longer matches, is exhausted,
                // and is removed.
                task.run();
            } else if (task.isExhausted()) {
                // 超过最大执行次数了, 从任务列表中删除
                it.remove();
            }
        }
    }

    /**
     * 分组执行延迟任务
     * @param groupId 任务组
     * @param runnable 任务
     * @param maxRuns 最高执行次数
     * @param mainProcessOnly 是否仅在主进程执行
     * @param sync 是否同步执行
     * @param delayMillis 延迟毫秒值
     * @return true:加入延迟列表成功, false:加入延迟列表失败
     */
    public boolean schedule(String groupId, Runnable runnable, int maxRuns, boolean mainProcessOnly, boolean sync, long delayMillis) {
        // An empty group id or a null runnable is rejected and nothing is queued.
        if (TextUtils.isEmpty(groupId) || null == runnable) {
            return false;
        }

        // Disabled mode ignores sync, delayMillis and mainProcessOnly and runs the runnable on the
        // current thread.
        if (!enabled) {
            runnable.run();
            return true;
        }

        if (groupTasks.containsKey(groupId)) {
            for (DelayedRunnable task : groupTasks.get(groupId)) {
                // Duplicates are detected by reference, so the same Runnable instance can't be
                // queued twice in one group until runGroup has removed the exhausted copy.
                if (task.runnable == runnable) {
                    // 已经在任务列表中了
                    return false;
                }
            }
        }

        LOG.I(TAG, "runnable scheduled, groupId = " + groupId + ", runnable = " + runnable);

        DelayedRunnable delayedRunnable = new DelayedRunnable();
        delayedRunnable.groupId = groupId;
        delayedRunnable.runnable = runnable;
        // A maxRuns of 0 or below never matches, so such an entry is removed on the first runGroup
        // without running.
        delayedRunnable.maxRuns = maxRuns;
        delayedRunnable.mainProcessOnly = mainProcessOnly;
        delayedRunnable.sync = sync;
        delayedRunnable.delayMillis = delayMillis;

        if (groupTasks.containsKey(groupId)) {
            groupTasks.get(groupId).add(delayedRunnable);
        } else {
            ArrayList<DelayedRunnable> tasks = new ArrayList<DelayedRunnable>();
            tasks.add(delayedRunnable);
            groupTasks.put(groupId, tasks);
        }

        return true;
    }

    /**
     * 清空所有任务并关闭线程池
     */
    public void release() {
        groupTasks.clear();
        executor.shutdown();
    }

    /**
     * One queued runnable plus its group, run limit, process restriction, execution mode, delay
     * and run count.
     */
    static public class DelayedRunnable {
        String groupId;
        int runCount = 0;
        Runnable runnable;
        int maxRuns = 0;
        boolean mainProcessOnly = true;
        boolean sync = false;
        long delayMillis = 0l;

        public void run() {
            LOG.I(TAG, "runnable ready to execute, groupId = " + groupId + ", runnable = " + runnable);
            LOG.I(TAG, sync ? "sync" : "async by thread pool");
            if (sync) {
                LOG.I(TAG, "runnable executing sync");
                runnable.run();
            } else {
                LOG.I(TAG, "runnable executing async by thread pool");
                // The delay applies only here; a sync entry ignores delayMillis.
                DelayedRunnableManager.getExecutor().schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
            }
            // Counted when the runnable is submitted, not when it finishes, so an async entry
            // counts as run even before its delay has passed.
            runCount++;
        }

        boolean matches(String groupId) {
            if (TextUtils.isEmpty(groupId) || !this.groupId.equals(groupId)) {
                return false;
            }

            // 是否仅在主进程执行
            if (mainProcessOnly) {
                if (!APP.isMainProcess()) {
                    return false;
                }
            }

            // 当前是否达到执行最大次数
            if (runCount >= maxRuns) {
                return false;
            }

            return true;
        }

        /**
         * True once the entry can no longer match, whatever its process restriction.
         */
        public boolean isExhausted() {
            return runCount >= maxRuns;
        }
    }


    public static ScheduledExecutorService getExecutor() {
        return executor;
    }

    /**
     * Queues a single synchronous, main-process-only run with no delay.
     */
    public boolean postGroup(String groupId, Runnable runnable) {
        return schedule(groupId, runnable, 1, true, true, 0L);
    }

    /**
     * Queues a single main-process-only run on the pool, started delayMillis after its group is
     * run.
     */
    public boolean postDelayed(String groupId, Runnable runnable, long delayMillis) {
        return schedule(groupId, runnable, 1, true, false, delayMillis);
    }


    /**
     * Affects only later schedule and runGroup calls; entries already in the map are left in
     * place.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
