/*
 * Adapts BaseHttpRequest to the single-method HttpEventListener2. setListener stores the listener
 * in listener3 and registers a wrapper that looks it up on each event and drops the request
 * argument. The public send methods first replace the url host through
 * DnsManager.replaceHostWithIp, except requestWithBody, which passes the url unchanged.
 */
package net.jalvovia;

import com.torbedor.net.BaseHttpRequest;
import dns.DnsManager;

import java.util.Map;

@Deprecated
public abstract class HttpRequest extends BaseHttpRequest {
    public static final String HTTPS_CHANNEL = "httpschannel";
    public HttpEventListener2 listener3;

    public void setListener( final HttpEventListener2 listener2) {
        listener3 = listener2;
        super.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest baseHttpRequest, int type, Object param) {
                // Because listener3 is read at event time, a later setListener call redirects
                // events that arrive after it.
                getListener(HttpRequest.this).onHttpEvent(type, param);
            }
        });
    }

    public static HttpEventListener2  getListener(HttpRequest httpRequest) {
        return httpRequest.listener3;
    }

    public HttpRequest(HttpEventListener2 listener) {
        // config is set before the listener, and getConfig runs during construction, before any
        // subclass field initializers run.
        this.config = getConfig();
        setListener(listener);
    }


    /**
     * Sends params through postForm on the rewritten url.
     */
    public void get2(String url, Map<String, String> params) {
        String urlString = DnsManager.getInstance().replaceHostWithIp(url);
        super.postForm(urlString, params);
    }

    public void getWithHeaders(String url, Map<String, String> params, Map<String, String> header) {
        String urlString = DnsManager.getInstance().replaceHostWithIp(url);
        super.addHeaders(header);
        super.postForm(urlString, params);
    }

    public void postWithCache(String url, String usePath, Map<String, String> params, boolean useCache) {
        String urlString = DnsManager.getInstance().replaceHostWithIp(url);
        super.uploadFile(urlString, params, usePath, useCache);
    }

    public void post(String url, Map<String, String> params) {
        String urlString = DnsManager.getInstance().replaceHostWithIp(url);
        super.postFormAsync(urlString, params);
    }

    public void requestWithBody(String url, String body, Map<String, String> headers) {
        super.uploadFile(url, headers, body,  true);
    }

}
