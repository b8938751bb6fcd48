package com.torbedor.iReader.read.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read_Layout;
import com.torbedor.iReader.read.Config.Config_Read_Style;
import com.torbedor.iReader.read.Config.Config_Read_Summary;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.multitouch.type.MultiTouchType;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.RalvoLiaAudioLayout;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowBackConfirm;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.iReader.ui.window.WindowReadFont;

import app.book.BaseBook;
import app.magazine.PageAdListener;
import app.navigation.PageRouter;
import app.bookshelf.dialog.PopupManager;
import detainment.BackConfirmTracker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

    public boolean isPaused;
    public RalvoLiaAudioLayout audioLayout;
    public BaseBook bookController;
    public ConfigChanger configChanger;
    public LayoutCore layoutCore;

    public boolean isAdShown;
    public String bookId;
    public AbsWindow currentWindow;
    public String adId;
    public FrameLayout contentContainer;

    public MultiTouchType multiTouchType;
    public int pageIndex;
    public float fontScale;
    public IAdPosManager adPosManager;


    public boolean fontSwitchPending;
    public boolean mitaNiaShown = false;
    public boolean isAutoScroll = true;

    public boolean batchOrderPending;

    public int lastPageIndex = -1;

    private final static int WINDOW_ID_MENU = 900_000_001;
    private final static int WINDOW_ID_SUB_MENU = 900_000_002;

    public GuideUI guideUI;

    public boolean autoShowDone;

    public ArrayMap<String, String> extraParams = new ArrayMap<String, String>();
    public boolean autoShowSuppressed = false;
    public boolean bookOpenRequested;
    public boolean adDisabled;
    public boolean isSubscribed;
    public boolean isChapterLoaded;
    public boolean chapterLoading;
    public BookView bookView;

    public final void openBookWithAd(final String bookId) {
        // This guard makes the method run once per fragment. Later calls return even if the first
        // request never replied.
        if (bookOpenRequested) return;
        bookOpenRequested = true;

        AdUtil.openBook(bookId, isAudioPlaying(), new com.torbedor.iReader.module.idriver.Callback() {
            @Override
            public void onReply(Bundle b, Object... obj) {
                // A reply without a bundle leaves every flag unchanged.
                if (b == null) return;
                String command = b.getString("transact_command");
                if ("getBookStatus_Success".equals(command)) {
                    // Configuration is applied only while the presenter still has its view.
                    // Otherwise this branch stops without touching the ad flags.
                    if (mPresenter == null || !mPresenter.isViewAttached()) return;
                    applyConfigChange();
                    boolean isFree = b.getBoolean("is_free");
                    RalvoLiaFragment.setTimeFree(RalvoLiaFragment.this, b.getBoolean("is_time_free"));
                    // A free book or an already paid book turns ads off for this session.
                    if (isFree || RalvoLiaFragment.isPaidBook(RalvoLiaFragment.this)) {
                        RalvoLiaFragment.setAdDisabled(RalvoLiaFragment.this, true);
                    }
                } else if ("checkUserAndBookStatus_Success".equals(command)) {
                    RalvoLiaFragment.setAdDisabled(RalvoLiaFragment.this, true);
                }
                // Runs for every command, including failures, so a waiting open always hides the
                // placeholder and finishes.
                if (RalvoLiaFragment.isWaitingBookStatus(RalvoLiaFragment.this)) {
                    RalvoLiaFragment.hideAdView(RalvoLiaFragment.this);
                    if (hasPendingAd()) RalvoLiaFragment.showMitaNia(RalvoLiaFragment.this, bookId);
                    RalvoLiaFragment.finishBookOpen(RalvoLiaFragment.this);
                }
            }
        });
    }

    /**
     * The confirm window reads the pendant info without a null check after showing, so the
     * presenter and its pendant info must be present when this is called.
     */
    public final void showBackConfirm(final boolean showConfirmDialog) {
        BackConfirmTracker.prepare();
        final WindowBackConfirm windowBackConfirm = new WindowBackConfirm(getActivity());
        windowBackConfirm.setOnBottomBtnClickListener(new WindowBackConfirm.OnBottomBtnClickListener() {
            @Override
            public void onPicClick() {
                // Each button marks the confirm as used only when the caller asked for the confirm
                // dialog.
                if (showConfirmDialog) RalvoLiaFragment.markBackConfirmUsed(RalvoLiaFragment.this);
                if (mPresenter != null && mPresenter.getPendantInfo() != null) {
                    BackConfirmTracker.reportClick(false, getBookIdString(), getBookName(), String.valueOf(mPresenter.getPendantInfo().id), mPresenter.getPendantInfo().name, "pic");
                }
                // Set before navigating so the shelf does not animate when reading finishes.
                BookShelfFragment.needAnim = false;
                if (mPresenter != null && mPresenter.getPendantInfo() != null) {
                    PageRouter.navigate(true, getActivity(), mPresenter.getPendantInfo().url, null, -1, true);
                }
                RalvoLiaFragment.finishReading(RalvoLiaFragment.this);
            }

            @Override
            public void onGoLookClick() {
                if (showConfirmDialog) RalvoLiaFragment.markBackConfirmUsed(RalvoLiaFragment.this);
                if (mPresenter != null && mPresenter.getPendantInfo() != null) {
                    BackConfirmTracker.reportClick(false, getBookIdString(), getBookName(), String.valueOf(mPresenter.getPendantInfo().id), mPresenter.getPendantInfo().name, "confirm");
                }
                BookShelfFragment.needAnim = false;
                if (mPresenter != null && mPresenter.getPendantInfo() != null) {
                    PageRouter.navigate(true, getActivity(), mPresenter.getPendantInfo().url, null, -1, true);
                }
                RalvoLiaFragment.finishReading(RalvoLiaFragment.this);
            }

            @Override
            public void onExitClick() {
                if (showConfirmDialog) RalvoLiaFragment.markBackConfirmUsed(RalvoLiaFragment.this);
                if (mPresenter != null && mPresenter.getPendantInfo() != null) {
                    BackConfirmTracker.reportClick(true, getBookIdString(), getBookName(), String.valueOf(mPresenter.getPendantInfo().id), mPresenter.getPendantInfo().name, "");
                }
                windowBackConfirm.close();
                RalvoLiaFragment.finishReading(RalvoLiaFragment.this);
            }
        });
        mControl.show(WINDOW_ID_MENU, windowBackConfirm);
        BackConfirmTracker.reportShow(getBookIdString(), getBookName(), String.valueOf(mPresenter.getPendantInfo().id), mPresenter.getPendantInfo().name);
        windowBackConfirm.setTvTitle(mPresenter.getPendantInfo().title);
        windowBackConfirm.setImageResource(mPresenter.getPendantInfo().imageRes);
        // Posted so the navigation bar is hidden after the window has been shown.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });
    }

    public final void adjustScrollSpeed(int offset) {
        int targetSpeed = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed + offset;
        // The speed is clamped to 1..100. The toast shows 101 - speed, so a stored 1 displays as
        // 100 and a stored 100 displays as 1: the fastest setting gets the smallest stored value.
        if (targetSpeed > 100) targetSpeed = 100;
        if (targetSpeed < 1) targetSpeed = 1;
        configChanger.autoScrollSpeedTo(targetSpeed);
        layoutCore.setConfigScrollSpeed(targetSpeed);
        APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - targetSpeed));
    }

    /**
     * Returns a fresh empty adapter when the list has none of the expected kind. A header-wrapped
     * list is unwrapped, which assumes the wrapped adapter is an IdeaListAdapter.
     */
    public final IdeaListAdapter findBookAdapter(ListView listView, boolean isIdeaList) {
        IdeaListAdapter adapter = new IdeaListAdapter(null, false, isIdeaList);
        if (listView.getAdapter() instanceof IdeaListAdapter) {
            adapter = (IdeaListAdapter) listView.getAdapter();
        } else if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
            adapter = (IdeaListAdapter) headerViewListAdapter.getWrappedAdapter();
        }
        return adapter;
    }

    public final void showCustomDistance(Config_Read_Summary summary) {
        if (GuideUtil.needShowGuide("guideOld19")) {
            Message msg = Message.obtain();
            msg.what = 910034;
            APP.sendMessage(msg);
        }

        // Seek bar units: paragraph and line spacing use tenths, and paddings use hundredths of an
        // inch, converted to pixels.
        final WindowReadCustomDistance distanceWindow = new WindowReadCustomDistance(getActivity().getApplicationContext());
        currentWindow = distanceWindow;
        distanceWindow.isImmersive = isImmersiveReading();
        distanceWindow.setCustomSummary(summary);
        distanceWindow.setListenerSeek(new ListenerSeek() {
            @Override
            public void adjust(View view, int progress, int max) {
                Config_Read_Summary summary = distanceWindow.getCustomSummary();
                if (summary != null) {
                    // Before each change the current custom style and layout are reapplied, so the
                    // edit lands on the summary the window shows.
                    configChanger.styleTo(summary.file);
                    configChanger.layoutTo(summary.file, 0, isAudioPlaying());
                }
                if (distanceWindow.mDuanLine_SeekBar == view) {
                    configChanger.sectSpaceTo(((float) progress) / 10);
                } else if (distanceWindow.mLineLine_SeekBar == view) {
                    configChanger.lineSpaceTo(((float) progress) / 10);
                } else if (distanceWindow.mUpLine_SeekBar == view) {
                    int padding = Util.inToPixel(getActivity().getApplicationContext(), ((float) progress) / 100);
                    configChanger.paddingTopTo(padding, isAudioPlaying());
                } else if (distanceWindow.mBottomLine_SeekBar == view) {
                    int padding = Util.inToPixel(getActivity().getApplicationContext(), ((float) progress) / 100);
                    configChanger.paddingBottomTo(padding, isAudioPlaying());
                } else if (distanceWindow.mLRLine_SeekBar == view) {
                    int padding = Util.inToPixel(getActivity().getApplicationContext(), ((float) progress) / 100);
                    configChanger.paddingLRTo(padding, isAudioPlaying());
                }
                WindowReadFont windowReadFont = (WindowReadFont) mControl.getWindow(WINDOW_ID_MENU);
                if (windowReadFont != null) {
                    windowReadFont.changeStyleSelected(summary);
                }

                BEvent.event("bkmu0605");

                // -2 is passed unchanged to reload the fee chapter after the layout changes.
                reloadFeeChapter(-2);
            }

            @Override
            public void onSeek(View arg0, int arg1, int arg2) {

            }
        });
        distanceWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int arg0) {
                // Clears the tracked window so later code does not act on a closed one.
                RalvoLiaFragment.setCurrentWindow(RalvoLiaFragment.this, null);

            }

            @Override
            public void onOpened(int arg0) {

            }
        });
        distanceWindow.setOnResetListener(new Runnable() {
            @Override
            public void run() {
                Config_Read_Summary summary = distanceWindow.getCustomSummary();
                if (summary != null) {
                    configChanger.styleTo(summary.file);
                    WindowReadFont windowReadFont = (WindowReadFont) mControl.getWindow(WINDOW_ID_MENU);
                    if (windowReadFont != null) {
                        summary = windowReadFont.getStyle2Layout(summary.file);
                        if (summary != null) {
                            configChanger.layoutTo(summary.file, 0, isAudioPlaying());
                        }
                    }
                }

                EventMapData data = new EventMapData();
                data.page_type = "reading";
                data.page_name = "\u4e66\u7c4d\u9605\u8bfb\u9875";
                data.page_key = getBookIdString();
                data.cli_res_type = "recovery";
                data.block_type = "distance";
                data.block_name = "\u81ea\u5b9a\u4e49\u95f4\u8ddd";
                Util.clickEvent(data);
            }
        });
        mControl.show(WINDOW_ID_SUB_MENU, distanceWindow);

        Config_Read_Style style = Config_Read_Style.load(ConfigMgr.getInstance().getReadConfig().mUseStyle);
        Config_Read_Layout layout = Config_Read_Layout.load(ConfigMgr.getInstance().getReadConfig().mUseLayout, 0);
        // Stored values are scaled to seek bar steps. For example, a top padding of 0.25 gives 25,
        // and a line space of 1.2 gives 12. Math.rint rounds to the nearest step.
        int sP = (int) Math.rint((layout.padding_Top * 100));
        int pP = (int) Math.rint((layout.padding_Bottom * 100));
        int pL = (int) Math.rint((layout.padding_Left * 100));
        int lSpace = (int) Math.rint((style.mLineSpace * 10));
        int dSpace = (int) Math.rint((style.mSectSpace * 10));

        distanceWindow.setLRDistance((int) (Config_Read_Layout.mMaxPaddingLR * 100), 0, 1, pL);
        distanceWindow.setUpDistance((int) (Config_Read_Layout.mMaxPaddingTB * 100), 0, 1, sP);
        distanceWindow.setBottomDistance((int) (Config_Read_Layout.mMaxPaddingTB * 100), 0, 1, pP);
        distanceWindow.setLineDistance((int) (Config_Read_Style.mMaxLineSpace * 10), 0, 1, lSpace);
        distanceWindow.setDuanDistance((int) (Config_Read_Style.mMaxSectSpace * 10), 0, 1, dSpace);
        // Marked inited only after all ranges and positions are set.
        distanceWindow.setInited(true);
    }

    /**
     * If either core bitmap is missing, the callback runs at once with no fade.
     */
    public final void fadeInBitmapsThen(final Runnable onDone) {
        Bitmap bgBmp = layoutCore.getBgBitmap();
        Bitmap fontBmp = layoutCore.getFontBitmap();
        if (bgBmp == null || fontBmp == null) {
            if (onDone != null) onDone.run();
            return;
        }

        final ImageView previewBg = new ImageView(getActivity());
        final ImageView previewFont = new ImageView(getActivity());
        previewBg.setScaleType(ImageView.ScaleType.FIT_XY);
        previewFont.setScaleType(ImageView.ScaleType.FIT_XY);
        previewBg.setImageBitmap(bgBmp);
        previewFont.setImageBitmap(fontBmp);

        // The previews are stacked directly above the book view: the background at index + 1 and
        // the font layer over it at index + 2.
        int index = contentContainer.indexOfChild(bookView);
        FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentContainer.addView(previewBg, index + 1, parm);
        // The font layer keeps the bitmap's own height instead of filling the container.
        parm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, fontBmp.getHeight());
        contentContainer.addView(previewFont, index + 2, parm);

        // After 100 ms the callback swaps the content beneath the previews, then the previews fade
        // out over 250 ms.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onDone != null) onDone.run();
                ValueAnimator va = ValueAnimator.ofFloat(0, 1);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator a) {
                        previewBg.setAlpha(1 - (Float) a.getAnimatedValue());
                        previewFont.setAlpha(1 - (Float) a.getAnimatedValue());
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal is posted so the views are not detached inside the animator
                        // callback.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                BookSHUtil.removeFromParent(previewBg);
                                BookSHUtil.removeFromParent(previewFont);
                            }
                        });
                    }
                });
                va.setDuration(250);
                va.start();
            }
        }, 100);
    }

    public boolean tryAutoShow() {
        // Auto show happens at most once. Any false result also marks it done, so a later call
        // cannot show it.
        boolean result = !autoShowDone && this.needsBookDownloadPrompt() && !autoShowSuppressed;
        if (!result) autoShowDone = true;
        return result;
    }

    public final void sendSubscribeEvent() {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.cli_res_type = "subscription";
        mapData.cli_res_name = "书籍订阅";
        mapData.page_key = bookId;
        // An empty name is sent when the book item is missing.
        mapData.page_name = bookController.getBookItem() != null ? bookController.getBookItem().mName : "";
        Map eventMapData = new HashMap();
        // Reports the action the user is taking: "cancel" when already subscribed.
        eventMapData.put("type", isSubscribed ? "cancel" : "subscribe");
        mapData.ext = eventMapData;
        Util.clickEvent(mapData, false);
    }

    public void openFeeOrder(int vBuy, boolean bBatchOrder, int fromWhere) {
        // A device status of -1 stops the order before any intent or URL is built; other values go
        // ahead.
        switch (Device.d()) {
            case -1:
                APP.showToast(R.string.tip_net_error);
                return;
        }
        Intent intent = new Intent(getActivity(), ActivityFee.class);
        intent.putExtra("start_from", 1);
        int bookId = layoutCore.getBookProperty().getBookId();
        String pk = "askOrder";
        String url;
        if (!isOnlineChapterBook()) {
            // The core's chapter index is zero-based; adding one makes the scan start at the
            // chapter after the current one.
            int curChapID = core.getPositionChapIndex(layoutCore.getPosition()) + 1;
            // Without the chapter directory no chapter file can be checked, so the order is
            // abandoned with a toast instead of building a URL from a stale scan.
            File chapDir = new File(PATH.getChapDir());
            if (!chapDir.exists()) {
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                return;
            }
            int targetChapID = curChapID;
            // first chapter from the current one that is missing and not yet downloaded
            while (targetChapID < bookController.getChapterCount()) {
                File targetFile = new File(PATH.getChapPathName(bookId, targetChapID));

                LOG.I("LOG", "bookID:" + bookId + " chapID:" + targetChapID);
                if (layoutCore.isMissingChap(targetChapID) && !targetFile.exists()) {
                    break;
                }
                targetChapID++;
            }
            int chapID = targetChapID;
            if (fromWhere != 0) {
                pk = "client_bkOrder";
            }
            // The URL carries chapID + 1 because the order page numbers chapters from one. For
            // example, a scan stopping at index 4 sends cid=5.
            url = URL.URL_PACKORDER + "&bid=" + bookId + "&cid=" + (chapID + 1) + "&pk=" + pk + "&pca=ReadMenu&vBuy=" + vBuy;
        } else {
            // Online chapter books take the current chapter index plus one directly, with no scan
            // for missing files.
            int chapID = bookController.getChapIndexCur() + 1;
            // Set before the fee screen opens so the result handling can tell this was a batch or
            // online order.
            batchOrderPending = true;
            if (fromWhere != 0) {
                // Only a nonzero fromWhere changes the default "askOrder" key. The batch flag
                // matters only on this online path.
                pk = bBatchOrder ? "client_downchapter" : "client_bkOrder";
            }
            url = URL.URL_PACKORDER + "&bid=" + bookId + "&cid=" + chapID + "&pk=" + pk + "&pca=ReadMenu&vBuy=" + vBuy;
        }
        PopupManager.getInstance().setTertiaryListener(feeOrderListener);
        intent.putExtra("feeUrl", url);
        // Request code 4096 must match the one checked when the fee activity returns its result.
        this.startActivityForResult(intent, 4096);
        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
        Map<String, String> params = new ArrayMap<>();
        params.put("page_type", "reading");
        params.put("page_key", this.bookId);
        params.put("cli_res_type", "buy");
        BEvent.clickEvent(params, true, null);
    }

    public final void showGuide(String guideType) {
        // The guide is shown only when the "guideOld19" flag with key 1001 is still pending. The
        // GuideUI is created lazily and then reused.
        if (!GuideUtil.needShowGuide("guideOld19", 1001)) {
            return;
        }
        if (guideUI == null) {
            guideUI = new GuideUI();
        }
        guideUI.postShow(getActivity(), contentContainer, "guideOld19");
    }
}
