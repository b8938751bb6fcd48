/*
 * Builds and sends one HTTP request over HttpURLConnection. A caller creates it with METHOD_GET or
 * METHOD_POST and may set form params or a raw body. It then calls execute, which opens a
 * connection with five-second timeouts and applies the method, writing the body for POST. execute
 * then checks the status code and reads the whole response into an HttpResponse. Non-empty params
 * take precedence over the raw body. buildSignature and md5 give an MD5 digest of sorted key-value
 * pairs, which execute does not use.
 */
package app.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.torbedor.iReader.tools.LOG;

/**
 * A HTTP request. Specifies the method and the optional body of the request.
 */
public class HttpRequest {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    public static final String CONTENT_TYPE = "Content-Type";

    public static final String CHARSET = "UTF-8";

    public static final int TIMEOUT_MS = 5 * 1000;

    /**
     * One of METHOD_GET or METHOD_POST; any other value makes applyMethod throw
     * IllegalStateException.
     */
    public int method;

    // For normal requests
    public HashMap<String, String> params;

    // For raw body requests.
    public byte[] body;


    public HttpRequest(int method) {
        this.method = method;
    }

    /**
     * Logs rather than propagates any Throwable from close; null is ignored.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }

        try {
            stream.close();
        } catch (Throwable t) {
            LOG.logThrowable(t);
        }
    }

    public static void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Throwable t) {
                LOG.logThrowable(t);
            }
        }
    }

    /**
     * Sorts the keys, skips empty keys and null values, and joins the rest as key=value with '&'.
     * It returns the MD5 hex of that string, so {b=2, a=1} gives md5("a=1&b=2"). Values are not
     * URL-encoded here. A null map, or one with no usable pairs, gives an empty string.
     */
    public final String buildSignature(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        ArrayList<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder prestr = new StringBuilder();
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = params.get(key);
            if (value == null) {
                continue;
            }
            if (prestr.length() > 0) {
                prestr.append("&");
            }
            prestr.append(key);
            prestr.append("=");
            prestr.append(value);
        }
        return md5(prestr.toString());
    }

    /**
     * Produces an application/x-www-form-urlencoded body: each key and value is URL-encoded as
     * UTF-8, and pairs are joined with '&' in the map's iteration order.
     */
    public final byte[] encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }

            encodedParams.append(URLEncoder.encode(entry.getKey(), CHARSET));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode(entry.getValue(), CHARSET));
        }
        return encodedParams.toString().getBytes(CHARSET);
    }

    /**
     * Returns the MD5 digest as lowercase hex, or an empty string for null or blank input or when
     * MD5 is unavailable. getBytes here uses the platform default charset.
     */
    public final String md5(String string) {
        if (string == null || string.trim().length() == 0) {
            return "";
        }
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        return toHex(hash);
    }

    /**
     * Returns null when neither params nor body is set, and a POST then writes nothing.
     */
    public final byte[] getBody() throws UnsupportedEncodingException {
        if (params != null && params.size() > 0) {
            return encodeParams(params);
        } else if (body != null) {
            return body;
        }
        return null;
    }

    public final String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Negative bytes are formatted as unsigned, so -1 gives "ff".
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }


    /**
     * Status codes such as 404 or 500 are returned in the response rather than thrown; only an
     * unreadable status code raises IOException. The connection is disconnected in the finally
     * block whether or not reading succeeds.
     */
    public HttpResponse execute(String url) throws IOException {
        HttpURLConnection connection = openConnection(new URL(url));
        try {
            applyMethod(connection, method);
            int responseCode = connection.getResponseCode();
            if (responseCode == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                // Signal to the caller that something was wrong with the connection.
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            byte[] responseBytes = readResponseBytes(connection);
            HttpResponse response = new HttpResponse(responseCode, responseBytes);

            return response;
        } finally {
            connection.disconnect();
        }
    }


    /**
     * The connection is not yet connected, so applyMethod can still set the method and enable
     * output.
     */
    public final HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    /**
     * Reads the whole response body of the connection, falling back to the
     * error stream when the input stream is not available.
     */
    public final byte[] readResponseBytes(HttpURLConnection connection) throws IOException {

        InputStream content = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            try {
                // For error status codes, getInputStream throws FileNotFoundException, so the
                // error stream is read instead to keep the server's error body.
                content = connection.getInputStream();
            } catch (FileNotFoundException inner) {
                content = connection.getErrorStream();
            }
            if (content == null) {
                throw new IOException("Could not retrieve inputStream from HttpUrlConnection.");
            }
            byte[] buffer = new byte[1024];
            int count = 0;
            while (-1 != (count = content.read(buffer))) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            closeStream(content);
            closeQuietly(out);
        }
    }

    /**
     * Applies method-specific properties to the supplied {@link HttpURLConnection} object.
     *
     * @param connection The {@link HttpURLConnection} instance to configure.
     * @param method     One of {@link #METHOD_GET} or {@link #METHOD_POST}.
     * @throws IOException If an error occurred applying the properties.
     */
    public final void applyMethod(HttpURLConnection connection, int method) throws IOException {
        switch (method) {
            case METHOD_GET:
                connection.setRequestMethod("GET");
                break;

            case METHOD_POST: {
                byte[] body = getBody();
                // A POST without a body sets no request method, so the connection keeps
                // HttpURLConnection's default, GET.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // The form content type is sent even when the body is the raw byte array.
                    connection.addRequestProperty(CONTENT_TYPE, getContentType());
                    // setDoOutput and the method must be set before this call, because opening the
                    // output stream connects.
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.write(body);
                    out.close();
                }
                break;
            }
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Returns the content type of the body used in this request.
     */
    public final String getContentType() {
        return "application/x-www-form-urlencoded; charset=" + CHARSET;
    }


    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * A null map is ignored, so params set earlier stay in place.
     */
    public void setParams(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        this.params = params;
    }


}
