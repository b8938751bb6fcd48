package com.torbedor.iReader.module.idriver.ad;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;

/** An ad slot view handed out by the ad module; commands go to it as bundles. */
public interface IAdView {
    Bundle transact(Bundle bundle, Callback callback);

    void setExtras(Bundle bundle);

    void loadAd();

    void onDestroy();
}
