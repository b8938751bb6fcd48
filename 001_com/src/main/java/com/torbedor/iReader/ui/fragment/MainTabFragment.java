/*
 * Hosts the bottom tab bar and builds one child fragment per tab on first use, calling each
 * child's lifecycle methods directly rather than adding it through a fragment transaction. Buttons
 * come from one of two MainTabConfig lists: createMainTabs or getInformationTabs. The free-mode
 * listener rebuilds the bar from one list or the other. Selection lives in the static
 * MainTabConfig.selectedTabType and previousTabType, which other code also reads. showTab saves
 * and hides the outgoing tab, creates or reuses the incoming TabSlot, puts its view in tabLayout
 * and starts and resumes it. Lifecycle callbacks, back presses and handler messages go to the
 * current tab's fragment, and shelf, welfare and mine red dots are refreshed on tab switches and
 * on resume.
 */
package com.torbedor.iReader.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorTabPosition;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.ab.BookshelfRedDot;
import com.torbedor.iReader.ab.EvraVioTabAB;
import com.torbedor.iReader.ab.EvaWelfareAB;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.free.FreeController;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.presenter.MainTabPresenter;

import app.core.ActionRecorder;
import app.core.UrlHelper;

import app.navigation.PageRouter;

import app.shelf.tab.MainTabView;
import app.shelf.tab.ShelfTabView;
import app.shelf.tab.ThemedFrameLayout;

import tab.TabKeyHolder;

import app.popup.PopupManager;

import app.bookshelf.TabIndexResolver;
import app.bookshelf.data.ShelfRedDotPrefs;
import app.bookshelf.listener.ShelfDialogs;

import app.misc.MsgCenterManager;

import app.promo.TodayRecommendManager;

import app.promotion2.OldUserDialog;

import app.stat.EventTracker;

import app.stats.upload.TrackingHelper;

import app.util2.StringUtil;

import evravio.state.TabDispatchManager;

import free.ColdReadManager;
import free.FreeInfo;
import free.FreeModeListener;

import widget.LoginContainerView;

import mine.MineActivityManager;

import shelf.savemoney.ShelfSaveMoneyGuide;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 主Tab容器Fragment
 */
public class MainTabFragment extends BaseFragment<MainTabPresenter> {

	/**
	 * Preference key under which showTab and showTabWithArgs store the selected position each time
	 * it changes.
	 */
	public static final String SP_MAIN_TAB_KEY = "SP_MAIN_TAB";

	/**
	 * Bundle key for the selected position; onSaveInstanceState writes it and
	 * computeInitialPosition reads it back, defaulting to -1.
	 */
	public static final String TAB_FOCUS_KEY = "tabFocus";

	/**
	 * Created on the first showGuide call that needs a guide, then reused.
	 */
	public GuideUI guideUi;

	/**
	 * Set in onCreateView only when the container is a NightAnimateMainTabFrameLayout, and
	 * returned as this fragment's view; it holds both the tab buttons and the tab content views.
	 */
	public NightAnimateMainTabFrameLayout tabLayout;

	/** Fragment显示状态 */
	public boolean resumed;

	/**
	 * Written through setVisibleFlag, which also passes the new value to the presenter.
	 */
	public boolean visibleFlag;

	/**
	 * Created at most once; while non-null, showFreeModeDialog does nothing.
	 */
	public OldUserDialog freeModeDialog;

	/**
	 * Read from preferences in handleNewFreeModeDialog and handed to the dialog that
	 * showFreeModeDialog builds.
	 */
	public String bookStoreDialogUrl;

	/**
	 * Makes the fourth-tab restyle in createTabFragment run at most once per fragment instance.
	 */
	public boolean fourthTabUpdated;

	/**
	 * Indexed by tab position; a slot stays null until that tab is first shown. The rebuild
	 * methods reallocate it, which drops every slot built before.
	 */
	public TabSlot[] tabs = new TabSlot[MainTabConfig.tabCount];

	/**
	 * Becomes true once a start position has been computed; the rebuild methods switch to a tab
	 * only after that.
	 */
	public boolean tabPositionSet = false;

