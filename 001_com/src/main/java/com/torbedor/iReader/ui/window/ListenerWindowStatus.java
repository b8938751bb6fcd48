package com.torbedor.iReader.ui.window;

/** Hears a pop-up window open and close, with its id. */
public interface ListenerWindowStatus {
    void onOpened(int windowId);

    void onClosed(int windowId);
}
