/*
 * Runs HTTP GET, POST and HEAD requests through OkHttp, with options set in public fields, and
 * reports results to an HttpEventListener as numbered events (0 error, 5 string, 6 bytes, 7 file
 * done, 8 progress, 9 not modified, 10 headers). Each entry method sets the fields it needs and
 * then calls performRequest with a method and mode. performRequest builds and sends the request,
 * either blocking or enqueued. handleResponse then delivers the body as a string or bytes, or
 * writes it to filePath. The call field controls every listener callback: while it is null or
 * canceled, isCanceled is true and errors and results are suppressed. Each instance draws its
 * requestId from a static counter under a class lock.
 */
package com.torbedor.net;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.jalvovia.CacheEntryInfo;
import net.jalvovia.DeviceInfo2;
import net.jalvovia.HttpErrorFilter;
import net.jalvovia.HttpEventListener;
import net.jalvovia.NetUtils2;
import net.jalvovia.NetworkTrace;
import net.jalvovia.HttpTaskBase;
import net.jalvovia.ProgressResponseBody;

import network.ChainListener;

import zd.HttpClientHelper;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;

public abstract class BaseHttpRequest extends HttpTaskBase {
    /**
     * Default content type for raw byte bodies when no "Content-Type" header was added.
     */
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    public String url;
    public static final int MAX_BUFFER_SIZE = 32_768;
    /**
     * Shared by all instances and only changed inside initialize under the class lock, so request
     * ids are sequential starting at 1.
     */
    public static long REQUEST_COUNTER = 0L;
    public int method = 0;
    public int mode = 0;
    /**
     * Delays deleting the target file until a successful body arrives, and makes the ChainListener
     * capture last-modified.
     */
    public boolean useIfModified;
    public String filePath;
    /**
     * Filled from the last-modified response header only when useIfModified is set and a listener
     * exists; sent as the key of progress info.
     */
    public String lastModified;
    /**
     * When true, the target file is not cleared before a download, so data is appended, and it is
     * not deleted on errors.
     */
    public boolean keepPartialFile;
    public int responseCode;
    public HttpEventListener listener;
    /**
     * Insertion order is kept, so headers go out in the order they were added; one value per name.
     */
    public Map<String, String> headers = new LinkedHashMap<>();
    public Map<String, String> params = new HashMap<>();
    public byte[] body;
    public int maxRetries = 3;
    public int bufferSize = MAX_BUFFER_SIZE;
    public boolean isStreamMode = false;
    /**
     * Added to on every chunk read by writeResponseToFile and reported as flags in progress info.
     */
    public int downloadedBytes = 0;
    public Object userData;
    /**
     * Null until performRequest creates it and again after cancel(); isCanceled treats null as
     * canceled.
     */
    public Call call;
    public NetworkTrace requestInfo;
    public String host;
    public String path;
    public HttpErrorFilter errorHandler;
    /**
     * Keys are lower-cased by storeResponseHeaders, so lookups must use lower case.
     */
    public Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
    public int contentLength;

    /**
     * Uses the device info returned by getState() to set up logging and the trace.
     */
    public BaseHttpRequest() {
        initialize(getState());
    }

    public BaseHttpRequest(DeviceInfo2 deviceInfo) {
        initialize(deviceInfo);
    }

