package listener;

import com.torbedor.iReader.ui.window.AbsWindow;

/** A pop-up window of WindowControl opened or closed. */
public interface WindowListener {
    void onWindowOpened(int windowId, AbsWindow window);

    void onWindowClosed(int windowId, AbsWindow window);
}
