/*
 * Public entry point that wraps the settings and listener in an InfoAdImp and starts its load at
 * most once per instance.
 */
package com.vivo.adsdk.ads.info;

import android.content.Context;

import com.vivo.adsdk.common.imp.VivoADSDKImp;

public class InfoAd {

	private InfoAdBase mInfoAdBase;
	private boolean loaded = false;

	public InfoAd(Context context, InfoAdSettings settings,
			InfoAdListener listener) {

		mInfoAdBase = new InfoAdImp(context, settings, listener);
	}

	public void loadAd() {
		// Locking on this makes the check-and-set of loaded atomic, so concurrent callers cannot
		// both start a request; later calls do nothing.
		synchronized (this) {

			if (!loaded) {

				// 只允许加载一次
				loaded = true;
				if (mInfoAdBase != null) {
					mInfoAdBase.startLoad();
				}
				// 试着去刷新一下媒体信息
				VivoADSDKImp.getInstance().tryToRefreshMediaConfig();
			}
		}
	}
}
