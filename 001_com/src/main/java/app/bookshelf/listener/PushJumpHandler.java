/*
 * Routes push notifications, launcher-badge taps, deep-link intents, clipboard jump commands and
 * shared files to the matching screen, plugin, download or report in the reader app.
 * handleIntentJump is the main entry: it sorts an incoming intent by its extras, action and URI
 * prefix. It hands push-style bundles to handlePushBundle, which reads a numeric "action" and a
 * JSON "data" string and dispatches on them. Shelf-action payloads go through
 * parsePushStartShelfInfo, then handleStartShelfAction and downloadPushBooks. Launch reports go
 * through reportLaunchEvent, which keeps them in the static pendingLaunchParams while no user name
 * is known. The handler also writes shared flags such as SchemeUtil.goBackTabIndex and
 * GlobalFieldRely.isOpenFragmentFromMainTab.
 */
package app.bookshelf.listener;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import w8.CartoonBookUtil;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.BackCallable;
import com.torbedor.iReader.module.proxy.BookStoreProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannel;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.ActivityRalvoLiaNotebook;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.thirdplatform.push.LauncherBadge;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.thirdplatform.push.PushStartShelfInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.utils.SafeCheck;

import app.autodownload.AutoDownloadManager;
import app.bookshelf.BookOpener;
import app.bookshelf.SchemeUtil;
import app.bookshelf.TabIndexResolver;
import app.idea2.BookUpdatePushDao;
import catalog.BookCatalogItem;
import clipboard.ClipboardJumpConfig;
import free.ColdReadManager;
import app.reader.launch.BookLauncher;
import app.navigation.CloudLauncher;
import app.reader.launch.WeixinHelper;
import app.misc.BookInfo2;
import app.misc.PushHelper;
import app.navigation.PageRouter;
import app.stat.EventTracker;
import app.stat.SensorsAnalytics;
import app.stats.upload.TrackingHelper;
import app.shelf.update.BookshelfUpgradeManager;
import app.util5.PackageUtil;
import app.util2.StringUtil;
import wps.WpsLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use it without an instance; apart from the constants,
 * isPushJumping and pendingLaunchParams are the only mutable state it declares.
 */
public class PushJumpHandler {

	/**
	 * Action codes compared with the integer parsed from the bundle's "action" string;
	 * dispatchSplashWelcome handles all eight, while handlePushBundle handles 1 and 2 plus the
	 * literal codes 3, 8, 20 and 21.
	 */
	public static final int ACTION_OPEN_URL = 1;
	public static final int ACTION_OPEN_ONLINE = 2;
	public static final int ACTION_START_PLUGIN = 100;
	public static final int ACTION_OPEN_TAB = 101;
	public static final int ACTION_OPEN_DOWNLOAD = 102;
	public static final int ACTION_SCAN_CODE = 103;
	public static final int ACTION_OPEN_BOOK_LIST = 104;
	public static final int ACTION_OPEN_LINK = 105;
	/**
	 * When this bundle flag is false, handlePushBundle skips its own launch report;
	 * handleIntentJump sets it for badge taps without a URI because it has already reported
	 * "reddot" itself.
	 */
	public static final String KEY_NEED_REPORT_LAUNCH = "needReportLaunch";
	/**
	 * Set to true when a type-6 update push opens or requests a book; no method here resets it.
	 */
	public static volatile boolean isPushJumping;
	/**
	 * Holds the last launch-report parameters built while the account had no user name; each later
	 * pending report overwrites it.
	 */
	public static HashMap<String, String> pendingLaunchParams;

	/**
	 * Handles payloads keyed by "type": "recommend_book" opens either the detail page or the
	 * reader, "user_benefit" switches the shelf tab, and any other non-empty type opens the
	 * message page. handlePushBundle calls it for action 20 and then continues with URL handling.
	 * Every Throwable is swallowed, so bad input ends the method silently.
	 */
	public static void dispatchPushObject(Activity a, JSONObject cql) {
		String type;
		type = cql.optString("type");
		try {
			if (StringUtil.isEmpty(type)) {
				return;
			}
			if (type.equals("recommend_book")) {
				String jumpType = cql.optString("jumptype");
				String bookId = cql.optString("bookid");
				if (StringUtil.isEmpty(jumpType) || StringUtil.isEmpty(bookId)) {
					return;
				}
				if (jumpType.equals("book_detail_page")) {
					Bundle bundle = new Bundle();
					bundle.putString("bookid", bookId);
					PageRouter.open(APP.getCurrActivity(), "plugin://pluginwebdiff_bookdetail/BookDetailFragment", bundle);
				} else if (jumpType.equals("reading_page")) {
					// A non-numeric book id throws here and lands in the empty catch, so nothing
					// opens.
					int bid = Integer.valueOf(bookId);
					// For bookid "123" the base URL is URL_BUTTONINFO + "?bid=123", with empty
					// trace values appended before the book is opened with source "push".
					String url = SchemeUtil.appendTraceParams("", "", "", URL.URL_BUTTONINFO + "?bid=" + bid);
					BookOpener.openBookResolvingType(bid, 0, url, true, "push");
				}
			} else if (type.equals("user_benefit")) {
				// Only acts in free mode and when the caller is the shelf activity; otherwise this
				// type does nothing.
				if (FreeControl.getInstance().isCurrentFreeMode() && a instanceof ActivityBookShelf) {
					((ActivityBookShelf) a).setMainTabPosition("8");
				}
			} else {
				PluginRely.startActivityOrFragment(APP.getCurrActivity(), "page://main/MessageFragment", null);
			}
		} catch (Throwable ce) {
		}
	}

