/*
 * Runs the comic reader screen. It reads a book id, chapter and page from the launching intent,
 * builds a CartoonPaintDataSource for them and asks that source for chapter heads, whose results
 * come back as handler messages in onHandleMessage. Each loaded head's pages go into the active
 * adapter: a ViewPager adapter for horizontal reading or a list adapter for vertical reading, with
 * sentinel pages of index Integer.MIN_VALUE or Integer.MAX_VALUE at either end; scrolling onto a
 * sentinel requests the neighbouring chapter. The map chapterHeads, the bit field pageStyleMode
 * and the reachedFirst/reachedLast flags are shared by the scroll listeners, menu windows and key
 * handlers. Lifecycle callbacks save progress, report enter and leave events, swap the system
 * screen-off timeout and register a time and battery receiver, whose first delivery also starts
 * the initial book load.
 */
package com.torbedor.iReader.cartoon.ui;

import android.annotation.SuppressLint;
import com.torbedor.iReader.guide.GuideUtil;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.view.CartoonInfoView;
import com.torbedor.iReader.cartoon.view.CartoonListView;
import com.torbedor.iReader.cartoon.view.CartoonMenuGuideView;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.CartoonViewPager;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.activity.ActivityReadLastPageRecommend;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.DetailCommentFragment;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowCartoonPageStyle;
import com.torbedor.iReader.ui.window.WindowCartoonRead;
import com.torbedor.iReader.ui.window.WindowCartoonSettingView;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.EventPayResult;
import com.torbedor.read.kt.model.EventShowFeeTpl;
import com.torbedor.read.kt.model.PopupRecommondBookListConfig;
import com.torbedor.read.kt.model.PopupWelfareConfig;
import com.torbedor.read.kt.statistic.model.EnterReadPage;
import com.torbedor.read.kt.statistic.model.LeaveReadPage;

import dc.BookMark;

import bus.EventBusHelper;

import com.torbedor.iReader.cartoon.CartoonPaintHead;
import w8.CartoonBookUtil;
import cartoon.paint.PaintHeadManager;
import com.torbedor.iReader.cartoon.CartoonPaintDataSource;

import x8.CartoonHeadManager;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.cartoon.download.BraviLioResult;

import app.cartoon.CartoonPageAdapter;
import app.cartoon.ui.ChapterListSource;
import app.cartoon.CartoonTaskActivity;

import gc.ChapterRef;

import app.util.ActivityChecker;
import sync.IdeaCallback;
import sync.BookNotes;
import app.aldaRel.AlreBexUtil;
import app.aldaRel.CloudSyncManager;
import pg.PageFromHelper;
import app.search.stat.SearchParams;
import screen.ScreenTypeUtil;



import device.ScreenRestorer;

import nd.ButtonsDialog;
import nd.DialogCancelListener;

import com.torbedor.iReader.guide.GuideUI;

import app.popup2.ReadMoreMenu;



import app.jalmefen.AccountInfo;

import app.popup3.ReadPopupWindow;

import j8.Availability;

import readerstate.ReaderState;

import pg.EventTracker;

import app.callback2.StateCallback;

import app.ui.widget2.CenteredImageSpan;

import app.util2.StringUtil;


import com.torbedor.iReader.ui.window.IWindowMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Availability is met by isAvailable, which reports whether the current read position already
 * carries a bookmark. finish() is overridden, so every exit path runs exitReading and saves
 * progress before the activity closes; that includes the handler cases and menu items that call
 * finish().
 */
public class ActivityCartoon extends CartoonTaskActivity implements Availability {
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;
    /**
     * scrollToPosition takes the same three values as plain literals: 1 locates a page, 2 keeps
     * the current page after a prepend, and 3 only refreshes after an append.
     */
    public static final int SCROLL_LOCATE = 1;
    public static final int SCROLL_PREPEND = 2;
    public static final int SCROLL_APPEND = 3;
    /**
     * Screen-off timeout in milliseconds to write into Settings.System. loadScreenTimeout fills it
     * from the custom light-up minutes, restoreScreenTimeout fills it from the saved system value,
     * and onActivityResult writes it once write permission is granted.
     */
    public int customScreenTimeout;
    /**
     * Taken from the "cartoonId" extra in onCreate. onNewIntent replaces it only when the new
     * extra is non-empty, and initBookState closes the reader unless it parses as an integer.
     */
    public String bookId;
    public String bookName;
    /**
     * Start chapter and page come from the "paintId" and "pageId" extras. Bundle.getInt yields 0
     * for a missing key, and loadChapter raises a chapter below 1 to 1.
     */
    public int startChapter;
    public int startPage;
    public String prePageInfo;
    public boolean initialized;
    /**
     * Set by message 11200000; the next onResume clears it and empties the CartoonHeadManager
     * cache once.
     */
    public boolean needRefreshHead;
    /**
     * Set by any configuration change so that onDestroy calls ScreenRestorer.restore.
     */
    public boolean configChanged;
    /**
     * Back in onKeyDown dismisses this popup while it is showing; showPopupIfNeeded decides which
     * of its welfare, recharge or recommend configs to display.
     */
    public ReadPopupWindow readPopup;
    /**
     * Both flags are set by EventBus subscribers near the end of the class. showPopupIfNeeded
     * offers the recharge popup only when a fee template was shown and no payment has succeeded.
     */
    public boolean paySuccess;
    public boolean feeTplShown;
    /**
     * Each event object is created on its first report and reused afterwards; its chapter, id and
     * time fields are overwritten on every report.
     */
    public EnterReadPage enterReadPage;
    public LeaveReadPage leaveReadPage;
    public WindowCartoonSettingView settingWindow;
    /**
     * System timeout captured by loadScreenTimeout before the custom value is written, so that
     * restoreScreenTimeout can put it back.
     */
    public int systemScreenTimeout;
    public boolean guideShown;
    public View nightView;
    public ConfigChanger configChanger;
    public CartoonListView listView;
    /**
     * Loaded chapter heads keyed by mChapID. A present key means that chapter's pages are already
     * in the adapter, so onHeadLoaded only refreshes for it and the Pre/Next menu buttons scroll
     * instead of loading. resetAdapters clears the map.
     */
    public Map<Integer, CartoonPaintHead> chapterHeads;
    public CartoonPageView loadingView;
    /**
     * Created lazily by switchReadMode and kept when reading switches to the list. currentAdapter
     * chooses between this one and listAdapter from pageStyleMode.
     */
    public CartoonPagerAdaper pagerAdapter;
    public CartoonPaintDataSource readingBook;
    /**
     * Set by the Pre and Next menu buttons. While it is set and the requested paint is ready,
     * onHeadLoaded jumps to page 1 of the new chapter instead of holding the current page. Cleared
     * when the menu window closes.
     */
    public boolean navigating;
    public WindowCartoonRead menuWindow;
    public RelativeLayout rootLayout;
    /**
     * Holds the cloud-progress dialog built by showBookNotesDialog; while an instance is showing,
     * a second one is not built.
     */
    public ButtonsDialog loadingDialog;
    public CartoonViewPager viewPager;
    /**
     * Set once the end of the book or of the published chapters is reached. onPause passes it to
     * ExperienceOpenBookManager.closeBook.
     */
    public boolean readOver;
    /**
     * Each flag turns true once its sentinel has been removed from the adapter. Over-scrolling
     * past that end then shows a toast (first) or checks the completion status (last). loadChapter
     * resets both.
     */
    public boolean reachedFirst;
    public boolean reachedLast;
    public CartoonPageAdapter listAdapter;
    public CartoonInfoView infoView;
    public BroadcastReceiver timeReceiver;
    public ButtonsDialog netTipDialog;
    public CartoonMenuGuideView menuGuideView;
    /**
     * Guards checkBookNotes so the cloud note lookup runs at most once per activity instance.
     */
    public boolean notesChecked;
    public String networkName;
    /**
     * Read-type bits taken from the first loaded chapter head's mReadType; CartoonHelper decodes
     * orientation and read mode from them. The code uses modes 1 and 4 for horizontal and 2 and 8
     * for vertical reading, with 1 and 2 in portrait and 4 and 8 in landscape.
     */
    public int pageStyleMode;
    public SystemBarTintManager tintManager;
    public GuideUI guideManager;
    public CartoonWindowChapList chapterListWindow;
    public ChapterRef chapterRef = new ChapterRef();
    /**
     * Limits the page-load error toast of message 910016 to one per activity instance.
     */
    public boolean showLoadErrorToast = true;
    /**
     * Observable handed to both adapters. It carries true in scroll states 0 and 1 and false in
     * state 2. onPause also sends false and onResume sends true.
     */
    public CartoonNotifier scrollNotifier = new CartoonNotifier();
    /**
     * True while a custom screen timeout is waiting to be written because write permission is
     * missing. While it is set, onResume skips loading the timeout and onPause skips restoring it;
     * a granted permission in onActivityResult clears it.
     */
    public boolean timeoutPending = false;
    public boolean settingChanged = false;
    /**
     * Set in onPause so that onResume reports a new enter-page event only when the user returns;
     * loadChapter reports the first entry.
     */
    public boolean paused = false;
    /**
     * Time of the last isDoubleClick call, in milliseconds.
     */
    public long lastClickTime;
    /**
     * Attached to both the pager and the list in switchReadMode.
     */
    public StateCallback overScrollListener = new StateCallback() {
        @Override
        public void onOverScrollEnd() {
            // Only after the tail sentinel is gone does pulling past the end check whether the
            // book is complete and open the last-page recommendation.
            if (reachedLast) {
                checkAndDownload();
            }
        }

        @Override
        public void onOverScrollStart() {
            if (reachedFirst) {
                APP.showToast(R.string.tip_already_first_chapter);
            }
        }
    };
    /**
     * Given to the loading view and to both adapters, and called when the user taps retry on a
     * single page or on a whole chapter.
     */
    public CartoonPageView.ReloadListener reloadListener = new CartoonPageView.ReloadListener() {
        @Override
        public void onReloadPage(CartoonPaintHead.Page pageItem) {
            // A net type of -1 only adds a toast; the reload is attempted anyway.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.booklist_nonet_toast);
            }
            // The loader's paused state is cleared first so an earlier pause does not hold back
            // this retry. The page is then queued with the value 11 that every loadPage call in
            // this class also passes.
            readingBook.pageLoader.resetPausedState();
            readingBook.loadPageTask(pageItem, 11);
        }

