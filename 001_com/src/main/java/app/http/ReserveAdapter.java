package app.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends one GET or POST of HttpRequest2 over HttpURLConnection and gives the answer as a
 * RequestResult: status code, body text, the redirect target of a 3xx (redirects are not followed
 * here; HttpRequest2 follows one), or the exception when the request failed.
 */
public class ReserveAdapter {
    public static final int TIMEOUT_MS = 15 * 1000;
    /** Content type of a body sent without one: form-encoded parameters. */
    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded;charset=utf-8";

    public RequestResult get(String url, Map<String, String> headers) {
        return send("GET", url, null, null, headers);
    }

    public RequestResult post(String url, String body, String contentType, Map<String, String> headers) {
        return send("POST", url, body, contentType, headers);
    }

    private RequestResult send(String method, String url, String body, String contentType, Map<String, String> headers) {
        RequestResult result = new RequestResult();
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setRequestProperty("Content-Type", contentType != null ? contentType : FORM_CONTENT_TYPE);
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            result.code = connection.getResponseCode();
            if (HttpHelper.isRedirectCode(result.code)) {
                result.location = HttpHelper.resolveRedirect(connection, url);
            }
            InputStream in = result.code >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                result.result = HttpHelper.readStream(in);
            }
        } catch (Exception e) {
            result.exception = e;
            result.errorMessage = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            result.timeMillis = System.currentTimeMillis() - start;
        }
        return result;
    }
}
