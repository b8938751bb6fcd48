package cache;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import net.dralafen.DiskCache;

/**
 * Owns the directory of the HTTP page cache and keeps it under DiskCache.MAX_CACHE_SIZE by
 * deleting the least recently written files.
 */
public class StorageManager {
    private static StorageManager instance;

    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public String getCacheDir() {
        return PATH.getCacheDir() + "http";
    }

    public synchronized void refresh() {
        File[] files = new File(getCacheDir()).listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= DiskCache.MAX_CACHE_SIZE) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= DiskCache.MAX_CACHE_SIZE) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }
}
