package com.torbedor.read.kt.model;

/**
 * Posted when a limited-time task is done; listeners refresh the activity info after delay ms.
 */
public class EventCompleteTaskLimit {
    public final int delay;

    public EventCompleteTaskLimit() {
        this(5000);
    }

    public EventCompleteTaskLimit(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }
}
