package common;

import java.util.concurrent.CopyOnWriteArrayList;

/** Process-wide list of ConfigListeners, told on the calling thread when a configuration changed. */
public class ChangeNotifier {
    public static final ChangeNotifier instance = new ChangeNotifier();

    private final CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ConfigListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged(String where) {
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged(where);
        }
    }
}
