package com.vivo.adsdk.common.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.adsdk.common.util.VADLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP helpers of the ad SDK. URL signing and body encryption belong to vivo's security SDK, which
 * is not on this host: URLs and bodies go out as built and answers are read as plain text.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    public static void initSecuritySDkReal(Context context) {
        VADLog.d(TAG, "security sdk not present, requests are sent unsigned");
    }

    public static String processUrl(String url) {
        return url;
    }

    public static void processPostUrl(String url, Map<String, String> postParams) {
    }

    public static String getDecryptEntity(String text) {
        return text;
    }

    public static byte[] inputStreamToByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The charset named in the Content-Type header, else the default. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=");
                if (pair.length == 2 && "charset".equalsIgnoreCase(pair[0].trim()) && !TextUtils.isEmpty(pair[1].trim())) {
                    return pair[1].trim();
                }
            }
        }
        return defaultCharset;
    }

    public static String paramsBase64(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    public static String paramsEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
