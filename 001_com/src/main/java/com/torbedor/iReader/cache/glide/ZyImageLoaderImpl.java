/*
 * Turns each public request into a call to load, which posts to the main handler and asks
 * VolleyLoader for either a url or a local path. Small listener adapters then route the result
 * into a ZyImageTargetView, an ImageView or the caller's own listener. Each requested
 * Bitmap.Config is first narrowed by decodeFormatFor. The download methods also hand a delivered
 * bitmap to ThreadPool, where compressToFile writes it to localPath; the listener form reports
 * success only after that write. Drawable-id requests skip load and query VolleyLoader
 * synchronously on the calling thread.
 */
package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

import app.util5.BitmapUtils;
import app.util2.StringUtil;

/**
 * Loads pictures through VolleyLoader (memory cache, disk cache, network). A non-positive max
 * width or height becomes 0, the value VolleyLoader takes as "original size", so 0 or -1 means
 * "don't scale on this axis". Loads start on the main thread (VolleyLoader requires it) and every
 * listener is called there.
 */
public class ZyImageLoaderImpl {

    /**
     * Returns localPath on success, and an empty string when the bitmap is invalid or writing
     * throws. On a failure partway through, the partial file is deleted, so the FILE.isExist check
     * in downloadImage will not mistake it for a finished picture.
     */
    private String compressToFile(Bitmap bitmap, String localPath) {
        BufferedOutputStream out = null;
        try {
            if (BitmapUtils.isBitmapInvalid(bitmap)) {
                return "";
            }

            FILE.createEmptyFile(localPath);
            out = new BufferedOutputStream(new FileOutputStream(localPath));
            // PNG is lossless, so the quality value 100 does not change the output; the file keeps
            // every pixel of the decoded bitmap at its decoded size.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return localPath;
        } catch (Exception e) {
            FILE.close(out);
            // The stream is closed before the delete so the file is no longer held open when it is
            // removed.
            FILE.delete(localPath);
            return "";
        } finally {
            FILE.close(out);
        }
    }

