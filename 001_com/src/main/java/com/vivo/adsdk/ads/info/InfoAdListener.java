package com.vivo.adsdk.ads.info;

import com.vivo.adsdk.ads.BaseADListener;

/**
 * 
 * 资讯广告监听
 *
 */
public interface InfoAdListener extends BaseADListener {

	/*
	 * 广告数据加载完成
	 */
	void onADLoaded(InfoAdResponse infoAdResponse);
}
