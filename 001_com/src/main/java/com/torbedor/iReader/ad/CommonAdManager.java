/*
 * Coordinates the app's ads through Google Mobile Ads and sets up the mediation networks it uses.
 * A single shared instance is reached through a nested holder class. Calls about one ad (load,
 * show, match, request, reset) go to the instance field adManager. Aggregate questions (enabled,
 * loading, paused, launcher preload) scan the static adManagers list instead. Activity lifecycle
 * callbacks keep track of the current AdActivity so finishAdActivity can close it. initializeSdk
 * must finish its MobileAds callback before preloadLauncherAd does anything.
 */
package com.torbedor.iReader.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import ads.BaseAdManager;
import ads.GoogleAdManager;
import adutils.AdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a BaseAdManager itself, so callers can use it in place of one manager, and also serves
 * as the application's activity callback sink.
 */
public class CommonAdManager extends BaseAdManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public final BaseAdManager adManager;
    public AdActivity adActivity;
    /**
     * Within this class it is only ever set to true, by showAd.
     */
    public static AtomicBoolean pendingRequest = new AtomicBoolean(false);
    public static final String TAG = "AdLogTemp";
    /**
     * Volatile because it is written inside the MobileAds initialization callback and read later,
     * possibly from other threads, through getMobileAdsInitialized.
     */
    public static volatile boolean mobileAdsInitialized = false;

    static {
        // devices that receive test ads
        List<String> testDevices = new ArrayList<>();
        testDevices.add("58A3195DA8E1E5FCA4420EF673E9649B");
        testDevices.add("9E5A405B2884679A6D366B342A729AE2");
        testDevices.add("627CEF7AEFD8C86379737A1AAB782A43");
        testDevices.add("EF86BF6004381FF24AB265A39ADBEB81");
        testDevices.add("3CC04D96E9AC389F7C44AD1916077A0F");
        testDevices.add("CE098628362F8D33EDB1C57D9898FBF5");
        testDevices.add("2D480ED6EBEEEC51DBDD9658D5FD5F7A");
        testDevices.add("A0FD430AFB6EC594E120E1A8DF49D873");
        testDevices.add("737ECE8EF99218D4ACE7FA0117B09051");
        testDevices.add("37A1A38911A3A9DFFDF7BD48576707E7");
        testDevices.add("06D9D44361ED049359A841950E1436AA");
        testDevices.add("F717701C806643F9E0110943670BCB9D");
        // The static block runs once, when the class loads, and MobileAds.setRequestConfiguration
        // applies globally, so later requests from any code carry these device IDs.
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();
        MobileAds.setRequestConfiguration(configuration);
        if (Util.isDevFlavour()) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        }
        // Builds a request only to log whether the current device counts as a test device; the
        // request is never sent.
        LOG.E(TAG, "CommonAdManager isTestDevice: " + new AdRequest.Builder().build().isTestDevice(APP.getAppContext()));
    }

    @NonNull
    public static List<BaseAdManager> adManagers = new ArrayList<>();

    public CommonAdManager() {
        if (adManagers.isEmpty()) {
            adManagers.add(new GoogleAdManager());
        }

        // This is a separate GoogleAdManager from the one in adManagers. Single-ad calls and
        // aggregate queries therefore go to different objects.
        adManager = new GoogleAdManager();
    }

    /**
     * INSTANCE is created when InstanceHolder is first used, so JVM class initialization gives
     * lazy, one-time creation without explicit locking.
     */
    public static class InstanceHolder {
        public final static CommonAdManager INSTANCE = new CommonAdManager();

        public static CommonAdManager getInstance() {
            return INSTANCE;
        }
    }

    public static CommonAdManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static void preloadAds(){
        LOG.E(TAG,"CommonAdManager preloadAds");
        APP.post(() -> {});
    }

    public static Boolean getMobileAdsInitialized(){
        return mobileAdsInitialized;
    }

    @Override
    public boolean showAdIfReady() {
        // When not finished, loadAd's own guard also holds, so the else path always starts a load
        // on adManager and returns false.
        if (isFinished()) {
            return adManager.showAdIfReady();
        } else {
            loadAd();
            return false;
        }


    }

    public void initializeSdk(){
        AdSettings.setDebugBuild(false);
        LOG.E(TAG,"CommonAdManager initializeSdk");
        // The guard skips only SDK start-up; the consent settings below run on every call.
        if(!mobileAdsInitialized)
        {
            AudienceNetworkAds.initialize(AdUtils.getContext());

            // The flag turns true in the completion callback, not when initialize is issued, so
            // preloadLauncherAd stays a no-op until the SDK reports ready.
            AdUtils.execute(() -> MobileAds.initialize(AdUtils.getContext(), initializationStatus -> {
                mobileAdsInitialized = true;
                preloadAds();
                LOG.E(TAG,"CommonAdManager MobileAds.initialize() OK");
            }));
        }
        //隐私配置
        JSONObject consentObject = new JSONObject();
        try {
            // If put throws, the stack trace is printed and updateGDPRConsent still runs with
            // whatever keys were added.
            consentObject.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true);
            consentObject.put("gdpr", "1");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        InMobiConsent.updateGDPRConsent(consentObject);

        // Every network below is told that consent is given, each through its own SDK call.
        IronSource.setConsent(true);
        final MetaData gdprMetaData = new MetaData(APP.getAppContext());
        gdprMetaData.set("gdpr.consent", true);
        gdprMetaData.commit();
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        appOptions.setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, true);
        appOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, "1");
        Tapjoy.setUserConsent("1");
        AppLovinPrivacySettings.setHasUserConsent(true, APP.getAppContext());
    }


    @Override
    public void loadAd() {
        // Loading is skipped once adManager reports finished.
        if (!isFinished() ) {
            adManager.loadAd();
        }

    }

    @Override
    public void release() {
        if(adManager != null)
            adManager.release();
    }


    @Override
    public boolean isEnabled() {
        // Checks every manager in the list with no early return; the result is true if any one is
        // enabled.
        LOG.E(TAG,"showLauncherAd()..");
        boolean isAdActive=false;
        for (BaseAdManager manager : adManagers) {
            if (manager.isEnabled()) {
                LOG.I(TAG,"adManager.showLauncherAd()....");
                isAdActive=true;
            }
        }
        return isAdActive;
    }

    @Override
    public boolean isActive() {
        // Reads only the instance adManager, not the list.
        return adManager.isActive();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        LOG.I(TAG,"onActivityCreated "+activity.getClass().getCanonicalName());
        setAdActivity(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        LOG.I(TAG,"onActivityStarted "+activity.getClass().getCanonicalName());
        setAdActivity(activity);

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        LOG.I(TAG,"onActivityResumed "+activity.getClass().getCanonicalName());
        setAdActivity(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Created, started, resumed and paused all record an AdActivity, while stopped leaves the
        // field unchanged.
        setAdActivity(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        LOG.I(TAG,"onActivityStopped "+activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        LOG.I(TAG,"onActivityDestroyed");

        LOG.I(TAG,"onActivityDestroyed "+activity.getClass().getCanonicalName());
        // Only the stored activity clears the field; destroying any other activity keeps the
        // reference.
        if (activity == adActivity) {
            adActivity = null;
        }
    }

    private void setAdActivity(Activity activity){
        // Only AdActivity instances are stored; other activities leave the field unchanged. The
        // stored reference is cleared when that activity is destroyed.
        if(activity instanceof AdActivity){
            adActivity = ((AdActivity) activity);
        }
    }

    private AdActivity getAdActivity(){
        return adActivity;
    }

    @Override
    public void preloadLauncherAd() {
        LOG.E(TAG, "preLoadLauncherAd");
        LOG.E(TAG, "preLoadLauncherAd");
        // Does nothing until MobileAds has initialized. Managers already loading are skipped, so
        // each idle manager gets one preload per call.
        if(getMobileAdsInitialized()){
            for (BaseAdManager manager : adManagers) {
                if (!manager.isLoading()) {
                    LOG.E(TAG,"adManager.preLoadLauncherAd()");
                    manager.preloadLauncherAd();
                }
            }
        }


    }

    @Override
    public boolean isPaused() {
        // Returns at the first paused manager in the list; an empty list gives false.
        for (BaseAdManager manager : adManagers) {
            if (manager.isPaused()) {
                return true;
            }
        }
        return false;
    }


    public  void showAd(String comeFrom) {
        // When active, the boolean from matches is dropped. When inactive, requestAd sees isActive
        // still false and so forwards comeFrom to adManager.requestAd.
        if(isActive()){
            matches(comeFrom);
        } else {
            AdUtils.setServerUrl("");
            if(!pendingRequest.get()){
                pendingRequest.set(true);
            }
            requestAd(comeFrom);
        }
    }

    @Override
    public boolean matches(String comeFrom) {
        // Rechecks activity itself, so it also works when called directly rather than from showAd.
        if (isActive()) {
            AdUtils.setServerUrl("");
            return adManager.matches(comeFrom);
        } else {
            requestAd(comeFrom);
            return false;
        }
    }

    public void finishAdActivity() {
        // Finishes only a stored AdActivity that is not already finishing.
        if(getAdActivity()!=null&&!getAdActivity().isFinishing()){
            getAdActivity().finish();
        }
    }

    @Override
    public boolean isFinished() {
        return adManager.isFinished();
    }

    @Override
    public void requestAd(String sectionId) {
        // Requests are not forwarded while adManager is active.
        if (!isActive()) {
            adManager.requestAd(sectionId);
        }
    }

    @Override
    public boolean isLoading() {
        // The loop variable shadows the field, so this iterates the static list, not the instance
        // adManager.
        for (BaseAdManager adManager : adManagers){
            if(adManager.isLoading()){
                return  true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        // Resets only the instance adManager; managers in the static list are left untouched.
        if (adManager != null)
            adManager.reset();
    }
}
