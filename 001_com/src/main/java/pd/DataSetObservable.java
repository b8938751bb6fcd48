/*
 * Holds Android DataSetObserver objects and fans out change and invalidation calls to them.
 * Registering rejects null and duplicate observers, and unregistering ignores unknown ones. The
 * mutators and the notify loops all synchronize on the observer list, so a notify runs with the
 * list locked.
 */
package pd;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public class DataSetObservable {
	public final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	
	public void registerObserver(DataSetObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized(observers) {
            // contains compares with equals, so an equal but distinct observer also counts as
            // already registered.
            if (observers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            observers.add(observer);
        }
    }
	
	public void unregisterAll() {
        synchronized(observers) {
            observers.clear();
        }
    }
	
	public void unregisterObserver(DataSetObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized(observers) {
            int index = observers.indexOf(observer);
            if (index == -1) {
                return;
            }
            observers.remove(index);
        }
    }
	
	public void notifyInvalidated() {
        synchronized (observers) {
            // Iterating backwards lets an observer unregister itself from its own callback without
            // the remaining observers being skipped.
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onInvalidated();
            }
        }
    }
	
	public void notifyChanged() {
        synchronized(observers) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onChanged();
            }
        }
    }
}
