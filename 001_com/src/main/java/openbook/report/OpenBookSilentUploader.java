/*
 * Keeps a running text log of open-book errors and sends it, along with fields from the caller and
 * device details, to a reporting endpoint on a dedicated background thread. appendError and
 * clearErrorRecord change the shared errorRecord on the main thread while holding the instance
 * lock. buildFailParams reads and empties it under the same lock, so each upload carries the
 * errors recorded since the last one was built. uploadAsync posts doUpload to the upload thread's
 * Handler. doUpload builds the signed request from buildFailParams and buildPublicParams, sends
 * it, and only logs the result.
 */
package openbook.report;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.report.ReportHelper;
import app.stats.upload.HttpRequest;
import app.stats.upload.HttpResponse;
import app.stats.upload.TrackingHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于采集、定位开书失败进行的静默上传模块
 */
public class OpenBookSilentUploader {
    /**
     * Holder idiom: the instance, and with it the upload thread, is created on the first call to
     * getInstance.
     */
    public static class SingletonHolder {
        public static final OpenBookSilentUploader instance = new OpenBookSilentUploader();
    }

    public static OpenBookSilentUploader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 上传Handler线程对象
     */
    public HandlerThread uploadThread = new HandlerThread("OpenBookSlientUploader", 10);

    public Handler uploadHandler;

    /**
     * Null until the first appendError, and null again after each clear or after buildFailParams
     * reads it.
     */
    public StringBuilder errorRecord; // 错误原因记录

    /** 上传Handler线程初始化 */
    public OpenBookSilentUploader() {
        CrashHandler.getInstance().wrapIgnoreThread(uploadThread);
        uploadThread.start();
        // getLooper waits until the thread has its looper ready, so the thread must be started
        // before this line.
        uploadHandler = new Handler(uploadThread.getLooper());
    }

