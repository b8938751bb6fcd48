/*
 * Builds an ad-fetch request whose result is the response body as a string. Callers create it with
 * from(), fill fields through chained setters, and then appendGeneralInfo gathers those fields
 * with device and common parameters into one map. That map goes out as query parameters for GET or
 * as post parameters for any other method. getSecurityUrl and customConnecttion prepare the URL
 * and ask for gzip. parseNetworkResponse reads a 200 body, unzips it when the server says gzip,
 * and decrypts it unless the server flags plain data that already parses as JSON.
 */
package com.vivo.adsdk.common.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.ads.api.VcustomCondition;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.net.HttpUtils;
import com.vivo.adsdk.common.net.RequestCommonParams;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.vivohttp.HttpMethod;
import com.vivo.adsdk.vivohttp.Request;
import com.vivo.reportsdk.ExtParams;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStringRequest extends Request<String> {

    private String ext;
    private String bidding;
    private String positionId;
    private int adType;

    /**
     * Defaults to "0" and is sent only when adType is 2.
     */
    private String launchType = "0";
    private boolean supportTopView;
    private int userSence;
    private int supportNewDislike;
    /**
     * Defaults to true, so appstoreVersion is sent unless a caller turns it off.
     */
    private boolean needAppStoreVersionCode = true;

    private ExtParams extParams;
    /**
     * A null or empty value is replaced with "" in appendGeneralInfo, so the sourceAppend key is
     * always present.
     */
    private String sourceAppend;

    /**
     * The only constructor is private, so instances come from from(); the requested priority is 0.
     */
    private AdStringRequest() {

        setRequestedPriority(0);
    }

    @Override
    public void appendGeneralInfo() {

        HashMap<String, String> params = new HashMap<>();

        // The launchType, supportTopView and userSence keys are added only when adType is 2; every
        // other type omits them.
        if (adType == 2) {
            params.put("launchType", launchType);
            // The boolean goes to the server as "1" or "0".
            if (supportTopView) {
                params.put("supportTopView", "1");
            } else {
                params.put("supportTopView", "0");
            }
            params.put("userSence", String.valueOf(userSence));
        }
        params.put("oStatus", String.valueOf(DeviceInfo.getOStatus()));

        VcustomCondition vc = VivoADSDKImp.getInstance().getVcustomCondition();
        // oStatusMedia is added only when a condition object exists and reports that it holds the
        // value, written as 1 for open and 0 otherwise.
        if (vc != null) {
            if (vc.hasOStatusMedia()) {
                params.put("oStatusMedia", String.valueOf(vc.isOStatusMediaOpen() ? 1 : 0));
            }
        }

        RequestCommonParams.appendBaseParams(params);
        // The same adType check picks the position-param variant: it calls
        // appendPositionParamsWithFlag with true for type 2 and appendPositionParams for the rest.
        if (adType == 2) {
            RequestCommonParams.appendPositionParamsWithFlag(true, params, positionId);
        } else {
            RequestCommonParams.appendPositionParams(params, positionId);
        }

        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }

        if (needAppStoreVersionCode) {
            Context context = VAdContext.getGAppContext();
            // Without a global app context the appstoreVersion key is skipped rather than failing
            // the request.
            if (context != null) {
                params.put("appstoreVersion", String.valueOf(CommonHelper.getAppStoreVersionCode(context)));
            }
        }

        if (TextUtils.isEmpty(sourceAppend)) {
            sourceAppend = "";
        }
        params.put("sourceAppend", sourceAppend);

        params.put("supportNewDislike", String.valueOf(supportNewDislike));

        // No emptiness check is made here, so a null bidding is stored as a null value in the map.
        params.put("biddingJson", bidding);

        // The method chooses where the map goes: it becomes query parameters for GET and the post
        // body for any other method.
        if (getMethod() == HttpMethod.GET) {
            addParams(params);
        } else {
            addPostParams(params);
        }
    }

    @Override
    public void customConnecttion(URLConnection conn) {
        super.customConnecttion(conn);
        // This only asks for gzip; parseNetworkResponse unzips only when the reply's
        // Content-Encoding actually names gzip.
        conn.setRequestProperty("Accept-Encoding", "gzip");
    }

    @Override
    public String getSecurityUrl(String url) {
        // For GET the URL is rewritten by processUrl; for other methods processPostUrl is called
        // with the post params and the URL is returned as passed in.
        if (getMethod() == HttpMethod.GET) {
            url = HttpUtils.processUrl(url);
            VADLog.d("Request", "processUrl:" + url);
        } else {
            HttpUtils.processPostUrl(url, getPostParams());
            VADLog.d("Request", "processUrl: post" + url);
        }
        return url;
    }

    @Override
    public String parseNetworkResponse(int responseCode, InputStream in, Map<String, String> headers) throws AdErrorCode {
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String responseData = null;
            GZIPInputStream gis = null;
            try {
                boolean isGzip = false;
                // Decryption is the default; only an ad-origin-data header equal to "1" switches
                // to the path that tries the text as JSON first.
                boolean isDecrypt = true;
                if (headers != null) {
                    String contentEncoding = headers.get("Content-Encoding");
                    // The test is a lowercase substring match, so "GZIP" and "x-gzip" both select
                    // the gzip stream.
                    if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                        isGzip = true;
                    }

                    String adOriginData = headers.get("ad-origin-data");
                    if ("1".equals(adOriginData)) {
                        isDecrypt = false;
                    }
                }

                byte[] data;
                if (isGzip) {
                    gis = new GZIPInputStream(in);
                    data = HttpUtils.inputStreamToByteArray(gis);
                } else {
                    data = HttpUtils.inputStreamToByteArray(in);
                }
                String defaultCharset = "utf-8";
                // The charset comes from the headers and falls back to utf-8 when none is given.
                String text = new String(data, HttpUtils.parseCharset(headers, defaultCharset));

                try {
                    if (isDecrypt) {
                        responseData = HttpUtils.getDecryptEntity(text);
                    } else {
                        // Plain JSON is used as is, anything else is decrypted
                        try {
                            // The parse is only a probe; the object is dropped and the original
                            // text is returned when it succeeds.
                            JSONObject jsonObject = new JSONObject(text);
                        } catch (JSONException e) {
                            text = HttpUtils.getDecryptEntity(text);
                        }
                        responseData = text;
                    }
                } catch (Exception e) {
                    // Any failure to decrypt is reported as 106 rather than the generic 102.
                    VADLog.e("Request", "decrypt entity response Exception, ", e);
                    throw new AdErrorCode(106);
                }

                if (VivoADSdkConfig.getInstance().isUseTestServer()) {
                    VADLog.d("Request", "responseData: " + responseData);
                }
                return responseData;
            } catch (AdErrorCode e) {
                throw e;
            } catch (UnsupportedEncodingException e) {
                VADLog.e("Request", "parse entityRequest network response", e);
            } catch (Exception e) {
                VADLog.e("Request", "parse entityRequest network response", e);
            } finally {
                // Closes the gzip wrapper on every path; errors while closing are ignored.
                if (gis != null) {
                    try {
                        gis.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // This is reached for any status other than 200 and after any exception that was only
        // logged.
        throw new AdErrorCode(102);
    }

    public static AdStringRequest from() {
        return new AdStringRequest();
    }

    public AdStringRequest setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public AdStringRequest setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public AdStringRequest setBidding(String bidding) {
        this.bidding = bidding;
        return this;
    }

    public AdStringRequest setPositionId(String positionId) {
        this.positionId = positionId;
        return this;
    }

    public AdStringRequest setLaunchType(String launchType) {
        this.launchType = launchType;
        return this;
    }

    public AdStringRequest setSupportTopView(boolean supportTopView) {
        this.supportTopView = supportTopView;
        return this;
    }


    public AdStringRequest setUserSence(int userSence) {
        this.userSence = userSence;
        return this;
    }

    public AdStringRequest setSupportNewDislike(int supportNewDislike) {
        this.supportNewDislike = supportNewDislike;
        return this;
    }


    public AdStringRequest setNeedAppStoreVersionCode(boolean needAppStoreVersionCode) {
        this.needAppStoreVersionCode = needAppStoreVersionCode;
        return this;
    }

    public AdStringRequest setExtParams(ExtParams extParams) {
        this.extParams = extParams;
        return this;
    }

    public AdStringRequest setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }
}
