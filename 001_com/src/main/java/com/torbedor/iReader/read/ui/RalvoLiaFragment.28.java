package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.graphics.RectF;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.chaprec.ChapterRec;
import com.torbedor.iReader.chaprec.ChapterRecCard;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.ui.chap.NotesAdapter;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZYViewUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowIdea;

import app.read.stats.ReadDurationTracker;

import app.bookshelf.data.BookRecordPrefs;
import app.bookshelf.data.NotifyPrefs;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.magazine.PageAdListener;
import app.magazine.PageStateCache;
import app.magazine.VideoPlayerController;

import app.adapter.BookmarkListAdapter;
import app.adapter.ChapterListAdapter;
import app.adapter.NoteCatalogController;
import app.adapter.OnItemActionListener;

import app.ixbebex.ReadOrderDispatcher;

import app.jalmefen.AccountInfo;
import app.idea.IdeaManager;
import app.idea2.PercentIdeaDao;
import app.misc.PushHelper;
import app.navigation.PageRouter;
import app.stat.EventReporter;
import app.tts.TtsController;
import app.book.BaseBook;
import ui.privacy.PrivacyConfigLoader;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public View rootView;
    public BaseBook bookController;
    public CommonWindow commonWindow;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public BookView bookView;
    public TtsController ttsController;
    public NoteCatalogController bookPresenter;
    public VideoPlayerController autoReadPanel;
    public ReadHelper readHelper;
    public boolean notifyOn;
    public boolean isAudioVisible;
    public String bookName2;
    public boolean chapterLoading;
    public boolean isLoadingChapter;
    public boolean isChapterLoaded;
    public boolean isPaused;
    public boolean flagE;
    public BroadcastReceiver receiver;
    public Toast toast;
    public boolean isBookOpened;
    public Activity_RalvoLia_TXT activity;
    public float brightness;
    public long lastAdTime;
    public int lastChapterIndex2 = -1;
    public int lastPageIndex2 = -1;
    public boolean fontSwitchPending = false;
    public JNINavigationCallback navigationCallback;
    public JNIDividePageCallback dividePageCallback;
    public IAdPosManager adPosManager;
    public ChapterRecCard chapRecManager;
    public IdeaManager ideaManager;
    public MotionEvent lastMotionEvent = null;
    public ReadDurationTracker readTracker;
    public boolean isFirstOpen2 = true;
    public boolean isMenuOpen = false;
    public int pageIndex;
    public long startTime;
    public RectF adImageRect;

    public int[] edgePadding = {0, 0, 0, 0};

    // 免广告时不展示，否则取决于当前阅读模式
    public boolean canShowAd() {
        // The ad-free check comes first and always wins; otherwise ads show in either of the two
        // reading modes.
        if (FreeControl.getInstance().isFreeAd()) return false;
        return isFreeAdMode() || isPresenterReady();
    }

    /**
     * 加载书籍推荐信息，一天内的缓存直接从本地读取
     */
    public final void loadBookRecommend() {
        // Skips only when recommendations are off and the book is local (mBookID 0); an online
        // book still loads recommendations when the switch is off.
        if (!canShowRecommend() && bookController.getBookItem().mBookID == 0) {
            return;
        }
        if (chapRecManager == null) {
            chapRecManager = new ChapterRecCard();
        }
        // Online books are keyed by numeric id, local ones by name, so two local books with the
        // same name share one cache entry; the prefix keeps an id and a name with the same text
        // apart.
        boolean isOnLine = bookController.getBookItem().mBookID != 0;
        String bookNameId = isOnLine ? String.valueOf(bookController.getBookItem().mBookID) : bookController.getBookItem().mName;
        String prefix = isOnLine ? "book_id_" : "book_name_";
        String cacheKey = MD5.md5(prefix + bookNameId);

        long lastSynTime = BookRecordPrefs.getInstance().getLong(cacheKey, 0);
        int oldApiVersion = PluginRely.getAPIVersion();
        int apiVersion = BookRecordPrefs.getInstance().getInt("iReader_version", 0);
        // Cache is reused only if a sync time exists, it is at most 24 hours old (86,400,000 ms),
        // and the plugin API version is not newer than the stored one; a newer plugin version
        // forces a fresh fetch even inside the day.
        if (lastSynTime != 0 && (System.currentTimeMillis() - lastSynTime <= 24 * 60 * 60 * 1000) && !(oldApiVersion > apiVersion)) {
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    String cacheFile = ChapterRecCard.getBookDirPath(cacheKey);//读缓存
                    String cacheData = FILE.read(cacheFile);
                    // An empty or missing cache file falls back to a network request from this
                    // worker thread.
                    if (TextUtils.isEmpty(cacheData)) {
                        requestBookRecommend(RalvoLiaFragment.this, prefix, bookNameId);
                    } else {
                        try {
                            chapRecManager.recBean = JSON.parseObject(cacheData, ChapterRec.LocalBookRecommendBean.class);
                            setRecommendBean(RalvoLiaFragment.this, chapRecManager.recBean);
                            // notifyRecommend runs on the pool thread after the parsed bean is
                            // stored, and uses the chapter current at that moment.
                            chapRecManager.notifyRecommend(layoutCore.getChapIndexCur());
                        } catch (Exception e) {
                            chapRecManager.recBean = null;
                        }
                    }
                }
            });
        } else {
            fetchBookRecommend(prefix, bookNameId);
        }

    }

    // 推荐卡展示开关：免广告时不展示
    public boolean canShowRecommend() {
        if (FreeControl.getInstance().isFreeAd()) return false;
        return isFreeAdMode() || isFreeChannel();
    }


    public final void showExitUnlockDialog() {
        BaseBundle currentUnlockChapterTask = AdUtil.getCurrentUnlockChapterTaskData();
        // Every branch ends with the same warning text except when a positive view time is known,
        // in which case the seconds are included.
        String msg = "";
        String title = "";
        if (currentUnlockChapterTask != null) {
            int viewSecs = currentUnlockChapterTask.getInt("current_app_view_secs");
            currentUnlockChapterTask.getString("current_task_type");
            if (viewSecs > 0) {
                msg = "安装并打开应用浏览 " + viewSecs + "秒任务进行中，退出后将会丢失进度，无法领取后续解锁奖励";
            } else {
                msg = "安装并打开应用任务进行中，退出后将会丢失进度，无法领取后续解锁奖励";
            }
        } else {
            msg = "安装并打开应用任务进行中，退出后将会丢失进度，无法领取后续解锁奖励";
        }

        title = "退出阅读?";
        // 退出确认弹窗
        AlertDialogController dialog = new AlertDialogController();
        dialog.showDialog(getActivity(), msg, title, "我再想想", "确认退出", true);
        getChapterId();
        dialog.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object ext) {
                String adSpaceId = AdUtil.getAdId("DOWNLOAD_APP_BOOK_NEW");
                String adSource = AdUtil.getAdSource("DOWNLOAD_APP_BOOK_NEW");
                // Button code 11 is the confirm-exit button and 12 is the think-again button,
                // matching the order of the labels passed to showDialog.
                if (which == 11) {
                    setBookExitPending(RalvoLiaFragment.this, true);
                    resetPageState(RalvoLiaFragment.this);
                    String openSource = PluginRely.isCurrentFreeMode() ? "free" : "pay";
                    EventReporter.reportClickWindow(
                            getBookIdString(), openSource, adSource, adSpaceId, "确认退出");
                } else if (which == 12) {
                    // 我再想想，就关闭弹窗
                    if (mPresenter != null) {
                        mPresenter.showUnlockDialog(null);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    String openSource = PluginRely.isCurrentFreeMode() ? "free" : "pay";
                    EventReporter.reportClickWindow(
                            getBookIdString(), openSource, adSource, adSpaceId, "我再想想");
                }
            }
        });

        // 广告弹窗曝光
        String openSource = PluginRely.isCurrentFreeMode() ? "free" : "pay";
        String adSource = AdUtil.getAdSource("DOWNLOAD_APP_BOOK_NEW");
        EventReporter.reportPopWindow(getBookIdString(), openSource, adSource);
    }


    public final synchronized void adjustIdeaDialogHeight(ListView listView, boolean isNote) {
        int marginStart = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int outMargin = getResources().getDimensionPixelSize(R.dimen.dialog_idea_lr_margin);
        IdeaListAdapter ideaListAdapter = null;
        if (listView.getAdapter() instanceof IdeaListAdapter) {
            ideaListAdapter = (IdeaListAdapter) listView.getAdapter();
        } else if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            ideaListAdapter = (IdeaListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        }
        int listViewHeight = 0;

        int emptyHeight = Util.dipToPixel(getActivity(), 54);
        // A null or empty adapter uses the fixed 54dp empty height, so diffHeight becomes 0 below
        // and the window keeps its size.
        if (ideaListAdapter == null || ideaListAdapter.getCount() == 0) {
            listViewHeight = emptyHeight;
        } else {
            // The width passed is (bookView width minus side margin) shifted left by one, that is,
            // doubled; e.g. 1080 - 60 = 1020 gives 2040.
            listViewHeight = ZYViewUtil.measureIdeaListHeight(listView, ideaListAdapter, 3, (bookView.getMeasuredWidth() - outMargin) << 1);
        }
        // Resizing only happens while window 900000002 is showing and is a WindowIdea; otherwise
        // the measured height is dropped.
        if (mControl.isShowing(900000002)) {
            AbsWindow absWindow = mControl.getWindow(900000002);
            if (null == absWindow || !(absWindow instanceof WindowIdea)) {
                return;
            }
            WindowIdea windowIdea = (WindowIdea) absWindow;
            View idea_info = windowIdea.getChildAt(0);
            View idea_dialog_bg_context_view = idea_info.findViewById(R.id.idea_dialog_bg_context_view);
            View idea_dialog_out_list_control = idea_dialog_bg_context_view.findViewById(R.id.idea_dialog_out_list_control);

            // diffHeight is the growth beyond the empty-list height and is applied to every nested
            // view, so they all grow by the same amount.
            int diffHeight = listViewHeight - emptyHeight;

            // Notes grow downward and are capped so top margin plus height stays within the book
            // view height; e.g. view 1800, top 1200, height 400 leaves at most 200 growth.
            if (isNote) {
                int windowHeight = bookView.getMeasuredHeight();
                //列表太长 超过 bookview 最大高度
                if (windowHeight <= ((RelativeLayout.LayoutParams) idea_info.getLayoutParams()).topMargin
                        + ((RelativeLayout.LayoutParams) idea_info.getLayoutParams()).height + diffHeight) {
                    //列表高度 设定为windowheight 给最后一个留出 topmargin 后刚好等于 窗口高度
                    diffHeight = windowHeight - ((RelativeLayout.LayoutParams) idea_info.getLayoutParams()).topMargin
                            - ((RelativeLayout.LayoutParams) idea_info.getLayoutParams()).height;
                }
            } else {
                //如果差值 大于原有的topMargin 时候
                if (diffHeight > ((RelativeLayout.LayoutParams) idea_info.getLayoutParams()).topMargin) {
                    //差值不超过原有的topMargin，向上展开时正好能显示全
                    diffHeight = ((RelativeLayout.LayoutParams) idea_info.getLayoutParams()).topMargin;
                }
            }

            int topD;
            // For notes the top stays put; for ideas the top moves up by exactly the growth, so
            // the bottom edge stays fixed.
            if (isNote) {
                topD = ((RelativeLayout.LayoutParams) idea_info.getLayoutParams()).topMargin;
            } else {
                topD = ((RelativeLayout.LayoutParams) idea_info.getLayoutParams()).topMargin - diffHeight;
            }
            // New layout params are built from the current size plus the growth, so calling this
            // again while the window is showing adds the growth once more.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(idea_info.getWidth(), idea_info.getHeight() + diffHeight);
            param.leftMargin = ((RelativeLayout.LayoutParams) idea_info.getLayoutParams()).leftMargin;
            param.topMargin = topD;
            idea_info.setLayoutParams(param);
            idea_dialog_bg_context_view.setLayoutParams(new RelativeLayout.LayoutParams(idea_dialog_bg_context_view.getWidth(), idea_dialog_bg_context_view.getHeight() + diffHeight));
            // The outer list control is resized only for ideas and only when it exists.
            if (!isNote && idea_dialog_out_list_control != null) {
                idea_dialog_out_list_control.setLayoutParams(new RelativeLayout.LayoutParams(idea_dialog_out_list_control.getWidth(), idea_dialog_out_list_control.getHeight() + diffHeight));
            }
            ViewGroup.LayoutParams param2 = listView.getLayoutParams();
            param2.height = listView.getHeight() + diffHeight;
            listView.setLayoutParams(param2);
            if (isNote) {//笔记
                View idea_note = idea_dialog_bg_context_view.findViewById(R.id.idea_dialog_bottom_click_layout_up);
                if (idea_note != null) {
                    // Arrays are per view: start heights, end heights, start top margins, end top
                    // margins, then a 300 ms duration; a 0 height means that view's height is not
                    // animated.
                    animateIdeaViews(new View[]{idea_dialog_bg_context_view, idea_note}, new int[]{idea_dialog_bg_context_view.getHeight(), 0},
                            new int[]{idea_dialog_bg_context_view.getHeight() + diffHeight, 0},
                            new int[]{0, ((RelativeLayout.LayoutParams) idea_note.getLayoutParams()).topMargin},
                            new int[]{0, ((RelativeLayout.LayoutParams) idea_note.getLayoutParams()).topMargin + diffHeight},
                            300);
                }
            } else {//idea
                View idea_idea = idea_dialog_bg_context_view.findViewById(R.id.idea_dialog_bottom_click_layout_down);
                if (idea_idea != null && idea_dialog_out_list_control != null) {
                    animateIdeaViews(new View[]{idea_dialog_bg_context_view, idea_idea, idea_dialog_out_list_control},
                            new int[]{idea_dialog_bg_context_view.getHeight(), 0, idea_dialog_out_list_control.getHeight()},
                            new int[]{idea_dialog_bg_context_view.getHeight() + diffHeight, 0, idea_dialog_out_list_control.getHeight() + diffHeight},
                            new int[]{((RelativeLayout.LayoutParams) idea_dialog_bg_context_view.getLayoutParams()).topMargin + diffHeight + marginStart, ((RelativeLayout.LayoutParams) idea_idea.getLayoutParams()).topMargin, 0},
                            new int[]{((RelativeLayout.LayoutParams) idea_dialog_bg_context_view.getLayoutParams()).topMargin + marginStart, ((RelativeLayout.LayoutParams) idea_idea.getLayoutParams()).topMargin + diffHeight, 0},
                            300);
                }
            }
        }
    }


    @Override
    public void onAdRectChanged(RectF rectF) {
        LOG.E("activeAdImageRect: ", "activeAdImageRect");
        if (rectF != null) {
            adImageRect = new RectF(rectF);
        } else {
            adImageRect = null;
        }
    }

    public final void syncAutoOrder() {
        if (bookController != null) {
            BookItem item = bookController.getBookItem();
            if (item != null) {
                if (PageStateCache.getInstance().hasState(item.mBookID)) {
                    boolean state = PageStateCache.getInstance().getState(item.mBookID);
                    int autoOrder = state ? 1 : 0;
                    // A cached state overrides the book's auto-order flag, and the position is
                    // refreshed only when the value actually changes.
                    if (autoOrder != item.mAutoOrder) {
                        item.mAutoOrder = autoOrder;
                        bookController.refreshPosition(0, 0);
                    }
                }
            }
        }
    }


    public final void scheduleRestMindTime() {
        // No reminder is scheduled while a chapter is loading; any earlier message 451 is removed
        // first so only one is ever pending.
        if (isLoadingChapter) return;

        this.getHandler().removeMessages(451);
        long delay = ConfigMgr.getInstance().getReadConfig().mRestMindTime;

        // mRestMindTime is in minutes; e.g. 30 becomes 1,800,000 ms. No reminder is scheduled
        // while the TTS player exists.
        if (delay > 0 && !ttsController.hasPlayer()) {
            this.getHandler().sendEmptyMessageDelayed(451, 1000 * 60 * delay);
        }
    }

    /**
     * @param note 笔记内容
     * @param data 选中的文本
     */
    public final void addIdea(String note, String data, boolean isFlag) {
        // 添加 idea
        PercentIdeaBean idea = new PercentIdeaBean();
        idea.bookId = bookController.getBookItem().mID;
        idea.percent = layoutCore.getPageMaxPercentInChapter();
        // The chapter index from layoutCore is zero-based, so one is added to store a one-based
        // chapter id.
        idea.chapterId = layoutCore.getPageMaxChapterIndex() + 1;

        // 笔记 存储 开始 与结束位置
        idea.positionS = layoutCore.getPageMinPosition();
        idea.positionE = layoutCore.getPageMaxPosition();
        idea.style = System.currentTimeMillis();

        // 章节名称
        idea.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ? String.format(APP.getString(R.string.idea_from_chapter), bookController.getChapIndexCur() + 1) : layoutCore.getChapterNameCur();

        idea.remark = note;// 笔记 批注
        // noteType 1 marks a flag-style idea and 2 any other note.
        idea.noteType = isFlag ? 1 : 2;
        // The unique key starts with the percent and a random UUID, so two ideas at the same spot
        // never share a key.
        idea.unique = idea.percent + "_" + UUID.randomUUID().toString();
        idea.summary = data;//选中文本

        // The idea is saved through the manager, written to the local DAO and added to the
        // in-memory list, in that order, before the info bar refreshes.
        ideaManager.saveIdea(idea, false, null);

        PercentIdeaDao.getInstance().insert(idea);
        ideaManager.addPercentIdea(idea);

        layoutCore.onRefreshInfobar();
        showCircleGuide(isFlag);
    }

    /**
     * 举报当前页内容
     */
    public final void reportBook() {
        String bookName = getBookName();
        String chapterName = getChapterName();
        String content = layoutCore.getPageContent();
        Map<String, String> param = new HashMap<>();
        param.put("bid", getBookIdString());
        param.put("bname", bookName);
        param.put("btype", "1");
        param.put("cid", String.valueOf(getChapterId()));
        param.put("cname", chapterName);
        param.put("content", content);
        Bundle bundle = new Bundle();
        String url = URL.URL_BOOK_REPORT;
        // The post data is built from the sorted parameters; the page content of the current page
        // is sent as "content".
        bundle.putString("url", URL.appendURLParam(url));
        bundle.putString("postData", Util.getSortedParamStr(param));
        bundle.putBoolean("newActivity", true);


        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_name = getBookName();
        mapData.page_key = getBookIdString();
        mapData.cli_res_type = "report";
        mapData.cli_res_name = "举报";
        mapData.block_id = "window";
        mapData.block_pos = "查看更多弹窗";
        Util.clickEvent(mapData);
        PageRouter.navigate(true, getActivity(), url, bundle, -1, true);
    }

    public final void showCatalogWindow(boolean isLongPress) {
        if (bookPresenter == null) {
            bookPresenter = new NoteCatalogController(getActivity(), this.canShowAd());
            bookPresenter.setNoteCallback(ideaManager);
        }
        // The status listener is set on every call; on close it releases the catalog and clears
        // the progress listener for the matching book type.
        bookPresenter.setWindowStatusListener(new ListenerWindowStatus() {
            @Override
            public void onOpened(int type) {
            }

            @Override
            public void onClosed(int type) {
                getNoteCatalog(RalvoLiaFragment.this).release();
                setNoteCatalog(RalvoLiaFragment.this, null);
                if (isOnlineBook(RalvoLiaFragment.this)) {
                    ReadOrderDispatcher.getInstance().bindTaskListener(bookIdText(), null);
                } else {
                    EBK3ChapDownloadKey.getInstance().setProgressListener(null);
                }
            }

            private String bookIdText() {
                // With no book or book item the id text falls back to "0".
                return bookController != null && bookController.getBookItem() != null ? bookController.getBookItem().mBookID + "" : "0";
            }
        });
        bookPresenter.setListener(new OnItemActionListener() {
            @Override
            public void onItemSelected(Object item, Object type, int pos) {
                // 目录
                mControl.dissmiss(900000001);
                if (type instanceof ChapterListAdapter) {
                    ChapterItem c = (ChapterItem) item;
                    layoutCore.onGotoChap(c.getId());
                    gotoChapter(RalvoLiaFragment.this,c.getId());
                    AccountInfo.getInstance().reportClick("CLI_bkmu0901", "chapList");
                    ArrayMap<String, String> map = new ArrayMap<>();
                    // Chapter ids are shown one-based in the event, while navigation uses the raw
                    // id.
                    map.put("cid", String.valueOf(c.getId() + 1));
                    BEvent.event("bkmu0901", map);
                } else if (type instanceof BookmarkListAdapter) {
                    BookMark mBookMark = (BookMark) item;
                    layoutCore.onGotoPosition(mBookMark.mPositon);
                    BEvent.event("bkmarkList");
                    setCatalogShown(RalvoLiaFragment.this,false);
                } else if (type instanceof NotesAdapter) {
                    if (item instanceof BookHighLight) {
                        layoutCore.onGotoPosition(((BookHighLight) item).positionS);
                    } else {
                        // Highlights jump to their start position, while percent ideas jump to
                        // their end position.
                        layoutCore.onGotoPosition(((PercentIdeaBean) item).positionE);
                    }
                    BEvent.event("notesList");
                }
            }

            @Override
            public void onItemChanged(final Object item, Object type, int pos) {
                if (type instanceof ChapterListAdapter) {

                } else if (type instanceof BookmarkListAdapter) {
                    getNoteCatalog(RalvoLiaFragment.this).showBookmarkMenu(getActivity(), item);
                } else if (type instanceof NotesAdapter) {
                    getNoteCatalog(RalvoLiaFragment.this).showIdeaMenu(getActivity(), item, pos);
                }
            }
        });

        // While a font switch is pending the catalog ignores updates.
        bookPresenter.setIgnoreUpdate(fontSwitchPending);
        bookPresenter.showCatalog(this.mControl, bookController, layoutCore, configChanger.getRenderConfig(),
                rootView != null ? rootView.getWidth() : 0,
                rootView != null ? rootView.getHeight() : 0, this.getAdViewHeight());
    }

    /**
     * Returns true when the caller should stop, either because login was started or because the
     * push permission dialog is shown; false after the notify state is toggled.
     */
    public final boolean checkAutoSubscribe(boolean on) {
        if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(getActivity());
            return true;
        }

        boolean showDialog = !PushHelper.isPushSwitchOn() && !notifyOn;

        if (showDialog) {
            this.showPushPermissionDialog();
            return true;
        }

        // The subscribe preference is keyed per user name and is written only when turning on.
        if (on) {
            new PrivacyConfigLoader(null).setPrivacy(10, "open", true);
            // 记录自动订阅开关
            NotifyPrefs.getInstance().putBoolean("KEY_BOOK_AUTO_SUBSCRIBE" + PluginRely.getUserName(), on);
        }

        this.toggleUpdateNotify();
        return false;
    }

    public final int getBookEffectMode() {
        // While ads can show, effect mode 1 is forced instead of the user setting.
        if (canShowAd()) {
            return 1;
        } else {
            return ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
        }
    }

    public final void restoreScreenTimeout() {
        // The rest reminder is rescheduled first, so it still runs if reading the system timeout
        // setting throws.
        scheduleRestMindTime();
        try {
            activity.mScreenTimeOut = android.provider.Settings.System.getInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
            activity.restScreenOn();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }
}
