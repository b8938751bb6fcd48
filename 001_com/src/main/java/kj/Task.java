package kj;

/**
 * A unit of work of the shared task queue: when it was submitted (nanoTime of the queue's
 * TimeSource) and the priority that runs it.
 */
public abstract class Task implements Runnable {
    public long time;
    public Prioritized priority;

    public Task(long time, Prioritized priority) {
        this.time = time;
        this.priority = priority;
    }
}
