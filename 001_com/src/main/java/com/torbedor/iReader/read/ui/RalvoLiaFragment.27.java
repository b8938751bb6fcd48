package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.RalvoLiaAudioLayout;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.WindowBase;

import app.book.BaseBook;
import book.ChapterBook;
import app.aldaRel.AlreBexUtil;
import mitania.AdDisplayGate;
import app.bookshelf.data.BookRecordPrefs;
import app.bookshelf.data.NotifyPrefs;
import footer.FooterInfo;
import app.idea.IdeaManager;
import app.knowledge.KnowledgeManager;
import app.magazine.PageAdListener;
import magazine.PlayerListener;
import app.magazine.VideoPlayerController;
import app.misc.PushHelper;
import reader.model.ChapterItem2;
import app.navigation.PageRouter;
import app.promotion.RelatedBookBean;
import app.readstat.ReadTimeTracker;
import app.reward.RewardProxy;
import app.stat.EventTracker;
import stat.PopupTracker;
import app.read.stats.ReadDurationTracker;
import app.tts.TtsController;
import app.util2.StringUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * 阅读器
 */
public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

    public boolean chapterLoading;
    public IAdPosManager adPosManager;
    public int chapterPageIndex;
    public LayoutCore layoutCore;
    public int catalogReadTime;
    public HighLighter highLighter;
    public CommonWindow commonWindow;
    public ReadTimeTracker chapterInfoView;
    public IdeaManager ideaManager;
    public TtsController ttsController;
    public boolean isDrawing;
    public JNIDividePageCallback dividePageCallback;
    public boolean isMenuOpen;
    public boolean isAdEnabled;
    public VideoPlayerController autoReadPanel;
    public ChapterBatchUpdater chapterBatchUpdater;
    public Activity_RalvoLia_TXT activity;
    public FrameLayout contentContainer;
    public boolean cancelOnOpenFail;
    public IReadWidget readWidget;
    public boolean inSplitScreen;
    public boolean isPaused;
    public boolean isBookmarkChanged;
    public WindowBase baseWindow;
    public BookHighLight highLight;
    public long startTime;
    public BaseBook bookController;
    public GuideUI guideUI;
    public boolean isPaused2;
    public String bookName2;
    public String adId;
    public ReadDurationTracker bookShelfSync;
    public String bookId;
    public long lastAdTime;
    public boolean isAudioVisible;
    public boolean relatedBookEnabled;
    public RalvoLiaAudioLayout audioLayout;
    public AdProxy adProxy;
    public boolean isAutoScrolling;
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public boolean audioTrialShowing = false;
    public MotionEvent lastMotionEvent = null;
    public ChapterItem2 gestureHelper = new ChapterItem2();
    public boolean canDrawOnPause = false;
    public boolean isAutoScrollPending = false;
    public int currentDownloadChapId = -1;
    public long lastClickTime = 0L;
    public boolean audioTrialExposed = false;


    /** JNI 关键字回调，使用弱引用防止 Fragment 泄漏（LayoutCore → 回调 → Fragment） */
    public static class WeakKeywordCallback implements JNIChapterGraphKeywordCallback {
        public WeakReference<RalvoLiaFragment> fragmentRef;

        public WeakKeywordCallback(RalvoLiaFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public List<String> loadChapterGraphKeyword(int chapterIndex) {
            RalvoLiaFragment fragment = fragmentRef.get();
           if (fragment != null) {
               return fragment.loadChapterGraphKeyword(chapterIndex);
           } else {
               return null;
            }
        }
    }

    public final void showAutoSubscribeDialog() {
        // 判断是否设置了 自动订阅 Key
        boolean isOpenAutoSubscribeKey = NotifyPrefs.getInstance().getBoolean("KEY_BOOK_AUTO_SUBSCRIBE" + PluginRely.getUserName(), false);

        // The user already chose automatic subscription. So when logged in with push on and no
        // chapter loading, the choice is applied directly and the dialog is skipped.
        if (PluginRely.isLoginSuccess() && isOpenAutoSubscribeKey && PushHelper.isPushSwitchOn() && !chapterLoading) {
            toggleUpdateNotify();
            showExitAd(true);
            onSubscribeHandled();
            return;
        }

        // 展示弹窗
        AlertDialogController mAlertDialogController = ((ActivityBase) getActivity()).getAlertDialogController();
        ViewGroup customContent = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.alert_delete_base, null);
        View mDeleteSourceTip = customContent.findViewById(R.id.delete_tip);
        mDeleteSourceTip.setVisibility(View.VISIBLE);
        Util.applyAlertDialogCenterMargin(customContent);
        View mDeleteSourceLayout = customContent.findViewById(R.id.delete_source_id);
        // The "subscribe all books" row is hidden once automatic subscription is set, so it can
        // only be turned on from this dialog, not off.
        if (isOpenAutoSubscribeKey) {
            mDeleteSourceLayout.setVisibility(View.GONE);
        } else {
            mDeleteSourceLayout.setVisibility(View.VISIBLE);
        }

        TextView mTvDeleteSourceTip = customContent.findViewById(R.id.delete_tip);
        ((RelativeLayout.LayoutParams) mTvDeleteSourceTip.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.shelf_delete_reason_layout);
        String html = "喜欢本书就订阅更新通知吧";
        mTvDeleteSourceTip.setText(html);
        TextView mTxtSource = customContent.findViewById(R.id.delete_source_show);
        mTxtSource.setText(R.string.auto_subscribe_all_book);
        CheckBox mCheckBox = customContent.findViewById(R.id.delete_source_checkbox);
        mCheckBox.setChecked(isOpenAutoSubscribeKey);

        mAlertDialogController.setListenerResult(new IDefaultFooterListener() {

            @Override
            public void onEvent(int which, Object msg) {

                switch (which) {
                    case 11: {
                        // 开启通知
                        if (!isChapterLoading(RalvoLiaFragment.this) && NotificationSwitch.tryShowDialog(getActivity(), false, new NotificationSwitch.NotificationSwitchListener() {

                            @Override
                            public void cancel() {
                                NotifyPrefs.getInstance().recordPush(bookId);
                                setDialogHandled(RalvoLiaFragment.this, true);
                                resetPageState(RalvoLiaFragment.this);
                            }

                            @Override
                            public void onOpen() {
                            }
                        }, null)) {
                            return;
                        }

                        reportSubscribeChoice(RalvoLiaFragment.this, mCheckBox.isChecked(), "确定");
                        applySubscribeChoice(RalvoLiaFragment.this, true, true);
                        setAutoSubscribeAll(RalvoLiaFragment.this, mCheckBox.isChecked());
                        break;
                    }
                    // Button codes 1, 12 and 13 are all treated as cancel. Each one records that
                    // the prompt was shown for this book and applies a declined subscription.
                    case 1:
                    case 12:
                    case 13: {
                        reportSubscribeChoice(RalvoLiaFragment.this, mCheckBox.isChecked(), "取消");
                        NotifyPrefs.getInstance().recordPush(bookId);
                        applySubscribeChoice(RalvoLiaFragment.this, true, false);
                        break;
                    }
                    default:
                        break;
                }

                // Every button path that does not return early marks the dialog handled and resets
                // page state, including unknown codes.
                setDialogHandled(RalvoLiaFragment.this, true);
                resetPageState(RalvoLiaFragment.this);
            }
        });

        mAlertDialogController.showDialog(getActivity(), customContent, APP.getString(R.string.notify_title), APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), true);

        PopupTracker.trackPopup("popup_Readpage_Subscription_Update_Window", buildPopupReportJson("498"));
    }

    public int getChapterVersion(int ChapterIndex) {
        if (layoutCore != null) return layoutCore.getChapterVersionId(ChapterIndex);
        return -1;
    }

    /**
     * 初始化HighLighter
     */
    public final void initHighLighter() {
        if (highLighter == null)
            highLighter = new HighLighter(getHandler());
        // The vertical flag comes from isAudioVisible. The highlighter is reused across calls, but
        // its core, callbacks and bookmarks are rebound each time.
        highLighter.setIsVertical(isAudioVisible);
        highLighter.setIdeaManager(ideaManager);
        highLighter.setCore(layoutCore);
        // Requires layoutCore and bookController to be non-null. The highlighter becomes the
        // core's draw callback.
        layoutCore.setCoreDrawCallback(highLighter);
        highLighter.setBookMarks(bookController.getBookMarks());
        highLighter.setInsertAdListener(this);
    }

    public void requestCoinTask() {
        // 每本书只请求一次
        if (isBookmarkChanged) return;
        isBookmarkChanged = true;
        RewardProxy.loadCoinTask(this, getBookIdString(), getBookName(), activity.getAlertDialogController());
    }

    /**
     * 绑定排版核心，未打开时打开书籍
     */
    public final void setupBookLayout() {
        if (bookController != null) {
            bookController.setLayoutCore(layoutCore);
            // A book that is already open only needs input listeners. Otherwise opening is
            // requested, and the listeners are not set up here.
            if (bookController.isBookOpened())
            {
                initTouchListener();
                initKeyListener();
            }
            else
                bookController.ensureBookOpened();
        }
    }

    public final void finishWithOpenError(int errorCode, String msg, String bid) {
        // If the open fails, result code 0 is returned when cancelOnOpenFail is set, and 4
        // otherwise. The error code and message travel in the intent extras.
        int exitCode = cancelOnOpenFail ? 0 : 4;
        Intent data = new Intent();
        data.putExtra("OpenFailCode", errorCode);
        data.putExtra("OpenFailMessage", msg);
        setResult(exitCode, data);
        gestureHelper.index = errorCode;
        gestureHelper.title = msg;
        isPaused2 = true;
        showOpenErrorTip(bid);
    }

    public final void showIdeaListFailure(ListView listView, View view, String msg) {
        if (listView.getFooterViewsCount() > 0) {
            view.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.GONE);
            TextView retry = view.findViewById(R.id.idea_list_view_foot_fail_txt);
            retry.setVisibility(View.VISIBLE);
            retry.setText(msg);
        }
    }

    /**
     * 弹窗上报参数
     */
    public final JSONObject buildPopupReportJson(String pointId) {
        JSONObject object = new JSONObject();
        try {
            object.put("pointId", pointId);
            object.put("page", "阅读器");
            object.put("block", "弹窗");
            object.put("position", "无");
            object.put("from_page_key", "无");
            object.put("from_page_type", "无");
            object.put("from_page", "无");
            // page_key falls back to the numeric book ID from the book item when bookId is empty.
            object.put("page_key", TextUtils.isEmpty(bookId) ? String.valueOf(bookController.getBookItem().mBookID) : bookId);
            object.put("page_type", "reading");
            object.put("book_name", bookController.getBookItem().mName);
            object.put("cid", String.valueOf(bookController.getChapIndexCur()));
            object.put("tg", "" + bookController.getTag());
            object.put("chapter", getChapterName());
            boolean showByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
            int current;
            int total;
            if (showByPage) {
                int bookPageCount = layoutCore.getBookPageCount();
                current = 0;
                if (bookPageCount > 0) {
                    // Total holds the last valid page index, count minus one, so the increment
                    // below turns it back into the page count.
                    total = layoutCore.getBookPageCount() - 1;
                } else {
                    total = 0;
                }
                // A negative current page index leaves current at 0, so progress never reports a
                // page before the first.
                if (layoutCore.getPageIndexCur() >= 0) {
                    current = layoutCore.getPageIndexCur();
                }
            } else {
                current = (int) (layoutCore.getPositionPercent() * 10000.0F);
                total = 10000;
            }
            String progress;
            if (showByPage) {
                // Page mode sends 1-based numbers. Page index 0 of a 120-page book becomes
                // "1/120". With no pages, total is 0 and current stays 0, so the result reads
                // "1/1".
                current++;
                total++;
                progress = current + "/" + total;
            } else {
                // Percent mode keeps the position in units of 0.01%, so 0.4567 becomes current
                // 4567 and total 10000. Floor of 4567*10000/10000 is 4567, divided by 100 gives
                // 45.67, formatted as "45.67%". Floor truncates, so a position just short of the
                // end never shows 100.00%.
                progress = new DecimalFormat("0.00").format(Math.floor(current * 10000.0F / total) / 100.0) + "%";
            }
            object.put("progress", progress);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return object;
        }
    }

    public String getReadBookId() {
        String id = getBookIdString();
        // "0" from the book item means no usable ID, so the bookId field is used instead.
        return "0".equals(id) ? bookId : id;
    }

    public final boolean canShowOverlay() {
        core current = layoutCore;
        if (current != null && current.isBookOpened()) {
            GuideUI guide = guideUI;
            if ((guide == null || !guide.isShowing()) && !layoutCore.mIsAutoScrolling && getReadMode() != 3 && getShowingWindowCount() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示免费试听模块
     */
    public void bindAuditionBook(RelatedBookBean bean, boolean refresh) {
        // Integer.valueOf throws on a non-numeric id, so bean.id must be numeric. Only ids above
        // zero with a name are shown, and never in restricted mode.
        if (bean != null && !TextUtils.isEmpty(bean.id) && Integer.valueOf(bean.id).intValue() > 0 && !StringUtil.isEmpty(bean.name)
                && !Account.getInstance().isTeenagerMode()) {
            RalvoLiaAudioLayout layout = audioLayout;
            if (layout != null) {
                layout.bindAudition(bean);
                audioTrialShowing = true;
                audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "plugin://pluginwebdiff_bookstore/ClubDetailFragment?id=" + bean.id + "&name=" + bean.name
                                + "&reqType=26&tryPlay=" + bean.getTryPlay();
                        PageRouter.open(getActivity(), url, null, -1, true);
                        mPresenter.reportAuditionClick(getReadBookId(), getBookName(), bean.id, bean.name, "bk");
                    }
                });
                audioLayout.setPlayClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LOG.D("ReaderEvent", "免费试听模块点击");
                        EventTracker.trackClick(bookController, null, "免费试听模块", bean.id, "免费试听", "");
                        if (bean.isPlaying()) {
                            getAudioLayout(RalvoLiaFragment.this).pause();
                            mPresenter.reportAuditionClick(getReadBookId(), getBookName(), bean.id, bean.name, "pause");
                        } else {
                            mPresenter.reportAuditionClick(getReadBookId(), getBookName(), bean.id, bean.name, "play");
                            // A net type of -1 means no connection. The play report is still sent
                            // before the toast.
                            if (Device.getNetType() == -1) {
                                APP.showToast(R.string.tip_net_error);
                                return;
                            }
                            // When the layout cannot resume playback itself, the presenter starts
                            // the audition from scratch.
                            if (!getAudioLayout(RalvoLiaFragment.this).play(mPresenter)) {
                                mPresenter.playAudition(bean, true);
                            }
                        }
                    }
                });
                audioLayout.setVisibility(View.VISIBLE);
                // Exposure is tracked once per fragment, while reportAuditionShow runs on every
                // bind.
                if (!audioTrialExposed) {
                    LOG.D("ReaderEvent", "免费试听模块曝光");
                    EventTracker.trackExposure(bookController, null, "免费试听模块", bean.id, "免费试听");
                    audioTrialExposed = true;
                }
                mPresenter.reportAuditionShow(getReadBookId(), getBookName(), bean.id);
            }
            return;
        }
        audioTrialShowing = false;
    }

    public final void updateFooterInfo(FooterInfo.Data data) {
        BaseBook book = bookController;
        if (book instanceof ChapterBook) {
            ((ChapterBook) book).updateFooter(true, data);
        }
    }

    public final boolean isPageIdle() {
        return !layoutCore.mIsAutoScrolling && getReadMode() != 3 && getShowingWindowCount() == 0;
    }

    public int getCurrentChapterId() {
        Object clg = layoutCore.getCatalogItemCur();
        // The result is the catalog item id plus one, or -1 when the current item is not a
        // ChapterItem.
        return clg != null && clg instanceof ChapterItem ? ((ChapterItem) clg).getId() + 1 : -1;
    }

    public final void initGraphKeyword() {
        if (Account.getInstance().isTeenagerMode()) {
            return;
        }
        layoutCore.setOpenGraphKeywordMode(KnowledgeManager.getInstance().isKeywordModeOn());
        // The core holds only a weak wrapper, so a destroyed fragment makes keyword loading return
        // null instead of being kept alive.
        layoutCore.setChapterGraphKeywordCallback(new WeakKeywordCallback(this));
    }

    public final boolean shouldShowBookRelation() {
        // The relation prompt stops after it has been counted three times for this book.
        return relatedBookEnabled && BookRecordPrefs.getInstance().getInt("bookRelation" + bookId, 0) < 3;
    }

    public final void showVideoPlayer(JNIMessageStrs data, Rect rect) {
        //关闭上次
        closeVideoPlayer();
        autoReadPanel = new VideoPlayerController(getActivity(), bookController, contentContainer, rect);
        autoReadPanel.setPlayerListener(new PlayerListener() {
            @Override
            public void onClose() {
                setVideoPlayer(RalvoLiaFragment.this, null);
                if (null != getReadWidget(RalvoLiaFragment.this)) {
                    getReadWidget(RalvoLiaFragment.this).showReadingPendantView();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }
        });
        if (null != readWidget) {
            // The reading pendant is hidden while video plays and shown again in onClose.
            readWidget.hideReadingPendantView();
        }
        autoReadPanel.playUrl(data.str1);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Exit animation is turned off only when the reader is in landscape.
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivityForResult(intent, requestCode);
        // Before leaving for another activity, the current read time is banked into lastAdTime and
        // the tracker is finished. showExitAd adds this banked time to later tracking.
        lastAdTime = bookShelfSync.computeReadTime();
        bookShelfSync.finish(false);
    }

    @Override
    public void startActivity(Intent intent) {
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivity(intent);
    }


    /*
     * ===============================================高亮=============================================
     * */

    public final void dismissHighlightMenu(boolean needRedraw) {
        mControl.dissmiss(900000003);
        highLighter.clearPicture();
        layoutCore.exitHighlight();
        if (needRedraw) {
            redrawCurrentPage();
        }
    }

    public String getChapterName() {
        String name = "";
        Object clg = layoutCore.getCatalogItemCur();
        if (clg != null && clg instanceof ChapterItem) {
            name = ((ChapterItem) clg).getName();
        }
        return name;
    }

    /**
     * 初始化章节阅读信息
     */
    public final void initChapterInfoView() {
        if (chapterInfoView == null && layoutCore != null) {
            int chapterIndex = bookController.toCatalogIndexIfNeeded(layoutCore.getChapIndexCur());
            // The tracker records the chapter as a catalog index along with the page's percent
            // range in that chapter.
            chapterInfoView = new ReadTimeTracker(1, getBookIdValue(), chapterIndex, 0, layoutCore.getPageMinPercentInChapter(), layoutCore.getPageMaxPercentInChapter());
        }
    }

    public final boolean canShowFreeMitaNia() {
        if (layoutCore != null && layoutCore.isBookOpened() && !layoutCore.mIsAutoScrolling && !layoutCore.isHtmlFeePageCur() && canShowRecommend()
                && (FreeControl.getInstance().isCurrentFreeMode() || AdDisplayGate.getInstance().canShowAdInLayout(ttsController, layoutCore)))
            return true;
        return false;
    }

    /**
     * 用户变化时重建章节阅读信息
     */
    public final void resetChapterInfoView() {
        // Rebuilt only when the tracker belongs to a different user. Pending data is uploaded
        // under the old user before a new tracker is created.
        if (chapterInfoView != null && !chapterInfoView.isUser(PluginRely.getUserName())) {
            chapterInfoView.onScreenOn();
            chapterInfoView.uploadAll(true, false);
            chapterInfoView = null;
            initChapterInfoView();
        }
    }

    /**
     * 显示退出广告
     */
    public final boolean showExitAd(boolean isShowUpdateDialog) {
        if (isDrawing) return false;
        if (adProxy != null && bookShelfSync != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "should_show_ad_dialog");
            bundle.putString("book_id", getReadBookId());
            bundle.putString("book_name", getBookName());
            bundle.putString("param_position", "VIDEO_QUITREADING");
            // Reported read time is the time banked when the last activity was started plus the
            // time tracked since then.
            bundle.putLong("read_time", lastAdTime + bookShelfSync.computeReadTime());
            // This sends the negation of isFreeBook, so a true value here means the book is not
            // free.
            bundle.putBoolean("is_fee_book", !(mPresenter.isFreeBook()));
            bundle.putBoolean("is_request_success", mPresenter.isFreeBookChecked());
            bundle.putBoolean("show_other_dialog", isShowUpdateDialog);
            bundle.putInt("screen_duration", ConfigMgr.getInstance().getReadConfig().mScreenDirection);
            bundle.putBoolean("is_tokenExpireTime", isCurrentChapterExpired());
            bundle = adProxy.transact(bundle, new com.torbedor.iReader.module.idriver.Callback() {
                @Override
                public void onReply(Bundle param, Object... subject) {
                    if (param != null && param.getBoolean("param_return_boolean")) {
                        resetPageState(RalvoLiaFragment.this);
                    }
                }
            });
            if (bundle != null) {
                // The result of the ad proxy is stored in isDrawing. The guard at the top then
                // stops a second exit-ad request once one has been accepted.
                return isDrawing = bundle.getBoolean("param_return_boolean");
            }
        }
        return false;
    }

    /**
     * 保存高亮上的笔记
     */
    public final void updateHighlightNote(String note, boolean isNote, String oldNote, boolean oldIsNote, boolean isFirst) {
        // Nothing to save when both the old and the new note are empty.
        if (TextUtils.isEmpty(note) && TextUtils.isEmpty(oldNote)) {
            return;
        }
        // Unchanged text with an unchanged note type is a no-op. An empty note that replaces a
        // non-empty one still goes through.
        if (!(TextUtils.isEmpty(note)) && note.equals(oldNote) && oldIsNote == isNote) {
            return;
        }
        boolean isEmpty = TextUtils.isEmpty(note);
        if (!TextUtils.isEmpty(note)) {
            BEvent.event("ps_note01");
        }

        if (highLight == null) {
            // The highlight is looked up by startTime only when none is cached yet, so later edits
            // reuse the same object.
            highLight = DBAdapter.getInstance().queryHighLightByKeyID(startTime);
        }
        if (null != highLight && null != highLight.mIdea) {
            highLight.mIdea.noteType = isNote ? 1 : 2;
            highLight.unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(bookController.getBookItem()), highLight.positionS, highLight.positionE);
            // A chapterId of 0 marks an idea with no paragraph anchor yet. It is filled from the
            // current highlight, using a 1-based chapter index, and then dropped from the idea
            // manager so it can be added again with the new anchor.
            if (highLight.mIdea.chapterId == 0) {
                highLight.mIdea.chapterId = layoutCore.getHighlightParagraphChapterIndex() + 1;
                highLight.mIdea.paragraphId = layoutCore.getHighlightParagraphID();
                highLight.mIdea.paragraphOffset = layoutCore.getHighlightParagraphSrcOff();
                highLight.mIdea.notesId = highLight.id;
                // A chapter with no name falls back to a formatted label that uses the 1-based
                // chapter index.
                highLight.mIdea.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ? String.format(APP.getString(R.string.idea_from_chapter), bookController.getChapIndexCur() + 1) : layoutCore.getChapterNameCur();
                ideaManager.removeHighlight(highLight);
            }
        }
        bookController.editIdeaRemark(highLight, note);
        // The first branch runs whenever the result is a plain highlight (!isNote), or when text
        // is added to a former non-note after the first save. Any other case, such as a note that
        // stays a note, or a first save as a note, removes the entry from the idea manager
        // instead.
        if (!oldIsNote && !TextUtils.isEmpty(note) && !isFirst || !isNote) {
            if (TextUtils.isEmpty(note)) {
                if (!isFirst) {
                    ideaManager.addHighlight(highLight);
                    if (!oldIsNote) {
                        ideaManager.syncIdea(highLight, false);
                    }
                }
            } else if (!isNote) {
                // The flag is false only when this is the first save and the note has text, or
                // when the entry was a note before. In every other case it is true.
                ideaManager.saveIdea(highLight, !(isFirst && !isEmpty || oldIsNote), null);
            } else {
                // This passes true when the note is empty on a later save, or has text on the
                // first save.
                ideaManager.saveIdea(highLight, (isEmpty == isFirst), null);
                if (!isEmpty) {
                    ideaManager.syncIdea(highLight, false);
                }
            }
        } else {
            ideaManager.removeHighlight(highLight);
        }
        refreshNoteViews();
        mControl.dissmiss(900000002);
        showCircleGuide(isNote);
    }

}
