/*
 * Shows a cover that loadCover in BookDetailFragment requested, but only a valid bitmap whose
 * cache key matches this listener's key. On the fragment's handler it blurs the bitmap for
 * forbidden books, sets it on the cover view, rebuilds the blurred header and stores it as
 * coverBitmap. Errors are ignored, so whatever cover is already shown stays.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

import image.ForbidCoverUtil;

import app.util2.BitmapUtil;

public class BookDetailCoverListener implements ImageListener {
    private final String key;

    private final BookDetailFragment fragment;

    public BookDetailCoverListener(BookDetailFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }

    @Override
    public void onResponse(final ImageContainer response, boolean isCache) {
        if (!BitmapUtil.isBitmapInvalid(response.bitmap) && response.cacheKey.equals(key)) {
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap image;
                    if (fragment.bookDetail.mIsKrForbid) {
                        image = ForbidCoverUtil.blurCover(response);
                    } else {
                        image = response.bitmap;
                    }
                    if (BitmapUtil.isBitmapInvalid(fragment.coverBitmap)) {
                        fragment.coverImage.setBitmap(image);
                    } else {
                        fragment.coverImage.setBitmapNoAnim(image);
                    }
                    fragment.loadBlurBackground(key);
                    fragment.coverBitmap = image;
                }
            });
        }
    }
}
