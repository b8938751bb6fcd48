package com.vivo.adsdk.common.web;

import android.content.Context;

import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.common.model.ADModel;

public class WebViewPreloadHelper {

    private WebViewPreloadHelper() {

    }

    public static WebViewPreloadHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final WebViewPreloadHelper INSTANCE = new WebViewPreloadHelper();
    }

    /**
     * 预加载WebView
     * @param context context
     * @param adModel adModel
     */
    public void startPreloadWebView(Context context, ADModel adModel) {

    }

    /**
     * WebView是否预加载成功
     * @param adUuid adUuid
     * @return 是否预加载成功
     */
    public boolean isWebViewPreloadSuccess(String adUuid) {
        return false;
    }

    /**
     * 清除cache
     * @param adUuid adUuid
     */
    public void removeCache(String adUuid) {

    }

    /**
     * 落版视频预加载
     *
     * @param mediaListener mediaListener
     * @param adModel       adModel
     */
    public void startPreloadWebViewVideo(ADModel adModel, MediaListener mediaListener) {

    }

    /**
     * 获取预加载的webView
     * @param adUuid adUuid
     * @return CacheCommonWebView
     */
    public CacheCommonWebView getPreloadWebView(String adUuid) {
        return null;
    }

    /**
     * 判断配置以及广告条件是否符合预加载
     *
     * @param context context
     * @param adModel adModel
     * @return 是否符合预加载
     */
    public boolean canPreloadWebView(Context context, ADModel adModel) {
        return false;
    }
}
