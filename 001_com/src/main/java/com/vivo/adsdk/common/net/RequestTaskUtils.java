/*
 * Runs the SDK's network tasks: one request fetches ad data as a string from an endpoint chosen by
 * a numeric key, and two Callable tasks download ad material files. ADStringRequest adds common
 * and position parameters, checks connectivity, executes the HTTP call, then gunzips, optionally
 * decrypts and returns the body. It reports the result to both its inherited RequestCallback and
 * its own listener. ListADMaterialsRequest and ADMaterialsRequest skip materials that
 * MaterialDownload reports as ready; otherwise they submit AdFileRequest downloads and block on
 * each Future in turn, so each call() holds its thread until the downloads finish.
 * ADMaterialsRequest also fills caller-owned maps and JSON arrays with load statistics, and the
 * listener interfaces carry results back.
 */
package com.vivo.adsdk.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.ads.config.MediaConfig;
import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.marterial.MaterialHelper;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.request.AdFileRequest;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.vivohttp.HttpMethod;
import com.vivo.adsdk.vivohttp.Request;
import com.vivo.adsdk.vivohttp.RequestCallback;
import com.vivo.ic.NetUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求任务工具类
 */
public class RequestTaskUtils {
    private static final String TAG = "RequestTaskUtils";
    /**
     * Retry count given to every AdFileRequest built in this class, in both material tasks and
     * both download paths of ADMaterialsRequest.
     */
    private static final int MAX_RETRY_TIMES = 4;

