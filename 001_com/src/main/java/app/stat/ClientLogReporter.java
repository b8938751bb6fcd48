/*
 * Sends diagnostic client logs through ClientLogManager, and does nothing while
 * SensorsAnalytics.isNetWarnEnabled is false. start reads the stored diagnosis level and delay
 * bounds from SPHelper, builds a ClientLogConfig, initializes the manager and then registers
 * common properties. Those are fixed values plus a provider that ClientLogManager asks for user,
 * device and session values. applyDiagnosisConfig writes new diagnosis settings to the same
 * SPHelper keys that start reads and also updates the live config. logExtData wraps a string into
 * JSON and hands it to reportLog, which adds page and level fields before tracking.
 */
package app.stat;

import android.app.Application;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;

import org.json.JSONException;
import org.json.JSONObject;

import clientlog.ClientLogConfig;
import clientlog.ClientLogManager;
import clientlog.DynamicPropertiesProvider;

public class ClientLogReporter {

    public static final String LOG_URL = "https://logs.example/client/logreport";

    /**
     * These are values for the type argument of reportLog and logExtData, which pass the type
     * unchanged to ClientLogManager.track.
     */
    public static final String CODE_LOG_TYPE = "CodeLog";
    public static final String PAGE_LOG_TYPE = "PageLog";
    public static final String EVENT_LOG_TYPE = "EventLog";
    public static final String NET_LOG_TYPE = "NetLog";
    public static final String OPTIONAL_LOG_TYPE = "OptionalLog";

    public static void start(Application app) {
        // The net-warn flag can come from either SPHelper or SPHelperTemp; when both are false the
        // manager is never initialized here.
        if (!SensorsAnalytics.isNetWarnEnabled()) {
            return;
        }
        // The defaults 0, 250 and 350 apply until applyDiagnosisConfig has stored values under
        // these same three keys.
        int diagnosisLevelSwitch = SPHelper.getInstance().getInt("diagnosis_level_switch", 0);
        int diagnosisMinDelayTime = SPHelper.getInstance().getInt("diagnosis_min_delay_time", 250);
        int diagnosisMaxDelayTime = SPHelper.getInstance().getInt("diagnosis_max_delay_time", 350);
        final ClientLogConfig conf = new ClientLogConfig(LOG_URL);
        // The cache cap works out as 1024 * 1024 * 16 = 16,777,216 bytes, and the flush bulk size
        // is 100.
        conf.setLogEnabled(false)
                .setFlushBulkSize(100)
                .setMaxCacheSize(1024 * 1024 * 16L)
                .setLevelSwitch(diagnosisLevelSwitch)
                .setDelayTime(diagnosisMinDelayTime, diagnosisMaxDelayTime)
        ;
        ClientLogManager.getInstance().init(app, conf);
        // registerSuperProperties repeats the net-warn check, so it is also safe to call without
        // start.
        registerSuperProperties();
    }

