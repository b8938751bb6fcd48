package fileutil;

import java.io.File;
import java.io.IOException;

/** File operations that report failure by throwing. */
public final class FileOps {
    private FileOps() {
    }

    /** Deletes everything inside dir, keeping dir itself. */
    public static void clearDirectory(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDirectory(child);
            }
            if (!child.delete()) {
                throw new IOException("cannot delete " + child);
            }
        }
    }
}
