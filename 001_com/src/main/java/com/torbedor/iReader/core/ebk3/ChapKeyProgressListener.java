package com.torbedor.iReader.core.ebk3;

/** Told after each chapter pack of a key is unpacked; allOver on the last one. */
public interface ChapKeyProgressListener {
    void onEventProgress(ChapKey key, boolean allOver);
}
