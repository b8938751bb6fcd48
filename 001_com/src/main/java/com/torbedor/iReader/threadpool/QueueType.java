package com.torbedor.iReader.threadpool;

/**
 * Order in which a pool runs its waiting tasks.
 */
public enum QueueType {
    FIFO, LIFO
}
