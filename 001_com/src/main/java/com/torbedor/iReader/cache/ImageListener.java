package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

/** Hears an image load: the container with the bitmap (isImmediate when it came from memory), or the error. */
public interface ImageListener {
    void onResponse(ImageContainer container, boolean isImmediate);

    void onErrorResponse(ErrorVolley error);
}