	/**
	 * Chooses a viewer by file type, and the first matching check wins, so reordering the branches
	 * changes which viewer opens a file. A null, empty or missing path does nothing. Office,
	 * notebook and cartoon EPUB files return early without reaching the shared launcher call at
	 * the end.
	 */
	public final static void openLocalFile(Activity a, String filePath) {
		if (StringUtil.isNullOrEmpty(filePath))
			return;
		Class target;
		if (FILE.isExist(filePath)) {
			FileItem fitem = new FileItem(new File(filePath));
			if (fitem.isCHM() || fitem.isHTML()) {
				target = Activity_RalvoLia_HTML.class;
			} else if (fitem.isPDF()) {
				// Without the PDF plugin the user only gets the install dialog and the file is not
				// opened.
				if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
					showPdfPluginDialog();
					return;
				}

				try {
					// The plugin must be loaded before the viewer class can be resolved by name;
					// any failure is logged and the open is abandoned.
					PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
					target = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
				} catch (Throwable il) {
					LOG.e(il);
					return;
				}
			} else if (fitem.isOffice()) {
				if (!PluginFactory.createPlugin("plugin_office").isInstall(0d, false)) {
					showOfficePluginDialog();
				} else {
					WpsLauncher.openBookWithSource(fitem.mFile.getAbsolutePath(), 4);
				}
				return;
			} else if (fitem.isHWN()) {
				ActivityRalvoLiaNotebook.start(a, fitem.getFullPath());
				return;
			} else if (fitem.isEpub() && CartoonBookUtil.isCartoonFile(fitem.getFullPath())) {
				return;
			} else {
				target = Activity_RalvoLia_TXT.class;
			}
			// Starts the chosen activity for a result with request code 6.
			BookLauncher.startActivityOfClassForResult(a, fitem.getFullPath(), 6, target);
		}
	}

	/**
	 * Refuses with a toast in multi-window mode. Otherwise it starts the scanner for a result with
	 * request code 32768 and a slide transition. Failures are passed to CrashHandler instead of
	 * being thrown to the caller.
	 */
	public final static void openScanner(Activity a) {
		if (APP.isInMultiWindowMode) {
			APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
			return;
		}

		try {
			Intent cqb = new Intent();
			cqb.setClass(a, CaptureActivity.class);
			a.startActivityForResult(cqb, 32768);
			Util.overridePendingTransition(a, R.anim.push_left_in, R.anim.push_left_out);
		} catch (Throwable ce) {
			CrashHandler.throwCustomCrash(ce);
		}
	}

	/**
	 * Unlike openScanner, this variant starts the scanner without a result code, without a
	 * transition and without catching failures.
	 */
	public static void openScannerFromFragment(Fragment fragment) {
		if (APP.isInMultiWindowMode) {
			APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
			return;
		}

		Intent cqb = new Intent(APP.getAppContext(), CaptureActivity.class);
		fragment.startActivity(cqb);
	}

	/**
	 * Returns null for null or empty input, otherwise a list that may be empty. A missing "id",
	 * "name", "url" or "fileName" makes getString throw JSONException and aborts the whole parse.
	 * A non-numeric id throws NumberFormatException.
	 */
	public final static ArrayList<BookCatalogItem> parseBookCatalogList(String catalogs) throws JSONException {
		if (StringUtil.isNullOrEmpty(catalogs))
			return null;
		JSONArray pjCatalog = new JSONArray(catalogs);
		ArrayList<BookCatalogItem> bcl = new ArrayList<BookCatalogItem>();
		int length = pjCatalog.length();
		for (int i = 0; i < length; i++) {
			JSONObject info = pjCatalog.getJSONObject(i);
			if (info == null)
				continue;
			BookCatalogItem bc = new BookCatalogItem();
			bc.bookId = Integer.parseInt(info.getString("id"));
			bc.name = info.getString("name");
			bc.url = info.getString("url");
			bc.fileName = info.getString("fileName");
			// "bookCatalog" and its "data" object are optional; when absent, resourceType, genreId
			// and orderId stay at their defaults and genreName is not set.
			JSONObject bookCatalog = info.optJSONObject("bookCatalog");
			if (bookCatalog != null) {
				bc.resourceType = bookCatalog.optInt("type");
				JSONObject data = bookCatalog.optJSONObject("data");
				if (data != null) {
					bc.genreId = data.optInt("genreId");
					bc.genreName = data.optString("genreName");
					bc.orderId = data.optInt("orderId");
				}
			}
			// Only items that pass isValid are kept, so the result can be shorter than the array.
			if (bc.isValid())
				bcl.add(bc);
		}
		return bcl;
	}

	/**
	 * Teenager mode blocks every action with a toast. A null or non-numeric "action" throws from
	 * Integer.valueOf and reaches the caller, as do JSON errors in "data". Unknown codes are
	 * ignored.
	 */
	public final static void dispatchSplashWelcome(Activity a, Bundle bundle) throws JSONException {
		if (Account.getInstance().isTeenagerMode()) {
			PluginRely.showToast("您当前正处于青少年模式，不支持跳转");
			return;
		}

		String actionStr = bundle.getString("action");
		String data = bundle.getString("data");
		boolean bookshelf = bundle.getBoolean("needStartBookShelf");
		int action = Integer.valueOf(actionStr);
		switch (action) {
			case ACTION_OPEN_URL:
				// Falls back to the online homepage when the data has no "url".
				openUrlInBrowser(a, new JSONObject(data).optString("url", URL.URL_ONLINE_HOMEPAGE));
				break;
			case ACTION_OPEN_ONLINE:
				JSONObject json = new JSONObject(data);
				String url = json.optString("url", URL.URL_ONLINE_HOMEPAGE);
				// Only URLs accepted by SafeCheck are opened; a rejected URL leaves the shared tab
				// state untouched.
				if (SafeCheck.urlCheck(url)) {
					String tab = json.optString("navBookStoreTabKey", "");
					// "goBackShelf" defaults to -1, which yields startShelef=false; a value of 0
					// or more, e.g. 0, yields startShelef=true. This mutates the caller's bundle,
					// which is then passed on.
					SchemeUtil.goBackTabIndex = json.optInt("goBackShelf", -1);
					bundle.putBoolean("startShelef", SchemeUtil.goBackTabIndex >= 0);
					bundle.putString("navBookStoreTabKey", tab);
					Online.startOnlineURLnew(a, url, bookshelf, false, 0, bundle);
				}
				break;
			case ACTION_START_PLUGIN:
				startPluginActivity(a);
				break;
			case ACTION_OPEN_TAB:
				noopActivity(a);
				break;
			case ACTION_OPEN_DOWNLOAD:
				openLinkTarget(a);
				break;
			case ACTION_SCAN_CODE:
				openScanner(a);
				break;
			case ACTION_OPEN_BOOK_LIST:
				openBookListChannel(a);
				break;
			case ACTION_OPEN_LINK:
				noopWithActivityAlt(a);
				break;
			default:
				break;
		}
	}

	/**
	 * The central push dispatcher. After the switch it cancels the notification named by "id",
	 * reports the launch unless KEY_NEED_REPORT_LAUNCH is false, and refreshes the launcher badge
	 * with the current count. A null or non-numeric action and malformed data JSON throw to the
	 * caller before any of this runs.
	 */
	public final static void handlePushBundle(Activity a, Bundle bundle) throws JSONException {
		if (Account.getInstance().isTeenagerMode()) {
			PluginRely.showToast("您当前正处于青少年模式，不支持跳转");
			return;
		}

		String actionStr = bundle.getString("action");
		String data = bundle.getString("data");
		// Defaults to true, so only callers that set the flag to false suppress the report.
		boolean needReportLaunch = bundle.getBoolean(KEY_NEED_REPORT_LAUNCH, true);
		boolean bookshelf = bundle.getBoolean("needStartBookShelf");
		int action = Integer.valueOf(actionStr);
		JSONObject pushJson = new JSONObject(data);
		String pushID = pushJson.optString("id");
		// Stays -1 unless a type-6 update push names a book; only then does the launch report
		// carry "launch_key".
		int launchBookId = -1;
		switch (action) {
			// Has no break: after dispatchPushObject runs, the same data is also handled as an
			// open-URL push.
			case 20:
				dispatchPushObject(a, pushJson);
				// 之后同样按链接跳转处理
			case ACTION_OPEN_URL:
				pushID = new JSONObject(data).optString("id");
				String pushUrl = PushHelper.getUrlFromJson(data);
				if (!StringUtil.isEmpty(pushUrl)) {
					Uri uri = Uri.parse(pushUrl);
					// Handles the link in-app only when the scheme is supported and the shelf
					// activity already exists. For example, a supported link that arrives before
					// the shelf is created goes to the external browser instead.
					if (uri != null && SchemeUtil.isSupportedUri(uri) && ActivityBookShelf.sIsCreated) {
						SchemeUtil.resolveAndHandle(uri, true);
					} else {
						openUrlInBrowser(a, PushHelper.getUrlFromJson(data));
					}
				}
				break;
			case ACTION_OPEN_ONLINE:
				JSONObject json = new JSONObject(data);
				pushID = json.optString("id");
				String url = json.optString("url", URL.URL_ONLINE_HOMEPAGE);
				// Runs before the SafeCheck test, so landing time is reported even for a URL that
				// is then rejected.
				reportPushPageLoad(url);
				if (SafeCheck.urlCheck(url)) {
					// Reads from pushJson rather than json; both parse the same data string, so
					// the values match.
					String tab = pushJson.optString("navBookStoreTabKey", "");
					SchemeUtil.goBackTabIndex = pushJson.optInt("goBackShelf", -1);
					Bundle b = new Bundle();
					b.putBoolean("startShelef", SchemeUtil.goBackTabIndex >= 0);
					b.putString("navBookStoreTabKey", tab);
					Online.startOnlineURLnew(a, url, bookshelf, false, 0, b);
				}
				break;
			case 3:
				handleStartShelfAction(a, data);
				break;
			// Opens an optional URL first. Then, for "type" 6, opens the named book from the local
			// database at "chapter_id" (default 0). When the book is not local, it requests it by
			// id and falls back to the online detail page on error. Both branches mark the push
			// opened and clear all badges.
			case 8:
				JSONObject jsonObject = new JSONObject(data);
				String jumpPush = jsonObject.optString("url", "");
				if (!"".equals(jumpPush) && SafeCheck.urlCheck(jumpPush)) {
					Online.startOnlineURL(a, jumpPush, false);
				}
				if (jsonObject.optInt("type") == 6) {
					int bookId = jsonObject.optInt("book_id");
					launchBookId = bookId;
					int chapterId = jsonObject.optInt("chapter_id", 0);
					BookItem book = DBAdapter.getInstance().queryBookID(bookId);
					PushJumpHandler.isPushJumping = true;
					if (book != null) {
						TrackingHelper.setSource(System.currentTimeMillis(), "push");

						// A positive pageStartTime means a start time was recorded; the elapsed
						// milliseconds are reported as the "readBook" landing.
						if (TrackingHelper.pageStartTime > 0) {
							SensorsAnalytics.trackLandingPage(
									"push", "readBook", System.currentTimeMillis() - TrackingHelper.pageStartTime);
						}

						BookLauncher.openBook(book, chapterId);

						ArrayMap<String, String> properties = new ArrayMap<>();
						properties.put("cli_res_type", "update_push");
						PluginRely.clickEvent(properties, true, null);

						PushManager2.getInstance().cancelNotificationById(jsonObject.optString("id"));
					} else {
						BookLauncher.requestPushCommand(bookId + "", 100, new BookLauncher.ResultCallback() {
							@Override
							public void onSuccess() {

							}

							@Override
							public void onError(String msg) {
								// The error callback posts to the main handler so the detail page
								// is opened on the main thread whatever thread reports the error.
								IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										String url = URL.URL_BOOK_ONLINE_DETAIL + bookId;
										PageRouter.open(PluginRely.getCurrActivity(), url, null);
									}
								});
							}
						});
					}

					BookUpdatePushDao.getInstance().markOpened(pushID);
					LauncherBadge.getInstance().clearAllBadges();
				}
				break;
			// Acts only when the bookstore plugin version is at least 324.61; older versions
			// ignore this action. It sets the main-tab flag, switches to the information tab, then
			// opens the data URL in a web view over the shelf's top fragment.
			case 21:
				double version = PluginManager.getPluginVersion("pluginwebdiff_bookstore");
				if (version >= 324.61) {
					// 咨询
					GlobalFieldRely.isOpenFragmentFromMainTab = true;
					openInformationTab();
					String fullUrl = new JSONObject(data).optString("url", "");
					Bundle bundle3 = new Bundle();
					bundle3.putString("url", fullUrl);
					if (a != null && a instanceof ActivityBookShelf) {
						BookStoreProxy bookStoreProxy = ProxyFactory.createProxy(BookStoreProxy.class);
						BaseFragment baseFragment = ((ActivityBookShelf) a).getCoverFragmentManager().getTopFragment();
						if (bookStoreProxy != null) {
							// The reply callback clears the main-tab flag, switches back to the
							// information tab and marks the cold-read push as ready, in that
							// order.
							bookStoreProxy.openOutsideWebView(baseFragment, bundle3, new BackCallable() {
								@Override
								public Bundle onReply(Bundle msg, Object... opts) {
									GlobalFieldRely.isOpenFragmentFromMainTab = false;
									reopenInformationTab();
									ColdReadManager.getInstance().setPushReady(true);
									return null;
								}

								@Override
								public Object onReplyObject(Bundle msg, Object... opts) {
									return null;
								}
							});
						}
					}
				}
				break;
			default:
				break;
		}
		// Runs for every action, unknown ones included, whenever the data carried a non-empty
		// "id".
		if (!TextUtils.isEmpty(pushID)) {
			// 取消push
			PushManager2.getInstance().cancelNotificationById(pushID);
		}
		// 上报
		if (needReportLaunch) {
			Map<String, String> params = new HashMap<String, String>();
			if (launchBookId != -1)
				params.put("launch_key", String.valueOf(launchBookId));
			reportLaunchEvent(null, "push", params);
		}
		// Sent on every path that reaches the end of the method, so the launcher badge reflects
		// any change made above.
		LauncherBadge.getInstance().sendBadgeBroadcast(APP.getAppContext(), LauncherBadge.getInstance().getBadgeNum());
	}

	public final static void openUrlInBrowser(Activity a, String url) {
		PackageUtil.openUrl(a, url);
	}

	public final static void startPluginActivity(Activity a) {
		Plugin.startPlugin(a, null);
	}

	/**
	 * Does nothing when the key is empty or there is no main-tab handler. Otherwise it posts a
	 * message whose arg1 is the bookstore tab id and whose obj is a bundle carrying the key and a
	 * scheme-origin flag.
	 */
	public static void openBookStoreTab(String key) {
		if (!TextUtils.isEmpty(key) && APP.getMainTabHandler() != null) {
			Bundle bundle = new Bundle();
			bundle.putString("navBookStoreTabKey", key);
			bundle.putBoolean("key_is_from_scheme", true);
			Message msg = Message.obtain();
			msg.what = 91004332;
			msg.arg1 = TabIndexResolver.getTabId("bookstore");
			msg.obj = bundle;
			APP.getMainTabHandler().sendMessage(msg);
		}
	}

	public static void reopenInformationTab() {
		openInformationTab();
	}

	/**
	 * Posts a tab message only when APP.isInformationTab is set and a handler exists; otherwise it
	 * falls back to a fixed bookstore tab key. With no handler, that fallback also does nothing.
	 */
	public static void openInformationTab() {
		if (APP.isInformationTab && APP.getMainTabHandler() != null) {
			Message msg = Message.obtain();
			msg.what = 1028756;
			msg.arg1 = 2;
			APP.getMainTabHandler().sendMessage(msg);
		} else {
			openBookStoreTab("vivo_zixun_pd");
		}
	}

	public final static void openBookListChannel(Activity a) {
		Intent intent = new Intent(a, ActivityBookListChannel.class);
		a.startActivity(intent);
		Util.overridePendingTransition(a, R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Dispatches on the parsed type. Type 1 selects the first bottom tab only when the current
	 * activity is the shelf, and type 4 downloads the listed books. Unknown types are ignored.
	 */
	public final static void handleStartShelfAction(Activity a, String data) throws JSONException {
		PushStartShelfInfo info = parsePushStartShelfInfo(data);
		switch (info.mType) {
			case 1:
				Activity currActivity = APP.getCurrActivity();
				if (currActivity instanceof ActivityBookShelf) {
					((ActivityBookShelf) currActivity).setBottomNavi(0);
				}
				break;
			case 2:
				checkSoftUpdate(a);
				break;
			case 3:
				resetPushBadgeAndTips();
				break;
			case 4:
				downloadPushBooks(a, info.mAuto, info.mPushBookInfos);
				break;
			case 5:
				startPluginActivity(a);
				break;
			case 6:
				noopWithActivity(a);
				break;
			case 7:
				noopActivity(a);
				break;
			case 8:
				openScanner(a);
				break;
			case 9:
				openLinkTarget(a);
				break;
			default:
				break;
		}
	}

	/**
	 * "type" defaults to -1 and "auto" to 0, and empty strings map to the same defaults.
	 * Non-numeric values throw NumberFormatException. Null or empty input returns null instead of
	 * an info object.
	 */
	public final static PushStartShelfInfo parsePushStartShelfInfo(String pushData) throws JSONException {
		if (StringUtil.isNullOrEmpty(pushData))
			return null;
		PushStartShelfInfo info = new PushStartShelfInfo();
		JSONObject json = new JSONObject(pushData);
		String typeStr = json.optString("type", "-1");
		String autoStr = json.optString("auto", "0");
		int auto = StringUtil.isNullOrEmpty(autoStr) ? 0 : Integer.parseInt(autoStr);
		int type = StringUtil.isNullOrEmpty(typeStr) ? -1 : Integer.parseInt(typeStr);
		JSONArray array = json.optJSONArray("books");
		int length = array == null ? 0 : array.length();
		ArrayList<BookInfo2> list = new ArrayList<BookInfo2>();
		for (int i = 0; i < length; i++) {
			BookInfo2 book = new BookInfo2();
			JSONObject object = array.optJSONObject(i);
			book.name = object.optString("name", "");
			// Integer.valueOf throws for a non-numeric "id"; for non-type-3 pushes this value is
			// then replaced below.
			book.bookId = Integer.valueOf(object.optString("id", "0"));
			if (type == 3) {
				book.updateInfo = object.optString("chapterName", "");
			} else {
				book.url = object.optString("url", "");
				book.fileName = object.optString("fileName", "");
				book.updateInfo = object.optString("updateinfo", "");
				// The book id comes from the URL's "&bid=" parameter; for example,
				// "...?a=1&bid=42" gives 42. It falls back to the "id" key only when parsing
				// yields 0.
				book.bookId = parseBidFromUrl(book.url);
				JSONObject object2 = object.optJSONObject("bookCatalog");
				if (object2 != null) {
					JSONObject data = object2.optJSONObject("data");
					book.resourceType = object2.optInt("type");
					if (data != null) {
						book.genreName = data.optString("genreName");
						book.genreId = data.optInt("genreId");
						book.orderId = data.optInt("orderId");
					}
				}
				if (book.bookId == 0) {
					book.bookId = object.optInt("id", 0);
				}
			}
			list.add(book);
		}
		info.mAuto = auto;
		info.mType = type;
		info.mPushBookInfos = list;
		return info;
	}

	public final static void checkSoftUpdate(Activity a) {
		// 软件升级检测
		SoftUpdate.checkUpdateManually();
	}

	public final static void openLinkTarget(Activity a) {
		CloudLauncher.openCloudBooks(a, false);
	}

	public final static void openHttpUrl(Activity a, String url) {
		Online.startOnlineURLWith(a, url, false);
	}

	public final static void openMarketUrl(Activity a, String url) {
		Online.startOnlineURL(a, StringUtil.isNullOrEmpty(url) ? URL.URL_MARKET : url, true);
	}

	/**
	 * For each book not yet in the database: special resource types go to the cartoon downloader,
	 * and a file already on disk is inserted as a shelf record. Everything else is queued for
	 * download. One refresh message 3004 is sent after the loop, even for an empty list.
	 */
	public final static void downloadPushBooks(Activity a, int auto, ArrayList<BookInfo2> books) {
		boolean wifi = Device.getNetType() == 3;
		for (BookInfo2 booki : books) {
			// Books whose path is already in the database are skipped, so repeated pushes do not
			// create duplicate downloads.
			if (DBAdapter.getInstance().queryBook(booki.getBookPath()) != null)
				continue;
			try {
				// 处理下载逻辑时进行异常捕获
				if (CartoonBookUtil.isSpecialType(booki.resourceType)) {
					CartoonBookUtil.downloadCartoon(String.valueOf(booki.bookId), 1, 1);
					continue;
				}
				// A file already on disk is inserted with type 9, the current shelf class and the
				// current time as read time, so it shows up without downloading.
				if (FILE.isExist(booki.getBookPath())) {
					BookItem bookItem = new BookItem();
					bookItem.mFile = booki.getBookPath();
					bookItem.mName = FILE.getNameNoPostfix(booki.getBookPath());
					bookItem.mCoverPath = PATH.getCoverPathName(booki.getBookPath());
					bookItem.mBookID = booki.bookId;
					bookItem.mDownStatus = 0;
					bookItem.mReadTime = System.currentTimeMillis();
					bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
					bookItem.mType = 9;
					bookItem.mDownTotalSize = 0;
					// 新作品入库
					DBAdapter.getInstance().insertBook(bookItem);
					continue;
				}
			} catch (Exception e) {
			}
			HashMap<String, Object> extInfo = new HashMap<String, Object>();
			extInfo.put("getDRMAuth", false);
			extInfo.put("bookVersion", 0);
			extInfo.put("resourceName", booki.genreName);
			extInfo.put("resourceId", booki.genreId);
			extInfo.put("resourceType", booki.resourceType);
			extInfo.put("resourceVersion", booki.orderId);
			// The download starts automatically when auto is 1 or Device.getNetType() returned 3.
			EBK3DownloadManager.getInstance().addDownload(booki.bookId, booki.getBookPath(), 0, booki.url, auto == 1 || wifi, extInfo);
		}
		Message msg = new Message();
		msg.what = 3004;
		APP.sendMessage(msg);
	}

	/**
	 * Same flow as downloadPushBooks, but the download flag is always true and the path is
	 * computed once per book.
	 */
	public final static void downloadCatalogBooks(Activity a, ArrayList<BookCatalogItem> books) {
		for (BookCatalogItem booki : books) {
			String bookpath = booki.getBookPath();
			if (DBAdapter.getInstance().queryBook(bookpath) != null)
				continue;
			try {
				// 处理下载逻辑时进行异常捕获
				if (CartoonBookUtil.isSpecialType(booki.resourceType)) {
					CartoonBookUtil.downloadCartoon(String.valueOf(booki.bookId), 1, 1);
					continue;
				}
				if (FILE.isExist(bookpath)) {
					BookItem bookItem = new BookItem();
					bookItem.mFile = bookpath;
					bookItem.mName = FILE.getNameNoPostfix(bookpath);
					bookItem.mCoverPath = PATH.getCoverPathName(bookpath);
					bookItem.mBookID = booki.bookId;
					bookItem.mDownStatus = 0;
					bookItem.mReadTime = System.currentTimeMillis();
					bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
					bookItem.mType = 9;
					bookItem.mDownTotalSize = 0;
					// 新作品入库
					DBAdapter.getInstance().insertBook(bookItem);
					continue;
				}
			} catch (Exception e) {
			}
			HashMap<String, Object> extInfo = new HashMap<String, Object>();
			extInfo.put("getDRMAuth", false);
			extInfo.put("bookVersion", 0);
			extInfo.put("resourceName", booki.genreName);
			extInfo.put("resourceId", booki.genreId);
			extInfo.put("resourceType", booki.resourceType);
			extInfo.put("resourceVersion", booki.orderId);
			EBK3DownloadManager.getInstance().addDownload(booki.bookId, bookpath, 0, booki.url, true, extInfo);
		}
		Message msg = new Message();
		msg.what = 3004;
		APP.sendMessage(msg);
	}

	/**
	 * Clears the stored push string and counter, cancels notification -1000, then requests an
	 * upgrade check. The include flag is switched off before the request so the check runs without
	 * it.
	 */
	public final static void resetPushBadgeAndTips() {
		// 重置系统PUSH角标和主页tips
		SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", "");
		SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", 0);
		PushManager2.getInstance().cancelNotification(-1000);
		BookshelfUpgradeManager.getInstance().setIncludeTing(false);
		BookshelfUpgradeManager.getInstance().requestUpdateCheck();
	}

	public final static void showDownloadInfo(Activity a, FileDownloadInfor info) {
		AutoDownloadManager.startDownload(a, info);
	}

	public final static void openDownloadNotification(Activity a) {
		Plugin.startDownload(a, null);
	}

	public final static void finishActivity(Activity a) {
		a.finish();
	}

	public final static void noopWithArgs(Activity a, String payload, int action) {

	}

	public final static void noopWithActivity(Activity a) {

	}

	public final static void noopWithActivityAlt(Activity a) {

	}

	public final static void noopActivity(Activity a) {

	}

	/**
	 * True only for a non-null intent whose data scheme is exactly "file" or "content"; the
	 * comparison is case-sensitive.
	 */
	public static final boolean isFileOrContentIntent(Intent i) {
		if (i != null) {
			Uri u = i.getData();
			if (u != null && u.getScheme() != null && (u.getScheme().equals("file") || u.getScheme().equals("content"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires a non-null data string. It is true for any scheme SchemeUtil supports, or for the
	 * two push prefixes, which are compared in lowercase.
	 */
	public static final boolean isPushSchemeIntent(Intent i) {
		if (i != null && i.getDataString() != null) {
			Uri u = i.getData();
			String s = i.getDataString();
			return (u != null && u.getScheme() != null && SchemeUtil.isSupportedScheme(u.getScheme())) || s.toLowerCase().startsWith("three://push/getui") || s.toLowerCase().startsWith("splash://url");
		}
		return false;
	}

	public static final boolean isPushIntentAction(Intent i) {
		return i == null ? false : HiboardIntentHandler.isAppletPrefix(i.getAction());
	}

	/**
	 * 读取剪贴板中 Base64 编码的跳转指令，命中时清空剪贴板并按 scheme 跳转
	 */
	public static final boolean handleClipboardJump(Context context) {
		try {
			if (!ClipboardJumpConfig.isEnabled()) {
				return false;
			}
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
			ClipData primaryClip = clipboard.getPrimaryClip();
			if (primaryClip != null && primaryClip.getItemCount() > 0) {
				String text = String.valueOf(primaryClip.getItemAt(0).getText());
				// Base64 flag 0 is the default alphabet with line breaks allowed.
				String decoded = new String(Base64.decode(text, 0));
				LOG.E("ClipboardJump", "jumpClipboard " + decoded);
				JSONObject json = new JSONObject(decoded);
				String action = json.optString("Action");
				String openType = json.optJSONObject("Data").optString("OpenType");
				if ("third_part_jump".equals(action)) {
					// The clipboard is cleared before the "once" check, so a one-time command is
					// consumed even when it is then skipped.
					clipboard.setPrimaryClip(ClipData.newPlainText("label", ""));
					// "HAS_STARTED_APP" defaults to true when unset, so a "once" command runs only
					// when that flag is stored as false.
					if ("once".equals(openType) && SPHelper.getInstance().getBoolean("HAS_STARTED_APP", true)) {
						return false;
					}
					Intent intent = new Intent();
					// The URI is built from the raw Base64 clipboard text, not the decoded JSON,
					// by prefixing the app's scheme.
					intent.setData(Uri.parse("zhangyueireader://" + text));
					WeixinHelper.handleIntentWithoutCommand(null, intent);
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Event 11 opens an app-market details page and records 1; event 12 records 0. Other events do
	 * nothing.
	 */
	public static void showOfficePluginDialog() {
		String message = APP.getString(R.string.tanks_tip_confirm_download_office);
		APP.showDialog(APP.getString(R.string.install_office_plugin), message, R.array.alert_btn_d,
				new IDefaultFooterListener() {
					@Override
					public void onEvent(int eventType, Object obj) {
						if (eventType == 11) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vivomarket://details?id=cn.wps.moffice_eng"));
							// NEW_TASK is required because the activity is started from the
							// application context rather than an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							APP.getAppContext().startActivity(intent);
							BEvent.event("officePlugin.popin", 1);
						} else if (eventType == 12) {
							BEvent.event("officePlugin.popin", 0);
						}
					}
				}, null);
	}

	/**
	 * Only event 11 (confirm) acts, starting the PDF plugin install from the current activity;
	 * other events do nothing.
	 */
	public static void showPdfPluginDialog() {

		String message = APP.getString(R.string.tanks_tip_confirm_download_pdf);
		APP.showDialog(APP.getString(R.string.install_pdf_plugin), message, R.array.alert_btn_d,
				new IDefaultFooterListener() {
					@Override
					public void onEvent(int eventType, Object obj) {
						if (eventType == 11) {
							Plugin.startPluginPDF(APP.getCurrActivity());
						}
					}
				}, null);
	}

	/**
	 * Matches only "&bid=", not "?bid=". For example, "x?a=1&bid=42&c=3" gives 42, "x?bid=42"
	 * gives 0, and "x?a=1&bid=&c=3" gives 0 because the value is empty. A non-numeric value is
	 * logged and yields 0.
	 */
	public static final int parseBidFromUrl(String url) {
		if (TextUtils.isEmpty(url))
			return 0;

		int bid = 0;
		try {
			int bidIndex = url.indexOf("&bid=");
			if (bidIndex != -1) {
				String tmp = url.substring(bidIndex + 5);
				int tmpI = tmp.indexOf('&');
				if (tmpI == -1) {
					tmpI = tmp.length();
				}
				if (tmpI > 0) {
					bid = Integer.parseInt(tmp.substring(0, tmpI));
				}
			}
		} catch (Exception e) {
			LOG.e(e);
		}
		return bid;
	}

	/**
	 * Valid unless both bounds are set (not -1) and the current time lies outside the open
	 * interval. For example, with start=1000 and end=2000, 1500 is valid while 1000 and 2000 are
	 * not. With either bound at -1, the result is always valid.
	 */
	public static boolean isBadgePushTimeValid(long start, long end) {
		long currentTime = System.currentTimeMillis();
		boolean isValid = true;
		if (start != -1 && end != -1) {
			if (currentTime <= start || currentTime >= end) {
				isValid = false;
			}
		}
		LOG.d("badge2", "isBadgePushTimeValid isValid: " + isValid);
		return isValid;
	}

	public static void reportLaunch(String from) {
		reportLaunchEvent(null, from, null);
	}

	/**
	 * Skips reporting when "from" is empty. "is_first" is 1 only when the stored launch date is
	 * not today, and that date is then updated, so later launches the same day send 0. When the
	 * user name is empty the parameters are parked in pendingLaunchParams instead of sent.
	 */
	public static void reportLaunchEvent(String traceId, String from, Map<String, String> params) {
		boolean isCold = APP.isAppColdStart();

		LOG.d("launch2", "repostColdLaunch" + " from: " + from + " isColdStart: " + isCold);
		if (TextUtils.isEmpty(from))
			return;
		int _isFirst = Util.isToday(SPHelperTemp.getInstance().getInt("CODE_LAUNCH_DATE", 0)) ? 0 : 1;
		if (_isFirst == 1) {
			SPHelperTemp.getInstance().setInt("CODE_LAUNCH_DATE", Util.getCurrDate());
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("action_type", "launch");
		param.put("launch_type", from);
		if (!StringUtil.isEmpty(traceId)) {
			param.put("traceId", traceId);
		}
		param.put("is_first", String.valueOf(_isFirst));
		param.put("start_type", isCold ? "Cold" : "Warm");
		param.put("reddot", APP.hasRedDot ? "1" : "0");
		// Caller parameters are merged last, so they override defaults such as "launch_type" with
		// the same key.
		if (params != null && params.size() > 0)
			param.putAll(params);
		// 用户名为空时先暂存参数
		if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
			LOG.D("launch2", "repostColdLaunch failed, wait userName");
			pendingLaunchParams = param;
		} else {
			BEvent.launchkEvent(param, true, null);
		}
	}

	/**
	 * Tracks only bundles with a non-empty "scenePushId"; missing "id", "title" or "strategyId"
	 * become "none". Exceptions are swallowed.
	 */
	public static void reportScenePush(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		try {
			String scenePushId = bundle.getString("scenePushId", "");
			if (!TextUtils.isEmpty(scenePushId)) {
				String id = bundle.getString("id", "none");
				String title = bundle.getString("title", "none");
				String strategyId = bundle.getString("strategyId", "none");
				EventTracker.TrackSensorsAnalytics(scenePushId, id, title, strategyId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Checks run in a fixed order, and the first match wins: scene report, badge tap, applet
	 * action, missing URI, then URI prefix. Some prefixes are compared case-sensitively, others in
	 * lowercase. Teenager mode is checked here for supported schemes, http links and files, and
	 * inside handlePushBundle for push bundles. Any exception is printed and swallowed.
	 */
	public static final void handleIntentJump(Activity activity, Intent intent) {
		try {
			Uri uri = intent.getData();
			Bundle extras = intent.getExtras();
			reportScenePush(extras);
			// 点击小红点
			if (extras != null && extras.getBoolean("badge_jump", false)) {
				// A badge tap rebuilds "action" and "data" from the stored badge data into the
				// extras and cancels that push's notification. Without a URI it suppresses
				// handlePushBundle's own report and reports "reddot" instead.
				PushItem redDotPushItem;
				PushItem info = PushHelper.parsePushMessage(LauncherBadge.getInstance().getBadgeData(), null, false);
				extras.putString("action", info.mPushAction);
				extras.putString("data", info.mPushData);
				if (!StringUtil.isEmpty(info.mPushID))
					PushManager2.getInstance().cancelNotificationById(info.mPushID);
				if (uri == null) {
					extras.putBoolean(KEY_NEED_REPORT_LAUNCH, false);
					reportLaunch("reddot");
				}
				redDotPushItem = PushHelper.parsePushItemFromJson(info.mPushData);
				LOG.d("badge2", "onJump onParserPush redDotPushItem: " + redDotPushItem);
				handlePushBundle(activity, extras);
				PushManager2.reportRedDotClick("reddot", redDotPushItem);

				return;

			} else if (HiboardIntentHandler.isAppletPrefix(intent.getAction())) {
				reportLaunch("screen");
				HiboardIntentHandler.dispatchIntent(intent);
				return;
			}

			// A plain launch with no URI is reported as "table" and goes no further.
			if (uri == null) {
				reportLaunch("table");
				return;
			}
			String uriString = uri.toString();
			if (StringUtil.isNullOrEmpty(uriString))
				return;
			String scheme = uri.getScheme();

			// Supported schemes are checked first, so they never reach the prefix branches below.
			if (!TextUtils.isEmpty(scheme) && SchemeUtil.isSupportedScheme(scheme)) {
				if (Account.getInstance().isTeenagerMode()) {
					PluginRely.showToast("您当前正处于青少年模式，不支持跳转");
				} else {
					SchemeUtil.resolveAndHandle(uri, false);
				}

			} else if (uriString.startsWith("local://CheckUpdateOnline")) {
				resetPushBadgeAndTips();
			} else if (uriString.startsWith("local://SoftUpdateCheck") || uriString.startsWith("local://SoftDown") || uriString.startsWith("local://SoftPage")) {

			} else if (uriString.toLowerCase().startsWith("http")) {
				if (Account.getInstance().isTeenagerMode()) {
					PluginRely.showToast("您当前正处于青少年模式，不支持跳转");
				} else {
					openHttpUrl(activity, uriString);
				}
			} else if (uriString.toLowerCase().startsWith("three://push/getui")) {
				PushHelper.readYunbaDeviceId();
				if (extras != null) {
					// Reports a "noticebar" click from the push JSON in "data". If a "bid" extra
					// is present, it also sends an event named by that value, carrying the push id
					// and device id.
					String deviceId = PushHelper.readYunbaDeviceId();
					String pushid = extras.getString("pushId");
					extras.getString("pushType");
					extras.getString("pushExtral");
					if ("yunba".equals(SPHelper.getInstance().getString("EnablePlatformPush", null))) {
					}
					try {
						String json = extras.getString("data");
						PushItem pushItem = PushHelper.parsePushItemFromJson(json);
						PushManager2.reportRedDotClick("noticebar", pushItem);
					} catch (Exception e) {
						LOG.e(e);
					}
					String bid = extras.getString("bid");
					if (!TextUtils.isEmpty(bid)) {
						HashMap<String, String> p = new HashMap<String, String>();
						p.put("pushid", pushid);
						p.put("deviceId", deviceId);
						BEvent.event(bid, p);
					}
				}
				handlePushBundle(activity, extras);
			} else if (uriString.toLowerCase().startsWith("local://push")) {
				// Local notifications are reported as "noticebar_local" before the bundle is
				// dispatched like a remote push.
				PushItem pushItem = PushHelper.parsePushFromBundle(extras);
				PushManager2.reportRedDotClick("noticebar_local", pushItem);
				handlePushBundle(activity, extras);
			} else if (uriString.toLowerCase().startsWith("splash://url")) {
				handlePushBundle(activity, extras);
			} else if (uriString.startsWith("local://LBS")) {

			} else if (uriString.toLowerCase().startsWith("androidzhangyueireader")) {
				// The two app-scheme prefixes go to the helper, with and without command handling
				// respectively.
				WeixinHelper.handleSchemeIntent(intent);
			} else if (uriString.toLowerCase().startsWith("zhangyueireader")) {
				WeixinHelper.handleIntentWithoutCommand(null, intent);
			} else if (uriString.toLowerCase().startsWith("local://download/notification")) {
				openDownloadNotification(activity);
			} else if (uriString.startsWith("splash://welcome")) {
				dispatchSplashWelcome(activity, extras);
			} else {
				// The fallback treats the URI as a file. A file URI uses its path, and a content
				// URI is first copied into the duplicates directory. If both yield nothing, two
				// further URI parsers are tried.
				String path = "";
				if ("file".equalsIgnoreCase(uri.getScheme())) {
					path = uri.getPath();
				} else if ("content".equalsIgnoreCase(uri.getScheme())) {
					// 拷贝相关文件后打开
					path = Util.parseAndCopyUriFile(activity, uri, PATH.getDuplicatesDir().getAbsolutePath() + File.separator);
				}

				if (TextUtils.isEmpty(path)) {
					path = Util.parseUriFile(activity, uri);
					if (TextUtils.isEmpty(path)) {
						path = Util.parseUriByFileProviderRoot(uri);
					}
				}

				if (!TextUtils.isEmpty(path)) {
					// Canonical paths resolve ".." and symbolic links before the prefix checks.
					// Files under the app's own data directory are refused silently unless the
					// path contains "/books/" or lies in the duplicates directory. For example, a
					// content URI pointing into the app's shared_prefs folder returns here.
					String canonicalPath = new File(path).getCanonicalPath();
					String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
					if ((canonicalPath.startsWith("/data/data/" + APP.getPackageName())
							|| canonicalPath.startsWith(dataDir))
							&& !canonicalPath.contains("/books/")
							&& !canonicalPath.startsWith(PATH.getDuplicatesDir().getCanonicalPath())) {
						return;
					}
				}

				if (Account.getInstance().isTeenagerMode()) {
					PluginRely.showToast("您当前正处于青少年模式，不支持跳转");
					return;
				}

				// An empty path reaches openLocalFile, which then returns without doing anything.
				openLocalFile(activity, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no page start time is recorded. URLs starting with "page:" or "plugin:"
	 * count as native and all others as html. For example, a start 1000 ms ago reports 1000.
	 */
	public static void reportPushPageLoad(String url) {
		if (TrackingHelper.pageStartTime <= 0) {
			return;
		}
		if (!TextUtils.isEmpty(url) && (url.startsWith("page:") || url.startsWith("plugin:"))) {
			SensorsAnalytics.trackLandingPage("push", "native", System.currentTimeMillis() - TrackingHelper.pageStartTime);
		} else {
			SensorsAnalytics.trackLandingPage("push", "html", System.currentTimeMillis() - TrackingHelper.pageStartTime);
		}
	}
}
