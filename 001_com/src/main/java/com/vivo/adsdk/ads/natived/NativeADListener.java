/*
 * Native ad listener: subclasses implement onADLoaded; onNoAD is a no-op unless overridden.
 */
package com.vivo.adsdk.ads.natived;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.BaseADListener;

public abstract class NativeADListener implements BaseADListener{

    public abstract void onADLoaded(ADResponse response);
	
	@Override
	public void onNoAD(AdError error) {
	}
}
