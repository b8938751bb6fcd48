/*
 * Holds one shared, unbounded blocking queue of LogRecord entries that ChannelErrUploader
 * consumes. enqueue never waits for space, and take blocks until a record arrives, which is why
 * the uploader checks isEmpty first.
 */
package app.log;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 内存缓冲队列池
 */
public class LogRecordQueue {

    public static LogRecordQueue INSTANCE = new LogRecordQueue();

    public static LogRecordQueue getInstance() {
        return INSTANCE;
    }

    // 阻塞式队列缓冲
    public BlockingQueue<LogRecord> queue;

    public LogRecordQueue() {
        queue = new LinkedBlockingQueue<>();
    }

    /**
     * 入队列
     */
    public void enqueue(LogRecord log) throws Exception {
        queue.put(log);
    }

    public int drainTo(Collection<LogRecord> waitForFlush) {
        return queue.drainTo(waitForFlush);
    }

    public int size() {
        return queue.size();
    }

    /**
     * 队列是否为空
     */
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * 阻塞式出队列
     */
    public LogRecord take() throws Exception {
        return queue.take();
    }

}
