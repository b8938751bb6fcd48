package com.torbedor.iReader.bookshelf.ui;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import app.bookshelf.dialog.BookshelfRecommendWindow;
import app.bookshelf.dialog.DismissCallback;
import app.bookshelf.drag.BottomClickListener;
import app.bookshelf.drag.DragCallback;
import app.bookshelf.data.BookInfo2;
import app.bookshelf.helper.ShelfHelper;
import app.bookshelf.view.ReadTimeCallback;
import app.pack.BlockDownloadListener;
import app.stat.EventTracker;
import app.util4.ShortcutHelper;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorBookShelf;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorChildParam;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.rec.adapter.ShelfRecBookPagerAdapter;
import com.torbedor.iReader.bookshelf.rec.bean.ShelfRecBookData;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPopup;
import com.torbedor.iReader.core.ebk3.ChapDownload_Block;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginRelyVivo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.WifiSendActivity;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.BSCircleTagTextView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BookshelfMoreHelper;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import presenter.BookShelfPresenter;

/**
 * 首页书架
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback {

    public static final Object LOCK = new Object();
    public static final int BAR_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 52);
    public static HashSet<PluginRely.IPluginShelfLongClickListener> shelfLongClickListeners = new HashSet<>();
    public OpenBookView openBookView;
    public ProgressDialogHelper progressDialogHelper;
    public EditText searchEdit;
    public ShelfHelper shelfHelper;
    public DragCallback dragCallback;
    public TextView titleView;
    public ViewPager recBookPager;
    public View folderNameIcon;
    public ShelfRecBookPagerAdapter recPagerAdapter;
    public BookShelfMenuHelper menuHelper;
    public ImageView headerImage;
    public ZYDialog deleteDialog;
    public BookshelfRecommendWindow recommendWindow;
    public FrameLayout rootLayout;
    public FrameLayout bottomFrame;
    public BottomRelativeLayout bottomLayout;
    public RelativeLayout headerLayout;
    public Point firstPoint;
    public RelativeLayout bodyLayout;
    public BookShelfFrameLayout shelfFrame;
    public boolean folderShowing;
    public ViewHeadLayout headLayout;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public AbsViewBookShelf currentShelf;
    public FolderViewPager folderPager;
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;
    public boolean animateLater = false;
    public volatile boolean isNormalMode = true;
    public int currentIndex = 0;
    public ArrayList<MenuItem> menuItems = null;
    public boolean firstLoad = true;
    public ShelfCache.SelectionListener selectionListener = new ShelfCache.SelectionListener() {
        @Override
        public void onSelectionChanged(int count) {
            BookShelfFragment.this.onSelectedCountChanged();
        }
    };

    public enum OpenMode {
        NONE, Animation
    }

    public BottomClickListener bookActionClickListener = new BottomClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored while edit mode is active, and repeated clicks within 100 ms are
            // dropped so one tap cannot fire an action twice.
            if (BookShelfFragment.this.isEditModeActive()) return;
            if (Util.inQuickClick(100L)) return;

            // While a folder is open, a click on the bottom bar only closes the folder and runs no
            // book action.
            if (BookShelfFragment.getShelfFrame(BookShelfFragment.this) != null
                    && BookShelfFragment.getShelfFrame(BookShelfFragment.this).isFolderMode()) {
                BookShelfFragment.getPopupHelper(BookShelfFragment.this)
                        .closeFolder(BookShelfFragment.getShelfFrame(BookShelfFragment.this));
                return;
            }

            // Number of books currently selected in the shelf cache; the tag of the clicked view
            // picks the action below.
            int count = ShelfCache.getInstance().size2();
            int id = (Integer) view.getTag();
            // Every action except 5 (the "more" menu) and 12 (sort) needs at least one selected
            // book, so an empty selection stops here with a toast.
            if (count == 0 && id != 5 && id != 12) {
                APP.showToast(BookShelfFragment.this.getResources().getString(R.string.bookshelf__toast__request_select_book));
                return;
            }
            ArrayMap<String, String> params = new ArrayMap<>();
            SensorChildParam.Content contentS = new SensorChildParam.Content();

            switch (id) {
                case 1:
                    contentS.setContent("删除");
                    contentS.setContent_number("4");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    BookShelfFragment.showRecommendDialog(BookShelfFragment.this, BookShelfFragment.this.getActivity(),
                            true, R.string.bookshelf_dialog_delete_book);
                    EventTracker.trackShelfBlockClick("delete", "", "", "", "", "edit");
                    break;
                case 3: {
                    contentS.setContent("详情");
                    contentS.setContent_number("3");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    BEvent.event("mu0204");
                    // Takes the first entry of a copy of the selection map. The count check above
                    // guarantees at least one entry, so it.next() does not throw here. With
                    // several books selected, only the one the iterator returns first is shown.
                    Set<Map.Entry<String, BookInfo2>> set = ShelfCache.getInstance().getBookMapCopy().entrySet();
                    Iterator<Map.Entry<String, BookInfo2>> it = set.iterator();
                    Map.Entry<String, BookInfo2> entry = it.next();
                    BookInfo2 book = entry.getValue();
                    if (book == null) return;
                    BookShelfFragment.showBookDetail(BookShelfFragment.this, book);
                    EventTracker.trackShelfBlockClick("details", "", "", "", "", "edit");
                    break;
                }
                case 4:
                    contentS.setContent("分享");
                    contentS.setContent_number("2");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    BookShelfFragment.shareSelectedBooks(BookShelfFragment.this, count, params);
                    EventTracker.trackShelfBlockClick("share", "", "", "", "", "edit");
                    break;
                case 5:
                    // The "more" helper is built on first use and then reused, and it is given
                    // this same listener, so its items come back through this switch.
                    if (BookShelfFragment.getMoreHelper(BookShelfFragment.this) == null) {
                        BookShelfFragment fragment = BookShelfFragment.this;
                        BookShelfFragment.setMoreHelper(fragment, new BookshelfMoreHelper(fragment.getActivity(),
                                BookShelfFragment.getBookActionClickListener(BookShelfFragment.this)));
                    }
                    BookShelfFragment.getMoreHelper(BookShelfFragment.this).show();
                    EventTracker.trackShelfBlockClick("more", "", "", "", "", "edit");
                    break;
                case 2:
                    contentS.setContent("移到分组");
                    contentS.setContent_number("1");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    // The move action reports the selected count, so 3 selected books send num="3"
                    // with event ps0601.
                    params.put("num", String.valueOf(count));
                    BookShelfFragment.updateGridLayout(BookShelfFragment.this, count);
                    BEvent.event("ps0601", params);
                    EventTracker.trackShelfBlockClick("move", "", "", "", "", "edit");
                    break;
                case 6:
                    contentS.setContent("加入书单");
                    contentS.setContent_number("2");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    BookShelfFragment.addSelectedToBooklist(BookShelfFragment.this, params);
                    EventTracker.trackShelfBlockClick("bl", "", "", "", "", "edit");
                    break;
                case 11: {
                    contentS.setContent("添加到桌面");
                    contentS.setContent_number("1");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    // Same first-entry lookup as the details action: with several books selected,
                    // only one shortcut is created.
                    Set<Map.Entry<String, BookInfo2>> set = ShelfCache.getInstance().getBookMapCopy().entrySet();
                    Iterator<Map.Entry<String, BookInfo2>> it = set.iterator();
                    Map.Entry<String, BookInfo2> entry = it.next();
                    BookInfo2 book = entry.getValue();
                    if (book == null) return;
                    ShortcutHelper.addShortcutForBook(book);   //桌面快捷方式
                    EventTracker.trackShelfBlockClick("join_table", "", "", "", "", "edit");
                    break;
                }
                case 12:
                    BookShelfFragment.openSortMenu(BookShelfFragment.this);
                    EventTracker.trackShelfBlockClick("order", "", "", "", "", "edit");
                    break;
            }
        }
    };
    public BookDetailPopup bookDetailHelper = null;
    public Dialog pendingDialog = null;
    /**
     * Closing the recommend window clears its dismiss callback and drops the reference before
     * refreshing. Without this, a stale window could call back into the fragment again.
     */
    public DismissCallback editListener = new DismissCallback() {
        @Override
        public void onDismissRequested() {
            if (null != BookShelfFragment.getRecommendWindow(BookShelfFragment.this)) {
                BookShelfFragment.getRecommendWindow(BookShelfFragment.this).setDismissCallback(null);
                BookShelfFragment.setRecommendWindow(BookShelfFragment.this, null);
            }
            BookShelfFragment.this.refreshAll();
        }
    };

    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A logged-in account with a live session goes straight to the online account page.
            // Otherwise the login screen opens and its result returns under request code 28672.
            if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
                // 有ID，直接进去，不用再登录
                Online.startOnlineURL(getActivity(), URL.appendURLParamNoSign(URL.URL_ONLINE_ACCOUNT + "&to=login"), "");
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("LauncherBy", LauncherByType.Person);
                startActivityForResult(intent, 28672);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.options_panel_out);
            }
        }
    };

    /**
     * Removes the empty-state view from the toolbar, then fades the read-time layout in over 300
     * ms. The grid refresh is posted only after the fade ends, and is skipped if no handler is
     * available any more.
     */
    public Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only while the empty view is still attached, so a second run does nothing.
            if (BookShelfFragment.getEmptyView(BookShelfFragment.this) != null
                    && BookShelfFragment.getEmptyView(BookShelfFragment.this).getParent() != null) {
                BookShelfFragment.getToolbar(BookShelfFragment.this)
                        .removeView(BookShelfFragment.getEmptyView(BookShelfFragment.this));
                BookShelfFragment.setEmptyView(BookShelfFragment.this, null);
                if (BookShelfFragment.getReadTimeLayout(BookShelfFragment.this) != null) {
                    BookShelfFragment.getReadTimeLayout(BookShelfFragment.this).setVisibility(View.VISIBLE);
                    AlphaAnimation ani = new AlphaAnimation(0, 1);
                    ani.setDuration(300);
                    ani.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            Handler mH = getHandler();
                            if (mH != null) {
                                mH.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BookShelfFragment.refreshBookGrid(BookShelfFragment.this);
                                        BookShelfFragment.setFolderShowing(BookShelfFragment.this, false);
                                    }
                                });
                            }
                        }
                    });
                    BookShelfFragment.getReadTimeLayout(BookShelfFragment.this).startAnimation(ani);
                }
            }
        }
    };

    public AdapterFoldGrid.OnSelectListener foldListener = new AdapterFoldGrid.OnSelectListener() {

        @Override
        public void onItemSelected(int checkedId, boolean isSelected) {
            BookShelfFragment.onFoldItemSelected(BookShelfFragment.this, checkedId, isSelected);
        }
    };

    public BroadcastReceiver freeModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the free-mode broadcast is handled, and only when the change reason is 0 or 2.
            // A missing extra defaults to 0, so it also triggers the update. getAction() is called
            // without a null check.
            if (intent.getAction().equals("com.torbedor.iReader.free.FreeModeBroadCast")) {
                final int reason = intent.getIntExtra("intentChangeReason", 0);
                if (reason == 2 || reason == 0) {
                    BookShelfFragment.onFreeModeChanged(BookShelfFragment.this);
                }
            }
        }
    };

    /**
     * The presenter is attached in the constructor, so it exists before any lifecycle callback
     * runs.
     */
    public BookShelfFragment() {
        setPresenter(new BookShelfPresenter(this));
    }

    // 更新推荐书籍
    public void updateRecBooks(List<ShelfRecBookData> list) {
        // Both the adapter and the pager may still be null before the views are built. The pager
        // restores the presenter's saved position without a scroll animation.
        if (recPagerAdapter != null) {
            recPagerAdapter.setData(list);
        }
        if (recBookPager != null) {
            if (mPresenter != null) {
                recBookPager.setCurrentItem(mPresenter.recPosition, false);
            }
        }
    }

    /**
     * The gradient background is used only in normal mode. bottomFrame is inserted at index 0
     * behind the other content, and only when it is not already attached. When the status bar is
     * transparent, a top margin of the status-bar height keeps it below the bar.
     */
    public final void applyThemeBackground() {
        if (ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient) && isNormalMode) {
            ThemeUtil.setViewBackground(bottomFrame);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.theme_window_background_color));
            if (bottomFrame.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                    lp.topMargin = Util.getStatusBarHeight();
                }
                rootLayout.addView(bottomFrame, 0, lp);
            }
        } else {
            // Default and wood themes leave the root transparent. Any other theme gets its own
            // background. In both cases bottomFrame is taken off.
            if (ThemeManager.getInstance().isDefaultTheme() || ThemeManager.getInstance().getBoolean(R.bool.is_wood)) {
                rootLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                ThemeUtil.setViewBackground(rootLayout);
            }
            rootLayout.removeView(bottomFrame);
        }
    }

    /**
     * Edit mode and multi-window mode always force NONE. Archive types 26 and 27 also force NONE.
     * So the animation runs only for a normal shelf in a single window.
     */
    public final void openBook(BookInfo2 bookInfo2, View view, OpenMode mode) {
        if (isNormalMode && !APP.isInMultiWindowMode) {

        } else {
            // 书架编辑模式
            mode = OpenMode.NONE;
        }

        if (bookInfo2 != null) {
            if (bookInfo2.fileType == 26 || bookInfo2.fileType == 27) {
                // 压缩包
                mode = OpenMode.NONE;
            }
        }
        int left;
        switch (mode) {
            case NONE:
                // 如果是多窗口模式或者书架编辑模式,直接打开书籍,不播放动画
                firstPoint = new Point();
                if (currentShelf != null && currentShelf.getChildCount() > 0) {
                    BookImageView item = getBookImageView(0);
                    left = getBookLeft(item);
                    firstPoint.x = left;
                }
                // currentShelf and headParent are dereferenced here without the null check used
                // just above.
                int top = currentShelf.getTop() + currentShelf.getPaddingTop() + headParent.getTop()
                        + BookImageView.titlePadding + BookImageView.topPadding
                        - headParent.getScrollY();
                firstPoint.y = top;
                if (openBookView != null) {
                    openBookView.setFirstPoint(firstPoint);
                }
                // Opening without animation also leaves selection mode.
                setSelectionMode(false);
                break;
            case Animation:
                openBookWithAnimation(bookInfo2, view);
                break;
            default:
                break;
        }
    }

    public final void showSortMenu() {
        SensorChildParam.Content contentS = new SensorChildParam.Content();
        contentS.setContent("书架排序");
        contentS.setContent_number("2");
        SensorBookShelf.clickBookshelfContent(contentS, null);

        // The sort menu items are built once and then kept.
        if (menuItems == null) {
            menuItems = IMenu.initBookShelSortfMenu();
        }

        // The sort dialog is created only when none is held. Its dismiss listener clears the
        // field, so each showing after a dismiss builds a fresh view with the current sort mode
        // selected.
        if (deleteDialog == null) {
            View view = View.inflate(getActivity(), R.layout.bookshelf_menu_sort, null);
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                view.setBackgroundResource(R.drawable.pop_list_shadow_neight);
            } else {
                view.setBackgroundResource(R.drawable.pop_list_shadow);
            }
            // The side margin is 20 dp on each side, 40 dp in total. On a pad or fold screen it
            // becomes 32.5% of the display width, so for example a 2000 px wide display gives a
            // 1350 px wide dialog.
            int margin = Util.dipToPixel(getResources(), 20) * 2;
            if (PluginRelyVivo.isPadOrFoldScreen(view.getContext())) {
                margin = (int) (PluginRely.getDisplayWidth() * 0.325);
            }
            BSCircleTagTextView sort_mode_by_time = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_time);
            BSCircleTagTextView sort_mode_by_name = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_name);
            BSCircleTagTextView sort_mode_by_folder = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_folder);
            BSCircleTagTextView sort_mode_by_local = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_local);
            // The tags are the sort mode values that selectByTag compares with the stored
            // mBookShelfSortMode. Each view is selected only if its tag equals that mode.
            sort_mode_by_time.setTag(3);
            sort_mode_by_name.setTag(1);
            sort_mode_by_folder.setTag(2);
            sort_mode_by_local.setTag(4);
            int sortType = ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode;
            int titleNormalColor = Util.getNightColor(ThemeManager.getInstance().getColor(R.color.color_A6222222));
            sort_mode_by_time.setTextColor(titleNormalColor);
            sort_mode_by_name.setTextColor(titleNormalColor);
            sort_mode_by_folder.setTextColor(titleNormalColor);
            sort_mode_by_local.setTextColor(titleNormalColor);
            sort_mode_by_time.selectByTag(sortType);
            sort_mode_by_name.selectByTag(sortType);
            sort_mode_by_folder.selectByTag(sortType);
            sort_mode_by_local.selectByTag(sortType);
            sort_mode_by_time.setOnClickListener(sortClickListener);
            sort_mode_by_name.setOnClickListener(sortClickListener);
            sort_mode_by_folder.setOnClickListener(sortClickListener);
            sort_mode_by_local.setOnClickListener(sortClickListener);

            deleteDialog = ZYDialog.newDialog(getActivity()).setGravity(Gravity.CENTER)
                    .setWindowWidth(PluginRely.getDisplayWidth() - margin).setRootView(view).
                            setOnZYKeyCallbackListener(new OnZYKeyListener() {
                                @Override
                                public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
                                    // The menu key toggles the dialog closed on key-up and
                                    // consumes the event. All other keys pass through.
                                    if (deleteDialog != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU && KeyEvent.ACTION_UP == event.getAction()) {
                                        deleteDialog.dismiss();
                                        return true;
                                    }
                                    return false;
                                }
                            }).create();

            deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deleteDialog = null;
                }
            });
        }
        deleteDialog.show();
    }

    public final void reportCalendarClick() {
        EventMapData data = new EventMapData();
        data.page_type = "digest";
        data.page_name = "日历";
        data.page_key = "";
        data.cli_res_type = "calendar";
        data.cli_res_name = "日历";
        Util.clickEvent(data);
    }

    public final void initSearchListeners() {
        folderNameIcon.setOnClickListener(folderNameClickListener);

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // Losing focus while the search layout is visible hides the keyboard and refreshes
                // the shelf. The shelf frame's folder mode always follows the focus state.
                if (!isFocused && BookShelfFragment.getSearchLayout(BookShelfFragment.this) != null
                        && BookShelfFragment.getSearchLayout(BookShelfFragment.this).isShown()) {
                    UiUtil.hideVirtualKeyboard(getActivity(), BookShelfFragment.getSearchEdit(BookShelfFragment.this));
                    BookShelfFragment.onShelfChanged(BookShelfFragment.this);
                    BookShelfFragment.this.refreshAll();
                }
                if (BookShelfFragment.getShelfFrame(BookShelfFragment.this) != null) {
                    BookShelfFragment.getShelfFrame(BookShelfFragment.this).setFolderMode(isFocused);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Go, Done and a plain Enter key (IME_NULL) reload the shelf. The action is always
                // reported as handled.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    BookShelfFragment.reloadShelf(BookShelfFragment.this);
                }
                return true;
            }
        });
    }

    public final void openBookOrFix(BookInfo2 bookInfo2, View view, OpenMode mode) {
        if (bookInfo2 == null) {
            return;
        }

        // File types 9 and 10 keep a marker file when their last open failed. If that marker
        // exists, the user is offered a fix instead of a normal open.
        if ((bookInfo2.fileType == 9 || bookInfo2.fileType == 10)
                && FILE.isExist(PATH.getBookNameCheckOpenFail(bookInfo2.filePath))) {
            // 上次打开失败,提示修复
            APP.showDialog(getString(R.string.title_fix_lastopen),
                    getString(R.string.tips_lastopen_fail), R.array.alert_btn_fix_openfail,
                    new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int which, Object obj) {
                            // Button 11 starts the fix, which needs a network connection. It
                            // deletes the book's cache and the book file itself, then downloads
                            // chapter 1 again. Only a book with a positive ID from the database
                            // can be fixed.
                            if (which == 11) {
                                if (Device.getNetType() == -1) {
                                    APP.showToast(R.string.tips_cannot_fix_net_invalid);
                                    return;
                                }
                                FILE.delete(PATH.getBookCachePathNamePostfix(bookInfo2.filePath));
                                // 删除书
                                FILE.delete(bookInfo2.filePath);
                                BookItem bookItem = DBAdapter.getInstance().queryBook(bookInfo2.filePath);
                                if (bookItem != null && bookItem.mBookID > 0) {
                                    String saveFile = PATH.getChapPathName(
                                            bookItem.mBookID, 1);
                                    String url = URL.appendURLParam(Util
                                            .getBookChapTmpDownloadURL(
                                                    bookItem.mBookID, 1));
                                    final ChapDownload_Block chap_down_block = new ChapDownload_Block(
                                            url, bookInfo2.filePath, saveFile, bookItem.mBookID, 1);
                                    APP.ProgressCancelListener cancelListener = new APP.ProgressCancelListener() {
                                        @Override
                                        public void onCancel(Object object) {
                                            chap_down_block.cancel();
                                        }
                                    };
                                    chap_down_block.setListener(new BlockDownloadListener() {
                                        @Override
                                        public void onSuccess() {
                                            APP.hideProgressDialog();
                                            // The fail marker is removed only after the download
                                            // succeeds, so a failed fix is offered again on the
                                            // next open.
                                            FILE.delete(PATH
                                                    .getBookNameCheckOpenFail(bookInfo2.filePath));
                                            APP.showToast(R.string.tips_fix_success);
                                        }

                                        @Override
                                        public void onStart() {
                                            // The progress dialog's cancel action cancels the
                                            // chapter download.
                                            APP.showProgressDialog("", cancelListener,
                                                    chap_down_block);
                                        }

                                        @Override
                                        public void onFailure() {
                                            APP.hideProgressDialog();
                                            APP.showToast(R.string.tips_fix_fail);
                                        }
                                    });
                                    chap_down_block.start();
                                } else {
                                    APP.showToast(R.string.tips_cannot_fix);
                                }
                            } else {
                                // Any other button opens the book as it is, through the shelf's
                                // own open path.
                                BookShelfFragment.openBookOnShelf(BookShelfFragment.this, bookInfo2, view, mode);
                            }
                        }
                    }, null);
        } else {
            openBook(bookInfo2, view, mode);
        }
    }

    public final void startWifiSend() {
        // 启动Wifi页
        Intent intent = new Intent(getActivity(), WifiSendActivity.class);
        startActivity(intent);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }
}
