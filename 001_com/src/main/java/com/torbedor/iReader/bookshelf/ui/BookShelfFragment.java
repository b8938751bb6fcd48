/*
 * Runs the home bookshelf screen. onCreateView builds the view tree: a head parent that holds a
 * grid or list shelf, a toolbar with its menu action providers, a read-time view and the
 * recommendation pager. The shelf is filled from BookshelfSyncManager's item list, and taps, long
 * presses, dialogs and handler messages open books and folders or change the shelf. Selected books
 * live in the ShelfCache singleton. The bottom action bar, the top edit bar and the folder frames
 * are built lazily when editing starts and torn down by finishEditMode. Reader launches use
 * startActivityForResult with request code 4 or 6, so onActivityResult can close the open-book
 * overlay, refresh the shelf and finish the recorded launch state.
 */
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
import ye.BottomClickListener;
import r8.StringCallback;
import app.bookshelf.view.ReadTimeCallback;
import app.pack.BlockDownloadListener;
import app.pack.BookDownloadManager;
import bookshelf.FolderListener;
import bookshelf.EditMode;
import app.bookshelf.BookshelfListener;
import app.shelf.ShelfHandler;
import r8.BookImageCallback;
import r8.StateCallback;
import q8.OnViewClickListener;
import listener.ItemLongClickListener;
import folder.DismissFolderListener;
import shelf.BookShelfData;
import app.bookshelf.listener.TouchActionListener;
import download.BaseDownloadManager;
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
import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.rec.helper.GlazyPagerTransformer;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import w8.CartoonBookUtil;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.core.notebook.NotebookManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import app.pdf.SlideConfigManager;
import app.bookshelf.listener.PushJumpHandler;
import app.reader.launch.BookLauncher;
import app.bookshelf.dialog.WindowUtils;
import app.bookshelf.data.TmpBookPrefs;
import app.bookshelf.data.NotifyPrefs;
import app.navigation.PageRouter;
import app.stat.EventReporter;
import app.stat.SensorsAnalytics;
import app.bookshelf.BookshelfSyncManager;
import app.stats.upload.TrackingHelper;
import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import app.bookshelf.listener.ShelfQuery;
import app.reader.cache.BookShelfAdManager;
import app.popup.PopupManager;
import app.torrator.TorraTorUtil;
import chap.vote.VoteDao;
import cartoon.paint.OpenModeDbHelper;
import bookshelf.BookShelfSearch;
import java.util.LinkedList;
import shelfholder.DownloadState;
import android.content.IntentFilter;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import app.bookshelf.view.ReadTimeUtil;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.view.CustomActionProvider;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.threadpool.ThreadPool;
import animation.AnimationHelper;
import app.util5.NetworkUtils;
import android.graphics.Canvas;
import android.view.ViewTreeObserver;
import androidx.recyclerview.widget.RecyclerView;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.widget.ImageBlur;
import app.bookshelf.data.ShelfRedDotPrefs;
import org.json.JSONException;
import org.json.JSONObject;
import app.bookshelf.BookshelfDeleteThread;
import app.bookshelf.folder.VoiceNotificationManager;
import free.RecommendBookManager;
import ui.privacy.PrivacyConfigLoader;
import app.util5.StorageUtils;
import app.util2.StringUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;
import app.core.ActionRecorder;
import app.bookshelf.PriceRemindManager;
import bookshelf.ShelfTaskManager;
import app.misc.MsgCenterManager;
import app.bookshelf.folder.BaseTaskListener;
import app.navigation.CloudLauncher;
import app.permission.PermissionUtils;
import cache.ConfigCache;
import app.avatarupload.AvatarFrameManager;
import mine.MineActivityManager;
import shelf.ShelfRootView;
import androidx.appcompat.widget.Toolbar;
import account.LoginLauncher;
import audioplay.PlayEntryUtils;
import app.ixbebex.ReadOrderDispatcher;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorTabPosition;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.online.ui.ActivityWeb;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import app.bookshelf.view.ReadTimeInfo2;
import shelf.savemoney.ShelfSaveMoneyGuide;
import app.bookshelf.listener.BookshelfInitializer;
import app.shelf.update.BookshelfUpgradeManager;
import android.content.res.ColorStateList;
import android.view.MotionEvent;
import com.torbedor.iReader.ui.fragment.DgConfigFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TextMenu;
import app.bookshelf.listener.ShelfDialogs;
import drag.ShelfRecyclerListener;
import app.stat.ExposeTracker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.autodownload.AutoDownloadManager;
import app.book.open.BookOpenUtil;
import net.jalvovia.HttpEventListener2;
import shelfholder.BookHolder;
import ui.BookListHelper;
import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Share.OnShareSuccessListener;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import search.MixedItem;
import yb.BooklistApi;
import java.util.HashMap;
import android.os.Build;
import androidx.core.widget.PopupWindowCompat;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import bookopen.BookOpenChecker;
import wps.WpsLauncher;
import voice.FolderAdapterHelper;

