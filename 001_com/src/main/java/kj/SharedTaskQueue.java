package kj;

import kotlinx.coroutines.internal.LockFreeTaskQueue;

/**
 * Passes false to the LockFreeTaskQueue constructor: the queue has several consumers.
 */
public final class SharedTaskQueue extends LockFreeTaskQueue<Task> {

    public SharedTaskQueue() {
      super(false);
   }
}
