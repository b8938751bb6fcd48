package com.vivo.adsdk.common.marterial;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.net.request.AdFileRequest;
import com.vivo.adsdk.common.util.MD5Util;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.vivohttp.RequestCallback;

import java.io.File;
import java.util.List;

/**
 * Where ad materials are cached and whether they are there yet; downloads go through AdFileRequest
 * into MaterialHelper's caches.
 */
public class MaterialDownload {

    /** The cache file name of a material URL. */
    public static String generateFileName(String url) {
        return TextUtils.isEmpty(url) ? "" : MD5Util.md5Encode(url);
    }

    /** The folder set with VivoADSDK.setAdFolderPath, else the app's files folder. */
    public static String getADFolderPath() {
        if (!TextUtils.isEmpty(VivoADConstants.VIVO_SDK_FILES_PATH)) {
            return VivoADConstants.VIVO_SDK_FILES_PATH;
        }
        Context context = VAdContext.getGAppContext();
        return context == null ? "" : context.getFilesDir().getAbsolutePath();
    }

    public static boolean isDownload(String url, boolean isSpare) {
        return !TextUtils.isEmpty(url) && MaterialHelper.from().isDownload(url, isSpare);
    }

    public static String getPath(String url, boolean isSpare) {
        return MaterialHelper.from().getPath(url, isSpare);
    }

    public static String getInteractiveMaterialPath(String url) {
        return MaterialHelper.from().getInteractiveMaterialPath(url);
    }

    public static byte[] getBytes(String url) {
        return MaterialHelper.from().getBytes(url);
    }

    /** The cached image, scaled down to the larger of width and height unless full size is asked. */
    public static Bitmap getBitmap(String url, boolean fullSize, int width, int height, boolean isSpare) {
        return MaterialHelper.from().getBitmap(url, !fullSize, Math.max(width, height), 0, isSpare, false);
    }

    /** True while any of the materials' pictures is not cached yet. */
    public static boolean isMaterialNeedDownload(List<ADMaterial> materials, boolean isSpare) {
        if (materials == null || materials.isEmpty()) {
            return false;
        }
        for (ADMaterial material : materials) {
            if (!isDownload(material.getPicUrl(), isSpare)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInteractiveMaterialNeedDownload(List<ADMaterial> materials) {
        if (materials == null || materials.isEmpty()) {
            return false;
        }
        for (ADMaterial material : materials) {
            String zipUrl = material.getZipUrl();
            if (!TextUtils.isEmpty(zipUrl) && !MaterialHelper.from().isInteractiveDownload(zipUrl)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInteractiveMaterialNeedDownload(List<ADMaterial> materials, boolean isSpare) {
        return isInteractiveMaterialNeedDownload(materials) || isMaterialNeedDownload(materials, isSpare);
    }

    /** Fetches one URL into the cache; the callback gets the cached file. */
    public static void downloadUrl(boolean allowVideo, String url, boolean preLoad, RequestCallback<File> callback, int priority) {
        AdFileRequest.from(allowVideo).setPreLoad(preLoad).requestGet().setRequestedPriority(priority)
                .setUrl(url).setRequestCallback(callback).submit();
    }
}
