/*
 * Gates and reports splash ads. Startup code calls init once, then the cold and warm launch checks
 * compare elapsed time against minute intervals that updateAdConfig stores, counting from the show
 * that updateAdShowTime records. A failed check logs a reason through the report methods, which
 * post analytics events only after privacy acceptance. Static helpers also drive AdService through
 * intents and resolve a shared-preferences mode. All state is static and shared by every caller.
 */
package com.torbedor.iReader.ad;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.privacy.PrivacyPolicyHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

import thirdparty.SdkManager;

import org.json.JSONObject;

import ad.schedule.AdScheduleManager;

public class AdManager {

	/** DB存储的ad储存的参数键值对 */
    public static final String KEY_SP_AD_QUERY_TIME = "KEY_SP_AD_QUERY_TIME";
    public static final String KEY_SP_AD_DOWNLOAD_TIME = "KEY_SP_AD_DOWNLOAD_TIME";
    public static final String KEY_SP_AD_SHOW_TIMES = "KEY_SP_AD_SHOW_TIMES";
    public static final String KEY_SP_AD_NEED_SHOW = "KEY_SP_AD_NEED_SHOW";
    public static final String KEY_SP_AD_TYPE = "KEY_SP_AD_TYPE";

    /**
     * Minute intervals kept in SPHelperTemp; updateAdConfig writes them and the launch checks read
     * them, falling back to the 15-minute defaults.
     */
    public static final String KEY_SP_COLD_AD_INTERVAL_TIME = "KEY_SP_COLD_AD_INTERVAL_TIME";
    public static final String KEY_SP_WARM_AD_INTERVAL_TIME = "KEY_SP_WARM_AD_INTERVAL_TIME";
    
    /**
     * Holds the last splash show time as whole seconds in an int, written by updateAdShowTime and
     * read back as milliseconds by isColdLaunchAdEnable.
     */
    public static final String KEY_SP_LAST_SHOW_AD_TIME = "SP_THIRDAD_LAST_TIME";

    public static final String AD_TYPE_TORBEDOR = "torbedor";
    public static final String AD_TYPE_THIRDPART = "thirdpart";
    public static final String AD_TYPE_BOOKSTORE = "bookStore";
    public static final String AD_TYPE_VIVOAD = "vivoAD";
    public static final String AD_TYPE_VIVOADNET = "vivoADnet";
    public static final String AD_SIGN_SOURE = "ad_sign_soure";
    public static final String AD_SCREEN_SOURE = "ad_screen_soure";

    public static final int CODE_VIVO_BANNER_ACTIVITY_NULL = 300;
    public static final int CODE_VIVO_BANNER_DATA_NULL = 301;

    public static final int DEFAULT_MAX_TOTAL_LIMIT_TIME = 5000;
    public static final int DEFAULT_PULL_MD_LIMIT_TIME = 3000;
    public static final int DEFAULT_QUERY_AD_LIMIT_TIME = 3000;
    
    public static boolean sIsAllowThirdAdByTask = false; ///标识当前被允许
    public static boolean sEnableThirdAd = false;

    /**
     * 冷启动时间间隔，上次展示开屏的时间和当前的时间间隔
     */
    public static final int DEFAULT_TIME_COLD_AD_INTERVAL = 15;
    /**
     * 热启动时间间隔，上次退后台时到启动时间间隔，需要大于等于此间隔，才能开启开屏广告
     */
    public static final int DEFAULT_TIME_WARM_AD_INTERVAL = 15;
    
    /**
     * SharedPreferences文件名
     */
    public static final String SHAREPREFERENCES_NAME = "com.torbedor.iReader.SharedPreferences";
    
    /**
     * -100 marks the mode as not yet resolved; getPreferenceMode caches the real value here.
     */
    private static int mSharePreferenceMode = -100;

    /**
     * Set only after init has run its steps, so it stops repeat runs.
     */
    private static boolean mHasInit = false;

    /**
     * True while a delayed reportNoAdReason retry is waiting; a call made while it is set reports
     * at once and clears it.
     */
    private static boolean pendingFlag = false;

	public static final int MILLISECOND_ONE_MIN = 60 * 1000;

    // 广告通知
	public static final String ACTION_TASKTRIGGER = "action_tasktrigger";

	public static final String ACTION_UPDATETASKTIME = "action_updatetasktime";

    /**
     * Warm interval in minutes; -1 means not yet read, and after the first read
     * isWarmLaunchAdEnable keeps using this cached value.
     */
    public static int sAdWarmIntervalTime = -1;

