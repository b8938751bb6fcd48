package login;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import account.AccountLoginBase;
import net.UrlRewritingHttpClient;

/** Gets a session for a signed-in account that has none (the login token went missing). */
public class LoginSyncer {
    public void syncLogin(String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("p1", Account.getInstance().getUserId());
        AccountLoginBase.signParams(params);
        new UrlRewritingHttpClient(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest source, int event, Object data) {
                if (event != 5) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) data);
                    if (json.optInt("code", -1) == 0) {
                        String token = json.getJSONObject("body").optString("token", "");
                        if (!token.isEmpty() && userName.equals(Account.getInstance().getUserName())) {
                            Account.getInstance().applyLoginData(token, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).post(URL.buildUrl(URL.URL_ACCOUNT_AUTH), params);
    }
}
