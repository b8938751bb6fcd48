/*
 * Abstract base that adds a single startLoad hook to BaseAD, so InfoAd can trigger a load through
 * this type without depending on InfoAdImp.
 */
package com.vivo.adsdk.ads.info;

import android.content.Context;

import com.vivo.adsdk.ads.AdPositionParams;
import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.ads.BaseADListener;

abstract class InfoAdBase extends BaseAD {

	public InfoAdBase(Context context, AdPositionParams params,
                      BaseADListener listener) {
		super(context, params, listener);
	}

	public abstract void startLoad();
}
