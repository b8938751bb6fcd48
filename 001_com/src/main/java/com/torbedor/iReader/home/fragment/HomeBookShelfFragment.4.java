package com.torbedor.iReader.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bookshelf.ShelfListener;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookDragView;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.FolderViewPager;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.read.R;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;
import com.torbedor.read.kt.model.ActivityCommonInfo;
import com.torbedor.read.kt.model.EventBookShelfHideRetainFloat;
import com.torbedor.read.kt.model.EventCleanDelayUnlockDot;
import com.torbedor.read.kt.model.EventCompleteTask;
import com.torbedor.read.kt.model.EventCompleteTaskLimit;
import com.torbedor.read.kt.model.EventDotConfigReady;
import com.torbedor.read.kt.model.EventHideRetainFloat;
import com.torbedor.read.kt.model.EventHomePageHideRetainFloat;
import com.torbedor.read.kt.model.EventInsertBook;
import com.torbedor.read.kt.model.EventLoadFloatAndBannerRemove;
import com.torbedor.read.kt.model.EventLoadFloatAndBannerResult;
import com.torbedor.read.kt.model.EventRetainSwitchUser;
import com.torbedor.read.kt.model.Invitees;
import com.torbedor.read.kt.model.ReceivePrize;
import com.torbedor.read.kt.statistic.model.BannerEventModels;
import com.torbedor.read.kt.statistic.model.ClickGearLimitStayBallEventModel;
import com.torbedor.read.kt.statistic.model.ClickInviteStayBallEvent;
import com.torbedor.read.kt.statistic.model.ExpireRetentionBallClickEventModel;

