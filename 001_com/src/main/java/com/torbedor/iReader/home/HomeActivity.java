/*
 * Runs the app's bottom-tab home screen. initTabs fills a static table keyed by menu item id, and
 * initViews inflates one of four bottom menus chosen by the same two flags, so each menu item has
 * an entry in the table. Every tab change goes through applyTab. It records the new tab in the
 * static currentTabId, sets the shared tab key, shows that tab's cached fragment through
 * switchFragment, and logs exposure analytics. Around this the activity runs several overlays:
 * guide, recommend, compensation, subscribe-success and renewal-failed popups, plus a VIP price
 * bubble placed over the VIP tab. Network callbacks, EventBus events and handler messages drive
 * them, and messages it does not consume go on to the shelf handler, the current fragment and the
 * store manager.
 */
package com.torbedor.iReader.home;

import bookshelf.EditMode;
import hometab.HomeTabHost;
import hometab.MessageReceiver;
import hometab.TabInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import app.popup2.PaymentRetentionHelper;
import app.popup2.RecommendPopup;
import app.popup2.RenewalFailedPopup;
import app.popup2.SubscribeSuccessPopup;
import app.popup2.VipCompensatePopup;

import app.popup3.ReadPopupWindow;

import app.reader.AbTestConfig;
import app.reader.DotConfigManager;

import app.shelf.ShelfHandler;

import app.util5.PackageUtil;
import app.util2.StringUtil;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.account.vip.HomeVipFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;
import com.torbedor.iReader.home.fragment.HomeNewWelfareFragment;
import com.torbedor.iReader.home.fragment.HomeUserCenterFragment;
import com.torbedor.iReader.home.view.ReadPointNavigationView;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.activity.ActivityVoucherRecoder;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.HomePageView;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.BookShelf;
import com.torbedor.read.kt.model.CommonConfigBean;
import com.torbedor.read.kt.model.CompensateInfo;
import com.torbedor.read.kt.model.DelayChapterList;
import com.torbedor.read.kt.model.DotConfigBean;
import com.torbedor.read.kt.model.EventAccountReady;
import com.torbedor.read.kt.model.EventCompleteTaskLimit;
import com.torbedor.read.kt.model.EventDotConfigReady;
import com.torbedor.read.kt.model.EventInviteCloseRechargeBanner;
import com.torbedor.read.kt.model.EventPayResult;
import com.torbedor.read.kt.model.EventPlayAnimation;
import com.torbedor.read.kt.model.EventPopupRequestFinish;
import com.torbedor.read.kt.model.EventRetainSwitchUser;
import com.torbedor.read.kt.model.EventShowCommonPopup;
import com.torbedor.read.kt.model.EventShowRecommendBook;
import com.torbedor.read.kt.model.EventSigned;
import com.torbedor.read.kt.model.EventSwitchUserSucc;
import com.torbedor.read.kt.model.EventUpLoadTagsSuccess;
import com.torbedor.read.kt.model.EventVipSubscriceFailed;
import com.torbedor.read.kt.model.ResultCompensate;
import com.torbedor.read.kt.model.UcenterPage;
import com.torbedor.read.kt.model.VipSubscribeInfo;
import com.torbedor.read.kt.rank.fragment.RankCategoryFragment;
import com.torbedor.read.kt.statistic.model.ClickCompensateEventModel;
import com.torbedor.read.kt.statistic.model.EnterBookShelfEventModel;
import com.torbedor.read.kt.statistic.model.EnterMineEventModel;
import com.torbedor.read.kt.statistic.model.EnterVipEventModel;
import com.torbedor.read.kt.statistic.model.EventModel;
import com.torbedor.read.kt.statistic.model.ShowCompensateEventModels;
import com.torbedor.read.kt.statistic.model.ShowRecommendBookEventModel;
import com.torbedor.read.kt.statistic.model.WelfareHomeEventModel;
import com.torbedor.read.kt.subscribe.SubscribeViewModel;
import com.torbedor.read.kt.viewmodel.CancelAccountViewModel;
import com.torbedor.read.ui.activity.WelcomeActivity;

import pg.EventTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import jd.LanguageUtil;

import com.torbedor.iReader.DB.SPHelper;
import kf.SensorsStats;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import mg.CompensateRepository;
import mg.VipRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import shelf.RatingManager;
import q8.ShelfManager;
import q8.UrlJumpHelper;

import jump.ResumeTaskManager;
import router.DeepLinkRouter;

import subscribe.card.SubscribeUiHelper;

import zf.HomeLaunchHelper;

import bus.EventBusHelper;
import startup.StartupTaskManager;
import launch.LaunchLock;
import launch.LaunchTracker;
import vip.VipInfoStore;
import app.reader.support.ReadRecordStore;
import helper.PrizeFlags;
import app.update.SoftUpdateManager;
import ui.FragmentHelper;
import v6.PageRefresher;
import app.bookshelf.TabIndexResolver;
import tab.TabKeyHolder;

public class HomeActivity extends FragmentActivityBase implements MessageReceiver, HomeTabHost {
    public static final String SHOW_TIME_KEY = "show_time";

    /**
     * Static, so it outlives a single activity instance. Each value holds the tab's position
     * index, label, icon, fragment class and key. initTabs clears and refills it on every
     * onCreate.
     */
    public static SparseArray<TabInfo> tabs = new SparseArray<>();

    /**
     * Static id of the selected tab, written by applyTab and onRestoreInstanceState. The static
     * helpers currentTabIndex and getCurrentTabName read it without needing an instance.
     */
    public static int currentTabId = R.id.home_store;

    /**
     * Built from the inherited mHandler while fields are initialised, which happens after the base
     * constructor has run. initShelfFragment binds it to the shelf fragment, and onHandleMessage
     * offers it every message that the switch does not end.
     */
    public final ShelfHandler messageHandler = new ShelfHandler(mHandler);

    /**
     * Bound to this activity in onCreate through setActivity and released in onDestroy through
     * clearActivity. It also loads and animates the menu icons when badges are enabled.
     */
    public final HomeLaunchHelper homeStatusHelper = new HomeLaunchHelper();

    /**
     * Set by switchFragment and createFragment, so it is null until the first tab has been shown.
     * onKeyDown and onEventShowCommonPopup dereference it.
     */
    public BookStoreFragmentBase currentFragment;

    public BroadcastReceiver languageReceiver;

    public BroadcastReceiver goToShelfReceiver;

    /**
     * Holds at most one fragment per class. createFragment fills it lazily, and switchFragment
     * looks entries up through TabInfo.fragmentClass to show or hide them.
     */
    public HashMap<Class, BookStoreFragmentBase> fragmentCache = new HashMap<>();

    public ReadPopupWindow guidePopup;

    public SubscribeSuccessPopup popupDialog;

    /**
     * Tracks the last tab reported for exposure. Menu ids are positive, so the check in applyTab
     * passes once this holds an id, and applyTab then overwrites it with each applied tab.
     */
    public int defaultTabId = R.id.home_store;

    public SubscribeViewModel subscribeViewModel = null;

    public boolean isShakeSignIcon;

    public ReadPointNavigationView bottomNavigation;

    public ViewGroup homeLayout;

    /**
     * onResume runs ResumeTaskManager.onHomeResume while this is true.
     */
    public boolean isFirstResume = true;

    public ViewGroup toastView;

    public boolean isPendingLoad = false;

    /**
     * Set on the first tap of the VIP tab in VIP mode. From then on updateVipBubble keeps the
     * bubble hidden for this instance.
     */
    public boolean isVipBubbleDismissed = false;

    /**
     * True only after updateVipBubble decided to show the bubble. The edit-mode listener checks it
     * so that leaving edit mode does not reveal a bubble that was hidden for another reason.
     */
    public boolean isVipBubbleShown = false;

    public View vipBubbleView;

    public TextView vipPriceText;

    /**
     * One event object is reused and reposted. Each updateDotConfig call overwrites only the
     * sections present in its config, so missing sections keep their earlier values.
     */
    public EventDotConfigReady dotConfigEvent;

