package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.chaprec.ChapterRecCard;
import com.torbedor.iReader.chapserialbook.ChapSerialBookHelper;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.multitouch.type.MultiTouchType;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.RalvoLiaAudioLayout;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadFontChange;
import com.torbedor.iReader.voice.entity.Relation;

import audioplay.RelationOpener;
import book.BookController;
import cache.ChapterCache;
import fee.ChapterFeeHelper;
import app.idea2.PercentIdeaDao;
import listen.ListenHelper;
import listen.ListenManager;
import reader.model.ChapterItem2;
import note.NoteHelper;
import page.PageFlipHelper;
import pay.PayHelper;
import app.bookshelf.dialog.PopupManager;
import app.bookshelf.dialog.PrimaryTextCallback;
import app.bookshelf.dialog.TertiaryTextCallback;
import app.bookshelf.dialog.ValueListener;
import app.bookshelf.dialog.WebEventListener;
import readconfig.ReadConfigLoader;
import readconfig.ReadConfigMonitor;
import reader.ReaderDecorator;
import reader.ReaderInfo;
import reader.ReaderListener;
import reader.ReaderPageHelper;
import reader.ReaderSession;
import reader.ReaderTouchHelper;
import reader.ReaderWidgetHelper;
import report.ReadReporter;
import app.task2.Notifier;
import app.task2.StateObserver;
import tip.ReadTip;
import unlock.ChapterUnlockManager;
import app.util2.StringUtil;
import voice.VoiceHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback,
        JNITokenLoader, ReaderListener, JNIChapterGraphKeywordCallback {

    /**
     * Applies the reading config again when the current book is among the changed ones.
     */
    public static class ConfigChangeListener implements ReadConfigMonitor.OnConfigChangeListener {
        public WeakReference<RalvoLiaFragment> fragmentRef;

        public ConfigChangeListener(RalvoLiaFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onConfigChanged(boolean changed, ArrayList<Integer> bookIds) {
            Reference ref = fragmentRef;
            if (ref != null && ref.get() != null && fragmentRef.get().layoutCore != null
                    && bookIds.contains(RalvoLiaFragment.getBookIndex(fragmentRef.get()))) {
                fragmentRef.get().layoutCore.applyConfigChange();
            }
        }
    }

    public class DelayedRefreshTask implements Runnable {
        @Override
        public void run() {
            RalvoLiaFragment.setDelayedRefresh(RalvoLiaFragment.this, true);
        }
    }

    public static boolean sNeedRestore;
    public static final String DICT_DIR = "dict";
    public static final String DICT_FILE = "dict.utf8.xdb";
    public static final String READ_AFTER_BUY_CONTROL = "zy_read_RalvoLiaFragment_ReadAfterBuyControl";
    public static final long INTERVAL_MS = 90000L;
    public static long sLastTime = -1L;
    public IAdView bottomAdView;
    public boolean bookOpened;
    public IAdPosManager adPosManager;
    public boolean readRecorded;
    public IAdPosManager chapterAdPosManager;
    public boolean chapterEndShown;
    public int viewWidth;
    public IAdPosManager pageAdPosManager;
    public boolean adLoaded;
    public int viewHeight;
    public IAdPosManager videoAdPosManager;
    public String adSource;
    public LayoutCore layoutCore;
    public int fontIndex;
    public LinearLayout bottomLayout;
    public boolean isFullScreen;
    public ConfigChanger configChanger;
    public String chapterName;
    public View bottomView;
    public long openTime;
    public HighLighter highLighter;
    public ReadMenu_Bar readMenuBar;
    public boolean adShowing;
    public boolean ttsPlaying;
    public Searcher searcher;
    public AbsWindow menuWindow;
    public boolean audioShown;
    public boolean menuShowing;
    public CommonWindow commonWindow;
    public int menuState;
    public ReadConfigMonitor readConfigMonitor;
    public ReadTip topTip;
    public WindowWebView webWindow;
    public ReadTip bottomTip;
    public ChapterFeeHelper jalmeFenHelper;
    public ChapterRecCard chapterRecCard;
    public ReaderSession readerSession;
    public boolean autoScroll;
    public boolean recommendShown;
    public ReaderInfo readerInfo;
    public ReadConfigLoader readConfigLoader;
    public boolean paused;
    public Relation relation;
    public boolean relationLoaded;
    public CountDownTimer countDownTimer;
    public ConfigChangeListener configChangeListener;
    public long lastAdTime;
    public View.OnKeyListener keyListener;
    public ChapSerialBookHelper chapSerialBookHelper;
    public JNIDividePageCallback dividePageCallback;
    public boolean serialBookShown;
    public JNINavigationCallback navigationCallback;
    public DelayedRefreshTask delayedRefreshTask;
    public boolean firstPageDrawn;
    public BroadcastReceiver broadcastReceiver;
    public boolean configChanged;
    public boolean ttsMode;
    public boolean adRequested;
    public StateHandler stateHandler;
    public int brightness;
    public boolean bookmarkChanged;
    public boolean videoPlaying;
    public BookView bookView;
    public boolean layoutReady;
    public boolean videoCached;
    public ReaderTouchHelper readerTouchHelper;
    public boolean fontChanged;
    public JNIAdItem adItem;
    public ReaderPageHelper pageHelper;
    public boolean themeChanged;
    public int orientation;
    public Paint paint;
    public JNIAdItem[] adItems;
    public BrowserHelper browserHelper;
    public boolean pageTurning;
    public Activity_RalvoLia_TXT txtActivity;
    public VideoDrawingCacheEntity videoDrawingCache;
    public boolean adClosed;
    public FrameLayout rootLayout;
    public DictPlugin dictPlugin;
    public View maskView;
    public ReaderDecorator readerDecorator;
    public int adIndex;
    public PageFlipHelper pageFlipHelper;
    public VoiceHelper voiceHelper;
    public boolean widgetShown;
    public String adId;
    public boolean adVisible;
    public boolean created;
    public LayoutInflater mInflater;
    public boolean touchDown;
    public IReadWidget readWidget;
    public boolean toastShown;
    public boolean started;
    public float downX;
    public AbsWindow lightWindow;
    public Toast toast;
    public boolean resumed;
    public float downY;
    public AbsWindow styleWindow;
    public int currentIndex;
    public String bookName;
    public int touchSlop;
    public AbsWindow moreWindow;
    public RectF adImageRect;
    public float density;
    public String bookAuthor;
    public boolean longPressed;
    public WindowReadFontChange fontChangeWindow;
    public ReadReporter readReporter;
    public boolean isAdShown;
    public boolean hidden;
    public WindowBase currentWindow;
    public boolean scrolling;
    public ArrayList<String> chapterNames;
    public Rect visibleRect;
    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public ArrayList<String> keywords;
    public BookHighLight bookHighLight;
    public AbsWindow popWindow;
    public MultiTouchType multiTouchType;
    public long startTime;
    public ReaderWidgetHelper widgetHelper;
    public ListenManager listenManager;
    public BookController bookController;
    public NoteHelper noteHelper;
    public GuideUI guideUI;
    public ListenHelper.OnStateListener stateListener;
    public int pageCount;
    public String bookKey;
    public ListenHelper.OnProgressListener progressListener;
    public ListenHelper.OnCompleteListener completeListener;
    public boolean destroyed;
    public PayHelper payHelper;
    public boolean visible;
    public SystemBarTintManager systemBarTintManager;
    public String bookPath;
    public GalleryManager galleryManager;
    public String bookFilePath;
    public boolean galleryShown;
    public ChapterCache chapterCache;
    public boolean shareShown;
    public String bookTitle;
    public ChapterCache nextChapterCache;
    public boolean exitDialogShown;
    public boolean loadFinished;
    public long lastClickTime;
    public boolean guideShown;
    public boolean needReload;
    public boolean isLocalBook;
    public boolean isOnline;
    public RalvoLiaAudioLayout audioLayout;
    public boolean isSerial;
    public AdProxy adProxy;
    public Dialog dialog;
    public boolean isPreview;
    public IAdView topAdView;
    public int lastChapter = -1;
    public int lastPage = -1;
    public Time time = new Time();
    public boolean isEditing = false;
    public boolean isClosing = false;
    public MotionEvent downEvent = null;
    public MotionEvent moveEvent = null;
    public MotionEvent upEvent = null;
    public boolean firstDraw = true;
    public boolean fromShelf = false;
    public ChapterItem2 gestureHelper = new ChapterItem2();
    public boolean showStatusBar = true;
    public boolean isRestore = false;
    public String initialPosition = "";
    public int startChapter = -1;
    public int endChapter = -1;
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public boolean hasHandledFee = false;
    public int loadCount = 1;
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public int lastFailedCid = -1;
    public int lastSelectedIndex = -1;
    public boolean canTurnPage = true;
    public boolean mIsManualLoadingChapter = false;
    public boolean isIdeaLoading = false;
    public int readOrderStatus = -1;
    public boolean firstOnActivityCreated = true;
    public boolean updateNoteIdea = false;
    public int[] paddings = {0, 0, 0, 0};
    public int adMargin = Util.dipToPixel2(6);
    public boolean isDrawing = false;
    public boolean mTtsTouched = false;
    public boolean isFirstOpen = true;
    public boolean isAutoScrollPending = false;
    public int adPageIndex = -1;
    public boolean allowAd = true;
    public boolean mAllowRotation = false;
    public final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
    public boolean isOrientationForced = false;
    public String lastMessage = "";
    public long readStartTime = 0L;
    public long readDuration = 0L;
    public long lastReadEventTime = 0L;
    public long lastReadTime = 0L;
    public HashMap<Integer, Boolean> chapterStates = new HashMap<>();
    public int retryCount = 0;
    public boolean rewardPending = false;
    public BroadcastReceiver rewardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if ("action_unlock_chapter_download_app_reward_received".equals(action)) {
                    String bookId = intent.getStringExtra("book_id");
                    if (!TextUtils.isEmpty(bookId) && bookId.equals(RalvoLiaFragment.this.getBookIdString())) {
                        RalvoLiaFragment fragment = RalvoLiaFragment.this;
                        if (fragment.mPresenter != null) {
                            RalvoLiaFragment.runRewardTask(fragment, new StateObserver() {
                                @Override
                                public void onStateChanged(Notifier notifier, boolean success, Object result) {
                                    APP.hideProgressDialog();
                                    if (success) {
                                        APP.sendMessage(91073,
                                                Integer.valueOf(RalvoLiaFragment.this.mPresenter.getCurrentChapterIndex()));
                                    } else {
                                        APP.sendMessage(90072, RalvoLiaFragment.this.getBookId2(),
                                                RalvoLiaFragment.this.mPresenter.getCurrentChapterIndex());
                                    }
                                }
                            });
                        }
                    }
                } else if ("action_reward_time_expired".equals(action)) {
                    ChapterUnlockManager.getInstance().refreshUnlockState(RalvoLiaFragment.this.getBookId2(),
                            RalvoLiaFragment.this.mPresenter.getCurrentChapterIndex(), null, true);
                }
            }
        }
    };
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if ("com.torbedor.iReader.free.FreeAdBroadCast".equals(action)) {
                    if ("FROM_AD_WORD_LINK".equals(intent.getStringExtra("com.torbedor.iReader.free.AdBroadCast.from"))) {
                        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (RalvoLiaFragment.this.getActivity() != null) {
                                    try {
                                        RalvoLiaFragment.this.layoutCore.reloadChapterPatchItem(false);
                                        RalvoLiaFragment.this.requestBookViewLayout();
                                    } catch (Exception e) {}
                                }
                            }
                        }, 200L);
                    }
                    UICore core = RalvoLiaFragment.this.layoutCore;
                    if (core != null) {
                        core.removeCurtPatchPage();
                    }
                } else if ("action_no_ad_gift".equals(action)) {
                    UICore core = RalvoLiaFragment.this.layoutCore;
                    if (core != null) {
                        core.removeCurtPatchPage();
                    }
                    IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (RalvoLiaFragment.this.getActivity() != null) {
                                try {
                                    RalvoLiaFragment.this.layoutCore.reloadChapterPatchItem(false);
                                    RalvoLiaFragment.this.requestBookViewLayout();
                                } catch (Exception e) {}
                            }
                        }
                    }, 200L);
                } else if ("close_cur_patch_page".equals(action)) {
                    UICore core = RalvoLiaFragment.this.layoutCore;
                    if (core != null) {
                        core.removeCurtPatchPage();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("transact_command", "enable_turn_page");
                    RalvoLiaFragment.sendTransactCommand(RalvoLiaFragment.this, bundle, new Object[0]);
                }
            }
        }
    };
    public boolean isAdRefreshed = false;
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            UICore core = layoutCore;
            core.onRefreshPage(true);
            isRefreshPending = false;
        }
    };
    public boolean isRefreshPending = false;
    public boolean isOpenLocalImagePending = false;
    public Runnable openLocalImageTask = new Runnable() {
        @Override
        public void run() {
            onResumeHook();
            Intent intent = new Intent(getActivity(), ActivityLocalImage.class);
            intent.putExtra("BookPath", "");
            startActivityForResult(intent, 9);
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    };
    public TertiaryTextCallback tertiaryTextCallback = new TertiaryTextCallback() {
        @Override
        public void onTertiaryText(String json) {
            try {
                JSONObject jobj = new JSONObject(json);
                RalvoLiaFragment.setWebUrl(RalvoLiaFragment.this, jobj.optString("url", ""));
                if (TextUtils.isEmpty(RalvoLiaFragment.getSummaryText(RalvoLiaFragment.this))) {
                    RalvoLiaFragment.setChapterAvailable(RalvoLiaFragment.this, false);
                    RalvoLiaFragment.setLoadingFlag(RalvoLiaFragment.this, false);
                    return;
                }
                RalvoLiaFragment.setLoadingFlag(RalvoLiaFragment.this, true);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    };
    public ValueListener valueListener = new ValueListener() {
        @Override
        public void onValueChanged(int type) {
            if (RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this) == null) {
                return;
            }
            switch (type) {
                case 1:
                    RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this).setVisibility(View.VISIBLE);
                    RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this).setShowAnimation(true);
                    RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this)
                            .setTopOffset(RalvoLiaFragment.getWebView(RalvoLiaFragment.this).getTop());
                    break;
                case 2:
                    if (RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this).isFullWindow()) {
                        RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this)
                                .setBackgroundColor(APP.getResources().getColor(R.color.search_harf_transparent_bg));
                    }
                    break;
                case 3:
                    if (RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this) != null
                            && RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this).isFullWindow()) {
                        RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this)
                                .setBackgroundColor(APP.getResources().getColor(R.color.transparent));
                    }
                    break;
                case 4:
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            RalvoLiaFragment.showRetentionPop(RalvoLiaFragment.this);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    public PrimaryTextCallback primaryTextCallback = new PrimaryTextCallback() {

        @Override
        public void onPrimaryText(final String json) {
            // 改变窗口状态只能在主的UI线程中设置，不然会出现界面不刷新情况
            if (APP.getCurrActivity() == null) {
                return;
            }
            APP.getCurrActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this) == null
                            || RalvoLiaFragment.getWebView(RalvoLiaFragment.this) == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        final String callBackFun = jsonObject.optString("callback", null);
                        String data = jsonObject.optString("data", "");
                        final String beforeCloseFun = jsonObject.optString("before_close", "");
                        final String nextUrl = jsonObject.optString("location", "");
                        WindowWebView webView = RalvoLiaFragment.getWebView(RalvoLiaFragment.this);
                        if (!StringUtil.isEmpty(beforeCloseFun) && !StringUtil.isEmpty(data)) {
                            webView.loadUrl("javascript:" + beforeCloseFun + "(" + data + ")");
                        } else if (!StringUtil.isEmpty(beforeCloseFun)) {
                            webView.loadUrl("javascript:" + beforeCloseFun + "()");
                        }
                        PopupManager.getInstance().removeWindow(4, RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this));
                        if (!StringUtil.isEmpty(nextUrl)) {
                            RalvoLiaFragment.getWebView(RalvoLiaFragment.this).loadUrl(nextUrl);
                        } else if (!StringUtil.isEmpty(callBackFun) && !StringUtil.isEmpty(data)) {
                            RalvoLiaFragment.getWebView(RalvoLiaFragment.this)
                                    .loadUrl("javascript:" + callBackFun + "(" + data + ")");
                        } else if (!StringUtil.isEmpty(callBackFun)) {
                            RalvoLiaFragment.getWebView(RalvoLiaFragment.this)
                                    .loadUrl("javascript:" + callBackFun + "()");
                        }
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }
            });

        }
    };
    public WebEventListener webEventListener = new WebEventListener() {
        @Override
        public void onWebEvent(WindowWebView view, int type, Object data) {
            if (type == 2) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this) != null) {
                            RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this).setCallbackData(true, (String) data);
                        }
                    }
                });
            }
        }
    };
    public RelationOpener.RelationCallback relationCallback = new RelationOpener.RelationCallback() {
        @Override
        public void onRelationResolved(Relation relation) {
            RalvoLiaFragment.applyRelation(RalvoLiaFragment.this, relation);
            RalvoLiaFragment.setRecommendShown(RalvoLiaFragment.this, true);
        }
    };
    public ActionObservable.ActionReceiver ideaActionReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            Bundle extra = null != intent ? intent.getExtras() : null;
            if (null == extra) {
                return;
            }
            int bookid = extra.getInt("bookid");
            if (bookid != bookController.getBookItem().mBookID) {
                return;
            }
            RalvoLiaFragment.getActionReceiver(RalvoLiaFragment.this).abortBroadcastImp();
            final String uniquechek = extra.getString("uniquechek");
            final boolean isHighlight = extra.getBoolean("type");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    LocalIdeaBean idea = isHighlight ? DBAdapter.getInstance().queryHighLightByUnique(bookid, uniquechek) : PercentIdeaDao.getInstance().getByUnique(uniquechek);
                    bookController.setIdeaBean(idea);
                    RalvoLiaFragment.refreshIdeaList(RalvoLiaFragment.this);
                }
            });
        }
    };
    public boolean needCheckNote = false;
}
