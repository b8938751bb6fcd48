package com.vivo.adsdk.ads;

/**
 * description：ad listener base class
 */
public interface BaseADListener {
    /**
     * fail to fetch ad
     */
    void onNoAD(AdError error);

}
