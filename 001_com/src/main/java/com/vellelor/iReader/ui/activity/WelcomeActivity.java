/*
 * Runs the launch screen: it shows a splash or ad view, walks the user through the privacy and
 * permission prompts, starts the SDKs and background init, and finally hands off to the bookshelf,
 * teenager-mode screen, a scheme target or a push target. Each prerequisite for leaving is a bit
 * in requiredSteps: 1 third-party login, 2 splash ad, 4 background init, 8 first-run privacy
 * consent, 16 privacy-update consent. Callbacks, broadcasts and the background thread set the same
 * bits in completedSteps and then send message 15, which navigates once every required bit is set.
 * The background thread blocks on initLatch until initSdks runs, and initSdks runs only after the
 * privacy steps are settled.
 */
package com.vellelor.iReader.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorStartResource;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ThirdPartyLoginManager;
import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.ad.VivoAdSDKManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.ad.ISplashView;
import com.torbedor.iReader.module.proxy.AccountProxy;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.teenager.ActivityTeenagerMode;
import com.torbedor.iReader.thirdplatform.push.LauncherBadge;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.OpenTipDialog;
import com.torbedor.iReader.ui.window.PrivacyUpdateDialog;
import com.torbedor.iReader.ui.window.RetainDialog;

import app.core.ActionRecorder;
import app.core.FontManager;

import app.autodownload.AutoDownloadManager;

import app.promo.TodayRecommendManager;

import app.schedule.DelayedRunnableManager;

import app.ui.CloudGuideWindow;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.permission.PermissionUtils;

import app.stat.SensorsAnalytics;

import app.stats.upload.TrackingHelper;

import shelf.savemoney.ShelfSaveMoneyGuide;

import app.util2.StringUtil;

import app.bookshelf.listener.GraySkinManager;
import app.bookshelf.listener.PushJumpHandler;

import account.AccountAuthBase;
import account.BooleanResultCallback;
import account.AuthListener;

import app.privacy.PrivacyPolicyHelper;

import ui.statusbar.StatusBarUtil;

import app.bookshelf.SchemeUtil;

import app.crash.BuglyManager;

import crashfree.CrashFreeMode;

import detainment.DetainmentHelper;

import app.reader.launch.BookLauncher;

import app.monitor.ApmMonitor;

import free.ColdReadManager;

import app.shelf.tab.ToastUtil2;

import app.font.FontNameReader;

import app.stat.EventTracker;

import app.stat.ClientLogReporter;

import intent.IntentRedirect;

import app.util5.PackageUtil;

/**
 * Also listens for night-mode changes so the splash view's night animation can be restarted.
 */
public class WelcomeActivity extends Activity implements GlobalObserver.NightChangeObserver {
    /**
     * Starts as the incoming intent. The background thread later replaces it with a bookshelf or
     * teenager-mode intent that carries the original data, extras and action; message 15 uses it
     * when the splash view supplies no intent.
     */
    public Intent launchIntent;
    /**
     * Bit values shared by requiredSteps and completedSteps: 1 login, 2 splash ad, 4 background
     * init, 8 first-run privacy dialog, 16 privacy-update dialog.
     */
    public static final int FLAG_BIT_1 = 1;
    public static final int FLAG_BIT_2 = 2;
    public static final int FLAG_BIT_4 = 4;
    public static final int FLAG_BIT_8 = 8;
    public static final int FLAG_BIT_16 = 16;
    /**
     * Bits of steps that have finished; message 15 compares it against requiredSteps.
     */
    public int completedSteps = 0;
    /**
     * Bits of steps that must finish before leaving; bits are only ever ORed in. Example: 4|8 = 12
     * with completedSteps 4 gives 4 & 12 = 4, not 12, so the screen waits until bit 8 is set.
     */
    public int requiredSteps = 0;
    /**
     * Set in onCreate from the "fromPush" extra; counts toward enableSplash.
     */
    public boolean fromPush = false;
    /**
     * Guards message 15 so the hand-off runs once; onStart clears it when returning with every
     * step done, so the hand-off can run again.
     */
    public boolean isGotoBookshelf;
    /**
     * True when isSchemeEligible accepted the launch URI; message 15 then routes through
     * SchemeUtil instead of ActionRecorder.launch.
     */
    public boolean isSchemeLaunch = false;
    public boolean isFileLaunch = false;
    /**
     * True when no version code was saved (0 or less) and no version name is stored; it disables
     * the splash ad and makes the background thread init plugins first.
     */
    public boolean isFirstInstall;
    /**
     * Set in onStop and cleared in onStart and onCreate; message 15 does nothing while it is true.
     */
    public boolean isStopped;
    public ISplashView splashView;
    public AdProxy adProxy;
    /**
     * Desktop, scheme or push launch, not a first install, and cold-launch ads enabled; decides
     * whether initSdks waits for an ad.
     */
    public boolean enableSplash;
    /**
     * Request timestamp shared by reportAdRequest and reportAdExpose; 0 means no request is
     * outstanding.
     */
    public long adRequestTime;
    public AccountProxy accountProxy;
    public OpenTipDialog openTipDialog;
    public RetainDialog retainDialog;
    public PrivacyUpdateDialog privacyUpdateDialog;
    /**
     * Static, so it reflects the last pause or resume of any instance.
     */
    public static boolean isPaused;
    public static final String EXTRA_NEED_START_BOOKSHELF = "needStartBookShelf";
    /**
     * Released once by initSdks; until then the background init thread is blocked in await.
     */
    public CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Set by the "action_empty_ad_click_splash" broadcast; while true, message 15 drops pending
     * navigation instead of leaving.
     */
    public boolean adClicked;
    /**
     * Static accessors that read or write an instance's fields and methods; the anonymous
     * callbacks and static nested classes below use them to reach the activity.
     */
    public static void refreshPrivacyDialogs(WelcomeActivity wa) { wa.showPrivacyDialogs(); }
    public static void setStateFlags(WelcomeActivity wa, int v) { wa.completedSteps = v; }
    public static int getStateFlags(WelcomeActivity wa) { return wa.completedSteps; }
    public static boolean isFirstInstallFor(WelcomeActivity wa) { return wa.isFirstInstall; }
    public static void setPendingFlags(WelcomeActivity wa, int v) { wa.requiredSteps = v; }
    public static int getPendingFlags(WelcomeActivity wa) { return wa.requiredSteps; }
    public static CountDownLatch getInitLatch(WelcomeActivity wa) { return wa.initLatch; }
    public static Intent getLaunchIntent(WelcomeActivity wa) { return wa.launchIntent; }
    public static PermissionUtils.PermissionCallback getPermissionCallback(WelcomeActivity wa) { return wa.permissionCallback; }
    public static AccountProxy getAccountProxy(WelcomeActivity wa) { return wa.accountProxy; }
    public static void setAccountProxy(WelcomeActivity wa, com.torbedor.iReader.module.proxy.AccountProxy ap) { wa.accountProxy = ap; }
    public static void setLaunchIntent(WelcomeActivity wa, Intent intent) { wa.launchIntent = intent; }
    public static OpenTipDialog getOpenTipDialog(WelcomeActivity wa) { return wa.openTipDialog; }
    public static PrivacyUpdateDialog getPrivacyUpdateDialog(WelcomeActivity wa) { return wa.privacyUpdateDialog; }
    public static RetainDialog getRetainDialog(WelcomeActivity wa) { return wa.retainDialog; }
    public static void setAdClicked(WelcomeActivity wa, boolean v) { wa.adClicked = v; }

