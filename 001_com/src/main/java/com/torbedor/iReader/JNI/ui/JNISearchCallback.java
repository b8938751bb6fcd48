package com.torbedor.iReader.JNI.ui;

/** Search progress from the engine: start, each hit (its start, end and a text around it), end. */
public interface JNISearchCallback {
    void onSearchStart();

    void onFind(String currSearchPage, String nextSearchPage, String currSearchSingleText);

    void onSearchEnd(boolean isEnd);
}
