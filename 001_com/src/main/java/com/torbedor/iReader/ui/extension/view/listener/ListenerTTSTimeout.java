package com.torbedor.iReader.ui.extension.view.listener;

/** A read-aloud sleep time was chosen, in minutes; -1 cancels the timer. */
public interface ListenerTTSTimeout {
    void onChangeTTSTimeout(int minute);
}
