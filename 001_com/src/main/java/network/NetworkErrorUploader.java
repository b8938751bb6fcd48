/*
 * Collects details of failed network requests and uploads them as exception logs. enqueueReport
 * parses a JSON error record on a dedicated handler thread and drops it when offline, hostless,
 * switched off, or already seen for the same host, path and type within two minutes. Otherwise it
 * adds local DNS and, for most types, ping output before calling uploadExceptionLog.
 * reportNetError builds a record from a URL and a throwable and uploads it directly on the
 * caller's thread. uploadLog wraps each record with device and account fields and posts it with
 * signed public parameters.
 */
package network;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.report.ReportHelper;
import app.stats.upload.HttpRequest;
import app.stats.upload.HttpResponse;
import app.stats.upload.TrackingHelper;

import app.util5.NetworkUtils;
import app.util2.StringUtil;

/**
 * 接口请求时出错的错误信息上报类
 */
public class NetworkErrorUploader {

    /**
     * Two minutes. A report whose host, path and type key was sent less than this long ago is
     * dropped.
     */
    public static final long DUPLICATE_WINDOW_MS = 2 * 60 * 1000L;//去重的时间窗口

    public static class InstanceHolder {
        public static final NetworkErrorUploader INSTANCE = new NetworkErrorUploader();
    }

    public static NetworkErrorUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Maps host + api + "_" + type to the time of the last upload for that key. Only the runnables
     * on the upload thread read or write it.
     */
    public ArrayMap<String, Long> lastReportTimes = new ArrayMap<>();

    public HandlerThread uploadThread = new HandlerThread("NetworkErrorUploader", 10);
    public Handler uploadHandler;
    public String userName;

    public String dns1, dns2;
    public String localDnsSummary;
    public String deviceId;

    /**
     * The thread must be started before the handler is built, because the handler needs the
     * thread's looper. The thread is first passed to the crash handler's wrapIgnoreThread.
     */
    public NetworkErrorUploader() {
        CrashHandler.getInstance().wrapIgnoreThread(uploadThread);
        uploadThread.start();
        uploadHandler = new Handler(uploadThread.getLooper());
    }

    /**
     * Serializes account, device, version, network, channel, platform and the current timestamp as
     * a JSON string. Returns an empty string if building the JSON fails.
     */
    public final String buildPublicParams() {
        String params;
        try {
            JSONObject object = new JSONObject();
            object.put("user_id", Account.getInstance().getUserName());
            // 设备id
            object.put("device_id", TrackingHelper.getDeviceId(BEvent.getAppContext()));
            // 版本号
            object.put("app_version", Device.APP_UPDATE_VERSION);
            // 网络环境
            object.put("network", "" + DeviceInfor.getNetworkCodeFull(BEvent.getAppContext()));
            // 渠道
            object.put("channel_id", Device.CHANNEL_ID);
            // 端
            object.put("app_platform", Device.APP_PLATFORM);
            // 时间戳
            object.put("ts", "" + System.currentTimeMillis());
            params = object.toString();
        } catch (JSONException e) {
            LOG.e("buildPublicParams fail::", e);
            return "";
        }

        return params;
    }

    /**
     * Nests the error record under data inside params, alongside client, user, network and build
     * fields, and wraps that with the fixed event_id.
     */
    public final String buildEventPayload(JSONObject data) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("data", data);
        params.put("time", System.currentTimeMillis());
        params.put("p3", Device.getClientVersion());
        params.put("usr", Account.getInstance().getUserName());
        params.put("net", Device.getNetType());
        params.put("p16", Build.MODEL);
        params.put("p26", Build.VERSION.SDK_INT);

        JSONObject json = new JSONObject();
        json.put("event_id", "android.ireader.http.error");//上报时用的 event_id
        json.put("params", params);

