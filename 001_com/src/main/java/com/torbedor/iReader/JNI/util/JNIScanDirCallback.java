package com.torbedor.iReader.JNI.util;

/** Progress of a directory scan for books: start, each file found (type as FileItem numbers it), end. */
public interface JNIScanDirCallback {
    void onScanStart();

    void onFind(String path, String name, String pinyin, int fileType, long lastModifiedSecond, long fileSize);

    void onScanEnd();
}
