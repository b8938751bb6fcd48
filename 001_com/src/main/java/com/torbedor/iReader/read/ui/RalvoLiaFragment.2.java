package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.chapserialbook.ChapSerialBookHelper;
import com.torbedor.iReader.cartoon.CartoonPaintDataSource;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.RalvoLiaProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;

import app.task2.Notifier;
import app.task2.StateObserver;

import app.book.BaseBook;
import app.tts.TtsController;
import app.core.StringResources;
import app.plugin.DictPluginImpl;
import openbook.report.OpenBookSilentUploader;

import java.util.ArrayList;
import java.util.HashMap;

import app.magazine.PageAdListener;
import app.magazine.MagazineController;
import org.json.JSONException;
import org.json.JSONObject;

import app.ixbebex.ReadOrderDispatcher;

import app.bookshelf.listener.PushJumpHandler;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

    public IAdView adView;
    public IAdPosManager adPosManager2;
    public FrameLayout contentContainer;
    public String currentBookPath;

    public BookHighLight highLight;
    public Activity_RalvoLia_TXT activity;
    public LayoutInflater layoutInflater;
    public JNINavigationCallback navigationCallback;
    public GuideUI guideUI;
    public int pageIndex;
    public int lastChapterIndex = -1;

    public int currentIndex;
    public int lastPageIndex = -1;

    public boolean isChapterLoaded;
    public boolean chapterLoading;
    public DictPlugin dictPlugin;
    public DictPluginImpl dictPluginImpl;
    public String bookId;
    public String bookName;
    public boolean isDetailPageShown = false;
    public MotionEvent downEvent = null;
    public Paint paint;

    public float brightness;
    public BaseBook bookController;

    public Searcher searcher;
    public ConfigChanger configChanger;
    public TtsController ttsController;
    public String bookAuthor;
    public String chapterName;

    public LayoutCore layoutCore;
    public MagazineController bookCallbackHandler;

    public int infoBarPaddingExtra = Util.dipToPixel2(6);
    public boolean isBookLocked;
    public int currentDownloadChapId = -1;
    public long downloadStartTime = 0L;

    public BroadcastReceiver receiver;
    public boolean fontChanged;

    public boolean inSplitScreen;
    public boolean needRefresh;
    public boolean bookOpened;
    public ChapSerialBookHelper serialBookManager;
    public boolean isPaused;
    public ArrayList<String> chapterNames;
    public ReadEventListener readEventListener;

    public JNIAdItemCallback adItemCallback = new JNIAdItemCallback() {

        @Override
        public void onManageDetailPage() {
            if (hasPendingAd()) {
                // The detail page is inserted only when mScreenDirection is 0 and mBookEffectMode
                // is not 3, and never while text is being selected; otherwise it is removed only
                // if text is being selected.
                if (ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0 && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3) {
                    if (!isSelectingText(RalvoLiaFragment.this)) {
                        // insertDetailPage's result is stored, so the shown flag stays false when
                        // the layout core refuses the insert.
                        boolean res = layoutCore.insertDetailPage(-1, getDetailPageItem(RalvoLiaFragment.this));
                        setDetailPageShown(RalvoLiaFragment.this, res);
                    }
                } else {
                    if (isSelectingText(RalvoLiaFragment.this)) {
                        layoutCore.removeDetailPage();
                        setDetailPageShown(RalvoLiaFragment.this, false);
                    }
                }
            }
        }

        @Override
        public void onDestory(final JNIAdItem jniAdItem) {
            // Cleared at once on the calling thread; only the ad manager notification is posted to
            // the main thread.
            PushJumpHandler.isPushJumping = false;
            // 切到主线程处理销毁通知
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Between-page ads are routed to one of three position managers by the ad type
                    // taken from the ad id; chapter-end ads are notified only when their type
                    // matches, and others are ignored.
                    if (jniAdItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                        if (AdIdSpec.getAdType(jniAdItem.adId) == 50331648) {
                            AdUtil.notifyAdDestroy(getAdPosManager2(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);
                        } else if (AdIdSpec.getAdType(jniAdItem.adId) == 67108864) {
                            AdUtil.notifyAdDestroy(getAdPosManager3(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);

                        } else {
                            AdUtil.notifyAdDestroy(getAdPosManager(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);
                        }
                    } else if (jniAdItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value) {
                        if (AdIdSpec.getAdType(jniAdItem.adId) == 201326592) {
                            AdUtil.notifyAdDestroy(getChapterEndAdPosManager(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);
                        }
                    }
                }
            });
        }

        @Override
        public void onHide(JNIAdItem jniAdItem) {
            if (jniAdItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                if (AdIdSpec.getAdType(jniAdItem.adId) == 50331648) {
                    AdUtil.notifyAdHide(getAdPosManager2(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);
                } else if (AdIdSpec.getAdType(jniAdItem.adId) == 67108864) {
                    AdUtil.notifyAdHide(getAdPosManager3(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);

                } else {
                    AdUtil.notifyAdHide(getAdPosManager(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);
                }
            } else if (jniAdItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value) {
                if (AdIdSpec.getAdType(jniAdItem.adId) == 201326592) {
                    AdUtil.notifyAdHide(getChapterEndAdPosManager(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);
                }
            }
        }

        @Override
        public void onShow(JNIAdItem jniAdItem) {
            if (jniAdItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                if (AdIdSpec.getAdType(jniAdItem.adId) == 50331648) {
                    AdUtil.notifyAdShow(getAdPosManager2(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);

                    LOG.E("JTY", "onShow");

                } else if (AdIdSpec.getAdType(jniAdItem.adId) == 67108864) {
                    AdUtil.notifyAdShow(getAdPosManager3(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);
                    LOG.E("JTY", "onShow");
                } else {
                    AdUtil.notifyAdShow(getAdPosManager(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);
                    // For this ad type the ad is also given the name of the next catalog entry,
                    // i.e. current catalog index + 1.
                    if (AdIdSpec.getAdType(jniAdItem.adId) == 33554432) {
                        int nextChapterCatalogIndex = bookController.getChapterCatalogIndex() + 1;
                        String nextChapterName = getChapterNameByPosition(nextChapterCatalogIndex);
                        LOG.E("JTY", "章节名称：" + nextChapterName);
                        AdUtil.notifyNextChapName2Ad(getAdPosManager(RalvoLiaFragment.this), jniAdItem.adId, nextChapterName);
                    }
                }
            } else if (jniAdItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value) {
                if (AdIdSpec.getAdType(jniAdItem.adId) == 201326592) {
                    AdUtil.notifyAdShow(getChapterEndAdPosManager(RalvoLiaFragment.this), getActivity(), jniAdItem.adId);
                }
            }
        }
    };
    public boolean isDestroyed = false;

    public int changeCount = 0;

    public int selectedPosition = Integer.MIN_VALUE;
    public long lastAdTime;
    public int lastDrawnPage = Integer.MIN_VALUE;

    public final PageView.AdPageVideoBitmapCallback adVideoCallback = new PageView.AdPageVideoBitmapCallback() {
        @Override
        public boolean isNeedDrawVideoBitmap(int pageIndex) {
            // Video frames are drawn only when mBookEffectMode is 1 and the page has at least one
            // ad; null entries in the ad list are skipped.
            boolean isEffectModeOne = ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 1;
            if (isEffectModeOne && layoutCore != null
                    && layoutCore.getPageAdList(pageIndex) != null
                    && layoutCore.getPageAdList(pageIndex).length > 0) {
                for (final JNIAdItem jniAdItem : layoutCore.getPageAdList(pageIndex)) {
                    if (jniAdItem == null) {
                        continue;
                    }
                    // Only the first between-page ad on the page is checked: its drawing cache is
                    // stored and the result returned, so later ads on the same page are not looked
                    // at.
                    if (jniAdItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                        if (AdIdSpec.getAdType(jniAdItem.adId) == 50331648) {
                            setVideoDrawingCache(RalvoLiaFragment.this, AdUtil.getAdVideoDrawingCache(getAdPosManager2(RalvoLiaFragment.this), getActivity(), jniAdItem.adId));
                        } else {
                            setVideoDrawingCache(RalvoLiaFragment.this, AdUtil.getAdVideoDrawingCache(getAdPosManager(RalvoLiaFragment.this), getActivity(), jniAdItem.adId));
                        }
                        // True only when a cache exists and it either draws the default rectangle
                        // or holds a video bitmap; drawVideoBitmap repeats the same test before
                        // drawing.
                        return getVideoDrawingCache(RalvoLiaFragment.this) != null
                                && (getVideoDrawingCache(RalvoLiaFragment.this).isDrawDefaultRect()
                                || getVideoDrawingCache(RalvoLiaFragment.this).getVideoBitmap() != null);
                    }
                }
            }
            return false;
        }

        @Override
        public boolean drawVideoBitmap(Canvas canvas, int pageIndex) {
            if (getVideoDrawingCache(RalvoLiaFragment.this) != null
                    && (getVideoDrawingCache(RalvoLiaFragment.this).isDrawDefaultRect()
                    || getVideoDrawingCache(RalvoLiaFragment.this).getVideoBitmap() != null)) {
                return drawAdVideo(RalvoLiaFragment.this, canvas, getVideoDrawingCache(RalvoLiaFragment.this));
            }
            return false;
        }
    };
    public boolean adInitialized = false;
    public boolean isDetached = false;

    public HashMap<String, String> extraParams = new HashMap<>();


    public RalvoLiaFragment() {
        setPresenter(new RalvoLiaPresenter(this));
    }

    /**
     * 将String数组解析为int数组
     */
    public static int[] parseIntArray(String[] stringArray) {
        if (stringArray == null || stringArray.length == 0) {
            return null;
        }
        int[] intArray = new int[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            try {
                // A null element is not caught here; only NumberFormatException is handled.
                intArray[i] = Integer.parseInt(stringArray[i].trim());
            } catch (NumberFormatException e) {
                intArray[i] = -1; // 解析失败时使用默认值
            }
        }
        return intArray;
    }

    private void notifyThemeChange() {
        // Theme change is passed to the ad views only when a config changer exists.
        if (configChanger != null && adView != null) {
            AdUtil.onThemeChangeAd(adView, 0, false);
        }
        if (configChanger != null && adPosManager2 != null) {
            AdUtil.onThemeChangeAd(adPosManager2, 0, false);
        }
        RalvoLiaProxy proxy = ProxyFactory.createProxy(RalvoLiaProxy.class);
        if (proxy != null) {
            proxy.onThemeChange();
        }
        if (serialBookManager != null) {
            serialBookManager.r();
        }
    }

    public static void sendUpdateNoticeEvent(String key, String pageName, boolean isDisplay) {
        EventMapData evenMapData = new EventMapData();
        evenMapData.page_type = "reading";
        evenMapData.page_name = pageName;
        evenMapData.page_key = key;
        evenMapData.cli_res_type = "update_notice";
        ArrayMap<String, String> extMapData = new ArrayMap<>();
        // 开关状态，open / close
        extMapData.put("type", isDisplay ? "open" : "close");
        evenMapData.ext = extMapData;
        Util.clickEvent(evenMapData);
    }

    public final void showCircleGuide(boolean showCircleGuide) {
        // Passing true skips the guide completely; the per-book open counter is not increased
        // either.
        if (showCircleGuide) {
            return;
        }
        // The counter key is the prefix plus the book id, so each book keeps its own count.
        int recentCount = SPHelper.getInstance().getInt("circle_recent_count" + bookController.getBookItem().mBookID, 0);
        SPHelper.getInstance().setInt("circle_recent_count" + bookController.getBookItem().mBookID, recentCount + 1);

        if (mControl.hasShowMenu()) {
            if (guideUI == null) {
                guideUI = new GuideUI();
            }
            guideUI.postShow(getActivity(), contentContainer, "guide_idea_circel_communication");
        } else {
            // When the menu is closed, the guide is allowed only if the guide check passes; the
            // menu is then opened, and the guide is shown 300 ms later so the menu can lay out
            // first.
            if (!GuideUtil.needShowGuide("guide_idea_circel_communication", 1001)) {
                return;
            }
            showReadMenu();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getGuideUI(RalvoLiaFragment.this) == null)
                        setGuideUI(RalvoLiaFragment.this, new GuideUI());
                    getGuideUI(RalvoLiaFragment.this).postShow(getActivity(), getContentContainer(RalvoLiaFragment.this), "guide_idea_circel_communication");
                }
            }, 300L);
        }
    }

    public void checkUpdateNotify() {
        // A network type of -1 skips the request and falls back to the serial notification check.
        if (Device.getNetworkType() == -1) {
            checkSerialNotify();
            return;
        }
        String url = URL.URL_GET_UPDATE_NOTIFY + "&bookId=" + bookId;
        PluginRely.IPluginHttpListener netCallback = new PluginRely.IPluginHttpListener() {

            @Override
            public <T> void onHttpEvent(int what, Object response, Object... args) {
                String str = String.valueOf(response);
                // Only event 5 is handled; the state is saved only when code is 0 and a body
                // object exists.
                switch (what) {
                    case 5:
                        try {
                            JSONObject jsonObj = new JSONObject(str);
                            int code = jsonObj.optInt("code");
                            if (code == 0) {
                                JSONObject jsonObjBody = jsonObj.optJSONObject("body");
                                if (jsonObjBody != null) {
                                    boolean state = jsonObjBody.optBoolean("state");
                                    CartoonPaintDataSource.setNotifyState(bookId, state);
                                    setNotifyOn(RalvoLiaFragment.this, state);
                                }
                            }

                        } catch (JSONException e) {
                            LOG.e(e);
                        }
                        break;
                }

            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), netCallback, null);
    }

    public final void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.parseColor("#000000"));
            paint.setAntiAlias(true);
        }
    }

    public final void toggleScreenDirection() {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_read_screendir_limit_m);
            return;
        }
        final int dir = activity.getRequestedOrientation();
        // Switching away from portrait is refused while ads can be shown, and also when the serial
        // book helper's l() returns true.
        if ((dir == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || dir == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) && canShowAd()) {
            APP.showToast(getResources().getString(R.string.free_mode_not_support, "横屏阅读"));
            return;
        }
        if (serialBookManager != null && serialBookManager.l()) {
            APP.showToast(getResources().getString(R.string.free_mode_not_support, "横屏阅读"));
            return;
        }
        // The direction change runs only after the ad check; the orientation-changed flag is set
        // even when a fine book refuses the change.
        runAfterAdCheck(new Runnable() {
            @Override
            public void run() {
                if (bookController.isFineBook()) {
                    APP.showToast(R.string.tip_read_screendir_limit);
                } else {
                    // The direction read before the ad check is what gets passed on, and the
                    // activity is then forced to landscape.
                    configChanger.screenDirectionTo(dir);
                    getReaderActivity(RalvoLiaFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("tg", String.valueOf(ConfigMgr.getInstance().getReadConfig().mScreenDirection));
                    BEvent.event("bkmu_Screen_Rotation", params);
                }
                setOrientationChanged(RalvoLiaFragment.this, true);
            }
        });
    }

    public final void turnSerializedChapter(final int bookId, final int chapter) {
        // The callback's chapter is the current one, so every path and request uses chapter + 1;
        // for example, chapter 4 loads file 5.
        int targetChapter = chapter + 1;
        String file = PATH.getSerializedEpubChapPathName(bookId, targetChapter);
        boolean exist = FILE.isExist(file);
        if (!exist) {
            OpenBookSilentUploader.getInstance().clearErrorRecord();
            OpenBookSilentUploader.getInstance().appendError("chapFee,onSerializedEpubJNITurnChap,bookId=" + bookId + ",chapter=" + targetChapter);
            // Records which chapter is downloading; the observer sets it back to -1 once the
            // request finishes.
            currentDownloadChapId = targetChapter;
            StateObserver observer = new StateObserver() {
                @Override
                public void onResult(Notifier notifier, boolean taskSucc, Object obj) {
                    // The download marker is reset first, before any early return, so later page
                    // turns do not treat this chapter as still downloading.
                    setDownloadState(RalvoLiaFragment.this, -1);
                    APP.hideProgressDialog();
                    boolean isExist = false;
                    // The chapter file is checked again here, after the task, because success
                    // alone does not prove the file for chapter + 1 is on disk; only an existing
                    // file leads to loading.
                    if (taskSucc) {
                        isExist = FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, chapter + 1));
                        if (isExist) {
                            // When isFeeRequired reports false, the fee prompt is shown and the
                            // chapter is neither loaded nor reloaded, so the method returns before
                            // the loading branch.
                            if (!isFeeRequired(RalvoLiaFragment.this)) {
                                showFeeChapterPrompt(RalvoLiaFragment.this);
                                return;
                            }
                            reportChapFee(RalvoLiaFragment.this, "onSerializedEpubJNITurnChap.chapFee");
                            loadSerializedChapter(RalvoLiaFragment.this, bookId, chapter + 1, false);
                            reloadFeeChapter(chapter + 1);
                            return;
                        }
                    }
                    // Reached when the task failed or the file is still missing; both outcomes
                    // share this failure handling.
                    if (!isExist) {
                        // When isFeeRequired reports false, the reader finishes; otherwise it
                        // stays open, stops auto scroll and tells the layout core the download
                        // failed, so the page turn does not wait forever.
                        if (!isFeeRequired(RalvoLiaFragment.this)) {
                            // The error is reported at most once; if a chapter fee error was
                            // already reported, the reader finishes without a second report.
                            if (!isChapFeeReported(RalvoLiaFragment.this)) {
                                String errorMsg = "on onSerializedEpubJNITurnChap -- taskFinish=" + taskSucc;
                                // The task's result object is added to the message only on
                                // failure; a null result is written as the text "null" so the
                                // message is always built.
                                if (!taskSucc) {
                                    errorMsg += ", data=" + (obj == null ? "null" : obj.toString());
                                }
                                reportError(RalvoLiaFragment.this, 9, null, errorMsg + "::");
                            }
                            finish();
                        } else {
                            APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                        // The read menu's chapter UI is refreshed only while the menu is visible,
                        // so its chapter state matches the failed download.
                        if (getReadMenu(RalvoLiaFragment.this) != null && getReadMenu(RalvoLiaFragment.this).isShown()) {
                            getReadMenu(RalvoLiaFragment.this).refreshChapUI();
                        }
                    }
                }
            };
            // The request is sent before the progress dialog is shown; the cancel listener built
            // next is the one passed to that dialog.
            ReadOrderDispatcher.getInstance().requestChapFee(bookId, targetChapter, observer, false);
            ReadOrderDispatcher.CancelProgressListener listener = new ReadOrderDispatcher.CancelProgressListener() {

                @Override
                public void onCancel(Object param) {
                    // The cancel flag is set before the parent handler runs, and the layout core
                    // is then told the download failed so auto scroll and the pending turn stop.
                    setCancelRequested(RalvoLiaFragment.this, true);
                    super.onCancel(param);
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                    setDownloadState(RalvoLiaFragment.this, -1);
                }
            };
            showProgressDialog(StringResources.openingTip, listener, null);
        } else {
            // When the chapter already exists but the book is not yet opened, only the highlight
            // is cleared and no chapter is loaded.
            if (!bookOpened) {
                clearHighlight();
                return;
            }
            // This tag string names the branch taken for the chapter that was already present.
            currentBookPath = "onSerializedEpubJNITurnChap.isExist";
            onChapterDownloaded(bookId, targetChapter, false);
            reloadFeeChapter(targetChapter);
        }
    }

}
