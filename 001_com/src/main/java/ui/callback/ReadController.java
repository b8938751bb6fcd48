package ui.callback;

/** What the read-aloud panel asks of the reader: voice source, speed, sleep time, exit. */
public interface ReadController {
    enum Mode {
        local, online
    }

    void onExit();

    void setSpeed(int speed);

    /** Sleep time in minutes; 0 or less turns it off. */
    void setTimeout(int minutes);

    void switchSource(Mode mode, String voice);

    /** Whether the engine may change to the mode (online needs a network); true switches it. */
    boolean canSwitchSource(Mode mode, String voice);
}
