/*
 * Sends two kinds of app reports over HttpChannel: a launch report posted as a form with a JSON
 * datapoint, and a device report sent by GET at most once per stored date. sendLaunchReportDelayed
 * queues reportLaunch on the main handler two seconds later, and reportLaunch calls
 * sendLaunchReport. The launch listener reads the failure text for TLS handshake errors to drive
 * the phone-time tip. The device listener stores the report date in SPHelperTemp under
 * sysInitDateKey, which the next call checks before sending.
 */
package app.bookshelf;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;

import org.json.JSONObject;

import app.cache.BookCache;
import app.promo.PhoneTimeTipManager;
import dns.DnsManager;
import net.jalvovia.HttpEventListener;
import common.CommonUtils;
import app.util5.RsaUtil;

public class AppLaunchReporter {
    /**
     * Holds an int date from Util.getCurrDate(); sendDeviceReport passes it to Util.isToday and
     * skips a second report on the same day.
     */
    public static final String sysInitDateKey = "SYS_INIT_DATE";
    public static final String protocolDateKey = "zy_protocol_date";

    /**
     * 应用启动上报
     */
    public static void sendLaunchReport(final String url) {
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventState, Object object) {
                // State 0 delivers an object that is cast to String and searched for exception
                // names; a non-String object makes the cast throw, and the catch below only logs
                // it.
                if (0 == eventState) {
                    try {
                        String sslString = (String) object;
                        if (!TextUtils.isEmpty(sslString)) {
                            if (sslString.contains("SSLHandshakeException")) {
                                // Any SSLHandshakeException clears the dirty flag on the
                                // DnsManager config's syncState, whether or not the time tip
                                // follows.
                                BookCache config = DnsManager.getInstance().getConfig();
                                if (config != null && config.syncState != null) {
                                    config.syncState.dirty = false;
                                }
                                // 仅在证书时间无效时提示检查手机时间
                                if (!sslString.contains("ExtCertPathValidatorException") &&
                                        !sslString.contains("CertificateNotYetValidException") && !sslString.contains("CertificateExpiredException")) {
                                    // Returns without a tip unless the message names
                                    // ExtCertPathValidatorException or a not-yet-valid or
                                    // expired certificate.
                                    return;
                                }
                                // Reached only for certificate-time or path-validation failures:
                                // the tip flag is switched on before PhoneTimeTipManager is asked
                                // to show it.
                                PhoneTimeTipManager.tipEnabled = true;
                                PhoneTimeTipManager.showTipIfNeeded(null);
                            }
                        }
                    } catch (Throwable th) {
                        LOG.W("StatisticsAppStart", object == null ? "" : object.toString());
                    }
                } else if (5 == eventState) {
                    // State 5 resets the stored never-show flag for the phone time tip to false.
                    SPHelperTemp.getInstance().setBoolean("phone_time_tip_never", false);
                }
            }
        });
        String loadUrl = URL.appendURLParam(url);
        HashMap<String, String> params = new HashMap<>();
        // Stays empty if building the JSON fails, and then the datapoint parameter is left out of
        // the form; normally it is {"action_type":"launch"}.
        String data_point = "";
        try {
            JSONObject reportInfoObject = new JSONObject();
            reportInfoObject.put("action_type", "launch");
            data_point = reportInfoObject.toString();
        } catch (Exception e) {
            // Do nothing.
        }
        if (!TextUtils.isEmpty(data_point)) {
            params.put("datapoint", data_point);
        }

        httpChannel.postForm(loadUrl, params);

    }

    /**
     * 设备信息上报，每天一次
     */
    public static void sendDeviceReport(final String url) {
        // Returns early when the stored date is today or the network type is -1. The date is
        // written only after a state-5 event, so a failed request lets a later call retry on the
        // same day.
        if (Util.isToday(SPHelperTemp.getInstance().getInt(sysInitDateKey, 0))) return;
        if (Device.getNetType() == -1)
            return;
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventState, Object object) {
                if (5 == eventState) {
                    // 记录今日已上报
                    SPHelperTemp.getInstance().setInt(sysInitDateKey, Util.getCurrDate());
                }
            }
        });
        String reportUrl = URL.appendURLParam(url);
        reportUrl = reportUrl + "&package=" + Device.getPackageName();
        // The IMEI goes through RsaUtil.encryptWithPublicKey with rsaPublicKey and is appended as
        // mobile_phone only if both the raw and the returned value are non-empty; otherwise the
        // URL carries just the package.
        String newImei = CommonUtils.getImei(IreaderApplication.getInstance());
        if (!TextUtils.isEmpty(newImei)) {
            newImei = RsaUtil.encryptWithPublicKey(newImei, rsaPublicKey);
            if (!TextUtils.isEmpty(newImei)) {
                reportUrl = reportUrl + "&mobile_phone=" + newImei;
            }
        }
        httpChannel.getString(reportUrl);
    }

    public static final String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDyfydO3AeznV8gJlS14todEm+tOoXwCK/Nc9zTLHWWgIzfp2L3etUCoBw6CGn4asgR1Das1WpG6Z9rVvYlQ4IyKcTsa+eDXmRdEj0tYuIeH7X1uDQ9O7i15QaJEGovP6hfHOGvNnUj2EdTVu8hWLPBkFmZchZdfQfZZWaF4XkOsQIDAQAB";

    /**
     * 应用启动上报(延迟2S)
     */
    public static void sendLaunchReportDelayed(final String url) {
        // The network check happens when the task is queued, not when it runs two seconds later on
        // the main handler.
        if (Device.getNetType() == -1)
            return;
        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reportLaunch(url);
            }
        }, 2000);

    }

    public static void reportLaunch(String url) {
        AppLaunchReporter.sendLaunchReport(url);
    }
}
