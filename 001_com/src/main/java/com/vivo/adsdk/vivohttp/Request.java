package com.vivo.adsdk.vivohttp;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.ic.NetUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * One HTTP request of the ad SDK, sent with HttpURLConnection on HttpClientManager's pool.
 * Subclasses add their params in appendGeneralInfo, may rewrite the URL in getSecurityUrl and turn
 * the response into their result in parseNetworkResponse. Failures end in the callback's onFailed
 * with an SDK code: 101 no network or no connection, 107 timeout, 102 bad response, or the code
 * the subclass threw.
 */
public abstract class Request<T> implements Callable<T> {
    private static final String TAG = "Request";

    protected RequestCallback<T> requestCallback;
    private String mUrl;
    private HttpMethod mMethod = HttpMethod.GET;
    private final HashMap<String, String> mParams = new HashMap<>();
    private HashMap<String, String> mPostParams = new HashMap<>();
    private boolean mNeedCiper;
    private int mConnectTimeout = 15000;
    private int mReadTimeout = 15000;
    private int mRequestedPriority;
    private int mRetryTimes;
    private boolean mDoInput = true;
    private boolean mDoOutput;

    public Request<T> setUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<T> requestGet() {
        return setMethod(HttpMethod.GET);
    }

    public Request<T> requestPost() {
        return setMethod(HttpMethod.POST);
    }

    public Request<T> setMethod(HttpMethod method) {
        if (method == HttpMethod.POST) {
            mDoOutput = true;
        } else if (mMethod == HttpMethod.POST) {
            mDoOutput = false;
        }
        mMethod = method;
        return this;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    public Request<T> setRequestCallback(RequestCallback<T> callback) {
        requestCallback = callback;
        return this;
    }

    public Request<T> setNeedCiper(boolean needCiper) {
        mNeedCiper = needCiper;
        return this;
    }

    public boolean isNeedCiper() {
        return mNeedCiper;
    }

    public Request<T> setConnectTimeout(int timeout) {
        mConnectTimeout = timeout;
        return this;
    }

    public Request<T> setReadTimeout(int timeout) {
        mReadTimeout = timeout;
        return this;
    }

    public Request<T> setRequestedPriority(int priority) {
        mRequestedPriority = priority;
        return this;
    }

    public int getRequestedPriority() {
        return mRequestedPriority;
    }

    public Request<T> setRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
        return this;
    }

    public Request<T> setDoInput(boolean doInput) {
        mDoInput = doInput;
        return this;
    }

    public Request<T> setDoOutput(boolean doOutput) {
        mDoOutput = doOutput;
        return this;
    }

    public Request<T> addParams(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public Request<T> addPostParams(Map<String, String> params) {
        if (params != null) {
            mPostParams.putAll(params);
        }
        return this;
    }

    public HashMap<String, String> getPostParams() {
        return mPostParams;
    }

    public void setPostParams(HashMap<String, String> params) {
        mPostParams = params == null ? new HashMap<String, String>() : params;
    }

    /** Adds the params every request of this kind carries; called just before sending. */
    public void appendGeneralInfo() {
    }

    /** The URL actually requested; the base sends the URL as built. */
    public String getSecurityUrl(String url) throws AdErrorCode {
        return url;
    }

    /** Sets connection properties before the request is sent. */
    public void customConnecttion(URLConnection conn) {
        conn.setConnectTimeout(mConnectTimeout);
        conn.setReadTimeout(mReadTimeout);
        conn.setDoInput(mDoInput);
        conn.setDoOutput(mDoOutput);
    }

    public abstract T parseNetworkResponse(int responseCode, InputStream in, Map<String, String> headers) throws AdErrorCode;

    /** The URL with the GET params appended as a query string. */
    public String getRequestUrl() {
        String query = encodeParams(mParams);
        if (TextUtils.isEmpty(query) || mUrl == null) {
            return mUrl;
        }
        return mUrl + (mUrl.contains("?") ? "&" : "?") + query;
    }

    public static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
        }
        return sb.toString();
    }

    /** Sends the request to the URL and parses the answer. */
    protected T execute(String url) throws AdErrorCode {
        if (TextUtils.isEmpty(url)) {
            throw new AdErrorCode(102);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(mMethod.name());
            customConnecttion(conn);
            if (mMethod == HttpMethod.POST) {
                conn.setDoOutput(true);
                byte[] body = encodeParams(mPostParams).getBytes("UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            try {
                return parseNetworkResponse(code, in, headers);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (AdErrorCode e) {
            throw e;
        } catch (SocketTimeoutException e) {
            VADLog.w(TAG, "request timeout " + mUrl);
            throw new AdErrorCode(107);
        } catch (Exception e) {
            VADLog.w(TAG, "request failed " + mUrl + ": " + e);
            throw new AdErrorCode(101);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public T call() throws Exception {
        long startTime = System.currentTimeMillis();
        Context context = VivoHttpInitializer.getContext();
        if (context != null && NetUtils.isConnectNull(context)) {
            if (requestCallback != null) {
                requestCallback.onFailed(101, System.currentTimeMillis() - startTime);
            }
            return null;
        }
        appendGeneralInfo();
        AdErrorCode error = null;
        for (int i = 0; i <= mRetryTimes; i++) {
            try {
                T result = execute(getSecurityUrl(getRequestUrl()));
                if (requestCallback != null) {
                    requestCallback.onSuccess(result);
                }
                return result;
            } catch (AdErrorCode e) {
                error = e;
            }
        }
        if (requestCallback != null) {
            requestCallback.onFailed(error.getErrorCode(), System.currentTimeMillis() - startTime);
        }
        return null;
    }

    /** Queues the request; the callback and the future both get the result. */
    public Future<T> submit() {
        return HttpClientManager.getInstance().submit(this);
    }
}
