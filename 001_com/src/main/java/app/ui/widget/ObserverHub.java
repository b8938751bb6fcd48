/*
 * Keeps one process-wide list of ItemClickListener objects and sends a data object to all of them
 * through onItemClick. Callers get the shared hub from getInstance, then register and unregister
 * listeners on it. Registering, unregistering and notifying all lock the same list, so changes to
 * the list and broadcasts never interleave.
 */
package app.ui.widget;

import java.util.ArrayList;
import java.util.List;

public class ObserverHub {
    public List<ItemClickListener> observers;
    public static ObserverHub instance;

    public ObserverHub() {
        this.observers = new ArrayList<>();
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls still produce a single hub.
     */
    public static ObserverHub getInstance() {
        synchronized (ObserverHub.class) {
            if (instance == null) {
                instance = new ObserverHub();
            }
        }
        return instance;
    }

    public void registerObserver(ItemClickListener observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observers) {
            // contains compares with equals, so a listener that is equal to a registered one is
            // also rejected.
            if (observers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            observers.add(observer);
        }
    }

    public void unregisterObserver(ItemClickListener observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        int index;
        synchronized(this.observers) {
            index = this.observers.indexOf(observer);
            if (index == -1) {
                return;
            }
            observers.remove(index);
        }
    }

    public void notifyObservers(Object data) {
        synchronized(this.observers) {
            // The index runs from the last entry down. A listener that unregisters itself during
            // its callback (the lock is reentrant on the same thread) therefore leaves the lower,
            // not-yet-called indexes in place.
            for (int n = this.observers.size() - 1; n >= 0; n--) {
                if (this.observers.get(n) == null)
                    continue;
                this.observers.get(n).onItemClick(data);
            }
        }
    }
}
