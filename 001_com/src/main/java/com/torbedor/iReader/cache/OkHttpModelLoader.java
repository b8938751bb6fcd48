/*
 * Lets the image loader fetch GlideUrl models over OkHttp. The factory holds one client, and each
 * loader it builds hands that client to a new OkHttpStreamFetcher for every request. The
 * no-argument factory constructor falls back to a static client that is created on first use and
 * shared by all factories built that way.
 */
package com.torbedor.iReader.cache;

import android.content.Context;

import com.torbedor.iReader.cache.glide.load.data.DataFetcher;
import com.torbedor.iReader.cache.glide.load.model.GenericLoaderFactory;
import com.torbedor.iReader.cache.glide.load.model.GlideUrl;
import com.torbedor.iReader.cache.glide.load.model.ModelLoader;
import com.torbedor.iReader.cache.glide.load.model.ModelLoaderFactory;
import com.torbedor.iReader.reject.VersionCode;

import imageloader.OkHttpClientProvider;
import imageloader.OkHttpStreamFetcher;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@VersionCode(710000)
public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    public final OkHttpClient client;

    public OkHttpModelLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new OkHttpStreamFetcher(client, model);
    }

    public static class OkHttpModelLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        public static volatile OkHttpClient SHARED_CLIENT;

        /**
         * Double-checked locking: the volatile field and the second null test inside the lock
         * ensure that only one client is stored even when threads race on first use.
         */
        public static OkHttpClient getSharedClient() {
            if (SHARED_CLIENT == null) {
                synchronized (OkHttpModelLoaderFactory.class) {
                    if (SHARED_CLIENT == null) {
                        SHARED_CLIENT = OkHttpClientProvider.getClient();
                    }
                }
            }
            return SHARED_CLIENT;
        }

        public OkHttpClient client;

        public OkHttpModelLoaderFactory() {
            this(getSharedClient());
        }

        public OkHttpModelLoaderFactory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpModelLoader(client);
        }

        /**
         * Nothing is released here; the client may be shared with other loaders, so it is left
         * open.
         */
        @Override
        public void teardown() {
        }
    }
}
