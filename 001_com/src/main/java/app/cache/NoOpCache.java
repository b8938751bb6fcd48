/*
 * A Cache whose writes are discarded and whose lookups always miss.
 */
package app.cache;

import u8.Cache;

/**
 * Cache that stores nothing.
 */
public class NoOpCache implements Cache {
    @Override
    public void clear() {
    }

    @Override
    public Cache.Entry get(String key) {
        // Every lookup misses because put never stores anything.
        return null;
    }

    @Override
    public void put(String key, Cache.Entry entry) {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void setStale(String key, boolean fullExpire) {
    }

    @Override
    public void remove(String key) {
    }
}
