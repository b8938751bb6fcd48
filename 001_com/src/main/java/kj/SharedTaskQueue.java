package kj;

import queue.ConcurrentQueue;

/**
 * Passes false to the ConcurrentQueue constructor; its meaning is defined by that class.
 */
public final class SharedTaskQueue extends ConcurrentQueue<Task> {

    public SharedTaskQueue() {
      super(false);
   }
}
