/*
 * A single background thread takes queued requests one at a time in priority order. For each
 * request that is not cancelled, it reads the disk cache at cachePath and either delivers the
 * cached result marked From.Cache or falls back to fetchFromNet. The same DiskCache instance is
 * handed to every request, so network responses are stored through it. The loop ends only when
 * quit sets the flag and interrupts a blocked take.
 */
package com.torbedor.net.httpCache;

import android.os.Process;

import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.BlockingQueue;

import net.dralafen.CacheEntry;
import net.dralafen.CacheUtils;
import net.dralafen.DiskCache;

public class PageDiskDispatcher extends Thread {
    public final BlockingQueue<HttpCacheRequest> queue;
    public volatile boolean quitRequested;
    public final DiskCache diskCache;

    public PageDiskDispatcher(BlockingQueue<HttpCacheRequest> queue) {
        super("Thread-PageDiskDispatcher");
        this.queue = queue;
        diskCache = new DiskCache();
    }

    /**
     * A null result, or an exception thrown by the callback, is turned into an Error response sent
     * to the same callback.
     */
    public final void deliverResult(HttpCacheRequest request, Object result) {
        HttpCacheCallback callback = request.getCallback();
        if (callback == null)
            return;
        try {
            if (result == null)
                throw new NullPointerException("---Result is Null---");

            callback.onResponse(request, request.responseType,
                    result, UIHttpCacheEventListener.From.Cache);
        } catch (Exception e) {
            callback.onResponse(request, HttpCacheResponseType.Error,
                    null, UIHttpCacheEventListener.From.Cache);
        }
    }

    /**
     * On any failure this returns null, so the caller falls back to the network.
     */
    public final Object decodeEntry(CacheEntry entry) {
        try {
            boolean isGzip = CacheUtils.isGzipEncoded(entry.headers);
            LOG.I("HttpChannelCache", "Cache By Disk isGzip" + isGzip);
            byte[] data = entry.data;
            if (isGzip) {
                data = CacheUtils.gunzip(data);
            }
            // Decoding always produces a String, which is why run calls this only for the Strings
            // response type.
            return new String(data, CacheUtils.getCharset(entry.headers));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void run() {
        // Background priority keeps disk reads from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                final HttpCacheRequest request = queue.take();
                if (request == null)
                    continue;
                if (request.isCancelled())
                    continue;
                request.setDiskCache(diskCache);
                // A request goes to the network when there is no entry, when the cache is
                // disabled, when the entry is expired and expiry is checked, or when decoding
                // fails. It is dropped when it has been cancelled by then.
                final CacheEntry cacheEntry = diskCache.get(request.cachePath);
                if (cacheEntry == null) {
                    request.fetchFromNet();
                    continue;
                }
                if (!request.cacheEnabled) {
                    request.fetchFromNet();
                    continue;
                }
                // Bytes requests get entry.data as stored, without unzipping. Decoding runs before
                // the expiry check, so expired entries are decoded too.
                Object result = request.responseType == HttpCacheResponseType.Strings ? decodeEntry(cacheEntry) : cacheEntry.data;

                final boolean hasExpired = request.checkExpiry && cacheEntry.isExpired();
                if (hasExpired) {
                    request.fetchFromNet();
                    continue;
                }
                if (request.isCancelled()) {
                    continue;
                }
                if (result != null) {
                    deliverResult(request, result);
                    continue;
                }
                request.fetchFromNet();
            } catch (InterruptedException e) {
                LOG.E("log", e.getMessage());
                if (quitRequested)
                    return;
            }
        }
    }

    public void quit() {
        quitRequested = true;
        interrupt();
    }
}
