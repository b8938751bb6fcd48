package com.vivo.adsdk.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.common.net.ViVoADRequestUrl;
import com.vivo.adsdk.common.net.request.ReportRequest;
import com.vivo.secboxsdk.SecBoxCipherException;

import java.util.HashMap;

/**
 * One-off reports about the SDK itself: a cipher failure, a user's dislike of an ad. They are sent
 * unencrypted, so a failing cipher cannot stop them.
 */
public class VivoAdNetHelper {

    private void post(String url, HashMap<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ReportRequest.from().setAppendGeneralInfo(true).setNeedCiper(false).setUrl(url).requestPost()
                .addPostParams(params).submit();
    }

    public void sendCipherFailure(SecBoxCipherException e) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "cipher_failure");
        params.put("reason", String.valueOf(e.getMessage()));
        post(ViVoADRequestUrl.REPORT_CIPHER_FAILURE_URL, params);
    }

    /** Tells the ad's dislike URL the chosen reasons ("id:type,..."), the dislike type and ad order. */
    public void sendDislikeReport(Context context, String dislikeUrl, String reasons, int dislikeType, int order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dislikes", reasons == null ? "" : reasons);
        params.put("dislikeType", String.valueOf(dislikeType));
        params.put("order", String.valueOf(order));
        post(dislikeUrl, params);
    }
}
