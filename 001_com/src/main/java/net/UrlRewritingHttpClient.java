package net;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;

import net.jalvovia.HttpEventListener;

import java.util.Map;

/**
 * The HTTP client of the app's own requests: every address goes through URL.rewrite, so the
 * requests reach the server the one setting names. Events come to the listener as with every
 * BaseHttpRequest (0 failure, 5 text answer, 7 download done, ...); the network type is
 * Device's.
 */
public class UrlRewritingHttpClient extends NetRequest {

    public UrlRewritingHttpClient() {
        super(Device::getNetType);
    }

    public UrlRewritingHttpClient(HttpEventListener listener) {
        this();
        setListener(listener);
    }

    @Override
    public String resolveUrl(String url) {
        return URL.rewrite(url);
    }

    public void setOnHttpEventListener(HttpEventListener listener) { setListener(listener); }

    public void setEventListener(HttpEventListener listener) { setListener(listener); }

    public void setCallback(HttpEventListener listener) { setListener(listener); }

    /** GET, the answer as text. */
    public void get(String url) { getString(url); }

    public void request(String url) { getString(url); }

    public void execute(String url) { getString(url); }

    /** GET, the answer as bytes. */
    public void fetch(String url) { getBytes(url); }

    /** GET with the query text added to the url. */
    public void get(String url, String query) {
        if (query == null || query.length() == 0) {
            getString(url);
        } else {
            getString(url + (url.contains("?") ? "&" : "?") + query);
        }
    }

    /** GET with these request headers. */
    public void get2(String url, Map<String, String> headers) {
        if (headers != null) {
            addHeaders(headers);
        }
        getString(url);
    }

    /** POST of form fields, the answer as text. */
    public void post(String url, Map params) {
        postForm(url, params);
    }

    public void post(String url, byte[] body) { postRaw(url, body); }

    public void postWithHeaders(String url, Map<String, String> params, Map<String, String> headers) {
        if (headers != null) {
            addHeaders(headers);
        }
        postForm(url, params);
    }

    /** Downloads the answer into the file. */
    public void download(String url, String targetFile) { downloadFile(url, targetFile); }

    public void enqueueDownload(String url, String targetFile) { downloadFile(url, targetFile); }

    /** POSTs the body, the answer as bytes. */
    public void executeDownload(String url, byte[] body) { postBytes(url, body); }

    /** Uploads the file with the form fields; keepFile keeps it after the upload. */
    public void upload(String url, Map<String, String> params, String filePath, boolean keepFile) {
        uploadFile(url, params, filePath, !keepFile);
    }

    public String getHeader(String key) { return getResponseHeader(key); }

    public void deleteCacheFile() { deleteTargetFile(); }

    public void close() { cancel(); }
}
