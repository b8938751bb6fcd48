/*
 * Loads, holds and shows three kinds of full-screen ads from the mobile ads SDK: a rewarded video,
 * an interstitial and an app open (launcher) ad. Each ad lives in one field that its load callback
 * fills and its dismiss callback clears. The load methods requestAd, loadAd and preloadLauncherAd
 * skip a new load while one is running. When CommonAdManager.pendingRequest is set, the load
 * callback claims it with compareAndSet and shows the ad at once. The show methods matches,
 * showAdIfReady and isEnabled check the matching readiness method (isActive, isFinished,
 * isLoading) and a current activity, attach a fresh FullScreenContentCallback, then show; outcomes
 * are reported as EventPoster events and EventTracker models, and dev builds can force load
 * failures through a stored test flag.
 */
package ads;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jirbo.adcolony.AdColonyAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ad.CommonAdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.EventCloseRewardedVideoAd;
import com.torbedor.read.kt.model.EventInsertAd;
import com.torbedor.read.kt.model.EventLauncherAdClose;
import com.torbedor.read.kt.model.EventLauncherAdLoaded;
import com.torbedor.read.kt.model.EventLauncherAdShowFailed;
import com.torbedor.read.kt.model.EventReardedForFeeView;
import com.torbedor.read.kt.model.EventVideoAd;
import com.torbedor.read.kt.statistic.model.AdLoadAdEventModel;
import com.torbedor.read.kt.statistic.model.ClickContentEventModel;
import com.torbedor.read.kt.statistic.model.ShowContentEventModel;
import com.torbedor.read.kt.statistic.model.TrackGoogleAdEventModel;
import com.torbedor.read.ui.activity.WelcomeActivity;

import event.EventPoster;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import launcher.LauncherAdConfig;

import mediation.AdNetworkSettings;

import org.jetbrains.annotations.NotNull;

import app.util.ActivityChecker;

import reward.RewardNotifier;


import pg.EventTracker;

/**
 * Extends BaseAdManager; the overridden methods are the hooks callers use to check readiness,
 * start loads and show each ad kind.
 */
public class GoogleAdManager extends BaseAdManager {
    
    /**
     * Log tag used by the launcher load path.
     */
    public static final String TAG = "AdLogTemp";
    
    public static final String SPARE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    
    public static final String ALTERNATE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";
    
    public static final String BACKUP_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000003";
    
    /**
     * Ad unit used for every interstitial load and its tracking models.
     */
    public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000004";
    
    /**
     * Ad unit used for every app open load and its click and load tracking.
     */
    public static final String LAUNCHER_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000005";
    
    /**
     * Each of these three fields holds at most one loaded ad; null means none is ready. They are
     * set in onAdLoaded and cleared on dismiss or failed load.
     */
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    public AppOpenAd appOpenAd;
    
    /**
     * True from onAdShowedFullScreenContent of the app open ad until dismiss, show failure or
     * resetShowingTask; while true, isLoading returns false, so isEnabled cannot show the launcher
     * ad a second time.
     */
    public boolean launcherShowing = false;
    
    /**
     * Wall-clock milliseconds of the last successful app open load, read by isCacheValid; it is
     * only set in onAdLoaded.
     */
    public long appOpenLoadTime = 0L;
    /**
     * Guards against overlapping app open loads; it is set before AppOpenAd.load and cleared in
     * both load callbacks.
     */
    public AtomicBoolean appOpenLoading = new AtomicBoolean(false);
    /**
     * Set by the reward listener during a show and read at dismiss to pick the close event;
     * matches resets it first, so a reward from an earlier show does not carry over.
     */
    public volatile boolean rewarded;
    /**
     * Loading flags are volatile because SDK callbacks, UI-thread posts and callers all read and
     * write them; the readiness checks treat a running load as not ready.
     */
    public volatile boolean rewardedLoading;
    public volatile boolean interstitialLoading;
    /**
     * Callback fields are replaced on each load or show, so only the newest instance is kept here.
     */
    public RewardedAdLoadCallback rewardedLoadCallback;
    public FullScreenContentCallback rewardedCallback;
    public OnUserEarnedRewardListener rewardListener;
    public AppOpenAd.AppOpenAdLoadCallback appOpenLoadCallback;
    public FullScreenContentCallback appOpenCallback;
    public InterstitialAdLoadCallback interstitialLoadCallback;
    public FullScreenContentCallback interstitialCallback;
    /**
     * Last adId passed to matches or requestAd; rewarded events read it when they fire, not when
     * they were created.
     */
    public volatile String placement;
    