    /**
     * Maps a request mode key to an endpoint constant. Keys 2 and 3 resolve to the same URL, and
     * any key other than 1, 2, 3 or 6 gives an empty string, which the ADStringRequest constructor
     * passes to setUrl as is.
     */
    public static String getRequestUrl(int sourceKey) {
        String url;
        switch (sourceKey) {
            case 1:
                url = ViVoADRequestUrl.QUERY_INFO_STREAM_AD_URL;
                break;
            case 2:
                url = ViVoADRequestUrl.QUERY_SPLASH_AD_URL;
                break;
            case 3:
                url = ViVoADRequestUrl.QUERY_SPLASH_AD_URL;
                break;
            case 6:
                url = ViVoADRequestUrl.QUERY_LOCKSCREEN_AD_URL;
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    /**
     * A GET request whose call() runs the whole exchange on the calling thread and returns the
     * response text, or null on a handled failure. It tells the inherited requestCallback and the
     * ADStringTaskListener the same outcome, and either may be null.
     */
    public static class ADStringRequest extends Request<String> {

        /**
         * Hides the outer class's TAG inside this class, so the decrypt and parse failures in
         * parseNetworkResponse are logged under this tag.
         */
        private final String TAG = "ADRequest";

        private String positionId;

        private ADStringTaskListener mAdStringRequestListener;

        /**
         * The URL is fixed here from requestMode, but no query parameters are added until call()
         * runs appendGeneralInfo. Priority 0 is requested here, while the material downloads below
         * use 1, 2, 4 or 5.
         */
        public ADStringRequest(int requestMode, String positionId, ADStringTaskListener mAdStringRequestListener) {
            this.mAdStringRequestListener = mAdStringRequestListener;
            this.positionId = positionId;
            setUrl(RequestTaskUtils.getRequestUrl(requestMode));
            setMethod(HttpMethod.GET);
            setDoInput(true);
            setDoOutput(false);
            setRequestedPriority(0);
        }

        /**
         * Collects the common SDK parameters, the parameters for positionId and, when an
         * application Context exists, the app store version code into one map, then hands the
         * whole map to addParams in a single call.
         */
        @Override
        public void appendGeneralInfo() {
            HashMap<String, String> paramMap = new HashMap<>();
            RequestCommonParams.appendCommonParams(paramMap);
            RequestCommonParams.appendPositionParams(paramMap, positionId);
            Context mContext = VAdContext.getGAppContext();
            if (mContext != null) {
                paramMap.put("appstoreVersion",
                        String.valueOf(CommonHelper.getAppStoreVersionCode(mContext)));
            }
            addParams(paramMap);
        }

        /**
         * Keeps the base connection setup and asks for gzip; parseNetworkResponse decompresses
         * only when the response's Content-Encoding header actually says gzip.
         */
        @Override
        public void customConnecttion(URLConnection conn) {
            super.customConnecttion(conn);
            conn.setRequestProperty("Accept-Encoding", "gzip");
        }

        @Override
        public String call() throws Exception {
            Long startTime = System.currentTimeMillis();
            Context context = VAdContext.getGAppContext();
            // With no application Context or no active connection, no request is made and both
            // callbacks get error 101. The duration passed to requestCallback is only the time
            // spent on this check.
            if (context == null || NetUtils.isConnectNull(context)) {
                if (requestCallback != null) {
                    requestCallback.onFailed(101, System.currentTimeMillis() - startTime);
                }
                if (mAdStringRequestListener != null) {
                    mAdStringRequestListener.onFail(101);
                }
                return null;
            }

            // Parameters are appended only on the connected path and just before the URL is read
            // for execution.
            appendGeneralInfo();

            String url = getRequestUrl();
            try {
                // An AdErrorCode thrown here is reported through both callbacks with its own code,
                // and null is returned. Any other exception leaves call() without either callback
                // being notified, since only AdErrorCode is caught.
                String response = execute(getSecurityUrl(url));
                if (requestCallback != null) {
                    requestCallback.onSuccess(response);
                }
                if (mAdStringRequestListener != null) {
                    mAdStringRequestListener.onSuccess(response);
                }
                return response;
            } catch (AdErrorCode adErrorCode) {
                if (requestCallback != null) {
                    requestCallback.onFailed(adErrorCode.getErrorCode(),
                            System.currentTimeMillis() - startTime);
                }
                if (mAdStringRequestListener != null) {
                    mAdStringRequestListener.onFail(adErrorCode.getErrorCode());
                }
                return null;
            }
        }

        /**
         * Only status 200 can return a body. Any other status, and any failure other than
         * AdErrorCode while reading or decoding a 200 body, ends in AdErrorCode 102. Decryption
         * failures end in 106.
         */
        @Override
        public String parseNetworkResponse(int statusCode, InputStream inputStream
                , Map<String, String> headers) throws AdErrorCode {
            if (statusCode == HttpURLConnection.HTTP_OK) {
                String responseData;
                GZIPInputStream gis = null;
                boolean gzip = false;
                // Decrypt-first is the default, so a response with no headers, or without the
                // ad-origin-data header, is always run through getDecryptEntity.
                boolean isDecrypt = true;
                try {
                    if (headers != null) {
                        String encode = headers.get("Content-Encoding");
                        // The header is lowercased before a substring match, so a value such as
                        // "GZIP" or "x-gzip" also turns on decompression.
                        if (encode != null && encode.toLowerCase().contains("gzip")) {
                            gzip = true;
                        }
                        // 带有ad-origin-data头时，先尝试按明文解析
                        String origin = headers.get("ad-origin-data");
                        if (origin != null || "1".equals(origin)) {
                            isDecrypt = false;
                        }
                    }
                    if (gzip) {
                        gis = new GZIPInputStream(inputStream);
                        // The charset is parsed from the headers, with utf-8 as the fallback. Both
                        // branches decode the same way; only the source stream differs.
                        responseData = new String(HttpUtils.inputStreamToByteArray(gis), HttpUtils.parseCharset(headers, "utf-8"));
                    } else {
                        responseData = new String(HttpUtils.inputStreamToByteArray(inputStream), HttpUtils.parseCharset(headers, "utf-8"));
                    }
                    try {
                        if (isDecrypt) {
                            responseData = HttpUtils.getDecryptEntity(responseData);
                        } else {
                            try {
                                // In plain mode the body is kept as is only if it parses as a JSON
                                // object. A JSON array or any other text fails this check and is
                                // decrypted instead.
                                new JSONObject(responseData);
                            } catch (JSONException e) {
                                //异常就执行解密
                                responseData = HttpUtils.getDecryptEntity(responseData);
                            }
                        }
                    } catch (Exception e) {
                        VADLog.d(TAG, "decrypt entity response Exception, ", e);
                        // Any decryption failure, including one in the fallback after a JSON parse
                        // error, becomes error 106. The outer catch passes it on unchanged.
                        throw new AdErrorCode(106);
                    }
                    // The full decoded response is logged only when the SDK is configured to use
                    // the test server.
                    if (VivoADSdkConfig.getInstance().isUseTestServer()) {
                        VADLog.d(TAG, "responseData: " + responseData);
                    }
                    return responseData;
                } catch (AdErrorCode e) {
                    throw e;
                } catch (UnsupportedEncodingException e) {
                    VADLog.e(TAG, "parse entityRequest network response", e);
                } catch (Exception e) {
                    VADLog.e(TAG, "parse entityRequest network response", e);
                } finally {
                    // The gzip wrapper, when one was created, is closed on every exit from the
                    // try, and an error while closing it is ignored.
                    if (gis != null) {
                        try {
                            gis.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            // Reached for non-200 statuses, and after an encoding or other read failure has been
            // logged above.
            throw new AdErrorCode(102);
        }

        /**
         * Delegates URL rewriting to HttpUtils.processUrl. call() applies it to the built URL
         * right before execute.
         */
        @Override
        public String getSecurityUrl(String url) {
            return HttpUtils.processUrl(url);
        }
    }

    /**
     * Receives ADStringRequest results: the decoded body on success, or the same error code that
     * requestCallback gets on failure.
     */
    public interface ADStringTaskListener {
        void onSuccess(String response);

        void onFail(int errorCode);
    }

    public interface ADRequestListener {
        void onGet(List<ADModel> adContents);

        void onFail(int errorCode, long costs);
    }

    /**
     * Callback for ListADMaterialsRequest. onFail receives the list that was passed in, which is
     * null or empty when the code is 16.
     */
    public interface ListADMaterialsRequestListener {
        void onSuccess(List<ADModel> adContents);

        void onFail(List<ADModel> adContents, int errorCode);
    }

    /**
     * Downloads materials for a list of ads one file at a time, keeps going past failures, and
     * reports one overall result. call() returns 0 when every awaited download produced a file,
     * which includes the case where every ad was already ready, and 1 otherwise, including for a
     * null or empty list.
     */
    public static class ListADMaterialsRequest implements Callable<Integer> {
        private final String TAG = "ListADMaterialsRequest";
        /**
         * The value passed on to AdFileRequest.from, unless the material is interactive or a
         * video, which forces true.
         */
        private boolean onlyWifi;
        private List<ADModel> adModels;

        private ListADMaterialsRequestListener requestListener;

        public ListADMaterialsRequest(boolean onlyWifi, List<ADModel> adModels, ListADMaterialsRequestListener
                requestListener) {
            this.onlyWifi = onlyWifi;
            this.adModels = adModels;
            this.requestListener = requestListener;
        }

        @Override
        public Integer call() throws Exception {
            // A null or empty list fails at once with code 16 and returns 1, and no download is
            // started.
            if (adModels == null || adModels.size() == 0) {
                if (requestListener != null) {
                    requestListener.onFail(adModels, 16);
                }
                return 1;
            }

            long startTime = System.currentTimeMillis();
            boolean error = false;

            for (ADModel adModel : adModels) {
                boolean interactive = false;
                int distributionType = adModel.getDistributionType();
                // Distribution types 3 and 4 mark a spare ad, which only changes the readiness
                // check for non-interactive ads here.
                boolean isSpareAd = (distributionType == 3 || distributionType == 4);

                // File tag 47 selects the interactive path. Readiness uses the interactive check,
                // and each material's zip name and zip URL are requested instead of its picture
                // name and URL.
                if (adModel.getFileTag() == 47) {
                    if (!MaterialDownload.isInteractiveMaterialNeedDownload(adModel.getMaterials())) {
                        continue;
                    }
                    interactive = true;
                } else {
                    if (!MaterialDownload.isMaterialNeedDownload(adModel.getMaterials(), isSpareAd)) {
                        continue;
                    }
                }

                VADLog.d(TAG.trim(), "The " + adModel.getAdUUID() + " ADMaterial had not prepared,not hit");
                // A file request is submitted for every material of an ad that failed the
                // readiness check. Each Future is awaited before the next request is submitted, so
                // downloads run one after another.
                for (final ADMaterial adMaterial : adModel.getMaterials()) {
                    Future<File> future = AdFileRequest
                            .from(onlyWifi || interactive || adMaterial.isVideo())
                            .setFileName(interactive ? adMaterial.getZipName() : adMaterial.getPicName())
                            .setPreLoad(false)
                            .setInteractive(interactive)
                            .requestGet()
                            .setRetryTimes(MAX_RETRY_TIMES)
                            .setRequestedPriority(5)
                            .setUrl(interactive ? adMaterial.getZipUrl() : adMaterial.getPicUrl())
                            .setRequestCallback(new RequestCallback<File>() {
                                @Override
                                public void onSuccess(final File data) {
                                }

                                @Override
                                public void onFailed(int errorCode, long costTime) {
                                }
                            })
                            .submit();

                    try {
                        // A null file or any Throwable from get, including interruption, marks the
                        // batch as failed, but the loop still goes on to the remaining materials
                        // and ads.
                        File file = future.get();
                        if (file == null) {
                            error = true;
                        }
                    } catch (Throwable throwable) {
                        error = true;
                    }
                }
            }

            // The result is reported once, after all ads: onSuccess only if no download failed,
            // otherwise onFail with code 0 and the full list.
            if (requestListener != null) {
                if (!error) {
                    requestListener.onSuccess(adModels);
                } else {
                    requestListener.onFail(adModels, 0);
                }
            }
            return error ? 1 : 0;
        }
    }

    /**
     * 素材请求任务
     */
    public static class ADMaterialsRequest implements Callable<Integer> {
        /**
         * Downloads the materials of a single ad. It stops at the first failed file and also
         * records per-material statistics into any outputs the caller supplied.
         */
        private final String TAG = "ADMaterialsRequest";
        /**
         * In real-time mode non-spare ads get priority 1, preload is off, and video download is
         * allowed only when the model's isVideoMD is true. Otherwise preload is on and video
         * download is allowed, except on the native express path.
         */
        private boolean realTime;
        private ADModel mADModel;

        private ADMaterialsRequestListener mRequestListener;
        /**
         * Optional outputs owned by the caller. The show map gets the load type and the failure
         * reason, and the success and failure arrays collect per-material JSON records. The first
         * three are null-checked before use, and mDeleteMaterial is handed to each AdFileRequest
         * as is.
         */
        private Map<String, String> mSplashAdShowMap;
        private Map<String, String> mStatisticsTimeMap;
        private JSONArray mLoadSuccessMaterial;
        private JSONArray mLoadFailMaterial;
        private JSONArray mDeleteMaterial;
        /**
         * Set only by the third constructor. In that mode the material loop skips video materials,
         * and non-spare ads that are not real-time get priority 2 with video download turned off.
         */
        private boolean isNativeExpress;


        /**
         * Leaves every statistics output null, so call() only downloads and notifies the listener.
         */
        public ADMaterialsRequest(boolean realTime, ADModel adModel, ADMaterialsRequestListener
                materialsRequestListener) {
            this(realTime, adModel, materialsRequestListener, null, null, null, null);
        }


        public ADMaterialsRequest(boolean realTime, ADModel adModel, ADMaterialsRequestListener
                materialsRequestListener,
                                  Map<String, String> splashAdShowMap,
                                  JSONArray loadSuccessMaterial,
                                  JSONArray loadFailMaterial,
                                  JSONArray deleteMaterial) {
            this.realTime = realTime;
            this.mADModel = adModel;
            this.mRequestListener = materialsRequestListener;
            this.mSplashAdShowMap = splashAdShowMap;
            this.mLoadSuccessMaterial = loadSuccessMaterial;
            this.mLoadFailMaterial = loadFailMaterial;
            this.mDeleteMaterial = deleteMaterial;
        }

        /**
         * Leaves the show map and all three JSON arrays null, so call() records no load statistics
         * for requests built this way.
         */
        public ADMaterialsRequest(boolean realTime, ADModel adModel, ADMaterialsRequestListener
                materialsRequestListener,
                                  Map<String, String> statisticsTimeMap, boolean isNativeExpress) {
            this.realTime = realTime;
            this.mADModel = adModel;
            this.mRequestListener = materialsRequestListener;
            this.mStatisticsTimeMap = statisticsTimeMap;
            this.isNativeExpress = isNativeExpress;
        }

        @Override
        public Integer call() throws Exception {
            // A null model, a null material list or an empty list fails with code 16 and a
            // duration of 0, and returns 1.
            if (mADModel == null || mADModel.getMaterials() == null
                    || mADModel.getMaterials().size() == 0) {
                if (mRequestListener != null) {
                    mRequestListener.onFail(16, 0);
                }
                return 1;
            }

            long startTime = System.currentTimeMillis();
            int distributionType = mADModel.getDistributionType();
            boolean isSpareAd = (distributionType == 3 || distributionType == 4);
            // 互动素材需下载时也按已命中处理
            boolean isMaterialNeedDownload = !MaterialDownload.isInteractiveMaterialNeedDownload(mADModel.getMaterials(), isSpareAd)
                    && MaterialDownload.isMaterialNeedDownload(mADModel.getMaterials(), isSpareAd);
            // Download is skipped when the interactive check reports a need, or when the regular
            // check reports none. For example, regular materials that are already cached give
            // false here and take the hit branch.
            if (!isMaterialNeedDownload) {
                VADLog.d(TAG, "The " + mADModel.getAdUUID() + " ADMaterial had prepared,hit");
                if (mSplashAdShowMap != null) {
                    // material_load_type is 2 for a cache hit and 1 when a download follows.
                    mSplashAdShowMap.put("material_load_type", String.valueOf(2));
                }
                // On a hit the listener is told of success before the success records are built,
                // and call() returns 0 without any file request.
                if (mRequestListener != null) {
                    mRequestListener.onSuccess(mADModel);
                }
                // 素材已缓存时并没有请求，但是还是要拼装对应的数据
                for (ADMaterial adMaterial : mADModel.getMaterials()) {
                    if (mLoadSuccessMaterial != null) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("id", adMaterial.getMaterialUUID());
                            object.put("type", 1);
                            // In these cached records, area is 3 for spare ads, 2 when
                            // MaterialHelper reports the picture URL as really downloaded, and 1
                            // otherwise. Code is 2 here, against 1 for fresh downloads below.
                            if (isSpareAd) {
                                object.put("area", 3);
                            } else if (MaterialHelper.from().isRealDownload(adMaterial.getPicUrl())) {
                                object.put("area", 2);
                            } else {
                                object.put("area", 1);
                            }
                            object.put("code", 2);
                            mLoadSuccessMaterial.put(object);
                        } catch (JSONException e) {
                            // ignore
                        }
                    }
                }
                return 0;
            } else {
                if (mSplashAdShowMap != null) {
                    mSplashAdShowMap.put("material_load_type", String.valueOf(1));
                }
                VADLog.d(TAG.trim(), "The " + mADModel.getAdUUID() + " ADMaterial had not prepared,not hit");
            }
            // A splash material that exists, is not a video and is not webp is downloaded on its
            // own in the else branch. Otherwise every material of the model is downloaded in
            // order.
            ADMaterial splashMaterial = ADModel.getSplashMaterial(mADModel.getMaterials());
            if (splashMaterial == null || splashMaterial.getVideoFlag()
                    || TextUtils.equals(splashMaterial.getFormat(), "webp")) {
                for (final ADMaterial adMaterial : mADModel.getMaterials()) {
                    if (isNativeExpress && adMaterial.isVideo()) {
                        continue;
                    }

                    // Recomputed for each material because the native express case below clears
                    // it. For example, realTime true with isVideoMD false gives false, and a
                    // non-real-time native express ad also ends with false.
                    boolean isAllowVideoDownload = !realTime || mADModel.isVideoMD();
                    boolean isSpare;
                    int priority;
                    // Priority by case: spare ads 4, real-time 1, native express 2, other preloads
                    // 5. Spare ads get 4 even when realTime is set.
                    switch (distributionType) {
                        case 3:
                        case 4:
                            isSpare = true;
                            priority = 4;
                            break;

                        default:
                            isSpare = false;
                            if (realTime) {
                                priority = 1;
                            } else if (isNativeExpress) {
                                priority = 2;
                                isAllowVideoDownload = false;
                            } else {
                                priority = 5;
                            }
                            break;
                    }
                    Future<File> future = AdFileRequest
                            .from(isAllowVideoDownload)
                            .setIsSpareAd(isSpare)
                            .setIsNativeExpress(isNativeExpress)
                            .setFileName(adMaterial.getPicName())
                            .setPreLoad(!realTime)
                            .setDeleteMaterial(mDeleteMaterial)
                            .requestGet()
                            .setRetryTimes(MAX_RETRY_TIMES)
                            .setRequestedPriority(priority)
                            .setUrl(adMaterial.getPicUrl())
                            .setRequestCallback(new RequestCallback<File>() {
                                @Override
                                public void onSuccess(final File data) {
                                    if (mLoadSuccessMaterial != null) {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("id", adMaterial.getMaterialUUID());
                                            object.put("type", 1);
                                            object.put("area", 2);
                                            object.put("code", 1);
                                            mLoadSuccessMaterial.put(object);
                                        } catch (JSONException e) {
                                            // ignore
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(int errorCode, long costTime) {
                                    if (mRequestListener != null) {
                                        mRequestListener.onFail(errorCode,
                                                System.currentTimeMillis() - startTime);
                                    }
                                    if (mSplashAdShowMap != null) {
                                        mSplashAdShowMap.put("reason", String.valueOf(12));
                                    }
                                    if (mLoadFailMaterial != null) {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("id", adMaterial.getMaterialUUID());
                                            object.put("type", 1);
                                            object.put("area", 2);
                                            object.put("code", 1);
                                            if (errorCode == 101
                                                    || errorCode == 102
                                                    || errorCode == 103
                                                    || errorCode == 107) {
                                                object.put("httpErrorCode", errorCode);
                                            }
                                            mLoadFailMaterial.put(object);
                                        } catch (Exception e) {
                                            //ignore
                                        }
                                    }
                                }
                            })
                            .submit();


                    try {
                        // The first null file or exception stops the loop and returns 1 without
                        // calling onSuccess, and the remaining materials are not requested. An
                        // exception from get also sets reason 13.
                        File file = future.get();
                        if (file == null) {
                            return 1;
                        }
                    } catch (Throwable throwable) {
                        if (mSplashAdShowMap != null) {
                            mSplashAdShowMap.put("reason", String.valueOf(13));
                        }
                        return 1;
                    }
                }
            } else {
                // Same rules as the loop above, but with no native express case: non-spare ads
                // that are not real-time get priority 5, and video download depends only on
                // realTime and isVideoMD.
                boolean isAllowVideoDownload = !realTime || mADModel.isVideoMD();
                boolean isSpare;
                int priority;
                switch (distributionType) {
                    case 3:
                    case 4:
                        isSpare = true;
                        priority = 4;
                        break;

                    default:
                        isSpare = false;
                        if (realTime) {
                            priority = 1;
                        } else {
                            priority = 5;
                        }
                        break;
                }
                Future<File> future = AdFileRequest
                        .from(isAllowVideoDownload)
                        .setIsSpareAd(isSpare)
                        .setFileName(splashMaterial.getPicName())
                        .setPreLoad(!realTime)
                        .setDeleteMaterial(mDeleteMaterial)
                        .requestGet()
                        .setRetryTimes(MAX_RETRY_TIMES)
                        .setRequestedPriority(priority)
                        .setUrl(splashMaterial.getPicUrl())
                        .setRequestCallback(new RequestCallback<File>() {
                            @Override
                            public void onSuccess(final File data) {
                                if (mLoadSuccessMaterial != null) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("id", splashMaterial.getMaterialUUID());
                                        object.put("type", 1);
                                        object.put("area", 2);
                                        object.put("code", 1);
                                        mLoadSuccessMaterial.put(object);
                                    } catch (JSONException e) {
                                        // ignore
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, long costTime) {
                                if (mRequestListener != null) {
                                    mRequestListener.onFail(errorCode,
                                            System.currentTimeMillis() - startTime);
                                }
                                if (mSplashAdShowMap != null) {
                                    mSplashAdShowMap.put("reason", String.valueOf(12));
                                }
                                if (mLoadFailMaterial != null) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("id", splashMaterial.getMaterialUUID());
                                        object.put("type", 1);
                                        object.put("area", 2);
                                        object.put("code", 1);
                                        if (errorCode == 101
                                                || errorCode == 102
                                                || errorCode == 103
                                                || errorCode == 107) {
                                            object.put("httpErrorCode", errorCode);
                                        }
                                        mLoadFailMaterial.put(object);
                                    } catch (Exception e) {
                                        //ignore
                                    }
                                }
                            }
                        })
                        .submit();

                try {
                    // As in the loop, a null file or an exception returns 1 and onSuccess is not
                    // called.
                    File file = future.get();
                    if (file == null) {
                        return 1;
                    }
                } catch (Throwable throwable) {
                    if (mSplashAdShowMap != null) {
                        mSplashAdShowMap.put("reason", String.valueOf(13));
                    }
                    return 1;
                }
            }


            // Reached only after every submitted download has returned a file.
            if (mRequestListener != null) {
                mRequestListener.onSuccess(mADModel);
            }
            return 0;
        }
    }

    /**
     * Receives the model once all needed files are present, or an error code with the milliseconds
     * since call() started. Code 16 always comes with a duration of 0.
     */
    public interface ADMaterialsRequestListener {
        void onSuccess(ADModel mADModel);

        void onFail(int errorCode, long costTime);
    }


    public interface ADRequestConfigListener {
        void onGet(MediaConfig mediaConfig);

        void onFail(int errorCode, long adType);
    }

    public interface ADMaterialsTaskListener {
        void onSuccess(String response);

        void onFail(int errorCode);
    }
}