/**
 * 首页书架
 * Bookshelf screen. Holds the shelf, edit and folder views and moves between the Normal,
 * Edit_Normal and Eidt_Drag modes. The mode is kept both here and in ShelfCache.
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback, FolderListener {

    /**
     * Token handed to the progress dialog by startImportTask. The cancel callback compares the
     * object it receives with this one, and cancels the running delete task only on a match.
     * backupTask is cleared on every cancel either way.
     */
    public static final Object LOCK = new Object();
    /**
     * Converted from 52 dp once, when the class is initialised. APP.getAppContext() must therefore
     * be usable before anything touches this class.
     */
    public static final int BAR_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 52);
    /**
     * Static, so it is shared by every instance of the fragment and outlives each of them.
     * addLongClickListener skips null. Because this is a HashSet, registering the same listener
     * object twice keeps a single entry.
     */
    public static HashSet<PluginRely.IPluginShelfLongClickListener> shelfLongClickListeners = new HashSet<>();
    /**
     * Full-screen overlay that plays the open and close book animation. showOpenBookView creates
     * it lazily on the activity root. clearOpenBookCache removes it in a posted runnable and sets
     * this field back to null.
     */
    public OpenBookView openBookView;
    /**
     * Created in onCreate. showOkDialog, startImportTask, the sort handlers and the message
     * handlers call it without a null check, so they rely on onCreate having run.
     */
    public ProgressDialogHelper progressDialogHelper;
    /**
     * Despite the name, this is the folder-name edit field inside the folder frame, bound in
     * initFolderLayout. renameCurrentClass reads the new folder name from it.
     */
    public EditText searchEdit;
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
    /**
     * Edit-mode action bar along the bottom. showBottomLayout creates it and finishEditMode
     * removes it and sets it to null, so it exists only while editing. That is why so many methods
     * null-check it.
     */
    public BottomRelativeLayout bottomLayout;
    public RelativeLayout headerLayout;
    /**
     * Start point of the open-book animation on screen. openBook, updateFirstPoint and
     * openBookWithAnimation compute it and pass it to openBookView.setFirstPoint.
     */
    public Point firstPoint;
    public RelativeLayout bodyLayout;
    /**
     * Frame of the open folder, inflated by initFolderLayout on the first folder open. After that
     * it is reused by toggling visibility, until releaseShelfFrame detaches it and clears the
     * field.
     */
    public BookShelfFrameLayout shelfFrame;
    public boolean folderShowing;
    public ViewHeadLayout headLayout;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    /**
     * Whichever of gridShelf and listShelf is on screen. initGridView, initListView and
     * switchShelfMode reassign it. Scrolling, highlighting and padding code all go through this
     * field, not through the two concrete ones.
     */
    public AbsViewBookShelf currentShelf;
    public FolderViewPager folderPager;
    /**
     * 下面为通用动画参数
     */
    // 动画时间
    public long animDuration = 250L;
    /**
     * Used for the edit bars and the bottom action bar. animDuration above is used for the folder
     * reveal and the move-to-folder panel.
     */
    public long shortAnimDuration = 150L;
    //true: 说明此时正在打开书籍动画，延迟执行点击事件
    public boolean animateLater = false;
    // true 为宫格模式, false 为列表模式
    public volatile boolean isNormalMode = true;
    /**
     * Not read by any code in this class.
     */
    public int currentIndex = 0;
    public ArrayList<MenuItem> menuItems = null;
    public boolean firstLoad = true;
    /**
     * Refreshes the edit bars each time ShelfCache reports a new selection count. adapterCallback
     * below does the same work and is the listener that onBookItemLongPressed registers.
     */
    public ShelfCache.CountListener selectionListener = new ShelfCache.CountListener() {
        @Override
        public void onCountChanged(int count) {
            BookShelfFragment.this.updateSelectionUi();
        }
    };

    /**
     * NONE launches the reader straight away with request code 6. Animation goes through
     * openBookWithAnimation, which plays the cover animation when the animation config allows it.
     */
    public enum OpenMode {
        NONE, Animation
    }

    /**
     * Handles the buttons of the bottom edit bar and of the More helper, keyed by the Integer tag
     * on the tapped view. The ids used are 1 delete, 2 move to folder, 3 details, 4 share, 5 more,
     * 6 add to book list, 11 desktop shortcut and 12 sort.
     */
    public BottomClickListener bookActionClickListener = new BottomClickListener() {
        @Override
        public void onClick(View view) {
            // Ignored while a drag or a bar animation is running, because isEditModeActive reports
            // dragging or animating.
            if (BookShelfFragment.this.isEditModeActive()) return;
            // Taps within 100 ms of the previous tap are dropped, so a double tap cannot start two
            // dialogs.
            if (Util.inQuickClick(100L)) return;

            // While the folder frame is in folder mode, which the name field's focus listener
            // switches on, a tap only closes the folder and runs no action.
            if (BookShelfFragment.getShelfFrame(BookShelfFragment.this) != null
                    && BookShelfFragment.getShelfFrame(BookShelfFragment.this).isFolderMode()) {
                BookShelfFragment.this.closeFolder();
                return;
            }

            // Number of selected items as ShelfCache counts them. Every action except More (5) and
            // sort (12) needs at least one. For example, with nothing selected, delete shows the
            // select-a-book toast and returns.
            int count = ShelfCache.getInstance().size2();
            int id = (Integer) view.getTag();
            if (count == 0 && id != 5 && id != 12) {
                APP.showToast(BookShelfFragment.this.getResources().getString(R.string.bookshelf__toast__request_select_book));
                return;
            }
            // Shared by share, move and add-to-book-list, each of which fills it with its own keys
            // before the event is sent.
            ArrayMap<String, String> params = new ArrayMap<>();
            SensorChildParam.Content contentS = new SensorChildParam.Content();

            switch (id) {
                case 1:
                    contentS.setContent("删除");
                    contentS.setContent_number("4");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    BookShelfFragment.this.showDeleteBooksDialog();
                    EventTracker.click_bookshelf_event("delete", "", "", "", "", "edit");
                    break;
                case 3: {
                    contentS.setContent("详情");
                    contentS.setContent_number("3");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    BEvent.event("mu0204");
                    // Details work on the first entry of a copy of the selection. The copy keeps
                    // the iteration unaffected by selection changes made meanwhile. A null holder
                    // stops the action before the dialog opens.
                    Set<Map.Entry<Long, BookHolder>> set = ShelfCache.getInstance().copyBooks().entrySet();
                    Iterator<Map.Entry<Long, BookHolder>> it = set.iterator();
                    Map.Entry<Long, BookHolder> entry = it.next();
                    BookHolder book = entry.getValue();
                    if (book == null) return;
                    BookShelfFragment.this.showDetailDialog();
                    EventTracker.click_bookshelf_event("details", "", "", "", "", "edit");
                    break;
                }
                case 4:
                    contentS.setContent("分享");
                    contentS.setContent_number("2");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    // count is passed on so the share event can record selected versus shareable
                    // books, for example "3_2".
                    BookShelfFragment.this.shareSelectedBooks(count, params);
                    EventTracker.click_bookshelf_event("share", "", "", "", "", "edit");
                    break;
                case 5:
                    // The More helper is built once and reused. It is given this same listener, so
                    // the items it shows (such as 11 and 12) come back through this switch.
                    if (BookShelfFragment.getMoreHelper(BookShelfFragment.this) == null) {
                        BookShelfFragment fragment = BookShelfFragment.this;
                        BookShelfFragment.setMoreHelper(fragment, new BookshelfMoreHelper(fragment.getActivity(),
                                fragment.bookActionClickListener));
                    }
                    BookShelfFragment.getMoreHelper(BookShelfFragment.this).show();
                    EventTracker.click_bookshelf_event("more", "", "", "", "", "edit");
                    break;
                case 2:
                    contentS.setContent("移到分组");
                    contentS.setContent_number("1");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    // The selected count goes into the ps0601 event params before the picker
                    // opens.
                    params.put("num", String.valueOf(count));
                    // Opens the folder picker, leaving out the folder every selected book already
                    // shares.
                    BookShelfFragment.this.showMoveToFolderPicker(count);
                    BEvent.event("ps0601", params);
                    EventTracker.click_bookshelf_event("move", "", "", "", "", "edit");
                    break;
                case 6:
                    contentS.setContent("加入书单");
                    contentS.setContent_number("2");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    BookShelfFragment.this.addToBookList(params);
                    EventTracker.click_bookshelf_event("bl", "", "", "", "", "edit");
                    break;
                case 11: {
                    contentS.setContent("添加到桌面");
                    contentS.setContent_number("1");
                    SensorBookShelf.clickBookshelfContent(contentS, null);
                    // As with details, only the first entry of the copied selection gets a
                    // shortcut, even when several books are selected.
                    Set<Map.Entry<Long, BookHolder>> set = ShelfCache.getInstance().copyBooks().entrySet();
                    Iterator<Map.Entry<Long, BookHolder>> it = set.iterator();
                    Map.Entry<Long, BookHolder> entry = it.next();
                    BookHolder book = entry.getValue();
                    if (book == null) return;
                    ShortcutHelper.addShortcutForBook(book);   //桌面快捷方式
                    EventTracker.click_bookshelf_event("join_table", "", "", "", "", "edit");
                    break;
                }
                case 12:
                    BookShelfFragment.this.showSortMenu();
                    EventTracker.click_bookshelf_event("order", "", "", "", "", "edit");
                    break;
            }
        }
    };
    /**
     * showDetailDialog rebuilds both of these each time. onResume dismisses the dialog and shows
     * it again with fresh content when ShelfCache reports a change.
     */
    public BookDetailPopup bookDetailHelper = null;
    public Dialog pendingDialog = null;
    /**
     * Called when the recommendation window asks to be dismissed. The callback is taken off the
     * window and popupHelper is dropped, so isFolderShowing and showPendingPopup treat the window
     * as gone. The shelf is then refreshed.
     */
    public DismissCallback editListener = new DismissCallback() {
        @Override
        public void onDismissRequested() {
            if (null != popupHelper) {
                popupHelper.setDismissCallback(null);
                popupHelper = null;
            }
            BookShelfFragment.this.refreshAll();
        }
    };

    /**
     * With a logged-in account that has a session, opens the online account page. Otherwise it
     * starts LoginActivity with request 28672, and onActivityResult reloads the sign data when
     * that login returns RESULT_OK.
     */
    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
     * Posted two seconds after an update-check result by handleTipMessage, and removed again in
     * onPause. getEmptyView returns refreshView, so this does its work only while the refresh view
     * is still attached to the toolbar.
     */
    public Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            if (BookShelfFragment.getEmptyView(BookShelfFragment.this) != null
                    && BookShelfFragment.getEmptyView(BookShelfFragment.this).getParent() != null) {
                // Taking the refresh view off the toolbar and clearing refreshing lets
                // onFnTabClick start a new update check.
                toolbar.removeView(refreshView);
                refreshView = null;
                refreshing = false;
                if (BookShelfFragment.getReadTimeLayout(BookShelfFragment.this) != null) {
                    BookShelfFragment.getReadTimeLayout(BookShelfFragment.this).setVisibility(View.VISIBLE);
                    // The read-time view fades back in over 300 ms in the toolbar space the
                    // refresh view used.
                    AlphaAnimation ani = new AlphaAnimation(0, 1);
                    ani.setDuration(300);
                    ani.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            // After the fade, the shelf reset and the clearing of folderShowing
                            // are posted to the handler. They are skipped when there is no
                            // handler.
                            Handler mH = getHandler();
                            if (mH != null) {
                                mH.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BookShelfFragment.refreshBookGrid(BookShelfFragment.this);
                                        folderShowing = false;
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

    /**
     * Folder-grid selection changes are routed through updateFoldSelection, which updates the sync
     * manager on the UI thread.
     */
    public AdapterFoldGrid.OnSelectListener foldListener = new AdapterFoldGrid.OnSelectListener() {

        @Override
        public void onItemSelected(int checkedId, boolean isSelected) {
            BookShelfFragment.this.updateFoldSelection(checkedId, isSelected);
        }
    };

    /**
     * Registered on the app's LocalBroadcastManager in onCreateView and unregistered in onDestroy.
     */
    public BroadcastReceiver freeModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torbedor.iReader.free.FreeModeBroadCast")) {
                // A missing extra defaults to 0, and 0 refreshes the shelf just as 2 does. Any
                // other reason is ignored.
                final int reason = intent.getIntExtra("intentChangeReason", 0);
                if (reason == 2 || reason == 0) {
                    BookShelfFragment.this.refreshAll();
                }
            }
        }
    };

    /**
     * The presenter is attached here, so mPresenter already exists when onCreate and onCreateView
     * use it.
     */
    public BookShelfFragment() {
        setPresenter(new BookShelfPresenter(this));
    }

    // 更新推荐书籍
    public void updateRecBooks(List<ShelfRecBookData> list) {
        if (recPagerAdapter != null) {
            recPagerAdapter.refreshData(list);
        }
        if (recBookPager != null) {
            if (mPresenter != null) {
                recBookPager.setCurrentItem(mPresenter.recPosition, false);
            }
        }
    }

    /**
     * Picks the window background for the current theme and layout. The full-window gradient is
     * used only in grid mode with a gradient theme. Otherwise the root is transparent (default or
     * wood theme) or gets the theme background, and bottomFrame is taken out.
     */
    public final void applyThemeBackground() {
        if (ThemeManager.getInstance().getBoolean(R.bool.theme_window_background_gradient) && isNormalMode) {
            ThemeUtil.setViewBackground(bottomFrame);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.theme_window_background_color));
            // bottomFrame goes in at index 0 so it draws behind the shelf and toolbar. With a
            // transparent status bar it starts below the bar.
            if (bottomFrame.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                    lp.topMargin = Util.getStatusBarHeight();
                }
                rootLayout.addView(bottomFrame, 0, lp);
            }
        } else {
            if (ThemeManager.getInstance().isDefaultTheme() || ThemeManager.getInstance().getBoolean(R.bool.is_wood)) {
                rootLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                ThemeUtil.setViewBackground(rootLayout);
            }
            // removeView on a view that is not a child of rootLayout does nothing, so this is
            // harmless when the gradient frame was never added.
            rootLayout.removeView(bottomFrame);
        }
    }

    /**
     * Opens a shelf book, with or without the cover animation. In multi-window mode or list mode
     * the mode is forced to NONE, and so it is for types 26 and 27.
     */
    public final void openBook(BookHolder bookInfo2, View view, OpenMode mode) {
        if (isNormalMode && !APP.isInMultiWindowMode) {

        } else {
            // 书架编辑模式
            mode = OpenMode.NONE;
        }

        if (bookInfo2 != null) {
            if (bookInfo2.type == 26 || bookInfo2.type == 27) {
                // 压缩包
                mode = OpenMode.NONE;
            }
        }
        int left;
        switch (mode) {
            case NONE:
                // 如果是多窗口模式或者书架编辑模式,直接打开书籍,不播放动画
                firstPoint = new Point();
                // x comes from the first visible cell's left edge. It stays 0 when the shelf has
                // no children.
                if (currentShelf != null && currentShelf.getChildCount() > 0) {
                    BookImageView item = getBookImageView(0);
                    left = getBookLeft(item);
                    firstPoint.x = left;
                }
                // y is the first row's cover top in root coordinates. For example, shelf top 0,
                // padding 120, head top 0, titlePadding 10, topPadding 8 and a head scrolled to
                // -50 give 0+120+0+10+8+50 = 188.
                int top = currentShelf.getTop() + currentShelf.getPaddingTop() + headParent.getTop()
                        + BookImageView.titlePadding + BookImageView.topPadding
                        - headParent.getScrollY();
                firstPoint.y = top;
                if (openBookView != null) {
                    openBookView.setFirstPoint(firstPoint);
                }
                // launchReader reads mCurrentBook, so the book must be stored before it is called.
                // false selects request code 6, with no open animation.
                setCurrentBook(this, bookInfo2);
                launchReader(false, true);
                break;
            case Animation:
                openBookWithAnimation(bookInfo2, view);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the sort dialog. The deleteDialog field holds it despite its name. The dialog is built
     * on each show because its dismiss listener clears the field, so the highlighted choice always
     * matches the sort mode in effect.
     */
    public final void showSortMenu() {
        SensorChildParam.Content contentS = new SensorChildParam.Content();
        contentS.setContent("书架排序");
        contentS.setContent_number("2");
        SensorBookShelf.clickBookshelfContent(contentS, null);

        // Built once and kept, unlike the dialog.
        if (menuItems == null) {
            menuItems = IMenu.initBookShelSortfMenu();
        }

        if (deleteDialog == null) {
            View view = View.inflate(getActivity(), R.layout.bookshelf_menu_sort, null);
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                view.setBackgroundResource(R.drawable.pop_list_shadow_neight);
            } else {
                view.setBackgroundResource(R.drawable.pop_list_shadow);
            }
            // Side margin is twice Util.dipToPixel(20). On a pad or fold screen it is 32.5% of the
            // display width instead, so a 2000 px display gives a 650 px margin and a 1350 px
            // dialog.
            int margin = Util.dipToPixel(getResources(), 20) * 2;
            if (PluginRelyVivo.isPadOrFoldScreen(view.getContext())) {
                margin = (int) (PluginRely.getDisplayWidth() * 0.325);
            }
            BSCircleTagTextView sort_mode_by_time = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_time);
            BSCircleTagTextView sort_mode_by_name = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_name);
            BSCircleTagTextView sort_mode_by_folder = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_folder);
            BSCircleTagTextView sort_mode_by_local = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_local);
            // Each tag is the sort mode the option stands for: 3 time, 1 name, 2 folder, 4 local.
            // sortClickListener stores the tag as the new mode, and selectByTag below marks the
            // option whose tag equals the current mode.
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
                                    // A menu-key release closes the sort dialog and is consumed.
                                    // Other keys go on to default handling.
                                    if (deleteDialog != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU && KeyEvent.ACTION_UP == event.getAction()) {
                                        deleteDialog.dismiss();
                                        return true;
                                    }
                                    return false;
                                }
                            }).create();

            // Clearing the field lets the next showSortMenu build a fresh dialog.
            deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deleteDialog = null;
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * Sends a click event for the calendar entry of the digest page.
     */
    public final void reportCalendarClick() {
        EventMapData data = new EventMapData();
        data.page_type = "digest";
        data.page_name = "日历";
        data.page_key = "";
        data.cli_res_type = "calendar";
        data.cli_res_name = "日历";
        Util.clickEvent(data);
    }

    /**
     * Wires the folder-name editor in the folder frame. Losing focus while the name row is shown
     * commits the rename. The focus state is copied into the frame's folder mode, which
     * bookActionClickListener checks.
     */
    public final void initSearchListeners() {
        folderNameIcon.setOnClickListener(folderNameClickListener);

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (!isFocused && folderNameLayout != null
                        && folderNameLayout.isShown()) {
                    UiUtil.hideVirtualKeyboard(getActivity(), BookShelfFragment.getSearchEdit(BookShelfFragment.this));
                    BookShelfFragment.this.commitEditMode();
                }
                if (BookShelfFragment.getShelfFrame(BookShelfFragment.this) != null) {
                    BookShelfFragment.getShelfFrame(BookShelfFragment.this).setFolderMode(isFocused);
                }
            }
        });
        // GO, DONE and IME_NULL (the hardware Enter key) commit the rename. The listener returns
        // true for every action, so the IME's own default handling does not run.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    BookShelfFragment.this.commitEditMode();
                }
                return true;
            }
        });
    }

    /**
     * Opens a book, first offering a repair when an earlier open of a type 9 or 10 book failed,
     * shown by a marker file next to the book path. Null books are ignored.
     */
    public final void openBookOrFix(BookHolder bookInfo2, View view, OpenMode mode) {
        if (bookInfo2 == null) {
            return;
        }

        if ((bookInfo2.type == 9 || bookInfo2.type == 10)
                && FILE.isExist(PATH.getBookNameCheckOpenFail(bookInfo2.path))) {
            // 上次打开失败,提示修复
            APP.showDialog(getString(R.string.title_fix_lastopen),
                    getString(R.string.tips_lastopen_fail), R.array.alert_btn_fix_openfail,
                    new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int which, Object obj) {
                            // Button id 11 repairs the book. Any other id opens it as it is.
                            if (which == 11) {
                                // Net type -1 means no connection. The repair needs a download, so
                                // it stops with a toast.
                                if (Device.getNetType() == -1) {
                                    APP.showToast(R.string.tips_cannot_fix_net_invalid);
                                    return;
                                }
                                // Cache and book file are deleted before the database lookup. Only
                                // files go, so the book row is still found by its path.
                                FILE.delete(PATH.getBookCachePathNamePostfix(bookInfo2.path));
                                // 删除书
                                FILE.delete(bookInfo2.path);
                                BookItem bookItem = DBAdapter.getInstance().queryBook(bookInfo2.path);
                                // Only books with an online id above 0 can be repaired. Local-only
                                // books get the cannot-fix toast.
                                if (bookItem != null && bookItem.mBookID > 0) {
                                    String saveFile = PATH.getChapPathName(
                                            bookItem.mBookID, 1);
                                    String url = URL.appendURLParam(Util
                                            .getBookChapTmpDownloadURL(
                                                    bookItem.mBookID, 1));
                                    // Downloads chapter 1 into the book's own path. The temp URL
                                    // and the chapter save path are both built for chapter 1 of
                                    // the same id.
                                    final ChapDownload_Block chap_down_block = new ChapDownload_Block(
                                            url, bookInfo2.path, saveFile, bookItem.mBookID, 1);
                                    // The progress dialog's cancel button cancels the block
                                    // download.
                                    APP.ProgressCancelListener cancelListener = new APP.ProgressCancelListener() {
                                        @Override
                                        public void onCancel(Object object) {
                                            chap_down_block.cancel();
                                        }
                                    };
                                    // onStart shows the progress dialog. onFinish also deletes the
                                    // failure marker, so the next open skips the repair prompt.
                                    // onFailed leaves the marker in place.
                                    chap_down_block.setListener(new BlockDownloadListener() {
                                        @Override
                                        public void onFinish() {
                                            APP.hideProgressDialog();
                                            FILE.delete(PATH
                                                    .getBookNameCheckOpenFail(bookInfo2.path));
                                            APP.showToast(R.string.tips_fix_success);
                                        }

                                        @Override
                                        public void onStart() {
                                            APP.showProgressDialog("", cancelListener,
                                                    chap_down_block);
                                        }

                                        @Override
                                        public void onFailed() {
                                            APP.hideProgressDialog();
                                            APP.showToast(R.string.tips_fix_fail);
                                        }
                                    });
                                    chap_down_block.start();
                                } else {
                                    APP.showToast(R.string.tips_cannot_fix);
                                }
                            } else {
                                BookShelfFragment.this.openBook(bookInfo2, view, mode);
                            }
                        }
                    }, null);
        } else {
            openBook(bookInfo2, view, mode);
        }
    }

    /**
     * Opens the Wi-Fi transfer screen with a slide-in transition.
     */
    public final void startWifiSend() {
        // 启动Wifi页
        Intent intent = new Intent(getActivity(), WifiSendActivity.class);
        startActivity(intent);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }
    public int savedPosition;
    /**
     * The three toolbar menu items are found in onCreateView and get their action providers there.
     * onThemeChanged and applyToolbarTheme re-tint them.
     */
    public android.view.MenuItem addMenuItem;
    public android.view.MenuItem searchMenuItem;
    public PlayTrendsView playTrendsView;
    public ReadTimeLayout readTimeLayout;
    /**
     * Blurred snapshot of the top of the screen shown behind folders and the move panel.
     * captureBlurBackground creates it and recycleBlurBitmap recycles it.
     */
    public Bitmap blurBitmap;
    public TextView selectedCountText;
    /**
     * Sign-in tip bubble. It is built only while the KEY_BOOKSHELF_SIGN_TIP_CLICKED preference is
     * false and shown by showSignTipPopup.
     */
    public PopupWindow signTipPopWindow;
    public ImageView arrowImage;
    /**
     * Recommendation window created by setFolderEditMode. The dismiss callbacks set it back to
     * null.
     */
    public BookshelfRecommendWindow popupHelper;
    public View decorationView;
    /**
     * Grid and list adapters both read bookList. currentAdapter points at the one that belongs to
     * currentShelf.
     */
    public AdapterGridList gridAdapter;
    public AdapterGridList listAdapter;
    public AdapterGridList currentAdapter;
    /**
     * Folder class names in the order the folder pager shows them. renameCurrentClass changes an
     * entry in place, so the pager's order stays the same.
     */
    public ArrayList<String> folderNames;
    // 书架上弹出来的数据源
    public BookShelfData dataSource;
    public LinearLayout bottomBar;
    // 搜索栏
    public LinearLayout bottomBar2;
    public TextWatcher searchTextWatcher;
    public LinearLayout bottomLinearLayout;
    public String currentClass;
    public RelativeLayout contentLayout;
    public RelativeLayout rootLayout2;
    /**
     * Written only through the static setEditMode. Mode decisions here use shelfMode instead.
     */
    public boolean isEditMode;
    public ZYToolbar toolbar;
    public BookShelfFrameLayout editFrame;
    public BookShelfTopView topView;
    public ViewListBookShelf listShelf;
    public AbsViewBookShelf otherShelf;
    /**
     * Holds blurBitmap behind the folder frame. showBlurBackground(false) detaches it from
     * rootLayout, and addCoverImageView attaches it again.
     */
    public ImageView backgroundImage; // ms

    /**
     * Book that was last checked, long-pressed or restored. checkBookOpenable and onBookLongClick
     * set it. checkPluginBeforeOpen and openBookWithAnimation read it. onCreate fills it from
     * ActionRecorder when a reader launch is restored.
     */
    public BookHolder dragBook = null;
    /**
     * Delay value for the reopen animation: set to 1000 in onCreate, 0 in onResume and 850 before
     * a close animation in onActivityResult.
     */
    public int animDelay = 0;

    /**
     * Shared by both adapters. reloadBookList clears and refills it, and reportBookExpose indexes
     * it by adapter position. Being copy-on-write, an iteration that is already running keeps
     * seeing the old contents while the list is rewritten.
     */
    public volatile CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> bookList =
        new CopyOnWriteArrayList<>();

    /**
     * The folder grid's notify callback. It refreshes the folder whose id it receives.
     */
    public StringCallback dialogCallback = new StringCallback()
    {
        @Override
        public void onResult(String folderId)
        {
            BookShelfFragment.this.createFolderNamed(folderId);
        }
    };

    /**
     * 书架首页的MODE，只有三个：普通态、编辑态、拖拽态
     */
    public enum ShelfMode
    {
        /**
         * isDraggable is true only for Eidt_Drag, and isManageMode for either edit value.
         * enterEditMode picks Eidt_Drag in grid mode and Edit_Normal in list mode.
         */
        Normal, Edit_Normal, Eidt_Drag
    }

    /**
     * Wires the folder grid on the current pager page, since every page is its own grid. Called
     * after each page change and directly for page 0. The grid edits only in Edit_Normal, so in
     * Eidt_Drag it stays in non-edit mode.
     */
    public final void setupFolderView()
    {
        ViewGridFolder fv = getCurrentFolderView();
        if (fv != null)
        {
            // The folder's class name becomes currentClass. Rename, refresh and select-all all act
            // on that name.
            currentClass = fv.getClassName();
            fv.setiNotifyListener(dialogCallback);
            fv.setIDismissFolderLitener(dragListener);
            fv.setmILongClickListener(longClickListener);
            fv.setOnBookItemClickListener(bookClickListener);
            AdapterFoldGrid adapter = (AdapterFoldGrid)fv.getAdapter();
            adapter.setSelectListener(foldListener);
            if (ShelfCache.getInstance().getShelfMode() == ShelfMode.Edit_Normal)
            {
                fv.setEditMode(true);
                adapter.notifyDataSetChanged();
            }
            else
            {
                fv.setEditMode(false);
            }
        }
        updateSelectAllButton();
    }

    /**
     * Returns true only when the book can be opened right away. Every false path has already
     * acted: it paused or resumed a download, showed a toast or dialog, or opened the book itself
     * after fixing its path. A null book passes every check and returns true.
     */
    public final boolean checkBookOpenable(BookHolder b_, View v)
    {
        dragBook = b_;
        if (b_ != null)
        {
            DownloadState downloadInfo = b_.downloadState;
            // A nonzero download status turns the tap into a pause or resume toggle. The cover is
            // then redrawn with the new state and the open is skipped.
            if (downloadInfo != null && downloadInfo.status != 0)
            {
                // Notes and books are kept by two managers with different bases.
                if (b_.type == 29)
                {
                    BaseDownloadManager manager = NotebookManager.getInstance();
                    if (manager.isDownloading(dragBook.path))
                    {
                        manager.pauseDownload(dragBook.path);
                    }
                    else
                    {
                        manager.startDownload(dragBook.path);
                    }
                }
                else if (EBK3DownloadManager.getInstance().isDownloading(dragBook.path))
                {
                    EBK3DownloadManager.getInstance().pause(dragBook.path);
                }
                else
                {
                    EBK3DownloadManager.getInstance().resumeTask(dragBook.path);
                }
                findAndHighlightBook(dragBook.path, false);
                return false;
            }
        }
        // Existing notebooks (type 29) cannot be opened in this version and only get a toast.
        if (b_ != null && b_.type == 29 && new File(dragBook.path).exists())
        {
            APP.showToast("当前版本不支持笔记");
            return false;
        }

        // The file is missing. Special cartoon types are left out because they have no local file
        // to check.
        if (dragBook != null && !TextUtils.isEmpty(dragBook.path) && !new File(dragBook.path).exists()
                && !CartoonBookUtil.isSpecialType(dragBook.resourceType))
        {
            int type = dragBook.type;
            // 类型 26、27 不做文件检测
            if (type != 26 && type != 27)
            {
                // No online id: a local file that was moved into the book directory is searched
                // for by file name. For example, a missing ".../old/Book.txt" becomes
                // PATH.getBookDir() + "Book.txt" when that file exists, and the new path is
                // written to the database.
                if (b_.bookId == 0 && type != 29)
                {
                    if (dragBook.isLocalBook() && !TextUtils.isEmpty(dragBook.path) && dragBook.path.contains("/"))
                    {
                        // 为本地书籍时修正一下书籍的本地存储路径
                        String[] spilt = dragBook.path.split("/");
                        if (spilt.length > 0)
                        {
                            String fileName = spilt[spilt.length - 1];
                            if (new File(PATH.getBookDir() + fileName).exists())
                            {
                                dragBook.path = PATH.getBookDir() + fileName;
                                BookItem item = DBAdapter.getInstance().queryBook(dragBook.id);
                                item.mFile = dragBook.path;
                                DBAdapter.getInstance().updateBook(item);
                                // The book is opened here with its corrected path. false is
                                // returned so the caller does not open it a second time.
                                openBook(dragBook, v, FileItem.isOffice(b_.type) ? OpenMode.NONE : OpenMode.Animation);
                                return false;
                            }
                        }
                    }
                    // Nothing was found, so the user is offered deletion of the stale entry, or a
                    // re-download when it has an online id.
                    showDeleteBookDialog(dragBook.path, dragBook.name, dragBook.bookId);
                }
                else
                {
                    // Online books whose file is gone are handed to the presenter, and the cover
                    // is redrawn.
                    mPresenter.handleRecEvent(b_);
                    findAndHighlightBook(b_.path, false);
                }
                return false;
            }
        }

        if (dragBook != null && dragBook.type == 12)
        {
            // PDF (type 12) needs the PDF plugin. Missing, it shows the install dialog. Below
            // version 10.0 it asks for an update, where button 1 cancels and 11 opens the plugin
            // page.
            if (!PluginManager.isInstall("pluginwebdiff_pdf"))
            {
                PushJumpHandler.showPdfPluginDialog();
                return false;
            }
            if (PluginManager.getPluginVersion("pluginwebdiff_pdf") < 10.0)
            {
                String m = APP.getString(R.string.tip_confirm_update_pdf);
                APP.showDialog(APP.getString(R.string.ask_tital), m,
                    R.array.alert_btn_d, new IDefaultFooterListener()
                    {
                        @Override
                        public void onEvent(int which, Object obj)
                        {
                            if (which == 1)
                            {
                                return;
                            }
                            if (which == 11)
                            {
                                Plugin.startPluginPDF(APP.getCurrActivity());
                            }
                        }
                    }, null);
                return false;
            }
        }
        // Office types need the office plugin to be installed.
        if (dragBook != null && FileItem.isOffice(dragBook.type)
                && !PluginFactory.createPlugin("plugin_office").isInstall(0.0, false))
        {
            PushJumpHandler.showOfficePluginDialog();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the head is fully closed (scroll 0). A fully open head (scroll
     * -headHeight) is animated shut and returns false. For a headHeight of 300: -300 animates and
     * gives false, -120 gives false, 0 gives true.
     */
    public boolean checkHeadScroll()
    {
        // 头部完全展开时先收回
        if (headParent.getScrollY() == -ViewShelfHeadParent.headHeight)
        {
            headParent.animateTo(0);
            return false;
        }
        return headParent.getScrollY() == 0;
    }

    /**
     * Applies one folder-grid selection change on the UI thread. The shelf refresh happens only
     * when the shelfAdapter field is set.
     */
    public final void updateFoldSelection(final int position, final boolean isChecked)
    {
        if (currentAdapter != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // A running voice helper is stopped and dropped before the selection changes.
                    if (adapterHelper != null)
                    {
                        adapterHelper.stop();
                        BookShelfFragment.setAdapterHelper(BookShelfFragment.this, null);
                    }
                    BookshelfSyncManager.getInstance().updateSelection(position, isChecked);
                    if (BookShelfFragment.getShelfAdapter(BookShelfFragment.this) != null)
                    {
                        BookShelfFragment.this.refreshAll();
                    }
                }
            });
        }
    }

    /**
     * Finds the recommendation pager inside the head. When the head has none, the adapter is set
     * to null as well, so the other pager code skips through its null checks.
     */
    public final void initRecBookPager()
    {
        recBookPager = (ViewPager)headParent.findViewById(R.id.bookshelf_viewpager);
        if (recBookPager != null)
        {
            recPagerAdapter = new ShelfRecBookPagerAdapter(getActivity(), mPresenter);
            recBookPager.setPageTransformer(true, new GlazyPagerTransformer(recBookPager));
            recBookPager.setAdapter(recPagerAdapter);
            recBookPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position)
                {
                    // A selected page is saved as the presenter's recPosition, so updateRecBooks
                    // can come back to it, and the presenter opens that recommendation.
                    if (mPresenter != null && mPresenter.isViewAttached())
                    {
                        mPresenter.setRecPosition(position);
                        mPresenter.openRecBook(position);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                    // When scrolling stops within the last five pages, more recommendations load,
                    // but only while the free placeholder has view type 1111. With 20 pages the
                    // threshold is 20-1-4 = 15, so resting on pages 15 to 19 loads more.
                    if (state == 0 && BookShelfFragment.getRecBookPager(BookShelfFragment.this).getCurrentItem()
                            >= BookShelfFragment.getRecPagerAdapter(BookShelfFragment.this).getCount() - 1 - 4)
                    {
                        // 滑动到接近末尾时，加载更多的rec book
                        if (mPresenter.freeRecPlaceholder != null && mPresenter.freeRecPlaceholder.getViewType() == 1111)
                        {
                            mPresenter.loadRecBooks(false);
                        }
                    }
                }
            });
        }
        else
        {
            recPagerAdapter = null;
        }
    }

    /**
     * Opens the digest card fragment from the bookshelf card plugin, with digest, calendar and
     * location in the bundle. If the plugin cannot create the fragment, nothing opens.
     */
    public final void startDigestFragment(DigestData digest, DigestData calendar, int where)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_digest", digest);
        bundle.putSerializable("data_calendar", calendar);
        bundle.putInt("location_where", where);
        BaseFragment fragment = PageRouter.createPluginFragment(
            PageRouter.buildPluginUrl("pluginwebdiff_bookshelfcard") + "/DigestFragment", bundle);
        if (fragment != null)
        {
            getCoverFragmentManager().startFragment(fragment);
        }
    }

    /**
     * Shows or removes the blurred background. Showing needs a live bitmap and the view not
     * already visible. Hiding recycles the bitmap and detaches the view from rootLayout.
     */
    public final void showBlurBackground(boolean show)
    {
        if (show)
        {
            if (blurBitmap != null && !blurBitmap.isRecycled() && backgroundImage.getVisibility() != View.VISIBLE)
            {
                backgroundImage.setImageBitmap(blurBitmap);
                backgroundImage.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            recycleBlurBitmap();
            backgroundImage.setVisibility(View.GONE);
            if (backgroundImage.getParent() != null && backgroundImage.getParent() == rootLayout)
            {
                rootLayout.removeView(backgroundImage);
            }
        }
    }

    /**
     * Builds the sign-in tip bubble in code: an arrow aligned right with a 16 dp margin, above a
     * padded bold text bubble. The container stays INVISIBLE until showSignTipPopup. The popup is
     * not focusable and not outside-touchable, so it takes no key focus and does not close on
     * outside taps.
     */
    public final void initSignTipPopup()
    {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        arrowImage = new ImageView(getContext());
        arrowImage.setImageResource(R.drawable.pop_tip_sign_arrow);
        LinearLayout.LayoutParams arrowParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.RIGHT;
        arrowParams.rightMargin = Util.dipToPixel(getContext(), 16);
        container.addView(arrowImage, arrowParams);

        TextView contentTv = new TextView(getContext());
        contentTv.setText("签到在这里啦");
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        contentTv.setTypeface(Typeface.DEFAULT_BOLD);
        contentTv.setTextColor(Color.parseColor("#FFFCFCFC"));
        contentTv.setBackgroundResource(R.drawable.pop_tip_sign_bg);
        contentTv.setPadding(
            Util.dipToPixel(getContext(), 12), Util.dipToPixel(getContext(), 8),
            Util.dipToPixel(getContext(), 12), Util.dipToPixel(getContext(), 8));
        container.addView(
            contentTv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Tapping the bubble performs the sign-in action and removes the tip, which also records
        // that the tip was clicked.
        contentTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BookShelfFragment.this.onSignInIconClick();
                BookShelfFragment.this.removeSignTipPopupIfNeeded();
            }
        });

        container.setVisibility(View.INVISIBLE);
        signTipPopWindow = new PopupWindow(
            container, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        signTipPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        signTipPopWindow.setFocusable(false);
        signTipPopWindow.setOutsideTouchable(false);
    }

    /**
     * Opens a book without the animation after all checks. Network placeholder entries are
     * skipped. With PDF updates enabled, a PDF first asks about updating: 1 cancels, 11 opens the
     * plugin page, anything else opens the book.
     */
    public final void openBookWithCheck(final BookHolder bookInfo)
    {
        if (isNetBook(bookInfo))
        {
            return;
        }

        if (checkBookOpenable(bookInfo, null))
        {
            if (bookInfo != null && bookInfo.type == 12 && SlideConfigManager.getInstance().isPdfUpdateEnabled())
            {
                String msg = APP.getString(R.string.tip_confirm_update_pdf);
                APP.showDialog(APP.getString(R.string.ask_tital), msg,
                        R.array.alert_btn_d, new IDefaultFooterListener() {
                            @Override
                            public void onEvent(int which, Object obj) {
                                if (which == 1) {
                                    return;
                                }
                                if (which == 11) {
                                    Plugin.startPluginPDF(APP.getCurrActivity());
                                } else {
                                    BookShelfFragment.this.openBookOrFix(bookInfo, null,
                                            OpenMode.NONE);
                                }
                            }
                        }, null);
            } else {
                openBookOrFix(bookInfo, null, OpenMode.NONE);
            }
        }
    }

    /**
     * Plays the close animation back into the shelf when a start point was set, clearing the
     * overlay's cache when it ends. Without a start point the cache is cleared at once. Neither
     * parameter is read here.
     */
    public final void endOpenBookAnim(boolean isCommited, boolean isDone)
    {
        if (openBookView == null)
        {
            return;
        }
        if (!openBookView.isFirstPointSetted())
        {
            clearOpenBookCache();
        }
        else
        {
            // Only the end callback clears the cache. dataSource tells the overlay where the book
            // sits.
            openBookView.endAnim(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationCancel(Animator animation)
                {
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    BookShelfFragment.this.clearOpenBookCache();
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                }

                @Override
                public void onAnimationStart(Animator animation)
                {
                }
            }, dataSource);
        }
    }

    /**
     * Re-themes both shelves and the head, then adds or removes the theme's header decoration. A
     * new decoration is moved up by the shelf's current scroll, so it lines up with content that
     * is already scrolled.
     */
    public void updateShelfDecoration()
    {
        currentShelf.onThemeChanged();
        if (otherShelf != null)
        {
            otherShelf.onThemeChanged();
        }
        headParent.onThemeChanged(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        if (ThemeManager.getInstance().getBoolean(R.bool.has_shelf_decoration))
        {
            // A decoration that is already attached is kept as it is, so a repeated call adds no
            // second copy.
            if (decorationView == null || decorationView.getParent() == null)
            {
                decorationView = new View(getContext());
                if (isNormalMode)
                {
                    decorationView.setBackgroundDrawable(ThemeManager.getInstance()
                            .getDrawable(R.drawable.theme_shelf_header_decoration));
                }
                else
                {
                    decorationView.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_shelf_header_decoration));
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeManager.getInstance()
                        .getDimensionPixelSize(R.dimen.theme_shelf_decoration_width),
                        ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_decoration_height));
                params.gravity = Gravity.LEFT;
                params.leftMargin = Util.dipToPixel(getResources(), 100);
                if (((ActivityBase)getActivity()).isTransparentStatusBarAble())
                {
                    params.topMargin = Util.getStatusBarHeight();
                }
                rootLayout.addView(decorationView, params);
                if (currentShelf != null)
                {
                    // 装饰随书架的滚动位置偏移
                    int offset = -(currentShelf.getChildAt(0) == null ? 0 : currentShelf.getChildAt(0).getTop())
                            + currentShelf.getFirstVisiblePosition() / Math.max(1, currentShelf.getSpanCount()) * BookImageView.measuredImageHeight
                            + currentShelf.getTopPaddingValue();
                    int translation = offset >= 0 ? offset : 0;
                    decorationView.setTranslationY(-translation);
                }
            }
        }
        else
        {
            if (decorationView != null && decorationView.getParent() != null)
            {
                rootLayout.removeView(decorationView);
                decorationView = null;
            }
        }
        refreshTopView();
    }

    /**
     * Recommended cells on the shelf open the book detail page and report a feed click. true tells
     * the caller to skip the normal open.
     */
    public final boolean handleRecBookClick(BookHolder b_, BookImageView view, int position)
    {
        if (b_ != null && view != null && view.isRecBook)
        {
            openBookDetail(b_.bookId, b_.type);
            EventTracker.feedPushBookEvent("click_bookshelf_content", "1775", b_,
                    isNormalMode ? "宫格" : "列表", position);
            return true;
        }
        return false;
    }

    /**
     * Switches between grid and list layout and saves the choice under SP_KEY_SHELF_GRID.
     */
    public final void switchShelfMode()
    {
        // 书架布局方式改变
        SensorChildParam.Content content = new SensorChildParam.Content();
        content.setContent("宫格列表模式切换");
        content.setContent_number("3");
        SensorBookShelf.clickBookshelfContent(content, null);

        isNormalMode ^= true;
        TmpBookPrefs.getInstance().putBoolean("SP_KEY_SHELF_GRID", isNormalMode);
        EventTracker.click_bookshelf_style_change(isNormalMode);
        // Resets the shared BookImageView.measuredImageHeight to -1 before the other layout shows.
        // The scroll offsets multiply by this value.
        BookImageView.measuredImageHeight = -1;
        boolean needScrollTop;
        if (isNormalMode)
        {
            // A shelf that already exists and is INVISIBLE is only shown again and keeps its
            // scroll position. Otherwise a new one is built, added at index 0 of the head parent,
            // and later scrolled to the top.
            if (listShelf != null && listShelf.getVisibility() == View.VISIBLE)
            {
                listShelf.setVisibility(View.INVISIBLE);
            }
            if (gridShelf != null && gridShelf.getVisibility() == View.INVISIBLE)
            {
                gridShelf.setVisibility(View.VISIBLE);
                needScrollTop = false;
            }
            else
            {
                initGridView();
                needScrollTop = true;
            }
            currentShelf = gridShelf;
            otherShelf = listShelf;
            currentAdapter = gridAdapter;
        }
        else
        {
            if (gridShelf != null && gridShelf.getVisibility() == View.VISIBLE)
            {
                gridShelf.setVisibility(View.INVISIBLE);
            }
            if (listShelf != null && listShelf.getVisibility() == View.INVISIBLE)
            {
                listShelf.setVisibility(View.VISIBLE);
                needScrollTop = false;
            }
            else
            {
                initListView();
                needScrollTop = true;
            }
            currentShelf = listShelf;
            otherShelf = gridShelf;
            currentAdapter = listAdapter;
        }
        // The head parent, the scroll listener and the list data all follow the new current shelf.
        headParent.setShelf(currentShelf);
        initScrollListener();
        reloadBookList();

        // Same empty test as reloadBookList. With no books and no recommendation, the empty view
        // shows and any edit mode ends.
        if ((bookList != null && bookList.size() > 0) || BookshelfSyncManager.getInstance().hasRecommend())
        {
            removeTipLayout();
        }
        else
        {
            showEmptyView();
            finishEdit();
        }
        if (readTimeLayout != null)
        {
            readTimeLayout.onThemeChanged(true);
        }
        applyThemeBackground();
        ((ActivityBookShelf)getActivity()).setStatusBarColor(0);
        final boolean isNeedScrollTop = needScrollTop;
        // Posted so the padding is set after the new shelf has been added. The list layout gets 25
        // dp more at the top, and a transparent status bar adds its height.
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // initPadding runs before getTopPaddingValue is read, so the sum starts from the
                // value initPadding leaves. For example, list mode with 25 dp = 75 px, a base of
                // 100 and a 72 px status bar gives 247.
                int height =
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this) instanceof ViewListBookShelf
                        ? Util.dipToPixel2(25) : 0;
                if (((ActivityBase)getActivity()).isTransparentStatusBarAble())
                {
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this).initPadding();
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this).setTopPadding(height
                        + BookShelfFragment.getCurrentShelf(BookShelfFragment.this).getTopPaddingValue()
                        + Util.getStatusBarHeight());
                }
                else
                {
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this).initPadding();
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this).setTopPadding(height
                        + BookShelfFragment.getCurrentShelf(BookShelfFragment.this).getTopPaddingValue());
                }
                if (isNeedScrollTop)
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this).scrollToPosition(0);
            }
        });
    }

    /**
     * Optionally refreshes the sync manager, then reloads the list. Any Throwable is logged and
     * swallowed.
     */
    public void changeCursor(boolean refresh)
    {
        try
        {
            if (refresh) BookshelfSyncManager.getInstance().refreshIfNeeded();
            reloadBookList();
        }
        catch (Throwable e)
        {
            LOG.E("log", e.getMessage());
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    /**
     * Registers the head, read-time view, shelf padding and toolbar background with the theme
     * system, so theme changes restyle them.
     */
    public final void initThemeViews()
    {
        applyThemeBackground();
        addThemeView(headParent);
        addThemeView(readTimeLayout);
        addThemeView(currentShelf, "paddingBottom", R.dimen.bookshelf_content_padding_bottom);
        addThemeView(toolbar, "background", R.drawable.theme_global_view_background);
    }

    /**
     * Shows the recommendation window's pending content only when a window exists and WindowUtils
     * reports it was shown today.
     */
    public final void showPendingPopup()
    {
        if (popupHelper != null && WindowUtils.isShowedToday())
        {
            popupHelper.showPending();
        }
    }

    /**
     * Loads the top view's ad. A welfare click is reported with the clicked content text, or a
     * fixed label when the text is empty, and the top view is then refreshed.
     */
    public final void loadTopAd()
    {
        if (topView != null)
        {
            topView.loadAd(new Callback()
            { // eva 福利 打点
                @Override
                public void onReply(Bundle rs_, Object... params)
                {
                    if (rs_ != null && rs_.getBoolean("isEvaWelfareClick", false))
                    {
                        EventReporter.reportBookshelfClick(!TextUtils.isEmpty(rs_.getString("content"))
                                ? rs_.getString("content") : "去领奖");
                    }
                    BookShelfFragment.this.refreshTopView();
                }
            });
        }
    }

    /**
     * Keeps the folder frame's bottom bar at the bottom, with a top margin of 60 dp in
     * multi-window mode and 120 dp otherwise.
     */
    public final void updateBottomBarLayout()
    {
        if (bottomBar != null)
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
            params.topMargin = Util.dipToPixel(APP.getAppContext(), APP.isInMultiWindowMode ? 60 : 120);
            bottomBar.setLayoutParams(params);
        }
    }

    /**
     * Looks up the top view inside the head and passes it the initial visibility state 7.
     */
    public final void initTopView()
    {
        topView = (BookShelfTopView)headParent.findViewById(R.id.bookshelf_sign);
        if (topView != null)
            topView.onVisibilityChange(7);
    }

    /**
     * The image view drops the bitmap before it is recycled, so the view never draws a recycled
     * bitmap, which Android rejects.
     */
    public final void recycleBlurBitmap()
    {
        if (backgroundImage != null)
        {
            backgroundImage.setImageBitmap(null);
        }
        if (blurBitmap != null)
        {
            if (!blurBitmap.isRecycled())
            {
                blurBitmap.recycle();
            }
            blurBitmap = null;
        }
    }

    /**
     * Reports how long the shelf was open while offline, measured as now minus
     * TrackingHelper.pageStartTime. Needs net type -1, a start time above 0 and keepBackShown
     * false.
     */
    public final void trackNoNetPageTime()
    {
        // 无网络时上报书架页面停留时长
        if (Device.getNetType() == -1 && !TrackingHelper.keepBackShown && TrackingHelper.pageStartTime > 0L)
        {
            SensorsAnalytics.trackBookshelfNoNet(System.currentTimeMillis() - TrackingHelper.pageStartTime);
        }
    }

    /**
     * true while a drag view is showing on either the main grid or the current folder grid.
     */
    public boolean isDragState()
    {
        if (gridShelf != null && gridShelf.dragView != null && gridShelf.dragView.isShown())
        {
            return true;
        }
        AbsViewGridBookShelf gridView = getCurrentFolderView();
        if (gridView != null && gridView.dragView != null && gridView.dragView.isShown())
        {
            return true;
        }
        return false;
    }

    public void refreshTopView()
    {
        if (topView != null)
        {
            topView.refreshGoldIfNeeded();
        }
    }
    /**
     * Step size for scrollHeadBack: the head moves back 8 dp per 10 ms message.
     */
    public static final int SHELF_PADDING_DP8 = Util.dipToPixel2(APP.getAppContext(), 8);
    public TitleBar titleBar;
    /**
     * Current interaction mode. setShelfMode writes it together with ShelfCache. Most mode checks
     * here read this field, while onItemClick and setupFolderView read ShelfCache's copy.
     */
    public ShelfMode shelfMode = ShelfMode.Normal;
    public View emptyView2;
    public View contentView;
    public String currentPath;
    public TextView folderTitle;
    public TextView titleText;
    public TextView getHeaderView;
    public ZYDialog dialog;
    /**
     * Voice helper for folders, set through setVoiceController. It is paused in onPause, resumed
     * in onResume, and stopped and cleared by updateFoldSelection.
     */
    public FolderAdapterHelper adapterHelper;
    /**
     * Set while a sort runs, and cleared by querySortedShelf's UI step or by scrollHeadBack. While
     * set, back, More, select-all and leaving edit mode are refused.
     */
    public boolean busy = false;
    public TextView folderSelectAllText;
    public LocalBroadcastManager localBroadcastManager;
    /**
     * Whether the edit bar's title currently reads as cancel-select-all. selectAllItems uses it to
     * decide between selecting and deselecting everything.
     */
    public boolean allChecked = false;
    public long lastClickTime;

    /**
     * Stores the flag and changes the title text to match. The title is set only when it differs,
     * which avoids redundant setTitle calls on every selection change.
     */
    public final void setSelectAllState(boolean state) {
        allChecked = state;
        if (state) {
            if (titleBar != null && !getResources().getString(R.string.public_cancel_select_all).equals(titleBar.getTitle())){
                titleBar.setTitle(R.string.public_cancel_select_all);
            }
        } else {
            if (titleBar != null && !getResources().getString(R.string.public_select_all).equals(titleBar.getTitle())){
                titleBar.setTitle(R.string.public_select_all);
            }
        }
    }


    /**
     * 更新选择的数量
     */
    public void updateSelectionUi() {
        if (bottomLayout == null) {
            return;
        }
        int count = ShelfCache.getInstance().size2();
        int totalCount = BookshelfSyncManager.getInstance().countBooks();
        setSelectAllState(count == totalCount);
        // When ShelfCache reports all selected books as finished and unread, add-to-book-list is
        // disabled.
        boolean markAsReadDisable = ShelfCache.getInstance().allFinishedUnread();
        updateSelectedCountText(count);
        updateMoveFolderCountText(count);
        bottomLayout.hideDeleteCount(count);
        if (selectedCountText != null) {
            Resources res = getResources();
            selectedCountText.setText(count > 0 ? res.getString(R.string.fold_selected_num, count) : res.getString(R.string.selected_book));
        }
        // Every button on the bar is enabled only while something is selected.
        bottomLayout.setViewEnabledRecursive(bottomLayout, count > 0);
        bottomLayout.setAddToBooklistEnabled(!markAsReadDisable);
        bottomLayout.enableMoreLayout();
        // The second, extra row of actions (such as details and shortcut) applies to one book. It
        // appears for exactly one selected item on a non-empty shelf, and zero or several
        // selections hide it.
        if (count <= 1 && count != 0) {
            if (count == 1 && BookshelfSyncManager.getInstance().getItemCount() != 0) {
                showExtraBottomLayout();
            }
        } else {
            hideBottomMenu();
        }
    }


    /**
     * Shows the selected count on the move-to-folder panel's title, but only while that panel is
     * visible.
     */
    public final void updateMoveFolderCountText(int selectedNumCount) {
        if (editFrame != null && editFrame.getVisibility() == View.VISIBLE && folderTitle != null) {
            Resources res = getResources();
            folderTitle.setText(selectedNumCount > 0 ? res.getString(R.string.fold_selected_num, selectedNumCount) : res.getString(R.string.selected_book));
        }
    }

   /**
    * Redraws the cover of the book with this path after a download or state change. The main
    * shelf's visible cells are checked first, up to the first match, and then the open folder's
    * visible cells. Null or empty paths are ignored.
    */
   public final void findAndHighlightBook(String bookFile, boolean isOnline) {
        if (bookFile == null || bookFile.equals("")) {
            return;
        }

        if (currentShelf != null && currentShelf.isShown()) {
            int first = currentShelf.getFirstVisiblePosition();
            int last = currentShelf.getLastVisiblePosition();

            // Visible children are indexed from 0. With first visible 6 and last 17 the loop
            // checks 12 children.
            for (int i = 0; i <= last - first; i++) {
                if (refreshBookCover(getBookImageView(i), bookFile, isOnline)) { // 找到后不再继续找
                    break;
                }
            }
        }


        if (shelfFrame != null && shelfFrame.isShown()) {
            ViewGridFolder folderView = getCurrentFolderView();
            if (folderView != null) {
                int first = folderView.getFirstVisiblePosition();
                int last = folderView.getLastVisiblePosition();
                BookImageView bookView = null;
                for (int i = 0; i <= last - first; i++) {
                    View v = folderView.getChildAt(i);

                    if (v instanceof BookImageView) {
                        bookView = (BookImageView) v;
                    }

                    if (refreshBookCover(bookView, bookFile, isOnline)) {
                        return;
                    }
                }
            }
        }

    }


    /**
     * Checks one cell for the path. A folder cell shows at most four mini covers, so only its
     * first four books are checked. A folder of 7 checks indexes 0 to 3.
     */
    public final boolean refreshBookCover(BookImageView bookView, String bookFile, boolean isOnline) {
        if (bookView != null) {
            if (!bookView.isFolder) {//单本书
                return updateBookStateInCover(bookView, bookFile, isOnline, 0);
            } else//合集处理
            {
                int num = bookView.getBookCount() > 4 ? 4 : bookView.getBookCount();

                for (int k = 0; k < num; k++) {
                    if (updateBookStateInCover(bookView, bookFile, isOnline, k)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }




    /**
     * 刷新正在打开的合集
     */
    public final void refreshOpenFolder() {
        ViewGridFolder currentFolderView = this.getCurrentFolderView();
        if (currentFolderView != null && currentFolderView.isShown()) {
            this.updateSelectAllButton();
            String folderId = currentFolderView.getClassName();
            this.createFolderNamed(folderId);
        }
    }

    /**
     * 按查询结果依次更新书架排序
     */
    public final void updateShelfOrderByQuery(String selection, int shelfItemOrder) {
        Cursor cursor2 = DBAdapter.getInstance().execRawQuery(selection);
        if (cursor2 != null && cursor2.getCount() > 0) {
            int shelfItemId = -1;
            int shelfItemType = -1;
            int shelfItemClass = -1;
            while (cursor2.moveToNext()) {
                // Column indexes are looked up on the first row only and reused after that.
                if (shelfItemId == -1) {
                    shelfItemId = cursor2.getColumnIndex("shelfItemId");
                }
                if (shelfItemType == -1) {
                    shelfItemType = cursor2.getColumnIndex("shelfItemType");
                }
                if (shelfItemClass == -1) {
                    shelfItemClass = cursor2.getColumnIndex("shelfItemClass");
                }
                int id = cursor2.getInt(shelfItemId);
                int type = cursor2.getInt(shelfItemType);
                String className = cursor2.getString(shelfItemClass);
                if (type == 1) {//书籍
                    DBAdapter.getInstance().updateShelfOrderById(id, shelfItemOrder);
                } else if (type == 2) {//类别
                    DBAdapter.getInstance().updateShelfOrderByClass(className, shelfItemOrder);
                }
                // The counter moves on for every row, including any row that is neither a book nor
                // a folder.
                shelfItemOrder++;
            }
        }
        // The cursor is closed even when it was empty.
        Util.close(cursor2);
    }

    public final void handleTipMessage(Message msg) {
        int savedItemNumBeforeSearch = 0;
        Object obj = msg.obj;
        if (obj instanceof Integer) {
            savedItemNumBeforeSearch = (Integer) obj;
        }
        // Result of the shelf's update check (message 116, obj = books with new chapters). If the
        // refresh view is not attached, no fade runs; the shelf is reloaded only when books updated.
        if (refreshView == null || refreshView.getParent() == null) {
            if (savedItemNumBeforeSearch > 0) {
                resetShelfState();
            }
            return;
        }
        // The loading view fades out over 300 ms. Then the update tip runs with the count, and the
        // shelf is reset when some books were updated.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        final int itemNum = savedItemNumBeforeSearch;
        alpha.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                refreshLoadingView.setVisibility(View.INVISIBLE);
                new BookShelfUpdateTip(new BookShelfUpdateCheck(BookShelfFragment.this, itemNum)).run();
                if (itemNum > 0) {
                    resetShelfState();
                }
            }
        });
        alpha.setDuration(300);
        refreshLoadingView.startAnimation(alpha);
        // The read-time view comes back two seconds later through fadeInRunnable, which also
        // detaches the refresh view.
        getHandler().postDelayed(fadeInRunnable, 2000);
    }

    /**
     * true while the head is caught between closed and fully open. For a headHeight of 300: -150
     * gives true, while -300 and 0 give false.
     */
    public boolean isHeadScrolledPartially() {
        int scrollY = headParent.getScrollY();
        return scrollY < 0 && scrollY != -ViewShelfHeadParent.headHeight;
    }

    /**
     * 删除文件已不存在的书籍
     */
    public final void removeMissingBooks() {
        Cursor c = null;
        try {
            c = new ShelfQuery().queryUnhiddenBooks();
            while (c != null && c.moveToNext()) {
                int vipPrice = c.getInt(c.getColumnIndex("downtotalsize"));
                int type = c.getInt(c.getColumnIndex("type"));

                if (!(CartoonBookUtil.isSpecialType(type) && vipPrice > 0) && type != 26 && type != 27) {
                    String fileName = c.getString(c.getColumnIndex("path"));

                    if (!FILE.isExist(fileName)
                            && !fileName.equals("Net_Book_Path") // 网络类型
                            && !EBK3DownloadManager.getInstance().isDownloading(fileName)
                            && !BookDownloadManager.getInstance().isDownloading(fileName)) {

                        BookShelfSearch.getInstance().removeBook(fileName);

                        String coverPath = c.getString(c.getColumnIndex("coverpath"));
                        int bookId = c.getInt(c.getColumnIndex("bookid"));
                        DBAdapter.getInstance().deleteBook(fileName);
                        FILE.delete(fileName);
                        FILE.delete(coverPath);
                        FILE.delete(PATH.getChapListPathName_New(bookId));
                        FILE.clearChapCache(bookId);
                        TorraTorUtil.deleteAdvDir(String.valueOf(bookId));
                        VoteDao.deleteBook(String.valueOf(bookId));
                        OpenModeDbHelper.getInstance().deleteOpenType(String.valueOf(bookId));
                        TmpBookPrefs.getInstance().remove(String.valueOf(bookId));
                    }
                }
            }
            // After the purge the shelf returns to normal mode. This runs only when the loop
            // finished without an exception.
            switchShelfMode(ShelfMode.Normal, null, null);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        } finally {
            // The cursor is closed in finally, including when a deletion throws.
            Util.close(c);
        }
    }

    /**
     * 刷新角标
     *
     * 刷新书封图标
     */
    public final void setFolderCoverState(int position, boolean isDelete) {
        if (shelfFrame != null && shelfFrame.getVisibility() == View.VISIBLE && getHeaderView != null) {
            BookImageView bookImageView = currentShelf.findBookImageView(currentClass);
            if (bookImageView != null) {
                if (isDelete) {
                    bookImageView.incrementPending();
                } else {
                    bookImageView.decrementPending();
                }
                bookImageView.invalidate();
            }
        }
    }

    /**
     * 重新查询书架数据
     */
    public final void changeShelfCursor(int position) {
        try {
            updateSelectionState();
            querySortedShelf(position);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    /**
     * true while a book is being dragged inside the current folder grid. Rename and folder
     * select-all refuse to start then.
     */
    public boolean isGridShelfShown() {
        AbsViewGridBookShelf gridBookShelf = getCurrentFolderView();
        return gridBookShelf != null && gridBookShelf.dragView != null && gridBookShelf.dragView.isShown();
    }

    /**
     * 显示移动到合集的选择界面
     */
    public final void showMoveToFolderPicker(int moveFoldersNum) {
        final String where;
        initFolderOnlyView();
        adjustTopMargin();
        String exceptClassName = getSelectedBooksFolder();
        if (TextUtils.isEmpty(exceptClassName)) {
            where = "select * from shelfitem where shelfItemType == 2 order by shelfItemOrder";
        } else if (DBAdapter.isFolderTypeBookShelf(exceptClassName)) {
            where = "select * from shelfitem where shelfItemType == 2 and shelfItemClass != '全部分类' " +
                    "and shelfItemClass != '全部图书' and shelfItemClass != '书架' order by shelfItemOrder";// 排除三种系统合集
        } else {
            // 合集名中的单引号需转义
            where = "select * from shelfitem where shelfItemType == 2 and shelfItemClass != '" + exceptClassName.replace("'", "''") + "' order by shelfItemOrder";
        }

        Cursor cursor = DBAdapter.getInstance().execRawQuery(where);
        if (cursor == null) {
            return;
        }
        ViewGridMoveToFolder folderView = (ViewGridMoveToFolder) contentLayout.findViewById(R.id.floder_only_grid_view);

        // The all-books entry is offered when the selection has no common folder or shares a
        // regular one. A selection inside a system folder hides it.
        boolean showAll = TextUtils.isEmpty(exceptClassName) || !DBAdapter.isFolderTypeBookShelf(exceptClassName);
        final AdapterMoveToFolder adapter = new AdapterMoveToFolder(APP.getAppContext(), folderView, cursor, showAll);
        folderView.setAdapter(adapter);

        // The panel goes just below the bottom bar, when that bar is attached, so the bar stays
        // drawn above the panel.
        if (editFrame.getParent() == null) {
            FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            ViewGroup root = getRootView();
            if (root == null)
                return;
            if (bottomLayout != null && bottomLayout.isShown() && root.indexOfChild(bottomLayout) >= 0) {
                root.addView(editFrame, root.indexOfChild(bottomLayout), fillParams);
            } else {
                root.addView(editFrame, fillParams);
            }
        }

        folderView.setItemClickListener(onBookItemClickCallback);
        // The folder count goes in as editMode. When no folder is listed and the all entry is
        // hidden, showFolderAnimated opens the new-folder dialog as the panel finishes opening.
        showFolderAnimated(showAll, cursor.getCount());
    }

    /**
     * Recomputes the shelf's top padding from the status bar, the head and the layout. Errors from
     * the activity's status bar setup are swallowed so the padding is still applied.
     */
    public final void updateShelfLayoutPadding() {
        try {
            if (getActivity() != null && getActivity() instanceof ActivityBookShelf) {
                ((ActivityBookShelf)getActivity()).initStatusBar();
            }
        } catch (Throwable e) {
        }

        FreeControl.getInstance().getCurrentMode();
        headParent.init(getActivity());


        int listHeadPading = 0;
        if (currentShelf instanceof ViewListBookShelf) {
            // The list layout reserves 25 dp more at the top, as switchShelfMode does.
            listHeadPading = Util.dipToPixel2(25);
        }

        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            currentShelf.initPadding();
            currentShelf.setTopPadding(currentShelf.getTopPaddingValue() + Util.getStatusBarHeight() + listHeadPading);
        } else {
            currentShelf.initPadding();
            currentShelf.setTopPadding(currentShelf.getTopPaddingValue() + listHeadPading);
        }

    }

    /**
     * onComplete is called by finishEditMode, animateHideTopMenu and runAnimationCallback once
     * their work is done.
     */
    public interface AnimationCallback {
        void onComplete();

        void onCancel2();
    }

    /**
     * The folder header count is hidden in normal mode and shows the selected count in either edit
     * mode. The select-all label is refreshed as well.
     */
    public final void updateSelectedCountText(int checkedNum) {
        if (getHeaderView != null) {
            if (shelfMode == ShelfMode.Normal) {
                getHeaderView.setVisibility(View.GONE);
            } else  {
                getHeaderView.setVisibility(View.VISIBLE);
                getHeaderView.setText(checkedNum > 0 ? getResources().getString(R.string.fold_selected_num, checkedNum) : getResources().getString(R.string.selected_book));
            }
        }
        updateSelectAllButton();
    }

    /**
     * In either edit mode, shows the folder's select-all text, which reads cancel-select-all when
     * the folder adapter has everything selected. In normal mode the text is hidden.
     */
    public final void updateSelectAllButton() {
        if (folderSelectAllText == null) {
            return;
        }
        if (shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag) {
            folderSelectAllText.setVisibility(View.VISIBLE);
            AdapterFoldGrid adapter = getFoldGridAdapter();
            if (adapter != null) {
                if (adapter.isAllSelected()) {
                    folderSelectAllText.setText(R.string.public_cancel_select_all);
                } else {
                    folderSelectAllText.setText(R.string.public_select_all);
                }
            }
        } else {
            folderSelectAllText.setVisibility(View.GONE);
        }
    }

    /** 按排序方式重排各合集内书籍的顺序 */
    public final void reorderShelfItems(int micShelfOrder) {
        String selection1 = "";
        String selection2 = "";
        switch (micShelfOrder) {
            case 1:
            case 2:
                selection1 = "select id , name , ext_txt3 from booklist where class == ?  order by ext_txt3 , readlasttime desc ";
                break;
            case 3:
                selection1 = "select id , name , readlasttime from booklist where class == ?  order by readlasttime desc  , ext_txt3";
                break;
            case 4:
                selection1 = "select id , name , bookid from booklist where class == ?  and bookid == 0  and type != 13 order by ext_txt3";
                selection2 = "select id , name , bookid from booklist where class == ?  and bookid != 0  order by ext_txt3";
                break;
        }
        ArrayList<String> class_list = DBAdapter.getInstance().queryShelfItemAllClass();
        if (class_list == null || class_list.isEmpty()) {
            return;
        }
        for (String className : class_list) {
            int maxOrderNumber = 1000000;
            maxOrderNumber = reorderFolderBooks(selection1, className, maxOrderNumber);
            // The second query carries on from the first one's last number. A folder with 2 local
            // and 3 online books gets 1000000 to 1000001 for local and 1000002 to 1000004 for
            // online.
            if (micShelfOrder == 4) // 第二段查询接着第一段的顺序编号
                reorderFolderBooks(selection2, className, maxOrderNumber);
        }
    }

    /**
     * Gives consecutive order values to the rows the query returns for one folder, whose name is
     * bound to the "?", and returns the next unused value.
     */
    public final int reorderFolderBooks(String selection, String className, int maxOrderNumber) {
        String[] columns = new String[]{className};
        Cursor cursor3 = DBAdapter.getInstance().queryShelfFolderBooks(selection, columns);
        int orderIndex = -1;
        while (cursor3.moveToNext()) {
            if (orderIndex == -1) {
                orderIndex = cursor3.getColumnIndex("id");
            }
            int shelfItemId = cursor3.getInt(orderIndex);
            DBAdapter.getInstance().updateShelfOrderInFolderById(shelfItemId, maxOrderNumber);
            maxOrderNumber++;
        }
        Util.close(cursor3);
        return maxOrderNumber;
    }

    /**
     * When cover slot k holds the book with this path, copies the database download state and
     * progress into its holder and schedules a redraw. postInvalidate works from any thread.
     * Returns true on a match so callers stop searching.
     */
    public final boolean updateBookStateInCover(BookImageView bookView, String bookFile, boolean isOnline, int k) {
        BookHolder book = bookView.getBookItem(k);

        if (book != null && !TextUtils.isEmpty(book.path) && book.path.equals(bookFile)) {
            DownloadState state = DBAdapter.getInstance().initState(book.path);
            DownloadState bookState = book.downloadState;
            bookState.status = state.status;
            bookState.progress = state.progress;

            BookCoverDrawable cover = bookView.getCoverDrawable(k);
            // When slot k has no drawable, getCoverDrawable(10) is used instead.
            if (cover == null) {
                cover = bookView.getCoverDrawable(10);
            }

            // The online flag is only ever set to true here. A false argument leaves the cover's
            // flag unchanged.
            if (cover != null && isOnline) {
                cover.setOnline(isOnline);
            }

            bookView.postInvalidate();
            return true;
        }

        return false;
    }

    public final void unregisterBookReceiver() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(freeModeReceiver);
        }
    }

    /**
     * Rejects names of the system folders, the without-category label and any existing folder,
     * with a toast. The comparisons use String.equals, so they are exact and case-sensitive.
     */
    public final boolean isClassNameExists(String className) {
        String withoutCategoryName = getResources().getString(R.string.bookshelf__general__without_category);
        if (DBAdapter.isFolderTypeBookShelf(className) || className.equals(withoutCategoryName)) {
            APP.showToast(getResources().getString(R.string.bookshelf__general__file_name_exist));
            return true;
        }

        // 是否有重名
        LinkedList<String> classifys = DBAdapter.getInstance().queryAllClassfy();
        for (int i = 0; i < classifys.size(); i++) {
            if (className.equals(classifys.get(i))) {
                APP.showToast(getResources().getString(R.string.bookshelf__general__file_name_exist));
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the folder-name edit. Blank or unchanged names do nothing. Otherwise the in-memory
     * list, title, both database tables, the current grid and currentClass all switch to the new
     * name.
     */
    public final void renameCurrentClass() {
        String changedName = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(changedName)) {
            if (changedName.equals(currentClass)) {
                // 没有改变
            } else if (!isClassNameExists(changedName)) {
                int position = folderNames.indexOf(currentClass);
                folderNames.set(position, changedName);
                titleText.setText(changedName);
                DBAdapter.getInstance().updateShelfClassByClass(currentClass, changedName);
                DBAdapter.getInstance().updateClass(currentClass, changedName);
                currentClass = changedName;

                getCurrentFolderView().setClassName(currentClass);
                createFolderNamed(currentClass);
            }

        }
    }



    /**
     * Closes the name editor and applies the rename, then shows the folder select-all again in
     * either edit mode.
     */
    public final void commitEditMode() {
        hideSearchBar();
        renameCurrentClass();
        if (shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag) {
            folderSelectAllText.setVisibility(View.VISIBLE);
        }
        updateSelectAllButton();
    }


    /**
     * Makes the open-book overlay visible, creating it on the activity root the first time. If the
     * activity gives no root view, openBookView stays set but is not attached.
     */
    public final void showOpenBookView() {
        if (openBookView == null) {
            openBookView = new OpenBookView(APP.getAppContext());
            ViewGroup root = getRootView();
            if (root == null)
                return;
            root.addView(openBookView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else if (openBookView.getVisibility() != View.VISIBLE) {
            openBookView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 切换书架模式
     */
    public void switchShelfMode(ShelfMode mode, BookImageView bookView, AnimationCallback callback) {
        // 重置点击时间
        Util.resetLastClickTime();

        if (mode == ShelfMode.Normal) {
            hideEditBars(callback, true);
            finishEditMode(callback);
        } else if (mode == ShelfMode.Eidt_Drag) {
            if (shelfMode == ShelfMode.Edit_Normal && isShelfReady()) {
                enterDragMode();
            } else if (shelfMode == ShelfMode.Normal) {
                enterEditMode(bookView);
            }

            updateHeadScrollLock();

        } else if (mode == ShelfMode.Edit_Normal) {
            refreshEditState(bookView);
            // With a voice helper active, the list is reloaded so the selection state shows.
            if (adapterHelper != null && currentAdapter != null) {
                reloadBookList();
            }
            updateHeadScrollLock();
        }
        Util.resetLastClickTime();
    }

    /**
     * Brightens the head and dims the shelf ads in either edit mode, and restores both in normal
     * mode.
     */
    public final void updateHeadScrollLock() {
        if (shelfMode != ShelfMode.Normal) {
            headParent.setHeadBright(true);
            BookShelfAdManager.getInstance().setDimmed(true);
        } else {
            headParent.setHeadBright(false);
            BookShelfAdManager.getInstance().setDimmed(false);
        }
    }

    /**
     * 刷新合集内的书籍列表，为空时可关闭合集
     */
    public final void refreshFolderBooks(String folderName, boolean closeIfEmpty) {
        AdapterFoldGrid adapter = getFoldGridAdapter();
        if (adapter != null) {
            CopyOnWriteArrayList<BookHolder> books = BookshelfSyncManager.getInstance().getFolderBooksByKey(folderName);
            if (closeIfEmpty && (books == null || books.size() == 0)) {
                closeFolder();
                return;
            }
            adapter.setItems(books);
        }
    }

    /**
     * 按时间排序且合集打开时刷新合集
     */
    public final void refreshFolderIfTimeSort() {
        if (BookSHUtil.isTimeSort()) {
            if (shelfFrame != null && shelfFrame.getVisibility() == View.VISIBLE) {
                refreshFolderBooks(currentClass, true);
            }
        }
    }

    /**
     * 延迟显示书架新手引导
     */
    public final void showShelfGuide() {
        if (rootLayout == null) {
            return;
        }
        if (!isNormalMode) {
            return;
        }
        if (PopupManager.getInstance().isBusy()) {
            return;
        }
        if (!GuideUtil.needShowGuide("guideNew2", 1001)) {
            return;
        }
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (guideUI == null) {
                    guideUI = new GuideUI();
                }
                if (PopupManager.getInstance().isBusy()) {
                    return;
                }
                BookShelfFragment fragment = BookShelfFragment.this;
                // The guide points at the first visible cell. With time sort, y is recomputed from
                // the shelf and head positions, the same way openBook computes it.
                int[] location = fragment.getBookLocation(fragment.getBookImageView(0));
                boolean timeSort = BookSHUtil.isTimeSort();
                int statusBarOffset = 0;
                if (timeSort && currentShelf != null
                        && currentShelf.getChildCount() > 0) {
                    // 按时间排序时指向第一本书
                    BookImageView bookView = getBookImageView(0);
                    location[0] = getBookLeft(bookView);
                    location[1] = currentShelf.getTop()
                            + currentShelf.getPaddingTop()
                            + headParent.getTop() + BookImageView.sItemTopMargin
                            + BookImageView.sGuideOffsetY - headParent.getScrollY();
                }
                // A status bar that is not transparent sits above the window content, so its
                // height is added. With a transparent bar nothing is added.
                location[1] += !((ActivityBase) BookShelfFragment.this.getActivity()).isTransparentStatusBarAble()
                        ? Util.getStatusBarHeight() : statusBarOffset;
                guideUI
                        .postShow(BookShelfFragment.this.getActivity(), currentShelf,
                        location, "guideNew2");
            }
        }, 800L);
    }

    /**
     * 逐步将书架头部滚回原位
     */
    public final void scrollHeadBack() {
        int scrollY = headParent.getScrollY();
        if (scrollY < 0) {
            int step = BookShelfFragment.SHELF_PADDING_DP8;
            if (scrollY >= -step) {
                headParent.scrollTo(0, 0);
                busy = false;
                headParent.setHeadEnabled(true);
                SPHelper.getInstance().setBoolean("guideHeadRecommend", true);
            } else {
                headParent.scrollBy(0, step);
                getHandler().sendEmptyMessageDelayed(70100, 10L);
            }
        }
    }
    public GuideUI guideUI;
    public TextView title;
    public TextView mTvOpenFolderSelectNum;
    public View folderBackground;
    public View emptyView;
    public View dividerView;
    public FolderPagerAdapter folderAdapter;
    public View emptyLayout;
    public LinearLayout dragLayout;// 文件夹布局
    public TextView headTitle;
    public int editCount;
    public boolean animating = false;
    public boolean bottomMenuAnimating = false;
    public boolean dragging = false;
    public int checkedCount = 0;
    /**
     * The count listener that onBookItemLongPressed registers and finishEditMode removes.
     */
    public ShelfCache.CountListener adapterCallback = new ShelfCache.CountListener() {
        @Override
        public void onCountChanged(int count) {
            updateSelectionUi();
        }
    };

    // 延时后台读时间
    public final void checkSyncAfterDelay() {
        if (isActive()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isUnsupportedDevice()) {
                        ReadTimeUtil.updateReadTime(readTimeLayout);
                    } else {
                        signController.requestDigestReadTime(true);
                    }
                }
            }, 1000L);
        }
    }

    /**
     * 头部需要重建时，重建头部并刷新书架布局
     */
    public final boolean restoreHeader() {
        if (headParent != null && headParent.getHeadLayout() != null && headParent.getHeadLayout().isRecLayoutStale()) {
            int bookHeadHeight = 0;
            // An open head is remembered, and collapseHead runs after the rebuild.
            if (headParent.getScrollY() < 0) {
                bookHeadHeight = -1;
            }
            headParent.getHeadLayout().rebuildHeader(getContext());
            updateShelfLayoutPadding();

            // Head height is the rebuilt header height plus the title bar height plus the default
            // top padding, so this must run after rebuildHeader and updateShelfLayoutPadding or the
            // old height is used.
            FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headLayout.getHeadHeight() + titleBarHeight + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding));
            headLayout.setLayoutParams(headParams);

            if (bookHeadHeight == -1) {
                headParent.collapseHead();
            }

            // The shelf is scrolled back to the top only when it has more than one child.
            if (currentShelf.getChildCount() > 1) {
                currentShelf.smoothScrollToPosition(0);
            }

            initTopView();
            initRecBookPager();

            // The top view and recommendation pager are looked up again in the new head, and the
            // presenter reloads the free recommendations.
            mPresenter.refreshFreeRecBooks();

            updateShelfLayoutPadding();
            updateHeadScrollLock();

            return true;
        }
        return false;
    }

    /**
     * 获取书籍View相对屏幕的位置
     */
    public final int[] getBookLocation(BookImageView bookImageView) {
        int[] location = new int[2];
        if (bookImageView == null) {
            return location;
        }
        bookImageView.getLocationInWindow(location);
        int statusHeight = ((ActivityBase) getActivity()).isTransparentStatusBarAble() ? 0 : Util.getStatusBarHeight();
        location[1] = location[1] + BookImageView.titleTopOffset + BookImageView.topPadding - statusHeight;
        location[0] = location[0] + BookImageView.leftPadding;
        return location;
    }

    /**
     * 获取书籍View相对书架父View的横向位置
     */
    public final int getBookLeft(BookImageView view) {
        return currentShelf.getLeft() + (view == null ? 0 : view.getLeft()) + BookImageView.leftPadding;
    }

    /**
     * Refreshes, closes the move-to-folder panel, and scrolls the shelf to the top 300 ms later,
     * after the panel's slide has started.
     */
    public final void scrollToTop() {
        refreshAll();
        animateHideTopMenu(true, null);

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

    /**
     * Replaces bookList with the sync manager's current items. It notifies the adapter both after
     * clearing and after refilling, so the adapter never sees a half-filled list. Adapter
     * notifications must happen on the UI thread, which is why refreshShelf posts this.
     */
    public final void reloadBookList() {
        bookList.clear();
        currentAdapter.notifyDataSetChanged();
        CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> list = BookshelfSyncManager.getInstance().getShelfItems();
        if (list != null) {
            bookList.addAll(list);
            currentAdapter.notifyDataSetChanged();
        }
        // No items and no recommendation shows the empty view and ends any edit mode.
        if (list != null && list.size() > 0 ||
                BookshelfSyncManager.getInstance().hasRecommend()) {
            removeTipLayout();
        } else {
            showEmptyView();
            finishEdit();
        }
    }

    /**
     * Run on message 134. Repeats the PDF and office plugin checks for dragBook, then launches
     * with the animation and clears the red dot.
     */
    public final void checkPluginBeforeOpen() {
        if (dragBook.type == 12) {
            if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                PushJumpHandler.showPdfPluginDialog();
                return;
            }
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
        if (dragBook != null && FileItem.isOffice(dragBook.type)
                && !PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
            PushJumpHandler.showOfficePluginDialog();
            return;
        }
        launchReader(true, true);
    }

    /**
     * Detaches the folder frame and drops it, so the next folder open inflates a new one through
     * initFolderLayout.
     */
    public final void releaseShelfFrame() {
        if (shelfFrame != null) {
            BookSHUtil.removeFromParent(shelfFrame);
            shelfFrame = null;
        }
    }

    /**
     * Sends a digest click event with the digest text and id.
     */
    public final void logDigestClick(DigestData mDigestData) {
        EventMapData data = new EventMapData();
        data.page_type = "digest";
        data.page_name = mDigestData.mDigest;
        data.page_key = mDigestData.mID;
        data.cli_res_type = "digest";
        data.cli_res_name = "\u4e66\u6458";
        Util.clickEvent(data);

    }

    /**
     * Detaches the empty-shelf layout from whatever parent it has, whether or not it is shown.
     */
    public final void releaseTipLayout() {
        if (dragLayout != null) {
            BookSHUtil.removeFromParent(dragLayout);
            dragLayout = null;
        }
    }

    /**
     * Removes the empty-shelf layout from the head parent only while it is visible. The field is
     * cleared, so showEmptyView builds a new one next time.
     */
    public final void removeTipLayout() {
        if (dragLayout != null && dragLayout.isShown()) {
            headParent.removeView(dragLayout);
            dragLayout = null;
        }
    }

    /**
     * Reloads shelf data. A manual refresh runs on the caller's thread. When data has loaded
     * before, the refresh runs on the thread pool and the UI update is posted. Otherwise the
     * existing list is simply rebound.
     */
    public final void refreshShelf(boolean manual) {
        if (currentShelf == null) {
            return;
        }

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
                            reloadBookList();
                            BookShelfFragment fragment = BookShelfFragment.this;
                            fragment.refreshFolderBooks(fragment.currentClass, false);
                            BookShelfAdManager.getInstance().bindShelf(currentShelf);
                        }
                    });
                }
            });
        } else {
            if (currentAdapter != null) {
                reloadBookList();
                BookShelfAdManager.getInstance().bindShelf(currentShelf);
            }
        }
    }

    /**
     * Slides the bottom bar down over 150 ms. FolderAnimationListener receives the animate flag
     * and the callback. With no bar shown it only refreshes, and while an animation runs it does
     * nothing.
     */
    public final void hideBottomBar(AnimationCallback callback, boolean animate) {
        if (bottomLayout == null || !bottomLayout.isShown()) {
            refreshAll();
            return;
        }
        if (animating) {
            return;
        }
        AnimationHelper.translateRelativeAnimate(bottomLayout, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                shortAnimDuration, new FolderAnimationListener(this, animate, callback));
    }

    /**
     * Fills the folder pager with every folder and moves to the named one. A null name opens the
     * first folder.
     */
    public void showFolderView(String className) {
        folderBackground = shelfFrame.findViewById(R.id.view_bg);
        if (currentShelf == gridShelf) {
            gridShelf.resetState();
            // Any grid highlight is cleared first so no cell stays marked under the folder.
            gridShelf.highlightedPosition = -1;
            gridShelf.invalidate();
        }
        ArrayList<String> list = DBAdapter.getInstance().queryShelfItemAllClass();
        folderNames = list;
        int index;
        if (className == null) {
            index = 0;
            currentClass = list.get(0);
        } else {
            currentClass = className;
            index = list.indexOf(className);
        }
        title.setText(currentClass);
        folderPager = (FolderViewPager) shelfFrame.findViewById(R.id.folder_view_pager);
        folderPager.setListener(this);
        if (folderAdapter == null) {
            folderAdapter = new FolderPagerAdapter(getActivity(), folderNames);
        } else {
            folderAdapter.setFolderNames(folderNames);
        }
        folderPager.setAdapter(folderAdapter);
        // 首页不会触发onPageSelected，需要手动刷新
        if (index == 0) {
            setupFolderView();
        }
        folderPager.setCurrentItem(index);
        // The listener is attached after setCurrentItem, so the initial jump does not trigger it.
        // Later swipes set the title and wire the new page.
        folderPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText(folderNames.get(position));
                setupFolderView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Points a toolbar item's custom provider at a badge count and routes its clicks to
     * onMenuItemSelected. Both icon setters run, so the icon left showing is imageRes.
     */
    public final void updateMenuItem(android.view.MenuItem item, int iconRes, int imageRes, int badge) {
        if (item != null) {
            ActionProvider actionProvider = MenuItemCompat.getActionProvider(item);
            if (actionProvider != null) {
                if (actionProvider instanceof CustomActionProvider) {
                    CustomActionProvider provider = (CustomActionProvider) actionProvider;
                    provider.setIconResource(iconRes);
                    provider.bindData(badge);
                }
                if (actionProvider instanceof CustomActionProvider) {
                    CustomActionProvider shelfProvider = (CustomActionProvider) actionProvider;
                    shelfProvider.setOnClickListener(v -> onMenuItemSelected(item));
                    shelfProvider.setIconResource(imageRes);
                    Util.setContentDesc(shelfProvider.getView(), String.valueOf(item.getTitle()));
                }
            }
        }
    }

    /**
     * Slides the top edit bar up over 150 ms and fades the gradient frame back in. With no bar
     * shown it only refreshes, and while an animation runs it does nothing.
     */
    public final void hideTopBar(final AnimationCallback animationCallback, final boolean animate) {
        if (bottomLinearLayout == null || !bottomLinearLayout.isShown()) {
            refreshAll();
            return;
        }
        if (animating) {
            return;
        }
        AnimationHelper.translateRelativeAnimate(bottomLinearLayout, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                shortAnimDuration, new HideAnimationListener(BookShelfFragment.this, animate));
        // The bar is drawn while it slides out; then, INVISIBLE with no animation kept, it takes no taps over the toolbar.
        bottomLinearLayout.setVisibility(View.INVISIBLE);
        bottomLinearLayout.getAnimation().setFillAfter(false);
        if (bottomFrame != null && bottomFrame.getParent() == rootLayout) {
            AnimationHelper.alphaAnimate(bottomFrame, 0.0f, 1.0f, shortAnimDuration, Boolean.TRUE, null);
        }
        // The empty layout that showEditBar hid becomes visible again.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The toolbar plus button. Ignored while the head is partly open or a sort is busy. Otherwise
     * it records the click and toggles the add menu through onMenuOpened.
     */
    public final void onMoreClicked() { // 书架更多入口
        if (isHeadScrolledPartially()) {
            return;
        }

        if (busy) {
            return;
        }

        {
            EventTracker.click_bookshelf_more_button();
        }

        {
            onMenuOpened();
        }

        {
           {
               SensorChildParam.Content sensorContent = new SensorChildParam.Content();
               sensorContent.setContent("更多");
               sensorContent.setContent_number(String.valueOf(3));
               SensorBookShelf.clickBookshelfContent(sensorContent, null);
           }
        }

    }

    /**
     * Leaves edit mode and resets everything editing set up. The count listener is removed first,
     * so the clear() below no longer drives the edit bars through it.
     */
    public final void finishEditMode(AnimationCallback callback) {
        allChecked = false;
        setSelectAllState(allChecked);

        // 编辑结束,停止监听
        ShelfCache.getInstance().removeListener(adapterCallback);
        if (bottomLayout != null) {
            // Ends the bar's and its More row's slide-outs before the bar is removed.
            bottomLayout.clearAnimation();
            bottomLayout.getExtraLayout().clearAnimation();
            BookSHUtil.removeFromParent(bottomLayout);
            bottomLayout = null;
        }
        // The folder frame is released too, so the next folder open inflates it afresh.
        releaseShelfFrame();
        setShelfMode(ShelfMode.Normal);
        if (currentShelf == gridShelf) {
            gridShelf.isMultiSelect = false;
        }
        ShelfCache.getInstance().clear();

        // markLoaded makes the refreshAll below take the background refresh path of refreshShelf.
        BookshelfSyncManager.getInstance().markLoaded();
        refreshAll();
        if (callback != null) {
            callback.onComplete();
        }
        updateSelectionState();
    }

    /**
     * Hides both edit bars and the move panel if it is open, then restores head brightness for the
     * new mode.
     */
    public void hideEditBars(AnimationCallback callback, boolean animate) {
        hideTopBar(callback, animate);
        hideBottomBar(callback, animate);
        if (editFrame != null && editFrame.isShown()) {
            animateHideTopMenu(false, null);
        }
        updateHeadScrollLock();
    }

    /**
     * Builds a new details popup and dialog on each call. A menu-key release is consumed, and the
     * popup's own dismiss closes the dialog.
     */
    public void showDetailDialog() {
        bookDetailHelper = new com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPopup(getActivity());
        pendingDialog = ZYDialog.newDialog(getActivity()).setGravity(Gravity.BOTTOM).setContent(bookDetailHelper.getRoot()).setOnZYKeyCallbackListener(new OnZYKeyListener() {
            @Override
            public boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    if (KeyEvent.ACTION_UP == event.getAction()) {
                        return true;
                    }
                }
                return false;
            }
        }).create();
        bookDetailHelper.setDismissListener(new BookDetailPagerAdapter.DismissListener() {
            @Override
            public void onDismiss() {
                pendingDialog.dismiss();
            }
        });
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

    /**
     * Hides the name bar with a 200 ms horizontal shrink. Its listeners are detached first so no
     * text change reaches them, and the keyboard is hidden after the animation.
     */
    public final void hideSearchBar() {
        if (bottomBar2 != null && bottomBar2.getVisibility() == View.VISIBLE) {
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
        showOpenBookView();
        // Kept hidden, as it takes every touch: the close animation of a book the shelf opened
        // (onActivityResult, endOpenBookAnim) shows it; a book opened elsewhere gets none.
        openBookView.setVisibility(View.INVISIBLE);
        if (!BookSHUtil.isTimeSort()) {
            BookShelfData data = dataSource;
            if (data.action == 1 && data.animate) {
                ViewGroup shelf = currentShelf;
                if (shelf != null && shelf.getChildCount() > 0) {
                    firstPoint = new Point();
                    boolean found = false;
                    // The visible cell whose first book path equals dataSource.file gives the
                    // start point.
                    for (int i = 0; i < currentShelf.getChildCount(); i++) {
                        BookImageView view = getBookImageView(i);
                        if (view != null) {
                            ArrayList<BookHolder> books = view.bookItems;
                            if (books != null && books.get(0) != null) {
                                String bookId = dataSource.file;
                                if (bookId != null && bookId.equals(view.bookItems.get(0).path)) {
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
                            String firstId = DBAdapter.getInstance().compareOrderByBookId(dataSource.file, view.bookItems.get(0).path);
                            if (!TextUtils.isEmpty(firstId)) {
                                if (firstId.equals(dataSource.file)) {
                                    firstPoint.y = DeviceInfor.DisplayHeight() + BookImageView.coverHeight;
                                } else {
                                    firstPoint.y = -BookImageView.coverHeight;
                                }
                                firstPoint.x = (DeviceInfor.DisplayWidth() - BookImageView.coverWidth) / 2;
                                openBookView.setFirstPoint(firstPoint);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects or deselects every book on the shelf, including books inside folders. It works only
     * in Edit_Normal and not during a drag, a partly open head or a busy sort.
     */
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
            for (int i = 0; i < syncManager.getItemCount(); i++) {
                BookshelfSyncManager.ShelfItem shelfItem = syncManager.getItemAt(i);
                // Single books and folder contents both count. Five books plus a folder of three
                // make a checkedCount of 8.
                if ((shelfItem != null && shelfItem.item != null && shelfItem.book != null && shelfItem.item.type == 1)) {
                    checkedCount++;
                    if (allChecked) {
                        removeFromShelf(shelfItem.book);
                    } else {
                        addToShelf(shelfItem.book);
                    }
                } else if (BookshelfSyncManager.isFolderItem(shelfItem)) {
                    CopyOnWriteArrayList<BookHolder> books = BookshelfSyncManager.getInstance().getFolderBooksByKey(shelfItem.item.name);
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
                EventTracker.click_bookshelf_event("cancel_all", "", "", "", "", "edit");
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", "0");
                BEvent.event("mu0201", map);
            } else {
                EventTracker.click_bookshelf_event("check_all", "", "", "", "", "edit");
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", "1");
                BEvent.event("mu0201", map);
            }
            // The title flips, and the list is reloaded so every cell redraws its selection.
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

        if (shelfFrame == null) {
            initFolderLayout();
            initSearchListeners();
        } else {
            shelfFrame.setVisibility(View.VISIBLE);
        }
        // The folder named by the cell's click path is chosen first, then revealed with animation.
        showFolderView(bookImageView.getClickPath());
        showFolderView();
    }

    /**
     * Starts edit-mode UI from a long press. The bottom bar shows its extra row when the pressed
     * cell was not already selected.
     */
    public final void onBookItemLongPressed(BookImageView bookView) {
        ShelfCache.getInstance().addListener(adapterCallback);
        showBottomLayout(!bookView.isSelectedItem);
        showEditBar();
        refreshOpenFolder();
        refreshAll();
    }

    /**
     * Closes the folder frame with animation and hands any dragged book to the main grid. Nothing
     * happens unless the frame is visible. finishDrop later clears dragging and reloads the list.
     */
    public final void startDragAnimation(final BookHolder book, BookDragView dragView, final boolean finishDrop) {

        if (shelfFrame == null || shelfFrame.getVisibility() != View.VISIBLE) {// 文件夹未显示时不执行动画
            return;
        }
        hideSearchBar();

        folderBackground.setVisibility(View.INVISIBLE);
        shelfFrame.reveal(false, 0, 0, null);

        // A null book, as sent by closeFolder, closes the folder without any drop.
        dropBookIntoFolder(book, dragView);

        AnimationHelper.alphaAnimate(folderBackground, 1.0f, 0.0f, animDuration, Boolean.FALSE, null);
        AnimationHelper.translateRelativeAnimate(bottomBar, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1,
                animDuration, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setFolderAnimating(BookShelfFragment.this, true);
                        // The mode is copied into ShelfCache again, and dragging is cleared as the
                        // slide starts.
                        ShelfCache.getInstance().setShelfMode(shelfMode);
                        setDragging(BookShelfFragment.this, false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        shelfFrame.setVisibility(View.INVISIBLE);
                        setFolderAnimating(BookShelfFragment.this, false);
                        ShelfCache.getInstance().updateBook(book);
                        refreshBookGrid(BookShelfFragment.this);
                        if (finishDrop) {
                            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    setDragging(BookShelfFragment.this, false);
                                    reloadBookList();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Clears animateLater and the overlay's cache. The overlay is removed in a posted runnable, so
     * removal waits until the current callback has returned.
     */
    public final void clearOpenBookCache() {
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
    public BookshelfDeleteThread backupTask;
    public boolean shelfFlag = false;

    /**
     * Deletes the dragged book's folder if it is now empty and refreshes. At the next pre-draw of
     * the grid, dragging ends and the drag callback gets state 2. The listener removes itself, so
     * this runs once.
     */
    public final void removeEmptyFolder(BookHolder folderInfo) {
        if (folderInfo != null) {
            DBAdapter.getInstance().deleteFolderIfIsEmpty(folderInfo.bookClass);
            refreshAll();
            final ViewTreeObserver observer = gridShelf.getViewTreeObserver();
            ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    gridShelf.dragging = false;
                    if (BookShelfFragment.getDragCallback(BookShelfFragment.this) != null) {
                        BookShelfFragment.getDragCallback(BookShelfFragment.this).onState(2);
                    }
                    return true;
                }
            };
            observer.addOnPreDrawListener(listener);
        }
    }

    /**
     * Slides the move-to-folder panel down and fades its divider. After the animation, a posted
     * step hides and detaches editFrame and calls the callback. stayAtEdit is not read.
     */
    public final void animateHideTopMenu(final boolean stayAtEdit,
                                   final AnimationCallback callback) {
        if (editFrame != null && editFrame.isShown()) {
            dividerView.setVisibility(View.INVISIBLE);
            AnimationHelper.alphaAnimate(dividerView, 1.0f, 0.0f, animDuration, false, null);
            AnimationHelper.translateRelativeAnimate(contentLayout, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1.0f, animDuration, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            BookShelfFragment.setAnimating(BookShelfFragment.this, true);
                            // busy is cleared as the slide starts.
                            BookShelfFragment.this.busy = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            BookShelfFragment.setAnimating(BookShelfFragment.this, false);
                            IreaderApplication.getInstance().getMainHandler()
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        editFrame.setVisibility(View.INVISIBLE);
                                        BookSHUtil.removeFromParent(editFrame);
                                        if (callback != null) {
                                            callback.onComplete();
                                        }
                                    }
                                });
                        }
                    });
        }
    }

    /**
     * Closes any progress dialog before showing the OK dialog, so the two are never on screen
     * together.
     */
    public final void showOkDialog(String title, String msg, IDefaultFooterListener l) {
        progressDialogHelper.dismissDialog();
        APP.showDialog_OK_new(title, msg, l, Boolean.TRUE);
    }

    //drag to folder

    public final void dropBookIntoFolder(BookHolder folderInfo, BookDragView view) {
        if (folderInfo != null && view != null) {
            DBAdapter.getInstance().updateShelftype(folderInfo.id, 4);
            gridShelf.setDragSource(folderInfo, view);
            view.gridMode = true;
        }
    }

    /**
     * Dismisses and drops the guide, so the next guide builds a new GuideUI.
     */
    public final void dismissGuide() {
        if (guideUI != null) {
            guideUI.dismiss();
            guideUI = null;
        }
    }

    /**
     * Starts the background delete task. showDialog comes from the dialog's delete-files choice.
     * When that choice is set and no external storage is mounted, an OK dialog explains and
     * nothing is deleted.
     */
    public final void startImportTask(boolean showDialog) {
        if (!StorageUtils.isExternalStorageMounted() && showDialog) {
            showOkDialog(APP.getString(R.string.no_sdcard),
                    APP.getString(R.string.tip_sdcard_file_not_can), null);
            return;
        }

        // Voice playback is stopped and cleared first when batch mode or shelf playback is active.
        if (ShelfCache.getInstance().isBatchMode() || ShelfCache.getInstance().isPlayingInShelf()) {
            VoiceNotificationManager.getInstance().stopAndClear();
        }

        // The cancel listener is set before the task is created. backupTask is cleared on every
        // cancel, but it is cancelled only for the LOCK token.
        progressDialogHelper.setDialogListener(new APP.DialogCancelListener() {

            @Override
            public void onCancel(Object lock) {
                if (lock.equals(LOCK)) {
                    if (backupTask != null) {
                        backupTask.cancel();
                    }
                }
                backupTask = null;
            }

        }, LOCK);
        // The task posts its progress to this fragment's handler.
        backupTask = new BookshelfDeleteThread(getHandler(), showDialog);
        backupTask.startTask();
    }

    /**
     * Adds the pressed cell's books to the selection: every book for a folder cell, or the one
     * book. Nothing is deleted here.
     */
    public final void deleteSelectedBooks(BookImageView bookImageView) {
        if (bookImageView != null) {
            if (bookImageView.isFolder) {
                CopyOnWriteArrayList<BookHolder> folderBooks = BookshelfSyncManager.getInstance().getFolderBooksByKey(bookImageView.clickPath);
                int size = 0;
                if (folderBooks != null) {
                    size = folderBooks.size();
                }
                for (int i = 0; i < size; i++) {
                    BookHolder bookInfo = folderBooks.get(i);
                    if (bookInfo != null) {
                        ShelfCache.getInstance().addBook(bookInfo);
                    }
                }
            } else {
                BookHolder book = bookImageView.getBookItem(0);
                if (book != null) {
                    ShelfCache.getInstance().addBook(book);
                }
            }
        }
    }

    /**
     * Slides the extra action row down, then sets it GONE and shrinks the bar to one row. An
     * already GONE row is left alone.
     */
    public final void hideBottomMenu() {
        if (bottomLayout != null && bottomLayout.getExtraLayout() != null
            && bottomLayout.getExtraLayout().isShown()) {
            if (bottomLayout.getExtraLayout().getVisibility() == View.GONE) {
                return;
            }
            AnimationHelper.translateRelativeAnimate(bottomLayout.getExtraLayout(),
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                    shortAnimDuration, new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            BookShelfFragment.setBottomMenuAnimating(BookShelfFragment.this, true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            BookShelfFragment.setBottomMenuAnimating(BookShelfFragment.this, false);
                            // finishEditMode may have dropped the bar while the slide was running,
                            // so the end step checks for null.
                            if (bottomLayout == null) return;
                            bottomLayout.getExtraLayout().setVisibility(View.GONE);
                            int originHeight = getResources().getDimensionPixelSize(
                                    R.dimen.bookshelf_bottom_menu_height);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
                            layoutParams.height = originHeight;
                            bottomLayout.setLayoutParams(layoutParams);
                        }
                    });
        }
    }

    /**
     * Handles a tap on a cell in edit mode. In grid mode this works only when ShelfCache is in
     * Edit_Normal, while in list mode it always works. Type 13 cells are ignored, folder cells
     * open, and book cells toggle between Selected and Edit.
     */
    public final void onItemClick(int action, BookImageView bookImageView) {


        if (isNormalMode && ShelfCache.getInstance().getShelfMode() != ShelfMode.Edit_Normal) return;

        BookHolder book = bookImageView.getBookItem(0);
        if (book == null || book.type == 13) {
            return;
        }

        boolean isFolder = bookImageView.isFolder;
        if (isFolder) {
            if (!Util.inQuickClick()) {
                openBook(bookImageView);
            }
        } else {
            if (isFolder) {
                toggleSelectAll();
            } else if (bookImageView.getImageStatus() == BookImageView.ImageStatus.Selected) {
                // For bookSource 1 the tracked id is alreBexId, otherwise bookId. tg 0 reports a
                // deselect and 1 a select.
                ArrayMap<String, String> properties = new ArrayMap<>();
                // For bookSource 1 the tracked id is alreBexId, otherwise bookId. tg 0 means the
                // item was deselected, and 1 below means it was selected.
                if (book != null && book.bookSource == 1) {
                    properties.put("bid", String.valueOf(book.alreBexId));
                } else if (book != null) {
                    properties.put("bid", String.valueOf(book.bookId));
                }
                properties.put("tg", String.valueOf(0));
                BEvent.event("mu020101", properties);

                bookImageView.setImageStatus(BookImageView.ImageStatus.Edit);
                bookImageView.startFolderScale(0.0f, 1.0f, 0.0f, 1.0f, 255.0f, 255.0f, null);
                BookHolder bookInfo = bookImageView.getBookItem(0);
                removeFromShelf(bookInfo);
            } else if (bookImageView.getImageStatus() == BookImageView.ImageStatus.Edit) {
                ArrayMap<String, String> properties = new ArrayMap<>();
                if (book != null && book.bookSource == 1) {
                    properties.put("bid", String.valueOf(book.alreBexId));
                } else if (book != null) {
                    properties.put("bid", String.valueOf(book.bookId));
                }
                properties.put("tg", String.valueOf(1));
                BEvent.event("mu020101", properties);

                bookImageView.setImageStatus(BookImageView.ImageStatus.Selected);
                bookImageView.startFolderScale(0.0f, 1.0f, 0.0f, 1.0f, 255.0f, 255.0f, null);
                BookHolder bookInfo = bookImageView.getBookItem(0);
                addToShelf(bookInfo);
            }


            updateSelectionUi();

            // Action 1 comes from a folder grid: the folder's shelf cell badge goes down on
            // deselect and up on select.
            if (action == 1) {
                BookImageView folderBook = currentShelf.findBookImageView(bookImageView.getClickPath());
                if (folderBook != null) {
                    if (bookImageView.getImageStatus() == BookImageView.ImageStatus.Edit) {
                        folderBook.decrementPending();
                    } else {
                        folderBook.incrementPending();
                    }
                    folderBook.invalidate();
                }

                updateSelectAllButton();
            }

            // Action 0 updates the title's select-all state.
            if (action == 0) {
                updateSelectionState();
            }
        }

    }

    /**
     * After a time change the shelf scrolls to the top and the head collapses.
     */
    @Override
    public void onTimeChanged() {
        if (headParent != null) {
            currentShelf.smoothScrollToPosition(0);
            headParent.setShelfScrollable(true);
            headParent.collapseHead();

        }
    }

    /**
     * 设置书架交互的模式
     */
    public final void setShelfMode(ShelfMode shelfMode) {
        this.shelfMode = shelfMode;
        ShelfCache.getInstance().setShelfMode(shelfMode);
    }

    /**
     * Starts editing from a long press: Eidt_Drag in grid mode and Edit_Normal in list mode. The
     * pressed cell's books become the first selection.
     */
    public final void enterEditMode(BookImageView bookImageView) {
        if (bookImageView == null) return;
        if (isNormalMode) {
            setShelfMode(ShelfMode.Eidt_Drag);
        } else {
            setShelfMode(ShelfMode.Edit_Normal);
        }

        deleteSelectedBooks(bookImageView);

        onBookItemLongPressed(bookImageView);
    }


    /**
     * Dispatches shelf messages. Each number and its six-digit partner, such as 121 and 920021,
     * share a handler. Unknown codes go to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean flag = true;
        switch (msg.what) {
            case 25:
                scrollToTop();
                break;
            case 26:
                if (headParent != null && headParent.isScrolledUp() && topView != null) {
                    topView.onVisibilityChange(1);
                }
                break;
            case 116:
                // The stored upgraded-book ids are cleared before the update result is handled.
                ShelfRedDotPrefs.getInstance().putString("BOOKSHELF_UPGRADE_BOOKS_ID", "");
                handleTipMessage(msg);
                break;
            case 121:
            case 920021:
                // Download progress messages carry DOWNLOAD_INFO in their bundle, and its file
                // path finds the cover to redraw.
                DOWNLOAD_INFO info = (DOWNLOAD_INFO) msg.getData().getSerializable("downloadInfo");
                findAndHighlightBook(info.filePathName, false);
                break;
            case 122:
            case 920022:
                onAlreBexMessage(msg);
                break;
            case 123:
            case 920026:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + getResources().getString(R.string.download_complete));
                break;
            case 124:
            case 920024:
                BookshelfSyncManager.getInstance().reloadFromStore();
                resetShelfState();
                break;
            case 134:
                checkPluginBeforeOpen();
                break;
            case 201:
                showProgressDialog(APP.getString(R.string.tip_bookshelf_removeAll_book), null);
                break;
            case 202:
                switchShelfMode(ShelfMode.Normal, null, null);
                progressDialogHelper.dismissDialog();
                break;
            case 203:
                launchReader(false, true);
                break;
            case 204:
            case 3003:
                break;
            case 207:
                refreshAll();
                progressDialogHelper.dismissDialog();
                break;
            case 208:
                showProgressDialog((String) msg.obj, null);
                break;
            case 3002:
            case 10114:
                refreshAll();
                break;
            case 3004:
                refreshAll();
                break;
            case 8005:
            case 10010:
                if (shelfFrame != null && shelfFrame.isShown()) {
                    refreshFolderBooks(currentClass, true);
                }
                refreshAll();
                break;
            case 920006:
                // Adding a recommended book shows no toast. Every case then falls through into the
                // shared refresh.
                if (!RecommendBookManager.containsBookId(msg.arg1)) {
                    APP.showToast(getString(R.string.add_bookshelf_succ));
                }
                // fall through
            case 10110:
            case 10111:
            case 10112:
                refreshAll();
                break;
            case 10113:
                refreshAll();
                break;
            case 70100:
                // Each tick moves the head one step and posts the next message until it reaches 0.
                scrollHeadBack();
                break;
            case 910030:
                onFnTabClick();
                break;
            case 920045:
                refreshShelf(true);
                break;
            case 1111113:
                SoftUpdate.showUpdateFragmentDialog(this);
                break;
            case 1111115:
                updateFirstPoint(msg);
                break;
            case 1800000:
                if (headParent != null) {
                    headParent.onHeadPause();
                }
                break;
            default:
                flag = false;
                break;
        }

        if (flag) return flag;

        return super.handleMessage(msg);
    }

    /**
     * Finishes the temporary download task named in the bundle, if one exists. Then, for a
     * non-empty obj, it refreshes the shelf and the open folder.
     */
    public final void onAlreBexMessage(Message msg) {
        if (msg.getData() != null) {
            String pathTmp = msg.getData().getString("alreBexPathTmp");
            if (pathTmp != null) {
                Download download =
                        EBK3DownloadManager.getInstance().getTask(pathTmp);
                if (download != null) {
                    download.finish();
                }
            }
        }

        if (StringUtil.isEmpty((String) msg.obj)) return;

        resetShelfState();
        if (isShelfFrameShown()) {
            refreshFolderBooks(currentClass, true);
        }

    }

    /**
     * Switches the shelf into normal edit mode and turns on drag-select for the visible grids.
     */
    public final void refreshEditState(BookImageView view) {
        // From normal mode a pressed cell is required. It is selected and the long-press UI
        // starts. Eidt_Drag only changes the mode, and the current selection stays.
        if (shelfMode == ShelfMode.Normal) {
            if (view == null) return;
            setShelfMode(ShelfMode.Edit_Normal);

            deleteSelectedBooks(view);

            onBookItemLongPressed(view);

        } else if (shelfMode == ShelfMode.Eidt_Drag) {
            setShelfMode(ShelfMode.Edit_Normal);
        }

        if (currentShelf == gridShelf) {
            gridShelf.isMultiSelect = true;
        }

        // Pager pages are found by their position used as a view id, the same way
        // getCurrentFolderView finds them.
        if (folderPager != null && folderPager.getVisibility() == View.VISIBLE
            && folderPager.findViewById(folderPager.getCurrentItem()) != null) {
            ((ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem()))
                .isMultiSelect = true;
        }
    }

    /**
     * Moves the move-to-folder panel down 60 dp in multi-window mode and 120 dp otherwise.
     */
    public final void adjustTopMargin() {
        if (contentLayout == null) return;
        FrameLayout.LayoutParams params =
                (android.widget.FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        params.topMargin = Util.dipToPixel(APP.getAppContext(), APP.isInMultiWindowMode ? 60 : 120);
        contentLayout.setLayoutParams(params);
    }

    /**
     * Leaves edit mode from the Finish button. Nothing happens outside edit modes, while busy, or
     * during an animation.
     */
    public final void finishEdit() {
        if (shelfMode != ShelfMode.Edit_Normal && shelfMode != ShelfMode.Eidt_Drag) return;
        if (busy || animating) return;
        switchShelfMode(ShelfMode.Normal, null, null);
        EventTracker.click_bookshelf_event("finish", "", "", "", "", "edit");
        BEvent.event("edit_finish");
    }

    /**
     * Selects or clears every book in the open folder, based on what the label currently says. The
     * folder's shelf badge is set to the folder's size or to 0. Refused during a folder drag.
     */
    public final void toggleSelectAll() {
        if (isGridShelfShown()) return;
        String str = folderSelectAllText.getText().toString();

        CopyOnWriteArrayList<BookHolder> books = BookshelfSyncManager.getInstance().getFolderBooksByKey(currentClass);

        ArrayMap<String, String> properties = new ArrayMap<>();
        if (getResources().getString(R.string.public_select_all).equals(str)) {
            properties.put("tg", "1");
            int size = 0;
            if (books != null) {
                size = books.size();
                for (int i = 0; i < books.size(); i++) {
                    BookHolder bookInfo = books.get(i);
                    if (bookInfo != null) addToShelf(bookInfo);
                }
            }
            BookImageView folderBook = currentShelf.findBookImageView(currentClass);
            if (folderBook != null) {
                folderBook.setPendingCount(size);
                folderBook.invalidate();
            }

            folderSelectAllText.setText(R.string.public_cancel_select_all);
        } else {
            properties.put("tg", "2");
            if (books != null) {
                for (int i = 0; i < books.size(); i++) {
                    BookHolder bookInfo = books.get(i);
                    if (bookInfo != null) {
                        removeFromShelf(bookInfo);
                    }
                }
            }

            BookImageView folderBook = currentShelf.findBookImageView(currentClass);
            if (folderBook != null) {
                folderBook.setPendingCount(0);
                folderBook.invalidate();
            }

            folderSelectAllText.setText(R.string.public_select_all);
        }
        BEvent.event("selectAll", properties);
        RecyclerView.Adapter adapter = getFoldGridAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Offers the auto-subscribe dialog once per user name. The user must be logged in and no other
     * shelf dialog may be showing. Either preference key marks the offer as already done.
     */
    public void showAutoSubscribeDialog() {

        if (!PluginRely.isLoginSuccess()) return;

        if (GlobalFieldRely.isShowingDialogOnBookshelf()) return;

        boolean hasShownAutoSubCribed =
                NotifyPrefs.getInstance().getBoolean("KEY_BOOK_AUTO_SUBSCRIBE" +
                                                     PluginRely.getUserName(), false);

        if (hasShownAutoSubCribed) return;

        hasShownAutoSubCribed =
                TmpBookPrefs.getInstance().getBoolean("KEY_SHELF_AUTO_SUBCRIBE" + PluginRely.getUserName(), false);

        if (hasShownAutoSubCribed) return;

        PrivacyConfigLoader privacyV2 = new PrivacyConfigLoader(null);
        // The server's privacy config decides. A shelf_bk_update of "open" means it is already on,
        // so it is recorded without a dialog. Any other non-empty value shows the dialog, and an
        // empty value does nothing.
        privacyV2.requestPrivacy(new PrivacyConfigLoader.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof String && !TextUtils.isEmpty((String) result)) {

                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        final JSONObject body = jsonObject.optJSONObject("body");
                        if (body != null) {
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String shelf_bk_update =
                                            body.optString("shelf_bk_update", "");
                                    if (!TextUtils.isEmpty(shelf_bk_update)) {
                                        if (TextUtils.equals(
                                                "open", shelf_bk_update)) {
                                            NotifyPrefs.getInstance().putBoolean(
                                                    "KEY_BOOK_AUTO_SUBSCRIBE" +
                                                    PluginRely.getUserName(), true);
                                        } else {
                                            AlertDialogController dialogController =
                                                    new AlertDialogController();
                                            String title = getString(R.string.auto_subscribe_all_book);
                                            String info = getString(
                                                    R.string.auto_subscribe_all_book_desc);
                                            dialogController.setListenerResult(new IDefaultFooterListener() {
                                                @Override
                                                public void onEvent(int eventId, Object data) {
                                                    // OK (11) turns the server setting on with privacy
                                                    // item 10 and records it locally. Cancel (12) is
                                                    // only tracked.
                                                    if (eventId == 11) {//ok
                                                        PrivacyConfigLoader privacy =
                                                                new PrivacyConfigLoader(null);
                                                        privacy.setPrivacy(
                                                                10,
                                                                "open",
                                                                true);
                                                        NotifyPrefs.getInstance().putBoolean(
                                                                "KEY_BOOK_AUTO_SUBSCRIBE" +
                                                                PluginRely.getUserName(), true);
                                                        EventTracker.click_Bookshelf_Subscription_Update_Window(
                                                                true);
                                                    } else if (eventId == 12) {
                                                        //cancel
                                                        EventTracker.click_Bookshelf_Subscription_Update_Window(
                                                                false);
                                                    }
                                                }
                                            });
                                            dialogController.showDialog(getActivity(), info, title,
                                                    getString(R.string.btn_cancel),
                                                    getString(R.string.btn_ok), true, true);
                                            EventTracker.popup_Bookshelf_Subscription_Update();

                                            // Once the dialog has been shown, it is marked as
                                            // offered whatever the user chooses.
                                            TmpBookPrefs.getInstance().putBoolean(
                                                    "KEY_SHELF_AUTO_SUBCRIBE" + PluginRely.getUserName(), true);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }
            }
        });
    }

    /**
     * Draws the top third of the screen into a bitmap and blurs it with radius 20. A 1080x2340
     * root gives a 1080x780 ARGB_8888 bitmap, 3,369,600 bytes.
     */
    public final void captureBlurBackground() {
        if (rootLayout == null || currentShelf == null) return;
        int width = rootLayout.getMeasuredWidth();
        int height = rootLayout.getMeasuredHeight() / 3;
        recycleBlurBitmap();
        // Drawing caches of up to two rows of cells are dropped, so the snapshot draws their
        // current content. With span 3 that is 6 cells.
        int count = Math.min(currentShelf.getChildCount(),
                currentShelf.getSpanCount() * 2);
        for (int i = 0; i < count; i++) {
            View child = currentShelf.getChildAt(i);
            if (child == null) continue;
            child.destroyDrawingCache();
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        rootLayout.draw(canvas);
        blurBitmap = ImageBlur.blurInPlace(getActivity(), bmp, 20);
    }

    /**
     * Opens the online activity with request 4099, passing the URL only when one is given.
     */
    public final void openOnlineActivity(String url) {
        Intent intent = new Intent(getActivity(), ActivityOnline.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        startActivityForResult(intent, 4099);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

    public static final int GRID_SPACING = Util.dipToPixel2(APP.getAppContext(), 6);
    /**
     * Static, so it is shared by every shelf instance. onActivityResult sets it back to true after
     * each animated reader return.
     */
    public static boolean needAnim = true;
    /**
     * Open-failure code from the reader's result. currentPath holds the matching failure message.
     */
    public int getPager;
    public BaseTaskListener animHelper;
    public ShelfRootView activityCallback;
    public WindowControl windowControl;
    public FolderPagerAdapter folderPagerAdapter;
    public ArrayList<String> pathList;

    /**
     * Mirrors player events onto shelf covers. Player state 3 starts the playing mark, and every
     * other state, cancel and error pause it.
     */
    public class PlayStateCallback extends BaseTaskListener {
        @Override
        public void cancel(int bookId, int chapterId) {
            super.cancel(bookId, chapterId);
            BookShelfFragment.this.updatePlayingBook(bookId, false);
        }

        @Override
        public void onPlayerStateChanged(ChapterBean chapterBean, String onlinePath, int state) {
            super.onPlayerStateChanged(chapterBean, onlinePath, state);
            if (chapterBean == null) {
                return;
            }
            BookShelfFragment.this.updatePlayingBook(chapterBean.mBookId, state == 3);
        }

        @Override
        public void onMediaError(int chapterId, int mBookId, Exception exception) {
            super.onMediaError(chapterId, mBookId, exception);
            BookShelfFragment.this.updatePlayingBook(mBookId, false);
        }

    }

    /**
     * Shows the add menu anchored top right, 3 dp and 47 dp in from the corner, with no dim.
     */
    @SuppressLint("RtlHardcoded")
    public final void showBookShelfMenu() {
        menuHelper = new BookShelfMenuHelper(getActivity());
        menuHelper.setIBottomClickListener(new BottomClickListener() {

            @Override
            public void onClick(View view) {
                if (Util.inQuickClick()) {
                    return;
                }
                Runnable runnable = null;
                // Tags 7 to 10 queue their action until after the menu dismisses. 12 (ranking) and
                // 13 (history) act at once, before the dismiss.
                switch ((Integer) view.getTag()) {
                    case 7:
                        runnable = () ->
                        {
                            BEvent.event("bkRec");
                            String url = URL.appendURLParam(URL.URL_ONLINE_SPECIAL_BOOK)
                                    + "&pk=bkRec";
                            Online.startOnlineURL(BookShelfFragment.this.getActivity(), url, false);
                        };
                        break;
                    case 8:
                        runnable = () ->
                        {
                            // Wi-Fi transfer and local import first ask for storage permission and
                            // do nothing without it.
                            if (PermissionUtils.requestStoragePermission(BookShelfFragment.this.getActivity())) {
                                EventTracker.click_bookshelf_wifi_read();
                                SensorChildParam.Content sensorChildParam = new SensorChildParam.Content();
                                sensorChildParam.setContent("WIFI传书");
                                sensorChildParam.setContent_number("4");
                                SensorBookShelf.clickBookshelfContent(sensorChildParam, null);
                                BookShelfFragment.this.startWifiSend();
                            }
                        };
                        break;
                    case 9:
                        runnable = () ->
                        {
                            if (PermissionUtils.requestStoragePermission(BookShelfFragment.this.getActivity())) {
                                EventTracker.click_bookshelf_local_book();
                                BookShelfFragment.this.openLocalImport();
                            }
                        };
                        break;
                    case 10:
                        runnable = () ->
                        {
                            EventTracker.click_bookshelf_my_book();
                            CloudLauncher.openCloudBooks(BookShelfFragment.this.getActivity(), false);
                        };
                        break;
                    case 12:
                        Online.startOnlineURL(BookShelfFragment.this.getActivity(), URL.appendURLParam(URL.naviUrls[2]), false);
                        EventTracker.click_bookshelf_rank();
                        break;
                    case 13:
                        BookShelfFragment.this.openReadHistory();
                        break;
                }
                BookShelfFragment.this.dismissDialogThen(runnable);
            }
        });

        // The dialog is built once while it lives. Its dismiss listener clears both it and the
        // helper, so the next show builds them again.
        if (dialog == null) {
            dialog = ZYDialog.newDialog(getActivity())
                    .setTheme(R.style.DialogFullScreen)
                    .setWindowFormat(PixelFormat.TRANSLUCENT)
                    .setAnimationId(R.style.Animation_bookshelfAddAnim)
                    .setGravity(Gravity.TOP | Gravity.RIGHT)
                    .setTransparent(true)
                    .setDimAmount(0.0f)
                    .setWindowWidth(FrameLayout.LayoutParams.WRAP_CONTENT)
                    .setRootView(menuHelper.getRootView())
                    .setOffsetX(Util.dipToPixel2(getActivity(), 3))
                    .setOffsetY(Util.dipToPixel2(getActivity(), 47))
                    .setOnZYKeyCallbackListener(new OnZYKeyListener() {
                        @Override
                        public boolean onKeyCallback(ZYDialog dialog, int id, KeyEvent event) {
                            if (BookShelfFragment.this.dialog != null) {
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_MENU:
                                        if (KeyEvent.ACTION_UP == event.getAction()) {
                                            BookShelfFragment.this.dialog.dismiss();
                                            return true;
                                        }
                                        break;
                                }
                            }
                            return false;
                        }
                    })
                    .create();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    BookShelfFragment.setMenuHelper(BookShelfFragment.this, null);
                    dialog = null;
                }
            });
        }

        dialog.show();
    }

    /**
     * Adapter of the folder grid on the current pager page, or null when no folder is showing.
     */
    public final AdapterFoldGrid getFoldGridAdapter() {
        RecyclerView folder = getCurrentFolderView();
        return folder != null ? (AdapterFoldGrid) folder.getAdapter() : null;
    }

    /**
     * 阅读历史
     */
    public final void openReadHistory() {
        Bundle date = new Bundle();
        date.putString("source", "bookshelf");
        EventTracker.click_bookshelf_read_record();
        getCoverFragmentManager().startFragment(new ReadHistoryFragment(), date);
        SensorChildParam.Content sensorChildParam = new SensorChildParam.Content();
        sensorChildParam.setContent("阅读历史");
        sensorChildParam.setContent_number("1");
        SensorBookShelf.clickBookshelfContent(sensorChildParam, null);
    }

    /**
     * Shows the recommendation window when WindowUtils allows it, outside edit modes and while
     * online. oldUsrAndFirstShow picks the source. Flags 1 try cache "10oduf" (first-time view)
     * and then "10". Flags 0 try only "10". Flags 2 show nothing.
     */
    public final void checkShowGuide() {
        if (guideUI != null && guideUI.isShowing()) {
            return;
        }
        int firstShowFlags = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);
        if (WindowUtils.canShow()) {
            if (shelfMode != ShelfMode.Edit_Normal && shelfMode != ShelfMode.Eidt_Drag) {
                if ((firstShowFlags & 1) == 1) {
                    if (!TextUtils.isEmpty(ConfigCache.getInstance().get("10oduf")) && Device.getNetType() != -1) {
                        setFolderEditMode(0);
                    } else if (!TextUtils.isEmpty(ConfigCache.getInstance().get("10")) && Device.getNetType() != -1) {
                        setFolderEditMode(1);
                    }
                } else if ((firstShowFlags == 0 || (firstShowFlags & 3) == 3)
                        && !TextUtils.isEmpty(ConfigCache.getInstance().get("10")) && Device.getNetType() != -1) {
                    setFolderEditMode(1);
                }
            }
        }
    }

    /**
     * Folder pages are found by their position used as a view id, and each page gets this fragment
     * on every lookup.
     */
    public final ViewGridFolder getCurrentFolderView() {
        if (folderPager != null) {
            ViewGridFolder folder = (ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem());
            if (folder != null) {
                folder.setFragment(this);
            }
            return folder;
        }
        return null;
    }

    /**
     * LocalBook->LocalBookFragment
     */
    public final void openLocalImport() {
        getCoverFragmentManager().startFragment(new LocalBookFragment());
        SensorChildParam.Content sensorChildParam = new SensorChildParam.Content();
        sensorChildParam.setContent("本机导入");
        sensorChildParam.setContent_number("1");
        SensorBookShelf.clickBookshelfContent(sensorChildParam, null);
    }

    /**
     * Shows the bottom bar sliding up, one row tall or two with the extra row. A new bar is built
     * and attached to the activity root. A bar that is INVISIBLE is laid out again and shown, and
     * a visible bar is left alone.
     */
    public final void showBottomLayout(final boolean isBackup) {
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.bookshelf_bottom_menu_height);
        int height = dimensionPixelSize;
        if (isBackup) {
            height = dimensionPixelSize * 2;
        }
        if (bottomLayout == null) {
            LayoutInflater inflater = (LayoutInflater) APP.getAppContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout linear = (LinearLayout) inflater.inflate(R.layout.bookshelf_bottom_linearlayout, null, false);
            bottomLayout = (BottomRelativeLayout) linear.findViewById(R.id.bottom_ll);
            if (isBackup) {
                bottomLayout.getExtraLayout().setVisibility(View.VISIBLE);
            } else {
                bottomLayout.getExtraLayout().setVisibility(View.GONE);
            }
            bottomLayout.setMoreClickListener(bookActionClickListener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height,
                    Gravity.BOTTOM);

            // With no activity root the new bar stays in the field but is never attached.
            ViewGroup root = getRootView();
            if (root == null) {
                return;
            }

            root.addView(linear, params);
            updateSelectionUi();
            AnimationHelper.translateRelativeAnimate(bottomLayout,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0, shortAnimDuration, null);
        } else if (bottomLayout.getVisibility() == View.INVISIBLE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height,
                    Gravity.BOTTOM);
            bottomLayout.setLayoutParams(params);
            if (isBackup) {
                bottomLayout.getExtraLayout().setVisibility(View.VISIBLE);
            } else {
                bottomLayout.getExtraLayout().setVisibility(View.GONE);
            }
            bottomLayout.setVisibility(View.VISIBLE);
            AnimationHelper.translateRelativeAnimate(bottomLayout,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0, shortAnimDuration, null);
        }
    }

    /**
     * 选中的书籍同属一个分类时返回该分类，否则返回 null
     */
    public final String getSelectedBooksFolder() {
        String folderName = null;
        for (BookHolder book : ShelfCache.getInstance().copyBooks().values()) {
            if (folderName == null) {
                folderName = book.bookClass;
                continue;
            }
            if (DBAdapter.isFolderTypeBookShelf(folderName)) {
                if (!DBAdapter.isFolderTypeBookShelf(book.bookClass)) {
                    return null;
                }
                continue;
            }
            if (DBAdapter.isFolderTypeBookShelf(book.bookClass)) {
                return null;
            }
            if (!folderName.equals(book.bookClass)) {
                return null;
            }
        }
        return folderName;
    }

    /**
     * Sets the badge count on a toolbar item with a custom provider, and ignores any other item.
     */
    public final void updateMenuItemCount(android.view.MenuItem item, int count) {
        if (item != null) {
            ActionProvider actionProvider = MenuItemCompat.getActionProvider(item);
            if (actionProvider != null && actionProvider instanceof CustomActionProvider) {
                ((CustomActionProvider) actionProvider).bindData(count);
            }
        }
    }

    /**
     * Doubles the bar's height and slides the extra row in. A row that is already visible is left
     * alone.
     */
    public final void showExtraBottomLayout() {
        if (bottomLayout != null && bottomLayout.getExtraLayout() != null) {
            if (bottomLayout.getExtraLayout().getVisibility() == View.VISIBLE) {
                return;
            }
            int height = getResources().getDimensionPixelSize(R.dimen.bookshelf_bottom_menu_height) * 2;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.height = height;
            bottomLayout.setLayoutParams(layoutParams);
            bottomLayout.getExtraLayout().setVisibility(View.VISIBLE);
            AnimationHelper.translateRelativeAnimate(bottomLayout.getExtraLayout(),
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0, shortAnimDuration, null);
        }
    }

    /**
     * Reports the new-user shelf event once, for a logged-out user, and records that it was sent.
     */
    public final void reportNewUserShelf() {
        if (!Account.getInstance().isLoggedIn() && !SPHelper.getInstance().getBoolean("newuser_first_loadshelf", false)) {
            BEvent.event("newuser_bkshelf");
            SPHelper.getInstance().setBoolean("newuser_first_loadshelf", true);
        }
    }

    // 按行高估算书架当前的滚动距离
    public int getScrollOffset() {
        int rows = currentShelf.getFirstVisiblePosition() / currentShelf.getSpanCount();
        View firstChild = currentShelf.getChildAt(0);
        int offset = firstChild != null ? 0 - firstChild.getTop() : 0;
        return rows * BookImageView.itemHeight + offset + currentShelf.getPaddingTop();
    }

    /**
     * Closes the move panel and any open folder, refreshes the shelf, and hides the extra row when
     * no shelf task is running.
     */
    public final void exitAllModes(AnimationCallback callback) {
        animateHideTopMenu(true, callback);
        startDragBook(null, null);
        resetShelfState();
        if (ShelfTaskManager.getInstance().getCount() == 0) {
            hideBottomMenu();
        }
    }

    /**
     * Long press outside drag mode opens the details dialog for that book. Network placeholder
     * entries and grid drag mode are ignored.
     */
    public final void onBookLongClick(BookHolder book) {
        if (shelfMode == ShelfMode.Eidt_Drag && isNormalMode) {
            return;
        }
        if (book != null) {
            String path = book.path;
            if (path != null && !path.equals("Net_Book_Path")) {
                dragBook = book;
                BEvent.event("mu0204");
                if (dragBook != null) {
                    showDetailDialog();
                }
            }
        }
    }

    /**
     * Handles returns from the screens this shelf starts. The open-book overlay is hidden first,
     * since it covers the whole shelf. isOverStatus defaults to true when no data comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (openBookView != null && openBookView.getVisibility() == View.VISIBLE) {
                openBookView.clearAnimation();
                openBookView.setVisibility(View.INVISIBLE);
            }
            boolean isOverStatus = true;
            if (data != null) {
                isOverStatus = data.getBooleanExtra("isOverStatus", true);
            }
            switch (requestCode) {
                case 4: {
                    boolean shouldAnim = needAnim;
                    if (openBookView != null) {
                        // With animations enabled and no animation requested, nothing plays and
                        // animateLater is cleared. Otherwise the close animation runs (after 850
                        // ms) only when the shelf tab is showing, in grid mode, outside
                        // multi-window, with a recorded launch state of 2 and needAnim set.
                        if (!ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation
                                && (dataSource == null || !dataSource.showAnim)) {
                            animateLater = false;
                            if (data != null) {
                                getPager = data.getIntExtra("OpenFailCode", 0);
                            } else {
                                getPager = 0;
                                currentPath = null;
                            }
                        } else {
                            if (data != null) {
                                getPager = data.getIntExtra("OpenFailCode", 0);
                                currentPath = data.getStringExtra("OpenFailMessage");
                            } else {
                                getPager = 0;
                                currentPath = null;
                            }
                            if (MainTabConfig.isBookShelfTabSelected() && !APP.isInMultiWindowMode
                                    && ActionRecorder.getRecordState() == 2 && shouldAnim && isNormalMode) {
                                animateLater = true;
                                animDelay = 850;
                                endOpenBookAnim(true, isOverStatus);
                            } else {
                                MainTabConfig.isBookShelfTabSelected();
                                clearOpenBookCache();
                                needAnim = true;
                            }
                        }
                    }
                    if (shouldAnim) {
                        needAnim = true;
                    } else {
                        needAnim = true;
                    }
                    refreshAll();
                    checkSyncAfterDelay();
                    break;
                }
                case 6:
                    if (data != null) {
                        getPager = data.getIntExtra("OpenFailCode", 0);
                        currentPath = data.getStringExtra("OpenFailMessage");
                    } else {
                        getPager = 0;
                        currentPath = null;
                    }
                    refreshAll();

                    // Request 6 plays the close animation and then closes any folder, only when
                    // that config flag and dataSource.showAnim are both set and the app is not in
                    // multi-window mode.
                    if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation && dataSource != null && dataSource.showAnim && !APP.isInMultiWindowMode) {
                        animateLater = true;
                        animDelay = 850;
                        endOpenBookAnim(false, false);
                        startDragBook(null, null);
                    }
                    checkSyncAfterDelay();
                    break;
                case 19:
                    refreshAll();
                    break;
                case 8448:
                    MsgCenterManager.getInstance().setMsgNum(0);
                    break;
                case 8453:
                    if (!NetworkUtils.isUnsupportedDevice()) {
                        // signController is set in onCreate, and this relies on that having run
                        // before any result arrives.
                        signController.requestDigestReadTime(true);
                    }
                    break;
                case 28672:
                    // A successful login from loginClickListener reloads sign-in data.
                    if (resultCode == Activity.RESULT_OK) {
                        signController.reloadSignData();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure while handling the result clears animateLater, so back presses and opens
            // are no longer blocked by a stale flag.
            animateLater = false;
        } finally {
            // The launch state recorded by launchReader is finished on every result, so onCreate
            // does not try to restore it.
            ActionRecorder.finishRecord(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The activity is cast to ActivityBase for its window control. A ShelfRootView activity also
     * supplies the root view that overlays and bars attach to. Without one, getRootView returns
     * null and those views are not added.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ShelfRootView) {
            activityCallback = (ShelfRootView) activity;
        }
        windowControl = ((ActivityBase) activity).getWindowControl();
    }

    /**
     * Back closes the topmost shelf overlay first, in this order: guide, recommendation window,
     * sign tip, move panel, name editor, folder, edit mode, edit bar, add menu. It is also
     * swallowed while busy, dragging or with the head partly open.
     */
    @Override
    public boolean onBackPress() {
        if (busy) {
            return true;
        }
        if (guideUI != null && guideUI.isShowing()) {
            guideUI.dismiss();
            return true;
        }

        if (popupHelper != null && popupHelper.dismissIfShowing()) {
            return true;
        }
        if (signTipPopWindow != null && signTipPopWindow.isShowing()) {
            removeSignTipPopupIfNeeded();
            return true;
        }
        if (isHeadScrolledPartially()) {
            return true;
        }
        if (busy) {
            return true;
        }

        if (dragging) {
            return true;
        }
        if (editFrame != null && editFrame.isShown()) {
            animateHideTopMenu(false, null);
            return true;
        }
        if (bottomBar2 != null && bottomBar2.isShown()) {
            commitEditMode();
            return true;
        }
        if (shelfFrame != null && shelfFrame.isShown()) {
            startDragBook(null, null);
            return true;
        }

        if (bottomLayout != null && bottomLayout.isShown()) {
            switchShelfMode(ShelfMode.Normal, null, null);
            return true;
        }

        if (bottomLinearLayout != null && bottomLinearLayout.isShown()) {
            hideBottomMenu();
            return true;
        }
        Dialog shownDialog = dialog;
        if (shownDialog != null && shownDialog.isShowing()) {
            dismissDialogThen(null);
            return true;
        }

        // Once nothing else is open, back is consumed only while an open animation is pending.
        return animateLater;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In grid mode a visible grid recomputes its layout for the new configuration.
        if (isNormalMode) {
            if (gridShelf != null && gridShelf.isShown()) {
                gridShelf.refreshLayout();
            }
        }
    }

    /**
     * Sets up helpers and prefetches data. It also reopens the book of a reader launch that had no
     * recorded result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialogHelper = new ProgressDialogHelper(getActivity());
        signController = SignController.getInstance();
        signController.setShelfView(this);
        signController.init(getActivity());
        animHelper = new PlayStateCallback();
        try {
            // Player callback registration failures are logged so they do not stop onCreate.
            ClubPlayerController.getInstance()
                    .addPlayStateCallback(animHelper);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        animDelay = 1000;
        // Record state 2 comes from launchReader. A launch saved less than a minute ago is
        // dropped. Older ones reopen the saved book after 20 ms. Math.abs also drops launches
        // whose saved time lies in the future.
        if (ActionRecorder.getRecordState() == 2) {
            long recordTime = SPHelperTemp.getInstance().getLong("state_recover_time", 0L);
            // 一分钟内不恢复现场
            if (Math.abs(System.currentTimeMillis() - recordTime) < 60 * 1000L) {
                ActionRecorder.finishRecord(1);
            } else {
                dragBook = ActionRecorder.recoverState((ActivityBase) getActivity());
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setCurrentBook(BookShelfFragment.this, dragBook);
                        launchReader(false, false);
                    }
                }, 20L);
            }
        }
        AvatarFrameManager.getInstance().requestFrameInfo();
        MineActivityManager.requestActivity(null);
        PriceRemindManager.getInstance().backupCache();
        checkNotificationTask();
        RecommendBookManager.getInstance().fetchRecommendBooksWithAb(false);
        RecommendBookManager.getInstance().requestFeedBooks();
    }
    public android.view.MenuItem historyMenuItem;
    public int titleBarHeight;
    public int editBarHeight;

    public View refreshView;
    public View refreshLoadingView;
    public TextView refreshResultText;


    public LinearLayout bottomBarLayout;

    public boolean refreshing = false;
    public boolean isFirstResume = true;
    public boolean guideAllowed;

    /**
     * Builds the shelf screen in code. ShelfCache is cleared and set to Normal first, so a
     * recreated view starts with no selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.time("Fragmetn onCreateView");
        ShelfCache.getInstance().clear();
        ShelfCache.getInstance().setShelfMode(ShelfMode.Normal);
        registerFreeModeReceiver();
        isFirstResume = true;
        rootLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);

        // Created here but attached only by applyThemeBackground, for gradient themes in grid
        // mode.
        bottomFrame = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        bottomFrame.setLayoutParams(params);

        headParent = new ViewShelfHeadParent(getActivity());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        headParent.setLayoutParams(p);
        headParent.setScrollListener(headerSlideListener);
        headParent.init(getActivity());
        rootLayout.addView(headParent, p);

        // The layout choice saved by switchShelfMode decides which shelf is built. The default is
        // grid.
        isNormalMode = TmpBookPrefs.getInstance().getBoolean("SP_KEY_SHELF_GRID", true);
        if (isNormalMode) {
            initGridView();
        } else {
            initListView();
        }

        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height);
        editBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_editbar_height);

        headLayout = new ViewHeadLayout(getActivity());
        // Head height is the head content plus the title bar plus the default top padding, the
        // same formula restoreHeader uses.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headLayout.getHeadHeight() + titleBarHeight + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding));
        headLayout.setLayoutParams(layoutParams);
        headParent.addView(headLayout, layoutParams);
        headParent.setHeadLayout(headLayout);
        if (dragBook != null) {
            headParent.setHeadEnabled(true);
        }
        headParent.setShelf(currentShelf);


        //toolbar
        toolbar = new ZYToolbar(getActivity());
        toolbar.setNavigationIcon(null);
        // The right padding is set to 28 px, keeping the other paddings.
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(), 28, toolbar.getPaddingBottom());
        toolbar.inflateMenu(R.menu.menu_bookshelf_normal);
        historyMenuItem = toolbar.getMenu().findItem(R.id.actionbar_bookshelf_history);
        bindMenuActionProvider(historyMenuItem, R.drawable.title_bar_icon_history, R.id.actionbar_bookshelf_history, ThemeManager.getInstance().getColor(R.color.theme_big_title_color));

        searchMenuItem = toolbar.getMenu().findItem(R.id.actionbar_bookshelf_search);
        bindMenuActionProvider(searchMenuItem, R.drawable.title_bar_icon_search, R.id.actionbar_bookshelf_search, ThemeManager.getInstance().getColor(R.color.theme_big_title_color));

        addMenuItem = toolbar.getMenu().findItem(R.id.actionbar_bookshelf_plus);
        bindMenuActionProvider(addMenuItem, R.drawable.title_bar_icon_add, R.id.actionbar_bookshelf_plus, ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        android.view.MenuItem menuItem2 = toolbar.getMenu().findItem(R.id.dg_config);
        // The config entry is hidden, though onMenuItemSelected still handles its id.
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

        // With a transparent status bar, the toolbar, its height and the shelf's top padding all
        // grow by the status bar height. That is why titleBarHeight grows before the toolbar is
        // laid out.
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            titleBarHeight += Util.getStatusBarHeight();
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + Util.getStatusBarHeight(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            currentShelf.setTopPadding(currentShelf.getTopPaddingValue() + Util.getStatusBarHeight());
        }

        readTimeLayout = new ReadTimeLayout(getActivity());
        readTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.inQuickClick()) {
                    return;
                }
                // Taps are ignored in free-control mode 5. Otherwise the read-time page opens with
                // request 8453, which refreshes read time on return.
                if (FreeControl.getInstance().getCurrentMode() == 5) {
                    return;
                }

                ReadTimeInfo2 info = SignController.getInstance().getRecResultValue();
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
        // The toolbar is added after the head parent, so it draws above the shelf.
        rootLayout.addView(toolbar, toolbarParams);

        initTopView();
        initRecBookPager();
        initThemeViews();

        applyToolbarTheme();

        registerForContextMenu(currentShelf);


        checkShowGuide();

        // Loads shelf items before the scroll listener and padding are set.
        BookshelfInitializer.initShelfItems(true);

        // With recommendations enabled in normal mode, the shelf starts scrolled up with the head
        // collapsed. Otherwise the head starts closed.
        if (signController.isRecommendEnabled() && shelfMode == ShelfMode.Normal) {
            currentShelf.smoothScrollToPosition(0);
            headParent.setShelfScrollable(true);
            headParent.collapseHead();
        } else {
            headParent.scrollTo(0, 0);
        }

        guideAllowed = GuideUtil.needShowGuide("guide10");
        initScrollListener();
        updateBottomBarLayout();

        boolean signTipClicked = SPHelper.getInstance().getBoolean("KEY_BOOKSHELF_SIGN_TIP_CLICKED", false);
        if (!signTipClicked) {
            initSignTipPopup();
        }
        LOG.time("Fragmetn onCreateView End");

        // Published last, so the app's shelf handler is set only once the view exists.
        notifyViewCreated();

        return rootLayout;
    }

    /**
     * Frees the ad, the sign controller, the player callback, price listeners and the free-mode
     * receiver, in that order, before the base class runs.
     */
    @Override
    public void onDestroy() {
        if (topView != null) {
            topView.destroyAd();
        }
        signController.release(getActivity());
        ClubPlayerController.getInstance().removePlayStateCallback(animHelper);
        PriceRemindManager.getInstance().clearListeners();
        unregisterBookReceiver();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        PlayEntryUtils.removeView(playTrendsView);
        super.onDestroyView();
    }

    /**
     * Toggles the add menu and returns true in every case. Nothing opens while a move panel,
     * folder, edit bar or guide is showing.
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

        if (guideUI != null && guideUI.isShowing()) {
            return true;
        }

        if (dialog != null && dialog.isShowing()) {
            dismissDialogThen(null);
        } else {
            showBookShelfMenu();
        }

        return true;
    }

    /**
     * Multi-window changes redo the shelf padding and the move panel's top margin.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        this.updateShelfLayoutPadding();
        this.adjustTopMargin();
    }

    /**
     * Cleans up transient views when the shelf goes to the background.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            if (signTipPopWindow != null && signTipPopWindow.isShowing()) {
                // The tip is dismissed only while its content has a window token. Failures are
                // reported through CrashHandler and do not stop onPause.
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

        // An update check still running is abandoned: the fade and fadeInRunnable are cancelled
        // and the refresh view is removed, so onFnTabClick can start again.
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
            DigestData data = SignController.getInstance().peekCurrentDigest();
            if (data != null && !data.isDefault && data.mDataType == 1) {
                SPHelper.getInstance().setBoolean("calendar_show", true);
            }
        }

        if (headParent != null) {
            headParent.onHeadStart();
        }


        // Clearing exposed positions lets each cell report its exposure again on the next visit,
        // since the expose callbacks report only positions not yet marked.
        currentShelf.clearSelectedPositions();
    }


    /**
     * Refreshes the shelf each time it comes back into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        setPageInfo("书架", "bookshelf", "none");
        SensorTabPosition.enterBookshelfPage();
        BookshelfUpgradeManager.getInstance().checkUpgradeIfStale(BookshelfSyncManager.getInstance().isLoaded());
        ShelfSaveMoneyGuide.getInstance().showShelfDialog();

        boolean headerRestored = restoreHeader();
        if (headParent != null) {
            // The top view's visibility state changes only when the head was not rebuilt, the head
            // is scrolled up, and the user has not signed in.
            if (!headerRestored && headParent.isScrolledUp() && !SignController.getInstance().getSignData().is_signed) {
                if (topView != null) {
                    topView.onVisibilityChange(1);
                }
            }

            if (MainTabConfig.selectedTabType == 0) {
                headParent.onHeadStop();
            }

            if (APP.mNeedRefreshReadTime) {
                APP.mNeedRefreshReadTime = false;
                signController.requestDigestReadTime(true);
            }
        }

        // In free mode before signing in, a pager on page 0 with the head up shows all its pages.
        if (!SignController.getInstance().getSignData().is_signed && FreeControl.getInstance().isCurrentFreeMode()) {
            if (recBookPager != null && recPagerAdapter != null) {
                int index = recBookPager.getCurrentItem();
                if (index == 0 && headParent != null && headParent.isScrolledUp()) {
                    recPagerAdapter.setVisibleCount(recPagerAdapter.getCount());
                    recPagerAdapter.notifyDataSetChanged();
                }
            }
        }

        // The database is opened before refreshAll reads from it.
        DBAdapter.getInstance().open();
        LOG.time("changeCursor");
        refreshAll();
        LOG.time("changeCursor2");

        if (shelfFrame != null && shelfFrame.getVisibility() == View.VISIBLE) {
            refreshFolderBooks(currentClass, true);
        }

        // Open-animation flags are reset, so a return that missed onActivityResult cannot leave
        // taps blocked.
        animating = animateLater = false;
        signController.refreshSignIfNeeded();
        animDelay = 0;
        signController.onPageHidden();

        if (adapterHelper != null) {
            adapterHelper.resume();
        }
        // A selection change made elsewhere rebuilds an open details dialog. The dialog reopens
        // only while something is still selected.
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
        // Padding waits for the first resume, when the activity's status bar setup has run.
        if (isFirstResume) {
            updateShelfLayoutPadding();
            isFirstResume = false;
        }

        loadTopAd();
        BookShelfAdManager.getInstance().refreshAd();
        if (currentShelf != null && currentShelf.getBookAdapter() != null) {
            currentShelf.getBookAdapter().checkExposure();
        }
        if (headParent != null) {
            headParent.checkHeadReveal();
        }
    }


    /**
     * Hides the open-book overlay so it is not left covering the shelf.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (openBookView != null) {
            openBookView.clearAnimation();
            openBookView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles a tap on the shelf tab. At the top and not already refreshing, it starts an update
     * check, whose result arrives later through handleMessage. Otherwise it scrolls to the top.
     */
    public final void onFnTabClick() {

        Map<String, String> pageInfoMap = new ArrayMap<>();
        pageInfoMap.put("page_type", "tab_bar");
        pageInfoMap.put("cli_res_type", "fn_tab");
        pageInfoMap.put("cli_res_id", "0");

        // 已在顶部则刷新书架，否则回到顶部
        if (currentShelf.isAtTop() && !refreshing) {
            // Offline taps show the update-failed toast and send no click event.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.reminder_update_fail);
                return;
            }

            refreshing = true;
            if (refreshView == null) {
                refreshView = View.inflate(getActivity(), R.layout.bookshelf_refresh_layout, null);

                refreshLoadingView = refreshView.findViewById(R.id.bookshelf_refresh_load_container);
                refreshResultText = (TextView) refreshView.findViewById(R.id.bookshelf_refresh_result_text);
            }
            // The refresh view replaces the read-time view in the toolbar until fadeInRunnable or
            // onPause removes it.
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

    /**
     * Re-applies theme colors to the background, edit bar, play view, shadow and toolbar icons.
     */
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
        updateMenuActionProvider(addMenuItem, ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        updateMenuActionProvider(searchMenuItem, ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
        updateMenuActionProvider(historyMenuItem, ThemeManager.getInstance().getColor(R.color.theme_big_title_color));
    }

    /**
     * Sends the selected online books to the add-to-book-list dialog after login. Books without an
     * online id and types 26, 27 and 29 are dropped. For example, 4 selected with 1 local sends 3
     * ids with partial set to true.
     */
    public final void addToBookList(ArrayMap<String, String> map) {
        ConcurrentHashMap<Long, BookHolder> copy = ShelfCache.getInstance().copyBooks();
        Iterator<Map.Entry<Long, BookHolder>> ite = copy.entrySet().iterator();
        final String[] bookIds = new String[copy.size()];
        int i = 0;
        while (ite.hasNext()) {
            Map.Entry<Long, BookHolder> e = ite.next();
            BookHolder book = e.getValue();
            if (book != null && book.bookId > 0 && book.type != 26 && book.type != 27 && book.type != 29) {
                bookIds[i++] = String.valueOf(book.bookId);
            }
        }
        if (i == 0) {
            APP.showToast(R.string.book_list__general__local_book_can_not_add_to_book_list);
            return;
        }
        // Only the filled part of the array is kept.
        final String[] validBooks = Arrays.copyOf(bookIds, i);
        final boolean partial = i < copy.size(); // 有不能添加的书。
        map.put("page", "4");
        BEvent.event("bklistPlus_click", map);
        LoginLauncher.launchLoginIfNeeded(getActivity(), new Runnable() {
            public void run() {
                APP.showAdd2BookListDialog(getActivity(), partial, "", validBooks, null);
            }
        });
    }
    public android.view.MenuItem plusMenuItem;
    public android.view.MenuItem configMenuItem;
    public TextView selectedBooksTitle;
    public View editBarShadow;
    public TextView emptyText;
    public LinearLayout folderNameLayout;
    public RelativeLayout innerRelativeLayout;
    public boolean isReallyAnim = false;
    public int selectedCount = 0;
    /**
     * Clears the shelf's load listener the first time the shelf is ready, so this runs once.
     */
    public AbsViewBookShelf.ShelfLoadListener folderScrollListener = new AbsViewBookShelf.ShelfLoadListener() {
        @Override
        public void onShelfReady() {
            BookShelfFragment.getCurrentShelf(BookShelfFragment.this).setLoadListener(null);
        }
    };

    /**
     * Shows the top edit bar. The first call builds it: select-all title, selected count, Finish
     * button and shadow. It goes right above the toolbar and slides down over 150 ms while the
     * gradient frame fades out.
     */
    public void showEditBar() {

        if (bottomLinearLayout == null) {
            bottomLinearLayout = new LinearLayout(APP.getAppContext());
            bottomLinearLayout.setOrientation(LinearLayout.VERTICAL);

            titleBar = new TitleBar(APP.getAppContext());

            if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                editBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_editbar_height);
                editBarHeight += Util.getStatusBarHeight();
                titleBar.setPadding(titleBar.getPaddingLeft(), Util.getStatusBarHeight(), titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }

            // Every touch is consumed, so taps on the bar never reach the toolbar below it.
            bottomLinearLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            titleBar.setTitlePadding(Util.dipToPixel(APP.getAppContext(), 10));
            titleBar.setTitle(R.string.public_select_all);
            titleBar.setTitleSize(16);
            titleBar.setTitleColor(getResources().getColorStateList(R.color.bookshelf_icon_selector));
            titleBar.setContentInsetLeft(Util.dipToPixel(APP.getAppContext(), 10));
            titleBar.setTitleOnClickListenerWithoutWaterWave(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookShelfFragment.this.selectAllItems();
                }
            });

            TextMenu textMenu = new TextMenu.Builder().setText(APP.getString(R.string.plugin_finish))
                    .setRightMargin(Util.dipToPixel(APP.getAppContext(), 10))
                    .setTextSize(16)
                    .setTextColor(getResources().getColorStateList(R.color.bookshelf_select_all_selector))
                    .setOnMenuClickListener(new Menu.OnMenuClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookShelfFragment.this.finishEdit();
                        }
                    })
                    .build();
            titleBar.addMenu(textMenu);

            ThemeUtil.setViewBackground(titleBar);
            addThemeView(titleBar.getTitleView(), "textColor", R.color.theme_big_title_color);
            addThemeView(textMenu.getMenuView(), "textColor", R.color.theme_big_title_color);

            selectedCountText = new TextView(APP.getAppContext());
            selectedCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            selectedCountText.setSingleLine();
            selectedCountText.setTextColor(getResources().getColor(R.color.color_FF4A4A4A));
            selectedCountText.setGravity(Gravity.CENTER);

            int selected_count = ShelfCache.getInstance().size2();
            String total = (selected_count > 0) ? getResources().getString(R.string.fold_selected_num, selected_count) : getResources().getString(R.string.selected_book);
            selectedCountText.setText(total);

            updateSelectedCountText(selected_count);

            titleBar.addView(selectedCountText, new TitleBar.LayoutParams(Gravity.CENTER));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editBarHeight);
            bottomLinearLayout.addView(titleBar, params);
            editBarShadow = new View(APP.getAppContext());
            editBarShadow.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.cloud_slid_bar_layer));
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height));
            bottomLinearLayout.addView(editBarShadow, params);

            int index = rootLayout.indexOfChild(toolbar);
            // Height is the edit bar plus 6 dp for the shadow below it.
            rootLayout.addView(bottomLinearLayout, index + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editBarHeight + Util.dipToPixel2(APP.getAppContext(), 6)));

            AnimationHelper.translateRelativeAnimate(bottomLinearLayout, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, shortAnimDuration, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            if (bottomFrame != null && bottomFrame.getParent() == rootLayout) {
                AnimationHelper.alphaAnimate(bottomFrame, 1f, 0f, shortAnimDuration, Boolean.TRUE, null);
            }
        } else {

            // The end of the last edit left the bar and its title bar INVISIBLE (hideTopBar,
            // FolderAnimationEnd): an INVISIBLE bar is shown and slides in again, with its title bar;
            // one that is GONE is left as it is.
            titleBar.setVisibility(View.VISIBLE);
            if (bottomLinearLayout.getVisibility() == View.INVISIBLE) {
                bottomLinearLayout.setVisibility(View.VISIBLE);
                AnimationHelper.translateRelativeAnimate(bottomLinearLayout, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, shortAnimDuration, new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });

                if (bottomFrame != null && bottomFrame.getParent() == rootLayout) {
                    AnimationHelper.alphaAnimate(bottomFrame, 1f, 0f, shortAnimDuration, Boolean.TRUE, null);
                }
            }
        }

        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes visibility state changes to the top view and recommendation pager.
     */
    @Override
    public void setState(int visibility) {

        if (topView != null) {
            topView.onVisibilityChange(visibility);
        }

        // The first two pager pages are rebound, so their content matches the new state.
        if (recBookPager != null && recPagerAdapter != null && recBookPager.getCurrentItem() < 2) {
            recPagerAdapter.notifyDataSetChanged();
        }

        if ((visibility & 2) == 2) {
            // 处于当前fragment
            ReadTimeUtil.updateReadTime(readTimeLayout);
        }

        // Gold refresh runs only for a value of exactly 2, not for other values that include bit
        // 2.
        if (topView != null && visibility == 2) {
            topView.refreshGoldIfNeeded();
        }
    }

    /**
     * Creates the blurred background view once and attaches it on top of rootLayout whenever it is
     * detached.
     */
    public final void addCoverImageView() {
        if (backgroundImage == null) {
            backgroundImage = new ImageView(getActivity());
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_START);
            backgroundImage.setVisibility(View.GONE);
        }
        if (backgroundImage.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(backgroundImage, params);
        }
    }

    /**
     * Visible cell at a child index. The list shelf looks up the cover inside its row, and a grid
     * child that is not a BookImageView gives null.
     */
    public final BookImageView getBookImageView(int which) {
        if (currentShelf instanceof ViewListBookShelf) {
            return ((ViewListBookShelf) currentShelf).getBookImageAt(which);
        }
        return currentShelf.getChildAt(which) instanceof BookImageView ? (BookImageView) currentShelf.getChildAt(which) : null;
    }

    /**
     * Routes toolbar items: search, the plus button and the config page. Unknown ids return false.
     */
    public final boolean onMenuItemSelected(android.view.MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.actionbar_bookshelf_search) {//search book
            startSearch();
            return true;
        }
        if (id == R.id.actionbar_bookshelf_plus) {
            onMoreClicked();
            return true;
        }
        if (id == R.id.dg_config) {
            DgConfigFragment dgConfigFragment = new DgConfigFragment();
            getCoverFragmentManager().startFragment(dgConfigFragment);
            return true;
        }
        return false;
    }

    /**
     * Swaps the folder title for the name editor, scaling it in over 200 ms. After that it focuses
     * the field, caps it at 10 characters, selects all and opens the keyboard. A 14-character name
     * becomes its first 10.
     */
    public final void showRenameInput() {
        if (isGridShelfShown()) {
            return;
        }
        String text = titleText.getText().toString();

        searchEdit.setText(text);

        folderSelectAllText.setVisibility(View.GONE);
        titleText.setVisibility(View.INVISIBLE);

        folderNameLayout.setVisibility(View.VISIBLE);
        AnimationHelper.scaleAnimate(folderNameLayout, 0, 1, 1, 1, 200, Boolean.TRUE, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BookShelfFragment.getSearchEdit(BookShelfFragment.this).post(new Runnable() {

                    @Override
                    public void run() {
                        BookShelfFragment.this.folderNameLayout.setOnClickListener(null);

                        BookShelfFragment.getSearchEdit(BookShelfFragment.this).setFocusableInTouchMode(true);
                        BookShelfFragment.getSearchEdit(BookShelfFragment.this).requestFocus();
                        String text = (BookShelfFragment.getSearchEdit(BookShelfFragment.this).getText() == null) ? "" : BookShelfFragment.getSearchEdit(BookShelfFragment.this).getText().toString();
                        // 文件夹名称最多10个字符
                        if (text.length() > 10) {
                            String sub = text.substring(0, 10);
                            BookShelfFragment.getSearchEdit(BookShelfFragment.this).setText(sub);
                        }
                        try {
                            Util.limitInputLength(BookShelfFragment.getSearchEdit(BookShelfFragment.this), 10);
                            BookShelfFragment.getSearchEdit(BookShelfFragment.this).setSelection(BookShelfFragment.getSearchEdit(BookShelfFragment.this).getText().length());
                            BookShelfFragment.getSearchEdit(BookShelfFragment.this).selectAll();
                        } catch (Throwable e) {
                            LOG.E("log", e.getMessage());
                        }

                        BookShelfFragment.getSearchEdit(BookShelfFragment.this).setHighlightColor(ThemeManager.getInstance().getColor(R.color.theme_red_font_color));

                        BookShelfFragment.this.getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                UiUtil.requestVirtualKeyboard(BookShelfFragment.this.getActivity(), BookShelfFragment.getSearchEdit(BookShelfFragment.this));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Inflates the folder frame on the activity root and wires its title, rename, select-all and
     * shadow-tap handlers. Shadow taps go through onBackPress, so they close things in the same
     * order as back.
     */
    @SuppressLint("InflateParams")
    public final void initFolderLayout() {

        if (getActivity() == null)
            return;

        ViewGroup rootView = getRootView();

        if (rootView == null)
            return;

        shelfFrame = (BookShelfFrameLayout) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.bookshelf_folder_layout, null);
        shelfFrame.setClipToPadding(false);
        folderSelectAllText = (TextView) shelfFrame.findViewById(R.id.tv_folder_select_all);// 全选
        folderSelectAllText.setOnClickListener(v -> toggleSelectAll());
        folderSelectAllText.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white_selector)));
        title = titleText = (TextView) shelfFrame.findViewById(R.id.tv_folder_name);
        titleText.setOnClickListener(v -> showRenameInput());
        searchEdit = (EditText) shelfFrame.findViewById(R.id.etv_folder_name);// 文件夹名称输入框
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        folderNameLayout = (LinearLayout) shelfFrame.findViewById(R.id.ll_folder_name);//文件夹名称
        folderNameIcon = shelfFrame.findViewById(R.id.iv_folder_name);
        shelfFrame.setmIClickShadowAreaListener(v -> onBackPress());

        selectedBooksTitle = (TextView) shelfFrame.findViewById(R.id.title_selected_books);
        selectedBooksTitle.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, editBarHeight));

        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            selectedBooksTitle.setPadding(selectedBooksTitle.getPaddingLeft(), Util.getStatusBarHeight(), selectedBooksTitle.getPaddingRight(), selectedBooksTitle.getPaddingBottom());
        }

        bottomBar = (LinearLayout) shelfFrame.findViewById(R.id.bookshelf_folder_ll);//文件夹编辑区最底部

        updateBottomBarLayout();
        // The frame goes below a visible bottom bar, so the bar stays on top.
        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE && rootView.indexOfChild(bottomLayout) >= 0) {
            rootView.addView(shelfFrame, rootView.indexOfChild(bottomLayout));
        } else {
            rootView.addView(shelfFrame);
        }

        updateSelectedCountText(ShelfCache.getInstance().size2());
    }

    /**
     * Asks whether to remove a shelf entry whose file is missing. bookID carries the book's path,
     * as checkBookOpenable passes it. With an online id the confirm button reads
     * delete-and-redownload and opens the detail page.
     */
    public final void showDeleteBookDialog(final String bookID, String bookName, final int onlineBookId) {

        final String tag = APP.getString(onlineBookId > 0 ? R.string.dialog_bookshelf_del_redownload : R.string.btn_ok);

        IDefaultFooterListener deleteLister = new IDefaultFooterListener() {
            @Override
            public void onEvent(int type, Object obj) {

                if (type != 1 && obj != null) {
                    boolean isOpen = type == 11;
                    boolean isFold = (Boolean) obj;

                    if (isOpen) {
                        if (onlineBookId > 0) {
                            String path = URL.URL_BOOK_ONLINE_DETAIL + onlineBookId;
                            PageRouter.open(BookShelfFragment.this.getActivity(), path, null);
                        }

                        // When the dialog's flag is true, the entry is kept and only refreshed.
                        // Otherwise the row is deleted, its empty folder removed, and edit mode
                        // left.
                        if (isFold) {
                            BookShelfFragment.this.refreshAll();
                        } else {

                            String classId = DBAdapter.getInstance().queryBookListClassById(bookID);
                            DBAdapter.getInstance().deleteBook(bookID);
                            BookShelfSearch.getInstance().removeBook(bookID);

                            if (!TextUtils.isEmpty(classId)) {
                                DBAdapter.getInstance().deleteFolderIfIsEmpty(classId);
                            }

                            BookShelfFragment.this.switchShelfMode(BookShelfFragment.ShelfMode.Normal, null, null);
                        }
                    }
                }
            }
        };

        ShelfDialogs.showDeleteConfirmDialog(getActivity(), APP.getString(R.string.clear_book_byBookshelf), APP.getString(R.string.clear_other_book), APP.getString(R.string.btn_cancel), tag, deleteLister);
    }

    /**
     * Reveals the folder frame over a blurred snapshot, fading the background in and sliding the
     * bottom bar up. The folder's books load as the slide starts, and the grid is wired when it
     * ends.
     */
    public final void showFolderView() {
        addCoverImageView();
        shelfFrame.setVisibility(View.VISIBLE);
        shelfFrame.reveal(true, 0, 0, null);

        folderBackground.setVisibility(View.VISIBLE);

        captureBlurBackground();

        // Writes the current mode back, so ShelfCache matches the field while the folder is open.
        setShelfMode(shelfMode);
        AnimationHelper.alphaAnimate(folderBackground, 0, 1, animDuration, Boolean.FALSE, null);
        AnimationHelper.alphaAnimate(backgroundImage, 0, 1, animDuration, Boolean.FALSE, null);

        AnimationHelper.translateRelativeAnimate(bottomBar, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, animDuration, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                BookShelfFragment.this.refreshFolderBooks(currentClass, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGridFolder gridFolder = (ViewGridFolder) BookShelfFragment.getFolderPager(BookShelfFragment.this).findViewById(BookShelfFragment.getFolderPager(BookShelfFragment.this).getCurrentItem());
                if (gridFolder != null) {
                    gridFolder.setFragment(BookShelfFragment.this);
                    gridFolder.setiNotifyListener(BookShelfFragment.this.dialogCallback);
                    gridFolder.setIDismissFolderLitener(BookShelfFragment.this.dragListener);
                    gridFolder.setmILongClickListener(BookShelfFragment.this.longClickListener);
                    gridFolder.setOnBookItemClickListener(BookShelfFragment.this.bookClickListener);
                    gridFolder.setEditMode(ShelfCache.getInstance().getShelfMode() == ShelfMode.Edit_Normal);
                    ((AdapterFoldGrid) gridFolder.getAdapter()).setSelectListener(BookShelfFragment.getFoldListener(BookShelfFragment.this));
                }
            }
        });
        updateSelectAllButton();
    }

    /**
     * Builds the grid shelf and makes it current. It is added at index 0 of the head parent, so
     * the head's other views draw above it.
     */
    public final void initGridView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        gridShelf = new ViewGridBookShelf(getActivity());
        gridShelf.setLayoutParams(lp);
        gridShelf.setClipChildren(false);
        gridShelf.setClipToPadding(false);
        gridShelf.setFadingEdgeLength(0);
        gridShelf.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridShelf.setFragment(BookShelfFragment.this);
        gridShelf.setLoadListener(folderScrollListener);
        gridShelf.setOnBookItemClickListener(bookClickListener);
        gridShelf.setILongClickListener(longClickListener);
        gridShelf.setDragListener(gridListener);
        gridShelf.setVerticalScrollBarEnabled(false);
        gridShelf.setHorizontalScrollBarEnabled(false);
        gridShelf.setHeadParent(headParent);

        gridAdapter = new AdapterGridList(getActivity());
        gridAdapter.setDisplayMode(0);
        gridAdapter.setItems(bookList);

        currentAdapter = gridAdapter;
        gridShelf.setAdapter(currentAdapter);

        // 绑定曝光接口
        ExposeTracker mExposeTracker = new ExposeTracker();
        // Each position is reported once: the first exposure marks it and reports, later ones are
        // skipped until onPause clears the marks.
        gridShelf.bindAdapter(mExposeTracker, new ExposeTracker.ExposeCallback() {
            @Override
            public void onExpose(View view, int position) {
                if (!BookShelfFragment.getGridShelf(BookShelfFragment.this).isPositionSelected(position)) {
                    BookShelfFragment.getGridShelf(BookShelfFragment.this).addSelectedPosition(position);
                    BookShelfFragment.this.reportBookExpose(position);
                }
            }
        });

        // A recycled shelf lets the head scroll again.
        gridShelf.setRecyclerListener(new ShelfRecyclerListener() {
            @Override
            public void onRecycled() {
                BookShelfFragment.this.headParent.setShelfScrollable(true);
            }
        });

        currentShelf = gridShelf;
        headParent.addView(gridShelf, 0, lp);
    }

    /**
     * Opens the detail page for an online id. An id of 0 is ignored and no network shows a toast.
     * Types 26 and 27 open the club detail page without trial play, and other types the book
     * detail plugin.
     */
    public final void openBookDetail(int cid, int reqType) {
        if (cid == 0)
            return;

        int netType = PluginRely.getNetType();

        if (netType == -1) {
            // 弹吐司
            PluginRely.showToast(R.string.tip_net_error);
            return;
        }

        // 区别俱乐部
        Bundle b = new Bundle();
        if (26 == reqType || 27 == reqType) {
            String url = "plugin://pluginwebdiff_bookstore/ClubDetailFragment?id=" + cid + "&reqType=" + reqType + "&tryPlay=false";
            PageRouter.openWithNewActivity(getActivity(), url, null, -1, true);
        } else {
            b.putString("bookid", String.valueOf(cid));
            PageRouter.open((Activity) getContext(), "plugin://pluginwebdiff_bookdetail/BookDetailFragment", b);
        }
    }

    /**
     * In either edit mode the search button leaves edit mode (unless busy or animating) instead of
     * searching.
     */
    public final void startSearch() {
        SPHelperTemp.getInstance().setBoolean("book_shelf_search", true);
        if (shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag) {
            if (busy || animating) {
                return;
            }

            switchShelfMode(ShelfMode.Normal, null, null);
        } else {
            EventTracker.click_bookshelf_event("search", "", "", "", "", "");

            PluginFactory.launchSearchPlugin(getActivity(), 1);
        }
    }

    /**
     * Builds the list shelf and makes it current. Row taps go through listClickListener and cover
     * redraws through coverCallback.
     */
    public final void initListView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        listShelf = new ViewListBookShelf(getActivity());
        listShelf.setLayoutParams(lp);
        listShelf.setClipChildren(false);
        listShelf.setClipToPadding(false);
        listShelf.setFadingEdgeLength(0);
        listShelf.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listShelf.setFragment(BookShelfFragment.this);
        listShelf.setLoadListener(null);
        listShelf.setSortHelper(listClickListener);
        listShelf.setLayoutHelper(coverCallback);
        listShelf.setVerticalScrollBarEnabled(false);
        listShelf.setHorizontalScrollBarEnabled(false);
        listShelf.setHeadParent(headParent);

        listAdapter = new AdapterGridList(getActivity());
        listAdapter.setDisplayMode(1);
        listAdapter.setItems(bookList);

        currentAdapter = listAdapter;
        listShelf.setAdapter(currentAdapter);

        // 绑定曝光接口
        ExposeTracker mExposeTracker = new ExposeTracker();
        listShelf.bindAdapter(mExposeTracker, new ExposeTracker.ExposeCallback() {
            @Override
            public void onExpose(View view, int position) {
                if (!BookShelfFragment.getListShelf(BookShelfFragment.this).isPositionSelected(position)) {
                    BookShelfFragment.getListShelf(BookShelfFragment.this).addSelectedPosition(position);
                    BookShelfFragment.this.reportBookExpose(position);
                }
            }
        });

        listShelf.setRecyclerListener(new ShelfRecyclerListener() {
            @Override
            public void onRecycled() {
                BookShelfFragment.this.headParent.setShelfScrollable(true);
            }
        });

        currentShelf = listShelf;
        headParent.addView(listShelf, 0, lp);
    }
    public BookImageView coverBookImageView;
    public AdapterGridList folderGridAdapter;
    public RelativeLayout folderTopBar;
    /**
     * Clears the shelf's exposed-position marks when the shelf is ready.
     */
    public AbsViewBookShelf.ShelfLoadListener shelfResetListener = new AbsViewBookShelf.ShelfLoadListener() {
        @Override
        public void onShelfReady() {
            BookShelfFragment.getCurrentShelf(BookShelfFragment.this).clearSelectedPositions();
        }
    };

    /**
     * Starts playback for audio types, or reads a book by server command. Types 26 and 27 open the
     * player fragment with isPlay set. Other types fetch the read command and fall back to the
     * detail page.
     */
    public final void openBookOrPlugin(final int albumId, String bookId, final int reqType) {
        if (getActivity() == null)
            return;
        if (PluginRely.getNetType() == -1) {
            PluginRely.showToast(R.string.tip_net_error);
            return;
        }
        if (reqType == 26 || reqType == 27) {
            Bundle bundle = new Bundle();
            bundle.putInt("albumId", albumId);
            bundle.putInt("reqType", reqType);
            bundle.putBoolean("isPlay", true);
            bundle.putInt("plugin_version", 0);
            PageRouter.open(getActivity(),
                    PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/ClubPlayerFragment",
                    bundle);
            AutoDownloadManager.clearRecBookRecord();

        } else {
            if (StringUtil.isEmpty(bookId)) {
                openBookDetail(albumId, reqType);
                return;
            }
            PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
                @Override
                public <T> void onHttpEvent(int event, Object body, Object... msg) {

                    // Event 5 brings the response body. Code 0 with a body runs it as a command.
                    // Any other code, a parse error, or event 0 opens the detail page.
                    if (event == 5) {
                        PluginRely.hideProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(String.valueOf(body));
                            int code = obj.getInt("code");
                            if (code == 0) {
                                JSONObject data = obj.optJSONObject("body");
                                if (data != null) {
                                    AutoDownloadManager.clearRecBookRecord();
                                    PluginRely.invokeJavascriptActionDoCommend(data.toString());
                                }
                            } else {
                                BookShelfFragment.this.openBookDetail(albumId, reqType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            BookShelfFragment.this.openBookDetail(albumId, reqType);
                        }

                    } else if (event == 0) {
                        PluginRely.hideProgressDialog();
                        BookShelfFragment.this.openBookDetail(albumId, reqType);
                    }
                }
            };

            String bookUrl = URL.URL_READ_BOOK + "" + bookId;
            String apendedUrl = PluginRely.appendURLParam(bookUrl);
            PluginRely.getUrlString(HttpChannel.CacheMode.NET_ONLY.getRequstType(),apendedUrl, listener, null);
        }

    }

    /**
     * Shares the selection. One selected item uses the book share. Several items with only one
     * shareable book share that book, and more shareable books create a server book list to share
     * as a web page.
     */
    public final void shareSelectedBooks(final int i,  ArrayMap<String, String> map) {
        int bookNum = 0;
        if (ShelfCache.getInstance().getCount() == 1) {

            ArrayList<BookHolder> bookInfos = ShelfCache.getInstance().getShareBooks();
            if (bookInfos != null) {
                bookNum = bookInfos.size();
            }

            // Nothing shareable, for example only local books, shows a toast.
            if( bookNum <= 0){
                APP.showToast(APP.getString(R.string.share_local_book_tips));
                return;
            }
            Long bookId = ShelfCache.getInstance().getFirstBookId();
            DBAdapter dbAdapter = DBAdapter.getInstance();
            final BookItem book = dbAdapter.queryBook(bookId);
            if (book != null) {
                Share.getInstance().shareBook(getActivity(), book.mBookID + "", "", ShareUtil.getBookType(book), ShareUtil.getPosShelf(), new OnShareSuccessListener() {
                    @Override
                    public void onShareSuccesss() {
                        EventTracker.click_bookshelf_event("share_suc", book.mBookID + "",book.mName,"","","edit");

                    }
                });
                map.put("num",i + "_" + bookNum);
            }
        } else if (ShelfCache.getInstance().getCount() > 1) {
            ArrayList<BookHolder> bookInfos = ShelfCache.getInstance().getShareBooks();

            if ( bookInfos != null) {
                bookNum = bookInfos.size();
            }
            map.put("num",i + "_" + bookNum);
            //上报统计
            BEvent.event("share02", map);


            if (bookNum > 0) {
                if( bookNum == 1){
                    BookHolder info2 = bookInfos.get(0);
                    if (info2 == null) return ;
                    BookItem book = DBAdapter.getInstance().queryBook(info2.bookId);
                    if (book != null) {
                        new ShareStatusBook().onShareBook(book, getActivity(), ShareUtil.getPosShelf());
                    }
                }else{
                    ArrayList<MixedItem> shareItems = new ArrayList<>();
                    for (BookHolder holder : bookInfos) {
                        MixedItem item = new MixedItem();
                        item.bookId = holder.bookId;
                        item.name = holder.name;
                        shareItems.add(item);
                    }
                    new BooklistApi().shareBooks(shareItems, new OnHttpEventListener(){
                        @Override
                        public void onHttpEvent(BaseHttpRequest source, int event, Object result) {
                            if (event == 0) {
                                APP.showToast(R.string.tip_net_error);
                            }else if (event == 5) {
                                if (result == null)
                                    return;
                                JSONObject mJSONObject;
                                String jsonText = (String) result;
                                try {
                                    mJSONObject = new JSONObject(jsonText);
                                    String msg = mJSONObject.getString("msg");
                                    String code = mJSONObject.getString("code");
                                    if (!"0".equals(code)) {
                                        APP.showToast("" + msg);
                                        return;
                                    }
                                    if ("".equalsIgnoreCase(msg)) {
                                        JSONObject dataObj = mJSONObject.getJSONObject("body");
                                        String desc = dataObj.optString("desc", "");

                                        //书单名称
                                        String name = dataObj.optString("name");
                                        String id = dataObj.optString("");
                                        String cover = dataObj.optString("cover");
                                        String url = URL.URL_BOOKLIST_MANY_BOOK_SHARE + id + "&id=multi_" + id + "&act=share";

                                        // A long description is cut to 60 characters, with the
                                        // last three replaced by dots. A 75-character text becomes
                                        // its first 57 characters plus "...".
                                        if (desc.length() >= 60) {
                                            desc = desc.substring(0, 60);
                                            StringBuilder sb = new StringBuilder(desc);
                                            sb.setCharAt(59, '.');
                                            sb.setCharAt(58, '.');
                                            sb.setCharAt(57, '.');
                                            desc = sb.toString();
                                        }
                                        String shareTitle = name;
                                        String shareContent = APP.getString(R.string.bookshelf_share_recommend) + "" + desc;
                                        url = URL.appendURLParam(url);
                                        String iconUrl = cover;
                                        JSONObject json = BookListHelper.buildShareJson(shareTitle, shareContent,
                                                url, iconUrl);
                                        ShareStatus shareStatus = new ShareStatusBook();
                                        shareStatus.setBookShelfMoreBookHideEdit(false);
                                        Share.getInstance().shareWeb(getActivity(), json, shareStatus);
                                    }
                                } catch (JSONException e) {
                                    LOG.E("log", e.getMessage());
                                    APP.showToast(R.string.send_failed);

                                }

                            }
                        }
                    });
                }

            }else{
                APP.showToast(APP.getString(R.string.share_local_book_tips));
            }

        }

    }

    // 添加文件夹 滑出动画
    public final void showFolderAnimated(final boolean showDialog, final int editMode) {
        initFolderOnlyView();

        folderShowing = false;

        editFrame.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        captureBlurBackground();
        addCoverImageView();
        //alpha
        AnimationHelper.alphaAnimate(dividerView, 0, 1, animDuration, false, null);
        AnimationHelper.alphaAnimate(backgroundImage, 0, 1, animDuration, false, null);
        AnimationHelper.translateRelativeAnimate(contentLayout, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, animDuration, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                BookShelfFragment.this.editCount = ShelfCache.getInstance().size2();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (editMode == 0 && !showDialog && !BookShelfFragment.isDragging(BookShelfFragment.this)
                        && !(guideUI != null && guideUI.isShowing())) {
                    BookShelfFragment fragment = BookShelfFragment.this;
                    fragment.showNewFolderDialog(fragment.getActivity());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Animates the head back to closed.
     */
    @Override
    public void refresh() {
        if (headParent != null) {
            headParent.animateTo(0);
        }
    }

    /**
     * The runnable runs even when there is no dialog.
     */
    public final void dismissDialogThen(Runnable runnable) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Reports the sign-in tap and opens sign-in. In free mode outside the information tab, a
     * main-tab parent switches to tab 2 instead and only reports the tap.
     */
    public final void onSignInIconClick() {
        //上报神策
        SensorChildParam.Content content = new SensorChildParam.Content();
        content.setContent("");
        content.setContent_number("1");
        SensorBookShelf.clickBookshelfContent(content, null);
        try {
            EventMapData mData = new EventMapData();
            mData.page_type = "bookshelf";
            mData.page_name = "";
            mData.cli_res_type = "sign_in_icon";
            mData.cli_res_name = "";
            mData.station_uid = "";
            mData.ext = new HashMap<>();
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.toJSON(mData);
            if (jsonObject != null) {
                String s = jsonObject.toString();
                PluginRely.clickEventNoRealtime(s);
            }
        } catch (Throwable e) {
        }

        if (FreeControl.getInstance().isCurrentFreeMode() && !APP.isInformationTab) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof MainTabFragment) {
                ((MainTabFragment) parentFragment).switchToTab(2);
                signController.reportSignButtonClick();
            } else {
                signController.onSignButtonClick();
            }
        } else {
            signController.onSignButtonClick();
        }
    }

    /**
     * Shows the empty-shelf message. Grid mode with a non-default skin removes it. Otherwise it is
     * built once and re-shown when INVISIBLE.
     */
    public final void showEmptyView() {
        if (isNormalMode && !ThemeManager.getInstance().isDefaultSkin()) {
            if (dragLayout != null && dragLayout.isShown()) {
                removeTipLayout();
            }
        } else {
            if (dragLayout == null) {
                dragLayout = new LinearLayout(APP.getAppContext());
                dragLayout.setOrientation(LinearLayout.VERTICAL);
                dragLayout.setGravity(Gravity.CENTER);

                // Top padding is the head height, plus the saved selection count, plus 300/1920 of
                // the display height. A 1920 px display adds 300 px and a 2400 px one 375 px.
                dragLayout.setPadding(0, headLayout.getHeadHeight() + editCount + DeviceInfor.DisplayHeight() * 300 / 1920, 0, 0);
                ImageView textView = new ImageView(APP.getAppContext());
                textView.setImageResource(R.drawable.bookshelf_no_book_img);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dipToPixel2(APP.getAppContext(), 150), Util.dipToPixel2(APP.getAppContext(), 100));
                lp.gravity = Gravity.CENTER_HORIZONTAL;

                dragLayout.addView(textView, lp);

                TextView textView2 = new TextView(APP.getAppContext());
                textView2.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView2.setText(getResources().getString(R.string.alrebex_none));
                textView2.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.topMargin = Util.dipToPixel2(APP.getAppContext(), 16);
                dragLayout.addView(textView2, lp2);


                TextView textView3 = new TextView(APP.getAppContext());
                textView3.setBackgroundResource(R.drawable.splash_btn_bg);
                int[] colors = new int[]{getResources().getColor(R.color.color_fffcfcfc), getResources().getColor(R.color.colorAccent)};
                int[][] states = new int[2][];
                states[0] = new int[]{android.R.attr.state_pressed};
                states[1] = new int[]{};
                // Pressed state uses the first color and the default state the accent color.
                ColorStateList csl = new ColorStateList(states, colors);
                textView3.setTextColor(csl);
                textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView3.setText(getResources().getString(R.string.go_bookcity));
                textView3.setGravity(Gravity.CENTER);
                textView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bookstore button leaves edit mode and switches the main tabs to tab
                        // 1.
                        BookShelfFragment.this.finishEdit();
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof MainTabFragment) {
                            ((MainTabFragment) fragment).switchToTab(1);
                        }

                    }
                });


                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(Util.dipToPixel2(APP.getAppContext(), 160), Util.dipToPixel2(APP.getAppContext(), 30));
                lp3.topMargin = Util.dipToPixel2(APP.getAppContext(), 20);
                lp3.gravity = Gravity.CENTER_HORIZONTAL;
                dragLayout.addView(textView3, lp3);

                FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lpp.gravity = Gravity.CENTER_HORIZONTAL;
                int index = headParent.getChildCount();
                headParent.addView(dragLayout, index, lpp);
            } else {
                if (dragLayout.getVisibility() == View.INVISIBLE) {
                    dragLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Dismisses the tip and records it as clicked, so onCreateView never builds it again. Only an
     * attached popup is dismissed, and failures are reported through CrashHandler.
     */
    public final void removeSignTipPopupIfNeeded() {
        try {
            if ((signTipPopWindow != null) && signTipPopWindow.isShowing() && (signTipPopWindow.getContentView() != null) && signTipPopWindow.getContentView().getWindowToken() != null) {
                SPHelper.getInstance().setBoolean("KEY_BOOKSHELF_SIGN_TIP_CLICKED", true);
                signTipPopWindow.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.throwCustomCrash((new Throwable("mSignTipPopWindow333", e)));
        }
    }

    /**
     * Renumbers local books (bookid 0) by ext_txt3, starting at 1000000, and returns the next
     * number. Three local books get 1000000 to 1000002 and 1000003 is returned. Sort mode 4
     * numbers online items after that.
     */
    public int updateShelfOrder() {
        int order = 1000000;

        Cursor cursor = DBAdapter.getInstance().execRawQuery(" " +
                "select shelfItemId , shelfItemType , shelfItemClass , id , name , ext_txt3 from  " +
                "(select * from shelfitem where shelfItemType == 1 )  a  " +
                "left join booklist b " +
                " on shelfItemId == id " +
                "where bookid == 0 order by ext_txt3");
        if ((cursor != null) && cursor.getCount() > 0) {
            int index = -1;
            while (cursor.moveToNext()) {
                if (index == -1) {
                    index = cursor.getColumnIndex("shelfItemId");
                }
                int id = cursor.getInt(index);
                DBAdapter.getInstance().updateShelfOrderById(id, order);
                order++;
            }
        }

        Util.close(cursor);
        return order;
    }

    /**
     * Reports the play entry's exposure while it is visible and the shelf tab is selected.
     */
    public final void reportBookshelfExposure() {
        View view = playTrendsView;
        if (view != null && view.getVisibility() == View.VISIBLE && MainTabConfig.isBookShelfTabSelected()) {
            PlayEntryUtils.reportExpose("bookshelf", "", "");
        }
    }

    /**
     * Adds the shelf ad to the head when the ad manager returns one.
     */
    public final void addAdView() {
        IAdView adView = BookShelfAdManager.getInstance().loadAdView(getActivity());
        if (adView != null) {
            FrameLayout adContainer = BookShelfAdManager.getInstance().createContainer(getContext(), adView, 3);
            headParent.addView(adContainer);
            headParent.setHeadContent(adContainer);
        }
    }

    /**
     * true when this call comes within 500 ms after the last one. Every call updates the time.
     * Taps at 1000 and 1300 ms give true, then 2000 gives false. A difference of 0 or less, such
     * as a clock moved back, is not a double click.
     */
    public final boolean isDoubleClick() {
        long time = System.currentTimeMillis();

        long timeD = time - lastClickTime;
        boolean doubleClickEvent = false;
        if (timeD > 0 && timeD < 500) {
            doubleClickEvent = true;
        }

        lastClickTime = time;
        return doubleClickEvent;
    }

    /**
     * Builds a new recommendation window for each call. Mode 0 is the first-time view and 1 shows
     * cached content.
     */
    public final void setFolderEditMode(int mode) {
        popupHelper = new BookshelfRecommendWindow(this);
        popupHelper.setDismissCallback(editListener);

        switch (mode) {
            case 0:
                popupHelper.showFirstTime();

                break;
            case 1:
                popupHelper.showFromCache();

                break;
        }

    }

    /**
     * Opens a book with the cover animation. When the animation config flag is off, the book is
     * stored and message 203 launches it without the animation. Otherwise the open is skipped
     * while another is pending.
     */
    public final void openBookWithAnimation(BookHolder book, View view) {
        if (!ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation) {
            setCurrentBook(this, book);
            getHandler().sendEmptyMessage(203);
            return;
        }
        if (animateLater) {
            return;
        }
        FragmentActivity activity = getActivity();
        BookHolder current = dragBook;
        if (BookOpenChecker.interceptOpen(activity, current.bookId, current.path, current.type,
                CartoonBookUtil.isSpecialType(current.resourceType))) {
            return;
        }
        showOpenBookView();
        // A list row holds its cover in a child view. A grid cell is the cover itself.
        boolean isList = currentShelf instanceof ViewListBookShelf;
        BookImageView imageView = null;
        if (isList) {
            if (view.findViewById(R.id.iv_item_view_list) instanceof BookImageView) {
                imageView = (BookImageView) view.findViewById(R.id.iv_item_view_list);
            }
        } else if (view instanceof BookImageView) {
            imageView = (BookImageView) view;
        }
        coverBookImageView = imageView;
        int[] location = getBookLocation(imageView);
        // Sorting by time starts the animation from the first cell, the same way the guide
        // computes it. Other sorts start from the tapped cover.
        if (BookSHUtil.isTimeSort()) {
            firstPoint = new Point();
            ViewGroup shelf = currentShelf;
            if (shelf != null && shelf.getChildCount() > 0) {
                BookImageView firstView = getBookImageView(0);
                firstPoint.x = getBookLeft(firstView);
            }
            firstPoint.y = currentShelf.getTop() + currentShelf.getPaddingTop() + headParent.getTop()
                    + BookImageView.coverOffsetY + BookImageView.shadowOffsetY - headParent.getScrollY();
            openBookView.setFirstPoint(firstPoint);
        } else {
            Point point = new Point();
            firstPoint = point;
            point.x = location[0];
            point.y = location[1];
            openBookView.setFirstPoint(point);
        }
        // Set before the animation starts. Back presses and other opens are refused until it is
        // cleared 200 ms after the reader launch.
        animateLater = true;
        if (imageView == null) {
            return;
        }
        BookCoverDrawable coverDrawable = imageView.getCoverFront();
        // Launch waits for the animation's end.
        openBookView.startAnim(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setCurrentBook(BookShelfFragment.this, book);
                launchReader(true, true);
                BookShelfFragment.this.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BookShelfFragment.setAnimateLater(BookShelfFragment.this, false);
                    }
                }, 200L);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        }, coverDrawable.renderToBitmap(), coverDrawable.getBoundsWidth(), coverDrawable.getBoundsHeight(),
                location[0], location[1], book.coverPath);
    }

    /**
     * Inflates the move-to-folder panel once and wires its shadow and new-folder taps. Later calls
     * reuse it.
     */
    @SuppressLint("InflateParams")
    public final void initFolderOnlyView() {
        if (editFrame != null) {
            return;
        }
        editFrame = (BookShelfFrameLayout) ((LayoutInflater) APP.getAppContext()
                .getSystemService("layout_inflater")).inflate(R.layout.bookshelf_folder_only, null, false);
        contentLayout = (RelativeLayout) editFrame.findViewById(R.id.bookshelf_folder_only_ll);
        dividerView = editFrame.findViewById(R.id.move_to_folder_view_bg);
        folderTitle = (TextView) editFrame.findViewById(R.id.title_selected_books);
        folderTitle.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, editBarHeight));
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            folderTitle.setPadding(folderTitle.getPaddingLeft(), Util.getStatusBarHeight(),
                    folderTitle.getPaddingRight(), folderTitle.getPaddingBottom());
        }
        editFrame.setmIClickShadowAreaListener(v -> animateHideTopMenu(false, null));
        folderTopBar = (RelativeLayout) contentLayout.findViewById(R.id.folder_only_top_bar);
        folderTopBar.setOnClickListener(v -> showNewFolderDialog(getActivity()));
    }
    public BookshelfMoreHelper moreHelper;
    public GuideUI mFolderGuideUI;
    public ZYDialog mFolderWindow;
    public View mContentLayout;
    public View mContentParent;
    public TextView mFolderNameText;
    public View mFolderLayout;
    public FrameLayout mBottomFrameLayout;
    public LinearLayout mBottomLeftBar;
    public RelativeLayout mRootLayout;
    public boolean isDialogShowing;
    public int mFolderPageIndex;
    public BookHolder mCurrentBook = null;
    public boolean isSorting = false;
    public boolean mNeedRefresh = false;
    /**
     * Resets the shelf's selected position when the shelf is ready.
     */
    public AbsViewBookShelf.ShelfLoadListener mShelfActionListener = new AbsViewBookShelf.ShelfLoadListener() {
        @Override
        public void onShelfReady() {
            BookShelfFragment.getCurrentShelf(BookShelfFragment.this).selectedPosition = -1;
        }
    };
    public boolean mFolderAnimating = false;
    public StringCallback mBottomClickListener = new StringCallback() {
        @Override
        public void onResult(String name) {
            BookShelfFragment.this.createFolderNamed(name);
        }
    };
    public Dialog mDialog = null;
    /**
     * Detaches and drops the recommendation window, then refreshes, as editListener does.
     */
    public DismissCallback mDismissCallback = new DismissCallback() {
        @Override
        public void onDismiss() {
            if (popupHelper != null) {
                popupHelper.setDismissCallback(null);
                popupHelper = null;
            }
            BookShelfFragment.this.refreshAll();
        }
    };

    /**
     * Shows the tip below the anchor with its arrow centred on it, and removes it 3.5 s later.
     * Arrow 200 to 240 and a 100 px anchor give x -170. A 60 px anchor gives y -12. 8388611 is the
     * platform's Gravity.START.
     */
    public final void showSignTipPopup(View view) {
        signTipPopWindow.getContentView().setVisibility(View.VISIBLE);
        // Center the popup's arrow under the anchor view.
        int xOffset = -((arrowImage.getLeft() + arrowImage.getRight()) / 2 - view.getWidth() / 2);
        int yOffset = -view.getHeight() / 5;
        PopupWindowCompat.showAsDropDown(signTipPopWindow, view, xOffset, yOffset, 8388611);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                BookShelfFragment.this.removeSignTipPopupIfNeeded();
            }
        }, 3500L);
    }

    /**
     * Updates the edit bar title. The title is disabled when countBooks is 0. It reads as
     * cancel-select-all when ShelfCache's book count equals that number, or equals it plus one in
     * Eidt_Drag. For example, 5 and 6 in drag mode count as all selected.
     */
    public final void updateSelectionState() {
        if (shelfMode != ShelfMode.Normal && titleBar != null) {
            int selectedCount = BookshelfSyncManager.getInstance().countBooks();
            if (selectedCount == 0) {
                if (titleBar.getTitleView() != null) {
                    titleBar.getTitleView().setEnabled(false);
                }
            } else if (titleBar.getTitleView() != null) {
                titleBar.getTitleView().setEnabled(true);
            }
            int allSelected;
            if (ShelfCache.getInstance().getBookCount() == selectedCount) {
                allSelected = 1;
            } else {
                allSelected = 0;
            }
            // While dragging, the dragged book is not counted as selected.
            if (shelfMode == ShelfMode.Eidt_Drag && allSelected == 0) {
                if (ShelfCache.getInstance().getBookCount() == selectedCount + 1) {
                    allSelected = 1;
                } else {
                    allSelected = 0;
                }
            }
            if (selectedCount != 0 && allSelected != 0) {
                setSelectAllState(true);
            } else {
                setSelectAllState(false);
            }
        }
    }

    /**
     * Launches the reader for mCurrentBook and records the launch state, so a return that never
     * arrives can be restored by onCreate. Request code 4 is used only with animation outside
     * multi-window mode, and 6 otherwise.
     */
    public final void launchReader(boolean withAnimation, boolean clearTag) {
        if (mCurrentBook == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        BookHolder book = mCurrentBook;
        if (BookOpenChecker.interceptOpen(activity, book.bookId, book.path, book.type, CartoonBookUtil.isSpecialType(book.resourceType))) {
            return;
        }
        ActionRecorder.record(2);
        SPHelperTemp.getInstance().setLong("state_recover_key_id", mCurrentBook.id);
        SPHelperTemp.getInstance().setLong("state_recover_time", System.currentTimeMillis());
        dataSource = null;
        int requestCode;
        if (APP.isInMultiWindowMode ? false : withAnimation) {
            requestCode = 4;
        } else {
            requestCode = 6;
        }
        // Special cartoon types open at their saved position with the request code and return
        // early.
        if (CartoonBookUtil.isSpecialType(mCurrentBook.resourceType)) {
            int[] position = CartoonBookUtil.parseOpenPosition(mCurrentBook.readPosition);
            CartoonBookUtil.openCartoonWithCode(mCurrentBook.bookId, position[0], position[1], requestCode);
            Util.overridePendingTransition(getActivity(), 0, 0);
            if (clearTag) {
                ShelfRedDotPrefs.getInstance().removeKey(String.valueOf(mCurrentBook.bookId));
            }
            getHandler().postDelayed(() -> animateLater = false, 500L);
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
        if (type != 3) {
            if (type != 4) {
                if (type != 12) {
                    if (type != 29) {
                        if (type == 26 || type == 27) {
                            isAudio = type == 26 ? 1 : 0;
                            intent = new Intent(getActivity(), ClubPlayerActivity.class);
                            intent.putExtra("reqType", mCurrentBook.type);
                            intent.putExtra("albumId", mCurrentBook.bookId);
                            intent.putExtra("isPlay", true);
                            intent.putExtra("plugin_version", 0);
                        } else {
                            // Types 14 to 22 go to the office launcher with their source and
                            // return. Their launch state is re-recorded as 1.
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
                                        ActionRecorder.record(1);
                                        BookHolder current = mCurrentBook;
                                        WpsLauncher.openBookWithSource(current.path, current.source);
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
                    // PDF loads the newest plugin version and its activity class by name. A
                    // failure is reported, the overlay cleared and nothing opened.
                    map.put("tg", "pdf");
                    try {
                        PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                        Class pdfClass = IreaderApplication.getInstance().getClassLoader()
                                .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                        intent = new Intent(getActivity(), pdfClass);
                    } catch (Throwable e) {
                        LOG.E("log", e.getMessage());
                        CrashHandler.throwCustomCrash(e);
                        if (openBookView != null) {
                            clearOpenBookCache();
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
        // Events are sent for PDF, HTML and audio. bid is the linked id when linkType is 1,
        // otherwise the book id.
        if (map.size() > 0 || isAudio != 0) {
            BookHolder current = mCurrentBook;
            if (current.linkType == 1) {
                map.put("bid", String.valueOf(current.linkedId));
            } else {
                map.put("bid", String.valueOf(current.bookId));
            }
            map.put("src", String.valueOf(mCurrentBook.source));
            map.put("bookname", mCurrentBook.name);
            BEvent.event(isAudio != 0 ? "openTing" : "bk", map);
        }
        if (intent == null) {
            return;
        }
        intent.putExtra("FilePath", mCurrentBook.path);
        try {
            BookHolder current = mCurrentBook;
            int bookType = current.type;
            // Audio albums (26, 27) never reach startActivityForResult. Their extras are passed to
            // the player page instead.
            if (bookType != 26 && bookType != 27) {
                if (current.linkType == 0) {
                    PluginRely.fetchSameAudioInfo(String.valueOf(current.bookId));
                }
                TrackingHelper.setSource(System.currentTimeMillis(), "bookshelf");
                startActivityForResult(intent, requestCode);
                // Below Android O the transition is turned off with zero animations.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Util.overridePendingTransition(getActivity(), 0, 0);
                }
                if (clearTag) {
                    ShelfRedDotPrefs.getInstance().removeKey(String.valueOf(mCurrentBook.bookId));
                }
            } else {
                // Audio albums open in the bookstore plugin's player page.
                intent.putExtra("data_album_start_time", System.currentTimeMillis());
                intent.putExtra("data_album_start_source", "bookshelf");
                PageRouter.open(getActivity(), PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/ClubPlayerFragment", intent.getExtras());
            }
            getHandler().postDelayed(() -> animateLater = false, 500L);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Applies a sort chosen from the sort menu. Item ids map to sort modes 1→1, 2→2, 3→4 and 4→3.
     * The mode is saved and the shelf re-sorted behind a progress dialog.
     */
    public final void onSortItemClick(MenuItem item) {
        if (isSorting) {
            return;
        }
        isSorting = true;
        progressDialogHelper.showDialog(APP.getString(R.string.barcode_processing), false, null);
        ArrayMap<String, String> map = new ArrayMap<>();
        int mId = item.mId;
        if (mId != 1) {
            if (mId != 2) {
                if (mId != 3) {
                    if (mId == 4) {
                        map.put("tg", "1");
                        changeShelfCursor(3);
                        ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(3);
                    }
                } else {
                    map.put("tg", "4");
                    changeShelfCursor(4);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(4);
                }
            } else {
                map.put("tg", "3");
                changeShelfCursor(2);
                ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(2);
            }
        } else {
            map.put("tg", "2");
            changeShelfCursor(1);
            ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(1);
        }
        BEvent.event("mu04", map);
    }

    /**
     * Static accessors give helpers and anonymous classes access to fields. Several names differ
     * from the field they read.
     */
    public static ViewListBookShelf getListShelf(BookShelfFragment fragment) {
        return fragment.listShelf;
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
        return fragment.bottomLayout;
    }

    public static ViewShelfHeadParent getHeadParent(BookShelfFragment fragment) {
        return fragment.headParent;
    }

    public static void callEnterEditMode(BookShelfFragment fragment, boolean value) {
        fragment.switchShelfMode(value ? ShelfMode.Edit_Normal : ShelfMode.Normal, null, null);
    }

    public static RelativeLayout getRootLayout(BookShelfFragment fragment) {
        return fragment.mRootLayout;
    }

    public static void setDialogShowing(BookShelfFragment fragment, boolean value) {
        fragment.isDialogShowing = value;
    }

    public static AdapterGridList getCurrentAdapter(BookShelfFragment fragment) {
        return fragment.currentAdapter;
    }

    public static AbsViewBookShelf getCurrentShelf(BookShelfFragment fragment) {
        return fragment.currentShelf;
    }

    public static void setNeedRefresh(BookShelfFragment fragment, boolean value) {
        fragment.mNeedRefresh = value;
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

    public static void setCurrentBook(BookShelfFragment fragment, BookHolder book) {
        fragment.mCurrentBook = book;
    }

    public static LinearLayout getBottomBar(BookShelfFragment fragment) {
        return fragment.bottomBar;
    }

    public static void setTitleBar(BookShelfFragment fragment, TitleBar bar) {
        fragment.titleBar = bar;
    }

    public static FrameLayout getBottomFrameLayout(BookShelfFragment fragment) {
        return fragment.mBottomFrameLayout;
    }

    public static void setAnimating(BookShelfFragment fragment, boolean value) {
        fragment.animating = value;
    }

    public static void setBottomMenuAnimating(BookShelfFragment fragment, boolean value) {
        fragment.bottomMenuAnimating = value;
    }

    public static LinearLayout getBottomLeftBar(BookShelfFragment fragment) {
        return fragment.mBottomLeftBar;
    }

    public static void setBottomBar(BookShelfFragment fragment, LinearLayout layout) {
        fragment.bottomBar = layout;
    }

    public static EditText getSearchEdit(BookShelfFragment fragment) {
        return fragment.searchEdit;
    }

    public static void setGuideUI(BookShelfFragment fragment, GuideUI ui) {
        fragment.guideUI = ui;
    }

    public static void callLaunchReader(BookShelfFragment fragment, boolean withAnimation, boolean clearTag) {
        fragment.launchReader(withAnimation, clearTag);
    }

    public static View getEmptyLayout(BookShelfFragment fragment) {
        return fragment.emptyLayout;
    }

    public static void setEditMode(BookShelfFragment fragment, boolean value) {
        fragment.isEditMode = value;
    }

    public static LinearLayout getBottomBar2(BookShelfFragment fragment) {
        return fragment.bottomBar2;
    }

    public static void setDragging(BookShelfFragment fragment, boolean value) {
        fragment.dragging = value;
    }

    public static TextView getTitleText(BookShelfFragment fragment) {
        return fragment.titleText;
    }

    public static void setFolderAnimating(BookShelfFragment fragment, boolean value) {
        fragment.mFolderAnimating = value;
    }

    public static String getCurrentPath(BookShelfFragment fragment) {
        return fragment.currentPath;
    }

    public static void setSorting(BookShelfFragment fragment, boolean value) {
        fragment.isSorting = value;
    }

    /**
     * Returns the live list, not a copy.
     */
    public static ArrayList getFolderNames(BookShelfFragment fragment) {
        return fragment.folderNames;
    }

    public static void setAnimateLater(BookShelfFragment fragment, boolean value) {
        fragment.animateLater = value;
    }

    /**
     * Returns refreshResultText, the refresh result text in the toolbar.
     */
    public static TextView getEmptyText(BookShelfFragment fragment) {
        return fragment.refreshResultText;
    }

    public static void setOpenBookView(BookShelfFragment fragment, OpenBookView view) {
        fragment.openBookView = view;
    }

    public static BookShelfFrameLayout getShelfFrame(BookShelfFragment fragment) {
        return fragment.shelfFrame;
    }

    public static void setAdapterHelper(BookShelfFragment fragment, FolderAdapterHelper helper) {
        fragment.adapterHelper = helper;
    }

    public static FolderViewPager getFolderPager(BookShelfFragment fragment) {
        return fragment.folderPager;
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

    public static void setBackupTask(BookShelfFragment fragment, BookshelfDeleteThread task) {
        fragment.backupTask = task;
    }

    public static StateCallback getDragCallback(BookShelfFragment fragment) {
        return fragment.mDragCallback;
    }

    public static void setMenuHelper(BookShelfFragment fragment, BookShelfMenuHelper helper) {
        fragment.menuHelper = helper;
    }

    public static void callRefreshShelf(BookShelfFragment fragment) {
        fragment.refreshShelf(false);
    }

    public static StringCallback getBottomClickListener(BookShelfFragment fragment) {
        return fragment.mBottomClickListener;
    }

    /**
     * mode is an ordinal: 0 Normal, 1 Edit_Normal, 2 Eidt_Drag. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void callSwitchShelfMode(BookShelfFragment fragment, int mode, boolean value) {
        fragment.switchShelfMode(ShelfMode.values()[mode], null, null);
    }

    public static AdapterFoldGrid.OnSelectListener getFoldListener(BookShelfFragment fragment) {
        return fragment.foldListener;
    }

    public static void callOpenFolder(BookShelfFragment fragment, BookImageView view) {
        fragment.openBook(view);
    }

    public static void callFolderItemClick(BookShelfFragment fragment, int index, BookImageView view) {
        fragment.onItemClick(index, view);
    }

    public static void setShelfPopup(BookShelfFragment fragment, BookshelfRecommendWindow popup) {
        fragment.popupHelper = popup;
    }

    public static void callExitEditMode(BookShelfFragment fragment) {
        fragment.switchShelfMode(ShelfMode.Normal, null, null);
    }

    public static void callShowMoreMenu(BookShelfFragment fragment) {
        fragment.onMoreClicked();
    }

    public static void callShowAddMenu(BookShelfFragment fragment) {
        fragment.showBookShelfMenu();
    }

    public static void callShowLocalImport(BookShelfFragment fragment) {
        fragment.openLocalImport();
    }

    public static void callStartOpenBook(BookShelfFragment fragment, BookHolder book, View view, OpenMode mode) {
        fragment.openBook(book, view, mode);
    }

    public static void callOpenBookInFolder(BookShelfFragment fragment, BookHolder book, View view, OpenMode mode) {
        fragment.openBookOrFix(book, view, mode);
    }

    public static boolean callHandleBookClick(BookShelfFragment fragment, BookHolder book, BookImageView view, int index) {
        return fragment.handleRecBookClick(book, view, index);
    }

    public static StringCallback getFolderChangeListener(BookShelfFragment fragment) {
        return fragment.dialogCallback;
    }

    public static void callHideGuide(BookShelfFragment fragment) {
        fragment.dismissGuide();
    }

    public static void callOnPopMenuItemClick(BookShelfFragment fragment, MenuItem item) {
        fragment.onSortItemClick(item);
    }

    public static void callResetEditState(BookShelfFragment fragment) {
        fragment.resetShelfState();
    }

    public static void callUpdateBottomBar(BookShelfFragment fragment) {
        fragment.updateBottomBarLayout();
    }

    public static int[] callGetViewLocation(BookShelfFragment fragment, BookImageView view) {
        return fragment.getBookLocation(view);
    }

    public static void callUpdateSelectState(BookShelfFragment fragment) {
        fragment.updateSelectAllButton();
    }

    public static void callRunAnimation(BookShelfFragment fragment, boolean show, AnimationCallback callback) {
        fragment.animateHideTopMenu(show, callback);
    }

    public static void callUpdateShelfLayout(BookShelfFragment fragment) {
        fragment.updateShelfLayoutPadding();
    }

    public static BookImageView callFindBookViewAt(BookShelfFragment fragment, int position) {
        return fragment.getBookImageView(position);
    }

    public static boolean callIsInEditMode(BookShelfFragment fragment) {
        return fragment.isEditModeActive();
    }

    public static void callRefreshShelfData(BookShelfFragment fragment) {
        fragment.reloadBookList();
    }

    public static void callRefreshHeadView(BookShelfFragment fragment) {
        fragment.refreshTopView();
    }

    public void setShelfFooter(StateCallback bookShelfHolder) {
        this.mDragCallback = bookShelfHolder;
    }
    public static final String EMPTY_TAG = "";
    public static final int DIP_6 = Util.dipToPixel2(APP.getAppContext(), 6);
    public static final int DIP_52 = Util.dipToPixel2(APP.getAppContext(), 52);
    public static final int DIP_5 = Util.dipToPixel2(APP.getAppContext(), 5);
    public static boolean sFirstEnter = true;
    public android.view.MenuItem toolbarMenuItem;
    public android.view.MenuItem extraMenuItem;
    public BookImageView selectedBookView;
    public AdapterGridList shelfAdapter;
    public AdapterGridList secondFolderAdapter;
    public SignController signController;
    public String folderName;
    public Point touchPoint;
    public boolean folderOpened;
    public TextView tipText;
    public int headHeight;
    public int topPadding;
    public AbsViewBookShelf folderShelf;
    public boolean initialized = false;
    public boolean viewCreated = false;
    public boolean dataLoaded = false;
    public boolean refreshPending = false;
    /**
     * isShelfReady returns this flag. switchShelfMode needs it before going from Edit_Normal to
     * drag.
     */
    public volatile boolean shelfVisible = true;
    public int currentPosition = 0;
    public boolean menuShown = false;
    /**
     * Updates the title's select-all state when the selection count changes.
     */
    public ShelfCache.CountListener shelfChangeListener = new ShelfCache.CountListener() {
        @Override
        public void onCountChanged(int count) {
            BookShelfFragment.this.updateSelectionState();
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

    public static boolean isShelfVisibleOf(BookShelfFragment fragment) {
        return fragment.shelfVisible;
    }

    public static boolean getFolderShowing(BookShelfFragment fragment) {
        return fragment.folderShowing;
    }

    public static void callShowNewFolderDialog(BookShelfFragment fragment, Activity activity) {
        fragment.showNewFolderDialog(activity);
    }

    public static void callUpdateTitleBar(BookShelfFragment fragment) {
        fragment.updateSelectionState();
    }

    public static BookShelfFrameLayout getEditFrame(BookShelfFragment fragment) {
        return fragment.editFrame;
    }

    public static void callShowFolderDialog(BookShelfFragment fragment, Activity activity, boolean emptyFolder, int position) {
        fragment.showFolderDialog(activity, emptyFolder, position);
    }

    public static boolean isGuideAllowed(BookShelfFragment fragment) {
        return fragment.guideAllowed;
    }

    public static void applySortQuery(BookShelfFragment fragment, String sql, int count) {
        fragment.updateShelfOrderByQuery(sql, count);
    }

    public static BookImageView getSelectedBookView(BookShelfFragment fragment) {
        return fragment.selectedBookView;
    }

    public static void callStartDragBook(BookShelfFragment fragment, BookHolder book, BookDragView dragView) {
        fragment.startDragBook(book, dragView);
    }

    public static void onSortCompleted(BookShelfFragment fragment, int sortType) {
        fragment.reorderShelfItems(sortType);
    }

    public static OpenBookView getOpenBookView(BookShelfFragment fragment) {
        return fragment.openBookView;
    }

    public static void callStartDragAnimation(BookShelfFragment fragment, BookHolder book, BookDragView dragView, boolean animate) {
        fragment.startDragAnimation(book, dragView, animate);
    }

    public static ShelfRecBookPagerAdapter getRecPagerAdapter(BookShelfFragment fragment) {
        return fragment.recPagerAdapter;
    }

    public static FolderAdapterHelper getAdapterHelper(BookShelfFragment fragment) {
        return fragment.adapterHelper;
    }

    public static void callHideProgressDialog(BookShelfFragment fragment) {
        fragment.hideProgressDialog2();
    }

    public static Object getLock() {
        return LOCK;
    }

    public static ProgressDialogHelper getProgressDialogHelper(BookShelfFragment fragment) {
        return fragment.progressDialogHelper;
    }

    public static HashSet getLongClickListeners() {
        return shelfLongClickListeners;
    }

    public static ReadTimeLayout getReadTimeLayout(BookShelfFragment fragment) {
        return fragment.readTimeLayout;
    }

    public static ViewGridFolder getFolderGrid(BookShelfFragment fragment) {
        return fragment.getCurrentFolderView();
    }

    /**
     * Returns refreshView, so fadeInRunnable's check tests whether the refresh view is attached.
     */
    public static View getEmptyView(BookShelfFragment fragment) {
        return fragment.refreshView;
    }

    public static View getLoadingView(BookShelfFragment fragment) {
        return fragment.refreshLoadingView;
    }

    public static View getContentView(BookShelfFragment fragment) {
        return fragment.contentView;
    }

    /**
     * Returns rootLayout. The scroll listener shows guide10 on it.
     */
    public static FrameLayout getContentFrame(BookShelfFragment fragment) {
        return fragment.rootLayout;
    }

    public static void callRefreshTopView(BookShelfFragment fragment) {
        fragment.refreshTopView();
    }

    public static SignController getSignController(BookShelfFragment fragment) {
        return fragment.signController;
    }

    public static ArrayList getMenuItems(BookShelfFragment fragment) {
        return fragment.menuItems;
    }

    public static Dialog getCurrentDialog(BookShelfFragment fragment) {
        return fragment.currentDialog;
    }

    public static int getHeadHeight(BookShelfFragment fragment) {
        return fragment.headHeight;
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
        if (listener != null) {
            shelfLongClickListeners.add(listener);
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

    public static BookshelfRecommendWindow getPopupHelper(BookShelfFragment fragment) {
        return fragment.popupHelper;
    }

    public static ViewGridBookShelf getGridShelf(BookShelfFragment fragment) {
        return fragment.gridShelf;
    }

    /**
     * 判断是否已经展示出弹出面板
     */
    public boolean isFolderShowing() {
        return popupHelper != null && popupHelper.isContentShown();
    }

    /**
     * 是否为网络书籍
     *
     * @param book
     * @return
     */
    public final boolean isNetBook(BookHolder book) {
        if (book != null && book.path != null) {
            if (book.path.equals("Net_Book_Path")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Background refresh of shelf data, the form used after most events.
     */
    public void refreshAll() {
        refreshShelf(false);
    }

    /**
     * Only reloads the named folder's books. No folder is created here.
     */
    public final void createFolderNamed(String className) {
        refreshFolderBooks(className, false);
    }

    /**
     * Confirms deleting books. Confirm (11) with a flag and emptyFolder set starts the delete task
     * with that flag.
     */
    public final void showFolderDialog(Activity activity, final boolean emptyFolder, final int position) {
        ShelfDialogs.showConfirmDialog(activity, APP.getString(R.string.ask_tital), APP.getString(R.string.bookshelf_dialog_delete_book), new IDefaultFooterListener() {

            @Override
            public void onEvent(int t, Object argv) {
                boolean delEmpty = 11 == t;
                if (delEmpty && argv != null && emptyFolder) {
                    BookShelfFragment.this.startImportTask((Boolean) argv);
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

    /**
     * Runs BookShelfMoveTask on the thread pool with the cell, the path or name, and the callback.
     */
    public final void loadCoverAsync(BookImageView view, String filePath, Runnable runnable) {
        ThreadPool.submit(new BookShelfMoveTask(this, filePath, view, runnable));
    }

    /**
     * 按排序方式查询书架数据
     *
     * @param sortType 1:按照名称排序 2：按照类型排序 3：按照时间排序  4：按照自定义排序
     */
    public final void querySortedShelf(final int sortType) {
        // The sort runs on the thread pool. Database writes happen inside one transaction, and the
        // shelf is refreshed on the UI thread afterwards.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                String sql_by_pinyin = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  sortpinyin ";
                String sql_by_type = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by shelfItemType desc  ,  sortpinyin ";
                String sql_by_time = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , case when shelfItemType = 1 then  b.readlasttime else ( select readlasttime from booklist where class = shelfItemClass order by readlasttime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time desc , sortpinyin";
                String sql_self = "";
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
                        // Custom order numbers local books first. Online books and folders are
                        // then numbered after them, starting from the returned count.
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

                // Locking the DBAdapter instance makes other code that locks it wait until both
                // renumberings are committed.
                synchronized (DBAdapter.getInstance()) {
                    DBAdapter.getInstance().beginTransaction();

                    applySortQuery(BookShelfFragment.this, sql_self, count);
                    // Books inside each folder are renumbered for the same sort in the same
                    // transaction.
                    onSortCompleted(BookShelfFragment.this, sortType);

                    DBAdapter.getInstance().setTransactionSuccessful();
                    DBAdapter.getInstance().endTransaction();
                }

                FragmentActivity activity = getActivity();
                // Without an activity only busy is cleared. The shelf refreshes on its next
                // resume.
                if (activity == null) {
                    busy = false;
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        BookshelfSyncManager.getInstance().markLoaded();
                        refreshBookGrid(BookShelfFragment.this);

                        getProgressDialogHelper(BookShelfFragment.this).dismissDialog();
                        getCurrentShelf(BookShelfFragment.this).smoothScrollToPosition(0);

                        busy = false;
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
        ShelfDialogs.showNewFolderDialog(activity, APP.getString(R.string.add_new_folder_name), new IDefaultFooterListener() {
            @Override
            public void onEvent(int index, Object name) {
                if (index == 11 && name != null && !isClassNameExists((String) name)) {
                    showProgressMessage(APP.getString(R.string.barcode_processing));
                    loadCoverAsync(null, (String) name, () -> {
                        animateHideTopMenu(false, null);
                        switchShelfMode(ShelfMode.Normal, null, null);
                    });
                }
            }
        });
    }

    public final void resetShelfState() {
        refreshShelf(false);
    }

    public final void addToShelf(BookHolder book) {
        ShelfCache.getInstance().addBook(book);
    }

    /**
     * Starts the folder-close animation and finishes the drop.
     */
    public final void startDragBook(BookHolder book, BookDragView dragView) {
        startDragAnimation(book, dragView, true);
    }

    /**
     * true while the head is pulled open.
     */
    @Override
    public boolean isActive() {
        return headParent != null && headParent.getScrollY() < 0;
    }

    /**
     * 界面归位
     */
    public final void scrollToTopDelayed(long delay) {
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (BookSHUtil.isTimeSort()) {
                    getCurrentShelf(BookShelfFragment.this).smoothScrollToPosition(0);
                }
                RecyclerView folderList = getFolderGrid(BookShelfFragment.this);
                if (folderList != null) {
                    folderList.smoothScrollToPosition(0);
                }
            }
        }, delay);
    }

    /**
     * View lookups search rootLayout, which holds everything onCreateView built.
     */
    @Override
    public View findViewById(int id) {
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

    /**
     * Shifts the grid's last child back to position 0.
     */
    public void scrollToBottom() {
        gridShelf.animateShiftBack(gridShelf.getChildCount() - 1, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onVivoRewardVideoClose(boolean isRewarded) {
        refreshAll();
    }

    public int getHeadScrollY() {
        return headParent.getHeadHeight();
    }

    /**
     * The activity root where bars, panels and overlays attach. It is null when the activity is
     * not a ShelfRootView.
     */
    public final ViewGroup getRootView() {
        if (activityCallback == null) {
            return null;
        }
        return activityCallback.getRootView();
    }

    /**
     * Shows a progress message. Its dismissal clears folderShowing.
     */
    public final void showProgressMessage(String text) {
        progressDialogHelper.showDialog(text, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                folderShowing = false;
            }
        });
    }

    /**
     * Adds the guide and parallax handling to the current shelf. switchShelfMode calls this again
     * for each new current shelf.
     */
    public final void initScrollListener() {
        currentShelf.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                PluginRely.onScrollStateChanged(recyclerView, newState);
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
                            || getCurrentShelf(BookShelfFragment.this).getSpanCount() <= 0
                            || getCurrentShelf(BookShelfFragment.this).getFirstVisiblePosition() < getCurrentShelf(BookShelfFragment.this).getSpanCount() * 2) {
                        return;
                    }
                    if (isShelfVisibleOf(BookShelfFragment.this)) {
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
                int top = firstView == null ? 0 : firstView.getTop();
                int firstVisiblePosition = getCurrentShelf(BookShelfFragment.this).getFirstVisiblePosition();

                if (otherShelf != null) {
                    // The hidden shelf moves with the current one. Top -40, first visible 2,
                    // height 400 and padding 100 give 940, so it moves up 940 px. A negative
                    // result is clamped to 0.
                    int translationY = -top + getCurrentShelf(BookShelfFragment.this).getFirstVisiblePosition() * BookImageView.measuredImageHeight + getCurrentShelf(BookShelfFragment.this).getTopPaddingValue();
                    if (translationY < 0) translationY = 0;
                    otherShelf.setTranslationY(-translationY);
                }
                top = top > 0 ? top : 0;
                if (getHeadParent(BookShelfFragment.this).getScrollY() >= 0) {
                    if (firstVisiblePosition == 0) {
                        // On the first row with the head closed, the toolbar moves up by
                        // min(paddingTop - top, headHeight) and never down. Padding 300, top 150
                        // and headHeight 200 give -150.
                        float alpha = Math.max(0, Math.min((getCurrentShelf(BookShelfFragment.this).getPaddingTop() - top) * 1.0f / scrollRange(), getHeadHeight(BookShelfFragment.this) * 1.0f / scrollRange()));
                        setToolbarTranslation(-alpha * scrollRange());
                    }
                } else {
                    setToolbarTranslation(0);
                }
                if (bottomFrame != null) {
                    // The gradient frame moves up with the scroll, but never more than its own
                    // height.
                    int num = Math.max(0, getScrollOffset());
                    int yOffset = Math.min(num, bottomFrame.getHeight());
                    setBottomTranslation(-yOffset);
                }
                //位置滑动广告移动悬浮处理
                BookShelfAdManager.getInstance().positionAd(getCurrentShelf(BookShelfFragment.this));
            }
        });
    }

    /**
     * Drops a book from the ShelfCache selection.
     */
    public final void removeFromShelf(BookHolder book) {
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

    /**
     * true enters Edit_Normal and false returns to Normal.
     */
    public final void switchEditMode(boolean edit) {
        switchShelfMode(edit ? ShelfMode.Edit_Normal : ShelfMode.Normal, null, null);
    }

    public final void setToolbarTranslation(float translationY) {
        toolbar.setTranslationY(translationY);
    }

    /** Tap on a shelf cell: in edit mode it toggles the selection, otherwise it opens the folder or the book. */
    public OnViewClickListener bookClickListener = new OnViewClickListener() {
        @Override
        public void onItemClick(BookImageView view, int type, int index) {
            // Quick repeat taps are dropped. In edit modes the tap toggles selection, with type as
            // the action.
            if (view == null || Util.inQuickClick()) {
                return;
            }
            if (shelfMode != ShelfMode.Normal) {
                BookShelfFragment.this.onItemClick(type, view);
            } else if (view.isFolder) {
                openBook(view);
            } else {
                BookHolder book = view.getBookItem(0);
                // Recommended cells open their detail page. Other books open when
                // checkBookOpenable allows, with office files opened without the animation.
                if (!handleRecBookClick(book, view, index) && checkBookOpenable(book, view)) {
                    openBookOrFix(book, view, FileItem.isOffice(book.type) ? OpenMode.NONE : OpenMode.Animation);
                }
            }
        }
    };

    /** Long press on a shelf cell starts drag editing with that cell. */
    public ItemLongClickListener longClickListener = new ItemLongClickListener() {
        @Override
        public void onItemLongClick(BookImageView view, int mode) {
            if (view != null) {
                switchShelfMode(ShelfMode.Eidt_Drag, view, null);
            }
        }
    };

    /**
     * The grid's edit calls: a long press in normal mode puts the pressed book into edit mode, as
     * the end of a drag does. The shelf has no counterpart for the calls the grid never makes.
     */
    public BookshelfListener gridListener = new BookshelfListener() {
        public void bindItem(EditMode mode, BookImageView itemView, ItemListener callback) {
            // EditMode.Normal maps to Normal, Edit_Drag to Eidt_Drag, and any other value to
            // Edit_Normal.
            switchShelfMode(mode == EditMode.Normal ? ShelfMode.Normal
                    : mode == EditMode.Edit_Drag ? ShelfMode.Eidt_Drag : ShelfMode.Edit_Normal, itemView, null);
        }

        public boolean isDraggable() {
            return BookShelfFragment.this.isDraggable();
        }

        public boolean isEditMode() {
            return isManageMode();
        }

        public boolean hasPendingUpdate() {
            return false;
        }

        public void attachShelf(ShelfHandler shelf) {}

        public void setTitle(String title) {}

        public void updateBookMeta(BookHolder book) {}

        public void setEditing(boolean display) {}

        public void setChecked(String key, boolean check) {}

        public void onDragEnd() {}

        public void clearSelection() {}

        public void showDialog(String msg, DialogInterface.OnDismissListener listener) {}

        public void handleMessage(Message msg) {}

        public void refreshItems() {}
    };

    /** A book dragged out of the open folder closes the folder and goes on over the shelf. */
    public DismissFolderListener dragListener = new DismissFolderListener() {
        @Override
        public void onDismiss(BookHolder book, BookDragView dragView) {
            startDragAnimation(book, dragView, true);
        }
    };

    /** Row tap of the list shelf, handed on as a tap on the row's cover. */
    public TouchActionListener listClickListener = new TouchActionListener() {
        @Override
        public void onItemAction(View view, int action, int position) {
            View cover = view == null ? null : view.findViewById(R.id.iv_item_view_list);
            if (cover instanceof BookImageView) {
                bookClickListener.onItemClick((BookImageView) cover, 0, position);
            }
        }
    };

    /** Redraws a list cover with the book's current download state. */
    public BookImageCallback coverCallback = new BookImageCallback() {
        @Override
        public void onImage(BookImageView view, int width) {
            BookHolder book = view.getBookItem(0);
            // Redraws with the holder's own path, without the online flag.
            if (book != null) {
                refreshBookCover(view, book.path, false);
            }
        }
    };

    /** A folder picked in the move-to-folder grid takes the selected books. */
    public AbsViewBookShelf.ShelfItemClickListener onBookItemClickCallback = new AbsViewBookShelf.ShelfItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {
            if (view instanceof BookImageView) {
                showProgressMessage(APP.getString(R.string.barcode_processing));
                // The tapped folder's click path tells the move task where the selection goes.
                // When it finishes, the panel closes and edit mode ends.
                loadCoverAsync((BookImageView) view, ((BookImageView) view).getClickPath(), new Runnable() {
                    @Override
                    public void run() {
                        animateHideTopMenu(false, null);
                        switchShelfMode(ShelfMode.Normal, null, null);
                    }
                });
            }
        }
    };

    public ViewShelfHeadParent.HeadScrollListener headerSlideListener = new ViewShelfHeadParent.HeadScrollListener() {
        @Override
        public void onHeadScrolled(float offset) {
            // An offset of 0.3 gives the read-time view an alpha of 0.7.
            if (readTimeLayout != null) {
                readTimeLayout.setAlpha(1f - offset);
            }
        }
    };

    /** Sort choice of the sort dialog; the view tag holds the sort mode. */
    public View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int mode = (Integer) v.getTag();
            if (deleteDialog != null) {
                deleteDialog.dismiss();
            }
            // Picking the mode already in effect only closes the dialog. Otherwise busy stays set
            // until querySortedShelf's UI step clears it.
            if (mode == ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode) {
                return;
            }
            busy = true;
            progressDialogHelper.showDialog(APP.getString(R.string.barcode_processing), false, null);
            ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(mode);
            changeShelfCursor(mode);
        }
    };

    public View.OnClickListener folderNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            commitEditMode();
        }
    };

    public StateCallback mDragCallback;

    @Override
    public boolean isDraggable() {
        return shelfMode == ShelfMode.Eidt_Drag;
    }

    /**
     * true while the flag is set or a drag view is on screen.
     */
    @Override
    public boolean isDragging() {
        return dragging || isDragState();
    }

    public boolean isManageMode() {
        return shelfMode != ShelfMode.Normal;
    }

    /**
     * true while dragging or while a bar animation runs. Bottom bar buttons are ignored then.
     */
    public boolean isEditModeActive() {
        return dragging || animating;
    }

    /** The shelf view is built: reader and download messages now reach this shelf. */
    public final void notifyViewCreated() {
        viewCreated = true;
        APP.mBookShelfHandler = getHandler();
    }

    /**
     * Closing the folder is startDragBook with no book, which only closes the frame.
     */
    public final void closeFolder() {
        startDragBook(null, null);
    }

    public final void showDeleteBooksDialog() {
        ShelfDialogs.showDeleteBooksDialog(getActivity(), new IDefaultFooterListener() {
            @Override
            public void onEvent(int index, Object deleteFiles) {
                // Boolean.TRUE.equals gives false for null or non-Boolean values, so the files are
                // then kept.
                if (index == 11) {
                    startImportTask(Boolean.TRUE.equals(deleteFiles));
                }
            }
        });
    }

    /** Starts or stops the playing mark on the cover of the book with that id. */
    public final void updatePlayingBook(int bookId, boolean playing) {
        if (currentShelf == null) {
            return;
        }
        for (int i = 0; i < currentShelf.getChildCount(); i++) {
            BookImageView view = getBookImageView(i);
            BookHolder book = view == null ? null : view.getBookItem(0);
            // Every visible cover of the book is updated, so a book shown twice gets both marks.
            if (book != null && book.bookId == bookId && view.getCoverFront() != null) {
                if (playing) {
                    view.getCoverFront().startVoice();
                } else {
                    view.getCoverFront().pauseVoice();
                }
                view.invalidate();
            }
        }
    }

    /**
     * Positions outside bookList and items without a book are not reported.
     */
    public final void reportBookExpose(int position) {
        if (position >= 0 && position < bookList.size() && bookList.get(position).book != null) {
            ArrayList<BookHolder> books = new ArrayList<>();
            books.add(bookList.get(position).book);
            SensorBookShelf.getBookshelfContent(books);
        }
    }

    /**
     * At least 1, so onScrolled never divides by zero.
     */
    public final int scrollRange() {
        return Math.max(1, titleBarHeight);
    }

    /**
     * Installs a custom action provider on a toolbar item, with its tint color, icon and click
     * routing. The action view gets the given id and the item title as its content description.
     */
    public final void bindMenuActionProvider(final android.view.MenuItem item, int iconRes, int id, int color) {
        if (item == null) {
            return;
        }
        CustomActionProvider provider = new CustomActionProvider(getActivity());
        MenuItemCompat.setActionProvider(item, provider);
        provider.tintColor = color;
        provider.setOnClickListener(v -> onMenuItemSelected(item));
        View view = item.getActionView();
        if (view != null) {
            view.setId(id);
            Util.setContentDesc(view, String.valueOf(item.getTitle()));
        }
        provider.setIconResource(iconRes);
    }

    /**
     * Re-tints the history, search and add items with the theme title color. Items without a
     * custom provider are skipped.
     */
    public final void applyToolbarTheme() {
        int color = ThemeManager.getInstance().getColor(R.color.theme_big_title_color);
        for (android.view.MenuItem item : new android.view.MenuItem[]{historyMenuItem, searchMenuItem, addMenuItem}) {
            updateMenuActionProvider(item, color);
        }
    }

    public final void updateMenuActionProvider(android.view.MenuItem item, int color) {
        ActionProvider provider = item == null ? null : MenuItemCompat.getActionProvider(item);
        if (provider instanceof CustomActionProvider && ((CustomActionProvider) provider).iconView != null) {
            ((CustomActionProvider) provider).bindPosition(color);
        }
    }

    public static PlayTrendsView getPlayTrendsView(BookShelfFragment fragment) {
        return fragment.playTrendsView;
    }

    /**
     * Swaps the listener and, when the head exists, attaches the new one to it at once.
     */
    public static void setHeaderSlideListener(BookShelfFragment fragment, ViewShelfHeadParent.HeadScrollListener listener) {
        fragment.headerSlideListener = listener;
        if (fragment.headParent != null) {
            fragment.headParent.setScrollListener(listener);
        }
    }

    public static void setReadTimeLayout(BookShelfFragment fragment, ReadTimeLayout layout) {
        fragment.readTimeLayout = layout;
    }

    public static TitleBar getTitleBar(BookShelfFragment fragment) {
        return fragment.titleBar;
    }

    /**
     * Calls onComplete when a callback is given.
     */
    public static void runAnimationCallback(BookShelfFragment fragment, AnimationCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static void setBusy(BookShelfFragment fragment, boolean busy) {
        fragment.busy = busy;
    }

    /**
     * Reports whether the progress dialog's progress view is shown.
     */
    public static boolean isDialogShowingOf(BookShelfFragment fragment) {
        return fragment.progressDialogHelper.isDialogProgressShown();
    }

    public static void dismissLoading(BookShelfFragment fragment) {
        fragment.hideProgressDialog2();
    }
}