    // Hides the VIP bubble while the bookshelf is in edit mode
    public ShelfManager.EditModeListener bottomTabListener = new ShelfManager.EditModeListener() {

        @Override
        public void onEditModeChanged(EditMode editMode) {
            // Edit_Normal and Edit_Drag hide the bubble and any other edit mode shows it again.
            // The bubble is only touched while VIP mode is on and the bubble is meant to be
            // visible.
            if (APP.isVipMode() && HomeActivity.this.isVipBubbleShown) {
                if (editMode == EditMode.Edit_Normal || editMode == EditMode.Edit_Drag) {
                    HomeActivity.this.vipBubbleView.setVisibility(View.GONE);
                } else {
                    HomeActivity.this.vipBubbleView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public int popupStep = 0;

    /**
     * Set when the renewal-failed popup is actually shown. It stops onEventVipSubscriceFailed from
     * opening a second one, and the login or user-switch messages clear it.
     */
    public boolean isVipSubscribeFailed = false;

    /**
     * Nothing in this class clears this flag, so showPopupDialog opens the subscribe-success popup
     * at most once per activity instance.
     */
    public boolean isPopupShowing = false;

    /**
     * Checked when the delayed compensation runnable runs, not when it is posted. Because
     * requestCompensate runs on every onResume, this keeps the popup to one showing per instance.
     */
    public boolean isCompensateDialogShown = false;

    public VipCompensatePopup compensateDialog = null;

    public boolean isRecommendShowing = false;

    public RecommendPopup recommendDialog;

    public RecommendBook recommendBook;

    public RenewalFailedPopup homeDialog;

    public boolean isShelfSelected = false;

    /**
     * Counts Back presses inside the 3-second window. exitRunnable and onResume reset it to 0.
     */
    public int backPressCount;

    /**
     * Returns the table position of the current tab, or -1 if the id has no entry. Example:
     * non-Spanish and VIP mode give shelf 0, store 1, rank 2, vip 3, mine 4, so on the VIP tab
     * this returns 3 and reportTabEvent passes 4 to EnterVipEventModel.
     */
    public static int currentTabIndex() {
        TabInfo mine = tabs.get(currentTabId);
        return mine != null ? mine.index : -1;
    }

    /**
     * Creates the view model only once, so repeated calls from onCreate and scheduleSubscribeCheck
     * do not stack observers. The observer is tied to this activity's lifecycle and sends each
     * description to showInAppMessage.
     */
    private void initSubscribeViewModel() {
        if (this.subscribeViewModel == null) {
            this.subscribeViewModel = new SubscribeViewModel();
            this.subscribeViewModel.getDescLiveData().observe(this, text -> showInAppMessage(text));
        }
    }

    private void initBottomNavListener() {
        // Each branch calls selectTab and then logs a click event naming the tab. Ids outside
        // these six branches still reach the shared tracking and refresh code below.
        this.bottomNavigation.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.home_shelf) {
                selectTab(id);
                BEvent.firebaseEvent("tab_click", "bookshelf");
            } else if (id == R.id.home_store) {
                selectTab(id);
                BEvent.firebaseEvent("tab_click", "fiction");
            } else if (id == R.id.home_rank) {
                selectTab(id);
                BEvent.firebaseEvent("tab_click", "rank");
            } else if (id == R.id.home_vip) {
                // The first VIP tap in VIP mode hides the bubble for good by setting
                // isVipBubbleDismissed.
                if (APP.isVipMode() && !this.isVipBubbleDismissed) {
                    this.vipBubbleView.setVisibility(View.GONE);
                    this.isVipBubbleDismissed = true;
                }
                selectTab(id);
                BEvent.firebaseEvent("tab_click", "vip");
            } else if (id == R.id.home_welfare) {
                selectTab(id);
                // Stores that the welfare tab was tapped and then re-evaluates the current dot
                // config, because updateDotConfig only changes the badge once this flag is true,
                // unless the A/B flag says the dot must always show.
                SPHelper.getInstance().setBoolean("HAS_USER_CLICKED_HOME_WELFARE_TAB_RED_DOT", true);
                updateDotConfig(DotConfigManager.INSTANCE.getDotConfig());
                BEvent.firebaseEvent("tab_click", "welfare");
            } else if (id == R.id.home_mine) {
                selectTab(id);
                BEvent.firebaseEvent("tab_click", "mine");
                EventBusHelper.postSafely(new EventPlayAnimation(true));
            }
            // Runs after selectTab, so the tracked page name is the tab just applied, or store if
            // the id fell back.
            SensorsStats.INSTANCE.track("home_page_click", new Object[]{"page", getCurrentTabName()});
            showGuidePopup();
            if (id == R.id.home_shelf) {
                this.isShelfSelected = true;
            } else {
                this.isShelfSelected = false;
            }
            // In VIP mode every tab tap refetches the subscription info. afterPayment is false, so
            // this can move the bubble but never opens the success popup.
            if (APP.isVipMode()) {
                refreshVipSubscribe(false);
            }
            // Under the bottom-navigation listener contract, returning false keeps the library
            // from marking the item itself. applyTab has already checked the item with
            // setChecked(true).
            return false;
        });
        // Tints are removed only when the app does not use icon tinting, so the menu icons show
        // their own colours.
        this.bottomNavigation.disableShifting();
        if (!APP.useIconTint()) {
            this.bottomNavigation.setItemIconTintList(null);
        }
    }

    /**
     * On the local finish_activity broadcast it finishes this instance and starts a fresh
     * HomeActivity with lang_setting_finish set. The new instance's handleIntentExtras then shows
     * the success toast, re-initialises sharing and sends finish_activity_lang. The language and
     * locale super properties are registered again.
     */
    private void registerLanguageReceiver() {
        this.languageReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                HomeActivity.this.finish();
                PluginFactory.notUseCache = false;
                Intent intent2 = new Intent(HomeActivity.this, HomeActivity.class);
                intent2.putExtra("lang_setting_finish", true);
                HomeActivity.this.startActivity(intent2);
                SensorsStats.INSTANCE.registerSuperProperties2("language", LanguageUtil.getLanguage(), "locale", LanguageUtil.getLocale());
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torbedor.iReader.setting.finish_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.languageReceiver, intentFilter);
    }

    /**
     * Maps currentTabId to a fixed label that the tracking calls use as the page property. An id
     * with no branch, such as one left over from a removed tab, returns the same label as the
     * welfare tab.
     */
    public static String getCurrentTabName() {
        int i = currentTabId;
        if (i == R.id.home_shelf) {
            return "\u4e66\u67b6";
        }
        if (i == R.id.home_mine) {
            return "\u6211\u7684";
        }
        if (i == R.id.home_store) {
            return "\u4e66\u57ce";
        }
        if (i == R.id.home_welfare) {
            return "\u798f\u5229";
        }
        if (i == R.id.home_rank) {
            return "\u6392\u884c";
        }
        if (i == R.id.home_vip) {
            return "vip";
        }
        return "\u798f\u5229";
    }

    /**
     * The in-app message needs both conditions: the guide popup is not eligible for the current
     * tab, and the right-receive message has not been shown today. guidePopup is first created in
     * onResume or getPopupWindow.
     */
    private boolean canShowInAppMessage() {
        return !this.guidePopup.canShowFor(currentTabId) && !SubscribeUiHelper.INSTANCE.hasShownRightReceiveToday();
    }

