/*
 * Sends report requests whose only result is whether the HTTP status falls between 200 and 399.
 * The constructor enables cipher mode, sets 10-second connect and read timeouts and sets priority
 * 1. appendGeneralInfo adds common parameters and cipher metadata only after
 * setAppendGeneralInfo(true). getSecurityUrl encrypts the POST params with a new random key before
 * calling the base implementation. A cipher failure is reported and becomes AdErrorCode 108.
 */
package com.vivo.adsdk.common.net.request;

import android.content.Context;

import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.net.RequestCommonParams;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.SecBoxCipherHelper;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VivoAdNetHelper;
import com.vivo.adsdk.common.util.VivoCipher;
import com.vivo.adsdk.vivohttp.HttpMethod;
import com.vivo.adsdk.vivohttp.Request;
import com.vivo.secboxsdk.SecBoxCipherException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ReportRequest extends Request<Boolean> {

    /**
     * Defaults to false, so appendGeneralInfo adds nothing unless a caller opts in.
     */
    private boolean appendGeneralInfo = false;

    private ReportRequest() {
        setNeedCiper(true);

        setConnectTimeout(10000);
        setReadTimeout(10000);
        setRequestedPriority(1);
    }


    @Override
    public void appendGeneralInfo() {
        if (isAppendGeneralInfo()) {
            HashMap<String, String> params = new HashMap<>();
            RequestCommonParams.appendCommonParams(params);

            Context context = VAdContext.getGAppContext();
            if (context != null) {
                params.put("appstoreVersion", String.valueOf(CommonHelper.getAppStoreVersionCode(context)));
            }

            // The cipher SDK version, name and so-file hash and size are sent only while cipher
            // mode is on.
            if (isNeedCiper()) {
                params.put("encryptionSv", String.valueOf(VivoCipher.getInstance().getSdkVersion()));
                params.put("encryptionSdkname", String.valueOf(VivoCipher.getInstance().getSdkVersionName()));
                params.put("secboxSoFileHash", String.valueOf(SecBoxCipherHelper.getSoHash()));
                params.put("secboxSoFileSize", String.valueOf(SecBoxCipherHelper.getSoLength()));
            }
            // Requests using neither GET nor POST get no general parameters.
            if (getMethod() == HttpMethod.GET) {
                addParams(params);
            } else if (getMethod() == HttpMethod.POST) {
                addPostParams(params);
            }
        }
    }

    @Override
    public String getSecurityUrl(String url) throws AdErrorCode {

        if (isNeedCiper() && getMethod() == HttpMethod.POST) {
            VivoCipher vivoCipher = VivoCipher.getInstance();
            Map<String, String> security = null;
            byte[] key = null;
            try {
                // A new key is generated for each call, so the same params encrypt differently on
                // each send.
                key = vivoCipher.generateAdvRandomKey();
                security = vivoCipher.toSecurityMap(getPostParams(), key);
                // The post params are replaced only by a non-empty HashMap result; otherwise the
                // plain params stay in place.
                if (security != null && security.size() > 0 && security instanceof HashMap) {
                    setPostParams((HashMap) security);
                }
            } catch (SecBoxCipherException e) {
                // The failure is reported before AdErrorCode 108 is thrown to the caller.
                VivoAdNetHelper vivoAdNetHelper = new VivoAdNetHelper();
                vivoAdNetHelper.sendCipherFailure(e);
                throw new AdErrorCode(108);
            }
        }

        return super.getSecurityUrl(url);
    }

    @Override
    public Boolean parseNetworkResponse(int responseCode, InputStream in, Map<String, String> headers) throws AdErrorCode {

        // The body and headers are never read, so 204 or 302 gives true and 404 gives false.
        return responseCode >= 200 && responseCode <= 399;
    }

    public static ReportRequest from() {
        return new ReportRequest();
    }

    public boolean isAppendGeneralInfo() {
        return appendGeneralInfo;
    }

    public ReportRequest setAppendGeneralInfo(boolean appendGeneralInfo) {
        this.appendGeneralInfo = appendGeneralInfo;
        return this;
    }

}
