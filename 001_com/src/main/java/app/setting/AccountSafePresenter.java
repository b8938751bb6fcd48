/*
 * Sends a request that switches an account setting open or closed and reports the outcome through
 * a ResultCallback. updateAccountSafe builds query parameters, signs them, appends them to
 * SETTING_URL and fetches that URL. The HTTP listener then maps the response to onSuccess or
 * onFail.
 */
package app.setting;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.setting.ui.FragmentSettingAccountSafe;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import account.AccountAuthBase;
import app.callback3.ResultCallback;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSafePresenter extends FragmentPresenter<FragmentSettingAccountSafe> {
    public static final String TAG = "SettingAccountSafePresenter =>";
    public static final String SETTING_URL = PluginRely.URL_BASE_PHP + "/zybk/api/recommend/setting?";

    public AccountSafePresenter(FragmentSettingAccountSafe fragment) {
        super(fragment);
    }

    public void updateAccountSafe(boolean open, final ResultCallback callback) {
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int id, Object result, Object... pars) {
                // Event ids -1 and 0 count as failure, id 5 carries the response body, and any
                // other id is ignored.
                switch (id) {
                    case -1:
                    case 0:
                        if (callback != null) {
                            callback.onFail("");
                        }
                        break;
                    case 5:
                        if (result != null && result instanceof String) {
                            try {
                                JSONObject jsonObj = new JSONObject((String)result);
                                int code = jsonObj.optInt("code");
                                // Success requires a JSON body with code 0 and a non-null
                                // callback. Any other body, a non-string result or a parse error
                                // falls through to onFail below.
                                if (code == 0) {
                                    if (callback != null) {
                                        callback.onSuccess("");
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.onFail("");
                        }
                        break;
                }
            }
        };
        // LinkedHashMap keeps insertion order, so the query string lists the parameters in the
        // order they are added.
        AbstractMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("p2", Device.P2);
        params.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(params);
        // act and status are added after signParams runs, so only p2 and usr are in the map when
        // it is called.
        params.put("act", "update");
        params.put("status", open ? "open" : "closed");
        String url = SETTING_URL + Util.getUrledParamStr(params);
        PluginRely.getUrlString(false, url, listener, null);
    }
}
