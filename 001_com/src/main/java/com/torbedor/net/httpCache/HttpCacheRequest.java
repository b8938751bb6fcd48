/*
 * Represents one cached load of a URL. The constructor derives a cache file path from the MD5 hex
 * of the URL and adds a ".ip" sibling that receives writes first. The dispatcher thread injects a
 * DiskCache and then either delivers cached data or calls fetchFromNet. fetchFromNet goes through
 * HttpChannel, and on success dispatchResponse stores the entry, decodes the body by responseType
 * and calls the callback. Failures reach the callback as an Error response with a null result.
 */
package com.torbedor.net.httpCache;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import net.dralafen.CacheEntry;
import net.dralafen.CacheUtils;
import net.dralafen.DiskCache;
import cache.StorageManager;

public class HttpCacheRequest implements Comparable<HttpCacheRequest> {
    public static final String PREFIX = "http_";
    public DiskCache diskCache;
    public String url;
    public HttpChannel channel;
    public HttpCacheCallback callback;
    public UIHttpCacheEventListener uiListener;
    /**
     * Boxed, and set by the manager before queuing. compareTo unboxes it, so it must not be null
     * once the request is in the queue.
     */
    public Integer sequence;


    public HttpCacheResponseType responseType;
    public String cachePath;
    /**
     * The disk cache writes here first, and renameIpFile then moves the file onto cachePath.
     */
    public String ipPath;
    /**
     * 是否可命中缓存
     */
    public boolean cacheEnabled;
    /**
     * 缓存文件是否要检查是否过期
     */
    public boolean checkExpiry;
    /**
     * Read by the dispatcher before and after the disk lookup, by the network handler and by
     * dispatchResponse, so a cancelled request gets no callback from those points.
     */
    public boolean cancelled;

    public HttpCacheRequest(String path, String cacheRoot, boolean cacheEnabled, boolean checkExpire, HttpCacheResponseType responseType) {
        this(path, cacheRoot, responseType);
        this.checkExpiry = checkExpire;
        this.cacheEnabled = cacheEnabled;
    }


    /**
     * Both cache flags default to true in this constructor.
     */
    public HttpCacheRequest(String path, String cacheRoot, HttpCacheResponseType responseType) {
        this.responseType = responseType;
        url = path;
        cacheEnabled = true;
        checkExpiry = true;
        String md5Url = md5(path);
        File strollCache = new File(cacheRoot);
        if (!strollCache.exists() || !strollCache.isDirectory()) {
            strollCache.mkdir();
        }
        // PREFIX is added only when the root lacks a trailing slash. For example, root "/c" gives
        // "/c/http_<hex>", while "/c/" gives "/c/<hex>".
        if (cacheRoot.endsWith("/")) {
            cachePath = cacheRoot + md5Url;
        } else {
            cachePath = cacheRoot + (File.separator + PREFIX + md5Url);
        }
        ipPath = cachePath + ".ip";
    }

    /**
     * Stops an in-flight network call. The flag also makes later steps skip the request.
     */
    public void cancel() {
        if (channel != null)
            channel.cancel();
        channel = null;
        cancelled = true;
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public void disableCache() {
        cacheEnabled = false;
    }

    public void disableExpiryCheck() {
        checkExpiry = false;
    }

    /**
     * Every request reports NORMAL, so in practice the queue orders requests by sequence alone.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean cacheFileExists() {
        File file = new File(cachePath);
        return file.exists();
    }

    /**
     * With equal priorities the lower sequence comes first, for example 3 against 7 gives -4.
     * Otherwise the higher ordinal wins: this NORMAL (1) against HIGH (2) gives 2-1=1, so the
     * other request sorts first.
     */
    @Override
    public int compareTo(HttpCacheRequest another) {
        Priority left = this.getPriority();
        Priority right = another.getPriority();
        return left == right ?
                this.sequence - another.sequence :
                right.ordinal() - left.ordinal();
    }

    /**
     * Returns an empty string for a null URL or when MD5 is unavailable. The URL bytes use the
     * platform default charset.
     */
    public final String md5(String url) {
        if (url == null)
            return "";
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        byte[] md5 = url.getBytes();
        md.update(md5);
        byte[] bytes = md.digest();
        return toHex(bytes);
    }

    /**
     * Callback and listener are set on the caller's thread and read on the dispatcher and network
     * threads, so these accessors share the object lock.
     */
    public synchronized HttpCacheCallback getCallback() {
        return callback;
    }

    /**
     * Formatting a Byte with %02x treats it as unsigned, so each byte gives two lowercase digits.
     * A 16-byte digest becomes 32 characters.
     */
    public final String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02x", new Object[]{Byte.valueOf(bytes[i])}));
        }
        return sb.toString();
    }

    public synchronized UIHttpCacheEventListener getUiListener() {
        return uiListener;
    }

    public synchronized void setCallback(HttpCacheCallback callback) {
        this.callback = callback;
    }

    public synchronized void setUiListener(UIHttpCacheEventListener uiListener) {
        this.uiListener = uiListener;
    }

    public void setDiskCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void fetchFromNet() {
        channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object arg) {
                // Event type 0 is handled as a failure and type 6 as the response body in arg.
                // Other types are ignored.
                switch (type) {
                    case 0: {
                        notifyError();
                    }
                    break;
                    case 6: {
                        if (isCancelled()) {
                            return;
                        }
                        if (arg == null) {
                            notifyError();
                            return;
                        }
                        byte[] data = (byte[]) arg;
                        dispatchResponse(data, UIHttpCacheEventListener.From.Net, channel.getResponseHeaders());
                    }
                    break;
                }
            }
        });
        channel.onComplete();
        channel.getBytesIdentity(url);
    }

    /**
     * The cache write comes before the cancellation check, so a response that arrives after cancel
     * still updates the disk copy.
     */
    public final void dispatchResponse(byte[] data, UIHttpCacheEventListener.From from, Map<String, String> headers) {
        CacheEntry entry = CacheEntry.create(data, headers);

        // diskCache is injected by the dispatcher before fetchFromNet runs. The stored entry keeps
        // the raw, possibly gzipped bytes with their headers, and decodeEntry unzips them on read.
        if (cacheEnabled && entry != null) {
            diskCache.put(ipPath, entry);
            renameIpFile();
        }
        StorageManager.getInstance().refresh();
        if (this.isCancelled())
            return;
        boolean isGzip = CacheUtils.isGzipEncoded(headers);
        LOG.I("HttpChannelCache", "Cache By Http isGzip" + isGzip);
        if (isGzip) {
            data = CacheUtils.gunzip(data);
        }
        try {
            Object result = null;
            // Any other responseType leaves result null, and null is what the callback receives.
            switch (responseType) {
                case Strings: {
                    result = new String(data, CacheUtils.getCharset(headers));
                }
                break;
                case Bytes: {
                    result = data;
                }
                break;
            }
            if (callback != null)
                callback.onResponse(this, responseType, result, from);
        } catch (Exception e) {
            notifyError();
        }
    }

    public final void notifyError() {
        if (callback != null)
            callback.onResponse(this, HttpCacheResponseType.Error, null, UIHttpCacheEventListener.From.Net);
    }

    /**
     * An existing cachePath is deleted before the rename. A false return means the rename
     * failed.
     */
    public final boolean renameIpFile() {
        File ipFile = new File(ipPath);
        File file = new File(cachePath);
        // The old cache file is deleted only when the new file exists. When the .ip file is
        // missing, the previous cache stays in place and the rename returns false.
        if (ipFile.exists()) {
            file.delete();
        }

        return ipFile.renameTo(file);
    }

}
