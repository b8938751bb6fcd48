/*
 * Sends a signed parameter map for a message API path, either as a GET query string or as a POST
 * body through HttpChannel, and relays the result to an HttpCallback. Signing happens once in the
 * constructor, so entries added to params afterwards are sent but were not part of the signing
 * call. Both send methods return 0 at once, and the response arrives later through the callback.
 */
package message;

import android.accounts.NetworkErrorException;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import account.AccountAuthBase;
import net.jalvovia.HttpEventListener;

public class MessageRequest {
    public static final String INIT_PATH = "/zybk/api/message/init";
    public static final String DELETE_PATH = "/zybk/api/message/delete";
    public static final String SET_READ_PATH = "/zybk/api/message/setRead";
    public static final String SET_READ_ALL_PATH = "/zybk/api/message/setReadAll";
    public static final String HAS_NEW_PATH = "/zybk/api/message/hasNew";
    public static final String LIST_BY_GROUP_PATH = "/zybk/api/message/listByGroup";
    public static final String GROUPS_PATH = "/zybk/api/message/groups";
    public static final String DEL_BATCH_QUERY = "?ca=ClientApi_Message.DelBatch";
    public static final String DEL_ALL_QUERY = "?ca=ClientApi_Message.DelAll";
    /**
     * Kept as a String because it goes straight into the string parameter map.
     */
    public static final String PAGE_SIZE = "20";

    public Map<String, String> params = new HashMap<>();
    public String path;

    public MessageRequest(String path, Map<String, String> params) {
        this.path = path;
        if (params != null) {
            this.params.putAll(params);
        }
        // signParams receives this class's own copy, so the caller's map is not handed to it.
        AccountAuthBase.signParams(this.params);
    }

    /**
     * Events other than 5 and 0 are ignored, so the callback fires at most once per event the
     * channel reports.
     */
    public int get(final HttpCallback<String> callback) {
        String paramStr = Util.getUrledParamStr(params);
        HttpChannel hc = new HttpChannel();
        hc.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest what, int event, Object msg) {
                // event 5 delivers the response body, event 0 reports a failure
                switch (event) {
                    case 5: {
                        callback.onComplete((String) msg);
                    }
                    break;
                    case 0:
                        callback.onError(new NetworkErrorException());
                        break;
                }
            }
        });

        String url = URL.appendURLParamNoSign(URL.URL_BASE_PHP + path);
        // The encoded params follow an "&", joined to whatever query appendURLParamNoSign produced
        // for the path.
        String r = url + "&" + paramStr;
        hc.getString(r);
        return 0;
    }

    /**
     * The URL carries no request params here; they travel as the raw UTF-8 request body instead.
     */
    public int post(final HttpCallback<String> callback) {
        String paramStr = Util.getUrledParamStr(params);
        HttpChannel hc = new HttpChannel();
        try {
            hc.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest what, int event, Object msg) {
                    // event 5 delivers the response body, event 0 reports a failure
                    switch (event) {
                        case 5: {
                            callback.onComplete((String) msg);
                        }
                        break;
                        case 0:
                            callback.onError(new NetworkErrorException());
                            break;
                    }
                }
            });

            String url = URL.appendURLParamNoSign(URL.URL_BASE_PHP + path);
            hc.postRaw(url, paramStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
            callback.onError(e);
        }
        return 0;
    }
}
