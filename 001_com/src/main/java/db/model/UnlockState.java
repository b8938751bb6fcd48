/*
 * Integer codes for unlock progress: idle 0, ready 1, running 2, done 3, failed -1.
 */
package db.model;

public final class UnlockState {
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_FAILED = -1;
}