        @Override
        public void onReloadChapter(int chapterIndex) {
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.booklist_nonet_toast);
            }
            loadPage(chapterIndex, 11);
        }
    };

    /**
     * The window flags are set before setContentView. No book is loaded here: readingBook stays
     * null until the time receiver registered in onResume runs initBookState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.clearBookStatus();
        // FLAG_SECURE also keeps the window's content out of the recent-apps thumbnail; dev builds
        // skip it.
        if (!Util.isDevFlavour()) {
            //下面是防截屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Only devices reported as notched and running Android P or later draw into the short-edge
        // cutout area.
        if (ScreenTypeUtil.hasNotch() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        //防止背景唱空后 透出点啥
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Removing the decor view's own background as well leaves only the transparent window
        // background behind the content.
        getWindow().getDecorView().setBackgroundDrawable(null);
        setContentView(R.layout.browser_cartoon);
        // Unregistered in onDestroy. The two @Subscribe methods at the end of the class set the
        // fee-template and payment flags.
        EventBusHelper.register(this);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_cartoon_browser);
        // The map must exist before any head message reaches onHeadLoaded.
        chapterHeads = new HashMap<>();
        initialized = false;
        notesChecked = false;
        configChanger = new ConfigChanger();
        bindViews();
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no book to open, so the reader closes; this finish() call also
        // runs exitReading.
        if (bundle == null) {
            finish();
            return;
        }
        bookId = bundle.getString("cartoonId");
        startChapter = bundle.getInt("paintId");
        startPage = bundle.getInt("pageId");
        prePageInfo = bundle.getString("PrePageInfo");
        // Built after bookId is read because observePopups needs it.
        readPopup = new ReadPopupWindow(this);
        readPopup.observePopups(bookId);
        BEvent.firebaseScreenEvent("read_comic");
    }

    /**
     * The night overlay starts in step with the general config; the night switch in the reading
     * menu changes it later.
     */
    private void bindViews() {
        infoView = (CartoonInfoView) findViewById(R.id.cartoon_bottom_info_layout);
        loadingView = (CartoonPageView) findViewById(R.id.cartoon_loading_error_view);
        nightView = findViewById(R.id.cartoon_night_view);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            nightView.setVisibility(View.VISIBLE);
        } else {
            nightView.setVisibility(View.GONE);
        }
    }

    /**
     * Adding a placeholder item lets the system raise the options menu, which onMenuOpened turns
     * into the reader's own menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returning false keeps the system menu from showing after toggleMenu has opened or closed the
     * reader menu.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        toggleMenu();
        return false;
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    /**
     * bookId must parse as an integer. A non-numeric id shows an error and closes the reader
     * before any CartoonPaintDataSource is created.
     */
    public void initBookState() {
        try {
            Integer.parseInt(bookId);
        } catch (Exception e) {
            APP.showToast(R.string.diagnose_abnormal);
            finish();
            return;
        }
        readingBook = new CartoonPaintDataSource(bookId, startChapter, startPage);
        readingBook.startLoadingPaints();
        readingBook.pageLoader.resetState();
        loadChapter(bookId, startChapter, startPage);
    }

    /**
     * The reading menu is shown under id 900000000, and the settings, brightness and page-style
     * windows under 900000001. The navigation bar is closed only when none of the three ids is
     * showing.
     */
    public void hideNavBarIfNoWindow() {
        if (!mControl.isShowing(900000001) && !mControl.isShowing(900000000) && !mControl.isShowing(800000000)) {
            SystemBarUtil.closeNavigationBar(this);
        }
    }

    /**
     * The read position string is compared with the position of each stored mark. A null book item
     * or a null query result yields false, and readingBook itself must be non-null.
     */
    @Override
    public boolean isAvailable() {
        ArrayList<BookMark> marks = readingBook.getBookItem() == null ? null
                : DBAdapter.getInstance().queryBookMarksA(readingBook.getBookItem().mID);
        if (marks == null) {
            return false;
        }
        for (BookMark mark : marks) {
            if (readingBook.getReadPosition().equals(mark.position)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each case reads msg.obj as the type its sender puts there; a wrong type fails the cast
     * inside this handler.
     */
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        int what = msg.what;
        switch (what) {
            // Drops any other queued copies of 451, the same id that loadScreenTimeout and
            // cancelRestReminder remove.
            case 451: {
                mHandler.removeMessages(451);
                long restTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                int compare = restTime < 0L ? -1 : restTime == 0L ? 0 : 1;
                break;
            }
            // The fee screen's result comes back to onActivityResult under request code 4096.
            case 600: {
                APP.hideProgressDialog();
                Intent intent = new Intent(this, ActivityFee.class);
                intent.putExtra("isFromReadPage", true);
                startActivityForResult(intent, 4096);
                break;
            }
            // finish() goes through exitReading, so progress is still saved when the reader closes
            // on a parse error.
            case 90061:
                APP.showToast(R.string.book_parse_error);
                hideProgressDialog();
                finish();
                break;
            // 910011 shares the case, but only 910008 passes the inner test, and notesChecked
            // limits the cloud check to a single run.
            case 910008:
            case 910011:
                if (readingBook != null && 910008 == what && !notesChecked) {
                    notesChecked = true;
                    checkBookNotes();
                }
                break;
            case 910009:
                APP.showToast(R.string.chapterlist_update_fail);
                break;
            // All three codes carry a CartoonHeadResult. A null obj still refreshes the network
            // label in onHeadLoaded.
            case 910012:
            case 910017:
            case 910018:
                hideProgressDialog();
                onHeadLoaded((CartoonHeadResult) msg.obj);
                break;
            case 910015:
                onChapterLoaded((BraviLioResult) msg.obj);
                break;
            // For a failed page the toast shows once. The result still goes through
            // onChapterLoaded, so the page view and the position cache are updated.
            case 910016:
                if (showLoadErrorToast) {
                    APP.showToast(R.string.chapter_page_load_error);
                    showLoadErrorToast = false;
                }
                onChapterLoaded((BraviLioResult) msg.obj);
                break;
            // The Boolean only chooses between the two toasts; the tail sentinel is removed either
            // way.
            case 910019:
                onLastChapterReached((Boolean) msg.obj);
                break;
            case 910020:
                toPreviousChapter();
                break;
            // A null obj becomes 0, which matches none of the key actions in dispatchKeyAction.
            case 910021: {
                Object obj = msg.obj;
                dispatchKeyAction(obj != null ? (Integer) obj : 0);
                break;
            }
            // Asks whether to keep loading pages over the current network; see showNetTipDialog.
            case 910025:
                showNetTipDialog();
                break;
            // Re-reads the network name and, for some network types, rebinds pages that still lack
            // a bitmap.
            case 910026:
                refreshPageContent();
                break;
            // Retries the current chapter's head behind the loading spinner; any exception on the
            // way is swallowed.
            case 910028:
                try {
                    if (Device.getNetType() == -1) {
                        APP.showToast(R.string.booklist_nonet_toast);
                    }
                    if (readingBook != null) {
                        loadingView.showLoading();
                        loadPage(readingBook.getChapterIndex(), 11);
                    }
                } catch (Exception e) {
                }
                break;
            case 11200000:
                needRefreshHead = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskEvent(BraviLioResult chapterChangedEvent) {

    }

    /**
     * Removing the head sentinel at adapter position 0 shifts every real page down by one, so the
     * view moves back one item to stay on the same page. Example: the pager shows item 3 with the
     * sentinel at 0; after removal that page is item 2. Position 0 stays at 0.
     */
    private void toPreviousChapter() {
        APP.showToast(R.string.tip_already_first_chapter);
        if (reachedFirst) {
            return;
        }
        ChapterListSource adapter = currentAdapter();
        if (adapter != null) {
            adapter.removeHeadSentinel();
            if (CartoonHelper.isHorizontalMode(pageStyleMode)) {
                int currentPosition = viewPager.getCurrentItem() - 1;
                if (currentPosition < 0) {
                    currentPosition = 0;
                }
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentPosition);
            } else {
                int firstPosition = listView.getFirstVisiblePosition() - 1;
                if (firstPosition < 0) {
                    firstPosition = 0;
                }
                listAdapter.notifyDataSetChanged();
                listView.setSelection(firstPosition);
            }
        }
        reachedFirst = true;
    }

    /**
     * The tail sentinel is the last adapter item, so removing it can leave the pager one past the
     * end; the pager is clamped to getSize() - 1. Example: with 10 pages plus the sentinel and the
     * viewer on item 10, the size drops to 10 and the viewer moves to item 9.
     */
    private void onLastChapterReached(boolean isLastChapter) {
        readOver = true;
        if (isLastChapter) {
            APP.showToast(R.string.cartoon_read_over);
        } else {
            APP.showToast(R.string.cartoon_read_lastest_chapter);
        }
        if (reachedLast) {
            return;
        }
        ChapterListSource adapter = currentAdapter();
        if (adapter != null) {
            adapter.removeTailSentinel();
            if (CartoonHelper.isHorizontalMode(pageStyleMode)) {
                int currentPosition = viewPager.getCurrentItem();
                if (currentPosition >= adapter.getSize()) {
                    currentPosition = adapter.getSize() - 1;
                }
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentPosition);
            } else {
                int firstPosition = listView.getFirstVisiblePosition();
                if (firstPosition >= adapter.getSize()) {
                    firstPosition = adapter.getSize() - 1;
                }
                listAdapter.notifyDataSetChanged();
            }
        }
        reachedLast = true;
    }

    /**
     * Only views attached to the pager or list are children, so the bitmap of a page that is off
     * screen is not applied here. Every child is cast to CartoonPageView, and a match needs both
     * the page index and the owning chapter id.
     */
    private void updatePageBitmap(Bitmap bitmap, int chapterIndex, int pageIndex) {
        ViewGroup currentContentView = getCurrentContentView();
        if (currentContentView != null) {
            for (int i = currentContentView.getChildCount() - 1; i >= 0; i--) {
                CartoonPageView child = (CartoonPageView) currentContentView.getChildAt(i);
                CartoonPaintHead.Page bookPageItem = (CartoonPaintHead.Page) child.getTag(R.id.tag_key);
                if (bookPageItem != null && bookPageItem.index == pageIndex
                        && bookPageItem.owner.mChapID == chapterIndex) {
                    child.setImageBitmap(bitmap);
                    return;
                }
            }
        }
    }

    /**
     * Decides where a newly loaded chapter head goes. A chapter already known only refreshes the
     * adapter, and a missing or empty head marks that chapter's views for retry. Otherwise the
     * pages go into an empty adapter, before the first chapter or after the last, and
     * scrollToPosition receives a code chosen below.
     */
    private void onHeadLoaded(CartoonHeadResult modifyEvent) {
        if (modifyEvent == null) {
            updateNetworkInfo();
            return;
        }
        CartoonPaintHead loadedHead = modifyEvent.mHead;
        // A chapter already in chapterHeads has its pages in the adapter, so adding them again
        // would duplicate them; the refresh only lets the views rebind.
        if (loadedHead != null && chapterHeads.containsKey(loadedHead.mChapID)) {
            if (CartoonHelper.isHorizontalMode(pageStyleMode)) {
                pagerAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
            return;
        }
        CartoonPaintHead bookHead = modifyEvent.mHead;
        if (bookHead == null) {
            // 头部信息为null，表示章节被删除或者服务端返回没有
            PaintHeadManager.HeadTask pageTaskEvent = modifyEvent.mHeader;
            if (pageTaskEvent != null) {
                // Page views of the missing chapter switch to their retry state.
                refreshChapterPages(pageTaskEvent.paintId);
            }
            updateNetworkInfo();
            return;
        }
        List<CartoonPaintHead.Page> headPages = bookHead.mPages;
        if (headPages != null && headPages.size() > 0) {
            ChapterListSource adapter = currentAdapter();
            // The first head decides the layout: its mReadType becomes pageStyleMode, the
            // orientation and read mode are applied (creating the adapters), and the adapter is
            // fetched again.
            if (adapter == null || adapter.getSize() == 0) {
                applyOrientation(CartoonHelper.isPortrait(pageStyleMode = bookHead.mReadType));
                switchReadMode(CartoonHelper.getReadMode(pageStyleMode));
                adapter = currentAdapter();
            }
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
            List<CartoonPaintHead.Page> pages = bookHead.mPages;
            chapterHeads.put(bookHead.mChapID, bookHead);
            // position is the scrollToPosition code (1 locate, 2 keep after prepend, 3 refresh
            // after append, 0 nothing). chapterIndex and number name the target page, and offset
            // counts the items inserted ahead of it.
            int position = 2;
            int chapterIndex = 0;
            int number = 0;
            int offset = 0;
            if (adapter != null) {
                // An empty adapter gets head and tail sentinels. Chapter 1 has nothing before it,
                // so its head sentinel is removed at once and reachedFirst is set; any other
                // chapter keeps the sentinel, and offset 1 steps past it. Example: opening chapter
                // 5 at page 3 with code 2 and current item 0 gives 3 - 1 + 1 = item 3, which is
                // page 3.
                if (adapter.getSize() == 0) {
                    adapter.resetWithSentinels();
                    if (bookHead.mChapID == 1) {
                        adapter.removeHeadSentinel();
                        reachedFirst = true;
                    } else {
                        offset = 1;
                    }
                    adapter.prependData(pages);
                    chapterIndex = readingBook.getChapterIndex();
                    number = readingBook.getPageIndex();
                    CartoonPaintHead.Page item = adapter.get(adapter.findPosition(chapterIndex, number));
                    updateMenuChapter(item);
                    updateChapterInfo(item);
                } else if (adapter.getFirstChapterId() == bookHead.mChapID + 1) {
                    adapter.prependData(pages);
                    if (!navigating || !readingBook.isPaintReady(modifyEvent.mHeader.headPath, modifyEvent.mHeader.paintId)) {
                        chapterIndex = readingBook.getChapterIndex();
                        number = readingBook.getPageIndex();
                        offset = pages.size();
                    } else {
                        chapterIndex = bookHead.mChapID;
                        offset = pages.size();
                        number = 1;
                        position = 1;
                    }
                } else if (adapter.getLastChapterId() + 1 != bookHead.mChapID) {
                    position = 0;
                } else {
                    // Appending leaves earlier items where they are, so code 3 only refreshes the
                    // view.
                    adapter.appendData(pages);
                    if (!navigating || !readingBook.isPaintReady(modifyEvent.mHeader.headPath, modifyEvent.mHeader.paintId)) {
                        position = 3;
                        chapterIndex = readingBook.getChapterIndex();
                        number = readingBook.getPageIndex();
                        offset = pages.size();
                    } else {
                        chapterIndex = bookHead.mChapID;
                        offset = pages.size();
                        number = 1;
                        position = 1;
                    }
                }
            } else {
                position = 0;
            }
            scrollToPosition(position, chapterIndex, number, offset);
        } else {
            // 服务端返回空的章节
            PaintHeadManager.HeadTask pageTaskEvent = modifyEvent.mHeader;
            if (pageTaskEvent != null) {
                refreshChapterPages(pageTaskEvent.paintId);
            }
        }
        updateNetworkInfo();
    }

    /**
     * CartoonBookUtil.isInvalidIndex picks which page views count, and those belonging to the
     * chapter show retry. With no page views, the full-screen loading view shows retry instead.
     * With no content view at all, it does so only while no head has loaded.
     */
    private void refreshChapterPages(int chapterIndex) {
        ViewGroup currentContentView = getCurrentContentView();
        if (currentContentView != null) {
            int count = currentContentView.getChildCount();
            if (count > 0) {
                for (int i = count - 1; i >= 0; i--) {
                    CartoonPageView child = (CartoonPageView) currentContentView.getChildAt(i);
                    CartoonPaintHead.Page bookPageItem = (CartoonPaintHead.Page) child.getTag(R.id.tag_key);
                    if (CartoonBookUtil.isInvalidIndex(bookPageItem) && child.getChapterId() == chapterIndex) {
                        child.showRetry();
                    }
                }
            } else {
                loadingView.showRetry();
            }
        } else {
            if (chapterHeads != null && chapterHeads.size() < 1) {
                loadingView.showRetry();
            }
        }
    }

    /**
     * Results for another book id are ignored, which covers loads still finishing after
     * loadChapter switched books. The chapter head looked up here may be null when the chapter is
     * not in chapterHeads; it is passed on as is.
     */
    private void onChapterLoaded(BraviLioResult chapterLoadEvent) {
        if (chapterLoadEvent != null && chapterLoadEvent.mCartoonId != null && readingBook != null) {
            if (chapterLoadEvent.mCartoonId.equals(readingBook.getBookId())) {
                updatePageBitmap(chapterLoadEvent.mBitmap, chapterLoadEvent.mPaintId, chapterLoadEvent.mPageIndex);
                CartoonPaintHead chapter = chapterHeads.get(chapterLoadEvent.mPaintId);
                readingBook.updatePositionCache(chapter, chapterLoadEvent.mCartoonId, chapterLoadEvent.mPaintId,
                        chapterLoadEvent.mPageIndex);
            }
        }
    }

    /**
     * Either view may still be null before switchReadMode first runs, so callers check the result
     * for null.
     */
    private ViewGroup getCurrentContentView() {
        if (CartoonHelper.isHorizontalMode(pageStyleMode)) {
            return viewPager;
        }
        return listView;
    }

    /**
     * A null id or the id "0" has nothing to look up, so only the last-page toast appears.
     */
    private void checkAndDownload() {
        try {
            if (readingBook.getBookId() == null || readingBook.getBookId().trim().equals("0")) {
                APP.showToast(R.string.tip_already_last_page);
                return;
            }
            CartoonHelper.setCartoonLoading(false);
            checkCompleteStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs posted on mHandler, so the dialog is built there whatever thread the cloud callback
     * used. It gives up if a dialog is already showing, anything is stacked over the root layout,
     * a window is open, there is no position, or the cloud position is not ahead of the local one.
     */
    private void showBookNotesDialog(final BookNotes bookNotes) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    return;
                }
                View view = (View) rootLayout.getParent();
                View decorView = getWindow().getDecorView();
                if (decorView instanceof ViewGroup) {
                    ((ViewGroup) decorView).getChildCount();
                }
                // A parent that is not a ViewGroup counts as 1, so only extra siblings of the root
                // layout block the dialog.
                int count = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 1;
                if (count > 1 || (mControl != null && mControl.hasShowWindow())) {
                    return;
                }
                if (bookNotes == null) {
                    return;
                }
                String format = getString(R.string.cloud_load_book_sys);
                String timeStr = Util.compareToday(bookNotes.readTime, System.currentTimeMillis())
                        ? getString(R.string.today) : Util.getyyyy_MM_dd(bookNotes.readTime);
                if (StringUtil.isEmpty(bookNotes.position)) {
                    return;
                }
                // positions[0] is the chapter and positions[1] the page, the same order
                // loadChapter receives them in below.
                final int[] positions = CartoonBookUtil.parseOpenPosition(bookNotes.position);
                if (!readingBook.isPositionAhead(bookNotes.position)) {
                    return;
                }
                String pageStr = String.format(getString(R.string.cartoon_read_bookmark_page), positions[1]);
                // Chapter names are looked up zero-based, so chapter 1 is index 0, and a chapter
                // of 0 stays at 0. Example: a note at chapter 7 page 4 shows the name at index 6
                // followed by the formatted page 4.
                int chapterIndex = positions[0] - 1;
                if (chapterIndex < 0) chapterIndex = 0;
                String markName = readingBook.getPaintName(chapterIndex) + pageStr;
                if (StringUtil.isEmpty(markName)) {
                    markName = APP.getString(R.string.chap_name_none);
                }
                // The format receives the day (today or a date), the hour and minute, the device
                // name or a fallback, and the chapter-and-page label.
                Spanned text = Html.fromHtml(String.format(format, timeStr, Util.getHH_mm(bookNotes.readTime),
                        StringUtil.isEmpty(bookNotes.deviceName) ? getString(R.string.device_none) : bookNotes.deviceName,
                        markName));
                loadingDialog = new ButtonsDialog(ActivityCartoon.this);
                ViewGroup alertView = (ViewGroup) LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.alert_delete_base, null);
                loadingDialog.setContent(alertView);
                loadingDialog.setTitle(R.string.tanks_tip);
                loadingDialog.setCanceledOnTouchOutside(false);
                TextView sourceTv = (TextView) alertView.findViewById(R.id.delete_source_show);
                sourceTv.setText(text);
                sourceTv.setGravity(Gravity.CENTER);
                alertView.findViewById(R.id.delete_source_checkbox).setVisibility(View.GONE);
                // One Boolean per button. The tapped button's value arrives as select, and true
                // means jump to the cloud position.
                Boolean[] booleanArray = {false, true};
                loadingDialog.setCancelable(false);
                int textColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
                int releaseColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
                int channelColor1 = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
                loadingDialog.showItems(R.array.alert_btn_d, booleanArray, textColor, releaseColor, channelColor1);
                loadingDialog.setCompoundChangeListener(new Listener_CompoundChange() {
                    @Override
                    public void onCompoundChangeListener(View v, CharSequence msg, int which, Object select) {
                        if (select == null) return;
                        if ((Boolean) select && readingBook != null) {
                            // loadChapter resets the adapters and the end flags before loading the
                            // cloud position.
                            loadChapter(readingBook.getBookId(), positions[0], positions[1]);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        APP.clearBookStatus();
                    }
                });
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * Opening a position resets the head and tail flags and clears the adapters. A different book
     * id releases the old CartoonPaintDataSource and creates a new one, while the same id only stops its page
     * store. Chapter indexes below 1 are raised to 1.
     */
    private void loadChapter(String id, int chapterIndex, int pageIndex) {
        if (readingBook == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        readOver = false;
        reachedFirst = false;
        reachedLast = false;
        // A null page blanks the chapter text until the first head arrives.
        updateChapterInfo((CartoonPaintHead.Page) null);
        dismissPendingDialog();
        if (!id.equals(readingBook.getBookId())) {
            readingBook.release();
            readingBook = new CartoonPaintDataSource(id, chapterIndex, pageIndex);
            readingBook.startLoadingPaints();
        } else {
            readingBook.stopLoading();
        }
        // Clearing the adapters first keeps pages of the old position off screen while the new
        // head loads.
        resetAdapters();
        // Example: a missing "paintId" extra reads as 0 and becomes chapter 1.
        if (chapterIndex < 1) chapterIndex = 1;

        readingBook.setReadPosition(chapterIndex, pageIndex);
        // The loading view covers the content until onHeadLoaded hides it, and its reload listener
        // retries this same chapter.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setChapterId(readingBook.getChapterIndex());
        loadingView.setReloadListener(reloadListener);
        loadPage(readingBook.getChapterIndex(), 11);
        // The enter-page event is sent here for every newly opened position; onResume adds one
        // only after a pause.
        reportEnterReadPage();
    }

    /**
     * Builds the chapter's path from the book id and chapter number and hands it to
     * requestPaintHead with the chapter, 1 and the given position value. The head arrives later
     * through onHandleMessage.
     */
    private void loadPage(int chapterIndex, int position) {
        String bufferId = PATH.getChapterPath(readingBook.getBookId(), String.valueOf(chapterIndex));
        readingBook.requestPaintHead(bufferId, chapterIndex, 1, position);
    }

    /**
     * Used only in vertical mode. switchReadMode installs it and removes it when reading switches
     * to the pager.
     */
    public class CartoonScrollListener implements CartoonListView.OnScrollListener {

        public CartoonScrollListener() {
        }

        @Override
        public void onScrollStateChanged(AdapterView view, int scrollState) {
            // Only in state 0 does the list update the position and check for sentinels; states 1
            // and 2 only notify the observers.
            if (scrollState == 0) {
                scrollNotifier.notifyObservers(true);
                int firstVisibleItem = listView.getFirstVisiblePosition();
                int visibleCount = listView.getChildCount();
                int totalCount = listAdapter.getCount();
                // Example: first visible item 10 with 3 children gives a last visible item of 12.
                int lastVisibleItem = visibleCount + firstVisibleItem - 1;
                int currentChapterIndex = readingBook.getChapterIndex();
                updateNetworkInfo();
                // Both ends must lie inside the adapter, because positions can be stale right
                // after a data change.
                if (firstVisibleItem >= 0 && firstVisibleItem < totalCount && lastVisibleItem >= 0
                        && lastVisibleItem < totalCount) {
                    CartoonPaintHead.Page first = (CartoonPaintHead.Page) listAdapter.getItem(firstVisibleItem);
                    CartoonPaintHead.Page last = (CartoonPaintHead.Page) listAdapter.getItem(lastVisibleItem);
                    if (first != null && last != null) {
                        if (first.owner != null) {
                            updateChapterInfo(first);
                            readingBook.setReadPosition(first.owner.mChapID, first.index);
                        }
                        // The head sentinel is on screen, so the chapter before the current one is
                        // requested; the return skips the tail check.
                        if (first.index == Integer.MIN_VALUE) {
                            loadPage(currentChapterIndex - 1, 11);
                            return;
                        }
                        // The tail sentinel is on screen, so the chapter after the current one is
                        // requested.
                        if (last.index == Integer.MAX_VALUE) {
                            loadPage(currentChapterIndex + 1, 11);
                        }
                    }
                }
            } else if (scrollState == 1) {
                scrollNotifier.notifyObservers(true);
            } else if (scrollState == 2) {
                scrollNotifier.notifyObservers(false);
            }
        }

        /**
         * Fires while scrolling, so the position and chapter text follow the top item. The
         * comparison skips updates while the top item is still the same page.
         */
        @Override
        public void onScroll(AdapterView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            CartoonPaintHead.Page item = (CartoonPaintHead.Page) listAdapter.getItem(firstVisibleItem);
            if (item != null && item.owner != null && (readingBook.chapterIndex != item.owner.mChapID
                    || readingBook.pageIndex != item.index)) {
                readingBook.setReadPosition(item.owner.mChapID, item.index);
                updateChapterInfo(item);
            }
        }
    }

    /**
     * Observable.notifyObservers does nothing unless setChanged was called, so this override sets
     * it on every call and each value reaches the observers.
     */
    public class CartoonNotifier extends Observable {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    }

    /**
     * Used only in horizontal mode. switchReadMode installs it and clears it when reading switches
     * to the list.
     */
    public class PageChangeListener implements CartoonViewPager.PageChangeCallback {

        public PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int pixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // States 0 and 1 send true and state 2 sends false, as the list listener does.
            if (state == 0 || state == 1) {
                scrollNotifier.notifyObservers(true);
            } else if (state == 2) {
                scrollNotifier.notifyObservers(false);
            }
        }

        @Override
        public void onPageSelected(int position) {
            CartoonPaintHead.Page item = pagerAdapter.get(position);
            if (item == null) {
                return;
            }
            if (item.owner != null) {
                readingBook.setReadPosition(item.owner.mChapID, item.index);
                updateChapterInfo(item);
                updateNetworkInfo();
            }
            // Unlike the list, the pager requests the chapter next to the adapter's loaded range
            // rather than next to the reading position.
            if (item.index == Integer.MIN_VALUE) {
                loadPage(pagerAdapter.getFirstChapterId() - 1, 11);
            } else if (item.index == Integer.MAX_VALUE) {
                loadPage(pagerAdapter.getLastChapterId() + 1, 11);
            }
        }
    }

    /**
     * Shows "name(page/total)", for example "Chapter 3(5/20)" for page 5 of a 20-page chapter.
     * Sends a reading-operation event when the page is the first or the last of its chapter.
     */
    private void updateChapterInfo(CartoonPaintHead.Page startItem) {
        if (startItem != null && startItem.owner != null) {
            String info = startItem.owner.mChapName + "(" + startItem.index + "/" + startItem.owner.getPageSize() + ")";
            infoView.setChapterText(info);
            int currentPage = startItem.index;
            if (currentPage == 1 || currentPage == startItem.owner.getPageSize()) {
                BEvent.umEvent("book_reading_operation", SearchParams.buildParams("operation", "next_chapter", "book_id",
                        TextUtils.isEmpty(bookId) ? "null" : bookId, "chapter_id",
                        String.valueOf(startItem.owner.mChapID)));
            }
            return;
        }
        infoView.setChapterText("");
    }

    /**
     * Acts only while the reading menu (id 900000000) is showing; otherwise the menu takes the
     * position when bindMenuListeners builds it.
     */
    private void updateMenuChapter(CartoonPaintHead.Page showPageItem) {
        if (mControl.isShowing(900000000) && showPageItem != null && showPageItem.owner != null) {
            menuWindow.setRemindVisible(View.VISIBLE);
            menuWindow.setProgressValues(showPageItem.owner.getPageSize(), 1, showPageItem.index);
            menuWindow.setChapName(showPageItem.owner.mChapName);
            menuWindow.setPageText(showPageItem.index, showPageItem.owner.getPageSize());
            setWindowTitle(showPageItem.owner.mChapName);
        }
    }

    private void setWindowTitle(String title) {
        if (menuWindow != null && title != null) {
            menuWindow.setTitle(title);
        }
    }

    /**
     * position：1 - 定位到chapterIndex/pageIndex处
     * 2 - 向前插入章节后刷新显示，并按offset保持当前位置
     * 3 - 向后追加章节后直接刷新显示
     */
    private void scrollToPosition(int position, int chapterIndex, int pageIndex, int offset) {
        // findPosition maps chapter and page to an adapter item. The read position is set after
        // the move, and the menu is updated with the page now shown.
        if (position == 1) {
            ChapterListSource adapter = currentAdapter();
            int page = adapter.findPosition(chapterIndex, pageIndex);
            if (CartoonHelper.isHorizontalMode(pageStyleMode)) {
                pagerAdapter.notifyDataSetChanged();
                viewPager.moveTo(page, false);
            } else {
                listAdapter.notifyDataSetChanged();
                listView.setSelection(page);
            }
            readingBook.setReadPosition(chapterIndex, pageIndex);
            updateMenuChapter(adapter.get(page));
        } else if (position == 2) {
            // A current item of 0 is taken as nothing positioned yet, so the read page minus one
            // stands in for it before the offset is added. Otherwise the current item plus the
            // inserted count keeps the same page.
            if (CartoonHelper.isHorizontalMode(pageStyleMode)) {
                int currentItem = viewPager.getCurrentItem();
                int page = currentItem == 0 ? readingBook.getPageIndex() - 1 : currentItem;
                pagerAdapter.notifyDataSetChanged();
                viewPager.moveTo(page + offset, false);
            } else {
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int page = firstVisiblePosition == 0 ? readingBook.getPageIndex() - 1 : firstVisiblePosition;
                listAdapter.notifyDataSetChanged();
                listView.setSelection(page + offset);
            }
        } else if (position == 3) {
            if (CartoonHelper.isHorizontalMode(pageStyleMode)) {
                pagerAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Setting each cleared adapter on its view again makes the view rebind from an empty adapter
     * instead of keeping old item views.
     */
    private void resetAdapters() {
        if (chapterHeads != null) {
            chapterHeads.clear();
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearData();
            viewPager.setAdapter(pagerAdapter);
        }
        if (listAdapter != null) {
            listAdapter.clearData();
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Asks whether to keep a newly added book. switchId 2 returns without action; a false answer
     * deletes the book, and either answer then exits the reader. Returns true when the dialog was
     * shown.
     */
    private boolean showSettingFunction() {
        if (CartoonHelper.isAddedNewBook() && GuideUtil.isGuideEnabled()) {
            String tips = APP.getString(R.string.tanks_tip);
            String msg = APP.getString(R.string.wether_add_shelf);
            APP.showDialog(tips, msg, new ListenerDialogEvent() {

                @Override
                public void onEvent(int switchId, Object which, Object value, int rc) {
                    if (switchId == 2) {
                        return;
                    }
                    Boolean isAdd = (Boolean) which;
                    if (readingBook != null && !isAdd) {
                        readingBook.deleteBook();
                    }
                    exitReading();
                }
            }, null);
            return true;
        }
        return false;
    }

    /**
     * Switches between pager and list while keeping the loaded pages and the current page. The
     * outgoing adapter is picked by which view is visible now, its data is handed to the incoming
     * adapter, and the incoming view moves to the same item. Modes 2 and 8 select the list, 1 and
     * 4 the pager; other values change nothing.
     */
    private void switchReadMode(int readMode) {
        if (readingBook == null) {
            return;
        }
        // Each view is looked up once and given the shared over-scroll listener.
        if (viewPager == null) {
            viewPager = (CartoonViewPager) findViewById(R.id.cartoon_content_vp);
            viewPager.setOverScrollListener(overScrollListener);
        }
        if (listView == null) {
            listView = (CartoonListView) findViewById(R.id.cartoon_content_lv);
            listView.setOverScrollListener(overScrollListener);
        }
        ChapterListSource adapter;
        if (viewPager != null && viewPager.getVisibility() == View.VISIBLE) {
            adapter = pagerAdapter;
        } else {
            adapter = listAdapter;
        }

        int chapterIndex;
        switch (readMode) {
            case 2:
            case 8:
                // chapterIndex holds an adapter item here, not a chapter number. With no previous
                // adapter it is 0, and the new adapter receives null data. Example: chapter 4 page
                // 2 at pager item 7 lands on item 7 of the list.
                chapterIndex = adapter == null ? 0 : adapter.findPosition(readingBook.getChapterIndex(), readingBook.getPageIndex());
                viewPager.setVisibility(View.GONE);
                viewPager.setOnPageChangeListener(null);
                listView.setVisibility(View.VISIBLE);
                if (listAdapter == null) {
                    listAdapter = new CartoonPageAdapter(getApplicationContext(), readingBook, reloadListener);
                    listAdapter.setObservable(scrollNotifier);
                    listView.setAdapter(listAdapter);
                }
                listView.setOnScrollListener(new CartoonScrollListener());
                listAdapter.setData(adapter != null ? adapter.getData() : null);
                listAdapter.notifyDataSetChanged();
                listView.setSelection(chapterIndex);
                break;
            case 1:
            case 4:
                chapterIndex = adapter == null ? 0 : adapter.findPosition(readingBook.getChapterIndex(), readingBook.getPageIndex());
                listView.setVisibility(View.GONE);
                listView.setOnScrollListener(null);
                viewPager.setVisibility(View.VISIBLE);
                if (pagerAdapter == null) {
                    pagerAdapter = new CartoonPagerAdaper(getApplicationContext(), readingBook, reloadListener);
                    pagerAdapter.setObservable(scrollNotifier);
                    viewPager.setAdapter(pagerAdapter);
                }
                viewPager.setOnPageChangeListener(new PageChangeListener());
                pagerAdapter.setData(adapter != null ? adapter.getData() : null);
                pagerAdapter.notifyDataSetChanged();
                viewPager.moveTo(chapterIndex, false);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the orientation in pageStyleMode through CartoonHelper and requests it from the
     * system, with landscape following the sensor when enabled. It then re-applies the read mode
     * that fits the new orientation.
     */
    private void applyOrientation(boolean isPortrait) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (isPortrait) {
            CartoonHelper.setPortraitFlag(pageStyleMode, true);
        } else {
            orientation = CartoonHelper.isSensorEnable() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            CartoonHelper.setPortraitFlag(pageStyleMode, false);
        }
        super.setRequestedOrientation(orientation);
        switchReadMode(CartoonHelper.getReadMode(pageStyleMode));
    }

    /**
     * Only landscape is rechecked, so a sensor setting changed elsewhere takes effect on resume;
     * the request is skipped when nothing changed.
     */
    private void updateOrientation() {
        if (!isScreenPortrait()) {
            int orientation;
            if (CartoonHelper.isSensorEnable()) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            if (orientation != getRequestedOrientation()) {
                setRequestedOrientation(orientation);
            }
        }
    }

    /**
     * A new settings window is built each time it opens. Closing it shows a one-time brightness
     * tip, then refreshes the info bar and the system bars.
     */
    private void showSettingsWindow() {
        settingWindow = new WindowCartoonSettingView(this);
        final WindowCartoonSettingView.ReadSettingBuild readSetBuild = settingWindow.getReadSettingBuild();
        final WindowCartoonSettingView.ScreenSettingBuild screenSetBuild = settingWindow.getScreenSettingBuild();
        settingWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int windowId) {
                SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
                if (SPHelper.getInstance().getBoolean("is_first_bright_tip", true)) {
                    SPHelper.getInstance().setBoolean("is_first_bright_tip", false);
                    final ButtonsDialog tipDialog = new ButtonsDialog(ActivityCartoon.this);
                    View alterView = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.alert_bright_tip, null);
                    tipDialog.setTitle(R.string.bright_tip_title);
                    String bright_tip_pre = APP.getString(R.string.bright_tip_pre);
                    String bright_tip_next = APP.getString(R.string.bright_tip_next);
                    SpannableString ss = new SpannableString(bright_tip_pre + "[image]" + bright_tip_next);
                    Drawable d = getResources().getDrawable(R.drawable.menu_light_icon1);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());// 设置边界
                    // "[image]" is seven characters, so the span from the end of the prefix to the
                    // prefix length + 7 covers exactly that placeholder with the icon.
                    ss.setSpan(new CenteredImageSpan(d), bright_tip_pre.length(), bright_tip_pre.length() + 7,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) alterView.findViewById(R.id.bright_tip_text)).setText(ss);
                    tipDialog.setContent(alterView);
                    tipDialog.setCanceledOnTouchOutside(false);
                    int textColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
                    int releaseColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
                    int channelColor1 = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
                    tipDialog.showItems(R.array.ok, new Boolean[]{true}, textColor, releaseColor, channelColor1);
                    tipDialog.setCompoundChangeListener(new Listener_CompoundChange() {
                        @Override
                        public void onCompoundChangeListener(View v, CharSequence msg, int which, Object select) {
                            tipDialog.dismiss();
                        }
                    });
                    tipDialog.show();
                }
                updateInfoVisibility();
                updateSystemBar();
            }

            @Override
            public void onOpened(int windowId) {
            }
        });
        // Brightness is stored as 0 to 1 and shown on a 0 to 100 scale, so 0.45 becomes 45.
        readSetBuild.setBrightParams(100, 10, (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100.0F), 1,
                ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
        // Night mode follows the theme name's prefix, and the general config is updated to match
        // before the window reads it.
        boolean isNightMode = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isNightMode);
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        } else {
            TaskMgr.getInstance().addFeatureTask(9);
        }

        // firstChange belongs to each listener, so the preference is written on the first drag in
        // each newly opened window.
        readSetBuild.setBrightListener(new ListenerBright() {
            public boolean firstChange = false;

            @Override
            public void onChangeBright(float value) {
                if (!firstChange) {
                    firstChange = true;
                    SPHelper.getInstance().setBoolean("first_get_bright", false);
                }
                // The slider value goes back to the 0 to 1 range (45 becomes 0.45), and any manual
                // change turns automatic brightness off.
                configChanger.brightnessTo(value / 100.0F);
                configChanger.enableAutoBrightness(false);
                readSetBuild.sysBrightEnabled = false;
                BEvent.event("lumi_setting", String.valueOf(value));
                readSetBuild.updateSysBright(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                setBrightnessToConfig();
            }

            @Override
            public void onSwitchSys(boolean isChecked) {
                configChanger.enableAutoBrightness(isChecked);
                if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
                    setBrightnessToSystem();
                    BEvent.event("systemLumi", 1);
                } else {
                    setBrightnessToConfig();
                    BEvent.event("systemLumi", 0);
                }
            }

            @Override
            public void onSwitchNight(boolean enable) {
            }
        });
        // Ignored until a head is loaded, because the modes come from it. A tap on the horizontal
        // item toggles between pager and list for the current orientation, and the switch happens
        // only if the head's flags allow that mode. "set" records 2 for a switch to horizontal, 1
        // for vertical and 0 for any other view.
        screenSetBuild.setMenuPageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterHeads == null || chapterHeads.size() == 0) return;
                boolean isPortrait = isScreenPortrait();
                int id = v.getId();
                int set;
                if (id == R.id.cartoon_menu_page_h) {
                    if (!CartoonHelper.isHorizontalMode(pageStyleMode)) {
                        screenSetBuild.setMenuPageChecked(true);
                        int mode = isPortrait ? 1 : 4;
                        if (CartoonHelper.hasReadModeFlags(pageStyleMode, mode)) {
                            switchReadMode(mode);
                            CartoonHelper.setReadModeBits(isPortrait, pageStyleMode, mode);//存储模式状态
                        }
                        set = 2;
                    } else {
                        screenSetBuild.setMenuPageChecked(false);
                        int mode = isPortrait ? 2 : 8;
                        if (CartoonHelper.hasReadModeFlags(pageStyleMode, mode)) {
                            switchReadMode(mode);
                            CartoonHelper.setReadModeBits(isPortrait, pageStyleMode, mode);//存储模式状态
                        }
                        set = 1;
                    }
                } else {
                    set = 0;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("set", String.valueOf(set));
                // "type" is 1 when pageStyleMode is 0 and 0 otherwise.
                map.put("type", String.valueOf(pageStyleMode == 0 ? 1 : 0));
                BEvent.event("pageTurn_mode", map);
                TaskMgr.getInstance().addFeatureTask(12);
            }
        });
        // 12 covers the two landscape modes (4 and 8) and 3 the two portrait modes (1 and 2). The
        // screen turns only if the book allows some mode in the other orientation, and the window
        // closes after turning.
        screenSetBuild.setAdjustScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPortrait = isScreenPortrait();
                int mode = isPortrait ? 12 : 3;
                if (CartoonHelper.hasReadModeFlags(pageStyleMode, mode)) {
                    applyOrientation(!isPortrait);
                    mControl.dissmiss(settingWindow.getId());
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tg", String.valueOf(isPortrait ? 1 : 0));
                    map.put("type", String.valueOf(pageStyleMode == 0 ? 1 : 0));
                    BEvent.event("screenDirc_mode", map);
                }
            }
        });
        settingWindow.isImmersive = DeviceInfor.isCanImmersive(getApplicationContext())
                && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        mControl.show(900000001, settingWindow);
        settingWindow.getScreenSettingBuild().setMenuPageChecked(CartoonHelper.isHorizontalMode(pageStyleMode));
        settingWindow.getScreenSettingBuild().updateMenuPage(isScreenPortrait(), pageStyleMode);
        BEvent.firebaseScreenEvent("read_comic_setting");
    }

    /**
     * The same brightness handling as the settings window, as a standalone window. Closing it
     * shows the one-time tip but does not refresh the info bar or the system bars.
     */
    private void showBrightWindow() {
        final WindowReadBright brightWindow = new WindowReadBright(getApplicationContext());
        brightWindow.isImmersive = DeviceInfor.isCanImmersive(getApplicationContext())
                && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        brightWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int windowId) {
                SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
                if (SPHelper.getInstance().getBoolean("is_first_bright_tip", true)) {
                    SPHelper.getInstance().setBoolean("is_first_bright_tip", false);
                    final ButtonsDialog tipDialog = new ButtonsDialog(ActivityCartoon.this);
                    View alterView = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.alert_bright_tip, null);
                    tipDialog.setTitle(R.string.bright_tip_title);
                    String bright_tip_pre = APP.getString(R.string.bright_tip_pre);
                    String bright_tip_next = APP.getString(R.string.bright_tip_next);
                    SpannableString ss = new SpannableString(bright_tip_pre + "[image]" + bright_tip_next);
                    Drawable d = getResources().getDrawable(R.drawable.menu_light_icon1);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());// 设置边界
                    ss.setSpan(new CenteredImageSpan(d), bright_tip_pre.length(), bright_tip_pre.length() + 7,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) alterView.findViewById(R.id.bright_tip_text)).setText(ss);
                    tipDialog.setContent(alterView);
                    tipDialog.setCanceledOnTouchOutside(false);
                    int textColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
                    int releaseColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
                    int channelColor1 = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
                    tipDialog.showItems(R.array.ok, new Boolean[]{true}, textColor, releaseColor, channelColor1);
                    tipDialog.setCompoundChangeListener(new Listener_CompoundChange() {
                        @Override
                        public void onCompoundChangeListener(View v, CharSequence msg, int which, Object select) {
                            tipDialog.dismiss();
                        }
                    });
                    tipDialog.show();
                }
            }

            @Override
            public void onOpened(int windowId) {
            }
        });
        brightWindow.setBrightParams(100, 10, (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100.0F), 1,
                ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
        boolean isNightMode = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isNightMode);
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        } else {
            TaskMgr.getInstance().addFeatureTask(9);
        }

        brightWindow.setListenerBright(new ListenerBright() {
            public boolean firstChange = false;

            @Override
            public void onChangeBright(float value) {
                if (!firstChange) {
                    firstChange = true;
                    SPHelper.getInstance().setBoolean("first_get_bright", false);
                }
                configChanger.brightnessTo(value / 100.0F);
                configChanger.enableAutoBrightness(false);
                brightWindow.systemBright = false;
                BEvent.event("lumi_setting", String.valueOf(value));
                brightWindow.applySystemBright(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                setBrightnessToConfig();
            }

            @Override
            public void onSwitchSys(boolean isChecked) {
                configChanger.enableAutoBrightness(isChecked);
                if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
                    setBrightnessToSystem();
                    BEvent.event("systemLumi", 1);
                } else {
                    setBrightnessToConfig();
                    BEvent.event("systemLumi", 0);
                }
            }

            @Override
            public void onSwitchNight(boolean enable) {
            }
        });

        mControl.show(900000001, brightWindow);
    }

    /**
     * The same page and screen switching as the settings window, in a smaller window; here the
     * screen button also waits for a loaded head.
     */
    private void showPageStyleWindow() {
        final WindowCartoonPageStyle mWndPageStyle = new WindowCartoonPageStyle(this);
        mWndPageStyle.isImmersive = DeviceInfor.isCanImmersive(getApplicationContext())
                && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        mWndPageStyle.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onClosed(int windowId) {
                SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
            }

            @Override
            public void onOpened(int windowId) {
            }
        });
        mWndPageStyle.setOnPageStyleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterHeads == null || chapterHeads.size() == 0) return;
                boolean isPortrait = isScreenPortrait();
                int id = v.getId();
                int set;
                if (id == R.id.cartoon_menu_page_h) {
                    if (!CartoonHelper.isHorizontalMode(pageStyleMode)) {
                        mWndPageStyle.setPageItemSelector(true);
                        int mode = isPortrait ? 1 : 4;
                        if (CartoonHelper.hasReadModeFlags(pageStyleMode, mode)) {
                            switchReadMode(mode);
                            CartoonHelper.setReadModeBits(isPortrait, pageStyleMode, mode);//存储模式状态
                        }
                        set = 2;
                    } else {
                        mWndPageStyle.setPageItemSelector(false);
                        int mode = isPortrait ? 2 : 8;
                        if (CartoonHelper.hasReadModeFlags(pageStyleMode, mode)) {
                            switchReadMode(mode);
                            CartoonHelper.setReadModeBits(isPortrait, pageStyleMode, mode);//存储模式状态
                        }
                        set = 1;
                    }
                } else {
                    set = 0;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("set", String.valueOf(set));
                map.put("type", String.valueOf(pageStyleMode == 0 ? 1 : 0));
                BEvent.event("pageTurn_mode", map);
                TaskMgr.getInstance().addFeatureTask(12);
            }
        });
        mWndPageStyle.setOnScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterHeads == null || chapterHeads.size() == 0) return;
                boolean isPortrait = isScreenPortrait();
                int mode = isPortrait ? 12 : 3;
                if (CartoonHelper.hasReadModeFlags(pageStyleMode, mode)) {
                    applyOrientation(!isPortrait);
                    mControl.dissmiss(mWndPageStyle.getId());
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tg", String.valueOf(isPortrait ? 1 : 0));
                    map.put("type", String.valueOf(pageStyleMode == 0 ? 1 : 0));
                    BEvent.event("screenDirc_mode", map);
                }
            }
        });
        mControl.show(900000001, mWndPageStyle);
        mWndPageStyle.setPageItemSelector(CartoonHelper.isHorizontalMode(pageStyleMode));
        mWndPageStyle.updateMenuPage(isScreenPortrait(), pageStyleMode);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the exception is caught and logged.
     */
    private void unregisterTimeReceiver() {
        try {
            unregisterReceiver(timeReceiver);
            timeReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new receiver is registered on every resume and removed on every pause.
     * ACTION_BATTERY_CHANGED is sticky, so the current battery intent arrives right after
     * registration; while readingBook is still null, that first delivery runs initBookState and
     * opens the book.
     */
    private void registerTimeReceiver() {
        timeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (readingBook == null) {
                    initBookState();
                }
                // initBookState leaves readingBook null when the id is not numeric, having already
                // called finish().
                if (readingBook == null) {
                    return;
                }

                String action = intent.getAction();

                // ACTION_TIME_TICK arrives once a minute; each tick adds one unit to the read
                // record and refreshes the clock.
                if (Intent.ACTION_TIME_TICK.equals(action)) {
                    BookItem bookItem = readingBook.getBookItem();
                    if (bookItem != null) {
                        bookName = bookItem.mName;
                        TaskMgr.getInstance().addReadRecord(bookItem.mName, bookItem.mFile, bookItem.mBookID, 1);
                    }
                    // 更新系统时间
                    infoView.refreshTime();
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    // 当电池变化时执行
                    int level = intent.getIntExtra("level", 0);
                    // Missing extras default to level 0 out of 100.
                    int scale = intent.getIntExtra("scale", 100);
                    infoView.setBatteryLevel(level, scale);
                }
            }

        };
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_TIME_TICK);
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(timeReceiver, ifilter);
    }

    /**
     * Skipped while the reading menu is showing, because toggleMenu manages the bars then;
     * otherwise the window goes fullscreen or not according to the status-bar setting.
     */
    private void updateSystemBar() {
        if (mControl.hasShowMenu()) return;
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            tintManager = SystemBarUtil.getSystemBar(this);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(this);
        }
    }

    /**
     * Offers at most one popup, in priority order: welfare on chapters after 2 and before the
     * last, recharge after a fee template without payment, and recommend from the last chapter on.
     * Example: with 20 chapters, chapters 3 to 19 qualify for welfare and chapter 20 for
     * recommend. Each popup shown clears its own config so it is not offered again; returns true
     * when one was shown.
     */
    private boolean showPopupIfNeeded() {
        if (readPopup != null && readingBook != null) {
            int currChapter = readingBook.chapterIndex;
            if (currChapter > 2 && currChapter < readingBook.getPaintCount()) {
                PopupWelfareConfig config = readPopup.getReadConfig();
                if (config != null) {
                    readPopup.showWelfare(config);
                    readPopup.clearReadConfig();
                    readPopup.clearRecommendBookConfig();
                    return true;
                }
            }
            if (feeTplShown && !paySuccess) {
                PopupWelfareConfig config = readPopup.getRechargeConfig();
                if (config != null) {
                    readPopup.showWelfare(config);
                    readPopup.clearRechargeConfig();
                    readPopup.clearRecommendBookConfig();
                    return true;
                }
            }
            if (currChapter >= readingBook.getPaintCount()) {
                PopupRecommondBookListConfig config = readPopup.getRecommendBookConfig();
                if (config != null) {
                    readPopup.showRecommendBook(config, readingBook.getBookId());
                    readPopup.clearRecommendBookConfig();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reuses the reader for a new book or position. An empty new id keeps the old bookId, and
     * loadChapter then returns without loading.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setCurrAcvitity();

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        String newBookId = bundle.getString("cartoonId");
        if (!TextUtils.isEmpty(newBookId)) {
            bookId = newBookId;
        }
        loadChapter(newBookId, bundle.getInt("paintId"), bundle.getInt("pageId"));
    }

    /**
     * Observers hear false before the base pause runs. Saving progress needs the current chapter's
     * page count, which is found through the active adapter; any failure, such as a missing
     * adapter or item, saves 0 instead.
     */
    @Override
    public void onPause() {
        scrollNotifier.notifyObservers(false);
        super.onPause();
        BEvent.umOnPageEnd("store_cartoon_reading_page");
        BEvent.umOnPagePause(this);
        unregisterTimeReceiver();
        cancelRestReminder();
        if (!timeoutPending) {
            restoreScreenTimeout();
        }
        reportLeaveReadPage();
        paused = true;
        if (readingBook != null) {
            try {
                ChapterListSource adapter = currentAdapter();
                CartoonPaintHead.Page item = adapter.get(adapter.findPosition(readingBook.getChapterIndex(), readingBook.getPageIndex()));
                readingBook.setChapterPageCount(item.owner.getPageSize());
            } catch (Exception e) {
                readingBook.setChapterPageCount(0);
            }
            readingBook.saveProgress();
            TaskMgr.getInstance().reportReadTime(readingBook.getBookItem());
            if (ExperienceOpenBookManager.getInstance().hasOpenBook()) {
                ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(),
                        readingBook.getBookItem(), readOver);
            }
        }
    }

    /**
     * A chapter file already on disk shows the offline label; otherwise the last known network
     * name, or an empty string, is shown.
     */
    private void updateNetworkInfo() {
        if (readingBook == null) {
            return;
        }
        if (FILE.isExist(PATH.getChapterPath(String.valueOf(readingBook.getBookId()),
                String.valueOf(readingBook.getChapterIndex())))) {
            infoView.setNetworkText(APP.getString(R.string.chapter_read_offline));
            return;
        }
        if (StringUtil.isEmpty(networkName)) {
            networkName = "";
        }
        if (infoView != null) {
            infoView.setNetworkText(networkName);
        }
    }

    /**
     * The enter event is reported here only after a pause, because loadChapter reports the first
     * entry. The time receiver registered below starts the book on the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        TaskMgr.getInstance().refreshLastTick();
        if (paused) {
            reportEnterReadPage();
        }
        scrollNotifier.notifyObservers(true);
        //统计阅读时长
        BEvent.umOnPageStart("store_cartoon_reading_page");
        BEvent.umOnPageResume(this);
        updateInfoVisibility();
        networkName = CartoonBookUtil.getNetworkTypeName();
        updateNetworkInfo();
        registerTimeReceiver();
        if (!timeoutPending) {
            loadScreenTimeout();
        }
        updateSystemBar();
        // The chapter list window exists only after it was opened from the menu, by which time
        // readingBook is set.
        if (chapterListWindow != null) {
            chapterListWindow.setReadingChapterId(readingBook.getChapterIndex());
            chapterListWindow.refreshChapterList();
        }
        hideNavBarIfNoWindow();
        // With a pending auto order flagged, the book is switched to auto order, and its previous
        // state is passed to updateAutoOrder.
        if (AccountInfo.getInstance().hasPendingAutoOrder() && AccountInfo.getInstance().isPendingAutoOrder()
                && readingBook != null && readingBook.getBookItem() != null) {
            boolean isAutoOrder = readingBook.getBookItem().mAutoOrder == 1;
            readingBook.getBookItem().mAutoOrder = 1;
            CartoonBookUtil.updateAutoOrder(readingBook.getBookItem(), isAutoOrder);
        }

        if (readingBook != null) {
            ExperienceOpenBookManager.getInstance().openBook(readingBook.getBookItem());
        }
        if (needRefreshHead) {
            needRefreshHead = false;
            CartoonHeadManager.getInstance().clearCache();
        }
        updateOrientation();
        setBrightnessToConfig();
        BEvent.gaSendScreen("ActivityCartoon");
    }

    /**
     * Shared exit path for finish(). The cloud backup is tagged with the device brand and model;
     * progress is saved with the current chapter's page count (0 if it cannot be found), and the
     * source is released before the activity finishes.
     */
    private void exitReading() {
        APP.clearBookStatus();
        try {
            if (readingBook != null) {
                CloudSyncManager.getInstance().backupBook(readingBook.getBookKey(),
                        DeviceInfor.brand + DeviceInfor.model);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        CartoonHelper.setCartoonLoading(false);
        if (readingBook != null) {
            try {
                ChapterListSource adapter = currentAdapter();
                CartoonPaintHead.Page item = adapter.get(adapter.findPosition(readingBook.getChapterIndex(), readingBook.getPageIndex()));
                readingBook.setChapterPageCount(item.owner.getPageSize());
            } catch (Exception e) {
                readingBook.setChapterPageCount(0);
            }
            readingBook.saveProgress();
            readingBook.release();
        }
        setResult(4);
        // After this the adapters no longer receive scroll-state updates.
        scrollNotifier.deleteObservers();
        logCartoonEvent("comic_close");
        // super.finish or finishNoAnim must be called here because finish() itself is overridden
        // to call this method. A "requestCode" extra of 4 closes without the exit animation.
        if (getIntent().getIntExtra("requestCode", 0) == 4) {
            super.finishNoAnim();
        } else {
            super.finish();
        }
        ReaderState.readerClosed = true;
    }

    /**
     * 系统键触发的action
     */
    private void dispatchKeyAction(int keyEvent) {
        // The key codes arrive as msg.obj of message 910021.
        switch (keyEvent) {
            case 910022:
                pageUp();
                break;
            case 910023:
                toggleMenu();
                break;
            case 910024:
                pageDown();
                break;
            default:
                break;
        }
    }

    /**
     * In list mode one press flings by half the display height (1200 px on a 2400 px screen) with
     * 200 as the second argument; pageUp passes the positive value and pageDown the negative one.
     */
    private void pageUp() {
        if (CartoonHelper.isHorizontalMode(pageStyleMode)) {
            if (viewPager != null) {
                viewPager.pageUp();
            }
        } else {
            if (listView != null) {
                listView.flingScrollBy(DeviceInfor.DisplayHeight(getApplicationContext()) / 2, 200);
            }
        }
    }

    private void pageDown() {
        if (CartoonHelper.isHorizontalMode(pageStyleMode)) {
            if (viewPager != null) {
                viewPager.pageDown();
            }
        } else {
            if (listView != null) {
                listView.flingScrollBy(-DeviceInfor.DisplayHeight(getApplicationContext()) / 2, 200);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //修改屏幕时间返回
        if (requestCode == 20) {
            // With permission, the saved custom timeout is written and the pending flag cleared.
            // Without it a toast appears, and the flag stays set so resume and pause leave the
            // timeout alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
                try {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, customScreenTimeout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeoutPending = false;
            } else {
                APP.showToast(R.string.setting_write_no_grant);
                timeoutPending = true;
            }
        }
    }

    /**
     * A call while the menu is open closes it. Otherwise a fresh WindowCartoonRead is built and
     * its listeners bound, and the show is posted with a 100 ms delay in immersive mode. The
     * posted task checks again, so a toggle made in between takes effect.
     */
    private void toggleMenu() {
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
            logCartoonEvent("comic_close_menu");
            return;
        }
        if (!mControl.canOpenMenu()) {
            return;
        }
        SystemBarUtil.openNavigationBar(this);
        menuWindow = new WindowCartoonRead(this);
        // When the status bar is normally hidden, it is brought back for the menu and hidden again
        // in onClosed.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            showSystemStatusBar();
            SystemBarUtil.setSystemBarEnabled(tintManager, true);
            menuWindow.setBarPadding(IMenu.MENU_HEAD_HEI);
        }

        menuWindow.isImmersive = DeviceInfor.isCanImmersive(getApplicationContext())
                && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive;
        menuWindow.setNightCheck(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        menuWindow.setCol(4);
        menuWindow.setMenus(IMenu.initCartoonReadMenu(getApplicationContext()));

        try {
            // Names are zero-based, hence the current chapter minus one; if the lookup fails, the
            // title stays unset.
            setWindowTitle(readingBook.getPaintName(readingBook.getChapterIndex() - 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        menuWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onClosed(int windowId) {
                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                    SystemBarUtil.setSystemBarEnabled(tintManager, false);
                    hideSystemStatusBar();
                }
                if (!mControl.isShowing(900000001)) {
                    SystemBarUtil.closeNavigationBar(ActivityCartoon.this);
                }
                // Closing the menu ends a Pre/Next navigation, so later heads keep the current
                // page.
                navigating = false;
                BEvent.umEvent("book_reading_operation", SearchParams.buildParams("operation", "cartoon_close_menu",
                        "book_id", TextUtils.isEmpty(bookId) ? "null" : bookId));
            }

            @Override
            public void onOpened(int windowId) {
                BEvent.umEvent("book_reading_operation", SearchParams.buildParams("operation", "cartoon_open_menu",
                        "book_id", TextUtils.isEmpty(bookId) ? "null" : bookId));
            }
        });
        // Only the night switch is handled here. Turning it on also adds the theme's night view to
        // the decor view and shows the overlay; turning it off removes both.
        menuWindow.setListenerBright(new ListenerBright() {
            @Override
            public void onSwitchNight(boolean enable) {
                if (nightView == null) {
                    return;
                }
                NightThemeManager.autoNightEnabled = false;
                configChanger.enableNightMode(enable, true);
                NightThemeManager.updateNightMode(ActivityCartoon.this, true, false);
                if (enable) {
                    NightThemeManager.addNightView(getWindow().getDecorView());
                    nightView.setVisibility(View.VISIBLE);
                    logCartoonEvent("comic_night");
                } else {
                    NightThemeManager.removeNightView(getWindow().getDecorView());
                    nightView.setVisibility(View.GONE);
                    logCartoonEvent("comic_light");
                }
            }

            @Override
            public void onChangeBright(float value) {
            }

            @Override
            public void onSwitchSys(boolean isChecked) {
            }
        });
        menuWindow.setListenerMenuBar(new ListenerMenuBar() {

            @Override
            public void onMenuBar(int viewId, int menuId, int px, int py) {
                // menuId 3 adds a bookmark, 18 opens an online page for this book, 20 removes the
                // bookmark at the current position, and 21 opens a store fragment with the author
                // and book id. 33 closes the menu and finishes 200 ms later, 34 opens
                // ActivityBraviLioNew for this book, 35 opens comments and 36 opens the more menu.
                switch (menuId) {
                    case 3:
                        addBookmark();
                        logCartoonEvent("comic_more_add_bookmark");
                        break;
                    case 18:
                        Online.startOnlineURL(ActivityCartoon.this,
                                "https://abs.reader.example/app/u/p/api.php?Act=reward&key=AR100&bookId="
                                        + readingBook.getBookId(), false);
                        break;
                    case 20:
                        if (readingBook.hasBookMark()) {
                            ArrayList<BookMark> marks = DBAdapter.getInstance().queryBookMarksByPosition(
                                    readingBook.getBookItem().mID, readingBook.getReadPosition());
                            // Only the first mark at the position is removed; its cloud copy is
                            // queued for deletion before the local row is deleted.
                            if (marks != null && marks.size() > 0) {
                                BookMark mark = marks.get(0);
                                uploadBookmark(bookId, mark);
                                DBAdapter.getInstance().deleteBookMark(mark.id);
                            }
                        }
                        logCartoonEvent("comic_more_delete_bookmark");
                        break;
                    case 21: {
                        Bundle bundle = new Bundle();
                        bundle.putString(BookDetailFragment.KEY_AUTHOR, readingBook.getBookItem().mAuthor);
                        bundle.putString("mBookId", bookId);
                        BookStoreFragmentManager.getInstance().startFragment(1, bundle);
                        break;
                    }
                    case 33:
                        mControl.dissmiss(viewId);
                        mHandler.postDelayed(() -> ActivityCartoon.this.finish(), 200L);
                        break;
                    case 34: {
                        mControl.dissmiss(viewId);
                        Intent intent = new Intent(getApplicationContext(), ActivityBraviLioNew.class);
                        intent.putExtra("bookId", readingBook.getBookId());
                        intent.putExtra("toType", 0);
                        startActivity(intent);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                        logCartoonEvent("comic_download");
                        break;
                    }
                    case 35:
                        // A second tap within 500 ms is ignored, so the comment page does not open
                        // twice.
                        if (isDoubleClick()) {
                            break;
                        }
                        mControl.dissmiss(viewId);
                        mHandler.postDelayed(() -> DetailCommentFragment.open(bookId, false), 250L);
                        logCartoonEvent("comic_comment");
                        break;
                    case 36: {
                        // The more menu moves left when it would overflow the screen. Example:
                        // with a 1080 px screen, a 588 px menu (196 dp at density 3) and px 600,
                        // 600 + 588 = 1188 exceeds 1080, so x becomes 1080 - 588 - 12 = 480.
                        int readMoreW = Util.dipToPixel(APP.getAppContext(), 196);
                        int screenW = DeviceInfor.DisplayWidth(ActivityCartoon.this);
                        int readMoreH = Util.dipToPixel(APP.getAppContext(), 54) + IMenu.getIMenuHeadHei();
                        int readMoreX = screenW - (px + readMoreW) < 0
                                ? screenW - readMoreW - Util.dipToPixel(APP.getAppContext(), 4) : px;
                        // Any earlier share image for this position is deleted before the current
                        // page bitmap is handed to the more menu.
                        FILE.delete(CartoonBookUtil.getSharePath(readingBook.getReadPosition()));
                        Bitmap bitmap = getCurrentPageBitmap();
                        ReadMoreMenu moreMenu = new ReadMoreMenu(Integer.parseInt(readingBook.getBookId()));
                        moreMenu.show(ActivityCartoon.this, mControl, this, false, readMoreX, readMoreH, readMoreW, bitmap);
                        logCartoonEvent("comic_more");
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        menuWindow.setIWindowMenu(new IWindowMenu() {

            @Override
            public void onClickItem(MenuItem item, View v) {
                if (item == null) {
                    return;
                }
                // Item 1 opens the chapter list after 300 ms, adding the night view while the list
                // is open and removing it on close. Item 2 opens settings, item 3 the page-style
                // window, and item 4 the settings activity after 200 ms.
                switch (item.mId) {
                    case 1:
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chapterListWindow = CartoonWindowChapList.showWindow(mControl, readingBook.getChapterIndex(),
                                        readingBook.getBookId(), readingBook.getBookItem().mName);
                                chapterListWindow.setListenerWindowStatus(new ListenerWindowStatus() {

                                    @Override
                                    public void onClosed(int styleId) {
                                        mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                NightThemeManager.removeNightView(getWindow().getDecorView());
                                            }
                                        });
                                    }

                                    @Override
                                    public void onOpened(int styleId) {
                                    }
                                });
                                NightThemeManager.addNightView(getWindow().getDecorView());
                            }
                        }, 300L);
                        logCartoonEvent("comic_chapter");
                        break;
                    case 2:
                        showSettingsWindow();
                        logCartoonEvent("comic_setting");
                        break;
                    case 3:
                        showPageStyleWindow();
                        break;
                    case 4:
                        logCartoonEvent("comic_more_setting");
                        mHandler.postDelayed(() -> {
                            Intent intent = new Intent(ActivityCartoon.this, ActivitySettingCartoon.class);
                            startActivity(intent);
                            Util.overridePendingTransition(APP.getCurrActivity(),
                                    R.anim.push_left_in, R.anim.push_left_out);
                        }, 200L);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemLongClick(MenuItem item, View v) {
            }
        });

        // The slider and buttons get their listeners before the show, so they work as soon as the
        // menu appears.
        bindMenuListeners(menuWindow);
        // 打开菜单
        mHandler.postDelayed(() -> {
            if (mControl.canCloseMenu()) {
                mControl.dissmiss(900000000);
                return;
            }
            if (!mControl.canOpenMenu()) {
                return;
            }
            mControl.show(900000000, menuWindow);
            logCartoonEvent("comic_open_menu");
        }, DeviceInfor.isCanImmersive(getApplicationContext())
                && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive ? 100L : 0L);
    }

    /**
     * All menu actions log the same event name with the action as a parameter, plus bookId and the
     * last bookName set by the time receiver.
     */
    private void logCartoonEvent(String event) {
        BEvent.firebaseEvent("comic_read_click", event, bookId, bookName);
    }

    /**
     * The same scan of attached views as updatePageBitmap, matched to the current read position;
     * returns null when that page is not on screen.
     */
    private Bitmap getCurrentPageBitmap() {
        ViewGroup contentView = getCurrentContentView();
        if (contentView != null) {
            for (int i = contentView.getChildCount() - 1; i >= 0; i--) {
                CartoonPageView imageView = (CartoonPageView) contentView.getChildAt(i);
                CartoonPaintHead.Page pageItem = (CartoonPaintHead.Page) imageView.getTag(R.id.tag_key);
                if (pageItem != null
                        && pageItem.index == readingBook.getPageIndex()
                        && pageItem.owner.mChapID == readingBook.getChapterIndex()) {
                    return imageView.getPageBitmap();
                }
            }
        }
        return null;
    }

    @Subscribe
    public void onEventShowFeeTpl(EventShowFeeTpl event) {
        feeTplShown = true;
    }

    @Subscribe
    public void onRecallFeeTplEvent(EventPayResult event) {
        if (event.isSuccess()) {
            paySuccess = true;
        }
    }

    /**
     * Brightness goes back to the system value before the window is torn down.
     */
    @Override
    public void onDestroy() {
        setBrightnessToSystem();
        chapterListWindow = null;

        if (configChanged) {
            ScreenRestorer.restore(APP.getCurrActivity(), true);
        }
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the cloud file key from the book id and the mark position and queues it for deletion;
     * an empty id queues nothing.
     */
    private void uploadBookmark(String id, BookMark mark) {
        if (StringUtil.isEmpty(id)) {
            return;
        }
        String fileName = AlreBexUtil.buildUniqueKey(id, mark.position);
        ArrayList<String> fileList = new ArrayList<>();
        fileList.add(fileName);
        CloudSyncManager.getInstance().queuePendingDeletes(1, id, fileList);
    }

    /**
     * The position is captured once, when the menu is built, and Reset returns to it. The slider
     * starts at the current page of the current chapter, or at 1 of 1 when that chapter's head is
     * not loaded.
     */
    private void bindMenuListeners(final WindowCartoonRead read) {
        final String position = readingBook.getReadPosition();
        CartoonPaintHead c = chapterHeads.get(readingBook.getChapterIndex());
        if (c == null) {
            read.setProgressWithMode(1, 1, 1, 1);
        } else {
            read.setProgressWithMode(c.getPageSize(), 1, readingBook.getPageIndex(), 1);
        }

        read.setListenerSeek(new Slider.onPositionChangeDetailListener() {

            @Override
            public void onAdjust(Slider range, boolean fromUser, int which, int offset, int max, int current) {
                // Slider values are divided by 100 to get pages: current 700 with offset 2000
                // reads as page 7 of 20.
                if (chapterHeads != null && chapterHeads.size() >= 1) {
                    if (current >= 0 && offset > 0) {
                        CartoonPaintHead catalog = chapterHeads.get(readingBook.getChapterIndex());
                        if (catalog != null) {
                            read.setRemindVisible(View.VISIBLE);
                            read.setChapName(catalog.mChapName);
                            read.setPageText(current / 100, offset / 100);
                        }
                    }
                    logCartoonEvent("comic_progress_chapter");
                }
            }

            @Override
            public void onSeek(Slider range, boolean fromUser, int which, int offset, int max, int current) {
                if (chapterHeads != null && chapterHeads.size() >= 1) {
                    // A seek moves only within the current chapter, through locate code 1.
                    int page = current / 100;
                    read.setPageText(page, offset / 100);
                    int chapterIndex = readingBook.getChapterIndex();
                    scrollToPosition(1, chapterIndex, page, 0);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("val", String.valueOf(readingBook.getPageIndex()));
                    if (fromUser) {
                        logCartoonEvent("comic_progress_chapter_click");
                    }
                }
            }
        });

        read.setOnClickListener(v -> {
            String ct = (String) v.getTag();
            if (ct.equalsIgnoreCase("Reset")) {
                //还原 1章1节
                if (chapterHeads == null || chapterHeads.size() < 1) {
                    // Reset does nothing until a head is loaded, and skips the scroll when the
                    // reader is already at the saved position.
                    return;
                }
                int[] twoPosition = CartoonBookUtil.parseOpenPosition(position);
                // 排除不需要滚动的情况
                if (readingBook.getChapterIndex() != twoPosition[0] || readingBook.getPageIndex() != twoPosition[1]) {
                    scrollToPosition(1, twoPosition[0], twoPosition[1], 0);
                }
            } else if (ct.equalsIgnoreCase("Pre")) {
                // navigating makes onHeadLoaded jump to page 1 of the requested chapter; a chapter
                // that is already loaded is scrolled to directly.
                navigating = true;
                ChapterListSource adapter = currentAdapter();
                if (adapter != null) {
                    updateMenuChapter(adapter.get(adapter.findPosition(readingBook.getChapterIndex(), readingBook.getPageIndex())));
                }
                int number = readingBook.getChapterIndex() - 1;
                // 跳转到前一章
                if (chapterHeads.containsKey(number)) {
                    scrollToPosition(1, number, 1, 0);
                } else {
                    loadPage(number, 11);
                }
                logCartoonEvent("comic_prev_chapter");
            } else if (ct.equalsIgnoreCase("Next")) {
                // Same as Pre, one chapter forward.
                navigating = true;
                ChapterListSource adapter = currentAdapter();
                if (adapter != null) {
                    updateMenuChapter(adapter.get(adapter.findPosition(readingBook.getChapterIndex(), readingBook.getPageIndex())));
                }
                int number = readingBook.getChapterIndex() + 1;
                // 跳转到下一章
                if (chapterHeads.containsKey(number)) {
                    scrollToPosition(1, number, 1, 0);
                } else {
                    loadPage(number, 11);
                }
                logCartoonEvent("comic_next_chapter");
            }
        });
    }

    /**
     * Chosen from pageStyleMode rather than from view visibility; the result may be null before
     * the first head arrives.
     */
    private ChapterListSource currentAdapter() {
        if (CartoonHelper.isHorizontalMode(pageStyleMode)) {
            return pagerAdapter;
        }
        return listAdapter;
    }

    /**
     * The && skips addBookMark when a mark already exists, so that case also shows the failure
     * toast.
     */
    private void addBookmark() {
        TaskMgr.getInstance().addFeatureTask(7);
        CartoonPaintHead head = chapterHeads.get(readingBook.getChapterIndex());
        String chapterName = head == null ? "" : head.mChapName;
        int tipId = !readingBook.hasBookMark() && readingBook.addBookMark(chapterName)
                ? R.string.toast_read_add_mark_success : R.string.toast_read_add_mark_fail;
        APP.showToast(getResources().getString(tipId));
    }

    /**
     * Always refreshes the network label. Only for network type 3 does it look for valid page
     * views still missing a bitmap; if it finds one, it notifies the pager or invalidates the list
     * so they rebind.
     */
    private void refreshPageContent() {
        int netType = DeviceInfor.getNetType(getApplicationContext());
        networkName = CartoonBookUtil.getNetworkTypeName();
        updateNetworkInfo();
        if (netType == 3) {
            boolean needRefresh = false;
            ViewGroup contentView = getCurrentContentView();
            if (contentView != null) {
                int childCount = contentView.getChildCount();
                if (childCount > 0) {
                    for (int i = childCount - 1; i >= 0; i--) {
                        CartoonPageView child = (CartoonPageView) contentView.getChildAt(i);
                        if (!CartoonBookUtil.isInvalidIndex((CartoonPaintHead.Page) child.getTag(R.id.tag_key))
                                && child.getPageBitmap() == null) {
                            needRefresh = true;
                            break;
                        }
                    }
                }
            }
            if (needRefresh) {
                if (CartoonHelper.isHorizontalMode(pageStyleMode)) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * A book key of -1 is taken as no record, so nothing is fetched. Only the first returned note
     * is used, and only if its position is ahead of the local one; errors are ignored.
     */
    private void checkBookNotes() {
        long bookDbId = readingBook.getBookKey();
        if (bookDbId == -1L) {
            return;
        }
        CloudSyncManager.getInstance().restoreBook(null, bookDbId, new IdeaCallback() {
            @Override
            public void onLoaded(ArrayList list) {
                if ((list == null ? 0 : list.size()) > 0) {
                    BookNotes notes = (BookNotes) list.get(0);
                    if (notes != null && !StringUtil.isEmpty(notes.position) && readingBook != null
                            && readingBook.isPositionAhead(notes.position)) {
                        showBookNotesDialog(notes);
                    }
                }
            }

            @Override
            public void onError(int code) {
            }
        });
    }

    /**
     * The custom light-up time is in whole minutes and converted to milliseconds, with a floor of
     * 15000. Example: 2 minutes gives 120000, and 0 leaves the system timeout alone. The current
     * system value is saved first for restoreScreenTimeout.
     */
    private void loadScreenTimeout() {
        mHandler.removeMessages(451);
        int rest = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
        try {
            systemScreenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int newCartoonT = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime * 60000;
        if (newCartoonT != 0) {
            customScreenTimeout = newCartoonT <= 15000 ? 15000 : newCartoonT;
            timeoutPending = true;
            setScreenTimeout(false);
        }
    }

    /**
     * Runs only when a custom time is set. The saved system value is raised to at least 15000, so
     * a saved 10000 is written back as 15000.
     */
    private void restoreScreenTimeout() {
        if (ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime * 60000 != 0) {
            systemScreenTimeout = systemScreenTimeout > 15000 ? systemScreenTimeout : 15000;
            customScreenTimeout = systemScreenTimeout;
            timeoutPending = true;
            setScreenTimeout(true);
        }
    }

    /**
     * From Android M on, writing needs Settings.System.canWrite. Without it a restore is skipped
     * and an apply leaves timeoutPending set; with it the value is written and the flag cleared,
     * even if the write threw.
     */
    private void setScreenTimeout(boolean restore) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            if (restore) {
                return;
            }
            SPHelper.getInstance().getBoolean("show_grant_system_write", true);
        } else {
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, customScreenTimeout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            timeoutPending = false;
        }
    }

    private void cancelRestReminder() {
        mHandler.removeMessages(451);
    }

    /**
     * Closes the network tip before a new position loads, so its answer cannot apply to the new
     * position.
     */
    private void dismissPendingDialog() {
        Dialog dialog = netTipDialog;
        if (dialog != null && dialog.isShowing()) {
            netTipDialog.cancel();
        }
    }

    /**
     * Routing through exitReading saves progress and releases the data source on every finish()
     * call.
     */
    @Override
    public void finish() {
        exitReading();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Open windows get key events first through mControl.
        if (mControl.dispathKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The order matters. Back first cancels an in-progress open, and a visible menu guide
        // swallows every key, with Back removing it. Volume keys turn pages only when enabled, no
        // window is open and content is loaded. Back then closes the read popup before the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            APP.clearBookStatus();
            if (isDialogProgressShown()) {
                // Back first cancels a book open that is still in progress.
                cancelProgressDialog();
                return true;
            }
        }
        if (menuGuideView != null && menuGuideView.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                menuGuideView.setVisibility(View.GONE);
                ViewParent parent = menuGuideView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(menuGuideView);
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mControl.hasShowWindow()) {
                return false;
            }
            ChapterListSource adapter = currentAdapter();
            if (ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey
                    && adapter != null && adapter.getSize() > 0) {
                pageDown();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mControl.hasShowWindow()) {
                return false;
            }
            ChapterListSource adapter = currentAdapter();
            if (ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey
                    && adapter != null && adapter.getSize() > 0) {
                pageUp();
                return true;
            }
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            PopupWindow window = readPopup;
            if (window != null && window.isShowing()) {
                readPopup.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only one tip dialog is kept at a time. which -1 turns the alert off for the future, 0 pauses
     * page loading and 1 resumes it, and cancelling also pauses loading. The tapped choice is
     * reported as which + 1.
     */
    private void showNetTipDialog() {
        if (netTipDialog != null && netTipDialog.isShowing()) {
            return;
        }
        netTipDialog = new ButtonsDialog(this);
        netTipDialog.setCanceledOnTouchOutside(false);//不能取消
        netTipDialog.setTitle(R.string.tanks_tip);
        netTipDialog.setConfirmTipRes(R.string.cartoon_read_net_tip);
        Boolean[] booleanArray = {false, false, true};
        int channelColor2 = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int channelColor1 = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int textColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);

        netTipDialog.showItems(R.array.cartoon_net_alert, booleanArray, textColor, channelColor1, channelColor2);
        netTipDialog.setCompoundChangeListener(new Listener_CompoundChange() {

            @Override
            public void onCompoundChangeListener(View v, CharSequence msg, int which, Object select) {
                if (which == -1) {
                    CartoonHelper.setNetworkAlertEnabled(false);
                } else if (which == 0) {
                    readingBook.pageLoader.setRunning(false);
                } else if (which == 1) {
                    readingBook.pageLoader.setRunning(true);
                }
                if (netTipDialog != null && netTipDialog.isShowing()) {
                    netTipDialog.dismiss();
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("set", String.valueOf(which + 1));
                BEvent.event("readTip_click", map);
            }

        });
        netTipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface value) {
                readingBook.pageLoader.setRunning(false);
                HashMap<String, String> map = new HashMap<>();
                map.put("set", "2");
                BEvent.event("readTip_click", map);
            }
        });
        if (!netTipDialog.isShowing()) {
            netTipDialog.show();
        }
    }

    private void updateInfoVisibility() {
        if (infoView == null) {
            return;
        }
        if (CartoonHelper.isShowInfoBar()) {
            infoView.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCanInitStatusBar() {
        return false;
    }

    private void checkCompleteStatus() {
        // A second tap within 500 ms is ignored. A complete_status of 1 in the reply body marks
        // the book complete. Code 5 parses the reply, code 0 opens the page as not complete, and
        // other codes only hide the progress dialog.
        if (isDoubleClick()) return;
        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
        String url = "https://api.reader.example/store/book/complete_status?book_id=" + bookId;
        RequestUtil.onGetData(false, url, (request, code, data) -> {
            APP.hideProgressDialog();
            if (code == 5) {
                try {
                    JSONObject jsonObject = new JSONObject((String) data).optJSONObject("body");
                    openLastPageRecommend(jsonObject != null && jsonObject.optInt("complete_status") == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (code == 0) {
                openLastPageRecommend(false);
            }
        });
    }

    private void openLastPageRecommend(boolean isFinish) {
        // The recommendation screen receives the book id and name as its topic, the completion
        // flag, and false for KEY_CAN_SHOW_RECOMMEND_V2.
        Intent intent = new Intent(this, ActivityReadLastPageRecommend.class);
        intent.putExtra("topicId", bookId);
        intent.putExtra("topicName", bookName);
        intent.putExtra("isComplete", isFinish);
        intent.putExtra("KEY_CAN_SHOW_RECOMMEND_V2", false);
        startActivity(intent);
    }

    private void reportEnterReadPage() {
        // Nothing is sent until the book item is known. The first-read field takes one of two
        // fixed strings, chosen by whether the page index is below 1. The chapter name, chapter
        // id, time and the source fields from the intent are refreshed on every call.
        if (readingBook == null || readingBook.getBookItem() == null) {
            return;
        }
        if (enterReadPage == null) {
            enterReadPage = new EnterReadPage(readingBook.getBookId(), readingBook.getBookItem().mName,
                    PageFromHelper.INSTANCE.getBookType(readingBook.getBookId()), "epub");
        }
        if (readingBook.getPageIndex() < 1) {
            enterReadPage.set_first("\u662f");
        } else {
            enterReadPage.set_first("\u5426");
        }
        enterReadPage.setChapter(readingBook.getPaintName(readingBook.getChapterIndex() - 1));
        enterReadPage.setCid("" + readingBook.getChapterIndex());
        enterReadPage.setEvent_time("" + ActivityChecker.Companion.now());
        PageFromHelper.INSTANCE.fillFromIntent(enterReadPage, getIntent());
        EventTracker.trackEvent(enterReadPage);
    }

    private void reportLeaveReadPage() {
        // Carries the same fields as the enter event, without the first-read flag.
        if (readingBook == null || readingBook.getBookItem() == null) {
            return;
        }
        if (leaveReadPage == null) {
            if (readingBook != null) {
                leaveReadPage = new LeaveReadPage(readingBook.getBookId(), readingBook.getBookItem().mName,
                        PageFromHelper.INSTANCE.getBookType(readingBook.getBookId()), "epub");
            }
        }
        leaveReadPage.setChapter(readingBook.getPaintName(readingBook.getChapterIndex() - 1));
        leaveReadPage.setCid("" + readingBook.getChapterIndex());
        leaveReadPage.setEvent_time("" + ActivityChecker.Companion.now());
        PageFromHelper.INSTANCE.fillFromIntent(leaveReadPage, getIntent());
        EventTracker.trackEvent(leaveReadPage);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configChanged = true;
    }

    /** A second tap within 500 ms of the last one. */
    public final boolean isDoubleClick() {
        // Every call records its time, so with taps 400 ms apart each tap after the first counts
        // as a double click. The first call compares with 0 and returns false. Example: taps at
        // 1000 and 1300 ms are 300 ms apart, so the second returns true.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return timeD > 0 && timeD < 500;
    }

    /** A head that failed to load outside the reader is reported once; the next failure toasts. */
    public static boolean retryLoadAllowed;

    public static boolean canRetryLoad() {
        return retryLoadAllowed;
    }

    public static void setCanRetryLoad(boolean allowed) {
        retryLoadAllowed = allowed;
    }
}
