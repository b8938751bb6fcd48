/*
 * Plain holder for a cache entry's url, key, flags and size.
 */
package net.jalvovia;

public class CacheEntryInfo {
    public String url;
    public String key;
    public int flags;
    public int size;
}