    /**
     * Picks the default tab from the launch extras: store if shake_to_book_store is set, else
     * welfare if shake_to_cartoon is set, else shelf. Each branch applies its tab with
     * isDefaultEnter true, so exposure is logged even when the shelf was already applied by
     * initShelfFragment. Example: shake_to_cartoon in VIP mode has no welfare item in the menu, so
     * applyTab falls back to store.
     */
    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("lang_setting_finish", false)) {
            APP.showToast(getResources().getString(R.string.language_set_sccuess_tip));
            Share.getInstance().init(APP.getAppContext());
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.torbedor.iReader.setting.finish_activity_lang"));
        }
        this.isShakeSignIcon = intent.getBooleanExtra("key_is_shake_sign_icon", false);
        if (intent.getBooleanExtra("shake_to_book_store", false)) {
            this.defaultTabId = R.id.home_store;
            applyTab(R.id.home_store, true);
        } else if (intent.getBooleanExtra("shake_to_cartoon", false)) {
            this.defaultTabId = R.id.home_welfare;
            applyTab(R.id.home_welfare, true);
        } else {
            this.defaultTabId = R.id.home_shelf;
            applyTab(R.id.home_shelf, true);
        }
    }

    private boolean isBackHandled() {
        return false;
    }

    // First back press shows a hint, a second one within 3 seconds exits
    private void handleBackPress() {
        // Example: the first press sets the count to 1, shows the toast and posts exitRunnable for
        // 3000 ms. A second press before that runnable runs reaches the exit path. If 3 s pass
        // first, the count returns to 0 and the next press only toasts again.
        this.backPressCount++;
        LOG.I("qiu", "" + this.backPressCount);
        if (this.backPressCount == 1) {
            APP.showToast(R.string.app_exist);
            this.mHandler.postDelayed(this.exitRunnable, 3000);
            return;
        }
        // Before exiting it resets the three prize flags to false, cancels the pending counter
        // reset and saves the reading record, then exits the app.
        clearNewbieFlags();
        this.mHandler.removeCallbacks(this.exitRunnable);
        ReadRecordStore.getInstance().save();
        APP.exitApp();
    }

    public Runnable exitRunnable = new Runnable() {

        @Override
        public void run() {
            HomeActivity.this.backPressCount = 0;
        }
    };

    /**
     * The popup is created for the current foreground activity but anchored to this activity's
     * page_root_view. The caller ensures recommendBook is non-null. The show event is tracked even
     * when the popup was already showing.
     */
    private void showRecommendBookDialog() {
        if (APP.getCurrActivity() != null) {
            this.recommendDialog = new RecommendPopup(APP.getCurrActivity(), this.recommendBook);
            this.recommendDialog.setListener(new RecommendPopup.Listener() {

                @Override
                public void onDismiss() {
                }

                @Override
                public void onStartReading() {
                }
            });
            if (!this.recommendDialog.isShowing()) {
                this.recommendDialog.showAtLocation((View) findViewById(R.id.page_root_view), Gravity.CENTER, 0, 0);
                this.isRecommendShowing = true;
            }
            EventTracker.trackEvent(new ShowRecommendBookEventModel(this.recommendBook.bookId, "freq"));
        }
    }

    /**
     * Positions are assigned in order, so later tabs shift with the flags. Spanish and non-VIP
     * give shelf 0, store 1, welfare 2, mine 3. Non-Spanish and VIP add rank at 2, vip at 3 and
     * mine at 4. VIP and welfare are exclusive, matching the four menus in initViews.
     */
    private void initTabs() {
        // Cleared first because the table is static and would otherwise keep entries from an
        // earlier instance whose flags differed.
        tabs.clear();
        tabs.put(R.id.home_shelf, new TabInfo(0, R.string.home_bottom_shelf, R.drawable.icon_shelf_unselect, HomeBookShelfFragment.class, "shelf"));
        tabs.put(R.id.home_store, new TabInfo(1, R.string.home_bottom_novel, R.drawable.icon_homestore_unselect, HomePageView.class, "store"));
        int index = 2;
        if (AbTestConfig.INSTANCE.isNotSpanish()) {
            tabs.put(R.id.home_rank, new TabInfo(2, R.string.rankings, R.drawable.icon_ranking_unselected, RankCategoryFragment.class, "ranking"));
            index = 3;
        }
        if (APP.isVipMode()) {
            tabs.put(R.id.home_vip, new TabInfo(index, R.string.vip_title, R.drawable.icon_home_vip_unselect, HomeVipFragment.class, "vip"));
            index++;
        } else {
            tabs.put(R.id.home_welfare, new TabInfo(index, R.string.welfare_title, R.drawable.icon_welfare_unselect, HomeNewWelfareFragment.class, "new_welfare"));
            index++;
        }
        tabs.put(R.id.home_mine, new TabInfo(index, R.string.home_bottom_user, R.drawable.icon_my_unselect, HomeUserCenterFragment.class, "me"));
    }

    private void refreshDots() {
    }

    private void clearNewbieFlags() {
        PrizeFlags.setHideRecharge(false);
        PrizeFlags.setHidePrize(false);
        PrizeFlags.setHideInvite(false);
    }

    /**
     * Opens the success popup over the foreground activity's content view, but only when it is not
     * already marked shown and that activity exists and is not finishing.
     */
    private void showPopupDialog() {
        if (!this.isPopupShowing) {
            if (APP.getCurrActivity() != null && !APP.getCurrActivity().isFinishing()) {
                this.popupDialog = new SubscribeSuccessPopup(APP.getCurrActivity());
                this.popupDialog.setListener(new SubscribeSuccessPopup.Listener() {

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
                if (!this.popupDialog.isShowing()) {
                    this.popupDialog.showAtLocation((View) APP.getCurrActivity().getWindow().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                    this.isPopupShowing = true;
                }
            }
        }
    }

    /**
     * Clears the three pending login, retain and user-switch flags once the login or switch
     * message has been handled.
     */
    private void resetAppFlags() {
        APP.loginPending = false;
        APP.retainPending = false;
        APP.switchUserPending = false;
    }

    /**
     * Returns 1 on the store tab while no recommend popup is up, otherwise 0. showGuidePopup
     * passes this value to observePopupsFor.
     */
    public int getPopupShowFlag() {
        if (isHomeStoreSelected() && !this.isRecommendShowing) {
            return 1;
        }
        return 0;
    }

    /**
     * Asks the guide popup to observe only when it exists, reports position -1, is not showing,
     * and no recommend popup is on screen. This keeps the two overlays from stacking.
     */
    private void showGuidePopup() {
        ReadPopupWindow readPopupWindow = this.guidePopup;
        if (readPopupWindow != null && readPopupWindow.getPopupPosition() == -1 && !this.guidePopup.isShowing()) {
            RecommendPopup recommendPopup = this.recommendDialog;
            if (recommendPopup == null || !recommendPopup.isShowing()) {
                this.guidePopup.observePopupsFor(getPopupShowFlag(), null);
            }
        }
    }

    /**
     * Dismisses the guide meant for the current tab. switchFragment calls it after every tab
     * switch.
     */
    public void refreshGuidePopup() {
        ReadPopupWindow readPopupWindow = this.guidePopup;
        if (readPopupWindow != null) {
            readPopupWindow.dismissGuideFor(currentTabId);
        }
    }

    /**
     * Run on login or user switch. It drops the old recommendation and its popup so a new
     * EventShowRecommendBook can show again.
     */
    private void resetRecommendState() {
        this.recommendDialog = null;
        this.popupStep = 0;
        this.isRecommendShowing = false;
        this.recommendBook = null;
    }

    /**
     * On the go_to_bookshelf broadcast it calls onStoreTabRequested(true), but only while the
     * store tab is current, so the store tab is applied again through selectTab.
     */
    private void registerGoToShelfReceiver() {
        this.goToShelfReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (HomeActivity.this.isHomeStoreSelected()) {
                    HomeActivity.this.onStoreTabRequested(true);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torbedor.iReader.ui.go_to_bookshelf");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.goToShelfReceiver, intentFilter);
    }

    /**
     * Each receiver is nulled after it is unregistered, so a repeated call unregisters nothing
     * twice.
     */
    private void unregisterReceivers() {
        if (this.languageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.languageReceiver);
            this.languageReceiver = null;
        }
        unregisterGoToShelfReceiver();
    }

    // Opens the link saved before an update once the new version is installed
    private void handleUpdateJump() {
        // The stored value has the form "version,url". A split limit of 2 keeps any commas inside
        // the url, so "120,a,b" gives version "120" and url "a,b". The jump fires only when the
        // installed version code is greater than the saved one and the router opened the link. The
        // value is then cleared so the jump happens once. Any exception is swallowed and leaves
        // the value stored.
        String jumpInfo = SPHelper.getInstance().getString("JUMP_INFO_AFTER_UPDATE", null);
        if (jumpInfo != null) {
            try {
                String[] split = jumpInfo.split(",", 2);
                if (split.length == 2) {
                    String savedVersion = split[0];
                    String jumpUrl = split[1];
                    if (PackageUtil.getVersionCode(APP.getAppContext()) > Util.parseInt(savedVersion) && DeepLinkRouter.openDeepLink(jumpUrl, "update_jump")) {
                        SPHelper.getInstance().setString("JUMP_INFO_AFTER_UPDATE", null);
                        Map<String, String> params = new HashMap<>();
                        params.put("zyUrl", jumpUrl);
                        params.put("zyVersion", savedVersion);
                        BEvent.iEvent("push_update", params);
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Views are looked up first because the nav listener, the tab logic and the bubble code all
     * use these fields. initBottomNavListener and initShelfFragment must run after this.
     */
    private void initViews() {
        this.bottomNavigation = (ReadPointNavigationView) findViewById(R.id.home_bottom_content);
        this.homeLayout = (ViewGroup) findViewById(R.id.home_layout);
        this.toastView = (ViewGroup) findViewById(R.id.toast_view_id);
        // The menu depends on two flags, mirroring initTabs. Non-VIP uses home_bottom_menu, or the
        // four-item menu for Spanish. VIP uses home_bottom_menu_vip, or the four-item VIP menu for
        // Spanish.
        if (!APP.isVipMode()) {
            if (AbTestConfig.INSTANCE.isNotSpanish()) {
                this.bottomNavigation.inflateMenu(R.menu.home_bottom_menu);
            } else {
                this.bottomNavigation.inflateMenu(R.menu.home_bottom_menu_4);
            }
        } else if (AbTestConfig.INSTANCE.isNotSpanish()) {
            this.bottomNavigation.inflateMenu(R.menu.home_bottom_menu_vip);
        } else {
            this.bottomNavigation.inflateMenu(R.menu.home_bottom_menu_vip_4);
        }
        if (APP.hasMenuBadges()) {
            this.homeStatusHelper.loadMenuIcons(this.bottomNavigation.getMenu());
        }
        // The shelf head spacer is forced visible and sized to the fixed menu head height.
        View findViewById = findViewById(R.id.bookShelf_head_top_view);
        findViewById.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
        layoutParams.height = IMenu.MENU_HEAD_HEI;
        findViewById.setLayoutParams(layoutParams);
        this.vipBubbleView = findViewById(R.id.cl_home_bubble_vip);
        this.vipPriceText = (TextView) findViewById(R.id.tv_bubble_vip_price);
        adjustVipBubbleMargin();
        // Every VIP info update from VipInfoStore redraws the bubble. onDestroy clears this
        // observer so the store stops calling into a dead activity.
        VipInfoStore.INSTANCE.setObserver(new VipInfoStore.Observer() {

            @Override
            public void onVipInfoChanged(@Nullable VipSubscribeInfo vipSubscribeInfo) {
                HomeActivity.this.updateVipBubble(vipSubscribeInfo);
            }
        });
    }

    // Centers the VIP bubble above the VIP tab item
    private void adjustVipBubbleMargin() {
        // The listener removes itself on the first layout pass, so each call measures once after
        // the item views have real positions. updateVipBubble calls this again whenever the bubble
        // text changes its width.
        this.bottomNavigation.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                HomeActivity.this.bottomNavigation.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) HomeActivity.this.bottomNavigation.getChildAt(0);
                if (APP.isVipMode()) {
                    // The VIP item is taken as the second-to-last child, because mine always
                    // follows VIP in both VIP menus.
                    BottomNavigationItemView childAt = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(bottomNavigationMenuView.getChildCount() - 2);
                    LOG.debug("vipNav: left=" + childAt.getLeft() + ", right = " + childAt.getRight() + ", width = " + childAt.getWidth() + ", center=" + (childAt.getLeft() + (childAt.getWidth() / 2)));
                    int measuredWidth = HomeActivity.this.vipBubbleView.getMeasuredWidth();
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) HomeActivity.this.vipBubbleView.getLayoutParams();
                    // Centres the bubble over the item. Example: an item with left 432 and width
                    // 216 and a bubble 180 wide give 432 + (216 - 180) / 2 = 450.
                    marginLayoutParams.leftMargin = childAt.getLeft() + ((childAt.getWidth() - measuredWidth) / 2);
                    HomeActivity.this.vipBubbleView.setLayoutParams(marginLayoutParams);
                }
            }
        });
    }

    /**
     * Entry point for user and code-driven switches. isDefaultEnter is false, so exposure is
     * logged only when the tab actually changes.
     */
    public void selectTab(int i) {
        applyTab(i, false);
    }

    /**
     * Events are sent only while this activity is in front. applyTab calls this before updating
     * currentTabId, so EnterMineEventModel receives the tab being left, while the onResume call
     * passes the current tab. Store and rank produce no event.
     */
    private void reportTabEvent(int i) {
        if (APP.getCurrActivity() == this) {
            EventModel eventModel = null;
            switch (i) {
                case R.id.home_mine:
                    eventModel = new EnterMineEventModel(currentTabId);
                    break;
                case R.id.home_shelf:
                    eventModel = new EnterBookShelfEventModel();
                    break;
                case R.id.home_vip:
                    eventModel = new EnterVipEventModel(currentTabIndex() + 1, "tab");
                    break;
                case R.id.home_welfare:
                    eventModel = new WelfareHomeEventModel();
                    break;
            }
            if (eventModel != null) {
                EventTracker.trackEvent(eventModel);
            }
        }
    }

    /**
     * Waits 50 ms, removes any open book detail pages, then switches. onNewIntent uses this for
     * its open* extras.
     */
    private void selectTabDelayed(final int i) {
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                HomeActivity.this.removeBookDetailFragments();
                HomeActivity.this.selectTab(i);
            }
        }, 50);
    }

    /**
     * Each detail fragment is removed in its own transaction. commitAllowingStateLoss does not
     * throw if the state has already been saved.
     */
    private void removeBookDetailFragments() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookDetailFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Starts HomeActivity from the foreground activity with openShelf, which onNewIntent turns
     * into a delayed shelf switch. Nothing happens when there is no current activity.
     */
    public static void launchHomeShelf(boolean shakeSignIcon) {
        if (APP.getCurrActivity() != null) {
            Intent intent = new Intent(APP.getCurrActivity(), HomeActivity.class);
            intent.putExtra("openShelf", true);
            intent.putExtra("key_is_shake_sign_icon", shakeSignIcon);
            APP.getCurrActivity().startActivity(intent);
        }
    }

    public static void openStoreTab() {
        launchHomeWithExtra("openStore");
    }

    public static void openMineTab() {
        launchHomeWithExtra("openMine");
    }

    public static void openRankingTab() {
        launchHomeWithExtra("openRanking");
    }

    /**
     * extraKey should be one of the booleans that onNewIntent checks, such as openStore, openMine
     * or openRanking. Any other key has no effect on tab selection.
     */
    public static void launchHomeWithExtra(String extraKey) {
        if (APP.getCurrActivity() != null) {
            Intent intent = new Intent(APP.getCurrActivity(), HomeActivity.class);
            intent.putExtra(extraKey, true);
            APP.getCurrActivity().startActivity(intent);
        }
    }

    /**
     * The dot config is requested here only when the launch did not come from the welcome page.
     */
    private void checkFirstLaunchTasks() {
        if (!getIntent().getBooleanExtra("is_from_welcome_page", false)) {
            DotConfigManager.INSTANCE.requestDotConfig();
        }
    }

    /**
     * A stored deep link takes priority. The deferred-deeplink preferences are read only when none
     * is stored, and neither value is cleared here.
     */
    private void handleDeepLink() {
        String deepLink = SPHelper.getInstance().getString("LAST_GOOGLE_DEEP_LINK_DATA", null);
        if (deepLink != null) {
            UrlJumpHelper.dispatchDeepLinkQuery(deepLink);
            return;
        }
        String deferredDeepLink = getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE).getString("deeplink", null);
        if (deferredDeepLink != null) {
            UrlJumpHelper.dispatchDeepLinkQuery(deferredDeepLink);
        }
    }

    private void initDefaultTab() {
    }

    /**
     * Applying the shelf tab makes switchFragment create the shelf fragment through
     * createFragment, so the cache lookup finds it. The handler and fragment are then wired to
     * each other. If creation failed, the lookup returns null and only the handler is given null.
     */
    private void initShelfFragment() {
        applyTab(R.id.home_shelf, true);
        HomeBookShelfFragment homeBookShelfFragment = (HomeBookShelfFragment) this.fragmentCache.get(HomeBookShelfFragment.class);
        this.messageHandler.setFragment(homeBookShelfFragment);
        if (homeBookShelfFragment != null) {
            homeBookShelfFragment.setShelfHandler(this.messageHandler);
        }
    }

    /**
     * Runs from onCreate and again from onNewIntent after setIntent, so each launch intent is
     * tracked.
     */
    private void initAnalytics() {
        LaunchTracker.INSTANCE.trackIntent(this, getIntent());
        LaunchTracker.INSTANCE.trackActivity(this);
    }

    /**
     * Skipped in VIP mode. The received description is loaded only if it has not been shown today.
     * Message 90074 is cleared and reposted for the next day, so repeated calls from onResume and
     * popup events keep one pending. onHandleMessage handles 90074 by calling this again, which
     * makes a daily cycle.
     */
    private void scheduleSubscribeCheck() {
        if (!APP.isVipMode()) {
            initSubscribeViewModel();
            if (!SubscribeUiHelper.INSTANCE.hasShownRightReceiveToday()) {
                this.subscribeViewModel.loadReceivedDesc();
            }
            Handler handler = this.mHandler;
            if (handler != null) {
                handler.removeMessages(90074);
                this.mHandler.sendEmptyMessageDelayed(90074, SubscribeUiHelper.INSTANCE.getDelayToNextDay());
            }
        }
    }

    /**
     * The show date is saved before the toast, so the message appears at most once a day. Empty
     * text is ignored.
     */
    private void showInAppMessage(String message) {
        if (canShowInAppMessage() && !TextUtils.isEmpty(message)) {
            SubscribeUiHelper.INSTANCE.saveRightReceiveShowDate();
            SubscribeUiHelper.INSTANCE.showToast(this.toastView, message);
        }
    }

    /**
     * Called on every onResume. The popup is delayed 6000 ms while the welcome page is in front
     * and 2000 ms otherwise. The runnable goes through APP's current handler, not this activity's
     * handler, and failures are ignored.
     */
    private void requestCompensate() {
        new CompensateRepository().getCompensateInfo().enqueue(new Callback<Result<CompensateInfo>>() {

            @Override
            public void onFailure(Call<Result<CompensateInfo>> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<Result<CompensateInfo>> call, Response<Result<CompensateInfo>> response) {
                if (response != null && response.body() != null && response.body().body != null) {
                    int i = 6000;
                    if (!(APP.getCurrActivity() instanceof WelcomeActivity)) {
                        i = 2000;
                    }
                    APP.getCurrHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (!HomeActivity.this.isCompensateDialogShown) {
                                HomeActivity.this.showCompensatePopup(response.body().body);
                            }
                        }
                    }, (long) i);
                }
            }
        });
    }

    /**
     * Shows only for a positive amount. The shown flag is set before the activity check, so a
     * compensation that finds no foreground activity is not tried again by this instance.
     */
    private void showCompensatePopup(CompensateInfo compensateInfo) {
        if (compensateInfo != null && compensateInfo.getAmount() > 0.0f) {
            this.isCompensateDialogShown = true;
            EventTracker.trackEvent(new ShowCompensateEventModels());
            if (APP.getCurrActivity() != null) {
                this.compensateDialog = new VipCompensatePopup(APP.getCurrActivity(), compensateInfo);
                this.compensateDialog.setListener(new VipCompensatePopup.Listener() {

                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onActionClick() {
                        EventTracker.trackEvent(new ClickCompensateEventModel());
                        HomeActivity.this.requestCompensateVoucher();
                    }
                });
                if (!this.compensateDialog.isShowing()) {
                    this.compensateDialog.showAtLocation((View) APP.getCurrActivity().getWindow().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                }
            }
        }
    }

    /**
     * Any response, including one with an error status, opens the voucher record page with a slide
     * animation and dismisses the compensation popup. A network failure leaves the popup open.
     */
    private void requestCompensateVoucher() {
        new CompensateRepository().getPayForVip().enqueue(new Callback<ResultCompensate>() {

            @Override
            public void onFailure(Call<ResultCompensate> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResultCompensate> call, Response<ResultCompensate> response) {
                ActivityVoucherRecoder.launch(APP.getTopActivity());
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                if (HomeActivity.this.compensateDialog != null) {
                    HomeActivity.this.compensateDialog.dismiss();
                }
            }
        });
    }

    private void selectFragment(Class cls) {
        switchFragment(cls);
    }

    // Shows the fragment of the given class (creating it on first use) and hides the other tabs
    private void switchFragment(Class cls) {
        // Walks every tab. The target's cached fragment is shown and gets its type-specific hook.
        // A target with no cached fragment is created instead. Other tabs are hidden only if they
        // already have a fragment. The guide is refreshed after the loop.
        int i = 0;
        while (i < tabs.size()) {
            TabInfo valueAt = tabs.valueAt(i);
            BookStoreFragmentBase bookStoreFragmentBase = this.fragmentCache.get(valueAt.fragmentClass);
            if (valueAt.fragmentClass.equals(cls)) {
                if (bookStoreFragmentBase != null) {
                    FragmentHelper.show(this, bookStoreFragmentBase);
                    this.currentFragment = bookStoreFragmentBase;
                    BookStoreFragmentBase bookStoreFragmentBase2 = this.currentFragment;
                    // On-show hooks by type: the store shows the task ball, the shelf shows the
                    // invite ball and loads its tags, and the user center gets onTabShown.
                    // setTabVisible(true) then runs for any type.
                    if (bookStoreFragmentBase2 instanceof HomePageView) {
                        ((HomePageView) bookStoreFragmentBase2).showTaskBall();
                    }
                    BookStoreFragmentBase bookStoreFragmentBase3 = this.currentFragment;
                    if (bookStoreFragmentBase3 instanceof HomeBookShelfFragment) {
                        ((HomeBookShelfFragment) bookStoreFragmentBase3).showInviteBallEvent();
                        ((HomeBookShelfFragment) this.currentFragment).loadBookTags();
                    }
                    BookStoreFragmentBase bookStoreFragmentBase4 = this.currentFragment;
                    if (bookStoreFragmentBase4 instanceof HomeUserCenterFragment) {
                        ((HomeUserCenterFragment) bookStoreFragmentBase4).onTabShown();
                    }
                    bookStoreFragmentBase.setTabVisible(true);
                } else {
                    createFragment(cls);
                }
            } else if (bookStoreFragmentBase != null) {
                FragmentHelper.hide(this, bookStoreFragmentBase);
                bookStoreFragmentBase.setTabVisible(false);
            }
            i++;
        }
        refreshGuidePopup();
    }

    /**
     * reportTabEvent gets the requested id before any fallback. An id missing from the inflated
     * menu becomes home_store; for example, home_rank in a Spanish menu shows the store.
     */
    private void applyTab(int tabId, boolean isDefaultEnter) {
        reportTabEvent(tabId);
        MenuItem findItem = this.bottomNavigation.getMenu().findItem(tabId);
        if (findItem == null) {
            findItem = this.bottomNavigation.getMenu().findItem(R.id.home_store);
            tabId = R.id.home_store;
        }
        currentTabId = tabId;
        findItem.setChecked(true);
        if (APP.hasMenuBadges()) {
            this.homeStatusHelper.playMenuIconAnimation(findItem, this.bottomNavigation.getMenu());
        }
        // Rank sets no tab key, so the key from the previous tab stays in TabKeyHolder. VIP shares
        // the welfare key.
        int appliedId = currentTabId;
        if (appliedId == R.id.home_store) {
            TabKeyHolder.getInstance().setCurrentTabKey(TabIndexResolver.TAB_BOOK_STORE);
        } else if (appliedId == R.id.home_shelf) {
            TabKeyHolder.getInstance().setCurrentTabKey(TabIndexResolver.TAB_BOOK_SHELF);
        } else if (appliedId == R.id.home_welfare || appliedId == R.id.home_vip) {
            TabKeyHolder.getInstance().setCurrentTabKey(TabIndexResolver.TAB_WELFARE);
        } else if (appliedId == R.id.home_mine) {
            TabKeyHolder.getInstance().setCurrentTabKey(TabIndexResolver.TAB_MINE);
        }
        // tabs.get must return an entry here. That holds because the menu and the table come from
        // the same flags and findItem has already fallen back to store.
        selectFragment(tabs.get(currentTabId).fragmentClass);
        // Example: with defaultTabId set to shelf, tapping shelf again logs nothing, while tapping
        // store logs exposure and makes store the new default. A default entry always logs.
        if (this.defaultTabId > 0) {
            if (isDefaultEnter || this.defaultTabId != currentTabId) {
                SensorsStats.INSTANCE.track("home_page_expose", new Object[]{"page", getCurrentTabName(), "is_default_enter", Boolean.valueOf(isDefaultEnter)});
            }
            this.defaultTabId = currentTabId;
        }
    }

    /**
     * Only hides the badge, and only when the user-center dot is off and the nav view exists. A
     * true argument leaves the badge as it is.
     */
    private void updateBottomNavBadge(boolean showUserCenterDot) {
        ReadPointNavigationView readPointNavigationView;
        if (!(showUserCenterDot || (readPointNavigationView = this.bottomNavigation) == null)) {
            readPointNavigationView.hideBadge();
        }
    }

    /**
     * Each config section that is present sets its flag to true when show_dot is 1. A null config
     * changes nothing and posts nothing. Otherwise the event is posted even when some sections are
     * missing.
     */
    public void updateDotConfig(DotConfigBean dotConfigBean) {
        LOG.debug("DotConfigBean is null: " + (dotConfigBean == null));
        if (dotConfigBean == null) {
            return;
        }
        if (this.dotConfigEvent == null) {
            this.dotConfigEvent = new EventDotConfigReady();
        }
        BookShelf bookShelf = dotConfigBean.getBook_shelf();
        if (bookShelf != null) {
            this.dotConfigEvent.setEnableSignIconAnim(bookShelf.getShow_dot() == 1);
        }
        DelayChapterList delayChapterList = dotConfigBean.getDelay_chapter_list();
        if (delayChapterList != null) {
            this.dotConfigEvent.setShowDelayUnlockDot(delayChapterList.getShow_dot() == 1);
        }
        UcenterPage ucenterPage = dotConfigBean.getUcenter_page();
        if (ucenterPage != null) {
            this.dotConfigEvent.setShowUserCenterDot(ucenterPage.getShow_dot() == 1);
            // The badge change runs on the UI thread. Unless the A/B config says the dot must
            // always show, it is applied only after the user has tapped the welfare tab.
            APP.runOnUiThread(() -> {
                if (!AbTestConfig.INSTANCE.shouldAlwaysShowUserCenterDot()) {
                    if (SPHelper.getInstance().getBoolean("HAS_USER_CLICKED_HOME_WELFARE_TAB_RED_DOT", false)) {
                        updateBottomNavBadge(this.dotConfigEvent.getShowUserCenterDot());
                    }
                } else {
                    updateBottomNavBadge(this.dotConfigEvent.getShowUserCenterDot());
                }
            });
        }
        EventBusHelper.postSafely(this.dotConfigEvent);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // EventBus is registered before any setup so events posted while the screen is building
        // still reach this instance.
        EventBusHelper.register(this);
        APP.homeHandler = getHandler();
        // The tab table must exist before initShelfFragment and handleIntentExtras call applyTab,
        // which reads tabs.get(currentTabId).
        initTabs();
        BookStoreFragmentManager.getInstance().init();
        // Cleared before super.onCreate so the base class sees it during its own setup.
        // initMainStatusBar configures the status bar afterwards.
        this.mIsInitBaseStatusBar = false;
        super.onCreate(bundle);
        setContentView(R.layout.home_main_layout);
        this.homeStatusHelper.setActivity(this);
        SystemBarUtil.initMainStatusBar(this);
        setGuestureEnable(false);
        initViews();
        initBottomNavListener();
        initShelfFragment();
        refreshDots();
        registerLanguageReceiver();
        registerGoToShelfReceiver();
        handleIntentExtras();
        handleDeepLink();
        UrlJumpHelper.handleIntent(this, getIntent());
        initDefaultTab();
        checkFirstLaunchTasks();
        updateDotConfig(DotConfigManager.INSTANCE.getDotConfig());
        initAnalytics();
        this.homeStatusHelper.handleDynamicLink(getIntent());
        this.homeStatusHelper.startRegisterTask();
        APP.markHomeActive(this, true);
        handleUpdateJump();
        this.homeStatusHelper.postFetchUserInfo();
        BEvent.firebaseUserProperty("user_read", String.valueOf(SPHelper.getInstance().getBoolean("HAS_READED_BOOK", false)));
        this.homeStatusHelper.reportAppVersion();
        StartupTaskManager.INSTANCE.setFinished(false);
        StartupTaskManager.INSTANCE.reload();
        CancelAccountViewModel.INSTANCE.setHomeReady(true);
        PaymentRetentionHelper.getInstance().initViewModel(this);
        initSubscribeViewModel();
        APP.runOnBackground(AbTestConfig.INSTANCE::loadAbTests);
        // Wakes any threads waiting on the launch lock now that the home screen is built.
        // onNewIntent does the same.
        synchronized (LaunchLock.INSTANCE.getLock()) {
            LaunchLock.INSTANCE.getLock().notifyAll();
        }
        // Registered last, after the bubble views exist, because the listener touches
        // vipBubbleView. onDestroy clears the listeners.
        ShelfManager.getInstance().addEditModeListener(this.bottomTabListener);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, including initAnalytics, see the
        // new extras.
        setIntent(intent);
        initAnalytics();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.isShakeSignIcon = intent.getBooleanExtra("key_is_shake_sign_icon", false);
                // isExit finishes the activity and then posts a step that stops the screen filter
                // service and kills the process.
                if (extras.getBoolean("isExit")) {
                    finish();
                    this.mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ScreenFilterService.stop(APP.getAppContext());
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
                if (extras.getBoolean("isRestart")) {
                    finish();
                    startActivity(new Intent(this, WelcomeActivity.class));
                }
                // Each open* flag posts its own delayed switch. If several are set they all run in
                // this order, and the last posted one decides the final tab.
                if (extras.getBoolean("openShelf")) {
                    selectTabDelayed(R.id.home_shelf);
                }
                if (extras.getBoolean("openStore")) {
                    selectTabDelayed(R.id.home_store);
                }
                if (extras.getBoolean("openNewWelfare")) {
                    selectTabDelayed(R.id.home_welfare);
                }
                if (extras.getBoolean("openVip")) {
                    selectTabDelayed(R.id.home_vip);
                }
                if (extras.getBoolean("openMine")) {
                    selectTabDelayed(R.id.home_mine);
                }
                if (extras.getBoolean("openRanking")) {
                    selectTabDelayed(R.id.home_rank);
                }
            }
        }
        APP.setCurrActivity(this);
        APP.homeHandler = getHandler();
        UrlJumpHelper.handleIntent(this, intent);
        this.homeStatusHelper.handleDynamicLink(intent);
        synchronized (LaunchLock.INSTANCE.getLock()) {
            LaunchLock.INSTANCE.getLock().notifyAll();
        }
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the tab id is saved. onRestoreInstanceState reads it back, defaulting to the store
        // tab.
        bundle.putInt("position", currentTabId);
    }

    /**
     * Back is offered in order to a pending progress message, the guide popup, a page pushed over the host, the store manager
     * and then the shelf fragment before the exit logic runs. Every back press is consumed here,
     * so super never sees the Back key.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            // A pending message 3 is dropped together with the progress dialog, which consumes
            // this Back press.
            if (this.mHandler.hasMessages(3)) {
                this.mHandler.removeMessages(3);
                cancelProgressDialog();
                return true;
            }
            ReadPopupWindow readPopupWindow = this.guidePopup;
            if (readPopupWindow != null && readPopupWindow.isShowing()) {
                this.guidePopup.dismiss();
                return true;
            }
            if (getCoverFragmentManager().onBackPress()) {
                return true;
            }
        }
        // The store manager sees every key, not only Back, before the shelf fragment does.
        if (BookStoreFragmentManager.getInstance().onKeyDown(i, keyEvent)) {
            return true;
        }
        // The shelf fragment is asked only while the shelf tab is current. currentFragment is then
        // the shelf fragment, which switchFragment or createFragment stored.
        if (currentTabId == R.id.home_shelf && this.currentFragment.onKeyDown(i, keyEvent)) {
            return true;
        }
        if (i == KeyEvent.KEYCODE_BACK) {
            if (isBackHandled()) {
                return true;
            }
            handleBackPress();
            return true;
        } else if (super.onKeyDown(i, keyEvent)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 16 hides the progress dialog, moves to the store once per install through the
        // firstGotoStore flag, and refreshes the page. Requests 8194 and 8195 move to the store
        // only when isGoToBookStore is set. 28672 is passed to the current fragment. Other codes
        // are ignored.
        if (requestCode == 16) {
            APP.hideProgressDialog();
            if (SPHelperTemp.getInstance().getBoolean("firstGotoStore", true)) {
                selectTab(R.id.home_store);
                SPHelperTemp.getInstance().setBoolean("firstGotoStore", false);
            }
            PageRefresher.getInstance().refresh();
        } else if (requestCode != 8194 && requestCode != 8195) {
            if (requestCode == 28672) {
                BookStoreFragmentBase bookStoreFragmentBase = this.currentFragment;
                if (bookStoreFragmentBase != null) {
                    bookStoreFragmentBase.onActivityResult(requestCode, resultCode, intent);
                }
            }
        } else if (intent != null && intent.getBooleanExtra("isGoToBookStore", false)) {
            selectTab(R.id.home_store);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop the startup flag, then unregister the event and broadcast
        // listeners, and release the singletons that hold references to this activity.
        StartupTaskManager.INSTANCE.setRunningFlag(new AtomicBoolean(false));
        EventBusHelper.unregister(this);
        unregisterReceivers();
        BookStoreFragmentManager.getInstance().release();
        this.homeStatusHelper.clearActivity();
        CancelAccountViewModel.INSTANCE.setHomeAlive(false);
        Handler handler = this.mHandler;
        if (handler != null) {
            // A null token removes every pending callback and message, including the exit-counter
            // reset and the daily 90074 check.
            handler.removeCallbacksAndMessages(null);
        }
        ShelfManager.getInstance().clearListeners();
        VipInfoStore.INSTANCE.clearObserver();
        ShelfManager.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen starts the double-back count from zero and cancels any pending
        // reset.
        this.backPressCount = 0;
        this.mHandler.removeCallbacks(this.exitRunnable);
        SoftUpdateManager.checkUpdateOnLaunch();
        PageRefresher.getInstance().refresh();
        APP.markHomeActive(this, true);
        RatingManager.showRatingIfNeeded(RatingManager.RatingTrigger.BACK_FROM_READ_PAGE);
        // The guide popup is created lazily here and shared with getPopupWindow.
        if (this.guidePopup == null) {
            this.guidePopup = new ReadPopupWindow(this);
        }
        showGuidePopup();
        if (APP.isVipMode()) {
            refreshVipSubscribe(false);
        }
        if (this.isFirstResume) {
            ResumeTaskManager.getInstance().onHomeResume();
        } else {
            this.isFirstResume = true;
        }
        // Any progress dialog still showing is hidden after 5000 ms.
        APP.runDelayed(5000, APP::hideProgressDialog);
        reportTabEvent(currentTabId);
        // On the first home visit after install, the retention refresh waits 3000 ms and the flag
        // is stored. Later resumes refresh at once.
        if (!SPHelperTemp.getInstance().getBoolean("key_start_app_first_start_home_retain", false)) {
            APP.postDelayed(new Runnable() {

                @Override
                public void run() {
                    PaymentRetentionHelper.getInstance().refresh();
                }
            }, 3000);
            SPHelperTemp.getInstance().setBoolean("key_start_app_first_start_home_retain", true);
        } else {
            PaymentRetentionHelper.getInstance().refresh();
        }
        scheduleSubscribeCheck();
        requestCompensate();
    }

    @Override
    public void onRestoreInstanceState(@NotNull Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The saved id is written to currentTabId before selectTab applies it again, so
        // reportTabEvent and the exposure check already see the restored tab.
        selectTab(currentTabId = bundle.getInt("position", R.id.home_store));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Returns the shared guide popup and creates it on first use, so callers outside onResume get
     * the same instance.
     */
    public ReadPopupWindow getPopupWindow() {
        if (this.guidePopup == null) {
            this.guidePopup = new ReadPopupWindow(this);
        }
        return this.guidePopup;
    }

    private void updateVipBubble(@Nullable VipSubscribeInfo vipSubscribeInfo) {
        // Uses the platform constants 8 for View.GONE and 0 for View.VISIBLE. The value starts as
        // GONE and becomes VISIBLE only when the shelf is not being edited.
        int i = 8;
        if (isDestroyed()) {
            return;
        }
        // The bubble stays hidden after the VIP tab was tapped, when there is no info, when the
        // user is not unsubscribed, or when the bubble text is blank. isVipBubbleShown is then
        // false.
        if (this.isVipBubbleDismissed || vipSubscribeInfo == null) {
            this.vipBubbleView.setVisibility(View.GONE);
            this.isVipBubbleShown = false;
            return;
        }
        String vipBubbleText = vipSubscribeInfo.getVipBubbleText();
        if (!vipSubscribeInfo.isUnsubscribed() || StringUtil.isBlank(vipBubbleText)) {
            this.vipBubbleView.setVisibility(View.GONE);
            this.isVipBubbleShown = false;
            return;
        }
        View view = this.vipBubbleView;
        if (ShelfManager.getInstance().isNotEditing()) {
            i = 0;
        }
        view.setVisibility(i);
        // The bubble is centred again only when its text changes, since only a new text can change
        // its width.
        if (!this.vipPriceText.getText().toString().equals(vipBubbleText)) {
            this.vipPriceText.setText(vipBubbleText);
            adjustVipBubbleMargin();
        }
        this.isVipBubbleShown = true;
    }

    /**
     * afterPayment is true only after a successful payment; then a subscribed result also opens the success
     * popup.
     */
    private void refreshVipSubscribe(final boolean afterPayment) {
        // The response is stored in VipInfoStore, whose observer set in initViews redraws the
        // bubble. Errors and network failures leave the bubble unchanged.
        new VipRepository().getVipSubscribeMine(5).enqueue(new Callback<Result<VipSubscribeInfo>>() {

            @Override
            public void onFailure(Call<Result<VipSubscribeInfo>> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<Result<VipSubscribeInfo>> call, Response<Result<VipSubscribeInfo>> response) {
                if (response != null && response.body() != null && response.body().body != null) {
                    VipSubscribeInfo vipSubscribeInfo = response.body().body;
                    VipInfoStore.INSTANCE.update(vipSubscribeInfo);
                    if (vipSubscribeInfo.isRenewalFailed()) {
                        boolean failed = HomeActivity.this.isVipSubscribeFailed;
                    }
                    // Only calls after a payment open the success popup, and only when the
                    // returned info says the user is subscribed.
                    if (vipSubscribeInfo.isSubscribed() && afterPayment) {
                        HomeActivity.this.showPopupDialog();
                    }
                }
            }
        });
    }

    /**
     * Does nothing if the receiver was never registered or was already unregistered.
     */
    private void unregisterGoToShelfReceiver() {
        if (this.goToShelfReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.goToShelfReceiver);
            this.goToShelfReceiver = null;
        }
    }

    /**
     * The fragment is made by reflection, so each tab class needs a public no-argument
     * constructor. On any exception only the stack trace is printed: nothing is cached or added,
     * and currentFragment keeps its old value. Only the store page gets the store manager as host,
     * and the fragment tag is the class's simple name.
     */
    private void createFragment(Class cls) {
        try {
            BookStoreFragmentBase bookStoreFragmentBase = (BookStoreFragmentBase) cls.newInstance();
            bookStoreFragmentBase.setUseGuesture(false);
            this.fragmentCache.put(cls, bookStoreFragmentBase);
            if (cls.equals(HomePageView.class)) {
                bookStoreFragmentBase.setFragmentHost(BookStoreFragmentManager.getInstance());
            }
            FragmentHelper.add(this, bookStoreFragmentBase, cls.getSimpleName());
            this.currentFragment = bookStoreFragmentBase;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleMessage(Message message) {
        switch (message.what) {
            // Messages 221 and 11100002 share the login and user-switch handling, then break to
            // the common routing below.
            case 221:
            case 11100002:
                this.isVipSubscribeFailed = false;
                resetRecommendState();
                EventBusHelper.postSafely(new EventRetainSwitchUser());
                if (APP.isVipMode()) {
                    EventBusHelper.postSafely(new EventSwitchUserSucc());
                }
                if (this.currentFragment instanceof HomeUserCenterFragment) {
                    LOG.E("retain", "homeAcitivty HomeUserCenterFragment login succ");
                    ((HomeUserCenterFragment) this.currentFragment).onLoginSuccess();
                }
                resetAppFlags();
                break;
            case 90074:
                scheduleSubscribeCheck();
                break;
            // These three cases return, so the handler, the current fragment and the store manager
            // never see them.
            case 1000002:
                selectTab(R.id.home_shelf);
                return;
            case 1000006:
                selectTab(R.id.home_store);
                return;
            case 1111113:
                SoftUpdateManager.showUpdateDialog(this);
                return;
            default:
                break;
        }
        // The shelf handler gets first refusal. Only when it returns false do the current fragment
        // and then the store manager both receive the message.
        if (!this.messageHandler.handleMessage(message)) {
            CommonFragmentBase fragment = this.currentFragment;
            if (fragment != null) {
                fragment.handleMessage(message);
            }
            BookStoreFragmentManager.getInstance().handleMessage(message);
        }
    }

    /**
     * Entry point through MessageReceiver. It takes the same path as messages from the handler.
     */
    @Override
    public void onMessage(Message message) {
        onHandleMessage(message);
    }

    /**
     * Both this method and onEventCommonConfig subscribe to CommonConfigBean, so each post runs
     * updateDotConfig twice on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonConfigBack(CommonConfigBean commonConfigBean) {
        updateDotConfig(commonConfigBean.getRed_dot());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCommonConfig(CommonConfigBean commonConfigBean) {
        if (commonConfigBean != null) {
            updateDotConfig(commonConfigBean.getRed_dot());
        }
    }

    /**
     * Delivered on the posting thread. The popup opens only if no renewal-failed popup has been
     * shown since the last login or user switch.
     */
    @Subscribe
    public void onEventVipSubscriceFailed(EventVipSubscriceFailed eventVipSubscriceFailed) {
        if (!this.isVipSubscribeFailed) {
            showVipSubscribeDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpLoadTagsSuccess(EventUpLoadTagsSuccess eventUpLoadTagsSuccess) {
        selectTab(R.id.home_store);
    }

    /**
     * The book is stored even when the popup cannot show yet. It shows only on the store tab, for
     * a non-null book, while no recommend popup is up.
     */
    @Subscribe
    public void onEventShowRecommendBook(EventShowRecommendBook eventShowRecommendBook) {
        this.recommendBook = eventShowRecommendBook.getRecommendBook();
        if (isHomeStoreSelected() && this.recommendBook != null && !this.isRecommendShowing) {
            showRecommendBookDialog();
        }
    }

    // Refreshes the guide popup when the tab it belongs to is the visible one
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowCommonPopup(EventShowCommonPopup eventShowCommonPopup) {
        // Position 0 refreshes the guide while the current fragment is visible. Other positions
        // above the tab count are ignored. Otherwise the position maps to a tab id, and the guide
        // refreshes only when that tab's cached fragment is the current, visible one.
        ReadPopupWindow readPopupWindow = this.guidePopup;
        if (readPopupWindow != null) {
            int position = readPopupWindow.getPopupPosition();
            if (position == 0) {
                if (this.currentFragment.isVisible()) {
                    refreshGuidePopup();
                }
            } else {
                if (position > tabs.size()) {
                    return;
                }
                TabInfo tab = tabs.get(this.guidePopup.mapIndexToTab(position));
                Class fragmentClass = null;
                if (tab != null) {
                    fragmentClass = tab.fragmentClass;
                }
                HashMap<Class, BookStoreFragmentBase> cache = this.fragmentCache;
                if (cache != null && fragmentClass != null) {
                    BookStoreFragmentBase fragment = cache.get(fragmentClass);
                    Fragment current = this.currentFragment;
                    if (current == fragment && current.isVisible()) {
                        refreshGuidePopup();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPopupRequestFinish(EventPopupRequestFinish eventPopupRequestFinish) {
        scheduleSubscribeCheck();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPayResult(EventPayResult eventPayResult) {
        // A successful payment posts the task-limit and recharge-banner events. In VIP mode it
        // also refetches the subscription with afterPayment true, which can open the success
        // popup.
        if (eventPayResult.isSuccess()) {
            EventBusHelper.postSafely(new EventCompleteTaskLimit());
            EventBusHelper.postSafely(new EventInviteCloseRechargeBanner());
            if (APP.isVipMode()) {
                refreshVipSubscribe(true);
            }
        }
    }

    private void showVipSubscribeDialog() {
        if (APP.getCurrActivity() != null) {
            // Shown only while a HomeActivity is in front. The failed flag is set only when the
            // popup is actually shown.
            boolean homeInFront = APP.getCurrActivity() instanceof HomeActivity;
            if (homeInFront) {
                this.homeDialog = new RenewalFailedPopup(APP.getCurrActivity());
                this.homeDialog.setListener(new RenewalFailedPopup.Listener() {

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
                if (!this.homeDialog.isShowing()) {
                    this.homeDialog.showAtLocation((View) APP.getCurrActivity().getWindow().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                    this.isVipSubscribeFailed = true;
                }
            }
        }
    }

    @Subscribe
    public void onEventAccountReady(EventAccountReady eventAccountReady) {
        // A ready account re-requests the dot config and user info.
        DotConfigManager.INSTANCE.requestDotConfig();
        refreshDots();
        this.homeStatusHelper.postFetchUserInfo();
    }

    @Subscribe
    public void onEventSigned(EventSigned eventSigned) {
        this.homeStatusHelper.reportShare();
    }

    /**
     * HomeTabHost queries answer from the static currentTabId, so they reflect the last applied
     * tab.
     */
    @Override
    public boolean isHomeShelfSelected() {
        return currentTabId == R.id.home_shelf;
    }

    @Override
    public boolean isHomeStoreSelected() {
        return currentTabId == R.id.home_store;
    }

    @Override
    public void onStoreTabRequested(boolean show) {
        if (show) {
            selectTab(R.id.home_store);
        }
    }
}