    /**
     * 添加错误记录到错误列表, '\r\n'添加换行
     */
    public void appendError(final String errorRecord) {
        // Appends and clears run on the main thread so they stay in order relative to each other;
        // every access to errorRecord holds this instance's lock.
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (OpenBookSilentUploader.this) {
                    // Entries are joined by CRLF and "## ". Example: appending a, then b gives "a,
                    // time=T1)\r\n## b, time=T2)".
                    if (OpenBookSilentUploader.this.errorRecord == null) {
                        OpenBookSilentUploader.this.errorRecord = new StringBuilder();
                    } else {
                        OpenBookSilentUploader.this.errorRecord.append("\r\n## ");
                    }
                    OpenBookSilentUploader.this.errorRecord.append(errorRecord);
                    OpenBookSilentUploader.this.errorRecord.append(", time=");
                    OpenBookSilentUploader.this.errorRecord.append(
                            Util.getTimeFormatStr(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss SSS")
                    );
                    OpenBookSilentUploader.this.errorRecord.append(")");
                }
            }
        });
    }

    /**
     * 清除错误记录
     */
    public void clearErrorRecord() {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (OpenBookSilentUploader.this) {
                    // With the builder dropped, the next append starts a new record with no
                    // separator in front.
                    errorRecord = null;
                }
            }
        });
    }

    /**
     * 根据传入的参数执行异步静默上传
     */
    public void uploadAsync(final Map<String, String> params) {
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                // doUpload repeats this check because it is public and can be called on any
                // thread.
                if (Device.getNetType() == -1) {
                    return; //无网络，不检测上传
                }
                if (params == null) {
                    return; // 没有数据源，不上传
                }
                doUpload(params);
            }
        });
    }

    /**
     * Runs the whole request on the calling thread and catches every exception, only logging it.
     * The error record is already emptied by buildFailParams before sending, so a failed send does
     * not restore it.
     */
    public final void doUpload(Map<String, String> params) {
        if (Device.getNetType() == -1) {
            return; //无网络，不上传
        }
        try {
            String data = buildFailParams(new JSONObject(params));
            // 调用http接口上报数据
            HttpRequest request = new HttpRequest(1);
            ArrayMap<String, String> reportParams = new ArrayMap<String, String>();
            reportParams.put("data", data);
            reportParams.put("public_params", buildPublicParams());
            reportParams.put("topic", "android.ireader.failed.slient");
            reportParams.put("sign_type", "MD5");
            // signParams gets the map once data, public_params, topic and sign_type are in it.
            // sign is added last, so it is not part of its own input.
            reportParams.put("sign", TrackingHelper.signParams(reportParams, "topic"));
            request.setParams(reportParams);

            // 发送请求
            String url = ReportHelper.randomDomainUrl() + "log_agent/rlog";
            HttpResponse response = request.send(url);

            // 解析上传结果
            if (response != null && response.statusCode == HttpURLConnection.HTTP_OK) {
                JSONObject jsonResult = new JSONObject(response.bodyText);
                int returnCode = jsonResult.optInt("code", -1);
                if (returnCode == 0) { // 上报成功
                    LOG.d("OpenBookSlientUploader : upload success");
                } else {
                    LOG.e("OpenBookSlientUploader : upload fail because of return code is not zero");
                }
            } else {
                LOG.e("OpenBookSlientUploader : upload fail because of HTTP code is not 200");
            }
        } catch (IOException e) {
            LOG.e("OpenBookSlientUploader : upload fail because of IOException");
        } catch (JSONException e) {
            LOG.e("OpenBookSlientUploader : upload fail because of JSONException");
        } catch (NullPointerException e) {
            LOG.e("OpenBookSlientUploader : upload fail because of NullPointerException");
        } catch (Exception e) {
            LOG.e("OpenBookSlientUploader : upload fail because of Exception");
        }
    }

    /**
     * 组装打开书籍失败的业务属性
     */
    public final String buildFailParams(JSONObject dataParams) throws JSONException {
        // Produces an event object whose params hold the caller's fields under data, the error
        // text under error_record and the SDK level under p26. error_record is an empty string
        // when nothing has been appended.
        JSONObject params = new JSONObject();
        params.put("data", dataParams);
        String errorRecord = "";
        // Reading and clearing happen in one locked block, so an append running on the main thread
        // ends up either in this upload or in the next record.
        synchronized (this) {
            if (OpenBookSilentUploader.this.errorRecord != null) {
                errorRecord = OpenBookSilentUploader.this.errorRecord.toString();
                OpenBookSilentUploader.this.errorRecord = null; // 清空错误记录
            }
        }
        params.put("error_record", errorRecord);
        params.put("p26", Build.VERSION.SDK_INT);
        JSONObject eventJson = new JSONObject();
        eventJson.put("event_id", "android.ireader.openbook.fail");
        eventJson.put("params", params);
        return eventJson.toString();
    }

    /**
     * 构造公共参数
     */
    public final String buildPublicParams() {
        // Values that are not strings are turned into strings by concatenation. If any put throws
        // JSONException, the method returns an empty string, and the request is still sent with
        // empty public params.
        try {
            JSONObject publicParam = new JSONObject();
            publicParam.put("user_id", Account.getInstance().getUserName()); // 用户ID
            publicParam.put("device_id", TrackingHelper.getDeviceId(APP.getAppContext())); // 设备号
            publicParam.put("app_version", Device.APP_UPDATE_VERSION); // APP版本
            publicParam.put("network", "" + DeviceInfor.getNetworkCodeFull(APP.getAppContext())); // 网络类型
            publicParam.put("channel_id", Device.channelId); // 渠道ID
            publicParam.put("app_platform", Device.appPlatform); // App平台
            publicParam.put("model_number", "" + DeviceInfor.getModelName()); // 设备机型
            publicParam.put("android_release", "" + android.os.Build.VERSION.RELEASE); // 系统版本
            publicParam.put("ts", "" + System.currentTimeMillis()); // 公共参数,请求时间戳,精确到毫秒
            return publicParam.toString();
        } catch (JSONException e) {
            LOG.e("OpenBookSlientUploader : buildPublicParams fail::", e);
        }
        return "";
    }
}
