package com.torbedor.iReader.module.idriver.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;

/** The ads of one ad position (page, chapter end, ...): which to show and their views. */
public interface IAdPosManager {
    Bundle transact(Bundle bundle, Callback callback);

    Bundle needShowAd(Bundle bundle);

    void setExtras(Bundle bundle);

    View getAdView(Activity context, Bundle bundle);

    VideoDrawingCacheEntity getAdVideoDrawingCache(Activity context, Bundle bundle);

    boolean isVideoAd(Activity context, Bundle bundle);

    void onAdShow(Activity context, Bundle bundle);

    void onAdDismiss(Activity context, Bundle bundle);
}
