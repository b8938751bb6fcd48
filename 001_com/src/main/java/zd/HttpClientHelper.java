/*
 * Builds and holds one process-wide OkHttp client that times each call and logs it. getClient adds
 * a DNS resolver, a retry interceptor, a redirect network interceptor and an event listener. The
 * listener's callbacks read the NetworkTrace set as each request's tag, store start times in its
 * fields, then overwrite them with elapsed milliseconds. Log output goes through logLine to the
 * static logSink, set by setLogSink or initLogSink; with no sink it is dropped. reportStats and
 * reportMonitor turn traces and monitor events into JSON info lines. logEnabled and the TLS
 * helpers only count if set before the first getClient call.
 */
package zd;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import net.jalvovia.DnsResolver;
import net.jalvovia.Logger;
import net.jalvovia.NetworkTrace;

import network.RedirectInterceptor;
import network.ChainListener;
import network.RetryInterceptor;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.http.RequestLine;

public final class HttpClientHelper {

    /**
     * Built once by getClient and then reused; it stays null until then, so the one-argument
     * cancelByTag needs getClient to have run first.
     */
    public static OkHttpClient client;
    /**
     * Destination of every log line in this class; while null, logLine and reportMonitor output
     * nothing and reportStats silently gives up.
     */
    public static Logger logSink;

    public static final String LOG_TAG = "http";
    public static final String MONITOR_TAG = "http_monitor";
    public static final String NET_STATUS_TAG = "http_net_status";

    public static final String SECONDARY_DOMAIN = "secondary-host.example";
    public static final String PRIMARY_DOMAIN = "primary-host.example";
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Only HEADERS changes output: it turns on request lines and headers, while any other level
     * still logs the response status line.
     */
    public static volatile LogLevel logLevel = LogLevel.HEADERS;
    /**
     * Read only when getClient first builds the client: true keeps OkHttp's default TLS setup,
     * false installs the socket factory from createTlsConfig together with ALLOW_ALL_HOSTS.
     */
    public static boolean logEnabled = true;

    /**
     * Cached platform trust manager; volatile so a value built on one thread is seen by others.
     * Two threads may both build it on first use; the later write is simply kept.
     */
    private static volatile X509TrustManager platformTrustManager;

    /**
     * Initialising the factory with a null KeyStore loads the platform's default trusted
     * certificates, and the first X509TrustManager found is cached. Any setup failure is turned
     * into a CertificateException so the trust checks below can throw it directly.
     */
    private static X509TrustManager getPlatformTrustManager() throws CertificateException {
        X509TrustManager tm = platformTrustManager;
        if (tm == null) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                tm = findX509TrustManager(tmf.getTrustManagers());
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            if (tm == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            platformTrustManager = tm;
        }
        return tm;
    }

