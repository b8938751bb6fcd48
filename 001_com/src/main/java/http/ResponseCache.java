package http;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the last answer of a store request on disk, one file per cache key (named by the key's
 * MD5 under the cache folder), for the offline channel pages.
 */
public class ResponseCache {
    private static final ResponseCache INSTANCE = new ResponseCache();

    public static ResponseCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, byte[] data) throws IOException {
        File file = new File(PATH.getCachePath(key));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("no cache folder " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