	/**
	 * Looks up MODE_MULTI_PROCESS on Context by reflection and caches it; getInt(null) works
	 * because the field is static. Any lookup failure is logged and MODE_PRIVATE is cached
	 * instead, so the reflection only runs on the first call.
	 */
	public static int getPreferenceMode() {
		if (mSharePreferenceMode != -100) {
			return mSharePreferenceMode;
		}
		try {
			Field mode = Context.class.getField("MODE_MULTI_PROCESS");
			mSharePreferenceMode = mode.getInt(null);
			return mSharePreferenceMode;
		} catch (IllegalArgumentException e) {
			LOG.E("log", e.getMessage());
		} catch (IllegalAccessException e) {
			LOG.E("log", e.getMessage());
		} catch (NoSuchFieldException e) {
			LOG.E("log", e.getMessage());
		}
		mSharePreferenceMode = Context.MODE_PRIVATE;
		return mSharePreferenceMode;
	}

	/**
	 * INIT
	 */
	public static synchronized void init() {
		// Synchronized and guarded by mHasInit, so the steps run once; because the flag is set
		// last, an exception from the app or SDK init leaves it false and the next call runs
		// everything again, while a failing business proxy is only logged.
		if(mHasInit){
			return;
		}
		// In debug builds the schedule manager is pointed at the test server before any other
		// setup.
		if (PluginRely.isDebug()) {
			AdScheduleManager.getInstance().switchToTestServer();
		}
        APP.initAdManager();
		SdkManager.initSdk(IreaderApplication.getInstance());
        try {
            BusinessProxy proxy = ProxyFactory.createProxy(BusinessProxy.class);
            proxy.init(IreaderApplication.getInstance(), "");
        } catch (Exception e) {
            LOG.e(e);
        }
		mHasInit = true;
	}

    /**
     * 冷启动开屏广告展示时间间隔需要大于等于配置的间隔
     *
     * @return true:开屏广告需要展示
     */
    public static boolean isColdLaunchAdEnable() {
        boolean showAd = false;
        // Stored as seconds, so it is scaled to milliseconds; with nothing stored the default 0
        // makes the delta the whole epoch time, so a first launch passes.
        long lastShowTime = SPHelper.getInstance().getInt(KEY_SP_LAST_SHOW_AD_TIME, 0) * 1000L;
        LOG.D("ad2_Log_output", " lastAdTime 的时间: " + lastShowTime);

        long currentTime = System.currentTimeMillis();
        LOG.D("ad2_Log_output", " currentTimeMillis 的时间: " + currentTime);

        // abs keeps the delta positive if the clock was set back past the last show.
        long timeDelta = Math.abs(currentTime - lastShowTime);
        LOG.D("ad2_Log_output", " timeDelta 的时间: " + timeDelta);

        // Minutes to milliseconds: the default 15 gives 900,000 ms, so a show 10 minutes ago
        // (600,000 ms) fails and one 20 minutes ago passes. A stored 0 gives a limit of 0, which
        // always passes.
        long timeIntervalLimit = SPHelperTemp.getInstance().getInt(AdManager.KEY_SP_COLD_AD_INTERVAL_TIME, AdManager.DEFAULT_TIME_COLD_AD_INTERVAL) * (long) MILLISECOND_ONE_MIN;
        if (timeDelta >= timeIntervalLimit) {
            showAd = true;
        }

        LOG.D("ad2_Log_output", " isColdLaunchAdEnable" + " timeIntervalLimit: " + timeIntervalLimit + " timeDelta: " + timeDelta
                + " lastAdTime: " + lastShowTime + ",currentTimeMillis:" + currentTime + " showAd: " + showAd);
        // A failed cold check is reported both to the no-ad reason log and as splash fail code 4.
        if (!showAd) {
            reportNoAdReason("4-开屏广告冷启动时间间隔不满足");
            reportSplashFailReason("4","4-开屏广告冷启动时间间隔不满足");
        }
        return showAd;
    }

