package com.torbedor.iReader.bookshelf.ui;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.bookshelf.view.ReadTimeCallback;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.rec.adapter.ShelfRecBookPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailController;
import w8.CartoonBookUtil;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BookshelfMoreHelper;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.ui.window.WindowControl;

import app.core.ActionRecorder;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import presenter.BookShelfPresenter;

import app.bookshelf.dialog.DismissCallback;
import shelfpopup.ShelfPopup;

import shelfmodel.BookInfo2;
import shelfmodel.BookShelfData;
import shelfdata.BookTagManager;
import shelfdata.BookTagSync;
import app.bookshelf.BookshelfDeleteThread;
import app.bookshelf.BookshelfSyncManager;
import shelftip.ShelfTipHelper;
import folder.FolderAdapterHelper;
import bookopen.BookOpenChecker;
import wps.WpsLauncher;
import app.stats.upload.TrackingHelper;
import app.navigation.PageRouter;

import shelfcallback.BottomClickListener;
import shelfcallback.DragCallback;
import shelfcallback.DragToFolderListener;
import shelfcallback.FolderChangeListener;
import shelfcallback.FolderDragListener;
import shelfcallback.ShelfItemListener;
import shelfcallback.ShelfTouchListener;

/**
 * Bookshelf screen. Holds the shelf, folder, edit-mode, popup and reader-launch state, and exposes
 * most of it through the static bridge methods below.
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback {
    public OpenBookView mOpenBookView;
    public ProgressDialogHelper progressDialogHelper;
    public int editBarHeight;
    public TitleBar mTitleBar;
    public String currentClass;
    public GuideUI guideUI;
    public boolean guideAllowed;
    public EditText mSearchEdit;
    public android.view.MenuItem mAddMenuItem;
    public ShelfTipHelper mShelfTipHelper;
    public android.view.MenuItem mSearchMenuItem;
    public FolderChangeListener mFolderChangeListener;
    public android.view.MenuItem mHistoryMenuItem;
    public ShelfItemListener mShelfItemListener;
    public PlayTrendsView mPlayTrendsView;
    public ReadTimeLayout mReadTimeLayout;
    public TextView mTitleText;
    public Bitmap blurBitmap;
    public TextView mEmptyText;
    public BookshelfMoreHelper moreHelper;
    public TextView mFolderSelectAllText;
    public long lastClickTime;
    public TextView mSelectedCountText;
    public ViewPager recBookPager;
    public View mEmptyLayout;
    public ShelfRecBookPagerAdapter recPagerAdapter;
    public View mEmptyView2;
    public GuideUI mFolderGuideUI;
    public View mFolderBackground;
    public View mFolderNameIcon;
    public BookShelfMenuHelper mMenuHelper;
    public PopupWindow signTipPopWindow;
    public WindowControl windowControl;
    public ImageView arrowImage;
    public ZYDialog mDeleteDialog;
    public ZYDialog mFolderWindow;
    public FolderAdapterHelper mAdapterHelper;
    public ShelfPopup mShelfPopup;
    public FolderPagerAdapter mFolderAdapter;
    public View mContentLayout;
    public View mContentParent;
    public TextView mFolderNameText;
    public View mFolderLayout;
    public AdapterGridList gridAdapter;
    public LocalBroadcastManager localBroadcastManager;
    public AdapterGridList currentAdapter;
    public ArrayList<String> folderNames;
    public FrameLayout mBottomFrameLayout;
    public BookShelfData mData;
    public BottomRelativeLayout mBottomLayout;
    public BookshelfDeleteThread backupTask;
    public LinearLayout mBottomLeftBar;
    public LinearLayout bottomBar;
    public LinearLayout bottomBar2;
    public String currentPath;
    public RelativeLayout mRootLayout;
    public boolean isDragging;
    public boolean isEditMode;
    public BookShelfFrameLayout mShelfFrame;
    public boolean isDialogShowing;
    public ViewShelfHeadParent mHeadParent;
    public ViewListBookShelf mListShelf;
    public AbsViewBookShelf mCurrentShelf;
    public int mFolderPageIndex;
    public FolderViewPager mFolderPager;
    /**
     * Any value other than Normal means edit mode; updateSelectionState does nothing while this is
     * Normal.
     */
    public ShelfMode mShelfMode = ShelfMode.Normal;
    public BookInfo2 mCurrentBook = null;
    public boolean animateLater = false;
    public boolean animating = false;
    public boolean isSorting = false;
    public ArrayList<MenuItem> menuItems = null;
    public boolean mNeedRefresh = false;
    public int animDelay = 0;
    public boolean isFirstResume = true;
    /**
     * Copy-on-write, so threads can iterate the pending items while others add or remove them
     * without a ConcurrentModificationException. volatile makes a replaced list visible to other
     * threads at once.
     */
    public volatile CopyOnWriteArrayList<BookshelfSyncManager.SyncItem> mPendingItems = new CopyOnWriteArrayList<>();
    /**
     * Any shelf action clears the active item on whichever shelf is current at the time the
     * callback runs.
     */
    public AbsViewBookShelf.OnShelfActionListener mShelfActionListener = new AbsViewBookShelf.OnShelfActionListener() {
        @Override
        public void onAction() {
            BookShelfFragment.getCurrentShelf(BookShelfFragment.this).setActiveItem(null);
        }
    };
    public boolean mFolderAnimating = false;
    public BottomClickListener mBottomClickListener = new BottomClickListener() {
        @Override
        public void onClick(String name) {
            BookShelfFragment.callFolderRename(BookShelfFragment.this, name);
        }
    };
    public BookDetailController mBookDetail = null;
    public Dialog mDialog = null;
    /**
     * The callback is detached from the popup before the field is cleared, so this popup cannot
     * call back into the fragment again. onPopupDismissed runs even when no popup was set.
     */
    public DismissCallback mDismissCallback = new DismissCallback() {
        @Override
        public void onDismiss() {
            if (BookShelfFragment.getShelfPopup(BookShelfFragment.this) != null) {
                BookShelfFragment.getShelfPopup(BookShelfFragment.this).setDismissCallback(null);
                BookShelfFragment.setShelfPopup(BookShelfFragment.this, null);
            }
            BookShelfFragment.this.onPopupDismissed();
        }
    };
    public AdapterFoldGrid.OnSelectListener foldListener = new AdapterFoldGrid.OnSelectListener() {
        @Override
        public void onItemSelected(int index, boolean selected) {
            BookShelfFragment.callSetFolderCoverState(BookShelfFragment.this, index, selected);
        }
    };

    /**
     * Eidt_Drag is edit mode while a book is being dragged; updateSelectionState counts one extra
     * book as selected in this mode.
     */
    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    public interface AnimationCallback {
        void onStart();

        void onEnd();
    }

    /**
     * NONE opens without the open-book animation; Animation runs it first.
     */
    public enum OpenMode {
        NONE,
        Animation
    }

    /**
     * Shows the sign-in tip under the anchor view and dismisses it by itself 3.5 s later. The
     * arrow image must already be laid out, because its left and right edges are read here.
     */
    public final void showSignTipPopup(View view) {
        signTipPopWindow.getContentView().setVisibility(0);
        // Center the popup's arrow under the anchor view.
        int xOffset = -((arrowImage.getLeft() + arrowImage.getRight()) / 2 - view.getWidth() / 2);
        // Lifts the popup by a fifth of the anchor height so it overlaps the anchor slightly. A
        // 100 px anchor gives -20.
        int yOffset = -view.getHeight() / 5;
        // 8388611 is Gravity.START, so the x offset is measured from the anchor's start edge.
        PopupWindowCompat.showAsDropDown(signTipPopWindow, view, xOffset, yOffset, 8388611);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                BookShelfFragment.callDismissSignTip(BookShelfFragment.this);
            }
        }, 3500L);
    }

    /**
     * Only acts in edit modes and only when the title bar exists. The title view is enabled only
     * while at least one book is selected, and select-all is on only when a nonzero selection
     * covers every book.
     */
    public final void updateSelectionState() {
        if (mShelfMode != ShelfMode.Normal && mTitleBar != null) {
            int selectedCount = BookshelfSyncManager.getInstance().countBooks();
            if (selectedCount == 0) {
                if (mTitleBar.getTitleView() != null) {
                    mTitleBar.getTitleView().setEnabled(false);
                }
            } else if (mTitleBar.getTitleView() != null) {
                mTitleBar.getTitleView().setEnabled(true);
            }
            int allSelected;
            // Example: 10 books on the shelf with 10 selected gives all-selected. With 9 selected
            // in Eidt_Drag, the next check treats the dragged book as the tenth.
            if (ShelfCache.getInstance().getBookCount() == selectedCount) {
                allSelected = 1;
            } else {
                allSelected = 0;
            }
            // While dragging, the dragged book is not counted as selected.
            if (mShelfMode == ShelfMode.Eidt_Drag && allSelected == 0) {
                if (ShelfCache.getInstance().getBookCount() == selectedCount + 1) {
                    allSelected = 1;
                } else {
                    allSelected = 0;
                }
            }
            // A shelf with zero books also matches a selection of zero, so the selectedCount check
            // keeps select-all off on an empty shelf.
            if (selectedCount != 0 && allSelected != 0) {
                setSelectAllState(true);
            } else {
                setSelectAllState(false);
            }
        }
    }

    /**
     * Opens mCurrentBook. Returns early when there is no current book or when BookOpenChecker
     * intercepts the open. Cartoons, each supported file type and audio albums each take their own
     * route. withAnimation is ignored in multi-window mode.
     */
    public final void launchReader(boolean withAnimation, boolean clearTag) {
        if (mCurrentBook == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        BookInfo2 book = mCurrentBook;
        if (BookOpenChecker.interceptOpen(activity, book.bookId, book.filePath, book.type, CartoonBookUtil.isSpecialType(book.resourceType))) {
            return;
        }
        // The book id and open time are saved before anything is launched, so the last-opened book
        // can be restored if the process is lost while the reader runs.
        ActionRecorder.record(2);
        SPHelperTemp.getInstance().setLong("state_recover_key_id", mCurrentBook.id);
        SPHelperTemp.getInstance().setLong("state_recover_time", System.currentTimeMillis());
        mData = null;
        int requestCode;
        // Request code 4 marks an animated open and 6 a plain open. The result handler tells them
        // apart by this code, so keep the two values in step with it.
        if (APP.isInMultiWindowMode ? false : withAnimation) {
            requestCode = 4;
        } else {
            requestCode = 6;
        }
        if (CartoonBookUtil.isSpecialType(mCurrentBook.resourceType)) {
            int[] position = CartoonBookUtil.parseOpenPosition(mCurrentBook.readPosition);
            CartoonBookUtil.openCartoonWithCode(mCurrentBook.bookId, position[0], position[1], requestCode);
            Util.overridePendingTransition(getActivity(), 0, 0);
            if (clearTag) {
                BookTagManager.getInstance().clearTag(String.valueOf(mCurrentBook.bookId));
            }
            // The opening state is reset 500 ms later, on the cartoon path as well as the normal
            // one.
            postResetOpening(500L);
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("bid", String.valueOf(mCurrentBook.bookId));
            map.put("src", String.valueOf(mCurrentBook.source));
            map.put("bookname", mCurrentBook.name);
            BEvent.event("bkCartoon", map);
            return;
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        int type = mCurrentBook.type;
        Intent intent;
        int isAudio;
        // Type dispatch. 3 and 4 open the HTML reader (tagged chm and htm), 12 opens the PDF
        // plugin, and 29 only shows a toast. 26 and 27 are audio albums, 14 to 22 go to
        // WpsLauncher, and every other type opens the TXT reader.
        if (type != 3) {
            if (type != 4) {
                if (type != 12) {
                    if (type != 29) {
                        if (type == 26 || type == 27) {
                            // Only type 26 is counted as audio for the stats event. Type 27 leaves
                            // the map empty and sends no event.
                            isAudio = type == 26 ? 1 : 0;
                            intent = new Intent(getActivity(), ClubPlayerActivity.class);
                            intent.putExtra("reqType", mCurrentBook.type);
                            intent.putExtra("albumId", mCurrentBook.bookId);
                            intent.putExtra("isPlay", true);
                            intent.putExtra("plugin_version", 0);
                        } else {
                            switch (type) {
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                case 19:
                                case 20:
                                case 21:
                                case 22:
                                    {
                                        // WPS types return here, so no stats event is sent, no tag
                                        // is cleared and postResetOpening is not scheduled.
                                        ActionRecorder.record(1);
                                        BookInfo2 current = mCurrentBook;
                                        WpsLauncher.open(current.filePath, current.source);
                                        return;
                                    }
                                default:
                                    intent = new Intent(getActivity(), Activity_RalvoLia_TXT.class);
                                    break;
                            }
                            isAudio = 0;
                        }
                    } else {
                        APP.showToast("\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u7b14\u8bb0");
                        intent = null;
                        isAudio = 0;
                    }
                } else {
                    map.put("tg", "pdf");
                    try {
                        // The PDF activity lives in a plugin. The latest plugin version is loaded
                        // first, then the class is resolved by name through the application class
                        // loader.
                        PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                        Class pdfClass = IreaderApplication.g().getClassLoader()
                                .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                        intent = new Intent(getActivity(), pdfClass);
                    } catch (Throwable e) {
                        LOG.E("log", e.getMessage());
                        CrashHandler.throwCustomCrash(e);
                        if (mOpenBookView != null) {
                            closeOpenBookView(false, false);
                        }
                        return;
                    }
                    isAudio = 0;
                }
            } else {
                intent = new Intent(getActivity(), Activity_RalvoLia_HTML.class);
                map.put("tg", "htm");
                isAudio = 0;
            }
        } else {
            intent = new Intent(getActivity(), Activity_RalvoLia_HTML.class);
            map.put("tg", "chm");
            isAudio = 0;
        }
        // An event is sent only when a type tag was set or the book is audio. The default TXT
        // route and type 29 send none.
        if (map.size() > 0 || isAudio != 0) {
            BookInfo2 current = mCurrentBook;
            // When linkType is 1 the event reports the linked id, not the book's own id.
            if (current.linkType == 1) {
                map.put("bid", String.valueOf(current.linkedId));
            } else {
                map.put("bid", String.valueOf(current.bookId));
            }
            map.put("src", String.valueOf(mCurrentBook.source));
            map.put("bookname", mCurrentBook.name);
            BEvent.event(isAudio != 0 ? "openTing" : "bk", map);
        }
        // Type 29 reaches here with no intent, so nothing is started after its toast.
        if (intent == null) {
            return;
        }
        intent.putExtra("FilePath", mCurrentBook.filePath);
        try {
            BookInfo2 current = mCurrentBook;
            int bookType = current.type;
            if (bookType != 26 && bookType != 27) {
                // Matching audio info is fetched only for books with linkType 0.
                if (current.linkType == 0) {
                    PluginRely.fetchSameAudioInfo(String.valueOf(current.bookId));
                }
                TrackingHelper.markOpenStart(System.currentTimeMillis(), "bookshelf");
                startActivityForResult(intent, requestCode);
                // On API levels below 26 the system transition is suppressed so the app's own open
                // animation is not covered. From 26 on, the default transition is kept.
                if (Build.VERSION.SDK_INT < 26) {
                    Util.overridePendingTransition(getActivity(), 0, 0);
                }
                // The tag is cleared in the local tag manager first. Only when that returns false
                // is the clear passed to BookTagSync.
                if (clearTag && !BookTagManager.getInstance().clearTag(String.valueOf(mCurrentBook.bookId))) {
                    BookTagSync.getInstance().clearTag(String.valueOf(mCurrentBook.bookId));
                }
            } else {
                // Audio albums open in the bookstore plugin's player page.
                intent.putExtra("data_album_start_time", System.currentTimeMillis());
                intent.putExtra("data_album_start_source", "bookshelf");
                PageRouter.startPluginPage(getActivity(), PageRouter.getPluginPrefix("pluginwebdiff_bookstore") + "/ClubPlayerFragment", intent.getExtras());
            }
            postResetOpening(500L);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Re-sorts the shelf and saves the chosen mode in the read config. isSorting blocks a second
     * request until it is reset through setSorting.
     */
    public final void onSortItemClick(MenuItem item) {
        if (isSorting) {
            return;
        }
        isSorting = true;
        progressDialogHelper.showDialog(APP.getString(R.string.barcode_processing), false, null);
        ArrayMap<String, String> map = new ArrayMap<>();
        // Menu id to sort mode to "tg" value: 1 → 1 → "2", 2 → 2 → "3", 3 → 4 → "4", 4 → 3 → "1".
        // Any other id still shows the progress dialog and sets isSorting, but sorts nothing and
        // sends mu04 with an empty map.
        int mId = item.mId;
        if (mId != 1) {
            if (mId != 2) {
                if (mId != 3) {
                    if (mId == 4) {
                        map.put("tg", "1");
                        sortShelf(3);
                        ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(3);
                    }
                } else {
                    map.put("tg", "4");
                    sortShelf(4);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(4);
                }
            } else {
                map.put("tg", "3");
                sortShelf(2);
                ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(2);
            }
        } else {
            map.put("tg", "2");
            sortShelf(1);
            ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(1);
        }
        BEvent.event("mu04", map);
    }

    /**
     * Static bridges that give outside callers access to the fragment's fields and methods. Each
     * one only reads, writes or forwards a single member, with no checks.
     */
    public static View.OnClickListener getClickListener(BookShelfFragment fragment) {
        return fragment.mClickListener;
    }

    public static ViewListBookShelf getListShelf(BookShelfFragment fragment) {
        return fragment.mListShelf;
    }

    public static void callOpenFolder(BookShelfFragment fragment, BookImageView view) {
        fragment.openFolder(view);
    }

    public static BookshelfMoreHelper getMoreHelper(BookShelfFragment fragment) {
        return fragment.moreHelper;
    }

    public static ViewPager getRecBookPager(BookShelfFragment fragment) {
        return fragment.recBookPager;
    }

    public static void callCloseFolder(BookShelfFragment fragment) {
        fragment.closeFolder();
    }

    public static BottomRelativeLayout getBottomLayout(BookShelfFragment fragment) {
        return fragment.mBottomLayout;
    }

    public static ViewShelfHeadParent getHeadParent(BookShelfFragment fragment) {
        return fragment.mHeadParent;
    }

    public static void callEnterEditMode(BookShelfFragment fragment, boolean value) {
        fragment.enterEditMode(value);
    }

    public static RelativeLayout getRootLayout(BookShelfFragment fragment) {
        return fragment.mRootLayout;
    }

    public static void setDialogShowing(BookShelfFragment fragment, boolean value) {
        fragment.isDialogShowing = value;
    }

    public static void callFolderItemClick(BookShelfFragment fragment, int index, BookImageView view) {
        fragment.onFolderItemClick(index, view);
    }

    public static AdapterGridList getCurrentAdapter(BookShelfFragment fragment) {
        return fragment.currentAdapter;
    }

    public static void setShelfPopup(BookShelfFragment fragment, ShelfPopup popup) {
        fragment.mShelfPopup = popup;
    }

    public static void callExitEditMode(BookShelfFragment fragment) {
        fragment.exitEditMode();
    }

    public static AbsViewBookShelf getCurrentShelf(BookShelfFragment fragment) {
        return fragment.mCurrentShelf;
    }

    public static void setNeedRefresh(BookShelfFragment fragment, boolean value) {
        fragment.mNeedRefresh = value;
    }

    public static void callShowMoreMenu(BookShelfFragment fragment) {
        fragment.showMoreMenu();
    }

    public static View getFolderLayout(BookShelfFragment fragment) {
        return fragment.mFolderLayout;
    }

    public static void setMoreHelper(BookShelfFragment fragment, BookshelfMoreHelper helper) {
        fragment.moreHelper = helper;
    }

    public static void callShowSortMenu(BookShelfFragment fragment) {
        fragment.showSortMenu();
    }

    public static int getFolderPageIndex(BookShelfFragment fragment) {
        return fragment.mFolderPageIndex;
    }

    /**
     * launchReader always opens the book set here, so set it before calling callLaunchReader or
     * callPrepareOpenBook.
     */
    public static void setCurrentBook(BookShelfFragment fragment, BookInfo2 book) {
        fragment.mCurrentBook = book;
    }

    public static void callShowAddMenu(BookShelfFragment fragment) {
        fragment.showAddMenu();
    }

    public static LinearLayout getBottomBar(BookShelfFragment fragment) {
        return fragment.bottomBar;
    }

    public static void setTitleBar(BookShelfFragment fragment, TitleBar bar) {
        fragment.mTitleBar = bar;
    }

    public static void callHandleMenuAction(BookShelfFragment fragment, int action, ArrayMap map) {
        fragment.handleMenuAction(action, map);
    }

    public static FrameLayout getBottomFrameLayout(BookShelfFragment fragment) {
        return fragment.mBottomFrameLayout;
    }

    public static void setAnimating(BookShelfFragment fragment, boolean value) {
        fragment.animating = value;
    }

    public static void callShowLocalImport(BookShelfFragment fragment) {
        fragment.showLocalImport();
    }

    public static LinearLayout getBottomLeftBar(BookShelfFragment fragment) {
        return fragment.mBottomLeftBar;
    }

    public static void setBottomBar(BookShelfFragment fragment, LinearLayout layout) {
        fragment.bottomBar = layout;
    }

    public static void callPrepareOpenBook(BookShelfFragment fragment, boolean value) {
        fragment.prepareOpenBook(value);
    }

    public static EditText getSearchEdit(BookShelfFragment fragment) {
        return fragment.mSearchEdit;
    }

    public static void setGuideUI(BookShelfFragment fragment, GuideUI ui) {
        fragment.guideUI = ui;
    }

    /**
     * withAnimation picks request code 4 over 6, except in multi-window mode. clearTag also clears
     * the book's tag once the book is launched.
     */
    public static void callLaunchReader(BookShelfFragment fragment, boolean withAnimation, boolean clearTag) {
        fragment.launchReader(withAnimation, clearTag);
    }

    public static View getEmptyLayout(BookShelfFragment fragment) {
        return fragment.mEmptyLayout;
    }

    public static void setEditMode(BookShelfFragment fragment, boolean value) {
        fragment.isEditMode = value;
    }

    public static void callStartOpenBook(BookShelfFragment fragment, BookInfo2 book, View view, OpenMode mode) {
        fragment.startOpenBook(book, view, mode);
    }

    public static LinearLayout getBottomBar2(BookShelfFragment fragment) {
        return fragment.bottomBar2;
    }

    public static void setDragging(BookShelfFragment fragment, boolean value) {
        fragment.isDragging = value;
    }

    public static void callOpenBookInFolder(BookShelfFragment fragment, BookInfo2 book, View view, OpenMode mode) {
        fragment.openBookInFolder(book, view, mode);
    }

    public static TextView getTitleText(BookShelfFragment fragment) {
        return fragment.mTitleText;
    }

    public static void setFolderAnimating(BookShelfFragment fragment, boolean value) {
        fragment.mFolderAnimating = value;
    }

    public static boolean callHandleBookLongClick(BookShelfFragment fragment, BookInfo2 book, View view) {
        return fragment.handleBookLongClick(book, view);
    }

    public static String getCurrentPath(BookShelfFragment fragment) {
        return fragment.currentPath;
    }

    /**
     * Resetting this to false is what lets onSortItemClick accept the next sort request.
     */
    public static void setSorting(BookShelfFragment fragment, boolean value) {
        fragment.isSorting = value;
    }

    public static boolean callCanOpenBook(BookShelfFragment fragment, BookInfo2 book) {
        return fragment.canOpenBook(book);
    }

    public static ArrayList getFolderNames(BookShelfFragment fragment) {
        return fragment.folderNames;
    }

    public static void setAnimateLater(BookShelfFragment fragment, boolean value) {
        fragment.animateLater = value;
    }

    public static void callShowBookDetail(BookShelfFragment fragment, BookInfo2 book) {
        fragment.showBookDetail(book);
    }

    public static TextView getEmptyText(BookShelfFragment fragment) {
        return fragment.mEmptyText;
    }

    public static void setOpenBookView(BookShelfFragment fragment, OpenBookView view) {
        fragment.mOpenBookView = view;
    }

    public static boolean callHandleBookClick(BookShelfFragment fragment, BookInfo2 book, BookImageView view, int index) {
        return fragment.handleBookClick(book, view, index);
    }

    public static BookShelfFrameLayout getShelfFrame(BookShelfFragment fragment) {
        return fragment.mShelfFrame;
    }

    public static void setAdapterHelper(BookShelfFragment fragment, FolderAdapterHelper helper) {
        fragment.mAdapterHelper = helper;
    }

    public static void callShowCreateFolderDialog(BookShelfFragment fragment) {
        fragment.showCreateFolderDialog();
    }

    public static FolderViewPager getFolderPager(BookShelfFragment fragment) {
        return fragment.mFolderPager;
    }

    public static void setContentLayout(BookShelfFragment fragment, View view) {
        fragment.mContentLayout = view;
    }

    public static void callSetFolderCoverState(BookShelfFragment fragment, int index, boolean selected) {
        fragment.setFolderCoverState(index, selected);
    }

    public static GuideUI getGuideUI(BookShelfFragment fragment) {
        return fragment.guideUI;
    }

    public static void setMenuItems(BookShelfFragment fragment, ArrayList items) {
        fragment.menuItems = items;
    }

    public static void callFolderPageSelected(BookShelfFragment fragment, int index) {
        fragment.onFolderPageSelected(index);
    }

    public static ShelfTouchListener getShelfTouchListener(BookShelfFragment fragment) {
        return fragment.mShelfTouchListener;
    }

    public static void setBackupTask(BookShelfFragment fragment, BookshelfDeleteThread task) {
        fragment.backupTask = task;
    }

    public static void callFolderClosed(BookShelfFragment fragment) {
        fragment.onFolderClosed();
    }

    public static DragCallback getDragCallback(BookShelfFragment fragment) {
        return fragment.mDragCallback;
    }

    public static void setMenuHelper(BookShelfFragment fragment, BookShelfMenuHelper helper) {
        fragment.mMenuHelper = helper;
    }

    public static void callRefreshShelf(BookShelfFragment fragment) {
        fragment.refreshShelf();
    }

    public static DragToFolderListener getDragToFolderListener(BookShelfFragment fragment) {
        return fragment.mDragToFolderListener;
    }

    public static void callReportEvent(BookShelfFragment fragment, ArrayMap map) {
        fragment.reportEvent(map);
    }

    public static void callRunWithAnimation(BookShelfFragment fragment, AnimationCallback callback) {
        fragment.runWithAnimation(callback);
    }

    public static FolderChangeListener getFolderChangeListener(BookShelfFragment fragment) {
        return fragment.mFolderChangeListener;
    }

    public static void callUpdateHeadAlpha(BookShelfFragment fragment, float alpha) {
        fragment.updateHeadAlpha(alpha);
    }

    public static void callHideGuide(BookShelfFragment fragment) {
        fragment.hideGuide();
    }

    public static FolderDragListener getFolderDragListener(BookShelfFragment fragment) {
        return fragment.mFolderDragListener;
    }

    public static void callUpdateBottomAlpha(BookShelfFragment fragment, float alpha) {
        fragment.updateBottomAlpha(alpha);
    }

    public static void callDeleteBook(BookShelfFragment fragment, BookInfo2 book) {
        fragment.deleteBook(book);
    }

    public static BottomClickListener getBottomClickListener(BookShelfFragment fragment) {
        return fragment.mBottomClickListener;
    }

    public static void callSwitchShelfMode(BookShelfFragment fragment, int mode, boolean value) {
        fragment.switchShelfMode(mode, value);
    }

    public static void callMoveBookToFolder(BookShelfFragment fragment, BookInfo2 book) {
        fragment.moveBookToFolder(book);
    }

    public static AdapterFoldGrid.OnSelectListener getFoldListener(BookShelfFragment fragment) {
        return fragment.foldListener;
    }

    public static void callSetBottomBarVisible(BookShelfFragment fragment, boolean visible) {
        fragment.setBottomBarVisible(visible);
    }

    public static void callUpdateEditTitle(BookShelfFragment fragment) {
        fragment.updateEditTitle();
    }
}
