package com.torbedor.iReader.JNI.ui;

/** Told when a jump the reader asked for has been laid out. */
public interface JNINavigationCallback {
    void onNavigationSuccess();
}
