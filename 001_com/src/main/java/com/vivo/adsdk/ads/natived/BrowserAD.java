/*
 * Public facade over BrowserAdImpl: the constructor builds the implementation, loadAd starts it at
 * most once, loadCacheAd returns its cached response, and removeBrowserADListener releases it.
 */
package com.vivo.adsdk.ads.natived;

import android.content.Context;

/**
 * 浏览器广告接口对外使用
 */
public class BrowserAD {

    private BrowserAdImpl mBrowserADImp;
    /**
     * Set under the lock and never reset, so repeat loadAd calls never start the implementation a
     * second time.
     */
    private boolean loaded = false;

    public BrowserAD(Context context, BrowserAdSettings adSettings,BrowserADListener listener) {
        mBrowserADImp = new BrowserAdImpl(context,adSettings,listener);
    }

    public void loadAd() {
        synchronized (BrowserAD.this) {
            if (!loaded) {
                loaded = true;
                if (mBrowserADImp != null) {
                    mBrowserADImp.start();
                }
            }
        }
    }

    public BrowserADResponse loadCacheAd()
    {
        if (mBrowserADImp != null) {
            return mBrowserADImp.getCachedResponse();
        }
        return null;
    }

    public void removeBrowserADListener()
    {
        if (mBrowserADImp != null) {
            mBrowserADImp.release();
        }
    }

}
