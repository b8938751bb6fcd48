package event;

import app.bookstate.CountListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the shelf when the number of book-type shelf classes changes.
 */
public class ShelfClassNotifier {
    public static final ShelfClassNotifier instance = new ShelfClassNotifier();
    public final CopyOnWriteArrayList<CountListener> listeners = new CopyOnWriteArrayList<>();

    public static ShelfClassNotifier getInstance() {
        return instance;
    }

    public void addListener(CountListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(CountListener listener) {
        listeners.remove(listener);
    }

    public void notifyCountChanged(int count) {
        for (CountListener listener : listeners) {
            listener.onCountChanged(count);
        }
    }
}
