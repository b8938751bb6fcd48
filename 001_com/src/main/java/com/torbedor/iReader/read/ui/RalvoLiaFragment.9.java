package com.torbedor.iReader.read.ui;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.ListenerTTSTimeout;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadFontChange;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.iReader.ui.window.WindowReadTTSTimeOut;

import audioplay.RelationOpener;

import app.book.BaseBook;

import app.adapter.NoteCatalogController;

import app.ixbebex.ReadOrderDispatcher;

import listener.ListenerSeekBar;
import listener.ReadTTSListener;

import app.magazine.BookEffectHelper;
import app.magazine.ChapterImagePopup;
import app.magazine.PageAdListener;
import app.magazine.ReaderLinkHandler;
import app.magazine.VideoPlayerController;

import sync.BookNotes;

import app.tts.TtsController;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback,
        JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

    public boolean isPaused;

    public LayoutCore layoutCore;

    public int bookFileId;

    public ConfigChanger configChanger;

    public String bookPath;

    public ReadMenu_Bar readMenuBar;

    public AbsWindow menuWindow;

    public boolean isAnimating;

    public TtsController ttsController;

    public VideoPlayerController videoPlayerController;

    public TtsStatusListener ttsStatusListener;

    public JNIDividePageCallback dividePageCallback;

    public JNINavigationCallback navigationCallback;

    public BookView bookView;

    public ReaderLinkHandler readerLinkHandler;

    public ChapterImagePopup chapterImagePopup;

    public ConfigChangeListener configChangeListener;

    public BookNotes bookNotes;

    public boolean hasResume;

    public LayoutInflater layoutInflater;

    public boolean buyPending;

    public float brightnessValue;

    public boolean isAdEnabled;

    public AbsWindow ttsMenuWindow;

    public int catalog;

    public String chapText;

    public WindowReadFontChange fontChangeWindow;

    public AbsWindow settingWindow;

    public BookEffectHelper bookEffectHelper;

    public BaseBook bookController;

    public GuideUI guideUI;

    public String bookName;

    public NoteCatalogController noteCatalogController;

    public GalleryManager galleryManager;

    public String bookId;

    public boolean hasRelationTing;

    public boolean isVip;

    public IAdView adView;

    public int highlightParagraphIndex = -1;

    public boolean disableAcc = false;

    public boolean isChapterLoaded = false;

    public boolean chapterLoading = false;

    public ReadOrderDispatcher readOrderDispatcher = new ReadOrderDispatcher();

    public int cachedChapterIndex = -1;

    public int lastChapterIndex = -1;

    public int lastPageIndex = -1;

    public int pendingPageIndex = -1;

    public boolean fontSwitchPending = false;

    public final void showReadProgress() {
        final boolean showPosByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        final WindowReadProgress progress = new WindowReadProgress(getActivity().getApplicationContext());
        progress.init(layoutCore, showPosByPage, 0, layoutCore.isTwoPage() ? 2 : 1);
        // The position is captured once, when the window opens, so every jump made from this
        // window records the same opening spot as the return position and Reset goes back there.
        final String position = layoutCore.getPosition();
        progress.setListenerChangeSeek(new ListenerSeekBar() {
            @Override
            public void onChangeSeek(View seekbar, float progress) {
                // The return position is set before each jump so the Reset button can undo it.
                bookController.setReturnPosition(position);
                if (showPosByPage) {
                    bookController.gotoPage((int) progress);
                } else {
                    // In percent mode the seek value is read as hundredths of a percent, so
                    // dividing by 10000 gives a 0..1 fraction; a seek value of 5000 goes to 0.5,
                    // the middle of the book.
                    bookController.gotoPercent(progress / 10000);
                }
                BEvent.event("bkmu1002", (int) progress);
            }
        });
        progress.setListenerSeekBtnClick(new ListenerSeekBtnClick() {
            //阅读进度seek 手动进度调整：
            @Override
            public void onClick(int page, int pre, boolean isNextChap, boolean isPreChap) {

                bookController.setReturnPosition(position);
                // Books whose item type is 10 step forward by whole chapter with nextChap, while
                // every other type steps one page; stepping backward is always prevPage in both
                // branches.
                if (bookController.getBookItem().mType != 10) {
                    if (isPreChap) {
                        bookController.prevPage(0, 0);
                    } else if (isNextChap) {
                        bookController.nextPage(0, 0);
                    } else if (showPosByPage) {
                        bookController.gotoPage(page + pre);
                    } else {
                        if (pre > 0) {
                            bookController.nextPage(0, 0);
                        } else if (pre < 0) {
                            bookController.prevPage(0, 0);
                        }
                    }
                } else {
                    if (isNextChap) {
                        bookController.nextChap();
                    } else if (isPreChap) {
                        bookController.prevPage(0, 0);
                    } else if (showPosByPage) {
                        bookController.gotoPage(page + pre);
                    } else {
                        if (pre > 0) {
                            bookController.nextPage(0, 0);
                        } else if (pre < 0) {
                            bookController.prevPage(0, 0);
                        }
                    }
                }
            }
        });
        progress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                // The tag is read without a null check; every clickable view routed here must
                // carry a tag of "Reset", "Pre" or "Next" (case is ignored), and any other tag
                // does nothing.
                if (tag.equalsIgnoreCase("Reset")) {
                    String oldPosition = bookController.getReturnPosition();
                    // Reset does nothing if no return position has been recorded yet.
                    if (oldPosition != null) {
                        bookController.gotoPosition(oldPosition);
                    }
                } else if (tag.equalsIgnoreCase("Pre")) {
                    BEvent.event("bkmu1001", String.valueOf(0));
                    bookController.setReturnPosition(position);

                    // At the first or last chapter a toast is shown instead of moving; the return
                    // position has already been overwritten by then.
                    if (!bookController.hasPrevChap())
                        APP.showToast(R.string.read_pre_Chap_frist);
                    else
                        bookController.prevChap();
                } else if (tag.equalsIgnoreCase("Next")) {
                    bookController.setReturnPosition(position);
                    BEvent.event("bkmu1001", String.valueOf(1));
                    if (!bookController.hasNextChap())
                        APP.showToast(R.string.read_next_Chap_last);
                    else
                        bookController.nextChap();
                }
            }
        });

        // The page-division callback exists only in by-page mode, where the total page count is
        // needed; in percent mode it is cleared to null so stale callbacks from an earlier window
        // do not update this one.
        if (showPosByPage) {
            dividePageCallback = new JNIDividePageCallback() {

                @Override
                public void onStart() {
                }

                @Override
                public void onEnd() {
                    // 99 is passed both when division ends and when navigation succeeds, as the
                    // finished state of the progress window.
                    progress.onChangeDivideStatus(99);
                }

                @Override
                public void onChange(int pageCount) {
                    progress.onChangeDivideStatus(pageCount);
                }
            };
        } else {
            dividePageCallback = null;
        }

        navigationCallback = new JNINavigationCallback() {

            @Override
            public void onNavigationSuccess() {
                progress.onChangeDivideStatus(99);
            }
        };

        // 900000001 is the id under which this window is shown; the TTS window uses 900000004 and
        // the sleep-timer window 900000002, and onRelationTing dismisses the TTS window by that
        // same id.
        mControl.show(900000001, progress);
    }


    public final void updateScrollOrInfobar() {

        // While a menu is showing, neither the message view nor the top info bar is touched.
        if (mControl != null && mControl.hasShowMenu()) {
            return;
        }

        // Auto-scroll takes priority: the message view is removed even when the top info bar is
        // enabled.
        if (ConfigMgr.getInstance().getReadConfig().mEnableAutoScroll) {
            mPresenter.removeMessageView();
        } else if (ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar && isSupportsDoublePage()) {
            mPresenter.scheduleShowTopInfobar();
            mPresenter.showTopInfobarIfNeeded(getBookAuthor(), getBookName());
        } else {
            mPresenter.removeMessageView();
        }

    }

    public final void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public final void showTtsWindow(int from) {
        // Without an opened book there is nothing to read aloud, so the window is not shown.
        if (layoutCore == null || !layoutCore.isBookOpened()) {
            return;
        }

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("tg", String.valueOf(from));
        BEvent.event("bkmu1302", map);

        // Playback is paused while the menu is open, with notifications turned off around the
        // pause; onClosed resumes playback when this window closes.
        if (ttsController.isInStatus(TTSStatus.Play)) {
            ttsController.setNotifyEnabled(false);
            ttsController.pausePlayback();
            if (mPresenter != null) {
                ((RalvoLiaPresenter) mPresenter).sendCoinViewEvent(3, null);
            }
            ttsController.setNotifyEnabled(true);
        }

        final Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
        // Any TTS mode other than 0 is treated as online (1) for the check text.
        int modeOnline = readConfig.mTTSMode == 0 ? 0 : 1;
        final WindowReadTTS ttsWindow = new WindowReadTTS(getActivity().getApplicationContext());

        ttsMenuWindow = ttsWindow;

        if (hasRelationTing) {
            ttsWindow.showRelationTing();
        }
        ttsWindow.setListener(new ReadTTSListener() {
            // 退出
            @Override
            public void onExit() {
                // Clicks within 500 ms of the previous one are ignored so a double tap does not
                // stop playback twice.
                if (Util.inQuickClick(500))
                    return;
                getTtsController(RalvoLiaFragment.this).stopPlayback(BID.TTSStopBy.menu, true);
                // Closing is posted to the handler so the window is not torn down inside its own
                // listener callback.
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        ttsWindow.close();
                    }
                });
                mPresenter.loadPendantAd(getBookIdString());
            }

            // 拖动设置语速
            @Override
            public void onSpeedChange(int speed) {
                configChanger.ttsSpeedTo(speed);
                getTtsController(RalvoLiaFragment.this).setSpeed(speed);
            }

            // 语音选择
            @Override
            public void onVoiceChange(int ttsMode, String voiceId, String voiceName) {
                // ttsMode 0 (离线), 1 (在线)
                if (ttsMode == 0) {
                    configChanger.ttsVoiceLocalTo(voiceId);
                    ConfigMgr.getInstance().getReadConfig().changeTTSVoiceNameLocalTo(voiceName);
                } else if (ttsMode == 1) {
                    configChanger.ttsVoiceOnlineTo(voiceId);
                    ConfigMgr.getInstance().getReadConfig().changeTTSVoiceNameOnlineTo(voiceName);
                }
                getTtsController(RalvoLiaFragment.this).setVoice(voiceId);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", voiceName);
                BEvent.event(ttsMode == 0 ? "bkmu13020101" : "bkmu130202", map);
            }

            // 转相关听
            @Override
            public void onRelationTing() {
                // The chapter index is passed one-based, which is why 1 is added to the zero-based
                // value; playback stops only if the relation was handled.
                if (RelationOpener.getInstance().handleRelation(getRelation(RalvoLiaFragment.this), 1, layoutCore.getPageMaxChapterIndex() + 1)) {
                    getTtsController(RalvoLiaFragment.this).stopPlayback(BID.TTSStopBy.notRecord, true);
                }
                mControl.dissmiss(900000004);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("bid", "" + bookId);
                BEvent.event("read_to_ting", map);

            }

            // 计划朗读
            @Override
            public void onTimeout() {
                final WindowReadTTSTimeOut timeOut = new WindowReadTTSTimeOut(getActivity());
                timeOut.init(getTtsController(RalvoLiaFragment.this).getRemainingTime());
                timeOut.setListener(new ListenerTTSTimeout() {
                    @Override
                    public void onChangeTTSTimeout(int minute) {
                        getTtsController(RalvoLiaFragment.this).setSleepTimer(minute);
                        // The user-paused flag is set around resumePlayback and cleared
                        // afterwards, so the resume after changing the timer happens under that
                        // flag.
                        getTtsController(RalvoLiaFragment.this).setUserPaused(true);
                        getTtsController(RalvoLiaFragment.this).resumePlayback();
                        getTtsController(RalvoLiaFragment.this).setUserPaused(false);
                        ttsWindow.setTTSTimeout(minute);
                    }
                });
                mControl.show(900000002, timeOut);
            }

            @Override
            public boolean onModeChange(int ttsMode, String voiceId) {
                // When Device.d() returns -1, switching to online mode is refused with a toast and
                // false is returned, so the window keeps the current mode.
                if (ttsMode == 1 && Device.d() == -1) {
                    APP.showToast(R.string.tts_tip_auto_switch_local);
                    return false;
                } else {
                    // The config is changed before the controller, so the saved mode matches what
                    // is playing.
                    configChanger.ttsModeTo(ttsMode);
                    getTtsController(RalvoLiaFragment.this).setTtsMode(ttsMode);
                }
                return true;
            }

        });

        ttsWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                // Playback resumes only when the window closing is this TTS window; the navigation
                // bar and the stored menu reference are reset for any id.
                if (ttsWindow.getId() == id) {
                    getTtsController(RalvoLiaFragment.this).resumePlayback();
                    if (isTtsPlaying()) {
                        if (mPresenter != null) {
                            ((RalvoLiaPresenter) mPresenter).sendCoinViewEvent(2, null);
                        }
                    }
                }
                SystemBarUtil.closeNavigationBar(getActivity());
                setTtsMenuWindow(RalvoLiaFragment.this, null);
            }
        });

        ttsWindow.init(readConfig.mTTSSpeed, ttsController.getRemainingTime(), ttsController.getLocalVoiceIds(), ttsController.getLocalVoiceNames(), ttsController.getOnlineVoiceNames(),
                ttsController.getFemaleVoice(), ttsController.getMaleVoice(), ttsController.getAudioManager(), ttsController.getPlayer());

        mControl.show(900000004, ttsWindow);

        // 已选音色时显示该音色，否则显示当前语音
        int color = ttsController.toneColorMode;
        // A chosen tone color is shown only when the mode is not -1 and both tone ids are
        // non-empty; otherwise the current voice text is shown.
        if (color == -1 || TextUtils.isEmpty(ttsController.onlineToneColorId) || TextUtils.isEmpty(ttsController.toneColorId))
            ttsWindow.setTTSCheckText(modeOnline, getTtsVoiceText());
        else {
            color = ttsController.toneColorMode;
            // A mode of 1 selects the online tone id, and any other mode selects the local one.
            String toneVoiceId = color == 1 ?
                    ttsController.onlineToneColorId : ttsController.toneColorId;
            ttsWindow.setTTSCheckText(color, toneVoiceId);
        }

        // Exposure logging is wrapped so that a failure, such as a null book item, cannot break
        // showing the window.
        try {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_name", bookController.getBookItem().mName);    // 页面（书籍）名称
            params.put("page_key", bookId);
            params.put("cli_res_type", "expose");
            params.put("block_type", "window");     // 弹窗
            params.put("block_name", "tts弹窗");     // tts弹窗
            BEvent.showEvent(params, true, null);
        } catch (Throwable ex) {
        }

    }

    public final int getAdViewHeight() {
        // The ad only counts when it is a View that is currently shown; otherwise the height is 0,
        // so hidden ads take no space.
        if (adView instanceof View && ((View) adView).isShown()) {
            return ((View) adView).getHeight();
        }
        return 0;
    }

    public final boolean isVerticalLayout() {
        // A fixed-layout book decides its own orientation; only otherwise does the user setting
        // apply.
        if (bookController != null && bookController.isLayoutFixed()) {
            return bookController.isVLayout();
        }
        return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

}
