package com.torbedor.iReader.home.fragment;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import bookshelf.BookShelfHost;

import bookmodel.ShelfBook;
import bookmodel.ShelfBookCache;
import app.connection.ConnectionManager;
import app.shelf.ShelfHandler;
import strutil.StringHelper;
import search.ShelfSearcher;
import executor.BackgroundExecutor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.ui.AbsViewGridBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.FolderPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.FolderViewPager;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.general.AnimationHelper;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.wifi.WindowWifiSend;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;
import com.torbedor.read.kt.model.ActivityCommonInfo;
import com.torbedor.read.kt.model.ActivityPrizeInfo;
import com.torbedor.read.kt.model.BookInfoTag;
import com.torbedor.read.kt.model.BookTag;
import com.torbedor.read.kt.model.Invitees;
import com.torbedor.read.kt.model.ReceivePrize;
import com.torbedor.read.kt.statistic.model.ExpireRetentionBallShowEventModel;
import com.torbedor.read.kt.statistic.model.ShowGearLImitStayBallEventModel;
import com.torbedor.read.kt.statistic.model.ShowInviteStayBallEvent;
import com.torbedor.read.kt.viewmodel.AllCategoryViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kf.ShelfRecommender;

import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;

import activitytype.ActivityTypeHelper;

import dialog.ShelfDialog;

import pg.EventTracker;

import mg.ActivityRepository;
import mg.BookTagRepository;
import repository.PrizeRepository;

import q8.ShelfManager;
import shelfui.ShelfGridAdapter;
import shelfui.EditBottomBar;

import r8.CodeCallback;

/**
 * Bookshelf home tab: shows the shelf grid and folder pager, handles editing, sorting and folder
 * rename, and drives the activity and prize floating views and tag loading.
 */
public class HomeBookShelfFragment extends BookStoreFragmentBase implements BookShelfHost {

    public enum AnimationMode {
        NONE, Animation
    }

    public ViewGridBookShelf shelfGrid;
    public ShelfGridAdapter shelfAdapter;

    public ShelfBook clickedBook = null;
    public BookShelfPullLayout pullLayout;
    public View shelfHeaderView;

    public View shelfContentView;
    public FolderPagerAdapter folderPagerAdapter;
    public Point touchPoint;
    public int shelfState;
    public boolean needRefresh = false;
    public String lastFolderName;
    public RelativeLayout shelfRootLayout;
    public TextView folderNameView;
    public String currentFolder;
    public String oldFolderName;
    public EditText folderNameEdit;
    public LinearLayout folderRenameLayout;


    public LinearLayout shelfTitleLayout;
    public TextView folderEditButton;
    public ShelfBookCache shelfBookCache;
    public BookShelfFrameLayout folderLayout;
    public boolean isFirstLoad;
    public boolean isDataChanged;
    public boolean isShelfInited;
    public LinearLayout folderTitleLayout;
    public FolderViewPager folderViewPager;
    public ArrayList<String> classNames;
    public ShelfDialog shelfDialog;
    public EditBottomBar editBottomBar;
    public Boolean timerEnabled = true;
    public FrameLayout prizeLayout = null;
    public ShelfRecommender shelfRecommender;
    public ImageWithDelete floatView;
    public HomeActivity homeActivity;
    public View shelfFooterView;
    public ReceivePrize receivePrize = null;
    public ShelfSearcher shelfSearcher;
    public WindowWifiSend wifiSendWindow;
    public ShelfHandler shelfHandler;
    public View delayUnlockEntry;
    public View delayUnlockDot;
    public RecommendBook recommendBook;
    public TextView prizeCountDownText;
    public ActivityCommonInfo activityInfo = null;
    public AllCategoryViewModel allCategoryViewModel;
    public long animDelay = 500L;


    public HomeBookShelfFragment() {
        this.shelfRecommender = new ShelfRecommender();

    }

    private void updateEditBar() {
        if (editBottomBar == null) {
            return;
        }
        // single-book actions are only enabled when exactly one book with a valid id is selected
        boolean oneBook = false;
        LinkedHashMap<Long, ShelfBook> selectIds = ShelfManager.getInstance().getSelectedBooks();
        int size = selectIds.size();
        if (size == 1) {
            oneBook = true;
        }
        if (oneBook) {
            // With size 1 this loop runs once; a null entry or a bookId of zero or below disables
            // open and details.
            for (Map.Entry<Long, ShelfBook> entry : selectIds.entrySet()) {
                if (entry.getValue() == null || entry.getValue().bookId <= 0) {
                    oneBook = false;
                    break;
                }
            }
        }
        if (oneBook) {
            editBottomBar.setOpenEnabled(true);
            editBottomBar.setDetailsEnabled(true);
        } else {
            editBottomBar.setOpenEnabled(false);
            editBottomBar.setDetailsEnabled(false);
        }
        // Delete and move need at least one selected item; sort is blocked while a filter is
        // active.
        editBottomBar.setDeleteEnabled(selectIds.size() > 0);
        editBottomBar.setMoveEnabled(selectIds.size() > 0);
        editBottomBar.setSortEnabled(!isFilterMode());
    }

