// Stand-in for the native directory scanner (no native library is here): walks the directories
// in Java, down to the depth it was given, and reports each file whose extension is asked for.
package com.torbedor.iReader.JNI.util;

import com.torbedor.iReader.JNI.core;

import java.io.File;

public class ScanTool {
    private final JNIScanDirCallback mCallback;
    private final int mMaxDepth;

    public ScanTool(JNIScanDirCallback callback, int threadCount, int maxDepth) {
        mCallback = callback;
        mMaxDepth = maxDepth;
    }

    /** suffixes[i] (without dot, any case) is reported with type types[i]. */
    public void scanPath(String[] dirs, String[] suffixes, int[] types, int flag) {
        mCallback.onScanStart();
        if (dirs != null) {
            for (String dir : dirs) {
                if (dir != null) {
                    scan(new File(dir), suffixes, types, 0);
                }
            }
        }
        mCallback.onScanEnd();
    }

    private void scan(File dir, String[] suffixes, int[] types, int depth) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (depth + 1 < mMaxDepth && !f.getName().startsWith(".")) {
                    scan(f, suffixes, types, depth + 1);
                }
                continue;
            }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot + 1);
            for (int i = 0; suffixes != null && i < suffixes.length; i++) {
                if (ext.equalsIgnoreCase(suffixes[i])) {
                    String title = dot < 0 ? name : name.substring(0, dot);
                    mCallback.onFind(f.getAbsolutePath(), name, core.getPinYinStr(title),
                            types != null && i < types.length ? types[i] : 0, f.lastModified() / 1000, f.length());
                    break;
                }
            }
        }
    }

    public static int getFileCountInDir(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? 0 : files.length;
    }

    public static void delFilesInDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }
}
