package com.torbedor.iReader.app;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.DB.DBAdapter;
import a7.TaskDao;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.read.kt.model.VipSubscribeInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bookdialog.AddBookListListener;
import callback.Consumer;
import vip.VipInfoStore;

/**
 * The application's shared state: its context and resources, the activity and fragment in front,
 * the main handler and the messages sent through it, a worker pool, toasts and the dialogs shown
 * on the front ActivityBase, the book being opened, and the app-wide flags the screens share.
 * onApplicationAttachBaseContext / onApplicationCreated (from IreaderApplication) set it up.
 */
public final class APP {

    /** Called when the user cancels a progress dialog; the object is the one given with it. */
    public interface DialogCancelListener {
        void onCancel(Object data);
    }

    public interface ProgressCancelListener extends DialogCancelListener {
    }

    public interface OnProgressCancelListener extends DialogCancelListener {
    }

    /**
     * What the front screen offers APP: its handler and its dialogs. ActivityBase is one; APP
     * reaches the front screen only through this.
     */
    public interface ScreenHost {
        Handler getHandler();

        void showProgressDialog(String msg, DialogCancelListener listener, Object data);

        void hideProgressDialog();

        /** An alert with title and message; buttonsArray 0 gives ok and cancel. */
        void showDialog(String title, String msg, int buttonsArray, IDefaultFooterListener listener, Object data);

        /** Lets the user add the books to one of their book lists; showTips: some chosen books were left out. */
        void showAdd2BookListDialog(boolean showTips, String[] bookIds, AddBookListListener listener);
    }

    /** Lifecycle events a main activity hands to its presenter. */
    public enum AppEvent {CREATE, START, RESUME, PAUSE, STOP, DESTROY}

    /** Book states: being downloaded, opened. */
    public static final int BOOK_STATE_DOWNLOADING = 2;
    public static final int BOOK_STATE_OPENING = 3;

