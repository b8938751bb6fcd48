package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;

/** A decoder source the player controls: reads can be cancelled and resumed, and report why they failed. */
public interface IAacDecodeDataSource extends IAacDataSource {
    void cancelRead();

    void resumeRead();

    /** Why the last readAt returned null; null if it didn't fail. */
    AacError getReadAtError();

    void notifyPrepareOK();

    void notifySeeking(boolean seekLive);

    /** Bytes to have ahead of the read position before playing on. */
    void setBufferedCapicity(int size);

    void release();
}
