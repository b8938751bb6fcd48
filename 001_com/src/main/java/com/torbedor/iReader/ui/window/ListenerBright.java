package com.torbedor.iReader.ui.window;

/** Brightness window events: a new brightness, the system-brightness switch, the night switch. */
public interface ListenerBright {
    void onChangeBright(float value);

    void onSwitchSys(boolean isSys);

    void onSwitchNight(boolean isNight);
}