	public View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Handles the two buttons of the free recommend dialog that showRecommendDialog opens.
			if (R.id.one_bt_open == v.getId()) {
				final FreeControl freeControl = FreeControl.getInstance();
				// Asks for status 5. On success with status 5, the switch animation launches at
				// once and changeMode runs 5000 ms later on the application's main handler; any
				// other result shows an error toast.
				freeControl.requestSetFree(5, new FreeController.FreeSetCallback() {
					@Override
					public void onFail(String s) {
						if (!StringUtil.isEmpty(s)) {
							PluginRely.showToast(s);
						}
					}

					@Override
					public void onSuccess(final FreeInfo freeInfo) {
						// The UI work runs on the handler returned by getHandler, which is the
						// current tab's handler when a tab is selected.
						MainTabFragment.this.getHandler().post(new Runnable() {
							@Override
							public void run() {
								if (freeInfo != null && freeInfo.getStatus() == 5) {
									SwitchFreeModeAnimFragment.launch();

									IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
										@Override
										public void run() {
											freeControl.changeMode(freeInfo);
										}
									}, 5000L);
								} else {
									PluginRely.showToast("发生错误，请重试！");
								}
							}
						});
					}
				});
			} else if (R.id.for_detail == v.getId()) {
				// Opens the free data's more-URL after appending URL params; nothing happens when
				// there is no free data.
				FreeInfo freeInfo = FreeControl.getInstance().getFreeData();
				if (freeInfo != null) {
					String freeModeUrl = URL.appendURLParam(freeInfo.getMoreUrl());
					PageRouter.open(getActivity(), freeModeUrl, null);
				}
			}
		}
	};

	/**
	 * Registered in initFreeMode and removed in onDestroy. Turning free mode on rebuilds from
	 * createMainTabs and may show the recommend dialog; turning it off rebuilds from
	 * getInformationTabs.
	 */
	public FreeModeListener freeModeObserver = new FreeModeListener() {
		@Override
		public void onFreeModeOn() {
			rebuildTabs();
			showRecommendDialog();
		}

		@Override
		public void onFreeModeOff() {
			rebuildBookStoreTabs();
		}
	};

	public View.OnClickListener tabClickListener = new TabClickListener(this);

	/**
	 * The presenter is set here so mPresenter exists before any lifecycle callback uses it.
	 */
	public MainTabFragment() {
		setPresenter(new MainTabPresenter(this));
	}

	/**
	 * 根据配置构建底部Tab - 生成实际的TabButton
	 */
	public void rebuildTabs() {
		// tabCount is updated before tabs is reallocated, so getMineTab and getVipTab compare
		// button counts against the new list.
		MainTabConfig.tabCount = MainTabConfig.createMainTabs().size();
		tabs = new TabSlot[MainTabConfig.tabCount];
		// 清空现有的tab按钮
		tabLayout.clearTabAnimations();
		// removeAllViews also drops any tab content views that showTab added, so every tab
		// fragment is rebuilt on its next visit.
		tabLayout.removeAllViews();
		tabLayout.resetTabs();

		// 生成底部tab
		List<MainTabConfig.BookStoreBottomTab> tabList = MainTabConfig.createMainTabs();
		int tabSize = tabList.size();
		// Clearing the selection makes the next showTab unable to match selectedTabType and return
		// early, so it always switches.
		MainTabConfig.selectedTabType = -1;
		MainTabConfig.previousTabType = -1;
		for (int i = 0; i < tabSize; i++) {
			final MainTabConfig.BookStoreBottomTab tab = tabList.get(i);
			ShelfTabView item = new ShelfTabView(getActivity(), tab.type);

			// Buttons of type 5 or 6 are always active; every other button follows the current
			// free mode.
			if (tab.type != 6 && tab.type != 5) {
				item.setActive(FreeControl.getInstance().isCurrentFreeMode());
			} else {
				item.setActive(true);
			}

			item.onDimensionsChanged(tab.tabIconNormal, tab.tabIconSelected);
			item.setTitle(getResources().getString(tab.tabName));
			Util.setContentDesc(item, tab.desc);
			// The tag stores the button's list index.
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(tabClickListener);
			tabLayout.addTab(item);
			setTabSelected(i, false);
			addThemeView(item);
		}
		// No tab is shown here until a start position has been decided once; after that, the store
		// tab at index 1 is shown and action 6 is recorded.
		if (tabPositionSet) {
			switchToTab(1);
			ActionRecorder.record(6);
		}
	}

	/**
	 * 根据配置构建底部Tab - 生成实际的TabButton
	 */
	public void rebuildBookStoreTabs() {
		MainTabConfig.tabCount = MainTabConfig.getInformationTabs().size();
		tabs = new TabSlot[MainTabConfig.tabCount];
		// 清空现有的tab按钮
		tabLayout.clearTabAnimations();
		tabLayout.removeAllViews();
		tabLayout.resetTabs();

		boolean isBackWelfareTab = false;
		// 生成底部tab
		List<MainTabConfig.BookStoreBottomTab> tabList = MainTabConfig.getInformationTabs();
		int tabSize = tabList.size();
		MainTabConfig.selectedTabType = -1;
		MainTabConfig.previousTabType = -1;
		for (int i = 0; i < tabSize; i++) {
			final MainTabConfig.BookStoreBottomTab tab = tabList.get(i);
			ThemedFrameLayout item = null;
			// Only the type 5 button in the welfare experiment group becomes a MainTabView, which
			// is the class getWelfareTab looks for.
			if (tab.type == 5 && EvaWelfareAB.getInstance().isExperimentGroup()) {
				item = new MainTabView(getActivity(), tab.type);
			} else {
				item = new ShelfTabView(getActivity(), tab.type);
			}
			item.setActive(FreeControl.getInstance().isCurrentFreeMode());
			item.onDimensionsChanged(tab.tabIconNormal, tab.tabIconSelected);
			item.setTitle(getResources().getString(tab.tabName));
			Util.setContentDesc(item, tab.desc);
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(tabClickListener);
			if (tab.type == 5) {
				item.onVisibilityChanged(false);
			}
			tabLayout.addTab(item);
			setTabSelected(i, false);
			addThemeView(item);
		}
		// 每个版本首次进入时切到福利Tab
		if (EvaWelfareAB.getInstance().isExperimentGroup()
				&& SPHelperTemp.getInstance().getInt("sp_key_enter_freemode_app_version", 0) != 7215510) {
			isBackWelfareTab = true;
			SPHelperTemp.getInstance().setInt("sp_key_enter_freemode_app_version", 7215510);
			ActionRecorder.record(8);
			switchToTab(2);
		}
		if (tabPositionSet) {
			if (!isBackWelfareTab) {
				// The dispatched position is used only when the dispatch request has finished;
				// otherwise tab 1 is shown.
				if (TabDispatchManager.getInstance().isRequestFinished()) {
					switchToTab(getDispatchPosition(null));
				} else {
					switchToTab(1);
				}
				ActionRecorder.record(6);
			}
		}
		updateBookshelfRedDot(false);
		// The bubble check is posted, so it reads previousTabType after the switches above have
		// set it.
		APP.getCurrHandler().post(new Runnable() {
			@Override
			public void run() {
				mPresenter.showEvaWelfareTabBubble(MainTabConfig.previousTabType);
			}
		});
	}

	/**
	 * Returns when the recommend dialog is not allowed; otherwise it records the show time first.
	 * With no background URL the dialog opens at once without an image. Otherwise the image is
	 * loaded and the dialog opens either way: with the bitmap on success, without it on error.
	 */
	public final void showRecommendDialog() {
		if (!FreeControl.getInstance().canShowRecomDialog()) {
			return;
		}
		FreeControl.getInstance().saveRecomDialogShowTime();
		if (StringUtil.isEmpty(FreeControl.getInstance().getPopBackgroundUrl())) {
			ShelfDialogs.showFreeRecommendDialog(getActivity(), null, popupClickListener);
			return;
		}
		ZyImageLoader.getInstance().get(FreeControl.getInstance().getPopBackgroundUrl(), new ZyImageLoaderListener() {

			@Override
			public void onError(Exception e, String error, Drawable drawable) {
				ShelfDialogs.showFreeRecommendDialog(getActivity(), null, popupClickListener);
			}

			@Override
			public void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
				ShelfDialogs.showFreeRecommendDialog(getActivity(), bitmap, popupClickListener);
			}
		},
				0, 0, null);
	}

	/**
	 * 免费模式有更新时候调用
	 */
	public final void refreshBookShelf() {
		// Refreshes the shelf only when slot 0 holds a BookShelfFragment. Any exception is
		// swallowed, so callers never see a failure.
		try {
			if (tabs != null && tabs.length > 0) {
				BaseFragment fragment = tabs[0].fragment;
				if (fragment != null && fragment instanceof BookShelfFragment) {
					BookShelfFragment shelfFragment = (BookShelfFragment) fragment;
					shelfFragment.refreshShelf(false);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reports a tap in the regular layout; for positions 0 to 4 the sensor position equals the tab
	 * position. The previous tab comes from selectedTabType, which is still the outgoing tab here
	 * because switchTab reports before switching.
	 */
	public final void reportTabClick(int tabPosition) {
		int nameResId;
		int sensorTabPosition;
		switch (tabPosition) {
			case 0://书架
				ActionRecorder.record(1);
				BEvent.event("cl_read");
				nameResId = R.string.tab_bookshelf;
				sensorTabPosition = 0;
				break;
			case 1://精选
				ActionRecorder.record(6);
				BEvent.event("cl_selection");
				nameResId = R.string.tab_bookstore;
				sensorTabPosition = 1;
				break;
			case 2://会员
				ActionRecorder.record(4);
				nameResId = R.string.tab_vip;
				sensorTabPosition = 2;
				break;
			case 3://听书
				ActionRecorder.record(3);
				nameResId = R.string.tab_listenbook;
				sensorTabPosition = 3;
				break;
			case 4://我的
				ActionRecorder.record(5);
				nameResId = R.string.tab_me;
				ArrayMap<String, String> map_show = new ArrayMap<>();
				map_show.put("page_type", "mine");
				map_show.put("page_name", "我的首页");
				map_show.put("cli_res_type", "show");
				BEvent.showEvent(map_show, true, null);
				sensorTabPosition = 4;
				break;
			default:
				nameResId = 0;
				sensorTabPosition = -1;
				break;
		}
		int prePosition;

		// Maps selectedTabType 0 to 4 to itself and anything else, including the empty selection
		// of -1, to -1.
		switch (MainTabConfig.selectedTabType) {
			case 0://书架Tab
				prePosition = 0;
				break;
			case 1://书城Tab
				prePosition = 1;
				break;
			case 2://vip
				prePosition = 2;
				break;
			case 3://听书tab
				prePosition = 3;
				break;
			case 4://我的Tab
				prePosition = 4;
				break;
			default:
				prePosition = -1;
				break;
		}
		//记录tab的点击
		SensorTabPosition.click_tab(tabPosition, sensorTabPosition, prePosition);

		// The click event names the tab through the string resource chosen above.
		Map<String, String> clickMap = new ArrayMap<>();
		clickMap.put("page_type", "tab_bar");
		clickMap.put("cli_res_type", "fn_tab");
		clickMap.put("cli_res_id", String.valueOf(tabPosition));
		clickMap.put("cli_res_name", getResources().getString(nameResId));
		clickMap.put("act_type", "switch");
		BEvent.clickEvent(clickMap, true, null);
	}

	/**
	 * Free layout version: tab 2 reports sensor position 5, or 7 when APP.isInformationTab is set,
	 * and tab 3 reports 6. A previous tab of 2 is reported as 5. Example: moving from tab 2 to tab
	 * 3 calls click_tab(3, 6, 5).
	 */
	public final void reportFreeTabClick(int tabPosition) {
		int nameResId;
		int sensorTabPosition;
		switch (tabPosition) {
			case 0://书架
				ActionRecorder.record(1);
				BEvent.event("cl_read");
				nameResId = R.string.tab_bookshelf;
				sensorTabPosition = 0;
				break;
			case 1://精选
				ActionRecorder.record(6);
				BEvent.event("cl_selection");
				nameResId = R.string.tab_bookstore;
				sensorTabPosition = 1;
				break;
			case 2://福利
				ActionRecorder.record(8);
				nameResId = R.string.tab_welfare;
				sensorTabPosition = 5;
				break;
			case 3://分类
				ActionRecorder.record(7);
				nameResId = R.string.category;
				sensorTabPosition = 6;
				break;
			case 4://我的
				ActionRecorder.record(5);
				nameResId = R.string.tab_me;
				ArrayMap<String, String> map_show = new ArrayMap<>();
				map_show.put("page_type", "mine");
				map_show.put("page_name", "我的首页");
				map_show.put("cli_res_type", "show");
				BEvent.showEvent(map_show, true, null);
				sensorTabPosition = 4;
				break;
			default:
				nameResId = 0;
				sensorTabPosition = -1;
				break;
		}
		// Checked after the switch so it overrides the 5 set for tab 2.
		if (APP.isInformationTab && tabPosition == 2) {
			sensorTabPosition = 7;
		}
		int prePosition;

		switch (MainTabConfig.selectedTabType) {
			case 0://书架Tab
				prePosition = 0;
				break;
			case 1://书城Tab
				prePosition = 1;
				break;
			case 2://福利
				prePosition = 5;
				break;
			case 3:
				prePosition = 3;
				break;
			case 4://我的Tab
				prePosition = 4;
				break;
			default:
				prePosition = -1;
				break;
		}
		//记录tab的点击
		SensorTabPosition.click_tab(tabPosition, sensorTabPosition, prePosition);

		Map<String, String> clickMap = new ArrayMap<>();
		clickMap.put("page_type", "tab_bar");
		clickMap.put("cli_res_type", "fn_tab");
		clickMap.put("cli_res_id", String.valueOf(tabPosition));
		clickMap.put("cli_res_name", getResources().getString(nameResId));
		clickMap.put("act_type", "switch");
		BEvent.clickEvent(clickMap, true, null);
	}

	public BaseFragment getCurrentFragment() {
		// Null when no tab is selected or the current slot has not been built.
		TabSlot slot = getCurrentTab();
		return slot == null ? null : slot.fragment;
	}

	/**
	 * 获取当前选中的TabSlot
	 * @return
	 */
	public final TabSlot getCurrentTab() {
		// Returns null for the empty selection of -1, and also when a rebuild has shrunk tabs
		// below the stored selection.
		if (MainTabConfig.selectedTabType >= 0 && MainTabConfig.selectedTabType < tabs.length) {
			return tabs[MainTabConfig.selectedTabType];
		}
		return null;
	}

	//冷启动用在onCreateView中
	public int getDispatchPosition(Bundle savedInstanceState) {

		// Resolves the dispatch target in order: the tab name, then the location code, then
		// computeInitialPosition. When there is no nav key, the tab name is replaced by the store
		// tab key. When the name is unknown and the location is empty or "0",
		// computeInitialPosition decides at once.
		String locStr = TabDispatchManager.getInstance().getLocation();
		String tabStr = TabDispatchManager.getInstance().getTabName();
		String navKeyStr = TabDispatchManager.getInstance().getLocationNavKey();

		LOG.D("ColdRead", "getDispatchPosition targetTab : " + locStr + " , " + tabStr + " , " + TabIndexResolver.getTabId(tabStr) + " , " + navKeyStr);

		if (!StringUtil.isNotEmpty(navKeyStr)) {
			tabStr = "tab_book_store";
		}

		if (TabIndexResolver.getTabId(tabStr) < 0) {
			if (TextUtils.isEmpty(locStr) || "0".equals(locStr)) {
				return computeInitialPosition(savedInstanceState);
			}
		}

		int position = TabIndexResolver.getTabId(tabStr);
		if (position < 0) {
			position = TabIndexResolver.getTabIdByCode(locStr);
			if (position < 0) {
				position = computeInitialPosition(savedInstanceState);
			}
		}

		// Reached only when the tab name or the location code resolved to a position.
		tabPositionSet = true;
		return position;
	}

	/** The position of the tab whose key was last asked for; the first tab when it is not shown. */
	public int getCurrentTabIndex(Bundle savedInstanceState) {
		// savedInstanceState is not read; an unknown key resolves below 0 and maps to 0.
		int position = TabIndexResolver.getTabId(TabKeyHolder.getInstance().getCurrentTabKey());
		return position < 0 ? 0 : position;
	}

	public TabSlot getTabSlot(int index) {
		if (tabs != null && index >= 0 && index < tabs.length) {
			return tabs[index];
		}
		return null;
	}

	public ThemedFrameLayout getMineTab() {
		// Returns null while the button count differs from tabCount, for example during a rebuild;
		// otherwise it returns the button at 4.
		if (tabLayout.getTabCount() != MainTabConfig.tabCount) {
			return null;
		}
		return (ThemedFrameLayout) tabLayout.getTab(4);
	}

	public ThemedFrameLayout getVipTab() {
		// Same guard as getMineTab, returning the button at 2.
		if (tabLayout.getTabCount() != MainTabConfig.tabCount) {
			return null;
		}
		return (ThemedFrameLayout) tabLayout.getTab(2);
	}

	public View getWelfareTab() {
		// Returns the first MainTabView, which only rebuildBookStoreTabs creates.
		if (!Util.isEmpty(tabLayout.getTabs())) {
			for (View tabView : tabLayout.getTabs()) {
				if (tabView instanceof MainTabView) {
					return tabView;
				}
			}
		}
		return null;
	}

	public final void handleNewFreeModeDialog(int position) {
		// Acts only when tab 1 is shown and a dialog URL is stored. Common dialogs are forbidden
		// before this one shows, and showFreeModeDialog clears the stored URL, so it appears once
		// per stored URL.
		bookStoreDialogUrl = PluginRely.getSPString("sp_key_url_book_store_new_free_mode_dialog", "");
		if (!TextUtils.isEmpty(bookStoreDialogUrl) && 1 == position) {
			PluginRely.setSPBoolean("sp_key_is_forbid_common_dialog", true);
			showFreeModeDialog();
		}
	}

	/**
	 * 根据配置文件创建Tab
	 * */
	public final void addTabsToLayout(NightAnimateMainTabFrameLayout layout) {
		// 生成底部tab
		List<MainTabConfig.BookStoreBottomTab> tabList = MainTabConfig.createMainTabs();
		int tabSize = tabList.size();
		for (int i = 0; i < tabSize; i++) {
			final MainTabConfig.BookStoreBottomTab tab = tabList.get(i);
			ShelfTabView item = new ShelfTabView(getActivity(), tab.type);
			item.setActive(FreeControl.getInstance().isCurrentFreeMode());
			item.onDimensionsChanged(tab.tabIconNormal, tab.tabIconSelected);
			item.setTitle(getResources().getString(tab.tabName));
			Util.setContentDesc(item, tab.desc);
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(tabClickListener);
			layout.addTab(item);
			setTabSelected(i, false);
			addThemeView(item);
		}
	}

	/**
	 * A fresh start resets the selection and starts from 1 if "enterBookStore" is set, else 0; a
	 * restore starts from the saved focus, or -1 if it is missing.
	 */
	public final int computeInitialPosition(Bundle savedInstanceState) {
		int position = 0;
		int focus;
		if (savedInstanceState == null) {
			MainTabConfig.selectedTabType = -1;
			MainTabConfig.previousTabType = -1;
			focus = SPHelper.getInstance().getBoolean("enterBookStore", false) ? 1 : 0;
		} else {
			focus = savedInstanceState.getInt(TAB_FOCUS_KEY, -1);
		}

		// With no network the focus is never applied and the position stays 0. Recover states 3,
		// 4, 5, 7 and 8 map by mode. In free mode 7 gives 3, 8 gives 2 and the rest give 1;
		// otherwise 3 gives 3, 4 gives 2 and the rest give 1. These states also reset
		// "sp_home_key".
		if (Device.getNetType() != -1) {
			int recoverState = ActionRecorder.getRecoverState();
			switch (recoverState) {
				case 1:
					// Recover state 1 opens the store only when exactly one book is stored.
					if (DBAdapter.getInstance().queryALLBook().size() == 1) {
						position = 1;
					}
					break;
				case 3:
				case 4:
				case 5:
				case 7:
				case 8: {
					boolean currentFreeMode = FreeControl.getInstance().isCurrentFreeMode();
					if (currentFreeMode) {
						if (recoverState == 7) {
							position = 3;
						} else if (recoverState == 8) {
							position = 2;
						} else {
							position = 1;
						}
					} else {
						if (recoverState == 3) {
							position = 3;
						} else if (recoverState == 4) {
							position = 2;
						} else {
							position = 1;
						}
					}
					SPHelperTemp.getInstance().setLong("sp_home_key", 0L);
					break;
				}
				case 6:
					position = 1;
					break;
				default:
					position = focus;
					break;
			}
		}

		// Only the day of month is compared. Example: a stored 14 and today the 15th, with a valid
		// account and a network, gives the channel's default position and stores 15.
		int index = SPHelper.getInstance().getInt("key_to_store_day_of_month", -1);

		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// 每天首次启动跳到渠道默认Tab
		if (Account.getInstance().isValid() && index != today && Device.getNetType() != -1) {
			position = ChannelManager.getInstance().getMainTabDefaultPosition();
			SPHelper.getInstance().setInt("key_to_store_day_of_month", today);
			ActionRecorder.record(6);
		}

		LOG.W("initPosition", "position = " + position);
		tabPositionSet = true;
		return position;
	}

	/**
	 * 是否当前显示的是顶部Fragment
	 *
	 * @return
	 */
	public boolean isTopFragment() {
		// True only when this fragment is the top of its cover-fragment manager; false without a
		// manager.
		CoverFragmentManager manager = getCoverFragmentManager();
		if (manager == null)
			return false;
		return manager.getTopFragment() == this;
	}

	public final void switchTab(int index) {
		// The keepBackShown flag is set on every call, even when the same tab is tapped again.
		TrackingHelper.keepBackShown = true;
		int lastIndex = MainTabConfig.selectedTabType;
		// Reporting happens before switchToTab, so the reports still see the outgoing tab as
		// selected.
		if (index != lastIndex) { // 不同Tab才切换
			if (FreeControl.getInstance().isCurrentFreeMode()) {
				reportFreeTabClick(index);
			} else {
				reportTabClick(index);
			}

			switchToTab(index);
			if (index == 2) {
				mPresenter.dismissBubble();
			}

			// Leaving the shelf tab advances the digest index.
			if (lastIndex == 0) {
				SignController.getInstance().advanceDigestIndex();
			}
			//点击书架红点逻辑
			if (index == 0) {
				updateBookshelfRedDot(true);
			}
			if (index == 0 && SignController.getInstance().isSignCacheExpired()) {
				SignController.getInstance().forceRequestSign();
			}
		} else {
			// 如果已经处于该tab则向对应tab发出消息
			getHandler().sendEmptyMessage(910030);
		}
		// Runs for both new and repeat taps.
		updateTabRedDots();
	}

	/**
	 * tab切换到位置type，并把消息msg转发到该tab
	 * @param type
	 * @param msg
	 */
	public void sendToTab(int type, Bundle msg) {
		// The current tab receives the bundle as message 91004333; any other tab is shown with the
		// bundle as its arguments.
		if (type == MainTabConfig.selectedTabType) {
			// 当前tab直接处理通知消息
			APP.sendMessage(91004333, msg);
		} else {
			showTab(type, msg);
			((ActivityBookShelf) getActivity()).setStatusBarColor(type);
		}
	}

	public final void saveCurrentTabState() {
		// Nothing is saved when no tab is selected or its slot is empty.
		if (MainTabConfig.selectedTabType == -1)
			return;
		TabSlot slot = tabs[MainTabConfig.selectedTabType];
		if (slot == null)
			return;
		BaseFragment currFragment = slot.fragment;
		// The outgoing fragment is paused and stopped only while this fragment is showing,
		// matching the start and resume that showTab gives the incoming one.
		if (isShowing()) {
			currFragment.onPause();
			currFragment.onStop();
		}
		// 保存状态
		Bundle savedState = slot.savedState;
		// The slot's bundle is reused but cleared first, so keys from an earlier save cannot
		// survive.
		if (savedState == null) {
			savedState = new Bundle();
		} else {
			savedState.clear();
		}
		currFragment.onSaveInstanceState(savedState);
		slot.savedState = savedState;

		// The view is hidden, not removed, so showTab can later just make it visible again.
		if (currFragment.getView() != null) {
			currFragment.getView().setVisibility(View.GONE);
		}
	}

	public final BaseFragment createTabFragment(int tabIndex, Bundle args) {
		BaseFragment fragment;
		TabSlot slot;
		// A slot is built only when it is empty; otherwise its fragment is reused and only the
		// arguments below change.
		if (tabIndex == -1 || (slot = tabs[tabIndex]) == null) {
			// 创建fragment并恢复状态
			slot = new TabSlot();
			// In free mode the information fragment factory is used; otherwise the regular one.
			if (FreeControl.getInstance().isCurrentFreeMode()) {
				fragment = MainTabConfig.createInformationTabFragment(tabIndex);
			} else {
				fragment = MainTabConfig.createTabFragment(tabIndex);

				// 第四个Tab不是听书时，替换其样式
				if ((!fourthTabUpdated)
						&& (StringUtil.isNotEmpty(FreeControl.getInstance().getFourthTab()))
						&& (!"listen".equals(FreeControl.getInstance().getFourthTab()))
						&& (tabLayout.getTabs() != null && tabLayout.getTabs().size() > 3)
				) {
					fourthTabUpdated = true;
					ThemedFrameLayout themedFrameLayout = (ThemedFrameLayout) tabLayout.getTabs().get(3);
					if (themedFrameLayout.getStyle() == 3) {
						MainTabConfig.BookStoreBottomTab newTabBean = MainTabConfig.createMainTabs().get(3);
						themedFrameLayout.setStyle(newTabBean.type);
						themedFrameLayout.onDimensionsChanged(newTabBean.tabIconNormal, newTabBean.tabIconSelected);
						themedFrameLayout.setTitle(getResources().getString(newTabBean.tabName));
						Util.setContentDesc(themedFrameLayout, newTabBean.desc);
					}
				}
			}
			fragment.setCoverFragmentManager(getCoverFragmentManager());
			Util.setField(fragment, "mParentFragment", this);
			// The steps from attach to activity-created run in platform order, with tabLayout
			// passed as the parent for layout parameters.
			fragment.onAttach(this.getActivity());
			fragment.onCreate(args);
			LOG.time("Maintab onCreateView");
			View view = fragment.onCreateView(fragment.getLayoutInflater(), tabLayout, args);
			// Only a view that has no parent yet gets wrapped in a LoginContainerView.
			if (view.getParent() == null) {
				view = LoginContainerView.wrap(view);
			}
			Util.setField(fragment, "mView", view);
			fragment.onViewCreated(view, args);
			fragment.onActivityCreated(args);
			fragment.setParentCallbak(this);

			slot.fragment = fragment;
			tabs[tabIndex] = slot;
		} else {
			fragment = slot.fragment;
		}

		// Caller arguments are merged into any existing ones, and on equal keys the caller's
		// values win; null args leave the arguments as they are.
		Bundle realArgs = fragment.getArguments();

		if (args != null) {
			if (realArgs == null) {
				realArgs = new Bundle();
			}

			realArgs.putAll(args);

			fragment.setArguments(realArgs);
		}

		return fragment;
	}

	public final void notifyTabChange(final int lastIndex) {
		// While a recommendation is pending, the call is posted to the tab layout so it runs later
		// on the UI thread; otherwise it runs at once. showTab passes the position being shown.
		if (TodayRecommendManager.obtain().isPending()) {
			if (getTabLayout() != null) {
				getTabLayout().post(new Runnable() {
					@Override
					public void run() {
						TodayRecommendManager.obtain().showRecommend(MainTabFragment.this, lastIndex);
					}
				});
			}
		} else {
			TodayRecommendManager.obtain().showRecommend(MainTabFragment.this, lastIndex);
		}
	}

	public void setVisibleFlag(boolean visibleFlag) {
		this.visibleFlag = visibleFlag;
		mPresenter.onFragmentVisibilityChanged(visibleFlag);
	}

	public final void initFreeMode() {
		// Registers the free-mode observer, stores the current mode, and then calls initMode with
		// 5 in free mode and with 2 in every other case.
		FreeControl.getInstance().addObserver(freeModeObserver);
		final int currentMode = FreeControl.getInstance().getMode();
		FreeControl.getInstance().saveCurrentMode(currentMode);
		boolean currentFreeMode = FreeControl.getInstance().isCurrentFreeMode();
		boolean currentFreeAbleMode = FreeControl.getInstance().isCurrentFreeAbleMode();
		if (currentFreeMode) {
			FreeControl.getInstance().initMode(5);
		} else if (currentFreeAbleMode) {
			FreeControl.getInstance().initMode(2);
		} else {
			FreeControl.getInstance().initMode(2);
		}
	}

	public void refreshWebFragment(WebFragment webFragment) {
		// Loads the URL only once, with params appended, while the page has not loaded.
		if (!webFragment.urlLoaded) {
			String url = webFragment.getUrl();
			url = UrlHelper.appendParams(url);
			webFragment.loadPageUrl(url);
		}
	}

	public void refreshWebTab() {
		// Acts only on slot 2, and only when it holds a WebFragment.
		if (tabs != null && 2 < tabs.length) {
			TabSlot slot = tabs[2];
			if (null != slot && slot.fragment instanceof WebFragment) {
				WebFragment tab = (WebFragment) slot.fragment;
				refreshWebFragment(tab);
			}
		}
	}

	@Override
	public Handler getHandler() {
		// While a tab is selected, messages posted through getHandler go to that tab's fragment.
		TabSlot cur = getCurrentTab();
		if (cur != null)
			return cur.fragment.getHandler();
		return super.getHandler();
	}

	public final void sendChannelBroadcast(final int tabIndex) {
		// The broadcast fires only if the tab is still selected 1500 ms later. Example: switching
		// to tab 1 and then to tab 3 within that time sends only "maintab_3".
		if (getHandler() != null) {
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (tabIndex == MainTabConfig.selectedTabType) {

						Intent intent = new Intent("com.torbedor.iReader.common.channelkey");
						intent.putExtra("intent_data_channel_key", "maintab_" + tabIndex);
						APP.getAppContext().sendBroadcast(intent);
					}
				}
			}, 1500L);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		// 需要把msg.obj中的参数转发到对应tab
		boolean forwardBundle = false;
		// Message 910041 switches to the tab in arg2 when it is between 1 and tabCount - 1.
		// Otherwise it shows tab 1 and sends the message again through that tab's handler. In both
		// cases the bundle is passed to the tab in arg1.
		switch (msg.what) {
			case 116:
				updateBookshelfRedDot(false);
				break;
			case 910031:
				updateTabRedDots();

				FragmentPresenter mainTabPresenter = this.mPresenter;
				if (mainTabPresenter != null) {
					((MainTabPresenter) mainTabPresenter).showCommunityBubble();
				}
				break;
			case 910041:
				int tabIndex = msg.arg2;
				if (tabIndex > 0 && tabIndex < MainTabConfig.tabCount) {
					switchToTab(tabIndex);
				} else {
					switchToTab(1);
					Message delayMsg = getHandler().obtainMessage();
					delayMsg.what = 910041;
					delayMsg.arg1 = msg.arg1;
					// Passed on to the store tab marked for tab 1, so a tab that hands it back
					// here ends in the branch above instead of passing it on again.
					delayMsg.arg2 = 1;
					getHandler().sendMessage(delayMsg);
				}
				handled = true;
				forwardBundle = true;
				break;
			case 920032:
				FragmentPresenter presenter = this.mPresenter;
				if (presenter != null) {
					((MainTabPresenter) presenter).showVipBubble();
				}
				break;
			case 1028756:
				int index = msg.arg1;
				// Only indices inside tabs count as handled; others fall through to super.
				if (index >= 0 && index < tabs.length) {
					switchToTab(index);
					handled = true;
				}
				break;
			case 91004332:
				// Only forwards the bundle; handled stays false, so super still sees the message.
				forwardBundle = true;
				break;
			default:
				break;
		}
		// The bundle goes to the tab named by arg1, and only when arg1 is a valid index.
		if (forwardBundle && msg.obj instanceof Bundle) {
			if (msg.arg1 >= 0 && msg.arg1 < tabs.length) {
				sendToTab(msg.arg1, (Bundle) msg.obj);
			}
		}
		// Returns true when this method or super handled the message.
		if (!handled && !super.handleMessage(msg)) {
			return false;
		}
		return true;
	}

	/**
	 * 设置tab选中/非选中状态
	 * @param index
	 * @param selected
	 */
	public final void setTabSelected(int index, boolean selected) {
		// A negative index is ignored, so clearing the old selection while it is -1 does nothing.
		if (index < 0) {
			return;
		}
		((ThemedFrameLayout) tabLayout.getTab(index)).setSelected(selected);
	}

	/**
	 * 切换到对应的tab
	 * @param type
	 */
	public void switchToTab(int type) {
		new Handler().sendEmptyMessage(120000);
		// The status bar color is set after the tab is shown; the host activity is expected to be
		// an ActivityBookShelf.
		showTab(type, null);

		((ActivityBookShelf) getActivity()).setStatusBarColor(type);
	}

	public final void showTab(final int position, Bundle obj) {
		// A pending store refresh drops slot 1 only when tab 1 is about to show, which forces a
		// rebuild, and then resets the flag.
		if (APP.isRefreshBookStore) {
			if (tabs != null && tabs.length > 1 && position == 1) {
				tabs[1] = null;
				APP.isRefreshBookStore = false;
			}
		}
		// Showing the tab that is already selected does nothing beyond the refresh check above.
		if (position == MainTabConfig.selectedTabType) {
			return;
		}

		notifyTabChange(position);
		// previousTabType is set to the incoming position.
		MainTabConfig.previousTabType = position;
		// The outgoing tab is paused and hidden before the incoming fragment is created or
		// started.
		saveCurrentTabState();
		BaseFragment fragment = createTabFragment(position, obj);
		View view = fragment.getView();
		//已经在hierarchy中
		if (view.getParent() != null) {
			view.setVisibility(View.VISIBLE);
		} else {
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// Index 0 puts the content beneath views added later, such as the tab buttons.
			tabLayout.addView(view, 0);
		}
		LOG.time("Maintab addView");
		setTabSelected(MainTabConfig.selectedTabType, false);
		setTabSelected(position, true);
		MainTabConfig.selectedTabType = position;
		//存储标签位置用作冷启动的位置
		SPHelperTemp.getInstance().setInt(SP_MAIN_TAB_KEY, position);
		// The store tab also fetches search keys.
		if (position == 1) {
			mPresenter.fetchSearchKeys();
		}
		mPresenter.onTabSelected(position, fragment);
		// The new fragment is started and resumed only while this fragment is showing; otherwise
		// onStart and onResume of this fragment do it later.
		if (isShowing()) {
			LOG.time("fragment.onStart");
			fragment.onStart();
			LOG.time("fragment.onStart2");
			fragment.onResume();
			LOG.time("fragment.onResume");
		}
		sendChannelBroadcast(position);
		handleNewFreeModeDialog(position);
	}

	public final void showTabWithArgs(int v, Bundle savedInstanceState, Bundle bundle) {
		// Position 1 always replaces the store fragment's arguments, refreshes the shelf and sends
		// 91004333 with the bundle. That message goes through getHandler before any switch, so it
		// reaches the currently selected tab.
		if (v == 1) {
			// 强制刷新下
			BaseFragment fragment = createTabFragment(v, savedInstanceState);
			fragment.setArguments(bundle);
			Message msg = Message.obtain();
			msg.what = 91004333;
			msg.obj = bundle;
			refreshBookShelf();
			getHandler().sendMessage(msg);
		}
		// For the tab already selected, only its arguments are replaced.
		if (v == MainTabConfig.selectedTabType) {
			if (tabs != null && tabs.length > v && v >= 0) {
				Fragment fragment = tabs[v].fragment;
				if (fragment != null && bundle != null)
					fragment.setArguments(bundle); //重新赋值
			}
			return;
		}

		// From here on it mirrors showTab, but it merges arguments, advances the digest index when
		// leaving tab 0 and skips the tab-change and dialog notices.
		MainTabConfig.previousTabType = v;
		saveCurrentTabState();
		BaseFragment fragment = createTabFragment(v, savedInstanceState);
		if (fragment != null) {
			if (bundle != null) {
				if (fragment.getArguments() == null) {
					// Any throw from setArguments is swallowed and the arguments stay as they
					// were.
					try {
						fragment.setArguments(bundle);
					} catch (Throwable t) {
					}
				} else {
					fragment.getArguments().putAll(bundle);
				}
			}
		}
		View view = fragment.getView();
		//已经在hierarchy中
		if (view.getParent() != null) {
			view.setVisibility(View.VISIBLE);
		} else {
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			tabLayout.addView(view, 0);
		}
		LOG.time("Maintab addView");
		setTabSelected(MainTabConfig.selectedTabType, false);
		setTabSelected(v, true);
		if (MainTabConfig.selectedTabType == 0) {
			SignController.getInstance().advanceDigestIndex();
		}
		MainTabConfig.selectedTabType = v;
		//存储标签位置用作冷启动的位置
		SPHelperTemp.getInstance().setInt(SP_MAIN_TAB_KEY, v);
		if (v == 1) {
			mPresenter.fetchSearchKeys();
		}
		mPresenter.onTabSelected(v, fragment);
		if (isShowing()) {
			LOG.time("fragment.onStart");
			fragment.onStart();
			LOG.time("fragment.onStart2");
			fragment.onResume();
			LOG.time("fragment.onResume");
		}
		sendChannelBroadcast(v);
	}

	/**
	 * 切换Tab并把参数传给该Tab
	 *
	 * @param groupPosition
	 * @param bundle
	 */
	public void switchTabWithArgs(int groupPosition, Bundle bundle, boolean freeMode) {
		// A null saved state means a newly built tab fragment starts from its arguments only.
		showTabWithArgs(groupPosition, null, bundle);

		((ActivityBookShelf) getActivity()).setStatusBarColor(groupPosition);
	}

	public final void showGuide() {
		if (tabLayout == null) {
			return;
		}
		// The guide is shown 800 ms later, against the activity's parent. It is skipped if a popup
		// is busy or the activity is finishing, and show errors are only logged.
		if (GuideUtil.needShowGuide("guide9", 1002)) {
			if (guideUi == null) {
				guideUi = new GuideUI();
			}
			tabLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (PopupManager.getInstance().isBusy()) return;
					if (null != tabLayout && null != getActivity()) {
						if (getActivity().isFinishing()) {
							return;
						}
						try {
							guideUi.postShow(getActivity().getParent(), MainTabFragment.this.tabLayout, "guide9");
						} catch (Exception e) {
							LOG.E("log", e.getMessage());
						}
					}
				}
			}, 800L);
		}
	}

	public final void showFreeModeDialog() {
		if (null == freeModeDialog) {
			freeModeDialog = new OldUserDialog(getActivity(), bookStoreDialogUrl);
			PluginRely.setSPString("sp_key_url_book_store_new_free_mode_dialog", "");
			freeModeDialog.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					freeModeDialog.dismiss();
				}
			});
			freeModeDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to every built tab fragment, not just the current one.
		for (int i = 0; i < tabs.length; i++) {
			TabSlot slot = tabs[i];
			if (slot != null) {
				BaseFragment fragment = slot.fragment;
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onBackPress() {
		// The current tab's fragment gets the back press first; super handles it only when that
		// fragment declines.
		TabSlot slot = getCurrentTab();
		if (slot != null) {
			BaseFragment fragment = slot.fragment;
			if (fragment != null && fragment.onBackPress())
				return true;
		}
		return super.onBackPress();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LOG.time("MainTabFragment onCreateView");
		// The container itself is returned as this fragment's view.
		if (container instanceof NightAnimateMainTabFrameLayout) {
			tabLayout = (NightAnimateMainTabFrameLayout) container;
		}
		// The dialog block is reset on every view creation.
		PluginRely.setSPBoolean("sp_key_is_forbid_common_dialog", false);
		initFreeMode();
		TabDispatchManager dispatchManager = TabDispatchManager.getInstance();
		int position;
		int recoverState = ActionRecorder.getRecoverState();
		new StringBuilder().append("recoverState : ").append(recoverState).append(" , flag : ")
				.append(EvraVioTabAB.getInstance().flag);
		// The start position is chosen in order: the local-book recovery rule (flag 1 gives the
		// store, any other nonzero flag the shelf), then the finished dispatch, then
		// computeInitialPosition.
		if ((recoverState == 1 || recoverState == 2) &&
				SPHelperTemp.getInstance().getBoolean("is_last_open_local_book", false) && EvraVioTabAB.getInstance().flag != 0) {
			if (EvraVioTabAB.getInstance().flag == 1) {
				position = TabIndexResolver.getTabId("tab_book_store");
			} else {
				position = TabIndexResolver.getTabId("tab_book_shelf");
			}
		} else if (dispatchManager.isRequestFinished()) {
			position = getDispatchPosition(savedInstanceState);
		} else {
			position = computeInitialPosition(savedInstanceState);
		}
		LOG.time("MainTabFragment setPosition start");
		switchToTab(position);
		addThemeView(tabLayout);
		BookshelfRedDot.getInstance().requestAb(this);
		LOG.D("limitvoucher", "冷起请求ab");

		Account.getInstance().requestVipAb(true);
		// Cold reading is marked ready 800 ms after the view is created.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ColdReadManager.getInstance().setFirstReady(true);
			}
		}, 800L);

		return tabLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The observer is removed and every built tab fragment is destroyed.
		FreeControl.getInstance().removeObserver(freeModeObserver);
		for (int i = 0; i < tabs.length; i++) {
			TabSlot slot = tabs[i];
			if (slot == null) {
				continue;
			}
			BaseFragment fragment = slot.fragment;
			if (fragment != null) {
				fragment.onDestroy();
			}
		}
	}

	@Override
	public void onFragmentResult(int requestType, int resultCode, Intent intent) {
		TabSlot slot = getCurrentTab();
		if (slot != null && slot.fragment != null) {
			// The call goes through reflection on BaseFragment's (int, int, Intent) method; access
			// and target errors are only logged.
			Method method = Util.getMethod(BaseFragment.class, "onFragmentResult", new Class[] { Integer.TYPE, Integer.TYPE, Intent.class });
			try {
				method.invoke(getCurrentTab().fragment, requestType, resultCode, intent);
			} catch (IllegalAccessException e) {
				LOG.E("log", e.getMessage());
			} catch (InvocationTargetException e) {
				LOG.E("log", e.getMessage());
			}
		}

		super.onFragmentResult(requestType, resultCode, intent);
	}

	@Override
	public boolean onMenuOpened() {
		// The current fragment's answer is returned as is; super answers only when there is none.
		TabSlot slot = getCurrentTab();
		if (slot != null) {
			BaseFragment fragment = slot.fragment;
			if (fragment != null)
				return fragment.onMenuOpened();
		}

		return super.onMenuOpened();
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		// Every built tab fragment is told, not just the current one.
		for (int i = 0; i < tabs.length; i++) {
			TabSlot slot = tabs[i];
			if (slot != null) {
				BaseFragment fragment = slot.fragment;
				if (fragment != null) {
					fragment.onMultiWindowModeChanged(isInMultiWindowMode);
				}
			}
		}
		super.onMultiWindowModeChanged(isInMultiWindowMode);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The resumed flag pairs with onResume, so the child is paused once per resume.
		if (resumed) {
			TabSlot slot = getCurrentTab();
			if (slot != null) {
				BaseFragment fragment = slot.fragment;
				if (fragment != null)
					fragment.onPause();
			}
		}

		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The recommend dialog check runs on every resume.
		showRecommendDialog();
		// The child is resumed and the tab dots refreshed only on a change from not resumed.
		if (!resumed) {
			TabSlot slot = getCurrentTab();
			if (slot != null) {
				BaseFragment fragment = slot.fragment;
				if (fragment != null)
					fragment.onResume();
			}

			updateTabRedDots();
		}

		resumed = true;

		ShelfSaveMoneyGuide.getInstance().bindTabFragment(MainTabFragment.this);
		// previousTabType holds the position showTab last showed.
		notifyTabChange(MainTabConfig.previousTabType);
		updateBookshelfRedDot(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each non-empty tab state is stored under its index as a string, for example "2".
		outState.putInt(TAB_FOCUS_KEY, MainTabConfig.selectedTabType);
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] != null) {
				if (tabs[i].savedState != null && !tabs[i].savedState.isEmpty()) {
					outState.putBundle(String.valueOf(i), tabs[i].savedState);
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Only the current tab is started; other tabs were stopped when they were switched away
		// from.
		TabSlot slot = getCurrentTab();
		if (slot != null) {
			BaseFragment fragment = slot.fragment;
			if (fragment != null)
				fragment.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		TabSlot slot = getCurrentTab();
		if (slot != null) {
			BaseFragment fragment = slot.fragment;
			if (fragment != null)
				fragment.onStop();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showGuide();
	}

	@Override
	public void onVivoRewardVideoClose(boolean isReward) {
		// Only a BookShelfFragment receives the reward-video close.
		TabSlot slot = getCurrentTab();
		if (slot != null) {
			BaseFragment fragment = slot.fragment;
			if (fragment instanceof BookShelfFragment) {
				fragment.onVivoRewardVideoClose(isReward);
			}
		}
	}

	/**
	 * 更新书架Tab的红点，点击书架tab时清除
	 */
	public void updateBookshelfRedDot(boolean isClearRedDot) {
		try {
			// Does nothing unless the shelf red dot is turned on.
			if (!BookshelfRedDot.getInstance().showBookShelfRedDot) {
				return;
			}
			int updateBookCount;
			String updateBookId = ShelfRedDotPrefs.getInstance().getString("BOOKSHELF_UPGRADE_BOOKS_ID", "");
			if (!TextUtils.isEmpty(updateBookId)) {
				// The count is the number of parts minus one. Example: ",12,34" splits into three
				// parts, giving 2.
				String[] list = updateBookId.split(",");
				updateBookCount = list.length - 1;
			} else {
				updateBookCount = 0;
			}
			LOG.D("BookshelfRedDot", "更新红点，红点数：" + updateBookCount + " ， " + updateBookId + " ，" + isClearRedDot);
			// Stored ids are cleared, and the click tracked, only when clearing is asked for and
			// there are updates.
			if (isClearRedDot && updateBookCount > 0) {
				ShelfRedDotPrefs.getInstance().putString("BOOKSHELF_UPGRADE_BOOKS_ID", "");
				EventTracker.trackBookshelfTabClick(updateBookCount);
			}
			View view = tabLayout.getTab(0);
			if (view instanceof ThemedFrameLayout) {
				ThemedFrameLayout themedFrameLayout = (ThemedFrameLayout) view;
				// The dot index is 0 while the shelf is current or there are no updates, else 3;
				// any exception is logged.
				int index = getCurrentFragment() instanceof BookShelfFragment || updateBookCount <= 0 ? 0 : 3;
				themedFrameLayout.onIndexChanged(index);
				if (updateBookCount > 0 && themedFrameLayout.getDefaultStyle() != updateBookCount) {
					EventTracker.getTab(updateBookCount);
				}
				themedFrameLayout.onPageChanged(updateBookCount);
			}
		} catch (Exception e) {
			LOG.D("BookshelfRedDot", "清除红点异常 ： " + e.getMessage());
		}
	}

	public void updateTabRedDots() {
		// 更新“我的”Tab红点
		ThemedFrameLayout mineIndicatorView = getMineTab();
		if (mineIndicatorView != null) {
			if (MsgCenterManager.getInstance().hasUnreadMsg() && MineRely.getCommunityNewMsgCount() > 0) {
				mineIndicatorView.onIndexChanged(MineRely.getCommunityNewMsgCount());
				return;
			}
			boolean isShowPoint = false;
			mineIndicatorView.onIndexChanged(0);
			// Otherwise a plain dot is shown for unread messages, an enabled activity red point,
			// or a cloud sync guide not yet seen.
			if (MsgCenterManager.getInstance().hasUnreadMsg() || MineActivityManager.isRedPointEnabled() || !SPHelper.getInstance().getBoolean("KEY_CLOUD_SYNC_GUIDE", false)) {
				isShowPoint = true;
			}

			if (isShowPoint) {
				// 第2个Tab已显示红点时不再显示
				View view = tabLayout.getTab(2);
				if (view instanceof ThemedFrameLayout && ((ThemedFrameLayout) view).isTransparent()) {
					return;
				}
			}

			// When no dot is wanted, this still runs with false and clears a dot left over.
			mineIndicatorView.onNightModeChanged(isShowPoint);
		}
	}

	public void setWelfareRedDot(boolean show) {
		// A welfare dot on tab 2 hides the mine dot, the same rule updateTabRedDots keeps.
		View view = tabLayout.getTab(2);
		if (view instanceof ThemedFrameLayout) {
			ThemedFrameLayout vipView = (ThemedFrameLayout) view;
			vipView.onNightModeChanged(show);
			if (show) {
				ThemedFrameLayout mineIndicatorView = getMineTab();
				if (mineIndicatorView != null) {
					mineIndicatorView.onNightModeChanged(false);
				}
			}
		}
	}

	@Override
	public void replaceFragment(BaseFragment origFragment, BaseFragment newFragment) {
		// When the old fragment is the current tab's, the new one is built with the same manual
		// lifecycle as createTabFragment, takes over the slot and view position, and starts if
		// showing.
		if (getCurrentTab() != null && getCurrentTab().fragment == origFragment && getHandler() != null) {
			newFragment.setCoverFragmentManager(getCoverFragmentManager());
			Util.setField(newFragment, "mParentFragment", this);
			getCurrentTab().fragment = newFragment;
			newFragment.onAttach(this.getActivity());
			newFragment.onCreate(null);
			View view = newFragment.onCreateView(newFragment.getLayoutInflater(), tabLayout, null);
			if (view.getParent() == null) {
				view = LoginContainerView.wrap(view);
			}
			Util.setField(newFragment, "mView", view);
			newFragment.onViewCreated(view, null);
			newFragment.onActivityCreated(null);
			newFragment.setParentCallbak(this);
			if (view.getParent() != null) {
				view.setVisibility(View.VISIBLE);
			} else {
				if (view.getLayoutParams() == null) {
					view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				tabLayout.removeView(origFragment.getView());
				tabLayout.addView(view, 0);
			}
			if (isShowing()) {
				newFragment.onStart();
				newFragment.onResume();
			}
		} else {
			// Otherwise any slot holding the old fragment is emptied, so its next visit builds a
			// new fragment.
			for (int i = 0; i < tabs.length; i++) {
				TabSlot tabSlot = tabs[i];
				if (tabSlot != null && tabSlot.fragment == origFragment) {
					tabs[i] = null;
				}
			}
		}
	}

	public static void callSwitchTab(MainTabFragment fragment, int index) {
		fragment.switchTab(index);
	}

	public NightAnimateMainTabFrameLayout getTabLayout() {
		return tabLayout;
	}

	public boolean isBookStoreShowing() {
		// Matches on the class's simple name.
		return (getCurrentFragment() != null) && getCurrentFragment().getClass().getSimpleName().equals("BookStoreFragment");
	}

	public boolean isVisibleFlag() {
		return visibleFlag;
	}

	@Override
	public boolean canRecyle() {
		return false;
	}

	public void refreshBookLibrary() {
		// Posted to the current tab's handler; only a BookLibraryFragment in slot 1 updates its
		// hint.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (tabs[1] != null && tabs[1].fragment != null && tabs[1].fragment instanceof BookLibraryFragment)
					((BookLibraryFragment) tabs[1].fragment).updateSearchHint();
			}
		});
	}

	@Override
	public boolean enableGesture() {
		return false;
	}

	@Override
	public boolean hasWebView() {
		// True only while tab 1 is selected.
		return MainTabConfig.selectedTabType == 1;
	}

	@Override
	public boolean isUseToolbar() {
		return false;
	}

	/**
	 * One slot per tab position, made by createTabFragment; saveCurrentTabState fills its saved
	 * state.
	 */
	public static class TabSlot {

		/**存放Tab对应的fragment，延迟加载*/
		public BaseFragment fragment;

		/**存放fragment的状态，切换Tab时保存*/
		public Bundle savedState;

		public BaseFragment getFragment() {
			return fragment;
		}
	}
}
