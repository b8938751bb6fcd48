/*
 * Provides one shared entry point for loading and downloading pictures, and forwards each request
 * to a single ZyImageLoaderImpl. The instance is built lazily on the first getInstance call, and
 * its constructor runs init, which creates the implementation only if none exists yet. Each
 * forwarding method returns silently while the implementation is null. The get overloads that take
 * no Bitmap.Config ask for ARGB_8888. The Context-and-drawable lookup skips the implementation and
 * asks VolleyLoader directly.
 */
package com.torbedor.iReader.cache.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.reject.VersionCode;

/**
 * 图片加载器
 * description: 用于包装其他图片加载库
 */
public class ZyImageLoader {

    /**
     * Volatile, so a thread that sees this non-null through the unlocked first check in
     * getInstance also sees a fully built loader, with its implementation already set by the
     * constructor.
     */
    private static volatile ZyImageLoader mLoader = null;

    private ZyImageLoaderImpl mImageLoaderImpl;

    /**
     * Private, so getInstance is the only way to obtain a loader, and the implementation exists
     * before any caller can reach it.
     */
    private ZyImageLoader() {
        init();
    }

    /**
     * Double-checked locking: the unlocked test avoids taking the class lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating a loader.
     */
    public static ZyImageLoader getInstance() {
        if (mLoader == null) {
            synchronized (ZyImageLoader.class) {
                if (mLoader == null) {
                    mLoader = new ZyImageLoader();
                }
            }
        }
        return mLoader;
    }

    /**
     * Does nothing once the implementation exists, so calling it again keeps the same
     * ZyImageLoaderImpl rather than replacing it.
     */
    public final void init() {
        if (mImageLoaderImpl != null) {
            return;
        }

        mImageLoaderImpl = new ZyImageLoaderImpl();
    }

    @VersionCode(79000)
    public void downloadImage(String picUrl, String localPath, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (mImageLoaderImpl == null) {
            return;
        }

        mImageLoaderImpl.downloadImage(picUrl, localPath, maxWidth, maxHeight, config);
    }

    @VersionCode(79000)
    public void downloadImage(String picUrl, String localPath, ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        // A request that arrives while no implementation exists is dropped, and the listener never
        // hears of it, not even through onError.
        if (mImageLoaderImpl == null) {
            return;
        }

        mImageLoaderImpl.downloadImage(picUrl, localPath, listener, maxWidth, maxHeight, config);
    }

    /**
     * With overwrite true, an existing file at localPath is deleted first, so the picture is
     * fetched again instead of read back from disk. With false this behaves like the six-argument
     * form.
     */
    @VersionCode(7150000)
    public void downloadImage(String picUrl, String localPath, ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config, boolean overwrite) {
        if (mImageLoaderImpl == null) {
            return;
        }

        mImageLoaderImpl.downloadImage(picUrl, localPath, listener, maxWidth, maxHeight, config, overwrite);
    }

    /**
     * Delegates to the five-argument form with ARGB_8888, which decodeFormatFor keeps as
     * ARGB_8888. A caller passing null there would get RGB_565 instead.
     */
    @VersionCode(79000)
    public void get(String picUrl, ZyImageLoaderListener listener, int maxWidth, int maxHeight) {
        get(picUrl, listener, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    @VersionCode(79000)
    public void get(int drawableId, ZyImageLoaderListener listener, int maxWidth, int maxHeight) {
        if (mImageLoaderImpl == null) {
            return;
        }

        mImageLoaderImpl.get(drawableId, listener, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    @VersionCode(79000)
    public void get(Uri imageUri, ZyImageLoaderListener listener, int maxWidth, int maxHeight) {
        if (mImageLoaderImpl == null) {
            return;
        }

        mImageLoaderImpl.get(imageUri, listener, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    @VersionCode(79000)
    public void get(String picUrl, ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (mImageLoaderImpl == null) {
            return;
        }

        mImageLoaderImpl.get(picUrl, listener, maxWidth, maxHeight, config);
    }

    @VersionCode(79000)
    public void get(ZyImageTargetView imageTargetView, String picUrl, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (mImageLoaderImpl == null) {
            return;
        }

        mImageLoaderImpl.get(imageTargetView, picUrl, maxWidth, maxHeight, config);
    }

    @VersionCode(79000)
    public void get(ZyImageTargetView imageTargetView, String picUrl, int maxWidth, int maxHeight, int placeDrawableRes, Drawable errorDrawable, Bitmap.Config config) {
        if (mImageLoaderImpl == null) {
            return;
        }

        mImageLoaderImpl.get(imageTargetView, picUrl, maxWidth, maxHeight, placeDrawableRes, errorDrawable, config);
    }

    @VersionCode(79000)
    public void get(ImageView imageView, String picUrl, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (mImageLoaderImpl == null) {
            return;
        }

        mImageLoaderImpl.get(imageView, picUrl, maxWidth, maxHeight, config);
    }

    @VersionCode(79000)
    public void get(ImageView imageView, String picUrl, int maxWidth, int maxHeight, int placeDrawableRes, Drawable errorDrawable, Bitmap.Config config) {
        if (mImageLoaderImpl == null) {
            return;
        }

        mImageLoaderImpl.get(imageView, picUrl, maxWidth, maxHeight, placeDrawableRes, errorDrawable, config);
    }

    /**
     * Goes straight to VolleyLoader, so it works even while the implementation is null. It returns
     * its bitmap synchronously on the caller's thread.
     */
    @VersionCode(79000)
    public Bitmap get(Context context, int drawableID) {
        return VolleyLoader.getInstance().get(context, drawableID);
    }

}
