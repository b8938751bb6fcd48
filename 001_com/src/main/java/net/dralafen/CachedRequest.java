/*
 * Wraps an HTTP GET so a cached response can be handed to the listener before the network response
 * arrives, and saves successful responses for later calls. request() first looks up the key in a
 * static in-memory map, then in HttpDiskCache, and reports a hit as event 5; it then always issues
 * the network call through UrlRewritingHttpClient. When the response event arrives, saveToCache
 * writes it under the key that request() stored, so request() must run before any response event
 * can be cached.
 */
package net.dralafen;

import android.text.TextUtils;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import http.HttpConnector;
import net.UrlRewritingHttpClient;

public class CachedRequest
{

    /**
     * Gates both the cache lookup in request() and the saving of responses in the client callback.
     */
    public boolean cacheEnabled = false;

    public UrlRewritingHttpClient client;

    public OnHttpsEventCacheListener listener;

    public String url;

    /**
     * Set by request() and read later by saveToCache, so it names both the memory-map entry and
     * the disk entry for the response.
     */
    public String key;

    public boolean inMemoryCache = false;

    /**
     * Static and shared by every instance: it is filled only by instances with inMemoryCache set,
     * but request() reads it from any instance with caching enabled.
     */
    public static HashMap<String, String> memoryCache = new HashMap<String, String>();

    public CachedRequest(boolean cacheEnable, OnHttpsEventCacheListener listener)
    {
        this.cacheEnabled = cacheEnable;
        this.listener = listener;
        // Every client event is forwarded to the listener with the cached flag false; event 5 is
        // inspected first so that it can be saved.
        this.client = new UrlRewritingHttpClient(new OnHttpEventListener()
        {
            @Override
            public void onHttpEvent(HttpConnector connector, int eventId, Object param)
            {
                // event 5 carries the response body
                if (eventId == 5)
                {
                    if (isCacheEnabled())
                    {
                        try
                        {
                            String data = (String) param;
                            JSONObject obj = new JSONObject(data);
                            // Only bodies whose JSON has code 0 are saved. A body that is not JSON
                            // throws, is logged, and is still forwarded below.
                            if (obj.optInt("code", -1) == 0)
                            {
                                saveToCache(data);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (getListener() != null)
                    {
                        getListener().onHttpEvent(false, eventId, param);
                    }
                } else
                {
                    if (getListener() != null)
                    {
                        getListener().onHttpEvent(false, eventId, param);
                    }
                }
            }

        });

    }

    public static CachedRequest create(boolean cacheEnable, OnHttpsEventCacheListener listener)
    {
        return new CachedRequest(cacheEnable, listener);
    }

    /**
     * Same as create() apart from also filling the shared memory map on save; the disk cache is
     * written either way.
     */
    public static CachedRequest createInMemory(boolean cacheEnable, boolean disk,
            OnHttpsEventCacheListener listener)
    {
        CachedRequest request = new CachedRequest(cacheEnable, listener);
        request.inMemoryCache = true;
        return request;
    }

    /**
     * With caching on, the listener can receive event 5 twice: once from the cache and once from
     * the network.
     */
    public void request(String url, String key, Map<String, String> headers)
    {
        this.url = url;
        this.key = key;

        if (cacheEnabled)
        {
            String data = memoryCache.get(key);
            // An empty string counts as a miss, and on a miss the disk cache is tried instead.
            if (!TextUtils.isEmpty(data))
            {
                if (listener != null)
                {
                    listener.onHttpEvent(false, 5, data);
                }
            } else
            {
                try
                {
                    byte[] b = HttpDiskCache.getInstance().get(this.key);
                    if (b != null)
                    {
                        String string = new String(b, "UTF-8");
                        if (listener != null)
                        {
                            // The true flag marks a disk hit. A memory hit passes false, the same
                            // flag as a network response.
                            listener.onHttpEvent(true, 5, string);
                        }
                    }
                } catch (Exception e)
                {
                }
            }
        }

        // The network request is issued whether or not a cached copy was delivered.
        client.get2(this.url, headers);

    }

    public UrlRewritingHttpClient getClient()
    {
        return client;
    }

    private OnHttpsEventCacheListener getListener()
    {
        return listener;
    }

    private boolean isCacheEnabled()
    {
        return cacheEnabled;
    }

    private void saveToCache(String data)
    {
        if (TextUtils.isEmpty(data))
        {
            return;
        }
        try
        {
            if (inMemoryCache)
            {
                memoryCache.put(key, data);
            }
            HttpDiskCache.getInstance().put(this.key, data.getBytes("UTF-8"));

            HttpDiskCache.getInstance().commit();

        } catch (Exception e)
        {
            // The exception is always swallowed; only its logging is skipped when the message is
            // "cache is closed".
            if (!"cache is closed".equals(e.getMessage()))
            {
                e.printStackTrace();
            }
        }
    }

    public static void flushDiskCache()
    {
        if (HttpDiskCache.getInstance() != null)
        {
            HttpDiskCache.getInstance().flush();
        }
    }

    public static void openDiskCache()
    {
        HttpDiskCache.getInstance();
    }
}
