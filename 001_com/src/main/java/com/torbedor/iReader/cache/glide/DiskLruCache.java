package com.torbedor.iReader.cache.glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A size-bounded cache of string values in a directory: one file per key and value index
 * ("key.0", "key.1", ...). An edit is written to "key.i.tmp" files and takes their place on
 * commit. When the directory grows past maxSize, the least recently used entries (oldest file
 * time; a read touches the files) are removed. The stored time of an entry is its file time.
 */
public final class DiskLruCache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /** Opens (creating the directory if needed) the cache in directory. */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize <= 0 or valueCount <= 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /** The entry's values, or null when the key has no complete entry. */
    public synchronized Value get(String key) throws IOException {
        String[] values = new String[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            File f = file(key, i);
            if (!f.isFile()) {
                return null;
            }
            values[i] = read(f);
        }
        for (int i = 0; i < valueCount; i++) {
            file(key, i).setLastModified(now);
        }
        return new Value(values);
    }

    /** An editor for the key's entry. */
    public synchronized Editor edit(String key) {
        return new Editor(key);
    }

    /** Removes the key's entry; true when there was one. */
    public synchronized boolean remove(String key) {
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            removed |= file(key, i).delete();
        }
        return removed;
    }

    /** The time (ms) the key's entry was last stored or read, or 0 when there is none. */
    public synchronized long getCacheTime(String key) {
        File f = file(key, 0);
        return f.isFile() ? f.lastModified() : 0;
    }

    /** Removes least recently used entries until the directory holds at most maxSize bytes. */
    public synchronized void flush() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        if (size <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (size <= maxSize) {
                break;
            }
            long length = f.length();
            if (f.delete()) {
                size -= length;
            }
        }
    }

    private static String read(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, UTF_8);
        } finally {
            in.close();
        }
    }

    /** The values of one entry. */
    public static final class Value {
        private final String[] values;

        Value(String[] values) {
            this.values = values;
        }

        public String getString(int index) {
            return values[index];
        }
    }

    /** Writes the values of one entry; nothing is visible before commit. */
    public final class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        private File tmp(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        public void set(int index, String value) throws IOException {
            OutputStream out = new FileOutputStream(tmp(index));
            try {
                out.write(value.getBytes(UTF_8));
            } finally {
                out.close();
            }
        }

        /** Puts the written values in place; an index that was not set keeps its old value. */
        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File t = tmp(i);
                    if (!t.exists()) {
                        continue;
                    }
                    File f = file(key, i);
                    f.delete();
                    if (!t.renameTo(f)) {
                        throw new IOException("cannot commit " + f);
                    }
                }
            }
        }
    }
}
