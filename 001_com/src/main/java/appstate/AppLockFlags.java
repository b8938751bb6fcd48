package appstate;

/** The app lock's pending state: set when the screen went off with the lock on, cleared once the lock screen shows. */
public class AppLockFlags {
    public static volatile boolean needShowLock;
}
