/*
 * Shows a book file passed as the "FilePath" extra in a WebView and drives reading around it.
 * onCreate builds the book and the WebView, and onResume starts parsing with mHandler. The parse
 * outcome comes back as messages 400 to 403 in onHandleMessage, which loads the saved page through
 * loadPage and only then creates the gesture detector and key listener. A tap in the centre cell
 * opens the options menu, and onMenuOpened turns that into a custom menu bar with brightness,
 * zoom, chapter-list and navigation windows. onPause and onResume also save and restore the screen
 * brightness and the system screen-off timeout. While resumed, a minute-tick receiver records
 * reading time.
 */
package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.book.BaseBook;
import app.book.ChmBook;
import com.torbedor.iReader.read.Book.BookMark;

import app.chm.ChmChapterItem;

import nc.BaseListAdapter;
import app.adapter.NoteCatalogController;
import app.adapter.OnItemActionListener;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivitySettingCHM;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.torbedor.iReader.ui.window.WindowZoom;
import com.torbedor.read.R;

import app.permission.PermissionDialogs;

import protecteyes.ProtectEyesDialog;

import com.torbedor.iReader.guide.GuideUI;

import java.util.ArrayList;

import app.view.callback.AliquotListener;
import app.view.callback.ViewBooleanListener;

import app.popup2.ReadMoreMenu;
import app.popup2.TouchZones;

import reader.model.TextMark;

import j8.Availability;

import com.torbedor.iReader.ui.window.IWindowMenu;

