package com.torbedor.iReader.cache.base;

/** A failed image or network load, with its reason. */
public class ErrorVolley extends Exception {
    /** The cache key of the image that failed, when the loader knows it. */
    public String mCacheKey;

    public ErrorVolley(String message) {
        super(message);
    }
}
