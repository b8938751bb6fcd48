/*
 * Fetches one ad synchronously. It builds a GET request from the feed parameters' media and
 * position settings, blocks on the returned Future, and extracts the first ad from the JSON
 * response. Any failure, whether from the network, from parsing or from a non-success code,
 * collapses to an empty string.
 */
package com.vivo.adsdk.common.util;

import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.info.InfoAdSettings;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.net.VivoAdParseError;
import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.net.request.AdStringRequest;
import com.vivo.adsdk.vivohttp.RequestCallback;
import com.vivo.ic.jsonparser.JsonParserUtil;

import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public class MockRequestUtil {

    public static String requestMockAd(FeedAdParams feedAdParams) {

        InfoAdSettings settings = new InfoAdSettings(feedAdParams.getMediaId(), feedAdParams.getPositionListAsString());
        // The request callbacks are empty; the result is taken from the Future instead of from the
        // callbacks.
        Future<String> future = AdStringRequest.from().setExt(settings.getExt())
                .setAdType(settings.getAdType())
                .setPositionId(settings.getPositionID())
                .setNeedAppStoreVersionCode(settings.isNeedAppStoreVersionCode())
                .requestGet().addParams(feedAdParams.getExtraArgs())
                .setUrl(RequestTaskUtils.getRequestUrl(settings.getAdType()))
                .setRequestCallback(new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFailed(int errorCode, long errorTime) {

                    }
                }).submit();
        try {
            String dataObj = null;
            int code;
            // future.get() blocks the calling thread until the request completes or fails.
            String response = future.get();
            JSONObject objRes = new JSONObject(response);

            if (objRes.has("object")) {
                code = JsonParserUtil.getInt("code", objRes);
                JsonParserUtil.getString("msg", objRes);
                // Only code 1 counts as success; any other code throws, and the catch below turns
                // that into the empty return.
                if (code != 1) {
                    throw new VivoAdParseError(new AdErrorCode(103), "query ad error: " + code);
                } else {
                    JSONArray adArray = JsonParserUtil.getJSONArray("object", objRes);

                    // A missing or empty "object" array also falls through to the empty string.
                    if (adArray != null && adArray.length() > 0) {
                        dataObj = adArray.getJSONObject(0).toString();
                        return dataObj;
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }


}