public class Activity_RalvoLia_HTML extends ActivityBase
		implements Availability {

	// -------------------------------------------------------------------------
	// Inner Classes
	// -------------------------------------------------------------------------

	/**
	 * A page url with its scroll position.
	 */
	public class PendingLoad {
		public String url;
		public float scrollX;
		public float scrollY;
	}

	/**
	 * Passed as the cancel listener of the opening progress dialog, so cancelling the dialog
	 * closes the reader, which also saves progress through finish.
	 */
	public class FinishConsumer implements APP.DialogCancelListener {
		@Override
		public void onCancel(Object value) {
			Activity_RalvoLia_HTML.this.finish();
		}
	}

	/**
	 * Adds no behaviour: every event is handed to GestureDetector unchanged.
	 */
	public class CustomGestureDetector extends GestureDetector {
		public CustomGestureDetector(Context context, OnGestureListener listener) {
			super(context, listener);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Applies the pending scroll position that loadPage leaves in the activity's scrollX and
	 * scrollY once a page has fully loaded.
	 */
	public class ProgressChromeClient extends WebChromeClient {

		public boolean pendingRestore = false;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress events below 100 are ignored, so the position is applied only after the
			// page reports a finished load.
			if (newProgress >= 100) {
				pendingRestore = false;
				restoreScroll();
			}
		}

		/**
		 * Both pending values are percentages of the page size and go to setScrollPercent. They
		 * are reset to 0 only when the content height is unchanged after scrolling, so a later
		 * 100% event can apply them again.
		 */
		private void restoreScroll() {
			float scrollX = Activity_RalvoLia_HTML.this.scrollX;
			float scrollY = Activity_RalvoLia_HTML.this.scrollY;
			int contentHeight = webView.getContentHeight();
			// A height of 0 means nothing has been laid out yet, so the pending position is left
			// untouched for a later call.
			if (contentHeight > 0) {
				webView.setScrollPercent(scrollX, scrollY);
				// Keep the pending position while the content is still growing
				if (contentHeight == webView.getContentHeight()) {
					Activity_RalvoLia_HTML.this.scrollX = 0;
					Activity_RalvoLia_HTML.this.scrollY = 0;
				}
			}
		}
	}

	/**
	 * Returns false for every key, so onKeyDown and onKeyUp always fall through to the base
	 * activity once this listener is installed.
	 */
	public class ConsumeKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			return false;
		}
	}

	/**
	 * Keeps link navigation inside this WebView and mirrors pinch-zoom changes into the view's
	 * zoom value.
	 */
	public class ReaderWebViewClient extends WebViewClient {

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
			// The scale factor is stored as a whole percentage, for example 1.5 becomes 150.
			webView.setZoom((int) (newScale * 100));
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A load that is still in progress is stopped before the tapped link starts, so the
			// two loads do not overlap.
			if (view.getProgress() < 100) {
				view.stopLoading();
			}
			view.loadUrl(url);
			// Returning true means the URL was handled here, because loadUrl has already been
			// called on the same view.
			return true;
		}
	}

	/**
	 * Turns a tap in the middle of the page into opening the reader menu.
	 */
	public class HitTestGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// The WebView is split into a nine-cell grid, and only the centre cell (Nine_Five)
			// reacts.
			TouchZones.Zone zone = TouchZones.getZone(TouchZones.LayoutType.Nine,
					webView.getWidth(),
					webView.getHeight(),
					(int) e.getX(), (int) e.getY());

			switch (zone) {
				case Nine_Five:
					WebView.HitTestResult result = webView.getHitTestResult();
					if (result == null) {
						break;
					}
					// Taps on links and images are left to the page
					switch (result.getType()) {
						case WebView.HitTestResult.ANCHOR_TYPE:
						case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
						case WebView.HitTestResult.SRC_ANCHOR_TYPE:
						case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
							break;
						default:
							openOptionsMenu();
							break;
					}
					break;
				default:
					break;
			}
			// Returning false leaves the down event unconsumed, so dispatchTouchEvent still passes
			// it on to the WebView for scrolling and link taps.
			return false;
		}
	}

	// -------------------------------------------------------------------------
	// Fields
	// -------------------------------------------------------------------------

	private static final short GUIDE_CHAPTER = 12;

	/**
	 * Request code used when opening the system write-settings screen. onActivityResult matches it
	 * to finish the screen-timeout write.
	 */
	private static final int REQUEST_WRITE_SETTINGS = 20;

	public BaseBook book;
	public BookView_Web webView;
	public View pageView;
	public LinearLayout contentLayout;
	public ConfigChanger configChanger;
	public BroadcastReceiver timeTickReceiver;
	public NoteCatalogController chapterList;
	public GuideUI popupOverlay;
	public SystemBarTintManager systemBarTint;
	public WebSettings webSettings;
	public GestureDetector gestureDetector;
	public View.OnKeyListener keyListener;
	public ReaderWebViewClient webViewClient;
	public ProgressChromeClient webChromeClient;
	public boolean fullscreen;
	public boolean resultSet;
	public Bundle savedState;
	public PendingLoad pendingLoad;
	/**
	 * scrollX and scrollY hold the pending scroll percentages set by loadPage.
	 * ProgressChromeClient applies them and sets them back to 0.
	 */
	public float scrollX;
	public float scrollY;
	/**
	 * Screen brightness in the 0 to 1 range, read from the system setting on each resume and used
	 * while auto brightness is enabled.
	 */
	public float brightness;
	/**
	 * The system screen-off timeout captured on resume, in milliseconds, which saveScreenTimeout
	 * writes back on pause.
	 */
	public int savedScreenTimeout;
	/**
	 * The timeout value, in milliseconds, that the next system write will use, whether it is the
	 * reader's custom value or the saved system value.
	 */
	public int screenTimeoutToRestore;
	/**
	 * True while screenTimeoutToRestore has not yet been written to the system setting. While it
	 * is true, onPause skips saveScreenTimeout and onResume skips loadScreenTimeout.
	 */
	public boolean timeoutOverridden = false;
	/**
	 * Mirrors the dialog's do-not-ask-again checkbox. On dismiss, a checked box turns the
	 * permission prompt off for good.
	 */
	public boolean grantPending = false;
	/**
	 * One-shot flag set after onActivityResult writes the custom timeout. loadScreenTimeout clears
	 * it after skipping one capture.
	 */
	private boolean keepSavedTimeout = false;

	// -------------------------------------------------------------------------
	// Lifecycle
	// -------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before super.onCreate and setContentView add content
		// to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_html);
		fullscreen = false;
		// The book is built only if it is not already set, using the path from the launching
		// intent.
		if (book == null) {
			String filePath = getIntent().getStringExtra("FilePath");
			if (filePath == null || "".equals(filePath)) {
				finish();
			}
			book = BaseBook.createBook(filePath);
		}
		// Goes through the overridden setRequestedOrientation, so the configured direction
		// replaces this landscape request when the config value is 0 or 1.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		if (book == null) {
			APP.showToast(R.string.tip_openbook_fail);
			finish();
		} else {
			configChanger = new ConfigChanger();
			initWebView();
			resultSet = false;
			setGuestureEnable(false);
			// Guide types 3 and 12 are checked in turn. Each call only dismisses an existing
			// overlay when its guide should not show.
			showGuide(3);
			showGuide(GUIDE_CHAPTER);
			// Resets the chapter-list window's shared static paging and bookmark position for this
			// book.
			WindowUIChapList.pageCurrent = 1;
			WindowUIChapList.gMarkLastIndex = 0;
			WindowUIChapList.gMarkLastOffset = 0;
		}
	}

	@Override
	public void finish() {
		// Progress is saved and the book released before the activity closes. This covers every
		// exit path, including the delayed finish calls from the menu and the back key.
		saveProgressAndResult();
		super.finish();
	}

	@Override
	public void onPause() {
		BEvent.umOnPageEnd("store_bookdetails_reading_html_page");
		BEvent.umOnPagePause(this);

		// Progress is stored as scroll percentages, the same units loadPage later receives back
		// through message 401.
		book.saveBookProgress(webView,
				webView.getScrollXPercent(),
				webView.getScrollYPercent());
		// Drops any queued 451 message so it does not run while the reader is paused.
		removeScreenTimeoutMessage();
		if (!timeoutOverridden) {
			saveScreenTimeout();
		}
		// Unregistered here because registerTimeTickReceiver creates and registers a new receiver
		// on every resume.
		unregisterTimeTickReceiver();
		super.onPause();
		ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), book.getBookItem(),false);
	}

	@Override
	public void onResume() {
		super.onResume();
		BEvent.umOnPageStart("store_bookdetails_reading_html_page");
		BEvent.umOnPageResume(this);

		// Sets the smallest font size the WebView will render to 16, on every resume.
		webSettings.setMinimumLogicalFontSize(16);

		// Auto-brightness mode uses the system value scaled from 0-255 to 0-1. It stays 0 if the
		// setting cannot be read, and applyBrightness then raises it to the 0.03 floor.
		brightness = readSystemBrightness() / 255f;

		// Parsing runs only while the book is not open. Its results arrive at onHandleMessage as
		// messages 400 to 403 through mHandler.
		if (!((ChmBook) book).isOpen()) {
			((ChmBook) book).startParsing(mHandler);
		}
		// Zoom support is reapplied from the config on each resume, because the settings screen
		// opened from the menu can change it.
		webSettings.setBuiltInZoomControls(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom);
		webSettings.setSupportZoom(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom);
		// Skipped while a previous timeout write is still waiting for permission, so a custom
		// value is not captured as the system value.
		if (!timeoutOverridden) {
			loadScreenTimeout();
		}
		applyBrightness();
		applySystemBar();
		registerTimeTickReceiver();
		hideDetailsOfMenuBar();
		ExperienceOpenBookManager.getInstance().openBook(book.getBookItem());
		hideSystemBarIfIdle();
		BEvent.gaSendScreen("Activity_RalvoLia_HTML");
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// A direction of 0 forces portrait and 1 forces landscape. Any other value keeps the
		// orientation the caller asked for.
		switch (ConfigMgr.getInstance().getReadConfig().mScreenDirection) {
			case 0:
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case 1:
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	public void onHandleMessage(Message msg) {
		switch (msg.what) {
			// 400 means parsing has started: a progress dialog is shown, and cancelling it
			// finishes the activity.
			case 400:
				showProgressDialog(getResources().getString(R.string.opening_tip), new FinishConsumer(), null);
				hideSystemBarIfIdle();
				break;
			case 401:
				hideProgressDialog();
				TextMark result = (TextMark) msg.obj;
				if (result != null) {
					// 阅读进度直接定位到textSegment
					loadPage(result.text, result.x, result.y,
							book.getBookItem().mReadZoom);
				}
				// The gesture detector and key listener are created only after parsing succeeds.
				// Until then, dispatchTouchEvent and the key handlers skip them.
				initGestureDetector();
				initKeyListener();
				break;
			// 402 and 403 are failures: the dialog is closed, a matching toast is shown, and the
			// reader exits.
			case 402:
				hideProgressDialog();
				APP.showToast(R.string.tip_openbook_fail);
				finish();
				break;
			case 403:
				hideProgressDialog();
				APP.showToast(R.string.tip_openbook_fail_nosupport);
				finish();
				break;
			case 451:
				// Removes any further queued 451 messages, so only one is handled at a time.
				mHandler.removeMessages(451);
				long timer = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
				if (timer != 0) {
				}
				break;
		}
	}

	// -------------------------------------------------------------------------
	// Methods
	// -------------------------------------------------------------------------

	private boolean addCurrentBookmark() {
		String theUrl;
		String title;
		ChmBook chmBook = (ChmBook) book;
		// The bookmark title is the page title when it is non-empty, otherwise the name of the
		// chapter under the WebView, or "" when there is none.
		theUrl = webView.getTitle();
		if (theUrl == null || theUrl.equals("")) {
			ChapterItem chapter = chmBook.getChapterItem(webView);
			title = chapter == null ? "" : chapter.mName;
		} else {
			title = theUrl;
		}
		// The result decides which toast menu action 3 shows, so true is reported as a successful
		// add.
		return chmBook.canOpenChapter(webView, title);
	}

	/**
	 * Clears the fullscreen field and the force-not-fullscreen flag that the menu set while it was
	 * open.
	 */
	private void exitFullscreen() {
		fullscreen = false;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/**
	 * The navigation bar is closed only when neither the menu bar (window id 900000000) nor a
	 * brightness or zoom window (id 900000001) is showing.
	 */
	public void hideSystemBarIfIdle() {
		if (!mControl.isShowing(900000001)
				&& !mControl.isShowing(900000000)) {
			SystemBarUtil.closeNavigationBar(this);
		}
	}

	private void applySystemBar() {
		// Window flags are left alone while a menu is open, because the menu sets its own flags
		// and restores them on close.
		if (mControl.hasShowMenu()) {
			return;
		}
		// With the system bar turned off in the config, the window goes fullscreen. The tint
		// manager is kept so the menu bar's onClosed can turn it off again.
		if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			systemBarTint = SystemBarUtil.getSystemBar(this);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			SystemBarUtil.setSystemBarNoFull(this);
		}
	}

	private void hideDetailsOfMenuBar() {
		AbsWindow menuBar = mControl.getMenuWindows();
		if (menuBar instanceof WindowMenu_Bar) {
			((WindowMenu_Bar) menuBar).hideOrderItem();
		}
	}

	private void initKeyListener() {
		keyListener = new ConsumeKeyListener();
	}

	/**
	 * Looks up the BookView_Web and attaches the two clients, so page loads report progress to
	 * ProgressChromeClient and links stay inside the view.
	 */
	private void initWebView() {
		webView = (BookView_Web) findViewById(R.id.bookview);
		webView.setLongClickable(true);

		webViewClient = new ReaderWebViewClient();
		webChromeClient = new ProgressChromeClient();

		webSettings = webView.getSettings();
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadsImagesAutomatically(true);
		// JavaScript stays on, but all file access from pages, including file-URL access, is
		// turned off.
		webSettings.setAllowFileAccess(false);
		webSettings.setGeolocationEnabled(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// Clears the cache including disk files, which matches LOAD_NO_CACHE so pages are always
		// read fresh.
		webView.clearCache(true);
		webView.setHapticFeedbackEnabled(false);
	}

	private int readSystemBrightness() {
		ContentResolver resolver = getContentResolver();
		// Starts at 0 so any error reading the setting gives 0. The setting's range is 0 to 255.
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brightness;
	}

	private void dismissPopupOverlay() {
		if (popupOverlay != null) {
			popupOverlay.dismiss();
			popupOverlay = null;
		}
	}

	/**
	 * Captures the system timeout, then applies the reader's custom light-up time when it is
	 * non-zero.
	 */
	private void loadScreenTimeout() {
		mHandler.removeMessages(451);
		int rest = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
		try {
			// The current system timeout is captured first, so saveScreenTimeout can put it back
			// when the reader pauses, unless onActivityResult has just written the custom value.
			if (!keepSavedTimeout) {
				savedScreenTimeout = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Cleared on every call, so the skip in the capture above happens only once after a
		// granted write.
		keepSavedTimeout = false;
		int custom = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime;
		// Minutes converted to milliseconds, for example 5 gives 300000.
		int value = custom * 1000 * 60;
		if (value != 0) {
			// Values below 15 seconds are raised to 15000, for example a negative setting of -1
			// gives -60000, which becomes 15000. A value of 0 leaves the system timeout alone.
			screenTimeoutToRestore = value > 1000 * 15 ? value : 1000 * 15;
			timeoutOverridden = true;
			applyScreenTimeout(false);
		}

	}

	/**
	 * Called by finish. It saves progress, releases the book and sets result code 4 when no result
	 * has been set yet.
	 */
	private void saveProgressAndResult() {
		if (book != null) {
			book.saveBookProgress(webView,
					webView.getScrollXPercent(),
					webView.getScrollYPercent());
			book.onRelease();
		}
		if (!resultSet) {
			setResult(4);
			resultSet = false;
		}
	}

	private void unregisterTimeTickReceiver() {
		// Unregistering a receiver that is not registered throws, so the exception is caught here.
		try {
			unregisterReceiver(timeTickReceiver);
			timeTickReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerTimeTickReceiver() {
		// ACTION_TIME_TICK arrives once a minute, so each tick adds one unit of reading record for
		// the open book.
		timeTickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_TIME_TICK.equals(intent.getAction()) && null != book) {
					BookItem bookItem = book.getBookItem();
					if (null != bookItem) {
						TaskMgr.getInstance().addReadRecord(bookItem.mName,
								bookItem.mFile,
								bookItem.mBookID, 1);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(timeTickReceiver, filter);
	}

	/**
	 * Applies the system-derived brightness and writes the 0.03 floor back into the field itself,
	 * so later reads see the raised value.
	 */
	private void clampBrightness() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (brightness < 0.03f) {
			brightness = 0.03f;
		}
		lp.screenBrightness = brightness;
		window.setAttributes(lp);
	}

	private void applyBrightness() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Uses the system value when auto brightness is on, otherwise the configured value. Either
		// is raised to at least 0.03, for example a system level of 5 gives 5/255 ≈ 0.0196, which
		// becomes 0.03.
		float bright = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness ? brightness
				: ConfigMgr.getInstance().getReadConfig().mBrightness;
		if (bright < 0.03f) {
			bright = 0.03f;
		}
		lp.screenBrightness = bright;
		window.setAttributes(lp);
	}

	// Restores the system screen timeout, at least 15 seconds
	private void saveScreenTimeout() {
		int screenOffTimeout = savedScreenTimeout;
		// A saved value of -1 is written back as it is, without the 15-second floor, for example
		// 10000 becomes 15000 but -1 stays -1.
		if (screenOffTimeout != -1) {
			if (screenOffTimeout > 1000 * 15) {
				savedScreenTimeout = screenOffTimeout;
			} else {
				savedScreenTimeout = 1000 * 15;
			}
		}
		screenTimeoutToRestore = savedScreenTimeout;
		timeoutOverridden = true;
		applyScreenTimeout(true);
	}

	private void removeScreenTimeoutMessage() {
		mHandler.removeMessages(451);
	}

	/**
	 * Writes screenTimeoutToRestore to the system setting when allowed. When called from a pause,
	 * a missing permission fails silently instead of prompting.
	 */
	private void applyScreenTimeout(boolean onPause) {
		boolean granted = false;
		// Before Android 6.0 (M), the write-settings permission is granted at install, so no
		// runtime check is done.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			granted = Settings.System.canWrite(this);
		} else {
			granted = true;
		}

		if (granted) {
			try {
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT,
						screenTimeoutToRestore);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A completed write clears the pending state, so the next pause and resume save and
			// load the timeout again.
			timeoutOverridden = false;
		} else {
			if (onPause) {
				return;
			}
			// The prompt is skipped for good once the user checked do-not-ask-again, which leaves
			// timeoutOverridden true.
			boolean needDialog = SPHelper.getInstance().getBoolean("show_grant_system_write", true);
			if (!needDialog) {
				return;
			}
			// Reset before showing the dialog, so only a checkbox ticked in this dialog turns the
			// prompt off.
			grantPending = false;
			PermissionDialogs.showCheckboxDialog(this,
					R.string.setting_write_tip,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								try {
									Intent intent = new Intent(
											Settings.ACTION_MANAGE_WRITE_SETTINGS,
											Uri.parse("package:"
													+ getPackageName()));
									// Opens this app's page in the system write-settings screen.
									// The outcome arrives in onActivityResult under
									// REQUEST_WRITE_SETTINGS.
									startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// Declining clears the pending state, so the next resume asks
								// again.
								timeoutOverridden = false;
							}
						}
					}, new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							grantPending = isChecked;
						}
					}, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Read when the dialog is dismissed, whichever button closed it.
							if (grantPending) {
								SPHelper.getInstance().setBoolean(
										"show_grant_system_write", false);
							}
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_WRITE_SETTINGS: {
				// On return from the settings screen, a granted permission writes the pending
				// timeout at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& Settings.System.canWrite(this)) {
					try {
						Settings.System.putInt(getContentResolver(),
								Settings.System.SCREEN_OFF_TIMEOUT,
								screenTimeoutToRestore);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timeoutOverridden = false;
					// onActivityResult runs before the following onResume. This flag stops that
					// resume from capturing the custom value just written as the system value.
					keepSavedTimeout = true;
				} else {
					APP.showToast(R.string.setting_write_no_grant);
					// Without permission the write stays pending, so the next onPause and onResume
					// skip their timeout handling.
					timeoutOverridden = true;
				}
				break;
			}
		}
	}

	/**
	 * Maps guide type 3 to flag 1001 and type 12 to flag 1002. Any other value does nothing.
	 */
	private void showGuide(int val) {
		switch (val) {
			case 3:
				showGuideIfNeeded(val, 1001);
				break;
			case GUIDE_CHAPTER:
				showGuideIfNeeded(val, 1002);
		}
	}

	private void showGuideIfNeeded(int guideType, int flag) {
		// Only dismisses an existing overlay when the guide should not show. Nothing here creates
		// one.
		if (!GuideUtil.shouldShowGuide(guideType, flag)) {
			dismissPopupOverlay();
		}
	}

	/**
	 * Works as a toggle. A showing guide overlay is closed first, an open menu is closed next, and
	 * only otherwise is a new menu bar built and shown.
	 */
	private void showReadMenu() {
		LOG.I("LOG", "-------onMenuOpened---------");
		// The first press only dismisses a visible overlay. An overlay that was already hidden is
		// dismissed and the menu still opens.
		if (popupOverlay != null) {
			boolean dismissed = popupOverlay.isShowing();
			popupOverlay.dismiss();
			if (dismissed) {
				return;
			}
		}
		if (mControl.canCloseMenu()) {
			mControl.dissmiss(900000000);
			return;
		}
		if (!mControl.canOpenMenu()) {
			return;
		}
		// A new bar is built on each opening, and its listeners capture it to update its
		// eye-protection icon.
		final WindowMenu_Bar menuBar = new WindowMenu_Bar(this);
		// barShowing follows whether the book reports a valid position for the current page.
		menuBar.barShowing = ((ChmBook) book).isPositionValid(webView);
		menuBar.isImmersive = DeviceInfor.isCanImmersive(getApplicationContext())
				&& ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
		// Forces the status bar visible while the menu is up when the config hides it. The bar's
		// onClosed undoes this.
		if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		menuBar.setMenus(IMenu.initReadHTMLMenu(this.getApplicationContext()));
		menuBar.setListenerMenuBar(new ListenerMenuBar() {
			@Override
			public void onMenuBar(int menuState, int menuId, int x, int y) {
				switch (menuId) {
					case 4:
						// Places the more-menu popup, 196dp wide, inside the screen. For example,
						// with a width of 1080, readX = 588 at 3x density and x = 600, 1080 - 1188
						// < 0, so x becomes 1080 - 588 - 12 = 480.
						int readX = Util.dipToPixel(APP.getAppContext(), 196);
						int height = Util.dipToPixel(APP.getAppContext(), 4);
						int screenWidth = webView.getMeasuredWidth();
						// Keep the popup inside the screen
						if (screenWidth - (x + readX) < 0) {
							x = screenWidth - readX - Util.dipToPixel(APP.getAppContext(), 4);
						}
						ReadMoreMenu menuPop = new ReadMoreMenu(book);
						menuPop.show(Activity_RalvoLia_HTML.this, mControl, this, true, x, height, readX);
						break;
					case 1:
						mControl.dissmiss(menuState);
						// finish runs 200 ms after the bar is dismissed.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 200);
						break;
					case 3:
						// A bookmark is added only when the current position is not already valid.
						// The && skips addCurrentBookmark otherwise, and a fail toast is shown.
						int toast = !((ChmBook) book).isPositionValid(webView) && addCurrentBookmark()
								? R.string.toast_read_add_mark_success
								: R.string.toast_read_add_mark_fail;
						APP.showToast(getResources().getString(toast));
						TaskMgr.getInstance().addFeatureTask(7);
						SystemBarUtil.closeNavigationBar(Activity_RalvoLia_HTML.this);
						break;
					case 5:
						// Flips eye protection, then picks the icon from the flipped config value.
						ProtectEyesDialog.applyProtectEyes(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
						if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
							menuBar.setEyeProctectBg(R.drawable.icon_item_eye_mode_f);
						} else {
							menuBar.setEyeProctectBg(R.drawable.icon_item_eye_mode);
						}
						break;
					case 20:
						// Deleting is attempted only when a position is valid. Otherwise the error
						// toast is shown directly.
						if (((ChmBook) book).isPositionValid(webView)) {
							boolean success = ((ChmBook) book).deleteBookmark(webView);
							if (success) {
								APP.showToast(getResources().getString(R.string.booklist_delete_success));
							} else {
								APP.showToast(getResources().getString(R.string.booklist_delete_error));
							}
						} else {
							APP.showToast(getResources().getString(R.string.booklist_delete_error));
						}
						break;
					case 17:
						SystemBarUtil.closeNavigationBar(Activity_RalvoLia_HTML.this);
						break;
					case 7:
						mControl.dissmiss(menuState);
						ProtectEyesDialog.show(Activity_RalvoLia_HTML.this, new ProtectEyesDialog.ProtectEyesListener() {
							@Override
							public void onChanged(boolean result) {
							}
						});
						break;
					default:
						break;
				}
			}
		});

		// Handles the menu bar's item buttons by MenuItem id. Unknown ids and null items do
		// nothing.
		menuBar.setIWindowMenu(new IWindowMenu() {
			@Override
			public void onClickItem(MenuItem item, View view) {
				if (item == null) {
					return;
				}
				switch (item.mId) {
					case 3:
						showBrightnessWindow();
						break;
					case 5:
						// Marks the chapter list as open and keeps the status bar visible while it
						// shows.
						fullscreen = true;
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						showChapterList();
						break;
					case 7:
						// The settings screen starts 300 ms later with a slide transition.
						// onResume rereads its zoom settings afterwards.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(Activity_RalvoLia_HTML.this,
										ActivitySettingCHM.class);
								startActivity(intent);
								Util.overridePendingTransition(Activity_RalvoLia_HTML.this, R.anim.push_left_in, R.anim.push_left_out);
							}
						}, 300);
						break;
					case 9:
						toggleOrientation(view);
						break;
					case 10: {
						ChmBook chmBook = (ChmBook) book;
						// Loads the book's home page at the top without changing zoom. The -1 zoom
						// is skipped by loadPage.
						loadPage(chmBook.decodeText(chmBook.getHomePath()), 0, 0, -1);
						break;
					}
					case 11:
						// Keeps the current scale across going back, as a percentage, for example
						// a scale of 1.25 gives 125.
						webView.setInitialScale((int) (webView.getScale() * 100.0F));
						webView.goBack();
						break;
					case 12:
						loadNextChapter();
						break;
					case 13:
						showZoomWindow();
						break;
					default:
						break;
				}
			}

			@Override
			public void onItemLongClick(MenuItem item, View view) {
			}
		});

		// Runs when the menu bar closes, to undo the fullscreen changes it made.
		menuBar.setListenerWindowStatus(new ListenerWindowStatus() {
			@Override
			public void onOpened(int type) {
			}

			@Override
			public void onClosed(int type) {
				// Restores fullscreen when the config hides the system bar, using the tint manager
				// saved in applySystemBar.
				if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
					SystemBarUtil.setSystemBarEnabled(systemBarTint, false);
					exitFullscreen();
				}
				// The navigation bar stays open when a brightness or zoom window (900000001)
				// replaced the menu.
				if (!mControl.isShowing(900000001)) {
					SystemBarUtil.closeNavigationBar(Activity_RalvoLia_HTML.this);
				}
			}
		});

		SystemBarUtil.openNavigationBar(this);
		// In immersive mode the show waits 100 ms after the navigation bar opens. Otherwise it
		// posts at once. The open and close checks are repeated because state can change before it
		// runs.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mControl.canCloseMenu()) {
					mControl.dissmiss(900000000);
					return;
				}
				if (!mControl.canOpenMenu()) {
					return;
				}
				mControl.show(900000000, menuBar);
				menuBar.setNightViewShow(false);
				menuBar.hideOrderItem();
				menuBar.resetNightState();
			}

		}, DeviceInfor.isCanImmersive(getApplicationContext())
				&& ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive ? 100
				: 0);
	}

	/**
	 * Opens the brightness window and keeps the window brightness, the config and the night theme
	 * in step with it.
	 */
	private void showBrightnessWindow() {
		WindowReadBright bright = new WindowReadBright(getApplicationContext());
		bright.isImmersive = DeviceInfor.isCanImmersive(getApplicationContext())
				&& ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
		bright.setListenerWindowStatus(new ListenerWindowStatus() {
			@Override
			public void onClosed(int type) {
				SystemBarUtil.closeNavigationBar(Activity_RalvoLia_HTML.this);
			}

			@Override
			public void onOpened(int type) {
			}
		});
		// The third argument is the configured brightness as a percentage, for example 0.45 gives
		// 45.
		bright.setBrightParams(100, 10, (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100.0F), 1,
				ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
		// A theme whose name starts with this prefix is treated as night mode. When night mode is
		// off, the day reading style is refreshed from the theme.
		boolean isNight = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
		ConfigMgr.getInstance().getGeneralConfig().changeNight(isNight);
		if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			ConfigMgr.getInstance().getGeneralConfig()
					.changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
		}
		bright.setListenerBright(new ListenerBright() {
			public boolean brightChanged = false;

			@Override
			public void onChangeBright(float value) {
				// The first slider move on this window clears the "first_get_bright" preference
				// once.
				if (!brightChanged) {
					brightChanged = true;
					SPHelper.getInstance().setBoolean("first_get_bright", false);
				}
				configChanger.brightnessTo(value / 100.0F);
				// Moving the slider turns auto brightness off, since it is on here and gets set to
				// its negation. applyBrightness then uses the manual value, slider 0 to 100 mapped
				// to 0 to 1.
				if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
					configChanger.enableAutoBrightness(!ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
				}
				applyBrightness();
			}

			@Override
			public void onSwitchSys(boolean enabled) {
				// With auto on, the system-derived value is applied. With it off, the configured
				// value is applied.
				configChanger.enableAutoBrightness(enabled);
				if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
					clampBrightness();
				} else {
					applyBrightness();
				}
			}

			@Override
			public void onSwitchNight(boolean enabled) {
			}
		});
		mControl.show(900000001, bright);
	}

	/**
	 * Opens the zoom window. Step buttons zoom the WebView, and the toggle turns two-finger zoom
	 * on or off.
	 */
	private void showZoomWindow() {
		WindowZoom zoom = new WindowZoom(getApplicationContext());
		zoom.isImmersive = DeviceInfor.isCanImmersive(getApplicationContext())
				&& ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
		zoom.setListenerWindowStatus(new ListenerWindowStatus() {
			@Override
			public void onClosed(int type) {
				SystemBarUtil.closeNavigationBar(Activity_RalvoLia_HTML.this);
			}

			@Override
			public void onOpened(int type) {
			}
		});
		zoom.setListenerAliquot(new AliquotListener() {
			@Override
			public void onAliquot(View view, Aliquot aliquot) {
				int value = aliquot.mAliquotValue;
				// Only -1 and 1 act: -1 zooms out and 1 zooms in. Any other value is ignored.
				if (value == -1) {
					webView.zoomOut();
				} else if (value == 1) {
					webView.zoomIn();
				}
			}
		});
		zoom.setListenerCheck(new ViewBooleanListener() {
			@Override
			public void onToggle(View view, boolean checked) {
				configChanger.enableChmZoom(checked);
				if (checked) {
					Util.setContentDesc(view, "zoom_two_finger_disable/on");
				} else {
					Util.setContentDesc(view, "zoom_two_finger_disable/off");
				}
				// The settings are reread from the config right after the toggle writes it, so the
				// WebView matches the saved value.
				webSettings.setBuiltInZoomControls(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom);
				webSettings.setSupportZoom(ConfigMgr.getInstance().getReadConfig().mEnableChmZoom);
			}
		});
		mControl.show(900000001, zoom);
	}

	/**
	 * Shows the catalog and bookmarks for the current chapter. It also expands and collapses
	 * directory rows in the list adapter itself.
	 */
	private void showChapterList() {
		// The controller is reused while the list is open. onClosed sets it to null, so the next
		// call builds a new one.
		if (chapterList == null) {
			chapterList = new NoteCatalogController(this, false);
		}
		chapterList.setWindowStatusListener(new ListenerWindowStatus() {
			@Override
			public void onClosed(int type) {
				// Collapse every expanded chapter
				ArrayList<ChapterItem> chapters = book.getChapterItems(true);
				int count = chapters == null ? 0 : chapters.size();
				for (int i = 0; i < count; i++) {
					ChmChapterItem node = (ChmChapterItem) chapters.get(i);
					if (node.isExpanded()) {
						node.setExpanded(false);
					}
				}
				// Every chapter is collapsed before the controller is dropped, so the next list
				// starts fully collapsed.
				chapterList = null;
			}

			@Override
			public void onOpened(int type) {
			}
		});
		chapterList.setListener(new OnItemActionListener() {
			@Override
			public void onItemSelected(Object item, Object source, int position) {
				ChmBook chmBook = (ChmBook) book;
				BaseListAdapter adapter = (BaseListAdapter) source;
				if (item instanceof ChmChapterItem) {
					ChmChapterItem node = (ChmChapterItem) item;
					// A leaf chapter opens at the top of its page with the zoom unchanged.
					if (!node.isDirectory()) {
						loadPage(chmBook.decodeText(node.getEntryPath()), 0, 0, -1);
						return;
					}
					if (node.isDirectory()) {
						// Expand or collapse the chapter's direct children
						int childLevel = node.getLevel() + 1;
						if (node.isExpanded()) {
							ArrayList<ChapterItem> removed = new ArrayList<>();
							// Collapsing removes every following row until the next row at the
							// same or a higher level, which includes deeper expanded rows.
							for (int i = position + 1; i < adapter.getCount(); i++) {
								ChmChapterItem child = (ChmChapterItem) adapter.getItem(i);
								if (child.getLevel() <= node.getLevel()) {
									break;
								}
								removed.add(child);
							}
							// For example, for an expanded row at position 2 with level 0 followed
							// by rows at levels 1, 2, 1, 0, rows 3 to 5 are removed and the scan
							// stops at the level 0 row.
							adapter.getItems().removeAll(removed);
						} else {
							// Expanding scans the full chapter list, not the adapter, starting
							// right after this node.
							int i = book.getChapterItems(true).indexOf(node) + 1;
							int inserted = 0;
							for (; i < book.getChapterItems(true).size(); i++) {
								ChmChapterItem child = (ChmChapterItem) book.getChapterItems(true).get(i);
								int level = child.getLevel();
								// Only direct children are inserted, each collapsed. Deeper rows
								// are skipped, and the scan stops at the next row on the node's
								// own level.
								if (level == childLevel) {
									inserted++;
									child.setExpanded(false);
									// inserted counts from 1, so children go to position + 1,
									// position + 2 and so on, right below the node in chapter
									// order.
									adapter.getItems().add(inserted + position, child);
								} else if (level == node.getLevel()) {
									break;
								}
							}
						}
						// The expanded flag is flipped after the rows change. The notify call then
						// redraws the list.
						node.setExpanded(!node.isExpanded());
						adapter.notifyDataSetChanged();
					}
				} else if (item instanceof BookMark) {
					BookMark mark = (BookMark) item;
					// A bookmark opens the page stored in its position text, at the top.
					loadPage(chmBook.decodeText(mark.mPositon), 0, 0, -1);
				}
			}

			@Override
			public void onItemChanged(Object item, Object source, int position) {
				if (item instanceof BookMark) {
					chapterList.showBookmarkMenu(Activity_RalvoLia_HTML.this, item);
				}
			}
		});
		// The current chapter is passed so the catalog can mark where the reader is.
		ChmChapterItem current = (ChmChapterItem) ((ChmBook) book).getChapterItem(webView);
		chapterList.showCatalogSimple(mControl, book, current, webView.getWidth(), webView.getHeight(), false);
	}

	/**
	 * Opens the chapter after the one under the WebView, at the top with the zoom unchanged.
	 */
	private void loadNextChapter() {
		ChmBook chmBook = (ChmBook) book;
		ChapterItem currentChapter = chmBook.getChapterItem(webView);
		ArrayList<ChapterItem> dataSource = book.getChapterItems(true);
		if (dataSource == null) {
			return;
		}

		int count = dataSource.size();
		// indexOf returns -1 when the current chapter is not in the list, which gives 0, so the
		// first chapter is loaded.
		int nextIndex = dataSource.indexOf(currentChapter) + 1;
		// Past the last chapter nothing loads, for example with 5 chapters and the current one at
		// index 4, 5 >= 5 returns early.
		if (nextIndex >= count) {
			nextIndex = -1;
		}
		if (nextIndex < 0) {
			return;
		}
		String path = ((ChmChapterItem) dataSource.get(nextIndex)).getEntryPath();
		path = chmBook.decodeText(path);
		loadPage(path, 0, 0, -1);
	}

	/**
	 * Every page load goes through here, so a pending scroll position, zoom and charset are set
	 * before the URL is requested.
	 */
	private void loadPage(String path, float scrollX, float scrollY, int zoom) {
		// The scroll values are percentages, applied by ProgressChromeClient once the load reaches
		// 100. Passing 0, 0 opens the page at the top.
		this.scrollX = scrollX;
		this.scrollY = scrollY;
		BookItem bi = book.getBookItem();
		// Zero or negative zoom values, such as the -1 callers pass, keep the current zoom.
		if (zoom > 0) {
			webView.setZoom(zoom);
		}
		// The book's charset, when it has one, becomes the default text encoding before the URL
		// loads.
		if (bi.mCharset != null) {
			webSettings.setDefaultTextEncodingName(bi.mCharset);
		}
		webView.loadUrl(path);
	}

	/**
	 * Called only after parsing succeeds, through message 401.
	 */
	private void initGestureDetector() {
		gestureDetector = new CustomGestureDetector(
				Activity_RalvoLia_HTML.this,
				new HitTestGestureListener());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// In immersive mode, Back while the menu bar shows closes the menu and finishes 100 ms
		// later, without going through mControl.
		if (mControl.isShowing(900000000)
				&& DeviceInfor.isCanImmersive(getApplicationContext())
				&& ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				mControl.dissmiss(900000000);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}

				}, 100);
				return true;
			}
		}
		// Otherwise the window controller gets every key first. Only keys it does not use reach
		// the activity.
		if (mControl.dispathKey(event)) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// keyListener is null until parsing succeeds.
		if (keyListener != null && keyListener.onKey(null, keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the guide overlay shows, Back only dismisses it and the volume keys are swallowed.
		if (popupOverlay != null && popupOverlay.isShowing()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				popupOverlay.dismiss();
				return true;
			} else if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) || ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))) {
				return true;
			}
		}
		if (keyListener != null && keyListener.onKey(null, keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showReadMenu();
		// Returning false keeps the system menu hidden. The custom menu bar from showReadMenu is
		// shown instead.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch while the guide overlay shows only dismisses it, and the event goes no further.
		if (popupOverlay != null && popupOverlay.isShowing()) {
			popupOverlay.dismiss();
			return true;
		}
		// The detector is null until parsing succeeds. Its onDown never consumes events, so they
		// still reach the WebView.
		if (gestureDetector != null) {
			boolean consumed = gestureDetector.onTouchEvent(ev);
			if (consumed) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean isCanInitStatusBar() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single item so the options menu has content. Opening it is routed to showReadMenu
		// through onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean isAvailable() {
		// Reports the same position check that the menu uses for bookmarks.
		return ((ChmBook) book).isPositionValid(webView);
	}

	private void toggleOrientation(View v) {
		// The current requested orientation is handed to the config changer before the content
		// description is updated for the button.
		configChanger.screenDirectionTo(getRequestedOrientation());
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			Util.setContentDesc(v, "brightness_button");
		} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			Util.setContentDesc(v, "ver_screen_button");
		}
		// The override replaces this landscape request with the configured direction when that
		// value is 0 or 1.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	private void onMenuStatus(int status) {
	}

}
