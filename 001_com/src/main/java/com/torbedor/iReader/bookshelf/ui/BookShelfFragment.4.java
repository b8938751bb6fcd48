package com.torbedor.iReader.bookshelf.ui;
import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.reader.cache.BookShelfAdManager;
import app.reader.cache.ShelfActionProvider;
import app.bookshelf.view.ReadTimeCallback;
import app.bookshelf.view.ReadTimeUtil;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorBookShelf;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorChildParam;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.rec.adapter.ShelfRecBookPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.view.CustomActionProvider;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.stat.EventTracker;
import presenter.BookShelfPresenter;
import animation.AnimationHelper;
import se.BookInfo2;
import se.BookShelfData;
import app.bookshelf.BookshelfSyncManager;
import app.util5.NetworkUtils;
import app.bookshelf.listener.PushJumpHandler;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback {
    public OpenBookView openBookView;
    public GuideUI guideUI;
    public EditText searchEdit;
    public android.view.MenuItem searchMenuItem;
    public android.view.MenuItem addMenuItem;
    public TextView title;
    public TextView mTvOpenFolderSelectNum;
    public ShelfRecBookPagerAdapter recPagerAdapter;
    public View folderBackground;
    public View emptyView;
    public View dividerView;
    public BookShelfMenuHelper menuHelper;
    public FolderPagerAdapter folderAdapter;
    public View emptyLayout;
    public LocalBroadcastManager localBroadcastManager;
    public AdapterGridList currentAdapter;
    public FrameLayout rootLayout;
    public ArrayList<String> folderNames;
    public FrameLayout bottomFrame;
    public BookShelfData dataSource;// 书架上弹出来的数据源
    public BottomRelativeLayout bottomLayout;
    public LinearLayout bottomBar;
    public SignController signManager;
    public LinearLayout bottomLinearLayout;
    public LinearLayout bottomBar2;// 搜索栏
    public LinearLayout dragLayout;
    public String currentClass;
    public Point firstPoint;
    public RelativeLayout contentLayout;
    public BookShelfFrameLayout shelfFrame;// 文件夹布局
    public boolean isFolderShowing;
    public BookShelfFrameLayout editFrame;
    public TextView headTitle;
    public ViewHeadLayout headLayout;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public ViewListBookShelf listShelf;
    public int editCount;
    public AbsViewBookShelf currentShelf;// 当前书架布局
    public FolderViewPager folderPager;
    public long durationTime = 250L;// 出入动画时间，毫秒
    public long shortDurationTime = 150L;// 出入更加快的动画时间，毫秒
    public ShelfMode shelfMode = ShelfMode.Normal;
    public BookInfo2 dragBook = null;
    public boolean busy = false;
    public boolean allChecked = false;
    public boolean animateLater = false;
    public boolean animating = false;
    public boolean dragging = false;
    public int checkedCount = 0;
    public volatile CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> bookList = new CopyOnWriteArrayList<>();
    public ShelfCache.CountListener adapterCallback = new ShelfCache.CountListener() {
        @Override
        public void onCountChanged(int count) {
            updateSelectionUi();
        }
    };
    public com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPopup bookDetailHelper = null;
    public Dialog pendingDialog = null;

    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    public interface AnimationCallback {

        void onComplete();

        void onCancel();
    }

    // 延时后台读时间
    public final void checkSyncAfterDelay() {
        if (isActive()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isUnsupportedDevice()) {
                        ReadTimeUtil.updateReadTime(readTimeTargetOf(BookShelfFragment.this));
                    } else {
                        readTimeSourceOf(BookShelfFragment.this).requestDigestReadTime(true);
                    }
                }
            }, 1000L);
        }
    }

    /**
     * 头部需要重建时，重建头部并刷新书架布局
     */
    public final boolean restoreHeader() {
        // Rebuilds only when a head layout exists and reports its recommendation row as stale;
        // returns true when a rebuild happened so the caller can skip its own refresh, false
        // otherwise.
        if (headParent != null && headParent.getHeadLayout() != null && headParent.getHeadLayout().isRecLayoutStale()) {
            int bookHeadHeight = 0;
            // A negative scrollY means the head was pushed up before the rebuild; remember that
            // with -1 so the head can be collapsed again after the new header is in place.
            if (headParent.getScrollY() < 0) {
                bookHeadHeight = -1;
            }
            headParent.getHeadLayout().rebuildHeader(getContext());
            updateShelfLayoutPadding();

            // Head height is the rebuilt header height plus editCount plus the default top
            // padding, so this must run after rebuildHeader and updateShelfLayoutPadding or the
            // old height is used.
            FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headLayout.getHeadHeight() + editCount + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding));
            headLayout.setLayoutParams(headParams);

            if (bookHeadHeight == -1) {
                headParent.collapseHead();
            }

            // Scroll only when more than one child is laid out; with a single child there is
            // nothing to scroll back.
            if (currentShelf.getChildCount() > 1) {
                currentShelf.smoothScrollToPosition(0);
            }

            refreshHeadViews();

            // Free recommendation books are fetched again because the rebuilt header starts empty.
            mPresenter.refreshFreeRecBooks();

            resetShelfLayoutParams();
            updateHeaderState();

            return true;
        }
        return false;
    }

    /**
     * 获取书籍View相对屏幕的位置
     */
    public final int[] getBookLocation(BookImageView bookImageView) {
        // On null the caller gets {0, 0}, not null, so callers can index the array without a
        // check.
        int[] location = new int[2];
        if (bookImageView == null) {
            return location;
        }
        bookImageView.getLocationInWindow(location);
        // With a transparent status bar the window already starts at the screen top, so no status
        // bar height is subtracted.
        int statusHeight = ((ActivityBase) getActivity()).isTransparentStatusBarAble() ? 0 : Util.getStatusBarHeight();
        // Example: window y 500, titleTopOffset 20, topPadding 10, status bar 60 gives 470, the
        // cover's top edge in screen terms.
        location[1] = location[1] + BookImageView.titleTopOffset + BookImageView.topPadding - statusHeight;
        location[0] = location[0] + BookImageView.leftPadding;
        return location;
    }

    /**
     * 获取书籍View相对书架父View的横向位置
     */
    public final int getBookLeft(BookImageView view) {
        // A null view contributes 0, so the result falls back to the shelf's left edge plus the
        // cover padding.
        return currentShelf.getLeft() + (view == null ? 0 : view.getLeft()) + BookImageView.leftPadding;
    }

    public final void scrollToTop() {
        refreshAll();
        // The edit frame is closed first; the scroll is delayed 300 ms so it runs after the close
        // and the refresh have settled.
        closeEditFrame(true, null);

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentShelf.smoothScrollToPosition(0);
            }
        }, 300L);
    }

    /**
     * 注册自由模式广播
     */
    public final void registerFreeModeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.free.FreeModeBroadCast");
        localBroadcastManager = LocalBroadcastManager.getInstance(APP.getAppContext());
        localBroadcastManager.registerReceiver(freeModeReceiver, filter);
    }

    public final void reloadBookList() {
        // The list is cleared and the adapter notified before refilling, so the adapter never sees
        // stale items while the fresh list is fetched.
        bookList.clear();
        currentAdapter.notifyDataSetChanged();
        CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> list = BookshelfSyncManager.getInstance().getShelfItems();
        if (list != null) {
            bookList.addAll(list);
            currentAdapter.notifyDataSetChanged();
        }
        // The empty view is shown, and editing ended, only when there are no shelf items and no
        // recommendations; either one is enough to keep the normal layout.
        if (list != null && list.size() > 0 ||
                BookshelfSyncManager.getInstance().hasRecommend()) {
            removeTipLayout();
        } else {
            showEmptyView();
            finishEdit();
        }
    }

    public final void checkPluginBeforeOpen() {
        // dragBook is dereferenced here before the null check below, so it must be set before this
        // method is called.
        if (dragBook.type == 12) {
            if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                PushJumpHandler.showPdfPluginDialog();
                return;
            }
            // An installed PDF plugin below version 10.0 asks for an update instead of opening;
            // event 11 starts the plugin PDF flow and event 1 does nothing.
            if (PluginManager.getPluginVersion("pluginwebdiff_pdf") < 10.0) {
                String info = APP.getString(R.string.tip_confirm_update_pdf);
                String title = APP.getString(R.string.ask_tital);
                APP.showDialog(title, info, R.array.alert_btn_d, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int event, Object obj) {
                        if (event == 1) {
                            return;
                        }
                        if (event == 11) {
                            Plugin.startPluginPDF(APP.getCurrActivity());
                        }
                    }
                }, null);
                return;
            }
        }
        // Office files need the office plugin; when it is missing the install dialog is shown and
        // selection mode is not entered.
        if (dragBook != null && FileItem.isOffice(dragBook.type)
                && !PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
            PushJumpHandler.showOfficePluginDialog();
            return;
        }
        // Selection mode is only entered once every plugin check has passed.
        setSelectionMode(true);
    }

    public final void releaseShelfFrame() {
        if (shelfFrame != null) {
            BookSHUtil.removeFromParent(shelfFrame);
            shelfFrame = null;
        }
    }

    public final void logDigestClick(DigestData mDigestData) {
        EventMapData data = new EventMapData();
        data.page_type = "digest";
        data.page_name = mDigestData.mDigest;
        data.page_key = mDigestData.mID;
        data.cli_res_type = "digest";
        data.cli_res_name = "\u4e66\u6458";
        Util.clickEvent(data);

    }

    public final void releaseTipLayout() {
        if (dragLayout != null) {
            BookSHUtil.removeFromParent(dragLayout);
            dragLayout = null;
        }
    }

    public final void removeTipLayout() {
        // Removal is skipped when the tip layout is not shown, unlike releaseTipLayout which
        // removes it unconditionally.
        if (dragLayout != null && dragLayout.isShown()) {
            headParent.removeView(dragLayout);
            dragLayout = null;
        }
    }

    public final void refreshShelf(boolean manual) {
        if (currentShelf == null) {
            return;
        }

        // A manual refresh reloads synchronously on the calling thread; otherwise an already
        // loaded manager refreshes on the thread pool and posts the UI update back.
        if (manual) {
            BookshelfSyncManager.getInstance().refreshIfNeeded();
            reloadBookList();
            BookShelfAdManager.getInstance().bindShelf(currentShelf);
        } else if (BookshelfSyncManager.getInstance().isLoaded()) {
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    BookshelfSyncManager.getInstance().refreshIfNeeded();
                    // 刷新界面需在UI线程
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onFolderChanged(BookShelfFragment.this);
                            BookShelfFragment fragment = BookShelfFragment.this;
                            onFolderNameChanged(fragment, fragment.currentClass);
                            BookShelfAdManager.getInstance().bindShelf(currentShelf);
                        }
                    });
                }
            });
        } else {
            // Before the manager is loaded, the list is reloaded only when an adapter exists,
            // since reloadBookList dereferences currentAdapter.
            if (currentAdapter != null) {
                reloadBookList();
                BookShelfAdManager.getInstance().bindShelf(currentShelf);
            }
        }
    }

    public final void hideBottomBar(AnimationCallback callback, boolean animate) {
        // When the bar is absent or hidden there is nothing to animate, so only a refresh is done;
        // while another animation runs the call is dropped.
        if (bottomLayout == null || !bottomLayout.isShown()) {
            refreshAll();
            return;
        }
        if (animating) {
            return;
        }
        // Slides the bar down by its own height (Y 0 to 1.0 of itself) over the short duration.
        AnimationHelper.translateRelativeAnimate(bottomLayout, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                shortDurationTime, new FolderAnimationListener(this, animate, callback));
    }

    public void showFolderView(String className) {
        folderBackground = shelfFrame.findViewById(R.id.view_bg);
        if (currentShelf == gridShelf) {
            gridShelf.resetDragState();
            gridShelf.touchedIndex = -1;
            gridShelf.refreshChildren();
        }
        // With a null className the first class is opened; list.get(0) assumes the query returns
        // at least one class.
        ArrayList<String> list = DBAdapter.getInstance().queryShelfItemAllClass();
        folderNames = list;
        int index;
        if (className == null) {
            index = 0;
            currentClass = list.get(0);
        } else {
            currentClass = className;
            // indexOf gives -1 for a name not in the list, which is passed on to setCurrentItem.
            index = list.indexOf(className);
        }
        title.setText(currentClass);
        folderPager = (FolderViewPager) shelfFrame.findViewById(R.id.folder_view_pager);
        folderPager.bindFragment(this);
        if (folderAdapter == null) {
            folderAdapter = new FolderPagerAdapter(getActivity(), folderNames);
        } else {
            folderAdapter.setFolderNames(folderNames);
        }
        folderPager.setAdapter(folderAdapter);
        // 首页不会触发onPageSelected，需要手动刷新
        if (index == 0) {
            updateFolderPage();
        }
        // The adapter must be set before setCurrentItem, and the listener is attached afterwards,
        // so this initial jump does not trigger onPageSelected.
        folderPager.setCurrentItem(index);
        folderPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText(folderNames.get(position));
                onFolderPageSelected(BookShelfFragment.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    public final void updateMenuItem(android.view.MenuItem item, int iconRes, int imageRes, int badge) {
        if (item != null) {
            ActionProvider actionProvider = MenuItemCompat.getActionProvider(item);
            if (actionProvider != null) {
                // A provider may be both kinds; each branch applies independently, so both can run
                // for one item.
                if (actionProvider instanceof CustomActionProvider) {
                    CustomActionProvider provider = (CustomActionProvider) actionProvider;
                    provider.setIcon(iconRes);
                    provider.setBadge(badge);
                }
                if (actionProvider instanceof ShelfActionProvider) {
                    ShelfActionProvider shelfProvider = (ShelfActionProvider) actionProvider;
                    shelfProvider.setOnClickListener(bookStoreListener);
                    shelfProvider.setImageResource(imageRes);
                    Util.setContentDesc(shelfProvider.getView(), item.getTitle());
                }
            }
        }
    }

    public final void hideTopBar(final AnimationCallback animationCallback, final boolean animate) {
        if (bottomLinearLayout == null || !bottomLinearLayout.isShown()) {
            refreshAll();
            return;
        }
        if (animating) {
            return;
        }
        // Slides the top bar up by its own height (Y 0 to -1.0); the bottom frame fades in at the
        // same time if it is attached to rootLayout.
        AnimationHelper.translateRelativeAnimate(bottomLinearLayout, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                shortDurationTime, new HideAnimationListener(BookShelfFragment.this, animate));
        if (bottomFrame != null && bottomFrame.getParent() == rootLayout) {
            AnimationHelper.alphaAnimate(bottomFrame, 0.0f, 1.0f, shortDurationTime, Boolean.TRUE, null);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void onMoreClicked() { // 书架更多入口
        // Ignored while the head is partly scrolled or the shelf is busy, so the menu does not
        // open mid-gesture.
        if (isHeadScrolledPartially()) {
            return;
        }

        if (busy) {
            return;
        }

        {
            EventTracker.clickShelfMore();
        }

        {
            onMenuOpened();
        }

        {
           {
               SensorChildParam.Content sensorContent = new SensorChildParam.Content();
               sensorContent.setContent("更多");
               // The sensor event reports this entry as content number 3.
               sensorContent.setContent_number(String.valueOf(3));
               SensorBookShelf.clickBookshelfContent(sensorContent, null);
           }
        }

    }

    public final void finishEditMode(AnimationCallback callback) {
        allChecked = false;
        // The selection listener is removed before the cache is cleared below, so clearing does
        // not call updateSelectionUi on a finished edit.
        setSelectAllState(allChecked);

        // 编辑结束,停止监听
        ShelfCache.getInstance().removeCountListener(adapterCallback);
        if (bottomLayout != null) {
            BookSHUtil.removeFromParent(bottomLayout);
            bottomLayout = null;
        }
        releaseShelfFrame();
        setShelfMode(ShelfMode.Normal);
        if (currentShelf == gridShelf) {
            gridShelf.startDragSelect(false);
        }
        // The cache is cleared after the shelf mode is set back to Normal and drag selection is
        // stopped, then the views are refreshed to drop the check marks.
        ShelfCache.getInstance().clear();

        refreshAll();
        if (callback != null) {
            callback.onComplete();
        }
        onEditFinished();
    }

    public void hideEditBars(AnimationCallback callback, boolean animate) {
        // Both bars receive the same callback, so it can be invoked once per bar.
        hideTopBar(callback, animate);
        hideBottomBar(callback, animate);
        if (editFrame != null && editFrame.isShown()) {
            closeEditFrame(false, null);
        }
        onEditBarsHidden();
    }

    public void showDetailDialog() {
        bookDetailHelper = new com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPopup(getActivity());
        pendingDialog = ZYDialog.newDialog(getActivity()).setGravity(Gravity.BOTTOM).setContent(bookDetailHelper.getRoot()).setOnZYKeyCallbackListener(new OnZYKeyListener() {
            @Override
            public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
                // A menu key release is consumed so the detail dialog is not dismissed or replaced
                // by the menu; every other key is passed on.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    if (KeyEvent.ACTION_UP == event.getAction()) {
                        return true;
                    }
                }
                return false;
            }
        }).create();
        bookDetailHelper.setOnDismissListener(new BookDetailPagerAdapter.DismissListener() {
            @Override
            public void onDismiss() {
                pendingDialog.dismiss();
            }
        });
        // Shown only if not already showing; pendingDialog is replaced on each call, so the
        // dismiss listener always refers to the newest dialog.
        if (!pendingDialog.isShowing()) {
            pendingDialog.show();
        }
    }

    // 通知未开启时添加开启通知任务
    public final void checkNotificationTask() {
        if (getContext() != null && !Util.isNotificationEnabled(getContext())) {
            TaskMgr.getInstance().addFeatureTask(27);
        }
    }

    public final void hideSearchBar() {
        if (bottomBar2 != null && bottomBar2.getVisibility() == View.VISIBLE) {
            // The click and text listeners are detached before the collapse animation so input
            // during the animation has no effect.
            bottomBar.setOnClickListener(null);
            searchEdit.removeTextChangedListener(searchTextWatcher);
            title.setVisibility(View.VISIBLE);
            bottomBar2.setVisibility(View.INVISIBLE);

            AnimationHelper.scaleAnimate(bottomBar2, 1f, 0f, 1f, 1f, 200L, Boolean.FALSE,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The keyboard is hidden on a later post, after the animation has
                            // ended, so the field still exists when it is hidden.
                            searchEdit.post(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.hideVirtualKeyboard(getActivity(), searchEdit);
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
        }
    }

    /**
     * 计算打开书籍动画的起始位置
     */
    public final void updateFirstPoint(Message message) {
        dataSource = (BookShelfData) message.obj;
        prepareOpenBook();
        // The start point is only computed in manual order with action 1 and animate set; time
        // sorting skips it.
        if (!BookSHUtil.isTimeSort()) {
            BookShelfData data = dataSource;
            if (data.action == 1 && data.animate) {
                ViewGroup shelf = currentShelf;
                if (shelf != null && shelf.getChildCount() > 0) {
                    firstPoint = new Point();
                    boolean found = false;
                    for (int i = 0; i < currentShelf.getChildCount(); i++) {
                        BookImageView view = getBookImageView(i);
                        if (view != null) {
                            ArrayList<BookInfo2> books = view.bookItems;
                            // books.get(0) assumes a non-empty list; an empty bookItems list would
                            // throw here.
                            if (books != null && books.get(0) != null) {
                                String bookId = dataSource.bookId;
                                // Every child is checked, so when an id matches more than once the
                                // last match sets the point.
                                if (bookId != null && bookId.equals(view.bookItems.get(0).bookId)) {
                                    int[] location = getBookLocation(view);
                                    Point point = firstPoint;
                                    point.x = location[0];
                                    point.y = location[1];
                                    openBookView.setFirstPoint(point);
                                    found = true;
                                }
                            }
                        }
                    }
                    // 书籍不在可见区域时，从屏幕上方或下方开始
                    if (!found) {
                        BookImageView view = getBookImageView(0);
                        if (view != null) {
                            // When the book is off screen, its order is compared with the first
                            // visible book: if it sorts first, the animation starts below the
                            // screen (DisplayHeight + bookHeight), otherwise above it
                            // (-bookHeight).
                            String firstId = DBAdapter.getInstance().compareOrderByBookId(dataSource.bookId, view.bookItems.get(0).bookId);
                            if (!TextUtils.isEmpty(firstId)) {
                                if (firstId.equals(dataSource.bookId)) {
                                    firstPoint.y = DeviceInfor.DisplayHeight() + BookImageView.bookHeight;
                                } else {
                                    firstPoint.y = -BookImageView.bookHeight;
                                }
                                // Horizontally centred. Example: width 1080, bookWidth 200 gives x
                                // = 440.
                                firstPoint.x = (DeviceInfor.DisplayWidth() - BookImageView.bookWidth) / 2;
                                openBookView.setFirstPoint(firstPoint);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void selectAllItems() {
        if (isDragging()) {
            return;
        }

        if (isHeadScrolledPartially()) {
            return;
        }

        if (busy) {
            return;
        }

        if (shelfMode == ShelfMode.Edit_Normal) {
            BookshelfSyncManager syncManager = BookshelfSyncManager.getInstance();
            checkedCount = 0;
            // checkedCount counts single books plus every book inside folders; allChecked decides
            // whether each one is removed or added.
            for (int i = 0; i < syncManager.getItemCount(); i++) {
                BookshelfSyncManager.ShelfItem shelfItem = syncManager.getItemAt(i);
                // Only items of type 1 with both item and book present count as single books;
                // folders go through the branch below.
                if ((shelfItem != null && shelfItem.item != null && shelfItem.book != null && shelfItem.item.type == 1)) {
                    checkedCount++;
                    if (allChecked) {
                        removeFromShelf(shelfItem.book);
                    } else {
                        addToShelf(shelfItem.book);
                    }
                } else if (BookshelfSyncManager.isFolderItem(shelfItem)) {
                    CopyOnWriteArrayList<BookInfo2> books = BookshelfSyncManager.getInstance().getFolderBooksByKey(shelfItem.item.name);
                    int folderItemCount = books != null ? books.size() : 0;
                    for (int index = 0; index < folderItemCount; index++) {
                        if (allChecked) {
                            removeFromShelf(books.get(index));
                        } else {
                            addToShelf(books.get(index));
                        }
                    }
                    checkedCount += folderItemCount;
                }
            }

            // 埋点相关
            if (allChecked) {
                EventTracker.trackShelfBlockClick("cancel_all", "", "", "", "", "edit");
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", "0");
                BEvent.event("mu0201", map);
            } else {
                EventTracker.trackShelfBlockClick("check_all", "", "", "", "", "edit");
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", "1");
                BEvent.event("mu0201", map);
            }
            // The state is flipped only after every item has been processed, so the loop sees one
            // consistent allChecked value.
            setSelectAllState(!allChecked);
            reloadBookList();
        }
    }

    // 打开文件夹
    public final void openBook(BookImageView bookImageView) {
        if (bookImageView == null) {
            return;
        }

        if (!Util.isEmpty(bookImageView.bookItems)) {
            SensorBookShelf.getBookshelfContent(bookImageView.bookItems);
            SensorBookShelf.clickBookshelfItem(bookImageView.bookItems);
        }

        // The folder layout and its search listeners are built once; later opens only reset the
        // layout.
        if (shelfFrame == null) {
            initFolderLayout();
            initSearchListeners();
        } else {
            resetFolderLayout();
        }
        showFolderView(bookImageView.getClickPath());
        showFolderView();
    }

    public final void onBookItemLongPressed(BookImageView bookView) {
        // The listener is registered before the bottom layout appears, so the count shown stays in
        // step with the selection; finishEditMode removes it.
        ShelfCache.getInstance().addCountListener(adapterCallback);
        showBottomLayout(!bookView.selected);
        showEditBar();
        refreshOpenFolder();
        refreshAll();
    }

    public final void startDragAnimation(final BookInfo2 book, BookDragView dragView, final boolean finishDrop) {

        // Nothing runs unless the folder frame exists and is visible.
        if (shelfFrame == null || shelfFrame.getVisibility() != View.VISIBLE) {// 文件夹未显示时不执行动画
            return;
        }
        hideSearchBar();

        folderBackground.setVisibility(View.INVISIBLE);

        // The book is dropped into the folder before the close animation starts.
        dropBookIntoFolder(book, dragView);

        AnimationHelper.alphaAnimate(folderBackground, 1.0f, 0.0f, durationTime, Boolean.FALSE, null);
        AnimationHelper.translateRelativeAnimate(bottomBar, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1,
                durationTime, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setFolderAnimating(BookShelfFragment.this, true);
                        ShelfCache.getInstance().setShelfMode(shelfMode);
                        setDragging(BookShelfFragment.this, false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        folderViewOf(BookShelfFragment.this).setVisibility(View.INVISIBLE);
                        setFolderAnimating(BookShelfFragment.this, false);
                        dragGridBookItem(BookShelfFragment.this, book);
                        refreshBookGrid(BookShelfFragment.this);
                        // Drop completion is posted to the main handler so it runs after the grid
                        // refresh in this callback.
                        if (finishDrop) {
                            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    dragGridBookItemDone(BookShelfFragment.this);
                                }
                            });
                        }
                    }
                });
    }

    public final void clearOpenBookCache() {
        // The cache is cleared at once, while the view is removed on a later post, so it is not
        // detached from its parent during the current frame.
        animateLater = false;
        if (openBookView != null) {
            openBookView.clearCache();
        }

        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (openBookView != null) {
                    BookSHUtil.removeFromParent(openBookView);
                    openBookView = null;
                }
            }
        });
    }
}
