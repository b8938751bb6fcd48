package app.cache;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VUtil;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import bitmap.cache.BitmapCacheStore;
import okhttp3.Request;
import http.RequestQueue;
import u8.AsyncRequest;
import net.dralafen.CacheEntry;
import net.dralafen.DiskCache;
import zd.TaskExecutor;
import app.util2.StringUtil;

/**
 * Loads bitmaps from the memory cache, local files, assets, the disk cache and the network.
 * Concurrent loads for the same memory cache key share one request, and finished results reach
 * listeners on the main thread in batches. As a ComponentCallbacks it empties the memory cache in
 * onLowMemory.
 */
public class ImageLoader implements ComponentCallbacks{

    /** Queue used to dispatch network requests for images. */
    public RequestQueue requestQueue;

    public final DiskCache diskCache;

    /** Amount of time to wait after first response arrives before delivering all responses. */
    public long batchDelayMillis;

    /**
     * HashMap of Cache keys -> BatchedImageRequest used to track in-flight requests so
     * that we can coalesce multiple requests to the same URL into a single network request.
     */
    public final ConcurrentHashMap<String, BatchedRequest> inFlightRequests =
            new ConcurrentHashMap<String, BatchedRequest>();

    /** HashMap of the currently pending responses (waiting to be delivered). */
    public final ConcurrentHashMap<String, BatchedRequest> deferredRequests =
            new ConcurrentHashMap<String, BatchedRequest>();



    public BitmapCacheStore memoryCache;

    /** Handler to the main thread. */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runnable for in-flight response delivery. */
    public Runnable clearRunnable;


    public ImageLoader(DiskCache diskCache, BitmapCacheStore memoryCache, long batchDelayMillis) {
        this.diskCache = diskCache;
        this.memoryCache = memoryCache;
        this.batchDelayMillis = batchDelayMillis;
    }


    public class BatchedRequest {
        /** The request being tracked. */
        public final AsyncRequest<?> request;

        /** The result of the request being tracked by this item. */
        public Bitmap bitmap;

        /** Error if one occurred for this response. */
        public ErrorVolley error;

        /** List of all of the active ImageContainers that are interested in the request. */
        public final LinkedList<ImageContainer> containers = new LinkedList<ImageContainer>();

        /**
         * Constructs a new BatchedImageRequest object.
         * @param request The request being tracked.
         * @param container The ImageContainer of the person who initiated the request.
         */
        public BatchedRequest(final AsyncRequest<?> request, final ImageContainer container) {
            this.request = request;
            containers.add(container);
        }

        /**
         * Adds another ImageContainer to the list of those interested in the results of
         * the request.
         */
        public void addContainer(final ImageContainer container) {
            containers.add(container);
        }

        /**
         * Detatches the bitmap container from the request and cancels the request if no one is
         * left listening.
         * @param container The container to remove from the list
         * @return True if the request was canceled, false otherwise.
         */
        public boolean removeContainer(final ImageContainer container) {
            containers.remove(container);
            if (containers.size() == 0) {
                request.cancel();
                return true;
            }
            return false;
        }

        public void setError(final ErrorVolley error) {
            this.error = error;
        }

        public ErrorVolley getError() {
            return error;
        }
    }


    /**
     * get image asynchronous.
     * @param getstring url
     * @param removeBitmap key 
     * @param result load after this would run on ui-thread
     * */
    public ImageContainer get(String getstring, String removeBitmap, final ImageListener result) {
        return get(getstring, removeBitmap, result, 0, 0);
    }


    private void deliverBitmap(String memCachKey, Bitmap bitmap) {
        memoryCache.put(memCachKey, bitmap);

        // The memory cache is filled before the in-flight entry is dropped. A later get for this
        // key is therefore answered from the cache instead of starting a new load.
        BatchedRequest request = inFlightRequests.remove(memCachKey);
        if (request != null) {
            request.bitmap = bitmap;
            deferRequest(memCachKey, request);
        }
    }

    private void deliverError(String memCachKey, ErrorVolley error) {
        // Errors are not cached, so a later get for this key tries the load again.
        BatchedRequest request = inFlightRequests.remove(memCachKey);
        if (request != null) {
            request.setError(error);
            deferRequest(memCachKey, request);
        }
    }

