/*
 * Key-value store of Entry records, each holding bytes, an etag, response headers, a ttl and hard
 * and soft expiry times.
 */
package u8;

import java.util.Collections;
import java.util.Map;

public interface Cache {
    void initialize();

    Entry get(String key);

    void put(String key, Entry entry);

    void setStale(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    class Entry {
        public byte[] data;
        public long expireTime;
        public String etag;
        public long softExpireTime;
        public long ttl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isSoftExpired() {
            // A zero time means no expiry; otherwise the entry counts as expired once that
            // millisecond time is earlier than now.
            return this.softExpireTime != 0 && this.softExpireTime < System.currentTimeMillis();
        }

        public boolean isExpired() {
            return this.expireTime != 0 && this.expireTime < System.currentTimeMillis();
        }
    }
}
