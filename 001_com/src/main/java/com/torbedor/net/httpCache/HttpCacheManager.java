/*
 * Loads URLs through a disk cache and merges duplicate loads of the same URL. The first request
 * for a URL goes onto a priority queue drained by a background PageDiskDispatcher thread, started
 * in the constructor. Later requests for that URL are only appended to its list in requestMap.
 * When the head request answers, the shared callback removes the URL's list and sends the same
 * result to every listed request's UI listener. requestMap is the shared state, and every read or
 * write of it is synchronized on the map itself.
 */
package com.torbedor.net.httpCache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import cache.StorageManager;

public class HttpCacheManager {
    public static HttpCacheManager instance;
    public final Map<String, LinkedList<HttpCacheRequest>> requestMap;
    public final PriorityBlockingQueue<HttpCacheRequest> queue;
    public final AtomicInteger sequence;

    public HttpCacheManager() {
        requestMap = new HashMap<String, LinkedList<HttpCacheRequest>>();
        // Ordering comes from HttpCacheRequest.compareTo. That method unboxes each request's
        // sequence, so a request must get its sequence before it is added here.
        queue = new PriorityBlockingQueue();
        sequence = new AtomicInteger();
        // Each constructed manager starts its own dispatcher thread, so getInstance creates only
        // one.
        PageDiskDispatcher diskDispatcher = new PageDiskDispatcher(queue);
        diskDispatcher.start();
    }

    /**
     * Re-checks the instance inside the class lock so that two racing first callers do not both
     * construct a manager and start two dispatcher threads.
     */
    public static HttpCacheManager getInstance() {
        if (instance == null) {
            synchronized (HttpCacheManager.class) {
                if (instance != null) {
                    return instance;
                }
                instance = new HttpCacheManager();
                return instance;
            }
        }
        return instance;
    }

    public final int nextSequence() {
        return sequence.incrementAndGet();
    }

    public final void enqueue(HttpCacheRequest request) {
        // The callback and sequence are set before the request becomes visible to the dispatcher
        // thread through the queue.
        request.setCallback(createCallback());
        request.setSequence(nextSequence());
        synchronized (requestMap) {
            // When the URL already has a list, the request is only appended and never queued. It
            // is answered by the fan-out in the head request's callback.
            if (requestMap.containsKey(request.url)) {
                LinkedList<HttpCacheRequest> requests = requestMap
                        .get(request.url);
                if (requests == null)
                    requests = new LinkedList<HttpCacheRequest>();
                requests.add(request);

                requestMap.put(request.url, requests);
            } else {
                LinkedList<HttpCacheRequest> requests = new LinkedList<HttpCacheRequest>();
                requests.add(request);
                requestMap.put(request.url, requests);

                queue.add(request);
            }
        }
    }

    /**
     * Removing the entry means any later response for this URL finds no list and notifies nobody.
     * Only the head request is cancelled, because it is the only one queued or holding a channel.
     * Waiting requests are dropped without a callback.
     */
    public final void cancel(String url) {
        synchronized (requestMap) {
            LinkedList<HttpCacheRequest> requests = requestMap.remove(url);
            if (requests != null) {
                HttpCacheRequest headRequest = requests.getFirst();
                requests.clear();
                headRequest.cancel();
            }
        }
    }

    public final void load(String url, String strollCache,
                      HttpCacheResponseType responseType, UIHttpCacheEventListener uiListener) {
        // Cache lookup and expiry checking are both enabled.
        submit(url, StorageManager.getInstance().getCacheDir(), true, true, responseType, uiListener);
    }

    public final void submit(String url, String cacheDir, boolean cacheEnabled, boolean checkExpiry,
                        HttpCacheResponseType responseType, UIHttpCacheEventListener uiListener) {
        // The request's cache root is read from StorageManager's current cache directory.
        String currentCache = StorageManager.getInstance().getCacheDir();
        HttpCacheRequest request = new HttpCacheRequest(url, currentCache, cacheEnabled, checkExpiry, responseType);
        request.setUiListener(uiListener);
        enqueue(request);
    }

    /**
     * Every enqueue gets a fresh callback, but all of them act on the same requestMap.
     */
    public final HttpCacheCallback createCallback() {
        return new HttpCacheCallback() {
            @Override
            public void onResponse(HttpCacheRequest request, HttpCacheResponseType responseType, Object result, UIHttpCacheEventListener.From from) {
                synchronized (requestMap) {
                    LinkedList<HttpCacheRequest> values = requestMap
                            .remove(request.url);
                    if (values != null) {
                        for (HttpCacheRequest latestRequest : values) {
                            UIHttpCacheEventListener uiListener = latestRequest
                                    .getUiListener();
                            if (uiListener != null) {
                                uiListener.onUIHttpEvent(latestRequest.cachePath,
                                        latestRequest.url, responseType, result, from);
                            }
                            // Clearing the listener lets the request stop referring to UI objects
                            // once it has been answered.
                            latestRequest.setUiListener(null);
                        }
                        values.clear();
                    }
                }
            }
        };
    }

}
