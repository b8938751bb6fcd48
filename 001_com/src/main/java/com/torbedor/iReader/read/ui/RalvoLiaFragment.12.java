package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowMistakeReport;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowReadFontChange;
import com.torbedor.iReader.ui.window.WindowReadType;

import mitania.AdDisplayGate;

import analytics.EventTracker;

import app.magazine.PageAdController;
import app.magazine.PageAdListener;
import org.json.JSONObject;

import app.adapter.NoteCatalogController;

import app.ixbebex.IxbeBexManager;
import app.ixbebex.ReadOrderDispatcher;
import app.ixbebex.TaskManager;

import app.util2.StringUtil;

import app.book.BaseBook;
import app.book.SerializedEpubReadControl;

import sync.BookNotes;

import drm.DrmKeyUtil;

import ui.touch.MultiTouchHandler;

import app.read.stats.ReadDurationTracker;

import app.tts.TtsController;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements
    GlobalObserver.EpubFontSwitchObserver,
    JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public IAdView bottomAdView;
    public int chapterPageIndex;
    public LayoutCore layoutCore;
    public boolean isFirstOpen;
    public ConfigChanger configChanger;
    public boolean batchOrderPending;
    public Searcher searcher;
    public TtsController ttsController;
    public PageAdController pageAdController;
    public boolean isPaused;
    public JNIDividePageCallback dividePageCallback;
    public boolean isChapterLocked;
    public boolean isBookLoaded;
    public BookView bookView;
    public boolean hasCatalogLoaded;
    public boolean isSyncDialogChecked;
    public Activity_RalvoLia_TXT activity;
    public FrameLayout contentContainer;
    public NoteCatalogController noteCatalogController;
    public boolean isAudioOn;
    public LayoutInflater layoutInflater;
    public boolean isDrawing;
    public boolean chapterRecShown;
    public String bookFilePath;
    public float brightness;
    public WindowReadFontChange fontChangeWindow;
    public BaseBook bookController;
    public MultiTouchHandler.DragStateListener pageListModel;
    public BookNotes bookNotes;
    public ReadDurationTracker readDurationTracker;
    public boolean isInitialized;
    public long lastAdTime;
    public AdProxy adProxy;
    public int lastPageIndex = -1;
    public boolean buyPending = false;
    public String initialPosition = "";
    public long lastLoadTime = 0L;
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            layoutCore.onRefreshPage(true);
            // The flag is cleared only after the refresh has run, so scheduleRefresh stays blocked
            // for the whole delay.
            isRefreshPending = false;
        }
    };
    public boolean isRefreshPending = false;
    public boolean isIdeaLoading = false;

    /**
     * Loads the opening chapter data at most once per book, and only when the chapter is locked or
     * the current file gives isZeroValue true. Without a layout core, with an empty path, or after
     * an earlier run, it does nothing.
     */
    public final void loadChapterDataIfReady() {
        if (layoutCore == null) {
            return;
        }

        if (isBookLoaded) {
            return;
        }

        String fileName = getCurrentPath();
        boolean isZeroValue = isZeroValue(fileName);

        if (!isChapterLocked && !isZeroValue) {
            return;
        }

        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        // The flag is set before any of the work below, so a second call returns early even if
        // this pass later fails or skips its ad steps.
        isBookLoaded = true;
        String lastReadPath = bookController.getLastReadPosition();
        int chapterIndex = core.getPositionChapIndex(lastReadPath);
        // The chapter number here is one-based and comes from the raw index, before the
        // empty-position reset below. For example, raw index 4 is reported as chapter 5.
        IxbeBexManager.notifyReadChapter(getBookId(), chapterIndex + 1, null);

        // With no saved read position the book opens at chapter 0, whatever index the core
        // returned for the empty string.
        chapterIndex = StringUtil.isEmpty(lastReadPath) ? 0 : chapterIndex;
        // 负数章节下标仅在加载时按 0 处理，loadPrefaceAdItems 仍传原值
        int safeChapterIndex = chapterIndex >= 0 ? chapterIndex : 0;
        boolean isChapterExpired = isChapterExpired(safeChapterIndex);
        boolean canShowAd = AdDisplayGate.getInstance().canShowAdInLayout(this.ttsController, this.layoutCore);

        // The ad-chapter notice is only sent for the locked-chapter case, not when isZeroValue
        // holds.
        if (!isZeroValue) {
            notifyAdChapter(fileName, safeChapterIndex, isChapterExpired, canShowAd);
        }

        // Preface ad items are only requested when no ad is already pending, so a pending ad is
        // never replaced by a second request.
        if (!hasPendingAd()) {
            loadPrefaceAdItems(fileName, chapterIndex, isChapterExpired, canShowAd);
        }
    }

    /**
     * Font checks run after the infobar refresh. The divide-page callback is told the work has
     * ended even when no font check was needed.
     */
    public final void refreshInfobarAndFonts() {
        layoutCore.onRefreshInfobar();
        if (bookController.needCheckFonts()) {
            String[] unSupportFonts = layoutCore.getUnSupportFonts();
            TypefaceManager.getInstance().fixZYFontName(unSupportFonts);
            if (unSupportFonts != null) {
                for (int i = 0; i < unSupportFonts.length; i++) {
                    LOG.E("LOG", "unsp font:" + unSupportFonts[i]);
                }
            }
            showFontDownloadWindow(unSupportFonts);
        }
        if (dividePageCallback != null) {
            dividePageCallback.onEnd();
        }
    }

    /**
     * Merges bursts of refresh requests into one page refresh about 200 ms after the first
     * request. Requests that arrive while one is pending are dropped until refreshRunnable runs
     * and clears the flag.
     */
    public final void scheduleRefresh() {
        if (isRefreshPending) {
            return;
        }

        isRefreshPending = true;
        // Removing any earlier post of the same runnable keeps at most one refresh queued on the
        // handler.
        getHandler().removeCallbacks(refreshRunnable);
        getHandler().postDelayed(refreshRunnable, 200);
    }

    /**
     * Any earlier font window is closed and dropped first, so only one instance is ever registered
     * with the window control.
     */
    public final void showFontChangeWindow() {
        if (fontChangeWindow != null) {
            if (fontChangeWindow.isShown())
                fontChangeWindow.closeWithoutAnimation();
            fontChangeWindow = null;
        }
        fontChangeWindow = new WindowReadFontChange(getActivity());
        fontChangeWindow.isImmersive = isImmersiveReading();
        fontChangeWindow.setOnFontChangeListener(new WindowReadFontChange.OnFontChangeListener() {
            @Override
            public void onFontChange() {
                LOG.D("ReportError", "RalvoLiaFragment onFontChange");
                //字体变化时进行重新布局
                applyConfig();
                layoutCore.applyConfigChange();
                applyImmersiveNavigation();
                setTouchListeners();
                bookView.requestLayout();
                RalvoLiaFragment.refreshAfterFontChange(RalvoLiaFragment.this);
                // The navigation bar is hidden again only when no other window is showing, and on
                // devices where isAboveAndroidQshowNavibar returns false.
                if ((!mControl.hasShowWindow() && !DeviceInfor.isAboveAndroidQshowNavibar())) {
                    SystemBarUtil.closeNavigationBar(getActivity());
                }
            }
        });
        fontChangeWindow.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RalvoLiaFragment.closeFontWindow(RalvoLiaFragment.this);
            }
        });
        mControl.show(900000002, fontChangeWindow);
    }

    /**
     * Subscription state is sent as "1" or "0". A failure while building or tracking the event is
     * logged and never reaches the caller.
     */
    public final void reportSubscribeUpdateClick(boolean isOpenAutoUpdate, String button) {
        try {
            JSONObject jsonObject = buildReportJson("499");
            jsonObject.put("is_subscription_bookshelf_all", isOpenAutoUpdate ? "1" : "0");
            jsonObject.put("button", button);
            EventTracker.track("click_Readpage_Subscription_Update_Window", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers to jump to the read position synced from another device. The dialog is shown at most
     * once per fragment, and only when that position is strictly ahead of the current one.
     */
    public final void showSyncProgressDialog() {
        if (layoutCore == null || bookNotes == null) {
            return;
        }
        if (isSyncDialogChecked) {
            return;
        }
        if (isAdPageEnabled() && !hasCatalogLoaded) {
            return;
        }
        // The one-time check is used up here, after the basic readiness checks. A later failed
        // condition, such as an open window or a playing TTS session, does not allow another
        // attempt.
        isSyncDialogChecked = true;
        if (layoutCore.isTempChapterPosition(bookNotes.readPosition)) {
            return;
        }
        if (StringUtil.isEmpty(bookNotes.readPosition)) {
            return;
        }
        if (StringUtil.isEmpty(layoutCore.getPosition())) {
            return;
        }
        if (layoutCore.isPositionInCurPage(bookNotes.readPosition)) {
            return;
        }
        // An explicit initial position passed in takes priority over the synced progress.
        if (!StringUtil.isEmpty(initialPosition)) {
            return;
        }
        // A result of zero or more means the current position is at or past the synced one, so
        // there is nothing to jump forward to.
        if (core.comparePosition(layoutCore.getPosition(), bookNotes.readPosition) >= 0) {
            return;
        }
        if (ttsController != null && ttsController.getStatus() == TTSStatus.Play) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        View parent = (View) contentContainer.getParent();
        View view = getActivity().getWindow().getDecorView();
        if (view != null && view instanceof ViewGroup) {
            ((ViewGroup) view).getChildCount();
        }
        // More than one child in the content container's parent means another overlay is on top,
        // so the dialog is not stacked over it.
        if (parent != null && parent instanceof ViewGroup) {
            int count = ((ViewGroup) parent).getChildCount();
            if (count > 1) {
                return;
            }
        }
        if (mControl != null && mControl.hasShowWindow()) {
            return;
        }

        if (bookNotes == null) {
            return;
        }
        String text_cur = getString(
            ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? R.string.cloud_load_book_sys_night
                : R.string.cloud_load_book_sys);
        String date = Util.compareToday(bookNotes.readTime, System.currentTimeMillis()) ? getString(R.string.today) : Util.getyyyy_MM_dd(bookNotes.readTime);
        if (StringUtil.isEmpty(bookNotes.readPosition)) {
            return;
        }
        String chapName = layoutCore.getChapterNameByPosition(bookNotes.readPosition);

        LOG.I("LOG", "rsp.mReadpostion:" + bookNotes.readPosition + " chapName:" + chapName);
        chapName = StringUtil.isEmpty(chapName) ? APP.getString(R.string.chap_name_none) : chapName;

        String time = Util.getHH_mm(bookNotes.readTime);
        String deviceName = StringUtil.isEmpty(bookNotes.deviceName) ? getString(R.string.device_none) : bookNotes.deviceName;

        final String message = String.format(text_cur, date, time, deviceName, chapName);

        Spanned spanText = Html.fromHtml(message);
        activity.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {

            @Override
            public void onEvent(int which, Object obj) {
                // Result 1 returns at once. It keeps the synced notes and skips the dismiss and
                // highlight cleanup below.
                if (which == 1) {
                    return;
                }
                // Only result 11 jumps to the synced position. Every other result besides 1 just
                // dismisses the dialog.
                boolean ok = which == 11;
                if (ok) {
                    if (layoutCore != null && RalvoLiaFragment.getBookNotes(RalvoLiaFragment.this) != null) {
                        layoutCore.onGotoPosition(RalvoLiaFragment.getBookNotes(RalvoLiaFragment.this).readPosition);
                        RalvoLiaFragment.setFirstOpenState(RalvoLiaFragment.this, true);
                    }
                }
                RalvoLiaFragment.hideHighlightMenu(RalvoLiaFragment.this);
                if (mControl != null) {
                    mControl.dissmiss(900000003);
                }
                // Clearing the notes makes sure a stale position cannot be applied again.
                RalvoLiaFragment.setBookNotesOf(RalvoLiaFragment.this, null);
            }
        });
        ViewGroup group = DefaultView.getDefaultContent("", new SpannableStringBuilder(spanText));
        activity.getAlertDialogController().showDialog(getActivity(), group, APP.getString(R.string.syc_read_progress), false, false);
    }

    /**
     * Same single-pending-post rule as scheduleRefresh, but for any task: each new call moves the
     * task's run to 200 ms later.
     */
    public final void postDelayedTask(Runnable task) {
        getHandler().removeCallbacks(task);
        getHandler().postDelayed(task, 200);
    }

    /**
     * Wires the read-type panel. Tag 3 selects scroll mode and every other page tag selects normal
     * read mode.
     */
    public final void setupReadTypeWindow(final WindowReadFont font) {
        final WindowReadType readType = font.getWindowReadType();
        readType.isImmersive = isImmersiveReading();
        readType.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });

        readType.setOnReadTypeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                final int tag = (Integer) view.getTag();
                boolean enableTwoPage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
                Configuration orientation = getResources().getConfiguration();
                boolean isLandscape = orientation != null && orientation.orientation == Configuration.ORIENTATION_LANDSCAPE;
                // In landscape with two-page mode on, only tag 1 is allowed. All other effects are
                // refused with a toast.
                if (tag != 1 && isLandscape && enableTwoPage) {
                    APP.showToast(APP.getString(R.string.hs_two_page_not_scroll_page));
                    return;
                }
                if (tag == 3 && bookController.isVLayoutPage()) {
                    APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                    return;
                }
                // htmlfee -> 预读 只有左右翻
                if (tag == 3 && layoutCore.isHtmlFeePageCur()) {
                    APP.showToast(APP.getString(R.string.book_pre_read_scroll_page));
                    return;
                }
                //fine书籍 没有滑动翻页
                if (tag == 3 && bookController.isFineBook()) {
                    APP.showToast(APP.getString(R.string.book_not_scroll_page));
                    return;
                }

                if (tag == 3 && canShowAd()) {
                    APP.showToast(getResources().getString(R.string.free_mode_not_support, "滑动翻页"));
                    return;
                }

                // The change runs through postReadTypeAction instead of immediately. The selector,
                // config and core effect are all updated together inside this task.
                Runnable turnTask = new Runnable() {

                    @Override
                    public void run() {
                        readType.setPageItemSelector(view);

                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("set", String.valueOf(tag));
                        BEvent.event("mu050804", map);

                        // The effect is saved in the config before the core reloads it, so the
                        // reload reads the new mode.
                        configChanger.turnBookEffectTo(tag);
                        if (tag == 3) {
                            configChanger.readModeTo(Config_Read.ReadMode.Scroll);
                        } else {
                            configChanger.readModeTo(Config_Read.ReadMode.Read);
                        }
                        layoutCore.setConfigEffectMode(tag);
                        layoutCore.reloadTurnEffect();
                        RalvoLiaFragment.refreshEffectMode(RalvoLiaFragment.this);
                        RalvoLiaFragment.setEffectFlag(RalvoLiaFragment.this, false);
                    }
                };

                RalvoLiaFragment.postReadTypeAction(RalvoLiaFragment.this, turnTask);
            }
        });

        readType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String tag = (String) arg0.getTag();

                if ("TTS".equals(tag)) {
                    RalvoLiaFragment.openTtsPanel(RalvoLiaFragment.this);
                } else if ("AUTO".equals(tag)) {
                    if (canShowAd()) {
                        APP.showToast(getResources().getString(R.string.free_mode_not_support, "自动翻页"));
                        return;
                    }
                    if (layoutCore.isHtmlFeePageCur()) {
                        APP.showToast(R.string.book_pre_read_auto_scroll);
                        return;
                    }

                    RalvoLiaFragment.postReadTypeAction(RalvoLiaFragment.this, new Runnable() {

                        @Override
                        public void run() {
                            font.closeWithoutAnimation();
                            // Two-page and vertical layouts are checked when the task runs, not
                            // when the button is clicked.
                            if (layoutCore.isTwoPage()) {
                                APP.showToast(APP.getString(R.string.double_flip_not_import_autoreading));
                            } else if (bookController.isVLayoutPage()) {
                                APP.showToast(APP.getString(R.string.vertical_layout_not_import_autoreading));
                            } else {
                                try {
                                    ArrayMap<String, String> map = new ArrayMap<>();
                                    map.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                                    BEvent.event("auto_flip", map);
                                } catch (Exception e) {
                                }
                                TaskMgr.getInstance().addFeatureTask(11);
                                showAutoScrollTip();
                                layoutCore.onTryStartAutoScroll();
                                mPresenter.removeMessageView();
                            }
                        }
                    });
                } else if ("SCREEN".equals(tag)) {
                    font.closeWithoutAnimation();
                    RalvoLiaFragment.toggleScreenMode(RalvoLiaFragment.this);
                } else if ("PROTECT_EYES".equals(tag)) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "0" : "1");
                    BEvent.event("ep_cartoon", map);

                    // The stored flag is read before and after this call. The icon below is
                    // expected to show the new state.
                    Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);

                    if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                        readType.setEyeProctectBg(R.drawable.menu_eyes_icon2);
                        Util.setContentDesc(arg0, "eye_protect/on");
                    } else {
                        readType.setEyeProctectBg(R.drawable.menu_eyes_icon1);
                        Util.setContentDesc(arg0, "eye_protect/off");
                    }
                } else if ("FULL_SCREEN_FLIP".equals(tag)) {
                    // The icon and event use the toggled value before the config is changed, so
                    // both show the state being switched to.
                    boolean enable = !ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
                    //icon状态切换
                    if (enable) {
                        readType.setFullScreenNextPage(R.drawable.menu_fullscreen_flip_y);
                        Util.setContentDesc(arg0, "full_screen_paging/on");
                    } else {
                        readType.setFullScreenNextPage(R.drawable.menu_fullscreen_flip);
                        Util.setContentDesc(arg0, "full_screen_paging/off");
                    }

                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", enable ? "1" : "0");
                    BEvent.event("mu050813", map);
                    configChanger.enableFullScreenNextPage(enable);
                } else if ("SETTING".equals(tag)) {
                    BEvent.event("moreSetup");
                    font.close();
                    RalvoLiaFragment.openReadSettings(RalvoLiaFragment.this);
                }
            }
        });
        readType.setOnViewLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                String tag = (String) view.getTag();
                // Only the eye-protect item handles a long click. Returning false for the other
                // items lets their normal click behavior go ahead.
                if ("PROTECT_EYES".equals(tag)) {
                    mControl.dissmiss(font.getId());
                    BEvent.event("mu050801");
                    Intent intent = new Intent(getActivity(), ActivitySettingProtectEyes.class);
                    getActivity().startActivity(intent);
                    Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * This only acts while the reading chrome is hidden. Full immersive mode, which also hides the
     * navigation bar, is skipped when ads can show or the screen is portrait.
     */
    public void applyImmersiveNavigation() {
        if (isReadingChromeHidden()) {
            SystemBarUtil.closeNavigationBar(getActivity());
            boolean isImmersiveChanged = false;
            if (canShowAd() || activity.isScreenPortrait()) {
                isImmersiveChanged = true;
            }
            if (!isImmersiveChanged && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanHVImmersive(getActivity())) {
                SystemBarUtil.setNavVisibility(false, getActivity(), true);
            }
        }
    }

    /**
     * Requests a chapter-pack download starting just after the first chapter missing from the
     * catalog. It is skipped when ad pages are off, no batch order is pending, or a download or
     * order task for this book is already queued.
     */
    public final void requestIxbeBexDownload() {
        if (!isAdPageEnabled()) {
            return;
        }
        if (!batchOrderPending) {
            return;
        }
        if (bookController == null) {
            return;
        }
        String dlTaskKey = DrmKeyUtil.getDownloadKey(getBookIdString());
        if (TaskManager.getShared().getTask(dlTaskKey) != null) {
            return;
        }
        String orderKey = DrmKeyUtil.getOrderKey(getBookIdString());
        if (TaskManager.getShared().getTask(orderKey) != null) {
            return;
        }

        // The cast below requires the book controller to be a SerializedEpubReadControl whenever
        // this path is reached.
        int chapIndex = bookController.getChapIndexCur();
        // 从当前章起找到第一个缺失的章节
        while (chapIndex < bookController.getChapterCount()) {
            if (!((SerializedEpubReadControl) bookController).isCatalogChapterAbsent(chapIndex)) {
                ++chapIndex;
            } else {
                break;
            }
        }
        // The index becomes one-based. For example, if the current chapter is 3, chapters 3 and 4
        // are present and chapter 5 is missing, the scan stops at 5 and startIndex is 6. If no
        // chapter is missing, startIndex is the chapter count plus 1.
        chapIndex += 1;
        IxbeBexFeeInfo ixbeBexFeeInfo = new IxbeBexFeeInfo();
        ixbeBexFeeInfo.bookId = getBookId();
        ixbeBexFeeInfo.bookName = getBookName();
        ixbeBexFeeInfo.startIndex = chapIndex;
        String requestUrl = URL.URL_EBK3_KEY_DOWNLOAD + getBookIdString();
        requestUrl = URL.appendURLParam(requestUrl);
        ReadOrderDispatcher.getInstance().postIxbeBexDownloadByName(
            1, requestUrl, ixbeBexFeeInfo,
            getPageSettings(), getBookPageConfig()
        );
    }

    /**
     * Returns false when there is no layout core, so callers need no null check.
     */
    public boolean isPatchPageCur() {
        if (layoutCore != null) {
            return layoutCore.isPatchPageCur();
        }
        return false;
    }

    /**
     * 注册广告相关广播
     */
    public final void registerAdReceiver() {
        // A failure to register is only logged. Ad broadcasts are then simply not received.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torbedor.iReader.free.FreeAdBroadCast");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("action_no_ad_gift");
            filter.addAction("close_cur_patch_page");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(adReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户反馈
     */
    public final void showErrorReportWindow() {
        // The report uses the current highlight summary if there is one, otherwise the core's
        // highlight content. It is wrapped in up to 20 units of surrounding text when both sides
        // of the context are available.
        final WindowMistakeReport report = new WindowMistakeReport(this);
        report.setOnSubmitListener(new WindowMistakeReport.onSubmitListener() {
            @Override
            public void onSubmit(String textUser) {
                LOG.D("ReportError", "onSubmit : " + textUser);
                String textContent;
                if (RalvoLiaFragment.getHighlight(RalvoLiaFragment.this) != null) {
                    textContent = RalvoLiaFragment.getHighlight(RalvoLiaFragment.this).summary;
                } else {
                    textContent = layoutCore.getHighlightContent(-1, 0);
                }
                String[] context = layoutCore.getHighlightContextContent(20);
                LOG.D("ReportError", "contentString 选中文字 : " + textContent);
                // Fewer than two context parts leaves the selected text without its surrounding
                // context.
                if (context != null && context.length >= 2) {
                    textContent = context[0] + textContent + context[1];
                }
                LOG.D("ReportError", "contentString 上传文字 : " + textContent);

                RalvoLiaFragment.reportErrorFeedback(RalvoLiaFragment.this, textUser, textContent);
            }
        });
        report.setOnDismissListener(new WindowMistakeReport.OnDismissListener() {
            @Override
            public void onDismiss() {
                LOG.D("ReportError", "onDismiss : ");
                RalvoLiaFragment.hideHighlightMenu(RalvoLiaFragment.this);
                // Dismissing the window restores immersive navigation, which the window may have
                // changed.
                applyImmersiveNavigation();
            }
        });
        report.showWindow(getActivity());
    }

}
