package launch;

/** The monitor start-up work waits on until the home screen exists; the home screen notifies it. */
public class LaunchLock {
    public static final LaunchLock INSTANCE = new LaunchLock();

    private final Object lock = new Object();

    public Object getLock() {
        return lock;
    }
}