    /**
     * Set by markFeeViewPending and cleared only in the rewarded dismiss callback.
     */
    public boolean feeViewPending = false;
    
    /**
     * Runs on the current handler to tell CommonAdManager the launcher ad is finished and to clear
     * launcherShowing; callers remove any queued copy before posting, so it runs once per show.
     */
    public Runnable resetShowingTask = () -> {
        CommonAdManager.getInstance().onLauncherAdFinished();
        launcherShowing = false;
    };
    
    @Override
    public boolean isActive() {
        return !rewardedLoading && rewardedAd != null;
    }
    
    @Override
    public boolean isFinished() {
        return !interstitialLoading && interstitialAd != null;
    }
    
    @Override
    public boolean isLoading() {
        return appOpenAd != null && !launcherShowing && isCacheValid();
    }
    
    @Override
    public boolean isLauncherShowing() {
        return launcherShowing;
    }
    
    @Override
    public void markFeeViewPending() {
        feeViewPending = true;
    }
    
    @Override
    public boolean matches(String adId) {
        this.placement = adId;
        boolean shown = false;
        rewarded = false;
        if (isActive() && APP.getCurrActivity() != null) {
            if (rewardListener != null) {
                rewardListener = null;
            }
            // The SDK calls this listener before the dismiss callback, so rewarded is already set
            // when the close event chooses between close_rewarded and close_unrewarded.
            rewardListener = ((RewardItem rewardItem) -> {
                rewarded = true;
                APP.hideProgressDialog();
                EventPoster.postSafely(new EventVideoAd(placement, "rewarded", "给与奖励"));
            });
            if (rewardedCallback != null) {
                rewardedCallback = null;
            }
            rewardedCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("showVideoAd", "", "onAdDismissedFullScreenContent", ""));
                    // The shown ad is single use, so it is dropped; isActive stays false until
                    // requestAd runs again.
                    rewardedLoading = false;
                    rewardedAd = null;
                    APP.hideProgressDialog();
                    EventPoster.postSafely(new EventVideoAd(placement, rewarded ? "close_rewarded" : "close_unrewarded", "关闭广告：" + (rewarded ? "给与奖励" : "未给与奖励")));
                    // The fee view chain runs whenever a fee view asked for it, rewarded or not
                    // (the events carry the reward), and the pending mark is cleared.
                    if (feeViewPending) {
                        EventPoster.postSafely(new EventReardedForFeeView(rewarded));
                        EventPoster.refresh();
                        EventPoster.postSafely(new EventCloseRewardedVideoAd(rewarded));
                        RewardNotifier.notifyRewardClosed();
                        feeViewPending = false;
                    }
                    rewarded = false;
                }
                
