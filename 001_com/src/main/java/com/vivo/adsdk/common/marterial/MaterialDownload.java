package com.vivo.adsdk.common.marterial;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.ViVoADRequestUrl;
import com.vivo.adsdk.common.net.request.AdFileRequest;
import com.vivo.adsdk.common.util.MD5Util;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.vivohttp.RequestCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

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

    /** The (url, material uuid) pairs of the ads' pictures and interactive zips, spare ads left out. */
    private static void collect(List<ADModel> models, List<Pair<String, String>> pictures, List<Pair<String, String>> zips) {
        for (ADModel model : models) {
            if (model == null || model.getMaterials() == null) {
                continue;
            }
            for (ADMaterial material : model.getMaterials()) {
                if (model.getFileTag() == 47) {
                    if (!TextUtils.isEmpty(material.getZipUrl())) {
                        zips.add(new Pair<>(material.getZipUrl(), material.getMaterialUUID()));
                    }
                } else if (!TextUtils.isEmpty(material.getPicUrl())) {
                    pictures.add(new Pair<>(material.getPicUrl(), material.getMaterialUUID()));
                }
            }
        }
    }

    /**
     * Fetches each (url, material uuid) not cached yet into the cache the request names, on the
     * calling thread; each fetch is recorded in record as {muuid, url, result 1/0}. Nothing is
     * fetched unless isSavePic. The latch, if any, counts down once at the end.
     */
    private static void fetchAll(boolean isSavePic, List<Pair<String, String>> urls, RequestFactory factory,
                                 JSONArray record, JSONArray deleteArray, CountDownLatch latch) {
        try {
            if (isSavePic && urls != null) {
                for (Pair<String, String> pair : urls) {
                    if (factory.isCached(pair.first)) {
                        continue;
                    }
                    boolean ok;
                    try {
                        AdFileRequest request = factory.create();
                        request.setDeleteMaterial(deleteArray);
                        request.requestGet().setUrl(pair.first);
                        ok = request.call() != null;
                    } catch (Exception e) {
                        ok = false;
                    }
                    if (record != null) {
                        try {
                            record.put(new JSONObject().put("muuid", pair.second).put("url", pair.first).put("result", ok ? 1 : 0));
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        } finally {
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    private interface RequestFactory {
        AdFileRequest create();

        boolean isCached(String url);
    }

    /** Pictures into the pre-load cache (preLoad) or the real-time one, or the spare one. */
    public static void downloadUrls(boolean isSavePic, List<Pair<String, String>> urls, final boolean preLoad, final boolean isSpare,
                                    JSONArray materialArray, JSONArray zipArray, JSONArray deleteArray, CountDownLatch latch) {
        fetchAll(isSavePic, urls, new RequestFactory() {
            @Override
            public AdFileRequest create() {
                return AdFileRequest.from(true).setPreLoad(preLoad).setIsSpareAd(isSpare);
            }

            @Override
            public boolean isCached(String url) {
                return isDownload(url, isSpare);
            }
        }, materialArray, deleteArray, latch);
    }

    /** Interactive zips into the interactive cache. */
    public static void downloadInteractiveUrls(boolean isSavePic, List<Pair<String, String>> urls, final boolean preLoad, boolean isSpare,
                                               boolean allowVideo, JSONArray materialArray, JSONArray zipArray, JSONArray deleteArray,
                                               CountDownLatch latch) {
        fetchAll(isSavePic, urls, new RequestFactory() {
            @Override
            public AdFileRequest create() {
                return AdFileRequest.from(false).setInteractive(true).setPreLoad(preLoad);
            }

            @Override
            public boolean isCached(String url) {
                return MaterialHelper.from().isInteractiveDownload(url);
            }
        }, zipArray, deleteArray, latch);
    }

    /** Screen button animations (url, button id) into the screen button cache; the count in params. */
    public static void downloadScreenButtonMaterial(boolean isSavePic, List<Pair<String, String>> buttons, Map<String, String> params,
                                                    JSONArray materialArray, JSONArray zipArray, JSONArray deleteArray, CountDownLatch latch) {
        fetchAll(isSavePic, buttons, new RequestFactory() {
            @Override
            public AdFileRequest create() {
                return AdFileRequest.from(false).setScreenButton(true);
            }

            @Override
            public boolean isCached(String url) {
                return MaterialHelper.from().isScreenButtonDownload(url);
            }
        }, materialArray, deleteArray, latch);
        if (params != null && buttons != null) {
            params.put("screen_button_count", String.valueOf(buttons.size()));
        }
    }

    /** A spare ad's pictures into the spare cache, its zips into the interactive cache. */
    public static void downloadSpareAd(ADModel model, JSONArray materialArray, JSONArray zipArray, JSONArray deleteArray) {
        List<Pair<String, String>> pictures = new ArrayList<>();
        List<Pair<String, String>> zips = new ArrayList<>();
        collect(Collections.singletonList(model), pictures, zips);
        downloadUrls(true, pictures, false, true, materialArray, zipArray, deleteArray, null);
        downloadInteractiveUrls(true, zips, false, true, false, materialArray, zipArray, deleteArray, null);
    }

    /**
     * After a splash pre-request: the returned ads' materials are fetched ahead into the pre-load
     * cache, off the calling thread, and the fetches reported (type 2).
     */
    public static void downloadForAdmodels(final List<ADModel> models, final Map<String, String> params, final String positionId,
                                           final String reqId, final String source) {
        if (models == null || models.isEmpty()) {
            return;
        }
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                List<Pair<String, String>> pictures = new ArrayList<>();
                List<Pair<String, String>> zips = new ArrayList<>();
                collect(models, pictures, zips);
                JSONArray materialArray = new JSONArray();
                JSONArray zipArray = new JSONArray();
                JSONArray deleteArray = new JSONArray();
                downloadUrls(true, pictures, true, false, materialArray, zipArray, deleteArray, null);
                downloadInteractiveUrls(true, zips, true, false, false, materialArray, zipArray, deleteArray, null);
                reportSplashMaterailDownload(positionId, reqId, 2, materialArray.toString(), zipArray.toString(),
                        source == null ? "" : source, deleteArray.length() > 0 ? 1 : 0, models.get(0).getMaterialIdOfScreen());
            }
        });
    }

    /** Reports which materials were fetched (type 1 at load, 2 ahead) and whether any were deleted. */
    public static void reportSplashMaterailDownload(String positionId, String reqId, int type, String materials, String zips,
                                                    String source, int deleteState, String materialId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "218");
        params.put("puuid", positionId == null ? "" : positionId);
        params.put("reqId", reqId == null ? "" : reqId);
        params.put("type", String.valueOf(type));
        params.put("materials", materials);
        params.put("zips", zips);
        params.put("source", source);
        params.put("deleteState", String.valueOf(deleteState));
        params.put("muuid", materialId == null ? "" : materialId);
        ReportUtils.sendReporter(ViVoADRequestUrl.REPORT_EVENT_URL, params);
    }

    /** Reports the materials the caches deleted to make room. */
    public static void reportSplashMaterialDelete(String positionId, String reqId, int type, String source, String deleted,
                                                  String materialId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "220");
        params.put("puuid", positionId == null ? "" : positionId);
        params.put("reqId", reqId == null ? "" : reqId);
        params.put("type", String.valueOf(type));
        params.put("source", source);
        params.put("deleted", deleted);
        params.put("muuid", materialId == null ? "" : materialId);
        ReportUtils.sendReporter(ViVoADRequestUrl.REPORT_EVENT_URL, params);
    }
}
