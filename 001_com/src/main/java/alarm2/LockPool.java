/*
 * Maps task ids to lazily created ReentrantLocks and uses them to gate submission to the shared
 * ThreadPool.
 */
package alarm2;

import android.util.SparseArray;

import com.torbedor.iReader.threadpool.ThreadPool;

import java.util.concurrent.locks.ReentrantLock;

/**
 * // 按任务ID管理锁
 */
public class LockPool {
    SparseArray<ReentrantLock> locks;

    public LockPool() {
        locks = new SparseArray<ReentrantLock>();
    }

    public ReentrantLock getLock(int id) {
        ReentrantLock lock = locks.get(id);
        if (lock == null) {
            lock = new ReentrantLock();
            locks.put(id, lock);
        }

        return lock;
    }

    public void shutdown() {
        ThreadPool.shutDown();
        // Forgetting the locks means later getLock calls create fresh ones.
        locks.clear();
    }

    public void submitIfIdle(AlarmTask task) {
        if (task == null) {
            return;
        }
        ReentrantLock lock = locks.get(task.getTaskId());
        // A task is dropped unless its id already has a lock from getLock and no thread holds that
        // lock.
        if (lock != null && !lock.isLocked()) {
            ThreadPool.submit(task);
        }
    }
}
