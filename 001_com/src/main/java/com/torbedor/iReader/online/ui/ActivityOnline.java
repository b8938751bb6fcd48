/*
 * Hosts a web page inside an online cover. It handles tab navigation, the Back key, a popup web
 * window, login and avatar results, and analytics. onCreate builds an OnlineCoverController over
 * the cover container. The title bar, top tabs and progress web view all come from the cover it
 * creates, and the intent extras then decide what is loaded first. Page loads go through
 * openUrl/loadUrl, which record currentUrl and arm the static needsHistoryClear. webListener
 * consumes that flag and sets skipWebBack, and handleBackPress reads skipWebBack. Popup requests
 * arrive through l8.WindowManager listeners registered in onResume and cleared in finish. They are
 * turned into handler messages and handled by showCommonWindow or handleWindowCallback.
 */
package com.torbedor.iReader.online.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebHistoryItem;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookCityWindow.WindowWebView;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.avatarupload.UploadIconHelper;
import app.jalmefen.AccountInfo;
import app.listener.OnlineCoverController;

import hd.PushManager;
import hd.ResourceBatch;

import app.listener.OnlineViewOperationListener;

import callback.Consumer;

import net.UrlRewritingHttpClient;
import net.jalvovia.HttpEventListener;
import com.torbedor.net.BaseHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import l8.AnimationListener;
import l8.CloseIconListener;
import l8.JsonListener;
import l8.WindowContent;
import l8.WindowListener;
import popup.PopupRequestListener;

import startup.StartupHelper;

import app.util2.StringUtil;

/**
 * Implements the cover callback, so OnlineCoverController can ask this activity to open login,
 * swap the current web view, load URLs in the page and change gesture handling.
 */
public class ActivityOnline extends ActivityOnlineBase implements OnlineCoverController.OnlineCoverCallback {

	/**
	 * These are indexes into URL.naviUrls. -1 means the navigation bar is hidden, and loadNaviUrl
	 * and selectNavi map -1, or any index at or past the array length, to 0. NAVI_INDEX_TAB_2 and
	 * NAVI_INDEX_2 share the value 2.
	 */
	public static final int NAVI_INDEX_0 = 0;
	public static final int NAVI_INDEX_1 = 1;
	public static final int NAVI_INDEX_TAB_2 = 2;
	public static final int NAVI_INDEX_3 = 3;
	public static final int NAVI_INDEX_4 = 4;
	public static final int NAVI_INDEX_5 = 5;
	public static final int NAVI_INDEX_NONE = -1;
	public static final int NAVI_INDEX_2 = 2;

	/**
	 * Static, so it is shared by every instance. loadUrl sets it, and the first web event 0 or 3
	 * clears both it and the web history, so Back after a fresh load does not return to the page
	 * shown before.
	 */
	public static boolean needsHistoryClear;

	public int naviIndex = NAVI_INDEX_0;
	/**
	 * While it is true, onKeyDown swallows every key.
	 */
	public boolean paused;// 用来标记是否onPause，因为有onKeyDown无法判断是否onPause了，如果没有onPause且有back键，就做一次回退
	/**
	 * Set the first time selectNavi reaches index 3, after the "online_discover" preference has
	 * been written, so the preference is written once per instance.
	 */
	public boolean discoverShown = false;
	public boolean hideRightIcon = false;

	public View searchIcon;
	public View writeIcon;
	/**
	 * Set in onStop and cleared in onResume; isTopPageVisible returns it.
	 */
	public boolean stopped;
	/**
	 * Web view of the popup window built by showCommonWindow. handleBackPress tries its history
	 * first, and handleWindowCallback runs before-close scripts in it.
	 */
	public WindowWebView windowWebView;
	
	public String currentUrl;
	public boolean writeIconShown = false;
	/**
	 * Navi index to load instead of exiting when Back has nothing else to undo. It is used once
	 * and reset to -1, which means no such action.
	 */
	public int backAction = -1;
	/**
	 * Captured in onCreate right after the progress web view is attached; onWebViewChanged(null)
	 * falls back to it.
	 */
	public CustomWebView fallbackWebView;
	public WindowManager windowManager;

	public boolean showRightIcon = false;
	/**
	 * Set by openLogin. The result handler for request 28672 uses it to choose between reopening
	 * the cart cover and handling the returned data.
	 */
	public boolean loginPending;

	public OnlineCoverController loader;

	public ViewGroup mOnlineLayout;

	/**
	 * cancelProgressDialog passes dialogParam to this consumer after hiding the dialog.
	 */
	public Consumer dialogCallback = null;

	public Object dialogParam = null;

	public View rightTitleView;

	/**
	 * jsonListener clears it, and the result handler for request 4096 reads it and then always
	 * sets it back to true.
	 */
	public boolean refreshOnResume = true;

	/**
	 * URL taken from popup open requests by jsonListener; message 627 opens it in ActivityReFee.
	 */
	public String pendingUrl;

	public HorizontalScrollView topTabScroll;

	public OnlineCoverViewContainer coverContainer;
	
	public CommonWindow commonWindow;

	public OnlineCoverView coverView;

	public OnlineTitleBar titleBar;

	public boolean rightBookStore;

	/**
	 * Derived from the start URL's prefix in onCreate, and it selects which page name onPause and
	 * onResume report to analytics.
	 */
	public int pageType = 0;// 1：任务页 2：我的礼物

	public boolean rightIconHidden = false;

