// Stand-in for the BBK account SDK (com.bbk.account.base): the account servers are not reachable from here: every request fails with -1.
package com.bbk.account.base.net;

import java.util.HashMap;

public class HttpRequestManager {
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    public void request(HttpMethod method, String url, HashMap<String, String> params, boolean sign, RequestCallback callback) {
        if (callback != null) {
            callback.onRequestResult(-1, "{\"stat\":-1,\"msg\":\"account service unavailable\"}");
        }
    }
}
