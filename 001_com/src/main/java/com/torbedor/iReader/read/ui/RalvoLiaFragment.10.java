package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.ab.RalvoLiaAB;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.chapserialbook.ChapSerialBookHelper;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.window.WindowSite;
import com.torbedor.iReader.voice.entity.Relation;

import analytics.ReadStatReporter;

import audioplay.RelationOpener;

import app.book.BaseBook;
import app.book.ChapterFooterBase;
import app.book.SerializedEpubReadControl;

import mitania.AdDisplayGate;

import app.ixbebex.TaskManager;

import app.reader.detainment.DetainmentControl;
import detainment.DetainmentSwitch;

import free.ColdReadManager;

import app.idea.IdeaCache;
import app.idea.IdeaDialog;
import app.idea.IdeaLoader;
import app.idea.IdeaManager;

import launch.LaunchState;

import app.magazine.BookEffectHelper;
import app.magazine.MagazineController;
import app.magazine.PageAdListener;
import app.magazine.VideoPlayerController;

import app.read.stats.ReadDurationTracker;

import shelf.savemoney.ShelfSaveMoneyGuide;

import app.stats.upload.TrackingHelper;

import app.tts.TtsController;

/**
 * Reader screen fragment. It receives layout-engine events and token loading from native code,
 * page-ad callbacks, EPUB font-switch notices and chapter keyword callbacks, and drives one open
 * book through layoutCore and bookController.
 */
