/*
 * Extends CommonWebView with members that do nothing or return fixed values: a null player, zero
 * progress and load duration, and false for the prepared check. The constructor ignores its ad
 * model argument, and removePreloadStatus and realDisplay have empty bodies.
 */
package com.vivo.adsdk.common.web;

import android.content.Context;
import android.media.MediaPlayer;

import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.ic.webview.CommonWebView;

public class CacheCommonWebView extends CommonWebView {
	public CacheCommonWebView(Context context, ADModel adModel) {
		super(context);
	}

	public void removePreloadStatus(VivoADSDKWebView vivoADSDKWebView, IActionDismiss iActionDismiss, String msg) {
	}

	public MediaPlayer getMediaPlayer() {
		return null;
	}

	public int getSecondaryProgress() {
		return 0;
	}

	public long getLoadDuration() {
		return 0;
	}

	public void realDisplay() {
	}

	public boolean isMediaPlayerOnPrepared() {
		return false;
	}
}
