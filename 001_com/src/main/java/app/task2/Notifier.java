/*
 * Keeps an ordered list of StateObserver callbacks and sends one result to all of them when a
 * dispatch finds the notifier locked. lock() arms it and dispatch disarms it under the monitor, so
 * each lock gives at most one delivery, and a dispatch without a lock does nothing. The observers
 * are copied to an array inside the monitor and called outside it. A callback can therefore add or
 * remove observers without changing the delivery in progress.
 */
package app.task2;

import android.os.Looper;

import com.torbedor.iReader.app.IreaderApplication;

import java.util.LinkedList;

public class Notifier {

    public LinkedList<StateObserver> observers = new LinkedList<StateObserver>();

    /**
     * Set by lock() and cleared by dispatch. While it is false, dispatch skips every observer.
     */
    public boolean locked = false;

    public Notifier() {
        super();
    }


    /**
     * A duplicate is ignored. A new observer goes to the front, so the most recently added one is
     * called first, the same as with addFirstObserver.
     */
    public void addObserver(StateObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (observers.contains(observer)) {
                return;
            }
            observers.addFirst(observer);
        }
    }

    public void addFirstObserver(StateObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (observers.contains(observer)) {
                return;
            }
            observers.addFirst(observer);
        }
    }

    /**
     * Observers added here run after all the others that exist at dispatch time.
     */
    public void addLastObserver(StateObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (observers.contains(observer)) {
                return;
            }
            observers.addLast(observer);
        }
    }

    public synchronized void removeObserver(StateObserver observer) {
        observers.remove(observer);
    }

    public synchronized void clearObservers() {
        observers.clear();
    }


    public void dispatch(final boolean success, final Object result, boolean threadSafe) {
        StateObserver[] observerList = null;
        synchronized (this) {
            if (isLocked()) {
                // The lock is used up even when no observer is registered: a later dispatch stays
                // silent until lock() is called again.
                unlock();
                final int size = observers.size();
                if (size == 0) {
                    return;
                }
                observerList = new StateObserver[size];
                observers.toArray(observerList);
            }
        }
        if (observerList != null) {
            final StateObserver[] observers = observerList;
            for (final StateObserver observer : observers) {
                // With threadSafe set and the caller off the main thread, each observer gets its
                // own posted Runnable on the main thread. Otherwise the observer is called at once
                // on the current thread.
                if (threadSafe && Looper.myLooper() != Looper.getMainLooper()) {
                    IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (observer != null) {
                                observer.onResult(Notifier.this, success, result);
                            }
                        }
                    });
                } else {
                    if (observer != null) {
                        observer.onResult(this, success, result);
                    }
                }
            }
        }
    }

    public void unlock() {
        locked = false;
    }


    public int getObserverCount() {
        return observers.size();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Observer results requested through this method always reach observers on the main thread.
     */
    public void notifyResult(boolean success, Object inResult) {
        dispatch(success, inResult, true);
    }

    public void notifyFailure() {
        notifyResult(false, null);
    }

    public void notifySuccess() {
        notifyResult(true, null);
    }

    public void lock() {
        locked = true;
    }
}