    /**
     * Skips the login when either value is empty. Otherwise it logs in on channel "alipay" with
     * the given id and code and attaches alipayLoginCallback, which sets bit 1 and re-sends
     * message 15.
     */
    public final void startAlipayLogin(String userId, String authCode) {
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(authCode)) return;
        ThirdPartyLoginManager mgr = new ThirdPartyLoginManager();
        mgr.login("alipay", 1, userId, authCode, "0");
        mgr.setCallback(alipayLoginCallback);
    }

    /**
     * Static bridge used by the background thread to copy a bundled font into the font directory.
     */
    public static boolean installFontFileFor(WelcomeActivity wa, String assetName, String cacheName, String ftfName, int type) {
        return wa.installFontFile(assetName, cacheName, ftfName, type);
    }
    public static void runAlipayLogin(WelcomeActivity wa, String userId, String authCode) { wa.startAlipayLogin(userId, authCode); }
    public static void runSdkInit(WelcomeActivity wa) { wa.initSdks(); }
    public static void showRetainDialogFor(WelcomeActivity wa, int type) { wa.showRetainDialog(type); }

    /**
     * Runs once the privacy prompts are settled, either from showPrivacyDialogs or from the
     * permission callback. It initialises device, tracking and account services. When a splash ad
     * is expected, it also makes the ad a required step. Finally it releases the background init
     * thread.
     */
    public final void initSdks() {
        Device.init();
        DeviceInfor.initialize(this);
        APP.initShuMeiSDK(this);
        ApmMonitor.startApm(IreaderApplication.getInstance());
        Account.getInstance().refreshLogin(APP.getAppContext(), new BooleanResultCallback() {
            @Override
            public void onResult(boolean success, boolean isNetSyn) {
                // The callback fires when the login refresh reports back; the crash reporter is
                // then switched on with the current user name.
                BuglyManager.getInstance().setEnabled(Account.getInstance().getUserName());
            }
        });
        SensorsAnalytics.trackAppInstall();
        if (!TextUtils.isEmpty(Account.getInstance().getUserName())) {
            SensorsAnalytics.setLoginId(Account.getInstance().getUserName());
        }
        VivoAdSDKManager.init();
        LOG.d("ad2_Log_output welcome init enableSplash: " + enableSplash);
        // The "is_splash" extra marks a launch meant to show the splash ad, so it forces the ad
        // path even when enableSplash is false.
        boolean isAdSplash = false;
        if (getIntent() != null) {
            isAdSplash = getIntent().getBooleanExtra("is_splash", false);
        }
        // Without a splash, ad setup is deferred to a DelayedRunnableManager group named after the
        // bookshelf's window-focus change, and bit 2 is never required.
        if (!this.enableSplash && !isAdSplash) {
            DelayedRunnableManager.getInstance().postGroup("group_id_activitybookshelf_onwindowfocuschanged", new InitAdTask());
        } else {
            try {
                AdManager.init();
            } catch (Exception e) {
                LOG.e(e);
            }
            // The ad becomes a required step. If loadAd returns false there is no ad to wait for,
            // so bit 2 is marked done at once. Example: requiredSteps 4|2 = 6 with completedSteps
            // 4|2 = 6 lets message 15 proceed.
            this.requiredSteps |= 2;
            if (!this.splashView.loadAd()) {
                this.completedSteps |= 2;
            }
        }
        // Must come after the ad bits are set so the background thread's later message 15 sees the
        // final requiredSteps.
        this.initLatch.countDown();
        TodayRecommendManager.obtain().requestRecommend();
        ShelfSaveMoneyGuide.getInstance().checkAndRequest();
    }

    /**
     * Static so the deferred task holds no reference to the activity; it only initialises
     * AdManager and logs any failure.
     */
    public static class InitAdTask implements Runnable {
        @Override
        public void run() {
            try {
                AdManager.init();
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    /**
     * Called from onPause. The status-bar and bottom-bar heights are computed only while
     * IMenu.MENU_HEAD_HEI is still 0, so later pauses reuse the stored values.
     */
    public final void initMenuHeights() {
        try {
            if (IMenu.MENU_HEAD_HEI == 0) {
                IMenu.MENU_HEAD_HEI = Util.getStatusBarHeight();
                IMenu.MENU_FOOT_HEI = Util.getBottomStatusHeight(this);
            }
        } catch (Exception e) {
            LOG.D("log", e.getMessage());
        }
    }

    /**
     * True only for a "file" scheme URI with a non-empty path. A missing URI, empty scheme or
     * exception gives false.
     */
    public final boolean isFileIntent() {
        boolean result = false;
        try {
            Uri uri = getIntent().getData();
            if (uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getPath())) {
                result = "file".equals(uri.getScheme());
                if (result && TextUtils.isEmpty(uri.getPath())) {
                    result = false;
                }
            }
        } catch (Exception e) {
            result = false;
            LOG.D("WelcomeActivity", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Decides whether the launch URI should be handled as a scheme jump. It returns false in
     * teenager mode, when the bookshelf already exists, with no network (net type -1), or when the
     * "is_splash" extra is set; otherwise SchemeUtil decides. Any exception gives false.
     */
    public final boolean isSchemeEligible() {
        boolean result = false;
        try {
            if (Account.getInstance().isTeenagerMode()) {
                return result;
            }
            if (ActivityBookShelf.sIsCreated) {
                return result;
            }
            if (Device.getNetType() == -1) {
                return result;
            }
            Intent launchIntent = getIntent();
            Uri data = launchIntent.getData();
            if (launchIntent.getBooleanExtra("is_splash", false)) { return false; }
            return SchemeUtil.isSupportedUri(data);
        } catch (Exception e) {
            result = false;
            LOG.D("WelcomeActivity", Log.getStackTraceString(e));
        }
        return result;
    }

    public final boolean isPushJump() {
        boolean result = false;
        try {
            if (ActivityBookShelf.sIsCreated) {
                return result;
            }
            if (Device.getNetType() == -1) {
                return result;
            }
            Intent intent = getIntent();
            if (intent != null && intent.getData() != null && intent.getExtras() != null) {
                String scheme = intent.getData().toString().toLowerCase();
                if (!scheme.startsWith("three://push/getui")) {
                    return result;
                }
                String action = intent.getExtras().getString("action");
                if (TextUtils.isEmpty(action)) {
                    return result;
                }
                // A non-numeric action throws NumberFormatException, which the catch below turns
                // into false.
                int num = Integer.parseInt(action);
                if (2 == num) {
                    return true;
                }
                result = false;
            }
        } catch (Exception e) {
            result = false;
            LOG.e(e);
        }
        return result;
    }

    /**
     * Passes isSchemeLaunch along with the URI; failures are only logged, so navigation in message
     * 15 continues.
     */
    public final void handleSchemeIntent() {
        try {
            Intent intent = getIntent();
            SchemeUtil.resolveAndHandle(intent.getData(), isSchemeLaunch);
        } catch (Exception e) {
            LOG.D("WelcomeActivity", Log.getStackTraceString(e));
        }
    }

    /**
     * 604800000 ms is seven days (7 × 24 × 3600 × 1000).
     */
    public static long GUEST_MODE_EXPIRE_MS = 604800000L;

    /** @return true if guest mode expiration window has passed */
    public final boolean isGuestModeExpired() {
        SPHelper sp = SPHelper.getInstance();
        long guestModeTime = sp.getLong("sp_guest_mode", 0);
        // A missing entry reads as 0, so the result is always true until guest mode has been
        // recorded. Example: a timestamp eight days old gives a difference above 604800000, which
        // is expired; one day old is not.
        return System.currentTimeMillis() - guestModeTime > GUEST_MODE_EXPIRE_MS;
    }

    /**
     * Callback for startAlipayLogin. Success, failure and cancel all set bit 1 so the launch never
     * blocks on the login outcome.
     */
    public AuthListener alipayLoginCallback = new AuthListener() {
        public void onBundStart() {
            APP.showToast(APP.getString(R.string.use_alipay));
        }

        // Shows a success or failure toast, marks the login step done and re-checks navigation
        // with message 15.
        public void onBundComplete(boolean success, int code, Map<String, String> result) {
            String msg = success ? APP.getString(R.string.alipay_login_success) : APP.getString(R.string.alipay_login_failed);
            setStateFlags(WelcomeActivity.this, getStateFlags(WelcomeActivity.this) | FLAG_BIT_1);
            APP.showToast(msg);
            handler.sendEmptyMessage(15);
        }

        @Override
        public void onBundCancel() {
            setStateFlags(WelcomeActivity.this, getStateFlags(WelcomeActivity.this) | FLAG_BIT_1);
            handler.sendEmptyMessage(15);
        }
    };

    /**
     * Result of the runtime permission request posted by showPrivacyDialogs. Whatever the user
     * grants, it records the outcome and continues with initSdks.
     */
    public PermissionUtils.PermissionCallback permissionCallback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onResult(boolean allGranted) {
            // When not every permission was granted, storage and phone-state permissions are
            // reported separately; otherwise both are reported as granted.
            if (!allGranted) {
                PrivacyPolicyHelper.trackAuthorityResult(
                    PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE));
            } else {
                PrivacyPolicyHelper.trackAuthorityResult(true, true);
            }
            TrackingHelper.sessionStartTime = System.currentTimeMillis();
            runSdkInit(WelcomeActivity.this);
        }
    };

    // Thread for background init
    public Thread initThread;

    /**
     * Builds, but does not start, the background init thread; onCreate starts it after
     * isFirstInstall and launchIntent are set, since the thread reads both.
     */
    private void initInitThread() {
        initThread = new Thread(new Runnable() {
            public void run() {
                // On a first install, plugins are set up before the thread waits on the latch.
                if (isFirstInstallFor(WelcomeActivity.this)) {
                    APP.initPlugin();
                    PluginManager.loadDiffPlugin("pluginwebdiff_config");
                }
                try {
                    // Blocks until initSdks counts down initLatch. An interrupt only prints the
                    // trace and init continues.
                    getInitLatch(WelcomeActivity.this).await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                APP.initAPPOnWelcome();

                LOG.D("ad2_Log_output", " welcome init in background");
                Uri uri = null;
                Bundle bundle = null;
                String aliUserId = "";
                String aliAuthCode = "";
                String hid = "";
                String lauchAction = "";
                // Copies data, extras, login values, a "hiboard_valueId" extra and the action out
                // of the incoming intent before launchIntent is replaced below.
                if (getLaunchIntent(WelcomeActivity.this) != null) {
                    uri = getLaunchIntent(WelcomeActivity.this).getData();
                    bundle = getLaunchIntent(WelcomeActivity.this).getExtras();
                    aliUserId = getLaunchIntent(WelcomeActivity.this).getStringExtra("alipay_user_id");
                    aliAuthCode = getLaunchIntent(WelcomeActivity.this).getStringExtra("auth_code");
                    hid = getLaunchIntent(WelcomeActivity.this).getStringExtra("hiboard_valueId");
                    lauchAction = getLaunchIntent(WelcomeActivity.this).getAction();

                    // A clone is handed to the start-resource event so that handler gets its own
                    // copy of the intent.
                    Intent intent = (Intent) getLaunchIntent(WelcomeActivity.this).clone();
                    SensorStartResource.eventStartResource(intent);
                }
                // The replacement target depends on teenager mode; the saved data, extras, action
                // and id are then copied onto it.
                if (Account.getInstance().isTeenagerMode()) {
                    setLaunchIntent(WelcomeActivity.this, new Intent(WelcomeActivity.this, ActivityTeenagerMode.class));
                } else {
                    setLaunchIntent(WelcomeActivity.this, new Intent(WelcomeActivity.this, ActivityBookShelf.class));
                }
                if (uri != null) getLaunchIntent(WelcomeActivity.this).setData(uri);
                if (bundle != null) getLaunchIntent(WelcomeActivity.this).putExtras(bundle);
                if (!TextUtils.isEmpty(lauchAction)) getLaunchIntent(WelcomeActivity.this).setAction(lauchAction);
                if (!TextUtils.isEmpty(hid)) getLaunchIntent(WelcomeActivity.this).putExtra("hiboard_valueId", hid);
                // CLEAR_TOP and SINGLE_TOP let an existing bookshelf instance be reused instead of
                // stacking a new one.
                getLaunchIntent(WelcomeActivity.this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Sets bit 4 on the handler's thread and puts message 15 at the front of the
                // queue, so navigation is checked as soon as launchIntent is ready. The rest of
                // this thread runs without delaying that check.
                handler.postAtFrontOfQueue(new Runnable() {
                    public void run() {
                        completedSteps = completedSteps | FLAG_BIT_4;
                        Message handlerMsg = Message.obtain();
                        handlerMsg.what = 15;
                        handler.sendMessageAtFrontOfQueue(handlerMsg);
                    }
                });

                LOG.time("welcome start Bookshelf");
                // After handing off, the remaining work (login, fonts, downloads, account proxy)
                // runs at the lowest thread priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                try { Thread.yield(); } catch (Throwable t) { }

                // A third-party login is attempted only when both the user id and the auth code
                // are present; it then becomes required step 1.
                boolean hasAlipay = !StringUtil.isEmpty(aliUserId) && !StringUtil.isEmpty(aliAuthCode);
                if (hasAlipay) {
                    setPendingFlags(WelcomeActivity.this, getPendingFlags(WelcomeActivity.this) | FLAG_BIT_1);
                }

                // A numeric "pushId" extra cancels the notification with that id; a non-numeric
                // value is only logged.
                if (bundle != null && bundle.containsKey("pushId")) {
                    int id = 0;
                    try {
                        id = Integer.parseInt(bundle.getString("pushId"));
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancel(id);
                    } catch (NumberFormatException e2) {
                        LOG.e(e2);
                    }
                }
                if (hasAlipay) {
                    runAlipayLogin(WelcomeActivity.this, aliUserId, aliAuthCode);
                } else {
                    AccountAuthBase.tryFixAccount();
                }
                // Each bundled font is copied once. The preference flag is set after the call
                // whatever it returns, so the copy is attempted at most once per stored flag.
                if (!SPHelperTemp.getInstance().getBoolean("KEY_UZIP_FZYH", false)) {
                    installFontFileFor(WelcomeActivity.this, "FZYouH.ttf", "FZYouH", "FZYouH.ttf", 0);
                    SPHelperTemp.getInstance().setBoolean("KEY_UZIP_FZYH", true);
                }
                if (!SPHelperTemp.getInstance().getBoolean("KEY_UZIP_NotoSerif", false)) {
                    installFontFileFor(WelcomeActivity.this, "Noto Serif.ttf", "Noto Serif", "Noto Serif.ftf", 1);
                    SPHelperTemp.getInstance().setBoolean("KEY_UZIP_NotoSerif", true);
                }
                APP.initOnThread();
                checkDownloadedBooks();
                AutoDownloadManager.startAutoDownload();
                AutoDownloadManager.initAutoDownload();
                CloudGuideWindow.markNewUser(!Account.getInstance().isValid());
                APP.registerBroadcastReceiversIfAboveAndroidN(APP.getAppContext());
                // The account proxy may be null; it is loaded only when the factory returns one.
                setAccountProxy(WelcomeActivity.this, ProxyFactory.createProxy(AccountProxy.class));
                if (getAccountProxy(WelcomeActivity.this) != null) {
                    getAccountProxy(WelcomeActivity.this).loadAccount();
                }
            }
        });
    }

    /**
     * Bound to the thread that creates the activity; every message goes to handleWelcomeMessage.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            WelcomeActivity.this.handleWelcomeMessage(msg);
        }
    };

    /**
     * Dispatches screen messages. 15 checks the step bits and navigates; 22 and 24 settle the ad
     * step; 27 and 28 report ad events; 110 opens a book; 920039 applies the gray skin.
     */
    public void handleWelcomeMessage(Message welcomeMsg) {
        switch (welcomeMsg.what) {
            case 2:
                ToastUtil2.showText((String) welcomeMsg.obj);
                return;
            // Navigation check, sent after every step completes and from onStart.
            case 15:
                boolean isClickedAdv = splashView.isClickedAdv();
                LOG.D("welcome_tag", "onHandleMessage isClickedAdv : " + isClickedAdv);
                // If the ad was clicked, pending message 15s are removed at the bottom of this
                // case, so the screen stays put.
                if (!isClickedAdv && !adClicked) {
                    // Every required bit must also be set in completedSteps. Example: required
                    // 4|8|2 = 14 with completed 4|2 = 6 gives 6 & 14 = 6, so nothing happens yet.
                    if ((completedSteps & requiredSteps) == requiredSteps && !isStopped) {
                        splashView.cancelAdlistener();
                        new StringBuilder().append("mIsGotoBookshelf : ").append(isGotoBookshelf);
                        if (!isGotoBookshelf) {
                            isGotoBookshelf = true;
                            Intent intent = splashView.getIntent();
                            // Prefer the intent supplied by the splash view; otherwise use
                            // launchIntent prepared by the background thread.
                            boolean useLaunchIntent = intent == null;
                            if (useLaunchIntent) {
                                intent = launchIntent;
                            }
                            // For a launcher MAIN intent, pending badge data sets APP.hasRedDot
                            // and flags the intent with "badge_jump".
                            if ("android.intent.action.MAIN".equals(intent.getAction())) {
                                APP.hasRedDot = false;
                                String dot = LauncherBadge.getInstance().getBadgeData();
                                if (!TextUtils.isEmpty(dot)) {
                                    APP.hasRedDot = true;
                                    intent.putExtra("badge_jump", true);
                                }
                            }
                            try {
                                // Any extras are passed to ColdReadManager as "goBack" and
                                // "bookId"; both may be null.
                                if (intent.getExtras() != null) {
                                    String jumpType = (String) intent.getExtras().get("goBack");
                                    String bookId = (String) intent.getExtras().get("bookId");
                                    ColdReadManager.getInstance().fetchPushBookAndEnter(jumpType, bookId);
                                }
                                // File and scheme launches mark ColdReadManager as fetching.
                                if (isFileLaunch) {
                                    ColdReadManager.getInstance().setFetching(true);
                                }
                                // The scheme path handles the URI itself. It also opens the
                                // bookshelf or teenager-mode screen when SchemeUtil says the shelf
                                // is needed.
                                if (isSchemeLaunch) {
                                    ColdReadManager.getInstance().setFetching(true);
                                    ActionRecorder.record(1);
                                    handleSchemeIntent();
                                    PushJumpHandler.reportScenePush(getIntent().getExtras());
                                    if (SchemeUtil.needOpenShelf(getIntent().getData())) {
                                        if (Account.getInstance().isTeenagerMode()) {
                                            startActivity(new Intent(this, ActivityTeenagerMode.class));
                                        } else {
                                            startActivity(new Intent(this, ActivityBookShelf.class));
                                        }
                                    }
                                } else if (isPushJump()) {
                                    ActionRecorder.record(1);
                                    reportMainExpose();
                                    getIntent().putExtra(EXTRA_NEED_START_BOOKSHELF, true);
                                    PushJumpHandler.handleIntentJump(this, getIntent());
                                } else {
                                    ActionRecorder.launch(this, intent);
                                }
                                // The entry animation is disabled only when the prepared
                                // launchIntent was used.
                                if (useLaunchIntent) {
                                    overridePendingTransition(0, 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }
                    return;
                }
                // Reached only when the ad was clicked; it drops queued navigation checks.
                handler.removeMessages(15);
                return;
            // Sent by the "action_empty_show_dyna_splash" broadcast: the ad step counts as done
            // and navigation is re-checked.
            case 22:
                completedSteps = completedSteps | FLAG_BIT_2;
                handler.sendEmptyMessage(15);
                return;
            // Retries the ad; if loadAd returns false, the ad step is completed as in case 22.
            case 24:
                if (!splashView.loadAd()) {
                    completedSteps = completedSteps | FLAG_BIT_2;
                    handler.sendEmptyMessage(15);
                    return;
                }
                return;
            case 27:
                reportAdExpose(welcomeMsg);
                return;
            case 28:
                reportAdRequest(welcomeMsg);
                return;
            // Reports landing-page time only once per popup, then opens the reader with the values
            // carried in the message data and clears book status.
            case 110:
                if (TrackingHelper.popupShown && TrackingHelper.pageStartTime > 0) {
                    long duration = System.currentTimeMillis() - TrackingHelper.pageStartTime;
                    SensorsAnalytics.trackLandingPage(TrackingHelper.sourceName, "readBook", duration);
                    TrackingHelper.popupShown = false;
                }
                Activity_RalvoLia_TXT.sOpenFromWelcome = true;
                BookLauncher.launchBrowser(welcomeMsg.getData().getString("BookPathName"), welcomeMsg.getData().getInt("BookId"), welcomeMsg.getData().getInt("ChapID"), welcomeMsg.getData().getBoolean("OnlineRead"), false, welcomeMsg.getData().getBoolean("FromWeb"), welcomeMsg.getData().getBoolean("startShelef"), welcomeMsg.getData().getString(Activity_RalvoLia_TXT.KEY_OPEN_EXTRA), welcomeMsg.getData().getBoolean(Activity_RalvoLia_TXT.KEY_OPEN_FLAG));
                APP.clearBookStatus();
                return;
            // Passes null when there is no window.
            case 920039:
                GraySkinManager.applyGrayIfNeeded(getWindow() != null ? getWindow().getDecorView() : null);
                return;
            default:
                return;
        }
    }

    /**
     * Re-entrant consent flow, called from onAttachedToWindow, the dialog callbacks and onStart.
     * The first-run dialog (bit 8) comes first; then the update dialog (bit 16); once neither is
     * pending, permissions or initSdks follow.
     */
    public final void showPrivacyDialogs() {
        boolean needPrivacyInit = false;
        // Shown only while bit 8 is required but not yet done.
        if ((requiredSteps & FLAG_BIT_8) == FLAG_BIT_8 && (completedSteps & FLAG_BIT_8) != FLAG_BIT_8) {
            openTipDialog = new OpenTipDialog(this);
            openTipDialog.setCallBack(new OpenTipDialog.Callback() {
                public void ok() {
                    PrivacyPolicyHelper.allowBasicFunction();
                    PrivacyPolicyHelper.markNetWarnAccepted();
                    PrivacyPolicyHelper.agreedThisSession = true;
                    // Marks consent before re-entering, so the recursive call skips this branch
                    // and moves on to the update dialog or init.
                    completedSteps = completedSteps | FLAG_BIT_8;
                    showPrivacyDialogs();
                    getOpenTipDialog(WelcomeActivity.this).dismiss();
                    PrivacyPolicyHelper.trackPrivacyClick(true);
                    if (APP.getCurrHandler() != null) {
                        APP.getCurrHandler().post(new Runnable() {
                            public void run() {
                                SensorsAnalytics.initSensorsData(IreaderApplication.getInstance());
                                ClientLogReporter.start(IreaderApplication.getInstance());
                            }
                        });
                    }
                    PluginRely.runOnUiThread(new Runnable() {
                        public void run() {
                            PushManager2.getInstance().init2();
                        }
                    });
                    if (getWindow() != null) {
                        GraySkinManager.checkGrayStyle(getWindow().getDecorView());
                    }
                    EventTracker.click_common_window("隐私政策弹窗", "我已阅读并同意");
                }

                // Declining shows the retain dialog of type 1, which can return here, grant basic
                // mode or quit.
                public void cancel() {
                    getOpenTipDialog(WelcomeActivity.this).dismiss();
                    showRetainDialogFor(WelcomeActivity.this, 1);
                }
            });
            openTipDialog.show();
            PrivacyPolicyHelper.trackWelcomeShow();
        } else {
            // Reached when no first-run dialog is pending; basic functions are allowed before
            // checking for a pending update dialog.
            PrivacyPolicyHelper.allowBasicFunction();
            if ((requiredSteps & FLAG_BIT_16) == FLAG_BIT_16 && (completedSteps & FLAG_BIT_16) != FLAG_BIT_16) {
                // The update dialog is skipped while a first-run dialog object exists. In that
                // case the update step counts as done for this launch and SDK init goes on.
                if (openTipDialog == null) {
                    privacyUpdateDialog = new PrivacyUpdateDialog(this);
                    privacyUpdateDialog.setCallBack(new PrivacyUpdateDialog.Callback() {
                        // Accepting the update also counts as first-run consent, so bits 8 and 16
                        // are both set before re-entering.
                        public void ok() {
                            PrivacyPolicyHelper.allowBasicFunction();
                            PrivacyPolicyHelper.markNetWarnAccepted();
                            completedSteps = completedSteps | FLAG_BIT_8;
                            PrivacyPolicyHelper.clearPrivacyUpdateFlag();
                            completedSteps = completedSteps | FLAG_BIT_16;
                            showPrivacyDialogs();
                            getPrivacyUpdateDialog(WelcomeActivity.this).dismiss();
                            PrivacyPolicyHelper.trackPrivacyUpdateClick(true);
                            EventTracker.click_common_window("协议更新提示弹窗", "我已阅读并同意");
                        }

                        // Declining shows the retain dialog of type 2.
                        public void cancel() {
                            PrivacyPolicyHelper.trackPrivacyUpdateClick(false);
                            EventTracker.click_common_window("协议更新提示弹窗", "不同意");
                            getPrivacyUpdateDialog(WelcomeActivity.this).dismiss();
                            showRetainDialogFor(WelcomeActivity.this, 2);
                        }
                    });
                    privacyUpdateDialog.show();
                    EventTracker.pop_common_window("协议更新提示弹窗", "我已阅读并同意", "不同意");
                    PrivacyPolicyHelper.trackAgreementShow();
                    return;
                }
                completedSteps = completedSteps | FLAG_BIT_16;
            }
            needPrivacyInit = true;
        }
        if (needPrivacyInit) {
            SPHelperTemp.getInstance().setBoolean("KEY_PRIVACY_ACTION", true);
            // KEY_PERMISSION_REQUEST_TAG is false only before the first request. Permissions are
            // requested at most once; later calls go straight to initSdks.
            boolean requestTag = SPHelperTemp.getInstance().getBoolean("KEY_PERMISSION_REQUEST_TAG", false);
            if (!requestTag) {
                SPHelperTemp.getInstance().setBoolean("KEY_PERMISSION_REQUEST_TAG", true);
            }
            String[] notGrantedSet = PermissionUtils.getNotGrantedPermissions(PermissionUtils.REQUIRED_PHONE_PERMISSIONS);
            // Example: first run with phone permissions missing means the tag is false, so a
            // request is posted after 100 ms and permissionCallback runs initSdks. On later runs
            // the tag is true and initSdks runs directly.
            if (notGrantedSet == null || notGrantedSet.length <= 0 || requestTag) {
                LOG.D("PrivateDialog", "init()");
                initSdks();
            } else {
                handler.postDelayed(new WelcomePermissionTask(this, notGrantedSet), 100);
            }
        }
    }

    /**
     * Captures the permission callback at construction and requests the permissions with request
     * code 0 when run.
     */
    public static class PermissionTask implements Runnable {
        private String[] permissions;
        private PermissionUtils.PermissionCallback callback;

        public PermissionTask(WelcomeActivity wa, String[] perms) {
            this.permissions = perms;
            this.callback = getPermissionCallback(wa);
        }

        @Override
        public void run() {
            PermissionUtils.requestPermissions(permissions, 0, callback);
        }
    }

    /**
     * Local broadcasts that drive the handler: show or withdraw the empty-ad completion (22),
     * cancel pending navigation (15), or record an ad click.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("action_empty_show_dyna_splash") && handler != null) {
                    handler.sendEmptyMessage(22);
                }
                if (intent.getAction().equals("action_remove_show_dyna_splash") && handler != null) {
                    handler.removeMessages(22);
                }
                if (intent.getAction().equals("action_remove_app_show_bookshelf") && handler != null) {
                    handler.removeMessages(15);
                }
                if (intent.getAction().equals("action_empty_ad_click_splash") && handler != null) {
                    setAdClicked(WelcomeActivity.this, true);
                }
            }
        }
    };

    /**
     * Registered on the plugin local-broadcast channel at the end of onCreate; onDestroy
     * unregisters it.
     */
    public final void registerLocalReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_empty_show_dyna_splash");
        filter.addAction("action_remove_show_dyna_splash");
        filter.addAction("action_remove_app_show_bookshelf");
        filter.addAction("action_empty_ad_click_splash");
        PluginRely.registerReceiverLocalBroadCast(actionReceiver, filter);
    }

    public final void setCurrentActivity() {
        APP.setCurrActivity(this);
        APP.welcomeActivity = this;
    }

    public final void trackWelcomePage() {
        Bundle pageInfo = new Bundle();
        pageInfo.putString("page", "欢迎页");
        pageInfo.putString("page_type", "welcome");
        pageInfo.putString("page_key", "none");
        SensorsAnalytics.setPageInfo(pageInfo);
    }

    /**
     * Type 1 follows the first-run dialog and type 2 the update dialog. The type decides which bit
     * "basic functions only" completes and which events are tracked.
     */
    public final void showRetainDialog(int type) {
        retainDialog = new RetainDialog(this);
        retainDialog.setCallBack(new RetainDialog.Callback() {
            public void ok() {
                // Since no bit changed, showPrivacyDialogs shows the same consent dialog again.
                showPrivacyDialogs();
                getRetainDialog(WelcomeActivity.this).dismiss();
                if (type == 2) {
                    EventTracker.click_common_window("隐私政策挽留弹窗", "再次查看协议");
                }
            }

            // Basic mode marks the declined step done, clears the network warning and continues
            // the flow. It also starts the guest-mode clock read by isGuestModeExpired.
            public void cancel() {
                PrivacyPolicyHelper.allowBasicFunction();
                if (type == 1) {
                    completedSteps = completedSteps | FLAG_BIT_8;
                } else if (type == 2) {
                    completedSteps = completedSteps | FLAG_BIT_16;
                    PrivacyPolicyHelper.clearPrivacyUpdateFlag();
                }
                PrivacyPolicyHelper.clearNetWarn();
                showPrivacyDialogs();
                getRetainDialog(WelcomeActivity.this).dismiss();
                if (APP.getCurrHandler() != null) {
                    APP.getCurrHandler().post(new Runnable() {
                        public void run() {
                            SensorsAnalytics.initSensorsData(IreaderApplication.getInstance());
                        }
                    });
                }
                if (getWindow() != null) {
                    GraySkinManager.checkGrayStyle(getWindow().getDecorView());
                }
                // Within seven days of this timestamp, an unaccepted privacy policy no longer
                // makes the first-run dialog required.
                SPHelper.getInstance().setLong("sp_guest_mode", System.currentTimeMillis());
                EventTracker.click_common_window("隐私政策挽留弹窗", "仅使用基本功能");
                PluginRely.runOnUiThread(new Runnable() {
                    public void run() {
                        PushManager2.getInstance().init2();
                    }
                });
            }

            // Closes the welcome screen without finishing the flow.
            public void quit() {
                WelcomeActivity.this.finish();
            }
        });
        if (type == 2) {
            EventTracker.pop_common_window("隐私政策挽留弹窗", "仅使用基本功能", "再次查看协议");
        }
        retainDialog.show();
    }

    /**
     * Called before super.onCreate; any Throwable is swallowed so onCreate still continues.
     */
    public final void handleCrashFreeMode() {
        try {
            CrashFreeMode.apply(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is nulled after unregistering.
     */
    public final void unregisterLocalReceivers() {
        PluginRely.unregisterReceiverLocalBroadCast(actionReceiver);
        actionReceiver = null;
    }

    /**
     * Last application Resources applied by getTheme; compared to detect a change.
     */
    public Resources cachedResources = null;

    /**
     * Set after the first lookup so the field search runs once, even when it finds nothing.
     */
    public boolean classLoaderResolved = false;
    public Field classLoaderField = null;

    /**
     * Before the base context is attached, Util is asked to set the base context's mOuterContext
     * to this activity and both objects' mResources to the application's Resources.
     */
    @Override
    public void attachBaseContext(Context base) {
        APP.initBEvent();
        Util.setField(base, "mOuterContext", this);
        Util.setFieldAllClass(base, "mResources", IreaderApplication.getInstance().getResources());
        Util.setFieldAllClass(this, "mResources", IreaderApplication.getInstance().getResources());
        cachedResources = IreaderApplication.getInstance().getResources();

        super.attachBaseContext(base);
        VivoAdSDKManager.init();
    }

    /**
     * Always returns the application's class loader. The base context's mClassLoader field is also
     * overwritten when it holds a different non-null loader; failures are ignored.
     */
    @Override
    public ClassLoader getClassLoader() {
        if (!classLoaderResolved) {
            classLoaderField = Util.getFieldInClass(getBaseContext().getClass(), "mClassLoader");
            classLoaderResolved = true;
        }
        Field f = classLoaderField;
        if (f != null) {
            try {
                Object o = f.get(getBaseContext());
                if (o != null && o != IreaderApplication.getInstance().getClassLoader()) {
                    f.set(getBaseContext(), IreaderApplication.getInstance().getClassLoader());
                }
            } catch (Throwable e) {

            }
        }
        return IreaderApplication.getInstance().getClassLoader();
    }

    /**
     * Always returns the application's Resources, rewriting mResources on the base context and
     * this activity whenever the inherited value differs.
     */
    @Override
    public Resources getResources() {
        Resources ret = IreaderApplication.getInstance().getResources();
        if (super.getResources() != ret) {
            Util.setFieldAllClass(getBaseContext(), "mResources", ret);
            Util.setFieldAllClass(this, "mResources", ret);
        }
        return ret;
    }

    /**
     * The layout inflater gets its mContext set to this activity; the inflater returned is the
     * original one.
     */
    @Override
    public Object getSystemService(String name) {
        if ("layout_inflater".equals(name)) {
            LayoutInflater ret = (LayoutInflater) super.getSystemService(name);
            ret.cloneInContext(this);
            Util.setField(ret, "mContext", this);
            return ret;
        }
        return super.getSystemService(name);
    }

    /**
     * Synchronized so concurrent callers apply a resource change only once. When the application's
     * Resources change, mTheme is set to null on both contexts so the super call builds a theme
     * from the new resources.
     */
    @Override
    public Resources.Theme getTheme() {
        synchronized (this) {
            Resources r = IreaderApplication.getInstance().getResources();
            if (r != null && cachedResources != r) {
                cachedResources = r;
                Util.setFieldAllClass(getBaseContext(), "mResources", r);
                Util.setFieldAllClass(getBaseContext(), "mTheme", null);
                Util.setFieldAllClass(this, "mResources", r);
                Util.setField(this, "mTheme", null);
            }
            return super.getTheme();
        }
    }

    /**
     * The consent flow starts here, after onCreate has set bits 8 and 16, because the dialogs need
     * an attached window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showPrivacyDialogs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.d("ad2_Log_output welcome getIntent(): " + (getIntent() != null ? getIntent() : ""));
        // Cold launch means no activity was registered yet; it must be read before
        // setCurrentActivity below.
        APP.isColdLaunch = APP.getCurrActivity() == null;

        setTheme(R.style.welcome_style_no_bg);
        handleCrashFreeMode();

        super.onCreate(savedInstanceState);
        StatusBarUtil.applyTransparentStatusBar(this);
        // A desktop launch that merely brought an existing task forward finishes here, so that
        // task shows instead of a second welcome flow.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && Util.isLaunchFromDesktop(getIntent())) {
            finish();
            return;
        }

        reportWelcomeExpose();
        if (getIntent() != null && getIntent().getBooleanExtra("fromPush", false)) {
            fromPush = true;
            if (LauncherBadge.getInstance().getBadgeNum() > 0) {
                LauncherBadge.getInstance().setBadgeData("");
                LauncherBadge.getInstance().clearBadgeNotification();
            }
            if (!StringUtil.isBlank(getIntent().getStringExtra("pushId"))) {
                Map<String, String> extras = new HashMap<>();
                extras.put("launch_key", getIntent().getStringExtra("pushId"));
                PushJumpHandler.reportLaunchEvent(null, "push", extras);
            } else {
                PushJumpHandler.reportLaunch("push");
            }
        }

        setCurrentActivity();
        initInitThread();

        // Evaluated before launchIntent is captured; the result is also stored in the intent as
        // "isJumpToSchemePageDirect".
        isSchemeLaunch = isSchemeEligible();
        isFileLaunch = isFileIntent();
        getIntent().putExtra("isJumpToSchemePageDirect", isSchemeLaunch);

        launchIntent = getIntent();
        SPHelper sp = SPHelper.getInstance();
        // HAS_STARTED_APP records whether a version name has ever been stored.
        boolean hasVersionName = !TextUtils.isEmpty(sp.getString("iReader_version", ""));
        sp.setBoolean("HAS_STARTED_APP", hasVersionName);

        boolean isFromDesktop = Util.isLaunchFromDesktop(launchIntent);
        if (isFromDesktop) {
            if (LauncherBadge.getInstance().getBadgeNum() > 0) {
                launchIntent.putExtra("isRedot", true);
                launchIntent.putExtra("data", LauncherBadge.getInstance().getBadgeData());
                PushJumpHandler.reportLaunch("reddot");
            }
            LauncherBadge.getInstance().clearBadgeNotification();
        }
        LauncherBadge.getInstance().clearBadgeWhenFirstUpdate();
        int savedVersion = sp.getInt("iReader_version_code", 0);
        // Example: saved code 0 and no version name means a first install; any saved code above 0
        // means it is not.
        isFirstInstall = savedVersion <= 0 && !hasVersionName;
        // Started only now because the thread reads isFirstInstall and launchIntent, both set just
        // above.
        initThread.start();
        // Example: desktop launch, not a first install, ads enabled gives true; a first install
        // always gives false.
        enableSplash = (isFromDesktop || isSchemeLaunch || fromPush) && !isFirstInstall;
        LOG.I("LOG", "enableSplash:" + enableSplash);
        boolean isColdLaunchAdEnable = AdManager.isColdLaunchAdEnable();
        enableSplash = enableSplash && isColdLaunchAdEnable;
        LOG.d("ad2_Log_output welcome init enableSplash: " + enableSplash);
        int currentVersionCode = PackageUtil.getVersionCode(this);
        // The version code is stored only when it changed, so the next launch sees a value above
        // 0.
        if (savedVersion != currentVersionCode) {
            sp.setInt("iReader_version_code", currentVersionCode);
        }
        boolean isSplashFromAd = getIntent().getBooleanExtra("is_splash", false);
        // Without a splash ad the dummy view is used, and the reason the ad was skipped is
        // reported: scheme launch, non-desktop launch, or first install.
        if (!enableSplash && !isSplashFromAd) {
            splashView = new WelcomeAdViewDummy(this);
            try {
                AdManager.reportDpPushInfo(launchIntent);
            } catch (Exception e) {
                LOG.e(e);
            }
            if (isSchemeLaunch) {
                AdManager.reportSplashFailReason("7", "7-scheme协议触发导致冷启动");
            } else if (isColdLaunchAdEnable) {
                if (!isFromDesktop) {
                    AdManager.reportSplashFailReason("14", "14-应用启动并非从桌面启动");
                } else if (isFirstInstall) {
                    AdManager.reportSplashFailReason("8", "8-新用户第一次启动、或覆盖升级安装");
                }
            }
        } else if (Account.getInstance().isTeenagerMode()) {
            splashView = new WelcomeAdViewDummy(this);
        } else {
            // Only when isInThirdTime is true does the splash view get a timeout from
            // "thirdAdTimeOut", with 2000 as the default; otherwise the missing ad is reported.
            boolean isPluginWebDiffValid = APP.isInThirdTime();
            PluginManager.installAssetPlugin("pluginwebdiff_ad");
            adProxy = ProxyFactory.createProxy(AdProxy.class);
            if (adProxy != null) {
                splashView = adProxy.getSplashView(this, handler);
            }
            if (isPluginWebDiffValid && splashView != null) {
                splashView.setAdTimeout(SPHelper.getInstance().getInt("thirdAdTimeOut", 2000));
            } else {
                AdManager.reportSplashNoAd(splashView != null, isPluginWebDiffValid);
            }
            // setContentView below casts the splash view to View, so anything else, including
            // null, is replaced by the dummy view.
            if (!(splashView instanceof View)) {
                splashView = new WelcomeAdViewDummy(this);
            }
        }

        LOG.D("ad2_Log_output", " welcome oncreate mWelcomeAdView: " + splashView);
        splashView.startNightAnim();
        setContentView((View) splashView);
        try {
            Drawable bg = ResourcesCompat.getDrawable(this.getResources(), R.drawable.bg_welcome, null);
            this.getWindow().setBackgroundDrawable(bg);
        } catch (Throwable e) {
            // If the welcome drawable cannot be loaded, an opaque white background (0xFFFFFFFF) is
            // used.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        }
        isStopped = false;
        launchIntent = getIntent();
        GlobalObserver.getInstance().registerNightChangeObserver(this);
        // First-run consent is required when the privacy policy is unaccepted and guest mode is
        // absent or older than seven days.
        if (!PrivacyPolicyHelper.hasAcceptedPrivacy() && isGuestModeExpired()) {
            requiredSteps = requiredSteps | FLAG_BIT_8;
        }
        if (PrivacyPolicyHelper.hasPrivacyUpdate()) {
            requiredSteps = requiredSteps | FLAG_BIT_16;
        }
        // Background init (bit 4) is always required.
        requiredSteps =requiredSteps | FLAG_BIT_4;

        SystemBarUtil.setDefaultNavigationBarColor(getWindow().getNavigationBarColor());
        registerLocalReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        APP.hasRedDot = false;
        clearCurrentActivity();
        unregisterLocalReceivers();
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        isSchemeLaunch = false;
    }

    /**
     * Called by GlobalObserver when night mode changes.
     */
    public void onNightChanged() {
        splashView.startNightAnim();
    }

    @Override
    public void onPause() {
        LOG.D("splash", "welcome onPause");
        isPaused = true;
        initMenuHeights();
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        DetainmentHelper.checkPending();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        setCurrentActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackWelcomePage();
        isPaused = false;
        setCurrentActivity();
        LOG.D("splash", "welcome onResume");
        if (splashView == null || (splashView.isEnterAd() && !ActivityBookShelf.sIsCreated)) {
            Intent intent = new Intent(this, ActivityBookShelf.class);
            intent.putExtra("fromActivityWeb", true);
            startActivity(intent);
            LOG.D("welcome_tag", "onResume 去书架喽");
            Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        } else if (splashView.isEnterAd() && ActivityBookShelf.sIsCreated) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setCurrentActivity();
        if (isStopped) {
            isStopped = false;
            if ((completedSteps & requiredSteps) == requiredSteps) {
                isGotoBookshelf = false;
                handler.sendEmptyMessage(15);
                return;
            }
            String[] notGrantedSet = PermissionUtils.getNotGrantedPermissions(PermissionUtils.REQUIRED_PHONE_PERMISSIONS);
            if (notGrantedSet != null && notGrantedSet.length != 0) {
                // Prompts only when first-run consent is not pending and no permission request is
                // already in progress.
                if (notGrantedSet.length > 0 && ((requiredSteps & FLAG_BIT_8) != FLAG_BIT_8 || (completedSteps & FLAG_BIT_8) == FLAG_BIT_8) && !PermissionUtils.hasPendingRequests()) {
                    PermissionUtils.showPermissionDialogWithAction(notGrantedSet, null);
                }
            } else if (requiredSteps == 0) {
                handler.sendEmptyMessage(15);
            } else {
                showPrivacyDialogs();
            }
        }
    }

    @Override
    public void onStop() {
        LOG.D("ad2_Log_output", " welcome onStop");
        super.onStop();
        if (openTipDialog != null && openTipDialog.isShowing()) {
            openTipDialog.dismiss();
        }
        if (retainDialog != null && retainDialog.isShowing()) {
            retainDialog.dismiss();
        }
        isStopped = true;
        handler.removeMessages(15);
    }

    public void finish() {
        super.finish();
    }

    /**
     * Every back-key event is consumed, so back does nothing on this screen.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Before starting, a copy holding only the extras and whether a component was set is broadcast
     * with action "startActivity".
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        Intent intentDuplicate = new Intent();
        intentDuplicate.putExtras(intent);
        intentDuplicate.putExtra("hasComponent", intent.getComponent() != null);
        intentDuplicate.setAction("startActivity");
        ActionManager.sendBroadcast(intentDuplicate);
        super.startActivityForResult(intent, requestCode);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public final void clearCurrentActivity() {
        if (APP.getCurrActivity() == this) {
            APP.setCurrActivity(null);
        }
    }

    /**
     * Ignored while finishing. "ad_strategy" is added only for "business" ads. The bundle's "time"
     * becomes adRequestTime, falling back to now when 0. "wel_to_req" is measured from the welcome
     * exposure.
     */
    public final void reportAdRequest(Message adMsg) {
        if (isFinishing()) {
            return;
        }
        EventMapData readADEventMapData = new EventMapData();
        readADEventMapData.page_type = "ad";
        readADEventMapData.page_name = "广告开屏";
        readADEventMapData.cli_res_type = "request";
        readADEventMapData.source = "start_time";
        Map<String, Object> readADEventData = new HashMap<>();
        readADEventData.putAll(TrackingHelper.getBaseParams());
        Bundle data = adMsg.getData();
        if (data != null) {
            String businessType = data.getString("ad_type", "");
            if (!TextUtils.isEmpty(businessType)) {
                String adStrategy = data.getString("ad_strategy", "");
                if ("business".equals(businessType) && !TextUtils.isEmpty(adStrategy)) {
                    readADEventData.put("ad_strategy", adStrategy);
                }
                readADEventData.put("ad_type", businessType);
            }
            adRequestTime = data.getLong("time");
        }
        if (TrackingHelper.readStartTime != 0) {
            readADEventData.put("wel_to_req", System.currentTimeMillis() - TrackingHelper.readStartTime);
        }
        readADEventMapData.ext = readADEventData;
        if (adRequestTime == 0) {
            adRequestTime = System.currentTimeMillis();
        }
        readADEventData.put("operate_time", adRequestTime);
        ThreadPool.submit(new Runnable() {
            public void run() {
                Util.showEvent(readADEventMapData);
            }
        });
    }

    /**
     * Needs an outstanding request (adRequestTime not 0). Example: request at 1000 and expose time
     * 1450 gives req_to_ad 450. adRequestTime is then reset to 0, so a second expose without a new
     * request is dropped.
     */
    public final void reportAdExpose(Message adMsg) {
        if (!isFinishing()) {
            if (adRequestTime == 0) {
                return;
            }
            EventMapData readEventData = new EventMapData();
            readEventData.page_type = "ad";
            readEventData.page_name = "广告开屏";
            readEventData.cli_res_type = "expose";
            readEventData.source = "start_time";
            Map<String, Object> readEventDataMap = new HashMap<>();
            readEventDataMap.putAll(TrackingHelper.getBaseParams());
            Bundle bundle = adMsg.getData();
            // Without a "time" value, now is used both for req_to_ad and for
            // TrackingHelper.readDuration.
            if (bundle == null || bundle.getLong("time") == 0) {
                readEventDataMap.put("req_to_ad", System.currentTimeMillis() - adRequestTime);
                TrackingHelper.readDuration = System.currentTimeMillis();
            } else {
                readEventDataMap.put("operate_time", bundle.getLong("time"));
                readEventDataMap.put("req_to_ad", bundle.getLong("time") - adRequestTime);
                TrackingHelper.readDuration = bundle.getLong("time");
            }
            adRequestTime = 0L;
            readEventData.ext = readEventDataMap;

            ThreadPool.submit(new Runnable() {
                public void run() {
                    Util.showEvent(readEventData);
                }
            });
        }
    }

    /**
     * When the bookshelf already exists, pageDuration is zeroed so "app_to_wel" is -1. It also
     * stamps pageStartTime and readStartTime, used later by message 110, reportAdRequest and
     * reportMainExpose.
     */
    public final void reportWelcomeExpose() {
        if (ActivityBookShelf.sIsCreated) {
            TrackingHelper.pageDuration = 0L;
        }
        TrackingHelper.initSession(getIntent());
        EventMapData readEventData = new EventMapData();
        readEventData.page_type = "welcome";
        readEventData.page_name = "欢迎页";
        readEventData.cli_res_type = "expose";
        readEventData.source = "start_time";
        Map<String, Object> readEventDataMap = new HashMap<>();
        readEventDataMap.putAll(TrackingHelper.getBaseParams());
        if (TrackingHelper.pageDuration != 0) {
            readEventDataMap.put("app_to_wel", System.currentTimeMillis() - TrackingHelper.pageDuration);
        } else {
            readEventDataMap.put("app_to_wel", -1);
        }
        readEventData.ext = readEventDataMap;
        readEventData.isUploadImei = true;
        TrackingHelper.pageStartTime = System.currentTimeMillis();
        TrackingHelper.readStartTime = System.currentTimeMillis();
        ThreadPool.submit(new Runnable() {
            public void run() {
                Util.showEvent(readEventData, "0".equals(TrackingHelper.isFirst));
            }
        });
    }

    /**
     * "wel_to_main_time" is added only when positive. readStartTime is then reset to 0, so only
     * the first main exposure after the welcome screen carries it.
     */
    public final void reportMainExpose() {
        TrackingHelper.initialized = true;

        EventMapData readMainEventData = new EventMapData();
        readMainEventData.page_type = "main";
        readMainEventData.page_name = "主页面";
        readMainEventData.cli_res_type = "expose";
        readMainEventData.source = "start_time";
        Map<String, Object> readMainEventDataMap = new HashMap<>();
        long t = System.currentTimeMillis();
        if (TrackingHelper.readStartTime != 0) {
            long duration = t - TrackingHelper.readStartTime;
            if (duration > 0) {
                readMainEventDataMap.put("wel_to_main_time", duration);
            }
            TrackingHelper.readStartTime = 0;
        }
        readMainEventDataMap.putAll(TrackingHelper.getBaseParams());
        readMainEventData.ext = readMainEventDataMap;

        ThreadPool.submit(new Runnable() {
            public void run() {
                Util.showEvent(readMainEventData);
            }
        });
    }

    /**
     * An existing target font file returns true untouched. Otherwise the asset is copied into the
     * cache, renamed into the font directory, and registered only if FontManager lacks its name. A
     * copy result of -1 or any exception returns false.
     */
    public final boolean installFontFile(String assetName, String cacheSuffix, String ftfName, int fontType) {
        String fontFransName = PATH.getFontDir() + ftfName;
        String cacheFile = PATH.getCacheDir() + cacheSuffix;
        if (!FILE.isExist(fontFransName)) {
            try {
                FILE.delete(cacheFile);
                long size = FILE.copy(getResources().getAssets().open(assetName), cacheFile);
                if (size == -1) {
                    return false;
                }
                FILE.rename(cacheFile, fontFransName);
                String fontName = new FontNameReader().getFontName(fontFransName);
                FontManager fm = FontManager.getInstance();
                if (!fm.hasFont(fontName)) {
                    TypefaceManager.getInstance().addNewFont(fontFransName);
                    fm.putFont(fontName, fontFransName, fontType);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isStopped() {
        return isStopped;
    }

    public void checkDownloadedBooks() {
        FileDownloadManager.getInstance().checkBookAndDeleteRecord();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        Intent redirected = IntentRedirect.redirectComponent(this, service);
        return super.bindService(redirected, conn, flags);
    }

    @Override
    public ComponentName startService(Intent service) {
        Intent resolvedService = IntentRedirect.redirectComponent(this, service);
        return super.startService(resolvedService);
    }

    @Override
    public boolean stopService(Intent service) {
        Intent resolvedService = IntentRedirect.redirectComponent(this, service);
        return super.stopService(resolvedService);
    }

    @Override
    public Context getApplicationContext() {
        return IreaderApplication.getInstance();
    }
}
