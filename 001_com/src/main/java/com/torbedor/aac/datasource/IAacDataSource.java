package com.torbedor.aac.datasource;

/** The source the native decoder reads from. */
public interface IAacDataSource {
    /** Up to maxBytes bytes from offset, or null when nothing can be read (see the decode source's error). */
    byte[] readAt(long offset, long maxBytes);
}