        return json.toString();
    }

    /**
     * 给本次访问的 host 添加 Ping 探测结果
     */
    public final void appendPingResult(final JSONObject json) {
        // Four echo requests are sent to the record's host. A record without a host still gets a
        // ping field, holding an empty string.
        try {
            StringBuilder ping = new StringBuilder(500);
            final PingProbe ping1 = new PingProbe(4);
            String host = json.optString("host", null);
            if (!StringUtil.isEmpty(host)) {
                ping.append("ping HostIP " + host + "...  ");
                ping.append(ping1.ping(host));
            }

            json.put("ping", ping.toString());
        } catch (JSONException e) {
            LOG.e("getPingResult fail because of JSONException");
        }

    }

    /**
     * Stores the throwable's printed stack trace, cut to its first 2000 characters, and its class.
     * For example, a 3500-character trace keeps characters 0 to 1999. A null throwable leaves the
     * JSON untouched.
     */
    public final void putErrorDetail(Throwable e, JSONObject json) {
        if (e == null) {
            return;
        }
        PrintWriter pw = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause = cause.getCause();
            }
            pw.close();
            String more = sw.toString();
            if (more.length() >= 2000) {
                more = more.substring(0, 2000);
            }
            json.put("error_detail", more);
            json.put("error_name", e.getClass());
        } catch (Throwable e1) {
            LOG.e(e1);
        } finally {
            FILE.close(pw);
        }
    }


    /**
     * Empty payloads and a false httpErrorSwitch preference (default true) are rejected on the
     * caller's thread. Everything else runs later on the upload thread, in posting order.
     */
    public void enqueueReport(final String payload) {
        if (StringUtil.isEmpty(payload)) {
            return;
        }
        if (!SPHelper.getInstance().getBoolean("httpErrorSwitch", true)) {
            return;
        }
        uploadHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    //没网情况下不上报
                    if (Device.getNetType() == -1) {
                        return;
                    }

                    JSONObject netErrorJson = new JSONObject(payload);
                    int type = netErrorJson.optInt("type", -1);
                    String host = netErrorJson.optString("host", null);
                    if (StringUtil.isEmpty(host)) {
                        return;
                    }
                    String api = netErrorJson.optString("api", "");
                    //每种错误间隔大于2分钟上报
                    if (lastReportTimes.containsKey(host + api + "_" + type)) {
                        long lastReportTime = lastReportTimes.get(host + api + "_" + type);
                        if ((System.currentTimeMillis() - lastReportTime) < DUPLICATE_WINDOW_MS) {
                            LOG.d("skip.." + host + api + "_" + type);
                            return;
                        }
                    }
                    recordLocalDnsInfo(netErrorJson);

                    //新的错误类型立即上报，并存储上次的上报时间
                    if (type == 2 || type == 5) {
                        uploadExceptionLog(netErrorJson);
                        lastReportTimes.put(host + api + "_" + type, System.currentTimeMillis());
                    } else {
                        //正常创建的Socket、Nio被手动close, 属于正常业务逻辑，不上报
                        if (type == 998 || type == 999) {
                            try {
                                String errorMsg = netErrorJson.optString("more");
                                if (!StringUtil.isEmpty(errorMsg) && errorMsg.contains("Socket closed")) {
                                    return;
                                }
                            } catch (Throwable e) {
                                LOG.e(e);
                            }
                        }

                        appendPingResult(netErrorJson);
                        uploadExceptionLog(netErrorJson);
                        lastReportTimes.put(host + api + "_" + type, System.currentTimeMillis());
                    }


                } catch (Exception e) {
                    //防止未catch的异常
                    LOG.e(e);
                }
            }
        });

    }

    /**
     * A throwable gives type 999 with its stack trace; otherwise a non-zero code gives type 4.
     * With neither, only host and api are sent. This path checks neither the switch nor the
     * two-minute window and uploads synchronously.
     */
    public void reportNetError(String url, Throwable e, int errorCode) {
        if (StringUtil.isBlank(url)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            if (e != null) {
                json.put("type", 999);
                json.put("more", "Monitor log net error");
                putErrorDetail(e, json);
            } else if (errorCode != 0){
                json.put("type", 4);
                json.put("code", errorCode);
            }

            // A malformed URL throws here and is caught below, so nothing is uploaded.
            URL u = new URL(url);
            final String host = u.getHost();
            final String api = u.getPath();
            json.put("host", host);
            json.put("api", api);

            uploadExceptionLog(json);
        } catch (Throwable e1) {
            LOG.e(e1);
        }

    }

    /**
     * 获取DNS信息
     */
    public void recordLocalDnsInfo(JSONObject json) {
        // Overwrites the shared dns1, dns2 and localDnsSummary fields on each call, then copies
        // the summary into the record as localDNS.
        try {
            dns1 = NetworkUtils.getSystemProperty("dns1");
            dns2 = NetworkUtils.getSystemProperty("dns2");

            localDnsSummary = "dns1:" + dns1 + " " + ",dns2:" + dns2;
            json.put("localDNS", localDnsSummary);
        } catch (JSONException e) {
            LOG.e("recordLocalNetEnvironmentInfo fail because of JSONException");
        }
    }

    public final void uploadExceptionLog(JSONObject data) {
        uploadLog(data, "ireader.client.exception");
    }

    /**
     * Returns without uploading when offline. The outcome is only logged: success, a non-200
     * status, a non-zero response code and caught exceptions all end the call, with no retry.
     */
    public void uploadLog(JSONObject object, String topic) {
        //没网情况下不上报
        if (Device.getNetType() == -1) {
            return;
        }
        try {
            String payload = buildEventPayload(object);
            String url = ReportHelper.randomDomainUrl() + "log_agent/rlog";

            HttpRequest request = new HttpRequest(1);
            ArrayMap<String, String> requestParams = new ArrayMap<>();
            requestParams.put("data", payload);
            requestParams.put("public_params", buildPublicParams());
            requestParams.put("topic", topic);
            requestParams.put("sign_type", "MD5");
            // The sign entry is computed after the other four entries are in the map, so
            // signParams sees data, public_params, topic and sign_type.
            requestParams.put("sign", TrackingHelper.signParams(requestParams, "topic"));
            request.setParams(requestParams);

            HttpResponse httpResponse = request.send(url);

            // A null response or a non-200 status counts as failure. A 200 body that is not JSON
            // throws JSONException, which is handled below.
            if (httpResponse != null && httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
                String response = httpResponse.bodyText;
                JSONObject responseJson = new JSONObject(response);
                int code = responseJson.optInt("code", -1);
                if (code == 0) {
                    LOG.d("upload success");
                } else {
                    LOG.e("upload fail because of return code is not zero");
                }
            } else {
                LOG.e("upload fail because of HTTP code is not 200");
            }

        } catch (IOException e) {
            LOG.e("upload fail because of IOException");
        } catch (JSONException e) {
            LOG.e("upload fail because of JSONException");
        } catch (NullPointerException e) {
            LOG.e("upload fail because of NullPointerException");
        }
    }
}
