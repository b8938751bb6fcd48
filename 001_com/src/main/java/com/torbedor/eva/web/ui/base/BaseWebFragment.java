/*
 * Hosts a WebView inside a fragment and drives its loading and state views. onCreate reads url,
 * title, header flag and post data from the arguments and records the current login flag and user
 * id. onCreateView inflates the layout, reuses or creates a BaseWebView, installs the clients and
 * JavaScript interfaces, then starts the first load through reloadHtml. The htmlLoadSuccess flag
 * is shared between the load entry points, which set it true, and the WebViewClient error
 * callbacks, which clear it, so onPageFinished can choose between the content view and the retry
 * view. onResume compares the login state with the stored copies and, on a change, rewrites
 * cookies and reloads; the resume and hidden flags together drive the visibility callbacks.
 */
package com.torbedor.eva.web.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.torbedor.app.net.api.HttpKt;
import com.torbedor.eva.web.R;
import com.torbedor.eva.web.ui.view.WebProgress;
import com.torbedor.iReader.tools.LOG;

import app.webview.MonitorWebChromeClient;

import web.WebProviderLocator;

import java.net.URLEncoder;
import java.util.HashMap;

import app.common.ToastUtils;

import js.bridge.JsEventHandler;

public abstract class BaseWebFragment extends EvaFragment implements
		View.OnClickListener {
	private static final  String									TAG	= "BaseWebFragment";
	protected BaseWebView											webView;
	protected WebProgress	webProgress;
	protected View													header;
	public TextView													headerTitle;
	protected boolean												showHeader;
	protected View													imgFinish;
	protected String												titleFromIntent;
	protected String												originUrl;
	protected String												mPostData;
	public String													receivedUrlTitle;
	protected String 												receivedUrl;
	protected RelativeLayout										webRoot;
	protected boolean												needFinishActivity	= false;
	/**
	 * Set true before each load and cleared by main-frame errors; onPageFinished reads it to pick
	 * the success or retry UI, and back() reads it to choose between calling the page script or
	 * finishing.
	 */
	boolean														htmlLoadSuccess		= false;
	private ViewGroup	mRootView;
	protected RelativeLayout										webContainer;
	/**
	 * Set when a title arrives and reset before each reload; below Android M a title containing
	 * 404, 500 or Error clears it again.
	 */
	boolean														isReceivedTitle		= false;
	/**
	 * When true, needGoBack reports false, so the header back button finishes the activity instead
	 * of walking WebView history.
	 */
	protected boolean												finishFast			= false;
	// 记录登录状态的
	private boolean													isLogin				= false;
	// 用户id
	protected String												userId				= "";

	private OnWebPageVisibleChangedListener							listener;

	/**
	 * 当前页面是否user用户可见的。isResume=true,因为有fragment隐藏时候还是resume的状态 isHidden=true必定是不可见的
	 * isUserVisible标识是否曾经可见
	 */
	private boolean isUserVisible = false;
	private boolean isResume = false;
	private boolean isHidden = false;

	/** 是否已预加载 */
	protected boolean preLoadHtml = false;

	/**
	 * 子类可在此根据自身情况调整根布局参数
	 * @param root
	 */
	public void setWebRootViewParam(ViewGroup root){

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
		updateUserVisible();
		LOG.d(TAG, "onHiddenChanged : " + hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		isResume = false;
		updateUserVisible();
	}

	@Override
	public void onResume() {
		super.onResume();
		isResume = true;
		updateUserVisible();

		LOG.d(TAG, "isLogin : " + isLogin + ", mine().isLogin() : "
				+ WebProviderLocator.getWebProvider().isLogin());
		// 登录状态或帐号信息变化，刷新页面
		if (checkLoginChanged()) {
			isLogin = WebProviderLocator.getWebProvider().isLogin();
			syncCookie();
			// Set true before the reload so its onPageFinished shows content unless an error
			// callback clears the flag during that load; cookies are rebuilt first so the reloaded
			// request carries the new account's cookie.
			htmlLoadSuccess = true;
			webView.reload();
		}
	}

	/**
	 * Example: resumed and not hidden while isUserVisible was false calls onVisibleChanged(true)
	 * once; a later onResume with no change calls nothing. The flag is still updated when no
	 * listener is set.
	 */
	public final void updateUserVisible() {
		//可见状态发生变化时才回调
		if (isResume && !isHidden) {
			if (!isUserVisible) {
				//回调事件
				if (listener != null ) {
					listener.onVisibleChanged(true);
				}
			}
			isUserVisible = true;
		} else {
			if (isUserVisible) {
				//回调事件
				if (listener != null ) {
					listener.onVisibleChanged(false);
				}
			}
			isUserVisible = false;
		}
	}

	/**
	 * A loaded page handles back navigation itself through its WX_GO_BACK script; otherwise the
	 * activity finishes directly.
	 */
	public void back() {
		// 注意需要添加空判断，有可能html加载失败了
		if (htmlLoadSuccess) {
			webView.loadUrl("javascript:" + "WX_GO_BACK()");
		} else {
			finish();
		}

	}

	/**
	 * Uses native WebView history, unlike back(), and finishes the host activity when there is no
	 * history or finishFast is set.
	 */
	public final void handleBack() {
		if (needGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * Guards against a detached fragment, where getActivity is null, and against finishing an
	 * activity that is already finishing.
	 */
	public final void finish() {
		Activity at = getActivity();
		if (at != null && !at.isFinishing()) {
			at.finish();
		}
	}

	public boolean needGoBack() {
		if (finishFast) {
			return false;
		} else {
			return webView.canGoBack();
		}
	}

	public void setOnWebPageVisibleChangedListener(OnWebPageVisibleChangedListener listener) {
		this.listener = listener;
	}

	public static interface OnWebPageVisibleChangedListener {
		void onVisibleChanged(boolean isVisibleToUser);
	}

	public boolean getUserVisible() {
		return isUserVisible;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebProgress(int newProgress) {
		if (webProgress != null) {
			webProgress.setProgress(newProgress);
		}
	}

	// 隐藏进度条
	public void hideWebProgress() {
		if (webProgress != null) {

			webProgress.hide();

		}
	}

	// 显示加载
	public void showWebProgress() {
		if (webProgress != null) {

			webProgress.show();

		}
	}

	/**
	 * Must run after onCreateView assigns webView. The long-click listener always returns true,
	 * consuming the event so the WebView's own long-press handling does not run.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public final void initWebClients() {
		webView.setWebChromeClient(new PageWebChromeClient());
		webView.setWebViewClient(new PageWebViewClient());
		webView.setDownloadListener(new com.torbedor.eva.web.ui.base.BaseWebFragment.MyWebViewDownLoadListener());
		webView.setOnLongClickListener(view -> consumeLongClick(view));
	}

	// 子类在此注册各自的JavaScript接口
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void addJavascriptInterface() {
	}

	// 统一处理长按事件
	public static boolean consumeLongClick(View view) {
		return true;
	}

	/**
	 * Hands each download URL to an external ACTION_VIEW intent instead of downloading in the app;
	 * when no activity can handle it, the failure is only logged.
	 */
	class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String u, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(u);
			i.setData(uri);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				LOG.e(TAG, "onDownloadStart: " + e);
			}
		}
	}

	// JAVA WebViewClient
	public class PageWebViewClient extends WebViewMonitorWebViewClient {

		/**
		 * Returning true tells WebView the renderer loss was handled so the app process is not
		 * killed; the host activity is finished because this WebView can no longer render.
		 */
		@Override
		public boolean onRenderProcessGone(WebView view,
				RenderProcessGoneDetail detail) {
			try {
				finish();
			} catch (Exception e) {
				LOG.e(TAG, e.getMessage());
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
			showWebProgress();
		}

		/**
		 * The UI is decided here from htmlLoadSuccess, which error callbacks may have cleared
		 * between onPageStarted and this call.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			LOG.d(TAG,"onPageFinished_" + "htmlLoadSuccess : " + htmlLoadSuccess);
			if (htmlLoadSuccess) {
				setUILoadSuccess();
			} else {
				setUILoadFailed();
			}

			hideWebProgress();
		}

		/**
		 * Any URL containing author/login is blocked with a toast instead of navigating; when the
		 * fragment is detached, returning false lets WebView load normally without the superclass
		 * handling.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
			if (!TextUtils.isEmpty(urlNewString) && urlNewString.contains("author/login")) {
				ToastUtils.showToastString("需要登录");
				return true;
			}
			//宿主activity已经被销毁的情况下，不需要准备接下来的资源
			if (getActivity() == null) {
				return false;
			}
			return super.shouldOverrideUrlLoading(view, urlNewString);
		}

		/**
		 * Only main-frame failures mark the page failed, so a broken sub-resource such as an image
		 * still lets the content view show.
		 */
		@Override
		@TargetApi(Build.VERSION_CODES.M)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			if (request.isForMainFrame()) {
				htmlLoadSuccess = false;
			}
		}
		
		/**
		 * HTTP status errors follow the same main-frame rule as network errors.
		 */
		@Override
		public void onReceivedHttpError(WebView view,
				WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			if (request.isForMainFrame()) {
				htmlLoadSuccess = false;
			}
		}

		/**
		 * This older callback carries no request, so any error reported here marks the whole page
		 * failed.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			htmlLoadSuccess = false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书校验失败时不继续加载
			handler.cancel();
		}
	}

	/**
	 * 检查用户是否重新登录或切换了帐号.
	 * @return 如果状态发生改变，返回true
	 */
	public final boolean checkLoginChanged() {
		// Compares the provider's login flag and user_id with the stored copies; on any difference
		// both are updated, so a second call returns false until the state changes again. If
		// getUserInfo throws, the new id stays empty, which counts as a change when a non-empty id
		// was stored.
		boolean isNewLogin = WebProviderLocator.getWebProvider().isLogin();
		String newUserId = "";
		try {
			newUserId = WebProviderLocator.getWebProvider().getUserInfo().optString("user_id");
		} catch (Exception ex) {
			LOG.e(TAG, "userInfo exception: " + ex);
		}

		LOG.d(TAG, "newLoginStatus : " + isNewLogin + ", newUserId : " + newUserId + ", oldUserId : " + userId);
		if (isNewLogin != isLogin || !TextUtils.equals(newUserId, userId)) {
			// 登录状态或帐号信息变化，刷新页面
			isLogin = WebProviderLocator.getWebProvider().isLogin();
			userId = newUserId;
			return true;
		}
		return false;
	}

	/**
	 * Clears every cookie in the process-wide CookieManager, not only this page's, then writes
	 * this fragment's cookie through setCook and flushes the store to persistent storage.
	 */
	public void syncCookie() {
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		//清除原来的全部cookie
		cm.removeAllCookies(new ValueCallback<Boolean>() {
			@Override
			public void onReceiveValue(Boolean value) {
				LOG.d(TAG, "p >onReceiveValue " + value);
			}
		});
		setCook();
		LOG.d(TAG, "p >syncCookie ");
		cm.flush();
	}

	/**
	 * Builds a _zypps cookie for originUrl from an empty parameter map: when appendUrlParams
	 * returns empty or a URL still containing originUrl, the value is the URL-encoded sorted
	 * parameter string, otherwise the returned string is used as is.
	 */
	public void setCook() {
		//同步cookie
		HashMap<String, String> params = new HashMap<>();
		String cookieUrl = HttpKt.getHttp().appendUrlParams(originUrl, params);
		String url;
		if (TextUtils.isEmpty(cookieUrl) || cookieUrl.contains(originUrl)) {
			url = "_zypps=" + URLEncoder.encode(HttpKt.getHttp().convertParamsToSortedUrl(params));
		} else {
			url = "_zypps=" + cookieUrl;
		}
		LOG.d(TAG, "p >>>>" + url);
		// originUrl falls back to the url argument when empty, before the cookie is written.
		if (TextUtils.isEmpty(originUrl)) {
			if (getArguments() != null) {
				originUrl = getArguments().getString("url");
			}
		}
		try {
			CookieManager.getInstance().setCookie(originUrl, url);
		} catch (Exception e) {
			LOG.d(TAG, "p >>>>" + e);
		}
	}

	// JAVA WebChromeClient
	public class PageWebChromeClient extends MonitorWebChromeClient {
		// alert做成对话框风格
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Shows the page's alert as a native non-cancelable dialog and confirms the JsResult
			// at once, so the page script continues without waiting for the dialog to close.
			AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext());
			b2.setMessage(message).setPositiveButton("确定", null);
			// onDialogKey consumes every key, so Back does not dismiss the dialog; only the OK
			// button closes it.
			b2.setOnKeyListener(( dl,  keyCode,  keyEvent)-> onDialogKey(dl, keyCode, keyEvent));
			b2.setCancelable(false);
			b2.create().show();
			// 注意:
			// 必须要这一句代码:result.confirm()表示:
			// 处理结果为确定状态同时唤醒WebCore线程
			// 否则不能继续点击按钮
			result.confirm();
			return true;
		}

		public boolean onDialogKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
			return true;// 默认返回值为false.
						// 按键[Back]、[Search]按下时,关闭(Dismiss)对话框,并执行[取消]的相关操作
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			setWebProgress(newProgress);

		}

		@Override
		public void onReceivedTitle(WebView wv, String title) {
			// An empty title falls back to the WebView's own getTitle; on each title the current
			// URL is then passed to onURLLoadChangeCallback.
			super.onReceivedTitle(wv, title);
			isReceivedTitle = true;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				if (title.contains("404") || title.contains("500")
						|| title.contains("Error")) {
					isReceivedTitle = false;
				}
			}
			receivedUrlTitle = title;

			if (TextUtils.isEmpty(title) && wv != null) {
				receivedUrlTitle = wv.getTitle();
			}
			if (wv != null) {
				receivedUrl = wv.getUrl();
				// 回调
				onURLLoadChangeCallback(receivedUrl);

			}
		}

	}

	/**
	 * Empty hook that subclasses can override; onReceivedTitle calls it with the WebView's current
	 * URL.
	 */
	public  void onURLLoadChangeCallback(String receivedUrl){

	};

	/**
	 * Always starts again from originUrl rather than from history: with no post data it issues a
	 * GET, otherwise it POSTs mPostData as bytes in the platform default charset. The monitor is
	 * told about the URL before either load.
	 */
	public void reloadHtml() {
		htmlLoadSuccess = true;
		isReceivedTitle =false;
		setUILoading();
		if (TextUtils.isEmpty(mPostData)) {
			WebViewMonitorHelper.getInstance().onLoadUrl(webView, originUrl);
			webView.loadUrl(originUrl);
		} else {
			WebViewMonitorHelper.getInstance().onLoadUrl(webView, originUrl);
			webView.postUrl(originUrl, mPostData.getBytes());
		}
	}

	@Override
	public void stateViewOnRetryClick() {
		WebProviderLocator.getWebProvider().webRetryClick();
		reloadHtml();
	}

	public void setUILoading() {
		showStateViewLoading();
	}

	public void showHeader(boolean show) {
		if (header == null) {
			return;
		}

		int visibility = show ? View.VISIBLE : View.GONE;
		header.setVisibility(visibility);
	}

	public void setUILoadSuccess() {
		webView.setVisibility(View.VISIBLE);
		showStateViewContent();
	}

	/**
	 * INVISIBLE keeps the WebView's layout space while the retry view is shown.
	 */
	public void setUILoadFailed() {
		showStateViewRetry();
		webView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unlike reloadHtml, this reloads whatever page the WebView currently shows instead of
	 * originUrl.
	 */
	public void reloadAfterError() {
		htmlLoadSuccess = true;
		isReceivedTitle = false;
		setUILoading();
		webView.reload();
	}

	/**
	 * Turns off the HTTP cache for this WebView, overriding the LOAD_DEFAULT set in BaseWebView.
	 * Content debugging is on only in debuggable builds, and initStateView needs webRoot, which
	 * onCreateView assigns before calling this.
	 */
	public void initViews() {
		if (headerTitle != null) {
			headerTitle.setText(titleFromIntent);
		}

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Goes through BaseWebView's override, so the handler is registered with the DWebView
		// bridge under the name jsBridgeOperator.
		webView.addJavascriptInterface(new JsEventHandler() {
			@JavascriptInterface
			@Override
			public void handle(Object obj) {
				TextUtils.isEmpty((CharSequence) obj);
			}

		}, "jsBridgeOperator");

		WebView.setWebContentsDebuggingEnabled(
				(webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		initStateView(webRoot);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_left_btn) {
			handleBack();
		}
	}

	public void activityFinishCallBack() {
    };

	/**
	 * The root view is inflated once and kept across view recreation. The WebView is reused only
	 * when its stored context is the root's context. Order matters: views, then clients, then
	 * JavaScript interfaces, and only then reloadHtml starts loading.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = (ViewGroup) inflater.inflate(R.layout.layout_web_fragment, container, false);
		}
		webRoot = (RelativeLayout) mRootView.findViewById(R.id.lwf_root);
		webContainer = (RelativeLayout) mRootView.findViewById(R.id.lwf_web_container);
		header = mRootView.findViewById(R.id.lwf_header);
		headerTitle = (TextView) mRootView.findViewById(R.id.header_title);
		imgFinish = header.findViewById(R.id.header_left_btn);
		imgFinish.setOnClickListener(this);
		webProgress = mRootView.findViewById(R.id.lwf_web_progress);
		webProgress.setColors("#FFEB90", "#FFEB90");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 仅在上下文相同时复用已有的webview
		if (webView == null || webView.context != mRootView.getContext()) {
			webView = new BaseWebView(mRootView.getContext());
		}
		// A view can have only one parent, so a reused WebView must leave its old container or
		// addView would throw IllegalStateException.
		ViewParent oldParent = webView.getParent();
		if (oldParent != null) {
			((ViewGroup) oldParent).removeView(webView);
		}
		// Index 0 puts the WebView behind any other children already in webContainer.
		webContainer.addView(webView, 0, params);
		setWebRootViewParam(mRootView);
		initViews();
		initWebClients();
		addJavascriptInterface();
		reloadHtml();
		showHeader(showHeader);
		return mRootView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The login flag and user_id read here are the baseline that checkLoginChanged compares
		// against in onResume; setCook runs before the view exists so the cookie is in place for
		// the first load.
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			originUrl = bundle.getString("url");
			titleFromIntent = bundle.getString("title");
			showHeader = bundle.getBoolean("showHeader", false);
			mPostData = bundle.getString("postData");
		}

		isLogin = WebProviderLocator.getWebProvider().isLogin();
		try {
			userId = WebProviderLocator.getWebProvider().getUserInfo().optString("user_id");
		} catch (Exception ex) {
			LOG.e(TAG, "userInfo exception: " + ex);
		}
		LOG.d(TAG, "isLogin: " + WebProviderLocator.getWebProvider().getUserInfo());
		setCook();
	}

	@Override
	public void onDestroy() {
		// Detaches the WebView, stops loading, disables JavaScript and clears history before
		// destroy(); after destroy() this WebView cannot be used again.
		if (webView != null) {
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.stopLoading();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearHistory();
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

}
