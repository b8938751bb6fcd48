package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.multitouch.type.MultiTouchType;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import browser.BrowserCallback;
import browser.BrowserSession;

import org.json.JSONArray;
import org.json.JSONObject;

import layer.LayerManager;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BrowserCallback,
        JNIChapterGraphKeywordCallback {
    public static long sLastTime = -1L;
    public boolean mIsActive;
    public int mStateCode;
    public IAdPosManager mAdPosManager;
    public LayoutCore mLayoutCore;
    public int mViewMode;
    public ReadMenu_Bar mReadMenuBar;
    public progress.ChapterProgressListener mChapterProgressListener;
    public chapter.ChapterNotifier mChapterNotifier;
    public progress.ChapterProgressListener mScrollChapterProgressListener;
    public pagemode.PageModeController mPageModeController;
    public BrowserSession mBrowserSession;
    public boolean mIsPrepared;
    public ChapterListener mChapterListener;
    public JNINavigationCallback mNavigationCallback;
    public PageTurnHandler mPageTurnHandler;
    public BroadcastReceiver mReceiver;
    public TouchDispatcher mTouchDispatcher;
    public int mTargetChapter;
    public BookView mBookView;
    public boolean mCatalogLoaded;
    public com.torbedor.iReader.plugin.DictPluginV2 mDictPluginV2;
    public browser.BrowserDelegate mBrowserDelegate;
    public LayerManager mLayerManager;
    public com.torbedor.iReader.plugin.DictPlugin mDictPlugin;
    public LayoutInflater mInflater;
    public IReadWidget mReadWidget;
    public AbsWindow mExtraWindow;
    public AbsWindow mPopupWindow;
    public String mBookPath;
    public AbsWindow mToolWindow;
    public float mScale;
    public boolean mReachedEnd;
    public WindowBase mMenuWindow;
    public WindowCustomBackgroundTheme mBackgroundThemeWindow;
    public ArrayList<String> mPendingTexts;
    public BookHighLight mHighLight;
    public AbsWindow mOverlayWindow;
    public MultiTouchType mMultiTouchType;
    public bookcore.AbsBook mBook;
    public boolean mIsRunning;
    public SystemBarTintManager mTintManager;
    public GalleryManager mGalleryManager;
    public tracker.PageTracker mPageTracker;
    public tracker.PageTracker mScrollPageTracker;
    public boolean mIsVisible;
    public int mLastIndex = -1;
    public boolean mInterceptTouch = false;
    public MotionEvent mGalleryPointerEvent = null;
    public MotionEvent mSavedEvent = null;
    public boolean mCanTouch = true;
    public boolean mIsLoading = false;
    public int mTargetPage = -1;
    public int mPageStep = 1;
    public int mCurChapterIndex = -1;
    public int mReadChapterIndex = -1;
    public int mLastReadChapterIndex = -1;
    public int mJumpPosition = -1;
    public boolean mIsReady = false;
    public boolean mIsNavigating = false;
    public long mChapterStartTime = 0L;
    public long mChapterReadDuration = 0L;
    public HashMap<Integer, Boolean> mReadChapters = new HashMap<>();
    public int mReadChapterCount = 0;
    public boolean mHasNavigated = false;

    public final void handleNavigationSuccess(boolean reachEnd) {
        LOG.D("READING_onJNIEventNavigationSuccess", "reachEnd: " + reachEnd + " , " + mReadChapterIndex);
        mReachedEnd = reachEnd | mReachedEnd;
        int scrollMode = 0;
        mIsNavigating = false;
        JNINavigationCallback callback = mNavigationCallback;
        if (callback != null) {
            callback.onNavigationSuccess();
        }
        if (mPageModeController.hasPendingUpdate()) {
            mPageModeController.applyPendingUpdate();
        }
        GalleryManager galleryManager = mGalleryManager;
        if (galleryManager != null) {
            galleryManager.refresh();
        }
        bookcore.AbsBook book = mBook;
        if (book instanceof bookcore.OnlineBook) {
            ((bookcore.OnlineBook) book).onPageChanged();
        }
        if (mCurChapterIndex != mLayoutCore.getChapIndexCur() + 1) {
            int chapterIndex = mCurChapterIndex = mLayoutCore.getChapIndexCur() + 1;
            mChapterNotifier.notifyChapterChanged(chapterIndex, mChapterListener);
            IReadWidget readWidget = mReadWidget;
            if (readWidget != null) {
                readWidget.refresh(getCurrentChapterId());
            }
        }
        mJumpPosition = -1;
        int readChapter = mBook.getChapterIndex();
        if (mReadChapterIndex != readChapter) {
            int targetChapter = mTargetChapter;
            if (targetChapter > -1 && targetChapter != readChapter + 1) {
                mTargetChapter = -1;
            }
            mReadChapterIndex = readChapter;
            onChapterChanged(readChapter);
            FragmentPresenter mPresenter = this.mPresenter;
            if (mPresenter != null) {
                ((RalvoLiaPresenter) mPresenter).requestChapterData(true,
                        ((RalvoLiaPresenter) mPresenter).getChapterKey(getCurrentChapterId()), false);
            }
        }
        LOG.D("ReaderEvent",
                "onJNIEventNavigationSuccess \u7ffb\u9875 , \u672c\u6b21\u9605\u8bfb\u7ae0\u8282 : " + mReadChapterIndex
                + " , \u4e0a\u6b21\u9605\u8bfb\u7ae0\u8282 : " + mLastReadChapterIndex);
        mHasNavigated = true;
        if (!mReadChapters.containsKey(mReadChapterIndex)) {
            mReadChapters.put(mReadChapterIndex, Boolean.TRUE);
            mReadChapterCount++;
        }
        if (mReadChapterIndex != mLastReadChapterIndex) {
            long uptimeMillis = SystemClock.uptimeMillis();
            long duration = mChapterReadDuration += uptimeMillis - mChapterStartTime;
            report.ReadReporter.reportChapterDuration(mBook, mLastReadChapterIndex + 1, (int) (duration / 1000L));
            mLastReadChapterIndex = mReadChapterIndex;
            mChapterReadDuration = 0L;
            mChapterStartTime = uptimeMillis;
            JSONArray purchaseModules =
                    (JSONArray) ((RalvoLiaPresenter) this.mPresenter).getPurchaseModuleMap().get(mReadChapterIndex);
            if (purchaseModules != null) {
                report.ReadReporter.reportModuleExposure(mBook, purchaseModules, "\u8d2d\u4e70\u6a21\u5757");
            }
            JSONArray welfareCards =
                    (JSONArray) ((RalvoLiaPresenter) this.mPresenter).getWelfareCardMap().get(mReadChapterIndex);
            if (welfareCards != null) {
                report.ReadReporter.reportModuleExposure(mBook, welfareCards, "\u514d\u798f\u5229\u5361");
            }
        }
        pagemode.PageModeController modeController = mPageModeController;
        if (modeController != null && modeController.isScrollMode()) {
            scrollMode = 1;
        }
        if (scrollMode != 0) {
            mScrollPageTracker.onPageShow(String.valueOf(getCurrentPageIndex()));
        } else {
            mPageTracker.onPageShow(String.valueOf(getCurrentPageIndex()));
        }
        if (mLayoutCore.isHtmlFeePageCur()) {
            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", String.valueOf(mBook.getBookItem().mName));
            map.put("page_key", String.valueOf(mBook.getBookItem().mBookID));
            map.put("cli_res_type", "show");
            map.put("block_type", "inset_page");
            map.put("block_name", "\u7ae0\u8282\u63d2\u9875");
            BEvent.showEvent(map, true, null);
        }
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 0) {
            refreshPageWithoutEffect();
        }
        progress.ChapterProgressListener progressListener;
        if (scrollMode != 0) {
            updateScrollProgress();
            progressListener = mScrollChapterProgressListener;
        } else {
            progressListener = mChapterProgressListener;
        }
        if (progressListener != null) {
            progressListener.onProgressChanged(mBook.getChapterName(mLayoutCore.getChapIndexCur()), 0,
                    !mLayoutCore.hasNextChap(), mLayoutCore.getPageMinPercentInChapter(),
                    mLayoutCore.getPageMaxPercentInChapter());
        }
        FragmentPresenter mPresenter = this.mPresenter;
        if (mPresenter != null) {
            ((RalvoLiaPresenter) mPresenter).onReadEvent(6, null);
        }
        FragmentPresenter mPresenter1 = this.mPresenter;
        if (mPresenter1 != null) {
            ((RalvoLiaPresenter) mPresenter1).onWidgetEvent(6, null);
        }
        mPendingTexts = null;
        if (!isAdEnabled()) {
            return;
        }
        updateAdState();
        AdUtil.onNavigationSuc(mAdPosManager);
    }

    public final void setEnableKeyTouchEvent(boolean enable) {
        if (mLayoutCore == null) {
            return;
        }
        LOG.E("JTY", "setConfigEnableKeyTouchEvent = " + enable);
        LOG.I("\u9a7b\u505c", "\u5f15\u64ce\u9501\u5b9a\u9605\u8bfb\u9875 = " + !enable);
        mLayoutCore.setConfigEnableKeyTouchEvent(enable);
    }

    public final void unregisterBroadcastReceiver() {
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            mReceiver = null;
        }
    }

    @Override
    public List<String> loadChapterGraphKeyword(int chapterIndex) {
        if (!keyword.ChapterKeywordManager.getInstance().isEnabled()) {
            return null;
        }
        bookcore.AbsBook book = mBook;
        if (book != null && book.getBookItem() != null && mBook.getBookItem().mBookID > 0 && chapterIndex >= 0) {
            return keyword.ChapterKeywordManager.getInstance()
                    .getKeywords("" + mBook.getBookItem().mBookID, chapterIndex, mBook.getFilePath());
        }
        return null;
    }

    @Override
    public byte[] loadToken(int bookId, int chapterId) {
        StringBuilder message = new StringBuilder();
        byte[] bytes = token.TokenProvider.loadToken(bookId, chapterId, message);
        IreaderApplication.getInstance().post(new Runnable() {
            @Override
            public void run() {
                RalvoLiaFragment.onTokenLoaded(RalvoLiaFragment.this, message.toString());
            }
        });
        return bytes;
    }

    public final boolean loadEbk3Catalog() {
        LayoutCore layoutCore = mLayoutCore;
        int index = 0;
        if (layoutCore == null) {
            return false;
        }
        List list = mBook.getChapterList(false);
        if (list != null) {
            int size = list.size();
            if (size <= 0) {
                return false;
            }
            mLayoutCore.clearCatalogList();
            mLayoutCore.addCatalogStart(mBook.getCatalogVersion(), mBook.getCatalogCount());
            for (; index < size; index++) {
                ChapterItem item = (ChapterItem) list.get(index);
                if (item != null && item instanceof EBK3ChapterItem) {
                    EBK3ChapterItem ebkItem = (EBK3ChapterItem) item;
                    mLayoutCore.addCatalogItem(ebkItem.mName, ebkItem.mWordCount, ebkItem.getChapIndex(),
                            ebkItem.getEditVersion(), ebkItem.isDeleted());
                }
            }
            mLayoutCore.addCatalogOver();
            return true;
        }
        return false;
    }

    public ArrayList<View> getBottomViews() {
        ArrayList list = new ArrayList<>();
        WindowBase readMenuBar = mReadMenuBar;
        if (readMenuBar != null && readMenuBar.getBottomView() != null) {
            list.add(mReadMenuBar.getBottomView());
        }
        WindowBase menuWindow = mMenuWindow;
        if (menuWindow != null && menuWindow.getBottomView() != null) {
            list.add(mMenuWindow.getBottomView());
        }
        AbsWindow extraWindow = mExtraWindow;
        if (extraWindow != null && extraWindow.getBottomView() != null) {
            list.add(mExtraWindow.getBottomView());
        }
        AbsWindow popupWindow = mPopupWindow;
        if (popupWindow != null && popupWindow.getBottomView() != null) {
            list.add(mPopupWindow.getBottomView());
        }
        WindowBase themeWindow = mBackgroundThemeWindow;
        if (themeWindow != null && themeWindow.getBottomView() != null) {
            list.add(mBackgroundThemeWindow.getBottomView());
        }
        AbsWindow overlayWindow = mOverlayWindow;
        if (overlayWindow != null && overlayWindow.getBottomView() != null) {
            list.add(mOverlayWindow.getBottomView());
        }
        AbsWindow toolWindow = mToolWindow;
        if (toolWindow != null && toolWindow.getBottomView() != null) {
            list.add(mToolWindow.getBottomView());
        }
        return list.size() <= 0 ? null : list;
    }

    public final void initTouchListener() {
        (mTouchDispatcher = new TouchDispatcher(new TouchCallback())).setMultiTouchType(mMultiTouchType);
        if (mBook != null) {
            View view = mBookView;
            if (view != null) {
                view.setLongClickable(true);
                mBookView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        RalvoLiaFragment.getIdleTimer(RalvoLiaFragment.this).reset();
                        int action = event.getAction() & 0xff;
                        if (action == 0 && RalvoLiaFragment.getReadWidget(RalvoLiaFragment.this) != null) {
                            RalvoLiaFragment.getReadWidget(RalvoLiaFragment.this).closeMenu();
                        }
                        int pointerCount = event.getPointerCount();
                        boolean handled = false;
                        if (pointerCount > 1) {
                            if (RalvoLiaFragment.getMultiTouchHandler(RalvoLiaFragment.this) != null
                                    && (RalvoLiaFragment.getMultiTouchHandler(RalvoLiaFragment.this).isActive()
                                    || RalvoLiaFragment.getMultiTouchHandler(RalvoLiaFragment.this).isScaling())) {
                                if (RalvoLiaFragment.getTwoFingerEvent(RalvoLiaFragment.this) != null) {
                                    RalvoLiaFragment.getMultiTouchHandler(RalvoLiaFragment.this)
                                            .onTouch(view, RalvoLiaFragment.getTwoFingerEvent(RalvoLiaFragment.this));
                                    RalvoLiaFragment.getTwoFingerEvent(RalvoLiaFragment.this).recycle();
                                    RalvoLiaFragment.setTwoFingerEvent(RalvoLiaFragment.this, null);
                                }
                                boolean result = RalvoLiaFragment.getMultiTouchHandler(RalvoLiaFragment.this)
                                        .onTouch(view, event);
                                if (action == 3 || action == 0 || action == 1 || action == 6) {
                                    RalvoLiaFragment.getMultiTouchHandler(RalvoLiaFragment.this).setActive(false);
                                }
                                return result;
                            }
                            if (RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this) != null
                                    && RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this)
                                    .getGestureDetector() != null) {
                                RalvoLiaFragment fragment = RalvoLiaFragment.this;
                                if (fragment.mGalleryPointerEvent != null) {
                                    RalvoLiaFragment.getGalleryManager(fragment).getGestureDetector()
                                            .onTouchEvent(RalvoLiaFragment.this.mGalleryPointerEvent);
                                    RalvoLiaFragment.this.mGalleryPointerEvent.recycle();
                                    RalvoLiaFragment.this.mGalleryPointerEvent = null;
                                }
                                return RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this)
                                        .getGestureDetector().onTouchEvent(event);
                            }
                            if (action == 5 && pointerCount == 2
                                    && RalvoLiaFragment.this.mLayoutCore.onTwoFingerPress((int) event.getX(0),
                                    (int) event.getY(0), (int) event.getX(1), (int) event.getY(1))) {
                                if (action == 5) {
                                    event.setAction(3);
                                    RalvoLiaFragment.getTouchDispatcher(RalvoLiaFragment.this)
                                            .dispatchTouchEvent(event, false);
                                }
                                RalvoLiaFragment.setTwoFingerEvent(RalvoLiaFragment.this, MotionEvent.obtain(event));
                                RalvoLiaFragment.getTwoFingerEvent(RalvoLiaFragment.this).setAction(5);
                                RalvoLiaFragment.this.mGalleryPointerEvent = MotionEvent.obtain(event);
                                RalvoLiaFragment.this.mGalleryPointerEvent.setAction(5);
                                return true;
                            }
                        }
                        if (pointerCount == 1) {
                            if (RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this) != null
                                    && (event.getAction() != 0
                                    && RalvoLiaFragment.isGalleryTouching(RalvoLiaFragment.this)
                                    || RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this)
                                    .isTouchInGallery(event))) {
                                if (RalvoLiaFragment.getSavedDownEvent(RalvoLiaFragment.this) != null) {
                                    RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this)
                                            .onTouch(RalvoLiaFragment.getSavedDownEvent(RalvoLiaFragment.this));
                                    RalvoLiaFragment.getSavedDownEvent(RalvoLiaFragment.this).recycle();
                                    RalvoLiaFragment.setSavedDownEvent(RalvoLiaFragment.this, null);
                                }
                                boolean consumed = RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this)
                                        .onTouch(event);
                                if (consumed) {
                                    RalvoLiaFragment.setGalleryTouching(RalvoLiaFragment.this,
                                            event.getAction() != 3 && event.getAction() != 1 && event.getAction() != 4
                                            ? true : handled);
                                    return consumed;
                                }
                            } else {
                                RalvoLiaFragment.setGalleryTouching(RalvoLiaFragment.this, false);
                            }
                            if (action == 0 && pointerCount == 1) {
                                RalvoLiaFragment.setSavedDownEvent(RalvoLiaFragment.this, MotionEvent.obtain(event));
                                RalvoLiaFragment.getSavedDownEvent(RalvoLiaFragment.this).setAction(0);
                            }
                        }
                        if (!RalvoLiaFragment.isTouchIntercepted(RalvoLiaFragment.this)) {
                            return RalvoLiaFragment.getTouchDispatcher(RalvoLiaFragment.this)
                                    .dispatchTouchEvent(event, false);
                        }
                        return false;
                    }
                });
            }
        }
    }

    public final void handleMessageStrs(JNIMessageStrs strs, Rect rect) {
        if (strs == null) {
            return;
        }
        showPopupText(strs.str1, rect, null);
    }

    public final boolean loadSerialEpubCatalog() {
        LayoutCore layoutCore = mLayoutCore;
        int index = 0;
        if (layoutCore == null) {
            return false;
        }
        if (isSerialEpub()) {
            List list = mBook.getChapterList(false);
            if (list != null) {
                int size = list.size();
                if (size <= 0) {
                    return false;
                }
                mLayoutCore.clearCatalogList();
                mLayoutCore.addCatalogStart(mBook.getCatalogVersion(), mBook.getCatalogCount());
                for (; index < size; index++) {
                    ChapterItem item = (ChapterItem) list.get(index);
                    if (item != null && item instanceof SerialEpubChapterItem) {
                        SerialEpubChapterItem epubItem = (SerialEpubChapterItem) item;
                        mLayoutCore.addCatalogItem(epubItem.mName, epubItem.mWordCount, epubItem.getChapIndex(),
                                epubItem.getEditVersion(), epubItem.isDeleted());
                        if (epubItem.mChapFiles == null) {
                            epubItem.mChapFiles = "";
                        }
                        core engine = mLayoutCore;
                        int chapIndex = epubItem.getChapIndex();
                        int mLevel = epubItem.mLevel;
                        String[] files = epubItem.mChapFiles.split(";");
                        boolean empty = TextUtils.isEmpty(epubItem.mChapWords);
                        int[] sizes = null;
                        int[] words = empty ? null : parseIntArray(epubItem.mChapWords.split(";"));
                        if (!TextUtils.isEmpty(epubItem.mChapSizes)) {
                            sizes = parseIntArray(epubItem.mChapSizes.split(";"));
                        }
                        engine.addCatalogData(chapIndex, mLevel, files, words, sizes);
                    }
                }
                mLayoutCore.addCatalogOver();
                mCatalogLoaded = true;
                return true;
            }
        }
        return false;
    }

    public token.TokenManager.TokenInfo getTokenInfo() {
        LayerManager layerManager = mLayerManager;
        if (layerManager != null) {
            return layerManager.getTokenInfo();
        }
        return null;
    }

    public final void initDictPlugins() {
        mDictPluginV2 = (com.torbedor.iReader.plugin.DictPluginV2) PluginFactory.createPlugin("plugin_dict2");
        if (useDictPluginV2()) {
            mDictPluginV2.init();
        } else {
            mDictPlugin = (com.torbedor.iReader.plugin.DictPlugin) PluginFactory.createPlugin("plugin_dict");
            if (isDictPluginInstalled()) {
                DictWrapper.initDict(PluginUtil.getPlugDir("plugin_dict"), true);
                core.setDictPath(PluginUtil.getPlugDir("plugin_dict") + "dict.utf8.xdb");
            }
        }
    }

    public final void updateCircleRecentCount() {
        long lastUpdate = SPHelper.getInstance().getLong("circle_update_time" + mBook.getBookItem().mBookID, 0L);
        long now = System.currentTimeMillis();
        // refresh at most once every 12 hours
        if (now - lastUpdate > 43200000L) {
            HttpChannel channel = new HttpChannel();
            channel.setOnHttpEventListener(new httpevent.OnHttpEventListener() {
                @Override
                public void onHttpEvent(com.torbedor.net.HttpEventSource source, int eventType, Object data) {
                    if (eventType == 5 && data != null) {
                        SPHelper.getInstance()
                                .setLong("circle_update_time" + RalvoLiaFragment.this.mBook.getBookItem().mBookID, now);
                        String response = (String) data;
                        try {
                            JSONObject object = new JSONObject(response);
                            int recentCount = object.optInt("recentCount");
                            SPHelper.getInstance()
                                    .setInt("circle_recent_count" + RalvoLiaFragment.this.mBook.getBookItem().mBookID,
                                            recentCount);
                            bookcore.AbsBook book = RalvoLiaFragment.this.mBook;
                            if (book != null && book instanceof bookcore.SerialBook) {
                                JSONArray discussions = object.optJSONArray("chapterDiscussion");
                                if (discussions != null && discussions.length() > 0) {
                                    JSONObject discussion = (JSONObject) discussions.get(0);
                                    if (discussion != null) {
                                        String text = discussion.optString("text");
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", text);
                                    } else {
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                    }
                                } else {
                                    SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                }
                            }
                        } catch (Exception e) {}
                    }
                }
            });
            channel.getUrlString(URL.appendURLParam(URL.URL_CIRCLE_RECENT_COUNT + "&bid=" + mBook.getBookItem().mBookID));
        }
    }

    public final void reportAdShow(JNIMessageStrs strs, int type, int position) {
        String str1 = strs.str1;
        if (mBook instanceof bookcore.OnlineBook && !TextUtils.isEmpty(str1)) {
            ((bookcore.OnlineBook) mBook).onAdShown(str1);
        }
        if (!TextUtils.isEmpty(str1)) {
            ArrayMap baseParams = DeviceInfor.getBaseParams(getActivity());
            baseParams.put("p1", Account.getInstance().getUserId());
            baseParams.put("user", Account.getInstance().getUserName());
            baseParams.put("type", String.valueOf(2));
            baseParams.put("adid", str1);
            baseParams.put("posid", mBook.getBookItem().mBookID + "_pos_" + mBook.getChapterIndex());
            adreport.AdReporter.getInstance().report(getActivity(), 0, baseParams);
        }
        bookcore.AbsBook book = mBook;
        if (book != null && book.getBookItem() != null) {
            String mName = mBook.getBookItem().mName;
            String.valueOf(mBook.getBookItem().mBookID);
        }
    }

    public final void dismissWindowDelayed() {
        mControl.dissmiss(900000002);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RalvoLiaFragment.refreshAfterDismiss(RalvoLiaFragment.this);
            }
        }, 300L);
    }

    public decor.DecorState getDecorState() {
        LayerManager layerManager = mLayerManager;
        if (layerManager != null) {
            return layerManager.getDecorState();
        }
        return null;
    }
}