    /**
     * APP退入到后台之后启动，时间间隔需要大于等于配置的间隔
     *
     * @return 检测热启动是否满足展示广告时间间隔
     */
    public static boolean isWarmLaunchAdEnable() {
        long currentTime = System.currentTimeMillis();
        // Reads the time kept in ActivityBase.mCurrentTime; updateAdShowTime also sets it, so a
        // splash show restarts this window.
        long lastActivityStopTime = ActivityBase.mCurrentTime;
        long timeDelta = Math.abs(currentTime - lastActivityStopTime);

        // Loaded from SPHelperTemp only on first use; after that the cached value is used even if
        // updateAdConfig stores a new one.
        if(sAdWarmIntervalTime == -1){
            sAdWarmIntervalTime = SPHelperTemp.getInstance().getInt(AdManager.KEY_SP_WARM_AD_INTERVAL_TIME, DEFAULT_TIME_WARM_AD_INTERVAL);
        }
        // Zero or negative stored values fall back to the 15-minute default.
        if (sAdWarmIntervalTime <= 0){
            sAdWarmIntervalTime = DEFAULT_TIME_WARM_AD_INTERVAL;
        }
        long warmTimeIntervalLimit = sAdWarmIntervalTime * MILLISECOND_ONE_MIN;
        // Asks the ad proxy for a screenHotInterval override; the reply's interval is in seconds
        // and, when above zero, replaces the minute limit, e.g. 30 gives 30,000 ms.
        Bundle bundle = new Bundle();//传递的Bundle
        bundle.putString("action", "screenHotInterval");
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        BaseBundle resultBundle = null;
        if (proxy != null) {
            resultBundle = proxy.transact(bundle, null);
        }
        if (resultBundle != null && resultBundle.getInt("interval", 0) > 0) {
            warmTimeIntervalLimit = resultBundle.getInt("interval", 0) * 1000; //由于后台广告配置是以秒为单位，所以这里需要转化
        }
        boolean showAd = timeDelta >= warmTimeIntervalLimit;

        LOG.D("ad2_Log_output", " isWarmLaunchAdEnable" + " adWarmIntervalTime: " + warmTimeIntervalLimit + " timeDelta: " + timeDelta
            + " showAd: " + showAd);
        // Only gaps longer than one minute are reported as code 3, so a quick return to the app
        // fails the check without logging a reason.
        if (!showAd && timeDelta > MILLISECOND_ONE_MIN) {
            reportSplashFailReason("3","3-开屏广告热启动时间间隔不满足");
            reportNoAdReason("3-开屏广告热启动时间间隔不满足");
        }
        return showAd;
    }

    /**
     * Reports code 10 when the first flag is false; only when it is true and the second is false
     * is code 12 sent, and when both are true nothing is sent.
     */
    public static void reportSplashNoAd(boolean intervalNotMet, boolean durationNotMet) {
        if(!intervalNotMet) {
            // 10 配置的广告时间不满足
            reportSplashFailReason("10", "10-配置的广告时间不满足");
        }else if(!durationNotMet) {
            // 12 当前时间不属于允许显示第三方广告的范围
            reportSplashFailReason("12", "12-当前时间不属于允许显示第三方广告的范围");
        }
    }

