/*
 * Runs the launch screen that leads to the home screen. onCreate records new-user state, sets up
 * splash-ad settings and registers the activity with the app. The storage-permission flow starts
 * once the window is attached. After permission is granted, startMainFlow does startup work on a
 * background executor and rebuilds launchIntent as a HomeActivity intent that carries the original
 * deep link or push extras. It then sets ready bit 2 and sends message 15, the gate that
 * goToBookShelf waits behind. onStop drops pending gate messages and onStart resends one, so
 * lifecycle order decides when the jump to the home screen happens.
 */
package com.torbedor.read.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.fragment.app.FragmentActivity;

import com.appsflyer.AppsFlyerLib;
import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ad.CommonAdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.TsUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.AdOpenScreenInfoModel;
import com.torbedor.read.kt.model.EventAccountReady;
import com.torbedor.read.kt.model.EventAccountRegisterFailed;
import com.torbedor.read.kt.receiver.PushActionReceiver;

import upload.StatisticUploader;

import app.permission.PermissionCallback;
import app.permission.PermissionDialogs;
import app.permission.StoragePermissionFlow;
import app.permission.StoragePermissions;

import modules.ModuleManager;

import component.ComponentManager;

import i8.ReaderHostProxy;
import app.core.FontManager;
import i8.LaunchStateHelper;

import preload.PreloadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;


import jd.LanguageUtil;

import kf.ChapterAdUnlock;
import track.LaunchTask;
import kf.SensorsStats;
import launch.LaunchTracker;
import kf.AppPrefs;

import app.reader.AbTestConfig;
import app.reader.DotConfigManager;

import org.greenrobot.eventbus.Subscribe;

import state.LaunchState;

import app.util.ActivityChecker;
import apputil.ResourceUtil;
import app.util2.StringUtil;

import launchad.AdConfigLoader;
import mg.LaunchAdRepository;
import fe.SplashAdManager;
import wps.WpsLauncher;
import openscreen.OpenScreenAdManager;
import bus.EventBusHelper;
import pushmsg.PushMessageHandler;
import nb.DateHelper;
import notification.PushInfoModal;
import app.font.FontNameReader;

public class WelcomeActivity extends FragmentActivity {
    public static final String AD_LOG_TAG = "WelcomeActivity_AD";
    /**
     * Created in the constructor on the main looper. Message 15 is the go-to-home gate and
     * MSG_PUSH_MESSAGE carries a push payload string; both are handled in onHandleMessage.
     */
    public Handler      handler;
    /**
     * Set by the first successful goToBookShelf, so later gate messages cannot launch the home
     * screen a second time.
     */
    public boolean bookShelfOpened;
    /**
     * Starts as the intent that opened this activity. startMainFlow replaces it with the
     * HomeActivity intent that goToBookShelf launches.
     */
    public Intent       launchIntent;
    /**
     * True between onPause and onResume. While it is set, account-ready events skip the config
     * refresh.
     */
    public boolean paused;
    /**
     * True between onStop and onStart. It blocks the gate and tells onStart to resend message 15.
     */
    public boolean stopped;
    public LaunchTracker launchTracker;
    public static final String TAG = "WelcomeActivity";
    /**
     * Set only by onPermissionGranted, and the gate requires it.
     */
    public boolean storagePermissionGranted = false;
    /**
     * Set when the settings screen returns with request 0x1001. onStart clears it without
     * resending the gate, because onActivityResult has already acted.
     */
    public boolean returnedFromSettings = false;
    /**
     * Bit mask of finished startup steps; startMainFlow sets bit 2 once its initialisation is
     * done.
     */
    public int readyFlags = 0;
    /**
     * Bits the gate waits for. Bit 2 is added only for a home-screen launcher start, so any other
     * start leaves the mask at 0 and the gate ignores readyFlags.
     */
    public int requiredReadyFlags = 0;
    /**
     * Same value as KeyEvent.KEYCODE_BACK.
     */
    public static final int KEY_CODE_BACK = 4;
    public static final String NEED_START_BOOK_SHELF = "needStartBookShelf";
    /**
     * The message.what value for push payloads. It differs from the gate value 15.
     */
    public static final int MSG_PUSH_MESSAGE = 2;

