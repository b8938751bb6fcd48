package net.dralafen;

import java.util.Map;

/**
 * One cached response: the body bytes and the headers it came with. ttl and softTtl are absolute
 * times in milliseconds; an entry whose ttl has passed is expired.
 */
public class CacheEntry {
    /** Default lifetime of a page taken from the network. */
    public static final long DEFAULT_TTL = 24 * 60 * 60 * 1000L;

    public byte[] data;
    public String key;
    public long timestamp;
    public long ttl;
    public long softTtl;
    public Map<String, String> headers;

    public boolean isExpired() {
        return ttl < System.currentTimeMillis();
    }

    /**
     * A null body gives no entry.
     */
    public static CacheEntry create(byte[] data, Map<String, String> headers) {
        if (data == null) {
            return null;
        }
        CacheEntry entry = new CacheEntry();
        entry.data = data;
        entry.headers = headers;
        entry.timestamp = System.currentTimeMillis();
        entry.ttl = entry.timestamp + DEFAULT_TTL;
        entry.softTtl = entry.ttl;
        return entry;
    }
}
