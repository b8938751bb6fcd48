/*
 * Picks fallback splash ads from the local cache and returns them in a two-slot array. Slot 0
 * holds the first cached ad whose materials need no download, and slot 1 holds an ad from a second
 * cache query whose bitmaps loaded; either slot may be null. Cached ads that still need a download
 * are deleted during the scan. Whenever the second query returns anything, its first ad is deleted
 * and its image cache cleared, and a deletion record is appended to reportParams.
 */
package com.vivo.adsdk.ads.splash;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.marterial.MaterialImageCache;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.AdDataManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

class CachedAdPicker implements Callable<ADModel[]> {
    final AdLoadTask task;

    public CachedAdPicker(AdLoadTask task) {
        this.task = task;
    }

    @Override
    public ADModel[] call() throws Exception {
        List<ADModel> adList;
        ADModel adModel;
        ADMaterial adMaterial;
        ADModel[] result = new ADModel[2];
        // 获取缓存广告
        adList = AdDataManager.getInstance().updateAndGetCacheSplashAd(true, task.owner.reportParams, false);
        // 选取素材无需下载的缓存广告，其余的从缓存中删除
        if (!adList.isEmpty()) {
            // The scan stops at the first usable ad, so entries after it are neither checked nor
            // deleted.
            for (ADModel ad : adList) {
                if (!MaterialDownload.isMaterialNeedDownload(ad.getMaterials(), false)) {
                    result[0] = ad;
                    break;
                } else {
                    AdDataManager.getInstance().deleteCacheSplashAdById(ad.getADRowID());
                    // reportParams is checked for null here, as it is further down.
                    if (task.owner.reportParams != null) {
                        task.owner.reportParams.put("pick_cache_reason", String.valueOf(1));
                    }
                }
            }
        }
        // Reason 0 is written only when the first query returned nothing; if ads were dropped,
        // reason 1 is already present and is kept.
        if (task.owner.reportParams != null && result[0] == null && !task.owner.reportParams.containsKey("pick_cache_reason")) {
            if (adList.isEmpty()) {
                task.owner.reportParams.put("pick_cache_reason", String.valueOf(0));
            }
        }
        adList = AdDataManager.getInstance().updateAndGetCacheSplashAd(true, task.owner.reportParams, true);
        // 取第一条缓存广告，加载其图片素材后从缓存中删除
        if (adList.size() > 0) {
            adModel = adList.get(0);
            List<Bitmap> bitmapList = MaterialImageCache.loadCachedMaterialBitmaps(adModel);
            // At least three bitmaps are needed, used in order as cover, image and icon; fewer
            // leaves slot 1 null and the owner's fields untouched.
            if (bitmapList != null && bitmapList.size() >= 3) {
                task.owner.performanceCover = bitmapList.get(0);
                task.owner.performanceImage = bitmapList.get(1);
                task.owner.performanceIcon = bitmapList.get(2);
                task.owner.adModel = adModel;
                result[1] = adModel;
                String size = "";
                if (adModel.getMaterials().size() > 0) {
                    adMaterial = task.owner.adModel.getMaterials().get(0);
                    if (adMaterial != null) {
                        size = adMaterial.getMaterialDimensions();
                    }
                }
                // interactive is true for file tag 10, or for file tag 1 when the first material
                // is exactly 720*1280; with no materials the size stays empty, so tag 1 gives
                // false.
                task.owner.interactive = (task.owner.adModel.getFileTag() == 1 && size.equals("720*1280"))
                        || task.owner.adModel.getFileTag() == 10;
            }
            if (task.owner.reportParams != null) {
                JSONArray deleteAdArray;
                String deleteAdRecordString = task.owner.reportParams.get("perf_ad_cache_delete");
                // Records are appended to any existing array; an unparsable string starts a new
                // array, and earlier entries are dropped.
                if (!TextUtils.isEmpty(deleteAdRecordString)) {
                    try {
                        deleteAdArray = new JSONArray(deleteAdRecordString);
                    } catch (Exception e) {
                        deleteAdArray = new JSONArray();
                    }
                } else {
                    deleteAdArray = new JSONArray();
                }
                JSONObject item = new JSONObject();
                try {
                    item.put("uuid", adModel.getAdUUID());
                    item.put("reason", 1);
                } catch (Exception ex) {
                    // Ignore
                }
                deleteAdArray.put(item);
                task.owner.reportParams.put("perf_ad_cache_delete", deleteAdArray.toString());
            }
            // Deletion and cache clearing happen even when the bitmaps failed to load.
            AdDataManager.getInstance().deleteCacheSplashAdById(adModel.getADRowID());
            MaterialImageCache.getInstance().clearMaterialCache(adModel);
        }

        return result;
    }
}
