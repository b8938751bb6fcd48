/*
 * Receives the results of scheduled server tasks and turns the delivered JSON into stored
 * preferences and calls on other modules. onSuccess and onFailure get a numeric task id and send
 * the payload to a handler for that id. Two handlers do most of the work. applyMasterConfig goes
 * through a "master" array and sends each entry, by its typeCode, to the crash-log, data-point,
 * static-data or diagnosis handler. applySwitchConfig reads one flat object of switches and writes
 * them into the SPHelper and SPHelperTemp stores, where other code reads them. Several upload
 * handlers call matchesNetworkType first, so a config that names network types only takes effect
 * on a match.
 */
package app.bookshelf;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.push.localpush.LocalPushManager;
import com.torbedor.iReader.read.chap.BookUpdateChecker;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import account.ExperienceSyncManager;
import alarm2.AlarmCallback;
import app.autodownload.AutoDownloadManager;
import app.bookshelf.data.TmpBookPrefs;
import app.bookstate.BookStateManager;
import app.crash.CrashLogTypes;
import app.crash.LogFileCollector;
import app.log.LogUploadConfig;
import app.pdf.SlideConfigManager;
import app.read.stats.UploadUtils;
import app.stat.ClientLogReporter;
import app.stat.StatsReporter;
import app.util5.RsaUtil;
import app.util2.StringUtil;
import net.jalvovia.DnsResolver;
import upload.LogUploader;
import upload.Topics;
import upload.UploadThread;
import upload2.TxtUploader;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the responses of scheduled tasks and applies the delivered
 * configuration to preferences and the affected modules.
 */
public final class RemoteConfigHandler implements AlarmCallback {

    /** Preference keys for feature switches */
    public static final String KEY_MAA_SWITCH = "maa_switch";
    /**
     * Preference key under which applySwitchConfig stores the "shelfMsgSwitch" flag as a boolean.
     */
    public static final String KEY_BKSH_HEAD_RECOMMEND_SWITCH = "bksh_head_recommend_switch";
    public static final String KEY_HTTP_ERROR_SWITCH = "httpErrorSwitch";
    public static final String KEY_ENTER_BOOK_STORE = "enterBookStore";
    public static final String KEY_UPLOAD_BOOKSTORE_DELAY = "uploadBookstoreDelay";
    public static final String KEY_CHECK_REAL_NAME = "checkRealName";
    /**
     * The stored key differs from the JSON field it is filled from: applySwitchConfig reads
     * "forceLogin" and writes the result here.
     */
    public static final String KEY_FORCE_LOGIN = "MSG_TASK_ID_THRIDPLATFORM_forceLogin";
    /**
     * Filled from the JSON field "reducePluginsH5", which defaults to "N", so this is false when
     * the field is absent.
     */
    public static final String KEY_REDUCE_PLUGINS_H5 = "MSG_TASK_ID_THRIDPLATFORM_reducePluginsH5";
    /**
     * Used as both the JSON field name and the SPHelperTemp key. The value is also copied into
     * UploadUtils.cachedUploadDays, with 7 as the default.
     */
    public static final String KEY_READ_TIME_UPLOAD_DAYS = "readTimeUploadDays";
    public static final String KEY_READ_FEE_PAGE_SWITCH = "readFeePageSwitch";
    public static final String KEY_AUTO_PAYMENT_OPEN = "autoPaymentOpen";
    /**
     * Key under which a query timeout in milliseconds is stored in TmpBookPrefs. The same name is
     * used for the incoming JSON field.
     */
    public static final String KEY_VIVO_QUERY_TIMEOUT = "vivo_querytimeout";
    /**
     * Fallback timeout, in milliseconds, written when the switch JSON has no timeout field.
     */
    public static final long VIVO_QUERY_TIMEOUT_DEFAULT = 2000;
    public static final String KEY_DICTIONARY_SWITCH = "dictionarySwitch";
    public static final String KEY_BOOK_STORE_VIDEO_SWITCH = "bookStoreVideoSwitch";
    public static final String KEY_LOCAL_DATA_SWITCH = "localDataSwitch";

