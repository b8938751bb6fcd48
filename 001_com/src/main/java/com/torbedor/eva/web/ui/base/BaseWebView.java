/*
 * WebView subclass on the DWebView bridge that applies one fixed settings profile in every
 * constructor: JavaScript, DOM storage, an app cache under the temp directory, geolocation, a wide
 * viewport without zoom, and mixed content in compatibility mode. The User-Agent gets app,
 * version, channel and app-id tokens appended, and a failure there is logged while the agent
 * already set stays in place. Scroll changes go to an optional listener, and
 * addJavascriptInterface is routed to the bridge's addJavascriptObject.
 */
package com.torbedor.eva.web.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.torbedor.app.net.api.HttpKt;
import com.torbedor.eva.web.dsbridge.DWebView;
import com.torbedor.iReader.tools.LOG;

import app.host.HostAppKt;

import web.WebProviderLocator;

import app.common.StoragePaths;

public  class BaseWebView extends DWebView {
	public static final  String								TAG	= "BaseWebView";
	public OnScrollListener scrollListener;

    /**
     * Holds the caller's context as passed, not the wrapped one given to the superclass;
     * BaseWebFragment compares it to decide whether a WebView can be reused.
     */
    public Context context;

	/**
	 * @param context main context
	 */
	public  BaseWebView (Context context) {
		super(createCompatContext(context));
		this.context=context;
		this.setClickable(true);
		this.initWebSettings();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(createCompatContext(context), attrs);
		this.context=context;
		this.setClickable(true);
		this.initWebSettings();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(createCompatContext(context), attrs, defStyleAttr);
		this.context=context;
		this.setClickable(true);
		this.initWebSettings();
	}

	// 低于 Android M 时使用新建配置的上下文创建 WebView
	public static Context createCompatContext(Context context) {
		// Below M the superclass receives a context built from an empty Configuration instead of
		// the caller's; the caller's context is still kept in the context field.
		return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ? context.createConfigurationContext(new Configuration()) : context;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public final void initWebSettings() {
		final WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//无法打开新窗口，有需要自己扩展
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAllowFileAccess(true);
		// 缩放操作 
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置缩放比例
		webSettings.setLoadWithOverviewMode(true);
		// 设置在WebView内部是否采用缩放
		webSettings.setSupportZoom(false);
		// 设置是否使用内置的缩放机制
		webSettings.setBuiltInZoomControls(false);
		// 自动缩放以适应屏幕
		webSettings.setUseWideViewPort(true);

		// 启动HTML5的Application Cache功能，来保证即使在离线状态下，Web Applications也能正常运行
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(StoragePaths.getTmpDir());
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 50 * 1024 * 1024 = 52,428,800 bytes, a 50 MB cap for the application cache.
		webSettings.setAppCacheMaxSize(50 * 1024 * 1024);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// WebView 内改变优先级处理类
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		// 设置User-Agent
		try {
			// Each token is appended as a space, a name, a slash and a value, for example "
			// zyVersion/" followed by the host app's version name.
			StringBuffer ua = new StringBuffer().append(webSettings.getUserAgentString());
			ua.append(" " + "zyApp" + "/").append(WebProviderLocator.getWebProvider().getWebUAName());
			ua.append(" " + "zyVersion" + "/").append(HostAppKt.getHostApp().getVersionName());
			ua.append(" " + "zyChannel" + "/").append(com.torbedor.iReader.app.Device.CHANNEL_ID);
			ua.append(" " + "zyAppid" + "/").append(HttpKt.getHttp().getUrlParam("p29"));
			String userAgent = ua.toString();
			LOG.e(TAG, "WebView 的 UserAgent是 ：" + userAgent);
			getSettings().setUserAgentString(userAgent);
		} catch (Throwable th) {
			LOG.e(TAG, th.getMessage());
		}
	}

	@Override
	public void onScrollChanged(int currentOffsetX, int currentOffsetY,
			int oldX, int oldY) {
		super.onScrollChanged(currentOffsetX, currentOffsetY, oldX, oldY);
		if(scrollListener==null){
			return;
		}
		scrollListener.onScroll(currentOffsetX, currentOffsetY, oldX, oldY);
	}
	public void setOnScrollListener(OnScrollListener listener){
		scrollListener=listener;
	}


	public interface OnScrollListener {

		public void onScroll(int currentOffsetX, int currentOffsetY,
				int oldX, int oldY);
	}

	/**
	 * Never calls WebView's own addJavascriptInterface; the object is registered with DWebView's
	 * addJavascriptObject under the same name.
	 */
	@Override
	public void addJavascriptInterface(@NonNull Object object, @NonNull String name) {
		// API 19 以上需要添加 @JavascriptInterface 注解，否则该注入内容会获取不到
		addJavascriptObject(object, name);
	}
}
