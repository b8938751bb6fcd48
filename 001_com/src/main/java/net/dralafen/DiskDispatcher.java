/*
 * A background thread that takes CacheRequests from a shared blocking queue, reads each key from
 * its own DiskCache, and answers through the request's callbacks. Each request ends in one of
 * three ways: it is dropped if cancelled, reported through onCacheMiss, or its decoded String or
 * raw bytes are delivered to the CacheListener. To stop it, call quit() and then interrupt the
 * thread.
 */
package net.dralafen;

import android.os.Process;

import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.BlockingQueue;

/**
 * 负责文件缓存读写，独立线程
 */
public class DiskDispatcher extends Thread {

    public final BlockingQueue<CacheRequest> queue;

    /**
     * Checked only when take() is interrupted, so setting it alone does not wake a thread blocked
     * on the queue.
     */
    public boolean quitting;

    public final DiskCache diskCache;

    public DiskDispatcher(BlockingQueue<CacheRequest> queue) {
        super("Thread-PageDiskDispatcher");
        this.queue = queue;
        this.diskCache = new DiskCache();
    }

    /**
     * Call before interrupting the thread. An interrupt that arrives earlier is logged and the
     * loop keeps waiting.
     */
    public void quit() {
        quitting = true;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                final CacheRequest request = queue.take();
                // Requests cancelled while queued are dropped without any callback.
                if (request == null || request.isCanceled()) {
                    continue;
                }
                request.setDiskCache(diskCache);
                final CacheEntry entry = diskCache.get(request.cacheKey);
                if (entry == null) {
                    request.onCacheMiss();
                    continue;
                }
                // The file has already been read at this point, so a request that bypasses the
                // cache still pays for the disk read before it is reported as a miss.
                if (!request.useCache) {
                    request.onCacheMiss();
                    continue;
                }
                final Object result;
                if (request.dataType == CacheDataType.Strings) {
                    // 按照String读取缓存
                    result = decode(entry);
                } else {
                    // 按照byte读取缓存
                    result = entry.data;
                }
                if (request.checkExpiry) {
                    // 判断过期时间
                    if (entry.isExpired()) {
                        request.onCacheMiss();
                        continue;
                    }
                }
                // Checked again because the disk read and decode can take long enough for the
                // request to be cancelled in between.
                if (request.isCanceled()) {
                    continue;
                }
                if (result == null) {
                    request.onCacheMiss();
                    continue;
                }
                deliver(request, result);
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (quitting) {
                    return;
                }
            }
        }
    }

    /**
     * 解码方式
     */
    private Object decode(CacheEntry entry) {
        // Any failure yields null, including a gunzip that returns null, so a bad body is reported
        // as a miss.
        String data = "";
        try {
            // For example, headers with "content-encoding" set to "gzip" and "Content-Type" set to
            // "text/html; charset=UTF-8" are gunzipped and decoded as UTF-8; with no charset
            // parameter the text is decoded as ISO-8859-1.
            boolean isGzip = CacheUtils.isGzipEncoded(entry.headers);
            LOG.I("HttpChannelCache", "Cache By Disk isGzip" + isGzip);
            byte[] result = entry.data;
            if (isGzip) {
                result = CacheUtils.gunzip(result);
            }
            data = new String(result, CacheUtils.getCharset(entry.headers));
        } catch (Exception e) {
            data = null;
        }
        return data;
    }


    /**
     * 读取磁盘缓存之后，回调结果。
     */
    private void deliver(final CacheRequest request, final Object payload) {
        // With no listener the result is discarded and no miss is reported either.
        final CacheListener listener = request.getCacheListener();
        if (listener == null) {
            return;
        }
        try {
            if (payload == null) {
                throw new NullPointerException("---Result is Null---");
            }
            listener.onCacheResult(request, request.dataType, payload, CacheResult.Source.Cache);
        } catch (Exception e) {
            // If the first callback throws, the same listener is called again with the Error type
            // and a null payload.
            listener.onCacheResult(request, CacheDataType.Error, null, CacheResult.Source.Cache);
        }

    }
}
