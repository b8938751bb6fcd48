/*
 * Holds one shared, unbounded blocking queue of ReserveAdapter lines between producers such as
 * LineLogOutputStream and the consumer in MonitorLogThread. put never waits for space, take blocks
 * until a line is present, and drainTo removes whatever is queued without blocking.
 */
package app.log;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LogLineQueue {

    public static LogLineQueue INSTANCE = new LogLineQueue();

    public static LogLineQueue getInstance() {
        return INSTANCE;
    }

    // 阻塞式队列缓冲
    public BlockingQueue<ReserveAdapter> queue;

    public LogLineQueue() {
        queue = new LinkedBlockingQueue();
    }

    /**
     * log入队列
     */
    public void enqueue(ReserveAdapter line) throws Exception {
        queue.put(line);
    }

    /**
     * log行集合出队列
     */
    public int drainTo(Collection<ReserveAdapter> waitForFlush) {
        return queue.drainTo(waitForFlush);
    }

    /**
     * 队列中的log行数
     */
    public int size() {
        return queue.size();
    }

    /**
     * log行出队列
     */
    public ReserveAdapter take() throws Exception {
        return queue.take();
    }

}
