/*
 * Contract for views that receive an ad model to render.
 */
package com.vivo.adsdk.ads.unified.nativead.view;

import com.vivo.adsdk.common.model.ADModel;

public interface IData {

    void setAdData(ADModel adData);

}
