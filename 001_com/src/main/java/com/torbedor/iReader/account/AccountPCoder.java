/*
 * Requests a phone verification code by SMS or voice call and reports the outcome to a
 * `ProgressResultCallback`. Set the listener and an optional country code first, then call
 * `requestCode`. It builds and signs the GET parameters, calls `onStart` and sends the request.
 * The reply is decoded by `parseResponse` into the `code`, `message`, `interval` and `remains`
 * fields, which the listener's `onResult` then reads. Those fields, and `request`, belong to the
 * instance and are overwritten by each new call.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRelyVivo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import account.AccountAuthBase;
import account.ProgressResultCallback;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

import org.json.JSONObject;

public class AccountPCoder {

    // 这些错误码不上报接口报警
    public static final HashSet<Integer> IGNORED_ERROR_CODES = new HashSet<Integer>(Arrays.asList(30032, 30033, 30034, 30007));

    /**
     * A non-static inner class that only groups the JSON key names read by `parseResponse`.
     */
    public class ResponseKeys {

        public static final String CODE = "code";//错误code
        public static final String MSG = "msg";//错误描述
        public static final String BODY = "body";

        public static final String INTERVAL = "interval";//重试时间间隔，默认120s
        public static final String REMAINS = "remains";//剩余短信条数
    }

    public class RequestKeys {

        public static final String COUNTRY_CODE = "country_code";//国家编码
        public static final String PHONE = "phone";//手机号
        public static final String TRANS_MODE = "trans_mode";//短信发送方式 0：短信，1：语音
        public static final String FLAG = "flag";
        public static final String FLAG_ON = "1";
        public static final String FLAG_OFF = "0";
    }

    public enum SendType {
        sms,//短信
        phone//电话
    }

    /**
     * These two values are what callers pass as `transMode`; it is sent as the `trans_mode`
     * parameter.
     */
    public static final int TYPE_SMS = 0;//短信
    public static final int TYPE_PHONE = 1;//电话

    public ProgressResultCallback listener;
    public String message;
    public int code;
    public int interval;
    public int remains;
    public String countryCode;
    public CachedHttpRequest request;

    /**
     * Returns true only when `code` is 0. If `code` is missing or the JSON is malformed, the
     * exception yields false and `code` keeps its value from the previous response.
     */
    public final boolean parseResponse(String data) {
        try {
            boolean isSuccess = false;
            JSONObject jObject = new JSONObject(data);
            code = jObject.getInt(ResponseKeys.CODE);
            message = jObject.optString(ResponseKeys.MSG);
            JSONObject body = jObject.optJSONObject(ResponseKeys.BODY);
            // With no `body`, or no such key in it, both `interval` and `remains` fall back to
            // 120.
            interval = body != null ? body.optInt(ResponseKeys.INTERVAL, 120) : 120;
            remains = body != null ? body.optInt(ResponseKeys.REMAINS, 120) : 120;
            if (code == 0) {
                isSuccess = true;
            }
            return isSuccess;
        } catch (Exception ignored) {
            return false;
        }
    }

    public void requestCode(String phone, int transMode, boolean flag) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The `country_code` parameter is left out entirely when the country code is null or
        // empty.
        if (!TextUtils.isEmpty(countryCode)) {
            params.put(RequestKeys.COUNTRY_CODE, countryCode);
        }
        params.put(RequestKeys.PHONE, phone);
        params.put(RequestKeys.TRANS_MODE, String.valueOf(transMode));
        params.put(RequestKeys.FLAG, flag ? RequestKeys.FLAG_ON : RequestKeys.FLAG_OFF);

        // Signing runs after every parameter is in the map; a parameter added later would not be
        // seen by `signParams`.
        AccountAuthBase.signParams(params);// 签名
        final String url = URL.URL_ACCOUNT_PCODE_GET;

        // The same URL is used for the request and in the error report below.
        final String urlSecret = URL.appendURLParamNoSign(url);
        request = new CachedHttpRequest(new HttpEventListener2() {

            @Override
            public void onHttpEvent(int statutCode, Object obj) {
                switch (statutCode) {
                    case 0: // 请求失败
                        if (listener != null) {
                            // A network failure reports code -1 with whatever `message` the last
                            // parse left, which is null if nothing was ever parsed.
                            listener.onResult(false, -1, message, transMode, interval);
                        }
                        break;
                    case 5: // 请求完成
                        String data = (String) obj;
                        boolean isSuccess = parseResponse(data);
                        // Every failing code outside `IGNORED_ERROR_CODES` is reported. For
                        // example, code 30007 is not reported, while 30008 is.
                        if (!isSuccess && !IGNORED_ERROR_CODES.contains(code)) {
                            HashMap map = new HashMap<>();
                            map.put("url", urlSecret);
                            map.put("resp_data", data);
                            PluginRelyVivo.captureSpecialEvent("接口报警: 发送短信验证码接口报错:" + code, "http_error", map);
                        }
                        if (listener != null) {
                            listener.onResult(isSuccess, code, message, transMode, remains);
                        }
                        break;
                }
            }
        });
        // `onStart` fires before `get2`, so the caller sees the start before any result.
        if (listener != null) {
            listener.onStart();
        }
        request.get2(urlSecret, params);
    }

    public void setListener(ProgressResultCallback listener) {
        this.listener = listener;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

}
