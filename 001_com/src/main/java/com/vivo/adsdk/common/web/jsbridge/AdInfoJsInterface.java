/*
 * Exposes the ad model to page JavaScript as its JSON string, or an empty string when the
 * interface was built without a model.
 */
package com.vivo.adsdk.common.web.jsbridge;

import android.webkit.JavascriptInterface;

import com.vivo.adsdk.common.model.ADModel;

public class AdInfoJsInterface {

    private ADModel adModel;

    public AdInfoJsInterface(ADModel model) {
        adModel = model;
    }

    @JavascriptInterface
    public String getAdInfo() {
        if (adModel != null) {
            return adModel.getJsonStr();
        } else {
            return "";
        }
    }
}
