package com.vivo.adsdk.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.adsdk.common.model.ADModel;

/**
 * The container a media app wraps its own native ad views in; it carries the ad and the request
 * it came from, and takes the ad's clicks and exposure checks.
 */
public class VivoNativeAdContainer extends FrameLayout {
    private ADModel adModel;
    private String reqId;
    private View lastRootView;

    public VivoNativeAdContainer(Context context) {
        super(context);
    }

    public VivoNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdModel(ADModel adModel) {
        this.adModel = adModel;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lastRootView = getRootView();
    }

    /** The root of the window the container was last attached to, or null before any attach. */
    public View getLastRootView() {
        return lastRootView;
    }
}
