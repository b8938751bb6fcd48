package com.torbedor.iReader.read.ui;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.Config_Read_Summary;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.multitouch.type.MultiTouchType;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.RalvoLiaAudioLayout;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.voice.entity.Relation;
import com.torbedor.iReader.chaprec.ChapterRecCard;
import com.torbedor.iReader.chapserialbook.ChapSerialBookHelper;
import com.torbedor.iReader.plugin.DictPlugin;

import audioplay.RelationOpener;
import catalog.CatalogLoader;
import ui.touch.FlipTouchHandler;
import multitouch.MultiTouchController;
import ui.touch.MultiTouchHandler;
import pagedraw.PageDrawer;
import readguide.ReadGuideManager;
import readhistory.ReadHistory;
import readhistory.ReadHistoryLoader;
import readmode.ReadModeHelper;
import app.magazine.PageAdListener;
import readpage.PageAdLoader;
import readpage.PageAdRenderer;
import readpage.PageController;
import readpage.PageDecorator;
import readpage.PageInfoProvider;
import readpage.PageTurnEffect;
import readtask.ReadTaskManager;
import readview.ReadViewCache;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 书籍阅读器Fragment
 */
public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener,
        JNIChapterGraphKeywordCallback {
    /**
     * The fields below without an initializer take Java defaults: false, 0, or null. Object fields
     * such as layoutCore, paint, adRect and the ad managers are null until assigned. Check them
     * before use in code that can run before setup.
     */
    public boolean pageTurnBlocked;
    public IAdPosManager adPosManager;
    public boolean adShowing;
    public IAdPosManager chapterEndAdManager;
    public IAdPosManager pageAdManager;
    public boolean adLoaded;
    public int pageCount;
    public IAdPosManager bannerAdManager;
    public String bookIdText;
    public LayoutCore layoutCore;
    public int chapterCount;
    public LinearLayout adContainer;
    public boolean fromShelf;
    public ConfigChanger configChanger;
    public String bookPath;
    public View adPlaceholder;
    public long lastAdTime;
    public HighLighter highLighter;
    public ReadMenu_Bar readMenuBar;
    public boolean ttsActive;
    public boolean autoReadActive;
    public Searcher searcher;
    public AbsWindow currentWindow;
    public boolean chapterLoaded;
    public boolean menuOpen;
    public CommonWindow commonWindow;
    public int savedChapterIndex;
    public ReadModeHelper readModeHelper;
    public WindowWebView windowWebView;
    public ReadHistory readHistory;
    public ReadModeHelper backupModeHelper;
    public ReadTaskManager readTaskManager;
    public ChapterRecCard chapterRecCard;
    public PageController pageController;
    public boolean navigating;
    public boolean recommendShown;
    public PageInfoProvider pageInfoProvider;
    public ReadHistoryLoader readHistoryLoader;
    public boolean paused;
    public Relation relation;
    public boolean chapterRecShown;
    public CountDownTimer countDownTimer;
    public ReadProgressHandler progressHandler;
    public long chapterRecTime;
    public ChapSerialBookHelper chapSerialBookHelper;
    public JNIDividePageCallback dividePageCallback;
    public boolean serialBookChecked;
    public JNINavigationCallback navigationCallback;
    public BrowserEventListener browserEventListener;
    public boolean fontSwitching;
    public BroadcastReceiver receiver;
    public boolean screenOn;
    public boolean firstDraw;
    public boolean adPending;
    public SearchListener searchListener;
    public int orientation;
    public boolean autoScroll;
    public boolean bookmarkChanged;
    public BookView bookView;
    public boolean loadingChapter;
    public boolean videoAdPlaying;
    public PageTurnEffect pageTurnEffect;
    public boolean drawCompleted;
    public JNIAdItem adItem;
    public PageAdRenderer pageAdRenderer;
    public boolean layoutReady;
    public int adHeight;
    public Paint paint;
    /**
     * The array may be null or empty. Index into it only after checking its length.
     */
    public JNIAdItem[] adItems;
    public ReadUiHelper readUiHelper;
    public boolean inMultiWindow;
    public Activity_RalvoLia_TXT browserActivity;
    public VideoDrawingCacheEntity videoDrawingCache;
    public boolean adDrawn;
    public FrameLayout rootLayout;
    public DictPlugin dictPlugin;
    public View coverView;
    public PageDecorator pageDecorator;
    public int adCount;
    public PageDrawer pageDrawer;
    public ReadViewCache readViewCache;
    public boolean shelfAdded;
    public String adPositionId;
    public boolean adClicked;
    public LayoutInflater layoutInflater;
    public boolean relationChecked;
    public IReadWidget readWidget;
    public boolean toastShown;
    public float touchDownX;
    public AbsWindow menuWindow;
    public Toast toast;
    public float touchDownY;
    public AbsWindow settingWindow;
    public String bookName;
    public int touchSlop;
    public AbsWindow popupWindow;
    public RectF adRect;
    public boolean highlighting;
    public ArrayList<String> keywordList;
    public ArrayList<String> graphKeywordList;
    public BookHighLight bookHighLight;
    public MultiTouchType multiTouchType;
    public long openTime;
    public PageAdLoader pageAdLoader;
    public MultiTouchController multiTouchController;
    public FlipTouchHandler flipTouchHandler;
    public MultiTouchHandler.WindowControlProvider windowControlProvider;
    public String chapterName;
    public MultiTouchHandler.DragStateListener dragStateListener;
    public MultiTouchHandler.LayoutCoreProvider layoutCoreProvider;
    public ReadGuideManager readGuideManager;
    public boolean bookOpened;
    public SystemBarTintManager systemBarTintManager;
    public GalleryManager galleryManager;
    public CatalogLoader catalogLoader;
    public boolean fullScreen;
    public long readStartTime;
    public boolean voicePlaying;
    public boolean relationOpened;
    public RalvoLiaAudioLayout audioLayout;
    public Dialog activeDialog;
    public IAdView adView;
    /**
     * -1 means no chapter is current yet. Indices read from here are valid only when they are 0 or
     * greater, so check for -1 before using this as an index.
     */
    public int chapterIndex = -1;
    /**
     * -1 means no page is current yet, with the same rule as chapterIndex.
     */
    public int pageIndex = -1;
    /**
     * A single Time instance is created per fragment, and getTime hands out this same object. A
     * caller that sets it changes what every other holder sees. Callers must not assume they own a
     * fresh copy.
     */
    public Time time = new Time();
    /**
     * The motion event fields start as null and are only set through setDownEvent or direct
     * assignment. Readers such as getUpEvent can return null.
     */
    public MotionEvent downEvent = null;
    public MotionEvent moveEvent = null;
    public MotionEvent upEvent = null;
    /**
     * This is true until the first load has run. It is the only load flag that starts as true,
     * alongside menuEnabled, showGuide, autoBrightness and adEnabled.
     */
    public boolean firstLoad = true;
    public boolean exiting = false;
    public boolean menuEnabled = true;
    public boolean searching = false;
    /**
     * -1 means nothing is selected. Any list position is 0 or greater.
     */
    public int selectedPosition = -1;
    public boolean ideaShowing = false;
    /**
     * The mode starts at 1. setReadMode stores any int without checking its range.
     */
    public int readMode = 1;
    /**
     * -1 until a position is recorded. getLastPosition returns -1 in that state, so callers must
     * handle it.
     */
    public int lastPosition = -1;
    /**
     * -1 until a page is recorded.
     */
    public int lastPageIndex = -1;
    /**
     * -1 until a chapter is recorded.
     */
    public int lastChapterIndex = -1;
    public boolean autoBrightness = true;
    public boolean pendingRefresh = false;
    public boolean pendingRelayout = false;
    /**
     * -1 means no chapter is waiting to be loaded.
     */
    public int pendingChapter = -1;
    public boolean showGuide = true;
    public boolean guideShown = false;
    public boolean adEnabled = true;
    public boolean recommendLoaded = false;
    /**
     * Flags 0 and 3 mean nothing is cleared and Paint.ANTI_ALIAS_FLAG (1) and
     * Paint.FILTER_BITMAP_FLAG (2) are set, since 1 | 2 = 3. Drawing with this filter smooths
     * edges and scaled bitmaps. It is final and built once, so every canvas that uses it shares
     * the one instance.
     */
    public final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
    public boolean keywordHighlighted = false;
    /**
     * This starts as an empty string rather than null, so string calls on it are valid before any
     * keyword is set.
     */
    public String keyword = "";
    public boolean podcastMode = false;
    /**
     * This callback is created once per fragment and captures the fragment through
     * RalvoLiaFragment.this. Code that holds on to it therefore holds the fragment too.
     */
    public RelationOpener.RelationCallback relationCallback = new RelationOpener.RelationCallback() {
        @Override
        public void onRelationOpened(Relation relation) {
            // The relation is stored before relationOpened is set. Keep this order so that
            // anything that checks the flag on the same thread finds the relation already in
            // place. The value passed in is stored as given, null included.
            RalvoLiaFragment.setRelation(RalvoLiaFragment.this, relation);
            RalvoLiaFragment.setRelationOpened(RalvoLiaFragment.this, true);
        }
    };
    /**
     * This starts false. Keep it in step with the receiver field so that registration state and
     * the receiver object agree.
     */
    public boolean receiverRegistered = false;
    public boolean adReady = false;
    /**
     * Counts up from 0. Nothing here caps or resets it.
     */
    public int retryCount = 0;
    /**
     * Integer.MIN_VALUE is a sentinel that no real chapter index can equal. This way the first
     * comparison against the current chapter always differs. Reset it to this value, not to 0 or
     * -1, because -1 is already the "none" value used by chapterIndex.
     */
    public int lastAdChapter = Integer.MIN_VALUE;
    /**
     * Same sentinel as lastAdChapter, for the page. Because page 0 and page -1 are both possible
     * stored values, only MIN_VALUE guarantees the first page counts as "not yet shown".
     */
    public int lastAdPage = Integer.MIN_VALUE;
    public boolean drawingAd = false;
    public boolean adRequested = false;
    /**
     * Created eagerly, so this map is never null unless it is reassigned. Entries added to it
     * persist for the fragment's lifetime.
     */
    public HashMap<String, String> statParams = new HashMap<>();

    // Static accessors used by the fragment's inner classes and helpers.

    public static PageAdLoader getPageAdLoader(RalvoLiaFragment fragment) {
        // The fragment passed in must not be null. Every accessor here dereferences it directly.
        return fragment.pageAdLoader;
    }

    public static void setShelfAdded(RalvoLiaFragment fragment, boolean value) {
        fragment.shelfAdded = value;
    }

    public static int callGetContentTop(RalvoLiaFragment fragment) {
        return fragment.getContentTop();
    }

    public static void callHandleBundleAction(RalvoLiaFragment fragment, Bundle bundle, Object[] args) {
        fragment.handleBundleAction(bundle, args);
    }

    public static boolean isExiting(RalvoLiaFragment fragment) {
        return fragment.exiting;
    }

    public static ReadModeHelper getReadModeHelper(RalvoLiaFragment fragment) {
        return fragment.readModeHelper;
    }

    /**
     * This records that a refresh is owed and does not perform it. Whoever reads the flag must
     * clear it after refreshing.
     */
    public static void setPendingRefresh(RalvoLiaFragment fragment, boolean value) {
        fragment.pendingRefresh = value;
    }

    public static ScrollHelper callCreateScrollHelper(RalvoLiaFragment fragment, ListView view, boolean flag) {
        return fragment.createScrollHelper(view, flag);
    }

    public static void callRefreshAdLayout(RalvoLiaFragment fragment) {
        fragment.refreshAdLayout();
    }

    public static boolean isVideoAdPlaying(RalvoLiaFragment fragment) {
        return fragment.videoAdPlaying;
    }

    public static IReadWidget getReadWidget(RalvoLiaFragment fragment) {
        return fragment.readWidget;
    }

    /**
     * This is the same as setPendingRefresh, but for relayout.
     */
    public static void setPendingRelayout(RalvoLiaFragment fragment, boolean value) {
        fragment.pendingRelayout = value;
    }

    public static String callBuildUrl(RalvoLiaFragment fragment, String first, String second, boolean flag) {
        return fragment.buildUrl(first, second, flag);
    }

    public static void callSetMenuVisible(RalvoLiaFragment fragment, boolean visible) {
        fragment.setMenuVisible(visible);
    }

    public static ActionObservable.ActionReceiver getActionReceiver(RalvoLiaFragment fragment) {
        return fragment.actionReceiver;
    }

    public static Relation getRelation(RalvoLiaFragment fragment) {
        return fragment.relation;
    }

    public static void setRelationChecked(RalvoLiaFragment fragment, boolean value) {
        fragment.relationChecked = value;
    }

    public static float callGetViewHeight(RalvoLiaFragment fragment, View view, boolean flag) {
        return fragment.getViewHeight(view, flag);
    }

    public static void callJumpToChapter(RalvoLiaFragment fragment, int index) {
        fragment.jumpToChapter(index);
    }

    /**
     * This returns the live list held by the fragment, as a raw type, and may return null. Changes
     * a caller makes are visible to the fragment.
     */
    public static ArrayList getGraphKeywordList(RalvoLiaFragment fragment) {
        return fragment.graphKeywordList;
    }

    public static boolean isIdeaShowing(RalvoLiaFragment fragment) {
        return fragment.ideaShowing;
    }

    public static void setAutoScroll(RalvoLiaFragment fragment, boolean value) {
        fragment.autoScroll = value;
    }

    public static void callHideAudioLayout(RalvoLiaFragment fragment) {
        fragment.hideAudioLayout();
    }

    public static void callShowChapterTip(RalvoLiaFragment fragment, int index, String text) {
        fragment.showChapterTip(index, text);
    }

    public static IAdPosManager getAdPosManager(RalvoLiaFragment fragment) {
        return fragment.adPosManager;
    }

    public static int getReadMode(RalvoLiaFragment fragment) {
        return fragment.readMode;
    }

    public static void setHighlighting(RalvoLiaFragment fragment, boolean value) {
        fragment.highlighting = value;
    }

    public static void callCloseDrawer(RalvoLiaFragment fragment) {
        fragment.closeDrawer();
    }

    public static void callReportEvent(RalvoLiaFragment fragment, int type, String first, String second) {
        fragment.reportEvent(type, first, second);
    }

    public static IAdView getAdView(RalvoLiaFragment fragment) {
        return fragment.adView;
    }

    public static View getCoverView(RalvoLiaFragment fragment) {
        return fragment.coverView;
    }

    public static void setFullScreen(RalvoLiaFragment fragment, boolean value) {
        fragment.fullScreen = value;
    }

    public static void callOnDrmResult(RalvoLiaFragment fragment, DrmResultInfo info) {
        fragment.onDrmResult(info);
    }

    public static boolean callCheckAddToShelf(RalvoLiaFragment fragment, boolean flag) {
        return fragment.checkAddToShelf(flag);
    }

    public static IAdPosManager getChapterEndAdManager(RalvoLiaFragment fragment) {
        return fragment.chapterEndAdManager;
    }

    public static Searcher getSearcher(RalvoLiaFragment fragment) {
        return fragment.searcher;
    }

    public static void setSearching(RalvoLiaFragment fragment, boolean value) {
        fragment.searching = value;
    }

    public static void callUpdateBrightness(RalvoLiaFragment fragment, int value) {
        fragment.updateBrightness(value);
    }

    public static void callSetNightMode(RalvoLiaFragment fragment, boolean enabled) {
        fragment.setNightMode(enabled);
    }

    public static RalvoLiaAudioLayout getAudioLayout(RalvoLiaFragment fragment) {
        return fragment.audioLayout;
    }

    public static ChapSerialBookHelper getChapSerialBookHelper(RalvoLiaFragment fragment) {
        return fragment.chapSerialBookHelper;
    }

    public static void setMenuOpen(RalvoLiaFragment fragment, boolean value) {
        fragment.menuOpen = value;
    }

    public static void callTurnPage(RalvoLiaFragment fragment, int direction, boolean flag) {
        fragment.turnPage(direction, flag);
    }

    public static void callApplyReadSummary(RalvoLiaFragment fragment, Config_Read_Summary summary) {
        fragment.applyReadSummary(summary);
    }

    public static Activity_RalvoLia_TXT getBrowserActivity(RalvoLiaFragment fragment) {
        return fragment.browserActivity;
    }

    public static MultiTouchHandler.WindowControlProvider getWindowControlProvider(RalvoLiaFragment fragment) {
        return fragment.windowControlProvider;
    }

    public static void setMenuEnabled(RalvoLiaFragment fragment, boolean value) {
        fragment.menuEnabled = value;
    }

    public static void callInitAdManagers(RalvoLiaFragment fragment) {
        fragment.initAdManagers();
    }

    public static void callShowGuideView(RalvoLiaFragment fragment) {
        fragment.showGuideView();
    }

    public static IAdPosManager getPageAdManager(RalvoLiaFragment fragment) {
        return fragment.pageAdManager;
    }

    public static ReadModeHelper getBackupModeHelper(RalvoLiaFragment fragment) {
        return fragment.backupModeHelper;
    }

    /**
     * Only the flag is changed here. The relation field keeps whatever it held before.
     */
    public static void setRelationOpened(RalvoLiaFragment fragment, boolean value) {
        fragment.relationOpened = value;
    }

    public static void callLoadPageAd(RalvoLiaFragment fragment) {
        fragment.loadPageAd();
    }

    public static void callOnChapterChanged(RalvoLiaFragment fragment, int index) {
        fragment.onChapterChanged(index);
    }

    public static BookHighLight getBookHighLight(RalvoLiaFragment fragment) {
        return fragment.bookHighLight;
    }

    public static Time getTime(RalvoLiaFragment fragment) {
        return fragment.time;
    }

    public static void setVoicePlaying(RalvoLiaFragment fragment, boolean value) {
        fragment.voicePlaying = value;
    }

    public static void callReleaseAd(RalvoLiaFragment fragment) {
        fragment.releaseAd();
    }

    public static void callShowMenu(RalvoLiaFragment fragment) {
        fragment.showMenu();
    }

    public static PageAdRenderer getPageAdRenderer(RalvoLiaFragment fragment) {
        return fragment.pageAdRenderer;
    }

    public static SystemBarTintManager getSystemBarTintManager(RalvoLiaFragment fragment) {
        return fragment.systemBarTintManager;
    }

    /**
     * Replacing the reference does not dismiss a dialog that was stored before. Dismiss the old
     * one first if it is showing.
     */
    public static void setActiveDialog(RalvoLiaFragment fragment, Dialog value) {
        fragment.activeDialog = value;
    }

    public static void callOpenWebPage(RalvoLiaFragment fragment, String first, String second) {
        fragment.openWebPage(first, second);
    }

    public static void callHideMenu(RalvoLiaFragment fragment) {
        fragment.hideMenu();
    }

    public static PageInfoProvider getPageInfoProvider(RalvoLiaFragment fragment) {
        return fragment.pageInfoProvider;
    }

    public static CatalogLoader getCatalogLoader(RalvoLiaFragment fragment) {
        return fragment.catalogLoader;
    }

    /**
     * This replaces the controller reference only. Any old controller is not stopped here.
     */
    public static void setMultiTouchController(RalvoLiaFragment fragment, MultiTouchController value) {
        fragment.multiTouchController = value;
    }

    public static void callUpdateStatusBar(RalvoLiaFragment fragment) {
        fragment.updateStatusBar();
    }

    public static void callStartAutoRead(RalvoLiaFragment fragment) {
        fragment.startAutoRead();
    }

    public static FrameLayout getRootLayout(RalvoLiaFragment fragment) {
        return fragment.rootLayout;
    }

    public static ReadTaskManager getReadTaskManager(RalvoLiaFragment fragment) {
        return fragment.readTaskManager;
    }

    /**
     * This replaces the handler reference only.
     */
    public static void setFlipTouchHandler(RalvoLiaFragment fragment, FlipTouchHandler value) {
        fragment.flipTouchHandler = value;
    }

    public static void callShowIdeaDialog(RalvoLiaFragment fragment, String first, String second, int type) {
        fragment.showIdeaDialog(first, second, type);
    }

    public static void callSetAutoReadSpeed(RalvoLiaFragment fragment, int speed) {
        fragment.setAutoReadSpeed(speed);
    }

    public static ReadGuideManager getReadGuideManager(RalvoLiaFragment fragment) {
        return fragment.readGuideManager;
    }

    public static PageDrawer getPageDrawer(RalvoLiaFragment fragment) {
        return fragment.pageDrawer;
    }

    public static void setMultiTouchType(RalvoLiaFragment fragment, MultiTouchType value) {
        fragment.multiTouchType = value;
    }

    public static void callRefreshBookView(RalvoLiaFragment fragment) {
        fragment.refreshBookView();
    }

    public static void callStopAutoRead(RalvoLiaFragment fragment) {
        fragment.stopAutoRead();
    }

    public static boolean isAdShowing(RalvoLiaFragment fragment) {
        return fragment.adShowing;
    }

    public static Runnable getDelayedRunnable(RalvoLiaFragment fragment) {
        return fragment.delayedRunnable;
    }

    /**
     * The event is stored by reference, so it stays valid only as long as its owner has not
     * recycled it.
     */
    public static void setDownEvent(RalvoLiaFragment fragment, MotionEvent event) {
        fragment.downEvent = event;
    }

    public static void callAttachListFooter(RalvoLiaFragment fragment, ListView view, View footer) {
        fragment.attachListFooter(view, footer);
    }

    public static void callStartTts(RalvoLiaFragment fragment) {
        fragment.startTts();
    }

    public static boolean isAdLoaded(RalvoLiaFragment fragment) {
        return fragment.adLoaded;
    }

    public static VideoDrawingCacheEntity getVideoDrawingCache(RalvoLiaFragment fragment) {
        return fragment.videoDrawingCache;
    }

    /**
     * Only the flag changes, and no redraw is requested.
     */
    public static void setDrawCompleted(RalvoLiaFragment fragment, boolean value) {
        fragment.drawCompleted = value;
    }

    public static void callFinishReading(RalvoLiaFragment fragment) {
        fragment.finishReading();
    }

    public static void callStopTts(RalvoLiaFragment fragment) {
        fragment.stopTts();
    }

    public static IAdPosManager getBannerAdManager(RalvoLiaFragment fragment) {
        return fragment.bannerAdManager;
    }

    public static int getChapterIndex(RalvoLiaFragment fragment) {
        return fragment.chapterIndex;
    }

    /**
     * This is the same as setAdReady: a plain flag store with no side effects.
     */
    public static void setAdPending(RalvoLiaFragment fragment, boolean value) {
        fragment.adPending = value;
    }

    public static void callSaveProgress(RalvoLiaFragment fragment) {
        fragment.saveProgress();
    }

    public static void callShowSearch(RalvoLiaFragment fragment) {
        fragment.showSearch();
    }

    public static boolean isPodcastMode(RalvoLiaFragment fragment) {
        return fragment.podcastMode;
    }

    public static CommonWindow getCommonWindow(RalvoLiaFragment fragment) {
        return fragment.commonWindow;
    }

    public static void setLayoutCoreProvider(RalvoLiaFragment fragment, MultiTouchHandler.LayoutCoreProvider value) {
        fragment.layoutCoreProvider = value;
    }

    public static void callHideSearch(RalvoLiaFragment fragment) {
        fragment.hideSearch();
    }

    public static void callShowShareDialog(RalvoLiaFragment fragment, String first, String second, boolean flag) {
        fragment.showShareDialog(first, second, flag);
    }

    /**
     * This is the same as getGraphKeywordList, but for keywordList. It returns the live list or
     * null.
     */
    public static ArrayList getKeywordList(RalvoLiaFragment fragment) {
        return fragment.keywordList;
    }

    public static ReadMenu_Bar getReadMenuBar(RalvoLiaFragment fragment) {
        return fragment.readMenuBar;
    }

    public static void setDragStateListener(RalvoLiaFragment fragment, MultiTouchHandler.DragStateListener value) {
        fragment.dragStateListener = value;
    }

    public static void callInvalidateAd(RalvoLiaFragment fragment) {
        fragment.invalidateAd();
    }

    public static void callShowCatalog(RalvoLiaFragment fragment) {
        fragment.showCatalog();
    }

    public static CountDownTimer getCountDownTimer(RalvoLiaFragment fragment) {
        return fragment.countDownTimer;
    }

    public static WindowWebView getWindowWebView(RalvoLiaFragment fragment) {
        return fragment.windowWebView;
    }

    public static void setChapterName(RalvoLiaFragment fragment, String value) {
        fragment.chapterName = value;
    }

    public static void callInitMenuBar(RalvoLiaFragment fragment, ReadMenu_Bar bar) {
        fragment.initMenuBar(bar);
    }

    public static void callOnChapterRecommend(RalvoLiaFragment fragment, String first, String second, String third) {
        fragment.onChapterRecommend(first, second, third);
    }

    public static long getReadStartTime(RalvoLiaFragment fragment) {
        return fragment.readStartTime;
    }

    public static DictPlugin getDictPlugin(RalvoLiaFragment fragment) {
        return fragment.dictPlugin;
    }

    /**
     * This overwrites the previous window reference without closing that window.
     */
    public static void setPopupWindow(RalvoLiaFragment fragment, AbsWindow value) {
        fragment.popupWindow = value;
    }

    public static void callInitSystemBar(RalvoLiaFragment fragment) {
        fragment.initSystemBar();
    }

    public static void callShowBookmarkTip(RalvoLiaFragment fragment) {
        fragment.showBookmarkTip();
    }

    public static int getLastPosition(RalvoLiaFragment fragment) {
        return fragment.lastPosition;
    }

    /**
     * This stores readiness only and does not start loading or drawing the ad.
     */
    public static void setAdReady(RalvoLiaFragment fragment, boolean value) {
        fragment.adReady = value;
    }

    /**
     * This is the same store used by relationCallback. Setting null clears the relation but leaves
     * relationOpened unchanged.
     */
    public static void setRelation(RalvoLiaFragment fragment, Relation relation) {
        fragment.relation = relation;
    }

    public static boolean callIsAudioMode(RalvoLiaFragment fragment) {
        return fragment.isAudioMode();
    }

    /**
     * The parameter uses a raw ArrayList, so the element type is not checked at compile time.
     */
    public static void callSetGraphKeywords(RalvoLiaFragment fragment, ArrayList list) {
        fragment.setGraphKeywords(list);
    }

    public static String getAdPositionId(RalvoLiaFragment fragment) {
        return fragment.adPositionId;
    }

    /**
     * Setting this does not cancel a page turn already underway. It only affects code that checks
     * the flag afterwards.
     */
    public static void setPageTurnBlocked(RalvoLiaFragment fragment, boolean value) {
        fragment.pageTurnBlocked = value;
    }

    public static void setIdeaShowing(RalvoLiaFragment fragment, boolean value) {
        fragment.ideaShowing = value;
    }

    public static void callInitReadWidget(RalvoLiaFragment fragment) {
        fragment.initReadWidget();
    }

    public static void callUpdateKeywordHighlight(RalvoLiaFragment fragment) {
        fragment.updateKeywordHighlight();
    }

    public static JNIAdItem getAdItem(RalvoLiaFragment fragment) {
        return fragment.adItem;
    }

    public static void setSelectedPosition(RalvoLiaFragment fragment, int value) {
        fragment.selectedPosition = value;
    }

    /**
     * Changing the mode here does not re-lay out the page by itself.
     */
    public static void setReadMode(RalvoLiaFragment fragment, int value) {
        fragment.readMode = value;
    }

    public static boolean callIsAdEnabled(RalvoLiaFragment fragment) {
        return fragment.isAdEnabled();
    }

    public static void callShowToast(RalvoLiaFragment fragment, String text) {
        fragment.showToast(text);
    }

    public static MotionEvent getUpEvent(RalvoLiaFragment fragment) {
        return fragment.upEvent;
    }

    /**
     * This only sets the flag. Code that reads isExiting decides what to skip, and nothing here
     * stops work already in progress.
     */
    public static void setExiting(RalvoLiaFragment fragment, boolean value) {
        fragment.exiting = value;
    }

    public static void setWindowControlProvider(RalvoLiaFragment fragment, MultiTouchHandler.WindowControlProvider value) {
        fragment.windowControlProvider = value;
    }

    public static boolean callIsBookLocked(RalvoLiaFragment fragment) {
        return fragment.isBookLocked();
    }

    public static void callRefreshChapterRec(RalvoLiaFragment fragment) {
        fragment.refreshChapterRec();
    }

    public static GalleryManager getGalleryManager(RalvoLiaFragment fragment) {
        return fragment.galleryManager;
    }

    /**
     * Kept separate from adShowing, so a video can be marked as playing while adShowing stays
     * false, or the other way round.
     */
    public static void setVideoAdPlaying(RalvoLiaFragment fragment, boolean value) {
        fragment.videoAdPlaying = value;
    }

    /**
     * Marks the book as opened without opening anything. Set this only after the open has actually
     * succeeded, so the flag stays truthful.
     */
    public static void setBookOpened(RalvoLiaFragment fragment, boolean value) {
        fragment.bookOpened = value;
    }

    /**
     * All arguments are passed through unchanged in the same order to drawPageAd.
     */
    public static void callDrawPageAd(RalvoLiaFragment fragment, boolean flag, int first, int second, int third, String text, PageAdDrawCallback callback) {
        fragment.drawPageAd(flag, first, second, third, text, callback);
    }

    public static void callSetListEmptyView(RalvoLiaFragment fragment, ListView view, View emptyView, String text) {
        fragment.setListEmptyView(view, emptyView, text);
    }

    public static PageDecorator getPageDecoratorUnused(RalvoLiaFragment fragment) {
        return fragment.pageDecorator;
    }

    public static SearchListener getSearchListener(RalvoLiaFragment fragment) {
        return fragment.searchListener;
    }

    /**
     * This is the same as setPopupWindow: the previous menu window is not closed.
     */
    public static void setMenuWindow(RalvoLiaFragment fragment, AbsWindow value) {
        fragment.menuWindow = value;
    }

    public static void setOpenTime(RalvoLiaFragment fragment, long value) {
        fragment.openTime = value;
    }

    public static boolean callIsSerialBook(RalvoLiaFragment fragment) {
        return fragment.isSerialBook();
    }

    /**
     * The argument order is url, flag, extra, second, third, and it must match openLink. The two
     * trailing booleans are easy to swap.
     */
    public static void callOpenLink(RalvoLiaFragment fragment, String url, boolean flag, String extra, boolean second, boolean third) {
        fragment.openLink(url, flag, extra, second, third);
    }
}
