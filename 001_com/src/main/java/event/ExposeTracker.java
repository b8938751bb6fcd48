package event;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import kf.SensorsStats;

/**
 * Exposure events of list cells: a bound cell is given its event name (expose) and then its
 * properties (putExposeParams), which sends the event; reset forgets what a recycled cell carried.
 */
public class ExposeTracker {
    public static final ExposeTracker helper = new ExposeTracker();

    private final Map<View, String> eventNames = new WeakHashMap<>();

    public synchronized void reset(View view) {
        eventNames.remove(view);
    }

    public synchronized void expose(View view, String eventName) {
        eventNames.put(view, eventName);
    }

    /** params: name, value, name, value...; the cell's exposure is reported with them */
    public void putExposeParams(View view, Object... params) {
        String eventName;
        synchronized (this) {
            eventName = eventNames.remove(view);
        }
        if (eventName != null && params.length > 0 && params.length % 2 == 0) {
            SensorsStats.INSTANCE.track(eventName, params);
        }
    }
}
