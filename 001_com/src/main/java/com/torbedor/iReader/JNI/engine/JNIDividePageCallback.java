package com.torbedor.iReader.JNI.engine;

/** Progress of dividing the whole book into pages. */
public interface JNIDividePageCallback {
    void onStart();

    void onChange(int pageCount);

    void onEnd();
}
