/*
 * Keeps the media's configuration in memory (media id, status, third-party app ids, per-position
 * configs and link security settings) and mirrors it to SharedPreferences. loadConfigFromSP
 * restores the splash subset synchronously and the full position list on a background thread,
 * while refreshMediaConfig replaces everything from fresh values and saves the splash subset and
 * the full list to separate stores. Both release a one-shot latch that the getters wait on for up
 * to 64 ms, so early reads get loaded values when loading is quick and whatever is present
 * otherwise. A lock and flag keep a late background load from overwriting a newer refresh.
 */
package com.vivo.adsdk.ads.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.adsdk.common.util.ADSettingSp;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaConfig {
    public static final String SPLASH_POSITION_CONF = "com.vivo.adsdk_sp_config";
    /**
     * Status before any config is loaded or after it is cleared; mStatus starts at this value.
     */
    public static final int STATUS_EMPTY = -1;
    public static final int STATUS_FROZEN = 2;
    public static final int STATUS_NORMAL = 1;
    private static final String TAG = "MediaConfig";
    private LinkSecurity linkSecurity;
    private String mAppIds;
    private String mMediaID = "";
    private int mStatus = -1;
    /**
     * Copy-on-write lists let getters iterate while another thread clears and refills them.
     */
    private List<PositionConfig> mPositionConfigList = new CopyOnWriteArrayList<>();
    private List<PositionConfig> mSplashPositionConfigList = new CopyOnWriteArrayList<>();
    private List<ThirdSDKAppId> mAppIdList = new CopyOnWriteArrayList<>();
    /**
     * Count of 1, released by the first loadConfigFromSP or refreshMediaConfig; later countDown
     * calls do nothing, and after release every await returns at once.
     */
    private CountDownLatch mLoadConfigLatch = new CountDownLatch(1);
    private final Object mPositionConfigLock = new Object();
    /**
     * Set once a refresh has written the full position list; read and written only under
     * mPositionConfigLock.
     */
    private boolean mPositionConfigRefreshed = false;

    /**
     * Returns 0 for a null config. Example: a config with status 2 gives 7 whatever the display
     * type, status 1 with display type 3 when 2 is asked gives 9, and a matching type gives 0.
     */
    public static int checkAdValid(PositionConfig config, int displayType) {
        if (config != null) {
            if (config.getStatus() == 2) {
                return 7;
            }
            if (displayType != config.getDisplayType()) {
                return 9;
            }
        }
        return 0;
    }

    private void setAppIdList(String appIds) {
        // The list is emptied first so the new JSON replaces rather than adds to earlier ids;
        // empty input leaves it empty.
        if (mAppIdList.size() > 0) {
            mAppIdList.clear();
        }
        if (!TextUtils.isEmpty(appIds)) {
            try {
                JSONArray array = new JSONArray(appIds);
                int length = array.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        ThirdSDKAppId id = new ThirdSDKAppId();
                        id.jsonToThirdSDKAppId(jsonObject);
                        mAppIdList.add(id);
                    }
                }
            } catch (Exception e) {
                // A parse error stops the loop, keeping the entries added before the bad element.
                VADLog.e(TAG, "set appId list error, ", e);
            }
        }
        VADLog.d(TAG, "setAppIdList done, size : " + mAppIdList.size());
    }

    private void setLinkSecurity(String linkSecurityJson) {
        // Empty input keeps the previous LinkSecurity object instead of clearing it.
        if (TextUtils.isEmpty(linkSecurityJson)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(linkSecurityJson);
            linkSecurity = new LinkSecurity(object);
        } catch (JSONException e) {
            VADLog.e(TAG, "set linkSecurity error, ", e);
        }
    }

    /**
     * Same parse-and-replace steps as setAppIdList, filling the list of all positions.
     */
    private void setPositionConfigList(String positionConfigs) {
        if (mPositionConfigList.size() > 0) {
            mPositionConfigList.clear();
        }
        if (!TextUtils.isEmpty(positionConfigs)) {
            try {
                JSONArray array = new JSONArray(positionConfigs);
                int length = array.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        PositionConfig config = new PositionConfig();
                        config.jsonToConfig(jsonObject);
                        mPositionConfigList.add(config);
                    }
                }
            } catch (Exception e) {
                VADLog.e(TAG, "set position config list error, ", e);
            }
        }
        VADLog.d(TAG, "setPositionConfigList done, size : " + mPositionConfigList.size());
    }

    /**
     * Fills the splash list from JSON that holds only splash positions, as saved by
     * refreshMediaConfig.
     */
    private void setSplashPositionConfigList(String positionConfigs) {
        if (mSplashPositionConfigList.size() > 0) {
            mSplashPositionConfigList.clear();
        }
        if (!TextUtils.isEmpty(positionConfigs)) {
            try {
                JSONArray array = new JSONArray(positionConfigs);
                int length = array.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        PositionConfig config = new PositionConfig();
                        config.jsonToConfig(jsonObject);
                        mSplashPositionConfigList.add(config);
                    }
                }
            } catch (Exception e) {
                VADLog.e(TAG, "set position config list error, ", e);
            }
        }
        VADLog.d(TAG, "setSplashPositionConfigList done, size : " + mSplashPositionConfigList.size());
    }

    /**
     * 从全部广告位配置中挑出开屏广告位（displayType为2），返回它们的JSON数组字符串，没有时返回空串
     */
    private String splitSplashPositionConfigList(String positionConfigs) {
        // Clears the splash list itself, so calling this also refills that list as a side effect.
        if (mSplashPositionConfigList.size() > 0) {
            mSplashPositionConfigList.clear();
        }
        if (!TextUtils.isEmpty(positionConfigs)) {
            try {
                JSONArray array = new JSONArray(positionConfigs);
                int length = array.length();
                if (length > 0) {
                    JSONArray splashArray = new JSONArray();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        PositionConfig config = new PositionConfig();
                        config.jsonToConfig(jsonObject);
                        if (config.getDisplayType() == 2) {
                            mSplashPositionConfigList.add(config);
                            splashArray.put(jsonObject);
                        }
                    }
                    // Only a non-empty result is returned as JSON; example: three entries with
                    // display types 2, 1 and 2 keep the first and third both in the list and in
                    // the returned array.
                    if (splashArray.length() > 0) {
                        return splashArray.toString();
                    }
                }
            } catch (Exception e) {
                // On a parse error the splash entries added so far stay in the list but an empty
                // string is returned.
                VADLog.e(TAG, "set position config list error, ", e);
            }
        }
        VADLog.d(TAG, "splitSplashPositionConfigList done, size : " + mSplashPositionConfigList.size());
        return "";
    }

    public void clearSavedConfigSP(Context context) {
        mMediaID = "";
        mAppIds = "";
        mStatus = -1;
        mPositionConfigList.clear();
        SharedPreferences.Editor editor = context.getSharedPreferences(SPLASH_POSITION_CONF, Context.MODE_PRIVATE).edit();
        editor.putString("com.vivo.adsdk.spkey.LOCAL_MEDIA_ID", "");
        editor.putString("com.vivo.adsdk.spkey.APP_ID", "");
        editor.putInt("com.vivo.adsdk.spkey.LOCAL_MEDIA_STATUS", -1);
        editor.putString("com.vivo.adsdk.spkey.LOCAL_SPLASH_POSITION_CONFIGS", "");
        editor.putString("linkSecurity", "");
        editor.apply();
        // The full position list is kept in ADSettingSp's store, so it is cleared there; a null
        // store skips that step.
        SharedPreferences sharedPreferences = new ADSettingSp(context).getSharedPreferences();
        if (sharedPreferences != null) {
            SharedPreferences.Editor settingEditor = sharedPreferences.edit();
            settingEditor.putString("com.vivo.adsdk.spkey.LOCAL_ALL_POSITION_CONFIGS", "");
            settingEditor.apply();
        }
    }

    public String getAppId(int type) {
        List<ThirdSDKAppId> appIdList = this.mAppIdList;
        // The first entry with the given type wins; with no match, or an empty list, the result is
        // an empty string.
        if (appIdList != null && appIdList.size() > 0) {
            for (ThirdSDKAppId id : this.mAppIdList) {
                if (id.getType() == type) {
                    return id.getAppId();
                }
            }
        }
        return "";
    }

    // 读取前短暂等待本地配置加载完成
    public String getAppIds() {
        try {
            // Waits at most 64 ms for the first load or refresh; on timeout or interrupt the
            // current value is returned, which may still be null.
            mLoadConfigLatch.await(64L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
        return mAppIds;
    }

    public String getMediaID() {
        try {
            mLoadConfigLatch.await(64L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
        return mMediaID;
    }

    public PositionConfig getPositionConfigFromID(String positionID) {
        if (TextUtils.isEmpty(positionID)) {
            return null;
        }
        try {
            mLoadConfigLatch.await(64L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
        // Splash positions are searched first, so a splash entry wins over an entry with the same
        // id in the full list, which may still be loading in the background.
        for (PositionConfig config : mSplashPositionConfigList) {
            if (positionID.equals(config.getPositionID())) {
                return config;
            }
        }
        for (PositionConfig config : mPositionConfigList) {
            if (positionID.equals(config.getPositionID())) {
                return config;
            }
        }
        return null;
    }

    public int getStatus() {
        try {
            mLoadConfigLatch.await(64L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
        return mStatus;
    }

    /**
     * Reads stored values into memory; the splash configs are parsed here, while the full list is
     * left to a background task.
     */
    public void loadConfigFromSP(final Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPLASH_POSITION_CONF, Context.MODE_PRIVATE);
            mMediaID = sharedPreferences.getString("com.vivo.adsdk.spkey.LOCAL_MEDIA_ID", "");
            mAppIds = sharedPreferences.getString("com.vivo.adsdk.spkey.APP_ID", "");
            mStatus = sharedPreferences.getInt("com.vivo.adsdk.spkey.LOCAL_MEDIA_STATUS", -1);
            String splashConfigs = sharedPreferences.getString("com.vivo.adsdk.spkey.LOCAL_SPLASH_POSITION_CONFIGS", "");
            String linkSecurityJson = sharedPreferences.getString("linkSecurity", "");
            setAppIdList(mAppIds);
            setSplashPositionConfigList(splashConfigs);
            setLinkSecurity(linkSecurityJson);
        } catch (Exception e) {
        } finally {
            // In finally so waiting getters are released even when reading the preferences throws.
            mLoadConfigLatch.countDown();
        }
        // 全部广告位配置在后台线程加载
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Runs after the latch is released, so getPositionConfigFromID can find only
                // splash positions until this task finishes.
                String allConfigs = new ADSettingSp(context)
                        .getString("com.vivo.adsdk.spkey.LOCAL_ALL_POSITION_CONFIGS", "");
                // Skipped when a refreshMediaConfig has already set a newer list.
                synchronized (mPositionConfigLock) {
                    if (!mPositionConfigRefreshed) {
                        MediaConfig.this.setPositionConfigList(allConfigs);
                    }
                }
                return null;
            }
        });
    }

    public void refreshMediaConfig(Context context, String mediaID, int status, String appIds, String positionConfigs,
            String linkSecurityJson) {
        // Fields are assigned before the latch is released, so a getter that was waiting sees the
        // new values.
        this.mMediaID = mediaID;
        this.mStatus = status;
        this.mAppIds = appIds;
        String splashConfigs;
        try {
            // Rebuilds the splash list and gets its JSON for storage; this runs outside the lock
            // because it does not touch the full list.
            splashConfigs = splitSplashPositionConfigList(positionConfigs);
            synchronized (mPositionConfigLock) {
                // Setting the flag under the lock makes any background load that has not yet run
                // skip its older list.
                mPositionConfigRefreshed = true;
                setPositionConfigList(positionConfigs);
            }
            setAppIdList(appIds);
            setLinkSecurity(linkSecurityJson);
        } finally {
            // Released in finally so getters stop waiting even if parsing throws.
            mLoadConfigLatch.countDown();
        }
        // With a null context the new config is kept only in memory.
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(SPLASH_POSITION_CONF, Context.MODE_PRIVATE).edit();
            editor.putString("com.vivo.adsdk.spkey.LOCAL_MEDIA_ID", mediaID);
            editor.putString("com.vivo.adsdk.spkey.APP_ID", appIds);
            editor.putInt("com.vivo.adsdk.spkey.LOCAL_MEDIA_STATUS", status);
            // Only the splash subset goes to this file and the full list goes to ADSettingSp
            // below, matching where loadConfigFromSP reads each one.
            editor.putString("com.vivo.adsdk.spkey.LOCAL_SPLASH_POSITION_CONFIGS", splashConfigs);
            editor.putString("linkSecurity", linkSecurityJson);
            editor.apply();
            SharedPreferences sharedPreferences = new ADSettingSp(context).getSharedPreferences();
            if (sharedPreferences != null) {
                SharedPreferences.Editor settingEditor = sharedPreferences.edit();
                settingEditor.putString("com.vivo.adsdk.spkey.LOCAL_ALL_POSITION_CONFIGS", positionConfigs);
                settingEditor.apply();
            }
        }
        VADLog.d(TAG,
                "refresh local media config success, mediaID: " + mediaID + " , status: " + status + " , configs: "
                + positionConfigs);
    }

    public void setMediaID(String mediaID) {
        // Null or empty input becomes an empty string.
        mMediaID = TextUtils.isEmpty(mediaID) ? "" : mediaID;
    }

    public LinkSecurity getLinkSecurity() {
        return linkSecurity;
    }
}
