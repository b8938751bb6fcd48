package com.vivo.adsdk.common.marterial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.adsdk.common.util.MD5Util;
import com.vivo.adsdk.common.util.VADLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A size-capped disk cache of ad materials in one folder, one file per material URL (named by its
 * MD5). Adding beyond the cap removes the least recently used files. A change of the cache version
 * empties the folder.
 */
public class MaterialCache {
    private static final String TAG = "MaterialCache";
    private static final String VERSION_FILE = ".version";
    private final File mRoot;
    private final long mMaxSize;
    private final String mTag;

    public MaterialCache(String folder, String subPath, int appVersion, int valueCount, long maxSize, String tag) {
        mRoot = new File(folder + subPath);
        mMaxSize = maxSize;
        mTag = tag;
        checkVersion(appVersion);
    }

    private void checkVersion(int appVersion) {
        File version = new File(mRoot, VERSION_FILE);
        String current = String.valueOf(appVersion);
        try {
            if (version.exists()) {
                byte[] stored = java.nio.file.Files.readAllBytes(version.toPath());
                if (current.equals(new String(stored, "UTF-8"))) {
                    return;
                }
                File[] files = mRoot.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }
            mRoot.mkdirs();
            OutputStream out = new FileOutputStream(version);
            try {
                out.write(current.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            VADLog.e(TAG, "cache " + mTag + " version check failed", e);
        }
    }

    private File fileOf(String key) {
        return new File(mRoot, MD5Util.md5Encode(key));
    }

    public String getRootPath() {
        return mRoot.getAbsolutePath();
    }

    public boolean isDownloaded(String key) {
        return !TextUtils.isEmpty(key) && fileOf(key).isFile();
    }

    public boolean isAnyDownloaded(List<String> keys) {
        if (keys != null) {
            for (String key : keys) {
                if (isDownloaded(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The cached file's path, or "" when the material is not cached. */
    public String getPath(String key) {
        if (!isDownloaded(key)) {
            return "";
        }
        File file = fileOf(key);
        file.setLastModified(System.currentTimeMillis());
        return file.getAbsolutePath();
    }

    public SnapshotHelper.Snapshot getSnapshot(String key) {
        return isDownloaded(key) ? new SnapshotHelper.Snapshot(fileOf(key)) : null;
    }

    /** Decodes the cached image; with needSmall it is scaled down so neither side exceeds maxSize. */
    public Bitmap loadBitmap(String key, boolean needSmall, int maxSize, int type) {
        String path = getPath(key);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (needSmall && maxSize > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxSize || options.outHeight / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** Stores the stream as the material's file; a failure is noted in errors and gives false. */
    public boolean put(String key, InputStream in, JSONArray errors) {
        File target = fileOf(key);
        File temp = new File(mRoot, target.getName() + ".tmp");
        try {
            mRoot.mkdirs();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("rename failed");
            }
            trimToSize();
            return true;
        } catch (Exception e) {
            temp.delete();
            VADLog.e(TAG, "cache " + mTag + " put failed: " + key, e);
            if (errors != null) {
                try {
                    errors.put(new JSONObject().put("url", key).put("reason", String.valueOf(e.getMessage())));
                } catch (Exception ignored) {
                    // the error list is only a report
                }
            }
            return false;
        }
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            fileOf(key).delete();
        }
    }

    public long getUsedSize() {
        long size = 0;
        File[] files = mRoot.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    private void trimToSize() {
        File[] files = mRoot.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = getUsedSize();
        for (File f : files) {
            if (size <= mMaxSize) {
                break;
            }
            if (!f.getName().equals(VERSION_FILE)) {
                size -= f.length();
                f.delete();
            }
        }
    }
}