    /**
     * Loads url (or, with an empty url, the local file path) on the main thread and hands the
     * bitmap or the failure to listener. The flag is true when the bitmap came at once from the
     * memory cache.
     */
    private void load(final String url, final String path, final int maxWidth, final int maxHeight, final Bitmap.Config config,
                      final ZyImageLoaderListener listener) {
        // Posting defers the VolleyLoader call to a later main-loop message even when the caller
        // is already on the main thread. As a result, the listener is never invoked before load
        // returns.
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the anonymous listener read a value that this runnable
                // changes afterwards. It stays true only while VolleyLoader.get is still running.
                final boolean[] inCall = {true};
                VolleyLoader.getInstance().get(url, path, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer container, boolean isImmediate) {
                        // A load that is not cached first answers with an empty container.
                        if (container != null && !BitmapUtils.isBitmapInvalid(container.bitmap)) {
                            // Passes the inCall flag rather than Volley's own isImmediate. A
                            // response delivered inside the get call reports true; one arriving in
                            // a later message reports false.
                            listener.onResponse(container.bitmap, url, inCall[0]);
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                        // No fallback drawable is supplied here; the adapters built by toTarget
                        // and toView decide what to show on failure.
                        listener.onError(error, url, null);
                    }
                }, maxWidth, maxHeight, config);
                // Runs once get has returned, so every onResponse from this point on sees false.
                inCall[0] = false;
            }
        });
    }

    /** Shows the bitmap in the target view, keyed by url. */
    private ZyImageLoaderListener toTarget(final ZyImageTargetView target, final Drawable errorDrawable) {
        return new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
                target.setImageBitmap(bitmap, url, isImmediate);
            }

            @Override
            public void onError(Exception e, String url, Drawable fallback) {
                // The target only accepts bitmaps, so only a BitmapDrawable error image is shown.
                // Any other Drawable, or null, leaves the target unchanged on failure.
                if (errorDrawable instanceof BitmapDrawable) {
                    target.setImageBitmap(((BitmapDrawable) errorDrawable).getBitmap(), url, true);
                }
            }
        };
    }

    /** Shows the bitmap in the image view, or errorDrawable (when given) on failure. */
    private ZyImageLoaderListener toView(final ImageView imageView, final Drawable errorDrawable) {
        return new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e, String url, Drawable fallback) {
                // Without an errorDrawable the view keeps whatever it showed before, such as a
                // placeholder set by the caller.
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        };
    }

    /**
     * Narrows any requested config to one of two decode formats. ALPHA_8, ARGB_4444 and ARGB_8888
     * become ARGB_8888, and RGB_565 stays. Null or any other value falls back to RGB_565. Example:
     * ARGB_4444 decodes as ARGB_8888, and null decodes as RGB_565.
     */
    @VersionCode(79000)
    private Bitmap.Config decodeFormatFor(Bitmap.Config config) {
        Bitmap.Config fm = Bitmap.Config.RGB_565;
        if (config == null) {
            return fm;
        }

        switch (config) {
            case ALPHA_8:
            case ARGB_8888:
            case ARGB_4444:
                fm = Bitmap.Config.ARGB_8888;
                break;

            case RGB_565:
                fm = Bitmap.Config.RGB_565;
                break;

            default:
                break;
        }

        return fm;
    }

    /**
     * 在后台线程下载图片并保存到本地路径
     */
    @VersionCode(79000)
    public void downloadImage(String picUrl, final String localPath, int maxWidth, int maxHeight, final Bitmap.Config config) {
        // Both strings must be non-empty; otherwise nothing is loaded and no file is written.
        if (StringUtil.isEmpty(picUrl) || StringUtil.isEmpty(localPath)) {
            return;
        }

        // Example: a maxWidth of -1 becomes 0, so width is not scaled.
        if (maxWidth <= 0) {
            maxWidth = 0;
        }

        if (maxHeight <= 0) {
            maxHeight = 0;
        }

        final String finalComprUrl = picUrl;
        // The bitmap is written to the file in the pool, off the main thread.
        load(finalComprUrl, "", maxWidth, maxHeight, decodeFormatFor(config), new ZyImageLoaderListener() {
            @Override
            public void onResponse(final Bitmap bitmap, String url, boolean isImmediate) {
                ThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        compressToFile(bitmap, localPath);
                    }
                });
            }

            @Override
            public void onError(Exception e, String url, Drawable errorDrawable) {
                // Failures are only logged, because this overload has no listener to notify.
                LOG.e(e);
            }
        });
    }

    /**
     * 下载图片并保存到本地路径，本地文件已存在时直接从文件加载Bitmap，结果在主线程通过listener回调
     */
    @VersionCode(79000)
    public void downloadImage(String picUrl, final String localPath, final ZyImageLoaderListener listener, int maxWidth, int maxHeight, final Bitmap.Config config) {
        if (StringUtil.isEmpty(picUrl) || StringUtil.isEmpty(localPath)) {
            return;
        }

        // An existing file skips the network entirely. The picture is decoded from localPath with
        // no size limit or config applied, and is reported with isImmediate true. Without a
        // listener the method simply returns.
        if (FILE.isExist(localPath)) {
            if (listener != null) {
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), localPath);
                        if (!BitmapUtils.isBitmapInvalid(bitmap)) {
                            // Passes picUrl, not the file path, so the listener sees the same url
                            // as it would on a fresh download.
                            listener.onResponse(bitmap, picUrl, true);
                        } else {
                            listener.onError(new Exception("Failed to load bitmap"), picUrl, null);
                        }
                    }
                });
            }
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = 0;
        }

        if (maxHeight <= 0) {
            maxHeight = 0;
        }

        final String finalComprUrl = picUrl;
        // The listener always receives its result on the main thread, even though the file is
        // written in the pool.
        load(finalComprUrl, "", maxWidth, maxHeight, decodeFormatFor(config), new ZyImageLoaderListener() {
            @Override
            public void onResponse(final Bitmap bitmap, String url, boolean isImmediate) {
                ThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Writing before posting means the listener hears of success only after
                        // compressToFile has finished. isImmediate is false here even when load
                        // answered from the memory cache.
                        compressToFile(bitmap, localPath);
                        if (listener != null) {
                            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResponse(bitmap, finalComprUrl, false);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e, String url, Drawable errorDrawable) {
                LOG.e(e);
                if (listener != null) {
                    // Errors reach the listener on the main thread directly from load, without
                    // passing through the pool.
                    listener.onError(e, finalComprUrl, null);
                }
            }
        });
    }


    /**
     * 下载图片并保存到本地路径，结果通过listener回调
     * overwrite：是否覆盖已存在的文件
     */
    @VersionCode(7150000)
    public void downloadImage(String picUrl, final String localPath, final ZyImageLoaderListener listener, int maxWidth, int maxHeight, final Bitmap.Config config, boolean overwrite) {
        // Deleting first makes the six-argument overload miss its existing-file shortcut and fetch
        // the picture again.
        if (overwrite) {
            if (FILE.isExist(localPath)) {
                FILE.delete(localPath);
            }
        }

        downloadImage(picUrl, localPath, listener, maxWidth, maxHeight, config);
    }

    /**
     * Unlike the other loads, this runs synchronously on the calling thread, and the listener, if
     * any, answers before this method returns, with isImmediate true.
     */
    @VersionCode(79000)
    public void get(int drawableId, ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (maxWidth <= 0) {
            maxWidth = 0;
        }

        if (maxHeight <= 0) {
            maxHeight = 0;
        }

        Bitmap.Config fm = decodeFormatFor(config);
        // The listener may be null. The url passed back is "" for a drawable id.
        Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), drawableId);
        if (listener != null) {
            if (!BitmapUtils.isBitmapInvalid(bitmap)) {
                listener.onResponse(bitmap, "", true);
            } else {
                listener.onError(new Exception("Failed to load bitmap"), "", null);
            }
        }
    }

    @VersionCode(79000)
    public void get(Uri imageUri, ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (maxWidth <= 0) {
            maxWidth = 0;
        }

        if (maxHeight <= 0) {
            maxHeight = 0;
        }

        Bitmap.Config fm = decodeFormatFor(config);
        // A file uri is read from its path; any other uri is loaded as a url.
        boolean isFile = "file".equals(imageUri.getScheme());
        // Without a listener nothing is loaded, since the result would have nowhere to go.
        if (listener != null) {
            // A uri with scheme file passes its path and an empty url. A uri with any other
            // scheme, such as content or http, passes its full string as the url and an empty
            // path.
            load(isFile ? "" : imageUri.toString(), isFile ? imageUri.getPath() : "", maxWidth, maxHeight, fm, listener);
        }
    }

    @VersionCode(79000)
    public void get(ZyImageTargetView imageTargetView, String picUrl, int maxWidth, int maxHeight, Bitmap.Config config) {
        // An empty url or a missing view is ignored, and the target keeps whatever it showed.
        if (StringUtil.isEmpty(picUrl) || imageTargetView == null) {
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = 0;
        }

        if (maxHeight <= 0) {
            maxHeight = 0;
        }

        Bitmap.Config fm = decodeFormatFor(config);
        // The image is delivered into the custom view, keyed by its url.
        load(picUrl, "", maxWidth, maxHeight, fm, toTarget(imageTargetView, null));
    }

    @VersionCode(79000)
    public void get(String picUrl, ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (StringUtil.isEmpty(picUrl)) {
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = 0;
        }

        if (maxHeight <= 0) {
            maxHeight = 0;
        }

        Bitmap.Config fm = decodeFormatFor(config);
        // As with the Uri form, no request starts without a listener.
        if (listener != null) {
            load(picUrl, "", maxWidth, maxHeight, fm, listener);
        }
    }

    @VersionCode(79000)
    public void get(ZyImageTargetView imageTargetView, String picUrl, int maxWidth, int maxHeight, int placeDrawableRes, Drawable errorDrawable, Bitmap.Config config) {
        if (StringUtil.isEmpty(picUrl) || imageTargetView == null) {
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = 0;
        }

        if (maxHeight <= 0) {
            maxHeight = 0;
        }

        Bitmap.Config fm = decodeFormatFor(config);
        // A zero resource id means no placeholder. Otherwise the placeholder is decoded and set
        // synchronously with an empty url before the load is posted, so it stays visible until
        // load's answer replaces it.
        Bitmap placeholder = placeDrawableRes != 0 ? VolleyLoader.getInstance().get(APP.getAppContext(), placeDrawableRes) : null;
        if (!BitmapUtils.isBitmapInvalid(placeholder)) {
            imageTargetView.setImageBitmap(placeholder, "", true);
        }
        load(picUrl, "", maxWidth, maxHeight, fm, toTarget(imageTargetView, errorDrawable));
    }

    @VersionCode(79000)
    public void get(ImageView imageView, String picUrl, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (StringUtil.isEmpty(picUrl) || imageView == null) {
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = 0;
        }

        if (maxHeight <= 0) {
            maxHeight = 0;
        }

        Bitmap.Config fm = decodeFormatFor(config);
        // The loaded bitmap is shown in the view directly.
        load(picUrl, "", maxWidth, maxHeight, fm, toView(imageView, null));
    }

    @VersionCode(79000)
    public void get(ImageView imageView, String picUrl, int maxWidth, int maxHeight, int placeDrawableRes, Drawable errorDrawable, Bitmap.Config config) {
        if (StringUtil.isEmpty(picUrl) || imageView == null) {
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = 0;
        }

        if (maxHeight <= 0) {
            maxHeight = 0;
        }

        Bitmap.Config fm = decodeFormatFor(config);
        // The ImageView takes the resource id directly, so unlike the target-view form, no
        // placeholder bitmap is decoded through VolleyLoader.
        if (placeDrawableRes != 0) {
            imageView.setImageResource(placeDrawableRes);
        }
        // On failure errorDrawable replaces the placeholder; if errorDrawable is null, the
        // placeholder stays.
        load(picUrl, "", maxWidth, maxHeight, fm, toView(imageView, errorDrawable));
    }
}
