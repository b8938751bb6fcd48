/*
 * Keeps a list of DataSetObserver and broadcasts change and invalidation notices to them under the
 * list's lock. Registering null or registering the same observer twice throws, while unregistering
 * an unknown observer is ignored.
 */
package app.ui.widget;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public class ObserverRegistry {

	public List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public void notifyChanged() {
		int i = 0;
		synchronized (observers) {
			// Walking from the end calls the most recently registered observer first; callbacks
			// run while the lock is held, so registration from another thread waits until they
			// finish.
			for (i = observers.size() - 1; i >= 0; --i) {
				observers.get(i).onChanged();
			}
		}
	}

	public void notifyInvalidated() {
		int i = 0;
		synchronized (observers) {
			for (i = observers.size() - 1; i >= 0; --i) {
				observers.get(i).onInvalidated();
			}
		}
	}

	public void registerObserver(DataSetObserver observer) {
		if (null == observer) {
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (observers) {
			if (observers.contains(observer)) {
				throw new IllegalStateException("Observer " + observer
						+ " is already registered.");
			}
			observers.add(observer);
		}
	}

	public void unregisterObserver(DataSetObserver observer) {
		if (null == observer) {
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (observers) {
			// indexOf matches by equals and removes only the first match; duplicates cannot exist
			// because registration rejects them.
			int index = observers.indexOf(observer);
			if (-1 == index) {
				return;
			}
			observers.remove(index);
		}
	}

	public void unregisterAll() {
		synchronized (observers) {
			observers.clear();
		}
	}
}
