package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.JNIHandler;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.LifecycleAdItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.multitouch.type.MultiTouchType;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowReadType;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

import ad.schedule.AdScheduleManager;
import app.book.BaseBook;
import app.book.SerializedEpubReadControl;
import mitania.AdDisplayGate;
import app.adapter.NoteCatalogController;
import chapter.ChapterItem;
import free.ColdReadManager;
import app.idea.IdeaDialog;
import app.magazine.MagazineController;
import app.magazine.PageAdListener;
import app.magazine.ReaderLinkHandler;
import prefs.SPHelper;
import readmenu.ReadMenuHelper;
import app.readstats.ReadTimeTracker;
import app.bookshelf.SchemeUtil;
import app.stat.EventTracker;
import toast.ToastUtil;
import app.tts.TtsController;
import app.util2.StringUtil;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback
{
    public static final String DICT_DIR_NAME = "dict";
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    public static final String READ_AFTER_BUY_CONTROL_TAG = "zy_read_RalvoLiaFragment_ReadAfterBuyControl";
    public static final long AUTO_SHOW_INTERVAL_MS = 90000L;
    public static long lastReadEventTime = -1L;

    public boolean isChapterLoading;
    public IAdPosManager mAdPosManager;
    public IAdPosManager mPageStartAdPosManager;
    public int currentIndex;
    public IAdPosManager mExtraAdPosManager;
    public LayoutCore mCore;
    public ConfigChanger mChanger;
    public long lastExitToastTime;
    public Searcher searcher;
    public TtsController ttsController;
    public MagazineController magazineController;
    public ReaderLinkHandler textSelectionHandler;
    public IdeaDialog mIdeaDialog;
    public boolean isPrepared;
    public BroadcastReceiver receiver;
    public boolean isChapterLocked;
    public int surfaceWidth;
    public BookView mBookView;
    public JNIAdItem mAdItem;
    public JNIAdItem[] mAdItems;
    public Activity_RalvoLia_TXT activity;
    public boolean isAdShowing;
    public View mView;
    public NoteCatalogController bookPresenter;
    public boolean isChapterLoaded;
    public LayoutInflater mInflater;
    public Toast mToast;
    public boolean isLoaded;
    public AbsWindow mCurrentWindow;
    public float brightness;
    public WindowBase mPopupWindow;
    public MultiTouchType multiTouchType;
    public long startTime;
    public BaseBook bookController;
    public ReadMenuHelper.Callback menuCallback;
    public String adId;
    public String tailPageAdId;
    public String bookId;
    public IAdView mAdView;
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public ChapterItem mChapterItem = new ChapterItem();
    public int mRecentChangedChapId = -1;
    public boolean isMenuOpen = false;
    public boolean adFinished = false;
    public boolean isNavigating = false;
    public boolean isDeleteDialogShown = false;

    public void showDeleteContentDialog() {
        // Guards against stacking a second dialog; the flag is set once the dialog is built and is
        // never reset in this class, so it shows at most once per fragment instance.
        if (isDeleteDialogShown) {
            return;
        }
        // The dialog is offered only while a per-book flag is set under
        // "chapter_content_delete_dialog" plus the book id; confirming, or cancelling with the
        // checkbox ticked, removes it so it is not shown again for that book.
        if (!SPHelper.getInstance().getBoolean("chapter_content_delete_dialog" + getBookId(), false)) {
            return;
        }
        if (getActivity() != null && getActivity() instanceof ActivityBase) {
            BaseBook book = bookController;
            // Only serialized EPUB books that are not fine books get this dialog; other book types
            // return without setting the shown flag.
            if (book instanceof SerializedEpubReadControl && !book.isFineBook()) {
                isDeleteDialogShown = true;
                AlertDialogController alertDialogController = ((ActivityBase) getActivity()).getAlertDialogController();
                View view = (ViewGroup) View.inflate(getActivity(), R.layout.delete_content_check, null);
                Util.applyAlertDialogCenterMargin(view);
                ((TextView) view.findViewById(R.id.delete_content_show))
                        .setText(R.string.read_chap_error_delete_content);
                EventTracker.trackDialogShow(null, bookId, APP.getString(R.string.read_chap_error_delete_content), "",
                        "\u66f4\u65b0\u5931\u8d25");
                final CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_source_checkbox);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // A direct tap has already flipped the state, so checked here means the
                        // user just ticked it.
                        if (checkBox.isChecked()) {
                            reportDeleteDialogAction(RalvoLiaFragment.this, "unshow");
                        }
                    }
                });
                // Tapping the container toggles the checkbox by hand, so the "unshow" report is
                // sent before the toggle while the box is still unchecked, i.e. when it is about
                // to become checked.
                view.findViewById(R.id.checkbox_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        if (!checkBox.isChecked()) {
                            reportDeleteDialogAction(RalvoLiaFragment.this, "unshow");
                        }
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
                alertDialogController.setListenerResult(new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int id, Object pArg) {
                        // Footer id 1 only records the click and returns, leaving the flag in
                        // place so the dialog can appear again next time.
                        if (id == 1) {
                            EventTracker.trackDialogClick(null, bookId, "\u53d6\u6d88", "", "\u66f4\u65b0\u5931\u8d25");
                            return;
                        }
                        if (id == 11) {
                            EventTracker.trackDialogClick(null, bookId, "\u786e\u5b9a", "", "\u66f4\u65b0\u5931\u8d25");
                            // The reader is finished before the chapter files are deleted, so the
                            // open book no longer reads them while they go.
                            finish();
                            File dir = new File(PATH.getSerializedEpubBookDir(getBookId()));
                            if (dir.isDirectory()) {
                                // Only files ending in ".zycp" are deleted; any other content in
                                // the directory stays.
                                File[] files = dir.listFiles(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File parent, String name) {
                                        return !TextUtils.isEmpty(name) && name.endsWith(".zycp");
                                    }
                                });
                                // listFiles returns null if the directory cannot be read, which
                                // would throw here.
                                for (File chapterFile : files) {
                                    chapterFile.delete();
                                    if (dir.isFile() && dir.exists()) {
                                        dir.delete();
                                    }
                                }
                            }
                            SPHelper.getInstance().remove("chapter_content_delete_dialog" + getBookId());
                            reportDeleteDialogAction(RalvoLiaFragment.this, "confirm");
                        } else {
                            if (checkBox.isChecked()) {
                                SPHelper.getInstance().remove("chapter_content_delete_dialog" + getBookId());
                            }
                            reportDeleteDialogAction(RalvoLiaFragment.this, "cancel");
                        }
                    }
                });
                alertDialogController.showDialogSingle(getActivity(), view, APP.getString(R.string.ask_tital),
                        APP.getString(R.string.btn_cancel), "", APP.getString(R.string.btn_ok), false, true);
            }
        }
    }

    /**
     * Returns 0 when no book or book item is loaded, so preference keys built from it fall back to
     * the suffix "0".
     */
    public int getBookId() {
        if (bookController != null && bookController.getBookItem() != null) {
            return bookController.getBookItem().mBookID;
        }
        return 0;
    }

    /**
     * 初始化 书籍 view
     */
    public final void initBookView() {
        mBookView = (BookView) mView.findViewById(R.id.bookview);

        // The layout core and its main view are built once; later calls only refresh the fine-book
        // flag, TTS binding and font choice against the existing core.
        if (mCore == null) {
            mCore = new LayoutCore(new JNIHandler() {
                @Override
                public Handler getHandler() {
                    return APP.getCurrHandler();
                }
            });
            mCore.setEventCallback(this);
            mCore.setTokenLoader(this);
            MainView view = mCore.createMainView(getContext());
            disableLongpressGesture(view);
            mBookView.addView(view);
            applyConfig();
            setupPageEvents();
            checkAndShowAd(getPrefaceAdId());
            initRenderState();
        }
        // Reads bookController and ttsController unguarded, so both must be set before this runs.
        mCore.setFineBook(bookController.isFineBook());
        ttsController.setLayout(mCore);

        if (searcher == null) {
            searcher = new Searcher(mCore);
            setupSearchListener();
        }

        // Fine books follow the user's EPUB font switch; every other book always uses the system
        // font for main text.
        if (bookController.isFineBook()) {
            final boolean enable = ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont;
            mCore.setIsMainTextUseSystemFont(enable);
        } else {
            mCore.setIsMainTextUseSystemFont(true);
        }

        mBookView.setListener(new BookView.SizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                setNotifyOn(RalvoLiaFragment.this, false);
                // Zero or negative sizes and repeats of the current size are ignored, so layout
                // and the native surface are only touched on a real change.
                if ((getSurfaceWidth(RalvoLiaFragment.this) != w || getSurfaceHeight(RalvoLiaFragment.this) != h) && w > 0 && h > 0) {
                    IAdPosManager measureService = getMeasureService(RalvoLiaFragment.this);
                    // The measure command goes to the ad service only when a book file path is
                    // known; the edge width is added only in real-book mode with a changer
                    // present.
                    if (measureService != null && !TextUtils.isEmpty(getBookFilePath(RalvoLiaFragment.this))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("transact_command", "command_measure_view");
                        bundle.putInt("book_measure_width", mBookView.getMeasuredWidth());
                        bundle.putInt("book_measure_height", mBookView.getMeasuredHeight());
                        bundle.putBoolean("book_enable_show_system_bar", ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
                        if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook && mChanger != null) {
                            bundle.putInt("book_edge_width", mChanger.getBookSideWidth());
                        }
                        getMeasureService(RalvoLiaFragment.this).transact(bundle, null);
                    }
                    // The new size is stored before applyConfig and the refresh so both see the
                    // current surface; the native core is told last.
                    setSurfaceWidth(RalvoLiaFragment.this, w);
                    setSurfaceHeight(RalvoLiaFragment.this, h);

                    applyConfig();

                    refreshAfterSurfaceChange(RalvoLiaFragment.this);

                    mCore.onSurfaceChange(w, h);
                    LOG.E("JTY", "onSurfaceChange");
                    setRedrawPending(RalvoLiaFragment.this, true);
                }
            }
        });
    }

    public final void handleAdMessage(JNIMessageStrs ad, int wParam, int lParam) {
        // The message string is stored in adId even when empty; the report below runs only when it
        // is non-empty.
        if (!TextUtils.isEmpty(adId = ad.str1)) {
            // Tail page ads carry their id after this prefix
            if (ad.str1.startsWith("insertTailPageAD:")) {
                String tailAdId = ad.str1.substring("insertTailPageAD:".length());
                tailPageAdId = tailAdId;
                if (textSelectionHandler != null) {
                    textSelectionHandler.setChapAdId(tailAdId);
                }
                reportChapAdShowEvent(tailAdId);
                return;
            }
            ArrayMap params = DeviceInfor.getBaseParams(getActivity());
            params.put("p1", Account.getInstance().getUserId());
            params.put("user", Account.getInstance().getUserName());
            params.put("type", String.valueOf(1));
            params.put("adid", ad.str1);
            // The position id joins book id and current chapter index, e.g. book 123 in chapter 4
            // gives "123_pos_4".
            params.put("posid", bookController.getBookItem().mBookID + "_pos_" + bookController.getChapIndexCur());
            AdScheduleManager.getInstance().reportLog(getActivity(), 0, params);
        }
        if (bookController != null && bookController.getBookItem() != null) {
            String bookName = bookController.getBookItem().mName;
            String.valueOf(bookController.getBookItem().mBookID);
        }
    }

    public final void sendBookUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_book_update_notify_change");
        intent.putExtra("book_update_notify_book_id", this.bookId);
        intent.putExtra("book_update_notify_open", isChapterLoading);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public final void loadPrefaceAd(String adId) {
        // Preface ads load only once a single ad item exists, no item list has been built yet, and
        // the chapter is locked.
        if (mAdItem != null && mAdItems == null && isChapterLocked) {
            String lastPos = bookController.getLastReadPosition();
            int positionChapIndex = core.getPositionChapIndex(lastPos);
            int chapterIndex = 0;
            // An empty last position, or a negative chapter index from it, falls back to chapter
            // 0.
            if (!StringUtil.isEmpty(lastPos)) {
                chapterIndex = Math.max(positionChapIndex, 0);
            }
            loadPrefaceAdItems(
                    adId,
                    chapterIndex,
                    isChapterExpired(chapterIndex),
                    AdDisplayGate.getInstance().canShowAdInLayout(ttsController, mCore));
        }
    }

    public final void showDictPluginDialog() {
        String pluginPath = FileDownloadConfig.getDownloadFullPath("plugin_dict2");
        boolean isDownloading = FileDownloadManager.getInstance().getTask(pluginPath) != null;
        if (isDownloading) {
            Plugin.startPluginDICT(getActivity());
            return;
        }
        APP.showDialog_custom(getString(R.string.dict_dlg_restmind_title),
                getString(R.string.dict_dlg_notinstall_message),
                R.array.alert_btn_tip_install_dict,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int id, Object pArg) {
                        if (id == 1) {
                            return;
                        }
                        if (id == 11) {
                            BEvent.event("instal_dict");
                            Plugin.startPluginDICT(getActivity());
                        }
                    }
                }, true, null);
    }

    public String getBookIdString() {
        return bookController != null && bookController.getBookItem() != null ? String.valueOf(bookController.getBookItem().mBookID) : "0";
    }

    public final void registerTimeBatteryReceiver() {
        // The receiver is created and registered at most once; a failed registration is only
        // logged and receiver stays set, so it is not retried.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_TIME_TICK.equals(action)) {
                        // At the first tick of a new day a logged-in user's VIP state is requested
                        // again.
                        if (DATE.isZeroOfDay() && PluginRely.isLoginSuccess()) {
                            Account.getInstance().requestVipAb(true);
                        }

                        getCurrentTime(RalvoLiaFragment.this).setToNow();
                        //更新状态栏与电量
                        UICore layoutCore = mCore;
                        // Without a core the time and battery values go to static setters so a
                        // core created later can start with them.
                        if (layoutCore == null) {
                            UICore.setInformationTimeStatic(getCurrentTime(RalvoLiaFragment.this).format("%H:%M"));
                        } else {
                            layoutCore.setInformationTimeParam(getCurrentTime(RalvoLiaFragment.this).format("%H:%M"));
                        }
                        if (bookController != null) {
                            BookItem bookItem = bookController.getBookItem();
                            if (bookItem != null) {
                                // Each minute tick records one unit of reading time for the open
                                // book.
                                ReadTimeTracker.getInstance().recordReadSession(
                                        bookItem.mName,
                                        bookItem.mFile,
                                        bookItem.mBookID,
                                        1);
                            }
                        }
                        if (getNoteController(RalvoLiaFragment.this) != null) {
                            getNoteController(RalvoLiaFragment.this).refreshTime();
                        }
                    } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        // Level over scale gives a fraction, e.g. 45 of 100 gives 0.45; the
                        // defaults give 0 when the extras are missing.
                        int current = intent.getIntExtra("level", 0);// 获得当前电量
                        int total = intent.getIntExtra("scale", 100);// 获得总电量
                        UICore layoutCore = mCore;
                        if (layoutCore == null) {
                            UICore.setInformationPowerStatic((float) current / total);
                        } else {
                            layoutCore.setInformationPowerParam((float) current / total);
                        }
                    }

                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);

            try {
                getActivity().registerReceiver(this.receiver, filter);
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
    }

    public final void handleFirstPageReached() {
        ttsController.stopPlayback(BID.TTSStopBy.reachEnd, true);
        // With a page ad shown and no auto scroll, a first swipe shows a hint and a second within
        // one second leaves the reader.
        if (mCore != null && hasCurrentPageAd() && !mCore.mIsAutoScrolling) {
            long now = System.currentTimeMillis();
            if (now - lastExitToastTime > 1000L) {
                mToast = ToastUtil.showText("再次滑动退出阅读器");
                lastExitToastTime = now;
            } else {
                onBackPress();
            }
        } else {
            APP.showToast(R.string.tip_already_first_page);
        }
    }

    public final void setAdExtras(String adId) {
        boolean isTail = mCore != null && mCore.isChapTailPageCur();
        if (mPageStartAdPosManager != null) {
            AdUtil.setExtras(mPageStartAdPosManager, adId, getBookName(), isAudioPlaying(), isTail);
        }
        if (mAdView != null) {
            AdUtil.setExtras(mAdView, adId, getBookName(), isAudioPlaying());
        }
        if (mAdPosManager != null) {
            AdUtil.setExtras(mAdPosManager, adId, getBookName(), isAudioPlaying(), isTail);
        }
        if (mExtraAdPosManager != null) {
            AdUtil.setExtras(mExtraAdPosManager, adId, getBookName(), isAudioPlaying(), isTail);
        }
    }

    public final void loadPrefaceAdItems(
            String adId,
            int chapterIndex,
            boolean chapterExpired,
            boolean canShowAdInLayout) {
        // Runs only once per item list: a built list, a showing ad, no core or no preface ad
        // manager all stop it.
        if (mCore == null
                || mAdItems != null
                || isAdShowing
                || mPageStartAdPosManager == null) {
            return;
        }
        AdUtil.setExtras(mPageStartAdPosManager, adId, getBookName(), isAudioPlaying(), false);

        Bundle bundle = AdUtil.getReadPrefaceAdBundle(
                chapterIndex,
                chapterExpired,
                canShowAdInLayout,
                !tryAutoShow(),
                false
        );
        Bundle adBundle = mPageStartAdPosManager.needShowAd(bundle);

        if (adBundle != null) {
            ArrayList<Integer> adIDList = adBundle.getIntegerArrayList("param_ad_id");
            // Each id returned by the ad manager becomes one between-page ad item; an empty or
            // missing list leaves mAdItems null so a later call may try again.
            if (adIDList != null && adIDList.size() > 0) {
                JNIAdItem[] ads = new JNIAdItem[adIDList.size()];
                for (int i = 0; i < adIDList.size(); i++) {
                    JNIAdItem e = new LifecycleAdItem();
                    e.adId = adIDList.get(i).intValue();
                    e.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                    ads[i] = e;
                }
                mAdItems = ads;
            }
        }
        // Pending items are inserted now only while the book has not been entered in cold-read
        // mode.
        if (!ColdReadManager.getInstance().isBookEntered()) {
            insertPendingAdItems();
        }
    }

    public void showTtsUpdateDialog() {
        APP.showDialog_custom(getString(R.string.ask_tital),
                getString(R.string.dict_dlg_has_update_message),
                R.array.alert_btn_tip_update_tts,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int id, Object pArg) {
                        if (id == 1) {
                            return;
                        }
                        if (id == 11) {
                            Plugin.startPluginDICT(getActivity());
                        }
                    }
                }, true, null);
    }

    public final ArrayList<String> getConfigStringList() {
        // SchemeUtil.chId is a comma list, e.g. "a,b" gives ["a","b"]; null or empty gives null,
        // not an empty list.
        if (!StringUtil.isEmptyOrNull(SchemeUtil.chId)) {
            final String[] configKey = SchemeUtil.chId.split(",");
            ArrayList<String> keys = new ArrayList<>(configKey.length);
            keys.addAll(Arrays.asList(configKey));
            return keys;
        }
        return null;
    }

    public final void handleTtsClick(boolean start) {
        if (Util.inQuickClick()) {
            return;
        }
        isNavigating = true;

        // The playing state is read before playback is stopped, since stopping changes it.
        boolean mayBeZeroPlaying = !ttsController.isInStatus(TTSStatus.Play);
        ttsController.stopPlayback(BID.TTSStopBy.reachEnd, true);
        if (bookController.isTrialEpub()) {
            return;
        }
        stopTtsPlayback();
        resumeReadTimer();

        if (mCore.isHtmlFeePageCur()) {
            return;
        }

        boolean withinReadEventGap = false;
        // A recommend action within one second of the previous one is skipped; a clock set back
        // gives a negative gap, which also counts as outside the window.
        if (System.currentTimeMillis() - lastReadEventTime > 0
                && System.currentTimeMillis() - lastReadEventTime < 1000) {
            withinReadEventGap = true;
        }

        if (!mCore.mIsAutoScrolling && mayBeZeroPlaying && !withinReadEventGap) {
            openRecommendBooks(!start);
            lastReadEventTime = System.currentTimeMillis();
        }

    }

    public final void setupReadMenu(WindowReadType mWReadType) {
        boolean needShowAd = canShowAd();
        // When ads can show the menu acts as portrait and the landscape icon is shown disabled.
        boolean isPortrait = activity.isScreenPortrait() || needShowAd;
        mWReadType.setAdjustScreenStatus(isPortrait, needShowAd ? R.drawable.menu_screen_icon_h_disable : R.drawable.menu_screen_icon_h, APP.getString(isPortrait ? R.string.dialog_menu_read_screen_H : R.string.dialog_menu_read_screen_V));
        // With ads allowed, effect mode 3 is shown as mode 1; every other mode is shown as stored.
        mWReadType.setPageItemSelector(!needShowAd || ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 ? ConfigMgr.getInstance().getReadConfig().mBookEffectMode : 1);
    }
}
