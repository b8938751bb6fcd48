package app.bookshelf.dialog;

import android.util.SparseArray;
import android.view.View;

/**
 * Registry of the pop-up web windows on screen, by kind (2: the store's pop-up window, 4: the
 * reader's), and of the listeners their pages talk to: the shelf's window actions, the re-order
 * text, the pop-up result text, the pop-up's animation stages and its show/dismiss.
 */
public class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();

    private final SparseArray<View> windows = new SparseArray<>();
    private WindowActionListener shelfListener;
    private TertiaryTextCallback tertiaryListener;
    private PrimaryTextCallback primaryListener;
    private ValueListener listener;
    private WindowVisibilityListener windowStatusListener;

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addWindow(int type, View window) {
        windows.put(type, window);
    }

    /** Removes the window of that kind only when it is the one given. */
    public synchronized void removeWindow(int type, View window) {
        if (window == null || windows.get(type) == window) {
            windows.remove(type);
        }
    }

    public synchronized View getWindow(int type) {
        return windows.get(type);
    }

    public synchronized boolean isEmpty() {
        return windows.size() == 0;
    }

    public void setShelfListener(WindowActionListener listener) {
        shelfListener = listener;
    }

    public void setTertiaryListener(TertiaryTextCallback listener) {
        tertiaryListener = listener;
    }

    public void setPrimaryListener(PrimaryTextCallback listener) {
        primaryListener = listener;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    public void setWindowStatusListener(WindowVisibilityListener listener) {
        windowStatusListener = listener;
    }

    /** A page asks for a pop-up window (action 1) or runs the window's callback (action 2). */
    public void onWindowAction(String url, int action) {
        if (shelfListener != null) {
            shelfListener.onAction(url, action);
        }
    }

    public void onTertiaryText(String json) {
        if (tertiaryListener != null) {
            tertiaryListener.onTertiaryText(json);
        }
    }

    public void onPrimaryText(String json) {
        if (primaryListener != null) {
            primaryListener.onPrimaryText(json);
        }
    }

    public void onWindowStage(int stage) {
        if (listener != null) {
            listener.onValueChanged(stage);
        }
    }

    public void onWindowShow() {
        if (windowStatusListener != null) {
            windowStatusListener.onShow();
        }
    }

    public void onWindowDismiss() {
        if (windowStatusListener != null) {
            windowStatusListener.onDismiss();
        }
    }
}
