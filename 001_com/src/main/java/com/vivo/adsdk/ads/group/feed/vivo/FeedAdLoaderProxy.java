/*
 * Thin wrapper that builds an InfoAdLoader from its arguments and forwards two calls to it.
 * release calls the loader's loadAd and ignores its flag, while loadAd passes its string to
 * setReportId. VivoFeedAdLoader drives the wrapper through these two calls.
 */
package com.vivo.adsdk.ads.group.feed.vivo;

import android.content.Context;

import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IActionSwitch;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.group.feed.FeedAdListener;

public class FeedAdLoaderProxy {
    private InfoAdLoader loader;

    public FeedAdLoaderProxy(Context context, FeedAdParams feedAdParams, FeedAdListener listener,
            IActionDismiss actionDismiss, IActionSwitch actionSwitch) {
        loader = new InfoAdLoader(context, feedAdParams, listener, actionDismiss, actionSwitch);
    }

    public void release(boolean isAutoRelease) {
        if (loader != null) {
            loader.loadAd();
        }
    }

    public void loadAd(String report) {
        if (loader != null) {
            loader.setReportId(report);
        }
    }
}