    /**
     * Hands every check and issuer query to the platform trust manager, so certificates are judged
     * as by the platform default; if that manager can't be built, checks throw
     * CertificateException and getAcceptedIssuers returns an empty array.
     */
    public static X509TrustManager TRUST_ALL_MANAGER = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            getPlatformTrustManager().checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            getPlatformTrustManager().checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return getPlatformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };
    /**
     * Defers to the default HTTPS hostname verifier for every host and session.
     */
    public static HostnameVerifier ALLOW_ALL_HOSTS = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

    /**
     * Pairs the socket factory with the trust manager behind it, because OkHttp's sslSocketFactory
     * takes both together.
     */
    public static class TlsConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Delegates to logRequestHeaders; the event listener calls it from requestHeadersEnd once the
     * headers are sent.
     */
    public static void logRequest(Request request) {
        logRequestHeaders(request);
    }


    /**
     * Reads the log id from the request tag; a tag that is not a NetworkTrace throws, and the
     * error line is logged under id 0.
     */
    public static void logRequestHeaders(Request request) {
        long logId = 0;
        try {
            logId = ((NetworkTrace) request.tag()).requestId;
            // At BASIC or NONE a request produces no lines here.
            boolean logHeaders = logLevel == LogLevel.HEADERS;
            if (logHeaders) {
                // RequestLine formats method, target and HTTP/1.1; passing the HTTP proxy type
                // makes plain-http targets show the full URL instead of just the path.
                logLine(logId, false, RequestLine.get(request, Proxy.Type.HTTP));
                Headers headers = request.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    logLine(logId, false, headers.name(i) + ": " + headers.value(i));
                }
            }
        } catch (Exception e) {
            logLine(logId, false, "--> END " + request.method() + " logRequest error: " + e);
        }
    }

    /**
     * Returns the same response so the call can be used inline.
     */
    public static Response logResponse(Response response) {
        return logResponseHeaders(response);
    }

    /**
     * Rejects null and points callers to NONE; as an instance method it needs an HttpClientHelper
     * object, yet it changes the static level shared by all callers.
     */
    public void setLogLevel(LogLevel logLevel) {
        if (logLevel == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        HttpClientHelper.logLevel = logLevel;
    }

    public static void setLogEnabled(boolean logEnabled) {
        HttpClientHelper.logEnabled = logEnabled;
    }

    /**
     * NONE and BASIC behave alike in this class: both still log the response status line, and only
     * HEADERS adds header lines.
     */
    public static enum LogLevel {
        NONE,
        BASIC,
        HEADERS
    }


    /**
     * Lazily builds one shared client; the stats argument is not used. This check is
     * synchronized, so concurrent first calls share a single client.
     */
    public static synchronized OkHttpClient getClient(NetworkTrace stats) {
        if (client == null) {

            // Custom DNS lookup used for every call made by this client.
            DnsResolver monitor = new DnsResolver();
            // Starts from buildDefaultClient's timeouts. The pool keeps at most 15 idle
            // connections, each for up to 5 minutes. RetryInterceptor, as an application
            // interceptor, wraps the whole call once; RedirectInterceptor, as a network
            // interceptor, runs for each request actually sent.
            OkHttpClient.Builder builder = buildDefaultClient().newBuilder().
                    dns(monitor).
                    connectionPool(new ConnectionPool(15, 5, TimeUnit.MINUTES)).
                    addInterceptor(new RetryInterceptor()).
                    addNetworkInterceptor(new RedirectInterceptor()).
                    eventListener(new EventListener() {
                        @Override
                        public void dnsStart(Call call, String domainName) {
                            super.dnsStart(call, domainName);
                            try {
                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                // Holds the raw nanoTime start; dnsEnd replaces it with elapsed
                                // milliseconds.
                                tins.dnsTime = System.nanoTime();
                            } catch (Throwable ignored) {
                            }
                        }

                        @Override
                        public void requestHeadersStart(Call call) {
                            // Only the base behaviour runs; no timing is kept for this phase.
                            super.requestHeadersStart(call);
                        }
                        @Override
                        public void secureConnectStart(Call call) {
                            super.secureConnectStart(call);
                            try {
                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                // Raw start for the TLS handshake, set only for https connections;
                                // secureConnectEnd converts it to milliseconds.
                                tins.tlsTime = System.nanoTime();
                            } catch (Throwable ignored) {
                            }
                        }
                        @Override
                        public void callStart(Call call) {
                            super.callStart(call);
                            try {

                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                // Raw start of the whole call; callEnd converts it to
                                // milliseconds.
                                tins.callTime = System.nanoTime();

                                logLine(tins.requestId, false, "--> START HTTP " + call.request().url().toString());
                            } catch (Throwable ignored) {
                            }
                        }
                        @Override
                        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                            super.dnsEnd(call, domainName, inetAddressList);
                            try {
                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                if (inetAddressList != null && inetAddressList.size() > 0) {
                                    // The first resolved address is kept as ip; an empty or null
                                    // list leaves ip unchanged.
                                    tins.ip = inetAddressList.get(0).getHostAddress();
                                }
                                // Example: start 2,000,000,000 ns and end 2,045,000,000 ns give
                                // 45,000,000 ns, stored and logged as 45 ms.
                                tins.dnsTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tins.dnsTime);
                                logLine(tins.requestId, false, "DnsTime: " + tins.dnsTime + "ms");
                            } catch (Throwable ignored) {
                            }

                        }

                        @Override
                        public void responseBodyEnd(Call call, long byteCount) {
                            super.responseBodyEnd(call, byteCount);
                            try {
                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                // totalTime was stamped in requestHeadersEnd, so this measures
                                // from request headers sent until the response body is fully read.
                                tins.totalTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tins.totalTime);
                            } catch (Throwable ignored) {
                            }

                        }

                        @Override
                        public void connectionAcquired(Call call, Connection connection) {
                            super.connectionAcquired(call, connection);
                            try {
                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                // connectStart clears enabled, so after a fresh connect this
                                // branch is skipped and the firstByteTime stamp from connectEnd
                                // stands; when no connect ran for the call, enabled's existing
                                // value decides.
                                if (tins.enabled) {
                                    tins.firstByteTime = System.nanoTime();
                                    // networkType receives the peer IP address string, which
                                    // reportStats prefers over ip.
                                    tins.networkType = connection.route().socketAddress().getAddress().getHostAddress();
                                    logLine(tins.requestId, false, "ConnectionAcquired-IP: " + connection.route().socketAddress().getAddress().getHostAddress());
                                }

                            } catch (Throwable ignored) {
                            }
                        }
                        @Override
                        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                            super.connectStart(call, inetSocketAddress, proxy);
                            try {
                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                // Marks that this call is opening its own connection;
                                // connectionAcquired checks this flag.
                                tins.enabled = false;
                                tins.connectTime = System.nanoTime();
                                tins.networkType = inetSocketAddress.getAddress().getHostAddress();
                                logLine(tins.requestId, false, "ConnectStart-IP: " + inetSocketAddress.getAddress().getHostAddress());
                            } catch (Throwable ignored) {
                            }
                        }

                        @Override
                        public void secureConnectEnd(Call call, Handshake handshake) {
                            super.secureConnectEnd(call, handshake);
                            try {
                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                // Same pattern as DNS: the raw start from secureConnectStart
                                // becomes elapsed milliseconds.
                                tins.tlsTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tins.tlsTime);
                                logLine(tins.requestId, false, "TlsTime: " + tins.tlsTime + "ms");
                            } catch (Throwable ignored) {
                            }
                        }

                        @Override
                        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                            super.connectEnd(call, inetSocketAddress, proxy, protocol);
                            try {
                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                tins.connectTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tins.connectTime);
                                // Restarts firstByteTime so that responseHeadersEnd measures from
                                // connection ready to response headers received.
                                tins.firstByteTime = System.nanoTime();
                                logLine(tins.requestId, false, "ConnectTime: " + tins.connectTime + "ms");
                            } catch (Throwable ignored) {
                            }
                        }

                        @Override
                        public void requestHeadersEnd(Call call, Request request) {
                            super.requestHeadersEnd(call, request);
                            try {
                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                // Raw start of totalTime, converted in responseBodyEnd. The source
                                // listener sees the request as sent before the headers are logged.
                                tins.totalTime = System.nanoTime();
                                ChainListener callback = tins.source;
                                if (callback != null) {
                                    callback.onRequest(request);
                                }

                                logRequest(request);
                            } catch (Throwable ignored) {
                            }
                        }

                        @Override
                        public void responseHeadersEnd(Call call, Response response) {
                            super.responseHeadersEnd(call, response);
                            try {
                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                // Example: an HTTP/2 response to an https URL gives "h2 + https";
                                // a plain-http HTTP/1.1 call gives "http/1.1".
                                tins.protocol = response.protocol().toString();
                                if (!TextUtils.isEmpty(response.request().url().toString())
                                        && response.request().url().toString().startsWith("https")) {
                                    tins.protocol = tins.protocol + " + https";
                                }
                                logLine(tins.requestId, false, "Protocol: " + tins.protocol);

                                // Elapsed milliseconds from the latest stamp, connectEnd or
                                // connectionAcquired, to the response headers.
                                tins.firstByteTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tins.firstByteTime);
                                logLine(tins.requestId, false, "RequestTime: " + tins.firstByteTime + "ms");

                                // Logs the status and headers first, then hands the response to
                                // the source listener.
                                logResponse(response);

                                ChainListener callback = tins.source;
                                if (callback != null) {
                                    callback.onResponse(response);
                                }
                            } catch (Throwable ignored) {
                            }
                        }

                        @Override
                        public void callEnd(Call call) {
                            super.callEnd(call);
                            try {
                                NetworkTrace tins = (NetworkTrace) call.request().tag();
                                // Converts the raw callStart stamp to whole-call milliseconds.
                                tins.callTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tins.callTime);
                            } catch (Throwable ignored) {
                            }
                        }
                    });

            // This flag also decides TLS setup; if createTlsConfig fails, the client falls back to
            // OkHttp's default TLS and the error is printed.
            if (logEnabled) {
                client = builder.build();
            } else {
                try {
                    // All-null arguments mean no client keys and no extra certificates, so the
                    // trust manager chosen is TRUST_ALL_MANAGER.
                    TlsConfig tlsConfig = createTlsConfig(null, null, null, null);
                    client = builder.hostnameVerifier(ALLOW_ALL_HOSTS).
                            sslSocketFactory(tlsConfig.socketFactory, tlsConfig.trustManager).build();
                } catch (Exception e) {
                    client = builder.build();
                    e.printStackTrace();
                }
            }
        }
        return client;
    }

    /**
     * The status line, e.g. "42><-- 200 OK", is logged at every level; headers and the END marker
     * only at HEADERS. A tag that isn't a NetworkTrace logs the error under id 0. The response
     * comes back as given.
     */
    public static Response logResponseHeaders(Response response) {
        long logId = 0;
        try {
            logId = ((NetworkTrace) response.request().tag()).requestId;

            boolean logHeaders = logLevel == LogLevel.HEADERS;
            logLine(logId, false, "<-- " + response.code() + ' ' + response.message());
            if (logHeaders) {
                Headers headers = response.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    logLine(logId, false, headers.name(i) + ": " + headers.value(i));
                }
                logLine(logId, false, "<-- END HTTP");
            }
        } catch (Exception e) {
            logLine(logId, false, "<-- END HTTP logResponse error: " + e);
        }
        return response;
    }

    /**
     * Replaces any sink already set, unlike initLogSink.
     */
    public static void setLogSink(Logger sink) {
        logSink = sink;
    }

    public static Logger getLogSink() {
        return logSink;
    }

    /**
     * Example: "application/json; charset=utf-8" is text through its json subtype, "text/plain"
     * through its type, "image/png" is not; null is not.
     */
    public static boolean isTextType(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        String subtype = mediaType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            return subtype.contains("x-www-form-urlencoded")
                    || subtype.contains("json")
                    || subtype.contains("xml")
                    || subtype.contains("html");
        }
        return false;
    }


    /**
     * Builds one tab-separated line: peer address (networkType, else ip, else left out), then dns,
     * connect, tls and total times clamped to 0–60000 ms, then duration, retryCount, receivedBytes
     * and flags as stored. A time field still holding a raw nanoTime is far above 60000 and
     * reports as 0.
     */
    public static void reportStats(NetworkTrace stats) {
        try {
            StringBuffer result = new StringBuffer();
            if (!TextUtils.isEmpty(stats.networkType)) {
                result.append(stats.networkType + "\t");
            } else if (!TextUtils.isEmpty(stats.ip)) {
                result.append(stats.ip + "\t");
            }
            result.append(clampTimeout(stats.dnsTime) + "\t")
                    .append(clampTimeout(stats.connectTime) + "\t")
                    .append(clampTimeout(stats.tlsTime) + "\t")
                    .append(clampTimeout(stats.totalTime) + "\t")
                    .append(stats.duration + "\t")
                    .append(stats.retryCount + "\t")
                    .append(stats.receivedBytes + "\t")
                    .append(stats.flags);
            // The line is sent under data with scheme and host as one info entry under
            // NET_STATUS_TAG; any failure, including a null sink or null stats, is swallowed.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", result.toString());
            jsonObject.put("scheme", stats.scheme);
            jsonObject.put("host", stats.host);
            logSink.info(NET_STATUS_TAG, jsonObject.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Each call makes a fresh client with a 5 s connect timeout and 10 s read and write timeouts;
     * getClient builds on it, so these apply to the shared client.
     */
    public static OkHttpClient buildDefaultClient() {
        return new OkHttpClient().
                newBuilder().
                connectTimeout(5, TimeUnit.SECONDS).
                readTimeout(10, TimeUnit.SECONDS).
                writeTimeout(10, TimeUnit.SECONDS).
                build();
    }

    public static void cancelByTag(Object tag) {
        cancelByTag(client, tag);
    }

    /**
     * Cancels queued and running calls whose request tag equals the given one; a null tag throws
     * NullPointerException. Cancelled calls fail with an IOException.
     */
    public static void cancelByTag(OkHttpClient client, Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            Object callTag = call.request().tag();
            if (tag.equals(callTag)) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            Object callTag = call.request().tag();
            if (tag.equals(callTag)) {
                call.cancel();
            }
        }
    }

    /**
     * Sets the sink only while none is set, so a sink installed earlier wins.
     */
    public static void initLogSink(Logger sink) {

        if (logSink == null) {
            logSink = sink;
        }
    }

    /**
     * Trust manager order: the given one, else the first X509TrustManager built from the supplied
     * certificates, else TRUST_ALL_MANAGER. Null key managers leave key selection to the
     * SSLContext default. The returned pair is what OkHttp's sslSocketFactory takes.
     */
    public static TlsConfig createTlsConfig(X509TrustManager trustManagerNew, InputStream keyStore, String keyStorePassword, InputStream[] trustCertificates) throws Exception {
        TlsConfig tlsConfig = new TlsConfig();
        KeyManager[] keyManagers = loadKeyManagers(keyStore, keyStorePassword);
        TrustManager[] trustManagers = loadTrustManagers(trustCertificates);
        X509TrustManager trustManager = trustManagerNew;
        if (trustManagerNew == null) {
            if (trustManagers != null) {
                trustManager = findX509TrustManager(trustManagers);
            } else {
                trustManager = TRUST_ALL_MANAGER;
            }
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
        tlsConfig.socketFactory = sslContext.getSocketFactory();
        tlsConfig.trustManager = trustManager;
        return tlsConfig;
    }

    /**
     * Both stream and password are needed, else null is returned. The store must be in BKS format,
     * and the same password unlocks the store and its private keys.
     */
    public static KeyManager[] loadKeyManagers(InputStream keyStore, String keyStorePassword) throws Exception {
        if (keyStore != null && keyStorePassword != null) {
            KeyStore ksKeyStore = KeyStore.getInstance("BKS");
            ksKeyStore.load(keyStore, keyStorePassword.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(ksKeyStore, keyStorePassword.toCharArray());
            return keyManagerFactory.getKeyManagers();
        }
        return null;
    }

    public static TrustManager[] loadTrustManagers(InputStream... trustCertificates) throws Exception {
        // Null or empty input returns null, which createTlsConfig treats as no custom trust.
        if (trustCertificates != null && trustCertificates.length > 0) {
            int i = 0;
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore ksTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from null creates an empty store, so the resulting trust managers accept
            // only chains that end at the given certificates.
            ksTrustStore.load(null);
            try {
                for (InputStream trustCertStream : trustCertificates) {
                    // Certificates get aliases "0", "1", … in array order; all streams are closed
                    // once parsing ends. A null stream fails in generateCertificate.
                    ksTrustStore.setCertificateEntry(Integer.toString(i++), certificateFactory.generateCertificate(trustCertStream));
                }
            } finally {
                for (InputStream trustCertStream : trustCertificates) {
                    Util.closeQuietly(trustCertStream);
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            //初始化TrustManagerFactory
            trustManagerFactory.init(ksTrustStore);
            return trustManagerFactory.getTrustManagers();
        }
        return null;
    }

    /**
     * Returns the first X509TrustManager in array order, or null when there is none; a null array
     * throws.
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Suffix match only: "api.primary-host.example" is true, as is any name ending in either
     * domain string; null or empty is false.
     */
    public static boolean isOwnHost(String host) {
        return !TextUtils.isEmpty(host) && (host.endsWith(PRIMARY_DOMAIN) || host.endsWith(SECONDARY_DOMAIN));
    }

    /**
     * Example: tag 42 and "DnsTime: 45ms" give "42>DnsTime: 45ms", logged at error level when
     * firstLevel is true, else at info; with no sink nothing happens.
     */
    public static void logLine(long tag, boolean firstLevel, String content) {
        if (HttpClientHelper.logSink != null) {
            String info = tag + ">" + content;
            if (firstLevel) {
                HttpClientHelper.logSink.error(HttpClientHelper.LOG_TAG, info);
            } else {
                HttpClientHelper.logSink.info(HttpClientHelper.LOG_TAG, info);
            }

        }
    }


    /**
     * Argument positions by code: 1 host, ip, fixed; 3 ip, api, host; 4 code, api, ip, host; 5 and
     * 6 host; 999 ip, more, host, api and an optional Throwable fifth. Code 2 logs nothing, other
     * codes log only the type. Too few arguments throw inside the try, and the partial object is
     * logged without type.
     */
    public static void reportMonitor(int what, Object... args) {
        if (HttpClientHelper.logSink == null) {
            return;
        }
        JSONObject decorate = new JSONObject();
        try {
            switch (what) {
                case 1:
                    decorate.put(
                            "host", args[0]).put(
                            "ip", args[1]).put(
                            "fixed", args[2]);
                    break;
                case 2:
                    return;
                case 3:
                    decorate.put(
                            "ip", args[0]).put(
                            "api", args[1]).put(
                            "host", args[2]);
                    break;
                case 4:
                    decorate.put(
                            "code", args[0]).put(
                            "api", args[1]).put(
                            "ip", args[2]).put(
                            "host", args[3]);
                    break;
                case 5:
                    decorate.put(
                            "host", args[0]);
                    break;
                case 6:
                    decorate.put(
                            "host", args[0]);
                    break;
                case 999:
                    decorate.put("ip", args[0]).put(
                            "more", args[1]).put(
                            "host", args[2]).put(
                            "api", args[3]);
                    // A separate try lets a missing fifth argument still leave the first four keys
                    // and the type in place.
                    try {
                        Object throwable = args[4];
                        if (throwable instanceof Throwable) {
                            putErrorDetail((Throwable) throwable, decorate);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    break;
            }
            decorate.put(
                    "type", what);
        } catch (Throwable throwable2) {
            throwable2.printStackTrace();
        }
        HttpClientHelper.logSink.info(HttpClientHelper.MONITOR_TAG, decorate.toString());

    }

    /**
     * Writes the trace of the throwable and of each cause into one string, adds markers for
     * certificate date errors, caps the length and stores it with the class under error_detail and
     * error_name.
     */
    public static void putErrorDetail(Throwable th, JSONObject object) {
        if (th == null) {
            return;
        }
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            // Each trace is also printed to standard error.
            th.printStackTrace();
            Throwable cause = th.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause.printStackTrace();
                cause = cause.getCause();
            }
            pw.close();
            String dump = sw.toString();
            String part2 = "";
            // These markers are found in the full dump and added after truncation, so they survive
            // even when the trace itself is cut.
            if (dump.contains("CertificateNotYetValidException")) {
                part2 = part2 + "CertificateNotYetValidException";
            }
            if (dump.contains("CertificateExpiredException")) {
                part2 = part2 + "CertificateExpiredException";
            }
            // Example: a 3,500-character dump containing CertificateExpiredException keeps its
            // first 2,000 characters plus that 27-character name, 2,027 in all.
            int maxLen = 2000;
            if (dump.length() >= maxLen) {
                dump = dump.substring(0, maxLen);
            }
            if (!TextUtils.isEmpty(part2)) {
                dump = dump + part2;
            }

            // error_name holds the Class object itself; JSONObject writes it through its string
            // form.
            object.put("error_detail", dump);
            object.put(
                    "error_name", th.getClass());
        } catch (Throwable th2) {
            th2.printStackTrace();
        } finally {
            // Closing a second time is harmless here and covers the path where an exception
            // skipped the close above.
            Util.closeQuietly(pw);
        }
    }


    /**
     * Limit is 60,000 ms: 60000 stays 60000, 60001 or any negative value becomes 0.
     */
    public static long clampTimeout(long value) {
        long maxMillis = 1000 * 60;
        if (value > maxMillis || value < 0) {
            return 0;
        }
        return value;
    }
}
