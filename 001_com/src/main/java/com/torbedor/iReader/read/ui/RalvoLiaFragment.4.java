package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;

import model.ChapterInfo;
import java.util.ArrayList;

import app.magazine.PageAdListener;
import app.magazine.BookEffectHelper;
import app.magazine.ReaderLinkHandler;
import app.magazine.ChapterImagePopup;
import app.idea.IdeaDialog;
import app.idea.IdeaManager;
import idea.IdeaItem;
import app.book.BaseBook;
import app.book.ReadControlBase;
import app.bookshelf.data.TmpBookPrefs;
import app.ixbebex.TaskManager;
import app.jalmefen.AccountInfo;
import app.reader.detainment.DetainmentControl;
import app.tts.TtsController;
import audioplay.RelationOpener;
import sync.BookNotes;
import seek.SeekChangeListener;
import drm.DrmKeyUtil;
import auth.ChapPageAdInserter;
import shelf.BookTask;

/**
 * 书籍浏览窗
 */
public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public JNIDividePageCallback dividePageCallback;
    public JNINavigationCallback navigationCallback;
    public ReadViewHelper readViewHelper;

    public boolean adIsShowing;

    public ChapterImagePopup chapterCallback;

    public int lastPageIndex = -1;

    public MotionEvent lastMotionEvent = null;


    public RectF adImageRect;

    public AbsWindow currentWindow;

    public AbsWindow currentSubWindow;



    public Dialog dialog;


    public ChapterInfo chapterInfo = new ChapterInfo();


    public BookEffectHelper bookEffectHelper;

    public IAdPosManager adPosManager;

    public ReaderLinkHandler adActionHandler;

    public Rect visibleRect;




    public boolean isNightMode;

    public Toast toast;

    public BaseBook bookController;

    public BookTask bookTask;


    public GuideUI guideUI;

    public FrameLayout contentContainer;

    public boolean isAutoScrolling;

    public DetainmentControl abTestHelper;

    public String bookId;

    public String bookName;
    public String chapterName;

    public String bookAuthor;

    public ReaderState readerState;

    public boolean isLayoutReady = false;

    public final int getRootViewHeight() {
        View view = rootView;
        if (view != null) {
            int height = view.getHeight();
            // 视图尚未布局时退回屏幕高度
            return height == 0 ? PluginRely.getDisplayHeight() : height;
        }
        return PluginRely.getDisplayHeight();
    }


    public final void initReadMenuListeners(final ReadMenu_Bar bar) {
        //设置进度监听者
        boolean showPositionByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        // Progress bar works in page units when position-by-page is on, otherwise in percent; a
        // two-page layout steps by 2 pages per move, a single-page layout by 1.
        bar.initWindowReadProgress(layoutCore, showPositionByPage, 0, layoutCore.isTwoPage() ? 2 : 1);
        // Position is captured once, when the listeners are built; every seek, step and chapter
        // jump below first restores the book path to this value, not to the position current at
        // the time of the click.
        final String position = layoutCore.getPosition();
        bar.setListenerChangeSeek(new SeekChangeListener() {
            @Override
            public void onSeekChange(View view, float v) {
                bookController.setBookPath(position);
                if (showPositionByPage) {
                    bookController.gotoPage((int) v);
                } else {
                    // In percent mode the seek value is in hundredths of a percent, so 5000
                    // becomes 0.5 (halfway through the book).
                    bookController.gotoPercent(v / 10000f);
                }
                // Every seek ends by notifying the fragment that the reading position changed.
                onPositionChanged(RalvoLiaFragment.this);
                BEvent.event("bkmu1002");
            }
        });
        //设置翻页监听者
        bar.setListenerSeekBtnClick((seekPosition, delta, bForward, bBackward) -> {
                bookController.setBookPath(position);
                // Books of type 10 treat the forward button as a whole-chapter jump, while
                // backward still steps a single page; all other types step one page in either
                // direction.
                if (bookController.getBookItem().mType != 10) {
                    if (bBackward) {
                        bookController.prevPage(0, 0);
                    } else if (bForward) {
                        bookController.nextPage(0, 0);
                    } else {
                        if (showPositionByPage) {
                            // In page mode the target is absolute: seekPosition 40 with delta -2
                            // goes to page 38.
                            bookController.gotoPage(seekPosition + delta);
                        } else {
                            // In percent mode only the sign of the delta matters; any positive
                            // value moves exactly one page forward and a zero delta does nothing.
                            if (delta > 0) {
                                bookController.nextPage(0, 0);
                            } else if (delta < 0) {
                                bookController.prevPage(0, 0);
                            }
                        }
                    }
                } else {
                    if (bForward) { // 下一章
                        bookController.nextChap();
                    } else if (bBackward) {
                        bookController.prevPage(0, 0);
                    } else {
                        if (showPositionByPage) {
                            bookController.gotoPage(seekPosition + delta);
                        }else {
                            if (delta > 0) {
                                bookController.nextPage(0, 0);
                            } else if (delta < 0) {
                                bookController.prevPage(0, 0);
                            }
                        }
                    }
                }
            }
        );
        //设置复位、前一章、后一章按钮的监听者
        bar.setPreNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read as a String and compared without case, so each button's tag must
                // be "Reset", "Pre" or "Next"; a null tag throws here.
                String tag = (String) v.getTag();
                if (tag.equalsIgnoreCase("Reset")) {
                    String bookPath = bookController.getBookPath();
                    // Reset only moves when a book path is known, but the bar is refreshed either
                    // way.
                    if (bookPath != null) {
                        bookController.gotoPosition(bookPath);
                        onPositionChanged(RalvoLiaFragment.this);
                    }
                    refreshMenuBar(RalvoLiaFragment.this,bar);
                } else if (tag.equalsIgnoreCase("Pre")) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", String.valueOf(0));
                    map.put("cid", String.valueOf(bookController.getBookItem().mBookID));
                    BEvent.event("bkmu1001", map);
                    bookController.setBookPath(position);
                    if (bookController.hasPrevChap()) {
                        // Even when an earlier chapter exists, being on chapter index 0 while an
                        // ad is pending shows the first-chapter toast instead of moving back.
                        if (hasPendingAd() && layoutCore != null && layoutCore.getChapIndexCur() == 0) {
                            APP.showToast(R.string.read_pre_Chap_frist);
                        } else {
                            bookController.prevChap();
                            onPositionChanged(RalvoLiaFragment.this);
                        }
                    } else {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    }
                    refreshMenuBar(RalvoLiaFragment.this,bar);
                } else if (tag.equalsIgnoreCase("Next")) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", String.valueOf(1));
                    map.put("cid", String.valueOf(bookController.getBookItem().mBookID));
                    BEvent.event("bkmu1001", map);
                    bookController.setBookPath(position);
                    AccountInfo.getInstance().recordClick("CLI_bkmu1001","ReadMenu");
                    // Reaching the last chapter shows a toast instead of moving; unlike Pre, a
                    // Next jump does not report a position change here.
                    if (!bookController.hasNextChap()) {
                        APP.showToast(R.string.read_next_Chap_last);
                    } else {
                        bookController.nextChap();
                    }
                    refreshMenuBar(RalvoLiaFragment.this,bar);
                }
            }
        });
        // The page-splitting progress callback is only needed when progress is shown by page;
        // otherwise it is cleared to null.
        if (showPositionByPage) {
            dividePageCallback = new JNIDividePageCallback() {

                @Override
                public void onChange(int percent) {
                    //分页进度回调
                    bar.onChangeDivideStatus(percent);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onEnd() {
                    //分页进度结束
                    bar.onChangeDivideStatus(99);
                }
            };
        } else {
            dividePageCallback = null;
        }
        navigationCallback = new JNINavigationCallback() {
            @Override
            public void onNavigationSuccess() {
                bar.onChangeDivideStatus(99);
            }
        };
    }


    /**
     * Returns true only when an exit-confirmation dialog was shown; on the reading thread a
     * pending download is cancelled silently and false is returned.
     */
    public final boolean checkChapterCacheOnExit(final boolean isReadThread) {
        BookItem book = bookController == null ? null : bookController.getBookItem();
        // Without a book item the fragment's hash code is the download key and the DRM key is
        // built from "0".
        final String key = book == null ? String.valueOf(hashCode()) : book.mFile;
        String bookId = DrmKeyUtil.buildKey(book == null ? "0" : (book.mBookID + ""));
        // Chapter-pack books track downloads in TaskManager by DRM key; other books track them in
        // EBK3ChapDownloadKey by file path.
        boolean hasTask = isIxbeBexBook() ? TaskManager.getShared().containsTask(bookId) :
                EBK3ChapDownloadKey.getInstance().isPending(key);
        if (hasTask) {
            if (isReadThread) {
                if (isIxbeBexBook()) {
                    TaskManager.getShared().cancelTask(bookId);
                } else {
                    EBK3ChapDownloadKey.getInstance().cancelDownload(key);
                }
                return false;
            }
            final String firstKey = key;
            APP.showDialog(getString(R.string.exit_reading),
                    APP.getString(R.string.chap_download_cache_tip),
                    R.array.chap_cache_download, new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int which, Object obj) {
                            // Button 1 leaves the download running; button 12 cancels it and
                            // resets the page state; other buttons do nothing here.
                            if (which == 1) {
                                return;
                            }
                            if (which == 12) {
                                // The cancel path is chosen again when the button is pressed,
                                // through checkIxbeBexDownload, rather than by reusing the
                                // earlier isIxbeBexBook check.
                                if (checkIxbeBexDownload(RalvoLiaFragment.this)) {
                                    TaskManager.getShared().cancelTask(bookId);
                                } else {
                                    EBK3ChapDownloadKey.getInstance().cancelDownload(firstKey);
                                }
                                resetPageState(RalvoLiaFragment.this);
                            }
                        }
                    }, null
            );
            return true;
        }
        return false;
    }

    public final void openReaderSetting() {
        BEvent.event("bkmu12");
        // The settings screen opens after a 300 ms delay, and all windows are hidden before the
        // activity starts.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideAllWindows();
                Intent intent = new Intent(getActivity(), ActivityReaderSetting.class);
                intent.putExtra("free_type", getFreeType());
                intent.putExtra("setting_type", "default");
                // The book counts as local only when its book id is 0; with no controller or no
                // book item the flag is false.
                intent.putExtra("setting_local_book", bookController == null ? false :
                        bookController.getBookItem() == null ? false : bookController.getBookItem().mBookID == 0);
                // Request code 17 identifies the result when the settings screen returns.
                startActivityForResult(intent, 17);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }
        }, 300L);
    }



    public View rootView;

    public LayoutCore layoutCore;

    public boolean isChapterLoaded;
    public int pageIndex;
    public String bookPath;
    public boolean chapterLoading;

    public final void showRelationDialog() {
        // The dialog is built once and then reused; a call while it is already showing does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (dialog == null) {
            dialog = ZYDialog.newDialog(getActivity())
                    .setRootView(new ReadModeDialogView(getActivity(), new ReadModeDialogView.OnModeSelectListener() {
                        @Override
                        public void onSelect(int type) {
                            if (type == 1) {
                                startTts(RalvoLiaFragment.this);
                                // Analytics failures are swallowed so that a reporting error
                                // cannot stop the chosen read mode.
                                try {
                                    ArrayMap<String, String> data = new ArrayMap<>();
                                    data.put("page_type", "reading");
                                    data.put("page_name", bookController.getBookItem().mName);
                                    data.put("page_key", bookId);
                                    data.put("cli_res_type", "tts");
                                    data.put("cli_res_name", "语音朗读");
                                    data.put("block_type", "window");
                                    data.put("block_name", "阅读方式弹窗");
                                    BEvent.clickEvent(data, true, null);
                                } catch (Throwable e) {
                                }

                                // Each choice of type 1 adds one to a per-book counter, and a
                                // choice of type 2 resets it to 0.
                                int num = TmpBookPrefs.getInstance().getInt("bookRelation" + bookId, 0);
                                TmpBookPrefs.getInstance().putInt("bookRelation" + bookId, num +1);
                            } else if (type == 2) {
                                // The chapter number handed over is one-based, so it is the
                                // maximum page chapter index plus 1; TTS playback stops only when
                                // the relation is handled.
                                if (RelationOpener.getInstance().handleRelation(getRelation(RalvoLiaFragment.this), 1, layoutCore.getPageMaxChapterIndex() +1)) {
                                    getTtsController(RalvoLiaFragment.this).stopPlayback(BID.TTSStopBy.notRecord, true);
                                }
                                try {
                                    ArrayMap<String, String> data = new ArrayMap<>();
                                    data.put("page_type", "reading");
                                    data.put("page_name", bookController.getBookItem().mName);
                                    data.put("page_key", bookId);
                                    data.put("cli_res_type", "treader");
                                    data.put("cli_res_name", "真人朗读");
                                    data.put("block_type", "window");
                                    data.put("block_name", "阅读方式弹窗");
                                    BEvent.clickEvent(data, true, null);
                                } catch (Throwable e) {
                                }
                                TmpBookPrefs.getInstance().putInt("bookRelation" + bookId, 0);
                            }

                            if (RalvoLiaFragment.getReadModeDialog(RalvoLiaFragment.this) != null) {
                                RalvoLiaFragment.getReadModeDialog(RalvoLiaFragment.this).dismiss();
                            }
                            setReadModeDialog(RalvoLiaFragment.this, null);
                        }
                    }))
                    .setGravity(Gravity.CENTER)
                    .create();
        }
        dialog.show();
        //阅读方式弹窗曝光
        try {
            ArrayMap<String, String> data = new ArrayMap<>();
            data.put("page_type", "reading");
            data.put("page_name", bookController.getBookItem().mName);
            data.put("page_key", bookId);
            data.put("cli_res_type", "expose"); // 曝光使用expose参数
            data.put("block_type", "window");
            data.put("block_name", "阅读方式弹窗");
            BEvent.showEvent(data, true, null);
        } catch (Throwable e) {
        }
    }


    public final void updateIdeaEntrance(ReadMenu_Bar bar) {
        boolean show = layoutCore.isCurtPageSupportWriteIdea();
        bar.setIdeaEntranceVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // The guide is only considered for books with a positive book id; the visibility of the
        // entrance itself does not depend on this.
        if (show && bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mBookID > 0) {

            // The check runs again inside the posted task, since the page may have changed before
            // it runs.
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (!layoutCore.isCurtPageSupportWriteIdea()) {
                        return;
                    }
                    if (!GuideUtil.needShowGuide("guide_idea_menu_bottom", 1001)) {
                        return;
                    }
                    if (getGuideUI(RalvoLiaFragment.this) == null) {
                        setGuideUI(RalvoLiaFragment.this, new GuideUI());
                    }
                    getGuideUI(RalvoLiaFragment.this).postShow(getActivity(), getContentLayout(RalvoLiaFragment.this), "guide_idea_menu_bottom");
                }
            });
        }
    }

    public BookNotes.Entry noteEntry;



    /**
     * Ad pages are inserted at most once, because hasChanged stays true after the first insert.
     */
    public final void insertTorraTor() {
        LOG.D("chapad2", "insertChapPageAdv mIsChapPageAdvInserted: " + hasChanged);
        if (hasChanged || bookController == null || bookController.getBookItem() == null) {
            LOG.D("chapad2", "insertChapPageAdv not valid, so return");
            return;
        }

        hasChanged = true;
        ChapPageAdInserter helper = new ChapPageAdInserter(layoutCore, bookController.getBookItem().mBookID);
        helper.insert();

    }

    public boolean hasChanged = false;

    public IdeaManager ideaManager;

    public boolean isPaused;

    public boolean isRefreshPending;

    public IdeaDialog activeDialog;

    public boolean isAutoScroll = true;

    public boolean isStopped;

    public int highlightParagraphIndex = -1;

    public int currentChapterIndex = -1;

    public boolean isAnimating = false;


    public boolean allowFeeLoad = true;


    public final void showIdeaDialog(ArrayList<IdeaItem> items, boolean selected, String content, int position, int index) {
        String idea;
        String remark;
        boolean remarkEmpty;
        boolean enableRemark;
        // For a selected paragraph, index 1 resolves the group id from the stored highlight and
        // falls back to the first item's group, or -1 when both are missing; index -3 keeps the
        // position as given; any other index uses -1.
        if (selected) {
            if (index == 1) {
                BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(position);
                position = bookHighLight != null ? (int) bookHighLight.getGroupId() :
                        (items != null && items.size() > 0) ? (int) items.get(0).getGroupId() : -1;
            } else if (index == -3) {
            } else {
                position = -1;
            }
            layoutCore.highlightParagraph(position);
            idea = layoutCore.getHighlightContent(-1, 0);

            // The idea lookup uses a one-based chapter number, so it adds 1 to the highlight's
            // chapter index.
            remark = ideaManager.getIdeaText(layoutCore.getHighlightParagraphChapterIndex() + 1, position);
            remarkEmpty = TextUtils.isEmpty(remark);

            enableRemark = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            ArrayMap<String, String> data = new ArrayMap<>();
            data.put("way", "1");
            BEvent.event("ps_note", data);
        } else {
            idea = layoutCore.getPageContent();
            remark = "";
            remarkEmpty = true;

            enableRemark = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            ArrayMap<String, String> data = new ArrayMap<>();
            data.put("way", "1");
            BEvent.event("bkmu_idea", data);
        }
        Bundle arg = IdeaDialog.createArgsWithHint(idea, content, remark, enableRemark, bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mBookID > 0);
        putBookInfo(arg);
        final int finalPosition = position;
        final boolean finalEnableRemark = enableRemark;
        final boolean finalRemarkEmpty = remarkEmpty;

        activeDialog = new IdeaDialog(getActivity(), new IdeaDialog.OnSubmitListener() {
            @Override
            public void onSubmit(String idea, String remark, boolean add) {
                onIdeaSubmit(RalvoLiaFragment.this, idea, remark, add);
                if (selected) {
                    long lastHighlightNoteId;
                    // -36352 is the default colour when no highlight colour has been saved.
                    int colour = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    boolean hasRemark = false;
                    if (bookController instanceof ReadControlBase) {
                        layoutCore.highlightParagraph(finalPosition);
                        ReadControlBase readBook = (ReadControlBase) bookController;
                        setHighlight(RalvoLiaFragment.this, readBook.addHighlight(null, colour, false));
                        hasRemark = getHighlight(RalvoLiaFragment.this) != null ? getHighlight(RalvoLiaFragment.this).hasRemark : false;
                        // getHighlight is dereferenced here without a null check, so addHighlight
                        // must have produced a highlight by this point.
                        lastHighlightNoteId = getHighlight(RalvoLiaFragment.this).id;
                        setHighlightId(RalvoLiaFragment.this, lastHighlightNoteId);

                        // An id of -1 means the insert returned no row; the existing entry is then
                        // looked up by its unique key, made of the book id followed by "_" and the
                        // start and end offsets joined with no separator (for example book 7,
                        // offsets 12 and 30 give "7_1230").
                        if (lastHighlightNoteId == -1){
                            final int offsetStart = layoutCore.getHighlightPosition(true);
                            final int offsetEnd = layoutCore.getHighlightPosition(false);
                            LocalIdeaBean ideaBean = DBAdapter.getInstance().queryHighLightByUnique(bookController.getBookItem().mBookID, bookController.getBookItem().mBookID + "_" + offsetStart + offsetEnd);
                            if (ideaBean != null) {
                                lastHighlightNoteId = getHighlight(RalvoLiaFragment.this).id = ideaBean.id;

                                if (getHighlight(RalvoLiaFragment.this)!= null) {
                                    getHighlight(RalvoLiaFragment.this).remark = ideaBean.remark;
                                }
                                DBAdapter.getInstance().updateHighLight(getHighlight(RalvoLiaFragment.this));
                            }
                        }
                    } else {
                        lastHighlightNoteId = bookController.addNote(idea, colour);
                        setHighlightId(RalvoLiaFragment.this,lastHighlightNoteId);

                    }

                    setIdeaAdded(RalvoLiaFragment.this, true);
                    TaskMgr.getInstance().addFeatureTask(16);
                    // The highlight is reloaded and the idea sent only when a valid note id
                    // exists; when a remark existed, the reloaded highlight's remark is set to a
                    // marker value.
                    if (lastHighlightNoteId != -1) {
                        setHighlight(RalvoLiaFragment.this, DBAdapter.getInstance().queryHighLightByKeyID(lastHighlightNoteId));
                        if (hasRemark && getHighlight(RalvoLiaFragment.this) != null) {
                            getHighlight(RalvoLiaFragment.this).remark = "remark";
                        }
                        sendParagraphIdea(RalvoLiaFragment.this,idea, add, remark, finalEnableRemark, finalRemarkEmpty);
                    }
                } else {
                    // Page ideas with empty text are not sent.
                    if (TextUtils.isEmpty(idea)) return;
                    sendPageIdea(RalvoLiaFragment.this,idea, remark, add);
                }
            }
        }, arg);

        activeDialog.show();
        // The open menu is closed once the idea dialog is showing.
        mControl.dissmiss(900000002);

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "reading");
        params.put("page_name", "书籍阅读页");
        params.put("page_key", String.valueOf(bookController.getBookItem().mBookID));
        params.put("cli_res_type", "take_note");
        params.put("cli_res_name", "写想法");
        params.put("block_type", "window");
        params.put("block_name", "想法弹窗");
        BEvent.clickEvent(params, true, null);
    }

    public float brightness;
}
