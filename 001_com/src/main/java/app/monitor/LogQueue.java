/*
 * Process-wide unbounded blocking queue that carries lines from producers such as LogLineStream
 * and requestFlush to the LogWriter thread that consumes them.
 */
package app.monitor;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LogQueue {
    public BlockingQueue<LogLine> queue = new LinkedBlockingQueue<>();
    public static LogQueue INSTANCE = new LogQueue();

    public static LogQueue getInstance() {
        return INSTANCE;
    }

    /**
     * put on an unbounded LinkedBlockingQueue does not wait for space, while take in dequeue
     * blocks until an entry arrives.
     */
    public void enqueue(LogLine line) throws Exception {
        this.queue.put(line);
    }

    public LogLine dequeue() throws Exception {
        return this.queue.take();
    }

    /**
     * Does not block: it moves whatever is queued now and returns how many entries were moved,
     * possibly zero.
     */
    public int drainTo(Collection<LogLine> collection) {
        return this.queue.drainTo(collection);
    }

    public int size() {
        return this.queue.size();
    }
}
