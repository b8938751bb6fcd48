/*
 * Builds and sends one HTTP request over HttpURLConnection and returns the status code and full
 * body as an HttpResponse. Callers choose the method through the constructor, optionally set
 * params, body and gzip, then call send. send rewrites the URL through UrlEncoder and DnsManager
 * and opens a connection with fixed timeouts and no caching. configureConnection then sets the
 * method and writes any POST payload, and send reads the response and disconnects. Non-empty form
 * params take the place of the raw body as the POST payload.
 */
package app.stats.upload;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import dns.DnsManager;
import net.jalvovia.UrlEncoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * used to config the properties of HttpURLConnection
 */
public class HttpRequest {

    /**
     * GET 方式请求
     */
    public static final int METHOD_GET = 0x0;

    /**
     * POST 方式请求
     */
    public static final int METHOD_POST = 0x1;

    /**
     * Used for both the connect and the read timeout in openConnection, so each phase may wait up
     * to 5000 ms.
     */
    public static final int TIMEOUT_MS = 5 * 1000;

    /**
     * 请求方式（GET/POST）
     */
    public int method;

    /**
     * 请求参数
     */
    public ArrayMap<String, String> params;

    /**
     * 请求body数据
     */
    public byte[] body;

    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * Only adds a content-encoding header on POST; this class never compresses, so the body bytes
     * are written exactly as given.
     */
    public boolean gzip = false;

    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Any value other than METHOD_GET or METHOD_POST is accepted here but makes
     * configureConnection throw IllegalStateException when send runs.
     */
    public HttpRequest(int method) {
        this.method = method;
    }

    /**
     * 编码参数
     * <p/>
     * 对参数进行Urlencode编码
     *
     * @param params  要编码的参数
     * @param charset 字符集
     * @return 编码后的字节数组
     * @throws UnsupportedEncodingException
     */
    public final byte[] encodeParams(Map<String, String> params, String charset)
            throws UnsupportedEncodingException {
        // Pairs follow the map's iteration order; for example {a=1, b="x y"} becomes "a=1&b=x+y",
        // because URLEncoder turns spaces into '+'. An empty map gives a zero-length array.
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes only between pairs, so the result never starts or ends with '&'.
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            encodedParams.append(URLEncoder.encode(entry.getKey(), charset));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode(entry.getValue(), charset));
        }
        return encodedParams.toString().getBytes(charset);
    }

    /**
     * 读取HTTP Response Body
     *
     * @param connection HttpURLConnection连接
     * @return 读取到的字节数据
     * @throws IOException
     */
    public final byte[] readResponseBody(HttpURLConnection connection)
            throws IOException {
        // Both streams start as null so the finally block can close whichever ones were opened
        // before a failure.
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            in = connection.getInputStream();
            if (in == null) {
                throw new IOException(
                        "Could not retrieve inputStream from HttpUrlConnection.");
            }
            byte[] buffer = new byte[1024];
            int count = -1;
            // Copies in 1024-byte chunks until read returns -1 at end of stream, so the whole body
            // is held in memory.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            Util.close(in);
            Util.close(out);
        }
    }

    /**
     * 获取请求的Body
     */
    public final byte[] getRequestBody() throws UnsupportedEncodingException {
        // Params win over body: if both are set, body is ignored. With empty or null params and a
        // null body, the result is null.
        if (params != null && params.size() > 0) {
            return encodeParams(params, CHARSET_UTF8);
        }
        if (body != null) {
            return body;
        }
        return null;
    }


    /**
     * 创建 HttpConnection
     */
    public final HttpURLConnection openConnection(URL url) throws IOException {

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 设置超时和不能缓存
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        // doInput is needed so send can read the response; doOutput is switched on later, and only
        // for a POST that has a payload.
        connection.setDoInput(true);

        return connection;
    }

    /**
     * 提交请求
     *
     * @param url 请求 url 全路径
     * @return HttpResponse 客户端的请求响应
     * @throws IOException
     */
    public HttpResponse send(String url) throws IOException {
        // Order matters: the whitelist rewrite comes first and is what gets logged, and only then
        // is the host replaced by an IP, so the log still shows the hostname.
        url = UrlEncoder.upgradeIfWhitelisted(url);
        LOG.log2File(url);
        URL methodUrl = new URL(DnsManager.getInstance().replaceHostWithIp(url));
        HttpURLConnection connection = openConnection(methodUrl);
        try {
            // The method, headers and payload must all be set before getResponseCode, because
            // asking for the response commits the request.
            configureConnection(connection, method);
            int statusCode = connection.getResponseCode();
            // HttpURLConnection reports -1 when the reply has no valid HTTP status line, so that
            // case is treated as a failed read.
            if (statusCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            byte[] resposneContent = readResponseBody(connection);
            HttpResponse response = new HttpResponse(statusCode, resposneContent);
            return response;
        } finally {
            // Runs on success and on any exception, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * 配置连接并设置请求头信息
     *
     * @param connection HttpURLConnection连接
     * @param method     请求方式
     * @throws IOException
     */
    public final void configureConnection(HttpURLConnection connection, int method)
            throws IOException {
        switch (method) {
            // GET请求
            case METHOD_GET:
                // GET sends neither params nor body; they are used only by the POST branch.
                connection.setRequestMethod("GET");
                break;
            // post请求
            case METHOD_POST:
                // With no params and no body, nothing is set or written here, and the request
                // keeps HttpURLConnection's default GET method.
                byte[] postBody = getRequestBody();
                if (postBody != null) {
                    // setDoOutput has to come before getOutputStream, or opening the output stream
                    // fails.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // The form-urlencoded UTF-8 type is declared even when a raw body is sent
                    // instead of params.
                    connection.addRequestProperty(HEADER_CONTENT_TYPE,
                            getContentType());
                    if (gzip) {
                        connection.addRequestProperty("content-encoding", "gzip");
                    }
                    DataOutputStream outputStream = new DataOutputStream(
                            connection.getOutputStream());
                    outputStream.write(postBody);
                    // Closing finishes writing the payload before send asks for the response code.
                    outputStream.close();
                }
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    public final String getContentType() {
        return "application/x-www-form-urlencoded; charset=" + CHARSET_UTF8;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setParams(ArrayMap<String, String> params) {
        this.params = params;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }
}