                @Override
                public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                    APP.hideProgressDialog();
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("showVideoAd", "", "onAdFailedToShowFullScreenContent", "" + adError.toString()));
                    // Only the caller that claims the pending request posts show_failed; with no
                    // request pending, the failure is only tracked.
                    if (CommonAdManager.pendingRequest.compareAndSet(true, false)) {
                        EventPoster.postSafely(new EventVideoAd(placement, "show_failed", "广告播放失败:" + getErrorMessage(adError)));
                    }
                }
                
                @Override
                public void onAdShowedFullScreenContent() {
                    APP.hideProgressDialog();
                    EventPoster.postSafely(new EventVideoAd(placement, "show", "展示广告"));
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("showVideoAd", "", "onAdShowedFullScreenContent", ""));
                }
            };
            // The callback is attached before show so that the show and dismiss events of this
            // display reach it.
            rewardedAd.setFullScreenContentCallback(rewardedCallback);
            rewardedAd.show(APP.getCurrActivity(), rewardListener);
            EventTracker.trackEvent(new TrackGoogleAdEventModel("showVideoAd", "", "show", ""));
            shown = true;
        }
        return shown;
    }
    
    @Override
    public void requestAd(String adId) {
        this.placement = adId;
        // In dev builds the stored test flag skips the load; after one second it clears the
        // pending request and posts load_failed_again.
        if (Util.isDevFlavour() && SPHelper.getInstance().getBoolean("KEY_TEST_CONFIG_AD_FORCE_CALLBACK_ERROR", false)) {
            APP.showDebugToast("google视频广告加载失败: 强制");
            APP.runDelayed(1000L, () -> {
                CommonAdManager.pendingRequest.set(false);
                APP.hideProgressDialog();
                EventPoster.postSafely(new EventVideoAd(placement, "load_failed_again", "测试加载广告失败"));
            });
            return;
        }
        if (APP.getCurrActivity() != null && !(APP.getCurrActivity() instanceof WelcomeActivity)) {
            if (rewardedLoading) {
                return;
            }
            if (rewardedLoadCallback != null) {
                rewardedLoadCallback = null;
            }
            // Start time and memory snapshot are captured per request; a load that finishes 1500
            // ms later reports a duration of 1500 in AdLoadAdEventModel.
            Long startTime = System.currentTimeMillis();
            Long startMem = ActivityChecker.snapshot();
            // The ad unit depends on the placement set just above, so the chapter_unlock placement
            // loads a different unit from the others.
            String key = getRewardAdKey();
            rewardedLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NotNull RewardedAd loadedAd) {
                    // The key captured at request time is reported, matching the ad unit the load
                    // used.
                    String adUnit = key;
                    EventTracker.trackEvent(new AdLoadAdEventModel(adUnit, System.currentTimeMillis() - startTime, false, "" + startMem));
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("preLoadVideoAd", adUnit, "onAdLoaded", "success"));
                    rewardedAd = loadedAd;
                    rewardedLoading = false;
                    APP.hideProgressDialog();
                    // A load finishing while a request is pending is shown at once; otherwise the
                    // ad is only kept for a later matches call.
                    if (CommonAdManager.pendingRequest.compareAndSet(true, false)) {
                        // The show is posted to the UI thread and reuses the placement stored at
                        // request time, so a later requestAd call can change which placement
                        // gets reported.
                        APP.runOnUiThread(() -> {
                            matches(placement);
                        });
                    }
                }
                
                @Override
                public void onAdFailedToLoad(@NotNull LoadAdError adError) {
                    rewardedAd = null;
                    rewardedLoading = false;
                    BEvent.firebaseEvent("load_ad_failed", "video", "errCode: " + adError.getCode());
                    TrackGoogleAdEventModel model = new TrackGoogleAdEventModel("preLoadVideoAd", key, "onAdFailedToLoad", adError.toString());
                    EventTracker.trackEvent(model);
                    EventPoster.postSafely(new EventVideoAd(placement, "load_failed", getErrorMessage(adError)));
                    APP.hideProgressDialog();
                    // When a pending request is claimed after a failed load, CommonAdManager shows
                    // its own ad if it is active; if not, load_failed_again is posted. Without a
                    // pending request, only load_failed is sent.
                    if (CommonAdManager.pendingRequest.compareAndSet(true, false)) {
                        if (CommonAdManager.getInstance().isActive()) {
                            CommonAdManager.getInstance().matches(placement);
                        } else {
                            EventPoster.postSafely(new EventVideoAd(placement, "load_failed_again", getErrorMessage(adError)));
                        }
                    }
                }
            };
            try {
                // Both popup settings are turned on before AdNetworkSettings.build() so the bundle
                // passed as AdColonyAdapter extras carries them.
                AdNetworkSettings.setShowPrePopup(true);
                AdNetworkSettings.setShowPostPopup(true);
                AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdColonyAdapter.class, AdNetworkSettings.build()).build();
                RewardedAd.load(APP.getAppContext(), key, request, rewardedLoadCallback);
                EventTracker.trackEvent(new TrackGoogleAdEventModel("preLoadVideoAd", key, "load", ""));
                // The flag is set only after load returns; if building the request or loading
                // throws, it stays false and the next requestAd may try again.
                rewardedLoading = true;
                if (Util.isDevFlavour()) {
                    APP.showDebugToast("开始加载广告。。。");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void resetLoadTime(long time) {
    }
    
    public String getRewardAdKey() {
        // Constant-first equals is null-safe, so a null placement falls through to the general
        // reward key.
        if ("chapter_unlock".equals(placement)) {
            return APP.getString(R.string.goode_in_read_reward_ad_key);
        }
        return APP.getString(R.string.goode_reward_ad_key);
    }
    
    @Override
    public boolean showAdIfReady() {
        if (isFinished() && APP.getCurrActivity() != null) {
            if (interstitialCallback != null) {
                interstitialCallback = null;
            }
            interstitialCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The shown interstitial is dropped and loadAd starts the next one right away,
                    // so a later showAdIfReady can find a fresh ad.
                    interstitialLoading = false;
                    interstitialAd = null;
                    EventPoster.postSafely(new EventInsertAd("close", "关闭插屏广告"));
                    loadAd();
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("showInsertPageAd", "", "onAdDismissedFullScreenContent", ""));
                }
                
                @Override
                public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                    EventPoster.postSafely(new EventInsertAd("show_failed", "插屏广告播放失败:" + getErrorMessage(adError)));
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("showInsertPageAd", "", "onAdFailedToShowFullScreenContent", adError.toString()));
                }
                
                @Override
                public void onAdShowedFullScreenContent() {
                    EventPoster.postSafely(new EventInsertAd("show", "展示插屏广告"));
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("showInsertPageAd", "", "onAdShowedFullScreenContent", ""));
                }
            };
            interstitialAd.setFullScreenContentCallback(interstitialCallback);
            interstitialAd.show(APP.getCurrActivity());
            EventTracker.trackEvent(new TrackGoogleAdEventModel("showInsertPageAd", "", "show", ""));
            return true;
        }
        EventTracker.trackEvent(new TrackGoogleAdEventModel("showInsertPageAd", "", "show", "not ready"));
        return false;
    }
    
    @Override
    public void loadAd() {
        // In dev builds the stored test flag skips the load and after one second posts
        // load_failed_again and clears the pending request.
        if (Util.isDevFlavour() && SPHelper.getInstance().getBoolean("KEY_TEST_CONFIG_AD_FORCE_CALLBACK_ERROR", false)) {
            APP.runDelayed(1000L, () -> {
                CommonAdManager.pendingRequest.set(false);
                APP.hideProgressDialog();
                EventPoster.postSafely(new EventInsertAd("load_failed_again", "测试加载广告失败"));
            });
            return;
        }
        if (interstitialLoading) {
            return;
        }
        if (interstitialLoadCallback != null) {
            interstitialLoadCallback = null;
        }
        interstitialLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NotNull LoadAdError adError) {
                interstitialAd = null;
                interstitialLoading = false;
                APP.hideProgressDialog();
                BEvent.firebaseEvent("load_failed", "insert", "errCode: " + adError.getCode());
                EventTracker.trackEvent(new TrackGoogleAdEventModel("preLoadInsertPageAd", INTERSTITIAL_AD_UNIT_ID, "onAdFailedToLoad", adError.toString()));
                // Only a claimed pending request turns a load failure into a load_failed_again
                // event; background preload failures are tracked only.
                if (CommonAdManager.pendingRequest.compareAndSet(true, false)) {
                    EventPoster.postSafely(new EventInsertAd("load_failed_again", getErrorMessage(adError)));
                }
            }
            
            @Override
            public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
                interstitialLoading = false;
                EventTracker.trackEvent(new TrackGoogleAdEventModel("preLoadInsertPageAd", INTERSTITIAL_AD_UNIT_ID, "onAdLoaded", "sucess"));
                // A waiting request is served at once; showAdIfReady still needs a current
                // activity, and otherwise returns false.
                if (CommonAdManager.pendingRequest.compareAndSet(true, false)) {
                    showAdIfReady();
                }
            }
        };
        InterstitialAd.load(APP.getAppContext(), INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(), interstitialLoadCallback);
        // Set after load is called so overlapping loadAd calls return early at the guard above.
        interstitialLoading = true;
        EventTracker.trackEvent(new TrackGoogleAdEventModel("preLoadInsertPageAd", INTERSTITIAL_AD_UNIT_ID, "InterstitialAd", ""));
    }
    
    private String getErrorMessage(@NonNull AdError adError) {
        // Maps the SDK error code to a fixed message for the posted events; codes not listed get
        // the default message.
        switch (adError.getCode()) {
            case 2:
                return "网络异常加载失败";
            case 0:
                return "google ad 内部错误";
            case 3:
                return "广告无填充";
            case 1:
                return "无效请求";
            case 8:
                return "缺失app id";
            case 9:
                return "中介广告无填充";
            case 10:
                return "请求的广告id不匹配";
            default:
                return "未知错误";
        }
    }
    
    @Override
    public boolean isEnabled() {
        Activity activity = APP.getCurrActivity();
        Handler handler = APP.getCurrHandler();
        if (isLoading() && activity != null && handler != null) {
            if (appOpenCallback != null) {
                appOpenCallback = null;
            }
            appOpenCallback = new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    EventTracker.trackEvent(new ClickContentEventModel(LAUNCHER_AD_UNIT_ID, ""));
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("showLauncherAd", "", "onAdClicked", ""));
                }
                
                @Override
                public void onAdDismissedFullScreenContent() {
                    // On dismiss the ad is dropped, any delayed reset is removed and the reset is
                    // posted at once, so CommonAdManager hears of the finish once; then the next
                    // launcher ad is preloaded.
                    launcherShowing = false;
                    appOpenAd = null;
                    handler.removeCallbacks(resetShowingTask);
                    handler.post(resetShowingTask);
                    EventPoster.postSafely(new EventLauncherAdClose());
                    preloadLauncherAd();
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("showLauncherAd", "", "onAdDismissedFullScreenContent", ""));
                }
                
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show takes the same reset and preload path as dismiss, but posts
                    // EventLauncherAdShowFailed(true), where failed loads post false.
                    launcherShowing = false;
                    handler.removeCallbacks(resetShowingTask);
                    handler.post(resetShowingTask);
                    EventPoster.postSafely(new EventLauncherAdShowFailed(true));
                    preloadLauncherAd();
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("showLauncherAd", "", "onAdFailedToShowFullScreenContent", adError.toString()));
                }
                
                @Override
                public void onAdShowedFullScreenContent() {
                    EventTracker.trackEvent(new ShowContentEventModel(LauncherAdConfig.getAdId(), ""));
                    launcherShowing = true;
                    // Resets the showing state one second after the launcher countdown ends.
                    handler.postDelayed(resetShowingTask, (LauncherAdConfig.getCountdownSeconds() + 1) * 1000L);
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("showLauncherAd", "", "onAdShowedFullScreenContent", ""));
                }
            };
            
            appOpenAd.setFullScreenContentCallback(appOpenCallback);
            // A reset still queued from an earlier show is removed before this show starts.
            handler.removeCallbacks(resetShowingTask);
            appOpenAd.show(activity);
            EventTracker.trackEvent(new TrackGoogleAdEventModel("showLauncherAd", "", "show", ""));
            return true;
        }
        EventTracker.trackEvent(new TrackGoogleAdEventModel("showLauncherAd", "", "show", "not ready"));
        return false;
    }
    
    @Override
    public void preloadLauncherAd() {
        LOG.I(TAG, "google load launcher start ------>");
        // In dev builds the stored test flag skips the load and after 100 ms drops the held ad and
        // posts a load failure.
        if (Util.isDevFlavour() && SPHelper.getInstance().getBoolean("KEY_TEST_CONFIG_AD_FORCE_CALLBACK_ERROR", false)) {
            APP.runDelayed(100L, () -> {
                LOG.E(TAG, "GoogleAdManager onAdFailedToLoad()");
                appOpenAd = null;
                EventPoster.postSafely(new EventLauncherAdShowFailed(false));
                APP.showDebugToast("Load googleAd Failed");
            });
            return;
        }
        // Returns early while a load is running; the flag is cleared only by one of the two load
        // callbacks.
        if (appOpenLoading.get()) {
            return;
        }
        appOpenLoading.set(true);
        Long startTime = System.currentTimeMillis();
        Long startMem = ActivityChecker.snapshot();
        // A new load callback is made for each load, so its startTime and startMem belong to
        // this load.
        appOpenLoadCallback = null;
        if (appOpenLoadCallback == null) {
            appOpenLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd loadedAd) {
                    appOpenLoading.set(false);
                    appOpenAd = loadedAd;
                    // The load time is recorded here so isCacheValid can age this ad.
                    appOpenLoadTime = new Date().getTime();
                    EventPoster.postSafely(new EventLauncherAdLoaded());
                    EventTracker.trackEvent(new AdLoadAdEventModel(LAUNCHER_AD_UNIT_ID, System.currentTimeMillis() - startTime, true, "" + startMem));
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("preLoadLauncherAd", "", "onAdLoaded", ""));
                }
                
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    appOpenAd = null;
                    appOpenLoading.set(false);
                    // Listeners get EventLauncherAdShowFailed(false) for a failed load, the same
                    // event a show failure sends with true.
                    EventPoster.postSafely(new EventLauncherAdShowFailed(false));
                    EventTracker.trackEvent(new TrackGoogleAdEventModel("preLoadLauncherAd", "", "onAdFailedToLoad", "" + loadAdError));
                }
            };
        }
        // The launcher ad is requested in portrait orientation with a plain request.
        AppOpenAd.load(APP.getAppContext(), LAUNCHER_AD_UNIT_ID, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenLoadCallback);
        EventTracker.trackEvent(new TrackGoogleAdEventModel("preLoadLauncherAd", "", "AppOpenAd", ""));
    }
    
    // A loaded app open ad is only shown within four hours of loading.
    private boolean isCacheValid() {
        // An ad loaded three hours ago gives dt = 10,800,000, below the limit, so it is valid; one
        // loaded five hours ago gives 18,000,000 and is not. While appOpenLoadTime is still 0, dt
        // is the whole current time and the check fails.
        long dt = (new Date()).getTime() - this.appOpenLoadTime;
        long t = 14400000L;
        return dt < t;
    }
}