    /**
     * get and isCached throw IllegalStateException on any other thread; get calls the listener
     * synchronously on the calling thread.
     */
    private void checkMainThread() {
        // Check if invoked on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * check whether the bitmap is already cached.
     */
    public boolean isCached(String getstring) {
        checkMainThread();

        if (VUtil.isEmpty(getstring)) {
            return false;
        }

        // getstring is used as the key as given, with no size added through getMemCachKey.
        Bitmap memCachedBitmap = memoryCache.get(getstring);
        return !VUtil.isRecycled(memCachedBitmap);
    }

    /**
     * Creates a listener that shows the loaded bitmap in the view, the default image
     * when no bitmap is available yet and the error image on failure.
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
                                                 final int errorImageResId) {
        // A resource id of 0 means no image for that case. A response with a null bitmap shows the
        // default image, which covers the immediate call made by get.
        return new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean use) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /**
     * get cache bitmap
     */
    public Bitmap getCachedBitmap(final String key) {
        // Sizes 0, 0 give the key of the unscaled bitmap. An empty key returns null without
        // touching the cache.
        final String memCachKey = VUtil.getMemCachKey(key, 0, 0);
        if (VUtil.isEmpty(memCachKey))
            return null;
        return memoryCache.get(memCachKey);
    }

    public Bitmap getCachedBitmapSized(final String key, int maxWidth, int maxHeight) {
        final String memCachKey = VUtil.getMemCachKey(key, maxWidth, maxHeight);
        if (VUtil.isEmpty(memCachKey))
            return null;
        return memoryCache.get(memCachKey);
    }

    public Bitmap loadResourceBitmap(Context mContext, int resId) {

        Bitmap bitmap = null;
        try {
            // The key is the resource id as decimal text and shares one key space with every other
            // string key. Failures are swallowed, so no exception leaves this method.
            String memCachKey = String.valueOf(resId);
            bitmap = memoryCache.get(memCachKey);
            if (VUtil.isRecycled(bitmap)) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        resId, null);
                putBitmap(memCachKey, bitmap);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;

    }


    public BitmapCacheStore getMemoryCache() {
        return memoryCache;
    }

    /**
     * The caller's key must always go with the same resId, or a cached bitmap for another resource
     * is returned.
     */
    public Bitmap loadResourceBitmapKeyed(Context mContext, int resId, String key) {

        Bitmap bitmap = null;
        try {
            String memCachKey = key;
            bitmap = memoryCache.get(memCachKey);
            if (VUtil.isRecycled(bitmap)) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        resId, null);
                putBitmap(memCachKey, bitmap);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;

    }

    public Bitmap loadResourceBitmapByKey(Context mContext, String key,
                                          int resId) {

        Bitmap bitmap = null;
        try {
            bitmap = memoryCache.get(key);
            if (VUtil.isRecycled(bitmap)) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        resId, null);
                putBitmap(key, bitmap);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;

    }

    /**
     * The url itself is the cache key, with no size added. "/assets/" paths are opened as assets
     * with the prefix stripped. "/res/raw/" is tried as a classpath resource first and then as an
     * asset without the prefix. Anything else is read as a file path. All are decoded as RGB_565,
     * and decodeStream closes each stream.
     */
    public Bitmap loadAssetOrRawBitmap(Context mContext, String url) {
        Bitmap bitmap = null;
        bitmap = memoryCache.get(url);
        if (!VUtil.isRecycled(bitmap))
            return bitmap;
        try {
            BitmapDecoder util = new BitmapDecoder();
            if (url.startsWith("/assets/")) {
                InputStream is = mContext.getResources().getAssets()
                        .open(url.substring("/assets/".length()));
                bitmap = util.decodeStream(is, Bitmap.Config.RGB_565, 0, 0);
            } else if (url.startsWith("/res/raw/")) {
                InputStream is = this.getClass().getResourceAsStream(url);
                if (is == null)
                    is = mContext.getResources().getAssets()
                            .open(url.substring("/res/raw/".length()));
                bitmap = util.decodeStream(is, Bitmap.Config.RGB_565, 0, 0);
            } else {
                bitmap = loadFileBitmap(url, 0, 0);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }

        // Failures are swallowed, and a failed load is handed here as the bitmap it left, so
        // putBitmap decides whether anything is stored.
        putBitmap(url, bitmap);

        return bitmap;

    }

    public Bitmap loadAssetOrRawBitmapSized(Context mContext, String url, int maxWidth, int maxHeight) {
        // The key includes the size, so each size of one url is cached separately.
        String key = VUtil.getMemCachKey(url, maxWidth, maxHeight);
        Bitmap bitmap = memoryCache.get(key);
        if (!VUtil.isRecycled(bitmap)) return bitmap;
        try {
            BitmapDecoder util = new BitmapDecoder();
            if (url.startsWith("/assets/")) {
                bitmap = util.decodeStream(mContext.getResources().getAssets().open(url.substring("/assets/"
                        .length())), Bitmap.Config.RGB_565, maxWidth, maxHeight);
            } else if (url.startsWith("/res/raw/")) {
                InputStream is = this.getClass().getResourceAsStream(url);
                if (is == null) {
                    is = mContext.getResources().getAssets().open(url.substring("/res/raw/"
                            .length()));
                }
                bitmap = util.decodeStream(is, Bitmap.Config.RGB_565, maxWidth, maxHeight);
            } else {
                bitmap = loadFileBitmap(url, maxWidth, maxHeight);
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        putBitmap(key, bitmap);
        return bitmap;
    }

    public Bitmap loadFileBitmap(String path, int maxWidth, int maxHeight) {
        // A width or height of 0 disables scaling.
        String key = VUtil.getMemCachKey(path, maxWidth, maxHeight);
        Bitmap bitmap = null;
        bitmap = memoryCache.get(key);
        if (!VUtil.isRecycled(bitmap)) {
            return bitmap;
        }
        File file = new File(path);
        if (file.exists()) {
            bitmap = new BitmapDecoder().decodeFile(path, Bitmap.Config.RGB_565, maxWidth, maxHeight);
        }
        putBitmap(key, bitmap);
        return bitmap;
    }

    /**
     * get bitmap from network load by asynchronous
     * @param getstring resourse location
     * @param removeBitmap removeBitmap order
     * @param imageListener listen for responses
     */
    public ImageContainer get(final String getstring, final String removeBitmap, final ImageListener imageListener, int maxWidth, int maxHeight) {
        return get(getstring, removeBitmap, imageListener, maxWidth, maxHeight, Bitmap.Config.RGB_565);
    }

    /**
     * The memory key is built from removeBitmap and the size, never from the url, so one url
     * requested under two keys or two sizes is loaded twice. A cache hit is answered
     * synchronously. Otherwise the listener first gets an empty container, then the load is joined
     * or started on a worker: disk cache first, then network.
     */
    public ImageContainer get(final String getstring, final String removeBitmap, final ImageListener imageListener,
                              int maxWidth, int maxHeight, final Bitmap.Config decodConfig) {
        // only fulfill requests that were initiated from the main thread.
        checkMainThread();

        final String memCachKey = VUtil.getMemCachKey(removeBitmap, maxWidth, maxHeight);

        // Try to look up the request in the cache of remote images.
        Bitmap cachedBitmap = memoryCache.get(memCachKey);

        // Without a url, the image can only come from a local file.
        if (StringUtil.isEmpty(getstring)) {
			// With no url, removeBitmap is read as a file path. When the file is missing, the
			// error reaches the caller's listener synchronously and the container carries no
			// listener, so no later callback follows.
			Bitmap fileBitmap = loadFileBitmap(removeBitmap, maxWidth,maxHeight);
			if (fileBitmap==null) {
				
				ImageContainer c = new ImageContainer(cachedBitmap, getstring, removeBitmap,
						memCachKey, null);
				ErrorVolley error = new ErrorVolley("image url is null");
				error.mCacheKey = removeBitmap;
				if (imageListener != null)
					imageListener.onErrorResponse(error);
				return c;
			} else {
				deliverBitmap(memCachKey, fileBitmap);
				cachedBitmap = fileBitmap;
			}
		}
        
        final ImageListener listener = imageListener == null ? createEmptyListener() : imageListener;

        if (!VUtil.isRecycled(cachedBitmap)) {
            // Return a ImageContainer for the cached bitmap.
            ImageContainer imageContainer = new ImageContainer(cachedBitmap, getstring, removeBitmap,memCachKey, null);
            // The second argument is false here and in batched delivery, where the container holds
            // the result.
            listener.onResponse(imageContainer, false);

            return imageContainer;
        }

        // Not cached yet: hand out an empty container and load the bitmap.
        final ImageContainer imageContainer = new ImageContainer(null, getstring, removeBitmap, memCachKey, listener);
        // This immediate call passes true with a null bitmap, which lets a listener show a
        // placeholder.
        listener.onResponse(imageContainer, true);

        // Check to see if a request is already in-flight.
        // Record new listener and return the ImageContainer
        BatchedRequest request = inFlightRequests.get(memCachKey);
        if (request != null) {
            request.addContainer(imageContainer);
            return imageContainer;
        }

        // Create the request.
        BitmapRequest rq = new BitmapRequest(getstring,
                removeBitmap,
                response -> deliverBitmap(memCachKey, response),
                maxWidth, maxHeight,
                decodConfig,
                error -> {
                    LOG.e("imageload onErrorResponse error: "+error.getMessage()+" url: "+getstring);
                    deliverError(memCachKey, error);
                });

        final BitmapRequest fRequest = rq;
        final int fMaxWidth = maxWidth;
        final int fMaxHeight = maxHeight;
        // Registered under the memory key so deliverBitmap and deliverError can find this
        // batch and hand its result to every container.
        inFlightRequests.put(memCachKey, new BatchedRequest(fRequest, imageContainer));
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                
                // Try the disk cache first.
                CacheEntry data = diskCache.get(removeBitmap);
                Bitmap bitmap = null;
                if (data!=null) {
                	
                	try {
                		// decodeBytes returns null on an out-of-memory error; the network load below
                		// then decodes the image again.
                		bitmap = new BitmapDecoder().decodeBytes(data.data, decodConfig, fMaxWidth, fMaxHeight);
                    } catch (Exception e) {
                    	bitmap = null;
                    	e.printStackTrace();
					}
                	// Only a decoded disk entry ends the work here; in every other case the code
                	// below fetches from the network.
                	if (bitmap!=null) {
                        fRequest.deliverResponse(bitmap);	
                        return;
					}
                } 
                {

                    // Enqueue the execute request for dispatch.
                    if (requestQueue == null) {
                        requestQueue = new RequestQueue();
                    }
                    Request request =null;
                    try {
						// An empty or malformed url makes the builder throw; that case is reported
						// to listeners through fRequest.deliverError.
						request = new Request.Builder().url(getstring).build();
					} catch (Exception e) {
						e.printStackTrace();
						LOG.w(getstring+"is not a valid url!");
					}
                    if (request != null) {
                    	requestQueue.add(request).enqueue(new ImageResponseCallback(ImageLoader.this, fRequest,
                    			fMaxWidth, fMaxHeight, removeBitmap));
						
					}else {
						
						fRequest.deliverError(new ErrorVolley("request url is not valid!"));
					}
                }
            }
        });

        return imageContainer;
    }

    private ImageListener createEmptyListener() {
        return new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
            }

            @Override
            public void onResponse(ImageContainer response, boolean use) {

            }
        };
    }

    /** Queues a finished request and schedules delivery of all queued responses. */
    private void deferRequest(String key, BatchedRequest request) {
        // A later result under the same key replaces one still waiting here. The first deferred
        // result posts one runnable after batchDelayMillis, and everything deferred until it runs
        // is delivered together. With a delay of 100 ms and results at 0, 40 and 90 ms, all three
        // arrive at about 100 ms.
        deferredRequests.put(key, request);

        // Check to see if a runnable is already in flight, and post a new one if not.
        if (clearRunnable == null) {
            clearRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread through mainHandler, so listener callbacks always
                    // happen there.
                    for (BatchedRequest br : deferredRequests.values()) {
                        for (ImageContainer container : br.containers) {
                            // If one of the given containers has no listener, just skip.
                            if (container.listener == null) {
                                continue;
                            }
                            if (br.getError() == null) {
                                container.setBitmap(br.bitmap);
                                container.listener.onResponse(container, false);
                            } else {
                                br.getError().mCacheKey = container.mCacheKey;
                                container.listener.onErrorResponse(br.getError());
                            }
                        }
                    }

                    // Clearing the map and resetting the field re-arms batching, so the next
                    // deferred result posts a fresh runnable.
                    deferredRequests.clear();
                    clearRunnable = null;
                }
            };

            // Post the runnable.
            mainHandler.postDelayed(clearRunnable, batchDelayMillis);
        }
    }

    public void removeBitmap(String key) {
        VUtil.recycleBitmap(memoryCache.remove(key));
    }


    public void putBitmap(String memCachKey, Bitmap bitmap) {
        if (VUtil.isRecycled(bitmap))
            return;
        memoryCache.put(memCachKey, bitmap);
    }

    /**
     * A container still in flight is detached. When it was the last one, removeContainer cancels
     * the request and the key is freed for a new load. A container whose result is already
     * deferred is removed so it gets no callback.
     */
    public void cancelRequest(ImageContainer container) {
        BatchedRequest request = inFlightRequests.get(container.memCachKey);
        if (request != null) {
            boolean canceled = request.removeContainer(container);
            if (canceled) {
                inFlightRequests.remove(container.memCachKey);
            }
        } else {
            request = deferredRequests.get(container.memCachKey);
            if (request != null) {
                request.removeContainer(container);
                if (request.containers.size() == 0) {
                    deferredRequests.remove(container.memCachKey);
                }
            }
        }
    }

    /**
     * cancel pending requests.
     */
    public void cancelPending() {
        // Asks each waiting container to cancel. The loop stops at the first batch that has no
        // containers.
        Iterator<Map.Entry<String, BatchedRequest>> iterator = inFlightRequests.entrySet().iterator();
        while (iterator.hasNext()) {
            BatchedRequest value = iterator.next().getValue();
            LinkedList<ImageContainer> containers = value == null ? null : value.containers;
            // no any listeners required.
            if (containers == null || containers.isEmpty())
                break;

            for (ImageContainer container : containers)
                container.cancelRequest();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onLowMemory() {
		// Emptying the cache makes later loads go back to disk or network.
		if (memoryCache!=null) {
			memoryCache.clear();
		}

	}


    public void clearMemory() {
    }


    public void releaseCache() {

    }
}
