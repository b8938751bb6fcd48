package com.torbedor.iReader.bookshelf.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import account.LoginLauncher;
import audioplay.PlayEntryUtils;
import app.bookshelf.BookshelfSyncManager;
import app.bookshelf.PriceRemindManager;
import app.ixbebex.ReadOrderDispatcher;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorTabPosition;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.bookshelf.rec.adapter.ShelfRecBookPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPopup;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import folder.FolderAdapterHelper;

import app.bookshelf.data.TmpBookPrefs;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import playstate.ShelfPlayStateCallback;

import presenter.BookShelfPresenter;

import app.bookshelf.view.ReadTimeCallback;
import app.bookshelf.view.ReadTimeInfo2;
import app.bookshelf.view.ReadTimeUtil;

import shelf.savemoney.ShelfSaveMoneyGuide;

import app.reader.cache.BookShelfAdManager;

import shelfbook.BookInfo2;

import app.bookshelf.listener.BookshelfInitializer;

import app.shelf.update.BookshelfUpgradeManager;

/**
 * 主书架界面
 *
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback {


    public ZYToolbar toolbar;
    public TitleBar titleBar;

    public AbsViewBookShelf currentShelf;

    public ViewHeadLayout headLayout;
    public ViewShelfHeadParent headParent;

    public MenuItem searchMenuItem, historyMenuItem;
    public MenuItem addMenuItem;
    public int titleBarHeight;
    public int editBarHeight;

    public TextView selectedCountText;

    public BookShelfFrameLayout editFrame;
    public EditText searchEdit;

    public BookShelfFrameLayout shelfFrame;
    public BookShelfTopView topView;

    public View emptyView;

    public View refreshView;
    public View refreshLoadingView;
    public TextView refreshResultText;

    public FrameLayout rootLayout;
    public ViewPager recBookPager;
    public ShelfRecBookPagerAdapter recPagerAdapter;
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;

    public LinearLayout dragLayout;


    public ShelfMode shelfMode = ShelfMode.Normal;
    public BookInfo2 dragBook = null;
    public boolean animateLater = false;

    public boolean animating = false;

    public String currentClass;

    public ZYDialog dialog;

    public FolderAdapterHelper adapterHelper;

    /**
     * Marked volatile because the layout mode may be read from another thread.
     */
    public volatile boolean isGridMode = true;

    public ReadTimeLayout readTimeLayout;

    public FrameLayout bottomFrame;

    public BottomRelativeLayout bottomLayout;

    public LinearLayout bottomLinearLayout;

    public LinearLayout bottomBarLayout;
    public WindowControl windowControl;

    public ShelfPlayStateCallback playStateCallback;
    public boolean refreshing = false;
    public int animDelay = 0;
    public ProgressDialogHelper progressDialogHelper;
    public boolean isFirstResume = true;
    public GuideUI guideUi;

    public PlayTrendsView playTrendsView;

    public SignController signManager;
    public BookDetailPopup bookDetailHelper = null;
    /**
     * This is computed once, when the class loads, from the application context.
     */
    public static final int GRID_SPACING = Util.dipToPixel2(APP.getAppContext(), 6);
    public boolean guideAllowed;
    public OpenBookView openBookView;

    public PopupWindow signTipPopWindow;

    public Dialog pendingDialog = null;

    /**
     * Normal is the default mode. The other two values are edit states.
     */
    public enum ShelfMode {
        Normal, Edit_Normal, Eidt_Drag
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.time("Fragmetn onCreateView");
        // The shared cache is cleared and set back to Normal mode each time the view is created,
        // so no selection or mode from an earlier view carries over.
        ShelfCache.getInstance().clear();
        ShelfCache.getInstance().setShelfMode(ShelfMode.Normal);
        registerFreeModeReceiver();
        // This is reset here so updateShelfLayoutPadding runs once on the first onResume after
        // each view creation.
        isFirstResume = true;
        rootLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);

        bottomFrame = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        bottomFrame.setLayoutParams(params);

        headParent = new ViewShelfHeadParent(getActivity());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        headParent.setLayoutParams(p);
        headParent.setScrollListener(headerSlideListener);
        headParent.init(getActivity());
        rootLayout.addView(headParent, p);

        // The stored layout choice decides which init method creates currentShelf. If nothing is
        // stored, the shelf uses grid mode. currentShelf must exist before setShelf and the
        // padding changes below.
        isGridMode = TmpBookPrefs.getInstance().getBoolean("SP_KEY_SHELF_GRID", true);
        if (isGridMode) {
            initGridView();
        } else {
            initListView();
        }

        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height);
        editBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_editbar_height);

        headLayout = new ViewHeadLayout(getActivity());
        // The head area height is the head layout height plus the title bar height plus the
        // default top padding. At this point titleBarHeight does not yet include the status bar.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headLayout.getHeadHeight() + titleBarHeight + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding));
        headLayout.setLayoutParams(layoutParams);
        headParent.addView(headLayout, layoutParams);
        headParent.setHeadLayout(headLayout);
        // If a drag was in progress when the view was recreated, the head must stay enabled.
        if (dragBook != null) {
            headParent.setHeadEnabled(true);
        }
        headParent.setShelf(currentShelf);


        //toolbar
        toolbar = new ZYToolbar(getActivity());
        toolbar.setNavigationIcon(null);
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(), 28, toolbar.getPaddingBottom());
        toolbar.inflateMenu(R.menu.menu_bookshelf_normal);
        historyMenuItem = toolbar.getMenu().findItem(R.id.actionbar_bookshelf_history);
        bindMenuActionProvider(historyMenuItem, R.drawable.title_bar_icon_history, R.id.actionbar_bookshelf_history, ThemeManager.getInstance().getColor(R.color.theme_big_title_color));

        searchMenuItem = toolbar.getMenu().findItem(R.id.actionbar_bookshelf_search);
        bindMenuActionProvider(searchMenuItem, R.drawable.title_bar_icon_search, R.id.actionbar_bookshelf_search, ThemeManager.getInstance().getColor(R.color.theme_big_title_color));

        addMenuItem = toolbar.getMenu().findItem(R.id.actionbar_bookshelf_plus);
        bindMenuActionProvider(addMenuItem, R.drawable.title_bar_icon_add, R.id.actionbar_bookshelf_plus, ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        MenuItem menuItem2 = toolbar.getMenu().findItem(R.id.dg_config);
        // The config item is inflated from the menu but always hidden.
        menuItem2.setVisible(false);

        playTrendsView = new PlayTrendsView(getActivity());
        playTrendsView.setViewCustom(getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long), getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad), getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width_bookshelf));
        playTrendsView.setApplyTheme(false);
        playTrendsView.setAnimColor(getResources().getColor(R.color.color_222222));
        playTrendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        playTrendsView.setPadding(GRID_SPACING, GRID_SPACING, GRID_SPACING, GRID_SPACING);
        playTrendsView.setEventListener(new PlayTrendsView.IEventListener() {
            @Override
            public void onFirstVisible() {
            }

            @Override
            public void onClick() {
                PlayEntryUtils.reportClick("bookshelf", "书架", "S155175854326611", false);
            }
        });
        toolbar.addCustomViewForListen(playTrendsView);
        PlayEntryUtils.addView(playTrendsView);

        // The status bar height must be added to titleBarHeight before toolbarParams are built
        // further down. Otherwise the toolbar would be too short for its extra top padding. The
        // shelf's top padding is increased by the same amount so content starts below the toolbar.
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            titleBarHeight += Util.getStatusBarHeight();
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + Util.getStatusBarHeight(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            currentShelf.setTopPadding(currentShelf.getTopPaddingValue() + Util.getStatusBarHeight());
        }

        readTimeLayout = new ReadTimeLayout(getActivity());
        readTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated clicks are ignored. No page opens and no event is logged when the
                // current free mode is 5.
                if (Util.inQuickClick()) {
                    return;
                }
                if (FreeControl.getInstance().getCurrentMode() == 5) {
                    return;
                }

                ReadTimeInfo2 info = SignController.getInstance().getReadTimeInfo();
                // Without read-time info no page is opened, but the click event is still logged.
                if (info != null) {
                    Intent intent = new Intent(getActivity(), ActivityWeb.class);
                    intent.putExtra("url", info.jumpUrl);
                    intent.putExtra("hideRightIcon", true);
                    startActivityForResult(intent, 8453);
                    Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                }
                Map<String, String> pageInfoMap = new ArrayMap<>();
                pageInfoMap.put("page_type", "digest");
                pageInfoMap.put("cli_res_type", "read_time");
                BEvent.clickEvent(pageInfoMap, true, null);
            }
        });
        Toolbar.LayoutParams layoutParams2 = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.leftMargin = Util.dipToPixel2(20);
        toolbar.addCustomView(readTimeLayout, layoutParams2);
        ReadTimeUtil.updateReadTime(readTimeLayout);

        FrameLayout.LayoutParams toolbarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, titleBarHeight);
        rootLayout.addView(toolbar, toolbarParams);

        initTopViews();
        initShelfViews();

        applyToolbarTheme();

        registerForContextMenu(currentShelf);


        checkShowGuide();

        BookshelfInitializer.initShelfItems(true);

        // When recommendations are enabled in Normal mode, the shelf scrolls to the first item and
        // the head collapses. In every other case the head parent is scrolled back to its origin.
        if (signManager.isRecommendEnabled() && shelfMode == ShelfMode.Normal) {
            currentShelf.smoothScrollToPosition(0);
            headParent.setShelfScrollable(true);
            headParent.collapseHead();
        } else {
            headParent.scrollTo(0, 0);
        }

        guideAllowed = GuideUtil.needShowGuide("guide10");
        initScrollListener();
        initBottomBar();

        // The sign tip keeps appearing until it has been clicked once, as recorded in SPHelper.
        boolean signTipClicked = SPHelper.getInstance().getBoolean("KEY_BOOKSHELF_SIGN_TIP_CLICKED", false);
        if (!signTipClicked) {
            showSignTip();
        }
        LOG.time("Fragmetn onCreateView End");

        notifyViewCreated();

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        if (topView != null) {
            topView.destroyAd();
        }
        // These releases pair with the registrations made during setup. Listeners and receivers
        // are removed before super.onDestroy.
        signManager.release(getActivity());
        ClubPlayerController.getInstance().removePlayStateCallback(playStateCallback);
        PriceRemindManager.getInstance().clearListeners();
        unregisterBookReceiver();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // This pairs with PlayEntryUtils.addView in onCreateView, so the destroyed view is not
        // kept registered.
        PlayEntryUtils.removeView(playTrendsView);
        super.onDestroyView();
    }

    /**
     * This always returns true. While the edit frame, folder frame, bottom bar or guide is
     * showing, the menu key does nothing. While the dialog is showing, the key dismisses it
     * instead of opening the menu.
     */
    @Override
    public boolean onMenuOpened() {
        if (editFrame != null && editFrame.isShown()) {
            return true;
        }

        if (shelfFrame != null && shelfFrame.isShown()) {
            return true;
        }

        if (bottomLayout != null && bottomLayout.isShown()) {
            return true;
        }

        if (guideUi != null && guideUi.isShowing()) {
            return true;
        }

        if (dialog != null && dialog.isShowing()) {
            dismissDialogThen(null);
        } else {
            showBookShelfMenu();
        }

        return true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        this.resetHeaderLayout();
        this.adjustTopMargin();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The popup is dismissed only while its content view still has a window token. Any
        // Throwable thrown here is reported instead of crashing the pause.
        try {
            if (signTipPopWindow != null && signTipPopWindow.isShowing()) {
                if (signTipPopWindow.getContentView() != null && signTipPopWindow.getContentView().getWindowToken() != null) {
                    signTipPopWindow.dismiss();
                }
            }
        } catch (Throwable e) {
            CrashHandler.throwCustomCrash(new Throwable("mSignTipPopWindow333", e));
        }

        if (adapterHelper != null) {
            adapterHelper.pause();
        }

        // Any refresh in progress is abandoned on pause. The animation and the pending fade-in are
        // cancelled, and the view is detached and dropped, so onFnTabClick can start a fresh
        // refresh later.
        if (refreshView != null && refreshView.getParent() != null && toolbar != null) {
            if (refreshLoadingView != null) {
                refreshLoadingView.clearAnimation();
            }
            if (fadeInRunnable != null) {
                getHandler().removeCallbacks(fadeInRunnable);
            }

            this.refreshing = false;
            toolbar.removeView(refreshView);
            refreshView = null;
        }
        PriceRemindManager.getInstance().saveAllCaches();
        if (topView != null && MainTabConfig.isBookShelfTabSelected()) {
            DigestData data = SignController.getInstance().getDigestData();
            // The calendar is marked as shown only for non-default digest data of type 1, and only
            // while the bookshelf tab is selected.
            if (data != null && !data.isDefault && data.mDataType == 1) {
                SPHelper.getInstance().setBoolean("calendar_show", true);
                SignController.getInstance().onCalendarShown();
            }
        }

        if (headParent != null) {
            headParent.onHeadStart();
        }


        // Selections do not survive leaving the page.
        currentShelf.clearSelectedPositions();
    }


    @Override
    public void onResume() {
        super.onResume();
        setPageInfo("书架", "bookshelf", "none");
        SensorTabPosition.enterBookshelfPage();
        BookshelfUpgradeManager.getInstance().checkUpgradeIfStale(BookshelfSyncManager.getInstance().isLoaded());
        ShelfSaveMoneyGuide.getInstance().showShelfDialog();

        boolean headerRestored = restoreHeader();
        if (headParent != null) {
            if (!headerRestored && headParent.isScrolledUp() && SignController.getInstance().isSignAvailable()) {
                if (topView != null) {
                    topView.onVisibilityChange(1);
                }
            }

            // headParent.onHeadStop is called only when selectedTabType is 0.
            if (MainTabConfig.selectedTabType == 0) {
                headParent.onHeadStop();
            }

            // The global flag is cleared before the request, so the read time is requested once
            // per flag set.
            if (APP.mNeedRefreshReadTime) {
                APP.mNeedRefreshReadTime = false;
                signManager.requestDigestReadTime(true);
            }
        }

        // The free-mode entry in the pager is shown only when the user has not signed in, free
        // mode is active, the first page is current, and the head is scrolled up.
        if (!SignController.getInstance().getSignInfo().is_signed && FreeControl.getInstance().isCurrentFreeMode()) {
            if (recBookPager != null && recPagerAdapter != null) {
                int index = recBookPager.getCurrentItem();
                if (index == 0 && headParent != null && headParent.isScrolledUp()) {
                    recPagerAdapter.setFreeModeVisible(true);
                    recPagerAdapter.notifyDataSetChanged();
                }
            }
        }

        // The database is opened before refreshAll, which reads shelf data.
        DBAdapter.getInstance().open();
        LOG.time("changeCursor");
        refreshAll();
        LOG.time("changeCursor2");

        if (shelfFrame != null && shelfFrame.getVisibility() == View.VISIBLE) {
            // The open folder's contents are reloaded only while the folder frame is visible.
            refreshFolderBooks(currentClass, true);
        }

        // Animation flags left over from before the pause are cleared before the resume refresh
        // runs.
        animating = animateLater = false;
        refreshAfterResume();
        animDelay = 0;
        signManager.onPageHidden();

        if (adapterHelper != null) {
            adapterHelper.resume();
        }
        // The changed flag is consumed once. A showing detail dialog is closed, and it is reopened
        // only if the cache still holds entries.
        if (ShelfCache.getInstance().changed) {
            ShelfCache.getInstance().changed = false;
            if (bookDetailHelper != null && pendingDialog != null && pendingDialog.isShowing()) {
                pendingDialog.dismiss();
                if (ShelfCache.getInstance().size2() > 0) {
                    showDetailDialog();
                }
            }
        }
        ReadOrderDispatcher.getInstance().setRunning(false);


        NotificationSwitch.onResume(getActivity());

        if (readTimeLayout != null && readTimeLayout.getVisibility() != View.VISIBLE) {
            readTimeLayout.setVisibility(View.VISIBLE);
        }

        PriceRemindManager.getInstance().initData();

        Map<String, String> pageInfoMap = new ArrayMap<>();
        pageInfoMap.put("page_type", "bookshelf");
        pageInfoMap.put("page_name", "书架页");
        pageInfoMap.put("cli_res_type", "show");

        BEvent.showEvent(pageInfoMap, true, null);

        reportBookshelfExposure();
        // The padding update runs only on the first resume after the view is created.
        if (isFirstResume) {
            updateShelfLayoutPadding();
            isFirstResume = false;
        }

        refreshAdArea();
        BookShelfAdManager.getInstance().refreshAd();
        if (currentShelf != null && currentShelf.getBookAdapter() != null) {
            currentShelf.getBookAdapter().refresh();
        }
        if (headParent != null) {
            headParent.checkHeadReveal();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (openBookView != null) {
            openBookView.clearAnimation();
            openBookView.setVisibility(View.INVISIBLE);
        }
    }

    public final void onFnTabClick() {

        Map<String, String> pageInfoMap = new ArrayMap<>();
        pageInfoMap.put("page_type", "tab_bar");
        pageInfoMap.put("cli_res_type", "fn_tab");
        pageInfoMap.put("cli_res_id", "0");

        // 已在顶部则刷新书架，否则回到顶部
        if (currentShelf.isAtTop() && !refreshing) {
            // If getNetType returns -1, the method returns before refreshing is set. The click
            // event is not logged in that case.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.reminder_update_fail);
                return;
            }

            refreshing = true;
            // refreshView is inflated lazily. onPause sets it to null after removing it, so it is
            // inflated again on the next refresh.
            if (refreshView == null) {
                refreshView = View.inflate(getActivity(), R.layout.bookshelf_refresh_layout, null);

                refreshLoadingView = refreshView.findViewById(R.id.bookshelf_refresh_load_container);
                refreshResultText = (TextView) refreshView.findViewById(R.id.bookshelf_refresh_result_text);
            }
            // The view is added only while it has no parent, because adding a view that is already
            // attached throws. The loading state is reset each time, and the read-time view is
            // hidden so it does not overlap the refresh view.
            if (refreshView.getParent() == null) {
                refreshLoadingView.setVisibility(View.VISIBLE);
                refreshResultText.setVisibility(View.GONE);
                readTimeLayout.setVisibility(View.GONE);
                toolbar.addView(refreshView);
            }

            BookshelfUpgradeManager.getInstance().setIncludeTing(true);
            BookshelfUpgradeManager.getInstance().requestUpdateCheck();
            pageInfoMap.put("act_type", "refresh");
        } else {
            currentShelf.smoothScrollToPosition(0);
            pageInfoMap.put("act_type", "top");
        }
        BEvent.clickEvent(pageInfoMap, true, null);
    }

    @Override
    public void onThemeChanged(boolean dark) {
        super.onThemeChanged(dark);
        applyThemeBackground();
        ThemeUtil.setViewBackground(titleBar);
        if (playTrendsView != null) {
            playTrendsView.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        }
        if (emptyView != null && bottomLinearLayout != null) {
            emptyView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.cloud_slid_bar_layer));
        }
        bottomLinearLayout = null;
        updateMenuActionProvider(addMenuItem, ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        updateMenuActionProvider(searchMenuItem, ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        applyToolbarTheme();
    }

    public final void addToBookList(ArrayMap<String, String> map) {
        ConcurrentHashMap<Long, BookInfo2> copy = ShelfCache.getInstance().copyBooks();
        Iterator<Map.Entry<Long, BookInfo2>> ite = copy.entrySet().iterator();
        // The array is sized for the whole cache because the accepted count is not known in
        // advance. It is trimmed to i entries below.
        final String[] bookIds = new String[copy.size()];
        int i = 0;
        while (ite.hasNext()) {
            Map.Entry<Long, BookInfo2> e = ite.next();
            BookInfo2 book = e.getValue();
            // Only books with a positive bookId and a bookType other than 26, 27 or 29 can go into
            // a book list. Books that fail this check are skipped, and i counts only the accepted
            // ones.
            if (book != null && book.bookId > 0 && book.bookType != 26 && book.bookType != 27 && book.bookType != 29) {
                bookIds[i++] = String.valueOf(book.bookId);
            }
        }
        // This also covers an empty cache (copy.size() == 0). The toast is shown and no event is
        // logged, so no login is requested and no dialog opens.
        if (i == 0) {
            APP.showToast(R.string.book_list__general__local_book_can_not_add_to_book_list);
            return;
        }
        // For example, with 5 cached books of which 3 pass the filter, bookIds keeps two trailing
        // nulls, validBooks has length 3, and partial is true.
        final String[] validBooks = Arrays.copyOf(bookIds, i);
        // partial is true whenever at least one cached book was filtered out. The dialog receives
        // it so it can show that not every selected book was added.
        final boolean partial = i < copy.size(); // 有不能添加的书。
        map.put("page", "4");
        BEvent.event("bklistPlus_click", map);
        // The dialog opens from the Runnable, and only after any needed login completes. The event
        // above is logged whether or not the user goes on to log in.
        LoginLauncher.launchLoginIfNeeded(getActivity(), new Runnable() {
            public void run() {
                APP.showAdd2BookListDialog(getActivity(), partial, "", validBooks, null);
            }
        });
    }

}
