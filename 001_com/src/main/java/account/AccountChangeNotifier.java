/*
 * Keeps a process-wide list of weakly held account-change listeners and sends before-change and
 * after-change notifications to them by posting onto the handler returned by APP.getCurrHandler().
 * Registration, removal, clearing and both delivery loops synchronize on the shared lock object,
 * so a delivery pass and a list edit never interleave. Because listeners are held weakly, a
 * registrant that is otherwise unreachable stops receiving calls without calling removeCallback.
 * Its empty entry is pruned on the next removeCallback.
 */
package account;

import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountChangeNotifier {
    public static AccountChangeNotifier INSTANCE = new AccountChangeNotifier();
    public Object lock = new Object();
    public CopyOnWriteArrayList<WeakReference<IAccountChangeCallback>> callbacks = new CopyOnWriteArrayList<>();

    public static AccountChangeNotifier getInstance() {
        return INSTANCE;
    }

    // 通知账号已变更（切换后回调）
    public void notifyAfterChange(final String oldName, final String newName) {
        // With no listeners the method returns before setSwitchUser, so the switch flag is raised
        // only when at least one listener is registered.
        if (callbacks.size() == 0) return;

        // The flag is set synchronously on the caller's thread, before any listener runs on the
        // handler.
        APP.setSwitchUser(true);
        // Listeners run later on the handler's thread, not inside this call, which is why oldName
        // and newName are final for the posted Runnable.
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (WeakReference<IAccountChangeCallback> ref : callbacks) {
                        // get() is read once into a local, so a collected referent is simply skipped.
                        IAccountChangeCallback cb = ref != null ? ref.get() : null;
                        if (cb != null) {
                            cb.onAfterAccountChange(oldName, newName);
                        }
                    }
                }
            }
        });
    }

    // 通知即将变更（切换前回调）
    public void notifyBeforeChange(final String oldName, final String newName) {
        if (callbacks.size() == 0) return;

        // Unlike notifyAfterChange, this path leaves the switch-user flag untouched.
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (WeakReference<IAccountChangeCallback> ref : callbacks) {
                        IAccountChangeCallback cb = ref != null ? ref.get() : null;
                        if (cb != null) {
                            cb.onBeforeAccountChange(oldName, newName);
                        }
                    }
                }
            }
        });
    }

    // 添加监听
    public void addCallback(IAccountChangeCallback callback) {
        if (callback == null) return;
        synchronized (lock) {
            // The identity check keeps one entry per listener object, so adding the same instance
            // twice is a no-op.
            if (!containsCallback(callback)) {
                callbacks.add(new WeakReference<>(callback));
            }
        }
    }

    // 移除监听
    public void removeCallback(IAccountChangeCallback callback) {
        if (callback == null) return;
        synchronized (lock) {
            // Walks from the end so that removing index i does not shift entries that have not
            // been visited yet.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                WeakReference<IAccountChangeCallback> ref = callbacks.get(i);
                // 清理空引用或匹配的引用
                if (ref == null || ref.get() == null || ref.get() == callback) {
                    callbacks.remove(i);
                }
            }
        }
    }

    // 清除所有
    public void clearCallbacks() {
        synchronized (lock) {
            if (callbacks != null) {
                callbacks.clear();
            }
        }
    }

    // 判断是否已经包含在列表中
    public final boolean containsCallback(IAccountChangeCallback callback) {
        // Compares by reference (==), not equals. When called outside the lock, the copy-on-write
        // list still iterates over a stable snapshot.
        for (WeakReference<IAccountChangeCallback> ref : callbacks) {
            if (ref != null && ref.get() == callback) {
                return true;
            }
        }
        return false;
    }
}
