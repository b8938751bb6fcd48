package storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a cache folder small: when it holds more than maxFiles files with the suffix, the oldest
 * (by modification time) are deleted until maxFiles remain, and never fewer than keep.
 */
public class CacheTrimmer {
    private final File dir;
    private final String suffix;
    private final int maxFiles;
    private final int keep;

    public CacheTrimmer(File dir, String suffix, int maxFiles, int keep) {
        this.dir = dir;
        this.suffix = suffix;
        this.maxFiles = maxFiles;
        this.keep = keep;
    }

    public void trimFiles() {
        File[] all = dir == null ? null : dir.listFiles();
        if (all == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (File f : all) {
            if (f.isFile() && f.getName().endsWith(suffix)) {
                files.add(f);
            }
        }
        if (files.size() <= maxFiles) {
            return;
        }
        File[] sorted = files.toArray(new File[0]);
        Arrays.sort(sorted, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        int remaining = sorted.length;
        for (int i = 0; i < sorted.length && remaining > Math.max(maxFiles, keep); i++) {
            if (sorted[i].delete()) {
                remaining--;
            }
        }
    }
}
