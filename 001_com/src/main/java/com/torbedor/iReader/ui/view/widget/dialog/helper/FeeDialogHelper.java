/*
 * Builds the content of a dialog that hosts a web page. The constructor inflates a layout and runs
 * a WebFragment's creation callbacks by hand so that its web view sits inside that layout, and
 * getRootView hands the result to the caller. The caller wires the listeners returned by the
 * getters into a ZYDialog. Before the dialog shows, it loads either the HTML passed in or the
 * cached FeeDownloadTask's content, and with neither it cancels at once. The close button, a back
 * press with no web history left, and that empty case all report the tag to the
 * OnFeeCancelListener and dismiss; dismissing destroys the fragment.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYShowListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import app.core.UrlHelper;

import app.jalmefen.AccountInfo;
import j9.FeeDownloadTask;

import app.util2.StringUtil;

import java.lang.ref.WeakReference;

import widget.LoginContainerView;

public class FeeDialogHelper {
	private String		htmlData;
	private String		tag;
	private String		url;
	/**
	 * Held weakly so the helper does not keep the activity alive; if the activity is gone before
	 * construction, buildView builds nothing and getRootView returns null.
	 */
	private WeakReference<Activity>	activityRef;				// 当前页面

	private TextView	orderTitleView;
	private ViewGroup contentView;					// 内容

	private WebFragment	webFragment;
	private CustomWebView webView;						// 阅读器WebView
	private OnFeeCancelListener	cancelListener;				// 取消监听器

	public static FeeDialogHelper newInstance(Activity activity, OnFeeCancelListener cancelListener) {
		return new FeeDialogHelper(activity, cancelListener);
	}
	
	public static FeeDialogHelper newInstance(Activity activity, String tag, String htmlData, String title, OnFeeCancelListener cancelListener) {
		return new FeeDialogHelper(activity, tag, htmlData, title, cancelListener);
	}
	
	public FeeDialogHelper(Activity activity, OnFeeCancelListener cancelListener) {
		activityRef = new WeakReference<Activity>(activity);
		this.cancelListener = cancelListener;
		htmlData = "";
		tag = "";
		url = "";
		buildView();
	}
	
	public FeeDialogHelper(Activity activity, String tag, String htmlData, String title, OnFeeCancelListener cancelListener) {
		activityRef = new WeakReference<Activity>(activity);
		this.cancelListener = cancelListener;
		this.htmlData = htmlData;
		this.tag = tag;
		// The title argument is stored as url and later serves as both the base URL and the
		// history URL when the HTML is loaded.
		url = title;
		buildView();
	}
	
	@SuppressLint("InflateParams")
	private void buildView() {
		if (activityRef == null || activityRef.get() == null) {
			return ;
		}
		
		LayoutInflater inflater = LayoutInflater.from(activityRef.get());
		contentView = (ViewGroup) inflater.inflate(R.layout.online, null);
		View title = contentView.findViewById(R.id.online_title);
		title.setVisibility(View.VISIBLE);
		
		// The fragment is never added through a fragment manager, so its lifecycle callbacks are
		// called directly in creation order, and each later step expects the earlier ones to have
		// run.
		webFragment = new WebFragment();
		webFragment.onAttach(activityRef.get());
		webFragment.onCreate(null);
		ViewGroup view = LoginContainerView.wrap(webFragment.onCreateView(inflater, contentView, null));
		// Stores the wrapped view as the fragment's own view, since no fragment transaction sets
		// it; this is the same view that is added to online_layout below.
		Util.setField(webFragment, "mView", view);
		webFragment.onViewCreated(view, null);
		webFragment.onActivityCreated(null);
		
		orderTitleView = (TextView) contentView.findViewById(R.id.tv_order_title);
		ZYDialog.setTagOnZYClick(contentView.findViewById(R.id.online_fee_x));
		webFragment.getWebView().init(webViewListener);
		webFragment.getTitleBarView().setVisibility(View.GONE);
		webFragment.getController().prepare();
		webView = webFragment.getWebView();
		ViewGroup contentParent = (ViewGroup) contentView.findViewById(R.id.online_layout);
		contentParent.addView(view);	
	}
	
	private OnWebViewEventListener webViewListener = new OnWebViewEventListener() {
		
		@Override
		public void onWebViewEvent(CustomWebView wv, int type, Object object) {
			switch (type) {
				// Type 4 events carry a String that becomes the dialog's title text; other event
				// types are ignored.
				case 4:
					String title = (String) object;
					orderTitleView.setText(title);
					break;
					
				default:
					break;
			}
		}
	};
	
	/**
	 * Web容器消毁监听器
	 */
	public DialogInterface.OnDismissListener getDismissListener() {
		return new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The null check makes a second dismiss a no-op, because the first dismiss clears
				// both fields.
				if (webFragment != null) {
					webView = null;
					webFragment.onDestroy();
					webFragment = null;
				}
			}
		};
	}
	
	/**
	 * 显示监听器
	 */
	public OnZYShowListener getZYShowListener() {
		return new OnZYShowListener() {
			
			@Override
			public void onBeforeShow(ZYDialog dialog) {
				
				// A non-null cache path is assumed to be a FeeDownloadTask. It is only
				// consulted when no tag was given.
				Object task = AccountInfo.getInstance().getCachePath();

				// A non-empty tag selects the HTML given to the constructor; only the base URL
				// goes through appendURLParam and formatUrl, while the raw url is passed as the
				// history URL.
				if (!StringUtil.isEmpty(tag)) {
					String redirectPath = URL.appendURLParam(url);
					redirectPath = UrlHelper.formatUrl(redirectPath, false);
					webView.loadDataWithBaseURL(redirectPath, htmlData, "text/html", "utf-8", url);

				} else if (task != null) {
					FeeDownloadTask t = (FeeDownloadTask) task;
					String redirectPath = URL.appendURLParam(t.getRequestUrl());
					redirectPath = UrlHelper.formatUrl(redirectPath, false);
					webView.loadDataWithBaseURL(redirectPath, t.getRedirectUrl(), "text/html", "utf-8",
							t.getRequestUrl());

				} else {
					// With nothing to show, the dialog cancels itself before it appears, the same
					// way the close button does.
					if (cancelListener != null) {
						cancelListener.onCancel(tag);
					}
					dialog.dismiss();
				}
			}
			
			@Override
			public void onAfterShow(ZYDialog dialog) {}
		};
	}
	
	/**
	 * 点击事件监听器
	 */
	public OnZYClickListener getZYClickListener() {
		return new OnZYClickListener() {
			
			@Override
			public void onClick(ZYDialog dialog, View v) {
				int clickId = v.getId();
				if (clickId == R.id.online_fee_x) {
					if (cancelListener != null) {
						cancelListener.onCancel(tag);
					}
					dialog.dismiss();
				}
			}
		};
	}

	/**
	 * 按键事件监听器
	 */
	public OnZYKeyListener getZYKeyDownListener() {
		return new OnZYKeyListener() {
			
			@Override
			public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
				// Only key-down events are handled; key-up events and any other keys return false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Back first walks the page history, and only when none is left does it
						// cancel and dismiss; either way, true marks the key as handled.
						if (webView.canGoBack()) { // 处理webview返回
							webView.goBack();
						} else {
							if (cancelListener != null) {
								cancelListener.onCancel(tag);
							}
							dialog.dismiss();
						}
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
						return true;
					}
				}
				return false;
			}
		};
	}
	
	/**
	 * 取消监听器
	 *
	 */
	public interface OnFeeCancelListener {

		void onCancel(String tag);
	}
	
	/**
	 * 获取View根视图
	 */
	public ViewGroup getRootView() {
		return contentView;
	}
	
}
