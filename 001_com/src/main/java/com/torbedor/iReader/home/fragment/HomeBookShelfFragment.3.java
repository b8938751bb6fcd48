package com.torbedor.iReader.home.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ForceRecommendRequest;
import api.SignEnterRequest;

import app.bookshelf.ShelfView;
import app.popup3.ReadPopupWindow;

import book.ShelfBookHelper;

import callback.ShelfLoadCallback;
import callback.ShelfSyncCallback;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.FolderPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.FolderViewPager;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.bookshelf.ui.filter.FilterViewHelper;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.general.AnimationHelper;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.ActivityCommonInfo;
import com.torbedor.read.kt.model.EventDotConfigReady;
import com.torbedor.read.kt.model.ReceivePrize;
import com.torbedor.read.kt.opt.activity.model.SignEnter;
import com.torbedor.read.kt.statistic.model.ClickEditEventModel;
import com.torbedor.read.kt.statistic.model.ShowBookShelfForceRecommendBookEventModel;
import com.torbedor.read.kt.statistic.model.ShowBottomBannerEventModel;

import drag.DragController;

import app.util.NotificationGuide;

import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;

import java.util.ArrayList;

import panel.ShelfPanel;

import kf.ShelfRecommender;

import shelf.EditBottomBar;
import shelf.FolderAdapter;
import shelf.ShelfAdapter;
import shelf.ShelfCursor;
import shelf.ShelfItem;
import q8.ShelfManager;

import pg.EventTracker;

/**
 * 首页书架
 */
public class HomeBookShelfFragment extends BookStoreFragmentBase implements ShelfView {
    public String currentFolder;
    public long lastTimestamp;
    public String originalFolderName;
    public View deleteView;
    public View folderBarView;
    public boolean folderClosed;
    public View topRightIcon;
    public LinearLayout titleLayout;
    public View delayUnlockDot;
    public TextView folderNameText;
    public View shareButton;
    public View scanButton;
    public View detailIcon;
    public EditText folderNameEdit;
    public LinearLayout folderNameEditLayout;
    public RelativeLayout searchLayout;
    public TextView folderNameHint;
    public View overlayView;
    public BookShelfFrameLayout bookFrameLayout;
    public BookShelfFrameLayout folderFrameLayout;
    public View titleView;
    public FolderViewPager folderViewPager;
    public ArrayList<String> folderNames;
    public ShelfBookHelper shelfBookHelper;
    public HomeActivity homeActivity;
    public RecommendBook recommendBook;
    public ViewGridBookShelf gridBookShelf;
    public ShelfAdapter shelfAdapter;
    public TextView sortEntry;
    public BookShelfPullLayout pullLayout;
    public TextView editEntry;
    public View emptyView;
    public RelativeLayout editTitleLayout;
    public TextView selectAllText;
    public View toStoreButton;
    public TextView selectCountText;
    public TextView emptyTipText;
    public TextView subtitleText;
    public OpenBookView openBookView;
    public FilterViewHelper filterViewHelper;
    public FolderPagerAdapter folderPagerAdapter;
    public FrameLayout filterTitleLayout;
    public ShelfPanel shelfPanel;
    public TextView tipText;
    public FrameLayout bottomBannerLayout;
    public Point touchPoint;
    public View titleDivider;
    public int selectedPosition;
    public TextView badgeText;
    public DragController dragController;
    public LinearLayout topToolbar;
    public View headerView;
    public String editTitle;
    public RelativeLayout titleContainer;
    public EditBottomBar editBottomBar;
    public boolean needRefresh = false;
    public Boolean animationEnabled = true;
    public FrameLayout dragContainer = null;
    public TextView bannerText = null;
    public FrameLayout floatLayout = null;
    public TextView floatText = null;
    public ImageView floatImage = null;
    public long animDuration = 150L;
    public ReceivePrize receivePrize = null;
    public ActivityCommonInfo activityInfo = null;
    /**
     * Formats the edit title with the number of books selected, for example the count 3 placed
     * into the shelf_edit_select_count string.
     */
    public ShelfManager.OnSelectCountChangeListener selectCountListener = count -> {
        String title = String.format(APP.getString(R.string.shelf_edit_select_count), count);
        selectCountText.setText(title);
    };
    public View.OnClickListener folderNameClickListener = view -> showFolderNameEdit();
    public boolean recommendLoading = true;
    public ShelfRecommender insertBookHelper = new ShelfRecommender();

