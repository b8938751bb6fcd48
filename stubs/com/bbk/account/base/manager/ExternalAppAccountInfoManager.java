// Stand-in for the BBK account SDK (com.bbk.account.base): answers account info requests from the system account ("not signed in" without one).
package com.bbk.account.base.manager;

import android.app.Activity;

import com.bbk.account.base.OnAccountInfoRemouteResultListener;
import com.bbk.account.base.proxy.AccountProxyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalAppAccountInfoManager {
    public final List<OnAccountInfoRemouteResultListener> listeners = new ArrayList<>();
    public String extraPackageName;

    public void registerListener(OnAccountInfoRemouteResultListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterListener(OnAccountInfoRemouteResultListener listener) {
        listeners.remove(listener);
    }

    public void getAccountInfoRemote(boolean autoLogin, Activity act) {
        getAccountInfo(false, act);
    }

    public void getAccountInfo(boolean showDialog, Activity activity) {
        AccountProxyManager proxy = AccountProxyManager.getInstance();
        JSONObject info = new JSONObject();
        try {
            if (!proxy.isLogin()) {
                info.put("stat", -4).put("msg", "account is not login");
            } else {
                for (String key : new String[]{"username", "openid", "vivotoken", "phonenum", "email"}) {
                    info.put(key, proxy.getAccountInfo(key));
                }
            }
        } catch (JSONException e) {
            // keys and values are plain strings
        }
        for (OnAccountInfoRemouteResultListener listener : new ArrayList<>(listeners)) {
            listener.onAccountInfoResult(info.toString());
        }
    }
}