    public WelcomeActivity() {
        // The handler is built in the constructor so it exists before any lifecycle callback or
        // background task posts to it. It is bound to the main looper whatever thread sends.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                WelcomeActivity.this.onHandleMessage(message);
            }
        };
    }

    /**
     * Only a dev-flavour build with a non-empty saved channel id keeps that id. Every other case
     * falls back to the fixed id. Both global fields get the same value.
     */
    private void applyChannelId() {
        String str = SPHelper.getInstance().getString(Device.KEY_DEV_CHANNEL_ID, null);
        if ((!Util.isDevFlavour()) || (!StringUtil.isNotEmpty(str))) {
            str = "120050";
        }
        Util.APP_CHANNEL_ID = str;
        Device.CUSTOMER_ID = str;
    }

    private void loadOpenScreenAd() {
        // Runs off the main thread and is started only from onStart, for returning users. The
        // saved ad lookup below does not change the outcome, since both fetches at the end always
        // run.
        APP.runInBackground(new Runnable() {
            @Override
            public void run() {
                LaunchAdRepository launchAdRepository = new LaunchAdRepository();
                String savedAdId = SPHelperTemp.getInstance().getString("key_op_ad_id", null);
                if (!TextUtils.isEmpty(savedAdId)) {
                    AdOpenScreenInfoModel model = AdOpenScreenInfoModel.Companion.getModel(savedAdId);
                    if (model != null) {
                        // The result is discarded. A non-numeric ad id is caught here, so the two
                        // fetches below still run.
                        try {
                            Integer.parseInt(model.getAdId());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                launchAdRepository.fetchNewAdInfo();
                launchAdRepository.fetchOpenScreenConfig();
            }
        });
    }

    private void refreshActivityState() {
        // Called from onCreate, onStart, onRestart and onResume, so this screen is registered
        // again as current whenever it returns to the front.
        APP.setCurrActivity(this);
        ReaderHostProxy.topActivity = this;
    }

    private void reportUserProfile() {
        // Runs in the background. The profile properties are set before the analytics login with
        // the checked user name.
        APP.runInBackground(() -> {
            SensorsStats.INSTANCE.profileSetParams(
                    "language", LanguageUtil.getLanguage(),
                    "is_protect_eyes_enable", ConfigMgr.getInstance().getReadConfig().mProtectEyes,
                    "version_code", Device.VERSION_CODE,
                    "version_name", ResourceUtil.getOwnVersionName(getApplicationContext()),
                    // locale
                    "locale", LanguageUtil.getLocale(),
                    // region
                    "region", LanguageUtil.getRegion(),
                    "af_id", AppsFlyerLib.getInstance().getAppsFlyerUID(APP.getAppContext())
            );
            SensorsDataAPI.sharedInstance().login(Account.getInstance().getUserNameChecked());
        });
    }

    private void cleanCurrActivity() {
        // Clears the global current activity only if it still points here, so a newer activity's
        // registration is not wiped.
        if (APP.getCurrActivity() == this) {
            APP.setCurrActivity((Activity) null);
        }
    }

    /**
     * Used when account registration fails, so the launch still goes ahead.
     */
    private void scheduleReadyMessage() {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        // If startMainFlow has already set bit 2, the gate is sent now. Otherwise it is retried
        // once after 2000 ms, and the gate checks still apply when it arrives.
        if ((readyFlags & 2) != 0) {
            handler.sendEmptyMessage(15);
        } else {
            APP.postDelayed(2000L, () -> {
                // Reads the field again inside the delayed task rather than reusing the earlier
                // local.
                Handler handler1 = this.handler;
                if (handler1 != null) {
                    handler1.sendEmptyMessage(15);
                }
            });
        }
    }

    private void startMainFlow() {
        // The whole startup sequence runs on APP's executor, not the main thread. Gate messages
        // are sent from here through the main-looper handler.
        APP.execute(() -> {
            new LaunchTask().execute();
            applyChannelId();
            APP.initAfterLaunch();
            reportUserProfile();
            try {
                StatisticUploader.init(APP.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ChapterAdUnlock.loadAdConfig();
            Uri deepLinkUri = null;
            Bundle extras = null;
            // Data and extras are read from the original intent before it is replaced. A failure
            // while reading leaves both null.
            if (launchIntent != null) {
                try {
                    deepLinkUri = launchIntent.getData();
                    extras = launchIntent.getExtras();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Must run before launchIntent is overwritten at the next step, because it inspects
            // the original action and categories. For example, a tap on the app icon adds bit 2 to
            // the mask, while a deep-link start leaves the mask at 0.
            if (isLauncherIntent(launchIntent)) {
                requiredReadyFlags |= 2;
            }

            // The new intent keeps only the data URI and extras from the original; its action and
            // categories are dropped.
            launchIntent = new Intent(this, HomeActivity.class);
            if (deepLinkUri != null) {
                launchIntent.setData(deepLinkUri);
            } else {
                // Push extras are handled only when there is no deep link. handlePushExtras may
                // set a push URI on the new launchIntent and tag the bundle; because the bundle is
                // copied in just after, those tags reach HomeActivity.
                handlePushExtras(extras);
            }
            if (extras != null) {
                launchIntent.putExtras(extras);
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The notification id cancelled is the push id from the extras.
            if (extras != null && extras.containsKey("pushId")) {
                // A missing "pushId" string defaults to "0". A non-numeric value is caught and no
                // notification is cancelled.
                try {
                    int pushId = Integer.parseInt(extras.getString("pushId", "0"));
                    // "notification" is the value of Context.NOTIFICATION_SERVICE.
                    NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
                    if (notificationManager != null) {
                        notificationManager.cancel(pushId);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Service and module initialisation finishes before bit 2 is set, so the home screen
            // never opens ahead of it.
            PreloadManager.INSTANCE.preload();
            APP.initServices();
            ComponentManager.getInstance().init(APP.getAppContext());
            WpsLauncher.init(null, APP.getAppContext());
            ModuleManager.getInstance().init(APP.getAppContext());
            updateBookLanguages();

            AbTestConfig.INSTANCE.refreshLanguageGroup();

            // The bit is set before the message is sent, so the gate sees it. For a launcher
            // start, readyFlags goes from 0 to 2 and 2 & 2 == 2 passes. Before this point 0 & 2 =
            // 0 blocks.
            readyFlags |= 2;
            handler.sendEmptyMessage(15);

            // Ad and A/B configuration loading is posted after the gate message is queued, so it
            // does not delay the jump to the home screen.
            APP.post(() -> {
                new AdConfigLoader().load();
                AbTestConfig.INSTANCE.loadAbTests();
            });

            CommonAdManager.getInstance().loadAd();
        });
    }

    /**
     * Keeps a per-day splash count. The day is the yyyy-MM-dd string in the device's default time
     * zone, compared with the stored date.
     */
    private void initAdConfig() {
        LOG.I("WelcomeActivity_AD", "initAdconfig()");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 是否首次启动
        boolean b = SPHelperTemp.getInstance().getBoolean("key_start_app_first_start", false);
        // On the first start, the method marks the flag, stores today's date and zeroes the count.
        // It uses fallback splash values 600, 3 and 1 only when no server ad config has been
        // fetched, and returns without the daily check.
        if (!b) {
            LOG.I("WelcomeActivity_AD", "first start app");
            SPHelperTemp.getInstance().setBoolean("key_start_app_first_start", true);
            String today = simpleDateFormat.format(new Date());
            SPHelperTemp.getInstance().setString("key_start_app_today", today);
            // 同样 给当前启动的次数 赋值0
            SPHelperTemp.getInstance().setInt("key_show_today_sum", 0);
            boolean getAdConfig = SPHelperTemp.getInstance().getBoolean("key_get_ad_config", false);
            if (!getAdConfig) {
                LOG.I("WelcomeActivity_AD", "no Data server");
                SplashAdManager.setShowInterval(600);
                SplashAdManager.setSplashTimeout(3);
                SplashAdManager.setGoogleAdTimeout(1);
            }
            return;
        }

        String startAppTime = SPHelperTemp.getInstance().getString("key_start_app_today", "");
        String today = simpleDateFormat.format(new Date());
        LOG.I("WelcomeActivity_AD", "非首次打开， startAppTime: " + startAppTime + "  , today: " + today);
        // Together the two tests mean "stored date is not today". For example, a stored date from
        // yesterday resets the date and zeroes the count. The fallback values are applied again
        // when no server config exists.
        if (TextUtils.isEmpty(startAppTime) || (!TextUtils.isEmpty(startAppTime) && !startAppTime.equals(today))) {
            LOG.I("WelcomeActivity_AD", "非今日，对应的值设为false, 目的reset今日开屏次数");
            SPHelperTemp.getInstance().setString("key_start_app_today", simpleDateFormat.format(new Date()));
            SPHelperTemp.getInstance().setInt("key_show_today_sum", 0);
            boolean getAdConfig = SPHelperTemp.getInstance().getBoolean("key_get_ad_config", false);
            if (!getAdConfig) {
                LOG.I("WelcomeActivity_AD", "reset 配置数据");
                SplashAdManager.setShowInterval(600);
                SplashAdManager.setSplashTimeout(3);
                SplashAdManager.setGoogleAdTimeout(1);
            }
        }
    }

    /**
     * Runs inside startMainFlow before bit 2 is set. Any exception is swallowed, so a database
     * failure cannot block the launch.
     */
    private void updateBookLanguages() {
        try {
            ArrayList allBooks = DBAdapter.queryALLBook();
            // The shelf is reported in the background only when no raw shelf count has been
            // recorded yet.
            if (StringUtil.isEmpty(SensorsStats.getRawBookShelfCount())) {
                APP.runInBackground(() -> SensorsStats.reportBookShelf(allBooks));
            }
            if (allBooks.size() <= 0) {
                return;
            }
            // ArraySet drops duplicate ids. Only books with a positive id and an empty language go
            // into one batch update.
            ArraySet idsNeedUpdate = new ArraySet(allBooks.size());
            Iterator iterator = allBooks.iterator();
            while (iterator.hasNext()) {
                BookItem item = (BookItem) iterator.next();
                if (item.mBookID > 0 && TextUtils.isEmpty(item.mBookLanguage)) {
                    idsNeedUpdate.add(item.mBookID);
                }
            }
            if (idsNeedUpdate.size() > 0) {
                DBAdapter.getInstance().updateBooksLanguageInfo(idsNeedUpdate);
            }
        } catch (Exception ignored) {
        }
    }

    public void showStoragePermissionDialog(PermissionCallback callback) {
        // Shows the storage-permission tip. The caller's callback decides what happens next.
        PermissionDialogs.showDialog(this, R.string.sdcard_permission_tip, callback);
    }

    public void showSdcardDeniedDialog() {
        // The button on the denied dialog runs the storage-permission check again.
        PermissionDialogs.showDialog(this,
                APP.getString(R.string.sdcard_permission_denied),
                APP.getString(R.string.sdcard_permission_update),
                (dialogInterface, i) -> StoragePermissionFlow.checkStoragePermission(WelcomeActivity.this, false));
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key code is tested, so both the press and the release of back are consumed and
        // the user cannot leave during startup.
        if (event.getKeyCode() == KEY_CODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public Handler getHandler() {
        // Exposes the same handler whose messages onHandleMessage processes.
        return handler;
    }

    public void showSettingsPermissionDialog() {
        PermissionDialogs.showSimpleDialog(this,
                APP.getString(R.string.sp_denied_never_ask_tip),
                (dialog, which) -> {
                    // -1 is DialogInterface.BUTTON_POSITIVE. It opens this app's details page in
                    // system settings with request code 0x1001, which onActivityResult checks. Any
                    // other button closes the welcome screen.
                    if (which == -1) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", APP.getAppContext().getPackageName(), null));
                        APP.startActivityForResult(intent, 0x1001);
                    } else {
                        finish();
                    }
                });
    }

    public void onPermissionGranted() {
        // The flag is set before startMainFlow, so the gate message that flow sends already sees
        // permission granted.
        storagePermissionGranted = true;
        startMainFlow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the settings screen, permissions are checked again. If granted, startup continues;
        // otherwise the screen closes.
        if (requestCode == 0x1001) {
            // Marked so the onStart that follows does not also resend the gate.
            returnedFromSettings = true;
            if (StoragePermissions.hasPermissions((Context) this, StoragePermissionFlow.STORAGE_PERMISSIONS)) {
                onPermissionGranted();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The permission flow starts when the window is attached rather than in onCreate. onResume
        // may start it again.
        StoragePermissionFlow.checkStoragePermission(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers on the event bus for the account events handled below; onDestroy unregisters.
        EventBusHelper.register(this);
        LaunchState.entered.set(false);
        APP.launchExtra = null;
        // The new-user status is computed once here and cached in APP.isNewUser for the other
        // callbacks.
        APP.isNewUser = Util.isNewUser();
        LOG.E("NewUser", "APP.isNewUser " + APP.isNewUser + " isNewUser " + Util.isNewUser());

        if (APP.isNewUser) {
            AppPrefs.INSTANCE.putBoolean(AppPrefs.isNewUserFromVersion862, true);
            AppPrefs.INSTANCE.putBoolean(AppPrefs.useSetNotificationEnable, Util.isNotificationEnabled(this));
        } else {
            // Returning users log an app_open event. The source is the stored media source, or the
            // tracker's value when none is stored.
            String source = AppPrefs.INSTANCE.getString(AppPrefs.mediaSource, LaunchTracker.launchHelper.getMediaSource());
            SensorsStats.INSTANCE.track("app_open",
                    new Object[]{"source", source});
        }
        if (Util.isNewUser()) {
            SPHelper.getInstance().setBoolean("has_migrated_data", true);
        }
        SPHelper.getInstance().setBoolean("key_welfare_is_show_float", true);
        SPHelper.getInstance().setBoolean("IS_SHOW_MINE_FLOAT_NO_LOGIN", true);

        launchTracker = new LaunchTracker();
        // An IllegalArgumentException from the framework onCreate is caught and logged so the
        // launch still goes on.
        try {
            super.onCreate(savedInstanceState);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        SystemBarUtil.initMainStatusBar(this);
        setTheme(R.style.welcome_style_null);
        refreshActivityState();
        setContentView(R.layout.welcome);
        LanguageUtil.applyLanguage(this);
        // ColorDrawable(0) is fully transparent. Together with the null decor background, it
        // leaves the window without a background of its own.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackground(null);
        launchTracker.attach(this);
        stopped = false;
        bookShelfOpened = false;
        APP.registerActivity(this, true);
        // Keeps the intent that opened the activity; startMainFlow reads it and then replaces it.
        launchIntent = getIntent();
        // Sets the daily splash counters before the splash is enabled.
        initAdConfig();
        SplashAdManager.setSplashEnabled(true);

        OpenScreenAdManager.INSTANCE.prepare();
    }

    private void unusedHook() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the current activity only if it is still this one, then ends the event-bus
        // registration made in onCreate.
        cleanCurrActivity();
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onEventAccountReady(EventAccountReady accountReady) {
        // The config is refreshed only while this screen is in the foreground.
        if (!paused)
            DotConfigManager.INSTANCE.update();
    }


    @Subscribe
    public void onEventAccountRegisterFailed(EventAccountRegisterFailed registerFailed) {
        // A failed registration still leads to the home screen through the gate.
        scheduleReadyMessage();
    }

    public void onHandleMessage(Message message) {
        switch (message.what) {
            case 15: {
                // The gate runs on the main thread. For a non-launcher start requiredReadyFlags is
                // 0, and (x & 0) == 0 always holds, so only stopped and the permission flag
                // matter.
                if ((readyFlags & requiredReadyFlags) == requiredReadyFlags
                        && !stopped
                        && storagePermissionGranted) {
                    goToBookShelf();
                }
                break;
            }
            case MSG_PUSH_MESSAGE: {
                // message.obj must be a String; the cast fails for anything else. Other message
                // codes are ignored.
                PushMessageHandler.handle((String) message.obj);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        IMenu.initSysStatusBar(this);
        super.onPause();
        // Set after the framework pause, and cleared again in onResume.
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permission flow, which decides whether to call
        // onPermissionGranted or show a dialog.
        StoragePermissionFlow.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        refreshActivityState();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshActivityState();
        paused = false;
        NightThemeManager.applyNightMode(this);
        // A start that still lacks permission retries the check on each resume.
        if (APP.isPermissionCheckNeeded() && !storagePermissionGranted) {
            StoragePermissionFlow.checkStoragePermission(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshActivityState();
        launchTracker.onStart();
        // This handles coming back after onStop, which removes any pending message 15. The gate is
        // resent only if some ready bit was set. A return from the settings screen skips it,
        // because onActivityResult already handles that case. New users get it as well.
        if (stopped) {
            stopped = false;
            if (returnedFromSettings) {
                returnedFromSettings = false;
            } else if (readyFlags != 0) {
                handler.sendEmptyMessage(15);
            }
        }
        // Records the current time at every start.
        TsUtil.timestamp = ActivityChecker.INSTANCE.getCurrentTime();
        APP.post(() -> {
            // Only users who are neither new nor new today get ad status 1 and the open-screen ad
            // load; all others get status -1.
            if (!Util.isNewUser() && !DateHelper.isNewUserToday2()) {
                // 老用户
                SplashAdManager.setAdStatus(1);
                loadOpenScreenAd();
            } else {
                SplashAdManager.setAdStatus(-1);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        // Dropping pending gate messages keeps the home screen from launching while this screen is
        // hidden; onStart sends one again.
        handler.removeMessages(15);
        launchTracker.onStop();
        // Logs the user type as both an analytics event and a user property, from the value cached
        // in onCreate.
        BEvent.firebaseEvent("user_type", APP.isNewUser ? "new" : "old");
        BEvent.firebaseUserProperty("user_type", APP.isNewUser ? "new" : "old");
    }

    public void goToBookShelf() {
        LOG.E("AdLogTemp", "goToBookSHelf " + bookShelfOpened);
        // One-shot: the flag is set before launching, so a second gate message does nothing.
        if (!this.bookShelfOpened) {
            // Records the launch time in milliseconds.
            SPHelperTemp.getInstance().setLong("lastLaunchTime", System.currentTimeMillis());
            this.bookShelfOpened = true;
            LaunchStateHelper.launch(this, launchIntent);
            ReaderHostProxy.topActivity = null;
            // With no splash ad to show, the screen slides in from the left; when an ad will show,
            // it fades instead. The transition is set right after the launch call, then this
            // screen finishes.
            if (SplashAdManager.isSkipAd() || !SplashAdManager.shouldShowAd()) {
                Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Util.overridePendingTransition(this, R.anim.push_alpha_in, R.anim.push_alpha_out);
            }
            finish();
        }
    }

    public void showPermissionReasonDialog() {
        PermissionDialogs.showDialog(this,
                APP.getString(R.string.sdcard_permission_reason),
                APP.getString(R.string.label_ok),
                (dialogInterface, i) -> StoragePermissionFlow.checkStoragePermission(WelcomeActivity.this, false));
    }

    /**
     * 判断 Intent 是否是 Launcher Intent
     */
    private boolean isLauncherIntent(@Nullable Intent intent) {
        // A null intent gives an empty action and no categories, so it counts as not a launcher
        // intent. Only the MAIN action together with the LAUNCHER category returns true.
        String action = intent == null ? "" : intent.getAction();
        Set<String> categories = intent == null ? null : intent.getCategories();
        return !StringUtil.isEmpty(action)
                && action.equals("android.intent.action.MAIN")
                && categories != null
                && categories.contains("android.intent.category.LAUNCHER");
    }

    /**
     * Must run after launchIntent has become the HomeActivity intent, because it sets the data URI
     * on that intent.
     */
    private void handlePushExtras(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            // Only actions 2 and 3 with both data and notification text present are treated as a
            // push click. Any exception here is logged, and the launch continues without the push
            // handling.
            int action = Util.parseInt(bundle.getString("action"));
            String data = bundle.getString("data");
            String contentText = bundle.getString("notification");
            if ((action == 2 || action == 3) && data != null && contentText != null) {
                // Adds the push tags to the same bundle that startMainFlow later copies into
                // launchIntent.
                bundle.putString("pushType", "anis");
                bundle.putBoolean("fromPush", true);
                launchIntent.setData(Uri.parse("three://push/getui"));
                Map<String, String> dataInfo = new HashMap<>();
                dataInfo.put("action", String.valueOf(action));
                dataInfo.put("data", data);
                dataInfo.put("notification", contentText);
                // Reports the click with the action, data and notification text, both as a map and
                // as a push model.
                PushActionReceiver.Companion.reportPushEvent("click", dataInfo, PushInfoModal.create(data, contentText, String.valueOf(action)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at once when the font is already at the target path.
     */
    private boolean copyFontFromAssets(String assetFontName, String tempName, String targetName, int fontType) {
        String targetPath = PATH.getFontDir() + targetName;
        String tempPath = PATH.getCacheDir() + tempName;
        if (FILE.isExist(targetPath)) {
            return true;
        }
        try {
            // Clears any leftover temp file, copies the asset into the cache directory and then
            // renames it to the target. An interrupted copy therefore leaves only the temp file
            // behind.
            FILE.delete(tempPath);
            FILE.copy(getResources().getAssets().open(assetFontName), tempPath);
            FILE.rename(tempPath, targetPath);
            FontNameReader reader = new FontNameReader();
            // The font is registered with both managers only if its family name is not already
            // known. Any exception returns false.
            String familyName = reader.getFontName(targetPath);
            if (!FontManager.getInstance().hasFont(familyName)) {
                TypefaceManager.getInstance().addNewFont(targetPath);
                FontManager.getInstance().putFont(familyName, targetPath, fontType);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