    private void updateEditModeViews() {
        if (!isEditMode()) {
            topRightIcon.setVisibility(View.VISIBLE);
            if (delayUnlockDot != null) {
                EventDotConfigReady dotEvent = homeActivity.dotConfigEvent;
                if (dotEvent != null) {
                    // The dot follows the home activity's dot config and is left as it is until
                    // that config has arrived.
                    delayUnlockDot.setVisibility(dotEvent.getShowDelayUnlockDot() ? View.VISIBLE : View.GONE);
                }
            }
            scanButton.setVisibility(View.VISIBLE);
            titleView.setEnabled(true);
            // Filter mode replaces the title, search bar and toolbar with the filter title. Edit
            // mode below always hides the filter title.
            if (isFilterMode()) {
                titleContainer.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                topToolbar.setVisibility(View.GONE);

                filterTitleLayout.setVisibility(View.VISIBLE);
            } else {
                titleContainer.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                topToolbar.setVisibility(View.VISIBLE);

                filterTitleLayout.setVisibility(View.GONE);
            }

            editTitleLayout.setVisibility(View.GONE);
        } else {
            updateEditTitle();
            topRightIcon.setVisibility(View.GONE);
            // delayUnlockDot is used here without the null check the other branch makes, so edit
            // mode expects the dot view to exist.
            delayUnlockDot.setVisibility(View.GONE);
            scanButton.setVisibility(View.GONE);
            titleContainer.setVisibility(View.VISIBLE);
            editTitleLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            topToolbar.setVisibility(View.GONE);
            // Pushes the current selection count through the listener so the edit title shows it
            // straight away instead of waiting for the next selection change.
            int selectedCount = ShelfManager.getInstance().getSelectedCount();
            selectCountListener.onSelectCountChanged(selectedCount);
            filterTitleLayout.setVisibility(View.GONE);
        }
    }

    public static void updateShelf(HomeBookShelfFragment fragment) {
        fragment.updateShelf();
    }

    public static String getCurrentFolder(HomeBookShelfFragment fragment) {
        return fragment.currentFolder;
    }

