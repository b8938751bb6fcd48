/*
 * Sends one signed form POST per app report to URL_APK_REPORT and maps the reply onto a
 * ReportCallback. report fills the fields, adds encstr only when it is non-empty, signs the map,
 * and registers a listener before posting, so the callback fires from the HTTP event rather than
 * from report itself.
 */
package app.autodownload;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountAuthBase;
import app.util2.StringUtil;

public class AppReportClient {

    public static final String ACTION_ZERO = "0";
    public static final String ACTION_ONE = "1";
    public static final String ACTION_TWO = "2";

    public static final void report(String appId, String appName, String action, String platform, String platformKey, String uid, String encstr, final ReportCallback callback) {
        // A null or empty appId sends nothing and never invokes the callback.
        if (StringUtil.isNullOrEmpty(appId)) {
            return;
        }

        Map<String, String> params = new HashMap<>();

        params.put("appId", appId);
        params.put("appName", appName);
        params.put("action", action);
        params.put("platform", platform);
        params.put("platformKey", platformKey);
        params.put("uid", uid);
        params.put("", Account.getInstance().getUserName());

        if (!TextUtils.isEmpty(encstr)) {
            params.put("encstr", encstr);
        }
        // Signing runs after every field is in the map, so it sees the complete set.
        AccountAuthBase.signParams(params);

        HttpChannel channel = new HttpChannel();
        HttpEventListener listener = new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int event, Object msg) {
                // Only events 0 and 5 are handled, and other events reach no callback; event 0
                // maps to FAILURE.
                switch (event) {
                    case 0: {

                        if (callback != null) {
                            callback.onResult(ReportCallback.FAILURE);
                        }
                    }
                    break;
                    case 5: {
                        String result = (String) msg;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing code defaults to -1, so only an explicit code 0 counts as
                            // SUCCESS; for example, {"code":3} or {} both give FAILURE.
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                if (callback != null) {
                                    callback.onResult(ReportCallback.SUCCESS);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(ReportCallback.FAILURE);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only logged, and the callback is not
                            // called.
                            LOG.E("log", e.getMessage(), e.getCause());
                        }
                    }
                    break;
                }
            }
        };
        channel.setListener(listener);
        String url = URL.appendURLParam(URL.URL_APK_REPORT);
        channel.postForm(url, params);
    }


    /**
     * Receives SUCCESS (1) or FAILURE (2); callers may pass a null callback, which every path
     * checks.
     */
    public interface ReportCallback {

        final static int SUCCESS = 1;
        final static int FAILURE = 2;

        void onResult(int status);
    }

}
