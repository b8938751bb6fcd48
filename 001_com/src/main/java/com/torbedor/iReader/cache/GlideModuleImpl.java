/*
 * Configures the bundled image loader: bitmaps decode as RGB_565, the disk cache lives in
 * PATH.getCacheDir() with a 250 MB cap, and GlideUrl models load as InputStreams through an
 * OkHttp-backed loader.
 */
package com.torbedor.iReader.cache;

import android.content.Context;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.glide.Glide;
import com.torbedor.iReader.cache.glide.GlideBuilder;
import com.torbedor.iReader.cache.glide.load.DecodeFormat;
import com.torbedor.iReader.cache.glide.load.engine.cache.DiskLruCacheFactory;
import com.torbedor.iReader.cache.glide.load.model.GlideUrl;
import com.torbedor.iReader.cache.glide.module.GlideModule;
import com.torbedor.iReader.reject.VersionCode;

import imageloader.OkHttpClientProvider;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@VersionCode(710000)
public class GlideModuleImpl implements GlideModule {
    /**
     * 250 × 1024 × 1024 = 262,144,000 bytes, well within int range.
     */
    public static final int DISK_CACHE_SIZE_BYTES = 250 * 1024 * 1024;// 图片磁盘缓存250M

    @Override
    public void applyOptions(Context context, GlideBuilder gbBuilder) {
        gbBuilder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        // 设置磁盘缓存位置和大小
        gbBuilder.setDiskCache(new DiskLruCacheFactory(PATH.getCacheDir(), DISK_CACHE_SIZE_BYTES));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        OkHttpClient okHttpClient = OkHttpClientProvider.getClient();
        // Passes the provider's client straight to the factory rather than using the factory's
        // lazily shared client.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpModelLoader.OkHttpModelLoaderFactory(okHttpClient));
    }

}
