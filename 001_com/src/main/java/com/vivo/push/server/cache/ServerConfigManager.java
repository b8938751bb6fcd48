/*
 * Lazily creates one process-wide instance that reads push-wide settings from a PushConfigSettings
 * store and per-app settings from an AppConfigSettings store. Short string keys select raw text
 * values. The typed getters turn that text into ints, bit flags, maps or sets, and fall back to 0,
 * false or empty when a value is absent or cannot be parsed. The app store is built on the first
 * app-level call and reloaded on each later one, while push settings are read from their store on
 * every call.
 */
package com.vivo.push.server.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.config.ConfigInterface;
import com.vivo.push.config.settings.AppConfigSettings;
import com.vivo.push.config.settings.PushConfigSettings;
import com.vivo.push.config.settings.item.ConfigItem;
import com.vivo.push.sdk.service.BatteryReceiver;
import com.vivo.push.util.PushLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerConfigManager implements ConfigInterface {

    private static final String TAG = "ServerConfigManager";
    private static final Object SLOCK = new Object();
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile ServerConfigManager sServerConfigManager = null;
    private Context mContext;
    private PushConfigSettings mPushConfigSettings;
    /**
     * Stays null until the first app-level call; prepareAppConfig creates it.
     */
    private AppConfigSettings mAppConfigSettings;
    private ServerConfigManager(Context c) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to a short-lived component.
        mContext = c.getApplicationContext();
        mPushConfigSettings = new PushConfigSettings(mContext);
    }

    /**
     * Only the first caller's context is used to build the instance; contexts passed on later
     * calls are ignored.
     */
    public static ServerConfigManager getInstance(Context c) {
        if (sServerConfigManager == null) {
            synchronized (SLOCK) {
                if (sServerConfigManager == null) {
                    sServerConfigManager = new ServerConfigManager(c);
                }
            }
        }
        return sServerConfigManager;
    }

    /**
     * Every method that reads mAppConfigSettings calls this first, because the field is null
     * before the first call. Later calls reload the existing store instead of building a new one.
     */
    private void prepareAppConfig() {
        if (mAppConfigSettings == null) {
            mAppConfigSettings = new AppConfigSettings(mContext);
        } else {
            mAppConfigSettings.reload();
        }
    }

    /**
     * An item whose value is exactly "1" returns true; any other value, such as "0" or an empty
     * string, returns false.
     */
    public boolean isEnablePush(String appId) {
        prepareAppConfig();
        ConfigItem configItme = mAppConfigSettings.getAppConfigItem(appId);
        if (configItme != null) {
            return "1".equals(configItme.getValue());
        }
        // 应用配置中没找到，默认返回true
        return true;
    }

    @Override
    public boolean isInBlackList(long compareIme) {
        // "BL" holds comma-separated longs. For example, "12,abc,34" with compareIme 34 prints a
        // stack trace for "abc", skips it, and returns true on "34".
        String ime = mPushConfigSettings.getConfigValue("BL");
        if (!TextUtils.isEmpty(ime)) {
            String[] imes = ime.split(",");
            for(String i : imes) {
                try {
                    if (!TextUtils.isEmpty(i) && Long.parseLong(i) == compareIme) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public String getValueByKey(String key) {
        // A null or empty key returns null without touching the store; the same guard is used in
        // getConfigByKey.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return mPushConfigSettings.getConfigValue(key);
    }

    public ConfigItem getConfigByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return mPushConfigSettings.getConfigItem(key);
    }

    /**
     * The map is passed on as given, while addConfigs below filters it first.
     */
    public void setConfigs(Map<String, String> configMap) {
        mPushConfigSettings.saveConfigs(configMap);
    }

    /**
     * Entries with null values are dropped. A null map does nothing, and an empty map still calls
     * addConfigItems with an empty list.
     */
    public void addConfigs(Map<String, String> configMap) {
        if (configMap != null) {
            List<ConfigItem> items = new ArrayList<ConfigItem>();
            for (Map.Entry<String, String> entry : configMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (value != null) {
                    items.add(new ConfigItem(key, value));
                }
            }
            mPushConfigSettings.addConfigItems(items);
        }
    }

    public void addConfig(ConfigItem item) {
        mPushConfigSettings.addConfigItem(item);
    }

    public void clear() {
        mPushConfigSettings.clearConfigs();
    }

    /**
     * "PSM" is read as bit flags. When power is connected and bit 0x40 is set, bits 0x10 and 0x20
     * are cleared, so 0x70 (112) becomes 0x40 (64), while 0x30 is left unchanged. A missing or
     * unparsable value gives 0, because the parse fails before power is assigned.
     */
    public int getSavePowerMode() {
        String saveMode =  getValueByKey("PSM");
        int power = 0;
        if (!TextUtils.isEmpty(saveMode)) {
            try {
                power = Integer.parseInt(saveMode);
                PushLogger.d(TAG, "get savePowerMode ：" + power);
                boolean state = BatteryReceiver.getInstance().isPowerConnected();
                if (state) {
                    if ((power & 0x40) != 0) {
                        power = (power & ~0x10) & ~0x20;
                        PushLogger.d(TAG, "get connect power SavePowerMode ：" + power);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();

                PushLogger.e(TAG, "get power mode error", e);
            }
        } else {
            PushLogger.d(TAG, "saveMode is null");
        }
        return power;
    }

    /**
     * Parses "FSM" as a plain int, giving 0 when it is missing or unparsable.
     */
    public int getSaveFlowMode() {
        String saveMode = getValueByKey("FSM");
        int flow = 0;
        if (!TextUtils.isEmpty(saveMode)) {
            try {
                flow = Integer.parseInt(saveMode);
                PushLogger.d(TAG, "get saveFlowMode ：" + flow);
            } catch (NumberFormatException e) {
                e.printStackTrace();

                PushLogger.e(TAG, "get flow mode error", e);
            }
        } else {
            PushLogger.d(TAG, "saveFlowMode is null");
        }
        return flow;
    }

    /**
     * Parses "CSP" the same way as getSaveFlowMode, with 0 as the fallback.
     */
    public int getSafeMode() {
        String value = getValueByKey("CSP");
        int mode = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                mode = Integer.parseInt(value);
                PushLogger.d(TAG, "get safeMode ：" + mode);
            } catch (NumberFormatException e) {
                e.printStackTrace();

                PushLogger.e(TAG, "get safe mode error", e);
            }
        } else {
            PushLogger.d(TAG, "safeMode is null");
        }
        return mode;
    }

    @Override
    public String getSuitTag() {
        return getValueByKey("CSPT");
    }

    /**
     * Stores the mode in the app store, where the no-argument isDebug reads it back through
     * getMode.
     */
    public void setMode(int mode) {
        prepareAppConfig();
        mAppConfigSettings.saveMode(mode);
    }

    public boolean isDebug() {
        prepareAppConfig();
        return AppConfigSettings.isDebugMode(mAppConfigSettings.getMode());
    }

    /**
     * Checks only the given mode, without loading or reloading the app store.
     */
    public boolean isDebug(int mode) {
        return AppConfigSettings.isDebugMode(mode);
    }

    // 获取消息启动模式
    private int getStartMode(String pkgName) {
        // "SM" is parsed by parseClientsStr into a package-to-mode map. A package that is not
        // listed, a missing value, or a parse error all give 0.
        String sm = getValueByKey("SM");
        int startMode = 0;
        if (!TextUtils.isEmpty(sm)) {
            try {
                HashMap<String, Integer> pkgAndModes = parseClientsStr(sm);
                Integer mode = pkgAndModes.get(pkgName);
                startMode = (null != mode) ? mode : 0;
                PushLogger.d(TAG, "get startMode by " + pkgName + " is " + startMode);
            } catch (Exception e) {
                e.printStackTrace();

                PushLogger.e(TAG, "get start mode error", e);
            }
        } else {
            PushLogger.d(TAG, "startMode is null");
        }
        return startMode;
    }

    // 是否立即启动
    public boolean isImmedateStart(String pkgName) {
        // A null or empty package logs a warning with a stack trace and returns false.
        if (TextUtils.isEmpty(pkgName)) {
            String exceptionString = 	"get startMode src is null";
            PushLogger.w(TAG, exceptionString, new Throwable());
            return false;
        }
        int mode = getStartMode(pkgName);
        PushLogger.d(TAG, "get startMode  by " + pkgName + "  is " + mode);
        // Only bit 0 decides the result, so mode 3 gives true and mode 2 gives false.
        return (mode & 1) != 0;
    }

    /**
     * Returns null for empty input and otherwise a map that may be empty. Entries are split on ';'
     * and trimmed, and the text before the first comma is the key while the rest must parse as an
     * int. For example, "a,1; b,3" gives {a=1, b=3}. "x,1,2" is skipped because "1,2" fails to
     * parse, and an entry with no comma is also skipped. For a repeated key, the later entry wins.
     */
    public HashMap<String, Integer> parseClientsStr(String clients) {
        if (TextUtils.isEmpty(clients))
            return null;

        HashMap<String, Integer> ret = new HashMap<String, Integer>();
        if (!TextUtils.isEmpty(clients)) {
            String[] clientsArray = clients.trim().split(";");
            for (String client : clientsArray) {
                client = client.trim();
                String[] superClient = client.trim().split(",");
                if (superClient.length >= 2) {
                    try {
                        ret.put(superClient[0], Integer.parseInt(
                                client.substring(superClient[0].length() + 1)));
                    } catch (Exception e) {
                        PushLogger.d(TAG, "str2Clients E: " + e);
                        continue;
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public Set<Long> getWhiteLogList() {
        Set<Long> whiteList = new HashSet<Long> ();
        String whiteListStr = getValueByKey("WLL");
        if (!TextUtils.isEmpty(whiteListStr)) {
            String[] imes = whiteListStr.split(",");
            for(String i : imes) {
                try {
                    whiteList.add(Long.parseLong(i));
                } catch (Exception e) {
                }
            }
        }
        PushLogger.d(TAG, " initWhiteLogList " + whiteList);
        return whiteList;
    }


}
