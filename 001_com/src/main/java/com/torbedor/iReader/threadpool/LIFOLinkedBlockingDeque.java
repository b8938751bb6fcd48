package com.torbedor.iReader.threadpool;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Queue that hands out the task added last first: new tasks go to the head.
 */
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

    @Override
    public boolean offer(T t) {
        return super.offerFirst(t);
    }

    @Override
    public T remove() {
        return super.removeFirst();
    }
}
