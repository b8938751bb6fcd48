package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.rec.adapter.ShelfRecBookPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import popup.PopupHelper;
import app.popup.PopupManager;
import presenter.BookShelfPresenter;
import app.bookshelf.view.ReadTimeCallback;
import app.reader.cache.BookShelfAdManager;
import shelfdata.BookInfo2;
import shelfdata.BookShelfData;
import app.bookshelf.listener.ShelfDialogs;
import shelfdialog.ShelfHandler;
import shelflistener.FolderChangeListener;
import shelflistener.OnShelfDragCallback;
import shelflistener.ShelfRootView;
import app.bookshelf.BookshelfSyncManager;
import shelfsync.ShelfSyncHelper;
import voice.FolderAdapterHelper;
import app.bookshelf.folder.BaseTaskListener;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback {
    public static final String EMPTY_TAG = "";
    /**
     * This is a single lock shared by all instances and exposed through getLock().
     */
    public static final Object sLock = new Object();
    public static final int DIP_6 = Util.dipToPixel2(APP.getAppContext(), 6);
    public static final int DIP_52 = Util.dipToPixel2(APP.getAppContext(), 52);
    public static final int DIP_5 = Util.dipToPixel2(APP.getAppContext(), 5);
    public static boolean sFirstEnter = true;
    public static HashSet<PluginRely.IPluginShelfLongClickListener> sLongClickListeners = new HashSet<>();

    public OpenBookView openBookView;
    public ProgressDialogHelper progressDialogHelper;
    public String currentClass;
    public boolean guideAllowed;
    public android.view.MenuItem searchMenuItem;
    public android.view.MenuItem toolbarMenuItem;
    public OnShelfDragCallback bookShelfHolder;
    public android.view.MenuItem extraMenuItem;
    public ShelfRootView activityCallback;
    public ReadTimeLayout readTimeLayout;
    public TextView titleText;
    public long lastClickTime;
    public ShelfRecBookPagerAdapter recPagerAdapter;
    public GuideUI guideUI;
    public BookImageView selectedBookView;
    public ZYDialog dialog;
    public FolderAdapterHelper adapterHelper;
    public PopupHelper popupHelper;
    public View contentView;
    public View emptyView;
    public TextView emptyText;
    public AdapterGridList shelfAdapter;
    public AdapterGridList folderAdapter;
    public AdapterGridList secondFolderAdapter;
    public FrameLayout rootLayout;
    public ArrayList<String> folderNames;
    public FrameLayout bottomFrame;
    public BookShelfData dataSource;
    public ShelfSyncHelper syncHelper;
    public SignController signController;
    public LinearLayout bottomLinearLayout;
    public LinearLayout bottomBar;
    public String folderName;
    public Point touchPoint;
    public RelativeLayout contentLayout;
    public boolean dragging;
    public ZYToolbar toolbar;
    public boolean folderOpened;
    public BookShelfFrameLayout shelfFrame;
    public boolean animating;
    public BookShelfFrameLayout editFrame;
    public TextView tipText;
    public BookShelfTopView topView;
    public ViewShelfHeadParent headParent;
    // 书架
    public ViewGridBookShelf gridShelf;
    public int headHeight;
    public AbsViewBookShelf currentShelf;
    public int topPadding;
    public AbsViewBookShelf folderShelf;
    public ImageView backgroundImage;
    public FolderViewPager folderPager;
    // anim
    public long animDuration = 250L;
    public ShelfMode shelfMode = ShelfMode.Normal;
    // 拖拽书籍
    public BookInfo2 dragBook = null;
    public boolean initialized = false;
    public boolean viewCreated = false;
    public boolean dataLoaded = false;
    public boolean refreshPending = false;
    public boolean busy = false;
    /**
     * This flag is volatile so that reads from worker threads see the latest value.
     */
    public volatile boolean shelfVisible = true;
    public int currentPosition = 0;
    public ArrayList<MenuItem> menuItems = null;
    public boolean menuShown = false;
    /**
     * The list is copy-on-write so it can be iterated while another thread replaces or edits it.
     */
    public volatile CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> bookList = new CopyOnWriteArrayList<>();
    public boolean folderShowing = false;
    public ShelfCache.OnChangeListener shelfChangeListener = new ShelfCache.OnChangeListener() {
        @Override
        public void onChanged(int count) {
            BookShelfFragment.this.onShelfChanged();
        }
    };
    public FolderChangeListener dialogCallback = new FolderChangeListener() {

        @Override
        public void onFolderNameChanged(java.lang.String str) {
            createFolderNamed(str);
        }
    };
    public Dialog currentDialog = null;

    public static boolean isFolderOpened(BookShelfFragment fragment) {
        return fragment.folderOpened;
    }

    public static void callCreateFolderNamed(BookShelfFragment fragment, String className) {
        fragment.createFolderNamed(className);
    }

    public static void callShowProgressMessage(BookShelfFragment fragment, String text) {
        fragment.showProgressMessage(text);
    }

    public static boolean isDragging(BookShelfFragment fragment) {
        return fragment.dragging;
    }

    public static void callRefreshShelfView(BookShelfFragment fragment) {
        fragment.refreshShelfView();
    }

    public static void callOnPopMenuItemClick(BookShelfFragment fragment, MenuItem item) {
        fragment.onPopMenuItemClick(item);
    }

    public static boolean isShelfVisibleOf(BookShelfFragment fragment) {
        return fragment.shelfVisible;
    }

    public static void callResetEditState(BookShelfFragment fragment) {
        fragment.resetEditState();
    }

    public static void callUpdateEditState(BookShelfFragment fragment) {
        fragment.updateEditState();
    }

    public static boolean getFolderShowing(BookShelfFragment fragment) {
        return fragment.folderShowing;
    }

    public static void callShowNewFolderDialog(BookShelfFragment fragment, Activity activity) {
        fragment.showNewFolderDialog(activity);
    }

    public static void callUpdateBottomBar(BookShelfFragment fragment) {
        fragment.updateBottomBar();
    }

    public static ShelfHandler getShelfHandler(BookShelfFragment fragment) {
        return fragment.shelfHandler;
    }

    public static int[] callGetViewLocation(BookShelfFragment fragment, BookImageView view) {
        return fragment.getViewLocation(view);
    }

    public static void callUpdateTitleBar(BookShelfFragment fragment) {
        fragment.updateTitleBar();
    }

    public static BookShelfFrameLayout getEditFrame(BookShelfFragment fragment) {
        return fragment.editFrame;
    }

    public static int callGetViewIndex(BookShelfFragment fragment, BookImageView view) {
        return fragment.getViewIndex(view);
    }

    public static void callShowFolderDialog(BookShelfFragment fragment, Activity activity, boolean emptyFolder, int position) {
        fragment.showFolderDialog(activity, emptyFolder, position);
    }

    public static boolean isGuideAllowed(BookShelfFragment fragment) {
        return fragment.guideAllowed;
    }

    public static void callExitEditMode(BookShelfFragment fragment) {
        fragment.exitEditMode();
    }

    public static void applySortQuery(BookShelfFragment fragment, String sql, int count) {
        fragment.executeSortQuery(sql, count);
    }

    public static BookImageView getSelectedBookView(BookShelfFragment fragment) {
        return fragment.selectedBookView;
    }

    public static void callStartDragBook(BookShelfFragment fragment, BookInfo2 book, BookDragView dragView) {
        fragment.startDragBook(book, dragView);
    }

    public static void onSortCompleted(BookShelfFragment fragment, int sortType) {
        fragment.saveSortType(sortType);
    }

    public static OpenBookView getOpenBookView(BookShelfFragment fragment) {
        return fragment.openBookView;
    }

    public static void callStartDragAnimation(BookShelfFragment fragment, BookInfo2 book, BookDragView dragView, boolean animate) {
        fragment.startDragAnimation(book, dragView, animate);
    }

    public static void callUpdateSelectState(BookShelfFragment fragment) {
        fragment.updateSelectState();
    }

    public static ShelfRecBookPagerAdapter getRecPagerAdapter(BookShelfFragment fragment) {
        return fragment.recPagerAdapter;
    }

    public static void callRunAnimation(BookShelfFragment fragment, boolean show, AnimationCallback callback) {
        fragment.runAnimation(show, callback);
    }

    public static void callUpdateShelfLayout(BookShelfFragment fragment) {
        fragment.updateShelfLayout();
    }

    public static FolderAdapterHelper getAdapterHelper(BookShelfFragment fragment) {
        return fragment.adapterHelper;
    }

    public static void callHideProgressDialog(BookShelfFragment fragment) {
        fragment.hideProgressDialog2();
    }

    public static Object getLock() {
        return sLock;
    }

    public static ProgressDialogHelper getProgressDialogHelper(BookShelfFragment fragment) {
        return fragment.progressDialogHelper;
    }

    public static void callClosePopup(BookShelfFragment fragment) {
        fragment.closePopup();
    }

    public static HashSet getLongClickListeners() {
        return sLongClickListeners;
    }

    public static ReadTimeLayout getReadTimeLayout(BookShelfFragment fragment) {
        return fragment.readTimeLayout;
    }

    public static ViewGridFolder getFolderGrid(BookShelfFragment fragment) {
        return fragment.findFolderGrid();
    }

    public static View getEmptyView(BookShelfFragment fragment) {
        return fragment.emptyView;
    }

    public static BookImageView callFindBookViewAt(BookShelfFragment fragment, int position) {
        return fragment.findBookViewAt(position);
    }

    public static TextView getEmptyText(BookShelfFragment fragment) {
        return fragment.emptyText;
    }

    public static void callOnItemMoved(BookShelfFragment fragment, int from, int to) {
        fragment.onItemMoved(from, to);
    }

    public static View getContentView(BookShelfFragment fragment) {
        return fragment.contentView;
    }

    public static void callRunAfterLayout(BookShelfFragment fragment, Runnable runnable) {
        fragment.runAfterLayout(runnable);
    }

    public static FrameLayout getContentFrame(BookShelfFragment fragment) {
        return fragment.rootLayout;
    }

    public static void callRefreshTopView(BookShelfFragment fragment) {
        fragment.refreshTopView();
    }

    public static SignController getSignController(BookShelfFragment fragment) {
        return fragment.signController;
    }

    public static boolean callIsInEditMode(BookShelfFragment fragment) {
        return fragment.isInEditMode();
    }

    public static ArrayList getMenuItems(BookShelfFragment fragment) {
        return fragment.menuItems;
    }

    public static void callRefreshShelfData(BookShelfFragment fragment) {
        fragment.refreshShelfData();
    }

    public static ShelfSyncHelper getSyncHelper(BookShelfFragment fragment) {
        return fragment.syncHelper;
    }

    public static boolean callIsPathOnShelf(BookShelfFragment fragment, String path) {
        return fragment.isPathOnShelf(path);
    }

    public static Dialog getCurrentDialog(BookShelfFragment fragment) {
        return fragment.currentDialog;
    }

    public static int getHeadHeight(BookShelfFragment fragment) {
        return fragment.headHeight;
    }

    public static void callHandleItemClick(BookShelfFragment fragment, int position) {
        fragment.handleItemClick(position);
    }

    public static boolean isAnimating(BookShelfFragment fragment) {
        return fragment.animating;
    }

    public static ZYToolbar getZYToolbar(BookShelfFragment fragment) {
        return fragment.toolbar;
    }

    public static void callLoadCoverAsync(BookShelfFragment fragment, BookImageView view, String filePath, Runnable runnable) {
        fragment.loadCoverAsync(view, filePath, runnable);
    }

    public static void addLongClickListener(PluginRely.IPluginShelfLongClickListener listener) {
        // Null listeners are ignored. The set is static, so listeners stay registered across
        // fragment instances.
        if (listener != null) {
            sLongClickListeners.add(listener);
        }
    }

    public static AdapterGridList getShelfAdapter(BookShelfFragment fragment) {
        return fragment.shelfAdapter;
    }

    public static BookShelfTopView getTopView(BookShelfFragment fragment) {
        return fragment.topView;
    }

    public static void refreshBookGrid(BookShelfFragment fragment) {
        fragment.resetShelfState();
    }

    public static PopupHelper getPopupHelper(BookShelfFragment fragment) {
        return fragment.popupHelper;
    }

    public static ViewGridBookShelf getGridShelf(BookShelfFragment fragment) {
        return fragment.gridShelf;
    }

    public static void callRefreshHeadView(BookShelfFragment fragment) {
        fragment.refreshHeadView();
    }

    /**
     * 判断是否已经展示出弹出面板
     */
    public boolean isFolderShowing() {
        // This asks the popup itself whether its content is shown, so it can differ from the
        // folderShowing field.
        return popupHelper != null && popupHelper.isContentShown();
    }

    /**
     * 是否为网络书籍
     *
     * @param book
     * @return
     */
    public final boolean isNetBook(BookInfo2 book) {
        if (book != null && book.path != null) {
            // A book counts as a network book only when its path equals this exact marker string.
            // A null book or a null path returns false.
            if (book.path.equals("Net_Book_Path")) {
                return true;
            }
        }
        return false;
    }

    public void refreshAll() {
        reloadAll(false);
    }

    public final void createFolderNamed(String className) {
        refreshFolderBooks(className, false);
    }

    public final void showFolderDialog(Activity activity, final boolean emptyFolder, final int position) {
        ShelfDialogs.f(activity, new IDefaultFooterListener() {

            @Override
            public void onEvent(int t, Object argv) {
                // Event code 11 is the only one handled. The argument is cast to Boolean, and
                // commitEditMode runs only when the caller passed emptyFolder as true.
                boolean delEmpty = 11 == t;
                if (delEmpty && argv != null && emptyFolder) {
                    commitEditMode(BookShelfFragment.this, (Boolean) argv);
                }
            }
        });
    }

    public boolean isBottomBarVisible() {
        return bottomBar != null && bottomBar.getVisibility() == View.VISIBLE;
    }

    public boolean isShelfFrameShown() {
        return shelfFrame != null && shelfFrame.isShown();
    }

    public boolean isShelfReady() {
        return shelfVisible;
    }

    public boolean isTopBarShown() {
        return bottomLinearLayout != null && bottomLinearLayout.isShown();
    }

    public final void loadCoverAsync(BookImageView view, String filePath, Runnable runnable) {
        ThreadPool.submit(new BookShelfMoveTask(this, filePath, view, runnable));
    }

    /**
     * 按排序方式查询书架数据
     *
     * @param sortType 1:按照名称排序 2：按照类型排序 3：按照时间排序  4：按照自定义排序
     */
    public final void querySortedShelf(final int sortType) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Each query keeps only shelf rows of type 1 or 2 and left-joins the book list on
                // shelfItemId = id, so a type-2 row with no matching book still appears with null
                // book columns. The sort key sortpinyin comes from b.ext_txt3 for type 1 rows and
                // from a.item_ext_txt1 for all others.
                String sql_by_pinyin = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  sortpinyin ";
                // This is the same row set and sort key as the name query, but rows are ordered by
                // shelfItemType descending first, so every type-2 row comes before every type-1
                // row and each group is then ordered by sortpinyin.
                String sql_by_type = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by shelfItemType desc  ,  sortpinyin ";
                // For a type-1 row the time is the book's own readlasttime. For any other row it
                // is the newest readlasttime among books whose class equals that row's
                // shelfItemClass, found by a correlated subquery with limit 1. Ties on time fall
                // back to sortpinyin. Unlike the other queries, this one does not select name.
                String sql_by_time = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , case when shelfItemType = 1 then  b.readlasttime else ( select readlasttime from booklist where class = shelfItemClass order by readlasttime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time desc , sortpinyin";
                String sql_self = "";
                // This count is passed unchanged to executeSortQuery for sort types 1 to 3. Only
                // type 4 replaces it with the value returned by updateShelfOrder.
                int count = 1000000;
                switch (sortType) {
                    case 1: {
                        sql_self = sql_by_pinyin;
                    }
                    break;
                    case 2: {
                        sql_self = sql_by_type;
                    }
                    break;
                    case 3: {
                        sql_self = sql_by_time;
                    }
                    break;
                    case 4: {
                        // updateShelfOrder runs before the query string is built, and its return
                        // value becomes the count given to executeSortQuery.
                        count = updateShelfOrder();
                        sql_self = "" +
                                " select shelfItemId , shelfItemType , shelfItemClass , id , name ," +
                                "  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin" +
                                "  from  " +
                                "(select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  " +
                                "left join booklist b " +
                                " on shelfItemId == id" +
                                " where  case when shelfItemType = 1 then bookid != 0 else shelfItemType == 2 end " +
                                " order by  sortpinyin ";
                    }
                    break;
                }

                // Locking the DBAdapter instance stops other code that locks the same instance
                // from running between these calls. The sort rewrite and the saved sort type are
                // committed in a single transaction.
                synchronized (DBAdapter.getInstance()) {
                    DBAdapter.getInstance().beginTransaction();

                    // Both calls must stay between beginTransaction and setTransactionSuccessful.
                    // If either one throws, endTransaction is never reached.
                    applySortQuery(BookShelfFragment.this, sql_self, count);
                    onSortCompleted(BookShelfFragment.this, sortType);

                    DBAdapter.getInstance().setTransactionSuccessful();
                    DBAdapter.getInstance().endTransaction();
                }

                // This callback refreshes the grid, dismisses the progress dialog, scrolls to the
                // top and clears the busy flag. getActivity() is read on the worker thread, so it
                // is null if the fragment has been detached by then.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refreshBookGrid(BookShelfFragment.this);

                        getProgressDialogHelper(BookShelfFragment.this).dismissDialog();
                        getShelfView(BookShelfFragment.this).smoothScrollToPosition(0);

                        setBusy(BookShelfFragment.this, false);
                    }
                });
            }
        });
    }

    /**
     * 显示新建文件夹dialog
     *
     * @param activity
     */
    public final void showNewFolderDialog(Activity activity) {
        ShelfDialogs.a(activity, APP.getString(R.string.add_new_folder_name), moreFooterListener);
    }

    public final void resetShelfState() {
        refreshShelf(false);
    }

    public final void addToShelf(BookInfo2 book) {
        ShelfCache.getInstance().addBook(book);
    }

    public final void startDragBook(BookInfo2 book, BookDragView dragView) {
        startDragAnimation(book, dragView, true);
    }

    @Override
    public boolean isActive() {
        // This is true only while the head parent is scrolled to a negative Y, meaning it is
        // pulled down past its rest position.
        return headParent != null && headParent.getScrollY() < 0;
    }

    /**
     * 界面归位
     */
    public final void scrollToTopDelayed(long delay) {
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The main shelf goes back to the top only under time sort. The folder grid, when
                // present, always scrolls back.
                if (BookSHUtil.isTimeSort()) {
                    getShelfView(BookShelfFragment.this).smoothScrollToPosition(0);
                }
                RecyclerView folderList = getFolderGrid(BookShelfFragment.this);
                if (folderList != null) {
                    folderList.smoothScrollToPosition(0);
                }
            }
        }, delay);
    }

    @Override
    public View findViewById(int id) {
        // View lookups go through rootLayout instead of the fragment's own view, so calling this
        // before rootLayout is set throws.
        return rootLayout.findViewById(id);
    }

    /**
     * 关闭Loading...
     */
    public final void hideProgressDialog2() {
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                getProgressDialogHelper(BookShelfFragment.this).dismissDialog();
            }
        });
    }

    public final void enterDragMode() {
        setShelfMode(ShelfMode.Eidt_Drag);
    }

    public void scrollToBottom() {
        // The index of the last child is passed as the first argument, so an empty grid passes -1.
        gridShelf.animateItemsOut(gridShelf.getChildCount() - 1, 0);
    }

    public void setShelfFooter(OnShelfDragCallback bookShelfHolder) {
        this.bookShelfHolder = bookShelfHolder;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onVivoRewardVideoClose(boolean isRewarded) {
        resumeAfterReward();
    }

    public int getHeadScrollY() {
        // This returns the head height, not a scroll position, despite the method name.
        return headParent.getHeadHeight();
    }

    public final ViewGroup getRootView() {
        if (activityCallback == null) {
            return null;
        }
        return activityCallback.getRootView();
    }

    public final void showProgressMessage(String text) {
        // Dismissing this progress dialog also clears folderShowing.
        progressDialogHelper.showDialog(text, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setFolderShowing(BookShelfFragment.this, false);
            }
        });
    }

    public final void initScrollListener() {
        currentShelf.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                PluginRely.onScrollStateChanged(recyclerView, newState);
                // The guide is considered only when scrolling stops. Each check below returns
                // early, so any one of them is enough to suppress it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (PopupManager.getInstance().isBusy()) {
                        return;
                    }
                    if (!guideAllowed) {
                        return;
                    }
                    if (!GuideUtil.needShowGuide("guide10")) {
                        return;
                    }
                    // 普通模式下，滑过两行以上时才显示引导
                    if (shelfMode != ShelfMode.Normal
                            || getShelfView(BookShelfFragment.this).getSpanCount() <= 0
                            || getShelfView(BookShelfFragment.this).getFirstVisiblePosition() < getShelfView(BookShelfFragment.this).getSpanCount() * 2) {
                        return;
                    }
                    if (isShelfVisibleOf(BookShelfFragment.this)) {
                        // The GuideUI is created lazily on first need and then reused.
                        if (getGuideUI(BookShelfFragment.this) == null) {
                            setGuideUI(BookShelfFragment.this, new GuideUI());
                        }
                        getGuideUI(BookShelfFragment.this).postShow(getActivity(), getContentFrame(BookShelfFragment.this), "guide10");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View firstView = recyclerView.getChildAt(0);
                // If the list has no children, the top offset is treated as 0.
                int top = firstView == null ? 0 : firstView.getTop();
                int firstVisiblePosition = getShelfView(BookShelfFragment.this).getFirstVisiblePosition();

                if (getOtherShelfView(BookShelfFragment.this) != null) {
                    // The other shelf view is moved up by the scrolled distance: rows passed times
                    // the image height, plus top padding, minus the first child's top. The result
                    // is clamped at 0 so the view is never moved down.
                    int translationY = -top + getShelfView(BookShelfFragment.this).getFirstVisiblePosition() * BookImageView.measuredImageHeight + getShelfView(BookShelfFragment.this).getTopPaddingValue();
                    if (translationY < 0) translationY = 0;
                    getOtherShelfView(BookShelfFragment.this).setTranslationY(-translationY);
                }
                top = top > 0 ? top : 0;
                if (getHeadParent(BookShelfFragment.this).getScrollY() >= 0) {
                    if (firstVisiblePosition == 0) {
                        // The toolbar offset is a fraction of the scroll range, capped at
                        // headHeight divided by the scroll range. For example, with a padding of
                        // 100, a top of 40 and a range of 120, the value is 0.5, which moves the
                        // toolbar by -60. If the scroll range is 0 the division gives infinity or
                        // NaN.
                        float alpha = Math.max(0, Math.min((getShelfView(BookShelfFragment.this).getPaddingTop() - top) * 1.0f / getScrollRange(BookShelfFragment.this), getHeadHeight(BookShelfFragment.this) * 1.0f / getScrollRange(BookShelfFragment.this)));
                        setToolbarOffset(BookShelfFragment.this, -alpha * getScrollRange(BookShelfFragment.this));
                    }
                } else {
                    // While the head is pulled down, the toolbar is reset to zero offset.
                    setToolbarOffset(BookShelfFragment.this, 0);
                }
                if (getBottomFrame(BookShelfFragment.this) != null) {
                    int num = Math.max(0, getScrollOffset());
                    // The bottom frame moves down with the scroll offset but never by more than
                    // its own height.
                    int yOffset = Math.min(num, getBottomFrame(BookShelfFragment.this).getHeight());
                    setBottomOffset(BookShelfFragment.this, -yOffset);
                }
                //位置滑动广告移动悬浮处理
                BookShelfAdManager.getInstance().positionAd(getShelfView(BookShelfFragment.this));
            }
        });
    }

    public final void removeFromShelf(BookInfo2 book) {
        ShelfCache.getInstance().removeBook(book);
    }

    public void setVoiceController(FolderAdapterHelper controller2) {
        this.adapterHelper = controller2;
    }

    public final void showProgressDialog(String text, DialogInterface.OnDismissListener listener) {
        progressDialogHelper.showDialog(text, listener);
    }

    public void onCleared() {

    }

    public final void setBottomTranslation(float translationY) {
        bottomFrame.setTranslationY(translationY);
    }

    public final void switchEditMode(boolean edit) {
        switchEditMode(edit, true);
    }

    public final void setToolbarTranslation(float translationY) {
        toolbar.setTranslationY(translationY);
    }

    public enum ShelfMode {
        Normal, // 正常模式点击打开
        Edit_Normal, // 正常编辑模式
        /**
         * This is the drag edit mode, entered by enterDragMode.
         */
        Eidt_Drag
    }

    public interface AnimationCallback {
        void onComplete();

        void onCancel2();
    }

    public class PlayStateCallback extends BaseTaskListener {

        @Override
        public void cancel(int pos, int eventId) {
            super.cancel(pos, eventId);
            updatePlayingState(BookShelfFragment.this, pos, false);
        }

        @Override
        public void onMediaError(int pos, int eventId, Exception e) {
            super.onMediaError(pos, eventId, e);
            updatePlayingState(BookShelfFragment.this, pos, false);
        }

        @Override
        public void onPlayerStateChanged(ChapterBean chapterBeanInfo,
                                         String extInfo, int state) {
            super.onPlayerStateChanged(chapterBeanInfo, extInfo, state);
            if (chapterBeanInfo == null)
                return;
            // Playback state 3 counts as playing, and any other state as not playing. A null
            // chapter is ignored.
            updatePlayingState(BookShelfFragment.this, chapterBeanInfo.mBookId, state == 3);
        }
    }

    public enum OpenMode {
        NONE, Animation
    }
}
