package com.torbedor.iReader.JNI.ui;

/** Gives the engine the key of an encrypted chapter. */
public interface JNITokenLoader {
    byte[] loadToken(int bookId, int chapterId);
}
