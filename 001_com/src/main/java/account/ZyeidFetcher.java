/*
 * Fetches the account's zyeid from the server, stores it in Account, and posts EventAccountReady
 * when a non-empty value arrives. fetch builds a fresh HTTP client whose callback parses the
 * reply. It then signs the user-name parameter with AccountLoginBase.signParams, notifies onStart
 * and posts the request. A static timestamp throttles requests across every instance.
 */
package account;

import com.torbedor.net.BaseHttpRequest;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.kt.model.EventAccountReady;

import event.EventPoster;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import net.UrlRewritingHttpClient;

public class ZyeidFetcher {
    public static final int MIN_REQUEST_INTERVAL_MS = 120000;
    /**
     * Shared by every instance, so a fetch from any caller blocks the others for two minutes.
     */
    public static long lastRequestTime = 0;

    public ResultListener listener;
    public UrlRewritingHttpClient httpClient;
    public int responseCode;

    public class ParamKeys {
        public static final String KEY_USER_NAME = "user_name";
    }

    public class ResponseKeys {
        public static final String KEY_CODE = "code";
        public static final String KEY_BODY = "body";
        public static final String KEY_ZYEID = "zyeid";
    }

    public void fetch(String userName) {
        long currentTime = System.currentTimeMillis();
        // Throttled calls return without telling the listener anything. The absolute value also
        // blocks calls when the clock has moved back: for example, a last time of 1,000,000 and a
        // current time of 950,000 give 50,000, which is under 120,000.
        if (Math.abs(currentTime - lastRequestTime) < MIN_REQUEST_INTERVAL_MS) {
            return;
        }
        // The time is recorded before the request, so a failed request still blocks further
        // fetches for the whole window.
        lastRequestTime = currentTime;
        httpClient = new UrlRewritingHttpClient(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest channel, int event, Object data) {
                switch (event) {
                    case 0: // request failed
                        if (listener != null) listener.onResult(false, -1);
                        break;
                    case 5: // response received
                        boolean success = parseZyeidResponse((String) data);
                        if (listener != null) listener.onResult(success, responseCode);
                        break;
                }
            }
        });

        Map<String, String> params = buildFetchParams(userName);

        if (listener != null) listener.onStart();

        httpClient.post(URL.buildUrl("https://uc.bookapp.example/user/szyeid/get_on_empty_set"), params);
    }

    private Map<String, String> buildFetchParams(String userName) {
        Map<String, String> params = new HashMap<>();
        params.put(ParamKeys.KEY_USER_NAME, userName);
        AccountLoginBase.signParams(params);
        return params;
    }

    /**
     * Returns true only for code 0 with a non-empty zyeid. A missing code leaves responseCode as
     * it was, while a missing body or zyeid after code 0 returns false with responseCode 0.
     */
    private boolean parseZyeidResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            responseCode = json.getInt(ResponseKeys.KEY_CODE);

            if (responseCode != 0) {
                return false;
            }

            JSONObject body = json.getJSONObject(ResponseKeys.KEY_BODY);
            String zyeid = body.getString(ResponseKeys.KEY_ZYEID);

            if (!TextUtils.isEmpty(zyeid)) {
                Account.getInstance().setZyEid(zyeid);
                EventPoster.postSafely(new EventAccountReady());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
