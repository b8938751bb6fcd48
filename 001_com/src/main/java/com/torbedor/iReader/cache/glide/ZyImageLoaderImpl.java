package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.load.DecodeFormat;
import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.animation.GlideAnimation;
import com.torbedor.iReader.cache.glide.request.target.BitmapCustomViewTarget;
import com.torbedor.iReader.cache.glide.request.target.SimpleTarget;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutionException;

import app.util5.BitmapUtils;
import app.util2.StringUtil;

/**
 * Wraps the bundled Glide copy. A non-positive max width or height becomes Integer.MIN_VALUE, the
 * value Glide uses for "original size", so 0 or -1 means "don't scale on this axis". The
 * listener-based download methods post their callbacks to the main handler, while the
 * SimpleTarget-based get methods call the listener from the target callbacks.
 */
public class ZyImageLoaderImpl {

    /**
     * Writes the bitmap as a lossless PNG (the quality of 100 is ignored for PNG). Returns
     * localPath on success, or "" if the bitmap is invalid or any exception is thrown. The stream
     * is closed in every case.
     */
    private String compressToFile(Bitmap bitmap, String localPath) {
        BufferedOutputStream out = null;
        try {
            if (BitmapUtils.isBitmapInvalid(bitmap)) {
                return "";
            }

            // Creates the file first so that FileOutputStream can open the path.
            FILE.createEmptyFile(localPath);
            out = new BufferedOutputStream(new FileOutputStream(localPath));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return localPath;
        } catch (Exception e) {
            return "";
        } finally {
            FILE.close(out);
        }
    }

