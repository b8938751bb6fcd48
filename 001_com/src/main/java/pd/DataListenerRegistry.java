/*
 * Keeps one shared list of DataListener objects and broadcasts a message object to them.
 * getInstance creates the shared registry lazily under a class lock. Adding and removing guard the
 * list with its own monitor, and notifyDataChanged calls each listener while holding that same
 * monitor.
 */
package pd;

import java.util.ArrayList;
import java.util.List;

public class DataListenerRegistry {
	public final List<DataListener> listeners = new ArrayList<DataListener>();
	
	public static DataListenerRegistry instance;
	
	static public DataListenerRegistry getInstance(){
		synchronized (DataListenerRegistry.class) {
			if (instance == null)
				instance = new DataListenerRegistry();
		}
		return instance;
	}
	
	public void removeListener(DataListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized(listeners) {
            int index = listeners.indexOf(listener);
            if (index == -1) {
                return;
            }
            listeners.remove(index);
        }
    }
	
	public void addListener(DataListener listener){
    	 if (listener == null) {
             throw new IllegalArgumentException("The observer is null.");
         }
         synchronized(listeners) {
             if (listeners.contains(listener)) {
                 throw new IllegalStateException("Observer " + listener + " is already registered.");
             }
             listeners.add(listener);
         }
    }

	public void notifyDataChanged(Object msg) {
        synchronized(listeners) {
            // Walking from the end lets a listener remove itself inside its own callback, since
            // the monitor is reentrant, without the loop skipping the others. Null entries are
            // passed over.
            for (int i = listeners.size() - 1; i >= 0; i--) {
            	if (listeners.get(i) != null)
            		listeners.get(i).onDataChanged(msg);
            }
        }
    }
}