import app.book.model.BookAnimConfig;
import app.book.model.BookFile;
import app.book.model.BookItem;
import app.detail.BookDetailDialog;
import app.dialog.ShelfDialog;
import app.dot.DotConfigStore;
import app.event.EventBusHelper;
import app.insert.InsertBookHelper;
import app.menu.ShelfMenuController;
import app.page.PageStateHelper;
import app.permission.PermissionDialogs;
import app.permission.StoragePermissions;
import nb.RechargeNavigator;
import app.retain.RetainFloatState;
import app.shelf.ShelfHelper;
import q8.ShelfManager;
import pg.EventTracker;
import app.util2.StringUtil;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeBookShelfFragment extends BookStoreFragmentBase implements ShelfListener {
    public String currentFolder;
    public String folderTitle;
    public boolean isDragging;
    public boolean isEditing;
    public View bottomMenuView;
    public LinearLayout editBar;
    public View delayUnlockDot;
    public View delayUnlockView;
    public RelativeLayout bottomBar;
    public BookShelfFrameLayout shelfFrame;
    public BookShelfFrameLayout folderFrame;
    public FolderViewPager folderViewPager;
    public ShelfDialog pendingDialog;
    public ShelfDialog sortDialog;
    public ShelfDialog folderDialog;
    public HomeActivity homeActivity;
    public RecommendBook recommendBook;
    public ImageWithDelete floatImageView;
    public BannerLayout bannerLayout;
    public ViewGridBookShelf gridBookShelf;
    public BookShelfPullLayout pullLayout;
    public View contentView;
    public RelativeLayout categoryLayout;
    public OpenBookView openBookView;
    public BookDetailDialog bookDialog;
    public Point touchPoint;
    public TextView countDownText;
    public BookAnimConfig bookAnimConfig;
    public View footerView;
    public String bookName;
    public ShelfMenuController shelfMenu;
    public RelativeLayout topLayout;
    public ShelfHelper shelfHelper;
    public BookItem currentBook = null;
    public boolean animating = false;
    public Boolean isEnabled = true;
    public FrameLayout retainFloatView = null;
    public ImageView retainCloseView = null;
    public TextView deleteView = null;
    public TextView deleteButton = null;
    public FrameLayout bottomBar2 = null;
    public ImageView limitCloseView = null;
    public TextView inviteCountView = null;
    public TextView countDownView = null;
    public ImageView ballBgView = null;
    public ImageView ballIconView = null;
    public ReceivePrize receivePrize = null;
    public ActivityCommonInfo activityInfo = null;

    public View.OnClickListener contentClickListener = view -> onContentClick();

    public boolean isPausedOnce = false;
    public CountDownTimer countDownTimer = null;
    public boolean isFirstShown = true;
    public InsertBookHelper insertBookHelper = new InsertBookHelper();

    /**
     * Static accessors let anonymous listeners and other classes read this fragment's state
     * without holding a typed outer reference. Each one only forwards to the instance member.
     */
    public static boolean hasPendingUpdateOf(HomeBookShelfFragment fragment) {
        return fragment.hasPendingUpdate();
    }

    public static boolean isBannerShownOf(HomeBookShelfFragment fragment) {
        return fragment.bannerShown;
    }

    public static ShelfMenuController getShelfMenuOf(HomeBookShelfFragment fragment) {
        return fragment.shelfMenu;
    }

    public static View getBottomMenuViewOf(HomeBookShelfFragment fragment) {
        return fragment.bottomMenuView;
    }

    public static View getDelayUnlockViewOf(HomeBookShelfFragment fragment) {
        return fragment.delayUnlockView;
    }

    public static void refreshPrizeViewOf(HomeBookShelfFragment fragment) {
        fragment.refreshPrizeView();
    }

    private void openLoginPage() {
        LoginActivity.launch(this, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetFolderHeight();
    }

    /**
     * Only acts under time sort and while the main shelf frame is visible. When a folder frame is
     * showing instead, nothing is redrawn.
     */
    private void updateTimeSortRetain() {
        if (!BookSHUtil.isTimeSort())
            return;

        if (shelfFrame != null && shelfFrame.getVisibility() == View.VISIBLE) {
            showRainView((String) null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Resets the page state first, so a later failure in this method still leaves the page
            // state restored.
            PageStateHelper.setPageState(0);
            // Hides an open-book overlay left visible from before the child screen was launched,
            // so the result handling starts from a clean overlay.
            if (openBookView.getVisibility() == View.VISIBLE) {
                openBookView.clearAnimation();
                openBookView.setVisibility(View.INVISIBLE);
            }

            switch (requestCode) {
                case 8195:
                    importLocalFiles(data);
                    break;
                case 19:
                    updateTimeSortRetain();
                    break;
                // Open-book animation runs only when the animation setting is on and the animation
                // config has been downloaded. Otherwise the overlay stays hidden and no book is
                // dropped onto the shelf.
                case 6:
                    restoreOpenBookView();
                    if (ConfigMgr.getInstance().getGeneralConfig().openBookAnimEnabled && bookAnimConfig != null && bookAnimConfig.downloaded) {
                        // animating stays true until the animation ends; the end callback clears
                        // it and resets the animation helper.
                        animating = true;
                        prepareOpenBookAnim();
                        openBookView.startAnimation(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                setAnimatingOf(HomeBookShelfFragment.this, false);
                                getAnimationHelperOf(HomeBookShelfFragment.this).reset();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        }, bookAnimConfig, pullLayout.getCurrentOffset());
                        // Runs right after the animation starts, not when it ends. Null book and
                        // drag view are passed.
                        dropBookToShelf((BookItem) null, (BookDragView) null);
                    }
                    break;
                case 4:
                    restoreOpenBookView();
                    if (openBookView != null) {

                        // This branch uses OR, unlike the AND in case 6. Either the setting or a
                        // downloaded config is enough to animate, so bookAnimConfig may still be
                        // null here.
                        if (ConfigMgr.getInstance().getGeneralConfig().openBookAnimEnabled || (bookAnimConfig != null && bookAnimConfig.downloaded)) {

                            // A negative top means the overlay sits above the visible grid.
                            // Scrolling the grid by that amount brings it into view before the
                            // animation starts; for example, a top of -120 scrolls the grid by
                            // -120.
                            if (openBookView.getTop() < 0) {
                                gridBookShelf.scrollBy(0, openBookView.getTop());
                            }
                            LOG.debug("openBookView-top: " + openBookView.getTop());

                            animating = true;
                            prepareOpenBookAnim();
                            openBookView.startAnimation(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    getAnimationHelperOf(HomeBookShelfFragment.this).reset();
                                    // The animating flag is cleared 100 ms after the animation
                                    // ends, not at once. For that short window, code that checks
                                    // animating still treats the shelf as busy.
                                    handler.postDelayed(() -> setAnimatingOf(HomeBookShelfFragment.this, false), 100);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            }, bookAnimConfig, pullLayout.getCurrentOffset());
                        } else {
                            animating = false;
                        }
                    }
                    // Calling show again on an already-visible detail dialog refreshes it with
                    // currentBook.
                    if (bookDialog != null && bookDialog.isShowing()) {
                        bookDialog.show(null, currentBook);
                    }
                    break;
            }
        } catch (Exception e) {
            animating = false;
        }
    }

    /**
     * Needs a recorded first point to animate from. Without one the book opens directly and the
     * overlay is removed from layout (GONE), not just hidden.
     */
    private void animateOpenBookView() {
        if (openBookView.hasFirstPoint()) {
            openBookView.startAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    LOG.I("bookAnim","onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handleOpenAnimEnd(HomeBookShelfFragment.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            }, bookAnimConfig, pullLayout.getCurrentOffset());

        } else {
            openBookWithoutAnim();
            openBookView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is matched by the unregister in onDestroy, not onDestroyView, so events can
        // arrive while no view exists.
        EventBusHelper.register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getActivity();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view re-creation. It must be detached from its old
        // parent first, because a view that still has a parent cannot be added to a new container.
        if (rootView != null) {
            ViewParent p = rootView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.home_shelf_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();

        floatImageView = (ImageWithDelete) findView(R.id.float_image_view_id);
        bannerLayout = (BannerLayout) findView(R.id.active_content);
        BannerEventModels.attachBookShelfBannerPageCallback(bannerLayout);
        retainFloatView = (FrameLayout) findView(R.id.layout_retain_float_view);
        retainCloseView = (ImageView) findView(R.id.iv_retain_float_close);
        deleteView = (TextView) findView(R.id.iv_retain_float_text);
        deleteButton = (TextView) findView(R.id.iv_retain_float_countdown);
        // Close on the expiring-prize ball: hides it, broadcasts the hide, and records it as
        // dismissed through RetainFloatState.setHidePrize. Tracking is sent only when prize data
        // exists.
        retainCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getReceivePrizeOf(HomeBookShelfFragment.this) != null){
                    EventTracker.trackEvent(new ExpireRetentionBallClickEventModel("close",String.valueOf(getReceivePrizeOf(HomeBookShelfFragment.this).getActivityId()),String.valueOf(getReceivePrizeOf(HomeBookShelfFragment.this).getTaskId())));
                }
                getRetainFloatViewOf(HomeBookShelfFragment.this).setVisibility(View.GONE);
                EventBusHelper.postSafely(new EventBookShelfHideRetainFloat());
                RetainFloatState.setHidePrize(true);
            }
        });

        // If no prize is loaded, navigation still happens, with an empty activity id.
        retainFloatView.setOnClickListener(v -> {
            String actId = "";
            if(receivePrize != null){
                actId = String.valueOf(receivePrize.getActivityId());
                EventTracker.trackEvent(new ExpireRetentionBallClickEventModel("sure",String.valueOf(receivePrize.getActivityId()),String.valueOf(receivePrize.getTaskId())));
            }
            RechargeNavigator.navigate(getContext(),"stay_window_ball",actId);
        });

        bottomBar2 = (FrameLayout) findView(R.id.layout_limit_float_view);
        limitCloseView = (ImageView) findView(R.id.iv_float_limit_close);
        inviteCountView = (TextView) findView(R.id.tv_limit_float_text_top);
        countDownView = (TextView) findView(R.id.iv_limit_float_countdown);
        ballBgView = (ImageView) findView(R.id.iv_limit_ball_bg);
        ballIconView = (ImageView) findView(R.id.iv_float_limit_tag);

        limitCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that the double-click filter rejects are dropped before anything is posted.
                if(Util.doubleClickFilter(0L)) return;
                EventBusHelper.postSafely(new EventBookShelfHideRetainFloat());

                // bit 4: invite ball, bit 2: gear-limit ball
                int mLimitType = RetainFloatState.getFlags();
                if((mLimitType & 4) == 4){
                    // The invite is marked hidden only when invitee data exists. With missing data
                    // the ball is still hidden on screen, but the hidden state is not recorded.
                    if(getActivityInfoOf(HomeBookShelfFragment.this).getInvitationEntry() != null && getActivityInfoOf(HomeBookShelfFragment.this).getInvitationEntry().getInvitees() != null){
                        Invitees invitees = getActivityInfoOf(HomeBookShelfFragment.this).getInvitationEntry().getInvitees();
                        RetainFloatState.setHideInvite(true);
                        EventTracker.trackEvent(new ClickInviteStayBallEvent(StringUtil.valueOf(invitees.getActId()),"close"));
                    }
                }else if((mLimitType & 2) == 2){
                    RetainFloatState.setHideRecharge(true);
                    EventTracker.trackEvent(new ClickGearLimitStayBallEventModel("", "close"));
                }

                getLimitFloatViewOf(HomeBookShelfFragment.this).setVisibility(View.GONE);
            }
        });

        // Same bit precedence as the close button. With neither bit set, a tap does nothing.
        bottomBar2.setOnClickListener(v -> {
            if(Util.doubleClickFilter(0L)) return;

            int mLimitType = RetainFloatState.getFlags();
            if((mLimitType & 4) == 4){
                // activityInfo is read without a null check, unlike the entry and invitees under
                // it.
                if(activityInfo.getInvitationEntry() != null && activityInfo.getInvitationEntry().getInvitees() != null){
                    String actId = StringUtil.valueOf(activityInfo.getInvitationEntry().getInvitees().getActId());
                    EventTracker.trackEvent(new ClickInviteStayBallEvent(actId,"sure"));
                    RechargeNavigator.navigate(getContext(),"stay_window_ball",actId);
                }
            }else if((mLimitType & 2) == 2){
                EventTracker.trackEvent(new ClickGearLimitStayBallEventModel("", "sure"));
                RechargeNavigator.navigate(getContext(),"stay_window_ball");
            }
        });

        // Loads activity data, which the retain balls depend on, once views are bound.
        fetchActivityInfo();

        refreshCategoryLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the reader's next-book flag whenever the shelf comes back to the foreground.
        Activity_RalvoLia_TXT.isNextBookOpened = false;
        isEnabled = true;
        gridBookShelf.setDrawingCacheEnabled(true);
        // Opens the database again on each resume before the shelf items are reloaded below.
        DBAdapter.getInstance().open();
        applySortMode(ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode);
        // Reloads only when the main shelf frame is visible. While a folder frame is showing, its
        // items are not reloaded here.
        if (null != shelfFrame && shelfFrame.getVisibility() == View.VISIBLE) {
            loadShelfItems(currentFolder, true);
        }
        if (!isHidden()) {
            PageStateHelper.setPageState(0);
        }
        // Replays the overlay animation only if the last book's file still exists on disk.
        if (currentBook != null && new BookFile(new File(currentBook.bookKey)).exists()) {
            openBookView.startAnimation();
        }

        if (bannerShown && pullLayout != null) {
            if (bannerLayout.getVisibility() == View.VISIBLE) {
                pullLayout.setVisible(true);
            }
        }

        if (floatImageView != null) {
            updateFloatView(isVisible(), true);
        }
        refreshRetainFloats();

        loadBookTags();
        // The invite-ball event fires only on resumes after the first pause, and only while the
        // shelf tab is selected in HomeActivity.
        if (isPausedOnce && getActivity() != null && isVisible() && getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).isHomeShelfSelected()) {
            showInviteBallEvent();
        }
        if (getActivity() != null && isVisible() && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).refreshGuidePopup();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drawing cache is turned off on pause and back on in onResume, so it is only active while
        // the fragment is in the foreground.
        disableDrawingCache();
        isPausedOnce = true;

        stopTimer();

        if (pullLayout != null) {
            pullLayout.setVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // The timer is cancelled and set to null, so a late tick cannot reach a destroyed
        // fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Skips the refresh on the first show, since onViewCreated already refreshes the category
        // layout.
        if (!hidden && !isFirstShown) {
            refreshCategoryLayout();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Bars are re-laid out so they fit the new window size after a multi-window change.
        if (editBar != null) {
            editBar.requestLayout();
        }
        if (bottomBar != null) {
            bottomBar.requestLayout();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] pnp, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, pnp, grantResults);

        // 4101 is the storage permission request code. When the user chose "don't ask again", the
        // only way to grant it is the app settings page, opened with the same code.
        if (requestCode == 4101 && !StoragePermissions.isGranted(grantResults)) {
            if (!StoragePermissions.shouldShowRationale(getActivity(), StoragePermissions.PERMISSIONS)) {
                PermissionDialogs.showSimpleDialog(getActivity(), APP.getString(R.string.sp_denied_never_ask_tip), (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", APP.getAppContext().getPackageName(), null);
                        intent.setData(uri);
                        // The settings page is started from the current activity, not from this
                        // fragment, so its result does not come back to this fragment.
                        APP.getCurrActivity().startActivityForResult(intent, 4101);
                    }
                });
            } else {
                PermissionDialogs.showConfirmDialog(getActivity(), APP.getString(R.string.sdcard_permission_denied),
                        APP.getString(R.string.sdcard_permission_update), (dialog, which) -> {
                            // When a rationale can still be shown, confirming asks for the
                            // permission again with the same code, which can repeat the loop.
                            requestPermissions(StoragePermissions.PERMISSIONS, 4101);
                        });

            }
        }
    }

    private void dismissFolderDialog() {
        if (folderDialog != null && folderDialog.isShowing()) {
            folderDialog.dismiss();
            // Scrolls the grid to the top only when a visible dialog was actually dismissed. The
            // field is cleared either way.
            gridBookShelf.smoothScrollToPosition(0);
        }
        folderDialog = null;
    }

    private void dismissPendingDialog() {
        // Posted to the handler, so it may run after a dialog that is set up in the same frame.
        // The dialog is checked and cleared at run time, not when this method is called.
        handler.post(() -> {
            if (pendingDialog != null && pendingDialog.isShowing()) {
                pendingDialog.dismiss();
            }
            pendingDialog = null;
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventCompleteTask(EventCompleteTask task) {
        fetchActivityInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventCompleteTaskLimit(EventCompleteTaskLimit limit) {
        // With no limit event, the refresh is delayed 5000 ms by default.
        int delay = limit != null ? limit.getDelay() : 5000;
        // This runs on the app's current handler, not the fragment's. The fetch can still happen
        // after this fragment is gone.
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeBookShelfFragment.this.fetchActivityInfo();
            }
        }, delay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHideRetainFloat(EventHideRetainFloat event) {
        LOG.E("retain", "homeViewPage EventBookShelfHideRetainFloat");
        retainFloatView.setVisibility(View.GONE);
        // The float image is restored according to the shelf manager flag, then refreshed fully
        // after 6000 ms.
        floatImageView.setVisibility(ShelfManager.getInstance().isFloatEnabled() ? View.VISIBLE : View.GONE);
        APP.runDelayed(new Runnable() {
            @Override
            public void run() {
                HomeBookShelfFragment.this.refreshFloatView();
            }
        }, 6000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDotConfigReady(EventDotConfigReady event){
        if (delayUnlockDot != null) {
            delayUnlockDot.setVisibility(event.getShowDelayUnlockDot() ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCleanDelayUnlockDot(EventCleanDelayUnlockDot event){
        // Clears the dot in three places — the activity's cached event, the stored dot config, and
        // the view — so a later config-ready replay does not show it again.
        if(homeActivity != null && homeActivity.dotConfigEvent != null){
            EventDotConfigReady dotConfig = homeActivity.dotConfigEvent;
            dotConfig.setShowDelayUnlockDot(false);
        }
        if(DotConfigStore.Cache.getConfig() != null &&
                DotConfigStore.Cache.getConfig().getDelay_chapter_list() != null){
            DotConfigStore.Cache.getConfig().getDelay_chapter_list().setShow_dot(0);
        }
        if (delayUnlockDot != null) {
            delayUnlockDot.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventInsertBook(EventInsertBook event){
        // The timer is stopped only when the insert succeeds.
        if(insertBookHelper != null && insertBookHelper.insertBook(event.getBookId(), event.getBookName())){
            isEnabled = true;
            stopTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRetainSwitchUser(EventRetainSwitchUser action){
        fetchActivityInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadFloatAndBannerRemove(EventLoadFloatAndBannerRemove action){
        if(floatImageView != null){
            // The view's tag holds the id of the float currently shown. A remove event hides the
            // view only when its id matches that tag.
            Object tag = floatImageView.getTag();
            if(tag instanceof Integer){
                int tagId = ((Integer) tag).intValue();
                if(action.getId() == tagId){
                    floatImageView.setVisibility(View.GONE);
                }
            }
        }

        // Template 8 at position 1 is the only combination that affects the shelf banner.
        if(bannerLayout != null && action.getPopTemplate() == 8){
            if(action.getPos() == 1){
                // Banner updates are skipped before the first show.
                if(!isFirstShown){
                    LOG.E("shelfHeader", "onEventLoadFloatAndBannerRemove() -> updateBannerStatus(" + bannerShown + ")");
                    setFloatImageVisible(recommendBook == null || hasPendingUpdate());
                    pullLayout.updateBanner(recommendBook, bannerShown);
                }

                Object tag = bannerLayout.getTag();
                if(tag instanceof Integer){
                    int tagId = ((Integer) tag).intValue();
                    if(action.getId() == tagId){
                        // The banner's "last time shown" flag is cleared only when the removed id
                        // matches the banner tag.
                        SPHelperTemp.getInstance().setBoolean("is_last_time_show", false);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoadFloatAndBannerResult(EventLoadFloatAndBannerResult action){
        if(floatImageView != null){
            updateFloatView(isVisible(), false);
        }

        // Before the first show only the float view is updated. The banner is left for the
        // first-show path.
        if(!isFirstShown){
            LOG.E("shelfHeader", "onEventLoadFloatAndBannerResult() -> updateBannerStatus(" + bannerShown + ")");
            setFloatImageVisible(recommendBook == null || hasPendingUpdate());
            pullLayout.updateBanner(recommendBook, bannerShown);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomePageHideRetainFloat(EventHomePageHideRetainFloat event){
        fetchActivityInfo();
    }
}
