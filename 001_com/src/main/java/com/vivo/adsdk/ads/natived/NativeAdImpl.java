/*
 * Wraps the first loaded native ad model in a response object and hands it to the listener. The
 * response reports its exposure once. It reports a click only for the first click after that
 * exposure, stamping the model with the click time, and it forwards every click to onAdClicked.
 */
package com.vivo.adsdk.ads.natived;

import android.app.Activity;

import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;

import java.util.List;

class NativeAdImpl extends NativeAdBase {

    public NativeAdImpl(Activity activity, NativeAdSettings adSettings, NativeADListener listener) {
        super(activity, adSettings, listener);
    }

    @Override
    public void onModelsLoaded(List<ADModel> models) {
        // Null or empty results are ignored, so the listener gets no callback from this method.
        if (models == null || models.size() == 0) {
            return;
        }
        // Gets the model of the first advertisement
        ADModel ad = models.get(0);
        NativeAdResponseImpl response = new NativeAdResponseImpl(ad);
        NativeADListener listener = adListener;
        if (listener != null) {
            listener.onADLoaded(response);
        }
    }

    public class NativeAdResponseImpl implements ADResponse {
        private boolean shown = false;
        private boolean clicked = false;
        private ADModel adModel;
        private ADMaterial material;

        public NativeAdResponseImpl(ADModel ad) {
            this.adModel = ad;
            // Only the first material is used; without one, the image URL and the dimensions are
            // empty strings.
            if (ad != null && ad.getMaterials().size() > 0) {
                material = ad.getMaterials().get(0);
            }
        }

        private void reportShow() {
            shown = true;
            reportADShow();
            NativeAdImpl.this.reportAdThirdPartyEvent(2);
        }

        @Override
        public String getImgUrl() {
            if (material == null) {
                return "";
            }
            return material.getPicUrl();
        }

        @Override
        public String getPictureDimensions() {
            if (material == null) {
                return "";
            }
            return material.getMaterialDimensions();
        }

        @Override
        public boolean isShowAdLogo() {
            // The logo shows for every ad type except 7, and also when there is no model.
            if (adModel == null || (adModel.getAdType() != 7)) {
                return true;
            }
            return false;
        }

        @Override
        public void onClicked() {
            if (shown && !clicked) {
                clicked = true;
                // Set referrerClickTimestampSeconds Parameter
                long currentTime = System.currentTimeMillis();
                // Stores the click time in milliseconds as a string; the same time is sent with
                // third-party event 3.
                getNativeAdModel(NativeAdImpl.this).setReferrerClickTimestampSeconds(String.valueOf(currentTime));
                NativeAdImpl.this.reportADClick();
                reportThirdPartyWithTime(NativeAdImpl.this, 3, currentTime);
            }
            // Runs on every click, counted or not.
            NativeAdImpl.this.onAdClicked();
        }

        @Override
        public void onExposured() {
            if (!shown) {
                reportShow();
            }
        }
    }

    /**
     * These static forwarders let package code reach the impl's reporting and its model.
     */
    public static void reportThirdParty(NativeAdImpl impl, int code) {
        impl.reportAdThirdPartyEvent(code);
    }

    public static void reportThirdPartyWithTime(NativeAdImpl impl, int code, long time) {
        impl.reportAdThirdPartyEvent(code, time);
    }

    public static ADModel getNativeAdModel(NativeAdImpl impl) {
        return impl.mADModel;
    }
}
