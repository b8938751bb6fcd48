/*
 * Process-wide list of DataListener observers. Register, unregister and notify each hold the
 * list's lock. Registering rejects null or a duplicate by throwing, while unregistering an absent
 * observer is quietly ignored.
 */
package app.filebrowser;

import java.util.ArrayList;
import java.util.List;

import pd.DataListener;

public class ObserverRegistry {
	
	public static ObserverRegistry instance;
	public final List<DataListener> observers = new ArrayList<DataListener>();
	
	public static ObserverRegistry getInstance() {
		synchronized (ObserverRegistry.class) {
			if (instance == null) {
				instance = new ObserverRegistry();
			}
		}
		return instance;
	}
	
	public void unregister(DataListener observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (observers) {
			int index = observers.indexOf(observer);
			if (index == -1) {
				return;
			}
			observers.remove(index);
		}
	}
	
	public void register(DataListener observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (observers) {
			if (observers.contains(observer)) {
				throw new IllegalStateException("Observer " + observer + " is already registered.");
			}
			observers.add(observer);
		}
	}
	
	public void notifyObservers(Object object) {
		synchronized (observers) {
			int observerSize = observers.size();
			// Walks from last to first, so the newest observer hears first. An observer that
			// unregisters itself during its callback, which the reentrant lock allows, does not
			// shift entries not yet visited.
			for (int i = observerSize-1; i >=0 ; i--) {
				if (observers.get(i) != null) {
					observers.get(i).onDataChanged(object);
				}
			}
		}
	}
}