    /**
     * 注册公共属性
     */
    public static void registerSuperProperties() {
        if (!SensorsAnalytics.isNetWarnEnabled()) {
            return;
        }
        try {
            // 静态公共参数
            JSONObject json = new JSONObject();
            // These are fixed literals, not read from the package at runtime.
            json.put("version_code", String.valueOf(7215510));
            json.put("version_name", "7.21.55.20240510");

            ClientLogManager.getInstance().registerSuperProperties(json);
        } catch (JSONException e) {
            LOG.e(e);
        }

        // 动态公共参数
        ClientLogManager.getInstance().registerDynamicSuperProperties(new DynamicPropertiesProvider() {
            // ClientLogManager calls this provider, not this class, so the values are read
            // whenever it asks rather than once at registration.
            @Override
            public JSONObject getDynamicSuperProperties() {
                try {
                    JSONObject json = new JSONObject();
                    // When getUserName is empty, user_name is added only if getUserNameChecked has
                    // a value, and the value written is getUserNameChecked.
                    if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                        if (!TextUtils.isEmpty(Account.getInstance().getUserNameChecked())) {
                            json.put("user_name", Account.getInstance().getUserNameChecked());
                        }
                    } else {
                        json.put("user_name", Account.getInstance().getUserName());
                    }
                    json.put("oaid", DeviceInfor.getOAID());
                    json.put("trace_id", SensorsAnalytics.getSessionId());
                    json.put("user_id", Account.getInstance().getUserId());
                    json.put("is_login", PluginRely.isLoginSuccess());
                    json.put("channel_id", Device.CHANNEL_ID);
                    json.put("app_platform", Device.APP_PLATFORM);
                    json.put("inner_version", Device.APP_UPDATE_VERSION);
                    return json;
                } catch (Throwable e) {
                    LOG.e(e);
                }
                return null;
            }
        });

    }

    /**
     * 实时配置业务系统网络诊断下发的实时诊断配置
     *
     * @param levelSwitch 实时诊断级别
     * @param minTime     实时诊断最小延迟时间
     * @param maxTime     实时诊断最大延迟时间
     * @param commandType 业务下发类型 1: 全部用户 其他: 指定用户
     * @param targets     如果是指定用户的情况，配置用户名MD5的后位，以|分隔
     */
    public static void applyDiagnosisConfig(int levelSwitch, int minTime, int maxTime, int commandType, String targets) {
        // For a targeted command, the current user keeps levelSwitch only if the MD5 of the user
        // name ends with one of the suffixes. For example, targets "ab|7f" matches a hash ending
        // in "7f".
        if (commandType != 1) {
            String userName = Account.getInstance().getUserName();
            String md5UserName = MD5.getMD5(userName);
            // With an empty hash the method returns before storing anything, so both the previous
            // SPHelper values and the live config stay as they were.
            if (TextUtils.isEmpty(md5UserName)) {
                return;
            }
            boolean isTarget = false;
            String[] tail = targets.split("\\|");
            for (String s : tail) {
                // Empty segments are skipped because endsWith("") is true for every hash. Without
                // the check, "a||b" or a leading "|" would select every user.
                if (!TextUtils.isEmpty(s) && md5UserName.endsWith(s)) {
                    isTarget = true;
                    break;
                }
            }
            if (!isTarget) {
                // A non-targeted user still stores the given minTime and maxTime; only the level
                // becomes 0.
                levelSwitch = 0;
            }
        } else {
            // 配置所有等级
            levelSwitch = 15;
            // 固定延迟时间
            minTime = 15000;
            // For command type 1 the passed level and delays are ignored: every user gets level 15
            // and 15000 for both bounds.
            maxTime = 15000;
        }

        // 存储
        SPHelper.getInstance().setInt("diagnosis_level_switch", levelSwitch);
        SPHelper.getInstance().setInt("diagnosis_min_delay_time", minTime);
        SPHelper.getInstance().setInt("diagnosis_max_delay_time", maxTime);

        // 更新当前配置
        ClientLogManager.getInstance().getConfig()
                .setLevelSwitch(levelSwitch)
                .setDelayTime(minTime, maxTime);
    }

    public static void logExtData(String type, String logData, boolean isError) {
        try {
            // 参数拼装
            JSONObject jsonObject = new JSONObject();
            // The raw string goes under "extData"; a null logData ends up as a missing key in
            // JSONObject.
            jsonObject.put("extData", logData);
            // 上报日志
            reportLog(type, jsonObject, isError);
        } catch (Throwable e) {
            // Only the exception message is logged, and the log is dropped.
            LOG.E("log", e.getMessage());
        }
    }

    public static void reportLog(String type, JSONObject jsonObject, boolean isError) {
        if (!SensorsAnalytics.isNetWarnEnabled()) {
            return;
        }

        // An empty type or a null object is dropped silently.
        if (TextUtils.isEmpty(type) || jsonObject == null) {
            return;
        }

        try {
            // page is added only when the caller did not set it. It is the top fragment class
            // name, "/", then the activity class name, for example
            // "a.BookFragment/a.MainActivity". Any exception while building it reaches the catch,
            // and the log is not tracked.
            if (!jsonObject.has("page") && APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
                ActivityBase activityBase = (ActivityBase) APP.getCurrActivity();
                jsonObject.put("page", activityBase.getCoverFragmentManager().getTopFragment().getClass().getName() + "/" + activityBase.getClass().getName());
            }

            // level
            if (isError) {
                // level is always overwritten, even if the caller supplied one: "Error" when
                // isError is true, otherwise "Info".
                jsonObject.put("level", "Error");
            } else {
                jsonObject.put("level", "Info");
            }

            // 上报日志
            ClientLogManager.getInstance().track(type, jsonObject);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }
}
