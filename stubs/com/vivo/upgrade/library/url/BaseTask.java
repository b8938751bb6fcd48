// Stand-in for the part of the vivo upgrade SDK the project lacks: a request to one of the SDK's
// addresses (UpgradeUrl), sent to the app's server (URL.rewrite), its answer read by a parser.
package com.vivo.upgrade.library.url;

import android.net.Uri;

import com.torbedor.iReader.app.URL;
import com.vivo.upgrade.library.parse.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseTask {
    public static final int TIMEOUT_MILLIS = 15000;

    protected final UpgradeUrl upgradeUrl;
    protected final ResponseParser parser;

    public BaseTask(UpgradeUrl upgradeUrl, ResponseParser parser) {
        this.upgradeUrl = upgradeUrl;
        this.parser = parser;
    }

    /** Headers sent with the request. */
    public Map getHeaders() {
        return new HashMap<String, String>();
    }

    /** Query parameters sent with the request. */
    protected Map<String, String> getParams() {
        return new HashMap<>();
    }

    /** A connection to the url with the task's headers. */
    protected HttpURLConnection openConnection(java.net.URL url, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        Map headers = getHeaders();
        if (headers != null) {
            for (Object key : headers.keySet()) {
                conn.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
            }
        }
        return conn;
    }

    /** Sends the request; the answer parsed, or the text when there is no parser. */
    protected Object request() throws IOException {
        Uri.Builder uri = Uri.parse(URL.rewrite(upgradeUrl.buildUrl())).buildUpon();
        for (Map.Entry<String, String> e : getParams().entrySet()) {
            uri.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        HttpURLConnection conn = openConnection(new java.net.URL(uri.build().toString()), TIMEOUT_MILLIS, TIMEOUT_MILLIS);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            return parser == null ? text : parser.parse(text);
        } finally {
            conn.disconnect();
        }
    }
}