    @VersionCode(79000)
    private DecodeFormat decodeFormatFor(Bitmap.Config config) {
        DecodeFormat fm = DecodeFormat.DEFAULT;
        if (config == null) {
            return fm;
        }

        switch (config) {
            case ALPHA_8:
            case ARGB_8888:
            case ARGB_4444:
                fm = DecodeFormat.PREFER_ARGB_8888;
                break;

            case RGB_565:
                fm = DecodeFormat.PREFER_RGB_565;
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
        // This variant has no listener, so failures are only logged or dropped. Nothing is written
        // when either string is empty.
        if (StringUtil.isEmpty(picUrl) || StringUtil.isEmpty(localPath)) {
            return;
        }

        // Example: a maxWidth of 0 becomes Integer.MIN_VALUE, so width is not scaled.
        if (maxWidth <= 0) {
            maxWidth = Integer.MIN_VALUE;
        }

        if (maxHeight <= 0) {
            maxHeight = Integer.MIN_VALUE;
        }

        final String finalComprUrl = picUrl;
        final int finalMaxWidth = maxWidth;
        final int finalMaxHeight = maxHeight;
        // into(w, h).get() blocks until the load finishes, so it must run off the main thread.
        // That is why the whole load runs inside ThreadPool.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    DecodeFormat fm = decodeFormatFor(config);
                    Bitmap bitmap = Glide.with(PluginRely.getAppContext()).load(finalComprUrl).asBitmap().override(finalMaxWidth, finalMaxHeight)
                            .format(fm).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

                    if (BitmapUtils.isBitmapInvalid(bitmap)) {
                        return;
                    }

                    // The returned path is not checked, so a failed write leaves no trace here.
                    compressToFile(bitmap, localPath);
                } catch (InterruptedException e) {
                    // Only these two checked exceptions are caught in this block.
                    LOG.e(e);
                } catch (ExecutionException e) {
                    LOG.e(e);
                }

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

        // An existing file skips the network load entirely. Its bitmap is decoded on the main
        // thread and reported with the flag set to true. Pass overwrite to the seven-argument
        // overload to force a fresh download.
        if (FILE.isExist(localPath)) {
            if (listener != null) {
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), localPath);
                        if (!BitmapUtils.isBitmapInvalid(bitmap)) {
                            listener.onResponse(bitmap, picUrl, true);
                        } else {
                            listener.onError(new Exception("Failed to load bitmap"), picUrl, null);
                        }
                    }
                });
            }
            // Returns whether or not a listener was given, so the file is never downloaded again.
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = Integer.MIN_VALUE;
        }

        if (maxHeight <= 0) {
            maxHeight = Integer.MIN_VALUE;
        }

        final int finalMaxWidth = maxWidth;
        final int finalMaxHeight = maxHeight;
        final String finalComprUrl = picUrl;
        // The listener always receives its result on the main thread, even though the load runs in
        // the pool.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    DecodeFormat fm = decodeFormatFor(config);
                    final Bitmap bitmap = Glide.with(PluginRely.getAppContext()).load(finalComprUrl).asBitmap().override(finalMaxWidth, finalMaxHeight)
                            .format(fm).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

                    if (BitmapUtils.isBitmapInvalid(bitmap)) {
                        if (listener != null) {
                            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(new Exception("Failed to download bitmap"), finalComprUrl, null);
                                }
                            });
                        }
                        return;
                    }

                    // onResponse fires even if the file write fails, because the bitmap is already
                    // in memory.
                    compressToFile(bitmap, localPath);
                    if (listener != null) {
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(bitmap, finalComprUrl, false);
                            }
                        });
                    }

                } catch (final Throwable tr) {
                    LOG.e(tr);
                    if (listener != null) {
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new Exception(tr), finalComprUrl, null);
                            }
                        });
                    }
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
        // The file is deleted first so that the existence check in the delegate falls through to a
        // real download.
        if (overwrite) {
            if (FILE.isExist(localPath)) {
                FILE.delete(localPath);
            }
        }

        downloadImage(picUrl, localPath, listener, maxWidth, maxHeight, config);
    }

    @VersionCode(79000)
    public void get(int drawableId, ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (maxWidth <= 0) {
            maxWidth = Integer.MIN_VALUE;
        }

        if (maxHeight <= 0) {
            maxHeight = Integer.MIN_VALUE;
        }

        DecodeFormat fm = decodeFormatFor(config);
        // The listener may be null. Results arrive through the target callbacks and are not posted
        // to the main handler.
        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, String url, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onError(e, url, errorDrawable);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, GenericRequest request, boolean isFromMemoryCache) {
                if (listener != null) {
                    // The url passed back is the request model only when that model is a String.
                    // For a drawable id it is "".
                    if (request != null && request.getModel() != null && (request.getModel() instanceof String)) {
                        listener.onResponse(resource, (String) request.getModel(), isFromMemoryCache);
                    } else {
                        listener.onResponse(resource, "", isFromMemoryCache);
                    }
                }
            }
        };

        Glide.with(APP.getAppContext()).load(drawableId).asBitmap().override(maxWidth, maxHeight)
                .format(fm).dontAnimate().into(target);
    }

    @VersionCode(79000)
    public void get(Uri imageUri, ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (maxWidth <= 0) {
            maxWidth = Integer.MIN_VALUE;
        }

        if (maxHeight <= 0) {
            maxHeight = Integer.MIN_VALUE;
        }

        DecodeFormat fm = decodeFormatFor(config);
        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, String url, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onError(e, url, errorDrawable);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, GenericRequest request, boolean isFromMemoryCache) {
                if (listener != null) {
                    if (request != null && request.getModel() != null && (request.getModel() instanceof String)) {
                        listener.onResponse(resource, (String) request.getModel(), isFromMemoryCache);
                    } else {
                        listener.onResponse(resource, "", isFromMemoryCache);
                    }
                }
            }
        };

        Glide.with(APP.getAppContext()).load(imageUri).asBitmap().override(maxWidth, maxHeight)
                .format(fm).dontAnimate().into(target);
    }

    @VersionCode(79000)
    public void get(ZyImageTargetView imageTargetView, String picUrl, int maxWidth, int maxHeight, Bitmap.Config config) {
        // Empty urls and null targets are ignored without any callback.
        if (StringUtil.isEmpty(picUrl) || imageTargetView == null) {
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = Integer.MIN_VALUE;
        }

        if (maxHeight <= 0) {
            maxHeight = Integer.MIN_VALUE;
        }

        DecodeFormat fm = decodeFormatFor(config);
        // The image is delivered into the custom view through this wrapper target.
        BitmapCustomViewTarget target = new BitmapCustomViewTarget(imageTargetView);
        Glide.with(APP.getAppContext()).load(picUrl).asBitmap().override(maxWidth, maxHeight)
                .format(fm).dontAnimate().into(target);
    }

    @VersionCode(79000)
    public void get(String picUrl, ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        // An empty url returns without calling the listener, so a caller waiting on it gets no
        // result.
        if (StringUtil.isEmpty(picUrl)) {
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = Integer.MIN_VALUE;
        }

        if (maxHeight <= 0) {
            maxHeight = Integer.MIN_VALUE;
        }

        DecodeFormat fm = decodeFormatFor(config);
        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, String url, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onError(e, url, errorDrawable);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, GenericRequest request, boolean isFromMemoryCache) {
                if (listener != null) {
                    if (request != null && request.getModel() != null && (request.getModel() instanceof String)) {
                        listener.onResponse(resource, (String) request.getModel(), isFromMemoryCache);
                    } else {
                        listener.onResponse(resource, "", isFromMemoryCache);
                    }
                }
            }
        };

        Glide.with(APP.getAppContext()).load(picUrl).asBitmap().override(maxWidth, maxHeight)
                .format(fm).dontAnimate().into(target);
    }

    @VersionCode(79000)
    public void get(ZyImageTargetView imageTargetView, String picUrl, int maxWidth, int maxHeight, int placeDrawableRes, Drawable errorDrawable, Bitmap.Config config) {
        if (StringUtil.isEmpty(picUrl) || imageTargetView == null) {
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = Integer.MIN_VALUE;
        }

        if (maxHeight <= 0) {
            maxHeight = Integer.MIN_VALUE;
        }

        DecodeFormat fm = decodeFormatFor(config);
        BitmapCustomViewTarget target = new BitmapCustomViewTarget(imageTargetView);
        // The placeholder is shown while the image loads, and errorDrawable is shown on failure.
        Glide.with(APP.getAppContext()).load(picUrl).asBitmap().placeholder(placeDrawableRes)
                .error(errorDrawable).override(maxWidth, maxHeight)
                .format(fm).dontAnimate().into(target);
    }

    @VersionCode(79000)
    public void get(ImageView imageView, String picUrl, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (StringUtil.isEmpty(picUrl) || imageView == null) {
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = Integer.MIN_VALUE;
        }

        if (maxHeight <= 0) {
            maxHeight = Integer.MIN_VALUE;
        }

        DecodeFormat fm = decodeFormatFor(config);
        // Glide binds the load to this ImageView, so the view shows the result directly.
        Glide.with(APP.getAppContext()).load(picUrl).asBitmap().override(maxWidth, maxHeight).format(fm).dontAnimate().into(imageView);
    }

    @VersionCode(79000)
    public void get(ImageView imageView, String picUrl, int maxWidth, int maxHeight, int placeDrawableRes, Drawable errorDrawable, Bitmap.Config config) {
        if (StringUtil.isEmpty(picUrl) || imageView == null) {
            return;
        }

        if (maxWidth <= 0) {
            maxWidth = Integer.MIN_VALUE;
        }

        if (maxHeight <= 0) {
            maxHeight = Integer.MIN_VALUE;
        }

        DecodeFormat fm = decodeFormatFor(config);
        Glide.with(APP.getAppContext()).load(picUrl).asBitmap().override(maxWidth, maxHeight)
                .format(fm).dontAnimate().placeholder(placeDrawableRes).error(errorDrawable).into(imageView);
    }
}