    /**
     * Classifies the launching intent and sends it as a click event; it is skipped before privacy
     * acceptance or when the intent or current handler is null, and the work runs later on that
     * handler.
     */
    public static void reportDpPushInfo(final Intent intent) {
	    if(!PrivacyPolicyHelper.hasAcceptedPrivacy()){
	        return;
        }
        final Handler handler = APP.getCurrHandler();
        if (intent != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String dpPushLevel = intent.getAction();
                    String data = "";
                    String authority = "";
                    String scheme = "";
                    String dpFrom = "";

                    if (intent.getData() != null) {
                        data = intent.getData().toString();
                    }
                    // Authority and scheme are read only when the data URI gives a non-empty
                    // string.
                    if (!TextUtils.isEmpty(data)) {
                        authority = intent.getData().getAuthority();
                        scheme = intent.getData().getScheme();
                    }
                    if (intent.getExtras() != null && intent.getExtras().get("action") != null) {
                        dpFrom = intent.getExtras().get("action").toString();
                    }
                    // Labels the action: empty falls back to the authority or a fixed error label,
                    // ACTION_VIEW compared ignoring case becomes deeplink, and actions containing
                    // the applet marker become applet; others stay as they are. For ACTION_VIEW
                    // the event type becomes screen_dp_deeplink.
                    if (TextUtils.isEmpty(dpPushLevel)) {
                        if(!TextUtils.isEmpty(authority)) {
                            dpPushLevel = authority;//数据不规范，无用action，使用authority代替
                        }else{
                            dpPushLevel = "异常";
                        }
                    }else if(Intent.ACTION_VIEW.equalsIgnoreCase(dpPushLevel)){
                        dpPushLevel = "deeplink";
                    }else if(dpPushLevel.contains("applet_vivo")){
                        dpPushLevel = "applet";
                    }

                    LOG.D("ad2_Log_output_dp_push", "action: " + dpPushLevel + " ," + "data : " + data + " ," + "authority : " + authority
                            + " ," + "scheme : " + scheme + " ," + "extrasAction : " + dpFrom);
                    
                    String cli_res_type = "screen_dp_"+dpPushLevel;
                    EventMapData clickEvent = new EventMapData();
                    clickEvent.page_type = "screen";
                    clickEvent.page_name = "商业化开屏";
                    clickEvent.cli_res_type = cli_res_type;
                    clickEvent.cli_res_name = dpPushLevel;
                    HashMap map = new HashMap<>();

                    map.put("action", dpPushLevel);
                    map.put("data", data);
                    map.put("authority", authority);
                    map.put("scheme", scheme);
                    map.put("extrasAction", dpFrom);
                    clickEvent.ext = map;
                    Util.clickEvent(clickEvent);
                }
            });
        }
    }

    /**
     * Sends a screen_fail show event carrying the code and reason; nothing is sent before privacy
     * acceptance or when there is no current handler, and the event is built later on that
     * handler.
     */
    public static void reportSplashFailReason(final String key, final String value) {
        if(!PrivacyPolicyHelper.hasAcceptedPrivacy()){
            return;
        }
        final Handler handler = APP.getCurrHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LOG.E("ad2_Log_output","reportSplashFailReason reason: " + value + " ,failCode : " + key);
                    EventMapData mapData = new EventMapData();
                    mapData.page_type = "screen";
                    mapData.page_name = "商业化开屏";
                    mapData.cli_res_type = "screen_fail";
                    HashMap paramsMap = new HashMap<>();
                    paramsMap.put("fail_code", key);
                    paramsMap.put("fail_reason", value);
                    mapData.ext = paramsMap;
                    Util.showEvent(mapData);
                }
            });
        }
    }

    public static void reportNoAdReason(final String reason) {
        if(!PrivacyPolicyHelper.hasAcceptedPrivacy()){
            return;
        }
        final Handler handler = APP.getCurrHandler();
        // While no user name is known, the first call schedules itself again in 2 seconds and sets
        // pendingFlag; the retry then reports even if the name is still empty. With no handler the
        // flag is still set and this reason is dropped, so the next call reports at once.
        if(TextUtils.isEmpty(Account.getInstance().getUserName()) && !pendingFlag){
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportNoAdReason(reason);
                    }
                }, 2000);
            }
            pendingFlag = true;
            return;//用户尚未登陆，等待两秒再上报
        }
        LOG.d("ad2_Log_output reportNoAdReason reason: " + reason);
        // Unlike the other reports, BEvent is called directly on the calling thread, as a
        // screen_mine expose event.
        HashMap<String, String> map = new HashMap<>();
        map.put("page_type", "screen_mine");
        map.put("page_name", "商业化开屏");
        map.put("cli_res_type", "expose");
        map.put("show_reason", reason);
        BEvent.showEvent(map, true, null);
        pendingFlag = false;
    }

	/**
	 * TRIGGER AD SERVICE TASK
	 * @param context
	 */
	public static void taskTrigger(Context context) {
		if (context == null) {
			return;
		}
		// Starting AdService with this action makes it run its schedule check; a null context does
		// nothing.
		Intent intent = new Intent(context, AdService.class);
		intent.setAction(ACTION_TASKTRIGGER);
		context.startService(intent);
	}

	/**
	 * UPDATE AD SERVICE TASK INTERVAL
	 * @param context
	 */
	public static void updateTaskTime(Context context,String taskName,int updateTime) {
		if (context == null) {
			return;
		}
		// AdService hands the name and interval to its ScheduleTask.
		Intent intent = new Intent(context, AdService.class);
		intent.setAction(ACTION_UPDATETASKTIME);
		intent.putExtra("name",taskName);
		intent.putExtra("interval",updateTime);
		context.startService(intent);
	}

	/**
	 * STOP AD SERVICE
	 * @param context
	 */
	public static void stopAdService(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, AdService.class);
		context.stopService(intent);
	}

	public static void updateAdConfig(JSONObject jsonObject) {
    	if (jsonObject == null) {
    		return;
		}
		// Cold keeps 0, since only negative values are replaced, so a 0 lets every cold launch
		// pass; warm replaces 0 too, so a warm value of 0 is stored as 15. Missing keys store the
		// 15-minute defaults.
		int vivoColdStart = jsonObject.optInt("vivo_ColdStart", DEFAULT_TIME_COLD_AD_INTERVAL);
		int vivoWarmStart = jsonObject.optInt("vivo_WarmStart", DEFAULT_TIME_WARM_AD_INTERVAL);
		if (vivoColdStart < 0) {
			vivoColdStart = DEFAULT_TIME_COLD_AD_INTERVAL;
		}

		if (vivoWarmStart <= 0) {
			vivoWarmStart = DEFAULT_TIME_WARM_AD_INTERVAL;
		}
        SPHelperTemp.getInstance().setInt(AdManager.KEY_SP_COLD_AD_INTERVAL_TIME, vivoColdStart);
        SPHelperTemp.getInstance().setInt(AdManager.KEY_SP_WARM_AD_INTERVAL_TIME, vivoWarmStart);
	}

	/**
	 * Records now as whole seconds for the cold check and as milliseconds in
	 * ActivityBase.mCurrentTime, so both launch checks count from this show.
	 */
	public static void updateAdShowTime() {
        SPHelper.getInstance().setInt(KEY_SP_LAST_SHOW_AD_TIME, (int)(System.currentTimeMillis() / 1000));
        ActivityBase.mCurrentTime = System.currentTimeMillis();
        LOG.D("ad2_Log_output", " updateAdShowTime----------------");
	}
}
