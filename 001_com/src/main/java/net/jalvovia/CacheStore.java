/*
 * Contract for a string cache entry: save, load, check, delete and close.
 */
package net.jalvovia;

public interface CacheStore {
    boolean save(String data);

    boolean delete();

    String load();

    boolean exists();

    void close();

    long getCacheTime();
}
