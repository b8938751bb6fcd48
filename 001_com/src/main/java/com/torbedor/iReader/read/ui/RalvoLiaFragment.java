package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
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
import com.torbedor.iReader.JNI.ui.JNIChapterPatchItem;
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
import app.idea2.PercentIdeaDao;
import reader.model.ChapterItem2;
import app.bookshelf.dialog.PopupManager;
import app.bookshelf.dialog.WebEventListener;
import app.task2.Notifier;
import app.task2.StateObserver;
import app.util2.StringUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonPaintDataSource;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.module.idriver.ad.AdIdSpec;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.RalvoLiaProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import app.book.BaseBook;
import app.tts.TtsController;
import app.core.StringResources;
import openbook.report.OpenBookSilentUploader;
import app.magazine.PageAdListener;
import app.magazine.MagazineController;
import app.ixbebex.ReadOrderDispatcher;
import app.bookshelf.listener.PushJumpHandler;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.tools.ZYViewUtil;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowIdea;
import java.math.BigDecimal;
import app.idea.IdeaManager;
import idea.IdeaItem;
import app.reader.detainment.ThemeColors;
import app.util5.DisplayUtil;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import app.magazine.BookEffectHelper;
import app.magazine.ReaderLinkHandler;
import app.magazine.ChapterImagePopup;
import app.idea.IdeaDialog;
import app.book.ReadControlBase;
import app.bookshelf.data.TmpBookPrefs;
import app.ixbebex.TaskManager;
import app.jalmefen.AccountInfo;
import app.reader.detainment.DetainmentControl;
import sync.BookNotes;
import ui.callback.ProgressListener;
import app.drm.DrmKeyUtil;
import shelf.BookTask;
import android.view.ViewConfiguration;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.chaprec.ChapterRec;
import com.torbedor.iReader.eva.evaWelfare.EvaRetentionPopManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.ui.window.WindowGravity;
import app.gift.page.GiftTracker;
import app.magazine.VideoPlayerController;
import app.navigation.PageRouter;
import java.util.List;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import app.book.ChapterFooterBase;
import app.knowledge.KnowledgeManager;
import app.magazine.PopupMenuDisplay;
import app.plugin.PluginBase;
import app.plugin.PluginInstaller;
import app.stat.EventReporter;
import java.util.Map;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.ui.view.RalvoLiaWelfareView;
import com.torbedor.iReader.ui.window.ListenerAutoScroll;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowReadBright;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import app.read.stats.ReadDurationTracker;
import android.os.Handler;
import com.torbedor.iReader.read.Config.Config_Read_Summary;
import com.torbedor.iReader.ui.window.ListenerFont;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.iReader.ui.window.WindowReadFont;
import app.adapter.NoteCatalogController;
import app.pack.PackageDownloadManager;
import mitania.AdDisplayGate;
import app.style.EntryItem;
import ui.callback.ItemPositionListener;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.ui.extension.view.listener.ListenerTTSTimeout;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.iReader.ui.window.WindowReadTTSTimeOut;
import ui.callback.ReadController;
import android.view.WindowManager;
import android.widget.ScrollView;
import androidx.collection.SimpleArrayMap;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.ab.RalvoLiaAB;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.ui.window.WindowSite;
import app.book.SerializedEpubReadControl;
import detainment.DetainmentSwitch;
import free.ColdReadManager;
import app.idea.IdeaCache;
import app.idea.IdeaLoader;
import launch.LaunchState;
import shelf.savemoney.ShelfSaveMoneyGuide;
import app.stats.upload.TrackingHelper;
import android.view.KeyEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.report.report.ReportField;
import app.ixbebex.DrmTokenTask;
import app.magazine.ReadAfterBuyControl;
import app.report.ReportHelper;
import openbook.report.BookFileChecker;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import com.torbedor.iReader.ui.window.WindowMistakeReport;
import com.torbedor.iReader.ui.window.WindowReadType;
import ui.touch.MultiTouchHandler;
import android.os.Build;
import android.os.Message;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import app.bookshelf.data.NotifyPrefs;
import app.idea2.IdeaDao;
import app.idea2.IdeaNumDao;
import app.pack.ChapDownloadManager;
import app.stat.EventTracker;
import app.account.SimpleCallback;
import app.stat.SensorsAnalytics;
import android.widget.AdapterView;
import android.widget.ListView;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import mine.MineUrls;
import android.graphics.PointF;
import android.text.ClipboardManager;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.controler.MyGestureDetector;
import com.torbedor.iReader.ab.NewUserAB;
import com.torbedor.iReader.ab.RecommendBookAB;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.knowledge.ui.ActivityKnowledge;
import com.torbedor.iReader.read.Config.Config_Read_Theme;
import com.torbedor.iReader.read.Config.Config_UserStore;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import app.aldaRel.AlreBexUtil;
import app.aldaRel.CloudSyncManager;
import drm.DrmCallback;
import android.graphics.Path;
import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShareCard;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.eva.evaWelfare.EvaWelfareHelper;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;
import account.AccountAuthBase;
import app.bookshelf.BookshelfSyncManager;
import net.jalvovia.HttpEventListener;
import app.bookshelf.data.BookRecordPrefs;
import shelf.BookShelfData;
import chap.vote.ChapVoteHelper;
import java.io.UnsupportedEncodingException;
import java.util.TimeZone;
import android.view.ViewParent;
import androidx.core.view.MotionEventCompat;
import com.torbedor.iReader.module.idriver.ad.LifecycleAdItem;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import app.bookshelf.SchemeUtil;
import free.RecommendBookManager;
import app.reader.support.DownloadInfo2;
import java.util.Arrays;
import com.torbedor.iReader.module.idriver.Callback;
import app.bookshelf.data.ServerConfigPrefs;
import app.download.DownloadCommandHandler;
import ad.schedule.AdScheduleManager;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.serializedEpub.bean.ChargingInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.FeeButton;
import com.torbedor.iReader.core.serializedEpub.bean.FeePreInfo;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.read.Core.RenderConfig;
import app.ixbebex.SerializedEpubDownloadTask;
import android.widget.CheckBox;
import com.torbedor.iReader.JNI.JNIHandler;
import java.io.FilenameFilter;
import app.readstats.ReadTimeTracker;
import app.readstats.ChapterReadTracker;
import toast.ToastUtil;
import android.app.Activity;
import java.net.URLEncoder;
import android.os.SystemClock;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import org.json.JSONArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Parcelable;
import app.util5.TabletDisplay;
import app.gift.page.GiftResponse;
import app.permission.PermissionUtils;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.sign.SignManager;
import com.torbedor.iReader.ui.window.SVIPToast;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import app.bookshelf.PriceRemindManager;
import app.reader.detainment.ReadModeChecker;
import app.history.ReadHistoryDao;
import app.magazine.RalvoLiaAccountListener;
import app.magazine.PageStateCache;
import reader.model.ReadProgress;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.ab.BalanceNotEnough;
import com.torbedor.iReader.voice.media.ClubPlayerController;
import com.torbedor.iReader.voice.util.TimeUtils;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import app.util5.BitmapUtils;
import app.magazine.VideoPlayerListener;
import app.misc.PushHelper;
import app.promotion.RelatedBookBean;
import app.reward.RewardProxy;
import java.text.DecimalFormat;
import android.os.BaseBundle;
import android.widget.HeaderViewListAdapter;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.ui.chap.NotesAdapter;
import java.util.UUID;
import nc.BookMarkAdapter;
import nc.ChapterListAdapter;
import app.adapter.OnItemActionListener;
import ui.privacy.PrivacyConfigLoader;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.read.Config.Config_Read_Layout;
import com.torbedor.iReader.read.Config.Config_Read_Style;
import com.torbedor.iReader.ui.window.WindowBackConfirm;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import detainment.BackConfirmTracker;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import app.privacy.PrivacyPolicyHelper;
import app.touch.TouchInterceptor;
import ui.touch.FlipTouchHandler;
import android.view.GestureDetector;
import android.widget.BaseAdapter;
import com.torbedor.iReader.ui.window.WindowControl;
import app.avatarupload.AvatarFrameManager;
import gesture.GestureDispatcher;
import app.tts.TtsStatusListener;
import android.content.res.Resources;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import sync.IdeaCallback;
import java.lang.reflect.Field;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, JNIChapterGraphKeywordCallback, PageAdListener {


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
    public boolean chapterEndShown;
    public int viewWidth = -1;
    public boolean adLoaded;
    public int viewHeight = -1;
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
    public WindowWebView webWindow;
    public ChapterRecCard chapterRecCard;
    public boolean autoScroll;
    public boolean recommendShown;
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
    public boolean adRequested = false;

    public float brightness;
    public boolean bookmarkChanged;
    public boolean videoPlaying;
    public BookView bookView;
    public boolean layoutReady;
    public boolean videoCached;
    public boolean fontChanged;
    public JNIAdItem adItem;
    public boolean themeChanged;
    public int orientation;
    public Paint paint;
    public JNIAdItem[] adItems;
    public boolean pageTurning;
    public VideoDrawingCacheEntity videoDrawingCache;
    public boolean adClosed;
    public FrameLayout rootLayout;
    public DictPlugin dictPlugin;
    public View maskView;
    public int adIndex;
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
    public boolean isAdShown;
    public boolean hidden;

    public AbsWindow currentWindow;
    public boolean scrolling;
    public ArrayList<String> chapterNames;
    public Rect visibleRect;
    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public BookHighLight bookHighLight;
    public AbsWindow popWindow;
    public MultiTouchType multiTouchType;

    public long startTime = 0L;
    public BaseBook bookController;
    public GuideUI guideUI;
    public int pageCount;
    public String bookKey;
    public boolean destroyed;
    public boolean visible;
    public SystemBarTintManager systemBarTintManager;
    public String bookPath;
    public GalleryManager galleryManager;
    public String bookFilePath;
    public boolean galleryShown;
    public boolean shareShown;
    public String bookTitle;
    public boolean exitDialogShown;
    public boolean loadFinished;
    public long lastClickTime = 0L;
    public boolean guideShown = false;
    public boolean needReload;
    public boolean isLocalBook;
    public boolean isOnline;
    public RalvoLiaAudioLayout audioLayout;
    public boolean isSerial;
    public AdProxy adProxy;
    public Dialog dialog;
    public boolean isPreview;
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
    /**
     * Used as a canvas draw filter to turn on anti-aliasing and bitmap filtering, with no flags
     * cleared.
     */
    public final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
    public boolean isOrientationForced = false;
    public String lastMessage = "";
    public long readStartTime = 0L;
    public long readDuration = 0L;
    public long lastReadEventTime = 0L;
    public long lastReadTime = 0L;
    public int retryCount = 0;
    public boolean rewardPending = false;
    /** Listeners the pop-up web windows report to; none is set by the reader. */
    public app.bookshelf.dialog.ValueListener commonWindowListener;
    public app.bookshelf.dialog.WindowVisibilityListener windowStatusListener;
    public app.bookshelf.dialog.TertiaryTextCallback feeOrderListener;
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
                                public void onResult(Notifier notifier, boolean success, Object result) {
                                    APP.hideProgressDialog();
                                    if (success) {
                                        APP.sendMessage(91073,
                                                Integer.valueOf(RalvoLiaFragment.this.mPresenter.getCurrentChapterIndex()));
                                    } else {
                                        APP.sendMessage(90072, RalvoLiaFragment.this.getBookId(),
                                                RalvoLiaFragment.this.mPresenter.getCurrentChapterIndex());
                                    }
                                }
                            });
                        }
                    }
                } else if ("action_reward_time_expired".equals(action)) {
                    ReadOrderDispatcher.getInstance().requestChapFee(RalvoLiaFragment.this.getBookId(),
                            RalvoLiaFragment.this.mPresenter.getCurrentChapterIndex() + 1, null, true);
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
    public WebEventListener webEventListener = new WebEventListener() {
        @Override
        public void onWebEvent(WindowWebView view, int type, Object data) {
            if (type == 2) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this) != null) {
                            RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this).setTitle(true, (String) data);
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
                    if (idea != null && ideaManager != null) {
                        ideaManager.syncIdea(idea, true);
                    }
                    RalvoLiaFragment.refreshIdeaList(RalvoLiaFragment.this);
                }
            });
        }
    };
    public boolean needCheckNote = false;

    public IAdView adView;
    public IAdPosManager adPosManager2;
    public FrameLayout contentContainer;
    public String currentBookPath;

    public Activity_RalvoLia_TXT activity;

    public int pageIndex = -1;

    public boolean isChapterLoaded = false;

    public boolean chapterLoading = false;
    public String bookId;
    public boolean isDetailPageShown = false;
    public TtsController ttsController;
    public MagazineController bookCallbackHandler;

    public int infoBarPaddingExtra = Util.dipToPixel2(6);
    public boolean isBookLocked;
    public int currentDownloadChapId = -1;
    public long downloadStartTime = 0L;

    public BroadcastReceiver receiver;

    public boolean inSplitScreen;
    public boolean needRefresh;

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

    public int changeCount = 0;

    public int selectedPosition = Integer.MIN_VALUE;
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

    public boolean bottomOffsetEnabled;

    public IdeaManager ideaManager;


    public boolean pageChanged;

    public AbsWindow activeWindow;

    public boolean autoScrolling;

    //	ideaList start
    public int bookEffectIndex = 1;
    public long lastIdeaTime = 0L;

    public boolean adIsShowing;

    public ChapterImagePopup chapterCallback;

    public MotionEvent lastMotionEvent = null;

    public AbsWindow currentSubWindow;


    public BookEffectHelper bookEffectHelper;

    public ReaderLinkHandler adActionHandler;




    public boolean isNightMode;

    public BookTask bookTask;


    public DetainmentControl abTestHelper;




    public View rootView;


    public boolean hasChanged = false;

    public IdeaDialog activeDialog;

    public boolean isAutoScroll = true;

    public boolean isStopped;

    public int highlightParagraphIndex = -1;

    public int currentChapterIndex = -1;

    public boolean isAnimating = false;


    public boolean allowFeeLoad = true;

    public int bottomOffset;


    public boolean fontSwitchPending = false;
    public VideoPlayerController autoReadPanel;

    public boolean chapterRecShown;
    public boolean notifyOn;
    public int loadState;
    public int readThemeValue;
    public boolean isLoadingPage;
    public float brightnessValue;
    public ArrayList<String> highlightTextList;
    public boolean needsRevertOrientation;
    public boolean isVoicePaying;
    public boolean isOpenLocalBook;
    /**
     * -1 means no menu id or touch status has been recorded yet.
     */
    public int lastMenuId = -1;
    public int lastTouchStatus = -1;
    public long lastLoadTime = 0L;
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

    public boolean mIsFirstOpen = false;
    public AbsWindow mCurrentWindow2;


    public boolean mIsDialogShow;


    public boolean isFlyRead;
    public String bookPath2;
    public int mCountT3 = 0;

    public int i_lastDrawPage = java.lang.Integer.MIN_VALUE;
    public int i_lastSelectionPosition = java.lang.Integer.MIN_VALUE;
    public BookTask mTask;


    public String mBookId;

    public boolean mAdDisabled;

    public NoteCatalogController bookPresenter;
    public boolean isReadingMode;
    public String bookType = "";
    public boolean isAudioOn;
    public boolean isChapterReady;
    public boolean forbidLayoutChange;
    public boolean flagE;
    public boolean isReloading;

    public boolean isPageAnimating = false;
    public WindowBase baseWindow;

    public int bookFileId;


    public TtsStatusListener ttsStatusListener;



    public BookNotes bookNotes;

    public boolean hasResume;
    public boolean buyPending = false;


    public AbsWindow ttsMenuWindow;

    public int catalog;

    public String chapText;

    public AbsWindow settingWindow;


    public boolean hasRelationTing;

    public boolean isVip;

    public boolean disableAcc = false;


    public int cachedChapterIndex = -1;

    public int pendingPageIndex = -1;
    public static final String KEY_DICT = "dict";
    public int lastTouchX;
    public int lastTouchY;
    public boolean isRecreated;
    public boolean pendingRefresh = false;
    public int lastFontSize;
    public boolean autoShowDone;
    public boolean audioShowing;
    public float pinchScale;
    public int openFlags;
    public String openFrom;
    public float lastMotionY;
    public boolean isLandscape;
    public Rect selectionRect;
    public boolean pendingExit;
    public boolean exiting = false;
    public String chapterId;
    public ReadDurationTracker bookShelfSync;
    public ReadDurationTracker bottomPageAdHolder;
    public boolean menuShown;
    public boolean isInMultiWindow = false;
    public boolean isTouchMoved = false;
    public int lastShownChapterIndex = -1;
    public boolean chapterChanged;
    public boolean tipShown;
    public float fontScale;
    public boolean layoutDirty;
    public boolean isFeeEnabled = true;
    public HashMap<Integer, Boolean> chapterExpiredMap = new HashMap<>();
    public int chapterPageIndex;
    public boolean batchOrderPending;
    public boolean isChapterLocked;
    public boolean isBookLoaded;
    public boolean isSyncDialogChecked;
    public MultiTouchHandler.DragStateListener pageListModel;
    public boolean isInitialized;


    public long speed;

    public boolean fileCharsetChanged;

    public boolean isShowedAddShelfDlg = false;

    public boolean canAddToShelf;

    /**
     * 参数为弹框是否可取消 默认可以取消
     */
    public boolean isCancelable = true;

    public int loadingChapId;               // 当前书籍文件路径
    public long lastBackPressTime;
    public boolean vipPageOpened;             // 文字渲染 View
    public boolean isBookClosed;  // 阅读器宿主 Activity
    public boolean fontSwitchPending2;
    public boolean drmDialogShown;
    /**
     * Cleared by setBookPaths whenever a non-empty path is supplied, so it stays true only while
     * no book path is known.
     */
    public boolean isFirstOpen2 = true;
    public int feeLoadCount = 0;
    public boolean isBrightnessAuto;
    public boolean isBackPressed = false;

    public boolean isCoverShown;
    public boolean isBookFinished;


    public ChapterReadTracker chapterInfoView;
    public boolean isNavigating = false;
    public boolean isPaused2;

    public boolean isReaderActive;
    public static boolean sReaderFlag;

    public IAdPosManager adManagerPageStart;

    public IAdPosManager adPosManager3;

    public int detailRetryCount = 0;

    public boolean forceExit = false;

    // ad
    public LinearLayout adContainer;

    public boolean isAudioVisible;

    public int lastCatalogIndex = -1;

    public boolean isLoadingChapter;

    public boolean isSpeedReading;


    public float progressValue;


    public boolean isAlreBexSkipped;
    public static boolean sBrowserActive;
    public boolean isPlaying;
    public boolean isSpeaking;
    public boolean isRefreshAdLocked = false;
    public int readMode = 1;

    public static final String DICT_DIR_NAME = "dict";
    public boolean isRefreshingBook;
    public boolean hideFeeProgress;
    public boolean addedToBookshelf;
    public float pageEffectValue;
    public String chapDirPath;
    public boolean autoBuySwitch;
    public boolean fontSwitchPendingFlag = false;
    public int savedChapterIndex = -1;
    public boolean hasPendingNavigation = false;
    public boolean isMenuOpen = false;
    public long lastActionTime = 0L;
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    public static final String READ_AFTER_BUY_CONTROL_TAG = "zy_read_RalvoLiaFragment_ReadAfterBuyControl";
    public static final long AUTO_SHOW_INTERVAL_MS = 90000L;

    public IAdPosManager mExtraAdPosManager;
    public long lastExitToastTime;
    public boolean isPrepared;
    public View mView;
    public boolean isLoaded;
    public String tailPageAdId;
    public ChapterItem mChapterItem = new ChapterItem();
    public int mRecentChangedChapId = -1;
    public boolean adFinished = false;
    public boolean isDeleteDialogShown = false;
    public Rect rect;
    public String mRFrontcoverTag;
    public boolean mIsActive;
    public int mStateCode;
    public int mViewMode;
    public StyleListener mTouchDispatcher;
    public int mTargetChapter;
    public boolean mCatalogLoaded;
    public com.torbedor.iReader.plugin.DictPlugin mDictPluginV2;
    public AbsWindow mExtraWindow;
    public AbsWindow mToolWindow;
    public float mScale;
    public boolean mReachedEnd;
    public ArrayList<String> mPendingTexts;
    public AbsWindow mOverlayWindow;
    public boolean mIsRunning;
    public boolean mIsVisible;
    public int mLastIndex = -1;
    public boolean mInterceptTouch = false;
    public MotionEvent mGalleryPointerEvent = null;
    public MotionEvent mSavedEvent = null;
    public boolean mCanTouch = true;
    public boolean mIsLoading = false;
    public int mTargetPage = -1;
    public int mPageStep = 1;
    public int mCurChapterIndex = -1;
    public int mReadChapterIndex = -1;
    public int mLastReadChapterIndex = -1;
    public int mJumpPosition = -1;
    public boolean mIsReady = false;
    public long mChapterStartTime = 0L;
    public long mChapterReadDuration = 0L;
    public HashMap<Integer, Boolean> mReadChapters = new HashMap<>();
    public int mReadChapterCount = 0;
    public boolean mHasNavigated = false;
    public boolean isLayoutDone;
    public int displayMode;
    public boolean isScreenChanged;
    public boolean isFirstLayout;
	public RalvoLiaAccountListener accountObserver;
	public boolean isFlagC;
	public boolean isRecommendBook = false;
    public boolean mInterceptTouchEvent;
    public boolean isFormalDiscountFreeBook;
    public JNIAdItem[] mAdItemArray;
    public int currentAdPosition;
    public boolean isChapterLoadedFinished;//阅读页内小工具容器
    public float mCurrBrightness;
    public MotionEvent mLastDown = null;
    public int mLayoutMode = 1;
    public int mCatalogIndex = -1;
    public boolean allLoadFeeHtml = true;
    public boolean isAuthControlDialogEnabled = true;
    public int feeLoadNumber = 0;
    public boolean isSearching;
    public boolean orderChanged;
    public boolean isBookmarkChanged;
    public boolean isGuideShowing = false;
    public boolean isEditable = true;
    public int catalogReadTime;
    public boolean cancelOnOpenFail;
    public boolean relatedBookEnabled;
    public boolean audioTrialShowing = false;
    public boolean canDrawOnPause = false;
    public boolean audioTrialExposed = false;
    public boolean mitaNiaShown = false;

    private final static int WINDOW_ID_MENU = 900_000_001;
    private final static int WINDOW_ID_SUB_MENU = 900_000_002;
    public boolean autoShowSuppressed = false;
    public boolean bookOpenRequested;
    public boolean isSubscribed;

    public static final String READ_AFTER_BUY_CONTROL_KEY = "zy_read_RalvoLiaFragment_ReadAfterBuyControl";
    public boolean updateNotifyOn;
    public ReadTimeTracker chapterReadTracker;
    public ChapterReadTracker pageReadTracker;
    public TouchInterceptor touchInterceptor;
    public boolean isPageLoading;
    public boolean fontSwitchDeferred;
    public boolean isPercentChapter;
    public int pendingCount = 0;
    /**
     * The fields below without an initializer take Java defaults: false, 0, or null. Object fields
     * such as layoutCore, paint, adImageRect and the ad managers are null until assigned. Check them
     * before use in code that can run before setup.
     */
    public boolean pageTurnBlocked;
    public IAdPosManager pageAdManager;
    public IAdPosManager bannerAdManager;
    public String bookIdText;
    public int chapterCount;
    public View adPlaceholder;
    public boolean ttsActive;
    public boolean autoReadActive;
    public long chapterRecTime;
    public boolean serialBookChecked;
    public boolean fontSwitching;
    public boolean screenOn;
    public boolean adPending;
    public boolean videoAdPlaying;
    public boolean drawCompleted;
    public int adHeight;
    public boolean adDrawn;
    public View coverView;
    public int adCount;
    public boolean shelfAdded;
    public String adPositionId;
    public boolean adClicked;
    public boolean relationChecked;
    public float touchDownX;
    public float touchDownY;
    public AbsWindow popupWindow;
    public boolean highlighting;
    public ArrayList<String> keywordList;
    public ArrayList<String> graphKeywordList;
    public FlipTouchHandler flipTouchHandler;
    public MultiTouchHandler.WindowControlProvider windowControlProvider;
    public MultiTouchHandler.DragStateListener dragStateListener;
    public MultiTouchHandler.LayoutCoreProvider layoutCoreProvider;
    public boolean voicePlaying;
    public boolean relationOpened;
    /**
     * -1 means no chapter is current yet. Indices read from here are valid only when they are 0 or
     * greater, so check for -1 before using this as an index.
     */
    public int chapterIndex = -1;
    /**
     * This is true until the first load has run. It is the only load flag that starts as true,
     * alongside menuEnabled, showGuide, autoBrightness and adEnabled.
     */
    public boolean firstLoad = true;
    public boolean menuEnabled = true;
    public boolean ideaShowing = false;
    /**
     * -1 until a position is recorded. getLastPosition returns -1 in that state, so callers must
     * handle it.
     */
    public int lastPosition = -1;
    public boolean autoBrightness = true;
    public boolean pendingRelayout = false;
    /**
     * -1 means no chapter is waiting to be loaded.
     */
    public int pendingChapter = -1;
    public boolean showGuide = true;
    public boolean adEnabled = true;
    public boolean recommendLoaded = false;
    public boolean keywordHighlighted = false;
    /**
     * This starts as an empty string rather than null, so string calls on it are valid before any
     * keyword is set.
     */
    public String keyword = "";
    public boolean podcastMode = false;
    /**
     * This starts false. Keep it in step with the receiver field so that registration state and
     * the receiver object agree.
     */
    public boolean receiverRegistered = false;
    public boolean adReady = false;
    /**
     * Integer.MIN_VALUE is a sentinel that no real chapter index can equal. This way the first
     * comparison against the current chapter always differs. Reset it to this value, not to 0 or
     * -1, because -1 is already the "none" value used by chapterIndex.
     */
    public int lastAdChapter = Integer.MIN_VALUE;
    /**
     * Same sentinel as lastAdChapter, for the page. Because page 0 and page -1 are both possible
     * stored values, only MIN_VALUE guarantees the first page counts as "not yet shown".
     */
    public int lastAdPage = Integer.MIN_VALUE;
    public boolean drawingAd = false;
    public boolean mIsLock;
    public boolean mIsClearForADV;
    public boolean mIsEditMode;
    public FrameLayout mAdPlaceHolder;
    public AbsWindow mWindow2;
    public String mFilePath;
    public boolean mIsPagerPlaying;
    public boolean mIsSearch;
    /**
     * -1 means no screen page index has been recorded yet.
     */
    public int mPageIndex_Screen = -1;
    public boolean mIsAutoScrollPause = false;
    public boolean mHasJump = false;
    public int mPageIndex_SavePosition = -1;
    public boolean mIsEditAble = true;
    public boolean isBookLock = false;
    public boolean showBuyFullOff;
    public boolean isSilenceLoading;
    public boolean isBookmarkDelaying = false;
    public long mTime;
    public String mTag;
    public boolean mFlag;
    public int mIndex = -1;


	/**
	 * 单本配置变更监听
	 */
	public static class ConfigChangeListener implements IdeaManager.IdeaIdsCallback {
		public WeakReference<RalvoLiaFragment> fragmentRef;

		public ConfigChangeListener(RalvoLiaFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		/**
		 * 配置改变回调
		 */
		@Override
		public void onResult(boolean isFontSiezChanged, ArrayList<Integer> ids) {
			// The listener holds the fragment only weakly, so it does not keep a destroyed reader
			// alive. It does nothing once the fragment is gone or before the layout core exists.
			if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().layoutCore == null) return;
			int bookId = getBookIdOf(fragmentRef.get());
			// The ids list names the books whose single-book config changed. Only a match with the
			// open book makes the layout core reapply its config.
			if (ids.contains(bookId)) { // 当前阅读的书籍是否配置变化
				// 应用配置变化
				fragmentRef.get().layoutCore.applyConfigChange();
			}
		}
	}

    public class DelayedRefreshTask implements Runnable {
        @Override
        public void run() {
            RalvoLiaFragment.setLongPressed(RalvoLiaFragment.this, true);
        }
    }

    /**
     * Receives the download key as the tag, cancels that download, then releases the engine the
     * same way as the offline path.
     */
    public class ChapLoadCancelCallback implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object tag) {
            ChapDownloadManager.getInstance().cancel((String) tag);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }
    }


    /**
     * Holds the book item weakly, so if it is collected before the task runs nothing is deleted.
     */
    public static class BookItemRemoveTask implements Runnable {
        public WeakReference<BookItem> bookItemWeakReference;

        public BookItemRemoveTask(BookItem bookItem) {
            bookItemWeakReference = new WeakReference<>(bookItem);
        }

        @Override
        public void run() {
            if (bookItemWeakReference != null && bookItemWeakReference.get() != null) {
                BaseBook.deleteBookAll(bookItemWeakReference.get());
            }
        }
    }

    public interface IdeaListCallback {
        void onLoadFailed();

        void fillList(ListView listView, ArrayList<IdeaItem> list);
    }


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
                bundle.putString("avatarFrame", item.isOrthersIdea() ? item.getUserAvatarUrl() : AvatarFrameManager.getInstance().getFrameInfo().avatarIcon);
                // The personal page opens in a new activity under the book-detail plugin's URL.
                String url = PageRouter.buildPluginUrl("pluginwebdiff_bookdetail") + "/PersonalFragment";
                PageRouter.openWithNewActivity(RalvoLiaFragment.this.getActivity(), url, bundle, -1, true);
            }
        }

        public final RalvoLiaFragment fragment = RalvoLiaFragment.this;
        public ArrayList<IdeaItem> mCommentList;
        public boolean mNightMode;
        public boolean mShowDivider;
        public AvatarClickListener mClickListener = new AvatarClickListener();

        public IdeaListAdapter(ArrayList<IdeaItem> commenList, boolean nightMode, boolean showDivider) {
            mCommentList = commenList;
            this.mNightMode = nightMode;
            this.mShowDivider = showDivider;
        }

        public void setIdeas(ArrayList<IdeaItem> ideas, int page) {
            // Page 1 replaces the list, later pages are appended to it.
            if (mCommentList == null || page <= 1) {
                mCommentList = new ArrayList<>();
            }
            if (ideas != null) {
                mCommentList.addAll(ideas);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mCommentList == null ? 0 : mCommentList.size();
        }

        @Override
        public IdeaItem getItem(int position) {
            return mCommentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IdeaViewHolder holder;
            if (convertView == null) {
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                int pad = Util.dipToPixel2(parent.getContext(), 10);
                row.setPadding(pad, pad, pad, pad);
                holder = new IdeaViewHolder();
                holder.titleView = new TextView(parent.getContext());
                holder.titleView.setTextSize(12);
                holder.contentText = new TextView(parent.getContext());
                holder.contentText.setTextSize(15);
                row.addView(holder.titleView);
                row.addView(holder.contentText);
                convertView = row;
                convertView.setTag(holder);
            } else {
                holder = (IdeaViewHolder) convertView.getTag();
            }
            IdeaItem item = getItem(position);
            holder.titleView.setText(item.getNickName());
            holder.titleView.setTag(item);
            holder.titleView.setOnClickListener(mClickListener);
            holder.contentText.setText(item.getRemarkFormat() != null ? item.getRemarkFormat() : item.getRemark());
            int textColor = APP.getResources().getColor(mNightMode ? R.color.bookshelf_idea_night_click_color : R.color.color_common_text_tertiary);
            holder.titleView.setTextColor(textColor);
            holder.contentText.setTextColor(textColor);
            return convertView;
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
                result = layoutCore.onFliping((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), velocityX, velocityY);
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
                result = layoutCore.onScroll((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), distanceX, distanceY);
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
            if (!layoutCore.onLongPress((int) e.getX(), (int) e.getY())) {
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (e == null) {
                return false;
            }
            if (layoutCore.onSingleTap((int) e.getX(), (int) e.getY())) {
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
            return layoutCore.onKey(Util.getJNIKeyEventCode(event), Util.getJNIKeyEventAction(event));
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
            if (isDuplicateEvent(e)) {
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
                        int globalX = (int) (touchX + getViewOffset(RalvoLiaFragment.this, bookView, true));
                        int globalY = (int) (touchY + getViewOffset(RalvoLiaFragment.this, bookView, false));
                        // The layout core first gets the raw event with both view-local and offset
                        // coordinates. If it consumes the event, the gesture dispatcher never sees
                        // it.
                        boolean handled = layoutCore.onTouchEventBeforeGST(touchX, touchY, globalX, globalY, action);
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
                        layoutCore.onTouchEventAfterGST(touchX, touchY, globalX, globalY, action);
                        return false;
                    }
                });
            }

            if (getFlipTouchHandler(RalvoLiaFragment.this) == null) {
                // The touch type is resolved from the multi-touch mode before the flip handler is
                // created. It is attached only when the lookup yields a type.
                setTouchType(RalvoLiaFragment.this, MultiTouchType.getMultiTouchType(ConfigMgr.getInstance().getReadConfig().mBookEffectMode));
                setFlipTouchHandler(RalvoLiaFragment.this, new FlipTouchHandler());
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
                        return RalvoLiaFragment.this.layoutCore;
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

    public static class IdeaViewHolder {
        public ViewGroup container;
        public TextView titleView;
        public TextView authorView;
        public AnimateCircleImageView avatar;
        public ImageView iconView;
        public ImageView badgeView;
        public ImageView authorIcon;
        public ImageView actionView;
        public TextView progressView;
        public TextView levelText;
        public TextView contentText;
        public View divideLine;
        public TextView countAnim;
        public String avatarPath;

        public IdeaViewHolder() {
        }
    }

    public class IdeaLoadCallback implements IdeaManager.IdeaListCallback {
        public IdeaListCallback listener;
        public WeakReference<ListView> listView;
        public WeakReference<TextView> statusView;
        public WeakReference<Resources> resources;
        public WeakReference<View> footerView;
        public boolean forceRefresh;

        public IdeaLoadCallback(ListView listView, TextView textView, Resources resources, View view, boolean forceRefresh) {
            this.listView = new WeakReference<>(listView);
            this.statusView = new WeakReference<>(textView);
            this.resources = new WeakReference<>(resources);
            this.footerView = new WeakReference<>(view);
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void onResult(boolean success, ArrayList<IdeaItem> arrayList, int page, int count, boolean bLastPage) {
            // Every view is held weakly, so a result that arrives after the screen is gone is
            // dropped silently.
            if (this.listView != null && this.listView.get() != null && this.statusView != null && this.statusView.get() != null && this.resources != null && resources.get() != null) {
                if (success) {
                    IdeaListAdapter ideaListAdapter = RalvoLiaFragment.getIdeaAdapter(RalvoLiaFragment.this, listView.get(), forceRefresh);
                    if (!(ideaListAdapter == null || arrayList == null || arrayList.size() <= 0)) {
                        // Recorded before setIdeas so that the first-page listener fires only when
                        // the adapter was empty and page 1 was just filled.
                        boolean wasEmpty = ideaListAdapter.getCount() == 0;
                        ideaListAdapter.setIdeas(arrayList, page);
                        if (wasEmpty && page == 1) {
                            listener.fillList(listView.get(), arrayList);
                        }
                    }
                    // bLastPage marks the last page. While more pages remain, the footer is refreshed
                    // after page 1.
                    if (!bLastPage && page == 1) {
                        RalvoLiaFragment.updateIdeaFooter(RalvoLiaFragment.this, listView.get(), footerView.get());
                    }
                    // On the last page, paging is turned off by removing the scroll listener.
                    // Lists of 15 or more show an end-of-list footer. Shorter lists remove the
                    // footer, and hide it if removal throws.
                    if (bLastPage) {
                        RalvoLiaFragment.setLoadingState(RalvoLiaFragment.this, true);
                        listView.get().setOnScrollListener(null);
                        // This dereferences the adapter without a null check, unlike the block
                        // above.
                        if (ideaListAdapter.getCount() >= 15) {
                            RalvoLiaFragment.showFooterText(RalvoLiaFragment.this, listView.get(), footerView.get(), APP.getResources().getString(R.string.idea_loading_end));
                        } else if (listView.get().getFooterViewsCount() > 0) {
                            try {
                                listView.get().removeFooterView(footerView.get());
                            } catch (Throwable unused) {
                                if (footerView.get() != null) {
                                    footerView.get().setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        RalvoLiaFragment.setLoadingState(RalvoLiaFragment.this, false);
                    }
                    // Nothing came back on the first page and the adapter is empty. The list is
                    // hidden and the "all deleted" message is shown, disabled so that it cannot be
                    // tapped.
                    if ((arrayList == null || arrayList.size() == 0) && page <= 1 && ideaListAdapter.getCount() == 0) {
                        listView.get().setVisibility(View.INVISIBLE);
                        statusView.get().setText(resources.get().getString(R.string.idea_delete_all));
                        statusView.get().setEnabled(false);
                        return;
                    }
                    statusView.get().setText("");
                    statusView.get().setEnabled(false);
                    return;
                }
                // A failed load resets the loading state and rebuilds the footer so that the user
                // can retry.
                RalvoLiaFragment.setLoadingState(RalvoLiaFragment.this, true);
                if (listView.get().getFooterViewsCount() > 0) {
                    RalvoLiaFragment.updateListView(RalvoLiaFragment.this, listView.get(), footerView.get(), listener);
                }
                // Only a failed first page changes the status text. If rows already exist, the
                // text is cleared. Otherwise an enabled error text is shown, which acts as a retry
                // target.
                if (page <= 1) {
                    if (listView.get().getAdapter().getCount() > 0) {
                        statusView.get().setEnabled(false);
                        statusView.get().setText("");
                        return;
                    }
                    statusView.get().setEnabled(true);
                    statusView.get().setText(resources.get().getString(R.string.idea_loading_error));
                }
            }
        }

        public void setListener(IdeaListCallback ideaListCallback) {
            this.listener = ideaListCallback;
        }
    }

    /**
     * Holds the fragment weakly so that a pending idea load does not keep a destroyed fragment
     * alive. Results after collection are ignored.
     */
    public static class BookDataCallback implements IdeaCallback {
        public WeakReference<RalvoLiaFragment> fragmentRef;

        public BookDataCallback(RalvoLiaFragment ralvoLiaFragment) {
            this.fragmentRef = new WeakReference<>(ralvoLiaFragment);
        }

        @Override
        public void onLoaded(ArrayList arrayList) {
            if (this.fragmentRef != null) {
                RalvoLiaFragment ralvoLiaFragment = this.fragmentRef.get();
                if (ralvoLiaFragment != null) {
                    RalvoLiaFragment.onIdeasLoaded(ralvoLiaFragment, arrayList);
                }
            }
        }

        @Override
        public void onError(int errCode) {
            if (this.fragmentRef != null) {
                RalvoLiaFragment ralvoLiaFragment = this.fragmentRef.get();
                if (ralvoLiaFragment != null) {
                    ralvoLiaFragment.onLoadError();
                }
            }
        }
    }

    public class BundleKeys {
        public static final String CALLBACK_KEY = "callback";
        public static final String DATA_KEY = "data";
        public static final String BEFORE_CLOSE_KEY = "before_close";
        public static final String LOCATION_KEY = "location";
    }

    public class CancelCallback implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object obj) {
            // Cancelling the dialog sets load state 2 on the outer fragment before its book state
            // is cleared.
            setLoadState(RalvoLiaFragment.this, 2);
            clearBookState(RalvoLiaFragment.this);
        }
    }

    public static class ButtonBrightnessHelper {
        public static Field buttonBrightnessField;

        public static boolean loadButtonBrightnessField() {
            // Reflection runs once; after a lookup succeeds, the cached Field is reused. A failed
            // lookup leaves the field null, so the next call tries again.
            if (buttonBrightnessField != null) {
                return true;
            }
            try {
                // buttonBrightness is looked up by name through reflection, so a platform that
                // lacks this field returns false here instead of failing to link the class.
                buttonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                LOG.e(e);
                return false;
            } catch (NoSuchFieldException e2) {
                LOG.e(e2);
                return false;
            }
        }

        /**
         * This does nothing until loadButtonBrightnessField has succeeded. A reflection error is
         * logged and skipped, and layoutParams is left unchanged.
         */
        public static void setButtonBrightness(WindowManager.LayoutParams layoutParams, float f) {
            if (buttonBrightnessField != null) {
                try {
                    buttonBrightnessField.setFloat(layoutParams, f);
                } catch (IllegalArgumentException e) {
                    LOG.e(e);
                } catch (IllegalAccessException e2) {
                    LOG.e(e2);
                }
            }
        }
    }

    /**
     * This holder has every IdeaViewHolder view plus one extra text line.
     */
    public static class ExtendedViewHolder extends IdeaViewHolder {
        public TextView textView;

        public ExtendedViewHolder() {
            super();
        }
    }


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
        if (chapSerialBookHelper != null) {
            chapSerialBookHelper.refreshIfConfigured();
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
                String body = String.valueOf(response);
                // Only event 5 is handled; the state is saved only when code is 0 and a body
                // object exists.
                switch (what) {
                    case 5:
                        try {
                            JSONObject jsonObj = new JSONObject(body);
                            int code = jsonObj.optInt("code");
                            if (code == 0) {
                                JSONObject jsonObjBody = jsonObj.optJSONObject("body");
                                if (jsonObjBody != null) {
                                    boolean state = jsonObjBody.optBoolean("state");
                                    accessSetUpdateNotifyOn(RalvoLiaFragment.this, state);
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
        if (chapSerialBookHelper != null && chapSerialBookHelper.isChapterInserted()) {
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

    /**
     * Builds and shows the idea popup anchored to preRect, the on-screen bounds of the tapped
     * mark. isDivide true means a per-paragraph or highlight popup keyed by key/keyType; false
     * means the page-bottom idea button, where key and keyType are not used to pick data.
     */
    public final void showIdeaWindow(Rect preRect, final boolean isDivide, final int key, final int chapterIndex, final int keyType) {
        // no idea window on a patch page
        if (layoutCore != null) {
            // On a patch page no popup is built, and any current selection is cleared before
            // returning.
            if (layoutCore.isPatchPageCur()) {
                clearSelection();
                return;
            }
        }
        // Reset to 1 on every open so the first list load starts from the beginning.
        bookEffectIndex = 1;
        final ArrayList<IdeaItem> dataList;

        int ideaCount;

        if (isDivide) {
            // keyType 1 is a highlight. Its stored groupId keys the paragraph, and -1 is passed
            // when no highlight row exists for key.
            if (keyType == 1) { //划线
                BookHighLight ideaHighLight = DBAdapter.getInstance().queryHighLightByKeyID(key);
                double groupIdea = ideaHighLight == null ? -1 : ideaHighLight.getGroupId();
                ideaCount = ideaManager.getParagraphIdeaCount(chapterIndex, groupIdea, ideaHighLight);
                dataList = ideaManager.getParagraphIdeas(chapterIndex, groupIdea, ideaHighLight);
            } else if (keyType == -3 && !ideaManager.hasIdeas(chapterIndex, key)) {
                // keyType -3 is looked up only when ideaManager reports no ideas for this
                // chapter/key pair. In that case key itself is used as the paragraph group id.
                ideaCount = ideaManager.getParagraphIdeaCount(chapterIndex, (double) key, null);
                dataList = ideaManager.getParagraphIdeas(chapterIndex, (double) key, null);
            } else {
                ideaCount = 0;
                dataList = null;
            }

        } else {
            // In this branch ideaManager may be null and is checked. The divide branch above
            // dereferences it without a check.
            if (ideaManager != null) {//页底想法按钮
                // Page chapter indexes from layoutCore are shifted by one before being handed to
                // ideaManager.
                int startIdeaChapterIndex = layoutCore.getPageMinChapterIndex() + 1;
                int endIdeaChapterIndex = layoutCore.getPageMaxChapterIndex() + 1;
                float startIdeaPercent = layoutCore.getPageMinPercentInChapter();
                float endIdeaPercent = layoutCore.getPageMaxPercentInChapter();
                // A page that crosses a chapter boundary is capped to the rest of the start
                // chapter. Only startIdeaChapterIndex is queried, from startIdeaPercent to the
                // chapter end (1.0).
                if (endIdeaChapterIndex != startIdeaChapterIndex) {
                    endIdeaPercent = 1.0f;
                }

                // The count, and so whether the popup appears at all, depends on the bottom info
                // bar setting or a fine book. The list itself is fetched either way.
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar || bookController.isFineBook()) {
                    ideaCount = ideaManager.getPercentIdeaCount(startIdeaChapterIndex, startIdeaPercent, endIdeaPercent);
                } else {
                    ideaCount = 0;
                }
                dataList = ideaManager.getPercentIdeas(startIdeaChapterIndex, startIdeaPercent, endIdeaPercent);
            } else {
                ideaCount = 0;
                dataList = null;
            }

        }
        // Nothing is shown when there are no ideas. A non-null dataList with a zero count still
        // exits here.
        if (ideaCount == 0) {
            return;
        }

        int dataListSize = dataList == null ? 0 : dataList.size();
        int parentHeight = bookView.getMeasuredHeight();
        final int listPadding = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        // The first screen inset is added to the side padding. The popup width is the measured
        // book view width minus this margin on both sides.
        final int listMargin = DisplayUtil.getScreenInsets()[0] + listPadding;
        int outMargin = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int windowMaxWidth = bookView.getMeasuredWidth() - (listMargin * 2);
        int loadingHeight = Util.dipToPixel(getActivity(), 54);
        int bottomHeight = Util.dipToPixel(getActivity(), 50);
        int openBtnHeight = Util.dipToPixel(getActivity(), 24);
        // The value is the night-mode flag even though the name says "day". Every isOnDay ? A : B
        // below picks A, the night resource, when night mode is on.
        boolean isOnDay = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;

        //First init body view.
        ListView ideaList = new ListView(getActivity());
        final View tailView = View.inflate(getActivity(), R.layout.dialog_idea_list_view_foot_layout, null);
        ideaList.setId(R.ViewId.idea_dialog_listView);
        ideaList.setDividerHeight(0);
        ideaList.setCacheColorHint(0);
        ideaList.setSelector(new ColorDrawable(0));
        ideaList.setVerticalScrollBarEnabled(false);
        ideaList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The footer is added before setAdapter, so the list wraps the adapter and the footer
        // counts toward totalItemCount in onScroll.
        ideaList.addFooterView(tailView);

        IdeaListAdapter ideaAdapter = new IdeaListAdapter(dataList, isOnDay, isDivide);
        ideaList.setAdapter(ideaAdapter);

        if (dataListSize > 0) {
            // Footer loading state is set up only when initial data exists. With no data, the hint
            // text shows the loading tip instead.
            updateFooterLoading(ideaList, tailView);
        }

        Bitmap imageTopData = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_on);
        Bitmap imageBottomData = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_down);
        // About 10/23 of the arrow bitmap height, e.g. a 46px arrow gives 20. It is used as the
        // bottom offset of the arrow-on-top layout.
        int imageHeightOffest = imageTopData.getHeight() * 10 / 23;

        final StringBuilder ideaIdBuilder = new StringBuilder();
        // Private ideas of the user are removed from ideaCount, and the user's public ones are
        // collected as comma-separated uniques. Other users' ideas are left untouched.
        for (int i = 0; i < dataListSize; i++) {
            IdeaItem item = dataList.get(i);
            if (!item.isOrthersIdea()) {
                if (item.isPrivate()) {
                    ideaCount--;
                } else {
                    ideaIdBuilder.append(item.getUnique());
                    ideaIdBuilder.append(",");
                }
            }
        }
        if (ideaIdBuilder.length() > 0) {
            // Drops the trailing comma, e.g. "a,b," becomes "a,b". An empty builder is left as is.
            ideaIdBuilder.deleteCharAt(ideaIdBuilder.length() - 1);
        }

        //Second measure body view.
        boolean hasData = dataListSize > 0;
        // Body height is the list measured at a cap of 3 rows at the popup width. With no data it
        // is a fixed 54dp loading area.
        int bodyViewHeight = !hasData ? loadingHeight : ZYViewUtil.measureListHeight(ideaList, ideaAdapter, 3, windowMaxWidth);
        // About 3/23 of the arrow height, e.g. 46px gives 6. It is the top inset of the list in
        // the arrow-below layout.
        int bodyTopPadding = imageTopData.getHeight() * 3 / 23;
        // Initial height estimate for the arrow-below layout. The arrow-on-top branch recomputes
        // it with the top bitmap and imageHeightOffest.
        int topWindowHeight = outMargin + (bodyTopPadding + imageBottomData.getHeight()) + bodyViewHeight + bottomHeight;
        int windowWidth = imageBottomData.getWidth();

        final TextView openHintText = new TextView(getActivity());
        openHintText.setGravity(Gravity.CENTER);
        openHintText.setTextSize(13.5f);
        openHintText.setTextColor(isOnDay ? APP.getResources().getColor(R.color.color_dark_text_primary) : APP.getResources().getColor(R.color.color_common_text_primary));

        //Switch data by top window top height.
        final ViewGroup contentRootView = new RelativeLayout(getActivity());
        RelativeLayout contentBgView = new RelativeLayout(getActivity());
        contentBgView.setId(R.ViewId.idea_dialog_bg_context_view);
        final ImageView preTopImageView = new ImageView(getActivity());
        preTopImageView.setId(R.ViewId.idea_dialog_arrow_icon);
        final RelativeLayout bottomContent = new RelativeLayout(getActivity());
        View line = new View(getActivity());
        line.setBackgroundColor(getResources().getColor(R.color.color_common_text_tertiary));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        bottomContent.addView(line, lineParams);
        final TextView bottomOpenBtn = new TextView(getActivity());
        bottomOpenBtn.setTextSize(14);
        bottomOpenBtn.setSingleLine();
        bottomOpenBtn.setGravity(Gravity.CENTER_VERTICAL);
        final String btnText = getResources().getString(R.string.idea_list_bottom_tip);
        bottomOpenBtn.setText(btnText);
        bottomOpenBtn.setTextColor(APP.getResources().getColor((isOnDay ? R.color.bookshelf_idea_night_click_color : R.color.color_common_text_tertiary)));
        RelativeLayout.LayoutParams openBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
        openBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        openBtnParams.leftMargin = Util.dipToPixel(getActivity(), 12);
        openBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int writeIconSize = Util.dipToPixel(getContext(), 20);
        Drawable writeIcon = getResources().getDrawable(R.drawable.icon_idea_bottom_write);
        writeIcon.setBounds(0, 0, writeIconSize, writeIconSize);
        bottomOpenBtn.setCompoundDrawablePadding(Util.dipToPixel(getContext(), 5));
        bottomOpenBtn.setCompoundDrawables(writeIcon, null, null, null);
        bottomContent.addView(bottomOpenBtn, openBtnParams);
        bottomOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the idea editor. It is always present, whether or not ideas were loaded.
                openIdeaEditor(RalvoLiaFragment.this, dataList, isDivide, btnText, key, keyType);
            }
        });
        // The "all ideas" entry appears only for paragraph popups and only when ideas remain after
        // excluding private ones.
        if (ideaCount > 0 && isDivide) {
            LinearLayout allIdeaLayout = new LinearLayout(getActivity());
            allIdeaLayout.setPadding(Util.dipToPixel2(getActivity(), 15), 0, Util.dipToPixel2(getActivity(), 15), 0);
            allIdeaLayout.setId(R.ViewId.idea_dialog_bottom_all_idea);
            allIdeaLayout.setGravity(Gravity.CENTER);
            ImageView lightImg = new ImageView(getActivity());
            lightImg.setImageResource(R.drawable.icon_for_all_idea);
            lightImg.setPadding(0, Util.dipToPixel2(getActivity(), 1), 0, 0);
            allIdeaLayout.addView(lightImg);
            TextView getAllIdeaText = new TextView(getActivity());
            getAllIdeaText.setTextSize(14);
            getAllIdeaText.setSingleLine();
            getAllIdeaText.setGravity(Gravity.CENTER_VERTICAL);
            getAllIdeaText.setPadding(Util.dipToPixel(getActivity(), 6), 0, 0, 0);
            getAllIdeaText.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
            // Up to 15 ideas show a generic label; above that the formatted count is shown.
            if (ideaCount <= 15) {
                getAllIdeaText.setText(getResources().getString(R.string.idea_list_bottom_all_text));
            } else {
                getAllIdeaText.setText(String.format(getResources().getString(R.string.idea_list_bottom_text), Util.getFormatNum(ideaCount)));
            }
            allIdeaLayout.addView(getAllIdeaText);
            RelativeLayout.LayoutParams getAllIdeaBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bottomHeight);
            getAllIdeaBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomContent.addView(allIdeaLayout, getAllIdeaBtnParams);
            allIdeaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores repeated taps.
                    if (Util.inQuickClick()) {
                        return;
                    }
                    String uniques = "";
                    if (isDivide) {
                        if (keyType == 1) {
                            BookHighLight mHightlight = DBAdapter.getInstance().queryHighLightByKeyID(key);
                            if (mHightlight != null) {
                                // BigDecimal(double) prints the exact group id without scientific
                                // notation, so large ids stay readable in the URL.
                                uniques = String.valueOf(new BigDecimal(mHightlight.getGroupId()));
                            } else if (dataList != null && dataList.size() > 0) {
                                uniques = String.valueOf(new BigDecimal(dataList.get(0).getGroupId()));
                            }
                        } else if (keyType == -3) {
                            // Uses the exact decimal value of key for keyType -3.
                            uniques = String.valueOf(new BigDecimal(key));
                        }
                    }
                    // The note list opens only when a group id was resolved. The popup is
                    // dismissed and the click is logged in either case.
                    if (!TextUtils.isEmpty(uniques)) {
                        Intent i = new Intent(getActivity(), ActivityOnline.class);
                        i.putExtra("url", URL.appendURLParam(String.format(URL.URL_IDEA_NOTE_LIST, bookController.getBookItem().mBookID, chapterIndex, uniques)));
                        startActivityForResult(i, 4099);
                        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                    // Must match the id the popup is shown with below.
                    mControl.dissmiss(900000002);

                    ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                    arrayMap.put("page_type", "reading");
                    arrayMap.put("page_name", "书籍阅读页");
                    arrayMap.put("page_key", String.valueOf(bookController.getBookItem().mBookID));
                    arrayMap.put("cli_res_type", "total_note");
                    arrayMap.put("cli_res_name", "全部想法");
                    arrayMap.put("block_name", "想法弹窗");
                    arrayMap.put("block_type", "window");
                    BEvent.clickEvent(arrayMap, true, null);
                }
            });

            View vLightLine = new View(getActivity());
            vLightLine.setBackgroundColor(ThemeColors.withAlpha(getResources().getColor(R.color.colorPrimaryDark), 0.15f));
            // The divider is at most 2px wide.
            RelativeLayout.LayoutParams vLightLineParams = new RelativeLayout.LayoutParams(Math.min(2, Util.dipToPixel(getActivity(), 1)), RelativeLayout.LayoutParams.MATCH_PARENT);

            int margin = Util.dipToPixel(getActivity(), 8);

            vLightLineParams.topMargin = vLightLineParams.bottomMargin = margin;
            // The divider sits just left of the "all ideas" entry, which is why that entry needs
            // its id set.
            vLightLineParams.addRule(RelativeLayout.LEFT_OF, allIdeaLayout.getId());
            bottomContent.addView(vLightLine, vLightLineParams);
        }

        //Set shadow source by top height.
        int windowTop;
        int leftMargin;
        float windowPivotY;
        final boolean arrowOnTop;
        // The arrow goes on top (popup below the mark) when the space above the mark is smaller
        // than the space below. Otherwise the popup is placed above the mark.
        if (preRect.top - outMargin < parentHeight - preRect.bottom - outMargin) {
            //Top ballon default part.
            topWindowHeight = outMargin + imageTopData.getHeight() + bodyViewHeight + bottomHeight + imageHeightOffest;
            windowWidth = imageTopData.getWidth();
            windowTop = preRect.bottom;

            int bottomSpace = parentHeight - preRect.bottom - outMargin;
            // Height is clamped to the space left below the mark, so the popup never runs off the
            // bottom of the book view.
            topWindowHeight = topWindowHeight > bottomSpace ? bottomSpace : topWindowHeight;
            //Set top ballon image source.
            preTopImageView.setImageResource(isOnDay ? R.drawable.idea_triangle_night_on : R.drawable.idea_triangle_on);
            RelativeLayout.LayoutParams preTopImageParams = new RelativeLayout.LayoutParams(imageTopData.getWidth(), imageTopData.getHeight());
            preTopImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            leftMargin = Util.dipToPixel(getActivity(), 4);
            // Positions the arrow under the mark's horizontal center, relative to the popup's left
            // edge. It is clamped so it stays at least 4dp inside both popup edges.
            leftMargin = Math.min(Math.max(leftMargin, preRect.left + (preRect.right - preRect.left) / 2 - windowWidth / 2 - listMargin), windowMaxWidth - windowWidth - Util.dipToPixel(getActivity(), 4));
            preTopImageParams.leftMargin = leftMargin;
            preTopImageParams.topMargin = 0;
            contentBgView.addView(preTopImageView, preTopImageParams);

            // The list gets whatever height is left after the outer margin, bottom bar, offset and
            // arrow. It can become small or negative if clamping in line 332 was tight.
            RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topWindowHeight - outMargin - bottomHeight - imageHeightOffest - imageTopData.getHeight());
            bgParams.setMargins(0, imageTopData.getHeight(), 0, 0);
            contentBgView.addView(ideaList, bgParams);

            //Init the content window content.
            RelativeLayout clickBottomListView = new RelativeLayout(getActivity());
            clickBottomListView.setId(R.ViewId.idea_dialog_bottom_click_layout_up);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);

            bottomParams.leftMargin = Util.dipToPixel(getActivity(), 3);
            bottomParams.rightMargin = Util.dipToPixel(getActivity(), 3);
            bottomParams.bottomMargin = imageHeightOffest;
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            clickBottomListView.addView(bottomContent, bottomParams);

            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight + getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin));
            bottomLayoutParams.topMargin = topWindowHeight - bottomHeight - getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) - outMargin;
            bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentBgView.addView(clickBottomListView, bottomLayoutParams);

            //Set topView
            View topView = new View(getActivity());
            topView.setBackgroundResource(isOnDay ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            topParams.topMargin = imageTopData.getHeight();
            topParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            topParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            contentBgView.addView(topView, topParams);

            RelativeLayout.LayoutParams openHintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, openBtnHeight);
            // The hint is centered vertically in the body area below the arrow.
            openHintParams.topMargin = imageTopData.getHeight() / 2 + (topWindowHeight - outMargin - bottomHeight) / 2 - openHintParams.height / 2;
            openHintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentBgView.addView(openHintText, openHintParams);

            contentBgView.setBackgroundResource(isOnDay ? R.drawable.idea_content_night_on : R.drawable.idea_content_on);
            RelativeLayout.LayoutParams preDownLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topWindowHeight - outMargin);
            preDownLayoutParams.bottomMargin = outMargin;
            contentRootView.addView(contentBgView, preDownLayoutParams);

            // With no data the bottom bar gets its own rounded background, since no list fills the
            // area above it.
            if (dataListSize == 0) {
                bottomContent.setBackgroundResource(isOnDay ? R.drawable.shape_bookshelf_idealist_bottom_bg_night : R.drawable.shape_bookshelf_idealist_bottom_bg);
            }

            // The arrow-on-top popup scales from its top edge; the other layout scales from its
            // bottom edge.
            windowPivotY = 0;
            arrowOnTop = true;
        } else { //Bottom balloon
            int topSpace = preRect.top - outMargin;
            // Clamps the height to the space above the mark, and the popup's bottom edge is
            // aligned to the mark's top.
            topWindowHeight = topWindowHeight > topSpace ? topSpace : topWindowHeight;
            windowTop = preRect.top - topWindowHeight;

            final RelativeLayout listParent = new RelativeLayout(getActivity());
            listParent.setId(R.ViewId.idea_dialog_out_list_control);
            RelativeLayout.LayoutParams preDownLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topWindowHeight - outMargin - bottomHeight - imageBottomData.getHeight());
            preDownLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            preDownLayoutParams.topMargin = bodyTopPadding;
            listParent.addView(ideaList, preDownLayoutParams);

            contentBgView.addView(listParent, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topWindowHeight - outMargin - bottomHeight - imageBottomData.getHeight()));
            RelativeLayout bottomLayout = new RelativeLayout(getActivity());
            bottomLayout.setId(R.ViewId.idea_dialog_bottom_click_layout_down);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);

            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.bottomMargin = imageBottomData.getHeight();
            bottomParams.leftMargin = Util.dipToPixel(getActivity(), 3);
            // Both branches currently give the same margin.
            if (isOnDay) {
                bottomParams.rightMargin = Util.dipToPixel(getActivity(), 3);
            } else {
                bottomParams.rightMargin = Util.dipToPixel(getActivity(), 3);
            }
            bottomLayout.addView(bottomContent, bottomParams);

            preTopImageView.setImageResource((isOnDay ? R.drawable.idea_triangle_night_down : R.drawable.idea_triangle_down));
            RelativeLayout.LayoutParams preIconParams = new RelativeLayout.LayoutParams(imageBottomData.getWidth(), imageBottomData.getHeight());
            preIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            leftMargin = Util.dipToPixel(getActivity(), 4);
            // Same arrow clamping as the top layout.
            leftMargin = Math.min(Math.max(leftMargin, preRect.left + (preRect.right - preRect.left) / 2 - windowWidth / 2 - listMargin), windowMaxWidth - windowWidth - Util.dipToPixel(getActivity(), 4));
            preIconParams.leftMargin = leftMargin;

            bottomLayout.addView(preTopImageView, preIconParams);
            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) + bottomHeight + imageBottomData.getHeight());
            // Pins the bottom bar plus arrow to the bottom of the content area.
            bottomLayoutParams.topMargin = topWindowHeight - bottomLayoutParams.height - outMargin;
            bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentBgView.addView(bottomLayout, bottomLayoutParams);

            //Set topView
            View topView = new View(getActivity());
            topView.setBackgroundResource(isOnDay ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            topParams.addRule(RelativeLayout.ALIGN_TOP, R.ViewId.idea_dialog_listView);
            topParams.topMargin = bodyTopPadding;
            topParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            topParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            contentBgView.addView(topView, topParams);

            RelativeLayout.LayoutParams openHintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, openBtnHeight);
            // Centers the hint within the list area above the bottom bar and arrow.
            openHintParams.topMargin = (topWindowHeight - outMargin - bottomHeight - imageBottomData.getHeight()) / 2 - openHintParams.height / 2;
            openHintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentBgView.addView(openHintText, openHintParams);

            contentBgView.setBackgroundResource(isOnDay ? R.drawable.idea_content_night_down : R.drawable.idea_content_down);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topWindowHeight - outMargin);
            layoutParams.topMargin = outMargin;
            contentRootView.addView(contentBgView, layoutParams);

            windowPivotY = 1;
            arrowOnTop = false;
        }
        openHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the hint restarts loading from index 1 and disables the hint, so only
                // one request is sent per tap.
                setBookEffectIndex(RalvoLiaFragment.this, 1);
                openHintText.setEnabled(false);
                if (ideaList.getAdapter().getCount() > 0) {
                    openHintText.setText("");
                } else {
                    openHintText.setText(getResources().getString(R.string.idea_loading_tip));
                }
                // The tap calls the same loader as the initial load below.
                showIdeaListWindow(ideaList, openHintText, isDivide, key, chapterIndex, keyType, ideaIdBuilder.toString(), arrowOnTop, tailView);
            }
        });
        // Disabled until a load finishes; the loading tip is shown only when no initial data
        // exists.
        openHintText.setEnabled(false);
        if (!hasData) {
            openHintText.setText(getResources().getString(R.string.idea_loading_tip));
        }

        // Starts loading right away, before the window is shown.
        showIdeaListWindow(ideaList, openHintText, isDivide, key, chapterIndex, keyType, ideaIdBuilder.toString(), arrowOnTop, tailView);

        WindowIdea ideaWindow;
        if (!hasData) {
            // The variant with a trailing false is used when there is no initial data.
            ideaWindow = new WindowIdea(getActivity().getApplicationContext(), listMargin, windowTop, windowMaxWidth, topWindowHeight, false);
        } else {
            ideaWindow = new WindowIdea(getActivity().getApplicationContext(), listMargin, windowTop, windowMaxWidth, topWindowHeight);
        }
        currentWindow = ideaWindow;
        // The bottom offset is enabled only for the page-bottom popup. It is cleared again on
        // close.
        bottomOffsetEnabled = !isDivide;

        // The pivot x is the arrow center as a fraction of the popup width, e.g. leftMargin 100,
        // width 40 and max 400 give 0.3.
        ideaWindow.setWindowPivotY(windowPivotY, (leftMargin + windowWidth / 2) * 1.0f / windowMaxWidth);

        ideaWindow.setBodyView(contentRootView);
        ideaWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onClosed(int status) {
                onIdeaWindowClosed(RalvoLiaFragment.this);
                if (getIdeaManager(RalvoLiaFragment.this) != null) {
                    // Cancels any pending fetch on close. The argument tells whether the fetch was
                    // for the page-bottom popup.
                    getIdeaManager(RalvoLiaFragment.this).cancelFetch(!isDivide);
                }
                setCurrentWindow(RalvoLiaFragment.this, null);
                setBottomOffsetEnabled(RalvoLiaFragment.this, false);
            }

            @Override
            public void onOpened(int status) {
            }

        });

        mControl.show(900000002, ideaWindow);

        ideaList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last 3 rows come into view, no load is running, the
                // footer is attached, and the footer's loading view is visible.
                if (!isLoadingIdeas(RalvoLiaFragment.this) && firstVisibleItem + visibleItemCount >= totalItemCount - 3 && ideaList.getFooterViewsCount() > 0) {
                    View loadLayout = tailView.findViewById(R.ViewId.root_view);
                    if (loadLayout.getVisibility() == View.VISIBLE) {
                        showIdeaListWindow(ideaList, openHintText, isDivide, key, chapterIndex, keyType, ideaIdBuilder.toString(), arrowOnTop, tailView);
                    }
                }
            }
        });

        // Logs which entry opened the popup: a paragraph mark ("number") or the page-bottom button
        // ("bottom").
        if (isDivide) {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("page_type", "reading");
            arrayMap.put("page_name", "书籍阅读页");
            arrayMap.put("page_key", String.valueOf(bookController.getBookItem().mBookID));

            arrayMap.put("cli_res_type", "entre_note");
            arrayMap.put("cli_res_name", "想法入口");
            arrayMap.put("note_type", "number");

            BEvent.clickEvent(arrayMap, true, null);
            BEvent.event("visitCtt_d");
        } else {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("page_type", "reading");
            arrayMap.put("page_name", "书籍阅读页");
            arrayMap.put("page_key", String.valueOf(bookController.getBookItem().mBookID));

            arrayMap.put("cli_res_type", "entre_note");
            arrayMap.put("cli_res_name", "想法入口");
            arrayMap.put("note_type", "bottom");

            BEvent.clickEvent(arrayMap, true, null);

            BEvent.event("visitCtt_b");
        }
    }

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
        bar.setup(layoutCore, showPositionByPage, 0, layoutCore.isTwoPage() ? 2 : 1);
        // Position is captured once, when the listeners are built; every seek, step and chapter
        // jump below first restores the book path to this value, not to the position current at
        // the time of the click.
        final String position = layoutCore.getPosition();
        bar.setListenerChangeSeek(new ProgressListener() {
            @Override
            public void onProgressChanged(View view, float v) {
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
        bar.setOnClickListener(new View.OnClickListener() {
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
                    BEvent.event("CLI_bkmu1001", "ReadMenu");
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
                    bar.updateMenu(percent);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onEnd() {
                    //分页进度结束
                    bar.updateMenu(99);
                }
            };
        } else {
            dividePageCallback = null;
        }
        navigationCallback = new JNINavigationCallback() {
            @Override
            public void onNavigationSuccess() {
                bar.updateMenu(99);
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
        layoutCore.reloadChapterPatchItem(false);

    }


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
            layoutCore.highlightParagraph(String.valueOf(position));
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
                        layoutCore.highlightParagraph(String.valueOf(finalPosition));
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
                            final String offsetStart = layoutCore.getHighlightPosition(true);
                            final String offsetEnd = layoutCore.getHighlightPosition(false);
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

    public void adjustBottomViewOffset(View anchorView) {
        if (anchorView == null || anchorView.findViewById(android.R.id.content) == null) {
            return;
        }
        if (currentWindow == null || currentWindow.getBottomView() == null || !bottomOffsetEnabled) {
            return;
        }

        // A measured gap of exactly zero is indistinguishable from "not measured yet", so in that
        // case the gap is measured again on each call.
        if (bottomOffset == 0) {
            bottomOffset = currentWindow.getBottom() - currentWindow.getBottomView().getBottom();
        }
        int bottom = currentWindow.getBottomView().getBottom();
        // The offset is measured only once, on the first call with a zero value, and then reused,
        // so the bottom view keeps the same gap from the window's bottom edge after later layout
        // changes. Example: window bottom 1920, gap 120, view bottom now 1780 gives offsetY 1920 -
        // 120 - 1780 = 20, moving the view down by 20.
        int offsetY = currentWindow.getBottom() - bottomOffset - bottom;
        currentWindow.getBottomView().offsetTopAndBottom(offsetY);
    }

    /**
     * The rectangle is created lazily on the first call and its fields are overwritten on each
     * later call.
     */
    public final void setVisibleRect(int l, int t, int r, int b) {
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        visibleRect.left = l;
        visibleRect.top = t;
        visibleRect.right = r;
        visibleRect.bottom = b;
    }

    public final void openSendGiftPage() {
        Bundle bundle = new Bundle();
        // Without a book, the gift page still opens, but with an empty bundle and no click report.
        if (bookController != null && bookController.getBookItem() != null && bookController.getBookItem() != null) {
            bundle.putString("id", String.valueOf(bookController.getBookItem().mBookID));
            bundle.putInt("chapterId", (bookController.getChapterCatalogIndex() + 1));
            bundle.putInt("fromType", 2);//来源：阅读页
            bundle.putString("name", bookController.getBookItem().mName);
            // 数据上报
            GiftTracker.reportStatusBarClick(String.valueOf(bookController.getBookItem().mBookID), bookController.getBookItem().mName);
        }
        if (getActivity() != null) {
            PageRouter.navigate(true, getActivity(), PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/SendGiftFragment", bundle, 8457, true);
        }
    }

    public final void requestRetentionPop() {
        EvaRetentionPopManager manager = EvaRetentionPopManager.INSTANCE;
        if (!manager.isInterceptRetentionPop()) {
            // The pop is shown from the callback, so it appears only after the task data request
            // answers.
            manager.requestNewUserTaskData(info -> showRetentionPop(info));
        } else {
            // When the pop is intercepted, the page closes right away.
            finish();
        }
    }

    private void showRetentionPop(com.torbedor.iReader.eva.bean.EvaRetentionPopInfo info) {
        PluginRely.runOnUiThread(new RetentionPopRunnable(this, info));
    }

    public final void scheduleDelayedShow() {
        if (getHandler() == null) {
            return;
        }
        if (delayedRefreshTask == null) {
            delayedRefreshTask = new DelayedRefreshTask();
        }
        // The task fires after the system long-press timeout and marks the fragment as
        // long-pressed; a second call before it runs posts the same task object again rather than
        // a new one.
        getHandler().postDelayed(delayedRefreshTask, ViewConfiguration.getLongPressTimeout());
    }

    public final void onChapterRecLoaded(ArrayList list) {

        // Bookmark refresh is posted to the handler, so it runs after this method returns, even
        // when the list is empty or null.
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (RalvoLiaFragment.getHighLighter(RalvoLiaFragment.this) != null && bookController != null) {
                    RalvoLiaFragment.getHighLighter(RalvoLiaFragment.this).setBookMarks(bookController.getBookMarks());
                    layoutCore.onRefreshPage(false);
                }
            }
        });
        // A null list is treated the same as an empty one.
        int size = list == null ? 0 : list.size();
        if (layoutCore != null && bookController != null) {
            if (size > 0) {
                // Only the first element is used, and it must be a BookNotes or the cast fails.
                bookNotes = (BookNotes) list.get(0);
                chapterRecShown = false;
                if (getHandler() != null) {
                    getHandler().sendEmptyMessage(2006);
                }
            } else {
                handleEmptyChapterRec();
            }
        }
    }

    public final void cacheRecommendCovers(ChapterRec.LocalBookRecommendBean list) {
        if (list == null) return;
        List<ChapterRec.LocalBookRecommendBean.BooksBean> books = list.getBooks();
        if (books != null) {
            for (int i = 0; i < books.size(); i++) {
                ChapterRecCard.prepareFile(books.get(i).getUrlCover(), ChapterRecCard.getCoverCachePath(books.get(i).getUrlCover()));
            }
        }
    }

    public final void showFontDownloadWindow(String[] bookIds) {
        if (bookIds == null) return;
        // The font prompt is skipped while any of these three panels is present.
        if (chapterCallback != null || autoReadPanel != null || bookTask != null) return;
        int time = SPHelperTemp.getInstance().getInt("showLostFonts", 0);
        // The stored date limits the prompt to at most once per day.
        if (Util.isToday(time)) return;
        boolean hasFont = false;
        // Any non-empty id is enough to show the prompt; null or empty entries are ignored.
        for (int i = 0; i < bookIds.length; i++) {
            if (!TextUtils.isEmpty(bookIds[i])) {
                hasFont = true;
                break;
            }
        }
        if (hasFont) {
            // The date is saved only after this check, so a blocked attempt does not use up the
            // day's prompt.
            if (mControl.hasShowWindow()) return;
            SPHelperTemp.getInstance().setInt("showLostFonts", Util.getCurrDate());
            WindowGravity window = new WindowGravity(getActivity().getApplicationContext());
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.read_fonts_download, null);
            window.setBodyView(view);
            window.setBodyGravity(Gravity.BOTTOM);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControl.dissmiss(900000004);
                    // The font page opens 300 ms after the window is dismissed.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Plugin.startFont(getActivity(), null, 18);
                        }
                    }, 300);
                }
            });
            window.setButtomBackground(R.drawable.bg_bar_buttom);
            // The same id is used for show and dismiss; both calls must agree on it.
            mControl.show(900000004, window);
        }
    }

    public final void dismissWindowAndNotify(int type) {
        mControl.dissmiss(type);
        if (bookCallbackHandler != null) {
            bookCallbackHandler.notifyAdapter();
        }
    }

    public boolean hasCurrentPageAd() {
        if (layoutCore == null) {
            return false;
        }
        JNIAdItem[] list = layoutCore.getCurtPageAdList();
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.length; i++) {
            JNIAdItem ad = list[i];
            // Only ads of this one type count; other ads on the page are ignored, and null entries
            // are skipped.
            if (ad != null && AdIdSpec.getAdType(ad.adId) == 67108864) {
                return true;
            }
        }

        return false;
    }

    public String getChapterEndVideoType() {
        // Free mode wins first; otherwise an empty book id gives an empty string, id "0" gives the
        // local-book type, and any other id gives the regular chapter-end type.
        return FreeControl.getInstance().isCurrentFreeMode() ? "VIDEO_CHAPTEREND_FREE" : (StringUtil.isEmpty(getBookIdString()) ? "" : !"0".equals(getBookIdString()) ? "VIDEO_CHAPTEREND" : "LOCALBOOK_CHAPTEREND");
    }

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
                    progressMax = RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).rangeMax;
                    progressMin = RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).rangeMin;
                    progressCur = RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).currentPosition;
                } else {
                    progressMax = 0;
                    progressMin = 0;
                    progressCur = 0;
                }
                // A new ReadMenu_Bar is built every time the menu opens, so every listener below
                // must be attached again here.
                RalvoLiaFragment.setReadMenuBar(RalvoLiaFragment.this, new ReadMenu_Bar(getActivity()));
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setProgress(progressMax, progressMin, progressCur);
RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).isImmersive = isImmersive;

                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).addToBookshelfEnabled = !RalvoLiaFragment.isAddBkHidden(RalvoLiaFragment.this) && needsBookDownloadPrompt();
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
                    public void onOpen() {
                        // Opening the menu clears the auto-scroll paused flag, but only when the
                        // menu is set to close by itself.
                        if (RalvoLiaFragment.isMenuAutoClose(RalvoLiaFragment.this)) {
                            RalvoLiaFragment.setAutoScrollPaused(RalvoLiaFragment.this, false);
                        }
                    }

                    @Override
                    public void onClose() {
                    }
                });
                LOG.I("LOG", "----- mEnableShowSysBar:" + ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
                // When the system bar is normally hidden, it is shown while the menu is open. The
                // bar gets top padding of MENU_HEAD_HEI so the menu does not overlap it. onClosed
                // hides the bar again.
                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {// 显示系统状态栏
                    SystemBarUtil.setSystemBarEnabled(RalvoLiaFragment.getActivityRef(RalvoLiaFragment.this), true);
                    RalvoLiaFragment.getBrightnessHelper(RalvoLiaFragment.this).showSystemStatusBar();
                    RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setBarPadding(IMenu.getIMenuHeadHei());
                }

                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setMenus(IMenu.initReadMenu());
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setCol(IMenu.initReadMenu().size());
                // The page text is captured when the menu is built. The idea dialog then uses this
                // text, even if the page changes before the click.
                final String pageContent = layoutCore.getPageContent();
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
                                    && !DeviceInfor.isNavBarShown()) {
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
                                showSearchWindow();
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
                                popupHandler.showMenuWindow(getActivity(), mControl, this,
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
                                // Listen: while reading aloud it opens the read-aloud panel; else the bar's listen step checks the engine.
                                if (ttsController.hasPlayer()) {
                                    RalvoLiaFragment.openTtsSettings(RalvoLiaFragment.this);
                                } else {
                                    ReadMenu_Bar bar = RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this);
                                    bar.menuBarListener.onMenuBar(bar.getId(), 9, 0, 0);
                                }
                                break;
                            case 14:
                                RalvoLiaFragment.toggleIdeaSwitch(RalvoLiaFragment.this);
                                break;
                            case 1:
                                BEvent.event("bkmu12");
                                showFontWindow();
                                break;
                            case 7:
                                RalvoLiaFragment.openReadSettings(RalvoLiaFragment.this);
                                break;
                            case 6:
                                RalvoLiaFragment.openFeeDialog(RalvoLiaFragment.this);
                                break;

                        }
                    }

                    @Override
                    public void onItemLongClick(MenuItem mi, View view) {

                    }
                });
                RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).setIRedPointListener(new WindowMenu_Bar.MenuBarItemListener() {
                    @Override
                    public void onMenuItemClick(int menuId, ImageView view) {
                        switch (menuId) {
                            case 4:
                                // The red point shows when the book id is positive, the chapter has
                                // new hot words and the tip has not been shown yet.
                                if (getBookId2() > 0 && KnowledgeManager.getInstance().hasNewHotword()
                                        && !KnowledgeManager.getInstance().isTipShown()) {
                                    view.setVisibility(View.VISIBLE);
                                } else {
                                    view.setVisibility(View.GONE);
                                }
                                break;
                            case 9:
                                String path = FileDownloadConfig.getDownloadFilePath("plugin_tts");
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

                initReadMenuListeners(RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this));
                mControl.show(900000000, RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this));
                RalvoLiaFragment.applyMenuStyle(RalvoLiaFragment.this, RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this));
                // The package order entry is shown for types 10 and 24, unless the free-ad button
                // is showing.
                if ((bookController.getBookItem().mType == 10 || bookController.getBookItem().mType == 24) && !isFreeAdButton) {
                    //打包订购
                    RalvoLiaFragment.getReadMenuBar(RalvoLiaFragment.this).showOrderView();
                }
            }
        }, isImmersive ? 100L : 0L);
    }

    /**
     * The ad check takes precedence over the configured direction, so 0 is returned whenever an ad
     * can be shown.
     */
    public final int getScreenDirection() {
        if (canShowAd()) {
            return 0;
        }
        return ConfigMgr.getInstance().getReadConfig().mScreenDirection;
    }

    public final void showBookListDetail(JNIMessageStrs strs, Rect rect) {
        mTask = new BookTask(getActivity(), contentContainer, bookController);
        mTask.setCallback(new BookTask.Callback() {
            @Override
            public void onShow() {
                RalvoLiaFragment.setBookTask(RalvoLiaFragment.this, mTask);
            }

            @Override
            public void onDismiss() {
                RalvoLiaFragment.setBookTask(RalvoLiaFragment.this, null);
            }
        });
        mTask.show(strs.str1);
    }

    public final void resetReadOrderPage(StateObserver observer) {
        if (mPresenter.READ_ORDER_CACHE != null) {
            if (mPresenter.getWelfareViews() != null) {
                for (RalvoLiaWelfareView item : mPresenter.getWelfareViews()) {
                    if (item != null && item.getParent() != null && item.getParent() instanceof ViewGroup) {
                        ((ViewGroup) item.getParent()).removeView(item);
                    }
                }
                // Welfare views are detached from their parents before the list is cleared, so
                // none stay on screen once untracked.
                mPresenter.getWelfareViews().clear();
                mAdDisabled = true;
            }
            mPresenter.bookPayMode = 0;
            mPresenter.READ_ORDER_CACHE.clear();
            // Fees are requested for the chapter after the current one. mBookId must be a numeric
            // string or parseInt throws.
            ReadOrderDispatcher.getInstance().requestChapFee(Integer.parseInt(mBookId), bookController.getChapIndexCur() + 1, observer, true);
        }
    }

    public final void showAutoScrollPanel() {
        layoutCore.onSuspendAutoScroll();
        final WindowAutoScroll autoScroll = new WindowAutoScroll(this.getActivity().getApplicationContext());
        mCurrentWindow2 = autoScroll;
        // The panel slider runs opposite to the stored speed: slider = 101 - stored, so a stored
        // speed of 30 shows as 71 on a 1..100 range.
        autoScroll.setSpeedRange(1, 100, 101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        autoScroll.setListenerAutoScroll(new ListenerAutoScroll() {
            @Override
            public void changeScrollStatus(boolean enable) {
                layoutCore.onStopAutoScroll();
                autoScroll.close();
                try {
                    BEvent.event("bkmu0802");
                    ArrayMap<String, String> ab = new ArrayMap<>();
                    ab.put("tg", String.valueOf(0));
                    ab.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                    BEvent.event("bkmu08", ab);
                } catch (Exception e) {
                }
                mPresenter.loadPendantAd(getBookIdString());
            }

            @Override
            public void changeSpeed(int speed, int changeValue) {
                // Converts the slider value back to stored speed with the same 101 - x mapping
                // used when the panel opens; both places must change together.
                int s = 101 - speed;
                configChanger.autoScrollSpeedTo(s);
                layoutCore.setConfigScrollSpeed(s);

                // 1 means faster, -1 means slower
                if (changeValue == 1 || changeValue == -1) {
                    if (bookController != null && null != bookController.getBookItem()) {
                        EventReporter.reportClick("reading", bookController.getBookItem().mName, "" + bookController.getBookItem().mBookID, changeValue == 1 ? "add" : "reduce", changeValue == 1 ? "加速" : "减速", "window", "自动翻页弹窗", null);
                    }
                }
            }

        });
        autoScroll.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                // Scrolling resumes only when the closed window is this panel; the current window
                // is cleared either way.
                if (autoScroll.getId() == windowId) {
                    layoutCore.onResumeAutoScroll();
                }
                RalvoLiaFragment.setCurrentWindow(RalvoLiaFragment.this, null);
            }
        });
        final SharedPreferences preferences = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
        autoScroll.setAutoScrollListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between mode 0 and mode 1; any stored value other than 0 is treated as 1
                // and switches to 0.
                int autoScrollMode = preferences.getInt("AutoScrollMode", 0);
                if (autoScrollMode == 0) {
                    autoScrollMode = 1;
                } else {
                    autoScrollMode = 0;
                }
                ArrayMap<String, String> ab = new ArrayMap<>();
                // The event value is the inverse of the new mode: "2" for mode 0 and "1" for mode
                // 1.
                ab.put("set", autoScrollMode == 0 ? "2" : "1");
                BEvent.event("autoflipMode", ab);

                configChanger.autoScrollEffectTo(autoScrollMode);
                layoutCore.setConfigScrollMode(autoScrollMode);
                layoutCore.reloadScrollEffect();
                autoScroll.setAotoScrollText(autoScrollMode);
                // The panel closes after every mode switch, and its onClosed handler resumes the
                // suspended scroll.
                mControl.dissmiss(autoScroll.getId());
            }
        });
        mControl.show(900000001, autoScroll);
        autoScroll.setAotoScrollText(preferences.getInt("AutoScrollMode", 0));
    }

    public final void recordPositionChange(int start, int end) {
        // Records at most three distinct position changes per book path; repeated identical pairs
        // are not counted.
        if (!TextUtils.isEmpty(bookPath2) && mCountT3 < 3) {
            if (start != i_lastSelectionPosition || end != i_lastDrawPage) {
                i_lastSelectionPosition = start;
                i_lastDrawPage = end;
                mCountT3++;
            }
        }
    }

    // Describes the state of both files of a rename; the paths are only included before the rename.
    public final String getRenameFileInfo(String oldPath, String newPath, boolean beforeRename) {
        StringBuilder builder = new StringBuilder();
        builder.append(beforeRename ? "Rename Before, " : "Rename After, ");
        File oldFile = new File(oldPath);
        builder.append("fileZero=");
        if (beforeRename) {
            builder.append(oldPath);
        }
        builder.append(", isHidden=");
        builder.append(oldFile.isHidden());
        builder.append(", exists=");
        builder.append(oldFile.exists());
        builder.append(", canRead=");
        builder.append(oldFile.canRead());
        builder.append(", canWrite=");
        builder.append(oldFile.canWrite());
        File newFile = new File(newPath);
        builder.append(" \uff1b fileNew=");
        if (beforeRename) {
            builder.append(newPath);
        }
        return builder.append(", isHidden=").append(newFile.isHidden()).append(", exists=").append(newFile.exists())
                .append(", canRead=").append(newFile.canRead()).append(", canWrite=").append(newFile.canWrite()).toString();
    }

    public String getTtsVoiceName() {
        // A controller-chosen tone color takes precedence over the configured voice. This first
        // check reads mTtsController before any null test.
        if (ttsController.toneColorMode >= 0) {
            if (ttsController.toneColorMode == 1
                    && ttsController.onlineToneColorId != null) {
                return ttsController.onlineToneColorId;
            }
            if (ttsController.toneColorMode == 0
                    && ttsController.toneColorId != null) {
                return ttsController.toneColorId;
            }
        }
        String voiceText = "";
        if (ConfigMgr.getInstance().getReadConfig().mTTSMode == 1) {

            voiceText = ConfigMgr.getInstance().getReadConfig().mTTSVoiceO;
            // "##_##_##" marks an unset voice; when it is set, the first available voice id is
            // used, and if the list is empty the marker itself is returned.
            if ("##_##_##".equals(ConfigMgr.getInstance().getReadConfig().mTTSVoiceO)) {
                if (ttsController != null && ttsController.getOnlineVoiceIds() != null && ttsController.getOnlineVoiceIds().length > 0) {
                    voiceText = ttsController.getOnlineVoiceIds()[0];
                }
            }
        } else if (ConfigMgr.getInstance().getReadConfig().mTTSMode == 0) {
            voiceText = ConfigMgr.getInstance().getReadConfig().mTTSVoiceL;

            if ("##_##_##".equals(ConfigMgr.getInstance().getReadConfig().mTTSVoiceL)) {
                if (ttsController != null && ttsController.getLocalVoiceIds() != null && ttsController.getLocalVoiceIds().length > 0) {
                    voiceText = ttsController.getLocalVoiceIds()[0];
                }
            }
        }
        return voiceText;
    }


    // Animates the top margin and the height of each view from its start value to its end value.
    public final void animateViews(final View[] views, final int[] fromBound, final int[] toBound, final int[] fromBoundBottom, final int[] toBoundBottom, int duration) {
        if (views == null)
            return;

        // Looked up once per animation instead of once per frame; when the lookup yields null,
        // each frame falls back to setTop and setBottom.
        final Method setFrame = Util.getMethod(View.class, "setFrame", new Class[]{int.class, int.class, int.class, int.class});
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @TargetApi(11)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                float diff = 0;
                for (int i = 0; i < views.length; i++) {
                    View view = views[i];
                    RelativeLayout.LayoutParams paramsRL = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // A pair of zeros means "leave this bound alone", so a view can animate only
                    // its top, only its height, or both.
                    if (fromBoundBottom[i] != 0 || toBoundBottom[i] != 0) {
                        diff = (toBoundBottom[i] - fromBoundBottom[i]) * scale;
                        // Positive fractional steps are pushed up by one before truncation, so a
                        // growing view reaches at least the next whole pixel; e.g. 2.4 becomes 3.4
                        // and then 3. Negative steps are just truncated toward zero.
                        if (diff > 0 && diff % 1 != 0)
                            diff = diff + 1;
                        paramsRL.topMargin = (int) (fromBoundBottom[i] + diff);
                    }
                    if (fromBound[i] != 0 || toBound[i] != 0) {
                        diff = (toBound[i] - fromBound[i]) * scale;
                        if (diff > 0 && diff % 1 != 0)
                            diff = diff + 1;
                        paramsRL.height = (int) (fromBound[i] + diff);
                    }

                    try {
                        if (setFrame != null) {
                            // The frame is set directly every frame, since layout params alone
                            // would not move the view until the next layout pass.
                            setFrame.invoke(view, view.getLeft(), paramsRL.topMargin, view.getRight(), paramsRL.topMargin + paramsRL.height);
                        } else {
                            view.setTop(paramsRL.topMargin);
                            view.setBottom(paramsRL.topMargin + paramsRL.height);
                        }
                    } catch (IllegalAccessException e) {
                        LOG.e(e);
                    } catch (InvocationTargetException e) {
                        LOG.e(e);
                    }
                }

            }
        });
        animator.setDuration(duration).start();
    }


    public final void setupBrightWindow(WindowReadBright window) {
        window.isImmersive = isImmersiveReading();
        window.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int windowId) {
            }

            @Override
            public void onClosed(int windowId) {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });
        boolean sysBright;
        float brightness;
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            sysBright = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
        } else {
            sysBright = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
        }
        // Stored brightness is a 0..1 fraction shown as 0..100; e.g. 0.45 opens the slider at 45.
        window.setBrightParams(100, 10, (int) (brightness * 100), 1, sysBright);

        // Night theme is inferred from the theme name prefix, and the read style is recorded only
        // outside night mode.
        boolean bookNight = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(bookNight);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }

        window.setListenerBright(new ListenerBright() {

            @Override
            public void onSwitchNight(boolean isChecked) {
                configChanger.enableNightMode(isChecked, bookController.isFineBook());
                {
                    ArrayMap<String, String> ab = new ArrayMap<>();
                    ab.put("tg", isChecked ? "1" : "0");
                    BEvent.event("bkmu0701", ab);
                }
            }


            @Override
            public void onSwitchSys(boolean isChecked) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.enableNeightAutoBrightness(isChecked);
                } else {
                    configChanger.enableAutoBrightness(isChecked);
                }
                if (isChecked) {
                    RalvoLiaFragment.getReaderActivity(RalvoLiaFragment.this).setBrightnessToSystem();

                    ArrayMap<String, String> ab = new ArrayMap<>();
                    ab.put("tg", "1");
                    BEvent.event("bkmu0703", ab);
                } else {
                    RalvoLiaFragment.getReaderActivity(RalvoLiaFragment.this).setBrightnessToConfig();
                    ArrayMap<String, String> ab = new ArrayMap<>();
                    ab.put("tg", "0");
                    BEvent.event("bkmu0703", ab);
                }
            }

            @Override
            public void onChangeBright(float percent) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    // Moving the slider always turns auto brightness off for the active mode, and
                    // the switch is then synced to the stored state.
                    configChanger.neightBrightnessTo(percent / 100);
                    configChanger.enableNeightAutoBrightness(false);
                    window.systemBright = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
                } else {
                    configChanger.brightnessTo(percent / 100);
                    configChanger.enableAutoBrightness(false);
                    window.systemBright = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
                }
                window.applySystemBright(false);
                RalvoLiaFragment.setTouchLocked(RalvoLiaFragment.this, true);
                ArrayMap<String, String> ab = new ArrayMap<>();
                ab.put("val", String.valueOf(percent));
                BEvent.event("bkmu0702", ab);
                RalvoLiaFragment.getReaderActivity(RalvoLiaFragment.this).setBrightnessToConfig();
            }
        });

        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayMap<String, String> ab = new ArrayMap<>();
                ab.put("tg", ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "0" : "1");
                ab.put("pos", "2");
                BEvent.event("mu05080101", ab);
                Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
            }
        });
        window.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mControl.dissmiss(window.getId());
                APP.startActivity(new Intent(getActivity(), ActivitySettingProtectEyes.class));
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
    }

    public final void keepScreenOnAutoScroll() {
        // Cancels any pending screen-off callback so the screen stays on for the whole
        // auto-scroll.
        activity.mForceScreenOn = true;
        if (getHandler() != null) {
            getHandler().removeCallbacks(activity.mOffScreenRunnable);
        }
        activity.setScreenOn();
        configChanger.setAutoScroll(true);
    }

    public final void stopAutoScroll() {
        layoutCore.onStopAutoScroll();
        layoutCore.mIsAutoScrolling = false;
        activity.mForceScreenOn = false;
        activity.restScreenOn();
        configChanger.setAutoScroll(false);
        APP.showToast(R.string.auto_read_quit);
        mControl.dissmiss(900000001);
        activity.offScreenOn();

        try {
            ArrayMap<String, String> ab = new ArrayMap<>();
            ab.put("tg", String.valueOf(0));
            ab.put("val", String.valueOf(101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
            BEvent.event("bkmu08", ab);
        } catch (Exception e) {
        }

        // getHandler() is not null-checked here, unlike in keepScreenOnAutoScroll.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        }, 300);
    }

    public final void checkReadTimeNotify() {
        // Skips the check if it already fired or no open time has been recorded (0).
        if (mIsFirstOpen || bookShelfSync == null || 0 == bookShelfSync.openBeginTime) {
            return;
        }
        // Elapsed seconds since the book was opened; the notification check runs once after more
        // than 900 seconds (15 minutes).
        long _time = (DATE.getFixedTimeStamp() - bookShelfSync.openBeginTime) / 1000;
        LOG.D("read_time", _time + "秒");
        if (_time > 15 * 60) {
            mIsFirstOpen = true;
            NotificationSwitch.checkNotifySetting(getActivity(), false);
        }

    }

    public final void logPostCheckShowAudio() {
        LOG.D("READING_postCheckShowAudio", "postCheckShowAudio");
    }

/**
 * Builds the brightness panel, records it as the current window and shows it under id 900000001.
 * Closing it re-hides the navigation bar, sends one click event if the brightness was changed
 * while it was open, and clears the current window.
 */
public final void showBrightnessWindow() {
    WindowReadBrightNew windowReadBright = new WindowReadBrightNew(getActivity());
    currentWindow = windowReadBright;
    windowReadBright.isImmersive = isImmersiveReading();
    windowReadBright.setListenerWindowStatus(new ListenerWindowStatus() {
        @Override
        public void onOpened(int id) {

        }

        @Override
        public void onClosed(int id) {
            SystemBarUtil.closeNavigationBar(RalvoLiaFragment.this.getActivity());

            // The touch lock set by onChangeBright is released here, so a drag that changed
            // brightness unlocks touch only once the panel closes.
            if(isBrightnessChanged(RalvoLiaFragment.this)){
                setTouchLocked(RalvoLiaFragment.this,false);
                final Map<String, String> bookMap = new ArrayMap<>();
                bookMap.put("bar", "mutil");
                bookMap.put("page_type", "reading");
                bookMap.put("cli_res_type", "change_brightness");
                bookMap.put("mode", (ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode"));
                bookMap.put("book_type", bookType);
                BEvent.clickEvent(bookMap, true, null);
            }
            setCurrentWindow(RalvoLiaFragment.this,null);
        }
    });

    // Night and day keep separate brightness and auto-brightness settings. Stored brightness is a
    // fraction scaled to a percent for the slider, e.g. 0.35 becomes 35. The cast truncates, so
    // 0.359 becomes 35.
    boolean BrSys;
    int br;
    if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
        BrSys = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
        br = (int) (ConfigMgr.getInstance().getReadConfig().mBrightnessForNight * 100);
    } else {
        BrSys = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
        br = (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100);
    }
    // The slider runs from 10 to 100 in steps of 1. The value read from config is passed in
    // without being clamped to that range.
    windowReadBright.init(100, 10, br, 1, BrSys, true);

    // The general config's night flag follows the theme name prefix, not isNightMode(). The day
    // style record is only refreshed while not in night mode, so a day-mode theme is remembered
    // for switching back.
    boolean isNight = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian") ? true : false;
    ConfigMgr.getInstance().getGeneralConfig().changeNight(isNight);
    if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
    }

    windowReadBright.setListenerBright(new ListenerBright() {
        @Override
        public void onChangeBright(float value) {
            // Moving the slider writes to the current mode's brightness, e.g. 35 becomes 0.35. It
            // also turns off that mode's auto brightness, so a manual drag always overrides the
            // system setting.
            if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                configChanger.neightBrightnessTo(value / 100);
                configChanger.enableNeightAutoBrightness(false);
            } else {
                configChanger.brightnessTo(value / 100);
                configChanger.enableAutoBrightness(false);
            }
            setTouchLocked(RalvoLiaFragment.this,true);
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("val", String.valueOf(value));
            BEvent.event("bkmu0702", map);
            getBrightnessHost(RalvoLiaFragment.this).setBrightnessToConfig();

        }

        @Override
        public void onSwitchNight(boolean isNight) {
            configChanger.enableNightMode(isNight, bookController.isFineBook());
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("tg", isNight ? "1" : "0");
            BEvent.event("bkmu0701", map);
        }

        @Override
        public void onSwitchSys(boolean isSys) {
            // The auto toggle only affects the current mode's flag. The screen is then driven
            // either by the system brightness or by the stored value.
            if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                configChanger.enableNeightAutoBrightness(isSys);
            } else {
                configChanger.enableAutoBrightness(isSys);
            }
            if (isSys) {
                getBrightnessHost(RalvoLiaFragment.this).setBrightnessToSystem();
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("tg", "1");
                BEvent.event("bkmu0703", map);
            } else {
                getBrightnessHost(RalvoLiaFragment.this).setBrightnessToConfig();
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("tg", "0");
                BEvent.event("bkmu0703", map);
            }
        }
    });

    mControl.show(900000001, windowReadBright);
}

    // Runs the action through the ad hook when the gate asks for it; the gate is reset a second later.
    public final void runAfterAdCheck(Runnable runnable) {
        if (AdDisplayGate.getInstance().shouldDelay(getAdTag(), (bookController.toCatalogIndex(layoutCore.getChapIndexCur()) + 1), ttsController, layoutCore)) {
            notifyChapterIndexToAd(runnable);
        } else {
            runnable.run();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdDisplayGate.getInstance().reset();
            }
        }, 1000L);
    }

    /**
     * true maps to position mode 4 and false to 1 before the fragment finishes.
     */
    public final void closeWithMode(boolean refreshBook) {
        jumpToPosition(refreshBook ? 4 : 1);
        finish();
    }

    /**
     * The default color is only written when it differs, which avoids a redundant window update.
     */
    public void restoreNavigationBarColor() {
        if (getActivity().getWindow().getNavigationBarColor() != SystemBarUtil.getDefaultNavigationBarColor()) {
            getActivity().getWindow().setNavigationBarColor(SystemBarUtil.getDefaultNavigationBarColor());
        }
    }


    /**
     * Does nothing if any of the layout, theme or style lists is empty, since the panel needs all
     * three to build its choices. verticalScrollMode is 0 for a horizontal book, 1 for a
     * vertical-layout book and 2 for a vertical-layout book that is also paged.
     */
    public final void showFontWindow() {
        isAnimating = false;
        if (ConfigMgr.getInstance().getLayoutThemes().size() == 0 || ConfigMgr.getInstance().getDayThemes().size() == 0 || ConfigMgr.getInstance().getStyleThemes().size() == 0) {
            return;
        }
        int verticalScrollMode = 0;
        if (bookController.isVLayoutBook()) {
            verticalScrollMode  = 1;
            if (bookController.isVLayoutPage())
                verticalScrollMode  = 2;
        }
        final WindowReadFont fontWindow = new WindowReadFont(getActivity(), bookController, layoutCore.getLanguageMode(), verticalScrollMode == 0 ? 1 : 2);
        baseWindow = fontWindow;
        fontWindow.isImmersive = isImmersiveReading();
        String fontFamily = configChanger.getRenderConfig().getFontFamily();
        if (fontFamily != null) {
            fontFamily.equals("");
        }
        fontWindow.setFontConfig(configChanger.getRenderConfig().getFontSize(),
                new ListenerFont() {
                    @Override
                    public boolean changeLanguage(boolean into) {
                        // Language switching is refused with a toast when the book forbids it. A
                        // successful switch resets the searcher, because earlier search hits refer
                        // to the old text.
                        if (bookController != null && !bookController.isTraditionalConversion()) {
                            APP.showToast(R.string.book_forbiden_fjc);
                            return false;
                        }
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("bid", String.valueOf(bookController.getBookItem().mBookID));
                        map.put("tg", into ? "0" : "1");
                        BEvent.event("bkmu060302", map);
                        configChanger.changeLauguage(into);
                        if (getSearcher(RalvoLiaFragment.this) != null) {
                            getSearcher(RalvoLiaFragment.this).reset();
                        }
                        return true;
                    }

                    @Override
                    public boolean changeHVLayout(boolean vertical) {
                        // Only books of layout type 0 may switch between horizontal and vertical.
                        // When the effect mode is 3, the turn effect is reloaded so it matches the
                        // new orientation.
                        if (bookController != null && bookController.getLayoutType() != 0) {
                            APP.showToast(R.string.book_forbiden_layout_type_change);
                            return false;
                        }
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("tg", vertical ? "0" : "1");
                        BEvent.event("verTyp", map);
                        configChanger.changeHVLayout(vertical);
                        setVerticalLayout(RalvoLiaFragment.this, vertical);
                        if (getHighLighter(RalvoLiaFragment.this) != null)
                            getHighLighter(RalvoLiaFragment.this).setIsVertical(isVertical(RalvoLiaFragment.this));
                        if (getEffectMode(RalvoLiaFragment.this) == 3) {
                            layoutCore.setConfigEffectMode(getEffectMode(RalvoLiaFragment.this));
                            layoutCore.reloadTurnEffect();
                        }
                        if(getSearcher(RalvoLiaFragment.this) !=null)
                            getSearcher(RalvoLiaFragment.this).reset();
                        return true;
                    }

                    @Override
                    public void onChangeFontSize(int size) {
                        configChanger.sizeTo(size);
                        ArrayMap<String, String> map = new ArrayMap<String, String>();
                        map.put("val", String.valueOf(size));
                        BEvent.event("bkmu0501", map);
                        // After a size change, a read-time page event is recorded only while TTS
                        // is not active, so progress tracking is not double-counted during speech.
                        reloadFeeChapter(-2);
                        if (!(getTtsController(RalvoLiaFragment.this) != null && getTtsController(RalvoLiaFragment.this).isActive())) {
                            if(getReadTimeTracker(RalvoLiaFragment.this) !=null)
                                getReadTimeTracker(RalvoLiaFragment.this).addChapter(String.valueOf(bookController.toCatalogIndexIfNeeded(layoutCore.getChapIndexCur())));
                        }
                    }

                    @Override
                    public void onChangeFont(String name) {
                        configChanger.fontFamilyTo(name, 0);

                        BEvent.event("bkmu0502", name);
                    }

                    @Override
                    public void gotoSettings() {
                        mControl.dissmiss(fontWindow.getId());
                        openFontSettings(RalvoLiaFragment.this);
                    }

                    @Override
                    public void tryLoadFont() {
                        // The font panel is dismissed first, and the download screen opens 300 ms
                        // later so the dismissal can finish.
                        setFontLoading(RalvoLiaFragment.this, true);
                        mControl.dissmiss(900000001);
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BEvent.event("more_fonts", 2);
                                openFontDownload(RalvoLiaFragment.this);
                            }
                        }, 300L);

                    }
                });

        fontWindow.setSelection(ConfigMgr.getInstance().getReadConfig().mUseTheme,
                ConfigMgr.getInstance().getReadConfig().mUseLayout,
                ConfigMgr.getInstance().getReadConfig().mUseStyle);
        fontWindow.setThemeMaps(
                ConfigMgr.getInstance().getDayThemes(),
                ConfigMgr.getInstance().getStyleThemes(),
                ConfigMgr.getInstance().getLayoutThemes());

        fontWindow.setListenerStyleItem(new ItemPositionListener<EntryItem>() {
            @Override
            public void onItemClick(final EntryItem summary, int type) {
                if (summary == null) {
                    return;
                }
                // Type 1 is a theme and type 2 is a style. The special entry "theme_user" opens
                // the custom editor and is never applied directly. Other types are ignored.
                switch (type) {
                    case 1:
                        runThemeChange(RalvoLiaFragment.this, new Runnable() {
                            @Override
                            public void run() {

                                if (summary.entryName.equalsIgnoreCase("theme_user")) {
                                    openUserBackground(RalvoLiaFragment.this);

                                    EventMapData eventData = new EventMapData();

                                    eventData.page_type = "reading";
                                    eventData.page_name = "\u4e66\u7c4d\u9605\u8bfb\u9875";
                                    eventData.page_key = getBookIdString();
                                    eventData.cli_res_type = "background";
                                    Util.clickEvent(eventData);
                                } else {
                                    configChanger.themeTo(summary.entryName);
                                    // Themes whose names start with "theme_bg_yejian" are treated
                                    // as night themes. Other themes are recorded as the day style
                                    // so they can be restored later.
                                    if (summary.entryName.startsWith("theme_bg_yejian")) {
                                        ConfigMgr.getInstance().getReadConfig().changeReadNight(summary.entryName);
                                        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                                    } else {
                                        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                                        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                                    }
                                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                                    map.put("val", summary.entryName);
                                    BEvent.event("bkmu0601", map);
                                    reloadFeeChapter(-2);
                                    layoutCore.reloadChapterPatchItem(false);
                                    refreshReadPage(RalvoLiaFragment.this);

                                    mPresenter.updateWelfareCoinView(true);
                                }
                            }
                        });
                        break;
                    case 2:
                        if (summary.entryName.equalsIgnoreCase("theme_user")) {
                            openUserTheme(RalvoLiaFragment.this, summary);
                            EventMapData eventData = new EventMapData();

                            eventData.page_type = "reading";
                            eventData.page_name = "\u4e66\u7c4d\u9605\u8bfb\u9875";
                            eventData.page_key = getBookIdString();
                            eventData.cli_res_type = "distance";
                            Util.clickEvent(eventData);
                        } else {
                            configChanger.styleTo(summary.entryName);
                            if (fontWindow != null) {
                                // A style carries a matching layout, and both are applied
                                // together. findLayout's result is used without a null check.
                                EntryItem cfgRead = fontWindow.findLayout(summary.entryName);
                                configChanger.layoutTo(cfgRead.entryName, 0, isAudioPlaying());
                                ArrayMap<String, String> map = new ArrayMap<String, String>();
                                map.put("val", summary.entryName);
                                BEvent.event("bkmu0604", map);
                                reloadFeeChapter(-2);
                            }
                        }
                        break;
                }
            }
        });
        bindFontWindow(fontWindow);
        fontWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                if(isBrightnessChanged(RalvoLiaFragment.this)){
                    setTouchLocked(RalvoLiaFragment.this,false);
                    final Map<String, String> bookMap = new ArrayMap<>();
                    bookMap.put("bar", "mutil");
                    bookMap.put("page_type", "reading");
                    bookMap.put("cli_res_type", "change_brightness");
                    bookMap.put("mode", (ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode"));
                    bookMap.put("book_type", bookType);
                    BEvent.clickEvent(bookMap, true, null);
                }

                // The navigation bar is hidden again when the panel closes, unless the fragment
                // wants it kept. A guide with serial number 19, opened by showGuide below, is
                // dismissed with the panel.
                if (!keepsNavigationBar(RalvoLiaFragment.this)) {
                    SystemBarUtil.closeNavigationBar(getActivity());
                }
                if (getGuideUI(RalvoLiaFragment.this) != null)
                    if (getGuideUI(RalvoLiaFragment.this).getGuideSN() == 19) {
                        getGuideUI(RalvoLiaFragment.this).dismiss();
                    }
                setBaseWindow(RalvoLiaFragment.this,null);
            }
        });
        mControl.show(900000001, fontWindow);
        showGuide("guideOld19");
    }


    /**
     * Detaches the common window from its parent, if it has one, and drops both window references
     * and the popup listener. Calling this twice is harmless.
     */
    public final void releaseTopWindow() {
        if (commonWindow != null) {
            ViewGroup parent = (ViewGroup) commonWindow.getParent();
            if (parent != null) {
                parent.removeView(commonWindow);
            }
        }
        commonWindow = null;
        webWindow = null;
        PopupManager.getInstance().setPrimaryListener(null);
    }

    /**
     * Consumes isReadingMode once. The first-open flag is posted to the front of the queue so it
     * runs before pending messages. Nothing is posted when the handler is null.
     */
    public final void applyPendingFlip() {
        if (isReadingMode) {
            isReadingMode = false;
            final Handler handler = getHandler();
            if (handler != null)
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        setFirstOpen(RalvoLiaFragment.this,true);
                    }
                });
        }
    }


    /**
     * The list is empty when there is no menu bar or no top view. It is never null.
     */
    public ArrayList<View> getTopViewList() {
        ArrayList<View> list = new ArrayList<>();
        if (readMenuBar != null && readMenuBar.getTopView() != null) {
            list.add(readMenuBar.getTopView());
        }
        return list;
    }

    /**
     * Mode 1 uses the online voice and any other mode uses the local voice. The marker "##_##_##"
     * in the voice field selects the first available voice name. An empty result falls back to a
     * fixed default label.
     */
    public String getTtsName() {
        String ttsName = "";
        if (ConfigMgr.getInstance().getReadConfig().mTTSMode == 1) {
            ttsName = ConfigMgr.getInstance().getReadConfig().mTTSNameO;
            if (ttsController != null && "##_##_##".equals(ConfigMgr.getInstance().getReadConfig().mTTSVoiceO)) {
                if (!Util.isEmpty(ttsController.getOnlineVoiceNames()))
                    ttsName = ttsController.getOnlineVoiceNames()[0];
            }
        } else {
            ttsName = ConfigMgr.getInstance().getReadConfig().mTTSNameL;
            if (ttsController != null && "##_##_##".equals(ConfigMgr.getInstance().getReadConfig().mTTSVoiceL)) {
                if (!Util.isEmpty(ttsController.getLocalVoiceNames()))
                    ttsName = ttsController.getLocalVoiceNames()[0];
            }
        }
        if (TextUtils.isEmpty(ttsName))
            ttsName = "\u673a\u5668\u6717\u8bfb";
        return ttsName;
    }

    /**
     * A prompt is needed only for a new, paused book that is not yet in the database and has not
     * been marked with flagE. Even then it returns false when the package chapter is ready, when
     * the download key is done, or while a backup database book is opening.
     */
    public boolean needsBookDownloadPrompt() {
        BookItem bookItem = null;
        if (bookController != null && bookController.getBookItem() != null) {
            bookItem = DBAdapter.getInstance().queryBookIDWithoutPath(bookController.getBookItem().mBookID, bookController.getBookItem().mFile);
        }
        boolean flag = paused && bookController != null && bookController.isNew();
        if (flag && !flagE && bookItem == null) {
            BookItem currentItem = bookController == null ? null : bookController.getBookItem();
            String bookFlagE;
            // With no book item, the fragment's hashCode is used as the download key, so isDone
            // checks a key unique to this instance.
            if (currentItem == null)
                bookFlagE = String.valueOf(hashCode());
            else
                bookFlagE = currentItem.mFile;
            boolean b = EBK3ChapDownloadKey.getInstance().isDone(bookFlagE);
            if (PackageDownloadManager.getInstance().isChapterReady())
                return false;
            else if (!b && !ConfigMgr.getInstance().mBakDBBookOpening)
                return true;
            else
                return false;

        } else
            return false;
    }

    public final void showReadProgress() {
        final boolean showPosByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        final WindowReadProgress progress = new WindowReadProgress(getActivity().getApplicationContext());
        progress.bind(layoutCore, showPosByPage, 0, layoutCore.isTwoPage() ? 2 : 1);
        // The position is captured once, when the window opens, so every jump made from this
        // window records the same opening spot as the return position and Reset goes back there.
        final String position = layoutCore.getPosition();
        progress.setListenerChangeSeek(new ProgressListener() {
            @Override
            public void onProgressChanged(View seekbar, float progress) {
                // The return position is set before each jump so the Reset button can undo it.
                returnPosition = position;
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

                returnPosition = position;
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
                    String oldPosition = returnPosition;
                    // Reset does nothing if no return position has been recorded yet.
                    if (oldPosition != null) {
                        bookController.gotoPosition(oldPosition);
                    }
                } else if (tag.equalsIgnoreCase("Pre")) {
                    BEvent.event("bkmu1001", String.valueOf(0));
                    returnPosition = position;

                    // At the first or last chapter a toast is shown instead of moving; the return
                    // position has already been overwritten by then.
                    if (!bookController.hasPrevChap())
                        APP.showToast(R.string.read_pre_Chap_frist);
                    else
                        bookController.prevChap();
                } else if (tag.equalsIgnoreCase("Next")) {
                    returnPosition = position;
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
                    progress.refreshProgress(99);
                }

                @Override
                public void onChange(int pageCount) {
                    progress.refreshProgress(pageCount);
                }
            };
        } else {
            dividePageCallback = null;
        }

        navigationCallback = new JNINavigationCallback() {

            @Override
            public void onNavigationSuccess() {
                progress.refreshProgress(99);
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
            mPresenter.requestTopInfobar(getBookKey(), getBookName());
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
                mPresenter.sendCoinViewEvent(3, null);
            }
            ttsController.setNotifyEnabled(true);
        }

        final Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
        final WindowReadTTS ttsWindow = new WindowReadTTS(getActivity().getApplicationContext());

        ttsMenuWindow = ttsWindow;

        ttsWindow.setListener(new ReadController() {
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
            public void setSpeed(int speed) {
                configChanger.ttsSpeedTo(speed);
                getTtsController(RalvoLiaFragment.this).setSpeed(speed);
            }

            // 计划朗读
            @Override
            public void setTimeout(int minute) {
                getTtsController(RalvoLiaFragment.this).setSleepTimer(minute);
                // The user-paused flag is set around resumePlayback and cleared afterwards, so the
                // resume after changing the timer happens under that flag.
                getTtsController(RalvoLiaFragment.this).setUserPaused(true);
                getTtsController(RalvoLiaFragment.this).resumePlayback();
                getTtsController(RalvoLiaFragment.this).setUserPaused(false);
            }

            // 语音选择
            @Override
            public void switchSource(ReadController.Mode mode, String voiceId) {
                // ttsMode 0 (离线), 1 (在线); the config is changed before the controller, so the
                // saved mode matches what is playing.
                int ttsMode = mode == ReadController.Mode.online ? 1 : 0;
                String voiceName = getTtsController(RalvoLiaFragment.this).findVoiceName(ttsMode, voiceId);
                configChanger.ttsModeTo(ttsMode);
                getTtsController(RalvoLiaFragment.this).setTtsMode(ttsMode);
                if (ttsMode == 0) {
                    configChanger.ttsVoiceLocalTo(voiceId);
                    ConfigMgr.getInstance().getReadConfig().changeTTSVoiceNameLocalTo(voiceName);
                } else {
                    configChanger.ttsVoiceOnlineTo(voiceId);
                    ConfigMgr.getInstance().getReadConfig().changeTTSVoiceNameOnlineTo(voiceName);
                }
                getTtsController(RalvoLiaFragment.this).setVoice(voiceId);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", voiceName);
                BEvent.event(ttsMode == 0 ? "bkmu13020101" : "bkmu130202", map);
            }

            @Override
            public boolean canSwitchSource(ReadController.Mode mode, String voiceId) {
                // When Device.d() returns -1, switching to online mode is refused with a toast, so
                // the window keeps the current mode.
                if (mode == ReadController.Mode.online && Device.d() == -1) {
                    APP.showToast(R.string.tts_tip_auto_switch_local);
                    return false;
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
                            mPresenter.sendCoinViewEvent(2, null);
                        }
                    }
                }
                SystemBarUtil.closeNavigationBar(getActivity());
                setTtsMenuWindow(RalvoLiaFragment.this, null);
            }
        });

        ttsWindow.setTtsData(readConfig.mTTSMode == 0 ? ReadController.Mode.local : ReadController.Mode.online,
                readConfig.mTTSVoiceL, readConfig.mTTSVoiceO, readConfig.mTTSSpeed, ttsController.getRemainingTime(),
                ttsController.getLocalVoiceIds(), ttsController.getLocalVoiceNames(),
                ttsController.getOnlineVoiceIds(), ttsController.getOnlineVoiceNames());

        mControl.show(900000004, ttsWindow);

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
        if (bookController != null && !bookController.isReflowable()) {
            return bookController.isVLayoutBook();
        }
        return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

    /**
     * Runs once the engine reports the book as open. It tunes the catalog, ads, idea caches,
     * widgets, analytics and orientation. If the open failed, it either waits for a retry or
     * finishes the screen.
     */
    public final void onBookOpenSuccess(int err_type) {
        String token;
        int ret;
        activity.onBookOpenFinished();
        fontSwitchPending = false;
        // Both flags are cleared first because the error path below can set fontSwitchPending
        // again before it returns.
        chapterLoading = false;

        if (LaunchState.isFirstLaunch(APP.getAppContext())) {
            this.isFirstOpen = true;
        }

        // Serialized local books load their catalog before openBook(), so the chapter ads and the
        // finished status are in place for the first layout. Remote serialized books do the same
        // step after the open succeeds.
        if (isOnlineReading()) {
            if (bookController.isLocalBook() && loadSerialEpubCatalog()) {
                insertTorraTor();
                layoutCore.setCatalogStatus(((SerializedEpubReadControl) bookController).isChapListCompleted());
                if (bookController.getBookItem() != null) {
                    // mBookOverStatus is kept as 1 for a finished book and 0 otherwise. The
                    // update-notify check further down relies on these values.
                    bookController.getBookItem().mBookOverStatus = ((SerializedEpubReadControl) bookController).isChapListCompleted() ? 1 : 0;
                }
            }
        } else if (bookController.getBookItem() != null && bookController.getBookItem().mBookOverStatus == 1) {
            layoutCore.setCatalogStatus(true);
        }

        // Local, non-online books get their chapter ads inserted here. For online local books this
        // was already done in the catalog branch above.
        if (!isOnlineReading() && bookController.isLocalBook()) {
            insertTorraTor();
        }

        if (bookController instanceof ChapterFooterBase) {
            ((ChapterFooterBase) bookController).fragment = this;
        }
        token = getBookKey();
        setAdExtras(token);
        layoutCore.setAdItemCallback(adItemCallback);

        // An exception from openBook() is logged and treated the same as a failed open (isShowed
        // stays false).
        boolean isShowed = false;
        try {
            // The engine opens the file, then the book takes its properties and opens its saved position.
            isShowed = bookController.openBook() == 0 && (!(bookController instanceof ReadControlBase) || bookController.isSupportVirtualPage());
        } catch (Throwable e) {
            LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", "onJNIEventBookOpenSuccess: 异常" + e.getMessage());
        }
        allowFeeLoad = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);
        if (!isShowed) {
            if (isOnlineReading()) {
                ZLError error = layoutCore.getOpenError();
                // For online reading, error codes 601, 603, 607-610 and 613 are treated as
                // recoverable. The method returns and leaves the screen open instead of finishing,
                // so a later event can complete the open.
                if (error != null && (error.code == 601 ||
                        (ret = error.code) == 603 || ret == 607 || ret == 608 || ret == 609 || ret == 610 || ret == 613)) {
                    // Codes 601 and 603 bump lastFontSize so the next attempt is seen as a changed
                    // layout.
                    if (error.code == 601 || error.code == 603) {
                        lastFontSize++;
                    }
                    // The cancelable progress dialog appears only when bookPath2 is empty.
                    // Cancelling it marks the open as cancelled once, drops the pending front task
                    // and closes the reader.
                    if (TextUtils.isEmpty(bookPath2)) {
                        showProgressDialog(getResources().getString(R.string.opening_tip), new APP.DialogCancelListener() {
                            @Override
                            public void onCancel(Object object) {
                                if (!RalvoLiaFragment.isOpenCancelled(RalvoLiaFragment.this)) {
                                    RalvoLiaFragment.setOpenCancelled(RalvoLiaFragment.this, true);
                                    TaskManager.getShared().postCancelFrontTask();
                                    RalvoLiaFragment.this.finish();
                                }
                            }
                        }, null);
                    }
                    // Code 613 marks a pending font switch. The font-switch observer is expected
                    // to resume the open.
                    if (error.code == 613) {
                        fontSwitchPending = true;
                    }
                    return;
                }
            }
            // Any other failure is reported as open event 9 with the engine error code, or -1 when
            // none is available; the open-error message is shown and the screen closes.
            reportOpenEvent(9, null, "on onJNIEventBookOpenSuccess -- getOpenError="
                    + ((layoutCore != null && layoutCore.getOpenError() != null)
                    ? layoutCore.getOpenError().code : -1) + "::");
            finishWithOpenError(9, null, null);
            return;
        }

        // TrackingHelper.sourceId holds a start timestamp here. The elapsed time to the first page
        // is reported once, then the field is reset to 0 so a later open does not report it again.
        if (bookController != null && bookController.getBookItem() != null && TrackingHelper.sourceId > 0) {
            SensorsAnalytics.trackReadPage(String.valueOf(bookController.getBookItem().mBookID),
                    String.valueOf(bookController.getBookItem().mType),
                    System.currentTimeMillis() - TrackingHelper.sourceId, TrackingHelper.sourceName, false);
            TrackingHelper.sourceId = 0;
        }

        if (isOnlineReading() && !bookController.isLocalBook()) {
            if (loadSerialEpubCatalog()) {
                insertTorraTor();
                layoutCore.setCatalogStatus(((SerializedEpubReadControl) bookController).isChapListCompleted());
                if (bookController.getBookItem() != null) {
                    bookController.getBookItem().mBookOverStatus = ((SerializedEpubReadControl) bookController).isChapListCompleted() ? 1 : 0;
                }
            }
        }
        openBookWithAd(token);
        prepareBookOpen();
        // Page ads and pending ad items are skipped while ColdReadManager says the book has
        // already been entered.
        if (!ColdReadManager.getInstance().isBookEntered()) {
            loadPageAd();
            insertPendingAdItems();
        }

        // Online remote books keep 8 chapters of ideas cached on each side and preload 20 extra.
        // Local or offline books keep 1 on each side and preload 4 extra.
        if (isOnlineReading() && !bookController.isLocalBook()) {
            IdeaCache.backRange = 8;
            IdeaCache.forwardRange = 8;
            IdeaLoader.preloadBefore = 8;
            IdeaLoader.preloadAfter = 8;
            IdeaLoader.extraRange = 20;
        } else {
            IdeaCache.backRange = 1;
            IdeaCache.forwardRange = 1;
            IdeaLoader.preloadBefore = 1;
            IdeaLoader.preloadAfter = 1;
            IdeaLoader.extraRange = 4;
        }
        // The engine chapter index is 0-based. Ideas are refreshed with a 1-based index, so
        // chapter 0 is requested as 1.
        cachedChapterIndex = layoutCore.getChapIndexCur() + 1;
        ideaManager.refreshIdeas(cachedChapterIndex, configChangeListener);
        setCurrentProgress(bookController.getChapIndexCur());

        loadReadingRecord();

        initTouchListener();
        initKeyListener();

        // Created only after the engine reports the book as open, because the helper takes the
        // live layoutCore and bookController.
        bookEffectHelper = new BookEffectHelper(activity, bookView, highLighter, layoutCore, bookController);
        // The footer is initialised, loaded and refreshed before attachFragment is called again.
        // The earlier attach above runs before openBook().
        if (bookController instanceof ChapterFooterBase) {
            ((ChapterFooterBase) bookController).startAdLoader();
            ((ChapterFooterBase) bookController).startPageCache();
            ((ChapterFooterBase) bookController).refreshAdCache();
            ((ChapterFooterBase) bookController).fragment = this;
        }
        // The read widget is created once per fragment. If the proxy returns null, no widget is
        // used.
        if (readWidget == null) {
            readWidget = ProxyFactory.createProxy(BusinessProxy.class).getReadWidget(getActivity(), contentContainer);
            if (readWidget != null) {
                readWidget.initDataManager(String.valueOf(bookController.getBookItem().mBookID), getCurrentPageOffset());
                readWidget.setBookName(bookController.getBookItem().mName);
                readWidget.setFileName(bookPath);
            }
        }
        BookItem bk = bookController.getBookItem();
        // bookId falls back to "0" when there is no BookItem. The cover download below is skipped
        // for ID 0.
        bookId = bk == null ? "0" : String.valueOf(bk.mBookID);
        mPresenter.loadLimitChapters();

        requestRecommendAbTest();

        if (bk != null && bk.mBookID != 0 && !FILE.isExist(bk.mCoverPath)) {
            String url = URL.URL_COVER_DOWNLOAD + bookId;
            url = URL.appendURLParam(url);
            String mPath = PATH.getCoverPathName(bk.mFile);
            VolleyLoader.getInstance().get(url, mPath, null);
        }

        // Resource type 1 is a magazine. Layout changes are locked when a non-zero stored flag
        // exists under the resource ID or when EBK3 downloads exist. When locked, the magazine
        // controller is shown.
        if (bookController.getBookItem().mResourceType == 1) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("bid", String.valueOf(bookController.getBookItem().mBookID));
            map.put("magazingID", String.valueOf(bookController.getBookItem().mResourceId));
            map.put("src", String.valueOf(bookController.getBookItem().mBookSrc));
            map.put("bookname", bookController.getBookItem().mName);
            BEvent.event("bk_magazine", map);

            bookCallbackHandler = new MagazineController(activity, layoutCore, bookController);
            if (!forbidLayoutChange) {
                forbidLayoutChange = SPHelper.getInstance().getInt(String.valueOf(bookController.getBookItem().mResourceId), 0) != 0;
            }
            if (!forbidLayoutChange) {
                forbidLayoutChange = EBK3DownloadManager.getInstance().countByResourceId(bookController.getBookItem().mResourceId) > 0;
            }
            if (forbidLayoutChange)
                bookCallbackHandler.show();
        }

        // The reader guide appears once, only when bookPath2 is empty. The "guideNew12" temp flag
        // records that it was shown, and dismissal is routed by that same tag.
        if (TextUtils.isEmpty(bookPath2) && !SPHelperTemp.getInstance().getBoolean("guideNew12", false)) {
            if(guideUI == null){
                guideUI = new GuideUI();
            }
            guideUI.showGuideReaderCenter(getActivity(), "guideNew12");
            guideUI.setmIDismissListener(new GuideUI.GuideDismissListener() {
                @Override
                public void onGuideDismiss(String tag) {
                    if ("guideNew12".equals(tag))
                        RalvoLiaFragment.this.onReaderGuideDismissed();
                }
            });
        }

        galleryManager = new GalleryManager(activity, layoutCore);
        updateCircleRecentCount();

        // pendingPageIndex is 1-based and 0 means no jump. A value of 5 goes to chapter position
        // 4, offset 0.
        if (pendingPageIndex != 0) {
            layoutCore.onGotoPosition(core.createPosition(pendingPageIndex - 1, 0, false));
        }

        if (bookController.getBookItem().mBookID != 0) {
            RelationOpener.getInstance().resolveRelation(bookController.getBookItem().mBookID, 3, 1, relationListener);
        }
        bookOpened = true;
        // Once the book is open, size changes on the view are deferred.
        if (bookView != null)
            bookView.setCallOnJNIEventBookOpenSuccess(true);

        bottomPageAdHolder.setBookId(bookId);
        bookShelfSync.setBookId(bookId);
        bookShelfSync.setBookHash(bookId, bookPath);

        // During active TTS, the chapter is recorded as the catalog index on bottomPageAdHolder.
        // Otherwise the engine chapter id is recorded on bookShelfSync.
        String chapId = String.valueOf(getCurrentCatalogIndex());
        if (ttsController != null && ttsController.isActive()) {
            bottomPageAdHolder.addChapter(chapId);
        } else {
            String Id = String.valueOf((bookController.getChapterCatalogIndex() + 1));
            bookShelfSync.addChapter(Id);
        }

        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = bookId;
        data.page_name = bookController.getBookItem().mName;
        data.cli_res_type = "show";
        SimpleArrayMap map = new ArrayMap<>();
        map.put("cid", String.valueOf(bookController.getChapIndexCur()));
        map.put("tg", String.valueOf(bookController.getBookItem().mType));
        data.ext = map;
        Util.showEvent(data);

        // The network's maximum chapter index is set only when new chapters were reported.
        if (bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mNewChapCount > 0)
            layoutCore.setNetMaxChapterIndex(bookController.getBookItem().mNewChapCount);
        // Update notifications are checked only for online books with an ID that are not finished
        // (mBookOverStatus 0).
        if (bookController != null && bookController.getBookItem() != null && !bookController.isLocalBook() && bookController.getBookItem().mBookID != 0) {
            if (bookController.getBookItem().mBookOverStatus == 0)
                checkUpdateNotify();
        }
        showChapterDeleteDialog();
        loadBookRecommend();

        requestPresenterLoad(getBookIdString());
        isFullScreen = true;
        // After a 200 ms delay, portrait (1) without an ad turns to landscape (0). Otherwise
        // portrait is forced, isOrientationForced is set, and the alert dialog view is requested.
        // The delay lets the open finish laying out first.
        if (getScreenOrientation() == 1 && !canShowAd()) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RalvoLiaFragment.getHostActivity(RalvoLiaFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }, 200);
        } else {
            isOrientationForced = true;
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RalvoLiaFragment.getHostActivity(RalvoLiaFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RalvoLiaFragment.getHostActivity(RalvoLiaFragment.this).getAlertDialogController().requestView();
                }
            }, 200);
        }

        prepareReadView();
        if (mPresenter != null) {
            mPresenter.showTopInfobar(getBookKey(), getBookName());
            mPresenter.loadPendantAd(getBookIdString());
        }
        if (bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mBookID != 0) {
            if (chapSerialBookHelper == null) {
                chapSerialBookHelper = new ChapSerialBookHelper();
            }
            chapSerialBookHelper.setRenderConfig(configChanger.getRenderConfig());
            chapSerialBookHelper.bind(this, bookController, layoutCore, bookController.getBookItem().mBookID);
            chapSerialBookHelper.requestSerialBooks(bookController.getBookItem().mBookID);
        }

        boolean canShow = false;
        if (this.abTestHelper != null) {
            // tryAutoShow() returning false is taken to mean the book was added to the shelf.
            boolean isBookAdd = !tryAutoShow();
            abTestHelper.setAddedToBookshelf(isBookAdd);
            abTestHelper.markReadStart();
            canShow = abTestHelper.shouldShowDetainment();
        }
        RalvoLiaAB.getInstance().requestRalvoLiaABTest(canShow, new RalvoLiaAB.ABTestSuccess() {
            @Override
            public void onSuccess(Object object) {
                if (RalvoLiaFragment.getDetainmentControl(RalvoLiaFragment.this) != null)
                    RalvoLiaFragment.getDetainmentControl(RalvoLiaFragment.this).requestRecommend(RalvoLiaFragment.this.getBookKey());
            }
        });

        // When the open arguments ask for it, a local broadcast tells other reader pages to close,
        // carrying this book's ID.
        if (getArguments() != null && getArguments().getBoolean(Activity_RalvoLia_TXT.KEY_CLOSE_OTHER_READ, false)) {
            Intent intent = new Intent();
            intent.setAction("CLOSE_READ_PAGE");
            intent.putExtra("CLOSE_READ_PAGE_BOOKID", bookId);
            PluginRely.sendLocalBroadCast(intent);
        }
        ShelfSaveMoneyGuide.getInstance().showBookDialog();
    }

    /**
     * Updates progress, then posts two tasks. The patch-item reload runs after 300 ms. The ad
     * chapter notify runs as soon as it is posted and then requests a layout and runs the callback
     * on the UI thread. Both tasks do nothing if the fragment is detached.
     */
    public void notifyChapterIndexToAd(final Runnable runnable) {
        setCurrentProgress(bookController.getChapIndexCur());

        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    layoutCore.reloadChapterPatchItem(false);
                }
            }
        }, 300);

        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                try {
                    int idx = core.getPositionChapIndex(bookController.getLastReadPosition());
                    // A negative chapter index from the last read position is clamped to 0 before
                    // it is sent to the ad layer.
                    if (idx < 0) {
                        idx = 0;
                    }
                    // Read time sent to ads is the stored base plus the time bookShelfSync has
                    // tracked.
                    AdUtil.notifyChapIndex2Ad(RalvoLiaFragment.getAdView(RalvoLiaFragment.this), idx, isCurrentChapterExpired(),
                            AdDisplayGate.getInstance().canShowAdInLayout(RalvoLiaFragment.getTtsController(RalvoLiaFragment.this), layoutCore),
                            RalvoLiaFragment.isAudioVisible(RalvoLiaFragment.this),
                            RalvoLiaFragment.getChapterList(RalvoLiaFragment.this),
                            RalvoLiaFragment.getAdList(RalvoLiaFragment.this),
                            (RalvoLiaFragment.getReadTimeBase(RalvoLiaFragment.this)
                                    + RalvoLiaFragment.getBookShelfSync(RalvoLiaFragment.this).computeReadTime()));
                    requestBookViewLayout();
                    RalvoLiaFragment.postOnUi(RalvoLiaFragment.this, runnable);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows a tagging popup centered over rect, above it when it fits. When it does not fit above,
     * the popup goes on the larger side and is shrunk to fit.
     */
    public final void showTaggingPopup(final String content, final Rect rect,
                                  android.view.View.OnClickListener click) {
        final int readWidth = bookView.getMeasuredWidth();
        final int viewHeight = bookView.getMeasuredHeight();
        final int gap = 5;
        int margin = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        int vmargin = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        // Text width is the display width minus four margins. With a 15px margin on a 1080
        // display, that is 1020.
        int str_width = DeviceInfor.DisplayWidth(getActivity()) - (margin << 2);

        TaggingLayout body = new TaggingLayout(getActivity());
        TaggingView text = new TaggingView(getActivity().getApplicationContext(), content, str_width);

        int width = text.mWidth + (margin << 1);
        int height = text.mHeight + (vmargin << 1) + body.getTriangleHeight();
        // Horizontal centre on rect. The popup is clamped by one margin inside the read width on
        // either side.
        int x = rect.left + ((rect.right - rect.left) / 2) - (width / 2);
        boolean top = true;
        int y = rect.top - height - gap;
        int triangle_width = body.getTriangleWidth();

        float py = 1;
        if (x < 0) {
            x = margin;
        } else if (x + width > readWidth) {
            x = readWidth - width - margin;
        }

        // Triangle offset is measured from the popup's left edge, so the arrow stays on the rect's
        // centre after clamping.
        int triangle = rect.left + ((rect.right - rect.left) / 2) - (triangle_width / 2 + x);
        body.setTriangle(triangle, top);
        // The popup does not fit above. h1 is the space above and h2 the space below. The popup
        // takes the larger side, is capped at its natural height, and scrolls inside the
        // ScrollView.
        if (y < 0) {
            top = false;
            int h1 = rect.top - gap;
            y = rect.bottom;
            int h2 = viewHeight - y - gap;
            if (h1 < h2) {
                body.setTriangle(triangle, top);
                // The pivot is 0 when the popup grows downward and 1 when it grows up from above
                // rect.
                py = 0;
                if (h2 > height) {
                    h2 = height;
                }
                height = h2;
            } else {
                py = 1;
                if (h1 > height) {
                    h1 = height;
                }
                y = rect.top - h1;
                height = h1;
            }
        }

        ScrollView sView = new ScrollView(getActivity());
        sView.setLayoutParams(new WindowManager.LayoutParams(str_width, WindowManager.LayoutParams.WRAP_CONTENT));
        sView.addView(text);
        sView.setVerticalScrollBarEnabled(false);
        body.addView(sView);

        body.setBackgroundColor(0x0);
        body.setPadding(margin, vmargin, margin, vmargin);

        if (click != null) {
            text.setOnClickListener(click);
        }
        WindowSite site = new WindowSite(getActivity().getApplicationContext(), x, y, width, height);
        // Horizontal pivot is the rect centre as a fraction of the popup width. A centre 50 px
        // into a 200 px popup gives 0.25.
        site.setWindowPivotY(py, (float) (rect.left + ((rect.right - rect.left) / 2) - x)
                / (float) width);
        site.setBodyView(body);
        // The fixed window ID keeps only one tagging popup shown at a time through mControl.
        mControl.show(900000002, site);
    }

    public final void requestPresenterLoad(String bookIdStr) {
        if (mPresenter == null) {
            return;
        }
        // Read time starts only when detainment is enabled, the book is not opening from the
        // backup DB, and auto-show has not already run.
        boolean isBakDBEnter = DetainmentSwitch.isEnabled()
                && !ConfigMgr.getInstance().mBakDBBookOpening
                && !autoShowDone;
        if (isBakDBEnter) {
            lastReadTime = System.currentTimeMillis();
        }
        mPresenter.loadPendantAd(bookIdStr);
    }

    /**
     * chapterIndex is 1-based for a specific chapter. -1 means the current chapter and -2 (null)
     * means every fee chapter. Local books are ignored.
     */
    public void reloadFeeChapter(final int chapterIndex) {
        if (bookController == null || layoutCore == null) {
            return;
        }
        if (bookController.isLocalBook()) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the posted task because the book or engine may be gone by
                // the time it runs.
                if (bookController == null || layoutCore == null) {
                    return;
                }
                if (bookController.isLocalBook()) {
                    return;
                }
                int[] chapters = null;
                if (chapterIndex == -1) {
                    int curChapterIndex = bookController.getChapIndexCur();
                    chapters = new int[]{curChapterIndex};
                } else if (chapterIndex == -2) {
                    chapters = null;
                } else {
                    // Converts the 1-based chapter to the engine's 0-based index. Chapter 3
                    // reloads index 2.
                    chapters = new int[]{chapterIndex - 1};
                }
                layoutCore.reloadFeeHtml(chapters);
            }
        });
    }

    /**
     * Builds a keyword tag popup anchored to rect. The view is first added invisibly to the
     * activity content so it can be measured at the real width; the popup itself is built only in
     * the onMeasured callback, once the size is known.
     */
    public final void showTaggingPopup(String keyWord, final Rect rect) {
        final int argePadding = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        final int minPadding = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        // Content width leaves four large paddings of screen margin: two for the popup's own side
        // padding and two for the gap to the screen edges.
        final int width = DeviceInfor.DisplayWidth(getActivity()) - 4 * argePadding;
        final TaggingViewExtended faggingView = new TaggingViewExtended(getActivity(), keyWord, width, argePadding, minPadding);
        faggingView.setOnWordClickListener(new TaggingViewExtended.OnWordClickListener() {
            @Override
            public void onWordClick(String word) {
                // Closes the popup by the same id it was shown with in mControl.show, before the
                // link opens.
                mControl.dissmiss(900000002);
                getLinkHandler(RalvoLiaFragment.this).handleLink(getActivity(), bookController, word);
            }
        });
        faggingView.setOnMeasuredListener(new TaggingViewExtended.OnMeasuredListener() {
            @Override
            public void onMeasured(int w, int h) {
                // 测量完成后从临时父布局移出，放入弹窗中显示
                ((ViewGroup) faggingView.getParent()).removeView(faggingView);
                faggingView.setVisibility(View.VISIBLE);

                // Wider content is clamped to the width it was measured against, so the popup
                // never grows past the screen budget.
                if (w > width) w = width;
                int bw = bookView.getMeasuredWidth();
                int bh = bookView.getMeasuredHeight();
                TaggingLayout taggingLayout = new TaggingLayout(getActivity());
                // Popup size adds the padding on each side plus the triangle height. For example,
                // w=300, h=100, paddings 15 and 10 and a triangle of 12 give 330 by 132.
                int finalX = 0, finalY = 0, finalW = w + 2 * argePadding, finalH = h + 2 * minPadding + taggingLayout.getTriangleHeight();
                // Centres the popup horizontally over the keyword, and places it above the keyword
                // with a 5px gap.
                int ltx = rect.left + (rect.right - rect.left) / 2 - finalW / 2;
                int lty = rect.top - finalH - 5;
                int margin = taggingLayout.getTriangleWidth();
                // Keeps the popup inside the book view horizontally. Off the left edge snaps it to
                // one padding in; past the right edge pulls it back to one padding inside.
                if (ltx < 0) {
                    ltx = argePadding;
                } else if (ltx + finalW > bw) {
                    ltx = bw - finalW - argePadding;
                }
                // The triangle's x is relative to the popup's left edge. It points at the keyword
                // centre, offset by half the triangle width so the tip is centred.
                int tlx = rect.left + (rect.right - rect.left) / 2 - (margin / 2 + ltx);
                taggingLayout.setTriangle(tlx, true);
                float pivotY = 1;

                // If there is no room above, the popup goes on whichever side of the keyword has
                // more space. Its height is capped to that space, and the ScrollView takes any
                // overflow.
                if (lty < 0) {
                    if (rect.top - 5 < bh - rect.bottom - 5) { // 上方空间小于下方，显示在关键词下方
                        taggingLayout.setTriangle(tlx, false);
                        // The scale pivot moves to the top edge when the popup hangs below the
                        // keyword, and stays at the bottom (1) when it sits above.
                        pivotY = 0;
                        finalH = bh - rect.bottom - 5 > finalH ? finalH : bh - rect.bottom - 5;
                        lty = rect.bottom;
                    } else {
                        finalH = rect.top - 5 > finalH ? finalH : rect.top - 5;
                        lty = rect.top - finalH;
                    }
                }
                ScrollView sv = new ScrollView(getActivity());
                WindowManager.LayoutParams lpMatchAll = new WindowManager.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
                sv.setLayoutParams(lpMatchAll);
                sv.addView(faggingView);
                sv.setVerticalScrollBarEnabled(false);

                taggingLayout.addView(sv);
                taggingLayout.setBackgroundColor(Color.TRANSPARENT);
                taggingLayout.setPadding(argePadding, minPadding, argePadding, minPadding);
                WindowSite tw = new WindowSite(getActivity().getApplicationContext(), ltx + finalX, lty + finalY, finalW, finalH);

                // The horizontal pivot is the keyword centre as a fraction of the popup width. For
                // example, a centre 165px into a 330px popup gives 0.5.
                float pivotX = (rect.left + (rect.right - rect.left) / 2 - ltx) * 1.0f / (finalW);
                tw.setWindowPivotY(pivotY, pivotX);

                tw.setBodyView(taggingLayout);
                mControl.show(900000002, tw);
            }
        });
        // The measuring host is attached only when the activity has a window. Otherwise no parent
        // exists, and the removal in onMeasured would fail.
        if (getActivity().getWindow() != null) {
            getActivity().addContentView(faggingView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        faggingView.setVisibility(View.INVISIBLE);
        faggingView.startMeasure();
    }

    /**
     * 清除购买缓存
     */
    public void clearReadOrder() {
        // Resets purchase state so chapter prices are fetched again. A TXT host also refreshes its
        // read mode first.
        if (getActivity() instanceof Activity_RalvoLia_TXT) {
            ((Activity_RalvoLia_TXT) getActivity()).refreshReadMode(true);
        }

        ReadAfterBuyControl.setEnabled(false);
        LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", "clearOrderCache");
        // mPresenter is dereferenced here, before the null check on the next line, so that check
        // does not guard this write.
        mPresenter.bookPayMode = 0;
        if (mPresenter != null) {
            // readOrderCache is a static field on the presenter, so clearing it affects every
            // reader instance, not only this one.
            HashMap<String, ReadOrder> readOrderCache = RalvoLiaPresenter.READ_ORDER_CACHE;
            if (readOrderCache != null) {
                readOrderCache.clear();
            }
        }
        // The offset is captured before any re-turn, so the same position is reloaded after the
        // cache is cleared.
        int cindex = getCurrentPageOffset();
        if (bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mBookID > 0) {
            //清除缓存之后，章节的价格情况需要重新从服务端重新获取，所以，重新设置章节折扣等信息
            turnSerializedChapter(bookController.getBookItem().mBookID, cindex);
        }

    }

    /**
     * True only on the first page of the first chapter with nothing before it. Indices at or below
     * 0 both count as the start.
     */
    public final boolean isAtBookStart() {
        return layoutCore.getChapIndexCur() <= 0 && layoutCore.getPageIndexCur() <= 0
                && !layoutCore.hasPrevPage();
    }

    /**
     * Opens a chapter, fetching a DRM token first. With no network, it jumps to error state 6.
     * When the engine already has the requested chapter (serialized EPUB) or is in split screen,
     * it jumps to state 8 and reports the engine error. Otherwise it requests a token and then
     * opens or decrypts the chapter.
     */
    public final void openBookWithChapter(final int bookID, final int chapter, boolean isFree) {

        // The cancellable progress dialog appears only for an already-open book; the first open
        // shows its own. chapterChanged is cleared so the failure report below is not suppressed.
        if (bookOpened) {
            chapterChanged = false;
            showProgressDialog(getResources().getString(R.string.opening_tip), new ReadOrderDispatcher.CancelProgressListener() {
                @Override
                public void onCancel(Object obj) {
                    setOpenCanceled(RalvoLiaFragment.this, true);
                    super.onCancel(obj);
                }
            }, null);
        }

        // The book id is stored before any branch, so the error reports and the token callback see
        // the requested id.
        bookController.getBookItem().mBookID = bookID;
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            hideProgressDialog();
            jumpToPosition(6);
            getHandler().sendEmptyMessage(405);
            if(mPresenter !=null)  mPresenter.updateCoinHint(false);
        } else {
            if (isSerializedEpub() ? String.valueOf(chapter).equals(chapterId) : inSplitScreen) {
                hideProgressDialog();
                jumpToPosition(8);
                getHandler().sendEmptyMessage(405);
                // 检查文件
                if (BookFileChecker.isBookFile(bookPath)) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("book_id", String.valueOf(bookID));
                    map.put("bookPath", bookPath);
                    ZLError ex = null;
                    if (isSerializedEpub()) {
                        ex = layoutCore.getLastError();
                        map.put("serialized_epub_mark", String.valueOf(1));
                        map.put("chapter_id", String.valueOf(chapter));
                    } else {
                        ex = layoutCore.getOpenError();
                    }
                    if (ex != null) {
                        map.put("scene_reason_code", String.valueOf(ex.code));
                        String msg = ex.toString();
                        if (isSerializedEpub()) {
                            // Serialized EPUBs report both the last error and the open error, plus
                            // the current path, because either may hold the cause.
                            msg = "getLastError=" + msg + " ; getOpenError=" + ((layoutCore.getOpenError() == null) ? "" : layoutCore.getOpenError().toString()) + " ; " + currentBookPath;
                        }
                        map.put("error_msg", msg);
                    }

                    map.put("scene_reason", String.valueOf(3));
                    // "0" means the failure happened while reading an already-open book, and that
                    // case goes through the silent uploader. "1" means it happened at first open,
                    // and that case is reported through the daily-limited channel.
                    map.put("isOpenBook", bookOpened ? "0" : "1");
                    if (bookOpened)
                        OpenBookSilentUploader.getInstance().uploadAsync(map);
                    else
                        ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, map);
                }
                // Returns before any token request, so the error state reached here is final for
                // this call.
                return;
            } else {
                // 获取签名数据
                OpenBookSilentUploader.getInstance().appendError("chapFee,onJNIEventDRMTokenInner,bookId=" + bookID + ",chapter=" + chapter);

                DrmTokenTask drmTokenTask = new DrmTokenTask(bookID, chapter, isFree);
                // Replaces the front pending task, so rapid chapter switches do not pile up token
                // requests. Only the latest one calls back.
                TaskManager.getShared().replaceFrontTaskWithCallback(drmTokenTask, new StateObserver() {
                    @Override
                    public void onResult(Notifier notifier, boolean success, Object result) {
                        hideProgressDialog();
                        if (success) {
                            try {
                                if (isSerializedBook(RalvoLiaFragment.this)) {

                                    // On success a serialized book records the token's chapter. If
                                    // the book is already open it requests that chapter's key;
                                    // otherwise it opens at that chapter. Other books mark the
                                    // token as loaded and post 410 to continue opening.
                                    setTokenChapter(RalvoLiaFragment.this, chapter);
                                    if (isBookOpened(RalvoLiaFragment.this)) {
                                        appendOpenTrace(RalvoLiaFragment.this, "onJNIEventDRMTokenInner,chapterId=" + chapter);
                                        requestChapterKey(RalvoLiaFragment.this, bookID, chapter, true);
                                    } else {
                                        openChapter(RalvoLiaFragment.this, chapter);
                                    }
                                } else {
                                    setDrmTokenLoaded(RalvoLiaFragment.this, true);
                                    getHandler().sendEmptyMessage(410);
                                }
                            } catch (Exception e) {
                                LOG.e(e);
                                getHandler().sendEmptyMessage(405);
                            }
                        } else {//没有成功
                            if (result instanceof DrmResultInfo) {
                                DrmResultInfo resultInfo = (DrmResultInfo) result;
                                int code = resultInfo.code;
                                // Code 20708 has a dedicated handler and skips the failure tip and
                                // the report.
                                if (20708 == code) {
                                    handleDrmResultInfo(RalvoLiaFragment.this, resultInfo);
                                } else {// 获取失败
                                    showDrmFailTip(RalvoLiaFragment.this, code, resultInfo.msg);
                                    getHandler().sendEmptyMessage(405);
                                    //增加错误上报
                                    if (!isChapterChanged(RalvoLiaFragment.this) && BookFileChecker.isBookFile(bookPath)) {
                                        // These codes are shown to the user but not reported as
                                        // open-book errors.
                                        if (resultInfo.code != -9527 && resultInfo.code != 20706 && resultInfo.code != 20707 && resultInfo.code != 20704) {
                                            ArrayMap<String, String> params = new ArrayMap<>();
                                            params.put("book_id", getBookIdString());
                                            if (isSerializedBook(RalvoLiaFragment.this)) {
                                                params.put("serialized_epub_mark", String.valueOf(1));
                                                params.put("chapter_id", String.valueOf(chapter));
                                            }
                                            params.put("bookPath", bookPath);
                                            params.put("scene_reason_code", String.valueOf(resultInfo.code));
                                            params.put("error_msg", resultInfo.msg);
                                            params.put("scene_reason", String.valueOf(2));
                                            params.put("isOpenBook", isBookOpened(RalvoLiaFragment.this) ? "0" : "1");
                                            if (isBookOpened(RalvoLiaFragment.this))
                                                OpenBookSilentUploader.getInstance().uploadAsync(params);
                                            else
                                                ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, params);

                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 刷新当前视图的护眼效果
     */
    public final void refreshEyeProtect() {
        AbsWindow window = mControl.getMenuWindows();
        if (window instanceof ReadMenu_Bar) {
            ((ReadMenu_Bar) window).applyTheme();
        }
    }

    /** 打开失败时提示原因并上报 */
    public final void showOpenErrorTip(String msg) {
        // Nothing is shown when there is no error item or its index is 0. The index selects the
        // message, and unknown values get a generic one.
        if (gestureHelper == null || gestureHelper.index == 0) return;
        String str = gestureHelper.title;
        switch (gestureHelper.index) {
            case 1:
            case 9:
                str = getString(R.string.tip_openbook_fail);
                if (!chapterChanged && BookFileChecker.isBookFile(bookPath)) {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("book_id", getBookIdString());
                    params.put("bookPath", bookPath);
                    ZLError ex = null;
                    if (isSerializedEpub()) {
                        ex = layoutCore.getLastError();
                        params.put("serialized_epub_mark", String.valueOf(1));
                        // When JNI open fails, the chapter is taken from the book's position. One
                        // is added to turn the 0-based index into a chapter number.
                        params.put("chapter_id", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition()) + 1)); // jni打开失败的时候，可以取书籍的position来确定章节
                    } else {
                        ex = layoutCore.getOpenError();
                    }

                    if (ex != null && ex.code > 0) {
                        // Error 408 marks the book item for re-download instead of reporting it.
                        if (ex.code == 408) {
                            APP.setReDownloadBookItem(bookController.getBookItem());
                        } else {
                            params.put("scene_reason_code", String.valueOf(ex.code));

                            String msg1 = ex.toString();
                            if (isSerializedEpub()) {
                                msg1 = "getLastError=" + msg1 + " ; getOpenError=" + ((layoutCore.getOpenError() == null) ? "" : layoutCore.getOpenError().toString());
                            }
                            params.put("error_msg", (msg == null ? "" : msg) + msg1);

                            // Scene reason 6 comes from index 1 and scene reason 7 from index 9.
                            params.put("scene_reason", gestureHelper.index == 1 ? "6" : "7");
                            params.put("isOpenBook", bookOpened ? "0" : "1");
                            if (bookOpened)
                                OpenBookSilentUploader.getInstance().uploadAsync(params);
                            else
                                ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, params);
                        }
                    }
                }
                break;
            case 2:
            case 3:
                str = getString(R.string.tip_openbook_fail);
                break;
            case 4:
                str = getString(R.string.tip_openbook_fail_nosupport);
                break;
            case 6:
                str = getString(R.string.tip_openbook_fail_drm_net_invalid);
                break;
            case 7:
                str = getString(R.string.tip_openbook_fail_drm_no_timestamp);
                break;
            case 8:
                str = getString(R.string.tip_openbook_fail_drm_invalid);
                break;
            case 10:
                str = getString(R.string.tip_net_error);
                break;
            // Keeps the item's own title as the message when it has one, and falls back to the
            // expired text only when the title is empty.
            case 20704:
                if (TextUtils.isEmpty(str)) {
                    str = getString(R.string.tip_openbook_fail_drm_expired);
                }
                break;
            // Keeps the item's title as the message, which may be empty. In that case no toast is
            // shown.
            case 20706:
                break;
            case 20707:
                str = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                break;
            default:
                str = (isSerializedEpub() && bookOpened) ? getString(R.string.chapter_accept_fail) : getString(R.string.tip_openbook_fail);
                break;
        }

        // The open_error event is logged for every non-zero index, whether or not a toast follows.
        ArrayMap<String, String> logData = new ArrayMap<>();
        logData.put("reason", String.valueOf(gestureHelper.index));
        logData.put("bookid", bookId);
        logData.put("bookname", bookPath);
        BEvent.event("open_error", logData);

        if (!TextUtils.isEmpty(str)) {
            APP.showToast(str);
        }
    }

    /** 设置不消费事件的触摸及按键监听 */
    public void setTouchListeners() {
        if (bookView != null) {
            bookView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            keyListener = new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            };

        }
    }

    /**
     * 判断是否展示听书激励广告
     */
    public void judgeTtsReward(Runnable ttsSuccessRun) {
        // The engine chapter index is converted to a catalog index before checking the expired map
        // and before passing it to the ad check.
        int chapterIndex = bookController.toCatalogIndex(layoutCore.getChapIndexCur());
        boolean book_limit_bottom = isChapterExpired(chapterIndex);

        boolean isCurBookFree = AdDisplayGate.getInstance().canShowAdInLayout(ttsController, layoutCore);
        AdUtil.judgeTtsRewardShow(bookId, isAudioPlaying(), chapterIndex, book_limit_bottom, isCurBookFree,
                                  new TtsRewardCallback(this, ttsSuccessRun));

    }

    /**
     * Sets chapterLoading when the stored comma-separated list holds the hash of bookId plus the
     * user name. When the user or book is unknown it returns early and leaves the flag unchanged.
     */
    public final void checkSerialNotify() {
        String notice = SPHelperTemp.getInstance().getString("serialNotify", "");
        if (StringUtil.isEmpty(notice)) {
            chapterLoading = false;
            return;
        }
        String[] books = notice.split(",");
        if (books.length == 0) {
            chapterLoading = false;
            return;
        }
        String name = Account.getInstance().getUserName();
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(bookId)) return;
        // String.hashCode can be negative, so entries are compared as signed decimal text.
        int hashedName = (bookId + name).hashCode();
        for (String entry : books) {
            if (entry.equals(String.valueOf(hashedName))) {
                chapterLoading = true;
                return;
            }
        }

        chapterLoading = false;
    }

    /**
     * 开启推送权限时弹窗提示
     */
    public void showPushPermissionDialog() {
        AlertDialogController dialogController = new AlertDialogController();
        String permissions = getString(R.string.warn_push_permission);

        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int enent, Object obj) {
                // Event 12 is the cancel button and event 11 is go-to-settings. Each reports a
                // click with the matching cli_res_type.
                if (enent == 12) {
                    if (bookController != null && bookController.getBookItem() != null) {
                        ArrayMap<String,String>map=new ArrayMap();
                        map.put("page_type","reading");
                        map.put("page_name",bookController.getBookItem().mName);
                        map.put("page_key",String.valueOf(bookController.getBookItem().mBookID));
                        map.put("cli_res_type","cancel");

                        map.put("block_type","window");
                        map.put("block_name","禁用提示弹窗");
                        map.put("block_id", "");
                        map.put("block_pos", "");
                        PluginRely.clickEvent(map, true,null);
                    }
                } else if (enent == 11) {
                    if (getActivity() == null) {
                        return;
                    }

                    Intent intent = new Intent(getActivity(), ActivityMySetting.class);
                    getActivity().startActivityForResult(intent, 36866);
                    PluginRely.overridePendingTransition();

                    if (bookController != null && bookController.getBookItem() != null) {
                        ArrayMap<String,String>map=new ArrayMap();
                        map.put("page_type","reading");
                        map.put("page_name",bookController.getBookItem().mName);
                        map.put("page_key",String.valueOf(bookController.getBookItem().mBookID));
                        map.put("cli_res_type","set");

                        map.put("block_type","window");
                        map.put("block_name","禁用提示弹窗");
                        map.put("block_id", "");
                        map.put("block_pos", "");
                        PluginRely.clickEvent(map, true,null);
                        }
                }
            }
        });

        dialogController.showDialog(getActivity(), permissions, "", getString(R.string.op_no), getString(R.string.op_go_to_settings), true, true);


            // An expose event is reported once, right after the dialog is shown.
            if (bookController != null && bookController.getBookItem() != null) {
                ArrayMap<String,String>map=new ArrayMap();
                map.put("page_type","reading");
                map.put("page_name",bookController.getBookItem().mName);
                map.put("page_key",String.valueOf(bookController.getBookItem().mBookID));
                map.put("cli_res_type","expose");

                map.put("block_type","window");
                map.put("block_name","禁用提示弹窗");
                map.put("block_id", "");
                map.put("block_pos", "");
                PluginRely.showEvent(map, true,null);
            }
    }

    public final void reportClickEvent(String resType) {
        if(bookController != null && bookController.getBookItem() != null) {
            ArrayMap<String, String> params = new ArrayMap();
            params.put("page_type", "reading");
            params.put("page_name", bookController.getBookItem().mName);
            params.put("page_key", String.valueOf(bookController.getBookItem().mBookID));
            params.put("cli_res_type", resType);
            BEvent.clickEvent(params, true, null);
    }}

    /**
     * Loads the opening chapter data at most once per book, and only when the chapter is locked or
     * the current file gives isZeroValue true. Without a layout core, with an empty path, or after
     * an earlier run, it does nothing.
     */
    public final void loadChapterDataIfReady() {
        if (layoutCore == null) {
            return;
        }

        if (isBookLoaded) {
            return;
        }

        String fileName = getCurrentPath();
        boolean isZeroValue = isZeroValue(fileName);

        if (!isChapterLocked && !isZeroValue) {
            return;
        }

        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        // The flag is set before any of the work below, so a second call returns early even if
        // this pass later fails or skips its ad steps.
        isBookLoaded = true;
        String lastReadPath = bookController.getLastReadPosition();
        int chapterIndex = core.getPositionChapIndex(lastReadPath);
        // The chapter number here is one-based and comes from the raw index, before the
        // empty-position reset below. For example, raw index 4 is reported as chapter 5.
        tryStartSerializedEpubOrder(false, chapterIndex + 1);

        // With no saved read position the book opens at chapter 0, whatever index the core
        // returned for the empty string.
        chapterIndex = StringUtil.isEmpty(lastReadPath) ? 0 : chapterIndex;
        // 负数章节下标仅在加载时按 0 处理，loadPrefaceAdItems 仍传原值
        int safeChapterIndex = chapterIndex >= 0 ? chapterIndex : 0;
        boolean isChapterExpired = isChapterExpired(safeChapterIndex);
        boolean canShowAd = AdDisplayGate.getInstance().canShowAdInLayout(this.ttsController, this.layoutCore);

        // The ad-chapter notice is only sent for the locked-chapter case, not when isZeroValue
        // holds.
        if (!isZeroValue) {
            notifyAdChapter(fileName, safeChapterIndex, isChapterExpired, canShowAd);
        }

        // Preface ad items are only requested when no ad is already pending, so a pending ad is
        // never replaced by a second request.
        if (!hasPendingAd()) {
            loadPrefaceAdItems(fileName, chapterIndex, isChapterExpired, canShowAd);
        }
    }

    /**
     * Font checks run after the infobar refresh. The divide-page callback is told the work has
     * ended even when no font check was needed.
     */
    public final void refreshInfobarAndFonts() {
        layoutCore.onRefreshInfobar();
        if (bookController.needCheckFonts()) {
            String[] unSupportFonts = layoutCore.getUnSupportFonts();
            TypefaceManager.getInstance().fixZYFontName(unSupportFonts);
            if (unSupportFonts != null) {
                for (int i = 0; i < unSupportFonts.length; i++) {
                    LOG.E("LOG", "unsp font:" + unSupportFonts[i]);
                }
            }
            showFontDownloadWindow(unSupportFonts);
        }
        if (dividePageCallback != null) {
            dividePageCallback.onEnd();
        }
    }

    /**
     * Merges bursts of refresh requests into one page refresh about 200 ms after the first
     * request. Requests that arrive while one is pending are dropped until refreshRunnable runs
     * and clears the flag.
     */
    public final void scheduleRefresh() {
        if (isRefreshPending) {
            return;
        }

        isRefreshPending = true;
        // Removing any earlier post of the same runnable keeps at most one refresh queued on the
        // handler.
        getHandler().removeCallbacks(refreshRunnable);
        getHandler().postDelayed(refreshRunnable, 200);
    }

    /**
     * Any earlier font window is closed and dropped first, so only one instance is ever registered
     * with the window control.
     */
    public final void showFontChangeWindow() {
        if (fontChangeWindow != null) {
            if (fontChangeWindow.isShown())
                fontChangeWindow.closeWithoutAnimation();
            fontChangeWindow = null;
        }
        fontChangeWindow = new WindowReadFontChange(getActivity());
        fontChangeWindow.isImmersive = isImmersiveReading();
        fontChangeWindow.setOnFontChangeListener(new WindowReadFontChange.OnFontChangeListener() {
            @Override
            public void onFontChange() {
                LOG.D("ReportError", "RalvoLiaFragment onFontChange");
                //字体变化时进行重新布局
                applyConfig();
                layoutCore.applyConfigChange();
                applyImmersiveNavigation();
                setTouchListeners();
                bookView.requestLayout();
                RalvoLiaFragment.refreshAfterFontChange(RalvoLiaFragment.this);
                // The navigation bar is hidden again only when no other window is showing, and on
                // devices where isAboveAndroidQshowNavibar returns false.
                if ((!mControl.hasShowWindow() && !DeviceInfor.isNavBarShown())) {
                    SystemBarUtil.closeNavigationBar(getActivity());
                }
            }
        });
        fontChangeWindow.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RalvoLiaFragment.closeFontWindow(RalvoLiaFragment.this);
            }
        });
        mControl.show(900000002, fontChangeWindow);
    }

    /**
     * Subscription state is sent as "1" or "0". A failure while building or tracking the event is
     * logged and never reaches the caller.
     */
    public final void reportSubscribeUpdateClick(boolean isOpenAutoUpdate, String button) {
        try {
            JSONObject jsonObject = buildReportJson("499");
            jsonObject.put("is_subscription_bookshelf_all", isOpenAutoUpdate ? "1" : "0");
            jsonObject.put("button", button);
            SensorsAnalytics.track("click_Readpage_Subscription_Update_Window", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers to jump to the read position synced from another device. The dialog is shown at most
     * once per fragment, and only when that position is strictly ahead of the current one.
     */
    public final void showSyncProgressDialog() {
        if (layoutCore == null || bookNotes == null) {
            return;
        }
        if (isSyncDialogChecked) {
            return;
        }
        if (isAdPageEnabled() && !mCatalogLoaded) {
            return;
        }
        // The one-time check is used up here, after the basic readiness checks. A later failed
        // condition, such as an open window or a playing TTS session, does not allow another
        // attempt.
        isSyncDialogChecked = true;
        if (layoutCore.isTempChapterPosition(bookNotes.position)) {
            return;
        }
        if (StringUtil.isEmpty(bookNotes.position)) {
            return;
        }
        if (StringUtil.isEmpty(layoutCore.getPosition())) {
            return;
        }
        if (layoutCore.isPositionInCurPage(bookNotes.position)) {
            return;
        }
        // An explicit initial position passed in takes priority over the synced progress.
        if (!StringUtil.isEmpty(initialPosition)) {
            return;
        }
        // A result of zero or more means the current position is at or past the synced one, so
        // there is nothing to jump forward to.
        if (core.comparePosition(layoutCore.getPosition(), bookNotes.position) >= 0) {
            return;
        }
        if (ttsController != null && ttsController.getStatus() == TTSStatus.Play) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        View parent = (View) contentContainer.getParent();
        View view = getActivity().getWindow().getDecorView();
        if (view != null && view instanceof ViewGroup) {
            ((ViewGroup) view).getChildCount();
        }
        // More than one child in the content container's parent means another overlay is on top,
        // so the dialog is not stacked over it.
        if (parent != null && parent instanceof ViewGroup) {
            int count = ((ViewGroup) parent).getChildCount();
            if (count > 1) {
                return;
            }
        }
        if (mControl != null && mControl.hasShowWindow()) {
            return;
        }

        if (bookNotes == null) {
            return;
        }
        String text_cur = getString(
            ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? R.string.cloud_load_book_sys_night
                : R.string.cloud_load_book_sys);
        String date = Util.compareToday(bookNotes.readTime, System.currentTimeMillis()) ? getString(R.string.today) : Util.getyyyy_MM_dd(bookNotes.readTime);
        if (StringUtil.isEmpty(bookNotes.position)) {
            return;
        }
        String chapName = layoutCore.getChapterNameByPosition(bookNotes.position);

        LOG.I("LOG", "rsp.mReadpostion:" + bookNotes.position + " chapName:" + chapName);
        chapName = StringUtil.isEmpty(chapName) ? APP.getString(R.string.chap_name_none) : chapName;

        String time = Util.getHH_mm(bookNotes.readTime);
        String deviceName = StringUtil.isEmpty(bookNotes.deviceName) ? getString(R.string.device_none) : bookNotes.deviceName;

        final String message = String.format(text_cur, date, time, deviceName, chapName);

        Spanned spanText = Html.fromHtml(message);
        activity.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {

            @Override
            public void onEvent(int which, Object obj) {
                // Result 1 returns at once. It keeps the synced notes and skips the dismiss and
                // highlight cleanup below.
                if (which == 1) {
                    return;
                }
                // Only result 11 jumps to the synced position. Every other result besides 1 just
                // dismisses the dialog.
                boolean ok = which == 11;
                if (ok) {
                    if (layoutCore != null && RalvoLiaFragment.getBookNotes(RalvoLiaFragment.this) != null) {
                        layoutCore.onGotoPosition(RalvoLiaFragment.getBookNotes(RalvoLiaFragment.this).position);
                        RalvoLiaFragment.setFirstOpenState(RalvoLiaFragment.this, true);
                    }
                }
                RalvoLiaFragment.hideHighlightMenu(RalvoLiaFragment.this);
                if (mControl != null) {
                    mControl.dissmiss(900000003);
                }
                // Clearing the notes makes sure a stale position cannot be applied again.
                RalvoLiaFragment.setBookNotesOf(RalvoLiaFragment.this, null);
            }
        });
        ViewGroup group = DefaultView.getDefaultContent("", new SpannableStringBuilder(spanText));
        activity.getAlertDialogController().showDialog(getActivity(), group, APP.getString(R.string.syc_read_progress), false, false);
    }

    /**
     * Same single-pending-post rule as scheduleRefresh, but for any task: each new call moves the
     * task's run to 200 ms later.
     */
    public final void postDelayedTask(Runnable task) {
        getHandler().removeCallbacks(task);
        getHandler().postDelayed(task, 200);
    }

    /**
     * Wires the read-type panel. Tag 3 selects scroll mode and every other page tag selects normal
     * read mode.
     */
    public final void setupReadTypeWindow(final WindowReadType readType) {
        readType.isImmersive = isImmersiveReading();
        readType.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });

        readType.setOnReadTypeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                final int tag = (Integer) view.getTag();
                boolean enableTwoPage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
                Configuration orientation = getResources().getConfiguration();
                boolean isLandscape = orientation != null && orientation.orientation == Configuration.ORIENTATION_LANDSCAPE;
                // In landscape with two-page mode on, only tag 1 is allowed. All other effects are
                // refused with a toast.
                if (tag != 1 && isLandscape && enableTwoPage) {
                    APP.showToast(APP.getString(R.string.hs_two_page_not_scroll_page));
                    return;
                }
                if (tag == 3 && bookController.isVLayoutPage()) {
                    APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                    return;
                }
                // htmlfee -> 预读 只有左右翻
                if (tag == 3 && layoutCore.isHtmlFeePageCur()) {
                    APP.showToast(APP.getString(R.string.book_pre_read_scroll_page));
                    return;
                }
                //fine书籍 没有滑动翻页
                if (tag == 3 && bookController.isFineBook()) {
                    APP.showToast(APP.getString(R.string.book_not_scroll_page));
                    return;
                }

                if (tag == 3 && canShowAd()) {
                    APP.showToast(getResources().getString(R.string.free_mode_not_support, "滑动翻页"));
                    return;
                }

                // The change runs through postReadTypeAction instead of immediately. The selector,
                // config and core effect are all updated together inside this task.
                Runnable turnTask = new Runnable() {

                    @Override
                    public void run() {
                        readType.setPageItemSelector(tag);

                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("set", String.valueOf(tag));
                        BEvent.event("mu050804", map);

                        // The effect is saved in the config before the core reloads it, so the
                        // reload reads the new mode.
                        configChanger.turnBookEffectTo(tag);
                        if (tag == 3) {
                            configChanger.readModeTo(Config_Read.ReadMode.Scroll);
                        } else {
                            configChanger.readModeTo(Config_Read.ReadMode.Read);
                        }
                        layoutCore.setConfigEffectMode(tag);
                        layoutCore.reloadTurnEffect();
                        RalvoLiaFragment.refreshEffectMode(RalvoLiaFragment.this);
                        RalvoLiaFragment.setEffectFlag(RalvoLiaFragment.this, false);
                    }
                };

                RalvoLiaFragment.postReadTypeAction(RalvoLiaFragment.this, turnTask);
            }
        });

        readType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();

                if ("TTS".equals(tag)) {
                    RalvoLiaFragment.openTtsPanel(RalvoLiaFragment.this);
                } else if ("AUTO".equals(tag)) {
                    if (canShowAd()) {
                        APP.showToast(getResources().getString(R.string.free_mode_not_support, "自动翻页"));
                        return;
                    }
                    if (layoutCore.isHtmlFeePageCur()) {
                        APP.showToast(R.string.book_pre_read_auto_scroll);
                        return;
                    }

                    RalvoLiaFragment.postReadTypeAction(RalvoLiaFragment.this, new Runnable() {

                        @Override
                        public void run() {
                            readType.closeWithoutAnimation();
                            // Two-page and vertical layouts are checked when the task runs, not
                            // when the button is clicked.
                            if (layoutCore.isTwoPage()) {
                                APP.showToast(APP.getString(R.string.double_flip_not_import_autoreading));
                            } else if (bookController.isVLayoutPage()) {
                                APP.showToast(APP.getString(R.string.vertical_layout_not_import_autoreading));
                            } else {
                                try {
                                    ArrayMap<String, String> map = new ArrayMap<>();
                                    map.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                                    BEvent.event("auto_flip", map);
                                } catch (Exception e) {
                                }
                                TaskMgr.getInstance().addFeatureTask(11);
                                showAutoScrollTip();
                                layoutCore.onTryStartAutoScroll();
                                mPresenter.removeMessageView();
                            }
                        }
                    });
                } else if ("SCREEN".equals(tag)) {
                    readType.closeWithoutAnimation();
                    RalvoLiaFragment.toggleScreenMode(RalvoLiaFragment.this);
                } else if ("PROTECT_EYES".equals(tag)) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "0" : "1");
                    BEvent.event("ep_cartoon", map);

                    // The stored flag is read before and after this call. The icon below is
                    // expected to show the new state.
                    Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);

                    if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                        Util.setContentDesc(v, "eye_protect/on");
                    } else {
                        Util.setContentDesc(v, "eye_protect/off");
                    }
                } else if ("FULL_SCREEN_FLIP".equals(tag)) {
                    // The icon and event use the toggled value before the config is changed, so
                    // both show the state being switched to.
                    boolean enable = !ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
                    //icon状态切换
                    if (enable) {
                        Util.setContentDesc(v, "full_screen_paging/on");
                    } else {
                        Util.setContentDesc(v, "full_screen_paging/off");
                    }

                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", enable ? "1" : "0");
                    BEvent.event("mu050813", map);
                    configChanger.enableFullScreenNextPage(enable);
                } else if ("SETTING".equals(tag)) {
                    BEvent.event("moreSetup");
                    readType.close();
                    RalvoLiaFragment.openReadSettings(RalvoLiaFragment.this);
                }
            }
        });
    }

    /**
     * This only acts while the reading chrome is hidden. Full immersive mode, which also hides the
     * navigation bar, is skipped when ads can show or the screen is portrait.
     */
    public void applyImmersiveNavigation() {
        if (isReadingChromeHidden()) {
            SystemBarUtil.closeNavigationBar(getActivity());
            boolean isImmersiveChanged = false;
            if (canShowAd() || activity.isScreenPortrait()) {
                isImmersiveChanged = true;
            }
            if (!isImmersiveChanged && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(getActivity())) {
                SystemBarUtil.setNavVisibility(false, getActivity(), true);
            }
        }
    }

    /**
     * Requests a chapter-pack download starting just after the first chapter missing from the
     * catalog. It is skipped when ad pages are off, no batch order is pending, or a download or
     * order task for this book is already queued.
     */
    public final void requestIxbeBexDownload() {
        if (!isAdPageEnabled()) {
            return;
        }
        if (!batchOrderPending) {
            return;
        }
        if (bookController == null) {
            return;
        }
        String dlTaskKey = DrmKeyUtil.buildIxbeBexKey(getBookIdString());
        if (TaskManager.getShared().getTask(dlTaskKey) != null) {
            return;
        }
        String orderKey = DrmKeyUtil.buildAltIxbeBexKey(getBookIdString());
        if (TaskManager.getShared().getTask(orderKey) != null) {
            return;
        }

        // The cast below requires the book controller to be a SerializedEpubReadControl whenever
        // this path is reached.
        int chapIndex = bookController.getChapIndexCur();
        // 从当前章起找到第一个缺失的章节
        while (chapIndex < bookController.getChapterCount()) {
            if (!((SerializedEpubReadControl) bookController).isCatalogChapterAbsent(chapIndex)) {
                ++chapIndex;
            } else {
                break;
            }
        }
        // The index becomes one-based. For example, if the current chapter is 3, chapters 3 and 4
        // are present and chapter 5 is missing, the scan stops at 5 and startIndex is 6. If no
        // chapter is missing, startIndex is the chapter count plus 1.
        chapIndex += 1;
        IxbeBexFeeInfo ixbeBexFeeInfo = new IxbeBexFeeInfo();
        ixbeBexFeeInfo.bookId = getBookId();
        ixbeBexFeeInfo.bookName = getBookName();
        ixbeBexFeeInfo.startIndex = chapIndex;
        String requestUrl = URL.URL_EBK3_KEY_DOWNLOAD + getBookIdString();
        requestUrl = URL.appendURLParam(requestUrl);
        ReadOrderDispatcher.getInstance().postIxbeBexDownloadByName(
            1, requestUrl, ixbeBexFeeInfo,
            getPageSettings(), getBookPageConfig()
        );
    }

    /**
     * Returns false when there is no layout core, so callers need no null check.
     */
    public boolean isPatchPageCur() {
        if (layoutCore != null) {
            return layoutCore.isPatchPageCur();
        }
        return false;
    }

    /**
     * 注册广告相关广播
     */
    public final void registerAdReceiver() {
        // A failure to register is only logged. Ad broadcasts are then simply not received.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torbedor.iReader.free.FreeAdBroadCast");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("action_no_ad_gift");
            filter.addAction("close_cur_patch_page");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(adReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户反馈
     */
    public final void showErrorReportWindow() {
        // The report uses the current highlight summary if there is one, otherwise the core's
        // highlight content. It is wrapped in up to 20 units of surrounding text when both sides
        // of the context are available.
        final WindowMistakeReport report = new WindowMistakeReport(this);
        report.setOnSubmitListener(new WindowMistakeReport.onSubmitListener() {
            @Override
            public void onSubmit(String textUser) {
                LOG.D("ReportError", "onSubmit : " + textUser);
                String textContent;
                if (RalvoLiaFragment.getHighlight(RalvoLiaFragment.this) != null) {
                    textContent = RalvoLiaFragment.getHighlight(RalvoLiaFragment.this).summary;
                } else {
                    textContent = layoutCore.getHighlightContent(-1, 0);
                }
                String[] context = layoutCore.getHighlightContextContent(20);
                LOG.D("ReportError", "contentString 选中文字 : " + textContent);
                // Fewer than two context parts leaves the selected text without its surrounding
                // context.
                if (context != null && context.length >= 2) {
                    textContent = context[0] + textContent + context[1];
                }
                LOG.D("ReportError", "contentString 上传文字 : " + textContent);

                RalvoLiaFragment.reportErrorFeedback(RalvoLiaFragment.this, textUser, textContent);
            }
        });
        report.setOnDismissListener(new WindowMistakeReport.OnDismissListener() {
            @Override
            public void onDismiss() {
                LOG.D("ReportError", "onDismiss : ");
                RalvoLiaFragment.hideHighlightMenu(RalvoLiaFragment.this);
                // Dismissing the window restores immersive navigation, which the window may have
                // changed.
                applyImmersiveNavigation();
            }
        });
        report.showWindow(getActivity());
    }


    public final void showAddShelfDialog() {
        String msg = APP.getString(R.string.wether_add_shelf);
        boolean bookAutoSubscribeFallback = NotifyPrefs.getInstance()
                .getBoolean("KEY_BOOK_AUTO_SUBSCRIBE" + PluginRely.getUserName(), false);
        // The subscribe prompt applies only when the book can be shelved and no chapter is
        // loading; the saved per-user value, when true, keeps the default message.
        final boolean bookAutoSubscribeFlag = canAddToShelf && !chapterLoading;
        if (bookAutoSubscribeFlag && !bookAutoSubscribeFallback) {
            msg = "喜欢本书就加入书架吧，同时订阅书籍更新提醒";
        }

        EventTracker.trackReadWindowGetContent(null, bookId, msg, "", "加入书架");
        final AlertDialogController dialogController = activity.getAlertDialogController();
        final boolean subscribeFlag = bookAutoSubscribeFlag;
        IDefaultFooterListener listener = new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object obj) {
                // Button 1 (cancel) is dropped entirely when the cancel is not allowed or is
                // blocked, so the book is neither removed nor the dialog state reset.
                if (what == 1 && (!canHandleShelfCancel(RalvoLiaFragment.this)
                        || isShelfCancelBlocked(RalvoLiaFragment.this))) {
                    return;
                }
                switch (what) {
                    case 1:
                    case 12:
                    case 13:
                        EventTracker.trackReadWindowContent(null, bookId, "取消", "", "加入书架");
                        // bookItem may be null here; the idea records are then left, and the
                        // remove task or deleteBookAll receives null.
                        BookItem bookItem = bookController != null ? bookController.getBookItem() : null;
                        // Above Android P the book files are deleted on the pool thread; on older
                        // versions deletion runs inline on this thread.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            ThreadPool.submit(new BookItemRemoveTask(bookItem));
                        } else {
                            BaseBook.deleteBookAll(bookItem);
                        }
                        if (bookItem != null) {
                            IdeaDao.getInstance().deleteByBookId(bookItem.mBookID);
                            IdeaNumDao.getInstance().deleteByBookId(bookItem.mBookID);
                        }
                        // Only the flag captured when the dialog was built is used, so a later
                        // change of canAddToShelf or chapterLoading does not affect which branch
                        // runs.
                        if (subscribeFlag) {
                            updateBookSubscribe(RalvoLiaFragment.this, false, false);
                        }
                        setShowedAddShelfDlg(RalvoLiaFragment.this, true);
                        resetPageState(RalvoLiaFragment.this);
                        break;
                    case 11:
                        EventTracker.trackReadWindowContent(null, bookId, "确定", "", "加入书架");
                        ArrayMap<String, String> properties = new ArrayMap<>();
                        properties.put("page_type", "reading");
                        // Unlike the cancel branch, this assumes bookController and its book item
                        // are non-null.
                        properties.put("page_key", String.valueOf(bookController.getBookItem().mBookID));
                        properties.put("cli_res_type", "confirm");
                        properties.put("block_type", "window");
                        properties.put("block_name", "加入书架弹窗");
                        BEvent.clickEvent(properties, true, null);
                        if (subscribeFlag) {
                            // 如果未开启消息推送 则开启
                            if (!isNotifyOn(RalvoLiaFragment.this)) {
                                boolean show = NotificationSwitch.tryShowDialog(getActivity(), false, new NotificationSwitch.NotificationSwitchListener() {
                                    @Override
                                    public void onOpen() {

                                    }

                                    @Override
                                    public void cancel() {
                                        setShowedAddShelfDlg(RalvoLiaFragment.this, true);
                                        resetPageState(RalvoLiaFragment.this);
                                    }
                                }, null);
                                // When the notification dialog is shown, closing of this flow is
                                // left to its cancel callback, so the shelf flag and page state
                                // are not reset and auto-subscribe is not set here.
                                if (show) {
                                    return;
                                }
                            }
                            setAutoSubscribe(RalvoLiaFragment.this, true);
                            updateBookSubscribe(RalvoLiaFragment.this, false, true);
                        }
                        setShowedAddShelfDlg(RalvoLiaFragment.this, true);
                        resetPageState(RalvoLiaFragment.this);
                        break;
                    default:
                        // 主要是有一些弹框关闭的操作
                        setShowedAddShelfDlg(RalvoLiaFragment.this, true);
                        resetPageState(RalvoLiaFragment.this);
                        break;
                }
            }
        };
        dialogController.setListenerResult(listener);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.zydialog_add_bookshelf_container, null);
        ViewGroup zydialogHeaderAd = root.findViewById(R.id.zydialog_header_ad);
        ViewGroup headerContainer = root.findViewById(R.id.zydialog_header_container);
        ViewGroup viewContainer = root.findViewById(R.id.zydialog_view_container);
        ViewGroup footerContainer = root.findViewById(R.id.zydialog_footer_container);

        headerContainer.addView(DefaultView.getDefaultHeader(APP.getString(R.string.add_to_bookshelf), Gravity.START | Gravity.BOTTOM, Color.WHITE, null));
        viewContainer.addView(DefaultView.getDefaultContent(msg, null));
        footerContainer.addView(DefaultView.getDefaultFooter(APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), listener));

        // isCancelable decides whether the dialog can be dismissed without a button; such a
        // dismissal reaches the default branch through the listener.
        dialogController.showDialog(getActivity(), root, "", "", "", "", true, isCancelable,R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_NoBg);

        // Dismisses the tip window 200 ms after the dialog is shown, so a tip opened in between is
        // also closed.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getTipWindow(RalvoLiaFragment.this) != null) {
                    getTipWindow(RalvoLiaFragment.this).dismiss();
                }
            }
        }, 200);
    }


    public final void handleIxbeBexFee(Message msg) {
        if (isSerializedEpub()) {
            // Only a IxbeBexFeeInfo payload is handled; a null or other object does nothing.
            if (msg.obj == null) {
                return;
            }
            if (msg.obj instanceof IxbeBexFeeInfo) {
                IxbeBexFeeInfo ixbeBexFeeInfo = (IxbeBexFeeInfo) msg.obj;
                // An inverted range means the purchase failed; the fee page opens only when the
                // catalog is non-empty and startIndex is within its count.
                if (ixbeBexFeeInfo.startIndex > ixbeBexFeeInfo.endIndex) {
                    APP.showToast(APP.getResources().getString(R.string.chap_download_buy_fail));
                    int chapMaxIndex = layoutCore.getCatalogCount();
                    boolean needPay = false;
                    if (chapMaxIndex > 0 && ixbeBexFeeInfo.startIndex <= chapMaxIndex) {
                        needPay = true;
                    }
                    if (needPay) {
                        if (mControl != null && mControl.isShowing(900000008)) {
                            mControl.dissmiss(900000008);
                        }
                        openFeeOrder(0, true, 1);
                    }
                    return;
                }
                boolean needPay = false;
                if (!StringUtil.isEmpty(ixbeBexFeeInfo.assetInfo)) {
                    try {
                        String assetInfo = ixbeBexFeeInfo.assetInfo;
                        String[] assets = assetInfo.split(",");
                        for (String s : assets) {
                            // Each comma-separated entry must be "start-end"; entries that do not
                            // split into exactly two parts are skipped, and a non-numeric bound
                            // falls to the catch, which forces needPay to false.
                            String[] assetRanges = s.split("-");
                            if (assetRanges.length == 2) {
                                int end = Integer.parseInt(assetRanges[1].trim());
                                // Ranges ending before the requested start are ignored without
                                // parsing their start.
                                if (end >= ixbeBexFeeInfo.startIndex) {
                                    int start = Integer.parseInt(assetRanges[0].trim());
                                    boolean isUseful = start <= end;
                                    if (isUseful) {
                                        // Scanning starts at the later of the range start and the
                                        // requested startIndex, so chapters before the request are
                                        // never checked; for "2-9" with startIndex 5 the scan
                                        // covers 5 to 9.
                                        int statCheckIndex = start > ixbeBexFeeInfo.startIndex ? start : ixbeBexFeeInfo.startIndex;
                                        for (int j = statCheckIndex; j <= end; j++) {
                                            // Range bounds are 1-based while
                                            // isCatalogChapterAbsent takes a 0-based index, so
                                            // chapter j is checked at j - 1; for the range "3-5"
                                            // with startIndex 4, indexes 3 and 4 are checked.
                                            int checkIndex = j - 1;
                                            boolean isChapNotDownload = ((SerializedEpubReadControl) bookController).isCatalogChapterAbsent(checkIndex);
                                            if (isChapNotDownload) {
                                                needPay = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (needPay) {
                                        break;
                                    }
                                }
                            }
                        }
                        // Inverts the scan result: needPay is true here only when every chapter in
                        // the owned ranges from startIndex onward is already downloaded, so the
                        // fee page opens instead of a download that would fetch nothing new.
                        needPay = !needPay;
                    } catch (Exception e) {
                        // A malformed assetInfo falls back to posting the download rather than the
                        // fee page.
                        needPay = false;
                    }
                }
                // With empty assetInfo needPay stays false, so the download is posted directly.
                if (needPay) {
                    if (mControl != null && mControl.isShowing(900000008)) {
                        mControl.dissmiss(900000008);
                    }
                    openFeeOrder(0, true, 1);
                } else {
                    ReadOrderDispatcher.getInstance().postIxbeBexDownloadByName(1, "", ixbeBexFeeInfo, getPageSettings(), getBookPageConfig());
                }
            }
        }
    }

    public final void downloadChapter(int bookID, int chapID) {
        LOG.E("LOG", "CHapID:" + chapID);
        if (isSerializedEpub()) {
            turnSerializedChapter(bookID, chapID);
        } else {
            String filename1 = PATH.getChapPathName(bookID, chapID);
            if (FILE.isExist(filename1)) {
                ZLError error = new ZLError();
                int chaterType = bookController.getBookItem().mType;
                boolean appendChap = layoutCore.appendChap(filename1, chaterType, error);
                // The engine is told whether the append succeeded, in either case, before any
                // report.
                layoutCore.notifyDownLoadChapFinish(appendChap);
                if (BookFileChecker.isBookFile(bookPath)) {
                    // Error code 205 is excluded from the open-book report; reports are sent only
                    // for files recognised as book files and are subject to a daily limit.
                    if (!appendChap && error.code != 205) {
                        ArrayMap<String, String> extraMap = new ArrayMap<>();
                        String bookIdLineString = getBookIdString();
                        extraMap.put("book_id", bookIdLineString);
                        extraMap.put("bookPath", bookPath);
                        // When a ".error" copy of the chapter exists, its path is reported
                        // instead.
                        if (FILE.isExist(filename1 + ".error")) {
                            filename1 += ".error";
                        }
                        extraMap.put("chapPath", filename1);
                        extraMap.put("scene_reason_code", String.valueOf(error.code));
                        extraMap.put("error_msg", "on onJNIEventDownChapByScroll::" + error.toString());
                        extraMap.put("scene_reason", String.valueOf(4));
                        ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, extraMap);
                    }
                }
                return;
            }

            // With no network the auto-scroll stops and the engine is told the chapter failed, so
            // it does not wait for a download.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.chapter_accept_fail);
                layoutCore.onStopAutoScroll();
                layoutCore.notifyDownLoadChapFinish(false);
                return;
            }
            // Records the chapter being fetched, then cancels any earlier download of the same
            // file before the progress dialog is shown with the download key as its tag.
            loadingChapId = chapID;
            String key = ChapDownloadManager.getInstance().downloadChap(bookID, chapID);
            showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapLoadCancelCallback(), key);
        }
    }


    public final void registerRewardReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_unlock_chapter_download_app_reward_received");
        intentFilter.addAction("action_reward_time_expired");
        PluginRely.registerReceiverLocalBroadCast(rewardReceiver, intentFilter);
    }

    public final void showQuickSearch() {
        // Built with the application context instead of the activity.
        final WindowReadQuick quickWindow = new WindowReadQuick(getActivity().getApplicationContext());
        quickWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int iIDWindow) {

            }

            @Override
            public void onClosed(int iIDWindow) {
                // Only the close of this window clears search highlighting and redraws the page.
                if (quickWindow.getId() == iIDWindow) {
                    layoutCore.exitSearchHighlight();
                    layoutCore.onRefreshPage(false);
                }
            }
        });
        quickWindow.setSearchRectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null view is treated as a request to close the window.
                if (v == null) {
                    quickWindow.close();
                } else {
                    int iidv = v.getId();
                    if (R.id.search_quick == iidv) {
                        //点击搜索查询按钮
                        quickWindow.close();
                        showSearchWindow();
                    } else if (R.id.search_next == iidv) {
                        //跳转下一页
                        if (getSearcher(RalvoLiaFragment.this) != null) {
                            getSearcher(RalvoLiaFragment.this).gotoNextPage();
                        }

                    } else if (R.id.search_prev == iidv) {
                        //跳转上一页
                        if (getSearcher(RalvoLiaFragment.this) != null) {
                            getSearcher(RalvoLiaFragment.this).gotoPrevPage();
                        }
                    }
                }
            }
        });
        mControl.show(900000002, quickWindow);
        // Posted so the navigation bar is hidden after the window has been shown.
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(RalvoLiaFragment.this.getActivity());
            }
        });
    }

    /**
     * 处理服务端返回的 DRM 错误。
     *
     * 根据错误类型分两大分支：
     * 1. 序列化书籍 + 付费章节：(chapFee) → 获取购买费用
     * 2. 其他情况：显示 Alert 弹窗 → 用户选择购买/开通会员/免费阅读/取消
     *
     * @param drmResultInfo DRM 校验返回的错误信息，包含 mStatus、bookId、chapterId、msgType
     */
    public final void handleDrmError(DrmResultInfo drmResultInfo) {
        // Any loading dialog from the open or fetch that raised this error is dismissed before a
        // fee request or alert appears.
        APP.hideProgressDialog();
        // For serialized books whose chapters are sold one by one, no alert is shown. The chapter
        // fee is requested directly and the result is handled in the callback below.
        if (isSerializedEpub() && AccountInfo.getInstance().isChapFeeMode()) {
            StateObserver feeCallback = new StateObserver() {
                @Override
                public void onResult(Notifier notifier, boolean state, Object result) {
                    APP.hideProgressDialog();
                    // On success the book is reopened if it is not open yet. Otherwise the fee
                    // chapter is reloaded, using the book id from the error when no book item is
                    // loaded, and the loaded item's id when one is.
                    if (state) {
                        if (!RalvoLiaFragment.isBookOpen(RalvoLiaFragment.this)) {
                            RalvoLiaFragment.reopenBook(RalvoLiaFragment.this);
                        } else if (bookController == null || bookController.getBookItem() == null) {
                            RalvoLiaFragment.showDrmToast(RalvoLiaFragment.this, "MSG_BOOKOPEN_DRM_ERROR_NEED_BUY.isAutoOrder");
                            RalvoLiaFragment.loadChapterWithFee(RalvoLiaFragment.this, drmResultInfo.bookId, drmResultInfo.chapterId, false);
                            RalvoLiaFragment.this.reloadFeeChapter(drmResultInfo.chapterId);
                        } else {
                            RalvoLiaFragment.loadChapterFromFee(RalvoLiaFragment.this, bookController.getBookItem().mBookID, drmResultInfo.chapterId, true);
                        }
                    } else {
                        // On failure the engine stops auto-scroll and is told the chapter download
                        // failed, so it stops waiting for the page.
                        layoutCore.onStopAutoScroll();
                        layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            };
            // The attempt is recorded for the silent open-book report before the request is sent.
            OpenBookSilentUploader.getInstance().appendError("chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + drmResultInfo.bookId + ",chapter=" + drmResultInfo.chapterId);
            ReadOrderDispatcher.getInstance().requestChapFee(drmResultInfo.bookId, drmResultInfo.chapterId, feeCallback, false);
            return;
        }
        // The server message is shown when present; an empty message falls back to the local
        // DRM-invalid text.
        String msg = StringUtil.isEmpty(drmResultInfo.msg) ? getString(R.string.tip_openbook_fail_drm_usr_invalid) : drmResultInfo.msg;
        // This cast requires the host activity to be an ActivityBase, because the alert controller
        // is taken from it.
        ActivityBase activityBase = (ActivityBase) getActivity();
        activityBase.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {

            // Event ids delivered by the alert footer for the pay and member buttons; any other id
            // is handled as a cancel-type action.
            public static final int EVENT_BTN_PAY = 11;

            public static final int EVENT_BTN_MEMBER = 13;

            @Override
            public void onEvent(int eventType, Object obj) {
                // A member-button tap counts as "read" only when mStatus is neither 1 nor 3.
                // mStatus 3 shows a single button and 1 shows a neutral button, so those cases
                // take the buy-VIP path below.
                if (eventType == EVENT_BTN_MEMBER && (1 != drmResultInfo.mStatus && 3 != drmResultInfo.mStatus)) {
                    Map<String, String> mapParam = new ArrayMap<>();
                    mapParam.put("page_type", "reading");
                    mapParam.put("page_key", getBookIdString());
                    mapParam.put("page_name", getBookName());
                    mapParam.put("cli_res_type", "read");
                    mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
                    mapParam.put("cli_res_name", "drm\u5f39\u7a97");
                    BEvent.clickEvent(mapParam, true, null);

                    // On a first open, the last read position is reset to the start of the book
                    // before reopening. A null position leaves the stored one unchanged.
                    if (isFirstOpen(RalvoLiaFragment.this)) {
                        String lpoistion = core.createPosition(0, 0, false);

                        if (lpoistion != null) {
                            bookController.setLastReadPosition(lpoistion);
                        }

                        reopenBook(RalvoLiaFragment.this);
                    } else if (bookController.getReadState() == 5) {
                        getReaderActivity(RalvoLiaFragment.this).showReadForbidden(bookController.getBookItem().mBookID, bookPath);
                    }
                    return;
                }
                if (eventType == EVENT_BTN_MEMBER) {
                    Map<String, String> mapParam = new ArrayMap<>();
                    mapParam.put("page_type", "reading");
                    mapParam.put("page_key", getBookIdString());
                    mapParam.put("page_name", getBookName());
                    mapParam.put("cli_res_type", "buy_vip");
                    mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
                    mapParam.put("cli_res_name", "drm\u5f39\u7a97");
                    BEvent.clickEvent(mapParam, true, null);

                    // This flag is set before the VIP page opens so the fragment can tell, when it
                    // comes back, that the user left for VIP.
                    setVipPageOpened(RalvoLiaFragment.this, true);
                    if (isFirstOpen(RalvoLiaFragment.this)) {
                        setJalmeFen(RalvoLiaFragment.this, drmResultInfo.chapterId);
                    }
                    // The VIP URL is built without a signature and then tagged with the page key
                    // and the reading entry point.
                    String vipUrl = Util.pinUrlParam(URL.appendURLParamNoSign(MineUrls.VIP_URL), "pk=CLI_my_vip&pca=reading");
                    Online.startOnlineURL(getActivity(), vipUrl, false, false);
                    return;
                }
                // For mStatus 3 the dialog has one button, and fontSwitchPending2 is true. A pay
                // event in that state is only an acknowledgement ("know"), not a purchase.
                Boolean isBuyAction = eventType == EVENT_BTN_PAY;
                if (isBuyAction && !isFontSwitchPending(RalvoLiaFragment.this)) {
                    Map<String, String> mapParam = new ArrayMap<>();
                    mapParam.put("page_type", "reading");
                    mapParam.put("page_key", getBookIdString());
                    mapParam.put("page_name", getBookName());
                    mapParam.put("cli_res_type", "buy");
                    mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
                    mapParam.put("cli_res_name", "drm\u5f39\u7a97");
                    BEvent.clickEvent(mapParam, true, null);

                    // With no network (type -1) the order error is reported at once. The reader
                    // closes unless this is a first open of a book that is already open.
                    if (Device.getNetType() == -1) {
                        handleOrderError(RalvoLiaFragment.this, 10);

                        if (!isFirstOpen(RalvoLiaFragment.this) || !isBookOpen(RalvoLiaFragment.this)) {
                            finish();
                        }
                    } else {
                        // The buy is marked pending before the request is sent so its completion
                        // is routed back to this book.
                        setPendingBuyOrder(RalvoLiaFragment.this, true);

                        if (isFirstOpen(RalvoLiaFragment.this)) {
                            setJalmeFen(RalvoLiaFragment.this, drmResultInfo.chapterId);
                            // The order-loading dialog can be cancelled; cancelling closes the
                            // reader when the book never opened, because there would be no page to
                            // return to.
                            APP.showProgressDialog(APP.getString(R.string.loading_order), new ReadOrderDispatcher.CancelProgressListener() {
                                @Override
                                public void onCancel(Object obj) {
                                    super.onCancel(obj);

                                    if (!isBookOpen(RalvoLiaFragment.this)) {
                                        RalvoLiaFragment.this.finish();
                                    }
                                }
                            }, null);
                            OpenBookSilentUploader.getInstance().appendError("chapFee,handleDrmErrorNeedBuy,showDialog,bookId=" + drmResultInfo.bookId + ",chapter=" + drmResultInfo.chapterId);
                            // No callback is passed here; the pending-buy flag set above carries
                            // the result.
                            ReadOrderDispatcher.getInstance().requestChapFee(drmResultInfo.bookId, drmResultInfo.chapterId, null, false);
                        } else {
                            // When the book is already being read, purchase goes through the
                            // book's in-app link instead of a direct fee request.
                            setPendingDrmBuy(RalvoLiaFragment.this, true);

                            if (bookController != null && bookController.getBookItem() != null) {
                                String bookUrl = "iReaderEpub://book?bookid=" + bookController.getBookItem().mBookID;
                                getLinkHandler(RalvoLiaFragment.this).handleLink(getActivity(), bookController, bookUrl);
                            }
                        }
                    }
                } else {
                    if (isBuyAction && isFontSwitchPending(RalvoLiaFragment.this)) {
                        Map<String, String> mapParam = new ArrayMap<>();
                        mapParam.put("page_type", "reading");
                        mapParam.put("page_key", getBookIdString());
                        mapParam.put("page_name", getBookName());
                        mapParam.put("cli_res_type", "know");
                        mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
                        mapParam.put("cli_res_name", "drm\u5f39\u7a97");
                        BEvent.clickEvent(mapParam, true, null);
                    } else {
                        Map<String, String> mapParam = new ArrayMap<>();
                        mapParam.put("page_type", "reading");
                        mapParam.put("page_key", getBookIdString());
                        mapParam.put("page_name", getBookName());
                        mapParam.put("cli_res_type", "cancel");
                        mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
                        mapParam.put("cli_res_name", "drm\u5f39\u7a97");
                        BEvent.clickEvent(mapParam, true, null);
                    }

                    // Same closing rule as the offline branch: the reader stays only on a first
                    // open of an already open book.
                    if (!isFirstOpen(RalvoLiaFragment.this) || !isBookOpen(RalvoLiaFragment.this)) {
                        finish();
                    }

                    // Speech playback is stopped because the fee chapter cannot be read aloud. The
                    // menu, if visible, is refreshed to show the chapter state.
                    if (getTtsController(RalvoLiaFragment.this) != null) {
                        getTtsController(RalvoLiaFragment.this).stopPlayback(BID.TTSStopBy.fee, true);
                    }

                    if (getMenuBar(RalvoLiaFragment.this) != null && getMenuBar(RalvoLiaFragment.this).isShown()) {
                        getMenuBar(RalvoLiaFragment.this).refreshChapUI();
                    }
                }
            }
        });
        String string2 = getString(R.string.btn_cancel);
        String string3 = getString(R.string.drm_error_dialog_positive);
        // This flag must be reset on every call. The dialog listener above reads it to decide
        // whether the positive button means buy or only acknowledge.
        fontSwitchPending2 = false;
        String string4 = "";
        // Button set by mStatus: 1 adds a neutral button; 3 keeps one positive button and no
        // cancel. In other cases a free-read button is added only when the book is not open and is
        // not a magazine. An empty label leaves that button out.
        if (1 == drmResultInfo.mStatus) {
            string4 = getString(R.string.drm_error_dialog_neutral);
        } else if (3 == drmResultInfo.mStatus) {
            string3 = getString(R.string.drm_error_dialog_single_btn);
            string2 = "";
            fontSwitchPending2 = true;
        } else if (!bookOpened && !bookController.getBookItem().isMagazine()) {
            string4 = getString(R.string.drm_error_dialog_free_read);
        }
        Map<String, String> mapParam = new ArrayMap<>();
        mapParam.put("page_type", "reading");
        mapParam.put("page_key", getBookIdString());
        mapParam.put("page_name", getBookName());
        mapParam.put("cli_res_type", "expose");
        mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
        mapParam.put("cli_res_name", "drm\u5f39\u7a97");
        // An exposure event is sent before the dialog is shown, with the same page keys the click
        // events use.
        BEvent.showEvent(mapParam, true, null);
        activityBase.getAlertDialogController().showDialog(activityBase, msg, getString(R.string.ask_tital), string2, string4, string3, true, false);
    }

    /**
     * 阅读器加载单个章节的入口。
     *
     * <pre>
     * loadChapter(bookId, chapIndex)
     *   ├─ 序列化书籍 → turnSerializedChapter
     *   └─ 普通书籍
     *        ├─ 章节文件已存在 → appendChap 排版接入
     *        └─ 章节未下载
     *             ├─ 网络不可用 → 提示失败
     *             └─ 网络可用 → 启动 ChapDownloadManager 下载
     *                              → 前台显示"正在加载"进度条
     *                              → 支持取消（ChapLoadCancelCallback）
     * </pre>
     *
     * @param bookId    书籍 ID
     * @param chapIndex 章节序号
     */
    public final void loadChapter(int bookId, int chapIndex) {
        // Serialized books are paged by the serialized-chapter path. Other books use one local
        // file per chapter, loaded into layout or downloaded on demand.
        LOG.E("LOG", "CHapID:" + chapIndex);
        if (isSerializedEpub()) {
            turnSerializedChapter(bookId, chapIndex);
        } else {
            String chapPathNameString = PATH.getChapPathName(bookId, chapIndex);
            if (FILE.isExist(chapPathNameString)) {
                ZLError error = new ZLError();
                // appendChap reports its failure through error. The engine is told the result
                // either way, so its waiting state always ends.
                boolean result = layoutCore.appendChap(chapPathNameString, bookController.getBookItem().mType, error);
                layoutCore.notifyDownLoadChapFinish(result);
                if (BookFileChecker.isBookFile(bookPath)) {
                    // Error code 205 is left out of the open-book report. When a ".error" copy of
                    // the chapter exists, that file is reported instead of the chapter path.
                    if (!result && (error.code != 205)) {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("book_id", getBookIdString());
                        map.put("bookPath", bookPath);
                        map.put("chapPath", FILE.isExist(chapPathNameString + ".error") ?
                                (chapPathNameString + ".error") : chapPathNameString);
                        map.put("scene_reason_code", String.valueOf(error.code));
                        map.put("error_msg", "on onJNIEventDownChapByTTS::" + error.toString());
                        map.put("scene_reason", String.valueOf(4));
                        ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, map);
                    }
                }

            } else if (Device.getNetType() == -1) {
                // With no network the chapter cannot be fetched, so speech is paused rather than
                // left on a missing chapter.
                APP.showToast(R.string.chapter_accept_fail);
                ttsController.pausePlayback();
            } else {
                // The target chapter index is kept in pageIndex while the download runs.
                pageIndex = chapIndex;
                // Any stale task for this path is removed before the progress dialog starts a new
                // download under the same key.
                String path = ChapDownloadManager.getInstance().downloadChap(bookId, chapIndex);
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapLoadCancelCallback(),
                        path);
            }
        }
    }

    public void showAutoScrolling() {
        // APP_UPDATE_VERSION must parse as an int, or this throws NumberFormatException.
        int newVer = Integer.parseInt(Device.APP_UPDATE_VERSION);

        final String AutoScrollNum = "AutoScrollNum";
        // The stored counter starts at the current version and the tip shows while it is below
        // version + 3. For version 100 the tip shows at 100, 101 and 102, then stops at 103. After
        // an update the counter is below the new version, so it is saved again from that version.
        int scrollNum = SPHelperTemp.getInstance().getInt(AutoScrollNum, newVer);
        if (scrollNum >= newVer && scrollNum < (newVer + 3)) {
            scrollNum++;
            SPHelperTemp.getInstance().setInt(AutoScrollNum, scrollNum);
            APP.showToast(R.string.tip_auto_scroll);
        }
    }

    /**
     * Does nothing when no searcher exists.
     */
    public final void showSearchWindow() {
        if (searcher == null) {
            return;
        }

        final WindowReadSearch searchWindow = new WindowReadSearch(getActivity(), searcher);
        searchWindow.isImmersive = isImmersiveReading();
        searchWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int id) {
                if (id == searchWindow.getId()) {
                    // Errors while closing search are only logged, so the system bar, reading
                    // timer and shelf sync below are still restored.
                    try {
                        if (getSearcher(RalvoLiaFragment.this) != null) {
                            getSearcher(RalvoLiaFragment.this).exit();
                        }

                        searchWindow.hideKeyboard();
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }

                // These run on any window close, not only this search window's.
                SystemBarUtil.closeNavigationBar(RalvoLiaFragment.this.getActivity());

                if (getReadTimeTracker(RalvoLiaFragment.this) != null) {
                    getReadTimeTracker(RalvoLiaFragment.this).start();
                }
                getBookShelfSync(RalvoLiaFragment.this).start();
            }

            @Override
            public void onOpened(int id) {
                // Reading time and shelf sync are paused while the search window is open and
                // resumed in onClosed.
                if (getReadTimeTracker(RalvoLiaFragment.this) != null) {
                    getReadTimeTracker(RalvoLiaFragment.this).pause();
                }
                getBookShelfSync(RalvoLiaFragment.this).pause();
            }
        });
        this.mControl.show(800000000, searchWindow);
        // In immersive mode the content is padded by the navigation bar height so results are not
        // hidden under it.
        searchWindow.setPadding(0, 0, 0, searchWindow.isImmersive ? DeviceInfor.getNavBarHeightForActivity(getActivity()) : 0);
        searchWindow.restoreSearchState();
        searchWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The input is hidden, search is exited and the window is closed before jumping,
                // so the jump shows on the plain page.
                searchWindow.hideKeyboard();
                SystemBarUtil.closeNavigationBar(RalvoLiaFragment.this.getActivity());
                if (getSearcher(RalvoLiaFragment.this) != null) {
                    getSearcher(RalvoLiaFragment.this).exit();
                }

                RalvoLiaFragment.this.mControl.dissmiss(searchWindow.getId());
                final SearchItem searchItem = (SearchItem) searchWindow.adapter.getItem(position);
                if (searchItem != null) {
                    // This relies on the searcher still being non-null after exit() above.
                    getSearcher(RalvoLiaFragment.this).setSelectPosition(position);
                    // Highlight is entered with the keywords before gotoPosition, so the target
                    // page is drawn with matches marked.
                    layoutCore.enterSearchHighlight(getSearcher(RalvoLiaFragment.this).getSearchKeywords());
                    bookController.gotoPosition(searchItem.mSearchPositionS);
                    RalvoLiaFragment.refreshSearchSelection(RalvoLiaFragment.this);
                }
            }
        });
    }

    /**
     * Only the exact string "0" counts; null, "" and "00" return false.
     */
    public boolean isZeroValue(String s) {
        return "0".equals(s);
    }

    /**
     * 章节插页中点击“购买本章”后加载该章节。
     *
     * <ul>
     *   <li>序列化书籍：直接调用 turnSerializedChapter</li>
     *   <li>普通书籍：如果本地已有章节文件 → appendChap 排版；
     *       否则触发下载 → 前台显示"正在加载"。</li>
     * </ul>
     *
     * @param bookId    书籍 ID
     * @param chapIndex 章节序号
     */
    public final void loadPurchasedChapter(int bookId, int chapIndex) {
        // The buy-chapter click is logged before loading. It needs a loaded book item, because
        // name and id are read from it.
        Map<String, String> clickEventParams = new ArrayMap<>();
        clickEventParams.put("page_type", "reading");
        clickEventParams.put("page_name", String.valueOf(bookController.getBookItem().mName));
        clickEventParams.put("page_key", String.valueOf(bookController.getBookItem().mBookID));
        clickEventParams.put("cli_res_type", "buy_chapter");
        clickEventParams.put("cli_res_name", "\u8d2d\u4e70\u672c\u7ae0");
        clickEventParams.put("block_type", "inset_page");
        clickEventParams.put("block_name", "\u7ae0\u8282\u63d2\u9875");
        BEvent.clickEvent(clickEventParams, true, null);
        if (isSerializedEpub()) {
            turnSerializedChapter(bookId, chapIndex);
        } else {
            String chapPathNameString = PATH.getChapPathName(bookId, chapIndex);
            if (FILE.isExist(chapPathNameString)) {
                ZLError error = new ZLError();
                boolean resualt = layoutCore.appendChap(chapPathNameString, bookController.getBookItem().mType, error);
                layoutCore.notifyDownLoadChapFinish(resualt);
                if (BookFileChecker.isBookFile(bookPath)) {
                    if (!resualt && (error.code != 205)) {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("book_id", getBookIdString());
                        map.put("bookPath", bookPath);
                        map.put("chapPath", FILE.isExist(chapPathNameString + ".error") ?
                                (chapPathNameString + ".error") : chapPathNameString);
                        map.put("scene_reason_code", String.valueOf(error.code));
                        map.put("error_msg", "on onJNIEventDownChapByTurn::" + error.toString());
                        map.put("scene_reason", String.valueOf(4));
                        ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, map);
                    }
                }
            } else {
                // Unlike loadChapter there is no network check here, and the dialog is given the
                // chapter file path, not the download path.
                pageIndex = chapIndex;
                ChapDownloadManager.getInstance().downloadChap(bookId, chapIndex);
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapLoadCancelCallback(),
                        chapPathNameString);
            }
        }
    }

    /**
     * Runs only when the list has a footer attached. The loading image is hidden and the failure
     * text becomes a retry target.
     */
    public final void showFooterLoadFailure(final ListView listView, final View footer, final IdeaListCallback callback) {
        if (listView.getFooterViewsCount() > 0) {
            footer.findViewById(R.ViewId.idea_list_view_foot_loading_img).setVisibility(View.INVISIBLE);
            TextView failText = ((TextView) footer.findViewById(R.ViewId.idea_list_view_foot_fail_txt));
            failText.setVisibility(View.VISIBLE);
            failText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback, tapping the failure text hides the whole footer.
                    if (callback != null) {
                        callback.onLoadFailed();
                    } else {
                        footer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The last parameter is not used. An empty or null path marks this as a first open.
     */
    public final void setBookPaths(String bookPath, String author, boolean z) {
        this.bookAuthor = author;
        this.bookFilePath = bookPath;
        this.isFirstOpen2 = TextUtils.isEmpty(bookPath);
    }

    /**
     * 创建承载网页的弹窗并加载指定地址，初始时隐藏。
     *
     * @param url 要加载的网页地址
     */
    public void showWebWindow(String url) {
        (commonWindow = new CommonWindow(getActivity())).setWindowType(3);
        // The window is registered with PopupManager under type 4 and removed from it on close, so
        // the manager's list matches what is on screen.
        commonWindow.setWindowListener(commonWindowListener);
        commonWindow.setCloseListener(new SimpleCallback() {
            @Override
            public void onDone() {
                PopupManager.getInstance().removeWindow(4, RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this));
            }
        });
        (webWindow = commonWindow.getWebView()).setCallback(webEventListener);
        webWindow.loadUrl(url);
        PopupManager.getInstance().setWindowStatusListener(windowStatusListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The window is added full-screen but GONE, so the page can load before it is shown.
        commonWindow.setVisibility(View.GONE);
        getActivity().addContentView(commonWindow, params);
        PopupManager.getInstance().addWindow(4, commonWindow);
    }

    public final void downloadDrmTimeStamp() {
        LOG.E("LOG", "down DRM TimeStamp");

        // A return of -1 is treated as no network: the server time is not requested, and
        // syncTimeAndCheckOpen falls back to the device clock at once, with the reason recorded in
        // the status text.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            syncTimeAndCheckOpen(null, "NET_TYPE_INVALID=true");
            return;
        }

        // While auto scrolling, the time stamp is not requested; the page jumps with code 7 and
        // message 406 is sent, the same path syncTimeAndCheckOpen takes when setting the time
        // fails.
        if (autoScrolling) {
            jumpToPosition(7);
            getHandler().sendEmptyMessage(406);
            return;
        }

        DRMHelper drmHelper = new DRMHelper();
        drmHelper.setCallback(new DrmCallback() {
            @Override
            public void onComplete(final String data) {
                // The DRM callbacks may arrive off the main thread, so both results are posted to
                // the main thread before they touch the fragment or the UI.
                IreaderApplication.getInstance().
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                applyDrmTimeStamp(RalvoLiaFragment.this, data, "onComplete");
                            }
                        });
            }

            @Override
            public void onError(final String message) {
                IreaderApplication.getInstance().
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(message)) {
                                    applyDrmTimeStamp(RalvoLiaFragment.this, null, "onError=" + (message.length() > 500 ? message.substring(0, 500) : message));
                                }

                            }
                        });
            }
        });
        drmHelper.requestTimeStamp();
    }

    public final void removeDelayedRunnable() {
        if (getHandler() == null) {
            return;
        }

        getHandler().removeCallbacks(delayedRefreshTask);
    }

    //{ region 设置更换背景颜色
    public final void showBackgroundThemeWindow() {
        if (GuideUtil.needShowGuide("guideOld19")) {
            Message msg = Message.obtain();
            msg.what = 910034;
            APP.sendMessage(msg);
        }

        WindowCustomBackgroundTheme window = new WindowCustomBackgroundTheme(getActivity().getApplicationContext());

        backgroundThemeWindow = window;

        window.setOnViewClickListener(new WindowCustomBackgroundTheme.OnViewClickListener() {
            @Override
            public void onItemClick(View view, int type, Config_Read_Summary group) {
                int color;
                WindowReadFont fontWindow = (WindowReadFont) mControl.getWindow(900000001);
                if (fontWindow != null) {
                    fontWindow.changeThemeSelected(group);
                }

                configChanger.themeTo(group.file);

                switch (type) {
                    case 2:
                        // A theme file whose name starts with "theme_bg_yejian" switches both the
                        // read and the general config into night mode; any other theme records the
                        // current theme as the day style and turns night mode off.
                        if (group.file.startsWith("theme_bg_yejian")) {
                            ConfigMgr.getInstance().getReadConfig().changeReadNight(group.file);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                        } else {
                            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                        }
                        // An Integer tag marks a plain background color; any other tag is cast to
                        // a theme and used as a background image, so a view with some other tag
                        // type would throw here.
                        Object tag = view.getTag();
                        if (tag instanceof Integer) {
                            color = (Integer) tag;
                            configChanger.bgColorTo(color);
                        } else {
                            Config_Read_Theme theme = (Config_Read_Theme) view.getTag();
                            configChanger.useBgImg(true);
                            configChanger.bgImgTo(theme.bgImgPath);
                        }
                        // After a background or font color change, the fee chapter and the chapter
                        // patch items are reloaded so already laid-out pages pick up the new
                        // colors.
                        reloadFeeChapter(-2);
                        layoutCore.reloadChapterPatchItem(false);
                        onReadThemeChanged(RalvoLiaFragment.this);
                        break;
                    case 1:
                        color = (Integer) view.getTag();
                        configChanger.fontColorTo(color);

                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("ztys", String.valueOf(color));
                        BEvent.event("bkmu060301", map);

                        reloadFeeChapter(-2);
                        layoutCore.reloadChapterPatchItem(false);
                        onReadThemeChanged(RalvoLiaFragment.this);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onViewClick(View view, int type, Config_Read_Summary group) {

                switch (type) {
                    case 3: {
                        BEvent.event("bkmu_bkg");
                        // The pending click runnable is removed before it is posted again, so
                        // quick repeated taps within 200 ms run it once.
                        getHandler().removeCallbacks(getBackgroundClickRunnable(RalvoLiaFragment.this));
                        getHandler().postDelayed(getBackgroundClickRunnable(RalvoLiaFragment.this), 200);

                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = "书籍阅读页";
                        data.page_key = getBookIdString();
                        data.cli_res_type = "image";
                        data.block_type = "background";
                        data.block_name = "自定义背景";
                        Util.clickEvent(data);
                        break;
                    }
                    case 4: {
                        // Restoring the custom background reapplies the theme, then the user's
                        // saved image or color and font color from Config_UserStore.
                        configChanger.themeTo(group.file);
                        if (group.file.startsWith("theme_bg_yejian")) {
                            ConfigMgr.getInstance().getReadConfig().changeReadNight(group.file);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                        } else {
                            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                        }
                        reloadFeeChapter(-2);
                        Config_UserStore userSetting = Config_UserStore.load();
                        if (userSetting.mUseBgImg) {
                            configChanger.useBgImg(true);
                            configChanger.bgImgTo(userSetting.mBgImagePath);
                        } else {
                            configChanger.bgColorTo(userSetting.mBgColor);
                        }
                        configChanger.fontColorTo(userSetting.mFontColor);
                        WindowReadFont fontWindow = (WindowReadFont) mControl.getWindow(900000001);
                        if (fontWindow != null) {
                            fontWindow.changeThemeSelected(group);
                        }
                        APP.showToast("设置成功");

                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = "书籍阅读页";
                        data.page_key = getBookIdString();
                        data.cli_res_type = "recovery";
                        data.block_type = "background";
                        data.block_name = "自定义背景";
                        Util.clickEvent(data);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // The window is given the surface width and height, which start at -1 until the first size
        // change.
        window.setWindowInfo(APP.isScreenPortrait, isImmersiveReading(),
                viewWidth, viewHeight);
        mControl.show(900000002, window);
    }
    //} endregion 设置更换背景颜色

    public final void clearBookCaches() {
        // A null controller still reaches deleteBookAll with a null item; the idea rows are
        // removed only when a book item exists, keyed by its id.
        BookItem book = (bookController == null ? null
                : bookController.getBookItem());
        BaseBook.deleteBookAll(book);

        if (book != null) {
            IdeaDao.getInstance().deleteByBookId(book.mBookID);
            IdeaNumDao.getInstance().deleteByBookId(book.mBookID);
        }
    }

    /**
     * @param selectColor 最新编辑的颜色
     * @param commitColor 为 true 时上报颜色选择事件
     */
    public final void saveHighlightColor(int selectColor, boolean commitColor) {
        // The color is stored before anything else, so it is kept even when the highlight update
        // below returns early or throws.
        SPHelper.getInstance().setInt("HighlightColor", selectColor);

        if (highLighter != null) {
            highLighter.setSelectColor(selectColor);
        }

        // With a highlight selected, its color is changed in place and the page is redrawn; with
        // none selected, a new highlight is added from the current selection, and a negative
        // result means one already exists there.
        if (bookHighLight != null) {
            bookController.changeHighlightColor(bookHighLight, selectColor);
            layoutCore.editHighlightItem(bookHighLight.id,
                    bookHighLight.getType(), bookHighLight.getType());
            layoutCore.onRefreshPage(true);
            ideaManager.dropHighlight(bookHighLight);
        } else {
            if (bookController.addNote(null, selectColor) < 0) {
                // 说明已存在
                APP.showToast(R.string.add_bookNote_isExist);
            }
        }

        closeHighlightMenu();

        if (commitColor) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("color", String.valueOf(selectColor));
            BEvent.event("ps_color", map);

            // The event and the feature task are recorded only when the caller asks for it, so a
            // color that is only previewed is not counted.
            TaskMgr.getInstance().addFeatureTask(16);
        }

    }

    /**
     * 阅读位置标记中是否带有 100000 标识
     */
    public final boolean isSpecialBook() {
        String mMarkFlag = (bookController == null ? "" : bookController
                .getLastReadPosition());
        // The last read position is searched for the text "100000" anywhere in it; a null
        // controller or an empty position counts as not special.
        return !TextUtils.isEmpty(mMarkFlag) && mMarkFlag.contains(String.valueOf(100000));
    }

    /**
     * 同步时间戳到内核
     *
     * @param time       校正后的时间戳
     * @param statusInfo reportTag状态信息
     * @return true|false 成功、失败
     */
    public final boolean syncTimeAndCheckOpen(final String time, String statusInfo) {
        int eventCode = -1;
        long curTime = 0;
        String statusTag = "";
        // A null or empty time leaves eventCode at -1, which forces the fallback to the device
        // clock below; a non-empty time that the core rejects does the same.
        if (!StringUtil.isEmpty(time)) {
            core.setMemTime(time);
            eventCode = 0;
            if (eventCode != 0) {
                statusTag = "setMemTime=" + eventCode
                        + ",timeStamp=" + time;
            }
        }

        if (eventCode != 0) {
            // 以本机时间为准
            curTime = System.currentTimeMillis() / 1000L;
            eventCode = core.setPhoneCurtTime(curTime);
            if (eventCode != 0) {
                statusTag += " ; setPhoneCurtTime=" + eventCode
                        + ",curTime=" + curTime;
            }
        }

        // Only when one of the two clock calls returned 0 is the book checked for opening; if the
        // check fails, message 410 is sent instead of clearing highlights.
        if (eventCode == 0) {
            if (checkBookCanOpen()) {
                if (!bookOpened) {
                    clearHighlight();
                }
            } else {
                getHandler().sendEmptyMessage(410);
            }
        } else {
            // Both clock calls failed: the status text gathers each failing code, the stored
            // server time and the caller's info, and it is reported once. An already open book
            // uses the silent uploader; otherwise the report goes through the daily-limited
            // open-book channel, with isOpenBook set to "1".
            jumpToPosition(7);
            getHandler().sendEmptyMessage(406);

            statusTag += " ; SPtime=" + SPHelper.getInstance().getString("DRM_CORE_PREFIX_EpubServiceTime", "") + " ; " + statusInfo;
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("book_id", getBookIdString());
            map.put("bookPath", bookPath);
            map.put("error_msg", statusTag);
            map.put("scene_reason", "8");
            map.put("isOpenBook", bookOpened ? "0" : "1");
            if (bookOpened) {
                OpenBookSilentUploader.getInstance().uploadAsync(map);
            } else {
                ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, map);
            }
        }
        return (eventCode == 0);
    }

    /**
     * 上报书章节广告展示事件
     *
     * @param adID 广告ID鉴别码
     */
    public final void reportChapAdShowEvent(String adID) {
        LOG.D("chapad2", "reportChapAdShowEvent mBook: " + bookController + " adId: " + adID);
        if (bookController != null && bookController.getBookItem() != null) {
            String bookId = bookController.getBookItem().mBookID + "";
            String bookName = bookController.getBookItem().mName;
            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", bookName);
            map.put("page_key", bookId);
            map.put("cli_res_type", "show");
            map.put("block_type", "ad");
            map.put("block_id", adID);
            BEvent.showEvent(map, true, null);
            LOG.D("chapad2", "reportChapAdShowEvent done, bookId: " + bookId + " bookName: " + bookName + " adId: " + adID);
        }
    }

    public final void disableLongpressGesture(MainView mainView) {
        if(Account.getInstance().isTeenagerMode()) {
            // In teenager mode, long press is turned off by reading the view's mGestureDetector
            // field by name; if the field is missing or of another type, nothing changes.
            Object obj = Util.getField(mainView, "mGestureDetector");
            if (obj instanceof MyGestureDetector) {
                ((MyGestureDetector) obj).setIsLongpressEnabled(false);
            }
        }
    }

    /**
     * 复制高亮内容
     */
    public final void copyHighlightContent() {
        String content;
        if (bookHighLight != null) {
            content = bookHighLight.summary;
        } else {
            content = layoutCore.getHighlightContent(-1, 0);
        }

        // When mLanguage is set, the text is converted with mode 1 before copying.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            content = core.convertStrFanJian(content, 1);
        }

        // Any failure while getting the clipboard or setting its text is logged and swallowed, so
        // the highlight menu is still closed.
        try {
            ClipboardManager clip = (ClipboardManager) getActivity().getApplicationContext().
                    getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(content);
            APP.showToast(getResources().getString(R.string.content_copy));
        } catch (Throwable e) {
            LOG.e(e);
        }

        closeHighlightMenu();
    }

    public final boolean isBookInvalid() {
        // The book counts as invalid when there is no controller or item, when it is a fine book,
        // when mBookOverStatus is 1, or when its id is 0.
        return (bookController == null
                || bookController.getBookItem() == null
                || bookController.isFineBook()
                || bookController.getBookItem().mBookOverStatus
                == 1
                || bookController.getBookItem().mBookID == 0);
    }

    /**
     * 请求AB测试数据
     */
    public final void requestRecommendAbTest() {
        // The A/B request is made only when bookId is exactly "0"; a null or any other id sends
        // nothing. A result that is not a Boolean is ignored.
        if (bookId != null && bookId.equals("0")) {
            RecommendBookAB.getInstance().requestCommonABTest(
                    "f_043B4FE805D94D6F9CE39B708182F5E5", new NewUserAB.ABTestSuccess() {
                        @Override
                        public void onSuccess(Object data) {
                            if (data != null && data instanceof Boolean) {
                                Boolean result = (Boolean) data;
                                if (result) {
                                    applyRecommendAbResult(RalvoLiaFragment.this, 1);
                                } else {
                                    applyRecommendAbResult(RalvoLiaFragment.this, 0);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 跳转知识界面
     *
     * @param bookId
     * @param chapter
     * @param keyWord
     */
    public final void startKnowledgeActivity(String bookId, String chapter, String keyWord) {
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            // The orientation defaults to portrait when the hosting activity is not set.
            boolean orientation = true;
            if (activity != null) {
                orientation = activity.isScreenPortrait();
            }
            bundle.putBoolean("intent_key_knowledge_is_portrait", orientation);
            bundle.putString("intent_key_knowledge_from", "intent_value_knowledge_feed");
            bundle.putString("intent_key_knowledge_bookid", bookId);
            bundle.putString("intent_key_knowledge_chap", chapter);
            bundle.putString("intent_key_knowledge_query", keyWord);
            Intent intent = new Intent(getActivity(), ActivityKnowledge.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 12289);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    /**
     * 准备TTS
     */
    public final void prepareTtsPlugin() {
        if (layoutCore.isHtmlFeePageCur()) {
            APP.showToast(R.string.book_pre_read_tts);
        } else if (bookController == null || bookController.canTextToSpeech()) {
            String path = FileDownloadConfig.getDownloadFilePath("plugin_tts");
            FileDownload fileDownload = FileDownloadManager.getInstance().getTask(path);

            // The stored version defaults to 0 when none was saved, so any online version above 0
            // counts as newer.
            float currentFreTTSVersion = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0f);
            PluginBase installer = new PluginInstaller("plugin_tts");
            // TTS 插件版本过低时强制更新
            if (installer.isInstall(0,false) && installer.getCurrVersion() < 26f){
                ttsController.showUpdateDialog();
                return;
            }

            double onlineNewTTSVersion = PluginUtil.getPluginNewestVersion("plugin_tts");
            // The install of a newer plugin starts only when a download task exists, the stored
            // version is below the online one and the installer reports an update; the stored
            // version is raised first, so the same version does not start the install again.
            if (fileDownload != null) {
                if (currentFreTTSVersion < onlineNewTTSVersion) {
                    if (installer.hasUpdate(onlineNewTTSVersion)) {
                        SPHelperTemp.getInstance().seFloat("tts_plug_version", (float) onlineNewTTSVersion);
                        ttsController.launchPluginInstall();
                        return;
                    }
                }
            }
            ttsController.loadPlugin();
            if (ttsController.isPluginInstalled()) {
                mPresenter.removeMessageView();
            }
        } else {
            APP.showToast(R.string.book_forbiden_tts);
        }
    }

    /**
     * 删除当前选中的划痕
     */
    public final void deleteCurrentHighlight() {
        if (bookHighLight != null) {
            bookController.deleteIdea(bookHighLight);

            // The cloud delete is queued under type 2, keyed by the book's unique id and the
            // highlight's start and end positions; a blank book unique skips it, but the local
            // highlight is still cleared.
            if (bookHighLight != null) {
                String bookUnique = AlreBexUtil.getBookUnique(bookController.getBookItem());
                if (!StringUtil.isBlank(bookUnique)) {
                    String highlightUnique = AlreBexUtil.joinUniqueKey(bookUnique, bookHighLight.positionS, bookHighLight.positionE);
                    ArrayList<String> highlights = new ArrayList<>();
                    highlights.add(highlightUnique);
                    CloudSyncManager.getInstance().queuePendingDeletes(2, bookUnique, highlights);
                }
                bookHighLight = null;
            }
        } else {
            bookController.deleteOverlapHighlights();
        }

        closeHighlightMenu();
    }

    /**
     * TTS 是否正在播放
     */
    public boolean isTtsPlaying() {
        boolean isPlaying = false;
        if (ttsController != null) {
            // A null controller counts as not playing.
            isPlaying = ttsController.getStatus() == TTSStatus.Play;
        }
        return isPlaying;
    }

    public final void handleHighlightClick(int markID) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        // The clicked highlight is kept in the bookHighLight field even when the menu is not shown; a
        // null visibleRect leaves it selected without a menu.
        bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(markID);
        if (bookHighLight == null) {
            return;
        }

        if (visibleRect != null) {
            TwoPointF tp = new TwoPointF();
            tp.mPoint1 = new PointF(visibleRect.left, visibleRect.top);
            tp.mPoint2 = new PointF(visibleRect.right, visibleRect.bottom);
            showHighlightMenu(tp, true, true);
        }
    }
    public final void showHighlightIdeaDialog() {
        long id = -1;
        // With no current highlight, a new one is added in the saved colour (default -36352), and
        // its id is kept in startTime. An id of 0 or less is treated as a failed add by the check
        // below.
        if (bookHighLight == null) {
            int iColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
            id = bookController.addNote(null, iColor);
            startTime = id;
        } else {
            id = bookHighLight.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        // The highlight is reloaded from the database by id, so it reflects the stored row rather
        // than the in-memory object.
        bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(id);
        refreshHighlight(true);
        // Shows the "already exists" toast only when the reload found no row and the add gave no
        // positive id. If the reload returns null while startTime is positive, the else branch
        // dereferences bookHighLight.
        if (bookHighLight == null && startTime <= 0) {
            APP.showToast(R.string.add_bookNote_isExist);
        } else {
            final String remarkText = bookHighLight.remark;
            String summaryText = bookHighLight.summary;
            // With the language option set, only the summary is converted with convertStrFanJian
            // mode 1; the remark is shown as stored.
            if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                if (!TextUtils.isEmpty(summaryText))
                    summaryText = core.convertStrFanJian(summaryText, 1);
            }
            final boolean isEmpty = TextUtils.isEmpty(remarkText);
            // An existing remark keeps the highlight's own privacy flag; a new note falls back to
            // the global "send idea only for self" setting.
            final boolean privateFlag = !isEmpty && bookHighLight != null ? bookHighLight.isPrivate()
                    : ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            // The last argument is true only when the book has a positive server book id.
            Bundle b = IdeaDialog.createArgs(summaryText, remarkText, privateFlag, bookController != null
                    && bookController.getBookItem() != null && bookController.getBookItem().mBookID > 0);
            putBookInfo(b);

            activeDialog = new IdeaDialog(getActivity(), new IdeaDialog.OnSubmitListener() {
                @Override
                public void onSubmit(String remark, String summary, boolean privateFirst) {
                    RalvoLiaFragment.saveIdea(RalvoLiaFragment.this, remark, privateFirst, remarkText,
                            privateFlag, isEmpty);
                    RalvoLiaFragment.notifyIdeaSaved(RalvoLiaFragment.this, remark, summary, privateFirst);


                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("bid", getBookIdString());
                    map.put("cid", String.valueOf(getCurChapterId()));
                    // "shuzhai" or "xiangfa" is chosen from the page-switch state at submit time,
                    // not from when the dialog opened.
                    map.put("type", RalvoLiaFragment.isPageSwitchEnabled(RalvoLiaFragment.this) ? "shuzhai" : "xiangfa");
                    map.put("scope", privateFirst ? "private" : "all");
                    BEvent.event("cpl_xiangfa", map);
                }
            }, b);
            activeDialog.show();
        }
    }

    /**
     * 请求书籍的推荐信息
     */
    public final void requestRecBooks(String keyStr, final String keyword) {
        try {
            final String md5Str = MD5.md5(keyStr + keyword);
            String url = URL.URL_REC_BOOK;
            Map<String, String> hashMapStr = new ArrayMap<String, String>();
            hashMapStr.put("usr", Account.getInstance().getUserName());
            hashMapStr.put("p2", Device.getP2());
            // "book_name_" marks a local book looked up by title; any other prefix is treated as a
            // store book looked up by id. The same test picks the parameter name after signing.
            if ("book_name_".equals(keyStr)) {
                hashMapStr.put("type", "local");
            } else {
                hashMapStr.put("type", "store");
            }
            // Signing happens before bookTitle or bookId is added, so the title or id is sent but
            // is not part of the signed parameters. Moving the put calls above this line would
            // change the signature.
            AccountAuthBase.signParams(hashMapStr);
            if ("book_name_".equals(keyStr)) {
                hashMapStr.put("bookTitle", keyword);
            } else {
                hashMapStr.put("bookId", keyword);
            }
            PluginRely.postUrlString(false, PluginRely.appendURLParam(url),
                    new PluginRely.IPluginHttpListener() {
                        @Override
                        public <T> void onHttpEvent(int what, Object msg, Object... objArgs) {

                            // Only event 5 is handled; every other event, including errors, is
                            // ignored silently. A null body also ends the handler.
                            if (what == 5) {
                                if (msg == null) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject((String) msg);
                                    String code = jsonObject.getString("code");
                                    // Only a response code of "0" stores anything; a missing
                                    // "code" throws inside the try and is only logged.
                                    if ("0".equals(code)) {
                                        //请求成功
                                        JSONObject jsonBodyObject = jsonObject.optJSONObject("body");
                                        if (jsonBodyObject == null) {
                                            return;
                                        }
                                        JSONObject jsonRecommendObj = jsonBodyObject.optJSONObject("localBookRecommend");
                                        if (jsonRecommendObj == null) {
                                            return;
                                        }
                                        String recData = jsonBodyObject.toString();
                                        ChapterRec chapterRec = JSON.parseObject(recData, ChapterRec.class);
                                        // The book id is written into the raw JSON copy and into
                                        // the parsed bean, so the file written below and the
                                        // in-memory bean carry the same id.
                                        jsonRecommendObj.put("bookId", bookController.getBookItem().mBookID);
                                        chapterRec.getLocalBookRecommend().setBookId(bookController.getBookItem().mBookID);

                                        long timeMillis = System.currentTimeMillis();
                                        // 当天零点的时间戳
                                        long todayStartAsMs = (timeMillis / (24 * 60 * 60 * 1000))
                                                * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getRawOffset();
                                        // The day stamp is stored under the MD5 of keyStr plus
                                        // keyword, so the same key later names the cached
                                        // recommendation file written below.
                                        BookRecordPrefs.getInstance().putLong(md5Str, todayStartAsMs);
                                        //保存当前版本号
                                        if (PluginRely.getAPIVersion() > BookRecordPrefs.getInstance()
                                                .getInt("iReader_version", 0)) {
                                            BookRecordPrefs.getInstance().putInt("iReader_version", PluginRely.getAPIVersion());
                                        }
                                        //下载封面图片
                                        List<ChapterRec.LocalBookRecommendBean.BooksBean> books = chapterRec.getLocalBookRecommend().getBooks();
                                        if (books != null) {
                                            // Every cover is prepared before the recommendation is
                                            // handed to chapterRecCard, so the card is notified
                                            // only after each cover download has been started.
                                            for (int i = 0; i < books.size(); i++) {
                                                ChapterRecCard.prepareFile(books.get(i).getUrlCover(), ChapterRecCard.getCoverCachePath(books.get(i).getUrlCover()));
                                            }
                                        }
                                        ChapterRecCard.writeBytesToFile(jsonRecommendObj.toString().getBytes(), ChapterRecCard.getBookDirPath(md5Str));
                                        chapterRecCard.recBean = chapterRec.getLocalBookRecommend();
                                        chapterRecCard.notifyRecommend(layoutCore.getChapIndexCur());
                                        return;

                                    }
                                } catch (Exception e) {
                                    LOG.E("rec_book", e.toString());
                                }
                            }
                        }
                    }, null, Util.getUrledParamStr(hashMapStr, ""), "");
        } catch (UnsupportedEncodingException e) {
            LOG.e(e.toString());
        }
    }

    public final void showLongPressTip() {
        // The tip is shown at most three times in total; the counter stops growing once it passes
        // 3, so the stored value stays at 3.
        int iCount = SPHelperTemp.getInstance().getInt("SCROLL_LONG", 0);
        iCount = iCount + 1;
        if (iCount <= 3) {
            APP.showToast(R.string.tip_no_longpress_on_scroll);
            SPHelperTemp.getInstance().setInt("SCROLL_LONG", iCount);
        }
    }

    public final void releaseBookTask() {
        if (bookTask != null) {
            bookTask.release();
        }
        // bookTask is cleared even if it was already null, so calling this twice is harmless.
        bookTask = null;
    }

    public final boolean drawVideoCard(Canvas canvas, VideoDrawingCacheEntity mVideoDrawingCacheEntity) {
        // Path.addRoundRect expects four corners as x/y radius pairs in the order top-left,
        // top-right, bottom-right, bottom-left. Here slots 4-5 get the left-bottom radius and 6-7
        // the right-bottom one.
        float[] radiusArray = new float[8];
        radiusArray[0] = radiusArray[1] = 0;
        radiusArray[2] = radiusArray[3] = 0;
        radiusArray[4] = radiusArray[5] = 0;
        radiusArray[6] = radiusArray[7] = 0;
        radiusArray[0] = radiusArray[1] = mVideoDrawingCacheEntity.getLeftTopCorner();
        radiusArray[2] = radiusArray[3] = mVideoDrawingCacheEntity.getRightTopCorner();
        radiusArray[4] = radiusArray[5] = mVideoDrawingCacheEntity.getLeftBottomCorner();
        radiusArray[6] = radiusArray[7] = mVideoDrawingCacheEntity.getRightBottomCorner();
        canvas.setDrawFilter(drawFilter);
        Path path = new Path();
        RectF rect = toRectF(mVideoDrawingCacheEntity);
        path.addRoundRect(rect, radiusArray, Path.Direction.CW);
        Bitmap bitmap = mVideoDrawingCacheEntity.getVideoBitmap();
        // The default-rect flag wins over the video frame; a recycled or null bitmap draws nothing
        // for the card body.
        if (mVideoDrawingCacheEntity.isDrawDefaultRect()) {
            initPaint();
            canvas.drawPath(path, paint);
        } else if (bitmap != null && !bitmap.isRecycled()) {
            // save/clipPath/restore keeps the rounded clip from affecting the play button and
            // later drawing.
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap, null, rect, null);
            canvas.restore();
        }

        Bitmap playBitmap = mVideoDrawingCacheEntity.getPlayBtnBitmap();
        if (playBitmap != null && !playBitmap.isRecycled()) {
            // Centres the play button in the card: left edge plus half the width, minus half the
            // bitmap width. Example: x 100..500 with a 60-pixel icon gives 100 + 200 - 30 = 270.
            int playLeft = (int) (mVideoDrawingCacheEntity.getLeftX() + (mVideoDrawingCacheEntity.getRightX() - mVideoDrawingCacheEntity.getLeftX()) * (1f / 2f)
                    - (playBitmap.getWidth() * (1f / 2f)));
            int playTop = (int) (mVideoDrawingCacheEntity.getLeftY() + (mVideoDrawingCacheEntity.getRightY() - mVideoDrawingCacheEntity.getLeftY()) * (1f / 2f)
                    - (playBitmap.getHeight() * (1f / 2f)));
            canvas.drawBitmap(playBitmap, playLeft, playTop, null);
        }

        // The cached entity is dropped after each draw, so the next frame needs a fresh one. The
        // method always returns true.
        videoDrawingCache = null;
        return true;
    }

    public final void sendFeedback(String emailStr, String content) {
        String book = bookController.getBookItem().mName;

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("time=" + System.currentTimeMillis()).
                append("&user=" + Account.getInstance().getUserName()).
                append("&book=" + book).
                append("&bookid=" + bookController.getBookItem().mBookID).
                append("&chap=" + getCurChapterId()).
                append("&type=" + emailStr).
                append("&message=" + content);

        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object eventData) {
                switch (eventType) {
                    case 0:
                        APP.showToast(R.string.feedback_false);
                        break;

                    case 5:
                        String response = (String) eventData;
                        // Any response that contains "ok" in any case counts as success; event 0
                        // is a failure, and other events show nothing.
                        if (response.toLowerCase().indexOf("ok") >= 0) {
                            APP.showToast(R.string.feedback_ok);
                        } else {
                            APP.showToast(R.string.feedback_false);
                        }
                        break;
                }
            }
        });
        try {
            ch.postBytes(URL.appendURLParam(URL.URL_FIND_ERROR), bodyBuffer.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LOG.E("ireader2", "findErrHttpChannel getBytes error");
        }
        // The selection highlight is cleared right after posting, without waiting for the server
        // reply.
        clearHighlight();
    }


    public final void onMultiWindowChanged() {
        if (mControl != null && mControl.hasShowWindow()) {
            mControl.resetByMultiWindow(isImmersiveReading());
            mControl.onMultiWindowModeChanged(APP.isInMultiWindowMode);
        }
    }

    public final void releaseVideoPlayer() {
        if (autoReadPanel != null && autoReadPanel.isVideoShown()) {
            autoReadPanel.stopPlayback();
        }
        autoReadPanel = null;
    }

    public final void clearHighlight() {
        bookHighLight = null;
        refreshHighlight(true);
    }

    public final void saveHighlightColor() {
        if (bookHighLight == null) {
            int iColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
            long id = bookController.addNote(null, iColor);
            TaskMgr.getInstance().addFeatureTask(16);
            // A negative id means the highlight already exists; only a successful add records the
            // colour event.
            if (id < 0) {
                APP.showToast(R.string.add_bookNote_isExist);
            } else {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("color", String.valueOf(iColor));
                map.put("tg", "pan");
                BEvent.event("ps_color", map);
            }
            clearHighlight();
        }
    }

    public final boolean checkSdcardAndFinish() {
        // Without a book controller the book is treated as external, so a missing sd card still
        // closes the reader.
        boolean b = bookController != null ? !bookController.getBookItem().mFile.startsWith(APP.getAppContext().getFilesDir().getParent()) : true;
        if (b && !android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            APP.showToast(R.string.no_sdcard);
            finish();
            return true;
        }
        return false;
    }

    public final void relayoutVideo() {
        if (autoReadPanel != null && autoReadPanel.isVideoShown()) {
            autoReadPanel.relayoutFullScreen();
        }
    }

    public final void turnNextPage() {
        // When the view has no size yet, the fixed point (100,100) is used. Otherwise the tap
        // point is 100 pixels in from the bottom-right corner.
        if (bookView == null || bookView.getWidth() == 0 || bookView.getHeight() == 0)
            layoutCore.onNextPage(100, 100);
        else
            layoutCore.onNextPage(bookView.getWidth() - 100,
                    bookView.getHeight() - 100);
    }

    /**
     * 退出阅读器：保存阅读进度、上报统计并释放资源
     */
    public final void exitReader() {
        if (mPresenter != null) {
            mPresenter.sendCoinViewEvent(4, null);
        }
        // Limit chapters are saved only for new SVIP users with a book id, and the shared order
        // cache is cleared either way.
        if (RalvoLiaPresenter.READ_ORDER_CACHE != null) {
            if (Account.getInstance().isNewSvipUser() && !StringUtil.isEmptyOrNull(bookId)) {
                mPresenter.saveLimitChapters();
            }
            RalvoLiaPresenter.READ_ORDER_CACHE.clear();
        }
        APP.clearBookStatus();
        EvaWelfareHelper.getInstance().release();


        try {
            ArrayMap<String, String> map = new ArrayMap<>();
            String cli_res_id = String.valueOf(bookController.getBookItem().mBookID);
            // For resource type 1 the book's own id is reported as the chapter, under the parent
            // resource id; other books report the chapter index at the current position.
            if (bookController.getBookItem().mResourceType == 1) {
                map.put("bid", String.valueOf(bookController.getBookItem().mResourceId));
                map.put("cid", cli_res_id);
            } else {
                map.put("bid", cli_res_id);
                map.put("cid", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition())));
            }
            BEvent.event("bk01", map);
            if (ExperienceOpenBookManager.getInstance().hasOpenBook()) {
                ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), bookController.getBookItem(), fontChanged);
            }

            isReaderActive = false;
            paused = false;
            URL.URL_NAVI_RALVOLIA_2_ONLINE = "";
            if (bookController != null) {
                // Progress is saved and opening cancelled before the sync status below reads the
                // layout position, and before layoutCore is closed further down.
                bookController.saveReadProgress(0, 0);
                layoutCore.cancelOpen();
                if (bookController instanceof ChapterFooterBase) {
                    ((ChapterFooterBase) bookController).pauseAdLoader();
                    ((ChapterFooterBase) bookController).stopAdLoader();
                }
                if (bookController.getBookItem() != null
                        && BookshelfSyncManager.getInstance().hasReadStatus(bookController.getBookItem().mFile)
                        && BookshelfSyncManager.getInstance().isSupportedType(bookController.getBookItem().mType)) {
                    // Any custom progress mode other than 0 switches on serial full progress
                    // before the percent is read.
                    if (ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode != 0) {
                        layoutCore.setEnableSerialFullProgress(true);
                    }

                    BookshelfSyncManager.getInstance().saveReadStatus(bookController.getBookItem().mBookID,
                            bookController.getBookItem().mFile,
                            bookController.getChapterCount(),
                            layoutCore.getChapIndexCur() + 1,
                            layoutCore.getPositionPercent(),
                            (layoutCore.isChapTailPageCur() && isLastChapter() && layoutCore.getPositionPercent() > 0) || isNavigating,
                            isAudioPlaying(),
                            bookController.getBookItem().isEnd());
                }
            }

            if (highLighter != null) {
                highLighter.recycle();
            }
            if (layoutCore != null) {
                layoutCore.close();
            }

            // The result code 4 is set on both the fragment and the activity, but only when
            // neither isChapterLoaded nor isPaused2 is set.
            if (!isChapterLoaded && !isPaused2) {
                Intent intent = new Intent();
                intent.putExtra("isOverStatus", isBookInvalid());
                intent.putExtra("bookId", getBookId2());

                setResult(4, intent);
                getActivity().setResult(4, intent);
                isChapterLoaded = false;
            }
            BookItem book = bookController.getBookItem();
            CloudSyncManager.getInstance().backupBook(book.mID, android.os.Build.BRAND + android.os.Build.MODEL);
            EBK3ChapDownloadKey.getInstance().cancelDownload(book.mFile);

            if (bookCallbackHandler != null) {
                bookCallbackHandler.stopLoading();
            }

            if (APP.mBookShelfHandler != null) {
                BookShelfData bd = new BookShelfData();
                bd.resourceType = book.mResourceType;
                bd.file = book.mFile;
                bd.coverPath = book.mCoverPath;
                bd.type = book.mType;
                bd.name = book.mName;
                bd.bookId = book.mBookID;
                bd.folder = DBAdapter.isFolderTypeBookShelf(book.mClass);
                Message msg = Message.obtain();
                msg.what = 1111115;
                msg.obj = bd;
                APP.mBookShelfHandler.sendMessage(msg);
            }
            if (readWidget != null) {
                readWidget.finish();
            }
        } catch (Exception e) {
            LOG.I("LOG", "===iReader Browser exitReader sava book===");
        }
        ChapVoteHelper.uploadLocalVotes();
        // 阅读统计
        if (chapterInfoView != null) {
            chapterInfoView.uploadAll(true, false);
        }
        // The token lock pool is cleared before the activity finishes.
        DrmTokenTask.clearLockPool();

        finishActivity();
        Util.overridePendingTransition(getActivity(), 0, R.anim.anim_book_read_out);
        ReadAfterBuyControl.checkAbGroupAndCloseBook(bookId);
        LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", "exitReader: 执行阅读器关闭方法");
    }

    public final void shareNote(String bookNote, String note, int type) {
        clearHighlight();
        // 无网络时提示
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            APP.showToast(R.string.share_note_network_disconnect_tips);
            return;
        }
        BookItem book = bookController.getBookItem();

        MessageReqNote noteq = new MessageReqNote(getString(R.string.share_note_remark), bookNote, note, ShareUtil.getPosReading(), ShareUtil.getTypeNote(), "");
        noteq.mShareType = UIShareCard.ShareContentType.SHARE_TYPE_IDEA;
        noteq.mBookName = book.mName;
        noteq.mAuthor = (StringUtil.isEmpty(book.mAuthor)) ? "" : book.mAuthor;
        noteq.isHideEdit = false;
        noteq.mIconPath = PATH.getBookCoverPath(book.mFile);
        noteq.mBookID = getBookIdString();
        noteq.mImageURL = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookController.getBookItem().mBookID);
        noteq.mNoteType = type;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pos", ShareUtil.getPosReading());
            String jsonString = jsonObject.toString();
            BEvent.event("share", jsonString);
        } catch (Exception e) {
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", String.valueOf(book.mBookID));
            jsonObject.put("remark", !StringUtil.isEmpty(note));
            String jsonString = jsonObject.toString();
            noteq.add(jsonString);
        } catch (Exception e) {
        }

        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = getBookName();// 书籍名称
        data.page_key = bookId; // 书籍id
        data.cli_res_type = "line_share";// “划线分享”按钮点击
        Util.clickEvent(data);

        data = new EventMapData();
        data.page_type = "reading";
        data.page_name = getBookName();
        data.page_key = bookId;
        data.cli_res_type = "line_theme";
        data.cli_res_id = String.valueOf(0);
        data.cli_res_name = "style-0";
        Util.clickEvent(data); // 统计分享样式
        Share.getInstance().onShare(getActivity(), ShareEnum.NOTE, noteq, new ShareStatus());
    }

    /**
     * Only book type 24 counts as a fee chapter.
     */
    public final boolean isFeeChapter() {
        return bookController != null
                && bookController.getBookItem() != null
                && bookController.getBookItem().mType == 24;
    }

    public final void showTaggingFromStrs(JNIMessageStrs strs, Rect rectF) {
        showTaggingPopup(strs.str1, rectF);
    }

    /**
     * 重新收费章节
     */
    public final void resumeFeeChapter() {
        if (isFeeChapter()) {
            // If the book never opened, the open flow is rerun with the last menu id; otherwise an
            // error is logged and that chapter is reopened. Non-fee books only send message 410.
            if (!this.bookOpened) {
                onBookOpenSuccess(lastMenuId);
            } else {
                OpenBookSilentUploader.getInstance().clearErrorRecord();
                OpenBookSilentUploader.getInstance().appendError("chapFee,resumeDrm,bookId=" + getBookId2() + ",chapter=" + lastMenuId);
                openBookWithChapter(getBookId2(), lastMenuId, true);
            }
        } else {
            getHandler().sendEmptyMessage(410);
        }
    }

    /**
     * Exit path for the reader. Each early return leaves the reader open: a prompt, dialog or
     * delayed task is shown instead. The reader is closed only where exitReader or finishActivity
     * runs. Any exception in the main block clears the book status and finishes the activity
     * directly.
     */
    @Override
    public void finish() {
        ColdReadManager.getInstance().setPageOpened(false);
        ColdReadManager.getInstance().setBookEntered(false);

        // In teenager mode the shelf entry for this book is deleted and the reader closes at once.
        // The buy-after-read prompt, ads and the add-to-shelf dialog are all skipped.
        if (Account.getInstance().isTeenagerMode()) {
            BookItem bookItem = bookController == null ? null : bookController.getBookItem();
            if (bookItem != null) {
                long id = bookItem.mID;
                DBAdapter.getInstance().deleteShelfItemBookById(id);
            }
            exitReader();
            return;
        }

        if (abTestHelper != null) {
            // The added-to-bookshelf flag is the inverse of tryAutoShow, so it must be set before
            // showPrompt reads it.
            abTestHelper.setAddedToBookshelf(!tryAutoShow());
            // isAdRefreshed is set before returning, so the next finish call skips this prompt and
            // carries on past it.
            if (!isAdRefreshed && abTestHelper.showPrompt(activity, bookController, bookPath)) {
                isAdRefreshed = true;
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第一处return");
                return;
            }
            abTestHelper.unregisterShortcutReceiver();
        }
        try {
            if (ttsController != null) {
                ttsController.unregisterMediaReceiver();
            }
            // If the book never finished opening and no edit is in progress, finish does nothing.
            // Later steps read layoutCore state that only exists once a book is open.
            if (!isAdRefreshed && layoutCore != null) {
                if (!layoutCore.isBookOpened() && !isEditing) {
                    LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第二处return");
                    return;
                }
            }

            // This receives isAdRefreshed, so the cache check can act differently on the second
            // pass after the prompt.
            if (checkChapterCacheOnExit(isAdRefreshed)) {
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第三处return");
                return;
            }

            if (toast != null) {
                toast.cancel();
            }
            DownloadInfo2.getInstance().resetTime();
            // forceExit skips every shelf, ad and confirm dialog below.
            if (forceExit) {
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第四处return");
                exitReader();
                return;
            }


            // The new-cloud-book path applies only when the fragment has been paused. Without a
            // book item, hashCode stands in as the download key, so isDone is checked against a
            // key that no book file uses.
            boolean isNewAlreBex = paused && bookController != null && bookController.isNew();
            BookItem bookItem = bookController == null ? null : bookController.getBookItem();
            String itemFile = bookItem == null ? String.valueOf(hashCode()) : bookItem.mFile;
            boolean isDone = EBK3ChapDownloadKey.getInstance().isDone(itemFile);
            // This dereferences getBookItem without a null check. It relies on a controller that
            // is not fine-book always having a book item.
            canAddToShelf = bookController != null && !bookController.isFineBook()
                    && bookController.getBookItem().mBookOverStatus == 0 && bookController.getBookItem().mBookID != 0;
            // A pending chapter-ready flag is consumed here, meaning reset to false, and nothing
            // else in this branch runs. Only when that flag is clear and the download is not done
            // does the duplicate or add-to-shelf logic run.
            if (isNewAlreBex && !isAlreBexSkipped) {
                if (PackageDownloadManager.getInstance().isChapterReady()) {
                    PackageDownloadManager.getInstance().setChapterReady(false);
                } else if (!isDone) {
                    BookItem alreBex = null;
                    if (bookItem != null) {
                        LOG.D("DoubleBook", "finish item != null : " + bookItem.mBookID + " , " + bookItem.mFile);
                        alreBex = DBAdapter.getInstance().queryBookIDWithoutPath(bookItem.mBookID, bookItem.mFile);
                    }
                    // A second shelf row for the same book ID under another path is deleted, and
                    // then the flow falls through to the common exit steps below.
                    if (alreBex != null) {
                        LOG.D("DoubleBook", "finish alreBex != null : " + alreBex.mID);
                        DBAdapter.getInstance().deleteBook(alreBex.mID);
                    } else if (!isAdRefreshed && !ConfigMgr.getInstance().mBakDBBookOpening && !autoShowDone && !hasCurrentPageAd() && (TextUtils.isEmpty(bookPath2) || detailRetryCount >= 3)) {
                        if (AdUtil.hasDoingUnlockChapterTask()) {
                            showExitUnlockDialog();
                            LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第五处return");
                            return;
                        }

                        // 1.5 * 60 * 1000 = 90000 ms. Sessions shorter than 90 seconds in the free
                        // window get the back-confirm dialog instead of the shelf prompt.
                        if (isInFreeReadingWindow()) {
                            long lastReadDuration = System.currentTimeMillis() - lastReadTime;
                            if (lastReadDuration < 1.5 * 60 * 1000) {
                                showBackConfirm(true);
                                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第五处return");
                                return;// 检测本次阅读时长
                            }
                        }
                        if (isBackPressed) {
                            LOG.D("DoubleBook", "isAlreBex exitReader");
                            exitReader();
                            LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第五处return");
                            return;
                        } else {
                            showAddShelfDialog();
                            LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第五处return");
                            return;
                        }
                    }
                }
            } else if (canAddToShelf && PluginRely.isExistInBookshelf(Integer.valueOf(bookId)) && !chapterLoading && NotifyPrefs.getInstance().isPushAllowed(bookId) && !updateNotifyOn && !dialogHandled && getHandler() != null) {
                Handler handler = getHandler();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // The dialog runs 500 ms later, so this checks that the activity is still
                        // alive before showing it.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            showAutoSubscribeDialog();
                        }
                    }
                };
                handler.postDelayed(run, 500);
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第六处return");
                return;
            }

            // The exit recommendation is shown only when lastCatalogIndex is 1, bookId is "0" and
            // the screen is in portrait. The reader is not closed here; the callback resets the
            // page state instead.
            if (lastCatalogIndex == 1 && bookId != null && bookId.equals("0")) {
                if (RecommendBookManager.getInstance().canShowQuitRecommend() && APP.isScreenPortrait) {
                    RecommendBookManager.getInstance().showLocalRecommend(getContext(), new RecommendBookManager.ExitCallback() {
                        @Override
                        public void callBack(String bookId) {
                            resetPageState(RalvoLiaFragment.this);
                        }
                    });
                    return;
                }
            }

            if (AdUtil.hasDoingUnlockChapterTask()) {
                showExitUnlockDialog();
                return;
            }
            // A pending page ad, or a detail path that still has retries left (fewer than 3),
            // closes the reader directly. Caches are cleared first only when tryAutoShow reports
            // true.
            if ((!isAdRefreshed && hasCurrentPageAd()) || (!TextUtils.isEmpty(bookPath2) && detailRetryCount < 3)) {
                if (tryAutoShow()) {
                    clearBookCaches();
                }
                exitReader();
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第七处return");
                return;
            }
            // When shouldShowExitAd returns true, the exit ad is responsible for closing the
            // reader later.
            if (!isAdRefreshed && shouldShowExitAd(false)) {
                LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", " finish: 执行第八处return");
                return;
            }
            if (!isAdRefreshed && isInFreeReadingWindow()) {
                showBackConfirm(false);
            } else {
                exitReader();
            }
            // After a second pass through finish, caches are cleared unless auto show already
            // handled them.
            if (isAdRefreshed && !autoShowDone) {
                clearBookCaches();
            }
        } catch (Exception e) {
            APP.clearBookStatus();
            finishActivity();
        }

    }

    /**
     * Inserts queued ad items into the current page at most once. The queue is nulled and
     * adShowing is set, so repeated calls do nothing until new items arrive. layoutCore must be
     * non-null whenever adItems is set.
     */
    public final void insertPendingAdItems() {
        if (adItems != null && !adShowing && layoutCore.isBookOpened()) {
            // Special books defer the insert while auto show is active and the audio view is not
            // shown. The items stay queued for a later call.
            if (isSpecialBook() && tryAutoShow() && !audioShown) {
                return;
            }
            adShowing = true;
            layoutCore.insertAdItemInCurtPage(adItems);
            adItems = null;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.restScreenOn();
        }
        // Back pressed while menu 900000000 is open in immersive reading: the menu is closed
        // first, and the exit runs 100 ms later on the handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN && mControl.isShowing(900000000) && isImmersiveReading() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mControl.dissmiss(900000000);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    onBackKeyExit(RalvoLiaFragment.this);
                }
            };
            getHandler().postDelayed(run, 100);
            return true;
        }

        // While the guide is showing, it consumes every key. Back dismisses the guide, and volume
        // keys are swallowed so the player does not react.
        if (guideUI != null && guideUI.isShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                guideUI.dismiss();
                return true;
            }
            if (ttsController.hasPlayer() && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
                return true;
            }
            if (guideUI != null && guideUI.isShowing()) {
                return true;
            }
        }
        // mControl gets the key before the base class, so menu handling wins over default
        // behaviour.
        if (mControl.dispathKey(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    /**
     * Bottom fee ads are allowed only when the window is roughly landscape-or-square (height minus
     * width greater than -15 dp) and the book view spans the full display width. Outside
     * multi-window mode they are always allowed, and so they are on any error.
     */
    public final void updateMultiWindowAdState() {
        try {
            if (APP.isInMultiWindowMode) {
                // Example: height 1000 px and width 1020 px gives -20 px. With 15 dp equal to 45
                // px at density 3, -20 is greater than -45, so the width check applies.
                int ratio = getBrowserHeight() - getBookViewWidth();
                LOG.D("zy_bottom_ad_1", "ratio 0 : " + ratio);
                if (ratio > -Util.dipToPixel(getResources(), 15)) {
                    isFeeEnabled = true;
                    int viewWidth = getBookViewWidth();
                    int displayWidth = PluginRely.getDisplayWidth();
                    if (viewWidth < displayWidth) {
                        isFeeEnabled = false;
                    } else {
                        isFeeEnabled = true;
                    }
                } else {
                    isFeeEnabled = false;
                }
            } else {
                isFeeEnabled = true;
            }

            LOG.D("zy_bottom_ad_1", "mIsMutilAdPortraitScape : " + isFeeEnabled);
        } catch (Exception e) {
            LOG.e(e);
            isFeeEnabled = true;
        }
    }

    /**
     * Creates the READ_END ad view inside adContainer and a BOOKSHELF_QUITREADING view with no
     * container. If the proxy cannot be created, both views stay unchanged.
     */
    public final void initEndAdViews(String bookId, int quitAdPositon, List<String> testList) {
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }
        if (adProxy != null) {
            AdUtil.initDefaultADView(adProxy);
            adView = getAdView(adProxy, "READ_END", adContainer, testList);
            AdUtil.setExtras(adView, bookId, getBookName(), isAudioPlaying());
            bottomAdView = getAdView(adProxy, "BOOKSHELF_QUITREADING", null, testList);
        }
    }

    public final void loadPageAd() {

        if (layoutCore == null)
            return;

        if (adPosManager != null) {
            Bundle parmas = new Bundle();
            parmas.putString("book_id", getBookIdString());
            parmas.putBoolean("is_finebook", isAudioPlaying());
            // The chapter is sent as a catalog index converted from the layout's current chapter
            // index, not the raw layout index.
            parmas.putInt("chapter_index", bookController.toCatalogIndex(layoutCore.getChapIndexCur()));
            parmas.putBoolean("is_tokenExpireTime", isCurrentChapterExpired());
            parmas.putBoolean("is_RejectADSettingsClose", AdDisplayGate.getInstance().canShowAdInLayout(ttsController, layoutCore));
            adPosManager.transact(parmas, null);
        }
    }

    /**
     * The audio layout is detached from any previous parent, so the caller can add it to a new
     * container without an IllegalStateException.
     */
    public final View getAudioLayoutView() {
        if (audioLayout == null) {
            initAudioLayout();
        }
        if (audioLayout != null) {
            ViewParent viewParent = audioLayout.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(audioLayout);
            }
        }
        return audioLayout;
    }

    /**
     * The down position is stored in brightness (y) and brightnessValue (x). A move beyond
     * touchSlop cancels the delayed show and marks the gesture as a drag in isSpeedReading.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isAudioOn = true;
                brightness = event.getY();
                brightnessValue = event.getX();
                activity.restScreenOn();
                isSpeedReading = false;
                isNightMode = false;
                scheduleDelayedShow();
                break;
            case MotionEvent.ACTION_MOVE:

                float moveX = event.getX() - brightnessValue;
                float moveY = event.getY() - brightness;
                double dist = Math.sqrt(moveX * moveX + moveY * moveY);
                if (dist > touchSlop) {
                    removeDelayedRunnable();
                    isSpeedReading = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                isAudioOn = false;
                applyPendingFlip();
                removeDelayedRunnable();
                float x = event.getX();
                // The screen is split into thirds. On up, a tap in the left or right third, or any
                // drag, hides the menu unless a menu is showing or a note catalog is open.
                float wm = (PluginRely.getDisplayWidth() * 1) / 3F;
                if (!isNightMode && (x < wm || x > 2 * wm || isSpeedReading) && !(mControl != null && mControl.hasShowMenu()) && bookPresenter == null) {
                    hideMenu();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                isAudioOn = false;
                applyPendingFlip();
                removeDelayedRunnable();
                break;
            default:
                break;
        }

        // A pending message 8000 is turned into a single tap on finger up.
        if (event.getAction() == MotionEvent.ACTION_UP && getHandler() != null && getHandler().hasMessages(8000)) {
            getHandler().removeMessages(8000);
            handleSingleTap();
        }

        // While auto scrolling or a page animation is pending, secondary-pointer down and up
        // events are consumed, so multi-touch cannot disturb them.
        if (isAutoScrollPending) {
            int actionMasked = MotionEventCompat.getActionMasked(event);
            switch (actionMasked) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    return true;
            }
        }
        if (isPageAnimating) {
            int actionMasked = MotionEventCompat.getActionMasked(event);
            switch (actionMasked) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public final void reportGraphKeywordClick(int index) {
        if (layoutCore != null && bookController != null && !TextUtils.isEmpty(bookId)) {
            String targetName = layoutCore.getGraphKeywordContent(index);
            if (!TextUtils.isEmpty(targetName)) {
                startKnowledgeActivity(bookId, bookController.getChapIndexCur() + "", targetName);

                EventMapData map = new EventMapData();
                map.cli_res_type = "bt";
                map.block_type = "kws";
                map.page_key = bookId;

                String bookName = "";
                if (bookController != null && bookController.getBookItem() != null) {
                    bookName = bookController.getBookItem().mName;
                }
                map.page_name = bookName;

                map.page_type = "reading";
                map.cli_res_name = targetName;
                map.cli_res_pos = layoutCore.getChapterNameCur();
                map.block_name = "实体词区";
                map.station_uid = "S156522787854147";
                Util.clickEvent(map);
            }
        }
    }

    public void resetOffset() {
        if (bookController != null) {
            bookController.setOffset(0.0F, 0.0F);
        }
    }

    public final void initAdPosManagers(ArrayList<String> params) {
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }

        adManagerPageStart = AdUtil.getAdPosManager(adProxy, getActivity(), "AD_POS_READ_PREFACE", getHandler(), params);
        adPosManager = AdUtil.getAdPosManager(adProxy, getActivity(), "AD_POS_PAGE_PATCH", getHandler(), params);
        adPosManager2 = AdUtil.getBookDetailPosManager(adProxy, getActivity(), "AD_POS_BOOK_DETAIL_PREFACE", getHandler(), bookPath2);
        adPosManager3 = AdUtil.getAdPosManager(adProxy, getActivity(), "AD_POS_CHAPTER_END", getHandler(), params);

        if (bookController != null) {
            bookController.setAdPosManager(adPosManager3);
        }

        LOG.E("JTY", "initAdPosManager；；" + adProxy + "；；" + adManagerPageStart + "；；" + adPosManager);
    }

    /**
     * Splits the comma-separated SchemeUtil.adBlockFirstId into a list. For example, "a,b" gives
     * [a, b]. It returns null when the value is blank.
     */
    public final ArrayList<String> getSplitConfigList() {
        if (!StringUtil.isBlank(SchemeUtil.adBlockFirstId)) {
            String[] split = SchemeUtil.adBlockFirstId.split(",");
            ArrayList<String> configList = new ArrayList<String>(split.length);
            configList.addAll(Arrays.asList(split));
            return configList;
        }
        return null;
    }

    /**
     * A preface ad item is built only for a real book (id not "0") and only when the manager
     * returns a first ad id. loadAd runs either way.
     */
    public final void checkAndShowAd(String bookId) {
        if (layoutCore == null)
            return;

        boolean adIsShow = false;
        if (!"0".equals(bookId)) {
            if (adPosManager2 != null) {
                Bundle b = adPosManager2.needShowAd(getPrefaceBundle());
                ArrayList<Integer> adids;
                if (b != null && (adids = b.getIntegerArrayList("param_ad_id")) != null && adids.size() > 0 && adids.get(0) != null) {
                    adItem = new LifecycleAdItem();
                    adItem.adId = adids.get(0);
                    adItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                    adIsShow = true;
                }
            }
        }
        if (adIsShow) {
            loadPrefaceAd(bookId);
        }

        loadAd();
    }

    /**
     * Falls back to the display width until the book view has been laid out, because width is 0
     * before layout.
     */
    public final int getBookViewWidth() {
        int w;
        if (bookView != null) {
            w = bookView.getWidth();
            if (w == 0) {
                w = PluginRely.getDisplayWidth();
            }
        } else {
            w = PluginRely.getDisplayWidth();
        }
        return w;
    }

    /**
     * Book types 3 and 4, and books without a unique key, are skipped. A null list queues an empty
     * delete batch.
     */
    public final void uploadBookMarks(ArrayList<BookMark> deletedmark) {
        // add delete bookmark to cache
        if (bookController.getBookItem().mType == 3 || bookController.getBookItem().mType == 4) {
            return;
        }
        String bookUnique = AlreBexUtil.getBookUnique(bookController.getBookItem());
        if (StringUtil.isEmpty(bookUnique)) {
            return;
        }
        ArrayList<String> deletePosList = new ArrayList<>();
        int len = deletedmark == null ? 0 : deletedmark.size();
        for (int i = 0; i < len; i++) {
            String unique = AlreBexUtil.buildUniqueKey(bookUnique, deletedmark.get(i).mPositon);
            deletePosList.add(unique);
        }
        CloudSyncManager.getInstance().queuePendingDeletes(1, bookUnique, deletePosList);

    }

    public final void putBookInfo(Bundle bundle) {
        if (bookController == null || bookController.getBookItem() == null) {
            return;
        }
        IdeaDialog.putBookInfo(bundle, String.valueOf(bookController.getBookItem().mBookID), bookController.getBookItem().mName);
    }

    public final void applyFullScreenMode() {
        if (mControl.hasShowMenu()) {
            return;
        }
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar == false) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            systemBarTintManager = SystemBarUtil.getSystemBar(getActivity(), true);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(getActivity());
        }
    }

    /**
     * No image preview is shown on an HTML fee page, or when a legacy key is present.
     */
    public final void showImagePreview(JNIMessageStrs str, int msgType, Rect rect, boolean isTurnPage) {
        if (layoutCore.isHtmlFeePageCur()) {
            return;
        }
        if (!TextUtils.isEmpty(getLegacyKey())) {
            return;
        }
        // The rect is copied, so later changes by the caller do not move the popup.
        rect = new Rect(rect);
        chapterCallback = new ChapterImagePopup(getActivity(), contentContainer, rect, new PinchImageView.onImageViewStateChangeListener() {
            @Override
            public void onImageViewShow() {
            }

            @Override
            public void onImageViewDismiss() {
                clearChapterCallback(RalvoLiaFragment.this, null);
            }

            @Override
            public void onShareShow() {

            }

            @Override
            public void onShareHide() {

            }
        });
        chapterCallback.show(layoutCore, str.str2, isTurnPage, false);
    }

    /**
     * Commands are ignored while a chapter is loading.
     */
    public final void onTransactCommand(Bundle params, Object... objs) {
        if (params == null)
            return;
        if (isLoadingChapter)
            return;

        String command = params.getString("transact_command", "");
        switch (command) {
            case "disable_turn_page":
                setKeyTouchEnabled(false);
                break;
            case "enable_turn_page":
                // 开启翻页是否接触点允许
                if (isAudioOn)
                    isReadingMode = true;
                else
                    setKeyTouchEnabled(true);
                break;
        }
    }

    public final void handleJniMessage(JNIMessageStrs jniMessageStrs) {
        if (this.adActionHandler == null || this.bookController == null || this.bookController.getBookItem() == null) {
            return;
        }
        if (!TextUtils.isEmpty(jniMessageStrs.str1)) {
            int chapIndexCur = this.bookController.getChapIndexCur();

            if ("fee_reload".equals(jniMessageStrs.str1)) {
                this.mPresenter.onFeeChapterRetry(String.valueOf(this.bookController.getBookItem().mBookID), chapIndexCur);
                return;
            }
            // The presenter gets a 1-based chapter number, cur + 1. If it consumes the URL, none
            // of the keyword branches below run.
            if (this.mPresenter.handleFeeUrl(jniMessageStrs.str1, chapIndexCur + 1)) {
                return;
            }
            if ("chapter_order".equals(jniMessageStrs.str1)) {
                loadPurchasedChapter(this.bookController.getBookItem().mBookID, chapIndexCur);
                ArrayMap arrayMap = new ArrayMap();
                arrayMap.put("page_type", "reading");
                arrayMap.put("page_name", String.valueOf(this.bookController.getBookItem().mName));
                arrayMap.put("page_key", String.valueOf(this.bookController.getBookItem().mBookID));
                arrayMap.put("cli_res_type", "buy_chapter");
                arrayMap.put("cli_res_name", "购买本章");
                arrayMap.put("block_type", "inset_page");
                arrayMap.put("block_name", "章节插页");
                BEvent.clickEvent(arrayMap, true, null);
                return;
            }
            if ("batch_order".equals(jniMessageStrs.str1)) {
                // The batch purchase entry first scrolls to offset 0, then clears the pending
                // flag.
                scrollToChapter(0);
                this.batchOrderPending = false;
                ArrayMap arrayMap2 = new ArrayMap();
                arrayMap2.put("page_type", "reading");
                arrayMap2.put("page_name", String.valueOf(this.bookController.getBookItem().mName));
                arrayMap2.put("page_key", String.valueOf(this.bookController.getBookItem().mBookID));
                arrayMap2.put("cli_res_type", "buy_batch");
                arrayMap2.put("cli_res_name", "批量购买");
                arrayMap2.put("block_type", "inset_page");
                arrayMap2.put("block_name", "章节插页");
                BEvent.clickEvent(arrayMap2, true, null);
                return;
            }
            if ("ad_button_href".equals(jniMessageStrs.str1)) {
                ReadOrder readOrder = null;
                if (RalvoLiaPresenter.READ_ORDER_CACHE != null && RalvoLiaPresenter.READ_ORDER_CACHE.size() > 0) {
                    // The cache key is the book id concatenated with the 1-based chapter number,
                    // with no separator. For example, book 123 at chapter index 4 gives the key
                    // "1235".
                    readOrder = RalvoLiaPresenter.READ_ORDER_CACHE.get(this.bookController.getBookItem().mBookID + "" + (chapIndexCur + 1));
                }
                if (readOrder != null && readOrder.mFeePreInfo != null && readOrder.mFeePreInfo.mAdInfo != null && !TextUtils.isEmpty(readOrder.mFeePreInfo.mAdInfo.mUrl)) {
                    Online.startURL(readOrder.mFeePreInfo.mAdInfo.mUrl, "");
                    return;
                }
                return;
            }
            if ("chap_footer_video://".endsWith(jniMessageStrs.str1)) {
                Callback cVar = new Callback() {
                    @Override
                    public void onReply(Bundle bundle, Object... objArr) {
                        if (RalvoLiaFragment.this.isFinishing() || RalvoLiaFragment.this.getActivity() == null || RalvoLiaFragment.this.bookController == null || bundle == null) {
                            return;
                        }
                        boolean rewardSuccess = bundle.getBoolean("reward_video_success", false);
                        // The delayed reset only happens when the video reported success. The
                        // progress save and patch reload below run on every non-null reply.
                        if (rewardSuccess && RalvoLiaFragment.getContentView(RalvoLiaFragment.this) != null) {
                            RalvoLiaFragment.getContentView(RalvoLiaFragment.this).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Setting the value to Integer.MIN_VALUE presumably forces the
                                    // next footer patch check to treat every chapter as new. This
                                    // runs one second after the reward reply, so it can land after
                                    // the reload posted below.
                                    if (RalvoLiaFragment.this.bookController instanceof ChapterFooterBase) {
                                        ((ChapterFooterBase) RalvoLiaFragment.this.bookController).lastPatchChapter = Integer.MIN_VALUE;
                                    }
                                }
                            }, 1000);
                        }
                        RalvoLiaFragment ralvoLiaFragment = RalvoLiaFragment.this;
                        ralvoLiaFragment.setCurrentProgress(ralvoLiaFragment.bookController.getChapIndexCur());
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Reloading the patch and requesting layout happen on the main
                                // thread. Any exception is swallowed so that a torn-down layout
                                // cannot crash the reply path.
                                if (RalvoLiaFragment.this.getActivity() != null) {
                                    try {
                                        RalvoLiaFragment.this.layoutCore.reloadChapterPatchItem(false);
                                        RalvoLiaFragment.this.requestBookViewLayout();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                };
                AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
                if (adProxy != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("reward_video_action", 100);
                    bundle.putString("reward_video_position", getChapterEndVideoType());
                    bundle.putString("reward_video_book_id", getBookIdString());
                    bundle.putString("reward_video_book_name", getBookName());
                    bundle.putString("reward_video_chapter_index", String.valueOf(chapIndexCur));
                    adProxy.transact(bundle, cVar);
                }
                return;
            }
            // Suffix match against the literal, the same as the chapter-footer video branch.
            // Unlike that branch, the reply callback here does not check fragment state or a null
            // bundle before reading it.
            if ("chap_footer_coin_video://".endsWith(jniMessageStrs.str1)) {
                AdProxy adProxy2 = ProxyFactory.createProxy(AdProxy.class);
                if (adProxy2 != null) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("reward_video_action", 100);
                    bundle2.putString("reward_video_position", "VIVO_VIDEO_CHAPTEREND_PAY");
                    bundle2.putString("reward_video_book_id", getBookIdString());
                    bundle2.putString("reward_video_book_name", getBookName());
                    bundle2.putString("reward_video_chapter_index", String.valueOf(chapIndexCur));
                    adProxy2.transact(bundle2, new Callback() {
                        @Override
                        public void onReply(Bundle bundle, Object... objArr) {
                            if (bundle.getBoolean("reward_video_success", false)) {
                                RalvoLiaFragment ralvoLiaFragment = RalvoLiaFragment.this;
                                ralvoLiaFragment.setCurrentProgress(ralvoLiaFragment.bookController.getChapIndexCur());
                                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (RalvoLiaFragment.this.getActivity() != null) {
                                            try {
                                                RalvoLiaFragment.this.layoutCore.reloadChapterPatchItem(false);
                                                RalvoLiaFragment.this.requestBookViewLayout();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                return;
            }
            // Suffix match. The page is refreshed whichever dialog button is pressed, and only
            // button id 11 persists the "close" setting.
            if ("close_coin_video://".endsWith(jniMessageStrs.str1)) {
                PluginRely.showDialog("确定关闭视频观看功能吗？", "关闭后将不在本地书阅读页出现视频观看功能，可在【我的-金币提现】页面重新开启", R.array.alert_btn_d, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int i, Object obj) {
                        if (11 == i) {
                            ServerConfigPrefs.getInstance().saveString("localBookVideo", "close");
                        }
                        RalvoLiaFragment ralvoLiaFragment = RalvoLiaFragment.this;
                        ralvoLiaFragment.setCurrentProgress(ralvoLiaFragment.bookController.getChapIndexCur());
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (RalvoLiaFragment.this.getActivity() != null) {
                                    try {
                                        RalvoLiaFragment.this.layoutCore.reloadChapterPatchItem(false);
                                        RalvoLiaFragment.this.requestBookViewLayout();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                }, null);
                return;
            }
        }
        // Runs even when str1 is empty, because the early-exit checks above are skipped only for
        // empty strings. A null str1 would throw here, so callers must always set it.
        if (jniMessageStrs.str1.startsWith("iReaderChapAdv://")) {
            ArrayMap<String, String> baseParams = getBaseParams();
            baseParams.put("p1", Account.getInstance().getUserId());
            baseParams.put("user", Account.getInstance().getUserName());
            baseParams.put("type", String.valueOf(2));
            baseParams.put("adid", this.adId);
            // The position id has the form "<bookId>_pos_<chapterIndex>" and uses the 0-based
            // current index.
            baseParams.put("posid", this.bookController.getBookItem().mBookID + "_pos_" + this.bookController.getChapIndexCur());
            AdScheduleManager.getInstance().reportLog(getActivity(), 1, baseParams);
            this.adActionHandler.handleChapAdvAction(getActivity(), jniMessageStrs.str1);
        } else if (jniMessageStrs.str1.startsWith("iReaderGiftSend://1") || jniMessageStrs.str1.startsWith("iReaderGiftSend://2") || jniMessageStrs.str1.startsWith("iReaderGiftAudio://") || jniMessageStrs.str1.startsWith("iReaderGiftAudioTip://")) {
            this.adActionHandler.openGiftSend(getActivity(), jniMessageStrs.str1, this.bookController.getBookItem().mBookID, this.bookController.getBookItem().mName, this.bookController.getChapIndexCur());
        } else if (jniMessageStrs.str1.startsWith("iReaderSerialBook://") || jniMessageStrs.str1.startsWith("iReaderSerialBookShelf://") || jniMessageStrs.str1.startsWith("iReaderSerialBookMore://")) {
            // The returned flag replaces autoShowDone, so the handler decides whether the auto
            // show has now happened. After any serial-book link, refresh stays locked.
            this.autoShowDone = this.adActionHandler.handleSerialBookLink(getActivity(), this.chapSerialBookHelper, jniMessageStrs.str1, this.bookController.getBookItem().mBookID, this.autoShowDone);
            if (this.autoShowDone) {
                DownloadCommandHandler.sendDownloadResult(this.bookController.getBookItem().mBookID, true);
            }

            if (this.chapSerialBookHelper != null) {
                this.chapSerialBookHelper.setRefreshLocked(true);
            }
        } else if (jniMessageStrs.str1.startsWith("iReaderDianZhan://")) {
            if (!(this.bookController instanceof ChapterFooterBase)) {
                return;
            }
            // The footer cache index is 1-based and points at the next chapter by default. When
            // the render came from a backward page turn, it steps back one. For example, at index
            // 4 it is 5, or 4 after RENDER_PAGE_PREV.
            int chapterIndex = this.bookController.getChapIndexCur() + 1;
            if (!TextUtils.isEmpty(jniMessageStrs.str2) && jniMessageStrs.str2.equals("RENDER_PAGE_PREV")) {
                chapterIndex--;
            }
            ((ChapterFooterBase) this.bookController).setPageCacheIndex(chapterIndex);
            this.layoutCore.reloadChapterPatchItem(false);
        } else if (jniMessageStrs.str1.startsWith("iReaderComment://")) {
            openBookBbs();
        } else if (jniMessageStrs.str1.startsWith("iReaderAddShelf://")) {
            // A net type of -1 is treated as offline, so nothing is added to the shelf.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.online_net_error_add_shelf);
                return;
            }
            ChapterRec.LocalBookRecommendBean.BooksBean book = ChapterRecCard.getBookForIndex(jniMessageStrs.str1.substring(18), this.chapterRecCard.recBean);
            if (book != null) {
                PluginRely.addToBookShelf(book.getId());
                EventTracker.click_similar_book_join_bookshelf(this.bookController.getBookItem().mName, book);
            }
        } else if (jniMessageStrs.str1.startsWith("iReaderChapRec://")) {
            String replace = jniMessageStrs.str1.replace("iReaderChapRec://", "");
            String paramTail = ChapterRecCard.getParamTail(replace);
            String param = ChapterRecCard.getParam(paramTail, "type");
            int chapterIndex = ChapterRecCard.getChapterIndex(paramTail);
            ChapterRec.LocalBookRecommendBean.BooksBean bookForChapter = ChapterRecCard.getBookForChapter(chapterIndex, this.chapterRecCard.recBean);
            // Stays -1 unless the link is a valid detail click. In that case it is replaced by the
            // request code passed to navigate.
            int i = -1;
            if (chapterIndex >= 0 && bookForChapter != null) {
                String bookName = this.bookController.getBookItem().mName;
                if ("type_more".equals(param)) {
                    EventTracker.click_similar_book_more(bookName, bookForChapter);
                } else if ("type_tag".equals(param)) {
                    int tagNum = ChapterRecCard.getTagNum(paramTail);
                    // The tag index is bounds-checked against the tag list. The event reports it
                    // 1-based, so tag 0 is sent as "1".
                    if (tagNum >= 0 && bookForChapter.getTags() != null && tagNum < bookForChapter.getTags().size()) {
                        EventTracker.click_similar_book_tag(bookName, bookForChapter, bookForChapter.getTags().get(tagNum), "" + (tagNum + 1));
                    }
                } else if ("type_detial".equals(param)) {
                    EventTracker.click_similar_book(bookName, bookForChapter);
                    ChapterRecCard.defaultChapterIndex = chapterIndex;
                    i = 37683;
                }
            }

            // Navigation happens for every chap-rec link, even when the chapter or book could not
            // be resolved. Only the tracking and request code depend on that.
            PageRouter.navigate(true, getActivity(), ChapterRecCard.stripParams(replace), null, i, true);
        } else {
            this.adActionHandler.handleLink(getActivity(), this.bookController, jniMessageStrs.str1);
            // handleLink runs first for every remaining link. Only ad-video links are logged
            // afterwards, with type 1. Chapter ad links above are logged with type 2.
            if (jniMessageStrs.str1.startsWith("iReaderAdVideo://")) {
                ArrayMap<String, String> baseParams2 = getBaseParams();
                baseParams2.put("p1", Account.getInstance().getUserId());
                baseParams2.put("user", Account.getInstance().getUserName());
                baseParams2.put("type", String.valueOf(1));
                baseParams2.put("adid", this.adId);
                baseParams2.put("posid", this.bookController.getBookItem().mBookID + "_pos_" + this.bookController.getChapIndexCur());
                AdScheduleManager.getInstance().reportLog(getActivity(), 1, baseParams2);
            }
        }
    }

    public final void loadAd() {
        // The inner null check on layoutCore below is always true after this early return.
        if (layoutCore == null) {
            return;
        }
        if (this.adPosManager3 != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_chapter_last_page", this.layoutCore != null && this.layoutCore.isChapTailPageCur());
            bundle.putString("book_id", getBookIdString());
            bundle.putBoolean("is_finebook", isAudioPlaying());
            // The ad manager receives the catalog index converted from the layout's current
            // chapter, not the raw layout index.
            bundle.putInt("chapter_index", this.bookController.toCatalogIndex(this.layoutCore.getChapIndexCur()));
            bundle.putBoolean("is_tokenExpireTime", isCurrentChapterExpired());
            bundle.putBoolean("is_RejectADSettingsClose", AdDisplayGate.getInstance().canShowAdInLayout(this.ttsController, this.layoutCore));
            this.adPosManager3.transact(bundle, null);
        }
    }

    public final IAdView getAdView(AdProxy adProxy, String str, ViewGroup viewGroup, List<String> list) {
        // A READ_END request is also served when the NEW_FREE_BOOKDETAIL_AD switch is on. Only
        // READ_END views get the bottom id and are attached to viewGroup; other views are returned
        // unattached.
        if (AdUtil.isSwitchAd(adProxy, str, containsString(list, str)) || ("READ_END".equals(str) && AdUtil.isSwitchAd(adProxy, "NEW_FREE_BOOKDETAIL_AD", containsString(list, "NEW_FREE_BOOKDETAIL_AD")))) {
            IAdView adView = adProxy.getAdView(str, getActivity(), getHandler());
            if (adView != null && "READ_END".equals(str)) {
                View view = (View) adView;
                view.setId(R.id.id_ad_type_read_bottom);
                viewGroup.addView(view);
            }
            return adView;
        }
        return null;
    }

    public final Bundle getPrefaceBundle() {
        // Returns null when there is no preface data or the activity is gone or finishing. Callers
        // must handle a null result.
        if (this.bookPath2 != null && getActivity() != null && !getActivity().isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_show_detail_read_preface", true);
            bundle.putString("book_detail_data", this.bookPath2);
            bundle.putBoolean("isPreface", true);
            int effectMode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
            int screenDirection = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
            bundle.putInt("book_effect_mode", effectMode);
            bundle.putInt("screen_duration", screenDirection);
            bundle.putBoolean("is_vlayout", isVLayout());
            return bundle;
        }
        return null;
    }

    public final void initAudioLayout() {
        this.audioLayout = new RalvoLiaAudioLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Util.dipToPixel2(20);
        layoutParams.rightMargin = Util.dipToPixel2(20);
        // The view starts invisible and is shown later.
        layoutParams.gravity = Gravity.BOTTOM;
        // Short screens under 900 px get a 22% bottom margin, others 25%. For example, a height of
        // 800 gives 176 px, and 2000 gives 500 px.
        if (PluginRely.getDisplayHeight() < 900) {
            layoutParams.bottomMargin = (int) (((float) PluginRely.getDisplayHeight()) * 0.22f);
        } else {
            layoutParams.bottomMargin = (int) (((float) PluginRely.getDisplayHeight()) * 0.25f);
        }
        this.audioLayout.setLayoutParams(layoutParams);
        this.audioLayout.setVisibility(View.INVISIBLE);
    }

    public final void setBookIdAndReload(int mBookID) {
        // An id of 0 leaves the current book id unchanged. The refresh still runs on a pool thread
        // and is skipped if the fragment is finishing by then.
        if (mBookID != 0) {
            this.bookController.getBookItem().mBookID = mBookID;
        }
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (RalvoLiaFragment.this.bookController != null && !RalvoLiaFragment.this.isFinishing()) {
                    RalvoLiaFragment.this.bookController.refreshBookInfo(false);
                }
            }
        });
    }

    public void handleSwitchMessage(int what, String payload) {
        // The payload is "mode|toneId|onlineToneId". It is only applied when exactly three parts
        // are present and a TTS controller exists. The message is forwarded in every case.
        if (what == 8800000) {
            String[] split = payload.split("\\|");
            if (this.ttsController != null && split.length == 3) {
                boolean online = true;
                // Any mode other than "offline" selects online voices, with toneColorMode set to
                // 1.
                if (split[0].equals("offline")) {
                    online = false;
                }
                this.ttsController.toneColorMode = online ? 1 : 0;
                ttsController.toneColorId = split[1];
                ttsController.onlineToneColorId = split[2];
                String[] voiceIds;
                if (!online) {
                    voiceIds = ttsController.getLocalVoiceIds();
                } else {
                    voiceIds = ttsController.getOnlineVoiceIds();
                }
                String[] voiceNames;
                if (!online) {
                    voiceNames = ttsController.getLocalVoiceNames();
                } else {
                    voiceNames = ttsController.getOnlineVoiceNames();
                }
                // Offline mode looks up the local tone id and online mode looks up the online one.
                // The name is updated only on a match, so an unknown id keeps the previous name.
                String toneId = !online ? split[1] : split[2];
                // Assumes the id and name arrays are parallel and of equal length.
                for (int i = 0; i < voiceIds.length; i++) {
                    if (voiceIds[i].equals(toneId)){
                        ttsController.toneColorName = voiceNames[i];
                        break;
                    }
                }
            }
        }
        APP.sendEmptyMessage(what);
    }

    public final void notifyAdChapter(String str, int chapterIndex, boolean isChapterExpired, boolean canShowAd) {
        if (this.adView != null) {
            AdUtil.setExtras(adView, str, getBookName(), isAudioPlaying());
        }
        // The reading time passed on is the stored lastAdTime plus the tracker's computed time.
        // This call is made even when adView is null.
        AdUtil.notifyChapIndex2Ad(this.adView, chapterIndex, isChapterExpired, canShowAd, this.isSpecialBook(), this.chapterNames, this.highlightTextList, this.lastAdTime + this.bookShelfSync.computeReadTime());
    }

    /**
     * Dispatches the reader's handler messages to the layout core, catalog, TTS, highlight and fee handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Cases that only do work under some condition fall through to the final "return true".
        // Messages that are not listed go to the superclass, which decides whether they were
        // handled.
        switch (msg.what) {
            case -119:
                APP.hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_page_load_error));
                // This only applies when a chapter-fee request from message 413 is still pending.
                // It clears that state, and closes the reader if no book is open yet or the book
                // is not in fee mode.
                if (isMenuOpen) {
                    isMenuOpen = false;
                    lastMenuId = -1;
                    if (!isFeeMode() || !bookOpened) {
                        finish();
                    }
                    return true;
                }
                break;
            case -114:
                // msg.obj must be an Integer. A value of 1 marks the catalog as finished in the
                // layout core.
                bookController.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus((Integer) msg.obj == 1);
                break;
            case 111:
                try {
                    // In fee mode only the downloaded file's existence matters. A missing file
                    // with no book open closes the reader, because nothing could be shown. With a
                    // book open, auto-scroll stops and the core gets a failure.
                    if (isFeeMode()) {
                        String chapPathName = (String) msg.obj;
                        if (!StringUtil.isEmpty(chapPathName) && FILE.isExist(chapPathName)) {
                            layoutCore.notifyDownLoadChapFinish(true);
                        } else if (!bookOpened) {
                            logFinishReason(9, null, "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::");
                            finish();
                        } else {
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                    } else {
                        int chapID = PATH.getChapIDByChapPathName((String) msg.obj);
                        // Only the chapter this fragment asked for (pageIndex) is appended.
                        // Messages for other chapters leave the pending request in place.
                        if (chapID != pageIndex) {
                            break;
                        }
                        // pageIndex is reset before the append, so a repeated message for the same
                        // chapter does not append it twice.
                        pageIndex = -1;
                        String chapPathName = PATH.getChapPathName(bookController.getBookItem().mBookID, chapID);
                        LOG.E("LOG", "append chap:" + chapPathName);
                        ZLError errorCode = new ZLError();
                        boolean ret = layoutCore.appendChap(chapPathName, bookController.getBookItem().mType, errorCode);
                        layoutCore.notifyDownLoadChapFinish(ret);
                        // Only failed opens of book files are reported, and error code 205 is left
                        // out. If a ".error" copy of the chapter exists, that file is reported as
                        // the chapter path.
                        if (BookFileChecker.isBookFile(bookPath) && !ret && errorCode.code != 205) {
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("book_id", getBookIdString());
                            params.put("bookPath", bookPath);
                            params.put("chapPath", FILE.isExist(chapPathName + ".error") ? chapPathName + ".error" : chapPathName);
                            params.put("scene_reason_code", String.valueOf(errorCode.code));
                            params.put("error_msg", "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::" + errorCode.toString());
                            params.put("scene_reason", String.valueOf(4));
                            ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, params);
                        }
                    }
                    // The fee chapter is refreshed with -1 on both the fee and the non-fee path.
                    // If the code above throws, this line is skipped but the dialog below is still
                    // hidden.
                    reloadFeeChapter(-1);
                } catch (Exception e) {
                    LOG.e(e);
                }
                hideProgressDialog();
                break;
            case 112:
                // A failure for the chapter being waited on shows a toast and clears the wait. A
                // failure for any other chapter is forwarded as message 118, which this handler
                // ignores.
                if (PATH.getChapIDByChapPathName((String) msg.obj) == pageIndex) {
                    hideProgressDialog();
                    APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                    pageIndex = -1;
                } else {
                    APP.sendEmptyMessage(118);
                }
                layoutCore.notifyDownLoadChapFinish(false);
                break;
            case 113:
                handleLoadFinish(true);
                hideProgressDialog();
                break;
            case 114:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.refresh_tip_error));
                break;
            // These messages are acknowledged with no action, so that the superclass never handles
            // them.
            case 117:
            case 118:
            case 363:
            case 450:
            case 1000:
            case 8000:
            case 8001:
            case 90039:
            case 90040:
                break;
            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                break;
            case 121: {
                DOWNLOAD_INFO downloadInfor = (DOWNLOAD_INFO) msg.getData().getSerializable("downloadInfo");
                // Progress only appears for the tracked chapter's ".zycp" file, and only when it
                // is larger than 150000 bytes. That size keeps fileTotalSize / 100 non-zero.
                if (currentDownloadChapId > 0) {
                    String chapFileSuffix = chapDirPath + "/c-" + currentDownloadChapId + ".zycp";
                    if (downloadInfor != null && !TextUtils.isEmpty(downloadInfor.filePathName)
                            && downloadInfor.filePathName.endsWith(chapFileSuffix) && downloadInfor.fileTotalSize > 150000) {
                        int downloadStatus = downloadInfor.downloadStatus;
                        if (downloadStatus == 1 || downloadStatus == 4) {
                            // Example: 60000 of 200000 bytes gives 60000 / (200000 / 100) = 60000
                            // / 2000 = 30%.
                            APP.showProgressDialog("\u6b63\u5728\u8bfb\u53d6\u56fe\u4e66 "
                                    + downloadInfor.fileCurrSize / (downloadInfor.fileTotalSize / 100) + "% ");
                        }
                    }
                }
                // This line dereferences downloadInfor without the null check used above. The
                // message must always carry a "downloadInfo" extra.
                if (bookCallbackHandler != null) {
                    bookCallbackHandler.refreshItem(downloadInfor.filePathName);
                }
                break;
            }
            case 122:
                if (bookCallbackHandler != null) {
                    bookCallbackHandler.notifyAdapter();
                }
                break;
            case 123:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj)
                        + getResources().getString(R.string.download_complete));
                break;
            case 124:
                if (bookCallbackHandler != null) {
                    bookCallbackHandler.refreshItem((String) msg.obj);
                }
                break;
            case 141:
                if (loadEbk3Catalog()) {
                    insertTorraTor();
                    // The layout core is told the catalog changed only when msg.obj is Boolean
                    // true. The chapter count is then synced from the controller.
                    if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
                        layoutCore.setCatalogUpdated();
                    }
                    bookController.getBookItem().mChapterCount = bookController.getChapterCount();
                }
                break;
            case 250:
                hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                pageIndex = -1;
                break;
            case 300:
                layoutCore.onRefreshPage(true);
                break;
            case 309:
                if (highLighter != null && bookController != null) {
                    highLighter.setBookMarks(bookController.getBookMarks());
                }
                break;
            case 361:
                ChapDownloadManager.getInstance().markFinished(PATH.getChapPathName(msg.arg1, msg.arg2));
                break;
            case 362: {
                // A net type of -1 means there is no network. The method returns before any
                // download state is changed.
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    return true;
                }
                int curBookId = bookController.getBookItem().mBookID;
                int chapID = (Integer) msg.obj;
                PATH.getChapPathName(curBookId, chapID);
                // pageIndex records which chapter is being waited on. Messages 111, 112 and 250
                // compare against it or clear it.
                pageIndex = chapID;
                // Any running download of this chapter is cancelled before it starts again. Its
                // key lets the progress dialog's cancel callback find the download later.
                String sessionID = ChapDownloadManager.getInstance().downloadChap(curBookId, chapID);
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapLoadCancelCallback(), sessionID);
                break;
            }
            case 405:
                hideProgressDialog();
                // 405 and 406 only close the reader while no book is open or the book is not in
                // fee mode. In an open fee book the failure is only acknowledged.
                if (isFeeMode() && bookOpened) {
                    break;
                }
                finish();
                break;
            case 406:
                hideProgressDialog();
                if (isFeeMode() && bookOpened) {
                    break;
                }
                finish();
                break;
            case 410:
                bookController.getCatalogChapters(true);
                break;
            case 411:
                if (layoutCore.getLashAdTypeCur() == -1) {
                    layoutCore.reloadChapterPatchItem(false);
                }
                break;
            case 413: {
                // This runs only while the fragment is alive and has a book item. It marks a
                // chapter-fee request as pending, and message -119 reads that mark.
                if (isFinishing()) {
                    return true;
                }
                if (bookController == null || bookController.getBookItem() == null) {
                    return true;
                }
                isMenuOpen = true;
                hasPendingNavigation = true;
                int curBookId = bookController.getBookItem().mBookID;
                if (isFeeMode()) {
                    // A fee request needs a chapter id of at least 1 in lastMenuId. Otherwise the
                    // message is dropped with the pending flags still set.
                    if (lastMenuId < 1) {
                        return true;
                    }
                    APP.showProgressDialog(APP.getString(R.string.loading_order), new ReadOrderDispatcher.CancelProgressListener() {
                        @Override
                        public void onCancel(Object data) {
                            super.onCancel(data);
                            // If the loading dialog is cancelled before the book has opened, the
                            // reader is closed, because there is no page to return to.
                            if (!RalvoLiaFragment.isBookOpened(RalvoLiaFragment.this)) {
                                RalvoLiaFragment.this.finish();
                            }
                        }
                    }, null);
                    OpenBookSilentUploader.getInstance()
                            .appendError("chapFee,MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN,bookId=" + curBookId + ",chapter=" + lastMenuId);
                    ReadOrderDispatcher.getInstance().requestChapFee(curBookId, lastMenuId, new StateObserver() {
                        @Override
                        public void onResult(Notifier notifier, boolean success, Object data) {
                            APP.hideProgressDialog();
                            // The order result only triggers onOrderLoaded while no book is open.
                            // An already-open book ignores it here.
                            if (!RalvoLiaFragment.isBookOpened(RalvoLiaFragment.this)) {
                                RalvoLiaFragment.onOrderLoaded(RalvoLiaFragment.this);
                            }
                        }
                    }, false);
                    break;
                }
                // Books not in fee mode open through the reader link handler using the book id.
                String url2 = "iReaderEpub://book?bookid=" + curBookId;
                adActionHandler.handleLink(getActivity(), bookController, url2);
                break;
            }
            case 451: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_RestMinder.class);
                if (bookController != null && bookController.getBookItem() != null) {
                    intent.putExtra("bname", bookController.getBookItem().mName);
                    intent.putExtra("bid", bookController.getBookItem().mBookID);
                }
                startActivity(intent);
                // Any queued reminder is removed before one new reminder is scheduled, so only one
                // is ever pending. mRestMindTime is in minutes; for example, 30 schedules the next
                // reminder in 1800000 ms. A value of 0 or less stops the reminders.
                getHandler().removeMessages(451);
                long restMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (restMindTime > 0L) {
                    getHandler().sendEmptyMessageDelayed(451, restMindTime * 60000L);
                }
                break;
            }
            case 600:
                // With TTS not playing and the reader stopped or its view disabled, login is
                // requested instead of opening the fee screen.
                if (!(ttsController.getStatus() == TTSStatus.Play) && (isStoped() || !bookView.isEnabled())) {
                    PluginRely.login(getActivity());
                } else {
                    if ((ttsController.getStatus() == TTSStatus.Play)) {
                        // Notifications are turned off around the pause, so that this pause sends
                        // no playback-state notification.
                        ttsController.setNotifyEnabled(false);
                        ttsController.pausePlayback();
                        ttsController.setNotifyEnabled(true);
                    }
                    this.mControl.dissmiss(900000000);
                    Intent intent2 = new Intent(getActivity(), ActivityFee.class);
                    intent2.putExtra("start_from", 1);
                    startActivityForResult(intent2, 4096);
                    // The book view stays disabled while the fee activity (request 4096) is
                    // showing. This stops a second fee screen from being opened.
                    bookView.setEnabled(false);
                    if (bookCallbackHandler != null && bookCallbackHandler.orderText != null) {
                        bookCallbackHandler.orderText.setEnabled(false);
                    }
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                }
                APP.hideProgressDialog();
                break;
            case 607:
                // An Integer payload sets flagE only when it matches this book's id. Any other
                // payload sets flagE without a check.
                if (msg.obj instanceof Integer) {
                    if (((Integer) msg.obj).intValue() == getBookId2()) {
                        flagE = true;
                    }
                    break;
                }
                flagE = true;
                break;
            case 627:
                // bookName is passed as the "url" extra of the re-fee activity. An empty value, or
                // no network (net type -1), drops the message.
                if (TextUtils.isEmpty(bookName)) {
                    return true;
                }
                if (Device.getNetType() == -1) {
                    return true;
                }
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent4 = new Intent(getActivity(), ActivityReFee.class);
                    intent4.putExtra("url", bookName);
                    startActivityForResult(intent4, 4097);
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                } else {
                    PluginRely.login(getActivity());
                }
                APP.hideProgressDialog();
                break;
            case 1141: {
                if (bookOpened) {
                    hideProgressDialog();
                }
                if (isFinishing()) {
                    return true;
                }
                // A book being refreshed is reloaded in full. Otherwise an open book reloads the
                // serial catalog and syncs the finished status into both the book item and the
                // layout core.
                if (isRefreshingBook) {
                    hideProgressDialog();
                    reloadBook();
                } else if (bookOpened) {
                    if (loadSerialEpubCatalog()) {
                        insertTorraTor();
                        // This cast assumes that an open book receiving this message is serialized
                        // EPUB.
                        int overStatus = ((SerializedEpubReadControl) bookController).isChapListCompleted() ? 1 : 0;
                        if (bookController.getBookItem() != null) {
                            bookController.getBookItem().mBookOverStatus = overStatus;
                        }
                        layoutCore.setCatalogStatus(overStatus != 0);
                        layoutCore.setCatalogUpdated();
                    }
                    refreshBookState();
                    reloadBookState();
                }
                if (ideaManager != null) {
                    // The reloaded book's highlights and ideas are read again.
                    ideaManager.reset();
                }
                bookController.getBookItem().mChapterCount = bookController.getChapterCount();
                break;
            }
            case 2000:
                if (msg.obj == null) {
                    return true;
                }
                showHighlightMenu((TwoPointF) msg.obj, false, false);
                break;
            case 2001:
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    // This default applies only when no "HighlightColor" preference has been
                    // saved. Other selection modes skip adding a highlight but still refresh.
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    try {
                        bookController.addNote(null, color);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                    BEvent.event("ps_highlight_line");
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                refreshHighlight();
                break;
            case 2003:
                this.mControl.dissmiss(900000003);
                break;
            case 2006:
                if (isFinishing()) {
                    return true;
                }
                if (layoutCore == null) {
                    return true;
                }
                // Highlights are cleared and reloaded from the controller before the keyword
                // highlight is redrawn. This keeps stale and current items from being mixed.
                layoutCore.clearHighlightItems();
                bookController.loadHighLights();
                layoutCore.refreshGraphKeywordHighLight();
                if (this.mControl != null && layoutCore.isBookOpened()) {
                    updateLayoutState(true);
                }
                if (bookPresenter != null) {
                    bookPresenter.refreshIdeas();
                }
                refreshBookState();
                reloadBookState();
                break;
            case 7009:
                logVisibility(msg.arg1 == 1);
                break;
            case 10101:
                onProgressUpdate((String) msg.obj, false, true);
                break;
            case 10102:
                onProgressUpdate((String) msg.obj, true, false);
                break;
            case 10110:
                if (layoutCore != null) {
                    layoutCore.reloadChapterPatchItem(false);
                    refreshPatchItems();
                }
                break;
            case 90001:
                handlePageAction();
                break;
            case 90002:
                handleFirstPageReached();
                break;
            case 90003:
                handleTtsClick(false);
                break;
            case 90004:
                try {
                    reloadBook();
                } catch (Throwable t) {
                    LOG.e(t);
                }
                break;
            case 90005:
                handleTtsClick(true);
                break;
            case 90006:
                handleBookEnd();
                break;
            case 90007:
                handleChapterEnd(false);
                break;
            case 90008:
                handleChapterEnd(true);
                break;
            case 90009:
                // A missing chapter closes the reader when the book has not opened and
                // lastFontSize is above 2. Otherwise the chapter is loaded.
                if (!bookOpened && lastFontSize > 2) {
                    logFinishReason(9, null, "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
                    finish();
                    break;
                }
                loadPurchasedChapter(msg.arg1, msg.arg2);
                break;
            case 90010:
                downloadChapter(msg.arg1, msg.arg2);
                break;
            case 90012:
            case 90013:
                onBookmarkMenu(msg.arg1);
                break;
            case 90014:
                refreshBookmarks();
                break;
            case 90016:
                if (!isFeeMode()) {
                    setBookIdAndReload(msg.arg1);
                }
                break;
            case 90017:
                stopAutoScroll();
                break;
            case 90018:
                pauseAutoScroll();
                break;
            case 90019:
                adjustScrollSpeed(-1);
                break;
            case 90020:
                adjustScrollSpeed(1);
                break;
            case 90022:
                syncTtsPage();
                break;
            case 90023:
                // arg2 of -5 marks a highlight click. Any other value is treated as a
                // graph-keyword click.
                if (msg.arg2 == -5) {
                    handleHighlightClick(msg.arg1);
                    break;
                }
                reportGraphKeywordClick(msg.arg1);
                break;
            case 90024: {
                Object obj = msg.obj;
                // The JNI chapter index is 0-based, and the overlay expects a 1-based chapter. The
                // current chapter is used when no index is given.
                int chapter = (obj != null ? ((JNIMessageInts) obj).x : layoutCore.getChapIndexCur()) + 1;
                showOverlayAt(msg.arg1, msg.arg2, chapter, visibleRect);
                break;
            }
            case 90025:
                showMessageStrs((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90026:
                handleJniMessage((JNIMessageStrs) msg.obj);
                break;
            case 90028:
                handleFootnote((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90029:
                onMessageStrs((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90030:
                showImagePreview((JNIMessageStrs) msg.obj, msg.arg1, visibleRect, false);
                break;
            case 90031:
                showImagePreview((JNIMessageStrs) msg.obj, msg.arg1, visibleRect, true);
                break;
            case 90032:
                showStrIdea((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90034:
                notifyPageChange(msg.arg1);
                break;
            case 90035:
                refreshPageCount();
                break;
            case 90036: {
                JNIMessageInts rect = (JNIMessageInts) msg.obj;
                // arg1 and arg2 together with the rect's x and y define visibleRect, which the
                // popup messages below use as their anchor.
                setVisibleRect(msg.arg1, msg.arg2, rect.x, rect.y);
                break;
            }
            case 90037:
                try {
                    refreshPageState();
                    onPageNavigated(msg.arg1 == 1);
                    if (readMenuBar != null && readMenuBar.isShown()) {
                        // The jump-back reminder with its reset button shows only when the current position differs from
                        // the position the book was opened at.
                        readMenuBar.setRemindVisible(bookController.getPosition().equals(bookController.getLastReadPosition()) ? View.GONE : View.VISIBLE);
                    }
                    if (readWidget != null) {
                        readWidget.onPaging();
                    }
                } catch (Throwable t) {
                    LOG.e(t);
                }
                break;
            case 90038:
                // The pending flag is cleared after the helper runs, so later messages see no
                // pending auto-scroll.
                clearAutoScrollPending();
                isAutoScrollPending = false;
                break;
            case 90041:
                ttsController.stopPlayback(BID.TTSStopBy.notRecord, false);
                // The TTS window's timeout is set to 0 before it is dismissed, so that no timer is
                // left running after the window closes.
                if (mControl.isShowing(900000004)) {
                    AbsWindow windowTTS = mControl.getWindow(900000004);
                    if (windowTTS instanceof WindowReadTTS) {
                        ((WindowReadTTS) windowTTS).setTTSTimeout(0);
                    }
                    mControl.dissmiss(900000004);
                }
                break;
            case 90042:
                ttsController.stopPlayback(BID.TTSStopBy.back, true);
                break;
            case 90043:
                ttsController.previousSentence();
                break;
            case 90044:
                ttsController.nextSentence();
                break;
            case 90045:
                ttsController.setNotifyEnabled(false);
                ttsController.pausePlayback();
                ttsController.setNotifyEnabled(true);
                break;
            case 90046:
                ttsController.resumePlayback();
                break;
            case 90047:
                ttsController.cancelPlayback(true);
                break;
            case 90048:
                sendTtsMessage((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90049:
                if (guideUI != null && guideUI.isShowing()) {
                    guideUI.dismiss();
                }
                // If the TTS window is already showing, this message closes it; otherwise it opens
                // it. Any guide overlay is dismissed first.
                if (mControl.isShowing(900000004)) {
                    mControl.dissmiss(900000004);
                    break;
                }
                showTtsWindow(0);
                break;
            case 90050:
                loadChapter(msg.arg1, msg.arg2);
                break;
            case 90052:
                if (galleryManager != null) {
                    galleryManager.open(visibleRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            case 90053:
                if (galleryManager != null) {
                    galleryManager.open(visibleRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            case 90054:
                if (galleryManager != null) {
                    galleryManager.open(visibleRect, 2, msg.arg2, msg.arg1, false);
                }
                break;
            case 90055:
                onAdEvent((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90056:
                OpenBookSilentUploader.getInstance().clearErrorRecord();
                // In fee mode the chapter is arg2 + 1, converting the 0-based index to a chapter
                // id. Other modes pass the fixed marker -9527 instead.
                OpenBookSilentUploader.getInstance().appendError("chapFee,MSG_JNI_NEED_DOWN_DRM_TOKEN,bookId=" + msg.arg1
                        + ",chapter=" + (isFeeMode() ? msg.arg2 + 1 : -9527));
                showChapterNoAnim(msg.arg1, isFeeMode() ? msg.arg2 + 1 : -9527);
                break;
            case 90057:
                hideProgressDialog();
                downloadDrmTimeStamp();
                break;
            case 90058:
                OpenBookSilentUploader.getInstance().clearErrorRecord();
                OpenBookSilentUploader.getInstance().appendError("chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId=" + msg.arg1
                        + ",chapter=" + (isFeeMode() ? msg.arg2 + 1 : -9527));
                showChapterAt(msg.arg1, isFeeMode() ? msg.arg2 + 1 : -9527);
                break;
            case 90059:
                refreshPageState();
                // The page-turn effect runs only on normal chapter pages, with effect mode not 3
                // and no auto-scroll. isAnimating is set in every case.
                if (bookEffectHelper != null && !layoutCore.isHtmlFeePageCur() && !layoutCore.isTempChapterCur()
                        && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 && !layoutCore.mIsAutoScrolling) {
                    if (galleryManager != null) {
                        galleryManager.reset();
                    }
                    bookEffectHelper.doPullMove_updatePage(msg.arg1, msg.arg2, pageEffectValue);
                }
                isAnimating = true;
                break;
            case 90060:
                if (bookEffectHelper != null && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3
                        && !layoutCore.mIsAutoScrolling) {
                    bookEffectHelper.doPullRelease_updatePage(msg.arg1);
                }
                isAnimating = false;
                break;
            case 90062: {
                JNIMessageStrs strs = (JNIMessageStrs) msg.obj;
                if (strs != null) {
                    extraParams.put(strs.str1, strs.str2);
                }
                break;
            }
            case 90064:
                showChapterStrs((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90065:
                handleAdMessage((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90066: {
                ConfigMgr configMgr = ConfigMgr.getInstance();
                configMgr.readConfig = Config_Read.load();
                RenderConfig renderConfig = configMgr.getReadConfig().buildRenderConfig();
                // The idea window is centred horizontally and placed directly above the info bar.
                // Example: a width of 1080 and a bar width of 200 give left = 440 and right = 640.
                // When no height is known, the bottom edge is the display height minus the status
                // bar, if the system bar is shown.
                float left = (viewWidth <= 0 ? DeviceInfor.DisplayWidth(getActivity())
                        : viewWidth - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;
                float right = APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width) + left;
                float bottom = viewHeight <= 0
                        ? DeviceInfor.DisplayHeight(getActivity()) - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar
                        ? Util.getStatusBarHeight() : 0) : viewHeight;
                float top = bottom - renderConfig.getInfoBarHeight();
                showIdeaWindow(new Rect((int) left, (int) top, (int) right, (int) bottom),
                        false, layoutCore.getChapIndexCur() + 1, 0, 0);
                break;
            }
            case 90067: {
                final int resBookId = msg.arg1;
                String url = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + resBookId;
                // The resource is first downloaded to the version-0 path. It is then renamed to
                // the path of the version read from the file.
                final String curVersionPath = PATH.getSerializedEpubResPathName(resBookId, 0);
                try {
                    SerializedEpubDownloadTask task = new SerializedEpubDownloadTask(resBookId, url, curVersionPath);
                    TaskManager.getShared().replaceFrontTaskWithCallback(task, new StateObserver() {
                        @Override
                        public void onResult(Notifier notifier, boolean taskFinish, Object data) {
                            APP.hideProgressDialog();
                            String specVersionPath;
                            String renameLog;
                            boolean success;
                            if (taskFinish) {
                                // If no book is open, the file is missing and a DRM key exists,
                                // the order is treated as loaded and the rename step is skipped.
                                if (!RalvoLiaFragment.isBookOpened(RalvoLiaFragment.this) && !FILE.isExist(curVersionPath)
                                        && DrmTokenTask.getDrmToken(resBookId, 1, null) != null) {
                                    RalvoLiaFragment.onOrderLoaded(RalvoLiaFragment.this);
                                    return;
                                }
                                int resVersion = core.getSerialEpubPubResVersion(curVersionPath);
                                specVersionPath = PATH.getSerializedEpubResPathName(resBookId, resVersion);
                                renameLog = RalvoLiaFragment.renameResource(RalvoLiaFragment.this, curVersionPath,
                                        specVersionPath, true);
                                success = FILE.rename(curVersionPath, specVersionPath);
                                // A failed rename still counts as success if the target file is
                                // already there, for example when the same version was fetched
                                // before.
                                if (!success) {
                                    success = FILE.isExist(specVersionPath);
                                }
                                if (success) {
                                    if (!RalvoLiaFragment.isBookOpened(RalvoLiaFragment.this)) {
                                        RalvoLiaFragment.onOrderLoaded(RalvoLiaFragment.this);
                                    } else {
                                        RalvoLiaFragment.this.layoutCore.notifyDownLoadChapFinish(true);
                                    }
                                }
                            } else {
                                specVersionPath = "";
                                renameLog = "";
                                success = false;
                            }
                            // On failure with no book open, the reader closes after logging a
                            // reason. The reason includes write-test and rename diagnostics. With
                            // a book open, only the chapter load fails.
                            if (!success) {
                                if (!RalvoLiaFragment.isBookOpened(RalvoLiaFragment.this)) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("on case MSG.MSG_JNI_NEED_DOWN_PUBLIC_RES -- taskFinish=");
                                    builder.append(taskFinish);
                                    if (!taskFinish) {
                                        builder.append(" ; data=");
                                        builder.append(data == null ? "null" : data.toString());
                                    } else {
                                        builder.append(" \uff1b ");
                                        builder.append(Util.testWriteFile());
                                        builder.append(" \uff1b ");
                                        builder.append(renameLog);
                                        builder.append(" \uff1b ");
                                        builder.append(RalvoLiaFragment.renameResource(RalvoLiaFragment.this,
                                                curVersionPath, specVersionPath, false));
                                    }
                                    builder.append("::");
                                    RalvoLiaFragment.logFinishReasonOf(RalvoLiaFragment.this, 9, null, builder.toString());
                                    RalvoLiaFragment.this.finish();
                                } else {
                                    RalvoLiaFragment.this.layoutCore.onStopAutoScroll();
                                    RalvoLiaFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // the download task could not be started; nothing else to do
                }
                break;
            }
            case 90069:
                if (ttsController != null) {
                    ttsController.stopPlayback(BID.TTSStopBy.notRecord, true);
                    int curChapter = bookController.getChapIndexCur();
                    // The reader jumps only when TTS stopped in a chapter other than the current
                    // one. This avoids reloading the same chapter.
                    if (curChapter != msg.arg1) {
                        layoutCore.onGotoChap(msg.arg1);
                    }
                }
                break;
            case 90070:
                syncTtsPage();
                if (bookController.getChapIndexCur() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
            case 90071:
                if (msg.obj != null && bookController != null && !mPresenter.isFreeBook()) {
                    ReadOrder order = (ReadOrder) msg.obj;
                    if (order.limitChapter != null && order.downloadInfo != null) {
                        LOG.D("limitvoucher", "\u7ae0\u8282\u540d\uff1a" + order.downloadInfo.chapterName);
                        LOG.D("limitvoucher",
                                "\u662f\u5426\u6d88\u8017\u9650\u65f6\u4ee3\u91d1\u5238\uff1a" + order.limitChapter.getStatus());
                        LOG.D("limitvoucher",
                                "\u6d88\u8017\u663e\u793a\u4ee3\u91d1\u5238\uff1a" + order.limitChapter.getCountCur());
                        LOG.D("limitvoucher",
                                "\u5269\u4f59\u663e\u793a\u4ee3\u91d1\u5238\uff1a" + order.limitChapter.getCountLeft());
                        LOG.D("limitvoucher", "******************************************************");
                    }
                    DownloadInfo downloadInfo = order.downloadInfo;
                    // Orders for another book, or orders without download info, are ignored.
                    if (downloadInfo == null || downloadInfo.bookId != bookController.getBookItem().mBookID) {
                        break;
                    }
                    // The cache key is the book id followed directly by the chapter id as text.
                    // Example: book 12 with chapter 3 gives "123", the same key as book 1 with
                    // chapter 23.
                    String orderKey = String.valueOf(order.downloadInfo.bookId) + order.downloadInfo.chapterId;
                    ReadOrder cachedOrder = RalvoLiaPresenter.READ_ORDER_CACHE.get(orderKey);
                    if (cachedOrder != null) {
                        // This removes by the ReadOrder value, not by orderKey. The put below
                        // replaces the entry under orderKey in either case.
                        RalvoLiaPresenter.READ_ORDER_CACHE.remove(cachedOrder);
                        // The cached preview is kept unless it was the load-error marker. The
                        // auto-buy choice carries over to the new order.
                        if (!TextUtils.isEmpty(cachedOrder.mPreReadValue)
                                && !"fee_preview_load_error".equals(cachedOrder.mPreReadValue)) {
                            order.mPreReadValue = cachedOrder.mPreReadValue;
                        }
                        if (order.mFeePreInfo != null && cachedOrder.mFeePreInfo != null) {
                            order.mFeePreInfo.mAutoBuySwitch = cachedOrder.mFeePreInfo.mAutoBuySwitch;
                        }
                    }
                    RalvoLiaPresenter.READ_ORDER_CACHE.put(String.valueOf(order.downloadInfo.bookId)
                            + order.downloadInfo.chapterId, order);
                    mPresenter.cacheReadOrder(order.downloadInfo.chapterId, order);
                    if (order.downloadInfo != null) {
                        ChargingInfo chargingInfo = order.chargingInfo;
                        if (chargingInfo != null && (chargingInfo.price > 0.0F || chargingInfo.isOpenDorriNexPay())) {
                            // A feeUnit of 0 means no paid chapter has been handled yet. The fee
                            // pages are reloaded with -2 before feeUnit is set from this order.
                            if (mPresenter.feeUnit == 0) {
                                reloadFeeChapter(-2);
                            }
                            mPresenter.feeUnit = order.downloadInfo.feeUnit;
                            // Without a preview value, a chapter that has no preview URL reloads
                            // at once. One that has a URL loads the preview first.
                            if (TextUtils.isEmpty(order.mPreReadValue)) {
                                if (TextUtils.isEmpty(order.downloadInfo.chapterPreReadUrl)) {
                                    mPresenter.needPreRead = false;
                                    reloadFeeChapter(order.downloadInfo.chapterId);
                                } else {
                                    mPresenter.needPreRead = true;
                                    mPresenter.downloadPreRead(String.valueOf(order.downloadInfo.bookId), order);
                                }
                            } else {
                                // reload the fee page only when the fee preview differs from the cached one
                                boolean changed;
                                if (cachedOrder != null) {
                                    try {
                                        FeePreInfo cachedInfo = cachedOrder.mFeePreInfo;
                                        if (cachedInfo != null && cachedInfo.mFeeButtons != null) {
                                            FeePreInfo newInfo = order.mFeePreInfo;
                                            if (newInfo == null || newInfo.mFeeButtons == null) {
                                                changed = false;
                                            } else {
                                                changed = !TextUtils.isEmpty(newInfo.mAmount)
                                                        && !newInfo.mAmount.equals(cachedInfo.mAmount);
                                                if (!TextUtils.isEmpty(newInfo.mPrice)
                                                        && !newInfo.mPrice.equals(cachedInfo.mPrice)) {
                                                    changed = true;
                                                }
                                                FeeButton[] newButtons = newInfo.mFeeButtons;
                                                FeeButton[] cachedButtons = cachedInfo.mFeeButtons;
                                                // Buttons are compared by count and by the names of
                                                // the first two. Any other difference in the buttons
                                                // does not cause a reload.
                                                if (newButtons.length == cachedButtons.length) {
                                                    if (newButtons.length >= 1
                                                            && !newButtons[0].mName.equals(cachedButtons[0].mName)) {
                                                        changed = true;
                                                    }
                                                    if (newButtons.length >= 2
                                                            && !newButtons[1].mName.equals(cachedButtons[1].mName)) {
                                                        changed = true;
                                                    }
                                                } else {
                                                    changed = true;
                                                }
                                                FeeButton newAd = newInfo.mAdInfo;
                                                FeeButton cachedAd = cachedInfo.mAdInfo;
                                                if (newAd != null && cachedAd == null || newAd == null && cachedAd != null) {
                                                    changed = true;
                                                }
                                                if (newAd != null && cachedAd != null) {
                                                    if (TextUtils.isEmpty(newAd.mName) || newAd.mName.equals(cachedAd.mName)) {
                                                        if (!TextUtils.isEmpty(cachedAd.mName)
                                                                && !cachedAd.mName.equals(newAd.mName)) {
                                                            changed = true;
                                                        }
                                                    } else {
                                                        changed = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            changed = true;
                                        }
                                    } catch (Throwable t) {
                                        changed = true;
                                    }
                                } else {
                                    changed = true;
                                }
                                if (changed) {
                                    reloadFeeChapter(order.downloadInfo.chapterId);
                                }
                            }
                        }
                    }
                    if (mPresenter != null) {
                        // The first argument is true when the order is for the chapter on screen.
                        // That chapter is the 0-based index plus one.
                        mPresenter.updateOrderAsync(getCurrentChapIndex() + 1 == order.downloadInfo.chapterId, order, false);
                    }
                }
                break;
            case 90072: {
                if (bookController != null && !mPresenter.isFreeBook()) {
                    int orderBookId = msg.arg1;
                    if (orderBookId != bookController.getBookItem().mBookID) {
                        break;
                    }
                    int chapterId = msg.arg2;
                    String orderKey = String.valueOf(orderBookId) + chapterId;
                    ReadOrder order = RalvoLiaPresenter.READ_ORDER_CACHE.get(orderKey);
                    // The load-error marker is stored so that the fee page renders even though the
                    // preview failed. An existing preview value is never overwritten.
                    if (order == null) {
                        ReadOrder errorOrder = new ReadOrder();
                        errorOrder.mPreReadValue = "fee_preview_load_error";
                        RalvoLiaPresenter.READ_ORDER_CACHE.put(orderKey, errorOrder);
                        reloadFeeChapter(chapterId);
                    } else if (TextUtils.isEmpty(order.mPreReadValue)) {
                        order.mPreReadValue = "fee_preview_load_error";
                        reloadFeeChapter(chapterId);
                    }
                }
                if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 90073:
                if (chapSerialBookHelper != null) {
                    chapSerialBookHelper.scheduleRefresh();
                }
                break;
            case 90100:
                LOG.D("ReaderEvent", "\u7ffb\u9875 MSG_JNI_FINISH_CHANGE_PAGE");
                updateScrollOrInfobar();
                refreshTitle();
                break;
            case 91073:
                try {
                    if (msg.obj != null && bookController != null && !mPresenter.isFreeBook()) {
                        reloadFeeChapter((Integer) msg.obj);
                    }
                } catch (Exception e) {
                    // a malformed chapter id is ignored
                }
                break;
            case 99999:
                if (fontChangeWindow != null && fontChangeWindow.isShown()) {
                    if (msg.obj == null) {
                        break;
                    }
                    fontChangeWindow.onDownloadStatus((FileDownloadInfor) msg.obj);
                }
                break;
            case 200301:
                if (layoutCore != null) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
            case 200302:
                if (layoutCore != null) {
                    layoutCore.onPrevPage(0, 0);
                }
                break;
            case 910034:
                SPHelperTemp.getInstance().setBoolean("guideOld19", true);
                if (guideUI != null && guideUI.getGuideSN() == 19) {
                    guideUI.dismiss();
                }
                break;
            case 920001:
                APP.hideProgressDialog();
                // The chapter is reported as loaded only when arg1 is 1 and the fee progress was
                // not suppressed. The suppression flag then resets for the next fee task.
                if (!hideFeeProgress && msg.arg1 == 1) {
                    layoutCore.notifyDownLoadChapFinish(true);
                }
                reloadFeeChapter(-1);
                hideFeeProgress = false;
                break;
            case 920002:
                if (isRefreshingBook) {
                    APP.showToast(APP.getString(R.string.refresh_tip_error));
                    finish();
                }
                break;
            case 920003:
                if (!hideFeeProgress) {
                    APP.showProgressDialog(StringResources.loadingTip, new ReadOrderDispatcher.CancelProgressListener());
                }
                // falls through
            case 920004:
                if (!bookOpened) {
                    finish();
                } else if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            case 920005: {
                if (!bookOpened) {
                    String reason = msg.obj == null ? "" : String.valueOf(msg.obj);
                    // The logged reason is cut to its first 3000 characters.
                    logFinishReason(9, null, "on case MSG.MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL::"
                            + (reason.length() > 3000 ? reason.substring(0, 3000) : reason));
                    finish();
                } else {
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
                if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 920006:
                if (chapSerialBookHelper != null) {
                    chapSerialBookHelper.refreshPage();
                }
                break;
            case 920008:
                showChapterDeleteDialog();
                break;
            case 920017:
                clearBookCaches();
                break;
            case 920018:
                handleIxbeBexFee(msg);
                break;
            case 920035:
                if (mPresenter != null) {
                    mPresenter.handleRefresh();
                }
                break;
            case 920038:
                reloadFeeChapter(-2);
                break;
            case 1694002:
                handleLoadFinish(false);
                break;
            case 1694003:
                addedToBookshelf = true;
                APP.showToast(String.format(APP.getString(R.string.add_bookshelf_succ_with_book_name), getBookName()));
                break;
            case 1694005:
                // The serial-update prompt is checked only for books not added to the bookshelf in
                // this session. The reader then always closes.
                if (!addedToBookshelf && needsBookDownloadPrompt()) {
                    checkSerialNotify();
                }
                finish();
                break;
            case 1694006: {
                if (getView() == null) {
                    break;
                }
                boolean visible = msg.arg1 == 1;
                View topLayout = getView().findViewById(R.id.id_read_page_right_top_layout);
                if (topLayout == null) {
                    break;
                }
                if (visible) {
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                }
                if (mPresenter != null) {
                    mPresenter.setCoinViewVisible(visible);
                }
                break;
            }
            case 1694007:
                onMenuReady();
                break;
            case 8800000:
                // The read-aloud panel shows the chosen voice by its own selection, so a voice
                // check needs no further update here.
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    public void showDeleteContentDialog() {
        // Guards against stacking a second dialog; the flag is set once the dialog is built and is
        // never reset in this class, so it shows at most once per fragment instance.
        if (isDeleteDialogShown) {
            return;
        }
        // The dialog is offered only while a per-book flag is set under
        // "chapter_content_delete_dialog" plus the book id; confirming, or cancelling with the
        // checkbox ticked, removes it so it is not shown again for that book.
        if (!SPHelper.getInstance().getBoolean("chapter_content_delete_dialog" + getBookId(), false)) {
            return;
        }
        if (getActivity() != null && getActivity() instanceof ActivityBase) {
            BaseBook book = bookController;
            // Only serialized EPUB books that are not fine books get this dialog; other book types
            // return without setting the shown flag.
            if (book instanceof SerializedEpubReadControl && !book.isFineBook()) {
                isDeleteDialogShown = true;
                AlertDialogController alertDialogController = ((ActivityBase) getActivity()).getAlertDialogController();
                View view = (ViewGroup) View.inflate(getActivity(), R.layout.delete_content_check, null);
                Util.applyAlertDialogCenterMargin(view);
                ((TextView) view.findViewById(R.id.delete_content_show))
                        .setText(R.string.read_chap_error_delete_content);
                EventTracker.trackDialogShow(null, bookId, APP.getString(R.string.read_chap_error_delete_content), "",
                        "\u66f4\u65b0\u5931\u8d25");
                final CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_source_checkbox);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // A direct tap has already flipped the state, so checked here means the
                        // user just ticked it.
                        if (checkBox.isChecked()) {
                            reportDeleteDialogAction(RalvoLiaFragment.this, "unshow");
                        }
                    }
                });
                // Tapping the container toggles the checkbox by hand, so the "unshow" report is
                // sent before the toggle while the box is still unchecked, i.e. when it is about
                // to become checked.
                view.findViewById(R.id.checkbox_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        if (!checkBox.isChecked()) {
                            reportDeleteDialogAction(RalvoLiaFragment.this, "unshow");
                        }
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
                alertDialogController.setListenerResult(new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int id, Object pArg) {
                        // Footer id 1 only records the click and returns, leaving the flag in
                        // place so the dialog can appear again next time.
                        if (id == 1) {
                            EventTracker.trackDialogClick(null, bookId, "\u53d6\u6d88", "", "\u66f4\u65b0\u5931\u8d25");
                            return;
                        }
                        if (id == 11) {
                            EventTracker.trackDialogClick(null, bookId, "\u786e\u5b9a", "", "\u66f4\u65b0\u5931\u8d25");
                            // The reader is finished before the chapter files are deleted, so the
                            // open book no longer reads them while they go.
                            finish();
                            File dir = new File(PATH.getSerializedEpubBookDir(getBookId()));
                            if (dir.isDirectory()) {
                                // Only files ending in ".zycp" are deleted; any other content in
                                // the directory stays.
                                File[] files = dir.listFiles(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File parent, String name) {
                                        return !TextUtils.isEmpty(name) && name.endsWith(".zycp");
                                    }
                                });
                                // listFiles returns null if the directory cannot be read, which
                                // would throw here.
                                for (File chapterFile : files) {
                                    chapterFile.delete();
                                    if (dir.isFile() && dir.exists()) {
                                        dir.delete();
                                    }
                                }
                            }
                            SPHelper.getInstance().remove("chapter_content_delete_dialog" + getBookId());
                            reportDeleteDialogAction(RalvoLiaFragment.this, "confirm");
                        } else {
                            if (checkBox.isChecked()) {
                                SPHelper.getInstance().remove("chapter_content_delete_dialog" + getBookId());
                            }
                            reportDeleteDialogAction(RalvoLiaFragment.this, "cancel");
                        }
                    }
                });
                alertDialogController.showDialogSingle(getActivity(), view, APP.getString(R.string.ask_tital),
                        APP.getString(R.string.btn_cancel), "", APP.getString(R.string.btn_ok), false, true);
            }
        }
    }

    /**
     * Returns 0 when no book or book item is loaded, so preference keys built from it fall back to
     * the suffix "0".
     */
    public int getBookId() {
        if (bookController != null && bookController.getBookItem() != null) {
            return bookController.getBookItem().mBookID;
        }
        return 0;
    }

    /**
     * 初始化 书籍 view
     */
    public final void initBookView() {
        bookView = (BookView) rootView.findViewById(R.id.bookview);

        // The layout core and its main view are built once; later calls only refresh the fine-book
        // flag, TTS binding and font choice against the existing core.
        if (layoutCore == null) {
            layoutCore = new LayoutCore(new JNIHandler() {
                @Override
                public Handler getHandler() {
                    return APP.getCurrHandler();
                }
            });
            layoutCore.setEventCallback(this);
            layoutCore.setTokenLoader(this);
            MainView view = layoutCore.createMainView(getContext());
            disableLongpressGesture(view);
            bookView.addView(view);
            applyConfig();
            setupPageEvents();
            checkAndShowAd(getPrefaceAdId());
            initRenderState();
        }
        // Reads bookController and ttsController unguarded, so both must be set before this runs.
        layoutCore.setFineBook(bookController.isFineBook());
        ttsController.setLayout(layoutCore);

        if (searcher == null) {
            searcher = new Searcher(layoutCore);
            setupSearchListener();
        }

        // Fine books follow the user's EPUB font switch; every other book always uses the system
        // font for main text.
        if (bookController.isFineBook()) {
            final boolean enable = ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont;
            layoutCore.setIsMainTextUseSystemFont(enable);
        } else {
            layoutCore.setIsMainTextUseSystemFont(true);
        }

        bookView.setSizeChangeListener(new BookView.SizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                setNotifyOn(RalvoLiaFragment.this, false);
                // Zero or negative sizes and repeats of the current size are ignored, so layout
                // and the native surface are only touched on a real change.
                if ((getSurfaceWidth(RalvoLiaFragment.this) != w || getSurfaceHeight(RalvoLiaFragment.this) != h) && w > 0 && h > 0) {
                    IAdPosManager measureService = getMeasureService(RalvoLiaFragment.this);
                    // The measure command goes to the ad service only when a book file path is
                    // known; the edge width is added only in real-book mode with a changer
                    // present.
                    if (measureService != null && !TextUtils.isEmpty(getBookFilePath(RalvoLiaFragment.this))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("transact_command", "command_measure_view");
                        bundle.putInt("book_measure_width", bookView.getMeasuredWidth());
                        bundle.putInt("book_measure_height", bookView.getMeasuredHeight());
                        bundle.putBoolean("book_enable_show_system_bar", ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
                        if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook && configChanger != null) {
                            bundle.putInt("book_edge_width", configChanger.getBookSideWidth());
                        }
                        getMeasureService(RalvoLiaFragment.this).transact(bundle, null);
                    }
                    // The new size is stored before applyConfig and the refresh so both see the
                    // current surface; the native core is told last.
                    setSurfaceWidth(RalvoLiaFragment.this, w);
                    setSurfaceHeight(RalvoLiaFragment.this, h);

                    applyConfig();

                    refreshAfterSurfaceChange(RalvoLiaFragment.this);

                    layoutCore.onSurfaceChange(w, h);
                    LOG.E("JTY", "onSurfaceChange");
                    setRedrawPending(RalvoLiaFragment.this, true);
                    // The book is opened once the engine has its first surface.
                    if (!bookOpened) {
                        onBookOpenSuccess(0);
                    }
                }
            }
        });
    }

    public final void handleAdMessage(JNIMessageStrs ad, int wParam, int lParam) {
        // The message string is stored in adId even when empty; the report below runs only when it
        // is non-empty.
        if (!TextUtils.isEmpty(adId = ad.str1)) {
            // Tail page ads carry their id after this prefix
            if (ad.str1.startsWith("insertTailPageAD:")) {
                String tailAdId = ad.str1.substring("insertTailPageAD:".length());
                tailPageAdId = tailAdId;
                if (adActionHandler != null) {
                    adActionHandler.setChapAdId(tailAdId);
                }
                reportChapAdShowEvent(tailAdId);
                return;
            }
            ArrayMap params = getBaseParams();
            params.put("p1", Account.getInstance().getUserId());
            params.put("user", Account.getInstance().getUserName());
            params.put("type", String.valueOf(1));
            params.put("adid", ad.str1);
            // The position id joins book id and current chapter index, e.g. book 123 in chapter 4
            // gives "123_pos_4".
            params.put("posid", bookController.getBookItem().mBookID + "_pos_" + bookController.getChapIndexCur());
            AdScheduleManager.getInstance().reportLog(getActivity(), 0, params);
        }
        if (bookController != null && bookController.getBookItem() != null) {
            String bookName = bookController.getBookItem().mName;
            String.valueOf(bookController.getBookItem().mBookID);
        }
    }

    public final void sendBookUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_book_update_notify_change");
        intent.putExtra("book_update_notify_book_id", this.bookId);
        intent.putExtra("book_update_notify_open", chapterLoading);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public final void loadPrefaceAd(String adId) {
        // Preface ads load only once a single ad item exists, no item list has been built yet, and
        // the chapter is locked.
        if (adItem != null && adItems == null && isChapterLocked) {
            String lastPos = bookController.getLastReadPosition();
            int positionChapIndex = core.getPositionChapIndex(lastPos);
            int chapterIndex = 0;
            // An empty last position, or a negative chapter index from it, falls back to chapter
            // 0.
            if (!StringUtil.isEmpty(lastPos)) {
                chapterIndex = Math.max(positionChapIndex, 0);
            }
            loadPrefaceAdItems(
                    adId,
                    chapterIndex,
                    isChapterExpired(chapterIndex),
                    AdDisplayGate.getInstance().canShowAdInLayout(ttsController, layoutCore));
        }
    }

    public final void showDictPluginDialog() {
        String pluginPath = FileDownloadConfig.getDownloadFilePath("plugin_dict2");
        boolean isDownloading = FileDownloadManager.getInstance().getTask(pluginPath) != null;
        if (isDownloading) {
            Plugin.startPluginDICT(getActivity());
            return;
        }
        APP.showDialog_custom(getString(R.string.dict_dlg_restmind_title),
                getString(R.string.dict_dlg_notinstall_message),
                R.array.alert_btn_tip_install_dict,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int id, Object pArg) {
                        if (id == 1) {
                            return;
                        }
                        if (id == 11) {
                            BEvent.event("instal_dict");
                            Plugin.startPluginDICT(getActivity());
                        }
                    }
                }, true, null);
    }

    public String getBookIdString() {
        return bookController != null && bookController.getBookItem() != null ? String.valueOf(bookController.getBookItem().mBookID) : "0";
    }

    public final void registerTimeBatteryReceiver() {
        // The receiver is created and registered at most once; a failed registration is only
        // logged and receiver stays set, so it is not retried.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_TIME_TICK.equals(action)) {
                        // At the first tick of a new day a logged-in user's VIP state is requested
                        // again.
                        if (System.currentTimeMillis() - DATE.getDayBegin(System.currentTimeMillis()) < 60000L && PluginRely.isLoginSuccess()) {
                            Account.getInstance().requestVipAb(true);
                        }

                        getCurrentTime(RalvoLiaFragment.this).setToNow();
                        //更新状态栏与电量
                        UICore layoutCore = RalvoLiaFragment.this.layoutCore;
                        // Without a core the time and battery values go to static setters so a
                        // core created later can start with them.
                        if (layoutCore == null) {
                            UICore.setInformationTimeStatic(getCurrentTime(RalvoLiaFragment.this).format("%H:%M"));
                        } else {
                            layoutCore.setInformationTimeParam(getCurrentTime(RalvoLiaFragment.this).format("%H:%M"));
                        }
                        if (bookController != null) {
                            BookItem bookItem = bookController.getBookItem();
                            if (bookItem != null) {
                                // Each minute tick records one unit of reading time for the open
                                // book.
                                ReadTimeTracker.getInstance().recordReadSession(
                                        bookItem.mName,
                                        bookItem.mFile,
                                        bookItem.mBookID,
                                        1);
                            }
                        }
                        if (getNoteController(RalvoLiaFragment.this) != null) {
                            getNoteController(RalvoLiaFragment.this).refreshNotesIfIdle();
                        }
                    } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        // Level over scale gives a fraction, e.g. 45 of 100 gives 0.45; the
                        // defaults give 0 when the extras are missing.
                        int current = intent.getIntExtra("level", 0);// 获得当前电量
                        int total = intent.getIntExtra("scale", 100);// 获得总电量
                        UICore layoutCore = RalvoLiaFragment.this.layoutCore;
                        if (layoutCore == null) {
                            UICore.setInformationPowerStatic((float) current / total);
                        } else {
                            layoutCore.setInformationPowerParam((float) current / total);
                        }
                    }

                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);

            try {
                getActivity().registerReceiver(this.receiver, filter);
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
    }

    public final void handleFirstPageReached() {
        ttsController.stopPlayback(BID.TTSStopBy.reachEnd, true);
        // With a page ad shown and no auto scroll, a first swipe shows a hint and a second within
        // one second leaves the reader.
        if (layoutCore != null && hasCurrentPageAd() && !layoutCore.mIsAutoScrolling) {
            long now = System.currentTimeMillis();
            if (now - lastExitToastTime > 1000L) {
                toast = Toast.makeText(getActivity(), "再次滑动退出阅读器", Toast.LENGTH_SHORT);
                toast.show();
                lastExitToastTime = now;
            } else {
                onBackPress();
            }
        } else {
            APP.showToast(R.string.tip_already_first_page);
        }
    }

    public final void setAdExtras(String adId) {
        boolean isTail = layoutCore != null && layoutCore.isChapTailPageCur();
        if (adManagerPageStart != null) {
            AdUtil.setExtras(adManagerPageStart, adId, getBookName(), isAudioPlaying(), isTail);
        }
        if (adView != null) {
            AdUtil.setExtras(adView, adId, getBookName(), isAudioPlaying());
        }
        if (adPosManager != null) {
            AdUtil.setExtras(adPosManager, adId, getBookName(), isAudioPlaying(), isTail);
        }
        if (mExtraAdPosManager != null) {
            AdUtil.setExtras(mExtraAdPosManager, adId, getBookName(), isAudioPlaying(), isTail);
        }
    }

    public final void loadPrefaceAdItems(
            String adId,
            int chapterIndex,
            boolean chapterExpired,
            boolean canShowAdInLayout) {
        // Runs only once per item list: a built list, a showing ad, no core or no preface ad
        // manager all stop it.
        if (layoutCore == null
                || adItems != null
                || adShowing
                || adManagerPageStart == null) {
            return;
        }
        AdUtil.setExtras(adManagerPageStart, adId, getBookName(), isAudioPlaying(), false);

        Bundle bundle = AdUtil.getReadPrefaceAdBundle(
                chapterIndex,
                chapterExpired,
                canShowAdInLayout,
                !tryAutoShow(),
                false
        );
        Bundle adBundle = adManagerPageStart.needShowAd(bundle);

        if (adBundle != null) {
            ArrayList<Integer> adIDList = adBundle.getIntegerArrayList("param_ad_id");
            // Each id returned by the ad manager becomes one between-page ad item; an empty or
            // missing list leaves adItems null so a later call may try again.
            if (adIDList != null && adIDList.size() > 0) {
                JNIAdItem[] ads = new JNIAdItem[adIDList.size()];
                for (int i = 0; i < adIDList.size(); i++) {
                    JNIAdItem e = new LifecycleAdItem();
                    e.adId = adIDList.get(i).intValue();
                    e.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                    ads[i] = e;
                }
                adItems = ads;
            }
        }
        // Pending items are inserted now only while the book has not been entered in cold-read
        // mode.
        if (!ColdReadManager.getInstance().isBookEntered()) {
            insertPendingAdItems();
        }
    }

    public void showTtsUpdateDialog() {
        APP.showDialog_custom(getString(R.string.ask_tital),
                getString(R.string.dict_dlg_has_update_message),
                R.array.alert_btn_tip_update_tts,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int id, Object pArg) {
                        if (id == 1) {
                            return;
                        }
                        if (id == 11) {
                            Plugin.startPluginDICT(getActivity());
                        }
                    }
                }, true, null);
    }

    public final ArrayList<String> getConfigStringList() {
        // SchemeUtil.chId is a comma list, e.g. "a,b" gives ["a","b"]; null or empty gives null,
        // not an empty list.
        if (!StringUtil.isEmptyOrNull(SchemeUtil.chId)) {
            final String[] configKey = SchemeUtil.chId.split(",");
            ArrayList<String> keys = new ArrayList<>(configKey.length);
            keys.addAll(Arrays.asList(configKey));
            return keys;
        }
        return null;
    }

    public final void handleTtsClick(boolean start) {
        if (Util.inQuickClick()) {
            return;
        }
        isNavigating = true;

        // The playing state is read before playback is stopped, since stopping changes it.
        boolean mayBeZeroPlaying = !ttsController.isInStatus(TTSStatus.Play);
        ttsController.stopPlayback(BID.TTSStopBy.reachEnd, true);
        if (bookController.isZYEpubTrail()) {
            return;
        }
        stopTtsPlayback();
        resumeReadTimer();

        if (layoutCore.isHtmlFeePageCur()) {
            return;
        }

        boolean withinReadEventGap = false;
        // A recommend action within one second of the previous one is skipped; a clock set back
        // gives a negative gap, which also counts as outside the window.
        if (System.currentTimeMillis() - lastReadEventTime > 0
                && System.currentTimeMillis() - lastReadEventTime < 1000) {
            withinReadEventGap = true;
        }

        if (!layoutCore.mIsAutoScrolling && mayBeZeroPlaying && !withinReadEventGap) {
            openRecommendBooks(!start);
            lastReadEventTime = System.currentTimeMillis();
        }

    }

    public final void setupReadMenu(WindowReadType mWReadType) {
        boolean needShowAd = canShowAd();
        // When ads can show the menu acts as portrait and the landscape icon is shown disabled.
        boolean isPortrait = activity.isScreenPortrait() || needShowAd;
        mWReadType.setScreenInfo(needShowAd ? R.drawable.menu_screen_icon_h_disable : R.drawable.menu_screen_icon_h, APP.getString(isPortrait ? R.string.dialog_menu_read_screen_H : R.string.dialog_menu_read_screen_V));
        // With ads allowed, effect mode 3 is shown as mode 1; every other mode is shown as stored.
        mWReadType.setPageItemSelector(!needShowAd || ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 ? ConfigMgr.getInstance().getReadConfig().mBookEffectMode : 1);
    }

    public final void tryStartSerializedEpubOrder(final boolean openOrder, final int chapter) {
        if (!isSerializedEpub()) {
            return;
        }

        final ReadOrderDispatcher dispatcher = ReadOrderDispatcher.getInstance();
        // The order flow runs only for a serialized EPUB that has a pending download. The pending
        // flag is cleared before the task is posted, so a second call during the task returns
        // early.
        if (!dispatcher.hasPendingDownload()) {
            return;
        }
        flagE = true;
        dispatcher.clearPending();

        final Activity context = getActivity();
        APP.showProgressDialog(
                StringResources.openingTip,
                new ReadOrderDispatcher.CancelProgressListener());

        TaskManager.getShared().postStartFrontTask(new app.task2.StateObserver() {
            @Override
            public void onResult(
                    final Notifier notifier,
                    final boolean success,
                    final Object data) {

                // The progress dialog is hidden before any branch, so it is dismissed whether the
                // task succeeds or fails.
                APP.hideProgressDialog();
                if (success) {
                    if (canStartOrder(RalvoLiaFragment.this)) {
                        // A direct order needs the book item for its ID. Otherwise the order is
                        // shown with getBookId2() and the fee chapter is reloaded with -1.
                        if (openOrder && bookController != null && bookController.getBookItem() != null) {
                            OpenBookSilentUploader.getInstance().clearErrorRecord();
                            OpenBookSilentUploader.getInstance().appendError("chapFee,tryStartSerializedEpubOrderTask,bookId=" + bookController.getBookItem().mBookID + ",chapter=" + chapter);
                            startChapterOrder(RalvoLiaFragment.this, bookController.getBookItem().mBookID, chapter, true);
                        } else {
                            setOrderSource(RalvoLiaFragment.this, "tryStartSerializedEpubOrderTask");
                            showChapterOrder(RalvoLiaFragment.this, getBookIdText(), chapter, false);
                            reloadFeeChapter(-1);
                        }
                    } else {
                        onOrderUnavailable(RalvoLiaFragment.this);
                    }
                } else {
                    // On failure, auto-scroll stops and the core is told the chapter download
                    // failed, so it does not keep waiting.
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
            }
        });

    }

    public final void openRecommendBooks(boolean isFromLocalAlert) {
        // Teenager mode shows only a toast and never opens any recommendation page or records the
        // event.
        if (Account.getInstance().isTeenagerMode()) {
            APP.showToast("已完结");
            return;
        }

        // The report event must never block navigation, so any failure while building it (such as
        // a null book item) is ignored.
        try {
            ArrayMap<String, String> extras = new ArrayMap<>();
            extras.put("bid", bookController.getBookItem().mBookID + "");
            extras.put("cid", core.getPositionChapIndex(layoutCore.getPosition()) + "");
            BEvent.event("bkov01", extras);
        } catch (Exception ignored) {

        }

        String moreUrl = null;

        try {
            moreUrl = URL.appendURLParam(URL.URL_MORE_BOOK_NEW +
                    "&recType=local" +
                    "&bookName=" +
                    URLEncoder.encode(bookController.getBookItem().mName, "UTF-8"));

            // Every chapterInterval chapters, point the page at the next recommended book in turn
            if (chapterRecCard != null && chapterRecCard.recBean != null &&
                    chapterRecCard.recBean.getBooks() != null && chapterRecCard.recBean.getBooks().size() > 0) {
                List<ChapterRec.LocalBookRecommendBean.BooksBean> chapRecLst = chapterRecCard.recBean.getBooks();
                int chapRecLstSz = chapRecLst.size();
                int interval = chapterRecCard.recBean.getChapterInterval();
                // getChapterNum() is treated as one-based here, so the first chapter maps to 0 in
                // the interval arithmetic.
                int currChapter = bookController.getChapIndexCur();
                // Every interval-th chapter triggers: with interval 3, zero-based chapters 2, 5, 8
                // match (currChapter % 3 == 2). An interval of zero throws ArithmeticException,
                // which the UnsupportedEncodingException catch does not handle.
                final boolean pattern = (currChapter % interval) == (interval - 1);
                if (pattern) {
                    // Rotates through the recommended books: with interval 3 and 4 books, chapter
                    // 5 gives pattern index 1 and book 1, and chapter 14 gives pattern index 4,
                    // which wraps to book 0.
                    int chapPatternIdx = currChapter / interval;
                    int idxOfBookId = chapPatternIdx % chapRecLstSz;
                    moreUrl += "&bookId=" + chapRecLst.get(idxOfBookId).getId();
                }
            }

            // The URL is cleared first so a value from an earlier call is never reused; it is set
            // again only when paused was true, and paused is reset right after.
            URL.URL_NAVI_RALVOLIA_2_ONLINE = "";
            if (paused) {
                URL.URL_NAVI_RALVOLIA_2_ONLINE = moreUrl;
            }
            paused = false;

            if ((bookController != null) && (bookController.getBookItem() != null) && bookController.getBookItem().mBookID != 0) {
                // The test result decides between the local recommendation page and the
                // chapter-tail page. This branch requires a nonzero book ID, because both pages
                // are built from it.
                RecommendBookAB.getInstance().requestCommonABTest("f_A054994F7C4C4B4F8B03230587DD70AF", new NewUserAB.ABTestSuccess() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null && object instanceof Boolean) {
                            if ((Boolean) object) {
                                Bundle bLocalRec = new Bundle();
                                bLocalRec.putBoolean("isFromBookStore", true);
                                bLocalRec.putString("bid", String.valueOf(bookController.getBookItem().mBookID));
                                // A book counts as unfinished only when it is not a fine book and
                                // mBookOverStatus is 0. Every other case is reported as finished
                                // (overStatus 1).
                                if (!bookController.isFineBook() && bookController.getBookItem().mBookOverStatus == 0) {
                                    // 未完结
                                    bLocalRec.putInt("overStatus", 0);
                                } else {
                                    bLocalRec.putInt("overStatus", 1);
                                }
                                PageRouter.navigate(true,
                                        getActivity(),
                                        PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/LocalBookRecommendFragment",
                                        bLocalRec, -1, true);
                            } else {
                                Bundle bTail = new Bundle();
                                bTail.putString("id", String.valueOf(bookController.getBookItem().mBookID));
                                bTail.putInt("chapterId", bookController.getChapIndexCur());
                                bTail.putInt("fromType", 2);
                                bTail.putString("name", bookController.getBookItem().mName);
                                if (!bookController.isFineBook() && bookController.getBookItem().mBookOverStatus == 0) {
                                    //未完结
                                    bTail.putInt("overStatus", 0);
                                } else {
                                    bTail.putInt("overStatus", 1);
                                }
                                if (getActivity() != null) {
                                    // The chapter-tail branch clears the pending URL again, so the
                                    // page opened by PageRouter is the only destination on this
                                    // path.
                                    URL.URL_NAVI_RALVOLIA_2_ONLINE = "";
                                    PageRouter.navigate(true,
                                            getActivity(),
                                            PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/ChapterTailFragment",
                                            bTail, -1, true);
                                }
                            }
                        }
                    }
                });
            } else {
                // With no usable book ID, the test chooses between a presenter fetch and opening
                // the local recommendation page with no arguments.
                RecommendBookAB.getInstance().requestCommonABTest("f_F10C00EEA6F344599C800E8260DFA230", new NewUserAB.ABTestSuccess() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null && object instanceof Boolean) {
                            if ((Boolean) object) {
                                mPresenter.fetchRecommendBook();
                            } else {
                                setRecommendType(RalvoLiaFragment.this, 1);
                                PageRouter.navigate(true,
                                        getActivity(),
                                        PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/LocalBookRecommendFragment", null,
                                        -1, true);
                            }
                        }
                    }
                });
            }
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }

    /**
     * 获取书名
     */
    public String getBookName() {
        // Returns an empty string rather than null when no book or book item is loaded.
        return (bookController != null && bookController.getBookItem() != null) ? bookController.getBookItem().mName : "";
    }

    public void applyConfig() {
        // Ad mode is read once. It drives the config load, the page effect, vertical layout,
        // padding and progress display, so every later step sees the same value.
        final boolean adMode = canShowAd();

        ConfigMgr configMgr = ConfigMgr.getInstance();
        configMgr.readConfig = Config_Read.load();
        Config_Read readConfig = configMgr.getReadConfig();
        RenderConfig rc = readConfig.buildRenderConfig();

        // The minimum move distance is 1.5 times the system touch slop, so a small jitter is not
        // read as a page swipe.
        layoutCore.setTouchMinMoveDistance((int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 1.5));
        int effectMode;
        // In ad mode, effect mode 3 is replaced by mode 1. All other modes pass through unchanged.
        if (adMode && readConfig.mBookEffectMode == 3) {
            effectMode = 1;
        } else {
            effectMode = readConfig.mBookEffectMode;
        }
        layoutCore.setConfigEffectMode(effectMode);

        // Orientation is inferred from the stored width and height: a width greater than the
        // height means landscape.
        if (viewWidth > viewHeight) {
            APP.isScreenPortrait = false;
        } else {
            APP.isScreenPortrait = true;
        }
        LOG.D("ReportError", "RalvoLiaFragment initConfigMgr , 是否为竖屏 ：" + APP.isScreenPortrait);
        //设置样式属性
        layoutCore.setConfigEnableFlag(readConfig.getEnableFlag());
        layoutCore.setConfigBg(rc.getBgColor(), rc.getBgImgPath(), rc.isUseBgImgPath());
        layoutCore.setConfigFontColor(rc.getFontColor());
        // The inner line spacing is half the outer spacing; the section spacing uses the same
        // value for both.
        layoutCore.setConfigLineSpaceInnerPer(0.5f * readConfig.mRead_Style.lineSpace);
        layoutCore.setConfigLineSpacePer(readConfig.mRead_Style.lineSpace);
        layoutCore.setConfigSectSpaceInnerPer(readConfig.mRead_Style.sectSpace);
        layoutCore.setConfigSectSpacePer(readConfig.mRead_Style.sectSpace);

        layoutCore.setConfigScrollMode(readConfig.mAutoScrollMode);
        layoutCore.setConfigScrollSpeed(readConfig.mAutoScrollSpeed);
        layoutCore.setConfigFontFamily(readConfig.mFontFamily);

        // This value makes the Latin font follow the Chinese font family instead of naming a
        // separate font.
        if ("跟随中文".equals(readConfig.mFontEnFamily)) {
            layoutCore.setConfigFontEnFamily(readConfig.mFontFamily);
        } else {
            layoutCore.setConfigFontEnFamily(readConfig.mFontEnFamily);
        }
        layoutCore.setConfigDefFontSize(rc.getDefFontSize());
        layoutCore.setConfigFontSize(rc.getFontSize());
        layoutCore.setConfigInfobarFontSize(rc.getInfobarFontSize());
        layoutCore.setConfigActiveImageBorder(3);
        layoutCore.setConfigMargin(rc.getMarginLeft(), rc.getMarginTop(), rc.getMarginRight(), rc.getMarginBottom());
        layoutCore.setEnableNewTTS(false);

        int navWidth;
        final boolean hasNav = activity.phoneHasNav();
        boolean isPortrait = adMode || activity.isScreenPortrait();
        final boolean isIzone = DisplayUtil.isNotchScreen;

        // On a notched screen, the top padding becomes the notch height only when the top info bar
        // and system bar are hidden and no audio is playing. It also requires portrait, or a
        // multi-window pane that is not the bottom one.
        boolean bTopH = isIzone && !readConfig.mEnableShowTopInfobar && !readConfig.mEnableShowSysBar
                && !isAudioPlaying() && (isPortrait || APP.isInMultiWindowMode && !APP.isInMultiWindowBottom);
        boolean bBottomH = isIzone && !readConfig.mEnableShowBottomInfobar && !hasNav && !isAudioPlaying() && isPortrait;
        int topH = bTopH ? DisplayUtil.notchHeight : rc.getPaddingTop();
        int bottomH = bBottomH ? DisplayUtil.notchHeight : rc.getPaddingBottom();

        boolean isIzoneLeftToRight = isIzone && !isPortrait && !hasNav;
        if (isIzoneLeftToRight) {
            // A landscape notch screen without a navigation bar reserves at least two thirds of
            // the notch height on the right: with a notch of 90 px, that is at least 60 px.
            navWidth = Math.max(DisplayUtil.notchHeight * 2 / 3, rc.getPaddingRight());
        } else {
            navWidth = rc.getPaddingRight();
        }


        if (!APP.isInMultiWindowMode && !isPortrait) {
            // The landscape width is measured once, as the real display width minus the navigation
            // bar height, and cached in lastSelectedIndex while it is nonzero.
            if (lastSelectedIndex == 0) {
                lastSelectedIndex = DeviceInfor.DisplayWidth(getActivity()) - DeviceInfor.getNavBarHeightForActivity(getActivity());
            }
            boolean navigationBar = hasNav || DeviceInfor.hasSoftNavBar(getActivity());
            if (navigationBar && viewWidth > lastSelectedIndex) {
                int notchWidth = DisplayUtil.getNotchSize()[0];
            }
        }
        int paddingLeft;
        if (isIzone && !isPortrait) {
            // In landscape on a notched screen, the left padding is at least 1.2 times
            // paddings[0]: with 50 px, that is at least 60 px.
            paddingLeft = (int) Math.max(rc.getPaddingLeft(), paddings[0] * 1.2);
        } else {
            paddingLeft = rc.getPaddingLeft();
        }
        layoutCore.setConfigPadding(paddingLeft, topH, navWidth, bottomH);
        int middleRidge = Util.dipToPixel(APP.getAppContext(), readConfig.mMiddleRidgeWidth);
        layoutCore.setConfigMiddleRidge(middleRidge);
        boolean isLowDevice = ((android.app.ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
        layoutCore.setConfigLowMemory(isLowDevice);
        //infobar
        chapterPageIndex = rc.getInfoBarHeight();
        // Vivo notched phones in portrait without a navigation bar get infoBarPaddingExtra (6 dp)
        // added to the bottom info bar height.
        if (DisplayUtil.isNotchScreen && "vivo".equalsIgnoreCase(android.os.Build.BRAND) && isPortrait && !hasNav) {
            currentIndex = rc.getInfoBarHeight() + infoBarPaddingExtra;
        } else {
            currentIndex = rc.getInfoBarHeight();
        }
        layoutCore.setConfigInfobarH(chapterPageIndex, currentIndex);

        boolean mLastVLayout = false;
        if (bookController != null && bookController.isBookOpened()) {
            mLastVLayout = bookController.isVLayoutPage();
        } else {
            mLastVLayout = readConfig.mIsVLayout;
        }
        // Ad mode always forces horizontal layout, whatever the book or saved config says.
        if (adMode) {
            // 广告模式,不使用竖版
            mLastVLayout = false;
        }

        isAudioVisible = mLastVLayout;
        layoutCore.setConfigIsVerticalLayout(!adMode && isAudioVisible);

        if (highLighter != null) {
            highLighter.setIsVertical(isAudioVisible);
            highLighter.setCurrentWidth(viewWidth, viewHeight);
        }

        // A new ConfigChanger is built on every call, so the theme listener is registered again
        // each time.
        configChanger = new ConfigChanger(layoutCore);
        if (adView != null) {
            AdUtil.onThemeChangeAd(adView, 0, false);
        }
        if (bottomAdView != null) {
            AdUtil.onThemeChangeAd(bottomAdView, 0, false);
        }
        if (adPosManager2 != null) {
            AdUtil.onThemeChangeAd(adPosManager2, 0, false);
        }
        configChanger.setOnThemeChangeListener(this::notifyThemeChange);
        // The idea rect is centred horizontally: (width − rect width) / 2. With width 1080 and
        // rect width 200, left is 440 and right is 640. The fallback of full display width / 2
        // does not subtract the rect width.
        int left = (viewWidth > 0
                ? viewWidth - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)
                : DeviceInfor.DisplayWidth(getActivity())) / 2;
        int right = left + APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
        // The bottom edge is the stored height, or else the display height minus the status bar
        // when the system bar is shown. The rect is one info bar tall.
        int bottom = viewHeight > 0 ? viewHeight : DeviceInfor.DisplayHeight(getActivity()) -
                ((ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) ? Util.getStatusBarHeight() : 0);
        int top = bottom - rc.getInfoBarHeight();
        layoutCore.setInformationIdeaRectParam(new RectF(left, top, right, bottom));

        // 设置电子书串行阅读进度
        layoutCore.setEnableSerialFullProgress(ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode == 0);

        LOG.D("mBook", (bookController != null && bookController.getBookItem() != null ? bookController.getBookItem().mBookID + "" : "null") + "|" + getAdType());
        // The ad layout applies only when the ad type is not "0". A progress-percent setting
        // turned on afterwards re-enables the background divide.
        if (adMode && !"0".equals(getAdType())) {
            layoutCore.setEnableBgDivide(false);
            //设置为广告书籍模式
            layoutCore.setEnableAdMode(true);
        }

        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage) {
            layoutCore.setEnableBgDivide(true);
        }

        if (adMode) {
            //章节/页码在广告时不展示
            ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage = false;
        }

        // The orientation request is made at most once, because isOrientationForced stays true.
        // The 200 ms delay lets the current layout pass finish first, and 1 requests portrait.
        if (canShowRecommend() && !isOrientationForced) {
            if (isFullScreen) {
                isOrientationForced = true;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBrowserActivity(RalvoLiaFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }, 200L);
            }
        }

        mPresenter.updateWelfareCoinView(true);

        // The local broadcast goes out last, so receivers see the config already applied to the
        // layout core.
        Intent it = new Intent();
        it.setAction("msg_read_theme_change");
        PluginRely.sendLocalBroadCast(it);


    }

    public final void handleNavigationSuccess(boolean reachEnd) {
        LOG.D("READING_onJNIEventNavigationSuccess", "reachEnd: " + reachEnd + " , " + mReadChapterIndex);
        mReachedEnd = reachEnd | mReachedEnd;
        int scrollMode = 0;
        isNavigating = false;
        JNINavigationCallback callback = navigationCallback;
        if (callback != null) {
            callback.onNavigationSuccess();
        }
        GalleryManager galleryManager = this.galleryManager;
        if (galleryManager != null) {
            galleryManager.refresh();
        }
        if (mCurChapterIndex != layoutCore.getChapIndexCur() + 1) {
            int chapterIndex = mCurChapterIndex = layoutCore.getChapIndexCur() + 1;
            IReadWidget readWidget = this.readWidget;
            if (readWidget != null) {
                readWidget.refresh(getCurrentChapterId());
            }
        }
        mJumpPosition = -1;
        int readChapter = bookController.getChapIndexCur();
        if (mReadChapterIndex != readChapter) {
            int targetChapter = mTargetChapter;
            if (targetChapter > -1 && targetChapter != readChapter + 1) {
                mTargetChapter = -1;
            }
            mReadChapterIndex = readChapter;
            onChapterChanged(readChapter);
            FragmentPresenter mPresenter = this.mPresenter;
            if (mPresenter != null) {
                ((RalvoLiaPresenter) mPresenter).requestChapterData(true,
                        ((RalvoLiaPresenter) mPresenter).getChapterKey(getCurrentChapterId()), false);
            }
        }
        LOG.D("ReaderEvent",
                "onJNIEventNavigationSuccess \u7ffb\u9875 , \u672c\u6b21\u9605\u8bfb\u7ae0\u8282 : " + mReadChapterIndex
                + " , \u4e0a\u6b21\u9605\u8bfb\u7ae0\u8282 : " + mLastReadChapterIndex);
        mHasNavigated = true;
        if (!mReadChapters.containsKey(mReadChapterIndex)) {
            mReadChapters.put(mReadChapterIndex, Boolean.TRUE);
            mReadChapterCount++;
        }
        if (mReadChapterIndex != mLastReadChapterIndex) {
            long uptimeMillis = SystemClock.uptimeMillis();
            long duration = mChapterReadDuration += uptimeMillis - mChapterStartTime;
            EventTracker.chapterReadTime(bookController, mLastReadChapterIndex + 1, (int) (duration / 1000L));
            mLastReadChapterIndex = mReadChapterIndex;
            mChapterReadDuration = 0L;
            mChapterStartTime = uptimeMillis;
            JSONArray purchaseModules =
                    this.mPresenter.getBuyModuleEvents().get(mReadChapterIndex);
            if (purchaseModules != null) {
                EventTracker.get_read_content(bookController, getBookIdString(), purchaseModules, "\u8d2d\u4e70\u6a21\u5757");
            }
            JSONArray welfareCards =
                    this.mPresenter.getWelfareCardEvents().get(mReadChapterIndex);
            if (welfareCards != null) {
                EventTracker.get_read_content(bookController, getBookIdString(), welfareCards, "\u514d\u798f\u5229\u5361");
            }
        }
        if (MultiTouchType.getMultiTouchType(ConfigMgr.getInstance().getReadConfig().mBookEffectMode) == MultiTouchType.SLIDE) {
            scrollMode = 1;
        }
        if (layoutCore.isHtmlFeePageCur()) {
            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", String.valueOf(bookController.getBookItem().mName));
            map.put("page_key", String.valueOf(bookController.getBookItem().mBookID));
            map.put("cli_res_type", "show");
            map.put("block_type", "inset_page");
            map.put("block_name", "\u7ae0\u8282\u63d2\u9875");
            BEvent.showEvent(map, true, null);
        }
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 0) {
            refreshPageWithoutEffect();
        }
        if (scrollMode != 0) {
            updateScrollProgress();
        }
        FragmentPresenter mPresenter = this.mPresenter;
        if (mPresenter != null) {
            ((RalvoLiaPresenter) mPresenter).notifyEvaCoinView(6, null);
        }
        FragmentPresenter mPresenter1 = this.mPresenter;
        if (mPresenter1 != null) {
            ((RalvoLiaPresenter) mPresenter1).sendCoinViewEvent(6, null);
        }
        mPendingTexts = null;
        if (!isAdEnabled()) {
            return;
        }
        updateAdState();
        AdUtil.onNavigationSuc(adPosManager);
    }

    public final void setEnableKeyTouchEvent(boolean enable) {
        if (layoutCore == null) {
            return;
        }
        LOG.E("JTY", "setConfigEnableKeyTouchEvent = " + enable);
        LOG.I("\u9a7b\u505c", "\u5f15\u64ce\u9501\u5b9a\u9605\u8bfb\u9875 = " + !enable);
        layoutCore.setConfigEnableKeyTouchEvent(enable);
    }

    public final void unregisterBroadcastReceiver() {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            receiver = null;
        }
    }

    @Override
    public List<String> loadChapterGraphKeyword(int chapterIndex) {
        // Entity words come from the knowledge manager's per-chapter map, only while its keyword
        // mode is on.
        if (!KnowledgeManager.getInstance().isKeywordModeOn()) {
            return null;
        }
        BaseBook book = bookController;
        if (book != null && book.getBookItem() != null && bookController.getBookItem().mBookID > 0 && chapterIndex >= 0) {
            return KnowledgeManager.getInstance().entityMap.get(chapterIndex);
        }
        return null;
    }

    @Override
    public byte[] loadToken(int bookId, int chapterId) {
        StringBuilder message = new StringBuilder();
        byte[] bytes = DrmTokenTask.getDrmToken(bookId, chapterId, message);
        APP.post(new Runnable() {
            @Override
            public void run() {
                RalvoLiaFragment.onTokenLoaded(RalvoLiaFragment.this, message.toString());
            }
        });
        return bytes;
    }

    public final boolean loadEbk3Catalog() {
        LayoutCore layoutCore = this.layoutCore;
        int index = 0;
        if (layoutCore == null) {
            return false;
        }
        List list = bookController.getChapterItems(false);
        if (list != null) {
            int size = list.size();
            if (size <= 0) {
                return false;
            }
            layoutCore.clearCatalogList();
            layoutCore.addCatalogStart(bookController.getChapListVersion(), bookController.getCatalogCount());
            for (; index < size; index++) {
                ChapterItem item = (ChapterItem) list.get(index);
                if (item != null && item instanceof SerialEpubChapterItem) {
                    SerialEpubChapterItem ebkItem = (SerialEpubChapterItem) item;
                    layoutCore.addCatalogItem(ebkItem.mName, ebkItem.mWordCount, ebkItem.getChapIndex(),
                            ebkItem.getEditVersion(), ebkItem.isDeleted());
                }
            }
            layoutCore.addCatalogOver();
            return true;
        }
        return false;
    }

    public ArrayList<View> getBottomViews() {
        ArrayList list = new ArrayList<>();
        WindowBase readMenuBar = this.readMenuBar;
        if (readMenuBar != null && readMenuBar.getBottomView() != null) {
            list.add(readMenuBar.getBottomView());
        }
        AbsWindow menuWindow = this.menuWindow;
        if (menuWindow != null && menuWindow.getBottomView() != null) {
            list.add(menuWindow.getBottomView());
        }
        AbsWindow extraWindow = mExtraWindow;
        if (extraWindow != null && extraWindow.getBottomView() != null) {
            list.add(mExtraWindow.getBottomView());
        }
        AbsWindow popupWindow = this.popupWindow;
        if (popupWindow != null && popupWindow.getBottomView() != null) {
            list.add(popupWindow.getBottomView());
        }
        WindowBase themeWindow = backgroundThemeWindow;
        if (themeWindow != null && themeWindow.getBottomView() != null) {
            list.add(backgroundThemeWindow.getBottomView());
        }
        AbsWindow overlayWindow = mOverlayWindow;
        if (overlayWindow != null && overlayWindow.getBottomView() != null) {
            list.add(mOverlayWindow.getBottomView());
        }
        AbsWindow toolWindow = mToolWindow;
        if (toolWindow != null && toolWindow.getBottomView() != null) {
            list.add(mToolWindow.getBottomView());
        }
        return list.size() <= 0 ? null : list;
    }

    public final void initTouchListener() {
        mTouchDispatcher = new StyleListener(new ReaderGestureListener());
        if (bookController != null) {
            View view = bookView;
            if (view != null) {
                view.setLongClickable(true);
                bookView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        activity.restScreenOn();
                        int action = event.getAction() & MotionEvent.ACTION_MASK;
                        if (action == MotionEvent.ACTION_DOWN && RalvoLiaFragment.getReadWidget(RalvoLiaFragment.this) != null) {
                            RalvoLiaFragment.getReadWidget(RalvoLiaFragment.this).closeMenu();
                        }
                        int pointerCount = event.getPointerCount();
                        boolean handled = false;
                        if (pointerCount > 1) {
                            if (RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this) != null
                                    && RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this)
                                    .isShowing()) {
                                RalvoLiaFragment fragment = RalvoLiaFragment.this;
                                if (fragment.mGalleryPointerEvent != null) {
                                    RalvoLiaFragment.getGalleryManager(fragment)
                                            .handleTouch(RalvoLiaFragment.this.mGalleryPointerEvent);
                                    RalvoLiaFragment.this.mGalleryPointerEvent.recycle();
                                    RalvoLiaFragment.this.mGalleryPointerEvent = null;
                                }
                                return RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this)
                                        .handleTouch(event);
                            }
                            if (action == MotionEvent.ACTION_POINTER_DOWN && pointerCount == 2
                                    && RalvoLiaFragment.this.layoutCore.onTwoFingerPress((int) event.getX(0),
                                    (int) event.getY(0), (int) event.getX(1), (int) event.getY(1))) {
                                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                                    event.setAction(MotionEvent.ACTION_CANCEL);
                                    RalvoLiaFragment.getTouchDispatcher(RalvoLiaFragment.this)
                                            .onReceiveTouchEvent(event, false);
                                }
                                RalvoLiaFragment.setTwoFingerEvent(RalvoLiaFragment.this, MotionEvent.obtain(event));
                                RalvoLiaFragment.getTwoFingerEvent(RalvoLiaFragment.this).setAction(MotionEvent.ACTION_POINTER_DOWN);
                                RalvoLiaFragment.this.mGalleryPointerEvent = MotionEvent.obtain(event);
                                RalvoLiaFragment.this.mGalleryPointerEvent.setAction(MotionEvent.ACTION_POINTER_DOWN);
                                return true;
                            }
                        }
                        if (pointerCount == 1) {
                            if (RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this) != null
                                    && (event.getAction() != MotionEvent.ACTION_DOWN
                                    && RalvoLiaFragment.isGalleryTouching(RalvoLiaFragment.this)
                                    || RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this)
                                    .isTouchInRect(event))) {
                                if (RalvoLiaFragment.getSavedDownEvent(RalvoLiaFragment.this) != null) {
                                    RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this)
                                            .handleTouch(RalvoLiaFragment.getSavedDownEvent(RalvoLiaFragment.this));
                                    RalvoLiaFragment.getSavedDownEvent(RalvoLiaFragment.this).recycle();
                                    RalvoLiaFragment.setSavedDownEvent(RalvoLiaFragment.this, null);
                                }
                                boolean consumed = RalvoLiaFragment.getGalleryManager(RalvoLiaFragment.this)
                                        .handleTouch(event);
                                if (consumed) {
                                    RalvoLiaFragment.setGalleryTouching(RalvoLiaFragment.this,
                                            event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_OUTSIDE
                                            ? true : handled);
                                    return consumed;
                                }
                            } else {
                                RalvoLiaFragment.setGalleryTouching(RalvoLiaFragment.this, false);
                            }
                            if (action == MotionEvent.ACTION_DOWN && pointerCount == 1) {
                                RalvoLiaFragment.setSavedDownEvent(RalvoLiaFragment.this, MotionEvent.obtain(event));
                                RalvoLiaFragment.getSavedDownEvent(RalvoLiaFragment.this).setAction(MotionEvent.ACTION_DOWN);
                            }
                        }
                        if (!RalvoLiaFragment.isTouchIntercepted(RalvoLiaFragment.this)) {
                            return RalvoLiaFragment.getTouchDispatcher(RalvoLiaFragment.this)
                                    .onReceiveTouchEvent(event, false);
                        }
                        return false;
                    }
                });
            }
        }
    }

    public final void handleMessageStrs(JNIMessageStrs strs, Rect rect) {
        if (strs == null) {
            return;
        }
        showPopupText(strs.str1, rect, null);
    }

    public final boolean loadSerialEpubCatalog() {
        LayoutCore layoutCore = this.layoutCore;
        int index = 0;
        if (layoutCore == null) {
            return false;
        }
        if (isSerialEpub()) {
            List list = bookController.getChapterItems(false);
            if (list != null) {
                int size = list.size();
                if (size <= 0) {
                    return false;
                }
                layoutCore.clearCatalogList();
                layoutCore.addCatalogStart(bookController.getChapListVersion(), bookController.getCatalogCount());
                for (; index < size; index++) {
                    ChapterItem item = (ChapterItem) list.get(index);
                    if (item != null && item instanceof SerialEpubChapterItem) {
                        SerialEpubChapterItem epubItem = (SerialEpubChapterItem) item;
                        layoutCore.addCatalogItem(epubItem.mName, epubItem.mWordCount, epubItem.getChapIndex(),
                                epubItem.getEditVersion(), epubItem.isDeleted());
                        if (epubItem.mChapFiles == null) {
                            epubItem.mChapFiles = "";
                        }
                        core engine = layoutCore;
                        int chapIndex = epubItem.getChapIndex();
                        int mLevel = epubItem.mLevel;
                        String[] files = epubItem.mChapFiles.split(";");
                        boolean empty = TextUtils.isEmpty(epubItem.mChapWords);
                        int[] sizes = null;
                        int[] words = empty ? null : parseIntArray(epubItem.mChapWords.split(";"));
                        if (!TextUtils.isEmpty(epubItem.mChapSizes)) {
                            sizes = parseIntArray(epubItem.mChapSizes.split(";"));
                        }
                        engine.addCatalogData(chapIndex, mLevel, files, words, sizes);
                    }
                }
                layoutCore.addCatalogOver();
                mCatalogLoaded = true;
                return true;
            }
        }
        return false;
    }

    public final void initDictPlugins() {
        mDictPluginV2 = (com.torbedor.iReader.plugin.DictPlugin) PluginFactory.createPlugin("plugin_dict2");
        if (!useDictPluginV2()) {
            dictPlugin = (com.torbedor.iReader.plugin.DictPlugin) PluginFactory.createPlugin("plugin_dict");
            if (isDictPluginInstalled()) {
                DictWrapper.initDict(PluginUtil.getPlugDir("plugin_dict"), true);
                layoutCore.setDictPath(PluginUtil.getPlugDir("plugin_dict") + "dict.utf8.xdb");
            }
        }
    }

    public final void updateCircleRecentCount() {
        long lastUpdate = SPHelper.getInstance().getLong("circle_update_time" + bookController.getBookItem().mBookID, 0L);
        long now = System.currentTimeMillis();
        // refresh at most once every 12 hours
        if (now - lastUpdate > 43200000L) {
            HttpChannel channel = new HttpChannel();
            channel.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest source, int eventType, Object data) {
                    if (eventType == 5 && data != null) {
                        SPHelper.getInstance()
                                .setLong("circle_update_time" + RalvoLiaFragment.this.bookController.getBookItem().mBookID, now);
                        String response = (String) data;
                        try {
                            JSONObject object = new JSONObject(response);
                            int recentCount = object.optInt("recentCount");
                            SPHelper.getInstance()
                                    .setInt("circle_recent_count" + RalvoLiaFragment.this.bookController.getBookItem().mBookID,
                                            recentCount);
                            BaseBook book = RalvoLiaFragment.this.bookController;
                            if (book != null && book instanceof SerializedEpubReadControl) {
                                JSONArray discussions = object.optJSONArray("chapterDiscussion");
                                if (discussions != null && discussions.length() > 0) {
                                    JSONObject discussion = (JSONObject) discussions.get(0);
                                    if (discussion != null) {
                                        String text = discussion.optString("text");
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", text);
                                    } else {
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                    }
                                } else {
                                    SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                }
                            }
                        } catch (Exception e) {}
                    }
                }
            });
            channel.getString(URL.appendURLParam(URL.URL_CIRCLE_RECENT_COUNT + "&bid=" + bookController.getBookItem().mBookID));
        }
    }

    public final void reportAdShow(JNIMessageStrs strs, int type, int position) {
        String adId = strs.str1;
        if (!TextUtils.isEmpty(adId)) {
            ArrayMap baseParams = getBaseParams();
            baseParams.put("p1", Account.getInstance().getUserId());
            baseParams.put("user", Account.getInstance().getUserName());
            baseParams.put("type", String.valueOf(2));
            baseParams.put("adid", adId);
            baseParams.put("posid", bookController.getBookItem().mBookID + "_pos_" + bookController.getChapIndexCur());
            BEvent.event("ad_show", baseParams);
        }
    }

    public final void dismissWindowDelayed() {
        mControl.dissmiss(900000002);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RalvoLiaFragment.refreshAfterDismiss(RalvoLiaFragment.this);
            }
        }, 300L);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Small screens restart the reading view. Large screens only close any video or image
        // overlay, since the layout can stay in place there.
        if (!TabletDisplay.isLargeScreen(getActivity())) {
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

    public final void loadIdeaList(boolean isChapter, int resID, int id, int objType, String bookID, IdeaManager.IdeaListCallback callback) {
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
                        Util.changeProtectEyesMIUILocal(true);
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
                if (chapterRecCard == null) return;
                if (chapterRecCard.recBean == null || chapterRecCard.recBean.getChapterInterval() <= 0 || chapterRecCard.recBean.getBooks() == null || chapterRecCard.recBean.getBooks().size() == 0) {
                    return;
                }
                // The shared static index is read once and reset to -1 before use, so one stored
                // chapter index is handled by at most one result; a later result sees -1 and
                // leaves the switch.
                int index = ChapterRecCard.defaultChapterIndex;
                ChapterRecCard.defaultChapterIndex = -1;
                if (index < 0) break;
                ChapterRec.LocalBookRecommendBean.BooksBean booksBean = ChapterRecCard.getBookForChapter(index, chapterRecCard.recBean);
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
            ArrayMap<String, String> baseParams = getBaseParams();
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.chapterId = null;
		activity = (Activity_RalvoLia_TXT) getActivity();
		paused = false;
		isFlagC = false;
		isBrightnessAuto = false;
		lastFontSize = 0;
		// 打开前清除上次可静默上传的记录
		OpenBookSilentUploader.getInstance().clearErrorRecord();
		BookItem alreBex = null;
		if (bookController == null) {
			Bundle args = getArguments();

			int bookChapterId = -1;
			boolean useBakDb = false;
			boolean pluginCanAdd2Bookshelf = false;

			bookPath = args.getString(Activity_RalvoLia_TXT.KEY_BOOK_PATH);
			mBookId = args.getString(Activity_RalvoLia_TXT.KEY_BOOK_ID, "");
			bookChapterId = args.getInt(Activity_RalvoLia_TXT.KEY_CHAPTER_INDEX, -1);
			useBakDb = args.getBoolean(Activity_RalvoLia_TXT.KEY_USE_BAK_DB, false);
			pluginCanAdd2Bookshelf = args.getBoolean(Activity_RalvoLia_TXT.KEY_SHELF_HIDE, false);
			paused = args.getBoolean(Activity_RalvoLia_TXT.KEY_IS_PAUSED, false);
			pendingPageIndex = args.getInt(Activity_RalvoLia_TXT.KEY_PAGE_INDEX, 0);
			bookPath2 = args.getString(Activity_RalvoLia_TXT.KEY_EXTRA_PATH, "");
			audioShown = args.getBoolean(Activity_RalvoLia_TXT.KEY_AUDIO_SHOWN, false);

			// With no book path there is nothing to open. The pending chapter jump is cleared so
			// it does not carry over to the next open, and returning null leaves the fragment with
			// no view.
			if (bookPath == null || "".equals(bookPath)) {
				Activity_RalvoLia_TXT.sNeedJumpChapter = false;
				jumpToPosition(5);
				finishActivity();
				return null;
			}

			bookController = BaseBook.createBook(bookPath);
			if (bookController != null) {
				bookController.setFlag(paused);
				if (bookController.getBookItem() != null && TextUtils.isEmpty(mBookId)) {
					mBookId = String.valueOf(bookController.getBookItem().mBookID);
					PriceRemindManager.getInstance().removeRemindBook(bookController.getBookItem().mBookID);
				}
			}
			// This records whether the last opened book was local. Only non-local books also store
			// their numeric id, and a non-numeric id is silently skipped.
			SPHelperTemp.getInstance().setBoolean("is_last_open_local_book", isFreeBook());
			if (!isFreeBook()) {
				try {
					SPHelperTemp.getInstance().setInt("last_open_book_id", Integer.valueOf(getBookIdText()));
				} catch (Exception e) {
				}
			}
			//冷启动 toast
			if (ColdReadManager.getInstance().isPushResultReady()) {
				// The cold-start recommendation toast fires at most once. It is shown only when
				// the opened id matches the first or the pushed book, after which the ready flag
				// is reset.
				if (mBookId != null && (mBookId.equals(String.valueOf(ColdReadManager.getInstance().getFirstBookId())) || mBookId.equals(String.valueOf(ColdReadManager.getInstance().getPushBookId())))) {
					APP.showToast("根据您的阅读偏好，为您推荐了《" + bookController.getBookItem().mName + "》");
					ColdReadManager.getInstance().setPushResultReady(false);
				}
			}

			String mLocation = "";// 阅读记录中的位置

			// Read history is consulted only when chapter 0 was requested or teenager mode is on.
			// Any other explicit chapter skips the saved position.
			if (!StringUtil.isEmpty(mBookId) && (bookChapterId == 0 || Account.getInstance().isTeenagerMode())) {
				try {
					ReadHistoryInfo readHistoryInfo = null;
					int bookID = Integer.parseInt(mBookId);
					// A book id of 0 is looked up by path instead of by id. A non-numeric id only
					// logs and leaves the location empty.
					if (bookID == 0 && !StringUtil.isEmpty(bookPath)) {
						readHistoryInfo = ReadHistoryDao.getInstance().getByPath(bookPath);
					} else {
						readHistoryInfo = ReadHistoryDao.getInstance().getByBookId(bookID);
					}
					if (null != readHistoryInfo && readHistoryInfo.mPosition != null) {
						mLocation = readHistoryInfo.mPosition;
					}
				} catch (NumberFormatException e2) {
					e2.printStackTrace();
				}
			}

			// An explicit chapter jump applies only to a non-negative chapter, outside the backup
			// database, and while the static jump flag is set.
			if (bookController != null && bookChapterId >= 0 && !useBakDb && Activity_RalvoLia_TXT.sNeedJumpChapter) {
				boolean update;
				// Chapter 0 with an extra path and no audio bar is sent to core.createPosition as
				// 100000 with the update flag on. Every other case passes the chapter unchanged
				// with update off.
				if (bookPath2 != null && bookChapterId == 0 && !audioShown) {
					bookChapterId = 100000;
					update = true;
				} else {
					update = false;
				}
				String pos = core.createPosition(bookChapterId, 0, update);

				// A saved reading position outranks the computed chapter position. initialPosition
				// is filled only when a saved position is used.
				if (!StringUtil.isEmpty(mLocation)) {
					initialPosition = mLocation;
				} else {
					mLocation = pos;
				}

				if (mLocation != null) {
					bookController.setLastReadPosition(mLocation);
				}
			} else if (bookController != null && !StringUtil.isEmpty(mLocation)) {
				initialPosition = mLocation;
				bookController.setLastReadPosition(mLocation);
			}

			if (bookController != null && pluginCanAdd2Bookshelf) {
				bookController.getBookItem().mShelfHide = true;
			}

			// The static flag is cleared after every open so a later open does not repeat the
			// jump.
			Activity_RalvoLia_TXT.sNeedJumpChapter = false;
			if (bookController != null && bookController.getBookItem() != null) {
				TrackingHelper.pendingState = bookController.getBookItem().mType;
			}
		}

		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		rootView = View.inflate(getActivity(), R.layout.browser_txt, null);
		adContainer = rootView.findViewById(R.id.ll_main_container);
		contentContainer = (FrameLayout) rootView.findViewById(R.id.brower_txt_id);
		ConfigMgr.getInstance().mBakDBBookOpening = false;
		if (SignManager.getInstance().getSignInfo() == null) {
			SignManager.getInstance().setNeedRequest(true);
		}

		ReadProgress.getInstance().setChapterName("");
		// This exit check runs after the layout is inflated, and it returns before any observers
		// or receivers are registered.
		if (shouldExit()) {
			finish();
			return null;
		}
		if (bookController == null) {
			APP.showToast(R.string.tip_openbook_fail);
			jumpToPosition(4);
			finish();
			return null;
		}
		FileDownloadManager.getInstance().removeRecommedDb(bookPath, bookController.getBookItem().mType, getBookId2());
		String lastPosition = bookController.getLastReadPosition();
		// An empty last position is treated as chapter 0.
		int chapterIndex = StringUtil.isEmpty(lastPosition) ? 0 : core.getPositionChapIndex(lastPosition);

		bookType = ReadModeChecker.getReadMode(bookController.getBookItem().mType);
		if (mPresenter == null) {
			setPresenter(new RalvoLiaPresenter(this));
		}

		this.mPresenter.reportBookClick(bookController.getBookItem(), chapterIndex, bookType);

		// Layout changes are blocked while the book reports new, unread chapters, that is, when
		// the count is greater than 0.
		forbidLayoutChange = bookController.getBookItem().mNewChapCount > 0;

		mInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		isChapterLoaded = false;

		adActionHandler = new ReaderLinkHandler();
		adActionHandler.setBook(bookController);
		bookShelfSync = ReadDurationTracker.create().setReadType("read");
		bottomPageAdHolder = ReadDurationTracker.create().setReadType("TTS");
		ttsController = new TtsController(APP.getAppContext(), layoutCore, bookController);
		ttsController.setListenStats(bottomPageAdHolder);
		setupTtsListener();

		DownloadInfo2.getInstance().setRequestTime(bookController.getBookItem().mID);
		// On API levels below 23, Meizu devices hide the navigation bar on the content view. The
		// brand match ignores case.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			String fact = Build.BRAND;
			// 魅族机型隐藏导航栏
			if (!TextUtils.isEmpty(fact) && "Meizu".equalsIgnoreCase(fact)) {
				contentContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}

		// Each book opens the chapter list on its first tab.
		WindowUIChapList.pageCurrent = WindowUIChapList.TAB_INDEX_LEFT;

		GlobalObserver.getInstance().registerEpubFontSwitchObserver(this);

		configChangeListener = new ConfigChangeListener(this);

		ideaManager = new IdeaManager(bookController.getBookItem());
		// The book keeps only a weak reference to the idea manager. onDestroy clears it with
		// setPageRef(null).
		bookController.setPageRef(new WeakReference<>(ideaManager));
		// 注册删除想法的监听器
		IntentFilter deleteIdeaFilter = new IntentFilter("action_delete_idea");
		ActionManager.registerBroadcastReceiver(ideaActionReceiver, deleteIdeaFilter);

		// Both flags come from the same preference and default to false.
		isCoverShown = adEnabled = SPHelperTemp.getInstance().getBoolean("guide_idea_circel_communication", false);

		initAudioLayout();
		drmDialogShown = false;

		AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
		if (adProxy != null) {
			// The reward-video interval is set to 1 while the reader is open. onDestroy sets it to
			// 2.
			adProxy.updateShowRewardVideoInterval(1);
		}

		setupReaderConfig();
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		String bookIdText = getBookIdText();
		ArrayList<String> configStringList = getConfigStringList();
		initEndAdViews(bookIdText, chapterIndex, configStringList); // 初始化广告相关
		initAdPosManagers(configStringList); // 初始化广告位管理者相关

		this.chapterNames = configStringList;
		this.highlightTextList = getSplitConfigList();

		// Ads for opening a book are requested only for a non-empty book id other than "0".
		if (!TextUtils.isEmpty(bookIdText) && !"0".equals(bookIdText)) {
			openBookWithAd(bookIdText);
		}

		accountObserver = new RalvoLiaAccountListener(this);
		Account.getInstance().addAccountChangeListener(accountObserver);

		abTestHelper = new DetainmentControl();

		// 删除同一本书在其他路径下的重复记录
		BookItem item = bookController == null ? null : bookController.getBookItem();
		if (item != null) {
			int searchBookId = item.mBookID;
			// When the item has no positive book id, the id passed in the arguments is parsed
			// instead. A parse failure keeps the original value.
			if (searchBookId <= 0 && !StringUtil.isEmpty(mBookId)) {
				try {
					searchBookId = Integer.parseInt(mBookId);
				} catch (Exception e) {
				}
			}
			LOG.D("DoubleBook", "item != null : " + searchBookId + " , " + item.mBookID + " , " + mBookId + " , " + item.mFile);
			// Another shelf record with the same book id but a different file is deleted.
			// isBackPressed marks that this happened.
			alreBex = DBAdapter.getInstance().queryBookIDWithoutPath(searchBookId, item.mFile);
		}
		if (alreBex != null) {
			LOG.D("DoubleBook", "alreBex != null : " + alreBex.mID);
			DBAdapter.getInstance().deleteBook(alreBex.mID);
			isBackPressed = true;
		}

		LOG.D("RecommendBook", "RalvoLiaFragment onCreate bookId : " + bookIdText);
		// Opening a recommended book removes it from the recommendation list and sets
		// isRecommendBook. A non-numeric id is ignored.
		if (!TextUtils.isEmpty(bookIdText)) {
			try {
				int bookIdInt = Integer.parseInt(bookIdText);
				if (RecommendBookManager.containsBookId(bookIdInt)) {
					isRecommendBook = true;
					RecommendBookManager.removeBookId(bookIdInt);
				}
			} catch (Exception e) {
			}
		}
		registerRewardReceiver();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Teardown mirrors the registrations in onCreateView: the account listener, the font
		// observer, the idea broadcast receiver and the ad managers.
		super.onDestroy();
		PageStateCache.getInstance().clear();
		SVIPToast.getInstance().release();
		Account.getInstance().removeAccountChangeListener(accountObserver);
		KnowledgeManager.getInstance().clear();
		PopupManager.getInstance().setListener(null);
		GlobalObserver.getInstance().unRegisterEpubFontSwitchObserver(this);
		try {
			// Unregistering can throw if the receiver was never registered, so the exception is
			// swallowed.
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(adReceiver);
		} catch (Exception e) {
		}
		unregisterLocalReceiver();
		if (highLighter != null) {
			highLighter.recycle();
		}
		if (ttsController != null) {
			// TTS is stopped before the layout core is closed, and the stop is not recorded in
			// stats.
			ttsController.stopPlayback(BID.TTSStopBy.notRecord, true);
		}
		if (layoutCore != null) {
			layoutCore.close();
		}
		if (mControl != null) {
			mControl.clear();
		}
		releaseResources();
		// The window brightness is handed back to the system setting when the reader closes.
		activity.setBrightnessToSystem();
		if (ttsController != null) {
			ttsController.setSleepTimer(0);
			ttsController.unregisterMediaReceiver();
			ttsController.setCallback(null);
		}
		if (ideaManager != null) {
			// Pending idea requests of this reader are dropped and the stores released.
			ideaManager.destroy(cachedChapterIndex);
		}
		ideaManager = null;
		configChangeListener = null;
		if (bookController != null) {
			bookController.setPageRef(null);
		}
		try {
			ActionManager.unregisterBroadcastReceiver(ideaActionReceiver);
		} catch (Exception e) {
		}
		if (adView != null) {
			adView.onDestroy();
		}
		if (bottomAdView != null) {
			bottomAdView.onDestroy();
		}
		if (chapSerialBookHelper != null) {
			chapSerialBookHelper.release();
		}
		// The ad cleanup is keyed by the same book id used when opening.
		AdUtil.onRalvoLiaDestroy(getBookId2());
		AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
		if (adProxy != null) {
			adProxy.updateShowRewardVideoInterval(2);
		}
		if (audioLayout != null) {
			audioLayout.unregisterPlayStateListener();
		}
		// Static guide state is cleared so it does not hold this book or its listener after the
		// fragment is gone.
		// The timer is cancelled and nulled so its callbacks stop after destroy.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

    @Override
    public void onDrawPageAdItem(PageView ev, JNIAdItem f) {
        if (f == null) {
            return;
        }
        if (f.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
            View pageBetweenAdView = null;
            boolean isVideoAd = false;
            // Each ad type picks its own manager. The views used at line 150 may already be
            // attached to another page, so they are detached first, because addView would throw
            // for a child that already has a parent.
            if (AdIdSpec.getAdType(f.adId) == 50331648) {
                pageBetweenAdView = AdUtil.getAdView(adManagerPageStart, getActivity(), f.adId, null);
                isVideoAd = AdUtil.isVideoAd(adManagerPageStart, getActivity(), f.adId);
            } else if (AdIdSpec.getAdType(f.adId) == 83886080) {
                pageBetweenAdView = AdUtil.getAdView(adPosManager, getActivity(), f.adId, null);
                isVideoAd = AdUtil.isVideoAd(adManagerPageStart, getActivity(), f.adId);
            } else if (AdIdSpec.getAdType(f.adId) == 33554432) {
                // The chapter index handed to this ad is one more than the catalog index, and the
                // name is looked up with that same shifted index.
                int chapterIndex = bookController.getChapterCatalogIndex() + 1;
                String name = getChapterNameByPosition(chapterIndex);
                LOG.E("ABC", "章节名称：" + name);
                Bundle extra = new Bundle();
                extra.putInt("chapter_index", chapterIndex);
                extra.putString("chapter_name", name);
                pageBetweenAdView = AdUtil.getAdView(adPosManager, getActivity(), f.adId, extra);
                isVideoAd = AdUtil.isVideoAd(adPosManager, getActivity(), f.adId);
            } else if (AdIdSpec.getAdType(f.adId) == 67108864) {
                pageBetweenAdView = AdUtil.getAdView(adPosManager2, getActivity(), f.adId, null);
                if (pageBetweenAdView != null && pageBetweenAdView.getParent() != null) {
                    ((ViewGroup) pageBetweenAdView.getParent()).removeView(pageBetweenAdView);
                }
                isVideoAd = AdUtil.isVideoAd(adPosManager2, getActivity(), f.adId);
            } else {
                pageBetweenAdView = AdUtil.getAdView(adPosManager, getActivity(), f.adId, null);
                isVideoAd = AdUtil.isVideoAd(adPosManager, getActivity(), f.adId);
            }
            if (pageBetweenAdView == null) {
                return;
            }
            // In real-book mode, a copy of the layout params gets a right margin equal to the book
            // side width, so the ad does not cover the side edge. In other modes, a margin left
            // over from real-book mode is cleared again.
            if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook && configChanger != null) {
                FrameLayout.LayoutParams lp;
                if (pageBetweenAdView.getLayoutParams() != null) {
                    lp = new FrameLayout.LayoutParams(pageBetweenAdView.getLayoutParams());
                } else {
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                lp.rightMargin = configChanger.getBookSideWidth();
                pageBetweenAdView.setLayoutParams(lp);
            } else {
                if (pageBetweenAdView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pageBetweenAdView.getLayoutParams();
                    if (lp.rightMargin != 0) {
                        lp.rightMargin = 0;
                    }
                    pageBetweenAdView.setLayoutParams(lp);
                }
            }
            ev.addView(pageBetweenAdView);
            // Only video ads continue past this point. In effect mode 1, the page gets the bitmap
            // callback for video frames and the method returns at once.
            if (!isVideoAd) {
                return;
            }
            if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 1) {
                ev.setAdPageVideoBitmapCallback(adVideoCallback);
                return;
            }
        } else if (f.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_END.value) {
            View teachAudioView = getTeachAudioView();
            if (teachAudioView == null) {
                return;
            }
            // This cast assumes the page-end view already has FrameLayout params. The 20dp right
            // margin is added on top of the book side width in real-book mode.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) teachAudioView.getLayoutParams();
            if (ConfigMgr.getInstance().getReadConfig().mEnableRealBook && configChanger != null) {
                lp.rightMargin = configChanger.getBookSideWidth() + Util.dipToPixel2(20);
            } else {
                lp.rightMargin = Util.dipToPixel2(20);
            }
            teachAudioView.setLayoutParams(lp);
            ev.addView(teachAudioView);
        } else {
            //原生页面内广告
            if (f.adId == 100663296) {
                if (isFormalDiscountFreeBook) {
                    return;
                }
                if (f.adRect == null) {
                    return;
                }
                View welfareView = mPresenter.getWelfareView();
                if (welfareView != null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Util.dipToPixel2(280), Util.dipToPixel2(60));
                    // The card is 280dp by 60dp and is centred horizontally using equal left and
                    // right margins. For example, a 1080px display at density 3 gives 280dp =
                    // 840px, so each margin is 120px. Its top follows the item rectangle.
                    int a = (PluginRely.getDisplayWidth() - Util.dipToPixel2(280)) / 2;
                    lp.topMargin = (int) f.adRect.top;
                    lp.rightMargin = a;
                    lp.leftMargin = a;
                    ev.addView(welfareView, lp);
                    if (mPresenter.getFeeCard() != null) {
                        // A countdown of 0 means no countdown is running yet, so it is loaded from
                        // the fee card. The timer is created only once, so drawing more pages only
                        // adds welfare views that the same timer updates.
                        if (mPresenter.countdownSeconds == 0) {
                            mPresenter.countdownSeconds = mPresenter.getFeeCard().getCountdown();
                        }
                        if (countDownTimer == null) {
                            countDownTimer = new CountDownTimer(mPresenter.countdownSeconds * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                    if (mPresenter.getWelfareViews() != null) {
                                        // Each tick lowers the shared seconds counter once and
                                        // writes the same text to every welfare view, so all pages
                                        // show one time.
                                        mPresenter.countdownSeconds--;
                                        for (RalvoLiaWelfareView view : mPresenter.getWelfareViews()) {
                                            if (view != null) {
                                                view.setTime(TimeUtils.timeToMediaString2(mPresenter.countdownSeconds * 1000));
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // When the countdown ends, every welfare view is removed from
                                    // its parent and the list and order cache are cleared. The
                                    // paragraph-finish update then runs.
                                    RalvoLiaFragment.getTimer(RalvoLiaFragment.this).cancel();
                                    if (mPresenter.getWelfareViews() != null) {
                                        for (RalvoLiaWelfareView view : mPresenter.getWelfareViews()) {
                                            if (view != null && view.getParent() != null) {
                                                if (view.getParent() instanceof ViewGroup) {
                                                    ((ViewGroup) view.getParent()).removeView(view);
                                                }
                                            }

                                        }
                                        mPresenter.getWelfareViews().clear();
                                        RalvoLiaPresenter.READ_ORDER_CACHE.clear();
                                        RalvoLiaFragment.updateParagraphFinish(RalvoLiaFragment.this, true);
                                    }
                                }
                            };
                            countDownTimer.start();
                        }
                    }
                }
            } else if (f.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value) {
                //章尾福利
                if (f.adId == 335544320) {
                    if (f.adRect != null && f.adRect.top > 0) {
                        View welfareView = EvaWelfareHelper.getInstance().makeChapterEndView(getActivity(), f.adRect.top);
                        if (welfareView != null) {
                            //eva 激励功能
                            int count = SPHelperTemp.getInstance().getInt("sp_key_has_show_eva_welfare_exchange_pageend" + DATE.getDateYMD(), 0);
                            count++;
                            SPHelperTemp.getInstance().setInt("sp_key_has_show_eva_welfare_exchange_pageend" + DATE.getDateYMD(), count);
                            LOG.D("eva激励", "展示兑换免广章尾插页，保存展示次数：" +  count);
                            ev.addView(welfareView);
                            if (welfareView.findViewById(R.id.id_exchange_content) != null && ((TextView) welfareView.findViewById(R.id.id_exchange_content)).getText().toString() != null)
                                EventReporter.reportReadingEntryGet(((TextView) welfareView.findViewById(R.id.id_exchange_content)).getText().toString());
                        }
                    }
                } else if (AdIdSpec.getAdType(f.adId) == 201326592) {
                    LOG.D("pqr", "onDrawPageAdItem: 添加章尾广告: " + f.adRect);
                    if (layoutCore == null) {
                        return;
                    }
                    // The ad rectangle is passed as left, top, right and bottom. This path
                    // dereferences adRect and configChanger without checking them, so both must be
                    // set when this type is drawn.
                    float[] adSize = new float[4];
                    adSize[0] = f.adRect.left;
                    adSize[1] = f.adRect.top;
                    adSize[2] = f.adRect.right;
                    adSize[3] = f.adRect.bottom;
                    Bundle extra = new Bundle();
                    extra.putFloatArray("ad_size", adSize);
                    if (bookController != null) {
                        extra.putInt("chapter_index", bookController.getChapIndexCur());
                    }
                    extra.putInt("param_extra_height", chapterPageIndex);
                    extra.putInt("param_book_side_width", configChanger.getBookSideWidth());
                    View adView = AdUtil.getAdView(adPosManager3, getActivity(), f.adId, extra);
                    if (adView == null) {
                        return;
                    }
                    ev.addView(adView);
                }
            }
        }
    }

    /**
     * 切换正文是否使用系统字体
     */
    @Override
    public void onEpubFontSwitchRefresh(boolean isSystem) {
        if (layoutCore != null) {
            if (bookController instanceof SerializedEpubReadControl && bookController.isFineBook()) {
                layoutCore.setIsMainTextUseSystemFont(isSystem);
            } else {
                layoutCore.setIsMainTextUseSystemFont(isSystem);
            }
        }
        //字体切换埋点
        EventMapData data = new EventMapData();
        data.page_type = "font";
        data.cli_res_type = "font_change";
        // The event records "open" when the system font is turned on and "close" when it is turned
        // off.
        ArrayMap ext_map = new ArrayMap();
        ext_map.put("type", isSystem ? "open" : "close");
        data.ext = ext_map;
        Util.clickEvent(data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In play state 3, every key is left unhandled here, so none of the handlers below see it.
        if (ClubPlayerController.getInstance().getPlayState() == 3)
            return false;

        // Handlers are asked in this order, and the first one that consumes the key ends the
        // search. Overlays are handled before the web view's back history, popups and the page's
        // own key listener.
        if (galleryManager != null && galleryManager.onKey(keyCode, event)) {
            return true;
        }

        if (chapterCallback != null) {
            boolean consume = chapterCallback.handleKeyEvent(keyCode, event);
            if (consume) {
                return true;
            }
        }

        if (autoReadPanel != null) {
            if (autoReadPanel.onKey(keyCode, event)) {
                return true;
            }
        }

        if (bookTask != null && bookTask.isShowing() && bookTask.onKeyDown(keyCode, event)) {
            return true;
        }

        if (webWindow != null && webWindow.canGoBack()) {
            webWindow.goBack();
            return true;
        }

        if (commonWindow != null && commonWindow.isShown()) {
            PopupManager.getInstance().removeWindow(0x4, commonWindow);
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (bookCallbackHandler != null && bookCallbackHandler.isViewShowing()) {
                bookCallbackHandler.dismissView();
                return true;
            }
        }

        if (keyListener != null) {
            boolean consume = keyListener.onKey(null, keyCode, event);
            if (consume) {
                return consume;
            }
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            // Search opens a window only when no other window is showing, and the key still goes
            // on to the base class.
            if (!mControl.hasShowWindow()) {
                showSearchWindow();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The video controller and the key listener get key-up events too, so a press they handled
        // on key-down also ends with them.
        if (autoReadPanel != null) {
            if (autoReadPanel.consumeKey(keyCode, event)) {
                return true;
            }
        }

        if (keyListener != null) {
            boolean consume = keyListener.onKey(null, keyCode, event);
            if (consume) {
                return consume;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public JNIHtmlItem onLoadFeeHtml(int i) {
        LOG.D("ReadAfterBuyControl", " onLoadFeeHtml i = " + i + " ；mBook.getCurrChapIndex() " + bookController.getChapIndexCur());
        LOG.D("ReaderEvent", "onLoadFeeHtml : "+(i)+" , "+ (bookController.getChapIndexCur()) );
        //首次加载收费章节时记录章节并统计次数
        if(!hasHandledFee){
            int chapterIndex = i + 1;
            mCurChapterIndex = chapterIndex;
            lastChapterIndex = chapterIndex;
            if (!chapterExpiredMap.containsKey(chapterIndex)) {
                chapterExpiredMap.put(mCurChapterIndex, Boolean.TRUE);
                feeLoadNumber++;
            }
            hasHandledFee = true;
        }
        // The steps below each return null in turn, and a null result shows no fee page. Their
        // order matters: the fine-book check must come before the cast to
        // SerializedEpubReadControl.
        if(canShowRecommend()){
            if(!isAuthControlDialogEnabled){
                return null;
            }
        }
        // When allLoadFeeHtml is false, only the chapter the book is currently on may get fee
        // HTML. Neighbouring chapters that the engine lays out in advance get null.
        if ((!allLoadFeeHtml) && bookController.getChapIndexCur() != i) {
            return null;
        }
        if (!canLoadFeeHtml()) {
            return null;
        }
        final boolean isFineBook = bookController.isFineBook();
        if (isFineBook) {
            return null;
        }

        boolean isNeedCharge = ((SerializedEpubReadControl) bookController).isCatalogChapterAbsent(i);
        if (!isNeedCharge) {
            return null;
        }
        boolean isAutoRead = false;
        if (BalanceNotEnough.getInstance().isShowHalfScreenPage() && AccountInfo.isAutoBuy(bookController.getBookItem().mBookID)) {
            // The cache key is the book id joined with i + 1 as strings. For example, book "12"
            // and i = 4 give "125". The automatic purchase path is taken only when the chapter has
            // not started a pre-read order, an order is cached, and that order carries no debt.
            ReadOrder readOrder = mPresenter != null && RalvoLiaPresenter.READ_ORDER_CACHE != null ? RalvoLiaPresenter.READ_ORDER_CACHE.get(mBookId + (i + 1)) : null;
            if (!mPresenter.isOrderStartPreRead(i) && readOrder != null && readOrder.chargingInfo != null && !readOrder.chargingInfo.isExistDebt()) {
                LOG.D("ReadAfterBuyControl", "onLoadFeeHtml: 满足自动购买逻辑，需要返回空");
                isAutoRead = true;
            }
        }

        if (isAutoRead) {
            return null;
        }

        if (getBookEffectMode() == 3) {
            return null;
        }
        String bookId = String.valueOf(bookController.getBookItem().mBookID);
        // The presenter is told whether this chapter is the one currently shown, so a chapter laid
        // out in advance can be marked as not selected.
        boolean currentSelectStatus = (i == bookController.getChapIndexCur());
        return mPresenter.getFeeHtml(bookId, i, currentSelectStatus);
    }

    @Override
    public String onLoadInformationIdeaCountEvent(int lastChapterIndex, float lastChapterOffset, int currentChapterIndex, float currentChapterOffset) {
        int count = 0;
        try {
            float offset;
            // When reading crosses into another chapter, the range ends at offset 1.0f, which
            // counts ideas up to the end of the previous chapter. The manager takes a 1-based
            // chapter index. Any failure is logged and the method returns "0".
            if (lastChapterIndex != currentChapterIndex) {
                offset = 1.0f;
            } else {
                offset = currentChapterOffset;
            }
            count = ideaManager.getPercentIdeaCount(lastChapterIndex + 1, lastChapterOffset, offset);
        } catch (Exception e) {
            LOG.e(e);
        }
        return String.valueOf(count);
    }

    @Override
    public JNIAdItem onLoadPageAdItem(int chapterIndex, int i, int j, int k, RectF r1, RectF r2, int adType, boolean l) {
        if (JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_END.value == adType && isPageEndViewEnabled()) {
            // A page-end item is produced only for i == -1 and j == 0, and only while the page-end
            // view is enabled. It carries just the type; onDrawPageAdItem supplies the view.
            if (i == -1 && j == 0) {
                JNIAdItem adItem = new JNIAdItem();
                adItem.adType = adType;
                return adItem;
            }
            return null;
        }
        return null;
    }

    @Override
    public JNIAdItem[] onLoadPagePatchAdItem(int chapterIndex, int pageCount, int pageIndex, int paraIndex, boolean newChapter,
                                             boolean isLocalBook) {
        String chapterName = getChapterName();
        String bookName = getBookName();
        int docChapIndex = bookController.toCatalogIndex(layoutCore.getChapIndexCur());

        // The limit check runs only on the first page of a chapter, so it is done once per chapter
        // rather than on every page turn.
        if (pageIndex == 0) {
            if (mPresenter != null)
                mPresenter.checkLimitOnPageChange(pageCount);
        }

        AdUtil.setBookInfo(chapterName, bookName, docChapIndex);
        boolean allowChapFeeAd = AdDisplayGate.getInstance().canShowAdInLayout(ttsController,
                layoutCore);
        // The notification is posted to the handler rather than run here, so it runs later on the
        // handler's thread. pageCount, isExpire, allowChapFeeAd and chapterIndex are captured now,
        // but the ad lists and the read-time sum are read only when the runnable runs. If there is
        // no handler, this notification is skipped.
        Handler handler = getHandler();
        boolean isExpire = isChapterExpired(chapterIndex);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdUtil.notifyChapIndex2Ad(RalvoLiaFragment.getPageAdView(RalvoLiaFragment.this), pageCount, isExpire, allowChapFeeAd,
                            chapterIndex == 100000, RalvoLiaFragment.getChapterAdList(
                                    RalvoLiaFragment.this),
                            RalvoLiaFragment.getAdList(RalvoLiaFragment.this), getLastAdTime(RalvoLiaFragment.this)
                                    + getBookShelfSync(RalvoLiaFragment.this).computeReadTime());
                }
            });
        }

        // The cached array goes out only on the second call for chapter index 100000: the first
        // call only raises currentAdPosition to 1. When it is returned, adShowing is set and
        // the cache is cleared, so a later call cannot hand out the same items again.
        if (mAdItemArray != null && chapterIndex == 100000) {
            JNIAdItem[] temp = mAdItemArray;
            currentAdPosition++;
            if (currentAdPosition == 2) {
                adShowing = true;
                mAdItemArray = null;
                return temp;
            }
        }

        String bookId = getBookIdString();

        if (adPosManager != null) {
            // The reading time passed on is lastAdTime plus the time bookShelfSync computes now.
            // Each returned id becomes a between-page item, and onDrawPageAdItem later routes it
            // by its ad type. A null or empty list falls through to adPosManager3.
            List<Integer> adItems = AdUtil.adPosNeedShowAd(adPosManager, pageCount, bookId, pageIndex, paraIndex, newChapter, isLocalBook,
                    isExpire, allowChapFeeAd, lastAdTime + bookShelfSync.computeReadTime());
            if (adItems != null && adItems.size() > 0) {
                JNIAdItem[] ret = new JNIAdItem[adItems.size()];
                for (int m = 0; m < adItems.size(); m++) {
                    LifecycleAdItem addItem = new LifecycleAdItem();
                    addItem.adId = adItems.get(m);
                    addItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                    ret[m] = addItem;
                }

                return ret;
            }
        }

        if (adPosManager3 != null) {
            AdUtil.notifyChapIndex2Ad(adPosManager3, pageCount, bookId, pageIndex, paraIndex, newChapter, isLocalBook,
                    isExpire, allowChapFeeAd, lastAdTime + bookShelfSync.computeReadTime());
        }

        return null;
    }


    /**
     * 支持多窗口模式
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // A window that is showing is dismissed and laid out again for the new mode. Video
        // playback, image popups and text-to-speech are stopped, because their layout no longer
        // fits the new window size.
        if (mControl != null && mControl.hasShowWindow()) {
            mControl.dissmiss(900000002);
            mControl.resetByMultiWindow(isImmersiveReading());
        }
        if (canShowRecommend()) {
            resetPopupLayout();
        }
        if (autoReadPanel != null) {
            if (autoReadPanel.isVideoShown()) {
                autoReadPanel.stopPlayback();
            }
        }
        if (chapterCallback != null && chapterCallback.isImageShown()) {
            chapterCallback.dismissImage();
        }
        refreshAudioCover();
        //通知阅读页小工具多窗口状态变化
        if (readWidget != null) {
            readWidget.onCustomMultiWindowChanged(isInMultiWindowMode);
        }

        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.onMultiWindowChanged(isInMultiWindowMode);
        }

        if (ttsController != null) {
            // This stop is passed notRecord, so stopping text-to-speech for a window change is not
            // recorded as a stop by the user.
            ttsController.stopPlayback(BID.TTSStopBy.notRecord, true);
        }
    }

    @Override
    public void onPageEventChange(int eventCode, int arg0, int arg1, int arg2, int arg3) {

        if (eventCode == JNIEventCallback.EventType.EventTypeHide.value)
            handlePageEventHide(arg1, arg2);
    }

    @Override
    public void onPause() {
        super.onPause();
        isEditable = true;
        long resumeTime = SystemClock.uptimeMillis();
        // Wall-clock time spent on the page since onResume is added to the running totals before
        // they are reported; uptimeMillis pauses in deep sleep, so time with the device asleep is
        // not counted.
        lastClickTime += (resumeTime - lastLoadTime);
        downloadStartTime += (resumeTime - lastIdeaTime);
        // The chapter open at pause is counted once in feeLoadCount even if it was never recorded
        // during the session; the map keeps a chapter from being counted twice.
        if (!chapterExpiredMap.containsKey(currentChapterIndex)) {
            chapterExpiredMap.put(currentChapterIndex, true);
            feeLoadCount++;
        }
        // Totals are in milliseconds and are reported as whole seconds, so 1999 ms is reported as
        // 1.
        EventTracker.leaveReadPage(bookController, feeLoadCount, (int) (lastClickTime / 1000), isSearching);
        // The chapter index is zero-based here, so the chapter number reported is one higher.
        EventTracker.chapterReadTime(bookController, currentChapterIndex + 1, (int) (downloadStartTime / 1000));
        // Counters are cleared right after reporting so the next resume starts a fresh session and
        // nothing is sent twice.
        feeLoadCount = 0;
        chapterExpiredMap = new HashMap<>();
        lastClickTime = 0;
        downloadStartTime = 0;

        isLoadingChapter = true;
        pauseReadingTasks();
        getHandler().removeMessages(451);

        if (layoutCore != null) {
            layoutCore.onSuspendAutoScroll();
            layoutCore.exitHighlight();
        }
        if (mControl != null) {
            mControl.dissmiss(900000003);
        }
        if (bookController != null) {
            bookController.setOffset(0.0F, 0.0F);
        }
        unregisterNetworkReceiver();
        resetReadingState();

        if (ExperienceOpenBookManager.getInstance().hasOpenBook()) {
            // bookController is dereferenced without a null check here, unlike earlier in this
            // method, so this branch relies on a book controller having been set.
            ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(),
                    bookController.getBookItem(), isBookFinished);
        }

        if (ttsController != null && ttsController.isInStatus(TTSStatus.Play)) {
            BEvent.event("bkmu1304");
        }

        // The read time of this stretch is added to lastAdTime before the tracker is paused,
        // because computeReadTime has to run while the session is still active.
        lastAdTime += bookShelfSync.computeReadTime();
        bookShelfSync.pause();

        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.pauseEditor();
        }

        KnowledgeManager.getInstance().saveCachedEntities();
        bookShelfSync.finish(false);
        if (ttsController != null && ttsController.getStatus() == TTSStatus.Pause) {
            bottomPageAdHolder.finish(false);
        }
        if (ttsController == null || !ttsController.hasPlayer()) {
            if (chapterInfoView != null) {
                chapterInfoView.onScreenOff();
            }
            if (mPresenter != null) {
                mPresenter.sendCoinViewEvent(3, null);
            }
        }
        // The navigation bar colour is reset only when none of these four windows is showing, so
        // an open panel keeps its own bar colour while paused.
        if (!this.mControl.isShowing(900000001)
                && !this.mControl.isShowing(900000000)
                && !this.mControl.isShowing(800000000)
                && !this.mControl.isShowing(900000004)) {
            Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
            if (readConfig.mEnableShowImmersive) {
                if (DeviceInfor.isCanImmersive(APP.getAppContext())) {
                    getActivity().getWindow().setNavigationBarColor(0);
                }
            }
        }
        // ad ids shown on the current page
        int pageBetweenRequest = 0;
        int pageBetweenReqTts = 0;
        int chapterEndRequest = 0;
        // Every pass through the ad list keeps only the last matching id of each kind; an id of 0
        // means no ad of that kind is on the page.
        if (this.layoutCore.getCurtPageAdList() != null
                && this.layoutCore.getCurtPageAdList().length > 0) {
            JNIAdItem[] adItems = this.layoutCore.getCurtPageAdList();
            int count = adItems.length;
            for (int index = 0; index < count; ++index) {
                JNIAdItem curtPageAdListItem = adItems[index];
                // Between-page ads are split by the type encoded in the ad id; ids of one type go
                // to the page-start manager and all others go to the two other between-page
                // managers.
                if (curtPageAdListItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                    if (AdIdSpec.getAdType(curtPageAdListItem.adId) == 50331648) {
                        pageBetweenRequest = curtPageAdListItem.adId;
                    } else {
                        pageBetweenReqTts = curtPageAdListItem.adId;
                    }
                } else if (curtPageAdListItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value &&
                        AdIdSpec.getAdType(curtPageAdListItem.adId) == 201326592) {
                    chapterEndRequest = curtPageAdListItem.adId;
                }
            }
        }
        // adPosManager and adPosManager2 both get the same between-page id, so each of them pauses
        // for the same ad.
        AdUtil.notifyAdPause(adManagerPageStart, pageBetweenRequest);
        AdUtil.notifyAdPause(adPosManager, pageBetweenReqTts);
        AdUtil.notifyAdPause(adPosManager2, pageBetweenReqTts);
        AdUtil.notifyAdPause(adPosManager3, chapterEndRequest);
    }


    @Override
    public void onResume() {
        super.onResume();
        LOG.D("supervip", "onResume: bookid " + this.bookId + " bookname " + this.getBookName());
        lastLoadTime = SystemClock.uptimeMillis();
        lastIdeaTime = SystemClock.uptimeMillis();
        // Both chapter indexes start at the current chapter so the next pause reports against the
        // chapter the reader resumed on.
        lastChapterIndex = bookController.getChapIndexCur();
        currentChapterIndex = bookController.getChapIndexCur();
        setPageInfo("阅读器", "reading", !TextUtils.isEmpty(bookId) ? bookId : getBookIdString());
        // isEditable is true only after a pause or at first start, so the enter-page events fire
        // once per visible session and not on every nested resume.
        if (isEditable) {
            isEditable = false;
            EventTracker.enterReadPage(bookController, bookId, ConfigMgr.getInstance().getReadConfig());
            EventTracker.getReadPage(bookController, bookId, ConfigMgr.getInstance().getReadConfig());
        }
        if (abTestHelper != null) {
            abTestHelper.markReadStart();
        }
        if (lastMenuId == 1) {
            RecommendBookManager.getInstance().refreshDialogItems();
        }

        // The earlier steps still run for a finishing fragment; only the reading setup below is
        // skipped.
        if (this.isFinishing()) {
            return;
        }
        this.isLoadingChapter = false;
        this.startReadingSession();
        this.restoreScreenTimeout();
        this.initDictPlugin();

        if (this.needsBookReload()) {
            return;
        }

        if (DownloadInfo2.getInstance().isBookDownload()) {
            this.paused = false;
            // A finished download that is not EBK3 replaces the open book, so the local copy is
            // deleted and the reader closes before the download opens.
            if (!DownloadInfo2.getInstance().isEbk3()) {
                BaseBook.deleteBookAll(this.bookController.getBookItem());
                this.finish();
                DownloadInfo2.getInstance().openDownload();
                return;
            }
        }
        if (AccountInfo.getInstance().isPending()) {
            this.orderChanged = true;
            if (AccountInfo.getInstance().isPendingAutoOrder() && this.bookController.getBookItem() != null)
                this.bookController.getBookItem().mAutoOrder = 1;
            boolean isChapFeeMode = AccountInfo.getInstance().isChapFeeMode();
            String resource = AccountInfo.getInstance().getSessionTitle();
            if (this.isAnimating) {
                AccountInfo.getInstance().clearCurrent();
                OpenBookSilentUploader.getInstance().clearErrorRecord();
                // -9527 is passed as the chapter both to the error record and to the reload, so
                // the two always stay in step.
                OpenBookSilentUploader.getInstance().appendError("chapFee,onResume,bookId=" + this.bookController.getBookItem().mBookID + ",chapter=-9527");
                this.reloadChapter(this.bookController.getBookItem().mBookID, -9527);
            } else {
                // When the resource type is 1, the download fields are only written if the paid
                // file is the file now open.
                if (isChapFeeMode && (this.bookController.getBookItem().mResourceType != 1 || this.bookController.getBookItem().mFile.equals(resource))) {
                    this.bookController.getBookItem().mDownStatus = 3;
                    this.bookController.getBookItem().mDownUrl = AccountInfo.getInstance().getDownUrl();
                }
                AccountInfo.getInstance().finishCurrent();
            }

            // In chapter-fee mode a type-1 book that opened another file only refreshes the
            // adapter; any other book closes unless the reload above is running.
            if (isChapFeeMode) {
                if (this.bookController.getBookItem().mResourceType == 1 && !this.bookController.getBookItem().mFile.equals(resource)) {
                    if (this.bookCallbackHandler != null) {
                        this.bookCallbackHandler.notifyAdapter();
                    }
                } else if (!this.isAnimating) {
                    this.finish();
                    return;
                }
            }
            this.isAnimating = false;
        } else if (EBK3DownloadManager.getInstance().isSyncing()) {
            this.paused = false;
            EBK3DownloadManager.getInstance().setSyncing(false);
            this.finish();
            return;
        }
        if (ReadOrderDispatcher.getInstance().isRunning()) {
            this.orderChanged = true;
            ReadOrderDispatcher.getInstance().setRunning(false);
        }
        this.resumeChapterLoad();
        this.applyFullScreenMode();
        this.registerTimeBatteryReceiver();
        this.initBookView();
        this.bookView.setEnabled(true);
        ExperienceOpenBookManager.getInstance().openBook(this.bookController.getBookItem());
        this.resumeReading();
        this.activity.setBrightnessToConfig();
        if (this.bookCallbackHandler != null) {
            this.bookCallbackHandler.notifyAdapter();
        }
        if (this.bookCallbackHandler != null) {
            TextView btnPay = this.bookCallbackHandler.orderText;
            if (btnPay != null)
                btnPay.setEnabled(true);
        }
        // Auto scroll resumes only when window 900000001 is not showing, the same window that
        // stops the navigation bar reset in onPause.
        if (this.layoutCore != null && this.mControl != null && !this.mControl.isShowing(900000001)) {
            layoutCore.onResumeAutoScroll();
        }

        // If the page view is still translated and no 910038 message is pending, the effect helper
        // puts it back, so the page is not left offset after resume.
        if (this.bookEffectHelper != null &&
                !this.getHandler().hasMessages(910038) &&
                this.bookView != null && this.bookView.getTranslationY() != 0f) {
            this.bookEffectHelper.doPullRelease_updatePage(0);
        }

        // Read-time tracking and the screen-on notice are skipped while a TTS player exists,
        // because that player is then treated as the active reading session.
        if (ttsController == null || !ttsController.hasPlayer()) {
            // An empty bookId falls back to the numeric id of the open book item.
            String bookKey = TextUtils.isEmpty(this.bookId) ?
                    String.valueOf(this.bookController.getBookItem().mBookID) : this.bookId;
            bookShelfSync.setBookId(bookKey).setBookType(this.bookType)
                    .setSource(this.bookController.getBookItem().mBookSrc);
            bookShelfSync.start();
        }
        if (ttsController == null || !ttsController.hasPlayer()) {
            if (chapterInfoView != null) {
                chapterInfoView.onScreenOn();
            }
        }

        if (isChapterReady) {
            this.refreshAfterConfigChange();
            isChapterReady = false;
            this.lastCatalogIndex = -1;
        }
        // The serial check can change chapterLoading; a broadcast is sent only when the value
        // actually changed.
        boolean wasChapterLoading = this.chapterLoading;
        this.checkSerialNotify();
        if (wasChapterLoading != this.chapterLoading) {
            this.sendBookUpdateBroadcast();
        }
        if (this.activeDialog != null && this.activeDialog.isShowing()) {
            this.activeDialog.resumeEditor();
        }
        // The stored position is restored only when both values are above zero, so chapter or page
        // 0 is never restored this way.
        if (this.layoutCore != null && this.layoutCore.isDraggingPage() && this.viewWidth > 0 && this.viewHeight > 0) {
            this.layoutCore.onSurfaceChange(this.viewWidth, this.viewHeight);
        }
        if (RalvoLiaPresenter.JS_COMMAND_EXECUTED) {
            RalvoLiaPresenter.JS_COMMAND_EXECUTED = false;
            // The delay gives the command's effect a second to settle before the progress is read;
            // the flag is cleared first so this runs once.
            this.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentProgress(bookController.getChapIndexCur());
                }
            }, 1000);
        }
        KnowledgeManager.getInstance().saveCachedEntities();
        if (!this.canShowRecommend()) {
            this.refreshPageLayout();
        }
        if (this.chapSerialBookHelper != null && this.layoutCore != null) {
            boolean gifAdded = this.chapSerialBookHelper.isRefreshLocked();
            boolean infoChanged = this.layoutCore.isTempChapterCur();
            // A locked refresh is released only when the current chapter is a temporary one, and
            // that page is then refreshed.
            if (gifAdded && infoChanged) {
                this.chapSerialBookHelper.setRefreshLocked(false);
                this.chapSerialBookHelper.refreshPage();
            }
        }
        if (this.ttsController == null || !this.ttsController.hasPlayer()) {
            if (chapterInfoView != null) {
                chapterInfoView.onScreenOn();
            }
        }
        // ad ids shown on the current page
        int cacheExpired = 0;
        int markInitialized = 0;
        int configChanged = 0;
        // Same ad split as in onPause, so each manager resumes the ad id it was paused with.
        if (this.layoutCore.getCurtPageAdList() != null
                && this.layoutCore.getCurtPageAdList().length > 0) {
            JNIAdItem[] adItems = this.layoutCore.getCurtPageAdList();
            int count = adItems.length;
            for (int index = 0; index < count; ++index) {
                JNIAdItem curtPageAdListItem = adItems[index];
                if (curtPageAdListItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value) {
                    if (AdIdSpec.getAdType(curtPageAdListItem.adId) == 50331648) {
                        cacheExpired = curtPageAdListItem.adId;
                    } else {
                        markInitialized = curtPageAdListItem.adId;
                    }
                } else if (curtPageAdListItem.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value &&
                        AdIdSpec.getAdType(curtPageAdListItem.adId) == 201326592) {
                    configChanged = curtPageAdListItem.adId;
                }
            }
        }

        LOG.E("JTY", "onResume");
        AdUtil.notifyAdResume(adManagerPageStart, cacheExpired, new com.torbedor.iReader.module.idriver.Callback() {
            @Override
            public void onReply(Bundle bundle, Object... obj) {
                RalvoLiaFragment.onAdReply(RalvoLiaFragment.this, bundle, obj);
            }
        });
        AdUtil.notifyAdResume(adPosManager, markInitialized, new com.torbedor.iReader.module.idriver.Callback() {
            @Override
            public void onReply(Bundle bundle, Object... obj) {
                RalvoLiaFragment.onAdReply(RalvoLiaFragment.this, bundle, obj);
            }
        });
        AdUtil.notifyAdResume(adPosManager2, markInitialized, new com.torbedor.iReader.module.idriver.Callback() {
            @Override
            public void onReply(Bundle bundle, Object... obj) {
                RalvoLiaFragment.onAdReply(RalvoLiaFragment.this, bundle, obj);
            }
        });
        // The chapter-end manager answers through onTransactCommand instead of onAdReply.
        AdUtil.notifyAdResume(adPosManager3, configChanged, (bundle, obj) -> onTransactCommand(bundle, obj));

        this.setKeyTouchEnabled(true);
        AdUtil.onRalvoLiaFragmentOnResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // Any failure while setting up the core or views closes the activity instead of
            // leaving a half-built reader.
            initBookCore();
            initReaderViews();
            // The ad callback is set only for an opened book; when setup fails it is never set.
            if (layoutCore.isBookOpened()) {
                layoutCore.setAdItemCallback(adItemCallback);
            }
        } catch (Throwable e) {
            finishActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AdUtil.onRalvoLiaFragmentOnStop();
    }

    public final void loadUserAvatar(ImageView avatar, String avatarUrl) {
        avatar.setImageResource(R.drawable.idea_default_avatar);
        String avatarPath = PATH.getImageCachePath(avatarUrl);
        // The tag ties the view to this request; a late reply is ignored unless its cache key
        // still matches, which matters when views are reused.
        avatar.setTag(R.id.bitmap_str_key, avatarPath);
        String userAvatar = Account.getInstance().getUserAvatar();
        // Loading depends on the account having an avatar at all, not on avatarUrl; with no
        // account avatar the default image stays.
        if (!StringUtil.isEmptyNull(userAvatar)) {
            VolleyLoader.getInstance().get(avatarUrl, avatarPath, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (!BitmapUtils.isBitmapInvalid(response.mBitmap)
                            && response.mCacheKey.equals(avatar.getTag(R.id.bitmap_str_key))) {
                        avatar.setImageBitmap(response.mBitmap);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        }
    }

    public String getChapterNameByPosition(int position) {
        // position equal to getCatalogCount is still let through; whatever is not a ChapterItem,
        // null included, gives an empty name.
        if (position < 0 || position > this.layoutCore.getCatalogCount()) {
            return "";
        }
        Object item = this.layoutCore.getCatalogItemByPositon(position);
        if (item == null || !(item instanceof ChapterItem)) {
            return "";
        }
        ChapterItem chapterItem = (ChapterItem) item;
        return chapterItem.getName();
    }

    public final void updateFullscreenBgLayout() {
        // viewHeight over viewWidth is taken as an aspect ratio, e.g. 2340 over 1080
        // gives about 2.17, at or above 1.89, so the forced full background stays on.
        if ((this.activity.isScreenPortrait() || this.canShowRecommend()) && (float) this.viewHeight * 1.0f / this.viewWidth < 1.89f) {
            this.layoutCore.setForceFullscreenBgContainLayout(false);
        } else {
            this.layoutCore.setForceFullscreenBgContainLayout(true);
        }
    }


    /**
     * The idea list loads before its listener is set, so the load result has to reach the callback
     * after this method has set it.
     */
    public void showIdeaListWindow(ListView list, TextView counter, boolean isUp, int remaining, int addFreeDays, int level, String bookType, boolean isScrollToEndEnable, View clickViewerRegions) {
        this.hasPendingNavigation = true;
        IdeaLoadCallback callback = new IdeaLoadCallback(list, counter, this.getResources(),
                clickViewerRegions, isUp);
        this.loadIdeaList(isUp, remaining, addFreeDays, level, bookType, callback);
        callback.setListener(new IdeaListCallback() {
            @Override
            public void fillList(ListView list, ArrayList<IdeaItem> beans) {
                RalvoLiaFragment.applyIdeaAdapter(RalvoLiaFragment.this, list, isScrollToEndEnable);
            }

            @Override
            public void onLoadFailed() {
                RalvoLiaFragment fragment = RalvoLiaFragment.this;
                // After a failed load the page counter steps back one, so the retry asks for the
                // same page again.
                RalvoLiaFragment.setIdeaPage(fragment, RalvoLiaFragment.getIdeaPage(fragment) - 1);
                clickViewerRegions.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.VISIBLE);
                clickViewerRegions.findViewById(R.id.idea_list_view_foot_fail_txt).setVisibility(View.INVISIBLE);
                RalvoLiaFragment.reloadIdeaList(RalvoLiaFragment.this, isUp, remaining, addFreeDays, level, bookType, callback);
            }
        });
    }

    public final void showTipMessage(int messageId, String tag) {
        showTipMessageWithExtra(messageId, tag, "");
    }

    public void applyConfigChange() {
        // The ad-mode config reloads only in full screen and only when the two mode checks
        // disagree.
        if (!this.isFullScreen) {
            return;
        }
        boolean newAdMode = this.isFreeChannel();
        boolean isFreeAdMode = this.isFreeAdMode();
        if (newAdMode != isFreeAdMode) {
            boolean isFreeChannel = this.canShowAd();
            ConfigMgr configMgr = ConfigMgr.getInstance();
            configMgr.readConfig = Config_Read.load();
            Config_Read readConfig = configMgr.getReadConfig();
            // With the free channel, effect mode 3 is turned into 1 and vertical layout is turned
            // off.
            this.layoutCore.setConfigEffectMode(isFreeChannel && readConfig.mBookEffectMode == 3 ? 1 : readConfig.mBookEffectMode);
            this.isAudioVisible = this.bookController != null && this.bookController.isBookOpened() ? this.bookController.isVLayoutPage() : readConfig.mIsVLayout;
            this.layoutCore.setConfigIsVerticalLayout(!isFreeChannel && this.isAudioVisible);
            this.configChanger = new ConfigChanger(this.layoutCore);
            // The portrait request is made once, 200 ms later, and isOrientationForced stops it
            // from repeating.
            if (isFreeChannel && !this.isOrientationForced) {
                this.isOrientationForced = true;
                this.rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RalvoLiaFragment.getBrowserActivity(RalvoLiaFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        RalvoLiaFragment.getBrowserActivity(RalvoLiaFragment.this).getAlertDialogController().requestView();
                    }
                }, 200L);
            }
            this.setTouchListeners();
            this.refreshReadConfig();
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

        SensorsAnalytics.track("popup_Readpage_Subscription_Update_Window", buildPopupReportJson("498"));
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
        // otherwise. The error code and message travel in the intent extras; the message is shown
        // and the screen closes.
        int exitCode = cancelOnOpenFail ? 0 : 4;
        Intent data = new Intent();
        data.putExtra("OpenFailCode", errorCode);
        data.putExtra("OpenFailMessage", msg);
        setResult(exitCode, data);
        gestureHelper.index = errorCode;
        gestureHelper.title = msg;
        isPaused2 = true;
        showOpenErrorTip(bid);
        finishActivity();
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
            object.put("tg", "" + bookController.getBookItem().mTags);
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
            if ((guide == null || !guide.isShowing()) && !layoutCore.mIsAutoScrolling && readMode != 3 && getShowingWindowCount() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示免费试听模块
     */
    public void bindAuditionBook(RelatedBookBean bean, boolean refresh) {
        // Integer.valueOf throws on a non-numeric id, so bean.bookId must be numeric. Only ids above
        // zero with a name are shown, and never in restricted mode.
        if (bean != null && !TextUtils.isEmpty(bean.bookId) && Integer.valueOf(bean.bookId).intValue() > 0 && !StringUtil.isEmpty(bean.bookName)
                && !Account.getInstance().isTeenagerMode()) {
            RalvoLiaAudioLayout layout = audioLayout;
            if (layout != null) {
                layout.bindBook(bean);
                audioTrialShowing = true;
                audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "plugin://pluginwebdiff_bookstore/ClubDetailFragment?id=" + bean.bookId + "&name=" + Uri.encode(bean.bookName)
                                + "&reqType=26&tryPlay=" + bean.autoPlay;
                        PageRouter.open(getActivity(), url, null);
                        mPresenter.reportListenClick(getReadBookId(), getBookName(), bean.bookId, bean.bookName, "bk");
                    }
                });
                audioLayout.setAuditionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LOG.D("ReaderEvent", "免费试听模块点击");
                        EventTracker.trackReadWindowContent(bookController, null, "免费试听", bean.bookId, "免费试听模块");
                        if (bean.isPlayingBook()) {
                            getAudioLayout(RalvoLiaFragment.this).pauseAudio();
                            mPresenter.reportListenClick(getReadBookId(), getBookName(), bean.bookId, bean.bookName, "pause");
                        } else {
                            mPresenter.reportListenClick(getReadBookId(), getBookName(), bean.bookId, bean.bookName, "play");
                            // A net type of -1 means no connection. The play report is still sent
                            // before the toast.
                            if (Device.getNetType() == -1) {
                                APP.showToast(R.string.tip_net_error);
                                return;
                            }
                            // When the layout cannot resume playback itself, the presenter starts
                            // the audition from scratch.
                            if (!getAudioLayout(RalvoLiaFragment.this).playLastPlayed(mPresenter)) {
                                mPresenter.loadListenChapters(bean, true);
                            }
                        }
                    }
                });
                audioLayout.setVisibility(View.VISIBLE);
                // Exposure is tracked once per fragment, while reportListenExpose runs on every
                // bind.
                if (!audioTrialExposed) {
                    LOG.D("ReaderEvent", "免费试听模块曝光");
                    EventTracker.trackExposure(bookController, null, "免费试听模块", bean.bookId, "免费试听");
                    audioTrialExposed = true;
                }
                mPresenter.reportListenExpose(getReadBookId(), getBookName(), bean.bookId);
            }
            return;
        }
        audioTrialShowing = false;
    }

    public final boolean isPageIdle() {
        return !layoutCore.mIsAutoScrolling && readMode != 3 && getShowingWindowCount() == 0;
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
        autoReadPanel.setStateListener(new VideoPlayerListener() {
            @Override
            public void onVideoStop() {
                setVideoPlayer(RalvoLiaFragment.this, null);
                if (null != getReadWidget(RalvoLiaFragment.this)) {
                    getReadWidget(RalvoLiaFragment.this).showReadingPendantView();
                }
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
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
            chapterInfoView = new ChapterReadTracker(1, String.valueOf(getBookIdValue()), chapterIndex, 0, layoutCore.getPageMinPercentInChapter(), layoutCore.getPageMaxPercentInChapter());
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

        if (bookHighLight == null) {
            // The highlight is looked up by startTime only when none is cached yet, so later edits
            // reuse the same object.
            bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(startTime);
        }
        if (null != bookHighLight && null != bookHighLight.mIdea) {
            bookHighLight.mIdea.noteType = isNote ? 1 : 2;
            bookHighLight.unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(bookController.getBookItem()), bookHighLight.positionS, bookHighLight.positionE);
            // A chapterId of 0 marks an idea with no paragraph anchor yet. It is filled from the
            // current highlight, using a 1-based chapter index, and then dropped from the idea
            // manager so it can be added again with the new anchor.
            if (bookHighLight.mIdea.chapterId == 0) {
                bookHighLight.mIdea.chapterId = layoutCore.getHighlightParagraphChapterIndex() + 1;
                bookHighLight.mIdea.paragraphId = layoutCore.getHighlightParagraphID();
                bookHighLight.mIdea.paragraphOffset = layoutCore.getHighlightParagraphSrcOff();
                bookHighLight.mIdea.notesId = bookHighLight.id;
                // A chapter with no name falls back to a formatted label that uses the 1-based
                // chapter index.
                bookHighLight.mIdea.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ? String.format(APP.getString(R.string.idea_from_chapter), bookController.getChapIndexCur() + 1) : layoutCore.getChapterNameCur();
                ideaManager.removeHighlight(bookHighLight);
            }
        }
        bookController.editIdeaRemark(bookHighLight, note);
        // The first branch runs whenever the result is a plain highlight (!isNote), or when text
        // is added to a former non-note after the first save. Any other case, such as a note that
        // stays a note, or a first save as a note, removes the entry from the idea manager
        // instead.
        if (!oldIsNote && !TextUtils.isEmpty(note) && !isFirst || !isNote) {
            if (TextUtils.isEmpty(note)) {
                if (!isFirst) {
                    ideaManager.addHighlight(bookHighLight);
                    if (!oldIsNote) {
                        ideaManager.syncIdea(bookHighLight, false);
                    }
                }
            } else if (!isNote) {
                // The flag is false only when this is the first save and the note has text, or
                // when the entry was a note before. In every other case it is true.
                ideaManager.saveIdea(bookHighLight, !(isFirst && !isEmpty || oldIsNote), null);
            } else {
                // This passes true when the note is empty on a later save, or has text on the
                // first save.
                ideaManager.saveIdea(bookHighLight, (isEmpty == isFirst), null);
                if (!isEmpty) {
                    ideaManager.syncIdea(bookHighLight, false);
                }
            }
        } else {
            ideaManager.removeHighlight(bookHighLight);
        }
        refreshNoteViews();
        mControl.dissmiss(900000002);
        showCircleGuide(isNote);
    }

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
        if (chapterRecCard == null) {
            chapterRecCard = new ChapterRecCard();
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
                            chapterRecCard.recBean = JSON.parseObject(cacheData, ChapterRec.LocalBookRecommendBean.class);
                            // notifyRecommend runs on the pool thread after the parsed bean is
                            // stored, and uses the chapter current at that moment.
                            chapterRecCard.notifyRecommend(layoutCore.getChapIndexCur());
                        } catch (Exception e) {
                            chapterRecCard.recBean = null;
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
            ViewGroup.LayoutParams listParams = listView.getLayoutParams();
            listParams.height = listView.getHeight() + diffHeight;
            listView.setLayoutParams(listParams);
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
                    // A cached state overrides the book's auto-order flag, and the book record is
                    // stored only when the value actually changes.
                    if (autoOrder != item.mAutoOrder) {
                        item.mAutoOrder = autoOrder;
                        bookController.refreshBookInfo(false);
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
                    BEvent.event("CLI_bkmu0901", "chapList");
                    ArrayMap<String, String> map = new ArrayMap<>();
                    // Chapter ids are shown one-based in the event, while navigation uses the raw
                    // id.
                    map.put("cid", String.valueOf(c.getId() + 1));
                    BEvent.event("bkmu0901", map);
                } else if (type instanceof BookMarkAdapter) {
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

                } else if (type instanceof BookMarkAdapter) {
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
            int minutes = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime;
            activity.mScreenTimeOut = minutes != 0 ? minutes * 60000 : android.provider.Settings.System.getInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
            activity.restScreenOn();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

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
                    BackConfirmTracker.reportClick(false, getBookIdString(), getBookName(), String.valueOf(mPresenter.getPendantInfo().pid), mPresenter.getPendantInfo().name, "pic");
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
                    BackConfirmTracker.reportClick(false, getBookIdString(), getBookName(), String.valueOf(mPresenter.getPendantInfo().pid), mPresenter.getPendantInfo().name, "confirm");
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
                    BackConfirmTracker.reportClick(true, getBookIdString(), getBookName(), String.valueOf(mPresenter.getPendantInfo().pid), mPresenter.getPendantInfo().name, "");
                }
                windowBackConfirm.close();
                RalvoLiaFragment.finishReading(RalvoLiaFragment.this);
            }
        });
        mControl.show(WINDOW_ID_MENU, windowBackConfirm);
        BackConfirmTracker.reportShow(getBookIdString(), getBookName(), String.valueOf(mPresenter.getPendantInfo().pid), mPresenter.getPendantInfo().name);
        windowBackConfirm.setTvTitle(mPresenter.getPendantInfo().text);
        windowBackConfirm.setImageResource(mPresenter.getPendantInfo().pic);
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

    public final void showCustomDistance(final Config_Read_Summary summary) {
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
        distanceWindow.setListenerSeek(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float lastPercent, float currentPercent,
                                          int lastPosition, int progress) {
                if (!fromUser) {
                    return;
                }
                if (summary != null) {
                    // Before each change the current custom style and layout are reapplied, so the
                    // edit lands on the summary the window shows.
                    configChanger.styleTo(summary.file);
                    configChanger.layoutTo(summary.file, 0, isAudioPlaying());
                }
                if (distanceWindow.paragraphSlider == view) {
                    configChanger.sectSpaceTo(((float) progress) / 10);
                } else if (distanceWindow.lineSlider == view) {
                    configChanger.lineSpaceTo(((float) progress) / 10);
                } else if (distanceWindow.topBottomSlider == view) {
                    int padding = Util.inToPixel(getActivity().getApplicationContext(), ((float) progress) / 100);
                    configChanger.paddingTopTo(padding, isAudioPlaying());
                    configChanger.paddingBottomTo(padding, isAudioPlaying());
                } else if (distanceWindow.leftRightSlider == view) {
                    int padding = Util.inToPixel(getActivity().getApplicationContext(), ((float) progress) / 100);
                    configChanger.paddingLRTo(padding, isAudioPlaying());
                }

                BEvent.event("bkmu0605");

                // -2 is passed unchanged to reload the fee chapter after the layout changes.
                reloadFeeChapter(-2);
            }
        });
        distanceWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int windowId) {
                // Clears the tracked window so later code does not act on a closed one.
                RalvoLiaFragment.setCurrentWindow(RalvoLiaFragment.this, null);

            }

            @Override
            public void onOpened(int windowId) {

            }
        });
        mControl.show(WINDOW_ID_SUB_MENU, distanceWindow);

        Config_Read_Style style = Config_Read_Style.load(ConfigMgr.getInstance().getReadConfig().mUseStyle);
        Config_Read_Layout layout = Config_Read_Layout.load(ConfigMgr.getInstance().getReadConfig().mUseLayout, 0);
        // Stored values are scaled to seek bar steps. For example, a top padding of 0.25 gives 25,
        // and a line space of 1.2 gives 12. Math.rint rounds to the nearest step.
        int sP = (int) Math.rint((layout.padding_Top * 100));
        int pL = (int) Math.rint((layout.padding_Left * 100));
        int lSpace = (int) Math.rint((style.mLineSpace * 10));
        int dSpace = (int) Math.rint((style.mSectSpace * 10));

        // The sliders exist once the window is shown (build runs in show).
        distanceWindow.setLeftRightValue((int) (Config_Read_Layout.mMaxPaddingLR * 100), 0, pL);
        distanceWindow.setTopBottomValue((int) (Config_Read_Layout.mMaxPaddingTB * 100), 0, sP);
        distanceWindow.setLineValue((int) (Config_Read_Style.mMaxLineSpace * 10), 0, lSpace);
        distanceWindow.setParagraphValue((int) (Config_Read_Style.mMaxSectSpace * 10), 0, dSpace);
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

    public void toggleUpdateNotify() {
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        // The set flag is the inverse of the current state, so each call asks the server to flip
        // it: with updateNotifyOn false the request carries set=1, with it true it carries set=0.
        // The local flag is not changed here; it only follows the server's answer in the response
        // handler.
        String url = URL.URL_CHANGE_UPDATE_NOTIFY + "&bookId=" + bookId + "&set=" + (!updateNotifyOn ? 1 : 0);
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int id, Object object, Object... objects) {
                String msg = String.valueOf(object);
                // Only event ids 0 and 5 are handled; any other id falls through with no toast and
                // no state change.
                switch (id) {
                    case 0:
                        // 网络连接错误
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                APP.showToast(R.string.open_book_drm_no_net);
                            }
                        });
                        break;
                    case 5:
                        try {
                            JSONObject json = new JSONObject(msg);
                            // A missing "code" field reads as 0 through optInt, so a response
                            // without it takes the success path.
                            int code = json.optInt("code");
                            if (code == 0) {
                                JSONObject body = json.optJSONObject("body");
                                // With code 0 but no body, local state stays unchanged, yet the
                                // success toast below still shows the current flag.
                                if (body != null) {
                                    // The server's "state" value, not the requested one, becomes
                                    // the new flag; optBoolean gives false when the field is
                                    // missing.
                                    accessSetUpdateNotifyOn(RalvoLiaFragment.this, body.optBoolean("state"));//更新提醒的状态
                                    // The ad manager is told the new state only when an ad is
                                    // pending, so it can refresh whatever it shows for
                                    // notifications.
                                    if (RalvoLiaFragment.this.hasPendingAd()) {
                                        if (accessAdPosManager(RalvoLiaFragment.this) != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("transact_command", "refresh_notify");
                                            bundle.putBoolean("param_is_notify_on", updateNotifyOn);
                                            accessAdPosManager(RalvoLiaFragment.this).transact(bundle, null);
                                        }
                                    }
                                    CartoonPaintDataSource.saveNotifyState(bookId, updateNotifyOn);
                                    // The book name is needed for the event and the recent-delete
                                    // list, so these steps are skipped when no book item is
                                    // loaded.
                                    if (bookController != null && bookController.getBookItem() != null) {
                                        sendUpdateNoticeEvent(bookId, bookController.getBookItem().mName, updateNotifyOn);
                                        // Turning notifications on removes the book from the
                                        // recent-delete list, and turning them off adds it, so the
                                        // list tracks the latest choice.
                                        if (updateNotifyOn) {
                                            NotifyPrefs.getInstance().removeRecentDelete(bookId, bookController.getBookItem().mName);
                                        } else {
                                            NotifyPrefs.getInstance().addRecentDelete(bookId, bookController.getBookItem().mName);
                                        }
                                        accessShowTertiaryText(RalvoLiaFragment.this);
                                    }
                                    if (updateNotifyOn) {
                                        // When notifications turn on but the stored push state is
                                        // off, the privacy setting is switched on here so updates
                                        // can reach the user.
                                        boolean pushOpen = SPHelperTemp.getInstance().getBoolean("book_update_state", false);
                                        if (!pushOpen) {
                                            new PrivacyConfigLoader(null).setPrivacy(7, "open", true);
                                        }
                                    }
                                }
                                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The toast text is picked when the runnable runs, from
                                        // the flag as it is at that moment.
                                        int strId = updateNotifyOn ? R.string.toast_update_notify_on
                                                : R.string.toast_update_notify_off;
                                        APP.showToast(strId);
                                    }
                                });
                            } else {
                                //code不等0
                                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        APP.showToast(R.string.toast_update_notify_failed);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            LOG.e(e);
                            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    APP.showToast(R.string.toast_update_notify_failed);
                                }
                            });
                        }
                        break;
                }
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
    }

    public String getChapterStartPosition(int chapterIndex) {
        if (layoutCore != null) {
            // Finds where the given chapter starts, then asks the layout core for spoken-text
            // content from that point; the first block's start is the position returned.
            String chapterStartPosition = layoutCore.getNextChapterPosition(chapterIndex, false);
            JNIPositionContent[] posContent = layoutCore.getTTSContent(chapterStartPosition, LoadDirction.next_here.ordinal(), 1, 2, false, null);
            if (posContent != null && posContent.length > 0) {
                return posContent[0].posStart;
            }
        }
        // An empty string means no position: either there is no layout core or no content came
        // back.
        return "";
    }

    public final void initPageInfo() {
        // Built only once per tracker lifetime; later calls do nothing until pageReadTracker is
        // cleared. It also needs bookController to be set whenever layoutCore is.
        if (pageReadTracker == null && layoutCore != null) {
            int chapterNumber = layoutCore.getChapIndexCur();
            // The core's chapter index is turned into a catalog index, when the book needs that,
            // before it is recorded.
            chapterNumber = bookController.toCatalogIndexIfNeeded(chapterNumber);
            pageReadTracker = new ChapterReadTracker(9999, getReadBookId(), chapterNumber, 0, layoutCore.getPageMinPercentInChapter(), layoutCore.getPageMaxPercentInChapter());
        }
    }

    public final void sendSubscribeClickEvent(boolean isTurnOnUpdate, boolean isSubscribe) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_key = bookId;
        mapData.page_name = bookController.getBookItem() != null ? bookController.getBookItem().mName : "";
        mapData.cli_res_type = "window";
        mapData.cli_res_name = "书籍订阅弹窗";
        HashMap ext = new HashMap<>();
        ext.put("status", isTurnOnUpdate ? "on" : "off");
        ext.put("is_subscribe", isSubscribe ? "confirm" : "cancel");
        mapData.ext = ext;
        Util.clickEvent(mapData, false);
    }

    public final void showHighlightMenu(final TwoPointF point, final boolean isFloater, final boolean isDelState) {
        // Outside delete state the remembered highlight is cleared, so the menu works on the fresh
        // selection from the layout core instead of a saved highlight.
        if (!isDelState) {
            bookHighLight = null;
        }

        int w = bookView.getMeasuredWidth();
        int h = bookView.getMeasuredHeight();
        int leftMarginMax = Util.dipToPixel(getActivity().getApplicationContext(), 10);
        int midGap = Util.dipToPixel(getActivity().getApplicationContext(), 60);
        int topMargin = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        float addPopupMarginTop = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        // Integer division happens before the float conversion, so an odd gap loses its half
        // pixel: 61 px gives 30, not 30.5.
        float halfGap = midGap / 2;
        // The popup's vertical anchor sits half a gap below the first selection point.
        float moveTopMargin = point.mPoint1.y + halfGap;
        // 弹窗宽度：最多 350dp，并扣除两侧的屏幕边距
        int pWidth = (Util.dipToPixel(getActivity().getApplicationContext(), 350) > w
                ? w - leftMarginMax : Util.dipToPixel(getActivity().getApplicationContext(), 350))
                - DisplayUtil.getScreenPadding()[0] * 2;

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("tg", isDelState ? "1" : "0");
        BEvent.event("ps_menu", map);
        String statBookId;
        String statBookName;
        if (bookController != null && bookController.getBookItem() != null) {
            statBookId = String.valueOf(bookController.getBookItem().mBookID);
            statBookName = bookController.getBookItem().mName;
        } else {
            statBookId = "";
            statBookName = "";
        }
        int popupTop = (int) addPopupMarginTop;
        int popupY = (int) moveTopMargin;
        // The menu is centred horizontally, placed half a gap below the selection, as wide as pWidth.
        final WindowReadHighlight highlightWindow = new WindowReadHighlight(getActivity().getApplicationContext(), point,
                (w - pWidth) / 2, popupY, pWidth, ViewGroup.LayoutParams.WRAP_CONTENT, popupTop, false);
        boolean doRemoveRead = SPHelperTemp.getInstance().getBoolean("guideDict", false);
        highlightWindow.setDictGuide(doRemoveRead);
        int initPaintColor = 0;
        // A saved highlight always shows the eraser and keeps its own colour. A new selection
        // shows the eraser only if it overlaps an existing mark, and it starts with the stored
        // colour.
        if (bookHighLight != null) {
            highlightWindow.setShowClear(true);
            initPaintColor = bookHighLight.color;
        } else {
            boolean hasDoneDict = layoutCore.isHighlightOverlap(0);
            hasDoneDict = hasDoneDict || layoutCore.isHighlightOverlap(1);
            if (hasDoneDict) {
                highlightWindow.setShowClear(true);
            }
            initPaintColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
        }
        final int highlightColor = initPaintColor;
        highlightWindow.setPaintColor(highlightColor);
        // Only the floater form takes input focus.
        if (isFloater) {
            highlightWindow.enableFocus();
        } else {
            highlightWindow.disableFocus();
        }
        highlightWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                // Other windows closing through this listener are ignored; only this popup's own
                // close clears the selection picture and leaves highlight mode.
                if (id == (highlightWindow.getId())) {
                    if (isFloater) {
                        if (highLighter != null) {
                            highLighter.clearPicture();
                        }
                        layoutCore.exitHighlight();
                    }
                    if (accessGuideUI(RalvoLiaFragment.this) != null) {
                        if (accessGuideUI(RalvoLiaFragment.this).getGuideSN() == 9527) {
                            accessGuideUI(RalvoLiaFragment.this).dismiss();
                        }
                    }
                }
            }
        });
        highlightWindow.setListener(new WindowReadHighlight.OnHighlightClickListener() {
            @Override
            public void onClick(int which) {
                int noteType = -1;
                String remark = "";
                switch (which) {
                    case 0:
                        accessShareHighlight(RalvoLiaFragment.this);
                        break;
                    case 1:
                        // Each colour option both applies that colour and is passed on as the
                        // colour to use.
                        accessSetHighlightColor(RalvoLiaFragment.this, -36352);
                        break;
                    case 2:
                        accessSetHighlightColor(RalvoLiaFragment.this, -11093194);
                        break;
                    case 3:
                        accessSetHighlightColor(RalvoLiaFragment.this, -12408335);
                        break;
                    case 4:
                        accessSetHighlightColor(RalvoLiaFragment.this, -6004769);
                        break;
                    case 5: {
                        BEvent.event("ps_delete");
                        accessDeleteHighlight(RalvoLiaFragment.this);
                        ArrayMap<String, String> del = new ArrayMap<>();
                        del.put("bid", RalvoLiaFragment.this.getBookIdString());
                        del.put("cid", String.valueOf(RalvoLiaFragment.this.getCurrentChapterId()));
                        BEvent.event("read_cachuhuaxian", del);
                        break;
                    }
                    case 6: {
                        // Adding a note needs privacy consent first; without it only the dialog is
                        // shown and no note or event is made.
                        if (!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
                            PrivacyPolicyHelper.showPrivacyDialog();
                            break;
                        }
                        accessAddNote(RalvoLiaFragment.this);
                        ArrayMap<String, String> note = new ArrayMap<>();
                        note.put("way", "0");
                        BEvent.event("ps_note", note);
                        break;
                    }
                    case 7: {
                        BEvent.event("ps_copy");
                        // Returning here skips the copy when the book forbids it, and the popup is
                        // closed after the toast.
                        if (bookController != null && !bookController.isCopyAllowed()) {
                            APP.showToast(R.string.book_forbiden_copy);
                            accessDismissHighlight(RalvoLiaFragment.this);
                            return;
                        }
                        accessCopyHighlight(RalvoLiaFragment.this);
                        break;
                    }
                    case 8:
                        // 纠错
                        BEvent.event("ps_error_correct");
                        accessReportError(RalvoLiaFragment.this);
                        break;
                    case 9: {
                        String summary;
                        if (accessSelectedHighlight(RalvoLiaFragment.this) != null) {
                            summary = accessSelectedHighlight(RalvoLiaFragment.this).summary;
                            // A saved highlight brings its own note type and remark into the
                            // editor; a new selection keeps the defaults of -1 and an empty
                            // remark.
                            noteType = accessSelectedHighlight(RalvoLiaFragment.this).mIdea.noteType;
                            remark = accessSelectedHighlight(RalvoLiaFragment.this).remark;
                        } else {
                            summary = layoutCore.getHighlightContent(-1, 0);
                        }
                        // When the language setting is on, the text is converted by the core
                        // before editing.
                        String text = ConfigMgr.getInstance().getReadConfig().mLanguage
                                ? core.convertStrFanJian(summary, 1) : summary;
                        accessShowIdeaEditor(RalvoLiaFragment.this, text, remark, noteType);
                        break;
                    }
                    case 10: {
                        int status = WindowReadHighlight.mInstallDictStatus;
                        // Status 2 and 3 lead to the update dialog. Status 1 shows loading. Any
                        // other status tries to translate, and closes the popup if that fails.
                        if (status != 3 && status != 2) {
                            if (status == 1) {
                                accessShowDictLoading(RalvoLiaFragment.this);
                            } else if (!highlightWindow.clickTranslate()) {
                                accessDismissHighlight(RalvoLiaFragment.this);
                            }
                        } else {
                            showDictUpdateDialog();
                        }
                        // The newest dictionary plugin version is stored on every dictionary tap,
                        // whatever the branch above did.
                        double version = PluginUtil.getPluginNewestVersion("plugin_dict2");
                        SPHelperTemp.getInstance().seFloat("plugin_dict2_version", (float) version);
                        BEvent.event("dict");
                        break;
                    }
                    case 11: {
                        accessDrawHighlight(RalvoLiaFragment.this, highlightColor, false);
                        ArrayMap<String, String> line = new ArrayMap<>();
                        line.put("bid", RalvoLiaFragment.this.getBookIdString());
                        line.put("cid", String.valueOf(RalvoLiaFragment.this.getCurrentChapterId()));
                        BEvent.event("read_huaxian", line);
                        break;
                    }
                    case 12: {
                        // The search query is cut to its first 100 characters; an empty selection
                        // sends no search and no event.
                        int len = 100;
                        String idea;
                        if (accessSelectedHighlight(RalvoLiaFragment.this) != null) {
                            idea = accessSelectedHighlight(RalvoLiaFragment.this).summary;
                        } else {
                            idea = layoutCore.getHighlightContent(-1, 0);
                        }
                        if (!TextUtils.isEmpty(idea)) {
                            if (idea.length() > len) {
                                idea = idea.substring(0, len);
                            }
                            accessSearchTopic(RalvoLiaFragment.this, bookId, "" + RalvoLiaFragment.this.bookController.getChapIndexCur(), idea);
                            EventMapData mapData = new EventMapData();
                            mapData.page_type = "reading";
                            mapData.page_key = bookId;
                            mapData.page_name = bookController.getBookItem() != null ? bookController.getBookItem().mName : remark;
                            mapData.cli_res_type = "search";
                            mapData.cli_res_name = idea;
                            mapData.block_type = "window";
                            mapData.block_name = "划线主题弹窗";
                            mapData.station_uid = "S156522805597359";
                            Util.clickEvent(mapData);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        String mCurrentHightLightTextCN;
        if (bookHighLight != null) {
            mCurrentHightLightTextCN = bookHighLight.summary;
        } else {
            mCurrentHightLightTextCN = layoutCore.getHighlightContent(-1, 0);
        }
        // An empty selection shows no menu: the highlight is dismissed before the window is shown.
        // The window and its listeners built above are then left unused.
        if (StringUtil.isEmpty(mCurrentHightLightTextCN)) {
            dismissHighlight();
            return;
        }
        final String summaryText = mCurrentHightLightTextCN;
        highlightWindow.setDictListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only views carrying a tag are lookup buttons; the tag text is parsed as the
                // lookup type, so a tag that is not a number throws here.
                if (v.getTag() == null) {
                    return;
                }
                if (v instanceof TextView) {
                    String txt = ((TextView) v).getText().toString();
                    EventTracker.trackTextClick(null, bookId, txt, "", "文字复制弹层");
                }
                String mHighlightSummary = summaryText != null ? summaryText : "";
                String url = null;
                int type = Integer.parseInt(v.getTag().toString());
                // Type 5 uses the plugin's search when a dictionary engine is loaded and falls
                // back to the baike search otherwise. Types other than 3, 4 and 5 leave url null.
                if (type == 5) {
                    if (accessDictPlugin(RalvoLiaFragment.this) != null && accessDictPlugin(RalvoLiaFragment.this).loadDict() != null) {
                        BEvent.event("youdao_inquiry");
                        url = DictPlugin.buildDictUrl(mHighlightSummary);
                    } else {
                        BEvent.event("baike_inquiry");
                        url = DictWrapper.generateBaikeSearchUrl(mHighlightSummary);
                    }
                } else if (type == 4) {
                    url = DictWrapper.generateIcibaSearchUrl(mHighlightSummary);
                } else if (type == 3) {
                    BEvent.event("baike_inquiry");
                    url = DictWrapper.generateBaikeSearchUrl(mHighlightSummary);
                }
                Online.startOnlineURLWith(getActivity(), url, false);
                Util.overridePendingTransition(getActivity(), R.anim.options_panel_enter, 0);
            }
        });
        mControl.show(900000003, highlightWindow);
        // Checked on the original text, before the lower-casing below, which only runs when a
        // dictionary plugin is installed.
        boolean minWord = layoutCore.isStringParticiple(mCurrentHightLightTextCN);
        if (isDictPluginInstalled() || isDictPlugin2Installed()) {
            try {
                mCurrentHightLightTextCN = mCurrentHightLightTextCN.toLowerCase();
            } catch (Throwable e) {

            }
            // The stored switch defaults to true, which means online lookup; local lookup is used
            // only when it is set to false.
            boolean isLocalDict = !SPHelperTemp.getInstance().getBoolean("dictionarySwitch", true);
            // 旧版本（4.0 以下）的词典插件只能使用本地词典
            if (!isLocalDict) {
                // A plugin manifest below version 4.0 forces local lookup even when the switch
                // asks for online.
                if (dictPlugin != null && dictPlugin.loadManifest() != null) {
                    if (dictPlugin.loadManifest().getVersion() < 4.0) {
                        isLocalDict = true;
                    }
                }
            }
            highlightWindow.setDictText(mCurrentHightLightTextCN, dictPlugin != null ? dictPlugin.loadAndInitDict() : null, minWord, isLocalDict);
        }
        // Placement is set after the window is shown, with the same sizes it was built with plus
        // the full view size and margins.
        highlightWindow.setParams(popupTop, popupY, pWidth, midGap, point, w, h, 0, topMargin, leftMarginMax);
    }

    /**
     * Static accessors let anonymous and outer helper classes read and change this fragment's
     * fields and call its methods.
     */
    public static boolean accessIsDestroyed(RalvoLiaFragment fragment) {
        return fragment.destroyed;
    }

    public static void accessSetCurrentWindow(RalvoLiaFragment fragment, AbsWindow window) {
        fragment.currentWindow = window;
    }

    public static void accessDismissHighlight(RalvoLiaFragment fragment) {
        fragment.dismissHighlight();
    }

    public static boolean accessIsUpdateNotifyOn(RalvoLiaFragment fragment) {
        return fragment.updateNotifyOn;
    }

    public static String accessAdId(RalvoLiaFragment fragment) {
        return fragment.adId;
    }

    public static void accessSetChapterRecShown(RalvoLiaFragment fragment, boolean shown) {
        fragment.chapterRecShown = shown;
    }

    public static boolean accessIsFirstOpen(RalvoLiaFragment fragment) {
        return fragment.isFirstOpen;
    }

    public static TtsController accessTtsController(RalvoLiaFragment fragment) {
        return fragment.ttsController;
    }

    public static void accessSetDetailPageShown(RalvoLiaFragment fragment, boolean shown) {
        fragment.isDetailPageShown = shown;
    }

    public static boolean accessIsCoverShown(RalvoLiaFragment fragment) {
        return fragment.isCoverShown;
    }

    // Static accessors used by the fragment's inner classes and helpers.

    public static void setShelfAdded(RalvoLiaFragment fragment, boolean value) {
        fragment.shelfAdded = value;
    }

    public static boolean isExiting(RalvoLiaFragment fragment) {
        return fragment.exiting;
    }

    /**
     * This records that a refresh is owed and does not perform it. Whoever reads the flag must
     * clear it after refreshing.
     */
    public static void setPendingRefresh(RalvoLiaFragment fragment, boolean value) {
        fragment.pendingRefresh = value;
    }

    public static boolean isVideoAdPlaying(RalvoLiaFragment fragment) {
        return fragment.videoAdPlaying;
    }

    public static IReadWidget getReadWidget(RalvoLiaFragment fragment) {
        return fragment.readWidget;
    }

    /**
     * This is the same as setPendingRefresh, but for relayout.
     */
    public static void setPendingRelayout(RalvoLiaFragment fragment, boolean value) {
        fragment.pendingRelayout = value;
    }

    public static ActionObservable.ActionReceiver getActionReceiver(RalvoLiaFragment fragment) {
        return fragment.ideaActionReceiver;
    }

    public static Relation getRelation(RalvoLiaFragment fragment) {
        return fragment.relation;
    }

    public static void setRelationChecked(RalvoLiaFragment fragment, boolean value) {
        fragment.relationChecked = value;
    }

    /**
     * This returns the live list held by the fragment, as a raw type, and may return null. Changes
     * a caller makes are visible to the fragment.
     */
    public static ArrayList getGraphKeywordList(RalvoLiaFragment fragment) {
        return fragment.graphKeywordList;
    }

    public static boolean isIdeaShowing(RalvoLiaFragment fragment) {
        return fragment.ideaShowing;
    }

    public static void setAutoScroll(RalvoLiaFragment fragment, boolean value) {
        fragment.autoScroll = value;
    }

    public static void callHideAudioLayout(RalvoLiaFragment fragment) {
        if (fragment.audioLayout != null) {
            fragment.audioLayout.setVisibility(View.GONE);
        }
    }

    public static IAdPosManager getAdPosManager(RalvoLiaFragment fragment) {
        return fragment.adPosManager;
    }

    public static int getReadMode(RalvoLiaFragment fragment) {
        return fragment.readMode;
    }

    public static void setHighlighting(RalvoLiaFragment fragment, boolean value) {
        fragment.highlighting = value;
    }

    public static IAdView getAdView(RalvoLiaFragment fragment) {
        return fragment.adView;
    }

    public static View getCoverView(RalvoLiaFragment fragment) {
        return fragment.coverView;
    }

    public static void setFullScreen(RalvoLiaFragment fragment, boolean value) {
        fragment.isFullScreen = value;
    }

    public static IAdPosManager getChapterEndAdManager(RalvoLiaFragment fragment) {
        return fragment.adPosManager3;
    }

    public static Searcher getSearcher(RalvoLiaFragment fragment) {
        return fragment.searcher;
    }

    public static void setSearching(RalvoLiaFragment fragment, boolean value) {
        fragment.isSearching = value;
    }

    public static RalvoLiaAudioLayout getAudioLayout(RalvoLiaFragment fragment) {
        return fragment.audioLayout;
    }

    public static ChapSerialBookHelper getChapSerialBookHelper(RalvoLiaFragment fragment) {
        return fragment.chapSerialBookHelper;
    }

    public static void setMenuOpen(RalvoLiaFragment fragment, boolean value) {
        fragment.isMenuOpen = value;
    }

    public static Activity_RalvoLia_TXT getBrowserActivity(RalvoLiaFragment fragment) {
        return fragment.activity;
    }

    public static MultiTouchHandler.WindowControlProvider getWindowControlProvider(RalvoLiaFragment fragment) {
        return fragment.windowControlProvider;
    }

    public static void setMenuEnabled(RalvoLiaFragment fragment, boolean value) {
        fragment.menuEnabled = value;
    }

    public static IAdPosManager getPageAdManager(RalvoLiaFragment fragment) {
        return fragment.pageAdManager;
    }

    /**
     * Only the flag is changed here. The relation field keeps whatever it held before.
     */
    public static void setRelationOpened(RalvoLiaFragment fragment, boolean value) {
        fragment.relationOpened = value;
    }

    public static void callLoadPageAd(RalvoLiaFragment fragment) {
        fragment.loadPageAd();
    }

    public static void callOnChapterChanged(RalvoLiaFragment fragment, int index) {
        fragment.onChapterChanged(index);
    }

    public static BookHighLight getBookHighLight(RalvoLiaFragment fragment) {
        return fragment.bookHighLight;
    }

    public static Time getTime(RalvoLiaFragment fragment) {
        return fragment.time;
    }

    public static void setVoicePlaying(RalvoLiaFragment fragment, boolean value) {
        fragment.voicePlaying = value;
    }

    public static SystemBarTintManager getSystemBarTintManager(RalvoLiaFragment fragment) {
        return fragment.systemBarTintManager;
    }

    public static void callHideMenu(RalvoLiaFragment fragment) {
        fragment.hideMenu();
    }

    public static FrameLayout getRootLayout(RalvoLiaFragment fragment) {
        return fragment.rootLayout;
    }

    /**
     * This replaces the handler reference only.
     */
    public static void setFlipTouchHandler(RalvoLiaFragment fragment, FlipTouchHandler value) {
        fragment.flipTouchHandler = value;
    }

    public static void setMultiTouchType(RalvoLiaFragment fragment, MultiTouchType value) {
        fragment.multiTouchType = value;
    }

    public static void callRefreshBookView(RalvoLiaFragment fragment) {
        fragment.requestBookViewLayout();
    }

    public static boolean isAdShowing(RalvoLiaFragment fragment) {
        return fragment.adShowing;
    }

    /**
     * The event is stored by reference, so it stays valid only as long as its owner has not
     * recycled it.
     */
    public static void setDownEvent(RalvoLiaFragment fragment, MotionEvent event) {
        fragment.downEvent = event;
    }

    /** Reading aloud starts once the TTS plugin is loaded (or is offered for install first). */
    public static void callStartTts(RalvoLiaFragment fragment) {
        fragment.prepareTtsPlugin();
    }

    public static boolean isAdLoaded(RalvoLiaFragment fragment) {
        return fragment.adLoaded;
    }

    public static VideoDrawingCacheEntity getVideoDrawingCache(RalvoLiaFragment fragment) {
        return fragment.videoDrawingCache;
    }

    /**
     * Only the flag changes, and no redraw is requested.
     */
    public static void setDrawCompleted(RalvoLiaFragment fragment, boolean value) {
        fragment.drawCompleted = value;
    }

    public static void callFinishReading(RalvoLiaFragment fragment) {
        fragment.finish();
    }

    public static void callStopTts(RalvoLiaFragment fragment) {
        fragment.stopTtsPlayback();
    }

    public static IAdPosManager getBannerAdManager(RalvoLiaFragment fragment) {
        return fragment.bannerAdManager;
    }

    public static int getChapterIndex(RalvoLiaFragment fragment) {
        return fragment.chapterIndex;
    }

    /**
     * This is the same as setAdReady: a plain flag store with no side effects.
     */
    public static void setAdPending(RalvoLiaFragment fragment, boolean value) {
        fragment.adPending = value;
    }

    public static boolean isPodcastMode(RalvoLiaFragment fragment) {
        return fragment.podcastMode;
    }

    public static CommonWindow getCommonWindow(RalvoLiaFragment fragment) {
        return fragment.commonWindow;
    }

    public static void setLayoutCoreProvider(RalvoLiaFragment fragment, MultiTouchHandler.LayoutCoreProvider value) {
        fragment.layoutCoreProvider = value;
    }

    /**
     * This is the same as getGraphKeywordList, but for keywordList. It returns the live list or
     * null.
     */
    public static ArrayList getKeywordList(RalvoLiaFragment fragment) {
        return fragment.keywordList;
    }

    public static ReadMenu_Bar getReadMenuBar(RalvoLiaFragment fragment) {
        return fragment.readMenuBar;
    }

    public static void setDragStateListener(RalvoLiaFragment fragment, MultiTouchHandler.DragStateListener value) {
        fragment.dragStateListener = value;
    }

    public static CountDownTimer getCountDownTimer(RalvoLiaFragment fragment) {
        return fragment.countDownTimer;
    }

    public static WindowWebView getWindowWebView(RalvoLiaFragment fragment) {
        return fragment.webWindow;
    }

    public static void setChapterName(RalvoLiaFragment fragment, String value) {
        fragment.chapterName = value;
    }

    public static long getReadStartTime(RalvoLiaFragment fragment) {
        return fragment.readStartTime;
    }

    public static DictPlugin getDictPlugin(RalvoLiaFragment fragment) {
        return fragment.dictPlugin;
    }

    /**
     * This overwrites the previous window reference without closing that window.
     */
    public static void setPopupWindow(RalvoLiaFragment fragment, AbsWindow value) {
        fragment.popupWindow = value;
    }

    public static int getLastPosition(RalvoLiaFragment fragment) {
        return fragment.lastPosition;
    }

    /**
     * This stores readiness only and does not start loading or drawing the ad.
     */
    public static void setAdReady(RalvoLiaFragment fragment, boolean value) {
        fragment.adReady = value;
    }

    public static String getAdPositionId(RalvoLiaFragment fragment) {
        return fragment.adPositionId;
    }

    /**
     * Setting this does not cancel a page turn already underway. It only affects code that checks
     * the flag afterwards.
     */
    public static void setPageTurnBlocked(RalvoLiaFragment fragment, boolean value) {
        fragment.pageTurnBlocked = value;
    }

    public static void setIdeaShowing(RalvoLiaFragment fragment, boolean value) {
        fragment.ideaShowing = value;
    }

    public static JNIAdItem getAdItem(RalvoLiaFragment fragment) {
        return fragment.adItem;
    }

    public static void setSelectedPosition(RalvoLiaFragment fragment, int value) {
        fragment.selectedPosition = value;
    }

    /**
     * Changing the mode here does not re-lay out the page by itself.
     */
    public static void setReadMode(RalvoLiaFragment fragment, int value) {
        fragment.readMode = value;
    }

    public static boolean callIsAdEnabled(RalvoLiaFragment fragment) {
        return fragment.isAdEnabled();
    }

    public static MotionEvent getUpEvent(RalvoLiaFragment fragment) {
        return fragment.upEvent;
    }

    /**
     * This only sets the flag. Code that reads isExiting decides what to skip, and nothing here
     * stops work already in progress.
     */
    public static void setExiting(RalvoLiaFragment fragment, boolean value) {
        fragment.exiting = value;
    }

    public static void setWindowControlProvider(RalvoLiaFragment fragment, MultiTouchHandler.WindowControlProvider value) {
        fragment.windowControlProvider = value;
    }

    public static GalleryManager getGalleryManager(RalvoLiaFragment fragment) {
        return fragment.galleryManager;
    }

    /**
     * Kept separate from adShowing, so a video can be marked as playing while adShowing stays
     * false, or the other way round.
     */
    public static void setVideoAdPlaying(RalvoLiaFragment fragment, boolean value) {
        fragment.videoAdPlaying = value;
    }

    /**
     * Marks the book as opened without opening anything. Set this only after the open has actually
     * succeeded, so the flag stays truthful.
     */
    public static void setBookOpened(RalvoLiaFragment fragment, boolean value) {
        fragment.bookOpened = value;
    }

    /**
     * This is the same as setPopupWindow: the previous menu window is not closed.
     */
    public static void setMenuWindow(RalvoLiaFragment fragment, AbsWindow value) {
        fragment.menuWindow = value;
    }

    public static void setOpenTime(RalvoLiaFragment fragment, long value) {
        fragment.openTime = value;
    }

    public void setPendingRefresh(boolean pending) {
        batchOrderPending = pending;
    }

    public final void resetReadingState() {
        cancelPendingMessage();
    }

    /** The reader's result code for the screen that opened it (4: refresh the book, 5: no book, ...). */
    public final void jumpToPosition(int i) {
        setResult(i);
    }

    public final void unregisterLocalReceiver() {
        PluginRely.unregisterReceiverLocalBroadCast(rewardReceiver);
    }

    @Override
    public boolean onBackPress() {
        // Back is always consumed. The retention prompt decides what happens next.
        requestRetentionPop();
        return true;
    }

    public final void initKeyListener() {
        keyListener = new ReaderKeyListener();
    }

    public final void sendTtsMessage(JNIMessageStrs message, int i, int j) {
        ttsController.playContent(message, i, j);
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
                && !DeviceInfor.isNavBarShown();
    }

    public int getCurrentPageOffset() {
        // If there is no controller or no chapters, the offset is 0. Otherwise it is the current
        // chapter index.
        if (bookController != null && bookController.getChapterCount() > 0) {
            return bookController.getChapIndexCur();
        }
        return 0;
    }

    public final void toggleNightMode() {
        // The whole night-mode switch runs as a callback after the bitmap fade. The toggled flag
        // is read back, not recomputed, so every later step sees the same new value.
        fadeInBitmapsThen(new Runnable() {
            @Override
            public void run() {
                ConfigMgr.getInstance().getGeneralConfig().mEnableNight = !isNightModeOn(RalvoLiaFragment.this);
                // The config changer receives the new mode together with whether the book is a
                // fine book. That lets it pick the matching theme.
                configChanger.enableNightMode(isNightModeOn(RalvoLiaFragment.this), bookController.isFineBook());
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
                cliKeyValues.put("book_type", bookType);
                BEvent.clickEvent(cliKeyValues, true, null);

                // Fee chapter content and chapter patch items are reloaded so their colours follow
                // the new mode. Only then does the final refresh run.
                reloadFeeChapter(-2);
                layoutCore.reloadChapterPatchItem(false);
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
        layoutCore.notifyDownLoadChapFinish(true);
    }

    public void scrollToChapter(int chapterIndex) {
        // Opening is never forced here. A plain chapter jump starts at page 0.
        openFeeOrder(chapterIndex, false, 0);
    }

    /**
     * The VIP offer of the book (RalvoLiaPresenter.updateVipView, svip first): a VIP user reading
     * a VIP book reads it as paid (isPaidBook); the pages are laid out again on the main thread.
     */
    public void postPageSwitch(boolean svip, boolean isVipUser, boolean isVipBook) {
        isVip = isVipUser && isVipBook;
        postOnUi(this, new Runnable() {
            @Override
            public void run() {
                requestBookViewLayout();
            }
        });
    }

    public void scrollToPage(int chapterIndex, int pageIndex) {
        openFeeOrder(chapterIndex, false, pageIndex);
    }

    @Override
    public void onNightChanged() {
    }

    public final void setupSearchListener() {
        searcher.setListener(new Searcher.OnSearchListener() {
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
                    searchWindow.startSearching();
                }
            }

            @Override
            public void onSearchComplete(boolean success, boolean error) {
                WindowReadSearch searchWindow = findSearchWindow();
                if (searchWindow != null) {
                    // A search that reached the book's end or start (success) ends the list, with
                    // the no-results hint when error (found) is false; otherwise more can load.
                    if (success) {
                        searchWindow.search(error);
                    } else {
                        searchWindow.refreshAdapter();
                        searchWindow.stopSearching();
                    }
                }
            }

            @Override
            public void onSearchChange() {
                WindowReadSearch searchWindow = findSearchWindow();
                if (searchWindow != null) {
                    searchWindow.refreshAdapter();
                }
            }
        });
    }

    public final void setupTtsListener() {
        // Starting TTS hands tracking from listening to reading. Stopping it does the reverse:
        // reading time is paused and listening time starts. Tracker calls are paired, so one side
        // is switched off before the other switches on.
        ttsController.setCallback(new TtsStatusListener() {
            @Override
            public void onStart() {
                notifyTtsExit(RalvoLiaFragment.this);
                String bookIdStr = String.valueOf(bookController.getBookItem().mBookID);
                String chapterIdStr = String.valueOf(bookController.getChapterCatalogIndex());
                if (getListenTimeTracker(RalvoLiaFragment.this) != null) {
                    getListenTimeTracker(RalvoLiaFragment.this).pause();
                }
                if (getReadTimeTracker(RalvoLiaFragment.this) != null) {
                    getReadTimeTracker(RalvoLiaFragment.this).start();
                }
                // The listen tracker is finished, not paused, before the read tracker restarts for
                // the current catalog chapter.
                getListenDurationTracker(RalvoLiaFragment.this).finish(false);
                getReadDurationTracker(RalvoLiaFragment.this)
                        .setBookId(bookIdStr)
                        .setBookType(bookType)
                        .addChapter(chapterIdStr);
                getReadDurationTracker(RalvoLiaFragment.this).start();
                configChanger.setIsTTSEntered(false);
            }

            @Override
            public void onStop() {
                prepareTtsEnter(RalvoLiaFragment.this);
                // The TTS window opens in mode 0 on stop only when one is pending and not already
                // showing, so it is never opened twice.
                if (isTtsWindowPending(RalvoLiaFragment.this) && !mControl.isShowing(900000004)) {
                    showTtsWindow(0);
                }
                if (getReadTimeTracker(RalvoLiaFragment.this) != null) {
                    getReadTimeTracker(RalvoLiaFragment.this).pause();
                }
                notifyTtsEnter(RalvoLiaFragment.this);
                if (getListenTimeTracker(RalvoLiaFragment.this) != null) {
                    getListenTimeTracker(RalvoLiaFragment.this).start();
                }
                // Unlike onStart, this uses the current chapter index rather than the catalog
                // index for the chapter id.
                String bookIdStr = String.valueOf(bookController.getBookItem().mBookID);
                String chapterIdStr = String.valueOf(bookController.getChapIndexCur());
                getReadDurationTracker(RalvoLiaFragment.this).pause();
                getListenDurationTracker(RalvoLiaFragment.this)
                        .setBookId(bookIdStr)
                        .setBookType(bookType);
                getListenDurationTracker(RalvoLiaFragment.this).start();
                configChanger.setIsTTSEntered(true);
            }

            @Override
            public void onError(int errorCode) {
                configChanger.ttsModeTo(errorCode);
            }

            @Override
            public void onPause() {
                if (!mControl.isShowing(900000004)) {
                    showTtsWindow(1);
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
                        String bookIdStr = TextUtils.isEmpty(bookId) ? String.valueOf(bookController.getBookItem().mBookID) : bookId;
                        String chapterIdStr = String.valueOf(RalvoLiaFragment.this.getCurrentChapterIndex());
                        if (getListenTimeTracker(RalvoLiaFragment.this) != null) {
                            getListenTimeTracker(RalvoLiaFragment.this).start();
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
                            getListenTimeTracker(RalvoLiaFragment.this).pause();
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

    // ---------------------------------------------------------------- field access for the nested and helper classes

    public static IAdPosManager accessAdPosManager(RalvoLiaFragment fragment) {
        return fragment.adPosManager;
    }

    public static BookView accessBookView(RalvoLiaFragment fragment) {
        return fragment.bookView;
    }

    public static DictPlugin accessDictPlugin(RalvoLiaFragment fragment) {
        return fragment.dictPlugin;
    }

    public static GuideUI accessGuideUI(RalvoLiaFragment fragment) {
        return fragment.guideUI;
    }

    public static IAdPosManager getAdPosManager2(RalvoLiaFragment fragment) {
        return fragment.adPosManager2;
    }

    public static IAdPosManager getAdPosManager3(RalvoLiaFragment fragment) {
        return fragment.adPosManager3;
    }

    public static String getBookFilePath(RalvoLiaFragment fragment) {
        return fragment.bookFilePath;
    }

    public static BookNotes getBookNotes(RalvoLiaFragment fragment) {
        return fragment.bookNotes;
    }

    public static ReadDurationTracker getBookShelfSync(RalvoLiaFragment fragment) {
        return fragment.bookShelfSync;
    }

    public static ConfigChangeListener getConfigListener(RalvoLiaFragment fragment) {
        return fragment.configChangeListener;
    }

    public static FrameLayout getContentContainer(RalvoLiaFragment fragment) {
        return fragment.contentContainer;
    }

    public static int getCurrentIndex(RalvoLiaFragment fragment) {
        return fragment.currentIndex;
    }

    public static DetainmentControl getDetainmentControl(RalvoLiaFragment fragment) {
        return fragment.abTestHelper;
    }

    public static MultiTouchHandler.DragStateListener getDragStateListener(RalvoLiaFragment fragment) {
        return fragment.dragStateListener;
    }

    public static FlipTouchHandler getFlipTouchHandler(RalvoLiaFragment fragment) {
        return fragment.flipTouchHandler;
    }

    public static GuideUI getGuideUI(RalvoLiaFragment fragment) {
        return fragment.guideUI;
    }

    public static HighLighter getHighLighter(RalvoLiaFragment fragment) {
        return fragment.highLighter;
    }

    public static IdeaDialog getIdeaDialog(RalvoLiaFragment fragment) {
        return fragment.activeDialog;
    }

    public static IdeaManager getIdeaManager(RalvoLiaFragment fragment) {
        return fragment.ideaManager;
    }

    public static long getLastAdTime(RalvoLiaFragment fragment) {
        return fragment.lastAdTime;
    }

    public static MultiTouchHandler.LayoutCoreProvider getLayoutCoreProvider(RalvoLiaFragment fragment) {
        return fragment.layoutCoreProvider;
    }

    public static ReadDurationTracker getReadDurationTracker(RalvoLiaFragment fragment) {
        return fragment.bookShelfSync;
    }

    public static int getSurfaceWidth(RalvoLiaFragment fragment) {
        return fragment.viewWidth;
    }

    public static CountDownTimer getTimer(RalvoLiaFragment fragment) {
        return fragment.countDownTimer;
    }

    public static StyleListener getTouchDispatcher(RalvoLiaFragment fragment) {
        return fragment.mTouchDispatcher;
    }

    public static TouchInterceptor getTouchInterceptor(RalvoLiaFragment fragment) {
        return fragment.touchInterceptor;
    }

    public static TtsController getTtsController(RalvoLiaFragment fragment) {
        return fragment.ttsController;
    }

    public static boolean isAudioVisible(RalvoLiaFragment fragment) {
        return fragment.isAudioVisible;
    }

    public static boolean isBookOpened(RalvoLiaFragment fragment) {
        return fragment.bookOpened;
    }

    public static boolean isChapterChanged(RalvoLiaFragment fragment) {
        return fragment.chapterChanged;
    }

    public static boolean isChapterLoading(RalvoLiaFragment fragment) {
        return fragment.chapterLoading;
    }

    public static boolean isFirstOpen(RalvoLiaFragment fragment) {
        return fragment.isFirstOpen;
    }

    public static boolean isFontSwitchPending(RalvoLiaFragment fragment) {
        return fragment.fontSwitchPending2;
    }

    public static boolean isNightMode(RalvoLiaFragment fragment) {
        return fragment.isNightMode;
    }

    public static boolean isNotifyOn(RalvoLiaFragment fragment) {
        return fragment.notifyOn;
    }

    public static void setAdDisabled(RalvoLiaFragment fragment, boolean value) {
        fragment.mAdDisabled = value;
    }

    public static void setAutoScrollPaused(RalvoLiaFragment fragment, boolean value) {
        fragment.isAutoScrollPaused = value;
    }

    public static void setBaseWindow(RalvoLiaFragment fragment, WindowBase value) {
        fragment.baseWindow = value;
    }

    public static void setBookEffectIndex(RalvoLiaFragment fragment, int value) {
        fragment.bookEffectIndex = value;
    }

    public static void setBookTask(RalvoLiaFragment fragment, BookTask value) {
        fragment.bookTask = value;
    }

    public static void setBottomOffsetEnabled(RalvoLiaFragment fragment, boolean value) {
        fragment.bottomOffsetEnabled = value;
    }

    public static void setCurrentWindow(RalvoLiaFragment fragment, AbsWindow value) {
        fragment.currentWindow = value;
    }

    public static void setDetailPageShown(RalvoLiaFragment fragment, boolean value) {
        fragment.isDetailPageShown = value;
    }

    public static void setFirstOpen(RalvoLiaFragment fragment, boolean value) {
        fragment.isFirstOpen = value;
    }

    public static void setGuideUI(RalvoLiaFragment fragment, GuideUI value) {
        fragment.guideUI = value;
    }

    public static void setIdeaDialog(RalvoLiaFragment fragment, IdeaDialog value) {
        fragment.activeDialog = value;
    }

    public static void setLoadState(RalvoLiaFragment fragment, int value) {
        fragment.loadState = value;
    }

    public static void setLongPressed(RalvoLiaFragment fragment, boolean value) {
        fragment.longPressed = value;
    }

    public static void setNightMode(RalvoLiaFragment fragment, boolean value) {
        fragment.isNightMode = value;
    }

    public static void setNotifyOn(RalvoLiaFragment fragment, boolean value) {
        fragment.notifyOn = value;
    }

    public static void setRecommendShown(RalvoLiaFragment fragment, boolean value) {
        fragment.recommendShown = value;
    }

    public static void setShowedAddShelfDlg(RalvoLiaFragment fragment, boolean value) {
        fragment.isShowedAddShelfDlg = value;
    }

    public static void setSurfaceWidth(RalvoLiaFragment fragment, int value) {
        fragment.viewWidth = value;
    }

    public static void setTouchInterceptor(RalvoLiaFragment fragment, TouchInterceptor value) {
        fragment.touchInterceptor = value;
    }

    public static void setTtsMenuWindow(RalvoLiaFragment fragment, AbsWindow value) {
        fragment.ttsMenuWindow = value;
    }

    public static void setVideoDrawingCache(RalvoLiaFragment fragment, VideoDrawingCacheEntity value) {
        fragment.videoDrawingCache = value;
    }

    public static void setVipPageOpened(RalvoLiaFragment fragment, boolean value) {
        fragment.vipPageOpened = value;
    }

    public MotionEvent twoFingerEvent;
    public boolean galleryTouching;
    public boolean openCancelled;
    public boolean addedToShelf;
    public boolean audioFirstVisible;
    public boolean autoSubscribe;
    public boolean autoSubscribeAll;
    public boolean bookExitPending;
    public boolean cancelRequested;
    public boolean catalogShown;
    public boolean dialogHandled;
    public int downloadState;
    public boolean drmTokenLoaded;
    public boolean effectFlag;
    public boolean firstOpenState;
    public boolean fontLoading;
    public long highlightId;
    public boolean ideaAdded;
    public int jalmeFen;
    public boolean loadingState;
    public boolean openCanceled;
    public String orderSource;
    public boolean orientationChanged;
    public boolean pendingBuyOrder;
    public boolean pendingDrmBuy;
    public int recommendType;
    public boolean redrawPending;
    public boolean timeFree;
    public int tokenChapter;
    public boolean touchLocked;
    public boolean verticalLayout;

    public static void setHighlight(RalvoLiaFragment fragment, BookHighLight value) {
        fragment.bookHighLight = value;
    }

    public static BookHighLight getHighlight(RalvoLiaFragment fragment) {
        return fragment.bookHighLight;
    }

    public static void setSavedDownEvent(RalvoLiaFragment fragment, MotionEvent value) {
        fragment.downEvent = value;
    }

    public static MotionEvent getSavedDownEvent(RalvoLiaFragment fragment) {
        return fragment.downEvent;
    }

    public static void setSurfaceHeight(RalvoLiaFragment fragment, int value) {
        fragment.viewHeight = value;
    }

    public static int getSurfaceHeight(RalvoLiaFragment fragment) {
        return fragment.viewHeight;
    }

    public static void setTwoFingerEvent(RalvoLiaFragment fragment, MotionEvent value) {
        fragment.twoFingerEvent = value;
    }

    public static MotionEvent getTwoFingerEvent(RalvoLiaFragment fragment) {
        return fragment.twoFingerEvent;
    }

    public static void setGalleryTouching(RalvoLiaFragment fragment, boolean value) {
        fragment.galleryTouching = value;
    }

    public static boolean isGalleryTouching(RalvoLiaFragment fragment) {
        return fragment.galleryTouching;
    }

    public static void setOpenCancelled(RalvoLiaFragment fragment, boolean value) {
        fragment.openCancelled = value;
    }

    public static boolean isOpenCancelled(RalvoLiaFragment fragment) {
        return fragment.openCancelled;
    }

    public static void setAddedToShelf(RalvoLiaFragment fragment, boolean value) {
        fragment.addedToShelf = value;
    }

    public static void setAudioFirstVisible(RalvoLiaFragment fragment, boolean value) {
        fragment.audioFirstVisible = value;
    }

    public static void setAutoSubscribe(RalvoLiaFragment fragment, boolean value) {
        fragment.autoSubscribe = value;
    }

    public static void setAutoSubscribeAll(RalvoLiaFragment fragment, boolean value) {
        NotifyPrefs.getInstance().putBoolean("KEY_BOOK_AUTO_SUBSCRIBE" + PluginRely.getUserName(), value);
    }

    public static void setBookExitPending(RalvoLiaFragment fragment, boolean value) {
        fragment.bookExitPending = value;
    }

    public static void setCancelRequested(RalvoLiaFragment fragment, boolean value) {
        fragment.cancelRequested = value;
    }

    public static void setCatalogShown(RalvoLiaFragment fragment, boolean value) {
        fragment.catalogShown = value;
    }

    public static void setDialogHandled(RalvoLiaFragment fragment, boolean value) {
        fragment.dialogHandled = value;
    }

    public static void setDownloadState(RalvoLiaFragment fragment, int value) {
        fragment.downloadState = value;
    }

    public static void setDrmTokenLoaded(RalvoLiaFragment fragment, boolean value) {
        fragment.drmTokenLoaded = value;
    }

    public static void setEffectFlag(RalvoLiaFragment fragment, boolean value) {
        fragment.effectFlag = value;
    }

    public static void setFirstOpenState(RalvoLiaFragment fragment, boolean value) {
        fragment.firstOpenState = value;
    }

    public static void setFontLoading(RalvoLiaFragment fragment, boolean value) {
        fragment.fontLoading = value;
    }

    public static void setHighlightId(RalvoLiaFragment fragment, long value) {
        fragment.highlightId = value;
    }

    public static void setIdeaAdded(RalvoLiaFragment fragment, boolean value) {
        fragment.ideaAdded = value;
    }

    public static void setJalmeFen(RalvoLiaFragment fragment, int value) {
        fragment.jalmeFen = value;
    }

    public static void setLoadingState(RalvoLiaFragment fragment, boolean value) {
        fragment.loadingState = value;
    }

    public static void setOpenCanceled(RalvoLiaFragment fragment, boolean value) {
        fragment.openCanceled = value;
    }

    public static void setOrderSource(RalvoLiaFragment fragment, String value) {
        fragment.orderSource = value;
    }

    public static void setOrientationChanged(RalvoLiaFragment fragment, boolean value) {
        fragment.orientationChanged = value;
    }

    public static void setPendingBuyOrder(RalvoLiaFragment fragment, boolean value) {
        fragment.pendingBuyOrder = value;
    }

    public static void setPendingDrmBuy(RalvoLiaFragment fragment, boolean value) {
        fragment.pendingDrmBuy = value;
    }

    public static void setRecommendType(RalvoLiaFragment fragment, int value) {
        fragment.recommendType = value;
    }

    public static void setRedrawPending(RalvoLiaFragment fragment, boolean value) {
        fragment.redrawPending = value;
    }

    public static void setTimeFree(RalvoLiaFragment fragment, boolean value) {
        fragment.timeFree = value;
    }

    public static void setTokenChapter(RalvoLiaFragment fragment, int value) {
        fragment.tokenChapter = value;
    }

    public static void setTouchLocked(RalvoLiaFragment fragment, boolean value) {
        fragment.touchLocked = value;
    }

    public static void setVerticalLayout(RalvoLiaFragment fragment, boolean value) {
        fragment.verticalLayout = value;
    }

    public static SystemBarTintManager getActivityRef(RalvoLiaFragment fragment) {
        return fragment.systemBarTintManager;
    }

    public static Activity_RalvoLia_TXT getHostActivity(RalvoLiaFragment fragment) {
        return fragment.activity;
    }

    public static Activity_RalvoLia_TXT getReaderActivity(RalvoLiaFragment fragment) {
        return fragment.activity;
    }

    public static Activity_RalvoLia_TXT getBookActivity(RalvoLiaFragment fragment) {
        return fragment.activity;
    }

    /** Brightness is applied to the reader's window. */
    public static Activity_RalvoLia_TXT getBrightnessHelper(RalvoLiaFragment fragment) {
        return fragment.activity;
    }

    public static Activity_RalvoLia_TXT getBrightnessHost(RalvoLiaFragment fragment) {
        return fragment.activity;
    }

    public static FrameLayout getContentLayout(RalvoLiaFragment fragment) {
        return fragment.contentContainer;
    }

    public static FrameLayout getContentView(RalvoLiaFragment fragment) {
        return fragment.contentContainer;
    }

    public static ReadMenu_Bar getMenuBar(RalvoLiaFragment fragment) {
        return fragment.readMenuBar;
    }

    public static ReadMenu_Bar getReadMenu(RalvoLiaFragment fragment) {
        return fragment.readMenuBar;
    }

    public static Time getCurrentTime(RalvoLiaFragment fragment) {
        return fragment.time;
    }

    public static int getBookIdOf(RalvoLiaFragment fragment) {
        return fragment.getBookId();
    }

    public static int getEffectMode(RalvoLiaFragment fragment) {
        return ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
    }

    public static ReaderLinkHandler getLinkHandler(RalvoLiaFragment fragment) {
        return fragment.adActionHandler;
    }

    public static IAdPosManager getChapterEndAdPosManager(RalvoLiaFragment fragment) {
        return fragment.adPosManager3;
    }

    public static IAdPosManager getMeasureService(RalvoLiaFragment fragment) {
        return fragment.mExtraAdPosManager;
    }

    /** Reading time of the text (tracker of type "read"). */
    public static ReadDurationTracker getReadTimeTracker(RalvoLiaFragment fragment) {
        return fragment.bookShelfSync;
    }

    /** Listening time while the book is read aloud (tracker of type "TTS"). */
    public static ReadDurationTracker getListenTimeTracker(RalvoLiaFragment fragment) {
        return fragment.bottomPageAdHolder;
    }

    public static ReadDurationTracker getListenDurationTracker(RalvoLiaFragment fragment) {
        return fragment.bottomPageAdHolder;
    }

    public static NoteCatalogController getNoteCatalog(RalvoLiaFragment fragment) {
        return fragment.bookPresenter;
    }

    public static NoteCatalogController getNoteController(RalvoLiaFragment fragment) {
        return fragment.bookPresenter;
    }

    public static BookNotes getAnnotationManager(RalvoLiaFragment fragment) {
        return fragment.bookNotes;
    }

    public static boolean isNightModeOn(RalvoLiaFragment fragment) {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    public static boolean isSelectingText(RalvoLiaFragment fragment) {
        return fragment.highlighting;
    }

    public static boolean isVertical(RalvoLiaFragment fragment) {
        return fragment.isVerticalLayout();
    }

    public static boolean isOnlineBook(RalvoLiaFragment fragment) {
        return fragment.isOnlineReading();
    }

    public static boolean isSerializedBook(RalvoLiaFragment fragment) {
        return fragment.isSerializedEpub();
    }

    public static boolean isBookOpen(RalvoLiaFragment fragment) {
        return fragment.bookOpened;
    }

    // ---------------------------------------------------------------- the book being read

    public BookItem currentBookItem() {
        return bookController == null ? null : bookController.getBookItem();
    }

    /** A local book: it has no id of the online store. */
    public boolean isFreeBook() {
        BookItem item = currentBookItem();
        return item == null || item.mBookID <= 0;
    }

    public boolean isOnlineReading() {
        return !isFreeBook();
    }

    /** The book id as given by the launch arguments, else the book's own id; "" for local books. */
    public String getBookIdText() {
        if (!TextUtils.isEmpty(mBookId)) {
            return mBookId;
        }
        return isFreeBook() ? "" : String.valueOf(currentBookItem().mBookID);
    }

    public int getBookId2() {
        return getBookId();
    }

    public int getCurrentBookId() {
        return getBookId();
    }

    public int getBookIdValue() {
        return getBookId();
    }

    public String getCurrentPath() {
        BookItem item = currentBookItem();
        return item == null ? bookPath : item.mFile;
    }

    public boolean isSerializedEpub() {
        return bookController instanceof SerializedEpubReadControl;
    }

    public boolean isSerialEpub() {
        return isSerializedEpub();
    }

    /** The system bars stay hidden while reading. */
    public boolean isImmersiveReading() {
        return !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar;
    }

    public boolean isAudioPlaying() {
        return isTtsPlaying();
    }

    public int getScreenOrientation() {
        return ConfigMgr.getInstance().getReadConfig().mScreenDirection;
    }

    /** The reader was started for nothing or is already going away. */
    public boolean shouldExit() {
        return getActivity() == null || getActivity().isFinishing();
    }

    // ---------------------------------------------------------------- actions the nested classes run

    public static void openBrightness(RalvoLiaFragment fragment) {
        fragment.showBrightnessWindow();
    }

    public static void openChapter(RalvoLiaFragment fragment, int chapter) {
        fragment.scrollToChapter(chapter);
    }

    public static void gotoChapter(RalvoLiaFragment fragment, int chapter) {
        fragment.scrollToChapter(chapter);
    }

    public static void openFontSettings(RalvoLiaFragment fragment) {
        fragment.openReaderSetting();
    }

    public static void openReadSetting(RalvoLiaFragment fragment) {
        fragment.openReaderSetting();
    }

    public static void openReadSettings(RalvoLiaFragment fragment) {
        fragment.openReaderSetting();
    }

    public static void openTtsPanel(RalvoLiaFragment fragment) {
        fragment.showTtsWindow(0);
    }

    public static void openTtsSettings(RalvoLiaFragment fragment) {
        fragment.showTtsWindow(1);
    }

    public static void openUserBackground(RalvoLiaFragment fragment) {
        fragment.showBackgroundThemeWindow();
    }

    public static void showCatalogView(RalvoLiaFragment fragment, boolean isLongPress) {
        fragment.showCatalogWindow(isLongPress);
    }

    public static void startTts(RalvoLiaFragment fragment) {
        callStartTts(fragment);
    }

    public static void stopTts(RalvoLiaFragment fragment) {
        callStopTts(fragment);
    }

    public static void toggleScreenMode(RalvoLiaFragment fragment) {
        fragment.toggleScreenDirection();
    }

    public static void finishReading(RalvoLiaFragment fragment) {
        callFinishReading(fragment);
    }

    public static void hideMenuDelayed(RalvoLiaFragment fragment) {
        fragment.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callHideMenu(fragment);
            }
        });
    }

    public static void hideHighlightMenu(RalvoLiaFragment fragment) {
        fragment.dismissHighlightMenu(true);
    }

    public static void sendTransactCommand(RalvoLiaFragment fragment, Bundle params, Object... objs) {
        fragment.onTransactCommand(params, objs);
    }

    public static void setNightModeOn(RalvoLiaFragment fragment, boolean night) {
        if (night != isNightModeOn(fragment)) {
            fragment.toggleNightMode();
        }
    }

    public static void postOnUi(RalvoLiaFragment fragment, Runnable runnable) {
        fragment.getHandler().post(runnable);
    }

    public static void postReadTypeAction(RalvoLiaFragment fragment, Runnable runnable) {
        fragment.getHandler().post(runnable);
    }

    /** Lays the current page out again after a change of fonts, theme, size or mode. */
    public static void refreshReadPage(RalvoLiaFragment fragment) {
        if (fragment.layoutCore != null) {
            fragment.layoutCore.onRefreshPage(true);
        }
    }

    public static void relayoutBook(RalvoLiaFragment fragment) {
        fragment.applyConfigChange();
    }

    public static void reloadBookView(RalvoLiaFragment fragment) {
        callRefreshBookView(fragment);
    }

    public static void refreshAfterFontChange(RalvoLiaFragment fragment) {
        fragment.applyConfigChange();
    }

    public static void refreshAfterNightMode(RalvoLiaFragment fragment) {
        refreshReadPage(fragment);
    }

    public static void refreshAfterSurfaceChange(RalvoLiaFragment fragment) {
        fragment.applyConfigChange();
    }

    public static void refreshAfterDismiss(RalvoLiaFragment fragment) {
        refreshReadPage(fragment);
    }

    public static void refreshEffectMode(RalvoLiaFragment fragment) {
        if (fragment.layoutCore != null) {
            fragment.layoutCore.setConfigEffectMode(getEffectMode(fragment));
        }
    }

    /** Notes kept for the silent open-book report. */
    public static void appendOpenTrace(RalvoLiaFragment fragment, String trace) {
        OpenBookSilentUploader.getInstance().appendError(trace);
    }

    public static void reportError(RalvoLiaFragment fragment, int reason, Object data, String message) {
        OpenBookSilentUploader.getInstance().appendError("reason=" + reason + "," + message);
    }

    public static void logFinishReasonOf(RalvoLiaFragment fragment, int reason, Object data, String message) {
        reportError(fragment, reason, data, message);
    }

    public static void reportChapFee(RalvoLiaFragment fragment, String trace) {
        OpenBookSilentUploader.getInstance().appendError(trace);
    }

    public static void showDrmToast(RalvoLiaFragment fragment, String trace) {
        OpenBookSilentUploader.getInstance().appendError(trace);
    }

    // ---------------------------------------------------------------- helpers the pieces call

    /** The device fields every report carries (DeviceInfor's query parameters). */
    public final ArrayMap<String, String> getBaseParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.putAll(DeviceInfor.buildParamsMap(getActivity()));
        return params;
    }

    /** Where the progress panel's reset button returns to: the position before the last jump. */
    public String returnPosition;

    public static void setReadMenuBar(RalvoLiaFragment fragment, ReadMenu_Bar bar) {
        fragment.readMenuBar = bar;
    }

    /** Runs the TTS action the reward check held back, on the main thread. */
    public static void runAfterUnlock(RalvoLiaFragment fragment, Runnable runnable) {
        if (runnable != null) {
            fragment.getHandler().post(runnable);
        }
    }

    /** After a rewarded unlock the current chapter's fee state is fetched again; the observer gets the result. */
    public static void runRewardTask(RalvoLiaFragment fragment, StateObserver observer) {
        ReadOrderDispatcher.getInstance().requestChapFee(fragment.getBookId(),
                fragment.mPresenter.getCurrentChapterIndex() + 1, observer, false);
    }

    public void requestBookViewLayout() {
        if (bookView != null) {
            bookView.requestLayout();
            bookView.invalidate();
        }
    }

    /** The pending local-image open is being run now. */
    public void onResumeHook() {
        isOpenLocalImagePending = false;
    }

    public static void refreshIdeaList(RalvoLiaFragment fragment) {
        if (fragment.layoutCore != null) {
            fragment.layoutCore.onRefreshPage(true);
        }
    }

    /** The detail page item waiting to be inserted before the first chapter, if any. */
    public JNIChapterPatchItem detailPageItem;

    public boolean hasPendingAd() {
        return detailPageItem != null;
    }

    public static JNIChapterPatchItem getDetailPageItem(RalvoLiaFragment fragment) {
        return fragment.detailPageItem;
    }

    public static boolean drawAdVideo(RalvoLiaFragment fragment, Canvas canvas, VideoDrawingCacheEntity entity) {
        return fragment.drawVideoCard(canvas, entity);
    }

    public static void applyRelation(RalvoLiaFragment fragment, Relation relation) {
        bindRelation(fragment, relation);
    }

    public static void bindRelation(RalvoLiaFragment fragment, Relation relation) {
        fragment.relation = relation;
        fragment.relationLoaded = true;
    }

    /** Whether the TTS panel offers the related audio book. */
    public static void refreshRelation(RalvoLiaFragment fragment, boolean resolved) {
        fragment.hasRelationTing = resolved && fragment.relation != null && fragment.relation.isValid();
    }

    /** Events the engine repeats for one touch (same action, time and place) are handled once. */
    public boolean isDuplicateEvent(MotionEvent e) {
        MotionEvent last = lastMotionEvent;
        boolean duplicate = last != null && last.getAction() == e.getAction() && last.getEventTime() == e.getEventTime()
                && last.getX() == e.getX() && last.getY() == e.getY();
        if (!duplicate) {
            if (last != null) {
                last.recycle();
            }
            lastMotionEvent = MotionEvent.obtain(e);
        }
        return duplicate;
    }

    /** Offset of the book view inside the fragment's root, on x or y. */
    public static float getViewOffset(RalvoLiaFragment fragment, View view, boolean horizontal) {
        float offset = 0;
        View v = view;
        while (v != null && v != fragment.rootView) {
            offset += horizontal ? v.getLeft() : v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return offset;
    }

    public static void setTouchType(RalvoLiaFragment fragment, MultiTouchType type) {
        fragment.multiTouchType = type;
    }

    public static IdeaListAdapter getIdeaAdapter(RalvoLiaFragment fragment, ListView listView, boolean isIdeaList) {
        return fragment.findBookAdapter(listView, isIdeaList);
    }

    /** More pages remain: the footer shows its loading state. */
    public static void updateIdeaFooter(RalvoLiaFragment fragment, ListView listView, View footer) {
        if (footer != null) {
            fragment.updateFooterLoading(listView, footer);
        }
    }

    public static void showFooterText(RalvoLiaFragment fragment, ListView listView, View footer, String text) {
        if (footer == null || listView.getFooterViewsCount() == 0) {
            return;
        }
        footer.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.GONE);
        TextView textView = (TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        textView.setOnClickListener(null);
    }

    public static void updateListView(RalvoLiaFragment fragment, ListView listView, View footer, IdeaListCallback callback) {
        fragment.showFooterLoadFailure(listView, footer, callback);
    }

    public static void onIdeasLoaded(RalvoLiaFragment fragment, ArrayList ideas) {
        if (fragment.ideaManager != null) {
            fragment.ideaManager.reloadIdeas(ideas);
        }
        refreshIdeaList(fragment);
    }

    public void onLoadError() {
        LOG.E("LOG", "ideas of book " + getBookIdString() + " failed to load");
    }

    /** The open was cancelled: nothing of the book stays in memory. */
    public static void clearBookState(RalvoLiaFragment fragment) {
        fragment.bookOpened = false;
        if (fragment.layoutCore != null) {
            fragment.layoutCore.cancelOpen();
        }
        fragment.finish();
    }

    /** A fee chapter may be loaded when its order has been settled. */
    public static boolean isFeeRequired(RalvoLiaFragment fragment) {
        return fragment.allowFeeLoad;
    }

    public static void showFeeChapterPrompt(RalvoLiaFragment fragment) {
        fragment.reloadFeeChapter(fragment.currentDownloadChapId);
    }

    public static void loadSerializedChapter(RalvoLiaFragment fragment, int bookId, int chapter, boolean fromFee) {
        String file = PATH.getSerializedEpubChapPathName(bookId, chapter);
        ZLError error = new ZLError();
        boolean result = fragment.layoutCore.appendChap(file, 5, error);
        fragment.layoutCore.notifyDownLoadChapFinish(result);
    }

    public boolean chapFeeReported;

    public static boolean isChapFeeReported(RalvoLiaFragment fragment) {
        return fragment.chapFeeReported;
    }

    public void clearSelection() {
        if (layoutCore != null) {
            layoutCore.exitHighlight();
        }
        bookHighLight = null;
    }

    public static void openIdeaEditor(RalvoLiaFragment fragment, ArrayList<IdeaItem> ideas, boolean isDivide, String content, int key, int keyType) {
        fragment.showIdeaDialog(ideas, isDivide, content, key, keyType);
    }

    public static void onIdeaWindowClosed(RalvoLiaFragment fragment) {
        fragment.isIdeaLoading = false;
        fragment.bookEffectIndex = 1;
    }

    public static boolean isLoadingIdeas(RalvoLiaFragment fragment) {
        return fragment.isIdeaLoading;
    }

    /** The reading position moved: the menu's progress and the idea marks follow it. */
    public static void onPositionChanged(RalvoLiaFragment fragment) {
        fragment.bookmarkChanged = true;
        if (fragment.readMenuBar != null) {
            fragment.readMenuBar.refreshChapUI();
        }
    }

    public static void refreshMenuBar(RalvoLiaFragment fragment, ReadMenu_Bar bar) {
        if (bar != null) {
            bar.refreshChapUI();
            bar.setPreTextViewEnable(fragment.layoutCore.hasPrevChap());
            bar.setNextTextViewEnable(fragment.layoutCore.hasNextChap());
        }
    }

    public boolean isIxbeBexBook() {
        return bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mType == 24;
    }

    public static boolean checkIxbeBexDownload(RalvoLiaFragment fragment) {
        return fragment.isIxbeBexBook();
    }

    /** Download cancelled: the page waiting for it stops waiting. */
    public static void resetPageState(RalvoLiaFragment fragment) {
        fragment.layoutCore.onStopAutoScroll();
        fragment.layoutCore.notifyDownLoadChapFinish(false);
    }

    public void hideAllWindows() {
        if (mControl != null) {
            mControl.dissmiss(900000000);
            mControl.dissmiss(900000001);
            mControl.dissmiss(900000002);
        }
    }

    /** True while the book is read in the free (ad-supported) mode; the settings screen reads it as a boolean. */
    public boolean getFreeType() {
        return FreeControl.getInstance().isCurrentFreeMode();
    }

    public Dialog readModeDialog;

    public static Dialog getReadModeDialog(RalvoLiaFragment fragment) {
        return fragment.readModeDialog;
    }

    public static void setReadModeDialog(RalvoLiaFragment fragment, Dialog dialog) {
        fragment.readModeDialog = dialog;
    }

    public static void onIdeaSubmit(RalvoLiaFragment fragment, String idea, String remark, boolean add) {
        fragment.updateNoteIdea = true;
        fragment.lastIdeaTime = System.currentTimeMillis();
    }

    public static void sendParagraphIdea(RalvoLiaFragment fragment, String idea, boolean add, String remark, boolean enableRemark, boolean remarkEmpty) {
        BookHighLight highlight = getHighlight(fragment);
        if (highlight == null || fragment.ideaManager == null) {
            return;
        }
        highlight.remark = idea;
        fragment.ideaManager.saveIdea(highlight, !add, null);
        fragment.layoutCore.onRefreshPage(true);
    }

    public static void sendPageIdea(RalvoLiaFragment fragment, String idea, String remark, boolean add) {
        fragment.addIdea(idea, remark, add);
    }

    public static boolean isTtsPlaying(RalvoLiaFragment fragment) {
        return fragment.isTtsPlaying();
    }

    /** The menu closes by itself while auto scroll runs. */
    public static boolean isMenuAutoClose(RalvoLiaFragment fragment) {
        return fragment.layoutCore != null && fragment.layoutCore.mIsAutoScrolling;
    }

    public static void applyMenuStyle(RalvoLiaFragment fragment, ReadMenu_Bar bar) {
        bar.setNightCheck(isNightModeOn(fragment));
        bar.applyTheme();
    }

    public static boolean isAddBkHidden(RalvoLiaFragment fragment) {
        BookItem item = fragment.currentBookItem();
        return fragment.addedToShelf || item == null || (!item.mShelfHide && DBAdapter.getInstance().isBookOnShelf((int) item.mID));
    }

    public static void handleBundle(RalvoLiaFragment fragment, Bundle args) {
        fragment.putBookInfo(args);
    }

    /** A page idea written from the menu is kept with the book. */
    public static void saveIdeaContent(RalvoLiaFragment fragment, String content, String summary, boolean isPrivate) {
        fragment.updateNoteIdea = true;
        fragment.lastIdeaTime = System.currentTimeMillis();
    }

    public static void pushIdeaToServer(RalvoLiaFragment fragment, String content, String summary, boolean isPrivate) {
        fragment.addIdea(content, summary, isPrivate);
    }

    public static void openIdeaMenu(RalvoLiaFragment fragment) {
        fragment.mControl.dissmiss(900000000);
        fragment.showIdeaDialog(null, false, "", -1, 0);
    }

    public static void resetCircleRecent(RalvoLiaFragment fragment) {
        fragment.updateCircleRecentCount();
    }

    /** Runs the action once the TTS controller exists; without a player the plugin is loaded first. */
    public static void runWhenTtsReady(RalvoLiaFragment fragment, Runnable action) {
        if (fragment.ttsController == null || !fragment.ttsController.hasPlayer()) {
            fragment.prepareTtsPlugin();
        }
        if (fragment.ttsController != null) {
            action.run();
        }
    }

    /** "Check issues" opens the error report of the book. */
    public static void checkIssues(RalvoLiaFragment fragment, int which) {
        if (which != 0) {
            fragment.mControl.dissmiss(which);
        }
        fragment.showErrorReportWindow();
    }

    public static void refreshMenuItems(RalvoLiaFragment fragment) {
        if (fragment.readMenuBar != null) {
            fragment.readMenuBar.setMenus(IMenu.initReadMenu());
        }
        if (fragment.layoutCore != null) {
            fragment.layoutCore.onRefreshPage(false);
        }
    }

    public static void removeBookMarksFromView(RalvoLiaFragment fragment, ArrayList<BookMark> removed) {
        fragment.uploadBookMarks(removed);
    }

    public static RalvoLiaFragment getAddShelfHelper(RalvoLiaFragment fragment) {
        return fragment;
    }

    /** The book read now goes on the shelf. */
    public void onAddShelf() {
        BookItem item = currentBookItem();
        if (item != null) {
            item.mShelfHide = false;
            DBAdapter.getInstance().updateBookAddShelf(item);
        }
    }

    public static void checkOpenDialog(RalvoLiaFragment fragment) {
        fragment.toggleUpdateNotify();
    }

    /** The notify entry of the menu opens no retain dialog; the menu goes on closing. */
    public static boolean showRetainDialog(RalvoLiaFragment fragment, boolean onExit) {
        return onExit && fragment.showExitAd(false);
    }

    public static void openChapterOrder(RalvoLiaFragment fragment) {
        fragment.openFeeOrder(0, false, 0);
    }

    public static void openFeeDialog(RalvoLiaFragment fragment) {
        fragment.openFeeOrder(1, false, 0);
    }

    public static void toggleIdeaSwitch(RalvoLiaFragment fragment) {
        SPHelper.getInstance().setIdeaSwitch(!SPHelper.getInstance().isIdeaSwitchOn());
        refreshMenuItems(fragment);
    }

    public boolean audioExposed;

    public static boolean isAudioExposed(RalvoLiaFragment fragment) {
        return fragment.audioExposed;
    }

    public boolean brightnessChanged;

    public static boolean isBrightnessChanged(RalvoLiaFragment fragment) {
        return fragment.brightnessChanged;
    }

    /** The navigation bar stays while the reader shows the system bars. */
    public static boolean keepsNavigationBar(RalvoLiaFragment fragment) {
        return ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar;
    }

    /** A theme change is applied after the bitmaps fade, so the page does not flash. */
    public static void runThemeChange(RalvoLiaFragment fragment, Runnable change) {
        fragment.fadeInBitmapsThen(change);
    }

    public static void openUserTheme(RalvoLiaFragment fragment, EntryItem summary) {
        fragment.showBackgroundThemeWindow();
    }

    public static void openFontDownload(RalvoLiaFragment fragment) {
        fragment.showFontDownloadWindow(null);
    }

    public static void closeFontWindow(RalvoLiaFragment fragment) {
        fragment.mControl.dissmiss(900000002);
        fragment.showFontWindow();
    }

    public static void setBookNotesOf(RalvoLiaFragment fragment, BookNotes notes) {
        fragment.bookNotes = notes;
    }

    public static void accessShareHighlight(RalvoLiaFragment fragment) {
        String content = fragment.bookHighLight != null ? fragment.bookHighLight.summary : fragment.layoutCore.getHighlightContent(-1, 0);
        String note = fragment.bookHighLight != null ? fragment.bookHighLight.remark : "";
        fragment.shareNote(content, note, 1);
    }

    public static void accessSetHighlightColor(RalvoLiaFragment fragment, int color) {
        fragment.saveHighlightColor(color, true);
    }

    public static void accessDeleteHighlight(RalvoLiaFragment fragment) {
        fragment.deleteCurrentHighlight();
        fragment.closeHighlightMenu();
    }

    public static void accessAddNote(RalvoLiaFragment fragment) {
        fragment.showHighlightIdeaDialog();
    }

    public static void accessCopyHighlight(RalvoLiaFragment fragment) {
        fragment.copyHighlightContent();
    }

    public static void accessReportError(RalvoLiaFragment fragment) {
        fragment.showErrorReportWindow();
    }

    public static BookHighLight accessSelectedHighlight(RalvoLiaFragment fragment) {
        return fragment.bookHighLight;
    }

    public static void accessShowIdeaEditor(RalvoLiaFragment fragment, String text, String remark, int noteType) {
        fragment.showIdeaDialog(null, true, text, -1, noteType);
    }

    public static void accessShowDictLoading(RalvoLiaFragment fragment) {
        APP.showToast(R.string.tts_plg_init_progress);
    }

    public static void accessDrawHighlight(RalvoLiaFragment fragment, int color, boolean commitColor) {
        fragment.saveHighlightColor(color, commitColor);
    }

    /** A topic search of the selected words opens the knowledge page. */
    public static void accessSearchTopic(RalvoLiaFragment fragment, String bookId, String chapter, String words) {
        fragment.closeHighlightMenu();
        fragment.startKnowledgeActivity(bookId, chapter, words);
    }

    public static void accessSetUpdateNotifyOn(RalvoLiaFragment fragment, boolean on) {
        fragment.updateNotifyOn = on;
        setNotifyOn(fragment, on);
    }

    public static void accessShowTertiaryText(RalvoLiaFragment fragment) {
        APP.showToast(APP.getString(fragment.updateNotifyOn ? R.string.toast_update_notify_on : R.string.toast_update_notify_off));
    }

    public static boolean applyDrmTimeStamp(RalvoLiaFragment fragment, String time, String statusInfo) {
        return fragment.syncTimeAndCheckOpen(time, statusInfo);
    }

    public static void applyIdeaAdapter(RalvoLiaFragment fragment, ListView list, boolean scrollToEnd) {
        fragment.adjustIdeaDialogHeight(list, !scrollToEnd);
    }

    /** The recommendation test group of the reader: 1 shows recommendations at the book end. */
    public static void applyRecommendAbResult(RalvoLiaFragment fragment, int group) {
        setRecommendType(fragment, group);
    }

    public static void applySubscribeChoice(RalvoLiaFragment fragment, boolean subscribe, boolean confirmed) {
        if (confirmed != fragment.updateNotifyOn) {
            fragment.toggleUpdateNotify();
        }
    }

    public static void reportSubscribeChoice(RalvoLiaFragment fragment, boolean checked, String button) {
        fragment.reportSubscribeUpdateClick(checked, button);
    }

    public static boolean canHandleShelfCancel(RalvoLiaFragment fragment) {
        return fragment.canAddToShelf;
    }

    public static boolean isShelfCancelBlocked(RalvoLiaFragment fragment) {
        return fragment.chapterLoading;
    }

    public static boolean canStartOrder(RalvoLiaFragment fragment) {
        return fragment.getActivity() != null && !fragment.destroyed;
    }

    public static void startChapterOrder(RalvoLiaFragment fragment, int bookId, int chapter, boolean userAction) {
        ReadOrderDispatcher.getInstance().requestChapFee(bookId, chapter, null, !userAction);
    }

    public static void showChapterOrder(RalvoLiaFragment fragment, String bookId, int chapter, boolean userAction) {
        if (!TextUtils.isEmpty(bookId)) {
            ReadOrderDispatcher.getInstance().requestChapFee(Integer.parseInt(bookId), chapter, null, !userAction);
        }
    }

    public static void onOrderUnavailable(RalvoLiaFragment fragment) {
        resetPageState(fragment);
    }

    public static void clearChapterCallback(RalvoLiaFragment fragment, ChapterImagePopup popup) {
        fragment.chapterCallback = popup;
    }

    public static ArrayList<String> getChapterList(RalvoLiaFragment fragment) {
        return fragment.getConfigStringList();
    }

    public static ArrayList<String> getChapterAdList(RalvoLiaFragment fragment) {
        return fragment.getConfigStringList();
    }

    public static ArrayList<String> getAdList(RalvoLiaFragment fragment) {
        return fragment.getSplitConfigList();
    }

    /** Reading time of the book before this session, in seconds. */
    public static long getReadTimeBase(RalvoLiaFragment fragment) {
        return fragment.readDuration;
    }

    public static IAdView getPageAdView(RalvoLiaFragment fragment) {
        return fragment.bottomAdView;
    }

    public static Runnable getBackgroundClickRunnable(RalvoLiaFragment fragment) {
        return fragment.openLocalImageTask;
    }

    public int ideaPage = 1;

    public static int getIdeaPage(RalvoLiaFragment fragment) {
        return fragment.bookEffectIndex;
    }

    public static void setIdeaPage(RalvoLiaFragment fragment, int page) {
        fragment.bookEffectIndex = page;
    }

    public static void reloadIdeaList(RalvoLiaFragment fragment, boolean isChapter, int resId, int id, int objType, String bookId, IdeaLoadCallback callback) {
        fragment.loadIdeaList(isChapter, resId, id, objType, bookId, callback);
    }

    public android.widget.PopupWindow tipWindow;

    public static android.widget.PopupWindow getTipWindow(RalvoLiaFragment fragment) {
        return fragment.tipWindow;
    }

    /** Session expired (20708): the user signs in again, then the chapter key is asked for again. */
    public static void handleDrmResultInfo(RalvoLiaFragment fragment, DrmResultInfo info) {
        fragment.handleDrmError(info);
    }

    public static void showDrmFailTip(RalvoLiaFragment fragment, int code, String msg) {
        APP.showToast(TextUtils.isEmpty(msg) ? APP.getString(R.string.chapter_accept_fail) : msg);
        showDrmToast(fragment, "drmFail,code=" + code + ",msg=" + msg);
    }

    public static void requestChapterKey(RalvoLiaFragment fragment, int bookId, int chapter, boolean reopen) {
        fragment.openBookWithChapter(bookId, chapter, false);
    }

    public static void handleOrderError(RalvoLiaFragment fragment, int reason) {
        APP.showToast(R.string.tip_net_error);
        reportError(fragment, reason, null, "order failed, no network");
    }

    public static void loadChapterWithFee(RalvoLiaFragment fragment, int bookId, int chapter, boolean fromFee) {
        fragment.loadChapter(bookId, chapter);
    }

    public static void loadChapterFromFee(RalvoLiaFragment fragment, int bookId, int chapter, boolean fromFee) {
        fragment.loadPurchasedChapter(bookId, chapter);
    }

    public static void reopenBook(RalvoLiaFragment fragment) {
        fragment.openBookWithChapter(fragment.getBookId(), fragment.mPresenter.getCurrentChapterIndex() + 1, false);
    }

    public boolean backConfirmUsed;

    public static void markBackConfirmUsed(RalvoLiaFragment fragment) {
        fragment.backConfirmUsed = true;
        SPHelperTemp.getInstance().setLong("back_confirm_time_" + fragment.getBookIdString(), System.currentTimeMillis());
    }

    public static void saveIdea(RalvoLiaFragment fragment, String remark, boolean privateFirst, String oldRemark, boolean oldPrivate, boolean isFirst) {
        fragment.updateHighlightNote(remark, privateFirst, oldRemark, oldPrivate, isFirst);
    }

    public static void notifyIdeaSaved(RalvoLiaFragment fragment, String remark, String summary, boolean privateFirst) {
        TaskMgr.getInstance().addFeatureTask(16);
        refreshIdeaList(fragment);
    }

    /** TTS starts: the reading-time tracker stops counting. */
    public static void notifyTtsExit(RalvoLiaFragment fragment) {
        if (getReadTimeTracker(fragment) != null) {
            getReadTimeTracker(fragment).pause();
        }
    }

    public static void notifyTtsEnter(RalvoLiaFragment fragment) {
        fragment.ttsMode = false;
    }

    public static void prepareTtsEnter(RalvoLiaFragment fragment) {
        fragment.ttsPlaying = false;
    }

    public boolean ttsWindowPending;

    public static boolean isTtsWindowPending(RalvoLiaFragment fragment) {
        return fragment.ttsWindowPending;
    }

    public static void onAdReply(RalvoLiaFragment fragment, Bundle bundle, Object[] args) {
        if (bundle != null) {
            fragment.onTransactCommand(bundle, args);
        }
    }

    public static void onBackKeyExit(RalvoLiaFragment fragment) {
        fragment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    public static void onOrderLoaded(RalvoLiaFragment fragment) {
        fragment.openBookWithChapter(fragment.getBookId(), fragment.mPresenter.getCurrentChapterIndex() + 1, false);
    }

    public static void onReadThemeChanged(RalvoLiaFragment fragment) {
        fragment.notifyThemeChange();
        if (fragment.layoutCore != null) {
            fragment.layoutCore.onRefreshPage(true);
        }
    }

    public static void onTokenLoaded(RalvoLiaFragment fragment, String message) {
        if (!TextUtils.isEmpty(message)) {
            appendOpenTrace(fragment, message);
        }
    }

    public static void refreshSearchSelection(RalvoLiaFragment fragment) {
        if (fragment.layoutCore != null) {
            fragment.layoutCore.onRefreshPage(false);
        }
    }

    /** Renames a resource folder and gives the line the open-trace keeps of it. */
    public static String renameResource(RalvoLiaFragment fragment, String from, String to, boolean before) {
        return fragment.getRenameFileInfo(from, to, before);
    }

    public static void reportDeleteDialogAction(RalvoLiaFragment fragment, String action) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_key", fragment.getBookIdString());
        map.put("cli_res_type", action);
        map.put("block_type", "window");
        BEvent.clickEvent(map, true, null);
    }

    public static void reportErrorFeedback(RalvoLiaFragment fragment, String type, String content) {
        fragment.sendFeedback(type, content);
    }

    public static void requestBookRecommend(RalvoLiaFragment fragment, String prefix, String key) {
        fragment.requestRecBooks(prefix, key);
    }

    public static void setNoteCatalog(RalvoLiaFragment fragment, NoteCatalogController controller) {
        fragment.bookPresenter = controller;
    }

    public static void setVideoPlayer(RalvoLiaFragment fragment, VideoPlayerController player) {
        fragment.autoReadPanel = player;
    }

    public boolean waitingBookStatus;

    public static boolean isWaitingBookStatus(RalvoLiaFragment fragment) {
        return fragment.waitingBookStatus;
    }

    public static void hideAdView(RalvoLiaFragment fragment) {
        if (fragment.adContainer != null) {
            fragment.adContainer.setVisibility(View.GONE);
        }
    }

    public static void showMitaNia(RalvoLiaFragment fragment, String bookId) {
        if (fragment.canShowFreeMitaNia()) {
            fragment.checkAndShowAd(bookId);
        }
    }

    public static void finishBookOpen(RalvoLiaFragment fragment) {
        fragment.waitingBookStatus = false;
        fragment.requestBookViewLayout();
    }

    public static boolean isPaidBook(RalvoLiaFragment fragment) {
        return fragment.isVip || fragment.buyPending;
    }

    /** Pages are switched by ideas ("xiangfa") unless page switching is on ("shuzhai"). */
    public static boolean isPageSwitchEnabled(RalvoLiaFragment fragment) {
        return ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
    }

    public static boolean isTouchIntercepted(RalvoLiaFragment fragment) {
        return fragment.touchLocked;
    }

    public static void updateBookSubscribe(RalvoLiaFragment fragment, boolean subscribe, boolean showTip) {
        if (subscribe != fragment.updateNotifyOn) {
            fragment.toggleUpdateNotify();
        }
    }

    public static void updateParagraphFinish(RalvoLiaFragment fragment, boolean finished) {
        fragment.reloadFeeChapter(-2);
    }

    // ---------------------------------------------------------------- reader state and actions

    /** Online (chapter by chapter) reading: chapters come from the store and may cost. */
    public boolean isFeeMode() {
        return isOnlineReading();
    }

    public void logFinishReason(int reason, Object data, String message) {
        logFinishReasonOf(this, reason, data, message);
    }

    public void reportOpenEvent(int reason, Object data, String message) {
        reportError(this, reason, data, message);
    }

    public boolean isChapterExpired(int chapterIndex) {
        return Boolean.TRUE.equals(chapterExpiredMap.get(chapterIndex));
    }

    public boolean isCurrentChapterExpired() {
        return layoutCore != null && isChapterExpired(layoutCore.getChapIndexCur());
    }

    /** What the chapter-pack download reports back: the chapter is reloaded, or the wait ends. */
    public StateObserver getPageSettings() {
        return new StateObserver() {
            @Override
            public void onResult(Notifier notifier, boolean success, Object data) {
                APP.hideProgressDialog();
                if (success) {
                    reloadFeeChapter(-1);
                } else {
                    resetPageState(RalvoLiaFragment.this);
                }
            }
        };
    }

    /** The chapter-pack download shows no progress of its own here. */
    public app.ixbebex.IxbeBexDownloadTask.ProgressListener getBookPageConfig() {
        return null;
    }

    /** The engine moved the read-aloud position to another page. */
    public void syncTtsPage() {
        if (layoutCore != null) {
            layoutCore.onRefreshPage(false);
        }
    }

    public void showChapterDeleteDialog() {
        showDeleteContentDialog();
    }

    public void setKeyTouchEnabled(boolean enabled) {
        setEnableKeyTouchEvent(enabled);
    }

    public void setCurrentProgress(int chapterIndex) {
        currentChapterIndex = chapterIndex;
        if (readMenuBar != null) {
            readMenuBar.refreshChapUI();
        }
    }

    /** A fee result replaced the book: it is opened again at the chapter being read. */
    public void resetCurrentBook() {
        reopenBook(this);
    }

    public void reloadPatchChapter() {
        layoutCore.reloadChapterPatchItem(true);
    }

    public void refreshBookState() {
        if (layoutCore != null) {
            layoutCore.onRefreshInfobar();
        }
    }

    public void reloadBookState() {
        if (readMenuBar != null) {
            readMenuBar.refreshChapUI();
        }
    }

    public void reloadBook() {
        layoutCore.reloadPage();
        layoutCore.onRefreshPage(true);
    }

    public void refreshPageState() {
        if (layoutCore != null) {
            layoutCore.onRefreshInfobar();
        }
    }

    public void refreshHighlight(boolean relayout) {
        if (layoutCore != null) {
            layoutCore.onRefreshPage(relayout);
        }
    }

    public void refreshHighlight() {
        refreshHighlight(false);
    }

    public void refreshBookPage() {
        layoutCore.onRefreshPage(true);
    }

    public void onProgressUpdate(String text, boolean hide, boolean show) {
        if (show) {
            showProgressDialog(text);
        } else if (hide) {
            hideProgressDialog();
        }
    }

    public boolean isInFreeReadingWindow() {
        return FreeControl.getInstance().isCurrentFreeMode();
    }

    public boolean isFreeAdMode() {
        return FreeControl.getInstance().isFreeModeAndShowAd();
    }

    public boolean isFreeChannel() {
        return AdUtil.isFreeChannelBook(getBookIdString());
    }

    public boolean isAdPageEnabled() {
        return canShowAd();
    }

    public boolean isAdEnabled() {
        return canShowAd() && !mAdDisabled;
    }

    public void handleLoadFinish(boolean success) {
        layoutCore.notifyDownLoadChapFinish(success);
    }

    /** The last page of a chapter (or of the book) was reached. */
    public void handleChapterEnd(boolean lastChapter) {
        if (lastChapter) {
            handleBookEnd();
        } else if (readMenuBar != null) {
            readMenuBar.refreshChapUI();
        }
    }

    public void handleBookEnd() {
        if (canShowRecommend()) {
            openRecommendBooks(false);
        } else {
            APP.showToast(R.string.read_next_Chap_last);
        }
    }

    public int getShowingWindowCount() {
        return mControl != null && mControl.hasShowWindow() ? 1 : 0;
    }

    public int getCurrentPageIndex() {
        return layoutCore == null ? 0 : layoutCore.getPageIndexCur();
    }

    public int getCurChapterId() {
        return getCurrentChapterId();
    }

    public int getChapterId() {
        return getCurrentChapterId();
    }

    public int getCurrentChapterIndex() {
        return layoutCore == null ? 0 : layoutCore.getChapIndexCur();
    }

    public int getCurrentChapIndex() {
        return getCurrentChapterIndex();
    }

    public int getCurrentCatalogIndex() {
        return bookController == null ? 0 : bookController.getChapterCatalogIndex();
    }

    public String getBookKey() {
        return getBookIdString();
    }

    public boolean containsString(List<String> list, String value) {
        return list != null && list.contains(value);
    }

    public void clearPendingState() {
        pendingExit = false;
        pendingRefresh = false;
    }

    public void animateIdeaViews(View[] views, int[] fromHeight, int[] toHeight, int[] fromTop, int[] toTop, int duration) {
        animateViews(views, fromHeight, toHeight, fromTop, toTop, duration);
    }

    public void updateScrollProgress() {
        if (readMenuBar != null) {
            readMenuBar.refreshChapUI();
        }
    }

    public void updateLayoutState(boolean relayout) {
        layoutCore.onRefreshPage(relayout);
    }

    public void updateAdState() {
        updateMultiWindowAdState();
    }

    public void unregisterNetworkReceiver() {
        unregisterBroadcastReceiver();
    }

    public void stopTtsPlayback() {
        if (ttsController != null && ttsController.isActive()) {
            ttsController.stopPlayback(BID.TTSStopBy.notRecord, true);
        }
    }

    public void startReadingSession() {
        readStartTime = System.currentTimeMillis();
        if (getReadTimeTracker(this) != null) {
            getReadTimeTracker(this).start();
        }
    }

    public void pauseReadingTasks() {
        readDuration += Math.max(0, System.currentTimeMillis() - readStartTime) / 1000L;
        if (getReadTimeTracker(this) != null) {
            getReadTimeTracker(this).pause();
        }
    }

    public void resumeReadTimer() {
        startReadingSession();
    }

    public void showTipMessageWithExtra(int messageId, String tag, String extra) {
        APP.showToast(APP.getString(messageId) + (TextUtils.isEmpty(extra) ? "" : extra));
    }

    /** A short text the engine shows next to a place on the page (note, footnote, message). */
    public void showPopupText(String text, Rect rect, View anchor) {
        if (TextUtils.isEmpty(text) || getActivity() == null) {
            return;
        }
        TextView view = new TextView(getActivity());
        int pad = Util.dipToPixel2(getActivity(), 12);
        view.setPadding(pad, pad, pad, pad);
        view.setText(Html.fromHtml(text));
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xE0333333);
        android.widget.PopupWindow popup = new android.widget.PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        View parent = anchor != null ? anchor : bookView;
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, rect == null ? 0 : rect.left, rect == null ? 0 : rect.bottom);
        tipWindow = popup;
    }

    public void showStrIdea(JNIMessageStrs strs, Rect rect) {
        if (strs != null) {
            showPopupText(strs.str2 != null ? strs.str2 : strs.str1, rect, null);
        }
    }

    public void showMessageStrs(JNIMessageStrs strs, Rect rect) {
        handleMessageStrs(strs, rect);
    }

    public void onMessageStrs(JNIMessageStrs strs, Rect rect) {
        handleMessageStrs(strs, rect);
    }

    public void handleFootnote(JNIMessageStrs strs, Rect rect) {
        handleMessageStrs(strs, rect);
    }

    public void showChapterStrs(JNIMessageStrs strs, Rect rect) {
        handleMessageStrs(strs, rect);
    }

    /** Idea count mark tapped at (x, y) of a chapter: its ideas are shown. */
    public void showOverlayAt(int key, int keyType, int chapterIndex, Rect rect) {
        showIdeaWindow(rect, true, key, chapterIndex, keyType);
    }

    public void showDictUpdateDialog() {
        showDictPluginDialog();
    }

    public void showChapterPatch() {
        showReadMenu();
    }

    public void showChapterAt(int chapterIndex, int chapterId) {
        layoutCore.onGotoChap(chapterIndex);
    }

    public void showChapterNoAnim(int chapterIndex, int chapterId) {
        layoutCore.onGotoChap(chapterIndex);
    }

    public void showAutoScrollTip() {
        APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
    }

    public boolean shouldShowExitAd(boolean showUpdateDialog) {
        return showExitAd(showUpdateDialog);
    }

    public void setupReaderConfig() {
        configChanger = new ConfigChanger(null);
    }

    public void setupPageEvents() {
        setTouchListeners();
    }

    public void resumeReading() {
        if (layoutCore != null && isAutoScrollPaused) {
            isAutoScrollPaused = false;
            layoutCore.onResumeAutoScroll();
        }
    }

    public void pauseAutoScroll() {
        if (layoutCore != null && layoutCore.mIsAutoScrolling) {
            isAutoScrollPaused = true;
            layoutCore.onSuspendAutoScroll();
        }
    }

    public void clearAutoScrollPending() {
        isAutoScrollPending = false;
    }

    public void resumeChapterLoad() {
        if (orderChanged && layoutCore != null && layoutCore.isBookOpened()) {
            orderChanged = false;
            reloadFeeChapter(-1);
        }
    }

    public void restartReadView() {
        requestBookViewLayout();
    }

    public void resetPopupLayout() {
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
    }

    public void reloadChapter(int bookId, int chapter) {
        loadChapter(bookId, chapter);
    }

    public void releaseResources() {
        releaseVideoPlayer();
        releaseBookTask();
    }

    public void refreshTitle() {
        if (readMenuBar != null) {
            readMenuBar.refreshTitle();
        }
    }

    public void refreshReadViews() {
        requestBookViewLayout();
    }

    public void refreshReadConfig() {
        applyConfig();
    }

    public void refreshPatchItems() {
        layoutCore.reloadChapterPatchItem(true);
    }

    public void refreshPageWithoutEffect() {
        layoutCore.onRefreshPage(false);
    }

    public void refreshPageLayout() {
        layoutCore.onRefreshPage(true);
    }

    public void refreshPageCount() {
        if (readMenuBar != null) {
            readMenuBar.refreshChapUI();
        }
    }

    public void refreshNoteViews() {
        if (layoutCore != null) {
            layoutCore.onRefreshPage(false);
        }
    }

    public void refreshLayout() {
        requestBookViewLayout();
    }

    public void refreshBookmarks() {
        if (highLighter != null && bookController != null) {
            highLighter.setBookMarks(bookController.getBookMarks());
        }
        layoutCore.onRefreshPage(false);
    }

    public void refreshAudioCover() {
        if (audioLayout != null) {
            audioLayout.invalidate();
        }
    }

    public void refreshAfterConfigChange() {
        applyConfigChange();
    }

    public void redrawCurrentPage() {
        layoutCore.onRefreshPage(false);
    }

    public void prepareReadView() {
        initHighLighter();
    }

    public void prepareBookOpen() {
        bookOpened = true;
        openTime = System.currentTimeMillis();
    }

    public void openBookBbs() {
        String url = URL.appendURLParam(URL.URL_BOOK_ONLINE_DETAIL + getBookIdString());
        Online.startOnlineURL(getActivity(), url, false, false);
    }

    public void onSubscribeHandled() {
        dialogHandled = true;
    }

    public void onReaderGuideDismissed() {
        guideShown = true;
    }

    public void onPageNavigated(boolean next) {
        pageChanged = true;
        if (readMenuBar != null && readMenuBar.isShown()) {
            readMenuBar.refreshChapUI();
        }
    }

    public void onMenuReady() {
        if (readMenuBar != null) {
            refreshMenuBar(this, readMenuBar);
        }
    }

    public void onChapterChanged(int chapterIndex) {
        callOnChapterChanged(this, chapterIndex);
    }

    public void onAdEvent(JNIMessageStrs strs, int wParam, int lParam) {
        handleAdMessage(strs, wParam, lParam);
    }

    public void notifyPageChange(int pageIndex) {
        pageIndex = pageIndex;
        pageChanged = true;
    }

    public boolean needsBookReload() {
        return bookController == null || layoutCore == null;
    }

    public void logVisibility(boolean visible) {
        LOG.I("LOG", "reader visible: " + visible);
    }

    /** The saved reading position of the book is where reading starts. */
    public void loadReadingRecord() {
        if (!TextUtils.isEmpty(initialPosition)) {
            bookController.gotoPosition(initialPosition);
        }
    }

    public boolean isVLayout() {
        return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

    /** Two pages side by side in landscape on a wide screen. */
    public boolean isSupportsDoublePage() {
        return layoutCore != null && layoutCore.isTwoPage();
    }

    public boolean isPresenterReady() {
        return mPresenter != null && mPresenter.isViewAttached();
    }

    public boolean isPageEndViewEnabled() {
        return canShowAd();
    }

    public boolean isOnlineChapterBook() {
        return isSerializedEpub() || isOnlineReading();
    }

    public boolean isLastChapter() {
        return layoutCore != null && !layoutCore.hasNextChap();
    }

    public boolean isDictPluginInstalled() {
        return dictPlugin != null && dictPlugin.isInstall(0, false);
    }

    public boolean isDictPlugin2Installed() {
        return false;
    }

    public boolean useDictPluginV2() {
        return isDictPlugin2Installed();
    }

    public void initRenderState() {
        layoutReady = true;
    }

    public void initBookCore() {
        initBookView();
        setupBookLayout();
    }

    public void initReaderViews() {
        if (highLighter == null) {
            initHighLighter();
        }
    }

    public void initDictPlugin() {
        if (dictPlugin == null) {
            dictPlugin = (DictPlugin) PluginFactory.createPlugin("plugin_dict");
        }
    }

    public void hideMenu() {
        if (mControl != null) {
            mControl.dissmiss(900000000);
        }
    }

    public void hideGuideMenu() {
        if (guideUI != null && guideUI.isShowing()) {
            guideUI.dismiss();
        }
    }

    public void handleSingleTap() {
        showReadMenu();
    }

    public void handlePageEventHide(int arg1, int arg2) {
        hideMenu();
    }

    public void handlePageAction() {
        onBookmarkMenu(0);
    }

    public void handleGiftReceived(GiftResponse.ReceivedGift gift) {
        if (gift != null) {
            APP.showToast(gift.userNick + " " + gift.giftName);
        }
    }

    public void handleEmptyChapterRec() {
        chapterRecShown = false;
    }

    public String getTtsVoiceText() {
        return getTtsVoiceName();
    }

    public String getTtsRange() {
        return getTtsName();
    }

    public View getTeachAudioView() {
        return getAudioLayoutView();
    }

    public String getPrefaceAdId() {
        return adId;
    }

    public String getLegacyKey() {
        return bookKey;
    }

    public String getConfigSource() {
        return getCurrentPath();
    }

    public int getBrowserHeight() {
        return bookView == null ? 0 : bookView.getMeasuredHeight();
    }

    public String getBookAuthor() {
        BookItem item = currentBookItem();
        return item == null ? "" : item.mAuthor;
    }

    /** The ad source of the reader's page ad position ("" without an ad proxy). */
    public String getAdType() {
        return AdUtil.getAdSource(getAdTag());
    }

    public String getAdTag() {
        return isFreeChannel() ? "FREE_BOOK" : "PAY_BOOK";
    }

    public void fetchBookRecommend(String prefix, String key) {
        requestRecBooks(prefix, key);
    }

    public void downloadWholeBook() {
        openFeeOrder(0, true, 0);
    }

    public void dismissHighlight() {
        closeHighlightMenu();
    }

    public void closeHighlightMenu() {
        dismissHighlightMenu(true);
    }

    public void closeVideoPlayer() {
        releaseVideoPlayer();
    }

    /** The book may be opened once the DRM clock is set: it has a file and a layout core. */
    public boolean checkBookCanOpen() {
        return layoutCore != null && bookController != null && !isBookInvalid();
    }

    public void cancelPendingMessage() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(delayedRefreshTask);
        }
    }

    public boolean canLoadFeeHtml() {
        return allowFeeLoad && isOnlineReading();
    }

    public JSONObject buildReportJson(String pointId) {
        return buildPopupReportJson(pointId);
    }

    public void bindFontWindow(WindowReadFont window) {
        fontChangeWindow = null;
        currentWindow = window;
    }

}
