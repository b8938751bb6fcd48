package com.torbedor.aac.net;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Disk cache of downloaded AAC streams: one folder per url and token under the cache dir, holding
 * AacBuffer's files. Once a buffer is saved, the oldest folders past MAX_SIZE are dropped, except
 * those a downloader still has open.
 */
public class AacCache {
    private static final long MAX_SIZE = 200L * 1024 * 1024;
    private static final AacCache INSTANCE = new AacCache();

    private final Set<String> mOpen = new HashSet<>();

    public static AacCache instance() {
        return INSTANCE;
    }

    private static File root() {
        String cache = PATH.getCacheDir();
        return cache.isEmpty() ? null : new File(cache, "aac");
    }

    /** Whether there is a cache folder to download into. */
    public boolean isInited() {
        File root = root();
        return root != null && (root.isDirectory() || root.mkdirs());
    }

    private static File dirOf(String url, byte[] token) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(url.getBytes("UTF-8"));
            if (token != null) {
                md.update(token);
            }
            StringBuilder name = new StringBuilder();
            for (byte b : md.digest()) {
                name.append(String.format("%02x", b));
            }
            return new File(root(), name.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The folder of this stream; it counts as open until its buffer is saved (removePrivate). */
    public synchronized File get(String url, byte[] token) {
        File dir = dirOf(url, token);
        mOpen.add(dir.getAbsolutePath());
        return dir;
    }

    /** Drops the cached data of this stream. */
    public synchronized void remove(String url, byte[] token) {
        delete(dirOf(url, token));
    }

    /** The buffer of dirPath is saved and closed: the folder may now be dropped to keep the cache small. */
    public synchronized void removePrivate(String dirPath) {
        mOpen.remove(new File(dirPath).getAbsolutePath());
        File root = root();
        File[] dirs = root == null ? null : root.listFiles(File::isDirectory);
        if (dirs == null) {
            return;
        }
        List<File> list = new ArrayList<>(Arrays.asList(dirs));
        Collections.sort(list, (a, b) -> Long.compare(new File(a, AacBuffer.FILE_ABK).lastModified(),
                new File(b, AacBuffer.FILE_ABK).lastModified()));
        long total = 0;
        for (File d : list) {
            total += size(d);
        }
        for (File d : list) {
            if (total <= MAX_SIZE) {
                break;
            }
            if (!mOpen.contains(d.getAbsolutePath())) {
                total -= size(d);
                delete(d);
            }
        }
    }

    private static long size(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }
}
