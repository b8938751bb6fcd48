package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.view.MotionEventCompat;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.LifecycleAdItem;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.RalvoLiaAudioLayout;
import app.book.BaseBook;
import app.aldaRel.AlreBexUtil;
import app.aldaRel.CloudSyncManager;
import mitania.AdDisplayGate;
import app.bookshelf.SchemeUtil;
import app.adapter.NoteCatalogController;
import detainment.ReadAfterBuyController;
import free.ColdReadManager;
import free.RecommendBookManager;
import app.idea.IdeaDialog;
import app.magazine.ChapterImagePopup;
import app.magazine.PageAdListener;
import app.bookshelf.data.NotifyPrefs;
import app.pack.PackageDownloadManager;
import reading.ReadingModule;
import app.reader.support.DownloadInfo2;
import app.tts.TtsController;
import app.util2.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public static boolean sReaderFlag;

    public JNIAdItem adItem;

    public NoteCatalogController bookPresenter;

    public AdProxy adProxy;

    public IAdPosManager adManagerPageStart;

    public IAdPosManager adPosManager;

    public IAdPosManager adPosManager2;

    public IAdPosManager adPosManager3;

    public int detailRetryCount = 0;

    public ConfigChanger configChanger;

    public String bookPath2;

    public int chapterPageIndex;

    public int lastPageIndex2 = -1;

    public IAdView adView;

    public IAdView bottomAdView;

    public ReadAfterBuyController abTestHelper;

    public Toast toast;

    public int currentIndex;

    public boolean forceExit = false;

    public boolean isPaused;

    public boolean isPageAnimating = false;

    public boolean isNightMode;

    public boolean isFeeEnabled = true;

    public boolean isAudioOn;

    public boolean canAddToShelf;

    public boolean isFirstOpen2 = true;

    public boolean isEditing;

    // ad
    public LinearLayout adContainer;

    public boolean fontChanged;

    public boolean autoShowDone;

    public boolean isAutoScrolling;

    public boolean isAudioVisible;

    public boolean isDetailPageShown = false;

    public int lastCatalogIndex = -1;

    public int lastMenuId = -1;

    public boolean isAdEnabled;

    public long lastReadTime;

    public boolean isAutoScrollPending = false;

    public boolean isBookFinished;

    public boolean isChapterReady;

    public boolean isLoadingChapter;

    public boolean isSpeedReading;

    public boolean isAudioShown;

    public boolean isBackPressed = false;

    public boolean isAdShowing;

    public boolean isAdRefreshed = false;

    public boolean isChapterLoaded;

    public String adId;

    public float brightness;

    public float brightnessValue;

    public float progressValue;

    public int lastChapterIndex2 = -1;

    public Activity_RalvoLia_TXT activity;

    public BaseBook bookController;

    public LayoutCore layoutCore;

    public JNIAdItem[] adItems;

    public BookView bookView;

    public String bookId;

    public String bookPath;

    public VideoDrawingCacheEntity drawingCacheEntity;

    public TtsController ttsController;

    public SystemBarTintManager systemBarTintManager;

    public LayoutInflater layoutInflater;

    public int mTouchSlop;

    public RalvoLiaAudioLayout audioLayout;

    public long startTime;

    public MotionEvent downEvent2 = null;

    public ChapterImagePopup chapterCallback;

    public FrameLayout contentContainer;

    public boolean chapterLoading;

    public boolean isAlreBexSkipped;

    public boolean isReadingMode;

    public ReadingModule.Callback readingCallback;

    // 新手引导view
    public GuideUI guideUI;

    /**
     * Exit path for the reader. Each early return leaves the reader open: a prompt, dialog or
     * delayed task is shown instead. The reader is closed only where exitReader or finishActivity
     * runs. Any exception in the main block clears the book status and finishes the activity
     * directly.
     */
    @Override
    public void finish() {
        ColdReadManager.getInstance().setPageOpened(false);
        ColdReadManager.getInstance().setBookEntered(false);

        // In teenager mode the shelf entry for this book is deleted and the reader closes at once.
        // The buy-after-read prompt, ads and the add-to-shelf dialog are all skipped.
        if (Account.getInstance().isTeenagerMode()) {
            BookItem bookItem = bookController == null ? null : bookController.getBookItem();
            if (bookItem != null) {
                long id = bookItem.mID;
                DBAdapter.getInstance().deleteShelfItemBookById(id);
            }
            exitReader();
            return;
        }

        if (abTestHelper != null) {
            // The added-to-bookshelf flag is the inverse of tryAutoShow, so it must be set before
            // showPrompt reads it.
            abTestHelper.setAddedToBookshelf(!tryAutoShow());
            // isAdRefreshed is set before returning, so the next finish call skips this prompt and
            // carries on past it.
            if (!isAdRefreshed && abTestHelper.showPrompt(activity, bookController, bookPath)) {
                isAdRefreshed = true;
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第一处return");
                return;
            }
            abTestHelper.unregisterShortcutReceiver();
        }
        try {
            if (ttsController != null) {
                ttsController.unregisterMediaReceiver();
            }
            // If the book never finished opening and no edit is in progress, finish does nothing.
            // Later steps read layoutCore state that only exists once a book is open.
            if (!isAdRefreshed && layoutCore != null) {
                if (!layoutCore.isBookOpened() && !isEditing) {
                    LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第二处return");
                    return;
                }
            }

            // This receives isAdRefreshed, so the cache check can act differently on the second
            // pass after the prompt.
            if (checkChapterCacheOnExit(isAdRefreshed)) {
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第三处return");
                return;
            }

            if (toast != null) {
                toast.cancel();
            }
            DownloadInfo2.getInstance().resetTime();
            // forceExit skips every shelf, ad and confirm dialog below.
            if (forceExit) {
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第四处return");
                exitReader();
                return;
            }


            // The new-cloud-book path applies only when the fragment has been paused. Without a
            // book item, hashCode stands in as the download key, so isDone is checked against a
            // key that no book file uses.
            boolean isNewAlreBex = isPaused && bookController != null && bookController.isNew();
            BookItem bookItem = bookController == null ? null : bookController.getBookItem();
            String itemFile = bookItem == null ? String.valueOf(hashCode()) : bookItem.mFile;
            boolean isDone = EBK3ChapDownloadKey.getInstance().isDone(itemFile);
            // This dereferences getBookItem without a null check. It relies on a controller that
            // is not fine-book always having a book item.
            canAddToShelf = bookController != null && !bookController.isFineBook()
                    && bookController.getBookItem().mBookOverStatus == 0 && bookController.getBookItem().mBookID != 0;
            // A pending chapter-ready flag is consumed here, meaning reset to false, and nothing
            // else in this branch runs. Only when that flag is clear and the download is not done
            // does the duplicate or add-to-shelf logic run.
            if (isNewAlreBex && !isAlreBexSkipped) {
                if (PackageDownloadManager.getInstance().isChapterReady()) {
                    PackageDownloadManager.getInstance().setChapterReady(false);
                } else if (!isDone) {
                    BookItem alreBex = null;
                    if (bookItem != null) {
                        LOG.D("DoubleBook", "finish item != null : " + bookItem.mBookID + " , " + bookItem.mFile);
                        alreBex = DBAdapter.getInstance().queryBookIDWithoutPath(bookItem.mBookID, bookItem.mFile);
                    }
                    // A second shelf row for the same book ID under another path is deleted, and
                    // then the flow falls through to the common exit steps below.
                    if (alreBex != null) {
                        LOG.D("DoubleBook", "finish alreBex != null : " + alreBex.mID);
                        DBAdapter.getInstance().deleteBook(alreBex.mID);
                    } else if (!isAdRefreshed && !ConfigMgr.getInstance().mBakDBBookOpening && !autoShowDone && !hasCurrentPageAd() && (TextUtils.isEmpty(bookPath2) || detailRetryCount >= 3)) {
                        if (AdUtil.hasDoingUnlockChapterTask()) {
                            showExitUnlockDialog();
                            LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第五处return");
                            return;
                        }

                        // 1.5 * 60 * 1000 = 90000 ms. Sessions shorter than 90 seconds in the free
                        // window get the back-confirm dialog instead of the shelf prompt.
                        if (isInFreeReadingWindow()) {
                            long lastReadDuration = System.currentTimeMillis() - lastReadTime;
                            if (lastReadDuration < 1.5 * 60 * 1000) {
                                showBackConfirm(true);
                                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第五处return");
                                return;// 检测本次阅读时长
                            }
                        }
                        if (isBackPressed) {
                            LOG.D("DoubleBook", "isAlreBex exitReader");
                            exitReader();
                            LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第五处return");
                            return;
                        } else {
                            showAddShelfDialog();
                            LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第五处return");
                            return;
                        }
                    }
                }
            } else if (canAddToShelf && PluginRely.isExistInBookshelf(Integer.valueOf(bookId)) && !chapterLoading && NotifyPrefs.getInstance().isPushAllowed(bookId) && getHandler() != null) {
                Handler handler = getHandler();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // The dialog runs 500 ms later, so this checks that the activity is still
                        // alive before showing it.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            handleDuplicateBook(RalvoLiaFragment.this);
                        }
                    }
                };
                handler.postDelayed(run, 500);
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第六处return");
                return;
            }

            // The exit recommendation is shown only when lastCatalogIndex is 1, bookId is "0" and
            // the screen is in portrait. The reader is not closed here; the callback resets the
            // page state instead.
            if (lastCatalogIndex == 1 && bookId != null && bookId.equals("0")) {
                if (RecommendBookManager.getInstance().canShowQuitRecommend() && APP.isScreenPortrait) {
                    RecommendBookManager.getInstance().showLocalRecommend(getContext(), new RecommendBookManager.ExitCallback() {
                        @Override
                        public void callBack(String bookId) {
                            resetPageState(RalvoLiaFragment.this);
                        }
                    });
                    return;
                }
            }

            if (AdUtil.hasDoingUnlockChapterTask()) {
                showExitUnlockDialog();
                return;
            }
            // A pending page ad, or a detail path that still has retries left (fewer than 3),
            // closes the reader directly. Caches are cleared first only when tryAutoShow reports
            // true.
            if ((!isAdRefreshed && hasCurrentPageAd()) || (!TextUtils.isEmpty(bookPath2) && detailRetryCount < 3)) {
                if (tryAutoShow()) {
                    clearBookCaches();
                }
                exitReader();
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第七处return");
                return;
            }
            // When shouldShowExitAd returns true, the exit ad is responsible for closing the
            // reader later.
            if (!isAdRefreshed && shouldShowExitAd(false)) {
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第八处return");
                return;
            }
            if (!isAdRefreshed && isInFreeReadingWindow()) {
                showBackConfirm(false);
            } else {
                exitReader();
            }
            // After a second pass through finish, caches are cleared unless auto show already
            // handled them.
            if (isAdRefreshed && !autoShowDone) {
                clearBookCaches();
            }
        } catch (Exception e) {
            APP.clearBookStatus();
            finishActivity();
        }

    }

    /**
     * Inserts queued ad items into the current page at most once. The queue is nulled and
     * isAdShowing is set, so repeated calls do nothing until new items arrive. layoutCore must be
     * non-null whenever adItems is set.
     */
    public final void insertPendingAdItems() {
        if (adItems != null && !isAdShowing && layoutCore.isBookOpened()) {
            // Special books defer the insert while auto show is active and the audio view is not
            // shown. The items stay queued for a later call.
            if (isSpecialBook() && tryAutoShow() && !isAudioShown) {
                return;
            }
            isAdShowing = true;
            layoutCore.insertAdItemInCurtPage(adItems);
            adItems = null;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.restScreenOn();
        }
        // Back pressed while menu 900000000 is open in immersive reading: the menu is closed
        // first, and the exit runs 100 ms later on the handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN && mControl.isShowing(900000000) && isImmersiveReading() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mControl.dissmiss(900000000);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    onBackKeyExit(RalvoLiaFragment.this);
                }
            };
            getHandler().postDelayed(run, 100);
            return true;
        }

        // While the guide is showing, it consumes every key. Back dismisses the guide, and volume
        // keys are swallowed so the player does not react.
        if (guideUI != null && guideUI.isShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                guideUI.dismiss();
                return true;
            }
            if (ttsController.hasPlayer() && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
                return true;
            }
            if (guideUI != null && guideUI.isShowing()) {
                return true;
            }
        }
        // mControl gets the key before the base class, so menu handling wins over default
        // behaviour.
        if (mControl.dispathKey(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    /**
     * Bottom fee ads are allowed only when the window is roughly landscape-or-square (height minus
     * width greater than -15 dp) and the book view spans the full display width. Outside
     * multi-window mode they are always allowed, and so they are on any error.
     */
    public final void updateMultiWindowAdState() {
        try {
            if (APP.isInMultiWindowMode) {
                // Example: height 1000 px and width 1020 px gives -20 px. With 15 dp equal to 45
                // px at density 3, -20 is greater than -45, so the width check applies.
                int ratio = getBrowserHeight() - getBookViewWidth();
                LOG.D("zy_bottom_ad_1", "ratio 0 : " + ratio);
                if (ratio > -Util.dipToPixel(getResources(), 15)) {
                    isFeeEnabled = true;
                    int viewWidth = getBookViewWidth();
                    int displayWidth = PluginRely.getDisplayWidth();
                    if (viewWidth < displayWidth) {
                        isFeeEnabled = false;
                    } else {
                        isFeeEnabled = true;
                    }
                } else {
                    isFeeEnabled = false;
                }
            } else {
                isFeeEnabled = true;
            }

            LOG.D("zy_bottom_ad_1", "mIsMutilAdPortraitScape : " + isFeeEnabled);
        } catch (Exception e) {
            LOG.e(e);
            isFeeEnabled = true;
        }
    }

    /**
     * Creates the READ_END ad view inside adContainer and a BOOKSHELF_QUITREADING view with no
     * container. If the proxy cannot be created, both views stay unchanged.
     */
    public final void initEndAdViews(String bookId, int quitAdPositon, List<String> testList) {
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }
        if (adProxy != null) {
            AdUtil.initDefaultADView(adProxy);
            adView = getAdView(adProxy, "READ_END", adContainer, testList);
            AdUtil.setExtras(adView, bookId, getBookName(), isAudioPlaying());
            bottomAdView = getAdView(adProxy, "BOOKSHELF_QUITREADING", null, testList);
        }
    }

    public final void loadPageAd() {

        if (layoutCore == null)
            return;

        if (adPosManager != null) {
            Bundle parmas = new Bundle();
            parmas.putString("book_id", getBookIdString());
            parmas.putBoolean("is_finebook", isAudioPlaying());
            // The chapter is sent as a catalog index converted from the layout's current chapter
            // index, not the raw layout index.
            parmas.putInt("chapter_index", bookController.toCatalogIndex(layoutCore.getChapIndexCur()));
            parmas.putBoolean("is_tokenExpireTime", isCurrentChapterExpired());
            parmas.putBoolean("is_RejectADSettingsClose", AdDisplayGate.getInstance().canShowAdInLayout(ttsController, layoutCore));
            adPosManager.loadAd(getActivity(), parmas);
        }
    }

    /**
     * The audio layout is detached from any previous parent, so the caller can add it to a new
     * container without an IllegalStateException.
     */
    public final View getAudioLayoutView() {
        if (audioLayout == null) {
            initAudioLayout();
        }
        if (audioLayout != null) {
            ViewParent viewParent = audioLayout.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(audioLayout);
            }
        }
        return audioLayout;
    }

    /**
     * The down position is stored in brightness (y) and brightnessValue (x). A move beyond
     * mTouchSlop cancels the delayed show and marks the gesture as a drag in isSpeedReading.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isAudioOn = true;
                brightness = event.getY();
                brightnessValue = event.getX();
                activity.restScreenOn();
                isSpeedReading = false;
                isNightMode = false;
                scheduleDelayedShow();
                break;
            case MotionEvent.ACTION_MOVE:

                float moveX = event.getX() - brightnessValue;
                float moveY = event.getY() - brightness;
                double dist = Math.sqrt(moveX * moveX + moveY * moveY);
                if (dist > mTouchSlop) {
                    removeDelayedRunnable();
                    isSpeedReading = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                isAudioOn = false;
                applyPendingFlip();
                removeDelayedRunnable();
                float x = event.getX();
                // The screen is split into thirds. On up, a tap in the left or right third, or any
                // drag, hides the menu unless a menu is showing or a note catalog is open.
                float wm = (PluginRely.getDisplayWidth() * 1) / 3F;
                if (!isNightMode && (x < wm || x > 2 * wm || isSpeedReading) && !(mControl != null && mControl.hasShowMenu()) && bookPresenter == null) {
                    hideMenu();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                isAudioOn = false;
                applyPendingFlip();
                removeDelayedRunnable();
                break;
            default:
                break;
        }

        // A pending message 8000 is turned into a single tap on finger up.
        if (event.getAction() == MotionEvent.ACTION_UP && getHandler() != null && getHandler().hasMessages(8000)) {
            getHandler().removeMessages(8000);
            handleSingleTap();
        }

        // While auto scrolling or a page animation is pending, secondary-pointer down and up
        // events are consumed, so multi-touch cannot disturb them.
        if (isAutoScrollPending) {
            int actionMasked = MotionEventCompat.getActionMasked(event);
            switch (actionMasked) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    return true;
            }
        }
        if (isPageAnimating) {
            int actionMasked = MotionEventCompat.getActionMasked(event);
            switch (actionMasked) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public final void reportGraphKeywordClick(int index) {
        if (layoutCore != null && bookController != null && !TextUtils.isEmpty(bookId)) {
            String targetName = layoutCore.getGraphKeywordContent(index);
            if (!TextUtils.isEmpty(targetName)) {
                startKnowledgeActivity(bookId, bookController.getChapIndexCur() + "", targetName);

                EventMapData map = new EventMapData();
                map.cli_res_type = "bt";
                map.block_type = "kws";
                map.page_key = bookId;

                String bookName = "";
                if (bookController != null && bookController.getBookItem() != null) {
                    bookName = bookController.getBookItem().mName;
                }
                map.page_name = bookName;

                map.page_type = "reading";
                map.cli_res_name = targetName;
                map.cli_res_pos = layoutCore.getChapterNameCur();
                map.block_name = "实体词区";
                map.station_uid = "S156522787854147";
                Util.clickEvent(map);
            }
        }
    }

    public void resetOffset() {
        if (bookController != null) {
            bookController.setOffset(0.0F, 0.0F);
        }
    }

    public final void initAdPosManagers(ArrayList<String> params) {
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }

        adManagerPageStart = AdUtil.getAdPosManager(adProxy, getActivity(), "AD_POS_READ_PREFACE", getHandler(), params);
        adPosManager = AdUtil.getAdPosManager(adProxy, getActivity(), "AD_POS_PAGE_PATCH", getHandler(), params);
        adPosManager2 = AdUtil.getBookDetailPosManager(adProxy, getActivity(), "AD_POS_BOOK_DETAIL_PREFACE", getHandler(), bookPath2);
        adPosManager3 = AdUtil.getAdPosManager(adProxy, getActivity(), "AD_POS_CHAPTER_END", getHandler(), params);

        if (bookController != null) {
            bookController.setAdPosManager(adPosManager3);
        }

        LOG.E("JTY", "initAdPosManager；；" + adProxy + "；；" + adManagerPageStart + "；；" + adPosManager);
    }

    /**
     * Splits the comma-separated SchemeUtil.adBlockFirstId into a list. For example, "a,b" gives
     * [a, b]. It returns null when the value is blank.
     */
    public final ArrayList<String> getSplitConfigList() {
        if (!StringUtil.isBlank(SchemeUtil.adBlockFirstId)) {
            String[] split = SchemeUtil.adBlockFirstId.split(",");
            ArrayList<String> configList = new ArrayList<String>(split.length);
            configList.addAll(Arrays.asList(split));
            return configList;
        }
        return null;
    }

    /**
     * A preface ad item is built only for a real book (id not "0") and only when the manager
     * returns a first ad id. loadAd runs either way.
     */
    public final void checkAndShowAd(String bookId) {
        if (layoutCore == null)
            return;

        boolean adIsShow = false;
        if (!"0".equals(bookId)) {
            if (adPosManager2 != null) {
                Bundle b = adPosManager2.needShowAd(getPrefaceBundle());
                ArrayList<Integer> adids;
                if (b != null && (adids = b.getIntegerArrayList("param_ad_id")) != null && adids.size() > 0 && adids.get(0) != null) {
                    adItem = new LifecycleAdItem();
                    adItem.adId = adids.get(0);
                    adItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                    adIsShow = true;
                }
            }
        }
        if (adIsShow) {
            loadPrefaceAd(bookId);
        }

        loadAd();
    }

    /**
     * Falls back to the display width until the book view has been laid out, because width is 0
     * before layout.
     */
    public final int getBookViewWidth() {
        int w;
        if (bookView != null) {
            w = bookView.getWidth();
            if (w == 0) {
                w = PluginRely.getDisplayWidth();
            }
        } else {
            w = PluginRely.getDisplayWidth();
        }
        return w;
    }

    /**
     * Book types 3 and 4, and books without a unique key, are skipped. A null list queues an empty
     * delete batch.
     */
    public final void uploadBookMarks(ArrayList<BookMark> deletedmark) {
        // add delete bookmark to cache
        if (bookController.getBookItem().mType == 3 || bookController.getBookItem().mType == 4) {
            return;
        }
        String bookUnique = AlreBexUtil.getBookUnique(bookController.getBookItem());
        if (StringUtil.isEmpty(bookUnique)) {
            return;
        }
        ArrayList<String> deletePosList = new ArrayList<>();
        int len = deletedmark == null ? 0 : deletedmark.size();
        for (int i = 0; i < len; i++) {
            String unique = AlreBexUtil.buildUniqueKey(bookUnique, deletedmark.get(i).mPositon);
            deletePosList.add(unique);
        }
        CloudSyncManager.getInstance().queuePendingDeletes(1, bookUnique, deletePosList);

    }

    public final void putBookInfo(Bundle bundle) {
        if (bookController == null || bookController.getBookItem() == null) {
            return;
        }
        IdeaDialog.putBookInfo(bundle, String.valueOf(bookController.getBookItem().mBookID), bookController.getBookItem().mName);
    }

    public final void applyFullScreenMode() {
        if (mControl.hasShowMenu()) {
            return;
        }
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar == false) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            systemBarTintManager = SystemBarUtil.getSystemBar(getActivity(), true);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(getActivity());
        }
    }

    /**
     * No image preview is shown on an HTML fee page, or when a legacy key is present.
     */
    public final void showImagePreview(JNIMessageStrs str, int msgType, Rect rect, boolean isTurnPage) {
        if (layoutCore.isHtmlFeePageCur()) {
            return;
        }
        if (!TextUtils.isEmpty(getLegacyKey())) {
            return;
        }
        // The rect is copied, so later changes by the caller do not move the popup.
        rect = new Rect(rect);
        chapterCallback = new ChapterImagePopup(getActivity(), contentContainer, rect, new PinchImageView.onImageViewStateChangeListener() {
            @Override
            public void onImageViewShow() {
            }

            @Override
            public void onImageViewDismiss() {
                clearChapterCallback(RalvoLiaFragment.this, null);
            }

            @Override
            public void onShareShow() {

            }

            @Override
            public void onShareHide() {

            }
        });
        chapterCallback.show(layoutCore, str.str2, isTurnPage, false);
    }

    /**
     * Commands are ignored while a chapter is loading. A null command throws a
     * NullPointerException in the string switch.
     */
    public final void onTransactCommand(Bundle params, Object... objs) {
        if (params == null)
            return;
        if (isLoadingChapter)
            return;

        String command = params.getString("transact_command");
        switch (command) {
            case "disable_turn_page":
                setKeyTouchEnabled(false);
                break;
            case "enable_turn_page":
                // 开启翻页是否接触点允许
                if (isAudioOn)
                    isReadingMode = true;
                else
                    setKeyTouchEnabled(true);
                break;
        }
    }

}
