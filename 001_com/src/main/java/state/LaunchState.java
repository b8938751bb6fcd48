package state;

import java.util.concurrent.atomic.AtomicBoolean;

/** Whether the launch has gone on from the welcome screen into the app (reset on each welcome). */
public class LaunchState {
    public static final AtomicBoolean entered = new AtomicBoolean(false);
}
