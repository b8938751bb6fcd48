package com.vivo.adsdk.ads.lockscreen;

import com.vivo.adsdk.ads.BaseADListener;

/**
 * Callbacks for LockScreenAD loading; onADLoaded means ads can now be polled.
 */
public interface LockScreenADListener extends BaseADListener{

    /**
     * Refresh callback of lockscreen AD
     * on this is time to call {@link LockScreenAD#getLockScreenAd(int)}
     */
    void onADLoaded();

    /**
     * Failure callback for lockscreen AD
     *
     * @param code failure code
     */
    void onADError(int code);

}