    private static Context sAppContext;
    private static WeakReference<Activity> sCurrActivity = new WeakReference<>(null);
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);
    private static WeakReference<Fragment> sCurrFragment = new WeakReference<>(null);
    private static WeakReference<Activity> sActivityBookShelf = new WeakReference<>(null);
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();
    private static Handler sMainHandler;
    private static final ExecutorService sWorker = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()));
    private static final List<Runnable> sPendingUntilReady = new ArrayList<>();
    private static int sStartedActivities;
    private static String sCurrBookPath;
    private static int sCurrBookState;
    private static final Map<String, Integer> sBookStates = new HashMap<>();
    private static final Map<Integer, Integer> sBookIdStates = new HashMap<>();
    private static final Map<String, Consumer> sCallbacks = new HashMap<>();
    private static int sNaviIndex;
    private static boolean sEnableScrollToLeft = true;
    private static boolean sEnableScrollToRight = true;
    private static boolean sSwitchUser;
    private static long sLastFastClick;

    // ---------------------------------------------------------------- shared state of the screens

    /** The skin in use (app.theme.DefaultTheme, made when the application starts). */
    public static ITheme mITheme;
    public static long mStartTime;
    public static boolean mCalledOnCreate;
    public static boolean isColdLaunch = true;
    public static boolean isBackground;
    public static boolean sIsFontground;
    public static boolean isRestoring;
    public static boolean isNewUser;
    public static boolean isInMultiWindowMode;
    public static boolean isInMultiWindowBottom;
    public static boolean isScreenPortrait = true;
    public static boolean isRead;
    public static boolean appIsLock;
    public static boolean isWeixinOpen;
    public static boolean isBackFromOpenpush;
    public static boolean isQuitFromBookStore;
    public static boolean isRefreshBookStore;
    public static boolean isStartBookShelf;
    public static boolean isInformationTab;
    public static boolean needInformationTab;
    public static boolean isFbChannelOpen;
    public static boolean isNeedKillProcess;
    public static boolean isLoadTTS;
    public static boolean isTTSReInstall;
    public static boolean isDevBuild;
    public static boolean firebaseEnabled;
    public static boolean hasRedDot;
    public static boolean welfareBannerClosed;
    public static boolean showAfterReadManager = true;
    public static boolean mIsSeeVideo;
    public static boolean mIsWifiPlay;
    public static boolean mIsDarkChange;
    public static boolean mIsSubscribeNotifyRunning;
    public static boolean mNeedRefreshReadTime;
    public static boolean multiPageMode;
    public static boolean keepTask;
    public static boolean guideDisabled;
    public static boolean onlineStopped;
    public static boolean screenStateChanged;
    public static boolean loginPending;
    public static boolean retainPending;
    public static boolean switchUserPending;
    /** True once the main screen is up; deep links wait for it. */
    public static boolean vain;
    public static int pageTxt;
    public static int pageCartoon;
    public static int pagePDF;
    public static int pageNotebook;
    public static int pageHtml;
    public static int mSlideHorLinePosition;
    public static String rechargeCA = "";
    public static String pendingBookLanguage = "";
    public static String bookLanguage = "";
    public static String bookDetailSource = "";
    public static String currentPageTag = "";
    public static String searchKeyword = "";
    public static String launchExtra;
    public static ArrayList<String> mSearchKeys;
    public static Activity welcomeActivity;
    public static Activity pendingFinishActivity;
    public static BroadcastReceiver receiver;
    public static BroadcastReceiver screenFitlerReceiver;
    public static Handler homeHandler;
    public static Handler currentHandler;
    public static Handler mBookShelfHandler;

    // ---------------------------------------------------------------- start

    public static void onApplicationAttachBaseContext(Application application) {
        sAppContext = application;
    }

    public static void onApplicationCreated(Application application) {
        sAppContext = application;
        getMainHandler();
        isDevBuild = Util.isApkDebugable(application);
        Device.init();
        DBAdapter.getInstance().open();
        TaskDao.getInstance().openDatabase();
        if (mITheme == null) {
            try {
                // Made by name: the theme classes build on APP themselves.
                mITheme = (ITheme) Class.forName("app.theme.DefaultTheme").getConstructor(String.class, Context.class)
                        .newInstance(ITheme.DEFAULT_SKIN_NAME, application);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    public static boolean isInited() {
        return getAppContext() != null;
    }

    /** Sets up what a start through an activity (not the application) still lacks. */
    public static void checkInit() {
        Context c = getAppContext();
        if (c != null && c.getApplicationContext() instanceof Application) {
            onApplicationCreated((Application) c.getApplicationContext());
        }
    }

    public static void ensureInit() { checkInit(); }
    public static void initAPPOnWelcome() { checkInit(); }
    public static void initAfterLaunch() { markReady(); }
    public static void initOnThread() {
        execute(() -> {
            PATH.checkPaths();
            com.torbedor.iReader.JNI.reflect.TypefaceManager.getInstance().refreshFonts(new java.io.File(PATH.getFontDir()));
            bridge.FontManager.getInstance().scanFontFiles();
        });
    }
    public static void initServices() { Device.init(); }
    public static void initPlugin() { execute(() -> FILE.createDir(PATH.getPluginBaseDir())); }
    public static void initBEvent() { BEvent.init(getAppContext()); }
    public static void initAdManager() { LOG.D("ad", "no ad service in this build"); }
    public static void initShuMeiSDK(Context context) { LOG.D("device", "no device-risk service in this build"); }
    public static void startRequestAB() { LOG.D("ab", "no A/B service in this build"); }
    public static void enableThirdAdNotConsideringTimeFromPlugin() { LOG.D("ad", "no ad service in this build"); }
    public static void onAdNotReady() { showToast("No ad available"); }

    /** Marks the main screen ready and runs what waited for it. */
    private static void markReady() {
        vain = true;
        List<Runnable> todo;
        synchronized (sPendingUntilReady) {
            todo = new ArrayList<>(sPendingUntilReady);
            sPendingUntilReady.clear();
        }
        for (Runnable r : todo) {
            post(r);
        }
    }

    /** Runs r once the main screen is up (at once when it already is). */
    public static void runWhenReady(Runnable r) {
        if (vain) {
            post(r);
        } else {
            synchronized (sPendingUntilReady) {
                sPendingUntilReady.add(r);
            }
        }
    }

    // ---------------------------------------------------------------- context and resources

    /**
     * The application context: the application the framework is running now, else (while
     * IreaderApplication attaches) the one handed over.
     */
    public static Context getAppContext() {
        // Off the main thread the one handed over is enough: the test host locks its application lookup
        // while it creates an application, and a worker asking there under a lock of the app's would
        // wait on an application whose start waits on that lock.
        if (sAppContext != null && android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            return sAppContext;
        }
        Context app = currentApplication();
        if (app != null && app != sAppContext) {
            sAppContext = app;
        }
        return sAppContext;
    }

    private static java.lang.reflect.Method sCurrentApplication;

    private static Context currentApplication() {
        try {
            if (sCurrentApplication == null) {
                sCurrentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            Object app = sCurrentApplication.invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static Context getContext() { return getAppContext(); }

    /** The front activity, else the application. */
    public static Context getCurrentContext() {
        Activity a = getCurrActivity();
        return a != null ? a : getAppContext();
    }

    public static Context getUiContext() { return getCurrentContext(); }
    public static Context getTopContext() { return getCurrentContext(); }

    public static Resources getResources() { return getAppContext().getResources(); }

    public static String getPackageName() { return getAppContext().getPackageName(); }

    public static String getString(int id) { return getResources().getString(id); }

    public static String getString(int id, Object... args) { return getResources().getString(id, args); }

    public static String getResString(int id) { return getString(id); }

    /** The string resource named name, else def. A "@string/x" name is read as x. */
    public static String getStringByName(String name, String def) {
        if (name == null) {
            return def;
        }
        String n = name.startsWith("@string/") ? name.substring(8) : name;
        int id = getResources().getIdentifier(n, "string", getPackageName());
        return id == 0 ? def : getString(id);
    }

    public static String getStringOrDefault(String name, String def) { return getStringByName(name, def); }
    public static String resolveString(String name, String def) { return getStringByName(name, def); }
    public static String getResString(String name, String def) { return getStringByName(name, def); }

    /** The string resource named name, else name itself. */
    public static String getString(String name, String def) { return getStringByName(name, def); }

    public static String formatString(int id, Object... args) { return getResources().getString(id, args); }
    public static String getFormatString(int id, Object... args) { return formatString(id, args); }
    public static String getFormattedString(int id, Object... args) { return formatString(id, args); }

    @SuppressWarnings("deprecation")
    public static int getColor(int id) { return getResources().getColor(id); }
    public static int getResColor(int id) { return getColor(id); }
    public static int getAppColor(int id) { return getColor(id); }
    public static int getColorValue(int id) { return getColor(id); }
    public static int getColorById(int id) { return getColor(id); }
    public static int Listen(int colorId) { return getColor(colorId); }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return (context != null ? context : getAppContext()).getResources().getDisplayMetrics();
    }

    public static void getMetrics(DisplayMetrics out) { out.setTo(getDisplayMetrics(null)); }

    public static LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context != null ? context : getAppContext());
    }

    public static int getPreferenceMode() { return Context.MODE_PRIVATE; }
    public static int getPrefsMode() { return Context.MODE_PRIVATE; }
    public static int getSharedPrefsMode() { return Context.MODE_PRIVATE; }

    public static String getAppName(String packageName) {
        try {
            PackageManager pm = getAppContext().getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return packageName;
        }
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    public static boolean isMainProcess() {
        Context c = getAppContext();
        return c != null && c.getPackageName().equals(getProcessName());
    }

    public static int getNumCores() { return Util.getCpuCoreNum(); }

    public static String getBookLibraryVersion() { return Device.getVersionName(); }

    // ---------------------------------------------------------------- activities and fragments

    public static Activity getCurrActivity() { return sCurrActivity.get(); }
    public static Activity getCurrentActivity() { return getCurrActivity(); }
    public static Activity getTopActivity() {
        Activity a = sTopActivity.get();
        return a != null ? a : getCurrActivity();
    }

    public static void setCurrActivity(Activity activity) {
        sCurrActivity = new WeakReference<>(activity);
        if (activity != null) {
            sTopActivity = new WeakReference<>(activity);
            isColdLaunch = false;
        }
    }

    public static void setActivity(Activity activity) { setCurrActivity(activity); }

    /** Keeps the activity in the list closeOtherActivitys and closures work on. */
    public static void registerActivity(Activity activity, boolean add) {
        synchronized (sActivities) {
            for (int i = sActivities.size() - 1; i >= 0; i--) {
                Activity a = sActivities.get(i).get();
                if (a == null || a == activity) {
                    sActivities.remove(i);
                }
            }
            if (add) {
                sActivities.add(new WeakReference<>(activity));
            }
        }
    }

    private static List<Activity> activities() {
        List<Activity> out = new ArrayList<>();
        synchronized (sActivities) {
            for (WeakReference<Activity> r : sActivities) {
                if (r.get() != null) {
                    out.add(r.get());
                }
            }
        }
        return out;
    }

    /** Finishes every activity but the one of that simple class name. */
    public static void closeOtherActivitys(String keepSimpleName) {
        for (Activity a : activities()) {
            if (!a.getClass().getSimpleName().equals(keepSimpleName)) {
                a.finish();
            }
        }
    }

    /** Closes the app: finishes every activity. */
    public static void closures() {
        for (Activity a : activities()) {
            a.finish();
        }
        Activity a = getCurrActivity();
        if (a != null) {
            a.finish();
        }
    }

    public static void onAppExit() { closures(); }
    public static void exitApp() { closures(); }

    public static void killProcess() {
        closures();
        Process.killProcess(Process.myPid());
    }

    public static void killProcessWhenExit() {
        if (isNeedKillProcess) {
            killProcess();
        }
    }

    /** Counts started activities, to tell foreground from background. */
    public static void onActivityStarted() {
        sStartedActivities++;
        isBackground = false;
        sIsFontground = true;
    }

    public static void onActivityStopped() {
        sStartedActivities = Math.max(0, sStartedActivities - 1);
        isBackground = sStartedActivities == 0;
        sIsFontground = !isBackground;
    }

    public static boolean isForeground() { return !isBackground; }
    public static boolean isActive() { return !isBackground; }
    public static boolean isInBackground() { return isBackground; }
    public static boolean isAppColdStart() { return isColdLaunch; }

    public static Fragment getCurrFragment() { return sCurrFragment.get(); }

    public static void setCurrentFragment(Fragment fragment) { sCurrFragment = new WeakReference<>(fragment); }

    /** The fragment in front: it becomes the current one. */
    public static void watch(Fragment fragment) { setCurrentFragment(fragment); }

    public static Activity getActivityBookShelf() { return sActivityBookShelf.get(); }

    public static void setActivityBookShelf(Activity activity) {
        sActivityBookShelf = new WeakReference<>(activity);
        if (activity != null) {
            markReady();
        }
    }

    public static void markHomeActive(Activity home, boolean active) {
        if (active) {
            setCurrActivity(home);
            markReady();
        }
    }

    public static Handler getMainTabHandler() { return homeHandler != null ? homeHandler : mBookShelfHandler; }

    public static void setNaviIndex(int index) { sNaviIndex = index; }
    public static int getNaviIndex() { return sNaviIndex; }

    public static void setEnableScrollToLeft(boolean enable) { sEnableScrollToLeft = enable; }
    public static boolean getEnableScrollToLeft() { return sEnableScrollToLeft; }
    public static void setEnableScrollToRight(boolean enable) { sEnableScrollToRight = enable; }
    public static boolean getEnableScrollToRigh() { return sEnableScrollToRight; }

    public static boolean isMultiWindow() { return isInMultiWindowMode; }
    public static boolean isInMultiWindowMode() { return isInMultiWindowMode; }

    public static boolean isFullScreen() {
        Activity a = getCurrActivity();
        return a != null && (a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** A second tap within half a second is a fast click. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastFastClick < 500;
        sLastFastClick = now;
        return fast;
    }

    public static void setSwitchUser(boolean switching) {
        sSwitchUser = switching;
        switchUserPending = switching;
    }

    public static boolean checkPermission(String permission) {
        return getAppContext().checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionCheckNeeded() { return true; }
    public static boolean isStorageCheckEnabled() { return !Util.shouldUseSystemFileManager(); }

    public static boolean isStorageCheckRequested() { return firstTime("storage_check_requested"); }
    public static boolean isFirstRequestedStoragePermission() { return firstTime("first_storage_permission"); }
    public static boolean isFirstRequestedPhoneStatePermission() { return firstTime("first_phone_permission"); }

    /** True the first time it is asked under that key, false after. */
    private static boolean firstTime(String key) {
        android.content.SharedPreferences sp = getAppContext().getSharedPreferences("app_flags", Context.MODE_PRIVATE);
        boolean first = !sp.getBoolean(key, false);
        if (first) {
            sp.edit().putBoolean(key, true).apply();
        }
        return first;
    }

    /** The third start or later. */
    public static boolean isInThirdTime() {
        android.content.SharedPreferences sp = getAppContext().getSharedPreferences("app_flags", Context.MODE_PRIVATE);
        return sp.getInt("start_count", 0) >= 3;
    }

    public static void registerBroadcastReceiversIfAboveAndroidN(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("app_flags", Context.MODE_PRIVATE);
        sp.edit().putInt("start_count", sp.getInt("start_count", 0) + 1).apply();
    }

    // ---------------------------------------------------------------- version and mode flags of this build

    public static boolean isVipMode() { return false; }
    public static boolean isVipEnabled() { return false; }
    public static boolean isVipVersion() { return false; }
    /** The user's subscription, as VipInfoStore last had it from the server, is live. */
    public static boolean isVip() {
        VipSubscribeInfo info = VipInfoStore.INSTANCE.getSubscribeInfo();
        return info != null && info.isSubscribed();
    }
    public static boolean isOnlyShowVip() { return false; }
    public static boolean isSubscriptionMode() { return false; }
    /** Subscription ("vain") mode of fee screens; not this build's. */
    public static boolean vain() { return false; }
    public static boolean isDomesticVersion() { return true; }
    public static boolean isMainland() { return true; }
    public static boolean isTaiwan() { return false; }
    public static boolean isTwVersion() { return false; }
    public static boolean isClassicVersion() { return false; }
    public static boolean isHuayuFlavor() { return false; }
    public static boolean isStorySomeFlavor() { return false; }
    public static boolean isRestrictedBuild() { return false; }
    public static boolean isLimitedMode() { return false; }
    public static boolean isMultiLanguage() { return false; }
    public static boolean isHundredCoinRate() { return true; }
    public static boolean isCompactMode() { return false; }
    public static boolean isSilent() { return false; }
    public static boolean isSkinEnabled() { return true; }
    public static boolean useIconTint() { return true; }
    /** Liked icons take the theme tint. */
    public static boolean cry() { return useIconTint(); }
    public static boolean hasMenuBadges() { return hasRedDot; }
    public static boolean shouldWidenDialog() { return isInMultiWindowMode; }
    public static boolean shouldHideFacebook() { return true; }
    public static boolean isBookDetailHidden() { return false; }
    public static boolean isPackageOrderDisabled() { return false; }
    public static boolean isNewUserTaskHidden() { return !isNewUser; }
    public static boolean isBatchBuyHidden() { return false; }
    public static boolean isConsumeSettingHidden() { return false; }
    public static boolean isDownloadRestricted() { return false; }

    private static Locale locale() {
        Context c = getAppContext();
        return c == null ? Locale.getDefault() : c.getResources().getConfiguration().getLocales().get(0);
    }

    public static boolean isTraditionalChinese() {
        Locale l = locale();
        return "zh".equals(l.getLanguage()) && ("TW".equals(l.getCountry()) || "HK".equals(l.getCountry()) || "Hant".equals(l.getScript()));
    }

    public static boolean isTraditionalChineseLocale() { return isTraditionalChinese(); }
    public static boolean isTwLanguage() { return isTraditionalChinese(); }

    public static boolean isNightMode() {
        Context c = getAppContext();
        return c != null && (c.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkMode() { return isNightMode(); }
    public static boolean isDarkTheme() { return isNightMode(); }

    /** The language of the book being opened. */
    public static void setLanguage(String lang) { pendingBookLanguage = lang == null ? "" : lang; }
    public static void setLanguage(int lang) { setLanguage(String.valueOf(lang)); }
    public static void setBookLanguage(String lang) { bookLanguage = lang == null ? "" : lang; }

    // ---------------------------------------------------------------- the book being opened

    public static synchronized void setCurrBook(String path, int state) {
        sCurrBookPath = path;
        sCurrBookState = state;
        if (path != null) {
            sBookStates.put(path, state);
        }
    }

    public static void prepareOpen(String path, int state) { setCurrBook(path, state); }

    public static synchronized void clearBookStatus() {
        if (sCurrBookPath != null) {
            sBookStates.remove(sCurrBookPath);
        }
        sCurrBookPath = null;
        sCurrBookState = 0;
    }

    public static synchronized void updateBookStatus(String path, int state) {
        if (path != null) {
            sBookStates.put(path, state);
        }
    }

    public static void updateBookState(String path, int state) { updateBookStatus(path, state); }

    public static synchronized void setBookState(int bookId, int state) { sBookIdStates.put(bookId, state); }

    public static synchronized int getBookState(String path) {
        Integer s = path == null ? null : sBookStates.get(path);
        return s == null ? 0 : s;
    }

    /** The file is there and is not already being opened. */
    public static boolean canBookOpen(String path) {
        return FILE.isExist(path) && getBookState(path) != BOOK_STATE_OPENING;
    }

    public static boolean canOpenBook(String path) { return canBookOpen(path); }
    public static boolean checkBookFile(String path) { return FILE.isExist(path); }

    /** A chapter can be added to a book file that exists and is not being downloaded. */
    public static boolean canBookAppend(String path) {
        return FILE.isExist(path) && getBookState(path) != BOOK_STATE_DOWNLOADING;
    }

    // ---------------------------------------------------------------- handler and threads

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /** The front ActivityBase's handler, else the current handler set by a screen, else the main one. */
    public static Handler getCurrHandler() {
        Activity a = getCurrActivity();
        if (a instanceof ScreenHost && ((ScreenHost) a).getHandler() != null) {
            return ((ScreenHost) a).getHandler();
        }
        return currentHandler != null ? currentHandler : getMainHandler();
    }

    public static void sendMessage(Message msg) { getCurrHandler().sendMessage(msg); }

    public static void sendMessage(int what) { sendEmptyMessage(what); }

    public static void sendMessage(int what, Object obj) { getCurrHandler().obtainMessage(what, obj).sendToTarget(); }

    public static void sendMessage(int what, int arg1, int arg2) { getCurrHandler().obtainMessage(what, arg1, arg2).sendToTarget(); }

    public static void sendMessage(int what, String obj, Bundle data) {
        Message m = getCurrHandler().obtainMessage(what, obj);
        m.setData(data);
        m.sendToTarget();
    }

    public static void sendEmptyMessage(int what) { getCurrHandler().sendEmptyMessage(what); }

    public static void sendEmptyMessage(int what, long delay) { getCurrHandler().sendEmptyMessageDelayed(what, delay); }

    public static void sendObjectMessage(int what, Object obj) { sendMessage(what, obj); }

    public static void sendEvent(int what, Object event) { sendMessage(what, event); }

    /** Like sendMessage: the current screen's handler gets it (the main handler has no cases). */
    public static void postMessage(int what, Object obj) { sendMessage(what, obj); }

    public static void sendMessageDelay(int what, Object obj, long delay) {
        Handler h = getCurrHandler();
        h.sendMessageDelayed(h.obtainMessage(what, obj), delay);
    }

    public static void sendMessageDelay(Message msg, long delay) { getCurrHandler().sendMessageDelayed(msg, delay); }

    public static void removeMessage(int what) { getCurrHandler().removeMessages(what); }

    public static void post(Runnable r) { getMainHandler().post(r); }
    public static void runOnUi(Runnable r) { runOnUiThread(r); }
    public static void postOnMain(Runnable r) { post(r); }
    public static void postOnUiThread(Runnable r) { post(r); }
    public static void falling(Runnable r) { post(r); }

    /** Runs r now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    public static void runOnMain(Runnable r) { runOnUiThread(r); }
    public static void runOnMainThread(Runnable r) { runOnUiThread(r); }

    public static void postDelayed(Runnable r, long delay) { getMainHandler().postDelayed(r, delay); }
    public static void postDelayed(long delay, Runnable r) { postDelayed(r, delay); }
    public static void postDelay(Runnable r, long delay) { postDelayed(r, delay); }
    public static void runDelayed(Runnable r, long delay) { postDelayed(r, delay); }
    public static void runDelayed(long delay, Runnable r) { postDelayed(r, delay); }
    public static void runOnUiDelayed(long delay, Runnable r) { postDelayed(r, delay); }

    public static void execute(Runnable r) { sWorker.execute(r); }
    public static void runInBackground(Runnable r) { execute(r); }
    public static void runOnBackground(Runnable r) { execute(r); }
    public static void runOnWorker(Runnable r) { execute(r); }
    public static void runAsync(Runnable r) { execute(r); }
    public static void Listen(Runnable r) { execute(r); }

    // ---------------------------------------------------------------- toasts

    private static void toast(final CharSequence text, final int duration) {
        if (getAppContext() == null || text == null || text.length() == 0) {
            return;
        }
        // The context is taken when the toast shows, on the main thread, where it is the running application.
        runOnUiThread(() -> Toast.makeText(getAppContext(), text, duration).show());
    }

    /** Book whose file failed to open with engine error 408 and is to be downloaded again. */
    public static com.torbedor.iReader.read.Book.BookItem reDownloadBookItem;

    public static void setReDownloadBookItem(com.torbedor.iReader.read.Book.BookItem item) {
        reDownloadBookItem = item;
    }

    /** Fills the "extra" rows (name, author, class, tags) of the online book ids in bookIds ("12,34"). */
    public static void getBooksExtraInfo(String bookIds) {
        DBAdapter.getInstance().updateExtraInfos(bookIds);
    }

    public static void showToast(String text) { toast(text, Toast.LENGTH_SHORT); }
    public static void showToast(int id) { showToast(getString(id)); }
    public static void showToast(String text, boolean longTime) { toast(text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT); }
    public static void showToast(String text, long duration) { toast(text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT); }
    public static void showHtmlToast(Spanned text) { toast(text, Toast.LENGTH_SHORT); }
    public static void showSpannedToast(Spanned text) { toast(text, Toast.LENGTH_SHORT); }
    public static void showTip(Spanned text) { toast(text, Toast.LENGTH_SHORT); }
    public static void showNotice(String text, int duration) { toast(text, duration); }
    public static void showLoadFailed() { showToast("Loading failed"); }

    public static void showDebugToast(String text) {
        if (isDevBuild) {
            showToast(text);
        }
    }

    // ---------------------------------------------------------------- dialogs (shown on the front ActivityBase)

    private static ScreenHost host() {
        Activity a = getCurrActivity();
        if (a instanceof ScreenHost && !a.isFinishing()) {
            return (ScreenHost) a;
        }
        LOG.W("APP", "no screen in front for a dialog");
        return null;
    }

    /** Lets the user add the books (ids) to one of their book lists, on the front screen. */
    public static void showAdd2BookListDialog(String[] bookIds, AddBookListListener listener) {
        showAdd2BookListDialog(getCurrActivity(), false, "", bookIds, listener);
    }

    /** As above on context's screen; showTips tells that some chosen books were left out (bookName is not shown). */
    public static void showAdd2BookListDialog(final Context context, final boolean showTips, String bookName,
            final String[] bookIds, final AddBookListListener listener) {
        if (bookIds == null || bookIds.length == 0) {
            return;
        }
        runOnUiThread(() -> {
            ScreenHost h = context instanceof ScreenHost ? (ScreenHost) context : host();
            if (h != null) {
                h.showAdd2BookListDialog(showTips, bookIds, listener);
            }
        });
    }

    public static void showProgressDialog() { showProgressDialog(""); }

    public static void showProgressDialog(String msg) { showProgressDialog(msg, (DialogCancelListener) null, null); }

    /** A progress dialog; cancelable is kept for the callers, the user may always cancel it. */
    public static void showProgressDialog(String msg, boolean cancelable) { showProgressDialog(msg); }

    public static void showProgressDialog(String msg, DialogCancelListener listener) { showProgressDialog(msg, listener, null); }

    /** A progress dialog on the front screen; listener hears data when the user cancels it. */
    public static void showProgressDialog(final String msg, final DialogCancelListener listener, final Object data) {
        runOnUiThread(() -> {
            ScreenHost h = host();
            if (h != null) {
                h.showProgressDialog(msg, listener, data);
            }
        });
    }

    /** Keeps the consumer for the message msgId of the sender customId; a later one for the same pair replaces it. */
    public static synchronized void addCallback(String msgId, Consumer callback, String customId) {
        sCallbacks.put(customId + ":" + msgId, callback);
    }

    /** The consumer gets data when the user cancels. */
    public static void showProgressDialog(String msg, final Consumer consumer, Object data) {
        showProgressDialog(msg, consumer == null ? null : (DialogCancelListener) consumer::accept, data);
    }

    public static void showCancelableProgress(String msg, Consumer consumer) { showProgressDialog(msg, consumer, null); }

    public static void showLoadingDialog() { showProgressDialog(); }

    public static void showLoadingDialog(String msg, DialogCancelListener listener, Object data) { showProgressDialog(msg, listener, data); }

    public static void showDefaultProgressDialog() { showProgressDialog(); }

    public static void hideProgressDialog() {
        runOnUiThread(() -> {
            Activity a = getCurrActivity();
            if (a instanceof ScreenHost) {
                ((ScreenHost) a).hideProgressDialog();
            }
        });
    }

    /** An alert with title and message; the listener hears 11 for ok, 12 for cancel, with data. */
    public static void showDialog(String title, String msg, IDefaultFooterListener listener, Object data) {
        showDialog(title, msg, 0, listener, data);
    }

    /** As showDialog(title, msg, listener, data), with the button texts of a string array. */
    public static void showDialog(final String title, final String msg, final int buttonsArray, final IDefaultFooterListener listener, final Object data) {
        runOnUiThread(() -> {
            ScreenHost h = host();
            if (h != null) {
                h.showDialog(title, msg, buttonsArray, listener, data);
            }
        });
    }

    /** A confirm dialog: the listener hears (1, true) for ok and (1, false) for cancel. */
    public static void showDialog(String title, String msg, int buttonsArray, ListenerDialogEvent listener, Object data) {
        showDialog(title, msg, buttonsArray, toFooter(listener), data);
    }

    public static void showDialog(String title, String msg, ListenerDialogEvent listener, Object data) {
        showDialog(title, msg, toFooter(listener), data);
    }

    public static void showDialog(String title, String msg, int buttonsArray, ListenerDialogEvent listener) {
        showDialog(title, msg, buttonsArray, listener, null);
    }

    /** A message with ok and cancel; the listener hears 11 or 12. */
    public static void showDialog(String msg, IDefaultFooterListener listener, Object data) {
        showDialog("", msg, listener, data);
    }

    /** A message with ok and cancel; the consumer gets true for ok, false for cancel. */
    public static void showDialog(String msg, Consumer consumer) { showDialog(msg, consumer, null); }

    public static void showDialog(String msg, final Consumer consumer, Object data) {
        showDialog("", msg, (IDefaultFooterListener) (event, param) -> {
            if (consumer != null && (event == 11 || event == 12)) {
                consumer.accept(event == 11);
            }
        }, data);
    }

    public static void showDialog_custom(String title, String msg, int buttonsArray, ListenerDialogEvent listener, Object data) {
        showDialog(title, msg, buttonsArray, listener, data);
    }

    /** As showDialog; the front screen's dialogs are cancelable alike, so cancelable adds nothing. */
    public static void showDialog_custom(String title, String msg, int buttonsArray, IDefaultFooterListener listener, boolean cancelable, Object data) {
        showDialog(title, msg, buttonsArray, listener, data);
    }

    public static void showDialog_custom(String title, String msg, int buttonsArray, ListenerDialogEvent listener, boolean cancelable, Object data) {
        showDialog(title, msg, buttonsArray, listener, data);
    }

    public static void showDialog_custom(String title, String msg, int buttonsArray, ListenerDialogEvent listener) {
        showDialog(title, msg, buttonsArray, listener, null);
    }

    public static void showDialog_OK(String title, String msg, ListenerDialogEvent listener, Object data) {
        showDialog(title, msg, listener, data);
    }

    public static void showDialog_OK_new(String title, String msg, IDefaultFooterListener listener, Object data) {
        showDialog(title, msg, listener, data);
    }

    public static void showListDialog(String title, String msg, int buttonsArray, ListenerDialogEvent listener, Object data) {
        showDialog(title, msg, buttonsArray, listener, data);
    }

    public static void showChoiceDialog(String title, String msg, int buttonsArray, ListenerDialogEvent listener, Object data) {
        showDialog(title, msg, buttonsArray, listener, data);
    }

    public static void showConfirmDialog(String title, String msg, ListenerDialogEvent listener) {
        showDialog(title, msg, listener, null);
    }

    public static void showConfirmDialog(String msg, Consumer consumer) { showDialog(msg, consumer); }

    /** The alert's ok (11) and cancel (12) as a dialog event: which 1, msg true or false. */
    public static IDefaultFooterListener toFooter(final ListenerDialogEvent l) {
        return (event, param) -> {
            if (l != null) {
                l.onEvent(event == 11 || event == 12 ? 1 : event, event == 11, param, event);
            }
        };
    }

    // ---------------------------------------------------------------- opening things

    public static void startActivity(Intent intent) {
        Activity a = getCurrActivity();
        if (a != null) {
            a.startActivity(intent);
        } else {
            getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void startActivityForResult(Intent intent, int requestCode) {
        Activity a = getCurrActivity();
        if (a != null) {
            a.startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    /** Opens the url in the system browser; false when no browser took it. */
    public static boolean openURLByBrowser(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public static void openInBrowser(String url) { openURLByBrowser(url); }
    public static void openBrowser(String url) { openURLByBrowser(url); }
    public static void openOuterUrl(String url) { openURLByBrowser(url); }
    public static void openDownloadUrl(String url) { openURLByBrowser(url); }

    public static void pauseWebViewTimers() { new WebView(getAppContext()).pauseTimers(); }
    public static void resumeWebViewTimers() { new WebView(getAppContext()).resumeTimers(); }

    /** Pauses image loading while the list flings: the listener is kept on the list. */
    public static void setPauseOnScrollListener(AbsListView list, AbsListView.OnScrollListener listener) {
        if (list != null) {
            list.setOnScrollListener(listener);
        }
    }

    public static void setPauseOnScrollListener(AbsListView list) { setPauseOnScrollListener(list, null); }

    public static void refreshApp() {
        Activity a = getCurrActivity();
        if (a != null) {
            a.recreate();
        }
    }

    public static void refreshBadge(Context context, boolean show) { hasRedDot = show; }

    /** Posts body to url on the server (moved there by URL.rewrite) on a worker; the answer is logged. */
    public static void postRequest(final String url, final String body) {
        execute(() -> {
            java.net.HttpURLConnection c = null;
            try {
                c = (java.net.HttpURLConnection) new java.net.URL(URL.rewrite(url)).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write((body == null ? "" : body).getBytes("UTF-8"));
                LOG.I("APP", "post " + url + " -> " + c.getResponseCode());
            } catch (Exception e) {
                LOG.e(e);
            } finally {
                if (c != null) {
                    c.disconnect();
                }
            }
        });
    }

    private static String sLastOpenPath;
    private static WeakReference<Object> sShelfGrid = new WeakReference<>(null);

    /** The cloud book last opened. */
    public static void setLastOpenPath(String path) { sLastOpenPath = path; }
    public static String getLastOpenPath() { return sLastOpenPath; }

    /** The grid of the shelf on screen. */
    public static void setShelfGrid(Object grid) { sShelfGrid = new WeakReference<>(grid); }

    /** Shelf items get their listeners as soon as the grid is made when the app starts on the shelf. */
    public static boolean shouldBindEarly() { return isStartBookShelf; }
}
