package com.torbedor.iReader.ui.window;

/** The auto-scroll panel: scrolling was switched, or the speed changed (by +1/-1 or dragging). */
public interface ListenerAutoScroll {
    void changeScrollStatus(boolean enable);

    void changeSpeed(int speed, int changeValue);
}
