/*
 * Requests a Bitmap at low priority and hands a successful result to the supplied listener. The
 * cache key combines the URL with the requested width and height, so one image asked for at
 * different sizes is cached under separate keys. The retry policy is set up in the constructor.
 */
package app.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.VUtil;
import com.torbedor.iReader.cache.base.Response;

import u8.AsyncRequest;
import u8.DefaultRetryPolicy;

public class BitmapRequest extends AsyncRequest<Bitmap> {

    public static final int TIMEOUT_MS = 1000;
    public static final int MAX_RETRIES = 2;
    public static final float BACKOFF_MULTIPLIER = 2f;

    public final Response.Listener<Bitmap> listener;
    public final int width;
    public final int height;
    public static final Object sDecodeLock = new Object();

    public final String url;

    public BitmapRequest(String cacheKey, String url, Response.Listener<Bitmap> listener, int width, int height, Bitmap.Config decodeConfig,
                         Response.ErrorListener errorListener) {
        super(0, cacheKey, errorListener);
        // Timeout, retry count and backoff multiplier come from the constants above.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULTIPLIER));
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.url = url;
    }

    @Override
    public void deliverResponse(Bitmap response) {
        listener.onResponse(response);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public String getCacheKey() {
        // Built from the URL and target size, not from the cacheKey passed to the constructor. For
        // example, one URL at 100x100 and at 200x200 yields two different keys.
        return VUtil.getMemCachKey(getUrl(), width, height);
    }
}
