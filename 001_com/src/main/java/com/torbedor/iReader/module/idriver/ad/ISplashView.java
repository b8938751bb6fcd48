package com.torbedor.iReader.module.idriver.ad;

import android.content.Intent;

/**
 * The splash ad view the welcome screens host: it loads an ad, reports whether the user clicked
 * it or entered its landing page, and may supply the intent to open after the splash.
 */
public interface ISplashView {

    /** @return false when no ad will show, so the caller goes on without waiting */
    boolean loadAd();

    void setAdTimeout(long timeout);

    boolean isClickedAdv();

    boolean isEnterAd();

    /** @return the intent to open after the splash, or null for the caller's own */
    Intent getIntent();

    void initAdManager();

    void cancelAdlistener();

    void startNightAnim();
}
