package com.torbedor.iReader.read.ui;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.chapserialbook.ChapSerialBookHelper;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;

import java.util.ArrayList;
import java.util.HashMap;

import app.magazine.PageAdListener;
import app.magazine.MagazineController;
import app.magazine.BookEffectHelper;
import app.magazine.VideoPlayerController;

import app.adapter.NoteCatalogController;

import app.ixbebex.ReadOrderDispatcher;
import app.util5.BitmapUtils;
import app.util2.StringUtil;

import app.idea.IdeaDialog;
import idea.IdeaItem;
import app.readstat.ReadTimeTracker;
import app.read.stats.ReadDurationTracker;
import app.book.BaseBook;
import app.stat.EventTracker;
import app.reader.support.DownloadInfo2;
import app.tts.TtsController;
import app.jalmefen.AccountInfo;
import openbook.report.OpenBookSilentUploader;
import app.reader.detainment.DetainmentControl;
import free.RecommendBookManager;
import app.knowledge.KnowledgeManager;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

    public boolean chapterLoading;
    public IAdPosManager adPosManager;
    public IAdPosManager adManagerPageStart;
    public int chapterPageIndex;
    public IAdPosManager adPosManager2;
    public boolean fontChanged;
    public int pageIndex;
    //章节后间插广告
    public IAdPosManager adPosManager3;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public HighLighter highLighter;
    public boolean isFullScreen;
    public Searcher searcher;
    public AbsWindow currentWindow;
    public ReadTimeTracker chapterInfoView;
    public TtsController ttsController;
    public MagazineController bookCallbackHandler;
    public boolean isLoadingChapter;
    public IdeaDialog activeDialog;
    public ChapSerialBookHelper serialBookManager;
    public JNIDividePageCallback dividePageCallback;
    public BookView bookView;
    public boolean isSearching;
    public VideoPlayerController autoReadPanel;
    public boolean isChapterReady;
    public Activity_RalvoLia_TXT activity;
    public View rootView;
    public NoteCatalogController noteCatalogController;
    public boolean isBookLocked;
    public LayoutInflater layoutInflater;
    public IReadWidget readWidget;
    public boolean isPaused;
    public boolean orderChanged;
    public int currentIndex;
    public float brightness;
    public DetainmentControl abTestHelper;
    public boolean isChapterLoaded;
    public boolean isBookFinished;
    public BookHighLight highLight;
    public long startTime;
    public BookEffectHelper bookEffectHelper;
    public BaseBook bookController;
    public boolean isCoverShown;
    public String bookName;
    public String adId;
    public boolean isBookmarkChanged;
    public ReadDurationTracker bookShelfSync;
    public String bookId;
    public ReadDurationTracker bottomPageAdHolder;
    public long lastAdTime;
    public boolean isAudioVisible;
    public boolean isDetailPageShown;
    public boolean fontSwitchPending;
    public int lastChapterIndex2 = -1;
    public int lastPageIndex2 = -1;
    public boolean isMenuShowing = false;
    public boolean isGuideShowing = false;
    public MotionEvent lastMotionEvent = null;
    public boolean buyPending = false;
    public String bookType = "";
    public int lastMenuId = -1;
    public boolean hasPendingNavigation = false;
    public int currentChapterIndex = -1;
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public boolean isEditable = true;
    public boolean isAnimating = false;
    public int lastCatalogIndex = -1;
    public boolean isOrientationForced = false;
    public boolean isNavigating = false;
    public long lastClickTime = 0L;
    public long lastLoadTime = 0L;
    public long lastIdeaTime = 0L;
    public long downloadStartTime = 0L;
    public HashMap<Integer, Boolean> chapterExpiredMap = new HashMap<>();
    public int feeLoadCount = 0;

    public interface IdeaListCallback {
        void onLoadFailed();

        void fillList(ListView listView, ArrayList<IdeaItem> list);
    }

    @Override
    public void onPageEventChange(int eventCode, int arg0, int arg1, int arg2, int arg3) {

        if (eventCode == JNIEventCallback.EventType.EventTypeHide.value)
            handlePageEventHide(arg1, arg2);
    }

    @Override
    public void onPause() {
        super.onPause();
        isEditable = true;
        long resumeTime = SystemClock.uptimeMillis();
        // Wall-clock time spent on the page since onResume is added to the running totals before
        // they are reported; uptimeMillis pauses in deep sleep, so time with the device asleep is
        // not counted.
        lastClickTime += (resumeTime - lastLoadTime);
        downloadStartTime += (resumeTime - lastIdeaTime);
        if (abTestHelper != null) {
            abTestHelper.onReaderPause();
        }
        // The chapter open at pause is counted once in feeLoadCount even if it was never recorded
        // during the session; the map keeps a chapter from being counted twice.
        if (!chapterExpiredMap.containsKey(currentChapterIndex)) {
            chapterExpiredMap.put(currentChapterIndex, true);
            feeLoadCount++;
        }
        // Totals are in milliseconds and are reported as whole seconds, so 1999 ms is reported as
        // 1.
        EventTracker.trackLeaveReadPage(bookController, feeLoadCount, (int) (lastClickTime / 1000), isSearching);
        // The chapter index is zero-based here, so the chapter number reported is one higher.
        EventTracker.trackChapterReadTime(bookController, currentChapterIndex + 1, (int) (downloadStartTime / 1000));
        // Counters are cleared right after reporting so the next resume starts a fresh session and
        // nothing is sent twice.
        feeLoadCount = 0;
        chapterExpiredMap = new HashMap<>();
        lastClickTime = 0;
        downloadStartTime = 0;

        isLoadingChapter = true;
        pauseReadingTasks();

        if (layoutCore != null) {
            layoutCore.onSuspendAutoScroll();
            layoutCore.exitHighlight();
        }
        if (mControl != null) {
            mControl.dissmiss(900000003);
        }
        if (bookController != null) {
            bookController.setOffset(0.0F, 0.0F);
        }
        unregisterNetworkReceiver();
        resetReadingState();

        if (ExperienceOpenBookManager.getInstance().hasOpenedBook()) {
            // bookController is dereferenced without a null check here, unlike earlier in this
            // method, so this branch relies on a book controller having been set.
            ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(),
                    bookController.getBookItem(), isBookFinished);
        }

        if (ttsController != null && ttsController.isInStatus(TTSStatus.Play)) {
            BEvent.event("bkmu1304");
        }

        // The read time of this stretch is added to lastAdTime before the tracker is paused,
        // because computeReadTime has to run while the session is still active.
        lastAdTime += bookShelfSync.computeReadTime();
        bookShelfSync.pause();

        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.pauseEditor();
        }

        KnowledgeManager.getInstance().saveCachedEntities();
        bookShelfSync.finish(false);
        if (ttsController != null && ttsController.getStatus2() == TTSStatus.Pause) {
            bottomPageAdHolder.finish(false);
        }
        if (ttsController == null || !ttsController.hasPlayer()) {
            if (chapterInfoView != null) {
                chapterInfoView.onScreenOff();
            }
            if (mPresenter != null) {
                mPresenter.sendCoinViewEvent(3, null);
            }
        }
        // The navigation bar colour is reset only when none of these four windows is showing, so
        // an open panel keeps its own bar colour while paused.
        if (!this.mControl.isShowing(900000001)
                && !this.mControl.isShowing(900000000)
                && !this.mControl.isShowing(800000000)
                && !this.mControl.isShowing(900000004)) {
            Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
            if (readConfig.mEnableShowImmersive) {
                if (DeviceInfor.isCanImmersive(APP.getAppContext())) {
                    getActivity().getWindow().setNavigationBarColor(0);
                }
            }
        }
        // ad ids shown on the current page
        int pageBetweenRequest = 0;
        int pageBetweenReqTts = 0;
        int chapterEndRequest = 0;
        // Every pass through the ad list keeps only the last matching id of each kind; an id of 0
        // means no ad of that kind is on the page.
        if (this.layoutCore.getCurtPageAdList() != null
                && this.layoutCore.getCurtPageAdList().length > 0) {
            JNIAdItem[] adItems = this.layoutCore.getCurtPageAdList();
            int count = adItems.length;
            for (int index = 0; index < count; ++index) {
                JNIAdItem curtPageAdListItem = adItems[index];
                // Between-page ads are split by the type encoded in the ad id; ids of one type go
                // to the page-start manager and all others go to the two other between-page
                // managers.
                if (curtPageAdListItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                    if (AdIdSpec.getAdType(curtPageAdListItem.adId) == 50331648) {
                        pageBetweenRequest = curtPageAdListItem.adId;
                    } else {
                        pageBetweenReqTts = curtPageAdListItem.adId;
                    }
                } else if (curtPageAdListItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value &&
                        AdIdSpec.getAdType(curtPageAdListItem.adId) == 201326592) {
                    chapterEndRequest = curtPageAdListItem.adId;
                }
            }
        }
        // adPosManager and adPosManager2 both get the same between-page id, so each of them pauses
        // for the same ad.
        AdUtil.notifyAdPause(adManagerPageStart, pageBetweenRequest);
        AdUtil.notifyAdPause(adPosManager, pageBetweenReqTts);
        AdUtil.notifyAdPause(adPosManager2, pageBetweenReqTts);
        AdUtil.notifyAdPause(adPosManager3, chapterEndRequest);
    }


    @Override
    public void onResume() {
        super.onResume();
        LOG.D("supervip", "onResume: bookid " + this.bookId + " bookname " + this.getBookName());
        lastLoadTime = SystemClock.uptimeMillis();
        lastIdeaTime = SystemClock.uptimeMillis();
        // Both chapter indexes start at the current chapter so the next pause reports against the
        // chapter the reader resumed on.
        lastChapterIndex = bookController.getChapIndexCur();
        currentChapterIndex = bookController.getChapIndexCur();
        setPageInfo("阅读器", "reading", !TextUtils.isEmpty(bookId) ? bookId : getBookIdString());
        // isEditable is true only after a pause or at first start, so the enter-page events fire
        // once per visible session and not on every nested resume.
        if (isEditable) {
            isEditable = false;
            EventTracker.trackEnterReadPage(bookController, bookId, ConfigMgr.getInstance().getReadConfig());
            EventTracker.trackGetReadPage(bookController, bookId, ConfigMgr.getInstance().getReadConfig());
        }
        if (abTestHelper != null) {
            abTestHelper.onReaderResume();
        }
        if (lastMenuId == 1) {
            RecommendBookManager.getInstance().refreshDialogItems();
        }

        // The earlier steps still run for a finishing fragment; only the reading setup below is
        // skipped.
        if (this.isFinishing()) {
            return;
        }
        this.isLoadingChapter = false;
        this.startReadingSession();
        this.initDictPlugin();

        if (this.needsBookReload()) {
            return;
        }

        if (DownloadInfo2.getInstance().isBookDownload()) {
            this.isPaused = false;
            // A finished download that is not EBK3 replaces the open book, so the local copy is
            // deleted and the reader closes before the download opens.
            if (!DownloadInfo2.getInstance().isEbk3()) {
                BaseBook.deleteBookAll(this.bookController.getBookItem());
                this.finish();
                DownloadInfo2.getInstance().openDownload();
                return;
            }
        }
        if (AccountInfo.getInstance().hasPendingOrder()) {
            this.orderChanged = true;
            if (AccountInfo.getInstance().isAutoOrder() && this.bookController.getBookItem() != null)
                this.bookController.getBookItem().mAutoOrder = 1;
            boolean isChapFeeMode = AccountInfo.getInstance().isChapFeeMode();
            String resource = AccountInfo.getInstance().getResourceFile();
            if (this.isAnimating) {
                AccountInfo.getInstance().clear();
                OpenBookSilentUploader.getInstance().clearErrorRecord();
                // -9527 is passed as the chapter both to the error record and to the reload, so
                // the two always stay in step.
                OpenBookSilentUploader.getInstance().appendError("chapFee,onResume,bookId=" + this.bookController.getBookItem().mBookID + ",chapter=-9527");
                this.reloadChapter(this.bookController.getBookItem().mBookID, -9527);
            } else {
                // When the resource type is 1, the download fields are only written if the paid
                // file is the file now open.
                if (isChapFeeMode && (this.bookController.getBookItem().mResourceType != 1 || this.bookController.getBookItem().mFile.equals(resource))) {
                    this.bookController.getBookItem().mDownStatus = 3;
                    this.bookController.getBookItem().mDownUrl = AccountInfo.getInstance().getDownUrl();
                }
                AccountInfo.getInstance().reset();
            }

            // In chapter-fee mode a type-1 book that opened another file only refreshes the
            // adapter; any other book closes unless the reload above is running.
            if (isChapFeeMode) {
                if (this.bookController.getBookItem().mResourceType == 1 && !this.bookController.getBookItem().mFile.equals(resource)) {
                    if (this.bookCallbackHandler != null) {
                        this.bookCallbackHandler.notifyAdapter();
                    }
                } else if (!this.isAnimating) {
                    this.finish();
                    return;
                }
            }
            this.isAnimating = false;
        } else if (EBK3DownloadManager.getInstance().isSyncing()) {
            this.isPaused = false;
            EBK3DownloadManager.getInstance().setSyncing(false);
            this.finish();
            return;
        }
        if (ReadOrderDispatcher.getInstance().isRunning()) {
            this.orderChanged = true;
            ReadOrderDispatcher.getInstance().setRunning(false);
        }
        this.resumeChapterLoad();
        this.applyFullScreenMode();
        this.registerTimeBatteryReceiver();
        this.initBookView();
        this.bookView.setEnabled(true);
        ExperienceOpenBookManager.getInstance().openBook(this.bookController.getBookItem());
        this.resumeReading();
        this.activity.setBrightnessToConfig();
        if (this.bookCallbackHandler != null) {
            this.bookCallbackHandler.notifyAdapter();
        }
        if (this.bookCallbackHandler != null) {
            TextView btnPay = this.bookCallbackHandler.orderText;
            if (btnPay != null)
                btnPay.setEnabled(true);
        }
        // Auto scroll resumes only when window 900000001 is not showing, the same window that
        // stops the navigation bar reset in onPause.
        if (this.layoutCore != null && this.mControl != null && !this.mControl.isShowing(900000001)) {
            layoutCore.onResumeAutoScroll();
        }

        // If the page view is still translated and no 910038 message is pending, the effect helper
        // puts it back, so the page is not left offset after resume.
        if (this.bookEffectHelper != null &&
                !this.getHandler().hasMessages(910038) &&
                this.bookView != null && this.bookView.getTranslationY() != 0f) {
            this.bookEffectHelper.restore(1);
        }

        // Read-time tracking and the screen-on notice are skipped while a TTS player exists,
        // because that player is then treated as the active reading session.
        if (ttsController == null || !ttsController.hasPlayer()) {
            // An empty bookId falls back to the numeric id of the open book item.
            String bookKey = TextUtils.isEmpty(this.bookId) ?
                    String.valueOf(this.bookController.getBookItem().mBookID) : this.bookId;
            bookShelfSync.setBookId(bookKey).setBookType(this.bookType)
                    .setSource(this.bookController.getBookItem().mBookSrc);
            bookShelfSync.start();
        }
        if (ttsController == null || !ttsController.hasPlayer()) {
            if (chapterInfoView != null) {
                chapterInfoView.onScreenOn();
            }
        }

        if (isChapterReady) {
            this.refreshAfterConfigChange();
            isChapterReady = false;
            this.lastCatalogIndex = -1;
        }
        // The serial check can change chapterLoading; a broadcast is sent only when the value
        // actually changed.
        boolean wasChapterLoading = this.chapterLoading;
        this.checkSerialNotify();
        if (wasChapterLoading != this.chapterLoading) {
            this.sendBookUpdateBroadcast();
        }
        if (this.activeDialog != null && this.activeDialog.isShowing()) {
            this.activeDialog.resumeEditor();
        }
        // The stored position is restored only when both values are above zero, so chapter or page
        // 0 is never restored this way.
        if (this.layoutCore != null && this.layoutCore.isDraggingPage() && this.lastChapterIndex2 > 0 && this.lastPageIndex2 > 0) {
            this.layoutCore.onSurfaceChange(this.lastChapterIndex2, this.lastPageIndex2);
        }
        if (RalvoLiaPresenter.JS_COMMAND_EXECUTED) {
            RalvoLiaPresenter.JS_COMMAND_EXECUTED = false;
            // The delay gives the command's effect a second to settle before the progress is read;
            // the flag is cleared first so this runs once.
            this.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentProgress(bookController.getChapIndexCur());
                }
            }, 1000);
        }
        KnowledgeManager.getInstance().saveCachedEntities();
        if (!this.canShowRecommend()) {
            this.refreshPageLayout();
        }
        if (this.serialBookManager != null && this.layoutCore != null) {
            boolean gifAdded = this.serialBookManager.isRefreshLocked();
            boolean infoChanged = this.layoutCore.isTempChapterCur();
            // A locked refresh is released only when the current chapter is a temporary one, and
            // that page is then refreshed.
            if (gifAdded && infoChanged) {
                this.serialBookManager.setRefreshLocked(false);
                this.serialBookManager.refreshPage();
            }
        }
        if (this.ttsController == null || !this.ttsController.hasPlayer()) {
            if (chapterInfoView != null) {
                chapterInfoView.onScreenOn();
            }
        }
        // ad ids shown on the current page
        int cacheExpired = 0;
        int markInitialized = 0;
        int configChanged = 0;
        // Same ad split as in onPause, so each manager resumes the ad id it was paused with.
        if (this.layoutCore.getCurtPageAdList() != null
                && this.layoutCore.getCurtPageAdList().length > 0) {
            JNIAdItem[] adItems = this.layoutCore.getCurtPageAdList();
            int count = adItems.length;
            for (int index = 0; index < count; ++index) {
                JNIAdItem curtPageAdListItem = adItems[index];
                if (curtPageAdListItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                    if (AdIdSpec.getAdType(curtPageAdListItem.adId) == 50331648) {
                        cacheExpired = curtPageAdListItem.adId;
                    } else {
                        markInitialized = curtPageAdListItem.adId;
                    }
                } else if (curtPageAdListItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value &&
                        AdIdSpec.getAdType(curtPageAdListItem.adId) == 201326592) {
                    configChanged = curtPageAdListItem.adId;
                }
            }
        }

        LOG.E("JTY", "onResume");
        AdUtil.notifyAdResume(adManagerPageStart, cacheExpired, new com.torbedor.iReader.module.idriver.Callback() {
            @Override
            public void onReply(Bundle bundle, Object... obj) {
                RalvoLiaFragment.onAdReply(RalvoLiaFragment.this, bundle, obj);
            }
        });
        AdUtil.notifyAdResume(adPosManager, markInitialized, new com.torbedor.iReader.module.idriver.Callback() {
            @Override
            public void onReply(Bundle bundle, Object... obj) {
                RalvoLiaFragment.onAdReply(RalvoLiaFragment.this, bundle, obj);
            }
        });
        AdUtil.notifyAdResume(adPosManager2, markInitialized, new com.torbedor.iReader.module.idriver.Callback() {
            @Override
            public void onReply(Bundle bundle, Object... obj) {
                RalvoLiaFragment.onAdReply(RalvoLiaFragment.this, bundle, obj);
            }
        });
        // The chapter-end manager answers through onTransactCommand instead of onAdReply.
        AdUtil.notifyAdResume(adPosManager3, configChanged, (bundle, obj) -> onTransactCommand(bundle, obj));

        this.setKeyTouchEnabled(true);
        AdUtil.onRalvoLiaFragmentOnResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // Any failure while setting up the core or views closes the activity instead of
            // leaving a half-built reader.
            initBookCore();
            initReaderViews();
            // The ad callback is set only for an opened book; when setup fails it is never set.
            if (layoutCore.isBookOpened()) {
                layoutCore.setAdItemCallback(adItemCallback);
            }
        } catch (Throwable e) {
            finishActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AdUtil.onRalvoLiaFragmentOnStop();
    }

    public final void loadUserAvatar(ImageView avatar, String avatarUrl) {
        avatar.setImageResource(R.drawable.idea_default_avatar);
        String avatarPath = PATH.getUsrHeadPicPath(avatarUrl);
        // The tag ties the view to this request; a late reply is ignored unless its cache key
        // still matches, which matters when views are reused.
        avatar.setTag(R.id.bitmap_str_key, avatarPath);
        String userAvatar = Account.getInstance().getUserAvatar();
        // Loading depends on the account having an avatar at all, not on avatarUrl; with no
        // account avatar the default image stays.
        if (!StringUtil.isEmptyNull(userAvatar)) {
            VolleyLoader.getInstance().get(avatarUrl, avatarPath, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtils.isBitmapInvalid(response.mBitmap)
                            && response.mCacheKey.equals(avatar.getTag(R.id.bitmap_str_key))) {
                        avatar.setImageBitmap(response.mBitmap);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        }
    }

    public String getChapterNameByPosition(int position) {
        // position equal to getCatalogCount is still let through; whatever is not a ChapterItem,
        // null included, gives an empty name.
        if (position < 0 || position > this.layoutCore.getCatalogCount()) {
            return "";
        }
        Object item = this.layoutCore.getCatalogItemByPositon(position);
        if (item == null || !(item instanceof ChapterItem)) {
            return "";
        }
        ChapterItem chapterItem = (ChapterItem) item;
        return chapterItem.getName();
    }

    public final void updateFullscreenBgLayout() {
        // lastPageIndex2 over lastChapterIndex2 is taken as an aspect ratio, e.g. 2340 over 1080
        // gives about 2.17, at or above 1.89, so the forced full background stays on.
        if ((this.activity.isScreenPortrait() || this.canShowRecommend()) && (float) this.lastPageIndex2 * 1.0f / this.lastChapterIndex2 < 1.89f) {
            this.layoutCore.setForceFullscreenBgContainLayout(false);
        } else {
            this.layoutCore.setForceFullscreenBgContainLayout(true);
        }
    }


    /**
     * The idea list loads before its listener is set, so the load result has to reach the callback
     * after this method has set it.
     */
    public void showIdeaListWindow(ListView list, TextView counter, boolean isUp, int remaining, int addFreeDays, int level, String bookType, boolean isScrollToEndEnable, View clickViewerRegions) {
        this.hasPendingNavigation = true;
        IdeaLoadCallback callback = new IdeaLoadCallback(list, counter, this.getResources(),
                clickViewerRegions, isUp);
        this.loadIdeaList(isUp, remaining, addFreeDays, level, bookType, callback);
        callback.setListener(new IdeaListCallback() {
            @Override
            public void fillList(ListView list, ArrayList<IdeaItem> beans) {
                RalvoLiaFragment.applyIdeaAdapter(RalvoLiaFragment.this, list, isScrollToEndEnable);
            }

            @Override
            public void onLoadFailed() {
                RalvoLiaFragment fragment = RalvoLiaFragment.this;
                // After a failed load the page counter steps back one, so the retry asks for the
                // same page again.
                RalvoLiaFragment.setIdeaPage(fragment, RalvoLiaFragment.getIdeaPage(fragment) - 1);
                clickViewerRegions.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.VISIBLE);
                clickViewerRegions.findViewById(R.id.idea_list_view_foot_fail_txt).setVisibility(View.INVISIBLE);
                RalvoLiaFragment.reloadIdeaList(RalvoLiaFragment.this, isUp, remaining, addFreeDays, level, bookType, callback);
            }
        });
    }

    public final void showTipMessage(int messageId, String tag) {
        showTipMessageWithExtra(messageId, tag, "");
    }

    public void applyConfigChange() {
        // The ad-mode config reloads only in full screen and only when the two mode checks
        // disagree.
        if (!this.isFullScreen) {
            return;
        }
        boolean newAdMode = this.isFreeChannel();
        boolean isFreeAdMode = this.isFreeAdMode();
        if (newAdMode != isFreeAdMode) {
            boolean isFreeChannel = this.canShowAd();
            ConfigMgr configMgr = ConfigMgr.getInstance();
            configMgr.load(isFreeChannel);
            Config_Read readConfig = configMgr.getReadConfig();
            // With the free channel, effect mode 3 is turned into 1 and vertical layout is turned
            // off.
            this.layoutCore.setConfigEffectMode(isFreeChannel && readConfig.mBookEffectMode == 3 ? 1 : readConfig.mBookEffectMode);
            this.isAudioVisible = this.bookController != null && this.bookController.isBookOpened() ? this.bookController.isVLayoutPage() : readConfig.mIsVLayout;
            this.layoutCore.setConfigIsVerticalLayout(!isFreeChannel && this.isAudioVisible);
            this.configChanger = new ConfigChanger(this.layoutCore);
            // The portrait request is made once, 200 ms later, and isOrientationForced stops it
            // from repeating.
            if (isFreeChannel && !this.isOrientationForced) {
                this.isOrientationForced = true;
                this.rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RalvoLiaFragment.getBrowserActivity(RalvoLiaFragment.this).setRequestedOrientation(1);
                        RalvoLiaFragment.getBrowserActivity(RalvoLiaFragment.this).getAlertDialogController().requestView();
                    }
                }, 200L);
            }
            this.setTouchListeners();
            this.refreshReadConfig();
        }
    }
}
