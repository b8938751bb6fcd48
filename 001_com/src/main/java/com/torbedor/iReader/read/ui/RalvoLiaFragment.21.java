package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ab.NewUserAB;
import com.torbedor.iReader.ab.RecommendBookAB;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.chaprec.ChapterRec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;

import app.task2.Notifier;

import app.core.StringResources;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.magazine.PageAdListener;

import openbook.report.OpenBookSilentUploader;

import app.adapter.NoteCatalogController;

import app.ixbebex.ReadOrderDispatcher;
import app.ixbebex.TaskManager;

import app.util5.DisplayUtil;

import app.navigation.PageRouter;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader,
        PageAdListener, JNIChapterGraphKeywordCallback {

    public static final long AUTO_SHOW_INTERVAL_MS = 90 * 1000L;

    public IAdView bottomAdView;
    public boolean isBrightnessAuto;
    public int chapterPageIndex;
    public IAdPosManager adPosManager2;
    public int currentIndex;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public HighLighter highLighter;
    public boolean isFullScreen;
    public app.tts.TtsController ttsController;
    public com.torbedor.iReader.chaprec.ChapterRecCard chapRecManager;
    public boolean isAutoScrolling;
    public JNINavigationCallback navigationCallback;
    public BookView bookView;
    public Activity_RalvoLia_TXT activity;
    public View mRootView;
    public NoteCatalogController bookPresenter;
    public boolean forbidLayoutChange;
    public LayoutInflater layoutInflater;
    public boolean isBookFinished;
    public boolean isPaused;
    public boolean flagE;
    public int pageIndex;
    public int mTouchSlop;
    public boolean chapterLoading;
    public ArrayList<String> chapterNames;
    public Rect rect;
    public app.book.BaseBook bookController;
    public int lastSelectedIndex;
    public String bookName2;
    public String mRFrontcoverTag;
    public boolean isAudioVisible;
    public boolean fontChanged;
    public boolean isAdEnabled;
    public boolean buyPending;
    public IAdView adView;
    public int lastChapterIndex2 = -1;
    public int lastPageIndex2 = -1;
    public MotionEvent lastMotionEvent = null;
    public boolean isChapterLoaded = false;
    public int[] edgePadding = new int[] {0, 0, 0, 0};
    public int infoBarPaddingExtra = Util.dipToPixel2(6);
    public boolean isOrientationForced = false;
    public long downloadStartTime = 0;
    public int feeLoadCount = 0;

    public final void tryStartSerializedEpubOrder(final boolean openOrder, final int chapter) {
        if (!isSerializedEpub()) {
            return;
        }

        final ReadOrderDispatcher dispatcher = ReadOrderDispatcher.getInstance();
        // The order flow runs only for a serialized EPUB that has a pending download. The pending
        // flag is cleared before the task is posted, so a second call during the task returns
        // early.
        if (!dispatcher.hasPendingDownload()) {
            return;
        }
        flagE = true;
        dispatcher.clearPending();

        final Activity context = getActivity();
        APP.showProgressDialog(
                context,
                StringResources.openingTip,
                new ReadOrderDispatcher.CancelProgressListener());

        TaskManager.getShared().postStartFrontTask(new app.task2.StateObserver() {
            @Override
            public void onResult(
                    final Notifier notifier,
                    final boolean success,
                    final Object data) {

                // The progress dialog is hidden before any branch, so it is dismissed whether the
                // task succeeds or fails.
                APP.hideProgressDialog();
                if (success) {
                    if (canStartOrder(RalvoLiaFragment.this)) {
                        // A direct order needs the book item for its ID. Otherwise the order is
                        // shown with getBookId2() and the fee chapter is reloaded with -1.
                        if (openOrder && bookController != null && bookController.getBookItem() != null) {
                            OpenBookSilentUploader.getInstance().clearErrorRecord();
                            OpenBookSilentUploader.getInstance().appendError("chapFee,tryStartSerializedEpubOrderTask,bookId=" + bookController.getBookItem().mBookID + ",chapter=" + chapter);
                            startChapterOrder(RalvoLiaFragment.this, bookController.getBookItem().mBookID, chapter, true);
                        } else {
                            setOrderSource(RalvoLiaFragment.this, "tryStartSerializedEpubOrderTask");
                            showChapterOrder(RalvoLiaFragment.this, getBookId2(), chapter, false);
                            reloadFeeChapter(-1);
                        }
                    } else {
                        onOrderUnavailable(RalvoLiaFragment.this);
                    }
                } else {
                    // On failure, auto-scroll stops and the core is told the chapter download
                    // failed, so it does not keep waiting.
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
            }
        });

    }

    public final void openRecommendBooks(boolean isFromLocalAlert) {
        // Teenager mode shows only a toast and never opens any recommendation page or records the
        // event.
        if (Account.getInstance().isTeenagerMode()) {
            APP.showToast("已完结");
            return;
        }

        // The report event must never block navigation, so any failure while building it (such as
        // a null book item) is ignored.
        try {
            ArrayMap<String, String> extras = new ArrayMap<>();
            extras.put("bid", bookController.getBookItem().mBookID + "");
            extras.put("cid", core.getPositionChapIndex(layoutCore.getPosition()) + "");
            BEvent.event("bkov01", extras);
        } catch (Exception ignored) {

        }

        String moreUrl = null;

        try {
            moreUrl = URL.appendURLParam(URL.URL_MORE_BOOK_NEW +
                    "&recType=local" +
                    "&bookName=" +
                    URLEncoder.encode(bookController.getBookItem().mName, "UTF-8"));

            // Every chapterInterval chapters, point the page at the next recommended book in turn
            if (chapRecManager != null && chapRecManager.recBean != null &&
                    chapRecManager.recBean.getBooks() != null && chapRecManager.recBean.getBooks().size() > 0) {
                List<ChapterRec.LocalBookRecommendBean.BooksBean> chapRecLst = chapRecManager.recBean.getBooks();
                int chapRecLstSz = chapRecLst.size();
                int interval = chapRecManager.recBean.getChapterInterval();
                // getChapterNum() is treated as one-based here, so the first chapter maps to 0 in
                // the interval arithmetic.
                int currChapter = bookController.getChapterNum() - 1;
                // Every interval-th chapter triggers: with interval 3, zero-based chapters 2, 5, 8
                // match (currChapter % 3 == 2). An interval of zero throws ArithmeticException,
                // which the UnsupportedEncodingException catch does not handle.
                final boolean pattern = (int) (currChapter % interval) == (int) (interval - 1);
                if (pattern) {
                    // Rotates through the recommended books: with interval 3 and 4 books, chapter
                    // 5 gives pattern index 1 and book 1, and chapter 14 gives pattern index 4,
                    // which wraps to book 0.
                    int chapPatternIdx = (int) (currChapter / interval);
                    int idxOfBookId = chapPatternIdx % chapRecLstSz;
                    moreUrl += "&bookId=" + chapRecLst.get(idxOfBookId).getId();
                }
            }

            // The URL is cleared first so a value from an earlier call is never reused; it is set
            // again only when isPaused was true, and isPaused is reset right after.
            URL.URL_NAVI_RALVOLIA_2_ONLINE = "";
            if (isPaused) {
                URL.URL_NAVI_RALVOLIA_2_ONLINE = moreUrl;
            }
            isPaused = false;

            if ((bookController != null) && (bookController.getBookItem() != null) && bookController.getBookItem().mBookID != 0) {
                // The test result decides between the local recommendation page and the
                // chapter-tail page. This branch requires a nonzero book ID, because both pages
                // are built from it.
                RecommendBookAB.getInstance().requestCommonABTest("f_A054994F7C4C4B4F8B03230587DD70AF", new NewUserAB.ABTestSuccess() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null && object instanceof Boolean) {
                            if ((Boolean) object) {
                                Bundle bLocalRec = new Bundle();
                                bLocalRec.putBoolean("isFromBookStore", true);
                                bLocalRec.putString("bid", String.valueOf(bookController.getBookItem().mBookID));
                                // A book counts as unfinished only when it is not a fine book and
                                // mBookOverStatus is 0. Every other case is reported as finished
                                // (overStatus 1).
                                if (!bookController.isFineBook() && bookController.getBookItem().mBookOverStatus == 0) {
                                    // 未完结
                                    bLocalRec.putInt("overStatus", 0);
                                } else {
                                    bLocalRec.putInt("overStatus", 1);
                                }
                                PageRouter.navigate(true,
                                        getActivity(),
                                        PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/LocalBookRecommendFragment",
                                        bLocalRec, -1, true);
                            } else {
                                Bundle bTail = new Bundle();
                                bTail.putString("id", String.valueOf(bookController.getBookItem().mBookID));
                                bTail.putInt("chapterId", bookController.getChapIndexCur());
                                bTail.putInt("fromType", 2);
                                bTail.putString("name", bookController.getBookItem().mName);
                                if (!bookController.isFineBook() && bookController.getBookItem().mBookOverStatus == 0) {
                                    //未完结
                                    bTail.putInt("overStatus", 0);
                                } else {
                                    bTail.putInt("overStatus", 1);
                                }
                                if (getActivity() != null) {
                                    // The chapter-tail branch clears the pending URL again, so the
                                    // page opened by PageRouter is the only destination on this
                                    // path.
                                    URL.URL_NAVI_RALVOLIA_2_ONLINE = "";
                                    PageRouter.navigate(true,
                                            getActivity(),
                                            PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/ChapterTailFragment",
                                            bTail, -1, true);
                                }
                            }
                        }
                    }
                });
            } else {
                // With no usable book ID, the test chooses between a presenter fetch and opening
                // the local recommendation page with no arguments.
                RecommendBookAB.getInstance().requestCommonABTest("f_F10C00EEA6F344599C800E8260DFA230", new NewUserAB.ABTestSuccess() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null && object instanceof Boolean) {
                            if ((Boolean) object) {
                                mPresenter.fetchRecommendBook();
                            } else {
                                setRecommendType(RalvoLiaFragment.this, 1);
                                PageRouter.navigate(true,
                                        getActivity(),
                                        PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/LocalBookRecommendFragment", null,
                                        -1, true);
                            }
                        }
                    }
                });
            }
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }

    /**
     * 获取书名
     */
    public String getBookName() {
        // Returns an empty string rather than null when no book or book item is loaded.
        return (bookController != null && bookController.getBookItem() != null) ? bookController.getBookItem().mName : "";
    }

    public void applyConfig() {
        // Ad mode is read once. It drives the config load, the page effect, vertical layout,
        // padding and progress display, so every later step sees the same value.
        final boolean adMode = canShowAd();

        ConfigMgr configMgr = ConfigMgr.getInstance();
        configMgr.load(adMode);
        Config_Read readConfig = configMgr.getReadConfig();
        RenderConfig rc = readConfig.buildRenderConfig();

        // The minimum move distance is 1.5 times the system touch slop, so a small jitter is not
        // read as a page swipe.
        layoutCore.setTouchMinMoveDistance((int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 1.5));
        int effectMode;
        // In ad mode, effect mode 3 is replaced by mode 1. All other modes pass through unchanged.
        if (adMode && readConfig.mBookEffectMode == 3) {
            effectMode = 1;
        } else {
            effectMode = readConfig.mBookEffectMode;
        }
        layoutCore.setConfigEffectMode(effectMode);

        // Orientation is inferred from the stored width and height: a width greater than the
        // height means landscape.
        if (lastChapterIndex2 > lastPageIndex2) {
            APP.isScreenPortrait = false;
        } else {
            APP.isScreenPortrait = true;
        }
        LOG.D("ReportError", "RalvoLiaFragment initConfigMgr , 是否为竖屏 ：" + APP.isScreenPortrait);
        //设置样式属性
        layoutCore.setConfigEnableFlag(readConfig.getEnableFlag());
        layoutCore.setConfigBg(rc.getBgColor(), rc.getBgImgPath(), rc.isUseBgImgPath());
        layoutCore.setConfigFontColor(rc.getFontColor());
        // The inner line spacing is half the outer spacing; the section spacing uses the same
        // value for both.
        layoutCore.setConfigLineSpaceInnerPer(0.5f * readConfig.mRead_Style.mLineSpace);
        layoutCore.setConfigLineSpacePer(readConfig.mRead_Style.mLineSpace);
        layoutCore.setConfigSectSpaceInnerPer(readConfig.mRead_Style.mSectSpace);
        layoutCore.setConfigSectSpacePer(readConfig.mRead_Style.mSectSpace);

        layoutCore.setConfigScrollMode(readConfig.mAutoScrollMode);
        layoutCore.setConfigScrollSpeed(readConfig.mAutoScrollSpeed);
        layoutCore.setConfigFontFamily(readConfig.mFontFamily);

        // This value makes the Latin font follow the Chinese font family instead of naming a
        // separate font.
        if ("跟随中文".equals(readConfig.mFontEnFamily)) {
            layoutCore.setConfigFontEnFamily(readConfig.mFontFamily);
        } else {
            layoutCore.setConfigFontEnFamily(readConfig.mFontEnFamily);
        }
        layoutCore.setConfigDefFontSize(rc.getDefFontSize());
        layoutCore.setConfigFontSize(rc.getFontSize());
        layoutCore.setConfigInfobarFontSize(rc.getInfobarFontSize());
        layoutCore.setConfigActiveImageBorder(3);
        layoutCore.setConfigMargin(rc.getMarginLeft(), rc.getMarginTop(), rc.getMarginRight(), rc.getMarginBottom());
        layoutCore.setEnableNewTTS(false);

        int navWidth;
        final boolean hasNav = activity.phoneHasNav();
        boolean isPortrait = adMode || activity.isScreenPortrait();
        final boolean isIzone = DisplayUtil.isNotchScreen;

        // On a notched screen, the top padding becomes the notch height only when the top info bar
        // and system bar are hidden and no audio is playing. It also requires portrait, or a
        // multi-window pane that is not the bottom one.
        boolean bTopH = isIzone && !readConfig.mEnableShowTopInfobar && !readConfig.mEnableShowSysBar
                && !isAudioPlaying() && (isPortrait || APP.isInMultiWindowMode && !APP.isInMultiWindowBottom);
        boolean bBottomH = isIzone && !readConfig.mEnableShowBottomInfobar && !hasNav && !isAudioPlaying() && isPortrait;
        int topH = bTopH ? DisplayUtil.notchHeight : rc.getPaddingTop();
        int bottomH = bBottomH ? DisplayUtil.notchHeight : rc.getPaddingBottom();

        boolean isIzoneLeftToRight = isIzone && !isPortrait && !hasNav;
        if (isIzoneLeftToRight) {
            // A landscape notch screen without a navigation bar reserves at least two thirds of
            // the notch height on the right: with a notch of 90 px, that is at least 60 px.
            navWidth = Math.max(DisplayUtil.notchHeight * 2 / 3, rc.getPaddingRight());
        } else {
            navWidth = rc.getPaddingRight();
        }


        if (!APP.isInMultiWindowMode && !isPortrait) {
            // The landscape width is measured once, as the real display width minus the navigation
            // bar height, and cached in lastSelectedIndex while it is nonzero.
            if (lastSelectedIndex == 0) {
                lastSelectedIndex = DeviceInfor.DisplayRealWidth(getActivity()) - DeviceInfor.getNavigationBarHeight(getActivity());
            }
            boolean navigationBar = hasNav || DeviceInfor.hasNavigationBar(getActivity());
            if (navigationBar && lastChapterIndex2 > lastSelectedIndex) {
                int notchWidth = DisplayUtil.getNotchSize()[0];
            }
        }
        int paddingLeft;
        if (isIzone && !isPortrait) {
            // In landscape on a notched screen, the left padding is at least 1.2 times
            // edgePadding[0]: with 50 px, that is at least 60 px.
            paddingLeft = (int) Math.max(rc.getPaddingLeft(), edgePadding[0] * 1.2);
        } else {
            paddingLeft = rc.getPaddingLeft();
        }
        layoutCore.setConfigPadding(paddingLeft, topH, navWidth, bottomH);
        int middleRidge = Util.dipToPixel(APP.getAppContext(), readConfig.mMiddleRidgeWidth);
        layoutCore.setConfigMiddleRidge(middleRidge);
        boolean isLowDevice = DeviceInfor.isLowMemory(getActivity());
        layoutCore.setConfigLowMemory(isLowDevice);
        //infobar
        chapterPageIndex = rc.getInfoBarTopHeight();
        // Vivo notched phones in portrait without a navigation bar get infoBarPaddingExtra (6 dp)
        // added to the bottom info bar height.
        if (DisplayUtil.isNotchScreen && Util.isVivoPhone() && isPortrait && !hasNav) {
            currentIndex = rc.getInfoBarHeight() + infoBarPaddingExtra;
        } else {
            currentIndex = rc.getInfoBarHeight();
        }
        layoutCore.setConfigInfobarH(chapterPageIndex, currentIndex);

        boolean mLastVLayout = false;
        if (bookController != null && bookController.isBookOpened()) {
            mLastVLayout = bookController.isVLayoutPage();
        } else {
            mLastVLayout = readConfig.mIsVLayout;
        }
        // Ad mode always forces horizontal layout, whatever the book or saved config says.
        if (adMode) {
            // 广告模式,不使用竖版
            mLastVLayout = false;
        }

        isAudioVisible = mLastVLayout;
        layoutCore.setConfigIsVerticalLayout(!adMode && isAudioVisible);

        if (highLighter != null) {
            highLighter.setIsVertical(isAudioVisible);
            highLighter.setCurrentWidth(lastChapterIndex2, lastPageIndex2);
        }

        // A new ConfigChanger is built on every call, so the theme listener is registered again
        // each time.
        configChanger = new ConfigChanger(layoutCore);
        if (adView != null) {
            AdUtil.onThemeChangeAd(adView, 0, false);
        }
        if (bottomAdView != null) {
            AdUtil.onThemeChangeAd(bottomAdView, 0, false);
        }
        if (adPosManager2 != null) {
            AdUtil.onThemeChangeAd(adPosManager2, 0, false);
        }
        configChanger.setOnThemeChangeListener(this::notifyThemeChange);
        // The idea rect is centred horizontally: (width − rect width) / 2. With width 1080 and
        // rect width 200, left is 440 and right is 640. The fallback of full display width / 2
        // does not subtract the rect width.
        int left = (lastChapterIndex2 > 0
                ? lastChapterIndex2 - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)
                : DeviceInfor.DisplayWidth(getActivity())) / 2;
        int right = left + APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
        // The bottom edge is the stored height, or else the display height minus the status bar
        // when the system bar is shown. The rect is one info bar tall.
        int bottom = lastPageIndex2 > 0 ? lastPageIndex2 : DeviceInfor.DisplayHeight(getActivity()) -
                ((ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) ? Util.getStatusBarHeight() : 0);
        int top = bottom - rc.getInfoBarHeight();
        layoutCore.setInformationIdeaRectParam(new RectF(left, top, right, bottom));

        // 设置电子书串行阅读进度
        layoutCore.setEnableSerialFullProgress(ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode == 0);

        LOG.D("mBook", (bookController != null && bookController.getBookItem() != null ? bookController.getBookItem().mBookID + "" : "null") + "|" + getAdType());
        // The ad layout applies only when the ad type is not "0". A progress-percent setting
        // turned on afterwards re-enables the background divide.
        if (adMode && !"0".equals(getAdType())) {
            layoutCore.setEnableBgDivide(false);
            //设置为广告书籍模式
            layoutCore.setEnableAdMode(true);
        }

        if (IMenu.isSetReadProgPercent()) {
            layoutCore.setEnableBgDivide(true);
        }

        if (adMode) {
            //章节/页码在广告时不展示
            ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage = false;
        }

        // The orientation request is made at most once, because isOrientationForced stays true.
        // The 200 ms delay lets the current layout pass finish first, and 1 requests portrait.
        if (canShowRecommend() && !isOrientationForced) {
            if (isFullScreen) {
                isOrientationForced = true;
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBrowserActivity(RalvoLiaFragment.this).setRequestedOrientation(1);
                    }
                }, 200L);
            }
        }

        mPresenter.updateWelfareCoinView(true);

        // The local broadcast goes out last, so receivers see the config already applied to the
        // layout core.
        Intent it = new Intent();
        it.setAction("msg_read_theme_change");
        PluginRely.sendLocalBroadCast(it);


    }

}