    /**
     * Returns a domain-to-addresses map only if the wrapper parses, both "value" and "sign" are
     * non-empty and the RSA signature of value checks out against the embedded public key. Every
     * other path returns null, including a missing field, because getString throws and the outer
     * catch swallows it.
     */
    public static ConcurrentHashMap<String, List<InetAddress>> parseDnsConfig(String dnsJson) {

        try {
            JSONObject configContainer = new JSONObject(dnsJson);
            // getString throws when the key is absent. That exception is caught below, so a
            // payload without "value" or "sign" yields null rather than an empty map.
            String value = configContainer.getString("value");
            String sign = configContainer.getString("sign");
            ConcurrentHashMap<String, List<InetAddress>> localDnsHosts = new ConcurrentHashMap<String, List<InetAddress>>();
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(sign)) {
                String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB";
                // The signature is checked before the payload is parsed, so an unverified array
                // never reaches the resolver map.
                if (!RsaUtil.verifySignature(value, sign, publicKey)) {
                    return null;
                }
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        String domain = jsonObject.optString("domain");
                        JSONArray ips = jsonObject.optJSONArray("ips");
                        // Entries with no domain or no "ips" array are skipped. A domain whose ips
                        // all fail to resolve is still stored, with an empty list.
                        if (!TextUtils.isEmpty(domain) && ips != null) {
                            List<InetAddress> ipAddresses = new ArrayList<InetAddress>();
                            for (int m = 0; m < ips.length(); m++) {
                                String ipStr = ips.optString(m);
                                if (!TextUtils.isEmpty(ipStr)) {
                                    try {
                                        // An address that getByName cannot handle is dropped on
                                        // its own, and the rest of the list is kept.
                                        InetAddress address = InetAddress.getByName(ipStr);
                                        ipAddresses.add(address);
                                    } catch (Throwable e) {
                                    }
                                }
                            }
                            // If a domain appears twice, the later entry replaces the earlier one,
                            // because put overwrites.
                            localDnsHosts.put(domain, ipAddresses);
                        }
                    }
                }
                return localDnsHosts;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onSuccess(int timedTaskId, int delaySec, String token, String extra, String data) {
        // Chooses a handler by the scheduled task id. Ids not listed here get no handler of their
        // own, but they still reach the ad proxy below.
        switch (timedTaskId) {
            case 1:
                SoftUpdate.parseUpdateJson(data, true);
                break;

            case 2:
                onLogUploadStart(data);
                break;

            case 6:
                applyMasterConfig(data);
                break;

            case 5:
                BookStateManager.getInstance().updateFromJson(data);
                break;

            case 14:
                new BookUpdateChecker().parseUpdateConfig(data);
                break;

            case 13:
                AutoDownloadManager.parseAutoDownloadConfig(data);
                break;

            case 17:
                AutoDownloadManager.parsePluginUpdateList(data);
                break;

            case 20:
                AutoDownloadManager.parseRecBookList(data);
                break;

            case 8:
                SlideConfigManager.getInstance().onConfigReceived(data);
                break;

            case 19:
                SlideConfigManager.getInstance().checkRanking(data);
                break;

            case 9:
                applySwitchConfig(data);
                break;

            case 4:
                // The interval is only updated for delays of an hour or more. For example,
                // delaySec 7200 passes the check and is sent as 120, while 1800 is ignored.
                if (delaySec >= 60 * 60) {
                    AdManager.updateTaskTime(APP.getAppContext(), "com.torbedor.ad.schedule.update", delaySec / 60);
                }
                break;
        }

        // Runs after the switch for every task id, so the ad module sees every successful payload.
        // Any exception from creating or calling the proxy is swallowed.
        try {
            AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
            proxy.onEventMsg(timedTaskId, data);
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure(int timedTaskId, String token, String status, String existingData, String responseData) {
        // Only task ids 6, 9 and 17 respond to failure, and each treats responseData as the newer
        // payload and existingData as the cached one.
        switch (timedTaskId) {
            case 6:
                // Three outcomes for id 6. A new, different response is applied. An empty response
                // makes the cached data be applied again. A non-empty response equal to the cached
                // one is skipped.
                if (!StringUtil.isEmpty(responseData)) {
                    if (!responseData.equals(existingData)) {
                        applyMasterConfig(responseData);
                    }
                } else {
                    applyMasterConfig(existingData);
                }
                break;

            case 9:
                // For id 9 only a non-empty response that differs from the cached data is applied.
                // Unlike id 6, the cached data is never applied again.
                if (!StringUtil.isEmpty(responseData) && !responseData.equals(existingData)) {
                    applySwitchConfig(responseData);
                }
                break;

            case 17:
                AutoDownloadManager.parsePluginUpdateList(responseData);
                break;
        }
    }

    /**
     * Checks if the current network type is in a comma-separated list of network types.
     */
    public boolean matchesNetworkType(String networkTypes, String currentNetworkType) {
        // An empty list returns false. Callers treat "-1" as "no restriction" and skip this method
        // entirely in that case.
        if (StringUtil.isEmpty(networkTypes)) return false;

        // The match is exact per entry apart from case. For example, "wifi,4g" with "4G" returns
        // true. Entries are not trimmed, so " 4g" after a comma would not match "4g".
        String[] types = networkTypes.split(",");
        int count = types == null ? 0 : types.length;

        if (count == 0) {
            return networkTypes.equalsIgnoreCase(currentNetworkType);
        }

        for (int i = 0; i < count; i++) {
            if (types[i].equalsIgnoreCase(currentNetworkType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the log upload switch, interval, URL and size limit in LogUploadConfig from one JSON
     * object. Missing numeric fields become 0.
     */
    public void applyUploadConfig(JSONObject json) {
        if (json == null) return;

        LOG.E("LOG", "OnConnectErr:" + json.toString());

        int uploadTimeSec = json.optInt("uploadTime");
        int uploadMaxKb = json.optInt("uploadMaxSize");
        String uploadSwitchStr = json.optString("uploadSwitch");
        String uploadUrl = json.optString("uploadUrl");

        // Only the exact string "Y" turns uploading on. Anything else, including "y" or an empty
        // value, turns it off.
        if (!TextUtils.isEmpty(uploadSwitchStr) && "Y".equals(uploadSwitchStr)) {
            LogUploadConfig.setUploadSwitch(true);
        } else {
            LogUploadConfig.setUploadSwitch(false);
        }

        // The configured value is treated as minutes: 5 becomes 5 × 60 × 1000 = 300000 ms. Large
        // values can overflow int.
        int intervalMs = uploadTimeSec * 60 * 1000;
        LogUploadConfig.setUploadInterval(intervalMs);
        LogUploadConfig.setUploadUrl(uploadUrl);
        // The size is converted from kilobytes to bytes, so 100 becomes 102400.
        LogUploadConfig.setMaxSize(uploadMaxKb * 1024);
    }

    /**
     * Stores the crash-log config, then, if the network condition allows, sets up a
     * LogFileCollector for the exception topic and hands it to an UploadThread.
     */
    public void applyCrashLogConfig(JSONObject json) {
        if (json == null) return;
        try {
            String url = json.optString("uploadUrl", "");
            String networkTypes = json.optString("networkType", "-1");
            // The configured message size is tripled, so messageSize 10 gives a limit of 30.
            int maxSize = json.optInt("messageSize", 0) * 3;
            int reserveDays = json.optInt("reserveDays", 0);
            int uploadIntervalSec = json.optInt("uploadTime", 0);
            // The raw JSON is saved before the network check, so it is kept even when this run
            // returns early.
            SPHelperTemp.getInstance().setString("key_upload_crashlog", json.toString());
            // A networkType of "-1" means any network. Otherwise the value from Device.d() must
            // appear in the comma-separated list.
            if (!networkTypes.equals("-1") && !matchesNetworkType(networkTypes, String.valueOf(Device.d()))) {
                return;
            }

            LogUploader testUploader = new LogFileCollector();
            // The cache path is the log directory with a fixed suffix appended, so
            // PATH.getLogDir() must end with a separator for this to land inside it.
            String cachePath = PATH.getLogDir() + ".cshiz";
            testUploader.setup(Topics.EXCEPTION, url, maxSize, uploadIntervalSec, cachePath, reserveDays);
            new UploadThread(testUploader);
        } catch (Exception e) {
        }
    }

    public void onLogUploadStart(String dynamicConfig) {

    }

    public void onLogUploadEnd(String dynamicConfig) {

    }


    /**
     * Passes diagnosis settings to ClientLogReporter. The delay range defaults to 250–350 when the
     * fields are absent, and the whitelist mode defaults to 0.
     */
    public void applyDelayConfig(JSONObject json) {
        if (json == null) return;
        try {
            int levelSwitch = json.optInt("levelSwitch", 0);
            int minDelay = json.optInt("minDelayTime", 250);
            int maxDelay = json.optInt("maxDelayTime", 350);
            int serUserMod = json.optInt("whiteList", 0);
            String userEnds = json.optString("userEnd");
            ClientLogReporter.applyDiagnosisConfig(levelSwitch, minDelay, maxDelay, serUserMod, userEnds);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Same fields as the crash-log config, but the message size is multiplied by 6 instead of 3.
     * The network list is passed on unchecked for BEvent to use.
     */
    public void applyDataPointsConfig(JSONObject json) {
        if (json == null) return;
        try {
            String networkTypes = json.optString("networkType", "-1");
            int maxSize = json.optInt("messageSize", 0) * 6;
            int reserveDays = json.optInt("reserveDays", 0);
            int uploadIntervalSec = json.optInt("uploadTime", 0);

            long uploadInterval = json.optLong("uploadLogInterval", 0);
            BEvent.updateConfig(maxSize, reserveDays, uploadIntervalSec, networkTypes, uploadInterval);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Any exception, including a missing "master" array or a null entry, ends the loop at that
     * point. Entries already handled keep their effect, and later entries are not applied.
     */
    public void applyMasterConfig(String json) {
        if (StringUtil.isBlank(json)) return;
        try {
            JSONObject rootJson = new JSONObject(json);
            JSONArray masterArray = rootJson.optJSONArray("master");
            int len = masterArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject itemJson = masterArray.optJSONObject(i);
                String typeCode = itemJson.optString("typeCode");
                // typeCode selects the handler. Values that match no branch are ignored.
                if (CrashLogTypes.CRASH_LOG_TYPE.equals(typeCode)) {
                    applyCrashLogConfig(itemJson);
                } else if ("dataPoints".equals(typeCode)) {
                    applyDataPointsConfig(itemJson);
                } else if ("staticData".equals(typeCode)) {
                    applyStaticDataConfig(itemJson);
                } else if (TextUtils.equals("outBook", typeCode)) {
                    // no action for this type
                } else if ("logsData".equals(typeCode)) {
                    // no action for this type
                } else if ("diagnosisData".equals(typeCode)) {
                    applyDelayConfig(itemJson);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The raw string is saved only after a successful, signature-checked parse, so the stored
     * "dns_config" always matches what DnsResolver was given.
     */
    public void applyDnsConfig(String config) {
        ConcurrentHashMap<String, List<InetAddress>> dnsConfig = parseDnsConfig(config);
        if (dnsConfig != null) {
            DnsResolver.setHostAddresses(dnsConfig);
            SPHelper.getInstance().setString("dns_config", config);
        }
    }

    /**
     * Reads one JSON object of switches and writes each to preferences or hands it to the module
     * that owns it. An exception partway through leaves the earlier writes in place and skips the
     * later ones.
     */
    public void applySwitchConfig(String dynamicSwitch) {
        if (TextUtils.isEmpty(dynamicSwitch)) return;
        try {
            JSONObject configJson = new JSONObject(dynamicSwitch);

            String pushProvider = configJson.optString("push", "youmeng");
            String lbsProvider = configJson.optString("lbs", "baidu");
            int autoUploadDays = configJson.optInt("autoExpTime", 0);
            int bookRecommendRate = configJson.optInt("rate", 1);
            String isLocalBookSwtich = configJson.optString("localDataSwitch", "Y");

            SPHelper.getInstance().setString(KEY_LOCAL_DATA_SWITCH, isLocalBookSwtich);
            ExperienceSyncManager.getInstance().setAutoUpload(autoUploadDays);

            String localMaaSwitch = configJson.optString("maaSwitch", "n");
            String evenEndMaaSwitch = configJson.optString("evenEndMaaSwith", "n");

            boolean maaSwitch = "y".equalsIgnoreCase(localMaaSwitch);
            boolean evenEndMaa = "y".equalsIgnoreCase(evenEndMaaSwitch);
            boolean isEvenUser = false;
            // The per-user check runs only when both switches are "y". It parses the last
            // character of the user name as a digit. A name that is empty or ends in a non-digit
            // throws, and isEvenUser stays false.
            if (maaSwitch && evenEndMaa) {
                try {
                    String userName = Account.getInstance().getUserName();
                    String name = userName;
                    String lastWord = String.valueOf(name.charAt(name.length() - 1));
                    int e = Integer.parseInt(lastWord);
                    isEvenUser = e % 2 == 0;
                } catch (Throwable e) {
                    LOG.E("log", e.getMessage());
                }
            }

            String thirdAdSwitchStr = configJson.optString("thirdAdSwitch", "n");
            boolean thirdAdSwitch = "y".equalsIgnoreCase(thirdAdSwitchStr);

            int thirdAdTimeOut = configJson.optInt("thirdAdTimeOut", 1000);
            // Simplifies to maaSwitch && (!evenEndMaa || isEvenUser). With both switches on, a
            // user name ending in "4" stores true, and one ending in "7" or "a" stores false.
            boolean dstFacade = (!evenEndMaa || evenEndMaa && isEvenUser) && maaSwitch;
            SPHelper.getInstance().setBoolean(KEY_MAA_SWITCH, dstFacade);
            // The rate is clamped to at least 1, so 0 or a negative value is stored as 1.
            if (bookRecommendRate < 1) {
                bookRecommendRate = 1;
            }
            SPHelper.getInstance().setInt("BookRecommendUpdateDelay", bookRecommendRate);
            SPHelper.getInstance().setBoolean(KEY_ENTER_BOOK_STORE, "Y".equalsIgnoreCase(configJson.optString("enterBookStore")));
            // The interval arrives in seconds and is stored in milliseconds, so 30 becomes 30000.
            // A missing field stores 0.
            SPHelper.getInstance().setLong(KEY_UPLOAD_BOOKSTORE_DELAY, configJson.optLong("interval") * 1000);

            String HpSwitch = configJson.optString("shelfMsgSwitch", "Y");
            SPHelper.getInstance().setBoolean(KEY_BKSH_HEAD_RECOMMEND_SWITCH, "Y".equalsIgnoreCase(HpSwitch));
            SPHelper.getInstance().setInt("KEY_ALDAREL_AUTO_UPLOAD_NUM", configJson.optInt("autoSyncBookThreshold"));

            SPHelperTemp.getInstance().setInt("APP_LAUNCH_INTERVAL", configJson.optInt("appLaunchInterval", 1));
            SPHelper.getInstance().setBoolean("thirdAdSwitch", thirdAdSwitch);
            SPHelper.getInstance().setInt("thirdAdTimeOut", thirdAdTimeOut);
            // The key name starts with "7.7" and is used as given, both in the JSON and in
            // SPHelperTemp.
            SPHelperTemp.getInstance().setString("7.7thirdAdShowTime", configJson.optString("7.7thirdAdShowTime", ""));
            String autoSmsChannel = configJson.optString("autoRegSms");
            applySmsChannelConfig(autoSmsChannel);

            boolean isShelfMsg = "Y".equalsIgnoreCase(HpSwitch);
            if (!"N".equalsIgnoreCase(HpSwitch)) {
                if (!"Y".equalsIgnoreCase(HpSwitch)) {
                }
            }


            SignController.getInstance().setHeadRecommendEnabled(isShelfMsg);


            // For each boolean switch below, the default passed to optString decides the result
            // when the field is absent: a "Y" default turns the switch on and an "N" default turns
            // it off.
            boolean httpErrSwitch = "Y".equalsIgnoreCase(configJson.optString(KEY_HTTP_ERROR_SWITCH, "Y"));
            SPHelper.getInstance().setBoolean(KEY_HTTP_ERROR_SWITCH, httpErrSwitch);
            boolean isCheckRealName = "Y".equalsIgnoreCase(configJson.optString(KEY_CHECK_REAL_NAME, "N"));
            SPHelper.getInstance().setBoolean(KEY_CHECK_REAL_NAME, isCheckRealName);
            boolean isforceLogin = "Y".equalsIgnoreCase(configJson.optString("forceLogin", "Y"));
            SPHelper.getInstance().setBoolean(KEY_FORCE_LOGIN, isforceLogin);
            boolean isReducePluginsH5 = "Y".equalsIgnoreCase(configJson.optString("reducePluginsH5", "N"));
            SPHelper.getInstance().setBoolean(KEY_REDUCE_PLUGINS_H5, isReducePluginsH5);
            boolean readFeePageSwitch = "Y".equalsIgnoreCase(configJson.optString(KEY_READ_FEE_PAGE_SWITCH, "Y"));
            SPHelper.getInstance().setBoolean(KEY_READ_FEE_PAGE_SWITCH, readFeePageSwitch);
            long cutNotifyInterval = configJson.optLong("bookshelfCutNotify", 0);
            // The value is passed to PriceRemindManager as read. A missing field passes 0.
            PriceRemindManager.getInstance().setCheckInterval(cutNotifyInterval);
            boolean autoPaymentOpen = "Y".equalsIgnoreCase(configJson.optString("autoPaymentOpen", "N"));
            SPHelperTemp.getInstance().setBoolean(KEY_AUTO_PAYMENT_OPEN, autoPaymentOpen);
            boolean knowledgeEyeSwitch = "Y".equalsIgnoreCase(configJson.optString("knowledgeEyeSwitch", "N"));
            SPHelperTemp.getInstance().setBoolean("sp_key_knowledge_switch", knowledgeEyeSwitch);
            int readTimeUploadDays = configJson.optInt(KEY_READ_TIME_UPLOAD_DAYS, 7);
            SPHelperTemp.getInstance().setInt(KEY_READ_TIME_UPLOAD_DAYS, readTimeUploadDays);
            // Keeps the in-memory copy in UploadUtils in step with the stored value, so readers of
            // the static field see the new count without reading preferences again.
            UploadUtils.cachedUploadDays = readTimeUploadDays;
            boolean isThirdSdkSwitch = "Y".equalsIgnoreCase(configJson.optString("thirdSdkSwitch"));
            SPHelperTemp.getInstance().setBoolean("SP_APP_SDK_ENABLE", isThirdSdkSwitch);
            int thirdSdkInterval = configJson.optInt("thirdSdkInterval", 3);
            SPHelperTemp.getInstance().setInt("SP_APP_SDK_TIME", thirdSdkInterval);
            TmpBookPrefs.getInstance().putLong(KEY_VIVO_QUERY_TIMEOUT, configJson.optLong(KEY_VIVO_QUERY_TIMEOUT, VIVO_QUERY_TIMEOUT_DEFAULT));
            // Written only when the field is present and non-empty, so a payload without it keeps
            // the previously stored dictionary switch.
            if (!StringUtil.isEmpty(configJson.optString("721dictionarySwitch"))) {
                boolean dictionarySwitch = "Y".equalsIgnoreCase(configJson.optString("721dictionarySwitch"));
                SPHelperTemp.getInstance().setBoolean(KEY_DICTIONARY_SWITCH, dictionarySwitch);
            }
            AdManager.updateAdConfig(configJson);
            String vivoPrivacyHighVer = configJson.optString("vivoPrivacyAgreementHighVer");
            if(!TextUtils.isEmpty(vivoPrivacyHighVer)){
                String oldPrivacyHighVer = SPHelperTemp.getInstance().getString("vivo_privacy_agreement_version","1");
                boolean hasUpdate = false;
                // The versions are compared as integers, with a stored default of "1". A new value
                // of "3" sets has_update to true and then stores "3", so the same "3" next time
                // gives false. A non-numeric value throws and ends the method through the catch
                // below.
                if(Integer.valueOf(vivoPrivacyHighVer) > Integer.valueOf(oldPrivacyHighVer)){
                    hasUpdate = true;
                }
                SPHelperTemp.getInstance().setBoolean("vivo_privacy_has_update",hasUpdate);
                SPHelperTemp.getInstance().setString("vivo_privacy_agreement_version",vivoPrivacyHighVer);
            }
            boolean isBookShelfRecBookStore = "Y".equalsIgnoreCase(configJson.optString(KEY_BOOK_STORE_VIDEO_SWITCH, "Y"));
            SPHelperTemp.getInstance().setBoolean("SP_KEY_BOOKSHELF_REC_VIDEO_SWITCH",isBookShelfRecBookStore);

            String vivoLocalPush = configJson.optString("vivoLocalPush");
            // An absent field passes an empty string to parsePushConfig.
            LocalPushManager.getInstance().parsePushConfig(vivoLocalPush);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Runs at most once per day. Today's date is stored before the network check, so a day whose
     * network does not match still counts as collected.
     */
    public void applyStaticDataConfig(JSONObject json) {
        if (json == null) return;
        try {
            int collectDate = SPHelperTemp.getInstance().getInt("STATIC_DATA_COLLECT", 0);
            if (Util.isToday(collectDate)) return;

            int currDate = Util.getCurrDate();
            SPHelperTemp.getInstance().setInt("STATIC_DATA_COLLECT", currDate);
            String uploadUrl = json.optString("uploadUrl", "");
            String networkTypes = json.optString("networkType", "-1");
            // As in the crash-log config, the configured message size is tripled before it is
            // passed to the reporter.
            int messageSize = json.optInt("messageSize", 0) * 3;
            int reserveDays = json.optInt("reserveDays", 0);
            int uploadIntervalSec = json.optInt("uploadTime", 0);
            if (!networkTypes.equals("-1") && !matchesNetworkType(networkTypes, String.valueOf(Device.d()))) {
                return;
            }

            new StatsReporter().report(uploadUrl, messageSize, reserveDays, uploadIntervalSec);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Unlike the other upload configs, messageSize is passed on unscaled. When the network check
     * passes, the upload settings are updated and uploadAll is started at once.
     */
    public void applyEventUploadConfig(JSONObject json) {
        if (json == null) return;
        String url = json.optString("uploadUrl");
        String networkTypes = json.optString("networkType", "-1");
        int maxDiskSizeMB = json.optInt("messageSize", 0);
        if (!networkTypes.equals("-1") && !matchesNetworkType(networkTypes, String.valueOf(Device.d()))) {
            return;
        }

        TxtUploader.getInstance().setUploadParams(url, maxDiskSizeMB);
        TxtUploader.getInstance().uploadAll();
    }

    /**
     * Handles four named sub-objects in the same way. Each one's number and template are stored as
     * a pair only when both are non-empty, so a half-filled entry leaves the earlier pair
     * unchanged. Malformed JSON is ignored without any change.
     */
    public void applySmsChannelConfig(String smsJson) {
        if (!TextUtils.isEmpty(smsJson)) {
            try {
                JSONObject jsonObject = new JSONObject(smsJson);
                JSONObject jSmsUnknow = jsonObject.optJSONObject("unknow");
                JSONObject jSmsCmcc = jsonObject.optJSONObject("mobile");
                JSONObject jSmsUnicom = jsonObject.optJSONObject("unicom");
                JSONObject jSmsTelcom = jsonObject.optJSONObject("telecom");

                if (jSmsUnknow != null) {
                    String no = jSmsUnknow.optString("no");
                    String templet = jSmsUnknow.optString("templet");
                    if (!TextUtils.isEmpty(no) && !TextUtils.isEmpty(templet)) {
                        SPHelper.getInstance().setString("login_sms_channel_unknow", no);
                        SPHelper.getInstance().setString("login_sms_format_unknow", templet);
                    }
                }
                if (jSmsCmcc != null) {
                    String no = jSmsCmcc.optString("no");
                    String templet = jSmsCmcc.optString("templet");
                    if (!TextUtils.isEmpty(no) && !TextUtils.isEmpty(templet)) {
                        SPHelper.getInstance().setString("login_sms_channel_cmcc", no);
                        SPHelper.getInstance().setString("login_sms_format_cmcc", templet);
                    }
                }
                if (jSmsUnicom != null) {
                    String no = jSmsUnicom.optString("no");
                    String templet = jSmsUnicom.optString("templet");
                    if (!TextUtils.isEmpty(no) && !TextUtils.isEmpty(templet)) {
                        SPHelper.getInstance().setString("login_sms_channel_unicom", no);
                        SPHelper.getInstance().setString("login_sms_format_unicom", templet);
                    }
                }
                if (jSmsTelcom != null) {
                    String no = jSmsTelcom.optString("no");
                    String templet = jSmsTelcom.optString("templet");
                    if (!TextUtils.isEmpty(no) && !TextUtils.isEmpty(templet)) {
                        SPHelper.getInstance().setString("login_sms_channel_telecom", no);
                        SPHelper.getInstance().setString("login_sms_format_telecom", templet);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
