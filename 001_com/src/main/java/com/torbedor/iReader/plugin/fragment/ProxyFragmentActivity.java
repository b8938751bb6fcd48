/*
 * Hosts plugin fragments in an activity whose resources, assets and class loader come from a
 * plugin package. attachBaseContext installs a base-context wrapper that reads pluginContext on
 * each call, and onCreate points that field at the package named by the intent, installing the
 * package first if it isn't loaded, before handing the intent to FragmentHost. Back and key events
 * go to FragmentHost's current fragment first, and messageHandler turns posted message codes into
 * toasts and dialogs. The class also sets up swipe-back gestures through GuestureHelper and has a
 * routine that purges bookshelf rows whose files no longer exist.
 */
package com.torbedor.iReader.plugin.fragment;

import host.FragmentHost;
import host.PluginHost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.Fragment.PluginPackage;
import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.GuestureLayout;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.read.R;

import app.shake.ShakeDetector;
import bookshelf.BookShelfSearch;

import bridge.SmsSender;

import helper.GuestureHelper;
import j8.ReaderKeys;
import app.shelf.tab.ToastUtil2;

import nd.DialogManager;


import q8.ShelfDialogHelper;

public class ProxyFragmentActivity extends FragmentActivity {
	public static final String TAG = "ProxyFragmentActivity";
	/**
	 * Static starting value for pluginContext: attachBaseContext copies it in, and onCreate later
	 * replaces it with the plugin package's context.
	 */
	public static  Context hostContext;
	/**
	 * Receives the launch intent in onCreate and supplies the current fragment that back presses
	 * and key events are offered to first.
	 */
	public FragmentHost eventHandler = new FragmentHost(this);
	public GuestureHelper guestureHelper;
	public WindowControl windowControl;
	public Context themeContext;
	/**
	 * Read by the base-context wrapper on every call; while null, assets, class loader and
	 * resources fall back to the real base context.
	 */
	public Context pluginContext = null;
	/**
	 * Set true in onCreate and false by message 180; finish reports it as the event label
	 * "searchbar_no" or "searchbar_have".
	 */
	public boolean searchBarFlag;
	/**
	 * Created at the end of onCreate, started with this activity in onResume and stopped in
	 * onPause.
	 */
	public ShakeDetector pluginBridge;
	/**
	 * Created lazily by setDialogEventListener; the 3100 to 3103 message cases use it, so that
	 * call must come before such messages arrive.
	 */
	public DialogManager dialogManager;

	public ProxyFragmentActivity() {
		super();
	}

	/**
	 * App's theme style.
	 *
	 * @see ContextThemeWrapper#attachBaseContext(Context)
	 * @see ContextThemeWrapper#getResources()
	 */
	@Override
	public void attachBaseContext(Context baseContext) {
		// themeContext applies Theme_Application but takes its class loader and resources from the
		// application's hook helper; dialogs opened by messageHandler and showClearBookDialog are
		// built on it.
		ContextThemeWrapper ctxThemeWrapper = new ContextThemeWrapper(this,
				R.style.Theme_Application) {
			@Override
			public ClassLoader getClassLoader() {
				return IreaderApplication.getInstance().getHookHelper()
						.getClassLoader();
			}

			@Override
			public Resources getResources() {
				return IreaderApplication.getInstance().getHookHelper()
						.getResources();
			}
		};
		themeContext = ctxThemeWrapper;
		pluginContext = hostContext;
		// The wrapper checks pluginContext at call time instead of capturing it, so once onCreate
		// assigns the plugin package's context, later lookups of resources, assets and classes go
		// through the plugin.
		super.attachBaseContext(new ContextWrapper(baseContext) {
			@Override
			public AssetManager getAssets() {
				if (pluginContext != null) {
					return pluginContext.getAssets();
				} else {
					return super.getAssets();
				}
			}

			@Override
			public ClassLoader getClassLoader() {
				if (pluginContext != null) {
					return pluginContext.getClassLoader();
				} else {
					return super.getClassLoader();
				}
			}

			@Override
			public Resources getResources() {
				if (pluginContext != null) {
					return pluginContext.getResources();
				} else {
					return super.getResources();
				}
			}
		});
	}

