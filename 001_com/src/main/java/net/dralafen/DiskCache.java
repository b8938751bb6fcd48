/*
 * Stores each entry as a file whose path is the cache key, with an optional binary header in front
 * of the body. put() writes a CacheHeader through CacheUtils' little-endian int, long and
 * length-prefixed UTF-8 string writers and then the raw data; get() reads the header back through
 * a CountingInputStream so it knows how many bytes remain for the body. A file that does not begin
 * with MAGIC is read whole as body with an empty header. A read failure deletes the file, and a
 * write failure deletes the partial file.
 */
package net.dralafen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 缓存类
 */
public class DiskCache {

    // 5 MB
    public final static int MAX_CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * Written as the first four bytes, low byte first, and checked by readHeader to decide whether
     * a header is present.
     */
    public final static int MAGIC = 0x20150121;

    /**
     * Read only by hasRoomFor in this class and never changed here.
     */
    public long currentSize = 0;

    public final int maxSize;

    public DiskCache() {
        this.maxSize = MAX_CACHE_SIZE;
    }

    public void open() {
    }

    public CacheEntry get(String key) {
        if (CacheUtils.isNullOrEmpty(key)) {
            return null;
        }
        // The key is used directly as a file path, so callers must pass a writable path.
        File file = new File(key);
        CountingInputStream cis = null;
        try {
            cis = new CountingInputStream(new FileInputStream(file));
            // A file under four bytes makes readInt throw EOFException, which lands in the catch
            // below and deletes the file.
            CacheHeader entry = CacheHeader.readHeader(cis);
            if (entry == null) {
                // no header: reread the whole file as data
                cis.close();
                cis = new CountingInputStream(new FileInputStream(file));
                entry = new CacheHeader();
            }
            // The body length is what the header left over: a 1000-byte file whose header used 120
            // bytes gives a readFully of 880. When there is no header the count is 0, because the
            // stream was reopened.
            return entry.toEntry(CacheUtils.readFully(cis, (int) (file.length() - CountingInputStream.getCount(cis))));
        } catch (Exception e) {
            // Any failure, including a truncated body that makes readFully throw, deletes the file
            // so the next get misses cleanly.
            remove(key);
            return null;
        } finally {
            CacheUtils.closeQuietly(cis);
        }
    }

    public void close() {

    }

    public synchronized void remove(String key) {
        if (CacheUtils.isNullOrEmpty(key)) {
            return;
        }
        final File file = new File(key);
        file.delete();
    }

    public synchronized void put(String key, CacheEntry entry) {
        if (CacheUtils.isNullOrEmpty(key)) {
            return;
        }
        if (entry == null) {
            return;
        }
        if (entry.data == null) {
            return;
        }
        // the size check does not block the write
        hasRoomFor(entry.data.length);
        final File file = new File(key);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            CacheHeader e = new CacheHeader(key, entry);
            boolean success = e.writeTo(out);
            // The IOException is thrown only to reach the cleanup in the catch, which removes the
            // partly written file.
            if (!success) {
                out.close();
                throw new IOException();
            }
            // The body follows the header directly. When writeTo wrote no header, the file holds
            // only the body.
            out.write(entry.data);
        } catch (IOException e) {
            CacheUtils.closeQuietly(out);
            if (file.exists()) {
                file.delete();
            }
        } finally {
            CacheUtils.closeQuietly(out);
        }
    }

    private boolean hasRoomFor(int size) {
        if (currentSize + size < maxSize) {
            return true;
        }
        return false;
    }

    /**
     * Parses exactly the same layout as CacheHeader.readHeader, which is the one that get() calls.
     */
    public static CacheHeader readHeader(InputStream is) throws IOException {
        CacheHeader entry = new CacheHeader();
        int magic = CacheUtils.readInt(is);
        if (magic != MAGIC) {
            return null;
        }
        entry.key = CacheUtils.readString(is);
        if (entry.key.equals("")) {
            entry.key = null;
        }
        entry.timestamp = CacheUtils.readLong(is);
        entry.ttl = CacheUtils.readLong(is);
        entry.softTtl = CacheUtils.readLong(is);
        entry.headers = CacheUtils.readHeaders(is);
        return entry;
    }

    public static final class CacheHeader {

        /**
         * Layout: magic int, key, then timestamp, ttl and softTtl as 8-byte longs, then the header
         * count and key/value pairs. Each string is an 8-byte length followed by UTF-8 bytes.
         * Returns null instead of throwing when the magic does not match.
         */
        public static CacheHeader readHeader(InputStream is) throws IOException {
            CacheHeader entry = new CacheHeader();
            int magic = CacheUtils.readInt(is);
            if (magic != MAGIC) {
                return null;
            }
            entry.key = CacheUtils.readString(is);
            // Reverses writeTo, which stores a null key as "".
            if (entry.key.equals("")) {
                entry.key = null;
            }
            entry.timestamp = CacheUtils.readLong(is);
            entry.ttl = CacheUtils.readLong(is);
            entry.softTtl = CacheUtils.readLong(is);
            entry.headers = CacheUtils.readHeaders(is);
            return entry;
        }

        /** The key that identifies the cache entry. */
        public String key;

        public long timestamp;

        public long ttl;

        public long softTtl;

        /** HTTP response headers. */
        public Map<String, String> headers;

        public CacheHeader() {
        }

        /**
         * Copies key, timestamps, TTLs and the header map from the entry; the map is shared, not
         * copied.
         */
        public CacheHeader(String key, CacheEntry entry) {
            this.key = entry.key;
            this.timestamp = entry.timestamp;
            this.ttl = entry.ttl;
            this.softTtl = entry.softTtl;
            this.headers = entry.headers;
        }

        public CacheEntry toEntry(byte[] data) {
            CacheEntry e = new CacheEntry();
            e.data = data;
            e.key = key;
            e.timestamp = timestamp;
            e.ttl = ttl;
            e.softTtl = softTtl;
            e.headers = headers;
            return e;
        }

        /**
         * Writes the contents of this CacheHeader to the specified OutputStream.
         */
        public boolean writeTo(OutputStream os) {
            // With a null or empty header map nothing is written and true is returned, so the file
            // becomes plain body data that get() recognises by the missing magic.
            if (headers != null && !headers.isEmpty()) {
                try {
                    CacheUtils.writeInt(os, MAGIC);
                    CacheUtils.writeString(os, key == null ? "" : key);
                    CacheUtils.writeLong(os, timestamp);
                    CacheUtils.writeLong(os, ttl);
                    CacheUtils.writeLong(os, softTtl);
                    CacheUtils.writeHeaders(headers, os);
                    os.flush();
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Wrapper around a FilterInputStream that counts the number of bytes read.
     */
    public static class CountingInputStream extends FilterInputStream {

        /**
         * The number of bytes consumed so far, which get() subtracts from the file length.
         */
        public int count;
        public int markPos = 0;

        public CountingInputStream(InputStream in) {
            super(in);
            this.count = 0;
        }

        public static int getCount(CountingInputStream cis) {
            return cis.count;
        }

        @Override
        public synchronized void mark(int readlimit) {
            // Recording count here lets reset() rewind the byte count together with the stream
            // position.
            markPos = count;
            super.mark(readlimit);
        }

        @Override
        public int read() throws IOException {
            int result = super.read();
            if (result != -1) {
                count++;
            }
            return result;
        }

        @Override
        public synchronized void reset() throws IOException {
            count = markPos;
            super.reset();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            // The parameter named count shadows the field, so the field must be updated as
            // this.count.
            int result = super.read(buffer, offset, count);
            if (result != -1) {
                this.count += result;
            }
            return result;
        }

    }
}
