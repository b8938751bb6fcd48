package com.torbedor.iReader.JNI.util;

public interface JNIScanDirCallback {
}