    private void querySortedShelf(int sortMode) {
        // Runs the query off the main thread; the cursor refresh and sort callback are posted back
        // to the UI handler afterward.
        new Thread(() -> {
            // 6: by last read time, 7: by update time, 8: by time added, 9: by name
            String sql;
            switch (sortMode) {
                case 6:
                    // Books (type 1) use their own read time; folders (type 2) take the newest
                    // read time among their books; ties fall back to the pinyin sort key.
                    sql = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , case when shelfItemType = 1 then  b.readlasttime else ( select readlasttime from booklist where class = shelfItemClass order by readlasttime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time desc , sortpinyin";
                    break;
                case 7:
                    // Same shape as the read-time query, but folders take the newest update time
                    // among their books.
                    sql = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin ,  case when shelfItemType = 1 then  b.bookupdatetime else ( select bookupdatetime from booklist where class = shelfItemClass order by bookupdatetime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time  desc , sortpinyin";
                    break;
                case 8:
                    // Same shape again, keyed on the time each book was added to the shelf.
                    sql = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin ,  case when shelfItemType = 1 then  b.addtoshelftime else ( select addtoshelftime from booklist where class = shelfItemClass order by addtoshelftime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time  desc , sortpinyin";
                    break;
                case 9:
                    // Name sort has no time column and orders by the pinyin key only: a book's
                    // ext_txt3 or a folder's item_ext_txt1.
                    sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  sortpinyin ";
                    break;
                default:
                    sql = "";
                    break;
            }
            // An unknown sort mode leaves sql empty, so nothing is queried and the stored sort
            // mode stays as it was, yet the grid is still refreshed below.
            if (shelfHandler != null && !TextUtils.isEmpty(sql)) {
                // The large limit lets the query return every shelf item in practice.
                shelfHandler.query(sql, 1000000);
                shelfHandler.setSortMode(sortMode);
            }
            // This post runs even when no query ran, so callers always get onShelfSorted.
            APP.getCurrHandler().post(() -> {
                changeCursor();
                onShelfSorted();
            });
        }).start();
    }

    private void finishFolderRename() {
        String content = folderNameEdit.getText().toString();
        // An empty or whitespace-only name is replaced by the previous folder name before the
        // rename is applied.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            folderNameEdit.setText(oldFolderName);
        }
        hideSearchLayout();
        renameFolder();
        // The edit button is restored only in the normal and drag edit modes.
        if (getEditMode() == EditMode.Edit_Normal || getEditMode() == EditMode.Edit_Drag) {
            folderEditButton.setVisibility(View.VISIBLE);
        }
        changeCursor();
        // Re-applies the saved sort mode so the renamed folder lands in its sorted position.
        applySortMode(ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode);
    }

    private void clearSelection() {
        ShelfManager.getInstance().clearSelection();
        updateEditBar();
    }

    private void hideSearchLayout() {
        // Does nothing unless the rename bar is showing, so repeated calls are harmless.
        if (folderRenameLayout != null && folderRenameLayout.getVisibility() == View.VISIBLE) {
            folderTitleLayout.setOnClickListener(null);
            folderNameEdit.removeTextChangedListener(searchTextWatcher);
            // Hidden at once so isFolderRenaming turns false before the collapse animation
            // finishes.
            folderRenameLayout.setVisibility(View.INVISIBLE);
            AnimationHelper.scaleView(folderRenameLayout,
                    1f, 0f, 1f, 1f,
                    200L,
                    false, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Posted to the input view so the folder title reappears and the
                            // keyboard hides after the animation frame.
                            getRenameInputView(HomeBookShelfFragment.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    folderNameView.setVisibility(View.VISIBLE);
                                    UiUtil.hideVirtualKeyboard(getActivity(), getRenameInputView(HomeBookShelfFragment.this));
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
        }
    }

    @Override
    public boolean isFolderRenaming() {
        return folderRenameLayout != null && folderRenameLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void changeCursor() {
        // Errors from either refresh are logged and swallowed so a bad cursor does not crash the
        // shelf.
        try {
            refreshShelfGrid();
            refreshFolderGrid();
        } catch (Exception e) {
            e.printStackTrace();
            LOG.I("LOG", " book shelf changeCursor Exception");

        }
    }

    @Override
    public void dismissDialog() {
        if (shelfDialog != null && shelfDialog.isShowing()) {
            shelfDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call always starts from no
        // dialog.
        shelfDialog = null;
    }

    @Override
    public boolean isDraggable() {
        AbsViewGridBookShelf currentFolder = getCurrentFolder();
        return currentFolder != null && currentFolder.dragView != null && currentFolder.dragView.isShown();
    }

    @Override
    public boolean hasPendingUpdate() {
        // A shown folder layout means the folder grid also needs a refresh after a drag ends.
        return folderLayout != null && folderLayout.isShown();
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
    }

    public void fetchReceivePrize() {
        LOG.E("retain", "HomeBookShelfFragment  getReceivePrize()");
        // The float view is hidden while the prize request is in flight; the responses decide
        // whether it comes back.
        floatView.setVisibility(View.GONE);
        PrizeRepository prizeRepository = new PrizeRepository();
        prizeRepository.getActivityPrize().enqueue(new HttpCallback<Result<ActivityPrizeInfo>>() {
            @Override
            public void onResponse(HttpCall<Result<ActivityPrizeInfo>> call, HttpResponse<Result<ActivityPrizeInfo>> response) {
                if (response.body() != null && response.body().body != null && response.body().body.getReceivePrize() != null) {
                    receivePrize = response.body().body.getReceivePrize();
                    LOG.E("retain", "HomeBookShelfFragment  getReceivePrize()");
                    String receivePrizeText = "";
                    if (response.body().body.getReceivePrize().getCountDownButtonText() != null) {
                        receivePrizeText = response.body().body.getReceivePrize().getCountDownButtonText();
                    }
                    long receivePrizeTime = response.body().body.getReceivePrize().getCountDownNum();
                    // The prize bar shows only with non-empty text and a positive countdown;
                    // otherwise the prize layout keeps its previous visibility.
                    if (!TextUtils.isEmpty(receivePrizeText) && receivePrizeTime > 0) {
                        prizeLayout.setVisibility(View.VISIBLE);
                        prizeCountDownText.setText(receivePrizeText);
                        // Hides the float view again after 700 ms so it stays hidden if something
                        // restored it meanwhile.
                        APP.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                floatView.setVisibility(View.GONE);
                            }
                        }, 700L);
                    }
                } else {
                    if (prizeLayout != null) {
                        prizeLayout.setVisibility(View.GONE);
                    }
                    // With no prize the prize bar goes away and the float view is re-evaluated
                    // against the current visibility.
                    refreshFloatView(isVisible(), false);
                }
            }

            @Override
            public void onFailure(HttpCall<Result<ActivityPrizeInfo>> call, Throwable th) {
                LOG.E("retain", "HomeBookShelfFragment getActivityAndPrize getRetainTest onFailure");
                // On failure the float view follows the global float-view switch.
                prizeLayout.setVisibility(View.GONE);
                floatView.setVisibility(ShelfManager.getInstance().isFloatViewEnabled() ? View.VISIBLE : View.GONE);
            }
        });
    }

    public boolean isAnyShelfImageShown() {
        return (shelfGrid != null && shelfGrid.dragView != null && shelfGrid.dragView.isShown())
                || isDraggable();
    }

    public void fetchActivityInfo() {
        ActivityRepository activityRepository = new ActivityRepository();
        activityRepository.getActivityCommonInfo().enqueue(new HttpCallback<Result<ActivityCommonInfo>>() {
            @Override
            public void onResponse(HttpCall<Result<ActivityCommonInfo>> call, HttpResponse<Result<ActivityCommonInfo>> response) {
                if (response != null && response.body() != null && response.body().body != null) {
                    activityInfo = response.body().body;
                    // A successful response sets the activity type parsed from the info; otherwise
                    // the type is reset to 0 so no activity ball is treated as active.
                    updateActivityBall(ActivityTypeHelper.parseType(activityInfo));
                } else {
                    activityInfo = null;
                    ActivityTypeHelper.setType(0);
                }
            }

            @Override
            public void onFailure(HttpCall<Result<ActivityCommonInfo>> call, Throwable th) {
                activityInfo = null;
                ActivityTypeHelper.setType(0);
            }
        });
    }

    public void stopTimer() {
        // Stops the recommender only while the timer flag is on.
        if (shelfRecommender != null && timerEnabled) {
            shelfRecommender.stop();
        }
    }

    public void showWifiWindow() {
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        // the wifi send window only opens for net type 3
        if (Device.getNetType() == 3) {
            wifiSendWindow = new WindowWifiSend(act);
            wifiSendWindow.setListenerWindowStatus(new ListenerWindowStatus() {
                @Override
                public void onOpened(int id) {
                    LOG.I("jordanTest", "onOpened:" + id);
                    // Net type is checked again on open because it may change between the request
                    // and the window opening.
                    if (Device.getNetType() == 3) {
                        getTransferHelper(HomeBookShelfFragment.this).setMode(1);
                        onWifiWindowOpened(HomeBookShelfFragment.this);
                    } else {
                        WindowWifiSend.showNoWifiTip();
                    }
                }

                @Override
                public void onClosed(int id) {
                    LOG.I("jordanTest", "onClose" + id);
                    onWifiWindowClosed(HomeBookShelfFragment.this);
                    // Closing the window also stops the transfer connection and drops the window
                    // reference.
                    ConnectionManager.getInstance().stop();
                    wifiSendWindow = null;
                }
            });
            // The window control is created lazily on first use.
            if (windowControl == null) {
                initWindowControl();
            }
            windowControl.show(900000006, wifiSendWindow);
        } else {
            WindowWifiSend.showNoWifiTip();
        }
    }

    @Override
    public void onDragEnd() {
        if (shelfAdapter != null) {
            shelfAdapter.notifyDataSetChanged();
        }
        // The folder adapter is refreshed only while the folder layout is shown.
        if (hasPendingUpdate()) {
            BaseAdapter adapter = getFolderAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void showInviteBallEvent() {
        if (activityInfo == null) {
            return;
        }
        // activity type bits: 4 invite, 2 gear limit, 1 expire retention
        int type = ActivityTypeHelper.getType();
        // Bits are checked in priority order: invite, then gear limit, then expire retention, so
        // at most one event is tracked even when several bits are set.
        if ((type & 4) == 4) {
            if (activityInfo.getInvitationEntry() != null && activityInfo.getInvitationEntry().getInvitees() != null) {
                Invitees invitees = activityInfo.getInvitationEntry().getInvitees();
                EventTracker.trackEvent(new ShowInviteStayBallEvent(
                        StringHelper.safeString(invitees.getActId()),
                        String.valueOf(invitees.getInvitedAmount())
                ));
            }
        } else if ((type & 2) == 2) {
            if (activityInfo.getRecharge_floatingwindow() != null) {
                // Example: a discount of 20 gives "+20%" followed by the limit-voucher string.
                String content = "+" + activityInfo.getRecharge_floatingwindow().getDiscount() + "%" + APP.getString(com.torbedor.read.R.string.activity_limit_vouchers);
                EventTracker.trackEvent(new ShowGearLImitStayBallEventModel(
                        "",
                        content
                ));
            }
        } else if ((type & 1) == 1 && activityInfo.getToRetain() != null && activityInfo.getToRetain().getReceivePrize() != null) {
            // Also stores the retention prize in the shared receivePrize field.
            receivePrize = activityInfo.getToRetain().getReceivePrize();
            EventTracker.trackEvent(new ExpireRetentionBallShowEventModel(
                    receivePrize.getCountDownButtonText(),
                    String.valueOf(receivePrize.getActivityId()),
                    String.valueOf(receivePrize.getTaskId())
            ));
        }

    }

    public void loadBookTags() {
        if (shelfHandler == null) {
            return;
        }
        String bookIds = shelfHandler.getShelfBookIds();
        // With a null id list no request is made and no tags are loaded.
        if (bookIds != null) {
            BookTagRepository bookTagRepository = new BookTagRepository();
            HttpCall<Result<BookInfoTag>> call = bookTagRepository.getBookTags(bookIds);

            call.enqueue(new HttpCallback<Result<BookInfoTag>>() {
                @Override
                public void onResponse(HttpCall<Result<BookInfoTag>> call, HttpResponse<Result<BookInfoTag>> response) {
                    // Any missing layer in the response falls back to the locally cached tags.
                    if (response == null || response.body() == null || response.body().body == null || response.body().body.getBookInfo() == null) {
                        loadCachedTags();
                        return;
                    }
                    final List<BookTag> bookTags = response.body().body.getBookInfo();
                    if (getTagCallback(HomeBookShelfFragment.this) != null) {
                        ArrayList<String> subTags = new ArrayList<>();
                        Set<String> seenTags = new HashSet<>();
                        // Splits each comma-separated tag, trims the pieces and drops blanks and
                        // duplicates while keeping first-seen order. Example: "a, b" and "b,c"
                        // give [a, b, c].
                        for (BookTag item : bookTags) {
                            String tag = item.getTag();
                            if (!TextUtils.isEmpty(tag)) {
                                String[] parts = tag.split(",");
                                for (String part : parts) {
                                    String trimmedTag = part.trim();
                                    if (!TextUtils.isEmpty(trimmedTag) && seenTags.add(trimmedTag)) {
                                        subTags.add(trimmedTag);
                                    }
                                }
                            }
                        }
                        getTagCallback(HomeBookShelfFragment.this).setSubTags(subTags);
                    }
                    // The server tags are saved in the background whether or not a tag callback
                    // exists.
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            shelfHandler.saveBookTags(bookTags);
                        }
                    });
                }

                @Override
                public void onFailure(HttpCall<Result<BookInfoTag>> call, Throwable th) {
                    loadCachedTags();
                }

                // falls back to the tags stored locally
                private void loadCachedTags() {
                    // The cache is read off the main thread and handed back on the UI handler;
                    // without a callback nothing is read.
                    if (getTagCallback(HomeBookShelfFragment.this) != null) {
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                final List<BookTag> bookTags = shelfHandler.getCachedBookTags();
                                APP.getCurrHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTagCallback(HomeBookShelfFragment.this).setBookTags(bookTags);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void setEditing(boolean visible) {
        if (visible) {
            changeCursor();
            // The delay-unlock dot follows the config flag only while its entry is visible.
            if (delayUnlockDot != null && homeActivity.dotConfigEvent != null && delayUnlockEntry.getVisibility() == View.VISIBLE) {
                delayUnlockDot.setVisibility(homeActivity.dotConfigEvent.getShowDelayUnlockDot() ? View.VISIBLE : View.GONE);
            }
            if (floatView != null && getActivity() != null && getActivity() instanceof HomeActivity) {
                HomeActivity mHomeActivity = (HomeActivity) getActivity();
                if (!mHomeActivity.isShelfSelected) {
                    refreshFloatView(true, true);
                }
            }
        } else if (resumedVisible) {
            stopTimer();
        }
        // Updated before onShelfResumed so the resume logic sees the new visibility.
        resumedVisible = visible;
        if (pullLayout != null) {
            pullLayout.setVisible(visible);
        }
        if (resumedVisible)
            onShelfResumed();
    }

    public void openFolder(String str) {
        bindShelfGrid((CodeCallback) shelfGrid);
        shelfGrid.selectedIndex = -1;
        shelfGrid.reset();

        classNames = DBAdapter.getInstance().queryShelfItemAllClass();
        int position = 0;
        // A null name opens the first folder; this assumes at least one folder class exists.
        if (str == null) {
            currentFolder = classNames.get(0);
        } else {
            currentFolder = str;
            // An unknown name gives -1 from indexOf, which the pager then receives.
            position = classNames.indexOf(currentFolder);
        }
        folderNameView.setText(currentFolder);
        folderViewPager = (FolderViewPager) folderLayout.findViewById(com.torbedor.read.R.id.folder_view_pager);
        folderViewPager.attachHost(this);
        if (folderPagerAdapter == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                folderPagerAdapter = new FolderPagerAdapter(activity, classNames, this);
            }
        } else {
            folderPagerAdapter.setFolders(classNames);
        }

        folderViewPager.setAdapter(folderPagerAdapter);
        // Page 0 is bound directly, likely because setCurrentItem(0) on a fresh adapter raises no
        // page-selected event.
        if (position == 0) {
            bindFolder();
        }
        folderViewPager.setCurrentItem(position);
        // A listener is added on every open; earlier ones stay attached to the pager.
        folderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                folderNameView.setText(classNames.get(position));
                onFolderPageChanged(HomeBookShelfFragment.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private boolean ensureLogin(boolean z) {
        // Counts as logged in only with a non-empty user name and a token; a login page opens only
        // when asked for.
        boolean z2 = !TextUtils.isEmpty(Account.getInstance().getUserName()) && Account.getInstance().hasSession();
        if (!z2 && z) {
            openLoginPage();
        }
        return z2;
    }

    private void tryOpenBook(ShelfBook listen) {
        // Net-book paths and unopenable books stop here; otherwise the book opens with no
        // animation.
        if (handleNetBookPath(listen)) {
            return;
        }
        if (!checkBookOpenable(listen)) {
            return;
        }
        openBookWithView(listen, null, AnimationMode.NONE);
    }
}
