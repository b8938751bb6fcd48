/*
 * Checks that an ad's ground picture and icon can be fetched from the image cache; AdLoadCallback
 * runs it on an executor.
 */
package com.vivo.adsdk.ads.lockscreen;

import android.text.TextUtils;

import com.vivo.adsdk.common.marterial.MaterialImageCache;

import java.util.concurrent.Callable;

class MaterialCheckTask implements Callable<Boolean> {
    final String groundPicUrl;
    final String iconUrl;
    public MaterialCheckTask(final AdLoadCallback adLoadCallback,
                             final String groundPicUrl,
                             final String iconUrl) {
        this.groundPicUrl = groundPicUrl;
        this.iconUrl = iconUrl;
    }

    @Override
    public Boolean call() {
        // An empty URL counts as passing, while a non-empty one fails when fetchBitmap returns
        // null; the icon is only tried once the ground picture passes.
        if (!(TextUtils.isEmpty(groundPicUrl) ||
                MaterialImageCache.getInstance().fetchBitmap(groundPicUrl) != null)) {
            return false;
        } else if (!(TextUtils.isEmpty(iconUrl) ||
                MaterialImageCache.getInstance().fetchBitmap(iconUrl) != null)) {
            return false;
        }
        return true;
    }
}
