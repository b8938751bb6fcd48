/*
 * Builds the list of extra items that follow a chapter's text when the layout core asks for them
 * through the patch-load callback, and manages the helper objects those items come from.
 * loadChapterFooter runs the assembly on a one-off single-thread executor and waits at most 500
 * ms; on timeout or failure it returns null. The three managers (chapterAdLoader, pageCache,
 * coinCache) are created lazily, either by the start and load methods or on the first footer
 * request, each keyed by the book id as a string; pageCache and coinCache creation is guarded by
 * managerLock. openBook registers this object as the callback before delegating to the superclass,
 * then prunes the chapter cache directory and fills in a missing cover path. Most lifecycle
 * methods delegate to the managers and do nothing in fine-book mode.
 */
package app.book;

import mitania.AdDisplayGate;
import android.graphics.RectF;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.util.ScanTool;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.chaprec.ChapterRec;
import com.torbedor.iReader.chaprec.ChapterRecCard;
import com.torbedor.iReader.eva.evaWelfare.EvaWelfareHelper;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.torrator.ChapterAdSchedule;
import app.torrator.TorraTorManager;
import app.gift.page.ChapterGiftManager;
import app.gift.page.GiftResponse;
import app.gift.page.GiftTracker;
import app.stat.EventTracker;
import app.reader.detainment.ReadModeChecker;
import app.bookshelf.data.ServerConfigPrefs;
import app.util2.StringUtil;
import app.util5.TemplateRenderer;
import chap.vote.ChapLikeManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reader control that answers the layout core's chapter-footer requests and owns the managers that
 * supply footer items; subclasses supply the remaining reader behaviour.
 */
public abstract class ChapterFooterBase extends ReadControlBase implements JNIChapterPatchLoadCallback {
    public static final String TAG = "Book_ChapFooter";
    /**
     * Same value as the file-count threshold written as a literal in clearExpiredChapterFiles.
     */
    public static final int MAX_CHAP_FILES = 15000;
    public TorraTorManager chapterAdLoader;
    public ChapLikeManager pageCache;
    public ChapterGiftManager coinCache;
    public RalvoLiaFragment fragment;
    /**
     * Chapter whose gift exposure was reported last; -1 means none yet, so the first exposure of
     * any real chapter, including chapter 0, gets reported.
     */
    public int prevChapterIndex = -1;
    /**
     * Chapter that last received a reward item; Integer.MIN_VALUE matches no real index. When a
     * later request for this same chapter has neither a reward item nor a coin-video item, the
     * coin and ad items are left out.
     */
    public int lastPatchChapter = Integer.MIN_VALUE;
    /**
     * Guards lazy creation of pageCache and coinCache, which can happen both on the footer worker
     * thread and on the caller's thread.
     */
    private final Object managerLock = new Object();

    public ChapterFooterBase(String path) {
        super(path);
    }

    /**
     * For book types 5 and 24 the layout index is mapped to a catalog index, and a negative result
     * such as -1 is clamped to 0. Without a layout core the result is 0.
     */
    @Override
    public int getChapIndexCur() {
        if (this.layoutCore == null) {
            return 0;
        } else {
            int chapIndex = super.getChapIndexCur();
            if (this.layoutCore.getBookInfo() != null && (this.layoutCore.getBookInfo().mBookType == 5 || this.layoutCore.getBookInfo().mBookType == 24)) {
                chapIndex = this.layoutCore.getChapterCatalogIndex(chapIndex);
                if (chapIndex < 0) {
                    chapIndex = 0;
                }
            }

            return chapIndex;
        }
    }

