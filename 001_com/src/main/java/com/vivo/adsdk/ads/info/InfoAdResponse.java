/*
 * Handed to the app through onADLoaded. The getters read fields of one ad, while onExposured,
 * reportClick and reoprtDeepLinkFailure send tracking events that InfoAdImp's implementation
 * accepts only for ads in getAdModels.
 */
package com.vivo.adsdk.ads.info;

import android.view.View;

import com.vivo.adsdk.common.model.ADModel;

import java.util.List;

public interface InfoAdResponse {
    String getIconUrl(ADModel adModel);

    String getLinkUrl(ADModel adModel);

    String getResponseStr();

    String getTextLink(ADModel adModel);

    boolean isTextLink(ADModel adModel);

    void onExposured(ADModel adModel, View view);

    void reoprtDeepLinkFailure(ADModel adModel, String str);

    void reportClick(ADModel adModel, View view);

    int getFileFlag(ADModel adModel);

    List<ADModel> getAdModels();
}
