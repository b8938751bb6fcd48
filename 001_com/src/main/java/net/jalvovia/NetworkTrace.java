/*
 * Mutable record of one request's timing, addressing, error and retry details; callers fill in its
 * public fields.
 */
package net.jalvovia;

import network.ChainListener;

/**
 * 网络追踪
 */
public final class NetworkTrace {
    public static final int TYPE_GET = 1;
    public static final int TYPE_POST = 2;
    /**
     * Flag bits 3 and 4, with values 8 and 16; bits 0 to 2 have no names here.
     */
    public static final int FLAG_RETRY = 1 << 3;
    public static final int FLAG_FALLBACK = 1 << 4;


    public static final String UNKNOWN_NETWORK = "UNKNOWN";

    public long requestId;
    public boolean enabled = true;

    public int flags;
    public String url;
    public String host;
    public String path;
    public String scheme;
    public String protocol;
    public String ip;
    public String localIp;
    public String networkType = UNKNOWN_NETWORK;
    public String dnsServer;

    public String api;
    public String errorName;
    public String errorDetail;
    public int retryCount;
    public int maxRetries = 3;
    public long startTime;
    public long endTime;
    public long connectTime;
    public long dnsTime;
    public long tlsTime;
    public long callTime;
    public long totalTime;
    public long firstByteTime;
    public long duration;
    public long sentBytes;
    public long receivedBytes;
    public ChainListener source;
    public Object payload;


    public void reset() {
        this.enabled = true;
        // Keeps only bit 0 of flags, which clears FLAG_RETRY and FLAG_FALLBACK: flags 25 (16+8+1)
        // becomes 1. Other fields, including retryCount and the timings, keep their values.
        flags = flags & 1;
    }
}