    @Override
    public List<JNIChapterPatchItem> loadChapterFooter(final int chapterIndex) {
        LOG.D("Book_ChapFooter", "loadChapterFooter: chapterIndex: " + chapterIndex + " -- currentChapterIndex: " + this.getChapIndexCur());
        // True when the requested chapter is the current one or an adjacent one, e.g. current 10:
        // request 11 gives true, request 12 gives false. The flag goes to every manager and also
        // gates the chapter-end ad block below.
        boolean isNextChapter = Math.abs(chapterIndex - this.getChapIndexCur()) <= 1;
        Callable<List<JNIChapterPatchItem>> callable = new Callable<List<JNIChapterPatchItem>>() {
            @Override
            public List<JNIChapterPatchItem> call() throws Exception {
                ArrayList<JNIChapterPatchItem> items = new ArrayList<>();
                ChapterFooterBase self = ChapterFooterBase.this;
                boolean endText = self instanceof BookOpener;
                JNIChapterPatchItem videoItem = null;
                JNIChapterPatchItem coinItem = null;
                JNIChapterPatchItem rewardItem = null;
                JNIChapterPatchItem coinVideoItem = null;
                JNIChapterPatchItem recommendItem = null;
                JNIChapterPatchItem adItem = null;

                try {
                    // The end-text item, when present, is always first in the list.
                    JNIChapterPatchItem endTextItem = getEndTextItem(ChapterFooterBase.this);
                    if (endTextItem != null) {
                        items.add(endTextItem);
                    }

                    // The managers are consulted only for books with a nonzero id and only while
                    // ReadModeChecker is inactive.
                    if (ChapterFooterBase.this.bookProperty != null && ChapterFooterBase.this.bookProperty.getBookId() != 0 && !ReadModeChecker.isActive()) {
                        synchronized (ChapterFooterBase.this.managerLock) {
                            if (ChapterFooterBase.getPageCache(ChapterFooterBase.this) == null) {
                                ChapterFooterBase.setPageCache(ChapterFooterBase.this, new ChapLikeManager(String.valueOf(ChapterFooterBase.this.bookItem.mBookID)));
                            }
                        }
                        // The page cache and the ad loader receive chapterIndex + 1, the same
                        // offset used in startPageCache and refreshAdCache, while the coin cache
                        // below receives chapterIndex unchanged.
                        JNIChapterPatchItem pageCacheItem = getPageCache(ChapterFooterBase.this).getPatchItem(chapterIndex + 1, isNextChapter);
                        if (pageCacheItem != null) {
                            pageCacheItem.forbidSelfPage = true;
                            items.add(pageCacheItem);
                        }

                        if (getAdLoader(ChapterFooterBase.this) == null) {
                            setAdLoader(ChapterFooterBase.this, new TorraTorManager(String.valueOf(ChapterFooterBase.this.bookItem.mBookID)));
                        }
                        // The ad schedule is fetched before the fine-book check, but it is used
                        // only when fine-book mode is off.
                        ChapterAdSchedule adConfig = getAdLoader(ChapterFooterBase.this).getAdForChapter(chapterIndex + 1, isNextChapter);
                        if (!isFineBookCheck(ChapterFooterBase.this)) {
                            synchronized (ChapterFooterBase.this.managerLock) {
                                if (getCoinCache(ChapterFooterBase.this) == null) {
                                    setCoinCache(ChapterFooterBase.this, new ChapterGiftManager(String.valueOf(ChapterFooterBase.this.bookItem.mBookID)));
                                }
                            }
                            // The schedule is handed to the coin cache before its patch item is
                            // requested, so getPatchItem sees the current configuration.
                            getCoinCache(ChapterFooterBase.this).setConfig(adConfig);
                            coinItem = getCoinCache(ChapterFooterBase.this).getPatchItem(chapterIndex, isNextChapter);

                            // the chapter ad is only built when there is no coin patch
                            if (coinItem == null && adConfig != null) {
                                if (getCoinCache(ChapterFooterBase.this) != null) {
                                    // The author tag and info come from the coin cache and are
                                    // passed to the ad loader before it builds the ad item.
                                    getAdLoader(ChapterFooterBase.this).setListeners(getCoinCache(ChapterFooterBase.this).getAuthorRankTag(), getCoinCache(ChapterFooterBase.this).getAuthorInfo());
                                }
                                adItem = getAdLoader(ChapterFooterBase.this).buildPatchItem(adConfig, isNextChapter);
                            }
                        }
                    }

                    // If building the video, reward or recommend item fails, the error is logged
                    // and assembly continues with whatever was collected, including any items
                    // already added.
                    try {
                        // The chapter-end video or ad is considered only when all of these hold: a
                        // fragment is set, the book is open, no auto-scroll is running, screen
                        // direction is 0, fine-book mode is off, effect mode is not 3, and the
                        // chapter is current or adjacent.
                        if (getFragment(ChapterFooterBase.this) != null && ChapterFooterBase.this.layoutCore != null && ChapterFooterBase.this.layoutCore.isBookOpened() && !ChapterFooterBase.this.layoutCore.mIsAutoScrolling && ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0 && !ChapterFooterBase.this.isFineBookMode() && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 && isNextChapter) {
                            boolean isAudioPlaying = getFragment(ChapterFooterBase.this).isAudioPlaying();
                            boolean currentChapterExpired = getFragment(ChapterFooterBase.this).isCurrentChapterExpired();
                            boolean canShowSelect = AdDisplayGate.getInstance().canShowAdInLayout(getFragment(ChapterFooterBase.this).ttsController, getFragment(ChapterFooterBase.this).layoutCore);
                            // The exchange view takes precedence. It becomes a fixed item the full
                            // display width wide and 66 dp high that may share a page with text.
                            if (FreeControl.getInstance().isCurrentFreeMode() && getFragment(ChapterFooterBase.this).getBookId2() > 0 && PluginRely.isLoginSuccess() && EvaWelfareHelper.getInstance().needShowExchangeView(getFragment(ChapterFooterBase.this).getBookId2(), chapterIndex)) {
                                JNIAdItem jniAdItem = new JNIAdItem();
                                jniAdItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value;
                                jniAdItem.adRect = new RectF(0.0F, 0.0F, PluginRely.getDisplayWidth(), (float) Util.dipToPixel2(66));
                                jniAdItem.adForbidSelfPage = false;
                                jniAdItem.adId = 335544320;
                                videoItem = UICore.convertAdItemToChapterPatchItem(jniAdItem);
                            }

                            if (videoItem == null) {
                                // Otherwise AdUtil decides. Only a bundle with a nonzero
                                // param_ad_id produces an item, built with zero height and
                                // forbidden from sharing its page.
                                BaseBundle bundle = AdUtil.needShowChapterEndAd(ChapterFooterBase.this.adPosManager, ChapterFooterBase.this.bookItem.mBookID, chapterIndex, ChapterFooterBase.this.getChapIndexCur(), ChapterFooterBase.this.layoutCore.getPositionPercent(), isAudioPlaying, currentChapterExpired, canShowSelect);
                                if (bundle != null) {
                                    int index = bundle.getInt("param_ad_id", 0);
                                    if (index != 0) {
                                        bundle.getInt("chapter_end_ad_height", 0);
                                        JNIAdItem jniAdItem = new JNIAdItem();
                                        jniAdItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value;
                                        jniAdItem.adRect = new RectF(0.0F, 0.0F, PluginRely.getDisplayWidth(), 0.0F);
                                        jniAdItem.adForbidSelfPage = true;
                                        jniAdItem.adId = index;
                                        videoItem = UICore.convertAdItemToChapterPatchItem(jniAdItem);
                                    }
                                }
                            }
                        }

                        if (getFragment(ChapterFooterBase.this) != null) {
                            // With no book property the id is 0, and isFreeBook below is then
                            // true.
                            int bookId = ChapterFooterBase.this.bookProperty == null ? 0 : ChapterFooterBase.this.bookProperty.getBookId();
                            int coinBalance = getFragment(ChapterFooterBase.this).bookController != null ? getFragment(ChapterFooterBase.this).bookController.getCoinBalance() : 0;
                            boolean isAutoScroll = ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3;
                            // In free mode a nonzero book id is required; outside free mode it is
                            // not. Either way ReadModeChecker must be inactive and effect mode
                            // must not be 3.
                            if ((FreeControl.getInstance().isCurrentFreeMode() && ChapterFooterBase.this.bookProperty != null && ChapterFooterBase.this.bookProperty.getBookId() != 0 || !FreeControl.getInstance().isCurrentFreeMode()) && !ReadModeChecker.isActive() && !isAutoScroll) {
                                String bookName = ChapterFooterBase.this.bookProperty == null ? "" : ChapterFooterBase.this.bookProperty.getBookName();
                                int bgColor = getFragment(ChapterFooterBase.this).configChanger.getRenderConfig().getBgColor();
                                int fontColor = getFragment(ChapterFooterBase.this).configChanger.getRenderConfig().getFontColor();
                                String videoType = getFragment(ChapterFooterBase.this).getChapterEndVideoType();
                                boolean isFreeBook = bookId == 0;
                                AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
                                String adHtml;
                                // The proxy returns button HTML; only non-empty HTML becomes an
                                // item, encoded as UTF-8 bytes.
                                if (adProxy != null && !StringUtil.isEmpty(adHtml = adProxy.getRewardViewButtonHtml(bookId, bookName, chapterIndex, videoType, isFreeBook, PluginRely.hasChapterEndRewardVideo(), coinBalance, bgColor, fontColor))) {
                                    rewardItem = new JNIChapterPatchItem("", "", adHtml.getBytes("utf-8"));
                                }

                                LOG.D("GZGZ", rewardItem == null ? "rewardVideoItem==null" : rewardItem.toString());
                            }

                            if (!ReadModeChecker.isActive() && !isAutoScroll && ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0) {
                                String bookName = ChapterFooterBase.this.bookProperty == null ? "" : ChapterFooterBase.this.bookProperty.getBookName();
                                boolean isFreeBook = bookId == 0;
                                AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
                                if (adProxy != null) {
                                    // A missing localBookVideo key defaults to "open", so video
                                    // counts as enabled unless the server value differs from
                                    // "open" ignoring case.
                                    boolean isEnableVideo = "open".equalsIgnoreCase(ServerConfigPrefs.getInstance().getString("localBookVideo", "open"));
                                    String rewardViewHtml = AdUtil.getChapEndCoinRewardVideoHtml(adProxy, bookId, bookName, chapterIndex, isFreeBook, PluginRely.hasChapterEndRewardVideo(), isEnableVideo);
                                    if (!StringUtil.isEmpty(rewardViewHtml)) {
                                        coinVideoItem = new JNIChapterPatchItem("", "", rewardViewHtml.getBytes("utf-8"));
                                        coinVideoItem.forbidSelfPage = false;
                                    }
                                }
                            }

                            if (getFragment(ChapterFooterBase.this) != null && !getFragment(ChapterFooterBase.this).layoutCore.mIsAutoScrolling && !ReadModeChecker.isActive() && getFragment(ChapterFooterBase.this).canShowRecommend()) {
                                boolean mIsLandScreen = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1;
                                boolean mEnableHengping = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
                                // Skipped only when landscape and two-page mode are both on.
                                if (!mIsLandScreen || !mEnableHengping) {
                                    ChapterRecCard chapterRecCard = getFragment(ChapterFooterBase.this).chapterRecCard;
                                    if (chapterRecCard != null && chapterRecCard.recBean != null) {
                                        List<ChapterRec.LocalBookRecommendBean.BooksBean> books = chapterRecCard.recBean.getBooks();
                                        if (books != null && books.size() != 0) {
                                            ChapterRec.LocalBookRecommendBean.BooksBean bookItem = ChapterRecCard.getBookForChapter(chapterIndex, chapterRecCard.recBean);
                                            if (bookItem != null) {
                                                boolean isCanShowAll = bookItem.getTags() != null && bookItem.getTags().size() > 3;
                                                // Compares the screen width in dp with 380, e.g.
                                                // 1080 px at density 3 gives 360 and false, while
                                                // 1200 px at density 2 gives 600 and true.
                                                boolean needSecondPage = DeviceInfor.DisplayWidth() / DeviceInfor.displayDensity(PluginRely.getAppContext()) > 380.0F;
                                                // Needs more than three tags and either portrait or
                                                // a wide screen, e.g. four tags in portrait give
                                                // true whatever the width.
                                                boolean shouldOpenSndPage = isCanShowAll && (!mIsLandScreen || needSecondPage);
                                                recommendItem = chapterRecCard.buildPatchItem(chapterIndex, bookItem, getFragment(ChapterFooterBase.this).configChanger.getRenderConfig(), shouldOpenSndPage);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LOG.e(e);
                    }

                    // Priority from here on: a video item is returned alone after any earlier
                    // items. Next, a recommend item is returned together with the ad item. Next,
                    // if there is neither a reward nor a coin-video item, the coin item or else
                    // the ad item is returned. Otherwise the coin-video, ad and reward items are
                    // returned.
                    if (videoItem != null) {
                        items.add(videoItem);
                        return items;
                    } else if (recommendItem != null) {
                        if (adItem != null) {
                            items.add(adItem);
                        }
                        items.add(recommendItem);
                        // Recomputes the same book and second-page flag as when the item was
                        // built, so the show event reports what was displayed.
                        ChapterRec.LocalBookRecommendBean.BooksBean bookItem = ChapterRecCard.getBookForChapter(chapterIndex, getFragment(ChapterFooterBase.this).chapterRecCard.recBean);
                        boolean mIsLandScreen = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1;
                        boolean isCanShowAll = bookItem.getTags() != null && bookItem.getTags().size() > 3;
                        boolean needSecondPage = DeviceInfor.DisplayWidth() / DeviceInfor.displayDensity(PluginRely.getAppContext()) > 380.0F;
                        boolean shouldOpenSndPage = isCanShowAll && (!mIsLandScreen || needSecondPage);
                        EventTracker.show_similar_book(getFragment(ChapterFooterBase.this).bookController.bookItem.mName, bookItem, shouldOpenSndPage);
                        return items;
                    } else if (rewardItem == null && coinVideoItem == null) {
                        // The coin and ad items are skipped for the chapter that last received a
                        // reward item.
                        if (ChapterFooterBase.this.lastPatchChapter != chapterIndex) {
                            if (coinItem != null) {
                                items.add(coinItem);
                                // the gift exposure is reported once per chapter, not from the background divider thread
                                String threadName = Thread.currentThread().getName();
                                if (!TextUtils.isEmpty(threadName) && !threadName.contains("thread-bgDividerPage")) {
                                    int patchChapIndex = chapterIndex;
                                    // Only the most recent chapter is remembered, so requests for
                                    // 5, 6 and then 5 again report three exposures, while repeated
                                    // requests for 5 report one.
                                    if (ChapterFooterBase.getPrevChapterIndex(ChapterFooterBase.this) != patchChapIndex) {
                                        ChapterFooterBase.setPrevChapterIndex(ChapterFooterBase.this, patchChapIndex);
                                        // When there is no coin cache, the gift type falls back to
                                        // an empty string.
                                        String giftId = ChapterFooterBase.getCoinCache(ChapterFooterBase.this) != null ? ChapterFooterBase.getCoinCache(ChapterFooterBase.this).getGiftType() : "";
                                        BookItem bookInfo = ChapterFooterBase.this.bookItem;
                                        GiftTracker.reportGiftExpose(bookInfo.mBookID, bookInfo.mName, giftId);
                                    }
                                    return items;
                                }
                                return items;
                            }
                            if (adItem != null) {
                                items.add(adItem);
                                return items;
                            }
                        }
                        return items;
                    } else {
                        // The coin-video item goes first. Without a reward item the list ends
                        // there; with one, the ad item and then the reward item follow.
                        if (coinVideoItem != null) {
                            items.add(coinVideoItem);
                        }
                        if (rewardItem == null) {
                            return items;
                        }
                        if (adItem != null) {
                            items.add(adItem);
                        }
                        // Recorded here so later requests for this chapter that yield no reward or
                        // coin-video item leave out the coin and ad items.
                        ChapterFooterBase.this.lastPatchChapter = chapterIndex;
                        items.add(rewardItem);
                        return items;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    LOG.e(e);
                    return items;
                }
            }
        };
        // Each request gets its own single-thread executor; the shutdown in finally lets that
        // thread end once the task finishes.
        FutureTask<List<JNIChapterPatchItem>> futureTask = new FutureTask<>(callable);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(futureTask);

        // the footer is dropped if it cannot be built within 500 ms
        List<JNIChapterPatchItem> footerItems;
        try {
            // The callable itself always yields a list, possibly empty; null comes only from the
            // timeout or failure paths below.
            footerItems = futureTask.get(500L, TimeUnit.MILLISECONDS);
            return footerItems;
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker so an overdue build stops, and the footer is left
            // empty.
            futureTask.cancel(true);
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            executorService.shutdown();
        }

        // Reached on timeout or any other failure; the caller gets null rather than an empty list.
        return null;
    }

    public JNIAdItem[] loadChapterFooterAdItem(int chapterIndex) {
        return null;
    }

    // clears the chapter cache directory at most once a week when it holds too many files
    public final void clearExpiredChapterFiles() {
        // 604800000 ms is seven days. The timestamp is stored before counting, so the scan does
        // not repeat within the week even if counting or deleting throws.
        long lastCheckTime = SPHelper.getInstance().getLong("chap_dir_checked_time", 0L);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCheckTime > 604800000L) {
            SPHelper.getInstance().setLong("chap_dir_checked_time", currentTime);
            // Example: last check eight days ago and 16000 files found, so every file in the
            // directory is deleted; 15000 files or fewer are kept.
            int count = ScanTool.getFileCountInDir(PATH.getChapDir());
            if (count > 15000) {
                ScanTool.delFilesInDir(PATH.getChapDir());
            }
        }

    }

    /**
     * Builds an HTML item from the saved chapter-end text and a raw template resource. It returns
     * null when the text or template is empty or when any step throws.
     */
    public final JNIChapterPatchItem buildEndTextChapterItem() {
        String chapEndText = SPHelper.getInstance().getString("circle_read_chap_end_text", null);
        if (TextUtils.isEmpty(chapEndText)) {
            return null;
        } else {
            InputStream stream = APP.getAppContext().getResources().openRawResource(R.raw.bbs_gateway);
            if (stream == null) {
                return null;
            } else {
                try {
                    String tpl = Util.readString(stream);
                    if (TextUtils.isEmpty(tpl)) {
                        return null;
                    } else {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        String bbsLink = URL.URL_BOOK_BBS + this.bookItem.mBookID + "&pk=client_com_end";
                        params.put("href", bbsLink.replace("http://", "iReaderStore://"));
                        params.put("imgsrc", PATH.getCoverDir() + "bookfeed.png");
                        params.put("content", chapEndText);
                        String html = TemplateRenderer.render(tpl, params);
                        byte[] content = html.getBytes("utf-8");
                        return content == null ? null : new JNIChapterPatchItem("", "", content);
                    }
                } catch (Throwable e) {
                    return null;
                }
            }
        }
    }

    /**
     * Requires bookItem whenever bookProperty is set, because the id check dereferences it. Call
     * order on the loader is onOpen, then setReader, then onChapterChanged with the current
     * chapter plus one.
     */
    public void startAdLoader() {
        if (this.bookProperty != null) {
            if (this.bookItem.mBookID != 0) {
                if (!this.isFineBookMode()) {
                    if (this.chapterAdLoader == null) {
                        this.chapterAdLoader = new TorraTorManager(String.valueOf(this.bookItem.mBookID));
                    }

                    this.chapterAdLoader.onOpen();
                    this.chapterAdLoader.setReader(this.layoutCore);
                    this.chapterAdLoader.onChapterChanged(this.getChapIndexCur() + 1);
                }
            }
        }
    }

    /**
     * Creates the page cache under the lock, as the footer worker does, then points it at the
     * current chapter plus one.
     */
    public void startPageCache() {
        if (this.bookProperty != null) {
            if (this.bookItem.mBookID != 0) {
                if (!this.isFineBookMode()) {
                    synchronized (this.managerLock) {
                        if (this.pageCache == null) {
                            this.pageCache = new ChapLikeManager(String.valueOf(this.bookItem.mBookID));
                        }
                    }

                    this.pageCache.setCurrentChapter(this.getChapIndexCur() + 1);
                }
            }
        }
    }

    /**
     * Closes the ad loader only if one was created; it is kept, so startAdLoader can reopen it.
     */
    public void stopAdLoader() {
        if (!this.isFineBookMode()) {
            if (this.chapterAdLoader != null) {
                this.chapterAdLoader.onClose();
            }
        }
    }

    /**
     * On pause the ad loader only ensures its ad directory.
     */
    public void pauseAdLoader() {
        if (!this.isFineBookMode()) {
            if (this.chapterAdLoader != null) {
                this.chapterAdLoader.ensureAdDir();
            }
        }
    }

    /**
     * Pushes the current chapter plus one to whichever managers exist, matching the offset used
     * when they were started.
     */
    public void refreshAdCache() {
        if (!this.isFineBookMode()) {
            if (!TextUtils.isEmpty(String.valueOf(this.bookItem.mBookID))) {
                if (this.pageCache != null) {
                    this.pageCache.setCurrentChapter(this.getChapIndexCur() + 1);
                }

                if (this.chapterAdLoader != null) {
                    this.chapterAdLoader.onChapterChanged(this.getChapIndexCur() + 1);
                }
            }
        }
    }

    /**
     * Passes the index unchanged to the page cache's like toggle.
     */
    public void setPageCacheIndex(int index) {
        if (!this.isFineBookMode()) {
            if (this.pageCache != null) {
                this.pageCache.toggleLike(index);
            }
        }
    }

    /**
     * Any exception from recording the shown ad is swallowed.
     */
    public void updateAdText(String adText) {
        if (!this.isFineBookMode()) {
            if (this.chapterAdLoader != null) {
                try {
                    this.chapterAdLoader.recordAdShown(adText);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Unlike the other manager methods this is not gated by fine-book mode. It creates the coin
     * cache under the lock, then refreshes its gift state.
     */
    public void loadCoinData(boolean isReceivedGift, GiftResponse.ReceivedGift receivedGift) {
        if (this.bookProperty != null) {
            if (this.bookItem.mBookID != 0) {
                synchronized (this.managerLock) {
                    if (this.coinCache == null) {
                        this.coinCache = new ChapterGiftManager(String.valueOf(this.bookItem.mBookID));
                    }
                }
                this.coinCache.refreshGift(isReceivedGift, receivedGift);
            }
        }
    }

    /**
     * Registers this object as the patch-load callback before super.openBook so the callback is in
     * place while the book opens. A failure to register is logged and does not stop the open.
     */
    @Override
    public int openBook() {
        try {
            this.layoutCore.setChapterPatchLoadCallback(this);
        } catch (Throwable e) {
            LOG.e(e);
        }

        int code = super.openBook();
        this.clearExpiredChapterFiles();
        // A missing cover path is filled only when a cover file already exists at the path derived
        // from the book file.
        if (this.bookItem.mCoverPath == null) {
            String path = PATH.getCoverPathName(this.bookItem.mFile);
            if ((new File(path)).exists()) {
                this.bookItem.mCoverPath = path;
            }
        }

        return code;
    }

    /**
     * Static accessors and mutators used by the footer worker's anonymous callable to reach this
     * instance's fields.
     */
    public static RalvoLiaFragment getFragment(ChapterFooterBase footer) {
        return footer.fragment;
    }

    public static TorraTorManager getAdLoader(ChapterFooterBase footer) {
        return footer.chapterAdLoader;
    }

    public static ChapterGiftManager getCoinCache(ChapterFooterBase footer) {
        return footer.coinCache;
    }

    public static ChapLikeManager getPageCache(ChapterFooterBase footer) {
        return footer.pageCache;
    }

    public static int getPrevChapterIndex(ChapterFooterBase footer) {
        return footer.prevChapterIndex;
    }

    public static void setAdLoader(ChapterFooterBase footer, TorraTorManager adLoader) {
        footer.chapterAdLoader = adLoader;
    }

    public static void setCoinCache(ChapterFooterBase footer, ChapterGiftManager coinCache) {
        footer.coinCache = coinCache;
    }

    public static void setPageCache(ChapterFooterBase footer, ChapLikeManager pageCache) {
        footer.pageCache = pageCache;
    }

    public static void setPrevChapterIndex(ChapterFooterBase footer, int index) {
        footer.prevChapterIndex = index;
    }

    public static boolean isFineBookCheck(ChapterFooterBase footer) {
        return footer.isFineBookMode();
    }

    public static JNIChapterPatchItem getEndTextItem(ChapterFooterBase footer) {
        return footer.buildEndTextChapterItem();
    }

    /**
     * False when no coin cache exists yet; otherwise reflects its line switch.
     */
    public boolean hasCoinReward() {
        boolean hasReward = this.coinCache != null && this.coinCache.isLineSwitchOn();
        return hasReward;
    }

    /**
     * False when no coin cache exists yet; otherwise reflects its gift switch.
     */
    public boolean hasCoinData() {
        boolean hasData = this.coinCache != null && this.coinCache.isGiftSwitchOn();
        return hasData;
    }

    /**
     * False when there is no book property.
     */
    public final boolean isFineBookMode() {
        return this.bookProperty != null && this.bookProperty.isFineBookNotFromEbk;
    }

    /**
     * Until a fragment is set, the video, reward, coin-video and recommend items are never built.
     */
    public void setFragment(RalvoLiaFragment fragment) {
        this.fragment = fragment;
    }

}
