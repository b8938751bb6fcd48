package com.torbedor.iReader.read.ui;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.chaprec.ChapterRec;
import com.torbedor.iReader.chaprec.ChapterRecCard;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.iReader.ui.window.WindowReadFont;

import app.book.BaseBook;
import app.ixbebex.ReadOrderDispatcher;
import app.util5.DisplayUtils;
import app.gift.page.GiftResponse;
import app.idea.IdeaDialog;
import app.idea.IdeaManager;
import app.knowledge.KnowledgeManager;
import page.BookPagePresenter;
import app.permission.PermissionUtils;
import app.magazine.ChapterImagePopup;
import app.magazine.PageAdListener;
import app.magazine.ReadAfterBuyControl;
import app.magazine.VideoPlayerController;
import ad.schedule.AdScheduleManager;
import app.tts.TtsController;

import org.json.JSONObject;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener,
        JNIChapterGraphKeywordCallback {
    public LayoutCore layoutCore;
    public ChapterImagePopup chapterCallback;
    public IAdPosManager adPosManager2;
    public String adId;
    public long startTime;
    public BookView bookView;
    public Activity_RalvoLia_TXT activity;
    public boolean bookOpened;
    public boolean fontChanged;
    public boolean chapterLoading;
    public boolean isLayoutDone;
    public boolean isPaused;

    public int lastChapterIndex2 = -1;
    public int lastPageIndex2 = -1;
    public VideoPlayerController autoReadPanel;
    public ConfigChangeListener configListener;
    public boolean isChapterReady;

    public IReadWidget readWidget;

    public float brightness;
    public String bookName2;

    public boolean isDetailPageShown = false;
    public BookHighLight highLight;

    public MotionEvent lastMotionEvent = null;
    public BaseBook bookController;
    public int currentIndex;
    public int pageIndex;
    public int displayMode;
    public Rect visibleRect;
    public boolean isBookLoaded;
    public TtsController ttsController;
    public boolean buyPending = false;
    public boolean isAutoScroll = true;
    public int bookEffectIndex = 1;
    public Searcher searcher;
    public BookPagePresenter bookPresenter;
    public ChapterRecCard chapRecManager;
    public boolean isScreenChanged;
    public boolean isFirstLayout;

    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public boolean isMenuOpen = false;
    public int lastMenuId = -1;

    public boolean isCancelable = true;//是否可以直接关闭
    public boolean isChapterLoaded;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Small screens restart the reading view. Large screens only close any video or image
        // overlay, since the layout can stay in place there.
        if (!DisplayUtils.isLargeScreen) {
            restartReadView();
        } else if (autoReadPanel != null && autoReadPanel.isVideoShown()) {
            autoReadPanel.stopPlayback();
        } else if (chapterCallback != null && chapterCallback.isImageShown()) {
            chapterCallback.dismissImage();
        }
        // The alert dialog controller is reached through the activity, so any failure while
        // closing it is only logged and does not stop the rest of the update.
        try {
            if (activity.getAlertDialogController().isShowing()) {
                activity.getAlertDialogController().dismiss();
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        if (canShowAd()) {
            reloadPatchChapter();
        }
        // The delayed steps are staged by time: message 910038 at 100 ms, refreshLayout at 200 ms,
        // then the book view reload and relayout together with the fee reload at 500 ms.
        getHandler().sendEmptyMessageDelayed(910038, 100);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadBookView(RalvoLiaFragment.this);
                relayoutBook(RalvoLiaFragment.this);
            }
        }, 500);
        if (autoReadPanel != null) {
            autoReadPanel.scheduleHide(0);
        }
        refreshReadViews();
        if (readWidget != null) {
            readWidget.onConfigurationChanged(newConfig);
        }
        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout();
            }
        }, 200);

        if (APP.isInMultiWindowMode && bookPresenter != null) {
            bookPresenter.onConfigChanged(newConfig);
        }

        // In multi-window mode the window 900000002 is dismissed and TTS is stopped. ttsController
        // is not null-checked here.
        if (APP.isInMultiWindowMode) {
            mControl.dissmiss(900000002);
            ttsController.stopPlayback(BID.TTSStopBy.notRecord, true);
        }

        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                reloadFeeChapter(-2);
            }
        }, 500);

        super.onConfigurationChanged(newConfig);

        restoreNavigationBarColor();
    }

    public IdeaManager ideaManager;
    public IdeaDialog activeDialog;

    public final void loadIdeaList(boolean isChapter, int resID, int id, int objType, String bookID, IdeaListListener callback) {
        if (!isChapter) {
            // Chapter indexes from the layout core are shifted by one before they are passed to
            // the idea manager, for example a core index of 0 is sent as 1.
            int chapterIndex = layoutCore.getPageMinChapterIndex() + 1;
            int maxChapterIndex = layoutCore.getPageMaxChapterIndex() + 1;
            float begin = layoutCore.getPageMinPercentInChapter();
            float end = layoutCore.getPageMaxPercentInChapter();
            // When the page spans two chapters, the range is stretched to the end of the first
            // chapter, so begin..1.0 covers its whole remaining part.
            if (maxChapterIndex != chapterIndex) {
                end = 1.0f;
            }
            ideaManager.loadPercentIdeas(chapterIndex, begin, end,
                    bookEffectIndex++, 3, bookID, callback);

        } else {
            BookHighLight hl = null;
            double groupID = -1;
            // Only type 1 looks up a highlight and reads its group; type -3 uses resID itself as
            // the group ID. Any other type sends -1 with a null highlight.
            if (objType == 1) {
                hl = DBAdapter.getInstance().queryHighLightByKeyID(resID);
                groupID = hl.getGroupId();
            } else if (objType == -3) { // 整章
                groupID = resID;
            }
            ideaManager.loadParagraphIdeas(id, groupID, hl, bookEffectIndex++,
                    15, bookID, callback);
        }

        // bookEffectIndex starts at 1 and is bumped by every load, so the load event is reported
        // from the second load onward.
        if (bookEffectIndex > 2) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", "书籍阅读页");
            map.put("page_key", String.valueOf(bookController.getBookItem().mBookID));

            map.put("cli_res_type", "load");
            map.put("cli_res_name", "加载");

            map.put("block_type", "window");
            map.put("block_name", "想法弹窗");

            BEvent.clickEvent(map, true, null);
        }
    }

    public final void updateFooterLoading(ListView listView, View footView) {
        // This only acts when the list has exactly one footer. If there is no loading animation,
        // the footer is removed instead of showing a static image.
        if (listView.getFooterViewsCount() == 1) {
            footView.findViewById(R.id.root_view).setVisibility(View.VISIBLE);
            ((TextView) footView.findViewById(R.id.idea_list_view_foot_fail_txt)).setVisibility(View.INVISIBLE);
            ImageView top_ic = (ImageView) footView.findViewById(R.id.idea_list_view_foot_loading_img);
            top_ic.setVisibility(View.VISIBLE);
            Drawable drawable = top_ic.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            } else {
                // 没有加载动画时移除 footView
                listView.removeFooterView(footView);
            }
        }
    }

    public CountDownTimer countDownTimer;

    public final void onBookmarkMenu(int type) {
        // On a patch page the bookmark action opens the chapter patch instead of the reading menu.
        if (layoutCore != null && layoutCore.isPatchPageCur()) {
            showChapterPatch();
        } else {
            showReadMenu();
            BEvent.event("bkmu");
        }
    }

    /**
     * @param requestCode     获取startActivityForResult中的requestCode
     * @param resultCode      用于判断onActivityResult最终结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", "onActivityResult: requestCode " + requestCode + " ; resultCode = " + resultCode);
        switch (requestCode) {
            // Only RESULT_OK acts here, and the case falls to the break so the shared tail still
            // runs. When the chapter is not loading and the notification dialog is shown, the
            // method returns at once, which skips applyFullScreenMode and the delayed
            // reloadFeeChapter(-2) at the end.
            case 36866: {
                if (Activity.RESULT_OK == resultCode) {
                    if (!chapterLoading && NotificationSwitch.tryShowDialog(getActivity(), false, null)) {
                        return;
                    }
                    toggleUpdateNotify();
                }
            }
            break;
            case 9:
                applyConfig();
                setTouchListeners();
                if (backgroundThemeWindow != null) {
                    backgroundThemeWindow.resetCurrentTheme();
                    WindowReadFont windowReadFont = (WindowReadFont) mControl.getWindow(900000001);
                    if (windowReadFont != null)
                        windowReadFont.changeThemeSelected(backgroundThemeWindow.getCustomSummary());
                }
                refreshBookPage();
                break;
            case 17:
            case 18: {
                applyConfig();
                layoutCore.applyConfigChange();
                restoreNavigationBarColor();
                refreshLayout();
                setTouchListeners();
                bookView.requestLayout();
                if (!mControl.hasShowWindow())
                    SystemBarUtil.closeNavigationBar(getActivity());
                refreshBookPage();
                break;
            }
            case 4096:
                // A cancelled purchase stops auto scroll and TTS before deciding whether to close
                // the reader, so neither keeps running over a page that was not paid for.
                if (Activity.RESULT_CANCELED == resultCode) {
                    layoutCore.onStopAutoScroll();
                    if (isChapterReady && isAutoScroll) {
                        getHandler().sendEmptyMessage(627);
                        isChapterReady = false;
                    }
                    ttsController.stopPlayback(BID.TTSStopBy.fee, true);
                    if (mControl.isShowing(900000004)) {
                        mControl.dissmiss(900000004);
                    }
                    // The close-page extra must be checked before the menu and open-state
                    // branches, since it finishes the reader no matter how the purchase was
                    // started; isCancelable is cleared first.
                    if (data != null && data.getBooleanExtra("action_read_after_buy_close_page", false)) {
                        LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", "onActivityResult: 点击了坏账关闭按钮，需要关闭阅读器");
                        isCancelable = false;
                        finish();
                        return;
                    }
                    // When the purchase came from the menu, the reader stays open only if the book
                    // is a serialized EPUB that already opened; otherwise it finishes. Either way
                    // the method returns before the flags are reset below.
                    if (isMenuOpen) {
                        isMenuOpen = false;
                        lastMenuId = -1;
                        if (!isSerializedEpub() || !bookOpened) {
                            LOG.D("ReadAfterBuyControl", "关闭当前书籍了 !isSerializedEpub() || !mCallOnJNIEventBookOpenSuccess ");
                            finish();
                        }
                        return;
                    } else if ((!bookOpened)) {
                        // If the book never opened and ReadAfterBuyControl is enabled, the reader
                        // stays open, so a later step can still open the book.
                        if (!ReadAfterBuyControl.enabled) {
                            LOG.D("ReadAfterBuyControl", "没有开书成功 !mCallOnJNIEventBookOpenSuccess");
                            finish();
                        } else {
                            LOG.D("ReadAfterBuyControl", "支付成功，但是没有开书成功 !mCallOnJNIEventBookOpenSuccess");
                        }
                        return;
                    }
                } else if (Activity.RESULT_OK == resultCode) {
                    // A welfare or text-link result resets the current book and returns at once,
                    // so the download, order and from_login steps below never run for it.
                    if (data != null && data.getBooleanExtra("feewelfare", false)) {
                        resetCurrentBook();
                        return;
                    }

                    if (data != null && data.getBooleanExtra("text_link", false)) {
                        LOG.D("TextLinkWelfare", "RalvoLiaFragment INTENT_TEXT_LINK result ok");
                        resetCurrentBook();
                        mPresenter.pluginLoaded = true;
                        mPresenter.removeMessageView();
                        return;
                    }
                    if (data != null && data.getBooleanExtra("downloadWholeBook", false)) {
                        downloadWholeBook();
                    }

                    if (isMenuOpen && !isSerializedEpub()) {
                        PluginRely.mRefreshBookDetail = true;
                    }

                    // This runs with isMenuOpen and lastMenuId still holding their pre-reset
                    // values; they are cleared only after this branch.
                    tryStartSerializedEpubOrder(isMenuOpen, lastMenuId);

                    if (data != null && data.getBooleanExtra("from_login", false)) {
                        scrollToChapter(0);
                    }

                    if (bookPresenter != null) {
                        ReadOrderDispatcher.getInstance().bindTaskListener(getBookIdString(), getBookPageConfig());
                    }
                }
                // Reached on cancel only when none of the early returns fired, and on every
                // RESULT_OK that did not return. It restores the defaults for the next purchase.
                isMenuOpen = false;
                lastMenuId = -1;
                isAutoScroll = true;
                break;
            case 8451:
                layoutCore.onStopAutoScroll();
                if (Activity.RESULT_OK == resultCode) {
                    clearPendingState();
                }

                // Success from the menu goes through handler message 413, while cancel from the
                // menu closes the reader unless it is an opened serialized EPUB. Both return
                // before the shared tail.
                if (isMenuOpen) {
                    if (Activity.RESULT_OK == resultCode) {
                        getHandler().sendEmptyMessage(413);
                    } else {
                        isMenuOpen = false;
                        lastMenuId = -1;
                        if (!isSerializedEpub() || !bookOpened) {
                            finish();
                        }
                    }
                    return;
                }
                break;
            case 28672:
                if (Activity.RESULT_OK == resultCode) {
                    if (activeDialog != null && activeDialog.isShowing() && activeDialog.pendingRefresh) {
                        activeDialog.refreshIdeas();
                    }
                    clearPendingState();
                }
                break;
            case 31745: {
                if (adPosManager2 != null && resultCode == 65540) {
                    Bundle bundle = new Bundle();
                    bundle.putString("transact_command", "comment_result_ok");
                    // data is read without a null check here, so this branch relies on result
                    // 65540 always arriving with an intent.
                    Parcelable parcelable = data.getParcelableExtra("comment");
                    bundle.putParcelable("comment", parcelable);
                    adPosManager2.transact(bundle, null);
                }
            }
            break;
            case 12289: {
                if (KnowledgeManager.getInstance().isSwitchOn()) {
                    KnowledgeManager.getInstance().showLeadDialog(getActivity());
                }

                if (layoutCore != null) {
                    layoutCore.exitHighlight();
                }
            }
            break;
            // 护眼模式跳转设置
            case 8464:
                final AbsWindow window = mControl.getWindow(900000001);
                if (window != null && window instanceof WindowReadBrightNew) {
                    if (PermissionUtils.canDrawOverlays()) {
                        // 设置成功
                        Util.changeProtectEyes(true);
                        ((WindowReadBrightNew) window).setProtectEyeChecked(true);
                    } else {
                        ((WindowReadBrightNew) window).setProtectEyeChecked(false);
                    }
                }
                break;
            // 打赏礼物
            case 8457: {
                // The gift JSON is parsed field by field with opt getters, so a missing key gives
                // 0 or an empty string rather than an exception; malformed JSON is caught and the
                // gift is dropped.
                if (Activity.RESULT_OK == resultCode && data != null && data.getStringExtra("gift") != null) {
                    try {
                        String receivedGifJsonStr = data.getStringExtra("gift");
                        JSONObject receivedGiftJson = new JSONObject(receivedGifJsonStr);
                        GiftResponse.ReceivedGift receivedGift = new GiftResponse.ReceivedGift();
                        receivedGift.giftId = receivedGiftJson.optInt("gift_id");
                        receivedGift.image = receivedGiftJson.optString("image");
                        receivedGift.userName = receivedGiftJson.optString("user_name");
                        receivedGift.userNick = receivedGiftJson.optString("user_nick");
                        receivedGift.commentStyle = receivedGiftJson.optInt("comment_style");
                        receivedGift.defaultComment = receivedGiftJson.optString("default_comment");
                        receivedGift.giftName = receivedGiftJson.optString("gift_name");
                        receivedGift.arc = receivedGiftJson.optInt("arc");

                        handleGiftReceived(receivedGift);
                    } catch (Exception e) {
                    }
                }
                break;
            }
            case 37683: {
                // These returns leave the whole method, not just the switch, so the resultCode
                // 8449 log, applyFullScreenMode and the delayed fee reload are skipped whenever no
                // recommendation data is present.
                if (chapRecManager == null) return;
                if (chapRecManager.recBean == null || chapRecManager.recBean.getChapterInterval() <= 0 || chapRecManager.recBean.getBooks() == null || chapRecManager.recBean.getBooks().size() == 0) {
                    return;
                }
                // The shared static index is read once and reset to -1 before use, so one stored
                // chapter index is handled by at most one result; a later result sees -1 and
                // leaves the switch.
                int index = ChapterRecCard.defaultChapterIndex;
                ChapterRecCard.defaultChapterIndex = -1;
                if (index < 0) break;
                ChapterRec.LocalBookRecommendBean.BooksBean booksBean = ChapterRecCard.getBookForChapter(index, chapRecManager.recBean);
                if (booksBean != null) {
                    boolean isExists;
                    if (booksBean.getRelationBookId() > 0) {
                        // A book with a relation ID counts as on the shelf if either its own ID or
                        // the related ID is found in the database.
                        isExists = DBAdapter.getInstance().queryBookIDIsExist(booksBean.getId()) || DBAdapter.getInstance().queryBookIDIsExist(booksBean.getRelationBookId());
                    } else {
                        isExists = DBAdapter.getInstance().queryBookIDIsExist(booksBean.getId());
                    }
                    // The page is redrawn only when the stored add-to-shelf flag differs from the
                    // database; an unchanged state returns early, which also skips the shared tail
                    // of this method.
                    if (booksBean.isAddShelf() == isExists) {
                        return;
                    }
                    booksBean.setAddShelf(isExists);
                    // 刷新
                    if (layoutCore != null) {
                        layoutCore.reloadChapterPatchItem(false);
                        reloadPatchChapter();
                    }
                }
            }
            break;
            default:
                break;
        }
        // This checks the result code rather than the request code, so the ad log is sent for any
        // request that comes back with 8449.
        if (resultCode == 8449) {
            ArrayMap<String, String> baseParams = DeviceInfor.getBaseParams(getActivity());
            baseParams.put("p1", Account.getInstance().getUserId());
            baseParams.put("user", Account.getInstance().getUserName());
            baseParams.put("type", String.valueOf(1));
            baseParams.put("adid", adId);
            baseParams.put("posid", bookController.getBookItem().mBookID + "_pos_" + bookController.getChapIndexCur());
            AdScheduleManager.getInstance().reportLog(getActivity(), 4, baseParams);
        }
        // This runs after every handled result that does not return early, because the started
        // activity may have changed the system bars.
        applyFullScreenMode();

        // The fee chapter is reloaded after a delay, letting the layout settle first; -2 is passed
        // as is.
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                reloadFeeChapter(-2);
            }
        }, 500);
    }
}