    /**
     * 通过反射机制溯源, 获取私有属性值
     */
    public static Object getFieldValue(Object instance, String field) {
        // Returns null for a null instance, for a field name not found in the hierarchy, or when
        // reading the field fails.
        if (instance == null) {
            return null;
        }
        // Starts at the runtime class and walks up through the superclasses, so a field declared
        // in a subclass hides a field of the same name in a parent. A field missing on a level
        // makes getDeclaredField throw; the exception is swallowed and the parent is tried next.
        Class<?> clazz = instance.getClass();
        Field f = null;
        // Stops once the field is found or after Object, whose superclass is null.
        while (f == null && null != clazz) {
            try {
                f = clazz.getDeclaredField(field);
                if (null != f) {
                    f.setAccessible(true);
                }
            } catch (Exception e) {
                // one another class to try
            }
            if (f == null) {
                clazz = clazz.getSuperclass();
            }
        }

        Object rObj = null;

        if (f != null) {
            try {
                rObj = f.get(instance);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return rObj;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    @Deprecated
    public void getBytesIdentity(String url) {
        // The header stays in the headers map, so later requests on this instance also ask for
        // identity encoding.
        headers.put("Accept-Encoding", "identity");
        performRequest(false, url, 0, 1);
    }

    @Deprecated
    public void postBytesIdentity(String url, byte[] bytes) {
        body = bytes;
        headers.put("Accept-Encoding", "identity");
        performRequest(false, url, 1, 1);
    }

    public void getBytes(String url) {
        performRequest(false, url, 0, 1);
    }

    /**
     * 下载二进制，以bytes的形式返回
     *
     * @param url
     */
    public void postBytes(String url, byte[] bytes) {
        body = bytes;
        performRequest(false, url, 1, 1);
    }

    public void headRequest(String url) {
        // Mode 3 has no case in handleResponse, so a successful HEAD delivers nothing but the
        // headers event 10 raised from the ChainListener.
        performRequest(false, url, 2, 3);
    }

    /**
     * 下载一段数据返回String
     *
     * @param url
     */
    public void getString(String url) {
        performRequest(false, url, 0, 0);
    }

    /**
     * 同步下载一段数据返回String
     *
     * @param url
     */
    public void getStringSync(String url) {
        performRequest(true, url, 0, 0);
    }

    public void downloadFile(String url, String targetFile) {
        filePath = targetFile;
        // With keepPartialFile false, performRequest deletes the target before a GET file
        // download, so the file holds only the new body.
        keepPartialFile = false;
        performRequest(false, url, 0, 2);
    }

    public void downloadFileAppend(String url, String targetFile) {
        filePath = targetFile;
        // The target is kept and writeResponseToFile opens it for append, so new bytes follow the
        // existing contents.
        keepPartialFile = true;
        performRequest(false, url, 0, 2);
    }

    public void downloadFileIfModified(String url, String targetFile, String ifModified) {
        filePath = targetFile;
        keepPartialFile = false;
        useIfModified = true;
        // The header is only added for a non-empty value. A 304 reply produces event 9 and leaves
        // the existing file in place.
        if (ifModified != null && ifModified.length() > 0) {
            addHeader("If-Modified-Since", ifModified);
        }
        performRequest(false, url, 0, 2);
    }

    public void uploadFile(String url, Map<String, String> params, String filePath, boolean manage) {
        // Replaces the whole params map, so parameters added earlier with addParam are discarded.
        this.params = params;
        this.filePath = filePath;
        // if manage is true, then delete the target file
        keepPartialFile = !manage;
        performRequest(false, url, 1, 2);
    }

    public void uploadRawFile(String url, byte[] params, String filePath) {
        // With a byte body and stream mode, the bytes are the request body. filePath is cleared
        // first and receives the response body, as in a download.
        this.body = params;
        this.filePath = filePath;
        keepPartialFile = false;
        isStreamMode = true;
        performRequest(false, url, 1, 2);
    }

    /**
     * 提交一个表单到服务器上
     *
     * @param url
     * @param params
     */
    public void postForm(String url, Map<String, String> params) {
        // The form is built from params only while body is null; a non-null body takes precedence
        // in buildRequestBody.
        this.params = params;
        performRequest(false, url, 1, 0);
    }

    public void postRaw(String url, byte[] params) {
        this.body = params;
        performRequest(false, url, 1, 0);
    }

    /**
     * 提交一个表单到服务器上
     *
     * @param url
     * @param params
     */
    public void postFormAsync(String url, Map<String, String> params) {
        this.params = params;
        // Passes sync true, so the request runs on the calling thread and handleResponse finishes
        // before this returns.
        performRequest(true, url, 1, 0);
    }

    public void postRawAsync(String url, byte[] params) {
        this.body = params;
        // Also runs with sync true, blocking the caller.
        performRequest(true, url, 1, 0);
    }

    public final void handleResponse(Response response) {
        try {
            // If the call is canceled, notifyError sends no event and writes no log. It still
            // deletes the target unless keepPartialFile is set, and the finally block still closes
            // the response and reports stats.
            if (isCanceled()) {
                notifyError("call is canceled");
                return;
            }
            responseCode = response.code();
            requestInfo.retryCount = responseCode;
            // isSuccessful covers only 2xx codes. A 3xx other than 304 reaching here produces no
            // body, error or event beyond the headers event.
            if (response.isSuccessful()) {
                // Only successful updates data, otherwise skip
                switch (mode) {
                    case 0 -> {
                        if (!isCanceled() && listener != null) {
                            String body = response.body().string();
                            if (body != null) {
                                requestInfo.duration = body.length();
                            }
                            HttpClientHelper.logLine(requestInfo.requestId, false, "body:" + body);
                            listener.onHttpEvent(this, 5, body);
                        }
                        break;
                    }
                    case 1 -> {
                        if (!isCanceled() && listener != null) {
                            byte[] result = response.body().bytes();
                            if (result != null) {
                                requestInfo.duration = result.length;
                            }
                            listener.onHttpEvent(this, 6, result);
                        }
                        break;
                    }
                    case 2 -> {
                        // A multipart file upload (method 1, mode 2, not stream mode) expects a
                        // reply body, not a file, so it returns the response as a string.
                        if (!isStreamMode && method == 1 && mode == 2) {
                            if (!isCanceled() && listener != null) {
                                listener.onHttpEvent(this, 5, response.body().string());
                            }
                            break;
                        }
                        try {
                            if (isCanceled()) {
                                break;
                            }
                            // For a conditional download a 2xx means new content, so the old file
                            // is removed now. A 304 reply never reaches this branch and keeps it.
                            if (useIfModified && !keepPartialFile) {
                                deleteTargetFile();
                            }
                            requestInfo.duration = response.body().contentLength();
                            // writeResponseToFile returns false when the call is canceled
                            // mid-stream, so event 7 is sent only for a full write.
                            if (writeResponseToFile(response)) {
                                notifyProgress(7);
                            }
                        } catch (IOException e) {
                            // A failed write leaves a partial file, which is removed unless the
                            // caller asked to keep partial data.
                            if (!keepPartialFile) {
                                deleteTargetFile();
                            }
                            if ((errorHandler == null || !errorHandler.shouldIgnoreError(this, e)) && !isCanceled()) {
                                notifyError("file write error");
                                if (!isCanceled()) {
                                    HttpClientHelper.reportMonitor(999, requestInfo.networkType, e.toString(), host, path, e);
                                }
                            }
                        }
                    }
                }
            } else { // unsuccessful update
                // A 304 is reported as event 9 with no payload and is not treated as an error.
                if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED && !isCanceled()) {
                    if (listener != null) {
                        listener.onHttpEvent(this, 9, null);
                    }
                }
                if (responseCode >= 400) {
                    // A 699 status still produces the error event but skips the monitor report.
                    if (responseCode != 699) {
                        HttpClientHelper.reportMonitor(4, responseCode, path, requestInfo.networkType, host);
                    }
                    notifyError("status error:" + responseCode);
                }
            }
        } catch (Exception e) {
            // Sets the 2 bit of requestInfo.flags, the same marker every failure path in
            // performRequest sets before reporting stats.
            requestInfo.flags |= 2;
            if ((errorHandler == null || !errorHandler.shouldIgnoreError(this, e)) && !isCanceled()) {
                notifyError("handleResponse error:" + e);
                if (!isCanceled()) {
                    HttpClientHelper.reportMonitor(999, requestInfo.networkType, e.toString(), host, path, e);
                }
            }
        } finally {
            // Runs on every path, including the early cancel return, so the response is always
            // closed and stats reported once per handled response.
            Util.closeQuietly(response);
            HttpClientHelper.reportStats(requestInfo);
        }
    }

    /**
     * 设置用户自定义的数据
     */
    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public Object getUserData() {
        return userData;
    }

    public final void initialize(DeviceInfo2 deviceInfo) {
        // config is assigned from getConfig() and handed to the log sink in one expression.
        HttpClientHelper.setLogSink(config = getConfig());
        this.state = deviceInfo;
        synchronized (BaseHttpRequest.class) {
            // setTag may have created the trace already; an existing one is kept along with its
            // payload.
            if (requestInfo == null) {
                requestInfo = new NetworkTrace();
            }
            // The marker line is logged once, by the first instance, while the counter is still 0.
            if (REQUEST_COUNTER == 0L) {
                HttpClientHelper.logLine(1L, false, "===ApplicationFirstChannel===");
            }
            requestInfo.requestId = ++REQUEST_COUNTER;
        }
    }

    public final void notifyError(String msg) {
        // Logging and the listener callback are skipped once canceled, and also before
        // performRequest assigns call. Errors raised that early are therefore not delivered
        // through this method. Deleting the partial file does not depend on cancellation.
        if (!isCanceled()) {
            HttpClientHelper.logLine(requestInfo.requestId, true, msg);
        }
        // error. try delete partial file
        if (!keepPartialFile) {
            deleteTargetFile();
        }
        if (!isCanceled() && listener != null) {
            listener.onHttpEvent(this, 0, msg);
        }
    }

    @Deprecated
    public void onComplete() {
    }

    @Deprecated
    public void onProgress(long downloadedSize, long unzipSize) {
    }

    public final void notifyProgress(int state) {
        if (listener != null) {
            // Packs filePath, contentLength, downloadedBytes and lastModified into the url, size,
            // flags and key fields of a CacheEntryInfo.
            CacheEntryInfo cacheInfo = new CacheEntryInfo();
            cacheInfo.url = filePath;
            cacheInfo.size = contentLength;
            cacheInfo.flags = downloadedBytes;
            cacheInfo.key = lastModified;
            listener.onHttpEvent(this, state, cacheInfo);
        }
    }

    // method: 0 GET, 1 POST, 2 HEAD; mode: 0 string, 1 bytes, 2 file, 3 head only
    public final void performRequest(boolean sync, String requestUrl, int method, int mode) {
        boolean started = false;
        try {
            // These early exits call the listener directly, not through notifyError, because call
            // is still null and isCanceled would suppress the event.
            if (state != null && state.getDeviceType() == -1) {
                listener.onHttpEvent(this, 0, "net invalid");
                return;
            }
            if (NetUtils2.isBlankOrNull(requestUrl)) {
                listener.onHttpEvent(this, 0, "url is null");
                return;
            }
            // resolveUrl may rewrite the address, while requestInfo.api below keeps the URL as
            // passed in.
            this.url = resolveUrl(requestUrl);
            this.method = method;
            this.mode = mode;
            // File downloads (GET/HEAD, or a streamed upload) start from an empty target unless
            // keepPartialFile is set, because writeResponseToFile opens the file in append mode;
            // without this delete a fresh download would be appended to old bytes. Conditional
            // downloads delete the target only once a successful body arrives in handleResponse.
            if ((method != 1 || isStreamMode) && mode == 2 && !keepPartialFile && !useIfModified) {
                deleteTargetFile();
            }
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .tag(requestInfo);
            // Read here, so setMaxRetries must be called before the request starts.
            requestInfo.maxRetries = maxRetries;
            requestInfo.api = requestUrl;
            if (state != null && state.getDeviceType() == 3) {
                requestInfo.flags |= 1;
            }

            Headers iHeaders = buildHeaders();
            if (iHeaders != null) {
                builder.headers(iHeaders);
            }

            // Any other method value adds nothing, leaving OkHttp's default GET.
            switch (this.method) {
                case 1 -> builder.post(buildRequestBody());
                case 0 -> builder.get();
                case 2 -> builder.head();
            }

            //redirect
            requestInfo.source = new ChainListener() {
                @Override
                public void onRequest(Request request) {
                }

                @Override
                public void onResponse(Response response) {
                    // Records the status of each response seen, so responseCode and isRedirect
                    // reflect the latest response.
                    if (response != null) {
                        responseCode = response.code();
                        if (isRedirect() && response.body() != null) {
                            try {
                                // Reads the private field named headers from the body through
                                // getFieldValue. A body of another type makes the cast throw, and
                                // a missing field yields null and then a NullPointerException;
                                // both are caught below.
                                Headers headers = (Headers) getFieldValue((RealResponseBody) response.body(), "headers");
                                String location = headers.get("location");
                                if (!TextUtils.isEmpty(location)) {
                                    // Updating url makes getUrl return the redirect target.
                                    url = location;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (listener != null) {
                            // Headers are stored only when a listener exists. Because storing
                            // merges into responseHeaders, later responses overwrite same-named
                            // entries but earlier ones remain.
                            storeResponseHeaders(response.headers());
                            if (useIfModified) {
                                lastModified = responseHeaders.get("last-modified");
                            }
                            listener.onHttpEvent(BaseHttpRequest.this, 10, responseHeaders);
                        }
                    }
                }
            };

            Request request = builder.build();
            HttpUrl httpUrl = request.url();
            // host and path are kept for the monitor reports made on failure.
            host = httpUrl.host();
            path = httpUrl.encodedPath();
            OkHttpClient okHttpClient = HttpClientHelper.getClient(requestInfo);
            // HTTPS hosts rejected by isTrustedHost get a client rebuilt with the platform trust
            // store and OkHostnameVerifier; trusted hosts use the helper's client as returned.
            if (httpUrl.isHttps() && !isTrustedHost(httpUrl.host())) {
                okHttpClient = withPlatformTrust(okHttpClient);
            }
            // From this point isCanceled reflects the real call rather than the null field.
            call = okHttpClient.newCall(request);
            // Lets the catch blocks tell failures before the call existed from failures during it.
            started = true;

            if (sync) {
                // Blocks the caller, and handleResponse runs on this thread; exceptions from
                // execute reach the catch blocks below.
                handleResponse(call.execute());
            } else {
                // 异步请求会在新的线程
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call callback, IOException e) {
                        // The error filter can suppress the failure entirely, including the stats
                        // report.
                        if (errorHandler != null && errorHandler.shouldIgnoreError(BaseHttpRequest.this, e)) {
                            return;
                        }
                        // A failure caused by cancel() is not reported, so canceling yields no
                        // error event.
                        if (!isCanceled()) {
                            notifyError("call error:" + e);
                            HttpClientHelper.reportMonitor(999, requestInfo.networkType, e.toString(), host, path, e);
                            requestInfo.flags |= 2;
                            HttpClientHelper.reportStats(requestInfo);
                        }
                    }

                    @Override
                    public void onResponse(Call callback, Response response) throws IOException {
                        handleResponse(response);
                    }
                });
            }
        } catch (SocketTimeoutException e) {
            if (errorHandler == null || !errorHandler.shouldIgnoreError(this, e)) {
                if (!isCanceled()) {
                    notifyError("performRequest error:" + e);
                    // Reports timeouts under monitor code 2, separate from the generic 999 used
                    // elsewhere.
                    HttpClientHelper.reportMonitor(2, host, requestInfo.networkType, path, e.getMessage());
                    requestInfo.flags |= 2;
                    HttpClientHelper.reportStats(requestInfo);
                }
            }
        } catch (Throwable e) {
            if (errorHandler == null || !errorHandler.shouldIgnoreError(this, e)) {
                // A failure after start on a canceled call stays silent. Before start, call is
                // null, so isCanceled is true and notifyError would not reach the listener. The
                // next branch sends event 0 directly, for example when withPlatformTrust throws,
                // and notifyError then only logs nothing and deletes the target.
                if (!started || !isCanceled()) {
                    if (!started && isCanceled() && listener != null) {
                        listener.onHttpEvent(this, 0, "performRequest error:" + e);
                    }
                    notifyError("performRequest error:" + e);
                    HttpClientHelper.reportMonitor(999, requestInfo.networkType, e.toString(), host, path, e);
                    requestInfo.flags |= 2;
                    HttpClientHelper.reportStats(requestInfo);
                }
            }
        }
    }

    private static OkHttpClient withPlatformTrust(OkHttpClient client) throws GeneralSecurityException {
        // Initialising with a null KeyStore loads the platform's default trusted certificates.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        X509TrustManager trustManager = null;
        // The first X509TrustManager found is used; an exception is thrown if there is none.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
                break;
            }
        }
        if (trustManager == null) {
            throw new GeneralSecurityException("no X509TrustManager available");
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        // newBuilder starts from the given client, so its other settings carry over and only TLS
        // trust and hostname checks change.
        return client.newBuilder()
                .hostnameVerifier(OkHostnameVerifier.INSTANCE)
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
    }

    public void setTag(Object tag) {
        if (requestInfo == null) {
            requestInfo = new NetworkTrace();
        }
        // The payload travels with the trace, which performRequest also sets as the request tag.
        requestInfo.payload = tag;
    }

    public void setMaxRetries(int retries) {
        // Values below 1 are raised to 1; for example setMaxRetries(0) stores 1.
        this.maxRetries = Math.max(retries, 1);
    }

    public void setBufferSize(int bufferSize) {
        // Zero or negative sizes are ignored and the previous size stays in effect.
        if (bufferSize <= 0) {
            return;
        }
        this.bufferSize = bufferSize;
    }

    public void setListener(HttpEventListener listener) {
        this.listener = listener;
    }

    /**
     * add custom error()s
     *
     * @param errorHandler
     */
    public void setErrorHandler(HttpErrorFilter errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void addHeader(String header, String value) {
        // A repeated name replaces the earlier value, since headers are kept one per name.
        headers.put(header, value);
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.headers.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Decides which HTTPS hosts keep the helper's client in performRequest; subclasses can
     * override it.
     */
    public boolean isTrustedHost(String host) {
        return HttpClientHelper.isOwnHost(host);
    }

    /**
     * 不用原生map而是自定义是为了不区分大小写
     *
     * @param headers
     */
    public final void storeResponseHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            // Header names are lower-cased so lookups ignore case. A repeated header name keeps
            // only its last value.
            responseHeaders.put(headers.name(i).toLowerCase(), headers.value(i));
        }
    }

    public int getContentLength() {
        // Reads the stored headers, so it returns 0 before any response has been seen.
        String sizeStr = responseHeaders.get("content-length");
        int size = 0;
        try {
            if (!TextUtils.isEmpty(sizeStr)) {
                // An absent header gives 0. A non-numeric value, or one past int range such as
                // "3000000000", fails to parse, is logged and also gives 0.
                size = Integer.parseInt(sizeStr);
            }
        } catch (Exception e) {
            HttpClientHelper.logLine(requestInfo.requestId, true, "parse content-length err:" + e.getMessage());
        }
        return size;
    }

    public String resolveUrl(String url) {
        // Identity by default; subclasses can override it to rewrite request URLs before they are
        // sent.
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addParams(HashMap<String, String> params) {
        // Null is ignored and existing keys are overwritten. postForm and uploadFile later replace
        // the whole map.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void cancel() {
        // Before performRequest, call is null and this does nothing. Nulling call afterwards makes
        // later calls a no-op, and every later listener callback is suppressed.
        if (!isCanceled()) {
            call.cancel();
            call = null;
            HttpClientHelper.logLine(requestInfo.requestId, false, "cancel ");
        }
    }

    public final boolean isCanceled() {
        try {
            // Any exception while checking is treated as canceled.
            return call == null || call.isCanceled();
        } catch (Throwable throwable) {
            return true;
        }
    }

    public void deleteTargetFile() {
        // A null or empty path leaves the file system untouched.
        if (filePath != null && filePath.length() != 0) {
            NetUtils2.deleteFile(filePath);
        }
    }

    public final boolean writeResponseToFile(Response response) throws IOException {
        // Wraps the body in a ProgressResponseBody that receives the listener and this request.
        Response trackingResponse = response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener, this))
                .build();
        byte[] buffer = new byte[bufferSize];
        InputStream is = null;
        FileOutputStream fos = null;
        boolean written = true;
        try {
            is = trackingResponse.body().byteStream();
            // OkHttp reports -1 for an unknown length, which is stored as is.
            contentLength = (int) trackingResponse.body().contentLength();

            boolean isFileExisting = NetUtils2.isExistingFile(filePath);
            if (!isFileExisting) {
                NetUtils2.ensureDir(filePath);
            }

            // Append mode is what lets downloadFileAppend continue a partial file; callers that
            // want a clean file rely on the target having been deleted first.
            fos = new FileOutputStream(filePath, true);
            int bytesRead;
            // Each read returns at most bufferSize bytes. A 100,000-byte body with the default
            // 32,768 buffer takes at least four reads, each sending a progress event 8.
            while ((bytesRead = is.read(buffer)) != -1) {
                // The check follows the read, so a chunk read after cancellation is not written
                // and the method returns false.
                if (isCanceled()) {
                    written = false;
                    break;
                }
                downloadedBytes += bytesRead;
                fos.write(buffer, 0, bytesRead);
                notifyProgress(8);
            }
            fos.flush();
            return written;
        } finally {
            Util.closeQuietly(is);
            Util.closeQuietly(fos);
            // All three are closed even when reading or writing throws, and the IOException still
            // reaches handleResponse.
            Util.closeQuietly(trackingResponse);
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isRedirect() {
        // Only 301, 302 and 303 count; 307 and 308 do not.
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER;
    }

    /**
     * @param key
     * @return
     */
    public String getResponseHeader(String key) {
        // Lower-cases the key to match storage, so "Content-Type" finds "content-type".
        return responseHeaders.get(key.toLowerCase());
    }

    public final RequestBody buildRequestBody() {
        if (body != null) {
            // The lookup uses exactly "Content-Type", so a header added as "content-type" is
            // missed and the form type is used instead.
            String contentType = headers.get("Content-Type");
            // default to the form content type
            if (NetUtils2.isBlankOrNull(contentType)) {
                return RequestBody.create(FORM_MEDIA_TYPE, body);
            } else {
                return RequestBody.create(MediaType.parse(contentType), body);
            }
        } else {
            // A non-null body always wins. Multipart is only built for a plain upload with method
            // 1 and mode 2.
            if (!isStreamMode && method == 1 && mode == 2) {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null && params.size() > 0) { // 上传的表单参数部分
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Each parameter becomes a form-data part with no content type.
                        builder.addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\""),
                                RequestBody.create(null, entry.getValue()));
                    }
                }
                File file = new File(filePath);
                // The file goes under the part name "pic", with the path as its filename. When the
                // file is missing, only the parameters are sent.
                if (file.exists()) {
                    // 设置文件以及文件类型
                    RequestBody fileBody = RequestBody.create(MediaType.parse(NetUtils2.getMimeType(filePath)), file);
                    builder.addFormDataPart("pic", filePath, fileBody);
                }
                return builder.build();
            } else {
                FormBody.Builder builder = new FormBody.Builder();
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // 避免添加时挂掉
                        if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                            continue;
                        }
                        builder.add(entry.getKey(), entry.getValue());
                    }
                    return builder.build();
                } catch (Exception e) {
                    // Returns null after reporting, and that error goes through notifyError while
                    // call is still null.
                    notifyError("getRequestBody error:" + e);
                }
                return null;
            }
        }
    }

    public final Headers buildHeaders() {
        Headers.Builder iHeaders = new Headers.Builder();
        try {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // OkHttp rejects invalid header names or values. Headers added before the bad one
                // are kept and the rest are dropped.
                iHeaders.add(header.getKey(), header.getValue());
            }
        } catch (Exception e) {
            notifyError("getHeaders error:" + e);
        }
        return iHeaders.build();
    }
}
