package com.torbedor.net.httpCache;

/**
 * What a cached page request hands back: text, raw bytes, or an error with no result.
 */
public enum HttpCacheResponseType {
    Strings, Bytes, Error
}