	@Override
	public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		try {
			// Any exception while applying the theme is printed and swallowed so creation can
			// continue.
			super.onApplyThemeResource(theme, resid, first);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The fragment gets first refusal; if it throws, the press counts as unhandled and the
		// default back behavior runs.
		boolean ret = false;
		try {
			if (eventHandler.getCurrentFragment() != null) {
				ret = eventHandler.getCurrentFragment().onBackPressed();
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		if (!ret) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setCurrAcvitity();
		try {
			Intent intent = getIntent();
			// A null intent or a restored state ends the activity; super.onCreate is still called
			// first because Activity requires it even on a path that finishes at once.
			if (intent == null || savedInstanceState != null) {
				super.onCreate(savedInstanceState);
				finish();
				return;
			}

			String pluginId = intent.getStringExtra("extra.pluginid");
			if (TextUtils.isEmpty(pluginId)) {
				super.onCreate(savedInstanceState);
				finish();
				return;
			}

			PluginHost chmUtil = PluginHost.getInstance(this);
			// If the package isn't loaded, it is installed from PluginUtil's APK path and looked
			// up again; a second miss finishes the activity.
			PluginPackage pluginPkg = chmUtil.getPluginPackage(pluginId);
			if (pluginPkg == null) {
				String apkPath = PluginUtil.getAPKPath(pluginId);
				chmUtil.installPlugin(pluginId, apkPath);
				pluginPkg = chmUtil.getPluginPackage(pluginId);
				if (pluginPkg == null) {
					super.onCreate(savedInstanceState);
					finish();
					return;
				}
			}

			// Assigned before super.onCreate so that framework creation already resolves through
			// the plugin's context.
			pluginContext = pluginPkg.mContext;

			super.onCreate(savedInstanceState);
			// Requested before any content view is set, since window features must be requested
			// before content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			eventHandler.handleIntent(getIntent());

			// Gestures are skipped when this activity is embedded in a parent or when
			// isEnableGuesture returns false.
			if(getParent() == null && isEnableGuesture()) {
				guestureHelper = new GuestureHelper(this);
				guestureHelper.installGestureLayout();
				setEdgeFromLeft();
			}

			searchBarFlag = true;

			pluginBridge = new ShakeDetector(this);
			SystemBarUtil.initBaseStatusBar(this);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Same first-refusal order as back presses, but without exception handling.
		if (eventHandler.getCurrentFragment() != null) {
			ret = eventHandler.getCurrentFragment().onKeyDown(keyCode, event);
		}
		if (ret) {
			return ret;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BEvent.umOnPagePause(this);

		pluginBridge.stop();
		// Keyboard hiding is wrapped so any Throwable is only printed and pausing still completes.
		try{
			UiUtil.hideVirtualKeyboard(this, this.getWindow().getDecorView());
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Attaching waits for onPostCreate, after content exists; guestureHelper stays null when
		// gestures were skipped.
		if(guestureHelper != null) {
			guestureHelper.attach();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Restarted and resumed instances register themselves again as the app's current activity.
		setCurrAcvitity();
	}

	@Override
	public void onResume() {
		super.onResume();
		BEvent.umOnPageResume(this);
		setCurrAcvitity();

		pluginBridge.start(this);
		NightThemeManager.applyNightMode(this);
		BEvent.gaSendScreen("ActivitySearchPlugin");
	}

	public boolean isEnableGuesture() {
		// Returns false only for API level 26 exactly; every other level enables gestures.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
			return false;
		else
			return true;
	}

	/**
	 * Returns messageHandler itself here; a subclass returning another handler makes
	 * messageHandler forward every message to it.
	 */
	public Handler getListenHandler() {
		return messageHandler;
	}

	public Handler getHandler() {
		return messageHandler;
	}

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Handler listenHandler = ProxyFragmentActivity.this.getListenHandler();
			if (listenHandler != null && listenHandler != this) {
				// The forwarded copy comes from Message.obtain because the looper recycles the
				// original once this call returns.
				listenHandler.sendMessage(Message.obtain(msg));
				return;
			}

			if (listenHandler == null) {
				return;
			}
			switch (msg.what) {
				// Code 2 shows obj as text, 9 resolves obj as a string resource id through the
				// hook helper's resources, 20 shows a Spanned, and 3, 4, 5 and 110 do nothing.
				case 2:
					ToastUtil2.showText((String) msg.obj);
					break;
				case 3:
				case 4:
				case 5:
				case 110:
					// ignored
					break;
				case 9:
					ToastUtil2.showText(IreaderApplication.getInstance().getHookHelper().getResources()
							.getString(((Integer) msg.obj).intValue()));
					break;
				case 20:
					ToastUtil2.showSpanned((Spanned) msg.obj);
					break;
				case 6:
					SmsSender.failPending();
					break;
				case 123:
					// obj is a file path; its name without extension is prefixed to the completion
					// text, which is both toasted and logged.
					APP.showToast(FILE.getNameNoPostfix((String) msg.obj)
							+ APP.getResources().getString(R.string.download_complete));
					ReaderKeys.log("toast2Log", FILE.getNameNoPostfix((String) msg.obj)
							+ APP.getResources().getString(R.string.download_complete));
					break;
				case 120:
					// The progress dialog is hidden before the failure toast, which uses the same
					// name-without-extension form.
					APP.hideProgressDialog();
					APP.showToast(FILE.getNameNoPostfix((String) msg.obj)
							+ IreaderApplication.getInstance().getHookHelper().getResources()
							.getString(R.string.download_fail));
					break;
				case 180:
					setSearchBarFlag(ProxyFragmentActivity.this,false);
					break;
				case 3100:
					// Dialog codes carry a String array whose element 1 is passed before element
					// 0.
					String[] txt2 = (String[]) msg.obj;
					dialogManager.show(getThemeContext(ProxyFragmentActivity.this),txt2[1],txt2[0]);
					break;
				case 3101:
					String[] txt1 = (String[]) msg.obj;
					dialogManager.show(getThemeContext(ProxyFragmentActivity.this),txt1[1],txt1[0], R.array.btn_ok, 17);
					break;
				case 3102:
					String[] txt = (String[]) msg.obj;
					dialogManager.show(getThemeContext(ProxyFragmentActivity.this),txt[1],txt[0], R.array.btn_cancel, 17);
					break;
				case 3103:
					// arg2 above zero makes the dialog non-cancelable, e.g. arg2 = 1 gives cancel
					// = false while 0 gives true; arg1 is passed as the button array resource.
					boolean cancel = (msg.arg2 > 0 ? false : true);
					String[] messageData2 = (String[]) msg.obj;
					dialogManager.show(getThemeContext(ProxyFragmentActivity.this),messageData2[1],messageData2[0], msg.arg1, 17, cancel);
					break;
				default:
					// Codes not listed fall through to onHandleMessage.
					onHandleMessage(msg);
					break;
			}
		}
	};

	/**
	 * Empty hook that subclasses override for message codes messageHandler doesn't handle itself.
	 */
	public void onHandleMessage(Message msg) {

	}

	@Override
	public <T extends View> T findViewById(int id) {
		if (getParent() != null) {// 内嵌其他Activity时调用findViewById，引起没有显示view的问题。手势在这类两级Activity的结构中也没有意义。
			return super.findViewById(id);
		}
		// A miss in the normal view tree falls back to the gesture helper's own lookup.
		T view = super.findViewById(id);
		if (view == null && guestureHelper != null) {
			view = guestureHelper.findViewById(id);
		}
		return view;
	}

	public void setEdgeFromLeft() {
		GuestureLayout layout = getGuestureLayout();
		if (layout != null) {
			layout.setEdgeTrackingEnabled(1);
		}
	}

	public GuestureLayout getGuestureLayout() {
		// Null when gestures were not installed, which is why every caller here checks before use.
		return guestureHelper == null ? null : guestureHelper.getGuestureLayout();
	}

	/**
	 * Calls super.finish directly, skipping this class's slide transition and analytics event, and
	 * sets no transition.
	 */
	public void finishNoAnim() {
		super.finish();
		Util.overridePendingTransition(this,0,0);
	}

	@Override
	public void finish() {
		// Every finish plays the push-right transition and logs one analytics event whose label
		// depends on searchBarFlag.
		super.finish();
		Util.overridePendingTransition(this,R.anim.push_right_in,R.anim.push_right_out);
		if(searchBarFlag){
			BEvent.gaEvent("ProxyFragmentActivity", "button_press", "searchbar_no", null);
		} else {
			BEvent.gaEvent("ProxyFragmentActivity", "button_press", "searchbar_have", null);
		}
	}

	public void setGuestureEnable(boolean enable) {
		GuestureLayout layout = getGuestureLayout();
		if(layout != null) {
			layout.setEnableGesture(enable);
		}
	}

	public void scrollToFinishActivity() {
		// Only a top-level activity with a gesture layout converts it to translucent; otherwise
		// nothing happens.
		if (getParent() == null) {
			GuestureLayout guestureLayout = getGuestureLayout();
			if (guestureLayout != null) {
				guestureLayout.convertToTranslucent();
			}
		}
	}

	/**
	 * 设置当前Activity
	 */
	public void setCurrAcvitity() {
		// Only a top-level activity registers as current, matching the embedded check in
		// findViewById.
		if (this.getParent() == null) {
			APP.setCurrActivity(this);
		}
	}

	/**
	 * 初始化弹窗
	 *
	 * @param handler
	 */
	public void setDialogEventListener(ListenerDialogEvent handler, Object tag) {
		// The manager is created once and reused; later calls only replace its tag and listener.
		if (dialogManager == null) {
			dialogManager = new DialogManager();
		}
		dialogManager.setTag(tag);
		dialogManager.setEventListener(handler);
	}

	/**
	 * 初始化弹窗
	 *
	 * @param handler
	 */
	public void setDialogEventListener(ListenerDialogEvent handler, Object tag, DialogInterface.OnKeyListener keyEventListener) {
		// Delegates to the two-argument overload.
		setDialogEventListener(handler,tag);
	}

	public void setWindowControl() {
		// Lazy, so repeated calls keep the same WindowControl.
		if (windowControl == null)
			windowControl = new WindowControl(this);
	}
	public WindowControl getWindowControl() {
		return windowControl;
	}

	public static Context getPluginContext(ProxyFragmentActivity pro) {
		return pro.pluginContext;
	}

	public static boolean setSearchBarFlag(ProxyFragmentActivity pro,boolean flag) {
		// Returns the flag it stored, so the call can be used inline.
		pro.searchBarFlag = flag;
		return flag;
	}

	/**
	 * 清除无效书籍
	 */
	private void removeInvalidBooks() {
		DBAdapter shBookQuery = DBAdapter.getInstance();
		// Queries every book row; the cursor is closed in finally even if a deletion throws.
		Cursor cursor = shBookQuery.queryBooks(null, null, null);
		String bookPath;
		String bookCover;
		int bookId;
		try {
		while (cursor.moveToNext()) {
			bookPath = cursor.getString(cursor.getColumnIndex("path"));
			// Rows whose file is missing are purged, except rows whose path is the literal
			// "Net_Book_Path".
			if (!FILE.isExist(bookPath) && (!bookPath.equals("Net_Book_Path"))) {
				{
					// Each purged row is dropped from the search index and database, then its book
					// file, cover, content file and the chapter cache under the temp path for its
					// book id are deleted.
					BookShelfSearch.getInstance().removeBook(bookPath);
					bookCover = cursor.getString(cursor.getColumnIndex("coverpath"));
					bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
					DBAdapter.getInstance().deleteBook(bookPath);
					FILE.delete(bookPath);
					FILE.delete(bookCover);
					String contentPath = PATH.getContentPath(bookId);
					FILE.delete(contentPath);
					String tempPath = PATH.getTempPath();
					FILE.clearChapCache(bookId, tempPath);
				}
			}
		}
		} finally {
			cursor.close();
		}
	}

	public static void clearInvalidBooks(ProxyFragmentActivity pro) {
		pro.removeInvalidBooks();
	}

	public static Context getThemeContext(ProxyFragmentActivity pro) {
		return pro.themeContext;
	}

	public void showClearBookDialog(String curRenderBookPath,ClearInvalidBookListener listener) {
		// Shows the alert_btn_d buttons with two texts read from the hook helper's resources.
		ShelfDialogHelper.getInstance().showDeleteDialog(themeContext,R.array.alert_btn_d, IreaderApplication.getInstance().getHookHelper().getResources().getString(R.string.clear_book_byBookshelf),
				IreaderApplication.getInstance().getHookHelper().getResources().getString(R.string.clear_other_book), new ListenerDialogEvent() {
					@Override
					public void onEvent(int event, Object t2, Object t3, int tag) {
						// Event 1 carries two Booleans: t2 confirms, and t3 chooses clearing all
						// invalid books instead of just curRenderBookPath.
						if (event == 1) {
							boolean bSure = (Boolean) t2;
							boolean bOtherBookClear=(Boolean)t3;
							if (bSure) {
								if(bOtherBookClear){
									// 清除无效书籍
									removeInvalidBooks();
								}else{
									//删除书籍
									String bookClass = DBAdapter.getInstance().queryBookListClassById(curRenderBookPath);//查询文件分类
									DBAdapter.getInstance().deleteBook(curRenderBookPath);
									BookShelfSearch.getInstance().removeBook(curRenderBookPath);
									if(!TextUtils.isEmpty(bookClass)){
										DBAdapter.getInstance().deleteFolderIfIsEmpty(bookClass);//检查分类文件夹是否有书籍存在，不存在则删掉
									}
								}

								// The listener hears only confirmed actions; a declined dialog
								// reports nothing.
								if(listener!=null)
									listener.ClearInvalidBookFinish(bSure);
							}
						}

					}
	});
	}
}
