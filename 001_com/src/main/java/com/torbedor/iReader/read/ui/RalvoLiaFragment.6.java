package com.torbedor.iReader.read.ui;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.voice.entity.Relation;

import audioplay.RelationOpener;
import app.book.BaseBook;
import app.book.ChapterFooterBase;
import brightness.BrightnessHelper;
import chapterdiff.ChapterDiffHelper;
import app.reader.detainment.DetainmentControl;
import app.idea.IdeaDialog;
import idea.IdeaHelper;
import app.knowledge.KnowledgeManager;
import app.magazine.BookEffectHelper;
import app.magazine.PageAdListener;
import app.magazine.PopupMenuDisplay;
import reader.model.ChapterItem2;
import app.navigation.PageRouter;
import app.plugin.PluginBase;
import app.plugin.PluginInstaller;
import reader.ReadDelegate;
import app.stat.EventReporter;
import app.tts.TtsController;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reading screen fragment. It owns the layout core, the config changer, the menus and the helpers
 * for one open book, and it receives the native layout, token and keyword callbacks plus page ad
 * events.
 */
public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public boolean notifyOn;
    public IAdPosManager adPosManager;
    public int loadState;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public boolean isChapterLoaded;
    public Searcher searcher;
    public WindowWebView webWindow;
    public IdeaHelper ideaHelper;
    public BrightnessHelper brightnessHelper;
    public Relation currentRelation;
    public ConfigChangeListener configListener;
    public boolean isFullScreen;
    public Paint paint;
    public Activity_RalvoLia_TXT activity;
    public VideoDrawingCacheEntity drawingCacheEntity;
    public boolean isPaused;
    public FrameLayout contentContainer;
    public int readThemeValue;
    public boolean isEditing;
    public LayoutInflater layoutInflater;
    public boolean isLoadingPage;
    public float brightness;
    public float brightnessValue;
    public String adId;
    public ReadDelegate readDelegate;
    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public ArrayList<String> highlightTextList;
    public AbsWindow currentWindow;
    public BookEffectHelper bookEffectHelper;
    public ChapterDiffHelper chapterDiffHelper;
    public BaseBook bookController;
    public GuideUI guideUI;
    public String bookName;
    public boolean isAdShowing;
    public DetainmentControl detainmentControl;
    public boolean isBookLocked;
    public SystemBarTintManager systemBarTintManager;
    public String bookAuthor;
    public String chapterName;
    public boolean needsRevertOrientation;
    public String bookId;
    public TtsController ttsController;
    public boolean isVoicePaying;
    public boolean fontSwitchPending;
    public boolean isOpenLocalBook;
    /**
     * -1 means no menu id or touch status has been recorded yet.
     */
    public int lastMenuId = -1;
    public int lastTouchStatus = -1;
    public boolean isAutoScrollPending = false;
    public ChapterItem2 gestureHelper = new ChapterItem2();
    /**
     * -1 means no chapter has been seen yet, so the first real chapter index always counts as a
     * change.
     */
    public int lastChapterIndex = -1;
    public boolean isAdRefreshed = false;
    public String initialPosition = "";
    public long lastLoadTime = 0L;
    public boolean isIdeaLoading = false;
    public boolean hasHandledFee = false;
    /**
     * When a relation resolves, it is bound first and then refreshed with true, so the refresh
     * always sees the new relation.
     */
    public RelationOpener.RelationCallback relationListener = new RelationOpener.RelationCallback() {
        @Override
        public void onRelationResolved(Relation relation) {
            RalvoLiaFragment.bindRelation(RalvoLiaFragment.this, relation);
            RalvoLiaFragment.refreshRelation(RalvoLiaFragment.this, true);
        }
    };
    public boolean isAutoScrollPaused = false;
    /**
     * Starts at Integer.MIN_VALUE so that the first drawn page, even page 0 or a negative index,
     * never matches the stored value.
     */
    public int lastDrawnPage = Integer.MIN_VALUE;

    /**
     * Opens the reading menu, or closes it when it is already open. It returns early when no book
     * is open, when the beginner guide is showing, or when the current page holds an ad. The menu
     * bar itself is built in a posted runnable, after the navigation bar has had a chance to
     * appear.
     */
    public void showReadMenu() {
        // 如果当前未加载书籍，不显示菜单
        if (layoutCore == null || !layoutCore.isBookOpened()) {
            return;
        }
        // 新手引导中不显示
        if (guideUI != null && guideUI.isShowing()) {
            return;
        }
        if (hasCurrentPageAd()) {
            return;
        }

        // The idea-menu guide is shown 200 ms later. It only appears for books with a non-zero
        // mBookID, on pages that support writing ideas, and when GuideUtil still asks for the
        // guide. The GuideUI is created on first use.
        contentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bookController == null || bookController.getBookItem() == null || bookController.getBookItem().mBookID == 0) {
                    return;
                }
                if (!layoutCore.isCurtPageSupportWriteIdea()) {
                    return;
                }
                if (!GuideUtil.needShowGuide("guide_idea_menu_bottom", 1001)) {
                    return;
                }
                if (RalvoLiaFragment.getGuideUI(RalvoLiaFragment.this) == null) {
                    RalvoLiaFragment.setGuideUI(RalvoLiaFragment.this, new GuideUI());
                }
                RalvoLiaFragment.getGuideUI(RalvoLiaFragment.this).postShow(getActivity(),
                        RalvoLiaFragment.getContentContainer(RalvoLiaFragment.this), "guide_idea_menu_bottom");
            }
        }, 200L);

        // Hides any guide menu before deciding whether to toggle the reading menu. If the menu can
        // close, this tap closes it and stops here.
        hideGuideMenu();
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
            return;
        }
        // When the menu cannot open, the only case that goes on is menu 900000004 being shown.
        // That menu is dismissed so the reading menu can take its place. In every other case the
        // tap is ignored.
        if (!mControl.canOpenMenu()) {
            if (!mControl.isShowing(900000004)) {
                return;
            }
            mControl.dissmiss(900000004);
        }

        // The navigation bar is opened ahead of time when the free-ad button will show or the
        // screen is portrait. This lets the bar settle before the menu is laid out.
        boolean isFreeAdButton = canShowAd();
        if (isFreeAdButton || activity.isScreenPortrait()) {
            SystemBarUtil.openNavigationBar(getActivity());
        }
        // The immersive flag is read once, before posting. The same value picks the delay (100 ms
        // when immersive, 0 otherwise) and is passed to the menu bar.
        final boolean isImmersive = isImmersiveReading();
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The open and close checks run again because the menu state may have changed
                // during the post delay.
                if (mControl.canCloseMenu()) {
                    mControl.dissmiss(900000000);
                    return;
                }
                if (!mControl.canOpenMenu()) {
                    if (!mControl.isShowing(900000004)) {
                        return;
                    }
                    mControl.dissmiss(900000004);
                }
                // The coin reward only applies when the book controller is a ChapterFooterBase.
                // For any other controller, hasCoin is false.
                boolean hasCoin = bookController instanceof ChapterFooterBase && ((ChapterFooterBase) bookController).hasCoinReward();
                int progressMax;
                int progressMin;
                int progressCur;
                // The old menu bar's progress range and position are copied before it is replaced,
                // so the new bar opens at the same place. With no previous bar, all three values
                // are 0.
                if (RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this) != null) {
                    progressMax = RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).mMaxValue;
                    progressMin = RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).mMinValue;
                    progressCur = RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).mCurProgress;
                } else {
                    progressMax = 0;
                    progressMin = 0;
                    progressCur = 0;
                }
                // A new ReadMenu_Bar is built every time the menu opens, so every listener below
                // must be attached again here.
                RalvoLiaFragment.setReadMenuBar(RalvoLiaFragment.this, new ReadMenu_Bar(getActivity(), bookController.getBookItem().mBookID, layoutCore.isCurtPageSupportWriteIdea(), hasCoin, isFreeAdButton));
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setProgress(progressMax, progressMin, progressCur);
                // The notify switch is shown only for online books with mBookOverStatus 0 and a
                // non-zero mBookID.
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setShowNotify(bookController != null && !bookController.isLocalBook() && bookController.getBookItem().mBookOverStatus == 0 && bookController.getBookItem().mBookID != 0);
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setNotifyOn(RalvoLiaFragment.isNotifyOn(RalvoLiaFragment.this));

                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).isImmersive = isImmersive;

                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setAddBkVisible(!RalvoLiaFragment.isAddBkHidden(RalvoLiaFragment.this) && needsBookDownloadPrompt());
                // Night mode is derived from the theme name. Any theme whose name starts with
                // "theme_bg_yejian" counts as night.
                RalvoLiaFragment.setNightMode(RalvoLiaFragment.this, ConfigMgr.getInstance().getReadConfig().mUseTheme
                        .startsWith("theme_bg_yejian"));
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setNightCheck(RalvoLiaFragment.isNightMode(RalvoLiaFragment.this));
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setListenerBright(new ListenerBright() {
                    @Override
                    public void onSwitchNight(boolean b) {
                        // 白天夜晚转换
                        configChanger.enableNightMode(b, bookController.isLocalBook());
                        ArrayMap<String, String> pro = new ArrayMap<String, String>();
                        pro.put("tg", b ? "1" : "0");
                        BEvent.event("bkmu0701", pro);
                    }

                    @Override
                    public void onSwitchSys(boolean b) {
                        // 跟随系统
                        configChanger.enableAutoBrightness(b);
                        // The helper is chosen from the stored config flag after
                        // enableAutoBrightness has run, not from the argument b.
                        if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
                            RalvoLiaFragment.getBrightnessHelper(RalvoLiaFragment.this).setBrightnessToSystem();
                            ArrayMap<String, String> pro = new ArrayMap<>();
                            pro.put("tg", "1");
                            BEvent.event("bkmu0703", pro);
                        } else {
                            RalvoLiaFragment.getBrightnessHelper(RalvoLiaFragment.this).setBrightnessToConfig();
                            ArrayMap<String, String> pro = new ArrayMap<>();
                            pro.put("tg", "0");
                            BEvent.event("bkmu0703", pro);
                        }
                    }

                    @Override
                    public void onChangeBright(float v) {
                    }
                });
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setMenuOpenCloseListener(new ReadMenu_Bar.MenuOpenCloseListener() {

                    @Override
                    public void menuOpen(int which) {
                        // Opening the menu clears the auto-scroll paused flag, but only when the
                        // menu is set to close by itself.
                        if (RalvoLiaFragment.isMenuAutoClose(RalvoLiaFragment.this)) {
                            RalvoLiaFragment.setAutoScrollPaused(RalvoLiaFragment.this, false);
                        }
                    }

                    @Override
                    public void menuClose(int which) {
                    }
                });
                RalvoLiaFragment.applyMenuStyle(RalvoLiaFragment.this, RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this));
                LOG.I("LOG", "----- mEnableShowSysBar:" + ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
                // When the system bar is normally hidden, it is shown while the menu is open. The
                // bar gets top padding of MENU_HEAD_HEI so the menu does not overlap it. onClosed
                // hides the bar again.
                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {// 显示系统状态栏
                    SystemBarUtil.setSystemBarEnabled(RalvoLiaFragment.getActivityRef(RalvoLiaFragment.this), true);
                    RalvoLiaFragment.getBrightnessHelper(RalvoLiaFragment.this).showSystemStatusBar();
                    RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setBarPadding(IMenu.MENU_HEAD_HEI);
                }

                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setMenus(IMenu.initReadMenu());
                // The page text is captured when the menu is built. The idea dialog then uses this
                // text, even if the page changes before the click.
                final String pageContent = layoutCore.getPageContent();
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setIdeaOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Ideas cannot be written on a paid HTML preview page. The user sees a
                        // toast instead.
                        if (layoutCore.isHtmlFeePageCur()) {
                            APP.showToast(R.string.book_pre_read_idea);
                            return;
                        }

                        // The last argument is true only when the book has a positive mBookID.
                        Bundle args = IdeaDialog.createArgs(pageContent, "",
                                ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself, bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mBookID > 0);
                        RalvoLiaFragment.handleBundle(RalvoLiaFragment.this, args);
                        RalvoLiaFragment.setIdeaDialog(RalvoLiaFragment.this, new IdeaDialog(getActivity(), new IdeaDialog.OnSubmitListener() {
                            @Override
                            public void onSubmit(String content, String summary, boolean isPrivate) {
                                // The dialog menu is dismissed and the content is saved locally
                                // before the empty check. Empty content is still saved but is
                                // never sent to the server.
                                mControl.dissmiss(900000002);
                                RalvoLiaFragment.saveIdeaContent(RalvoLiaFragment.this, content, summary, isPrivate);
                                if (TextUtils.isEmpty(content)) {
                                    return;
                                }
                                RalvoLiaFragment.pushIdeaToServer(RalvoLiaFragment.this, content, summary, isPrivate);
                            }
                        }, args));
                        RalvoLiaFragment.getIdeaDialog(RalvoLiaFragment.this).show();
                        ArrayMap<String, String> pro = new ArrayMap<String, String>();
                        pro.put("way", "0");
                        BEvent.event("bkmu_idea", pro);
                        if (mControl.canCloseMenu()) {
                            mControl.dissmiss(900000000);
                        }
                    }
                });
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setListenerWindowStatus(new ListenerWindowStatus() {
                    @Override
                    public void onOpened(int kind) {
                        if (mPresenter != null) {
                            mPresenter.hideMessageView();
                        }
                    }

                    @Override
                    public void onClosed(int kind) {
                        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                            SystemBarUtil.setSystemBarEnabled(RalvoLiaFragment.getActivityRef(RalvoLiaFragment.this), false);
                            RalvoLiaFragment.getBrightnessHelper(RalvoLiaFragment.this).hideSystemStatusBar();
                        }
                        // The navigation bar is closed only when menu 900000001 is not showing,
                        // the activity is still alive, and the device is not one where Android Q
                        // keeps the navigation bar visible.
                        if (!mControl.isShowing(900000001)) {
                            if (!(getActivity() == null || getActivity().isFinishing())
                                    && !DeviceInfor.isAboveAndroidQshowNavibar()) {
                                SystemBarUtil.closeNavigationBar(getActivity());
                            }
                        }

                        if (mPresenter != null) {
                            mPresenter.showMessageView();
                        }

                    }
                });

                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setListenerMenuBar(new ListenerMenuBar() {
                    @Override
                    public void onMenuBar(int which, int item, int barX, int barY) {
                        switch (item) {
                            case 1:
                                BEvent.event("bkmu01");
                                mControl.dissmiss(which);
                                // The delayed hide runs 100 ms after the dismiss, so the dismiss
                                // has started before it.
                                getHandler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        RalvoLiaFragment.hideMenuDelayed(RalvoLiaFragment.this);
                                    }
                                }, 100L);
                                break;
                            case 2:
                                BEvent.event("bkmu02");
                                RalvoLiaFragment.openIdeaMenu(RalvoLiaFragment.this);
                                break;

                            case 3:
                                // Bookmarks cannot be added on paid previews, patch-only chapters,
                                // temporary chapters or patch pages.
                                if (layoutCore.isHtmlFeePageCur() || layoutCore.isOnlyContainChapterPatchCur() ||
                                        layoutCore.isTempChapterCur() || layoutCore.isPatchPageCur()) {
                                    APP.showToast(R.string.book_pre_read_book_mark);
                                    return;
                                }
                                BEvent.event("bkmu03");
                                TaskMgr.getInstance().addFeatureTask(7);
                                // If the current position already has a bookmark, adding is
                                // refused with the same failure toast as a failed add.
                                if (bookController.hasBookMark(null, 0.0F, 0.0F)) {
                                    APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
                                } else if (bookController.addBookMark(null, 0.0F, 0.0F)) {
                                    if (RalvoLiaFragment.getHighLighter(RalvoLiaFragment.this) != null) {
                                        RalvoLiaFragment.getHighLighter(RalvoLiaFragment.this).setBookMarks(bookController.getBookMarks());
                                    }

                                    // The page is redrawn only when the effect mode is not 3 or
                                    // the view shows two pages.
                                    if (layoutCore.getcurrentEffectMode() != 3 || layoutCore.isTwoPage()) {
                                        layoutCore.onRefreshPage(false);
                                    }
                                } else {
                                    APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
                                }
                                SystemBarUtil.closeNavigationBar(getActivity());
                                break;
                            case 4:
                                BEvent.event("func_more");
                                // The popup width is 170 dp on screens with density 1.5 or lower,
                                // and 150 dp on denser screens.
                                int disWidth = Util.dipToPixel(APP.getAppContext(),
                                        getResources().getDisplayMetrics().density <= 1.5 ? 170 : 150);
                                PopupMenuDisplay popupHandler = new PopupMenuDisplay(bookController);
                                // The bookmark state comes from the highlighter, which is used
                                // here without a null check, unlike in case 3.
                                popupHandler.show(getActivity(), mControl, this,
                                        bookController != null && !bookController.isLocalBook() && bookController.getBookItem().mBookOverStatus == 0 && bookController.getBookItem().mBookID != 0,
                                        RalvoLiaFragment.isNotifyOn(RalvoLiaFragment.this), true, true, barY,
                                        disWidth, RalvoLiaFragment.getHighLighter(RalvoLiaFragment.this).currPageIsHasBookMark(), true,
                                        bookController.getBookItem().mBookID != 0,
                                        bookController.getBookItem().mBookID != 0);
                                break;
                            case 6:
                                mControl.dissmiss(which);
                                mPresenter.openBookInfo();
                                break;
                            case 8: {
                                if (null != bookController && null != bookController.getBookItem() && bookController.getBookItem()
                                        .mBookID > 0) {
                                    // The recent circle counter is stored per book, under
                                    // "circle_recent_count" plus the book id. It is reset only for
                                    // books with a positive id.
                                    SPHelper.getInstance().setInt("circle_recent_count" + bookController.getBookItem().mBookID, 0);
                                }
                                RalvoLiaFragment.resetCircleRecent(RalvoLiaFragment.this);
                                break;
                            }
                            case 9:
                                mControl.dissmiss(which);
                                RalvoLiaFragment.runWhenTtsReady(RalvoLiaFragment.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs once TTS is ready. If isTtsPlaying is true it
                                        // calls startTts, otherwise stopTts.
                                        if (RalvoLiaFragment.isTtsPlaying(RalvoLiaFragment.this)) {
                                            RalvoLiaFragment.startTts(RalvoLiaFragment.this);
                                        } else {
                                            RalvoLiaFragment.stopTts(RalvoLiaFragment.this);
                                        }
                                    }
                                });
                                // Any failure while building or sending this statistic is
                                // swallowed, so it can never interrupt the TTS action.
                                try {
                                    ArrayMap<String, String> pro = new ArrayMap<String, String>();
                                    pro.put("page_type", "reading");
                                    pro.put("page_name", bookController.getBookItem().mName);
                                    pro.put("page_key", bookId);
                                    pro.put("cli_res_type", "treader");
                                    pro.put("cli_res_name", "真人朗读");
                                    pro.put("block_type", "window");
                                    pro.put("block_name", "tts弹窗");
                                    BEvent.clickEvent(pro, true, null);
                                } catch (Throwable e) {
                                }
                                break;
                            case 10:
                                BEvent.event("check_issues");
                                RalvoLiaFragment.checkIssues(RalvoLiaFragment.this, which);
                                break;
                            case 11:
                                SystemBarUtil.closeNavigationBar(getActivity());
                                break;
                            case 12: {
                                ArrayMap<String, String> pro = new ArrayMap<>();
                                pro.put("pos", String.valueOf(BID.MenuPosition.bookview_top_menu.ordinal()));
                                pro.put("bid", String.valueOf(bookController.getBookItem().mBookID));
                                // The chapter index is zero-based, so 1 is added. For example,
                                // index 4 is reported as cid 5.
                                pro.put("cid", String.valueOf(layoutCore.getChapIndexCur() + 1));
                                pro.put("type", "book");
                                BEvent.event("bkReward", pro);
                                String url = URL.URL_BOOK_REWARD + bookController.getBookItem().mBookID + "&pk=client_reReward&type=book";
                                Online.startOnlineURL(getActivity(), url, false, false);
                                break;
                            }
                            case 14: {
                                SPHelper.getInstance().setIdeaSwitch(false);
                                RalvoLiaFragment.refreshMenuItems(RalvoLiaFragment.this);
                                ArrayMap<String, String> ideaCloseBid = new ArrayMap<>();
                                ideaCloseBid.put("tg", "0");
                                BEvent.event("bkmu_hide", ideaCloseBid);
                                break;
                            }
                            case 15: {
                                SPHelper.getInstance().setIdeaSwitch(true);
                                // The idea list is refreshed with a one-based index: the current
                                // index plus 1.
                                RalvoLiaFragment.getIdeaManager(RalvoLiaFragment.this).refreshIdeas(RalvoLiaFragment.getCurrentIndex(RalvoLiaFragment.this) + 1, RalvoLiaFragment.getConfigListener(RalvoLiaFragment.this));
                                RalvoLiaFragment.refreshMenuItems(RalvoLiaFragment.this);
                                ArrayMap<String, String> ideaOpenBid = new ArrayMap<>();
                                ideaOpenBid.put("tg", "1");
                                BEvent.event("bkmu_hide", ideaOpenBid);
                                break;
                            }
                            case 16: {
                                BEvent.event("bkmu03");
                                TaskMgr.getInstance().addFeatureTask(7);
                                ArrayList<BookMark> removeList = new ArrayList<BookMark>();
                                // Bookmarks are first collected into a separate list, so the
                                // highlighter's list is not changed while it is being looped over.
                                for (BookMark bm : RalvoLiaFragment.getHighLighter(RalvoLiaFragment.this).getBookMarks()) {
                                    if (layoutCore.isPositionInCurPage(bm.mPositon)) {
                                        removeList.add(bm);
                                    }
                                }
                                if (removeList.size() > 0) {
                                    // If the delete fails, the highlighter reloads its list from
                                    // the controller instead of removing the items locally.
                                    if (bookController.deleteBookMarks(removeList)) {
                                        RalvoLiaFragment.getHighLighter(RalvoLiaFragment.this).getBookMarks().removeAll(removeList);
                                        RalvoLiaFragment.removeBookMarksFromView(RalvoLiaFragment.this, removeList);
                                    } else {
                                        RalvoLiaFragment.getHighLighter(RalvoLiaFragment.this).setBookMarks(bookController.getBookMarks());
                                    }

                                    if (layoutCore.getcurrentEffectMode() != 3 || layoutCore.isTwoPage()) {
                                        layoutCore.onRefreshPage(false);
                                    }
                                }
                                SystemBarUtil.closeNavigationBar(getActivity());
                                break;
                            }
                            case 18: {
                                RalvoLiaFragment.setAddedToShelf(RalvoLiaFragment.this, true);
                                APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));

                                ArrayMap<String, String> bid = new ArrayMap<>();
                                bid.put("page_type", "reading");
                                bid.put("page_key", String.valueOf(bookController.getBookItem().mBookID));
                                bid.put("cli_res_type", "fn_join_bookshelf");
                                PluginRely.clickEvent(bid, true, null);
                                if (RalvoLiaFragment.getAddShelfHelper(RalvoLiaFragment.this) != null) {
                                    RalvoLiaFragment.getAddShelfHelper(RalvoLiaFragment.this).onAddShelf();
                                }
                                break;
                            }
                            case 21:
                                // When notifications are off, the notification dialog shown by
                                // NotificationSwitch takes this tap, and the rest is skipped.
                                if (!RalvoLiaFragment.isNotifyOn(RalvoLiaFragment.this)
                                        && NotificationSwitch.tryShowDialog(getActivity(), false, null)) {
                                    return;
                                }
                                RalvoLiaFragment.checkOpenDialog(RalvoLiaFragment.this);
                                // A retain dialog that is shown also takes this tap, and the menu
                                // stays open. Otherwise the menu is dismissed, unless which is 0.
                                if (RalvoLiaFragment.showRetainDialog(RalvoLiaFragment.this, false)) {
                                    return;
                                }
                                if (which != 0) {
                                    mControl.dissmiss(which);
                                }
                                break;
                            case 22:
                                RalvoLiaFragment.openReadSetting(RalvoLiaFragment.this);
                                break;
                            case 38:
                                mControl.dissmiss(which);
                                RalvoLiaFragment.openChapterOrder(RalvoLiaFragment.this);
                                break;
                            case 39: {
                                mControl.dissmiss(which);
                                FreeControl.getInstance().jump2Order();
                                ArrayMap bidmap = new ArrayMap<>();
                                bidmap.put("page_type", "reading");
                                if (bookController != null && bookController.getBookItem() != null) {
                                    bidmap.put("page_name", bookController.getBookItem().mName);
                                    bidmap.put("page_key", bookController.getBookItem().mBookID);
                                }
                                bidmap.put("cli_res_type", "open_vip");
                                BEvent.clickEvent(bidmap, true, null);
                                break;
                            }
                            case 42:
                                KnowledgeManager.getInstance().showTipsDialog(getActivity());
                                layoutCore.setOpenGraphKeywordMode(KnowledgeManager.getInstance().isEnabledForUser());
                                RalvoLiaFragment.refreshMenuItems(RalvoLiaFragment.this);
                                break;
                            case 43: {
                                // The book detail page opens only when a book id exists.
                                if (!TextUtils.isEmpty(bookId)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bookid", String.valueOf(bookId));
                                    PageRouter.openWithNewActivity(getActivity(),
                                            "plugin://pluginwebdiff_bookdetail/BookDetailFragment", bundle, -1, true);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setIWindowMenu(new IWindowMenu() {
                    @Override
                    public void onClickItem(MenuItem ms, View view) {
                        if (ms == null) {
                            return;
                        }
                        switch (ms.mId) {
                            case 5:
                                SystemBarUtil.closeNavigationBar(getActivity());
                                //延迟打开目录
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BEvent.event("bkmu_catalog");
                                        RalvoLiaFragment.showCatalogView(RalvoLiaFragment.this, false);
                                    }
                                }, 200L);
                                break;

                            case 3:
                                if (bookController != null && bookController.getBookItem() != null) {
                                    EventReporter.reportClick("reading", bookController.getBookItem().mName, bookId, "light", "亮度", "button_bar", "底部按钮栏", null);
                                }
                                RalvoLiaFragment.openBrightness(RalvoLiaFragment.this);
                                break;
                            case 9:
                                RalvoLiaFragment.openTtsSettings(RalvoLiaFragment.this);
                                break;
                            case 14:
                                RalvoLiaFragment.toggleIdeaSwitch(RalvoLiaFragment.this);
                                break;
                            case 1:
                                BEvent.event("bkmu12");
                                RalvoLiaFragment.openOrderDialog(RalvoLiaFragment.this);
                                break;
                            case 7:
                                RalvoLiaFragment.toggleAudio(RalvoLiaFragment.this);
                                break;
                            case 6:
                                RalvoLiaFragment.openFeeDialog(RalvoLiaFragment.this);
                                break;

                        }
                    }

                    @Override
                    public void onLongClickItem(MenuItem mi, View view) {

                    }
                });
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setIRedPointListener(new WindowMenu_Bar.IRedPointListener() {
                    @Override
                    public void onViewShow(int menuId, View view) {
                        switch (menuId) {
                            case 4:
                                int hotwords = PopupMenuDisplay.getHotwordCount(getBookId2());
                                // The red point shows when there are hot words. It also shows when
                                // the book id is positive, a new hot word exists and the tip has
                                // not been shown yet.
                                if (hotwords > 0 || (
                                        getBookId2() > 0 && KnowledgeManager.getInstance().hasNewHotword()
                                        && !KnowledgeManager.getInstance().isTipShown())) {
                                    view.setVisibility(View.VISIBLE);
                                } else {
                                    view.setVisibility(View.GONE);
                                }
                                break;
                            case 9:
                                String path = FileDownloadConfig.getDownloadFullPath("plugin_tts");
                                FileDownload ftask = FileDownloadManager.getInstance().getTask(path);
                                float curVersion = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0.0F);
                                PluginBase pluginInstaller = new PluginInstaller("plugin_tts");
                                double loVersion = PluginUtil.getPluginNewestVersion("plugin_tts");
                                // The TTS red point needs three things: a download task to exist,
                                // the stored plugin version to be lower than the newest one, and
                                // the installer to report an update.
                                if (ftask != null && curVersion < loVersion && pluginInstaller.hasUpdate(loVersion)) {
                                    view.setVisibility(View.VISIBLE);
                                } else {
                                    view.setVisibility(View.GONE);
                                }
                                break;
                        }


                    }
                });

                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setAudioShowClickListener(new PlayTrendsView.IEventListener() {
                    @Override
                    public void onFirstVisible() {
                        // The exposure event is sent only once. The flag set after sending blocks
                        // repeats on later menu openings.
                        if (!RalvoLiaFragment.isAudioExposed(RalvoLiaFragment.this)) {
                            Map<String, String> map = new ArrayMap<String, String>();
                            map.put("page_type", "reading");
                            map.put("page_key", getBookIdString());
                            map.put("cli_res_type", "expose");
                            map.put("block_type", "fn_play");
                            BEvent.showEvent(map, true, null);
                            RalvoLiaFragment.setAudioFirstVisible(RalvoLiaFragment.this, true);
                        }
                    }

                    @Override
                    public void onClick() {
                        Map<String, String> map = new ArrayMap<String, String>();
                        map.put("page_type", "reading");
                        map.put("page_key", getBookIdString());
                        map.put("cli_res_type", "fn_play");
                        BEvent.clickEvent(map, true, null);
                    }
                });

                mControl.show(900000000, RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this));
                // A resource type of 1 marks the book as a magazine for the menu.
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).isMagazine(bookController.getBookItem().mResourceType == 1);
                // The package order entry is shown for types 10 and 24, unless the free-ad button
                // is showing.
                if ((bookController.getBookItem().mType == 10 || bookController.getBookItem().mType == 24) && !isFreeAdButton) {
                    //打包订购
                    RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).VISIBLEPackOrder();
                }

                // The gift guide is shown 200 ms after the menu appears. It needs no page ad, a
                // non-zero book id, the guide not yet marked done, a coin reward book, and the
                // gift entry shown on the menu bar.
                RalvoLiaFragment.getContentContainer(RalvoLiaFragment.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasCurrentPageAd()) {
                            return;
                        }
                        if (bookController == null || bookController.getBookItem() == null || bookController.getBookItem().mBookID == 0) {
                            return;
                        }

                        if (SPHelperTemp.getInstance().getBoolean("guide_send_gift", false)) {
                            return;
                        }
                        boolean isFeeBook = (bookController instanceof ChapterFooterBase) && ((ChapterFooterBase) bookController).hasCoinReward();
                        if (!isFeeBook) {
                            return;
                        }

                        if (RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this) != null && !RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).isGiftShown()) {
                            return;
                        }

                        if (RalvoLiaFragment.getGuideUI(RalvoLiaFragment.this) == null) {
                            RalvoLiaFragment.setGuideUI(RalvoLiaFragment.this, new GuideUI());
                        }
                        RalvoLiaFragment.getGuideUI(RalvoLiaFragment.this).postShow(getActivity(),
                                RalvoLiaFragment.getContentContainer(RalvoLiaFragment.this), "guide_send_gift");
                    }
                }, 200L);
                if (isFreeAdButton) {
                    RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).showFreeAdButton();
                } else {
                    RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).hideFreeAdButton();
                }
            }
        }, isImmersive ? 100L : 0L);
    }
}