    /**
     * Registration failures are caught and printed so that the fragment keeps running without
     * net-change updates. Nothing is done when the fragment is detached.
     */
    private void registerNetReceiver() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torbedor.iReader.net.change");
            activity.registerReceiver(netChangeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FolderAdapter getFolderAdapter(HomeBookShelfFragment fragment) {
        return fragment.getFolderAdapter();
    }

    /**
     * A book that is already loaded is not fetched again; only the show event is reported.
     * Otherwise recommendLoading is set before the request, so updateEmptyView holds off pushing
     * recommendation data to the pull layout until a response or failure clears it.
     */
    private void requestBookShelfForceRecommend() {
        if (recommendBook != null) {
            EventTracker.trackEvent(new ShowBookShelfForceRecommendBookEventModel(String.valueOf(recommendBook.bookId),
                    String.valueOf(recommendBook.bookName)));
            return;
        }
        recommendLoading = true;
        new ForceRecommendRequest().request(0, 3).enqueue(new HttpCallback<Result<RecommendBook>>() {
            @Override
            public void onResponse(HttpCall<Result<RecommendBook>> call, HttpResponse<Result<RecommendBook>> response) {
                // The loading flag is cleared before the pull-layout check, so a response that
                // arrives after the views are gone still counts as finished.
                HomeBookShelfFragment.setRecommendLoading(HomeBookShelfFragment.this, false);
                // A null pull layout means the views are gone, so the response is dropped rather
                // than touching released views.
                if (HomeBookShelfFragment.getPullLayout(HomeBookShelfFragment.this) == null) {
                    return;
                }
                if (response != null && response.body() != null && response.body().body != null) {
                    HomeBookShelfFragment.setRecommendBook(HomeBookShelfFragment.this, response.body().body);
                    HomeBookShelfFragment fragment = HomeBookShelfFragment.this;
                    // The header flag is worked out again from the newly stored book before it is
                    // passed with the data, so the pull layout and this fragment agree on whether
                    // the header shows.
                    HomeBookShelfFragment.setShowRecommendHeader(fragment,
                            HomeBookShelfFragment.shouldShowRecommendHeader(fragment));
                    HomeBookShelfFragment.getPullLayout(HomeBookShelfFragment.this)
                            .setForceRecommendData(HomeBookShelfFragment.getRecommendBook(HomeBookShelfFragment.this),
                            HomeBookShelfFragment.isRecommendHeaderShown(HomeBookShelfFragment.this));
                    // The show event is only reported while the fragment is visible. When it is
                    // hidden, the later call at the top of this method reports it on the next
                    // request.
                    if (!HomeBookShelfFragment.this.isHidden()) {
                        EventTracker.trackEvent(new ShowBookShelfForceRecommendBookEventModel(
                                String.valueOf(HomeBookShelfFragment.getRecommendBook(HomeBookShelfFragment.this).bookId),
                                String.valueOf(HomeBookShelfFragment.getRecommendBook(HomeBookShelfFragment.this).bookName)));
                    }
                } else {
                    // An empty or missing body is handled like a failure: no book, and the header
                    // flag is forced on so the pull layout can still show its header.
                    HomeBookShelfFragment.setShowRecommendHeader(HomeBookShelfFragment.this, true);
                    HomeBookShelfFragment.getPullLayout(HomeBookShelfFragment.this)
                            .setForceRecommendData((RecommendBook) null,
                            HomeBookShelfFragment.isRecommendHeaderVisible(HomeBookShelfFragment.this));
                }
                LOG.E("shelfHeader",
                        "requestBookShelfForceRecommend() -> setForceRecommendData(, "
                        + HomeBookShelfFragment.isRecommendHeaderActive(HomeBookShelfFragment.this) + ")");
            }

            @Override
            public void onFailure(HttpCall<Result<RecommendBook>> call, Throwable e) {
                // Unlike onResponse, this returns before clearing the loading flag when the pull
                // layout is gone.
                if (HomeBookShelfFragment.getPullLayout(HomeBookShelfFragment.this) == null) {
                    return;
                }
                // Clearing the flag here lets updateEmptyView push data to the pull layout again.
                // The header flag is forced on, the same as for an empty response.
                HomeBookShelfFragment.setRecommendLoading(HomeBookShelfFragment.this, false);
                HomeBookShelfFragment.setShowRecommendHeader(HomeBookShelfFragment.this, true);
                HomeBookShelfFragment.getPullLayout(HomeBookShelfFragment.this)
                        .setForceRecommendData((RecommendBook) null,
                        HomeBookShelfFragment.isRecommendHeaderEnabled(HomeBookShelfFragment.this));
                LOG.E("shelfHeader",
                        "requestBookShelfForceRecommend() -> setForceRecommendData(, "
                        + HomeBookShelfFragment.isShowRecommendHeader(HomeBookShelfFragment.this) + ")");
            }
        });
    }

    public static void updateSelectAllText(HomeBookShelfFragment fragment) {
        fragment.updateSelectAllText();
    }

    public static ArrayList getFolderNames(HomeBookShelfFragment fragment) {
        return fragment.folderNames;
    }

    private void requestSignEnter() {
        new SignEnterRequest().request(1).enqueue(new HttpCallback<Result<SignEnter>>() {
            @Override
            public void onResponse(HttpCall<Result<SignEnter>> call, HttpResponse<Result<SignEnter>> response) {
                // The tap count is used only when a full body came back. A failed request leaves
                // the sign text untouched.
                if (response != null && response.body() != null && response.body().body != null) {
                    LOG.E("signEnter", "tap: " + response.body().body.getTap_info().getTap());
                    if (response.body().body.getTap_info().getTap() > 0) {
                        HomeBookShelfFragment.getSignTapText(HomeBookShelfFragment.this)
                                .setText("+" + response.body().body.getTap_info().getTap());
                        HomeBookShelfFragment.getSignTapText(HomeBookShelfFragment.this).setVisibility(View.VISIBLE);
                    } else {
                        HomeBookShelfFragment.getSignTapText(HomeBookShelfFragment.this).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(HttpCall<Result<SignEnter>> call, Throwable e) {}
        });
    }

    public static void registerNetReceiver(HomeBookShelfFragment fragment) {
        fragment.registerNetReceiver();
    }

    public static void hideSearchLayout(HomeBookShelfFragment fragment) {
        fragment.hideSearchLayout();
    }

    private void toggleSelectAll() {
        String text = selectAllText.getText().toString();
        ShelfAdapter adapter;
        // The current label decides the direction. When it reads "select all" and an adapter
        // exists, every shelf entry is added. Any other label, or a null adapter, takes the
        // deselect branch.
        if (getResources().getString(R.string.public_select_all).equals(text) && (adapter = shelfAdapter) != null) {
            ShelfCursor shelfCursor = adapter.getShelfCursor();
            if (shelfCursor != null) {
                Cursor cursor = shelfCursor.getCursor();
                // Walks every row of the shelf cursor by absolute position. A row that cannot be
                // reached is skipped instead of stopping the loop.
                for (int position = 0; position < cursor.getCount(); position++) {
                    if (cursor.moveToPosition(position)) {
                        ShelfItem item = shelfCursor.readItem(cursor);
                        int type = item.type;
                        // types 1 and 3 are single books, type 2 is a folder whose books are all selected
                        if (type != 1 && type != 3) {
                            if (type == 2) {
                                // Folder rows have no single book, so each book inside the folder
                                // is queried by folder name and added one by one.
                                Cursor folderCursor = DBAdapter.getInstance().queryShelfItemBooks(item.folderName, null, null);
                                if (folderCursor != null) {
                                    // The count is read before iterating, and its result is not
                                    // used.
                                    folderCursor.getCount();
                                    while (folderCursor.moveToNext()) {
                                        int bookId = folderCursor.getInt(folderCursor.getColumnIndex("_id"));
                                        addToSelection(DBAdapter.getInstance().queryBookWithHolder(bookId));
                                    }
                                }
                                // Util.close is called outside the null check, so it also runs
                                // when the folder query returned null.
                                Util.close(folderCursor);
                            }
                        } else {
                            addToSelection(DBAdapter.getInstance().queryBookWithHolder(item.bookId));
                        }
                    }
                }
            }
            EventTracker.trackEvent(new ClickEditEventModel("all"));
            selectAllText.setText(R.string.btn_cancel);
            Util.setContentDesc(selectAllText, "deselect_all_button");
        } else {
            EventTracker.trackEvent(new ClickEditEventModel("unall"));
            clearSelection();
            selectAllText.setText(R.string.public_select_all);
            Util.setContentDesc(selectAllText, "select_all_button");
        }
        // shelfAdapter is used here without the null check that guards the select branch, so the
        // deselect path expects an adapter to exist.
        shelfAdapter.notifyDataSetChanged();
    }

    public static View getDeleteView(HomeBookShelfFragment fragment) {
        return fragment.deleteView;
    }

    private void enterEditState() {
        // The listener is registered before the views update, because updateEditModeViews calls it
        // directly with the current count.
        ShelfManager.getInstance().setOnSelectCountChangeListener(selectCountListener);
        updateEditModeViews();
        refreshEditBar();
        refreshTitleBar();
    }

    public static void openLocalBook(HomeBookShelfFragment fragment) {
        fragment.openLocalBook();
    }

    public static ShelfAdapter getShelfAdapter(HomeBookShelfFragment fragment) {
        return fragment.shelfAdapter;
    }

    private void scrollToTopDelayed() {
        // The 50 ms delay lets pending adapter updates settle before scrolling. The main grid is
        // only reset under time sort, while the current grid is always reset.
        handler.postDelayed(() -> {
            if (BookSHUtil.isTimeSort()) {
                gridBookShelf.setSelection(0);
            }
            GridView grid = getCurrentGridView();
            if (grid != null) {
                grid.setSelection(0);
            }
        }, 50L);
    }

    public static LinearLayout getFolderNameEditLayout(HomeBookShelfFragment fragment) {
        return fragment.folderNameEditLayout;
    }

    public static void hideFolderNameEdit(HomeBookShelfFragment fragment) {
        fragment.hideFolderNameEdit();
    }

    public static View getFolderBarView(HomeBookShelfFragment fragment) {
        return fragment.folderBarView;
    }

    private void updateGenresVisibility() {
        if (bottomBannerLayout == null) {
            return;
        }
        // The banner needs both the manager flag and canShowBottomBanner, and also at least one
        // child. An empty layout stays hidden.
        boolean show = ShelfManager.getInstance().isBottomBannerEnabled() && canShowBottomBanner();
        if (show && bottomBannerLayout.getChildCount() > 0) {
            // 埋点上报
            if (getActivity() != null && getActivity() instanceof HomeActivity) {
                // The show event is only reported while the home activity reports the shelf as
                // showing, but the banner becomes visible either way.
                boolean canShow = ((HomeActivity) getActivity()).isBookShelfShowing();
                if (canShow) {
                    EventTracker.trackEvent(new ShowBottomBannerEventModel());
                }
            }
            bottomBannerLayout.setVisibility(View.VISIBLE);
        } else {
            bottomBannerLayout.setVisibility(View.GONE);
        }
    }

    public static void reloadShelf(HomeBookShelfFragment fragment) {
        fragment.reloadShelf();
    }

    private void showAnimationPanel() {
        // The edit bar is created and attached once, then reused each time edit mode opens.
        if (editBottomBar == null) {
            editBottomBar = new EditBottomBar();
            editBottomBar.attach(getActivity());
            editBottomBar.setListener(editBarClickListener);
        }
        // The slide-in only plays when the bar is not already showing, so entering edit mode again
        // does not replay it.
        if (!editBottomBar.isShowing()) {
            editBottomBar.setShowing(true);
            editBottomBar.getView().setTranslationZ(10);
            AnimationHelper.translateView(editBottomBar.getView(), 1,
                    0, 1, 0,
                    1, 1, 1, 0, animDuration, null);
        }
        // The bottom margin is set on the existing layout params without a new layout request, so
        // it only shows on the next layout pass.
        if (needsBottomMargin()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bookFrameLayout.getLayoutParams();
            params.bottomMargin = getEditBarHeight();
        }
    }

    public static View getTitleDivider(HomeBookShelfFragment fragment) {
        return fragment.titleDivider;
    }

    public static void showSortMenu(HomeBookShelfFragment fragment) {
        fragment.showSortMenu();
    }

    public static View getShareButton(HomeBookShelfFragment fragment) {
        return fragment.shareButton;
    }

    private void showFolderNameEdit() {
        if (isFolderNameEditBlocked()) {
            return;
        }
        // The current name is kept in originalFolderName, so the edit can be compared with or
        // restored to the name it started from.
        String name = originalFolderName = folderNameText.getText().toString();
        folderNameEdit.setText(name);
        folderNameHint.setVisibility(View.GONE);
        folderNameText.setVisibility(View.INVISIBLE);
        folderNameEditLayout.setVisibility(View.VISIBLE);
        // The edit box grows horizontally from zero width. Focus, selection and the keyboard are
        // only set up once the animation ends, so they act on a fully laid-out view.
        AnimationHelper.scaleView(folderNameEditLayout, 0.0F, 1.0F, 1.0F, 1.0F, 200L, true,
                new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting to the edit view defers the setup until after the current layout pass.
                HomeBookShelfFragment.getFolderNameEdit(HomeBookShelfFragment.this).post(() -> {
                    // Taps on the mask close the editor only while the edit layout is still
                    // visible, so a late tap after it is hidden does nothing.
                    HomeBookShelfFragment.getEditMaskView(HomeBookShelfFragment.this).setOnClickListener(view -> {
                        if (HomeBookShelfFragment.getFolderNameEditLayout(HomeBookShelfFragment.this).getVisibility() == View.VISIBLE) {
                            HomeBookShelfFragment.hideFolderNameEdit(HomeBookShelfFragment.this);
                        }
                    });
                    HomeBookShelfFragment.getFolderNameEdit(HomeBookShelfFragment.this).setFocusableInTouchMode(true);
                    HomeBookShelfFragment.getFolderNameEdit(HomeBookShelfFragment.this).requestFocus();
                    int length = HomeBookShelfFragment.getFolderNameEdit(HomeBookShelfFragment.this).getText() == null ? 0
                            : HomeBookShelfFragment.getFolderNameEdit(HomeBookShelfFragment.this).getText().length();
                    // The cursor is capped at position 10, for example 10 for a 14-character name.
                    // selectAll then replaces this with a full selection.
                    HomeBookShelfFragment.getFolderNameEdit(HomeBookShelfFragment.this).setSelection(Math.min(length, 10));
                    HomeBookShelfFragment.getFolderNameEdit(HomeBookShelfFragment.this).selectAll();
                    HomeBookShelfFragment.getFolderNameEdit(HomeBookShelfFragment.this)
                            .setHighlightColor(HomeBookShelfFragment.this.getResources()
                            .getColor(R.color.app_theme_color));
                    // A watcher is added each time the editor opens. It is fetched through the
                    // accessor, so whether it is the same instance each time depends on
                    // getNameTextWatcher.
                    HomeBookShelfFragment.getFolderNameEdit(HomeBookShelfFragment.this)
                            .addTextChangedListener(HomeBookShelfFragment.getNameTextWatcher(HomeBookShelfFragment.this));
                    // The keyboard is requested in a further post, after focus has been taken. It
                    // is skipped if the fragment has been detached in the meantime.
                    HomeBookShelfFragment.this.handler.post(() -> {
                        Activity activity = HomeBookShelfFragment.this.getActivity();
                        if (activity != null) {
                            HomeBookShelfFragment.getFolderNameEdit(HomeBookShelfFragment.this).requestFocus();
                            ((InputMethodManager) activity.getSystemService("input_method"))
                                    .showSoftInput(HomeBookShelfFragment.getFolderNameEdit(HomeBookShelfFragment.this), 0);
                        }
                    });
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
    }

    public static ShelfLoadCallback getShelfLoadCallback(HomeBookShelfFragment fragment) {
        return fragment.shelfLoadCallback;
    }

    public static TextView getBannerText(HomeBookShelfFragment fragment) {
        return fragment.bannerText;
    }

    public static View getDetailIcon(HomeBookShelfFragment fragment) {
        return fragment.detailIcon;
    }

    private void showFolderFrame() {
        folderClosed = false;
        folderFrameLayout.setVisibility(View.VISIBLE);
        folderFrameLayout.playFolderAnimation(true, 0, 0, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The sort mode is read when the folder animation ends. It is applied two seconds
                // later through the app-wide handler, so a change made inside that window is
                // overwritten by the captured value.
                int sortMode = ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode;
                APP.getCurrHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeBookShelfFragment.applySortMode(HomeBookShelfFragment.this, sortMode);
                    }
                }, 2000);
            }
        });
    }

    public static boolean isShowRecommendHeader(HomeBookShelfFragment fragment) {
        return fragment.showRecommendHeader;
    }

    public static RecommendBook getRecommendBook(HomeBookShelfFragment fragment) {
        return fragment.recommendBook;
    }

    public static ShelfSyncCallback getShelfSyncCallback(HomeBookShelfFragment fragment) {
        return fragment.shelfSyncCallback;
    }

    public static FolderViewPager getFolderViewPager(HomeBookShelfFragment fragment) {
        return fragment.folderViewPager;
    }

    public static FrameLayout getDragContainer(HomeBookShelfFragment fragment) {
        return fragment.dragContainer;
    }

    public static View getTitleView(HomeBookShelfFragment fragment) {
        return fragment.titleView;
    }

    private void showNotificationGuideIfNeeded() {
        int downloadCount = shelfAdapter != null ? shelfAdapter.getCount() : 0;
        // The guide is considered only when the adapter holds more than three items, notifications
        // are off and showRecommendHeader is set. A null adapter counts as zero items.
        boolean disabledNotifyFunction = downloadCount > 3
                && !NotificationGuide.Companion.areNotificationsEnabled2() && showRecommendHeader;
        if (!disabledNotifyFunction) {
            return;
        }

        Activity act = getActivity();
        if (act == null || act.isFinishing() || !(act instanceof HomeActivity)) {
            return;
        }
        boolean isNotShow = false;
        HomeActivity homeAct = (HomeActivity) act;
        ReadPopupWindow window = homeAct.getReadPopupWindow();
        // A read popup that is already showing, or that could show for the shelf tab, takes
        // priority, and the notification guide is skipped.
        if (window != null && (window.isShowing() || window.canShowFor(R.id.home_shelf))) {
            isNotShow = true;
        }
        if (!isNotShow) {
            NotificationGuide.Companion.showGuide(act, 1, null);
        }
    }

    public static TextView getSubtitleText(HomeBookShelfFragment fragment) {
        return fragment.subtitleText;
    }

    private void updateEmptyView() {
        if (shelfAdapter == null) return;
        // The empty state applies only when the adapter holds nothing but the add entry and the
        // recommender has no inserted books. Otherwise the normal grid state below is restored.
        if (shelfAdapter.isPlusOnly()) {
            if (insertBookHelper == null || insertBookHelper.getCount() == 0) {
                // The empty layout is inflated from its ViewStub only once. Later calls reuse
                // emptyView, because a ViewStub cannot be inflated a second time.
                if (emptyView == null) {
                    ViewStub stub = (ViewStub) findViewById(R.id.bookshelf_empty);
                    emptyView = stub.inflate();
                    emptyTipText = emptyView.findViewById(R.id.text_tip_id);
                    toStoreButton = emptyView.findViewById(R.id.btn_to_store);
                    toStoreButton.setOnClickListener(v -> APP.sendEmptyMessage(1000006));
                }
                emptyView.setPadding(emptyView.getPaddingLeft(), Util.dipToPixel(getContext(), 30),
                        emptyView.getPaddingRight(), emptyView.getPaddingBottom());
                emptyView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the grid's layout space while the empty view is
                // shown.
                gridBookShelf.setVisibility(View.INVISIBLE);
                // Data is only pushed to the pull layout once the recommendation request has
                // finished. This keeps a null book from being sent while it is still loading.
                if (!recommendLoading) {
                    pullLayout.setForceRecommendData(recommendBook, showRecommendHeader);
                }
                // Filter mode shows a filter-specific tip and hides the store button, since an
                // empty filter result does not mean the shelf is empty.
                if (!isFilterMode()) {
                    toStoreButton.setVisibility(View.VISIBLE);
                    emptyTipText.setText(APP.getString(R.string.empty_bookshelf_tip));
                } else {
                    toStoreButton.setVisibility(View.GONE);
                    emptyTipText.setText(APP.getString(R.string.shelf_filter_empty_tip));
                }
                editEntry.setEnabled(false);
                sortEntry.setEnabled(false);
                // The float image is hidden only when a recommended book exists outside filter
                // mode. The same rule applies in both branches.
                setFloatImageVisible(!(recommendBook != null && !isFilterMode()));
                return;
            }
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // The grid visibility is only set when it is not already shown. isShown also checks the
        // parent views.
        if (!gridBookShelf.isShown()) {
            gridBookShelf.setVisibility(View.VISIBLE);
        }
        editEntry.setEnabled(true);
        sortEntry.setEnabled(true);
        setFloatImageVisible(!(recommendBook != null && !isFilterMode()));
    }

    public static OpenBookView getOpenBookView(HomeBookShelfFragment fragment) {
        return fragment.openBookView;
    }

    public static View getOverlayView(HomeBookShelfFragment fragment) {
        return fragment.overlayView;
    }

    private void showSortMenu() {
        ArrayList list = IMenu.initAliquotBookSort();
        ZYContextMenu menu = new ZYContextMenu(getActivity(), R.style.DialogYesDimEnabled,
                R.style.dialog_style);
        menu.setTitle(R.string.book_menu_sort);
        if (menu.getTitleLine() != null) {
            menu.getTitleLine().setVisibility(View.GONE);
        }
        menu.build(list, 8388627, view -> {
            menu.dismiss();
            // The menu is dismissed before the click guard, so even a click that is ignored closes
            // it.
            if (shouldIgnoreClick(-1L)) {
                return;
            }
            // The progress dialog opens before the sort runs. Closing it is left to the sorting
            // code.
            showProgressDialog(APP.getString(R.string.dealing_tip));
            // Each menu id both sorts the shelf and saves the same mode in the read config, so the
            // choice survives and is applied again in showFolderFrame. An unknown id leaves the
            // dialog open and sorts nothing.
            switch (((Aliquot) view.getTag()).mAliquotId) {
                case 80:
                    sortShelf(8);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(8);
                    break;
                case 81:
                    sortShelf(1);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(1);
                    break;
                case 82:
                    sortShelf(2);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(2);
                    break;
                case 83:
                    sortShelf(4);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(4);
                    break;
                case 84:
                    sortShelf(5);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(5);
                    break;
                default:
                    break;
            }
        });
    }
}
