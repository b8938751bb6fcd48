package bookshelf;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts shelf jobs (delete, move, sync) that are still running, so the shelf keeps its edit bar
 * until they end.
 */
public class ShelfTaskManager {
    public static final ShelfTaskManager instance = new ShelfTaskManager();
    public final AtomicInteger running = new AtomicInteger();

    public static ShelfTaskManager getInstance() {
        return instance;
    }

    public void taskStarted() {
        running.incrementAndGet();
    }

    public void taskFinished() {
        if (running.decrementAndGet() < 0) {
            running.set(0);
        }
    }

    public int getCount() {
        return running.get();
    }
}