public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public static final String KEY_DICT = "dict";
    public boolean isPaused;
    public boolean bookOpened;
    public boolean fontSwitchPending;
    public int lastTouchX;
    public boolean chapterLoading;
    public int lastTouchY;
    public LayoutCore layoutCore;
    public int pendingPageIndex;
    public boolean isFirstOpen;
    public ConfigChanger configChanger;
    public String bookPath;
    public HighLighter highLighter;
    public boolean isFullScreen;
    public IdeaManager ideaManager;
    public TtsController ttsController;
    public MagazineController bookCallbackHandler;
    public boolean isRecreated;
    public IdeaDialog ideaDialog;
    public boolean forbidLayoutChange;
    public ConfigChangeListener configListener;
    public long lastReadTime;
    public ChapSerialBookHelper serialBookManager;
    public JNIDividePageCallback dividePageCallback;
    public JNINavigationCallback navigationCallback;
    public BookView bookView;
    public boolean hasResumed;
    public VideoPlayerController videoPlayerController;
    public boolean pendingRefresh;
    public boolean isDestroyed;
    public int lastFontSize;
    public BrowserHelper browserHelper;
    public Activity_RalvoLia_TXT activity;
    public FrameLayout contentContainer;
    public DictPlugin dictPlugin;
    public View rootView;
    public boolean autoShowDone;
    public String bookPath2;
    public boolean visible;
    public LayoutInflater inflater;
    public IReadWidget readWidget;
    public boolean audioShowing;
    public float pinchScale;
    public int openFlags;
    public String openFrom;
    public float lastMotionY;
    public DetainmentControl abTestHelper;
    public boolean isLandscape;
    public Rect selectionRect;
    public BookHighLight bookHighLight;
    public long openTime;
    public BookEffectHelper bookEffectHelper;
    public BaseBook bookController;
    public GuideUI guideUI;
    public boolean pendingExit;
    public boolean exiting;
    public SystemBarTintManager tintManager;
    public String chapterName;
    public GalleryManager galleryManager;
    public String chapterId;
    public ReadDurationTracker bookShelfSync;
    public String bookId;
    public ReadDurationTracker bottomPageAdHolder;
    public boolean menuShown;
    public boolean autoScrolling;
    /**
     * Chapter and page trackers start at -1, meaning nothing has been recorded yet, so the first
     * real index 0 still counts as a change.
     */
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public boolean isInMultiWindow = false;
    public boolean isTouchMoved = false;
    public MotionEvent downEvent = null;
    public MotionEvent upEvent = null;
    public int cachedChapterIndex = -1;
    public int lastShownChapterIndex = -1;
    public boolean isChapterEndShown = false;
    public boolean allowFeeLoad = true;
    public boolean isOrientationForced = false;
    /**
     * Relation lookup result for this book. The relation is stored before the ready flag is set,
     * so a reader that sees the flag also sees the value.
     */
    public RelationOpener.RelationListener relationListener = new RelationOpener.RelationListener() {
        @Override
        public void onRelation(Relation relation) {
            RalvoLiaFragment.setRelation(RalvoLiaFragment.this, relation);
            RalvoLiaFragment.setRelationReady(RalvoLiaFragment.this, true);
        }
    };

    /**
     * Runs once the engine reports the book as open. It tunes the catalog, ads, idea caches,
     * widgets, analytics and orientation. If the open failed, it either waits for a retry or
     * finishes the screen.
     */
    public final void onBookOpenSuccess(int err_type) {
        String token;
        int ret;
        activity.onBookOpenFinished();
        fontSwitchPending = false;
        // Both flags are cleared first because the error path below can set fontSwitchPending
        // again before it returns.
        chapterLoading = false;

        if (LaunchState.isFirstLaunch(APP.getAppContext())) {
            this.isFirstOpen = true;
        }

        // Serialized local books load their catalog before openBook(), so the chapter ads and the
        // finished status are in place for the first layout. Remote serialized books do the same
        // step after the open succeeds.
        if (isOnlineReading()) {
            if (bookController.isLocalBook() && loadSerialCatalog()) {
                insertTorraTor();
                layoutCore.setCatalogStatus(((SerializedEpubReadControl) bookController).isBookFinished());
                if (bookController.getBookItem() != null) {
                    // mBookOverStatus is kept as 1 for a finished book and 0 otherwise. The
                    // update-notify check further down relies on these values.
                    bookController.getBookItem().mBookOverStatus = ((SerializedEpubReadControl) bookController).isBookFinished() ? 1 : 0;
                }
            }
        } else if (bookController.getBookItem() != null && bookController.getBookItem().mBookOverStatus == 1) {
            layoutCore.setCatalogStatus(true);
        }

        // Local, non-online books get their chapter ads inserted here. For online local books this
        // was already done in the catalog branch above.
        if (!isOnlineReading() && bookController.isLocalBook()) {
            insertTorraTor();
        }

        if (bookController instanceof ChapterFooterBase) {
            ((ChapterFooterBase) bookController).attachFragment(this);
        }
        token = getBookKey();
        setAdExtras(token);
        layoutCore.setAdItemCallback(adItemCallback);

        // An exception from openBook() is logged and treated the same as a failed open (isShowed
        // stays false).
        boolean isShowed = false;
        try {
            isShowed = bookController.openBook();
        } catch (Throwable e) {
            LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", "onJNIEventBookOpenSuccess: 异常" + e.getMessage());
        }
        allowFeeLoad = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);
        if (!isShowed) {
            if (isOnlineReading()) {
                ZLError error = layoutCore.getOpenError();
                // For online reading, error codes 601, 603, 607-610 and 613 are treated as
                // recoverable. The method returns and leaves the screen open instead of finishing,
                // so a later event can complete the open.
                if (error != null && (error.code == 601 ||
                        (ret = error.code) == 603 || ret == 607 || ret == 608 || ret == 609 || ret == 610 || ret == 613)) {
                    // Codes 601 and 603 bump lastFontSize so the next attempt is seen as a changed
                    // layout.
                    if (error.code == 601 || error.code == 603) {
                        lastFontSize++;
                    }
                    // The cancelable progress dialog appears only when bookPath2 is empty.
                    // Cancelling it marks the open as cancelled once, drops the pending front task
                    // and closes the reader.
                    if (TextUtils.isEmpty(bookPath2)) {
                        showProgressDialog(getResources().getString(R.string.opening_tip), new APP.DialogCancelListener() {
                            @Override
                            public void onCancel(Object object) {
                                if (!RalvoLiaFragment.isOpenCancelled(RalvoLiaFragment.this)) {
                                    RalvoLiaFragment.setOpenCancelled(RalvoLiaFragment.this, true);
                                    TaskManager.getShared().postCancelFrontTask();
                                    RalvoLiaFragment.this.finish();
                                }
                            }
                        }, null);
                    }
                    // Code 613 marks a pending font switch. The font-switch observer is expected
                    // to resume the open.
                    if (error.code == 613) {
                        fontSwitchPending = true;
                    }
                    return;
                }
            }
            // Any other failure is reported as open event 9 with the engine error code, or -1 when
            // none is available, and then the screen closes.
            reportOpenEvent(9, null, "on onJNIEventBookOpenSuccess -- getOpenError="
                    + ((layoutCore != null && layoutCore.getOpenError() != null)
                    ? layoutCore.getOpenError().code : -1) + "::");
            finish();
            return;
        }

        // TrackingHelper.sourceId holds a start timestamp here. The elapsed time to the first page
        // is reported once, then the field is reset to 0 so a later open does not report it again.
        if (bookController != null && bookController.getBookItem() != null && TrackingHelper.sourceId > 0) {
            ReadStatReporter.trackReadPage(String.valueOf(bookController.getBookItem().mBookID),
                    String.valueOf(bookController.getBookItem().mType),
                    System.currentTimeMillis() - TrackingHelper.sourceId, TrackingHelper.sourceName, false);
            TrackingHelper.sourceId = 0;
        }

        if (isOnlineReading() && !bookController.isLocalBook()) {
            if (loadSerialCatalog()) {
                insertTorraTor();
                layoutCore.setCatalogStatus(((SerializedEpubReadControl) bookController).isBookFinished());
                if (bookController.getBookItem() != null) {
                    bookController.getBookItem().mBookOverStatus = ((SerializedEpubReadControl) bookController).isBookFinished() ? 1 : 0;
                }
            }
        }
        openBookWithAd(token);
        prepareBookOpen();
        // Page ads and pending ad items are skipped while ColdReadManager says the book has
        // already been entered.
        if (!ColdReadManager.getInstance().isBookEntered()) {
            loadPageAd();
            insertPendingAdItems();
        }

        // Online remote books keep 8 chapters of ideas cached on each side and preload 20 extra.
        // Local or offline books keep 1 on each side and preload 4 extra.
        if (isOnlineReading() && !bookController.isLocalBook()) {
            IdeaCache.backRange = 8;
            IdeaCache.forwardRange = 8;
            IdeaLoader.preloadBefore = 8;
            IdeaLoader.preloadAfter = 8;
            IdeaLoader.extraRange = 20;
        } else {
            IdeaCache.backRange = 1;
            IdeaCache.forwardRange = 1;
            IdeaLoader.preloadBefore = 1;
            IdeaLoader.preloadAfter = 1;
            IdeaLoader.extraRange = 4;
        }
        // The engine chapter index is 0-based. Ideas are refreshed with a 1-based index, so
        // chapter 0 is requested as 1.
        cachedChapterIndex = layoutCore.getChapIndexCur() + 1;
        ideaManager.refreshIdeas(cachedChapterIndex, configListener);
        setCurrentProgress(bookController.getChapIndexCur());

        loadReadingRecord();

        initTouchListener();
        initKeyListener();

        // Created only after the engine reports the book as open, because the helper takes the
        // live layoutCore and bookController.
        bookEffectHelper = new BookEffectHelper(activity, bookView, highLighter, layoutCore, bookController);
        // The footer is initialised, loaded and refreshed before attachFragment is called again.
        // The earlier attach above runs before openBook().
        if (bookController instanceof ChapterFooterBase) {
            ((ChapterFooterBase) bookController).initFooter();
            ((ChapterFooterBase) bookController).loadFooter(false, null);
            ((ChapterFooterBase) bookController).refreshFooter();
            ((ChapterFooterBase) bookController).attachFragment(this);
        }
        // The read widget is created once per fragment. If the proxy returns null, no widget is
        // used.
        if (readWidget == null) {
            readWidget = ProxyFactory.createProxy(BusinessProxy.class).getReadWidget(getActivity(), contentContainer);
            if (readWidget != null) {
                readWidget.initDataManager(String.valueOf(bookController.getBookItem().mBookID), getCurrentPageOffset());
                readWidget.setBookName(bookController.getBookItem().mName);
                readWidget.setFileName(bookPath);
            }
        }
        BookItem bk = bookController.getBookItem();
        // bookId falls back to "0" when there is no BookItem. The cover download below is skipped
        // for ID 0.
        bookId = bk == null ? "0" : String.valueOf(bk.mBookID);
        mPresenter.loadLimitChapters();

        requestRecommendAbTest();

        if (bk != null && bk.mBookID != 0 && !FILE.isExist(bk.mCoverPath)) {
            String url = URL.URL_COVER_DOWNLOAD + bookId;
            url = URL.appendURLParam(url);
            String mPath = PATH.getCoverPathName(bk.mFile);
            VolleyLoader.getInstance().get(url, mPath, null);
        }

        // Resource type 1 is a magazine. Layout changes are locked when a non-zero stored flag
        // exists under the resource ID or when EBK3 downloads exist. When locked, the magazine
        // controller is shown.
        if (bookController.getBookItem().mResourceType == 1) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("bid", String.valueOf(bookController.getBookItem().mBookID));
            map.put("magazingID", String.valueOf(bookController.getBookItem().mResourceId));
            map.put("src", String.valueOf(bookController.getBookItem().mBookSrc));
            map.put("bookname", bookController.getBookItem().mName);
            BEvent.event("bk_magazine", map);

            bookCallbackHandler = new MagazineController(activity, layoutCore, bookController);
            if (!forbidLayoutChange) {
                forbidLayoutChange = SPHelper.getInstance().getInt(String.valueOf(bookController.getBookItem().mResourceId), 0) != 0;
            }
            if (!forbidLayoutChange) {
                forbidLayoutChange = EBK3DownloadManager.getInstance().getDownloadCount(bookController.getBookItem().mResourceId) > 0;
            }
            if (forbidLayoutChange)
                bookCallbackHandler.show();
        }

        // The reader guide appears once, only when bookPath2 is empty. The "guideNew12" temp flag
        // records that it was shown, and dismissal is routed by that same tag.
        if (TextUtils.isEmpty(bookPath2) && !SPHelperTemp.getInstance().getBoolean("guideNew12", false)) {
            if(guideUI == null){
                guideUI = new GuideUI();
            }
            guideUI.showGuideReaderCenter(getActivity(), "guideNew12");
            guideUI.setmIDismissListener(new GuideUI.GuideDismissListener() {
                @Override
                public void onGuideDismiss(String tag) {
                    if ("guideNew12".equals(tag))
                        RalvoLiaFragment.this.onReaderGuideDismissed();
                }
            });
        }

        galleryManager = new GalleryManager(activity, layoutCore);
        updateCircleRecentCount();

        // pendingPageIndex is 1-based and 0 means no jump. A value of 5 goes to chapter position
        // 4, offset 0.
        if (pendingPageIndex != 0) {
            layoutCore.onGotoPosition(core.createPosition(pendingPageIndex - 1, 0, false));
        }

        if (bookController.getBookItem().mBookID != 0) {
            RelationOpener.getInstance().resolveRelation(bookController.getBookItem().mBookID, 3, 1, relationListener);
        }
        bookOpened = true;
        // Once the book is open, size changes on the view are deferred.
        if (bookView != null)
            bookView.setDeferSizeChange(true);

        bottomPageAdHolder.setBookId(bookId);
        bookShelfSync.setBookId(bookId);
        bookShelfSync.setBookAndPath(bookId, bookPath);

        // During active TTS, the chapter is recorded as the catalog index on bottomPageAdHolder.
        // Otherwise the engine chapter id is recorded on bookShelfSync.
        String chapId = String.valueOf(getCurrentCatalogIndex());
        if (ttsController != null && ttsController.isActive()) {
            bottomPageAdHolder.addChapter(chapId);
        } else {
            String Id = String.valueOf(bookController.getChapterId());
            bookShelfSync.addChapter(Id);
        }

        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = bookId;
        data.page_name = bookController.getBookItem().mName;
        data.cli_res_type = "show";
        SimpleArrayMap map = new ArrayMap<>();
        map.put("cid", String.valueOf(bookController.getChapIndexCur()));
        map.put("tg", String.valueOf(bookController.getBookItem().mType));
        data.ext = map;
        Util.showEvent(data);

        // The network's maximum chapter index is set only when new chapters were reported.
        if (bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mNewChapCount > 0)
            layoutCore.setNetMaxChapterIndex(bookController.getBookItem().mNewChapCount);
        // Update notifications are checked only for online books with an ID that are not finished
        // (mBookOverStatus 0).
        if (bookController != null && bookController.getBookItem() != null && !bookController.isLocalBook() && bookController.getBookItem().mBookID != 0) {
            if (bookController.getBookItem().mBookOverStatus == 0)
                checkUpdateNotify();
        }
        showChapterDeleteDialog();
        loadBookRecommend();

        setHomeVisible(false);
        requestPresenterLoad(getBookIdString());
        isFullScreen = true;
        // After a 200 ms delay, portrait (1) without an ad turns to landscape (0). Otherwise
        // portrait is forced, isOrientationForced is set, and the alert dialog view is requested.
        // The delay lets the open finish laying out first.
        if (getScreenOrientation() == 1 && !canShowAd()) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RalvoLiaFragment.getHostActivity(RalvoLiaFragment.this).setRequestedOrientation(0);
                }
            }, 200);
        } else {
            isOrientationForced = true;
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RalvoLiaFragment.getHostActivity(RalvoLiaFragment.this).setRequestedOrientation(1);
                    RalvoLiaFragment.getHostActivity(RalvoLiaFragment.this).getAlertDialogController().requestView();
                }
            }, 200);
        }

        prepareReadView();
        if (mPresenter != null) {
            mPresenter.showTopInfobar(getBookKey(), getBookName());
            mPresenter.requestPendantData(getBookIdString(), false);
        }
        if (bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mBookID != 0) {
            if (serialBookManager == null) {
                serialBookManager = new ChapSerialBookHelper();
            }
            serialBookManager.setRenderConfig(configChanger.getRenderConfig());
            serialBookManager.bind(this, bookController, layoutCore, bookController.getBookItem().mBookID);
            serialBookManager.requestSerialBooks(bookController.getBookItem().mBookID);
        }

        boolean canShow = false;
        if (this.abTestHelper != null) {
            // tryAutoShow() returning false is taken to mean the book was added to the shelf.
            boolean isBookAdd = !tryAutoShow();
            abTestHelper.setAddedToBookshelf(isBookAdd);
            abTestHelper.markReadStart();
            canShow = abTestHelper.shouldShowDetainment();
        }
        RalvoLiaAB.getInstance().requestRalvoLiaABTest(canShow, new RalvoLiaAB.ABTestSuccess() {
            @Override
            public void onSuccess(Object object) {
                if (RalvoLiaFragment.getDetainmentControl(RalvoLiaFragment.this) != null)
                    RalvoLiaFragment.getDetainmentControl(RalvoLiaFragment.this).requestRecommend(RalvoLiaFragment.this.getBookKey());
            }
        });

        // When the open arguments ask for it, a local broadcast tells other reader pages to close,
        // carrying this book's ID.
        if (getArguments() != null && getArguments().getBoolean(Activity_RalvoLia_TXT.KEY_CLOSE_OTHER_READ, false)) {
            Intent intent = new Intent();
            intent.setAction("CLOSE_READ_PAGE");
            intent.putExtra("CLOSE_READ_PAGE_BOOKID", bookId);
            PluginRely.sendLocalBroadCast(intent);
        }
        ShelfSaveMoneyGuide.getInstance().showBookDialog();
    }

    /**
     * Updates progress, then posts two tasks. The patch-item reload runs after 300 ms. The ad
     * chapter notify runs as soon as it is posted and then requests a layout and runs the callback
     * on the UI thread. Both tasks do nothing if the fragment is detached.
     */
    public void notifyChapterIndexToAd(final Runnable runnable) {
        setCurrentProgress(bookController.getChapIndexCur());

        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    layoutCore.reloadChapterPatchItem(false);
                }
            }
        }, 300);

        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                try {
                    int idx = core.getPositionChapIndex(bookController.getLastReadPosition());
                    // A negative chapter index from the last read position is clamped to 0 before
                    // it is sent to the ad layer.
                    if (idx < 0) {
                        idx = 0;
                    }
                    // Read time sent to ads is the stored base plus the time bookShelfSync has
                    // tracked.
                    AdUtil.notifyChapIndex2Ad(RalvoLiaFragment.getAdView(RalvoLiaFragment.this), idx, isCurrentChapterExpired(),
                            AdDisplayGate.getInstance().canShowAdInLayout(RalvoLiaFragment.getTtsController(RalvoLiaFragment.this), layoutCore),
                            RalvoLiaFragment.isAudioVisible(RalvoLiaFragment.this),
                            RalvoLiaFragment.getChapterList(RalvoLiaFragment.this),
                            RalvoLiaFragment.getAdList(RalvoLiaFragment.this),
                            (RalvoLiaFragment.getReadTimeBase(RalvoLiaFragment.this)
                                    + RalvoLiaFragment.getBookShelfSync(RalvoLiaFragment.this).computeReadTime()));
                    requestBookViewLayout();
                    RalvoLiaFragment.postOnUi(RalvoLiaFragment.this, runnable);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows a tagging popup centered over rect, above it when it fits. When it does not fit above,
     * the popup goes on the larger side and is shrunk to fit.
     */
    public final void showTaggingPopup(final String content, final Rect rect,
                                  android.view.View.OnClickListener click) {
        final int readWidth = bookView.getMeasuredWidth();
        final int viewHeight = bookView.getMeasuredHeight();
        final int gap = 5;
        int margin = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        int vmargin = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        // Text width is the display width minus four margins. With a 15px margin on a 1080
        // display, that is 1020.
        int str_width = DeviceInfor.DisplayWidth(getActivity()) - (margin << 2);

        TaggingLayout body = new TaggingLayout(getActivity());
        TaggingView text = new TaggingView(getActivity().getApplicationContext(), content, str_width);

        int width = text.mWidth + (margin << 1);
        int height = text.mHeight + (vmargin << 1) + body.getTriangleHeight();
        // Horizontal centre on rect. The popup is clamped by one margin inside the read width on
        // either side.
        int x = rect.left + ((rect.right - rect.left) / 2) - (width / 2);
        boolean top = true;
        int y = rect.top - height - gap;
        int triangle_width = body.getTriangleWidth();

        float py = 1;
        if (x < 0) {
            x = margin;
        } else if (x + width > readWidth) {
            x = readWidth - width - margin;
        }

        // Triangle offset is measured from the popup's left edge, so the arrow stays on the rect's
        // centre after clamping.
        int triangle = rect.left + ((rect.right - rect.left) / 2) - (triangle_width / 2 + x);
        body.setTriangle(triangle, top);
        // The popup does not fit above. h1 is the space above and h2 the space below. The popup
        // takes the larger side, is capped at its natural height, and scrolls inside the
        // ScrollView.
        if (y < 0) {
            top = false;
            int h1 = rect.top - gap;
            y = rect.bottom;
            int h2 = viewHeight - y - gap;
            if (h1 < h2) {
                body.setTriangle(triangle, top);
                // The pivot is 0 when the popup grows downward and 1 when it grows up from above
                // rect.
                py = 0;
                if (h2 > height) {
                    h2 = height;
                }
                height = h2;
            } else {
                py = 1;
                if (h1 > height) {
                    h1 = height;
                }
                y = rect.top - h1;
                height = h1;
            }
        }

        ScrollView sView = new ScrollView(getActivity());
        sView.setLayoutParams(new WindowManager.LayoutParams(str_width, WindowManager.LayoutParams.WRAP_CONTENT));
        sView.addView(text);
        sView.setVerticalScrollBarEnabled(false);
        body.addView(sView);

        body.setBackgroundColor(0x0);
        body.setPadding(margin, vmargin, margin, vmargin);

        if (click != null) {
            text.setOnClickListener(click);
        }
        WindowSite site = new WindowSite(getActivity().getApplicationContext(), x, y, width, height);
        // Horizontal pivot is the rect centre as a fraction of the popup width. A centre 50 px
        // into a 200 px popup gives 0.25.
        site.setWindowPivotY(py, (float) (rect.left + ((rect.right - rect.left) / 2) - x)
                / (float) width);
        site.setBodyView(body);
        // The fixed window ID keeps only one tagging popup shown at a time through mControl.
        mControl.show(900000002, site);
    }

    public final void requestPresenterLoad(String bookIdStr) {
        if (mPresenter == null) {
            return;
        }
        // Read time starts only when detainment is enabled, the book is not opening from the
        // backup DB, and auto-show has not already run.
        boolean isBakDBEnter = DetainmentSwitch.isEnabled()
                && !ConfigMgr.getInstance().mBakDBBookOpening
                && !autoShowDone;
        if (isBakDBEnter) {
            lastReadTime = System.currentTimeMillis();
        }
        mPresenter.loadPendantAd(bookIdStr);
    }

    /**
     * chapterIndex is 1-based for a specific chapter. -1 means the current chapter and -2 (null)
     * means every fee chapter. Local books are ignored.
     */
    public void reloadFeeChapter(final int chapterIndex) {
        if (bookController == null || layoutCore == null) {
            return;
        }
        if (bookController.isLocalBook()) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the posted task because the book or engine may be gone by
                // the time it runs.
                if (bookController == null || layoutCore == null) {
                    return;
                }
                if (bookController.isLocalBook()) {
                    return;
                }
                int[] chapters = null;
                if (chapterIndex == -1) {
                    int curChapterIndex = bookController.getChapIndexCur();
                    chapters = new int[]{curChapterIndex};
                } else if (chapterIndex == -2) {
                    chapters = null;
                } else {
                    // Converts the 1-based chapter to the engine's 0-based index. Chapter 3
                    // reloads index 2.
                    chapters = new int[]{chapterIndex - 1};
                }
                layoutCore.reloadFeeHtml(chapters);
            }
        });
    }
}
