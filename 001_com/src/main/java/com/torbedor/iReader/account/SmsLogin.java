/*
 * Logs in by sending an SMS that holds a fresh UUID to an operator-specific channel, then polling
 * the server until that UUID is confirmed. sendLoginSms() resets state, builds the message from
 * formats stored in SPHelper and, once the send reports success, starts an SmsLoginThread. Its
 * sendRequest() posts getParams() to the SMS login URL and runs again on code 30016 (event 0 can
 * also trigger another request) until success, failure or timeout. Success reaches reportSuccess
 * through the Handler message MSG_SMS_SENT; failures go to reportError, which sets finished and so
 * stops further polling.
 */
package com.torbedor.iReader.account;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import account.AccountAuthBase;
import account.SyncResultCallback;

import bridge.SmsSender;
import app.core.StringResources;

import java.util.Map;
import java.util.UUID;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

public class SmsLogin extends AccountAuthBase {
    // Polls the server until the SMS login is confirmed, fails or times out
    public class SmsLoginThread extends Thread {
        /**
         * MIN_INTERVAL_MS is the smallest gap between polls; MAX_WAIT_MS is counted from the first
         * sendRequest of a thread.
         */
        public final static int MIN_INTERVAL_MS = 3000;
        public final static int MAX_WAIT_MS = 15000;
        /**
         * 0 means polling has not started; each new SmsLoginThread starts again from 0.
         */
        public long startTime = 0;
        /**
         * A confirmed login posts MSG_SMS_SENT, so reportSuccess runs on the Handler's Looper
         * thread. Code 30016 polls again and any other code ends polling through reportError. Each
         * event first needs isCancelled() to return true, otherwise it reports CODE_NETWORK_ERROR.
         */
        public HttpEventListener2 listener = new HttpEventListener2() {
            @Override
            public void onHttpEvent(int event, Object data) {
                switch (event) {
                    case 0:
                        if (!isCancelled()) {
                            reportError(CODE_NETWORK_ERROR);
                            return;
                        }
                        sendRequest();
                        break;
                    case 5:
                        if (!isCancelled()) {
                            reportError(CODE_NETWORK_ERROR);
                            return;
                        }
                        String respdata = (String) data;
                        if (parseLoginResponse(respdata)) {
                            handler.sendEmptyMessage(MSG_SMS_SENT);
                        } else {
                            if (responseCode == CODE_RETRY_LOGIN) {
                                sendRequest();
                            } else {
                                reportError(responseCode);
                            }
                        }
                        break;
                    // Event 11 ends polling with CODE_SERVER_ERROR (-3).
                    case 11:
                        if (!isCancelled())
                            return;
                        reportError(CODE_SERVER_ERROR);
                        break;
                }
            }
        };

        /**
         * The first call only records startTime and returns false. For example, with a start at
         * t=0, a call at t=15001 reports CODE_TIMEOUT and returns true.
         */
        public final boolean checkTimeout() {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                return false;
            }

            if (System.currentTimeMillis() - startTime > MAX_WAIT_MS) {
                reportError(CODE_TIMEOUT);
                return true;
            }
            return false;
        }

        /**
         * Returns without a request once reportError has set finished or the wait has run out,
         * which is what ends the retry loop.
         */
        public final void sendRequest() {
            if (finished) {
                return;
            }
            if (checkTimeout()) {
                return;
            }
            // Requests are spaced at least MIN_INTERVAL_MS apart
            try {
                long now = System.currentTimeMillis();
                long interval = now - lastRequestTime;
                // If the last request was at 1000 ms and now is 2000 ms, interval 1000 leads to a
                // 2000 ms sleep. While lastRequestTime is still 0, interval equals the current
                // time, so nothing sleeps.
                if (interval < MIN_INTERVAL_MS && interval > 0) {
                    interval = MIN_INTERVAL_MS - interval;
                    Thread.sleep(interval);
                    LOG.I("LOGIN", "sleep " + interval);
                }
            } catch (InterruptedException e) {
                LOG.e(e);
            }

            lastRequestTime = System.currentTimeMillis();
            final Map<String, String> params = getParams();
            // A new request object is made for every poll, and each one shares the same listener.
            httpTask = new CachedHttpRequest(listener);
            final String reqUrl = URL.URL_ACCOUNT_SMS_LOGIN;
            LOG.log2File(reqUrl, params);
            httpTask.get2(URL.appendURLParamNoSign(reqUrl), params);
        }

