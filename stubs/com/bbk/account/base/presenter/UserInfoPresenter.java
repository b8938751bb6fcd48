// Stand-in for the BBK account SDK (com.bbk.account.base): user info request; keeps when each info type was last asked for.
package com.bbk.account.base.presenter;

import com.bbk.account.base.AccountSDKRspCode;
import com.bbk.account.base.OnUserInfoReceiveListener;
import com.bbk.account.base.net.HttpMethod;
import com.bbk.account.base.net.HttpRequestManager;

import java.util.HashMap;
import java.util.Map;

public class UserInfoPresenter extends BasePresenter {
    private static final long REFRESH_MS = 24 * 3600 * 1000L;
    private static final Map<String, Long> sLastRequest = new HashMap<>();
    public OnUserInfoReceiveListener listener;
    public String[] keys;
    public int requestMode;
    public String platformInfoType;
    public String accountInfoType;

    public void requestUserInfo(String clientId, String callbackId, int mode) {
        long now = System.currentTimeMillis();
        synchronized (sLastRequest) {
            sLastRequest.put("p" + platformInfoType, now);
            sLastRequest.put("a" + accountInfoType, now);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("clientId", clientId);
        params.put("callbackId", callbackId);
        params.put("requestMode", String.valueOf(mode));
        params.put("platformInfoType", platformInfoType);
        params.put("accountInfoType", accountInfoType);
        HttpRequestManager.getInstance().request(HttpMethod.POST, "https://accountinfo.example/userplatform/sdk/userinfo",
                params, true, this);
    }

    public boolean needRefreshPlatformInfo(String type) {
        return isStale("p" + type);
    }

    public boolean needRefreshAccountInfo(String type) {
        return isStale("a" + type);
    }

    private static boolean isStale(String key) {
        synchronized (sLastRequest) {
            Long last = sLastRequest.get(key);
            return last == null || System.currentTimeMillis() - last > REFRESH_MS;
        }
    }

    @Override
    public void onRequestResult(int code, String body) {
        super.onRequestResult(code, body);
        if (listener != null) listener.userInfoReceive(new AccountSDKRspCode(code, new Exception(body)), null);
    }
}
