/*
 * Keeps one static Handler and a static name-to-listener map. Once setHandler has supplied the
 * Handler, post and postDelayed pass runnables to it, and dispatchMessage hands the same Message
 * to every registered listener. Each name maps to one listener; addListener ignores a name already
 * present rather than replacing it.
 */
package app.common;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MessageDispatcher {
	public static Handler mainHandler;
	public static HashMap<String, MessageListener> listeners = new HashMap<String, MessageListener>();

	public static void clearListeners() {
		if (listeners != null && !listeners.isEmpty()) {
			listeners.clear();
		}
	}

	public synchronized static Handler getHandler() {
		return mainHandler;
	}

	public static void dispatchMessage(Message msg) {
		Set<String> keys = new HashSet<String>(listeners.keySet());
		// Iterates a copy of the key set, so a listener may add or remove listeners during
		// dispatch.
		for (String key : keys) {
			// A listener removed by an earlier one in the same pass fails this check and is
			// skipped; dispatch order follows the HashSet and is unspecified.
			if (listeners.containsKey(key) && listeners.get(key) != null) {
				listeners.get(key).handleMessage(msg);
			}
		}
	}

	public static void postDelayed(long delayMillis, Runnable r) {
		// Runnables given before setHandler are dropped, not queued.
		if (mainHandler != null && r != null) {
			mainHandler.postDelayed(r, delayMillis);
		}
	}

	public static void removeListener(String name) {
		if (listeners != null && !TextUtils.isEmpty(name)
				&& listeners.containsKey(name)) {
			listeners.remove(name);
		}
	}

	public static void post(Runnable r) {
		if (mainHandler != null && r != null) {
			mainHandler.post(r);
		}
	}

	public static void addListener(String name, MessageListener listener) {
		if (!TextUtils.isEmpty(name) && listener != null) {
			if (!listeners.containsKey(name)) {
				listeners.put(name, listener);
			}
		}
	}

	public static void setHandler(Handler msgHandler) {
		mainHandler = msgHandler;
	}

	public interface MessageListener {
		public void handleMessage(Message msg);
	}
}
