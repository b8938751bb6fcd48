package dispatch;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes app-wide actions to whoever registered for them: back presses on the home screen, and
 * keys (download addresses) already handled in this process.
 */
public class ActionDispatcher {
    public static final ActionDispatcher instance = new ActionDispatcher();
    public final CopyOnWriteArrayList<Runnable> backListeners = new CopyOnWriteArrayList<>();
    public final Set<String> handled = Collections.synchronizedSet(new HashSet<String>());

    public static ActionDispatcher getInstance() {
        return instance;
    }

    public void addBackPressListener(Runnable listener) {
        if (listener != null) {
            backListeners.addIfAbsent(listener);
        }
    }

    public void removeBackPressListener(Runnable listener) {
        backListeners.remove(listener);
    }

    public void dispatchBackPress() {
        for (Runnable listener : backListeners) {
            listener.run();
        }
    }

    /**
     * True when the key was seen before in this process; the first call for a key marks it and
     * returns false.
     */
    public boolean isHandled(String key) {
        if (key == null) {
            return false;
        }
        return !handled.add(key);
    }
}
