package com.torbedor.iReader.read.ui;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.multitouch.type.MultiTouchType;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.DuplicateMotionEventFilter;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.iReader.ui.window.WindowReadTTS;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.avatarupload.AvatarFrameManager;
import app.book.BaseBook;
import app.pack.ChapDownloadManager;
import gesture.GestureDispatcher;
import idea.IdeaItem;
import app.idea.IdeaManager;
import ui.touch.FlipTouchHandler;
import ui.touch.MultiTouchHandler;
import app.magazine.PageAdListener;
import app.magazine.VideoPlayerController;
import reader.ReaderExtension;
import app.read.stats.ReadDurationTracker;
import app.readstat.ReadTimeTracker;
import app.navigation.PageRouter;
import app.touch.TouchInterceptor;
import app.tts.TtsController;
import app.tts.TtsStatusListener;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public boolean mIsLock;
    public IAdPosManager mAdPosManager;
    public int mOrientation;
    public LayoutCore mLayoutCore;
    public ConfigChanger mConfigChanger;
    public String mAdId;
    public View mAdView;
    public HighLighter mHightLithter;
    public boolean batchOrderPending;
    public Searcher mSearcher;
    public TtsController mTtsController;
    public boolean mIsClearForADV;
    public ConfigChangeListener mConfigChangerLis;
    public View.OnKeyListener mKeyListener;
    public BookView mBookView;
    public boolean mFontChanged;
    public VideoPlayerController mAutoPlayerController;
    public boolean mIsEditMode;
    public FrameLayout mAdPlaceHolder;
    public boolean mIsPaused;
    public LayoutInflater mLayoutInflater;
    public boolean mIsDetached;
    public AbsWindow mWindow2;
    public boolean mIsAutoScroll;
    public int mPageIndex;
    public String mFilePath;
    public float fontScale;
    public String bookName;
    public WindowCustomBackgroundTheme mThemeWindow;
    public BaseBook mBookController;
    public boolean mIsPagerPlaying;
    public ReaderExtension mReaderExtension;
    public boolean mIsSearch;
    public String bookAuthor;
    public GalleryManager mGalleryManager;
    public String bookPath;
    public String bookId;
    public boolean mIsVisible;
    public boolean mIsStopped;
    /**
     * -1 means no screen page index has been recorded yet.
     */
    public int mPageIndex_Screen = -1;
    public MotionEvent mLastMotionEvent = null;
    public boolean mIsAutoScrollPause = false;
    public String mBookType = "";
    public int mCurrentChapterIndex = -1;
    public boolean mHasJump = false;
    public int bookEffectIndex = 1;
    public int mLastCatalogIndex = -1;
    public int mPageIndex_SavePosition = -1;
    public boolean isCancelable = true;
    public boolean mIsEditAble = true;
    public boolean isIdeaLoading = false;
    /**
     * Used as a canvas draw filter to turn on anti-aliasing and bitmap filtering, with no flags
     * cleared.
     */
    public final PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public boolean mChanged = false;
    public boolean isBookLock = false;

    public void setPendingRefresh(boolean z) {
        batchOrderPending = z;
    }

    public final void resetReadingState() {
        cancelPendingMessage();
    }

    public final void jumpToPosition(int i) {
        showTipMessage(i, null);
    }

    public final void unregisterLocalReceiver() {
        PluginRely.unregisterReceiverLocalBroadCast(mLocalReceiver);
    }

    @Override
    public boolean onBackPress() {
        // Back is always consumed. The retention prompt decides what happens next.
        requestRetentionPop();
        return true;
    }

    public final void stopAutoScroll() {
        mLayoutCore.onStopAutoScroll();
    }

    public final void initKeyListener() {
        mKeyListener = new ReaderKeyListener();
    }

    public final void sendTtsMessage(JNIMessageStrs message, int i, int j) {
        mTtsController.playContent(message, i, j);
    }

    /**
     * Chrome counts as hidden only when none of the four reader windows is showing and the Android
     * Q navigation bar is not shown.
     */
    public final boolean isReadingChromeHidden() {
        return !mControl.isShowing(900000001)
                && !mControl.isShowing(900000000)
                && !mControl.isShowing(800000000)
                && !mControl.isShowing(900000004)
                && !DeviceInfor.isAboveAndroidQshowNavibar();
    }

    public int getCurrentPageOffset() {
        // If there is no controller or no chapters, the offset is 0. Otherwise it is the current
        // chapter index.
        if (mBookController != null && mBookController.getChapterCount() > 0) {
            return mBookController.getChapIndexCur();
        }
        return 0;
    }

    public final void toggleNightMode() {
        // The whole night-mode switch runs as a callback after the bitmap fade. The toggled flag
        // is read back, not recomputed, so every later step sees the same new value.
        fadeInBitmapsThen(new Runnable() {
            @Override
            public void run() {
                setNightModeOn(RalvoLiaFragment.this, !isNightModeOn(RalvoLiaFragment.this));
                if (getNightModeView(RalvoLiaFragment.this) != null) {
                    getNightModeView(RalvoLiaFragment.this).setNightMode(isNightModeOn(RalvoLiaFragment.this));
                }
                // The config changer receives the new mode together with whether the book is a
                // fine book. That lets it pick the matching theme.
                mConfigChanger.enableNightMode(isNightModeOn(RalvoLiaFragment.this), mBookController.isFineBook());
                if (getAnnotationManager(RalvoLiaFragment.this) != null) {
                    getAnnotationManager(RalvoLiaFragment.this).refreshWhenNightChanged();
                }
                getBookActivity(RalvoLiaFragment.this).setBrightnessToConfig();
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("tg", isNightModeOn(RalvoLiaFragment.this) ? "1" : "0");
                BEvent.event("bkmu0701", map);

                Map<String, String> cliKeyValues = new ArrayMap<String, String>();
                cliKeyValues.put("bar", "mutil");
                cliKeyValues.put("page_type", "reading");
                cliKeyValues.put("cli_res_type", "switch_day_and_night");
                // The reported mode comes from the global read config, not from the fragment flag
                // toggled above. The two must agree for the event to be accurate.
                cliKeyValues.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                cliKeyValues.put("book_type", mBookType);
                BEvent.clickEvent(cliKeyValues, true, null);

                // Fee chapter content and chapter patch items are reloaded so their colours follow
                // the new mode. Only then does the final refresh run.
                reloadFeeChapter(-2);
                mLayoutCore.reloadChapterPatchItem(false);
                refreshAfterNightMode(RalvoLiaFragment.this);
            }
        });
    }

    public final RectF toRectF(VideoDrawingCacheEntity entity) {
        return new RectF(entity.getLeftX(), entity.getLeftY(), entity.getRightX(), entity.getRightY());
    }

    public final void onChapterDownloaded(final int chapterIndex, final int totalChapters, final boolean isComplete) {
        // Completion is always reported as successful, whatever values are passed for the chapter
        // index, total or isComplete.
        mLayoutCore.notifyDownLoadChapFinish(true);
    }

    public void scrollToChapter(int chapterIndex) {
        // Opening is never forced here. A plain chapter jump starts at page 0.
        openFeeOrder(chapterIndex, false, 0);
    }

    public void scrollToPage(int chapterIndex, int pageIndex) {
        openFeeOrder(chapterIndex, false, pageIndex);
    }

    @Override
    public void onNightChanged() {
    }

    public final void setupSearchListener() {
        mSearcher.setListener(new Searcher.OnSearchListener() {
            public final WindowReadSearch findSearchWindow() {
                // The search window is looked up on each callback, and calls are skipped when it
                // is absent or of another type.
                AbsWindow window = mControl.getWindow(800000000);
                if (window instanceof WindowReadSearch) {
                    return (WindowReadSearch) window;
                }
                return null;
            }

            @Override
            public void onSearchStart() {
                WindowReadSearch searchWindow = findSearchWindow();
                if (searchWindow != null) {
                    searchWindow.onSearchStart();
                }
            }

            @Override
            public void onSearchComplete(boolean success, boolean error) {
                WindowReadSearch searchWindow = findSearchWindow();
                if (searchWindow != null) {
                    // Note the mapping. A true success flag calls onSearchEnd with the error flag,
                    // and false calls onSearchOK.
                    if (success) {
                        searchWindow.onSearchEnd(error);
                    } else {
                        searchWindow.onSearchOK();
                    }
                }
            }

            @Override
            public void onSearchChange() {
                WindowReadSearch searchWindow = findSearchWindow();
                if (searchWindow != null) {
                    searchWindow.onSearchChange();
                }
            }
        });
    }

    public final void setupTtsListener() {
        // Starting TTS hands tracking from listening to reading. Stopping it does the reverse:
        // reading time is paused and listening time starts. Tracker calls are paired, so one side
        // is switched off before the other switches on.
        mTtsController.setCallback(new TtsStatusListener() {
            @Override
            public void onStart() {
                notifyTtsExit(RalvoLiaFragment.this);
                String bookIdStr = String.valueOf(mBookController.getBookItem().mBookID);
                String chapterIdStr = String.valueOf(mBookController.getChapterCatalogIndex());
                if (getListenTimeTracker(RalvoLiaFragment.this) != null) {
                    getListenTimeTracker(RalvoLiaFragment.this).onScreenOff();
                }
                if (getReadTimeTracker(RalvoLiaFragment.this) != null) {
                    getReadTimeTracker(RalvoLiaFragment.this).onScreenOn();
                }
                // The listen tracker is finished, not paused, before the read tracker restarts for
                // the current catalog chapter.
                getListenDurationTracker(RalvoLiaFragment.this).finish(false);
                getReadDurationTracker(RalvoLiaFragment.this)
                        .setBookId(bookIdStr)
                        .setBookType(mBookType)
                        .addChapter(chapterIdStr);
                getReadDurationTracker(RalvoLiaFragment.this).start();
                mConfigChanger.setIsTTSEntered(false);
            }

            @Override
            public void onStop() {
                prepareTtsEnter(RalvoLiaFragment.this);
                // The TTS window opens in mode 0 on stop only when one is pending and not already
                // showing, so it is never opened twice.
                if (isTtsWindowPending(RalvoLiaFragment.this) && !mControl.isShowing(900000004)) {
                    showTtsWindow(RalvoLiaFragment.this, 0);
                }
                if (getReadTimeTracker(RalvoLiaFragment.this) != null) {
                    getReadTimeTracker(RalvoLiaFragment.this).onScreenOff();
                }
                notifyTtsEnter(RalvoLiaFragment.this);
                if (getListenTimeTracker(RalvoLiaFragment.this) != null) {
                    getListenTimeTracker(RalvoLiaFragment.this).onScreenOn();
                }
                // Unlike onStart, this uses the current chapter index rather than the catalog
                // index for the chapter id.
                String bookIdStr = String.valueOf(mBookController.getBookItem().mBookID);
                String chapterIdStr = String.valueOf(mBookController.getChapIndexCur());
                getReadDurationTracker(RalvoLiaFragment.this).pause();
                getListenDurationTracker(RalvoLiaFragment.this)
                        .setBookId(bookIdStr)
                        .setBookType(mBookType);
                getListenDurationTracker(RalvoLiaFragment.this).start();
                mConfigChanger.setIsTTSEntered(true);
            }

            @Override
            public void onError(int errorCode) {
                mConfigChanger.ttsModeTo(errorCode);
                // The error text is pushed to the TTS window only while it is showing and really
                // is a WindowReadTTS.
                if (mControl.isShowing(900000004)) {
                    AbsWindow tts = mControl.getWindow(900000004);
                    if (tts != null && tts instanceof WindowReadTTS) {
                        ((WindowReadTTS) tts).setTTSCheckText(errorCode, RalvoLiaFragment.this.getTtsRange());
                    }
                }
            }

            @Override
            public void onPause() {
                if (!mControl.isShowing(900000004)) {
                    showTtsWindow(RalvoLiaFragment.this, 1);
                }
            }

            @Override
            public void onResume() {
                if (mControl.isShowing(900000004)) {
                    // On resume the TTS window is dismissed together with the window at 900000002.
                    mControl.dissmiss(900000002);
                    mControl.dissmiss(900000004);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (mControl.isShowing(900000004)) {
                    AbsWindow tts = mControl.getWindow(900000004);
                    if (tts != null && tts instanceof WindowReadTTS) {
                        ((WindowReadTTS) tts).setTTSTimeout(progress);
                    }
                }
            }

            @Override
            public void onStatusChanged(final TTSStatus status) {
                switch (status) {
                    case Play: {
                        // The fragment's bookId is preferred. The book item's numeric id is used
                        // only when bookId is empty or null.
                        String bookIdStr = TextUtils.isEmpty(bookId) ? String.valueOf(mBookController.getBookItem().mBookID) : bookId;
                        String chapterIdStr = String.valueOf(RalvoLiaFragment.this.getCurrentChapterIndex());
                        if (getListenTimeTracker(RalvoLiaFragment.this) != null) {
                            getListenTimeTracker(RalvoLiaFragment.this).onScreenOn();
                        }
                        getListenDurationTracker(RalvoLiaFragment.this)
                                .setBookId(bookIdStr)
                                .addChapter(chapterIdStr);
                        getListenDurationTracker(RalvoLiaFragment.this).start();
                    }
                    break;

                    // Stop and Pause share one path: listen screen time goes off and the listen
                    // duration is paused, not finished.
                    case Stop:
                    case Pause: {
                        if (getListenTimeTracker(RalvoLiaFragment.this) != null) {
                            getListenTimeTracker(RalvoLiaFragment.this).onScreenOff();
                        }
                        getListenDurationTracker(RalvoLiaFragment.this).pause();
                    }
                    break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public JNIHtmlItem onLoadPageAdHtml(int cacheSize, int currentPage, RectF adNode, RectF screenRect, int chapterIndex, boolean isChapterLastPage) {
        return null;
    }

    @Override
    public JNIHtmlItem onLoadPagePatchHtml(int chapterIndex, int currentPage, boolean isFirstPage, boolean isLastPage) {
        return null;
    }

    public void setPresenterNightMode(boolean isNightMode) {
        if (mPresenter != null) {
            mPresenter.updateCoinHint(isNightMode);
        }
    }

    public static class ConfigChangeListener implements IdeaManager.IdeaIdsCallback {
        public WeakReference<RalvoLiaFragment> mRalvoLiaFragmentWeakRef;

        public ConfigChangeListener(RalvoLiaFragment fragment) {
            this.mRalvoLiaFragmentWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onResult(boolean isSuccessful, ArrayList<Integer> idList) {
            // The listener holds the fragment weakly, so it may outlive it. The result is ignored
            // once the fragment or its layout core is gone.
            if (mRalvoLiaFragmentWeakRef == null || mRalvoLiaFragmentWeakRef.get() == null
                    || mRalvoLiaFragmentWeakRef.get().mLayoutCore == null) {
                return;
            }
            // The config is reapplied only when the current book's id appears in the returned
            // list. A null idList would throw here, because only the fragment reference is
            // checked.
            if (idList.contains(getCurrentBookId(mRalvoLiaFragmentWeakRef.get()))) {
                mRalvoLiaFragmentWeakRef.get().mLayoutCore.applyConfigChange();
            }
        }
    }

    public class IdeaListAdapter extends BaseAdapter {
        public class AvatarClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                IdeaItem item = (IdeaItem) v.getTag();
                Bundle bundle = new Bundle();
                // The bundle always carries the item's user id. Icon and avatar frame come from
                // the item only for other users' ideas, and from the signed-in account otherwise.
                bundle.putString("userName", item.getUserId());
                bundle.putString("userIcon", item.isOrthersIdea() ? item.getUserIcon() : Account.getInstance().getUserAvatar());
                bundle.putString("avatarFrame", item.isOrthersIdea() ? item.getUserAvatarUrl() : AvatarFrameManager.getInstance().getFrameInfo().frameUrl);
                // The personal page opens in a new activity under the book-detail plugin's URL.
                String url = PageRouter.buildPluginUrl("pluginwebdiff_bookdetail") + "/PersonalFragment";
                PageRouter.openWithNewActivity(RalvoLiaFragment.this.getActivity(), url, bundle, -1, true);
            }
        }

        public ArrayList<IdeaItem> mCommentList;
        public boolean mNightMode;
        public boolean mShowDivider;
        public AvatarClickListener mClickListener = new AvatarClickListener();

        public IdeaListAdapter(ArrayList<IdeaItem> commenList, boolean nightMode, boolean showDivider) {
            mCommentList = commenList;
            this.mNightMode = nightMode;
            this.mShowDivider = showDivider;
        }
    }

    public class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Null start or end events are rejected before the coordinates are cast to int for the
            // layout core.
            if (e1 == null || e2 == null) {
                return false;
            }
            boolean result = false;
            // A failure inside the layout core is logged and counted as not consumed. The
            // superclass default result is then returned.
            try {
                result = mLayoutCore.onFliping((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), velocityX, velocityY);
            } catch (Throwable throwable) {
                LOG.e(throwable);
            }
            return result ? true : super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            boolean result = false;
            try {
                result = mLayoutCore.onScroll((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), distanceX, distanceY);
            } catch (Throwable throwable) {
                LOG.e(throwable);
            }
            return result ? true : super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (e == null) {
                return;
            }
            // The superclass default runs only when the layout core declines the long press.
            if (!mLayoutCore.onLongPress((int) e.getX(), (int) e.getY())) {
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (e == null) {
                return false;
            }
            if (mLayoutCore.onSingleTap((int) e.getX(), (int) e.getY())) {
                return true;
            }
            return super.onSingleTapUp(e);
        }
    }

    public class ReaderKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // While any window is showing, volume keys return false so they are not handled as
            // page turns. All other keys still go to the layout core.
            if (mControl.hasShowWindow()) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return false;
                }
            }
            // Key code and action are converted to the layout core's own encoding before dispatch.
            return mLayoutCore.onKey(Util.getJNIKeyEventCode(event), Util.getJNIKeyEventAction(event));
        }
    }

    public static class WeakKeywordCallback implements JNIChapterGraphKeywordCallback {
        public WeakReference<RalvoLiaFragment> ref;
        public WeakKeywordCallback(RalvoLiaFragment ralvoLiaFragment) {
            ref = new WeakReference<>(ralvoLiaFragment);
        }

        @Override
        public List<String> loadChapterGraphKeyword(int chapterIndex) {
            // The fragment is held weakly. Null is returned once it has been collected, so the
            // native side must handle a null keyword list.
            RalvoLiaFragment fragment = ref.get();
            if (fragment != null) {
                return fragment.loadChapterGraphKeyword(chapterIndex);
            }
            return null;
        }
    }

    public class StyleListener extends GestureDispatcher {
        public StyleListener(GestureDetector.OnGestureListener listener) {
            super(RalvoLiaFragment.this.getActivity(), listener);
        }

        @Override
        public boolean onReceiveTouchEvent(MotionEvent e, boolean callByGestureDetector) {
            if (e == null) {
                return false;
            }
            // A visible guide overlay swallows the touch that dismisses it. That event reaches
            // neither the layout core nor the gesture handling.
            if (getGuideUI(RalvoLiaFragment.this) != null && getGuideUI(RalvoLiaFragment.this).isShowing()) {
                getGuideUI(RalvoLiaFragment.this).dismiss();
                return true;
            }
            // Events flagged as duplicates by the shared filter are reported as consumed, so the
            // same motion is not processed twice.
            if (DuplicateMotionEventFilter.getInstance().isDuplicate(e)) {
                return true;
            }

            // The interceptor, flip handler, drag listener and providers are built lazily on the
            // first touch and reused after that. Each one is created only when its getter returns
            // null.
            if (getTouchInterceptor(RalvoLiaFragment.this) == null) {
                setTouchInterceptor(RalvoLiaFragment.this, new TouchInterceptor() {
                    @Override
                    public boolean onTouchEvent(MotionEvent event, boolean fromGestureDetector) {
                        int action = Util.getJNIMotionEventAction(event);
                        int touchX = (int) event.getX();
                        int touchY = (int) event.getY();
                        int globalX = (int) (touchX + getViewOffset(RalvoLiaFragment.this, mBookView, true));
                        int globalY = (int) (touchY + getViewOffset(RalvoLiaFragment.this, mBookView, false));
                        // The layout core first gets the raw event with both view-local and offset
                        // coordinates. If it consumes the event, the gesture dispatcher never sees
                        // it.
                        boolean handled = mLayoutCore.onTouchEventBeforeGST(touchX, touchY, globalX, globalY, action);
                        if (handled) {
                            return true;
                        }

                        // An exception from the base dispatcher is logged and treated as not
                        // handled. The event then falls through to the post-gesture hook instead
                        // of aborting the touch.
                        try {
                            handled = StyleListener.super.onReceiveTouchEvent(event, fromGestureDetector);
                        } catch (Exception ex) {
                            LOG.E("log", ex.getMessage(), ex.getCause());
                        }

                        if (handled) {
                            return true;
                        }

                        // This is reached only when neither the pre-gesture hook nor the
                        // dispatcher handled the event. Returning false here lets the event keep
                        // propagating.
                        mLayoutCore.onTouchEventAfterGST(touchX, touchY, globalX, globalY, action);
                        return false;
                    }
                });
            }

            if (getFlipTouchHandler(RalvoLiaFragment.this) == null) {
                // The touch type is resolved from the multi-touch mode before the flip handler is
                // created. It is attached only when the lookup yields a type.
                setTouchType(RalvoLiaFragment.this, MultiTouchType.getMultiTouchType(getMultiTouchMode(RalvoLiaFragment.this)));
                setFlipTouchHandler(RalvoLiaFragment.this, new FlipTouchHandler());
                if (getTouchType(RalvoLiaFragment.this) != null) {
                    getTouchType(RalvoLiaFragment.this).attach(getMultiTouchTarget(RalvoLiaFragment.this));
                }
            }

            if (getDragStateListener(RalvoLiaFragment.this) == null) {
                setDragStateListener(RalvoLiaFragment.this, new MultiTouchHandler.DragStateListener() {
                    @Override
                    public void onDragStateChanged(boolean isDragging) {
                        StyleListener.this.setDragging(isDragging);
                    }
                });
            }

            if (getWindowControlProvider(RalvoLiaFragment.this) == null) {
                setWindowControlProvider(RalvoLiaFragment.this, new MultiTouchHandler.WindowControlProvider() {
                    @Override
                    public WindowControl getWindowControl() {
                        return RalvoLiaFragment.this.mControl;
                    }
                });
            }

            if (getLayoutCoreProvider(RalvoLiaFragment.this) == null) {
                setLayoutCoreProvider(RalvoLiaFragment.this, new MultiTouchHandler.LayoutCoreProvider() {
                    @Override
                    public LayoutCore getLayoutCore() {
                        return RalvoLiaFragment.this.mLayoutCore;
                    }
                });
            }

            getFlipTouchHandler(RalvoLiaFragment.this).setDispatchTarget(getTouchInterceptor(RalvoLiaFragment.this));
            getFlipTouchHandler(RalvoLiaFragment.this).setDragListener(getDragStateListener(RalvoLiaFragment.this));
            getFlipTouchHandler(RalvoLiaFragment.this).setWindowControlProvider(getWindowControlProvider(RalvoLiaFragment.this));
            getFlipTouchHandler(RalvoLiaFragment.this).setLayoutCoreProvider(getLayoutCoreProvider(RalvoLiaFragment.this));

            // Every collaborator is attached to the flip handler before each dispatch. An event
            // must never reach it with a null target, drag listener or provider.
            return getFlipTouchHandler(RalvoLiaFragment.this).dispatchWithWindowCheck(e);
        }
    }

    public class DelayedRefreshTask implements Runnable {

        @Override
        public void run() {
            setRefreshFlag(RalvoLiaFragment.this, true);
        }
    }

    public class ChapLoadCancelCallback implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object obj) {
            // Cancelling the chapter-load dialog expects a String key in obj for the download to
            // cancel. Auto scroll is then stopped, and the layout core is told the download
            // failed.
            ChapDownloadManager.getInstance().cancelDownload((String) obj);
            mLayoutCore.onStopAutoScroll();
            mLayoutCore.notifyDownLoadChapFinish(false);
        }
    }
}
