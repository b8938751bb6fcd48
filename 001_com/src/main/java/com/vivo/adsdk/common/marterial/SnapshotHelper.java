package com.vivo.adsdk.common.marterial;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Read access to one cached material file and its release.
 */
public class SnapshotHelper {

    /** A cached entry; its streams stay open until the snapshot is released. */
    public static class Snapshot implements Closeable {
        private final File mFile;
        private final List<InputStream> mStreams = new ArrayList<>();

        Snapshot(File file) {
            mFile = file;
        }

        public File getFile() {
            return mFile;
        }

        /** A stream over the entry (one value per entry, so the index is 0); null if unreadable. */
        public InputStream openStream(int index) {
            try {
                InputStream in = new FileInputStream(mFile);
                mStreams.add(in);
                return in;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void close() {
            for (InputStream in : mStreams) {
                try {
                    in.close();
                } catch (Exception e) {
                    // already closed
                }
            }
            mStreams.clear();
        }
    }

    public static void release(Snapshot snapshot) {
        closeQuietly(snapshot);
    }

    public static void closeQuietly(Snapshot snapshot) {
        if (snapshot != null) {
            snapshot.close();
        }
    }
}