        @Override
        public void run() {
            super.run();
            sendRequest();
        }
    }

    public class SmsParams {
        public static final String keyImei = "imei";
        public static final String keyDevice = "device";
        public static final String keyVer = "ver";
        public static final String keyChannelId = "channel_id";
        public static final String keyVersionId = "version_id";
        public static final String keyUserName = "user_name";
        public static final String keyUniqueId = "unique_id";
        public static final String keyIsBindMe = "is_bindme";
    }

    /**
     * %s is replaced with uniqueId; this is the fallback when no stored format is usable.
     */
    public final static String smsContentFormat = "阅读#REG:%s";
    /**
     * Used when the stored channel is empty or could not be read.
     */
    public final static String defaultChannel = "12114";

    /**
     * The negative codes are produced locally. CODE_RETRY_LOGIN is the server code that makes the
     * poller ask again.
     */
    public final static int CODE_NETWORK_ERROR = -4;
    public final static int CODE_SERVER_ERROR = -3;
    public final static int CODE_TIMEOUT = -2;
    public final static int CODE_UNKNOWN_ERROR = -1;
    public final static int CODE_RETRY_LOGIN = 30016;

    /**
     * MSG_LOGIN_FAILED carries the error code in arg1 for reportError.
     */
    public final static int MSG_SMS_SENT = 100;
    public final static int MSG_LOGIN_FAILED = 200;

    public Handler handler;
    public CachedHttpRequest httpTask;
    public SyncResultCallback callback;
    public long lastRequestTime;
    /**
     * Cleared by sendLoginSms and set by reportError; reportSuccess leaves it unchanged.
     */
    public boolean finished = false;

    /**
     * The same value goes into the SMS body and into every poll as unique_id, which ties the two
     * together.
     */
    public String uniqueId;

    public final String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Uses the no-argument Handler constructor, so messages run on the Looper of the thread that
     * calls sendLoginSms. A new Handler is made on each call.
     */
    public final void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_SMS_SENT:
                        reportSuccess();
                        break;
                    case MSG_LOGIN_FAILED:
                        reportError(message.arg1);
                        break;
                }
            }
        };
    }

    public final void reportSuccess() {
        APP.showToast(StringResources.smsLoginSuccess);

        handler.removeMessages(MSG_LOGIN_FAILED);
        if (callback != null) {
            if (callback != null) {
                callback.onResult(true, null, 0, "", pcodeSid, newlyBound, mergedFlag);
            }
        }
    }

    /**
     * Shows a toast for every code except CODE_NETWORK_ERROR and 0, using the server's responseMsg
     * when there is one, then clears responseMsg so a later failure does not repeat it. The
     * callback always gets the code with an empty message.
     */
    public final void reportError(int code) {
        markFinished();

        if (code != CODE_NETWORK_ERROR && code != 0) {
            if (TextUtils.isEmpty(responseMsg)) {
                APP.showToast(StringResources.smsLoginFail);
            } else {
                APP.showToast(responseMsg + APP.getString(R.string.login_fail_tip));
            }
            responseMsg = "";
        }

        handler.removeMessages(MSG_LOGIN_FAILED);
        if (callback != null) {
            callback.onResult(false, null, code, "", null, false, false);
        }
    }

    public void markFinished() {
        finished = true;
    }

    /**
     * Always sends the logged-in account's user name and is_bindme=1, then signs the map with the
     * inherited signParams.
     */
    public final Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put(SmsParams.keyVer, "1.0");
        params.put(SmsParams.keyChannelId, Device.CHANNEL_ID);
        params.put(SmsParams.keyVersionId, Device.APP_UPDATE_VERSION);
        params.put(SmsParams.keyImei, DeviceInfor.getIMEI());
        params.put(SmsParams.keyDevice, DeviceInfor.model);
        params.put(SmsParams.keyUserName, Account.getInstance().getUserName());
        params.put(SmsParams.keyUniqueId, uniqueId);
        params.put(SmsParams.keyIsBindMe, "1");
        params.put("encrypt_method", "1");

        signParams(params);
        return params;
    }

    /**
     * The order matters: finished is cleared and the old request cancelled before a new Handler
     * and uniqueId are made, so a poll from an earlier attempt cannot reuse them.
     */
    public void sendLoginSms() {
        finished = false;
        cancel();
        initHandler();
        uniqueId = generateUniqueId();
        if (callback != null) {
            callback.onCancel();
        }
        final String msgFormat;
        // getOperatorCode returns a string, so the operator codes are compared as strings.
        String cmccType = String.valueOf(0);
        String unicomType = String.valueOf(1);
        String telecomType = String.valueOf(3);
        String sim = DeviceInfor.getOperatorCode();
        String channelKey;
        String sms_message_format_key;
        // getOperatorCode values: "0" uses the cmcc keys, "1" unicom, "3" telecom. A value that is
        // missing or unrecognised uses the "unknow" keys.
        if (!TextUtils.isEmpty(sim)) {
            if (unicomType.equals(sim)) {
                channelKey = "login_sms_channel_unicom";
                sms_message_format_key = "login_sms_format_unicom";
            } else if (telecomType.equals(sim)) {
                channelKey = "login_sms_channel_telecom";
                sms_message_format_key = "login_sms_format_telecom";
            } else if (cmccType.equals(sim)) {
                channelKey = "login_sms_channel_cmcc";
                sms_message_format_key = "login_sms_format_cmcc";
            } else {
                channelKey = "login_sms_channel_unknow";
                sms_message_format_key = "login_sms_format_unknow";
            }
        } else {
            channelKey = "login_sms_channel_unknow";
            sms_message_format_key = "login_sms_format_unknow";
        }

        String channel = null;
        String message = null;
        // If anything here throws, channel or message stays null, and the checks below fall back
        // to defaultChannel and smsContentFormat.
        try {
            msgFormat = SPHelper.getInstance().getString(sms_message_format_key, smsContentFormat);
            channel = SPHelper.getInstance().getString(channelKey, defaultChannel);
            message = String.format(msgFormat, uniqueId);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(channel)) {
            channel = defaultChannel;
        }
        if (TextUtils.isEmpty(message)) {
            message = String.format(smsContentFormat, uniqueId);
        }

        LOG.E("LOG", "channel:" + channel + ",content:" + message);
        // Event 1 starts a new polling thread. Event 0 reports CODE_UNKNOWN_ERROR only when a
        // callback is set. The final Runnable reports CODE_UNKNOWN_ERROR without any check.
        SmsSender.sendWithPermission(channel, message, new SmsSender.ResultCallback() {
            @Override
            public void onResult(int event, Object data) {
                switch (event) {
                    case 0:
                        if (callback != null) {
                            reportError(CODE_UNKNOWN_ERROR);
                        }
                        break;
                    case 1:
                        new SmsLoginThread().start();
                        break;
                }
            }
        }, null, new Runnable() {
            @Override
            public void run() {
                reportError(CODE_UNKNOWN_ERROR);
            }
        });
    }

    public void setCallback(SyncResultCallback callback) {
        this.callback = callback;
    }
}
