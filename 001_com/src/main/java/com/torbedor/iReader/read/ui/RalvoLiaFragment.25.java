package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.ab.BalanceNotEnough;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.eva.evaWelfare.EvaWelfareHelper;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.LifecycleAdItem;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.RalvoLiaWelfareView;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.voice.media.ClubPlayerController;
import com.torbedor.iReader.voice.util.TimeUtils;

import app.read.stats.ReadDurationTracker;
import app.book.BaseBook;
import app.book.SerializedEpubReadControl;
import app.idea.IdeaDialog;
import app.idea.IdeaManager;
import app.tts.TtsController;
import app.stat.EventReporter;
import app.jalmefen.AccountInfo;
import mitania.AdDisplayGate;
import java.util.HashMap;
import java.util.List;

import app.magazine.ChapterImagePopup;
import app.magazine.MagazineController;
import app.magazine.PageAdListener;
import app.magazine.VideoPlayerController;

import app.bookshelf.dialog.PopupManager;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener,
        JNIChapterGraphKeywordCallback {
    //广告管理器
    public IAdPosManager adPosManager;
    public IAdPosManager adManagerPageStart;
    public int bottomOffset;
    public IAdPosManager adPosManager2;
    public int mChapterPageIndex;
    public IAdPosManager adPosManager3;
    public LayoutCore mCore;//引擎层核心
    public ConfigChanger configChanger;
    public HighLighter mHighlighter;
    public boolean mInterceptTouchEvent;
    //小说的弹窗容器
    public CommonWindow commonWindow;
    public int mPageIndex;
    public WindowWebView mAdWebView;
    public IdeaManager ideaManager;
    public TtsController ttsController;
    public MagazineController mBookCallBackPageView;
    public IdeaDialog ideaDialog;
    public CountDownTimer timer;
    public View.OnKeyListener keyListener;
    public boolean isFormalDiscountFreeBook;
    public BookView mBookView;
    public VideoPlayerController pageViewListener;
    public ChapterImagePopup pageViewCallback;
    public JNIAdItem[] mAdItemArray;
    public KaPianMgr bookTask;
    public boolean mIsAdShowing;
    public int currentAdPosition;
    public boolean isChapterLoadedFinished;
    public IReadWidget readWidget;//阅读页内小工具容器
    public float mCurrBrightness;
    public Rect mRect;
    public BaseBook mBook;//书对象
    public GalleryManager galleryManager;
    public ReadDurationTracker bookShelfSync;
    public String mBookId;
    public long lastAdTime;
    public int lastChapterIndex2 = -1;
    public int lastPageIndex2 = -1;
    public MotionEvent mLastDown = null;
    public MotionEvent mLastMotionEvent = null;
    public int mLayoutMode = 1;
    public int mCatalogIndex = -1;
    public int mCurChapterIndex = -1;
    public int mLastChapterIndex = -1;
    public boolean allLoadFeeHtml = true;
    public boolean isAuthControlDialogEnabled = true;
    public HashMap<Integer, Boolean> chapterExpiredMap = new HashMap<>();
    public int feeLoadNumber = 0;
    public boolean hasHandledFee = false;

    @Override
    public void onDrawPageAdItem(PageView ev, JNIAdItem f) {
        if (f == null) {
            return;
        }
        if (f.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
            View pageBetweenAdView = null;
            boolean isVideoAd = false;
            // Each ad type picks its own manager. The views used at line 150 may already be
            // attached to another page, so they are detached first, because addView would throw
            // for a child that already has a parent.
            if (AdIdSpec.getAdType(f.adId) == 50331648) {
                pageBetweenAdView = AdUtil.getAdView(adManagerPageStart, getActivity(), f.adId, null);
                isVideoAd = AdUtil.isVideoAd(adManagerPageStart, getActivity(), f.adId);
            } else if (AdIdSpec.getAdType(f.adId) == 83886080) {
                pageBetweenAdView = AdUtil.getAdView(adPosManager, getActivity(), f.adId, null);
                isVideoAd = AdUtil.isVideoAd(adManagerPageStart, getActivity(), f.adId);
            } else if (AdIdSpec.getAdType(f.adId) == 33554432) {
                // The chapter index handed to this ad is one more than the catalog index, and the
                // name is looked up with that same shifted index.
                int chapterIndex = mBook.getChapterCatalogIndex() + 1;
                String name = getChapterNameByPosition(chapterIndex);
                LOG.E("ABC", "章节名称：" + name);
                Bundle extra = new Bundle();
                extra.putInt("chapter_index", chapterIndex);
                extra.putString("chapter_name", name);
                pageBetweenAdView = AdUtil.getAdView(adPosManager, getActivity(), f.adId, extra);
                isVideoAd = AdUtil.isVideoAd(adPosManager, getActivity(), f.adId);
            } else if (AdIdSpec.getAdType(f.adId) == 67108864) {
                pageBetweenAdView = AdUtil.getAdView(adPosManager2, getActivity(), f.adId, null);
                if (pageBetweenAdView != null && pageBetweenAdView.getParent() != null) {
                    ((ViewGroup) pageBetweenAdView.getParent()).removeView(pageBetweenAdView);
                }
                isVideoAd = AdUtil.isVideoAd(adPosManager2, getActivity(), f.adId);
            } else {
                pageBetweenAdView = AdUtil.getAdView(adPosManager, getActivity(), f.adId, null);
                isVideoAd = AdUtil.isVideoAd(adPosManager, getActivity(), f.adId);
            }
            if (pageBetweenAdView == null) {
                return;
            }
            // In real-book mode, a copy of the layout params gets a right margin equal to the book
            // side width, so the ad does not cover the side edge. In other modes, a margin left
            // over from real-book mode is cleared again.
            if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook && configChanger != null) {
                FrameLayout.LayoutParams lp;
                if (pageBetweenAdView.getLayoutParams() != null) {
                    lp = new FrameLayout.LayoutParams(pageBetweenAdView.getLayoutParams());
                } else {
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                lp.rightMargin = configChanger.getBookSideWidth();
                pageBetweenAdView.setLayoutParams(lp);
            } else {
                if (pageBetweenAdView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pageBetweenAdView.getLayoutParams();
                    if (lp.rightMargin != 0) {
                        lp.rightMargin = 0;
                    }
                    pageBetweenAdView.setLayoutParams(lp);
                }
            }
            ev.addView(pageBetweenAdView);
            // Only video ads continue past this point. In effect mode 1, the page gets the bitmap
            // callback for video frames and the method returns at once.
            if (!isVideoAd) {
                return;
            }
            if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 1) {
                ev.setAdPageVideoBitmapCallback(adVideoCallback);
                return;
            }
        } else if (f.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_END.value) {
            View teachAudioView = getTeachAudioView();
            if (teachAudioView == null) {
                return;
            }
            // This cast assumes the page-end view already has FrameLayout params. The 20dp right
            // margin is added on top of the book side width in real-book mode.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) teachAudioView.getLayoutParams();
            if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook && configChanger != null) {
                lp.rightMargin = configChanger.getBookSideWidth() + Util.dipToPixel2(20);
            } else {
                lp.rightMargin = Util.dipToPixel2(20);
            }
            teachAudioView.setLayoutParams(lp);
            ev.addView(teachAudioView);
        } else {
            //原生页面内广告
            if (f.adId == 100663296) {
                if (isFormalDiscountFreeBook) {
                    return;
                }
                if (f.adRect == null) {
                    return;
                }
                View welfareView = mPresenter.getWelfareView();
                if (welfareView != null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.dipToPixel2(280), Util.dipToPixel2(60));
                    // The card is 280dp by 60dp and is centred horizontally using equal left and
                    // right margins. For example, a 1080px display at density 3 gives 280dp =
                    // 840px, so each margin is 120px. Its top follows the item rectangle.
                    int a = (PluginRely.getDisplayWidth() - Util.dipToPixel2(280)) / 2;
                    lp.topMargin = (int) f.adRect.top;
                    lp.rightMargin = a;
                    lp.leftMargin = a;
                    ev.addView(welfareView, lp);
                    if (mPresenter.getFeeCard() != null) {
                        // A countdown of 0 means no countdown is running yet, so it is loaded from
                        // the fee card. The timer is created only once, so drawing more pages only
                        // adds welfare views that the same timer updates.
                        if (mPresenter.countdownSeconds == 0) {
                            mPresenter.countdownSeconds = mPresenter.getFeeCard().getCountdown();
                        }
                        if (timer == null) {
                            timer = new CountDownTimer(mPresenter.countdownSeconds * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                    if (mPresenter.getWelfareViews() != null) {
                                        // Each tick lowers the shared seconds counter once and
                                        // writes the same text to every welfare view, so all pages
                                        // show one time.
                                        mPresenter.countdownSeconds--;
                                        for (RalvoLiaWelfareView view : mPresenter.getWelfareViews()) {
                                            if (view != null) {
                                                view.setTime(TimeUtils.timeToMediaString2(mPresenter.countdownSeconds * 1000));
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // When the countdown ends, every welfare view is removed from
                                    // its parent and the list and order cache are cleared. The
                                    // paragraph-finish update then runs.
                                    RalvoLiaFragment.getTimer(RalvoLiaFragment.this).cancel();
                                    if (mPresenter.getWelfareViews() != null) {
                                        for (RalvoLiaWelfareView view : mPresenter.getWelfareViews()) {
                                            if (view != null && view.getParent() != null) {
                                                if (view.getParent() instanceof ViewGroup) {
                                                    ((ViewGroup) view.getParent()).removeView(view);
                                                }
                                            }

                                        }
                                        mPresenter.getWelfareViews().clear();
                                        RalvoLiaPresenter.READ_ORDER_CACHE.clear();
                                        RalvoLiaFragment.updateParagraphFinish(RalvoLiaFragment.this, true);
                                    }
                                }
                            };
                            timer.start();
                        }
                    }
                }
            } else if (f.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value) {
                //章尾福利
                if (f.adId == 335544320) {
                    if (f.adRect != null && f.adRect.top > 0) {
                        View welfareView = EvaWelfareHelper.getInstance().makeChapterEndView(getActivity(), f.adRect.top);
                        if (welfareView != null) {
                            //eva 激励功能
                            int count = SPHelperTemp.getInstance().getInt("sp_key_has_show_eva_welfare_exchange_pageend" + DATE.getDateYMD(), 0);
                            count++;
                            SPHelperTemp.getInstance().setInt("sp_key_has_show_eva_welfare_exchange_pageend" + DATE.getDateYMD(), count);
                            LOG.D("eva激励", "展示兑换免广章尾插页，保存展示次数：" +  count);
                            ev.addView(welfareView);
                            if (welfareView.findViewById(R.id.id_exchange_content) != null && ((TextView) welfareView.findViewById(R.id.id_exchange_content)).getText().toString() != null)
                                EventReporter.reportReadingEntryGet(((TextView) welfareView.findViewById(R.id.id_exchange_content)).getText().toString());
                        }
                    }
                } else if (AdIdSpec.getAdType(f.adId) == 201326592) {
                    LOG.D("pqr", "onDrawPageAdItem: 添加章尾广告: " + f.adRect);
                    if (mCore == null) {
                        return;
                    }
                    // The ad rectangle is passed as left, top, right and bottom. This path
                    // dereferences adRect and configChanger without checking them, so both must be
                    // set when this type is drawn.
                    float[] adSize = new float[4];
                    adSize[0] = f.adRect.left;
                    adSize[1] = f.adRect.top;
                    adSize[2] = f.adRect.right;
                    adSize[3] = f.adRect.bottom;
                    Bundle extra = new Bundle();
                    extra.putFloatArray("ad_size", adSize);
                    if (mBook != null) {
                        extra.putInt("chapter_index", mBook.getChapIndexCur());
                    }
                    extra.putInt("param_extra_height", mChapterPageIndex);
                    extra.putInt("param_book_side_width", configChanger.getBookSideWidth());
                    View adView = AdUtil.getAdView(adPosManager3, getActivity(), f.adId, extra);
                    if (adView == null) {
                        return;
                    }
                    ev.addView(adView);
                }
            }
        }
    }

    /**
     * 切换正文是否使用系统字体
     */
    @Override
    public void onEpubFontSwitchRefresh(boolean isSystem) {
        if (mCore != null) {
            if (mBook instanceof SerializedEpubReadControl && mBook.isFineBook()) {
                mCore.setIsMainTextUseSystemFont(isSystem);
            } else {
                mCore.setIsMainTextUseSystemFont(isSystem);
            }
        }
        //字体切换埋点
        EventMapData data = new EventMapData();
        data.page_type = "font";
        data.cli_res_type = "font_change";
        // The event records "open" when the system font is turned on and "close" when it is turned
        // off.
        ArrayMap ext_map = new ArrayMap();
        ext_map.put("type", isSystem ? "open" : "close");
        data.ext = ext_map;
        Util.clickEvent(data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In play state 3, every key is left unhandled here, so none of the handlers below see it.
        if (ClubPlayerController.getInstance().getPlayState() == 3)
            return false;

        // Handlers are asked in this order, and the first one that consumes the key ends the
        // search. Overlays are handled before the web view's back history, popups and the page's
        // own key listener.
        if (galleryManager != null && galleryManager.handleKeyEvent(keyCode, event)) {
            return true;
        }

        if (pageViewCallback != null) {
            boolean consume = pageViewCallback.handleKeyEvent(keyCode, event);
            if (consume) {
                return true;
            }
        }

        if (pageViewListener != null) {
            if (pageViewListener.onKey(keyCode, event)) {
                return true;
            }
        }

        if (bookTask != null && bookTask.isShowing() && bookTask.onKeyDown(keyCode, event)) {
            return true;
        }

        if (mAdWebView != null && mAdWebView.canGoBack()) {
            mAdWebView.goBack();
            return true;
        }

        if (commonWindow != null && commonWindow.isShown()) {
            PopupManager.getInstance().removeWindow(0x4, commonWindow);
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mBookCallBackPageView != null && mBookCallBackPageView.isViewShowing()) {
                mBookCallBackPageView.dismissView();
                return true;
            }
        }

        if (keyListener != null) {
            boolean consume = keyListener.onKey(null, keyCode, event);
            if (consume) {
                return consume;
            }
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            // Search opens a window only when no other window is showing, and the key still goes
            // on to the base class.
            if (!mControl.hasShowWindow()) {
                showSearchWindow();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The video controller and the key listener get key-up events too, so a press they handled
        // on key-down also ends with them.
        if (pageViewListener != null) {
            if (pageViewListener.consumeKey(keyCode, event)) {
                return true;
            }
        }

        if (keyListener != null) {
            boolean consume = keyListener.onKey(null, keyCode, event);
            if (consume) {
                return consume;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public JNIHtmlItem onLoadFeeHtml(int i) {
        LOG.D("ReadAfterBuyControl", " onLoadFeeHtml i = " + i + " ；mBook.getCurrChapIndex() " + mBook.getChapIndexCur());
        LOG.D("ReaderEvent", "onLoadFeeHtml : "+(i)+" , "+ (mBook.getChapIndexCur()) );
        //首次加载收费章节时记录章节并统计次数
        if(!hasHandledFee){
            int chapterIndex = i + 1;
            mCurChapterIndex = chapterIndex;
            mLastChapterIndex = chapterIndex;
            if (!chapterExpiredMap.containsKey(chapterIndex)) {
                chapterExpiredMap.put(mCurChapterIndex, Boolean.TRUE);
                feeLoadNumber++;
            }
            hasHandledFee = true;
        }
        // The steps below each return null in turn, and a null result shows no fee page. Their
        // order matters: the fine-book check must come before the cast to
        // SerializedEpubReadControl.
        if(canShowRecommend()){
            if(!isAuthControlDialogEnabled){
                return null;
            }
        }
        // When allLoadFeeHtml is false, only the chapter the book is currently on may get fee
        // HTML. Neighbouring chapters that the engine lays out in advance get null.
        if ((!allLoadFeeHtml) && mBook.getChapIndexCur() != i) {
            return null;
        }
        if (!canLoadFeeHtml()) {
            return null;
        }
        final boolean isFineBook = mBook.isFineBook();
        if (isFineBook) {
            return null;
        }

        boolean isNeedCharge = ((SerializedEpubReadControl) mBook).isCatalogChapterAbsent(i);
        if (!isNeedCharge) {
            return null;
        }
        boolean isAutoRead = false;
        if (BalanceNotEnough.getInstance().isShowHalfScreenPage() && AccountInfo.isAutoBuyEnabled(mBook.getBookItem().mBookID)) {
            // The cache key is the book id joined with i + 1 as strings. For example, book "12"
            // and i = 4 give "125". The automatic purchase path is taken only when the chapter has
            // not started a pre-read order, an order is cached, and that order carries no debt.
            ReadOrder readOrder = mPresenter != null && RalvoLiaPresenter.READ_ORDER_CACHE != null ? (ReadOrder) RalvoLiaPresenter.READ_ORDER_CACHE.get(mBookId + (i + 1)) : null;
            if (!mPresenter.isOrderStartPreRead(i) && readOrder != null && readOrder.chargingInfo != null && !readOrder.chargingInfo.isExistDebt()) {
                LOG.D("ReadAfterBuyControl", "onLoadFeeHtml: 满足自动购买逻辑，需要返回空");
                isAutoRead = true;
            }
        }

        if (isAutoRead) {
            return null;
        }

        if (getBookEffectMode() == 3) {
            return null;
        }
        String bookId = String.valueOf(mBook.getBookItem().mBookID);
        // The presenter is told whether this chapter is the one currently shown, so a chapter laid
        // out in advance can be marked as not selected.
        boolean currentSelectStatus = (i == mBook.getChapIndexCur());
        return mPresenter.getFeeHtml(bookId, i, currentSelectStatus);
    }

    @Override
    public String onLoadInformationIdeaCountEvent(int lastChapterIndex, float lastChapterOffset, int currentChapterIndex, float currentChapterOffset) {
        int count = 0;
        try {
            float offset;
            // When reading crosses into another chapter, the range ends at offset 1.0f, which
            // counts ideas up to the end of the previous chapter. The manager takes a 1-based
            // chapter index. Any failure is logged and the method returns "0".
            if (lastChapterIndex != currentChapterIndex) {
                offset = 1.0f;
            } else {
                offset = currentChapterOffset;
            }
            count = ideaManager.getPercentIdeaCount(lastChapterIndex + 1, lastChapterOffset, offset);
        } catch (Exception e) {
            LOG.e(e);
        }
        return String.valueOf(count);
    }

    @Override
    public JNIAdItem onLoadPageAdItem(int chapterIndex, int i, int j, int k, RectF r1, RectF r2, int adType, boolean l) {
        if (JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_END.value == adType && isPageEndViewEnabled()) {
            // A page-end item is produced only for i == -1 and j == 0, and only while the page-end
            // view is enabled. It carries just the type; onDrawPageAdItem supplies the view.
            if (i == -1 && j == 0) {
                JNIAdItem adItem = new JNIAdItem();
                adItem.adType = adType;
                return adItem;
            }
            return null;
        }
        return null;
    }

    @Override
    public JNIAdItem[] onLoadPagePatchAdItem(int chapterIndex, int pageCount, int pageIndex, int paraIndex, boolean newChapter,
                                             boolean isLocalBook) {
        String chapterName = getChapterName();
        String bookName = getBookName();
        int docChapIndex = mBook.toCatalogIndex(mCore.getChapIndexCur());

        // The limit check runs only on the first page of a chapter, so it is done once per chapter
        // rather than on every page turn.
        if (pageIndex == 0) {
            if (mPresenter != null)
                mPresenter.checkLimitOnPageChange(pageCount);
        }

        AdUtil.setBookInfo(chapterName, bookName, docChapIndex);
        boolean allowChapFeeAd = AdDisplayGate.getInstance().canShowAdInLayout(ttsController,
                mCore);
        // The notification is posted to the handler rather than run here, so it runs later on the
        // handler's thread. pageCount, isExpire, allowChapFeeAd and chapterIndex are captured now,
        // but the ad lists and the read-time sum are read only when the runnable runs. If there is
        // no handler, this notification is skipped.
        Handler handler = getHandler();
        boolean isExpire = isChapterExpired(chapterIndex);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdUtil.notifyChapIndex2Ad(RalvoLiaFragment.getPageAdView(RalvoLiaFragment.this), pageCount, isExpire, allowChapFeeAd,
                            chapterIndex == 100000, RalvoLiaFragment.getChapterAdList(
                                    RalvoLiaFragment.this),
                            RalvoLiaFragment.getAdList(RalvoLiaFragment.this), getLastAdTime(RalvoLiaFragment.this)
                                    + getBookShelfSync(RalvoLiaFragment.this).computeReadTime());
                }
            });
        }

        // The cached array goes out only on the second call for chapter index 100000: the first
        // call only raises currentAdPosition to 1. When it is returned, mIsAdShowing is set and
        // the cache is cleared, so a later call cannot hand out the same items again.
        if (mAdItemArray != null && chapterIndex == 100000) {
            JNIAdItem[] temp = mAdItemArray;
            currentAdPosition++;
            if (currentAdPosition == 2) {
                mIsAdShowing = true;
                mAdItemArray = null;
                return temp;
            }
        }

        String bookId = getBookId();

        if (adPosManager != null) {
            // The reading time passed on is lastAdTime plus the time bookShelfSync computes now.
            // Each returned id becomes a between-page item, and onDrawPageAdItem later routes it
            // by its ad type. A null or empty list falls through to adPosManager3.
            List<Integer> adItems = AdUtil.adPosNeedShowAd(adPosManager, pageCount, bookId, pageIndex, paraIndex, newChapter, isLocalBook,
                    isExpire, allowChapFeeAd, lastAdTime + bookShelfSync.computeReadTime());
            if (adItems != null && adItems.size() > 0) {
                JNIAdItem[] ret = new JNIAdItem[adItems.size()];
                for (int m = 0; m < adItems.size(); m++) {
                    LifecycleAdItem addItem = new LifecycleAdItem();
                    addItem.adId = adItems.get(m);
                    addItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                    ret[m] = addItem;
                }

                return ret;
            }
        }

        if (adPosManager3 != null) {
            AdUtil.notifyChapIndex2Ad(adPosManager3, pageCount, bookId, pageIndex, paraIndex, newChapter, isLocalBook,
                    isExpire, allowChapFeeAd, lastAdTime + bookShelfSync.computeReadTime());
        }

        return null;
    }


    /**
     * 支持多窗口模式
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // A window that is showing is dismissed and laid out again for the new mode. Video
        // playback, image popups and text-to-speech are stopped, because their layout no longer
        // fits the new window size.
        if (mControl != null && mControl.hasShowWindow()) {
            mControl.dissmiss(900000002);
            mControl.resetByMultiWindow(isImmersiveReading());
        }
        if (canShowRecommend()) {
            resetPopupLayout();
        }
        if (pageViewListener != null) {
            if (pageViewListener.isVideoShown()) {
                pageViewListener.stopPlayback();
            }
        }
        if (pageViewCallback != null && pageViewCallback.isImageShown()) {
            pageViewCallback.dismissImage();
        }
        refreshAudioCover();
        //通知阅读页小工具多窗口状态变化
        if (readWidget != null) {
            readWidget.onCustomMultiWindowChanged(isInMultiWindowMode);
        }

        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.onMultiWindowChanged(isInMultiWindowMode);
        }

        if (ttsController != null) {
            // This stop is passed notRecord, so stopping text-to-speech for a window change is not
            // recorded as a stop by the user.
            ttsController.stopPlayback(BID.TTSStopBy.notRecord, true);
        }
    }

}