	/**
	 * Armed by jsonListener when a popup carries a URL. A cancelled result for request 4096 then
	 * sends message 627 and clears it.
	 */
	public boolean needsReload;

	// 点击顶部导航的某一项时，按其位置加载对应的导航页
	public View.OnClickListener naviClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tab's position in its parent is used as the navi index, so the tab views must be
			// in the same order as URL.naviUrls.
			int index = ((ViewGroup) view.getParent()).indexOfChild(view);
			loadNaviUrl(index);
		}
	};

	/**
	 * Static accessors below let anonymous listeners and other classes reach the activity's
	 * private state and methods.
	 */
	public static void handleBackPressOf(ActivityOnline activity) {
		activity.handleBackPress();
	}

	public static CommonWindow getCommonWindowOf(ActivityOnline activity) {
		return activity.commonWindow;
	}

	public static WindowWebView getWindowWebViewOf(ActivityOnline activity) {
		return activity.windowWebView;
	}

	public static String getCurrentUrlOf(ActivityOnline activity) {
		return activity.currentUrl;
	}

	public static boolean isPausedOf(ActivityOnline activity) {
		return activity.paused;
	}

	public static OnlineCoverView getCoverViewOf(ActivityOnline activity) {
		return activity.coverView;
	}

	/**
	 * Returns its argument so callers can use the stored value inline.
	 */
	public static String setPendingUrl(ActivityOnline activity, String url) {
		activity.pendingUrl = url;
		return url;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}

	/**
	 * Back is taken by the first layer that can use it. The order is: popup web history, the open
	 * popup window, the cover controller, the current page's history, backAction, and an
	 * asynchronous page query. Only when none of these applies does the activity exit.
	 */
	private void handleBackPress() {
		if (windowWebView != null && windowWebView.canGoBack()) {
			windowWebView.goBack();
			return;
		}
		if (commonWindow != null && commonWindow.isShown()) {
			l8.WindowManager.getInstance().removeWindow(l8.WindowManager.TYPE_TWO, commonWindow);
			return;
		}
		if (loader.onBackPressed()) {
			return;
		}
		// The empty branch lets Back fall through to the activity-level steps when the page
		// intercepts Back, shows an error, has no history, or skipWebBack marks a navi or
		// bookshelf page.
		if (getCurrentWebView().isBackIntercepted() || getCurrentWebView().isErrorPage() || !getCurrentWebView().canGoBack() || skipWebBack) {
		} else {
			getCurrentWebView().goBack();
			// After one step back, if the entry now current is a redirect (its original URL
			// contains "&redirect=true"), the code steps back once more so the redirect does not
			// bounce forward again. If no further step is possible, control falls to backAction
			// and exit. An exception, such as a null history item, ends handling as if Back was
			// consumed.
			try {
				WebHistoryItem histroyItem = getCurrentWebView().copyBackForwardList().getCurrentItem();
				if (histroyItem.getOriginalUrl().contains("&redirect=true")) {
					if (getCurrentWebView().canGoBack()) {
						getCurrentWebView().goBack();
						return;
					}
				} else {
					return;
				}
			} catch (Exception e) {
				return;
			}
		}
		if (backAction != -1) {
			loadNaviUrl(backAction);
			backAction = -1;
			return;
		}

		// When queryPageBack returns true, the exit is left to its callback. The callback exits on
		// the UI thread unless the page answers exactly "true".
		if (queryPageBack(result -> {
			if (!"true".equals(result)) {
				APP.runOnUiThread(() -> exitActivity());
			}
		})) {
			return;
		}
		exitActivity();
	}

	@SuppressLint("RestrictedApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// mControl sees every key event before normal dispatch and can consume it.
		if (mControl.dispathKey(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters below: the controller needs the cover container, and the title bar, top
		// tabs and progress web view exist only after createCover.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		initLayout();
		// The tab saved by exitActivity is the default; a "naviIndex" extra overrides it further
		// down.
		naviIndex = APP.getNaviIndex();
		Bundle bundle = getIntent().getExtras();
		String strUrl = "";
        StartupHelper.init();

		coverContainer = findViewById(R.id.online_external_frame);
		loader = new OnlineCoverController(this, coverContainer);
		loader.setCallback(this);
		if (bundle != null) {
			if (bundle.containsKey("url")) {
				strUrl = bundle.getString("url");
				currentUrl=strUrl;
				// The two known URL prefixes give pageType 1 or 2. Any other URL keeps 0 and is
				// reported as a generic web page.
				if (strUrl.startsWith("https://abs.bookapp.example/web/app/app.php?ca=Task.Index")) {//任务页
					pageType = 1;
				} else if (strUrl.startsWith("https://abs.bookapp.example/web/app/app.php?ca=User_GiftCenter.Index")) {//我的礼物页
					pageType = 2;
				}
				
			}
		}
		coverContainer.setFitsSystemWindows(false);
		rightBookStore = getIntent().getBooleanExtra("isRightBookStore", false);
		showRightIcon = getIntent().getBooleanExtra("isShowRightIcon", false);
		// The cover view is built for the start URL; strUrl is "" when no url extra was given.
		coverView = loader.createCover(strUrl, true);
		topTabScroll = coverView.getTopTab();
		if (bundle != null) {
			if (bundle.containsKey("naviIndex")) {
				naviIndex = bundle.getInt("naviIndex");
				// A naviIndex extra of -1 hides the top tab strip; this works only because
				// topTabScroll was read from the cover just above.
				if (naviIndex == NAVI_INDEX_NONE) {
					hideNaviBar();
				}
			}
		}
		
		titleBar = coverView.getTitleBar();
		titleBar.setIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBackPress();
			}
		});
		// The search icon stays hidden unless the caller passed isShowRightIcon=true.
		searchIcon = titleBar.addRedPointIcon(0, 0, R.drawable.icon_search_black);
		if (!showRightIcon) {
			searchIcon.setVisibility(View.GONE);
		}
		writeIcon = titleBar.addRedPointIcon(0, 0, R.drawable.my_icon_write);
		writeIcon.setVisibility(View.GONE);
		writeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The write icon asks the page itself, through its spaceUrl() script, where to go.
				getCoverViewOf(ActivityOnline.this).loadUrl("javascript:spaceUrl()");
			}
		});
		
		hideRightIcon = getIntent().getBooleanExtra("hideRightIcon", false);
		// With hideRightIcon set, later calls to setSearchIconVisibility can still hide the icon
		// but can never show it.
		if (hideRightIcon) {
			rightIconHidden = true;
			setSearchIconVisibility(View.GONE);
		}
		
		searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loader.openSearch();
			}
		});

		// The cover's progress web view becomes the current web view. Its events go to
		// webListener, and its URL loads are routed through the controller.
		attachWebView(getProgressWebView().getWebView());
		getProgressWebView().setWebListener(webListener);
		getProgressWebView().setBackgroundColor(-1);
		getProgressWebView().setLoadUrlProcesser(loader);
		fallbackWebView = getCurrentWebView();
		backAction = -1;
		// backAction is read only when the extra is present and otherwise stays -1.
		if (bundle != null) {
			if (bundle.containsKey("backAction")) {
				backAction = bundle.getInt("backAction");
				if (backAction < -1 && backAction > 3) {
					backAction = -1;
				}
			}
			
		}
		
		// Unlike onNewIntent, onCreate loads nothing unless isload=true is passed. A non-empty url
		// is then opened directly, and an empty one loads the navi page for naviIndex.
		boolean isload = false;
		if (bundle != null) {
			if (bundle.containsKey("isload")) {
				isload = bundle.getBoolean("isload");
			}
		}
		if (isload) {
			if (strUrl != null && !strUrl.equals("")) {
				openUrl(strUrl);
			} else {
				loadNaviUrl(naviIndex);
			}
		}
		// A non-empty rightStr extra adds a clickable title on the right of the bar; see
		// createTabView.
		String right = bundle == null ? "" : bundle.getString("rightStr");
		if (!TextUtils.isEmpty(right)) {
			rightTitleView = createTabView(right);
			titleBar.addWrappedView(rightTitleView);
		}
		// Gestures stay enabled unless the gestureEnable extra is explicitly false.
		setGuestureEnable(bundle == null || bundle.getBoolean("gestureEnable", true));
		// Saved upload data is retried here once the network type is not -1. The stored string is
		// appended as-is to the request URL, and it is cleared on event type 0 or when a type-5
		// response carries code "0".
		String data = SPHelperTemp.getInstance().getString("uploadSendBookData", "");
		if (!TextUtils.isEmpty(data)) {
			if ((Device.getNetType() != -1)) {
				UrlRewritingHttpClient client = new UrlRewritingHttpClient();
				client.setOnHttpEventListener(new HttpEventListener() {

					@Override
					public void onHttpEvent(BaseHttpRequest request, int eventType, Object param) {
						switch (eventType) {
							case 0:
								SPHelperTemp.getInstance().setString("uploadSendBookData", "");
								break;
							case 5:
								String result = (String) param;
								try {
									JSONObject jsonResult = new JSONObject(result);
									if ("0".equals(jsonResult.optString("code"))) {
										SPHelperTemp.getInstance().setString("uploadSendBookData", "");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								break;
						}
					}
				});
				client.request("https://uc.bookapp.example/smart/tag/save" + data);

			}
		}
		resetDefault();
	}

	private void resetDefault() {
	}

	public void initLayout() {
		setContentView(R.layout.online);
	}

	/** Tabbed covers hold the swipe to the first tab (OnlineCoverView.setLayoutMode). */
	public boolean shouldLockScroll() {
		return coverContainer != null;
	}

	/**
	 * Saving naviIndex lets the next onCreate start on the same tab, because it reads
	 * APP.getNaviIndex.
	 */
	private void exitActivity() {
		APP.setNaviIndex(naviIndex);
		skipWebBack = false;
		finish();
		
	}

	public static String getPendingUrlOf(ActivityOnline activity) {
		return activity.pendingUrl;
	}

	/**
	 * Builds a padded, centred title view. Tapping it is ignored while paused; otherwise it sets
	 * result 4098 and finishes. An empty title would fall back to the bookshelf string, but
	 * onCreate only calls this with non-empty text.
	 */
	private View createTabView(String title) {
		TextView txtTitle = new TextView(getApplicationContext());
		int padding = Util.dipToPixel(getApplicationContext(), 10);
		LinearLayout lin = new LinearLayout(getApplicationContext());
		txtTitle.setTextSize(20);
		txtTitle.setGravity(Gravity.CENTER_VERTICAL);
		txtTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.top_bookshelf) : title);
		txtTitle.setTextColor(getResources().getColor(R.color.book_store_top_title_color));
		lin.setBackgroundResource(R.drawable.online_title_bar_item_bg_sel);
		lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPausedOf(ActivityOnline.this)) {
					return;
				}

				setResult(4098);
				finish();
			}
		});
		lin.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = lp.rightMargin = padding;
		lin.addView(txtTitle, lp);
		return lin;
	}

	/**
	 * A repeat launch reuses this instance. Here isload defaults to true, so an intent without a
	 * url reloads the navi page, and an index of -1 hides the tabs and then loads tab 0.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null)
			return;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("naviIndex")) {
				naviIndex = bundle.getInt("naviIndex");
				if (naviIndex == NAVI_INDEX_NONE) {
					hideNaviBar();
				}
			}
		}
		boolean isload = true;
		String strUrl = "";
		if (bundle != null) {
			if (bundle.containsKey("isload")) {
				isload = bundle.getBoolean("isload");
			}
		}
		if (bundle != null) {
			if (bundle.containsKey("url")) {
				strUrl = bundle.getString("url");
			}
		}
		if (isload) {
			if (strUrl != null && !strUrl.equals("")) {
				openUrl(strUrl);
			} else {
				loadNaviUrl(naviIndex);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each page type ends its own analytics page; onResume starts the same name, so the two
		// switches must stay in step.
		if(pageType == 1){
			BEvent.umOnPageEnd("discover_task_page");
			BEvent.umOnPagePause(this);
		}else if(pageType == 2){
			BEvent.umOnPageEnd("discover_gift_page");
			BEvent.umOnPagePause(this);
		}else{
			BEvent.umOnPageEnd("web_page");
			BEvent.umOnPagePause(this);
		}
		
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		if(pageType == 1){
			BEvent.umOnPageStart("discover_task_page");
			BEvent.umOnPageResume(this);
		}else if(pageType == 2){
			BEvent.umOnPageStart("discover_gift_page");
			BEvent.umOnPageResume(this);
		}else{
			BEvent.umOnPageStart("web_page");
			BEvent.umOnPageResume(this);
		}
		if (coverView != null) {
			coverView.onResume();
		}

		stopped = false;
		// Popup listeners are registered on every resume and cleared only in finish. Data requests
		// become type 1 and submit requests become type 2 in popupRequestListener.
		l8.WindowManager.getInstance().setDataListener(data -> popupRequestListener.onRequest(data, 1));
		l8.WindowManager.getInstance().setSubmitListener(data -> popupRequestListener.onRequest(data, 2));
		l8.WindowManager.getInstance().setOpenListener(jsonListener);
		// A URL queued globally in URL.pendingOpenUrl is opened once and then reset to "".
		if (URL.pendingOpenUrl != null && !URL.pendingOpenUrl.equals("")) {
			openUrl(URL.pendingOpenUrl);
			URL.pendingOpenUrl = "";
		}
		paused = false;
		AccountInfo.getInstance().flushPending();
		updateNavi(naviIndex);
		showNaviIfNeeded();
		// DownloadReceiver is pointed at whichever web view is current; onWebViewChanged updates
		// it too.
		DownloadReceiver.getInstance().setWebView(getCurrentWebView());
		if (loader != null) {
			loader.loadPrefs();
		}
		coverContainer.onResume();
		BEvent.gaSendScreen("ActivityOnline");
	}


	/**
	 * If the current URL names a user other than the logged-in one, and the page is an account
	 * page or the gift tab is selected, a fresh navi page is loaded. The local index is 3 for the
	 * gift tab and 0 otherwise. For example, with naviIndex 4 it loads tab 3, and selectNavi then
	 * sets the field to 3.
	 */
	private void showNaviIfNeeded() {
		final int giftNaviIndex=3;
		int naviIndex=isGiftNavi()?giftNaviIndex:0;
		String visitorUserName = URL.getUserParam(currentUrl);
		if (visitorUserName != null && !visitorUserName.equals(Account.getInstance().getUserName())) {
			if ((getCurrentWebView() != null && getCurrentWebView().isAccountPage()) || isGiftNavi())
				loadNaviUrl(naviIndex);
		}
	}

	/**
	 * Shows one popup at a time and returns when the window manager already holds a window. Inline
	 * html takes precedence over url. The title bar appears when there is a title or a close
	 * button.
	 */
	private void showCommonWindow(String param) {
		if(!l8.WindowManager.getInstance().hasNoWindows()){
			return ;
		}
		WindowContent nightMode = new WindowContent();
		nightMode.parse(param);
		final int commonLayoutHW = ViewGroup.LayoutParams.MATCH_PARENT;
		commonWindow = new CommonWindow(APP.getAppContext());

		boolean showTitle = StringUtil.isEmpty(nightMode.title) ? false : true;
		boolean showCloseBtn = nightMode.isClose;
		commonWindow.setShowMask(nightMode.mask);
		commonWindow.setDismissByTouchMask(nightMode.maskClose);
		commonWindow.setPenetrateMask(nightMode.maskTransparent);
		commonWindow.setShowTitleBar(showTitle || showCloseBtn);
		commonWindow.setShowCloseBtn(showCloseBtn);
		commonWindow.setSize(nightMode.size);
		commonWindow.setTitle(showTitle, nightMode.title);
		commonWindow.setStatusListener(statusListener);
		commonWindow.setAnimationListener(animationListener);
		commonWindow.setIClickCloseIconListener(new CloseIconListener() {
			
			@Override
			public void onClose() {
				l8.WindowManager.getInstance().removeWindow(l8.WindowManager.TYPE_TWO, getCommonWindowOf(ActivityOnline.this));
			}
		});
		windowWebView = commonWindow.getWebView();
		if (!StringUtil.isEmpty(nightMode.html)) {
			windowWebView.loadDataWithBaseURL(null, nightMode.html, "text/html", "utf-8", null);
		} else if (!StringUtil.isEmpty(nightMode.url)) {
			windowWebView.loadUrl(nightMode.url);
		}
		FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(commonLayoutHW, commonLayoutHW);
		localLayoutParams.gravity = Gravity.BOTTOM;
		// The window is added hidden; animation state 1 or statusListener.onShow makes it visible.
		// Registering it as TYPE_TWO lets handleBackPress, dismissCommonWindow and
		// handleWindowCallback remove it.
		commonWindow.setVisibility(View.GONE);
		getWindow().addContentView(commonWindow, localLayoutParams);
		l8.WindowManager.getInstance().addWindow(l8.WindowManager.TYPE_TWO, commonWindow);
	}
	
	/**
	 * Events 0 and 3 consume needsHistoryClear. Event 4 carries the page title and recomputes
	 * skipWebBack from the current URL.
	 */
	public OnlineViewOperationListener webListener = new OnlineViewOperationListener() {

		@Override
		public void onWebEvent(CustomWebView v, int event, Object param) {
			switch (event) {
			case 0:
				if (needsHistoryClear) {
					needsHistoryClear = false;
					getCurrentWebView().clearHistory();
				}
				break;
			case 3:
				if (needsHistoryClear) {
					needsHistoryClear = false;
					getCurrentWebView().clearHistory();
				}
				break;
			case 4:
				String title = (String) param;
				// Titles containing that fixed string are not copied into the title bar.
				if (!TextUtils.isEmpty(title) && !title.contains("bookmaker.example")) {
					coverView.setTitleBarText(title);
				}
				// skipWebBack becomes true when the URL contains "gobackbookshelf" in any letter
				// case, or starts with any navi URL, so Back from those pages skips web history.
				skipWebBack = false;
				String curl = getCurrentWebView().getUrl();
				if (curl != null) {
					if (curl.toLowerCase().contains("gobackbookshelf")) {
						skipWebBack = true;
					} else {
						for (int i = 0; i < URL.naviUrls.length; i++) {
							if (curl.startsWith(URL.naviUrls[i])) {
								skipWebBack = true;
								break;
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void openLogin() {
		loginPending = true;
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("LauncherBy", LauncherByType.OnlineShop);
		startActivityForResult(intent, 28672);
		Util.overridePendingTransition(ActivityOnline.this, R.anim.options_panel_enter, R.anim.options_panel_out);

	}

	private void updateNavi(int naviIndex2) {
	}

	public void onNaviEvent(int type, String text) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {

			switch (requestCode) {
			// Request 186 is the camera capture started for 187/156. On success it opens the
			// avatar editor on the captured image as request 187.
			case 186:
				if (resultCode != RESULT_OK) {
					return;
				}
				Intent intent = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
				intent.putExtra("Album", UploadIconHelper.getCameraImageUri());
				intent.putExtra("isAvatar", true);
				startActivityForResult(intent, 187);
				break;

			case 187:
				switch (resultCode) {
				// Result 156 from the editor restarts capture. Result 157 waits 2000 ms, then
				// reloads a page that has history, or else reopens currentUrl.
				case 156:
					startActivityForResult(UploadIconHelper.createCaptureIntent(), 186);
					break;
				case 157:
					getHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (getCurrentWebView().canGoBack()) {
								getCurrentWebView().reload();
							}else{
								setRefreshFlag(ActivityOnline.this, getCurrentUrlOf(ActivityOnline.this));
							}
						}

					}, 2000);
					break;
				}
				break;
			case 4096:
				if (resultCode == RESULT_CANCELED && needsReload && refreshOnResume) {
					mHandler.sendEmptyMessage(627);
					needsReload = false;
				}
				refreshOnResume = true;
				break;
			case 28672:
				// data may be null, so the extras can be null; a non-OK result only clears
				// loginPending.
				Bundle bundle = data == null ? null : data.getExtras();
				if (resultCode != RESULT_OK) {
					loginPending = false;
					break;
				}
				resetDefault();
				// A login started by openLogin reloads the current tab and, when a session exists,
				// opens the user's cart cover. Other login results are handled by the JSON steps
				// below.
				if (loginPending) {
					loginPending = false;
					if (Account.getInstance().hasSession()) {
						if (loader != null) {
							loadNaviUrl(naviIndex);
							loader.openCover("https://abs.bookapp.example/web/app/app.php?ca=Cart.Index&key=GW1&usr="
									+ Account.getInstance().getUserName());
						}
					}
					break;
				}
				final String json = bundle == null ? "" : bundle.getString("data");
				// Without returned data, the gift tab shows the user page on NAVI_INDEX_4.
				if (TextUtils.isEmpty(json) && isGiftNavi()) {
					openUrlAtNavi("https://abs.bookapp.example/web/u/p/user.php?key=1U1", NAVI_INDEX_4);
					break;
				}
				if (bundle != null) {
					handleNaviAction(json);
				}
				break;
			case 36864:
				getCurrentWebView().reload();
				break;
			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Acts only on ActionType "goUrl" with a non-empty Url. NavIndex "-1" starts a new online
	 * activity from the current activity; any other value loads in this one. For example,
	 * {"ActionType":"goUrl","Url":"u","NavIndex":"2"} calls openUrlAtNavi("u", 2). A non-numeric
	 * NavIndex throws and the exception is printed.
	 */
	private void handleNaviAction(String json) {
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				String actionType = obj.optString("ActionType", "");
				String url = obj.optString("Url", "");
				String navIndex = obj.optString("NavIndex", "0");
				if (actionType.equalsIgnoreCase("goUrl") && !TextUtils.isEmpty(url)) {
					if (navIndex.equalsIgnoreCase("-1")) {
						Activity currActivity = APP.getCurrActivity();
						if (currActivity != null) {
							Online.startOnlineURL(currActivity, url, false);
						}
					} else {
						openUrlAtNavi(url, Integer.parseInt(navIndex));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Despite its name, this only opens targetUrl through openUrl.
	 */
	public static void setRefreshFlag(ActivityOnline activity, String targetUrl) {
		activity.openUrl(targetUrl);

	}

	private void openUrl(String url) {
		refreshTitleBar();
		loadUrl(url);
	}

	/**
	 * Acts only when the controller has no previous page. It then shows the back icon and title,
	 * and shows search only if it is allowed and the write icon is not shown.
	 */
	private void refreshTitleBar() {
		if (!loader.hasPreviousPage()) {
			titleBar.setIconVisiable(View.VISIBLE);
			titleBar.setTitleTextVisiable(View.VISIBLE);
			if (showRightIcon && !writeIconShown) {
				setSearchIconVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Records currentUrl and arms needsHistoryClear, so the first load event wipes the old
	 * history. It also resets the web view's load state before loading and tells the cover a load
	 * started.
	 */
	public void loadUrl(String url) {
		currentUrl=url;
		needsHistoryClear = true;
		getCurrentWebView().resetLoadState();
		getCurrentWebView().loadUrl(url);
		coverView.onLoadStart();
	}

	public static boolean setRefreshFlagOf(ActivityOnline onlineActivity, boolean flag) {
		onlineActivity.refreshOnResume  = flag;
		return flag;
	}

	public static boolean setNeedReload(ActivityOnline onlineActivity, boolean flag){
		onlineActivity.needsReload = flag;
		return flag;
	}

	/**
	 * Clamps like loadNaviUrl, stores the tab both here and in APP, and dismisses any popup, but
	 * loads nothing.
	 */
	private void selectNavi(int index) {
		if (index == NAVI_INDEX_NONE) {
			index = NAVI_INDEX_0;
		} else if (index >= URL.naviUrls.length) {
			index = NAVI_INDEX_0;
		}
		naviIndex = index;
		APP.setNaviIndex(index);
		if (topTabScroll != null && topTabScroll.getVisibility() != View.GONE) {
			updateNavi(naviIndex);
		}
		dismissCommonWindow();
		switch (index) {
		case NAVI_INDEX_3:
			if (!discoverShown) {
				SPHelperTemp.getInstance().setBoolean("online_discover", true);
				discoverShown = true;
			}
			break;
		}
	}

	/**
	 * Tab 0 swaps the search icon for the write icon. Other tabs hide the write icon and leave the
	 * search icon as it is.
	 */
	public void updateWriteIcon(int index) {
		if (index == NAVI_INDEX_0) {
			setSearchIconVisibility(View.GONE);
			writeIcon.setVisibility(View.VISIBLE);
			writeIconShown = true;
		} else {
			writeIcon.setVisibility(View.GONE);
			writeIconShown = false;
		}
	}

	private void dismissCommonWindow() {
		if(commonWindow != null)
			l8.WindowManager.getInstance().removeWindow(l8.WindowManager.TYPE_TWO, commonWindow);
	}

	/**
	 * For example, -1 or any index equal to or past URL.naviUrls.length becomes 0. The chosen navi
	 * URL gets the app's parameters appended through URL.appendURLParam before it is opened.
	 */
	public void loadNaviUrl(int index) {
		LOG.I("ireader2", "loadNaviURL:" + index);
		if (index == NAVI_INDEX_NONE) {
			index = NAVI_INDEX_0;
		} else if (index >= URL.naviUrls.length) {
			index = NAVI_INDEX_0;
		}
		selectNavi(index);
		openUrl(URL.appendURLParam(URL.naviUrls[index]));

	}

	public boolean isGiftNavi() {
		return naviIndex==NAVI_INDEX_4;
	}

	/**
	 * Marks a tab as selected but loads a different URL in place of the tab's own page.
	 */
	public void openUrlAtNavi(String url, int index) {
		selectNavi(index);
		refreshTitleBar();
		loadUrl(url);
	}

	/**
	 * Does nothing before the icon exists. With hideRightIcon set, it ignores only requests to
	 * show the icon.
	 */
	public void setSearchIconVisibility(int visibility) {
		if (searchIcon == null) {
			return;
		}

		if (hideRightIcon) {
			if (visibility == View.VISIBLE) {
				return;
			}
		}

		searchIcon.setVisibility(visibility);
	}

	public OnlineCoverView getCover() {
		return coverView;
	}

	public OnlineCoverView getOnlineCoverView() {
		return coverView;
	}

	public boolean isShowRightIcon() {
		return showRightIcon;
	}

	public OnlineCoverViewContainer getCoverContainer() {
		return coverContainer;
	}

	@Override
	public void onPageStarted() {
		// Back handling is posted to the handler, so it runs after the controller's callback has
		// returned.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				handleBackPressOf(ActivityOnline.this);
			}
		});
	}

	@Override
	public void attachWebView(CustomWebView webView) {
		super.attachWebView(webView);
	}

	@Override
	public CustomWebView getCurrentWebView() {
		return currentWebView;
	}

	@Override
	public boolean isTopPageVisible() {
		return stopped;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
		APP.onlineStopped = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		getParent();
		// While paused, every key is swallowed and the menu key is always swallowed.
		boolean isPaused = paused;
		if (isPaused) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		if (!isPaused && keyCode == KeyEvent.KEYCODE_BACK) {
			// 正在显示进度框时，返回键只取消加载
			if (mHandler.hasMessages(3)) {
				mHandler.removeMessages(3);
				// Calling onPause directly ends the analytics page and sets paused, so paused is
				// reset right after. cancelProgressDialog then also runs any dialog callback.
				onPause();
				paused = false;
				cancelProgressDialog();
				return true;
			}
			// Back first stops a refresh in progress when the progress web view reports one.
			if (getProgressWebView() != null && getProgressWebView().stopLoadingIfRefreshing()) {
				return true;
			}
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onHandleMessage(Message msg) {
		switch (msg.what) {
		// Opens pendingUrl in ActivityReFee as request 4097, but only with a URL, a network and
		// the activity not stopped. When stopped it only clears the current account info.
		case 627:
			APP.hideProgressDialog();
			if (TextUtils.isEmpty(pendingUrl)) {
				return;
			}

			if (Device.getNetType() == -1) {
				return;
			}

			if (!this.isStoped()) {
			
				Activity context = getParent() != null ? getParent() : this;
				AccountInfo.getInstance().clearCurrent();
				Intent intent = new Intent(context, ActivityReFee.class);
				intent.putExtra("url", pendingUrl);
				startActivityForResult(intent, 4097);
				Util.overridePendingTransition(context, R.anim.slide_in_bottom_500, 0);
			} else {
				AccountInfo.getInstance().clearCurrent();
			}
			break;
		case 173:
			// msg.obj carries the URL and arg1 the tab index.
			openUrlAndSelectNavi(String.valueOf(msg.obj), msg.arg1);
			break;
		case 3005:
			try {
				if (msg.obj != null) {
					ResourceBatch batch = (ResourceBatch) msg.obj;
					PushManager.getInstance().handleResourceBatch(batch);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 635: {
			try {
				if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
					openUrl((String) msg.obj);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
			break;
		case 621:
			ConfigMgr.getInstance().init();
			APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
			break;
		case 622:
			openFeedback();
			break;
		case 112:
			hideProgressDialog();
			APP.showToast(APP.getString(com.torbedor.read.R.string.chapter_accept_fail));
			break;
		case 119:
			hideProgressDialog();
			APP.showToast(APP.getString(com.torbedor.read.R.string.pack_accept_fail));
			break;
		case 10004:
			handleWindowCallback((String)msg.obj);
			break;
		case 10003:
			showCommonWindow((String)msg.obj);
			break;
		// Message 3006 is re-sent as 3005 after 500 ms, and 3005 hands the ResourceBatch to
		// PushManager.
		case 3006:
			if(msg.obj != null){
				APP.sendMessageDelay(3005, msg.obj, 500);
			}
			break;
		default:
			super.onHandleMessage(msg);
			break;
		}
	}

	/**
	 * Runs the before_close script in the popup web view, with data as its raw argument when
	 * present, and then removes the popup. Afterwards, location takes precedence over callback in
	 * the main page. For example, {"callback":"f","data":"1"} loads "javascript:f(1)".
	 */
	private void handleWindowCallback(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String callback = obj.optString("callback", null);
			String data = obj.optString("data", "");
			String beforeClose = obj.optString("before_close", "");
			String location = obj.optString("location", "");
			if(!StringUtil.isEmpty(beforeClose) && !StringUtil.isEmpty(data)){
				windowWebView.loadUrl("javascript:" + beforeClose + "(" + data + ")");
			}else if(!StringUtil.isEmpty(beforeClose)){
				windowWebView.loadUrl("javascript:" + beforeClose + "()");
			}
			l8.WindowManager.getInstance().removeWindow(l8.WindowManager.TYPE_TWO, commonWindow);
			if (!StringUtil.isEmpty(location)) {//如果有返回链接，则跳到链接
				loader.loadUrl(location);
			}else if (!StringUtil.isEmpty(callback) && !StringUtil.isEmpty(data)) {//执行回调方法
				loader.loadUrl("javascript:" + callback + "(" + data + ")");
			} else if (!StringUtil.isEmpty(callback)) {
				loader.loadUrl("javascript:" + callback + "()");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void openFeedback() {
		openUrlAtNavi(URL.appendURLParam("https://abs.bookapp.example/web/u/p/feedback.php?key=1U10&random=1"), NAVI_INDEX_4);
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	public void hideNaviBar() {
		if (topTabScroll != null) {
			topTabScroll.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null until the cover exists.
	 */
	public ProgressWebView getProgressWebView() {
		return coverView == null ? null : coverView.getProgressWebView();
	}

	@Override
	public void showProgressDialog(String text, Consumer callback, Object param) {
		showProgressDialog(text);
		dialogCallback = callback;
		dialogParam = param;
	}

	@Override
	public void cancelProgressDialog() {
		hideProgressDialog();

		// The callback runs only on cancel, not on a plain hide.
		if (dialogCallback != null) {
			dialogCallback.accept(dialogParam);
		}
	}

	@Override
	public void setDialogListener(Consumer listener, Object param) {
		dialogCallback = listener;
		dialogParam = param;
	}

	@Override
	public void setDialogParam(Object param) {
		dialogParam = param;
	}

	public boolean isRightBookStore() {

		return rightBookStore;
	}

	/**
	 * Posted to the handler so the icon update runs there. Only states 0 and 8 update the
	 * controller's edit icons.
	 */
	public void onDownloadStatus(final AbsDownloadWebView view, final int operationType, final int state) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				if (state == 0 || state == 8) {
					loader.updateEditIcons(view, operationType, state);
				}
			}
		});
	}

	/**
	 * False without a controller; otherwise whether the controller has a page to go back to.
	 */
	public boolean isLoaderActive() {
		OnlineCoverController cl = loader;
		if (cl == null) {
			return false;
		}
		return cl.hasPreviousPage();
	}

	@Override
	public void finish() {
		// Clearing the shared window-manager listeners stops popup requests from reaching this
		// activity after it finishes; onResume registers them again.
		l8.WindowManager.getInstance().setDataListener(null);
		l8.WindowManager.getInstance().setSubmitListener(null);
		l8.WindowManager.getInstance().setOpenListener((JsonListener) null);
		super.finish();
		Util.overridePendingTransition(ActivityOnline.this, R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void finishNoAnim() {
		super.finishNoAnim();
	}

	/**
	 * A null web view restores fallbackWebView, so getCurrentWebView never returns null once
	 * onCreate has run.
	 */
	@Override
	public void onWebViewChanged(CustomWebView v) {
		if (v != null) {
			currentWebView = v;
		} else {
			currentWebView = fallbackWebView;
		}

		DownloadReceiver.getInstance().setWebView(currentWebView);
	}

	@Override
	public void onGestureEnableChanged(boolean enable) {
		this.setGuestureEnable(enable);
	}
	
	/**
	 * Loads first and selects the tab afterwards, which is the reverse of openUrlAtNavi.
	 */
	private void openUrlAndSelectNavi(String url, int index) {
		openUrl(url);
		selectNavi(index);
	}
    
	/**
	 * Unlike loadUrl, this does not update currentUrl, arm the history clear or notify the cover.
	 */
	public void loadUrlWithFlag(String url, boolean flag) {
		if (getCurrentWebView() != null) {
			refreshTitleBar();
			getCurrentWebView().resetLoadState();
			getCurrentWebView().loadUrl(url);
		}
	}
	
	@Override
	public void loadUrlInPage(String url, boolean flag) {
		loadUrlWithFlag(url, flag);
	}

	public boolean isLoaderActiveSafe() {
		OnlineCoverController cl = loader;
		if (cl == null) {
			return false;
		}
		return loader.hasPreviousPage();
	}
	
	public boolean isRightIconHidden() {
		return rightIconHidden;
	}

	public PopupRequestListener popupRequestListener = new PopupRequestListener() {

		@Override
		public void onRequest(String param, int type) {
			// Messages go to the handler of the activity owning the current web view, whose
			// context must be an ActivityBase. Both types first drop any queued show (10003), so a
			// later request replaces an earlier one still waiting.
			Handler handler = ((ActivityBase) getCurrentWebView().getContext()).getHandler();
			Message msg = handler.obtainMessage();
			switch (type) {
			case 1:// 通用提示窗口
				handler.removeMessages(10003);
				msg.obj = param;
				msg.what = 10003;
				handler.sendMessage(msg);
				break;
			case 2:
				handler.removeMessages(10003);
				msg.obj = param;
				msg.what = 10004;
				handler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * An empty url clears both refreshOnResume and needsReload; a non-empty one arms needsReload
	 * for the 4096 result path.
	 */
	public JsonListener jsonListener = new JsonListener(){

		@Override
		public void onJson(String json) {
			try {
				JSONObject obj = new JSONObject(json);
				setPendingUrl(ActivityOnline.this, obj.optString("url", ""));
				if (TextUtils.isEmpty(getPendingUrlOf(ActivityOnline.this))) {
					setRefreshFlagOf(ActivityOnline.this, false);
					setNeedReload(ActivityOnline.this, false);
					return;
				}
				setNeedReload(ActivityOnline.this, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * State 1 shows the window and sizes the mask from the popup web view's top. States 2 and 3
	 * tint or clear the mask. State 4 removes the window from its parent on the application
	 * handler.
	 */
	public AnimationListener animationListener = new AnimationListener() { 
		
		@Override
		public void onAnimation(int state) {
			if (commonWindow == null) {
				return;
			}
			switch (state) {
			case 1:
				commonWindow.setVisibility(View.VISIBLE);
				commonWindow.setMaskArea(getWindowWebViewOf(ActivityOnline.this).getTop());
				break;
			case 2:
				if (commonWindow.getIsShowMask()) {
					commonWindow.setBackgroundColor(getResources().getColor(R.color.search_harf_transparent_bg));
				}
				break;
			case 3:
				if (commonWindow != null && commonWindow.getIsShowMask()) {
					commonWindow.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				break;
			case 4:
				IreaderApplication.getInstance().getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						if (commonWindow != null) {
							ViewGroup viewGroup = (ViewGroup) commonWindow.getParent();
							if (null != viewGroup) {
								viewGroup.removeView(commonWindow);
							}
						}
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * onDismiss detaches the window view when it still has a parent; onShow only makes it visible.
	 */
	public WindowListener statusListener = new WindowListener() {
		
		@Override
		public void onShow() {
			if (commonWindow != null) {
				commonWindow.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onDismiss() {
			if (commonWindow != null) {
				ViewGroup viewGroup = (ViewGroup) commonWindow.getParent();
				if (null != viewGroup) {
					viewGroup.removeView(commonWindow);
				}
			}
		}
		
	};
}
